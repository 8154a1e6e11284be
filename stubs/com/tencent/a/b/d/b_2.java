// Stand-in for the WeChat open SDK (not available here): the base type of responses WeChat hands back.
package com.tencent.a.b.d;

public abstract class b_2 {

    /** error code: 0 done, -2 cancelled by the user, -4 denied */
    public int a;
}
