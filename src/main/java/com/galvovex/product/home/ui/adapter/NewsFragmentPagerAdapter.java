package com.galvovex.product.home.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of column fragments with their titles. The lists can be replaced (update/updateData);
 * the pager then drops the old pages and builds the new ones.
 */
public class NewsFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private Fragment primary;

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

    /** A dropped page is made again as a new fragment of its class and arguments, as getItem must. */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        int index = fragments.indexOf(object);
        if (index >= 0) {
            try {
                Fragment page = (Fragment) object.getClass().newInstance();
                page.setArguments(((Fragment) object).getArguments());
                fragments.set(index, page);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        primary = (Fragment) object;
    }

    /** A page made again restores its saved user-visible hint (false) on commit: the shown page gets true back. */
    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        if (primary != null && primary.isAdded() && !primary.getUserVisibleHint()) {
            primary.setUserVisibleHint(true);
        }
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
