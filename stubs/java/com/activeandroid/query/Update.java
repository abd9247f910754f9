// Replacement for the ActiveAndroid ORM (outside code that can't be had): UPDATE statements,
// written from its callers (the DAOs under sqlite/dao).
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * new Update(X.class).set("a = ?, b = ?", a, b).where("c = ?", c).execute().
 */
public final class Update {
    private final Class<? extends Model> type;

    public Update(Class<? extends Model> type) {
        this.type = type;
    }

    public Set set(String set, Object... args) {
        return new Set(type, set, args);
    }
}
