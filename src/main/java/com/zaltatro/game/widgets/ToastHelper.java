/*
 * Shows arbitrary views as toast-style windows, added directly to the WindowManager and queued
 * behind the one currently up, each for a time the caller gives. show appends a message to a list
 * and passes the first one to a main-looper handler when nothing is showing. MSG_SHOW adds the
 * view and schedules MSG_REMOVE after the duration. MSG_REMOVE takes the view out and either sends
 * the next queued message or clears showing. One shared instance holds the application context,
 * the layout parameters and the gravity.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.zaltatro.game.util.GameUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 底部指定位置的Toast提示框<br/>
 * 使用例子：<br/>
 * View view = LayoutInflater.from(getContext()).inflate(LayoutRes.game_dialog_toast, null);<br/>
 * ToastHelper toast = ToastHelper.getInstance(getContext());<br/>
 * toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);<br/>
 * toast.show(view, 5000);<br/>
 *
 */
public class ToastHelper {
	
	private static ToastHelper instance;
	
	private final int MSG_SHOW = 1;
	private final int MSG_REMOVE = 2;
	
	// app context
	private Context appContext;
	
	// messages
	private ArrayList<Message> queue = new ArrayList<Message>();
	
	// current view
	private View currentView;
	
	private WindowManager windowManager;
	
	// window layout parameter
	private WindowManager.LayoutParams layoutParams;
	
	// view gravity
	private int gravity;
	
	// is showing or not
	private boolean showing;
	/**
	 * The handler is bound to the main looper, so window adds and removals run on the UI thread
	 * whichever thread calls show or cancel.
	 */
	private Handler handler;
	
	public ToastHelper(Context appContext) {
		
		this.handler = new ToastHandler(Looper.getMainLooper(), this);
	
		// Only the application context is kept, so the static instance holds no activity.
		this.appContext = appContext.getApplicationContext();
		this.layoutParams = new WindowManager.LayoutParams();
		
		this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
		this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		this.layoutParams.format = PixelFormat.TRANSLUCENT;
		this.layoutParams.windowAnimations = android.R.style.Animation_Toast;
		// This later assignment replaces the overlay type set above, so toasts use TYPE_TOAST; the
		// flags keep the screen on and leave input focus with the window underneath.
		this.layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		this.layoutParams.setTitle("Toast");
		this.layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	}
	
	public static synchronized ToastHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ToastHelper(context);
		}
		return instance;
	}
	
	/**
	 * Set view position in the screen.<br/>
	 * <b>Example</b>: toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	 * 
	 * @param gravity
	 */
	public void setGravity(final int gravity) {
		this.gravity = gravity;
	}
	
	/**
	 * Display a view for specific amount of time<br/>
	 * 
	 * @param view
	 * @param mDuration
	 */
	public synchronized void show(final View view, final int mDuration) {
		Message message = new Message();
		message.what = MSG_SHOW;
		message.obj = view;
		message.arg1 = mDuration;
		
		this.queue.add(message);
		
		// While a toast is up, the new message waits in the queue until the current toast's
		// MSG_REMOVE sends it.
		if (!this.showing) {
			this.handler.sendMessage(this.queue.remove(0));
		}
	}
	
	/**
     * Close the view if it's showing, or don't show it if it isn't showing yet.
     */
	public synchronized void cancel() {
		if (this.queue != null) {
			this.queue.clear();
		}
		
		// This hides the view at once, drops its pending timed removal (matched by view identity)
		// and posts an immediate one, which then finds the queue empty and clears showing.
		if (this.currentView != null) {
			this.currentView.setVisibility(View.GONE);
			this.handler.removeMessages(MSG_REMOVE, this.currentView);
			this.scheduleRemove(this.currentView, 0);
		}
	}
	
	private void scheduleRemove(View view, long delayTime) {
		Message message = new Message();
		message.what = MSG_REMOVE;
		message.obj = view;
		
		this.handler.sendMessageDelayed(message, delayTime);
	}
	
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case MSG_SHOW:
			final View view = (View) msg.obj;
			if (view != null && this.appContext != null) {
				this.showing = true;
				this.layoutParams.gravity = this.gravity;
				// Fill gravity needs a weight to stretch the window. For example, BOTTOM |
				// CENTER_HORIZONTAL masks to CENTER_HORIZONTAL and sets no weight. Weights and y
				// stay on the shared layoutParams for later toasts.
				if ((this.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
					this.layoutParams.horizontalWeight = 1f;
				}
				if ((this.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
					this.layoutParams.verticalWeight = 1f;
				}
				// The window is offset 100 dp from the gravity edge; for BOTTOM gravity, that is
				// up from the bottom.
				this.layoutParams.y = GameUtils.dpToPx(appContext, 100f);
				this.windowManager = (WindowManager) this.appContext.getSystemService(Context.WINDOW_SERVICE);
				this.windowManager.addView(view, this.layoutParams);
				
				this.currentView = view;
				this.scheduleRemove(view, msg.arg1);
			}
			break;
			
		case MSG_REMOVE:
			final View rmView = (View) msg.obj;
			if (rmView != null) {
				// A view with no parent has already left the window, so removeView is skipped.
				if (rmView.getParent() != null) {
					this.windowManager.removeView(rmView);
				}
				
				if (this.queue.size() > 0) {
					this.handler.sendMessage(this.queue.remove(0));
				} else {
					this.showing = false;
				}
			}
			break;
		}
	}
	
	/**
	 * 内部消息主题
	 *
	 */
	private static class ToastHandler extends Handler {

		private final WeakReference<ToastHelper> ref;

		public ToastHandler(Looper looper, ToastHelper helper) {
			super(looper);
			
			this.ref = new WeakReference<ToastHelper>(helper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// The weak reference lets the handler drop messages once the helper is no longer
			// reachable.
			super.handleMessage(msg);
			
			if (this.ref.get() != null) {
				this.ref.get().dispatchMessage(msg);
			}
		}
	}

}
