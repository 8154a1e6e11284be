/*
 * Process-wide entry point for picking images. One eagerly created instance holds the result
 * Callback, the ThemeOption from which the selector screens read their colours and icons, and the
 * chooser dialog currently shown. showPickImageDialog offers camera or gallery and hands off to
 * SelectCameraOrAlbumBlankActivity, which later reports through getCallback, so setCallback is
 * needed before the dialog is used. The context passed in must be an Activity, because both
 * buttons cast it.
 */
package com.quavivik.imageselector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

public class ImageSelector {

    public static final int BUNDLE_OPEN_CAMERA = 0;
    public static final int BUNDLE_OPEN_ALBUM = 1;
    private static ImageSelector instance = new ImageSelector();
    private Callback mCallback;
    private Dialog mSelectPhotoDialog;
    /**
     * In the default theme, an action bar height of 0 makes SelectImagesActivity keep its base
     * height. A back image id of 0 makes it tint the stock back icon with getColorFilter instead
     * of replacing it.
     */
    private ThemeOption mThemeOption = new ThemeOption.ThemeOptionBuilder()
            .setThemeColor(0xff4FB64C)
            .setActionBarColor(0xFFFFFFFF)
            .setTitleColor(0xFF000000)
            .setActionBarHeight(0)
            .setCheckImageResourceID(R.drawable.image_seletor_icon_select_btn)
            .setSpinnerOfAlbumImageResourceID(R.drawable.image_selector_spinner_ab_default_green)
            .setBackImageResourceID(0)
            .build();

    public static ImageSelector getInstance() {
        return instance;
    }

    public Callback getCallback() {
        return mCallback;
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

    public int getThemeColor() {
        return mThemeOption.getThemeColor();
    }

    public int getTitleColor() {
        return mThemeOption.getTitleColor();
    }

    public int getActionBarBackgroundColor() {
        return mThemeOption.getActionBarColor();
    }

    public int getActionBarHeight() {
        return mThemeOption.getActionBarHeight();
    }

    public int getCheckImageResourceID() {
        return mThemeOption.getCheckImageResourceID();
    }

    public int getSpinnerOfAlbumImageResourceID() {
        return mThemeOption.getSpinnerOfAlbumImageResourceID();
    }

    public int getBackImageResourceID() {
        return mThemeOption.getBackImageResourceID();
    }

    /**
     * Builds a new filter on each call, with the theme colour as both multiply and add value. Each
     * channel becomes channel times component / 255 plus the component, capped at 255.
     */
    public ColorFilter getColorFilter() {
        return new LightingColorFilter(getThemeColor(), getThemeColor());
    }

    /**
     * Replaces the whole theme; the getters read it live, so screens opened afterwards use the new
     * values.
     */
    public void setThemeOption(ThemeOption themeOption) {
        mThemeOption = themeOption;
    }

    public void showPickImageDialog(final Context context, final ArrayList<ImageItem> selectedImageList, final int maxSelectImagesCount) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.image_selector_widget_dialog_choose_photo, null);
        mSelectPhotoDialog = new Dialog(context);
        mSelectPhotoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSelectPhotoDialog.getWindow().setBackgroundDrawableResource(R.color.image_selector_transparent);
        mSelectPhotoDialog.setContentView(contentView);
        mSelectPhotoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the field only if it still refers to this dialog, so dismissing an older
                // dialog cannot drop a newer one from a later call.
                if (mSelectPhotoDialog == dialog) {
                    mSelectPhotoDialog = null;
                }
            }
        });
        contentView.findViewById(R.id.choose_from_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gallery path: the dialog is closed and forgotten first. Then the current
                // selection and the maximum count go to the relay activity with BUNDLE_OPEN_ALBUM.
                mSelectPhotoDialog.dismiss();
                mSelectPhotoDialog = null;
                SelectCameraOrAlbumBlankActivity.start((Activity) context, selectedImageList, maxSelectImagesCount
                        , BUNDLE_OPEN_ALBUM);
            }
        });
        contentView.findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera path passes only the open type, so the relay activity falls back to a
                // null list and its default maximum.
                SelectCameraOrAlbumBlankActivity.start((Activity) context, BUNDLE_OPEN_CAMERA);
                mSelectPhotoDialog.dismiss();
                mSelectPhotoDialog = null;

            }
        });
        mSelectPhotoDialog.show();
    }

    public interface Callback {
        void onSuccess(ArrayList<String> pathList);

        void onFailure(String errorMsg);
    }
}
