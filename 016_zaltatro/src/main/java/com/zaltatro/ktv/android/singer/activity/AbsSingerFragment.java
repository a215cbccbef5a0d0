/*
 * Shows a singer list grouped under letter headers, with a side letter index and a floating letter
 * overlay. Subclasses load data in reloadData, fill recommendedSingers and singers, then call
 * groupAndSortSingers. That method builds a SingerSortedResult and posts message 10, so the
 * handler pushes the letters to the index view and the result to the adapter; message 11 shows the
 * error view instead. Scrolling highlights the letter of the first visible row, and touching the
 * index jumps the list to that letter's header. Views, the adapter, the image loader and the
 * single-thread executor are created in onViewCreated and released in onDestroyView.
 */
package com.zaltatro.ktv.android.singer.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.LetterListView2;
import com.zaltatro.ktv.android.singer.adapter.SingerListAdapter;
import com.zaltatro.ktv.android.singer.model.SingerSortedResult;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.dao.SingerDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 歌手Fragment基类
 */
public abstract class AbsSingerFragment extends KtvBaseTitleFragment implements
		View.OnClickListener {
	/**
	 * Category codes are read from the fragment arguments in onViewCreated and default to 0, which
	 * getSingerCategoryName maps to no text.
	 */
	protected int singerType;
	protected int singerRegion;
	/**
	 * The single-thread executor is created in onViewCreated and shut down in onDestroyView, so it
	 * is usable only between those two calls.
	 */
	protected ExecutorService executor;

	private LetterListView2 letterListView;
	private View dataView, loadingView, errorView;
	private TextView overlayText;
	private ListViewCompat listView;
	private SingerListAdapter singerAdapter;
	private ImageLoader imageLoader;
	/**
	 * Stays false until onFragmentResume, so onScroll leaves the letter index alone before the
	 * fragment has resumed.
	 */
	private boolean resumed;
	private WindowManager windowManager;
	/** 特殊字符： 荐 */
	public String headerLetter = "荐";
	/**
	 * Inputs to groupAndSortSingers: recommendedSingers become the first group, under
	 * headerLetter, and singers are grouped by their singerLetter.
	 */
	List<SingerLocal> recommendedSingers = new ArrayList<SingerLocal>();
	List<SingerLocal> singers = new ArrayList<SingerLocal>();
	protected SingerDao singerDao = null;
	SingerSortedResult sortedResult = new SingerSortedResult();
	/**
	 * Holds the letter last sent to the index view, so scrolling within one group does not call
	 * changeChosenLetter again on every frame.
	 */
	private String lastLetter = "";

	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				showDataView();
				letterListView.setLetters(sortedResult.getLetters());
				letterListView.requestLayout();
				singerAdapter.setSortedResult(sortedResult);
				singerAdapter.notifyDataSetChanged();
				break;
			case 11:
				showErrorView();
				break;
			}
		};
	};
	private boolean overlayAdded = false;

	/**
	 * 获取歌手类型名称
	 */
	public static String getSingerCategoryName(int singerType, int singerRegion) {
		StringBuffer sb = new StringBuffer();
		switch (singerRegion) {
		case 1:
			sb.append("华语");
			break;
		case 2:
			sb.append("欧美");
			break;
		case 3:
			sb.append("日韩");
			break;
		}

		switch (singerType) {
		case 2:
			sb.append("男歌手");
			break;
		case 3:
			sb.append("女歌手");
			break;
		case 4:
			sb.append("组合");
			break;
		}

		return sb.toString();
	}

	@Override
	public void onDestroyView() {
		if (imageLoader != null) {
			imageLoader.cancelAll();
			imageLoader.release();
		}
		// The overlay lives in its own window rather than in the fragment's view tree, so it has
		// to be removed from the WindowManager here or it would outlive the view.
		if (overlayAdded) {
			windowManager.removeView(overlayText);
			overlayAdded = false;
		}
		// Drops pending load results so the handler does not touch views after they are destroyed.
		handler.removeMessages(10);
		handler.removeMessages(11);
		// shutdown stops the executor from accepting new tasks; a task already queued may still
		// run.
		executor.shutdown();
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_singerlist_fragment,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// getArguments must not be null here, so the fragment has to be started with a Bundle.
		singerType = getArguments().getInt("singerType", 0);
		singerRegion = getArguments().getInt("singerRegion", 0);
		// initViews registers listeners that read singerAdapter and imageLoader only when they
		// fire, so creating those two after this call still works.
		initViews(view);
		imageLoader = new ImageLoader(mContext, "ktv_singer");
		singerAdapter = new SingerListAdapter(mContext, imageLoader);
		listView.setAdapter(singerAdapter);
		executor = Executors.newSingleThreadExecutor();
		singerDao = new SingerDao(mContext);
	}

	/**
	 * 获取ListView
	 */
	public AbsListView getListView() {
		return this.listView;
	}

	@Override
	protected void onSkinChanged(int type) {
		super.onSkinChanged(type);
		if (letterListView != null) {
			letterListView.skinChanged();
		}
	}

	private void initViews(View view) {
		loadingView = view.findViewById(R.id.ktv_loading_view);
		dataView = view.findViewById(R.id.data_view);
		errorView = view.findViewById(R.id.error_view);
		// Tapping the error view reaches onClick, which retries through reloadData.
		errorView.setOnClickListener(this);

		showLoadingView();

		listView = (ListViewCompat) view.findViewById(R.id.listview);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Opens the song list of the clicked singer, passing it under SINGER_KEY; a null
				// item is ignored.
				SingerLocal singerLocal = singerAdapter.getItem(position);
				if (singerLocal != null) {
					LogUtil.debug("item click singername:" + singerLocal.singerName);
					Bundle bundle = new Bundle();
					bundle.putParcelable("SINGER_KEY",
							singerLocal);
					startFragment(SingerSongListFragment.class, bundle);
				}
			}
		});
		initLetterList(view);
	}

	/**
	 * Each of the three show methods makes one of loading, data and error visible and hides the
	 * other two; the data view goes INVISIBLE rather than GONE, so it keeps its layout space.
	 */
	protected void showLoadingView() {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}

		if (dataView != null) {
			dataView.setVisibility(View.INVISIBLE);
		}

		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
	}

	protected void showErrorView() {
		if (errorView != null) {
			errorView.setVisibility(View.VISIBLE);
		}

		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}

		if (dataView != null) {
			dataView.setVisibility(View.INVISIBLE);
		}
	}

	protected void showDataView() {
		if (dataView != null) {
			dataView.setVisibility(View.VISIBLE);
		}

		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}

		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Loads data on first start; the error view's click retries through the same call.
		reloadData();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		resumed = true;
	}

	private void initLetterList(View view) {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses during a fling and resumes once scrolling is idle or
				// touch-driven, sparing work for rows that fly past.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					imageLoader.pause();
				} else {
					imageLoader.resume();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (singerAdapter != null) {
					if (resumed) {
						if (singerAdapter.getCount() > 0) {
							// Takes the first character of the top row's singerLetter; a header
							// row's singerLetter is its group key, so a header maps to its own
							// letter.
							SingerLocal singer = singerAdapter
									.getItem(firstVisibleItem);
							if (singer != null && singer.singerLetter.length() > 0) {
								String curLetter = singer.singerLetter.substring(0, 1);
								if (!TextUtils.isEmpty(curLetter)) {
									if (!curLetter.equals(lastLetter)) {
										letterListView.changeChosenLetter(curLetter);
									}
									lastLetter = curLetter;

								}
							}
						}
					}
				}

			}
		});

		letterListView = (LetterListView2) view
				.findViewById(R.id.letter_view);
		letterListView.setVisibility(View.VISIBLE);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListView2.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String key) {
						// getSectionPosition gives the index of the letter's header row in the
						// mixed list, or -1 if the letter has no group; the header view count is
						// added because setSelection counts those views.
						int positon = singerAdapter.getSectionPosition(key);
						if (positon != -1) {
							listView.setSelection(listView.getHeaderViewsCount()
									+ positon);
							// Single capital letters get larger text and more padding, and other
							// keys, such as headerLetter, get a smaller size.
							if (key.matches("[A-Z]")) {
								overlayText.setTextSize(50f);
								overlayText.setPadding(20, 0, 0, 0);
							} else {
								overlayText.setTextSize(30f);
								overlayText.setPadding(10, 0, 0, 0);
							}
							overlayText.setText(key);
							overlayText.setVisibility(View.VISIBLE);
							// Removing the pending hide before posting a new one keeps the overlay
							// visible while the finger moves, and hides it 500 ms after the last
							// change.
							handler.removeCallbacks(hideOverlayTask);
							handler.postDelayed(hideOverlayTask, 500);
						}
					}

					@Override
					public void onScrolledAndHandUp() {

					}
				});
		initOverlay();
	}

	private WindowManager.LayoutParams overlayParams;

	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		overlayText = (TextView) inflater.inflate(
				R.layout.ktv_overlay_view, null);
		overlayText.setVisibility(View.GONE);
		// A separate application window that is neither focusable nor touchable, so the overlay
		// never takes touches or focus from the list beneath it.
		overlayParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		overlayParams.gravity = Gravity.CENTER;
		windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// The flag stops the same view from being added twice, which WindowManager rejects, and
		// tells onDestroyView whether there is a view to remove.
		if (!overlayAdded) {
			windowManager.addView(overlayText, overlayParams);
			overlayAdded = true;
		}

	}

	private HideOverlayTask hideOverlayTask = new HideOverlayTask();

	private class HideOverlayTask implements Runnable {

		@Override
		public void run() {
			overlayText.setVisibility(View.GONE);
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.error_view) {
			reloadData();
		}
	}

	/**
	 * 重新加载数据
	 */
	protected abstract void reloadData();

	protected void groupAndSortSingers() {
		// A LinkedHashMap keeps groups in insertion order, so the recommended group comes first
		// and the others follow the order in which their letters first appear in singers; each key
		// is the whole singerLetter.
		LinkedHashMap<String, List<SingerLocal>> groupedSingers = new LinkedHashMap<String, List<SingerLocal>>(); // 分组之后的数据
		int letterSum = 0;

		if (ListUtils.isNotEmpty(recommendedSingers)) {
			groupedSingers.put(headerLetter, recommendedSingers);
			letterSum += 1;
		}
		for (int i = 0; i < singers.size(); i++) {
			String firstLetter = singers.get(i).singerLetter;
			if (groupedSingers.containsKey(firstLetter)) {
				groupedSingers.get(firstLetter).add(singers.get(i));
			} else {
				// 添加新分组
				List<SingerLocal> group = new ArrayList<SingerLocal>();
				group.add(singers.get(i));
				groupedSingers.put(firstLetter, group);
				letterSum++;
			}
		}

		HashMap<String, Integer> letterIndexes = new HashMap<String, Integer>();  //存放首字母和在列表中的位置
		ArrayList<SingerLocal> resultDatas = new ArrayList<SingerLocal>();  // 仅包含有效歌手数据，没有填充的伪歌手数据
		ArrayList<SingerLocal> mixedDatas = new ArrayList<SingerLocal>();  // 最终展示的列表数据：包含伪歌手数据和有效歌手数据
		// letterSum counts exactly the map's keys, so the loop below fills this array completely.
		String[] letters = new String[letterSum];  // 包含所有首字母的数组

		int i = 0;
		// Example: recommended R1 and R2, plus singers a1 and a2 with letter A and b1 with letter
		// B, give mixedDatas [荐, R1, R2, A, a1, a2, B, b1], where 荐, A and B are header
		// pseudo-singers. This yields letterIndexes 荐->0, A->3, B->6, letters [荐, A, B], and
		// resultDatas with the five real singers.
		for (String letter : groupedSingers.keySet()) {
			SingerLocal groupName = new SingerLocal();
			groupName.singerLetter = letter;
			groupName.singerName = letter;
			letters[i] = letter;
			letterIndexes.put(letter, mixedDatas.size());  // 首字母对应的position即为第一个伪歌手在mixedDatas中的位置
			mixedDatas.add(groupName);  // 填充伪歌手数据
			List<SingerLocal> mSongs = groupedSingers.get(letter);
			for (int j = 0; j < mSongs.size(); j++) {
				SingerLocal song2 = mSongs.get(j);
				resultDatas.add(song2);
				mixedDatas.add(song2);
			}
			i++;
		}
		sortedResult.setSingers(resultDatas);
		sortedResult.setLetterIndexes(letterIndexes);
		sortedResult.setMixedSingers(mixedDatas);
		sortedResult.setLetters(letters);
		// Message 10 hands the filled result to the handler's thread, where it is shown.
		handler.sendEmptyMessage(10);
	}
}
