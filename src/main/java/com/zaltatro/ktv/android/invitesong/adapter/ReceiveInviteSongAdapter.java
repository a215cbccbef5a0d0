/*
 * Renders each received song invitation as a list row: the sender's avatar, badges, nickname and
 * sex icon, the requested song, the gift and reward, the message, the refusal count and the date,
 * followed by a status line and bottom buttons. bindItemView looks up the row's views and calls
 * updateStatus, which picks the status text, icon and color. updateStatus also sets the shared
 * fields actionText and actionEnabled, and bindItemView reads them right after to choose between
 * the accept button, the operate button and a plain status hint. Clicks go to an
 * OnReceiveInviteClickListener together with the row's invitation, and updateInviteStatus edits or
 * removes a row in place after a status change.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.invite.SendInviteSongInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.util.FeatureFlags;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.SquareLayout;
import com.zaltatro.ktv.android.zone.adapter.EmoticonHelper;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

/**
 * 收到的邀歌adapter
 */
public class ReceiveInviteSongAdapter extends GenericListAdapter<SendInviteSongInfo> {

    // 此次发送的消息底部按钮事件
    private String actionText = "";
    // 底部按钮是否可点击
    private boolean actionEnabled = true;

    /**
     * Loader passed in by the constructor; every row uses it for both the avatar and the gift
     * image.
     */
    private ImageLoader imageLoader;

    /**
     * Icons drawn to the left of the status text. loadResources gives all four the bounds of
     * timeIcon's minimum size, which setCompoundDrawables needs because it draws each drawable at
     * its preset bounds.
     */
    private Drawable timeIcon;
    private Drawable refuseIcon;
    private Drawable outOfDateIcon;

    private Drawable receiveSuccessIcon;
    /**
     * Text color for the refusal and expiry statuses, read from the skin's secondary text color.
     */
    private int refuseColor;
    private int successColor;
    /**
     * Default status text color, used unless a case in updateStatus picks another one.
     */
    private int enableColor;
    private int defaultColor;
    private Context viewContext;
    /**
     * Tint built from the skin's secondary text color. updateStatus applies it to the single
     * refuseIcon instance, so the tint stays on that icon for every row that uses it.
     */
    private ColorFilter skinColorFilter;
    private SkinManager skinManager;

    /**
     * May stay null. Each click handler checks it when the click happens, so a listener set after
     * a row is bound still receives that row's clicks.
     */
    private OnReceiveInviteClickListener itemClickListener;

    /**
     * Loads icons and colors during construction, so rows can be bound as soon as the constructor
     * returns; the context is kept for later resource and string lookups.
     */
    public ReceiveInviteSongAdapter(Context context, ImageLoader kgImageLoader) {
        super(context);
        this.imageLoader = kgImageLoader;
        viewContext = context;
        loadResources();
    }

    // 加载资源
    public void loadResources() {
        // Reloads icons and colors, so calling this again re-reads the current skin colors from
        // SkinManager.
        timeIcon = viewContext.getResources().getDrawable(R.drawable.ktv_invite_time_icon);
        timeIcon.setBounds(0, 0, timeIcon.getMinimumWidth(), timeIcon.getMinimumHeight());

        refuseIcon = viewContext.getResources().getDrawable(R.drawable.ktv_invite_refuse_icon);
        // Sized from timeIcon rather than from its own dimensions, as are the next two icons.
        refuseIcon.setBounds(0, 0, timeIcon.getMinimumWidth(), timeIcon.getMinimumHeight());

        receiveSuccessIcon = viewContext.getResources().getDrawable(R.drawable.ktv_invite_receive_success_icon);
        receiveSuccessIcon.setBounds(0, 0, timeIcon.getMinimumWidth(), timeIcon.getMinimumHeight());

        outOfDateIcon = viewContext.getResources().getDrawable(R.drawable.ktv_invite_out_of_date_icon);
        outOfDateIcon.setBounds(0, 0, timeIcon.getMinimumWidth(), timeIcon.getMinimumHeight());

        enableColor = viewContext.getResources().getColor(R.color.ktv_invite_status_enable);
        skinManager = SkinManager.getInstance();
        refuseColor = skinManager.getColor(SkinColor.SECONDARY_TEXT);
        successColor = viewContext.getResources().getColor(R.color.ktv_invite_status_success);
        defaultColor = skinManager.getColor(SkinColor.PRIMARY_TEXT);

        //获取指定的Drawable着色为指定颜色
        skinColorFilter = skinManager.getColorFilter(skinManager.getColor(SkinColor.SECONDARY_TEXT));
    }

