package com.galvovex.product.home.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of column fragments with their titles. The lists can be replaced (update/updateData);
 * the pager then drops the old pages and builds the new ones.
 */
public class NewsFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public NewsFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        setLists(fragments, titles);
    }

    public void update(List<Fragment> fragments, List<String> titles) {
        setLists(fragments, titles);
        notifyDataSetChanged();
    }

    public void updateData(List<Fragment> fragments, List<String> titles) {
        update(fragments, titles);
    }

    private void setLists(List<Fragment> fragments, List<String> titles) {
        this.fragments = fragments != null ? fragments : new ArrayList<Fragment>();
        this.titles = titles != null ? titles : new ArrayList<String>();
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
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.size() ? titles.get(position) : "";
    }
}
