/*
 * Shows the songs of one radio channel, named by the fm id and type in the fragment arguments,
 * under a header with a cover and collect and edit buttons. If this channel is playing,
 * fetchSongResponse serves the play queue once; otherwise it requests pages of 20 from
 * RadioSongLoader, continuing from a stored offset. Each page keeps the playing song, or the
 * channel's first known song, on top. The offset, first song and description are written back to
 * the matching Channel in RadioListFragment's shared list. A broadcast receiver keeps currentSong
 * and the list in step with playback.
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
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.android.common.widget.AsyncImageLoader.CircleShape;
import com.zaltatro.android.netmusic.bills.AbsNetSongListFragment;
import com.zaltatro.android.netmusic.discovery.SubscribeHelper;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.netmusic.radio.RadioSongLoader;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;

public class RadioSongListFragment extends AbsNetSongListFragment
{
  /**
   * These header views are assigned only in createFooterView, so hideBars and loadHeaderImage rely
   * on the header having been created first.
   */
  private TextView collectButton2 = null;
  private TextView editButton2 = null;
  private ImageView headerImage = null;

  /**
   * Three bottom bars, of which each state method shows one: playLayout is set visible before
   * every reload, buttonLayout holds the retry button, and errorLayout appears for an empty
   * result.
   */
  private LinearLayout playLayout = null;
  private LinearLayout buttonLayout = null;
  private LinearLayout errorLayout = null;
  private Button playButton = null;
  private Animation fadeInAnimation = null;
  private AsyncImageLoader headerImageLoader = null;
  private int fmId;
  private int fmType;
  private String fmName;
  private String listImageUrl;
  private String detailImageUrl;
  /**
   * The song playing from this channel. getSongAdapter refreshes it before every network request,
   * and fetched pages are rebuilt around it.
   */
  private KGSong currentSong = null;
  /**
   * Set by the edit button. The next network page then replaces the play queue, and the flag is
   * cleared again.
   */
  private boolean needReplaceQueue = false;
  /**
   * A copy of the play queue served as a page once; songListUsed blocks it from being served again
   * until onPlayChannelChanged resets both.
   */
  private ArrayList<KGSong> songList = null;
  private boolean songListUsed = false;
  private boolean firstRequest = true;
  /**
   * Timing of the last network request, returned by createRequestParams. It is null before any
   * request and keeps its old value when a page comes from the queue.
   */
  private RequestTiming lastNetRequest = null;
  /**
   * The last offset the server returned, read back when the shared channel cannot be found.
   */
  private String requestOffset = "";

  @Override
  public int getThisPage()
  {
    return 37;
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // 创建列表视图
	setPlayModeEnabled(false);
    return inflater.inflate(R.layout.songlist, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    setRadioList(true);
    playLayout = (LinearLayout)view.findViewById(R.id.bottom_bar_play_ll);
    buttonLayout = (LinearLayout)view.findViewById(R.id.bottom_bar_button_ll);
    // The play button sits inside buttonLayout, so it is visible only in the retry state.
    playButton = (Button)buttonLayout.findViewById(R.id.common_list_header_play_layout);
    errorLayout = (LinearLayout)view.findViewById(R.id.bottom_bar_error_ll);
    fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_not_zero);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    playButton.setOnClickListener(clickListener4);

    // Order matters here. This call reads the arguments that getFooterWithCount (fmName), hideBars
    // (fmId, fmType) and loadHeaderImage (detailImageUrl) need. songList must also be filled from
    // the queue before loadNextPageIfNeeded starts the first fetch.
    registerActionReceiver();
    getFooterWithCount();
    hideBars();
    loadHeaderImage(detailImageUrl);
    hideShareButtons();
    initListDelegates();
    songList = applySkinColor();
    loadNextPageIfNeeded();
  }

  private void getFooterWithCount()
  {
    enableTitleDelegate();
    initDelegates();

    listTitle = fmName;
    getTitleDelegate().setTitle(listTitle);
  }

  private void registerActionReceiver()
  {
    // The arguments are read before the receiver is registered, so fmId and fmType are set before
    // any broadcast is handled.
    fmId = getArguments().getInt("fm_id");
    fmType = getArguments().getInt("fm_type");
    fmName = getArguments().getString("fm_name");
    detailImageUrl = getArguments().getString("detal_image_url");
    listImageUrl = getArguments().getString("list_image_url");

    IntentFilter filter = new IntentFilter();
    filter.addAction("com.zaltatro.android.music.metachanged");
    filter.addAction("com.zaltatro.android.action_get_channel_audio_done");
    filter.addAction("com.zaltatro.android.action.radio_quick_play_change");
    registerReceiver(playbackReceiver, filter);
  }

  @Override
  protected com.zaltatro.framework.netmusic.bills.response.NetSongResponse fetchSongResponse(int requestType, int page) throws Exception
  {
    com.zaltatro.framework.netmusic.bills.response.NetSongResponse netSongResponse = null;

    // The queue copy is served at most once and only when non-empty, with its own size as the
    // total.
    if (!songListUsed && songList != null && songList.size() > 0)
    {
      netSongResponse = new com.zaltatro.framework.netmusic.bills.response.NetSongResponse();
      netSongResponse.setSongs(songList);
      netSongResponse.setTotal(songList.size());
      songListUsed = true;
    }
    else
    {
      Channel channel = new Channel();
      channel.setSource(getSourcePath());
      channel.setFmId(fmId);
      channel.setFmType(fmType);
      // The first call returns an empty offset and clears firstRequest; later pages continue from
      // the stored offset.
      channel.setOffset(getRequestOffset());

      ArrayList<Channel> channels = new ArrayList<Channel>();
      channels.add(channel);

      RadioSongLoader channelGetSongsProtocol = new RadioSongLoader(getContext());
      channelGetSongsProtocol.setOffsetMode(true);
      int requestSize = 20;
      // Refreshes currentSong from playback just before the request, so the page is built around
      // the song playing now.
      getSongAdapter();

      ArrayList<com.zaltatro.framework.netmusic.model.ChannelSongs> songsEntities = channelGetSongsProtocol.loadRadioSongs(channels, requestSize, false);
      lastNetRequest = channelGetSongsProtocol.getHttpResult();

      if ((songsEntities != null) && (songsEntities.size() > 0))
      {
        // Only the first entry is read, since exactly one channel was requested.
        setRequestOffset(songsEntities.get(0).getOffset());
        netSongResponse = new com.zaltatro.framework.netmusic.bills.response.NetSongResponse();
        ArrayList<KGSong> kgSongs = songsEntities.get(0).getSongs();
        if (kgSongs == null)
          kgSongs = new ArrayList<KGSong>();

        // While this channel plays, the page keeps its length: removeSongFromList drops the
        // current song, or the last song if it is absent, and then the current song goes first.
        // For example, 20 fetched songs without it become 19, then 20 again with it at index 0.
        if ((currentSong != null) && (kgSongs != null) && (kgSongs.size() > 0))
        {
          // After an edit, the queue is rebuilt once. Queue songs not matched as playing are
          // removed, and the fetched songs, minus the current one, are enqueued.
          if (needReplaceQueue)
          {
            removeSongFromList(kgSongs, currentSong);
            removeUnusedQueueSongs();
            PlaybackServiceUtil.enqueue(kgSongs.toArray(new KGSong[kgSongs.size()]), getPagePath());
            needReplaceQueue = false;
          }

          kgSongs.add(0, currentSong);
        }
        else if (!needReplaceQueue)
        {
          // With no playing song, the shared channel's first audio leads the page, so the song
          // shown on the channel row stays first. An edit request skips this step.
          KGSong firstSong = getFirstChannelSong();

          if (firstSong != null)
          {
            firstSong.setSource(getSourcePath());
            removeSongFromList(kgSongs, firstSong);
            kgSongs.add(0, firstSong);
          }
        }

        try
        {
          // The shared channel's audio list and description are set to this page's first song,
          // which the channel row in the list displays. A missing channel, an empty audio list or
          // an empty page throws here, and the exception is ignored.
          RadioListFragment.findChannel(fmId, fmType).getAudios().remove(0);
          RadioListFragment.findChannel(fmId, fmType).getAudios().add(kgSongs.get(0));
          RadioListFragment.findChannel(fmId, fmType).setDescription(kgSongs.get(0).getDisplayName());
        }
        catch (Exception e1)
        {
        }

        netSongResponse.setSongs(kgSongs);
        netSongResponse.setTotal(kgSongs.size());
      }
    }

    // Null when the loader returned no channel songs.
    return netSongResponse;
  }

  @Override
  protected boolean hasHeaderView()
  {
    return true;
  }

  @Override
  protected View createHeaderViewForList()
  {
    // The list header is the radio detail header built by createFooterView.
    return createFooterView();
  }

  @Override
  protected void onLoadError()
  {
    // A failed load hides the list and shows the retry button bar.
    createHeaderView();
  }

  @Override
  protected void onLoadFinished()
  {
    refreshSongList();
    // A finished load hides all three bars and shows the list.
    showEditContainer();
  }

  @Override
  protected void onLoadEmpty()
  {
    // An empty result shows the error bar and leaves the list visible.
    showFooterBar();
  }

  private void initListDelegates()
  {
    // Restores the loading bar; it is called before every reload.
    this.playLayout.setVisibility(View.VISIBLE);
    this.buttonLayout.setVisibility(View.GONE);
    this.errorLayout.setVisibility(View.GONE);
  }

  private void createHeaderView()
  {
    this.playLayout.setVisibility(View.GONE);
    this.buttonLayout.setVisibility(View.VISIBLE);
    this.errorLayout.setVisibility(View.GONE);
    getListDelegate().getListView().setVisibility(View.GONE);
  }

  private void showEditContainer()
  {
    this.playLayout.setVisibility(View.GONE);
    this.buttonLayout.setVisibility(View.GONE);
    this.errorLayout.setVisibility(View.GONE);
    getListDelegate().getListView().setVisibility(View.VISIBLE);
  }

  private void showFooterBar()
  {
    this.playLayout.setVisibility(View.GONE);
    this.buttonLayout.setVisibility(View.GONE);
    this.errorLayout.setVisibility(View.VISIBLE);
    getListDelegate().getListView().setVisibility(View.VISIBLE);
  }

  private void loadHeaderImage(String detaiImageUrl)
  {
    // An empty URL does nothing. The cache file name comes from the hash of the sized URL. A
    // non-null return is shown at once; otherwise the image is cleared. The callback sets the
    // bitmap with a one-second fade-in when it gets a non-null image and the views still exist.
    if (!TextUtils.isEmpty(detaiImageUrl))
    {
      String s = NetworkUtils.getSizedImageUrl(getContext(), detaiImageUrl, 1, true);
      this.headerImage.setTag(s);
      String savePath = CommonConstants.IMAGE_CACHE_DIR + CodecUtil.hashName(s);
      if (this.headerImageLoader == null)
        this.headerImageLoader = new AsyncImageLoader(getContext());

      Bitmap bitmap = this.headerImageLoader.loadImage(s, savePath, new CircleShape() {
        public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
          if ((imageBitmap != null) && (!TextUtils.isEmpty(imageUrl)) && (RadioSongListFragment.this.headerImage != null) && (RadioSongListFragment.this.fadeInAnimation != null))
          {
            headerImage.setImageBitmap(imageBitmap);
            fadeInAnimation.setDuration(1000L);
            headerImage.startAnimation(fadeInAnimation);
          }
        }
      });

      if (bitmap == null)
        this.headerImage.setImageBitmap(null);
      else
        this.headerImage.setImageBitmap(bitmap);
    }
  }

  private void hideBars()
  {
    // Changes only the collect button: a pressed background and cancel text when subscribed, the
    // normal collect look otherwise. The click listener calls it again after each toggle.
    if (SubscribeHelper.isSubscribed(this.fmId, this.fmType, 5))
    {
      this.collectButton2.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.common_detail_header_collect_btn_pressed));
      this.collectButton2.setText(getContext().getString(R.string.common_cancel_collecte));
      this.collectButton2.setTextColor(getResources().getColor(R.color.detail_follow_color));
    }
    else
    {
      this.collectButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_detail_header_collect_btn));
      this.collectButton2.setText(getContext().getString(R.string.common_list_header_collection));
      this.collectButton2.setTextColor(getResources().getColor(R.color.common_list_header_collection));
    }
  }

  private View createFooterView()
  {
    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View headView = inflater.inflate(R.layout.common_detail_header_radio, null);
    this.headerImage = ((ImageView)headView.findViewById(R.id.common_detail_header_layout_image));
    this.collectButton2 = ((TextView)headView.findViewById(R.id.common_detail_header_layout_collecte));
    // Both header buttons share clickListener4, which dispatches on the view id.
    this.collectButton2.setOnClickListener(clickListener4);
    this.editButton2 = ((TextView)headView.findViewById(R.id.common_detail_header_layout_edit));
    this.editButton2.setOnClickListener(clickListener4);
    return headView;
  }

  @Override
  public void onDestroyView()
  {
    // The loader is released and the receiver registered in onActivityCreated is unregistered
    // before super.onDestroyView.
    if (this.headerImageLoader != null)
      this.headerImageLoader.release();

    unregisterReceiver(playbackReceiver);
    super.onDestroyView();
  }

  @Override
  protected boolean handlePlayAtPosition(KGSong[] songs, int position)
  {
    // A tap on a single song clears currentSong and returns false, so this fragment does not claim
    // the tap.
    currentSong = null;
    return false;
  }

  @Override
  protected boolean handlePlayAll(KGSong[] songs)
  {
    // Play-all always starts the channel from its first song and reports the tap as handled.
    playChannelSongs(songs,0);
    return true;
  }

  private void playChannelSongs(KGSong[] songs, int position)
  {
    Channel channel = null;

    // The shared channel is used when present. A minimal Channel built from the arguments stands
    // in when the list is empty or lacks this channel.
    if ((RadioListFragment.allChannels != null) && (RadioListFragment.allChannels.size() > 0))
    {
      channel = RadioListFragment.findChannel(fmId, fmType);
    }

    if (channel == null)
    {
      channel = new Channel();
      channel.setSource(getSourcePath());
      channel.setFmId(fmId);
      channel.setFmType(fmType);
      channel.setFmName(fmName);
    }

    PlaybackServiceUtil.setCurrentPlayChannel(channel);
    PlaybackServiceUtil.playChannelMusic(getContext(), songs, position, fmId, fmType, getPagePath());
    RadioListFragment.recordChannelPlay(channel);
  }

  private BroadcastReceiver playbackReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      // A metadata change refreshes only currentSong. The audio-done broadcast swaps the list for
      // the play queue and scrolls to the top. A quick-play change reloads from the queue.
      String action = intent.getAction();
      if ("com.zaltatro.android.music.metachanged".equals(action))
        RadioSongListFragment.this.getSongAdapter();
      else if ("com.zaltatro.android.action_get_channel_audio_done".equals(action))
      {
        RadioSongListFragment.this.hideLoadingFooter();
        RadioSongListFragment.this.getListDelegate().getListView().smoothScrollToPosition(0);
      }
      else if ("com.zaltatro.android.action.radio_quick_play_change".equals(action))
      {
        int fmId = intent.getIntExtra("fm_id", -1);
        int fmType = intent.getIntExtra("fm_type", -1);

        // -1 is the default for a missing extra, so both ids must be present. They are not
        // compared with this channel; onPlayChannelChanged makes that check.
        if ((fmId != -1) && (fmType != -1))
          RadioSongListFragment.this.onPlayChannelChanged();
      }
    }
  };

  private void hideLoadingFooter()
  {
    try
    {
      // Acts only when channel music is playing from a valid position and the current channel
      // matches this one. The shown songs and record count are then replaced by the whole play
      // queue; any exception leaves the list unchanged.
      if ((PlaybackServiceUtil.isPlayChannelMusic()) && (PlaybackServiceUtil.getPlayPos() != -1))
      {
        Channel currentChannel = PlaybackServiceUtil.getCurrentPlayChannel();

        if ((currentChannel.getFmId() == this.fmId) && (currentChannel.getFmType() == this.fmType))
        {
          KGSong[] kgSongs = PlaybackServiceUtil.getQueueAndConvertToKGSongs();
          clearSongs();
          this.songAdapter.setData(kgSongs);
          setRecordCount(kgSongs.length);
          this.songAdapter.notifyDataSetChanged();
        }
      }
    }
    catch (Exception e1)
    {
    }
  }

  private void getSongAdapter()
  {
    try
    {
      // Cleared first, so it stays null unless this channel is the one playing.
      this.currentSong = null;
      if ((PlaybackServiceUtil.isPlayChannelMusic()) && (PlaybackServiceUtil.getPlayPos() != -1))
      {
        Channel currentChannel = PlaybackServiceUtil.getCurrentPlayChannel();

        if ((currentChannel.getFmId() == this.fmId) && (currentChannel.getFmType() == this.fmType))
        {
          this.currentSong = PlaybackServiceUtil.getCurKGSong();
        }
      }
    }
    catch (Exception e1)
    {
      // currentSong is also cleared on error.
      this.currentSong = null;
    }
  }

  private ArrayList<KGSong> applySkinColor()
  {
    try
    {
      if ((PlaybackServiceUtil.isPlayChannelMusic()) && (PlaybackServiceUtil.getPlayPos() != -1))
      {
        Channel currentChannel = PlaybackServiceUtil.getCurrentPlayChannel();

        if ((currentChannel.getFmId() == this.fmId) && (currentChannel.getFmType() == this.fmType))
        {
          // Returns the play queue as a new list when this channel is playing, and null otherwise
          // or on any error. On null, fetchSongResponse goes to the network.
          KGSong[] mCurrentPlaySongs = PlaybackServiceUtil.getQueueAndConvertToKGSongs().clone();
          ArrayList<KGSong> list = new ArrayList<KGSong>();

          for (int i = 0; i < mCurrentPlaySongs.length; i++)
          {
            list.add(mCurrentPlaySongs[i]);
          }

          return list;
        }
      }
    }
    catch (Exception e1)
    {
      return null;
    }

    return null;
  }

  private void removeUnusedQueueSongs()
  {
    KGSong[] queueSongs = PlaybackServiceUtil.getQueueAndConvertToKGSongs();

    if ((queueSongs != null) && (queueSongs.length > 0))
    {
      ArrayList<String> unuseHashList = new ArrayList<String>();

      for (int i = 0; i < queueSongs.length; i++)
      {
        // Queue songs that comparePlaySongAndInputSong does not match are collected and then
        // removed by hash value in one call.
        if (!PlaybackServiceUtil.comparePlaySongAndInputSong(queueSongs[i]))
        {
          unuseHashList.add(queueSongs[i].getHashValue());
        }
      }

      String[] unuseHashArray = unuseHashList.toArray(new String[unuseHashList.size()]);
      PlaybackServiceUtil.removeTrackByHashValue(unuseHashArray);
    }
  }

  // Removes the target song, or the last song when it is absent, so the list keeps its length
  private void removeSongFromList(ArrayList<KGSong> kgSong, KGSong targetSong)
  {
    // Matching needs both hash and display name to be equal; an empty list is left as it is.
    if (targetSong == null)
      return;

    boolean isFound = false;
    int netSongSize = kgSong.size();

    for (int i = 0; i < netSongSize; i++)
    {
      // Only the first match is removed; a later duplicate stays.
      if ((targetSong.getHashValue().equals(kgSong.get(i).getHashValue())) && (targetSong.getDisplayName().equals(kgSong.get(i).getDisplayName())))
      {
        isFound = true;
        kgSong.remove(i);
        break;
      }
    }

    if (!isFound && netSongSize > 0)
    {
      kgSong.remove(kgSong.size() - 1);
    }
  }

  private KGSong getFirstChannelSong()
  {
    KGSong song = null;

    try
    {
      // Null when the shared channel is missing or has no audios, because the exception is
      // swallowed.
      song = RadioListFragment.findChannel(fmId, fmType).getAudios().get(0);
    }
    catch (Exception e1)
    {
    }

    return song;
  }

  private void onPlayChannelChanged()
  {
    if ((PlaybackServiceUtil.isPlayChannelMusic()) && (PlaybackServiceUtil.getPlayPos() != -1))
    {
      Channel currentChannel = PlaybackServiceUtil.getCurrentPlayChannel();

      if ((currentChannel.getFmId() == fmId) && (currentChannel.getFmType() == fmType))
      {
        // Resetting songListUsed and refilling songList makes the next fetch serve the current
        // play queue as the first page again.
        songListUsed = false;
        songList = applySkinColor();
        clearSongs();
        loadNextPageIfNeeded();
      }
    }
  }

  // The first request goes out without an offset
  private String getRequestOffset()
  {
    String offset = "";

    if (firstRequest)
    {
      firstRequest = false;
    }
    else
    {
      try
      {
        // Later requests continue from the offset stored on the shared channel; if it cannot be
        // read, the offset last returned by the server is used.
        offset = requestOffset;
        offset = RadioListFragment.findChannel(fmId, fmType).getOffset();
      }
      catch (Exception e1)
      {
      }
    }

    return offset;
  }

  private void setRequestOffset(String offset)
  {
    // Stored both locally and on the shared channel, so later fetches and anything else reading
    // the same Channel continue from it.
    requestOffset = offset;
    try
    {
      RadioListFragment.findChannel(fmId, fmType).setOffset(offset);
    }
    catch (Exception e1)
    {
    }
  }

  @Override
  protected RequestTiming createRequestParams() {
    // Returns the timing of the last network page.
    return lastNetRequest;
  }

  private View.OnClickListener clickListener4 = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      // Both checks stop the click with a prompt, so none of the buttons act without a network or
      // outside online mode.
      if (!NetworkUtils.isNetworkAvailable(getApplicationContext()))
      {
        showToast(R.string.no_available_network);
        return;
      }
      else if (!EnvManager.isOnline())
      {
        NetworkUtils.showGoOnlineDialog(getContext());
        return;
      }

      int id = view.getId();

      if (id == R.id.common_list_header_play_layout)
      {
        // The retry button clears the list, restores the loading bar and requests the first page
        // again.
        clearSongs();
        initListDelegates();
        loadNextPageIfNeeded();
      }
      else if (id == R.id.common_detail_header_layout_collecte)
      {
        // The subscription is toggled, with a trace event for each direction, and then hideBars
        // redraws the button from the new state.
        if (SubscribeHelper.isSubscribed(fmId, fmType, 5))
        {
          BackgroundServiceUtil.trace(new TraceTask(getContext(),
                  EasyTraceEvent.RADIO_CANCEL_COLLECT.withSource(getSourcePath())));
          SubscribeHelper.unsubscribe(fmId, fmType, 5);
        }
        else
        {
          BackgroundServiceUtil.trace(new TraceTask(getContext(),
                  EasyTraceEvent.RADIO_COLLECT.withSource(getSourcePath())));
          SubscribeHelper.subscribe(fmId, fmType, 5, fmName,
                  listImageUrl, detailImageUrl);
        }

        hideBars();
      }
      else if (id == R.id.common_detail_header_layout_edit)
      {
        BackgroundServiceUtil.trace(new TraceTask(getContext(),
                EasyTraceEvent.RADIO_EDIT.withSource(getSourcePath())));
        // Edit mode is left first. needReplaceQueue then makes the next fetched page replace the
        // play queue around the current song.
        if (getEditModeDelegate().isEditMode())
          getEditModeDelegate().exitEditMode();

        needReplaceQueue = true;
        clearSongs();
        initListDelegates();
        loadNextPageIfNeeded();
      }
    }
  };
}
