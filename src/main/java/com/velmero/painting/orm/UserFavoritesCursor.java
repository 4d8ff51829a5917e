/*
 * Writes UserFavorites objects into ObjectBox and reads their ids. UserFavorites_ hands out the
 * Factory that creates these cursors, and the cached property ids come from that class's Property
 * fields.
 */
package com.velmero.painting.orm;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class UserFavoritesCursor extends Cursor<UserFavorites> {
    public static final class Factory implements CursorFactory<UserFavorites> {
        @Override
        public Cursor<UserFavorites> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new UserFavoritesCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final UserFavorites_.UserFavoritesIdGetter ID_GETTER = UserFavorites_.__ID_GETTER;

    /**
     * Cached property ids; put sends each one with its value so the store knows which property the
     * value fills.
     */
    private static final int __ID_itemId = UserFavorites_.itemId.id;
    private static final int __ID_xtag = UserFavorites_.xtag.id;
    private static final int __ID_tag = UserFavorites_.tag.id;

    public UserFavoritesCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserFavorites_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserFavorites entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(UserFavorites entity) {
        String itemId = entity.getItemId();
        // A null string is sent with id 0, which leaves that slot unused, so no value is written
        // for it.
        int __id1 = itemId != null ? __ID_itemId : 0;
        String xtag = entity.getXtag();
        int __id2 = xtag != null ? __ID_xtag : 0;

        // After the handle, the entity id and the constant 3, the arguments come in pairs of
        // property id and value. itemId and xtag fill string slots, tag goes in a long slot with
        // __ID_tag, and every pair with id 0 is empty.
        long __assignedId = Cursor.collect313311(cursor, entity.getId(),
                3, __id1, itemId, __id2, xtag, 0, null, 0, null,
                __ID_tag, entity.getTag(), 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // The id the store returns is copied back, so the next put of the same object reuses that
        // id.
        entity.setId(__assignedId);

        return __assignedId;
    }
}
