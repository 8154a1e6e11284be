/*
 * Image helpers for sharing: they shrink bitmaps to pixel or byte limits, turn drawables into
 * bitmaps, measure bitmap memory, test URL schemes and save bitmaps as JPEG files. compressBitmap
 * runs compressAndResizeBitmap with the 32 KB thumbnail limit. That method lowers JPEG quality
 * step by step and, if the bytes are still too big, decodes them again at a coarser sample through
 * the stream overload of resizeBitmap. loadThumbBitmap first has ShareManager fetch the image,
 * then decodes the local copy through the path overload of resizeBitmap with the same limit. The
 * class holds no state, and its constants are the shared limits.
 */
package com.quavivik.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.quavivik.common.util.FileUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.share.model.ShareModel;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 分享功能相关工具类
 */
public class ShareUtils {

    private static final String TAG = "Utils";

    /**
     * 最大缩略图大小
     */
    public static final int MAX_THUMBNAIL_SIZE = 32 * 1024;

    /**
     * 最大宽度像素
     */
    public static final int IMAGE_WIDTH = 480;
    /**
     * 最大高度像素
     */
    public static final int IMAGE_HEIGHT = 480;

    /**
     * Re-encodes the bitmap as JPEG, at quality 100 or at 50 when the first encoding passes 1 MB.
     * It then decodes it again with a sample size taken from the larger of width/480 and
     * height/480. A null image is returned as it is.
     */
    public static Bitmap comp(Bitmap image) {

        if (null != image) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            if (baos.toByteArray().length > 1024 * 1024) {// 判断如果图片大于1M,进行压缩
                baos.reset();// 重置baos即清空baos
                image.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
            }
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
            newOpts.inJustDecodeBounds = true;
            // This bounds-only pass fills outWidth and outHeight without allocating pixels, but it
            // consumes the stream, so the stream is rebuilt from the same bytes before the real
            // decode.
            BitmapFactory.decodeStream(isBm, null, newOpts);
            newOpts.inJustDecodeBounds = false;
            int w = newOpts.outWidth;
            int h = newOpts.outHeight;
            // 按最大宽高计算大致的采样比例
            int wo = w / IMAGE_WIDTH;
            int ho = h / IMAGE_HEIGHT;
            // Example: 2000x1500 gives wo 4 and ho 3, so the sample size is 4 and the result is
            // about 500x375.
            if (wo > ho) {
                newOpts.inSampleSize = wo;
            } else {
                newOpts.inSampleSize = ho;
            }
            // Images under 480 pixels on both sides give 0 here, which is raised to 1 so they
            // decode at full size.
            if (newOpts.inSampleSize <= 0) {
                newOpts.inSampleSize = 1;
            }
            isBm = new ByteArrayInputStream(baos.toByteArray());
            return BitmapFactory.decodeStream(isBm, null, newOpts);
        }

