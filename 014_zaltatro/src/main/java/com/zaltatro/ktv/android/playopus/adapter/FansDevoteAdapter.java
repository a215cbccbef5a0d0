/*
 * Renders a ranked list of fans by gift contribution, in which the first entry may be the viewing
 * user's own total rather than a ranked fan. setList and addData keep hasSelfGift in step with
 * that first entry. renderData uses the flag to shift every rank down by one, so ranking starts at
 * the row after the self entry. Rows are built from the layout and the cached view ids that
 * ItemListAdapter asks for. Both avatar views open the fan's zone through FansDevoteClickListener.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.gift.FansDevote;
import com.zaltatro.dto.sing.gift.GiftPlayer;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;

import java.util.List;

/**
 * 粉丝礼物贡献列表
 */
public class FansDevoteAdapter extends ItemListAdapter<FansDevote> {

    private ImageLoader imageLoader;
    /**
     * Recomputed on each setList call from the first entry of the new list.
     */
    private boolean hasSelfGift = false;

    public FansDevoteAdapter(Context context, ImageLoader kgImageLoader) {
        super(context);
        this.imageLoader = kgImageLoader;
    }

    @Override
    public void addData(List<FansDevote> datas) {
        // Checks the current first entry before appending. It can only turn the flag on; with an
        // empty adapter the flag is left unchanged.
        if (getCount() > 0) {
            FansDevote itemT = getItemT(0);
            if (itemT.isMySendGift()) {
                hasSelfGift = true;
            }
        }
        super.addData(datas);
    }

