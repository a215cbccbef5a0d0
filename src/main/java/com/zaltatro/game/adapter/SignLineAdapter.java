/*
 * Builds the day views of a sign-in line, one per SignLineInfo. It has the shape of
 * getCount/getView but is not an Android adapter, and it only implements OnClickListener. Gift
 * days inflate a gift layout. The other days become a CenterFollowView that shows the day number
 * and the prize text. currentSignDay decides which days look signed, which one shows the marker,
 * and which look upcoming. Tapping a gift day sends a statistic and shows a popup above it with
 * the description and, if the day is not yet signed, the prize.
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
	ArrayList<SignLineInfo> signInfos = new ArrayList<SignLineInfo>();

	/**
	 * Zero-based index of the latest signed day, so allSignDays 5 gives 4. A value of 0 or less
	 * leaves it at 0, so position 0 is then treated as the current day.
	 */
	int currentSignDay;
	/**
	 * 0 means not yet computed; see getLineWidth.
	 */
	private int cachedLineWidth;
	public SignLineAdapter(Context context, ArrayList<SignLineInfo> datas,
			int allSignDays) {
		this.context = context;
		this.signInfos = datas;

		if (allSignDays > 0) {
			currentSignDay = allSignDays-1 ;
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Only gift views get a tag and this listener, so a non-null tag here is a SignLineInfo.
		if (v.getTag() != null) {
			SignLineInfo info = (SignLineInfo) v.getTag();
			GcStatisManager.sendStatistics(107, 89);
			showSignPopup(info.getSignDesc(), info.getSignPrize(), v,
					info.getSignFlag() == 1
							? true : false);
		}
	}

	/**
	 * @return the currentSignDay
	 */
	public int getCurrentSignDay() {
		return currentSignDay;
	}

	public int getCount() {

		return signInfos.size();
	}

	/**
	 * The convertView argument is never reused: a new view is built on every call.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		SignLineInfo info = signInfos.get(position);
		if (info != null) {
			if (info.getIsGift() == 1) {
				 convertView = LayoutInflater.from(context).inflate(
							R.layout.game_item_sign_gift, null);
				ImageView signIv = (ImageView) convertView
						.findViewById(R.id.iv_sign_gift);
				ImageView dogIv = (ImageView) convertView
						.findViewById(R.id.iv_dog);
				// The current day shows dogIv and hides the gift image. Earlier days show the
				// hover gift drawable, and later days show the normal one.
				if (currentSignDay == position) {
					dogIv.setVisibility(View.VISIBLE);
					signIv.setVisibility(View.INVISIBLE);

				} else {
					dogIv.setVisibility(View.INVISIBLE);
					signIv.setVisibility(View.VISIBLE);
					if (currentSignDay > position) {
						// 签过的日子
						signIv.setImageResource(R.drawable.game_img_sign_gift_hover);
					} else {
						// 未来的日子
						signIv.setImageResource(R.drawable.game_img_sign_gift_normal);
					}

				}
				convertView.setTag(info);
				convertView.setOnClickListener(this);

			} else {
				convertView = new CenterFollowView(context);
				((CenterFollowView) convertView).setTextCenter("" + info.getDay());
				// With currentSignDay 3, positions 0 to 3 are selected, and only position 3 shows
				// the marker.
				if (position <= currentSignDay) {
					((CenterFollowView) convertView).setCenterSelected(true);
				}
				if (position == currentSignDay) {
					((CenterFollowView) convertView).setDogVisiable(true);
				}
				//对第6、12、13、18、19、25天的左右奖品的位置做特殊处理
				placeDecorations(convertView, position);
				((CenterFollowView) convertView).setTextFollow(signInfos
						.get(position).getSignPrize());

			}
		}
		return convertView;

	}

	/**
	 * Only positions 5, 11, 12, 17, 18 and 24 get a direction. Some use the computed line width as
	 * one offset, others fixed values, and all other positions keep CenterFollowView's default.
	 */
	private void placeDecorations(View convertView, int position) {
		if (position == 5) {
			((CenterFollowView)convertView).setDirection(1,
					getLineWidth(context), 0);
		} else if (position == 11) {
			((CenterFollowView)convertView).setDirection(6,
					15, 20);
		} else if (position == 12) {
			((CenterFollowView)convertView).setDirection(4,
					20, 20);
		} else if (position == 17) {
			((CenterFollowView)convertView).setDirection(8,
					0, getLineWidth(context));
		} else if (position == 18) {
			((CenterFollowView)convertView).setDirection(1,
					getLineWidth(context), 0);
		} else if (position == 24) {
			((CenterFollowView)convertView).setDirection(6,
					25, 10);
		}
	}
	
	/**
	 * Computed once as half the line-width dimension plus the follow dimension, in pixels: 40 and
	 * 12 give 32. A result of 0 would be recomputed on every call.
	 */
	private int getLineWidth(Context context) {
		if (cachedLineWidth == 0) {
			cachedLineWidth = context.getResources().getDimensionPixelOffset(R.dimen.game_sign_line_width)/2 +
					context.getResources().getDimensionPixelOffset(R.dimen.game_sign_prize_common_follow);
			
		}
		return cachedLineWidth;
	}


	private void showSignPopup(String signDesc, String signPrize, View view,
			boolean isSigned) {
		// A new popup is built on every tap. It is given a transparent background drawable, which
		// older platform versions need before outside touches dismiss a PopupWindow.
		PopupWindow popupWindow = new PopupWindow(context);
		popupWindow.setBackgroundDrawable(new ColorDrawable(context
				.getResources().getColor(R.color.transparent)));
		// 设置popWindow的大小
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
		// The prize line is hidden when there is no prize or the day is already signed.
		if (signPrize == null || isSigned) {
			popContent.findViewById(R.id.tv_sign_prize).setVisibility(View.GONE);
		} else {
			((TextView) popContent.findViewById(R.id.tv_sign_prize))
					.setText(signPrize);
		}
		popupWindow.setContentView(popContent);

		// 设置点击窗口外边窗口消失
		popupWindow.setOutsideTouchable(true);
		// 設置窗口是否可点击
		popupWindow.setTouchable(true);
		// The negative y offset lifts the popup from below the anchor to above it. With an anchor
		// height of 60, a popup height of 100 and padding of 8, yoff is -168, which leaves 8px
		// between the popup and the anchor's top.
		popupWindow.showAsDropDown(view, 0, -(view.getMeasuredHeight()
				+ measureHeight(popContent) + context.getResources()
				.getDimensionPixelOffset(R.dimen.game_sign_pop_padding)));
	}

	/**
	 * The popup content is not laid out yet, so it is measured with UNSPECIFIED specs to get its
	 * natural height.
	 */
	private int measureHeight(View view) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		int height = view.getMeasuredHeight();
		return height;
	}

}
