/*
 * Drives a points-exchange button for one goods entry. A tap sends logged-out users to login;
 * otherwise exchange() checks an in-flight flag, the account load state and the score. It then
 * either confirms and starts an exchange request (status 1) or starts a claim request (status 5).
 * Each request runs on a new thread and posts its result, or null on failure, through a Handler to
 * handleMessage on the view's thread, which clears the flag, refreshes the label and passes the
 * response to a handler method. Responses may overwrite the shared goodsClassInfo status, replace
 * the account's total score and show prize or message dialogs.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog.CommonDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.core.AccountManager;
import com.zaltatro.game.entity.GoodsInfo;
import com.zaltatro.game.entity.IndianaGoodsClassInfo;
import com.zaltatro.game.exchange.PrizeDialogs;
import com.zaltatro.game.request.GoodsListRequest;
import com.zaltatro.game.request.GoodsListRequest.GoodsListResponse;
import com.zaltatro.game.request.ItemStatusRequest;
import com.zaltatro.game.request.ItemStatusRequest.ItemStatusResponse;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.DrawableStyles;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.LoginGate;
import com.zaltatro.game.util.ToastUtils;

public class IndianaButton extends Button implements Handler.Callback {

	/**
	 * Its status code picks the label and the tap action: 1 exchanges, 5 claims, and 2 to 4 and 6
	 * are disabled. Once set, it is never cleared.
	 */
	private IndianaGoodsClassInfo goodsClassInfo;

	private int positionId;
	/**
	 * Created without a Looper, so it binds to the thread that constructs the view. Worker threads
	 * post here so that handleMessage and all UI work run on that thread.
	 */
	private Handler handler = new Handler(this);
	private boolean exchanging = false;

	public IndianaButton(Context context) {
		this(context, null);
	}

	public IndianaButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextColor(DrawableStyles.createTextColorStateList());
		setBackgroundDrawable(DrawableStyles.createFilledButtonDrawable());
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UserEnvironment.isLoggedIn()) {
					// positionId and the "17" tag are passed as-is to LoginGate.
					ToastUtils.showToastAsync("登录后立即兑换");
					LoginGate.startLogin(getContext(), positionId, "17");
				} else {
					exchange();
				}
			}
		});
	}

	public void exchange() {
		if (goodsClassInfo != null) {

			// The flag is set on the UI thread when a request starts and cleared in handleMessage
			// once its result, or its failure, comes back.
			if (exchanging) {
				// 有兑换任务进行中...
				if (goodsClassInfo.getStatus() == 1) {
					ToastUtils.showToastAsync("有兑换任务进行中，请稍候...");
				} else if (goodsClassInfo.getStatus() == 5) {
					ToastUtils.showToastAsync("有领取任务进行中，请稍候...");
				}
				return;
			}

			// Only load state 2 allows an exchange; any other value stops with a toast.
			final int loginState = AccountManager.getInstance().getLoadAccountState();
			if (loginState != 2) {
				ToastUtils.showToastAsync("请获取积分信息后再进行兑换");
				return;
			}
			final int joinNeedScore = goodsClassInfo.getNeedScore();
			// A score equal to the cost is enough; only a strictly lower score is refused.
			if (AccountManager.getInstance().getScore() < joinNeedScore) {
				ToastUtils.showToastAsync("您的积分不足，继续做任务赚积分吧");
				return;
			}

			// Any status other than 1 or 5 does nothing on tap.
			if (goodsClassInfo.getStatus() == 1) {
				GcStatisManager.sendStatisticsWithId(124, 111, goodsClassInfo.getActId() + "");
				showExchangeConfirm();
			} else if (goodsClassInfo.getStatus() == 5) {
				startReceive();
			}

		}
	}
	
	/** 
	 * 展示兑换积分确认
	 */
	private void showExchangeConfirm(){
		// The dialog is only built while the hosting activity is alive; otherwise the tap has no
		// effect.
		if (goodsClassInfo != null && GameUtils.isActivityAlive(getContext())) {
			final String message ="确认用"+goodsClassInfo.getNeedScore()+"积分兑换"+goodsClassInfo.getClassName()+"的兑奖码?";
			CommonDialog dialog = new CommonDialog(getContext());
			dialog.setMessage(message);
			dialog.setCancelable(false);
			dialog.setStyle(2);
			dialog.setPositiveButton("确定");
			dialog.setNegativeButton("关闭");
			dialog.setCallback(new DialogCallback() {
				
				@Override
				public void onPositiveClick() {
					// This temporary label lasts until handleMessage calls refreshButtonState.
					setText("兑换中");
					startExchange();
				}
				
				@Override
				public void onOptionClick(DialogOption row) {
					
				}
				
				@Override
				public void onNegativeClick() {
					
				}
			});
			dialog.show();
		}
	}

	public void setGoodsClassInfo(IndianaGoodsClassInfo goodsClassInfo) {
		// null is ignored, so the previously bound entry stays.
		if (goodsClassInfo != null) {
			this.goodsClassInfo = goodsClassInfo;
		}
	}

	private long getActId() {
		return goodsClassInfo != null ? goodsClassInfo.getActId() : 0;
	}

	public IndianaGoodsClassInfo getGoodsClassInfo() {
		return this.goodsClassInfo;
	}

	public void setPositionId(int positionId) {
		this.positionId = positionId;
	}

	public void refreshButtonState() {
		if (goodsClassInfo != null) {
			// The button is disabled first, so each status case leaves it off unless that case
			// re-enables it. Unknown statuses behave like 1.
			setEnabled(false);

			switch (goodsClassInfo.getStatus()) {
			case 1:
				setText("兑换");
				setEnabled(true);
				break;
			case 2:
				setText("积分不足");
				break;
			case 3:
				setText("名额已满");
				break;
			case 4:
				setText("已结束");
				break;
			case 5:
				setText("领取");
				setEnabled(true);
				break;
			case 6:
				setText("已领取");
				break;
			default:
				setText("兑换");
				setEnabled(true);
				break;
			}

			// The score check overrides the status. For example, status 5 with score 50 and cost
			// 100 ends disabled showing "积分不足". The check is skipped while logged out.
			if (UserEnvironment.isLoggedIn()) {
				final int joinNeedScore = goodsClassInfo.getNeedScore();
				if (AccountManager.getInstance().getScore() < joinNeedScore) {
					setEnabled(false);
					setText("积分不足");
				}
			}

		}
	}

	public void startExchange() {
		if (goodsClassInfo != null) {
			// Set on the calling thread before the worker starts, so a second exchange() during
			// the request hits the in-progress toast.
			exchanging = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					ItemStatusRequest task = new ItemStatusRequest();
					try {
						Message message = handler.obtainMessage();
						message.what = 1;
						message.obj = task.loadItemStatus(goodsClassInfo.getActId());
						message.sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						// On any exception, a what=1 message with a null obj is sent.
						// handleMessage turns it into the failure toast and still clears the
						// in-flight flag.
						handler.obtainMessage(1).sendToTarget();
					}
				}

			}).start();
		}
	}

	private void startReceive() {
		if (goodsClassInfo != null) {
			setText("领取中");
			exchanging = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					GoodsListRequest task = new GoodsListRequest();
					try {
						Message message = handler.obtainMessage();
						message.what = 2;
						message.obj = task.loadGoodsList(goodsClassInfo.getActId());

						message.sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						// Same failure path as the exchange request, with what=2 so that the claim
						// handler reports it.
						handler.obtainMessage(2).sendToTarget();
					}
				}

			}).start();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The flag is cleared and the label reset before dispatch, so the response handler starts
		// from the old status and may change it and refresh again.
		exchanging = false;
		refreshButtonState();
		switch (msg.what) {
		case 1:// 兑换
			handleExchangeResponse(msg.obj != null ? (ItemStatusResponse) msg.obj : null);
			break;
		case 2:// 在线领取
			handleReceiveResponse(msg.obj != null ? (GoodsListResponse) msg.obj : null);
			break;
		}
		return true;
	}

	private void handleReceiveResponse(GoodsListResponse response) {
		if (response != null) {
			if (response.isOk()) {
				// A status of 0 from the server leaves the local status unchanged.
				if (response.getStatus() != 0) {
					goodsClassInfo.setStatus(response.getStatus());
				}
				refreshButtonState();
				// Several goods show a list dialog, exactly one shows a single-prize dialog, and
				// none shows the response message as a toast.
				if (GameUtils.isNotEmpty(response.getGoodsList())) {
					if (response.getGoodsList().size()>1) {
						PrizeDialogs.showGoodsListDialog(getContext(), response.getGoodsList());
					}else {
						PrizeDialogs.showGoodsPrize(getContext(), response.getGoodsList().get(0));
					}
				}else {
					ToastUtils.showToastAsync(response.getMessage());
				}
				
			} else {
				ToastUtils.showToastAsync("领取失败，请稍后重试");
			}
		} else {
			ToastUtils.showToastAsync("领取失败，请稍后重试");
		}
	}

	private void handleExchangeResponse(ItemStatusResponse response) {
		if (response != null) {
			// Success also needs a non-empty getMessage2, which becomes the dialog text.
			if (response.isOk() && !TextUtils.isEmpty(response.getMessage2())) {
				if (response.getStatus() != 0) {
					goodsClassInfo.setStatus(response.getStatus());
				}
				refreshButtonState();
				// The account total is replaced with the credit number from the response rather
				// than reduced locally.
				AccountManager.getInstance().setTotalScore(response.getCreditNum());

				showMessageDialog(response.getMessage2());

				// Only statuses 1 and 3 broadcast the join, carrying the join number and the
				// activity id.
				if (response.getStatus() == 1 || response.getStatus() == 3) {
					Intent it = new Intent("com.zaltatro.game.action_indiana_join_success");
					it.putExtra("key_join_num", response.getJoinNum());
					it.putExtra("key_act_id", goodsClassInfo.getActId());
					BroadcastHelper.sendBroadcast(it);
				}

			} else {
				ToastUtils.showToastAsync("兑换失败，请稍后重试");
			}
		} else {
			ToastUtils.showToastAsync("兑换失败，请稍后重试");
		}
	}

	private void showMessageDialog(String optMessage) {
		// Shown with a single acknowledge button; none of its callbacks do anything.
		CommonDialog dialog = new CommonDialog(getContext());
		dialog.setMessage(optMessage);
		dialog.setCancelable(false);
		dialog.setStyle(1);
		dialog.setPositiveButton("知道了");
		dialog.setCallback(new DialogCallback() {

			@Override
			public void onPositiveClick() {

			}

			@Override
			public void onOptionClick(DialogOption row) {

			}

			@Override
			public void onNegativeClick() {

			}
		});
		dialog.show();
	}
}
