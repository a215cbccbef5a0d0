/*
 * For JSON code 1019, opens a web page at redirectUrl with a title from a string resource, calling
 * the web utility through reflection.
 */
package com.zaltatro.fanxing.entrance.handlers.actions;

import android.content.Context;

import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.entrance.handlers.JumpEntry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 直播标题跳转规则
 */
public class LiveTitleWebEntry extends JumpEntry {

	public LiveTitleWebEntry() {
		super(1019);
	}

	@Override
	protected void enter(Context context) {
		String hideTitle= context.getResources()
				.getString(ResourceIds.StringIds.fx_kugou_live_title);
		try {
			// The class and its static method are looked up by name at runtime, so invoke receives
			// null as its target. If either is missing, the exception is printed and no page
			// opens.
			Class<?> cls = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
			Method method = cls.getDeclaredMethod("startWebActivity", Context.class, String.class, String.class);
			method.invoke(null, context,hideTitle,redirectUrl);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

}
