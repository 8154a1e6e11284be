// Stand-in for the WeChat open SDK (not available here): an image in a message.
package com.tencent.a.b.f;

public class g implements h.b_2 {

    /** local path */
    public String b;

    /** network url */
    public String c;
}
