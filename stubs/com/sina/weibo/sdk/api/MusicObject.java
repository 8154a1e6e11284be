// Stand-in for the Weibo SDK (not available here): music in a Weibo message.
package com.sina.weibo.sdk.api;

public class MusicObject extends BaseMediaObject {

    /** data url, hd data url, h5 url */
    public String h;
    public String i;
    public String j;

    /** duration */
    public int k;
}
