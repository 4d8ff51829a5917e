/*
 * Static helpers keep UserFavorites records in ObjectBox and convert between them and CommonData
 * items. Adding a favorite copies itemId, tag and xtag into a new record. Lookups query on itemId
 * and take the first match. Listing turns each stored record back into a CommonData and sets its
 * src. Removal goes through getFavoriteById, so it deletes at most one matching record per call.
 */
package com.velmero.painting.orm;

import com.velmero.painting.item.CommonData;

import io.objectbox.Property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserFavoritesBox {

    /**
     * Each call builds a new record, so nothing here stops two records sharing one itemId;
     * removeFavorites then needs one call per copy.
     */
    public static void addFavorites(CommonData item) {
        UserFavorites userFavorites = new UserFavorites();
        userFavorites.setItemId(item.getItemId());
        userFavorites.setTag(item.getTag());
        userFavorites.setXtag(item.getXtag());
        ObjectBox.putData(UserFavorites.class, userFavorites);
    }

    public static UserFavorites getFavoriteById(String id) {
        try {
            HashMap<Property, Object> map = new HashMap<>();
            map.put(UserFavorites_.itemId, id);
            List<UserFavorites> list = ObjectBox.getListByCondition(UserFavorites.class, map);
            // If several records share the itemId, only the first in the returned list is used.
            if (list.size() < 1) return null;
            return list.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup as getFavoriteById, but exceptions from the query reach the caller.
     */
    public static UserFavorites getUserFavorite(String id) {
        HashMap<Property, Object> map = new HashMap<>();
        map.put(UserFavorites_.itemId, id);
        List<UserFavorites> list = ObjectBox.getListByCondition(UserFavorites.class, map);
        if (list.size() > 0) return list.get(0);
        return null;
    }

    public static List<CommonData> getUserFavorites() {
        List<UserFavorites> all = ObjectBox.getAllData(UserFavorites.class);

        // A null result and an empty result both give a new empty list, so callers can iterate
        // without a null check.
        if (all == null || all.isEmpty()) {
            return new ArrayList<>();
        } else {
            List<CommonData> list = new ArrayList<>();
            for (UserFavorites uf : all) {
                CommonData item = new CommonData();
                item.setItemId(uf.getItemId());
                item.setTag(uf.getTag());
                item.setXtag(uf.getXtag());
                // The test is a substring search in one fixed literal, not a list lookup. An
                // itemId found anywhere in that text gets src 1 and any other gets src 2. A null
                // itemId makes contains throw NullPointerException.
                if ("['dc5c7001', '93dd4002', 'e88a4003', '11364004', 'ce08b005', '56862006', '9e94b007', 'a13ee008', 'dc5e8009', 'ea20a010', '84eb1011', 'd2490012', '44195013', '0e510014', 'af032015', '73f76016', '738cc017', '7658d018', '9c3ce019', '8f03a020', 'f803d021', '7f514022', '8fc4c023', 'defd4024', 'c4de9025', '2c621026', '3994f027', 'cf2e4028', '5c7d5029', '9f9ce030', '28fd0031', '9ac05032', '1732c033', 'e1eee034', '7d06a035', '26180036', 'b6aea037', '842f3038', '2a452039', '21add040', 'a27ef041', '2ba10042']"
                        .contains(uf.getItemId())) {
                    item.setSrc(1);
                } else {
                    item.setSrc(2);
                }
                list.add(item);
            }
            return list;
        }
    }

    public static void removeFavorites(String id) {
        UserFavorites favorite = getFavoriteById(id);
        // Nothing happens when no record has this itemId.
        if (favorite != null) ObjectBox.deleteData(favorite, UserFavorites.class);
    }
}
