// Replacement for the ActiveAndroid ORM (outside code that can't be had): the FROM part of Select
// and Delete, written from its callers (the DAOs under sqlite/dao).
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * The clause is SQL with "?" placeholders; the arguments are bound as parameters. An empty clause
 * adds no WHERE, as no clause (CoursewareDao.getAllCoursewareListForUser with no courses). A row already
 * loaded or saved comes back as the same object (see Cache).
 */
public final class From {
    private final Class<? extends Model> type;
    private final boolean select;
    private String where;
    private Object[] whereArgs = new Object[0];
    private String orderBy;

    From(Class<? extends Model> type, boolean select) {
        this.type = type;
        this.select = select;
    }

    public From where(String clause, Object... args) {
        where = clause;
        whereArgs = args;
        return this;
    }

    /**
     * Only where, orderBy and execute exist here; ActiveAndroid's From also has joins, groupBy,
     * limit, offset, executeSingle and count.
     */
    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /**
     * Select: the matching rows as models. Delete: removes them and returns null.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        StringBuilder sql = new StringBuilder(select ? "SELECT * FROM " : "DELETE FROM ")
                .append(Cache.getTableInfo(type).getTableName());
        if (where != null && !where.isEmpty()) {
            sql.append(" WHERE ").append(where);
        }
        SQLiteDatabase db = Cache.openDatabase();
        if (!select) {
            db.execSQL(sql.toString(), whereArgs);
            return null;
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        String[] args = new String[whereArgs.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = whereArgs[i];
            args[i] = arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : arg == null ? null : arg.toString();
        }
        List<T> models = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql.toString(), args);
        try {
            int idIndex = cursor.getColumnIndexOrThrow(TableInfo.ID);
            while (cursor.moveToNext()) {
                Model model = Cache.getEntity(type, cursor.getLong(idIndex));
                if (model == null) {
                    Constructor<? extends Model> constructor = type.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    model = constructor.newInstance();
                }
                model.loadFromCursor(cursor);
                Cache.addEntity(model);
                models.add((T) model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return models;
    }
}
