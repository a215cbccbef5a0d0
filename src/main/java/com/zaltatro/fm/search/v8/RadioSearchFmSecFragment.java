/*
 * Lists the radio channels matching a search key stored in preferences and fills in each channel's
 * current song name. Work alternates between a background worker handler, which makes the blocking
 * requests, and the main handler, which updates the list and views. A load message fetches
 * channels and the result is added to the adapter. Channel keys are then split into batches that
 * the worker fetches one at a time, each redraw triggering the next. Scroll idling and a refresh
 * broadcast re-fetch songs for the visible rows only, and player callbacks just redraw the list.
 */
package com.zaltatro.fm.search.v8;

import com.zaltatro.fm.prefs.MessagePrefs;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.SearchResultCountEvent;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.fm.KGFmPlayStateListener;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.module.fm.model.SongEntry;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.channel.SongListFetcher;
import com.zaltatro.fm.common.FmBaseWorkerFragment;
import com.zaltatro.fm.nearpage.RadioChannelAdapter;
import com.zaltatro.fm.play.lyric.RadioManager;
import com.zaltatro.fm.stat.KpiStatistics;
import com.zaltatro.android.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * FM搜索页面
 */
@SuppressLint("HandlerLeak")
public class RadioSearchFmSecFragment extends FmBaseWorkerFragment implements OnClickListener {
    /**
     * Player callback codes; PlayerCallbackStub posts them to this fragment and onMessage answers
     * each one with refreshAdapter, so play-state changes are redrawn.
     */
    private static final int CALLBACK_PLAY = 13140;

    private static final int CALLBACK_FINISHED = 13141;

    private static final int CALLBACK_STOPPED = 13144;

    private static final int CALLBACK_ERROR = 13145;

    /**
     * MSG_WORKER_ codes are handled by handleWorkerMessage on the worker handler, and MSG_HANDLE_
     * codes by onMessage on the main handler. Within onMessage they must not collide with each
     * other, with the CALLBACK_ codes, or with 0 and 2, which onMessage also handles.
     */
    private static final int MSG_WORKER_LOAD_RADIO = 66;

    private static final int MSG_HANDLE_LOAD_RADIO = 68;

    private static final int MSG_WORKER_HOT_SONG = 69;

    private static final int MSG_HANDLE_REFRESH_ADAPTER = 70;

    private static final int MSG_HANDLE_HOT_SONG = 81;

    private static final int MSG_WORKER_VISIABLE_SONG = 71;

    private static final int MSG_HANDLE_NO_NETWORK = 73;

    private static final int MSG_WORKER_EXTRACT_KEY = 80;

    private View rootView5;

    /**
     * onMessage reads it in cases 0 and 2, and resetClickCount sets it back to 0.
     */
    private int clickCount = 0;

    /**
     * 正文内容
     */
    private View contentLayout;

    private ListView listView;

    private RadioChannelAdapter adapter;

    private PlayerCallbackStub playerCallback;

    /**
     * Posted to the worker handler two seconds after scrolling stops. Removing a queued
     * MSG_WORKER_VISIABLE_SONG first collapses repeated triggers into a single song lookup for the
     * rows then on screen.
     */
    private Runnable scrollIdleTask = new Runnable() {
	{
	    if (SupportConfig.hackEnabled) {
		System.out.println(Hack.class);
	    }
	}

	@Override
	public void run() {
	    workerHandler.removeMessages(MSG_WORKER_VISIABLE_SONG);
	    workerHandler.sendEmptyMessage(MSG_WORKER_VISIABLE_SONG);
	}
    };

    /**
     * Checked after a visible-row lookup; while it is true, the new song names are stored but no
     * redraw is requested.
     */
    private Boolean scrolling = false;

    /**
     * 没有网络的UI提示
     */
    private View loadingLayout;

    private View refreshLayout;

    private Button refreshButton;

    private View noRadioLayout;

    /**
     * 获取歌曲信息
     */
    private ArrayList<String> keyBatches;

    /**
     * batchCount is the number of strings in keyBatches, set by buildKeyBatches. keyIndex is the
     * batch the hot-song loop fetches next and only moves forward in MSG_HANDLE_HOT_SONG, so
     * batches are fetched strictly one after another. totalCount is the channel count when the
     * batches were built.
     */
    private int batchCount;

