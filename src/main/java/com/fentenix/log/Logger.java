/*
 * Static logging helpers that differ only in priority: d, debug and log write DEBUG, i and info
 * write INFO, warn writes WARN and error writes ERROR.
 */
package com.fentenix.log;

import android.util.Log;

/**
 * 日志工具：各参数依次拼接后按级别写入 android.util.Log，不抛异常
 */
public final class Logger {

	private static void print(int priority, String tag, Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			// Parts are joined with no separator, and a null part appends "null": debug(tag, "a",
			// 1) logs "a1".
			sb.append(part);
		}
		// A null tag is replaced by "" before it reaches Log.println.
		Log.println(priority, tag == null ? "" : tag, sb.toString());
	}

	public static void d(String tag, Object... parts) {
		print(Log.DEBUG, tag, parts);
	}

	public static void debug(String tag, Object... parts) {
		print(Log.DEBUG, tag, parts);
	}

	public static void i(String tag, Object... parts) {
		print(Log.INFO, tag, parts);
	}

	public static void info(String tag, Object... parts) {
		print(Log.INFO, tag, parts);
	}

	public static void log(String tag, Object... parts) {
		print(Log.DEBUG, tag, parts);
	}

	public static void warn(String tag, Object... parts) {
		print(Log.WARN, tag, parts);
	}

	public static void error(String tag, Object... parts) {
		print(Log.ERROR, tag, parts);
	}
}
