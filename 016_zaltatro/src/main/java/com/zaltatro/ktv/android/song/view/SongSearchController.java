/*
 * Runs song searches against two result sources and fills one adapter with both. Rows whose source
 * type is 0 are one kind (acc) and every other row is the other kind (P2P). search() resets paging
 * and state, then requests both kinds at once. The "more" button pages the acc results, and
 * pull-up load-more pages the P2P results. Each request captures a sequence number, so responses
 * from an older search are dropped. Results, loading and empty states go to the owner as what
 * codes through resultCallback. Valid-search statistics and a SearchReporter are updated as the
 * user clicks or downloads songs.
 */
package com.zaltatro.ktv.android.song.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.PinnedHeaderListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRPinnedHeaderListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.invitesong.InviteSongFragment;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.LyricSearchProtocol;
import com.zaltatro.ktv.android.protocol.kugou.SearchSongProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccSearchSongEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccSearchSongItem;
import com.zaltatro.ktv.android.protocol.song.SongIdGenerator;
import com.zaltatro.ktv.android.protocol.song2.SearchReporter;
import com.zaltatro.ktv.android.song.adapter.SearchSongAdapter;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 点歌页搜索控制器
 */
public class SongSearchController {
	/**
	 * Used without a null check by the click, download and success paths, so setReportProtocol
	 * must be called before any search results or clicks arrive.
	 */
	private SearchReporter reportProtocol;
	private int searchPage = 1; // 酷狗搜索页码
	private int p2pPage = 1;// P2p搜素页码
	/**
	 * Incremented by every search() call. A response whose captured value no longer matches is
	 * ignored, so a slow reply for an old keyword cannot overwrite the new results.
	 */
	private int searchSeq = 0; // 当前搜索序号
	private boolean accResultsLoaded = false; // 酷狗搜列表加载标记
	private boolean p2pResultsLoaded = false; // P2p搜列表加载标记
	private String keyword;
	private SearchSongAdapter searchAdapter;
	private KtvPTRPinnedHeaderListView listView;
	/**
	 * Both flags are armed by search() and cleared by the first qualifying click. Each
	 * valid-search event therefore fires at most once per search. The "first" flag is cleared only
	 * by acc-result clicks or acc downloads, while the "total" flag is cleared by any kind of
	 * result.
	 */
	private boolean firstSearchPending = false;
	private boolean totalSearchPending = false;
	/**
	 * Set when any response brings acc or P2P rows. Together with songClicked it decides whether
	 * reportNoSingSearch logs its event.
	 */
	private boolean searchHasResult = false;
	private KtvBaseFragment parentFragment;
	private View rootView;
	private InviteSongInfo inviteSongInfo;
	private Handler.Callback resultCallback;

	private Activity activity;

	public SongSearchController(KtvBaseFragment fragment,
			Handler.Callback resultCallback, View mainView) {
		this.parentFragment = fragment;
		this.activity = fragment.getActivity();
		this.rootView = mainView;
		this.resultCallback = resultCallback;
		initListView(mainView);
		bindListeners(mainView);
	}

	public void setReportProtocol(SearchReporter reportProtocol) {
		this.reportProtocol = reportProtocol;
	}

	/** 设置搜索歌曲类型 */
	public void setSearchSongType(int type) {
		searchAdapter.setSearchSongType(type);
	}

	public AbsListView getListView() {
		return listView.getRefreshableView();
	}

	/** 设置邀请消息的歌曲信息 */
	public void notifyInviteMsgSong(InviteMsgSongInfo inviteMsgSongInfo) {
		if (searchAdapter != null)
			searchAdapter.setInviteMsgSongInfo(inviteMsgSongInfo);
	}

	public void setInviteSongInfo(InviteSongInfo inviteSongInfo) {
		this.inviteSongInfo = inviteSongInfo;
	}

