package com.zaltatro.ktv.framework.common.util;

import java.util.Collection;

/**
 * Null-safe checks of the karaoke module's lists.
 */
public class ListUtils {

	/** True for null or an empty collection. */
	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> list) {
		return !isEmpty(list);
	}

	/** The size; 0 for null. */
	public static int size(Collection<?> list) {
		return list == null ? 0 : list.size();
	}
}
