/*
 * Shows one gift's details and lets the user choose a quantity from a preset count grid, a
 * separate count dialog or a numeric input. It then passes the gift id, count and image to
 * OnSendGiftListener. setGift must run before show, updatePriceText or selectPosition, because
 * those read the gift, and show does nothing while the gift is null. Each createInstance dismisses
 * and replaces the static instance. The total label charges only for gifts beyond the gift's
 * coupon count.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.BaseClickListener;
import com.zaltatro.ktv.android.common.dialog.InputDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.game.widgets.InnerGridView;
import com.zaltatro.ktv.android.sendgift.adapter.GiftCountAdapter;
import com.zaltatro.common.utils.StringUtils;

public class SendGiftDialog extends BlurBackgroundDialog implements AdapterView.OnItemClickListener {
	private SelectCountDialog countDialog;

	private InputDialog countInputDialog;

	public static SendGiftDialog instance;
	private static Object lock = new Object();

	private NetworkImageView giftImage;
	private TextView nameText;
	private TextView priceText;
	private TextView hotValueText;
	private TextView hotDurationText;
	private TextView freeGiftText;
	private TextView countText;
	private ImageView countButton;
	private Button sendButton;
	private TextView oldPriceText;
	private TextView totalKbText;
	private TextView couponNumText;
	private TextView totalPriceText;
	private InnerGridView giftGrid;
	private GiftCountAdapter giftAdapter;
	private View.OnClickListener clickListener;

	/**
	 * Quantity that is sent. It is set by the grid, the count dialog, the number input or
	 * setGiftCount, and it starts at 1.
	 */
	private int giftCount = 1;
	/**
	 * Number of this gift covered by coupons, taken from the gift in setGift.
	 */
	private int couponNum = 0;
	private Gift gift;
	private OnSendGiftListener sendListener;

	private Activity activity;
	private ImageLoader imageLoader;

	/**
	 * Grid position currently highlighted; position 7 stands for a count typed in by the user.
	 */
	private int selectedPosition = 0;

	public SendGiftDialog(Activity activity, ImageLoader imageLoader) {
		super(activity);
		this.imageLoader = imageLoader;
		setCanceledOnTouchOutside(false);
		this.activity = activity;
		initAdapter();
		initViews();
		initListeners();
		// ADJUST_NOTHING keeps the dialog from resizing or panning when the number keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	}

	public static SendGiftDialog createInstance(Activity activity, ImageLoader imageLoader) {
		if (instance != null) {
			instance.dismiss();
			instance = null;
		}
		synchronized (lock) {
			instance = new SendGiftDialog(activity, imageLoader);
			return instance;
		}
	}

	/**
	 * A negative position updates the count and the grid fill without changing the highlighted
	 * cell. The count and price labels are not refreshed here.
	 */
	public void setGiftCount(int giftCount, int position) {
		this.giftCount = giftCount;
		giftAdapter.setFilledCount(giftCount);
		if (position >= 0) {
			selectPosition(position);
		}
	}

	public int getGiftCount() {
		return this.giftCount;
	}

	private void initAdapter() {
		giftAdapter = new GiftCountAdapter(getContext());
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_send_gift_dialog, null);
	}

	private void initViews() {
		giftImage = (NetworkImageView) findViewById(R.id.ktv_dialog_gift_image);
		nameText = (TextView) findViewById(R.id.ktv_dialog_gift_name);
		priceText = (TextView) findViewById(R.id.ktv_dialog_gift_price);
		countText = (TextView) findViewById(R.id.ktv_dialog_gift_count);
		countButton = (ImageView) findViewById(R.id.ktv_dialog_gift_count_btn);
		sendButton = (Button) findViewById(R.id.ktv_gift_dialog_send_btn);
		hotValueText = (TextView) findViewById(R.id.ktv_gift_dialog_hot_value);
		hotDurationText = (TextView) findViewById(R.id.ktv_gift_dialog_hot_duration);
		freeGiftText = (TextView) findViewById(R.id.ktv_gift_dialog_free_gift_des);
		totalKbText = (TextView) findViewById(R.id.totalKbText);
		oldPriceText = (TextView) findViewById(R.id.ktv_dialog_gift_price_old);
		couponNumText = (TextView) findViewById(R.id.ktv_gift_coupon_num);
		totalPriceText = (TextView) findViewById(R.id.ktv_gift_txt_total_price);
		giftGrid = (InnerGridView) findViewById(R.id.ktv_dialog_gift_grid);
		giftGrid.setAdapter(giftAdapter);
	}

	private void initListeners() {
		clickListener = new BaseClickListener() {
			@Override
			protected void onViewClick(View view) {
				int id = view.getId();
				if (id == R.id.ktv_gift_dialog_send_btn) {
					sendGift();
				} else if (id == R.id.ktv_dialog_gift_count_btn) {
					// countDialog is created in setGift, so this button needs a gift to be set
					// first.
					countDialog.toggleDialog();
				} else if (id == R.id.ktv_dialog_gift_count) {
					showCountInput();
				}
			}
		};
		countButton.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
		countText.setOnClickListener(clickListener);
		giftGrid.setOnItemClickListener(this);
	}

	public void setSendGiftListener(OnSendGiftListener sendListener) {
		this.sendListener = sendListener;
	}

	@Override
	public void show() {
		// Without a gift this is a no-op. The window is also not shown while the activity is
		// finishing.
		if (gift != null) {
			if (instance.isShowing()) {
				instance.dismiss();
			}
			if (!activity.isFinishing()) {
				applyBlurBackground();
				super.show();
			}
		}
	}

	@Override
	public boolean toggleDialog() {
		applyBlurBackground();
		return super.toggleDialog();
	}

	public void setGift(Gift gift) {
		if (gift != null) {
			this.gift = gift;
			couponNum = gift.getCouponNum();
			// Free gifts use a different count list resource from paid ones.
			countDialog = new SelectCountDialog(activity, gift.getPrice() == 0 ? R.array.send_gift_count_free
					: R.array.send_gift_count_nor);
			countDialog.setDialogHeight(getDialogHeight());
			countDialog.setOnCheckedListener(new SelectCountDialog.OnCountSelectedListener() {
				@Override
				public void onCountSelected(int count) {
					giftCount = count;
					countText.setText(String.valueOf(count));
					updatePriceText();
				}
			});
			nameText.setText(gift.getName());

			if (gift.getPrice() == 0) {
				priceText.setText("免费");
			} else {
				priceText.setText(context.getString(R.string.ktv_gift_dialog_price, gift.getPrice()));
			}
			if (couponNum == 0) {
				couponNumText.setVisibility(View.GONE);
			} else {
				couponNumText.setVisibility(View.VISIBLE);
				couponNumText.setText(context.getString(R.string.ktv_invite_gift_num, couponNum));
			}
			giftImage.setImageUrl(ImageUrlUtils.getImageUrl(gift.getImg()), imageLoader);
			if (gift.getPrice() == 0) {
				freeGiftText.setVisibility(View.VISIBLE);
				hotValueText.setVisibility(View.GONE);
				hotDurationText.setVisibility(View.GONE);
			} else {
				freeGiftText.setVisibility(View.GONE);
				hotValueText.setVisibility(View.VISIBLE);
				hotDurationText.setVisibility(View.GONE);
				hotValueText.setText(Html.fromHtml(activity.getString(R.string.ktv_gift_dialog_hot_value,
						gift.getHot(), gift.getHotDurationHour())));
			}

			// The struck-through old price appears only when a positive original price differs
			// from the current price.
			if (gift.getOriginalPrice() > 0 && gift.getOriginalPrice() != gift.getPrice()) {
				oldPriceText.setVisibility(View.VISIBLE);
				oldPriceText.setText(context.getString(R.string.ktv_gift_dialog_price, gift.getOriginalPrice()));
				oldPriceText.getPaint().setFlags(oldPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				oldPriceText.setVisibility(View.GONE);
			}
		}
	}

	private void updatePriceText() {
		if (gift.getPrice() == 0) {
			totalPriceText.setText("免费");
		} else {
			// Holding the count as a long makes the products below at least long, so counts up to
			// 999,999,999 times a price do not wrap. For example, with price 10, 3 coupons and
			// count 5, the label reads "20唱币 + 3个免费"; with count 2 it reads "免费".
			long total = giftCount;
			String price;
			if (couponNum == 0) {
				price = (gift.getPrice() * total) + "唱币";
			} else {
				if (total <= couponNum) {
					price = "免费";
				} else {
					price = (gift.getPrice() * (total - couponNum)) + "唱币" + " + " + couponNum + "个免费";
				}
			}
			totalPriceText.setText(price);
		}
	}

	@Override
	protected void initData() {
		// Recomputes the total label each time the dialog's data is initialised.
		updatePriceText();
	}

	@Override
	protected void onSetup() {
	};

	private void showCountInput() {
		if (countInputDialog == null) {
			countInputDialog = new InputDialog(context, new InputDialog.OnInputConfirmListener() {

				@Override
				public void onClick(View v, String content) {
					// A valid entry sets the count and label, fills the grid to that count and
					// highlights position 7, the custom-input cell.
					if (isValidCount(content)) {
						setCount(Integer.parseInt(content));
						giftAdapter.setFilledCount(Integer.parseInt(content));
						selectPosition(7);
					}
				}
			});
			countInputDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Nine digits keep the value at or below 999,999,999, under Integer.MAX_VALUE, so the
			// parseInt calls cannot overflow.
			countInputDialog.setMaxLength(9);
			countInputDialog.setHint("请输入礼物个数");
		}
		if (!countInputDialog.isShowing()) {
			countInputDialog.toggleDialog();
		}
	}

	private boolean isValidCount(String content) {
		// Text that is not numeric and values of zero or below each show a toast and return false.
		if (StringUtils.isNumeric(content)) {
			int giftNumInt = Integer.parseInt(content);

			if (giftNumInt <= 0) {
				ToastUtils.show(context, "送礼数量必须大于0");
			} else {
				return true;
			}
		} else {
			ToastUtils.show(context, "输入的数量格式不正确");
		}
		return false;
	}

	private void setCount(int giftNumInt) {
		giftCount = giftNumInt;
		countText.setText(String.valueOf(giftNumInt) + "个");
		updatePriceText();
	}

	private void sendGift() {
		// Guards against a zero or negative count before anything is reported to the listener.
		if (giftCount <= 0) {
			ToastUtils.show(context, "请选择送礼数量");
			return;
		}
		if (sendListener != null) {
			sendListener.onSendGift(gift.getId(), giftCount, gift.getImg());
		}
	}

	public interface OnSendGiftListener {
		void onSendGift(int giftId, int count, String giftImgUrl);

		public void onRetry();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Positions 0 to 6 take their preset count from the adapter, and any later position opens
		// the number input instead.
		if (position < 7) {
			giftCount = giftAdapter.getCountValue(position);
			selectPosition(position);
			updatePriceText();
		} else {
			showCountInput();
		}
	}

	/**
	 * 选中position
	 */
	private void selectPosition(int position) {
		selectedPosition = position;
		// The count type is chosen by gift name, 0 for the flower and 1 for all others, before the
		// adapter redraws the highlight.
		if ("鲜花".equals(gift.getName())) {
			giftAdapter.setCountType(0);
		} else {
			giftAdapter.setCountType(1);
		}
		giftAdapter.setSelectedPosition(position);
		giftAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取选中的position
	 */
	public int getSelectedPosition() {
		return selectedPosition;
	}
}
