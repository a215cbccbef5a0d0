/*
 * Lets a logged-in user top up singing coins with a prepaid phone card. One of two operator radio
 * buttons sets operatorType, which drives the amount labels, the spinner, the default amount and
 * the card checks. Submitting validates the serial, password and amount locally, then hands the
 * order to RechargePresenter, which answers through the handler field. A 401 reply stores orderId
 * and posts 9001, which queries the order status; each 2008 reply goes to handleOrderStatus, which
 * may repost 9001 after three seconds, up to three times. Balance refreshes, on resume and after a
 * successful order, come back as 2001 or 2002 and update the balance text.
 */
package com.zaltatro.ktv.android.sendgift;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.dto.sing.recharge.RechargeOrderStatus;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.dialog.CommonDialog;
import com.zaltatro.ktv.android.sendgift.loader.RechargePresenter;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.recharge.RechargeNotifier;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.common.utils.NetworkUtils;

public class MobileRechargeFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	private LinearLayout propertyLayout;
	private TextView userNameView;
	private TextView userIdView;
	private TextView propertyView;
	/** 浮动tab */
	private LinearLayout floatTabLayout;
	/** 专区专用浮动tab */
	private LinearLayout zoneFloatTabLayout;
	/** tab中国移动tab */
	private RadioButton cmccRadio;
	/** tab中国联通tab */
	private RadioButton unicomRadio;

	/**
	 * Created at the end of onViewCreated with the handler below, so all its replies arrive as
	 * Message codes on that handler.
	 */
	private RechargePresenter rechargePresenter;
	
	/**
	 * Set from the 401 reply and read by each 9001 query; while empty, a query shows a failure
	 * toast instead of calling the presenter.
	 */
	private String orderId;
	
	private ArrayAdapter<Spanned> moneyAdapter;
	/** 选择面额下拉列表*/
	private Spinner amountSpinner;
	/** 选择金额索引 */
    private int selectedMoneyPos;
    /** 运营商类型*/
    private int operatorType;
    
    /**
     * Parallel arrays built by buildLabels: entry i of each describes the same face value, and
     * their length sets how many positions the spinner and submitRecharge accept.
     */
    private String[] coinLabels;
    private String[] moneyLabels;
	/**
	 * A single dialog is reused: showProgress changes its message and shows it, so the handler
	 * hides it before showing the next stage.
	 */
	private ProgressDialog progressDialog;

    private String logTag = "MobileRechargeFragment";
	private boolean recharging = false;//充值状态标记
	
	/**
	 * Face values in yuan, indexed by spinner position, for operators 2, 4 and 3 in that order;
	 * submitRecharge reads the amount to send from the array of the current operator.
	 */
	private int cmccAmounts[] = {10,20,30,50,100,300,500};
	private int unicomAmounts[] = {20,30,50,100,300,500};
	private int telecomAmounts[] = {20,30,50,100}; 
	
    /**
     * Counts status-2 replies that were turned into delayed retries; it is reset to 0 on every
     * other outcome so the next order starts from zero.
     */
    private int queryRetryCount = 0;//查询状态的轮询次数
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_mobile_card_recharge_layout, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleBar();
		getTitleBar().setup();
		progressDialog = new ProgressDialog(getActivity());
		propertyLayout = (LinearLayout) view.findViewById(R.id.ktv_property_show_layout);
		userNameView = (TextView) view.findViewById(R.id.ktv_user_name);
		userIdView = (TextView) view.findViewById(R.id.ktv_user_id);
		propertyView = (TextView) view.findViewById(R.id.ktv_my_property);
		
		floatTabLayout = (LinearLayout) view.findViewById(R.id.playopus_floattab_layout);
		zoneFloatTabLayout = (LinearLayout) view.findViewById(R.id.zone_float_tab);
		cmccRadio = (RadioButton) view.findViewById(R.id.recharge_mobi_type_cmcc);
		unicomRadio = (RadioButton) view.findViewById(R.id.recharge_mobi_type_unicom);
		amountSpinner = (Spinner) view.findViewById(R.id.amount_spin);
		
		view.findViewById(R.id.recharge_submit).setOnClickListener(this);
		
		cmccRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only the checked event counts; the operator code must be written before
				// setupSpinner, which reads it to pick the labels and the default amount.
				if(isChecked){
					KtvStatistics.onEvent(mContext, "ktv_click_recharge_mobile_tab");
					LogUtil.debug(logTag + " 选择了中国移动");
					//切换为中国移动
					operatorType = 2;
					
					// 设置移动金额数组
					setupSpinner();
				}
			}
		});
		
		unicomRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					KtvStatistics.onEvent(mContext, "ktv_click_recharge_unicom_tab");
					LogUtil.debug(logTag + " 选择了中国联通");
					//切换中国联通
					operatorType = 4;

					// 设置联通金额数组
					setupSpinner();
				}
			}
		});
		
		if(getArguments() != null){
			getTitleBar().setBackVisible(getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false));
		}
		
		//设置标题及标题栏上的显示
		getTitleBar().setMoreVisible(false);
		getTitleBar().setTitle("手机卡充值");

		// Checking this button runs the listener above when it changes state, which sets
		// operatorType to 2; the setupSpinner call below then builds the adapter for that operator
		// again.
		cmccRadio.setChecked(true);

		//初始化选择面额适配器
		setupSpinner();
		tintSubmitButton(view);
		
		fillUserInfo();
		
		// Built after the views are wired; the spinner and radio callbacks above do not use it,
		// while the submit click and onResume do.
		rechargePresenter = new RechargePresenter(handler, mContext);
	}
	
	 /**
     * 填充用户信息
     */
    private void fillUserInfo() {
        // The balance text starts from the EXTRA_PARAM_2 argument and is replaced by the number in
        // each 2001 reply.
        userNameView.setText(UserSession.getInstance().nickName);
        userIdView.setText(getString(R.string.ktv_my_property_id, String.valueOf(UserSession.getInstance().userId)));
        propertyView.setText(getArguments().getString("EXTRA_PARAM_2"));
    }

	/**
	 * Applies the skin's theme color as a color filter on the submit button's background drawable.
	 */
	private void tintSubmitButton(View view) {
		View recharge = (View)view.findViewById(R.id.recharge_submit);
		Drawable bg = recharge.getBackground();
		bg.setColorFilter(SkinManager.getThemeColor());
	}
	
	private void showProgress(String msg){
		if(progressDialog !=null){
			progressDialog.setMessage(msg);
			progressDialog.show();
		}
	}
	
	private void hideProgress(){
		// Dismisses only when showing, so a reply that arrives while no progress dialog is open
		// does nothing here.
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	/**
	 * Failure replies (402, 2009) carry their text in msg.obj as a String.
	 */
	private void showMessage(Message msg){
		ToastUtils.showToast(mContext, ((String)msg.obj));
	}

	public boolean hasMenu() {
		return false;
	}
	
	 /**
     * 初始化选择的卡面额，用于充值
     */
    private void restoreSelectedPosition() {
        // EXTRA_PARAM_1 is an amount in yuan requested by the caller, matched against the current
        // operator's face values. Example: 30 with operator 4 matches unicomAmounts index 1; 25,
        // or 0 when absent, gives -1, which setupSpinner replaces by the default.
        int choiceMoney = getArguments().getInt("EXTRA_PARAM_1");
        LogUtil.debug(logTag + " choiceMoney" + choiceMoney);
        if (choiceMoney > 0) {
            int[] values;
            // Any operator other than 2 is matched against unicomAmounts.
            if (operatorType == 2) {
            	values = cmccAmounts;
            } else {
            	values = unicomAmounts;
            }
            for (int i = 0; i < values.length; i++) {
                if (choiceMoney == values[i]) {
                    selectedMoneyPos = i;
                    return;
                }
            }
            
            selectedMoneyPos = -1;
        } else {
            selectedMoneyPos = -1;
        }
    }


	
	/**
	 * 处理订单状态
	 */
	private void handleOrderStatus(Message msg) {
	    // Status codes: 1 success, 2 still processing, 0 failure; any other value, or status 2
	    // after three retries, lands in the last branch. Example: replies 2, 2, 2 repost 9001 with
	    // queryRetryCount 1, 2 and 3, so a fourth 2 shows the pending dialog and resets the count.
	    RechargeOrderStatus status = (RechargeOrderStatus) msg.obj;
        int status1 = status.getStatus();
        if (status1 == 1) {
            // Swaps the query message for a refresh message; the 2001 or 2002 reply to
            // refreshBalance dismisses it.
            hideProgress();
            showProgress("正在刷新唱币...");
            rechargePresenter.refreshBalance();
            queryRetryCount = 0;
			//充值成功
			RechargeNotifier.notifyRechargeSuccess(getActivity(), 10038);
        } else if (status1 == 2 
                && queryRetryCount < 3) {//重试查询
            queryRetryCount ++;
            // The progress dialog stays up during the three-second wait; onDestroyView drops this
            // pending message if the view goes away.
            handler.sendEmptyMessageDelayed(9001, 3000);
        } else if (status1 == 0) {//充值失败
            
            RechargeNotifier.notifyRechargeFailed(getActivity(), 10038);
			queryRetryCount = 0;
            String errorMsg = ((RechargeOrderStatus) msg.obj).getMsgDesc();
            // When the server gives no description, a fixed failure text is shown instead.
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = "充值失败";
            }
            
            hideProgress();
            
            CommonDialog dialog = new CommonDialog.Builder(getActivity())
              .setMessage(errorMsg)
              .setPositiveButton(getResources().getString(R.string.ktv_recharge_alipay_success_ok), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
            dialog.show();
        } else {
			//充值中
            queryRetryCount = 0;
            
            // Pending result: the positive button only closes the dialog, while the negative one
            // also opens the recharge record screen where the order can be followed.
            String errorMsg = getResources().getString(R.string.ktv_recharge_alipay_success_comment);
            hideProgress();
            CommonDialog dialog = new CommonDialog.Builder(getActivity())
              .setMessage(errorMsg)
              .setPositiveButton(getResources().getString(R.string.ktv_recharge_alipay_success_ok), new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setNegativeButton(getResources().getString(R.string.ktv_recharge_alipay_success_cancel), new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    RechargeUtil.gotoRechargeRecord(getActivity());
                }
            }).create();
            dialog.show();
        }
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
        if (id == R.id.recharge_submit) {
        	submitRecharge();
        }
	}
	
	/**
	 * Labels exist only for operators 2 and 4; coin labels are the yuan amount times 100, so 50
	 * yields "50元" and "-5000唱币". For any other operator code the previous arrays stay as they
	 * were.
	 */
	private void buildLabels() {
		if (operatorType == 2) {
			coinLabels = new String[7];
			moneyLabels = new String[7];
			for (int i = 0; i < coinLabels.length; i++) {
				moneyLabels[i] = cmccAmounts[i] + "元";
				coinLabels[i] = "-" + cmccAmounts[i]*100 + "唱币";
				}
		} else if (operatorType == 4) {
			coinLabels = new String[6];
			moneyLabels = new String[6];
			for (int i = 0; i < coinLabels.length; i++) {
				moneyLabels[i] = unicomAmounts[i] + "元";
				coinLabels[i] = "-" + unicomAmounts[i]*100 + "唱币";
			}
		}
	}
	
	/** 变更适配器 */
	private void setupSpinner() {
		buildLabels();
		// The backing array holds only nulls and only sets the item count; getItem below builds
		// each label on demand from the parallel arrays.
		moneyAdapter = new ArrayAdapter<Spanned>(getActivity(), R.layout.ktv_recharge_spinner_layout,
				new Spanned[moneyLabels.length]) {

			//返回带颜色的面额文本
			@Override
			public Spanned getItem(int position){
				return getSpannedLabel(position);
			}
			
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				// Each dropdown row is inflated fresh, without reusing convertView, and shows the
				// yuan and coin labels in separate text views.
				View v = View.inflate(getContext(),R.layout.ktv_recharge_spinner_item, null);
				TextView label1 = (TextView) v.findViewById(R.id.spinner_item_label1);
				TextView label2 = (TextView) v.findViewById(R.id.spinner_item_label2);
				label1.setText(moneyLabels[position]);
				label2.setText(coinLabels[position]);
				return v;
			}
			
			public Spanned getSpannedLabel(int position) {
				// The yuan part is colored through an HTML font tag and the coin part follows
				// uncolored.
				return Html.fromHtml("<font color = '#ff7300'>" + moneyLabels[position] + "</font>" + coinLabels[position]);
			}
		};
		moneyAdapter.setDropDownViewResource(R.layout.ktv_recharge_spinner_item);

		amountSpinner.setAdapter(moneyAdapter);

		// The position is the caller's amount if it matches, else the operator default; the second
		// check keeps the index below the adapter count before setSelection.
		restoreSelectedPosition();
		LogUtil.debug(logTag + " mCurSelectMoneyPos "
				+ selectedMoneyPos);
		if (selectedMoneyPos == -1) {
			selectDefaultMoney();
		}
		if(selectedMoneyPos >= amountSpinner.getCount())
			selectDefaultMoney();
		amountSpinner.setSelection(selectedMoneyPos);
		
		// Returns false so the touch still reaches the spinner and opens its dropdown after the
		// network check.
		amountSpinner.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
					NetworkUtils.checkNetwork(mContext);
					return false;
			}
		});

		amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps selectedMoneyPos in step with the user's choice; submitRecharge reads it
				// as the index into the operator's amount array.
				selectedMoneyPos = position;
				NetworkUtils.checkNetwork(mContext);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				NetworkUtils.checkNetwork(mContext);
			}
		});
	}

	/**
	 * 选中默认的充值金额
	 */
	private void selectDefaultMoney() {
		// The default is index 4 for operator 2 and index 3 otherwise, which is 100 yuan in
		// cmccAmounts, unicomAmounts and telecomAmounts alike.
		if (operatorType == 2) {
			selectedMoneyPos = 4;
		}else if (operatorType == 3) {
			selectedMoneyPos = 3;
		}else { // 默认为中国联通
			selectedMoneyPos = 3;
		}
	}

	/**
	 * 获取充值卡充值序列号
	 */
	private String getCardSerial() {
		// Reads the current text of the field at submit time rather than a cached value.
		EditText ed = (EditText) getView().findViewById(R.id.mobile_card_seri);
		String edTsr = ed.getText().toString();
		return edTsr;
	}

	/**
	 * 获取充值卡密码
	 */
	private String getCardPassword() {
		EditText ed = (EditText) getView().findViewById(R.id.mobile_card_pwd);
		String edTsr = ed.getText().toString();
		return edTsr;
	}

	/** 提交充值请求到服务器 */
	private void submitRecharge() {
		String cardNo = getCardSerial();
		String cardPwd = getCardPassword();
		
		// An empty serial is rejected before any operator check; an empty password is caught by
		// isValidCardPassword.
		if(TextUtils.isEmpty(cardNo)) {
			ToastUtils.showToast(getActivity(), R.string.ktv_recharge_hint_no_cardno);
			return;
		}
		
		
		// Each branch checks, in order, the amount index against the label count, then serial
		// length, then password length, and shows one toast for the first failure; only when all
		// pass is the progress dialog shown and the order sent with the operator code as a string.
		// An operator code outside 2, 3 and 4 sends nothing.
		switch(operatorType) {
		case 2://中国移动
			if(selectedMoneyPos < 0 || selectedMoneyPos >= moneyLabels.length)
			{
				ToastUtils.showToast(getActivity(), R.string.ktv_recharge_hint_invalid_choose_money);
				return;
			}
			if(!isValidCardNo(2, cardNo))
			{
				ToastUtils.showToast(getActivity(), R.string.ktv_recharge_hint_invalid_cardno);
				return;
			}
			if(!isValidCardPassword(2, cardPwd))
			{
				ToastUtils.showToast(getActivity(), R.string.ktv_recharge_hint_invalid_cardpwd);
				return;
			}
			
			String type = "2";
			int amount = cmccAmounts[selectedMoneyPos];
			showProgress("正在提交订单...");
			rechargePresenter.submitOrder(amount, type, cardNo, cardPwd);
			break;
		case 3://中国电信
			if(selectedMoneyPos < 0 || selectedMoneyPos >= moneyLabels.length)
			{
				ToastUtils.showToast(getActivity(), R.string.ktv_recharge_hint_invalid_choose_money);
				return;
			}
			if(!isValidCardNo(3, cardNo))
			{
				ToastUtils.showToast(getActivity(), R.string.ktv_recharge_hint_invalid_cardno);
				return;
			}
			if(!isValidCardPassword(3, cardPwd))
			{
				ToastUtils.showToast(getActivity(), R.string.ktv_recharge_hint_invalid_cardpwd);
				return;
			}
			
			type = "3";
			amount = telecomAmounts[selectedMoneyPos];
			showProgress("正在提交订单...");
			rechargePresenter.submitOrder(amount, type, cardNo, cardPwd);
			break;
		case 4://中国联通
			if(selectedMoneyPos < 0 || selectedMoneyPos >= moneyLabels.length)
			{
				ToastUtils.showToast(getActivity(), R.string.ktv_recharge_hint_invalid_choose_money);
				return;
			}
			if(!isValidCardNo(4, cardNo))
			{
				ToastUtils.showToast(getActivity(), R.string.ktv_recharge_hint_invalid_cardno);
				return;
			}
			if(!isValidCardPassword(4, cardPwd))
			{
				ToastUtils.showToast(getActivity(), R.string.ktv_recharge_hint_invalid_cardpwd);
				return;
			}
			
			type = "4";
			amount = unicomAmounts[selectedMoneyPos];
			showProgress("正在提交订单...");
			rechargePresenter.submitOrder(amount, type, cardNo, cardPwd);
			break;
		}
	}
	
	/**
	 * 验证卡密
	 * @param operatorType 运营商
	 * @param cardPWD 密码
	 * @return true有效， 否则无效
	 */
	private boolean isValidCardPassword(int operatorType, String cardPWD) {
		// Required password lengths: 18 for operators 2 and 3, 19 for operator 4; an empty
		// password or any other operator code is invalid.
		boolean valid = false;
		if(!TextUtils.isEmpty(cardPWD)) {
			switch(operatorType) {
			case 2:
				if(cardPWD.length() == 18)
					valid = true;
				break;
			case 4:
				if(cardPWD.length() == 19)
					valid = true;
				break;
			case 3:
				if(cardPWD.length() == 18)
					valid = true;
				break;
			}
			
		}
		return valid;
	}
	
	/**
	 * 验证卡号
	 * @param operatorType 运营商
	 * @param cardNo 卡号
	 * @return true有效， 否则无效
	 */
	private boolean isValidCardNo(int operatorType, String cardNo) {
		// Required serial lengths: 17 for operator 2, 15 for operator 4, 19 or 20 for operator 3;
		// other operator codes are rejected. Example: a 16-character serial fails for every
		// operator.
		switch(operatorType) {
		case 2:
			if(cardNo.length() == 17)
				return true;
			else
				return false;
		case 4:
			if(cardNo.length() == 15)
				return true;
			else
				return false;
		case 3:
			if(cardNo.length() == 19||cardNo.length() == 20)
				return true;
			else
				return false;
		}
		
		return false;
	}
	
		
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes only with a session; the reply updates the balance text through 2001 or shows
		// a toast through 2002.
		if(UserSession.isLoggedIn()){
		    rechargePresenter.refreshBalance();
		}
	}

	@Override
	public void onDestroyView() {
		// Removing every message, including a delayed 9001 query, keeps handler code from touching
		// views after they are destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}
	
	/**
	 * Replies handled here: 2001 carries the new balance, 2002 a failed refresh, 401 a
	 * RechargeInfo with the order id, 402 and 2009 an error text, 2008 a RechargeOrderStatus; 9001
	 * is posted by this fragment itself to query the order status.
	 */
	private Handler handler = new Handler(){
        @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
				case 2001:
					propertyView.setText(String.valueOf(msg.obj));
					hideProgress();
	                break;
				case 2002:
					ToastUtils.showToast(mContext, "刷新唱币失败");
					hideProgress();
					break;
				case 401:
					RechargeInfo order = (RechargeInfo) msg.obj;
					orderId = order.getOrderId();
					hideProgress();
					showProgress("正在查询订单结果...");
					// Starts the first status query at once; later queries come from
					// handleOrderStatus after a delay.
					sendEmptyMessage(9001);
					break;
				case 402:
					hideProgress();
					showMessage(msg);
					break;
				case 2008:
					handleOrderStatus(msg);
					break;
                case 2009:
                    hideProgress();
                    showMessage(msg);
                    break;
                case 9001:
                    // Empty when no 401 reply has stored an order id yet.
                    if (!TextUtils.isEmpty(orderId)) {
                        rechargePresenter.queryOrderStatus(orderId);
                    } else {
                        hideProgress();
                        ToastUtils.showToast(getActivity(), "检查订单状态失败！");
                    }
                    break;
			}
		}
      };
}
