/*
 * Base button that sends its clicks to onAppClick with the AppInfo taken from its tag. It also
 * gives subclasses two message queues: one on its own worker thread and one on the thread that
 * built the view. Static handlers hold the button weakly and forward messages to onWorkerMessage
 * and onUiMessage, which subclasses override. The worker thread is quit on detach and rebuilt on
 * the next attach, so workerHandler should be read again after reattaching rather than kept. The
 * constructor makes the button its own click listener, and setOnClickListener allows only one
 * registration, so any later call throws.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;

import java.lang.ref.WeakReference;

public abstract class BaseMagicButton extends Button implements
		View.OnClickListener {

	protected AppInfo appInfo;
	protected Context context;
	/**
	 * Set to true by the constructor's own registration, which makes every later
	 * setOnClickListener call throw.
	 */
	private boolean clickListenerSet;

	protected HandlerThread workerThread;
	protected Handler workerHandler;
	protected Handler uiHandler;
	/**
	 * True from detach until the next attach; the first attach after construction keeps the worker
	 * thread made by the constructor.
	 */
	private boolean workerStopped;

	public BaseMagicButton(Context context) {
		this(context, null);
	}

	public BaseMagicButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseMagicButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		setOnClickListener(this);

		// Every button starts its own worker thread with a Looper; it is quit when the view is
		// detached from its window and started again when the view is reattached.
		workerThread = new HandlerThread("view worker:"
				+ getClass().getSimpleName());
		workerThread.start();
		workerHandler = new WorkerHandler(this, workerThread.getLooper());
		// With no Looper given, this handler binds to the Looper of the thread running the
		// constructor.
		uiHandler = new UiHandler(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (workerStopped) {
			workerStopped = false;
			workerThread = new HandlerThread("view worker:"
					+ getClass().getSimpleName());
			workerThread.start();
			workerHandler = new WorkerHandler(this, workerThread.getLooper());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Quitting drops pending worker messages, and later sends to this workerHandler are not
		// delivered.
		workerThread.quit();
		workerStopped = true;
		super.onDetachedFromWindow();
	}

	/**
	 * Hook for messages sent to uiHandler; empty here, so subclasses override it.
	 */
	protected void onUiMessage(Message msg) {

	}

	/**
	 * Runs on the worker thread, so view changes have to go back through uiHandler.
	 */
	protected void onWorkerMessage(Message msg) {

	}

	private static class WorkerHandler extends Handler {
		private final WeakReference<BaseMagicButton> viewRef;

		public WorkerHandler(BaseMagicButton view, Looper looper) {
			super(looper);
			this.viewRef = new WeakReference<BaseMagicButton>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (viewRef.get() != null) {
				viewRef.get().onWorkerMessage(msg);
			}
		}
	}

	private static class UiHandler extends Handler {
		private final WeakReference<BaseMagicButton> viewRef;

		public UiHandler(BaseMagicButton view) {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			this.viewRef = new WeakReference<BaseMagicButton>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (viewRef.get() != null) {
				viewRef.get().onUiMessage(msg);
			}
		}
	}

	@Override
	public void setTag(Object obj) {
		super.setTag(obj);
		// A null tag is stored but leaves the previous appInfo in place.
		if (obj != null) {
			if (obj instanceof AppInfo) {
				appInfo = (AppInfo) obj;
			} else if (obj instanceof GameDownloadingInfo) {
				GameDownloadingInfo df = (GameDownloadingInfo) obj;
				// Downloading info is converted so onAppClick always receives an AppInfo.
				appInfo = DownloadInfoConverter.toAppInfo(df);
			} else {
				// Any other tag type throws after super.setTag has already stored it.
				throw new RuntimeException(
						"tag must be AppInfo or DownloadFile.");
			}
		}
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		if (clickListenerSet) {
			throw new RuntimeException("已经设置了click事件.");
		}
		clickListenerSet = true;
		super.setOnClickListener(listener);
	}

	@Override
	public void onClick(View v) {
		// Passes the appInfo from the last accepted tag, or null if none was ever set.
		onAppClick(appInfo);
	}

	/** app点击事件 */
	protected abstract void onAppClick(AppInfo appInfo);
}
