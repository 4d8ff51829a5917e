/*
 * Describes the UserAssets entity to ObjectBox: names, entity id 4, six properties, the id getter
 * and the cursor factory, all static constants that the getters just return. UserAssetsCursor
 * reads the hint to vip property ids from these fields when it writes a row.
 */
package com.velmero.painting.orm;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Schema metadata for UserAssets; entity id 4 and the property ids below match MyObjectBox's model.
 */
public final class UserAssets_ implements EntityInfo<UserAssets> {
    public static final String __DB_NAME = "UserAssets";

    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "UserAssets";

    public static final Class<UserAssets> __ENTITY_CLASS = UserAssets.class;

    public static final CursorFactory<UserAssets> __CURSOR_FACTORY = new UserAssetsCursor.Factory();

    public static final UserAssetsIdGetter __ID_GETTER = new UserAssetsIdGetter();

    /**
     * Created before the Property fields, which take it as their entity; static initialisation
     * runs top to bottom.
     */
    public static final UserAssets_ __INSTANCE = new UserAssets_();

    /**
     * The true flag and the name id make this the id property; UserAssetsCursor.put sends its
     * value as the row key rather than by property id.
     */
    public final static io.objectbox.Property<UserAssets> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Here ordinal and property id move together, ordinal n having id n+1, unlike
     * PaintingStatusItem_.
     */
    public final static io.objectbox.Property<UserAssets> hint = new io.objectbox.Property<>(__INSTANCE, 1, 2, int.class, "hint");
    public final static io.objectbox.Property<UserAssets> bucket = new io.objectbox.Property<>(__INSTANCE, 2, 3, int.class, "bucket");
    public final static io.objectbox.Property<UserAssets> diamond = new io.objectbox.Property<>(__INSTANCE, 3, 4, int.class, "diamond");
    public final static io.objectbox.Property<UserAssets> gold = new io.objectbox.Property<>(__INSTANCE, 4, 5, int.class, "gold");
    public final static io.objectbox.Property<UserAssets> vip = new io.objectbox.Property<>(__INSTANCE, 5, 6, int.class, "vip");

    /**
     * Follows the ordinals 0 to 5 and must be declared after the fields it lists.
     */
    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<UserAssets>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            hint,
            bucket,
            diamond,
            gold,
            vip
    };

    public final static io.objectbox.Property<UserAssets> __ID_PROPERTY = id;

    @Override
    public io.objectbox.Property<UserAssets>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public io.objectbox.Property<UserAssets> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserAssets> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserAssets> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<UserAssets> getEntityClass() {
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
     * Used by UserAssetsCursor.getId; a null entity throws NullPointerException.
     */
    public static final class UserAssetsIdGetter implements IdGetter<UserAssets> {
        @Override
        public long getId(UserAssets object) {
            return object.getId();
        }
    }
}
