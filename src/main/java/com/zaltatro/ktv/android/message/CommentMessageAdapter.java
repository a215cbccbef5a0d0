/*
 * Shows comment-type notifications as list rows. Each Message's body class is looked up from its
 * action code, and one of two row layouts is inflated. bindItemView fills the sender's avatar,
 * nickname, sex icon and time, then fills the comment text, song line, type label and reply button
 * according to the action (1, 2, 4 or 7). Reply state is a set of id strings: the constructor
 * reads it from the preference entry "replyMessageIds", and markReplied adds to it, writes it back
 * and redraws the list. Taps on the avatar, name, content area or reply button go to the listener
 * given to setItemButtonListener, if one is set, with the row position and a type code.
 */
package com.zaltatro.ktv.android.message;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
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
import com.zaltatro.dto.sing.news.body.MessageType;
import com.zaltatro.dto.sing.news.body.OpusCommentMsg;
import com.zaltatro.dto.sing.news.body.OpusForwardCommentMsg;
import com.zaltatro.dto.sing.news.body.OpusForwardMsg;
import com.zaltatro.dto.sing.news.body.ReplyCommentMsg;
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

public class CommentMessageAdapter extends BaseItemAdapter<Message> {
    /**
     * Built once per adapter under the name "ktv_image"; loadHeadImage uses it to fetch every
     * row's avatar.
     */
    private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader ;
    
