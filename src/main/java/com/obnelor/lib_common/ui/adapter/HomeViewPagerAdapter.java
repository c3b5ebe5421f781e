/*
 * Serves a list of fragments to a ViewPager by position.
 */
package com.obnelor.lib_common.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The home pages, one fragment each, in the order they were added.
 */
public class HomeViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public HomeViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Does not call notifyDataSetChanged, so add every page before the pager gets the adapter.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        // An index outside the list throws, as List.get does.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
