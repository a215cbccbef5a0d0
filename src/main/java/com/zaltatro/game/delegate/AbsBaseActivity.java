/*
 * Base activity that sets up shared state for the app's screens: it stores context references,
 * routes hardware volume keys to the music stream, and records the default toast position when the
 * activity is created. Across the lifecycle it drives the desktop lyric overlay with broadcasts,
 * hiding it in onResume and showing it in onStop when another app has come to the front. onDestroy
 * dismisses any progress dialog a subclass has left in progressDialog.
 */
package com.zaltatro.game.delegate;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.util.ToastUtils;

import java.util.List;

/**
 * 框架的Activity基类
 */
public abstract class AbsBaseActivity extends AbsFrameworkActivity {
	private static final String TAG = AbsBaseActivity.class.getName();

	protected Context activity;
	protected Context appContext;
	protected ProgressDialog progressDialog;
	
	private int toastGravity;
	private int toastXOffset;
	private int toastYOffset;
	
	/**
	 * Does nothing if no view has focus, since the focused view's window token is needed to hide
	 * the keyboard.
	 */
	public void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null && imm != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Makes a throwaway empty toast and never shows it, only to read the platform's default
	 * gravity and offsets into the fields above.
	 */
	private void captureToastPosition() {
		Toast temp = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		toastGravity = temp.getGravity();
		toastXOffset = temp.getXOffset();
		toastYOffset = temp.getYOffset();
	}
	
	/**
	 * 在UI线程显示toast
	 */
	public void showToast(final CharSequence msg) {
		// Posting to the UI thread lets worker threads call this. The application context is used,
		// so the toast does not hold on to this activity.
		runOnUiThread(new Runnable() {
			public void run() {
				ToastUtils.showToast(getApplicationContext(), msg);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		activity = this;
		appContext = getApplicationContext();
		// While this activity is in front, the hardware volume keys adjust music volume rather
		// than the ringer.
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
		if (CommonSettings.getInstance().isMiniLyricEnabled()) {
			//回到前台时隐藏桌面歌词
			BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.music.hideminilyric"));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Checks only the topmost running task. If any step throws, for example because the
			// list is empty, the exception is swallowed so onStop still finishes normally.
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
			if (!getPackageName().equals(list.get(0).topActivity.getPackageName()) && !"com.android.internal.app.ChooserActivity".equals(list.get(0).topActivity.getClassName())) {
				//如果当前界面不是程序界面，也不是分享对话框，则显示歌词
				if (CommonSettings.getInstance().isMiniLyricEnabled()) {
					LogUtil.debug("zlx_lyric", "AbsBaseActivity#onStop");
					BroadcastHelper.postBroadcast(new Intent("com.zaltatro.android.music.showminilyric"));
				}
			}

		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog does not outlive the activity window it
		// is attached to.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	public Activity getActivity() {
		return this;
	}
}
