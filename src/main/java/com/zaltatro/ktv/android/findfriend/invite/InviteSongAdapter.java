/*
 * Binds each WholeInviteInfo in the list to a row showing the singer and the inviter (round head
 * image, gender icon, star or fx badge), the song name, an emoticon-rendered description, listen,
 * praise, comment and gift counts, a relative upload time and an optional score level icon.
 * getViewIds lists every view id that bindItemView later looks up through the ViewHolderCache, and
 * createItemView supplies the inflated row. Clicking the content area reports the row's opus id to
 * the OnItemClickListener. That listener is read when the click happens, so it can be set before
 * or after rows are bound.
 */
package com.zaltatro.ktv.android.findfriend.invite;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.widget.SkinCommonIconText;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.invite.WholeInviteInfo;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.util.FeatureFlags;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.record.helper.ScoreHelper;
import com.zaltatro.ktv.android.zone.adapter.EmoticonHelper;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

/**
 * 最新邀唱列表页面，适配器
 */
public class InviteSongAdapter extends GenericListAdapter<WholeInviteInfo> {

    /**
     * Kept alongside the context passed to super, because EmoticonHelper needs a context to build
     * the description spans.
     */
    private Context context2;
    /**
     * Shared by both head images in every row. It is handed to NetworkImageView.setImageUrl rather
     * than used directly.
     */
    private ImageLoader imageLoader;
    /**
     * May stay null. Clicks are then ignored, since the click handler checks it each time it
     * fires.
     */
    private OnItemClickListener onItemClickListener;

    public InviteSongAdapter(Context context, ImageLoader imageLoader) {
        super(context);
        this.context2 = context;
        this.imageLoader = imageLoader;
    }

    @Override
    public int[] getViewIds(int position) {
        // Each id looked up in bindItemView appears here, 17 in all. A view added to the row
        // layout and read in bindItemView needs its id added to this list as well. A new array is
        // built on every call.
        return new int[]{
                R.id.ktv_inviter_head_img,
                R.id.ktv_auth_icon_fx, R.id.ktv_auth_icon_star, R.id.ktv_head_img,
                R.id.ktv_inviter_auth_icon_fx, R.id.ktv_inviter_auth_icon_star,
                R.id.ktv_invite_item_nickname,
                R.id.ktv_invite_item_inviter_nickname, R.id.ktv_opus_item_song_name,
                R.id.ktv_opus_item_summary_content_desc,
                R.id.play_count, R.id.praise_count, R.id.comment_count,
                R.id.gift_count, R.id.upload_time,
                R.id.ktv_whole_invite_content_layout,
                R.id.ktv_invite_opus_level
        };
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        // Inflated with a null parent, so no parent is attached at inflation time.
        return inflater.inflate(R.layout.ktv_newest_invite_song_item_layout, null);
    }

