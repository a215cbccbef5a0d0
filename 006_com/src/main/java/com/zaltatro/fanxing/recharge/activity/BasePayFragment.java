/*
 * Shared base for a recharge screen: it shows the current user's nickname, id and coin balance,
 * and lets the user either tap a preset amount in a list or type a custom one. Both routes set
 * customAmountMode and then go through checkLoginAndSubmit, which runs submitRecharge only after
 * the login check passes. submitRecharge picks the amount by that flag and passes it as a string
 * to the subclass's startPayment. The recharge state is fetched when the activity is created and
 * later supplies the URL opened from the success dialog, while balance and nickname labels are
 * refreshed from GlobalUser on recharge and user-info events.
 */
package com.zaltatro.fanxing.recharge.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.ResourceIds.StringIds;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.activity.LiveHallWebActivity;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.recharge.activity.entity.RechargeEvent;
import com.zaltatro.fanxing.recharge.adapter.StarRechargeAdapter;
import com.zaltatro.fanxing.recharge.util.ListViewUtils;
import com.zaltatro.fanxing.statusbar.StatusBarHelper;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.EditTextSkinner;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing.util.NumberParser;

import java.lang.reflect.Method;

/**
 * 支付页面基类
 */
public abstract class BasePayFragment extends DelegateFragment {

