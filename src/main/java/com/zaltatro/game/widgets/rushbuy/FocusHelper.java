/*
 * Keeps rush-buy goods sorted into pending, ongoing and finished lists, using a status computed
 * from stock balance and seconds left. It merges them into one display list (ongoing first, then
 * pending, then finished) and pushes that list into the adapter. A Timer ticks once a second on a
 * background thread, counts down pending items and moves those that reach zero to the front of the
 * ongoing list. It posts messages to a Handler so that adapter and button refreshes run on the
 * handler's looper thread. The list-changing methods are synchronized on this helper, which the
 * timer thread and callers share.
 */
package com.zaltatro.game.widgets.rushbuy;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.game.adapter.RushBuyAdapter;
import com.zaltatro.game.entity.RushBuyGoodsClassInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FocusHelper {

	private RushBuyAdapter adapter;
	private ListView listView;
	private Timer timer;
	private boolean timerRunning = false;
	private boolean restartRequested = false;


	public FocusHelper(ListView listView, RushBuyAdapter adapter) {
		this.listView = listView;
		this.adapter = adapter;
	}

	/**
	 * Handler callback: REFRESH_ADAPTER copies the display list into the adapter, and
	 * REFRESH_BUTTON_TEXT redraws only the visible rows. Other codes are ignored, and true is
	 * returned in every case.
	 */
	public boolean dispatchMessage(Message msg) {
		switch (msg.what) {
		case REFRESH_ADAPTER:
			refreshAdapter();
			break;
		case REFRESH_BUTTON_TEXT:
			refreshButtons();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Rebuilds displayList from scratch in the order ongoing, pending, finished; every caller in
	 * this class holds the helper's lock when it runs.
	 */
	private void refreshDisplayList() {
		displayList.clear();
		if (hasItems(ongoingList)) {
			displayList.addAll(ongoingList);
		}
		if (hasItems(pendingList)) {
			displayList.addAll(pendingList);
		}
		if (hasItems(finishedList)) {
			displayList.addAll(finishedList);
		}
	}

	private final static int REFRESH_BUTTON_TEXT = 1;
	private final static int REFRESH_ADAPTER = 0;

	/**
	 * Holds the helper only weakly, so queued messages do not keep it alive; once it is collected,
	 * messages are dropped.
	 */
	private static class CountdownHandler extends Handler {

		private final WeakReference<FocusHelper> helperRef;

		public CountdownHandler(FocusHelper rushBuyCountDownHelper) {
			this.helperRef = new WeakReference<FocusHelper>(rushBuyCountDownHelper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (helperRef.get() != null)
				helperRef.get().dispatchMessage(msg);
		}

	}

	/**
	 * Created during construction with Handler's no-argument constructor, so it binds to the
	 * looper of the constructing thread; build the helper on the UI thread so adapter and view
	 * refreshes run there.
	 */
	protected CountdownHandler handler = new CountdownHandler(this);

	private ArrayList<RushBuyGoodsClassInfo> displayList = new ArrayList<RushBuyGoodsClassInfo>();
	private ArrayList<RushBuyGoodsClassInfo> pendingList = new ArrayList<RushBuyGoodsClassInfo>();
	private ArrayList<RushBuyGoodsClassInfo> ongoingList = new ArrayList<RushBuyGoodsClassInfo>();
	private ArrayList<RushBuyGoodsClassInfo> finishedList = new ArrayList<RushBuyGoodsClassInfo>();

	// 将条目分为三个列表
	private void classify(ArrayList<RushBuyGoodsClassInfo> goodsClassList) {
		// Appends without clearing first, so repeated addGoodsList calls accumulate; call
		// clearLists for a fresh set. Null items and statuses outside 0–2 are skipped.
		for (RushBuyGoodsClassInfo item : goodsClassList) {
			if (item == null)
				continue;
			updateStatus(item);
			switch (item.getStatus()) {
			case 0:
				pendingList.add(item);
				break;
			case 1:
				ongoingList.add(item);
				break;
			case 2:
				finishedList.add(item);
				break;
			default:
				break;
			}
		}
	}

	public synchronized void clearLists() {
		pendingList.clear();
		ongoingList.clear();
		finishedList.clear();
		displayList.clear();
	}

	private boolean hasItems(ArrayList<?> al) {
		return al != null && al.size() > 0;
	}

	// 返回倒计时最大的值
	private synchronized int tickCountdown() {
		// -1 means there are no pending items, and 0 means pending items exist but none is still
		// counting; the timer stops on any result of 0 or less.
		int max = -1;
		if (hasItems(pendingList)) {
			max = 0;
			ArrayList<Integer> indics = new ArrayList<Integer>(); // 记录移动的条目
			for (int i = 0; i < pendingList.size(); i++) {
				RushBuyGoodsClassInfo item = pendingList.get(i);
				if (item == null)
					continue;
				int theTime = item.getLeftTime();
				if (theTime > 0) {
					theTime--;
					// Example: 1 second left becomes 0 and is rewritten to -1. updateStatus then
					// sees no time left and, with stock remaining, marks the item ongoing, and
					// setCountdownText shows the starting text for exactly -1.
					if (theTime == 0) theTime = -1; // 负数表示状态为开抢中
					item.setLeftTime(theTime);
					updateStatus(item);
					if (item.getStatus() == 1) { // 记录应该被移走的条目下标
						indics.add(i);
					}
					// max reflects the times after decrementing, e.g. pending times [3, 1] become
					// [2, -1] with max 2.
					if (max < theTime) {   // 倒数时间最大的值，用于判断时候停止
						max = theTime;
					}
				}
			}
			
			// 移动条目
			if (hasItems(indics) && adapter.getShowType() != 0) {
				int removed = 0; // 已移走的条目数，用于校正后续下标
				for (int index : indics) {
					// Indices were recorded in ascending order, so each removal shifts later ones
					// down by one: recorded [1, 3] removes 1, then 3 - 1 = 2. Each moved item is
					// inserted at ongoing position 0, so the last one moved ends up first.
					int current = index - removed;
					if (current >= 0 && current < pendingList.size()) {
						RushBuyGoodsClassInfo ongoingItem = pendingList.get(current);
						pendingList.remove(current);
						ongoingList.add(0, ongoingItem);
						removed++;
					}
				}
				refreshDisplayList();
				handler.sendEmptyMessage(REFRESH_ADAPTER);
			}
		}
		return max;
	}

	/**
	 * Replaces the adapter's items with the contents of displayList and notifies it. It takes the
	 * lock so the timer thread cannot reshape the lists mid-copy.
	 */
	private synchronized void refreshAdapter() {
		if (adapter != null && adapter.getItems() != null) {
			adapter.getItems().clear();
			adapter.addItems(displayList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Touches only the row views currently attached, identified by a RushBuyViewHolder tag, and
	 * refreshes each row's button state and countdown text.
	 */
	private void refreshButtons() {
		if (listView == null)
			return;
		for (int i = 0; i < listView.getChildCount(); i++) {
			View theView = listView.getChildAt(i);
			if (theView != null) {
				Object obj = theView.getTag();
				if (obj == null || !(obj instanceof RushBuyAdapter.RushBuyViewHolder)) {
					continue;
				}
				RushBuyAdapter.RushBuyViewHolder holder = (RushBuyAdapter.RushBuyViewHolder) obj;
				if (holder != null && holder.rushBuyButton != null) {
					RushBuyGoodsClassInfo goodsInfo = holder.rushBuyButton.getGoodsClassInfo();
					if (goodsInfo != null && holder.rushBuyText != null) {
						holder.rushBuyButton.refreshState();
						setCountdownText(holder.rushBuyText, goodsInfo);
					}
				}

			}

		}
	}

	public static void setCountdownText(TextView tvContentRushBuy, RushBuyGoodsClassInfo goodsInfo) {
		setCountdownText(tvContentRushBuy, goodsInfo, "#ff5b5b");
	}

	/**
	 * Status 1 with leftTime -1 shows the just-started text. Any other status-1 item shows how
	 * many were taken: totalNum minus balance, floored at 0, in the given color, e.g. 100 and 30
	 * give 70. Status 0 with negative time, or an unknown status, leaves the text unchanged.
	 */
	public static void setCountdownText(TextView tvContentRushBuy, RushBuyGoodsClassInfo goodsInfo, String color) {
		if (tvContentRushBuy == null || goodsInfo == null) {
			return;
		}
		if (goodsInfo.getStatus() == 0 && goodsInfo.getLeftTime() >= 0) {
			tvContentRushBuy.setText(RushBuyAdapter.formatCountdown(goodsInfo.getLeftTime()));
		}else if(goodsInfo.getStatus()
				== 1){
			if(goodsInfo.getLeftTime() == -1){
				tvContentRushBuy.setText("开抢中");
			}else{
				tvContentRushBuy.setText(Html.fromHtml("已有<font color='" + color + "'>" 
							+ Math.max(goodsInfo.getTotalNum() - goodsInfo.getBalance(), 0)
							+ "</font>人抢到"));
			}	
				
		}else if(goodsInfo.getStatus() == 2){
			tvContentRushBuy.setText("本次抢购已结束");
		}
	}

	// 状态：0 未开抢，1 开抢中，2 已结束
	public static void updateStatus(RushBuyGoodsClassInfo item) {
		// Stock decides first: a balance of 0 or less means finished whatever the time. Otherwise,
		// positive seconds left means pending, and 0 or negative means ongoing.
		if (item.getBalance() > 0) {
			if (item.getLeftTime() > 0) {
				item.setStatus(0);
			} else {
				item.setStatus(1);
			}
		} else {
			item.setStatus(2);
		}
	}
	
	/**
	 * Removes at most one entry with hasCare 0 from each of the four lists, and does nothing at
	 * all when displayList is empty. Stopping right after each removal keeps the for-each loop
	 * from continuing over a modified list.
	 */
	public synchronized void removeUncaredItem(){
		//移除不关心的条目
		if(displayList != null && displayList.size() > 0){
			for(RushBuyGoodsClassInfo temp: displayList){
				if(temp.getHasCare() == 0){
					displayList.remove(temp);
					break;
				}
			}
			
			for(RushBuyGoodsClassInfo temp: pendingList){
				if(temp.getHasCare() == 0){
					pendingList.remove(temp);
					break;
				}
			}
			
			for(RushBuyGoodsClassInfo temp: ongoingList){
				if(temp.getHasCare() == 0){
					ongoingList.remove(temp);
					break;
				}
			}
			
			for(RushBuyGoodsClassInfo temp: finishedList){
				if(temp.getHasCare() == 0){
					finishedList.remove(temp);
					break;
				}
			}
		}
	}

	public void startCountdown() {
		// Starts only when no timer is marked running or a restart was asked for; any previous
		// timer is cancelled first so two never tick at once.
		if (!timerRunning || restartRequested) {
			stopCountdown();
			if (restartRequested) {
				restartRequested = false;
			}
			timer = new Timer();
			// The first tick runs immediately, then every 1000 ms on the Timer's own thread.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (FocusHelper.this.tickCountdown() > 0) {
						handler.sendEmptyMessage(REFRESH_BUTTON_TEXT);
					} else {
						// When nothing is left to count, one last adapter refresh is posted, the
						// running flag is cleared, and both task and timer are cancelled, so a
						// later startCountdown creates a new timer.
						handler.sendEmptyMessage(REFRESH_ADAPTER); // 退出之前再刷一次
						timerRunning = false;
						this.cancel();
						if (timer != null) {
							timer.cancel();
						}
					}
				}
			}, 0, 1000); // 每1s触发一次
			timerRunning = true;
		}
	}

	public void stopCountdown() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Forces a new timer even while one is running.
	 */
	public void restartCountdown() {
		restartRequested = true;
		startCountdown();
	}

	/**
	 * Ignores null or empty input; otherwise classifies the items onto the existing lists and
	 * rebuilds displayList without notifying the adapter.
	 */
	public synchronized void addGoodsList(ArrayList<RushBuyGoodsClassInfo> goodsClassList) {
		if (hasItems(goodsClassList)) {
			classify(goodsClassList);
			refreshDisplayList();
		}
	}

	/**
	 * Returns the live list the helper keeps rebuilding, not a copy.
	 */
	public ArrayList<RushBuyGoodsClassInfo> getDisplayList() {
		return displayList;
	}

	/**
	 * Tries ongoing, then pending, then finished, stopping at the first list that holds the same
	 * goods class id; an item found in none of them is not added.
	 */
	public synchronized void addGoodsInfo(RushBuyGoodsClassInfo goodsClassInfo) {
		if (goodsClassInfo == null)
			return;
		if (replaceGoods(ongoingList, goodsClassInfo) == -1) {
			if (replaceGoods(pendingList, goodsClassInfo) == -1) {
				replaceGoods(finishedList, goodsClassInfo);
			}
		}
	}

	/**
	 * Returns the matched index, or -1 if there is no match. On a match, displayList is rebuilt
	 * and an adapter refresh is posted in both branches.
	 */
	private int replaceGoods(ArrayList<RushBuyGoodsClassInfo> goodsClassList, RushBuyGoodsClassInfo goodsClassInfo) {
		int index = -1;
		for (int i = 0; i < goodsClassList.size(); i++) {
			RushBuyGoodsClassInfo theGoods = goodsClassList.get(i);
			if (theGoods != null && theGoods.getGoodsClassId() == goodsClassInfo.getGoodsClassId()) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			RushBuyGoodsClassInfo theGoods = goodsClassList.get(index);
			updateStatus(theGoods); // 传入的列表中的条目的状态可能需要更新
			updateStatus(goodsClassInfo);
			// Both statuses are recomputed first; when they differ the incoming item goes to the
			// front of the list for the incoming item's status, then the stored item is removed.
			if (goodsClassInfo.getStatus() != theGoods.getStatus()) { // 如果状态改变了的话，放在相应列表
				switch (goodsClassInfo.getStatus()) {
				case 0:
					pendingList.add(0, goodsClassInfo);
					break;
				case 1:
					ongoingList.add(0, goodsClassInfo);
					break;
				case 2:
					this.finishedList.add(0, goodsClassInfo);
					break;
				default:
					break;
				}
				goodsClassList.remove(theGoods);
			} else { // 否则原位置替换
				// Same status keeps the item's position, e.g. an ongoing item whose balance
				// dropped from 10 to 4 stays where it was.
				goodsClassList.set(index, goodsClassInfo);
			}
			refreshDisplayList();
			handler.sendEmptyMessage(REFRESH_ADAPTER);
		}
		return index;
	}


}
