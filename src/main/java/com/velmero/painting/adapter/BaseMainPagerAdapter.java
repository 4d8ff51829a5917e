/*
 * Base for a fragment pager whose subclasses give an icon, a click listener and a text resource
 * for each page index. It keeps the ViewPager it drives, reads and moves that pager's current
 * page, and, when given a tab view, hands itself to that view through setPagerAdapter.
 */
package com.velmero.painting.adapter;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.painting.ui.MainTabView;

abstract public class BaseMainPagerAdapter extends FragmentPagerAdapter {

    private MainTabView mMainNavigationView;
    private final ViewPager mViewPager;

    public BaseMainPagerAdapter(FragmentManager fm, ViewPager pager) {
        super(fm);
        mViewPager = pager;
    }

    abstract public int getIcon(int index);

    abstract public View.OnClickListener getListener(int index);

    abstract public int getText(int index);

    public int getCurItem() {
        return mViewPager.getCurrentItem();
    }

    public void select(int pos) {
        // Moves with smooth scrolling; this happens whether or not a tab view has been attached.
        mViewPager.setCurrentItem(pos, true);

        if (mMainNavigationView != null){
            try {
                // always fails; the error is only logged
                throw null;
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void setMainNavigationView(MainTabView mainNavigationView) {
        // A null view is ignored, so a view attached earlier stays attached.
        if (mainNavigationView != null) {
            mMainNavigationView = mainNavigationView;
            mMainNavigationView.setPagerAdapter(this);
        }
    }

}
