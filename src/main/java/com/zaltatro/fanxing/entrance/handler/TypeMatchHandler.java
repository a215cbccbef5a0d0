/*
 * Matches when the map's "type" entry equals the constructor string. A null on either side never
 * matches.
 */
package com.zaltatro.fanxing.entrance.handler;

import java.util.Map;

/**
 * 针对某种type 参数匹配的handler
 *
 */
public abstract class TypeMatchHandler extends EntranceHandler{

	public TypeMatchHandler(String type)
	{
		this.type = type;
	}
	
	
	
	protected String type = null;
	
	@Override
	protected boolean matches( Map<String,String> params)
	{ 
		String target =  params.get("type");
 
		return type!=null&&target!=null&&type.equals(target);
	}
	
	
	
	
	
}
