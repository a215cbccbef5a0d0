/*
 * Shared recharge screen: inflates one layout, shows the user's name, id and coin balance, and
 * takes an amount from a preset list or a text box. Both input paths set customAmountMode and call
 * trySubmit. trySubmit checks login and then calls doSubmitRecharge, which picks the amount string
 * and hands it to the subclass's startRecharge. Subclasses share the submitting, dialog, toast and
 * rechargeState fields. rechargeState is fetched when the activity is created and again on each
 * requestRechargeState call, and it drives the gift-bag dialog and its web jump. Lifecycle hooks
 * cancel the toast, hide the dialog and set the window's soft-input mode.
 */
package com.zaltatro.fanxing.recharge.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.activity.LiveHallWebActivity;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager.RechargeCallback;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.recharge.activity.entity.RechargeEvent;
import com.zaltatro.fanxing.recharge.adapter.RechargeAdapter;
import com.zaltatro.fanxing.recharge.adapter.RechargeAdapter.OnRechargeSelectedListener;
import com.zaltatro.fanxing.recharge.config.ListViewHeightHelper;
import com.zaltatro.fanxing.statusbar.StatusBarHelper;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.DialogUtils.DialogClickListener;
import com.zaltatro.fanxing.util.EditTextHelper;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.NumberUtils;

public abstract class BasePayFragment extends DelegateFragment {
    protected final static String TAG = BasePayFragment.class.getSimpleName();
    
    // 用户信息及星币余额
    protected TextView useridText;
    protected TextView usernameText;
    protected TextView starCoinText;

    private TextView currentValueText;
    
    //充值金额选择表
    protected ListView amountList;
    protected RechargeAdapter amountAdapter;
    
	// 自选金额框
    protected EditText countEdit;
    /**
     * True when the text box supplies the amount and false when a list row does. Each of the two
     * click handlers sets it before calling trySubmit.
     */
    protected boolean customAmountMode;
    /**
     * Written only by isCustomAmountValid when a check passes; it stays 0 until one does.
     */
    protected int customAmount = 0;
    
    /**
     * Set by subclasses while a payment request is pending, so repeated submits are ignored.
     */
    protected boolean submitting = false;
    
	/**
	 * Latest state from RechargeManager; null until the first requestRechargeState callback
	 * arrives.
	 */
	protected UserRecharegeState rechargeState;
    	
	/**
	 * The one dialog reference shared with subclasses. Each showDialog assignment overwrites it.
	 */
	protected Dialog dialog = null;
	protected Toast toast = null;
	/**
	 * When false, initViews hides the title bar and status bar views instead of setting up the
	 * title delegate.
	 */
	protected boolean showTitleBar = true;

	public BasePayFragment(){
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Fetched early with no callback, so rechargeState is usually set before a payment
		// completes.
		requestRechargeState(null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// All subclasses inflate this same layout.
		View view = inflater.inflate(R.layout.fx_alipay_recharge_layout,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);

    	// 沉浸式状态栏
        final View contentView = view.findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view);
        StatusBarHelper.adjustStatusBar(contentView, mActivity);
	}
	
