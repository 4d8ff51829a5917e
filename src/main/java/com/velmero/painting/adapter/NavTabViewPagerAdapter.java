/*
 * Backs a three-page pager holding the library, mine and more fragments at positions 0, 1 and 2,
 * all created once in the constructor. It records whichever fragment the pager makes primary, so
 * callers can reach the visible page through getCurrentFragment.
 */
package com.velmero.painting.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velmero.painting.fragment.BaseFragment;
import com.velmero.painting.fragment.LibFragment;
import com.velmero.painting.fragment.MineFragment;
import com.velmero.painting.fragment.MoreFragment;

import java.util.ArrayList;

public class NavTabViewPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<BaseFragment> fragments = new ArrayList<>();
    private BaseFragment currentFragment;

    public NavTabViewPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.clear();
        fragments.add(LibFragment.newInstance(0));
        fragments.add(MineFragment.newInstance(1));
        fragments.add(MoreFragment.newInstance(2));
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Returns null until the pager first calls setPrimaryItem.
     */
    public BaseFragment getCurrentFragment() {
        return this.currentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast holds because getItem only hands out entries of fragments, which are all
        // BaseFragment instances.
        if (getCurrentFragment() != object)  //选中的fragment
            this.currentFragment = ((BaseFragment) object);
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public BaseFragment getItem(int position) {
        return fragments.get(position);
    }
}
