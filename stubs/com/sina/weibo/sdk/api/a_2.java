// Stand-in for the Weibo SDK (not available here): a message of one object.
package com.sina.weibo.sdk.api;

public class a_2 {

    public BaseMediaObject a;
}
