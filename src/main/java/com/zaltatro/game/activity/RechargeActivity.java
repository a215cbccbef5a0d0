package com.zaltatro.game.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.CommonViewPagerAdapter;
import com.zaltatro.game.base.BaseWorkerFragmentActivity;
import com.zaltatro.game.core.AccountManager;
import com.zaltatro.game.core.GameController;
import com.zaltatro.game.core.RechargeManager;
import com.zaltatro.game.dialog.RechargeSuccessDialog;
import com.zaltatro.game.dialog.SetPayPwdSuccessDialog;
import com.zaltatro.game.entity.AccountSafetyInfo;
import com.zaltatro.game.entity.UserDataEx;
import com.zaltatro.game.fragment.RechargeByAlipayFragment;
import com.zaltatro.game.fragment.RechargeByCardFragment;
import com.zaltatro.game.fragment.RechargeByUppayFragment;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.request.AccountSafetyApi;
import com.zaltatro.game.request.AccountSafetyTask;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.widgets.CustomViewPager;
import com.zaltatro.game.widgets.HelpPopupWindow;
import com.zaltatro.game.widgets.UnderlinePageIndicatorEx;
import com.zaltatro.game.widgets.indicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * Wallet screen with three recharge tabs: Alipay, bank card and recharge card. Account safety info
 * is loaded on the worker thread. After a recharge succeeds, the screen either offers pay-password
 * setup or prompts the user to bind a phone and email.
 */
public class RechargeActivity extends BaseWorkerFragmentActivity{

