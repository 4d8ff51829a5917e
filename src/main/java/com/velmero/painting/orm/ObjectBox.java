package com.velmero.painting.orm;

import android.content.Context;

import app.media.core.util.AppUtil;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;
import io.objectbox.Cursor;
import io.objectbox.Property;
import io.objectbox.exception.FileCorruptException;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Static access to the one store; boxStore is set only by init, so every other method throws
 * NullPointerException before init runs.
 */
public class ObjectBox {

    private static BoxStore boxStore;

    /**
     * Releasing in finally frees the writer even when the delete or commit throws; in that case
     * nothing is committed.
     */
    public static <T> void deleteData(Object entity, Class clazz) {
        final Box box = boxStore.boxFor(clazz);
        final Cursor w = box.getWriter();
        try {
            w.deleteEntity(w.getId(entity));
            box.commitWriter(w);
        } finally {
            box.releaseWriter(w);
        }
    }


    public static BoxStore get() {
        return boxStore;
    }

    /**
     * Walks a read cursor from first to next until null; an empty box gives an empty list.
     */
    public static <T> List getAllData(Class clazz) {
        Box box = boxStore.boxFor(clazz);
        final List data = new ArrayList();
        final Cursor r = box.getReader();
        try {
            Object o = r.first();
            while (o != null) {
                data.add(o);
                o = r.next();
            }
        } finally {
            // Releasing here frees the reader even when iteration throws.
            box.releaseReader(r);
        }
        return data;
    }

    public static <T> List<T> getListByCondition(Class<T> type, Map<Property, Object> propertyObjectMap) {
        QueryBuilder.Operator operator = QueryBuilder.Operator.NONE;
        // A null map fails here and an empty map fails below, before any query work.
        Objects.requireNonNull(propertyObjectMap, "propertyObjectMap is not null and value is not null.");
        if (propertyObjectMap.isEmpty()) {
            throw new IllegalStateException("propertyObjectMap is not empty and value is not empty.");
        }
        final List<T> data = new ArrayList<>();
        final Box<T> box = boxStore.boxFor(type);
        BoxStore store = box.store;
        long storeHandle = store.handle;
        Class<T> entityClass = box.entityClass;
        String entityName = store.dbNameByClass.get(entityClass);
        final QueryBuilder<T> tQueryBuilder = new QueryBuilder<>(box, storeHandle, entityName);
        for (Map.Entry<Property, Object> propertyObjectEntry : propertyObjectMap.entrySet()) {
            Property property = propertyObjectEntry.getKey();
            // A null value becomes the text "null" through String.valueOf and is matched as that
            // text.
            Object value = propertyObjectEntry.getValue();
            long builderHandle = tQueryBuilder.handle;
            // A zero handle means the builder is closed; using it would pass a dead native handle.
            if (builderHandle == 0) {
                throw new IllegalStateException("This QueryBuilder has already been closed. Please use a new instance.");
            }
            long condition = tQueryBuilder.nativeContains(builderHandle, property.getId(), String.valueOf(value), false);
            if (tQueryBuilder.combineNextWith != QueryBuilder.Operator.NONE) {
                boolean needResultNotNull = tQueryBuilder.combineNextWith == QueryBuilder.Operator.OR;
                tQueryBuilder.lastCondition = tQueryBuilder.nativeCombine(tQueryBuilder.handle, tQueryBuilder.lastCondition, condition, needResultNotNull);
                tQueryBuilder.combineNextWith = operator;
            } else {
                tQueryBuilder.lastCondition = condition;
            }
        }
        if (tQueryBuilder.handle == 0) {
            throw new IllegalStateException("This QueryBuilder has already been closed. Please use a new instance.");
        }
        // A pending or()/and() with no following condition cannot be built.
        if (tQueryBuilder.combineNextWith != QueryBuilder.Operator.NONE) {
            throw new IllegalStateException("Incomplete logic condition. Use or()/and() between two conditions only.");
        }
        long queryHandle = tQueryBuilder.nativeBuild(tQueryBuilder.handle);
        Query<T> query = new Query<>(tQueryBuilder.box, queryHandle, null, null, null);
        tQueryBuilder.close();
        // Results are copied into a new list.
        data.addAll(query.find());
        return data;
    }

    /**
     * Opens the store under getFilesDir()/objectbox; only the application context is kept, so the
     * store outlives any Activity.
     */
    public static void init(Context context) {
        final BoxStoreBuilder boxStoreBuilder = MyObjectBox.builder();
        final Context applicationContext = context.getApplicationContext();
        Objects.requireNonNull(boxStoreBuilder);
        Objects.requireNonNull(applicationContext, "Context may not be null");
        Object appCtx;
        try {
            Method getApplicationContext = applicationContext.getClass().getMethod("getApplicationContext");
            appCtx = getApplicationContext.invoke(applicationContext);
        } catch (Exception e) {
            throw new RuntimeException("context must be a valid Android Context", e);
        }
        boxStoreBuilder.context = appCtx;
        File appFilesDir;
        try {
            Method getFilesDirMethod = applicationContext.getClass().getMethod("getFilesDir");
            appFilesDir = (File) getFilesDirMethod.invoke(applicationContext);
            // getFilesDir() can return null on a first call, so it is tried once more before
            // giving up.
            if (appFilesDir == null) {
                System.err.println("getFilesDir() returned null - retrying once...");
                appFilesDir = (File) getFilesDirMethod.invoke(applicationContext);
            }
        } catch (Exception e) {
            throw new RuntimeException("Could not init with given Android context (must be sub class of android.content.Context)", e);
        }

        // Now build the directory
        if (appFilesDir == null) {
            throw new IllegalStateException("Android files dir is null");
        }
        if (!appFilesDir.exists()) {
            throw new IllegalStateException("Android files dir does not exist");
        }
        File baseDir = new File(appFilesDir, "objectbox");
        // mkdir's result is ignored; existence is checked again instead, so failure is still
        // caught.
        if (!baseDir.exists()) {
            baseDir.mkdir();
            if (!baseDir.exists()) {
                throw new RuntimeException("Could not init Android base dir at " + baseDir.getAbsolutePath());
            }
        }
        // A plain file with this name fails here rather than inside the store build.
        if (!baseDir.isDirectory()) {
            throw new RuntimeException("Android base dir is not a dir: " + baseDir.getAbsolutePath());
        }
        boxStoreBuilder.directory = baseDir;
        try {
            boxStore = boxStoreBuilder.build();
        } catch (final FileCorruptException e) {
            AppUtil.logMessage("File corrupt, trying previous data snapshot...");
            boxStoreBuilder.usePreviousCommit = true;
            boxStore = boxStoreBuilder.build();
        }
    }

    /**
     * Same as get().boxFor; fails before init.
     */
    public static <T> Box<T> on(Class<T> entityClazz) {
        return get().boxFor(entityClazz);
    }

    /**
     * An insert or update is committed in one step, and the writer is released even when put
     * throws.
     */
    public static <T> void putData(Class<T> clazz, Object object) {
        final Box box = boxStore.boxFor(clazz);
        final Cursor w = box.getWriter();
        try {
            w.put(object);
            box.commitWriter(w);
        } finally {
            box.releaseWriter(w);
        }
    }

    /**
     * Deletes every object of this type in one committed write.
     */
    public static <T> void removeAllData(Class clazz) {
        final Box box = boxStore.boxFor(clazz);
        final Cursor w = box.getWriter();
        try {
            w.deleteAll();
            box.commitWriter(w);
        } finally {
            box.releaseWriter(w);
        }
    }
}
