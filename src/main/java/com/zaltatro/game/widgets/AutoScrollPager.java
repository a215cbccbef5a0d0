/*
 * Moves a pager forward one page at a time on a timer, wrapping from the last page back to the
 * first. A static handler holds the pager weakly and hands each delayed message to
 * dispatchMessage, which calls scrollToNextPage. That method posts the next message itself, so one
 * startAutoScroll call keeps the cycle going while the adapter has pages. A touch restarts the
 * wait.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.lang.ref.WeakReference;

/**
 * 自动滚动viewpager
 * 
 */
public class AutoScrollPager extends MainTabViewPager {

	/**
	 * Delay in milliseconds between advances, and after a touch before the next advance.
	 */
	private int autoScrollInterval = 4000;
	/**
	 * Message code that the handler posts and dispatchMessage acts on.
	 */
	private final int flag = 1;
	protected ScrollPagerHandler scrollHandler = new ScrollPagerHandler(this);

	public AutoScrollPager(Context context) {
		super(context);
	}

	public AutoScrollPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		scrollHandler.sendEmptyMessageDelayed(flag, autoScrollInterval);
	}

	/**
	 * 将页面处理的Handler申明为静态类，并在内部使用弱引用，防止发生内存泄漏
	 */
	private static class ScrollPagerHandler extends Handler {
		private final WeakReference<AutoScrollPager> pagerRef;

		public ScrollPagerHandler(AutoScrollPager pager) {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			this.pagerRef = new WeakReference<AutoScrollPager>(pager);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// If the pager has been collected, the message is dropped and nothing new is posted,
			// so the cycle ends.
			if (pagerRef.get() != null) {
				pagerRef.get().dispatchMessage(msg);
			}
		}
	}

	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case flag:
			scrollToNextPage();
			break;
		default:
			break;
		}
	}

	public void scrollToNextPage() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null) {
			return;
		}
		int count = getAdapter().getCount();
		// With no pages nothing is posted, so scrolling stops until startAutoScroll is called
		// again.
		if (count > 0) {
			int currentPage = getCurrentItem();
			// With count 3, page 1 moves to page 2, and page 2 wraps back to page 0.
			if (currentPage < count - 1) {
				setCurrentItem(currentPage + 1);
			} else {
				setCurrentItem(0);
			}
			scrollHandler.sendEmptyMessageDelayed(flag, autoScrollInterval);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Clearing pending messages first leaves only one queued, so each touch pushes the next
		// advance a full interval away.
		scrollHandler.removeMessages(1);
		scrollHandler.sendEmptyMessageDelayed(1, autoScrollInterval);
		return super.onTouchEvent(ev);
	}

	public boolean isAtFirstPage() {
		return getCurrentItem() == 0;
	}
}
