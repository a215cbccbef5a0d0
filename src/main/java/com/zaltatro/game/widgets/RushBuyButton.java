/*
 * Turns a plain Button into the purchase control for one rush-buy goods item, bound through
 * setGoodsClassInfo and setPositionId. A click takes one of three routes: the login flow, a care
 * toggle while getLeftTime() exceeds 75600, or a purchase path through install checks, account
 * checks, a countdown or score dialog and finally RushBuyPurchaser.purchase. refreshState
 * re-derives text, enabled state, colours and the lock icon from the current goods info, and
 * drawableStateChanged keeps that icon's tint in step with pressed, focused and selected states.
 * lastRushBuyTime links a click that needed login to the later resumeAfterLogin call.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.dialog.CommonDialog;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;
import com.zaltatro.game.core.AccountManager;
import com.zaltatro.game.download.DownloadManager;
import com.zaltatro.game.download.DownloadState;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.RushBuyGoodsClassInfo;
import com.zaltatro.game.exchange.ApkInstallHelper;
import com.zaltatro.game.exchange.RushBuyPurchaser;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.FileUtils;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.LoginGate;
import com.zaltatro.game.util.NetworkUtils;
import com.zaltatro.game.util.SkinDrawables;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.game.download.DownloadCache;
import com.zaltatro.game.util.ToastUtils;

/**
 * 用途：抢购按钮，继承Button类，适用于标准的抢购按钮需求，
 * 包含关注、抢购业务逻辑，只需要设置商品及位置号即可拥有完整功能
 * 
 * 另外，重写了drawableStateChanged方法，提供多种rushbuy状态下对按钮状态的自动适应能力
 */
public class RushBuyButton extends Button {
	/**
	 * Built once per button from the constructor's context; each purchase, care action and
	 * in-progress check goes through it.
	 */
	private RushBuyPurchaser rushBuyHelper;
	private RushBuyGoodsClassInfo goodsClassInfo;
	private int positionId;
	/**
	 * When true, items whose left time exceeds 75600 show a disabled button instead of the care
	 * toggle, and clicks on them fall through to the purchase path.
	 */
	private boolean hideCareStatus = false;
	/**
	 * Set only when a click needs login; resumeAfterLogin hands it back to LoginGate so the
	 * interrupted click is resumed.
	 */
	private long lastRushBuyTime = 0;
	/**
	 * Kept so a newly opened countdown dialog can cancel the previous timer before starting its
	 * own.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Chooses the colour scheme in refreshState: skin accent outline when true, the fixed red
	 * scheme from createTextColorList and createBackgroundDrawable when false.
	 */
	private boolean followSkin = true;

	public RushBuyButton(Context context) {
		this(context, null);
	}

