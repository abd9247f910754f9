// Replacement for the maker's common Android library (outside code that can't be had): pager
// adapter over a list of tab fragments, written from its callers.
package com.hb.common.android.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per added fragment, in the order addTab was called.
 */
public class FragmentTabManager extends FragmentPagerAdapter {

    private List<Fragment> tabData = new ArrayList<Fragment>();

    public FragmentTabManager(FragmentManager fm) {
        super(fm);
    }

    public void addTab(Fragment fragment) {
        tabData.add(fragment);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return tabData.get(position);
    }

    @Override
    public int getCount() {
        return tabData.size();
    }

    public List<Fragment> getTabData() {
        return tabData;
    }
}
