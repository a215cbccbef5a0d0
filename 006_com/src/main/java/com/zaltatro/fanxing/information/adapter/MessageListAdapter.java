/*
 * Renders message rows in two layouts: types 1–4 (membership card and star card notices) use the
 * notice layout, and every other type uses the official layout. Each row's msg text is parsed as
 * JSON, using the nested "content" object when present. Notice rows build a title and an HTML body
 * from type, expire, vipLevel and the user ids; official rows show a title, text, an optional
 * description link and an optional image. Child views are looked up into shared adapter fields on
 * every getView, and the helper methods act on those fields. A row is flagged new only after
 * setHasNewMsg(true) and when its time exceeds the cached LAST_SAVED_MSG_TIME.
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
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.protocol.MessageContentModel;
import com.zaltatro.fanxing.livehall.activity.LiveHallWebActivity;
import com.zaltatro.fanxing.liveroom.gif.GifImageView;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.ViewFinder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import com.zaltatro.fanxing.R;

@SuppressLint("InflateParams")
public class MessageListAdapter extends BaseListAdapter<MessageContentModel> {

	private final static String TAG = MessageListAdapter.class.getSimpleName();
	private Drawable defaultImage;
	/**
	 * These view fields are shared by all rows. They are reassigned at the start of each getView
	 * branch and read by buildTitle, showRenewButton and setDescAndLink, so they point at the row
	 * being bound only during that call.
	 */
	private ImageViewCompat msgIcon;
	private TextView titleText, msgText, timeText, descText, gifTag;
	private Button renewButton;
	private ImageViewCompat msgImage;
	private Context context;
	private View imageLayout;
	private Drawable newFlagDrawable;
	/**
	 * Read once in the constructor with a default of 0. With that default, every message with a
	 * positive time counts as newer once hasNewMsg is set.
	 */
	private long lastSavedTime;
	/**
	 * Starts false; while false, isNewMsg stays false in getView and no row shows the flag.
	 */
	private boolean hasNewMsg;
	
	private Listener listener = null;

	public MessageListAdapter(Context context) {
		this.context = context;
		lastSavedTime = CacheManager.getInstance().getLong("LAST_SAVED_MSG_TIME", 0l);
		defaultImage = this.context.getResources().getDrawable(R.drawable.fx_message_default_img_212x212);
		hasNewMsg = false;
	}

	/**
	 * 通知
	 */
	private static final int TYPE_NOTICE = 0;
	/**
	 * 官方
	 */
	private static final int TYPE_OFFICIAL = 1;

	@Override
	public int getItemViewType(int position) {
		// Types 1 to 4 map to TYPE_NOTICE, and every other value maps to TYPE_OFFICIAL, since both
		// remaining branches return it. For example, type 3 gives TYPE_NOTICE, while types 6 and 9
		// give TYPE_OFFICIAL.
		int type = getItem(position).getType();
		if (type >= 1 && type <= 4) {
			return TYPE_NOTICE;
		} else if (type > 8) {
			return TYPE_OFFICIAL;
		}
		return TYPE_OFFICIAL;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values returned above (0 and 1), because recycled
		// views are handed back per view type.
		return 2;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageContentModel msg = getItem(position);
		int viewType = getItemViewType(position);
		try {
			final int dataType = getItem(position).getType();
			boolean isNewMsg = false;
			if (hasNewMsg) {
				isNewMsg = msg.getTime() > lastSavedTime;
			}
			// A recycled convertView comes from the same view type, so it already has the layout
			// this branch expects. Inflating with a null parent means the root's XML layout params
			// are not applied.
			if (convertView == null) {
				switch (viewType) {
				case TYPE_NOTICE:
					convertView = LayoutInflater.from(context)
							.inflate(R.layout.fx_infotmation_vip_item, null);
					break;
				case TYPE_OFFICIAL:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.fx_infotmation_official_item, null);
					break;
				}
			}
			
			if (viewType == TYPE_NOTICE) {
				msgIcon = (ImageViewCompat) ViewFinder.find(convertView, R.id.msg_icon);
				titleText = (TextView) ViewFinder.find(convertView, R.id.title_text);
				msgText = (TextView) ViewFinder.find(convertView, R.id.msg_text);
				timeText = (TextView) ViewFinder.find(convertView, R.id.time_text);
				renewButton = (Button) ViewFinder.find(convertView, R.id.renew_btn);

				// Hidden on each bind so a recycled row does not keep a visible button; buildTitle
				// shows it again for types 2 and 4.
				renewButton.setVisibility(View.GONE);
				// Invalid JSON throws a JSONException, which is caught at the end of getView; the
				// row then keeps whatever was bound before the failure.
				JSONObject msg2Json = new JSONObject(msg.getMsg());
				if (msg2Json.has("content")) {
					msg2Json = msg2Json.getJSONObject("content");
				}
				// -1 marks a missing level, which handleVipClick ignores. The value is final so
				// the click listener can capture it.
				final int vipLevel = msg2Json.optInt("vipLevel", -1);
				renewButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Type 4 (star card expiry) goes to onRenew. Type 2, the only other type
						// that shows the button, goes to onVipLevel with the parsed level.
						if (dataType == 4) {
							// 星卡
							handleRenewClick();
						} else {
							handleVipClick(vipLevel);
						}
					}
				});
				
				// buildTitle must run here: besides returning the title, it sets msgIcon and may
				// show renewButton for this row.
				String titleStr = buildTitle(dataType, msg2Json);
				StringBuilder msgStr = buildMessageText(dataType, msg2Json);
				
				updateNewFlag(isNewMsg, titleText);
				titleText.setText(titleStr);
				// Html.fromHtml renders the font and bold tags; nicknames are HTML-encoded in
				// buildMessageText, so their text is not read as markup.
				Spanned msg2Show = Html.fromHtml(msgStr.toString());
				msgText.setText(msg2Show);
				timeText.setText(formatTime(msg.getTime()));
			} else if (viewType == TYPE_OFFICIAL) {
				msgIcon = (ImageViewCompat) ViewFinder.find(convertView, R.id.msg_icon);
				titleText = (TextView) ViewFinder.find(convertView, R.id.title_text);
				msgText = (TextView) ViewFinder.find(convertView, R.id.msg_text);
				descText = (TextView) ViewFinder.find(convertView, R.id.desc_text);
				timeText = (TextView) ViewFinder.find(convertView, R.id.time_text);
				msgImage = (ImageViewCompat) ViewFinder.find(convertView, R.id.msg_img);
				imageLayout = ViewFinder.find(convertView, R.id.msg_img_layout);
				gifTag = (TextView) ViewFinder.find(convertView, R.id.msg_gif_tag);

				JSONObject msg2Json = new JSONObject(msg.getMsg());
				if (msg2Json.has("content")) {
					msg2Json = msg2Json.getJSONObject("content");
				}

				final String imgUrl = msg2Json.optString("img");
				String descStr = msg2Json.optString("desc");
				String titleStr = msg2Json.optString("title");
				String msgStr = msg2Json.optString("msg");
				String urlStr = msg2Json.optString("url");

				msgIcon.setImageResource(R.drawable.fx_msg_office_icon);
				updateNewFlag(isNewMsg, titleText);
				titleText.setText(titleStr);
				msgText.setText(msgStr);
				timeText.setText(formatTime(msg.getTime()));
				setDescAndLink(descStr, urlStr);

				// The image area, GIF tag and click listener are reset for every row, so a
				// recycled view never keeps a previous row's image state. They are enabled below
				// only when an image URL qualifies.
				imageLayout.setVisibility(View.GONE);
				gifTag.setVisibility(View.GONE);
				msgImage.setOnClickListener(null);

				// Only a URL ending exactly in .gif, .jpg or .png shows the image. For example,
				// one ending in .webp or carrying a query string leaves the area hidden.
				if (!TextUtils.isEmpty(imgUrl)
						&& (imgUrl.endsWith(".gif") || imgUrl.endsWith(".jpg") || imgUrl
								.endsWith(".png"))) {
					final String realImgUrl = ImageUrlUtils.normalizeUrl(imgUrl);
					LogUtil.debug(TAG, "position:" + position + "---realImgUrl--" + realImgUrl);


					imageLayout.setVisibility(View.VISIBLE);

					// The enlarge listener is set only for gif images; it is cleared above for
					// every row first.
					if (realImgUrl.endsWith(".gif")) {
						gifTag.setVisibility(View.VISIBLE);
						msgImage.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showBigPic(realImgUrl);
							}
						});
					}
					ImageLoadController.getLoader().loadImage(realImgUrl, msgImage, defaultImage);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * For types 1 and 2, the icon is chosen by vipLevel 1 or 2; other levels leave msgIcon
	 * untouched. For types 2 and 4, expire 0 gives an about-to-expire title and expire 1 an
	 * expired title. For example, type 4 with expire 1 yields the star-card-expired title and
	 * shows the renew button. Other expire values, or any type outside 1–4, return an empty
	 * string.
	 */
	private String buildTitle(int dataType, JSONObject msg){
		int vipLevel = msg.optInt("vipLevel", -1);
		int expire = msg.optInt("expire", -1);
		StringBuilder titleStr = new StringBuilder();
		
		switch (dataType) {
		case 1:
		case 2:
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
				showRenewButton();
			}
			break;

		case 3:
		case 4:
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
		}
		
		return titleStr.toString();
	}

	private void showRenewButton(){
		// Guards the case where no notice row has been bound yet, so renewButton was never found.
		if(null != renewButton){
			this.renewButton.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * The flag drawable is loaded and bounded once, then shared by every row. setBounds is needed
	 * because setCompoundDrawables does not size it. The flag sits to the right of the title with
	 * 10 px padding.
	 */
	private void updateNewFlag(boolean isNew, TextView tv){
		if(this.newFlagDrawable == null){
			this.newFlagDrawable = context.getResources().getDrawable(R.drawable.fx_ic_new_msg_flag);
			this.newFlagDrawable.setBounds(0, 0, newFlagDrawable.getMinimumWidth(),
					newFlagDrawable.getMinimumHeight());
		}
		if(isNew){
			tv.setCompoundDrawables(null, null, newFlagDrawable, null);
			tv.setCompoundDrawablePadding(10);
		}else{
			tv.setCompoundDrawables(null, null, null, null);
		}
	}
	
	/**
	 * An empty description hides the view. Otherwise a click opens LiveHallWebActivity with the
	 * "URL" extra, which is an empty string when the JSON has no url, because optString returns ""
	 * for missing keys.
	 */
	private void setDescAndLink(String descStr, final String urlStr){
		if(!TextUtils.isEmpty(descStr)){
			descText.setVisibility(View.VISIBLE);
			descText.setText(descStr);
			descText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, LiveHallWebActivity.class);
					intent.putExtra("URL", urlStr);
					context.startActivity(intent);
				}
			});
		}else{
			descText.setVisibility(View.GONE);
		}
	}

	/***
	 * 设置有新消息更新
	 * @param hasNew
	 */
	public void setHasNewMsg(boolean hasNew) {
		// Only changes the flag; rows pick it up the next time getView binds them.
		this.hasNewMsg = hasNew;
	}
	
	/**
	 * For types 1 and 3, the text depends on whether the current user is the sender (userId) or
	 * the recipient (toUserId); if neither matches, the text is empty. For types 2 and 4, it
	 * depends on expire being 0 or 1. Any other type returns an empty builder.
	 */
	private StringBuilder buildMessageText(int type, JSONObject msg2Json){
		StringBuilder msgStr = new StringBuilder();
		long userId = msg2Json.optLong("userId");
		long toUserId = msg2Json.optLong("toUserId");
		int time = msg2Json.optInt("time");
		String nickName = TextUtils.htmlEncode(msg2Json.optString("nickName"));
		String toNickName = TextUtils.htmlEncode(msg2Json.optString("toNickName"));
		// time is treated as seconds of granted duration. For example, 5,270,400 gives 2 months
		// and 1 day.
		String timeStr = formatDuration(time);
		
		//当前用户id
		long curUserId = GlobalUser.getFanxingId();
		
		if(type == 1 && curUserId == userId){
			//VIP赠送
			msgStr.append("亲爱的<font style='font-weight:bold;' color = '#333333'><b>" + nickName + "</b></font>，您已成功开通VIP会员，现已可以享受尊贵特权啦！");
		}else if(type == 1 && curUserId == toUserId){
			msgStr.append("<font color = '#333333'><b>" + nickName + "</b></font>"
					+ "向你赠送了" + timeStr + "的VIP会员，你可以立刻享受到尊贵特权啦！");
		}else if(type == 2){
			//vip到期提醒
			int expire = msg2Json.optInt("expire");
			
			if(expire == 0){
				msgStr.append("亲爱的<font color = '#333333'><b>" + nickName + "</b></font>您的VIP会员即将到期，到期后您将不再享有VIP会员的各种特权，请注意续费。");
			}else if(expire == 1){
				msgStr.append("亲爱的<font color = '#333333'><b>" + nickName + "</b></font>您的VIP会员已经到期，您已不再享有VIP会员的各种特权，快去续费吧！");
			}
			
			
		}else if(type == 3 && curUserId == userId){
			//星卡购买
			msgStr.append("亲爱的<font color = '#333333'><b>" + nickName + "</b></font>，您已成功开通星卡服务，现已可以享受尊贵特权啦！");
		}else if(type == 3 && curUserId == toUserId){
			msgStr.append("<font color = '#333333'><b>" + nickName + "</b></font>"
					+ "向你赠送了" + timeStr + "的星卡，你可以立刻享受到尊贵特权啦！");
			
		}else if(type == 4){
			//星卡提醒
			int expire = msg2Json.optInt("expire");
			
			if(expire == 0){
				msgStr.append("亲爱的<font color = '#333333'><b>" + nickName + "</b></font>，您的星卡即将到期，到期后您将不再享有星卡的各种特权，请注意续费。");
			}else if(expire == 1){
				msgStr.append("亲爱的<font color = '#333333'><b>" + nickName + "</b></font>，您的星卡已经到期，您已不再享有星卡的各种特权，快去续费吧！");
			}
		}
		
		return msgStr;
	}
	
	/**
	 * Uses 30-day months: month = time / 2,592,000, then the whole days of the remainder. For
	 * example, 5,270,400 gives 2 months plus 86,400 s, which is 1 day. Anything under one day
	 * yields an empty string.
	 */
	private String formatDuration(long time){
		StringBuilder timeStr = new StringBuilder();
		int month = (int)(time / (86400L * 30));
		int day = (int)((time - month * (86400L * 30)) / 86400L);
		if(month > 0){
			timeStr.append(month + "个月");
		}
		if(day > 0){
			timeStr.append(day + "天");
		}
		
		return timeStr.toString();
	}
	
	
	@SuppressLint("SimpleDateFormat")
	public String formatTime(long time){
		Date date = new Date(time);
		
		String todySDF = "今天 HH:mm";
		String yesterDaySDF = "昨天 HH:mm";
		String theDayBeforeYesterDaySDF = "前天 HH:mm";
		String otherSDF = "y-M-d HH:mm";
		SimpleDateFormat sfd = null;
		
		Calendar dateCalendar = Calendar.getInstance();
		dateCalendar.setTime(date);
		
		// Start of day is set to midnight, with seconds and milliseconds cleared.
		if(dateCalendar.after(getDayStart(0))){
			sfd = new SimpleDateFormat(todySDF);
		}else if(dateCalendar.after(getDayStart(-1))){
			sfd = new SimpleDateFormat(yesterDaySDF);
		}else if(dateCalendar.after(getDayStart(-2))){
			sfd = new SimpleDateFormat(theDayBeforeYesterDaySDF);
		}else{
			sfd = new SimpleDateFormat(otherSDF);
		}
		
		return sfd.format(date);
	}
	
	/**
	 * Returns local midnight today shifted by intervalDays; add() on DAY_OF_MONTH carries across
	 * month and year boundaries.
	 */
	private Calendar getDayStart(int intervalDays) {
		Calendar calendarDay = Calendar.getInstance();
		Date nowDate = new Date();
		calendarDay.setTime(nowDate);
		calendarDay.set(Calendar.HOUR_OF_DAY, 0);
		calendarDay.set(Calendar.MINUTE, 0);
		calendarDay.set(Calendar.SECOND, 0);
		calendarDay.set(Calendar.MILLISECOND, 0);
		calendarDay.add(Calendar.DAY_OF_MONTH, intervalDays);
		return calendarDay;
	}
	
	/**
	 * Shows a cancelable dialog with a square preview whose side is the screen width minus 20 px.
	 * GIF URLs are played through loadGif, and other URLs go through the image loader with the
	 * default placeholder.
	 */
	private void showBigPic(String imgUrl) {
		LogUtil.debug(TAG, "showBigPic--imgUrl-" + imgUrl);
		Dialog dlg = new Dialog(context, R.style.fx_upload_photo_dialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.fx_user_logo_preview_dialog, null);
		int width = DensityUtil.getScreenWidth(context) - 20;
		GifImageView previewLogo = (GifImageView) view.findViewById(R.id.preview_logo);
		ViewGroup.LayoutParams params = previewLogo.getLayoutParams();
		params.height = width;
		params.width = width;
		previewLogo.setLayoutParams(params);
		if (imgUrl.endsWith(".gif")) {
			previewLogo.loadGif(imgUrl, true);
		} else {
			ImageLoadController.getLoader().loadImage(imgUrl, previewLogo, defaultImage);
		}
		dlg.setContentView(view);
		dlg.setCancelable(true);
		dlg.show();
	}
	
	/**
	 * Requires setListener to have been called, since listener is used directly.
	 */
	private void handleRenewClick(){
		this.listener.onRenew();
	}
	
	private void handleVipClick(int vipLevel){
		// A vipLevel of -1 means the JSON had no level, so the click is dropped.
		if(vipLevel != -1){
			this.listener.onVipLevel(vipLevel);
		}		
	}
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}



	public interface Listener {
		public void onRenew();
		public void onVipLevel(int level);
	}
}
