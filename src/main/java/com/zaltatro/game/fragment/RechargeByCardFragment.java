/*
 * Runs the prepaid-card recharge page: the user picks a carrier and a face value in picker
 * dialogs, enters a card number and password, confirms, and the payment is then submitted and
 * polled. Control moves through message codes: 2000 and 10002 are handled in onWorkerMessage,
 * where the RechargeManager pay and check calls are made, and their callbacks send codes to
 * onHandleMessage, which changes the views. The chosen carrier type, face value and order id are
 * fields that both handlers read. Polling needs orderId, which the submit path sets. While an
 * order stays pending, polling repeats every 10 seconds, beside a once-per-second countdown on the
 * check button.
 */
package com.zaltatro.game.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.game.R;
import com.zaltatro.game.activity.RechargeActivity;
import com.zaltatro.game.core.RechargeManager;
import com.zaltatro.game.util.DrawableStyles;
import com.zaltatro.game.dialog.MobileRechargeDialog;
import com.zaltatro.game.dialog.RechargeOptionDialog;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 充值卡支付页面（运营商选择、卡号/密码输入、充值结果查询）
 */
public class RechargeByCardFragment extends RechargeBaseFragment implements View.OnClickListener {

	/**
	 * Picker kinds passed to showPickerDialog and captured in its listener, so one dialog class
	 * serves both the carrier list and the face-value list.
	 */
	private static final int TYPE_CARRIER = 0;
	private static final int TYPE_VALUE = 1;

	private Button platformButton;
	private Button valueButton;
	private EditText cardNumberInput;
	private EditText passwordInput;
	private View contentView;
	private LinearLayout checkResultLayout;
	private Button checkResultButton;
	private Button exitCheckButton;
	private TextView goldTextView;
	private CommonLoadingView loadingView;
	private ImageView waitingImageView;

	private String orderId;

	/**
	 * Order matters: position i here is carrierIndex i and carrierType i + 1, which chooses among
	 * the three value arrays below.
	 */
	private String[] carrierNames = { "中国移动", "中国联通", "中国电信" };
	/**
	 * Face values for carrierType 1; a value picked at list index i is read back from the same
	 * array at index i, so the lists shown and these arrays must stay in step.
	 */
	private int[] mobileValues = { 10, 20, 30, 50, 100, 200, 300, 500 };
	private int[] unicomValues = { 20, 30, 50, 100, 200, 300, 500 };
	private int[] telecomValues = { 20, 30, 50, 100 };

