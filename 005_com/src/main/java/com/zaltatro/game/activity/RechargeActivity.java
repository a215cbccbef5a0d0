/*
 * Shows a recharge screen whose view pager holds three payment fragments (Alipay, bank card,
 * recharge card), plus a title-bar help menu and the current account name and coin balance. The
 * work is split between two handlers. The background handler fetches account safety info (message
 * 0) and changes passwords (message 2). The UI handler shows dialogs or finishes the activity
 * (messages 1, 3 and 4). onRechargeSuccess credits the coins, then shows either the account tips
 * or a pay-password dialog whose submission runs through message 2 and then 3 or 4, and the shared
 * safetyInfo field links these steps.
 */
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.CommonViewPagerAdapter;
import com.zaltatro.game.base.BaseWorkerFragmentActivity;
import com.zaltatro.game.core.CoreInitializer;
import com.zaltatro.game.core.GameController;
import com.zaltatro.game.core.UserManager;
import com.zaltatro.game.dialog.AccountTipsDialog;
import com.zaltatro.game.dialog.ActionDialog;
import com.zaltatro.game.dialog.PayPasswordDialog;
import com.zaltatro.game.entity.AccountSafetyInfo;
import com.zaltatro.game.entity.UserDataEx;
import com.zaltatro.game.fragment.RechargeByAlipayFragment;
import com.zaltatro.game.fragment.RechargeByCardFragment;
import com.zaltatro.game.fragment.RechargeByUppayFragment;
import com.zaltatro.game.request.AccountSafetyRequest;
import com.zaltatro.game.request.AccountSafetyRequest2;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.ToastHandler;
import com.zaltatro.game.widgets.CustomViewPager;
import com.zaltatro.game.widgets.ItemPopupMenu;
import com.zaltatro.game.widgets.UnderlinePageIndicatorEx;
import com.zaltatro.game.widgets.indicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * 充值中心
 * 
 */
