// Stand-in for the WeChat open SDK (not available here): the show-message-from-WeChat request/response pair (only told apart by type).
package com.tencent.a.b.f;

public class e {

    public static class a_2 extends com.tencent.a.b.d.a_2 {
    }

    public static class b_2 extends com.tencent.a.b.d.b_2 {
    }
}
