package com.quavivik.dsp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.obretia.app.dailysentence.R;
import com.quavivik.dsp.utils.PreferencesUtil;
import com.quavivik.dsp.views.bulb.DSPSmallBulbOptions;
import com.quavivik.dsp.views.bulb.DSPSmallBulbView;
import com.quavivik.dsp.views.image.DSPImageTypeOptions;
import com.quavivik.dsp.views.image.DSPImageTypeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The bulb and the banner as LearnActivity shows them: R.layout.learn, its options, slots "405" and "422". */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DSPLearnViewsTest {

    private Activity mActivity;

    @Before
    public void setUp() {
        DSPTestSupport.startApp();
        mActivity = DSPTestSupport.host(R.layout.learn);
    }

    /** LearnActivity.initViews' bulb part. */
    static DSPSmallBulbView bulb(Activity activity) {
        DSPSmallBulbView bulb = (DSPSmallBulbView) activity.findViewById(R.id.learn_appwall_frame);
        DSPSmallBulbOptions options = new DSPSmallBulbOptions.Builder()
                .setEnableRedPoint(true)
                .setDefaultBulbImage(BitmapFactory.decodeResource(activity.getResources(), R.drawable.btn_appwall_self))
                .setHasAnimWhenBulbAppear(true)
                .setSmallBulbViewListener(new DSPSmallBulbView.SmallBulbViewListener() {
                    @Override
                    public void onClick() {
                    }
                }).build();
        options.supportShare = false;
        bulb.setDSPSmallBulbOptions(options);
        bulb.init("405");
        return bulb;
    }

    /** LearnActivity.initViews' banner part. */
    static DSPImageTypeView banner(Activity activity) {
        DSPImageTypeView banner = (DSPImageTypeView) activity.findViewById(R.id.dsp_banner);
        DSPImageTypeOptions.Builder builder = new DSPImageTypeOptions.Builder();
        builder.setUseNetworkImage(true);
        DSPImageTypeOptions options = builder.build();
        options.supportShare = false;
        banner.setOptions(options);
        banner.init("422");
        return banner;
    }

    /** The bitmap image shows once it is one of width x height (the stand-in's placeholder sizes). */
    static Bitmap awaitImage(final ImageView image, final int width, final int height) throws Exception {
        DSPTestSupport.await(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == width
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() == height);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void bulbShowsItsCreativeWithARedPointThatAClickClears() throws Exception {
        PreferencesUtil.putString("bulb_image_url405", ""); // no bulb creative clicked before
        DSPSmallBulbView bulb = bulb(mActivity);
        awaitImage((ImageView) bulb.findViewById(com.quavivik.dsp.R.id.activity_gift), 56, 56); // bulb.png
        View redPoint = bulb.findViewById(com.quavivik.dsp.R.id.red_point);
        assertEquals(View.VISIBLE, redPoint.getVisibility());

        bulb.performClick();
        assertEquals(View.GONE, redPoint.getVisibility());
    }

    @Test
    public void bannerShowsItsCreative() throws Exception {
        DSPImageTypeView banner = banner(mActivity);
        awaitImage((ImageView) banner.findViewById(com.quavivik.dsp.R.id.singleBannerImageView), 80, 60); // banner.png
    }
}
