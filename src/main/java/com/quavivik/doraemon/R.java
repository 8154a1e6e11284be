package com.quavivik.doraemon;

public final class R {

    public static final class string{
        public static final int app_name = 2131034159;
    }

    public static final class id {
        public static final int restvolley_image_imageview_tag = 2131492896;
    }


    public static final class attr {
        /**
         * <p>Format: reference
         */
        public static final int rniv_errorImage = 2130772196;
        /**
         * <p>Format: boolean
         */
        public static final int rniv_isCircle = 2130772197;
        /**
         * <p>Format: dimension
         */
        public static final int rniv_cornerRadius = 2130772198;
    }

    public static final class styleable {
        public static final int[] RoundedNetworkImageView = {16843033, 2130772196, 2130772197, 2130772198};
        /**
         * Android图片属性
         *
         * <p>Must use reference to a drawable.
         */
        public static final int RoundedNetworkImageView_android_src = 0;
        /**
         * <p>Must use reference to a drawable.
         */
        public static final int RoundedNetworkImageView_rniv_errorImage = 1;
        /**
         * <p>Must be a boolean value.
         */
        public static final int RoundedNetworkImageView_rniv_isCircle = 2;
        /**
         * <p>Must use a dimension value.
         */
        public static final int RoundedNetworkImageView_rniv_cornerRadius = 3;
    }
}
