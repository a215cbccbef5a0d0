/*
 * Binds a list of sent invitations into rows showing the invitee's avatar and badge, nickname with
 * gender icon, song title, gift, creation date, a status line, an optional countdown, an action
 * button and a refusal reason. bindItemView looks up each view through the ViewHolderCache and
 * fills it from the item and its PlayerBase. It then calls updateStatus, which picks the status
 * text, colour and icon and also writes the shared operateText field; bindItemView reads that
 * field right afterwards to decide the button. Avatar, nickname and button clicks are forwarded to
 * the registered ItemClickListener when one is set, and updateInviteStatus edits a matching item
 * in place before refreshing the list.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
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
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

public class SendInviteSongAdapter extends GenericListAdapter<SendInviteSongInfo> {
    private ImageLoader imageLoader;
    private Context viewContext;
    /**
     * The status icons are built once in initResources with their bounds set, because
     * setCompoundDrawables in updateStatus draws nothing for a drawable whose bounds were never
     * set.
     */
    private Drawable timeIcon;
    private Drawable refuseIcon;
    private Drawable successIcon;
    private Drawable outOfDateIcon;
    /**
     * Gray filter put on the refuse and out-of-date icons for the inactive statuses; the time and
     * success icons never get it.
     */
    private ColorFilter grayFilter;
    /**
     * Button label for the row being bound. It is shared by all rows and rewritten by every
     * updateStatus call, so it only holds this row's value between that call and the read in
     * bindItemView; an empty string hides the button.
     */
    private String operateText = "";
    /**
     * May be null, and every click handler checks for that before calling it.
     */
    private ItemClickListener itemClickListener;

    /**
     * Enabled and success colours come from app resources; the disabled colour comes from the
     * skin's gray.
     */
    private int enableTextColor;
    private int successTextColor;
    private int disabledTextColor;
    private SkinManager skinManager;


    /**
     * Callbacks for row clicks; each one receives the item that was bound to the clicked row.
     */
    public interface ItemClickListener {

        /**
         * Fired by a click on either the avatar or the nickname.
         */
        public void onProfileClick(SendInviteSongInfo info);

        /**
         * Fired by the action button, which is only visible when updateStatus left operateText
         * non-empty.
         */
        public void onOperate(SendInviteSongInfo info);

    }

    /**
     * initResources runs here so that the icons, colours and filter exist before any row is bound.
     */
    public SendInviteSongAdapter(Context context, ImageLoader loader) {
        super(context);
        this.imageLoader = loader;
        this.viewContext = context;
        initResources();
    }

    /**
     * Skin-based values are read once here, so the adapter keeps the gray colour and filter it got
     * at construction.
     */
    private void initResources() {
        timeIcon = viewContext.getResources().getDrawable(R.drawable.ktv_invite_time_icon);
        timeIcon.setBounds(0, 0, timeIcon.getMinimumWidth(), timeIcon.getMinimumHeight());
        refuseIcon = viewContext.getResources().getDrawable(R.drawable.ktv_invite_refuse_icon);
        refuseIcon.setBounds(0, 0, refuseIcon.getMinimumWidth(), refuseIcon.getMinimumHeight());
        successIcon = viewContext.getResources().getDrawable(R.drawable.ktv_invite_receive_success_icon);
        successIcon.setBounds(0, 0, successIcon.getMinimumWidth(), successIcon.getMinimumHeight());
        outOfDateIcon = viewContext.getResources().getDrawable(R.drawable.ktv_invite_out_of_date_icon);
        outOfDateIcon.setBounds(0, 0, outOfDateIcon.getMinimumWidth(), outOfDateIcon.getMinimumHeight());
        skinManager = SkinManager.getInstance();
        enableTextColor = viewContext.getResources().getColor(R.color.ktv_invite_status_enable);
        disabledTextColor = skinManager.getColor(SkinColor.GRAY);
        successTextColor = viewContext.getResources().getColor(R.color.ktv_invite_status_success);
        grayFilter = skinManager.getColorFilter(skinManager.getColor(SkinColor.GRAY));
    }

    @Override
    public int[] getViewIds(final int position) {
        // The same ids are returned for every position because every row uses one layout.
        int[] viewIds = new int[]{R.id.ktv_invite_head_img, R.id.ktv_auth_icon_fx,
                R.id.ktv_auth_icon_star, R.id.ktv_send_invite_song_nick_name,
                R.id.ktv_send_invite_song_name, R.id.ktv_send_invite_song_gift_img,
                R.id.ktv_send_invite_song_gift_name, R.id.ktv_send_invite_song_date,
                R.id.ktv_send_invite_song_status, R.id.ktv_send_invite_song_left_time,
                R.id.ktv_send_invite_song_operate, R.id.ktv_send_invite_refuse_reason,
                R.id.ktv_invite_content_layout, R.id.ktv_invite_he_sing};
        return viewIds;
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        // Inflated with no parent, so the item root's layout attributes are not resolved against a
        // parent at this point.
        return inflater.inflate(R.layout.ktv_send_invite_song_item_layout, null);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void bindItemView(final int position, View currentItemView,
                                ViewHolderCache viewHolder) {
        // A null item leaves the recycled view showing whatever it was last bound to.
        final SendInviteSongInfo sendInfo = getItemAt(position);
        if (null != sendInfo) {
            final NetworkImageView headImg = (NetworkImageView) viewHolder
                    .findView(R.id.ktv_invite_head_img);
            final ImageView iconFx = (ImageView) viewHolder
                    .findView(R.id.ktv_auth_icon_fx);
            final ImageView iconStar = (ImageView) viewHolder
                    .findView(R.id.ktv_auth_icon_star);
            final TextView nickName = (TextView) viewHolder
                    .findView(R.id.ktv_send_invite_song_nick_name);
            View inviteContentLayout = (View) viewHolder.findView(R.id.ktv_invite_content_layout);
            final TextView songName = (TextView) viewHolder
                    .findView(R.id.ktv_send_invite_song_name);
            final TextView inviteHeSing = (TextView) viewHolder.findView(R.id.ktv_invite_he_sing);
            SquareLayout giftLayout = (SquareLayout) viewHolder.findView(R.id.ktv_send_invite_song_gift_layout);
            NetworkImageView giftImg = (NetworkImageView) viewHolder.findView(R.id.ktv_send_invite_song_gift_img);
            TextView giftName = (TextView) viewHolder.findView(R.id.ktv_send_invite_song_gift_name);
            TextView songDate = (TextView) viewHolder.findView(R.id.ktv_send_invite_song_date);
            TextView songStatus = (TextView) viewHolder.findView(R.id.ktv_send_invite_song_status);
            TextView songLeftTime = (TextView) viewHolder.findView(R.id.ktv_send_invite_song_left_time);
            Button btnOperate = (Button) viewHolder.findView(R.id.ktv_send_invite_song_operate);
            TextView refuseReason = (TextView) viewHolder.findView(R.id.ktv_send_invite_refuse_reason);
            final PlayerBase pb = sendInfo.getPlayerBase();
            giftImg.setImageUrl(ImageUrlUtils.getImageUrl(sendInfo.getGiftIcon()), imageLoader);
            giftName.setText(sendInfo.getGiftName());
            // Round avatar that shows the default singer image while loading and on error.
            headImg.setImageRound(true);
            headImg
                    .setDefaultImageResId(R.drawable.icon_singer_image_default);
            headImg
                    .setErrorImageResId(R.drawable.icon_singer_image_default);
            headImg.setImageUrl(
                    ImageUrlUtils.getImageUrl(pb.getHeadImg()), imageLoader);

            // The star icon wins over the fx icon. Each of these branches makes one icon
            // visible and hides the other one.
            if (FeatureFlags.isStarSong(pb.getIsStar())) {
                iconStar.setVisibility(View.VISIBLE);
                iconFx.setVisibility(View.GONE);
            } else if (FeatureFlags.isFxWithIcon(pb.getIsFx(), pb.getShowFxIcon())) {
                iconFx.setVisibility(View.VISIBLE);
                iconStar.setVisibility(View.GONE);
            } else {
                iconFx.setVisibility(View.GONE);
                iconStar.setVisibility(View.GONE);
            }

            nickName.setText(pb.getNickname());
            // Only 0 and 1 set a gender icon. Any other value shows no gender icon.
            if (pb.getSex() == 0) {
                nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ktv_female_icon, 0);
            } else if (pb.getSex() == 1) {
                nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ktv_male_icon, 0);
            } else {
                nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // sex 0 inserts 她 into the text and every other value inserts 他, whereas the icon
            // above shows nothing for values other than 0 and 1.
            inviteHeSing.setText(viewContext.getResources().getString(R.string.ktv_invite_he_sing_text, pb.getSex() == 0 ? "她" : "他"));

            // The title is the opus name alone, or the opus name and singer name joined by a dash;
            // for example, "A" and "B" give "A-B".
            if (TextUtils.isEmpty(sendInfo.getSingerName())) {
                songName.setText(sendInfo.getOpusName());
            } else {
                songName
                        .setText(sendInfo.getOpusName() + "-" + sendInfo.getSingerName());
            }
            songDate.setText(com.zaltatro.common.utils.DateUtil.format("MM月dd日 HH:mm", sendInfo.getCreateTime()));
            // updateStatus has to run before the button is set up, because it writes operateText
            // for this row.
            updateStatus(songStatus, songLeftTime, sendInfo);

            if (TextUtils.equals("", operateText)) {
                btnOperate.setVisibility(View.GONE);
            } else {
                btnOperate.setVisibility(View.VISIBLE);
                btnOperate.setText(operateText);
            }

            // The refusal reason appears whenever the status text contains the refuse-receive
            // string. Status 1005 sets exactly that string, so this check depends on updateStatus
            // having run first.
            String refusedReason = songStatus.getText() == null ? null : songStatus.getText().toString();
            if (refusedReason != null && refusedReason.contains(viewContext.getString(R.string.ktv_invite_status_refuse_receive_song))) {
                refuseReason.setVisibility(View.VISIBLE);
                refuseReason.setText(viewContext.getString(R.string.ktv_invite_refuse_receive_song_reason, sendInfo.getReason()));
            } else {
                refuseReason.setVisibility(View.GONE);
            }
            // The listeners are set again on every bind so that they capture this row's sendInfo
            // and replace the ones left from the recycled view's previous item.
            headImg.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        itemClickListener.onProfileClick(sendInfo);
                    }
                }
            });
            nickName.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        itemClickListener.onProfileClick(sendInfo);
                    }
                }
            });
            btnOperate.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        itemClickListener.onOperate(sendInfo);
                    }
                }
            });

        }

    }

    /**
     * Works out seconds left as remaining time minus elapsed milliseconds divided by 1000. For
     * example, 600 remaining with 650000 ms elapsed gives 600 - 650 = -50, so status 1001 is
     * treated as 1006. It then fills the status view and the countdown view and sets operateText
     * as a side effect.
     */
    public void updateStatus(TextView tv, TextView viewleftTime, SendInviteSongInfo sendInfo) {
        int status = sendInfo.getStatus();
        // Integer division drops the fraction, so an interval of 1999 ms counts as 1 second.
        int leftTime = sendInfo.getRemainingTime()
                - (int) (sendInfo.getTimeInterval() / 1000);
        // Time ran out: move waiting states on to their follow-up state
        if (leftTime <= 0) {
            // The stored item keeps its original status; only the displayed status is moved on.
            if (status == 1001) {
                status = 1006;
            } else if (status == 1003) {
                status = 1004;
            }
        }

        String statusText = "";
        int statusTextColor = enableTextColor;
        Drawable drawable = null;
        // Visible by default so that a recycled view hidden by an earlier row comes back; only
        // 1001 leaves it visible.
        viewleftTime.setVisibility(View.VISIBLE);
        switch (status) {
            case 1001:
                statusText = viewContext.getResources().getString(R.string.ktv_invite_status_waiting_other_sing);
                operateText = viewContext.getResources().getString(R.string.ktv_invite_chat_text);
                drawable = timeIcon;
                // For 1001 the countdown goes in its own view, while 1003 puts the countdown
                // inside the status text and hides that view.
                viewleftTime.setText(viewContext.getString(R.string.ktv_send_invite_song_left_time,
                        TimeFormatter.formatDurationShort(leftTime)));
                break;
            case 1003:
                statusText = viewContext.getResources().getString(
                        R.string.ktv_invite_status_waiting_receive,
                        TimeFormatter.formatDurationShort(leftTime));
                operateText = viewContext.getResources().getString(R.string.ktv_invite_receive_song);
                drawable = timeIcon;
                viewleftTime.setVisibility(View.GONE);
                break;
            case 1004:
                statusText = viewContext.getResources().getString(R.string.ktv_invite_status_success);
                operateText = viewContext.getResources().getString(R.string.ktv_invite_to_listen);
                drawable = successIcon;
                // 1004 is the only status that uses the success colour; 1001 and 1003 keep the
                // enabled colour.
                statusTextColor = successTextColor;
                viewleftTime.setVisibility(View.GONE);
                break;
            case 1005:
                statusText = viewContext.getString(R.string.ktv_invite_status_refuse_receive_song);
                drawable = refuseIcon;
                // The filter is set on the shared drawable, so it affects every row drawing
                // refuseIcon. That icon only appears in the gray statuses 1005 and 1007 to 1009.
                drawable.setColorFilter(grayFilter);
                statusTextColor = disabledTextColor;
                operateText = "";
                viewleftTime.setVisibility(View.GONE);
                break;
            case 1006:
                statusText = viewContext.getResources().getString(R.string.ktv_invite_status_out_of_date);
                drawable = outOfDateIcon;
                drawable.setColorFilter(grayFilter);
                statusTextColor = disabledTextColor;
                operateText = "";
                viewleftTime.setVisibility(View.GONE);
                break;
            case 1007:
                // The item's reason is placed into the status text here, while for 1005 it goes
                // into the separate refusal reason view in bindItemView.
                statusText = viewContext.getString(R.string.ktv_invite_status_other_refused_invite, sendInfo.getReason());
                drawable = refuseIcon;
                drawable.setColorFilter(grayFilter);
                statusTextColor = disabledTextColor;
                operateText = "";
                viewleftTime.setVisibility(View.GONE);
                break;
            case 1008:
                statusText = viewContext.getString(R.string.ktv_invite_status_other_stating);
                drawable = refuseIcon;
                drawable.setColorFilter(grayFilter);
                statusTextColor = disabledTextColor;
                operateText = "";
                viewleftTime.setVisibility(View.GONE);
                break;
            case 1009:
                statusText = viewContext.getString(R.string.ktv_invite_status_other_state_fail);
                drawable = refuseIcon;
                drawable.setColorFilter(grayFilter);
                statusTextColor = disabledTextColor;
                operateText = "";
                viewleftTime.setVisibility(View.GONE);
                break;

            // An unknown status shows empty text in the enabled colour with no icon, and no button
            // or time left, so the previously bound row's button and countdown do not stay.
            default:
                operateText = "";
                viewleftTime.setVisibility(View.GONE);
                break;
        }
        // A null drawable clears the left icon, which the default branch relies on.
        tv.setText(statusText);
        tv.setTextColor(statusTextColor);
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Passing null stops click delivery, because every handler checks for null.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Only the first item with a matching inviteId is updated: its status and reason are replaced,
     * and its opusId is replaced unless the new value is 0. On the ongoing tab the item is also
     * removed. The break directly after the removal stops the for-each loop before it touches the
     * changed list again. An empty list or no match changes nothing and triggers no refresh.
     */
    public void updateInviteStatus(long inviteId, String reason, int status, Long opusId, boolean isOngoingTab) {
        if (ListUtils.isNotEmpty(items)) {
            for (SendInviteSongInfo sendInviteSongInfo : items) {
                if (inviteId == sendInviteSongInfo.getInviteId()) {
                    sendInviteSongInfo.setStatus(status);
                    sendInviteSongInfo.setReason(reason);
                    // opusId is unboxed here, and 0 means the existing opusId is kept.
                    if (0 != opusId) {
                        sendInviteSongInfo.setOpusId(opusId);
                    }
                    if (isOngoingTab) {
                        items.remove(sendInviteSongInfo);
                    }
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }


}
