/*
 * Relay screen that runs either the camera or the multi-image picker for ImageSelector and turns
 * the outcome into a Callback call. start stores the open type as extras, and for the album it
 * also stores the current selection and maximum. onCreate reads these once and launches the camera
 * with a file Uri from CropImageUtil, or launches SelectImagesActivity, both for a result.
 * onActivityResult converts the returned data into a list of paths and finishes, as does a failed
 * camera setup.
 */
package com.quavivik.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.imageselector.utils.CropImageUtil;

import java.util.ArrayList;

public class SelectCameraOrAlbumBlankActivity extends Activity {

    public static final int REQUEST_CODE_TAKE_PHOTO = 1101;
    public static final int REQUEST_CODE_PHOTO_PICKED_WITH_DATA = 1102;

    public static void start(Activity activity, ArrayList<ImageItem> selectedImageList, int selectImagesCount
            , int imageOpenType) {
        Intent intent = new Intent(activity, SelectCameraOrAlbumBlankActivity.class);
        // These extra keys must match the ones read in handleIntentData and in
        // SelectImagesActivity.getIntentData.
        intent.putExtra("bundle_photo_picked_list", selectedImageList);
        intent.putExtra("key_select_image_max_count", selectImagesCount);
        intent.putExtra("key_select_image_type", imageOpenType);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, int imageOpenType) {
        Intent intent = new Intent(activity, SelectCameraOrAlbumBlankActivity.class);
        // The no-animation flag together with overridePendingTransition(0, 0) brings the relay
        // screen up without a transition before the camera opens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("key_select_image_type", imageOpenType);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_selector_activity_dialog_choose_photo);
        // Runs only on first creation. After a configuration change the camera or picker is
        // already running and will answer through onActivityResult, so launching again would open
        // it twice.
        if (savedInstanceState == null) {
            handleIntentData(getIntent());
        }
    }

    private void handleIntentData(Intent intent) {
        if (intent != null) {
            ArrayList<ImageItem> selectedImageList = (ArrayList<ImageItem>) intent
                    .getSerializableExtra("bundle_photo_picked_list");
            // Defaults apply when extras are missing: maximum 10 and album mode. The camera-only
            // start sets neither the list nor the maximum.
            int selectImagesCount = intent.getIntExtra("key_select_image_max_count", 10);
            int imageOpenType = intent.getIntExtra("key_select_image_type", ImageSelector
                    .BUNDLE_OPEN_ALBUM);

            if (imageOpenType == ImageSelector.BUNDLE_OPEN_CAMERA) {
                Uri outputUri = CropImageUtil.createImageFileTest(this);
                if (outputUri != null) {
                    Intent takePhotoIntent = CropImageUtil.getTakePhotoIntent(outputUri);
                    // A null resolveActivity means no installed app can take the photo, so the
                    // no-camera message is reported instead of calling startActivityForResult,
                    // which would throw.
                    if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(takePhotoIntent, REQUEST_CODE_TAKE_PHOTO);
                    } else {
                        ImageSelector.getInstance()
                                .getCallback()
                                .onFailure(getString(R.string.image_selector_pic_no_camera));
                        finish();
                    }
                } else {
                    // With no Uri from createImageFileTest there is no file to capture into, so
                    // failure is reported and the screen closes.
                    ImageSelector.getInstance()
                            .getCallback()
                            .onFailure(getString(R.string.image_selector_take_photo_fail));
                    finish();
                }
            } else {
                SelectImagesActivity.startForResult(this, REQUEST_CODE_PHOTO_PICKED_WITH_DATA, selectedImageList,
                        selectImagesCount);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as the user cancelling, just closes the screen without
        // calling the Callback.
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<String> imageList = new ArrayList<String>();
            switch (requestCode) {
                case REQUEST_CODE_TAKE_PHOTO:
                    // The saved photo's location is read from CropImageUtil.getPath, not from
                    // data; an empty path is reported as a failed capture.
                    String imagePath = CropImageUtil.getPath();
                    if (!TextUtils.isEmpty(imagePath)) {
                        imageList.add(imagePath);
                        ImageSelector.getInstance()
                                .getCallback()
                                .onSuccess(imageList);
                    } else {
                        ImageSelector.getInstance()
                                .getCallback()
                                .onFailure(getString(R.string.image_selector_take_photo_fail));
                    }
                    break;
                case REQUEST_CODE_PHOTO_PICKED_WITH_DATA:
                    if (data != null) {
                        // The key must match the one SelectImagesActivity.onBackPressed writes. A
                        // null or empty selection still calls onSuccess with an empty list, while
                        // a null data intent calls nothing.
                        ArrayList<ImageItem> pickedList = (ArrayList<ImageItem>) data.getExtras().getSerializable
                                ("bundle_fragment_search_circle_history");
                        if (pickedList != null && pickedList.size() > 0) {
                            for (ImageItem item : pickedList) {
                                // Only each item's originPath is reported, so two picked items
                                // give a two-element list of their original paths.
                                imageList.add(item.originPath);
                            }
                        }
                        ImageSelector.getInstance()
                                .getCallback()
                                .onSuccess(imageList);
                    }
                    break;
            }
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(0, 0);
    }
}