    private int totalCount;

    private int keyIndex;

    /**
     * The song-info action re-runs the visible-row lookup at once, and the collect action hands
     * the flag and source page to the adapter. It is registered in onActivityCreated and
     * unregistered only in onDestroy, so it stays active while the fragment is paused.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
	{
	    if (SupportConfig.hackEnabled) {
		System.out.println(Hack.class);
	    }
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	    String action = intent.getAction();
	    if ("android.kugou.fm.msg.refresh.song.info".equals(action)) {
		workerHandler.removeMessages(MSG_WORKER_VISIABLE_SONG);
		workerHandler.sendEmptyMessage(MSG_WORKER_VISIABLE_SONG);
	    } else if ("KG_ACTION_COLLECT_DATA".equals(action) && adapter != null) {
		adapter.updateCollectState(intent.getBooleanExtra("collect", false),
			intent.getIntExtra("KG_COLLECT_FROM_WHERE_PAGE", 0));
	    }
	}
    };

    /**
     * Created in onActivityCreated, registered in onResume and unregistered in onPause, so a jump
     * to the top only happens while the fragment is resumed.
     */
    private BroadcastReceiver topReceiver;

    /**
     * 图片加载
     */
    private ImageLoader imageLoader;

    private String cityName;

    /**
     * 参数分派
     */
    private ArrayList<RadioEntry> categories;

    private int categoryIndex;
    
    
    /**
     * Re-read from preferences on the worker thread for every load; an absent value becomes the
     * empty string.
     */
    private String searchKey;

    public RadioSearchFmSecFragment() {
	if (SupportConfig.hackEnabled) {
	    System.out.println(Hack.class);
	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	Bundle bundle = getArguments();
	// The fragment must be created with arguments, because a null bundle makes this line throw.
	categories = bundle.getParcelableArrayList("fm_near_category_list");
	categoryIndex = bundle.getInt("fm_near_category_index");
	rootView5 = inflater.inflate(R.layout.fm_fragment_category, container, false);
	contentLayout = rootView5.findViewById(R.id.fm_location_content);
	listView = (ListView) rootView5.findViewById(R.id.fm_location_listview);
	loadingLayout = rootView5.findViewById(R.id.fm_location_loading_layout);
	refreshLayout = rootView5.findViewById(R.id.fm_location_refresh_layout);
	refreshButton = (Button) rootView5.findViewById(R.id.btn_refresh);
	noRadioLayout = rootView5.findViewById(R.id.fm_location_no_radio_layout);
	return rootView5;
    }

    @Override
    public void onResume() {
	super.onResume();
	IntentFilter filter = new IntentFilter();
	filter.addAction("action_radio_top");
	BroadcastHelper.registerReceiver(topReceiver, filter);
    }

    @Override
    public void onPause() {
	super.onPause();
	BroadcastHelper.unregisterReceiver(topReceiver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	bindClickListeners();
	cityName = MessagePrefs.getPreferences().getCity();

	imageLoader = new ImageLoader(getActivity(), "fm_radio_image");
	// The adapter must exist before loadRadios runs, since loadRadios clears it and the load
	// result is added to it.
	adapter = new RadioChannelAdapter(this, listView, imageLoader, 3);
	adapter.setSearchMode(true);
	listView.setAdapter(adapter);
	listView.setOnItemClickListener(itemClickListener);
	listView.setOnScrollListener(scrollListener);

	// Registered before the first load so playback changes redraw the list; removed in onDestroy.
	playerCallback = new PlayerCallbackStub();
	AppListenerRegistry.addPlayStateListener(playerCallback);
	loadRadios();
	IntentFilter filter = new IntentFilter();
	filter.addAction("android.kugou.fm.msg.refresh.song.info");
	filter.addAction("KG_ACTION_COLLECT_DATA");
	BroadcastHelper.registerReceiver(refreshReceiver, filter);
	topReceiver = new BroadcastReceiver() {
	    {
		if (SupportConfig.hackEnabled) {
		    System.out.println(Hack.class);
		}
	    }

	    @Override
	    public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("action_radio_top")) {
		    listView.setSelection(0);
		}
	    }
	};

    }

