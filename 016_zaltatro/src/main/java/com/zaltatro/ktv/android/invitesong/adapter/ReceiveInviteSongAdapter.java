/*
 * Shows a list of song invitations in which each row presents the other player's avatar, badges,
 * nickname, the requested song, gift, reward, message, date and a status line with an optional
 * action button. bindItemView fills one row and calls updateStatus, which turns the numeric status
 * (2001–2010) into status text, colour and icon. updateStatus also leaves the button's label, icon
 * and background in shared fields, so bindItemView must read those fields only after that call
 * returns. Clicks on the avatar, nickname, action button and refuse text go to an
 * OnInviteActionListener. updateInviteState patches one item in place and refreshes the list.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.invite.SendInviteSongInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.FlagUtil;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.SquareLayout;
import com.zaltatro.ktv.android.zone.adapter.EmoticonHelper;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.framework.common.util.TimeUtil;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

/**
 * Adapter over SendInviteSongInfo rows; BaseItemAdapter supplies items, getItemAt and the
 * ViewHolder lookup used below.
 */
public class ReceiveInviteSongAdapter extends BaseItemAdapter<SendInviteSongInfo> {

    /**
     * Loads both the avatar and the gift image for every row.
     */
    private ImageLoader imageLoader;
    private Context context;
    /**
     * Receives every row's click events; while it is null, clicks are ignored.
     */
    private OnInviteActionListener listener;

    /**
     * Status and button icons are loaded once in loadResources and reused by every row.
     */
    private Drawable timeIcon;
    private Drawable refuseIcon;
    private Drawable successIcon;
    private Drawable outOfDateIcon;
    private Drawable toListenIcon;
    private Drawable stateIcon;
    private Drawable acceptIcon;
    private Drawable chatButtonBg;
    private Drawable receiveButtonBg;
    /**
     * Per-bind scratch value: updateStatus resets it to chatButtonBg, or to receiveButtonBg for
     * status 2001, and bindItemView then applies it to the button.
     */
    private Drawable currentButtonBg;

    /**
     * Status text colours; updateStatus uses enableColor unless a case picks another one.
     */
    private int enableColor;
    private int mainTextColor;
    private int successColor;
    private int disableColor;
    /**
     * Set together with buttonText by updateStatus; a null value with non-empty text means the
     * result is shown as plain text instead of a button.
     */
    private Drawable operateDrawable;
    /**
     * An empty value hides the action button; it is overwritten on each bind by the status cases
     * that set it.
     */
    private String buttonText = "";

    /**
     * Needs a Context to resolve resources, so all drawables and colours are loaded here before
     * any row is bound.
     */
    public ReceiveInviteSongAdapter(Context context, ImageLoader kgImageLoader) {
        super(context);
        this.imageLoader = kgImageLoader;
        this.context = context;
        loadResources();
    }

    /**
     * setCompoundDrawables draws a drawable at its own bounds, so each icon gets explicit bounds
     * here; without them the icon would not appear next to the text. The refuse, success and
     * out-of-date icons take timeIcon's minimum size, so status icons line up.
     */
    public void loadResources() {
        timeIcon = context.getResources().getDrawable(R.drawable.ktv_invite_time_icon);
        timeIcon.setBounds(0,0,timeIcon.getMinimumWidth(),timeIcon.getMinimumHeight());

        refuseIcon = context.getResources().getDrawable(R.drawable.ktv_invite_refuse_icon);
        refuseIcon.setBounds(0,0,timeIcon.getMinimumWidth(),timeIcon.getMinimumHeight());

        successIcon = context.getResources().getDrawable(R.drawable.ktv_invite_receive_success_icon);
        successIcon.setBounds(0,0,timeIcon.getMinimumWidth(),timeIcon.getMinimumHeight());

        outOfDateIcon = context.getResources().getDrawable(R.drawable.ktv_invite_out_of_date_icon);
        outOfDateIcon.setBounds(0,0,timeIcon.getMinimumWidth(),timeIcon.getMinimumHeight());

        toListenIcon = context.getResources().getDrawable(R.drawable.ktv_invite_to_listen_icon);
        toListenIcon.setBounds(0,0,toListenIcon.getMinimumWidth(),toListenIcon.getMinimumHeight());

        stateIcon = context.getResources().getDrawable(R.drawable.ktv_invite_state_icon);
        stateIcon.setBounds(0,0,stateIcon.getMinimumWidth(),stateIcon.getMinimumHeight());

        acceptIcon = context.getResources().getDrawable(R.drawable.ktv_invite_accept_sing_icon);
        acceptIcon.setBounds(0, 0, acceptIcon.getMinimumWidth(), acceptIcon.getMinimumHeight());

        enableColor = context.getResources().getColor(R.color.ktv_invite_status_enable);
        mainTextColor = context.getResources().getColor(R.color.ktv_main_text_color);
        successColor = context.getResources().getColor(R.color.ktv_invite_status_success);
        disableColor = context.getResources().getColor(R.color.ktv_invite_status_disable);

        // Button backgrounds get no bounds because setBackgroundDrawable sizes them to the view.
        chatButtonBg = context.getResources().getDrawable(R.drawable.ktv_invite_chat_btn_bg);
        receiveButtonBg = context.getResources().getDrawable(R.drawable.ktv_receive_invite_btn_bg);
    }