	protected void initViews(View view) {
    	if (showTitleBar) {
	        enableTitleDelegate();
			setTitle();
			// Arguments are optional; EXTRA_FROM_ACTIVITY defaults to false.
			if (getArguments() != null) {
				getTitleDelegate().setFromActivity(getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false));
			}
			getTitleDelegate().setRightViewVisible(false);
	    	getTitleDelegate().setOnBackClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DensityUtil.hideKeyboard(getActivity());
					// Back hides the keyboard and then finishes the whole host activity.
					getActivity().finish();
				}
			});
    	} else {
    		view.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
    		view.findViewById(R.id.comm_statusbar).setVisibility(View.GONE);
    	}
    	
		// 头部显示信息
		usernameText = (TextView) view.findViewById(R.id.username_text);
		useridText = (TextView) view.findViewById(R.id.userid_text);
		starCoinText = (TextView) view.findViewById(R.id.star_coin_text);
		usernameText.setText(GlobalUser.getUserInfo().nickName);
		String tmpUserid = getString(R.string.recharge_fanxing_uiser_id,
				String.valueOf(GlobalUser.getFanxingId()));
        useridText.setText(tmpUserid);
        // The coin value is cast to int for display, which drops any fractional part.
        starCoinText.setText(String.valueOf((int)GlobalUser.getUserInfo().coin));

        currentValueText = (TextView) view.findViewById(R.id.fx_recharge_cur_value);
        
		// 充值金额表
    	amountList = (ListView) view.findViewById(R.id.amount_list);

    	countEdit = (EditText) view.findViewById(R.id.recharge_count_edt);
    	EditTextHelper.setupEditText(countEdit,mActivity,SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT), SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT));

    	countEdit.setFocusable(true);
    	countEdit.requestFocus();

    	// 初始化充值金额表
		amountAdapter = new RechargeAdapter(getActivity());
		amountList.setAdapter(amountAdapter);
		ListViewHeightHelper.adjustListViewHeight(amountList);
		// Choosing a row clears the text box and leaves custom mode, so doSubmitRecharge reads the
		// selected row; the submit follows immediately.
		amountAdapter.setListener(new OnRechargeSelectedListener() {
			@Override
			public void onSelected(int position) {
				countEdit.setText("");
				customAmountMode = false;
				DensityUtil.hideSoftInput(getActivity(), countEdit);
				trySubmit();
			}
		});

		// The button forces custom mode and clears the list selection with -1, so the typed amount
		// is used.
		view.findViewById(R.id.recharge_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						customAmountMode = true;
						amountAdapter.setSelectedIndex(-1);
						DensityUtil.hideSoftInput(getActivity(), countEdit);
						trySubmit();
					}
				});

		countEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Live preview of the typed amount times 100; for example, "50" shows "5000".
				// Empty, non-numeric, zero or negative input shows "0". This preview does not
				// apply the 999999 limit checked at submit.
				String amount = s.toString().trim();
				int amountValue = 0;
				try {
					amountValue = Integer.parseInt(amount);
					if (amountValue > 0) {
						currentValueText.setText(String.valueOf(amountValue*100));
					} else {
						currentValueText.setText("0");
					}
				} catch (Exception e) {
					currentValueText.setText("0");
				}
			}
		});
    }
	

	abstract protected void setTitle();

	/**
	 * Submits only when isAllLogin(true) passes; otherwise nothing is sent from here.
	 */
	protected void trySubmit() {
		if (isAllLogin(true)) {
			doSubmitRecharge();
		}
	}
	/**
	 * 按所选或输入的金额发起充值
	 */
	protected void doSubmitRecharge() {
		// The index is read in both modes but only used in list mode.
		int selectedIndex = amountAdapter.getSelectedIndex();		
		String amount = "";
		if (!customAmountMode) {
			if (selectedIndex >= 0) {
				// The amount is the row's "rmbAmount" string, passed unchanged to startRecharge.
				amount = (String) amountAdapter.getItemAt(selectedIndex).get("rmbAmount");
				startRecharge(amount);
			} else {
				toast = ToastUtils.makeText(getActivity(),
						R.string.recharge_hint_invalid_choose_money);
			}
		} else {
			if (isCustomAmountValid()) {
				amount = countEdit.getText().toString().trim();
				// Passes the trimmed text rather than customAmount; for example, " 050 " is sent
				// as "050".
				startRecharge(amount);
			} else {
				countEdit.requestFocus();
				toast = ToastUtils.makeText(getActivity(),
				"请输入充值金额");
			}
		}
		
		// Logs an empty amount when validation stopped the submit.
		Logger.info(TAG, "doSubmitRecharge->amount:" + amount);
	}	
		
	/**
	 * Accepts 1 through 999999 and stores the value in customAmount only on success. For example,
	 * "999999" passes, while "1000000", "0" and empty text fail.
	 */
	protected boolean isCustomAmountValid() {
		String amount = countEdit.getText().toString().trim();
		int amountValue = 0;
		if (TextUtils.isEmpty(amount)) {
			return false;
		}
		amountValue = NumberUtils.parseInt(amount);
		if (amountValue <= 0 || amountValue > 999999) {
			return false;
		}
		customAmount = amountValue;
		return true;
	}
	
	abstract protected void startRecharge(String amount);

	/**
	 * Dismisses and then clears the reference, and catches any exception from dismiss so the
	 * caller continues.
	 */
	protected void dismissDialog() {
		try {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike dismissDialog, this keeps the reference and has no exception handling.
	 */
	protected void dismissDialogIfShowing() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
		
	/**
	 * Cancels the toast and hides the dialog so neither stays on screen after the fragment
	 * detaches.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		if (toast != null) {
			toast.cancel();
		}
		dismissDialogIfShowing();
	}

	/**
	 * 其它页面的回调
	 */
	public void onEventMainThread(RechargeEvent event) {
		starCoinText.setText(String.valueOf((int)GlobalUser.getUserInfo().coin));
	}

	/**
	 * 用户信息变更会回调本接口
	 */
	@Override
	protected void onReceiveUserInfoChanged() {
		usernameText.setText(GlobalUser.getUserInfo().nickName);
        starCoinText.setText(String.valueOf((int)GlobalUser.getUserInfo().coin));
	}
	
	/**
	 * Stores the state in this fragment and logs it before forwarding it to the optional callback.
	 * A null callback only stores the state.
	 */
	protected void requestRechargeState(final RechargeCallback callback) {
		RechargeManager.getInstance(mActivity).requestState(new RechargeCallback() {			
			@Override
			public void onRechargeState(UserRecharegeState rechargeState) {
				BasePayFragment.this.rechargeState = rechargeState;
				Logger.info(TAG, "requestRecharegeState->recharegeState:" + rechargeState);
				if (callback != null) {
					callback.onRechargeState(rechargeState);
				}
			}
		});
	}
	
	/**
	 * Shows the success title in a custom layout. The confirm button dismisses the dialog and then
	 * calls jumpToActivity; the second button label is empty.
	 */
	protected void showSuccessDialog() {
		View dialogView = LayoutInflater.from(mActivity).inflate(
				R.layout.fx_recharge_success_dialog_layout, null);
		TextView titleText = (TextView) dialogView.findViewById(R.id.dialog_title);
		titleText.setText(getResources().getString(R.string.alipay_succeeded));

		dialog = DialogUtils.showDialog(mActivity, dialogView, "领取礼包", "", new DialogClickListener() {
			@Override
			public void onOKClick(Dialog dialog) {
				dialog.dismiss();
				jumpToActivity();
			}
			
			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}
    
	/**
	 * Does nothing without a network connection. With one, it loads a web helper class by name and
	 * calls its static startWebActivity(Context, String, String) with the activity URL. If loading
	 * or the call throws, the catch opens LiveHallWebActivity with the URL in the "URL" extra.
	 */
	protected void jumpToActivity() {
		try {
			if (NetworkUtil.isNetworkAvailable(mActivity)) {
				@SuppressWarnings("rawtypes")
				Class[] parameterTypes = new Class[] { Context.class, String.class, String.class};
				@SuppressWarnings("rawtypes")
				Class classType = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
				@SuppressWarnings("unchecked")
				Method method = classType.getDeclaredMethod("startWebActivity", parameterTypes);
				// The receiver is null because the method is invoked as a static method.
				method.invoke(null, getActivity(), "", rechargeState.getActivityUrl());
				Logger.info(TAG, "jumpKugouWeb-> url=" + rechargeState.getActivityUrl());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Intent intent = new Intent(mActivity, LiveHallWebActivity.class);
			intent.putExtra("URL", rechargeState.getActivityUrl());
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.debug(TAG, "onResume");
		// While resumed, the keyboard starts hidden and the window resizes for it; onDestroy
		// switches the window back to no adjustment.
		getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.debug(TAG, "onDestroy");
		getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		// Hides the keyboard so it does not stay open on the host activity after this fragment is
		// destroyed.
		DensityUtil.hideKeyboard(getActivity());
	}		

}
