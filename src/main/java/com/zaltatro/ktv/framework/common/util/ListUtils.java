package com.zaltatro.ktv.framework.common.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe checks of the karaoke module's lists and maps.
 */
public class ListUtils {

	/** True for null or an empty collection. */
	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> list) {
		return !isEmpty(list);
	}

	/** True for null or an empty map. */
	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isNotEmpty(Map<?, ?> map) {
		return !isEmpty(map);
	}

	/** The size; 0 for null. */
	public static int size(Collection<?> list) {
		return list == null ? 0 : list.size();
	}
}
