package com.zaltatro.game.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.RushBuyAdapter2;
import com.zaltatro.game.core.AccountManager;
import com.zaltatro.game.entity.RushBuyGoodsClassInfo;
import com.zaltatro.game.entity.SignInfo;
import com.zaltatro.game.request.RushBuyGoodsClassRequest;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.widgets.rushbuy.FocusHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A rush-buy block: one top goods item shown in a header plus the rest in a grid, all counted down
 * once a second. The worker thread loads top-goods messages off the UI thread; results come back
 * through uiHandler.
 */
public class BoxRushBuyView extends LinearLayout implements AccountManager.AccountCallback {

	/**
	 * Message codes on uiHandler: 0 = per-second tick refresh, 1 = header text only, 2 = reset
	 * button states after a reload.
	 */
	protected UiHandler uiHandler = new UiHandler(this);
	/**
	 * Started in the constructor and its looper quit only by release(); a view never released
	 * keeps this thread alive.
	 */
	private HandlerThread workerThread = new HandlerThread("BoxRushBuyView worker:" + getClass().getSimpleName());
	protected WorkerHandler workerHandler;


	private Timer timer;
	private NetworkImageView topIcon;
	private TextView topScore;
	private TextView topGoodNum;
	private TextView topSign;
	private CountDownView countDownView;
	private TextView topFinish;
	private View rectBg;
	private RushBuyButton buyButton;
	private InnerGridView gridView;
	private RushBuyAdapter2 adapter;

	private ArrayList< RushBuyGoodsClassInfo> goodsList;
	private RushBuyGoodsClassInfo topGoods;

	public BoxRushBuyView(Context context) {
		this(context, null);
	}

