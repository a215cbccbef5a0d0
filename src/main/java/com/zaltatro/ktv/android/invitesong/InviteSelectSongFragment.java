/*
 * Lets the user pick the song for a sing invitation. The fragment reads the invitation from its
 * arguments and fills a pinned-header list with a fixed "随便唱" header row, the invitee's singable
 * songs and a page of hot songs. When a song is picked, it writes that song into the invitation
 * and opens InviteSongFragment with it. onViewCreated must succeed first, because it builds the
 * views, adapter and listeners that the loads started in onFragmentFirstStart write into. The
 * singable-song query falls back to a second query when its list comes back null, and one
 * EmptyLayout shows the loading, empty or error state for these requests.
 */
package com.zaltatro.ktv.android.invitesong;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.invite.CanSingSong;
import com.zaltatro.dto.sing.invite.SCanSingSong;
import com.zaltatro.dto.sing.song.songs.HundredSongPage;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRPinnedHeaderListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.invitesong.adapter.InviteSongAdapter;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.CanSingSongListProtocol;
import com.zaltatro.ktv.android.protocol.invite.CanSingSongProtocol;
import com.zaltatro.ktv.android.protocol.song2.HundredSongProtocol;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择邀请的歌曲
 */
public class InviteSelectSongFragment extends KtvBaseTitleFragment {
    /**
     * Shared invitation object; the selection methods overwrite its song fields in place before
     * passing it on.
     */
    private InviteSongInfo inviteSongInfo;
    /**
     * Taken from the invitation's player id and sent as the user in both singable-song queries.
     */
    private int inviteUserId;
    private InviteSongAdapter adapter;
    private KtvPTRPinnedHeaderListView songListView;
    private EmptyLayout emptyLayout;
    private View searchLayout;
    /**
     * Stays 1 here, so only the first page of up to 100 songs is ever requested.
     */
    private int pageNum = 1;
    private Bundle args;
    /**
     * Full fallback list, kept so the load-more action can show all of it after only five were
     * shown.
     */
    private List<CanSingSong> songs;
    /**
     * Set to false when a singable-song request starts and back to true in either callback.
     */
    private boolean loading = true;
    /**
     * Taken from the invitation's sex value and turned into the adapter's owner label.
     */
    private int songType = 0;
    /**
     * Number of hot songs requested once on first start.
     */
    private int pageSize = 15;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_invite_select_song_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments, or an argument that is not an InviteSongInfo, finish the fragment and
        // return before any view is built, so the rest of setup only runs with a valid invitation.
        args = getArguments();
        if (args != null) {
            Parcelable parcelable = args.getParcelable("inviteSongInfo");
            if (parcelable != null && parcelable instanceof InviteSongInfo) {
                inviteSongInfo = (InviteSongInfo) parcelable;
                inviteUserId = inviteSongInfo.getPlayerId();
                songType = inviteSongInfo.getSex();
            } else {
                finish();
                return;
            }
            initTitleBar();
            getTitleBar().enableBack();
            initViews(view);
            bindListeners();
            // The loading state stays until one of the request callbacks hides it or shows the
            // empty or error view.
            emptyLayout.showLoading();
        } else {
            finish();
            return;
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Both requests run at once and fill different parts of the adapter, so either may arrive
        // first.
        loadInviteSongs();
        loadHundredSongs(pageSize);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    protected void onRefreshStateChanged(int refreshState) {
        // Only states 2 and 0 redraw the list; other values are ignored.
        if (refreshState == 2 || refreshState == 0) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews(View view) {
        songListView = (KtvPTRPinnedHeaderListView) view.findViewById(R.id.list_view);
        // Pull-to-refresh and load-more are both turned off; the only paging is the adapter's own
        // load-more action.
        songListView.setMode(PullToRefreshBase.Mode.DISABLED);
        songListView.setLoadMoreEnable(false);
        emptyLayout = new EmptyLayout(activity, songListView);
        getTitleBar().setTitle(getString(R.string.ktv_invite_select_song));
        // Cleared first; onViewCreated then switches it to loading after the listeners are bound.
        emptyLayout.hideAllView();
        // The header goes in before the adapter is set, the order older ListView versions need for
        // header views.
        addRandomSongHeader();
        adapter = new InviteSongAdapter(activity);
        adapter.setOwnerLabel(KeywordUtils.getSexName(songType));
        songListView.setAdapter(adapter);
        ListViewUtil.configure(songListView.getRefreshableView());
        searchLayout = view.findViewById(R.id.ktv_search_layout);
    }

    /**
     * 添加"随便唱"
     */
    private void addRandomSongHeader() {
        // Pseudo-song with song id 0; choosing it goes through the same selectSong path as a real
        // song, so the invitation gets id 0 and this name.
        final CanSingSong song = new CanSingSong("随便唱", "让对方任选一首歌唱给我", 0, 0L, -1);
        View view = LayoutInflater.from(activity).inflate(R.layout.ktv_invite_select_song_item_normal, null);
        songListView.addHeaderView(view);
        TextView songNameTv = (TextView) view.findViewById(R.id.ktv_song_name);
        TextView singerNameTv = (TextView) view.findViewById(R.id.ktv_singer_name);
        songNameTv.setText(song.getSongName());
        singerNameTv.setText(song.getSingerName());
        // The name is a non-empty literal here, so the singer line is shown.
        if (TextUtils.isEmpty(song.getSongName())) {
            singerNameTv.setVisibility(View.GONE);
        } else {
            singerNameTv.setVisibility(View.VISIBLE);
        }
        Button selectBtn = (Button) view.findViewById(R.id.ktv_select_btn);
        selectBtn.setBackgroundDrawable(SkinResources.getButtonBackground(getActivity()));
        selectBtn.setTextColor(SkinResources.getButtonTextColor(getActivity()));
        // The button and the whole row do the same thing and log the same event.
        selectBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectSong(song);
                KtvStatistics.onEvent(activity,
                        "ktv_invite_fast_chooseperson_anysong");
            }
        });
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectSong(song);
                KtvStatistics.onEvent(activity,
                        "ktv_invite_fast_chooseperson_anysong");
            }
        });
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        searchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openSearchSong();
            }
        });
        adapter.setOnSongActionListener(new InviteSongAdapter.OnSongActionListener() {

            @Override
            public void onLoadMoreClick() {
                // Swaps the first five fallback songs for the whole list, and the total count goes
                // from the list size to 0. Example: with 8 fallback songs, 5 were shown with total
                // 8; after this all 8 show with total 0.
                adapter.clearMySongs();
                adapter.setTotalCount(0);
                adapter.setMySongs(songs);
            }

            @Override
            public void onSongClick(CanSingSong song) {
                selectSong(song);
            }

            @Override
            public void onDownloadClick(int songId, String songName, String singer) {
                selectSongInfo(songId, songName, singer);
            }

        });
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry does nothing while offline, and it reloads only the singable songs, not
                // the hot songs.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    emptyLayout.showLoading();
                    loadInviteSongs();
                }
            }
        });
    }

    /**
     * 打开搜索界面
     */
    private void openSearchSong() {
        // Writes into this fragment's own argument bundle and hands that same bundle, still
        // holding the invitation, to the search screen, so the key stays in these arguments
        // afterwards.
        args.putInt("search_song_type", 1);
        startFragment(SearchSongFragment.class, args);
    }

    /**
     * 选择这首歌
     * 
     * @param canSingSong
     *            可唱歌曲
     */
    private void selectSong(CanSingSong canSingSong) {
        if (inviteSongInfo != null) {
            KtvStatistics.onEvent(activity,"ktv_click_invitesing_selectsong","1");
            // Overwrites the song fields on the shared invitation rather than on a copy, then
            // wraps it in a fresh bundle under the same key the fragment reads.
            inviteSongInfo.setSongId(canSingSong.getSongId());
            inviteSongInfo.setSongName(canSingSong.getSongName());
            inviteSongInfo.setSingerName(canSingSong.getSingerName());
            Bundle bundle = new Bundle();
            bundle.putParcelable("inviteSongInfo", inviteSongInfo);
            startFragmentFromRecent(InviteSongFragment.class, bundle);
        }
    }

    /**
     * 选择这首歌
     * 
     * @param songId
     *            歌曲id
     * @param songName
     *            歌名
     * @param singerName
     *            歌手
     */
    private void selectSongInfo(int songId, String songName, String singerName) {
        // Same as selectSong, but the fields come from the adapter's download action instead of a
        // CanSingSong.
        if (inviteSongInfo != null) {
            KtvStatistics.onEvent(activity,"ktv_click_invitesing_selectsong","1");
            inviteSongInfo.setSongId(songId);
            inviteSongInfo.setSongName(songName);
            inviteSongInfo.setSingerName(singerName);
            Bundle bundle = new Bundle();
            bundle.putParcelable("inviteSongInfo", inviteSongInfo);
            startFragmentFromRecent(InviteSongFragment.class, bundle);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 显示加载错误
     */
    private void showLoadError() {
        // Network state is checked when the error is shown, choosing between a generic
        // load-failure message and a no-network message.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            emptyLayout.setErrorMessage(getResources().getString(R.string.ktv_loading_data_fail));
        } else {
            emptyLayout.setErrorMessage(getResources().getString(R.string.ktv_no_network));
        }
        emptyLayout.showError();
    }

    /**
     * 显示空页面
     */
    private void showEmptyView() {
        // Blank text, so only the drawable marks the empty state.
        emptyLayout.setEmptyMessage("");
        emptyLayout.setEmptyDrawable(R.drawable.ktv_blank_bg);
        emptyLayout.showEmpty();
    }

    /**
     * 加载回退歌曲
     */
    private void loadFallbackSongs() {
        // Runs only when the paged query returned a null list.
        loading = false;
        CanSingSongProtocol protocol = new CanSingSongProtocol(activity);
        protocol.queryCanSingSong(inviteUserId, new CanSingSongProtocol.CanSingSongCallback() {

            @Override
            public void onSuccess(SCanSingSong canSingSong) {
                loading = true;
                // A null list gets an empty list and shows the empty view, like an empty list.
                if (canSingSong.getList() == null) {
                    canSingSong.setList(new ArrayList<CanSingSong>());
                    showEmptyView();
                } else if (ListUtils.isEmpty(canSingSong.getList())) {
                    showEmptyView();
                } else {
                    emptyLayout.hideAllView();
                    songs = canSingSong.getList();
                    // Total count is the full size even when fewer rows are shown, and list type 1
                    // marks these as fallback songs.
                    adapter.setTotalCount(songs.size());
                    adapter.setSongListType(1);
                    // 超过5首时先只显示前5首
                    if (songs.size() > 5) {
                        // subList is a view over songs, which stays whole in the field for the
                        // load-more action.
                        List<CanSingSong> newSongs = songs.subList(0, 5);
                        adapter.setMySongs(newSongs);
                    } else {
                        adapter.setMySongs(songs);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
                loading = true;
                showLoadError();
                LogUtil.d("InviteSelectSongFragment", errorMessage);
            }
        });
    }

    /**
     * 加载邀请歌曲
     */
    private void loadInviteSongs() {
        loading = false;
        CanSingSongListProtocol protocol = new CanSingSongListProtocol(activity);
        // Asks for page pageNum with up to 100 songs per page.
        protocol.queryCanSingSongList(inviteUserId, pageNum, 100, new CanSingSongListProtocol.CanSingSongListCallback() {

            @Override
            public void onSuccess(SCanSingSong canSingSong) {
                loading = true;
                songListView.setLoading(false);
                // Only a null list triggers the fallback query; an empty non-null list shows the
                // empty view without it.
                if (canSingSong.getList() == null) {
                    canSingSong.setList(new ArrayList<CanSingSong>());

                    loadFallbackSongs();
                } else if (ListUtils.isEmpty(canSingSong.getList())) {
                    showEmptyView();
                } else {
                    emptyLayout.hideAllView();
                    // List type 2 marks songs from the paged query, which are all shown at once
                    // with no five-song cap.
                    adapter.setSongListType(2);
                    adapter.setMySongs(canSingSong.getList());
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
                loading = true;
                // Failure shows the error view, whose retry runs this method again.
                showLoadError();
                LogUtil.d("InviteSelectSongFragment", errorMessage);
            }
        });
    }
    
    private void loadHundredSongs(final int pageSize) {
        HundredSongProtocol protocol = new HundredSongProtocol(activity);
        protocol.requestHundredSongs(pageSize, new HundredSongProtocol.Callback() {
            
            @Override
            public void onSuccess(HundredSongPage newHundredSongList) {
                // A null page or an empty song list is dropped silently, with no message and no
                // change to the list.
                if (newHundredSongList != null) {
                    if (ListUtils.isNotEmpty(newHundredSongList.getHundredSong())) {
                        adapter.appendHotSongs(newHundredSongList.getHundredSong());
                    }
                }
            }
            
            @Override
            public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
               // The failure toast is skipped only for a page size of 1, so the first-start call
               // with 15 always shows it.
               if (pageSize != 1) {
                   ToastUtils.show(activity, errorMessage);
               }
            }
        });
    }

}
