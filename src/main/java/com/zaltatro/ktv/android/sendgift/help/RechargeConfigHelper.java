/*
 * Shows the recharge amounts in a grid. bindViews fills it with six fixed entries, and
 * loadRechargeConfigs asks RechargeConfigProtocol for the server list and copies its award and
 * discount data onto the entries of matching amount. Tapping an entry sends action 1005 with that
 * entry to the delegate. The grid therefore shows the defaults before any server answer, and the
 * server result only adds to them.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.recharge.RechargeConfigDto;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.recharge.RechargeConfigProtocol;
import com.zaltatro.ktv.android.sendgift.adapter.ChargeGridView;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class RechargeConfigHelper extends GiftHelperBase {
	private ChargeGridView gridView;
	/**
	 * Holds the six defaults in the order 10, 30, 50, 100, 300, 500; applyConfigAwards writes into
	 * it by index in that order.
	 */
	private List<RechargeConfigDto> configList = new ArrayList<RechargeConfigDto>();
	public RechargeConfigHelper(KtvBaseFragment mFragment) {
		super(mFragment);
	}

	@Override
	public void bindViews(View view) {
		super.bindViews(view);
		gridView = (ChargeGridView) view.findViewById(R.id.rechargeItem);
		addDefaultConfigs();
		gridView.setRechargeConfigDtos(configList);
        gridView.setOnItemLickListener(new ChargeGridView.OnChargeClickListener() {
            @Override
            public void onChargeSelected(int position, View view,RechargeConfigDto RechargeConfigDto) {
            	// The entry is taken from configList by position, not from the callback argument.
            	sendActionWithData(1005, configList.get(position));
            }
        });
	}
	
	/**
	 * kb is always rmb times 100, for example rmb 50 gives kb 5000.
	 */
	private void addDefaultConfigs(){
		RechargeConfigDto config10 = new RechargeConfigDto();
		config10.setRmb(10);
		config10.setKb(1000);
		
		RechargeConfigDto config30 = new RechargeConfigDto();
		config30.setRmb(30);
		config30.setKb(3000);
		
		RechargeConfigDto config50 = new RechargeConfigDto();
		config50.setRmb(50);
		config50.setKb(5000);
		
		RechargeConfigDto config100 = new RechargeConfigDto();
		config100.setRmb(100);
		config100.setKb(10000);
		
		RechargeConfigDto config300 = new RechargeConfigDto();
		config300.setRmb(300);
		config300.setKb(30000);
		
		RechargeConfigDto config500 = new RechargeConfigDto();
		config500.setRmb(500);
		config500.setKb(50000);
		
		configList.add(config10);
		configList.add(config30);
		configList.add(config50);
		configList.add(config100);
		configList.add(config300);
		configList.add(config500);
	}
	
	// copies award info from the server configs onto the default entry of the same amount
	private void applyConfigAwards(List<RechargeConfigDto> rechargeConfigDtoList){
		// Amounts outside the six are ignored; if the server sends one amount twice, the later
		// item's award wins.
		for (RechargeConfigDto item : rechargeConfigDtoList) {
			if (item.getRmb()==10) {
				copyAward(0,item);
			}else if(item.getRmb()==30){
				copyAward(1,item);
			}else if(item.getRmb()==50){
				copyAward(2,item);
			}else if(item.getRmb()==100){
				copyAward(3,item);
			}else if(item.getRmb()==300){
				copyAward(4,item);
			}else if(item.getRmb()==500){
				copyAward(5,item);
			}
		}
	}
	
	/**
	 * Only award and hasDiscount are copied, and the default's rmb and kb stay as they are.
	 */
	private void copyAward(int pos,RechargeConfigDto item){
		configList.get(pos).setAward(item.getAward());
		configList.get(pos).setHasDiscount(item.getHasDiscount());
	}
	
	public void loadRechargeConfigs() {
		RechargeConfigProtocol protocol = new RechargeConfigProtocol(getActivity());
		// The flag passed is the negation of isLoggedIn: a guest gets the guest list.
		protocol.requestRechargeConfig(!UserSession.isLoggedIn(),new RechargeConfigProtocol.Callback() {

			@Override
			public void onSuccess(List<RechargeConfigDto> rechargeConfigDtoList) {
				// A null list keeps the defaults unchanged; otherwise the grid is redrawn to show
				// the merged awards.
				if (rechargeConfigDtoList!=null) {
					LogUtil.info("rechargeConfigList size " + rechargeConfigDtoList.size());
					applyConfigAwards(rechargeConfigDtoList);
					gridView.refreshView();
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				// Offline, the no-network text replaces the server message; an empty message falls
				// back to a generic failure toast.
				if (!NetworkUtils.isNetworkAvailable(getActivity())) {
					msg = getActivity().getString(R.string.ktv_no_network);
				}
				if(TextUtils.isEmpty(msg))
					showToast("获取充值列表失败！");
				else
					showToast(msg);
			}
		});
	}
	
	

}
