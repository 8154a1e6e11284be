package com.quavivik.framework.legacy;

/**
 * 为了给老代码提供支持所存在的R文件
 *
 */
public final class R
{
	/**
	 * For restvolley
	 *
	 */
	public static final class styleable {
        /**
           Attributes that can be used with a RoundedNetworkImageView.
           @see #RoundedNetworkImageView_android_src
           @see #RoundedNetworkImageView_rniv_cornerRadius
           @see #RoundedNetworkImageView_rniv_errorImage
           @see #RoundedNetworkImageView_rniv_isCircle
         */
        public static final int[] RoundedNetworkImageView = {
            0x01010119, 0x7f0100e4,0x7f0100e5,0x7f0100e6
        };
        /**
          <p>This symbol is the offset where the android:src
          attribute's value can be found in the {@link #RoundedNetworkImageView} array.
        */
        public static final int RoundedNetworkImageView_android_src = 0;
        /**
          <p>This symbol is the offset where the {@link R.attr#rniv_errorImage}
          attribute's value can be found in the {@link #RoundedNetworkImageView} array.
        */
        public static final int RoundedNetworkImageView_rniv_errorImage = 1;
        /**
          <p>This symbol is the offset where the {@link R.attr#rniv_isCircle}
          attribute's value can be found in the {@link #RoundedNetworkImageView} array.
        */
        public static final int RoundedNetworkImageView_rniv_isCircle = 2;
        /**
          <p>This symbol is the offset where the {@link R.attr#rniv_cornerRadius}
          attribute's value can be found in the {@link #RoundedNetworkImageView} array.
        */
        public static final int RoundedNetworkImageView_rniv_cornerRadius = 3;
    };

    public static final class id {
        public static final int restvolley_image_imageview_tag = 0x7f0c0020;
    }

    public static final class attr{
        public static final int rniv_cornerRadius                    = 0x7f0100e6;
        public static final int rniv_errorImage                 = 0x7f0100e4;
        public static final int rniv_isCircle                   = 0x7f0100e5;
    }
}
