/*
 * Builds the library page: a grid of other apps, a list of paintings from the first category, a
 * pulsing go button and a shop button. onCreateView inflates the layout and runs initView at once.
 * That fills the other-apps grid from the bundled 3.json right away and again when the network
 * answer arrives; filter reorders the list and passes it to MoreProvider. The banner and go
 * buttons open the VIP purchase dialog and the shop button opens the shop dialog; both can lead to
 * updatePayBanner, which hides the shop button for VIP users. onResume reloads the painting list
 * when UIRefreshContainer reports UI 1.
 */
package com.velmero.painting.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.velmero.painting.R;
import com.velmero.painting.adapter.PaintCategoryListAdapter;
import com.velmero.painting.adapter.SpacesItemDecoration;
import com.velmero.painting.http.RequestClientFactory;
import com.velmero.painting.item.CategoryData;
import com.velmero.painting.item.MoreData;
import com.velmero.painting.item.MoreProvider;
import com.velmero.painting.item.UIModify;
import com.velmero.painting.item.UIRefreshContainer;

import app.painting.ui.adapter.MoreDataAdapter;
import app.painting.ui.dialogs.BaseFullscreenDialog;
import app.painting.ui.dialogs.VipPurchaseDialog;
import app.shop.ShopDialog;
import app.listener.Refreshable;
import app.media.AppUtil;
import app.media.EventLogger;
import app.media.PrefUtil;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LibFragment extends BaseFragment implements View.OnClickListener {

    private GridView mGridView;
    private View mInflate;
    private ImageView btnBanner, btnGo;
    private RecyclerView mRecycleView;
    private PaintCategoryListAdapter mPaintCategoryListAdapter;
    private MoreDataAdapter moreGridAdapter;
    private AnimatorSet animatorSet;


    /**
     * Drops this app's own entry, then orders the rest as tag 1 first, tag 2 next and all other
     * tags last, keeping input order within each group.
     */
    private List<MoreData> filter(List<MoreData> moreData, boolean local) {
        List<MoreData> choiceApps = new ArrayList<>();
        List<MoreData> newApps = new ArrayList<>();
        List<MoreData> otherApps = new ArrayList<>();
        String packageName = "";
        try {
            packageName = getContext().getPackageName();
        } catch (Exception ignored) {
        }
        for (MoreData data : moreData) {
            // packageName is the receiver, so an entry with a null package name is simply kept.
            if (packageName.equals(data.getPackageName())) {
                continue;
            }
            //1 new
            if (data.getTag() == 2) {
                choiceApps.add(data);
            } else if (data.getTag() == 1) {
                newApps.add(data);
            } else {
                otherApps.add(data);
            }
        }
        // Only the network result touches the stored count; the bundled list never posts an event.
        if (!local) {
            // The product counts the whole input list, own entry included. For example, 3 new apps
            // in a list of 20 gives 60; a later fetch with 4 of 20 gives 80, which differs from
            // the stored 60 and posts UIModify(1001, 4).
            int newMore = newApps.size() * moreData.size();
            int savedNewMore = PrefUtil.getInt(getContext(), "sp:new:more", 0);
            if (newMore != savedNewMore) {
                PrefUtil.putInt(getContext(), "sp:new:more", newMore);
                EventBus.getDefault().post(new UIModify(1001, newApps.size()));
            }
        }

        List<MoreData> newList = new ArrayList<>();
        newList.addAll(newApps);
        newList.addAll(choiceApps);
        newList.addAll(otherApps);
        // MoreProvider is initialized again with the reordered list, replacing the raw list the
        // callers passed it, so it matches the grid's order.
        MoreProvider.Instance().init(newList);
        return newList;
    }

    /**
     * 查找View
     */
    private void findViewsBindListeners() {
        btnBanner = mInflate.findViewById(R.id.btn_banner);
        btnGo = mInflate.findViewById(R.id.btn_go);
        // startAnim animates btnGo, so it must run after btnGo is looked up.
        startAnim();
        btnBanner.setOnClickListener(this);
        btnGo.setOnClickListener(this);
        mInflate.findViewById(R.id.bt_shop).setOnClickListener(this);
    }

    private void initAllList() {
        mRecycleView = mInflate.findViewById(R.id.lists);
        List<CategoryData.Category> categories = CategoryData.Instance().getCategories();
        // With no categories the method returns before an adapter exists, so refresh later does
        // nothing and updatePayBanner is not called from here.
        if (categories.size() < 1) {
            return;
        }
        categories = categories.subList(0, 1);
        // Only the first category is shown, in two columns, or three on tablets.
        int columns = 2;
        if (EventLogger.isTablet(getContext())) {
            columns++;
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), columns);
        mRecycleView.setLayoutManager(gridLayoutManager);
        mRecycleView.setItemAnimator(null);
        // Screen width minus 6 dp and 10 dp per column, split evenly. On a 1080 px screen where
        // dpToPx gives 18 and 30, two columns give (1080 − 18 − 60) / 2 = 501 px.
        int itemWidth = (AppUtil.getScreenWidth(getActivity()) - AppUtil.dpToPx(getContext(), 6.0F) - AppUtil.dpToPx(getContext(), 10.0F) * columns) / columns;
        mPaintCategoryListAdapter = new PaintCategoryListAdapter(getActivity(), itemWidth);
        // Stable ids let the list keep item views across the full notifyDataSetChanged calls used
        // here and in refresh.
        mPaintCategoryListAdapter.setHasStableIds(true);
        mRecycleView.setAdapter(mPaintCategoryListAdapter);
        mRecycleView.addItemDecoration(new SpacesItemDecoration(AppUtil.dpToPx(getContext(), 5.0F)));

        mPaintCategoryListAdapter.setPaintItemList(categories.get(0).getDatas());
        mPaintCategoryListAdapter.notifyDataSetChanged();
        updatePayBanner();
    }

    private void initMoreGrid() {
        mGridView = mInflate.findViewById(R.id.gridview);
        moreGridAdapter = new MoreDataAdapter(getContext());
        moreGridAdapter.listener = new MoreAppListener(this);
        mGridView.setAdapter(moreGridAdapter);

        // The request is sent first, but the bundled asset below fills the grid straight away. The
        // network list replaces it when success runs, and on failure the asset data stays.
        RequestClientFactory.get(RequestClientFactory.URL_MORE, new RequestClientFactory.StringListener() {
            @Override
            public void success(String content) {
                // MoreProvider gets the raw network list even when the page has gone; filter
                // reorders it only when the grid is updated.
                List<MoreData> moreData = JSON.parseArray(content, MoreData.class);
                MoreProvider.Instance().init(moreData);
                // The grid is left alone once the page has left its activity, whether before the
                // answer came or before the UI thread ran it.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        moreGridAdapter.setMoreData(filter(moreData, false));
                        updateMoreGrid();
                    }
                });
            }

            @Override
            public void failed(int responseCode, String errorMsg) {

            }
        });

        // local is true here, so the bundled list never changes the stored new-app count.
        List<MoreData> moreData = JSON.parseArray(AppUtil.readAsset(getContext(), "3.json"), MoreData.class);
        MoreProvider.Instance().init(moreData);
        moreGridAdapter.setMoreData(filter(moreData, true));
        updateMoreGrid();
    }

    private void initView() {
        initMoreGrid();
        initAllList();
        findViewsBindListeners();
    }

    /**
     * Handed to the other-apps grid, which opens MoreAppDialog over the host's activity.
     */
    public static class MoreAppListener implements Refreshable {
        public final LibFragment host;

        public MoreAppListener(LibFragment host) {
            this.host = host;
        }
    }

    /**
     * index is not used; every call returns a plain instance without arguments.
     */
    public static LibFragment newInstance(int index) {
        LibFragment fragment = new LibFragment();
        return fragment;
    }

    private void startAnim() {
        // Each 6 s cycle has 17 steps. The button pulses three times over the first 8 steps and
        // then holds still. Both axes repeat until the view is destroyed.
        animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(btnGo, "scaleX", 1.0f, 1.2f, 1.0f, 1.0f, 1.2f, 1.0f, 1.0f, 1.2f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(btnGo, "scaleY", 1.0f, 1.2f, 1.0f, 1.0f, 1.2f, 1.0f, 1.0f, 1.2f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        // The set's duration is applied to both child animators, so each pass of the 17 steps
        // takes 6 s. Because the children repeat forever, the set never ends on its own.
        animatorSet.setDuration(6 * 1000);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
    }

    private void updateMoreGrid() {
        moreGridAdapter.notifyDataSetChanged();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int count = moreGridAdapter.getCount();
        // Items are laid out in two rows, so columns is count / 2 rounded up; for example, 7 items
        // give 4 columns.
        int columns = count % 2 == 0 ? count / 2 : count / 2 + 1;
        //定义GridView 整体的宽度
        int itemWidth = dm.widthPixels - 150;
        // Each column gets a third of (screen width − 150). On a 1080 px screen with 7 items this
        // is (930 × 4) / 3 = 1240 px, wider than the screen.
        int totalWidth = itemWidth * columns / 3;
        //设置新的布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params);
        // Columns are (width − 430) / 3 wide, which is 216 px on a 1080 px screen, and NO_STRETCH
        // keeps them at that size.
        mGridView.setColumnWidth((dm.widthPixels - 430) / 3);
        mGridView.setStretchMode(GridView.NO_STRETCH);
        // Up to three items sit in a single row instead of two.
        if (count <= 3) {
            mGridView.setNumColumns(count);
        } else {
            mGridView.setNumColumns(columns);
        }
    }

    /**
     * 监听事件处理重写该方法
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_banner:
            case R.id.btn_go: {
                VipPurchaseDialog vipPurchaseDialog = new VipPurchaseDialog(getActivity());
                vipPurchaseDialog.resultListener = new BaseFullscreenDialog.OnResultListener() {
                    @Override
                    public void onResult(int code, Object obj) {
                        // Only result code 0 reloads the list and updates the shop button; other
                        // codes leave the page as it is.
                        if (code == 0) {
                            LibFragment.this.refresh();
                            LibFragment.this.updatePayBanner();
                        }
                    }
                };
                vipPurchaseDialog.show();
                break;
            }
            case R.id.bt_shop: {
                // As from the unlock dialog; a bought VIP hides the button.
                ShopDialog shopDialog = new ShopDialog(getActivity());
                shopDialog.setCancelable(true);
                shopDialog.listener = new ShopDialog.ResultListener() {
                    @Override
                    public void onResult(int code, String message) {
                        // The shop button is checked again whatever code the shop dialog returns.
                        LibFragment.this.updatePayBanner();
                    }
                };
                shopDialog.show();
                break;
            }
            default:
                break;
        }
    }

    /**
     * fragment创建时调用
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 创建view时调用
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflate = inflater.inflate(R.layout.fragment_lib, container, false);
        // initView runs with every new view, so the grid, list, animation and request are rebuilt
        // each time rather than through BaseFragment's first-visible hook.
        initView();
        return mInflate;
    }

    /**
     * fragment销毁时调用
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * view销毁调用
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The button's pulse ends with its view; onCreateView starts a new one.
        animatorSet.cancel();
        if (mPaintCategoryListAdapter != null) {
            // With the adapter gone, refresh skips the list until onCreateView builds a new one.
            mPaintCategoryListAdapter = null;
        }
    }

    /**
     * fragment激活时调用
     */
    @Override
    public void onResume() {
        super.onResume();
        // The list reloads on resume only when UIRefreshContainer reports UI 1; refresh applies
        // the hide-coloured filter again.
        if (UIRefreshContainer.get().hasUI(1)) {
            refresh();
        }
    }

    /**
     * fragment非激活时调用
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 刷新方法重写该方法
     */
    @Override
    public void refresh() {
        super.refresh();
        AppUtil.logMessage("LibFragment refresh");
        // The adapter exists only after initAllList found at least one category; the first
        // category is then read again from CategoryData.
        if (mPaintCategoryListAdapter != null) {
            List<CategoryData.Category> categories = CategoryData.Instance().getCategories();
            categories = categories.subList(0, 1);
            mPaintCategoryListAdapter.setPaintItemList(categories.get(0).getDatas());
            mPaintCategoryListAdapter.notifyDataSetChanged();
        }
    }

    public void updatePayBanner() {
        // Reads from mInflate, so it needs the inflated view; it runs from initAllList and from
        // the dialog results.
        if (AppUtil.isVip(getContext())) {
            mInflate.findViewById(R.id.bt_shop).setVisibility(View.GONE);
        } else {
            mInflate.findViewById(R.id.bt_shop).setVisibility(View.VISIBLE);
        }
    }
}
