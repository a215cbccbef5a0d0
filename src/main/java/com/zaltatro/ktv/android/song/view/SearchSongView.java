/*
 * Runs a paged keyword song search, shows results in a load-more list and records search analytics
 * from what the user does with them. searchSongs resets state and requests page 1; each pull-up
 * requests the current page, and page only advances after a successful answer that is still
 * current. Answers from superseded requests are dropped by comparing the captured page and keyword
 * with the fields. Clicks come back from SearchSongAdapter through listeners that fire one-shot
 * valid-search events, fill the shared SearchReport and either open SongDetailFragment or run the
 * lyric, song id and invite chain. Progress and outcome reach the owner as Message codes through
 * the Handler.Callback.
 */
package com.zaltatro.ktv.android.song.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccSearchSongItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.invitesong.InviteSongFragment;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.LyricSearchProtocol;
import com.zaltatro.ktv.android.protocol.kugou.SongSearchProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccSearchSongEntity;
import com.zaltatro.ktv.android.protocol.theme.GenSongId;
import com.zaltatro.ktv.android.protocol.song.SearchReport;
import com.zaltatro.ktv.android.song.adapter.SearchSongAdapter;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲搜索列表
 */
public class SearchSongView extends BaseDelegate {
    private KtvEmptyView emptyView;
    private KtvPullToRefreshListView searchListView;
    /**
     * Owner's callback, which receives the what codes sent by sendMessage; it may be null.
     */
    private Handler.Callback callback;
    private KtvBaseFragment fragment;
    private Activity activity;
    /**
     * Must be set with setReportProtocol before the user can pull up or click, because the
     * listeners use it without checking for null.
     */
    private SearchReport reportProtocol;
    private SearchSongAdapter searchAdapter;
    private String keyword;
    private InviteSongInfo inviteSongInfo;
    /**
     * Next page to request: starts at 1, is reset by searchSongs and grows only after a current
     * page loads with results.
     */
    private int page = 1;
    /**
     * Set by each new search and cleared by the first click reported as valid, so ktv_valid_search
     * fires at most once per search; the total flag below works the same way for
     * ktv_total_valid_search.
     */
    private boolean validSearchPending = false;// 有效搜索
    private boolean totalValidSearchPending = false;// 总有效搜索
    /**
     * Both flags are set to true by results and by a reported click, and nothing in this class
     * sets them back to false, so they cover the whole life of this view.
     */
    private boolean hasSearchResult = false;
    private boolean hasResultClicked = false;// 是否有进入详情或者邀请唱

    public SearchSongView(KtvBaseFragment fragment, Handler.Callback callback, View view,
        ImageLoader imageLoader) {
        super(fragment);
        this.fragment = fragment;
        activity = fragment.getActivity();
        this.callback = callback;
        initViews(view, imageLoader);
        bindListeners(view);
    }

    public void setReportProtocol(SearchReport reportProtocol) {
        this.reportProtocol = reportProtocol;
    }

    public void setSearchType(int searchType) {
        searchAdapter.setSearchSongType(searchType);
    }

    public AbsListView getListView() {
        return searchListView.getRefreshableView();
    }

    public void setInviteSongInfo(InviteSongInfo mInviteSongInfo) {
        inviteSongInfo = mInviteSongInfo;
    }

    private void initViews(View view, ImageLoader imageLoader) {
        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        searchListView =( KtvPullToRefreshListView) view.findViewById(R.id.ktv_search_song_list);
        // Pull-down is disabled, so only pull-up load-more reaches onPullUpToRefresh.
        searchListView.setMode(PullToRefreshBase.Mode.DISABLED);// 关闭下拉刷新
        searchListView.setLoadMoreEnable(true);
        searchAdapter = new SearchSongAdapter(fragment, imageLoader);
        searchListView.setAdapter(searchAdapter);
        // The list stays hidden and the empty view blank until the first search returns results.
        searchListView.setVisibility(View.GONE);
        emptyView.hideAllView();
        ListViewUtil.configure((ListView)searchListView.getRefreshableView());

    }

