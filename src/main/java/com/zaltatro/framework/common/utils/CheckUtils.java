package com.zaltatro.framework.common.utils;

import java.util.Collection;

/**
 * Emptiness checks that take null as empty.
 */
public class CheckUtils {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }
}
