// Stand-in for the WeChat open SDK (not available here): text; a = the text.
package com.tencent.a.b.f;

public class j implements h.b_2 {

    public String a;
}
