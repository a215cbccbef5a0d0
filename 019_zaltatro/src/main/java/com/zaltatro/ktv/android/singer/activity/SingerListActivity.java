/*
 * Shows singers grouped under letter headers, with a letter sidebar for jumping, and loads the
 * list from a local store or from SortedSingerApi. On first start LoadSingersTask reads a saved
 * timestamp in the background. If that timestamp is older than 30 days, or the store gives no
 * singers, the server list is fetched, written to the store on the single-thread executor and read
 * back. parseData then builds the shared sortedResult and sends message 10 to handler3, which
 * shows the data view and hands the index to the sidebar and adapter; a failed fetch sends message
 * 11 instead. Scrolling and sidebar touches keep the list, the sidebar highlight and a centered
 * letter overlay in step.
 */
package com.zaltatro.ktv.android.singer.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.LetterListView2;
import com.zaltatro.ktv.android.common.widget.LetterListView2.OnTouchingLetterChangedListener;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.song3.SortedSingerApi;
import com.zaltatro.ktv.android.song3.SortedSingerApi.SortedSingerCallback;
import com.zaltatro.ktv.android.singer.adapter.SingerAdapter;
import com.zaltatro.ktv.android.singer.index.SingerIndex;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;
import com.zaltatro.ktv.framework.storage.LocalSingerStore;
import com.zaltatro.proto.sing.song.Songs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 歌手列表
 */