    public CommentMessageAdapter(Context context, List<Message> _list) {
        super(context, _list);
        imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader(context, "ktv_image");
        // The stored set may be absent, so a null result is replaced with an empty set that
        // updateReplyButton and markReplied can use directly.
        replyMessageIds = PreferenceUtils.getStringSet("replyMessageIds"); 
        if (replyMessageIds == null)
        	replyMessageIds = new HashSet<String>();
    }
    
    
    /**
     * Adds the id to both the preference set and the in-memory set, then calls
     * notifyDataSetChanged so bound rows rerun updateReplyButton. That check compares
     * String.valueOf(body.getTime()), so a row turns to its replied look only when the id passed
     * here equals that row body's getTime() value; for example, markReplied(1500) matches rows
     * whose time is 1500.
     */
    public void markReplied(long id){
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
                R.id.ktv_message_content_comment, // 评论的内容
                R.id.ktv_message_content_forward_comment,
                R.id.ktv_message_reply_btn,//回复按钮
                R.id.ktv_message_content_bg,
        };
    }
    @Override
    public View createItemView(LayoutInflater mInflater,int position) {
        Message info =getItemAt(position);
    	BaseBody body = (BaseBody) info.getBody(MessageType.getClass(info.getAction()));
        
        switch (body.getAction()) {
		case 4:
		case 7:
			return mInflater.inflate(R.layout.ktv_t2_message_item_2, null);
		default:
			return mInflater.inflate(R.layout.ktv_t2_message_item_1, null);
		}
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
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
        TextView comment = (TextView)holder.findView(R.id.ktv_message_content_comment);
        TextView forwardComment = (TextView)holder.findView(R.id.ktv_message_content_forward_comment);
        Message info =getItemAt(position);
        // MessageType.getClass maps the action code to the body class, and each branch below casts
        // body to the type for its code; for example, action 4 is cast to OpusForwardCommentMsg.
        BaseBody body = (BaseBody) info.getBody(MessageType.getClass(info.getAction()));


        // These fields come from the shared BaseBody part and its player info, so they are filled
        // for every action before the branches run.
        setTime(timeText, body.getTime());
        setSexIcon(sexLogo, body.getPlayerBase().getSex());
        loadHeadImage(headView, body.getPlayerBase().getHeadImg());
        setUserName(userName, body.getPlayerBase().getNickname());
        
    	// Each branch sets the comment text, the song line, the type label, the reply button and
    	// the content and reply listeners. An action other than 4, 7, 1 or 2 gets only the shared
    	// fields above and the avatar and name listeners.
    	if(info.getAction() == 4){
    		OpusForwardCommentMsg hisMessage = (OpusForwardCommentMsg)body;
    		SpannableString sp = EmoticonHelper.buildEmoticonText(context,comment,hisMessage.getContent());
    		// If setting the emoticon-spanned text throws, the catch falls back to the span's
    		// plain string, so the words still show.
    		try {
				comment.setText(sp);
			} catch (Exception e) {
				e.printStackTrace();
				comment.setText(sp.toString());
			}
    		if(forwardComment != null)
    			forwardComment.setText("转发作品");
    		// The song line is the opus name and singer joined by "-"; for example, name "A" and
    		// singer "B" give "A-B".
    		setContentWithIcon(messageLayout, content, hisMessage.getOpusName()+"-"+hisMessage.getOpusSinger());//设置歌曲内容
    		// An empty label with color -1 blanks the type text and keeps its current color (see
    		// setMessageType).
    		setMessageType(messageTypeText,"",-1);
    		updateReplyButton(replyBtn,body);
    		setItemClickListeners(position, messageLayout, replyBtn);
    	} else if ((info.getAction()) == 7) {
    		ReplyCommentMsg hisMessage = (ReplyCommentMsg)body;
    		// forwardComment gets the emoticon-spanned content only when the row provides that
    		// view. comment gets getReplycontent as plain text, with no emoticon parsing.
    		if(forwardComment != null) {
    			SpannableString sp = EmoticonHelper.buildEmoticonText(context,forwardComment,hisMessage.getContent());
        		try {
    				forwardComment.setText(sp);
    			} catch (Exception e) {
    				e.printStackTrace();
    				forwardComment.setText(sp.toString());
    			}
    		}
    		comment.setText(hisMessage.getReplycontent());
    		setContentWithIcon(messageLayout, content, hisMessage.getOpusName()+"-"+hisMessage.getOpusSinger());//设置歌曲内容
    		setMessageType(messageTypeText,"",-1);
    		updateReplyButton(replyBtn,body);
    		setItemClickListeners(position, messageLayout, replyBtn);
    	}else if(info.getAction() == 1){
    		OpusCommentMsg hisMessage = (OpusCommentMsg)body;
    		SpannableString sp = EmoticonHelper.buildEmoticonText(context,comment,hisMessage.getContent());
    		try {
				comment.setText(sp);
			} catch (Exception e) {
				e.printStackTrace();
				comment.setText(sp.toString());
			}
    		setContentWithIcon(messageLayout, content, hisMessage.getOpusName()+"-"+hisMessage.getOpusSinger());//设置歌曲内容
    		
    		setMessageType(messageTypeText,"",-1);
    		updateReplyButton(replyBtn,body);
    		setItemClickListeners(position, messageLayout, replyBtn);
    	} else if(info.getAction() == 2){
    		OpusForwardMsg hisMessage = (OpusForwardMsg)body;
    		SpannableString sp = EmoticonHelper.buildEmoticonText(context,comment,hisMessage.getContent());
    		try {
				comment.setText(sp);
			} catch (Exception e) {
				e.printStackTrace();
				comment.setText(sp.toString());
			}
    		setContentWithIcon(messageLayout, content, hisMessage.getOpusName()+"-"+hisMessage.getOpusSinger());//设置歌曲内容
    		
    		// Action 2 is the only branch here that shows a type label: the ktv_message_type_5
    		// string in the ktv_main_message_type_1 color.
    		setMessageType(messageTypeText,context.getString(R.string.ktv_message_type_5),context.getResources().getColor(R.color.ktv_main_message_type_1));
    		updateReplyButton(replyBtn,body);
    		setItemClickListeners(position, messageLayout, replyBtn);
    	}
    	
    	// Avatar and name taps both report TYPE_USER for the position captured at bind time.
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
     * The content area reports TYPE_ITEM and the reply button reports TYPE_REPLY. Both listeners
     * are replaced on every bind, so a reused view reports its current position.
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
     * A match disables the button and shows grey "已回复" with no background or icon. Otherwise every
     * one of those properties is set back to the active reply look, because the same Button may
     * earlier have shown a replied row.
     */
    private void updateReplyButton(Button replyBtn,BaseBody info) {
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
    
    private void setMessageType(TextView messageTypeText, String type, int color) {
    	//设置消息类型
        messageTypeText.setText(type);
        // -1 means keep the current text color; any other value is applied as a color int.
        if (color != -1) {
        	messageTypeText.setTextColor(color);
        }
	}
    
    private void setContentWithIcon(View messageLayout, TextView content, String text) {

		// setCompoundDrawables uses the drawable's own bounds, so they are first set to its
		// minimum size. The skin manager's color filter then tints the icon before it goes left of
		// the text.
		Drawable musicIcon = context.getResources().getDrawable(R.drawable.ktv_invite_guide_music_icon);
		musicIcon.setBounds(0, 0, musicIcon.getMinimumWidth(),
				musicIcon.getMinimumHeight());
		if(musicIcon != null)
			musicIcon.setColorFilter(SkinManager.getColorFilter());
		content.setCompoundDrawables(musicIcon, null, null, null);
		content.setText(text);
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
        // The placeholder background stays visible behind the view while the loader fetches the
        // image from the URL that ImageUrlUtils.getImageUrl builds.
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
     * Null until setItemButtonListener is called; each click handler checks it and drops the click
     * while it is unset.
     */
    private OnItemButtonClickListener itemButtonListener;
	/**
	 * Replied ids as strings, loaded from and mirrored into the "replyMessageIds" preference
	 * entry.
	 */
	private Set<String> replyMessageIds;
    
    public interface OnItemButtonClickListener {
    	public void onButtonClick(int position, int buttonType);
    }
    
	public void setItemButtonListener(OnItemButtonClickListener itemButtonListener) {
		this.itemButtonListener = itemButtonListener;
	} 
	
	/**
	 * Codes sent as buttonType: 1 for avatar or name, 2 for the content area, 4 for the reply
	 * button.
	 */
	private static final int TYPE_ITEM = 2;
	private static final int TYPE_USER = 1;
	private static final int TYPE_REPLY = 4;
}
