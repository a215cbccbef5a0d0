/*
 * Shows praise, listen, forward-praise and follow notifications as rows built from one layout.
 * bindItemView decodes each Message body from its action code and fills the avatar, nickname, sex
 * icon and time. Then, for action 19, 3, 5 or 6, it fills the song or follow text, a colored type
 * label, and either a reply button or a follow button. Reply state uses the same "replyMessageIds"
 * preference entry as CommentMessageAdapter; the constructor loads it and markReplied extends it.
 * Clicks go, with the row position and a type code, to the listener set by setItemButtonListener;
 * follow rows send a follow code instead of item and reply codes.
 */
package com.zaltatro.ktv.android.message;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.dto.sing.news.Message;
import com.zaltatro.dto.sing.news.body.BaseBody;
import com.zaltatro.dto.sing.news.body.FocusMsg;
import com.zaltatro.dto.sing.news.body.ListenSongHisMsg;
import com.zaltatro.dto.sing.news.body.MessageType;
import com.zaltatro.dto.sing.news.body.OpusPraiseMsg;
import com.zaltatro.dto.sing.news.body.PraiseForwardMsg;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.zone.adapter.EmoticonHelper;
import com.zaltatro.ktv.framework.common.util.TimeUtil;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PraiseMessageAdapter extends BaseItemAdapter<Message> {

    /**
     * Built once per adapter under the name "ktv_image"; it fetches the avatar in loadHeadImage.
     */
    private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;

    public PraiseMessageAdapter(Context context, List<Message> _list) {
        super(context, _list);
        imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader(context, "ktv_image");
        
        // A missing stored set becomes an empty set, so later lookups and adds need no setup.
        replyMessageIds = PreferenceUtils.getStringSet("replyMessageIds"); 
        if (replyMessageIds == null)
        	replyMessageIds = new HashSet<String>();
    }
    
    
    /**
     * Writes the id to the preference set and the in-memory set, then redraws. A row shows as
     * replied only when this id equals String.valueOf of its body's getTime(); for example,
     * markReplied(1500) matches a body time of 1500.
     */
    public void markReplied(long id) {
    	PreferenceUtils.addToStringSet("replyMessageIds", String.valueOf(id));
    	if (replyMessageIds == null)
        	replyMessageIds = new HashSet<String>();
    	replyMessageIds.add(String.valueOf(id));
    	notifyDataSetChanged();
    }

    @Override
    public int[] getViewIds(int position) {
        return new int[] {
        		R.id.ktv_message_user_img, // 消息头像
        		R.id.ktv_private_chat_message_layout_1, // 消息主体          
                R.id.ktv_message_user_name, // 消息昵称 
                R.id.ktv_message_user_sex, // 用户性别
                R.id.ktv_message_type_text, // 消息类型
                R.id.ktv_message_content, // 消息内容  
                R.id.ktv_message_item_time, // 消息时间 
                R.id.ktv_message_reply_btn,
                R.id.ktv_message_content_bg,
                R.id.ktv_message_honour,
        };
    }


    @Override
    public View createItemView(LayoutInflater mInflater,int position) {
        return mInflater.inflate(R.layout.ktv_t3_message_item, null);
    }

    /**
     * 绑定view
     * @param position
     * @param convertView
     * @param holder
     */
    @Override
    public void bindItemView(final int position,final View convertView,ViewHolder holder) {
        ImageView headView = (ImageView) holder.findView(R.id.ktv_message_user_img);// 头像
        TextView userName = (TextView) holder.findView(R.id.ktv_message_user_name);// 昵称
        ImageView sexLogo = (ImageView) holder.findView(R.id.ktv_message_user_sex);
        View messageLayout = (View)holder.findView(R.id.ktv_message_content_bg);
        TextView messageTypeText = (TextView) holder.findView(R.id.ktv_message_type_text);
        TextView content = (TextView)holder.findView(R.id.ktv_message_content);
        TextView timeText = (TextView)holder.findView(R.id.ktv_message_item_time);
        Button replyBtn = (Button)holder.findView(R.id.ktv_message_reply_btn);
        TextView honourText = (TextView) holder.findView(R.id.ktv_message_honour);
        Message info =getItemAt(position);
        // The body class is chosen from the action code, and each branch below casts it to the
        // type for its code; for example, action 3 is cast to OpusPraiseMsg.
        BaseBody body = (BaseBody) info.getBody(MessageType.getClass(info.getAction()));
        setTime(timeText, body.getTime());
        setSexIcon(sexLogo, body.getPlayerBase().getSex());
        loadHeadImage( headView, body.getPlayerBase().getHeadImg());
        setUserName(userName, body.getPlayerBase().getNickname());
    	// Hidden on every bind and shown again only for an action-3 row with rank info, so a
    	// reused row never keeps an earlier row's honour text.
    	honourText.setVisibility(View.GONE);
        // Actions 19, 3 and 5 show "name-singer" with the music icon and use reply handling.
        // Action 6 shows fixed follow text with a follow button. Any other action gets only the
        // shared fields and the avatar and name listeners.
        if(info.getAction() == 19){
            ListenSongHisMsg hisMessage = (ListenSongHisMsg)body;
        	setContentWithIcon(messageLayout, content, hisMessage.getOpusName()+"-"+hisMessage.getOpusSinger());
        	// Action 19 uses the ktv_message_type_1 string and color. Actions 3 and 5 use the
        	// type_2 and type_3 strings, both in the type_2 color. Action 6 uses type_4 in the
        	// type_3 color.
        	setMessageType(messageTypeText,context.getString(R.string.ktv_message_type_1),context.getResources().getColor(R.color.ktv_main_message_type_1));
        	updateReplyButton(replyBtn,body);
        	setItemClickListeners(position, messageLayout, replyBtn);
        } else if (info.getAction() == 3){
        	OpusPraiseMsg hisMessage = (OpusPraiseMsg)body;
        	// TextUtils.isEmpty is true for both null and "", so either one leaves the honour view
        	// hidden.
        	if (!TextUtils.isEmpty(hisMessage.getRankInfo())) {
        		honourText.setText(hisMessage.getRankInfo());
        		honourText.setVisibility(View.VISIBLE);
 
        	}
        	setContentWithIcon(messageLayout, content, hisMessage.getOpusName()+"-"+hisMessage.getOpusSinger());
        	setMessageType(messageTypeText,context.getString(R.string.ktv_message_type_2),context.getResources().getColor(R.color.ktv_main_message_type_2));
        	updateReplyButton(replyBtn,body);
        	setItemClickListeners(position, messageLayout, replyBtn);
        } else if (info.getAction() == 5){
        	PraiseForwardMsg hisMessage = (PraiseForwardMsg)body;
        	setContentWithIcon(messageLayout, content, hisMessage.getOpusName()+"-"+hisMessage.getOpusSinger());
        	setMessageType(messageTypeText,context.getString(R.string.ktv_message_type_3),context.getResources().getColor(R.color.ktv_main_message_type_2));
        	updateReplyButton(replyBtn,body);
        	setItemClickListeners(position, messageLayout, replyBtn);
        } else if (info.getAction() == 6) {
        	FocusMsg hisMessage = (FocusMsg)body;
        	setContentPlain(messageLayout, content, context.getString(R.string.ktv_message_focus));
			setMessageType(messageTypeText,context.getString(R.string.ktv_message_type_4),context.getResources().getColor(R.color.ktv_main_message_type_3));
			// The button follows getIsFocus, where 0 means not followed. setReplyClickListener
			// runs after this and installs the follow listener even on a followed row, whose
			// disabled state stops taps from reaching it.
			updateFollowButton(replyBtn, hisMessage.getIsFocus());
			setReplyClickListener(position, messageLayout, replyBtn);
		}
        headView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (itemButtonListener != null)
					itemButtonListener.onButtonClick(position, TYPE_USER);
			}
		});
        userName.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (itemButtonListener != null)
					itemButtonListener.onButtonClick(position, TYPE_USER);
			}
		});
    }
    
    /**
     * On follow rows, the button reports TYPE_FOLLOW and the content area's listener is cleared,
     * so a tap there reports nothing.
     */
    private void setReplyClickListener(int position, View messageLayout, Button replyBtn) {
		replyBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (itemButtonListener != null)
					itemButtonListener.onButtonClick(position, TYPE_FOLLOW);
			}
		});
		messageLayout.setOnClickListener(null);
	}
    
    /**
     * The content area reports TYPE_ITEM and the button reports TYPE_REPLY. Both are replaced on
     * each bind, so a reused view reports its current position.
     */
    private void setItemClickListeners(final int position, View messageLayout, Button replyBtn) {
    	messageLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (itemButtonListener != null)
					itemButtonListener.onButtonClick(position, TYPE_ITEM);
			}
		});
		replyBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (itemButtonListener != null)
					itemButtonListener.onButtonClick(position, TYPE_REPLY);
			}
		});
	}

    /**
     * The lookup key is String.valueOf(info.getTime()). Both branches set text, enabled state,
     * background, text color and icon, because the same Button may also have shown a follow state.
     */
    private void updateReplyButton(Button replyBtn, BaseBody info) {
		if ((replyMessageIds != null) && replyMessageIds.contains(String.valueOf(info.getTime()))) {
			replyBtn.setText("已回复");
			replyBtn.setEnabled(false);
			replyBtn.setBackgroundColor(Color.TRANSPARENT);
			replyBtn.setTextColor(Color.parseColor("#848484"));
			replyBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			replyBtn.setText("回复");
			replyBtn.setEnabled(true);
			replyBtn.setBackgroundResource(R.drawable.ktv_message_reply_selector);
			replyBtn.setTextColor(context.getResources().getColorStateList(R.color.ktv_message_reply_text_selector));
			replyBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_message_reply_drawable_selector, 0, 0, 0);
		}
	}
    
    /**
     * 0 shows the unfollowed state; any other value shows the followed state.
     */
    private void updateFollowButton(Button followBtn, int isFocus) {
		if (isFocus == 0) {
			setUnfollowedState(followBtn);
		} else {
			setFollowedState(followBtn);
		}
    	
	}
	/**
	 * Tag 0 marks the unfollowed state on the button: enabled, white "关注" on the reply pressed
	 * background, with the follow icon on the left.
	 */
	private void setUnfollowedState(Button followBtn) {
		followBtn.setTag(0);
		followBtn.setBackgroundResource(R.drawable.ktv_message_reply_pressed);
		followBtn.setText("关注");
		followBtn.setTextColor(Color.WHITE);
		followBtn.setEnabled(true);
		followBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_zone_follow_drawable_none, 0, 0, 0);
    }
	
	/**
	 * Tag 1 marks the followed state: disabled, grey "已关注", no background or icon. The cleared
	 * listener is replaced by setReplyClickListener later in bindItemView.
	 */
	private void setFollowedState(Button followBtn) {
		followBtn.setTag(1);
		followBtn.setBackgroundColor(Color.TRANSPARENT);
		followBtn.setText("已关注");
		followBtn.setTextColor(Color.parseColor("#848484"));
		followBtn.setEnabled(false);
		followBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		followBtn.setOnClickListener(null);
	}
    
    /**
     * Unlike CommentMessageAdapter's version, this always applies the color; every caller here
     * passes a resource color.
     */
    private void setMessageType(TextView messageTypeText, String type, int color) {
    	//设置消息类型
        messageTypeText.setText(type);
        messageTypeText.setTextColor(color);
	}
    
    private void setContentPlain(View messageLayout, TextView content, String text) {
    	// Sets a transparent background and removes the left icon. Both must be reset because
    	// setContentWithIcon sets a colored background and an icon on these same reused views.
    	messageLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		content.setCompoundDrawables(null, null, null, null);
		
		SpannableString sb = EmoticonHelper.buildEmoticonText(context, content, text);
    	try {
			content.setText(sb);
		} catch (Exception e) {
			e.printStackTrace();
			content.setText(sb.toString());
		}
    }
    
    private void setContentWithIcon(View messageLayout, TextView content, String text) {
    	// Rows with a song get the ktv_main_message_t3_bg background. The bounds must be set
    	// because setCompoundDrawables draws with the drawable's own bounds, and the song line is
    	// also run through emoticon parsing below.
    	messageLayout.setBackgroundColor(context.getResources().getColor(R.color.ktv_main_message_t3_bg));
		Drawable musicIcon = context.getResources().getDrawable(R.drawable.ktv_invite_guide_music_icon);
		musicIcon.setBounds(0, 0, musicIcon.getMinimumWidth(),
				musicIcon.getMinimumHeight());
		if(musicIcon != null)
			musicIcon.setColorFilter(SkinManager.getColorFilter());
		content.setCompoundDrawables(musicIcon, null, null, null);
		
		SpannableString sb = EmoticonHelper.buildEmoticonText(context, content, text);
    	try {
			content.setText(sb);
		} catch (Exception e) {
			e.printStackTrace();
			content.setText(sb.toString());
		}
	}
    
    
    /**
     * 设置消息产生时间
     * @param timeText
     * @param time
     */
    private void setTime(TextView timeText, long time) {
    	timeText.setText(TimeUtil.formatDateTimeCustom(time, false, false));
    }
    
    /**
     * 设置头像
     * @param headImage
     * @param url
     */
    private void loadHeadImage(ImageView headImage, String url) {
        // The placeholder background shows behind the view while the loader fetches the avatar
        // from the URL built by ImageUrlUtils.getImageUrl.
        headImage.setBackgroundResource(R.drawable.ktv_message_head_icon);
        imageLoader.displayImage(ImageUrlUtils.getImageUrl(url), headImage);
    }
    
    private void setSexIcon(ImageView sexLogo, int sex){
        if(sex == 0){//0 女，否则男
            sexLogo.setImageResource(R.drawable.ktv_female_icon);
        }else{
            sexLogo.setImageResource(R.drawable.ktv_male_icon);
        }
        
    }
    /**
     * 设置昵称
     * @param userName
     * @param name
     */
    private void setUserName(TextView userName, String name) {
    	userName.setText(name);
    }
    
    /**
     * Null until setItemButtonListener is called; every handler checks it and drops the click
     * while it is unset.
     */
    private OnItemButtonClickListener itemButtonListener;
	/**
	 * Replied ids as strings, mirrored into the "replyMessageIds" preference entry.
	 */
	private Set<String> replyMessageIds;
    
    public interface OnItemButtonClickListener {
    	public void onButtonClick(int position, int buttonType);
    }
    
	public void setItemButtonListener(OnItemButtonClickListener itemButtonListener) {
		this.itemButtonListener = itemButtonListener;
	} 
	
	/**
	 * Codes sent as buttonType: 1 for avatar or name, 2 for the content area, 3 for follow, 4 for
	 * reply.
	 */
	private static final int TYPE_ITEM = 2;
	private static final int TYPE_USER = 1;
	private static final int TYPE_REPLY = 4;
    private static final int TYPE_FOLLOW = 3;
}
