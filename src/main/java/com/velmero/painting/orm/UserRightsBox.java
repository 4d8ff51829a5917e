/*
 * Static pass-throughs that return ObjectBox.getAllData for UserRights and save one record with
 * putData.
 */
package com.velmero.painting.orm;

import java.util.List;

public class UserRightsBox {
    public static List<UserRights> getUserRights() {
        return ObjectBox.getAllData(UserRights.class);
    }

    public static void save(UserRights userRights) {
        ObjectBox.putData(UserRights.class, userRights);
    }
}
