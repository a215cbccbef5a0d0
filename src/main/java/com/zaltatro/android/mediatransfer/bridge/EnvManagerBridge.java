/*
 * Forwards song-id and selection calls to static methods of two app-process classes, which are
 * looked up by name through reflection on every call. Each method resolves the class, finds the
 * public static method by exact parameter types and invokes it with a null receiver. The selection
 * state lives in the target class, and these methods share nothing. On any failure the stack trace
 * is printed and the caller gets false, 0, an empty array or nothing.
 */
package com.zaltatro.android.mediatransfer.bridge;

import java.lang.reflect.Method;

/**
 * The song-id methods call EnvManager, while the selection methods call ForeAppWrapper.
 * Every failure is printed and swallowed.
 */
@SuppressWarnings("rawtypes")
public class EnvManagerBridge {
	public static void removeNewAddedSongId(long songid){
		try {
			Class clazz = Class.forName("com.zaltatro.android.app.process.EnvManager");
			Method removeNewAddKGSongId=clazz.getMethod("removeNewAddKGSongId", long.class);
			// The receiver is null because the target is static, and an exception thrown inside
			// the target arrives as InvocationTargetException and is caught below.
			removeNewAddKGSongId.invoke(null, songid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void addNewAddedSongId(long songid){
		try {
			Class clazz = Class.forName("com.zaltatro.android.app.process.EnvManager");
			Method addToNewAddKGSongIdArray=clazz.getMethod("addNewAddKGSongId", long.class);
			addToNewAddKGSongIdArray.invoke(null, songid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void removeFromSelectedList(Integer position,Long id){
		try {
			Class clazz = Class.forName("com.zaltatro.android.app.process.ForeAppWrapper");
			// This overload is matched as (int, long), so invoke unboxes the Integer and Long, and
			// a null argument makes it throw IllegalArgumentException, which is swallowed.
			Method removeFromSelectedList=clazz.getMethod("removeFromSelectedList", int.class,long.class);
			removeFromSelectedList.invoke(null, position,id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isEditItemSelected(Integer position){
		boolean isEditItemSelected=false;
		try {
			Class clazz = Class.forName("com.zaltatro.android.app.process.ForeAppWrapper");
			Method isEditItemSelected1=clazz.getMethod("isEditItemSelected", int.class);
			// If the target returns null, unboxing throws NullPointerException inside the try, so
			// the result stays false.
			isEditItemSelected=(Boolean)isEditItemSelected1.invoke(null, position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isEditItemSelected;
	}
	
	public static int getSelectedSize(){
		int selectedSize=0;
		try {
			Class clazz = Class.forName("com.zaltatro.android.app.process.ForeAppWrapper");
			Method getSelectedSize=clazz.getMethod("getSelectedSize");
			// A null result fails unboxing the same way and leaves 0.
			selectedSize=(Integer)getSelectedSize.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return selectedSize;
	}
	
	public static int[] getSelectedPositions(){
		int[] selectedPositions=new int[0];
		try {
			Class clazz = Class.forName("com.zaltatro.android.app.process.ForeAppWrapper");
			Method getSelectedPositions=clazz.getMethod("getSelectedPositions");
			// Only an exception leaves the empty array, and a null returned by the target is
			// passed back as null.
			selectedPositions=(int[])getSelectedPositions.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return selectedPositions;
	}
	
	public static long[] getSelectedIds(){
		long[] selectedIds=new long[0];
		try {
			Class clazz = Class.forName("com.zaltatro.android.app.process.ForeAppWrapper");
			Method getSelectedIds=clazz.getMethod("getSelectedIds");
			selectedIds=(long[])getSelectedIds.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return selectedIds;
	}
	
	public static void clearSelectedList(){
		try {
			Class clazz = Class.forName("com.zaltatro.android.app.process.ForeAppWrapper");
			Method clearSelectedList=clazz.getMethod("clearSelectedList");
			clearSelectedList.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void addToSelectedList(int[] positions,long[] ids){
		try {
			Class clazz = Class.forName("com.zaltatro.android.app.process.ForeAppWrapper");
			Method addToSelectedList=clazz.getMethod("addToSelectedList", int[].class,long[].class);
			addToSelectedList.invoke(null, positions,ids);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void addToSelectedList(Integer position,Long id){
		try {
			Class clazz = Class.forName("com.zaltatro.android.app.process.ForeAppWrapper");
			// Unlike removeFromSelectedList, this is matched as (int, Long), so only a target with
			// a boxed Long second parameter is found.
			Method addToSelectedList1=clazz.getMethod("addToSelectedList", int.class,Long.class);
			addToSelectedList1.invoke(null, position,id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
