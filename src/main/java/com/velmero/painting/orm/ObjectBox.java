/*
 * Wraps a single static BoxStore: init opens it in an "objectbox" folder under the app files
 * directory, and the other static methods read, query, write and delete entities through boxes
 * taken from that store. init must run before any other call, since until then the store field is
 * null. When opening meets a corrupt file, the store is reopened from the previous commit.
 */
package com.velmero.painting.orm;

import android.content.Context;

import app.media.AppUtil;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;
import io.objectbox.Property;
import io.objectbox.exception.FileCorruptException;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ObjectBox {

    /**
     * Set only by init; every other method reads it without a check.
     */
    private static BoxStore boxStore;

    /**
     * Removes the given object from the box for clazz, matched by its id.
     */
    public static <T> void deleteData(Object entity, Class clazz) {
        final Box box = boxStore.boxFor(clazz);
        box.remove(entity);
    }


    public static BoxStore get() {
        return boxStore;
    }

    /**
     * An empty box gives an empty list.
     */
    public static <T> List getAllData(Class clazz) {
        Box box = boxStore.boxFor(clazz);
        // Copied into a new list, so the caller gets its own list.
        final List data = new ArrayList(box.getAll());
        return data;
    }

    public static <T> List<T> getListByCondition(Class<T> type, Map<Property, Object> propertyObjectMap) {
        // Both a null and an empty map are rejected, so every query has at least one condition.
        Objects.requireNonNull(propertyObjectMap, "propertyObjectMap is not null and value is not null.");
        if (propertyObjectMap.isEmpty()) {
            throw new IllegalStateException("propertyObjectMap is not empty and value is not empty.");
        }
        final List<T> data = new ArrayList<>();
        final Box<T> box = boxStore.boxFor(type);
        final QueryBuilder<T> tQueryBuilder = box.query();
        // build() closes the builder; the finally closes it when a condition throws first.
        try {
            for (Map.Entry<Property, Object> propertyObjectEntry : propertyObjectMap.entrySet()) {
                Property property = propertyObjectEntry.getKey();
                // A null value becomes the text "null" through String.valueOf and is matched as that
                // text. Conditions are combined with AND.
                Object value = propertyObjectEntry.getValue();
                // Example: {itemId: "a7"} finds objects whose itemId is exactly "a7"; "A7" does
                // not match because the comparison is case sensitive.
                tQueryBuilder.equal(property, String.valueOf(value), QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            try (Query<T> query = tQueryBuilder.build()) {
                data.addAll(query.find());
            }
        } finally {
            tQueryBuilder.close();
        }
        return data;
    }

    public static void init(Context context) {
        final BoxStoreBuilder boxStoreBuilder = MyObjectBox.builder();
        final Context applicationContext = context.getApplicationContext();
        Objects.requireNonNull(boxStoreBuilder);
        Objects.requireNonNull(applicationContext, "Context may not be null");
        boxStoreBuilder.androidContext(applicationContext);
        File appFilesDir = applicationContext.getFilesDir();
        // A null files directory is asked for once more before init gives up with
        // IllegalStateException.
        if (appFilesDir == null) {
            System.err.println("getFilesDir() returned null - retrying once...");
            appFilesDir = applicationContext.getFilesDir();
        }

        // Now build the directory
        if (appFilesDir == null) {
            throw new IllegalStateException("Android files dir is null");
        }
        if (!appFilesDir.exists()) {
            throw new IllegalStateException("Android files dir does not exist");
        }
        File baseDir = new File(appFilesDir, "objectbox");
        // The folder is created one level deep under a files directory already shown to exist; if
        // it still does not exist afterwards, a RuntimeException is raised.
        if (!baseDir.exists()) {
            baseDir.mkdir();
            if (!baseDir.exists()) {
                throw new RuntimeException("Could not init Android base dir at " + baseDir.getAbsolutePath());
            }
        }
        // A plain file with the same name passes the existence check but is rejected here.
        if (!baseDir.isDirectory()) {
            throw new RuntimeException("Android base dir is not a dir: " + baseDir.getAbsolutePath());
        }
        boxStoreBuilder.directory(baseDir);
        try {
            boxStore = boxStoreBuilder.build();
        } catch (final FileCorruptException e) {
            AppUtil.logMessage("File corrupt, trying previous data snapshot...");
            // The retry opens the store from the commit before the latest one; if that also fails,
            // the exception leaves init and boxStore keeps its previous value.
            boxStoreBuilder.usePreviousCommit();
            boxStore = boxStoreBuilder.build();
        }
    }

    /**
     * Same as boxStore.boxFor but goes through get() and returns a typed Box.
     */
    public static <T> Box<T> on(Class<T> entityClazz) {
        return get().boxFor(entityClazz);
    }

    /**
     * An insert or update, committed in one step.
     */
    public static <T> void putData(Class<T> clazz, Object object) {
        final Box box = boxStore.boxFor(clazz);
        box.put(object);
    }

    public static <T> void removeAllData(Class clazz) {
        final Box box = boxStore.boxFor(clazz);
        box.removeAll();
    }
}
