/*
 * Runs the recharge screen by inflating its layout, building a config helper and a goods helper on
 * the same view and registering both as delegates. Recharge configs are reloaded on first start,
 * on resume and on message 1004. When the user is logged in and a property supplier with a
 * controller is set, message 1004 also reloads the user's property. Message 1005 opens the pay
 * dialog for the config's amount behind a login check, and 1006 starts mobile recharge. Pay
 * results that arrive as events are passed to the goods helper.
 */
package com.zaltatro.ktv.android.sendgift;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.recharge.RechargeConfigDto;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.gift.PayResultEvent;
import com.zaltatro.ktv.android.sendgift.adapter.ChargeGridView;
import com.zaltatro.ktv.android.sendgift.help.RechargeConfigHelper;
import com.zaltatro.ktv.android.sendgift.help.RechargeGoodsHelper;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;

public class RechargeFragment extends KtvSwipeBaseFragment{

	private RechargeConfigHelper mSynchroRechargeHelper;
	private RechargeGoodsHelper mRechargeGoodsHelper;
	private ChargeGridView mChargeGridView;
	/**
	 * Set only through setPropertyListener; while it is null, message 1004 skips the property
	 * reload and message 1006 does nothing.
	 */
	private MyPropertyFragment.HelpSupplier myPropertyDelegateListener;

	public RechargeFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ktv_recharge_layout, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}
	
	/**
	 * Must run before any message, event or resume callback, since those use both helpers without
	 * null checks; each helper is created with this fragment, bound to the inflated view and then
	 * added as a delegate.
	 */
	public void initViews(View view){
		mChargeGridView = (ChargeGridView) view.findViewById(R.id.rechargeItem);
		mSynchroRechargeHelper = new RechargeConfigHelper(this);
		mSynchroRechargeHelper.bindViews(view);
		mRechargeGoodsHelper = new RechargeGoodsHelper(this);
		mRechargeGoodsHelper.bindViews(view);
		
		addDelegate(mSynchroRechargeHelper);
		addDelegate(mRechargeGoodsHelper);
	}

	/**
	 * Forwards only the pay result carried by the event to the goods helper, which handles the
	 * channel outcome.
	 */
	public void onEventMainThread(PayResultEvent mSynchroPayResultEvent) {
		mRechargeGoodsHelper.handleChannelResult(mSynchroPayResultEvent.getPayResult());
	}

	@Override
	protected void onMessage(final Message msg) {
		super.onMessage(msg);
		
		switch(msg.what){
		case 1005: // recharge config loaded, obj is the RechargeConfigDto
			// The Runnable reads msg.obj only when LoginChecker runs it; msg is final so the
			// anonymous class can capture it.
			LoginChecker.checkLogin(activity, new Runnable() {
				@Override
				public void run() {
					RechargeConfigDto rechargeConfig = (RechargeConfigDto)msg.obj;
					mRechargeGoodsHelper.showPayDialog(rechargeConfig.getRmb());
					mRechargeGoodsHelper.showDialog();
				}
			});
			break;
		case 1006: // mobile recharge requested, obj is the amount
			if (myPropertyDelegateListener != null && myPropertyDelegateListener.getHelpController() != null) {
				// msg.obj must be an Integer or the cast throws ClassCastException; the user id is
				// turned into a string by concatenation.
				RechargeUtil.gotoMobileRecharge(getActivity(), (Integer) msg.obj, UserSession.getUserId() + "");
			}
			break;
		case 1004:
		    // The property reload needs a supplier, a non-null controller and a logged-in user,
		    // while the config reload below runs in every case.
		    if (myPropertyDelegateListener != null && myPropertyDelegateListener.getHelpController() != null&&UserSession.isLoggedIn()) {
		        myPropertyDelegateListener.getHelpController().loadMyProperty();
		    }
		    mSynchroRechargeHelper.loadRechargeConfigs();
			break;
		}
	}


	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		
		// Configs are requested from onFragmentResume, onResume and onFragmentFirstStart, so one
		// visible resume can trigger more than one load.
		mSynchroRechargeHelper.loadRechargeConfigs();
	}
	
	@Override
	public void onFragmentPause() {
	}
	
	@Override
	public void onSelectedChanged(boolean isShow) {
		
	}

	
	/**
	 * Stores the supplier as given; passing null turns off the property reload and mobile recharge
	 * branches of onMessage.
	 */
	public void setPropertyListener(MyPropertyFragment.HelpSupplier theDelegateListener){
		myPropertyDelegateListener = theDelegateListener;
	}


    @Override
    public void onResume() {
        super.onResume();
        mSynchroRechargeHelper.loadRechargeConfigs();
    }


    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        mSynchroRechargeHelper.loadRechargeConfigs();
    }

    
}
