/*
 * Lightweight assertion helpers: every check funnels into assertTrue, which calls fail, which
 * throws JUnit's AssertionFailedError carrying the message. Overloads without a message pass null,
 * so the thrown error has a null message.
 */
package com.zaltatro.fanxing.util;

import junit.framework.AssertionFailedError;

public class Assert {

	public static void assertFalse(boolean condition) {
		assertFalse(null, condition);
	}
	public static void assertFalse(String message, boolean condition) {
		assertTrue(message, !condition);
	}
	public static void assertNotNull(Object object) {
		assertNotNull(null, object);
	}
	public static void assertNotNull(String message, Object object) {
		assertTrue(message, object != null);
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
	public static void fail(String message) {
		throw new AssertionFailedError(message);
	}
}
