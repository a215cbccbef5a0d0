/*
 * Supplies rows for a ranking list of LiveRankingListInfo.LiveRankingInfo items and reuses each
 * row view through a RankViewHolder stored in its tag. The rank shown comes from the row position,
 * not from the item, so the items must already be in rank order. Each row shows the nickname, the
 * star count, a rounded avatar, and star and rich level icons looked up through UserLevelUtil.
 */
package com.zaltatro.fanxing.mobilelive.viewer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.mobilelive.viewer.entity.LiveRankingListInfo;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlBuilder;
import com.zaltatro.fanxing.util.UserLevelUtil;

public class StarLightRankAdapter extends ListDataAdapter<LiveRankingListInfo.LiveRankingInfo> {
    private Context context;
    private ImageLoader imageLoader = ImageLoadController.getImageLoader();

    public StarLightRankAdapter(Context context) {
        super();
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView = convertView;
        RankViewHolder holder = null;
        if (contentView == null) {
            // Inflated against the parent without attaching it, so the item layout's own params
            // apply.
            contentView = LayoutInflater.from(context).inflate(R.layout.fx_mobile_live_star_light_item, parent, false);
            holder = new RankViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (RankViewHolder)contentView.getTag();
        }

        LiveRankingListInfo.LiveRankingInfo item = getItem(position);
        holder.nicknameText.setText(item.nickname);
        holder.valueText.setText(String.valueOf(item.starsCount));
        // Ranks 1 to 3 use medal drawables with empty text. From rank 4 on, the icon background is
        // transparent and the number is printed; position 4, for example, gives rank 5 and the
        // text 5. Every branch sets both the icon and the text, so a recycled row never keeps an
        // earlier rank.
        int rank = position + 1;
        if (rank == 1) {
            holder.rankIcon.setBackgroundResource(R.drawable.fx_ranking_number_1);
            holder.rankText.setText("");
        } else if(rank == 2) {
            holder.rankIcon.setBackgroundResource(R.drawable.fx_ranking_number_2);
            holder.rankText.setText("");
        } else if(rank == 3) {
            holder.rankIcon.setBackgroundResource(R.drawable.fx_ranking_number_3);
            holder.rankText.setText("");
        } else {
            holder.rankIcon.setBackgroundResource(R.color.fx_transparent);
            holder.rankText.setText(String.valueOf(rank));
        }
        // The avatar gets a default icon first, is drawn round, is requested at 80dp and loads
        // from a URL built from userLogo.
        holder.headPortrait.setDefaultImageResId(R.drawable.icon_user_image_default);
        holder.headPortrait.setImageRound(true);
        holder.headPortrait.setImageSize(DensityUtil.dpToPx(context, 80));
        holder.headPortrait.setImageUrl(ImageUrlBuilder.getUrl(item.userLogo, ""), imageLoader);
        // Level icons are set on every bind, so recycled rows never show another user's levels.
        holder.starLevelIcon.setImageResource(UserLevelUtil.getStarLevelResId(context, item.starLevel));
        holder.richLevelIcon.setImageResource(UserLevelUtil.getRichLevelResId(context, item.richLevel));

        return contentView;
    }

    /**
     * Caches the row's child views so getView does not repeat findViewById on reused rows.
     */
    private static class RankViewHolder {
        TextView rankText;
        ImageView rankIcon;
        TextView nicknameText;
        TextView valueText;
        ImageView richLevelIcon;
        ImageView starLevelIcon;
        NetworkImageView headPortrait;

        public RankViewHolder(View view) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            rankText = (TextView) view.findViewById(R.id.fx_star_light_rank_tv);
            rankIcon = (ImageView) view.findViewById(R.id.fx_star_light_rank_iv);
            nicknameText = (TextView) view.findViewById(R.id.fx_mobile_live_star_light_nickname_tv);
            valueText = (TextView) view.findViewById(R.id.fx_mobile_live_star_light_value_tv);
            richLevelIcon = (ImageView) view.findViewById(R.id.fx_mobile_live_star_light_rick_iv);
            starLevelIcon = (ImageView) view.findViewById(R.id.fx_mobile_live_star_light_start_iv);
            headPortrait = (NetworkImageView) view.findViewById(R.id.fx_mobile_live_star_light_head_portrait_iv);
        }
    }
}