	private void initListView(View mainView) {
		listView = (KtvPTRPinnedHeaderListView) mainView
				.findViewById(R.id.ktv_search_song_list);
		// Pull-down is disabled, so the only refresh gesture is pull-up load-more, which fetches
		// the next P2P page.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setLoadMoreEnable(true);// 始终允许上拉加载更多
		listView.setLoadMoreFinish(false);

		searchAdapter = new SearchSongAdapter(parentFragment, null);
		listView.setAdapter(searchAdapter);
		// Hidden until a successful response makes it visible.
		listView.setVisibility(View.GONE);
		ListViewUtil.setup(listView.getRefreshableView());
	}

	public void refreshAdapter() {
		if (searchAdapter != null)
			searchAdapter.notifyDataSetChanged();
	}

	public void checkEmptyResult() {
		// The list is always hidden here. Code 2 is sent only when both the acc and P2P lists in
		// the adapter are empty.
		listView.setVisibility(View.GONE);
		if (searchAdapter.isAccListEmpty() && searchAdapter.isP2pListEmpty()) {
			sendResultMessage(2);
		}
	}

	/** 开始搜索 */
	public void search(String key) {
		this.keyword = key;
		this.searchSeq++;
		// Both page counters go back to 1, and the loaded flags are cleared. The empty-result
		// checks in requestSearch then treat the next response as a first page.
		this.searchPage = 1;
		this.p2pPage = 1;
		this.accResultsLoaded = false;
		this.p2pResultsLoaded = false;
		this.firstSearchPending = true;
		this.totalSearchPending = true;
		listView.setVisibility(View.GONE);
		searchAdapter.clearData();
		searchAdapter.setKeyword(key);
		// Type 0 asks for both kinds in one request, page 1.
		requestSearch(key, 0, 1);
	}

	public void updateDownloadState(KtvDownloadInfo model) {
		searchAdapter.updateDownloadState(listView.getRefreshableView(), model);
	}

