/*
 * Builds the views of a sign-in track from SignLineInfo entries, working like a list adapter
 * without extending one. Gift entries (type 1) get an inflated gift layout and open a popup when
 * clicked. All other entries become CenterFollowView day markers, and only a few fixed positions
 * get connecting lines. signedDays is the index of the last signed entry. Entries up to that index
 * show as signed, and the entry at it shows the dog marker. Each getView call creates a new view.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.entity.SignLineInfo;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.widgets.CenterFollowView;

import java.util.ArrayList;

public class SignLineAdapter implements View.OnClickListener {
	Context context;
	ArrayList<SignLineInfo> signLines = new ArrayList<SignLineInfo>();
	/**
	 * allSignDays - 1, so allSignDays 3 gives 2. It stays 0 when allSignDays is zero or less.
	 */
	int signedDays;
	int cachedLineOffset; // 缓存连线Padding值

	public SignLineAdapter(Context context, ArrayList<SignLineInfo> datas,
			int allSignDays) {
		this.context = context;
		this.signLines = datas;
		if (allSignDays > 0) {
			signedDays = allSignDays - 1;
		}
	}

	public int getSignedDays() {
		return signedDays;
	}

	public int getCount() {
		return signLines.size();
	}

	/**
	 * Builds a new view for every call instead of reusing convertView. If the entry is null, the
	 * passed convertView is returned unchanged.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		SignLineInfo info = signLines.get(position);
		if (info != null) {
			if (info.getType() == 1) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.game_item_sign_gift, null);
				ImageView signIv = (ImageView) convertView
						.findViewById(R.id.iv_sign_gift);
				ImageView dogIv = (ImageView) convertView
						.findViewById(R.id.iv_dog);
				// Example with signedDays 4: a gift at 4 shows the dog, a gift at 2 shows the
				// hover image, and a gift at 6 shows the normal image.
				if (signedDays == position) {
					dogIv.setVisibility(View.VISIBLE);
					signIv.setVisibility(View.INVISIBLE);

				} else {
					dogIv.setVisibility(View.INVISIBLE);
					signIv.setVisibility(View.VISIBLE);
					if (signedDays > position) {
						signIv.setImageResource(R.drawable.game_img_sign_gift_hover);
					} else {
						signIv.setImageResource(R.drawable.game_img_sign_gift_normal);
					}
				}
				// onClick reads the entry back from this tag to fill the popup.
				convertView.setTag(info);
				convertView.setOnClickListener(this);
			} else {
				convertView = new CenterFollowView(context);
				((CenterFollowView) convertView).setTextCenter("" + info.getDay());
				// Day markers up to and including signedDays are drawn selected, and the one at
				// signedDays also shows the dog.
				if (position <= signedDays) {
					((CenterFollowView) convertView).setCenterSelected(true);
				}
				if (position == signedDays) {
					((CenterFollowView) convertView).setDogVisiable(true);
				}
				setDecorationForPosition(convertView, position);
				((CenterFollowView) convertView).setTextFollow(signLines
						.get(position).getPrize());
			}
		}
		return convertView;
	}

	/**
	 * Only positions 5, 11, 12, 17, 18 and 24 get a follow line; every other position gets none.
	 * Positions 5, 17 and 18 take one of their offsets from getLineOffset.
	 */
	private void setDecorationForPosition(View convertView, int position) {
		if (position == 5) {
			((CenterFollowView) convertView).setFollowLine(1,
					getLineOffset(context), 0);
		} else if (position == 11) {
			((CenterFollowView) convertView).setFollowLine(6, 15, 20);
		} else if (position == 12) {
			((CenterFollowView) convertView).setFollowLine(4, 20, 20);
		} else if (position == 17) {
			((CenterFollowView) convertView).setFollowLine(8, 0,
					getLineOffset(context));
		} else if (position == 18) {
			((CenterFollowView) convertView).setFollowLine(1,
					getLineOffset(context), 0);
		} else if (position == 24) {
			((CenterFollowView) convertView).setFollowLine(6, 25, 10);
		}
	}

	@Override
	public void onClick(View v) {
		// Only gift views register this listener, and they carry a SignLineInfo tag, so the cast
		// matches them.
		if (v.getTag() != null) {
			SignLineInfo info = (SignLineInfo) v.getTag();
			GcStatisManager.sendStatistics(107, 89);
			// A state of 1 counts as signed, which hides the prize line in the popup.
			showSignPopup(info.getDesc(), info.getPrize(), v,
					info.getState() == 1);
		}
	}

	private void showSignPopup(String signDesc, String signPrize, View view,
			boolean isSigned) {
		PopupWindow popupWindow = new PopupWindow(context);
		popupWindow.setBackgroundDrawable(new ColorDrawable(context
				.getResources().getColor(R.color.transparent)));
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		View popContent = LayoutInflater.from(context).inflate(
				R.layout.game_item_sign_pop, null);
		if (signDesc != null) {
			((TextView) popContent.findViewById(R.id.tv_sign_desc))
					.setText(signDesc);
		} else {
			popContent.findViewById(R.id.tv_sign_desc).setVisibility(View.GONE);
		}
		// The prize line is shown only for an unsigned entry that has prize text.
		if (signPrize != null && !isSigned) {
			((TextView) popContent.findViewById(R.id.tv_sign_prize))
					.setText(signPrize);
		} else {
			popContent.findViewById(R.id.tv_sign_prize).setVisibility(View.GONE);
		}
		popupWindow.setContentView(popContent);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		// showAsDropDown puts the popup's top at the anchor's bottom. Shifting up by the anchor
		// height, the popup height and the padding places the popup above the anchor. Example:
		// anchor 100px, popup 60px, padding 10px gives -170, so the popup's bottom sits 10px above
		// the anchor's top.
		popupWindow.showAsDropDown(
				view,
				0,
				-(view.getMeasuredHeight() + measureHeight(popContent) + context
						.getResources().getDimensionPixelOffset(
								R.dimen.game_sign_pop_padding)));
	}

	/**
	 * Measures with UNSPECIFIED specs to get the content's natural height before it has been laid
	 * out in the popup.
	 */
	private int measureHeight(View view) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredHeight();
	}

	private int getLineOffset(Context context) {
		// Zero means not yet computed. Example: a line width of 6px and a follow offset of 10px
		// cache 3 + 10 = 13. A result of 0 would be recomputed on each call.
		if (cachedLineOffset == 0) {
			cachedLineOffset = (context
					.getResources()
					.getDimensionPixelOffset(
							R.dimen.game_sign_line_width) / 2)
					+ context.getResources()
							.getDimensionPixelOffset(
									R.dimen.game_sign_prize_common_follow);
		}
		return cachedLineOffset;
	}
}
