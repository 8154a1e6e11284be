// Stand-in for the Weibo SDK (not available here): the request that sends a text, image and media message.
package com.sina.weibo.sdk.api.share;

public class f extends BaseRequest {

    public com.sina.weibo.sdk.api.b_2 b;
}
