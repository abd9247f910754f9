// Replacement for the ActiveAndroid ORM (outside code that can't be had): the base of the stored
// models, written from its callers (the models under sqlite/model and the DAOs under sqlite/dao).
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A row of the table named by the subclass's @Table; its @Column fields are the columns and "Id"
 * (INTEGER PRIMARY KEY AUTOINCREMENT) is the key, null until the first save.
 */
public abstract class Model {
    private Long mId = null;

    public final Long getId() {
        return mId;
    }

    /**
     * Inserts the row, or writes it again under its Id once saved (also when the row was deleted
     * meanwhile). Returns the Id.
     */
    public final Long save() {
        TableInfo info = Cache.getTableInfo(getClass());
        try {
            ContentValues values = info.toValues(this);
            if (mId != null) {
                values.put(TableInfo.ID, mId);
            }
            // replaceOrThrow writes the row back even if it was deleted, unlike ActiveAndroid,
            // which updates a saved Id and so changes no row then.
            mId = Cache.openDatabase().replaceOrThrow(info.getTableName(), null, values);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        Cache.addEntity(this);
        return mId;
    }

    public final void delete() {
        if (mId == null) {
            return;
        }
        Cache.openDatabase().delete(Cache.getTableInfo(getClass()).getTableName(),
                TableInfo.ID + " = ?", new String[]{String.valueOf(mId)});
        Cache.removeEntity(this);
    }

    /**
     * Sets the Id and the columns from the cursor's current row.
     */
    public final void loadFromCursor(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow(TableInfo.ID));
        try {
            Cache.getTableInfo(getClass()).load(this, cursor);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