public class RechargeActivity extends BaseWorkerFragmentActivity {
	private CustomViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private UnderlinePageIndicatorEx underlineIndicator;
	private LinearLayout indicatorLayout;
	ItemPopupMenu popupMenu;
	/**
	 * Written by background messages 0 and 2 and read by the UI handler and onRechargeSuccess; it
	 * stays null when message 0 finds no logged-in user.
	 */
	private AccountSafetyInfo safetyInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before initViews inflates the layout, so the pager indicators pick up this style.
		setTheme(R.style.StyledIndicators);
		initViews();
		// Queues background message 0, the account safety fetch.
		sendEmptyBackgroundMessage(0);
		CoreInitializer.init(null);
	}

	private void initViews() {
		setContentView(R.layout.game_activity_recharge);
		enableTitleDelegate();
		getTitleDelegate().initCommonTitle();
		getTitleDelegate().setLeftIcon(R.drawable.ic_common_title_bar_back);
		getTitleDelegate().setTitle("游币钱包");

		viewPager = (CustomViewPager) findViewById(R.id.viewpager);
		tabIndicator = (TabPageIndicator) findViewById(R.id.tabindicator);
		underlineIndicator = (UnderlinePageIndicatorEx) findViewById(R.id.underlineindicator);
		indicatorLayout = (LinearLayout) findViewById(R.id.game_ll_indicator);

		final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new RechargeByAlipayFragment());
		fragments.add(new RechargeByUppayFragment());
		fragments.add(new RechargeByCardFragment());

		CommonViewPagerAdapter adapter = new CommonViewPagerAdapter(
				getSupportFragmentManager());
		adapter.setFragments(fragments, new String[] { "支付宝", "银行卡", "充值卡" });
		viewPager.setAdapter(adapter);
		// With three pages and a limit of 2, every page stays within reach of the current one, so
		// no payment fragment is torn down while swiping.
		viewPager.setOffscreenPageLimit(2);

		tabIndicator.setViewPager(viewPager);
		// Page changes reach the underline indicator through the tab indicator.
		tabIndicator.setOnPageChangeListener(underlineIndicator);
		underlineIndicator.setWidth(-1);
		underlineIndicator.setViewPager(viewPager);
		underlineIndicator.setFades(false);
		viewPager.setCurrentItem(R.anim.getInstance().getRechargeMode());

		// handleItemClick maps the menu positions: 0 is history, 1 is customer service and 2 is
		// recharge tips.
		popupMenu = new ItemPopupMenu(this, ItemPopupMenu.TYPE_RECHARGE,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						popupMenu.dismiss();
						handleItemClick(arg0, arg1, arg2, arg3);
					}
				});

		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.common_title_bar_layout_downlad);
		final ImageView imageView = (ImageView) findViewById(R.id.common_title_bar_iv_downlad);
		imageView.setImageResource(R.drawable.game_img_recharge_help);
		ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) imageView
				.getLayoutParams();
		// Shrinks the help icon to a square at 85% of its layout width, e.g. 40 px becomes 34 x
		// 34; this relies on a fixed pixel width in the layout.
		params.width = (int) (params.width * 0.85f);
		params.height = params.width;
		imageView.setLayoutParams(params);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupMenu.show(imageView);
			}
		});
		layout.setVisibility(View.VISIBLE);
		
		TextView accountTextView = (TextView) findViewById(R.id.game_tv_current_account);
		// Html.fromHtml renders the grey label and the blue value as styled spans in one TextView.
		accountTextView.setText(Html.fromHtml(new StringBuilder().append("<font color=").append("#656565").append(">").append("当前账号：")
				.append("</font>").append("<font color=").append("#00a3f8").append(">")
				.append(UserEnvironment.getUserName()).append("</font>").toString()));
		
		UserDataEx user = UserManager.getInstance().getUserData();
		TextView gameCoinText = (TextView) findViewById(R.id.game_tv_current_coin);
		gameCoinText.setText(Html.fromHtml(new StringBuilder().append("<font color=").append("#656565").append(">").append("游币余额：")
				.append("</font>").append("<font color='").append("#00a3f8").append("'>")
				.append(user.getGameCoin()).append("</font>").toString()));
	}

	private void showCustomerServiceDialog() {
		// Showing a dialog on a finishing activity can fail with a bad window token, so the method
		// returns early.
		if (this.isFinishing()) {
			return;
		}
		final ActionDialog dialog = new ActionDialog(RechargeActivity.this, 0,
				null);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(
				R.layout.game_dialog_view_custom_service, null);
		final TextView qqNum = (TextView) view.findViewById(R.id.tv_qq_num);
		TextView qqCopy = (TextView) view.findViewById(R.id.tv_qq_copy);
		qqCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Uses the android.text ClipboardManager from the GameController context and
				// copies the trimmed QQ number as plain text.
				ClipboardManager mClipboard = (ClipboardManager) GameController
						.getInstance().getContext()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				mClipboard.setText(qqNum.getText().toString().trim());
				ToastHandler.showToast("复制成功");				
			}
		});
		TextView phoneDial = (TextView) view.findViewById(R.id.tv_tel_dial);
		phoneDial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					// ACTION_DIAL only opens the dialer with the number filled in, so no call
					// permission is needed; the catch covers devices with no app to handle it.
					Intent dialIntent = new Intent(Intent.ACTION_DIAL);
					Uri uri = Uri.parse("tel:"
							+ getString(R.string.game_contact_tel_subline));
					dialIntent.setData(uri);
					startActivity(dialIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dialog.setPositiveText("知道了");
		dialog.setCustomView(view);
		dialog.show();
	}

	/**
	 * Only positions 0 to 2 do anything; other positions are ignored.
	 */
	private void handleItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		if (position == 1) {// 客服中心
			showCustomerServiceDialog();
		} else if (position == 2) {// 充值提示
			final ActionDialog dialog = new ActionDialog(RechargeActivity.this,
					0);
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View tipsView = layoutInflater.inflate(
					R.layout.game_view_dialog_recharge_tips, null);
			TextView tvContent = (TextView) tipsView
					.findViewById(R.id.tv_content);
			// Page 2 is the recharge-card fragment, which gets card-specific tips; the other two
			// pages share the bank limit tip.
			if (viewPager.getCurrentItem() == 2) {
				tvContent
						.setText("1、请您确保“充值卡的真实面额”与您选择的“充值金额”一致，以免出现充值不到账的情况\n\n2、支持中国移动、联通、电信发行的全国通用手机话费充值卡哦。但不支持各地方运营商发行的充值卡\n\n3、"
								+ getResources().getString(
										R.string.game_recharge_16));

			} else {
				tvContent
						.setText("1、您充值的额度默认上限为3000元，若发生不能充值的情况，请登录网银修改每日支付限额即可\n\n2、"
								+ getResources().getString(
										R.string.game_recharge_16));
			}
			dialog.setCustomView(tipsView);
			dialog.setPositiveButton("知道了", null);
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
		} else if (position == 0) {// 充值消费记录
			Intent intent = RchgConsuHistoryActivity.createIntent(RechargeActivity.this);
			startActivity(intent);
		}
	}

	/**
	 * Runs the requests queued by the background sends and reports outcomes back through UI
	 * messages.
	 */
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 0: {
			String userName = UserEnvironment.getUserName();
			String token = UserEnvironment.getToken();
			// Only a user with a non-zero id, a name and a token is queried; otherwise safetyInfo
			// keeps its previous value.
			if (UserEnvironment.getUserId() != 0 && userName != null && token != null) {
				AccountSafetyRequest2 task = new AccountSafetyRequest2();
				AccountSafetyRequest2.AccountSafetyResponse response = task
						.fetchAccountSafety(userName, token);
				if (response != null && response.isSuccess()) {
					safetyInfo = response.getSafetyInfo();
				} else {
					// A failed fetch still leaves a non-null object, so later checks on safetyInfo
					// can dereference it.
					safetyInfo = new AccountSafetyInfo();
				}
			}
			break;
		}
		case 2: {
			Bundle data = msg.getData();
			// These keys must match the ones written by submitPasswords.
			String loginPasswd = data.getString("loginPassword");
			String payPasswd = data.getString("payPassword");
			AccountSafetyRequest task = new AccountSafetyRequest();
			AccountSafetyRequest.Result response = task.changePasswords(
					loginPasswd, payPasswd);
			if (response != null && response.isSuccess()) {
				// Shadows the field; the field changes only when the server returns info.
				AccountSafetyInfo safetyInfo = response.getSafetyInfo();
				if (safetyInfo != null) {
					this.safetyInfo = safetyInfo;
					sendEmptyUiMessage(3);
				} else {
					// Success without info posts no UI message, so the password dialog stays open
					// and only the server prompt, if any, is toasted.
					String prompt = response.getPrompt();
					if (prompt != null)
						ToastHandler.showToast(prompt);
				}
			} else {
				// A null or failed response shows the failure toast through UI message 4, and the
				// password dialog stays open.
				sendEmptyUiMessage(4);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Created in onRechargeSuccess; UI message 3 checks that it is still showing before dismissing
	 * it.
	 */
	private PayPasswordDialog passwordDialog;

	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1: {
			// Tips are shown when the phone or the email is missing or blank; with both bound, the
			// activity simply finishes.
			if (safetyInfo.getBindPhone() == null || safetyInfo.getBindEmail() == null
					|| safetyInfo.getBindPhone().trim().length() == 0
					|| safetyInfo.getBindEmail().trim().length() == 0) {
				AccountTipsDialog dialog;
				// msg.obj carries the recharge congratulation text from onRechargeSuccess; message
				// 3 sends none, so the two-argument constructor is used.
				if (msg.obj != null) {
					dialog = new AccountTipsDialog(getActivity(), safetyInfo,
							(String) msg.obj);
				} else {
					dialog = new AccountTipsDialog(getActivity(), safetyInfo);
				}
				final AccountTipsDialog finalDialog = dialog;
				dialog.setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The tips preference is saved before finishing, and only when the box is
						// checked.
						saveTipsSelected(finalDialog.isTipsChecked());
						RechargeActivity.this.finish();
					}
				});
				dialog.show();
			} else {
				finish();
			}
			break;
		}
		// Follows a successful password change. The activity finishes in both branches, after the
		// account tips in the first one.
		case 3:
			if (passwordDialog != null && passwordDialog.isShowing()) {
				// Clearing the listener keeps this dismissal from finishing the activity before
				// message 1 can show the tips.
				if (safetyInfo.getSafetyScore() < 100)
					passwordDialog.setOnDismissListener(null);
				passwordDialog.dismiss();
			}
			if (safetyInfo.getSafetyScore() < 100) {
				sendEmptyUiMessage(1);
			} else {
				RechargeActivity.this.showToast("支付密码设置成功");
				finish();
			}
			break;
		case 4:
			ToastHandler.showToast("支付密码设置失败");
			break;
		default:
			break;
		}
	}

	/**
	 * A plain intent with no extras.
	 */
	public static Intent createIntent(final Context context) {
		final Intent intent = new Intent(context, RechargeActivity.class);
		return intent;
	}

	/**
	 * Hides the title bar and the tab strip and stops swiping between pages; showTitleBar restores
	 * all three.
	 */
	public void hideTitleBar() {
		getTitleDelegate().setTitleBarVisibility(View.GONE);
		indicatorLayout.setVisibility(View.GONE);
		viewPager.setCanScroll(false);
	}

	public void showTitleBar() {
		getTitleDelegate().setTitleBarVisibility(View.VISIBLE);
		indicatorLayout.setVisibility(View.VISIBLE);
		viewPager.setCanScroll(true);
	}

	/**
	 * Credits the truncated amount, e.g. 9.9 adds 9 coins. A user with a pay password but an
	 * unbound phone or email goes straight to the tips through UI message 1. Everyone else,
	 * including the case where safetyInfo is null, gets the pay-password dialog, and only that
	 * branch saves the mode and reports the statistic.
	 */
	public void onRechargeSuccess(float gotMoneyNum, int mode) {
		UserManager.getInstance().addGameCoins((int) gotMoneyNum);
		if (safetyInfo != null && safetyInfo.hasPayPassword()
				&& (safetyInfo.getBindPhone() == null || safetyInfo.getBindEmail() == null
						|| safetyInfo.getBindPhone().trim().length() == 0 || safetyInfo
						.getBindEmail().trim().length() == 0)) {
			Message message = Message.obtain();
			message.what = 1;
			// Concatenating a float prints a decimal, e.g. 10 becomes "10.0".
			message.obj = "恭喜你，成功充值" + gotMoneyNum + "游币";
			sendUiMessage(message);
		} else {
			passwordDialog = new PayPasswordDialog(getActivity(), safetyInfo,
					(int) gotMoneyNum);
			passwordDialog
					.setPayPasswordListener(new PayPasswordDialog.PayPasswordListener() {
						@Override
						public void onClick(View view, String loginPasswd,
								String payPasswd) {
							// Both passwords present means a submit; any null closes the dialog
							// and the activity without submitting.
							if (loginPasswd != null && payPasswd != null) {
								submitPasswords(loginPasswd, payPasswd);
							} else {
								passwordDialog.dismiss();
								RechargeActivity.this.finish();
							}
						}
					});
			// Any dismissal of the password dialog finishes the activity, unless UI message 3 is
			// about to show the account tips.
			passwordDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							RechargeActivity.this.finish();
						}
					});
			passwordDialog.show();
			// 保存充值模式 ， 下次进入充值中心 默认选择改方式
			R.anim.getInstance().saveRechargeMode(mode);
			// 发送下订单 统计接口
			reportRechargeStat(mode);
		}
	}

	private void submitPasswords(String loginPasswd, String payPasswd) {
		// Hands the passwords to background message 2, which makes the change request and answers
		// with UI message 3 or 4.
		Message msg = Message.obtain();
		msg.what = 2;
		Bundle data = new Bundle();
		data.putString("loginPassword", loginPasswd);
		data.putString("payPassword", payPasswd);
		msg.setData(data);
		sendBackgroundMessage(msg);
	}

	private void saveTipsSelected(boolean isTipsSelected) {
		// An unchecked box writes nothing, so any value stored earlier is kept.
		if (isTipsSelected) {
			PreferenceUtils.putInt(RechargeActivity.this.getActivity(),
					"SETTINGS_TIPS", 1);
		}
	}

	private void reportRechargeStat(int mode) {
		// Maps mode 0, 1 and 2 to position ids 55, 56 and 57; any other mode reports 0, and every
		// other field is fixed.
		int positionid = 0;
		if (mode == 0) {
			positionid = 55;
		} else if (mode == 1) {
			positionid = 56;
		} else if (mode == 2) {
			positionid = 57;
		}
		int positionid2 = 0;
		int itemid = 57;
		String appid = "0";
		String appid2 = "0";
		String stattype = "0";
		String statvalue = "0";
		int errorcode = 0;
		GcStatisManager
				.sendStatistics(positionid, positionid2, itemid, appid, appid2,
						stattype, statvalue, errorcode);
	}
}
