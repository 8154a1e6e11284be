// Stand-in for the Weibo SDK (not available here): the base of what a Weibo message carries.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public abstract class BaseMediaObject {

    /** identify */
    public String c;

    /** title */
    public String d_3;

    /** description */
    public String e;

    /** the text shown with it */
    public String g;

    /** action url */
    public String a;

    public Bitmap thumb;

    /** sets the thumbnail */
    public void a(Bitmap thumb) {
        this.thumb = thumb;
    }
}
