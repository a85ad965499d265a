/* Stand-in for the customised page-title indicator library (not served): a small working replacement written for this project. */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of page titles for a ViewPager, one equal-width TextView per page. Tapping a title
 * selects its page; the selected title is drawn in the selected colour and underlined.
 */
public class TitlePageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public enum IndicatorStyle {
        None, Triangle, Underline
    }

    private ViewPager viewPager;
    private int currentItem;
    private int textColor = Color.GRAY;
    private int selectedColor = Color.BLACK;
    private boolean selectedBold;
    private IndicatorStyle footerIndicatorStyle = IndicatorStyle.None;
    private int footerColor;
    private float footerLineHeight;
    private int underlineLeft;
    private int underlineRight;

    public TitlePageIndicator(Context context) {
        this(context, null);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Builds one title per page of the pager's adapter and listens to its page changes. */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        removeAllViews();
        if (pager == null) {
            return;
        }
        pager.setOnPageChangeListener(this);
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position);
                }
            });
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        currentItem = pager.getCurrentItem();
        updateTitles();
    }

    /** Selects the page in the pager and in the indicator. */
    public void setCurrentItem(int item) {
        currentItem = item;
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        updateTitles();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentItem = position;
        updateTitles();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void setFooterIndicatorStyle(IndicatorStyle style) {
        footerIndicatorStyle = style;
    }

    public void setFooterColor(int color) {
        footerColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTitles();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        updateTitles();
    }

    public void setSelectedBold(boolean bold) {
        selectedBold = bold;
        updateTitles();
    }

    public void setFooterLineHeight(float height) {
        footerLineHeight = height;
    }

    public void setUnderlineWidth(int left, int right) {
        underlineLeft = left;
        underlineRight = right;
    }

    private void updateTitles() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = (TextView) getChildAt(i);
            boolean selected = i == currentItem;
            title.setTextColor(selected ? selectedColor : textColor);
            if (selected) {
                title.setPaintFlags(title.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                title.setPaintFlags(title.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            }
            title.setTypeface(selected && selectedBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
