/*
 * Shows the phone's pictures in a grid, lets the user switch albums from a popup list, and hands
 * the chosen pictures back to the hosting activity as its result. onCreate reads the maximum count
 * that newInstance put in the arguments, and onCreateView inflates the layout, themes it and wires
 * the clicks. onStart calls setDatas every time, which resets the album title and position and
 * loads all images on a TaskScheduler task before building the grid adapter. The selected list is
 * owned by SelectImagesActivity and shared by reference with the grid adapter, so taps in the grid
 * are seen directly by updateSelectNumber and by the OK click. The folder popup reuses the helper
 * that setDatas creates, so it depends on setDatas having run first.
 */
package com.quavivik.imageselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.common.concurrent.TaskScheduler;
import com.quavivik.framework.adapter.BindableAdapter;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.imagerequest.utils.ScreenUtils;
import com.quavivik.imageselector.load.DataRequestView;
import com.quavivik.imageselector.load.LoadingStatus;
import com.quavivik.imageselector.utils.PhonePictureHelper;
import com.quavivik.imageselector.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示照片列表界面
 */
public class SelectImagesFragment extends Fragment implements View.OnClickListener {

    private GridView mSelectPictureGridView;
    private DataRequestView mDataRequestView;
    private PopupWindow mPopupWindow;
    private Button mSelectOKButton;
    private TextView mAlbumTextView;
    private View mAlbumView;
    private ArrayList<ImageItem> mDatas;
    private SelectImagesGridViewAdapter mSelectPhotosGridViewAdapter;
    // 识别照片的辅助类
    PhonePictureHelper mPhonePictureHelper;
    /**
     * Root of the inflated layout, kept so the folder popup can anchor to its R.id.container
     * child.
     */
    private View mParentView;
    /**
     * Index of the album row shown with a check mark in the folder popup; reset to 0 by setDatas
     * and set when a folder row is tapped.
     */
    private int mCurrentPosition = 0;
    /**
     * Initial text of the album label, captured in findViews so setDatas can restore it after an
     * album name has replaced it.
     */
    private CharSequence mDefaultAlbumTitle;
    /**
     * 可选照片的最大张数
     */
    private int mMaxImagesCount = SelectImagesActivity.DEFAULT_MAX_IMAGE_COUNT;
    /**
     * Host activity, cast in onCreateView; it owns the selected-image list that this fragment and
     * the grid adapter both read and change.
     */
    private SelectImagesActivity mActivity;

    /**
     * Binds the layout's views and applies the theme color and spinner image read from the
     * ImageSelector singleton.
     */
    private void findViews(View view) {
        mSelectPictureGridView = (GridView) view
                .findViewById(R.id.select_picture_girdview);
        mAlbumTextView = (TextView) view.findViewById(R.id.my_album_textview);
        // Read here, before any album name is written into the label, so the layout's own title is
        // what gets restored.
        mDefaultAlbumTitle = mAlbumTextView.getText();
        mSelectOKButton = (Button) view.findViewById(R.id.select_ok_button);
        mDataRequestView = (DataRequestView) view
                .findViewById(R.id.data_request_view);
        mAlbumView = view.findViewById(R.id.my_album_view);
        final int themeColor = ImageSelector.getInstance().getThemeColor();
        mAlbumTextView.setTextColor(themeColor);
        ImageView spinnerImageView = (ImageView) view.findViewById(R.id.spinner_of_album_text_image_view);
        // A spinner resource ID of 0 means no custom image, so the layout's default image is
        // tinted with the theme color instead.
        if (ImageSelector.getInstance().getSpinnerOfAlbumImageResourceID() == 0) {
            spinnerImageView.setColorFilter(new LightingColorFilter(themeColor, themeColor));
        } else {
            spinnerImageView.setImageResource(ImageSelector.getInstance().getSpinnerOfAlbumImageResourceID());
        }
        mSelectOKButton.setBackgroundColor(themeColor);
    }

    /**
     * Stores the maximum in the arguments under the key that onCreate reads; fragment arguments
     * are kept when the platform recreates the fragment.
     */
    public static SelectImagesFragment newInstance(int maxImagesCount) {
        SelectImagesFragment fragment = new SelectImagesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_select_image_max_count", maxImagesCount);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setListeners() {
        mSelectOKButton.setOnClickListener(this);
        mAlbumView.setOnClickListener(this);
    }