    private void bindClickListeners() {
	refreshButton.setOnClickListener(this);
	noRadioLayout.setOnClickListener(this);
    }

    /**
     * 加载电台
     */
    private void loadRadios() {
	// The list is emptied in both branches, so a failed attempt never keeps stale channels.
	adapter.clear();
	if (NetworkUtils.isNetworkAvailable(getActivity())) {
	    // Dropping a queued load first keeps repeated refresh taps from running several searches.
	    workerHandler.removeMessages(MSG_WORKER_LOAD_RADIO);
	    workerHandler.sendEmptyMessage(MSG_WORKER_LOAD_RADIO);
	} else {
	    sendLoadStatus(-1);
	}
    }

    @Override
    protected void onSkinAllChanged() {
	super.onSkinAllChanged();
    }

    @Override
    protected void onMessage(Message msg) {
	// click is read once, so every case compares against the same value of clickCount.
	int click = clickCount;
	int arg1 = msg.arg1;
	switch (msg.what) {
	case MSG_HANDLE_LOAD_RADIO:
	    @SuppressWarnings("unchecked")
	    ArrayList<RadioEntry> channels = (ArrayList<RadioEntry>) msg.obj;
	    // A non-empty list is appended, the content view is shown and key batching starts on the
	    // worker. An empty list reports status 2 and leaves the views as they are, and null
	    // reports -1.
	    if (channels != null) {
		if (channels.size() > 0) {
		    adapter.addChannels(channels);
		    adapter.notifyDataSetChanged();
		    showContentState();
		    workerHandler.sendEmptyMessage(MSG_WORKER_EXTRACT_KEY);
		    sendLoadStatus(1);
		} else {
		    sendLoadStatus(2);
		}
	    } else {
		sendLoadStatus(-1);
	    }
	    break;
	case MSG_HANDLE_REFRESH_ADAPTER:
	    adapter.notifyDataSetChanged();
	    break;
	// Advancing keyIndex here, after the redraw, and only then asking the worker again chains the
	// batches. With 95 channels the batches hold 40, 40 and 15 keys, keyIndex runs 0, 1, 2, and at
	// 3 the worker's keyIndex < batchCount check fails and the chain ends.
	case MSG_HANDLE_HOT_SONG:
	    adapter.notifyDataSetChanged();
	    keyIndex++;
	    workerHandler.sendEmptyMessage(MSG_WORKER_HOT_SONG);

	    break;
	case CALLBACK_PLAY:
	    refreshAdapter();
	    break;
	case CALLBACK_FINISHED:
	    refreshAdapter();
	    break;
	case CALLBACK_STOPPED:
	    refreshAdapter();
	    break;
	case CALLBACK_ERROR:
	    refreshAdapter();

	    break;
	case 2:
	    if (click == 1) {
		resetClickCount();
	    }
	    break;
	// Acts only when arg1 equals the current count. Two or more clicks scroll a non-empty list to
	// the top and reset, one click just resets, and a mismatched count returns with nothing done.
	case 0:
	    if (arg1 == click) {
		if (click >= 2) {
		    if (listView != null && listView.getCount() > 0) {
			listView.setSelection(0);
		    }
		    resetClickCount();
		}
		if (click == 1) {
		    resetClickCount();
		}
	    } else {
		return;
	    }
	    break;
	case MSG_HANDLE_NO_NETWORK:
	    showNoNetworkState();
	    break;
	default:
	    break;
	}
    }

    protected void resetClickCount() {
	clickCount = 0;
    }

