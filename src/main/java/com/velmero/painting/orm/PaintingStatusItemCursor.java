/*
 * Maps PaintingStatusItem objects onto ObjectBox's native cursor. The Factory builds one cursor
 * per transaction. put gathers the entity's fields in two native collect calls, keyed by property
 * ids cached from PaintingStatusItem_. The second call returns the row id, which is written back
 * onto the entity.
 */
package com.velmero.painting.orm;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes PaintingStatusItem rows for ObjectBox, using the property ids defined in PaintingStatusItem_.
 */
public final class PaintingStatusItemCursor extends Cursor<PaintingStatusItem> {
    /**
     * Lets ObjectBox create a cursor of this type for any transaction it opens on this entity's
     * box.
     */
    public static final class Factory implements CursorFactory<PaintingStatusItem> {
        @Override
        public Cursor<PaintingStatusItem> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PaintingStatusItemCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final PaintingStatusItem_.PaintingStatusItemIdGetter ID_GETTER = PaintingStatusItem_.__ID_GETTER;

    /**
     * The property ids are read once into static fields, so each put avoids looking them up again.
     */
    private static final int __ID_pic_version = PaintingStatusItem_.pic_version.id;
    private static final int __ID_status = PaintingStatusItem_.status.id;
    private static final int __ID_itemId = PaintingStatusItem_.itemId.id;
    private static final int __ID_percent = PaintingStatusItem_.percent.id;
    private static final int __ID_filledIds = PaintingStatusItem_.filledIds.id;
    private static final int __ID_pickColor = PaintingStatusItem_.pickColor.id;
    private static final int __ID_allSortColor = PaintingStatusItem_.allSortColor.id;
    private static final int __ID_savePath = PaintingStatusItem_.savePath.id;

    public PaintingStatusItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PaintingStatusItem_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(PaintingStatusItem entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(PaintingStatusItem entity) {
        String pic_version = entity.getPic_version();
        // A null string is sent with property id 0, so that slot is skipped and the property is
        // stored as absent rather than as an empty string.
        int __id1 = pic_version != null ? __ID_pic_version : 0;
        String status = entity.getStatus();
        int __id2 = status != null ? __ID_status : 0;
        String itemId = entity.getItemId();
        int __id3 = itemId != null ? __ID_itemId : 0;
        String filledIds = entity.getFilledIds();
        int __id4 = filledIds != null ? __ID_filledIds : 0;
        // The first call sends four strings (flag 1 = first), the second the other three and the
        // int percent (flag 2 = complete).
        Cursor.collect400000(cursor, 0, 1, __id1, pic_version, __id2, status, __id3, itemId, __id4, filledIds);

        String pickColor = entity.getPickColor();
        int __id5 = pickColor != null ? __ID_pickColor : 0;
        String allSortColor = entity.getAllSortColor();
        int __id6 = allSortColor != null ? __ID_allSortColor : 0;
        String savePath = entity.getSavePath();
        int __id7 = savePath != null ? __ID_savePath : 0;

        // Passes the entity's current id; 0 for a new object makes ObjectBox assign one. The
        // trailing zero ids and values fill the unused long, int, float and double slots of this
        // call.
        long __assignedId = Cursor.collect313311(cursor, entity.getId(),
                2, __id5, pickColor, __id6, allSortColor, __id7, savePath, 0, null,
                __ID_percent, entity.getPercent(), 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the id back means the next put of this object updates the same row.
        entity.setId(__assignedId);

        return __assignedId;
    }
}
