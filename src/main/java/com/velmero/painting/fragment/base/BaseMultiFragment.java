package com.velmero.painting.fragment.base;

import com.velmero.painting.fragment.BaseFragment;

/**
 * A screen that an app.ui.nav.FragmentNavigator host loads and removes.
 */
public class BaseMultiFragment extends BaseFragment {
}
