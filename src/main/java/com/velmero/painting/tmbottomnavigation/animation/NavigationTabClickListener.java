/*
 * Click listener bound to one tab index that forwards each click to BottomNavigation.clickTab with
 * true as the second argument.
 */
package com.velmero.painting.tmbottomnavigation.animation;

import android.view.View;

import com.velmero.painting.tmbottomnavigation.BottomNavigation;

/**
 * Click listener class
 */
public class NavigationTabClickListener implements View.OnClickListener {

    public final BottomNavigation navigation;
    public final int index;

    /**
     * Default constructor
     *
     * @param navigation navigation
     * @param index      index
     */
    public NavigationTabClickListener(BottomNavigation navigation, int index) {
        // The index is fixed at construction, so each tab view needs its own listener.
        this.navigation = navigation;
        this.index = index;
    }

    @Override
    public void onClick(View view) {

        navigation.clickTab(index, true);
    }
}
