/*
 * Turns a plain Button into an exchange control for one goods item, bound through
 * setGoodsClassInfo and setPositionId. A click passes a fixed chain of checks (login, network,
 * running exchange, account state, score, sold-out state) and ends with a confirm dialog. The
 * confirm button starts ScoreExchanger.exchange. refreshExchangeState derives text and enabled
 * state from stock, login, account state and score, and each step sends statistics tagged with
 * positionId and goodsId.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog.CommonDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;
import com.zaltatro.game.core.AccountManager;
import com.zaltatro.game.entity.GoodsClassInfo2;
import com.zaltatro.game.exchange.ScoreExchanger;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.LoginGate;
import com.zaltatro.game.util.NetworkUtils;
import com.zaltatro.game.util.SkinDrawables;
import com.zaltatro.game.util.ToastUtils;

/**
 * 用途：积分兑换按钮，继承Button类，适用于标准的兑换按钮需求，
 * 包含兑换业务逻辑，高度封装，只需要设置商品Info和位置Id即可拥有完整功能
 */
public class ScoreExchangeButton extends Button {

	private ScoreExchanger exchangeHelper;
	private GoodsClassInfo2 goodsClassInfo;
	private int positionId;
	/**
	 * Stays -1 until setGoodsClassInfo gets a non-null value, and statistics send it as it is.
	 */
	private int goodsId = -1;

	public ScoreExchangeButton(Context context) {
		this(context, null);
	}

	public ScoreExchangeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		exchangeHelper = new ScoreExchanger(this);
		setTextColor(SkinDrawables.textColorStateNormal());
		setBackgroundDrawable(SkinDrawables.createSkinButtonBackground());

		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performExchange();
			}
		});
	}

	private void performExchange() {
		// The checks run in order, and the first one that fails gives its toast or the login flow.
		// Only when all pass is the confirm dialog shown, with stat 52.
		if (goodsClassInfo != null) {
			// A user id of 0 counts as not logged in.
			if (UserEnvironment.getUserId() == 0) {
				LoginGate.startLogin(getContext(), positionId, "9");
			} else if (!NetworkUtils.isNetworkConnected(getContext())) {
				ToastUtils.showToastAsync("请检查您的网络连接");
			} else if (exchangeHelper.isExchanging()) {
				ToastUtils.showToastAsync("有兑换任务进行中，请稍候...");
			} else if (AccountManager.getInstance().getLoadAccountState() != 2) {
				ToastUtils.showToastAsync("请获取积分信息后再进行兑换");
			} else if (AccountManager.getInstance().getScore() < goodsClassInfo.getNeedScore()) {
				ToastUtils.showToastAsync("您的积分不足，继续做任务赚积分吧");
			} else if (goodsClassInfo instanceof com.zaltatro.game.entity.ExchangeGoodsClassInfo
					&& ((com.zaltatro.game.entity.ExchangeGoodsClassInfo) goodsClassInfo).getState() == 3) {
				ToastUtils.showToastAsync("奖品已兑完");
			} else {
				showExchangeConfirmDialog();
				GcStatisManager.sendStatistics(positionId, 0, 52, "0", goodsId + "", "0", "0", 0);
			}
		}
	}

	public void setGoodsClassInfo(GoodsClassInfo2 goodsClassInfo) {
		// Null is ignored, keeping the previous goods and goodsId.
		if (goodsClassInfo != null) {
			this.goodsClassInfo = goodsClassInfo;
			goodsId = this.goodsClassInfo.getGoodsClassId();
		}
	}

	public GoodsClassInfo2 getGoodsClassInfo() {
		return goodsClassInfo;
	}

	public void setPositionId(int positionId) {
		this.positionId = positionId;
	}

	private void showExchangeConfirmDialog() {
		// Does nothing when offline. Example message for a 500-point item named X: "确认用500积分兑换X?".
		if ((goodsClassInfo != null) && NetworkUtils.isNetworkConnected(getContext())) {

			StringBuilder sb = new StringBuilder();
			sb.append("确认用");
			sb.append(goodsClassInfo.getNeedScore());
			sb.append("积分兑换");
			sb.append(goodsClassInfo.getClassName());
			sb.append("?");
			String info = sb.toString();
			final CommonDialog dialog = new CommonDialog(getContext());
			dialog.setMessage(info);
			dialog.setCancelable(false);
			dialog.setStyle(2);
			dialog.setPositiveText("确定");
			dialog.setNegativeText("关闭");
			dialog.setClickListener(new DialogCallback() {
				@Override
				public void onPositiveClick() {
					// Confirming sets the text to "兑换中", starts the exchange and sends stat 54.
					// Closing sends stat 55.
					setText("兑换中");
					exchangeHelper.exchange(goodsClassInfo.getGoodsClassId());
					sendExchangeStat(54);
				}

				@Override
				public void onOptionClick(DialogOption row) {
				}

				@Override
				public void onNegativeClick() {
					sendExchangeStat(55);
				}
			});
			dialog.show();
		}

	}

	private void sendExchangeStat(int operationId) {
		GcStatisManager.sendStatistics(positionId, 0, operationId, "0", goodsId + "", "0", "0", 0);
	}

	/**
	 * Enabled is reset first, so only the two disabling branches leave the button disabled. When
	 * logged out or the account is not loaded, the button stays enabled with "兑换", so a click
	 * still reaches the login or account check in performExchange.
	 */
	public void refreshExchangeState() {
		setEnabled(true);
		if (goodsClassInfo != null) {
			if (goodsClassInfo.getBalance() > 0) {
				if (UserEnvironment.getUserId() == 0 || AccountManager.getInstance().getLoadAccountState() != 2) {
					setText("兑换");
				} else {
					boolean isOK = AccountManager.getInstance().getScore() >= goodsClassInfo.getNeedScore();
					if (isOK) {
						setText("兑换");
					} else {
						setText("积分不足");
						setEnabled(false);
					}
				}
			} else {
				setEnabled(false);
				setText("已兑完");
			}
		} else {
			setText("兑换");
		}
	}

	/**
	 * Replaces text colour and background every time it is called, using current skin colours.
	 */
	public void updateSkinColors() {
		setTextColor(createTextColorList());
		setBackgroundDrawable(createBackgroundDrawable());
	}

	/**
	 * 创建按钮文本颜色Statelist
	 */
	private ColorStateList createTextColorList() {
		int normal = SkinManager.getInstance().getColor(SkinColor.SECONDARY);
		int pressed = getResources().getColor(R.color.white);
		// 0 is passed for the selected colour.
		int selected = 0;
		int unable = getResources().getColor(R.color.skin_primary_disable_text);
		return SkinDrawables.createColorStateList(normal, pressed, selected, unable);
	}

	/**
	 * 创建按钮背景状态Drawable
	 */
	private StateListDrawable createBackgroundDrawable() {
		Drawable normal = SkinDrawables.createRoundedDrawable(SkinManager.getInstance().getColor(SkinColor.PRIMARY), 4, true);
		Drawable pressed = SkinDrawables.createRoundedDrawable(SkinManager.getInstance().getColor(SkinColor.PRIMARY), 4, false);
		Drawable selected = null;
		Drawable unable = SkinDrawables.createRoundedDrawable(getResources().getColor(R.color.skin_basic_widget), 4, 77, true);

		return SkinDrawables.createStateListDrawable(normal, pressed, selected, unable);
	}

}
