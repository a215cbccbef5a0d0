/*
 * Drives the lyric search results page: each search requests one 20-item page of lyric matches and
 * drops the reply if a newer search has started since. Otherwise a background pass builds
 * highlighted lyric snippets into a shared cache, and the list is then filled on the UI thread.
 * pageIndex is advanced before each request and rolled back on failure, so footer and load-more
 * logic read it as the number of pages loaded. Song menu actions, row clicks and MV clicks act on
 * the adapter's songs. A broadcast receiver, registered in onPageShow and removed in onPageHide,
 * refreshes rows when playback, the play list or local files change.
 */
package com.zaltatro.android.netmusic.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.adapter.MenuItemClickListener;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Song4LyricSearch;
import com.zaltatro.android.mv.MvPlaybackHelper;
import com.zaltatro.android.netmusic.search.adapter.LyricSearchAdapter;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.database.KGSongDao;
import com.zaltatro.framework.netmusic.search.entity.LyricSearchResponse;
import com.zaltatro.framework.netmusic.search.SearchLyric;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.PlaySongKeys;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.entity.SearchRecord;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.kpi.SearchKpiTask;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 歌词搜索结果页面
 */
public class LyricSearchDelegate extends BaseSearchListController {

  private static final String TAG = LyricSearchDelegate.class.getSimpleName(); // 调试时的TAG
  private LyricSearchAdapter adapter;
  /**
   * Reply of the latest search whose count matched. isNoMoreData and the UI runnable in
   * onSearchSuccess read it, and it is marked as the last page when no further pages remain.
   */
  private LyricSearchResponse lastResponse;
  /**
   * Both sizes are set only in initViews and handed to every highlight task, so a search run
   * before initViews would pass zeros.
   */
  private int thumbWidth;
  private int thumbSize;
  /**
   * Replaced on each successful page by the converted list; it becomes null when a page has no
   * lyric items.
   */
  private ArrayList<Song4LyricSearch> lyricSongs = new ArrayList<>(0);

  /**
   * 构造方法。
   *
   * @param fragment 搜索主页面。
   */
  public LyricSearchDelegate(SearchMainFragment fragment, BaseSearchListController.SearchCallback callback) {
    super(fragment, callback);
  }

  @Override
  protected void initViews() {
    super.initViews();

    resultListView.setOnItemLongClickListener(longClickListener);
    // The adapter gets the song and more menus, the list view, menuListener and mvClickListener.
    // Its onFileChosen override records stat code 6 with the chosen file name and index.
    adapter = new LyricSearchAdapter(searchFragment, null,
        QuickMenuHelper.createSongMenu(searchFragment),
        QuickMenuHelper.createMoreMenu(searchFragment),
        resultListView, null, null, null, menuListener, mvClickListener) {
      @Override
      public void onFileChosen(String fileName, int fileIndex) {
        searchFragment.recordSearchStat(6, fileName, fileIndex, 1);
      }
    };
    thumbWidth = adapter.getThumbWidth();
    // 13 dp converted to pixels for the current display.
    thumbSize = NetworkUtils.dip2px(searchFragment.getActivity(), 13.0F);
  }

