package com.velmero.painting.orm;

import io.objectbox.Property;

import java.util.HashMap;
import java.util.List;

/**
 * The pictures' progress rows (PaintingStatusItem), one per item id.
 */
public class OilPaintDBHelper {

    /**
     * The row of the item, or null when it has none.
     */
    public static PaintingStatusItem queryPaintingItem(String itemId) {
        HashMap<Property, Object> map = new HashMap<>();
        map.put(PaintingStatusItem_.itemId, itemId);
        return first(ObjectBox.getListByCondition(PaintingStatusItem.class, map));
    }

    /**
     * The row of the item only while it has this status, else null.
     */
    public static PaintingStatusItem queryPaintingItem(String status, String itemId) {
        HashMap<Property, Object> map = new HashMap<>();
        map.put(PaintingStatusItem_.status, status);
        map.put(PaintingStatusItem_.itemId, itemId);
        return first(ObjectBox.getListByCondition(PaintingStatusItem.class, map));
    }

    public static List<PaintingStatusItem> getInProgressList() {
        return getListByStatus("inprogress");
    }

    public static List<PaintingStatusItem> getCompletedList() {
        return getListByStatus("completed");
    }

    private static List<PaintingStatusItem> getListByStatus(String status) {
        HashMap<Property, Object> map = new HashMap<>();
        map.put(PaintingStatusItem_.status, status);
        return ObjectBox.getListByCondition(PaintingStatusItem.class, map);
    }

    private static PaintingStatusItem first(List<PaintingStatusItem> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Inserts the row, or updates it when it came from a query.
     */
    public static void savePaintingItem(PaintingStatusItem item) {
        ObjectBox.putData(PaintingStatusItem.class, item);
    }

    /**
     * Records where the picture was exported.
     */
    public static void updatePaintingItem(String itemId, String savePath) {
        PaintingStatusItem item = queryPaintingItem(itemId);
        if (item != null) {
            item.setSavePath(savePath);
            savePaintingItem(item);
        }
    }

    public static void deletePaintingItem(String itemId) {
        HashMap<Property, Object> map = new HashMap<>();
        map.put(PaintingStatusItem_.itemId, itemId);
        for (PaintingStatusItem item : ObjectBox.getListByCondition(PaintingStatusItem.class, map)) {
            ObjectBox.deleteData(item, PaintingStatusItem.class);
        }
    }

    /**
     * Deletes the like (favourite) of the item.
     */
    public static void deletePaintItemLike(String itemId) {
        UserFavoritesBox.removeFavorites(itemId);
    }
}
