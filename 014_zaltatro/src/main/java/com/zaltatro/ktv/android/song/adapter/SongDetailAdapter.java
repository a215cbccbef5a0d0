/*
 * Shows a ranked list of opus entries for a song. Each row shows its place, the uploader's round
 * head image and nickname with a sex icon, a compact play count, and a score with a level icon
 * when a score is present. Rank comes only from the list position, so the list must already be in
 * rank order. renderData stores the row's head image and VIP views in fields before calling
 * bindHeadImage, which then works on those fields. A row click reports the opus id and the
 * adapter's opus name to the OnSongClickListener.
 */
package com.zaltatro.ktv.android.song.adapter;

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

public class SongDetailAdapter extends ItemListAdapter<HostOpus> {

    private ImageLoader imageLoader = null;

    /**
     * Assigned anew in every renderData call and then used by bindHeadImage, so between binds
     * these fields point at the most recently bound row.
     */
    private NetworkImageView headImage;
    private View vipIcon;

    private OnSongClickListener clickListener = null;

    private String opusName;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param mImageLoader 图片加载器
     */
    public SongDetailAdapter(Context context, String opusName, ImageLoader mImageLoader) {
        super(context);
        this.imageLoader = mImageLoader;
        this.opusName = opusName;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Holds every id renderData reads, plus ktv_song_author_sex, which is never looked up
        // here.
        return new int[] {
                R.id.ktv_song_ranking,
                R.id.ktv_song_author_name,
                R.id.ktv_song_author_sex,
                R.id.ktv_song_item_listen,
                R.id.ktv_song_item_level,
                R.id.ktv_song_rank_img,
                R.id.ktv_song_score,
                R.id.ktv_level_and_score,
                R.id.ktv_head_img,
                R.id.ktv_auth_icon_vip,
        };
    }

    @Override
    public View getLayout(LayoutInflater layoutInflater, int position) {
        return layoutInflater.inflate(R.layout.ktv_single_song_detail_item, null);
    }

    @Override
    public void renderData(int position, View view, ViewHolder viewHolder) {
        TextView txtRank = (TextView) viewHolder.getCachedView(R.id.ktv_song_ranking);
        TextView txtName = (TextView) viewHolder.getCachedView(R.id.ktv_song_author_name);
        TextView txtListen = (TextView) viewHolder.getCachedView(R.id.ktv_song_item_listen);

        ImageView imgLevel = (ImageView) viewHolder.getCachedView(R.id.ktv_song_item_level);
        ImageView imgRank = (ImageView) viewHolder.getCachedView(R.id.ktv_song_rank_img);

        View scoreLayout = (View) viewHolder.getCachedView(R.id.ktv_level_and_score);
        TextView scoreTv = (TextView) viewHolder.getCachedView(R.id.ktv_song_score);
        headImage = (NetworkImageView) viewHolder.getCachedView(R.id.ktv_head_img);
        vipIcon = (View) viewHolder.getCachedView(R.id.ktv_auth_icon_vip);

        final HostOpus item = getItemT(position);
        // A null item leaves the row's views as they were from the last bind, with no click
        // listener replaced.
        if(item!=null){
            // Rank is 1-based from position. Position 0 gets the first-place image, positions 1
            // and 2 get the second and third, and position 3 onward shows the number as text, for
            // example "4".
            int rank = position+1;
            int giftNoResId = 0;
            switch (rank) {
                case 1:
                    giftNoResId = R.drawable.ktv_achievement_honor_rank_first;
                    txtRank.setVisibility(View.GONE);
                    imgRank.setImageResource(giftNoResId);
                    imgRank.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    giftNoResId = R.drawable.ktv_achievement_honor_rank_second;
                    txtRank.setVisibility(View.GONE);
                    imgRank.setImageResource(giftNoResId);
                    imgRank.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    giftNoResId = R.drawable.ktv_achievement_honor_rank_third;
                    txtRank.setVisibility(View.GONE);
                    imgRank.setImageResource(giftNoResId);
                    imgRank.setVisibility(View.VISIBLE);
                    break;
                default:
                    txtRank.setVisibility(View.VISIBLE);
                    imgRank.setVisibility(View.GONE);
                    txtRank.setText(rank + "");
                    break;
            }

            // Defaults used when the uploader is missing: an empty name and sex 0, which below
            // leads to the female icon.
            int sex = 0;
            String nickName = "";
            PlayerBase uploader = item.getPlayerBase();
            if(uploader!=null){
                sex = uploader.getSex();
                nickName = uploader.getNickname();
            }
            // Called even with a null uploader; bindHeadImage then falls back to the default
            // image.
            bindHeadImage(uploader);
            PlayerBase inviter = item.getInviterPlayer();
            // Only 1 selects the male icon; 0, any other value and a missing uploader all show the
            // female icon.
            if(sex==1)
                txtName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ktv_male_icon, 0);
            else
                txtName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ktv_female_icon, 0);
            txtName.setText(nickName);

            int listen = item.getListenNum();
            String sListen = listen+"";
            // At 10,000 and above, the count is shown in units of 万 with one decimal. For example,
            // 12,345 becomes 1.2345 and prints as "1.2万". Below that, the plain number is shown.
            if(listen>=10000){
                sListen = String.format("%.1f",listen/10000f) + "万";
            }
            txtListen.setText(sListen);
            if(TextUtils.isEmpty(item.getScore())){
                scoreLayout.setVisibility(View.GONE);
            }else{
                scoreLayout.setVisibility(View.VISIBLE);
                // the parser fills level[0] alongside its returned result
                String[] level = new String[1];
                // The level parsed from the score string picks the icon resource.
                imgLevel.setImageResource(ScoreLevelParser.getLevelIcon(ScoreLevelParser.parse(item.getScore(), level)[0], level[0]));
                scoreTv.setText(item.getScore() + "分");
            }

            final long opusId = item.getOpusId();
            // The opus id is captured per bind, so a reused row reports the item it currently
            // shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(clickListener != null){
                        clickListener.onSongClick(opusId, opusName);
                    }
                }
            });
        }
    }

    /**
     * Relies on renderData having just set headImage and vipIcon for the row being bound. Calling
     * it from elsewhere would act on whichever row was bound last.
     */
    public void bindHeadImage(PlayerBase playerBase){
        headImage.setImageRound(true);
        headImage.setDefaultImageResId(R.drawable.icon_singer_image_default);
        headImage.setErrorImageResId(R.drawable.icon_singer_image_default);
        // With a null player the URL is cleared so the default image shows, and the VIP icon is hidden.
        if(playerBase!=null){
            headImage.setImageUrl(ImageUrlUtils.getImageUrl(playerBase.getHeadImg()), imageLoader);
        }else{
            headImage.setImageUrl(null, imageLoader);
        }
        // The VIP icon is hidden for every row, whatever the player data.
        vipIcon.setVisibility(View.GONE);
    }

    /**
     * Receives the opus id of the clicked row and the opus name given to the adapter's
     * constructor.
     */
    public static interface OnSongClickListener{
        public void onSongClick(long hostOpusID, String opusName);
    }

    /**
     * Replaces any earlier listener; the stored value is read at click time.
     */
    public void setClickListener(OnSongClickListener callback){
        this.clickListener = callback;
    }
}
