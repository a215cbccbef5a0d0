/*
 * Static assertion helpers that throw JUnit's AssertionFailedError. Every variant funnels into
 * assertTrue(message, condition), which calls fail(message). The forms without a message pass null
 * as the failure message.
 */
package com.zaltatro.fanxing.util;

import junit.framework.AssertionFailedError;

public class Assertions {

	public static void assertFalse(boolean condition) {
		assertFalse(null, condition);
	}

	public static void assertFalse(String message, boolean condition) {
		assertTrue(message, !condition);
	}

	public static void assertNotNull(Object o) {
		assertNotNull(null, o);
	}

	public static void assertNotNull(String message, Object o) {
		assertTrue(message, o != null);
	}

	public static void assertTrue(boolean condition) {
		assertTrue(null, condition);
	}

	public static void assertTrue(String message, boolean condition) {
		if (!condition) {
			fail(message);
		}
	}

	public static void fail() {
		fail(null);
	}

	/**
	 * This method always throws, so no code after a failed check runs.
	 */
	public static void fail(String message) {
		throw new AssertionFailedError(message);
	}

}
