/*
 * Keeps an ordered list of handlers and offers a parameter map to each one in turn until one of
 * them handles it.
 */
package com.zaltatro.fanxing.entrance.handler;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class EntranceDispatcher {

	
	/**
	 * Written by each subclass's getInstance, so it holds whichever dispatcher was created last.
	 */
	static EntranceDispatcher instance ; 
	
	private ArrayList<EntranceHandler> handlers = new ArrayList<EntranceHandler>();
	
	/**
	 * @param context
	 * @param params："kanchangid"--页面id标识，"kanchangziid"--子栏目id，"kanchangtypeid"--分类id
	 * ，"kanchangtag"--tag
	 */
	public void dispatch( Context context, Map params)
	{
		// A null or empty map returns at once without consulting any handler.
		if(params==null||params.size()==0)
			return;
		
		Iterator<EntranceHandler> i = handlers.iterator();
		while(i.hasNext())
		{ 
			EntranceHandler logic = i.next();
			// The first handler that returns true ends the loop, so later handlers that would also
			// match never run.
			if(logic.handle( context, params))
				return;
		}
		
	}
	
	
	
	/**
	 * Appends without a duplicate check; registering the same handler twice adds it twice.
	 */
	public void register( EntranceHandler entrance){
		handlers.add(entrance);
	}
	
	
	
}
