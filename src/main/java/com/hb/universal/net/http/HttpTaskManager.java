/*
 * Runs network calls named by class and method on a shared pool of four daemon threads and reports
 * each outcome to a Handler. setTask finds the static method by reflection and invokes it, then
 * turns either the returned object or the unwrapped failure into exactly one message, with
 * errorCode mapping the failure type to the what value. The singleton from getInstance owns the
 * pool, so all tasks share its four threads.
 */
package com.hb.universal.net.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONException;
import com.hb.common.android.util.Logger;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs a Network class's public static method off the main thread and sends exactly one Message
 * to the handler: what = the task id with the returned object (possibly null), or on failure an
 * error code that NetworkResultHandler reads (1 no method, 2 HTTP status, 3 network with a String,
 * 4 JSON parsing, 7 no class, 8 null pointer, 9 access, 10 anything else).
 */
public class HttpTaskManager {

	private static HttpTaskManager instance;

	/**
	 * Daemon threads do not keep the process alive; once all four threads are busy, further tasks
	 * wait in the pool's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpTask");
			thread.setDaemon(true);
			return thread;
		}
	});

	private HttpTaskManager() {
	}

	/**
	 * Synchronized so that two first calls cannot each create an instance and a pool.
	 */
	public static synchronized HttpTaskManager getInstance() {
		if (instance == null) {
			instance = new HttpTaskManager();
		}
		return instance;
	}

	/**
	 * 执行网络任务
	 *
	 * @param taskId     成功时 msg.what 的值
	 * @param handler    接收结果的 Handler
	 * @param className  Network 类名
	 * @param methodName 静态方法名（按名字和参数个数查找）
	 * @param args       参数
	 */
	public void setTask(final int taskId, final Handler handler, final String className,
			final String methodName, final Object[] args) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Message msg;
				try {
					// findMethod gets an empty array when args is null, while invoke receives args
					// as passed; invoke treats a null array like no arguments.
					Object result = findMethod(Class.forName(className), methodName,
							args != null ? args : new Object[0]).invoke(null, args);
					msg = handler.obtainMessage(taskId, result);
				} catch (Throwable e) {
					// Reflection wraps whatever the called method throws in
					// InvocationTargetException, so the cause is what gets logged and classified;
					// for example an UncheckedIOException from HttpUtil gives code 3.
					Throwable cause = e instanceof InvocationTargetException && e.getCause() != null ? e.getCause() : e;
					Logger.e("HttpTaskManager", className + "." + methodName + " failed", cause);
					int code = errorCode(cause);
					// Only a network failure carries its message as obj; every other code sends a
					// null obj.
					msg = handler.obtainMessage(code, code == 3 ? cause.getMessage() : null);
				}
				handler.sendMessage(msg);
			}
		});
	}

	/** 按名字和参数个数找 public static 方法，参数须可赋值（基本类型按包装类比较，null 可给引用类型） */
	private static Method findMethod(Class<?> clazz, String name, Object[] args) throws NoSuchMethodException {
		// getMethods lists public methods, inherited ones included, in no fixed order; the first
		// match wins, so overloads with the same arity and compatible arguments may resolve either
		// way.
		for (Method method : clazz.getMethods()) {
			if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
					&& method.getParameterTypes().length == args.length && accepts(method.getParameterTypes(), args)) {
				return method;
			}
		}
		throw new NoSuchMethodException(clazz.getName() + "." + name + " with " + args.length + " arguments");
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		for (int i = 0; i < types.length; i++) {
			// Primitive parameters are compared through their wrapper because args holds boxed
			// values; for example an Integer argument matches an int parameter.
			Class<?> type = types[i].isPrimitive() ? box(types[i]) : types[i];
			// A null argument fits any reference parameter but no primitive one.
			if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> box(Class<?> type) {
		if (type == int.class) return Integer.class;
		if (type == boolean.class) return Boolean.class;
		if (type == long.class) return Long.class;
		if (type == double.class) return Double.class;
		if (type == float.class) return Float.class;
		if (type == short.class) return Short.class;
		if (type == byte.class) return Byte.class;
		if (type == char.class) return Character.class;
		return Void.class;
	}

	/**
	 * HttpUtil's failures end up as 2 (an error status with no body) or 3 (its
	 * UncheckedIOException); any exception not listed here, including other runtime exceptions,
	 * gives 10.
	 */
	private static int errorCode(Throwable e) {
		if (e instanceof NoSuchMethodException) return 1;
		if (e instanceof ClassNotFoundException) return 7;
		if (e instanceof IllegalAccessException || e instanceof SecurityException) return 9;
		if (e instanceof NullPointerException) return 8;
		if (e instanceof HttpUtil.HttpStatusException) return 2;
		if (e instanceof IOException || e instanceof UncheckedIOException) return 3;
		if (e instanceof JSONException) return 4;
		return 10;
	}
}
