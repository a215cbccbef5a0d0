/*
 * Requests a verification code for the typed number and submits the number and code to an
 * OnVerifyListener. A get-code tap is checked on the UI thread (online mode, network, SIM, number
 * format); the query then runs on a lazily started background thread, whose replies reach
 * uiHandler on the main looper. A successful reply starts a Timer that ticks countdownHandler
 * every second for the resend countdown, and dismiss cancels that timer. submitVerify stores the
 * number in RingtonePrefs and broadcasts when it differs from the saved one.
 */
package com.zaltatro.ringtone.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.business.unicom.util.SimCardUtil;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.network.PhoneQuery;
import com.zaltatro.ringtone.util.RingtonePrefs;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneVerifyDialog2 extends ColorRingAuthDialog {

	public interface OnVerifyListener {
		void onSubmit(String phone,String code);//提交
		void onCancel();//取消
	}
	
	private OnVerifyListener listener;
	
	private String phone;//输入的手机号码
	
	boolean codeSent = false;
	
	protected HandlerThread workThread;
	Handler workHandler;
	Handler uiHandler;
	
	private static int MSG_CODE_SENT = 0;
	private static int MSG_CODE_FAILED = 1;
	private static int MSG_RESERVED_2 = 2;
	private static int MSG_RESERVED_5 = 5;
	private static int MSG_RESERVED_3 = 3;
	private static int MSG_RESERVED_4 = 4;
	private static int MSG_REQUEST_CODE = 10;
	private static int MSG_ENABLE_BUTTON = 20;
	private static int MSG_DISABLE_BUTTON = 21;
	
	/**
	 * Starting value of countdown. The first tick lowers it at once, so the button first reads 60
	 * and is re-enabled after about 60 seconds.
	 */
	private static int COUNTDOWN_SECONDS = 61;
	Timer countdownTimer;
	int countdown = COUNTDOWN_SECONDS;
	
	Handler countdownHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Trace: the first tick takes countdown from 61 to 60, 59 more ticks bring it to 1,
			// and the next tick enters the ==1 branch, which restores the label and enables the
			// code field and the button.
			if (countdown>1) {
				countdown--;
				getCodeButton.setText(countdown + "秒后重新获取");
				getCodeButton.setEnabled(false);
			} else if(countdown==1) {
				if (codeSent) {
					getCodeButton.setText("重新获取");
					getCodeButton.setEnabled(true);
				} else {
					getCodeButton.setText("获取验证码");
				}
				codeInput.setEnabled(true);
				getCodeButton.setEnabled(true);
			}
		};
	};
	
	public PhoneVerifyDialog2(Context context) {
		super(context);
		codeSent = false;
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		phoneInput.setHint(hostContext.getResources().getString(R.string.ctm_hint_text));
		
		initHandlers();
		//手机号填写后，页面恢复则自动设置
		if (!TextUtils.isEmpty(RingtonePrefs.getCtmPhoneNum(hostContext))) {
			phoneInput.setText(RingtonePrefs.getCtmPhoneNum(hostContext));
		}
		
		//设置获取验证码按钮点击事件
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phone = phoneInput.getText().toString().trim();
				//检查网络情况
				if (!UserEnvironment.isOnlineMode()) {
					NetworkUtils.showOfflineModeDialog(hostContext);
					return ;
				}
				
				if(!NetworkUtils.isNetworkConnected(hostContext)) {
					showToast("请先连接网络");
					return;
				}
				// Codes are only requested with a telecom SIM. This is checked after the online
				// and network checks, so each failure gets its own toast.
				boolean sim_card = SimCardUtil.isTelecomSim();
				if(!sim_card){
					showToast("请使用电信sim卡");
					return;
				}
				
				// A valid number posts MSG_REQUEST_CODE so the query runs off the UI thread; the
				// work thread reads the phone field captured above.
				if(isValidPhone(phone)){
					workHandler.sendEmptyMessage(MSG_REQUEST_CODE);
				} else {
					if (!TextUtils.isEmpty(phone)) {
						showToast("手机号不存在, 请输入正确手机号");
					} else {
						showToast("请输入手机号, 再获取验证码");
					}
				}
			}
		});
	}
	
	protected void submitVerify() {
		hideKeyboard(phoneInput);
		if (TextUtils.isEmpty(phoneInput.getText())) {
			ToastUtils.show(hostContext, "请输入手机号");
			return ;
		}
		if (TextUtils.isEmpty(codeInput.getText())) {
			ToastUtils.show(hostContext, "请输入验证码");
			return ;
		}
		//手机号变化，发送手机号改变广播
		if (TextUtils.isEmpty(RingtonePrefs.getCtmPhoneNum(hostContext))
				|| !RingtonePrefs.getCtmPhoneNum(hostContext).equals(phoneInput.getText().toString())) {
			Intent intent=new Intent("com.zaltatro.android.boss.ringphonechanged");
			BroadcastHelper.sendBroadcast(intent);//发出广播，更新手机号成功
		}
		RingtonePrefs.setCtmPhoneNum(hostContext, phoneInput.getText().toString());
		
		listener.onSubmit(phoneInput.getText().toString(), codeInput.getText().toString());
	}
	
	protected void notifyCancel() {
		if (listener!=null) {
			listener.onCancel();
		}
	}
	
	public void hideKeyboard(View view) {
		try {
			InputMethodManager imm = (InputMethodManager) hostContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}
	} 
	
	@Override
	public void dismiss() {
		hideKeyboard(codeInput);
		if (countdownTimer!=null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		super.dismiss();
	}
	
	
	private void initHandlers() {
		uiHandler = new Handler(hostContext.getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A successful send restarts the countdown from 61 and clears any code typed
				// earlier.
				if (msg.what==MSG_CODE_SENT) {
					ToastUtils.show(hostContext, "验证码已发送");
					countdown = COUNTDOWN_SECONDS;
					startCountdown();
					codeInput.setText("");//清空输入框中内容
				} else if (msg.what==MSG_CODE_FAILED) {
					ToastUtils.show(hostContext, "获取验证码失败");
					getCodeButton.setText("重新获取");
					getCodeButton.setEnabled(true);
					if (countdownTimer!=null) {
						countdownTimer.cancel();
						countdownTimer = null;
					}
				} else if (msg.what==MSG_DISABLE_BUTTON) {
					getCodeButton.setEnabled(false);
				} else if (msg.what==MSG_ENABLE_BUTTON) {
					getCodeButton.setEnabled(true);
				}
			};
		};
		
		workHandler = new Handler(getLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what==MSG_REQUEST_CODE) {
					// The button is disabled and any old countdown is cancelled before the query,
					// which blocks this thread until it returns.
					uiHandler.sendEmptyMessage(MSG_DISABLE_BUTTON);
					if (countdownTimer!=null) {
						countdownTimer.cancel();
						countdownTimer = null;
					}
					String resultCode = new PhoneQuery(phone).queryResCode();
					LogUtil.debug("hch-ringtone", "resCode = " + resultCode);
					// Only the result code 000000 counts as a sent code; any other value,
					// including null, is treated as a failure.
					if("000000".equals(resultCode)){//电信接口的不同返回值
						uiHandler.sendEmptyMessage(MSG_CODE_SENT);
					}else{
						uiHandler.sendEmptyMessage(MSG_CODE_FAILED);
					}
					codeSent = true;
					uiHandler.sendEmptyMessage(MSG_ENABLE_BUTTON);
				}
			};
		};
	}

	public Looper getLooper() {
		// The HandlerThread is created and started on first use only, named after the class, and
		// later calls reuse the same looper.
		if (workThread==null) {
			workThread = new HandlerThread(getClass().getName(), getThreadPriority());
			workThread.start();
		}
		return workThread.getLooper();
	}
	
	protected int getThreadPriority() {
		return 10;
	}
	
	/**
	 * 是否是合法的手机号
	 */
	private boolean isValidPhone(String phoneNum ){
		boolean flag = false;
		if(!TextUtils.isEmpty(phoneNum)){
			String phone = phoneNum;
			// Longer input keeps only its last 11 characters, so +8613800000000 becomes
			// 13800000000, which matches a 1, then a digit from 3 to 8, then nine more digits.
			if(phone.length() > 11)
			{
				phone = phone.substring(phone.length()-11, phone.length());
			}
			Pattern pattern = Pattern.compile("^[1][3-8]\\d{9}$");//验证手机号  
			Matcher m = pattern.matcher(phone);//此处为你要验证的字符串  
			flag=m.find();
		}
		return flag;
	}
	
	private void showToast(String msg) {
		ToastUtils.show(hostContext, msg);
	}

	public void setListener(OnVerifyListener inferface){
		this.listener = inferface;
	}
	
	public void setDialogTitle(String title) {
		this.setTitle(title);
	}
	
	private void startCountdown() {
		countdownTimer = new Timer();
		countdownTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// Removing pending ticks first keeps at most one tick queued, so a busy UI thread
				// does not receive a burst of decrements.
				countdownHandler.removeMessages(1);
				countdownHandler.sendEmptyMessage(1);
			}
		}, 0,1000);

	}
}
