package com.quavivik.imagerequest;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {

    public static final class string {
        public final static int app_name = 0x7f05002f;
    }

    public static final class drawable {

        public final static int pic_avatar_default = 0x7f02017d;
        public final static int pic_default_dark_middle = 0x7f02017e;
        public final static int pic_default_large = 0x7f02017f;
        public final static int pic_default_page_light = 0x7f020180;
    }

    public static final class id {

        public final static int hj_imageloader_tag_uri = 0x7f0c000e;
    }
}