	private View contentTopView;
	private View shadowTopView;
	private HelpPopupWindow helpPopup;
	private CustomViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private UnderlinePageIndicatorEx underlineIndicator;
	private FrameLayout indicatorContainer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.StyledIndicators);
		this.initViews();
		// Safety info is requested at creation so it is normally present when onRechargeSuccess
		// checks it. Until it arrives, safetyInfo is null.
		this.postEmptyMessage(WHAT_FETCH_SAFETY_INFO);
		RechargeManager.loadRatios(null);
	}

	@Override
	protected void addActions(ArrayList<String> actions) {
		super.addActions(actions);
		// Registered so the balance label below is refreshed whenever the coin count changes
		// elsewhere.
		actions.add("com.zaltatro.game.action_youbi_num_changed");
	}
	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		
		// Rebuilds the same balance text that initViews sets, so both places must stay in step.
		if (TextUtils.equals(intent.getAction(), "com.zaltatro.game.action_youbi_num_changed")) {
			UserDataEx ud = AccountManager.getInstance().getUserData();
			TextView tv = (TextView) findViewById(R.id.game_tv_current_coin);
			if (tv != null) {
				String s = "游币余额：" + ud.getYoubiNum();
				tv.setText(Html.fromHtml(s));
			}
		}
	}

	private void initViews() {
		setContentView(R.layout.game_activity_recharge);
		initTitleDelegate();
		
		getTitleDelegate().enableBack();
		
		getTitleDelegate().setBackIconRes(R.drawable.ic_common_title_bar_back);
		getTitleDelegate().setTitle("游币钱包");

		contentTopView = ((View)findViewById(R.id.ll_content_top));

		shadowTopView = (View)findViewById(R.id.v_shadow_top);

		findViewById(R.id.layout_unpressable_divider).getBackground()
				.setColorFilter(SkinManager.getInstance().getColorFilter(SkinManager.getInstance().getColor(SkinColor.LINE)));
		// An alpha of 26 out of 255 leaves the divider at about 10% opacity.
		findViewById(R.id.layout_unpressable_divider).getBackground().setAlpha(26);
		viewPager = (CustomViewPager) this.findViewById(R.id.viewpager);
		tabIndicator = (TabPageIndicator) this.findViewById(R.id.tabindicator);
		underlineIndicator = (UnderlinePageIndicatorEx) this.findViewById(R.id.underlineindicator);
		indicatorContainer = (FrameLayout) this.findViewById(R.id.game_ll_indicator);

		underlineIndicator.setSelectedColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY));
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		RechargeByAlipayFragment fAlipay = new RechargeByAlipayFragment();
		fragments.add(fAlipay);
		RechargeByUppayFragment fUppay = new RechargeByUppayFragment();
		fragments.add(fUppay);
		fragments.add(new RechargeByCardFragment());
		CommonViewPagerAdapter adapter = new CommonViewPagerAdapter(this.getSupportFragmentManager());
		// Titles must stay in the same order as the fragments. Page indices 0, 1 and 2 are also
		// used by showRechargeTips, getLastRechargeMode and the rechargeType values.
		adapter.setData(fragments, new String[]{"支付宝", "银行卡", "充值卡"});
		
		viewPager.setAdapter(adapter);
		// With three pages, a limit of 2 keeps every fragment alive, so switching tabs never
		// recreates a payment form.
		viewPager.setOffscreenPageLimit(2);
		tabIndicator.setViewPager(viewPager);
		// The tab indicator forwards page changes to the underline, so both indicators follow the
		// same page.
		tabIndicator.setOnPageChangeListener(underlineIndicator);
		underlineIndicator.setWidth(-1);
		underlineIndicator.setViewPager(viewPager);
		underlineIndicator.setFades(false);
		// Reopens the tab used for the last successful recharge, which onRechargeSuccess stores as
		// a page index.
		viewPager.setCurrentItem(GameInfoPrefs.getInstance().getLastRechargeMode());

		helpPopup = new HelpPopupWindow(this, new HelpPopupWindow.OnHelpItemClickListener() {

			@Override
			public void onCustomerServiceClick() {
				// 客服
				showCustomerServiceDialog();
			}

			@Override
			public void onRecordClick() {
				// 记录
				startActivity(RchgConsuHistoryActivity.newIntent(RechargeActivity.this));
			}

			@Override
			public void onRechargeHelpClick() {
				// 充值帮助 
				showRechargeTips();
			}
		});

		final ImageButton ibHelp = (ImageButton) findViewById(R.id.common_title_bar_btn_finish);

		ibHelp.setImageResource(R.drawable.game_score_task_help);
		ibHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Drops the popup under the help button, shifted up by 15dp.
				helpPopup.showAsDropDown(ibHelp, 0, -GameUtils.dpToPx(15.0F));
			}
		});
		ibHelp.setVisibility(View.VISIBLE);
		
		TextView tvAccount = (TextView) findViewById(R.id.game_tv_current_account);
		String s = "当前账号：" +  UserEnvironment.getAccountName();
		tvAccount.setText(Html.fromHtml(s));
		
		UserDataEx ud = AccountManager.getInstance().getUserData();
		
		TextView tv = (TextView) findViewById(R.id.game_tv_current_coin);
		s = "游币余额：" + ud.getYoubiNum();
		tv.setText(Html.fromHtml(s));
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseOnPause();
	}

	private void showCustomerServiceDialog() {
		// No dialog is shown on an activity that is already closing.
		if (isFinishing()) {
			return;
		}
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setButtonMode(1);
		dialog.setTitle("客服");

		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.game_dialog_view_custom_service, null);

		final TextView tvQQ = (TextView) contentView.findViewById(R.id.tv_qq_num);
		TextView tvQQCopy = (TextView) contentView.findViewById(R.id.tv_qq_copy);
		tvQQCopy.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				ClipboardManager cmb = (ClipboardManager) GameController.getInstance()
						.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(tvQQ.getText().toString().trim());
				ToastUtils.showToastAsync("复制成功");
			}
		});
		TextView tvPhone = (TextView) contentView.findViewById(R.id.tv_tel_dial);
		tvPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// ACTION_DIAL can fail when no dialer is installed, so any exception is swallowed
				// to keep the click from crashing the screen.
				try {
					Intent intent = new Intent(Intent.ACTION_DIAL);

					Uri data = Uri.parse("tel:" + getString(R.string.game_contact_tel_subline));
					intent.setData(data);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dialog.setPositiveHint("知道了");
		dialog.setBodyView(contentView);
		dialog.show();
	}
	
	private void showRechargeTips() {
		CustomDialog dialog = new CustomDialog(this);
		
		LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewDialog = inflater.inflate(R.layout.game_view_dialog_recharge_tips, null);
		TextView tvMsg = (TextView) viewDialog.findViewById(R.id.tv_content);
		// Index 2 is the recharge-card tab, which gets its own tips. The other two tabs share one
		// text.
		if (viewPager.getCurrentItem() == 2) 
			tvMsg.setText("1\u3001\u8bf7\u60a8\u786e\u4fdd\u201c\u5145\u503c\u5361\u7684\u771f\u5b9e\u9762\u989d\u201d\u4e0e\u60a8\u9009\u62e9\u7684\u201c\u5145\u503c\u91d1\u989d\u201d\u4e00\u81f4\uff0c\u4ee5\u514d\u51fa\u73b0\u5145\u503c\u4e0d\u5230\u8d26\u7684\u60c5\u51b5\n2\u3001\u652f\u6301\u4e2d\u56fd\u79fb\u52a8\u3001\u8054\u901a\u3001\u7535\u4fe1\u53d1\u884c\u7684\u5168\u56fd\u901a\u7528\u624b\u673a\u8bdd\u8d39\u5145\u503c\u5361\u54e6\u3002\u4f46\u4e0d\u652f\u6301\u5404\u5730\u65b9\u8fd0\u8425\u5546\u53d1\u884c\u7684\u5145\u503c\u5361\n3\u3001"
					+ getResources().getString(R.string.game_recharge_16));
		else 
			tvMsg.setText("1\u3001\u60a8\u5145\u503c\u7684\u989d\u5ea6\u9ed8\u8ba4\u4e0a\u9650\u4e3a3000\u5143\uff0c\u82e5\u53d1\u751f\u4e0d\u80fd\u5145\u503c\u7684\u60c5\u51b5\uff0c\u8bf7\u767b\u5f55\u7f51\u94f6\u4fee\u6539\u6bcf\u65e5\u652f\u4ed8\u9650\u989d\u5373\u53ef\n2\u3001"
					+ getResources().getString(R.string.game_recharge_16));
		
		dialog.setBodyView(viewDialog);
		dialog.setButtonMode(1);
		dialog.setPositiveHint("知道了");
		dialog.show();
		dialog.setTitle("充值提示");
		dialog.setCanceledOnTouchOutside(true);
	}

	
	
	@Override
	public void onWorkerMessage(Message msg) {
		super.onWorkerMessage(msg);
		switch (msg.what) {
			case WHAT_FETCH_SAFETY_INFO:
				// For a logged-out user (id 0) nothing is fetched and safetyInfo stays null.
				if (UserEnvironment.getUserId() != 0) {
					AccountSafetyTask task = new AccountSafetyTask();
					AccountSafetyTask.AccountSafetyResponse load = task.fetchAccountSafety();
					if (load != null && load.isOk()) {
						safetyInfo = load.getSafetyInfo();
					} else {
						// A failed fetch still yields a non-null object, so later checks treat the
						// account as having nothing set or bound.
						safetyInfo = new AccountSafetyInfo();
					}
				}
				break;
			case WHAT_SUBMIT_PAY_SETTING:
				Bundle data = msg.getData();
				String loginPasswd = data.getString(KEY_LOGIN_PASSWD);
				String payPasswd = data.getString(KEY_PAY_PASSWD);
				AccountSafetyApi request = new AccountSafetyApi();
				AccountSafetyApi.AccountSafetyResult res = request.verifyPasswords(loginPasswd, payPasswd);
				if (res != null && res.isOk()) {
					AccountSafetyInfo info = res.getSafetyInfo();
					// A successful response without safety info only shows the server prompt. No
					// UI message is sent, so the pay dialog stays open.
					if (info != null) {
						// 提交密码成功
						safetyInfo = info;
						sendEmptyMessage(UI_SUBMIT_PAY_SETTING_SUC);
					} else {
						String tip = res.getPrompt();
						if (tip != null) {
							ToastUtils.showToastAsync(tip);
						}
					}
				} else {
					// 提交密码失败
					sendEmptyMessage(UI_SUBMIT_PAY_SETTING_FAIL);
				}
				break;
			default:
				break;
		}
	
	}
	
	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
			case UI_DISPLAY_SUC:
				// When both phone and email are bound (non-blank), no dialog is needed. Otherwise
				// the dialog prompts for binding, and msg.obj, when present, is the recharge
				// message text.
				if (safetyInfo.getBindPhone() != null && safetyInfo.getBindEmail() != null
						&& safetyInfo.getBindPhone().trim().length() != 0 && safetyInfo.getBindEmail().trim().length() != 0)
					break;
				SetPayPwdSuccessDialog d;
				if (msg.obj == null) {
					d = new SetPayPwdSuccessDialog(getActivity());
					d.setAccountInfo(safetyInfo, null);
				} else {
					d = new SetPayPwdSuccessDialog(getActivity());
					d.setAccountInfo(safetyInfo, (String)msg.obj);
				}
				// However the dialog is closed, the activity ends with it.
				d.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						finish();
					}
				});
				final SetPayPwdSuccessDialog successDialog = d;
				d.setDialogCallback(new DialogCallback() {

					@Override
					public void onPositiveClick() {
						// The "don't show again" choice is saved only on the positive button. It
						// is persisted only when checked.
						saveTipsSelected(successDialog.isCheckboxChecked());
						successDialog.dismiss();
						finish();
					}

					@Override
					public void onOptionClick(DialogOption option) {
					}

					@Override
					public void onNegativeClick() {
					}
				});
				d.show();
				
				break;
			case UI_SUBMIT_PAY_SETTING_SUC:
				// 提交密码成功
				if (payDialog != null && payDialog.isShowing()) {
					payDialog.dismiss();
				}
				// A safety score below 100 leads to the binding prompt. At 100 the screen just
				// confirms and closes.
				if (safetyInfo.getSafetyScore() < 100) {
					sendEmptyMessage(UI_DISPLAY_SUC);
				} else {
					ToastUtils.showToast(this, "支付密码设置成功");
					finish();
				}
				break;
			case UI_SUBMIT_PAY_SETTING_FAIL:
				// 提交密码失败
				ToastUtils.showToastAsync("支付密码设置失败");
				
				break;
			default:
				break;
		}
	}

	private RechargeSuccessDialog payDialog;
	private AccountSafetyInfo safetyInfo;

	public static Intent createIntent(Context packageContext) {
		Intent intent = new Intent(packageContext, RechargeActivity.class);
		return intent;
	}

	/**
	 * 隐藏标题栏以及内容的上部分
	 */
	public void hideTitleBarAndContent() {
		getTitleDelegate().setVisibility(View.GONE);
		contentTopView.setVisibility(View.GONE);
		shadowTopView.setVisibility(View.GONE);
		indicatorContainer.setVisibility(View.GONE);
		viewPager.setCanScroll(false);
	}

	/**
	 * 显示内容以及标题栏的上部分
	 */
	public void showTitleBarAndContent() {
		getTitleDelegate().setVisibility(View.VISIBLE);
		indicatorContainer.setVisibility(View.VISIBLE);
		contentTopView.setVisibility(View.VISIBLE);
		shadowTopView.setVisibility(View.VISIBLE);
		viewPager.setCanScroll(true);
	}

	/**
	 * 充值成功后弹出对应的提示对话框，并记录本次充值方式
	 * 
	 * @param prizeCoin 充值获得的游币数
	 * @param rechargeType 充值方式
	 */
	public void onRechargeSuccess(float prizeCoin, final int rechargeType) {
		// Called after a recharge succeeds. If a pay password is already set but the phone or
		// email is unbound, only the binding prompt is shown. Otherwise the success dialog, which
		// also offers pay-password setup, is shown. A null safetyInfo also takes the
		// success-dialog path.
		AccountManager mgr = AccountManager.getInstance();
		mgr.loadSignInfo();
		
		if (safetyInfo != null && safetyInfo.isPayPasswordSet() 
				&& (safetyInfo.getBindPhone() == null || safetyInfo.getBindEmail() == null
					|| safetyInfo.getBindPhone().trim().length() == 0 || safetyInfo.getBindEmail().trim().length() == 0)) {
			
			Message msg = Message.obtain();
			msg.what = UI_DISPLAY_SUC;
			// The float is printed as is, so 10 coins reads "10.0".
			msg.obj = "恭喜你，成功充值" + prizeCoin + "游币";
			sendMessage(msg);
			
		} else {
			payDialog = new RechargeSuccessDialog(getActivity());
			// The coin count is truncated here: 10.9 becomes 10.
			payDialog.setRechargeInfo(safetyInfo, (int)prizeCoin);
			payDialog.setConfirmListener(new RechargeSuccessDialog.ConfirmListener() {

				@Override
				public void onClick(String loginPasswd, String payPasswd) {
					// Null passwords mean the user left without setting one, so the screen just
					// closes.
					if (loginPasswd == null || payPasswd == null) {
						payDialog.dismiss();
						finish();
					} else {
						submitPayPassword(loginPasswd, payPasswd);
					}
				}
			});
			payDialog.setBackListener(new RechargeSuccessDialog.BackPressedListener() {

				@Override
				public void onBackPressed2() {
					if (payDialog != null && payDialog.isShowing()) {
						payDialog.dismiss();
					}
					finish();
				}
			});
			payDialog.show();
			// The last mode and statistics are recorded only on the success-dialog path, not on
			// the binding-prompt path.
			GameInfoPrefs.getInstance().setLastRechargeMode(rechargeType);
			sendRechargeStatistics(rechargeType);
		}
	}

	private static final String KEY_LOGIN_PASSWD = "loginPassword";
	private static final String KEY_PAY_PASSWD = "payPassword";

	/**
	 * WHAT_* codes go to the worker handler and UI_* codes to the UI handler. All values are
	 * distinct because they share one switch space per handler.
	 */
	private static final int WHAT_FETCH_SAFETY_INFO = 0;
	private static final int UI_DISPLAY_SUC = 1;

	private static final int WHAT_SUBMIT_PAY_SETTING = 2;
	private static final int UI_SUBMIT_PAY_SETTING_SUC = 3;
	private static final int UI_SUBMIT_PAY_SETTING_FAIL = 4;

	/**
	 * Hands both passwords to the worker thread so verification runs off the UI thread. The result
	 * comes back as UI_SUBMIT_PAY_SETTING_SUC or UI_SUBMIT_PAY_SETTING_FAIL.
	 */
	private void submitPayPassword(String loginPasswd, String payPasswd) {
		Message msg = Message.obtain();
		msg.what = WHAT_SUBMIT_PAY_SETTING;
		Bundle data = new Bundle();
		data.putString(KEY_LOGIN_PASSWD, loginPasswd);
		data.putString(KEY_PAY_PASSWD, payPasswd);
		msg.setData(data);
		postMessage(msg);
	}

	/**
	 * 保存提示不再输入
	 * 
	 * @param isTipsSelected
	 */
	private void saveTipsSelected(boolean isTipsSelected) {
		if (isTipsSelected) {
			// Only ever writes 1. An unchecked box leaves any earlier value untouched.
			PreferenceUtils.putInt(getActivity(), "SETTINGS_TIPS", 1);
		}
	}

	private void sendRechargeStatistics(int rechargeType) {// type 0 支付宝 1
															// 银行卡 2 充值卡
		int positionid = 0;
		switch (rechargeType) {
		case 0:
			positionid = 55;
			break;
		case 1:
			positionid = 56;
			break;
		case 2:
			positionid = 57;
			break;
		default:
			break;
		}
		GcStatisManager.sendStatistics(positionid, 0, 57, "0", "0", "0", "0", 0);
	}
}
