/*
 * Base for handlers chosen by the numeric "kanchangid" page id. parseParams copies the sub-column
 * id, type id, tag, type name and extra params into fields for the subclass's execute. The two
 * helpers open an activity or fragment only after checking login state, and send the user to login
 * or tryLogin otherwise.
 */
package com.zaltatro.fanxing.entrance.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.ListUtils;

import java.util.Map;

/**
 * 带有typeId,name 参数的入口
 *
 */
public abstract class TypeIdHandler extends EntranceHandler{

	/**
	 * A type of 0 never matches, because matches also requires the parsed id to be non-zero.
	 */
	public TypeIdHandler(int type)
	{
		this.type = type;
	}
	
	protected int typeId;
	protected String typeName;
	protected String tag;
	protected int ziId;
	protected String extraParams;
	
	@Override
	protected void parseParams(Map<String,String> params)
	{
		// Any exception here resets all five fields to 0 or an empty string, including ones
		// already parsed.
		try {
			
			ziId = ListUtils.parseInt(params.get("kanchangziid")); //子栏目id
			extraParams = params.get("kanchangparams"); //额外的数据
			typeId = ListUtils.parseInt(params.get("kanchangtypeid")); //分类id
			tag = params.get("kanchangtag"); //tag 
			
			typeName = params.get("kanchangtypename");//分类名称
		} catch (Exception e) {
			ziId = 0;
			extraParams = "";
			typeId = 0;
			tag = "";
			typeName = "";
		}
	}
	
	

	private int type;
	@Override
	protected boolean matches(Map<String,String> params)
	{ 
		//页面id标识
		String kanchangid =  params.get("kanchangid");
    	// A missing or non-numeric id makes Integer.valueOf throw NumberFormatException, which is
    	// not caught in this method.
    	int target = Integer.valueOf(kanchangid);
    	
		return target!=0&&type==target;
	}
	
	
	protected void launchIfLoggedIn( Context context, Intent it){
		// There are three outcomes. With no account id, the login activity starts with
		// FLAG_ACTIVITY_NEW_TASK, which a non-Activity context needs. With no positive fanxing id
		// or no existing fanxing user, tryLogin runs. Only otherwise is the given intent started.
		if(GlobalUser.getKugouId()>0)
		{
			if(GlobalUser.getFanxingId()<=0||!GlobalUser.isFanxingUserExist())
				GlobalUser.tryLogin( context);
			else
				context.startActivity(it);
		}
		else{
			 
			Intent intent = new Intent(context,KgUserLoginAndRegActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	
		
	}
	
	/**
	 * Makes the same login checks as launchIfLoggedIn but opens the fragment through
	 * FragmentLauncher. It is static, so it needs no handler instance.
	 */
	protected static void launchFragmentIfLoggedIn( Context context,Class<? extends Fragment> cls,Bundle bundle){
		if(GlobalUser.getKugouId()>0)
		{
			if(GlobalUser.getFanxingId()<=0||!GlobalUser.isFanxingUserExist())
				GlobalUser.tryLogin( context);
			else
				FragmentLauncher.startFragment(cls, bundle);
		}
		else{
			 
			Intent intent = new Intent(context,KgUserLoginAndRegActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	
		
	}
	
	
}
