/*
 * Describes the UserFavorites entity to ObjectBox: its name, its entity id, four properties with
 * their ordinals and property ids, the id property, the id getter and the cursor factory.
 * UserFavoritesBox uses the Property fields as query keys, and UserFavoritesCursor reads their ids
 * when writing.
 */
package com.velmero.painting.orm;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserFavorites_ implements EntityInfo<UserFavorites> {
    public static final String __DB_NAME = "UserFavorites";

    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "UserFavorites";

    public static final Class<UserFavorites> __ENTITY_CLASS = UserFavorites.class;

    public static final CursorFactory<UserFavorites> __CURSOR_FACTORY = new UserFavoritesCursor.Factory();

    public static final UserFavoritesIdGetter __ID_GETTER = new UserFavoritesIdGetter();

    /**
     * Must stay above the Property fields. Static fields start in source order and each Property
     * receives __INSTANCE, so moving this lower would hand them null.
     */
    public static final UserFavorites_ __INSTANCE = new UserFavorites_();

    /**
     * The arguments are the entity info, the ordinal, the property id, the Java type and the name;
     * the trailing true and "id" mark this as the id property. For example, itemId below has
     * ordinal 1 and property id 3, and that 3 is what UserFavoritesCursor caches as __ID_itemId.
     */
    public final static io.objectbox.Property<UserFavorites> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static io.objectbox.Property<UserFavorites> itemId = new io.objectbox.Property<>(__INSTANCE, 1, 3, String.class, "itemId");

    public final static io.objectbox.Property<UserFavorites> tag = new io.objectbox.Property<>(__INSTANCE, 2, 4, int.class, "tag");

    public final static io.objectbox.Property<UserFavorites> xtag = new io.objectbox.Property<>(__INSTANCE, 3, 5, String.class, "xtag");

    /**
     * Listed in ordinal order, 0 to 3.
     */
    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<UserFavorites>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            itemId,
            tag,
            xtag
    };

    public final static io.objectbox.Property<UserFavorites> __ID_PROPERTY = id;

    @Override
    public io.objectbox.Property<UserFavorites>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public io.objectbox.Property<UserFavorites> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserFavorites> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserFavorites> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<UserFavorites> getEntityClass() {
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
     * Reads the id straight from the entity's getter; the cursor uses it through ID_GETTER.
     */
    public static final class UserFavoritesIdGetter implements IdGetter<UserFavorites> {
        @Override
        public long getId(UserFavorites object) {
            return object.getId();
        }
    }

}
