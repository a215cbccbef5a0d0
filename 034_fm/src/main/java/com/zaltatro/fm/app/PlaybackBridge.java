/*
 * Drives the FM playback service through reflection. Each static method loads
 * com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil by name, looks up one static method on
 * it and invokes it with a null receiver. Because the class is reached only by name, this module
 * compiles without referring to it, and a missing class or method appears at run time as an
 * exception. Every method catches any exception, prints its stack trace and falls back to a
 * default: nothing for commands, false for the boolean queries, 0 for the channel id and queue
 * position, and null for the queue. The class keeps no state and repeats the lookups on every
 * call.
 */
package com.zaltatro.fm.app;

import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.player.callback.PlayStateListener;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * PlaybackServiceBridge
 */
public class PlaybackBridge{
    
    public static void play(){
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
            Method method = clazz.getMethod("playKGFm");
            // A null receiver works only for a static method; if playKGFm were an instance method,
            // invoke would throw and the catch would absorb it.
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void pause(){
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
            Method method = clazz.getMethod("pauseKGFm");
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void stop(){
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
            Method method = clazz.getMethod("stopKGFm");
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static boolean isPlaying(){
    	boolean isPlaying = false;
    	try {
    		Class<?> clazz = Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
    		Method method = clazz.getMethod("isKGFmPlaying");
            // The cast unboxes the reflective result. A null return throws NullPointerException
            // here, and the catch turns it into the default false.
            isPlaying = (Boolean) method.invoke(null);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return isPlaying;
    }
    
    public static boolean isBuffering(){
    	boolean isBuffering = false;
    	try {
    		Class<?> clazz = Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
    		Method method = clazz.getMethod("isKGFmBuffering");
            isBuffering = (Boolean) method.invoke(null);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return isBuffering;
    }
    
    public static void setDataSource(RadioEntry[] list, int pos){
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
            // getMethod matches parameter types exactly, so the target must be declared with List
            // and the primitive int, not ArrayList or Integer.
            Method method = clazz.getMethod("setKGFmDataSource", List.class, int.class);
            // Arrays.asList gives a fixed-size List view backed by the caller's array, so later
            // writes to the array show through the list. A null array makes asList throw before
            // invoke runs, so the data source is left as it was.
            method.invoke(null, Arrays.asList(list), pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void addPlayStateListener(PlayStateListener l){
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
            // The lookup uses the method name exactly as spelled here. If the name differs on the
            // service side, the call only prints a stack trace and registers nothing.
            Method method = clazz.getMethod("addKGKGFmPlayStateListener",PlayStateListener.class);
            method.invoke(null, l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void removePlayStateListener(PlayStateListener l){
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
            Method method = clazz.getMethod("removeKGKGFmPlayStateListener",PlayStateListener.class);
            method.invoke(null, l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static long getCurrentChannelId(){
    	long id = 0;
    	try {
    		Class<?> clazz = Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
    		Method method = clazz.getMethod("getKGFmCurrentChannelId");
    		// The result is cast to Long and then unboxed. A null or a different numeric type
    		// throws, and the catch returns 0, so 0 also means the id could not be read.
    		id = (Long) method.invoke(null);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return id;
    }
    
    public static void playNext(int type){
    	try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
            Method method = clazz.getMethod("nextKGFm",int.class);
            method.invoke(null, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void playPrev(int type){
    	try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
            Method method = clazz.getMethod("prevKGFm",int.class);
            method.invoke(null, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static int getQueuePosition() {
    	int index = 0;
    	try {
    		Class<?> clazz = Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
    		Method method = clazz.getMethod("getKGFmQueuePosition");
    		index = (Integer) method.invoke(null);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return index;
    }
    
    public static RadioEntry[] getQueue() {
    	RadioEntry[] q = null;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
            Method method = clazz.getMethod("getKGFmQueue");
            // The result must really be a RadioEntry[] for the cast to pass. On any failure this
            // returns null, so callers must check before iterating.
            q =  (RadioEntry[]) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return q;
    }
    
    public static boolean isCurrentUsingKGFmPlayer()
    {
    	boolean res = false;
    	try {
    		Class<?> clazz = Class.forName("com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil");
    		Method method = clazz.getMethod("isCurrentUseKGFmPlayer");
    		res = (Boolean) method.invoke(null);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return res;
    }
}