	/**
	 * One-based carrier code (1, 2 or 3) used for the value list and sent to payByCard, while
	 * carrierIndex is the zero-based position in the carrier dialog.
	 */
	private int carrierType = 1;
	private int carrierIndex = 0;
	private int valueIndex = 0;
	/**
	 * Starts at 10 to match mobileValues[0], the first value of the default carrier type 1.
	 */
	private int selectedAmount = 10;
	/**
	 * Overwritten by onBalanceUpdated with the bonus for selectedAmount once the views are bound.
	 */
	private int goldAmount = 8;
	/**
	 * Seconds left on the check button; 60 * 3 is 180, so a full run shows 179 down to 0 and then
	 * stops.
	 */
	private int countdown = 60 * 3;
	private final int goldRate = 10000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so no layout params from the container are applied to the
		// root view.
		View view = inflater.inflate(R.layout.game_fragment_recharge_card, null);
		bindViews(view);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Hides the soft keyboard when the page leaves view, so it doesn't stay open over another
		// page.
		if (!isVisibleToUser && getActivity() != null) {
			hideKeyboard(getActivity());
		}
	}

	/**
	 * Each call builds a new state list (normal and pressed skin colours), because one Drawable
	 * instance shouldn't be shared between two buttons.
	 */
	private Drawable buildButtonBackground() {
		return DrawableStyles.createStateListDrawable(DrawableStyles.createSkinRoundedDrawableDefaultAlpha(SkinColor.BUTTON_NORMAL, 4, true), DrawableStyles.createSkinRoundedDrawable(SkinColor.BUTTON_PRESSED, 4, 25,
				false), null, null);
	}

	@Override
	protected void bindViews(View view) {
		super.bindViews(view);
		contentView = view.findViewById(R.id.game_ll_recharge_content);
		loadingView = (CommonLoadingView) view.findViewById(R.id.clv_loading);
		waitingImageView = (ImageView) view.findViewById(R.id.iv_recharge_waitting);
		goldTextView = (TextView) view.findViewById(R.id.game_tv_recharge_can_get_gold);

		platformButton = (Button) view.findViewById(R.id.game_btn_recharge_platform);
		platformButton.setOnClickListener(this);
		platformButton.setBackgroundDrawable(buildButtonBackground());

		valueButton = (Button) view.findViewById(R.id.game_btn_recharge_value);
		valueButton.setOnClickListener(this);
		valueButton.setBackgroundDrawable(buildButtonBackground());

		// Tints every compound icon on both picker buttons with the skin icon colour; empty sides
		// come back as null and are skipped.
		for (Drawable d : platformButton.getCompoundDrawables()) {
			if (d != null) {
				d.setColorFilter(SkinManager.getInstance().getColorFilter(SkinManager.getInstance().getColor(SkinColor.ICON_TINT)));
			}
		}
		for (Drawable d : valueButton.getCompoundDrawables()) {
			if (d != null) {
				d.setColorFilter(SkinManager.getInstance().getColorFilter(SkinManager.getInstance().getColor(SkinColor.ICON_TINT)));
			}
		}

		TextView ratioTextView = (TextView) view.findViewById(R.id.game_tv_recharge_info);
		ratioTextView.setText(RechargeManager.buildRatioText());

		Button summitBtn = (Button) view.findViewById(R.id.game_btn_recharge_submit);
		summitBtn.setBackgroundDrawable(DrawableStyles.createOutlineButtonDrawable());
		summitBtn.setOnClickListener(this);

		cardNumberInput = (EditText) view.findViewById(R.id.game_et_recharge_mobile_sn_code);
		passwordInput = (EditText) view.findViewById(R.id.game_et_recharge_mobile_passwd);

		// loadingLayout is a field of the base class and is set here along with this class's own
		// views.
		loadingLayout = (LinearLayout) view.findViewById(R.id.game_ll_recharging);
		checkResultButton = (Button) view.findViewById(R.id.game_btn_checking_recharge_result);
		checkResultButton.setOnClickListener(this);
		checkResultButton.setBackgroundDrawable(DrawableStyles.createOutlineButtonDrawable());
		exitCheckButton = (Button) view.findViewById(R.id.game_btn_exit_check_recharge);
		exitCheckButton.setOnClickListener(this);
		exitCheckButton.setBackgroundDrawable(DrawableStyles.createRedOutlineButtonDrawable());
		checkResultLayout = (LinearLayout) view.findViewById(R.id.game_ll_check_recharge_result);
		// Fills the gold hint for the default amount as soon as the views exist.
		onBalanceUpdated();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.game_btn_recharge_platform) {
			showPickerDialog(TYPE_CARRIER);
		} else if (id == R.id.game_btn_recharge_value) {
			showPickerDialog(TYPE_VALUE);
		} else if (id == R.id.game_btn_recharge_submit) {
			// Card number is checked first, so an invalid number shows only its own toast and the
			// password isn't checked.
			if (checkCardNumber() && checkPassword()) {
				showConfirmDialog();
				GcStatisManager.sendStatistics(57, 0, 53, "0", "0", "0", "0", 0);
			}
		} else if (id == R.id.game_btn_checking_recharge_result) {
			// Re-check of an order already submitted: the next query uses the stored orderId
			// because this message carries no obj, and 10007 restarts the animation and countdown.
			exitCheckButton.setVisibility(View.GONE);
			checkResultButton.setEnabled(false);
			postEmptyMessageDelayed(10002, 10000L);
			sendEmptyMessage(10007);
		} else if (id == R.id.game_btn_exit_check_recharge) {
			// Leaving ends the whole hosting activity, not just this page.
			getActivity().finish();
		}
	}

	private boolean checkCardNumber() {
		String content = cardNumberInput.getText().toString();
		// Empty input and a bad format give the same toast.
		if (!TextUtils.isEmpty(content) && isValidCardNumber(content)) {
			return true;
		}
		showToast("充值卡号格式不正确");
		return false;
	}

	private boolean checkPassword() {
		String content = passwordInput.getText().toString();
		if (!TextUtils.isEmpty(content) && isValidPassword(content)) {
			return true;
		}
		showToast("密码格式不正确");
		return false;
	}

	private boolean isValidCardNumber(String cardNumber) {
		boolean found = false;
		if (!TextUtils.isEmpty(cardNumber)) {
			// Needs the whole string to be at least 8 digits: "12345678" passes, "1234567" and
			// "1234 5678" fail.
			Pattern pattern = Pattern.compile("^\\d{8,}$");
			if (pattern != null) {
				Matcher matcher = pattern.matcher(cardNumber);
				found = matcher.find();
			}
		}
		return found;
	}

	private boolean isValidPassword(String cardNumber) {
		boolean found = false;
		if (!TextUtils.isEmpty(cardNumber)) {
			// Same rule as the card number: 8 or more digits and nothing else.
			Pattern pattern = Pattern.compile("^\\d{8,}$");
			if (pattern != null) {
				Matcher matcher = pattern.matcher(cardNumber);
				found = matcher.find();
			}
		}
		return found;
	}

	private void showConfirmDialog() {
		float gotValue = RechargeManager.getBonusAmount(28, selectedAmount) + RechargeManager.getBonusAmount(28, selectedAmount);
		MobileRechargeDialog dialog = new MobileRechargeDialog(getActivity());
		// The amount is shown in whole money units and the reward text is built from gotValue.
		dialog.setRechargeInfo(carrierType, selectedAmount, gotValue + "游币");
		dialog.setCallback(new DialogCallback() {
			@Override
			public void onPositiveClick() {
				reportStatistics(54);
				// Starts the payment on the worker side (code 2000); cancelling only reports
				// statistics and leaves the form as it is.
				postEmptyMessage(2000);
			}

			@Override
			public void onOptionClick(DialogOption row) {
			}

			@Override
			public void onNegativeClick() {
				reportStatistics(55);
			}
		});
		dialog.show();
	}

	private void reportStatistics(int itemid) {
		GcStatisManager.sendStatistics(58, 0, itemid, "0", "0", "0", "0", 0);
	}

	private void showPickerDialog(int type) {
		RechargeOptionDialog dialog = new RechargeOptionDialog(getActivity());
		final int what = type;
		final ArrayList<String> options = new ArrayList<String>();
		if (type == TYPE_CARRIER) {
			dialog.setSelectedIndex(carrierIndex);
			dialog.setTitle("请选择运营商");
			options.add(carrierNames[0]);
			options.add(carrierNames[1]);
			options.add(carrierNames[2]);
		} else if (type == TYPE_VALUE) {
			dialog.setSelectedIndex(valueIndex);
			dialog.setTitle("请选择面值");
			// The value list depends on the current carrierType, so picking a carrier must come
			// before the value list is built.
			fillOptionsByType(options, carrierType);
		}
		dialog.addOptions(options);

		dialog.setOptionListener(new RechargeOptionDialog.OptionListener() {
			@Override
			public void onOptionSelected(String name, int index) {
				if (what == TYPE_CARRIER) {
					// Re-picking the same carrier changes nothing, so the chosen face value is
					// kept.
					if (carrierIndex != index) {
						carrierIndex = index;
						// Picking index 1, for example, gives carrierType 2, resets the value to
						// unicomValues[0] = 20 and shows "20元".
						carrierType = index + 1;
						platformButton.setText(name);
						valueIndex = 0;
						selectedAmount = 0;
						if (carrierType == 1) {
							valueButton.setText(mobileValues[0] + "元");
							selectedAmount = mobileValues[0];
						} else if (carrierType == 2) {
							valueButton.setText(unicomValues[0] + "元");
							selectedAmount = unicomValues[0];
						} else {
							valueButton.setText(telecomValues[0] + "元");
							selectedAmount = telecomValues[0];
						}
					}
				} else {
					// Index maps into the same array the options were built from, e.g. carrierType
					// 3 with index 2 gives telecomValues[2] = 50.
					valueIndex = index;
					valueButton.setText(name);
					if (carrierType == 1) {
						selectedAmount = mobileValues[index];
					} else if (carrierType == 2) {
						selectedAmount = unicomValues[index];
					} else {
						selectedAmount = telecomValues[index];
					}
				}
				// Runs after either pick so the gold hint follows the new amount.
				onBalanceUpdated();
			}
		});
		dialog.show();
	}

	private void fillOptionsByType(ArrayList<String> options, int carrierType) {
		// Any carrierType other than 1 to 3 leaves the list empty.
		if (carrierType == 1) {
			addValueOptions(mobileValues, options);
		} else if (carrierType == 2) {
			addValueOptions(unicomValues, options);
		} else if (carrierType == 3) {
			addValueOptions(telecomValues, options);
		}
	}

	private void addValueOptions(int[] values, ArrayList<String> options) {
		for (int i = 0; i < values.length; i++) {
			options.add(values[i] + "元");
		}
	}

	@Override
	protected void onBalanceUpdated() {
		super.onBalanceUpdated();
		// goldTextView is null until bindViews has run, so earlier calls only reach the base
		// method.
		if (goldTextView != null) {
			goldAmount = RechargeManager.getBonusAmount(28, selectedAmount);
			if (RechargeManager.hasRatios()) {
				goldTextView.setText(RechargeManager.buildRatioHint(28, selectedAmount));
			} else {
				// Ratios aren't cached yet, so they are loaded and the result comes back as 1006
				// (Spanned hint) or 1007 (error String) for onHandleMessage to show.
				RechargeManager.loadRatios(new RechargeManager.RechargeCallback() {

					@Override
					public void onRatioLoaded() {
						goldAmount = RechargeManager.getBonusAmount(28, selectedAmount);
						Message msg = Message.obtain();
						msg.what = 1006;
						msg.obj = RechargeManager.buildRatioHint(28, selectedAmount);
						postMessage(msg);
					}

					@Override
					public void onRatioFailed(String message) {
						Message msg = Message.obtain();
						msg.what = 1007;
						msg.obj = "获取兑换规则失败";
						postMessage(msg);
					}
				});
			}
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		// Payment submitted: the form is hidden and the check button is shown disabled until a
		// result arrives.
		case 1000:
			contentView.setVisibility(View.GONE);
			checkResultButton.setBackgroundDrawable(DrawableStyles.createFilledButtonDrawable());
			checkResultButton.setTextColor(DrawableStyles.createTextColorStateList());
			checkResultButton.setEnabled(false);
			break;
		case 1001:
			// arg1 110 comes from 10000 and keeps the button disabled while polling; any other
			// 1001 (such as a pay error) makes it usable again.
			if(msg.arg1 != 110) {
				checkResultButton.setBackgroundDrawable(DrawableStyles.createOutlineButtonDrawable());
				checkResultButton.setTextColor(this.getResources().getColor(R.color.white));
				checkResultButton.setEnabled(true);
			}
			contentView.setVisibility(View.VISIBLE);
			break;
		case 1006:
			// The cast must match what was posted: 1006 always carries a Spanned, 1007 a String.
			goldTextView.setText((Spanned) msg.obj);
			break;
		case 1007:
			goldTextView.setText((String) msg.obj);
			break;
		case 10000:
			// Shows the form again without re-enabling the check button, because arg1 is 110.
			Message message = obtainMessage();
			message.what = 1001;
			message.arg1 = 110;
			message.sendToTarget();
			checkResultLayout.setVisibility(View.VISIBLE);
			break;
		case 10001:
			checkResultLayout.setVisibility(View.GONE);
			break;
		case 10003:
			checkResultButton.setBackgroundDrawable(DrawableStyles.createFilledButtonDrawable());
			checkResultButton.setTextColor(DrawableStyles.createTextColorStateList());
			checkResultButton.setEnabled(false);
			// Ticks once a second; after the tick that shows 0, the next one makes countdown -1
			// and stops the checking state.
			countdown--;
			if (countdown < 0) {
				stopChecking();
			} else {
				checkResultButton.setText("(" + countdown + ") " + "正在查询充值结果，请稍候......");
				sendEmptyMessageDelayed(10003, 1000L);
			}
			break;
		case 10004:
			navigateToRechargeResult();
			break;
		case 10005:
			// Order still pending, so the next query is scheduled 10 seconds later.
			postEmptyMessageDelayed(10002, 10000L);
			break;
		case 10006:
			// Failure ends the checking state; a toast appears only if the message isn't empty.
			stopChecking();
			if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString()))
				showToast(msg.obj.toString());
			break;
		case 10007:
			// Shared start of checking, used both after a new payment and when the check button is
			// pressed.
			loadingView.setVisibility(View.VISIBLE);
			waitingImageView.setVisibility(View.GONE);
			loadingView.startAnimationDrawable();
			sendEmptyMessage(10000);
			sendEmptyMessage(10003);
			break;
		default:
			break;
		}
	}

	/**
	 * Reports the gold total to the hosting activity, which must be a RechargeActivity or the cast
	 * throws.
	 */
	private void navigateToRechargeResult() {
		((RechargeActivity) getActivity()).onRechargeSuccess(goldAmount + RechargeManager.getBonusAmount(28, selectedAmount), 2);
	}

	private void stopChecking() {
		// Removes pending ticks so the countdown stops and the button text doesn't change again.
		removeMessage(10003);
		checkResultButton.setEnabled(true);
		checkResultButton.setBackgroundDrawable(DrawableStyles.createOutlineButtonDrawable());
		checkResultButton.setTextColor(this.getResources().getColor(R.color.white));
		checkResultButton.setText("查询本次充值结果");
		exitCheckButton.setVisibility(View.VISIBLE);
		loadingView.stopAnimationDrawable();
		loadingView.setVisibility(View.GONE);
		waitingImageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onWorkerMessage(Message msg) {
		switch (msg.what) {
		case 2000:
			// The form is hidden before the request so it can't be changed while the payment runs.
			sendEmptyMessage(1000);
			RechargeManager.payByCard(getActivity(), selectedAmount, carrierType, cardNumberInput.getText().toString(), passwordInput.getText().toString(), new RechargeManager.PayCallback() {

				@Override
				public void onPayMessage(String id) {
					Message msg = Message.obtain();
					msg.what = 10002;
					msg.obj = id;
					// The first status query runs 10 seconds after the order id arrives, carrying
					// the id in obj.
					postMessageDelayed(msg, 10000L);
					sendEmptyMessage(10007);
				}

				@Override
				public void onPayError(String message, String code) {
					// A pay error re-enables the check button and shows the form; 1003 carries the
					// error text.
					sendEmptyMessage(1001);
					Message msg = Message.obtain();
					msg.what = 1003;
					msg.obj = message;
					postMessage(msg);
				}
			});
			break;
		case 10002:
			// A run that has reached zero starts again from 180 seconds on the next query.
			if (countdown <= 0) {
				countdown = 180;
			}
			if (msg.obj != null) {
				// Only a message that carries an id replaces orderId; a manual re-check keeps the
				// last one.
				orderId = (String) msg.obj;
			}
			RechargeManager.checkPayOrder(orderId, new RechargeManager.PayCheckListener() {

				@Override
				public void onPayPending() {
					sendEmptyMessage(10005);
				}

				@Override
				public void onPaySuccess() {
					sendEmptyMessage(10004);
				}

				@Override
				public void onPayFailure(String message) {
					Message msg = Message.obtain();
					msg.what = 10006;
					msg.obj = message;
					postMessage(msg);
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStaticsParams(PageDurationStaticsParams params) {
		// Same page id as the first value sent to statistics when the form is submitted.
		params.setPageId(57);
	}
}
