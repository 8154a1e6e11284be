// Stand-in for the WeChat open SDK (not available here): the message sent to WeChat.
package com.tencent.a.b.f;

import android.graphics.Bitmap;

public class h {

    /** what a message carries: text, image, music, video or web page */
    public interface b_2 {
    }

    public final b_2 mediaObject;

    /** title */
    public String b;

    /** description */
    public String c;

    public Bitmap thumb;

    public h(b_2 mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** sets the thumbnail */
    public void a(Bitmap thumb) {
        this.thumb = thumb;
    }
}
