/*
 * Shows a menu of nine singer-category buttons above a grid of recently viewed singers. Each
 * button opens SingerHotSelectFragment with a pair of integers chosen by that button. Tapping a
 * singer in the grid opens SingerSongListFragment with that singer under "SINGER_KEY". The history
 * is read from preferences on every resume and parsed into SingerLocal objects for the adapter,
 * whose image loader is released in onDestroyView.
 */
package com.zaltatro.ktv.android.singer.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.game.widgets.InnerGridView;
import com.zaltatro.ktv.android.singer.list.SelectedSingerAdapter;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

public class SingerTypeFragment extends KtvBaseTitleFragment implements
		View.OnClickListener {
	
	static final String TAG = SingerTypeFragment.class.getName();
	
	private ImageLoader cache;
	private SelectedSingerAdapter singerAdapter;
	private InnerGridView singerGridView;
	private LinearLayout headTitleLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_singer_type_fragment,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindClickListeners(view);
		// showHistorySingers uses the grid, the header and singerAdapter, so all three are created
		// here.
		initAdapter();
	}

	private void initAdapter() {
		// Shared with singerAdapter for the history grid images; cancelled and cleared in
		// onDestroyView.
		cache = new ImageLoader(activity, "ktv_singer");
		singerAdapter = new SelectedSingerAdapter(activity, cache);
	}

	public boolean hasMenu() {
		return false;
	}

	private void initViews(View view) {
		initTitleBar();
		getTitleBar().enableBack();
		getTitleBar().setTitle(getString(R.string.ktv_start_select));
		getTitleBar().showSearch();

		headTitleLayout = (LinearLayout) view.findViewById(R.id.head_title);
		singerGridView = (InnerGridView) view
				.findViewById(R.id.selected_singer_gridview);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (null != cache) {
			cache.cancelRequests();
			cache.clearCache();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// The history is reread on each resume, so the grid shows whatever the stored list holds
		// at that moment.
		showHistorySingers();
	}

	@Override
	protected void onSearchClick() {
		super.onSearchClick();
		startFragment(SearchSongFragment.class, null);
	}

	private void bindClickListeners(View view) {
		view.findViewById(R.id.ktv_singer_china_man).setOnClickListener(this);
		view.findViewById(R.id.ktv_singer_china_woman).setOnClickListener(this);
		view.findViewById(R.id.ktv_singer_china_group).setOnClickListener(this);

		view.findViewById(R.id.ktv_singer_us_man).setOnClickListener(this);
		view.findViewById(R.id.ktv_singer_us_woman).setOnClickListener(this);
		view.findViewById(R.id.ktv_singer_us_group).setOnClickListener(this);

		view.findViewById(R.id.ktv_singer_jk_man).setOnClickListener(this);
		view.findViewById(R.id.ktv_singer_jk_woman).setOnClickListener(this);
		view.findViewById(R.id.ktv_singer_jk_group).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The first argument follows the button's man, woman or group suffix (2, 3, 4) and the
		// second its china, us or jk prefix (1, 2, 3).
		if (id == R.id.ktv_singer_china_man) {
			startFragment(
					SingerHotSelectFragment.class,
					SingerHotSelectFragment.createArguments(2, 1));
		} else if (id == R.id.ktv_singer_china_woman) {
			startFragment(
					SingerHotSelectFragment.class,
					SingerHotSelectFragment.createArguments(3, 1));
		} else if (id == R.id.ktv_singer_china_group) {
			startFragment(
					SingerHotSelectFragment.class,
					SingerHotSelectFragment.createArguments(4, 1));
		} else if (id == R.id.ktv_singer_us_man) {
			startFragment(
					SingerHotSelectFragment.class,
					SingerHotSelectFragment.createArguments(2, 2));
		} else if (id == R.id.ktv_singer_us_woman) {
			startFragment(
					SingerHotSelectFragment.class,
					SingerHotSelectFragment.createArguments(3, 2));
		} else if (id == R.id.ktv_singer_us_group) {
			startFragment(
					SingerHotSelectFragment.class,
					SingerHotSelectFragment.createArguments(4, 2));
		} else if (id == R.id.ktv_singer_jk_man) {
			startFragment(
					SingerHotSelectFragment.class,
					SingerHotSelectFragment.createArguments(2, 3));
		} else if (id == R.id.ktv_singer_jk_woman) {
			startFragment(
					SingerHotSelectFragment.class,
					SingerHotSelectFragment.createArguments(3, 3));
		} else if (id == R.id.ktv_singer_jk_group) {
			startFragment(
					SingerHotSelectFragment.class,
					SingerHotSelectFragment.createArguments(4, 3));
		}
	}
	
	private void showHistorySingers() {
		// each entry is stored as "id#name#image"
		List<String> result = PreferenceUtils
				.getStringList("keySingerNameHeaderHistory");
		// With no stored history the header is hidden and the grid is left untouched.
		if (result != null && result.size() != 0) {
			headTitleLayout.setVisibility(View.VISIBLE);
			List<SingerLocal> historySingerList = new ArrayList<SingerLocal>();
			for (String rs : result) {
				// For example "12#Name#img" gives id 12, name "Name" and image "img".
				String[] temp = rs.split("#");
				SingerLocal singer = new SingerLocal();

				try {
					singer.singerId = Integer.parseInt(temp[0]);
					singer.singerName = temp[1];
					singer.singerImg = temp[2];
				} catch (NumberFormatException ex) {
					Log.i(TAG, "fail to parse int in: " + temp[0], ex);
					singer.singerId = -1;
				} catch (ArrayIndexOutOfBoundsException ex) {
					Log.i(TAG, "index out of bounds", ex);
					singer.singerImg = "";
				}

				// Malformed entries are still added, so every stored string becomes one grid item.
				historySingerList.add(singer);
			}// end for

			// The adapter is attached again on every call, and its items are then replaced by the
			// freshly parsed list.
			singerGridView.setAdapter(singerAdapter);
			singerAdapter.setItems(historySingerList);

			singerAdapter
					.setOnSingerClickListener(itemClickListener);

		} else {
			headTitleLayout.setVisibility(View.GONE);
		}
	}// end func
	
	/**
	 * Null singers are ignored; others are passed under the same "SINGER_KEY" that
	 * SingerSongListFragment reads.
	 */
	private SelectedSingerAdapter.OnSingerClickListener itemClickListener = new SelectedSingerAdapter.OnSingerClickListener() {

		@Override
		public void onSingerClick(SingerLocal singerLocal) {

			if (null != singerLocal) {
				LogUtil.debug("item click singername:"
						+ singerLocal.singerName);
				// The statistics event is sent before navigation, once for each non-null singer
				// tap.
				KtvStatistics.onEvent(activity,
						"ktv_click_starhead");
				Bundle bundle = new Bundle();
				bundle.putParcelable("SINGER_KEY",
						singerLocal);
				startFragment(SingerSongListFragment.class,
						bundle);
			}
		}
	};

}
