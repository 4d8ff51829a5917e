/*
 * An ObjectBox entity with a long id and one string, unLockId; UserRights_ describes it and
 * UserRightsCursor stores it.
 */
package com.velmero.painting.orm;

import io.objectbox.annotation.Entity;

@Entity
public class UserRights {
    private long id;
    private String unLockId;

    public long getId() {
        return id;
    }

    public String getUnLockId() {
        return unLockId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUnLockId(String unLockId) {
        this.unLockId = unLockId;
    }
}
