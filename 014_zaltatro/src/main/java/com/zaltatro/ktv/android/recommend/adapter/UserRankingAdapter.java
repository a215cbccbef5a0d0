/*
 * Renders one row per user in a wealth ranking, taking the rank shown from each item's own rank
 * field rather than from its list position. Ranks 1 to 3 get medal images, and every other rank is
 * shown as a number. Each row also shows a round head, a gender icon, the total coins and an arrow
 * for the rank change. A row click passes the user's player id to the listener set with
 * setOnUserClickListener. appendData adds a further page to the end of the list.
 */
package com.zaltatro.ktv.android.recommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.rank.UserRankingInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

import java.util.List;

public class UserRankingAdapter extends ItemListAdapter<UserRankingInfo> {

    private ImageLoader imageLoader = null;
    private OnUserClickListener clickListener;


    public UserRankingAdapter(Context c, ImageLoader mImageLoader) {
        super(c);
        imageLoader = mImageLoader;
    }

    public void setOnUserClickListener(OnUserClickListener clickHandler) {
        clickListener = clickHandler;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{R.id.ktv_city_ranking_rank_info, R.id.ktv_city_ranking_rank_img, R.id.ktv_wealth_rank_item_head_img,
                R.id.ktv_rank_item_name, R.id.ktv_rank_item_sex, R.id.ktv_rank_item_cost, R.id.ktv_rank_item_rank_change_img};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_city_rank_wealth_stage_item1, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder vh) {
        final TextView txtRank = (TextView) vh.getCachedView(R.id.ktv_city_ranking_rank_info);
        ImageView imgRank = (ImageView) vh.getCachedView(R.id.ktv_city_ranking_rank_img);
        NetworkImageView imgHead = (NetworkImageView) vh.getCachedView(R.id.ktv_wealth_rank_item_head_img);
        TextView txtName = (TextView) vh.getCachedView(R.id.ktv_rank_item_name);
        ImageView imgGender = (ImageView) vh.getCachedView(R.id.ktv_rank_item_sex);
        TextView txtCost = (TextView) vh.getCachedView(R.id.ktv_rank_item_cost);
        ImageView imgRankState = (ImageView) vh.getCachedView(R.id.ktv_rank_item_rank_change_img);

        final UserRankingInfo item = getItemT(position);
        final int rank = item.getRank();
        // Ranks 1 to 3 show a medal and clear the text. Any other rank makes the medal INVISIBLE,
        // so the text keeps its place, and shows the number; rank 12 shows "12".
        switch (rank) {
            case 1:
                imgRank.setVisibility(View.VISIBLE);
                txtRank.setText("");
                imgRank.setImageResource(R.drawable.ktv_achievement_honor_rank_first);
                break;
            case 2:
                imgRank.setVisibility(View.VISIBLE);
                txtRank.setText("");
                imgRank.setImageResource(R.drawable.ktv_achievement_honor_rank_second);
                break;
            case 3:
                txtRank.setText("");
                imgRank.setVisibility(View.VISIBLE);
                imgRank.setImageResource(R.drawable.ktv_achievement_honor_rank_third);
                break;
            default:
                imgRank.setVisibility(View.INVISIBLE);
                txtRank.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                txtRank.setText(rank + "");
                break;
        }

        imgHead.setImageRound(true);
        imgHead.setDefaultImageResId(R.drawable.icon_singer_image_default);
        imgHead.setErrorImageResId(R.drawable.icon_singer_image_default);
        imgHead.setImageUrl(ImageUrlUtils.getImageUrl(item.getHeadimg()), imageLoader);
        // Gender 1 gets the male icon; any other value gets the female icon.
        if (item.getGender() == 0x01) {
            imgGender.setImageResource(R.drawable.ktv_male_icon);
        } else {
            imgGender.setImageResource(R.drawable.ktv_female_icon);
        }

        txtName.setText(item.getNickname());
        // The coin total is followed by the unit text; 300 shows "300唱币".
        txtCost.setText(item.getTotalKB() + "唱币");

        // A change of 0 shows unchanged and -1 shows dropped; any other value, such as 2 or -3,
        // shows rise.
        int state = item.getRankChange();
        if (state == 0) {
            imgRankState.setImageResource(R.drawable.ktv_wealth_rank_unchanging);
        } else if (state == -1) {
            imgRankState.setImageResource(R.drawable.ktv_wealth_rank_dropped);
        } else {
            imgRankState.setImageResource(R.drawable.ktv_wealth_rank_rise);
        }

        // Set again on every bind so a reused row reports the user it now shows; without a
        // listener a click does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onUserClick(item.getPlayerId());
                }
            }
        });
    }

    /**
     * Appends the whole page, with no check for users already in the list, and refreshes. Calls
     * addAll on mList directly, so mList must not be null.
     */
    public void appendData(List<UserRankingInfo> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public interface OnUserClickListener {
        /**
         * Receives the clicked user's player id.
         */
        public void onUserClick(int pid);
    }
}
