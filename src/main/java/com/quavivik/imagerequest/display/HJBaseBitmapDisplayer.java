package com.quavivik.imagerequest.display;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * @description HJImageLoader 展示单元
 */

public interface HJBaseBitmapDisplayer extends BitmapDisplayer {
}
