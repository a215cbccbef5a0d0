/*
 * Binds a feed of opus events to list rows, one inflated item layout per event, and routes taps
 * back to the host fragment or to registered listeners. Incoming lists pass through
 * markLongComments before being stored. Each bind then runs bindOpusItem, which calls
 * bindPlayState for the opus card and, when actions are shown, bindComments and bindSendGifts.
 * Clicks on row controls are wrapped in PositionClickListener and carry the row position to
 * itemClickListener. Avatar taps open a zone page, and the owner's delete popup hands the opus to
 * opusDeleteListener. The skin tint colour is read once at construction and again in updateSkin,
 * and every bind reuses it.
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
import android.view.ViewGroup.LayoutParams;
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
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.opus.CommentData;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.CountFormatter;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.SingerAvatarHolder;
import com.zaltatro.ktv.android.common.widget.DynamicPraiseView;
import com.zaltatro.ktv.android.common.widget.FollowButton;
import com.zaltatro.ktv.android.message.widget.SkinSecondaryIcon;
import com.zaltatro.ktv.android.message.widget.SkinSecondaryIconText;
import com.zaltatro.ktv.android.playopus.PlayOpusGiftRankFragment;
import com.zaltatro.ktv.android.record.helper.ScoreHelper;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.android.zone.adapter.EmoticonHelper;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

import java.util.List;

/**
 * List adapter for event rows that also reacts to skin changes through the SkinWidget callback.
 */
