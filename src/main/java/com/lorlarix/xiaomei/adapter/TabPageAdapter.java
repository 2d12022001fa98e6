package com.lorlarix.xiaomei.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorlarix.xiaomei.views.fragment.BaseFragment;

import java.util.List;

/**
 * Pages of the main screen. FragmentPagerAdapter keeps each fragment instance, which caches its
 * view and registers its listeners only once.
 */
public class TabPageAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;

    public TabPageAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }
}
