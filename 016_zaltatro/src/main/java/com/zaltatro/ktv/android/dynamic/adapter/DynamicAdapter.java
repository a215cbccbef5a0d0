/*
 * Feeds a list view with feed events and binds each row in bindEventView. That method shows the
 * posting user, then the opus card through bindOpusInfo, then comments and praise avatars. Lists
 * passed to setItems or addItems are first marked as having more comments when exactly five
 * comments are loaded. Play, praise, comment, opus-card and more-comment taps go to the
 * OnItemClickListener with the row position, while avatar and name taps open the tapped player's
 * zone fragment. The zone host id and headUrl, set before binding, overwrite the head image of
 * matching players in the data objects. The follow button calls the FocusFriend protocol and
 * stores the returned status in one field shared by the whole adapter.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.event.StarEventInfo;
import com.zaltatro.dto.sing.friend.SFocus;
import com.zaltatro.dto.sing.opus.CommentData;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.PraiseFocusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.FlagUtil;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.DynamicPraiseView;
import com.zaltatro.ktv.android.common.widget.FocusButton;
import com.zaltatro.ktv.android.common.widget.NoScrollListView;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.friend.FocusFriend;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.android.zone.adapter.EmoticonHelper;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

import java.util.Iterator;
import java.util.List;

public class DynamicAdapter extends BaseItemAdapter<EventInfo> {

    /**
     * Owning fragment, used to start the zone fragment and passed to each CommentAdapter; its
     * activity becomes the adapter context.
     */
    protected KtvBaseFragment fragment;

    /**
     * Head image URL written into any bound player whose id equals zoneHostPlayerId; the write
     * goes into the PlayerBase objects, so it stays in the item data after binding.
     */
    private String headUrl = "";

    /**
     * Zone owner id; every substitution check requires it to be above zero, so the default of 0
     * turns head image replacement off.
     */
    private int zoneHostPlayerId = 0;

    /**
     * The fragment's activity is read here, so the fragment must already be attached when the
     * adapter is built, or the adapter context is null.
     */
    public DynamicAdapter(KtvBaseFragment context) {
        super(context.getActivity());
        this.fragment = context;
    }

    public void setZoneHostPlayerId(int zoneHostPlayerId) {
        this.zoneHostPlayerId = zoneHostPlayerId;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * 作品删除
     */
    public interface OpusDeleteListener {
        /**
         * Invoked by the row's delete icon with that row's opus; removing the row from the list is
         * left to removeOpus.
         */
        void onOpusDelete(OpusBaseInfo opusBaseInfo);
    }

    private CommentItemClickListener commentItemClickListener;
    private StarEventInfo starEvent;
    private PraiseFocusInfo praiseFocusInfo;
    /**
     * Entry-point code: the value "3" lets the logged-in user's own events show a delete icon, and
     * the same value is handed to every CommentAdapter.
     */
    private String portal;
    /** 作品删除 */
    private OpusDeleteListener opusDeleteListener;

    public void setOpusDeleteListener(OpusDeleteListener opusDeleteListener) {
        this.opusDeleteListener = opusDeleteListener;
    }

    public void setPortal(String portal) {
        this.portal = portal;
    }

    /**
     * @param events
     */
    public void markHasMoreComments(List<EventInfo> events) {
        // Null or empty lists are returned untouched; setItems and addItems run this before the
        // base class receives the list.
        if (ListUtils.isEmpty(events)) {
            return;
        }
        // Only a count of exactly five sets the flag; four or six leave it unchanged, and an
        // existing true flag is never cleared here. Each event's comment list must be non-null.
        for (EventInfo eventInfo : events) {
            // 评论数为5时标记为还有更多评论
            if (eventInfo.getCommentList().size() == 5) {
                eventInfo.setHasMoreComment(true);
            }
        }
    }

    /** 动态流作品、评论等控制代理 */
    protected DynamicFeedController dynamicDelegate;

    /** 默认图片加载对象 */
    protected ImageLoader imageLoader;

    /** 显示头像的点赞人数上限 */
    private final int praiseShowCount = 4;

    /**
     * When true, comments, praise avatars and the praise and comment buttons are hidden for every
     * row.
     */
    private boolean hideInteraction = false;

    // 前4个点赞头像View id
    private int[] praiseViewIds = { R.id.ktv_dynamic_praise_1,
            R.id.ktv_dynamic_praise_2,
            R.id.ktv_dynamic_praise_3,
            R.id.ktv_dynamic_praise_4 };

    public void setDynamicDelegate(DynamicFeedController dynamicDelegate) {
        this.dynamicDelegate = dynamicDelegate;
    }

    /**
     * 获取默认图片加载对象
     */
    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** 评论、共享等按钮点击监听 */
    protected OnItemClickListener itemClickListener;

    /**
     * 设置评论、共享等按钮点击监听
     * 
     * @param itemClickListener
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void setItems(List<EventInfo> items) {
        // Marking comes first, so the base class only ever stores events that already carry the
        // more-comment flag.
        markHasMoreComments(items);
        super.setItems(items);
    }

    @Override
    public void addItems(List<EventInfo> items) {
        markHasMoreComments(items);
        super.addItems(items);
    }

    @Override
    public int[] getViewIds(int itemType) {
        // One id set serves every item type; bindEventView and bindOpusInfo fetch these views
        // through vh.findView.
        int[] viewId = { R.id.ktv_dynamic_song_name,
                R.id.ktv_dynamic_parent_user_name,
                R.id.ktv_dynamic_play_count,
                R.id.ktv_dynamic_parent_user_img,
                R.id.ktv_dynamic_play_btn,
                R.id.ktv_dynamic_opus_info,
                R.id.ktv_dynamic_play_layout,
                R.id.ktv_dynamic_head_img,
                R.id.ktv_dynamic_user_name,
                R.id.ktv_dynamic_create_time,
                R.id.ktv_dynamic_song_description,
                R.id.ktv_dynamic_btn_comment,
                R.id.ktv_dynamic_btn_share,
                R.id.ktv_dynamic_praise_layout,
                R.id.ktv_dynamic_relay_explain,
                R.id.ktv_dynamic_comment_layout,
                R.id.ktv_opus_praise_parent_layout,
                R.id.ktv_dynamic_star_focus_btn,
                R.id.ktv_auth_icon_fx,
                R.id.ktv_auth_icon_star,
                R.id.delete_message,//无效作品提示
                R.id.ktv_dynamic_menu_btn,
                R.id.ktv_dynamic_menu_layout,
                R.id.zone_dynamic_delete_img,
                R.id.ktv_invite_dynamic_sender_img,
                R.id.ktv_invite_dynamic_receiver_img,
                R.id.ktv_invite_dynamic_song_description,
                R.id.ktv_dynamic_invite_corner_icon };
        return viewId;
    }

    @Override
    public int getCount() {
        // Reads the base class's items list directly, so that list must not be null.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so the same event gets a different id after an earlier row
        // is removed.
        return position;
    }

    @Override
    public View createItemView(LayoutInflater inflater, int itemType) {
        // Inflated without a parent, so the root's layout parameters are not resolved against a
        // parent at inflation time.
        return inflater.inflate(
                R.layout.ktv_friend_dynamic_item, null);
    }

    @Override
    public void bindItemView(int position, View convertView, ViewHolder vh) {
        EventInfo event = this.getItemAt(position);
        // A null item or holder skips binding, and a recycled view then keeps whatever the
        // previous row put into it.
        if (null != event && null != vh) {
            bindEventView(position, vh, event);
        }
    }

    /**
     * Step order matters. The relay caption and top avatar set early can be replaced by the
     * invitation branch further down, so that branch must stay after them.
     */
    public void bindEventView(int position, ViewHolder vh,
            final EventInfo eventInfo) {
        View fxShowView = (View) vh.findView(R.id.ktv_auth_icon_fx);
        View starShowView = (View) vh.findView(R.id.ktv_auth_icon_star);

        NetworkImageView userImg = (NetworkImageView) vh
                .findView(R.id.ktv_dynamic_head_img);  //顶层头像
        userImg.setImageRound(true);
        userImg.setDefaultImageResId(R.drawable.ktv_zone_head_default_img);
        userImg.setErrorImageResId(R.drawable.ktv_zone_head_default_img);

        TextView userName = (TextView) vh
                .findView(R.id.ktv_dynamic_user_name);
        TextView createTime = (TextView) vh
                .findView(R.id.ktv_dynamic_create_time);
        ImageView deleteView = (ImageView) vh
                .findView(R.id.zone_dynamic_delete_img);
        TextView songDescription = (TextView) vh
                .findView(R.id.ktv_dynamic_song_description);
        TextView relayExplain = (TextView) vh
                .findView(R.id.ktv_dynamic_relay_explain);
        FocusButton focusBtn = (FocusButton) vh
                .findView(R.id.ktv_dynamic_star_focus_btn);
        // 赞按钮
        DynamicPraiseView btnPraise = (DynamicPraiseView) vh
                .findView(R.id.ktv_dynamic_praise_layout);
        // 评论按钮
        View btnComment = (View) vh
                .findView(R.id.ktv_dynamic_btn_comment);
        // 邀请作品描述
        TextView inviteSongDescription = (TextView) vh
                .findView(R.id.ktv_invite_dynamic_song_description);
        // 约歌作品左上角图标
        ImageView inviteCornerIcon = (ImageView) vh
                .findView(R.id.ktv_dynamic_invite_corner_icon);

        final OpusBaseInfo opusBaseInfo = eventInfo.getOpusBaseInfo();

        // Type 2 marks a forwarded opus. getStatusText and the invitation branch below use the
        // same code.
        if (opusBaseInfo.getType() == 2) {
            relayExplain.setVisibility(View.VISIBLE);
            relayExplain.setText("转发了一个作品");
        } else {
            relayExplain.setVisibility(View.GONE);
        }

        // 显示作品信息
        bindOpusInfo(position, vh, eventInfo);

        final PlayerBase player = eventInfo.getEventPlayer();
        // Substitution changes the event's own player object, so later binds of this event already
        // find the host's URL.
        if (zoneHostPlayerId > 0 && zoneHostPlayerId == player.getPlayerId()) {
            player.setHeadImg(headUrl);
        }
        userImg.setImageUrl(ImageUrlUtils.getImageUrl(player.getHeadImg()),
                imageLoader);

        userName.setText(player.getNickname());


        createTime.setText(TimeUtils.formatRelative(opusBaseInfo
                .getCreateTime()));

        // Built once and reused below for the invitation description.
        SpannableString content = EmoticonHelper.buildEmoticonText(
                context, songDescription, opusBaseInfo.getDescr());

        // If the spannable cannot be set, the description falls back to the plain string form of
        // the same text.
        try {
            songDescription.setText(content);
        } catch (Exception e) {
            e.printStackTrace();
            songDescription.setText(content.toString());
        }

        // The star badge takes precedence over the FX badge, so at most one of the two is visible.
        if (FlagUtil.isStarred(player.getIsStar())) {
            // 实力显示
            starShowView.setVisibility(View.VISIBLE);
            fxShowView.setVisibility(View.GONE);
        } else if (FlagUtil.isFxEnabled(player.getIsFx(),
                player.getShowFxIcon())) {
            fxShowView.setVisibility(View.VISIBLE);
            starShowView.setVisibility(View.GONE);
        } else {
            starShowView.setVisibility(View.GONE);
            fxShowView.setVisibility(View.GONE);
        }

        // Avatar and name taps open the event player's zone, even when the avatar is later
        // switched to show the inviter.
        UserClickListener userClickListener = new UserClickListener(
                eventInfo.getEventPlayer().getPlayerId());

        userImg.setOnClickListener(userClickListener);
        userName.setOnClickListener(userClickListener);

        // The clicked view is cast to FocusButton so toggleFocus can disable it for the length of
        // the request.
        focusBtn.setOnBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                toggleFocus(eventInfo.getEventPlayer(), (FocusButton) view);
            }
        });

        // 评论Layout
        RelativeLayout commentLayout = (RelativeLayout) vh
                .findView(R.id.ktv_dynamic_comment_layout);

        // 赞容器ViewGroup
        LinearLayout praiseLayout = (LinearLayout) vh
                .findView(R.id.ktv_opus_praise_parent_layout);


        // Both branches set every visibility explicitly, because rows are recycled and would
        // otherwise keep the previous event's state.
        if (!hideInteraction) {

            bindComments(position, eventInfo, commentLayout);

            bindPraise(eventInfo, praiseLayout, vh);
            // 赞
            btnPraise.setVisibility(View.VISIBLE);
            btnComment.setVisibility(View.VISIBLE);

            // Praise and comment share one position listener, so the item listener tells them
            // apart by the view it receives.
            btnPraise.setOnClickListener(new PositionClickListener(position));
            btnComment.setOnClickListener(new PositionClickListener(position));

            btnPraise.setPraise(eventInfo.isHasPraise());
        } else {
            commentLayout.setVisibility(View.GONE);
            praiseLayout.setVisibility(View.GONE);
            btnPraise.setVisibility(View.GONE);
            btnComment.setVisibility(View.GONE);
        }

        // inviterPlayer为邀请者
        if (opusBaseInfo.getInviterPlayer() == null ||
                opusBaseInfo.getInviterPlayer().getPlayerId() == 0) {

            inviteCornerIcon.setVisibility(View.GONE);

            songDescription.setVisibility(View.VISIBLE);
            inviteSongDescription.setVisibility(View.GONE);
        } else {

            // Forwarded events, and events posted by the singer of the opus (matched by nickname
            // rather than id), keep the normal description and caption.
            if (opusBaseInfo.getType() == 2 ||  //转发
                    TextUtils.equals(player.getNickname(),
                            opusBaseInfo.getPlayer().getNickname())) { //名字相等
                songDescription.setVisibility(View.VISIBLE);
                inviteSongDescription.setVisibility(View.GONE);
            } else {
                // For a received invitation, the caption is replaced and the top avatar shows the
                // inviter's head image, while the name text and click target stay those of the
                // event player.
                songDescription.setVisibility(View.GONE);
                inviteSongDescription.setVisibility(View.VISIBLE);

                relayExplain.setVisibility(View.VISIBLE);
                relayExplain.setText("收到了一个约歌作品");
                if (zoneHostPlayerId > 0 &&
                        zoneHostPlayerId == opusBaseInfo.getInviterPlayer().getPlayerId()) {
                    opusBaseInfo.getInviterPlayer()
                            .setHeadImg(headUrl);
                }
                userImg.setImageUrl(ImageUrlUtils.getImageUrl(
                        opusBaseInfo.getInviterPlayer().getHeadImg()),
                        imageLoader);
            }
            // The corner icon and the invitation text are set whenever there is an inviter,
            // including the case where the invitation description stays hidden.
            inviteCornerIcon.setVisibility(View.VISIBLE);
            try {
                inviteSongDescription.setText(content);
            } catch (Exception e) {
                e.printStackTrace();
                inviteSongDescription.setText(content.toString());
            }
        }

        // The delete icon appears only on portal "3" for events posted by the logged-in user; with
        // no delete listener set, a tap does nothing.
        if (player.getPlayerId() == UserSession.getUserId() && "3".equals(portal)) {
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (opusDeleteListener != null) {
                        opusDeleteListener.onOpusDelete(opusBaseInfo);
                    }
                }
            });
        } else {
            deleteView.setVisibility(View.GONE);
        }
    }


    /**
     * 删除作品 直接在动态中删除
     */
    public synchronized void removeOpus(OpusBaseInfo opusBaseInfo) {
       // Removes only the first event whose opus id matches and then stops; the break right after
       // items.remove keeps the iterator from advancing over the changed list.
       if (ListUtils.isEmpty(items)) {
         return;
       }
      Iterator<EventInfo> iterator = items.iterator();
      while (iterator.hasNext()) {
        EventInfo item = iterator.next();
        if (item.getOpusBaseInfo().getOpusId() ==
                opusBaseInfo.getOpusId()) {
          items.remove(item);
          notifyDataSetChanged();
          break;
        }
      }
    }

    /**
     * 绑定作品信息
     * 
     * @param position
     * @param vh
     * @param eventInfo
     */
    private void bindOpusInfo(int position, ViewHolder vh,
            EventInfo eventInfo) {
        // A status below 1 hides the card and the play layout and shows a status message instead;
        // any other status fills the card.
        OpusBaseInfo opusInfo = eventInfo.getOpusBaseInfo();
        // 显示作品信息Layout
        View opusInfoLayout = (View) vh
                .findView(R.id.ktv_dynamic_opus_info);
        // 作品试听播放Layout
        View playLayout = (View) vh
                .findView(R.id.ktv_dynamic_play_layout);

        // 作品已删除或违规
        int status = opusInfo.getStatus();
        TextView tvDeletemsg = (TextView) vh.findView(R.id.delete_message);
            // Example: status -1 gives the violation text, status 0 with type 2 gives the
            // deleted-dynamic text, and status -5 gives an empty message that is still made
            // visible.
            if (status < 1){
            opusInfoLayout.setVisibility(View.GONE);
            playLayout.setVisibility(View.GONE);
            tvDeletemsg.setVisibility(View.VISIBLE);
            tvDeletemsg.setText(getStatusText(status, opusInfo.getType()));
        }
        else{

            tvDeletemsg.setVisibility(View.GONE);
            opusInfoLayout.setVisibility(View.VISIBLE);
            playLayout.setVisibility(View.VISIBLE);
            // 作品名称
            TextView songName = (TextView) vh
                    .findView(R.id.ktv_dynamic_song_name);

            // 演唱者名称
            TextView parentUserName = (TextView) vh
                    .findView(R.id.ktv_dynamic_parent_user_name);

            // 播放按钮
           CheckBox btnPlay = (CheckBox) vh.findView(R.id.ktv_dynamic_play_btn);
            btnPlay.setEnabled(true);

            // 用户头像
            NetworkImageView parentUserImg = (NetworkImageView) vh
                    .findView(R.id.ktv_dynamic_parent_user_img);
            parentUserImg.setDefaultImageResId(R.drawable.ktv_dynamic_play_btn_bg);
            parentUserImg.setErrorImageResId(R.drawable.ktv_dynamic_play_btn_bg);

            // 试音次数
            TextView tvPlayCount = (TextView) vh
                    .findView(R.id.ktv_dynamic_play_count);
            // The play count comes from the event, not from the opus.
            tvPlayCount.setText(context.getString(
                    R.string.ktv_opus_play_count, eventInfo.getListenNum()));

            // 约歌情况下的发起人头像
            NetworkImageView senderImg =
                    (NetworkImageView) vh.findView(R.id.ktv_invite_dynamic_sender_img);
            NetworkImageView receiverImg =
                    (NetworkImageView) vh.findView(R.id.ktv_invite_dynamic_receiver_img);

            senderImg.setImageRound(true);
            senderImg.setDefaultImageResId(R.drawable.ktv_zone_head_default_img);
            senderImg.setErrorImageResId(R.drawable.ktv_zone_head_default_img);

            receiverImg.setImageRound(true);
            receiverImg.setDefaultImageResId(R.drawable.ktv_zone_head_default_img);
            receiverImg.setErrorImageResId(R.drawable.ktv_zone_head_default_img);

            // 作品点击listener
            opusInfoLayout
                    .setOnClickListener(new PositionClickListener(position));

            songName.setText(opusInfo.getOpusName());  //歌名
            parentUserName.setText(opusInfo.getPlayer().getNickname());   //演唱者名称
            // A row shows as playing only when the delegate is playing and its playing position
            // equals this row. Example: with position 3 playing, row 3 is checked and every other
            // rebound row is unchecked. The delegate must be set before any row with a live opus
            // is bound.
            boolean isPlaying = (dynamicDelegate.isPlaying() && position == dynamicDelegate
                    .getPlayingPosition());


            btnPlay.setChecked(isPlaying);

            // The same host head image substitution is applied to the singer shown on the card.
            if (zoneHostPlayerId > 0 && zoneHostPlayerId == opusInfo.getPlayer().getPlayerId()) {
                opusInfo.getPlayer().setHeadImg(headUrl);
            }

            parentUserImg.setImageUrl(
                    ImageUrlUtils.getImageUrl(opusInfo.getPlayer().getHeadImg()),
                    imageLoader);

            // 设置作品播放按钮onClick
            btnPlay.setOnClickListener(new PositionClickListener(position));

            // 约歌情况下显示邀请人为发起人
            PlayerBase inviterPlayer = opusInfo.getInviterPlayer();
            // Without an inviter, the card shows the singer's single avatar and hides the sender
            // and receiver pair.
            if (inviterPlayer == null || inviterPlayer.getPlayerId() == 0) {
                senderImg.setVisibility(View.GONE);
                receiverImg.setVisibility(View.GONE);
                parentUserImg.setVisibility(View.VISIBLE);

            } else {
                // For invitations, both the card and the play layout backgrounds are set to white.
                opusInfoLayout.setBackgroundColor(Color.WHITE);
                playLayout.setBackgroundColor(Color.WHITE);

                senderImg.setVisibility(View.VISIBLE);
                receiverImg.setVisibility(View.VISIBLE);
                parentUserImg.setVisibility(View.GONE);
                // The inviter's head image gets the same host substitution before it is loaded
                // into the receiver avatar.
                if (zoneHostPlayerId > 0 &&
                        zoneHostPlayerId == inviterPlayer.getPlayerId()) {
                    inviterPlayer.setHeadImg(headUrl);
                }

                // The sender avatar shows the singer and the receiver avatar shows the inviter.
                // The name line is rendered as HTML from a string resource filled with the
                // singer's nickname and then the inviter's.
                senderImg.setImageUrl(
                        ImageUrlUtils.getImageUrl(opusInfo.getPlayer().getHeadImg()),
                        imageLoader);
                receiverImg.setImageUrl(
                        ImageUrlUtils.getImageUrl(inviterPlayer.getHeadImg()),
                        imageLoader);
                parentUserName.setText(Html.fromHtml(context
                        .getString(R.string.ktv_dynamic_invite_info,
                                opusInfo.getPlayer().getNickname(),
                                inviterPlayer.getNickname())));
            }
        }
    }

    /**
     * 作品状态对应的提示文字
     * 
     * @param opusStatus
     * @param type
     */
    private String getStatusText(int opusStatus, int type) {

        // Status -1 gives the violation text; status 0 gives deleted text, worded for a dynamic
        // when type is 2 and for a work otherwise; any other status gives an empty string.
        return opusStatus == -1 ? "作品违规，被送进小黑屋出不来啦" :
                (opusStatus == 0 ? (type == 2 ? "动态被主人狠心的删除啦" : "作品被主人狠心的删除啦") : "");
    }

    /**
     * 绑定点赞信息
     * 
     * @param event
     * @param praiseParentLayout
     * @param vh
     */
    private void bindPraise(EventInfo event, LinearLayout praiseParentLayout,
            ViewHolder vh) {
        // The whole praise block is hidden when no praising players are loaded.
        if (hasNoPraise(event)) {
            praiseParentLayout.setVisibility(View.GONE);
        } else {
            final int praiseCount = event.getPraisePlayerCount();
            praiseParentLayout.setVisibility(View.VISIBLE);

            // 前praiseShowCount个显示头像
            for (int i = 0; i < praiseShowCount; i++) {
                // 动态设置visibility和头像
                View praiseUserItem = praiseParentLayout
                        .findViewById(praiseViewIds[i]);
                if (i < praiseCount) {
                    bindPraiseUser(praiseUserItem, event.getPraisePlayer().get(i));
                } else {
                    praiseUserItem.setVisibility(View.GONE);
                }
            }

            // 如果赞的数量大于praiseShowCount，显示总赞数TextView
            TextView countView = (TextView) praiseParentLayout
                    .findViewById(R.id.ktv_dynamic_praise_count);
            // The total uses getPraiseNum, which is separate from the loaded player count.
            // Example: 7 praises shows the count text next to four avatars; 4 or fewer hides it.
            if (event.getPraiseNum() > praiseShowCount) {
                countView.setVisibility(View.VISIBLE);
                countView.setText(context.getString(
                        R.string.ktv_dynamic_praise_count, event.getPraiseNum()));
            } else {
                countView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Based on the loaded praise player count rather than the praise total; bindComments also uses
     * it to choose the comment background.
     */
    private boolean hasNoPraise(EventInfo event) {
        final int praiseCount = event.getPraisePlayerCount();
        return praiseCount == 0;
    }

    private void bindPraiseUser(View praiseUserItem, PlayerBase player) {
        praiseUserItem.setVisibility(View.VISIBLE);

        NetworkImageView userImg = (NetworkImageView) praiseUserItem
                .findViewById(R.id.ktv_opus_praise_user_img);

        userImg.setImageRound(true);
        userImg.setDefaultImageResId(R.drawable.ktv_zone_head_default_img);
        userImg.setErrorImageResId(R.drawable.ktv_zone_head_default_img);
        // Praising players get the same host head image substitution before their avatar loads.
        if (zoneHostPlayerId > 0 && zoneHostPlayerId == player.getPlayerId()) {
            player.setHeadImg(headUrl);
        }
        userImg.setImageUrl(ImageUrlUtils.getImageUrl(player.getHeadImg()),
                imageLoader);

        praiseUserItem.setOnClickListener(new UserClickListener(player
                .getPlayerId()));

    }

    /**
     * Holds the player id captured at bind time, so a tap opens that player's zone even after the
     * row is reused.
     */
    public class UserClickListener implements View.OnClickListener {

        private int userId;

        public UserClickListener(int userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View view) {
            openZone(userId);
        }

    }

    /**
     * 进入用户个人空间
     * 
     * @param userId
     */
    private void openZone(int userId) {
        // Starts ZoneFragment through the owning fragment, passing the player id under
        // zone_player_id and setting flag_new_instance to true.
        Bundle args = new Bundle();
        args.putInt("zone_player_id", userId);
        args.putBoolean("flag_new_instance", true);

        fragment.startFragment(ZoneFragment.class, args);
    }

    /**
     * Reports the row position captured at bind time, together with the tapped view; when no item
     * listener is set, the tap does nothing.
     */
    public class PositionClickListener implements View.OnClickListener {

        private int position;

        public PositionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onClick(position, view);
            }
        }

    }

    private void bindComments(final int parentPosition, EventInfo event,
            RelativeLayout commentLayout) {
        // The block is hidden only when there are no comments and no more-comment flag. Example:
        // zero comments with the flag set still shows the block, holding only the more link.
        final int commentCount = event.getCommentListCount();

        // 无评论，无留言，直接隐藏
        if (commentCount == 0 && !event.isHasMoreComment()) {
            commentLayout.setVisibility(View.GONE);
            return;
        }

        commentLayout.setVisibility(View.VISIBLE);

        // With no praise block above, the comment block uses the praise background and hides its
        // top divider, so it reads as the first block under the card.
        boolean hasNoPraise = hasNoPraise(event);
        commentLayout
                .setBackgroundResource(hasNoPraise ? R.drawable.ktv_dynamic_praise_background
                        : R.drawable.ktv_dynamic_comment_background);
        commentLayout.findViewById(R.id.ktv_comment_top_divider).setVisibility(
                hasNoPraise ? View.GONE : View.VISIBLE);

        // 更多评论
        View commentMoreDivider = commentLayout
                .findViewById(R.id.ktv_comment_foot_view_divider);
        View moreComment = commentLayout
                .findViewById(R.id.ktv_dynamic_comment_more);
        // The more-comment link and its divider both follow the flag set by markHasMoreComments.
        commentMoreDivider
                .setVisibility(event.isHasMoreComment() ? View.VISIBLE
                        : View.GONE);
        moreComment
                .setVisibility(event.isHasMoreComment() ? View.VISIBLE
                        : View.GONE);

        // 更多评论
        moreComment.setOnClickListener(new PositionClickListener(parentPosition));

        // 留言列表
        NoScrollListView commentListView =
                (NoScrollListView) commentLayout.findViewById(
                        R.id.ktv_dynamic_comment_content_layout);
        // A fresh CommentAdapter is built from the event on every bind and is given the portal and
        // the comment root view.
        final CommentAdapter adapter = new CommentAdapter(fragment, event);
        adapter.setPortal(portal);
        adapter.setCommentRootView(commentLayout);
        commentListView.setAdapter(adapter);
        // A long press opens the comment popup for that position and consumes the event.
        commentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.showCommentPopup(view, position);
                return true;
            }
        });
        // Comment taps are reported to the outer listener with the parent row position, not the
        // comment's own position.
        adapter.setCommentItemClickListener(new CommentItemClickListener() {
            @Override
            public void onCommentClick(CommentData comment, int position) {
                if (commentItemClickListener != null) {
                    commentItemClickListener.onCommentClick(comment, parentPosition);
                }
            }
        });

    }

    private void toggleFocus(PlayerBase friend, final FocusButton view) {
        // Type 1 means unfollow and 0 means follow. It is taken from the adapter-wide
        // praiseFocusInfo: null or isFocus 0 gives a follow, and any other value gives an
        // unfollow.
        final int friendId = friend.getPlayerId();
        final int starLevel = friend.getIsStar();
        final int isFx = friend.getIsFx();
        final int type = (praiseFocusInfo == null ? 0
                : (praiseFocusInfo.getIsFocus() == 0 ? 0 : 1));

        // The button stays unclickable until one of the two callbacks re-enables it.
        view.setClickable(false);

        FocusFriend followProtocol = new FocusFriend(context);
        // 处于非取消关注操作，且关注的是艺人，则给出艺人关注统计值
        if (starLevel == 1 && type == 0) {
            followProtocol.addFocusEvent("ktv_star_follow");
        }
        // 处于非取消关注操作，且关注的是主播，则给出主播关注统计值
        else if (isFx == 1 && type == 0) {
            followProtocol.addFocusEvent("ktv_anchor_follow");
        }
        // 处于个人主页
        if (fragment instanceof ZoneFragment) {
            followProtocol.addFocusEvent("ktv_space_follow");
        }

        followProtocol.focusFriend(friendId, type, new FocusFriend.Callback() {

            @Override
            public void onSuccess(SFocus object) {
                view.setClickable(true);
                // A result of 0 counts as success. The returned focus status updates the button
                // and is stored in praiseFocusInfo, which is created on the first success and
                // decides the type of the next toggle.
                if (object != null && object.getResult() == 0) {
                    if (type == 1) {
                        ToastUtils.show(context, "取消关注成功");
                    } else {
                        ToastUtils.show(context, "关注成功");
                    }
                    view.setFocusStatus(object.getIsFocus());
                   if (praiseFocusInfo == null) {
                       praiseFocusInfo = new PraiseFocusInfo();
                       praiseFocusInfo.setIsFocus(object.getIsFocus());
                   } else {
                       praiseFocusInfo.setIsFocus(object.getIsFocus());
                   }
                } else {
                    if (type == 1) {
                        ToastUtils.show(context, "取消关注失败");
                    } else {
                        ToastUtils.show(context, "关注失败");
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, ErrorType errorType) {
                // The server's message is shown when it is not empty; otherwise the default
                // failure text for follow or unfollow is used.
                view.setClickable(true);
                if (type == 1) {
                    ToastUtils.show(context, TextUtils.isEmpty(msg) ? "取消关注失败"
                            : msg);
                } else {
                    ToastUtils.show(context, TextUtils.isEmpty(msg) ? "关注失败"
                            : msg);
                }
            }
        });
    }

    /**
     * The listener receives comment taps from every row's nested comment list, paired with that
     * row's position.
     */
    public void setCommentItemClickListener(CommentItemClickListener commentItemClickListener) {
        this.commentItemClickListener = commentItemClickListener;
    }
}
