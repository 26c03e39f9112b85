package org.brinorel.qms.util;

public class LogUtils {

	/** Prints the message with its level, errors to standard error. */
	public static void log(String message, String level) {
		String line = "[" + level + "] " + message;
		if ("error".equals(level)) {
			System.err.println(line);
		} else {
			System.out.println(line);
		}
	}
}
