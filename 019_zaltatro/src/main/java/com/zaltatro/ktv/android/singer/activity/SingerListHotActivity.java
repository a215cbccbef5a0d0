/*
 * Shows a singer list grouped by initial letter, with a recommended group on top, for the singer
 * type passed in the arguments. On first start an AsyncTask shows the loading state. It then uses
 * the protobuf list cached in shared preferences if that list is under 12 hours old and holds
 * letter groups; otherwise it fetches from HotSingerApi and caches the result. applySingers turns
 * the protobuf into SingerLocal items, groupSingers builds the index in singerData, and a handler
 * message then switches to the data view and feeds the adapter and the letter bar. Scrolling the
 * list keeps the letter bar in step, and touching the letter bar jumps the list and briefly shows
 * the letter in a window overlay.
 */
package com.zaltatro.ktv.android.singer.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.widget.LetterListView2;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.song3.HotSingerApi;
import com.zaltatro.ktv.android.song3.HotSingerApi.HotSingerCallback;
import com.zaltatro.ktv.android.singer.adapter.SingerAdapter;
import com.zaltatro.ktv.android.singer.index.SingerIndex;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;
import com.zaltatro.proto.sing.song.Songs.HotSingerList;
import com.zaltatro.proto.sing.song.Songs.LetterSinger;
import com.zaltatro.proto.sing.song.Songs.Singer;
import com.zaltatro.proto.sing.song.Songs.SingerType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 热门歌手
 */
public class SingerListHotActivity extends KtvBaseFragment implements OnClickListener {
	/**
	 * Single-thread executor created in onViewCreated; server results are parsed and cached on it,
	 * and onDestroyView shuts it down so a late onSuccess skips its work.
	 */
	private ExecutorService executor;
	
	private View loadingView;
	private View dataView;
	private View errorView;
	private LetterListView2 letterView;
	private ListViewCompat listView;
	/**
	 * Image loader shared with the adapter; it is paused while the list scrolls, resumed when the
	 * list is idle, and released in onDestroyView.
	 */
	private ImageLoader imageCache;
	
	/**
	 * Set on the first onFragmentResume; until then onScroll does not touch the letter bar.
	 */
	private boolean resumed;


	/**
	 * Recommended singers, each tagged with the remark 荐; applySingers clears and refills both
	 * lists on every load.
	 */
	List<SingerLocal> hotSingers = new ArrayList<SingerLocal>();
	List<SingerLocal> letterSingers = new ArrayList<SingerLocal>();

	private SingerAdapter adapter;
	/**
	 * Index handed to the adapter: the flat singer list, a mixed list with one header item per
	 * group, the header position for each letter, and the letter bar labels.
	 */
	SingerIndex singerData = new SingerIndex();

