/*
 * Shows the stored province categories in a list with a national-station entry put first, and lets
 * the user pick one. onActivityCreated loads the categories through CategoryDao and hands that
 * same list to ProvinceAdapter. If the first query throws, it re-extracts the bundled resource
 * database and queries again. In location-select mode (argument "fm_location_select"), the adapter
 * marks the entry named by "fm_location_name". A tap then stores the chosen name in MessagePrefs,
 * broadcasts a location change, records a statistic and finishes.
 */
package com.zaltatro.fm.allpage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.module.deletate.ModuleDelegateFragment;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ZipUtil;
import com.zaltatro.fm.db.dao.CategoryDao;
import com.zaltatro.fm.db.entity.Category;
import com.zaltatro.fm.prefs.MessagePrefs;
import com.zaltatro.fm.util.DeviceUtils;
import com.zaltatro.res.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FmProvinceFragment extends ModuleDelegateFragment implements OnItemClickListener {

	private View rootView;
	private ListView listView;
	/**
	 * The list view and the adapter share this instance, so a tapped position indexes it directly;
	 * after onActivityCreated, index 0 is the national entry.
	 */
	private ArrayList<Category> categories;
	private ProvinceAdapter adapter;
	/**
	 * Read from the arguments; while false, taps do nothing and no row shows the selection mark.
	 */
	private boolean locationSelectMode;
	private RelativeLayout contentLayout;


	/**
	 * Orders categories by ascending position; equal positions compare as 0, keeping the ordering
	 * consistent for Collections.sort.
	 */
	Comparator<Category> categoryComparator = new Comparator<Category>() {

		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int compare(Category lhs, Category rhs) {
			return compareByPosition(lhs, rhs);
		}

		// Compares instead of subtracting, so extreme positions cannot overflow; for example,
		// positions 2 and 5 give -1, and 5 and 2 give 1.
		public int compareByPosition(Category lhs, Category rhs) {
			return lhs.getPosition() > rhs.getPosition() ? 1
					: (lhs.getPosition() < rhs.getPosition() ? -1 : 0);
		}
	};

	public FmProvinceFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}


	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fm_fragment_province, container,
				false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listView = (ListView) rootView.findViewById(R.id.fm_province_list);

		listView.setOnItemClickListener(this);

		contentLayout = (RelativeLayout) rootView.findViewById(R.id.fm_province_fragment_content);

		// contentLayout exists only from here on; onSkinAllChanged applies the padding again
		// later.
		updatePadding();
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A null result leaves the list without an adapter, though the title is still set below.
		categories = loadCategories();

		// 国家台
		Category guojia = new Category();
		guojia.setCategoryName("国家台");
		guojia.setCategoryId(3);
		// Id 3 is what onItemClick checks to log the national-station statistic; the entry is
		// inserted at index 0 directly, never through the comparator.
		guojia.setPosition(1);

		Bundle bundle = getArguments();
		// Arguments are read without a null check, so this fragment needs them to be set.
		locationSelectMode = bundle.getBoolean("fm_location_select", false);
		if (categories != null) {
			String name = bundle.getString("fm_location_name");

			// Added after loading, so the national entry comes first whatever the stored positions
			// are.
			categories.add(0, guojia);
			// name is matched against each row's displayed text by ProvinceAdapter to decide which
			// row gets the mark.
			adapter = new ProvinceAdapter(getActivity(), categories,name);
			if (locationSelectMode) {
				adapter.setShowSelection(true);
			}
			listView.setAdapter(adapter);

		}

		initTitle();
	}

	private void initTitle() {
		enableTitleDelegate();
		getTitleDelegate().setBackButtonVisible(false);

		initDelegates();

		getTitleDelegate().setTitle("省市台");
		getTitleDelegate().setOnTitleClickListener(new TitleDelegate.TitleClickListener() {

			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onTitleClick(View v) {
				// Tapping the title scrolls back to the top; the guard covers an unset or empty
				// list.
				if (listView != null && listView.getCount() > 0) {
					listView.setSelection(0);
				}
			}
		});
	}

	/**
	 * A successful query is returned as the DAO gives it. If the query throws, the resource
	 * database file is deleted, source.zip from assets is unpacked into the app data directory,
	 * and the query is repeated; only that second result is sorted by position. An exception from
	 * the second query propagates to onActivityCreated.
	 */
	private ArrayList<Category> loadCategories() {
		ArrayList<Category> categories;
		try {

			categories = CategoryDao.getInstance().queryAll();

		} catch (Exception ex) {
			// Re-extract the bundled resource database and query again
			FileUtils.deleteFile(DeviceUtils.getResourceDbPath(getActivity()));

			ZipUtil unZip = new ZipUtil();
			InputStream is = DeviceUtils.openAsset(getActivity(), "source.zip");
			String packagePath = DeviceUtils.getAppDataDir(getActivity());
			unZip.unzip(is, packagePath + "/", null);

			categories = CategoryDao.getInstance().queryAll();
			Collections.sort(categories, categoryComparator);
		}
		return categories;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter holds the same list, so this also empties categories.
		if (adapter != null) {
			adapter.clear();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (categories == null) {
			return;
		}

		Category category = categories.get(position);
		if(category==null){
			return;
		}
		if(locationSelectMode){
			String provinces = category.getCategoryName();
			// setCanGetProvince is true only when the picked name equals the province already
			// stored in MessagePrefs.
			if (provinces.equals(MessagePrefs.getPreferences().getProvince())) {
				MessagePrefs
						.getPreferences().setCanGetProvince(true);
			} else {
				MessagePrefs
						.getPreferences().setCanGetProvince(false);
			}


			// Written before the broadcast, so any receiver reads the new value.
			MessagePrefs.getPreferences().setUserProvince(provinces);
			Intent intent = new Intent(
					"android.kugou.fm.locatinchange");
			BroadcastHelper.sendBroadcast(intent);

			if (category.getCategoryId() == 3) {
				// 国家台
				StatisticsManager.dispatch(new StatisticsEvent(
						getActivity(), StatisticsKeys.SELECT_NATIONAL_STATION));
			} else {
				StatisticsManager.dispatch(new StatisticsEvent(
						getActivity(), StatisticsKeys.SELECT_PROVINCE_STATION));
			}

			// Reached only in select mode.
			finish();
		}
	}

	protected void resetClickCount() {
		clickCount = 0;
	}

	private int clickCount = 0;
	private Handler handler = new Handler() {

		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages with what 0 carry a click count in arg1. A count that differs from the
			// field is stale and ignored. At 2 or more clicks, the list scrolls to the top and the
			// count resets; for example, field 2 and arg1 2 scroll and then reset to 0.
			int currentClickCount = clickCount;
			// This local shadows the field from here to the end of the method.
			int clickCount = msg.arg1;
			switch (msg.what) {
				case 0:
					if (clickCount != currentClickCount) {
						return;
					}

					if (currentClickCount >= 2) {
						if (listView != null && listView.getCount() > 0) {
							listView.setSelection(0);
						}
						resetClickCount();
					}
					break;
				case 2:
					break;
				default:
					return;
			}
			// Reached for what 0 and what 2; a lone pending click drops back to 0.
			if (currentClickCount == 1) {
				resetClickCount();
			}
		}
	};

	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		updatePadding();
	}

	private void updatePadding() {
		if (contentLayout != null) {
			// Only the bottom edge is padded; before onViewCreated, contentLayout is null and
			// nothing happens.
			contentLayout.setPadding(0, 0, 0, NetworkUtils.getBottomPadding());
		}
	}

}