    //布局中ID
    @Override
    public int[] getViewIds(int viewType) {
        // Ids of the row views given to the generic adapter for this view type; bindItemView reads
        // the same ids back through viewHolder.findView.
        return new int[]{R.id.ktv_invite_head_img, R.id.ktv_auth_icon_fx, R.id.ktv_auth_icon_star, R.id.ktv_receive_invite_song_nick_name,
                R.id.ktv_receive_invite_song_name, R.id.ktv_receive_invite_song_gift_img,
                R.id.ktv_receive_invite_song_gift_name, R.id.ktv_receive_invite_song_date, R.id.ktv_receive_invite_song_status,
                R.id.ktv_receive_invite_song_operate, R.id.ktv_receive_invite_song_msg, R.id.ktv_receive_invite_song_refuse_info,
                R.id.ktv_receive_invite_song_refuse_tv, R.id.ktv_receive_invite_state_info, R.id.ktv_receive_invite_song_award_kb,
                R.id.ktv_receive_song_left_time, R.id.ktv_receive_invite_refuse_reason, R.id.ktv_btn_line, R.id.ktv_accept_invite_song_btn
        };
    }

    /**
     * Every row uses the same layout whatever the view type. With a null parent, layout attributes
     * on the layout's root element are not applied here.
     */
    @Override
    public View createItemView(LayoutInflater inflater, int viewType) {
        return inflater.inflate(R.layout.ktv_receive_invite_song_item_layout, null);
    }

