/*
 * Builds its two fragments once, together with the adapter, and serves them by position, so
 * getCount is the array length.
 */
package com.bralerix.plugin.themestore.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bralerix.plugin.themestore.fragment.ThemeListFragment;
import com.bralerix.plugin.themestore.fragment.ThemeStoreFragment;

/**
 * The store's two pages, kept for the adapter's life: themes, then launcher recommendations.
 */
public class ThemeStorePagerAdapter extends FragmentPagerAdapter {
    /**
     * Position 0 is ThemeStoreFragment and position 1 is ThemeListFragment built with argument 1.
     */
    private final Fragment[] fragments = {ThemeStoreFragment.newInstance(), ThemeListFragment.newInstance(1)};

    public ThemeStorePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
