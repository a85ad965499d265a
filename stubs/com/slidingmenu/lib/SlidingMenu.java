/* Stand-in for the customised sliding-menu library (not served): a small working replacement written for this project. */
package com.slidingmenu.lib;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the content and a left and a right menu. A menu is shown at its width on its side over
 * the content when opened, and is GONE otherwise. No sliding or touch handling.
 */
public class SlidingMenu extends FrameLayout {

    private final FrameLayout contentFrame;
    private final FrameLayout menuFrame;
    private final FrameLayout secondaryFrame;

    private boolean leftMenuEnable;
    private boolean rightMenuEnable;
    private boolean fadeEnabled;
    private int touchModeAbove;
    private int shadowDrawable;
    private int secondaryShadowDrawable;
    private int shadowWidth;
    private int mode;
    private ViewPager viewPager;

    public SlidingMenu(Context context) {
        super(context);
        contentFrame = new FrameLayout(context);
        menuFrame = new FrameLayout(context);
        secondaryFrame = new FrameLayout(context);
        menuFrame.setVisibility(View.GONE);
        secondaryFrame.setVisibility(View.GONE);
        // Menus take the touches on their side instead of the content below.
        menuFrame.setClickable(true);
        secondaryFrame.setClickable(true);
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        addView(secondaryFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
    }

    public void setContent(View view) {
        setChild(contentFrame, view);
    }

    /** Sets the left menu. */
    public void setMenu(View view) {
        setChild(menuFrame, view);
    }

    /** Sets the right menu. */
    public void setSecondaryMenu(View view) {
        setChild(secondaryFrame, view);
    }

    public void setBehindWidth(int width) {
        setWidth(menuFrame, width);
    }

    public void setSecondaryBehindWidth(int width) {
        setWidth(secondaryFrame, width);
    }

    /** Opens or closes the left menu; does nothing unless the left menu is enabled. */
    public void toggle() {
        if (!leftMenuEnable) {
            return;
        }
        toggle(menuFrame, secondaryFrame);
    }

    /** Opens or closes the right menu. */
    public void toggleSecondary() {
        toggle(secondaryFrame, menuFrame);
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = resId;
    }

    public void setSecondaryShadowDrawable(int resId) {
        secondaryShadowDrawable = resId;
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLeftMenuEnable(boolean enable) {
        leftMenuEnable = enable;
    }

    public void setRightMenuEnable(boolean enable) {
        rightMenuEnable = enable;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    private static void toggle(View open, View other) {
        if (open.getVisibility() == View.VISIBLE) {
            open.setVisibility(View.GONE);
        } else {
            other.setVisibility(View.GONE);
            open.setVisibility(View.VISIBLE);
        }
    }

    private static void setChild(FrameLayout frame, View view) {
        frame.removeAllViews();
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getLayoutParams() != null) {
            frame.addView(view);
        } else {
            frame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private static void setWidth(FrameLayout frame, int width) {
        ViewGroup.LayoutParams lp = frame.getLayoutParams();
        lp.width = width;
        frame.setLayoutParams(lp);
    }
}
