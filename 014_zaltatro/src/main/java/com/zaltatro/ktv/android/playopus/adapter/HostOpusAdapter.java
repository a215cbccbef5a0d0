/*
 * Renders a ranked list of opus entries, one uploader per row. Each row has medal images for the
 * top three, the uploader's avatar and gender icon, a listen count and an optional score.
 * renderData stores the row's head image and VIP icon views in fields before calling
 * loadHeadImage, which draws into whichever row was rendered last. Row clicks go to the
 * OpusClickListener set through setCallback, with the entry's opus id and the one opusName given
 * at construction.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.record.helper.ScoreLevelParser;

/**
 * 作品排行列表
 */
public class HostOpusAdapter extends ItemListAdapter<HostOpus> {

    private ImageLoader imageLoader = null;
    private OpusClickListener callback = null;
    private String opusName;
    /**
     * Point at the views of the row rendered most recently; loadHeadImage needs renderData to have
     * assigned them first.
     */
    private NetworkImageView headImageView;
    private View vipIconView;

    public HostOpusAdapter(Context context, String opusName, ImageLoader mImageLoader) {
        super(context);
        this.imageLoader = mImageLoader;
        this.opusName = opusName;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{R.id.ktv_song_ranking,
                R.id.ktv_head_img, R.id.ktv_auth_icon_vip,
                R.id.ktv_song_author_name, R.id.ktv_song_author_sex,
                R.id.ktv_song_item_listen,
                R.id.ktv_song_item_level,
                R.id.ktv_song_rank_img,
                R.id.ktv_song_score,
                R.id.ktv_level_and_score};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_single_song_detail_item1,
                null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder vh) {

        TextView txtRank = (TextView) vh.getCachedView(R.id.ktv_song_ranking);
        TextView txtName = (TextView) vh.getCachedView(R.id.ktv_song_author_name);
        TextView txtListen = (TextView) vh.getCachedView(R.id.ktv_song_item_listen);
        ImageView imgLevel = (ImageView) vh.getCachedView(R.id.ktv_song_item_level);
        ImageView imgRank = (ImageView) vh.getCachedView(R.id.ktv_song_rank_img);
        View scoreLayout = (View) vh.getCachedView(R.id.ktv_level_and_score);
        TextView scoreTv = (TextView) vh.getCachedView(R.id.ktv_song_score);

        headImageView = ((NetworkImageView) vh.getCachedView(R.id.ktv_head_img));
        vipIconView = ((View) vh.getCachedView(R.id.ktv_auth_icon_vip));

        HostOpus item = getItemT(position);

        if (item != null) {
            // Rank is the 1-based position. Ranks 1 to 3 get a medal image; the zero resource id
            // is chosen only for ranks above 3, where imgRank is hidden.
            int rank = position + 1;
            final int rankImgResId = rank == 1 ? R.drawable.ktv_achievement_honor_rank_first : rank == 2 ? R.drawable.ktv_achievement_honor_rank_second : rank == 3 ? R.drawable.ktv_achievement_honor_rank_third : 0;
            if (rank > 3) {
                txtRank.setVisibility(View.VISIBLE);
                imgRank.setVisibility(View.GONE);
                txtRank.setText(rank + "");
            } else {
                txtRank.setVisibility(View.GONE);
                imgRank.setImageResource(rankImgResId);
                imgRank.setVisibility(View.VISIBLE);
            }
            int sex = 0;
            String nickName = "";
            PlayerBase uploader = item.getPlayerBase();
            if (uploader != null) {
                sex = uploader.getSex();
                nickName = uploader.getNickname();
            }
            loadHeadImage(uploader);
            item.getInviterPlayer();
            // Sex 1 picks the male icon. Any other value picks the female icon, including the 0
            // used when there is no uploader.
            if ((sex == 1)) {
                txtName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ktv_male_icon, 0);
            } else {
                txtName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ktv_female_icon, 0);
            }
            txtName.setText(nickName);
            int listen = item.getListenNum();
            String sListen = listen + "";
            // Counts from 10000 up are shown in units of 万 with one decimal; 12345 gives 1.2345,
            // printed as 1.2万 in the default locale's number format.
            if (listen >= 10000) {
                sListen = String.format("%.1f", (float) listen / 10000f) + "万";
            }
            txtListen.setText(sListen);
            if(TextUtils.isEmpty(item.getScore())){
                scoreLayout.setVisibility(View.GONE);
            }else{
                scoreLayout.setVisibility(View.VISIBLE);
                // scoreRank is filled in by the call. Java evaluates arguments left to right, so
                // parseScoreRank runs before scoreRank[0] is read for getLevelIcon.
                String[] scoreRank = new String[1];
                imgLevel.setImageResource(ScoreLevelParser.getLevelIcon(ScoreLevelParser.parseScoreRank(item.getScore(), scoreRank)[0],scoreRank[0]));
                scoreTv.setText(item.getScore()+"分");
            }

            final long opusId = item.getOpusId();
            // callback is read when the row is clicked, so a listener set after rendering is still
            // used; with no callback the click does nothing.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (callback != null) {
                        callback.onOpusClick(opusId, opusName);
                    }
                }
            });
        }
    }

    /**
     * 加载头像图片
     */
    public void loadHeadImage(PlayerBase playerBase) {
        // Default and error images are set on each call, so an empty or failing URL shows the
        // default head.
        headImageView.setImageRound(true);
        headImageView
                .setDefaultImageResId(R.drawable.icon_singer_image_default);
        headImageView
                .setErrorImageResId(R.drawable.icon_singer_image_default);
        // When playerBase is null, the image URL is cleared so the default head shows, and the
        // VIP icon visibility is left as it was.
        if (playerBase != null) {
            headImageView.setImageUrl(
                    ImageUrlUtils.getImageUrl(playerBase.getHeadImg()), imageLoader);
            vipIconView.setVisibility(View.GONE);
        } else {
            headImageView.setImageUrl(null, imageLoader);
        }
    }

    public void setCallback(OpusClickListener callback) {
        this.callback = callback;
    }

    /**
     * Receives the clicked entry's opus id together with the opus name passed to the adapter's
     * constructor.
     */
    public interface OpusClickListener {
        void onOpusClick(long opusId, String opusName);
    }

}
