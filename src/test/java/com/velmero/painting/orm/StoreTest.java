/*
 * Writes a favourite, a painting's progress and the asset counts through the box helpers. It then
 * closes the ObjectBox store, opens it again, and reads each value back through the freshly opened
 * store. The checks also cover an exact match on id, the in-progress list, and a query by status
 * that must miss.
 */
package com.velmero.painting.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.velmero.painting.item.CommonData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store behind favourites, progress and the user's assets (GameApplication opens it). */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Test
    public void favouriteProgressAndAssetsSurviveReopening() {
        CommonData picture = new CommonData();
        picture.setItemId("dc5c7001");
        UserFavoritesBox.addFavorites(picture);
        PaintingStatusItem progress = new PaintingStatusItem();
        progress.setItemId("dc5c7001");
        progress.setStatus("inprogress");
        progress.setPercent(40);
        progress.setFilledIds("1,2,");
        OilPaintDBHelper.savePaintingItem(progress);
        // The hint count is read first because it may not start at zero. updateHint adds 5, which
        // the later hints + 5 check relies on.
        int hints = UserAssetsBox.getUserAssets().getHint();
        UserAssetsBox.updateHint(5);
        UserAssetsBox.updateDiamond(2);

        ObjectBox.get().close();
        ObjectBox.init(RuntimeEnvironment.getApplication());

        assertNotNull(UserFavoritesBox.getUserFavorite("dc5c7001"));
        // an id is matched whole, not as a part of another
        assertNull(UserFavoritesBox.getUserFavorite("c5c7"));
        PaintingStatusItem saved = OilPaintDBHelper.queryPaintingItem("dc5c7001");
        assertEquals(40, saved.getPercent());
        assertEquals("1,2,", saved.getFilledIds());
        assertEquals(1, OilPaintDBHelper.getInProgressList().size());
        // Queried as completed, the in-progress item is not found, so the status is part of the
        // match.
        assertNull(OilPaintDBHelper.queryPaintingItem("completed", "dc5c7001"));
        assertEquals(hints + 5, UserAssetsBox.getUserAssets().getHint());
        assertEquals(2, UserAssetsBox.getDiamond());
    }
}
