/*
 * List adapter for song contribution rankings, backed by a list of SongContributionEntity supplied
 * by the caller. getView inflates one row layout and caches its views in a ViewHolder stored as
 * the row's tag. Position 0 shows the large firstItem block, filled by bindTopItem; every other
 * position shows the regular row, filled by bindRankItem. Both binders set the nickname,
 * rich-level icon, total and avatar. They fall back to a default drawable when the logo is empty
 * or equals one fixed system avatar URL.
 */
package com.zaltatro.fanxing.liveroom.activity.songlist.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.activity.songlist.entity.SongContributionEntity;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageUrlBuilder;
import com.zaltatro.fanxing.util.UserLevelUtil;

import java.util.List;

public class SongContributionAdapter extends BaseAdapter {

    /**
     * The adapter keeps the caller's list by reference and does not copy it. getCount and getView
     * read it directly, so a null list makes getCount throw.
     */
    private List<SongContributionEntity> entries;
    private Context context;

    public SongContributionAdapter(Context context, List<SongContributionEntity> entries) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.context = context;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id changes whenever items shift in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled view with no tag is treated like a missing one and is inflated again.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_liveroom_list_song_contribution_item, parent, false);
            holder = new ViewHolder();
            holder.titleContainer = (ViewGroup) convertView.findViewById(R.id.fx_liveroom_tab_item_title);
            holder.titleText = (TextView) convertView.findViewById(R.id.fx_liveroom_tab_item_title_tv);
            holder.contentContainer = (ViewGroup) convertView.findViewById(R.id.fx_liveroom_tab_item_content);
            holder.logoImage = (NetworkImageView) convertView.findViewById(R.id.fx_liveroom_tab_item_logo);
            holder.micIcon = (ImageViewCompat) convertView.findViewById(R.id.fx_liveroom_tab_item_icon_left_mic);
            holder.masterIcon = (ImageViewCompat) convertView.findViewById(R.id.fx_liveroom_tab_item_icon_left_master);
            holder.centerIcon = (ImageViewCompat) convertView.findViewById(R.id.fx_liveroom_tab_item_icon_center);
            holder.rightText = (TextView) convertView.findViewById(R.id.fx_liveroom_tab_item_text_right);
            holder.nicknameText = (TextView) convertView.findViewById(R.id.fx_liveroom_tab_item_nickname);
            holder.rankText = (TextView) convertView.findViewById(R.id.fx_liveroom_tab_item_text_num);
            holder.vipIcon = (ImageViewCompat) convertView.findViewById(R.id.fx_vip_icon);
            holder.avatarImage = (NetworkImageView) convertView.findViewById(R.id.fx_contribution_avatar);
            holder.contentLayout = convertView.findViewById(R.id.content_layout);
            holder.userNameText = (TextView) convertView.findViewById(R.id.fx_userinfo_name);
            holder.richIcon = (ImageViewCompat) convertView.findViewById(R.id.fx_rich_icon);
            holder.coinsText = (TextView) convertView.findViewById(R.id.fx_liveroom_coins);
            holder.titleText = (TextView) convertView.findViewById(R.id.fx_live_room_title);
            holder.divider = convertView.findViewById(R.id.fx_divider);
            holder.firstItem = convertView.findViewById(R.id.fx_first_item);

            // Logo and avatar are rounded and sized once per inflated row. The regular-row logo is
            // 40 dp and the top avatar is 50 dp, both converted to pixels through DensityUtil.
            holder.logoImage.setImageRound(true);
            holder.avatarImage.setImageRound(true);
            holder.logoImage.setImageSize(DensityUtil.dpToPx(context, 40.0F));
            holder.avatarImage.setImageSize(DensityUtil.dpToPx(context, 50.0F));
            // This hides the fx_live_room_title view, because the last lookup assigned it to
            // titleText, and it also hides the divider. Binding never makes either visible again.
            holder.titleText.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each branch sets both visibilities, because a recycled row may last have shown the other
        // kind of item.
        if (position == 0) {
            holder.firstItem.setVisibility(View.VISIBLE);
            holder.contentContainer.setVisibility(View.GONE);
            bindTopItem(entries.get(position), holder);
        } else {
            holder.firstItem.setVisibility(View.GONE);
            holder.contentContainer.setVisibility(View.VISIBLE);
            bindRankItem(entries.get(position), holder, position);
        }
        return convertView;
    }

    /**
     * Fills only the top block. rankText, nicknameText and logoImage keep whatever a previous
     * binding left in them.
     */
    private void bindTopItem(SongContributionEntity entity, ViewHolder holder) {
        holder.userNameText.setText(entity.getNickName());
        holder.richIcon.setImageResource(UserLevelUtil.getRichLevelResId(context, entity.getRichLevel()));
        holder.coinsText.setText(String.valueOf(entity.getTotal()));
        // A null or empty logo and the fixed system avatar URL both get the local default
        // drawable. Any other URL is loaded through ImageUrlBuilder at the _200x200 size, with the
        // default drawable set as the fallback.
        if (TextUtils.isEmpty(entity.getUserLogo())) {
            holder.avatarImage.setImageResource(R.drawable.icon_user_image_default);
        } else {
            if (entity.getUserLogo().equals("http://static.example/useravatar/system.gif")) {
                holder.avatarImage.setImageResource(R.drawable.icon_user_image_default);
            } else {
                holder.avatarImage.setDefaultImageResId(R.drawable.icon_user_image_default);
                holder.avatarImage.setImageUrl(ImageUrlBuilder.build(entity.getUserLogo(), "_200x200"), RequestQueueHolder.getQueue());
            }
        }
    }

    /**
     * position is the list index, so the displayed rank is position + 1. getView never passes
     * position 0 here.
     */
    private void bindRankItem(SongContributionEntity entity, ViewHolder holder, int position) {

        holder.centerIcon.setImageResource(UserLevelUtil.getRichLevelResId(context, entity.getRichLevel()));
        // Indexes 1 and 2 (ranks 2 and 3) show only their background with empty text. From index 3
        // onward the number is shown, so index 3 displays 4.
        if(position >=3){
            holder.rankText.setText(String.valueOf(position + 1));
        }else{
            holder.rankText.setText("");
        }
        // For example, position 1 gives rank 2 and the fx_contribution_no2 background, while
        // position 5 gives rank 6 and the generic background.
        holder.rankText.setBackgroundResource(getRankBackground(position+1));

        // The VIP icon is hidden on every regular row.
        holder.vipIcon.setVisibility(View.GONE);

        holder.nicknameText.setText(entity.getNickName());
        holder.centerIcon.setImageResource(UserLevelUtil.getRichLevelResId(context, entity.getRichLevel()));
        holder.rightText.setText(String.valueOf(entity.getTotal()));

        if (TextUtils.isEmpty(entity.getUserLogo())) {
            holder.logoImage.setImageResource(R.drawable.icon_user_image_default);
        } else {
            if (entity.getUserLogo().equals("http://static.example/useravatar/system.gif")) {
                holder.logoImage.setImageResource(R.drawable.icon_user_image_default);
            } else {
                holder.logoImage.setDefaultImageResId(R.drawable.icon_user_image_default);
                // Regular rows request the _100x100 size, while the top row requests _200x200.
                holder.logoImage.setImageUrl(ImageUrlBuilder.build(entity.getUserLogo(), "_100x100"), RequestQueueHolder.getQueue());
            }
        }
    }

    /**
     * Ranks 2 and 3 get their own drawables, and every other rank, including 1, gets the generic
     * background. Rank 1 never arrives from getView, since position 0 is bound as the top item.
     */
    private int getRankBackground(int rank) {
        switch (rank) {
            case 2:
                return R.drawable.fx_contribution_no2;
            case 3:
                return R.drawable.fx_contribution_no3;
            default:
                return R.drawable.fx_liveroom_viewer_num_bg_other;
        }
    }

    /**
     * Views are found once per inflated row and reused through the row's tag, so getView does no
     * lookups when it gets a recycled row.
     */
    private final class ViewHolder {
        NetworkImageView logoImage;
        ViewGroup contentContainer;
        ViewGroup titleContainer;
        ImageViewCompat micIcon;
        ImageViewCompat masterIcon;
        TextView nicknameText;
        ImageViewCompat centerIcon;
        TextView rightText;
        TextView rankText;
        ImageViewCompat vipIcon;
        NetworkImageView avatarImage;
        TextView userNameText;
        ImageViewCompat richIcon;
        TextView coinsText;
        TextView titleText;
        View contentLayout;
        View divider;
        View firstItem;

        private ViewHolder() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }
}
