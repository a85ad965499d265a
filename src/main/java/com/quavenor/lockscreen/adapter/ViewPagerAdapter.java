/*
 * Keeps three parallel lists, with one entry per page at the same index, and builds each page's
 * fragment by reflection when the pager asks for it.
 */
package com.quavenor.lockscreen.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages in the order they are added, each a new fragment of its class with its arguments.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private List<String> mTitles = new ArrayList<String>();
    private List<Class<? extends Fragment>> mClasses = new ArrayList<Class<? extends Fragment>>();
    private List<Bundle> mArgs = new ArrayList<Bundle>();

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addPager(String title, Class<? extends Fragment> fragmentClass, Bundle args) {
        mTitles.add(title);
        mClasses.add(fragmentClass);
        mArgs.add(args);
        // Tells the pager that getCount has grown.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // newInstance needs a public no-argument constructor; any failure is rethrown
            // unchecked, since getItem cannot throw checked exceptions.
            Fragment fragment = mClasses.get(position).newInstance();
            // The same Bundle is handed to every instance built for this page.
            fragment.setArguments(mArgs.get(position));
            return fragment;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