    @Override
    protected void handleWorkerMessage(Message msg) {
	switch (msg.what) {
	case MSG_WORKER_LOAD_RADIO:
	    // Runs on the worker thread, so the blocking search happens here and only its result is
	    // handed to the main handler.
	    Message message = handler.obtainMessage(MSG_HANDLE_LOAD_RADIO);
	    RadioSearchRequester requester = new RadioSearchRequester(getActivity());
	    searchKey = PreferenceUtils.getString(getActivity(),"radio_search_key", "");
	    RadioSearchRequester.RadioSearchResult result = requester.searchRadios(searchKey);
	    if (result != null && result.status == 1) {
		message.obj = result.radioEntries;
		// Removing an undelivered earlier result lets only the newest list reach the adapter.
		handler.removeMessages(MSG_HANDLE_LOAD_RADIO);
		handler.sendMessage(message);
		// Posts the number of channels found, so 12 entries give a count of 12.
		EventBus.getDefault().post(new SearchResultCountEvent(1, result.radioEntries.size()));
	    } else {
		// On failure no MSG_HANDLE_LOAD_RADIO is sent; the no-network view is shown instead and
		// the status broadcast reports -1.
		handler.sendEmptyMessage(MSG_HANDLE_NO_NETWORK);
	    }
	    break;
	case MSG_WORKER_HOT_SONG:
	    try {
		ArrayList<RadioEntry> channels = adapter.getChannels();
		// Each pass fetches songs for one batch and copies a song name onto every channel whose
		// key is in the returned map, then asks the main handler to redraw. An empty batch string
		// or an empty channel list sends nothing, which ends the chain.
		if (keyIndex < batchCount) {
		    if (keyBatches != null && channels != null && channels.size() > 0) {
			String keys = keyBatches.get(keyIndex);
			if (!TextUtils.isEmpty(keys)) {
			    HashMap<Long, SongEntry> fetchSongs = SongListFetcher.getInstance().fetchSongs(keys);
			    int size = channels.size();
			    if (size > 0) {
				for (int i = 0; i < size; i++) {
				    RadioEntry entry = channels.get(i);
				    SongEntry songEntry = fetchSongs.get(entry.getRadioKey());
				    if (songEntry != null) {
					entry.setSongName(songEntry.getSongName());
				    }
				}
				handler.sendEmptyMessage(MSG_HANDLE_HOT_SONG);
			    }
			}
		    }
		}
	    } catch (Exception e) {
		// A failed fetch still advances to the next batch, as long as batches remain.
		if (keyIndex < batchCount) {
		    handler.sendEmptyMessage(MSG_HANDLE_HOT_SONG);
		}
	    }
	    break;
	case MSG_WORKER_VISIABLE_SONG:
	    try {
		if (listView == null || adapter == null) {
		    return;
		}
		// Only rows on screen are looked up, so a scroll stop or refresh broadcast costs one
		// request whatever the list length.
		int start = listView.getFirstVisiblePosition();
		// The last visible position is used as the upper bound. For example, with
		// visible rows 3 to 9, keys for rows 3 to 9 are joined as "k3*…*k9".
		int end = listView.getLastVisiblePosition();
		ArrayList<RadioEntry> channels = adapter.getChannels();
		if (channels != null && channels.size() > 0) {
		    StringBuffer sb = new StringBuffer();
		    for (int i = start; i <= end; i++) {
			RadioEntry entry = channels.get(i);
			sb.append(entry.getRadioKey()).append("*");
		    }
		    // Removes the trailing '*' left by the loop.
		    sb.deleteCharAt(sb.length() - 1);
		    String keys = sb.toString();
		    if (!TextUtils.isEmpty(keys)) {
			HashMap<Long, SongEntry> fetchSongs = SongListFetcher.getInstance().fetchSongs(keys);
			int size = channels.size();
			if (size > 0) {
			    // The map is applied to the whole channel list, keyed by channel key, not only to
			    // the visible rows.
			    for (int i = 0; i < size; i++) {
				RadioEntry entry = channels.get(i);
				SongEntry songEntry = fetchSongs.get(entry.getRadioKey());
				if (songEntry != null) {
				    entry.setSongName(songEntry.getSongName());
				}
			    }
			    if (!scrolling) {
				handler.sendEmptyMessage(MSG_HANDLE_REFRESH_ADAPTER);
			    }
			}
		    }
		}
	    } catch (Exception e) {
	    }
	    break;
	case MSG_WORKER_EXTRACT_KEY:
	    // Runs on the worker thread after MSG_HANDLE_LOAD_RADIO has added the channels to the
	    // adapter.
	    ArrayList<RadioEntry> channels = adapter.getChannels();
	    if (channels != null && channels.size() > 0) {
		keyBatches = buildKeyBatches(channels);
		if (keyBatches.size() > 0) {
		    workerHandler.sendEmptyMessage(MSG_WORKER_HOT_SONG);
		}
	    }
	    break;
	default:
	    break;
	}
    }

