/*
 * Shows gift messages as list rows, and reports taps to a registered ItemButtonClickListener. The
 * base adapter first collects the view ids from getViewIds into a ViewHolderCache and inflates a
 * row with createItemView. bindItemView then fills that row, handing each widget to a small
 * helper. Two pieces of state come from preferences: the replied-message set is loaded once and
 * kept in step by markReplied, and the read timestamp is read again on every bind to decide the
 * new-message icon. Tap callbacks pass type 1 for the head or name, 2 for the content area and 4
 * for the reply button.
 */
package com.zaltatro.ktv.android.message;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.news.body.SendGiftMsg;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.message.widget.SkinCommonIconText;
import com.zaltatro.ktv.android.zone.adapter.EmoticonHelper;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

import java.util.HashSet;
import java.util.Set;

public class GiftMessageAdapter extends GenericListAdapter<SendGiftMsg>{
	 /**
	  * One loader serves both the round head image and the gift image.
	  */
	 private ImageLoader imageLoader;

	    /**
	     * In-memory copy of the preference string set "replyMessageIds", holding decimal strings;
	     * updateReplyButton checks membership in it to enable or disable the reply button.
	     */
	    private Set<String> replyMessageIds;

	    private ItemButtonClickListener itemButtonListener;

	    /**
	     * Overwritten from preferences on every bindItemView call, so it holds the value read for
	     * the most recently bound row.
	     */
	    private long lastReadTime = 0;// 已读消息的时间戳

	    public GiftMessageAdapter(Context context, ImageLoader imageLoader) {
	        super(context);
	        this.imageLoader = imageLoader;
	        // The preference lookup may return null, so an empty set is put in its place and later
	        // contains/add calls need no null check.
	        replyMessageIds = com.zaltatro.common.module.preference.PreferenceUtils.getStringSet("replyMessageIds");
	        if (replyMessageIds == null) {
	            replyMessageIds = new HashSet<String>();
	        }
	    }

	    /**
	     * Writes to preferences before the in-memory set so the two hold the same entries, then
	     * notifyDataSetChanged re-binds the rows so reply buttons are redrawn; markReplied(42)
	     * adds "42" to both.
	     */
	    public void markReplied(long messageId) {
	        com.zaltatro.common.module.preference.PreferenceUtils.addToStringSet("replyMessageIds", String.valueOf(messageId));
	        if (replyMessageIds == null) {
	            replyMessageIds = new HashSet<String>();
	        }
	        replyMessageIds.add(String.valueOf(messageId));
	        notifyDataSetChanged();
	    }

	    @Override
	    public int[] getViewIds(int position) {
	        // The same array serves every position, and it includes each id that bindItemView
	        // later fetches through vh.findView.
	        return new int[]{
	                R.id.ktv_message_user_img,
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
	                R.id.ktv_message_content_bg,
	                R.id.ktv_message_new_icon,
	                R.id.ktv_message_unsupport_layout
	        };
	    }

	    @Override
	    public View createItemView(LayoutInflater inflater, int position) {
	        // Inflated with no parent, so the root's layout params are not resolved against the
	        // list.
	        return inflater.inflate(R.layout.ktv_t1_message_item, null);
	    }

