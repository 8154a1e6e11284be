/*
 * Receives notice when an image fetch begins, then the decoded bitmap, or null on failure.
 */
package com.obretia.app.dailysentence.sentence.image;

import android.graphics.Bitmap;

public interface ImageCallback
{
	public void onImageStart();
	public void onImageReady(Bitmap imageBitmap);
}