    /**
     * Plays the tapped channel from a copy of all adapter channels, re-mapping the position by
     * matching the radio key in getAllChannels; if no key matches, the tapped index is kept. A tap
     * on the channel already playing or buffering is counted as such, and a tap while nothing
     * plays counts as a new play. Tapping a different channel during playback records no event.
     */
    private void playRadioAt(int position, RadioChannelAdapter mAllAdapter2) {
	RadioEntry channels = mAllAdapter2.getChannel(position);
	ArrayList<RadioEntry> radioChannelList = new ArrayList<RadioEntry>();
	radioChannelList.addAll(adapter.getAllChannels());
	for (int i = 0; i < radioChannelList.size(); i++) {
	    if (channels.getRadioKey() == radioChannelList.get(i).getRadioKey()) {
		position = i;
		break;
	    }
	}
	if (AppListenerRegistry.isPlaying() || AppListenerRegistry.isBuffering()) {
	    if (radioChannelList.get(position).getRadioKey() == AppListenerRegistry.getPlayingRadioKey()) {
		StatisticsManager.post(new StatisticsEvent(this.getActivity(), StatisticsKeys.FM_SEARCH_CLICK_PLAYING_RADIO));
		
	    }
	} else {
	    StatisticsManager.post(new StatisticsEvent(this.getActivity(), StatisticsKeys.FM_SEARCH_PLAY_RADIO));

	}
	RadioManager.getInstance().play(getActivity(), radioChannelList, position);
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
	{
	    if (SupportConfig.hackEnabled) {
		System.out.println(Hack.class);
	    }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    playRadioAt(position, adapter);
	    KpiStatistics.getInstance(getActivity()).report(7, 0L, 0L, 0, 0);
	}
    };

