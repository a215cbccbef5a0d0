/*
 * Shows two VIP tiers, type 1 (gold) and type 2 (white gold), loads each through VipInfoApi into
 * its own VipTipItem card, and passes the chosen tier's data to JoinVipFragment when join is
 * tapped. onViewCreated starts both requests. Each success fills a price list and a card, and each
 * failure either retries through a shared counter or shows a toast. One loading dialog covers both
 * requests and closes without force only once both price lists hold data. The two in-flight flags
 * decide whether showing the fragment again triggers a refresh.
 */
package com.zaltatro.fanxing.mall.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.mall.activity.JoinVipFragment;
import com.zaltatro.fanxing.mall.activity.MallSwipeBackActivity;
import com.zaltatro.fanxing.mall.dialogs.LoadingDialogUtil;
import com.zaltatro.fanxing.mall.model.IconItem;
import com.zaltatro.fanxing.mall.model.LabelPair;
import com.zaltatro.fanxing.mall.model.VipPriceItem;
import com.zaltatro.fanxing.mall.widget.VipTipItem;
import com.zaltatro.fanxing.pro.imp.shop.VipInfoApi;
import com.zaltatro.fanxing.util.Assert;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.proto.show.Fplayer;

import java.util.ArrayList;
import java.util.List;

public class VipFragment extends DelegateFragment {
	private static final String TAG = VipFragment.class.getSimpleName();

	/**
	 * Created on the first showLoadingDialog call and reused after that. Its dismiss listener
	 * clears both in-flight flags, so any dismissal, forced or not, lets onHiddenChanged request
	 * again.
	 */
	private Dialog loadingDialog;

	private VipTipItem tipGold;
	private VipTipItem tipWhiteGold;

	/**
	 * An empty list means that tier is not loaded yet. checkDataAndRequest, the dialog checks and
	 * startJoin all test this.
	 */
	private ArrayList<VipPriceItem> vipPriceList = new ArrayList<VipPriceItem>();
	private ArrayList<VipPriceItem> whiteVipPriceList = new ArrayList<VipPriceItem>();

	/**
	 * Rich-level limits per tier, sent to the join screen as EXTRA_TYPE_LIMIT. They stay 0 until a
	 * response is bound.
	 */
	private int vipRichLevelLimit = 0;
	private int whiteRichLevelLimit = 0;

	/**
	 * Each flag is set when its request starts and cleared on success, on failure or when the
	 * dialog is dismissed.
	 */
	private boolean vipRequesting = false;
	private boolean whiteVipRequesting = false;

	private String vipInfo = "";
	private String whiteVipInfo = "";

	/**
	 * Shared by both tiers and only ever incremented, so at most three retries happen over the
	 * fragment's life.
	 */
	private int retryCount = 0;

	/**
	 * Chooses how startJoin opens the join screen. The no-arg constructor leaves it false.
	 */
	private boolean isInActivity;
	/**
	 * Bound to the main looper, so the delayed dismissRunnable runs on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public VipFragment() {
	}

	public VipFragment(boolean isInActivity) {
		this.isInActivity = isInActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_mall_vip_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		requestAllVipInfo();

		bindJoinClickListeners();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Skipped while either request is in flight, so showing the fragment again cannot stack
		// duplicate requests.
		if (!hidden && !isRequesting()) {
			// 显示的同时进行刷新
			checkDataAndRequest();
		}
	}

	/**
	 * Re-requests only the tiers whose price list is still empty. A tier that is already loaded is
	 * not refreshed.
	 */
	private void checkDataAndRequest() {
		if (vipPriceList.size() == 0) {
			requestVipInfo();
		}
		if (whiteVipPriceList.size() == 0) {
			requestWhiteVipInfo();
		}
	}

	private void initViews(View view) {
		tipGold = (VipTipItem) view.findViewById(R.id.fx_mall_vip_tip_gold);
		tipWhiteGold = (VipTipItem) view.findViewById(R.id.fx_mall_vip_tip_white_gold);

		// Each card stays hidden until its own request succeeds.
		tipGold.setVisibility(View.GONE);
		tipWhiteGold.setVisibility(View.GONE);
	}

