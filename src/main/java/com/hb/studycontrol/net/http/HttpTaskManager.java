/*
 * Runs network calls without blocking the caller's thread. setTask queues work on a cached thread
 * pool, and runTask looks up the named public static method by reflection and invokes it. The
 * outcome is turned into a what/obj pair and sent through the caller's Handler, so it is handled
 * on that Handler's looper thread. Tasks run in parallel, with no ordering between them.
 */
package com.hb.studycontrol.net.http;

import android.os.Handler;
import android.os.Message;

import com.hb.common.android.util.Logger;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络任务管理：在后台线程按类名、方法名调用静态方法，再向 handler 发一条消息。
 * 成功时 what 为任务 id、obj 为返回值；失败时 what 为错误码（见 NetworkResultHandler）：
 * 1 没有找到接口函数，2 HTTP协议错误，3 网络连接异常（obj 为说明文字），7 没有找到反射类，
 * 8 反射调用时指针出错，9 反射安全出错，10 未定义的错误。
 */
public class HttpTaskManager {
    private static final String TAG = "HttpTaskManager";
    private static HttpTaskManager instance;

    /**
     * A cached pool adds a thread for each concurrent task and reuses idle ones, so many tasks can
     * run at once.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private HttpTaskManager() {
    }

    public static synchronized HttpTaskManager getInstance() {
        if (instance == null) {
            instance = new HttpTaskManager();
        }
        return instance;
    }

    /**
     * @param taskId    成功时消息的 what
     * @param handler   接收结果的 Handler，为 null 时只执行不通知
     * @param className 类的完整名
     * @param method    public static 方法名；重载按参数个数和参数类型选择
     * @param args      参数
     */
    public void setTask(final int taskId, final Handler handler, final String className, final String method, final Object[] args) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A null args array counts as no arguments, so only zero-parameter overloads can
                // match.
                Message msg = runTask(taskId, className, method, args == null ? new Object[0] : args);
                if (handler != null) {
                    // The reply is rebuilt with obtainMessage because the Message from runTask has
                    // no target Handler.
                    handler.sendMessage(handler.obtainMessage(msg.what, msg.obj));
                }
            }
        });
    }

    private Message runTask(int taskId, String className, String methodName, Object[] args) {
        Message msg = new Message();
        try {
            Method method = findMethod(Class.forName(className), methodName, args);
            if (method == null) {
                // Code 1 also covers a method whose name exists but whose parameter types don't
                // fit args.
                msg.what = 1;
                return msg;
            }
            // The null receiver works because findMethod returns only static methods; a void
            // method leaves obj null.
            msg.obj = method.invoke(null, args);
            msg.what = taskId;
        } catch (ClassNotFoundException e) {
            msg.what = 7;
        } catch (SecurityException | IllegalAccessException e) {
            msg.what = 9;
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            Logger.e(TAG, className + "." + methodName + " error:", cause);
            // HttpStatusException is a subclass of IOException, so it must be tested first;
            // swapping the branches would report it as code 3.
            if (cause instanceof HttpClient.HttpStatusException) {
                msg.what = 2;
            } else if (cause instanceof IOException) {
                msg.what = 3;
                // Only code 3 carries text: the exception message, which can itself be null.
                msg.obj = cause.getMessage();
            } else if (cause instanceof NullPointerException) {
                msg.what = 8;
            } else {
                msg.what = 10;
            }
        } catch (Exception e) {
            Logger.e(TAG, className + "." + methodName + " error:", e);
            msg.what = 10;
        }
        return msg;
    }

    /**
     * 同名、参数个数相同、每个参数都能赋值（null 可赋给任何非基本类型）的第一个 public static 方法
     */
    private static Method findMethod(Class<?> cls, String name, Object[] args) {
        // getMethods lists public methods, inherited ones included, in no guaranteed order; when
        // several overloads fit, whichever comes first is used.
        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(name) || !Modifier.isStatic(m.getModifiers())) continue;
            Class<?>[] types = m.getParameterTypes();
            if (types.length != args.length) continue;
            boolean match = true;
            for (int i = 0; i < types.length && match; i++) {
                // Example: args {5, null} match (int, String), since the Integer is an instance of
                // wrap(int) and null fits a reference type. They do not match (int, int) or (long,
                // String), because there is no numeric widening.
                match = args[i] == null ? !types[i].isPrimitive() : wrap(types[i]).isInstance(args[i]);
            }
            if (match) return m;
        }
        return null;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        // char is the only parameter primitive left after the seven checks above.
        return Character.class;
    }
}
