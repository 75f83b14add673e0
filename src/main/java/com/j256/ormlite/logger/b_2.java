package com.j256.ormlite.logger;

import java.util.Arrays;

/**
 * Log entities that handles the formatting with {} when the logging level is enabled. Otherwise it's just a NOP and
 * there is no String appending.
 */
public final class b_2 {

	// length of the "{}" placeholder
	private final static int a = 2;
	// marker for an argument that was not passed
	private final static Object b = new Object();

	/**
	 * Logger that formatting is handed to. Every message passes its level check first.
	 */
	private final Log c;

	public b_2(Log log) {
		this.c = log;
	}

	public final void a(String format, Object arg0) {
		a(Log.Level.TRACE, null, format, arg0, b, b, null);
	}

	public final void a(String format, Object arg0, Object arg1) {
		a(Log.Level.TRACE, null, format, arg0, arg1, b, null);
	}

	public final void a(String format) {
		a(Log.Level.INFO, null, format, b, b, b, null);
	}

	public final void b(String format, Object arg0) {
		a(Log.Level.INFO, null, format, arg0, b, b, null);
	}

	public final void a(Throwable t, String format) {
		a(Log.Level.WARNING, t, format, b, b, b, null);
	}

	public final void c(String format, Object arg0) {
		a(Log.Level.ERROR, null, format, arg0, b, b, null);
	}

	/**
	 * Only the first three "{}" receive arguments; any later placeholder is dropped from the
	 * output. The level check runs first, so a disabled level costs no string building.
	 */
	private void a(Log.Level level, Throwable t, String format, Object arg0, Object arg1, Object arg2, Object[] array) {
		if (!c.isLevelEnabled(level)) {
			return;
		}

		StringBuilder sb = null;
		int argIndex = 0;
		int startIndex = 0;
		while (true) {
			int eventIndex = format.indexOf("{}", startIndex);
			if (eventIndex == -1) {
				break;
			}
			if (sb == null) {
				// only build the string if we are going to need to
				sb = new StringBuilder(128);
			}
			sb.append(format, startIndex, eventIndex);
			// Skip past the placeholder, e.g. "a {} b" finds it at 2 and resumes at 4.
			startIndex = eventIndex + a;
			if (argIndex == 0) {
				a(sb, arg0);
			} else if (argIndex == 1) {
				a(sb, arg1);
			} else if (argIndex == 2) {
				a(sb, arg2);
			}
			argIndex++;
		}
		String message;
		// With no placeholder the format string is logged unchanged.
		if (sb == null) {
			message = format;
		} else {
			message = sb.append(format, startIndex, format.length()).toString();
		}
		if (t == null) {
			c.log(level, message);
		} else {
			c.log(level, message, t);
		}
	}

	private static void a(StringBuilder sb, Object arg) {
		// The marker is compared by identity, so an explicit null argument still prints "null",
		// while a missing argument leaves the placeholder empty.
		if (arg == b) {
			return;
		} else if (arg == null) {
			sb.append("null");
		} else if (arg.getClass().isArray()) {
			sb.append(Arrays.toString((Object[]) arg));
		} else {
			sb.append(arg);
		}
	}
}