	private void bindListeners(View mainView) {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PinnedHeaderListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
                // p2pPage already points at the next unloaded page, because it is incremented
                // after each non-empty P2P page.
                requestSearch(keyword, 2, p2pPage);
            }
        });
		searchAdapter.setItemClickListener(new SearchSongAdapter.ItemClickListener() {
            @Override
            public void onSongClick(AccSearchSongItem songItem, int position) {
                // 点击狗群结果跳转到歌曲详情页， 统计是否有效搜索和有效点击
                if (songItem != null) {
                    if (firstSearchPending) {
                        KtvStatistics.onEvent(activity, "ktv_valid_search", "1");
                        firstSearchPending = false;
                    }
                    if (totalSearchPending) {
                        KtvStatistics.onEvent(activity, "ktv_total_valid_search", "1");
                        totalSearchPending = false;
                    }
                    // The reported index is 1-based, so the first row (position 0) reports 1.
                    reportProtocol.setIndex(position + 1);
                    reportProtocol.setValid(1);
                    reportProtocol.setReason(2);
                    // The filename report joins id, hash key (twice), singer and song name with
                    // '#'.
                    reportProtocol.setFilename(songItem.getId() + "#" + songItem.getHashKey() + "#" + songItem.getHashKey() + "#"
                            + songItem.getSingerName() + "#" + songItem.getSongName());
                    parentFragment.startFragment(SongDetailFragment.class,
                            SongDetailFragment.newArguments(convertToSong(songItem), "5"));
                }
            }

            @Override
            public void onP2pRankClick() {
                // 处理p2p排行榜点击
                ToastUtils.show(activity,"网络来源的伴奏，暂无单曲排行");
                if (totalSearchPending) {
                    KtvStatistics.onEvent(activity, "ktv_total_valid_search", "1");
                    totalSearchPending = false;
                }
            }

            @Override
            public void onMoreClick() {
                // 处理点击更多按钮， 发起狗群更多搜索
                KtvStatistics.onEvent(activity, "ktv_click_search_more");
                // The report gets the page that was already shown, and the next page is requested.
                // The counter moves on once that page loads. For example, the first "more" reports
                // 1 and requests page 2.
                reportProtocol.setExtend(searchPage);
                requestSearch(keyword, 1, searchPage + 1);
            }

            @Override
            public void onSongActionClick(int clickType, int parentPosition, int position, AccSearchSongItem entity) {
                // 处理邀请单曲
                if (clickType == 1) {
                    onInviteSongSelected(entity.getId(), entity.getSongName(), entity.getSingerName());
                } else if (clickType == 2) {
                    // P2P结果先获取歌词， 再申请songId后邀请
                    fetchKrcLyrics(parentPosition, position, entity);
                }
            }
        });
		searchAdapter.setDownloadListener(new SearchSongAdapter.DownloadListener() {
            @Override
            public void onSongDownloaded(boolean fromExpandP2pSongs, DownloadState type, int position,
                          SongInfo songInfo) {
                // Downloads from the expanded P2P rows count only toward the total statistic and
                // report valid 2. Acc downloads also count toward the first-search statistic and
                // report their 1-based index with valid 1.
                if (fromExpandP2pSongs) {
                    // 统计是否有效点击
                    songClicked = true;
                    if (totalSearchPending) {
                        KtvStatistics.onEvent(activity, "ktv_total_valid_search", "2");
                        totalSearchPending = false;
                    }
                    reportProtocol.setValid(2);
                } else {
                    songClicked = true;
                    // 统计是否有效搜索和有效点击
                    if (firstSearchPending) {
                        KtvStatistics.onEvent(activity, "ktv_valid_search", "2");
                        firstSearchPending = false;
                    }
                    if (totalSearchPending) {
                        KtvStatistics.onEvent(activity, "ktv_total_valid_search", "2");
                        totalSearchPending = false;
                    }
                    reportProtocol.setIndex(position + 1);
                    reportProtocol.setValid(1);
                }
                // Reason 1 marks a download, while onSongClick reports reason 2 for opening song
                // details.
                reportProtocol.setReason(1);
                reportProtocol.setFilename(songInfo.getSongId() + "#" + songInfo.getHashKey() + "#" + songInfo.getHashKey() + "#"
                        + songInfo.getSingerName() + "#" + songInfo.getSongName());
            }

        });
	}

	/** 处理点击邀请单曲事件 */
	private void onInviteSongSelected(int songId, String song, String singer) {
		// Does nothing unless setInviteSongInfo was called. The shared InviteSongInfo object is
		// updated in place and then handed to the invite page.
		if (inviteSongInfo != null) {
			KtvStatistics.onEvent(activity, "ktv_click_invitesing_selectsong", "2");
			inviteSongInfo.setSongId(songId);
			inviteSongInfo.setSongName(song);
			inviteSongInfo.setSingerName(singer);
			Bundle bundle = new Bundle();
			bundle.putParcelable("inviteSongInfo",
					inviteSongInfo);
			parentFragment.startFragmentFromRecent(InviteSongFragment.class,
					bundle);
		}
	}

	/** 获取歌词， 无论成功与否再申请songId */
	private void fetchKrcLyrics(final int section, final int position,
			final AccSearchSongItem entity) {
		LyricSearchProtocol krcProtocol = new LyricSearchProtocol(activity);
		// The lyric query is "singer - filename".
		String keyword = String.format("%s - %s", entity.getSingerName(),
				entity.getFileName());
		// The play time is scaled by 1000 for the lyric search; for example, 240 becomes 240000.
		long duration = entity.getPlayTime() * 1000;
		krcProtocol.searchLyric(keyword, duration, 1, entity.getHashKey(),
				new LyricSearchProtocol.LyricSearchCallback() {
                    @Override
                    public void onSuccess(byte[] content) {
                        // Lyric success and failure both go on to the song-id request. Only the
                        // flag saying whether lyrics were fetched differs.
                        requestP2pSongId(section, position, entity, true);
                    }

                    @Override
                    public void onFail(int errorcode, String errmsg, ErrorType type) {
                        requestP2pSongId(section, position, entity, false);
                    }
                });
	}

	/** 申请P2P歌曲的songId */
	private void requestP2pSongId(int section, final int position,
			final AccSearchSongItem entity, boolean isKrcFetched) {
		SongIdGenerator protocol = new SongIdGenerator(activity);
		protocol.requestSongId(entity.getFileName(), entity.getSingerName(),
				entity.getHashKey(), entity.getPlayTime(), isKrcFetched,
				new SongIdGenerator.SongIdCallback() {
                    @Override
                    public void onSongIdLoaded(Song song, int newSongId) {
                        // The invite uses the newly issued id in place of the search row's id.
                        onInviteSongSelected(newSongId, entity.getSongName(),
                                entity.getSingerName());
                    }

                    @Override
                    public void onSongIdError(String errmsg, ErrorType type) {
                        // 错误不做提示
                        LogUtil.debug("invite song p2p get songId error");
                    }
                });
	}

	/**
	 * 调用搜索接口 0:搜索全部 1:搜索酷狗结果 2:搜索P2P结果
	 */
	private void requestSearch(final String keyword, final int inputtype, final int page) {
		// The sequence number is captured now, so both callbacks can tell whether a newer search()
		// has run since this request was sent.
		final int seq = searchSeq;
		// 如果是酷狗搜或第一次搜索， 就显示LOADING， 如果是翻页就显示加载更多
		switch (inputtype) {
		// Type 0 shows both the acc loading row and the list's load-more indicator. Type 1 shows
		// only the acc row, and type 2 only the load-more indicator.
		case 0:
			searchAdapter.setAccLoading(true);
			listView.setLoading(true);
			break;
		case 1:
			searchAdapter.setAccLoading(true);
			break;
		case 2:
			listView.setLoading(true);
			break;
		}
		SearchSongProtocol protocol = new SearchSongProtocol(activity);
		protocol.search(keyword, page, inputtype,
				new SearchSongProtocol.SearchSongCallback() {
                    @Override
                    public void onSuccess(AccSearchSongEntity entity) {
                        if (seq != searchSeq) {
                            return;
                        }
                        // Code 3 is sent before any parsing to signal that a reply arrived, and
                        // code 2 follows once the totals are set.
                        sendResultMessage(3);
                        // 隐藏各种加载loading
                        switch (inputtype) {
                            case 0:
                                searchAdapter.setAccLoading(false);
                                listView.setLoading(false);
                                accResultsLoaded = true;
                                p2pResultsLoaded = true;
                                break;
                            case 1:
                                searchAdapter.setAccLoading(false);
                                accResultsLoaded = true;
                                // searchPage advances only after an acc page loads. A failed
                                // "more" request therefore leaves it unchanged, and the next tap
                                // asks for the same page again.
                                searchPage = page;
                                break;
                            case 2:
                                listView.setLoading(false);
                                p2pResultsLoaded = true;
                                break;
                        }
                        // Totals are passed to the adapter only when positive, so a reply with a
                        // zero total keeps the value already set.
                        if (entity.getTotal1() > 0) {
                            searchAdapter.setAccTotal(entity.getTotal1());
                        }
                        if (entity.getTotal2() > 0) {
                            searchAdapter.setP2pTotal(entity.getTotal2());
                        }
                        // 返回结果已获得， 通知外部
                        sendResultMessage(2);

                        // 分开处理酷狗搜和P2P搜的列表， 进行数据有效性判断、列表展示、LOADMORE分页判断
                        List<AccSearchSongItem> lists = entity.getLists();
                        List<AccSearchSongItem> kugouList = new ArrayList<AccSearchSongItem>();
                        List<AccSearchSongItem> kg_p2p_list = new ArrayList<AccSearchSongItem>();
                        // One reply can mix both kinds. Source type 0 goes to the acc list and any
                        // other value goes to the P2P list.
                        for (AccSearchSongItem item : lists) {
                            // 拆分酷狗列表和P2P列表
                            if (item.getSourceType() == 0) {
                                kugouList.add(item);
                            } else {
                                kg_p2p_list.add(item);
                            }
                        }
                        // 判断酷狗结果是否为空， 只搜P2P时不关注酷狗搜
                        if (ListUtils.isEmpty(kugouList)
                                && inputtype != 2 && searchPage == 1) {
                            handleSearchEmpty();
                        }
                        // An acc-only request (type 1) carries no P2P rows, so its empty P2P list
                        // must not end load-more.
                        if (ListUtils.isEmpty(kg_p2p_list)
                                && inputtype != 1) {
                            // P2P无结果时不再加载更多
                            listView.setLoadMoreFinish(true);
                            // P2P首页无结果
                            if (p2pPage == 1) {
                                // 如果P2P和酷狗都均无结果， 不显示列表使界面空
                                if (accResultsLoaded
                                        && searchAdapter.isAccListEmpty()) {
                                    listView.setVisibility(View.GONE);
                                    sendResultMessage(1);
                                    // Returns early with the list hidden and code 1 sent, skipping
                                    // the fill, show and APM steps below.
                                    return;
                                } else {
                                    KtvStatistics.onEvent(activity,
                                            "ktv_p2p_keyword_search", "0");
                                }
                            }
                        }
                        // 获取到酷狗结果
                        if (!ListUtils.isEmpty(kugouList)) {
                            searchHasResult = true;
                            // When both kinds are present, the P2P branch runs afterwards and sets
                            // result 2, so that value is the one that remains.
                            reportProtocol.setResult(1);
                            if (searchPage == 1) {
                                // 统计酷狗有效搜索
                                KtvStatistics.onEvent(activity,
                                        "ktv_keyword_search", "1");
                            }
                            // 填充酷狗结果
                            if (searchPage > 1) {
                                searchAdapter.addAccList(kugouList);
                            } else {
                                searchAdapter.setAccList(kugouList);
                                listView.setSelection(0);
                            }
                        }
                        // 有P2P结果
                        if (!ListUtils.isEmpty(kg_p2p_list)) {
                            searchHasResult = true;
                            reportProtocol.setResult(2);
                            // 统计P2P
                            KtvStatistics.onEvent(activity,
                                    "ktv_p2p_keyword_search", "1");
                            // 返回结果已获得， 通知外部
                            sendResultMessage(2);
                            // A page of exactly 10 P2P rows leaves load-more enabled. Any other
                            // count, such as 7, marks the end.
                            listView.setLoadMoreFinish(kg_p2p_list.size() == 10 ? false
                                    : true);
                            // 如果p2p还有新结果则展示
                            if (p2pPage == 1) {
                                searchAdapter.setP2pList(kg_p2p_list);
                                listView.setSelection(0);
                            } else {
                                searchAdapter.addP2pList(kg_p2p_list);
                            }
                            // 增大P2p页码
                            p2pPage++;
                        }
                        listView.setVisibility(View.VISIBLE);
                        // 重置adapter状态
                        resetAdapterState();
                        ApmManager.getInstance().setSuccess(
                                ApmDataEnum.KTV_SONG_SEARCH, true);
                        ApmManager.getInstance().end(
                                ApmDataEnum.KTV_SONG_SEARCH, -2);
                    }

                    @Override
                    public void onError(String msg, ErrorType type) {
                        // Stale errors are ignored for the same reason as stale successes.
                        if (seq != searchSeq) {
                            return;
                        }
                        // 隐藏各种loading
                        switch (inputtype) {
                            case 0:
                                searchAdapter.setAccLoading(false);
                                listView.setLoading(false);
                                accResultsLoaded = true;
                                // Even on error both loaded flags are set. handleSearchEmpty then
                                // treats the failed part as loaded when deciding whether the whole
                                // search is empty.
                                p2pResultsLoaded = true;
                                // 统计情况
                                KtvStatistics.onEvent(activity,
                                        "ktv_p2p_keyword_search", "0");
                                break;
                            case 1:
                                searchAdapter.setAccLoading(false);
                                accResultsLoaded = true;
                                break;
                            case 2:
                                listView.setLoading(false);
                                p2pResultsLoaded = true;
                                // 统计情况
                                KtvStatistics.onEvent(activity,
                                        "ktv_p2p_keyword_search", "0");
                                // Toast
                                if (TextUtils.isEmpty(msg)) {
                                    // A P2P failure always shows a toast, using a default text
                                    // when the server message is empty.
                                    msg = "搜索失败";
                                }
                                ToastUtils.show(activity, msg);
                                LogUtil.debug("p2p search error :" + msg);
                                break;
                        }
                        // 如果酷狗搜或者全站搜没结果， 处理提示
                        if (inputtype == 0 || inputtype == 1) {
                            sendResultMessage(2);
                            if (type == ErrorType.NO_DATA) {
                                handleSearchEmpty();
                                // 搜索无数据统计
                                ApmManager.getInstance().addParam(
                                        ApmDataEnum.KTV_SONG_SEARCH,
                                        "fs", "暂时没有数据");
                                ApmManager.getInstance().setSuccess(
                                        ApmDataEnum.KTV_SONG_SEARCH, false);
                                ApmManager.getInstance().end(
                                        ApmDataEnum.KTV_SONG_SEARCH, -2);
                            } else {
                                ToastUtils.show(activity, msg);
                                // 搜索失败统计
                                ApmManager.getInstance().addParam(
                                        ApmDataEnum.KTV_SONG_SEARCH,
                                        "fs", msg);
                                ApmManager.getInstance().setSuccess(
                                        ApmDataEnum.KTV_SONG_SEARCH, false);
                                ApmManager.getInstance().end(
                                        ApmDataEnum.KTV_SONG_SEARCH, -2);
                            }
                        }
                    }
                });
	}

	/** 处理搜索结果为空 */
	private void handleSearchEmpty() {
		// The "no result" message is sent only when the P2P side has also loaded and is empty. The
		// no-result keyword statistic is logged in every case.
		if (p2pResultsLoaded && searchAdapter.isP2pListEmpty()) {
			listView.setVisibility(View.GONE);
			sendResultMessage(1);
		}
		KtvStatistics.onEvent(activity, "ktv_keyword_search", "0");
	}

	/** 重置adapter状态 */
	private void resetAdapterState() {
		searchAdapter.resetState();
	}

	/** 是否点击过搜索结果中的歌曲 */
	private boolean songClicked;

	/**
	 * Logs the event only if the last search showed results and songClicked was never set. Only
	 * the download listener sets that flag, so opening song details does not count as a click
	 * here.
	 */
	public void reportNoSingSearch() {
		if (searchHasResult && !songClicked) {
			KtvStatistics.onEvent(activity,
					"ktv_enter_search_notsing");
		}
	}

	/**
	 * 1为无结果， 2为显示结果， 3为搜索已返回
	 */
	private void sendResultMessage(final int type) {
		// The message goes straight to the callback on the calling thread, with nothing queued.
		if (resultCallback != null) {
			Message msg = new Message();
			msg.what = type;
			resultCallback.handleMessage(msg);
		}
	}

	/**
	 * Returns null for a null item. Otherwise it copies the search row's fields into a Song,
	 * mapping song type to fromType and acc hash to accKey.
	 */
	public static Song convertToSong(AccSearchSongItem item) {
		if (item == null)
			return null;

		Song song = new Song();
		song.setSongId(item.getId());
		song.setSongName(item.getSongName());
		song.setSingerId(item.getSingerId());
		song.setSingerName(item.getSingerName());
		song.setHashKey(item.getHashKey());
		song.setPlayTime(item.getPlayTime());
		song.setFileSize(item.getFileSize());
		song.setKrcId(item.getKrcId());
		song.setFromType(item.getSongType());
		song.setAccKey(item.getAccHash());
		song.setComposeHash(item.getComposeHash());
		song.setFromType(item.getSongType());
		song.setSuitHash(item.getSuitHash());
		song.setAccKey(item.getAccHash());
		return song;
	}
}
