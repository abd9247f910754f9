// Replacement for the tag-based event bus org.android.eventbus (outside code that can't be had),
// written from its callers (register/unregister in the screens, post with a tag).
package org.android.eventbus.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers post(event, tag) to the @Subcriber methods of registered objects whose tag is equal and
 * whose parameter type accepts the event, on the main thread (directly when posted there, else
 * through a main-looper Handler). Events are not kept for later subscribers.
 */
public class EventBus {
    private static final EventBus defaultBus = new EventBus();

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private Handler mainHandler;

    public static EventBus getDefault() {
        return defaultBus;
    }

    /**
     * Registers the object's @Subcriber methods (of its class and superclasses). An object without
     * any, or one already registered, changes nothing.
     */
    public synchronized void register(Object subscriber) {
        if (isRegistered(subscriber)) {
            return;
        }
        for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("java.")
                && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subcriber annotation = method.getAnnotation(Subcriber.class);
                if (annotation != null && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    subscriptions.add(new Subscription(subscriber, method, annotation.tag()));
                }
            }
        }
    }

    /**
     * Drops the object's subscriptions; an object never registered changes nothing.
     */
    public synchronized void unregister(Object subscriber) {
        for (Subscription subscription : subscriptions) {
            if (subscription.subscriber == subscriber) {
                subscriptions.remove(subscription);
            }
        }
    }

    public void post(final Object event, String tag) {
        final List<Subscription> matched = new ArrayList<>();
        for (Subscription subscription : subscriptions) {
            if (subscription.tag.equals(tag) && subscription.accepts(event)) {
                matched.add(subscription);
            }
        }
        if (matched.isEmpty()) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(matched, event);
        } else {
            synchronized (this) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(matched, event);
                }
            });
        }
    }

    private boolean isRegistered(Object subscriber) {
        for (Subscription subscription : subscriptions) {
            if (subscription.subscriber == subscriber) {
                return true;
            }
        }
        return false;
    }

    private void deliver(List<Subscription> matched, Object event) {
        for (Subscription subscription : matched) {
            // A subscriber unregistered before delivery (its screen closed) is skipped.
            if (!subscriptions.contains(subscription)) {
                continue;
            }
            try {
                subscription.method.invoke(subscription.subscriber, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final String tag;
        final Class<?> paramType;

        Subscription(Object subscriber, Method method, String tag) {
            this.subscriber = subscriber;
            this.method = method;
            this.tag = tag;
            this.paramType = box(method.getParameterTypes()[0]);
        }

        boolean accepts(Object event) {
            return event != null && paramType.isInstance(event);
        }

        private static Class<?> box(Class<?> type) {
            if (!type.isPrimitive()) {
                return type;
            }
            if (type == int.class) return Integer.class;
            if (type == long.class) return Long.class;
            if (type == boolean.class) return Boolean.class;
            if (type == double.class) return Double.class;
            if (type == float.class) return Float.class;
            if (type == short.class) return Short.class;
            if (type == byte.class) return Byte.class;
            return Character.class;
        }
    }
}
