/*
 * Adapts a list of nearby users' opus items into ranked rows for the list base class, which asks
 * for the row layout, the view ids to cache in a ViewHolder, and a renderData call per position.
 * addData merges each new page into the shared mList by opus id. renderData then fills the row:
 * rank badge, score badge, one song-name flag, heat count, nickname with gender icon, avatars and
 * description. Rendering reads the fields set through the constructor and setters (imageLoader,
 * listType, showCrown), and each row's click handler reads opusClickListener when it is clicked.
 */
package com.zaltatro.ktv.android.recommend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.staggered.util.NetWorkSquareImageView;
import com.zaltatro.ktv.android.message.widget.SkinSecondaryIconText;
import com.zaltatro.ktv.android.record.helper.ScoreLevelParser;
import com.zaltatro.ktv.android.recommend.fragment.OpusClickCallback;
import com.zaltatro.ktv.android.share.entry.OpusType;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附近的人排行
 *
 */
public class LbsOpusAdapter extends ItemListAdapter<LBSOpus> {

    private ImageLoader imageLoader = null;
    private boolean isEnabled = true;
    /**
     * Off by default, so each row shows its number; setShowCrown switches the first three rows to
     * medal images.
     */
    private boolean showCrown = false;
    private OpusClickCallback opusClickListener = null;
    /**
     * Defaults to 1 but is always replaced by the constructor argument; only the values 1 and 4
     * turn on the heat count in renderData.
     */
    private int listType = 1;

    public LbsOpusAdapter(Context context, ImageLoader mImageLoader, int type) {
        super(context);
        imageLoader = mImageLoader;
        listType = type;
    }

    public void setOnOpusClickListener(OpusClickCallback callback) {
        opusClickListener = callback;
    }


