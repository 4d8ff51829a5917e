/*
 * Describes the ObjectBox schema for four entities and returns a BoxStoreBuilder built from it.
 * getModel writes each entity's ids, property names, types and flags into a ModelBuilder and
 * serializes it to bytes; builder() pairs those bytes with the entity info objects so the store
 * can map stored data to Java objects. The numeric ids and their long companions must stay
 * unchanged for data already stored to keep matching its properties.
 */
package com.velmero.painting.orm;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
    /**
     * Each property call takes a type code (6 long, 9 string, 5 int) and each id call a property
     * id with its unique long; flag 1 marks the id property and 4 marks a property as not null.
     */
    private static void buildEntityPaintingStatusItem(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PaintingStatusItem");
        entityBuilder.id(3, 5776485339543364033L);
        // Must name the highest property id and its long; here that is percent, id 10, listed
        // fifth, since property ids record identity and not position.
        entityBuilder.lastPropertyId(10, 6609135046814843762L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder pb = entityBuilder.property("id", 6);
        pb.id(1, 7144287798035034086L).flags(1);
        entityBuilder.property("pic_version", 9).id(8, 8859191856900630071L);
        entityBuilder.property("status", 9).id(2, 4366347460746861885L);
        entityBuilder.property("itemId", 9).id(3, 1036471036079708635L);
        pb = entityBuilder.property("percent", 5);
        pb.id(10, 6609135046814843762L).flags(4);
        entityBuilder.property("filledIds", 9).id(4, 6364335578106941356L);
        entityBuilder.property("pickColor", 9).id(5, 3336472062661165647L);
        entityBuilder.property("allSortColor", 9).id(7, 1016072418803314674L);
        entityBuilder.property("savePath", 9).id(6, 5505263654178828384L);
        entityBuilder.entityDone();
    }

    private static void buildEntityUserAssets(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserAssets");
        entityBuilder.id(4, 2396505728484347656L);
        // The highest property id here is 6, matching vip, the last one added.
        entityBuilder.lastPropertyId(6, 2803175556710213609L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder pb = entityBuilder.property("id", 6);
        pb.id(1, 4388282491323833570L).flags(1);
        pb = entityBuilder.property("hint", 5);
        pb.id(2, 5539476620709326316L).flags(4);
        pb = entityBuilder.property("bucket", 5);
        pb.id(3, 9022717159758542163L).flags(4);
        pb = entityBuilder.property("diamond", 5);
        pb.id(4, 30441697941796042L).flags(4);
        pb = entityBuilder.property("gold", 5);
        pb.id(5, 9219523516859483699L).flags(4);
        pb = entityBuilder.property("vip", 5);
        pb.id(6, 2803175556710213609L).flags(4);
        entityBuilder.entityDone();
    }

    private static void buildEntityUserFavorites(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserFavorites");
        entityBuilder.id(6, 4923074091866300452L);
        // Property ids here are 1, 3, 4 and 5; lastPropertyId points at xtag, id 5, the highest.
        entityBuilder.lastPropertyId(5, 8006276667741751168L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder pb = entityBuilder.property("id", 6);
        pb.id(1, 1555572994478004714L).flags(1);
        entityBuilder.property("itemId", 9).id(3, 2177516784377241184L);
        pb = entityBuilder.property("tag", 5);
        pb.id(4, 5275166500632803319L).flags(4);
        entityBuilder.property("xtag", 9).id(5, 8006276667741751168L);
        entityBuilder.entityDone();
    }

    private static void buildEntityUserRights(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserRights");
        entityBuilder.id(5, 6190595041333427155L);
        // Only id and unLockId, so the highest property id is 2.
        entityBuilder.lastPropertyId(2, 7293404868404977580L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder pb = entityBuilder.property("id", 6);
        pb.id(1, 2106118537769582803L).flags(1);
        entityBuilder.property("unLockId", 9).id(2, 7293404868404977580L);
        entityBuilder.entityDone();
    }

    /**
     * Entity infos are registered in the same order as the entities are built in getModel.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(PaintingStatusItem_.__INSTANCE);
        builder.entity(UserAssets_.__INSTANCE);
        builder.entity(UserFavorites_.__INSTANCE);
        builder.entity(UserRights_.__INSTANCE);

        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Must match the highest entity id, 6 for UserFavorites; the four entities use ids 3 to 6.
        modelBuilder.lastEntityId(6, 4923074091866300452L);
        // No entity declares an index or relation, so both last ids are left at zero.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        // Build order sets the order of the entities in the model.
        buildEntityPaintingStatusItem(modelBuilder);
        buildEntityUserAssets(modelBuilder);
        buildEntityUserFavorites(modelBuilder);
        buildEntityUserRights(modelBuilder);

        return modelBuilder.build();
    }
}
