/*
 * Both overloads have empty bodies, so calls log nothing.
 */
package gk.mokerlib.util;

public class Logger {
	public static void e(String message) {
	}

	public static void e(String tag, String message) {
	}

}
