package com.quavivik.imageselector;

import java.io.Serializable;

/**
 * One image on the device. It travels in intent extras, so it is Serializable.
 */
public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Path of the image file.
     */
    public String originPath;
    /**
     * Path of a smaller copy; empty when none is known, and the grid then loads originPath.
     */
    public String thumbnailPath;
}
