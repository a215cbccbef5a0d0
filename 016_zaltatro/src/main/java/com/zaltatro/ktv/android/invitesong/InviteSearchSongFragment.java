/*
 * Runs a paged song search screen in one of two modes, chosen by the "search_song_type" argument:
 * picking a song for an invitation, or adding songs to the current user's list. A search starts
 * from the search button, the Enter key or the first start of the fragment. Each one resets paging
 * and bumps a sequence counter, then loadSearchResults asks SearchSongProtocol for a page and
 * fills the adapter. Later pages come from pull-up or from the adapter's load-more callback, and
 * replies tagged with an older sequence are dropped, so only the latest search changes the list.
 * In invite mode a chosen song ends in selectSongForInvite opening InviteSongFragment; in add mode
 * it goes to InviteSongProtocol, and each page is checked with HaveAddCanSingSongProtocol to mark
 * songs already added.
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

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.invite.HaveAddCanSingSong;
import com.zaltatro.dto.sing.invite.SHaveAddCanSingSong;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.widget.KtvClearEditText;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.PinnedHeaderListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRPinnedHeaderListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.invitesong.adapter.SearchSongAdapter;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.HaveAddCanSingSongProtocol;
import com.zaltatro.ktv.android.protocol.invite.InviteSongProtocol;
import com.zaltatro.ktv.android.protocol.kugou.LyricSearchProtocol;
import com.zaltatro.ktv.android.protocol.kugou.SearchSongProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccSearchSongEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccSearchSongItem;
import com.zaltatro.ktv.android.protocol.song.SongIdGenerator;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.NetworkUtil;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the search box, the result list and the empty or error view; the fields below carry the
 * paging state shared by the listeners and the asynchronous callbacks.
 */
public class InviteSearchSongFragment extends KtvBaseTitleFragment {
    private SearchSongAdapter songAdapter;
    private KtvEmptyView emptyView;
    private KtvPTRPinnedHeaderListView searchListView;
    private EditText editText;
    private ImageView searchButton;

    private KtvClearEditText searchEditView;
    /**
     * Gates pull-up paging only: it is cleared when a request starts and set again when that
     * request's callback for the current search arrives, so a pull-up while a page is pending
     * sends nothing.
     */
    private boolean canLoadMore;
    // list第一页是否show empty view
    private boolean showEmptyOnError = true;

    /**
     * Set only in mode 1 from the arguments; selectSongForInvite writes the chosen song into it
     * and passes it on, and while it is null a selection does nothing.
     */
    private InviteSongInfo inviteSongInfo;

    private int searchSongType = 1; // 1.邀唱搜索 2.添加可唱歌曲
    /**
     * The current user's id, set only in mode 2 and sent with both the add request and the
     * already-added query.
     */
    private int sourceId;
    /**
     * The page to request: startSearch resets it to 1, each extra page increments it before
     * loading, and a failed later page rolls it back.
     */
    private int pageNo = 1;
    /**
     * Search sequence number: startSearch increments it and every request captures it, so replies
     * from an earlier search no longer match and are ignored. Example: search A is sent with 2,
     * search B moves it to 3, and A's late reply carrying 2 is dropped.
     */
    private int searchPage = 1;
    /**
     * Trimmed text of the last started search, or the prefilled keyword from the arguments in mode
     * 1; later pages reuse it even if the box has been edited since.
     */
    private String keyword = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_invite_search_song_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The soft keyboard pans the window instead of resizing the layout.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Bundle bundle = getArguments();
        // Bundle.getInt yields 0 when the key is absent, which the branches below handle like an
        // explicit 0.
        searchSongType = bundle.getInt("search_song_type");
        Parcelable parcelable = bundle.getParcelable("inviteSongInfo");
        // Mode 1 needs an InviteSongInfo parcelable; without one, or for mode 0,
        // handleInvalidArguments is called, yet the setup below still runs. Other unknown values
        // fall through with the field defaults.
        if (searchSongType == 1 && (parcelable == null || !(parcelable instanceof InviteSongInfo))) {
            handleInvalidArguments();
        } else if (searchSongType == 1) {
            inviteSongInfo = (InviteSongInfo) parcelable;
            keyword = bundle.getString("search_keyword");
        } else if (searchSongType == 2) {
            sourceId = UserSession.getUserId();
        } else if (searchSongType == 0) {
            handleInvalidArguments();
        }