	private void showLoadingDialog() {
		// When the fragment is not alive or not visible, no dialog is shown, but the request still
		// goes ahead.
		if (isAlive() && isVisible()) {
			// Cancels a pending delayed check, so the dialog just reopened for a new request is
			// judged only by later results.
			handler.removeCallbacks(dismissRunnable);
			if (loadingDialog == null) {
				loadingDialog = LoadingDialogUtil.showWaitingDialog(getActivity());
				loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						vipRequesting = false;
						whiteVipRequesting = false;
					}
				});
			}
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	/**
	 * With isForce, used on failure, the dialog closes at once. Otherwise it closes only when both
	 * price lists are non-empty, and if it is still showing, a recheck is queued 300 ms later.
	 */
	private void hideLoadingDialog(boolean isForce) {
		if (!isAlive() || loadingDialog == null) {
			return;
		}

		if (loadingDialog.isShowing()) {
			if (isForce) {
				loadingDialog.dismiss();
			} else if (vipPriceList.size() > 0 && whiteVipPriceList.size() > 0) {
				loadingDialog.dismiss();
			}
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			handler.postDelayed(dismissRunnable, 300);
		}
	}

	/**
	 * 延迟关闭菊花条
	 */
	private Runnable dismissRunnable = new Runnable() {
		// Runs the same both-lists test as the non-forced path. If a list is still empty, the
		// dialog stays open and nothing is rescheduled.
		public void run() {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				if (vipPriceList.size() > 0 && whiteVipPriceList.size() > 0) {
					loadingDialog.dismiss();
				}
			}
		}
	};

	private void requestAllVipInfo() {
		requestVipInfo();
		requestWhiteVipInfo();
	}

	/**
	 * 白金信息
	 */
	private void requestWhiteVipInfo() {
		FxLog.debug(TAG, "requestWhiteVipInfo");
		showLoadingDialog();
		whiteVipRequesting = true;
		VipInfoApi whiteApi = new VipInfoApi(getActivity());
		// Type 2 matches case 2 in bindVipInfo and the white gold card's startJoin(2).
		whiteApi.fetchVipInfo(2, new DataCallback<Fplayer.SGetVipInfo>() {

			@Override
			public void onSuccess(Fplayer.SGetVipInfo info) {
				FxLog.debug(TAG, "requestWhiteVipInfo:onSuccess");
				// Called before bindVipInfo, so this tier's list can still be empty at the
				// immediate check. Example: white succeeds after gold, the check sees an empty
				// white list and keeps the dialog, then the 300 ms recheck closes it.
				hideLoadingDialog(false);
				bindVipInfo(info, 2);
				whiteVipRequesting = false;
				tipWhiteGold.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(int code, String msg) {
				whiteVipRequesting = false;
				hideLoadingDialog(true);
				FxLog.debug(TAG, "requestWhiteVipInfo:onFail");
				// Code 14 shows the maintenance toast and does not retry. Other failures retry
				// until the shared counter is used up.
				if (code == 14) {
					ToastUtil.showMaintenanceToast(getActivity());
				} else if (!retryRequest()) {
					ToastUtils.showToast(getActivity(), "");
				}
			}
		});
	}

	/**
	 * Example: the counter reaching 1, 2 or 3 triggers a retry, and 4 or more returns false so the
	 * caller shows a toast. The retry covers every tier whose list is still empty, not only the
	 * tier that failed.
	 */
	private boolean retryRequest() {
		retryCount++;
		if (retryCount <= 3) {
			checkDataAndRequest();
			return true;
		}
		return false;
	}

	/**
	 * 黄金信息
	 */
	private void requestVipInfo() {
		FxLog.debug(TAG, "requestVipInfo");
		showLoadingDialog();
		vipRequesting = true;
		VipInfoApi vipApi = new VipInfoApi(getActivity());
		vipApi.fetchVipInfo(1, new DataCallback<Fplayer.SGetVipInfo>() {

			@Override
			public void onSuccess(Fplayer.SGetVipInfo info) {
				FxLog.debug(TAG, "requestVipInfo:onSuccess");
				hideLoadingDialog(false);
				bindVipInfo(info, 1);
				vipRequesting = false;
				tipGold.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(int code, String msg) {
				vipRequesting = false;
				hideLoadingDialog(true);
				FxLog.debug(TAG, "requestWhiteVipInfo:onFail");
				if (code == 14) {
					ToastUtil.showMaintenanceToast(getActivity());
				} else if (!retryRequest()) {
					ToastUtils.showToast(getActivity(), "");
				}
			}
		});
	}

	private boolean isRequesting() {
		return vipRequesting || whiteVipRequesting;
	}

	/**
	 * Type 1 writes the gold fields and card, type 2 the white gold ones, and any other type
	 * reaches Assert.fail. Each call clears and rebuilds that tier's price list, storing month and
	 * price as strings in each VipPriceItem.
	 */
	private void bindVipInfo(Fplayer.SGetVipInfo info, int type) {
		List<Fplayer.VipPrice> priceList = info.getVipPriceList();
		List<Fplayer.VipPower> vipPowerList = info.getVipPowerList();

		// Returns before touching any field, so the tier keeps its previous list. An empty first
		// response leaves that tier counted as unloaded.
		if (priceList == null || priceList.size() == 0) {
			ToastUtils.showToast(getActivity(), "没有获取到相关信息");
			return;
		}
		int imgResId = 0;
		String label = "";
		switch (type) {
		case 1:
			imgResId = R.drawable.fx_mall_vip_gold_big;
			label = "";
			vipInfo = info.getVipInfo();
			vipRichLevelLimit = info.getRichLevelLimit();

			vipPriceList.clear();
			for (Fplayer.VipPrice price : priceList) {
				vipPriceList.add(new VipPriceItem(price, price.getMonth() + "", price.getPrice() + ""));
			}
			List<LabelPair> tipItemContentList = new ArrayList<LabelPair>();
			for (Fplayer.VipPower power : vipPowerList) {
				tipItemContentList.add(new LabelPair(power.getTitle(), power.getContent()));
			}
			tipGold.setData(new IconItem(imgResId, label), tipItemContentList);
			break;
		case 2:
			imgResId = R.drawable.fx_mall_vip_whitegold_big;
			label = "";
			whiteVipInfo = info.getVipInfo();
			whiteRichLevelLimit = info.getRichLevelLimit();

			whiteVipPriceList.clear();
			for (Fplayer.VipPrice price : priceList) {
				whiteVipPriceList.add(new VipPriceItem(price, price.getMonth() + "", price.getPrice() + ""));
			}
			List<LabelPair> tipWhiteItemContentList = new ArrayList<LabelPair>();
			for (Fplayer.VipPower power : vipPowerList) {
				tipWhiteItemContentList.add(new LabelPair(power.getTitle(), power.getContent()));
			}
			tipWhiteGold.setData(new IconItem(imgResId, label), tipWhiteItemContentList);
			break;
		default:
			Assert.fail();
			break;
		}
	}

	private void bindJoinClickListeners() {
		tipGold.setOnJoinClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The join flow starts only when checkNetwork returns true.
				if (ToastUtil.checkNetwork(getActivity())) {
					startJoin(1);
				}
			}
		});
		tipWhiteGold.setOnJoinClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ToastUtil.checkNetwork(getActivity())) {
					startJoin(2);
				}
			}
		});
	}

	private void startJoin(int type) {
		if (GlobalUser.isLogin()) {
			// Join needs both tiers loaded, even though only the chosen tier's data is sent.
			if (vipPriceList.size() == 0 || whiteVipPriceList.size() == 0) {
				ToastUtils.showToast(getActivity(), "没有相关信息");
				return;
			}
			if (vipPriceList != null && vipPriceList.size() != 0) {

				// The same extras go either to the new activity or, through getExtras, into the
				// fragment's arguments.
				Intent intent = new Intent();
				intent.putExtra("EXTRA_TYPE_LIMIT", type == 1 ? vipRichLevelLimit
						: whiteRichLevelLimit);
				intent.putExtra("EXTRA_TYPE", type);
				intent.putExtra("EXTRA_TYPE_LIST", type == 1 ? vipPriceList
						: whiteVipPriceList);
				intent.putExtra("EXTRA_TYPE_LIST_INFO", type == 1 ? vipInfo
						: whiteVipInfo);
				if (isInActivity) {
					intent.setClass(activity, MallSwipeBackActivity.class);
					// The fragment to host is passed by class name, along with the same extras the
					// fragment path receives.
					intent.putExtra("EXTRA_CLASS", JoinVipFragment.class.getName());
					activity.startActivity(intent);
				} else {
					startFragment(JoinVipFragment.class, intent.getExtras());
				}
			} else {
				DialogUtils.createTextDialog(getActivity(), "没有获取到相关的信息，再次尝试?", "", "",
						new DialogUtils.DialogListener() {
							@Override
							public void onOk(Dialog dialog) {
								requestAllVipInfo();
								dialog.dismiss();
							}

							@Override
							public void onCancel(Dialog dialog) {
								dialog.dismiss();
							}
						});
			}
		} else {
			// A user who is not logged in gets the login dialog, and no data is checked or sent.
			showLoginDialog();
		}
	}
}
