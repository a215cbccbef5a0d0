/*
 * Shows up to three recommended recordings of the same song, each with the singer's avatar,
 * nickname and sex icon. Tapping an avatar opens playback, and tapping the more button opens the
 * song's detail page. The constructor finds every view and wires the listeners, so bindOpusList
 * can run only after it. bindOpusList copies the given list into opusList, and onClick later reads
 * that list by avatar slot 0 to 2, so slot order and list order match. The avatar, name and
 * song-row arrays are parallel: index i in each belongs to the same recording.
 */
package com.zaltatro.ktv.android.share;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐相同歌曲同学View
 */
public class SameSongRecommendView extends BaseDelegate implements
        View.OnClickListener {
    /**************************************** UI *******************************************/
    private View recommendLayout; // 推荐播放笔记区域

    // 推荐播放笔记解唱者头像
    private NetworkImageView playerHead1;
    private NetworkImageView playerHead2;
    private NetworkImageView playerHead3;
    /**
     * Slots are indexed 0 to 2. initViews fills them so that bindPlayerOpus can reach a slot by
     * number.
     */
    private NetworkImageView[] playerHeads = new NetworkImageView[3];

    // 推荐播放笔记解唱者昵称
    private TextView playerName1;
    private TextView playerName2;
    private TextView playerName3;
    private TextView[] playerNames = new TextView[3];

    // 推荐播放解唱歌曲
    private View songLayout1;
    private View songLayout2;
    private View songLayout3;
    private View[] songLayouts = new View[3];

    private TextView moreButton; // 更多

    /**************************************** 资源 *******************************************/
    private ImageLoader imageLoader = null;

    /**************************************** 数据 *******************************************/
    private SongInfo songInfo; // 歌曲信息
    /**
     * Holds every item passed to bindOpusList, not only the three shown. playOpus reads it by slot
     * index.
     */
    private ArrayList<HostOpus> opusList = new ArrayList<HostOpus>();

    public SameSongRecommendView(KtvBaseFragment fragment, View view,
                                 SongInfo songInfo, ImageLoader imageLoader) {
        super(fragment);
        this.songInfo = songInfo;
        this.imageLoader = imageLoader;
        // Views are looked up before listeners are bound, because bindClickListeners calls methods
        // on the fields that initViews sets.
        initViews(view);
        bindClickListeners();
    }

    /**
     * 初始化视图
     */
    private void initViews(View view) {
        recommendLayout = view
                .findViewById(R.id.ktv_same_song_recommend_layout);

        playerHead1 = (NetworkImageView) view
                .findViewById(R.id.ktv_iv_player_head1);
        playerHead2 = (NetworkImageView) view
                .findViewById(R.id.ktv_iv_player_head2);
        playerHead3 = (NetworkImageView) view
                .findViewById(R.id.ktv_iv_player_head3);
        playerHeads[0] = playerHead1;
        playerHeads[1] = playerHead2;
        playerHeads[2] = playerHead3;

        playerName1 = (TextView) view.findViewById(R.id.ktv_tv_player_name1);
        playerName2 = (TextView) view.findViewById(R.id.ktv_tv_player_name2);
        playerName3 = (TextView) view.findViewById(R.id.ktv_tv_player_name3);
        playerNames[0] = playerName1;
        playerNames[1] = playerName2;
        playerNames[2] = playerName3;

        songLayout1 = view.findViewById(R.id.ktv_song_detal_recommend_layout1);
        songLayout2 = view.findViewById(R.id.ktv_song_detal_recommend_layout2);
        songLayout3 = view.findViewById(R.id.ktv_song_detal_recommend_layout3);
        songLayouts[0] = songLayout1;
        songLayouts[1] = songLayout2;
        songLayouts[2] = songLayout3;

        moreButton = (TextView) view.findViewById(R.id.ktv_song_recommend_more);
    }

    /**
     * 点击事件
     */
    private void bindClickListeners() {
        // Only the three avatars and the more button take clicks. The names and song rows do not
        // react.
        moreButton.setOnClickListener(this);
        playerHead1.setOnClickListener(this);
        playerHead2.setOnClickListener(this);
        playerHead3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Avatar ids map to slots 0, 1 and 2 in the same order as playerHeads. Any other id is
        // ignored.
        int id = v.getId();
        if (id == R.id.ktv_iv_player_head1) {
            playOpus(0);
        } else if (id == R.id.ktv_iv_player_head2) {
            playOpus(1);
        } else if (id == R.id.ktv_iv_player_head3) {
            playOpus(2);
        } else if (id == R.id.ktv_song_recommend_more) {
            // Opens the detail page for the song given at construction, converting it with
            // SongInfoConverter and passing "0" as the second argument.
            fragment.startFragment(
                    SongDetailFragment.class,
                    SongDetailFragment.newArguments(SongInfoConverter.toSongInfo(songInfo),
                            "0"));
        }

    }

    /**
     * 根据位置开始播放笔记
     */
    private void playOpus(int position) {
        // The position is the avatar slot. It equals the list index because bindOpusList fills the
        // slots in list order.
        HostOpus hostOpus = opusList.get(position);
        long opusId = hostOpus.getOpusId();
        Bundle bundle = new Bundle();
        // The recording id goes to the player screen under this bundle key.
        bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
        fragment.startFragment(PlayOpusFragment.class, bundle);
    }

    /**
     * 绑定推荐作品列表，最多显示三个
     */
    public void bindOpusList(List<HostOpus> threeHotRecommendOpus) {
        // An empty list, as judged by ListUtils.isEmpty, hides the section with INVISIBLE, which
        // keeps its space in the layout. Otherwise the section is shown.
        if (!ListUtils.isEmpty(threeHotRecommendOpus)) {
            recommendLayout.setVisibility(View.VISIBLE);

            // Clearing first drops the previous call's items, so the slots map only to the new
            // list.
            opusList.clear();
            opusList.addAll(threeHotRecommendOpus);
            int i = 0;
            for (HostOpus opus : threeHotRecommendOpus) {
                // Stops after three items because only three slots exist. With five items, i ends
                // at 3.
                if (i > 2) {
                    break;
                }
                bindPlayerOpus(i, opus);
                i++;
            }
            // 不足两个时不显示“更多”
            if (i < 2) {
                moreButton.setVisibility(View.GONE);
            }
        } else {
            recommendLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 绑定演唱者的笔记
     */
    private void bindPlayerOpus(int index, HostOpus hostOpus) {
        // A recording without player data leaves its slot and song row untouched, but it still
        // counts toward i in bindOpusList.
        PlayerBase playerBase = hostOpus.getPlayerBase();
        if (playerBase != null) {
            NetworkImageView head = playerHeads[index];

            head.setDefaultImageResId(R.drawable.icon_singer_image_default);
            head.setErrorImageResId(R.drawable.icon_singer_image_default);

            head.setImageUrl(
                    ImageUrlUtils.getImageUrl(playerBase.getHeadImg())
                    , imageLoader);

            playerNames[index].setText(playerBase.getNickname());
            // Sex 0 selects the female icon. Every other value selects the male icon.
            int resId = playerBase.getSex() == 0 ? R.drawable.ktv_female_icon
                    : R.drawable.ktv_male_icon;
            Drawable sexDrawable = getContext().getResources().getDrawable(resId);
            // Bounds must be set because setCompoundDrawables uses the drawable's existing bounds.
            // The minimum size serves as its natural size.
            sexDrawable.setBounds(0, 0, sexDrawable.getMinimumWidth(),
                    sexDrawable.getMinimumHeight());
            playerNames[index].setCompoundDrawables(null, null, sexDrawable,
                    null);

            // A song row becomes visible only once its singer data has been bound.
            songLayouts[index].setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
