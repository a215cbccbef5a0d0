/*
 * Renders notification messages in two row layouts: membership and star-card notices (types 1 to
 * 4), and every other type, which can show a title, text, an optional description link and an
 * optional image. getView parses each message's JSON body, using a nested "content" object when
 * one is present. It then fills the row through buildTitle, buildContent, bindDescription and
 * setNewMsgFlag. The view fields are shared references that each getView call looks up again, so
 * the helpers always act on the row being bound. Renew taps are passed to the
 * MessageActionListener given to setListener.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.ViewFinder;
import com.zaltatro.fanxing.information.protocol.MessageContentModel;
import com.zaltatro.fanxing.livehall.activity.LiveHallWebActivity;
import com.zaltatro.fanxing.liveroom.gif.GifImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class MessageAdapter extends ListDataAdapter<MessageContentModel> {

	private static final String TAG = MessageAdapter.class.getSimpleName();

	/**
	 * These views are not kept per row. getView finds them again in the current convertView on
	 * each call, and the helpers read them, so they must be looked up before buildTitle or
	 * showRenewButton runs.
	 */
	private ImageView msgIcon;

	private TextView titleText, msgText, timeText, descText;

	private Drawable newMsgFlag;

	private Button renewBtn;

	private ImageLoader imageLoader;
	private Drawable defaultImg;

	private MessageActionListener listener = null;

	private Context context;

	// 存储 的最新消息的时间
	private long lastSavedMsgTime;
	/**
	 * Stays false until setHasNewMsg(true) is called, so until then no row shows the new-message
	 * flag.
	 */
	private boolean hasNewMsg;
	private ImageView msgImg;

	private View msgImgLayout;

	private TextView msgGifTag;
	public MessageAdapter(Context context, ImageLoader imageLoader) {
		super();
		this.context = context;
		this.imageLoader = imageLoader;
		// 获取上次保存的最后获取消息的时间
		this.lastSavedMsgTime = PrefsManager.getInstance().getLong("LAST_SAVED_MSG_TIME", 0l);

		// Placeholder passed to the image loader for both list thumbnails and the preview dialog.
		defaultImg = context.getResources().getDrawable(
				R.drawable.fx_message_default_img_212x212);

		this.hasNewMsg = false;
	}

	@Override
	public int getItemViewType(int position) {
		// vip类型
		int itemType = getItem(position).getType();
		// Types 1 to 4 use the membership layout (view type 0). Every other type maps to 1, for
		// example 5, 0 or 12.
		if (itemType >= 1 && itemType <= 4) {
			return 0;
		} else if (itemType > 8) {
			return 1;
		}

		return 1;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values that getItemViewType returns, so ListView hands
		// back only a recycled view of the same layout.
		return 2;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageContentModel msg = getItem(position);

		int viewType = getItemViewType(position);
		final int dataType = getItem(position).getType();
		boolean isNewMsg = false;
		try {
			// A message counts as new only when it is newer than the stored timestamp. For
			// example, a stored 1000 with a message time of 1500 gives the flag, while a message
			// time of 1000 does not.
			if (hasNewMsg && msg.getTime() > lastSavedMsgTime) {
				isNewMsg = true;
			} else {
				isNewMsg = false;
			}
			// Recycled views come only from rows of the same view type, so the IDs looked up below
			// exist in convertView.
			if (convertView == null) {
				switch (viewType) {
					case 0:
						convertView = LayoutInflater.from(context).inflate(
								R.layout.fx_infotmation_vip_item, null);
						break;
					case 1:
						convertView = LayoutInflater.from(context).inflate(
								R.layout.fx_infotmation_official_item, null);
						break;
					default:
						break;
				}
			}
			if (viewType == 0) {
				msgIcon = ViewFinder.find(convertView, R.id.msg_icon);
				titleText = ViewFinder.find(convertView, R.id.title_text);
				msgText = ViewFinder.find(convertView, R.id.msg_text);
				timeText = ViewFinder.find(convertView, R.id.time_text);
				renewBtn = ViewFinder.find(convertView, R.id.renew_btn);
				// Hidden first because a recycled row may still show it from an earlier expiry
				// notice. buildTitle shows it again for types 2 and 4.
				renewBtn.setVisibility(View.GONE);
				JSONObject msg2Json;
				// msg.getMsg() must be a JSON object string. A parse failure jumps to the catch
				// block, which blanks the text views.
				msg2Json = new JSONObject(msg.getMsg());
				if (msg2Json.has("content")) {
					msg2Json = msg2Json.getJSONObject("content");
				}
				// -1 marks a missing level, and onVipRenewClick then makes no listener call.
				final int vipLevel = msg2Json.optInt("vipLevel", -1);
				renewBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// vip续费
						if (dataType == 4) {
							// 跳转 星卡续费
							onStarRenewClick();

						} else {
							// 跳转 vip续费
							onVipRenewClick(vipLevel);
						}
					}
				});
				// buildTitle also sets the icon and may show the renew button, so it must run
				// after those views are looked up above.
				String titleStr = buildTitle(dataType, msg2Json);

				setNewMsgFlag(isNewMsg, titleText);
				titleText.setText(titleStr);
				StringBuilder content = buildContent(dataType, msg2Json);
				// The content carries font and b tags, which Html.fromHtml renders as styled text.
				// buildContent escapes nicknames so they cannot add tags.
				CharSequence msg2Show = Html.fromHtml(content.toString());
				msgText.setText(msg2Show);

				timeText.setText(formatTime(msg.getTime()));
				return convertView;
			} else if (viewType == 1) {
				msgIcon = ViewFinder.find(convertView, R.id.msg_icon);
				titleText = ViewFinder.find(convertView, R.id.title_text);
				msgText = ViewFinder.find(convertView, R.id.msg_text);
				descText = ViewFinder.find(convertView, R.id.desc_text);
				timeText = ViewFinder.find(convertView, R.id.time_text);

				msgImg = ViewFinder.find(convertView, R.id.msg_img);
				msgImgLayout = ViewFinder.find(convertView, R.id.msg_img_layout);
				msgGifTag = ViewFinder.find(convertView, R.id.msg_gif_tag);
				JSONObject msg2Json = new JSONObject(msg.getMsg());
				if (msg2Json.has("content")) {
					msg2Json = msg2Json.getJSONObject("content");
				}
				String imgUrl = msg2Json.optString("img");

				final String descStr = msg2Json.optString("desc");

				String titleStr = msg2Json.optString("title");

				String msgStr = msg2Json.optString("msg");

				final String urlStr = msg2Json.optString("url");

				msgIcon.setImageResource(R.drawable.fx_msg_office_icon);
				setNewMsgFlag(isNewMsg, titleText);
				titleText.setText(titleStr);
				msgText.setText(msgStr);
				timeText.setText(formatTime(msg.getTime()));
				bindDescription(descStr, urlStr);


				// Reset on every bind, so a recycled row does not keep the image area or GIF tag
				// from an earlier message.
				msgImgLayout.setVisibility(View.GONE);
				msgGifTag.setVisibility(View.GONE);
				 
				// Only URLs ending in .gif, .jpg or .png show the image area. A URL ending in
				// .webp, or one with a query string after the extension, leaves it hidden.
				if (!TextUtils.isEmpty(imgUrl) && (imgUrl.endsWith(".gif") || imgUrl.endsWith(".jpg") || imgUrl.endsWith(".png"))) {
					imgUrl = ImageUrlUtils.toRealUrl(imgUrl);
					final String realImgUrl = imgUrl;
					LogUtil.debug(TAG, "position:" + position + "---realImgUrl--" + realImgUrl);
					
					msgImgLayout.setVisibility(View.VISIBLE); 
					// Cleared so that only GIF rows open the preview on tap. Otherwise a recycled
					// view would keep the listener of an earlier GIF.
					msgImg.setOnClickListener(null);
					if (realImgUrl.endsWith(".gif")) {
						msgGifTag.setVisibility(View.VISIBLE);

						msgImg.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showBigPic(realImgUrl);
							}
						});
					}
					
					imageLoader.a(realImgUrl, msgImg,defaultImg);

				}
				return convertView;
			}

		} catch (JSONException e) {
			// The text views blanked here are the ones looked up earlier in this same call,
			// because both branches do their lookups before parsing.
			e.printStackTrace();
			titleText.setText("");
			msgText.setText("");
			timeText.setText("");
		}

		return convertView;
	}

	/**
	 * 根据消息内容拼接消息标题
	 * 
	 * @param dataType
	 *            消息类型
	 * @param msg2Json
	 *            消息内容
	 * @return
	 */
	private String buildTitle(int dataType, JSONObject msg2Json) {
		// Missing keys give -1, which matches no case below: the icon is left as it was, and a
		// type 2 or 4 title stays empty.
		int vipLevel = msg2Json.optInt("vipLevel", -1);
		int expire = msg2Json.optInt("expire", -1);
		StringBuilder titleStr = new StringBuilder();
		switch (dataType) {
		// 1, 开通vip消息
			case 1:
				// 2，vip到期通知,到期提醒
			case 2:
				// 设置 vip的图标显示
				if (vipLevel == 1) {
					msgIcon.setImageResource(R.drawable.fx_msg_common_vip);
				} else if (vipLevel == 2) {
					msgIcon.setImageResource(R.drawable.fx_msg_platina_vip);
				}

				if (dataType == 1) {
					titleStr.append("会员卡开通");
				} else {
					if (expire == 0) {
						titleStr.append("会员卡即将过期");
					} else if (expire == 1) {
						titleStr.append("会员卡已过期");
					}

					// Shown for every type 2 message, whether expire is 0, 1 or missing.
					showRenewButton();
				}

				break;
			// 3,星卡购买成功
			case 3:
				// 4,星卡到期通知,到期提醒
			case 4:
				// 设置 星卡的图标显示
				msgIcon.setImageResource(R.drawable.fx_msg_star_card);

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
			// Other types return an empty title. getView calls this only for types 1 to 4.
			default:
				break;
		}
		return titleStr.toString();
	}

	/**
	 * 显示续费按钮
	 */
	private void showRenewButton() {
		// The null check covers a call made before any type 0 row has been bound.
		if (null != renewBtn) {
			renewBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示消息列表 最新消息小图标
	 * 
	 * @param isNew
	 * @param tv
	 */
	private void setNewMsgFlag(boolean isNew, TextView tv) {
		// Loaded once and shared by all rows. setCompoundDrawables draws nothing unless the
		// drawable has bounds, hence setBounds.
		if (newMsgFlag == null) {
			newMsgFlag = context.getResources().getDrawable(R.drawable.fx_ic_new_msg_flag);
			// 这一步必须要做,否则不会显示.
			newMsgFlag.setBounds(0, 0, newMsgFlag.getMinimumWidth(), newMsgFlag.getMinimumHeight());
		}
		if (isNew) {
			tv.setCompoundDrawables(null, null, newMsgFlag, null);
			// The padding sets the gap between the title text and the flag.
			tv.setCompoundDrawablePadding(10);
		} else {
			// Cleared explicitly because a recycled row may still show the flag.
			tv.setCompoundDrawables(null, null, null, null);
		}
	}

	private void bindDescription(String descStr, final String urlStr) {
		// An empty or missing desc hides the view. When it is shown, a tap opens
		// LiveHallWebActivity with the url under the extra key "URL", even if url is empty.
		if (!TextUtils.isEmpty(descStr)) {
			descText.setVisibility(View.VISIBLE);
			descText.setText(descStr);
			// 给description设置点击事件
			descText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, LiveHallWebActivity.class);
					intent.putExtra("URL", urlStr);
					context.startActivity(intent);
				}
			});
		} else {
			descText.setVisibility(View.GONE);
		}
	}

	/**
	 * 顶部显示last的值，如果有新会话小于等于last时间的，认为没有新会话
	 * @param hasNewSysMsg
	 */
	public void setHasNewMsg(boolean hasNewSysMsg) {
		hasNewMsg = hasNewSysMsg;
	}

	/**
	 * 根据消息内容拼接内容显示
	 * 
	 * @param type
	 *            Star Card Expire: 星卡即将过期 Star Card Expired: 星卡过期 Star Card Buy:星卡购买
	 *            VIP Expire: VIP即将过期 VIP Expired: VIP过期 VIP Buy:VIP开通
	 * @param msg2Json
	 * @return
	 */
	private StringBuilder buildContent(int type, JSONObject msg2Json) {
		StringBuilder msgStr = new StringBuilder();
		long userId, toUserId;
		int time, expire;
		String nickName, toNickName;
		// optLong and optInt return 0 for missing keys, so a missing userId or toUserId reads as
		// 0.
		userId = msg2Json.optLong("userId");
		toUserId = msg2Json.optLong("toUserId");
		time = msg2Json.optInt("time");
		// 昵称会拼进 HTML，需转义
		nickName = TextUtils.htmlEncode(msg2Json.optString("nickName"));
		toNickName = TextUtils.htmlEncode(msg2Json.optString("toNickName"));

		String timeStr = formatDuration(time);
		long curUserId = GlobalUser.getFanxingId();
		// For types 1 and 3 the text depends on the current user. The buyer (userId) gets a
		// purchase text, and the recipient (toUserId) gets a gift text naming nickName and the
		// duration. Anyone else gets an empty string.
		if (type == 1 && curUserId == userId) {
			msgStr.append("亲爱的<font style='font-weight:bold;' color = '#333333'><b>" + nickName
					+ "</b></font>，您已成功开通VIP会员，现已可以享受尊贵特权啦！");
		} else if (type == 1 && curUserId == toUserId) {

			msgStr.append("<font color = '#333333'><b>" + nickName + "</b></font>向你赠送了" + timeStr
					+ "的VIP会员，你可以立刻享受到尊贵特权啦！");
		} else if (type == 2) {
			// Here a missing expire reads as 0, so the text says the membership is about to
			// expire. In buildTitle the -1 default leaves the title empty instead.
			expire = msg2Json.optInt("expire");
			if (expire == 0) {
				msgStr.append("亲爱的<font color = '#333333'><b>" + nickName
						+ "</b></font>您的VIP会员即将到期，到期后您将不再享有VIP会员的各种特权，请注意续费。");
			} else if (expire == 1) {
				msgStr.append("亲爱的<font color = '#333333'><b>" + nickName
						+ "</b></font>您的VIP会员已经到期，您已不再享有VIP会员的各种特权，快去续费吧！");
			}
		} else if (type == 3 && curUserId == userId) {
			msgStr.append("亲爱的<font color = '#333333'><b>" + nickName
					+ "</b></font>，您已成功开通星卡服务，现已可以享受尊贵特权啦！");
		} else if (type == 3 && curUserId == toUserId) {
			msgStr.append("<font color = '#333333'><b>" + nickName + "</b></font>向你赠送了" + timeStr
					+ "的星卡，你可以立刻享受到尊贵特权啦！");
		} else if (type == 4) {
			expire = msg2Json.optInt("expire");
			if (expire == 0) {
				msgStr.append("亲爱的<font color = '#333333'><b>" + nickName
						+ "</b></font>，您的星卡即将到期，到期后您将不再享有星卡的各种特权，请注意续费。");
			} else if (expire == 1) {
				msgStr.append("亲爱的<font color = '#333333'><b>" + nickName
						+ "</b></font>，您的星卡已经到期，您已不再享有星卡的各种特权，快去续费吧！");
			}
		}

		return msgStr;
	}

	/**
	 * 将秒数格式化为月和天,精确到月或日
	 * 
	 * @param time
	 * @return
	 */
	private String formatDuration(long time) {
		StringBuilder timeStr = new StringBuilder();
		// A month is a fixed block of 30 days. For example, 3,456,000 seconds is 40 days, giving
		// month 1 and day 10, so "1个月10天". Anything under one day gives an empty string.
		int month = (int) (time / (30 * 24 * 60 * 60l));
		int day = (int) ((time - month * 30 * 24 * 60 * 60l) / (24 * 60 * 60l));
		if (month > 0) {
			timeStr.append(month + "个月");
		}
		if (day > 0) {
			timeStr.append(day + "天");
		}

		return timeStr.toString();
	}

	/**
	 * 格式化时间
	 * 
	 * @param time
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public String formatTime(long time) {
		Date date = new Date(time);

		String todySDF = "今天 HH:mm";
		String yesterDaySDF = "昨天 HH:mm";
		String theDayBeforeYesterDaySDF = "前天 HH:mm";
		String otherSDF = "y-M-d HH:mm";

		SimpleDateFormat sfd;

		Calendar dateCalendar = Calendar.getInstance();
		dateCalendar.setTime(date);

		// after() is strict, so a time exactly at midnight gets the next older label; 00:00 today
		// shows as "昨天 00:00". Future times also get the today label.
		if (dateCalendar.after(getDayBoundary(0))) {
			sfd = new SimpleDateFormat(todySDF);
		} else if (dateCalendar.after(getDayBoundary(-1))) {
			sfd = new SimpleDateFormat(yesterDaySDF);
		} else if (dateCalendar.after(getDayBoundary(-2))) {
			sfd = new SimpleDateFormat(theDayBeforeYesterDaySDF);
		} else {
			// Older dates show the year, then the month and day without zero padding, then the
			// time.
			sfd = new SimpleDateFormat(otherSDF);
		}

		return sfd.format(date);
	}

	/**
	 * Returns the current time with the time of day set to zero, shifted by intervalDays. Zero
	 * means today, -1 yesterday, -2 the day before.
	 */
	private Calendar getDayBoundary(int intervalDays) {
		Calendar day = Calendar.getInstance();
		Date now = new Date();
		day.setTime(now);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		// Adding to DAY_OF_MONTH carries across months and years, so -1 on the 1st gives the last
		// day of the previous month.
		day.add(Calendar.DAY_OF_MONTH, intervalDays);
		return day;
	}

	private void showBigPic(final String imgUrl) {
		 LogUtil.debug(TAG, "showBigPic--imgUrl-" + imgUrl);
		Dialog dlg = new Dialog(context, R.style.fx_upload_photo_dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.fx_user_logo_preview_dialog, null);
		// A square preview whose side is the screen width from DensityUtil minus 20.
		int width = DensityUtil.getScreenWidth(context) - 20;
		GifImageView previewLogo = (GifImageView) view.findViewById(R.id.preview_logo);
		ViewGroup.LayoutParams params = previewLogo.getLayoutParams();
		params.height = width;
		params.width = width;
		previewLogo.setLayoutParams(params);
		// GIFs are loaded by GifImageView itself, and other formats go through the shared image
		// loader.
		if (imgUrl.endsWith(".gif")) { 
			previewLogo.loadUrl(imgUrl, true);
		} else {
			imageLoader.a(imgUrl, previewLogo, defaultImg);
		}
		dlg.setContentView(view);
		dlg.setCancelable(true);
		dlg.show();
	}

	// vip 续费按钮点击
	private void onVipRenewClick(int vipLevel) {
		if (vipLevel != -1) {
			// The listener starts as null, so setListener must be called before any renew tap.
			listener.onVipRenew(vipLevel);
		}
	}

	// 星卡 续费按钮点击
	private void onStarRenewClick() {
		listener.onStarRenew();
	}

	public void setListener(MessageActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Implemented by the host to handle renew taps. onVipRenew receives the vipLevel from the
	 * message JSON, and it is never called with -1.
	 */
	public interface MessageActionListener {
		public void onVipRenew(int vipLevel);

		public void onStarRenew();
	}
}
