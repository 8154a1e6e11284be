// Stand-in for the Weibo SDK (not available here): an image in a Weibo message.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {

    public Bitmap image;

    /** sets the image */
    public void b(Bitmap image) {
        this.image = image;
    }
}
