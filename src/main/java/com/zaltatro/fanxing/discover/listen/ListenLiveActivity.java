/*
 * Lists rooms from a listen song list and plays their live streams. onCreate builds the list and
 * its empty view, requests data through ListenSongProtocol and creates the player. The request
 * callback posts a code to the handler, which then shows the list, a no-data view or a network
 * error. Tapping a row either plays that room's stream, built from the list's two base URLs, or
 * enters the room on a second tap or when no URLs exist. A phone state listener registered in
 * onStart pauses playback when a call rings, and onDestroy unregisters it and releases the player.
 */
package com.zaltatro.fanxing.discover.listen;

import android.annotation.SuppressLint;
import android.app.Service;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.discover.listen.adapter.ListenSongAdapter;
import com.zaltatro.fanxing.enterproxy.EnterProxyBuilder;
import com.zaltatro.fanxing.enterproxy.LiveRoomType;
import com.zaltatro.fanxing.enterproxy.Source;
import com.zaltatro.fanxing.pro.imp.ListenSongList;
import com.zaltatro.fanxing.pro.imp.ListenSongProtocol;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

public class ListenLiveActivity extends DelegateSwipeBackActivity implements View.OnClickListener{

	private View emptyView;
	private View refreshContainer;
	private TextView refreshText;
	private ImageViewCompat refreshImage;
	private View loadingView;
	private Drawable emptyDrawable;
	private ListenLivePlayer liveStreamPlayer;
	private String TAG="ListenLiveActivity";
	private ListenSongAdapter adapter;
	private final int STATE_IDLE = 0;
	private final int STATE_PLAYING = 1;
	private final int STATE_ERROR = 2;
	private PullToRefreshListView listView;
	protected TelephonyManager telephonyManager=null;
	/**
	 * Stream name of the row currently selected for playback; a tap sets it and playCurrentStream
	 * reads it.
	 */
	private String currentStreamName="";
	private View firstLoadingView=null;
	private String emptyText="";
	private String emptyHint="";
	/**
	 * Last non-empty result from loadData. The tap handler and playCurrentStream read its list and
	 * base URLs, and an empty or failed reload leaves it unchanged.
	 */
	private ListenSongList songList=null;

