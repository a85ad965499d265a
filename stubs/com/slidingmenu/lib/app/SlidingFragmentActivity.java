/* Stand-in for the customised sliding-menu library (not served): a small working replacement written for this project. */
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.slidingmenu.lib.SlidingMenu;

/**
 * A SherlockFragmentActivity whose content view is a SlidingMenu: setContentView puts the view
 * into the menu's content, and setBehindContentView sets the left menu.
 */
public class SlidingFragmentActivity extends SherlockFragmentActivity {

    private SlidingMenu slidingMenu;
    private boolean menuAttached;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        attachMenu();
        super.onPostCreate(savedInstanceState);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void setBehindContentView(View view) {
        slidingMenu.setMenu(view);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    @Override
    public void setContentView(View view) {
        slidingMenu.setContent(view);
        attachMenu();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        setContentView(view);
    }

    private void attachMenu() {
        if (!menuAttached) {
            menuAttached = true;
            super.setContentView(slidingMenu);
        }
    }
}
