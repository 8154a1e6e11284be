/*
 * Hosts SelectImagesFragment so the user can pick several local images, themed from ImageSelector.
 * The selection lives in the static sSelectedImageList. It is seeded from the launching intent,
 * replaced on each onPictureChecked from the grid adapter, and returned as RESULT_OK when the user
 * presses back. Because the list is static, all instances and readers share the latest selection.
 */
package com.quavivik.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quavivik.acionbar.ActionBarActivity;

import java.util.ArrayList;

/**
 * @description 选择本地的图片，可以选择多张
 */

public class SelectImagesActivity extends ActionBarActivity implements SelectImagesGridViewAdapter.IPictureCheckedListener{

    /**
     * Used as the maximum whenever the intent carries no count.
     */
    public static int DEFAULT_MAX_IMAGE_COUNT = 10;
    public static ArrayList<ImageItem> sSelectedImageList;
    private int mMaxCount = DEFAULT_MAX_IMAGE_COUNT;

    public static void start(Activity activity,String folderName)
    {
        Intent intent = new Intent(activity, SelectImagesActivity.class);
        // This entry point passes only a folder name, so getIntentData sets the shared selection
        // to null and the maximum to DEFAULT_MAX_IMAGE_COUNT.
        intent.putExtra("bundle_images_folder_name", folderName);
        activity.startActivity(intent);
    }

    public static void startForResult(Activity activity,int requestCode, ArrayList<ImageItem> selectedImageList, int selectImagesCount) {
        Intent intent = new Intent(activity, SelectImagesActivity.class);
        intent.putExtra("bundle_photo_picked_list", selectedImageList);
        intent.putExtra("key_select_image_max_count",selectImagesCount);
        activity.startActivityForResult(intent, requestCode);
    }

    public ArrayList<ImageItem> getSelectedImageList() {
        return sSelectedImageList;
    }

    @Override
    public void onBackPressed() {
        // Back is how a selection is returned. It always reports RESULT_OK with the shared list,
        // which may be null, under the key SelectCameraOrAlbumBlankActivity reads.
        Intent result = new Intent();
        result.putExtra("bundle_fragment_search_circle_history", sSelectedImageList);
        setResult(RESULT_OK,result);
        finish();
    }

    @Override
    public void onPictureChecked(ArrayList<ImageItem> selectedImageList) {
        sSelectedImageList = selectedImageList;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // When the container holds a SelectImagesFragment, that fragment is told to refresh its
        // selected-count display after the list is stored.
        if (fragment != null && fragment instanceof SelectImagesFragment) {
            sSelectedImageList = selectedImageList;
            ((SelectImagesFragment) fragment).updateSelectNumber();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the height is in place ahead of the base activity's setup.
        // The default theme's height of 0 keeps the base height.
        if (ImageSelector.getInstance().getActionBarHeight() > 0) {
            setActionBarHeightByDP(ImageSelector.getInstance().getActionBarHeight());
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_selector_activity_select_images);
        setTitle(getString(R.string.image_selector_my_picture));

        // 设置ActionBar颜色
        if (ImageSelector.getInstance().getBackImageResourceID() == 0) {
            // A back resource id of 0 keeps the stock back icon and tints it with the theme
            // filter; any other id replaces the image.
            getHJActionBar().getBack().setColorFilter(ImageSelector.getInstance().getColorFilter());
        } else {
            getHJActionBar().getBack().setImageResource(ImageSelector.getInstance().getBackImageResourceID());
        }
        getHJActionBar().getActionBar().setBackgroundColor(ImageSelector.getInstance().getActionBarBackgroundColor());
        getHJActionBar().getTitle().setTextColor(ImageSelector.getInstance().getTitleColor());

        // Must run before the fragment is created, because mMaxCount is passed to it. It runs on
        // every creation, so recreation reloads the shared list from the original intent.
        getIntentData();
        if (savedInstanceState == null) {
            // The fragment is added only on first creation; after recreation the fragment manager
            // restores the existing one.
            getSupportFragmentManager().beginTransaction().add(R.id.container, SelectImagesFragment.newInstance(mMaxCount)).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    private void getIntentData()
    {
        sSelectedImageList = (ArrayList<ImageItem>) getIntent().getSerializableExtra("bundle_photo_picked_list");
        mMaxCount = getIntent().getIntExtra("key_select_image_max_count", DEFAULT_MAX_IMAGE_COUNT);
    }

    public void setSelectedImageList(ArrayList<ImageItem> mSelectedImageList) {
        // Writes the static field through this, so it changes the selection seen by every
        // instance.
        this.sSelectedImageList = mSelectedImageList;
    }
}