	public RushBuyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		rushBuyHelper = new RushBuyPurchaser(context);
		setTextColor(SkinDrawables.textColorStateAccent());
		setBackgroundDrawable(SkinDrawables.createSkinOutlineBackground());

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks are ignored until setGoodsClassInfo has been called with a non-null
				// value.
				if (goodsClassInfo != null) {
					if (!UserEnvironment.isLoggedIn()) {
						// The timestamp goes to LoginGate and is also kept here, so
						// resumeAfterLogin can match the login return to this click.
						lastRushBuyTime = System.currentTimeMillis();
						LoginGate.startLogin(getContext(), positionId, "11", lastRushBuyTime);
					} else if (!NetworkUtils.isNetworkConnected(getContext())) {
						ToastUtils.showToastAsync("请检查您的网络连接");
					} else {
						// true lets the care branch cancel or add care; resumeAfterLogin passes
						// false so returning from login never toggles care by itself.
						performRushBuy(true);
					}
				}
			}
		});
		setGravity(Gravity.CENTER);
	}

	/**
	 * Call after returning from login. It acts only when LoginGate.isDuplicateClick accepts the time
	 * saved on the click, and only once per saved click.
	 */
	public void resumeAfterLogin() {
		if (LoginGate.isDuplicateClick(lastRushBuyTime)) {
			performRushBuy(false);
			// After login, an item still outside the purchase window that is not yet cared for has
			// care applied through unsubscribe() and stat 40, the same calls updateCareStatus
			// makes for an item without care.
			if (goodsClassInfo != null && goodsClassInfo.getLeftTime() > 75600 && !goodsClassInfo.isHasCare()) {
				rushBuyHelper.unsubscribe();
				GcStatisManager.sendStatistics(positionId, 40, goodsClassInfo.getGoodsClassId() + "");
			}
		}
	}

	public RushBuyPurchaser getRushBuyHelper() {
		return rushBuyHelper;
	}

	public RushBuyGoodsClassInfo getGoodsClassInfo() {
		return goodsClassInfo;
	}

	public void setGoodsClassInfo(RushBuyGoodsClassInfo goodsClassInfo) {
		// A null argument leaves the previous goods and the purchaser's info unchanged.
		if (goodsClassInfo == null)
			return;
		this.goodsClassInfo = goodsClassInfo;
		rushBuyHelper.setRushBuyInfo(this.goodsClassInfo);
	}

	public void setPositionId(int positionId) {
		this.positionId = positionId;
	}

	private void performRushBuy(boolean deactivateHasCare) {
		if (goodsClassInfo != null) {
			// Example: left time 80000 with hideCareStatus false goes to the care branch; left
			// time 75600 or less goes on to the install check and the purchase path.
			if (goodsClassInfo.getLeftTime() > 75600 && !hideCareStatus) {
				updateCareStatus(deactivateHasCare);
			} else if (isDownloadRequired()) {
				if (rushBuyHelper.isPurchasing()) {
					ToastUtils.showToastAsync("有抢购任务进行中，请稍候...");
					return;
				}
				// The account must be in load state 2 before any score comparison, because the
				// score checked below comes from AccountManager.
				if (AccountManager.getInstance().getLoadAccountState() != 2) {
					ToastUtils.showToastAsync("请获取积分信息后再进行抢购");
					return;
				}
				if (goodsClassInfo != null) {
					// A positive left time means the sale has not opened yet, so the countdown
					// dialog is shown instead of buying.
					if (goodsClassInfo.getLeftTime() > 0) {
						showCountDownDialog();
					} else {
						if (AccountManager.getInstance().getScore() >= goodsClassInfo.getNeedScore()) {
							setText("抢购中");
							applyRuleToken();
						} else {
							showScoreNotEnoughDialog();
						}
					}
					// Sent after each of the three outcomes above, but not after the early returns
					// for a running purchase or an unloaded account.
					sendRushBuyStat();
				}
			}
		}
	}

	/**
	 * Returns true when purchasing may go on: the item is not a top item with a block tip, or it
	 * is one and its game is installed. Otherwise it shows the download dialog, or the plain tip
	 * when there is no game info, and returns false.
	 */
	private boolean isDownloadRequired() {
		boolean isTopAppExist;
		if (goodsClassInfo.isTop() && !TextUtils.isEmpty(goodsClassInfo.getTopCannotBuyTip())) {
			if (goodsClassInfo.getGameInfo() != null) {
				// 置顶商品需要先安装对应游戏才能抢购
				isTopAppExist = goodsClassInfo != null && goodsClassInfo.isTop() && goodsClassInfo.getGameInfo() != null
						&& GameUtils.isAppInstalled(getContext(), goodsClassInfo.getGameInfo().getPackageName());
				if (isTopAppExist) {
					return true;
				} else {
					String pNum = goodsClassInfo.getGameInfo().getAppId() + "";
					String gcId = goodsClassInfo.getGoodsClassId() + "";
					GcStatisManager.sendStatistics(positionId, 0, 87, pNum, gcId, "0", "0", 0);
					showDownloadDialog();
				}
			} else {
				showTopCannotBuyTip(goodsClassInfo.getTopCannotBuyTip());
			}

		} else {
			return true;
		}
		return false;
	}

	/**
	 * True only for a top item with a block tip, stock left, game info present and the game not
	 * installed. refreshState and updateDrawableColorFilter use it to decide on the lock icon and
	 * its tint.
	 */
	private boolean canProceedPurchase() {
		if (goodsClassInfo == null) {
			return false;
		}
		if (goodsClassInfo.isTop() && !TextUtils.isEmpty(goodsClassInfo.getTopCannotBuyTip()) && goodsClassInfo.getBalance() > 0 && goodsClassInfo.getGameInfo() != null) {
			return !GameUtils.isAppInstalled(getContext(), goodsClassInfo.getGameInfo().getPackageName());
		}

		return false;
	}

	/**
	 * Returns silently when offline or when there is no game info. The positive button reads
	 * "立即安装" when DownloadInfoConverter reports the hash as installed, and "立即下载" otherwise.
	 */
	private void showDownloadDialog() {
		if (!NetworkUtils.isNetworkConnected(getContext())) {
			return;
		}
		if (goodsClassInfo == null || goodsClassInfo.getGameInfo() == null)
			return;
		CommonDialog messageDialog = new CommonDialog(getContext());
		String positiveText = "立即下载";
		if (DownloadInfoConverter.isInstalled(goodsClassInfo.getGameInfo().getFileHash())) {
			positiveText = "立即安装";
		}
		messageDialog.setStyle(2);
		messageDialog.setNegativeText("取消");
		messageDialog.setCancelable(false);
		messageDialog.setPositiveText(positiveText);
		messageDialog.setClickListener(new DialogCallback() {

			@Override
			public void onPositiveClick() {
				AppInfo gameInfo = goodsClassInfo.getGameInfo();
				boolean isAppInstalled = DownloadInfoConverter.isInstalled(gameInfo.getFileHash());
				// When the hash is reported as installed, a COMPLETED cache entry with an existing
				// file is installed from its path; any other cache state gives the deleted-file
				// toast.
				if (isAppInstalled) {
					String fileKey = gameInfo.getFileHash();
					GameDownloadingInfo downloadingInfo = DownloadCache.get(fileKey);
					if (downloadingInfo != null && downloadingInfo.getState() == DownloadState.COMPLETED && FileUtils.isExistingFile(downloadingInfo.getFilePath())) {
						String pNum = goodsClassInfo.getGameInfo().getAppId() + "";
						String gcId = goodsClassInfo.getGoodsClassId() + "";
						GcStatisManager.sendStatistics(110, positionId, 6, pNum, gcId, "0", "0", 0);
						String path = downloadingInfo.getFilePath();
						ApkInstallHelper.getInstance().install(path);
					} else {
						ToastUtils.showToastAsync("安装文件已删除，请重新下载");
					}
				} else {
					// A download that is already running or queued is not started a second time.
					if (DownloadInfoConverter.isDownloading(gameInfo.getFileHash()) || DownloadInfoConverter.isWaiting(gameInfo.getFileHash())) {
						ToastUtils.showToastAsync("当前游戏正在下载");
					} else {
						String pNum = goodsClassInfo.getGameInfo().getAppId() + "";
						String gcId = goodsClassInfo.getGoodsClassId() + "";
						GcStatisManager.sendStatistics(110, positionId, 3, pNum, gcId, "0", "0", 0);
						ToastUtils.showToastAsync("游戏开始下载");
						GameUtils.downloadApp(getContext(), gameInfo, null);
					}
				}
			}

			@Override
			public void onOptionClick(DialogOption optionRow) {

			}

			@Override
			public void onNegativeClick() {

			}
		});
		messageDialog.setMessage(goodsClassInfo.getTopCannotBuyTip());
		messageDialog.show();
	}

	private void showScoreNotEnoughDialog() {
		CommonDialog commonDialog = new CommonDialog(getContext());
		commonDialog.setStyle(1);
		commonDialog.setCancelable(false);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.game_view_dialog_purchase_start, null);
		TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
		TextView tvContentBlue = (TextView) dialogView.findViewById(R.id.tv_content_blue);
		commonDialog.setContentView(dialogView);
		tvContent.setText("积分不足，快继续做任务攒积分吧！");
		tvContentBlue.setText("抢购已经开始啦！");
		commonDialog.setPositiveText("知道了");
		commonDialog.show();
	}

	/**
	 * Score sufficiency is decided once, when the dialog opens. The dialog keeps auto-dismiss off,
	 * so each branch below dismisses it itself.
	 */
	private void showCountDownDialog() {
		if (!NetworkUtils.isNetworkConnected(getContext())) {
			return;
		}
		if (goodsClassInfo == null) {
			return;
		}
		boolean isScoreEnough = AccountManager.getInstance().getScore() >= goodsClassInfo.getNeedScore();
		final CommonDialog dialog = new CommonDialog(getContext());
		dialog.setCancelable(false);
		dialog.setStyle(1);
		dialog.setAutoDismiss(false);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.game_view_dialog_purchase_count_down, null);

		final TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
		final TextView tvLeftTime = (TextView) dialogView.findViewById(R.id.tv_left_time);
		final TextView tvCountDownTag = (TextView) dialogView.findViewById(R.id.tv_count_down_tag);
		final LinearLayout layoutCountDown = (LinearLayout) dialogView.findViewById(R.id.layout_count_down);
		dialog.setContentView(dialogView);

		if (isScoreEnough) {
			tvContent.setText("积分充足，一定要试试手速哦！");
			dialog.setPositiveText("抢购");
			dialog.setClickListener(new DialogCallback() {
				@Override
				public void onPositiveClick() {
					// The check reads goodsClassInfo.getLeftTime(), which the timer below does not
					// change. The click buys only when the goods info already reports 0 or less.
					if (goodsClassInfo.getLeftTime() <= 0) {
						setText("抢购中");
						applyRuleToken();
						dialog.dismiss();
						sendCountDownStat();
					}
				}

				@Override
				public void onOptionClick(DialogOption optionRow) {

				}

				@Override
				public void onNegativeClick() {

				}
			});
		} else {
			tvContent.setText("积分不足，快继续做任务攒积分吧！");
			dialog.setPositiveText("知道了");
			dialog.setClickListener(new DialogCallback() {
				@Override
				public void onPositiveClick() {
					dialog.dismiss();
				}

				@Override
				public void onOptionClick(DialogOption optionRow) {

				}

				@Override
				public void onNegativeClick() {

				}
			});
		}

		// Cancelling first leaves only one timer updating text views, even if the dialog is opened
		// again.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// Copied into a final local so the anonymous timer can read it.
		final boolean enough = isScoreEnough;
		// Left time is taken as seconds. Example: 90 gives a 90000 ms timer ticking every 1000 ms.
		// The first tick shows about 90 seconds, and a tick at 89999 ms shows 89 because of
		// integer division.
		countDownTimer = new CountDownTimer(goodsClassInfo.getLeftTime() * 1000L, 1000L) {

			@Override
			public void onTick(long millisUntilFinished) {
				long secondsLeft = millisUntilFinished / 1000;
				tvLeftTime.setText(GameUtils.formatTime((int) secondsLeft));
			}

			@Override
			public void onFinish() {
				// With enough score the dialog stays open and the countdown views are hidden, so
				// the purchase button can be used. Without enough score the dialog just closes.
				if (enough) {
					tvCountDownTag.setVisibility(View.GONE);
					layoutCountDown.setVisibility(View.GONE);
					tvContent.setText("抢购已经开始啦，赶紧狂戳下方按钮吧！\n");
				} else {
					dialog.dismiss();
				}

			}
		}.start();
		dialog.show();
	}

	/**
	 * The hash input is "userId|appId|1", with appId 0 when there is no game info. Example: user
	 * 42 and app 1001 give "42|1001|1". The hash bytes are decoded as GBK to form the token passed
	 * to purchase.
	 */
	private void applyRuleToken() {
		long appId = 0;
		if (goodsClassInfo.getGameInfo() != null) {
			appId = goodsClassInfo.getGameInfo().getAppId();
		}
		StringBuilder sb = new StringBuilder();
		sb.append(UserEnvironment.getUserId());
		sb.append("|");
		sb.append(appId);
		sb.append("|");
		sb.append(1);
		byte[] bytes = GameUtils.hashToBytes(sb.toString());
		String ruleToken = StringUtils.bytesToString(bytes, "GBK");
		rushBuyHelper.purchase(ruleToken);
	}

	/**
	 * Does nothing when offline or when the tip is empty.
	 */
	private void showTopCannotBuyTip(String tip) {
		if (!NetworkUtils.isNetworkConnected(getContext())) {
			return;
		}
		if (TextUtils.isEmpty(tip)) {
			return;
		}
		CommonDialog messageDialog = new CommonDialog(getContext());
		messageDialog.setStyle(1);
		messageDialog.setCancelable(false);
		messageDialog.setPositiveText("知道了");
		messageDialog.setMessage(tip);
		messageDialog.show();
	}

	/**
	 * Only acts when canCancelCare is true. An item with care opens the purchaser's unsubscribe
	 * dialog with stat 41; an item without care calls unsubscribe() directly with stat 40.
	 */
	private void updateCareStatus(boolean canCancelCare) {
		if (canCancelCare) {
			if (goodsClassInfo.isHasCare()) {		
				// 取消关注
				rushBuyHelper.showUnsubscribeDialog();
				GcStatisManager.sendStatistics(positionId, 41, goodsClassInfo.getGoodsClassId() + "");
			} else {	
				// 关注
				rushBuyHelper.unsubscribe();
				GcStatisManager.sendStatistics(positionId, 40, goodsClassInfo.getGoodsClassId() + "");
			}
		}
	}

	/**
	 * 发送用户点击抢购按钮统计
	 */
	private void sendRushBuyStat() {
		// Goods id -1 is sent when no goods are bound.
		GcStatisManager.sendStatistics(positionId, 0, 67, "0", (goodsClassInfo == null ? -1 : goodsClassInfo.getGoodsClassId()) + "",
				"0", "0", 0);
	}

	/**
	 * 发送用户点击抢购按钮统计
	 */
	private void sendCountDownStat() {
		// Same fields as sendRushBuyStat except the first argument, which is the constant 69
		// instead of positionId.
		GcStatisManager.sendStatistics(69, 0, 67, "0", (goodsClassInfo == null ? -1 : goodsClassInfo.getGoodsClassId()) + "", "0", "0", 0);
	}

	/**
	 * Null arguments are skipped, and equal values are not set again, so refreshState can call
	 * this several times without replacing identical drawables.
	 */
	private void applyColors(ColorStateList textColor, Drawable bg) {
		if (textColor != null) {
			if (!GameUtils.isSameColorStateList(textColor, getTextColors())) {
				setTextColor(textColor);
			}
		}
		if (bg != null) {
			if (!GameUtils.isSameDrawable(bg, getBackground())) {
				setBackgroundDrawable(bg);
			}
		}
	}

	/**
	 * 创建按钮文本颜色Statelist
	 */
	private ColorStateList createTextColorList() {
		int normal = getResources().getColor(R.color.red_ff5b5b);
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
		Drawable normal = SkinDrawables.createRoundedDrawable(getResources().getColor(R.color.red_ff5b5b), 4, true);
		Drawable pressed = SkinDrawables.createRoundedDrawable(getResources().getColor(R.color.red_ff5b5b), 4, false);
		Drawable selected = null;
		Drawable unable = SkinDrawables.createRoundedDrawable(getResources().getColor(R.color.skin_basic_widget), 4, 77, true);

		return SkinDrawables.createStateListDrawable(normal, pressed, selected, unable);
	}

	/**
	 * Colours are applied in stages, and later calls win. First comes the base scheme, then the
	 * lock styling when canProceedPurchase is true, and last the care styling for items outside
	 * the purchase window. The lock icon is added only when the left compound slot is empty, and
	 * removed only when it is filled.
	 */
	public void refreshState() {
		if (followSkin) {
			applyColors(SkinDrawables.textColorStateAccent(), SkinDrawables.createSkinOutlineBackground());
		} else {
			applyColors(createTextColorList(), createBackgroundDrawable());
		}

		Drawable[] drawables = getCompoundDrawables();
		if (canProceedPurchase()) {
			if (drawables[0] == null) {
				Drawable drawable = getResources().getDrawable(R.drawable.game_rush_buy_lock);
				drawable.setColorFilter(SkinManager.getInstance().getColorFilter(SkinManager.getInstance().getColor(SkinColor.PRIMARY)));
				setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}
			applyColors(SkinDrawables.textColorStateNormal(), createSkinBackground());
		} else {
			if (drawables[0] != null) {
				setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}

		// No stock overrides everything else: the button is disabled and reads "抢光了".
		if (goodsClassInfo != null && goodsClassInfo.getBalance() <= 0) {
			setEnabled(false);
			setText("抢光了");
		} else {
			setEnabled(true);

			if (goodsClassInfo == null || goodsClassInfo.getLeftTime() <= 75600) {
				setText("抢购");
			} else if (hideCareStatus) {
				setEnabled(false);
				setText("抢购");
			} else {
				if (goodsClassInfo.isHasCare()) {
					setText("已收藏");
				} else {
					setText("收藏");
				}
				applyColors(SkinDrawables.textColorStateNormal(), SkinDrawables.createSkinButtonBackground());
			}
		}
	}
	
	public StateListDrawable createSkinBackground() {
		// The normal state uses a PRIMARY outline over a PRIMARY fill at alpha 77.
		Drawable normal = createGradientDrawable(SkinColor.PRIMARY, 4, 77);
		Drawable pressed = SkinDrawables.createRoundedDrawable(SkinColor.PRIMARY, 4, false);
		Drawable selected = null;
		Drawable unable = SkinDrawables.createRoundedDrawable(SkinColor.ACCENT, 4, 77, true);
		return SkinDrawables.createStateListDrawable(normal, pressed, selected, unable);
	}
	
	/**
	 * Stroke and fill both start from the same skin colour, but only the fill gets alpha. Example:
	 * colour 0xFF336699 with alpha 77 becomes argb(77, 0x33, 0x66, 0x99), while the 1 dp stroke
	 * stays opaque.
	 */
	public android.graphics.drawable.Drawable createGradientDrawable(SkinColor skinColorType, int cornersRadius, int contentAlpha) {
		int stroke = SkinManager.getInstance().getColor(skinColorType);
		int color = SkinManager.getInstance().getColor(skinColorType);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(GameUtils.dpToPx(cornersRadius));
		if (contentAlpha < 255) {
			int r = (color >> 16) & 0xFF;
			int g = (color >> 8) & 0xFF;
			int b = (color >> 0) & 0xFF;
			color = Color.argb(contentAlpha, r, g, b);
		}
		drawable.setStroke(GameUtils.dpToPx(1), stroke);
		drawable.setColor(color);
		return drawable;
	}

	public void setHideCareStatus(boolean hideCareStatus) {
		this.hideCareStatus = hideCareStatus;
	}

	public void setFollowSkin(boolean b) {
		this.followSkin = b;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		updateDrawableColorFilter();
	}

	/**
	 * Runs on every drawable state change. canProceedPurchase is false while no goods are bound,
	 * so nothing is tinted then. mutate() keeps the tint from spreading to other users of the same
	 * drawable's shared state.
	 */
	private void updateDrawableColorFilter() {
		if (canProceedPurchase()) {
			Drawable[] cdArr = getCompoundDrawables();
			for (Drawable drawable : cdArr) {
				if (drawable != null) {
					drawable = drawable.mutate();
					boolean isPressed = isPressed() || isFocused() || isSelected();
					drawable.setColorFilter(isPressed ? (SkinManager.getInstance().getColorFilter(-1)) : SkinManager.getInstance().getColorFilter(SkinManager.getInstance().getColor(SkinColor.PRIMARY)));
				}
			}
		}
	}
}
