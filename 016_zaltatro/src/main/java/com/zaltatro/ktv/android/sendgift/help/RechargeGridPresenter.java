/*
 * Shows a grid of six fixed recharge amounts and adds award and discount details to them from the
 * server. initView builds the default amounts and passes that list to the grid.
 * loadRechargeConfigs later updates the entries in place and asks the grid to refresh. Selecting a
 * cell sends event 1005 with the chosen config.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.recharge.RechargeConfigDto;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.recharge.RechargeConfigProtocol;
import com.zaltatro.ktv.android.sendgift.adapter.ChargeGridView;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class RechargeGridPresenter extends GiftDialogHelper {
	private ChargeGridView rechargeGrid;
	/**
	 * Order is 10, 30, 50, 100, 300, 500 yuan; applyAwardInfo depends on these index positions.
	 */
	private List<RechargeConfigDto> rechargeConfigs=new ArrayList<RechargeConfigDto>();
	
	public RechargeGridPresenter(KtvBaseFragment mFragment) {
		super(mFragment);
	}
	
	@Override
	public void initView(View rechargeView){
		super.initView(rechargeView);
		rechargeGrid=(ChargeGridView) rechargeView.findViewById(R.id.rechargeItem);
		// Appends to the list, so initView is expected to run once, while the list is still empty.
		buildDefaultConfigs();
		rechargeGrid.setRechargeConfigDtos(rechargeConfigs);
		
		rechargeGrid.setOnItemLickListener(new ChargeGridView.OnChargeClickListener() {
			
			@Override
			public void onChargeSelected(int selectedIndex, View view,
					RechargeConfigDto rechargeConfigDto) {
				
				// The config sent is looked up by index in this presenter's list rather than taken
				// from the rechargeConfigDto argument.
				sendEvent(1005,rechargeConfigs.get(selectedIndex));
			}
		});
	}
	private void buildDefaultConfigs(){
		RechargeConfigDto config10=new RechargeConfigDto();
		config10.setRmb(10);
		// Coins are 100 per yuan, so 10 yuan gives 1000.
		config10.setKb(10 * 100);
		
		RechargeConfigDto config30=new RechargeConfigDto();
		config30.setRmb(30);
		config30.setKb(30 * 100);
		
		RechargeConfigDto config50=new RechargeConfigDto();
		config50.setRmb(50);
		config50.setKb(50 * 100);
		
		RechargeConfigDto config100=new RechargeConfigDto();
		config100.setRmb(100);
		config100.setKb(100 * 100);
		
		RechargeConfigDto config300=new RechargeConfigDto();
		config300.setRmb(300);
		config300.setKb(300 * 100);
		
		RechargeConfigDto config500=new RechargeConfigDto();
		config500.setRmb(500);
		config500.setKb(500 * 100);
		
		rechargeConfigs.add(config10);
		rechargeConfigs.add(config30);
		rechargeConfigs.add(config50);
		rechargeConfigs.add(config100);
		rechargeConfigs.add(config300);
		rechargeConfigs.add(config500);
	}
	
	private void applyAwardInfo(List<RechargeConfigDto> rechargeConfigDtoList){
		// Matches server items to the defaults by amount; for example, an item with rmb 100
		// updates index 3. Amounts outside the six are ignored, and a repeated amount overwrites
		// the award copied earlier.
		for (RechargeConfigDto item : rechargeConfigDtoList) {
			if(item.getRmb()==10){
				copyAwardToConfig(0, item);
			}else if(item.getRmb()==30){
				copyAwardToConfig(1, item);
			}else if(item.getRmb()==50){
				copyAwardToConfig(2, item);
			}else if(item.getRmb()==100){
				copyAwardToConfig(3, item);
			}else if(item.getRmb()==300){
				copyAwardToConfig(4, item);
			}else if(item.getRmb()==500){
				copyAwardToConfig(5, item);
			}
		}
	}
	
	/**
	 * Copies only the award and the discount flag; the default rmb and coin values stay as built.
	 */
	private void copyAwardToConfig(int pos,RechargeConfigDto item){
		rechargeConfigs.get(pos).setAward(item.getAward());
		rechargeConfigs.get(pos).setHasDiscount(item.getHasDiscount());
	}
	
	public void loadRechargeConfigs(){
		RechargeConfigProtocol rechargeProtocol=new RechargeConfigProtocol(getContext());
		rechargeProtocol.requestRechargeConfig(!UserSession.isUserFlagSet(), new RechargeConfigProtocol.Callback() {
			
			@Override
			public void onSuccess(List<RechargeConfigDto> rechargeConfigDtoList ) {

				// A null list leaves the defaults and the grid unchanged; an empty list changes
				// nothing but still refreshes.
				if (rechargeConfigDtoList != null ) {
					LogUtil.log("rechargeConfigList size " + rechargeConfigDtoList.size());
					applyAwardInfo(rechargeConfigDtoList);
					rechargeGrid.refreshView();
				}
				
			}
			
			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				// Same message fallback as the free-money list: the no-network text comes first,
				// then the server text, then a fixed failure text.
				if(!NetworkUtils.isNetworkAvailable(getContext())){
					msg=getContext().getString(R.string.ktv_no_network);
				}
				showToast(TextUtils.isEmpty(msg)?"获取充值列表失败！":msg);
			}
		});
	}
}
