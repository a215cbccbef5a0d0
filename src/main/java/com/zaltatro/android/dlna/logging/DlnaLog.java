package com.zaltatro.android.dlna.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;

/**
 * 打印日志类
 */
public final class DlnaLog
{
    public static boolean enabled=false;	
    static
    {
    	if(!DlnaLog.class.getName().equals("com.zaltatro.android.dlna.loging.KLog"))
    		enabled=false;
    }
	
    static Class<?> logClass = null;
    static boolean initialized = false;
    static Method isLoggableMethod = null;
    static Method errorMethod = null;
    static Method printlnMethod = null;
    
    // 通过反射获取 android.util.Log 的方法，只执行一次
    static synchronized void initReflection()
    {
    	// Runs once per process. The flag is set before the lookups, so a lookup that fails is
    	// never retried and its Method stays null. Off Android, Class.forName throws and logClass
    	// stays null, so the next two getMethod calls throw too. All three methods then stay null
    	// and output goes to the standard streams.
    	if(!initialized)
    	{
    		initialized=true;
    		try
    		{
    			logClass = Class.forName("android.util.Log");
    			isLoggableMethod=logClass.getMethod("isLoggable",new Class[]{String.class , Integer.TYPE });
    			if( !isLoggableMethod.isAccessible())
    				isLoggableMethod.setAccessible(true);
    		}
    		catch( Exception e)
    		{
    		}
    		
    		try
    		{
    			errorMethod=logClass.getMethod("e",new Class[]{String.class,String.class,Throwable.class });
    			if( !errorMethod.isAccessible())
    				errorMethod.setAccessible(true);
    		}
    		catch( Exception e)
    		{
    		}
    		
    		try
    		{
    			printlnMethod=logClass.getMethod("println",new Class[]{Integer.TYPE,String.class,String.class });
    			if( !printlnMethod.isAccessible())
    				printlnMethod.setAccessible(true);
    		}
    		catch( Exception e)
    		{
    		}
    	}
    	
    }

    /**
     * Priority constant for the println method; use Log.v.
     */
    private static final int VERBOSE = 2;

    /**
     * Priority constant for the println method; use Log.d.
     */
    private static final int DEBUG = 3;
    
    /**
     * Priority constant for the println method; use Log.i.
     */
    private static final int INFO = 4;

    /**
     * Priority constant for the println method; use Log.w.
     */
    private static final int WARN = 5;

    /**
     * Priority constant for the println method; use Log.e.
     */
    private static final int ERROR = 6;

    /**
     * Priority constant for the println method; use Log.wtf.
     */
    private static final int ASSERT = 7;

    private DlnaLog()
    {
    }

    /**
     * Add {@link #INFO} priority message to the log
     * using given tag and message.
     *
     * @param tag
     *            The tag.
     * @param msg
     *            The message to be added to the log.
     *
     * @return the result of the println operation.
     */
    public static int info(String tag, String msg)
    {
        return println(INFO, tag, msg);
    }

    /**
     * Add {@link #WARN} priority message to the log
     * using given tag, message and throwable.
     *
     * @param tag
     *            Used to identify the source of a log message.
     * @param msg
     *            The message to be added to the log.
     * @param tr
     *            A Throwable log to be added to the log.
     *
     * @return the result of the println operation.
     */
    public static int warn(String tag, String msg, Throwable tr)
    {
        // With a null tr the trace is "", so the logged text is msg followed by a trailing
        // newline.
        return println(WARN, tag, msg + '\n' + stackTraceToString(tr));
    }

    /**
     * Add {@link #WARN} priority stack trace to the log
     * using given tag and throwable.
     *
     * @param tag
     *            The tag.
     * @param tr
     *            A Throwable log to be added to the log.
     *
     * @return the result of the println operation.
     */
    public static int warnTrace(String tag, Throwable tr)
    {
        return println(WARN, tag, stackTraceToString(tr));
    }

    /**
     * Add {@link #ERROR} priority message to the log
     * using given tag and message.
     *
     * @param tag
     *            Used to identify the source of a log message.
     * @param msg
     *            The message to be added to the log.
     *
     * @return the result of the println operation.
     */
    public static int error(String tag, String msg)
    {
        return println(ERROR, tag, msg);
    }

    /**
     * Add {@link #ERROR} priority message to the log
     * using given tag, message and throwable.
     *
     * @param tag
     *            Used to identify the source of a log message.
     * @param msg
     *            The message to be added to the log.
     * @param tr
     *            A Throwable log to be added to the log.
     *
     * @return the result of the log operation.
     */
    public static int errorTrace(String tag, String msg, Throwable tr)
    {
        // Uses Log.e so the platform formats the throwable. The println fallback runs when the
        // invoke throws or when the e method was never found.
        int ret = 0;
        
        initReflection();
        
        try
        {
        	if( errorMethod!=null )
        		ret=Integer.parseInt(errorMethod.invoke(null, new Object[]{tag,msg,tr}).toString());
        	else
        		ret=println(ERROR, tag, msg + '\n' + stackTraceToString(tr));
        }
        catch (Exception e)
        {
        	ret=println(ERROR, tag, msg + '\n' + stackTraceToString(tr));
        }
        
		return ret;
    }

    /**
     * string conversion of stack trace.
     *
     * @param tr
     *            Throwable.
     * @return string conversion of stack trace.
     */
    public static String stackTraceToString(Throwable tr)
    {
        // A null throwable gives "", so callers can append the result without checking.
        if (tr == null)
        {
            return "";
        }
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * @param priority
     *            The priority.
     * @param tag
     *            A tag.
     * @param msg
     *            A message.
     *
     * @return the result of the println operation, or 0.
     */
    public static int println(int priority, String tag, String msg)
    {
    	// Tries android.util.Log.println first and returns its int result, parsed from the boxed
    	// return value. If the method is missing or the invoke throws, the message goes to
    	// System.out or System.err and 0 is returned.
    	int ret = 0;
    	
    	initReflection();
    	try
        {
    		if(printlnMethod!=null)
    		{
    			ret=Integer.parseInt( printlnMethod.invoke(null,new Object[]{Integer.valueOf(priority), tag,msg }).toString() );
    			return ret;
    		}
        }
        catch (Exception e)
        {
        }

    	// android.util.Log 不可用时输出到标准流
    	String prefix=tag!=null?(tag +" : "):"";
    	// These values match the android.util.Log priorities. VERBOSE to WARN (2 to 5) go to
    	// stdout and ERROR and ASSERT (6 and 7) go to stderr. Any other priority is dropped
    	// silently. With tag "Dlna" and msg "x" the line is "Dlna : x".
    	switch (priority)
        {
            case DEBUG:
            case VERBOSE:
            case INFO:
            case WARN:
            	System.out.println(prefix+msg);
                break;
            case ERROR:
            case ASSERT:
            	System.err.println(prefix+msg);
                break;
            default:
        }

        return ret;
    }

}