	/**
	 * 1, 2 and 3 select male, female and group singers in loadFromServer, anything else all
	 * singers; the value also prefixes the cache keys, so each type is cached separately.
	 */
	private int singerType = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler6 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				notifyReady();
				letterView.setLetters(singerData.getLetters());
				letterView.requestLayout();
				adapter.setData(singerData);
				adapter.notifyDataSetChanged();
				break;
			case 11:
				unregisterReceivers();
				break;
			}
		}
	}; 

	@Override
	public void onDestroyView() {
		if (imageCache != null) {
			imageCache.pause();
			imageCache.release();
		}
		if (overlayAttached) {
			windowManager.removeView(overlayView);
			overlayAttached = false;
		}
		handler6.removeMessages(10);
		handler6.removeMessages(11);
		executor.shutdown();
		super.onDestroyView();
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_singerlist_activity, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews(view);
		
		//获取传入的歌手类型，设置默认值 ALL_SINGER=0
		singerType = getArguments().getInt("SINGER_TYPE", 0);
		
		imageCache = new ImageLoader(hostActivity, "ktv_singer");
		
		adapter = new SingerAdapter(hostActivity, imageCache);
		listView.setAdapter(adapter);
		// Created here, before onFragmentFirstStart can start a load whose success callback
		// submits work to it.
		executor = Executors.newSingleThreadExecutor();
		
	}

	@Override
	protected void onSkinChanged(int skinModeId) {
		super.onSkinChanged(skinModeId);
		if (letterView != null) {
			letterView.skinChanged();
		}
	}

	/**
	 * Shows the loading state before the list exists, wires the retry click on the error view and
	 * the item click that opens a singer's song list, then sets up the letter bar and overlay.
	 */
	private void initViews(View view) {
		loadingView = view.findViewById(R.id.ktv_loading_view);
		dataView = view.findViewById(R.id.data_view);
		errorView = view.findViewById(R.id.error_view);

		errorView.setOnClickListener(this);
		
		registerReceivers();
		
		listView = (ListViewCompat) view.findViewById(R.id.listview);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				SingerLocal singerLocal = (SingerLocal) adapter.getItem(position);
				if (singerLocal != null) {
					LogUtil.debug("item click singername:" + singerLocal.singerName);
					Bundle args = new Bundle();
					// The clicked SingerLocal travels as a parcelable under SINGER_KEY to
					// SingerSongListActivity.
					args.putParcelable("SINGER_KEY", singerLocal);
					startFragment(SingerSongListActivity.class, args);
				}
			}
		});
		
		initLetterBar(view);
	}

	/**
	 * Shows the loading state (data invisible, error gone); used at view creation and before every
	 * load, including retries.
	 */
	private void registerReceivers() {
		loadingView.setVisibility(View.VISIBLE);
		dataView.setVisibility(View.INVISIBLE);
		errorView.setVisibility(View.GONE);
	}

	/**
	 * Shows the error state; reached through handler message 11 when the server request fails.
	 */
	private void unregisterReceivers() {
		errorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		dataView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the data state; reached through handler message 10 once groupSingers has filled
	 * singerData.
	 */
	private void notifyReady() {
		dataView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		loadSingers();
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		resumed = true;
		refreshListView(listView);
	}
	
	//新线程 开始任务
	private void loadSingers() {
		// Each call runs a new AsyncTask, which lets the error view's click start another load.
		new SingerListLoadTask().execute();
	}

	/**
	 * 初始化letter
	 */
	private void initLetterBar(View view) {

		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Images load only while the list is idle; touch scrolling and flinging both pause
				// the loader.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					imageCache.resume();
				} else {
					imageCache.pause();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Matches the letter bar to the first visible item: the first character of its
				// remark is the group letter or 荐. The bar is told only when that character
				// differs from currentLetter, so scrolling from the last A singer into the B group
				// calls changeChosenLetter("B") once.
				if (adapter != null && resumed && adapter.getCount() > 0) {
					SingerLocal singer = (SingerLocal) adapter.getItem(firstVisibleItem);
					if (singer != null && singer.singerRemark.length() > 0) {
						String firstLetter = singer.singerRemark.substring(0, 1);
						if (!TextUtils.isEmpty(firstLetter)) {
							if (!firstLetter.equals(currentLetter)) {
								letterView.changeChosenLetter(firstLetter);
							}
							currentLetter = firstLetter;
						}
					}
				}
			}
		});

		letterView = (LetterListView2) view.findViewById(R.id.letter_view);
		letterView.setVisibility(View.VISIBLE);
		letterView.setOnTouchingLetterChangedListener(new LetterListView2.OnTouchingLetterChangedListener() {

			@Override
			public void onScrolledAndHandUp() {
			}

			@Override
			public void onTouchingLetterChanged(String s) {
				// getPositionForLetter returns -1 when no group exists for the letter, and then
				// the jump and overlay are skipped; the position is shifted past any list header
				// views.
				int positon = adapter.getPositionForLetter(s);
				if (positon != -1) {
					listView.setSelection(positon + listView.getHeaderViewsCount());
					// A single capital letter gets a 50 size overlay with padding 20; other
					// labels, such as 荐, get size 30 and padding 10.
					if (s.matches("[A-Z]")) {
						overlayView.setTextSize(50);
						overlayView.setPadding(20, 0, 0, 0);

					} else {
						overlayView.setTextSize(30);
						overlayView.setPadding(10, 0, 0, 0);
					}
					overlayView.setText(s);
					overlayView.setVisibility(View.VISIBLE);
					// Removing the pending hide first makes the overlay disappear 500 ms after the
					// last letter change, not the first.
					handler6.removeCallbacks(hideOverlayTask);
					handler6.postDelayed(hideOverlayTask, 500);
				}
			}

		});
		initOverlay();
	}

	/**
	 * Letter last sent to the letter bar from onScroll; it starts empty, so the first non-empty
	 * letter seen is always sent.
	 */
	private String currentLetter = "";

	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(hostActivity);
		overlayView = (TextView) inflater.inflate(R.layout.ktv_overlay_view, null);
		overlayView.setVisibility(View.GONE);

		// A separate centred window layer that is neither touchable nor focusable, so touches
		// still reach the letter bar and list beneath it; translucent so only the text shows.
		overlayParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		overlayParams.gravity = Gravity.CENTER;
		windowManager = (WindowManager) hostActivity.getSystemService(Context.WINDOW_SERVICE);
		// overlayAttached prevents adding the view twice and tells onDestroyView whether it must
		// be removed.
		if (!overlayAttached) {
			windowManager.addView(overlayView, overlayParams);
			overlayAttached = true;
		}
	}

	private TextView overlayView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams overlayParams;
	private boolean overlayAttached = false;

	private class HideOverlayTask implements Runnable {
		
		@Override
		public void run() {
			overlayView.setVisibility(View.GONE);
		}
	}

	private HideOverlayTask hideOverlayTask = new HideOverlayTask();

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.error_view) {//网络错误页面
			loadSingers();
		}
	}

	/**
	 * Rebuilds both lists from the protobuf. Hot singers get the remark 荐, and each letter-group
	 * singer gets its group letter in upper case, e.g. group "a" gives "A". The remark later
	 * decides the grouping and the letter bar tracking.
	 */
	private void applySingers(HotSingerList object) {
		hotSingers.clear();
		letterSingers.clear();
		
		List<Singer> hotSingerItems = object.getHotSingerList();
		List<LetterSinger> allSingers = object.getLetterSingerListList();
		
		//热门
		for (Singer s : hotSingerItems) {
			SingerLocal local = new SingerLocal();
			local.singerId = s.getSingerId();
			local.singerName = s.getSingerName();
			local.singerImage = s.getSingerImg();
			local.singerStatus = s.getSingerType();
			local.singerRemark = "荐";
			hotSingers.add(local);
		}
		
		//全部
		for (int i = 0; i < allSingers.size(); i++) {
			List<Singer> lists = allSingers.get(i).getSingersList();
			for (int j = 0; j < lists.size(); j++) {
				Singer s = lists.get(j);
				SingerLocal local = new SingerLocal();
				local.singerId = s.getSingerId();
				local.singerName = s.getSingerName();
				local.singerImage = s.getSingerImg();
				local.singerStatus = s.getSingerType();
				local.singerRemark = allSingers.get(i).getLetter().toUpperCase();
				letterSingers.add(local);
			}
		}
		
		groupSingers();
	}

	//整理歌手  按首字母分组
	private void groupSingers() {
		// Groups singers by remark in insertion order: 荐 first if there are hot singers, then
		// letters in server order; j counts the groups to size the letters array. Example: 3 hot
		// singers, then A with 2 and B with 1, gives letters [荐, A, B], a mixed list [荐, h1, h2,
		// h3, A, a1, a2, B, b1] and indexes 荐=0, A=4, B=7, while the plain list holds only the 6
		// singers.
		LinkedHashMap<String, List<SingerLocal>> groupsingers = new LinkedHashMap<String, List<SingerLocal>>();
		int j = 0;
		if (hotSingers.size() > 0) {
			groupsingers.put("荐", hotSingers);
			j = 1;
		}
		for (int i = 0; i < letterSingers.size(); i++) {
			String firstLetter = letterSingers.get(i).singerRemark;
			if (groupsingers.containsKey(firstLetter)) {
				groupsingers.get(firstLetter).add(letterSingers.get(i));
			} else {
				List<SingerLocal> list = new ArrayList<SingerLocal>();
				list.add(letterSingers.get(i));
				groupsingers.put(firstLetter, list);
				j++;
			}
		}
		HashMap<String, Integer> letterListIndexs = new HashMap<String, Integer>();
		ArrayList<SingerLocal> resultDatas = new ArrayList<SingerLocal>();
		ArrayList<SingerLocal> mixeddatas = new ArrayList<SingerLocal>();
		String[] letters = new String[j];
		int i = 0;
		for (String key : groupsingers.keySet()) {
			// Header item for the group; its name and remark are both the key, so it can be shown
			// and indexed like a singer.
			SingerLocal singerLocal = new SingerLocal();
			singerLocal.singerRemark = key;
			singerLocal.singerName = key;
			letters[i] = key;
			// Taken before the header is added, so the index points at the header's own position
			// in the mixed list.
			letterListIndexs.put(key, mixeddatas.size());
			mixeddatas.add(singerLocal);
			List<SingerLocal> loops = groupsingers.get(key);
			for (int loop = 0; loop < loops.size(); loop++) {
				SingerLocal singer2 = loops.get(loop);
				resultDatas.add(singer2);

				mixeddatas.add(singer2);
			}
			i++;
		}
		singerData.setSingers(resultDatas);
		singerData.setLetterIndexes(letterListIndexs);
		singerData.setMixedSingers(mixeddatas);
		singerData.setLetters(letters);
		// View updates go through the handler, because this runs on the AsyncTask or executor
		// thread.
		handler6.sendEmptyMessage(10);
	}

	/**
	 * 歌手列表加载，任务
	 */
	class SingerListLoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			registerReceivers();
		}

		@Override
		protected Void doInBackground(Void... params) {
			//获取缓存 时间
			SharedPreferences prefs = hostActivity.getSharedPreferences("KTV_SINGERLIST_FILE", Context.MODE_PRIVATE);
			// A missing time defaults to 0, so the first run for a type goes to the server.
			long last = prefs.getLong(singerType + "TIME", 0);
			
			// 12 * 60 * 60 * 1000 = 43,200,000 ms, i.e. 12 hours; once the cache is that old,
			// short-circuit evaluation skips reading it. A fresh cache that fails to load also
			// falls through to the server.
			if((System.currentTimeMillis() - last) >= (12 * 60 * 60* 1000) || !loadFromCache()){
				loadFromServer();
			}
			
			return null;
		}
		
		/**
		 * Applies and returns true only when the stored Base64 protobuf for this type parses and
		 * has at least one letter group; an empty string, a parse error or no letter groups return
		 * false.
		 */
		private boolean loadFromCache(){
			//从本地获取缓存数据
			SharedPreferences prefs = hostActivity.getSharedPreferences("KTV_SINGERLIST_FILE", Context.MODE_PRIVATE);
			String data = prefs.getString(singerType + "DATA", "");
			if (!TextUtils.isEmpty(data)) {
				try {
					HotSingerList object = HotSingerList.parseFrom(Base64.decode(data, 0));
					if (object != null && object.getLetterSingerListList().size() > 0) {
						LogUtil.debug("getHotSingerList from cache data...");
						applySingers(object);
						return true;
					}
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
			}
			return false;
		}
		
		//从服务器 加载数据
		private void loadFromServer(){
			LogUtil.debug("SingerListHotActivity getHotSingerList");
			// Maps singerType 1, 2 and 3 to MALE, FEMALE and GROUP and anything else to ALL; the
			// callback caches on success and sends message 11 on failure.
			SingerType st = SingerType.ALL;
			if (singerType == 1) {
				st = SingerType.MALE;
			} else if (singerType == 2) {
				st = SingerType.FEMALE;
			}else if (singerType == 3) {
				st = SingerType.GROUP;
			}
			HotSingerApi hotSortedSingerProtocol = new HotSingerApi(hostActivity);
			hotSortedSingerProtocol.fetchHotSingers(st, new HotSingerCallback() {
				
				@Override
				public void onSuccess(final HotSingerList object) {
					LogUtil.debug("SingerListHotActivity getHotSingerList success1:" + object.getHotSingerList().size());
					LogUtil.debug("SingerListHotActivity getHotSingerList success2:" + object.getLetterSingerListList().size());
					// Once onDestroyView has shut the executor, or the fragment is no longer
					// alive, the response is neither applied nor cached.
					if(!executor.isShutdown()&& isAlive()){
						executor.execute(new Runnable() {
							
							@Override
							public void run() {
				
								// Applies first, then commits the data; the time stamp is written
								// only after the data.
								applySingers(object);
								SharedPreferences prefs =hostActivity.getSharedPreferences("KTV_SINGERLIST_FILE", Context.MODE_PRIVATE);
								Editor edit = prefs.edit();
								// Keys are "<type>DATA" and "<type>TIME", e.g. "1DATA" and "1TIME"
								// for male singers, the same keys doInBackground and loadFromCache
								// read.
								edit.putString(singerType + "DATA",Base64.encodeToString(object.toByteArray(), 0));
								edit.commit();
								hostActivity.getSharedPreferences("KTV_SINGERLIST_FILE", Context.MODE_PRIVATE).edit().putLong(singerType + "TIME", System.currentTimeMillis()).commit();
							}
						});
					}
				}
				
				@Override
				public void onFail(final String error, ErrorType type) {
					LogUtil.debug("SingerListHotActivity getHotSingerList fail:" + error);
					handler6.sendEmptyMessage(11);
				}

			});
		}

	}

}
