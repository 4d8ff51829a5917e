/*
 * Writes UserRights objects into ObjectBox. UserRights_ supplies the Factory that creates these
 * cursors and the unLockId property id cached here.
 */
package com.velmero.painting.orm;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class UserRightsCursor extends Cursor<UserRights> {
    public static final class Factory implements CursorFactory<UserRights> {
        @Override
        public Cursor<UserRights> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new UserRightsCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final UserRights_.UserRightsIdGetter ID_GETTER = UserRights_.__ID_GETTER;

    private static final int __ID_unLockId = UserRights_.unLockId.id;

    public UserRightsCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserRights_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserRights entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(UserRights entity) {
        String unLockId = entity.getUnLockId();
        // A null unLockId is sent with id 0, so no string is written for it.
        int __id2 = unLockId != null ? __ID_unLockId : 0;

        // unLockId fills the first string slot. Its property id is 2, so a non-null value goes out
        // as the pair (2, value), and every other pair has id 0 and is empty. The returned id is
        // then copied back into the entity.
        long __assignedId = Cursor.collect313311(cursor, entity.getId(),
                3, __id2, unLockId, 0, null, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        entity.setId(__assignedId);

        return __assignedId;
    }
}
