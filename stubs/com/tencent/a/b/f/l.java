// Stand-in for the WeChat open SDK (not available here): web page; a = its url.
package com.tencent.a.b.f;

public class l implements h.b_2 {

    public String a;
}
