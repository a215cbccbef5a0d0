/*
 * Common base activity for the ringtone screens. On creation it records itself and the application
 * context, routes volume keys to the music stream and reads the default Toast placement from a
 * Toast that is never shown. On destroy it closes a progressDialog and stops a workerThread that
 * subclasses may have set. When SupportConfig.hackEnabled is set, the constructor references
 * Hack.class.
 */
package com.zaltatro.ringtone.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.AbsFrameworkActivity;

public abstract class AbsBaseActivity extends AbsFrameworkActivity {

	private static final String TAG = AbsBaseActivity.class.getName();
	protected Context activity;
	protected Context appContext;
	/**
	 * Subclasses create and start this thread, and onDestroy quits it.
	 */
	protected HandlerThread workerThread;
	/**
	 * Set by subclasses and dismissed in onDestroy, so a dialog left open does not outlive the
	 * activity.
	 */
	protected ProgressDialog progressDialog;
	private int toastGravity;
	private int toastXOffset;
	private int toastYOffset;

	public AbsBaseActivity() {
		if (SupportConfig.hackEnabled)
			System.out.println(Hack.class);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Builds an empty Toast only to read its gravity and offsets, then drops it without showing
	 * it.
	 */
	private void captureToastPosition() {
		Toast temp = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		toastGravity = temp.getGravity();
		toastXOffset = temp.getXOffset();
		toastYOffset = temp.getYOffset();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		appContext = getApplicationContext();
		// With this setting, the hardware volume keys change media volume instead of ringer volume
		// while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		captureToastPosition();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            activityManager.getRunningTasks(1);
        } catch (Exception e) {
        }
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy, and the worker thread is quit after it.
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
        if(workerThread != null)
            workerThread.quit();
	}

	public Activity getActivity() {
		return this;
	}
}
