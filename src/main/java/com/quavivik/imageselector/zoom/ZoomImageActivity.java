/*
 * Shows a list of images full screen in a swipeable pager, with an "n/total" counter and a button
 * that saves the current image. Callers launch it through start with a list of ZoomImage and an
 * optional first index, which travel as intent extras. onCreate styles the action bar, reads the
 * extras, binds the views and listeners, and then builds the pager. mCurrentPosition is set on
 * each page selection and is shared by the counter and the save button. Each page shows its image
 * by URI, and tapping a page closes the activity.
 */
package com.quavivik.imageselector.zoom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.common.util.LogUtils;
import com.quavivik.common.util.TimeUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.imageselector.ImageSelector;
import com.quavivik.imageselector.R;
import com.quavivik.js.util.media.StoreHelper;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class ZoomImageActivity extends ActionBarActivity implements ViewPager.OnPageChangeListener, View.OnClickListener
{
    private static final String TAG = "ZoomImageActivity";
    private static final String BUNDLE_ZOOM_IMAGE_LIST = "bundle_zoom_image_list";
    private static final String BUNDLE_ZOOM_IMAGE_FIRST_NUMBER = "bundle_zoom_image_first_number";

    private ViewPagerFixed mViewPager;
    private TextView mNumberTextView;
    private Button mSaveButton;

    private ArrayList<ZoomImage> mZoomImages;
    private ImagePageAdapter mImagePageAdapter;

    private int mFirstPageNumber;
    private int mCurrentPosition;

    private void findViews()
    {
        mViewPager = (ViewPagerFixed) findViewById(R.id.view_pager_fixed);
        mNumberTextView = (TextView) findViewById(R.id.number);
        mSaveButton = (Button) findViewById(R.id.save_image_button);
    }

    private String getImageUri(ZoomImage zoomImage)
    {
        String imageUri;

        if (!TextUtils.isEmpty(zoomImage.getUrl()))
        {
            imageUri = zoomImage.getUrl();
        }
        else if (!TextUtils.isEmpty(zoomImage.getLocalPath()))
        {
            imageUri = "file://" + zoomImage.getLocalPath();
        }
        else
        {
            throw new IllegalStateException("url or path could not be both null");
        }

        return imageUri;
    }

    /**
     * The list extra is required, since later steps call size() on it. The first index defaults to
     * 0 when the extra is absent, as with the two-argument start.
     */
    private void handleIntentData()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            mZoomImages = (ArrayList<ZoomImage>) intent.getSerializableExtra(BUNDLE_ZOOM_IMAGE_LIST);
            mFirstPageNumber = intent.getIntExtra(BUNDLE_ZOOM_IMAGE_FIRST_NUMBER, 0);
        }
    }

    private void initViewPager()
    {
        mImagePageAdapter = new ImagePageAdapter();
        mViewPager.setAdapter(mImagePageAdapter);
        // An index past the end falls back to the first page: asking for 5 with 3 images opens
        // page 0.
        mViewPager.setCurrentItem(mFirstPageNumber < mZoomImages.size() ? mFirstPageNumber : 0);
        // The zoom-out transformer is used here, not the fade one, and the true flag draws pages
        // in reverse order.
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // onPageSelected is called directly so that mCurrentPosition and the counter match the
        // starting page even if setting the item did not dispatch a page change.
        onPageSelected(mViewPager.getCurrentItem());
        mNumberTextView.setText((mCurrentPosition + 1) + "/" + mZoomImages.size());
    }

    /**
     * The file is named from the current time to the second plus ".jpg" inside an "images" folder
     * of the app's SD card store path. The source is the image loader's disk cache file for the
     * display URI. Commons IO copyFile overwrites an existing target, so two saves within the same
     * second keep only the later copy.
     */
    private void saveImages(ZoomImage zoomImage)
    {
        String imageStorePath = StoreHelper.getSDCardStorePath(this) + File.separator + "images";
        String saveImagePath = imageStorePath + File.separator + TimeUtils.getCurrentYearMonthDayMinuteSecondTime() + ".jpg";
        File originImageFile = HJImageLoader.getCacheFromDiskByUri(getImageUri(zoomImage));
        File saveImageFile = new File(saveImagePath);
        try
        {
            FileUtils.copyFile(originImageFile, saveImageFile);
            ToastUtils.show(this, getString(R.string.image_selector_save_image_success, imageStorePath));
        }
        catch (Exception e)
        {
            ToastUtils.show(this, getString(R.string.image_selector_save_image_fail));
            e.printStackTrace();
        }
    }

    private void setListeners()
    {
        mViewPager.setOnPageChangeListener(this);
        mSaveButton.setOnClickListener(this);
    }

    /**
     * No first index is sent, so the pager opens on page 0.
     */
    public static void start(Context context, ArrayList<ZoomImage> images)
    {
        Intent intent = new Intent(context, ZoomImageActivity.class);
        intent.putExtra(BUNDLE_ZOOM_IMAGE_LIST, images);

        context.startActivity(intent);
    }

    public static void start(Context context, ArrayList<ZoomImage> images, int firstPageNumber)
    {
        Intent intent = new Intent(context, ZoomImageActivity.class);
        intent.putExtra(BUNDLE_ZOOM_IMAGE_LIST, images);
        intent.putExtra(BUNDLE_ZOOM_IMAGE_FIRST_NUMBER, firstPageNumber);
        // With SINGLE_TOP, a copy of this activity already on top is reused and not recreated, so
        // handleIntentData, which runs only from onCreate, does not read these new extras.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(intent);
    }

    @Override
    public void onClick(View v)
    {
        // The bounds check keeps a stale position from indexing past the list.
        if (v.getId() == R.id.save_image_button && mCurrentPosition < mZoomImages.size())
        {
            saveImages(mZoomImages.get(mCurrentPosition));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_selector_activity_zoom_image);
        // The back icon tint, bar background and title color all come from the ImageSelector
        // singleton settings.
        getHJActionBar().getBack().setColorFilter(ImageSelector.getInstance().getColorFilter());
        getHJActionBar().getActionBar().setBackgroundColor(ImageSelector.getInstance().getActionBarBackgroundColor());
        getHJActionBar().getTitle().setTextColor(ImageSelector.getInstance().getTitleColor());
        // Order matters here: the list must be read and the views found before the pager and
        // listeners that use them are set up.
        handleIntentData();
        findViews();
        setListeners();
        initViewPager();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // This is stored for the save button, which saves whichever page was last selected.
        mCurrentPosition = position;
        mNumberTextView.setText((position + 1) + "/" + mZoomImages.size());
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    /**
     * Builds a new PhotoView for each page with no recycling, and uses the view itself as the page
     * key object.
     */
    private class ImagePageAdapter extends PagerAdapter
    {

        @Override
        public int getCount()
        {
            return mZoomImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes every page count as removed on a data change, so all visible
            // pages are rebuilt.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
            PhotoView photoView = new PhotoView(ZoomImageActivity.this);
            photoView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
            photoView.setBackgroundColor(Color.BLACK);
            // getImageUri throws if an item has neither URL nor path, so every item must have one
            // of them.
            HJImageLoader.displayImage(getImageUri(mZoomImages.get(position)), photoView);
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(photoView);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            LogUtils.d(TAG, " destroyItem position = " + position);
            // The object is the PhotoView returned by instantiateItem, so it can be removed
            // directly.
            container.removeView((View) object);
        }
    }
}
