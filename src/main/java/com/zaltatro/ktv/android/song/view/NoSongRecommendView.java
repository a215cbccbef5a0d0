/*
 * Shows a fallback list of recommended songs under a header message when a search finds nothing,
 * and lets the user pick one for the invite-to-sing flow. The constructor builds the list, its
 * non-clickable message header and a HundredSongAdapter, then wires the adapter's action callback.
 * Each show() fetches a page of recommendations and fills the adapter when the answer is
 * non-empty. Adapter action 1 goes straight to startInviteSing; action 2 first searches lyrics,
 * then asks GenSongId for a song id, and only then starts the invite, which needs an
 * InviteSongInfo from setInviteSongInfo.
 */
package com.zaltatro.ktv.android.song.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.song.songs.HundredSongPage;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.invitesong.InviteSongFragment;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.LyricSearchProtocol;
import com.zaltatro.ktv.android.protocol.theme.GenSongId;
import com.zaltatro.ktv.android.protocol.song.HundredSongPageRequest;
import com.zaltatro.ktv.android.song.adapter.HundredSongAdapter;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 搜索无歌曲的时候的推荐歌曲列表
 */
public class NoSongRecommendView {
    private ListViewCompat recommendList;
    private HundredSongAdapter recommendAdapter;
    private KtvEmptyView emptyView;
    private KtvBaseFragment fragment;
    private Activity activity;
    /**
     * Number of recommendations requested by show(); it is passed on to loadRecommendSongs, where
     * it also decides whether a failure is toasted.
     */
    private int pageSize = 100;
    /**
     * Invite target shared by both invite paths; it stays null until setInviteSongInfo is called,
     * and while it is null picking a song does nothing.
     */
    private InviteSongInfo inviteSongInfo;

    public NoSongRecommendView(KtvBaseFragment absFrameworkFragment, View view,
            ImageLoader imageLoader) {
        // The fragment must be stored before initViews because the adapter created there is built
        // from it; setItemClickListener must come after, since the adapter only exists once
        // initViews has run.
        this.fragment = absFrameworkFragment;
        activity = absFrameworkFragment.getActivity();
        initViews(activity, view, imageLoader);
        setItemClickListener();
    }

    public void setSearchType(int searchType) {
        recommendAdapter.setSearchSongType(searchType);
    }

    public void updateDownloadInfo(KtvDownloadInfo info) {
        recommendAdapter.refreshDownloadItem(recommendList, info);
    }

    private void setItemClickListener() {
        recommendAdapter
                .setOnSongActionListener(new HundredSongAdapter.OnSongActionListener() {

                    @Override
                    public void onSongAction(int action, int position, SongInfo song) {
                        // Null songs are ignored; action 1 invites with the song's existing id,
                        // action 2 derives an id through the lyric and GenSongId requests first,
                        // and other action values do nothing.
                        if (song == null) {
                            return;
                        }
                        if (action == 1) {
                            startInviteSing(song.getSongId(), song.getSongName(), song.getSingerName());
                        } else if (action == 2) {
                            fetchLyrics(position, song);
                        }
                    }
                });
    }

    public void setInviteSongInfo(InviteSongInfo mInviteSongInfo) {
        inviteSongInfo = mInviteSongInfo;
    }

