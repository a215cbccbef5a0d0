/*
 * Writes messages to the Android log through level-gated methods with a default tag. Verbose
 * prints only at level 0 or below, debug at 1 or below, and info at 2 or below, while error prints
 * at any level. With the fixed level of 1, verbose output is dropped and debug and info pass.
 * Every method first drops an empty message and replaces an empty tag with "Fxlog". The short
 * names and the log, warn and logX methods only forward to these four.
 */
package com.zaltatro.fanxing.util;

import android.text.TextUtils;
import android.util.Log;

public class Logger
{
    /**
     * Threshold compared against each method's own cutoff. Nothing in this class changes it.
     */
    private static int level = 1;
    
    public static void verbose(String tag, String msg)
    {
        // A null or empty message returns before the tag or level is looked at, so nothing is
        // logged.
        if (TextUtils.isEmpty(msg))
            return;
        if (TextUtils.isEmpty(tag))
        {
            tag = "Fxlog";
        }
        if (level <= 0)
        {
            Log.v(tag, msg);
        }
    }
    
    public static void verbose(String msg)
    {
        verbose("Fxlog", msg);
    }
    
    public static void info(String tag, String msg)
    {
        if (TextUtils.isEmpty(msg))
            return;
        if (TextUtils.isEmpty(tag))
        {
            tag = "Fxlog";
        }
        if (level <= 2)
        {
            Log.i(tag, msg);
        }
    }
    
    public static void info(String msg)
    {
        info("Fxlog", msg);
    }
    
    public static void debug(String tag, String msg)
    {
        if (TextUtils.isEmpty(msg))
            return;
        if (TextUtils.isEmpty(tag))
        {
            tag = "Fxlog";
        }
        if (level <= 1)
        {
            Log.d(tag, msg);
        }
    }
    
    public static void debug(String msg)
    {
        debug("Fxlog", msg);
    }
    
    public static void error(String tag, String msg)
    {
        if (TextUtils.isEmpty(msg))
            return;
        if (TextUtils.isEmpty(tag))
        {
            tag = "Fxlog";
        }
        // No level check here, so errors print whatever the level is.
        Log.e(tag, msg);
    }
    
    public static void error(String msg)
    {
        error("Fxlog", msg);
    }
    
    public static void errorForClass(Class<?> clazz, String msg)
    {
        // A null class is dropped silently, since getSimpleName would otherwise throw.
        if(clazz == null) {
            return ;
        }
        error(clazz.getSimpleName(), msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void v(String tag, String msg) {
        verbose(tag, msg);
    }

    /**
     * Warnings are written with Log.e, not Log.w.
     */
    public static void warn(String tag, String msg) {
        error(tag, msg);
    }

    public static void warn(String msg) {
        error(msg);
    }

    public static void logInfo(String msg) {
        info(msg);
    }

    public static void logDebug(String msg) {
        debug(msg);
    }
}
