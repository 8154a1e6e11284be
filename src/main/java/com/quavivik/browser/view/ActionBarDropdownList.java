/*
 * Shows the page's navigator titles in a focusable popup list 160dp wide. setData refills the
 * adapter, and the item listener receives the tapped row's position, which the caller maps back to
 * its own NavigatorInfo list.
 */
package com.quavivik.browser.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quavivik.browser.R;
import com.quavivik.common.util.DisplayUtils;
import com.quavivik.js.model.NavigatorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The action bar's overflow menu: a popup list of the page's navigator items by title. A tap hands
 * the item's position to the listener and closes the list.
 */
public class ActionBarDropdownList extends PopupWindow {

    private ArrayAdapter<String> mAdapter;

    private AdapterView.OnItemClickListener mOnItemClickListener;

    public ActionBarDropdownList(Context context) {
        super(context);
        ListView listView = new ListView(context);
        mAdapter = new ArrayAdapter<String>(context, R.layout.web_browser_dropdown_item, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the listener runs, so anything the listener opens
                // appears after this list is already gone.
                dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        setContentView(listView);
        setWidth(DisplayUtils.dp2px(160));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.web_browser_dropdown_background)));
        // Focusable together with outside-touchable lets a touch outside the list, or the back
        // key, close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setData(List<NavigatorInfo> navigatorInfos) {
        mAdapter.clear();
        for (NavigatorInfo navigatorInfo : navigatorInfos) {
            // Null items and null titles become empty rows instead of being skipped, so row
            // positions stay equal to indexes in navigatorInfos.
            mAdapter.add(navigatorInfo == null || navigatorInfo.getTitle() == null ? "" : navigatorInfo.getTitle());
        }
        mAdapter.notifyDataSetChanged();
    }
}
