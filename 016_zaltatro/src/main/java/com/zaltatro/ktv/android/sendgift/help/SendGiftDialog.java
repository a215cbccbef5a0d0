/*
 * A bottom-sheet dialog that shows one gift, lets the user pick how many to send, shows the total
 * cost and hands the send to a listener. The usual order is create(), which dismisses the previous
 * dialog stored in current, then bindGift() to fill the views and build the count picker, then
 * show(). onDialogShow() then resets the count to 1 and computes the total. The picker and the
 * typed-input dialog both change sendCount and recompute the total through updateTotal(), which
 * also reads couponNum. The send button passes gift id, count and image to OnSendGiftListener.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.InputDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.CountFormatter;

/**
 * 送礼物dialog
 */
public class SendGiftDialog extends BottomSheetDialog implements View.OnClickListener {
	/**
	 * Set only by bindGift with a non-null gift; show() does nothing while it is still null.
	 */
	private Gift gift;
	private ImageLoader imageLoader;

	private NetworkImageView giftImage;
	private TextView giftName;
	private TextView giftPrice;
	private TextView hotValue;
	private TextView hotDuration;
	private TextView totalKbText;
	private TextView originalPriceText;
	private TextView freeGiftDesc;
	private TextView couponText;
	private ImageView countButton;
	private TextView giftCountText;
	private Button sendButton;

	private OnSendGiftListener sendGiftListener;

	// 仓库礼物数
	private int couponNum = 0;

	// 送礼数量
	private int sendCount = 1;

	// 送礼数量选择
	private CountPickerDialog countPicker;

	/**
	 * The dialog last returned by create(); show() also reads it to close a visible instance
	 * before showing.
	 */
	public static SendGiftDialog current;

	private static Object lock = new Object();

	/**
	 * The previous dialog made here is dismissed and dropped before the new one replaces it in
	 * current and is returned.
	 */
	public static SendGiftDialog create(Activity activity, ImageLoader kgImageLoader) {
		if (current != null) {
			current.dismiss();
			current = null;
		}
		synchronized (lock) {
			current = new SendGiftDialog(activity, kgImageLoader);
			return current;
		}
	}

