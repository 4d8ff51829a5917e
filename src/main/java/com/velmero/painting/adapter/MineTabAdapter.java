package com.velmero.painting.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velmero.painting.R;
import com.velmero.painting.fragment.BaseFragment;
import com.velmero.painting.fragment.MineTabListFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Three fixed tabs (store, mine, history). The count equals the number of titles, kept in
 * insertion order.
 */
public class MineTabAdapter extends FragmentStatePagerAdapter {
    private final Activity activity;

    public MineTabAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        this.activity = activity;

        titleMapping.put(0, activity.getResources().getString(R.string.text_store));
        titleMapping.put(1, activity.getResources().getString(R.string.mine));
        titleMapping.put(2, activity.getResources().getString(R.string.text_history));
    }

    @Override
    public int getCount() {
        return titleMapping.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Looks up by identity among the stored fragments and gives the position it is stored
        // under. One that is not stored gives POSITION_UNCHANGED.
        int index = mFragmentArray.indexOfValue(object);
        return index < 0 ? POSITION_UNCHANGED : mFragmentArray.keyAt(index);
    }

    private final SparseArray<Object> mFragmentArray = new SparseArray<>();
    private final List<Object> mFragmentList = new ArrayList<>();
    private final Map<Integer, String> titleMapping = new LinkedHashMap<>();

    @Override
    public CharSequence getPageTitle(int position) {
        String title = this.titleMapping.get(position);
        // The title is padded with a space on each side.
        SpannableStringBuilder builder = new SpannableStringBuilder(" "+title+" ");
        return builder;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment mFragment = (Fragment) super.instantiateItem(container, position);
        // At most three recently instantiated fragments are tracked. When a fourth arrives, the
        // oldest is dropped; its view is left to the fragment manager.
        if (mFragmentList.size() >= 3) {
            mFragmentList.remove(0);
        }
        mFragmentList.add(mFragment);
        return mFragment;
    }


    /**
     * Returns null for a position whose fragment was never created or has been destroyed.
     */
    public BaseFragment getBaseFragment(int position) {
        return ((BaseFragment) this.mFragmentArray.get(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // The fragment manager destroys the removed fragment. Dropping the entry makes
        // getBaseFragment return null for that position.
        if(mFragmentArray.get(position) != null){
            this.mFragmentArray.remove(position);
        }
    }

    public void clearFragments(){
        for (Object obj: mFragmentList){
            // Those also in the array get theirs from the loop below.
            if (obj instanceof Fragment && mFragmentArray.indexOfValue(obj) < 0){
                ((Fragment)obj).onDestroyView();
            }
        }
        mFragmentList.clear();

        int size = this.mFragmentArray.size();
        for (int i = 0; i < size; ++i) {
            Object obj = this.mFragmentArray.valueAt(i);
            if (obj instanceof MineTabListFragment){
                ((MineTabListFragment) obj).onDestroyView();
            }
        }
        mFragmentArray.clear();

    }

    @NonNull
    @Override
    public BaseFragment getItem(int position) {
        // Each new fragment is recorded under its position, and append replaces any fragment
        // already stored for that key.
        MineTabListFragment fragment = MineTabListFragment.newInstance(position);
        this.mFragmentArray.append(position, fragment);
        return fragment;
    }
}
