// Replacement for the ActiveAndroid ORM (outside code that can't be had): SELECT queries, written
// from its callers (the DAOs under sqlite/dao).
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * new Select().from(X.class)[.where(clause, args)][.orderBy(order)].execute() gives List&lt;X&gt;.
 */
public final class Select {

    /**
     * Every column is always selected; ActiveAndroid's Select also takes column names and a
     * distinct form.
     */
    public From from(Class<? extends Model> type) {
        return new From(type, true);
    }
}
