/*
 * Shows a pull-to-refresh list of live rooms to listen to, plays their audio through a
 * ListenLivePlayer, and keeps each row's current song name up to date. loadSongList fetches the
 * list and reports through handler messages: 1 for data, 0 for an empty or failed result, and
 * 1111016 for a network error. The handler then hides the first-load spinner, ends the pull
 * refresh, and either fills the adapter or shows the empty or error panel. Once rows are shown,
 * songNameLoop asks SongNameHelper every 15 seconds for the listed users' song names, and replies
 * come back as message 18 or 19. onResume restarts that loop and onPause removes it; a ringing
 * phone pauses playback, and onDestroyView unregisters the call listener and releases the player.
 */
package com.zaltatro.fanxing.discover.listen;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.discover.listen.adapter.ListenSongAdapter;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.enterproxy.EnterProxyBuilder;
import com.zaltatro.fanxing.enterproxy.LiveRoomType;
import com.zaltatro.fanxing.enterproxy.Source;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.livehall.logic.datahelper.SongNameHelper;
import com.zaltatro.fanxing.pro.imp.ISong;
import com.zaltatro.fanxing.pro.imp.ListenSongList;
import com.zaltatro.fanxing.pro.imp.ListenSongProtocol;
import com.zaltatro.fanxing.pro.imp.SGetSongName;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListenLiveFragment extends FXStatusBarTintDelegateFragment {
	private String logTag = "ListenLiveFragment";
	/**
	 * STATUS_SUCCESS and STATUS_RETRY equal the handler's message codes 1 and 3, which the loader
	 * and enterLiveRoom send; other senders use raw numbers.
	 */
	private final int STATUS_NONE = 0;
	private final int STATUS_SUCCESS = 1;
	private final int STATUS_ERROR = 2;
	private final int STATUS_RETRY = 3;
	private PullToRefreshListView listView;
	private TextView refreshText;
	private ImageViewCompat refreshImage;
	private View emptyView;
	private ListenSongAdapter adapter;
	private View refreshContainer;
	private View loadingView;
	private Drawable noDataDrawable;
	protected TelephonyManager telephonyManager = null;
	private String pendingText = "";
	private View firstLoadingView = null;
	/**
	 * noDataTitle, noDataSubtitle and noDataDrawable are filled by showNoDataState or
	 * showNetworkErrorState and read by showEmptyState, so one of those two must run before it.
	 */
	private String noDataTitle = "";
	private String noDataSubtitle = "";
	/**
	 * Holds the last non-empty list from the server; item clicks read rows from it by position,
	 * and applySongNames writes names into its items.
	 */
	private ListenSongList songList = null;
    private ListenLivePlayer liveController;

	
    /**
     * Built with the default constructor, so it runs on the looper of the thread that constructs
     * the fragment; load and song-name results come here so that view changes happen on that
     * thread.
     */
    Handler handler = new Handler()
    {
      public void handleMessage(Message message)
      {
        switch(message.what)
        {
        // An empty or failed load shows the no-data panel with its tap-to-retry area.
        case 0: 
        	  ListenLiveFragment.this.firstLoadingView.setVisibility(View.GONE);
        	  ListenLiveFragment.this.listView.onRefreshComplete();
        	  ListenLiveFragment.this.showNoDataState();
        	  ListenLiveFragment.this.showRefreshHint();
          break;
        case 1: 
        	  ListenLiveFragment.this.firstLoadingView.setVisibility(View.GONE);
        	  ListenLiveFragment.this.listView.onRefreshComplete();
            ListenLiveFragment.this.refreshListView();
          break;
        // Sent 100 ms after a click with no network and 800 ms after entering a room; room id 0
        // clears the playing marker so no row shows as playing.
        case 3: 
          if (ListenLiveFragment.this.adapter != null)
          {
            ListenLiveFragment.this.adapter.setCurrentRoomId(0);
            ListenLiveFragment.this.adapter.notifyDataSetChanged();
          }
          break;
        case 18: 
          // Song names loaded
          EventReporter.reportSuccess(ListenLiveFragment.this.mActivity, 100106);
          ListenLiveFragment.this.applySongNames(message);
          break;
        case 19: 
          EventReporter.reportFailure(ListenLiveFragment.this.mActivity, 100106);
          break;
        // Sent only when the loader's failure status is 1111016; the panel shows the network error
        // picture and text instead of the no-data ones.
        case 1111016: 
        	  ListenLiveFragment.this.firstLoadingView.setVisibility(View.GONE);
        	  ListenLiveFragment.this.listView.onRefreshComplete();
        	  ListenLiveFragment.this.showNetworkErrorState();
        	  ListenLiveFragment.this.showRefreshHint();
          break;
        }
      }
    };
    private SongNameHelper songNameRequester;
    /**
     * Pauses playback while the phone rings; other call states do nothing, so playback does not
     * resume by itself after the call.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener()
    {
      public void onCallStateChanged(int state, String incomingNumber)
      {
        switch (state)
        {
        case TelephonyManager.CALL_STATE_RINGING: 
        	if (ListenLiveFragment.this.liveController != null && ListenLiveFragment.this.liveController.isPlaying()){
        		ListenLiveFragment.this.liveController.pause();
        	}
          break;
        }
        super.onCallStateChanged(state, incomingNumber);
      }
    };

	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, which is why InflateParams is suppressed; the fragment
		// framework attaches the returned view.
		View fragmentView = inflater.inflate(R.layout.fx_listen_live_layout, null);
		return fragmentView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// initViews must run before any load result reaches the handler, because the handler
		// touches listView, firstLoadingView and the panels.
		setupTitle();
		initViews(view);
		initPlayer();
		loadSongList();
		
		this.telephonyManager = ((TelephonyManager)this.mActivity.getSystemService("phone"));
		if (this.telephonyManager != null)
		  this.telephonyManager.listen(this.phoneStateListener, 32);
		
		// songNameRequester is created last; songNameLoop reads it, but the loop only runs from
		// handler posts, and those execute after this method returns.
		this.songNameRequester = new SongNameHelper(this.handler);
	}
    // Requests the current song names of the listed rooms every 15 seconds
    private Runnable songNameLoop = new Runnable()
    {
      public void run()
      {
        List<Integer> userIdList = ListenLiveFragment.this.collectUserIds();
        if (userIdList.size() > 0)
        {
          ListenLiveFragment.this.songNameRequester.requestSongNames(ListenLiveFragment.this.getActivity(), ListenLiveFragment.this.collectUserIds());
          Logger.debug(ListenLiveFragment.this.logTag, "Request Song Name");
        }
        Logger.debug(ListenLiveFragment.this.logTag, "Request Song Name Looper userIdList=" + userIdList);
        // Reposts itself even when there are no user ids, so the chain continues until
        // removeCallbacks in onPause or before a restart.
        ListenLiveFragment.this.handler.postDelayed(ListenLiveFragment.this.songNameLoop, 15000L);
      }
    };
	
	private void setupTitle(){
		enableTitleDelegate();
		getTitleDelegate().setTitle((String)getText(R.string.fx_listen_live_title));

	}
	
	@Override
	public void onResume() {
		super.onResume();
		Logger.debug(logTag, "onResume");
        // Removing first keeps a single chain queued; without it, each resume would add another
        // chain and multiply the requests.
        this.handler.removeCallbacks(this.songNameLoop);
        this.handler.post(this.songNameLoop);
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		Logger.debug(logTag, "onFragmentResume");
	}
	
	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
	}
	
	@Override
	public void onPause() {
		super.onPause();
        // Stops further requests while paused, but a request already sent can still deliver
        // message 18 or 19 to the handler.
        this.handler.removeCallbacks(this.songNameLoop);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (this.telephonyManager != null){
          // Unregisters the call listener registered in onViewCreated, so a ring after the view is
          // gone no longer reaches the player.
          this.telephonyManager.listen(this.phoneStateListener, 0);
		}
		if (liveController != null){
			liveController.pause();
			liveController.release();
		}
		stopCurrentLive();
	}
	
	/**
	 * emptyView is inflated on its own and given to listView as its empty view, so it shows
	 * whenever the adapter has no rows. It holds the loading spinner and the tap-to-retry panel,
	 * and both start hidden. firstLoadingView stays visible until the handler gets the first load
	 * result.
	 */
	private void initViews(View view) {
		emptyView = LayoutInflater.from(mActivity).inflate(R.layout.fx_livehall_refresh_layout, null);

		refreshContainer = emptyView.findViewById(R.id.fx_livehall_refresh_text);
		refreshText = (TextView) refreshContainer.findViewById(R.id.fx_common_refresh_text);
		refreshImage = (ImageViewCompat) refreshContainer.findViewById(R.id.fx_common_refresh_img);
		loadingView = emptyView.findViewById(R.id.fx_livehall_loading_view);
		loadingView.setVisibility(View.GONE);
		refreshContainer.setVisibility(View.GONE);
		
		listView = (PullToRefreshListView) view.findViewById(R.id.fx_listview);
		listView.setEmptyView(emptyView);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		firstLoadingView = view.findViewById(R.id.fx_livehall_first_loading_view);
		
		adapter = new ListenSongAdapter(mActivity);
		listView.setAdapter(adapter);
		firstLoadingView.setVisibility(View.VISIBLE);

		
		listView.setOnRefreshListener(refreshListener);
		// A tap on the retry panel swaps it for the spinner and starts a new load; the handler
		// hides the spinner again when the result arrives.
		refreshContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingView();
				loadSongList();
			}
		});
		
		// With no network, this shows a toast and clears the playing marker after 100 ms.
		// Otherwise it enters the room of the songList entry at the clicked position. Any
		// exception from the lookup or the entry is printed, and the click is then ignored.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
          {
            try
            {
              if (!NetworkUtils.isNetworkAvailable(ListenLiveFragment.this.mActivity))
              {
                ToastUtils.showErrorToast(ListenLiveFragment.this.mActivity, ListenLiveFragment.this.getResources().getString(R.string.no_network));
                ListenLiveFragment.this.handler.sendEmptyMessageDelayed(3, 100L);
              } else if ((ListenLiveFragment.this.songList != null) && (ListenLiveFragment.this.songList.getList() != null) && (!ListenLiveFragment.this.songList.getList().isEmpty()))
              {
            	  UmsReporter.onEvent(getActivity(), "fx_click_listenwonderfulpage_room");
            	  
                ListenSongList.ListenSong song = ListenLiveFragment.this.songList.getList().get(position);
                enterLiveRoom(song);
              }
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
            
          }
        });
	}
	
	/**
	 * Only onError does work. With no network it shows the no-network toast; otherwise it clears
	 * the current room id and shows a retry toast. Either way it restores the static icon.
	 * ListenLivePlayer calls onError before its own retry, so this runs on every failed attempt.
	 */
	private void initPlayer(){
		liveController = new ListenLivePlayer(mActivity);
		liveController.setCallback(new ListenLivePlayer.PlaybackCallback(){

			@Override
			public void onPrepared() {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onError() {
	              if (!NetworkUtils.isNetworkAvailable(ListenLiveFragment.this.mActivity)) {
	                  ToastUtils.showErrorToast(ListenLiveFragment.this.mActivity, ListenLiveFragment.this.getResources().getString(R.string.no_network));
	                } else {
	                  ListenLiveFragment.this.adapter.setCurrentRoomId(0);
	                  ToastUtils.showToast(mActivity, "连接失败，请重试");
	                }
	                ListenLiveFragment.this.resetPlayingIcon();				
			}
		});
	}
	
	  /**
	   * Pauses the player and then stops it, so the stream is not only paused but ended.
	   */
	  private void stopCurrentLive()
	  {
	    Logger.debug(this.logTag, "stopCurrentLive");
	    if (liveController != null){
	    	liveController.pause();
	    	liveController.pausePlayback();
	    }
	  }
	  
	  
	  /**
	   * Takes the visible list child at the adapter's playing position, stops its frame animation
	   * and puts back the static icon. If that child is missing or its background is not an
	   * AnimationDrawable, the exception is caught and the icon stays unchanged.
	   */
	  private void resetPlayingIcon()
	  {
	    try
	    {
	      ListView view = (ListView)this.listView.getRefreshableView();
	      if ((view != null) && (view.getChildCount() > 0) && (this.adapter != null))
	      {
	        View childView = view.getChildAt(this.adapter.getPlayingPosition());
	        ListenSongAdapter.ViewHolder holder = (ListenSongAdapter.ViewHolder)childView.getTag();
	        AnimationDrawable animP = (AnimationDrawable)holder.icon.getBackground();
	        if (animP.isRunning()) {
	          animP.stop();
	        }
	        holder.icon.setBackgroundResource(R.drawable.fx_discover_ting_icon);
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	  }
	  
		/**
		 * Clears the playing marker 800 ms after trying to enter the room, and reports the event
		 * only when enter() returns false.
		 */
		private void enterLiveRoom(ListenSongList.ListenSong song) {
			Logger.debug(logTag, "enterLiveRoom->进入直播间RoomId："+song.getRoomId());
			boolean result = new EnterProxyBuilder().setContext(getActivity())
					.setRoomId(song.getRoomId())
					.setSource(Source.KAN_CLASS)
					.setLiveRoomType(LiveRoomType.PC)
					.build().enter();
			handler.sendEmptyMessageDelayed(STATUS_RETRY, 800);
			if (!result){
				UmsReporter.onEvent(getActivity(), "fx_click_home_found_listennice_enter");
			}
		}
		
	  /**
	   * The callbacks only set songList and send handler messages, and all view work happens in
	   * the handler. An empty or null result keeps the previous songList but still sends 0, so the
	   * no-data panel appears.
	   */
	  private void loadSongList()
	  {
		  new ListenSongProtocol(mActivity).getListenSongs(new ResultCallback<ListenSongList>() {
				
				@Override
				public void onSuccess(ListenSongList obj) {
			          if ((obj != null) && (obj.getList() != null) && (!obj.getList().isEmpty()))
			          {
			              ListenLiveFragment.this.songList = obj;
			              Logger.debug(logTag, "loadData->" + "onSuccess->songList..");
			              handler.sendEmptyMessage(STATUS_SUCCESS);
			            }
			            else
			            {
			              Logger.debug(logTag, "loadData->" + "onSuccess->songList..isEmpty");
			              handler.sendEmptyMessage(0);
			            }
				}
				
				@Override
				public void onFail(int status, String msg) {
		            // 1111016 signals a network error
		            if (status == 1111016) {
		                ListenLiveFragment.this.handler.sendEmptyMessage(1111016);
		              }
		              else
		              {
		                ListenLiveFragment.this.handler.sendEmptyMessage(0);
		                Logger.debug(logTag, "loadData->" + "onFail..");
		              }
				}
			});
	  }
	  
	  
	  /**
	   * Runs on message 1. A non-empty list replaces the adapter's items and restarts
	   * songNameLoop, so names for the new user ids are requested at once instead of up to 15
	   * seconds later. A null songList shows the no-data panel, and any exception shows it as
	   * well.
	   */
	  private void refreshListView()
	  {
	    try
	    {
	      this.firstLoadingView.setVisibility(View.GONE);
	      if ((this.songList != null) && (this.songList.getList() != null))
	      {
	        if ((this.adapter != null) && (this.songList.getList() != null) && (!this.songList.getList().isEmpty()))
	        {
	          this.adapter.replaceItems(this.songList.getList());
	          this.adapter.notifyDataSetChanged();
	          this.handler.removeCallbacks(this.songNameLoop);
	          this.handler.post(this.songNameLoop);
	          Logger.debug(this.logTag, "refreshListViewData->notifyDataSetChanged...");
	        }
	      }
	      else
	      {
	        Logger.debug(this.logTag, "refreshListViewData->listensSongList=" + this.songList);
	        this.refreshContainer.setVisibility(View.VISIBLE);
	        showNoDataState();
	        showRefreshHint();
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	      this.refreshContainer.setVisibility(View.VISIBLE);
	      showNoDataState();
	      showRefreshHint();
	    }
	  }
	  
	  /**
	   * Copies song names onto the list items whose user id matches, updating only the first
	   * match. An empty name becomes a fixed placeholder text. Errors are caught per song, so one
	   * bad entry does not stop the rest. The adapter is then notified so the rows show the names.
	   */
	  private void applySongNames(Message msg)
	  {
	    try
	    {
	      SGetSongName resp = (SGetSongName)msg.obj;
	      if ((resp != null) && (resp.getSongs() != null))
	      {
	        List<ISong> songs = resp.getSongs();
	        if (songs != null) {
	          for (int i = 0; i < songs.size(); i++) {
	            try
	            {
	              ISong song = songs.get(i);
	              if (song != null)
	              {
	                int userId = song.getUserId();
	                String songName = song.getSongName();
	                if (this.songList != null)
	                {
	                  Iterator iterator = this.songList.getList().iterator();
	                  while (iterator.hasNext())
	                  {
	                    ListenSongList.ListenSong item = (ListenSongList.ListenSong)iterator.next();
	                    if (item.getUserId() == userId)
	                    {
	                      if (TextUtils.isEmpty(songName)) {
	                        songName = "一首不知名的歌";
	                      }
	                      item.songName = songName;
	                      break;
	                    }
	                  }
	                }
	              }
	            }
	            catch (Exception e)
	            {
	              e.printStackTrace();
	            }
	          }
	        }
	        if (this.adapter != null) {
	          this.adapter.notifyDataSetChanged();
	        }
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	  }
	  
	  /**
	   * Joins title and subtitle with a newline. For a network error the subtitle is empty, so the
	   * text ends in a bare newline.
	   */
	  private void showEmptyState()
	  {
	    showRefreshHint();
	    this.refreshImage.setImageDrawable(this.noDataDrawable);
	    this.refreshText.setText(this.noDataTitle + "\n" + this.noDataSubtitle);
	  }

	  protected void showNoDataState()
	  {
	    this.noDataTitle = getString(R.string.fx_listen_live_nodata);
	    this.noDataSubtitle = getString(R.string.fx_listen_live_nodata_wait);
	    this.noDataDrawable = getResources().getDrawable(R.drawable.fx_listen_nodata);
	    showEmptyState();
	  }

	  protected void showNetworkErrorState()
	  {
	    this.noDataTitle = getString(R.string.fx_network_error_tips);
	    this.noDataSubtitle = "";
	    this.noDataDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
	    showEmptyState();
	  }
	  

	  /**
	   * showLoadingView and showRefreshHint swap the same two views: the spinner while a load is
	   * running, the retry panel once it ends.
	   */
	  private void showLoadingView()
	  {
	    this.refreshContainer.setVisibility(View.GONE);
	    this.loadingView.setVisibility(View.VISIBLE);
	  }

	  private void showRefreshHint()
	  {
	    this.loadingView.setVisibility(View.GONE);
	    this.refreshContainer.setVisibility(View.VISIBLE);
	  }
	  
	  /**
	   * Returns ids in list order, with duplicates kept. The list is empty when songList is null.
	   * If an exception occurs, the ids collected before it are returned.
	   */
	  private List<Integer> collectUserIds()
	  {
	    List<Integer> userIdList = new ArrayList();
	    try
	    {
	      if (this.songList != null) {
	        for (ListenSongList.ListenSong song : this.songList.getList()) {
	          userIdList.add(Integer.valueOf(song.getUserId()));
	        }
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	    return userIdList;
	  }

	/**
	 * onPullDownToRefresh runs on a pull refresh. With no network it just closes the refresh; otherwise the list
	 * reload closes it through the handler.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (!NetworkUtil.isNetworkAvailable(getActivity())) {
				listView.onRefreshComplete();
			} else {
				loadSongList();
			}
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Nothing is loaded from the end; this only closes the refresh state.
			listView.onRefreshComplete();
		}
	};
}