    /**
     * Lists the child view ids that the ViewHolder looks up for each row; the same ids are then
     * fetched in bindItemView.
     */
    @Override
    public int[] getViewIds(int position) {
        return new int[]{
                R.id.ktv_invite_head_img,
                R.id.ktv_auth_icon_fx,
                R.id.ktv_auth_icon_star,
                R.id.ktv_receive_invite_song_nick_name,
                R.id.ktv_receive_invite_song_name,
                R.id.ktv_receive_invite_song_gift_img,
                R.id.ktv_receive_invite_song_gift_name,
                R.id.ktv_receive_invite_song_date,
                R.id.ktv_receive_invite_song_status,
                R.id.ktv_receive_invite_song_operate,
                R.id.ktv_receive_invite_song_msg,
                R.id.ktv_receive_invite_song_refuse_info,
                R.id.ktv_receive_invite_song_refuse_tv,
                R.id.ktv_receive_invite_state_info,
                R.id.ktv_receive_invite_song_award_kb,
                R.id.ktv_receive_song_left_time,
                R.id.ktv_receive_invite_refuse_reason
        };
    }

    /**
     * With a null parent the inflated root is not attached to the list here, and its size comes
     * from the list when the row is added.
     */
    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_receive_invite_song_item_layout, null);
    }

    @Override
    public void bindItemView(int position, View convertView, ViewHolder viewHolder) {
        // Rows whose item is null are left as they were.
        final SendInviteSongInfo sendInfo = getItemAt(position);
        if (sendInfo == null)
            return;
        NetworkImageView headImg=(NetworkImageView)viewHolder.findView(R.id.ktv_invite_head_img);
        ImageView fxIcon=(ImageView)viewHolder.findView(R.id.ktv_auth_icon_fx);
        ImageView starIcon=(ImageView)viewHolder.findView(R.id.ktv_auth_icon_star);
        TextView nickName=(TextView)viewHolder.findView(R.id.ktv_receive_invite_song_nick_name);
        TextView songName=(TextView)viewHolder.findView(R.id.ktv_receive_invite_song_name);
        SquareLayout layout=(SquareLayout)viewHolder.findView(R.id.ktv_receive_invite_song_gift_layout);
        NetworkImageView giftImg = (NetworkImageView) viewHolder.findView(R.id.ktv_receive_invite_song_gift_img);
        TextView giftName=(TextView)viewHolder.findView(R.id.ktv_receive_invite_song_gift_name);
        TextView awardKb=(TextView)viewHolder.findView(R.id.ktv_receive_invite_song_award_kb);
        TextView songDate=(TextView)viewHolder.findView(R.id.ktv_receive_invite_song_date);
        TextView songStatus=(TextView)viewHolder.findView(R.id.ktv_receive_invite_song_status);
        Button operate=(Button)viewHolder.findView(R.id.ktv_receive_invite_song_operate);
        TextView msg=(TextView)viewHolder.findView(R.id.ktv_receive_invite_song_msg);
        TextView refuseInfo=(TextView)viewHolder.findView(R.id.ktv_receive_invite_song_refuse_info);
        TextView refuseTv=(TextView)viewHolder.findView(R.id.ktv_receive_invite_song_refuse_tv);
        TextView stateInfo = (TextView) viewHolder.findView(R.id.ktv_receive_invite_state_info);
        TextView autoReceiveTime = (TextView) viewHolder.findView(R.id.ktv_receive_song_left_time);
        TextView refuseReason = (TextView) viewHolder.findView(R.id.ktv_receive_invite_refuse_reason);

        // Hidden by default and shown again further down only when the result is shown as text.
        stateInfo.setVisibility(View.GONE);

        PlayerBase playerBase=sendInfo.getPlayerBase();

        giftImg.setImageUrl(ImageUrlUtils.getImageUrl(sendInfo.getGiftIcon()), imageLoader);
        giftName.setText(sendInfo.getGiftName());
        awardKb.setText(context.getString(R.string.ktv_invite_song_award_kb,
                String.valueOf(sendInfo.getKbAward())));

        headImg.setImageRound(true);
        headImg.setDefaultImageResId(R.drawable.ktv_zone_head_default_img);
        headImg.setErrorImageResId(R.drawable.ktv_zone_head_default_img);
        headImg.setImageUrl(ImageUrlUtils.getImageUrl(playerBase.getHeadImg()), imageLoader);
        // At most one badge is shown: star takes priority over fx, and neither is shown when both
        // checks fail.
        if (FlagUtil.isStarred(playerBase.getIsStar())) {
            starIcon.setVisibility(View.VISIBLE);
            fxIcon.setVisibility(View.GONE);
        } else if (FlagUtil.isFxEnabled(playerBase.getIsFx(), playerBase.getShowFxIcon())) {
            fxIcon.setVisibility(View.VISIBLE);
            starIcon.setVisibility(View.GONE);
        } else {
            fxIcon.setVisibility(View.GONE);
            starIcon.setVisibility(View.GONE);
        }

        nickName.setText(playerBase.getNickname());
        // Sex 0 shows the female icon to the right of the name, 1 shows the male icon, and any
        // other value clears the icon.
        if(playerBase.getSex()==0){
            nickName.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ktv_female_icon,0);
        }else if(playerBase.getSex()==1){
            nickName.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ktv_male_icon,0);
        }else{
            nickName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }

        // A song id of -1 gets an HTML template filled with the opus name and the title returned
        // for the player's sex; other ids show "opus-singer", for example "Song-Singer".
        if (sendInfo.getSongId() == -1) { // 随机点歌
            songName.setText(Html.fromHtml(context.getString(
                    R.string.ktv_receive_invite_item_random_song_tips,
                    sendInfo.getOpusName(), CountFormatter.getSexTitle(playerBase.getSex()))));
        } else {
            songName.setText(sendInfo.getOpusName() + "-" + sendInfo.getSingerName());
        }
        SpannableString emotionString = EmoticonHelper.buildEmoticonText(context, msg, sendInfo.getContent());
        // Some spannable content may throw when set, so the plain string of the same text is used
        // instead.
        try {
            msg.setText(emotionString);
        } catch (Exception e) {
            e.printStackTrace();
            msg.setText(emotionString.toString());
        }

        // Zero hides the count line; for example 3 is inserted into the HTML template and the line
        // is shown.
        int count = sendInfo.getEvilRejectTimes();
        if (count == 0) {
            refuseInfo.setVisibility(View.GONE);
        } else {
            refuseInfo.setVisibility(View.VISIBLE);
            refuseInfo.setText(Html.fromHtml(context.getString(
                    R.string.ktv_receive_invite_item_refuse_info,
                    String.valueOf(count))));
        }
        songDate.setText(DateUtil.format("MM月dd日 HH:mm", sendInfo.getCreateTime()));

        // Must run before the button code below, because it sets currentButtonBg, buttonText and
        // operateDrawable for this row.
        updateStatus(songStatus, refuseTv, autoReceiveTime, sendInfo);

        // updateStatus leaves currentButtonBg equal to chatButtonBg for every status except 2001.
        // That branch swaps in a drawable freshly loaded from resources and uses the skin text
        // colour. For 2001 (receiveButtonBg) the text is white and the accept icon is used.
        if (currentButtonBg == chatButtonBg) {
            currentButtonBg = context.getResources().getDrawable(
                    R.drawable.ktv_invite_chat_btn_bg);
            operate.setTextColor(SkinManager.getPrimaryTextColor(context));
        } else {
            operate.setTextColor(Color.WHITE);
            operateDrawable = acceptIcon; // 接受演唱按钮icon
        }

        // The button shows only when there is both a label and an icon. In cases 2006–2009 the
        // icon is null, so the button is hidden and the label appears in stateInfo instead.
        if (TextUtils.equals("", buttonText) || operateDrawable == null) {
            operate.setVisibility(View.GONE);
        } else {
            operate.setVisibility(View.VISIBLE);
            operate.setText(buttonText);
            operate.setCompoundDrawables(operateDrawable, null, null, null);
            // The accept icon keeps its own colours; other button icons and the background get the
            // skin colour filter.
            if (operateDrawable != acceptIcon) {
                applyStatusTint(operateDrawable);
            }
        }
        operate.setBackgroundDrawable(currentButtonBg);
        applyStatusTint(operate.getBackground());
        // 没有按钮图标时，以文字显示处理结果
        if (operateDrawable == null && !TextUtils.equals("", buttonText)) {
            stateInfo.setVisibility(View.VISIBLE);
            stateInfo.setText(buttonText);
        } else {
            stateInfo.setVisibility(View.GONE);
        }

        // Same seconds-left value as in updateStatus: the server's remaining seconds minus the
        // elapsed interval, which is in milliseconds.
        int remainingTime = sendInfo.getRemainingTime() - (int) (sendInfo.getTimeInterval() / 1000);
        // Picks the extra line by comparing the status text that updateStatus just set. All of
        // 2005–2009 show the other side's refusal reason; 2003 shows the time left, for example
        // 1800 seconds formatted by TimeUtil.
        if (TextUtils.equals(songStatus.getText(),
                context.getString(R.string.ktv_invite_status_other_refuse_receive_song))) {
            refuseReason.setVisibility(View.VISIBLE);
            refuseReason.setText(context.getString(R.string.ktv_invite_refuse_receive_song_reason,
                    sendInfo.getReason()));
        } else if (TextUtils.equals(songStatus.getText(),
                context.getString(R.string.ktv_invite_status_waiting_other_receive))) {
            refuseReason.setVisibility(View.VISIBLE);
            refuseReason.setText(context.getResources().getString(
                    R.string.ktv_receive_invite_waiting_receive,
                    TimeUtil.formatDurationCn(remainingTime)));
        } else {
            refuseReason.setVisibility(View.GONE);
        }

        // 事件(头像/昵称)
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHeadClick(sendInfo);
                }
            }
        });
        nickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHeadClick(sendInfo);
                }
            }
        });
        // 操作按钮
        operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOperateClick(sendInfo);
                }
            }
        });
        refuseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefuseClick(sendInfo);
                }
            }
        });

    }

    /**
     * Applies the skin's colour filter to the given drawable; null, such as a view without a
     * background, is skipped.
     */
    public void applyStatusTint(Drawable statusDrawable) {
        if (statusDrawable != null) {
            statusDrawable.setColorFilter(SkinManager
                    .getColorFilter());
        }
    }

    /**
     * Sets the status line's text, colour and left icon, and hides the refuse link and
     * auto-receive time views. It also leaves button label, icon and background in the shared
     * fields for the caller. The status change made here stays local to this method; the item
     * itself is not modified.
     */
    public void updateStatus(TextView statusTv, TextView refuseTv,
                             TextView autoReceiveTime, SendInviteSongInfo inviteInfo) {
        int status = inviteInfo.getStatus();
        // Example: remainingTime 3600 with timeInterval 3 600 000 ms gives 0, so a pending 2001 is
        // treated as expired (2010) and a waiting 2003 is treated as a success (2004).
        int remainingTime = inviteInfo.getRemainingTime() - (int) (inviteInfo.getTimeInterval() / 1000);
        if (remainingTime <= 0) { // 时间已到：待接受视为过期，等待接收视为成功
            if (status == 2001) {
                status = 2010;
            } else if (status == 2003) {
                status = 2004;
            }
        }
        int colorToUse = enableColor;
        Drawable drawableStatus = null;
        String text = "";
        // Default background for every case except 2001, which bindItemView relies on in its
        // identity check.
        currentButtonBg = chatButtonBg;
        refuseTv.setVisibility(View.GONE);
        autoReceiveTime.setVisibility(View.GONE);
        switch (status) {
            // Only this case shows the refuse link and uses the receive-style background.
            case 2001: // 待接受邀唱，显示剩余时间，按钮（接受邀唱）
                text = context.getString(R.string.ktv_receive_invite_song_left_time,
                        TimeUtil.formatDurationCn(remainingTime));
                buttonText = context.getResources().getString(
                        R.string.ktv_invite_status_accept_invite);
                drawableStatus = timeIcon;
                operateDrawable = acceptIcon;
                currentButtonBg = receiveButtonBg;
                refuseTv.setVisibility(View.VISIBLE);
                break;
            // No button for a refusal made on this side; the refusal reason goes in the status
            // text.
            case 2002: // 已拒绝
                text = context.getString(
                        R.string.ktv_receive_invite_song_refuse_reason,
                        inviteInfo.getReason());
                drawableStatus = refuseIcon;
                colorToUse = mainTextColor;
                buttonText = "";
                break;
            // The status line shows waiting text with the time icon; the button opens the
            // recording with the listen icon.
            case 2003: // 等待对方接收，按钮（听听看）
                text = context.getResources().getString(
                        R.string.ktv_invite_status_waiting_other_receive);
                drawableStatus = timeIcon;
                buttonText = context.getResources().getString(
                        R.string.ktv_invite_to_listen);
                operateDrawable = toListenIcon;
                break;
            case 2004: // 邀唱成功，按钮（听听看）
                text = context.getResources().getString(
                        R.string.ktv_invite_status_success);
                buttonText = context.getResources().getString(
                        R.string.ktv_invite_to_listen);
                drawableStatus = successIcon;
                colorToUse = successColor;
                operateDrawable = toListenIcon;
                break;
            // The only refusal case with an action button; 2006–2009 show the same status text but
            // only a result label.
            case 2005: // 对方拒绝，带操作按钮
                text = context.getString(R.string.ktv_invite_status_other_refuse_receive_song);
                drawableStatus = refuseIcon;
                colorToUse = mainTextColor;
                buttonText = context.getResources().getString(
                        R.string.ktv_invite_status_to_state);
                operateDrawable = stateIcon;
                break;
            case 2006: // 对方拒绝，只显示处理结果
                text = context.getString(R.string.ktv_invite_status_other_refuse_receive_song);
                drawableStatus = refuseIcon;
                colorToUse = mainTextColor;
                buttonText = context.getResources().getString(
                        R.string.ktv_invite_status_has_state);
                operateDrawable = null;
                break;
            case 2007: // 对方拒绝，处理成功
                text = context.getString(R.string.ktv_invite_status_other_refuse_receive_song);
                drawableStatus = refuseIcon;
                colorToUse = mainTextColor;
                buttonText = context.getResources().getString(
                        R.string.ktv_invite_status_state_success);
                operateDrawable = null;
                break;
            case 2008: // 对方拒绝，处理失败
                text = context.getString(R.string.ktv_invite_status_other_refuse_receive_song);
                drawableStatus = refuseIcon;
                colorToUse = mainTextColor;
                buttonText = context.getResources().getString(
                        R.string.ktv_invite_status_state_fail);
                operateDrawable = null;
                break;
            case 2009: // 对方拒绝，处理已过期
                text = context.getString(R.string.ktv_invite_status_other_refuse_receive_song);
                drawableStatus = refuseIcon;
                colorToUse = mainTextColor;
                buttonText = context.getResources().getString(
                        R.string.ktv_invite_status_state_date_passed);
                operateDrawable = null;
                break;
            // Uses the refuse icon and the main text colour; the loaded outOfDateIcon is not used
            // here.
            case 2010: // 已过期
                text = context.getResources().getString(
                        R.string.ktv_invite_status_out_of_date);
                drawableStatus = refuseIcon;
                colorToUse = mainTextColor;
                buttonText = "";
                break;
        }
        // A status outside 2001–2010 matches no case, so the text is empty in enableColor with no
        // icon.
        statusTv.setText(text);
        statusTv.setTextColor(colorToUse);
        statusTv.setCompoundDrawables(drawableStatus, null, null, null);
    }

    /**
     * Clicks are ignored until this has been called.
     */
    public void setOnInviteActionListener(OnInviteActionListener listener) {
        this.listener = listener;
    }

    // 更新状态
    public void updateInviteState(long inviteID, int inviteStatus, int autoReceiveTime, boolean isRecordingTab) {
        // Nothing to update unless the list has entries.
        if (!ListUtils.isNotEmpty(items))
            return;
        for (SendInviteSongInfo item : items) {
            if (inviteID == item.getInviteId()) {
                item.setStatus(inviteStatus);
                if (autoReceiveTime != 0)
                    item.setRemainingTime(autoReceiveTime);
                // On the recording tab the updated invite leaves the list. Returning right after
                // remove stops the for-each iterator from advancing, which would otherwise throw
                // ConcurrentModificationException.
                if (isRecordingTab) {
                    items.remove(item);
                }
                // Rebinds rows, so updateStatus works out the new status, time and button from the
                // changed item.
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Callbacks for a row's avatar or nickname, its action button and its refuse link, each given
     * that row's invite.
     */
    public interface OnInviteActionListener {
        public void onHeadClick(SendInviteSongInfo info);

        public void onOperateClick(SendInviteSongInfo info);

        public void onRefuseClick(SendInviteSongInfo info);
    }
}
