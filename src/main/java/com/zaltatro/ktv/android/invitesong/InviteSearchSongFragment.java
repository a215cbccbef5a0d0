/*
 * Searches accompaniment songs by keyword, pages through the results and, depending on the search
 * type in the arguments, either picks a song for an invitation (type 1) or adds songs for the
 * current user (type 2). Every search goes through requestSearch, which reads pageNum for the page
 * and captures pageSeq. doSearch resets pageNum to 1 and bumps pageSeq, so callbacks from an
 * earlier search are dropped. Load-more raises pageNum, and a failed page lowers it again. In type
 * 1 a pick fills the InviteSongInfo and opens InviteSongFragment. In type 2 a pick invites the
 * song, and after each page the adapter is told which listed songs were already added.
 */
package com.zaltatro.ktv.android.invitesong;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.invite.HaveAddCanSingSong;
import com.zaltatro.dto.sing.invite.SHaveAddCanSingSong;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.widget.KtvClearEditText;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.PinnedHeaderListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRPinnedHeaderListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.invitesong.adapter.InviteSearchSongAdapter;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.HaveAddCanSingSongProtocol;
import com.zaltatro.ktv.android.protocol.invite.InviteSongProtocol;
import com.zaltatro.ktv.android.protocol.kugou.LyricSearchProtocol;
import com.zaltatro.ktv.android.protocol.theme.GenSongId;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccSearchSongEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccSearchSongItem;
import com.zaltatro.ktv.android.protocol.kugou.SongSearchProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteSearchSongFragment extends KtvBaseTitleFragment {

    /**
     * 是否在搜索失败的时候显示空白页,默认是显示
     */
    private boolean showEmptyOnFail = true;
    /**
     * 用来标识搜索的类型,1表示邀请歌曲,2表示加歌
     */
    private int searchType = 1;
    /**
     * Set only in type 1; selectSong does nothing while it is null, so type 2 picks never open the
     * invite screen.
     */
    private InviteSongInfo inviteSongInfo;
    /**
     * Set to the logged-in user's id only in type 2; addSong and checkAddedSongs send it with
     * every request.
     */
    private int inviteId;
    private KtvPTRPinnedHeaderListView listView;
    private InviteSearchSongAdapter adapter;
    /**
     * 1-based page to request next; the response callbacks compare it with the page they captured.
     */
    private int pageNum = 1;
    /**
     * Generation counter raised once per new search, not per page; a response whose captured value
     * differs from it belongs to an older search and is ignored.
     */
    private int pageSeq = 1;
    /**
     * False while a page request is pending and set true when the current search answers, so
     * pull-up cannot queue a second request for the same page.
     */
    private boolean canLoadMore;
    private KtvEmptyView emptyView;
    /**
     * Trimmed term of the latest search, reused for later pages so that editing the box after
     * searching does not change what those pages fetch.
     */
    private String keyword = "";

    private KtvClearEditText searchEditText;
    private EditText editText;
    private ImageView searchButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_invite_search_song_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pans the window rather than resizing it when the soft keyboard opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Bundle bundle = getArguments();
        // getInt gives 0 when the key is absent, and type 0 also finishes the fragment.
        searchType = bundle.getInt("search_song_type");
        Parcelable object = bundle.getParcelable("inviteSongInfo");
        // Type 1 needs an InviteSongInfo parcel to fill in later; without one the fragment
        // finishes.
        if (searchType == 1 && (object == null || !(object instanceof InviteSongInfo))) {
            finish();
        } else if (searchType == 1) {
            inviteSongInfo = (InviteSongInfo) object;
            // The prefilled keyword is only put into the box by initViews; no search runs until
            // the user asks for one.
            keyword = bundle.getString("search_keyword");
        } else if (searchType == 2) {
            inviteId = UserSession.getUserId();
        } else if (searchType == 0) {
            finish();
        }

        initTitleBar();
        getTitleBar().setTitle("搜索伴奏");
        getTitleBar().show();
        initViews(view);
        setListeners();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Puts the caret after any prefilled keyword so typing continues it.
        if (editText != null && isAlive()) {
            editText.setFocusable(true);
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Opens the keyboard 100 ms after resuming rather than at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NetworkUtils.showSoftInput(getActivity(), editText);
            }
        }, 100);
        // Redraws rows already shown when returning to the fragment.
        if (adapter != null && adapter.getCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    protected void onSkinChanged(int type) {
        super.onSkinChanged(type);
        // Skin types 2 and 0 redraw the list; the adapter exists because initViews ran in
        // onViewCreated.
        if (type == 2 || type == 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
        NetworkUtils.hideSoftInput(getActivity(), editText);
    }

    @Override
    public void onScreenStateChanged(int state) {
        super.onScreenStateChanged(state);
        NetworkUtils.hideSoftInput(getActivity(),editText);

    }

    @Override
    public void onFragmentRestart() {
        super.onFragmentRestart();
    }

    private void initViews(View view) {
        listView = (KtvPTRPinnedHeaderListView) view.findViewById(R.id.list_view);
        // Pull-down refresh is off; new pages come only from the load-more path at the bottom.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(true);
        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        emptyView.hideAllView();
        adapter = new InviteSearchSongAdapter(activity);
        adapter.setSearchType(searchType);
        listView.setAdapter(adapter);
        ListViewUtil.initListView(listView.getRefreshableView());
        searchButton = (ImageView) view.findViewById(R.id.ktv_btn_search);

        searchEditText = (KtvClearEditText) view.findViewById(R.id.ktv_search_song_edit_text);
        editText = searchEditText.getEditText();
        if (!TextUtils.isEmpty(keyword)) {
            editText.setText(keyword);
        }
        // Shows the blank placeholder until the first search replaces it.
        showDefaultEmpty();
    }

    private void setListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PinnedHeaderListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
                // Ignored while a request is pending; otherwise fetches the next page of the
                // stored keyword.
                if (canLoadMore) {
                    pageNum++;
                    requestSearch(keyword);
                }
            }
        });

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Enter is consumed; other keys return false and reach the edit text. Enter
                // sends a key down and a key up; only the key down searches, so one press sends
                // one search.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return keyCode == KeyEvent.KEYCODE_ENTER && searchOnEnter();
            }
        });
        // Row and section clicks dispatch the same way. In type 1, click type 1 selects with the
        // item's own id, and click type 2 first checks lyrics and fetches a song id. In type 2 any
        // click adds the song.
        adapter.setOnItemClickListener(new InviteSearchSongAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int clickType, int section, int position, AccSearchSongItem entity) {

                if (searchType == 1) {
                    if (clickType == 1) {
                        selectSong(entity.getId(), entity.getFileName(), entity.getSingerName());
                    } else if (clickType == 2) {
                        checkKrcLyrics(section, position, entity);
                    }
                } else if (searchType == 2) {
                    addSong(entity);
                }
            }

            @Override
            public void onSectionItemClick(int clickType, int section, int position, AccSearchSongItem entity) {
                if (searchType == 1) {
                    if (clickType == 1) {
                        selectSong(entity.getId(), entity.getFileName(), entity.getSingerName());
                    } else if (clickType == 2) {
                        checkKrcLyrics(section, position, entity);
                    }
                } else if (searchType == 2) {
                    addSong(entity);
                }
            }

            @Override
            public void onLoadMore() {
                // Shows the loading footer, then fetches the next page just as pull-up does.
                adapter.setLoading(true);
                pageNum++;
                requestSearch(keyword);
            }
        });

        emptyView.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Retries only when connected; pageNum is still 1 after a first-page failure, so
                // startSearch clears the list and shows loading again.
                if (NetworkUtils.isNetworkConnected(activity)) {
                    startSearch();
                }
            }
        });

    }

    /**
     * Invites the item's id for inviteId. Only a true result marks it in the adapter as added,
     * with status 1. A failure shows the returned message.
     */
    private void addSong(final AccSearchSongItem entity) {
        KtvStatistics.onEvent(activity, "ktv_click_invitesing_addsong_add");
        InviteSongProtocol pro = new InviteSongProtocol(activity);
        pro.inviteSong(inviteId, entity.getId(), new InviteSongProtocol.InviteSongCallback() {

            @Override
            public void onSuccess(Boolean object) {
                if (object != null && object) {
                    adapter.addHaveAddSong(new HaveAddCanSingSong(entity.getId(), 1));
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                ToastUtils.showToast(activity, msg);
            }
        });
    }

    /**
     * 判断这首歌的歌词存不存在
     */
    private void checkKrcLyrics(final int section, final int position, final AccSearchSongItem entity) {
        LyricSearchProtocol krcProtocol = new LyricSearchProtocol(activity);
        // The lyric query is "singer - file name", e.g. singer "A" and file "B" give "A - B".
        String keyword = String.format("%s - %s", entity.getSingerName(), entity.getFileName());
        // The item's play time is multiplied by 1000 for the lyric search, e.g. 215 becomes
        // 215000.
        long timeLength = entity.getPlayTime() * 1000;
        krcProtocol.searchLyric(keyword, timeLength, 1, entity.getHashKey(),
                new LyricSearchProtocol.LyricSearchCallback() {
                    // The song id is requested either way; lyric presence only changes the flag
                    // sent with it.
                    @Override
                    public void onSuccess(byte[] object) {
                        //有歌词
                        requestSongId(section, position, entity, true);
                    }

                    // Any lyric lookup failure, network errors included, is treated as no lyrics.
                    @Override
                    public void onFail(int httpCode, String msg, ErrorType type) {
                        //没歌词
                        requestSongId(section, position, entity, false);
                    }
                });
    }

    /**
     * 获取歌曲Id
     */
    private void requestSongId(final int section, final int position, final AccSearchSongItem entity, boolean hasLyrics) {
        // The song is selected with the id returned here, not with the search item's id.
        GenSongId protocol = new GenSongId(activity);
        protocol.fetch(entity.getFileName(), entity.getSingerName(), entity.getHashKey(), entity.getPlayTime(), hasLyrics,
                entity.getScid(), entity.getFileSize(), entity.getAlbumURL(),
                new GenSongId.GenSongIdCallback() {
                    @Override
                    public void onSuccess(Song song, int p2pSongId) {
                        selectSong(p2pSongId, entity.getFileName(), entity.getSingerName());
                    }

                    @Override
                    public void onFailure(String errorMessage, ErrorType type) {
                        // On failure nothing is selected; the user sees a load-failed toast and
                        // can tap again.
                        LogUtil.log("invite song p2p get songId error");
                        ToastUtils.showToastById(activity, R.string.ktv_loading_data_fail);
                    }
                });
    }

    /**
     * Fills the invite info and passes it under the same key onViewCreated read it from.
     */
    private void selectSong(int songId, String songName, String singerName) {
        if (inviteSongInfo != null) {
            KtvStatistics.onEvent(activity, "ktv_click_invitesing_selectsong", "2");
            inviteSongInfo.setSongId(songId);
            inviteSongInfo.setSongName(songName);
            inviteSongInfo.setSingerName(singerName);
            Bundle bundle = new Bundle();
            bundle.putParcelable("inviteSongInfo", inviteSongInfo);
            startFragmentFromRecent(InviteSongFragment.class, bundle);
        }
    }


    /**
     * Starts a new search: page 1, a new generation so pending responses are dropped, and
     * load-more hidden until a response shows more rows exist.
     */
    private void doSearch() {
        pageNum = 1;
        pageSeq++;
        canLoadMore = false;
        listView.setLoadMoreFinish(true);
        // Trimming makes whitespace-only input empty, so startSearch asks for a keyword instead of
        // searching.
        keyword = editText.getText().toString().trim();
        KtvStatistics.onEvent(activity, "ktv_click_invitesing_search", "1");
        startSearch();
    }

    /**
     * Returns true so the Enter key down is consumed after searching.
     */
    private boolean searchOnEnter() {
        doSearch();
        return true;
    }

    @Override
    public void finish() {
        // Hides the keyboard before leaving so it does not stay open over the next screen.
        NetworkUtils.hideSoftInputForActivity(activity);
        super.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 控件默认的空状态
     */
    private void showDefaultEmpty() {
        emptyView.setEmptyDrawable(R.drawable.ktv_blank_bg);
        emptyView.setEmptyMessage(" ");
        emptyView.showEmpty();
    }

    /**
     * 显示搜索结果为空的提示
     */
    private void showNoResult() {
        emptyView.setEmptyDrawable(R.drawable.ktv_no_data_search);
        emptyView.setEmptyMessage(getString(R.string.ktv_search_no_result_tips1));
        emptyView.showEmpty();
    }


    /**
     * 显示搜索失败的提示
     */
    private void showLoadError() {
        // Picks the message by connectivity: offline shows no-network, otherwise a generic load
        // failure.
        if (NetworkUtils.isNetworkConnected(activity)) {
            emptyView.setErrorMessage(getResources().getString(R.string.ktv_loading_data_fail));
        } else {
            emptyView.setErrorMessage(getResources().getString(R.string.ktv_no_network));
        }
        emptyView.showError();
    }


    /**
     * Searches the stored keyword. On page 1 it clears old rows and shows the loading view, and it
     * hides the keyboard before sending.
     */
    public void startSearch() {
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showToast(activity, "请输入搜索关键字");
        } else {
            if (pageNum == 1) {
                adapter.clearData();
                emptyView.showLoading();
            }
            NetworkUtils.hideSoftInput(getActivity(), editText);
            requestSearch(keyword);
        }
    }

    /**
     * 搜索
     */
    private void requestSearch(final String keyword) {
        // Cleared before sending, and set again only by a callback of the current search.
        canLoadMore = false;
        // Captured so callbacks can tell a stale search by its generation, and append from replace
        // by its page.
        final int seq = pageSeq;
        final int page = pageNum;
        SongSearchProtocol protocol = new SongSearchProtocol(activity);
        protocol.search(keyword, pageNum, 1, new SongSearchProtocol.SearchCallback() {
            @Override
            public void onSuccess(AccSearchSongEntity object) {
                // E.g. a search for "a" sent with seq 2, then a search for "b" raises pageSeq to
                // 3; when "a" answers, 2 differs from 3 and the result is discarded.
                if (seq != pageSeq) {
                    return;
                }
                canLoadMore = true;
                adapter.setLoading(false);
                if (object != null && !ListUtils.isEmpty(object.getLists())) {
                    emptyView.hideAllView();
                    List<Song> songList = convertToSongs(object.getLists());
                    if (!ListUtils.isEmpty(songList)) {
                        // Appending versus replacing depends on the requested page, so a later page
                        // is added after the rows already shown while page 1 replaces them.
                        if (page > 1) {
                            adapter.addSongs(songList);
                        } else {
                            adapter.setSongs(songList);
                        }
                        // Load-more ends once the rows held reach the server total, e.g. total 45
                        // with 40 held keeps it on, and 45 held ends it.
                        int total = object.getTotal();
                        int haveLoadCount = adapter.getSongCount();
                        listView.setLoadMoreFinish(haveLoadCount < total ? false : true);
                        // In add mode, asks which of this page's ids were already added so the
                        // adapter can mark them.
                        if (searchType == 2) {
                            List<Integer> retList = extractSongIds(songList);
                            checkAddedSongs(retList);
                        }
                    }
                } else {
                    // An empty page ends load-more; the no-result view appears only for a first
                    // page with nothing already listed.
                    listView.setLoadMoreFinish(true);
                    if (pageNum == 1 && showEmptyOnFail) {
                        if (adapter.getDataCount() < 1) {
                            showNoResult();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage, ErrorType type) {
                if (seq != pageSeq) {
                    return;
                }
                canLoadMore = true;
                // Rolls back a failed later page, e.g. page 3 fails and pageNum returns to 2, so
                // the next load-more asks for page 3 again.
                if (page > 1) {
                    pageNum = page - 1;
                }
                adapter.setLoading(false);
                listView.setFooterViewVisible(View.GONE);
                // With rows already shown they stay, and load-more is hidden; the no-network toast
                // shows only when offline.
                if (adapter.getSongCount() > 0) {
                    adapter.setShowLoadMore(false);
                    if (!NetworkUtils.isNetworkConnected(activity)) {
                        ToastUtils.showToastById(activity, R.string.ktv_no_network);
                    }
                } else {
                    // With nothing listed, the error view replaces the list, and tapping it
                    // retries through startSearch.
                    if (showEmptyOnFail) {
                        if (adapter.getDataCount() < 1) {
                            showLoadError();
                        }
                    }
                }
                // Server-side errors also show the server's message, on top of the empty or error
                // handling above.
                if (type == ErrorType.SERVER) {
                    ToastUtils.showToast(activity, errorMessage);
                }
                LogUtil.log("search error :" + errorMessage);
            }
        });
    }

    //歌曲对象有区别
    private List<Song> convertToSongs(List<AccSearchSongItem> songList) {
        // Keeps the input order and skips null items, so the result can be shorter than the input
        // or empty.
        List<Song> retLst = new ArrayList<Song>();
        if (!ListUtils.isEmpty(songList)) {
            for (int i = 0; i < songList.size(); i++) {
                AccSearchSongItem accSong = songList.get(i);
                if (accSong != null) {
                    Song song = new Song();
                    song.setSongName(accSong.getSongName());
                    song.setSongId(accSong.getId());
                    song.setSingerId(accSong.getSingerId());
                    song.setSingerName(accSong.getSingerName());
                    song.setPlayTime(accSong.getPlayTime());
                    song.setHashKey(accSong.getHashKey());
                    song.setKrcId(accSong.getKrcId());
                    song.setFileSize(accSong.getFileSize());
                    // The item's acc hash is stored as the song's acc key.
                    song.setAccKey(accSong.getAccHash());
                    retLst.add(song);
                }
            }
        }
        return retLst;
    }

    /**
     * Collects the ids of non-null songs in list order; these are the search items' ids set by
     * convertToSongs.
     */
    private List<Integer> extractSongIds(List<Song> songList) {
        List<Integer> retLst = new ArrayList<Integer>();
        if (!ListUtils.isEmpty(songList)) {
            for (int i = 0; i < songList.size(); i++) {
                Song song = songList.get(i);
                if (song != null) {
                    retLst.add(song.getSongId());
                }
            }
        }
        return retLst;
    }

    private void checkAddedSongs(List<Integer> songIds) {
        // An empty id list sends no query. On success the added marks are merged into the adapter,
        // and a failure is only logged, leaving rows unmarked.
        if (!ListUtils.isEmpty(songIds)) {
            new HaveAddCanSingSongProtocol(activity).queryHaveAddCanSingSong(inviteId, songIds, new HaveAddCanSingSongProtocol.HaveAddCanSingSongCallback() {
                @Override
                public void onSuccess(SHaveAddCanSingSong object) {
                    if (object != null && ListUtils.isNotEmpty(object.getList())) {
                        adapter.addHaveAddSongs(object.getList());
                    }
                }

                @Override
                public void onFail(int errorCode, String msg, ErrorType type) {
                    LogUtil.logWithTag("InviteSearchSongFragment", "getHaveAddSong " + msg);
                }
            });
        }
    }
}
