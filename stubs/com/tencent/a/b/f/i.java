// Stand-in for the WeChat open SDK (not available here): music; a = its url.
package com.tencent.a.b.f;

public class i implements h.b_2 {

    public String a;
}
