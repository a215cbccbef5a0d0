/*
 * Renders a ranked list of judges, where each row shows a rank, nickname, round avatar, at most
 * one auth badge and a sex icon, and tapping the row opens that player's zone page. renderData
 * pulls every view from the ViewHolder by the ids that getFindViewByIDs lists, so adding a view to
 * the row means adding its id to both places. A row tap goes through openPlayerZone, which
 * launches ZoneFragment with the player id in a Bundle. The shared imageLoader fetches every
 * avatar.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.match.JudgeListInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.utils.AuthIconHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;

public class JudgeListAdapter extends ItemListAdapter<JudgeListInfo.JudgeBase> {
    /**
     * Loader passed in by the owner and handed to every avatar's setImageUrl; if it is null, no
     * avatar can be fetched.
     */
    private ImageLoader imageLoader = null;

    public JudgeListAdapter(Context context, ImageLoader mImageLoader) {
        super(context);
        this.imageLoader = mImageLoader;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{
                R.id.ktv_judge_item_rank,
                R.id.ktv_head_img,
                R.id.ktv_auth_icon_fx,
                R.id.ktv_auth_icon_star,
                R.id.ktv_judge_item_name

        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_judge_list_item, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder vh) {
        final TextView txtRank = (TextView) vh.getCachedView(R.id.ktv_judge_item_rank);
        TextView txtName = (TextView) vh.getCachedView(R.id.ktv_judge_item_name);
        ImageView imgFx = (ImageView) vh.getCachedView(R.id.ktv_auth_icon_fx);
        ImageView imgStar = (ImageView) vh.getCachedView(R.id.ktv_auth_icon_star);
        NetworkImageView imageView = (NetworkImageView) vh.getCachedView(R.id.ktv_head_img);

        JudgeListInfo.JudgeBase obj = getItemT(position);

        // When the item or its player base is null, nothing is written. A recycled row then keeps
        // the texts, icons and click listener of the item it showed before.
        if (obj != null) {
            final PlayerBase info = obj.getPlayerBase();
            if (info != null) {
                // The rank comes from the list position, not from the data, so position 0 shows
                // "1"; the list must already be sorted by rank.
                txtRank.setText((position + 1) + "");
                txtName.setText(info.getNickname());
                // The star badge wins over the fx badge, so at most one badge shows. Every branch
                // sets both views because a recycled row may still have the other badge visible.
                if (AuthIconHelper.isStarAuth(info.getIsStar())) {
                    imgStar.setVisibility(View.VISIBLE);
                    imgFx.setVisibility(View.GONE);
                } else if (AuthIconHelper.isFxAuth(info.getIsFx(), info.getShowFxIcon())) {
                    imgFx.setVisibility(View.VISIBLE);
                    imgStar.setVisibility(View.GONE);
                } else {
                    imgFx.setVisibility(View.GONE);
                    imgStar.setVisibility(View.GONE);
                }

                imageView.setImageRound(true);
                imageView.setDefaultImageResId(R.drawable.icon_singer_image_default);
                imageView.setErrorImageResId(R.drawable.icon_singer_image_default);
                imageView.setImageUrl(ImageUrlUtils.getImageUrl(info.getHeadImg()), imageLoader);
                // A new listener is set on each bind so that it captures this row's info rather
                // than the one of a previously bound item.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ids of zero or below do nothing; openPlayerZone repeats the same check
                        // for other callers.
                        if (info.getPlayerId() > 0) {
                            openPlayerZone(info.getPlayerId());
                        }
                    }
                });

                // Only a sex value of 1 gets the male icon; any other value, including 0 or an
                // unknown one, gets the female icon.
                if (info.getSex() == 1) {
                    txtName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
                } else {
                    txtName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
                }
            }
        }

    }

    /**
     * Builds the same Bundle keys that JudgesCourseChildAdapter's span click uses: the player id
     * plus flag_new_instance set to true. It then starts ZoneFragment through the static
     * FragmentLauncher, so no fragment reference is needed.
     */
    private void openPlayerZone(int playerId) {
        if (playerId >= 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("zone_player_id", playerId);
            bundle.putBoolean("flag_new_instance", true);
            FragmentLauncher.startFragment(ZoneFragment.class, bundle);
        }

    }

}
