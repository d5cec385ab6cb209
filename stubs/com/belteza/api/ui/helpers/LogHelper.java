// Stand-in for the Belteza host: its error log, on standard error.
package com.belteza.api.ui.helpers;

import java.util.Arrays;

public class LogHelper {

	public static void logError(Class<?> source, StackTraceElement[] trace) {
		System.err.println(source.getName() + ": " + Arrays.toString(trace));
	}
}
