/*
 * Sorts rush-buy goods into pending, rushing and finished lists and ticks down pending items' left
 * time once per second on a Timer thread. Status comes from refreshStatus and depends only on
 * balance and left time. The lists are rebuilt into displayList in the order rushing, pending,
 * finished. The Timer thread never touches views; it posts what 0 (reload the adapter from
 * displayList) or what 1 (redraw visible rows) to CountDownHandler, which runs them on its
 * Looper's thread. List changes are synchronized on this helper because the timer and callers on
 * other threads both change them.
 */
package com.zaltatro.game.widgets.rushbuy;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.game.adapter.GoodsClassAdapter;
import com.zaltatro.game.entity.RushBuyGoodsClassInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class RushBuyCountDownHelper {

	/**
	 * Receives a copy of displayList on what 0; its sort mode decides whether ticking moves items
	 * into rushingList.
	 */
	private GoodsClassAdapter adapter;
	private ListView listView;
	private Timer timer;
	private boolean running = false;
	/**
	 * Set only by restartCountDown so that startCountDown replaces a timer that is already running
	 * instead of returning early.
	 */
	private boolean restartRequested = false;

	/**
	 * Derived list rebuilt from the three status lists; it is handed out by getDisplayList, so
	 * callers see later changes.
	 */
	private ArrayList<RushBuyGoodsClassInfo> displayList = new ArrayList<>();
	private ArrayList<RushBuyGoodsClassInfo> pendingList = new ArrayList<>();
	private ArrayList<RushBuyGoodsClassInfo> rushingList = new ArrayList<>();
	private ArrayList<RushBuyGoodsClassInfo> finishedList = new ArrayList<>();

	/**
	 * Created with the no-argument Handler constructor, so it posts to the Looper of the thread
	 * that builds this helper, normally the UI thread.
	 */
	protected CountDownHandler handler = new CountDownHandler(this);

	public RushBuyCountDownHelper(ListView listView, GoodsClassAdapter adapter) {
		this.listView = listView;
		this.adapter = adapter;
	}

	/**
	 * Always returns true; what values other than 0 and 1 are ignored.
	 */
	public boolean dispatchMessage(Message msg) {
		switch (msg.what) {
		case 0:
			refreshAdapter();
			break;
		case 1:
			refreshVisibleViews();
			break;
		}
		return true;
	}

	private void rebuildDisplayList() {
		displayList.clear();
		// Order here sets the on-screen order: rushing first, then pending, then finished.
		if (isNotEmpty(rushingList)) {
			displayList.addAll(rushingList);
		}
		if (isNotEmpty(pendingList)) {
			displayList.addAll(pendingList);
		}
		if (isNotEmpty(finishedList)) {
			displayList.addAll(finishedList);
		}
	}

	/**
	 * Skips nulls and appends each item to the list for its recomputed status without clearing
	 * anything first, so calling it twice with the same items duplicates them.
	 */
	private void classify(ArrayList<RushBuyGoodsClassInfo> list) {
		for (RushBuyGoodsClassInfo c : list) {
			if (c == null) {
				continue;
			}
			refreshStatus(c);
			switch (c.getStatus()) {
			case 0:
				pendingList.add(c);
				break;

			case 1:
				rushingList.add(c);
				break;

			case 2:
				finishedList.add(c);
				break;

			default:
				break;
			}
		}
	}

	public synchronized void reset() {
		pendingList.clear();
		rushingList.clear();
		finishedList.clear();
		displayList.clear();
	}

	/**
	 * A null list counts as empty.
	 */
	private boolean isNotEmpty(ArrayList<?> list) {
		return list != null && list.size() > 0;
	}

	/**
	 * @return 返回待倒数的最大剩余时间，若待开抢列表为空则返回-1。
	 */
	private synchronized int tickCountdown() {
		// Returns -1 when pendingList is empty, otherwise the largest left time after this tick;
		// items whose time just reached zero add 0, so a return of 0 means nothing is left to
		// count. Example: left time 1 becomes 0, is stored as -1, refreshStatus gives status 1
		// when balance > 0, and its index is recorded for moving.
		int maxLeftTime = 0;
		if (isNotEmpty(pendingList)) {
			ArrayList<Integer> finishedIds = new ArrayList<>();
			for (int i = 0; i < pendingList.size(); i++) {
				RushBuyGoodsClassInfo item = pendingList.get(i);
				if (item == null) {
					continue;
				}
				int lefttime = item.getLeftTime();
				if (lefttime <= 0) {
					continue;
				}
				// 在此开始倒数
				lefttime -= 1;
				// 倒数到0时记为-1
				item.setLeftTime(lefttime == 0 ? -1 : lefttime);
				refreshStatus(item);

				if (item.getStatus() == 1) {
					finishedIds.add(i);
				}

				if (maxLeftTime < lefttime) {
					maxLeftTime = lefttime;
				}
			}

			if (isNotEmpty(finishedIds)) {
				// Moving items into rushingList and reloading the adapter only happens when the
				// adapter's sort mode is not 0; otherwise the items stay in pendingList with
				// status 1.
				if (adapter.getSortMode() != 0) {
					// 倒序处理，删除时不影响前面的下标
					Collections.reverse(finishedIds);
					// Each moved item is inserted at index 0, so after the reverse the lowest
					// original index ends up first in rushingList.
					for (int adjustIndex : finishedIds) {
						if (adjustIndex < 0 || adjustIndex >= pendingList.size()) {
							continue;
						}
						RushBuyGoodsClassInfo next = pendingList.get(adjustIndex);
						pendingList.remove(adjustIndex);
						rushingList.add(0, next);
					}
					rebuildDisplayList();
					handler.sendEmptyMessage(0);
				}
			}

		} else {
			return -1;
		}

		return maxLeftTime;
	}

	/**
	 * 用当前列表刷新adapter
	 */
	private synchronized void refreshAdapter() {
		// Replaces the adapter data with displayList's current contents rather than appending to
		// it.
		if (adapter != null && adapter.getDataList() != null) {
			adapter.getDataList().clear();
			adapter.addDataList(displayList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 刷新可见条目的倒数状态
	 */
	private void refreshVisibleViews() {
		// Walks only the rows currently laid out and updates their text in place without rebinding
		// the adapter.
		if (listView != null) {
			for (int i = 0; i < listView.getChildCount(); i++) {
				View child = listView.getChildAt(i);
				if (child == null) {
					continue;
				}
				Object tag = child.getTag();
				if (tag == null || !(tag instanceof GoodsClassAdapter.ViewHolder)) {
					continue;
				}

				GoodsClassAdapter.ViewHolder vh = (GoodsClassAdapter.ViewHolder) tag;
				if (vh != null && vh.rushItem != null) {
					RushBuyGoodsClassInfo info = vh.rushItem.getGoodsClassInfo();
					if (info != null && vh.statusText != null) {
						vh.rushItem.refresh();
						applyStatusText(vh.statusText, info);
					}
				}
			}
		}
	}

	/**
	 * Uses a fixed red as the color of the count.
	 */
	public static void applyStatusText(TextView tvContentRushBuy, RushBuyGoodsClassInfo info) {
		applyStatusTextColored(tvContentRushBuy, info, "#ff5b5b");
	}

	public static void applyStatusTextColored(TextView tvContentRushBuy, RushBuyGoodsClassInfo info, String colorPrefix) {
		if (tvContentRushBuy == null || info == null) {
			return;
		}
		// A pending item shows its formatted countdown. A rushing item shows "开抢中" while left time
		// is -1, which happens right after a countdown ends. Otherwise it shows totalNum minus
		// balance, clamped at 0; for example total 100 and balance 30 show 70.
		if (info.getStatus() == 0 && info.getLeftTime() >= 0) {
			tvContentRushBuy.setText(GoodsClassAdapter.formatLeftTime(info.getLeftTime()));
		} else if (info.getStatus() == 1) {
			if (info.getLeftTime() == -1) {
				tvContentRushBuy.setText("开抢中");
			} else {
				int balance = info.getTotalNum() - info.getBalance();
				if (balance < 0) {
					balance = 0;
				}
				tvContentRushBuy.setText(Html.fromHtml("已有<font color='" + colorPrefix + "'>" + balance + "</font>人抢到"));
			}
		} else if (info.getStatus() == 2) {
			tvContentRushBuy.setText("本次抢购已结束");
		}
	}

	/**
	 * Balance > 0 and left time > 0 gives 0 (pending); balance > 0 and left time ≤ 0 gives 1
	 * (rushing); balance ≤ 0 gives 2 (finished). The argument must not be null.
	 */
	public static void refreshStatus(RushBuyGoodsClassInfo goodsClassInfo) {
		if (goodsClassInfo.getBalance() > 0) {
			if (goodsClassInfo.getLeftTime() > 0) {
				goodsClassInfo.setStatus(0);
			} else {
				goodsClassInfo.setStatus(1);
			}
		} else { // 结束抢购
			goodsClassInfo.setStatus(2);
		}
	}

	/**
	 * 取消收藏时将商品从各列表中移除
	 */
	public synchronized void removeExpired() {
		// Each loop removes at most the first item with hasCare 0 and breaks right away, so the
		// for-each iterator is never advanced after a removal.
		if (displayList == null || displayList.size() <= 0) {
			return;
		}
		for (RushBuyGoodsClassInfo info : displayList) {
			if (info.getHasCare() == 0) {
				displayList.remove(info);
				break;
			}
		}
		for (RushBuyGoodsClassInfo info : pendingList) {
			if (info.getHasCare() == 0) {
				pendingList.remove(info);
				break;
			}
		}
		for (RushBuyGoodsClassInfo info : rushingList) {
			if (info.getHasCare() == 0) {
				rushingList.remove(info);
				break;
			}
		}
		for (RushBuyGoodsClassInfo info : finishedList) {
			if (info.getHasCare() == 0) {
				finishedList.remove(info);
				break;
			}
		}
	}

	/**
	 * 开始倒数。若计时器已在运行且未请求重新开始则直接返回，否则先调用 {@linkplain #stopTimer()}
	 * 停止老timer，再新建一个timer。
	 */
	public void startCountDown() {
		// 已在运行计时器，且未设置重新开始
		if (running && !restartRequested) {
			// A running timer is kept, so repeated calls do not stack timers.
			return;
		}
		stopTimer();

		if (restartRequested) {
			restartRequested = false;
		}
		timer = new Timer();
		// Runs with no delay and then every 1000 ms.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// This runs on the Timer thread. The lists are also changed from the UI thread,
				// so every access to them is synchronized on this helper.
				int nextCountDown = tickCountdown();
				// A positive result means items are still counting, so only visible rows are
				// redrawn; otherwise the adapter is reloaded once and both the task and the timer
				// stop.
				if (nextCountDown > 0) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(0);
					running = false;
					this.cancel();
					if (timer != null) {
						timer.cancel();
					}
				}
			}
		}, 0, 1000);
		// Set after scheduling; the task clears it when the countdown has nothing left to count.
		running = true;

	}

	/**
	 * 停止计时器
	 */
	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Forces startCountDown to cancel and replace the current timer even while it is running.
	 */
	public void restartCountDown() {
		restartRequested = true;
		startCountDown();
	}

	/**
	 * Appends to the existing lists; call reset first when the new list should replace the old
	 * one. A null or empty list changes nothing.
	 */
	public synchronized void setGoodsList(ArrayList<RushBuyGoodsClassInfo> goodList) {
		if (isNotEmpty(goodList)) {
			classify(goodList);
			rebuildDisplayList();
		}
	}

	public ArrayList<RushBuyGoodsClassInfo> getDisplayList() {
		return displayList;
	}

	/**
	 * 用goodsClassInfo替换各列表中相同id的商品
	 * 
	 * @param goodsClassInfo
	 */
	public synchronized void addGoodsClass(RushBuyGoodsClassInfo goodsClassInfo) {
		// Searches rushing, then pending, then finished, and stops at the first list holding the
		// same goodsClassId; if no list holds it, nothing is added.
		if (goodsClassInfo == null) {
			return;
		}
		int position = -1;
		position = replaceExisting(rushingList, goodsClassInfo);
		if (position == -1) {
			position = replaceExisting(pendingList, goodsClassInfo);
		}
		if (position == -1) {
			position = replaceExisting(finishedList, goodsClassInfo);
		}
	}

	/**
	 * 将goodsClassInfo 替换掉 jStateList 中相同的项，jStateList中若未找到，则返回-1。
	 * 
	 * @param jStateList
	 * @param goodsClassInfo
	 */
	private int replaceExisting(ArrayList<RushBuyGoodsClassInfo> jStateList, RushBuyGoodsClassInfo goodsClassInfo) {
		// 1. 寻找老数据 pos
		int pos = -1;
		// Matches on goodsClassId and uses only the first match.
		RushBuyGoodsClassInfo info;
		for (int i = 0; i < jStateList.size(); i++) {
			info = jStateList.get(i);
			if (info == null) {
				continue;
			}
			if (info.getGoodsClassId() == goodsClassInfo.getGoodsClassId()) {
				pos = i;
				break;
			}
		}

		// 开始替换
		if (pos != -1) {
			// Both statuses are recomputed before the comparison, so the stored status of the old
			// entry is not trusted.
			RushBuyGoodsClassInfo oldInfo = jStateList.get(pos);
			refreshStatus(oldInfo);
			refreshStatus(goodsClassInfo);
			// When the state changed, the old entry is removed first, then the new item goes to
			// the front of the list for its new state.
			if (goodsClassInfo.getStatus() != oldInfo.getStatus()) {
				// 移除老数据
				jStateList.remove(pos);
				switch (goodsClassInfo.getStatus()) {
				case 0:
					pendingList.add(0, goodsClassInfo);
					break;

				case 1:
					rushingList.add(0, goodsClassInfo);
					break;

				case 2:
					finishedList.add(0, goodsClassInfo);
					break;

				default:
					break;
				}
			} else {
				// Same status, so the new object replaces the old one in place and keeps its
				// position.
				jStateList.set(pos, goodsClassInfo);
			}

			rebuildDisplayList();
			// 通知adapter
			handler.sendEmptyMessage(0);
		}

		return pos;
	}

	/**
	 * Holds the helper weakly, so pending messages do not keep it alive; messages that arrive
	 * after it is collected are dropped.
	 */
	private static class CountDownHandler extends Handler {

		private final WeakReference<RushBuyCountDownHelper> helperRef;

		public CountDownHandler(RushBuyCountDownHelper m) {
			super();
			this.helperRef = new WeakReference<RushBuyCountDownHelper>(m);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (helperRef.get() != null) {
				helperRef.get().dispatchMessage(msg);
			}
		}

	}

}