    /**
     * Builds a new popup on each call, shows it at once, and fills its folder list from a
     * TaskScheduler task while a loading status is displayed.
     */
    private void showImageFoldersView() {
        View albumView = this.getActivity().getLayoutInflater()
                .inflate(R.layout.image_selector_activity_select_image_folders, null);
        final ListView foldersListView = (ListView) albumView
                .findViewById(R.id.select_picture_folder_listview);
        final DataRequestView dataRequestFolderView = (DataRequestView) albumView
                .findViewById(R.id.data_request_folder_view);
        albumView.setFocusable(true);
        albumView.setFocusableInTouchMode(true);
        mPopupWindow = new PopupWindow(albumView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Popup height is the screen height minus 72dp in pixels; for example, if dp2px turns 72dp
        // into 216 on a 1920-pixel-high screen, the popup is 1704 pixels high.
        mPopupWindow.setHeight(ScreenUtils.getScreenSize(getActivity()).y - ScreenUtils.dp2px(getActivity(), 72f));
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Semi-transparent black backdrop; a background drawable is also what lets outside touches
        // dismiss a PopupWindow on older platform versions.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));
        mPopupWindow.showAtLocation((View) mParentView.findViewById(R.id.container),
                Gravity.LEFT | Gravity.TOP, 0, 0);
        dataRequestFolderView
                .updateRequestStatus(LoadingStatus.STATUS_LOADING);
        TaskScheduler
                .execute(new TaskScheduler.Task<Void, List<ImageBucket>>(null) {

                    @Override
                    protected void onPostExecuteForeground(
                            List<ImageBucket> result) {
                        // An empty folder list shows the no-data status instead of an adapter.
                        if (result.size() > 0) {
                            foldersListView.setAdapter(new ImageFoldersAdapter(
                                    getActivity(), result));
                            // Scrolls so the checked row sits one below the top when possible:
                            // position 5 selects row 4, while positions 0 and 1 stay as they are.
                            foldersListView
                                    .setSelection(mCurrentPosition > 1 ? mCurrentPosition - 1
                                            : mCurrentPosition);
                            dataRequestFolderView
                                    .updateRequestStatus(LoadingStatus.STATUS_SUCCESS);
                        } else {
                            dataRequestFolderView
                                    .updateRequestStatus(LoadingStatus.STATUS_NO_DATA);
                        }
                    }

                    @Override
                    protected List<ImageBucket> onDoInBackground(Void task) {
                        // Uses the helper created in setDatas, so this popup relies on onStart
                        // having already called setDatas.
                        return mPhonePictureHelper.getImageFolders();
                    }
                });
    }

    /**
     * OK returns the selection and closes the activity; the album header opens the folder popup.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_ok_button) {
            // With nothing selected the tap does nothing, matching the disabled state set by
            // updateSelectNumber.
            if (mActivity.getSelectedImageList().size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("bundle_fragment_search_circle_history",
                        mActivity.getSelectedImageList());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        } else if (id == R.id.my_album_view) {
            showImageFoldersView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments (the fragment built without newInstance) the default maximum from
        // SelectImagesActivity is kept.
        if (args != null) {
            mMaxImagesCount = args.getInt("key_select_image_max_count");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.image_selector_fragment_select_images, null);
        mParentView = view;
        // The cast means this fragment can only be hosted by SelectImagesActivity; any other host
        // throws ClassCastException here.
        mActivity = (SelectImagesActivity) getActivity();
        findViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onStart() {
        // Reloading on every start means returning to this fragment shows all images again under
        // the default title.
        super.onStart();
        setDatas();
    }

    /**
     * Resets the album view state, makes sure the activity's selected list exists, and loads every
     * image on a task; the result replaces the grid adapter.
     */
    public void setDatas() {
        mDatas = new ArrayList<ImageItem>();
        mCurrentPosition = 0;
        mAlbumTextView.setText(mDefaultAlbumTitle);
        mDatas.clear();
        // The grid adapter keeps this list by reference, so it must exist before the adapter is
        // created.
        if (mActivity.getSelectedImageList() == null) {
            mActivity.setSelectedImageList(new ArrayList<ImageItem>());
        }
        // A fresh helper bound to the current activity context; showImageFoldersView reuses it
        // later.
        mPhonePictureHelper = PhonePictureHelper.newInstance();
        mPhonePictureHelper.setContext(getActivity());
        mDataRequestView.updateRequestStatus(LoadingStatus.STATUS_LOADING);
        TaskScheduler
                .execute(new TaskScheduler.Task<Void, ArrayList<ImageItem>>(
                        null) {

                    @Override
                    protected void onPostExecuteForeground(
                            ArrayList<ImageItem> result) {
                        if (result.size() > 0) {
                            // The activity's selected list is passed by reference, so selections
                            // made in the grid change it in place and persist across album
                            // switches.
                            mSelectPhotosGridViewAdapter = new SelectImagesGridViewAdapter(
                                    getActivity(), result,
                                    mActivity.getSelectedImageList(), mMaxImagesCount);
                            mSelectPictureGridView
                                    .setAdapter(mSelectPhotosGridViewAdapter);
                            // getString needs the fragment attached, and the task may finish after
                            // it has been detached, so the label update is skipped then.
                            if (isAdded()) {
                                mSelectOKButton
                                        .setText(String
                                                .format(getString(R.string.image_selector_dialog_ok)
                                                                + "%s/%s",
                                                        mActivity
                                                                .getSelectedImageList()
                                                                .size(),
                                                        mMaxImagesCount));
                                updateSelectNumber();
                            }

                            // Kept outside the isAdded check so the enabled state follows the
                            // selection even when the label could not be set.
                            mSelectOKButton
                                    .setEnabled(mActivity
                                            .getSelectedImageList().size() > 0);

                            mDataRequestView
                                    .updateRequestStatus(LoadingStatus.STATUS_SUCCESS);
                        } else {
                            mDataRequestView
                                    .updateRequestStatus(LoadingStatus.STATUS_NO_DATA);
                        }
                    }

                    @Override
                    protected ArrayList<ImageItem> onDoInBackground(Void task) {
                        return mPhonePictureHelper
                                .getAllImagesByDateModifiedDESC();
                    }
                });

    }

    /**
     * Sets the OK button's label, enabled state and color from the selection size: with 2 selected
     * and a maximum of 9 the label is the OK string followed by "2/9", enabled and in the theme
     * color; with 0 it is disabled and light gray.
     */
    public void updateSelectNumber() {
        mSelectOKButton.setEnabled(mActivity.getSelectedImageList().size() > 0);
        mSelectOKButton
                .setText(String.format(getString(R.string.image_selector_dialog_ok)
                        + "%s/%s", mActivity.getSelectedImageList().size(), mMaxImagesCount));

        if (mActivity.getSelectedImageList().size() > 0) {
            mSelectOKButton.setBackgroundColor(ImageSelector.getInstance().getThemeColor());
        } else {
            mSelectOKButton.setBackgroundColor(getResources()
                    .getColor(R.color.image_selector_light_gray));
        }
    }

    /**
     * Lists the picture folders in the popup; tapping a row loads that folder's images into the
     * existing grid adapter.
     */
    private class ImageFoldersAdapter extends BindableAdapter<ImageBucket> {

        public ImageFoldersAdapter(Context context, List<ImageBucket> datas) {
            super(context, datas);
        }

        @Override
        protected View onNewItemView(LayoutInflater inflater,
                                     ViewGroup container) {
            View convertView = inflater.inflate(
                    R.layout.image_selector_item_select_folder, null);
            convertView.setTag(new Holder(convertView));
            return convertView;
        }

        @Override
        protected void onBindItemView(View itemView, final ImageBucket data,
                                      final int position, ViewGroup container) {
            Holder holder = (Holder) itemView.getTag();
            holder.mTitle.setText(data.bucketName);
            // Shows the folder's picture count in parentheses, for example "(12)".
            holder.mNumber.setText(String.format("(%d)", data.count));
            // Views are recycled, so the check mark is set on every bind, not only on the row that
            // matches mCurrentPosition.
            holder.mChecked
                    .setVisibility(position == mCurrentPosition ? View.VISIBLE
                            : View.GONE);
            if (data.imageList.size() > 0) {
                HJImageLoader.displayImage("file://"
                        + data.imageList.get(0).originPath, holder.mImageAvatar);
            }
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The popup closes on any tap; if the grid adapter was never built, because
                    // the first load found no images, the choice is ignored.
                    mPopupWindow.dismiss();
                    if (mSelectPhotosGridViewAdapter == null) {
                        return;
                    }
                    // Only the grid's data changes; the selected list is left alone, so pictures
                    // chosen in other albums stay selected.
                    mSelectPhotosGridViewAdapter.setData(data.imageList);
                    mAlbumTextView.setText(data.bucketName);
                    mCurrentPosition = position;
                }
            });
        }

        private class Holder {
            RoundedImageView mImageAvatar;
            TextView mTitle;
            TextView mNumber;
            ImageView mChecked;

            public Holder(View view) {
                mImageAvatar = (RoundedImageView) view
                        .findViewById(R.id.images_folder_bg);
                mTitle = (TextView) view.findViewById(R.id.name);
                mNumber = (TextView) view.findViewById(R.id.image_number);
                mChecked = (ImageView) view.findViewById(R.id.checked_image_view);
                // The check mark is tinted with the color filter from ImageSelector.
                mChecked.setColorFilter(ImageSelector.getInstance().getColorFilter());
            }
        }
    }

}