    protected static final String TAG = BasePayFragment.class.getSimpleName();
    protected TextView useridText;
    protected TextView usernameText;
    protected TextView starCoinText;
    protected ListView amountListView;
    protected EditText amountEditText;
    protected StarRechargeAdapter amountAdapter;
    protected UserRecharegeState rechargeState;
    /**
     * Chooses the amount source in submitRecharge: true after the recharge button is tapped (typed
     * text), false after a list row is tapped (adapter selection).
     */
    protected boolean customAmountMode;
    /**
     * Written only by isCustomAmountValid when the typed value passes, so it keeps the last valid
     * custom amount and is not reset by later invalid input.
     */
    protected int parsedAmount = 0;
    protected boolean submitting = false;
    /**
     * Set by showRechargeSuccessDialog; dismissDialog clears it, while onDetach only dismisses it
     * if showing.
     */
    protected Dialog successDialog = null;
    /**
     * Latest validation toast from submitRecharge, kept so onDetach can cancel it.
     */
    protected Toast pendingToast = null;
    /**
     * When false, initViews hides the title and status bar views instead of setting up the title
     * delegate, so it must be set before onViewCreated runs.
     */
    protected boolean showTitleBar = true;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // No extra callback here, so the fetched state is only stored in rechargeState.
        requestRechargeState(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fx_alipay_recharge_layout,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Runs after initViews and looks up the status bar view even when showTitleBar hid it.
        StatusBarHelper.fitStatusBar(view.findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view),mActivity);
    }

    protected void initViews(View view) {
        if (showTitleBar) {
            enableTitleDelegate();
            initTitleBar();
            if (getArguments() != null) {
                // The flag defaults to false when the argument is absent.
                getTitleDelegate().setFromActivity(getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false));
            }
            getTitleDelegate().setRightVisible(false);
            getTitleDelegate().setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hide the keyboard first, then close the whole hosting activity rather than
                    // just this fragment.
                    DensityUtil.hideSoftInput(getActivity());
                    getActivity().finish();
                }
            });
        } else {
            view.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
            view.findViewById(R.id.comm_statusbar).setVisibility(View.GONE);
        }

        usernameText = (TextView) view.findViewById(R.id.username_text);
        useridText = (TextView)view.findViewById(R.id.userid_text);
        starCoinText = (TextView)view.findViewById(R.id.star_coin_text);
        usernameText.setText(GlobalUser.getUserInfo().nickName);
        String idText = getString(StringIds.recharge_fanxing_uiser_id, new Object[]{String.valueOf(GlobalUser.getFanxingId())});
        useridText.setText(idText);
        starCoinText.setText(String.valueOf((int) GlobalUser.getUserInfo().coin));
        amountListView = (ListView)view.findViewById(R.id.amount_list);
        amountEditText = (EditText) view.findViewById(R.id.recharge_count_edt);
        EditTextSkinner.applySkinColor(amountEditText, mActivity, SkinManager.getInstance().getColor(SkinColor.EDIT_TEXT));
        amountEditText.setFocusable(true);
        amountEditText.requestFocus();
        amountAdapter = new StarRechargeAdapter(getActivity());
        amountListView.setAdapter(amountAdapter);
        ListViewUtils.adjustHeight(amountListView);
        amountAdapter.setClickListener(new StarRechargeAdapter.OnRechargeClickListener() {
            @Override
            public void onClick(int position) {
                // Row tap: clear typed text and switch to list mode; submitRecharge reads the
                // adapter's getSelectedPosition, not the position passed here.
                amountEditText.setText("");
                customAmountMode = false;
                DensityUtil.hideSoftInputFrom(getActivity(), amountEditText);
                checkLoginAndSubmit();
            }
        });
        view.findViewById(R.id.recharge_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button tap: switch to custom mode and clear the list selection with -1 so only
                // the typed amount counts.
                customAmountMode = true;
                amountAdapter.setSelectedPosition(-1);
                DensityUtil.hideSoftInputFrom(getActivity(), amountEditText);
                checkLoginAndSubmit();
            }
        });
    }

	/**
	 * Entry point for both submit routes; when isAllLogin(true) fails, nothing further happens
	 * here.
	 */
	protected void checkLoginAndSubmit() {
		if(isAllLogin(true)) {
			submitRecharge();
		}
	}

    protected void submitRecharge() {
        // In list mode a selection of 2 sends row 2's rmbAmount string; -1 (nothing chosen, or
        // cleared by the recharge button) shows the choose-money toast instead.
        int currentAmountIndex = amountAdapter.getSelectedPosition();
        String amount = "";
        if (!customAmountMode) {
            //List模式下,check
            if (currentAmountIndex >= 0) {
                amount = (String) amountAdapter.getItemData(currentAmountIndex).get("rmbAmount");
                startPayment(amount);
            } else {
                pendingToast = ToastUtils.showToast(getActivity(), StringIds.recharge_hint_invalid_choose_money);
            }
        } else {
            //自定义模式下
            if (isCustomAmountValid()) {
                amount = amountEditText.getText().toString().trim();
                startPayment(amount);
            } else {
                amountEditText.requestFocus();
                pendingToast = ToastUtils.showToast(getActivity(), "请输入充值金额");
            }
        }
        // Logged on every path, including ones where no payment was started.
        Logger.debug(TAG, "doSubmitRecharge->amount:" + amount);
    }

    /***
     * 检查自定义金额是否有效
     */
    protected boolean isCustomAmountValid() {
        // Valid means non-blank text parsing to 1..999999: "500" passes and sets parsedAmount to
        // 500, while "0" or "1000000" fail and leave parsedAmount unchanged.
        String amountText = amountEditText.getText().toString().trim();
        boolean flag = false;
        if (!TextUtils.isEmpty(amountText)) {
            int value = NumberParser.parseInt(amountText);
            if (value > 0 && value <= 999999) {
                parsedAmount = value;
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Receives either the selected row's rmbAmount or the trimmed typed text.
     */
    protected abstract void startPayment(String amount);

    /**
     * Called from initViews only when showTitleBar is true, right after enableTitleDelegate.
     */
    protected abstract void initTitleBar();

    protected void dismissDialog() {
        // Dismisses and drops the reference; an exception from dismiss is printed, not thrown.
        try {
            if (successDialog != null) {
                successDialog.dismiss();
                successDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void dismissDialogIfShowing() {
        // Unlike dismissDialog, keeps the reference and acts only while the dialog is showing.
        if (successDialog != null && successDialog.isShowing()) {
            successDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancel the pending toast so it does not stay on screen after the fragment leaves its
        // activity.
        if (pendingToast != null) {
            pendingToast.cancel();
        }
        dismissDialogIfShowing();
    }

    /**
     * Refreshes only the balance label from GlobalUser; the event's own fields are not read.
     */
    public void onEventMainThread(RechargeEvent rechargeEvent) {
        starCoinText.setText(String.valueOf((int) GlobalUser.getUserInfo().coin));
    }

    @Override
    protected void onReceiveUserInfoChanged() {
        usernameText.setText(GlobalUser.getUserInfo().nickName);
        starCoinText.setText(String.valueOf((int) GlobalUser.getUserInfo().coin));
    }

    /**
     * Wraps the caller's callback: rechargeState is stored first, then the optional callback gets
     * the same state; a null callback means store only.
     */
    protected void requestRechargeState(final RechargeManager.RechargeStateCallback recharegeStateRequestCallback) {
        RechargeManager.getInstance(mActivity).requestRechargeState(new RechargeManager.RechargeStateCallback() {
            @Override
            public void onStateLoaded(UserRecharegeState recharegeState) {
                rechargeState = recharegeState;
                Logger.debug(TAG, "requestRecharegeState->recharegeState:" + recharegeState);
                if (recharegeStateRequestCallback != null) {
                    recharegeStateRequestCallback.onStateLoaded(recharegeState);
                }
            }
        });
    }

    protected void showRechargeSuccessDialog() {
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.fx_recharge_success_dialog_layout, null);
        TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
        dialogTitle.setText(getResources().getString(StringIds.alipay_succeeded));
        // Either button dismisses the dialog, but only the OK (gift-pack) button goes on to open
        // the activity URL.
        successDialog = DialogUtils.showDialog(mActivity,view, "领取礼包", "", new DialogUtils.DialogClickListener() {

			@Override
			public void onOKClick(Dialog dialog) {
                dialog.dismiss();
				jumpToKugouWeb();
			}

			@Override
			public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
			}
		});
    }

    protected void jumpToKugouWeb(){
        try {
            // Without a network nothing opens and the fallback in the catch does not run.
            if(NetworkChecker.isNetworkAvailable(mActivity)){
                // The web helper is found by class name through reflection, so a missing class or
                // method, or an error from invoke, lands in the catch.
                Class<?> cls = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
                Method jumpToKugouWeb = cls.getDeclaredMethod("startWebActivity", new Class[]{Context.class,String.class,String.class});
                // Static call with a null receiver, passing the activity, an empty second string
                // and the state's activity URL.
                jumpToKugouWeb.invoke(null,new Object[]{getActivity(),"",rechargeState.getActivityUrl()});
                Logger.debug(TAG,"jumpKugouWeb-> url="+rechargeState.getActivityUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback opens the in-app web activity with the same URL under the "URL" extra.
            Intent i = new Intent(mActivity, LiveHallWebActivity.class);
            i.putExtra("URL", rechargeState.getActivityUrl());
            startActivity(i);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debug(TAG,"onResume");
        // While this screen is visible the keyboard starts hidden and the window resizes around
        // it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug(TAG,"onDestroy");
        // On destroy the hosting window goes back to no resizing and the keyboard is hidden, since
        // the activity's window settings outlive this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        DensityUtil.hideSoftInput(getActivity());
    }
}
