/*
 * Adapts a list of LauncherItem entries to plain TextView rows, each showing the launcher's icon
 * as a left drawable beside its label.
 */
package com.quavenor.lockscreen.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavenor.lockscreen.LSApp;
import com.quavenor.lockscreen.activity.HomeHelpActivity;

import java.util.ArrayList;

/**
 * One row per launcher: its icon left of its label.
 */
public class HomeListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<HomeHelpActivity.LauncherItem> mList;

	public HomeListAdapter(Context context, ArrayList<HomeHelpActivity.LauncherItem> list) {
		mContext = context;
		// The list is kept as given, not copied.
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row;
		if (convertView == null) {
			row = new TextView(mContext);
			row.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, LSApp.int4scalX(64)));
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(LSApp.int4scalX(15), 0, 0, 0);
			row.setCompoundDrawablePadding(LSApp.int4scalX(10));
		} else {
			// A reused row gets its icon and label set again below, so no old content stays.
			row = (TextView) convertView;
		}
		HomeHelpActivity.LauncherItem item = mList.get(position);
		if (item.icon != null) {
			// Bounds are needed because setCompoundDrawables draws a drawable at its own bounds;
			// both sides scale from 48 design px.
			item.icon.setBounds(0, 0, LSApp.int4scalX(48), LSApp.int4scalX(48));
		}
		// Passing a null icon clears any icon a reused row still had.
		row.setCompoundDrawables(item.icon, null, null, null);
		row.setText(item.label);
		return row;
	}
}
