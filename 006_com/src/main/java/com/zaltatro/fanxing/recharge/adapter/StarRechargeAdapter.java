/*
 * Backs a list of recharge choices, pairing each star-coin amount with a price from two parallel
 * string arrays. Each row shows both values and a recharge button that records the row as selected
 * and notifies the listener. Rows priced at 300 or more also show a lottery link. Clicking it
 * fetches the shake intro text once, caches it in shakeintro, then shows it in a popup placed
 * below or above the link.
 */
package com.zaltatro.fanxing.recharge.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds.ArrayIds;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeEntity;
import com.zaltatro.fanxing.util.NumberParser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择星币面值的备选item
 */
public class StarRechargeAdapter extends BaseAdapter {
	/**
	 * Each map holds exactly the keys "starAmount" and "rmbAmount", in array order.
	 */
	private ArrayList<HashMap<String, String>> mPaymentItems = new ArrayList<HashMap<String, String>>();

	private Context mContext;
	/**
	 * The default of 3 is not checked against the item count.
	 */
	private int mCurItemPos = 3;// 默认选中项
	private OnRechargeClickListener mRechargeClickListener;
	private PopupWindow mShakePopWin;
	private View shakePopView;
	/**
	 * Null until the first successful config request; afterwards every row reuses the cached text.
	 */
	private String shakeintro = null;

	class ViewHolder {
		TextView rmbAmountText;
		TextView starAmountText;
		Button rechargeButton;
		ImageViewCompat checkedImage;
		TextView shakeText;
	}

	private String[] starAmounts;
	private String[] rmbAmounts;

	@Override
	public Object getItem(int position) {
		return getItemData(position);
	}

	public StarRechargeAdapter(Context context) {
		mContext = context;
		loadAmounts();
	}

	private void loadAmounts() {
		Resources resources = mContext.getResources();
		starAmounts = resources.getStringArray(ArrayIds.recharge_star_amount);
		rmbAmounts = resources.getStringArray(ArrayIds.recharge_rmb_amount);
		// If either array is missing or their lengths differ, no items are added and getCount()
		// returns 0.
		if (starAmounts == null || rmbAmounts == null || starAmounts.length != rmbAmounts.length) {
			return;
		}

		for (int i = 0; i < starAmounts.length; i++) {
			HashMap<String, String> itemMap = new HashMap<String, String>();
			itemMap.put("starAmount", starAmounts[i]);
			itemMap.put("rmbAmount", rmbAmounts[i]);
			mPaymentItems.add(itemMap);
		}
	}

	@Override
	public int getCount() {
		return mPaymentItems.size();
	}

