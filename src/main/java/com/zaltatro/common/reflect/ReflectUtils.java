package com.zaltatro.common.reflect;

import java.lang.reflect.Field;

/**
 * Sets a field that a class keeps to itself (its own or an inherited one); a field that is not
 * there is left alone.
 */
public class ReflectUtils {

	public static boolean setFieldValue(Object target, String name, Object value) {
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				field.set(target, value);
				return true;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}
}