public class DynamicAdapter extends GenericListAdapter<EventInfo> implements
        SkinWidget {

    /**
     * Loader for every network avatar in a row; it must be set before binding, because the image
     * views are handed this value directly.
     */
    protected ImageLoader imageLoader;

    /**
     * Supplies the playing state, so binding marks at most the row whose position matches the
     * delegate's playing position.
     */
    protected DynamicItemController dynamicDelegate;

    protected KtvBaseFragment fragment;

    protected ItemClickListener itemClickListener;

    /**
     * Colour from the skin's content-background tint, applied as a colour filter to several row
     * backgrounds.
     */
    private int skinColor;

    /**
     * A single 10dp span, reused for every invite caption built in bindPlayState.
     */
    private AbsoluteSizeSpan fontSizeSpan;

    private CommentItemClickListener commentItemListener;

    private CommentItemLongClickListener commentLongClickListener;

    /**
     * Entry-point code checked by value: "3" turns on the delete icon and zone name colour, and
     * "1" and "2" choose the gift-list report.
     */
    private String portal;

    /**
     * Number of gift avatar slots, matching the four IDs in giftViewIds.
     */
    private final int giftSlotCount = 4;

    /**
     * When true, comments, gifts and praise and comment counts are hidden for every row.
     */
    private boolean actionsHidden = false;

    private int[] giftViewIds = new int[]{R.id.ktv_dynamic_sendgift_1,
            R.id.ktv_dynamic_sendgift_2, R.id.ktv_dynamic_sendgift_3,
            R.id.ktv_dynamic_sendgift_4};

    private OpusDeleteListener opusDeleteListener;

    public DynamicAdapter(KtvBaseFragment ktvBaseFragment) {
        super(ktvBaseFragment.getActivity());
        fragment = ktvBaseFragment;
        skinColor = SkinManager.getInstance().getColor(SkinColor.CONTENT_BG_TINT);
        fontSizeSpan = new AbsoluteSizeSpan(10, true);

    }

    public void setOpusDeleteListener(OpusDeleteListener opusDeleteListener) {
        this.opusDeleteListener = opusDeleteListener;
    }

    public void setPortal(String mPortal) {
        this.portal = mPortal;
    }

    /**
     * Flags each event with more than three comments so the row shows the "more" footer. For
     * example, 4 gives true and 3 leaves the flag untouched. The flag is only ever set here, never
     * cleared, and an empty or null list is skipped.
     */
    public void markLongComments(List<EventInfo> list) {
        if (ListUtils.isEmpty(list)) {
            return;
        }

        for (EventInfo event : list) {
            if (event.getCommentNum() > 3) {
                event.setHasMoreComment(true);
            }
        }
    }

    public void setDynamicDelegate(DynamicItemController dynamicDelegate) {
        this.dynamicDelegate = dynamicDelegate;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Flags are set before the base class stores the list, so the first bind already sees them.
     */
    @Override
    public void setItems(List<EventInfo> items) {
        markLongComments(items);
        super.setItems(items);
    }

    @Override
    public void addItems(List<EventInfo> newItems) {
        markLongComments(newItems);
        super.addItems(newItems);
    }

    /**
     * Re-reads the tint and rebinds all rows, since the colour is applied only at bind time.
     */
    @Override
    public void updateSkin() {
        skinColor = SkinManager.getInstance().getColor(SkinColor.CONTENT_BG_TINT);
        notifyDataSetChanged();
    }

    @Override
    public int[] getViewIds(int voiceId) {
        return new int[]{R.id.ktv_dynamic_song_name,
                R.id.ktv_dynamic_parent_user_name,
                R.id.ktv_dynamic_play_count,
                R.id.ktv_dynamic_parent_user_img,
                R.id.ktv_dynamic_play_btn, R.id.ktv_dynamic_opus_info,
                R.id.ktv_dynamic_play_layout, R.id.ktv_dynamic_deleted_view,
                R.id.ktv_head_img, R.id.ktv_dynamic_user_name,
                R.id.ktv_dynamic_create_time,
                R.id.ktv_dynamic_song_description, R.id.ktv_dynamic_btn_comment,
                R.id.ktv_dynamic_btn_share, R.id.ktv_dynamic_praise_layout,
                R.id.ktv_dynamic_btn_send_gift,
                R.id.ktv_dynamic_relay_explain,
                R.id.ktv_opus_sendgift_parent_layout,
                R.id.ktv_dynamic_star_focus_btn,
                R.id.ktv_auth_icon_fx,
                R.id.ktv_auth_icon_star,
                R.id.delete_message,
                R.id.ktv_dynamic_menu_layout,
                R.id.zone_dynamic_delete_img,
                R.id.ktv_dynamic_praise_num,
                R.id.ktv_dynamic_comment_content_layout,
                R.id.ktv_invite_dynamic_sender_img,
                R.id.ktv_invite_dynamic_receiver_img,
                R.id.ktv_invite_dynamic_song_description,
                R.id.ktv_dynamic_invite_corner_icon,
                R.id.ktv_invite_dynamic_line,
                R.id.ktv_dynamic_rank_info_layout,
                R.id.ktv_dynamic_rank_user_name,
                R.id.ktv_dynamic_rank_info,
                R.id.ktv_dynamic_base_info_layout,
                R.id.ktv_dynamic_invite_corner_icon,
                R.id.ktv_opus_flag,
                R.id.ktv_dynamic_image_score_level};
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as the ID, so IDs are not stable across inserts or removals.
        return position;
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_friend_dynamic_item, null);
    }

    @Override
    public void bindItemView(int position, View convertView, ViewHolderCache holder) {
        LogUtil.log("dynamicadapter positon:" + position);
        EventInfo event = getItemAt(position);
        if (event != null && holder != null) {
            bindOpusItem(position, holder, event);
        }
    }

    /**
     * Fills one row from the event's opus and player. Most views are set on both branches of each
     * check because the row may be recycled from another event. Order matters: bindPlayState runs
     * before the invite block, and the flag icon's checks run from weakest to strongest. An opus
     * base info and event player are required, since both are dereferenced without checks.
     */
    public void bindOpusItem(final int position,
                             ViewHolderCache holder, final EventInfo event) {
        SingerAvatarHolder singerAvatarHolder = new SingerAvatarHolder(fragment, holder, imageLoader);
        final ImageView imageScoreLevel = (ImageView) holder.findView(R.id.ktv_dynamic_image_score_level);
        TextView userName = (TextView) holder.findView(R.id.ktv_dynamic_user_name);
        TextView createTime = (TextView) holder
                .findView(R.id.ktv_dynamic_create_time);
        SkinBasicIconText deleteImg = (SkinBasicIconText) holder.findView(R.id.zone_dynamic_delete_img);
        TextView songDescription = (TextView) holder
                .findView(R.id.ktv_dynamic_song_description);
        TextView relayOpus = (TextView) holder
                .findView(R.id.ktv_dynamic_relay_explain);

        FollowButton focusBtn = (FollowButton) holder
                .findView(R.id.ktv_dynamic_star_focus_btn);

        DynamicPraiseView praiseView = (DynamicPraiseView) holder.findView(R.id.ktv_dynamic_praise_layout);
        SkinSecondaryIcon commentView = (SkinSecondaryIcon) holder.findView(R.id.ktv_dynamic_btn_comment);
        TextView inviteSongDescription = (TextView) holder
                .findView(R.id.ktv_invite_dynamic_song_description);
        View inviteSongLine = (View) holder
                .findView(R.id.ktv_invite_dynamic_line);
        ImageView inviteIcon = (ImageView) holder.findView(R.id.ktv_dynamic_invite_corner_icon);
        ImageView imgFlag = (ImageView) holder.findView(R.id.ktv_opus_flag);
        TextView praiseNum = (TextView) holder.findView(R.id.ktv_dynamic_praise_num);

        View baseInfoLayout = (View) holder.findView(R.id.ktv_dynamic_base_info_layout);
        //rank info
        TextView rankUserName = (TextView) holder.findView(R.id.ktv_dynamic_rank_user_name);
        TextView rankInfo = (TextView) holder.findView(R.id.ktv_dynamic_rank_info);
        View rankInfoLayout = (View) holder.findView(R.id.ktv_dynamic_rank_info_layout);

        final OpusBaseInfo opusBaseInfo = event.getOpusBaseInfo();
        // An opus counts as an invite only when it carries an inviter with a non-zero player ID.
        boolean isInviteOpus = false;
        if (opusBaseInfo.getInviterPlayer() != null && opusBaseInfo.getInviterPlayer().getPlayerId() != 0) {
            isInviteOpus = true;
        }

        // Type 2 gets the repost caption. The invite block below may show this view again with its
        // own caption.
        if (opusBaseInfo.getType() == 2) {
            relayOpus.setVisibility(View.VISIBLE);
            relayOpus.setText("转发了一个作品");
        } else {
            relayOpus.setVisibility(View.GONE);
        }
        String score = opusBaseInfo.getScore();
        if (TextUtils.isEmpty(score)) {
            imageScoreLevel.setVisibility(View.GONE);
        } else {
            imageScoreLevel.setVisibility(View.VISIBLE);
            // formatScore is a one-slot array read back after parseScoreInfo, and element 0 of the
            // returned array is the level used to pick the small score icon.
            String[] formatScore = new String[1];
            float scoreLevel = ScoreHelper.parseScoreInfo(score, formatScore)[0];
            imageScoreLevel.setImageResource(ScoreHelper.getSmallScoreLevelRes(scoreLevel, formatScore[0]));
        }

        bindPlayState(position, holder, event);

        // Flag precedence comes from order: the activity status sets the flag first, a snippet
        // then overrides it (hidden for invites), and opus type 3 overrides both with the chorus
        // flag.
        if (opusBaseInfo.getActivityStatus() == -1) {
            imgFlag.setVisibility(View.GONE);
        } else if (opusBaseInfo.getActivityStatus() == 0 || opusBaseInfo.getActivityStatus() == 1) {
            imgFlag.setImageResource(R.drawable.ktv_opus_activity_flag_icon_2);
            imgFlag.setVisibility(View.VISIBLE);
        }
        if (opusBaseInfo.getIsSnippet() == 1) {
            if(isInviteOpus){
                imgFlag.setVisibility(View.GONE);
            }else {
                imgFlag.setImageResource(R.drawable.ktv_part_record_right_icon);
                imgFlag.setVisibility(View.VISIBLE);
            }
        }
        if (opusBaseInfo.getOpusType() == 3) {
            imgFlag.setVisibility(View.VISIBLE);
            imgFlag.setImageResource(R.drawable.ktv_opus_chorus_flag_1);
        }

        final PlayerBase player = event.getEventPlayer();
        // The follow button gets the event player's ID, sex, avatar and nickname, not the opus
        // singer's.
        focusBtn.setUserId(player.getPlayerId());
        focusBtn.setSex(player.getSex());
        focusBtn.setImageUrl(player.getHeadImg());
        focusBtn.setNickName(player.getNickname());

        userName.setText(player.getNickname());

        SpannableString spannableStr = EmoticonHelper.buildEmoticonText(context, songDescription, opusBaseInfo.getDescr());
        // If setting the emoticon span fails, the same text is set again as a plain string.
        try {
            songDescription.setText(spannableStr);
        } catch (Exception e) {
            e.printStackTrace();
            songDescription.setText(spannableStr.toString());
        }
        //设置头像
        singerAvatarHolder.bind(player);

        userName.setOnClickListener(new UserClickListener(event
                .getEventPlayer().getPlayerId()));

        // Ranked events (non-zero rtype) show the time they were ranked instead of the creation
        // time.
        if (opusBaseInfo.getRtype() != 0) {
            createTime.setText(TimeFormatter.formatRelativeTime(opusBaseInfo.getRankTime()));
        } else {
            createTime.setText(TimeFormatter.formatRelativeTime(opusBaseInfo.getCreateTime()));
        }

        // Only type 1 ranked events switch to the rank layout. rtype 1, 2 and 3 choose the first,
        // second and third place backgrounds, and any other value keeps the previous background.
        if (opusBaseInfo.getRtype() != 0 && opusBaseInfo.getType() == 1) {
            baseInfoLayout.setVisibility(View.GONE);
            rankInfoLayout.setVisibility(View.VISIBLE);
            rankUserName.setText(player.getNickname());
            rankInfo.setText(opusBaseInfo.getRankContent());
            if (opusBaseInfo.getRtype() == 1) {
                rankInfo.setBackgroundResource(R.drawable.ktv_dynamic_rank_first_bg);
            } else if (opusBaseInfo.getRtype() == 2) {
                rankInfo.setBackgroundResource(R.drawable.ktv_dynamic_rank_second_bg);
            } else if (opusBaseInfo.getRtype() == 3) {
                rankInfo.setBackgroundResource(R.drawable.ktv_dynamic_rank_third_bg);
            }
        } else {
            baseInfoLayout.setVisibility(View.VISIBLE);
            rankInfoLayout.setVisibility(View.GONE);
        }

        final ListView comment = (ListView) holder
                .findView(R.id.ktv_dynamic_comment_content_layout);

        final RelativeLayout sendGiftLayout = (RelativeLayout) holder
                .findView(R.id.ktv_opus_sendgift_parent_layout);

        // Counts are formatted even when the action views end up hidden.
        praiseNum.setText(CountFormatter.format(event.getPraiseNum()));
        commentView.setText(CountFormatter.format(event.getCommentNum()));

        // Comments, gifts and praise are shown only for unranked events (rtype 0). The comment,
        // praise and gift buttons all report the same row position, so the item listener tells
        // them apart by the view passed in.
        if (!actionsHidden && opusBaseInfo.getRtype() == 0) {
            bindComments(position, event, comment);

            bindSendGifts(event, sendGiftLayout, holder);

            praiseView.setVisibility(View.VISIBLE);
            commentView.setVisibility(View.VISIBLE);
            praiseNum.setVisibility(View.VISIBLE);

            praiseView.setOnClickListener(new PositionClickListener(position));
            commentView.setOnClickListener(new PositionClickListener(position));
            ((View) holder.findView(R.id.ktv_dynamic_btn_send_gift)).setOnClickListener(new PositionClickListener(position));
            praiseView.setPraise(event.getHasPraise());
        } else {
            comment.setVisibility(View.GONE);
            sendGiftLayout.setVisibility(View.GONE);
            praiseView.setVisibility(View.GONE);
            commentView.setVisibility(View.GONE);
            praiseNum.setVisibility(View.GONE);
        }

        // Tinting happens on every bind so a recycled row picks up the current skin colour. Each
        // of these views must have a background drawable.
        tintBackground(sendGiftLayout, skinColor);
        tintBackground(comment, skinColor);
        tintBackground(inviteSongDescription, skinColor);


        if (isInviteOpus) {
            // The invite layout is used only when the event's player is not the opus singer,
            // compared by nickname (an opus without its player counts as not), and the event is
            // not a repost.
            if ((opusBaseInfo.getType() != 2) && (opusBaseInfo.getPlayer() == null || !TextUtils.equals(player.getNickname(), opusBaseInfo.getPlayer().getNickname()))) {
                songDescription.setVisibility(View.GONE);
                inviteSongDescription.setVisibility(View.VISIBLE);
                inviteSongLine.setVisibility(View.VISIBLE);
                relayOpus.setVisibility(View.VISIBLE);
                relayOpus.setText("收到了一个约歌作品");
                singerAvatarHolder.bind(opusBaseInfo.getInviterPlayer());
            } else {
                songDescription.setVisibility(View.VISIBLE);
                inviteSongDescription.setVisibility(View.GONE);
                inviteSongLine.setVisibility(View.GONE);
            }
            // The corner icon marks any invite opus, including one where the event player sang it.
            inviteIcon.setVisibility(View.VISIBLE);
            try {
                inviteSongDescription.setText(opusBaseInfo.getDescr());
            } catch (Exception e) {
                e.printStackTrace();
                inviteSongDescription.setText(opusBaseInfo.getDescr());
            }
        } else {
            inviteIcon.setVisibility(View.GONE);
            songDescription.setVisibility(View.VISIBLE);
            inviteSongDescription.setVisibility(View.GONE);
            inviteSongLine.setVisibility(View.GONE);
        }

        // The delete menu is offered only on the zone portal ("3"), for unranked events whose
        // player is the logged-in user.
        if (player.getPlayerId() == UserSession.getUserId() && "3".equals(portal) && opusBaseInfo.getRtype() == 0) {
            deleteImg.setVisibility(View.VISIBLE);
            deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteMenu(v, opusBaseInfo);
                }
            });
        } else {
            deleteImg.setVisibility(View.GONE);
        }

        if(!"3".equals(portal)){
            userName.setTextColor(SkinManager.getInstance().getColor(SkinColor.DYNAMIC_NAME_TEXT));
        }else{
            userName.setTextColor(SkinManager.getInstance().getColor(SkinColor.ZONE_NAME_TEXT));
        }

    }

    /**
     * Removes the first event whose opus ID matches and refreshes the list. Returning right after
     * the remove keeps the for-each loop from going on over a changed list. Synchronisation covers
     * only callers of this method.
     */
    public synchronized void removeOpus(OpusBaseInfo opusBaseInfo) {
        if (ListUtils.isEmpty(items)) {
            return;
        }

        for (EventInfo event : items) {

            if (event.getOpusBaseInfo().getOpusId() == opusBaseInfo.getOpusId()) {
                items.remove(event);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Shows either the deleted notice or the playable opus card. A status below 1 counts as
     * unavailable: -1 and 0 get their own notices, and other values get an empty text. In the live
     * branch dynamicDelegate must be set before binding.
     */
    private void bindPlayState(final int position, ViewHolderCache holder,
                               final EventInfo event) {
        final OpusBaseInfo opus = event.getOpusBaseInfo();
        View contentView = (View) holder
                .findView(R.id.ktv_dynamic_opus_info);
        View playLayout = (View) holder
                .findView(R.id.ktv_dynamic_play_layout);

        int opusState = opus.getStatus();
        final SkinSecondaryIconText deletedView = (SkinSecondaryIconText) holder
                .findView(R.id.delete_message);
        if (opusState < 1) {
            contentView.setVisibility(View.GONE);
            playLayout.setVisibility(View.GONE);
            deletedView.setVisibility(View.VISIBLE);
            deletedView.setText(getDeletedMessage(opusState, opus.getType()));

        } else {
            View backGroundView = (View) holder
                    .findView(R.id.ktv_dynamic_deleted_view);

            // The deleted-view background is tinted only while the opus is live.
            tintBackground(backGroundView, skinColor);
            deletedView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            playLayout.setVisibility(View.VISIBLE);

            TextView opusName = (TextView) holder
                    .findView(R.id.ktv_dynamic_song_name);
            TextView singerName = (TextView) holder
                    .findView(R.id.ktv_dynamic_parent_user_name);
            CheckBox btnPlay = (CheckBox) holder
                    .findView(R.id.ktv_dynamic_play_btn);
            btnPlay.setEnabled(true);
            NetworkImageView opusUserImg = (NetworkImageView) holder
                    .findView(R.id.ktv_dynamic_parent_user_img);
            opusUserImg
                    .setDefaultImageResId(R.drawable.icon_singer_image_default_square);
            opusUserImg
                    .setErrorImageResId(R.drawable.icon_singer_image_default_square);

            TextView playCount = (TextView) holder
                    .findView(R.id.ktv_dynamic_play_count);

            NetworkImageView senderImg = (NetworkImageView) holder
                    .findView(R.id.ktv_invite_dynamic_sender_img);
            NetworkImageView receiverImg = (NetworkImageView) holder
                    .findView(R.id.ktv_invite_dynamic_receiver_img);
            senderImg.setImageRound(true);
            senderImg
                    .setDefaultImageResId(R.drawable.icon_singer_image_default);
            senderImg
                    .setErrorImageResId(R.drawable.icon_singer_image_default);

            receiverImg.setImageRound(true);
            receiverImg
                    .setDefaultImageResId(R.drawable.icon_singer_image_default);
            receiverImg
                    .setErrorImageResId(R.drawable.icon_singer_image_default);

            contentView.setOnClickListener(new PositionClickListener(position));
            opusName.setText(opus.getOpusName());
            // A null player gives an empty name here, as the null check below allows.
            StringBuffer nameBuffer = new StringBuffer(opus.getPlayer() != null ? opus.getPlayer()
                    .getNickname() : "");
            // For a chorus (opus type 3) with a chorus player, the name line reads "singer 与
            // chorus singer".
            if (opus.getOpusType() == 3 && opus.getChorusPlayer() != null) {
                nameBuffer.append(" 与 ").append(
                        opus.getChorusPlayer().getNickname());
            }
            singerName.setText(nameBuffer);

            playCount.setText(context.getString(R.string.ktv_opus_play_count,
                    event.getListenNum()));
            // The play box is checked only when the delegate is playing and its playing position
            // equals this row, so all other rows are reset on rebind.
            btnPlay.setChecked(dynamicDelegate.isPlaying() && position == dynamicDelegate.getPlayingPosition());
            if (opus.getPlayer() != null) {
                opusUserImg.setImageUrl(
                        ImageUrlUtils.getImageUrl(opus.getPlayer().getHeadImg()),
                        imageLoader);
            }

            btnPlay.setOnClickListener(new PositionClickListener(position));

            PlayerBase invitePlayer = opus.getInviterPlayer();
            // An invite with both players known shows two round avatars in place of the single
            // square one, and replaces the singer line with the formatted invite caption.
            if (invitePlayer != null && invitePlayer.getPlayerId() != 0 && opus.getPlayer() != null) {
                senderImg.setVisibility(View.VISIBLE);
                receiverImg.setVisibility(View.VISIBLE);
                opusUserImg.setVisibility(View.GONE);

                senderImg.setImageUrl(
                        ImageUrlUtils.getImageUrl(opus.getPlayer().getHeadImg()),
                        imageLoader);

                receiverImg.setImageUrl(
                        ImageUrlUtils.getImageUrl(invitePlayer.getHeadImg()),
                        imageLoader);

                SpannableString sp = new SpannableString(context.getString(R.string.ktv_dynamic_invite_info,
                        opus.getPlayer()
                                .getNickname(),
                        invitePlayer.getNickname()));


                // The span starts one character past the singer's nickname and covers two
                // characters. With a 3-character nickname it covers indexes 4 to 6 (exclusive).
                int fontLength = opus.getPlayer().getNickname().length() + 1;
                sp.setSpan(fontSizeSpan, fontLength, fontLength + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                singerName.setText(sp);
            } else {
                senderImg.setVisibility(View.GONE);
                receiverImg.setVisibility(View.GONE);
                opusUserImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies the skin colour filter to the view's own background drawable. A view without a
     * background would throw here.
     */
    private void tintBackground(View view, int color) {
        ColorFilter colorFilter = SkinManager.getInstance().getColorFilter(color);
        view.getBackground().setColorFilter(colorFilter);
    }

    /**
     * Gives the notice text for an unavailable opus. -1 gets the violation message, 0 gets the
     * deleted message (with type 2 worded for an event, others for an opus), and anything else
     * gets an empty string.
     */
    private String getDeletedMessage(int opusState, int type) {
        if (opusState == -1) {
            return "作品违规，被送进小黑屋出不来啦";
        } else if (opusState == 0) {
            return type == 2 ? "动态被主人狠心的删除啦" : "作品被主人狠心的删除啦";
        } else {
            return "";
        }
    }

    /**
     * Shows up to four gifter avatars and a total count. The layout is hidden when the gift count
     * is 0 or when the gifter list is null or empty.
     */
    private void bindSendGifts(EventInfo event, RelativeLayout sendGiftParentLayout,
                               ViewHolderCache holder) {

        if (hasNoGifts(event)
                || event.getSendGiftPlayer() == null
                || event.getSendGiftPlayer().isEmpty()) {
            sendGiftParentLayout.setVisibility(View.GONE);
            return;
        }

        int giftCount = event.getSendGiftNum();

        sendGiftParentLayout.setVisibility(View.VISIBLE);

        // Slots at or beyond giftCount are hidden so a recycled row does not keep old avatars. For
        // example, a count of 2 fills slots 0 and 1 and hides 2 and 3.
        for (int i = 0; i < giftSlotCount; i++) {
            View sendGiftImg = sendGiftParentLayout.findViewById(giftViewIds[i]);

            if (i < giftCount) {
                bindGiftView(sendGiftImg, event.getSendGiftPlayer().get(i));
            } else {
                sendGiftImg.setVisibility(View.GONE);
            }
        }

        SkinBasicIconText textView = (SkinBasicIconText) sendGiftParentLayout
                .findViewById(R.id.ktv_dynamic_sendgift_count);

        // The total is shown only above three gifts. Otherwise the text is set to spaces, and its
        // visibility is left as it was.
        if (event.getSendGiftNum() > 3) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(context.getString(R.string.ktv_dynamic_sendgift_count, event
                    .getSendGiftNum()));
        } else {
            textView.setText("    ");
        }

        sendGiftParentLayout.findViewById(R.id.ktv_dynamic_sendgift_count_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The gift ranking opens for the opus itself, or for its parent when the event is
                // a repost (type 2).
                Bundle bundle = new Bundle();
                long opusId = 0;
                if (event.getOpusBaseInfo().getType() == 2) {
                    opusId = event.getOpusBaseInfo().getOpusParentId();
                } else {
                    opusId = event.getOpusBaseInfo().getOpusId();
                }
                bundle.putLong("opusId", opusId);

                reportEnterFansList();
                fragment.startFragment(PlayOpusGiftRankFragment.class, bundle);
            }
        });
    }

    /**
     * Reports entry into the gifter list only for portals "1" and "2". A null portal or any other
     * value sends nothing.
     */
    private void reportEnterFansList() {
        if (portal == null) {
            return;
        }

        if (portal.equals("1")) {
            UmsReporter.onEvent(context, "ktv_click_dynamic_enter_fanslist", "1");
        } else if (portal.equals("2")) {
            UmsReporter.onEvent(context, "ktv_click_dynamic_enter_fanslist", "2");
        }
    }

    /**
     * True only for a gift count of exactly zero.
     */
    private boolean hasNoGifts(EventInfo event) {
        int sendGiftCount = event.getSendGiftNum();
        if (sendGiftCount == 0) {
            return true;
        }
        return false;
    }

    /**
     * Turns one gift slot into a round avatar of the gifter that opens that gifter's zone when
     * tapped.
     */
    private void bindGiftView(View praiseView, PlayerBase player) {
        praiseView.setVisibility(View.VISIBLE);
        NetworkImageView image = (NetworkImageView) praiseView;
        image.setImageRound(true);
        image.setDefaultImageResId(R.drawable.icon_singer_image_default);
        image.setErrorImageResId(R.drawable.icon_singer_image_default);
        image.setImageUrl(
                ImageUrlUtils.getImageUrl(player.getHeadImg()),
                imageLoader);

        praiseView.setOnClickListener(new UserClickListener(player.getPlayerId()));
    }

    /**
     * Opens the player's zone as a new fragment. The boolean extra is always true here.
     */
    private void openZone(int zoneId) {
        Bundle bundle = new Bundle();
        bundle.putInt("zone_player_id", zoneId);
        bundle.putBoolean("flag_new_instance", true);
        fragment.startFragment(ZoneFragment.class, bundle);

    }

    /**
     * Fills the inline comment list for a row, or hides it. Reposts are hidden on SDK 15 and
     * below. Events with no comments and no "more" flag are hidden, and so are events whose
     * comment list is empty. Each bind creates a fresh CommentAdapter for this event.
     */
    private void bindComments(final int position, EventInfo event, final ListView comment) {
        int commentCount = event.getCommentListCount();
        if (NetworkUtils.getSdkVersion() <= 15 && event.getOpusBaseInfo().getType() == 2) {
            comment.setVisibility(View.GONE);
            return;
        }

        if (commentCount == 0 && !event.getHasMoreComment()) {
            comment.setVisibility(View.GONE);
            return;
        }

        if (event.getCommentList().isEmpty()) {
            comment.setVisibility(View.GONE);
            return;
        }

        comment.setVisibility(View.VISIBLE);
        // Header and footer are added only to a list that has none yet, so a recycled row does not
        // stack duplicates.
        if (comment.getHeaderViewsCount() == 0) {
            View headView = LayoutInflater.from(context).inflate(
                    R.layout.ktv_dynamic_commend_top_line, null);
            comment.addHeaderView(headView);

            View footerView = LayoutInflater.from(context).inflate(
                    R.layout.ktv_dynamic_commend_more, null);
            comment.addFooterView(footerView);
        }

        // The background and top divider change with whether the event has gifts. With no gifts
        // the divider is hidden.
        boolean noGift = hasNoGifts(event);
        comment.setBackgroundResource(noGift ? R.drawable.ktv_dynamic_sendgift_content_bg
                : R.drawable.ktv_dynamic_content_bg);
        comment.findViewById(R.id.ktv_comment_top_divider).setVisibility(
                noGift ? View.GONE : View.VISIBLE);

        comment.findViewById(R.id.ktv_dynamic_comment_more).setVisibility(
                event.getHasMoreComment() ? View.VISIBLE : View.GONE);

        comment.findViewById(R.id.ktv_dynamic_comment_more)
                .setOnClickListener(new PositionClickListener(position));

        CommentAdapter adapter = new CommentAdapter(fragment, event);
        adapter.setPortal(portal);
        comment.setAdapter(adapter);
        // Both comment listeners report the feed row position captured at bind time, not the
        // comment's own index (position2).
        adapter.setItemClickListener(new CommentItemClickListener() {
            @Override
            public void onCommentClick(CommentData data, int position2) {
                if (commentItemListener != null) {
                    commentItemListener.onCommentClick(data, position);
                }
            }
        });

        adapter.setItemLongClickListener(new CommentItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, CommentData data, int position2) {
                if (commentLongClickListener != null) {
                    commentLongClickListener.onItemLongClick(view, data, position);
                }
            }
        });
    }

    public void setCommentItemListener(CommentItemClickListener listener) {
        this.commentItemListener = listener;
    }

    public void setCommentLongClickListener(CommentItemLongClickListener commentLongClickListener) {
        this.commentLongClickListener = commentLongClickListener;
    }

    /**
     * Shows a drop-down below the delete icon. Tapping its text dismisses it, then passes the opus
     * to opusDeleteListener if one is set, so the actual removal is left to the listener.
     */
    private void showDeleteMenu(View delView, final OpusBaseInfo opus) {

        View view = LayoutInflater.from(context).inflate(
                R.layout.ktv_zone_opus_item_delete_popup, null);

        TextView delTv = (TextView) view
                .findViewById(R.id.ktv_zone_opus_del_text);
        final PopupWindow popupWindow = new PopupWindow(view,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // The popup gets a background drawable and outside touch so that taps outside can dismiss
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(delView);

        delTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (opusDeleteListener != null) {
                    opusDeleteListener.onOpusDelete(opus);
                }
            }
        });
    }

    /**
     * Holds the row position fixed at bind time and forwards it with the tapped view to
     * itemClickListener. The tap is dropped when no listener is set.
     */
    public class PositionClickListener implements View.OnClickListener {

        private int position;

        public PositionClickListener(int position) {
            super();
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
     * Opens the zone of the player ID captured when the row was bound.
     */
    public class UserClickListener implements View.OnClickListener {

        private int userId;

        public UserClickListener(int userId) {
            super();
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            openZone(userId);
        }
    }

    /**
     * Callback for the owner's delete action; the adapter itself does not remove the item.
     */
    public interface OpusDeleteListener {
        void onOpusDelete(OpusBaseInfo opusBaseInfo);
    }
}