    /**
     * Fills one row and returns early for a null item. Rows are reused, so several views are reset
     * on every path: the accept button and the state hint are hidden first and only shown again by
     * the action logic below.
     */
    @Override
    public void bindItemView(int position, View convertView, ViewHolderCache viewHolder) {
        final SendInviteSongInfo songInfo = getItemAt(position);
        if (songInfo == null) {
            return;
        }
        NetworkImageView headImg = (NetworkImageView) viewHolder.findView(R.id.ktv_invite_head_img);
        ImageView fxIcon = (ImageView) viewHolder.findView(R.id.ktv_auth_icon_fx);
        ImageView starIcon = (ImageView) viewHolder.findView(R.id.ktv_auth_icon_star);

        TextView nickname = (TextView) viewHolder.findView(R.id.ktv_receive_invite_song_nick_name);
        TextView msgSong = (TextView) viewHolder.findView(R.id.ktv_receive_invite_song_name);
        SquareLayout giftLayout = (SquareLayout) viewHolder.findView(R.id.ktv_receive_invite_song_gift_layout);
        NetworkImageView giftIcon = (NetworkImageView) viewHolder.findView(R.id.ktv_receive_invite_song_gift_img);
        TextView giftName = (TextView) viewHolder.findView(R.id.ktv_receive_invite_song_gift_name);
        TextView kbNum = (TextView) viewHolder.findView(R.id.ktv_receive_invite_song_award_kb);
        TextView msgDate = (TextView) viewHolder.findView(R.id.ktv_receive_invite_song_date);
        TextView statusWord = (TextView) viewHolder.findView(R.id.ktv_receive_invite_song_status);
        Button operate = (Button) viewHolder.findView(R.id.ktv_receive_invite_song_operate);
        View accetBtn = viewHolder.findView(R.id.ktv_accept_invite_song_btn);
        accetBtn.setVisibility(View.GONE);
        TextView msg = (TextView) viewHolder.findView(R.id.ktv_receive_invite_song_msg);
        TextView refuseInfo = (TextView) viewHolder.findView(R.id.ktv_receive_invite_song_refuse_info);
        TextView refuseTv = (TextView) viewHolder.findView(R.id.ktv_receive_invite_song_refuse_tv);
        View btnLine = viewHolder.findView(R.id.ktv_btn_line);
        TextView stateInfo = (TextView) viewHolder.findView(R.id.ktv_receive_invite_state_info);
        TextView autoReceiveTime = (TextView) viewHolder.findView(R.id.ktv_receive_song_left_time);
        TextView refuseReason = (TextView) viewHolder.findView(R.id.ktv_receive_invite_refuse_reason);
        stateInfo.setVisibility(View.GONE);

        PlayerBase playerBase = songInfo.getPlayerBase();

        giftIcon.setImageUrl(ImageUrlUtils.getImageUrl(songInfo.getGiftIcon()), imageLoader);
        giftName.setText(songInfo.getGiftName());
        kbNum.setText(viewContext.getString(R.string.ktv_invite_song_award_kb, String.valueOf(songInfo.getKbAward())));
        headImg.setImageRound(true);
        headImg.setDefaultImageResId(R.drawable.icon_singer_image_default);
        headImg.setErrorImageResId(R.drawable.icon_singer_image_default);
        headImg.setImageUrl(ImageUrlUtils.getImageUrl(playerBase.getHeadImg()), imageLoader);
        // The star badge takes priority over the fx badge when both apply, and neither shows
        // otherwise. Each branch sets both views because a reused row may still have either one
        // visible.
        if (FeatureFlags.isStarSong(playerBase.getIsStar())) {
            starIcon.setVisibility(View.VISIBLE);
            fxIcon.setVisibility(View.GONE);
        } else if (FeatureFlags.isFxWithIcon(playerBase.getIsFx(), playerBase.getShowFxIcon())) {
            fxIcon.setVisibility(View.VISIBLE);
            starIcon.setVisibility(View.GONE);
        } else {
            fxIcon.setVisibility(View.GONE);
            starIcon.setVisibility(View.GONE);
        }
        nickname.setText(playerBase.getNickname());
        // 0 shows the female icon and 1 the male icon. Other values show no icon.
        if (playerBase.getSex() == 0) {
            nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
        } else if (playerBase.getSex() == 1) {
            nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
        } else {
            nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // A song id of -1 goes through an HTML template filled with the work name and a word
        // chosen from the sender's sex. Any other id shows the work name and the singer joined by
        // a dash.
        if (songInfo.getSongId() == -1) {
            //随机歌曲
            msgSong.setText(Html.fromHtml(viewContext.getString(R.string.ktv_receive_invite_item_random_song_tips, songInfo.getOpusName(), KeywordUtils.getSexName(playerBase.getSex()))));
        } else {
            msgSong.setText(songInfo.getOpusName() + "-" + songInfo.getSingerName());
        }
        // If setting the spanned message throws, the same text is set without spans so the row
        // still shows the message.
        SpannableString spannableString = EmoticonHelper.buildEmoticonText(viewContext, msg, songInfo.getContent());
        try {
            msg.setText(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
            msg.setText(spannableString.toString());
        }
        // 拒绝了几次
        int refuseNum = songInfo.getEvilRejectTimes();
        // A count of 0 hides the line. Any other count, for example 3, is inserted as "3" into an
        // HTML template.
        if (refuseNum == 0) {
            refuseInfo.setVisibility(View.GONE);
        } else {
            refuseInfo.setVisibility(View.VISIBLE);
            refuseInfo.setText(Html.fromHtml(viewContext.getString(R.string.ktv_receive_invite_item_refuse_info, String.valueOf(refuseNum))));
        }
        // Creation time shown as month, day and 24-hour time.
        msgDate.setText(DateUtil.formatDate("MM月dd日 HH:mm", songInfo.getCreateTime()));

        // 设置消息状态
        updateStatus(statusWord, refuseTv, btnLine, autoReceiveTime, songInfo);

        // 是否有底部按钮
        if (actionEnabled == false || TextUtils.equals("", actionText)) {
            operate.setVisibility(View.GONE);
        } else {
            if ("接受约歌".equals(actionText)) {
                accetBtn.setVisibility(View.VISIBLE);
                operate.setVisibility(View.GONE);
            } else {
                accetBtn.setVisibility(View.GONE);
                operate.setVisibility(View.VISIBLE);
                operate.setText(actionText);
            }
        }
        // 是否有底部状态提示
        if (actionEnabled == true || TextUtils.equals("", actionText)) {
            stateInfo.setVisibility(View.GONE);
        } else {
            stateInfo.setVisibility(View.VISIBLE);
            stateInfo.setText(actionText);
        }

        // Computed the same way as in updateStatus. For example, a remaining time of 3600 and an
        // interval of 600000 give 3600 - 600 = 3000.
        int timeLeft = songInfo.getRemainingTime() - (int) (songInfo.getTimeInterval() / 1000);

        // Picks the extra line by matching the status text just set. Statuses 2005 to 2009 all set
        // the other-refuse text and show the reason; 2003 sets the waiting text and shows the time
        // left. A 2003 item with no time left is displayed as 2004, so it gets no extra line.
        if (TextUtils.equals(statusWord.getText(), viewContext.getString(R.string.ktv_invite_status_other_refuse_receive_song))) {
            refuseReason.setVisibility(View.VISIBLE);
            refuseReason.setText(viewContext.getString(R.string.ktv_invite_refuse_receive_song_reason, songInfo.getReason()));
        } else if (TextUtils.equals(statusWord.getText(), viewContext.getString(R.string.ktv_invite_status_waiting_other_receive))) {
            refuseReason.setVisibility(View.VISIBLE);
            refuseReason.setText(viewContext.getResources().getString(R.string.ktv_receive_invite_waiting_receive, TimeFormatter.formatDurationShort(timeLeft)));
        } else {
            refuseReason.setVisibility(View.GONE);
        }
        // The avatar and the nickname both report onProfileClick with the invitation captured for
        // this position.
        headImg.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onProfileClick(songInfo);
                }
            }
        });

        nickname.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onProfileClick(songInfo);
                }
            }
        });
        //操作按钮
        operate.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // The accept button below reports the same onOperateClick, so the listener gets
                // one callback for either button.
                if (itemClickListener != null) {
                    itemClickListener.onOperateClick(songInfo);
                }
            }
        });
        //接受约歌按钮
        accetBtn.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onOperateClick(songInfo);
                }
            }
        });
        // The refuse text is made visible only for status 2001 in updateStatus, and it reports
        // onRefuseClick.
        refuseTv.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onRefuseClick(songInfo);
                }
            }
        });
    }

    /**
     * Chooses the status text, color and left icon for one invitation, and sets the shared
     * actionText and actionEnabled that bindItemView reads next. It first hides the refuse text,
     * the divider and autoReceiveTime; only status 2001 shows the first two again, and
     * autoReceiveTime stays hidden on every path. The default branch clears the status text and
     * icon but leaves both shared fields as the previous call set them.
     */
    public void updateStatus(TextView statusWord, TextView refuseBtn, View btnLine, TextView autoReceiveTime, SendInviteSongInfo songInfo) {
        int status = songInfo.getStatus();
        int timeLeft = songInfo.getRemainingTime() - (int) (songInfo.getTimeInterval() / 1000);
        // 剩余时间已到，按到期后的状态显示
        if (timeLeft <= 0) {
            // The remapping is local: songInfo keeps its stored status. For example, status 2001
            // with a timeLeft of 0 shows as 2010, status 2003 shows as 2004, and other statuses
            // are unchanged.
            if (status == 2001) {
                status = 2010;
            } else if (status == 2003) {
                status = 2004;
            }
        }

        String statusText = "";
        Drawable drawableLeft = null;
        int textColor = enableColor;
        refuseBtn.setVisibility(View.GONE);
        btnLine.setVisibility(View.GONE);
        autoReceiveTime.setVisibility(View.GONE);
        switch (status) {
            case 2001:
                // The time left is formatted into the status text; the example values above would
                // format 3000.
                statusText = viewContext.getString(R.string.ktv_receive_invite_song_left_time, TimeFormatter.formatDurationShort(timeLeft));
                actionText = viewContext.getResources().getString(R.string.ktv_invite_status_accept_invite);
                drawableLeft = timeIcon;
                actionEnabled = true;
                refuseBtn.setVisibility(View.VISIBLE);
                btnLine.setVisibility(View.VISIBLE);
                break;
            case 2002:
                // 被拒绝了
                statusText = viewContext.getString(R.string.ktv_receive_invite_song_refuse_reason, songInfo.getReason());
                drawableLeft = refuseIcon;
                // Tints the shared refuseIcon instance, so every later use of it keeps this filter
                // as well.
                drawableLeft.setColorFilter(skinColorFilter);
                textColor = refuseColor;
                actionText = "";
                actionEnabled = false;
                break;
            case 2003:
                // Sets the waiting text that bindItemView matches to add the time-left line.
                statusText = viewContext.getResources().getString(R.string.ktv_invite_status_waiting_other_receive);
                drawableLeft = timeIcon;
                actionText = viewContext.getResources().getString(R.string.ktv_invite_to_listen);
                actionEnabled = true;
                break;
            case 2004:
                // 邀歌成功了
                statusText = viewContext.getResources().getString(R.string.ktv_invite_status_success);
                actionText = viewContext.getResources().getString(R.string.ktv_invite_to_listen);
                drawableLeft = receiveSuccessIcon;
                textColor = successColor;
                actionEnabled = true;
                break;
            case 2005:
                // Statuses 2005 to 2009 share this text, icon and color. They differ only in
                // actionText, and only 2005 leaves the action enabled.
                statusText = viewContext.getString(R.string.ktv_invite_status_other_refuse_receive_song);
                drawableLeft = refuseIcon;
                drawableLeft.setColorFilter(skinColorFilter);
                textColor = refuseColor;
                actionText = viewContext.getResources().getString(R.string.ktv_invite_status_to_state);
                actionEnabled = true;
                break;
            case 2006:
                statusText = viewContext.getString(R.string.ktv_invite_status_other_refuse_receive_song);
                drawableLeft = refuseIcon;
                drawableLeft.setColorFilter(skinColorFilter);
                textColor = refuseColor;
                actionText = viewContext.getResources().getString(R.string.ktv_invite_status_has_state);
                actionEnabled = false;
                break;
            case 2007:
                statusText = viewContext.getString(R.string.ktv_invite_status_other_refuse_receive_song);
                drawableLeft = refuseIcon;
                drawableLeft.setColorFilter(skinColorFilter);
                textColor = refuseColor;
                actionText = viewContext.getResources().getString(R.string.ktv_invite_status_state_success);
                actionEnabled = false;
                break;
            case 2008:
                statusText = viewContext.getString(R.string.ktv_invite_status_other_refuse_receive_song);
                drawableLeft = refuseIcon;
                drawableLeft.setColorFilter(skinColorFilter);
                textColor = refuseColor;
                actionText = viewContext.getResources().getString(R.string.ktv_invite_status_state_fail);
                actionEnabled = false;
                break;
            case 2009:
                statusText = viewContext.getString(R.string.ktv_invite_status_other_refuse_receive_song);
                drawableLeft = refuseIcon;
                drawableLeft.setColorFilter(skinColorFilter);
                textColor = refuseColor;
                actionText = viewContext.getResources().getString(R.string.ktv_invite_status_state_date_passed);
                actionEnabled = false;
                break;
            case 2010:
                // 超过时间了
                statusText = viewContext.getResources().getString(R.string.ktv_invite_status_out_of_date);
                drawableLeft = refuseIcon;
                drawableLeft.setColorFilter(skinColorFilter);
                textColor = refuseColor;
                actionText = "";
                actionEnabled = false;
                break;
            default:
                break;
        }
        // setCompoundDrawables draws the icon at its preset bounds. A null icon from the default
        // branch removes any icon left from an earlier bind.
        statusWord.setText(statusText);
        statusWord.setTextColor(textColor);
        statusWord.setCompoundDrawables(drawableLeft, null, null, null);
    }

    /**
     * Replaces any earlier listener; null stops all click callbacks.
     */
    public void setItemClickListener(OnReceiveInviteClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Finds the first row with the given invite id, sets its status and, unless remainTime is 0,
     * its remaining time, then redraws. With receiveTab the row is removed instead of kept. The
     * removal inside the for-each is followed at once by break, so iteration never resumes over
     * the changed list. An empty list or an unmatched id changes nothing.
     */
    public void updateInviteStatus(long inviteId, int status, int remainTime, boolean receiveTab) {
        if (ListUtils.isNotEmpty(items)) {
            for (SendInviteSongInfo info : items) {
                if (inviteId == info.getInviteId()) {
                    info.setStatus(status);
                    if (remainTime != 0) {
                        info.setRemainingTime(remainTime);
                    }
                    if (receiveTab) {
                        items.remove(info);
                    }
                    notifyDataSetChanged();
                    break;
                }
            }

        }
    }

    /**
     * Callbacks for the row's clickable views; each one receives the invitation bound to the
     * clicked row.
     */
    public interface OnReceiveInviteClickListener {

        // 头像点击
        public void onProfileClick(SendInviteSongInfo info);
        // 点击操作按钮
        public void onOperateClick(SendInviteSongInfo info);
        // 点击拒绝
        public void onRefuseClick(SendInviteSongInfo info);
    }

}
