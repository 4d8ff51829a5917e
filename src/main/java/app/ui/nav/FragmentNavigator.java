/*
 * Navigation contract for a host of BaseMultiFragment screens: title, back button visibility,
 * adding, removing, result requests and back.
 */
package app.ui.nav;

import com.velmero.painting.fragment.base.BaseMultiFragment;

public interface FragmentNavigator {
    void setTitle(String text);
    void setBackButton(boolean visible);
    void loadFragment(BaseMultiFragment fragment);
    void removeFragment(BaseMultiFragment fragment);
    void loadFragmentForResult(int requestCode, BaseMultiFragment fragment);
    void onBack();
}
