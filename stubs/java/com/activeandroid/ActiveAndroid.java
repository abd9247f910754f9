// Replacement for the ActiveAndroid ORM (outside code that can't be had): opens the database and
// creates the model tables, written from its callers (MyApplication, the DAOs under sqlite/dao).
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {

    private ActiveAndroid() {
    }

    /**
     * Opens the configured database and creates a table for each model class that lacks one.
     * Called again (a new Application, as in tests), it drops the previous database and cache.
     */
    public static synchronized void initialize(Configuration configuration) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(configuration.getContext(),
                configuration.getDatabaseName(), null, configuration.getDatabaseVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            // Nothing runs on a version change, unlike ActiveAndroid, whose helper applies the
            // migration scripts from assets on upgrade.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        SQLiteDatabase db = helper.getWritableDatabase();
        for (Class<? extends Model> type : configuration.getModelClasses()) {
            db.execSQL(Cache.getTableInfo(type).createTableSql());
        }
        Cache.open(helper, db);
    }
}
