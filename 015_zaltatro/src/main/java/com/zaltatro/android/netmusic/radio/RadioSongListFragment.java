/*
 * Shows the song list of one radio channel, picked by the fm_id and fm_type arguments, under a
 * header with the channel cover, a collect toggle and a play button. onActivityCreated reads the
 * arguments, registers a receiver for playback broadcasts, and seeds channelSongs from the
 * player's queue when this channel is already playing. requestSongs serves that seed once, then
 * fetches pages of 20 songs from ChannelSongsProtocol, using an offset kept on the shared channel
 * object that RadioListFragment.findChannel returns. The play button sets playPending so that the
 * next fetch rebuilds the playback queue around the current song. Broadcasts about track changes,
 * channel audio arrival and quick-play changes keep currentSong and the list in step with the
 * player.
 */
package com.zaltatro.android.netmusic.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.android.netmusic.bills.AbsNetSongListFragment;
import com.zaltatro.android.netmusic.discovery.CollectHelper;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.netmusic.bills.entity.NetSongResponse;
import com.zaltatro.framework.netmusic.channel.entity.ChannelSongs;
import com.zaltatro.framework.netmusic.channel.protocol.ChannelSongsProtocol;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.ClickTraceTask;

import java.util.ArrayList;

public class RadioSongListFragment extends AbsNetSongListFragment {
  private int fmId; //电台Id
  private int fmType; //电台类型
  private String fmName; //电台名
  private String listImageUrl; //列表页图片
  private String detailImageUrl; //详情页图片
  private TextView collectButton = null; //收藏按钮
  private TextView mvButton = null; //播放按钮
  private ImageView headerImage = null; //电台封面
  private LinearLayout contentLayout = null; //加载页
  private LinearLayout retryLayout = null; //失败页
  private LinearLayout emptyLayout = null; //空页
  private Button refreshButton = null; //重试按钮
  private Animation fadeAnimation = null; //动画效果
  private AsyncImageLoader imageLoader = null; //图片加载
	  
  private KGSong currentSong = null; //当前歌曲
  private boolean playPending = false; //记录下次拉到列表完成时, 是否播放列表
	  
  private ArrayList<KGSong> channelSongs = null; //当前电台歌曲队列
  /**
   * Set once requestSongs has returned the seeded channelSongs; onQuickPlayChanged clears it so
   * that a new seed is served.
   */
  private boolean songsLoaded = false;
  /**
   * True until getPageOffset first runs, so only the first request of this fragment sends an empty
   * offset.
   */
  private boolean firstLoad = true;
	  
  /**
   * Response info from the last network request, handed out by getSongPager; stays null while only
   * the seed has been served.
   */
  private RequestTiming pageInfo = null;
	  
  /**
   * 按钮点击事件监听
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
		  
    @Override
    public void onClick(View v) {
      // The network is checked before any button action: with no network a toast is shown, and in
      // offline mode the offline dialog is shown instead, so no button does anything in either
      // case.
      if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
        showToast(2131427524);
      } else if (!EnvManager.isOnline()) {
        NetworkUtils.showOfflineDialog(getContext());
      } else {
        int id = v.getId();
          
        if (id == R.id.common_refresh_button) { //重试按钮
          // Data is cleared and the loading layout is shown before loadData, so the retry starts
          // from an empty list.
          resetData();
          showContentLayout();
          loadData();
            
        } else if (id == R.id.radio_add_collect_button) { //收藏按钮
          // The collect state for this channel is toggled with the same 5 that updateCollectButton
          // passes, and the matching trace event is sent before the change.
          if (CollectHelper.isCollected(fmId, fmType, 5)) {
            BackgroundServiceUtil.trace(new ClickTraceTask(
                getContext(), EasyTraceEvent.RADIO_UNCOLLECT.withSource(getSourcePath())));
            CollectHelper.removeCollect(fmId, fmType, 5);
          } else {
            BackgroundServiceUtil.trace(new ClickTraceTask(
                getContext(), EasyTraceEvent.RADIO_COLLECT.withSource(getSourcePath())));
            CollectHelper.addCollect(fmId, fmType, 5, fmName, listImageUrl, detailImageUrl);
          }
          // The button is redrawn from CollectHelper's new state, not from the branch that was
          // taken.
          updateCollectButton();
            
        } else if (id == R.id.radio_mv_button) { //播放按钮
          BackgroundServiceUtil.trace(new ClickTraceTask(
              getContext(), EasyTraceEvent.RADIO_PLAY.withSource(getSourcePath())));
          // Edit mode is left before the list is rebuilt by the reload below.
          if (getEditModeDelegate().isEditMode()) {
            getEditModeDelegate().exitEditMode();
          }
          playPending = true; //之后拉取完成要播放列表
          // The reload goes to the network, because songsLoaded is already set after the first
          // load, and requestSongs then sees playPending and enqueues the fetched songs.
          resetData();
          showContentLayout();
          loadData();
        }
      }
    }
  }; //onClickListener
  
  /**
   * 播放服务返回消息接收
   */
  private BroadcastReceiver queueReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
        