    @Override
    public void addData(List<LBSOpus> datas) {

        // A null or empty page is ignored, and the list is not refreshed.
        if (!ListUtils.isEmpty(datas)) {
            // When the list is empty it becomes a copy of the page; the loops below then find
            // every id already present and add nothing.
            if (ListUtils.isEmpty(mList)) {
                mList = new ArrayList<LBSOpus>(datas); // 如果mList 为空，直接赋值为datas
            }
            // Indexes the current items by opus id. For example, existing ids [5, 7] and a page
            // [7, 9] leave the list as [5, 7, 9].
            Map<Long, LBSOpus> tempList = new HashMap<Long, LBSOpus>();
            for (int i = 0, size = mList.size(); i < size; i++) {
                LBSOpus d = mList.get(i);
                tempList.put(d.getOpusId(), d);
            }
            for (int i = 0, size = datas.size(); i < size; i++) {
                LBSOpus d = datas.get(i);
                // Each appended id is recorded too, so an id repeated within the page is added
                // once.
                if (!tempList.containsKey(d.getOpusId())) {
                    mList.add(d);
                    tempList.put(d.getOpusId(), d);
                }
            }
            tempList.clear();
            // Refreshes the list once, after the whole page has been merged.
            notifyDataSetChanged();
        }
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // The ids renderData looks up with vh.getCachedView; a view it needs must be listed here.
        return new int[]{
                R.id.ktv_opus_song_uploader_head,
                R.id.ktv_lbs_gift_rank_img,
                R.id.ktv_lbs_gift,
                R.id.ktv_opus_song_uploader_nickname,
                R.id.ktv_opus_song_name,
                R.id.ktv_praise_layout,
                R.id.ktv_opus_song_time_or_count,
                R.id.ktv_lbs_consume_user_name,
                R.id.ktv_lbs_opus_invite_head,
                R.id.ktv_opus_flag, R.id.ktv_iv_uploader_head,
                R.id.ktv_iv_inviter_head,
                R.id.ktv_ll_head_shadow_layout, R.id.ktv_opus_song_head,
                R.id.ktv_opus_song_info, R.id.ktv_tv_opus_praise_wait,
                R.id.ktv_opus_image_score_level

        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        // With a null parent the inflated root's layout parameters from XML are not applied.
        return inflater.inflate(R.layout.ktv_lbs_opus_ranking_item, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder vh) {
        SkinSecondaryIconText timeOrCount = (SkinSecondaryIconText) (vh.getCachedView(R.id.ktv_opus_song_time_or_count));
        // 作者名字
        TextView uploaderNicknameTv = (TextView) (vh.getCachedView(R.id.ktv_opus_song_uploader_nickname));
        TextView txtGift = (TextView) vh.getCachedView(R.id.ktv_lbs_gift);
        ImageView imgGift = (ImageView) vh.getCachedView(R.id.ktv_lbs_gift_rank_img);
        // 歌名
        TextView songNameTv = (TextView) (vh.getCachedView(R.id.ktv_opus_song_name));
        // 作者头像
        NetWorkSquareImageView uploaderHead = (NetWorkSquareImageView) vh.getCachedView(R.id.ktv_opus_song_uploader_head);
        // 用户打赏消费信息
        TextView consumeName = (TextView) (vh.getCachedView(R.id.ktv_lbs_consume_user_name));
        // 作品标签
        ImageView imgFlag = (ImageView) vh.getCachedView(R.id.ktv_opus_flag);
        // sss
        ImageView imgScoreSSS = (ImageView) vh.getCachedView(R.id.ktv_opus_image_score_level);
        // 点邀合唱 邀约人的头像
        View inviteHeadView = (View) vh.getCachedView(R.id.ktv_lbs_opus_invite_head);

        NetworkImageView iv_uploader = (NetworkImageView) vh.getCachedView(R.id.ktv_iv_uploader_head); // 点邀合唱 演唱者头像
        NetworkImageView iv_inviter = (NetworkImageView) vh.getCachedView(R.id.ktv_iv_inviter_head); // 点邀合唱 邀约者头像

        // The two round avatars are only shown for invite items, but their placeholder images are
        // set on every bind.
        iv_uploader.setImageRound(true);
        iv_uploader.setDefaultImageResId(R.drawable.icon_singer_image_default);
        iv_uploader.setErrorImageResId(R.drawable.icon_singer_image_default);

        iv_inviter.setImageRound(true);
        iv_inviter.setDefaultImageResId(R.drawable.icon_singer_image_default);
        iv_inviter.setErrorImageResId(R.drawable.icon_singer_image_default);

        final LBSOpus opus = getItemT(position);
        opus.getDistance();

        // 设置sss
        if (!TextUtils.isEmpty(opus.getScore())) {
            // A one-element array lets parseScore return a state string next to the score; both
            // decide the rank, and only SSS shows the badge. An empty score hides it.
            String[] stateStr = new String[1];
            float currentScore = ScoreLevelParser.parseScore(opus.getScore(), stateStr)[0];
            ScoreLevelParser.ScoreRank ran = ScoreLevelParser.getScoreRank(currentScore, stateStr[0]);
            if (ran == ScoreLevelParser.ScoreRank.SSS) {
                imgScoreSSS.setVisibility(View.VISIBLE);
            } else {
                imgScoreSSS.setVisibility(View.GONE);
            }
        } else {
            imgScoreSSS.setVisibility(View.GONE);
        }

        String opusName = opus.getOpusName();
        String opusDesc = opus.getOpusDesc();
        PlayerBase user = opus.getPlayerBase();
        String uploaderNickname = user.getNickname();
        int sex = user.getSex();
        PlayerBase invitePlayer = opus.getInviterPlayer();

        boolean isInviteOpus = false; // 是否是邀约作品
        // An inviter counts only with a positive player id; a missing inviter or an id of 0 means
        // a normal item.
        if (invitePlayer != null && invitePlayer.getPlayerId() > 0) {
            isInviteOpus = true;
        }

        // 设置歌名
        songNameTv.setText(opusName);
        songNameTv.requestLayout();

        // The flag checks run in order and the last one that applies wins: activity, then snippet,
        // then chorus or match, then invite. An activity status other than -1, 0 or 1 leaves the
        // flag as it was unless a later check sets it.
        if (opus.getActivityStatus() == -1) {
            imgFlag.setVisibility(View.GONE);
        } else if (opus.getActivityStatus() == 0 || opus.getActivityStatus() == 1) {
            imgFlag.setImageResource(R.drawable.ktv_opus_type_activity_after_songname_flag);
            imgFlag.setVisibility(View.VISIBLE);
        }

        // part标签
        if (opus.getIsSnippet() == 1) {
            // For a snippet that is also an invite item, the flag is hidden here and the invite
            // flag is set further down.
            if (isInviteOpus) { // 邀约作品，不显示part标签
                imgFlag.setVisibility(View.GONE);
            } else {
                imgFlag.setImageResource(R.drawable.ktv_opus_type_part_after_songname_flag);
                imgFlag.setVisibility(View.VISIBLE);
            }
        }

        // 合唱和比赛标签
        if (opus.getOpusType() == OpusType.CHORUS_OPUS.getValue()) {
            imgFlag.setVisibility(View.VISIBLE);
            imgFlag.setImageResource(R.drawable.ktv_opus_type_chorus_after_songname_flag);
            int sexResId;
            if (opus.getChorusPlayer().getSex() == 1) {
                sexResId = R.drawable.ktv_male_icon;
            } else {
                sexResId = R.drawable.ktv_female_icon;
            }
        } else if (opus.getOpusType() == OpusType.MATCH.getValue()) {
            imgFlag.setImageResource(R.drawable.ktv_opus_type_match_after_songname_flag);
            imgFlag.setVisibility(View.VISIBLE);
        }

        // 设置热度
        if (listType == 1 || listType == 4) {
            if (opus.getHotNum() > 0) {
                timeOrCount.setVisibility(View.VISIBLE);
                timeOrCount.setText(String.valueOf(opus.getHotNum()));
                timeOrCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_recommend_hot_drawable, 0, 0, 0);
                timeOrCount.updateSkin();
            } else {
                timeOrCount.setVisibility(View.GONE);
            }
        }

        int sexResId;
        // Sex 0 gets the female icon; every other value gets the male icon.
        if (sex == 0) {
            sexResId = R.drawable.ktv_female_icon;
        } else {
            sexResId = R.drawable.ktv_male_icon;
        }

        // 设置排名
        if (showCrown) {
            int giftNoResId;
            if (position == 0) {
                giftNoResId = R.drawable.ktv_achievement_honor_rank_first;
                txtGift.setVisibility(View.GONE);
                imgGift.setImageResource(giftNoResId);
                imgGift.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                giftNoResId = R.drawable.ktv_achievement_honor_rank_second;
                txtGift.setText("");
                txtGift.setVisibility(View.GONE);
                imgGift.setImageResource(giftNoResId);
                imgGift.setVisibility(View.VISIBLE);
            } else if (position == 2) {
                giftNoResId = R.drawable.ktv_achievement_honor_rank_third;
                txtGift.setVisibility(View.GONE);
                imgGift.setImageResource(giftNoResId);
                imgGift.setVisibility(View.VISIBLE);
                txtGift.setText("");
            } else {
                txtGift.setVisibility(View.VISIBLE);
                imgGift.setVisibility(View.GONE);
                txtGift.setText((position + 1) + "");
            }
        } else {
            txtGift.setText((position + 1) + "");
            imgGift.setVisibility(View.GONE);
            txtGift.setVisibility(View.VISIBLE);
        }

        uploaderNicknameTv.setText(uploaderNickname);
        uploaderNicknameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, sexResId, 0);

        // 设置头像
        String uploaderHeadUrl = user.getHeadImg();
        // An invite item shows the singer's and the inviter's round heads in place of the square
        // head, and its flag always ends as the invite flag.
        if (isInviteOpus) { // 点邀合唱邀约作品
            loadImage(iv_uploader, uploaderHeadUrl);
            loadImage(iv_inviter, invitePlayer.getHeadImg());
            uploaderHead.setVisibility(View.GONE);
            inviteHeadView.setVisibility(View.VISIBLE);

            // 显示点邀合唱标签
            imgFlag.setVisibility(View.VISIBLE);
            imgFlag.setImageResource(R.drawable.ktv_opus_type_invite_after_songname_flag);
        } else {
            // The URL goes through ImageUrlUtils.getImageUrl before loading, as loadImage does for
            // the round heads.
            uploaderHead.setDefaultImageResId(R.drawable.icon_singer_image_default_square);
            uploaderHead.setErrorImageResId(R.drawable.icon_singer_image_default_square);
            uploaderHead.setImageUrl(ImageUrlUtils.getImageUrl(uploaderHeadUrl), imageLoader);
            uploaderHead.setVisibility(View.VISIBLE);
            inviteHeadView.setVisibility(View.GONE);
        }

        // Shows the opus description with leading and trailing whitespace removed.
        consumeName.setText(opus.getOpusDesc().trim());

        // 点击作品
        final long opusId = opus.getOpusId();
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a callback a click does nothing; a chorus item also logs a statistics
                // event before the callback gets the id and name.
                if (opusClickListener != null) {
                    if (opus.getOpusType() == OpusType.CHORUS_OPUS.getValue()) {
                        KtvStatistics.onEvent(mContext, "ktv_click_chorus_avplay", "7");
                    }
                    opusClickListener.onOpusClick(opusId, opusName);
                }
            }
        });
    }

    /**
     * Only rows rendered after this call change; this method does not refresh the list.
     */
    public void setShowCrown(boolean isShowCrown) {
        this.showCrown = isShowCrown;
    }

    /**
     * Converts the URL through ImageUrlUtils and loads it with the adapter's shared image loader.
     */
    private void loadImage(NetworkImageView imageView, String url) {
        imageView.setImageUrl(ImageUrlUtils.getImageUrl(url), imageLoader);
    }
}
