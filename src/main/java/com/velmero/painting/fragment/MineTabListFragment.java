/*
 * Shows one tab of the user's page as a grid. The index argument picks in-progress paintings (0),
 * favourites (2) or completed paintings (any other index). The grid and both adapters are built on
 * the first show, and the matching list is loaded then, on every refresh, and on resume when
 * UIRefreshContainer reports UI 3.
 */
package com.velmero.painting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.velmero.painting.R;
import com.velmero.painting.adapter.MineTabListAdapter;
import com.velmero.painting.adapter.PaintCategoryListAdapter;
import com.velmero.painting.adapter.SpacesItemDecoration;
import com.velmero.painting.item.CommonData;
import com.velmero.painting.item.UIRefreshContainer;
import com.velmero.painting.orm.OilPaintDBHelper;
import com.velmero.painting.orm.PaintingStatusItem;
import com.velmero.painting.orm.UserFavoritesBox;
import com.velmero.painting.widget.ArtRecycleView;

import app.media.AppUtil;
import app.media.EventLogger;

import java.util.List;

public class MineTabListFragment extends BaseFragment {
    private ArtRecycleView mWorkList;
    public View inflate;
    private MineTabListAdapter mTabListAdapter;
    private int mTabIndex = 0;
    private PaintCategoryListAdapter mFavAdapter;

    private List<PaintingStatusItem> getWorkList(int tab) {
        List<PaintingStatusItem> list;
        // Index 2 never reaches here, since updateListData loads favourites separately.
        if (tab == 0) {
            list = OilPaintDBHelper.getInProgressList();
        } else {
            list = OilPaintDBHelper.getCompletedList();
        }
        return list;
    }

    private void initView(View inflate) {
        mWorkList = inflate.findViewById(R.id.work_list);
        int columns = 2;
        if (EventLogger.isTablet(getContext())) {
            columns++;
        }
        mWorkList.setItemAnimator(null);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), columns);
        mWorkList.setLayoutManager(gridLayoutManager);
        mWorkList.setEmptyView(inflate.findViewById(R.id.empty_view_1));
        // Same width rule as the library list: screen width minus 6 dp and 10 dp per column, split
        // evenly over 2 columns, or 3 on tablets.
        int itemWidth = (AppUtil.getScreenWidth(getActivity()) - AppUtil.dpToPx(getContext(), 6.0F) - AppUtil.dpToPx(getContext(), 10.0F) * columns) / columns;
        int padding = AppUtil.dpToPx(getContext(), 5.0F);
        mWorkList.addItemDecoration(new SpacesItemDecoration(padding));
        // The adapter is told whether it shows the in-progress tab.
        mTabListAdapter = new MineTabListAdapter(getActivity(), itemWidth, mTabIndex == 0);
        mTabListAdapter.setHasStableIds(true);
        // The favourites adapter is made for every tab but attached only for index 2.
        mFavAdapter = new PaintCategoryListAdapter(getActivity(), itemWidth);
        mWorkList.setAdapter(mTabListAdapter);
        mTabListAdapter.notifyDataSetChanged();
    }

    public static MineTabListFragment newInstance(int index) {
        MineTabListFragment fragment = new MineTabListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void updateListData() {
        // mWorkList stays null until the first show, so a refresh or resume before then loads
        // nothing.
        if (mWorkList == null) {
            return;
        }
        if (mTabIndex == 2) {
            // setAdapter runs on every load, swapping the work adapter set in initView for the
            // favourites adapter on tab 2.
            List<CommonData> userFavorites = UserFavoritesBox.getUserFavorites();
            mFavAdapter.setPaintItemList(userFavorites);
            mFavAdapter.notifyDataSetChanged();
            mWorkList.setAdapter(mFavAdapter);
        } else {
            List<PaintingStatusItem> list = getWorkList(mTabIndex);
            mTabListAdapter.setItems(list);
            mTabListAdapter.notifyDataSetChanged();
            mWorkList.setAdapter(mTabListAdapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_mine_list, container, false);
        // Arguments come from newInstance; an instance made without them has no index bundle to
        // read.
        mTabIndex = getArguments().getInt("index");
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 第一次可见时，重写该方法用于处理首次可见逻辑
     */
    @Override
    public void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // initView must run first, since updateListData returns early while mWorkList is null.
        initView(inflate);
        updateListData();
    }

    /**
     * 当Fragment的可见性发生变化时调用
     *
     * @param isVisible 是否可见， true为可见， false为不可见
     */
    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
    }

    /**
     * 恢复Fragment时调用
     */
    @Override
    public void onResume() {
        super.onResume();
        // Resume reloads only when UI 3 is flagged; other resumes keep the current list.
        if (UIRefreshContainer.get().hasUI(3)) {
            updateListData();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Reloads from the database or the favourites box each time, with no check for changes.
        updateListData();
    }
}
