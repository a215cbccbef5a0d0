/*
 * handle calls matches first, and only on a match runs parseParams and then execute. It returns
 * true so the dispatcher stops.
 */
package com.zaltatro.fanxing.entrance.handler;

import android.content.Context;

import java.util.Map;

public abstract class EntranceHandler {

	
	abstract protected boolean matches( Map<String,String> params);
	
	abstract protected void parseParams( Map<String,String> params);
	
	abstract protected void execute( Context context);
	
	
	
	/**
	 * 处理直接进入
	 */
	public boolean handle(Context context, Map<String,String> params)
	{
		if(matches(params))
		{
			// Parsing runs before execute so that execute can read the fields it fills in.
			parseParams(params);
			execute(context);
			
			return true;
		}
		else
			return false;
	} 
 
}
