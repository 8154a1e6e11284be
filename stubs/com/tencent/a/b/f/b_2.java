// Stand-in for the WeChat open SDK (not available here): the launch-from-WeChat request/response pair (only told apart by type).
package com.tencent.a.b.f;

public class b_2 {

    public static class a_2 extends com.tencent.a.b.d.a_2 {
    }

    public static class b_3 extends com.tencent.a.b.d.b_2 {
    }
}