    /**
     * A row is either hidden or fully rebound. Every view whose state depends on the item is set
     * on each visible bind, which keeps recycled rows from keeping stale values.
     */
    @Override
    public void bindItemView(int position, View convertView, ViewHolderCache viewHolder) {
        final WholeInviteInfo info = getItemAt(position);
        final PBOpusInfo opusInfo = info == null ? null : info.getOpusInfo();
        // Rows missing the opus, its base info, the singer or the inviter are skipped without
        // binding, because every step below dereferences these without further checks. The row
        // is hidden, so a recycled view shows neither the previous row nor opens its work.
        if (info == null || opusInfo == null || opusInfo.getBaseInfo() == null
                || opusInfo.getBaseInfo().getInviterPlayer() == null
                || opusInfo.getBaseInfo().getPlayer() == null) {
            convertView.setVisibility(View.INVISIBLE);
            return;
        }
        convertView.setVisibility(View.VISIBLE);

        NetworkImageView head = (NetworkImageView) viewHolder.findView(R.id.ktv_head_img);
        TextView name = (TextView) viewHolder.findView(R.id.ktv_invite_item_nickname);
        NetworkImageView head2 = (NetworkImageView) viewHolder.findView(R.id.ktv_inviter_head_img);
        TextView name2 = (TextView) viewHolder.findView(R.id.ktv_invite_item_inviter_nickname);
        SkinCommonIconText title = (SkinCommonIconText) viewHolder
                .findView(R.id.ktv_opus_item_song_name);
        TextView desc = (TextView) viewHolder
                .findView(R.id.ktv_opus_item_summary_content_desc);
        TextView playCount = (TextView) viewHolder
                .findView(R.id.play_count);
        TextView good = (TextView) viewHolder
                .findView(R.id.praise_count);
        TextView enjoy = (TextView) viewHolder
                .findView(R.id.comment_count);
        TextView gift = (TextView) viewHolder
                .findView(R.id.gift_count);
        TextView age = (TextView) viewHolder
                .findView(R.id.upload_time);
        View content = (View) viewHolder
                .findView(R.id.ktv_whole_invite_content_layout);
        View fanergeds = (View) viewHolder.findView(R.id.ktv_auth_icon_fx);
        View star = (View) viewHolder.findView(R.id.ktv_auth_icon_star);
        View fanergeds2 = (View) viewHolder.findView(R.id.ktv_inviter_auth_icon_fx);
        View star2 = (View) viewHolder.findView(R.id.ktv_inviter_auth_icon_star);
        ImageView iv_level = (ImageView) viewHolder.findView(R.id.ktv_invite_opus_level);

        // The description is trimmed before the emoticon spans are built for the desc view.
        // getDescr() is dereferenced here, so a row that reaches this point needs a description
        // object.
        SpannableString ss = EmoticonHelper.buildEmoticonText(context2, desc, opusInfo.getBaseInfo().getDescr().toString().trim());
        title.setText(opusInfo.getBaseInfo().getOpusName());
        // If setting the spanned text throws, the same text is set again as a plain string. The
        // row then still shows the description, only without emoticon rendering.
        try {
            desc.setText(ss);
        } catch (Exception ex) {
            desc.setText(ss.toString());
        }
        // Counts are shown as raw decimal numbers. For example, a listen count of 1234 shows as
        // "1234", with no abbreviation or grouping.
        playCount.setText(String.valueOf(opusInfo.getListenNum()));
        good.setText(String.valueOf(opusInfo.getPraiseNum()));
        enjoy.setText(String.valueOf(opusInfo.getCommentNum()));
        gift.setText(String.valueOf(opusInfo.getGiftNum()));
        age.setText(TimeFormatter.formatRelativeTime(opusInfo.getBaseInfo()
                .getCreateTime()));

        // TextUtils.isEmpty treats both null and "" as empty, so either value hides the level
        // icon. The else branch shows it again, because a recycled row may have hidden it.
        if(TextUtils.isEmpty(opusInfo.getBaseInfo().getScore())){
            iv_level.setVisibility(View.GONE);
        }else{
            iv_level.setVisibility(View.VISIBLE);
            // One-element array used as an out parameter: parseScoreInfo fills levels[0].
            // values[0] and levels[0] then select the small level drawable.
            String[] levels = new String[1];
            float[] values = ScoreHelper.parseScoreInfo(opusInfo.getBaseInfo().getScore(), levels);
            int resId = ScoreHelper.getSmallScoreLevelRes(values[0], levels[0]);
            iv_level.setImageResource(resId);
        }
                // The default and error images are set before the URL, so the placeholder shows
                // while loading and when loading fails.
                head.setImageRound(true);
                head.setDefaultImageResId(R.drawable.icon_singer_image_default);
                head.setErrorImageResId(R.drawable.icon_singer_image_default);
                PlayerBase player = opusInfo.getBaseInfo().getPlayer();
                head.setImageUrl(ImageUrlUtils.getImageUrl(player.getHeadImg()), imageLoader);

                // 显示性别
                if (player.getSex() == 0) {
                    name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.ktv_female_icon, 0);
                } else if (player.getSex() == 1) {
                    name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.ktv_male_icon, 0);
                } else {
                    // Any gender value other than 0 or 1 clears the right-hand drawable. Without
                    // this, a recycled row would keep the previous singer's gender icon.
                    name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                name.setText(player.getNickname());
                // The star badge takes precedence over the fx badge. Every branch sets both views,
                // so a recycled row never shows both badges or a stale one.
                if (FeatureFlags.isStarSong(player.getIsStar())) {
                    star.setVisibility(View.VISIBLE);
                    fanergeds.setVisibility(View.GONE);
                } else if (FeatureFlags.isFxWithIcon(player.getIsFx(),
                        player.getShowFxIcon())) {
                    fanergeds.setVisibility(View.VISIBLE);
                    star.setVisibility(View.GONE);
                } else {
                    fanergeds.setVisibility(View.GONE);
                    star.setVisibility(View.GONE);
                }

            // The same head, gender and badge steps are repeated for the inviter, using the second
            // set of views.
            head2.setImageRound(true);
            head2.setDefaultImageResId(R.drawable.icon_singer_image_default);
            head2.setErrorImageResId(R.drawable.icon_singer_image_default);
            PlayerBase player2 = opusInfo.getBaseInfo().getInviterPlayer();
            head2.setImageUrl(ImageUrlUtils.getImageUrl(player2.getHeadImg()), imageLoader);

            // 显示性别
            if (player2.getSex() == 0) {
                name2.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ktv_female_icon, 0);
            } else if (player2.getSex() == 1) {
                name2.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ktv_male_icon, 0);
            } else {
                // Clearing here resets the inviter's gender icon left over from a previously bound
                // row.
                name2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            name2.setText(player2.getNickname());
            // The same precedence applies as for the singer: star first, then fx with its
            // show-icon flag, otherwise neither badge.
            if (FeatureFlags.isStarSong(player2.getIsStar())) {
                star2.setVisibility(View.VISIBLE);
                fanergeds2.setVisibility(View.GONE);
            } else if (FeatureFlags.isFxWithIcon(player2.getIsFx(),
                    player2.getShowFxIcon())) {
                fanergeds2.setVisibility(View.VISIBLE);
                star2.setVisibility(View.GONE);
            } else {
                fanergeds2.setVisibility(View.GONE);
                star2.setVisibility(View.GONE);
            }

            // A fresh listener replaces the one from the view's earlier bind. It captures this
            // row's final opusInfo, so a click reports this row's opus id and not a recycled one.
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onItemClickListener != null){
                        onItemClickListener.onItemClick(opusInfo.getBaseInfo().getOpusId());
                    }
                }
            });

    }

    /**
     * Can be called at any time, and passing null disables click reporting. Rows that are already
     * bound pick up the new value on their next click.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Called with the opus id of the row whose content area was clicked. It is only called when a
     * listener is set.
     */
    public interface OnItemClickListener{
        void onItemClick(long opusId);
    }
}
