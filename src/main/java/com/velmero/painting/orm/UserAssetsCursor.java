/*
 * Turns a UserAssets object into one ObjectBox put: Factory creates the cursor, the static fields
 * cache each column's property id from UserAssets_, and put passes the id plus the five counters
 * to the native collect call and writes back the id it returns.
 */
package com.velmero.painting.orm;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes UserAssets rows for ObjectBox, using the property ids defined in UserAssets_.
 */
public final class UserAssetsCursor extends Cursor<UserAssets> {
    public static final class Factory implements CursorFactory<UserAssets> {
        @Override
        public Cursor<UserAssets> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new UserAssetsCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final UserAssets_.UserAssetsIdGetter ID_GETTER = UserAssets_.__ID_GETTER;

    /**
     * Read once when the class loads; put pairs each counter with its id, so a value sent under
     * another id would land in that other column.
     */
    private static final int __ID_hint = UserAssets_.hint.id;
    private static final int __ID_bucket = UserAssets_.bucket.id;
    private static final int __ID_diamond = UserAssets_.diamond.id;
    private static final int __ID_gold = UserAssets_.gold.id;
    private static final int __ID_vip = UserAssets_.vip.id;

    public UserAssetsCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserAssets_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserAssets entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(UserAssets entity) {
        // Five ints in one call: three in the long slots, two in the int slots.
        long __assignedId = Cursor.collect313311(cursor, entity.getId(),
                3, 0, null, 0, null, 0, null, 0, null,
                __ID_hint, entity.getHint(), __ID_bucket, entity.getBucket(), __ID_diamond, entity.getDiamond(),
                __ID_gold, entity.getGold(), __ID_vip, entity.getVip(), 0, 0, 0, 0.0F, 0, 0.0);
        // With the id written back, a later put of the same object replaces its row instead of
        // adding another.
        entity.setId(__assignedId);

        return __assignedId;
    }
}