      // A track change only refreshes currentSong; the list itself changes on the next fetch.
      if ("com.zaltatro.android.music.metachanged".equals(action)) {
        updateCurrentSong();
        
      } else if ("com.zaltatro.android.action_get_channel_audio_done".equals(action)) {
        // When channel audio arrives, the list is replaced by the player's queue if this channel
        // is playing, and then it scrolls to the top.
        refreshQueue();
        getListDelegate().getListView().smoothScrollToPosition(0);
        
      } else if ("com.zaltatro.android.action.radio_quick_play_change".equals(action)) {
        // Both extras default to -1, and the change is acted on only when both are present; their
        // values are not compared with fmId and fmType, since onQuickPlayChanged checks the
        // playing channel instead.
        int id = intent.getIntExtra("fm_id", -1);
        int type = intent.getIntExtra("fm_type", -1);
        if (id != -1 && type != -1) {
          onQuickPlayChanged();
        }
      }
    }
  }; //queueReceiver;

  @Override
  public int getThisPage() {
    return 37;
  }
    
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Loading is started by hand in onActivityCreated, after channelSongs has been seeded.
    setAutoLoad(false);
    return inflater.inflate(2130904506, container, false);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    
    setLoadMoreEnabled(true);
    
    contentLayout = (LinearLayout) view.findViewById(R.id.song_list_layout);
    retryLayout = (LinearLayout) view.findViewById(R.id.retry_layout);
    refreshButton = (Button) retryLayout.findViewById(R.id.common_refresh_button);
    emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
      
    // The fade is played on the header cover when its bitmap arrives through the image loader
    // callback.
    fadeAnimation = AnimationUtils.loadAnimation(getContext(), 2130968598);
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    
    refreshButton.setOnClickListener(clickListener);
    
    // The arguments must be read first, because initTitle, updateCollectButton and loadDetailImage
    // all use the fm fields.
    readArgsAndRegister();
    initTitle();
    // updateCollectButton and loadDetailImage use collectButton and headerImage from
    // createHeaderView, so the header must already exist at this point.
    updateCollectButton();
    loadDetailImage(detailImageUrl);
    initListView();
    showContentLayout();
    
    // When this channel is already playing, its queue becomes the first page; otherwise this is
    // null and the first page comes from the network.
    channelSongs = getChannelSongs();
    loadData();
  }
  
  private void initTitle() {
    enableTitleDelegate();
    initDelegates();
    pageTitle = fmName;
    getTitleDelegate().setTitle(pageTitle);
  }
  
  private void readArgsAndRegister() {
    // Bundle.getInt gives 0 for a missing fm_id or fm_type; the detail image key is read as
    // "detal_image_url", exactly as spelled.
    fmId = getArguments().getInt("fm_id");
    fmType = getArguments().getInt("fm_type");
    fmName = getArguments().getString("fm_name");
    detailImageUrl = getArguments().getString("detal_image_url");
    listImageUrl = getArguments().getString("list_image_url");
      
    IntentFilter filter = new IntentFilter();
    
    filter.addAction("com.zaltatro.android.music.metachanged");
    filter.addAction("com.zaltatro.android.action_get_channel_audio_done");
    filter.addAction("com.zaltatro.android.action.radio_quick_play_change");
    // The receiver is unregistered in onDestroyView.
    registerReceiver(queueReceiver, filter);
  }

  @Override
  protected NetSongResponse requestSongs(int start, int end)
      throws Exception {
  
    //不是快速切换频道, 首次拉取从当前播放获得
    if (!songsLoaded && channelSongs != null && channelSongs.size() > 0) {
      // The seed is wrapped as a response whose total equals its size and is served only once;
      // later calls, such as load more, fall through to the network.
      NetSongResponse netSongResponse = new NetSongResponse();
      netSongResponse.setSongs(channelSongs);
      netSongResponse.setTotal(channelSongs.size());
      songsLoaded = true;
      return netSongResponse;
    }
    
    Channel channel = new Channel();
    channel.setSourcePath(getSourcePath());
    channel.setFmId(fmId);
    channel.setFmType(fmType);
    // The offset is empty on the first fetch and afterwards is the one stored on the shared
    // channel, so each page continues where the last response ended.
    channel.setOffset(getPageOffset());
    
    ArrayList<Channel> channelList = new ArrayList<Channel>();
    channelList.add(channel);
    
    ChannelSongsProtocol channelGetSongsProtocol = new ChannelSongsProtocol(getContext());
    channelGetSongsProtocol.setForceRefresh(true);
    
    // Each network fetch asks for 20 songs.
    int requestSize = 20;
    
    // currentSong is refreshed before the fetch, so the merge below uses the song that is playing
    // now.
    updateCurrentSong();
    
    ArrayList<ChannelSongs> allRet = channelGetSongsProtocol.requestChannelSongs(
        channelList, requestSize, false);
    pageInfo = channelGetSongsProtocol.getResponseInfo();
    
    NetSongResponse netSongResponse = null;
    
    if (allRet != null && allRet.size() > 0) {
      // The response's offset is written back to the shared channel for the next page.
      setPageOffset(allRet.get(0).getOffset());
      netSongResponse = new NetSongResponse();
      
      ArrayList<KGSong> netSongList = allRet.get(0).getSongs();
      if (netSongList == null) {
        netSongList = new ArrayList<KGSong>();
      }

      // If this channel's song is playing and playPending is set, that song is removed from the
      // page, the queue is cut down to the playing song, and the rest of the page is enqueued.
      // Example: page A,B,C with current B enqueues A,C and shows B,A,C. Without playPending, the
      // current song is put on top without being removed, so the page becomes B,A,B,C.
      if (currentSong != null && netSongList != null && netSongList.size() > 0) {
        if (playPending) {
          removeSongFromList(netSongList, currentSong);
          removeUnusedQueueSongs(); //列表非正在播放项都先删除
          PlaybackServiceUtil.enqueue(
              netSongList.toArray(new KGSong[netSongList.size()]), getPagePath());
          playPending = false;
        }
        netSongList.add(0, currentSong);
      } else {
        // If a play is pending with no current song, nothing is enqueued and playPending stays
        // set. Otherwise, the channel's stored first song is tagged with this source path and
        // moved to the top.
        if (!playPending) {
          KGSong song = getFirstSong();
          if (song != null && netSongList.size() > 0) {
            song.setSourcePath(getSourcePath());
            removeSongFromList(netSongList, song);
            netSongList.add(0, song);
          }
        }
      }
      
      //保留上次拉列表的第一首
      try{    
        // The shared channel's first stored song is swapped for this page's first song, and its
        // song name is updated. Any exception, such as no matching channel or an empty page, is
        // ignored.
        RadioListFragment.findChannel(fmId, fmType).getSongs().remove(0);
        RadioListFragment.findChannel(fmId, fmType).getSongs().add(netSongList.get(0));
        RadioListFragment.findChannel(fmId, fmType).setSongName(netSongList.get(0).getDisplayName());
      } catch(Exception e) {
              
      }
      
      netSongResponse.setSongs(netSongList);
      netSongResponse.setTotal(netSongList.size());
    }
    
    // This is null when the protocol returned no channel result.
    return netSongResponse;
  }
  
  @Override
  protected boolean isHeaderEnabled() {
    return true;
  }
  
  @Override
  protected View getHeaderView() {
    return createHeaderView();
  }
  
  @Override
  protected void showRetryView() {
    showRetryLayout();
  }
  
  @Override
  protected void showListView() {
    hideLoading();
    showListLayout();
  }
  
  @Override
  protected void showEmptyView() {
    showEmptyLayout();
  }
  
  private void showContentLayout() {
    contentLayout.setVisibility(View.VISIBLE);
    retryLayout.setVisibility(View.GONE);
    emptyLayout.setVisibility(View.GONE);
  }
  
  private void showRetryLayout() {
    contentLayout.setVisibility(View.GONE);
    retryLayout.setVisibility(View.VISIBLE);
    emptyLayout.setVisibility(View.GONE);
    // The retry state also hides the list view, while the empty state below keeps it visible.
    getListDelegate().getListView().setVisibility(View.GONE);
  }
  
  private void showListLayout() {
    contentLayout.setVisibility(View.GONE);
    retryLayout.setVisibility(View.GONE);
    emptyLayout.setVisibility(View.GONE);
    getListDelegate().getListView().setVisibility(View.VISIBLE);
  }
  
  private void showEmptyLayout() {
    contentLayout.setVisibility(View.GONE);
    retryLayout.setVisibility(View.GONE);
    emptyLayout.setVisibility(View.VISIBLE);
    getListDelegate().getListView().setVisibility(View.VISIBLE);
  }
  
  /**
   * An empty URL leaves the header untouched. Otherwise the resolved URL is stored as the image's
   * tag and cached under IMAGE_CACHE_DIR by file name. A bitmap that is returned at once is shown
   * directly; otherwise the image is cleared and the callback later sets it and fades it in over
   * 1000 ms.
   */
  private void loadDetailImage(String detaiImageUrl) {
    if (!TextUtils.isEmpty(detaiImageUrl)) {
      String url = com.zaltatro.android.common.image.ImageUrlHelper.getImageUrl(getContext(), detaiImageUrl, 1, true);
      headerImage.setTag(url);
      String filename = CommonConstants.IMAGE_CACHE_DIR + StringUtils.getFileName(url);
      if (imageLoader == null) {
        imageLoader = new AsyncImageLoader(getContext());
      }
      Bitmap bitmap =  imageLoader.loadImage(url, filename,new AsyncImageLoader.ImageCallback() {
        @Override
        public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
            
          if (imageBitmap != null && !TextUtils.isEmpty(imageUrl) &&
              headerImage != null && fadeAnimation != null) {
            headerImage.setImageBitmap(imageBitmap);
            fadeAnimation.setDuration(1000);
            headerImage.startAnimation(fadeAnimation);
          }
        }
      });

      if (bitmap == null) {
        headerImage.setImageBitmap(null);
      } else {
        headerImage.setImageBitmap(bitmap);
      }
    }
  }
  
  private void updateCollectButton() {
    // The background, text and colour all follow CollectHelper's current state, so this must run
    // after each add or remove.
    if (CollectHelper.isCollected(fmId, fmType, 5)) {
      collectButton.setBackgroundDrawable(getContext().getResources().
          getDrawable(2130837997));
      collectButton.setText(getContext().getString(2131429930));
      collectButton.setTextColor(getResources().getColor(2131230802));
    } else {
      collectButton.setBackgroundDrawable(getResources().
          getDrawable(2130837987));
      collectButton.setText(getContext().getString(2131429929));
      collectButton.setTextColor(getResources().getColor(2131230724));
    }
  }
  
  private View createHeaderView() {
    LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService
            (Context.LAYOUT_INFLATER_SERVICE);
    // The header is inflated without a parent. Both buttons share clickListener, which tells them
    // apart by view id.
    View headView = mInflater.inflate(2130904507, null);
    headerImage = (ImageView) headView.findViewById(R.id.radio_image_detal);
    collectButton = (TextView) headView.findViewById(R.id.radio_add_collect_button);
    collectButton.setOnClickListener(clickListener);
    mvButton = (TextView) headView.findViewById(R.id.radio_mv_button);
    mvButton.setOnClickListener(clickListener);
    return headView;
  }
  
  @Override
  public void onDestroyView() {
      if(imageLoader != null) {
          // The loader is released before the receiver is unregistered and the base view is torn
          // down.
          imageLoader.release();
      }
      
      unregisterReceiver(queueReceiver);
      super.onDestroyView();
  }
  
  @Override
  protected boolean resetCurrentSong(KGSong[] mCurrentPlaySongs, int mPlayPosition) {
    // This always clears currentSong and returns false; updateCurrentSong fills it again from the
    // player.
    currentSong = null;
    return false;
  }

  @Override
  protected boolean playSongs(KGSong[] queue) {
    // The whole queue is played from position 0 as channel music, and true reports that the play
    // was handled here.
    playChannel(queue, 0);
    return true;
  }
  
  private void playChannel(KGSong[] queue, int position) {
    //优先使用已有电台或新建
    Channel channel = null;
    // The shared channel object is reused when RadioListFragment holds one for this id and type,
    // so its offset and stored songs carry over; otherwise a new one is built from the arguments.
    if (RadioListFragment.channels != null && RadioListFragment.channels.size() > 0) {
      channel = RadioListFragment.findChannel(fmId, fmType);
    }
      
    if (channel== null) {
      channel = new Channel();
      channel.setSourcePath(getSourcePath());
      channel.setFmId(fmId);
      channel.setFmType(fmType);
      channel.setFmName(fmName);
    }
      
    // The same channel object is given to the playback service and marked as RadioListFragment's
    // playing channel.
    PlaybackServiceUtil.setCurrentPlayChannel(channel);
    PlaybackServiceUtil.playChannelMusic(getContext(), queue, position, fmId, fmType, getPagePath());
    RadioListFragment.setPlayingChannel(channel);
  }
  
  private void refreshQueue() {
    try {
      // The adapter is replaced with the whole queue only when channel music is playing at a valid
      // position and the playing channel matches fmId and fmType. Any exception leaves the list as
      // it was.
      if (PlaybackServiceUtil.isPlayChannelMusic() &&
          PlaybackServiceUtil.getPlayPos() != -1) {
        Channel channel = PlaybackServiceUtil.getCurrentPlayChannel();
        if (channel.getFmId() == fmId && channel.getFmType() == fmType) {
          KGSong[] mCurrentPlaySongs = PlaybackServiceUtil.getQueueAndConvertToKGSongs();
          resetData();
          songAdapter.setSongs(mCurrentPlaySongs);
          setSongCount(mCurrentPlaySongs.length);
          songAdapter.notifyDataSetChanged();
        }
      }
    } catch (Exception e) {
        
    }
  }
  
  private void updateCurrentSong() {
    try {
      // currentSong keeps its old value when another channel or nothing is playing; only an
      // exception clears it.
      if (PlaybackServiceUtil.isPlayChannelMusic() &&
          PlaybackServiceUtil.getPlayPos() != -1) {
        Channel channel = PlaybackServiceUtil.getCurrentPlayChannel();
        if (channel.getFmId() == fmId && channel.getFmType() == fmType) {
          currentSong = PlaybackServiceUtil.getCurKGSong();
        }
      }
    } catch (Exception e) {
      currentSong = null;
    }
  }
  
  private ArrayList<KGSong> getChannelSongs() {
    try {
      // Returns the player's queue as a new list when this channel is playing. It returns null
      // otherwise or on any exception, and requestSongs then goes to the network.
      if (PlaybackServiceUtil.isPlayChannelMusic() &&
          PlaybackServiceUtil.getPlayPos() != -1) {
        Channel channel = PlaybackServiceUtil.getCurrentPlayChannel();
        if (channel.getFmId() == fmId && channel.getFmType() == fmType) {
          KGSong[] mCurrentPlaySongs = PlaybackServiceUtil.getQueueAndConvertToKGSongs();
          mCurrentPlaySongs = mCurrentPlaySongs.clone();
          ArrayList<KGSong> songs = new ArrayList<KGSong>();
          for (int i = 0; i < mCurrentPlaySongs.length; ++i) {
            songs.add(mCurrentPlaySongs[i]);
          }
          return songs;
        }
      }
    } catch (Exception e) {
      
    }
    return null;
  }
  
  private void removeUnusedQueueSongs() {
    // 删除除正在播放歌曲外的所有歌曲
    KGSong[] mCurrentPlaySongs = PlaybackServiceUtil.getQueueAndConvertToKGSongs();
    
    // Every queued song that comparePlaySongAndInputSong does not match is collected by hash and
    // removed in a single call.
    if (mCurrentPlaySongs != null && mCurrentPlaySongs.length > 0) {
      ArrayList<String> unuseHashList = new ArrayList<String>();
      
      for (int i = 0; i < mCurrentPlaySongs.length; ++i) {
        if (!PlaybackServiceUtil.comparePlaySongAndInputSong(mCurrentPlaySongs[i])) {
          unuseHashList.add(mCurrentPlaySongs[i].getHashValue());
        }
        
      }
      
      String[] unuseHashArray = unuseHashList.toArray(new String[unuseHashList.size()]);
      PlaybackServiceUtil.removeTrackByHashValue(unuseHashArray);
    }
    
  }
  
  private void removeSongFromList(ArrayList<KGSong> netSong, KGSong song) {
    // The first song matching both hash value and display name is removed. Dropping the last item
    // on no match keeps the page length once the song is put on top: A,B,C with D gives A,B, then
    // D,A,B. Callers pass a non-empty list, because the last index is removed when nothing
    // matches.
    if (song != null) {
      boolean find = false;
        
      int size = netSong.size();
        
      for (int i = 0; i < size; ++i) {
        if (song.getHashValue().equals(netSong.get(i).getHashValue())) {
          if (song.getDisplayName().equals(netSong.get(i).getDisplayName())) {
            find = true;
            netSong.remove(i);
            break;
          }
        }
      }
        
      if (!find) { //网络拉取的列表中没找到时, 删除最后一项
        netSong.remove(netSong.size() - 1);
      }
    }
  }
  
  private KGSong getFirstSong() {
    KGSong song = null;
    try {
      // Null when there is no shared channel or its song list is empty.
      song = (KGSong) RadioListFragment.findChannel(fmId, fmType).getSongs().get(0);
    } catch (Exception e) {
        
    }
    return song;
  }
  
  private void onQuickPlayChanged() {
    // Only when the playing channel is this one is the list re-seeded from the player's queue and
    // reloaded; songsLoaded is cleared so that the new seed is served.
    if (PlaybackServiceUtil.isPlayChannelMusic() &&
        PlaybackServiceUtil.getPlayPos() != -1) {
      Channel channel = PlaybackServiceUtil.getCurrentPlayChannel();
      if (channel.getFmId() == fmId && channel.getFmType() == fmType) {
        songsLoaded = false; //拉取的列表需要弃用
          
        channelSongs = getChannelSongs();
          
        resetData();
        loadData();
      }
    }
  }
  
  private String getPageOffset() {
    // The first call clears firstLoad, so every later call, including a retry, reads the stored
    // offset. A missing channel gives an empty offset.
    String offset = "";
    
    if (firstLoad) { //第一次拉取时, 必要传空
      firstLoad = false;
    } else {
      try{
        offset = RadioListFragment.findChannel(fmId, fmType).getOffset();
      }catch(Exception e) {
              
      }
    }
    return offset;
  }
  
  private void setPageOffset(String offset) {
    try{
      // With no shared channel the offset is dropped, and later pages fall back to an empty
      // offset.
      RadioListFragment.findChannel(fmId, fmType).setOffset(offset);
    }catch(Exception e) {
            
    }
    
  }

  @Override
  protected RequestTiming getSongPager() {
    return pageInfo;
  }
  
}
