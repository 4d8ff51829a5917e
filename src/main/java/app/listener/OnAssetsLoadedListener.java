/*
 * Callback interface that receives an integer type and a list of asset items.
 */
package app.listener;

import com.velmero.painting.sign.AssetsItem;

import java.util.List;

public interface OnAssetsLoadedListener {
    void onAssetsLoaded(int type, List<AssetsItem> assets);
}