        // Order matters: initViews reads keyword and searchSongType set above, and bindListeners
        // attaches to the views that initViews looks up.
        initData();
        getTitleBar().setTitle("搜索伴奏");
        getTitleBar().initBackButton();
        initViews(view);
        bindListeners();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Skips the first search when the views were never created or the fragment is no longer
        // alive.
        if (editText == null || !isAlive()) {
            return;
        }
        // Puts the cursor after any prefilled keyword before searching; with an empty box doSearch
        // only shows a toast.
        editText.setSelection(editText.getText().length());
        startSearch();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The keyboard request is posted through the handler with a 100 ms delay instead of
        // running inside the resume call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NetworkUtils.showKeyboard(getActivity(), editText);
            }
        }, 100);
        // Redraws existing rows on return so that any row state the adapter reads is shown again;
        // an empty list is left alone.
        if (songAdapter != null && songAdapter.getCount() > 0) {
            songAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    protected void onUserStateChanged(int eventId) {
        super.onUserStateChanged(eventId);
        if (eventId == 2 || eventId == 0) {
            songAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPageHide() {
        super.onPageHide();
        NetworkUtils.hideKeyboard(getActivity(), editText);
    }

    @Override
    public void onScreenStateChanged(int newState) {
        super.onScreenStateChanged(newState);
        NetworkUtils.hideKeyboard(getActivity(), editText);
    }

    @Override
    public void onPageRefresh() {
        super.onPageRefresh();
    }

    private void initViews(View view) {
        searchListView = (KtvPTRPinnedHeaderListView) view.findViewById(R.id.list_view);
        // Pull-down is switched off; pages are added only through load-more at the bottom.
        searchListView.setMode(PullToRefreshBase.Mode.DISABLED);
        searchListView.setLoadMoreEnable(true);

        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        // The empty view starts fully hidden, and initViews ends by showing the blank placeholder
        // until a search reports back.
        emptyView.hideAllView();

        songAdapter = new SearchSongAdapter(activity);
        songAdapter.setSearchType(searchSongType);
        searchListView.setAdapter(songAdapter);
        ListViewUtil.initListView(searchListView.getRefreshableView());
        searchButton = (ImageView) view.findViewById(R.id.ktv_btn_search);
        searchEditView = (KtvClearEditText) view.findViewById(R.id.ktv_search_song_edit_text);
        editText = searchEditView.getEditText();
        // Prefills the box with the keyword passed in mode 1 so the first search uses it.
        if (!TextUtils.isEmpty(keyword)) {
            editText.setText(keyword);
        }
        showBlankEmpty();
    }

    private void bindListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch();
            }
        });

        searchListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PinnedHeaderListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
                // Only pages when the previous request has answered; pageNo moves before the load
                // and onError moves it back if that page fails.
                if (canLoadMore) {
                    pageNo++;
                    loadSearchResults(keyword);
                }
            }
        });

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter starts a new search on its key up only and consumes both; other keys are
                // passed on.
                if (keyCode != KeyEvent.KEYCODE_ENTER) {
                    return false;
                }
                return event.getAction() == KeyEvent.ACTION_UP ? onSearchKeyEnter() : true;
            }
        });

        songAdapter.setOnSongSelectListener(new SearchSongAdapter.SongSelectListener() {
            @Override
            public void onSongClicked(int viewType, int group, int child, AccSearchSongItem object) {
                if (searchSongType == 1) {
                    if (viewType == 1) {
                        selectSongForInvite(object.getId(), object.getFileName(), object.getSingerName());
                    } else if (viewType == 2) {
                        fetchKrcLyrics(group, child, object);
                    }
                } else if (searchSongType == 2) {
                    requestAddSong(object);
                }
            }

            @Override
            public void onSongSelected(int viewType, int group, int child, AccSearchSongItem object) {
                if (searchSongType == 1) {
                    if (viewType == 1) {
                        selectSongForInvite(object.getId(), object.getFileName(), object.getSingerName());
                    } else if (viewType == 2) {
                        fetchKrcLyrics(group, child, object);
                    }
                } else if (searchSongType == 2) {
                    requestAddSong(object);
                }
            }

            @Override
            public void onLoadMore() {
                // Unlike pull-up, this path does not check canLoadMore; it marks the footer as
                // loading and advances the page directly.
                songAdapter.setLoadingFocus(true);
                pageNo++;
                loadSearchResults(keyword);
            }
        });

        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns doSearch with the current keyword and pageNo, and does nothing
                // while the network is unavailable.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    doSearch();
                }
            }
        });
    }

    /**
     * Adds the song for sourceId; only a true result marks the row added, null or false is ignored
     * silently, and a failure toasts the returned message.
     */
    private void requestAddSong(final AccSearchSongItem object) {
        KtvStatistics.onEvent(activity, "ktv_click_invitesing_addsong_add");
        InviteSongProtocol protocol = new InviteSongProtocol(activity);
        protocol.inviteSong(sourceId, object.getId(), new InviteSongProtocol.InviteSongCallback() {
            @Override
            public void onSuccess(Boolean data) {
                if (data == null || !data) {
                    return;
                }
                songAdapter.markSongAdded(new HaveAddCanSingSong(object.getId(), 1));
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ErrorType errorType) {
                ToastUtils.showToast(activity, errorMsg);
            }
        });
    }

    private void fetchKrcLyrics(final int group, final int child, final AccSearchSongItem object) {
        LyricSearchProtocol lyricSearchProtocol = new LyricSearchProtocol(activity);
        // The lyric query is "singer - name", so singer "A" with file name "B" gives "A - B"; the
        // play time is multiplied by 1000, turning 240 into 240000.
        String keyword = String.format("%s - %s", object.getSingerName(), object.getFileName());
        long duration = 1000 * object.getPlayTime();
        // The returned bytes are not used; either outcome continues to resolveSongId, with success
        // or failure passed as the await flag.
        lyricSearchProtocol.searchLyric(keyword, duration, 1, object.getHashKey(),
                new LyricSearchProtocol.LyricSearchCallback() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        resolveSongId(group, child, object, true);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
                        resolveSongId(group, child, object, false);
                    }
                });
    }

    /**
     * Asks SongIdGenerator for an id built from name, singer, hash and play time, then invites
     * with that id; on error it logs and shows a load-failure toast.
     */
    private void resolveSongId(final int group, final int child, final AccSearchSongItem object, final boolean await) {
        SongIdGenerator generator = new SongIdGenerator(activity);
        generator.requestSongId(object.getFileName(), object.getSingerName(), object.getHashKey(),
                object.getPlayTime(), await, new SongIdGenerator.SongIdCallback() {
                    @Override
                    public void onSongIdLoaded(Song song, int songId) {
                        selectSongForInvite(songId, object.getFileName(), object.getSingerName());
                    }

                    @Override
                    public void onSongIdError(String msg, ErrorType errorType) {
                        LogUtil.log("invite song p2p get songId error");
                        ToastUtils.showToast(activity, R.string.ktv_loading_data_fail);
                    }
                });
    }

    private void selectSongForInvite(int songId, String songName, String singerName) {
        // Null in mode 2 or after invalid arguments, so nothing happens there; otherwise the
        // shared info object is updated in place and handed to InviteSongFragment.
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

    private void startSearch() {
        // Starts again at page 1, and the new sequence number makes pending replies stale; pull-up
        // stays off and the footer finished until this search answers.
        pageNo = 1;
        searchPage++;
        canLoadMore = false;
        searchListView.setLoadMoreFinish(true);
        keyword = editText.getText().toString().trim();
        KtvStatistics.onEvent(activity, "ktv_click_invitesing_search", "1");
        doSearch();
    }

    /**
     * Returns true so the Enter key up is consumed after starting the search.
     */
    private boolean onSearchKeyEnter() {
        startSearch();
        return true;
    }

    @Override
    public void finish() {
        // Hides the keyboard before the fragment closes.
        NetworkUtils.hideActivityKeyboard(activity);
        super.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void showBlankEmpty() {
        emptyView.setEmptyDrawable(R.drawable.ktv_blank_bg);
        emptyView.setEmptyMessage("");
        emptyView.showEmpty();
    }

    private void showNoResultView() {
        emptyView.setEmptyDrawable(R.drawable.ktv_no_data_search);
        emptyView.setEmptyMessage(getString(R.string.ktv_search_no_result_tips1));
        emptyView.showEmpty();
    }

    private void showErrorView() {
        // Chooses between the load-failure text and the no-network text from connectivity at the
        // moment of the error.
        if (NetworkUtil.isNetworkConnected(activity)) {
            emptyView.setErrorMessage(getResources().getString(R.string.ktv_loading_data_fail));
        } else {
            emptyView.setErrorMessage(getResources().getString(R.string.ktv_no_network));
        }
        emptyView.showError();
    }

    /**
     * Public entry also used by the retry button. An empty keyword only toasts, with no request;
     * page 1 clears the adapter and shows loading, while later pages keep their rows.
     */
    public void doSearch() {
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showToast(activity, "请输入搜索关键字");
            return;
        }
        if (pageNo == 1) {
            songAdapter.clearAll();
            emptyView.showLoading();
        }
        NetworkUtils.hideKeyboard(getActivity(), editText);
        loadSearchResults(keyword);
    }

    private void loadSearchResults(String searchKey) {
        canLoadMore = false;
        // Sequence and page are captured when the request is sent: callbacks compare seq with the
        // current searchPage and branch on page, because pageNo may have moved on by then.
        final int seq = searchPage;
        final int page = pageNo;
        SearchSongProtocol protocol = new SearchSongProtocol(activity);
        protocol.search(searchKey, pageNo, 1, new SearchSongProtocol.SearchSongCallback() {
            @Override
            public void onSuccess(AccSearchSongEntity entity) {
                if (seq != searchPage) {
                    return;
                }
                // Pull-up is allowed again as soon as a current reply arrives, before its content
                // is checked.
                canLoadMore = true;
                songAdapter.setLoadingFocus(false);
                // A null or empty page ends load-more; the no-result view appears only for page 1
                // when the adapter holds no search results.
                if (entity == null || ListUtils.isEmpty(entity.getLists())) {
                    searchListView.setLoadMoreFinish(true);
                    if (pageNo == 1 && showEmptyOnError && songAdapter.getSearchResultCount() < 1) {
                        showNoResultView();
                    }
                    return;
                }
                emptyView.hideAllView();
                List<Song> songList = convertToSongs(entity.getLists());
                // convertToSongs skips null items, so a page of only nulls returns here with the
                // list and footer unchanged.
                if (ListUtils.isEmpty(songList)) {
                    return;
                }
                // Page 1 replaces the list and later pages append, judged by the page this
                // request asked for.
                if (page > 1) {
                    songAdapter.appendOwnSongs(songList);
                } else {
                    songAdapter.setOwnSongs(songList);
                }
                // Load-more stays on while fewer songs are loaded than the reported total: with
                // total 45, 40 loaded keeps it on and 45 loaded ends it.
                int totalCount = entity.getTotal1();
                int loadedCount = songAdapter.getOwnSongCount();
                searchListView.setLoadMoreFinish(loadedCount >= totalCount);
                // In mode 2, asks which songs of this page the user already has, so their rows can
                // be marked.
                if (searchSongType == 2) {
                    List<Integer> songIdList = extractSongIds(songList);
                    queryHaveAddedSongs(songIdList);
                }
            }

            @Override
            public void onError(String msg, ErrorType errorType) {
                if (seq != searchPage) {
                    return;
                }
                canLoadMore = true;
                // A failed later page rolls pageNo back, so the next attempt asks for the same
                // page again: page 3 fails, pageNo becomes 2, and the next pull-up requests 3.
                if (page > 1) {
                    pageNo = page - 1;
                }
                songAdapter.setLoadingFocus(false);
                searchListView.setFooterViewVisible(View.GONE);
                // Rows already shown are kept and only an offline toast is added; with no rows,
                // the error view replaces the list.
                if (songAdapter.getOwnSongCount() > 0) {
                    songAdapter.setLoadOwnFinished(false);
                    //no network toast
                    if (!NetworkUtil.isNetworkConnected(activity)) {
                        ToastUtils.showToast(activity, R.string.ktv_no_network);
                    }
                } else {
                    if (showEmptyOnError && songAdapter.getSearchResultCount() < 1) {
                        showErrorView();
                    }
                }

                // Server-side errors also toast their message, on top of the views chosen above.
                if (errorType == ErrorType.SERVER) {
                    ToastUtils.showToast(activity, msg);
                }
                LogUtil.log("search error :" + msg);
            }
        });
    }

    /**
     * Copies each non-null item into a Song, storing the item's acc hash as the accKey; null or
     * empty input gives an empty list.
     */
    private List<Song> convertToSongs(List<AccSearchSongItem> searchList) {
        List<Song> songList = new ArrayList<Song>();
        if (!ListUtils.isEmpty(searchList)) {
            for (int i = 0; i < searchList.size(); i++) {
                AccSearchSongItem accSearchSongItem = searchList.get(i);
                if (accSearchSongItem != null) {
                    Song entity = new Song();
                    entity.setSongName(accSearchSongItem.getSongName());
                    entity.setSongId(accSearchSongItem.getId());
                    entity.setSingerId(accSearchSongItem.getSingerId());
                    entity.setSingerName(accSearchSongItem.getSingerName());
                    entity.setPlayTime(accSearchSongItem.getPlayTime());
                    entity.setHashKey(accSearchSongItem.getHashKey());
                    entity.setKrcId(accSearchSongItem.getKrcId());
                    entity.setFileSize(accSearchSongItem.getFileSize());
                    entity.setAccKey(accSearchSongItem.getAccHash());
                    songList.add(entity);
                }
            }
        }
        return songList;
    }

    /**
     * Collects ids of non-null songs in list order; duplicates are kept.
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

    /**
     * An empty id list sends no request. On success the returned entries are marked added, null
     * data or an empty list is ignored, and a failure is only logged.
     */
    private void queryHaveAddedSongs(List<Integer> songIdList) {
        if (ListUtils.isEmpty(songIdList)) {
            return;
        }
        HaveAddCanSingSongProtocol protocol = new HaveAddCanSingSongProtocol(activity);
        protocol.queryHaveAddCanSingSong(sourceId, songIdList, new HaveAddCanSingSongProtocol.HaveAddCanSingSongCallback() {
            @Override
            public void onSuccess(SHaveAddCanSingSong data) {
                if (data == null) {
                    return;
                }
                if (ListUtils.isNotEmpty(data.getList())) {
                    songAdapter.markSongsAdded(data.getList());
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ErrorType errorType) {
                LogUtil.log("InviteSearchSongFragment", "getHaveAddSong " + errorMsg);
            }
        });
    }

}
