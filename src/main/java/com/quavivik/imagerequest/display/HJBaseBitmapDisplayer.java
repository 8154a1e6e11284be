package com.quavivik.imagerequest.display;

import com.d.a.b.c.a_2;

/**
 * @description HJImageLoader 展示单元
 */

public interface HJBaseBitmapDisplayer extends a_2 {
}
