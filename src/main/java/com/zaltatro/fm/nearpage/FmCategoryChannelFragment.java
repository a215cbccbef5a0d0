/*
 * Shows the radio channels of one category, fills in each channel's current song name, and starts
 * playback when a row is tapped. Loading passes between two handlers: loadRadioList posts a
 * request to the worker handler. The worker fetches the list from a loader singleton or trims the
 * list passed in the arguments, then hands it to onMessage, which fills the adapter and shows one
 * of four layouts. After content shows, the worker splits the radio keys into "*"-joined batches
 * of 40 and requests song names batch by batch. Each round trip through onMessage advances
 * batchIndex. Scroll idling and a refresh broadcast refetch song names for the visible rows only.
 */
package com.zaltatro.fm.nearpage;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.fm.KGFmPlayStateListener;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.module.fm.model.SongEntry;
import com.zaltatro.common.service.util.EventBus2;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.common.FmBaseWorkerFragment;
import com.zaltatro.fm.db.entity.Category;
import com.zaltatro.fm.main.FMMainFragment;
import com.zaltatro.fm.play.lyric.RadioManager;
import com.zaltatro.fm.channel.ChannelResponse;
import com.zaltatro.fm.channel.CategoryChannelLoader;
import com.zaltatro.fm.channel.HotListLoader;
import com.zaltatro.fm.channel.SongListFetcher;
import com.zaltatro.fm.stat.KpiStatistics;
import com.zaltatro.res.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分类电台列表页面
 */
public class FmCategoryChannelFragment extends FmBaseWorkerFragment implements OnClickListener {

	/**
	 * Message codes: the tap codes and UI results are handled in onMessage, while
	 * LOAD_CHANNEL_INFO, REFERSH_CHANNEL, REFERSH_CHANNEL_SCROLL and NOTITY_DATA_CHANGE are posted
	 * to workerHandler and handled in handleWorkerMessage.
	 */
	private static final int UI_MSG_FM_DOUBLE_TAP = 0;
	private static final int UI_MSG_FM_SINGLE_TAP = 2;
	private static final int UI_MSG_FM_LOAD_CHANNEL_INFO = 66;
	private static final int UI_MSG_FM_REFERSH_CHANNEL = 69;
	private static final int UI_MSG_FM_REFERSH_CHANNEL_FORCE = 70;
	private static final int UI_MSG_FM_REFERSH_CHANNEL_SET_AD_FORCE = 81;
	private static final int UI_MSG_FM_LOAD_CHANNEL_SUCCESS = 68;
	private static final int UI_MSG_FM_LOAD_CHANNEL_ERROR = 73;
	private static final int UI_MSG_FM_REFERSH_CHANNEL_SCROLL = 71;
	private static final int UI_MSG_NOTITY_DATA_CHANGE = 80;

	private View rootView;
	private String title;
	private Category category;
	private View contentLayout;
	private ListView listView;
	private View loadingLayout;
	private View refreshLayout;
	private ImageView refreshImage;
	private View noRadioLayout;
	/**
	 * Taken from the fragment arguments; when null, handleWorkerMessage fetches the channels from
	 * the network instead of trimming this list.
	 */
	private ArrayList<RadioEntry> radioList;
	private RadioChannelAdapter adapter;
	private PlaybackCallback playbackCallback;
	private String cityName;
	private ImageButton backButton;
	private View titleBar;
	private TextView titleText;
	private ImageButton menuButton;

	private ImageLoader imageLoader;
	private Boolean scrolling = false;// 标记是否正在滑动

	/**
	 * Counts ACTION_DOWN events on the title bar since the last reset; the delayed tap messages
	 * compare it with the count they captured.
	 */
	private int clickCount = 0;

	private int categoryIndex;

	/**
	 * Batch state for the song-name chain, written by buildKeyBatches and read on the worker
	 * handler; batchIndex only moves forward between rebuilds.
	 */
	private int totalCount;
	private int batchCount;
	private int batchIndex;
	private ArrayList<String> keyBatches;