	public BoxRushBuyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		workerThread.start();
		workerHandler = new WorkerHandler(this, workerThread.getLooper());
		setOrientation(LinearLayout.VERTICAL);
		inflate(context, R.layout.game_view_box_rush_buy, this);
		topIcon = (NetworkImageView) findViewById(R.id.iv_top_icon);
		topScore = (TextView) findViewById(R.id.tv_top_score);
		topGoodNum = (TextView) findViewById(R.id.tv_top_good_num);
		topSign = (TextView) findViewById(R.id.tv_top_sign);
		countDownView = (CountDownView) findViewById(R.id.cdv_top);
		topFinish = (TextView) findViewById(R.id.tv_top_finish);
		rectBg = findViewById(R.id.rect_bg_rushview);
		setLineFilter(rectBg);
		buyButton = (RushBuyButton) findViewById(R.id.btn_rush_buy);
		buyButton.setFollowSkin(false);
		gridView = (InnerGridView) findViewById(R.id.gv_rush_buy);
        adapter = new RushBuyAdapter2(context,gridView);
		gridView.setAdapter(adapter);
		rectBg.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(topGoods!=null && getContext()!=null){
					JumpHelper.openRushBuyGoodsDetail(topGoods.getGoodsClassId(), 81);
					GcStatisManager.sendStatistics(81,0,2,"0","0","0",topGoods.getGoodsClassId()+"",0);
				}
			}
		});
		// Paired with unregisterCallback in release(); a missed release leaves this view
		// registered.
		AccountManager.addListener(this);
	}

	private void setLineFilter(View v) {
		if(null != v){
			Drawable mbg = v.getBackground();
			int lineColor = SkinManager.getInstance().getColor(SkinColor.LINE);
			// Assumes the rect_bg background is non-null; a layout without a background throws
			// here.
			mbg.setColorFilter(SkinManager.getInstance().getColorFilter(lineColor));
			mbg.setAlpha(Color.alpha(lineColor));
		}
	}

	public boolean onHandleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				updateVisibleItems();
				break;
			case 1:
				updateTopView(false);
				break;
			case 2:
				resetVisibleItems();
				break;
		}
		return true;

	}

	/**
	 * Only code 1 is handled here: it fetches the top goods' messages over the network on the
	 * worker thread.
	 */
	public boolean handleWorkerMessage(Message msg) {
		switch (msg.what) {
			case 1:
				loadTopGoods();
				break;
		}
		return true;
	}

	/**
	 * Runs on each timer tick. Only rows currently on screen are touched; off-screen rows pick up
	 * state when the adapter rebinds them.
	 */
	private void updateVisibleItems(){
		updateTopView(false);
		for(int i=0; i<gridView.getChildCount(); i++){
			View v = gridView.getChildAt(i);
			if(v != null){
				Object tag =v.getTag(R.layout.game_item_box_rush_buy);
				if(tag!=null && tag instanceof RushBuyAdapter2.ViewHolder){
					RushBuyAdapter2.ViewHolder holder = (RushBuyAdapter2.ViewHolder)tag;
					if(holder!=null && holder.rushBuyButton!=null){
						RushBuyGoodsClassInfo info = holder.rushBuyButton.getGoodsClassInfo();
						if(info!=null){
							if(holder.countDownView!=null){
								holder.countDownView.updateTime(info.getLeftTime());
							}
							//更改按钮的状态
							holder.rushBuyButton.refreshState();
							// -1 is the value tickCountDown writes when a countdown reaches zero,
							// so it marks an ended item.
							if(info.getLeftTime() == -1){
								adapter.updateScoreVisibility(holder,true);
								FocusHelper.setCountdownText(holder.finishedView, info, "#ff5b5b");
							}
						}
					}
				}
			}
		}
	}


	public ArrayList<RushBuyGoodsClassInfo> getRushBuyList(){
		return goodsList;
	}

	public void setPositionId(int pos){
		if(buyButton!=null){
			buyButton.setPositionId(pos);
		}
		if(adapter!=null){
			adapter.setPositionId(pos);
		}
	}

	/**
	 * A null or empty list is ignored, so the view keeps its old data. The top goods comes from
	 * the last item flagged isTop; the rest go to the grid. If no item is flagged, any earlier
	 * topGoods is kept.
	 */
	public void setGoodsList(ArrayList<RushBuyGoodsClassInfo> goodList, boolean isReloadData){
		if(goodList!=null && goodList.size()>0){
			this.goodsList = goodList;
			ArrayList< RushBuyGoodsClassInfo> items = new ArrayList<RushBuyGoodsClassInfo>();
			for(RushBuyGoodsClassInfo info : goodList){
				if(info.isTop()){
					topGoods = info;
				} else {
					items.add(info);
				}
			}
			//设置头部数据
			updateTopView(true);
			//更新列表数据
			if(adapter!=null){
				adapter.clearItems();
				adapter.addItems(items);
				adapter.notifyDataSetChanged();
			}
			if(isReloadData){
				// The 300 ms delay lets the grid lay out its new children before resetVisibleItems
				// walks them.
				uiHandler.sendEmptyMessageDelayed(2,300);
			}
			// Restarts the one-second timer on every call, including the one from updateGoods.
			startCountDown();
		}
	}

	private void resetVisibleItems(){
		buyButton.refreshState();
		for(int i=0; i<gridView.getChildCount(); i++){
			View v = gridView.getChildAt(i);
			if(v != null){
				Object tag =v.getTag(R.layout.game_item_box_rush_buy);
				if(tag!=null && tag instanceof RushBuyAdapter2.ViewHolder){
					RushBuyAdapter2.ViewHolder holder = (RushBuyAdapter2.ViewHolder)tag;
					if(holder!=null && holder.rushBuyButton!=null){
						holder.rushBuyButton.refreshState();
					}
				}
			}
		}
	}


	/**
	 *  顶部视图是否为下载的商品服务
	 */
	public boolean isTopGoodsPackage(String packageName){
		if(topGoods!=null && topGoods.getGameInfo()!=null && TextUtils.equals(packageName,topGoods.getGameInfo().getPackageName())){
			return true;
		}
		return false;

	}

	/**
	 * 刷新视图
	 *
	 */
	public void refreshView() {
		updateTopView(true);
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}

	}


	/**
	 * Replaces the list entry with the same goods class id, then rebuilds the whole view. Only the
	 * first match is replaced.
	 */
	public void updateGoods(RushBuyGoodsClassInfo goodsClassInfo) {
		if(goodsClassInfo==null || goodsList==null){
			return;
		}
		for(int i =0;i<goodsList.size();i++){
			RushBuyGoodsClassInfo info = goodsList.get(i);
			if(info!=null && info.getGoodsClassId()==goodsClassInfo.getGoodsClassId()){
				FocusHelper.updateStatus(goodsClassInfo);
				goodsList.set(i,goodsClassInfo);
				setGoodsList(goodsList,false);
				if(goodsClassInfo.isTop()){
					// The replaced top item has lost its top-buy messages, so they are fetched
					// again on the worker thread.
					workerHandler.sendEmptyMessage(1);
				}
				break;
			}
		}
	}

	/**
	 * The task runs on the Timer's own thread and posts only message 0 to the UI handler. It stops
	 * once no item has time left.
	 */
	private void startCountDown() {
		cancelTimer();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				int leftTime = tickCountDown();
				if (leftTime > 0) {
					uiHandler.sendEmptyMessage(0);
				} else {
					uiHandler.sendEmptyMessage(0);
					// Both the task and the Timer are cancelled so the timer thread ends after the
					// final refresh.
					cancel();
					if(timer!=null){
						timer.cancel();
					}
				}
			}

		}, 0, 1000);
	}


	/**
	 * Called once a second on the timer thread. Each positive left time drops by one; an item
	 * reaching 0 is stored as -1. Returns the largest remaining value, 0 if none are running, or
	 * -1 if there is no list. Example: times 2 and 1 become 1 and -1, and it returns 1.
	 */
	private int tickCountDown() {
		int maxTime = -1;
		if(goodsList!=null){
			maxTime=0;
			for(int i=0;i<goodsList.size();i++){
				RushBuyGoodsClassInfo info = goodsList.get(i);
				if(info!=null){
					int lefttime =info.getLeftTime();
					if(lefttime>0){
						lefttime--;
						if(lefttime ==0){
							info.setLeftTime(-1);
						} else {
							info.setLeftTime(lefttime);
						}
						//更新焦点
						FocusHelper.updateStatus(info);
						if(maxTime<lefttime){
							maxTime = lefttime;
						}
					}
				}
			}
		}
		return maxTime;
	}


	/**
	 * Blocking network call; run only on the worker thread. It copies only the two message fields
	 * into topGoods and then asks the UI to redraw the header.
	 */
	private void loadTopGoods(){
		if(null != topGoods){
			try {
				RushBuyGoodsClassRequest task = new RushBuyGoodsClassRequest();
				RushBuyGoodsClassRequest.RushBuyGoodsClassResponse response = task.requestRushBuyGoodsClass(topGoods.getGoodsClassId());
				if(null != response && response.isOk()){
					RushBuyGoodsClassInfo info = response.getGoodClassInfo();
					if(info!=null){
						topGoods.setTopBuyMsg(info.getTopBuyMsg());
						topGoods.setTopCannotBuyTip(info.getTopCannotBuyTip());
						if(uiHandler!=null){
							uiHandler.sendEmptyMessage(1);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	private void setFinishVisible(boolean isShow){
		if(isShow){
			countDownView.setVisibility(View.GONE);
			topFinish.setVisibility(View.VISIBLE);
		} else {
			countDownView.setVisibility(View.VISIBLE);
			topFinish.setVisibility(View.GONE);
		}
	}

	/**
	 * With isUpdateAll false, only the message, button state and countdown change. The icon, score
	 * and stock text are left as they are.
	 */
	private void updateTopView(boolean isUpdateAll){
		if(topGoods!=null){
			rectBg.setVisibility(View.VISIBLE);
			if(isUpdateAll){
				topIcon.setDefaultImageResId(R.drawable.game_default_image);
				topIcon.setImageUrl(topGoods.getTopBanner(), KGCommonApplication.getImageLoader());
				topScore.setText(Html.fromHtml("需<font color='#ffe400' >"+ topGoods.getNeedScore()+"</font>积分"));
				topGoodNum.setText(Html.fromHtml("剩<font color='#ffe400'>"+ topGoods.getBalance()+"</font>件"));
				if(buyButton!=null){
					buyButton.setGoodsClassInfo(topGoods);
				}
			}
			if(!TextUtils.isEmpty(topGoods.getTopBuyMsg())){
				topSign.setVisibility(VISIBLE);
				topSign.setText(topGoods.getTopBuyMsg());
			} else {
				topSign.setVisibility(GONE);
			}
			if(buyButton!=null){
				buyButton.refreshState();
			}
			FocusHelper.updateStatus(topGoods);
			// Status 0 shows the countdown, while 1 and 2 show the finished text. Any other status
			// leaves both views as they were.
			switch(topGoods.getStatus()){
				case 0:
					setFinishVisible(false);
					countDownView.updateTime(topGoods.getLeftTime());
					break;
				case 1:
					setFinishVisible(true);
					FocusHelper.setCountdownText(topFinish, topGoods, "#ff5b5b");
					break;
				case 2:
					FocusHelper.setCountdownText(topFinish, topGoods, "#ff5b5b");
					setFinishVisible(true);
					break;
			}
		} else {
			rectBg.setVisibility(View.GONE);
		}

	}




	@Override
	public void onSignStateChanged(int state) {

	}


	@Override
	public void onSignResult(int state, SignInfo result) {
		// State 1 triggers a reload of the top goods' messages, since they can differ per account.
		if (state == 1) {
			workerHandler.sendEmptyMessage(1);
		}
	}


	private void cancelTimer() {
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}

	/**
	 * Must be called when the view is discarded: it stops the timer, unregisters the account
	 * callback, quits the worker looper and drops queued messages.
	 */
	public void release(){
		cancelTimer();
		AccountManager.removeListener(this);
		uiHandler.release();
		workerHandler.release();
	}


	/**
	 * Holds the view weakly so queued messages do not keep a detached view alive.
	 */
	private static class WorkerHandler extends Handler {

		private final WeakReference<BoxRushBuyView> viewRef;

		public WorkerHandler(BoxRushBuyView view, Looper looper) {
			super(looper);
			this.viewRef = new WeakReference<BoxRushBuyView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (viewRef.get() != null) {
				viewRef.get().handleWorkerMessage(msg);
			}
		}

		public void release() {
			if (getLooper() != null) {
				getLooper().quit();
			}
			removeCallbacksAndMessages(null);
			viewRef.clear();
		}

	}


	private static class UiHandler extends Handler {

		private final WeakReference<BoxRushBuyView> viewRef;

		public UiHandler(BoxRushBuyView view) {
			super();
			this.viewRef = new WeakReference<BoxRushBuyView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (viewRef.get() != null) {
				viewRef.get().onHandleMessage(msg);
			}
		}

		public void release() {
			removeCallbacksAndMessages(null);
			viewRef.clear();
		}
	}



}
