/*
 * Fills the shared give-friend screen with star-card prices and gives a star card to another
 * account. The price items come from the "joinItemList" argument, the list that
 * JoinStarCardFragment forwards. submitGift checks the entered account name and the coin balance,
 * shows a confirmation, and then sendStarCard calls OpenStarCardApi with open type 2.
 */
package com.zaltatro.fanxing.mall.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.mall.helper.RechargeHelper;
import com.zaltatro.fanxing.mall.dialogs.LoadingDialogUtil;
import com.zaltatro.fanxing.mall.model.VipPriceItem;
import com.zaltatro.fanxing.pro.imp.shop.OpenStarCardApi;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.DialogUtils.DialogListener;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.common.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class GiveStarCardFragment extends BaseGiveFriendFragment {

	private static final String LOG_TAG = GiveStarCardFragment.class.getSimpleName();
	
	/**
	 * getSubItems always returns this one list instance; onSubViewsReady refills it in place.
	 */
	private ArrayList<VipPriceItem> items = new ArrayList<VipPriceItem>();
	
	@Override
	protected View createDescriptionView(ViewGroup parent) {
		return getInflater().inflate(R.layout.fx_mall_give_starcard_description, parent, false);
	}
	
	@Override
	protected View createFooterView(ViewGroup parent) {
		// This screen has no footer.
		return null;
	}
	
	@Override
	protected List<VipPriceItem> getSubItems() {
		return items;
	}
	
	@Override
	protected String getTitle() {
		return "赠送好友星卡";
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onSubViewsReady() {
		Bundle bundle = getArguments();
		ArrayList<VipPriceItem> data = (ArrayList<VipPriceItem>) bundle.getSerializable("joinItemList");
		// A missing or empty list leaves items empty and skips populateItems.
		if(data == null || data.size() == 0) {
			return;
		}
		// Clearing before adding keeps a repeated call from duplicating entries.
		items.clear();
		items.addAll(data);
		populateItems();
	}
	
	@Override
	protected void submitGift(final String userName,final VipPriceItem joinItem) {
		if(TextUtils.isEmpty(userName)) {
			showTip();
			ToastUtils.show(getActivity(), "请填写被赠送用户账号（登录名）");
		}else {
			hideTip();
			FxUserInfoEntity entity = AccountManager.getUserInfo();
			// The check is strictly greater, so a balance of 300 against a price of 300 goes to
			// the recharge prompt. This assumes getUserInfo returns a user.
			if(entity.coin > joinItem.price.getPrice()) {
				FxLog.debug(LOG_TAG, "totalCoast:" + joinItem.price.getPrice() + "  entity.coin:" + entity.coin);
				showGiveConfirm(userName, joinItem, entity);
			}else {
				showCoinLack();
			}			
		}
	}

	private void showCoinLack() {
		RechargeHelper.promptRecharge(getActivity());
	}

	private void showGiveConfirm(final String userName,
			final VipPriceItem joinItem, FxUserInfoEntity entity) {
		StringBuilder content = new StringBuilder();
		content.append("您将要向\"").append(userName).append("\"赠送").append(joinItem.price.getMonth()).append("个月的星卡");
		DialogUtils.createTextDialog(getActivity(), content.toString() , "确定", "取消", new DialogListener() {
			
			@Override
			public void onOk(Dialog dialog) { 
				dialog.dismiss();
				sendStarCard(joinItem, userName);
			}
			
			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}

	private void sendStarCard(VipPriceItem joinItem,final String userName) {
		final Dialog dialog = LoadingDialogUtil.showWaitingDialog(getActivity());
		OpenStarCardApi protocol = new OpenStarCardApi(getActivity());
		// open type 2: the star card is given to another user
		protocol.openStarCard(2, userName,joinItem.price.getMonth(),joinItem.price.getDiscont(),joinItem.price.getPrice(),new DataCallback<Boolean>(){

			@Override
			public void onSuccess(Boolean data) {
				dialog.dismiss();
				// A false result means the server refused the request; only a true result reloads
				// the account.
				if(data){
					GlobalUser.updateUserInfo(getActivity());
					ToastUtils.show(getActivity(), "开通成功");
				}else{
					ToastUtils.show(getActivity(), "开通失败");
				}
			}

			@Override
			public void onFailure(int code, String error) {
				dialog.dismiss();
				// Error text containing 星币不足 opens the recharge prompt, and any other error shows
				// a failure toast.
				if(error.contains("星币不足")) {
					RechargeHelper.promptRecharge(getActivity());
				}else {
					ToastUtils.show(getActivity(), "购买失败");
				}
			}
			
		});
	}
	
	@Override
	protected void onUserInfoChanged() {
		// Only delegates to the base class; the balance shown is whatever the base refreshes.
		super.onUserInfoChanged();
	}
	
}
