// Replacement for the ActiveAndroid ORM (outside code that can't be had): DELETE statements,
// written from its callers (the DAOs under sqlite/dao).
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * new Delete().from(X.class)[.where(clause, args)].execute(); without where every row goes.
 */
public final class Delete {

    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