	    @Override
	    public void bindItemView(int position, View convertView, ViewHolderCache vh) {
	        NetworkImageView headView = vh.findView(R.id.ktv_message_user_img);
	        ImageView giftView = vh.findView(R.id.ktv_message_gift_img);
	        TextView userName = vh.findView(R.id.ktv_message_user_name);
	        ImageView sexLogo = vh.findView(R.id.ktv_message_user_sex);
	        View messageLayout = vh.findView(R.id.ktv_message_content_bg);
	        TextView messageTypeText = vh.findView(R.id.ktv_message_type_text);
	        SkinCommonIconText content = vh.findView(R.id.ktv_message_content);
	        TextView giftContent = vh.findView(R.id.ktv_message_gift_content);
	        View unsupportLayout = vh.findView(R.id.ktv_message_unsupport_layout);
            TextView giftCount = vh.findView(R.id.ktv_message_gift_count);
            TextView timeText = vh.findView(R.id.ktv_message_item_time);
            Button replyBtn = vh.findView(R.id.ktv_message_reply_btn);
	        ImageView newIcon = vh.findView(R.id.ktv_message_new_icon);
	        // A recycled row may have had these hidden by the unsupported branch; the 612 branch
	        // re-shows the other widgets through its helpers.
	        userName.setVisibility(View.VISIBLE);
            sexLogo.setVisibility(View.VISIBLE);
	        unsupportLayout.setVisibility(View.GONE);
	        SendGiftMsg msg = getItemAt(position);
	        setTimeText(timeText, msg.addtime);
	        // The read timestamp is fetched per row; the icon shows only when addtime is strictly
	        // greater, so addtime 1000 with a stored 1000 counts as read.
	        lastReadTime = com.zaltatro.common.module.preference.PreferenceUtils.getLong("", 0L);
	        if (msg.addtime > lastReadTime) {
	            newIcon.setVisibility(View.VISIBLE);
	        } else {
	            newIcon.setVisibility(View.GONE);
	        }

                // Only msgtype 612 is rendered in full; every other type hides the content widgets
                // and shows the unsupported layout.
                if (msg.msgtype == 612) {
                    setSexIcon(sexLogo, msg.playerBase.getSex());
                    loadHeadImage(headView, msg.playerBase.getHeadImg());
                    setUserName(userName, msg.playerBase.getNickname());
                    // With no singer, only the opus name is shown; otherwise the name and singer
                    // are concatenated.
                    if (TextUtils.isEmpty(msg.opusSinger)) {
                            setMessageContent(messageLayout, content, msg.opusName);
                    } else {
                        setMessageContent(messageLayout, content, msg.opusName + "" + msg.opusSinger);
                    }
                    setGiftCountText(giftCount, msg.giftCount);
                    setGiftContentText(giftContent, msg.content);
                    setMessageTypeText(messageTypeText, context.getString(R.string.ktv_message_type_1),
                            context.getResources().getColor(R.color.ktv_main_message_type_1));
                    updateReplyButton(replyBtn, msg);
                    loadGiftImage(giftView, msg.imageUrl);
                    // Content and reply tap listeners are attached only for 612 rows; in the other
                    // branch both views are hidden.
                    bindClickListeners(position, messageLayout, replyBtn);
                } else {
                    // Passes a null url rather than hiding the head, which stays visible on
                    // unsupported rows.
                    loadHeadImage(headView, null);
                    userName.setVisibility(View.GONE);
                    sexLogo.setVisibility(View.GONE);
                    messageLayout.setVisibility(View.GONE);
                    giftCount.setVisibility(View.GONE);
                    unsupportLayout.setVisibility(View.VISIBLE);
                    giftContent.setVisibility(View.GONE);
                    replyBtn.setVisibility(View.GONE);
                    giftView.setVisibility(View.GONE);
                }

		// Head and name listeners are attached for every row whatever its type, and both report
		// type 1 with the bound position.
		headView.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
		        if (itemButtonListener != null) {
		            itemButtonListener.onItemButtonClick(position, 1);
		        }
		    }
		});

		userName.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
		        if (itemButtonListener != null) {
		            itemButtonListener.onItemButtonClick(position, 1);
		        }
		    }
		});
	    }

	    /**
	     * Positions are captured at bind time; each re-bind replaces the listeners, so a recycled
	     * view reports its current position.
	     */
	    private void bindClickListeners(final int position, View messageLayout, Button replyBtn) {
	        messageLayout.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                if (itemButtonListener != null) {
	                    itemButtonListener.onItemButtonClick(position, 2);
	                }
	            }
	        });
	        replyBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemButtonListener != null) {
                        itemButtonListener.onItemButtonClick(position, 4);
                    }
                }
            });
	    }

	    /**
	     * Looks up String.valueOf(info.addtime) in the replied set; the button is enabled when the
	     * set is null or lacks that key, and disabled otherwise.
	     */
	    private void updateReplyButton(Button replyBtn, SendGiftMsg info ) {
            replyBtn.setVisibility(View.VISIBLE);
	        if (replyMessageIds == null || !replyMessageIds.contains(String.valueOf(info.addtime))) { // 未回复
                replyBtn.setText("");
                replyBtn.setEnabled(true);
            } else {  // 已回复
	            replyBtn.setText("");
	            replyBtn.setEnabled(false);
	        }
	    }

        private void setMessageTypeText(TextView messageTypeText, String type, int color) {
            messageTypeText.setText(type);
            messageTypeText.setTextColor(color);
        }

        /**
         * A count of 0 hides the view but still sets the text "0"; counts above 999 are capped, so
         * 1500 gives "999+" and 37 gives "37".
         */
        private void setGiftCountText(TextView content, int count) {
            content.setVisibility(View.VISIBLE);
            String countText = "";
            if (count == 0) {
                content.setVisibility(View.GONE);
            }
            if (count > 999) {
                countText += "999+";
            } else {
                countText += count + "";
            }

            // The text goes through EmoticonHelper to produce a SpannableString before it is
            // shown.
            SpannableString emotionString = EmoticonHelper.buildEmoticonText(context, content,
                    countText);

            // If setting the spannable throws, the same text is set again as a plain string.
            try {
                content.setText(emotionString);
            } catch (Exception e) {
                e.printStackTrace();
                content.setText(emotionString.toString());
            }
        }

        private void setGiftContentText(TextView content, String contentStr) {
            // Made visible on every bind because recycled rows may have it hidden by the
            // unsupported branch.
            content.setVisibility(View.VISIBLE);
            SpannableString emotionString = EmoticonHelper.buildEmoticonText(context, content,
                    contentStr);

            try {
                content.setText(emotionString);
            } catch (Exception e) {
                e.printStackTrace();
                content.setText(emotionString.toString());
            }
        }

	    private void setMessageContent(View messageLayout, TextView content, String contentStr) {
            // Shows the whole content background as well as setting the text view inside it.
            messageLayout.setVisibility(View.VISIBLE);
	        SpannableString emotionString = EmoticonHelper.buildEmoticonText(context, content,
	                contentStr);

	        try {
	            content.setText(emotionString);
	        } catch (Exception e) {
	            e.printStackTrace();
	            content.setText(emotionString.toString());
	        }
	    }

	    private void setTimeText(TextView timeText, long time) {
	        // TimeFormatter turns the addtime value into relative text.
	        timeText.setText(TimeFormatter.formatRelativeTime(time));
	    }

	    /**
	     * A null or empty url hides the gift image; otherwise it is shown and handed to the image
	     * loader with the url from ImageUrlUtils.
	     */
	    private void loadGiftImage(ImageView giftImage, String url) {
            if (TextUtils.isEmpty(url)) {
                giftImage.setVisibility(View.GONE);
            } else {
                giftImage.setVisibility(View.VISIBLE);
                imageLoader.b(ImageUrlUtils.getImageUrl(url), giftImage);
            }
	    }

	    private void loadHeadImage(NetworkImageView headImage, String url) {
	    	// The error and default images are the same square placeholder; these and the 8x8
	    	// corner rounding are set on every bind, before the url.
	    	headImage.setErrorImageResId(R.drawable.icon_singer_image_default_square);
	    	headImage.setDefaultImageResId(R.drawable.icon_singer_image_default_square);
	        headImage.setImageRoundRect(8, 8);
	        headImage.setImageUrl(ImageUrlUtils.getImageUrl(url),
	                imageLoader);
	    }

	    private void setSexIcon(ImageView sexLogo, int sex) {
	        // Only 0 picks the female icon; any other value, including unknown ones, shows the
	        // male icon.
	        if (sex == 0) {
	            sexLogo.setImageResource(R.drawable.ktv_female_icon);
	        } else {
	            sexLogo.setImageResource(R.drawable.ktv_male_icon);
	        }
	    }

	    private void setUserName(TextView userName, String name) {
	        userName.setText(name);
	    }

	    public void setOnItemButtonClickListener(ItemButtonClickListener onItemButtonClickListener) {
	        itemButtonListener = onItemButtonClickListener;
	    }

	    /**
	     * Callbacks run from view click handlers; type 1 comes from both the head image and the
	     * user name.
	     */
	    public interface ItemButtonClickListener {
	        /**
	         * 点击
	         *
	         * @param position
	         *            选中点
	         * @param type
	         *            1 用户头像, 2 消息内容, 4 回复按钮
	         */
	        void onItemButtonClick(int position, int type);
	    }
}