    public void refreshAdapter() {
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    public void hide() {
        searchListView.setVisibility(View.GONE);
    }

    public void searchSongs(String key) {
        // Paging and both one-shot flags are reset before the request, and the list is hidden so
        // old rows are not seen while page 1 loads.
        keyword = key;
        page = 1;
        validSearchPending = true;
        totalValidSearchPending = true;
        searchListView.setVisibility(View.GONE);
        searchAdapter.reset();
        searchAdapter.setKeyword(keyword);
        requestSearchPage(key, 3, page);
    }

    public void updateDownloadInfo(KtvDownloadInfo info) {
        searchAdapter.refreshDownloadItem(searchListView.getRefreshableView(), info);
    }

    private void bindListeners(View view) {
        searchListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                KtvStatistics.onEvent(activity, "ktv_click_search_more");
                // page already points at the next unloaded page here because onSuccess increments
                // it; after page 1 loads, a pull-up reports and requests 2.
                reportProtocol.setExtend(page);
                requestSearchPage(keyword, 3, page);
            }
        });

        searchAdapter.setDownloadListener(new SearchSongAdapter.OnSongClickListener() {

            @Override
            public void onSystemSongClick(AccSearchSongItem song, int position) {
                // Rows with a null song or an id of 0 do nothing.
                if (song == null || song.getId() == 0) {
                    return;
                }
                // A system song click counts as both a valid and a total valid search, each
                // reported with value 1 and only once per search.
                if (validSearchPending) {
                    KtvStatistics.onEvent(activity, "ktv_valid_search", "1");
                    // 有效搜索上报
                    validSearchPending = false;
                }
                if (totalValidSearchPending) {
                    KtvStatistics.onEvent(activity,
                        "ktv_total_valid_search", "1");
                    totalValidSearchPending = false;
                }
                // The index is one-based, valid is 1 and reason 2 on this path; the file name
                // field joins id, hash key, hash key again, singer and song name with #.
                reportProtocol.setIndex(position + 1);
                reportProtocol.setValid(1);
                reportProtocol.setReason(2);
                reportProtocol.setFilename(song.getId() + "#" + song.getHashKey() + "#"
                    + song.getHashKey() + "#" + song.getSingerName() + "#" + song.getSongName());
                fragment.startFragment(SongDetailFragment.class, SongDetailFragment.newArguments(
                    SongInfoConverter.toSong(song), "5"));
            }

            @Override
            public void onThirdPartySongClick(AccSearchSongItem song, int position) {
                if (song == null) {
                    return;
                }
                // 总有效搜索上报
                if (totalValidSearchPending) {
                    KtvStatistics.onEvent(activity,
                        "ktv_total_valid_search", "1");
                    totalValidSearchPending = false;
                }
                Bundle bundle = SongDetailFragment.newArguments(SongInfoConverter.toSong(song),
                    "5");
                fragment.startFragment(SongDetailFragment.class, bundle);
            }

            @Override
            public void onSongSelected(int action, int position, AccSearchSongItem song) {
                // Action 1 invites directly only when the song already has a non-zero id; action 2
                // first looks up lyrics and asks GenSongId for an id.
                if (action == 1 && song.getId() != 0) {
                    startInviteSing(song.getId(), song.getSongName(), song.getSingerName());
                } else if (action == 2) {
                    fetchLyrics(position, song);
                }
            }
        });

        searchAdapter.setReportListener(new SearchSongAdapter.OnSearchReportListener() {

            @Override
            public void onReport(boolean isP2pResult, int position, AccSearchSongItem song) {
                // Any reported click marks the search as used, which keeps reportNoSingSearch from
                // firing.
                hasResultClicked = true;

                // 总有效搜索上报(请求p2p歌曲也上报一次)
                if (totalValidSearchPending) {
                    KtvStatistics.onEvent(activity,
                        "ktv_total_valid_search", "2");
                    totalValidSearchPending = false;
                }

                // Only non-p2p results count as valid searches and set the one-based index; p2p
                // results set valid to 2 and leave the index as it was. Both use reason 1, unlike
                // the system click path.
                if (!isP2pResult) {
                    // 有效搜索上报
                    if (validSearchPending) {
                        KtvStatistics.onEvent(activity, "ktv_valid_search", "2");
                        validSearchPending = false;
                    }
                    // 采集网络搜索结果上报
                    reportProtocol.setIndex(position + 1);
                    reportProtocol.setValid(1);
                } else {// p2p歌曲，不算有效搜索
                    reportProtocol.setValid(2);
                }
                reportProtocol.setReason(1);
                reportProtocol.setFilename(song.getId() + "#" + song.getHashKey() + "#"
                    + song.getHashKey() + "#" + song.getSingerName() + "#" + song.getSongName());
            }
        });
    }

    private void startInviteSing(int songId, String songName, String singerName) {
        // Requires setInviteSongInfo first; the shared object is overwritten with the chosen song
        // and parcelled for InviteSongFragment.
        if (inviteSongInfo != null) {
            KtvStatistics.onEvent(activity, "ktv_click_invitesing_selectsong", "2");

            inviteSongInfo.setSongId(songId);
            inviteSongInfo.setSongName(songName);
            inviteSongInfo.setSingerName(singerName);
            Bundle bundle = new Bundle();
            bundle.putParcelable("inviteSongInfo", inviteSongInfo);
            fragment.startFragmentFromRecent(InviteSongFragment.class, bundle);
        }
    }

    private void fetchLyrics(final int position, final AccSearchSongItem entity) {

        LyricSearchProtocol krcProtocol = new LyricSearchProtocol(activity);
        String keyword = String.format("%s - %s", entity.getSingerName(), entity.getFileName());
        // Seconds to milliseconds, so 180 s gives 180000.
        long timeLength = entity.getPlayTime() * 1000; // s转ms
        // The lyric result only decides hasLyric; both success and failure go on to the song id
        // request.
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
    private void requestP2pSongId(final int position, final AccSearchSongItem entity, boolean hasLyric) {
        GenSongId protocol =
                new GenSongId(activity);
        // On success the id generated by GenSongId is used for the invite; a failure is logged and
        // toasted without inviting.
        protocol.fetch(entity.getFileName(), entity.getSingerName(), entity.getHashKey(),
                entity.getPlayTime(), hasLyric, entity.getScid(), entity.getFileSize(),
                entity.getAlbumURL(), new GenSongId.GenSongIdCallback() {

                    @Override
                    public void onSuccess(Song song, int songId) {
                        startInviteSing(songId, entity.getSongName(), entity.getSingerName());
                    }

                    @Override
                    public void onFailure(String errorMsg, ErrorType errorType) {
                        LogUtil.error("invite song p2p get songId error");
                        ToastUtils.showToast(activity, errorMsg);
                    }
                });
    }

    /**
     * 网络搜索分页请求
     * 
     * @param keyword
     * @param inputtype
     * @param page
     */
    private void requestSearchPage(final String keyword, int inputtype, final int page) {
        // The loading state is shown only for the first page; later pages leave the empty view
        // alone.
        if (page == 1) {
            emptyView.showLoading();
        }
        SongSearchProtocol protocol = new SongSearchProtocol(activity);
        protocol.search(keyword, page, inputtype, new SongSearchProtocol.SearchCallback() {

            @Override
            public void onFailure(String msg, ErrorType type) {
                // onRefreshComplete runs before the staleness check, so the load-more indicator
                // stops even for a superseded request.
                searchListView.onRefreshComplete();
                // An answer is stale once the user has searched again or the page has moved on; a
                // page 1 failure that arrives after a new keyword is ignored.
                if (page != SearchSongView.this.page
                    || !TextUtils.equals(keyword, SearchSongView.this.keyword)) {
                    return;
                }
                KtvStatistics.onEvent(activity, "ktv_p2p_keyword_search", "0");
                if (TextUtils.isEmpty(msg)) {
                    msg = "搜索失败";
                }
                ToastUtils.showToast(activity, msg);
                // Code 5 is sent only when the first page fails; a failed later page just toasts
                // and keeps page unchanged, so the next pull-up asks for it again.
                if (page == 1) {
                    sendMessage(5);
                }
                if (type == ErrorType.NETWORK) {
                    ApmManager.getInstance().reportResult(ApmDataEnum.SEARCH_NETWORK, false);
                    ApmManager.getInstance().reportTimeOnly(ApmDataEnum.SEARCH_NETWORK, -2);
                } else {
                    ApmManager.getInstance().reportResult(ApmDataEnum.SEARCH_NETWORK, false);
                    ApmManager.getInstance().reportTimeOnly(ApmDataEnum.SEARCH_NETWORK, -2);
                }

            }

            @Override
            public void onSuccess(AccSearchSongEntity searchSongEntity) {
                // Stale answers are dropped before the list is touched, so an old keyword cannot
                // overwrite newer results.
                if (page != SearchSongView.this.page
                    || !TextUtils.equals(keyword, SearchSongView.this.keyword)) {
                    return;
                }
                searchListView.onRefreshComplete();
                // Code 2 is sent for every current answer, and in the empty first-page case it
                // comes before code 1.
                sendMessage(2);

                List<AccSearchSongItem> allSongItemList = searchSongEntity.getLists();
                List<AccSearchSongItem> accSongList = new ArrayList<AccSearchSongItem>();
                List<AccSearchSongItem> p2pSongList = new ArrayList<AccSearchSongItem>();

                if (ListUtils.isEmpty(allSongItemList)) {
                    // An empty answer ends load-more; only on page 1 does it also clear and hide
                    // the list and send code 1, and page is not advanced.
                    searchListView.loadFinish(true);
                    if (page == 1) {
                        searchAdapter.clearItems();
                        searchListView.setVisibility(View.GONE);
                        sendMessage(1);
                        // 采集网络搜索结果上报
                        ApmManager.getInstance().reportWithExtra(ApmDataEnum.SEARCH_RESULT, "fs", "11");
                        ApmManager.getInstance().reportResult(ApmDataEnum.SEARCH_RESULT, false);
                        ApmManager.getInstance().reportTime(ApmDataEnum.SEARCH_RESULT, -2);
                    }
                } else {
                    hasSearchResult = true;
                    // A batch shorter than 20 is taken as the last page: 20 items keep load-more
                    // on, while 12 end it.
                    searchListView.loadFinish(allSongItemList.size() < 20);
                    // 设置条目和页码
                    if (SearchSongView.this.page == 1) {
                        searchAdapter.setItems(allSongItemList);
                        ((ListView) searchListView.getRefreshableView()).postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                ((ListView) searchListView.getRefreshableView()).setSelection(0);
                            }
                        }, 100);
                    } else {
                        searchAdapter.addItems(allSongItemList);
                    }
                    // This is the only place page advances, so the next pull-up requests the
                    // following page.
                    SearchSongView.this.page++;
                    // 采集网络搜索结果上报
                    ApmManager.getInstance().reportResult(ApmDataEnum.SEARCH_RESULT, true);
                    ApmManager.getInstance().reportTime(ApmDataEnum.SEARCH_RESULT, -2);

                    // 判断是否有音频和p2p歌曲
                    for (AccSearchSongItem song : allSongItemList) {
                        // Source type 0 is counted as an audio song and any other value as a p2p
                        // song.
                        if (song.getSourceType() == 0) {// 音频歌曲
                            accSongList.add(song);
                        } else {
                            p2pSongList.add(song);
                        }
                    }

                    // 网络搜索上报
                    if (ListUtils.isEmpty(accSongList)) {
                        if (page == 1) {
                            KtvStatistics.onEvent(activity,
                                "ktv_keyword_search", "0");
                        }
                    } else {
                        // setResult is called for audio songs first and p2p second, so a page with
                        // both kinds leaves result 2 and a page with only audio songs leaves 1;
                        // statistics events go out only for page 1.
                        reportProtocol.setResult(1);
                        if (page == 1) {
                            KtvStatistics.onEvent(activity,
                                "ktv_keyword_search", "1");
                        }
                    }
                    if (ListUtils.isEmpty(p2pSongList)) {
                        if (page == 1) {
                            KtvStatistics.onEvent(activity,
                                "ktv_p2p_keyword_search", "0");
                        }
                    } else {
                        reportProtocol.setResult(2);
                        if (page == 1) {
                            KtvStatistics.onEvent(activity,
                                "ktv_p2p_keyword_search", "1");
                        }
                    }
                    searchListView.setVisibility(View.VISIBLE);
                    ApmManager.getInstance().reportResult(ApmDataEnum.SEARCH_NETWORK, true);
                    ApmManager.getInstance().reportTimeOnly(ApmDataEnum.SEARCH_NETWORK, -2);
                }
            }

        });
    }

    public void reportNoSingSearch() {
        // Fires only if a search showed results and no result click was ever reported, for example
        // when the user leaves after browsing without tapping.
        if (hasSearchResult && !hasResultClicked) {
            KtvStatistics.onEvent(activity, "ktv_enter_search_notsing");
        }
    }

    /**
     * Passes only a what code, synchronously, through the callback; nothing happens when no
     * callback was given.
     */
    private void sendMessage(int action) {
        if (callback != null) {
            Message msg = new Message();
            msg.what = action;
            callback.handleMessage(msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // forceRefresh runs before notifyDataSetChanged, so its effect is in place when the rows
        // are redrawn.
        searchAdapter.forceRefresh();
        searchAdapter.notifyDataSetChanged();
    }
}
