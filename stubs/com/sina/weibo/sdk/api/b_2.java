// Stand-in for the Weibo SDK (not available here): a message of text, image and media.
package com.sina.weibo.sdk.api;

public class b_2 {

    public TextObject a;

    public ImageObject b;

    public BaseMediaObject c;
}
