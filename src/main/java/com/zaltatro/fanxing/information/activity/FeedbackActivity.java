/*
 * Screen where a user types a feedback or report text plus contact details and submits it through
 * ReportProtocol. onCreate reads the report target from the intent extras: photo, users, star
 * name, room, page URL and report type. initViews then wires a length-limited text box and a
 * submit button. A click checks login and network, and submitFeedback validates both fields,
 * prefixes the text with the device model and sends it, showing a loading dialog until a callback
 * cancels it. The toast and dialog fields are shared with onDestroy, which cancels whatever is
 * still showing.
 */
package com.zaltatro.fanxing.information.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.utils.TextLimitWatcher;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.AppConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.information.DialogUtils;
import com.zaltatro.fanxing.information.protocol.ReportProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.fanxing.util.DensityUtil;

import java.lang.reflect.InvocationTargetException;

public class FeedbackActivity extends DelegateSwipeBackActivity {
	/**
	 * Intent extra key under which callers pass the page URL; onCreate copies it into pageUrl,
	 * which is sent with the report.
	 */
	public static String urlExtraKey = "purl";
	private EditText contentInput;
	private EditText contactInput;
	private TextView submitButton;
	private String pageUrl = "";
	/**
	 * Created during construction, which Android does on the main thread, so posted runnables run
	 * there; it is used only to delay finish() after a successful report.
	 */
	private Handler mainHandler = new Handler();

	/**
	 * The latest toast and loading dialog are kept so onDestroy can cancel them.
	 */
	private Toast toast;
	private Dialog loadingDialog;
	
	private long photoId;
	
	/**
	 * Report target values come from the intent and go unchanged to submitReport; the ids default
	 * to -1 when absent, roomId to 0.
	 */
	private long targetUserId;
	private long curUserId;
	private String starName;
	private long roomId;
	private ReportProtocol.ReportType reportType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fx_feedback_activity);
		enableTitleDelegate();
		// The right title button opens the online customer service page through a web helper found
		// by reflection; if the class or method is absent, or the call throws, the stack trace is
		// printed and nothing opens.
		getTitleDelegate().setRightButton(R.drawable.fx_feedback_online_customer,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils")
									.getDeclaredMethod("startWebActivity", Context.class, String.class, String.class)
									.invoke(null, FeedbackActivity.this, getString(R.string
											.settings_item_feedback_online_customer_title), AppConfig.getInstance().getConfig(ConfigKeys.ONLINE_CUSTOMER_URL));
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
				});
		getTitleDelegate().setSubTitleVisible(false);
		getTitleDelegate().setMenuVisible(false);
		// -1 is the "no photo" value; with it, submitFeedback checks the input of a photo report
		// and then sends nothing.
		photoId = this.getIntent().getLongExtra("photoId", -1L);
		pageUrl = this.getIntent().getStringExtra(FeedbackActivity.urlExtraKey);
		targetUserId = getIntent().getLongExtra("target_user_id", -1L);
		curUserId = getIntent().getLongExtra("cur_user_id", -1L);
		starName = getIntent().getStringExtra("star_name");
		roomId = getIntent().getLongExtra("room_id", 0L);
		reportType = (ReportProtocol.ReportType) getIntent().getSerializableExtra("type");
		// A missing type falls back to REPORT_PHOTO, which makes photoId decide whether
		// submitFeedback sends anything.
		reportType = reportType == null ? ReportProtocol.ReportType.REPORT_PHOTO : reportType;
		this.setupTitleBar();
		this.initViews();
		NetworkUtils.setupStatusBar(findViewById(R.id.comm_statusbar).findViewById(R.id
						.comm_statusbar_view), this.mActivity,
				true);
	}

	/**
	 * Cancels the last toast and the loading dialog so neither stays on screen after the activity
	 * is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (toast != null) {
			toast.cancel();
		}

		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
	}

	private void setupTitleBar() {
		getTitleDelegate().setTitle(getString(R.string.settings_item_feedback));
	}

	private void initViews() {
		contentInput = (EditText) findViewById(R.id.edit_content);
		contactInput = (EditText) findViewById(R.id.setting_contact_edit);
		submitButton = (TextView) findViewById(R.id.btn_submit);

		// 限制字数
		TextLimitWatcher watcher = new TextLimitWatcher(this, contentInput);
		// Maximum length of the feedback text in characters; TextLimitWatcher shows the
		// over-limit tip.
		int maxLength = 140;
		watcher.setMaxLength(maxLength);
		watcher.setOverLimitTip("意见反馈字数不能超过");
		contentInput.addTextChangedListener(watcher);

		// 提交按钮到点击事件
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 先判断登录
				if (!isAllLogin(true)) {
					return;
				}
				DensityUtil.hideSoftInput(mActivity);
				// Without a network the click ends here, so nothing is validated or sent.
				if (DensityUtil.isNetworkAvailable(getActivity())) {
					submitFeedback();
				}
			}
		});
	}

	/**
	 * 提交意见反馈
	 */
	private void submitFeedback() {
		// Both fields are trimmed, so input of only spaces counts as empty; content is checked
		// before contact, so at most one toast shows.
		String content = contentInput.getText().toString().trim();
		String contact = contactInput.getText().toString().trim();

		if (TextUtils.isEmpty(content)) {
			toast = ToastUtils.showToast(this.mContext, "内容不能为空");
			return;
		} else if (TextUtils.isEmpty(contact)) {
			toast = ToastUtils.showToast(this.mContext, "请先填写联系资料");
			return;
		}

		// The model goes in brackets before the text: model X and text hi give "Android:[X]hi",
		// and an empty model gives "Android:hi". Only this string carries the feedback text to
		// submitReport.
		String deviceInfo = TextUtils.isEmpty(Build.MODEL) ? "Android:" + content : "Android:[" +
				android.os.Build.MODEL + "]" + content;
		// Stays empty when no logged-in user exists.
		String nickName = "";
		if (GlobalUser.isFanxingUserExist()) {
			nickName = GlobalUser.getUserInfo().nickName;
		}
		// Sends when a photo id was given or the type is not a photo report.
		if (photoId != -1 || reportType != ReportProtocol.ReportType.REPORT_PHOTO) {
			loadingDialog = DialogUtils.showMessageDialogById(this.mContext, R.string.waiting);
			new ReportProtocol(mContext).submitReport(reportType, nickName, targetUserId, 
					starName, roomId, contact, pageUrl, deviceInfo,
					new ReportProtocol.ReportCallback() {
						@Override
						public void onSuccess(Boolean sucess) {
							// 显示提示消息
							loadingDialog.cancel();
							toast = ToastUtils.showToast(mContext, "反馈成功");

							// The activity closes 1000 ms after the success toast appears.
							mainHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									FeedbackActivity.this.finish();
								}
							}, 1000);

						}

						@Override
						public void onFailure(int errorCode, String errorMsg, ProtocolError res) {
							// The loading dialog is closed on failure as on success; error code
							// 1100008 shows the shared network-error prompt instead of the server
							// message.
							loadingDialog.cancel();
							// 显示提示消息
							if (errorCode != 1100008) {
								toast = ToastUtils.showToast(mContext, errorMsg);
							} else {
								com.zaltatro.fanxing.util.NetworkUtil.showNetworkError(getActivity());
							}
						}
					}
			);
		}

	}

	public void onEventMainThread(LoginSuccessEvent event) {
	}
}
