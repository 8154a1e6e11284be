// Stand-in for the WeChat open SDK (not available here): the send-message request and its response.
package com.tencent.a.b.f;

public class d {

    public static class a_2 extends com.tencent.a.b.d.a_2 {

        /** the message */
        public h c;

        /** 0 a friend, 1 the moments timeline */
        public int d;
    }

    public static class b_2 extends com.tencent.a.b.d.b_2 {
    }
}
