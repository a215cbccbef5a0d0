/*
 * Base activity that hides the title bar, logs creation and destruction, and forwards messages
 * from a handler to an onMessage hook. The static current field names the resumed activity between
 * onResume and onPause. onDestroy dismisses this instance's dialog and also the shared static
 * popupWindow, unless that popup is shown above its anchor.
 */
package com.zaltatro.fm.framework.component.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.PopupWindow;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.utils.LogUtil;

public abstract class BaseFragmentActivity extends AbsFrameworkActivity {
	public static Activity current = null;
	public static PopupWindow popupWindow = null;
	protected Handler handler;
	private Dialog dialog;
	
	public BaseFragmentActivity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// Created in the constructor, so it binds to the looper of the thread creating the
		// activity; as an anonymous inner class it calls this activity's onMessage directly.
		handler = new Handler() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				onMessage(msg);
			}
		};
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Comes after super.onCreate; the platform throws if requestWindowFeature runs after a
		// content view has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LogUtil.log("life", "onCreate" + this.getClass().getName());
	}
	
	protected void onMessage(Message msg) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		current = this;
	}

    @Override
    protected void onPause() {
        super.onPause();
        current = null;
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.log("life", "onDestroy" + this.getClass().getName());
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if ((popupWindow != null) && (!popupWindow.isAboveAnchor())) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	
}
