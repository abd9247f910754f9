// Replacement for the ActiveAndroid ORM (outside code that can't be had): the SET part of an
// UPDATE, written from its callers (the DAOs under sqlite/dao).
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Set values then the where clause; the arguments of both are bound as parameters in that order.
 */
public final class Set {
    private final Class<? extends Model> type;
    private final String set;
    private final Object[] setArgs;
    private String where;
    private Object[] whereArgs = new Object[0];

    Set(Class<? extends Model> type, String set, Object[] setArgs) {
        this.type = type;
        this.set = set;
        this.setArgs = setArgs;
    }

    public Set where(String clause, Object... args) {
        where = clause;
        whereArgs = args;
        return this;
    }

    public void execute() {
        StringBuilder sql = new StringBuilder("UPDATE ").append(Cache.getTableInfo(type).getTableName())
                .append(" SET ").append(set);
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        List<Object> args = new ArrayList<>(Arrays.asList(setArgs));
        args.addAll(Arrays.asList(whereArgs));
        Cache.openDatabase().execSQL(sql.toString(), args.toArray());
    }
}
