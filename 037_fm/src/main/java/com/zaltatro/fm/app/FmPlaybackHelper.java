/*
 * Drives the playback service without a compile-time link: every method loads
 * KGFmPlaybackServiceUtil by name, looks up one static method and invokes it with a null receiver.
 * Each call repeats the class and method lookup; nothing is cached. Any failure, whether the class
 * or method is absent or the target throws, is caught and printed. Actions then do nothing and
 * queries fall back to false, 0 or null, so callers cannot tell a real false or zero from a failed
 * call.
 */
package com.zaltatro.fm.app;

import com.zaltatro.common.module.fm.FmPlayStateListener;
import com.zaltatro.common.module.fm.model.RadioEntry;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class FmPlaybackHelper {
	
	public static void play()
	{
		try {
			// getMethod finds only public methods, and invoke(null) works only on a static target;
			// otherwise the exception lands in the catch.
			Class<?> 	clazz=Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
	        	Method method=clazz.getMethod("playKGFm");
	        	method.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void pause()
	{
		try {
			Class<?> 	clazz=Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
	        	Method method=clazz.getMethod("pauseKGFm");
	        	method.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void stop()
	{
		try {
			Class<?> 	clazz=Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
	        	Method method=clazz.getMethod("stopKGFm");
	        	method.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	public static boolean isPlaying()
	{
		boolean res=false;
		try 
		{
			Class<?> 	clazz=Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
	        	Method method=clazz.getMethod("isKGFmPlaying");
	        	// The boxed result is unboxed; a null return throws inside the try and yields
	        	// false.
	        	res=(Boolean) method.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}

	public static boolean isBuffering()
	{
		boolean res=false;
		try 
		{
			Class<?> 	clazz=Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
	        	Method method=clazz.getMethod("isKGFmBuffering");
	        	res=(Boolean) method.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
		
	}
	
	
	public static void setDataSource(RadioEntry[] channel,int position)
	{
		try {
			Class<?> 	clazz=Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
	        // Integer.TYPE selects a parameter declared as primitive int, not Integer; invoke
	        // boxes the int argument and reflection unboxes it for the call.
	        Method method=clazz.getMethod("setKGFmDataSource",List.class,Integer.TYPE);
	        // Arrays.asList wraps the caller's array as a fixed-size list, so adding or removing
	        // through it throws; a null channel throws here and is caught.
	        List<RadioEntry> dataList=Arrays.asList(channel);
			method.invoke(null,dataList,position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static void addPlayStateListener(FmPlayStateListener listener)
	{
		try {
			Class<?> 	clazz=Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
	        	Method method=clazz.getMethod("addKGKGFmPlayStateListener",FmPlayStateListener.class);
	        	method.invoke(null,listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static void removePlayStateListener(FmPlayStateListener listener)
	{
		try {
			Class<?> 	clazz=Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");	        	
			Method method=clazz.getMethod("removeKGKGFmPlayStateListener",FmPlayStateListener.class);
	        method.invoke(null,listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static long getCurrentChannelId()
	{
		long res=0;
		try {
			Class<?> 	clazz=Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
			Method method=clazz.getMethod("getKGFmCurrentChannelId");
			// Cast to Long and unboxed; on any failure the id stays 0.
			res=(Long)method.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	
	public static void next(int from)
	{
		try {
			Class<?> 	clazz=Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
		    Method method=clazz.getMethod("nextKGFm",Integer.TYPE);
		    method.invoke(null,from);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void prev(int from)
	{
		try {
			Class<?> 	clazz=Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
		    Method method=clazz.getMethod("prevKGFm",Integer.TYPE);
		    method.invoke(null,from);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static int getQueuePosition()
	{
		int res=0;
		try {
			Class<?> 	clazz=Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
			Method method=clazz.getMethod("getKGFmQueuePosition");
			res=(Integer)method.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	
	}
	
	
	public static RadioEntry[] getQueue()
	{
		RadioEntry[] res=null;
		try {
			Class<?> 	clazz=Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
			Method method=clazz.getMethod("getKGFmQueue");
			// The returned array is passed back as is; null means either no queue or a failed
			// call.
			res=(RadioEntry[]) method.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	
	}
	
	public static boolean isCurrentUseFmPlayer()
	{
	    	boolean res=false;
		try {
			Class<?> 	clazz=Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
			Method method=clazz.getMethod("isCurrentUseKGFmPlayer");
			res=(Boolean)method.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	
}
