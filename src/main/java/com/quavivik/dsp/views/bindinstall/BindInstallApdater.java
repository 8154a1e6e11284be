/*
 * List adapter that draws one checkbox-style row per entry of mUIFilter and keeps each row's
 * on/off state in mChooseMaps, keyed by row position. The row images and text colour come from the
 * Options given to the constructor. A click on a row flips its stored state and calls
 * notifyDataSetChanged, so getView draws that row again with the other image.
 */
package com.quavivik.dsp.views.bindinstall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.common.util.NetworkUtils;
import com.quavivik.dsp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BindInstallApdater extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Maps a row position to its chosen flag; a position with no entry counts as chosen, see
	 * isChoose.
	 */
	private HashMap<Integer, Boolean> mChooseMaps = new HashMap<Integer, Boolean>();
	/**
	 * Row ids: its size is the row count, and getItemId returns the value stored at a position.
	 */
	private ArrayList<Integer> mUIFilter = new ArrayList<Integer>();
	private Options mOptions;
	
	
	public BindInstallApdater(Context context, String dataFromServer, Options options) {
		mContext = context;
		mOptions = options;
		dataFilter();
	}
	
	private Context getContext() {
		return mContext;
	}
	
	private boolean hasItem() {
		return true;
	}
	
	private void dataFilter() {
		if (!hasItem()) {
			return;
		}
		
		
		if(NetworkUtils.type(getContext()) == 10) {
			
		}
		
	}
	
	/**
	 * Returns the stored flag, or true for a position never toggled, so the first click on row 0
	 * stores false.
	 */
	private boolean isChoose(int index) {
		if (mChooseMaps.containsKey(index)) {
			return mChooseMaps.get(index);
		}
		else {
			return true;
		}
	}
	

	@Override
	public int getCount() {
		return mUIFilter.size();
	}

	@Override
	public Object getItem(int position) {
		if (mUIFilter.size() <= position) {
			return null;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// ArrayList.get throws IndexOutOfBoundsException for a position at or past getCount.
		return mUIFilter.get(position);
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		View rtn = null;
		LayoutInflater factory = LayoutInflater.from(getContext());
		rtn = factory.inflate(R.layout.dsp_layout_bind_install_checkbox_item, null);
		ImageView selectView = (ImageView) rtn.findViewById(R.id.bind_select);
		TextView tips = (TextView) rtn.findViewById(R.id.bind_text);
		
		if (isChoose(position)) {
			selectView.setImageResource(mOptions.ivChooseColor);
		}
		else {
			selectView.setImageResource(mOptions.ivNorColor);
		}
		
		tips.setTextColor(mOptions.tvColor);
		// Keeps the position on the view so the click handler can read which row was tapped.
		rtn.setTag(position);
		rtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				boolean choose = isChoose(index);
				// Stores the inverse, e.g. an untouched row (true) becomes false.
				mChooseMaps.put(index, !choose);

				notifyDataSetChanged();
			}
		});
		
		return rtn;
	}
	
	
	/**
	 * Drawable resource ids for the chosen and normal image, plus a text colour;
	 * BindInstallView.getAdapterOptions fills these.
	 */
	public static class Options {
		public int ivChooseColor;
		public int ivNorColor;
		public int tvColor;
	}

} // end class
