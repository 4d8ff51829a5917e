/*
 * Describes the PaintingStatusItem entity to ObjectBox: its database and entity names, entity id,
 * the nine stored properties, the id getter and the cursor factory. Each of these is a static
 * constant built once when the class loads, and the EntityInfo getters only return those
 * constants. In ObjectBox the Property objects also name columns in queries, and the shared
 * __INSTANCE ties each of them back to this entity.
 */
package com.velmero.painting.orm;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Schema metadata for PaintingStatusItem; entity id 3 and the property ids below match MyObjectBox's model.
 */
public final class PaintingStatusItem_ implements EntityInfo<PaintingStatusItem> {
    public static final String __DB_NAME = "PaintingStatusItem";

    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "PaintingStatusItem";

    public static final Class<PaintingStatusItem> __ENTITY_CLASS = PaintingStatusItem.class;

    public static final CursorFactory<PaintingStatusItem> __CURSOR_FACTORY = new PaintingStatusItemCursor.Factory();

    public static final PaintingStatusItemIdGetter __ID_GETTER = new PaintingStatusItemIdGetter();

    /**
     * Must stay above the Property fields: static fields initialise in textual order, so moving it
     * below them would hand each Property a null entity.
     */
    public static final PaintingStatusItem_ __INSTANCE = new PaintingStatusItem_();

    /**
     * The trailing true and "id" mark this as the id property, stored under the column name id;
     * its ordinal is 0 and its property id is 1.
     */
    public final static io.objectbox.Property<PaintingStatusItem> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Ordinal (second argument) and property id (third) are independent: pic_version is second in
     * order but has id 8, and percent below is fifth with id 10, so code must read Property.id
     * rather than count positions.
     */
    public final static io.objectbox.Property<PaintingStatusItem> pic_version = new io.objectbox.Property<>(__INSTANCE, 1, 8, String.class, "pic_version");
    public final static io.objectbox.Property<PaintingStatusItem> status = new io.objectbox.Property<>(__INSTANCE, 2, 2, String.class, "status");
    public final static io.objectbox.Property<PaintingStatusItem> itemId = new io.objectbox.Property<>(__INSTANCE, 3, 3, String.class, "itemId");
    public final static io.objectbox.Property<PaintingStatusItem> percent = new io.objectbox.Property<>(__INSTANCE, 4, 10, int.class, "percent");
    public final static io.objectbox.Property<PaintingStatusItem> filledIds = new io.objectbox.Property<>(__INSTANCE, 5, 4, String.class, "filledIds");
    public final static io.objectbox.Property<PaintingStatusItem> pickColor = new io.objectbox.Property<>(__INSTANCE, 6, 5, String.class, "pickColor");
    public final static io.objectbox.Property<PaintingStatusItem> allSortColor = new io.objectbox.Property<>(__INSTANCE, 7, 7, String.class, "allSortColor");
    public final static io.objectbox.Property<PaintingStatusItem> savePath = new io.objectbox.Property<>(__INSTANCE, 8, 6, String.class, "savePath");

    /**
     * Listed in ordinal order 0 to 8 and declared after every property it names; placed higher, it
     * would hold nulls.
     */
    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<PaintingStatusItem>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            pic_version,
            status,
            itemId,
            percent,
            filledIds,
            pickColor,
            allSortColor,
            savePath
    };

    public final static io.objectbox.Property<PaintingStatusItem> __ID_PROPERTY = id;

    @Override
    public io.objectbox.Property<PaintingStatusItem>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public io.objectbox.Property<PaintingStatusItem> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PaintingStatusItem> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PaintingStatusItem> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<PaintingStatusItem> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads the id straight from the entity; a null entity throws NullPointerException.
     */
    public static final class PaintingStatusItemIdGetter implements IdGetter<PaintingStatusItem> {
        @Override
        public long getId(PaintingStatusItem object) {
            return object.getId();
        }
    }
}
