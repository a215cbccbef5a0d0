/*
 * Shows one row per ranking period: the item type picks the title and header image, and up to
 * three top users fill three fixed slots. Each slot is a container, a round head and a name with a
 * gender icon. A period with no users shows an empty message and hides the user area and arrow. A
 * click on the user area sends the type to onContentClick, and a click on the title sends it to
 * onTitleClick. Both go through the listener set with setOnItemClickListener.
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
import com.zaltatro.dto.sing.rank.WealthRankingInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

import java.util.ArrayList;

/**
 * 财富排行
 *
 */
public class WealthRankingAdapter extends ItemListAdapter<WealthRankingInfo> {

    private ImageLoader imageLoader = null;
    private OnWealthItemClickListener itemClickListener;
    /**
     * Kept to resolve the title strings in renderData.
     */
    private Context context;

    public WealthRankingAdapter(Context context, ImageLoader mImageLoader) {
        super(context);
        this.context = context;
        imageLoader = mImageLoader;
    }

    public void setOnItemClickListener(OnWealthItemClickListener onItemClick) {
        itemClickListener = onItemClick;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{R.id.ktv_rank_item_title, R.id.ktv_wealth_rank_head, R.id.item_info, R.id.item_content,
                R.id.ktv_rank_empty_info, R.id.ktv_rank_item_arrow, R.id.ktv_rich_rank_item_head1, R.id.ktv_rich_rank_item_head2,
                R.id.ktv_rich_rank_item_head3, R.id.ktv_rich_rank_item_name1, R.id.ktv_rich_rank_item_name2, R.id.ktv_rich_rank_item_name3,
                R.id.ktv_rich_rank_item1, R.id.ktv_rich_rank_item2, R.id.ktv_rich_rank_item3};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_lbs_city_rich_rank_item, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder vh) {
        TextView txtTitle = (TextView) vh.getCachedView(R.id.ktv_rank_item_title);
        ImageView imgHead = (ImageView) vh.getCachedView(R.id.ktv_wealth_rank_head);

        // Slot ids in triples of container, head and name, so slot i uses ids[i * 3] to ids[i * 3
        // + 2]; slot 2 uses ids[6], ids[7] and ids[8].
        int[] ids = {R.id.ktv_rich_rank_item1, R.id.ktv_rich_rank_item_head1, R.id.ktv_rich_rank_item_name1,
                R.id.ktv_rich_rank_item2, R.id.ktv_rich_rank_item_head2, R.id.ktv_rich_rank_item_name2,
                R.id.ktv_rich_rank_item3, R.id.ktv_rich_rank_item_head3, R.id.ktv_rich_rank_item_name3};

        final WealthRankingInfo item = getItemT(position);
        int type = item.getType();
        // Type 1 is day and 2 is week; any other value, not only 3, shows month.
        if (type == 1) {
            txtTitle.setText(context.getString(R.string.ktv_lbs_ranking_title_day));
            imgHead.setImageResource(R.drawable.ktv_wealth_rank_day);
        } else if (type == 2) {
            txtTitle.setText(context.getString(R.string.ktv_lbs_ranking_title_week));
            imgHead.setImageResource(R.drawable.ktv_wealth_rank_week);
        } else {
            txtTitle.setText(context.getString(R.string.ktv_lbs_ranking_title_month));
            imgHead.setImageResource(R.drawable.ktv_wealth_rank_month);
        }

        ArrayList<UserRankingInfo> users = item.getUserList();
        // A null user list counts as empty, and more than three users are cut to three because
        // there are only three slots.
        int size = users != null ? users.size() : 0;
        if (size > 3) {
            size = 3;
        }
        final TextView txtEmpty = (TextView) vh.getCachedView(R.id.ktv_rank_empty_info);
        final View view = (View) vh.getCachedView(R.id.item_info);
        // The empty state sets no content click listener, so only the title stays clickable here.
        if (size <= 0) {
            view.setVisibility(View.GONE);
            txtEmpty.setVisibility(View.VISIBLE);
            ((View) vh.getCachedView(R.id.ktv_rank_item_arrow)).setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            txtEmpty.setVisibility(View.GONE);
            ((View) vh.getCachedView(R.id.ktv_rank_item_arrow)).setVisibility(View.VISIBLE);

            for (int i = 0; i < size; i++) {
                UserRankingInfo user = users.get(i);
                ((View) vh.getCachedView(ids[i * 3])).setVisibility(View.VISIBLE);
                NetworkImageView imgUserHead = (NetworkImageView) (vh.getCachedView(ids[i * 3 + 1]));
                TextView txtName = (TextView) (vh.getCachedView(ids[i * 3 + 2]));

                txtName.setText(user.getNickname());
                // Gender 1 gets the male icon; any other value gets the female icon.
                if (user.getGender() == 1) {
                    txtName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
                } else {
                    txtName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
                }

                imgUserHead.setImageRound(true);
                imgUserHead.setDefaultImageResId(R.drawable.icon_singer_image_default);
                imgUserHead.setErrorImageResId(R.drawable.icon_singer_image_default);
                imgUserHead.setImageUrl(ImageUrlUtils.getImageUrl(user.getHeadimg()), imageLoader);
            }
            // Hides the slots the loop did not fill: one user hides slots 2 and 3 (ids[3],
            // ids[6]), two users hide slot 3, and three hide none.
            if (size == 1) {
                ((View) vh.getCachedView(ids[3])).setVisibility(View.GONE);
                ((View) vh.getCachedView(ids[6])).setVisibility(View.GONE);
            } else if (size == 2) {
                ((View) vh.getCachedView(ids[6])).setVisibility(View.GONE);
            }

            View view1 = (View) vh.getCachedView(R.id.item_content);
            // The user area reports the row's period type, not a single user.
            view1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onContentClick(item.getType());
                    }
                }
            });
        }

        // The title listener is set on every bind, whether or not the period has users.
        txtTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onTitleClick(v, item.getType());
                }
            }
        });
    }

    /**
     * Callbacks for the two clickable parts of a period row; both get the item's type.
     */
    public static interface OnWealthItemClickListener {
        /**
         * @param type 1:日财富 2:周财富 3:月财富
         */
        public void onTitleClick(View v, int type);

        /**
         * @param type 1:日财富 2:周财富 3:月财富
         */
        public void onContentClick(int type);
    }
}
