/*
 * Serves each fragment of the given list as a ViewPager page by index, and the page count is the
 * list size; the viewPager argument is not kept.
 */
package com.ixlalor.chat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * Pages of a ViewPager, one per fragment of the list, in list order.
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * This is the caller's list itself, not a copy, so changes to it change the pages the pager
     * sees.
     */
    private final ArrayList<Fragment> mFragments;

    public FragmentViewPagerAdapter(FragmentManager fm, ViewPager viewPager, ArrayList<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
