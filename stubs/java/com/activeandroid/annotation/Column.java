// Replacement for the ActiveAndroid ORM (outside code that can't be had): the @Column annotation,
// written from its callers (the models under sqlite/model).
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a Model subclass as a column; the field may be private.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();
}
