/*
 * Holder of five fields whose only behaviour is one accessor and a labelled text dump of every
 * field.
 */
package com.sina.weibo.sdk.a;

/**
 * 该类定义了微博授权时所需要的参数。
 * 
 */
public class b_2
{
    private String a;
    private String b;
    private String c;
    private String e;
    private long d;

    /**
     * Returns field b, the value toString labels access_token.
     */
    public String a() {
        return b;
    }

    @Override
    public String toString()
    {
        // Unset string fields print as the text null, and an unset d prints as 0.
        StringBuilder sb = new StringBuilder();
        
        sb.append("uid: ").append(a)
          .append(", access_token: ").append(b)
          .append(", refresh_token: ").append(c)
          .append(", phone_num: ").append(e) 
          .append(", expires_in: ").append(Long.toString(d));
        
        return sb.toString();
    }
}
