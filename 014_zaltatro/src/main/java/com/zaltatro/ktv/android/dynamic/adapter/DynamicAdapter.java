/*
 * Fills each row of a feed list from one EventInfo: the poster, the opus card, score and type
 * badges, rank notices, praise and comment counts, a short comment list, gift givers and an
 * owner-only delete menu. setList and addData flag entries with more than three comments before
 * the base adapter stores them, and renderData then calls bindItemViews, which hands the opus card
 * to bindOpusView and the interaction areas to bindComments and bindSendGift. Taps on row controls
 * are sent through small listener classes to the fragment or to callbacks set from outside, tagged
 * with the row position. The cached skin colour and the portal string affect every bind, so
 * callers should set them before the list is shown.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinBasicIconText;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.opus.CommentData;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.LoginManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.HeadImageAuthHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.DynamicPraiseView;
import com.zaltatro.ktv.android.common.widget.FollowButton;
import com.zaltatro.ktv.android.message.widget.SkinSecondaryIcon;
import com.zaltatro.ktv.android.message.widget.SkinSecondaryIconText;
import com.zaltatro.ktv.android.playopus.PlayOpusGiftRankFragment;
import com.zaltatro.ktv.android.record.helper.ScoreLevelParser;
import com.zaltatro.ktv.android.share.entry.OpusType;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.android.zone.adapter.EmotionSpanUtils;
import com.zaltatro.ktv.framework.common.util.FileSizeFormatter;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtil;

import java.util.Iterator;
import java.util.List;

/**
 * List adapter for EventInfo rows that also re-tints itself on skin changes through updateSkin.
 */
