/*
 * Reaches static methods of two app classes by name: BackgroundServiceUtil for adding and removing
 * new-add song ids, and EnvManager for the edit selection list. Each call resolves the class and
 * method afresh and invokes with a null receiver. On any exception it prints the stack trace and
 * falls back to false, 0, an empty array or no effect.
 */
package com.zaltatro.android.mediatransfer.bridge;

/**
 * EnvManager 选择态与新增歌曲ID集合相关操作的反射桥接。
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
public class EnvManagerBridge {

    public static void removeNewAddSongId(long fileId) {
        try {
            Class<?> bsu = Class.forName("com.zaltatro.framework.service.util.BackgroundServiceUtil");
            bsu.getMethod("removeNewAddKGSongId", long.class).invoke(null, fileId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addNewAddSongId(long fileId) {
        try {
            Class<?> bsu = Class.forName("com.zaltatro.framework.service.util.BackgroundServiceUtil");
            bsu.getMethod("addToNewAddKGSongIdArray", long.class).invoke(null, fileId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeFromSelected(Integer position, Long audioId) {
        try {
            Class<?> env = Class.forName("com.zaltatro.android.app.process.EnvManager");
            // getMethod matches parameter types exactly, so the boxed Integer and Long classes
            // here must equal the target's declared types; the primitive classes would not find
            // the method.
            env.getMethod("removeFromSelectedList", Integer.class, Long.class).invoke(null, position, audioId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isItemSelected(Integer position) {
        boolean ret = false;
        try {
            Class<?> env = Class.forName("com.zaltatro.android.app.process.EnvManager");
            // A null result fails the unboxing cast inside the try, so it reports false just like
            // any other failure.
            ret = (boolean) env.getMethod("isEditItemSelected", Integer.class).invoke(null, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int getSelectedSize() {
        int ret = 0;
        try {
            Class<?> env = Class.forName("com.zaltatro.android.app.process.EnvManager");
            ret = (int) env.getMethod("getSelectedSize").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int[] getSelectedPositions() {
        // Starts as an empty array, which is kept on any exception. A null returned by the target
        // passes the array cast without error and is returned as null.
        int[] ret = new int[0];
        try {
            Class<?> env = Class.forName("com.zaltatro.android.app.process.EnvManager");
            ret = (int[]) env.getMethod("getSelectedPositions").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static long[] getSelectedIds() {
        long[] ret = new long[0];
        try {
            Class<?> env = Class.forName("com.zaltatro.android.app.process.EnvManager");
            ret = (long[]) env.getMethod("getSelectedIds").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void clearSelected() {
        try {
            Class<?> env = Class.forName("com.zaltatro.android.app.process.EnvManager");
            env.getMethod("clearSelectedList").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Resolves the addToSelectedList overload that takes an int array and a long array.
    // addToSelected below picks the Integer and Long overload of the same name by its parameter
    // types.
    public static void addPositionsToSelected(int[] positions, long[] ids) {
        try {
            Class<?> env = Class.forName("com.zaltatro.android.app.process.EnvManager");
            env.getMethod("addToSelectedList", int[].class, long[].class).invoke(null, positions, ids);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addToSelected(Integer position, Long id) {
        try {
            Class<?> env = Class.forName("com.zaltatro.android.app.process.EnvManager");
            env.getMethod("addToSelectedList", Integer.class, Long.class).invoke(null, position, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
