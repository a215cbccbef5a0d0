/*
 * Binds invite achievement rows, each showing an opus together with its singer and its inviter.
 * bindItemView takes the opus info from each item and fills a score badge, a name and emoticon
 * description, four counters, a date, and two round avatars with sex icons. A tap on the content
 * area forwards the opus id to the listener set through setOnOpusClickListener. The adapter only
 * reports the id and does no navigation itself.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.widget.SkinCommonIconText;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.invite.InviteAchievementInfo;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.record.helper.ScoreHelper;
import com.zaltatro.ktv.android.zone.adapter.EmoticonHelper;

public class InviteAchievementAdapter extends GenericListAdapter<InviteAchievementInfo> {
    /**
     * Kept separately so it can be passed to EmoticonHelper when the description is built.
     */
    private Context mContext;
    private ImageLoader imageLoader;
    /**
     * Optional; while it is null, taps on a row's content area do nothing.
     */
    private OnOpusClickListener onOpusClickListener;

    public InviteAchievementAdapter(Context context, ImageLoader kgImageLoader) {
        super(context);
        this.mContext = context;
        this.imageLoader = kgImageLoader;
    }

    @Override
    public int[] getViewIds(int position) {

        // The thirteen child views that bindItemView looks up through the holder.
        return new int[] { R.id.ktv_inviter_head_img, R.id.ktv_head_img, R.id.ktv_invite_item_nickname, R.id.ktv_invite_item_inviter_nickname, R.id.ktv_opus_item_song_name,
                R.id.ktv_opus_item_summary_content_desc, R.id.play_count, R.id.praise_count, R.id.comment_count, R.id.gift_count, R.id.upload_time, R.id.ktv_whole_invite_content_layout,
                R.id.ktv_invite_opus_level };
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {

        return inflater.inflate(R.layout.ktv_newest_invite_song_item_layout, null);
    }

    @Override
    public void bindItemView(int position, View convertView, ViewHolderCache viewHolder) {
        InviteAchievementInfo inviteInfo = getItemAt(position);
        // Declared final so the click listener created below can capture it.
        final PBOpusInfo opusInfo = inviteInfo != null ? inviteInfo.getOpusInfo() : null;
        // A null item skips binding completely, so the row keeps whatever its views already
        // showed.
        if (inviteInfo != null) {
            NetworkImageView senderHeadImg = (NetworkImageView) viewHolder.findView(R.id.ktv_head_img);

            TextView senderName = (TextView) viewHolder.findView(R.id.ktv_invite_item_nickname);

            NetworkImageView receiverHeadImg = (NetworkImageView) viewHolder.findView(R.id.ktv_inviter_head_img);

            TextView receiverName = (TextView) viewHolder.findView(R.id.ktv_invite_item_inviter_nickname);

            SkinCommonIconText songName = (SkinCommonIconText) viewHolder.findView(R.id.ktv_opus_item_song_name);

            TextView songDesc = (TextView) viewHolder.findView(R.id.ktv_opus_item_summary_content_desc);

            TextView playCount = (TextView) viewHolder.findView(R.id.play_count);
            TextView praiseCount = (TextView) viewHolder.findView(R.id.praise_count);
            TextView commentCount = (TextView) viewHolder.findView(R.id.comment_count);
            TextView giftCount = (TextView) viewHolder.findView(R.id.gift_count);

            TextView inviteDate = (TextView) viewHolder.findView(R.id.upload_time);

            View contentLayout = (View) viewHolder.findView(R.id.ktv_whole_invite_content_layout);
            ImageView imgLevel = (ImageView) viewHolder.findView(R.id.ktv_invite_opus_level);

            // An empty score string hides the level badge. A non-empty one is parsed to choose the
            // small level icon.
            if (TextUtils.isEmpty(opusInfo.getBaseInfo().getScore())) {
                imgLevel.setVisibility(View.GONE);
            } else {
                imgLevel.setVisibility(View.VISIBLE);
                // A one-slot array passed into parseScoreInfo; its first slot is read back after
                // the call and used together with the score to choose the icon.
                String[] titleScore = new String[1];
                // Only the first element of the returned array is used, cast to int, which drops
                // any fractional part.
                int score = (int) ScoreHelper.parseScoreInfo(opusInfo.getBaseInfo().getScore(), titleScore)[0];
                int scoreIcon = ScoreHelper.getSmallScoreLevelRes(score, titleScore[0]);
                imgLevel.setImageResource(scoreIcon);
            }

            SpannableString emoticonDesc = EmoticonHelper.buildEmoticonText(mContext, songDesc, opusInfo.getBaseInfo().getDescr());

            songName.setText(opusInfo.getBaseInfo().getOpusName());

            // If setting the spanned text throws, the same text is set again as a plain string
            // without the emoticon spans.
            try {
                songDesc.setText(emoticonDesc);
            } catch (Exception e) {
                songDesc.setText(emoticonDesc.toString());
            }

            // The four counters are shown as plain decimal strings, for example 1200 becomes
            // "1200".
            playCount.setText(String.valueOf(opusInfo.getListenNum()));
            praiseCount.setText(String.valueOf(opusInfo.getPraiseNum()));
            commentCount.setText(String.valueOf(opusInfo.getCommentNum()));
            giftCount.setText(String.valueOf(opusInfo.getGiftNum()));
            inviteDate.setText(DateUtil.format(opusInfo.getBaseInfo().getCreateTime()));

            // Rounding and the default and error images are set before setImageUrl, so they also
            // apply while the image loads or if it fails.
            senderHeadImg.setImageRound(true);
            // The opus author's data fills the views named sender.
            PlayerBase player = opusInfo.getBaseInfo().getPlayer();

            senderHeadImg.setDefaultImageResId(R.drawable.icon_singer_image_default);
            senderHeadImg.setErrorImageResId(R.drawable.icon_singer_image_default);

            senderHeadImg.setImageUrl(ImageUrlUtils.getImageUrl(player.getHeadImg()), imageLoader);

            // Sex 0 shows the female icon and 1 shows the male icon. Other values show no icon.
            if (player.getSex() == 0) {
                senderName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
            } else if (player.getSex() == 1) {
                senderName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
            } else {
                // The compound drawable is cleared for other sex values, so a recycled row does
                // not keep the previous player's icon.
                senderName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            senderName.setText(player.getNickname());

            receiverHeadImg.setImageRound(true);

            receiverHeadImg.setDefaultImageResId(R.drawable.icon_singer_image_default);
            receiverHeadImg.setErrorImageResId(R.drawable.icon_singer_image_default);
            // The inviter fills the views named receiver, using the same sex-to-icon rule as the
            // author.
            PlayerBase inviter = opusInfo.getBaseInfo().getInviterPlayer();
            receiverHeadImg.setImageUrl(ImageUrlUtils.getImageUrl(inviter.getHeadImg()), imageLoader);

            if (inviter.getSex() == 0) {
                receiverName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
            } else if (inviter.getSex() == 1) {
                receiverName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
            } else {
                receiverName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            receiverName.setText(inviter.getNickname());

            // The listener is re-created on every bind and captures this row's opusInfo, so it
            // reports the opus id of the row that was tapped.
            contentLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (onOpusClickListener != null) {
                        onOpusClickListener.onOpusClick(opusInfo.getBaseInfo().getOpusId());
                    }
                }
            });
        }
    }

    /**
     * Callback that receives the opus id of a tapped row's content area.
     */
    public interface OnOpusClickListener {
        void onOpusClick(long opusId);
    }

    /**
     * Can be set or replaced at any time, because the click handler reads the field when the tap
     * happens rather than when the row was bound.
     */
    public void setOnOpusClickListener(OnOpusClickListener onOpusClickListener) {
        this.onOpusClickListener = onOpusClickListener;
    }

}
