/*
 * Shows the user's page: a settings icon that opens SettingActivity and a tab strip bound to a
 * ViewPager whose pages come from MineTabAdapter. The layout is inflated in onCreateView but wired
 * only in onFragmentFirstVisible. Each time BaseFragment reports the page visible, it refreshes
 * whichever tab pages exist at positions 0 to 2. Building the view also preloads the "no_water"
 * reward video when it is not loaded yet.
 */
package com.velmero.painting.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.velmero.painting.R;
import com.velmero.painting.SettingActivity;
import com.velmero.painting.adapter.MineTabAdapter;
import com.google.android.material.tabs.TabLayout;

import app.media.AdManager;

public class MineFragment extends BaseFragment {
    public TabLayout mTabLayout;
    public ViewPager mViewPager;
    public MineTabAdapter mTabAdapter;

    public View btnSync;
    public View mInflate;
    public View parent;

    private static final int WHAT_SHOW_BUBBLE = 5;

    /**
     * The view parameter is unused; lookups go through mInflate, which onCreateView sets before
     * any visibility hook can run.
     */
    private void initView(View view) {
        parent = mInflate.findViewById(R.id.parent);
        mInflate.findViewById(R.id.setting_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SettingActivity.class);
                getContext().startActivity(intent);
            }
        });
        mViewPager = mInflate.findViewById(R.id.viewPager);
        mTabLayout = mInflate.findViewById(R.id.tabLayout);
        mTabAdapter = new MineTabAdapter(getChildFragmentManager(), getActivity());
        mViewPager.setAdapter(mTabAdapter);
        // Keeps up to three pages on each side alive, so tab fragments are not destroyed while
        // switching.
        mViewPager.setOffscreenPageLimit(3);
        mTabAdapter.notifyDataSetChanged();
        mTabLayout.setupWithViewPager(mViewPager);
        // Starts a preload only when no ad is already loaded for that key.
        if (!AdManager.isAdLoaded("no_water")) {
            AdManager.preloadRewardVideo(getActivity(), 0, true, "no_water");
        }
    }

    public static MineFragment newInstance(int index) {
        MineFragment fragment = new MineFragment();
        return fragment;
    }

    private Message obtainMsg(int what, int arg1) {
        // Message.obtain reuses a pooled message instead of allocating one.
        final Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        return msg;
    }

    public void hideSoftInputWindow() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // getActivity() must be non-null here, as getContext() must be for the service lookup.
            View focus = getActivity().getCurrentFocus();
            // 没有获得焦点的View时无需隐藏
            if (focus != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflate = inflater.inflate(R.layout.fragment_mine, container, false);
        return mInflate;
    }

    /**
     * 第一次可见时，重写该方法用于处理首次可见逻辑
     */
    @Override
    public void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // BaseFragment calls this before onFragmentVisibleChange(true), so mTabAdapter exists by
        // the time refresh runs on the first show.
        initView(mInflate);
    }

    /**
     * 当Fragment的可见性发生变化时调用
     *
     * @param isVisible 是否可见， true为可见， false为不可见
     */
    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            refresh();
        }
    }

    /**
     * 恢复Fragment时调用
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Before the first show mTabAdapter is null and refresh does nothing.
        if (mTabAdapter != null) {
            // getBaseFragment may return null for a page not created yet, so each position is
            // checked on its own.
            BaseFragment fragment1 = mTabAdapter.getBaseFragment(0);
            BaseFragment fragment2 = mTabAdapter.getBaseFragment(1);
            BaseFragment fragment3 = mTabAdapter.getBaseFragment(2);
            if (fragment1 != null) {
                fragment1.refresh();
            }
            if (fragment2 != null) {
                fragment2.refresh();
            }
            if (fragment3 != null) {
                fragment3.refresh();
            }
        }
    }
}
