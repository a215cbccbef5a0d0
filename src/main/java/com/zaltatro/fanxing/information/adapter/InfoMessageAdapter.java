/*
 * Binds the rows of a message list using two layouts: membership and star-card notices for types 1
 * to 4, and official messages for every other type. For each row, getView parses the item's msg
 * string as JSON, unwrapping a nested "content" object when there is one, and fills views it keeps
 * in shared fields. Helpers such as buildStatusText, showRenewButton and bindDescription work on
 * those fields, so they must run after the view lookups in the same getView call. Times become
 * relative day labels, and a "new" flag marks messages newer than a timestamp read from
 * preferences at construction.
 */
package com.zaltatro.fanxing.information.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.protocol.MessageContentModel;
import com.zaltatro.fanxing.livehall.activity.LiveHallWebActivity;
import com.zaltatro.fanxing.liveroom.gif.GifImageView;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.ViewUtil;
import com.zaltatro.fanxing.util.ImageLoadController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class InfoMessageAdapter extends ListDataAdapter<MessageContentModel> {
	private final static String TAG = InfoMessageAdapter.class.getSimpleName();
	private Context context;
	/**
	 * Loaded once by applyNewFlag and then reused for every row.
	 */
	private Drawable newFlagDrawable;

	// 消息条目的视图
	private ImageViewCompat iconView;
	/**
	 * These row views are looked up again on every getView call and overwritten here, so they only
	 * describe the row being bound during that call.
	 */
	private TextView titleView, timeView, contentView, descView;
	private ImageViewCompat imageView;
	private View imageLayout;
	private TextView gifTagView;
	private Button renewButton;
	private Drawable defaultImage;

	// 是否显示“新”标志
	private boolean showNewFlag;
	/**
	 * Read once in the constructor. A message with a later time counts as new, so changes to the
	 * saved value after construction are not seen.
	 */
	private long lastSavedTime;
	/**
	 * The click paths do not check this for null, so setListener must be called before a renew
	 * button can be clicked.
	 */
	private Listener listener = null;

	public InfoMessageAdapter(Context context) {
		this.context = context;
		lastSavedTime = PrefsManager.getInstance().getLong("LAST_SAVED_MSG_TIME", 0L);
		defaultImage = context.getResources().getDrawable(R.drawable.fx_message_default_img_212x212);
		showNewFlag = false;
	}

	@Override
	public int getItemViewType(int position) {
		int realType = getItem(position).getType();
		// Types 1 to 4 use the card layout. Any other type, including 0, negatives and 5 to 8,
		// gets the official layout, because both remaining branches return 1.
		if (realType >= 1 && realType <= 4) {
			return 0;
		} else if (realType > 8) {
			return 1;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MessageContentModel data = getItem(position);
		int viewType = getItemViewType(position);
		final int type = getItem(position).getType();
		// The flag needs both the switch from setShowNewFlag and a message time strictly later
		// than lastSavedTime.
		boolean hasNew = showNewFlag && data.getTime() > lastSavedTime;

		View itemView = convertView;
		// A layout is inflated only for a new row. A recycled convertView already has the layout
		// of its view type, because getViewTypeCount reports both types.
		if (convertView == null) {
			switch (viewType) {
			case 0:
				itemView = LayoutInflater.from(context).inflate(
						R.layout.fx_infotmation_vip_item, null);
				break;
			case 1:
				itemView = LayoutInflater.from(context).inflate(
						R.layout.fx_infotmation_official_item, null);
				break;
			default:
				break;
			}
		}
		if (viewType == 0) {
			try {
				iconView = (ImageViewCompat) ViewUtil
						.findView(itemView, R.id.msg_icon);
				titleView = (TextView) ViewUtil.findView(itemView,
						R.id.title_text);
				contentView = (TextView) ViewUtil.findView(itemView,
						R.id.msg_text);
				timeView = (TextView) ViewUtil.findView(itemView,
						R.id.time_text);
				renewButton = (Button) ViewUtil
						.findView(itemView, R.id.renew_btn);
				// The button is hidden first because buildStatusText shows it again for types 2
				// and 4. Otherwise a recycled row would keep the button from an earlier message.
				renewButton.setVisibility(View.GONE);

				JSONObject json = new JSONObject(data.getMsg());
				if (json.has("content")) {
					json = json.getJSONObject("content");
				}
				// -1 marks a missing level, and notifyLevelSelected ignores it.
				final int vipLevel = json.optInt("vipLevel", -1);

				renewButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Type 4 asks the listener to renew. Every other card type reports the
						// level parsed from this message.
						if (type == 4) {
							onRenewClick();
						} else {
							notifyLevelSelected(vipLevel);
						}

					}
				});
				// This must run after iconView and renewButton are found above, since it sets the
				// icon and may show the button.
				String title = buildStatusText(type, json);
				applyNewFlag(hasNew, titleView);
				titleView.setText(title);

				// Html.fromHtml renders the bold nickname markup. A type and user that match no
				// case give an empty text.
				String str = buildMessageHtml(type, json).toString();
				Spanned spanned = Html.fromHtml(str);
				contentView.setText(spanned);

				timeView.setText(formatTime(data.getTime()));

			} catch (JSONException e) {
				// On malformed JSON the texts are cleared, so a recycled row shows no other
				// message's content.
				e.printStackTrace();
				titleView.setText("");
				contentView.setText("");
				timeView.setText("");
				return itemView;
			}

		} else if (viewType == 1) {
			try {
				iconView = (ImageViewCompat) ViewUtil
						.findView(itemView, R.id.msg_icon);
				titleView = (TextView) ViewUtil.findView(itemView,
						R.id.title_text);
				contentView = (TextView) ViewUtil.findView(itemView,
						R.id.msg_text);
				descView = (TextView) ViewUtil.findView(itemView,
						R.id.desc_text);
				timeView = (TextView) ViewUtil.findView(itemView,
						R.id.time_text);

				imageView = (ImageViewCompat) ViewUtil
						.findView(itemView, R.id.msg_img);
				imageLayout = ViewUtil.findView(itemView,
						R.id.msg_img_layout);
				gifTagView = (TextView) ViewUtil.findView(itemView,
						R.id.msg_gif_tag);

				JSONObject json = new JSONObject(data.getMsg());
				if (json.has("content")) {
					json = json.getJSONObject("content");
				}

				String img = json.optString("img");
				String desc = json.optString("desc");
				final String title = json.optString("title");
				String msg = json.optString("msg");
				final String url = json.optString("url");

				iconView.setImageResource(R.drawable.fx_msg_office_icon);

				applyNewFlag(hasNew, titleView);
				titleView.setText(title);
				contentView.setText(msg);

				timeView.setText(formatTime(data.getTime()));
				bindDescription(desc, url);
				// The image area and gif tag are reset to hidden, so a recycled row shows them
				// only when this message has a usable image.
				imageLayout.setVisibility(View.GONE);
				gifTagView.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(img)) {
					// Only image strings ending in .gif, .jpg or .png are loaded. Any other
					// non-empty value leaves the image area hidden.
					if (img.endsWith(".gif")
							|| img.endsWith(".jpg")
							|| img.endsWith(".png")) {
						final String realImgUrl = ImageUrlUtil.getRealImgUrl(img);
						LogUtil.debug(TAG, "position:" + position
										+ "---realImgUrl--" + realImgUrl);
						imageLayout.setVisibility(View.VISIBLE);
						// Clears a click handler left by an earlier message on a recycled row.
						imageView.setOnClickListener(null);
						// Only gif images open the enlarged dialog. The check uses the URL
						// returned by ImageUrlUtil.getRealImgUrl, not the raw img value.
						if (realImgUrl.endsWith(".gif")) {
							gifTagView.setVisibility(View.VISIBLE);
							imageView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									showBigPicDialog(realImgUrl);
								}
							});
						}
						ImageLoadController.getInstance().loadImage(realImgUrl, imageView, defaultImage);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				titleView.setText("");
				contentView.setText("");
				timeView.setText("");
				return itemView;
			}
		}
		return itemView;
	}

	/**
	 * Sets the row icon and returns the title for card types 1 to 4, and shows the renew button
	 * for the expiry types 2 and 4. Other types return an empty string and touch no view.
	 */
	private String buildStatusText(int realType, JSONObject json) {
		int vipLevel = json.optInt("vipLevel", -1);
		int expire = json.optInt("expire", -1);

		StringBuilder statusTxt = new StringBuilder();
		switch (realType) {
		case 1:
		case 2:
			// 会员卡
			if (vipLevel == 1) {
				iconView.setImageResource(R.drawable.fx_msg_common_vip);
			} else if (vipLevel == 2) {
				iconView.setImageResource(R.drawable.fx_msg_platina_vip);
			}
			if (realType == 1) {
				statusTxt.append("会员卡开通");
			} else {
				// An expire value other than 0 or 1 gives an empty title, but the renew button is
				// still shown.
				if (expire == 0) {
					statusTxt.append("会员卡即将过期");
				} else if (expire == 1) {
					statusTxt.append("会员卡已过期");
				}
				showRenewButton();
			}

			break;
		case 3:
		case 4:
			// 星卡
			iconView.setImageResource(R.drawable.fx_msg_star_card);

			if (realType == 3) {
				statusTxt.append("星卡购买成功");
			} else {
				if (expire == 0) {
					statusTxt.append("星卡即将过期");
				} else if (expire == 1) {
					statusTxt.append("星卡已过期");
				}
				showRenewButton();
			}

			break;

		default:
			break;
		}
		return statusTxt.toString();
	}

	private void showRenewButton() {
		if (renewButton != null) {
			renewButton.setVisibility(View.VISIBLE);
		}
	}

	private void applyNewFlag(boolean hasNew, TextView txtView) {
		if (newFlagDrawable == null) {
			newFlagDrawable = context.getResources().getDrawable(
					R.drawable.fx_ic_new_msg_flag);
			// setCompoundDrawables draws using the drawable's bounds, so they are set to its
			// minimum size here, once.
			newFlagDrawable.setBounds(0, 0, newFlagDrawable.getMinimumWidth(),
					newFlagDrawable.getMinimumHeight());
		}
		if (hasNew) {
			txtView.setCompoundDrawables(null, null, newFlagDrawable, null);
			txtView.setCompoundDrawablePadding(10);
		} else {
			// Clearing the drawable removes a flag left on a recycled row.
			txtView.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * An empty desc hides the text. Otherwise clicking the text opens LiveHallWebActivity with the
	 * message's url in the "URL" extra, which optString leaves as the empty string when the key is
	 * missing.
	 */
	private void bindDescription(String desc, final String url) {
		if (TextUtils.isEmpty(desc)) {
			descView.setVisibility(View.GONE);
		} else {
			descView.setVisibility(View.VISIBLE);
			descView.setText(desc);

			descView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, LiveHallWebActivity.class);
					intent.putExtra("URL", url);
					context.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Takes effect the next time each row goes through getView.
	 */
	public void setShowNewFlag(boolean showNewFlag) {
		this.showNewFlag = showNewFlag;
	}

	/**
	 * Chooses one sentence by type and by whether the current user is the sender (userId) or the
	 * receiver (toUserId). Missing ids read as 0. The sender check comes first, so a user who
	 * matches both gets the self-purchase text.
	 */
	private StringBuilder buildMessageHtml(int realType, JSONObject json) {
		StringBuilder msgHTML = new StringBuilder();
		long userId = json.optLong("userId");
		long toUserId = json.optLong("toUserId");
		int time = json.optInt("time");

		String nickName = json.optString("nickName");
		String toNickName = json.optString("toNickName");
		String timeTxt = formatDuration(time);

		long myFanxingId = GlobalUser.getFanxingId();

		if (realType == 1 && myFanxingId == userId) {
			// 会员自开通
			msgHTML.append("亲爱的" + "<font "
					+ "style='font-weight:bold;' color = '#333333'><b>"
					+ nickName + "</b></font>" + "，您已成功开通VIP会员，"
					+ "现已可以享受尊贵特权啦！");

		} else if (realType == 1 && myFanxingId == toUserId) {
			// 别人赠送
			msgHTML.append("<font color = '#333333'><b>" + nickName
					+ "</b></font>向你赠送了" + timeTxt + "的VIP会员，"
					+ "你可以立刻享受到尊贵特权啦！");

		} else if (realType == 2) {
			// 会员到期提醒
			int expire = json.optInt("expire");
			// An expire value other than 0 or 1 adds nothing, so the content stays empty.
			if (expire == 0) {
				// 会员即将到期
				msgHTML.append("亲爱的" + "<font "
						+ "color = '#333333'><b>" + nickName
						+ "</b></font>" + "您的VIP会员即将到期，到期后您将不"
						+ "再享有VIP会员的各种特权，请注意续费。");

			} else if (expire == 1) {
				// 会员已到期
				msgHTML.append("亲爱的" + "<font "
						+ "color = '#333333'><b>" + nickName
						+ "</b></font>" + "您的VIP会员已经到期，"
						+ "您已不再享有VIP会员的各种特权，快去续费吧！");

			}

		} else if (realType == 3 && myFanxingId == userId) {
			// 星卡开通成功
			msgHTML.append("亲爱的" + "<font "
					+ "color = '#333333'><b>" + nickName
					+ "</b></font>，您已成功开通星卡服务，"
					+ "现已可以享受尊贵特权啦！");

		} else if (realType == 3 && myFanxingId == toUserId) {
			// 别人赠送
			msgHTML.append("<font color = '#333333'><b>" + nickName
					+ "</b></font>向你赠送了" + timeTxt + "的星卡，"
					+ "你可以立刻享受到尊贵特权啦！");

		} else if (realType == 4) {
			// 星卡到期提醒
			int expire = json.optInt("expire");
			if (expire == 0) {
				// 星卡即将到期
				msgHTML.append("亲爱的" + "<font "
						+ "color = '#333333'><b>" + nickName
						+ "</b></font>" + "，您的星卡即将到期，到期后您将不"
						+ "再享有星卡的各种特权，请注意续费。");

			} else if (expire == 1) {
				// 到期
				msgHTML.append("亲爱的" + "<font "
						+ "color = '#333333'><b>" + nickName
						+ "</b></font>" + "，您的星卡已经到期，您已不再"
						+ "享有星卡的各种特权，快去续费吧！");
			}

		}

		return msgHTML;
	}

	/**
	 * Treats duration as seconds, with a month counted as 30 days. For example, 3024000 gives 1
	 * month with 432000 left over, which is 5 days, so the result is "1个月5天". Anything under one
	 * day gives an empty string.
	 */
	private String formatDuration(long duration) {
		String formatTxt = "";
		StringBuilder sb = new StringBuilder();
		int month = (int) (duration / (30 * 86400));
		duration -= month * 30L * 86400;
		int day = (int) (duration / 86400);
		if (month > 0) {
			sb.append(month + "个月");
		}
		if (day > 0) {
			sb.append(day + "天");
		}
		formatTxt = sb.toString();
		return formatTxt;
	}

	@SuppressLint("SimpleDateFormat")
	public String formatTime(long time) {
		SimpleDateFormat sdf = null;
		Date date = new Date(time);
		Calendar sendTime = Calendar.getInstance();
		sendTime.setTime(date);
		// after() is strict, so a message at exactly 00:00:00.000 today falls into the yesterday
		// bucket.
		if (sendTime.after(getDayCalendar(0))) {
			// 今天
			sdf = new SimpleDateFormat("今天 HH:mm");
		} else if (sendTime.after(getDayCalendar(-1))) {
			// 昨天
			sdf = new SimpleDateFormat("昨天 HH:mm");

		} else if (sendTime.after(getDayCalendar(-2))) {
			// 前天
			sdf = new SimpleDateFormat("前天 HH:mm");

		} else {

			sdf = new SimpleDateFormat("y-M-d HH:mm");

		}

		return sdf.format(date);
	}

	/**
	 * Returns the current time with the time of day set to 0, shifted by offsetDay days. For
	 * example, -1 gives yesterday at 00:00.
	 */
	private Calendar getDayCalendar(int offsetDay) {
		Calendar calendar = Calendar.getInstance();

		calendar.setTime(new Date());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		calendar.add(Calendar.DATE, offsetDay);
		return calendar;
	}

	/**
	 * Shows the image in a cancelable dialog, sized as a square 20 px narrower than the screen
	 * width.
	 */
	private void showBigPicDialog(final String imgUrl) {
		LogUtil.debug(TAG, "showBigPic--imgUrl-" + imgUrl);
		final Dialog dialog = new Dialog(context, R.style.fx_upload_photo_dialog);
		View addBgContentView = LayoutInflater.from(context).inflate(
				R.layout.fx_user_logo_preview_dialog, null);

		int width = DensityUtil.getScreenWidth(context) - 20;

		GifImageView photoView = (GifImageView) addBgContentView
				.findViewById(R.id.preview_logo);
		ViewGroup.LayoutParams laParams = photoView.getLayoutParams();
		laParams.height = width;
		laParams.width = width;
		photoView.setLayoutParams(laParams);

		// Gif URLs go to GifImageView.load. Any other URL goes through ImageLoadController with
		// the default placeholder.
		if (imgUrl.endsWith(".gif")) {
			photoView.load(imgUrl, true);

		} else {
			ImageLoadController.getInstance().loadImage(imgUrl, photoView, defaultImage);
		}
		dialog.setContentView(addBgContentView);
		dialog.setCancelable(true);
		dialog.show();
	}

	private void onRenewClick() {
		listener.onRenew();
	}

	/**
	 * Called for card types 1 to 3. A missing level (-1) produces no callback.
	 */
	private void notifyLevelSelected(int vipLevel) {
		if (vipLevel != -1) {
			listener.onLevelSelected(vipLevel);
		}
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * onRenew is fired from type 4 rows. onLevelSelected is fired from the other card rows with
	 * the vipLevel parsed from the message.
	 */
	public static interface Listener {
		void onRenew();

		void onLevelSelected(int vipLevel);
	}
}
