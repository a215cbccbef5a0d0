/*
 * Reads and changes a selection of list items kept by the static methods of ForeAppWrapper, which
 * each method here looks up by name and invokes reflectively on every call. The proxy keeps no
 * state itself, so all calls share whatever selection that class holds. Any exception, including a
 * missing class or method, is printed and the method returns its default: nothing, an empty array,
 * 0 or false.
 */
package com.zaltatro.android.mediatransfer.reflect;

import java.lang.reflect.Method;

/**
 * 反射ForeApp
 */
public class ForeAppWrapperProxy {
    public static void selectItem(int position, Long id) {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.android.app.process.ForeAppWrapper");
            // getMethod matches exact parameter types, so the id must stay a boxed Long here,
            // which also lets a null id reach the target; selectItems picks the array overload of
            // the same name.
            Method method = clazz.getMethod("addToSelectedList", int.class, Long.class);
            method.invoke(null, position, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void selectItems(int[] set, long[] mSelectedIds) {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.android.app.process.ForeAppWrapper");
            Method method = clazz.getMethod("addToSelectedList", int[].class, long[].class);
            method.invoke(null, set, mSelectedIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearSelection() {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.android.app.process.ForeAppWrapper");
            Method method = clazz.getMethod("clearSelectedList");
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long[] getSelectedIds() {
        long[] result = new long[0];
        try {
            Class<?> clazz = Class.forName("com.zaltatro.android.app.process.ForeAppWrapper");
            Method method = clazz.getMethod("getSelectedIds");
            // The empty array is returned only when the call throws; a null from the target is
            // cast and returned as null.
            result = (long[]) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int[] getSelectedPositions() {
        int[] result = new int[0];
        try {
            Class<?> clazz = Class.forName("com.zaltatro.android.app.process.ForeAppWrapper");
            Method method = clazz.getMethod("getSelectedPositions");
            result = (int[]) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getSelectedCount() {
        int result = 0;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.android.app.process.ForeAppWrapper");
            Method method = clazz.getMethod("getSelectedSize");
            // If the target returns null, unboxing throws, the catch runs and 0 is returned.
            result = (Integer) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isItemSelected(int position) {
        boolean result = false;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.android.app.process.ForeAppWrapper");
            Method method = clazz.getMethod("isEditItemSelected", int.class);
            result = (Boolean) method.invoke(null, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void deselectItem(int position, Long id) {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.android.app.process.ForeAppWrapper");
            // Takes the same (int, Long) parameter types as the add call in selectItem.
            Method method = clazz.getMethod("removeFromSelectedList", int.class, Long.class);
            method.invoke(null, position, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
