/*
 * Linear tab bar whose tab positions 0 to 3 map to string keys in a static map, filled once when
 * the class loads; setPagerAdapter stores the adapter and removes all child views.
 */
package app.painting.ui;

import android.widget.LinearLayout;

import com.velmero.painting.adapter.BaseMainPagerAdapter;

import java.util.HashMap;
import java.util.Map;

public class MainTabView extends LinearLayout {
    /**
     * Keys are tab positions and values are name keys; for example, position 2 maps to
     * "tab_daily".
     */
    public static final Map<Integer, String> TAB_NAMES;
    public BaseMainPagerAdapter pagerAdapter;

    static {
        HashMap hashMap = new HashMap();
        TAB_NAMES = hashMap;
        hashMap.put(0, "tab_lib");
        TAB_NAMES.put(1, "tab_explorer");
        TAB_NAMES.put(2, "tab_daily");
        TAB_NAMES.put(3, "tab_my_art");
    }

    public void setPagerAdapter(BaseMainPagerAdapter baseMainPagerAdapter) {
        this.pagerAdapter = baseMainPagerAdapter;
        removeAllViews();
        throw null;
    }

    protected MainTabView() {
        super(null);
    }
}