	/**
	 * Touching outside does not close the dialog, so it closes only through dismissal.
	 */
	public SendGiftDialog(Activity activity, ImageLoader kgImageLoader) {
		super(activity);
		imageLoader = kgImageLoader;
		setCanceledOnTouchOutside(false);
		this.activity = activity;
		bindViews();
		bindListeners();

		// Keeps the window from resizing or panning when the keyboard opens for the typed count.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	}

	@Override
	protected View createContentView(LayoutInflater mInflater) {
		return mInflater.inflate(R.layout.ktv_send_gift_dialog, null);
	}

	private Activity activity;

	private void bindViews() {
		giftImage = (NetworkImageView) findViewById(R.id.ktv_dialog_gift_image);
		giftName = (TextView) findViewById(R.id.ktv_dialog_gift_name);
		giftPrice = (TextView) findViewById(R.id.ktv_dialog_gift_price);
		giftCountText = (TextView) findViewById(R.id.ktv_dialog_gift_count);
		countButton = (ImageView) findViewById(R.id.ktv_dialog_gift_count_btn);
		sendButton = (Button) findViewById(R.id.ktv_gift_dialog_send_btn);
		hotValue = (TextView) findViewById(R.id.ktv_gift_dialog_hot_value);
		hotDuration = (TextView) findViewById(R.id.ktv_gift_dialog_hot_duration);
		freeGiftDesc = (TextView) findViewById(R.id.ktv_gift_dialog_free_gift_des);
		totalKbText = (TextView) findViewById(R.id.totalKbText);
		originalPriceText = (TextView) findViewById(R.id.ktv_dialog_gift_price_old);
		couponText = (TextView) findViewById(R.id.ktv_gift_coupon_num);
	}

	private InputDialog inputDialog;

	private void bindListeners() {
		countButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		giftCountText.setOnClickListener(this);
	}

	public void setSendGiftListener(OnSendGiftListener onSendGiftListener) {
		this.sendGiftListener = onSendGiftListener;
	}

	/**
	 * Nothing is shown until bindGift has supplied a gift, or while the activity is finishing, so
	 * no window is attached to an activity being torn down.
	 */
	@Override
	public void show() {
		if (gift != null) {
			// current may be this same dialog, so calling show() again closes it and reopens it.
			if (current.isShowing()) {
				current.dismiss();
			}
			if (!activity.isFinishing()) {
				super.show();
			}
		}
	}

	/**
	 * A null gift is ignored and the previous gift stays bound. The count picker is rebuilt on
	 * each call, with the count list chosen by price: 0 uses the free list, anything else uses the
	 * normal list.
	 */
	public void bindGift(final Gift gift) {
		if (gift != null) {
			this.gift = gift;
			sendCount = 1; // 每次送礼数都初始化
			couponNum = gift.getCouponNum();
			countPicker = new CountPickerDialog(activity,
					gift.getPrice() == 0 ? R.raw.send_gift_count_free : R.raw.send_gift_count_nor);
			// Gives the picker the same height as this dialog.
			countPicker.setDialogHeight(getDialogHeight());
			countPicker.setOnCountChangeListener(new CountPickerDialog.CountChangeListener() {

				@Override
				public void onCountChanged(int count) {
					sendCount = count;
					giftCountText.setText(String.valueOf(count));
					updateTotal();
				}
			});

			giftName.setText(gift.getName());

			if (gift.getPrice() == 0) {
				giftPrice.setText("免费");
			} else {
				giftPrice.setText(context.getString(R.string.ktv_gift_dialog_price, gift.getPrice()));
			}
			// The stock-gift line appears only when the gift carries a nonzero couponNum.
			if (couponNum == 0) {
				couponText.setVisibility(View.GONE);
			} else {
				couponText.setVisibility(View.VISIBLE);
				couponText.setText(context.getString(R.string.ktv_invite_gift_num, couponNum));
			}
			giftImage.setImageUrl(ImageUrlUtils.getImageUrl(gift.getImg()), imageLoader);

			if (gift.getPrice() == 0) {
				freeGiftDesc.setVisibility(View.VISIBLE);
				hotValue.setVisibility(View.GONE);
				hotDuration.setVisibility(View.GONE);
			} else {
				freeGiftDesc.setVisibility(View.GONE);
				hotValue.setVisibility(View.VISIBLE);
				hotDuration.setVisibility(View.VISIBLE);
				hotValue.setText(Html.fromHtml(activity.getString(R.string.ktv_gift_dialog_hot_value, gift.getHot())));
				hotDuration.setText(Html.fromHtml(activity.getString(R.string.ktv_gift_dialog_hot_duration,
						gift.getHotDurationHour())));
			}

			// A struck-through old price shows only when it is positive and differs. For example,
			// original 100 with price 80 shows a struck 100; original 0, or 80 with price 80,
			// hides it.
			if (gift.getOriginalPrice() > 0 && gift.getOriginalPrice() != gift.getPrice()) {
				originalPriceText.setVisibility(View.VISIBLE);
				originalPriceText.setText(context.getString(R.string.ktv_gift_dialog_price, gift.getOriginalPrice()));
				originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				originalPriceText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Without stock gifts the cost is price × count. With stock, counts up to couponNum are free,
	 * and only the excess is charged. For example, price 10, couponNum 3 and count 5 gives 10 × 2
	 * = 20 coins plus 3 stock gifts, while count 2 gives free.
	 */
	private void updateTotal() {
		if (gift.getPrice() == 0) {
			totalKbText.setText("免费");
		} else {
			// Widening to long makes price × count use long arithmetic, since typed counts can
			// have nine digits.
			long count = sendCount;
			String tips = "";
			if (couponNum == 0) {
				tips = gift.getPrice() * count + "唱币";
			} else {
				if (count <= couponNum) {
					tips = "免费";
				} else {
					tips = gift.getPrice() * (count - couponNum) + "唱币 + " + couponNum + "个仓库礼物";
				}
			}
			totalKbText.setText(tips);
		}
	}

	@Override
	protected void onDialogShow() {
		sendCount = 1;
		giftCountText.setText("1个");
		updateTotal();
	}

	@Override
	protected void onDialogDismiss() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ktv_gift_dialog_send_btn) {
			sendGift();
		} else if (id == R.id.ktv_dialog_gift_count_btn) {
			countPicker.toggle();
		} else if (id == R.id.ktv_dialog_gift_count) {
			showCountInput();
		}

	}

	/**
	 * The input dialog is built once on first use and reused. It takes digits only, and the
	 * 9-character limit keeps values at or below 999,999,999, so parseInt fits in an int.
	 */
	private void showCountInput() {
		if (inputDialog == null) {
			inputDialog = new InputDialog(context, new InputDialog.OnInputConfirmListener() {

				@Override
				public void onClick(View mView, String mValue) {
					// Validation runs first so parseInt only sees numeric text.
					if (isValidCount(mValue)) {
						setCount(Integer.parseInt(mValue));
					}
				}
			});
			inputDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
			inputDialog.setMaxLength(9);
			inputDialog.setHint("请输入礼物个数");
		}

		if (!inputDialog.isShowing()) {
			inputDialog.toggle();
		}
	}

	/**
	 * Returns false and shows a toast for non-numeric text or a count of 0 or less. For example,
	 * "0" is rejected and "12" is accepted.
	 */
	private boolean isValidCount(final String countStr) {
		boolean valid = false;

		if (CountFormatter.isNumeric(countStr)) {
			int giftNumInt = Integer.parseInt(countStr);
			if (giftNumInt <= 0) {
				ToastUtils.show(context, "送礼数量必须大于0");
			} else {
				valid = true;
			}
		} else {
			ToastUtils.show(context, "输入的数量格式不正确");
		}

		return valid;
	}

	private void setCount(int giftNumInt) {
		sendCount = giftNumInt;
		giftCountText.setText(String.valueOf(giftNumInt) + "个");
		updateTotal();
	}

	/**
	 * With no listener set, a valid send does nothing. The dialog is not dismissed here.
	 */
	private void sendGift() {
		if (sendCount <= 0) {
			ToastUtils.show(context, "请选择送礼数量");
		} else {
			if (sendGiftListener != null) {
				sendGiftListener.onSendGift(gift.getId(), sendCount, gift.getImg());
			}
		}
	}

	/**
	 * Callback for the chosen gift: its id, the quantity and its image value as held by Gift.
	 */
	public interface OnSendGiftListener {
		void onSendGift(int giftId, int giftNum, String giftImg);

		void onCancel();
	}

}
