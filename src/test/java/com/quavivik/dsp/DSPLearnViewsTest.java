/*
 * Starts the app before each test and builds LearnActivity, then waits for the bulb and banner
 * image views to hold bitmaps of their expected sizes. learn and awaitImage are package-level
 * helpers that the other DSP tests reuse.
 */
package com.quavivik.dsp;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.obretia.app.dailysentence.LearnActivity;
import com.obretia.app.dailysentence.R;
import com.quavivik.dsp.utils.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bulb ("405") and the banner ("422") as LearnActivity shows them. */
@RunWith(RobolectricTestRunner.class)
public class DSPLearnViewsTest {

    @Before
    public void setUp() {
        DSPTestSupport.startApp();
    }

    static LearnActivity learn() {
        return Robolectric.buildActivity(LearnActivity.class).setup().get();
    }

    /** The bitmap image shows once it is one of width x height (the stand-in's placeholder sizes). */
    static Bitmap awaitImage(final ImageView image, final int width, final int height) throws Exception {
        // Rechecked on every poll: any other drawable, or a bitmap of another size, keeps it
        // waiting.
        DSPTestSupport.await(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == width
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() == height);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void bulbShowsItsCreativeWithARedPointThatAClickClears() throws Exception {
        PreferencesUtil.putString("bulb_image_url405", ""); // no bulb creative clicked before
        View bulb = learn().findViewById(R.id.learn_appwall_frame);
        awaitImage((ImageView) bulb.findViewById(com.quavivik.dsp.R.id.activity_gift), 56, 56); // bulb.png
        View redPoint = bulb.findViewById(com.quavivik.dsp.R.id.red_point);
        assertEquals(View.VISIBLE, redPoint.getVisibility());

        bulb.performClick();
        // Checked with no wait, so the click must hide the dot itself.
        assertEquals(View.GONE, redPoint.getVisibility());
    }

    @Test
    public void bannerShowsItsCreative() throws Exception {
        View banner = learn().findViewById(R.id.dsp_banner);
        awaitImage((ImageView) banner.findViewById(com.quavivik.dsp.R.id.singleBannerImageView), 80, 60); // banner.png
    }
}
