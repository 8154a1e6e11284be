// Stand-in for the WeChat open SDK (not available here): video; a = its url.
package com.tencent.a.b.f;

public class k implements h.b_2 {

    public String a;
}