	public Category getCategory() {
		return category;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments are required: a null bundle throws here, before any view is inflated.
		Bundle bundle = getArguments();
		title = bundle.getString("fm_near_category_title");
		radioList = bundle.getParcelableArrayList("fm_near_category_list");
		categoryIndex = bundle.getInt("fm_near_category_index");

		rootView = inflater.inflate(R.layout.fm_fragment_location, container, false);
		contentLayout = rootView.findViewById(R.id.fm_location_content);
		listView = (ListView) rootView.findViewById(R.id.fm_location_listview);
		loadingLayout = rootView.findViewById(R.id.fm_location_loading_layout);
		refreshLayout = rootView.findViewById(R.id.fm_location_refresh_layout);
		refreshImage = (ImageView) rootView.findViewById(R.id.fm_refresh_img);
		noRadioLayout = rootView.findViewById(R.id.fm_location_no_radio_layout);
		backButton = (ImageButton) rootView.findViewById(R.id.fm_common_title_back_image);
		titleText = (TextView) rootView.findViewById(R.id.fm_common_title_txt);
		menuButton = (ImageButton) rootView.findViewById(R.id.fm_common_title_menu);
		NetworkUtils.adjustTitleBar(rootView.findViewById(R.id.fm_location_title_bar), getActivity(), rootView.findViewById(R.id.fm_location_title_bar).getParent());
		titleBar = rootView.findViewById(R.id.fm_location_title_bar);
		// Each touch-down bumps clickCount. The first posts a single-tap check 1000 ms later, and
		// every later one posts a double-tap check 100 ms later carrying the count at that moment.
		titleBar.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				int action = ev.getAction();

				switch (action) {
				case MotionEvent.ACTION_DOWN:
					clickCount++;

					if (clickCount == 1) {
						Message message = handler.obtainMessage(UI_MSG_FM_SINGLE_TAP);
						message.what = UI_MSG_FM_SINGLE_TAP;
						message.arg1 = clickCount;
						handler.sendMessageDelayed(message, 1000);
					} else if (clickCount > 1) {
						Message message = handler.obtainMessage(UI_MSG_FM_DOUBLE_TAP);
						message.what = UI_MSG_FM_DOUBLE_TAP;
						message.obj = v;
						message.arg1 = clickCount;
						handler.sendMessageDelayed(message, 100);
					}

					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					break;
				}

				// Returning false leaves the event unconsumed, so other handling of the title bar
				// still runs.
				return false;
			}
		});
		return rootView;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupTitleBar();
		cityName = MessagePrefs.getPreferences().getCity();
		imageLoader = new ImageLoader(getActivity(), "fm_radio_image");
		// The adapter must exist before loadRadioList below, which clears it, and before any load
		// result arrives.
		adapter = new RadioChannelAdapter(this, listView, imageLoader, 3);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(scrollListener);
		playbackCallback = new PlaybackCallback();
		// Registers a listener for playback state changes; onDestroy removes the same instance.
		AppListenerRegistry.addPlayStateListener(playbackCallback);
		showLoading();
		loadRadioList();

		// Song-info refresh and collect-state broadcasts are delivered to refreshReceiver until
		// onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.kugou.fm.msg.refresh.song.info");
		filter.addAction("KG_ACTION_COLLECT_DATA");
		getActivity().registerReceiver(refreshReceiver, filter);

	}

	/**
	 * 初始化自定义标题栏
	 */
	private void setupTitleBar() {
		refreshImage.setOnClickListener(this);
		noRadioLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		// A category name gets "台" appended unless it already contains it; a non-null title
		// argument then overrides whatever was set.
		if (null != getCategory()) {
			if (getCategory().getCategoryName().contains("台")) {
				titleText.setText(getCategory().getCategoryName());
			} else {
				titleText.setText(getCategory().getCategoryName() + "台");
			}
		}

		if (title != null) {
			titleText.setText(title);
		}
	}

	/**
	 * 下载台列表
	 */
	private void loadRadioList() {
		// The old rows are cleared before reloading, so a retry never appends to stale channels.
		adapter.clear();
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			// Removing a pending load first keeps at most one load request queued when refresh is
			// tapped repeatedly.
			workerHandler.removeMessages(UI_MSG_FM_LOAD_CHANNEL_INFO);
			workerHandler.sendEmptyMessage(UI_MSG_FM_LOAD_CHANNEL_INFO);
		} else {
			showRefreshError();
		}
	}

	@Override
	protected void onMessage(Message msg) {
		int currentClicks = clickCount;
		int delayClicks = msg.arg1;
		switch (msg.what) {

		case UI_MSG_FM_DOUBLE_TAP:
			// The double-tap message fires only if no further touch-down arrived within its 100
			// ms; e.g. two taps give arg1 2 and clickCount 2, so the list jumps to the top and the
			// count resets.
			if (delayClicks == currentClicks) {
				if (currentClicks >= 2) {

					if (listView != null) {
						if (listView.getCount() > 0) {
							listView.setSelection(0);
						}
					}

					resetClickCount();
				}
				if (currentClicks == 1) {
					resetClickCount();
				}
			}
			break;

		case UI_MSG_FM_SINGLE_TAP:
			// The single-tap check only clears a lone tap; after a double tap the count is already
			// zero, so this does nothing.
			if (currentClicks == 1) {
				resetClickCount();
			}
			break;

		case UI_MSG_FM_LOAD_CHANNEL_ERROR:
			showRefreshError();
			break;

		case UI_MSG_FM_LOAD_CHANNEL_SUCCESS:
			ArrayList<RadioEntry> list = (ArrayList<RadioEntry>) msg.obj;
			// A null list means the request failed and shows the error view. A non-null but empty
			// list shows the no-radio view.
			if (null != list) {

				if (list.size() > 0) {
					adapter.addChannels(list);
					adapter.notifyDataSetChanged();

					showContent();

					// Song names are requested only after the rows are in the adapter, because the
					// worker reads them back through adapter.getChannels.
					workerHandler.sendEmptyMessage(UI_MSG_NOTITY_DATA_CHANGE);
				} else {
					loadingLayout.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.GONE);
					contentLayout.setVisibility(View.GONE);
					noRadioLayout.setVisibility(View.VISIBLE);
				}

			} else {
				showRefreshError();
			}

			break;

		case UI_MSG_FM_REFERSH_CHANNEL_FORCE:
			adapter.notifyDataSetChanged();

			break;

		case UI_MSG_FM_REFERSH_CHANNEL_SET_AD_FORCE:
			// Redraws with the song names just written by the worker, then moves to the next key
			// batch.
			adapter.notifyDataSetChanged();

			batchIndex = batchIndex + 1;

			workerHandler.sendEmptyMessage(UI_MSG_FM_REFERSH_CHANNEL);

			break;

		// These codes come from PlaybackCallback; each only redraws the rows so the playing state
		// shown is current.
		case 13141:
			refreshAdapter();
			break;
		case 13145:
			refreshAdapter();
			break;
		case 13144:
			refreshAdapter();
			break;
		case 13140:
			refreshAdapter();
			break;
		}
	}

	protected void resetClickCount() {
		clickCount = 0;
	}

	@Override
	protected void handleWorkerMessage(Message msg) {
		switch (msg.what) {

		case UI_MSG_FM_LOAD_CHANNEL_INFO:

			Message message = handler.obtainMessage(UI_MSG_FM_LOAD_CHANNEL_SUCCESS);
			// Arguments without a list mean the channels must be fetched; index 0 selects the hot
			// list, cut to its first 50 entries, and any other index loads that category in full.
			if (radioList == null) {

				/**
				 * 从网络下载
				 */
				int length;
				if (categoryIndex == 0) {
					HotListLoader fmHotChannelRepository = HotListLoader.getInstance();
					ChannelResponse response = fmHotChannelRepository.loadHotList();
					if (response.getOk()) {
						length = 50;
						message.obj = response.getLeadingChannels(length);
						if(FMMainFragment.instance!=null)
						FMMainFragment.instance.waitForFragmentFirstStart();
						// Dropping an unhandled earlier result ensures the adapter is filled from
						// one response only.
						handler.removeMessages(UI_MSG_FM_LOAD_CHANNEL_SUCCESS);
						handler.sendMessage(message);
					} else {
						// A failed response posts a success code with no obj, which onMessage
						// turns into the error view.
						handler.sendEmptyMessage(UI_MSG_FM_LOAD_CHANNEL_SUCCESS);
					}
				}
				else
				{
					CategoryChannelLoader repo = CategoryChannelLoader.getInstance();
					ChannelResponse response = repo.loadCategory(categoryIndex);
					if (response.getOk()) {
						message.obj = response.getChannels();
						if(FMMainFragment.instance!=null)
						FMMainFragment.instance.waitForFragmentFirstStart();
						handler.removeMessages(UI_MSG_FM_LOAD_CHANNEL_SUCCESS);
						handler.sendMessage(message);
					} else {
						handler.sendEmptyMessage(UI_MSG_FM_LOAD_CHANNEL_SUCCESS);
					}
				}

			} else {
				int length;
				// A passed-in list is capped at 50 rows for index 0 and 30 otherwise; e.g. 42
				// entries in category 3 give the first 30, in category 0 all 42.
				if (categoryIndex == 0) {
					length = 50;
				} else {
					length = 30;
				}
				if (radioList.size() <= length) {
					length = radioList.size();
				}

				// Copies into a new list, so the argument list itself is left untouched.
				ArrayList<RadioEntry> list = new ArrayList<RadioEntry>();
				for (int i = 0; i < length; i++) {
					list.add(radioList.get(i));
				}
				message.obj = list;
				waitForFragmentFirstStart();
				handler.removeMessages(UI_MSG_FM_LOAD_CHANNEL_SUCCESS);
				handler.sendMessage(message);
			}

			break;

		case UI_MSG_FM_REFERSH_CHANNEL:

			try {
				ArrayList<RadioEntry> dataSet = adapter.getChannels();

				// batchIndex is reset when new key batches are built and otherwise only increased,
				// by the handler for UI_MSG_FM_REFERSH_CHANNEL_SET_AD_FORCE. Each successful batch therefore
				// schedules the next one, and the chain stops once batchIndex reaches batchCount.
				if (batchIndex < batchCount && keyBatches != null && dataSet != null && dataSet.size() > 0) {
					String key = keyBatches.get(batchIndex);

					if (!TextUtils.isEmpty(key)) {
						HashMap<Long, SongEntry> infos = SongListFetcher.getInstance().fetchSongs(key);
						// Every row is matched against the returned map by radio key, and rows
						// outside this batch simply find no entry.
						int count = dataSet.size();
						if (count > 0) {
							for (int i = 0; i < count; i++) {
								RadioEntry ei = dataSet.get(i);
								SongEntry detailInfo = infos.get(ei.getRadioKey());
								if (detailInfo != null) {
									ei.setSongName(detailInfo.getSongName());
								}
							}
							// This sends the next step of the chain: notify the adapter, advance
							// batchIndex, then request the next batch. If a key is empty, no
							// message is sent and the remaining batches are skipped; a failed
							// query still moves the chain on below.
							handler.sendEmptyMessage(UI_MSG_FM_REFERSH_CHANNEL_SET_AD_FORCE);
						}
					}
				}
			} catch (Exception e) {
				if (batchIndex < batchCount) {
					handler.sendEmptyMessage(UI_MSG_FM_REFERSH_CHANNEL_SET_AD_FORCE);
				}
			}
			break;
		case UI_MSG_FM_REFERSH_CHANNEL_SCROLL:
			try {
				// May be reached after the view is gone; null views end the request without work.
				if (listView == null || adapter == null) {
					break;
				}
				int min = listView.getFirstVisiblePosition();
				// The list has no header or footer, so with rows 3 to 10 on screen the key covers
				// ids at 3 through 10.
				int max = listView.getLastVisiblePosition();

				ArrayList<RadioEntry> dataSet = adapter.getChannels();

				// Only the visible rows go into the key, so one request covers what the user sees
				// rather than the whole list.
				if (dataSet != null && dataSet.size() > 0) {
					StringBuffer names = new StringBuffer();
					for (int i = min; i <= max; i++) {
						names.append(dataSet.get(i).getRadioKey()).append("*");
					}
					// Removes the trailing "*" left by the loop.
					names.deleteCharAt(names.length() - 1);
					String key = names.toString();
					if (!TextUtils.isEmpty(key)) {
						HashMap<Long, SongEntry> infos = SongListFetcher.getInstance().fetchSongs(key);

						int count = dataSet.size();
						if (count > 0) {
							for (int i = 0; i < count; i++) {
								RadioEntry ei = dataSet.get(i);
								SongEntry detailInfo = infos.get(ei.getRadioKey());
								if (detailInfo != null) {
									ei.setSongName(detailInfo.getSongName());
								}
							}
							if (!scrolling) {
								handler.sendEmptyMessage(UI_MSG_FM_REFERSH_CHANNEL_FORCE);
							}

						}
					}
				}

			} catch (Exception e) {
			}
			break;

		case UI_MSG_NOTITY_DATA_CHANGE:// 网络请求完成
			ArrayList<RadioEntry> dataSet = adapter.getChannels();
			if (dataSet != null && dataSet.size() > 0) {
				// Rebuilding the batches and resetting batchIndex restarts the song-name chain
				// from the first batch for the new rows.
				keyBatches = buildKeyBatches(dataSet);
				batchIndex = 0;
				if (keyBatches.size() > 0) {
					workerHandler.sendEmptyMessage(UI_MSG_FM_REFERSH_CHANNEL);
				}
			}
			break;
		}
	}

	/**
	 * 生成分批的key
	 */
	private ArrayList<String> buildKeyBatches(ArrayList<RadioEntry> dataSet) {
		try {
			// Writes the keyBatches field directly as well as returning it, and sets batchCount to
			// the number of keys built.
			keyBatches = new ArrayList<String>();

			totalCount = dataSet.size();

			// 固定的40条数据
			int count = totalCount / 40;

			// 40条数据
			for (int i = 0; i < count; i++) {
				StringBuffer batchNames = new StringBuffer();
				for (int j = 0; j < 40; j++) {
					batchNames.append(String.valueOf(dataSet.get(i * 40 + j).getRadioKey())).append("*");
				}
				batchNames.deleteCharAt(batchNames.length() - 1);
				String key = batchNames.toString();
				keyBatches.add(key);
			}

			// 不是40的整倍数时，最后一批
			int mod = totalCount % 40;
			if (mod > 0) {
				StringBuffer lastBatchNames = new StringBuffer();
				for (int l = 0; l < mod; l++) {
					lastBatchNames.append(String.valueOf(dataSet.get(count * 40 + l).getRadioKey())).append("*");
				}
				lastBatchNames.deleteCharAt(lastBatchNames.length() - 1);
				String key = lastBatchNames.toString();
				keyBatches.add(key);

				batchCount = count + 1;
			} else {
				batchCount = count;
			}

		} catch (Exception e) {
		}
		return keyBatches;
	}

	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The statistics report is sent after playback has been requested for the tapped row.
			playRadio(position, adapter);
			KpiStatistics.getInstance(getActivity()).report(7, 0L, 0L, 0, 0);

		}
	};

	private OnScrollListener scrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A touch scroll cancels any pending idle refresh. Flinging pauses image loading, and
			// settling resumes it and schedules a visible-row song refresh 2000 ms later when the
			// network is up.
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				handler.removeCallbacks(idleScrollTask);
				imageLoader.resume();
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				if (NetworkUtils.isNetworkAvailable(getActivity())) {
					handler.postDelayed(idleScrollTask, 2000);
				}
				imageLoader.resume();
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				imageLoader.pause();
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	private Runnable idleScrollTask = new Runnable() {
		@Override
		public void run() {
			// Dropping a queued scroll refresh first keeps at most one such request pending.
			workerHandler.removeMessages(UI_MSG_FM_REFERSH_CHANNEL_SCROLL);
			workerHandler.sendEmptyMessage(UI_MSG_FM_REFERSH_CHANNEL_SCROLL);
		}
	};

	private void playRadio(int position, RadioChannelAdapter adapter) {
		// The tapped entry is found in the full channel list by radio key, so the index passed to
		// play points into that list. If no key matches, the row position is used unchanged.
		RadioEntry oneradio = adapter.getChannel(position);
		ArrayList<RadioEntry> radiolist = new ArrayList<RadioEntry>();
		radiolist.addAll(this.adapter.getAllChannels());
		for (int i = 0; i < radiolist.size(); i++) {
			if (oneradio.getRadioKey() == radiolist.get(i).getRadioKey()) {
				position = i;
				break;
			}
		}
		// A tap on the radio already playing or buffering is counted as a playing-radio click;
		// every other tap is counted under the category.
		if (AppListenerRegistry.isPlaying() || AppListenerRegistry.isBuffering()) {
			if (radiolist.get(position).getRadioKey() == AppListenerRegistry.getPlayingRadioKey()) {
				EventBus2.send(new StatisticsEvent(getActivity(), StatisticsKeys.CLICK_PLAYING_RADIO));
			} else {
				sendCategoryStat();
			}
		} else {
			sendCategoryStat();
		}

		RadioManager.getInstance().play(getActivity(), radiolist, position);
	}

	private void sendCategoryStat() {
		// Only indices 0 to 11 have a statistics key; any other category sends nothing.
		switch (categoryIndex) {
		case 0:
			EventBus2.send(new StatisticsEvent(getActivity(), StatisticsKeys.CLICK_CATEGORY_HOT));
			break;
		case 1:
			EventBus2.send(new StatisticsEvent(getActivity(), StatisticsKeys.CLICK_CATEGORY_1));
			break;
		case 2:
			EventBus2.send(new StatisticsEvent(getActivity(), StatisticsKeys.CLICK_CATEGORY_2));
			break;
		case 3:
			EventBus2.send(new StatisticsEvent(getActivity(), StatisticsKeys.CLICK_CATEGORY_3));
			break;
		case 4:
			EventBus2.send(new StatisticsEvent(getActivity(), StatisticsKeys.CLICK_CATEGORY_4));
			break;
		case 5:
			EventBus2.send(new StatisticsEvent(getActivity(), StatisticsKeys.CLICK_CATEGORY_5));
			break;
		case 6:
			EventBus2.send(new StatisticsEvent(getActivity(), StatisticsKeys.CLICK_CATEGORY_6));
			break;
		case 7:
			EventBus2.send(new StatisticsEvent(getActivity(), StatisticsKeys.CLICK_CATEGORY_7));
			break;
		case 8:
			EventBus2.send(new StatisticsEvent(getActivity(), StatisticsKeys.CLICK_CATEGORY_8));
			break;
		case 9:
			EventBus2.send(new StatisticsEvent(getActivity(), StatisticsKeys.CLICK_CATEGORY_9));
			break;
		case 10:
			EventBus2.send(new StatisticsEvent(getActivity(), StatisticsKeys.CLICK_CATEGORY_10));
			break;
		case 11:
			EventBus2.send(new StatisticsEvent(getActivity(), StatisticsKeys.CLICK_CATEGORY_11));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Retrying shows the loading view at once and decides 100 ms later. With a network but
		// offline mode on, the offline tip and error view are shown; otherwise the list reloads,
		// and loadRadioList shows the error view itself when there is no network.
		if (id == R.id.fm_refresh_img || id == R.id.fm_location_no_radio_layout) {
			showLoading();
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (NetworkUtils.isNetworkAvailable(getActivity()) && !UserEnvironment.isOnlineMode()) {
						NetworkUtils.showOfflineModeTip(getActivity());
						showRefreshError();
					} else {
						loadRadioList();
					}
				}
			}, 100);

		} else if (id == R.id.fm_common_title_back_image) {
			finish(true);
		} else if (id == R.id.fm_common_title_menu) {
			showMenu(true);
		}
	}

	private void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		noRadioLayout.setVisibility(View.GONE);
	}

	private void showRefreshError() {
		loadingLayout.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		noRadioLayout.setVisibility(View.GONE);
	}

	private void showContent() {
		loadingLayout.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		noRadioLayout.setVisibility(View.GONE);
	}

	private void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Playback callbacks only post UI messages, so the adapter is never touched from the callback
	 * itself.
	 */
	private class PlaybackCallback extends KGFmPlayStateListener.Stub {
		@Override
		public void onBufferingEnd() throws RemoteException {

		}

		@Override
		public void onPlay() throws RemoteException {
		}

		@Override
		public void onPause() throws RemoteException {
			// Each playback state change only posts a UI message, and onMessage responds to
			// all of them with a plain adapter redraw.
			handler.sendEmptyMessage(13140);
		}

		public void onPlayStopped() throws RemoteException {
			handler.sendEmptyMessage(13144);
		}

		@Override
		public void onError(int errorCode) throws RemoteException {
			handler.sendEmptyMessage(13145);
		}

		@Override
		public void onCompletion() throws RemoteException {
			handler.sendEmptyMessage(13141);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases in reverse of setup: adapter, playback listener, broadcast receiver, then the
		// image loader.
		if (adapter != null) {
			adapter.release();
		}

		AppListenerRegistry.removePlayStateListener(playbackCallback);
		if (refreshReceiver != null) {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; the catch keeps destruction going in that case.
			try {
				getActivity().unregisterReceiver(refreshReceiver);
			} catch (Exception e) {
			}
		}

		if (imageLoader != null) {
			imageLoader.pause();
			imageLoader.release();
		}
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// A song-info refresh replaces any queued visible-row refresh with a fresh one.
			if ("android.kugou.fm.msg.refresh.song.info".equals(action)) {
				workerHandler.removeMessages(UI_MSG_FM_REFERSH_CHANNEL_SCROLL);
				workerHandler.sendEmptyMessage(UI_MSG_FM_REFERSH_CHANNEL_SCROLL);
			} else if ("KG_ACTION_COLLECT_DATA".equals(action)) {
				if (adapter != null) {
					// Missing extras fall back to false and 0, which are passed on as they are.
					adapter.updateCollectState(intent.getBooleanExtra("collect", false), intent.getIntExtra("KG_COLLECT_FROM_WHERE_PAGE", 0));
				}
			}
		}
	};

}