public class SingerListActivity extends KtvBaseTitleFragment implements
		OnClickListener {


	private ListViewCompat listView;
	private LetterListView2 letterListView;
	private SingerAdapter adapter;
	private ImageLoader imageLoader;

	private View loadingView;
	private View dataView;
	private View errorView;

	/**
	 * When this list has entries, parseData places them first under the group key "热", ahead of
	 * every letter group.
	 */
	private List<SingerLocal> hotSingers = new ArrayList<SingerLocal>();
	private List<SingerLocal> singers = new ArrayList<SingerLocal>();
	private LocalSingerStore singerCache = null;
	/**
	 * Filled by parseData on a background thread and read by message 10 in handler3; the same
	 * object is reused across loads, and each parse replaces its singers, indexes, items and
	 * letters.
	 */
	private SingerIndex sortedResult = new SingerIndex();
	/**
	 * Read from the SINGER_TYPE argument; values 1 to 4 pick a store query in
	 * loadSingersFromCache, and any other value, including the default 0, yields no singers.
	 */
	private int singerType = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by parseData once sortedResult is filled; the sidebar gets its letters before
			// the adapter gets the rows.
			case 10:
				showData();
				letterListView.setLetters(sortedResult.getLetters());
				letterListView.requestLayout();
				adapter.setData(sortedResult);
				adapter.notifyDataSetChanged();
				break;
			// Sent by a failed fetch; tapping the error view then reloads.
			case 11:
				showError();
				break;
			default:
				break;
			}
		}
	};

	@Override
	// 页面不可见时销毁该对象
	public void onDestroyView() {
		if (imageLoader != null) {
			imageLoader.c();
			imageLoader.d();
		}
		// The overlay lives in its own window added through WindowManager, so it must be removed
		// here; the flag keeps it from being removed twice.
		if (overlayAdded) {
			windowManager.removeView(overlayText);
			overlayAdded = false;
		}
		// Dropping pending messages keeps handleMessage off the views of a destroyed layout, and
		// shutting the executor makes a late onSuccess skip its store write.
		handler3.removeMessages(10);
		handler3.removeMessages(11);
		executor.shutdown();
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_singerlist_activity, container, false);
	}

	@Override
	public void onViewCreated(View arg0, Bundle savedInstanceState) {
		super.onViewCreated(arg0, savedInstanceState);
		initViews(arg0);
		singerType = getArguments().getInt("SINGER_TYPE", 0);
		imageLoader = new ImageLoader(hostActivity, "ktv_singer");
		adapter = new SingerAdapter(hostActivity, imageLoader);
		listView.setAdapter(adapter);
		singerCache = new LocalSingerStore(hostActivity);
		executor = Executors.newSingleThreadExecutor();
	}

	@Override
	protected void onSkinChanged(int skinType) {
		super.onSkinChanged(skinType);
		if (letterListView != null) {
			letterListView.skinChanged();
		}
	}

	private void initViews(View view) {
		loadingView = view.findViewById(R.id.ktv_loading_view);
		dataView = view.findViewById(R.id.data_view);
		errorView = view.findViewById(R.id.error_view);
		errorView.setOnClickListener(this);

		listView = (com.zaltatro.common.widget.ListViewCompat) view
				.findViewById(R.id.listview);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Header rows are disabled through SingerAdapter.isEnabled, so a click lands on a
				// singer, which is passed under SINGER_KEY to SingerSongListActivity.
				SingerLocal singerLocal = adapter.getItem(position);
				if (singerLocal != null) {
					LogUtil.log("item click singername:" + singerLocal.singerName);
					Bundle args = new Bundle();
					args.putParcelable("SINGER_KEY",
							singerLocal);
					startFragment(SingerSongListActivity.class, args);
				}

			}
		});
		initLetterList(view);
	}

	/**
	 * One of the three panels is visible at a time; the data view goes INVISIBLE rather than GONE,
	 * so it keeps its space in the layout while hidden.
	 */
	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		dataView.setVisibility(View.INVISIBLE);
		errorView.setVisibility(View.GONE);
	}

	private void showError() {
		errorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		dataView.setVisibility(View.INVISIBLE);
	}

	private void showData() {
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
		// onScroll checks this flag, so the sidebar highlight follows scrolling only after the
		// first resume.
		resumed = true;
		// View setup from onViewCreated stays in place; its listeners remain registered.
	}

	private void loadSingers() {
		// Each call starts a new task, so a retry from the error view runs the whole
		// cache-or-fetch decision again.
		new LoadSingersTask().execute();
	}

	class LoadSingersTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected Void doInBackground(Void... params) {
			long lastUpdate = hostActivity.getSharedPreferences(
					"KTV_SINGERLIST_FILE", Context.MODE_PRIVATE).getLong(
					"KTV_SINGERLIST_UPDATE_KEY", 0);
			// 30L * 24 * 3600 * 1000 is 2,592,000,000 ms, which is 30 days; the L keeps the
			// product in long, because it is larger than the int maximum of 2,147,483,647. A
			// missing timestamp reads as 0 and counts as stale.
			if (System.currentTimeMillis() - lastUpdate > 30L * 24 * 3600 * 1000) {
				fetchSingerList();
			} else {
				loadSingersFromCache();
				// An empty result, as with an unmatched singerType, also falls back to the
				// network.
				if (singers.size() == 0) {
					fetchSingerList();
				} else {
					parseData();
				}
			}
			return null;
		}

		/**
		 * The callback may arrive after doInBackground has returned, so results reach the UI only
		 * through handler3 and not through the task.
		 */
		private void fetchSingerList() {
			LogUtil.log("SingerListActivity getSingerList");
			SortedSingerApi sortedSingerProtocol = new SortedSingerApi(hostActivity);
			sortedSingerProtocol.fetchSortedSingers(Songs.SingerType.ALL,
					new SortedSingerCallback() {

						@Override
						public void onSuccess(
								final Songs.LetterSingerList object) {
							LogUtil.log("SingerListActivity getSingerList success:"
									+ object.getLetterSingerListList().size());
							// Skips the store work once onDestroyView has shut the executor down,
							// or when isAlive() is false.
							if (!executor.isShutdown() && isAlive()) {
								executor.execute(new Runnable() {

									@Override
									public void run() {
										// The store is replaced first, then the timestamp is
										// saved, then the list is read back through the same
										// per-type query. The displayed singers therefore come
										// from the store, filtered by singerType, and not from the
										// raw response.
										singerCache.replaceSingers(object
												.getLetterSingerListList());
										hostActivity.getSharedPreferences(
												"KTV_SINGERLIST_FILE",
												Context.MODE_PRIVATE)
												.edit()
												.putLong(
														"KTV_SINGERLIST_UPDATE_KEY",
														System.currentTimeMillis())
												.commit();
										loadSingersFromCache();
										parseData();
									}

								});
							}
						}

						@Override
						public void onFail(String msg, ErrorType type) {
							LogUtil.log("SingerListActivity getSingerList fail:"
									+ msg);
							handler3.sendEmptyMessage(11);
						}
					});
		}
	}

	private ExecutorService executor;

	private void loadSingersFromCache() {
		// Cleared first so that repeated loads do not append duplicates.
		singers.clear();
		if (singerType == 1) {
			singers.addAll(singerCache.listSingersOfType1());
		} else if (singerType == 2) {
			singers.addAll(singerCache.listSingersOfType2());
		} else if (singerType == 3) {
			singers.addAll(singerCache.listSingersOfType3());
		} else if (singerType == 4) {
			singers.addAll(singerCache
					.listAllSingers());
		}
	}

	private void parseData() {
		long begin = System.currentTimeMillis();
		// LinkedHashMap keeps the groups in the order their first singer appears, so the order of
		// the store query decides the letter order; j counts the groups to size the letters array.
		LinkedHashMap<String, List<SingerLocal>> groupsingers = new LinkedHashMap<String, List<SingerLocal>>();
		int j = 0;
		if (hotSingers.size() > 0) {
			groupsingers.put("热", hotSingers); // 歌手列表增加热
			j = 1;
		}
		// Singers are grouped by their whole singerRemark, so two different remarks form two
		// groups even when they share a first character.
		for (int i = 0; i < singers.size(); i++) {
			String fileLetter = singers.get(i).singerRemark;
			if (groupsingers.containsKey(fileLetter)) {
				groupsingers.get(fileLetter).add(singers.get(i));
			} else {
				List<SingerLocal> list = new ArrayList<SingerLocal>();
				list.add(singers.get(i));
				groupsingers.put(fileLetter, list);
				j++;
			}
		}
		HashMap<String, Integer> letterListIndexs = new HashMap<String, Integer>();
		ArrayList<SingerLocal> Resultdatas = new ArrayList<SingerLocal>();
		ArrayList<SingerLocal> mixeddatas = new ArrayList<SingerLocal>();
		String[] letters = new String[j];
		int i = 0;// 字母
		// Example with no hot singers and remarks A, A, B: the rows become [header A, s1, s2,
		// header B, s3], the index maps A to 0 and B to 3, the singers are [s1, s2, s3] and the
		// letters are [A, B].
		for (String key : groupsingers.keySet()) {
			SingerLocal singer = new SingerLocal();
			singer.singerRemark = key;
			singer.singerName = key;
			letters[i] = key;// 存字母
			// Stores the header's position in the mixed list; SingerAdapter.getPositionForLetter
			// returns this value.
			letterListIndexs.put(key, (Integer) mixeddatas.size());// 存字母对应在列表显示时的位数
			mixeddatas.add(singer);
			List<SingerLocal> loops = groupsingers.get(key);
			for (int loop = 0; loop < loops.size(); loop++) {
				SingerLocal singer2 = loops.get(loop);
				Resultdatas.add(singer2);
				mixeddatas.add(singer2);

			}
			i++;
		}
		sortedResult.setSingers(Resultdatas);
		sortedResult.setLetterIndexes(letterListIndexs);
		sortedResult.setItems(mixeddatas);
		sortedResult.setLetters(letters);
		handler3.sendEmptyMessage(10);
		LogUtil.log("SingerListActivity parseData time:"
				+ (System.currentTimeMillis() - begin));
	}

	/**
	 * Starts empty, so the first scroll always sends a letter to the sidebar.
	 */
	private String lastLetter = "";

	private void initLetterList(View view) {
		listView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					imageLoader.b();
				} else {
					imageLoader.c();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The count check keeps getItem from running before any data has been set.
				if (null != adapter && resumed && adapter.getCount() > 0) {
					SingerLocal personalItem = (SingerLocal) adapter
							.getItem(firstVisibleItem);
					if (null != personalItem
							&& personalItem.singerRemark.length() > 0) {
						// A header row carries its group key in singerRemark, so the first
						// character works for header rows and singer rows alike.
						String currentLetter = personalItem.singerRemark
								.substring(0, 1);
						if (!TextUtils.isEmpty(currentLetter)) {
							if (!currentLetter.equals(lastLetter)) {// 当前显示第一个是否与上一个相同
								letterListView.changeChosenLetter(currentLetter);
							}
							lastLetter = currentLetter;
						}
					}
				}
			}
		});
		letterListView = (LetterListView2) view
				.findViewById(R.id.letter_view);
		letterListView.setVisibility(View.VISIBLE);
		letterListView
				.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// 右侧字母滚动
						int positon = adapter.getPositionForLetter(s);
						// -1 means the current data has no group for the touched letter, so the
						// touch is ignored.
						if (positon != -1) {
							// Adding the header count turns the adapter position into a ListView
							// position.
							listView.setSelection(positon
									+ listView.getHeaderViewsCount());
							// A single capital A to Z gets size 50 and wider padding; anything
							// else, such as "热", gets 30.
							if (s.matches("[A-Z]")) {
								overlayText.setTextSize(50);
								overlayText.setPadding(20, 0, 0, 0);
							} else {
								overlayText.setTextSize(30);
								overlayText.setPadding(10, 0, 0, 0);
							}
							overlayText.setText(s);
							overlayText.setVisibility(View.VISIBLE);
							// Removing the pending hide first restarts the one-second timer for
							// each new letter, so the overlay stays up while the finger keeps
							// moving.
							handler3.removeCallbacks(hideOverlayTask);
							handler3.postDelayed(hideOverlayTask, 1000);
						}
					}

					@Override
					public void onScrolledAndHandUp() {

					}
				});

		initOverlay();
	}

	private class HideOverlayRunnable implements Runnable {
		@Override
		public void run() {
			overlayText.setVisibility(View.GONE);
		}
	}

	private TextView overlayText;
	private HideOverlayRunnable hideOverlayTask = new HideOverlayRunnable();
	private LayoutParams overlayLayoutParams;
	private WindowManager windowManager;
	private boolean overlayAdded = false;
	private boolean resumed;

	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(hostActivity);
		overlayText = (TextView) inflater.inflate(
				R.layout.ktv_overlay_view, null);
		overlayText.setVisibility(View.GONE);
		// The overlay window can take neither focus nor touches, so input goes through to the list
		// beneath it; it starts hidden.
		overlayLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		overlayLayoutParams.gravity = Gravity.CENTER;
		windowManager = (WindowManager) hostActivity
				.getSystemService(Context.WINDOW_SERVICE);
		// Guards against adding the same view twice; onDestroyView clears the flag after removing
		// it.
		if (!overlayAdded) {
			windowManager.addView(overlayText, overlayLayoutParams);
			overlayAdded = true;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the error view uses this listener, so a click here means a retry.
		if (id == R.id.error_view) {
			loadSingers();
		}
	}

}
