/*
 * Renders a list of MessageContent items in one of two row layouts: membership and star-card
 * notices (types 1 to 4), and every other type as an official notice. getView picks the layout
 * from getItemViewType, parses the item's msg string as JSON (unwrapping a nested "content" object
 * if present), then fills the row's text, icon, new-message flag and image. The view fields are
 * reassigned on every getView call, and helpers such as getTitleText, showRenewButton and
 * setDescAndLink act on whichever row was bound last, so they must only run inside getView after
 * those fields are set. Renew and VIP taps are forwarded to the RenewListener given by
 * setListener.
 */
package com.zaltatro.fanxing.information.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.base.FxPreferences;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.AndroidUtil;
import com.zaltatro.fanxing.util.UrlUtil;
import com.zaltatro.fanxing.util.ViewUtil;
import com.zaltatro.fanxing.livehall.activity.LiveHallWebActivity;
import com.zaltatro.fanxing.liveroom.gif.GifImageView;
import com.zaltatro.proto.show.Fplayer.MessageContent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class MessageAdapter extends BaseListAdapter<MessageContent> {
	private static final String TAG = MessageAdapter.class.getSimpleName();
	/**
	 * Null until setListener is called; onRenewClick and handleVipClick call it directly, so it
	 * must be set before any renew button can be tapped.
	 */
	private RenewListener listener = null;
	/**
	 * This and the view fields below hold the views of the row being bound right now, not per-row
	 * state.
	 */
	private ImageView iconView;// 图标
	private TextView titleView;// 标题
	private TextView descView;// 描述，不用的时候影藏
	private TextView msgView;// 消息内容
	private TextView timeView;// 消息发送时间
	private ImageView msgImageView;// 消息中附件图片
	private View msgImageLayout;
	private TextView gifTag;// gif图片标签
	private Context context;
	private ImageLoader imageLoader;
	private Button renewButton;// 过期或即将过期时显示续费
	private Drawable defaultImage;
	/**
	 * Read once in the constructor and not refreshed, so later changes to the saved preference
	 * only take effect in a new adapter.
	 */
	private long lastSavedMsgTime;// 上次保存的消息时间
	/**
	 * Starts false, so no row shows the new flag until setHasNewMsg(true) is called.
	 */
	private boolean hasNewMsg;// 是否有最新消息，用于显示最新消息标志

	/**
	 * Loaded and given bounds lazily in updateNewFlag, then shared by every row.
	 */
	private Drawable newMsgFlag;// 最新消息标志

	public MessageAdapter(Context context, ImageLoader imageLoader) {
		this.context = context;
		this.imageLoader = imageLoader;
		// With the default of 0, every message with a positive time counts as newer once hasNewMsg
		// is true.
		lastSavedMsgTime = FxPreferences.getInstance().getLong("LAST_SAVED_MSG_TIME", 0L);
		defaultImage = context.getResources().getDrawable(R.drawable.fx_message_default_img_212x212);
		hasNewMsg = false;
	}

	// vip, 运营
	@Override
	public int getItemViewType(int position) {
		// Types 1 to 4 map to layout 0; every other type, including 0, 5 to 8 and anything above
		// 8, maps to layout 1, e.g. type 6 gives 1.
		MessageContent message = getItem(position);
		int type = message.getType();
		if (type >= 1 && type <= 4) {
			return 0;
		} else if (type > 8) {// 运营消息
			return 1;
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns (0 and 1), so the list
		// recycles each layout only into rows of the same type.
		return 2;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MessageContent msg = getItem(position);
		int viewType = getItemViewType(position);
		final int dataType = getItem(position).getType();

		boolean isNewMsg = false;

		// Only JSONException is caught here; a malformed msg string clears the row's title, text
		// and time, so the recycled view does not show the previous item's data.
		try {
			// Strictly later than the saved time; a message with exactly that time is not marked
			// new.
			if (hasNewMsg && msg.getTime() > this.lastSavedMsgTime) {
				isNewMsg = true;
			}
			// A non-null convertView is reused as is, which relies on the recycler handing back a
			// view of the same type.
			if (convertView == null) {
				switch (viewType) {
				case 0:
					convertView = LayoutInflater.from(context).inflate(R.layout.fx_infotmation_vip_item, null);
					break;
				case 1:
					convertView = LayoutInflater.from(context).inflate(R.layout.fx_infotmation_official_item, null);
					break;
				}
			}

			if (viewType == 0) {// VIP消息模板
				iconView = (ImageView) ViewUtil.findView(convertView, R.id.msg_icon);
				titleView = (TextView) ViewUtil.findView(convertView, R.id.title_text);
				msgView = (TextView) ViewUtil.findView(convertView, R.id.msg_text);
				timeView = (TextView) ViewUtil.findView(convertView, R.id.time_text);
				renewButton = (Button) ViewUtil.findView(convertView, R.id.renew_btn);

				// Hidden on each bind because a recycled row may have shown it; getTitleText shows
				// it again for types 2 and 4.
				renewButton.setVisibility(View.GONE);
				// A malformed string throws here and jumps to the catch block, skipping the rest
				// of the bind.
				JSONObject msg2Json = new JSONObject(msg.getMsg());
				if(msg2Json.has("content")){
					msg2Json = msg2Json.getJSONObject("content");
				}
				// -1 when the payload has no vipLevel; handleVipClick ignores that value.
				final int vipLevel = msg2Json.optInt("vipLevel", -1);

				// Replaced on every bind so the captured dataType and vipLevel belong to this row:
				// type 4 renews, any other type selects the VIP level.
				renewButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dataType == 4) {
							onRenewClick();
						} else {
							handleVipClick(vipLevel);
						}
					}
				});
				// Must run after iconView and renewButton are assigned, since it changes the icon
				// and may show the renew button.
				String titleStr = getTitleText(dataType, msg2Json);

				updateNewFlag(isNewMsg, titleView);

				titleView.setText(titleStr);

				StringBuilder message = buildMessageText(dataType, msg2Json);

				// The built text contains font and b tags, which Html.fromHtml turns into styled
				// spans; it is empty when no template matched.
				CharSequence msg2Show = Html.fromHtml(message.toString());

				msgView.setText(msg2Show);

				timeView.setText(formatTime(msg.getTime()));

			} else if (viewType == 1) {// 官方消息模板
				iconView = (ImageView) ViewUtil.findView(convertView, R.id.msg_icon);
				titleView = (TextView) ViewUtil.findView(convertView, R.id.title_text);
				msgView = (TextView) ViewUtil.findView(convertView, R.id.msg_text);
				descView = (TextView) ViewUtil.findView(convertView, R.id.desc_text);
				timeView = (TextView) ViewUtil.findView(convertView, R.id.time_text);

				msgImageView = (ImageView) ViewUtil.findView(convertView, R.id.msg_img);
				msgImageLayout = ViewUtil.findView(convertView, R.id.msg_img_layout);
				gifTag = (TextView) ViewUtil.findView(convertView, R.id.msg_gif_tag);

				JSONObject msg2Json = new JSONObject(msg.getMsg());
				if(msg2Json.has("content")){
					msg2Json = msg2Json.getJSONObject("content");
				}

				// optString yields an empty string for missing keys, which the emptiness checks
				// below rely on.
				String imgUrl = msg2Json.optString("img");
				
			    String descStr = msg2Json.optString("desc");
				
				String titleStr = msg2Json.optString("title");

				String msgStr = msg2Json.optString("msg");
				
				final String urlStr = msg2Json.optString("url");
				
				iconView.setImageResource(R.drawable.fx_msg_office_icon);
				

				updateNewFlag(isNewMsg, titleView);

				titleView.setText(titleStr);
				msgView.setText(msgStr);
				timeView.setText(formatTime(msg.getTime()));
				// Relies on descView having been assigned above.
				setDescAndLink(descStr, urlStr);

				// Reset first so a recycled row does not keep a previous item's image or gif tag.
				msgImageLayout.setVisibility(View.GONE);
				gifTag.setVisibility(View.GONE);

				// 图片处理
				if (!TextUtils.isEmpty(imgUrl)
						&& (imgUrl.endsWith(".gif") || imgUrl.endsWith(".jpg") || imgUrl.endsWith(".png"))) {

					imgUrl = UrlUtil.fullImageUrl(imgUrl);
					// Final copy so the click listener can capture it.
					final String realImgUrl = imgUrl;
					LogUtil.debug(TAG, "position:" + position + "---realImgUrl--" + realImgUrl);
					msgImageLayout.setVisibility(View.VISIBLE);
					msgImageView.setOnClickListener(null);
					if (realImgUrl.endsWith(".gif")) {
						gifTag.setVisibility(View.VISIBLE);
						// Only gif images get a click listener; it is cleared above for every image
						// first.
						msgImageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showBigPicture(realImgUrl);
							}
						});
					}

					imageLoader.a(realImgUrl, msgImageView, defaultImage);

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			titleView.setText("");
			msgView.setText("");
			timeView.setText("");
		}

		return convertView;
	}

	/**
	 * Builds the VIP-row title from type and expire and, as side effects, sets the icon and may
	 * show the renew button. Example: type 2 with expire 1 gives "会员卡已过期" and a visible renew
	 * button; with expire missing (-1) the title is empty but the button is still shown. A
	 * vipLevel other than 1 or 2 leaves the icon unchanged.
	 */
	private String getTitleText(int dataType, JSONObject msg) {
		int vipLevel = msg.optInt("vipLevel", -1);
		int expire = msg.optInt("expire", -1);
		StringBuilder titleStr = new StringBuilder();
		switch (dataType) {
		case 1:
		case 2:
			if (vipLevel == 1) {
				iconView.setImageResource(R.drawable.fx_msg_common_vip);
			} else if (vipLevel == 2) {
				iconView.setImageResource(R.drawable.fx_msg_platina_vip);
			}
			if (dataType == 1) {
				titleStr.append("会员卡开通");
			} else {
				if (expire == 0) {
					titleStr.append("会员卡即将过期");
				} else if (expire == 1) {
					titleStr.append("会员卡已过期");
				}
				showRenewButton();
			}
			break;
		case 3:
		case 4:
			iconView.setImageResource(R.drawable.fx_msg_star_card);
			if (dataType == 3) {
				titleStr.append("星卡购买成功");
			} else {
				if (expire == 0) {
					titleStr.append("星卡即将过期");
				} else if (expire == 1) {
					titleStr.append("星卡已过期");
				}
				showRenewButton();
			}
			break;
		}
		return titleStr.toString();
	}

	private void showRenewButton() {
		// Guards the first bind, before any VIP row has assigned the field.
		if (renewButton != null) {
			renewButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Draws the flag to the right of the title with 10 px padding when new; otherwise clears all
	 * compound drawables so recycled rows lose an old flag. Bounds are set once because
	 * setCompoundDrawables uses the drawable's existing bounds.
	 */
	private void updateNewFlag(boolean isNew, TextView tv) {
		if (newMsgFlag == null) {
			newMsgFlag = context.getResources().getDrawable(R.drawable.fx_ic_new_msg_flag);
			newMsgFlag.setBounds(0, 0, newMsgFlag.getMinimumWidth(), newMsgFlag.getMinimumHeight());
		}
		if (isNew) {
			tv.setCompoundDrawables(null, null, newMsgFlag, null);
			tv.setCompoundDrawablePadding(10);
		} else {
			tv.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * Shows the description when non-empty and makes it open LiveHallWebActivity with the URL
	 * extra, which may itself be empty; otherwise hides it.
	 */
	private void setDescAndLink(String descStr, final String urlStr) {
		if (!TextUtils.isEmpty(descStr)) {
			descView.setVisibility(View.VISIBLE);
			descView.setText(descStr);
			descView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, LiveHallWebActivity.class);
					intent.putExtra("URL", urlStr);
					context.startActivity(intent);

				}
			});

		} else {
			descView.setVisibility(View.GONE);
		}
	}

	/**
	 * Affects only rows bound after the call.
	 */
	public void setHasNewMsg(boolean hasNewMsg) {
		this.hasNewMsg = hasNewMsg;
	}

	/**
	 * Picks a template by type and by whether the current user is the sender (userId) or the
	 * receiver (toUserId). For types 1 and 3, if the user matches neither, the text stays empty;
	 * for types 2 and 4, any expire other than 0 or 1 also gives empty text. Missing ids read as
	 * 0.
	 */
	private StringBuilder buildMessageText(int type, JSONObject msg2Json) {
		StringBuilder msgStr = new StringBuilder();

		long userId = msg2Json.optLong("userId");
		long toUserId = msg2Json.optLong("toUserId");
		// Read as a duration in seconds and used only in the gift templates.
		int time = msg2Json.optInt("time");
		String nickName = msg2Json.optString("nickName");
		String toNickName = msg2Json.optString("toNickName");

		String timeStr = formatDuration(time);

		long curUserId = GlobalUser.getFanxingId();

		if (type == 1 && curUserId == userId) {// 开通会员卡
			msgStr.append("亲爱的" + "<font style='font-weight:bold;' color = '#333333'><b>" + nickName + "</b></font>"
					+ "，您已成功开通VIP会员，现已可以享受尊贵特权啦！");
		} else if (type == 1 && curUserId == toUserId) {// 赠送会员卡
			msgStr.append("<font color = '#333333'><b>" + nickName + "</b></font>" + "向你赠送了" + timeStr
					+ "的VIP会员，你可以立刻享受到尊贵特权啦！");

		} else if (type == 2) {// 会员卡到期或即将到期

			int expire = msg2Json.optInt("expire");

			if (expire == 0) {// 即将到期

				msgStr.append("亲爱的" + "<font color = '#333333'><b>" + nickName + "</b></font>"
						+ "您的VIP会员即将到期，到期后您将不再享有VIP会员的各种特权，请注意续费。");
			} else if (expire == 1) {
				msgStr.append("亲爱的" + "<font color = '#333333'><b>" + nickName + "</b></font>"
						+ "您的VIP会员已经到期，您已不再享有VIP会员的各种特权，快去续费吧！");
			}
		} else if (type == 3 && curUserId == userId) {// 开通星卡
			msgStr.append("亲爱的" + "<font color = '#333333'><b>" + nickName + "</b></font>" + "，您已成功开通星卡服务，现已可以享受尊贵特权啦！");

		} else if (type == 3 && curUserId == toUserId) {// 赠送星卡
			msgStr.append("<font color = '#333333'><b>" + nickName + "</b></font>" + "向你赠送了" + timeStr + "的星卡，你可以立刻享受到尊贵特权啦！");
		} else if (type == 4) {// 星卡过期或即将到期
			int expire = msg2Json.optInt("expire");

			if (expire == 0) {// 即将到期

				msgStr.append("亲爱的" + "<font color = '#333333'><b>" + nickName + "</b></font>"
						+ "，您的星卡即将到期，到期后您将不再享有星卡的各种特权，请注意续费。");
			} else if (expire == 1) {
				msgStr.append("亲爱的" + "<font color = '#333333'><b>" + nickName + "</b></font>"
						+ "，您的星卡已经到期，您已不再享有星卡的各种特权，快去续费吧！");
			}
		}

		return msgStr;
	}

	/**
	 * Splits seconds into 30-day months and whole days, dropping leftover hours. Example: 3024000
	 * is 1 month (2592000) plus 432000, which is 5 days, giving "1个月5天"; anything under one day
	 * gives an empty string.
	 */
	private String formatDuration(long time) {
		StringBuilder timeStr = new StringBuilder();
		int month = (int) (time / (24 * 30 * 60 * 60));
		int day = (int) ((time - month * 24L * 30 * 60 * 60) / (24 * 60 * 60));
		if (month > 0) {
			timeStr.append(month + "个月");
		}
		if (day > 0) {
			timeStr.append(day + "天");
		}

		return timeStr.toString();

	}

	@SuppressLint("SimpleDateFormat")
	public String formatTime(long time) {

		Date date = new Date(time);

		String todySDF = "今天 HH:mm";
		String yesterDaySDF = "昨天 HH:mm";
		String theDayBeforeYesterDaySDF = "前天 HH:mm";
		String otherSDF = "y-M-d HH:mm";
		SimpleDateFormat sfd = null;

		Calendar dateCalendar = Calendar.getInstance();
		dateCalendar.setTime(date);

		if (dateCalendar.after(getDayStart(0))) {
			sfd = new SimpleDateFormat(todySDF);
		} else if (dateCalendar.after(getDayStart(-1))) {
			sfd = new SimpleDateFormat(yesterDaySDF);
		} else if (dateCalendar.after(getDayStart(-2))) {
			sfd = new SimpleDateFormat(theDayBeforeYesterDaySDF);
		} else {
			sfd = new SimpleDateFormat(otherSDF);
		}
		return sfd.format(date);
	}

	/**
	 * The boundary is midnight, with hour, minute, second and millisecond cleared; the day shift is
	 * applied after resetting them.
	 */
	private Calendar getDayStart(int intervalDays) {
		Calendar day = Calendar.getInstance();
		Date dateNow = new Date();
		day.setTime(dateNow);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		// Calendar.add rolls over month and year boundaries, so -1 on the first of a month gives
		// the last day of the previous month.
		day.add(Calendar.DATE, intervalDays);
		return day;
	}

	// 显示大图
	private void showBigPicture(String imgUrl) {
		LogUtil.debug(TAG, "showBigPic--imgUrl-" + imgUrl);
		Dialog dlg = new Dialog(context, R.style.fx_upload_photo_dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.fx_user_logo_preview_dialog, null);

		// Screen width minus 20 px is used for both sides, keeping the preview square.
		int width = AndroidUtil.getScreenWidth(context) - 20;
		GifImageView previewLogo = (GifImageView) view.findViewById(R.id.preview_logo);
		ViewGroup.LayoutParams params = previewLogo.getLayoutParams();
		params.height = width;
		params.width = width;
		previewLogo.setLayoutParams(params);
		if (imgUrl.endsWith(".gif")) {
			previewLogo.load(imgUrl, true);
		} else {
			imageLoader.a(imgUrl, previewLogo, defaultImage);
		}

		dlg.setContentView(view);
		dlg.setCancelable(true);
		dlg.show();

	}

	/**
	 * Reached only from the renew button of a type 4 row.
	 */
	private void onRenewClick() {
		listener.onRenew();
	}

	private void handleVipClick(int vipLevel) {
		// -1 marks a payload without vipLevel, so no callback is made.
		if (vipLevel != -1) {
			listener.onVipLevelSelected(vipLevel);
		}
	}

	public void setListener(RenewListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives renew-button taps: onRenew for star cards, onVipLevelSelected with the payload's
	 * level for other VIP rows.
	 */
	public static interface RenewListener {
		public void onRenew();

		public void onVipLevelSelected(int vipLevel);
	}

}
