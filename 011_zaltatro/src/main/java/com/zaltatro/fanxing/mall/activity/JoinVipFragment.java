/*
 * Shows the screen for buying a VIP or platinum VIP membership, with its price options taken from
 * the fragment arguments. getSubItems supplies the price items and onJoinClicked handles a chosen
 * one. A chosen item first gets a confirmation dialog; purchaseVip then checks coin balance and
 * wealth level before calling OpenVipApi. The share view forwards the same joinItems list and
 * argument values to GiveVipFragment, either in a new MallSwipeBackActivity or through
 * startFragment.
 */
package com.zaltatro.fanxing.mall.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.mall.helper.RechargeHelper;
import com.zaltatro.fanxing.mall.dialogs.LoadingDialogUtil;
import com.zaltatro.fanxing.mall.model.VipPriceItem;
import com.zaltatro.fanxing.pro.imp.shop.OpenVipApi;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.fanxing.util.UserLevelUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class JoinVipFragment extends BaseJoinFragment {
	
	private static final String TAG = JoinVipFragment.class.getSimpleName();

	private TextView levelText;
	
	private TextView serverText;
	
	private View shareFriendView;
	
	
	/**
	 * 1 means VIP and any other value means platinum VIP; read from EXTRA_TYPE (default 1) in
	 * bindViews, getTitle and purchaseVip, and used by onJoinClicked and isRenewal.
	 */
	private int type;
	
	/**
	 * Refilled by getSubItems and passed whole to GiveVipFragment when sharing, so the share
	 * screen gets the same price options.
	 */
	private ArrayList<VipPriceItem> joinItems = new ArrayList<VipPriceItem>();

	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
	}
	
	private void bindViews(View view) {
		levelText = (TextView) view.findViewById(R.id.fx_mall_joinvip_join_level);
		serverText = (TextView) view.findViewById(R.id.fx_mall_joinvip_join_server);
		shareFriendView = view.findViewById(R.id.fx_mall_sharevip_friend);
		
		shareFriendView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean hasNetwork = ToastUtil.checkNetwork(getActivity());
				if(!hasNetwork)
				{
					return;
				}
				// An empty list means no price items have been loaded yet; the toast says no
				// related information was fetched.
				if (joinItems == null || joinItems.size() == 0) {
					ToastUtils.show(getActivity(), "没有获取到相关信息");
					return;
				}
			
				Intent intent = new Intent();
				intent.putExtra("EXTRA_JOIN_VIP_ITEM_LIST", joinItems);
				intent.putExtra("EXTRA_TYPE_LIMIT", getArguments().getInt("EXTRA_TYPE_LIMIT", 1));
				intent.putExtra("EXTRA_JOIN_VIP_TYPE", getArguments().getInt("EXTRA_TYPE", 1));
				intent.putExtra("EXTRA_TYPE_LIST_INFO", getArguments().getString("EXTRA_TYPE_LIST_INFO"));
				// MallSwipeBackActivity sets EXTRA_FROM_ACTIVITY when it hosts this fragment; then
				// GiveVipFragment opens in a new MallSwipeBackActivity, otherwise it is opened
				// with startFragment using the same extras.
				if (getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false)) { 
					intent.putExtra("EXTRA_CLASS", GiveVipFragment.class.getName());
					intent.setClass(activity, MallSwipeBackActivity.class);
					activity.startActivity(intent);
				}
				else {
					startFragment(GiveVipFragment.class, intent.getExtras());
				}
			}
		});
		
		type = getArguments().getInt("EXTRA_TYPE", 1);
		int limit = getArguments().getInt("EXTRA_TYPE_LIMIT", 0);
		serverText.setText("开通资格：" + (type == 1 ? "VIP会员" : "白金VIP会员"));
		// limit indexes RICH_TITLES directly, so EXTRA_TYPE_LIMIT must be a valid index into that
		// array; with the default 0 the first title shows.
		levelText.setText("开通服务：" + UserLevelUtil.RICH_TITLES[limit]);
	}

	@Override
	protected View createDescriptionView(ViewGroup container) {
		return getInflater().inflate(R.layout.fx_mall_join_vip_title_description, container, false);
	}

	@Override
	protected View createFooterView(ViewGroup container) {
		return createFooterTextView();
	}
	
	private View createFooterTextView() {
		TextView footerView = new TextView(getActivity());
		String info = getArguments().getString("EXTRA_TYPE_LIST_INFO");
        footerView.setText(info);
		return footerView;
	}

	@Override
	protected List<VipPriceItem> getSubItems() {
		joinItems.clear();
		// EXTRA_TYPE_LIST must hold a collection of VipPriceItem; clearing first keeps repeat
		// calls from duplicating entries.
		joinItems.addAll((Collection<? extends VipPriceItem>) getArguments().getSerializable("EXTRA_TYPE_LIST"));
		return joinItems;
	}

	@Override
	protected String getTitle() {
		// Re-reading type here keeps it matching the title whichever of getTitle and bindViews
		// runs first.
		type = getArguments().getInt("EXTRA_TYPE", 1);
		return type == 1 ? "开通VIP会员" : "开通白金VIP会员";
	}

	@Override
	protected void onJoinClicked(final VipPriceItem joinItem) {
		StringBuilder content = new StringBuilder();
		// For VIP the prompt reuses the item's key label with ": " removed; for platinum it is
		// built from the month count, e.g. 3 gives a confirmation for 3 months of platinum VIP.
		if (type == 1) {
			content.append("确认开通").append( joinItem.keyLabel.replace(": ", ""));
		} else {
			content.append("确认开通").append(joinItem.price.getMonth()).append("个月的白金VIP会员");
		}
		DialogUtils.createTextDialog(activity, content.toString(), "确定", "取消",
				new DialogUtils.DialogListener() {

					@Override
					public void onOk(Dialog dialog) {
						dialog.dismiss();
						// The purchase runs only after the user confirms; cancel just closes the
						// dialog.
						purchaseVip(joinItem);
					}

					@Override
					public void onCancel(Dialog dialog) {
						dialog.dismiss();
					}
				});
		
	}

	private void purchaseVip(final VipPriceItem joinItem) {
		FxUserInfoEntity entity = AccountManager.getCurrentUserInfo();
		// Coins must be strictly greater than the price: with 100 coins and a price of 100 the
		// user is sent to recharge instead.
		if (entity.coin > joinItem.price.getPrice()) {
			// Enough coins are not enough if the wealth level is below EXTRA_TYPE_LIMIT; then only
			// a notice dialog is shown and nothing is bought.
			if (entity.richLevel < getArguments().getInt("EXTRA_TYPE_LIMIT", 0)) {
				showRichLevelDialog();
			} else {
				FxLog.debug(TAG, "totalCoast:" + joinItem.price.getPrice() + "  entity.coin:" + entity.coin);
				OpenVipApi protocol = new OpenVipApi(getActivity());
				//开通白金vip 是'3' 会员 VIP
				type = getArguments().getInt("EXTRA_TYPE", 1);
			    // The server code for platinum is 3: type 1 sends 1, any other type sends 3.
			    int openVipType = type == 1 ? 1 : 3;
				// The waiting dialog is dismissed in both the success and failure callbacks.
				final Dialog dialog = LoadingDialogUtil.showWaitingDialog(getActivity());
				protocol.openVip(openVipType, entity.userId, joinItem.price.getMonth(), joinItem.price.getDiscont(), joinItem.price.getPrice(), new DataCallback<Boolean>() {



					@Override
					public void onSuccess(Boolean t) {
						dialog.dismiss();
						if (t) {
							// GlobalUser.updateUserInfo is called only when the server reports
							// true, before the success toast.
							GlobalUser.updateUserInfo(getActivity());
							ToastUtils.show(getActivity(), "开通成功");
						} else{
							ToastUtils.show(getActivity(), "开通失败");
						}

					}

					@Override
					public void onFailure(int code, String msg) {
						dialog.dismiss();
						// A message containing 星币不足 (not enough star coins) leads to the recharge
						// prompt instead of the generic failure toast.
						if (msg.contains("星币不足")) {
							RechargeHelper.promptRecharge(getActivity());
						} else {
							ToastUtils.show(getActivity(), "购买失败");
						}
					}
				});
			}

		} else {
			RechargeHelper.promptRecharge(getActivity());
		}
	}
	
	private void showRichLevelDialog() {
		DialogUtils.createTextDialog(getActivity(), "财富等级不够", "确定", "取消", null);
	}
	
	@Override
	protected void onUserInfoChanged() {
		super.onUserInfoChanged();
		showUserInfo();
		populateItems();
	}
	
	@Override
	protected boolean isRenewal() {
		FxUserInfoEntity entity = AccountManager.getCurrentUserInfo();
		// Counts as a renewal when the current user's vipType matches this screen, 1 for VIP and 2
		// for platinum; no user info means not a renewal.
		return entity != null && (type == 1 ? entity.vipType == 1: entity.vipType == 2) ;
	}
	
}
