// Stand-in for the WeChat open SDK (not available here): the base type of requests sent to WeChat.
package com.tencent.a.b.d;

public abstract class a_2 {

    /** transaction, set by the sender */
    public String a;
}
