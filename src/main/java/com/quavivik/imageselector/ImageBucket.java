package com.quavivik.imageselector;

import java.util.ArrayList;
import java.util.List;

/**
 * One album: the images of one folder under the folder's name.
 */
public class ImageBucket {

    public String bucketName;
    public int count;
    public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
