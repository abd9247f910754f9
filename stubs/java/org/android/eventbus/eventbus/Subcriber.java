// Replacement for the tag-based event bus org.android.eventbus (outside code that can't be had):
// the subscriber annotation (spelled as the callers spell it), written from its callers.
package org.android.eventbus.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a one-argument method (private too) that receives the events posted with this tag whose
 * class fits the argument type.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Subcriber {
    String tag();
}