    @Override
    public void setList(List<FansDevote> list) {
            // Cleared first, so a new list without a self entry at its head drops the rank shift
            // left by an earlier list.
            hasSelfGift = false;
            if ((list != null) && (list.size() > 0)) {
                FansDevote fansDevote = list.get(0);
                if (fansDevote.isMySendGift()) {
                    hasSelfGift = true;
                }
            }
        super.setList(list);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Every id returned here must exist in the item layout, since renderData casts each cached
        // view found by these ids.
        return new int[]{R.id.ktv_gift_index, R.id.ktv_gift_index_img, R.id.ktv_playopus_vip_img, R.id.ktv_my_head_img,
                R.id.headimg, R.id.nickname, R.id.giftDesc, R.id.gift_image,
                R.id.gift_count, R.id.ktv_playopus_bg_layout, R.id.line
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_playopus_gift_item, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder vh) {
        FansDevote fansDevote = (FansDevote) getItemT(position);
        if (fansDevote == null) {
            return;
        }
        TextView index = (TextView) vh.getCachedView(R.id.ktv_gift_index);
        ImageView indexImg = (ImageView) vh.getCachedView(R.id.ktv_gift_index_img);
        ImageViewCompat vipImg = (ImageViewCompat) vh.getCachedView(R.id.ktv_playopus_vip_img);
        NetworkImageView myHeadView = (NetworkImageView) vh.getCachedView(R.id.ktv_my_head_img);
        NetworkImageView headView = (NetworkImageView) vh.getCachedView(R.id.headimg);
        TextView nickname = (TextView) vh.getCachedView(R.id.nickname);
        TextView giftDesc = (TextView) vh.getCachedView(R.id.giftDesc);
        NetworkImageView giftImage = (NetworkImageView) vh.getCachedView(R.id.gift_image);
        TextView giftCount = (TextView) vh.getCachedView(R.id.gift_count);
        View bgView = (View) vh.getCachedView(R.id.ktv_playopus_bg_layout);
        View view = (View) vh.getCachedView(R.id.line);

        myHeadView.setImageRound(true);
        headView.setImageRound(true);
        // Listeners are replaced on each bind, so a recycled row opens the zone of the fan it
        // currently shows.
        headView.setOnClickListener(new FansDevoteClickListener(fansDevote));
        myHeadView.setOnClickListener(new FansDevoteClickListener(fansDevote));

        // 首项为自己的贡献时不参与排名
        int rankPosition = position;
        // With a self entry at position 0, position 1 becomes rankPosition 0 and gets the
        // first-place medal. Position 4 becomes rankPosition 3 and shows "4".
        if (hasSelfGift) {
            rankPosition --;
        }

        GiftPlayer player = fansDevote.getPlayer();
        if (player != null) {
            nickname.setText(player.getNickname());
            // The self row shows only the own-avatar view and the total price. Its index view
            // stays visible but empty and without background, keeping its space in the layout. The
            // row background uses the skin's bold-line color instead of the list selector.
            if (fansDevote.isMySendGift()) {
                myHeadView.setVisibility(View.VISIBLE);
                indexImg.setVisibility(View.GONE);
                index.setVisibility(View.VISIBLE);
                headView.setVisibility(View.GONE);
                vipImg.setVisibility(View.GONE);
                giftImage.setVisibility(View.GONE);
                giftCount.setVisibility(View.GONE);
                myHeadView.setDefaultImageResId(R.drawable.icon_singer_image_default);
                myHeadView.setImageUrl(ImageUrlUtils.getImageUrl(player.getHeadImg()), imageLoader);
                giftDesc.setText(fansDevote.getTotalPriceStr());
                index.setBackgroundResource(0);
                index.setText("");
                bgView.setBackgroundColor(SkinManager.getInstance().getColor("skin_bold_line", R.color.skin_bold_line));
            } else {
                bgView.setBackgroundResource(R.drawable.skin_list_selector);
                myHeadView.setVisibility(View.GONE);
                index.setVisibility(View.VISIBLE);
                headView.setVisibility(View.VISIBLE);
                vipImg.setVisibility(View.GONE);
                giftImage.setVisibility(View.VISIBLE);
                giftCount.setVisibility(View.VISIBLE);
                headView.setDefaultImageResId(R.drawable.icon_singer_image_default);
                headView.setImageUrl(ImageUrlUtils.getImageUrl(player.getHeadImg()), imageLoader);
                giftDesc.setText(fansDevote.getTotalPriceStr());
                index.setText(""+(rankPosition+1));
                String countText = "";
                // Thresholds are strictly greater-than, so exactly 10000 shows as X10000, and
                // exactly 100000000 takes the 万 branch.
                if (fansDevote.getTopGiftNum() > 100000000) {
                    countText = fansDevote.getTopGiftNum() / 100000000 + "亿";
                } else if (fansDevote.getTopGiftNum() > 10000) {
                    countText = fansDevote.getTopGiftNum() / 10000 + "万";
                } else {
                    countText = fansDevote.getTopGiftNum() + "";
                }
                giftCount.setText("X"+countText);
                giftImage.setDefaultImageResId(R.drawable.ktv_gift_default_icon_100);
                giftImage.setImageUrl(ImageUrlUtils.getImageUrl(fansDevote.getTopGiftImg()), imageLoader);
                
                // The top three ranks replace the number with a medal image. The index is made
                // INVISIBLE rather than GONE so the row keeps its layout.
                if (rankPosition == 0) {
                    index.setText("");
                    indexImg.setImageResource(R.drawable.ktv_achievement_honor_rank_first);
                    indexImg.setVisibility(View.VISIBLE);
                    index.setVisibility(View.INVISIBLE);
                } else if (rankPosition == 1) {
                    index.setText("");
                    indexImg.setImageResource(R.drawable.ktv_achievement_honor_rank_second);
                    indexImg.setVisibility(View.VISIBLE);
                    index.setVisibility(View.INVISIBLE);
                } else if (rankPosition == 2){
                    index.setText("");
                    indexImg.setImageResource(R.drawable.ktv_achievement_honor_rank_third);
                    indexImg.setVisibility(View.VISIBLE);
                    index.setVisibility(View.INVISIBLE);
                } else {
                    // Ranks from the fourth on show the number. Both views' visibility is set here
                    // because a recycled row may come from a medal row.
                    index.setVisibility(View.VISIBLE);
                    indexImg.setVisibility(View.GONE);
                    index.setBackgroundResource(R.drawable.ktv_transparent_img);
                }
            }

        }
    }

    /**
     * Holds the entry bound at render time; rows with no player open nothing on click.
     */
    private class FansDevoteClickListener implements View.OnClickListener {
        private FansDevote fansDevote;

        public FansDevoteClickListener(FansDevote fansDevote) {
            this.fansDevote = fansDevote;
        }

        @Override
        public void onClick(View view) {
            if (fansDevote != null && fansDevote.getPlayer() != null) {
                openPlayerZone(fansDevote.getPlayer().getPlayerId());
            }
        }
    }

    /**
     * 打开个人主页
     */
    private void openPlayerZone(int playerId) {
        // Ids below 1 are ignored.
        if (playerId >= 1) {
            Bundle bb = new Bundle();
            bb.putInt("zone_player_id", playerId);
            bb.putBoolean("flag_new_instance", true);
            FragmentLauncher.open(ZoneFragment.class, bb);
        }
    }
}
