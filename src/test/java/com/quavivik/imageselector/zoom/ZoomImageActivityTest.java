/*
 * Opens ZoomImageActivity through its static start with three local PNGs and checks paging, the
 * page counter, saving the shown image and closing on tap. start builds a host activity, lets
 * ZoomImageActivity.start launch from it, and builds the activity from the intent the host
 * started. Pages get their bitmaps only after loading, so the first test runs the main looper
 * until every width is found.
 */
package com.quavivik.imageselector.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavivik.imageselector.R;
import com.quavivik.js.util.media.StoreHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoomImageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled in width order, so index i holds the image of width 30 + 10i.
     */
    private final ArrayList<ZoomImage> images = new ArrayList<ZoomImage>();

    @Before
    public void setUp() throws Exception {
        // Three local images, told apart by their widths: 30, 40 and 50 pixels.
        for (int width = 30; width <= 50; width += 10) {
            File file = new File(app.getCacheDir(), "zoom" + width + ".png");
            FileOutputStream out = new FileOutputStream(file);
            Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // Only the local path is given; the first argument is null.
            images.add(new ZoomImage(null, file.getAbsolutePath()));
        }
    }

    @Test
    public void showsTheImagesFromTheGivenIndexPagesSavesTheShownOneAndClosesOnTap() throws Exception {
        ZoomImageActivity zoom = start(1);
        ViewPagerFixed pager = (ViewPagerFixed) zoom.findViewById(R.id.view_pager_fixed);
        TextView number = (TextView) zoom.findViewById(R.id.number);
        // The given index 1 is the current item, and the counter is 1-based: "2/3".
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", number.getText().toString());
        // Pages 0-2 are all in place around page 1; each shows its own image.
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s, each round sleeping 10 ms and advancing the looper clock 20 ms, until
        // a loaded page exists for every width.
        while (!(pageOfWidth(pager, 30) != null && pageOfWidth(pager, 40) != null && pageOfWidth(pager, 50) != null)) {
            assertTrue("images not shown", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        pager.setCurrentItem(2);
        // The counter follows the page change at once, without idling.
        assertEquals("3/3", number.getText().toString());

        // The folder the save button writes into, also named in the success toast.
        File folder = new File(StoreHelper.getSDCardStorePath(app), "images");
        zoom.findViewById(R.id.save_image_button).performClick();
        assertEquals(zoom.getString(R.string.image_selector_save_image_success, folder.getPath()),
                ShadowToast.getTextOfLatestToast());
        File[] saved = folder.listFiles();
        // Exactly one saved file, decoding to width 50: the image saved is the one on page 2, not
        // the one first shown.
        assertEquals(1, saved.length);
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        assertEquals(50, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());

        // Tapping the shown photo finishes the activity.
        pageOfWidth(pager, 50).performClick();
        assertTrue(zoom.isFinishing());
    }

    @Test
    public void anIndexPastTheEndStartsOnTheFirstPage() {
        // With three images, index 5 is out of range, so the activity falls back to page 0 and
        // "1/3".
        ZoomImageActivity zoom = start(5);
        assertEquals(0, ((ViewPagerFixed) zoom.findViewById(R.id.view_pager_fixed)).getCurrentItem());
        assertEquals("1/3", ((TextView) zoom.findViewById(R.id.number)).getText().toString());
    }

    private ZoomImageActivity start(int first) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ZoomImageActivity.start(host, images, first);
        return Robolectric.buildActivity(ZoomImageActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
    }

    /**
     * Treats every pager child as a PhotoView; returns null while no child holds a bitmap of that
     * width, as before loading finishes.
     */
    private static View pageOfWidth(ViewPagerFixed pager, int width) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            Drawable drawable = ((PhotoView) pager.getChildAt(i)).getDrawable();
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == width) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }
}
