// Stand-in for the Weibo SDK (not available here): the base of the requests sent to Weibo.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

    /** transaction */
    public String a;
}
