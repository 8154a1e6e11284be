package com.quavivik.common.media;

public final class R {
    public static final class attr {
        public static final int rniv_cornerRadius = 0x7f0100e6;
        public static final int rniv_errorImage = 0x7f0100e4;
        public static final int rniv_isCircle = 0x7f0100e5;
    }
    public static final class id {
        public static final int restvolley_image_imageview_tag = 0x7f0c0020;
    }
    public static final class styleable {
        public static final int RoundedNetworkImageView[] = {
            0x01010119, 0x7f0100e4, 0x7f0100e5,
            0x7f0100e6
        };
        public static final int RoundedNetworkImageView_android_src = 0;
        public static final int RoundedNetworkImageView_rniv_cornerRadius = 3;
        public static final int RoundedNetworkImageView_rniv_errorImage = 1;
        public static final int RoundedNetworkImageView_rniv_isCircle = 2;
    }
}
