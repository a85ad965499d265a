/*
 * Builds the background library screen in code: a full-width button on top and a three-column grid
 * that takes all remaining height. The layout holds no data of its own. The owner supplies the
 * adapter through setAdapter and wires the button taps, grid taps and grid long presses through
 * the setters. Those setters only forward to the child views, so they work as soon as the
 * constructor returns.
 */
package com.quavenor.lockscreen.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quavenor.lockscreen.LSApp;
import com.quavenor.lockscreen.R;

/**
 * The background library: a button for a DIY background above a grid of the backgrounds, three
 * to a row.
 */
public class BgStorageLayout extends LSLinearLayout {

	private Context mContext;
	private TextView mDiyBgBtn;
	private GridView mGridView;

	public BgStorageLayout(Context context) {
		super(context);
		mContext = context;
		setOrientation(VERTICAL);
		// The button must be added before the grid, because a vertical LinearLayout stacks its
		// children in the order they are added.
		initDiyBgBtn();
		initGridView();
	}

	private void initDiyBgBtn() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, int4scalX(60));
		lp.setMargins(int4scalX(10), int4scalX(10), int4scalX(10), int4scalX(5));
		mDiyBgBtn = new TextView(mContext);
		mDiyBgBtn.setLayoutParams(lp);
		mDiyBgBtn.setGravity(Gravity.CENTER);
		mDiyBgBtn.setText("添加自定义背景");
		mDiyBgBtn.setTextSize(LSApp.int4density(22));
		mDiyBgBtn.setTextColor(Color.WHITE);
		mDiyBgBtn.setBackgroundColor(getResources().getColor(R.color.indicator_green));
		mDiyBgBtn.setClickable(true);
		addView(mDiyBgBtn);
	}

	private void initGridView() {
		// Height 0 with weight 1 gives the grid whatever height the button and its margins leave,
		// so the grid scrolls inside that space instead of growing the layout.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1);
		mGridView = new GridView(mContext);
		mGridView.setLayoutParams(lp);
		// Three columns with 5-unit spacing and 5-unit padding; the adapter's item views are
		// fitted into the column width the grid computes from these.
		mGridView.setNumColumns(3);
		mGridView.setHorizontalSpacing(int4scalX(5));
		mGridView.setVerticalSpacing(int4scalX(5));
		mGridView.setPadding(int4scalX(5), int4scalX(5), int4scalX(5), int4scalX(5));
		addView(mGridView);
	}

	public void setOnItemClick(AdapterView.OnItemClickListener lsn) {
		mGridView.setOnItemClickListener(lsn);
	}

	public void setLongClickLsn(AdapterView.OnItemLongClickListener lsn) {
		mGridView.setOnItemLongClickListener(lsn);
	}

	public void setDiyBgBtnOnClickLsn(OnClickListener lsn) {
		mDiyBgBtn.setOnClickListener(lsn);
	}

	public GridView getGridView() {
		return mGridView;
	}

	public void setAdapter(ListAdapter adapter) {
		mGridView.setAdapter(adapter);
	}
}
