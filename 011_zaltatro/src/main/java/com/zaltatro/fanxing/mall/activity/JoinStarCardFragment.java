/*
 * Fills the shared join screen so the signed-in user can open a star card for themselves, or
 * forward the prices to the gift screen. getSubItems reloads the items from the "joinItemList"
 * argument on every call. The share button passes that same list on to GiveStarCardFragment. After
 * a join is confirmed, doJoin checks the balance and calls OpenStarCardApi with open type 1 and
 * the user's own name. isRenewal reports whether the account's star-card status is 1.
 */
package com.zaltatro.fanxing.mall.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.account.AccountManager;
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
import com.zaltatro.fanxing.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class JoinStarCardFragment extends BaseJoinFragment {

	private static final String LOG_TAG = JoinStarCardFragment.class.getSimpleName();
	
	private View shareButton;
	private ArrayList<VipPriceItem> items = new ArrayList<VipPriceItem>();
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
	}

	private void bindViews(View view) {
		shareButton = view.findViewById(R.id.fx_mall_sharevip_friend);
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The network check runs before anything else, so nothing opens while offline.
				if(!ToastUtil.checkNetwork(getActivity()))
				{
					return;
				}
				// items is filled only by getSubItems, so it stays empty until that has run.
				if(items == null || items.size() == 0) {
					ToastUtils.show(getActivity(), "没有获取到相关信息");
					return;
				}
				Intent intent = new Intent();
				// The key matches the one GiveStarCardFragment reads in onSubViewsReady.
				intent.putExtra("joinItemList", items);
				// When the screen was opened from an activity, a new MallSwipeBackActivity hosts
				// the gift fragment named in EXTRA_CLASS; otherwise the fragment is pushed inside
				// the current host.
				if(getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false)) {
					intent.putExtra("EXTRA_CLASS", GiveStarCardFragment.class.getName());
					intent.setClass(activity, MallSwipeBackActivity.class);
					activity.startActivity(intent);
				} else {
					startFragment(GiveStarCardFragment.class, intent.getExtras());
				}
				
			}
		});
	}
	
	@Override
	protected View createDescriptionView(ViewGroup parent) {
		return getInflater().inflate(R.layout.fx_mall_join_starcard_description, parent, false);
	}
	
	@Override
	protected View createFooterView(ViewGroup parent) {
		return null;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected List<VipPriceItem> getSubItems() {
		Bundle bundle = getArguments();
		// Clearing first keeps repeated calls from piling up entries. The argument must be
		// present, because addAll throws on a null collection.
		items.clear();
		items.addAll((ArrayList<VipPriceItem>) bundle.getSerializable("joinItemList"));
		return items;
	}
	
	@Override
	protected String getTitle() {
		return "开通星卡";
	}
	
	@Override
	protected void onJoinClicked(final VipPriceItem joinItem) {
		StringBuilder content = new StringBuilder();
		// Each ": " in the item's key is replaced with 的 to build the confirmation sentence.
		content.append("确认要开通").append(joinItem.key.replace(": ", "的")).append("星卡");
		DialogUtils.createTextDialog(activity, content.toString() , "确定", "取消", new DialogListener() {
			
			@Override
			public void onOk(Dialog dialog) { 
				dialog.dismiss();
				doJoin(joinItem);
			}
			
			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}
	
	private void doJoin(VipPriceItem joinItem) {
		FxUserInfoEntity entity = AccountManager.getUserInfo();
		double totalCoast = joinItem.price.getPrice();
		FxLog.debug(LOG_TAG, "totalCoast:" + totalCoast + "  entity.coin:" + entity.coin);
		// The price is taken as a double and the check is strictly greater, so a balance exactly
		// equal to the price opens the recharge prompt instead.
		if(entity.coin > totalCoast) {
			final Dialog dialog = LoadingDialogUtil.showWaitingDialog(getActivity());
			OpenStarCardApi protocol = new OpenStarCardApi(getActivity());
			// open type 1: the star card is for the current user
			protocol.openStarCard(1, entity.userName,joinItem.price.getMonth(),joinItem.price.getDiscont(),joinItem.price.getPrice(),new DataCallback<Boolean>(){

				@Override
				public void onSuccess(Boolean data) {
					dialog.dismiss();
					if(data){
						// Only a true result reloads the account; false shows a failure toast.
						GlobalUser.updateUserInfo(getActivity());
						ToastUtils.show(getActivity(), "开通成功");
					}else{
						ToastUtils.show(getActivity(), "开通失败");
					}
					
				}

				@Override
				public void onFailure(int code, String error) {
					dialog.dismiss();
					// Error text containing 星币不足 opens the recharge prompt, and any other error
					// shows a failure toast.
					if(error.contains("星币不足")) {
						RechargeHelper.promptRecharge(getActivity());
					}else {
						ToastUtils.show(getActivity(), "购买失败");
					}
				}
				
			});
		}else {
			RechargeHelper.promptRecharge(getActivity());		
		}
	}
	
	
	@Override
	protected void onUserInfoChanged() {
		super.onUserInfoChanged();
		showUserInfo();
		// When the account changes, both the user header and the price items are redrawn.
		populateItems();
	}

	@Override
	protected boolean isRenewal() {
		FxUserInfoEntity entity = AccountManager.getUserInfo();
		// With no signed-in user, this is not a renewal.
		return entity != null && entity.starCardStatus == 1;
	}
	
}
