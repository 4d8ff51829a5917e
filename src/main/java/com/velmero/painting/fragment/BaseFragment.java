/*
 * Base for pages that load lazily. It records whether the page has been shown yet and whether it
 * is shown now, driven by setUserVisibleHint and onViewCreated, and calls onFragmentFirstVisible
 * once and then onFragmentVisibleChange for subclasses to hook. The flags are reset in onCreate
 * and onDestroy, and each resume hides the navigation and status bars.
 */
package com.velmero.painting.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    private static final String TAG = BaseFragment.class.getSimpleName();

    // 是否第一次可见
    private boolean isFirstVisible;
    // 控制View是否复用
    private boolean isReuseView;
    // Fragment显示状态
    private boolean isFragmentVisible;

    // Fragment根布局 View
    private View rootView;

    /**
     * 初始化相关变量
     */
    private void initVariable() {
        // Called from both onCreate and onDestroy, so an instance that is created again starts as
        // never shown.
        isFirstVisible = true;
        isFragmentVisible = false;
        rootView = null;
        isReuseView = true; // 默认复用View
    }

    public final void hideDecorView() {
        // The catch also absorbs the failure when getActivity() returns null, so a detached page
        // simply keeps its bars.
        try {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断Fragment是否可见
     */
    public boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
    }

    /**
     * 懒加载相关
     */
    public void onFragmentFirstVisible() {
        // 重写该方法，处理View第一次可见时的操作
    }

    public void onFragmentVisibleChange(boolean isVisible) {
        // 可重写该方法来处理Fragment显示/隐藏状态的变化
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        initVariable(); // 清理变量
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideDecorView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // 当Fragment的视图被创建时调用
        if (rootView == null) {
            // rootView is cleared only by initVariable, so a view recreated after onDestroyView
            // but before onDestroy skips this block and the hooks below.
            rootView = view;

            // 如果当前Fragment可见
            if (getUserVisibleHint()) {
                // A visible hint that arrived before the view existed was dropped by
                // setUserVisibleHint; this replays it once the view is there, with the
                // first-visible hook first.
                if (isFirstVisible) {
                    onFragmentFirstVisible();
                    isFirstVisible = false;
                }
                onFragmentVisibleChange(true);
                isFragmentVisible = true;
            }
        }
        // 根据复用标志位，决定传给父类的View
        super.onViewCreated(isReuseView ? rootView : view, savedInstanceState);
    }


    /**
     * 刷新界面，由子类重写
     */
    public void refresh() {
    }

    public void reuseView(boolean reuse) {
        isReuseView = reuse;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // 如果rootView为null，则直接返回
        if (rootView == null) {
            return;
        }

        // 如果是第一次可见且要将其设置为可见，则调用onFragmentFirstVisible方法
        if (isFirstVisible && isVisibleToUser) {
            // The first-visible hook always runs before the visible-change hook, so subclasses can
            // build views in one and fill them in the other.
            onFragmentFirstVisible();
            isFirstVisible = false;
        }

        // 如果Fragment变为可见状态
        if (isVisibleToUser) {
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
            return;
        }

        // 如果Fragment之前可见，现在变为不可见
        if (isFragmentVisible) {
            // A hidden hint reports a change only when the page was visible, so repeated false
            // hints fire nothing.
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }
}
