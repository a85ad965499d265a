/*
 * Serves the background library to a grid. Every count and item is read from LSApp.getBgList() at
 * call time, and each cell asks ImageUtil for the bitmap of its path.
 */
package com.quavenor.lockscreen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavenor.lockscreen.LSApp;
import com.quavenor.lockscreen.util.ImageUtil;

/**
 * Thumbnails of LSApp.getBgList(), in its order; the activity refreshes that list before it
 * notifies.
 */
public class BgStorageAdapter extends BaseAdapter {

	private Context mContext;

	public BgStorageAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// No copy is kept, so the adapter shows a new list as soon as updateBgList runs and the
		// grid is notified.
		return LSApp.getBgList().size();
	}

	@Override
	public Object getItem(int position) {
		return LSApp.getBgList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			// A cell keeps the 480x800 screen shape at a third of the width.
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, LSApp.int4scalX(250)));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			// Reused cells keep their size and scale type, so only the image is set again below.
			imageView = (ImageView) convertView;
		}
		Bitmap bm = ImageUtil.getBitmapWithImagePath(mContext,
				LSApp.getBgList().get(position), true);
		imageView.setImageBitmap(bm);
		return imageView;
	}
}