        return image;
    }

    /**
     * 按要求压缩图片,若图片太大，则图片的高宽比例不变
     *
     * @param bitmap      Bitmap 源
     * @param sizeInBytes int 目标字节大小
     */
    public static byte[] compressAndResizeBitmap(Bitmap bitmap, int sizeInBytes) {
        if (bitmap == null) {
            return null;
        }
        // 先逐步降低质量压缩
        int quality = 100;
        // Quality steps down by 10 from 100 until the JPEG fits sizeInBytes or quality reaches 10,
        // so at most ten encodings are made.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length > sizeInBytes) {
            if (quality <= 10) {
                break;
            }
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // The caller's bitmap is recycled on every non-null path, so it must not be drawn or used
        // after this call.
        bitmap.recycle();
        byte[] bitmaps = baos.toByteArray();
        if (bitmaps.length <= sizeInBytes) {
            return bitmaps;
        } else {
            // 调整大小，先将byte数组转换为ByteArrayInputStream
            ByteArrayInputStream bios = new ByteArrayInputStream(baos.toByteArray());
            // sizeInBytes becomes the limit that resizeBitmap compares with width*height*4. The
            // smaller bitmap is then encoded at the last quality tried, which is 10 on this path.
            Bitmap newBitmap = resizeBitmap(bios, sizeInBytes);
            if (newBitmap != null) {
                baos.reset();
                newBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                return baos.toByteArray();
            }
        }

        // Reached only when the resize decode gives null.
        return null;
    }

    /**
     * 按要求压缩图片,若图片太大，则图片的高宽比例不变
     * @param bitmap Bitmap
     * @return Bitmap
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {

        // Uses the 32 KB thumbnail limit. A null input or a failed resize gives null, and
        // decodeStream can also return null, so callers must check the result.
        byte[] data = compressAndResizeBitmap(bitmap, MAX_THUMBNAIL_SIZE);
        if (data == null) {
            return null;
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, null);
    }

    public static Bitmap convertDrawable2Bitmap(Drawable drawable) {
        Bitmap bitmap;
        // A BitmapDrawable hands back its own bitmap, so the result is shared with the drawable.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Other drawables are drawn onto a new ARGB_8888 bitmap at their intrinsic size.
            // Drawables without an intrinsic size report -1, which createBitmap rejects with an
            // exception.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }

    public static int getBitmapSize(Bitmap bitmap) {
        if (null == bitmap) {
            return 0;
        }
        // From API 19 the allocation size is used, which can exceed the pixel data when a bitmap
        // reuses a larger buffer. API 12 to 18 use getByteCount, and older versions multiply row
        // bytes by height.
        if (Build.VERSION.SDK_INT >= 19) { // API 19
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= 12) { // API 12
            return bitmap.getByteCount();
        }
        // Pre HC-MR1
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public static int getSizeOfPixInByte(Bitmap bitmap) {

        // Bytes per pixel from one row: a 100-pixel-wide ARGB_8888 row of 400 bytes gives 4. A
        // null bitmap gives 1.
        return null != bitmap ? bitmap.getRowBytes() / bitmap.getWidth() : 1;
    }

    public static boolean isNetworkAddress(String url) {
        boolean isNetworkAddr = false;
        if (!TextUtils.isEmpty(url)) {
            url = url.trim().toLowerCase();
            isNetworkAddr = url.startsWith("http://") || url.startsWith("https://") || url.startsWith("ftp://");
        }
        return isNetworkAddr;
    }

    /**
     * The download result is used only to decide on an error toast; the decode below is attempted
     * either way.
     */
    public static Bitmap loadThumbBitmap(final Activity activity, ShareModel shareModel) {
        // 先下载原图片，保存本地
        if (ShareManager.loadBitmap(activity, shareModel.imageUrl) == null) {
            // The toast is posted with runOnUiThread so it can be shown when this method runs off
            // the main thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(activity, activity.getString(R.string.msg_request_img_error));
                }
            });
        }

        String path = shareModel.imageUrl;
        // A network URL is mapped to the local file path that ShareManager builds for it. Any
        // other value is used as a local file path directly.
        if (ShareUtils.isNetworkAddress(shareModel.imageUrl)) {
            // 获取分享图片存放路径
            path = ShareManager.buildSharePicPath(activity, shareModel.imageUrl);
        }
        // 压缩原始图片到指定大小
        Bitmap thumbBmp = ShareUtils.resizeBitmap(path, MAX_THUMBNAIL_SIZE);
        if (thumbBmp == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(activity, activity.getString(R.string.msg_request_img_error));
                }
            });
        }
        return thumbBmp;
    }

    /**
     * The stream must support mark and reset: bounds are read first, the stream is rewound, and
     * then the image is decoded. The limit is compared with width*height*4, the size at four bytes
     * per pixel. When that is over the limit, the sample size is the ceiling of the square root of
     * the integer quotient, because each side shrinks by that factor. Example: 1000x1000 gives
     * 4,000,000 / 32,768 = 122, whose root is about 11.05, so the sample size is 12.
     */
    public static Bitmap resizeBitmap(InputStream inputStream, long maxNumOfPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        inputStream.mark(Integer.MAX_VALUE);
        BitmapFactory.decodeStream(inputStream, null, options);
        try {
            inputStream.reset();
        } catch (IOException e) {
            // A stream that can't be rewound gives null.
            return null;
        }

        int w = options.outWidth;
        int h = options.outHeight;

        // When the bounds decode fails, w and h are -1, so the product is 4 and the direct decode
        // path is taken.
        int numOfPixels = w * h * 4;
        if (numOfPixels <= maxNumOfPixels) {
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            return bitmap;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = (int) Math.ceil(Math.sqrt(numOfPixels / maxNumOfPixels));
        // A negative limit makes the square root NaN, which casts to 0 and is raised to 1 here.
        if (options.inSampleSize <= 0) {
            options.inSampleSize = 1;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        return bitmap;

    }


    /**
     * Sizes the image the same way as the stream overload, but each pass reopens the file at path,
     * so no rewind is needed. A missing or unreadable file leaves both bounds at -1 and ends in a
     * null decode.
     */
    public static Bitmap resizeBitmap(String path, long maxNumOfPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int w = options.outWidth;
        int h = options.outHeight;

        int numOfPixels = w * h * 4;
        if (numOfPixels <= maxNumOfPixels) {
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            return bitmap;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = (int) Math.ceil(Math.sqrt(numOfPixels / maxNumOfPixels));
        if (options.inSampleSize <= 0) {
            options.inSampleSize = 1;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;

    }

    /**
     * Writes the bitmap as a quality-100 JPEG to localPath. It returns early for a null bitmap, an
     * empty path, or when FileUtils.createFile gives null.
     */
    public static void saveBitmapToFile(Bitmap bitmap, String localPath) {
        if (bitmap == null || TextUtils.isEmpty(localPath))
            return;
        BufferedOutputStream bos = null;
        try {
            File file = FileUtils.createFile(localPath);
            if (file == null)
                return;
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing flushes the buffered bytes to the file, and any error while closing is
                // ignored.
                if (bos != null)
                    bos.close();
            } catch (IOException e) {}
        }
    }
}
