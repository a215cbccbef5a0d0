/*
 * Turns a list of Message objects into message rows. bindItemView reads each message's body class
 * from its action code and always fills the time, sex icon, avatar and nickname. Only for action
 * 12 does it also fill the gift, type and reply views and wire the content and reply clicks. Every
 * click goes to one optional OnMessageButtonClickListener with the row position and a button
 * index. Replied state lives in a set of id strings that the constructor loads from preferences
 * and markReplied adds to.
 */
package com.zaltatro.ktv.android.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.news.Message;
import com.zaltatro.dto.sing.news.body.BaseBody;
import com.zaltatro.dto.sing.news.body.MessageType;
import com.zaltatro.dto.sing.news.body.SendGiftMsg;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.constant.HttpIpConfig;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.zone.adapter.EmoticonHelper;
import com.zaltatro.ktv.framework.common.util.TimeUtil;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageListAdapter extends BaseItemAdapter<Message> {

	/**
	 * Gift pictures use their own loader and the "ktv_image" cache, apart from the round head
	 * images.
	 */
	private ImageLoader giftImageLoader;
	private ImageLoader headImageLoader;

	private OnMessageButtonClickListener buttonClickListener;

	/**
	 * Decimal id strings. updateReplyButton matches them against each body's time value.
	 */
	private Set<String> replyedMessageIds;

	public MessageListAdapter(Context context, List<Message> list) {
		super(context, list);
		headImageLoader = new ImageLoader(context, HttpIpConfig.HEAD_IMAGE_CACHE_NAME);
		giftImageLoader = new ImageLoader(context, "ktv_image");

		// A null result, when nothing is stored yet, becomes an empty set, so the later contains
		// and add calls never see null.
		replyedMessageIds = PreferenceUtils.getStringSet("replyMessageIds");
		if (replyedMessageIds == null) {
			replyedMessageIds = new HashSet<String>();
		}
	}

	/**
	 * Writes to preferences first, then to the in-memory set, so the mark survives a new adapter.
	 * notifyDataSetChanged rebinds the rows and flips the matching reply button. Example:
	 * markReplied(1700) adds "1700", which matches a body whose getTime() is 1700.
	 */
	public void markReplied(long id) {
		PreferenceUtils.addToStringSet("replyMessageIds", String.valueOf(id));
		if (replyedMessageIds == null) {
			replyedMessageIds = new HashSet<String>();
		}
		replyedMessageIds.add(String.valueOf(id));
		notifyDataSetChanged();
	}

	@Override
	public int[] getViewIds(int index) {
		// The row's view ids. bindItemView looks its views up by id through vh.findView.
		return new int[] { R.id.ktv_message_user_img,
				R.id.ktv_private_chat_message_layout_1,
				R.id.ktv_message_user_name,
				R.id.ktv_message_user_sex,
				R.id.ktv_message_type_text,
				R.id.ktv_message_gift_count,
				R.id.ktv_message_content,
				R.id.ktv_message_item_time,
				R.id.ktv_message_gift_img,
				R.id.ktv_message_gift_content,
				R.id.ktv_message_reply_btn,
				R.id.ktv_message_content_bg, };
	}

	@Override
	public View createItemView(LayoutInflater inflater, int index) {
		// Inflates with no parent, so the parent does not apply the root's layout params here.
		return inflater.inflate(R.layout.ktv_t1_message_item, null);
	}

	@Override
	public void bindItemView(int position, View view, ViewHolder vh) {
		ImageView headView = (ImageView) vh
				.findView(R.id.ktv_message_user_img);
		ImageView giftView = (ImageView) vh
				.findView(R.id.ktv_message_gift_img);
		TextView userName = (TextView) vh
				.findView(R.id.ktv_message_user_name);
		ImageView sexLogo = (ImageView) vh
				.findView(R.id.ktv_message_user_sex);
		View messageLayout = (View) vh
				.findView(R.id.ktv_message_content_bg);

		TextView messageTypeText = (TextView) vh
				.findView(R.id.ktv_message_type_text);
		TextView content = (TextView) vh
				.findView(R.id.ktv_message_content);
		TextView giftContent = (TextView) vh
				.findView(R.id.ktv_message_gift_content);
		TextView giftCount = (TextView) vh
				.findView(R.id.ktv_message_gift_count);
		TextView timeText = (TextView) vh
				.findView(R.id.ktv_message_item_time);
		Button replyBtn = (Button) vh
				.findView(R.id.ktv_message_reply_btn);

		// MessageType.getClass maps the action code to a body class. The cast to BaseBody lets the
		// shared header fields be read for any action.
		Message msg = getItemAt(position);
		BaseBody baseBody = (BaseBody) msg.getBody(MessageType.getClass(msg.getAction()));

		setTimeText(timeText, baseBody.getTime());
		setSexIcon(sexLogo, baseBody.getPlayerBase().getSex());
		loadHeadImage(headView, baseBody.getPlayerBase().getHeadImg());
		setUserName(userName, baseBody.getPlayerBase().getNickname());

		// Only action 12 bodies are cast to SendGiftMsg. Other actions skip every setter in this
		// block, including the reply wiring.
		if (msg.getAction() == 12) {
			SendGiftMsg hisMsg = (SendGiftMsg) baseBody;
			// The content line joins the two fields with a dash, e.g. opusName "Song" and
			// opusSinger "Singer" give "Song-Singer".
			setMusicMessage(messageLayout, content, hisMsg.opusName + "-"
					+ hisMsg.opusSinger);
			setGiftCount(giftCount, hisMsg.giftCount);
			setGiftContent(giftContent, hisMsg.content);
			setMessageTypeText(messageTypeText,
					context.getString(R.string.ktv_message_type_1),
					context.getResources().getColor(
							R.color.ktv_main_message_type_1));
			updateReplyButton(replyBtn, baseBody);
			loadGiftImage(giftView, hisMsg.imageUrl);
			setReplyClickListeners(position, messageLayout, replyBtn);
		}

		// The avatar and the nickname both report index 1, so the listener can't tell them apart.
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonClickListener != null) {
					buttonClickListener.onItemButtonClick(position, 1);
				}
			}
		});

		userName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonClickListener != null) {
					buttonClickListener.onItemButtonClick(position, 1);
				}
			}
		});
	}

	/**
	 * The listeners capture the position at bind time. The content area reports 2 and the reply
	 * button reports 4.
	 */
	private void setReplyClickListeners(final int position, View messageLayout,
			Button replyBtn) {
		messageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonClickListener != null) {
					buttonClickListener.onItemButtonClick(position, 2);
				}
			}
		});
		replyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonClickListener != null) {
					buttonClickListener.onItemButtonClick(position, 4);
				}
			}
		});
	}

	/**
	 * The key is the body's time as a string, so markReplied must be given that time for this row
	 * to show as replied. The else branch resets text, state, background, color and icon, so a
	 * view reused from a replied row does not keep the replied look.
	 */
	private void updateReplyButton(Button replyBtn, BaseBody info) {
		if (replyedMessageIds != null
				&& replyedMessageIds.contains(String.valueOf(info.getTime()))) {
			replyBtn.setText("已回复");
			replyBtn.setEnabled(false);
			replyBtn.setBackgroundColor(0);
			replyBtn.setTextColor(Color.parseColor("#848484"));
			replyBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			replyBtn.setText("回复");
			replyBtn.setEnabled(true);
			replyBtn
					.setBackgroundResource(R.drawable.ktv_message_reply_selector);
			replyBtn
					.setTextColor(context.getResources()
							.getColorStateList(
									R.color.ktv_message_reply_text_selector));
			replyBtn
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ktv_message_reply_drawable_selector, 0,
							0, 0);
		}
	}

	private void setMessageTypeText(TextView messageTypeText, String text,
			int color) {
		messageTypeText.setText(text);
		messageTypeText.setTextColor(color);
	}

	/**
	 * 设置礼物数量
	 */
	private void setGiftCount(TextView content, int count) {
		// A count of 0 hides the view, but the text is still set. Counts above 999 are capped:
		// 1500 gives "x999+", and 42 gives "x42".
		String countText = "x";
		if (count == 0) {
			content.setVisibility(View.GONE);
		} else {
			content.setVisibility(View.VISIBLE);
		}
		if (count > 999) {
			countText += "999+";
		} else {
			countText += count;
		}
		SpannableString emotionString = EmoticonHelper.buildEmoticonText(context, content,
				countText);
		// If setting the span-built text throws, the same characters are set as plain text without
		// the emoticon spans.
		try {
			content.setText(emotionString);
		} catch (Exception e) {
			e.printStackTrace();
			content.setText(emotionString.toString());
		}
	}

	private void setGiftContent(TextView content, String contentStr) {
		// Runs the gift message text through EmoticonHelper, with the same plain-text fallback as
		// setGiftCount.
		SpannableString emotionString = EmoticonHelper.buildEmoticonText(context, content,
				contentStr);
		try {
			content.setText(emotionString);
		} catch (Exception e) {
			e.printStackTrace();
			content.setText(emotionString.toString());
		}
	}

	private void setMusicMessage(View messageLayout, TextView content,
			String contentStr) {
		// Sets the content area to the music message background color. The click on this area, set
		// in setReplyClickListeners, reports index 2.
		messageLayout.setBackgroundColor(context.getResources().getColor(
				R.color.ktv_main_message_t3_bg));
		Drawable icon = context.getResources().getDrawable(
				R.drawable.ktv_invite_guide_music_icon);
		// setCompoundDrawables draws nothing without bounds, so the icon is sized to its minimum
		// width and height first.
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		if (icon != null) {
			// The tint comes from SkinManager, so the icon follows the current skin.
			icon.setColorFilter(SkinManager.getColorFilter());
		}
		content.setCompoundDrawables(icon, null, null, null);
		SpannableString emotionString = EmoticonHelper.buildEmoticonText(context, content,
				contentStr);
		try {
			content.setText(emotionString);
		} catch (Exception e) {
			e.printStackTrace();
			content.setText(emotionString.toString());
		}
	}

	/**
	 * 
	 * @param time
	 *            时间戳
	 */
	private void setTimeText(TextView timeText, long time) {
		// The timestamp is formatted through TimeUtil with both flags set to false.
		timeText.setText(TimeUtil.formatDateTimeCustom(time, false, false));
	}

	private void loadGiftImage(ImageView headImage, String url) {
		// A null or empty url hides the gift image. Otherwise the image is shown again, since a
		// reused view may have been hidden, and the resolved url is loaded.
		if (TextUtils.isEmpty(url)) {
			headImage.setVisibility(View.GONE);
		} else {
			headImage.setVisibility(View.VISIBLE);
			giftImageLoader.loadImage(ImageUrlUtils.getImageUrl(url), headImage);
		}
	}

	private void loadHeadImage(ImageView headImage, String url) {
		// The placeholder background is set before the load, so a reused view does not show the
		// last row's avatar in the meantime.
		headImage
				.setBackgroundResource(R.drawable.ktv_message_head_icon);
		// Rounding is switched on for the shared head loader at every bind, before each load.
		headImageLoader.setRoundImage(true);
		headImageLoader.loadImage(ImageUrlUtils.getImageUrl(url), headImage);
	}

	/**
	 * 设置用户性别logo
	 */
	private void setSexIcon(ImageView sexLogo, int sex) {
		// Only 0 gives the female icon. Any other value, including unknown ones, shows the male
		// icon.
		if (sex == 0) {
			sexLogo.setImageResource(R.drawable.ktv_female_icon);
		} else {
			sexLogo.setImageResource(R.drawable.ktv_male_icon);
		}
	}

	private void setUserName(TextView userName, String name) {
		userName.setText(name);
	}

	/**
	 * Only one listener is held, and setting a new one replaces it. Null is allowed, since every
	 * click handler checks for null before calling.
	 */
	public void setOnItemButtonClickListener(
			OnMessageButtonClickListener onItemButtonClickListener) {
		this.buttonClickListener = onItemButtonClickListener;
	}

	/**
	 * The button indexes are 1, 2 and 4. Each click reports exactly one of them, never a
	 * combination.
	 */
	public interface OnMessageButtonClickListener {
		/**
		 * 
		 * @param position
		 * @param buttonIndex
		 *            1头像或昵称，2作品区域，4回复按钮
		 */
		public void onItemButtonClick(int position, int buttonIndex);
	}

}