	public HashMap<String, String> getItemData(int position) {
		// ArrayList.get throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
		return mPaymentItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final ViewHolder holder;

		// A recycled row reuses its ViewHolder, so every field is rebound below.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.fx_recharge_item_layout, null);
			holder.rmbAmountText = (TextView) view.findViewById(R.id.rmb_amount_text);
			holder.checkedImage = (ImageViewCompat) view
					.findViewById(R.id.recharge_item_checked_image);
			holder.starAmountText = (TextView) view.findViewById(R.id.star_amount_text);
			holder.rechargeButton = (Button) view.findViewById(R.id.recharge_btn);
			holder.shakeText = (TextView) view.findViewById(R.id.shake);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.starAmountText.setText(mPaymentItems.get(position).get("starAmount"));
		String per = mPaymentItems.get(position).get("rmbAmount");

		// The last character is treated as a unit and dropped: "500元" parses to 500 and shows
		// 可抽奖5次 (500 / 100, integer division), and "350元" gives 3.
		if (per.length() > 1) {
			int per1 = NumberParser.parseInt(per.substring(0, per.length() - 1));
			// The shake link is shown for amounts of 300 or more and hidden for smaller amounts.
			if (per1 >= 300) {
				// Visibility is set on every branch because recycled rows may carry the previous
				// row's state.
				holder.shakeText.setVisibility(View.VISIBLE);
				holder.shakeText.setText(Html.fromHtml("<u>可抽奖" + per1 / 100 + "次</u>"));
				holder.shakeText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (shakeintro != null) {
							showPopup(holder.shakeText);
						} else {
							// With no cached intro, each click starts a new request until one
							// succeeds.
							com.zaltatro.fanxing.pro.imp.shake.ShakeConfigProtocol fxShakeGetConfigProtocol = new com.zaltatro.fanxing.pro.imp.shake.ShakeConfigProtocol(
									mContext);
							fxShakeGetConfigProtocol
									.requestConfig(new ResultCallback<FxShakeEntity>() {

										@Override
										public void onSuccess(FxShakeEntity t) {
											shakeintro = t.intro;
											showPopup(holder.shakeText);
										}

										@Override
										public void onFailure(int code, String msg) {
											ToastUtils.show(mContext, msg);
										}
									});
						}

					}
				});
			} else {
				holder.shakeText.setVisibility(View.GONE);
			}
		} else {
			holder.shakeText.setVisibility(View.GONE);
		}
		holder.rmbAmountText.setText(per);

		// The listener is replaced on every bind, so a recycled button reports its current
		// position.
		final int index = position;
		holder.rechargeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The selection is stored before the listener runs, so the listener can read it
				// through getSelectedPosition().
				setSelectedPosition(index);
				if (mRechargeClickListener != null) {
					mRechargeClickListener.onClick(index);
				}
			}
		});

		return view;
	}

	public int getSelectedPosition() {
		return mCurItemPos;
	}

	public void setSelectedPosition(int mCurItemPos) {
		this.mCurItemPos = mCurItemPos;
	}

	public void setClickListener(OnRechargeClickListener listener) {
		mRechargeClickListener = listener;
	}

	public interface OnRechargeClickListener {
		public void onClick(int pos);
	}

	// ======抽奖说明。。。。

	private void showPopup(View view) {

		// 窗口的宽高最好通过计算获得
		int screenWidth = NetworkUtils.getScreenSize(mContext)[0];
		int screenHeight = NetworkUtils.getScreenSize(mContext)[1];

		// 11为 日常字体大小
		int lineCount = shakeintro.length() * NetworkUtils.dip2px(mContext, 11);
		// The height is an estimate: the text length times 11 dp gives a width, times 11 dp again
		// divided by the screen width less 66 dp, plus 57 dp. At 1 px per dp, 100 characters on a
		// 720 px screen give 1100 * 11 / 654 = 18, plus 57 = 75 px.
		int popHeight = lineCount
				* NetworkUtils.dip2px(mContext, 11)
				/ (screenWidth - NetworkUtils.dip2px(mContext, 66))
				+ NetworkUtils.dip2px(mContext, 57);
		int[] position = new int[2];
		// Fills position with the link's x and y inside its window; only y is used.
		view.getLocationInWindow(position);

		int yoff = 0;

		// 显示的位置位于充值按钮之下的时候
		if (screenHeight - position[1] > popHeight) {
			// This layout is used when the space from the link's top to the screen bottom exceeds
			// the estimated height.
			shakePopView = LayoutInflater.from(mContext).inflate(
					R.layout.fx_recharge_shake_info, null);
		}
		// 防止位于窗口下方
		else {
			shakePopView = LayoutInflater.from(mContext).inflate(
					R.layout.fx_recharge_shake_up_info, null);
			// The popup is shifted up by its own estimated height plus the link's height, so it
			// sits above the link.
			yoff = popHeight + view.getHeight();
		}

		TextView content = (TextView) shakePopView
				.findViewById(R.id.rich_content);
		content.setText(shakeintro);

		// The final true makes the window focusable, so it takes key and touch focus while shown.
		mShakePopWin = new PopupWindow(shakePopView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mShakePopWin.setBackgroundDrawable(new ColorDrawable(0));
		mShakePopWin.setTouchable(true);
		// This drawable replaces the ColorDrawable set above; a non-null background is what lets a
		// PopupWindow close on outside touches.
		mShakePopWin.setBackgroundDrawable(new BitmapDrawable());
		mShakePopWin.setOutsideTouchable(true);
		mShakePopWin.setFocusable(true);
		mShakePopWin.showAsDropDown(view, 0, -yoff);

	}

}