    private OnScrollListener scrollListener = new OnScrollListener() {
	{
	    if (SupportConfig.hackEnabled) {
		System.out.println(Hack.class);
	    }
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	// Touch scrolling cancels a pending idle lookup, flinging pauses image loading, and touch or
	// idle resumes it. On idle with a network the lookup is scheduled 2000 ms later, so only a
	// list that stays still for two seconds triggers a request.
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	    switch (scrollState) {
	    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		workerHandler.removeCallbacks(scrollIdleTask);
		imageLoader.resume();
		break;
	    case OnScrollListener.SCROLL_STATE_IDLE:
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
		    workerHandler.postDelayed(scrollIdleTask, 2000);
		}
		imageLoader.resume();
		break;
	    case OnScrollListener.SCROLL_STATE_FLING:
		imageLoader.pause();
		break;
	    default:
		break;
	    }
	}
    };

    /**
     * 把频道key按每批40个拼接起来，用于批量获取歌曲信息
     */
    private ArrayList<String> buildKeyBatches(ArrayList<RadioEntry> channels) {
	// For 95 channels, 95 / 40 gives 2 full batches (indexes 0 to 79) and 95 % 40 leaves a
	// remainder of 15 (indexes 80 to 94), so batchCount becomes 3. keyBatches is replaced as a
	// side effect as well as returned. If an exception occurs, batchCount keeps its previous value
	// and the list holds only the batches already finished.
	String next = null;
	try {
	    keyBatches = new ArrayList<String>();
	    totalCount = channels.size();
	    int batches = totalCount / 40;
	    // 拼凑映射key，即channel_key*channel_key
	    for (int i = 0; i < batches; i++) {
		StringBuffer sb = new StringBuffer();
		for (int j = 0; j < 40; j++) {
		    next = String.valueOf(channels.get(i * 40 + j).getRadioKey());
		    sb.append(next).append("*");
		}
		sb.deleteCharAt(sb.length() - 1);
		next = sb.toString();
		keyBatches.add(next);
	    }

	    int last = totalCount % 40;
	    if (last > 0) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < last; i++) {
		    next = String.valueOf(channels.get(batches * 40 + i).getRadioKey());
		    sb.append(next).append("*");
		}
		sb.deleteCharAt(sb.length() - 1);
		next = sb.toString();
		keyBatches.add(next);
		batches += 1;
	    }
	    batchCount = batches;
	} catch (Exception e) {

	}
	return keyBatches;
    }

    public void onClick(View v) {
	int id = v.getId();
	if (id == R.id.btn_refresh || id == R.id.fm_location_no_radio_layout) {
	    // 注意，点击刷新按钮后，应该清空列表
	    showLoadingState();
	    // The check runs 100 ms after the loading view is set. If the device has a connection but
	    // UserEnvironment reports the network disabled, the network settings are opened and the
	    // no-network view shown; otherwise radios are reloaded.
	    v.postDelayed(new Runnable() {
		{
		    if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		    }
		}

		@Override
		public void run() {
		    if (NetworkUtils.isNetworkAvailable(getActivity()) && !UserEnvironment.isNetworkEnabled()) {
			NetworkUtils.showNetworkPrefs(getActivity());
			showNoNetworkState();
		    } else {
			loadRadios();
		    }
		}
	    }, 100);
	    return;
	}

	if (id == R.id.fm_common_title_back_image) {
	    finish(true);
	} else if (id == R.id.fm_common_title_menu) {
	    showMenu(true);
	}
    }

    /**
     * Each show method makes exactly one of the four layouts visible; only showNoNetworkState also
     * broadcasts status -1.
     */
    private void showLoadingState() {
	loadingLayout.setVisibility(View.VISIBLE);
	refreshLayout.setVisibility(View.GONE);
	contentLayout.setVisibility(View.GONE);
	noRadioLayout.setVisibility(View.GONE);
    }

    private void showNoNetworkState() {
	loadingLayout.setVisibility(View.GONE);
	refreshLayout.setVisibility(View.VISIBLE);
	contentLayout.setVisibility(View.GONE);
	noRadioLayout.setVisibility(View.GONE);
	sendLoadStatus(-1);
    }

    private void showContentState() {
	loadingLayout.setVisibility(View.GONE);
	refreshLayout.setVisibility(View.GONE);
	contentLayout.setVisibility(View.VISIBLE);
	noRadioLayout.setVisibility(View.GONE);
	
    }

    /**
     * Each callback only posts a code for onMessage to handle on the fragment's handler rather
     * than touching views itself; buffering events are ignored and onPause maps to
     * CALLBACK_STOPPED.
     */
    private class PlayerCallbackStub extends KGFmPlayStateListener.Stub {

	{
	    if (SupportConfig.hackEnabled) {
		System.out.println(Hack.class);
	    }
	}

	public void onBufferingStart() throws RemoteException {
	}

	public void onBufferingEnd() throws RemoteException {
	}

	public void onPlay() throws RemoteException {
	    RadioSearchFmSecFragment.this.sendEmptyMessage(CALLBACK_PLAY);
	}

	public void onPause() throws RemoteException {
	    RadioSearchFmSecFragment.this.sendEmptyMessage(CALLBACK_STOPPED);
	}

	@Override
	public void onError(int errorCode) throws RemoteException {
	    RadioSearchFmSecFragment.this.sendEmptyMessage(CALLBACK_ERROR);
	}

	@Override
	public void onCompletion() throws RemoteException {
	    RadioSearchFmSecFragment.this.sendEmptyMessage(CALLBACK_FINISHED);
	}
    }

    /**
     * The same string serves as action and extra key. The status is -1 for no network or failure,
     * 1 when channels are shown, and 2 when the search found none.
     */
    private void sendLoadStatus(int status) {
	Intent intent = new Intent("kg_action_radio_search_fm_load_status");
	intent.putExtra("kg_action_radio_search_fm_load_status", status);
	BroadcastHelper.sendBroadcast(intent);
    }

    private void refreshAdapter() {
	adapter.notifyDataSetChanged();
    }

    /**
     * Releases what onActivityCreated set up. Unregistering is wrapped so that an exception there
     * cannot stop the image loader cleanup.
     */
    @Override
    public void onDestroy() {
	super.onDestroy();
	if (adapter != null) {
	    adapter.release();
	}
	AppListenerRegistry.removePlayStateListener(playerCallback);
	if (refreshReceiver != null) {
	    try {
		BroadcastHelper.unregisterReceiver(refreshReceiver);
	    } catch (Exception e) {
	    }
	}
	if (imageLoader != null) {
	    imageLoader.clearCache();
	    imageLoader.shutdown();
	}
    }
}