    private void initViews(Activity activity, View view, ImageLoader imageLoader) {
        this.activity = activity;
        recommendList = (ListViewCompat) view.findViewById(R.id.ktv_search_none_song_recommend_list);
        // The empty view is added as a list header rather than used as a real empty view, so the
        // no-result message stays visible above the recommendations; it is made non-clickable and
        // non-focusable so touching it does not behave like a row.
        emptyView = new KtvEmptyView(activity);
        emptyView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        emptyView.setClickable(false);
        emptyView.setFocusable(false);
        emptyView.setFocusableInTouchMode(false);
        emptyView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.transparent));
        // The header is added before setAdapter, so it is already in place when the adapter is
        // attached.
        recommendList.addHeaderView(emptyView);
        recommendAdapter = new HundredSongAdapter(fragment, imageLoader);
        int color = SkinManager.getInstance().getColor(SkinColor.DEFAULT_TEXT);
        StringBuilder emptyTextBuilder = new StringBuilder();
        // The skin text colour becomes the font tag colour in hex, alpha byte included; for
        // example 0xFF333333 is written as ff333333. The second tip line is wrapped in small so it
        // renders smaller than the first.
        emptyTextBuilder.append("<font color=\"#").append(Integer.toHexString(color)).append("\">");
        emptyTextBuilder.append(activity.getString(R.string.ktv_search_no_result_tips1));
        emptyTextBuilder.append("<br><small>").append(activity.getString(R.string.ktv_srarch_no_result_tips2));
        emptyTextBuilder.append("</small></font>");
        emptyView.setEmptyMessage(Html.fromHtml(emptyTextBuilder.toString()));
        // showEmpty is called once here, so the message header is visible from construction on.
        emptyView.showEmpty();
        recommendList.setAdapter(recommendAdapter);
    }

    public void hide() {
        recommendList.setVisibility(View.GONE);
    }

    public void show() {
        // Each call issues a new request with pageSize, so repeated show() calls reload the list.
        loadRecommendSongs(pageSize);
        recommendList.setVisibility(View.VISIBLE);
    }

    private void loadRecommendSongs(int pageSize) {
        HundredSongPageRequest songNewHundredProtocol = new HundredSongPageRequest(activity);
        songNewHundredProtocol.requestHundredSongPage(pageSize,
                new HundredSongPageRequest.HundredSongPageCallback() {

                    @Override
                    public void onFail(int errCode, String errorMsg, ErrorType errorType) {
                        // This reads the method parameter, not the field; with the 100 that show()
                        // passes, every failure from show() toasts errorMsg.
                        if (pageSize != 1) {
                            ToastUtils.showToast(activity, errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(HundredSongPage object) {
                        // A null page or an empty song list leaves the current adapter items in
                        // place instead of clearing them.
                        if (object != null && ListUtils.isNotEmpty(object.getHundredSong())) {
                            recommendAdapter.setItems(object.getHundredSong());
                        }
                    }
                });

    }

    private void startInviteSing(int songId, String songName, String singerName) {
        // Nothing happens, not even the statistics event, until an InviteSongInfo has been set.
        if (inviteSongInfo != null) {
            KtvStatistics.onEvent(activity, "ktv_click_invitesing_selectsong", "2");

            // The shared InviteSongInfo is overwritten in place, so a later pick replaces an
            // earlier one, and is then parcelled under inviteSongInfo for InviteSongFragment.
            inviteSongInfo.setSongId(songId);
            inviteSongInfo.setSongName(songName);
            inviteSongInfo.setSingerName(singerName);
            Bundle bundle = new Bundle();
            bundle.putParcelable("inviteSongInfo", inviteSongInfo);
            fragment.startFragmentFromRecent(InviteSongFragment.class, bundle);
        }
    }

    private void fetchLyrics(final int position, final SongInfo entity) {

        LyricSearchProtocol krcProtocol = new LyricSearchProtocol(activity);
        // The lyric query is the singer, a spaced dash, then the file name; singer A with file B
        // gives A - B.
        String keyword = String.format("%s - %s", entity.getSingerName(), entity.getFileName());
        // playTime is in seconds, so 240 becomes 240000 ms.
        long timeLength = entity.getPlayTime() * 1000; // s转ms
        // The lyric result only sets the hasLyric flag; both success and failure continue to
        // requestP2pSongId, so a lyric failure does not stop the invite.
        krcProtocol.searchLyric(keyword, timeLength, 1, entity.getHashKey(),
                new LyricSearchProtocol.LyricSearchCallback() {
                    @Override
                    public void onSuccess(byte[] result) {
                        requestP2pSongId(position, entity, true);
                    }

                    @Override
                    public void onFail(int errCode, String error, ErrorType errorType) {
                        requestP2pSongId(position, entity, false);
                    }
                });
    }

    /**
     * 请求songId
     * 
     * @param position
     * @param entity
     */
    private void requestP2pSongId(final int position, final SongInfo entity, boolean hasLyric) {
        GenSongId protocol = new GenSongId(activity);
        // On success the songId returned by GenSongId, not an id from entity, is used with the
        // entity's name and singer to start the invite.
        protocol.fetch(entity.getFileName(), entity.getSingerName(), entity.getHashKey(),
                entity.getPlayTime(), hasLyric, entity.getScid(), entity.getFileSize(),
                entity.getAlbumURL(), new GenSongId.GenSongIdCallback() {

                    @Override
                    public void onSuccess(Song song, int songId) {
                        startInviteSing(songId, entity.getSongName(), entity.getSingerName());
                    }

                    @Override
                    public void onFailure(String errorMsg, ErrorType errorType) {
                        // A failure is logged and toasted, and no invite is started.
                        LogUtil.error("invite song p2p get songId error");
                        ToastUtils.showToast(activity, errorMsg);
                    }
                });
    }
}
