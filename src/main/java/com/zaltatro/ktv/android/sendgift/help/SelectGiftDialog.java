/*
 * Presents the gift catalogue as pages in a view pager with the user's coin balance, and opens a
 * SendGiftDialog for the gift the user taps. Each createInstance dismisses the previous static
 * instance and builds a new one. The gift list is static, so a new instance shows already loaded
 * gifts at once in initData. Free-gift counts from setFreeGiftNums block the free flower once its
 * remaining count is zero. The retry action on the empty view is forwarded to the send-gift
 * listener's onRetry. Dismissing closes a showing child send dialog before this one.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.gift.FreeGiftNum;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.dto.sing.gift.MyProperty;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.emotion.CirclePageIndicator;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.gift.PropertyProtocol;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.sendgift.adapter.SelectGiftPageAdapter;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.android.sendgift.widget.WrapContentHeightViewPager;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectGiftDialog extends BlurBackgroundDialog {

	public static SelectGiftDialog instance;
	private static Object lock = new Object();

	private TextView titleText;
	private WrapContentHeightViewPager viewPager;
	private CirclePageIndicator pageIndicator;
	private TextView myPropertyButton;
	private TextView myPropertyText;
	private KtvEmptyView emptyView;
	private SelectGiftPageAdapter pageAdapter;
	private SendGiftDialog sendGiftDialog;

	/**
	 * Count and grid position copied back from the last send dialog when it closes.
	 */
	private int giftCount = 1;
	private int giftPosition = 0;

	private SendGiftDialog.OnSendGiftListener sendGiftListener;

	private Activity activity;

	/**
	 * Static so that loaded gifts outlive instance replacement; hasGifts and initData read it
	 * across instances.
	 */
	private static List<Gift> giftList;
	/**
	 * Maps gift id to today's remaining free count. It stays null until setFreeGiftNums runs, and
	 * while it is null no gift is blocked.
	 */
	private Map<Integer, Integer> freeGiftCounts;
	private ImageLoader imageLoader;

	/**
	 * 我的积分点击监听
	 **/
	private View.OnClickListener propertyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.ktv_my_property_btn) {
				// After opening recharge, dismissAll closes both this list and any open send
				// dialog.
				RechargeUtil.gotoRecharge(context, "1", 1);
				KtvStatistics.onEvent(context, "ktv_recharge_enter_kcoin", "2");
				dismissAll();
			}
		}

	};

	/** 选择礼物后的监听事件 **/
	private SelectGiftPageAdapter.OnGiftClickListener onGiftClickListener = new SelectGiftPageAdapter.OnGiftClickListener() {
		// Blocks only when the price is 0, the name matches, and the map holds exactly 0 for the
		// id. A missing id or a null map lets the gift through.
		@Override
		public void onGiftClick(final Gift gift) {
			// 如果是免费的礼物，且今日免费响应数量已经为0，就提示
			if (gift.getPrice() == 0 && "鲜花".equals(gift.getName()) && freeGiftCounts != null
					&& Integer.valueOf(0).equals(freeGiftCounts.get(gift.getId()))) {
				ToastUtils.show(context, "鲜花已经没有了，明天再来吧");
			} else {
				// Every tap builds a fresh send dialog; createInstance dismisses any previous one
				// first.
				sendGiftDialog = SendGiftDialog.createInstance(activity, imageLoader);
				sendGiftDialog.setSendGiftListener(sendGiftListener);
				sendGiftDialog.setDialogHeight(getDialogHeight());
				sendGiftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						giftCount = sendGiftDialog.getGiftCount();
						giftPosition = sendGiftDialog.getSelectedPosition();
					}
				});
				// 所有礼物的赠送数量都默认为1
				sendGiftDialog.setGift(gift);
				// Resets to count 1 at grid position 0. This must follow setGift because
				// selectPosition reads the gift's name.
				sendGiftDialog.setGiftCount(1, 0);
				Window win = sendGiftDialog.getWindow();
				// FLAG_NOT_TOUCH_MODAL lets touches outside the send dialog's window reach the
				// windows behind it.
				win.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
				sendGiftDialog.toggleDialog();

				KtvStatistics.onEvent(context, "ktv_click_giftlist_select_gift", gift.getId() + "");
			}

		}
	};

	/**
	 * Closes the previous list and its child send dialog before the new instance replaces it.
	 */
	public static SelectGiftDialog createInstance(Activity activity, ImageLoader imageLoader) {
		if (instance != null) {
			instance.dismissAll();
			instance = null;
		}
		synchronized (lock) {
			instance = new SelectGiftDialog(activity, imageLoader);
			return instance;
		}
	}

	private SelectGiftDialog(Activity activity, ImageLoader imageLoader) {
		super(activity);
		this.activity = activity;
		this.context = activity;
		this.imageLoader = imageLoader;
		initViews();
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_select_gift, null);
	}

	@Override
	protected void initData() {
		// Blur is applied before the parent's initData, and the balance is requested again each
		// time initData runs.
		applyBlurBackground();
		super.initData();
		loadMyProperty();

		// Shows cached gifts at once when available; otherwise it keeps the loading view until
		// setGifts or showErrorIfEmpty is called.
		if (hasGifts()) {
			emptyView.hideAllView();
			pageAdapter.setGifts(giftList);
		} else {
			emptyView.showLoading();
		}

	}

	/**
	 * 设置免费礼物的数量
	 */
	public void setFreeGiftNums(FreeGiftNumList freeGiftCount) {
		// The map is rebuilt from scratch, so counts absent from the new list are dropped. A
		// repeated gift id keeps its last entry.
		freeGiftCounts = new HashMap<Integer, Integer>();
		for (FreeGiftNum freeGiftNum : freeGiftCount.getList()) {
			freeGiftCounts.put(freeGiftNum.getGiftId(), freeGiftNum.getNum());
		}
		pageAdapter.setFreeGiftNum(freeGiftCount);
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.dialog_title_text);
		viewPager = (WrapContentHeightViewPager) findViewById(R.id.share_viewpager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.share_indicator);

		myPropertyButton = (TextView) findViewById(R.id.ktv_my_property_btn);
		myPropertyText = (TextView) findViewById(R.id.ktv_gift_my_property);

		pageAdapter = new SelectGiftPageAdapter(context, imageLoader, onGiftClickListener);
		viewPager.setAdapter(pageAdapter);
		pageIndicator.setViewPager(viewPager);
		emptyView = (KtvEmptyView) findViewById(R.id.ktv_empty_view);
		myPropertyButton.setOnClickListener(propertyClickListener);
		emptyView.showLoading();

		// The error view's tap switches back to loading and asks the listener to fetch the gifts
		// again.
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				emptyView.showLoading();
				if (sendGiftListener != null) {
					sendGiftListener.onRetry();
				}
			}
		});
	}

	public void setSendGiftListener(SendGiftDialog.OnSendGiftListener sendGiftListener) {
		this.sendGiftListener = sendGiftListener;
	}

	/** 是否有礼物 **/
	public boolean hasGifts() {
		return !ListUtils.isEmpty(giftList);
	}

	public void setGifts(List<Gift> giftList) {
		// An empty or null list is ignored, leaving the previous static list and the current
		// loading or error view unchanged.
		if (!ListUtils.isEmpty(giftList)) {
			this.giftList = giftList;
			emptyView.hideAllView();
			pageAdapter.setGifts(giftList);
		}

	}

	/** 如果没有礼物,获取礼物列表失败 **/
	public void showErrorIfEmpty() {
		// Checks the adapter's size rather than the static list, so a failed reload after a
		// successful one shows no error.
		if (pageAdapter.getGiftSize() == 0) {
			emptyView.showError();
		}
	}

	@Override
	public void dismiss() {
		// When the send dialog is showing, only it is closed, and a second dismiss closes this
		// list. Use dismissAll to close both at once.
		try {
			if (sendGiftDialog != null && sendGiftDialog.isShowing()) {
				sendGiftDialog.dismiss();
			} else if (isShowing()) {
				super.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissAll() {
		if (isShowing()) {
			super.dismiss();
		}
		if (sendGiftDialog != null && sendGiftDialog.isShowing()) {
			sendGiftDialog.dismiss();
		}
	}

	/**
	 * 加载我的积分
	 */
	public void loadMyProperty() {
		PropertyProtocol protocol = new PropertyProtocol(context);
		protocol.queryProperty(UserSession.getUserId(), new PropertyProtocol.PropertyCallback() {
			@Override
			public void onSuccess(MyProperty myProperty) {
				// A null result shows a balance of 0.
				if (myProperty == null) {
					myProperty = new MyProperty();
					myProperty.setTotalKb(0L);
				}

				myPropertyText.setText("" + myProperty.getTotalKb());
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
				// Falls back to a fixed message when the server gives no error text.
				ToastUtils.show(context, TextUtils.isEmpty(errorMessage) ? "获取唱币余额失败" : errorMessage);
			}

		});
	}
}