public class DynamicAdapter extends ItemListAdapter<EventInfo> implements
        SkinWidget {

    /**
     * Host fragment, used to open other fragments (gift rank, zone page) and handed to the
     * head-image helper and each comment adapter.
     */
    protected KtvBaseFragment fragment;

    /**
     * Playback state source; bindOpusView calls it without a null check, so it must be set before
     * any row whose opus is not deleted is bound.
     */
    protected PlayDelegate playDelegate;

    /**
     * Receives every position-tagged tap (opus card, play button, praise, comment button, "more
     * comments"), together with the tapped view.
     */
    protected DynamicItemClickListener itemClickListener;

    /**
     * Outer comment tap callback; the nested comment adapter's taps are forwarded here with the
     * feed row position.
     */
    private CommentClickListener commentClickListener;

    private CommentLongClickListener commentLongClickListener;

    protected ImageLoader imageLoader;

    /**
     * Number of gift-giver icon slots in a row; must match the length of giftViewIds or the loop
     * in bindSendGift reads past the array.
     */
    private final int giftIconCount = 4;

    /**
     * Entry-point code compared as a string: "3" enables the delete menu and the zone name colour,
     * "1" and "2" enable the fans-list click report.
     */
    private String portal;

    /**
     * Skin background filter colour, read once here and again in updateSkin, and applied to
     * several row backgrounds on every bind.
     */
    private int skinColor;

    /**
     * 10dp text size (the true flag means the size is in dip) applied to a two-character slice of
     * the invite caption in bindOpusView.
     */
    private AbsoluteSizeSpan sizeSpan;

    /**
     * When true, bindItemViews hides comments, gifts, praise and comment controls for every row.
     */
    private boolean interactionHidden = false;

    private OpusDeleteListener opusDeleteListener;

    public void setOpusDeleteListener(OpusDeleteListener mOpusDeleteListener) {
        opusDeleteListener = mOpusDeleteListener;
    }

    public DynamicAdapter(KtvBaseFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
        this.skinColor = SkinManager.getInstance().getColor(SkinColor.BACKGROUND_FILTER);
        this.sizeSpan = new AbsoluteSizeSpan(10, true);
    }

    public void setPortal(String portal) {
        this.portal = portal;
    }

    /**
     * Sets the "has more comments" flag only when the server count exceeds three; e.g. 4 comments
     * sets it, 3 leaves it as received. It never clears a flag already set, and null or empty
     * input is ignored.
     */
    public void markHasMoreComments(List<EventInfo> addList) {
        if (ListUtils.isEmpty(addList)) {
            return;
        }
        for (EventInfo info : addList) {
            if (info.getCommentNum() > 3) {
                info.setHasMoreComment(true);
            }
        }
    }

    public void setPlayDelegate(PlayDelegate playDelegate) {
        this.playDelegate = playDelegate;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setItemClickListener(DynamicItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void setList(List<EventInfo> list) {
        // Flags are set before the base class stores the list, so the first bind already sees
        // them.
        markHasMoreComments(list);
        super.setList(list);
    }

    @Override
    public void addData(List<EventInfo> addData) {
        markHasMoreComments(addData);
        super.addData(addData);
    }

    /**
     * Re-reads the skin colour and rebinds all visible rows, since the tint is only applied during
     * binding.
     */
    public void updateSkin() {
        skinColor = SkinManager.getInstance().getColor(SkinColor.BACKGROUND_FILTER);
        notifyDataSetChanged();
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Every id that the binding methods in this class fetch through getCachedView appears
        // here; a new cached view lookup needs its id added to this array too.
        return new int[] { R.id.ktv_dynamic_song_name,
                R.id.ktv_dynamic_parent_user_name, R.id.ktv_dynamic_play_count,
                R.id.ktv_dynamic_parent_user_img, R.id.ktv_dynamic_play_btn,
                R.id.ktv_dynamic_opus_info, R.id.ktv_dynamic_play_layout,
                R.id.ktv_dynamic_deleted_view, R.id.ktv_head_img, R.id.ktv_dynamic_user_name,
                R.id.ktv_dynamic_create_time, R.id.ktv_dynamic_song_description,
                R.id.ktv_dynamic_btn_comment, R.id.ktv_dynamic_btn_share,
                R.id.ktv_dynamic_praise_layout, R.id.ktv_dynamic_relay_explain,
                R.id.ktv_opus_sendgift_parent_layout, R.id.ktv_dynamic_star_focus_btn,
                R.id.ktv_auth_icon_fx, R.id.ktv_auth_icon_star, R.id.delete_message,
                R.id.ktv_dynamic_menu_layout, R.id.zone_dynamic_delete_img,
                R.id.ktv_dynamic_praise_num, R.id.ktv_dynamic_comment_content_layout,
                R.id.ktv_invite_layout, R.id.ktv_invite_dynamic_sender_img,
                R.id.ktv_invite_dynamic_receiver_img, R.id.ktv_invite_dynamic_song_description,
                R.id.ktv_invite_dynamic_line,R.id.ktv_dynamic_rank_info_layout,
                R.id.ktv_dynamic_rank_user_name,R.id.ktv_dynamic_rank_info,
                R.id.ktv_dynamic_base_info_layout,R.id.ktv_opus_flag,
                R.id.ktv_dynamic_image_score_level};
    }
 @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        // Inflated without a parent, so the layout's root layout params are not applied from a
        // container.
        return inflater.inflate(R.layout.ktv_friend_dynamic_item, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder vh) {
        LogUtil.log("dynamicadapter positon:"+position);
        // Null items or holders are skipped rather than bound, leaving whatever the recycled row
        // showed before.
        EventInfo info = getItemT(position);
        if (info != null && vh != null) {
            bindItemViews(position, vh, info);
        }
    }

    /**
     * Binds one row in a fixed order: header texts and badges, the opus card, the type flag, the
     * poster, rank or normal layout, interaction areas, invite handling, then the delete button
     * and name colour. Later steps can override earlier ones, so the order matters.
     */
    public void bindItemViews(int position, ViewHolder vh, EventInfo info) {

        HeadImageAuthHelper headImgAuthUtil = new HeadImageAuthHelper(fragment, vh,
                imageLoader);
        ImageView imageScoreLevel = vh.getCachedView(R.id.ktv_dynamic_image_score_level);
        TextView userName = vh.getCachedView(R.id.ktv_dynamic_user_name);
        TextView createTime = vh.getCachedView(R.id.ktv_dynamic_create_time);
        SkinBasicIconText delImg = vh
                .getCachedView(R.id.zone_dynamic_delete_img);

        TextView description = vh.getCachedView(R.id.ktv_dynamic_song_description);
        TextView relayOpus = vh.getCachedView(R.id.ktv_dynamic_relay_explain);

        FollowButton focusBtn = vh.getCachedView(R.id.ktv_dynamic_star_focus_btn);

        //点赞
        DynamicPraiseView praiseView = vh
                .getCachedView(R.id.ktv_dynamic_praise_layout);
        SkinSecondaryIcon commentView = vh
                .getCachedView(R.id.ktv_dynamic_btn_comment);

        TextView inviteDescription=vh.getCachedView(R.id.ktv_invite_dynamic_song_description);
        View inviteLine=vh.getCachedView(R.id.ktv_invite_dynamic_line);
        ImageView imgFlag=vh.getCachedView(R.id.ktv_opus_flag);

        TextView praiseNum = vh.getCachedView(R.id.ktv_dynamic_praise_num);
        View baseLayout = (View) vh
                .getCachedView(R.id.ktv_dynamic_base_info_layout);
        TextView rankUserName = vh
                .getCachedView(R.id.ktv_dynamic_rank_user_name);
        TextView rankInfo = vh.getCachedView(R.id.ktv_dynamic_rank_info);
        View rankLayout = (View) vh
                .getCachedView(R.id.ktv_dynamic_rank_info_layout);
        OpusBaseInfo opusBaseInfo = info.getOpusBaseInfo();
        // An opus counts as invited only when an inviter exists and has a non-zero player id.
        boolean isInviteOpus= opusBaseInfo.getInviterPlayer()!=null&&opusBaseInfo.getInviterPlayer().getPlayerId()!=0;
        // Type 2 marks a forwarded opus and shows the "forwarded a work" caption; other types hide
        // it.
        if(opusBaseInfo.getType()==2){
        	relayOpus.setVisibility(View.VISIBLE);
        	relayOpus.setText("转发了一个作品");
        }else{
        	relayOpus.setVisibility(View.GONE);
        }
        
        String score = opusBaseInfo.getScore();
        if(TextUtils.isEmpty(score)){
        	imageScoreLevel.setVisibility(View.GONE);
        }else{
        	imageScoreLevel.setVisibility(View.VISIBLE);
        	// ScoreLevelParser.parse returns the numeric level in its first element and writes the
        	// level text into outLevel; both pick the icon resource.
        	String[] outLevel = new String[1];
        	int scoreLevel = ScoreLevelParser.parse(score,outLevel)[0];
        	String level = outLevel[0];
        	int resId = ScoreLevelParser.getLevelIcon(scoreLevel, level);
        	imageScoreLevel.setImageResource(resId);
        }

        // Bound before the flag logic below, which only touches imgFlag and does not depend on the
        // card contents.
        bindOpusView(position, vh, info);
        // Activity status -1 hides the flag, 0 or 1 shows the activity flag; any other value
        // leaves the flag as the recycled view had it until a later rule sets it.
        if(opusBaseInfo.getActivityStatus() == -1){
        	imgFlag.setVisibility(View.GONE);
		}else if(opusBaseInfo.getActivityStatus() == 0 || opusBaseInfo.getActivityStatus() == 1){
			imgFlag.setImageResource(R.drawable.ktv_opus_type_activity_after_songname_flag);
			imgFlag.setVisibility(View.VISIBLE);
		}
        
        // A snippet shows the part flag unless it is an invited opus, whose flag is set later
        // anyway.
        if(opusBaseInfo.getIsSnippet() == 1){
        	if(isInviteOpus){
        		imgFlag.setVisibility(View.GONE);
        	}else{
        		imgFlag.setImageResource(R.drawable.ktv_opus_type_part_after_songname_flag);
        		imgFlag.setVisibility(View.VISIBLE);
        	}
        	
		}
        
        // Chorus and match flags override the activity and snippet flags because they are applied
        // afterwards; the invite flag further down overrides all of them.
        if(opusBaseInfo.getOpusType() == OpusType.CHORUS_OPUS.getValue()){
        	imgFlag.setVisibility(View.VISIBLE);
	    	imgFlag.setImageResource(R.drawable.ktv_opus_type_chorus_after_songname_flag);
	    }else if(opusBaseInfo.getOpusType() == OpusType.MATCH.getValue()){
	    	imgFlag.setVisibility(View.VISIBLE);
	    	imgFlag.setImageResource(R.drawable.ktv_opus_type_match_after_songname_flag);
	    }

        PlayerBase player = info.getEventPlayer();
        focusBtn.setUserId(player.getPlayerId());
        focusBtn.setSex(player.getSex());
        focusBtn.setImageUrl(player.getHeadImg());
        focusBtn.setNickName(player.getNickname());
        
        userName.setText(player.getNickname());
        
        // Turns emoticon codes in the description into image spans; if setting the spanned text
        // throws, the plain string is shown instead.
        SpannableString spString=EmotionSpanUtils.parseEmotion(mContext,description,
                opusBaseInfo.getDescr());
        try {
			description.setText(spString);
		} catch (Exception e) {
			e.printStackTrace();
			description.setText(spString.toString());
		}

        headImgAuthUtil.bindPlayer(player, true);
        userName.setOnClickListener(new UserClickListener(info
                .getEventPlayer().getPlayerId()));
        
        // Rank events (rtype not 0) show the rank time, all others the creation time.
        if(opusBaseInfo.getRtype()!=0){
        	createTime.setText(TimeUtil.formatDateTime(opusBaseInfo.getRankTime()));
        }else{
        	createTime.setText(TimeUtil.formatDateTime(opusBaseInfo.getCreateTime()));
        }
        
        
        // Only a rank event of type 1 swaps the normal card for the rank strip; rtype 1, 2 and 3
        // pick the first, second and third place backgrounds, and other rtype values keep whatever
        // background the view had.
        if(opusBaseInfo.getRtype()!=0 && opusBaseInfo.getType()==1){ //第一种类型的排行榜，只显示内容
        	baseLayout.setVisibility(View.GONE);
        	rankLayout.setVisibility(View.VISIBLE);
        	rankUserName.setText(player.getNickname());
        	rankInfo.setText(opusBaseInfo.getRankContent());
        	if(opusBaseInfo.getRtype()==1){
        		rankInfo.setBackgroundResource(R.drawable.ktv_dynamic_rank_first_bg);
        	}else if(opusBaseInfo.getRtype()==2){
        		rankInfo.setBackgroundResource(R.drawable.ktv_dynamic_rank_second_bg);
        	}else if(opusBaseInfo.getRtype()==3){
        		rankInfo.setBackgroundResource(R.drawable.ktv_dynamic_rank_third_bg);
        	}
        	
        }else{
        	baseLayout.setVisibility(View.VISIBLE);
        	rankLayout.setVisibility(View.GONE);
        }
        ListView comment = (ListView) vh
                .getCachedView(R.id.ktv_dynamic_comment_content_layout);

        RelativeLayout sendGiftParentLayout = (RelativeLayout) vh
                .getCachedView(R.id.ktv_opus_sendgift_parent_layout);

        // Counts go through formatCount before display, even when the controls are hidden below.
        praiseNum.setText(FileSizeFormatter.formatCount(info.getPraiseNum()));
        commentView.setText(FileSizeFormatter.formatCount(info.getCommentNum()));
        
        //隐藏互动内容或者是改版过的排行榜不显示点赞，评论，送礼
        if (interactionHidden || opusBaseInfo.getRtype()!=0) 
        {
            comment.setVisibility(View.GONE);
            sendGiftParentLayout.setVisibility(View.GONE);

            praiseView.setVisibility(View.GONE);
            commentView.setVisibility(View.GONE);
            praiseNum.setVisibility(View.GONE);
            
            
        } else {

            bindComments(position, info, comment);

            bindSendGift(info, sendGiftParentLayout, vh);

            praiseView.setVisibility(View.VISIBLE);
            commentView.setVisibility(View.VISIBLE);
            praiseNum.setVisibility(View.VISIBLE);
            
            
            
            // Listeners are recreated on each bind so a recycled view reports the row it currently
            // shows.
            praiseView.setOnClickListener(new PositionClickListener(position));
            commentView.setOnClickListener(new PositionClickListener(position));
            praiseView.setPraise(info.isHasPraise());
        }
        // Tinting runs on every bind, so these three views must always have a background drawable
        // or tintBackground fails.
        tintBackground(sendGiftParentLayout, skinColor);
        tintBackground(comment, skinColor);
        tintBackground(inviteDescription, skinColor);
        if(isInviteOpus){
        	// A forwarded invite, or one whose event poster has the same nickname as the opus
        	// singer, keeps the normal description; otherwise the row reads as "received an
        	// invited song" and the head image is replaced with the inviter's.
        	if(opusBaseInfo.getType()==2||(opusBaseInfo.getPlayer()!=null&&TextUtils.equals(player.getNickname(), opusBaseInfo.getPlayer().getNickname()))){
        		description.setVisibility(View.VISIBLE);
        		inviteDescription.setVisibility(View.GONE);
        		inviteLine.setVisibility(View.GONE);
        	}else{
        		description.setVisibility(View.GONE);
        		inviteDescription.setVisibility(View.VISIBLE);
        		inviteLine.setVisibility(View.VISIBLE);
        		relayOpus.setVisibility(View.VISIBLE);
        		relayOpus.setText("收到了一个约歌作品");
        		headImgAuthUtil.setHeadImage(ImageUrlUtils.getImageUrl(opusBaseInfo.getInviterPlayer().getHeadImg()));
        	}
        	
        	imgFlag.setVisibility(View.VISIBLE);
			imgFlag.setImageResource(R.drawable.ktv_opus_type_invite_after_songname_flag);
			// Both branches set the same plain text; the raw description is used here without
			// emoticon parsing.
			try {
				inviteDescription.setText(opusBaseInfo.getDescr());
			} catch (Exception e) {
				e.printStackTrace();
				inviteDescription.setText(opusBaseInfo.getDescr());
			}
        }else{
        	description.setVisibility(View.VISIBLE);
        	inviteDescription.setVisibility(View.GONE);
        	inviteLine.setVisibility(View.GONE);
        }
        // Delete is offered only on the signed-in user's own event, only in portal "3", and never
        // on rank events.
        if (player.getPlayerId() == LoginManager.getUserId() && "3".equals(portal) && opusBaseInfo.getRtype()==0) {
            delImg.setVisibility(View.VISIBLE);
            delImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup gets the opus captured for this bind; deleting is left to
                    // opusDeleteListener, and the row is removed only if the caller then calls
                    // removeOpus.
                    showDeletePopup(v, opusBaseInfo);
                }
            });
        } else {
            delImg.setVisibility(View.GONE);
        }

        // Portal "3" uses the zone name colour; any other portal, including null, uses the general
        // one.
        if (!"3".equals(portal)) {
            userName.setTextColor(SkinManager.getInstance().getColor(SkinColor.USER_NAME_TEXT));
        } else {
            userName.setTextColor(SkinManager.getInstance().getColor(SkinColor.ZONE_USER_NAME_TEXT));
        }
    }

    /**
     * 移除指定的作品
     */
    public synchronized void removeOpus(OpusBaseInfo opusInfo){
        // Removes only the first event whose opus id matches, then refreshes the list; returning
        // right after the removal keeps the iterator from being advanced over a modified list. No
        // match leaves the list unchanged.
        if(!ListUtils.isEmpty(mList)){
            Iterator<EventInfo> iterator =  mList.iterator();
            while (iterator.hasNext()){
                EventInfo info = iterator.next();
                if(info.getOpusBaseInfo().getOpusId() == opusInfo.getOpusId()){
                    mList.remove(info);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * 绑定作品view
     */
    private void bindOpusView(int position, ViewHolder vh, EventInfo info) {
        // Chooses between a deleted placeholder (status below 1) and the full opus card with
        // singer, play count, play state and cover or invite heads.
        OpusBaseInfo opusBaseInfo = info.getOpusBaseInfo();
        View opusInfo = vh.getCachedView(R.id.ktv_dynamic_opus_info);
        View playLayout = vh.getCachedView(R.id.ktv_dynamic_play_layout);
        int status = opusBaseInfo.getStatus();
        SkinSecondaryIconText deletedView = vh.getCachedView(R.id.delete_message);
        if (status < 1) {// 删除
            opusInfo.setVisibility(View.GONE);
            playLayout.setVisibility(View.GONE);
            deletedView.setVisibility(View.VISIBLE);
            // The placeholder text comes from getDeletedHint, so a status below -1 shows an empty
            // hint.
            deletedView.setText(getDeletedHint(status, opusBaseInfo.getType()));
        } else {
            View centerLayout = vh.getCachedView(R.id.ktv_dynamic_deleted_view);
            // The area behind the card is tinted with the current skin colour only when the card
            // is shown.
            tintBackground(centerLayout, skinColor);
            deletedView.setVisibility(View.GONE);
            opusInfo.setVisibility(View.VISIBLE);
            playLayout.setVisibility(View.VISIBLE);
            TextView opusName = vh.getCachedView(R.id.ktv_dynamic_song_name);
            TextView singerName = vh
                    .getCachedView(R.id.ktv_dynamic_parent_user_name);
            CheckBox btnPlay = vh.getCachedView(R.id.ktv_dynamic_play_btn);  //播放
            // Re-enabled on each bind so a recycled row never keeps a disabled play button.
            btnPlay.setEnabled(true);
            NetworkImageView opusUserImg = vh
                    .getCachedView(R.id.ktv_dynamic_parent_user_img);
            opusUserImg.setDefaultImageResId(R.drawable.icon_singer_image_default_square);
            opusUserImg.setErrorImageResId(R.drawable.icon_singer_image_default_square);
            TextView playCount = vh.getCachedView(R.id.ktv_dynamic_play_count);
            
            View inviteHeadLayout=vh.getCachedView(R.id.ktv_invite_layout);
            NetworkImageView senderImg=vh.getCachedView(R.id.ktv_invite_dynamic_sender_img);
            NetworkImageView receiverImg=vh.getCachedView(R.id.ktv_invite_dynamic_receiver_img);
            senderImg.setImageRound(true);
            senderImg.setDefaultImageResId(R.drawable.icon_singer_image_default);
            senderImg.setErrorImageResId(R.drawable.icon_singer_image_default);
            receiverImg.setImageRound(true);
            receiverImg.setDefaultImageResId(R.drawable.icon_singer_image_default);
            receiverImg.setErrorImageResId(R.drawable.icon_singer_image_default);        
            
            opusInfo.setOnClickListener(new PositionClickListener(position));
            opusName.setText(opusBaseInfo.getOpusName());
            opusName.requestLayout();

            // Singer text is the opus player's nickname, or empty without a player; a chorus with
            // a partner becomes "A 与 B", e.g. "Amy 与 Bob".
            StringBuffer name = new StringBuffer(opusBaseInfo.getPlayer() != null ? opusBaseInfo.getPlayer()
                    .getNickname() : "");
            if (opusBaseInfo.getOpusType() ==
                    OpusType.CHORUS_OPUS.getValue() && opusBaseInfo.getChorusPlayer() != null) {
                name.append(" 与 ").append(opusBaseInfo.getChorusPlayer().getNickname());
            }
            singerName.setText(name);

            playCount.setText(mContext.getString(R.string.ktv_opus_play_count, info.getListenNum()));

            // Checked only when playback is active and the playing position is this row, so
            // scrolling a row into view shows the right play state.
            boolean checked = playDelegate.isPlaying()
                    && position == playDelegate.getPlayingPosition();
            btnPlay.setChecked(checked);
            if(opusBaseInfo.getPlayer()!=null){
                opusUserImg.setImageUrl(
                        ImageUrlUtils.getImageUrl(opusBaseInfo.getPlayer()
                                .getHeadImg()), imageLoader);
            }
           
            btnPlay.setOnClickListener(new PositionClickListener(position));
            PlayerBase inviterPlayer = opusBaseInfo.getInviterPlayer();
            // Invite heads replace the single cover only when both an inviter with a non-zero id
            // and an opus player exist.
            if (inviterPlayer != null && inviterPlayer.getPlayerId() != 0&&opusBaseInfo.getPlayer()!=null) {
            	inviteHeadLayout.setVisibility(View.VISIBLE);
            	opusUserImg.setVisibility(View.GONE);
            	senderImg.setImageUrl(ImageUrlUtils.getImageUrl(opusBaseInfo.getPlayer().getHeadImg()), imageLoader);
            	receiverImg.setImageUrl(ImageUrlUtils.getImageUrl(inviterPlayer.getHeadImg()), imageLoader);
            	SpannableString sp=new SpannableString(mContext.getString(R.string.ktv_dynamic_invite_info,
            			opusBaseInfo.getPlayer().getNickname(),inviterPlayer.getNickname()));
            	// The span offsets assume the formatted caption starts with the sender's nickname;
            	// with nickname "Amy" the length 3 plus 1 gives 4, so characters 4 and 5 are drawn
            	// at 10dp.
            	int fontLength=opusBaseInfo.getPlayer().getNickname().length()+1;
            	sp.setSpan(sizeSpan, fontLength, fontLength+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                singerName.setText(sp);
            }else{
            	inviteHeadLayout.setVisibility(View.GONE);
            	opusUserImg.setVisibility(View.VISIBLE);
            }
           
        }
    }

    /**
     * Sets a skin colour filter on the view's existing background drawable; the view must have a
     * background.
     */
    private void tintBackground(View background, int color) {
        ColorFilter filter = SkinManager.getInstance().getColorFilter(color);
        background.getBackground().setColorFilter(filter);
    }

    /**
     * Maps a deleted status to its message: -1 means removed for a violation, 0 means deleted by
     * the owner, worded as a post for type 2 and as a work otherwise; any other status gives "".
     */
    private String getDeletedHint(int status, int opusType) {
        String hint = "";
        if (status == -1) {
            hint = "作品违规，被送进小黑屋出不来啦";
        } else if (status == 0) {
            if (opusType == 2) {
                hint = "动态被主人狠心的删除啦";
            } else {
                hint = "作品被主人狠心的删除啦";
            }
        }
        return hint;
    }

    /**
     * 绑定送礼视图
     */
    private void bindSendGift(EventInfo info, RelativeLayout sendGiftParentLayout,
            ViewHolder holder) {
        // The area is hidden when the gift count is zero or no giver list is present or it is
        // empty.
        if (hasNoSendGift(info)
                || info.getSendGiftPlayer() == null
                || info.getSendGiftPlayer().isEmpty()) {
            sendGiftParentLayout.setVisibility(View.GONE);
        } else {
            int giftCount = info.getSendGiftNum();
            sendGiftParentLayout.setVisibility(View.VISIBLE);
            // Shows the first min(gift count, list size, 4) givers and hides the rest; e.g. a
            // count of 2 with 5 givers shows slots 1 and 2 and hides 3 and 4.
            for (int i = 0; i < giftIconCount; i++) {
                View netImageView = sendGiftParentLayout.findViewById(giftViewIds[i]);
                if (i < giftCount && i < info.getSendGiftPlayer().size()) {// 显示礼物
                    bindGiftView(netImageView, (PlayerBase) info.getSendGiftPlayer().get(i));
                } else {
                    netImageView.setVisibility(View.GONE);
                }
            }
            SkinBasicIconText textView = (SkinBasicIconText) sendGiftParentLayout.findViewById(R.id.ktv_dynamic_sendgift_count);
            // Above three gifts the total is shown; otherwise the text is blanked with spaces and
            // its visibility is left as it was.
            if (info.getSendGiftNum() > 3) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(mContext.getString(R.string.ktv_dynamic_sendgift_count, info.getSendGiftNum()));
            } else {
                textView.setText("    ");
            }

            sendGiftParentLayout.findViewById(R.id.ktv_dynamic_sendgift_count_layout)
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // A forwarded opus (type 2) opens the gift rank of the parent opus,
                            // any other the opus itself.
                            long opusId = info.getOpusBaseInfo().getType() ==
                                    2 ? info.getOpusBaseInfo()
                                    .getOpusParentId() :
                                    info.getOpusBaseInfo().getOpusId();
                            bundle.putLong("opusId", opusId);
                            reportFansListClick();
                            fragment.startFragment(PlayOpusGiftRankFragment.class, bundle);
                        }
                    });
        }
    }

    /**
     * 上报进入粉丝榜的点击统计
     */
    private void reportFansListClick()
    {
        // Only portals "1" and "2" are reported, and the portal value is sent with the event.
        if(this.portal != null && (this.portal.equals("1")||this.portal.equals("2")))
            UmsReporter.onEvent(this.mContext, "ktv_click_dynamic_enter_fanslist", this.portal);
    }

    /**
     * Slot ids indexed by bindSendGift's loop; order sets the display order of givers.
     */
    private int[] giftViewIds = new int[]
        {
            R.id.ktv_dynamic_sendgift_1, R.id.ktv_dynamic_sendgift_2, R.id.ktv_dynamic_sendgift_3, R.id.ktv_dynamic_sendgift_4
        };

    private boolean hasNoSendGift(EventInfo info) {
        int sendGiftCount = info.getSendGiftNum();
        return sendGiftCount == 0;
    }

    /**
     * Each shown slot is cast to NetworkImageView, gets a round default head and opens the giver's
     * zone on tap.
     */
    private void bindGiftView(View giftView, PlayerBase playerBase) {
        giftView.setVisibility(View.VISIBLE);
        NetworkImageView giftImgView = (NetworkImageView) giftView;
        giftImgView.setImageRound(true);
        giftImgView
                .setDefaultImageResId(R.drawable.icon_singer_image_default);
        giftImgView
                .setErrorImageResId(R.drawable.icon_singer_image_default);
        giftImgView.setImageUrl(
                ImageUrlUtils.getImageUrl(playerBase.getHeadImg()), imageLoader);
        giftView.setOnClickListener(new UserClickListener(playerBase
                .getPlayerId()));
    }

    /**
     * Opens the user's zone page as a new instance, passing the id under the key ZoneFragment
     * reads.
     */
    private void openZoneHome(int userId) {
        Bundle bundle = new Bundle();
        bundle.putInt("zone_player_id", userId);
        bundle.putBoolean("flag_new_instance", true);
        fragment.startFragment(ZoneFragment.class, bundle);
    }

    /**
     * 绑定评论列表
     */
    private void bindComments(final int parentPosition, EventInfo info, ListView comment) {

        int commentCount = info.getCommentListCount();

        // Comments are hidden for forwarded posts on API 15 or lower, when there are none and
        // nothing more to load, or when the comment list is empty.
        if ((NetworkUtils.getSdkVersion() <= 15 && info.getOpusBaseInfo().getType() ==
                2) || (commentCount == 0 && !info.isHasMoreComment()) ||
                info.getCommentList().isEmpty()) {
            comment.setVisibility(View.GONE);
        } else {
            comment.setVisibility(View.VISIBLE);


            // Header and footer are added only once per ListView; recycled rows keep them, so
            // without this check each bind would stack another pair.
            if (comment.getHeaderViewsCount() == 0) {
                View headerView = LayoutInflater.from(mContext).inflate(
                        R.layout.ktv_dynamic_commend_top_line, null);
                comment.addHeaderView(headerView);

                View footerView = LayoutInflater.from(mContext).inflate(
                        R.layout.ktv_dynamic_commend_more, null);
                comment.addFooterView(footerView);
            }

            // Without gifts the comment box takes the gift-area background and drops the divider
            // in its header.
            boolean noGift = hasNoSendGift(info);

            comment.setBackgroundResource(noGift ? R.drawable.ktv_dynamic_sendgift_content_bg
                    : R.drawable.ktv_dynamic_content_bg);
            comment.findViewById(R.id.ktv_comment_top_divider).setVisibility(
                    noGift ? View.GONE : View.VISIBLE);

            // The footer's "more" link shows only for flagged events and reports the feed row
            // position, not a comment position.
            comment.findViewById(R.id.ktv_dynamic_comment_more).setVisibility(
                    info.isHasMoreComment() ? View.VISIBLE : View.GONE);

            comment.findViewById(R.id.ktv_dynamic_comment_more).setOnClickListener(
                    new PositionClickListener(parentPosition));

            // A new comment adapter is built on every bind so the list shows exactly this event's
            // comments.
            CommentAdapter commentAdapter = new CommentAdapter(fragment, info);
            commentAdapter.setPortal(portal);
            comment.setAdapter(commentAdapter);

            // Comment taps are forwarded with parentPosition in place of the comment's own
            // position, so the outer callback learns which feed row was touched.
            commentAdapter.setCommentClickListener(new CommentClickListener() {

                @Override
                public void onCommentClick(CommentData commenter, int position) {
                    if (commentClickListener != null) {
                        commentClickListener
                                .onCommentClick(commenter, parentPosition);
                    }
                }
            });
            commentAdapter
                    .setCommentLongClickListener(new CommentLongClickListener() {

                        @Override
                        public void onCommentLongClick(View parent, CommentData commentInfo,
                                int position) {
                            if (commentLongClickListener != null) {
                                commentLongClickListener
                                        .onCommentLongClick(parent, commentInfo,
                                                parentPosition);
                            }
                        }
                    });
        }
    }

    public void setCommentClickListener(CommentClickListener itemClickListener) {
        this.commentClickListener = itemClickListener;
    }

    public void setCommentLongClickListener(
            CommentLongClickListener itemLongClickListener) {
        this.commentLongClickListener = itemLongClickListener;

    }

    /**
     * Captures the row position at bind time and passes it with the tapped view to
     * itemClickListener; taps do nothing when no listener is set.
     */
    public class PositionClickListener implements View.OnClickListener {

        private int position;

        public PositionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            if (itemClickListener != null) {
                itemClickListener.onClick(position, v);
            }
        }
    }

    /**
     * Opens the zone page of the user id captured when the row was bound.
     */
    public class UserClickListener implements View.OnClickListener {

        private int userId;

        public UserClickListener(int userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            openZoneHome(userId);
        }
    }

    /**
     * Shows a drop-down delete menu under the delete icon; a background drawable is set so touches
     * outside can dismiss the focusable popup.
     */
    private void showDeletePopup(View delView, final OpusBaseInfo opusInfo) {

        View menu = LayoutInflater.from(mContext).inflate(
                R.layout.ktv_zone_opus_item_delete_popup, null);
        TextView delTv = (TextView) menu
                .findViewById(R.id.ktv_zone_opus_del_text);
        final PopupWindow popupWindow = new PopupWindow(menu,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(delView);
        delTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissed before notifying, so the menu closes even if the listener is missing
                // or starts further work.
                popupWindow.dismiss();
                if (opusDeleteListener !=
                        null) {
                    opusDeleteListener.onOpusDelete(opusInfo);
                }

            }
        });
    }

    /**
     * Callback for the delete menu; the implementer performs the deletion and can call removeOpus
     * afterwards.
     */
    public interface OpusDeleteListener {
        public void onOpusDelete(OpusBaseInfo opusInfo);
    }
}
