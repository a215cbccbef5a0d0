/*
 * Base activity that drops the title bar and gives subclasses a message path: handler, built in
 * the constructor, forwards every message to dispatchMessage, which does nothing here.
 */
package com.zaltatro.ringtone.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public abstract class BaseFragmentActivity extends FragmentActivity {
	protected Handler handler;

	public BaseFragmentActivity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// A Handler built without a Looper binds to the thread running this constructor, so
		// messages are handled on that thread.
		this.handler = new Handler() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				BaseFragmentActivity.this.dispatchMessage(msg);
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before any content is set, so subclasses call
		// setContentView only after super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	protected void dispatchMessage(Message msg) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