  private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
        int position, long id) {
      // ListView positions count header rows first; subtracting them gives the adapter index. With
      // one header, a long press on list position 3 toggles adapter item 2. Returning true
      // consumes the press, so no item click follows it.
      int realPosition = position - resultListView.getHeaderViewsCount();
      bindListView(realPosition);
      return true;
    }

  };

  private void bindListView(int position) {
    int cnt = adapter.getCount();
    // A position equal to the item count is the row just past the data, so there is no item to
    // toggle.
    if (position == cnt) {
      return;
    }
    KGSong data = (KGSong) adapter.getItem(position);
    if (data != null) {
      adapter.toggleQuickMenu(position);
    }
  }

  @Override
  protected boolean isOnlineRequired(int sourcePath) {
    return false;
  }


  /**
   * Returns the result adapter itself, so createEmptyFooter().notifyDataSetChanged() in this class
   * refreshes the result rows.
   */
  protected BaseAdapter createEmptyFooter() {
    return adapter;
  }

  /**
   * Handles quick-menu item ids, where position is an adapter index. Stat codes used here: 2
   * download, 3 play next, 4 share, 5 MV.
   */
  private MenuItemClickListener menuListener = new MenuItemClickListener() {

    @Override
    public void onMenuItemClick(MenuItem item, int position, View anchor) {
      if (adapter != null) {
        switch (item.getItemId()) {
          case R.id.song_menu_play_next:
            KGSong addSong = (KGSong) adapter.getItem(position);
            // The "LyricSearchResult" tag is the same string the receiver compares on cloud-music
            // success broadcasts.
            DeviceUtils.addToPlayNext(searchFragment.getContext(), addSong, -1L, "LyricSearchResult");
            searchFragment.recordSearchStat(3, addSong.getDisplayName(), position, 1);
            break;
          case R.id.song_menu_add_list: {
            KGMusic addListData = ((KGSong) adapter.getItem(position)).toKGMusic();
            DeviceUtils.addToPlaylist(addListData, (com.zaltatro.android.common.delegate.DelegateFragment) searchFragment);
            break;
          }
          case R.id.song_menu_share: {
            // Network actions follow one order: no network shows a toast, network while the app is
            // offline shows the offline dialog, and only otherwise the action runs.
            if (NetworkUtils.isNetworkAvailable(searchFragment.getContext())) {
              if (EnvManager.isOnline()) {
                KGSong data = (KGSong) adapter.getItem(position);
                ShareSong shareSong = new ShareSong();
                shareSong.displayName = data.getDisplayName();
                shareSong.songName = data.getSongName();
                shareSong.singerName = data.getSingerName();
                shareSong.hash = data.getHashValue();
                shareSong.duration = data.getDuration();
                shareSong.mvHash = data.getMvHash();
                // The album id string is parsed to a long by StringUtils.
                shareSong.albumId = com.zaltatro.common.utils.StringUtils.parseLong(data.getAlbumId());
                ShareUtils.share(searchFragment.getContext(), shareSong);

                searchFragment.recordSearchStat(4, data.getDisplayName(), position, 1);
              } else {
                NetworkUtils.showOfflineDialog(searchFragment.getContext());
              }
            } else {
              searchFragment.showToast(R.string.no_available_network);
            }
            break;
          }
          case R.id.song_menu_collect_song: {
            KGMusic collectListData = ((KGSong) adapter.getItem(position)).toKGMusic();
            DeviceUtils.collectSong(collectListData, (com.zaltatro.android.common.delegate.DelegateFragment) searchFragment);
            // The collect trace path is the search source path plus "/歌词".
            BackgroundServiceUtil.trace(new TraceTask(searchFragment.getContext(), EasyTraceEvent.COLLECT_SONG.withPath(
                searchFragment.getSourcePath() + "/歌词")));

            break;
          }
          // Both ids share the same download branch.
          case R.id.song_menu_cloud_download:
          case R.id.song_menu_kwankong:
            if (NetworkUtils.isNetworkAvailable(searchFragment.getContext())) {
              if (EnvManager.isOnline()) {
                KGSong cloudDownloadData = (KGSong) adapter.getItem(position);
                if (cloudDownloadData != null) {
                  String savePath = CommonConstants.getFullPath("/kugou/down_c/default/");
                  searchFragment.downloadMusicWithSelector(cloudDownloadData, savePath);
                }
                searchFragment.recordSearchStat(2, cloudDownloadData.getDisplayName(), position,
                    1);
              } else {
                NetworkUtils.showOfflineDialog(searchFragment.getContext());
              }
            } else {
              searchFragment.showToast(R.string.no_available_network);
            }
            break;
          case R.id.cjy_mv:
            if (NetworkUtils.isNetworkAvailable(searchFragment.getContext())) {
              if (EnvManager.isOnline()) {
                MvPlaybackHelper operator = new MvPlaybackHelper(searchFragment);
                // Passes the whole adapter song list with the clicked index and a "/MV" source
                // path.
                operator.playSongs(adapter.getKGSongs(), searchFragment.getSourcePath() + "/MV", position, 6);
                KGSong toMVKgSong = (KGSong) adapter.getItem(position);
                searchFragment.recordSearchStat(5, toMVKgSong.getDisplayName(), position, 1);

              } else {
                NetworkUtils.showOfflineDialog(searchFragment.getContext());
              }
            } else {
              searchFragment.showToast(R.string.no_available_network);
            }
            break;
          default:
            break;
        }
      }

    }

  };

  @Override
  protected int getContainerId() {
    return R.id.container_view;
  }

  @Override
  protected int getProgressId() {
    return R.id.loading;
  }

  @Override
  protected int getErrorId() {
    return R.id.error_layout;
  }

  @Override
  protected int getNoResultId() {
    return R.id.no_result_layout;
  }

  @Override
  protected int getNoResultTextId() {
    return R.id.no_result_textview;
  }

  @Override
  protected int getNoResultStringId() {
    return R.string.str_lyricsearch_no_result;
  }


  @Override
  protected int getListId() {
    return R.id.result_list;
  }

  @Override
  protected int getSearchType() {
    // Search type 4 identifies this controller's searches.
    return 4;
  }

  @Override
  protected boolean requiresOnline() {
    return true;
  }

  @Override
  protected boolean isNoMoreData() {
    // Read once into a local; a null reply, meaning none arrived yet, reports that more data may
    // still load.
    LyricSearchResponse response = lastResponse;
    return response != null ? response.isLastPage() : false;
  }

  @Override
  protected void onSearchExecuted(int searchCount) {
    super.onSearchExecuted(searchCount);
    // Base bookkeeping runs first, then the request carries the search count used to spot stale
    // replies.
    requestLyrics(searchCount);
  }

  private void requestLyrics(int searchCount) {
    // pageIndex is advanced before the request, so the first search goes from 0 to 1 and asks for
    // page 1 with 20 items per page.
    pageIndex++;
    ApmDataEnum apmCode = ApmDataEnum.SEARCH_LYRIC;
    apmStart(apmCode);
    apmEnd(apmCode);
    SearchRecord record = new SearchRecord();
    record.setSearchType(SearchRecord.TYPE_LYRIC);
    record.setSource(searchFragment.searchSource);

    LyricSearchResponse requestResponse = new SearchLyric().searchLyrics(searchFragment.getActivity(),
        searchFragment.currentKeyword, pageIndex, 20);

    if (pageIndex == 1) {
      // A first-page request empties the span cache, so spans cached for earlier result sets are
      // not reused.
      LyricSpanCache.getInstance().clear();
    }

    int cnt;
    // Reads, under the lock, how many searches have been started so far.
    synchronized (executedSearchCount) {
      cnt = executedSearchCount;
    }

    // If another search started while this request was out, cnt has moved past searchCount and the
    // reply is dropped without touching the UI. Typing twice gives counts 1 and 2, and only the
    // reply for 2 is shown.
    if (searchCount == cnt) {
      lastResponse = requestResponse;
      if (lastResponse != null && lastResponse.isSuccess()) {
        apmResult(apmCode, true);

        // hasMorePages decides from the total whether this is the last page; when data is null the
        // flag is left as it was.
        if (lastResponse.getData() != null && !hasMorePages(lastResponse.getData().getTotal())) {
          lastResponse.setLastPage(true);
        }

        record.setSuccess(true);
        // hasResult is set only when the reply carries a lyric list.
        if (lastResponse.getData() != null && lastResponse.getData().getLyricInfos() != null) {
          record.setHasResult(lastResponse.getData().getLyricInfos().size() > 0);
        }


        // The list is not updated here: the prefetch thread finishes its highlight work, then
        // messages handler2, which calls onSearchSuccess.
        LyricPrefetchThread prefetch = new LyricPrefetchThread(requestResponse);
        prefetch.start();
      } else {
        apmResult(apmCode, false);

        record.setSuccess(false);
        // A failure is shown only while skipNextTextChange is false, that is when the search was
        // not cleared since it started; the flag is reset after the check.
        if (!searchFragment.skipNextTextChange) {
          onSearchFailed();
        }
        searchFragment.skipNextTextChange = false;
      }

      // The KPI task with "5" is sent only for first pages, whether the request succeeded or
      // failed.
      if (pageIndex == 1) {
        StatisticsManager.send(new SearchKpiTask(searchFragment.getContext(), "5"));
      }

      if (lastResponse != null) {
        record.setRequestInfo(lastResponse.getRequestInfo());
      }

      traceRecord(record);

      // The loading flag is cleared only for replies that belong to the current search.
      setLoadingData(false);
    }


  }

  /**
   * Receives the prefetch thread's message. Like the failure branch, it shows results only when
   * skipNextTextChange is false and then resets the flag. The no-argument Handler binds to the
   * looper of the thread that builds this delegate.
   */
  private Handler handler2 = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (!searchFragment.skipNextTextChange) {
        onSearchSuccess();
      }
      searchFragment.skipNextTextChange = false;
    }
  };

  // 为每条结果生成歌词片段并缓存，全部完成后通知刷新列表
  private class LyricPrefetchThread extends Thread {

    /**
     * The same reply object that requestLyrics stores in lastResponse.
     */
    private LyricSearchResponse response;

    public LyricPrefetchThread(LyricSearchResponse response) {
      this.response = response;
    }

    @Override
    public void run() {
      // With no data or no lyric list, the work is skipped and the message is still sent, so the
      // UI step runs.
      if (response.getData() != null && response.getData().getLyricInfos() != null) {
        ArrayList<LyricSearchResponse.LyricInfo> lyrics = response.getData().getLyricInfos();
        // A single-thread pool runs the highlight tasks one after another, in list order.
        ExecutorService threadPool = Executors.newFixedThreadPool(1);
        long st = System.currentTimeMillis();
        for (LyricSearchResponse.LyricInfo info : lyrics) {
          // Hashes already in the cache get no new task, so a song repeated across pages reuses
          // its span.
          if (!LyricSpanCache.getInstance().getCache().containsKey(info.getHash())) {
            LyricHighlightTask glyric = new LyricHighlightTask(info.getHash(), info.getLyricContent(),
                searchFragment.currentKeyword, thumbWidth, thumbSize);
            threadPool.execute(glyric);
          }
        }
        // shutdown accepts no new tasks but lets queued ones finish. The loop then polls
        // isTerminated every 100 ms until all have ended, and an interruption is only logged
        // before polling goes on.
        threadPool.shutdown();

        while (true) {
          // 等待所有任务都执行结束
          try {
            if (threadPool.isTerminated()) {
              break;
            }
            Thread.sleep(100);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        LogUtil.debug(TAG, "One batch used " + (System.currentTimeMillis() - st) + " ms");
      }
      // Sent whether or not any tasks ran.
      handler2.sendEmptyMessage(0);
    }
  }

  private void onSearchSuccess() {
    LogUtil.debug(TAG, "歌词搜索成功");

    // List changes happen on the UI thread, and lastResponse is read when the runnable runs, not
    // when it was posted.
    searchFragment.runOnUITread(new Runnable() {

      @Override
      public void run() {
        LyricSearchResponse response = lastResponse;
        // With no reply nothing happens, and onSearchFinished is not called either.
        if (response != null) {
          removeFooters();

          // 如果是第一次，先清空一下之前的数据
          if (pageIndex == 1) {
            adapter.clearData();
            createEmptyFooter().notifyDataSetChanged();

            // The header loading view is hidden only when no related info is loading and the list
            // container is gone.
            if ((!isLoadRelativeInfo()) && searchFragment.listContainer.getVisibility() == View.GONE) {
              hideHeaderLoading();
            }
          }

          // toLyricSongs returns null for a missing or empty list, and both cases count as no
          // result below.
          lyricSongs = toLyricSongs(response.getData() != null ? response.getData().getLyricInfos() : null);
          if (lyricSongs == null || lyricSongs.size() == 0) {
            // An empty first page shows the no-result hint. An empty later page marks the reply as
            // last and adds the search-end footer.
            if (pageIndex == 1) {
              showNoResultHint();
            } else if (pageIndex > 1) {
              response.setLastPage(true);
              footerTextView.setText(R.string.search_end);
              addEmptyFooter();
              createEmptyFooter().notifyDataSetChanged();

              showResultList();
            }
          } else {
            adapter.setData(lyricSongs);
            createEmptyFooter().notifyDataSetChanged();

            // 如果是第一页，设置搜索条数和适配器，否则根据总数决定是否还能加载下一页
            if (pageIndex == 1) {
              if (lyricSongs.size() == 0) {
                footerTextView.setText("没有搜索到符合的歌曲");
                addEmptyFooter();
              } else if (response.getData() != null && response.getData().getTotal() > 20) {
                addLoadingFooter();
                hideLoadingFooter();
              }
              // A reply without data shows a count of 0.
              showSearchCount(response.getData() == null ? 0 : response.getData().getTotal());
              setAdapter(adapter);
            } else {
              // With a total of 45, page 2 checks 45 > 40 and keeps the loading footer; page 3
              // checks 45 > 60 and shows the no-more footer.
              if (response.getData() != null && response.getData().getTotal() > pageIndex * 20) {
                addLoadingFooter();
                hideLoadingFooter();
              } else {
                showNoMoreFooter();
              }
            }
            showResultList();
          }

          // 搜索结束
          searchFragment.onSearchFinished();

        }
      }

    });
  }

  private void onSearchFailed() {
    LogUtil.debug(TAG, "歌词搜索失败");
    // Undoes the increment from requestLyrics, so a failed page can be asked for again.
    pageIndex--;
    searchFragment.runOnUITread(new Runnable() {

      @Override
      public void run() {
        // 加载下一页失败时隐藏加载footer，否则显示错误页。
        if (pageIndex > 0) {
          hideLoadingFooter();
        } else {
          showErrorView();
          // 搜索结束
          searchFragment.onSearchFinished();
        }
      }
    });
  }

  private BroadcastReceiver receiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Stop-state and list-changed broadcasts both just refresh the rows.
      if ("com.zaltatro.android.music.changeto_stopstate".equals(intent.getAction())) {
        adapter.notifyDataSetChanged();
      } else if ("com.zaltatro.android.music.listchanged".equals(intent.getAction())) {
        notifyAdapter(true);
      } else if ("com.zaltatro.android.action.local_audio_change".equals(intent.getAction())) {
        // 本地歌曲变化，后台重新标记本地歌曲后刷新列表
        notifyAdapter(false);
        new Thread(new Runnable() {
          @Override
          public void run() {
            ScanUtil.setupLocalMarkByNetSong(adapter.getData());
            searchFragment.getContext().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                adapter.notifyDataSetChanged();
              }
            });
          }
        }).start();

      } else if ("android.intent.action.cloudmusic.success".equals(intent.getAction())) {
        // 判断是否来自歌词搜索结果
        String callBackKey = intent.getStringExtra("android.intent.action.cloudmusic.success.tag");
        boolean success = intent.getBooleanExtra("android.intent.action.cloudmusic.success.flag", false);
        // Traced only when the tag matches and the success flag, false by default, is true.
        if ("LyricSearchResult".equals(callBackKey) && success) {
          BackgroundServiceUtil.trace(new TraceTask(searchFragment.getContext(), EasyTraceEvent.CLOUD_MUSIC_SUCCESS));
        }


      }
    }
  };


  // MV点击
  private LyricSearchAdapter.PositionListener mvClickListener = new LyricSearchAdapter.PositionListener() {

    @Override
    public void onPositionSelected(int position) {
      // Same network and online checks as the menu, but it plays through playSongsFromList with
      // the label "搜索/歌词" and records stat code 5.
      if (adapter != null) {
        if (!NetworkUtils.isNetworkAvailable(searchFragment.getContext())) {
          searchFragment.showToast(R.string.no_available_network);
          return;
        }
        if (!EnvManager.isOnline()) {
          NetworkUtils.showOfflineDialog(searchFragment.getContext());
          return;
        }
        MvPlaybackHelper operator = new MvPlaybackHelper(searchFragment);
        operator.playSongsFromList(adapter.getKGSongs(), searchFragment.getSourcePath() + "/MV", position,
            "搜索/歌词", 6);
        KGSong toMVKgSong = (KGSong) adapter.getItem(position);
        searchFragment.recordSearchStat(5, toMVKgSong.getDisplayName(), position, 1);
      }
    }

  };

  @Override
  protected void onLoadMore() {
    super.onLoadMore();
    // 自动翻页-加载下一页数据
    if (!NetworkUtils.isNetworkAvailable(searchFragment.getContext().getApplicationContext())) {
      searchFragment.showToast(R.string.no_available_network);
    } else if (!EnvManager.isOnline()) {
      NetworkUtils.showOfflineDialog(searchFragment.getContext());
    } else if (NetworkUtils.isStorageUnavailable(searchFragment.getContext())) {
      removeFooters();
      searchFragment.showToast(R.string.no_device_storage);
    } else if (pageIndex > 0) {
      // 处于加载状态，滚动加载下一页时footer置为加载更多数据
      showLoadingFooter();
      // The source is reset to 0, and requestLyrics stores it in the SearchRecord for this page.
      searchFragment.searchSource = 0;
      setLoadingData(true);
      doSearch();

    }
  }

  @Override
  protected void onItemClicked(ListView listView, View view, int position,
      long id) {
    super.onItemClicked(listView, view, position, id);
    if (adapter != null) {
      // Header rows are subtracted, and the bounds check ignores clicks on header or footer rows.
      int realPosition = position - resultListView.getHeaderViewsCount();
      int cnt = adapter.getCount();
      if (realPosition >= 0 && realPosition < cnt) {
        Song4LyricSearch song = adapter.getItem(realPosition);
        if (song != null) {
          boolean isAvalidNetSetting = NetworkUtils.isNetworkAvailable(searchFragment.getActivity());
          boolean isOnLine = EnvManager.isOnline();
          // Despite its name, canOpen is true when traffic protection is on.
          boolean canOpen = CommonSettings.getInstance().isTrafficProtected();

          // Entered when there is no network, the app is offline, or traffic protection is on. If
          // the clicked song is the current one and it is playing, it is paused and nothing else
          // happens.
          if (!isAvalidNetSetting || !isOnLine || canOpen) {
            // 是当前播放的歌曲且正在播放则暂停
            if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
              // 判断是否在播放
              if (PlaybackServiceUtil.isPlaying()) {
                PlaybackServiceUtil.pause();
                return;
              }
            }
            SongQuality quality = DeviceUtils.getPlayQuality(searchFragment.getActivity());
            // A cache type of -1 makes the click depend on the network: no network shows a
            // message, offline shows the dialog, and restricted mobile data shows a dialog instead
            // of playing.
            if (KGSongDao.getDownloadFileCacheType(song, quality) == -1) {
              if (!isAvalidNetSetting) {
                KGCommonApplication.showMsg(searchFragment.getActivity().getString(R.string.no_available_network));
                return;
              }
              if (!isOnLine) {
                NetworkUtils.showOfflineDialog(searchFragment.getActivity());
                return;
              }
              if (NetworkUtils.isMobileNetworkRestricted(searchFragment.getActivity())) {
                NetworkUtils.showMobileNetworkDialog(searchFragment.getActivity(), "继续播放");
                return;
              }
            }
          }

          // Clicking the current song toggles between pause and play.
          if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
            // 判断是否在播放
            if (PlaybackServiceUtil.isPlaying()) {
              PlaybackServiceUtil.pause();
            } else {
              PlaybackServiceUtil.play();
            }


          } else {

            // Child indices count from the first visible row, headers included, so the raw list
            // position is used here. An off-screen row falls back to the clicked view.
            View adapterView = listView.getChildAt(position - listView.getFirstVisiblePosition());
            if (adapterView == null) {
              adapterView = view;
            }
            SongAnimHelper.startAnim(searchFragment.getContext(), adapterView, new SongAnimHelper.AnimEndCallback() {
              @Override
              public void onAnimEnd() {
                // Each Song4LyricSearch is added as a KGSong, so the whole result list becomes the
                // play queue.
                ArrayList<Song4LyricSearch> adapterSongs = adapter.getData();
                ArrayList<KGSong> copy = new ArrayList<KGSong>();
                if (adapterSongs != null && adapterSongs.size() > 0) {
                  for (int i = 0; i < adapterSongs.size(); i++) {
                    copy.add(adapterSongs.get(i));
                  }
                }
                KGSong[] songsToPlay = toSongArray(copy);
                int position2 = -1;
                if (songsToPlay != null) {
                  // The clicked song's index is found by hash, and the first match wins.
                  for (int i = 0; i < songsToPlay.length; i++) {
                    if (song.getHashValue().equals(songsToPlay[i].getHashValue())) {
                      position2 = i;
                      break;
                    }
                  }
                  // If no song matches, nothing is played.
                  if (position2 < 0 || position2 >= songsToPlay.length) {
                    return;
                  }

                  KGSong[] playSongs = {songsToPlay[position2]};
                  String key = PlaySongKeys.buildKey(playSongs[0].getHashValue(), playSongs[0].getBitrate(),
                      playSongs[0].getExtName());
                  BackgroundServiceUtil.tracePlayNow(key);

                  // Plays the whole list from the found index with -3L. The stat uses a 1-based
                  // position, so index 0 is recorded as 1.
                  PlaybackServiceUtil
                      .playAll(searchFragment.getContext(), songsToPlay, position2, -3L, searchFragment.getPagePath());
                  searchFragment.recordSearchStat(1, playSongs[0].getDisplayName(), position2 + 1, 1);
                }


              }
            });
            // The keyboard is hidden right away, not when the animation ends.
            searchFragment.hideKeyboard(searchFragment.searchInput);

          }
        }
      }

    }
  }

  /**
   * Never returns null: a null or empty list yields the shared EMPTY_SONGS array.
   */
  public KGSong[] toSongArray(ArrayList<KGSong> dataList) {
    KGSong[] songsToPlay = null;
    if (dataList != null && dataList.size() > 0) {
      KGSong[] emptySongs = new KGSong[dataList.size()];
      songsToPlay = dataList.toArray(emptySongs);
    } else {
      songsToPlay = com.zaltatro.android.common.values.SongArrays.EMPTY_SONGS;
    }
    return songsToPlay;
  }

  /**
   * Only a true flag refreshes the rows.
   */
  private void notifyAdapter(boolean notifyChanged) {
    if (adapter != null) {
      if (notifyChanged) {
        adapter.notifyDataSetChanged();
      }
    }
  }


  /**
   * Returns null, not an empty list, when the input is null or empty.
   */
  private ArrayList<Song4LyricSearch> toLyricSongs(ArrayList<LyricSearchResponse.LyricInfo> dataList) {
    ArrayList<Song4LyricSearch> lyricSongs = null;
    if (dataList != null && dataList.size() > 0) {
      lyricSongs = new ArrayList<Song4LyricSearch>();
      for (LyricSearchResponse.LyricInfo data : dataList) {
        // Each song's source path is the search source path plus "/歌词".
        Song4LyricSearch song = new Song4LyricSearch(searchFragment.getSourcePath() + "/歌词");
        song.setSource("11");

        song.setSourceType(3);
        song.setSongId(data.getSongId());
        song.setFileName(data.getFileName());

        song.setFileSize((long) data.getFileSize());
        String hashValue = data.getHash();
        // The hash and hash type 300 are set only when the item has a hash.
        if (hashValue != null) {
          song.setHashValue(data.getHash());
          song.setHashType(300);
        }

        song.setSongName(data.getSongName());
        song.setSingerName(data.getSingerName());
        song.setAlbumName(data.getAlbumName());
        song.setDuration(data.getDuration());
        song.setBitrate(data.getBitrate());
        song.setMvType(data.getMvType());
        song.setMvHash(data.getMvHash());
        song.setExtName(data.getExtName());
        song.setExtName(data.getSuffix());
        song.setFileName(data.getFullFileName());
        // The span is looked up in the cache by hash and is null when no span was stored for it.
        song.setLyricSpan((SpannableStringBuilder) LyricSpanCache.getInstance().getCache().get(data.getHash()));
        song.setPrivilege(1);
        song.setMvType(1);
        song.setSource(data.getSource());

        lyricSongs.add(song);
      }

      // Sent only after a non-empty conversion; while the page is shown, this class's receiver
      // handles it by re-marking local songs.
      searchFragment.sendBroadcast(new Intent("com.zaltatro.android.action.local_audio_change"));
    }
    return lyricSongs;
  }


  @Override
  public void onPageShow() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.zaltatro.android.music.listchanged");
    filter.addAction("com.zaltatro.android.music.changeto_stopstate");
    filter.addAction("com.zaltatro.android.action.local_audio_change");
    filter.addAction("android.intent.action.cloudmusic.success");

    // Registered here and unregistered in onPageHide, so the two calls must stay paired.
    searchFragment.registerReceiver(receiver, filter);
  }

  @Override
  public void onPageHide() {
    searchFragment.unregisterReceiver( receiver );
  }

}
