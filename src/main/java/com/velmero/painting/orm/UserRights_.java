/*
 * Describes the UserRights entity to ObjectBox: two properties, id and unLockId, plus the id
 * getter and the cursor factory used when records are read and written.
 */
package com.velmero.painting.orm;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserRights_ implements EntityInfo<UserRights> {
    public static final String __DB_NAME = "UserRights";

    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "UserRights";

    public static final Class<UserRights> __ENTITY_CLASS = UserRights.class;

    public static final CursorFactory<UserRights> __CURSOR_FACTORY = new UserRightsCursor.Factory();

    public static final UserRightsIdGetter __ID_GETTER = new UserRightsIdGetter();

    /**
     * Declared before the Property fields because static fields initialise in source order and
     * each Property takes __INSTANCE.
     */
    public static final UserRights_ __INSTANCE = new UserRights_();

    public final static io.objectbox.Property<UserRights> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinal 1 and property id 2; UserRightsCursor caches this 2 as __ID_unLockId.
     */
    public final static io.objectbox.Property<UserRights> unLockId = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "unLockId");

    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<UserRights>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            unLockId
    };

    public final static io.objectbox.Property<UserRights> __ID_PROPERTY = id;

    @Override
    public io.objectbox.Property<UserRights>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public io.objectbox.Property<UserRights> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserRights> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserRights> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<UserRights> getEntityClass() {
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
     * Returns the entity's own id field for ObjectBox and for UserRightsCursor.getId.
     */
    public static final class UserRightsIdGetter implements IdGetter<UserRights> {
        @Override
        public long getId(UserRights object) {
            return object.getId();
        }
    }

}
