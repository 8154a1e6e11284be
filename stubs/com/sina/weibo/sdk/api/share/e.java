// Stand-in for the Weibo SDK (not available here): the request that sends a one-object message.
package com.sina.weibo.sdk.api.share;

public class e extends BaseRequest {

    public com.sina.weibo.sdk.api.a_2 b;
}