	public ListenLiveActivity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_listen_live_layout);
		setupTitleBar();
		NetworkUtils.setStatusBarView(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity,true);
		initListView();
		loadData();
		// Fetched here because onStart, which registers the phone listener with it, runs after
		// onCreate.
		telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		initPlayer();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logger.info("Kavren","直播间开始...");	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(telephonyManager!=null){
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(telephonyManager!=null){
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		if(liveStreamPlayer!=null){
			liveStreamPlayer.pause();
			liveStreamPlayer.release();
		}
		stopCurrentLive();
	}

	private void setupTitleBar() {
		enableTitleDelegate();
		getTitleDelegate().setTitle((String) getText(R.string.fx_listen_live_title));
		getTitleDelegate().setMsgCenterVisible(false);
	}
	
	private void initListView(){
		//初始化错误视图
		emptyView=LayoutInflater.from(mContext).inflate(R.layout.fx_livehall_refresh_layout, null);
		refreshContainer = emptyView.findViewById(R.id.fx_livehall_refresh_text);
		refreshText = (TextView)refreshContainer.findViewById(R.id.fx_common_refresh_text);
		refreshImage = (ImageViewCompat)refreshContainer.findViewById(R.id.fx_common_refresh_img);
		loadingView=emptyView.findViewById(R.id.fx_livehall_loading_view);
		loadingView.setVisibility(View.GONE);
		refreshContainer.setVisibility(View.GONE);
		
		//初始化统一ListView
		listView=(PullToRefreshListView)findViewById(R.id.fx_listview);
		// The empty view shows only while the adapter has no rows. Its loading and retry parts
		// both start hidden while firstLoadingView covers the first request.
		listView.setEmptyView(emptyView);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		firstLoadingView=findViewById(R.id.fx_livehall_first_loading_view);
		adapter=new ListenSongAdapter(mContext);
		listView.setAdapter(adapter);
		firstLoadingView.setVisibility(View.VISIBLE);
		//立即刷新
		refreshContainer.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				// A retry tap shows the spinner in place of the retry view and repeats the
				// request; the no-data and network-error answers hide the spinner again.
				showLoading();
				loadData();
			}
		});
		//明细点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				try {
					// Does nothing until a non-empty list has loaded. Anything thrown below, such
					// as a position outside the list, is caught and printed.
					if(songList!=null&&songList.getList()!=null&&!songList.getList().isEmpty()){
						ListenSongList.ListenSong item=songList.getList().get(position);
						// With neither base URL there is nothing to play, so a tap goes straight
						// into the room.
						if(TextUtils.isEmpty(songList.getStreamUrl1())&&TextUtils.isEmpty(songList.getStreamUrl2())){
							enterLiveRoom(item);
						}else{
							// Two-tap flow, with room id 0 meaning no selection. A first tap on
							// room 5 (current 0) selects it and plays its stream. A second tap on
							// 5 enters the room, clears the selection and stops playback. A tap on
							// room 7 while 5 plays switches to 7, because playCurrentStream stops
							// the old stream first.
							if(adapter.getCurrentRoomId()==item.getRoomId()){
								enterLiveRoom(item);
								adapter.setCurrentRoomId(0);
								adapter.notifyDataSetChanged();
								stopCurrentLive();
							}else{
								adapter.setCurrentRoomId(item.getRoomId());
								adapter.notifyDataSetChanged();
								currentStreamName=item.getStreamName();
								playCurrentStream();
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
            }
        });
	}
	
	private void initPlayer(){
		liveStreamPlayer=new ListenLivePlayer(mContext);
		// Only onError reacts, by showing a toast; the start and prepared callbacks do nothing.
		liveStreamPlayer.setCallback(new ListenLivePlayer.PlaybackCallback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onStart() {
				
			}
			@Override
			public void onError() {
				ToastUtils.show(mContext, "听精彩加载失败！");
			}
			@Override
			public void onPrepared() {}
		});
	}
	
	private void playCurrentStream(){
		// With an empty stream name nothing happens, and any current playback keeps running.
		if(!TextUtils.isEmpty(currentStreamName)){
			stopCurrentLive();
			if(liveStreamPlayer!=null){
				// Each URL is its base, a slash and the stream name. For example, bases u1 and u2
				// with name abc give u1/abc and u2/abc, and an empty base gives /abc.
				liveStreamPlayer.setUrls(songList.getStreamUrl1()+"/"+currentStreamName, songList.getStreamUrl2()+"/"+currentStreamName);
				liveStreamPlayer.startPlayback();
			}
		}
	}
	
	private void stopCurrentLive() {
		Logger.debug(TAG, "stopCurrentLive");
		if(liveStreamPlayer !=null){
			liveStreamPlayer.pause();
			liveStreamPlayer.pausePlayback();
		}
	}
	
	private void enterLiveRoom(ListenSongList.ListenSong item) {
		Logger.debug(TAG, "enterLiveRoom->进入直播间RoomId："+item.getRoomId());
		// Every entry from this list uses the same fixed source and the PC room type.
		new EnterProxyBuilder().setContext(getActivity())
		.setRoomId(item.getRoomId())
		.setSource(Source.KAN_CLASS)
		.setLiveRoomType(LiveRoomType.PC).build()
		.enter();
	}
	
	/**
     * 电话状态监听器，负责在状态发生改变时处理音乐播放
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // Only ringing is handled: playback is paused and is not resumed in this listener
                // when the call ends.
                case TelephonyManager.CALL_STATE_RINGING:      // 电话响铃时，将正在播放的流停止
                    if(liveStreamPlayer!=null&&liveStreamPlayer.isPlaying()){
                    	liveStreamPlayer.pause();
                    }
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private void loadData() {
		ListenSongProtocol protocol=new ListenSongProtocol(mContext);
		protocol.getListenSongs(new com.zaltatro.fanxing.livehall.logic.ResultCallback<ListenSongList>() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(ListenSongList result) {
				// A non-empty list replaces songList before message 1 is posted, so the handler
				// can read it. An empty or null result posts 0 and keeps the old list.
				if(result!=null&&result.getList()!=null&&!result.getList().isEmpty()){
					songList=result;
					Logger.debug(TAG, "loadData->onSuccess->songList..");
					handler.sendEmptyMessage(1);
				}else{
					Logger.debug(TAG, "loadData->onSuccess->songList..isEmpty");
					handler.sendEmptyMessage(0);
				}
			}
			@Override
			public void onFail(int code, String msg) {
				// This one failure code is passed through as the message code; every other failure
				// becomes 0, the no-data case.
				if(code==1111016){
					handler.sendEmptyMessage(1111016);
				}else{
					handler.sendEmptyMessage(0);
					Logger.debug(TAG, "loadData->onFail..");
				}
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler  = new Handler() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://没有数据
				firstLoadingView.setVisibility(View.GONE);
				showNoData();
				hideLoading();
				break;
			case 1://有数据
				firstLoadingView.setVisibility(View.GONE);
				refreshListViewData();
				break;
			case 1111016://网络异常
				firstLoadingView.setVisibility(View.GONE);
				// Reuses whatever emptyHint an earlier no-data answer set, since only showNoData
				// assigns it; before that the hint is empty.
				showNetworkError();
				break;
			}
		}
	};

	private void refreshListViewData() {
		try {
			firstLoadingView.setVisibility(View.GONE);
			// When reached through message 1, songList is already set and non-empty; the else
			// branch runs only when songList is null.
			if(songList!=null&&songList.getList()!=null){
				if(adapter!=null&&songList.getList()!=null&&!songList.getList().isEmpty()){
					//设置数据
					adapter.replaceItems(songList.getList());
					adapter.notifyDataSetChanged();
					Logger.debug(TAG, "refreshListViewData->notifyDataSetChanged...");
				}
			}else{
				Logger.debug(TAG, "refreshListViewData->listensSongList="+songList);
				refreshContainer.setVisibility(View.VISIBLE);
				showNoData();
				hideLoading();
			}
		}catch(Exception e){
			e.printStackTrace();
			refreshContainer.setVisibility(View.VISIBLE);
			showNoData();
			hideLoading();
		}
	}

	private void showNetworkError() {
		emptyDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
		emptyText = getString(R.string.fx_network_error_tips);
		showMessage();
	}
	
	private void showMessage() {
		hideLoading();
		refreshImage.setImageDrawable(emptyDrawable);
		// Joins the text and the hint with a newline; an empty hint leaves a trailing newline.
		refreshText.setText(emptyText+"\n"+emptyHint);
	}

	protected void showNoData() {
		emptyText = getString(R.string.fx_listen_live_nodata);
		emptyHint = getString(R.string.fx_listen_live_nodata_wait);
		emptyDrawable = getResources().getDrawable(R.drawable.fx_listen_nodata);
		showMessage();
	}

	private void showLoading() {
		refreshContainer.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hiding the spinner always shows the retry view, so each no-data or error path ends with the
	 * retry target visible.
	 */
	private void hideLoading() {
		loadingView.setVisibility(View.GONE);
		refreshContainer.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 // Back finishes the activity at once and consumes the key, so super never sees it.
			 finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
