/*
 * Fills the shared give-friend screen to give VIP or platinum VIP to another account. vipType,
 * read from the arguments, picks the title, the description labels and the open type sent to
 * OpenVipApi. Price items come from "EXTRA_JOIN_VIP_ITEM_LIST". submitGift checks the entered name
 * and the coin balance, then sends the request through a confirmation dialog and sendVip.
 */
package com.zaltatro.fanxing.mall.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.zaltatro.fanxing.util.DialogUtils.DialogListener;
import com.zaltatro.fanxing.util.UserLevelUtil;

import java.util.ArrayList;
import java.util.List;

public class GiveVipFragment extends BaseGiveFriendFragment {

	private ArrayList<VipPriceItem> items = new ArrayList<VipPriceItem>();
	private TextView levelText;
	private TextView serverText;
	// 1: VIP, 2: platinum VIP
	private int vipType = 1;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);		
		bindVip(view);
		// The labels, the title and the open type all treat any value other than 1 as platinum.
		vipType = getArguments().getInt("EXTRA_JOIN_VIP_TYPE", 1);
		int limit = getArguments().getInt("EXTRA_TYPE_LIMIT", 0);
		serverText.setText("开通资格：" + (vipType == 1?"VIP会员":"白金VIP会员"));
		// limit indexes richTitles and must lie within that array; the default 0 picks its first
		// entry.
		levelText.setText("开通服务：" + UserLevelUtil.richTitles[limit]);
	}

	private void bindVip(View view) {
		levelText = (TextView) view.findViewById(R.id.fx_mall_joinvip_join_level);
		serverText = (TextView) view.findViewById(R.id.fx_mall_joinvip_join_server);
	}
	
	@Override
	protected View createDescriptionView(ViewGroup parent) {
		return getInflater().inflate(R.layout.fx_mall_give_vip_description, parent, false);
	}
	
	@Override
	protected View createFooterView(ViewGroup parent) {
		TextView footerView = new TextView(getActivity());
		// A missing argument sets null text, which TextView displays as empty.
		String info = getArguments().getString("EXTRA_TYPE_LIST_INFO");
		footerView.setText(info);
		return footerView;
	}
	
	@Override
	protected List<VipPriceItem> getSubItems() {
		return items;
	}
	
	@Override
	protected String getTitle() {
		return (vipType == 1?"赠送好友VIP会员":"赠送好友白金VIP会员");
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onSubViewsReady() {
		Bundle bundle = getArguments();
		ArrayList<VipPriceItem> data = (ArrayList<VipPriceItem>) bundle.getSerializable("EXTRA_JOIN_VIP_ITEM_LIST");
		// A missing or empty list leaves items empty and skips populateItems; clearing first keeps
		// a repeated call from duplicating entries.
		if(data == null || data.size() == 0) {
			return;
		}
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
			// The check is strictly greater, so a balance equal to the price goes to the recharge
			// prompt.
			if(entity.coin > joinItem.price.getPrice()) {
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
		content.append("您将要向\"").append(userName).append("\"赠送").append(joinItem.price.getMonth()).append("个月")
				.append(vipType == 2 ? "白金" : "").append("VIP会员");
		DialogUtils.createTextDialog(getActivity(), content.toString() , "确定", "取消", new DialogListener() {
			
			@Override
			public void onOk(Dialog dialog) { 
				dialog.dismiss();
				sendVip(joinItem, userName);
			}
			
			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}

	private void sendVip(VipPriceItem joinItem,final String userName) {
		final Dialog dialog = LoadingDialogUtil.showWaitingDialog(getActivity());
		OpenVipApi protocol = new OpenVipApi(getActivity());
		// open type 2 gives VIP, 4 gives platinum VIP
		protocol.openVip(vipType == 1 ? 2 : 4
				, userName,joinItem.price.getMonth(),joinItem.price.getDiscont(),joinItem.price.getPrice(),new DataCallback<Boolean>(){

			@Override
			public void onSuccess(Boolean data) {
				dialog.dismiss();
				// A false result shows a failure toast; only a true result reloads the account.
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
				// Error text containing 星币不足 routes to the recharge prompt, and any other error
				// shows a failure toast.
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
		super.onUserInfoChanged();
	}
	
}
