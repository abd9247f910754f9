// Replacement for the ActiveAndroid ORM (outside code that can't be had): the open database and
// the entity cache, written from its callers (the DAOs under sqlite/dao, see the note below).
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the database opened by ActiveAndroid.initialize and keeps loaded and saved models by class
 * and Id, so the same row loaded twice is the same object: values set on it without saving are
 * still there when the row is loaded again. A load refreshes the cached object's columns from the row.
 */
public final class Cache {
    private static final int MAX_ENTITIES = 1024;

    private static SQLiteOpenHelper openHelper;
    private static SQLiteDatabase database;
    private static final Map<Class<?>, TableInfo> tableInfos = new ConcurrentHashMap<>();
    private static final Map<String, Model> entities = new LinkedHashMap<String, Model>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Model> eldest) {
            return size() > MAX_ENTITIES;
        }
    };

    private Cache() {
    }

    /**
     * A second open closes the old helper and empties the entity cache, where ActiveAndroid's
     * Cache.initialize returns at once when already initialized.
     */
    static synchronized void open(SQLiteOpenHelper helper, SQLiteDatabase db) {
        if (openHelper != null) {
            openHelper.close();
        }
        openHelper = helper;
        database = db;
        synchronized (entities) {
            entities.clear();
        }
    }

    public static synchronized SQLiteDatabase openDatabase() {
        if (database == null) {
            throw new IllegalStateException("ActiveAndroid.initialize has not been called");
        }
        return database;
    }

    public static TableInfo getTableInfo(Class<?> type) {
        TableInfo info = tableInfos.get(type);
        if (info == null) {
            info = new TableInfo(type);
            tableInfos.put(type, info);
        }
        return info;
    }

    public static Model getEntity(Class<?> type, long id) {
        synchronized (entities) {
            return entities.get(type.getName() + "@" + id);
        }
    }

    public static void addEntity(Model model) {
        synchronized (entities) {
            entities.put(model.getClass().getName() + "@" + model.getId(), model);
        }
    }

    public static void removeEntity(Model model) {
        synchronized (entities) {
            entities.remove(model.getClass().getName() + "@" + model.getId());
        }
    }
}
