/*
 * Adapter that shows debug-panel log entries as list rows. onNewItemView inflates a row and stores
 * its two text views in a Holder kept as the view's tag. onBindItemView reads that tag to label
 * each entry "web" or "app" with a red or blue background and to show its message.
 */
package com.quavivik.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.framework.adapter.BindableAdapter;
import com.quavivik.js.model.HJWebViewLog;

import java.util.List;

public class DebugPanelAdapter extends BindableAdapter<HJWebViewLog> {

    private Context mContext;

    public DebugPanelAdapter(Context context, List<HJWebViewLog> data) {
        super(context, data);
        this.mContext = context;
    }

    @Override
    protected void onBindItemView(View itemView, HJWebViewLog entity, int position, ViewGroup parent) {
        // This only works for views created by onNewItemView, because those are the only ones
        // whose tag is a Holder.
        Holder holder = (Holder) itemView.getTag();
        // A from value of 0 means the entry came from the page, and any other value is shown as
        // "app". The colour on the next line follows the same test.
        holder.mTagTextView.setText((entity.getFrom() == 0)?"web":"app");
        holder.mTagTextView.setBackgroundColor(entity.getFrom() == 0?mContext.getResources().getColor(R.color.debug_panel_red):mContext.getResources().getColor(R.color.debug_panel_blue));
        holder.mMessageTextView.setText(entity.getMessage());
    }

    @Override
    protected View onNewItemView(LayoutInflater inflater, ViewGroup parent) {
        // With a null parent, the layout parameters on the row layout's root element are not
        // applied.
        View view = inflater.inflate(R.layout.debug_panel_list_item, null);
        Holder holder = new Holder();
        holder.mTagTextView = (TextView) view.findViewById(R.id.tag_text_view);
        holder.mMessageTextView = (TextView) view.findViewById(R.id.textView);
        view.setTag(holder);
        return view;
    }

    class Holder {
        TextView mTagTextView;
        TextView mMessageTextView;
    }
}
