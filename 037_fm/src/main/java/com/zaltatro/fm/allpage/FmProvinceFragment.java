/*
 * Lists region categories from the local database with a national entry at the top, and reacts to
 * taps on them. A tap opens FmLocationChannelFragment for that category; when the
 * "fm_location_select" argument is true it also saves the category as the current location,
 * broadcasts the change, dispatches a statistic and finishes. Title bar presses are counted in
 * clickCount and settled by the handler below, so a second press within a second scrolls the list
 * back to the top. If reading the database throws, loadCategories rebuilds the data from the
 * bundled zip and reads again.
 */
package com.zaltatro.fm.allpage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ZipUtil;
import com.zaltatro.fm.common.FmBaseWorkerFragment;
import com.zaltatro.fm.config.FmSettings;
import com.zaltatro.fm.db.dao.CategoryDao;
import com.zaltatro.fm.db.entity.Category;
import com.zaltatro.fm.utils.FmUtils;
import com.zaltatro.fm.views.KGListView;
import com.zaltatro.resource.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FmProvinceFragment extends FmBaseWorkerFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private View rootView;
	private KGListView listView;
	private ImageButton backButton;
	private TextView titleText;
	private ImageButton menuButton;
	private View titleBar;
	private ArrayList<Category> categories;
	private ProvinceListAdapter adapter;
	private boolean selectMode;

	/**
	 * Orders categories by ascending sort order; loadCategories applies it only on the path that
	 * rebuilds the database from the zip.
	 */
	Comparator<Category> categoryComparator = new Comparator<Category>() {
		@Override
		public int compare(Category lhs, Category rhs) {
			// Equal sort orders compare as 0, keeping the ordering consistent for Collections.sort.
			return lhs.getSortOrder() > rhs.getSortOrder() ? 1
					: (lhs.getSortOrder() < rhs.getSortOrder() ? -1 : 0);
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fm_fragment_province, container, false);

		listView = (KGListView) rootView.findViewById(R.id.fm_province_list);
		backButton = (ImageButton) rootView
				.findViewById(R.id.fm_common_title_back_image);
		titleText = (TextView) rootView.findViewById(R.id.fm_common_title_txt);
		menuButton = (ImageButton) rootView.findViewById(R.id.fm_common_title_menu);
		titleBar = rootView.findViewById(R.id.fm_common_title_bar_root);
		NetworkUtils.fitTitleBar(titleBar, getActivity(), titleBar.getParent());

		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		menuButton.setOnClickListener(this);
		titleBar.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{   
					// Each press raises clickCount. The first press schedules message 2 one second
					// later, which drops the count to zero if no second press came. Each later
					// press schedules message 0 after 100 ms, carrying the count it saw. Example:
					// presses at 0 ms and 400 ms give count 2 and a message 0 with arg1 2 due at
					// 500 ms; it still matches, so the list scrolls to the top and the count
					// resets, and message 2 at 1000 ms then finds 0 and does nothing.
					case MotionEvent.ACTION_DOWN:
						FmProvinceFragment.this.clickCount = (1 + FmProvinceFragment.this.clickCount);
						if (FmProvinceFragment.this.clickCount == 1)
						{
							// 单击：1秒后若没有再次点击则重置计数
							Message msg = FmProvinceFragment.this.handler.obtainMessage(2);
							msg.what = 2;
							msg.arg1 = FmProvinceFragment.this.clickCount;
							FmProvinceFragment.this.handler.sendMessageDelayed(msg, 1000L);
						}
						else 
						{
							if (FmProvinceFragment.this.clickCount > 1)
							{
								Message msg = FmProvinceFragment.this.handler.obtainMessage(0);
								msg.what = 0;
								msg.obj = v;
								msg.arg1 = FmProvinceFragment.this.clickCount;
								FmProvinceFragment.this.handler.sendMessageDelayed(msg, 100L);
							}
							
						}
					}
				// Returning false leaves the event unconsumed, so the title bar's own touch
				// handling still runs.
				return false;
			}
		});
		return rootView;
	}

	protected void resetClickCount()
	{
		clickCount = 0;
	}
	@SuppressLint("HandlerLeak")
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    titleText.setText("省市台");
	    this.categories = loadCategories();
	    Category guojia = new Category();
	    guojia.setName("国家台");
	    guojia.setType(3);
	    guojia.setLevel(1);
	    Bundle bundle = getArguments();
	    this.selectMode = bundle.getBoolean("fm_location_select", false);
	    // When no list was loaded, no adapter is set and the list stays empty.
	    if (this.categories != null) {
	      String name = bundle.getString("fm_location_name");
	      // The national entry (type 3, level 1) goes in at index 0 of the same list the adapter
	      // shows, so a clicked position indexes straight into categories in onItemClick.
	      this.categories.add(0, guojia);
	      this.adapter = new ProvinceListAdapter(this.context, this.categories, name);
	      if (this.selectMode)
	      {
	        this.adapter.setShowSelected(true);
	      }
	      this.listView.setAdapter(this.adapter);
	      return;
	    }
	  }  
	@Override
	protected void handleMessage2(Message msg) {
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.fm_common_title_back_image) {
			finish(true);
		} else if (id == R.id.fm_common_title_menu) {
			showMenu(true);
		}
	}

	/**
	 * Reads all categories from CategoryDao. On any exception it deletes the data path, unpacks
	 * the "source.zip" asset under the package path and queries again; an exception from that
	 * second query is not caught and reaches the caller.
	 */
	private ArrayList<Category> loadCategories() {
		ArrayList<Category> categories = null;
		try {
			categories = CategoryDao.getInstance().getCategories();

		} catch (Exception e1) {
			// 加载数据库zip文件
			FileUtils.deleteFile(FmUtils.getDataPath(getActivity()));
			ZipUtil unZip = new ZipUtil();
			InputStream is = FmUtils.openAsset(getActivity(), "source.zip");
			String packagePath = FmUtils.getPackagePath(getActivity());
			unZip.extract(is, packagePath + "/", null);
			categories = CategoryDao.getInstance().getCategories();
			Collections.sort(categories, categoryComparator);
		}
		return categories;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			// The adapter holds the fragment's own list, so this also empties categories.
			adapter.clear();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (categories != null) {
			Category category = categories.get(position);
			if (category != null) {
				if (selectMode) {
					String provinces = category.getName();
					// The same-location flag is computed from the old saved name before it is
					// overwritten below, so it records whether the picked location was already the
					// current one.
					if (provinces.equals(FmSettings.getInstance().getLocationName())) {
						FmSettings.getInstance().setSameLocation(true);
					} else {
						FmSettings.getInstance().setSameLocation(false);
					}
					FmSettings.getInstance().setLocationName(provinces);
					Intent intent = new Intent(
							"android.kugou.fm.locatinchange");
					context.sendBroadcast(intent);
					// 切换地域台统计
					if (category.getType() == 3) {
						StatisticsManager.dispatch(new StatisticsEvent(
								getActivity(),
								StatisticsKeys.FM_NATIONAL_LOCATION));
					} else {
						StatisticsManager.dispatch(new StatisticsEvent(
								getActivity(),
								StatisticsKeys.FM_LOCAL_LOCATION));
					}
					finish(true);
				}

				Bundle bundle = new Bundle();
				bundle.putParcelable("fm_location_category", category);
				startFragment(FmLocationChannelFragment.class, bundle);

				// 各分组点击时的统计
				if (category.getType() == 3) {
					// 国家台
				} else if (category.getType() == 1) {
					// 省台
					StatisticsManager
							.dispatch(new StatisticsEvent(
									getActivity(),
									StatisticsKeys.FM_PROVINCE_STATION));
				} else {
					// 市台
					if (!selectMode) {
						StatisticsManager
								.dispatch(new StatisticsEvent(
										getActivity(),StatisticsKeys.FM_LOCAL_LOCATION));
					}
				}
			}
		}
	}
	/**
	 * Number of title bar presses in the current burst; the touch listener raises it and
	 * resetClickCount brings it back to zero.
	 */
	private int clickCount = 0;
	  /**
	   * Message 0 acts only when its arg1 still equals clickCount, meaning no press came in the
	   * 100 ms since it was sent; it then scrolls to position 0. Message 2 clears a lone single
	   * press. Example with three quick presses: messages 0 with arg1 2 and 3 are queued, the
	   * first is skipped because the count is already 3, and the second scrolls.
	   */
	  private Handler handler = new Handler(){
		  public void handleMessage(Message msg)
		  {
			  int currentClickCount = clickCount;
			  int msgClickCount = msg.arg1;
			  switch (msg.what)
			  {
				  case 0: // 多次点击
					  if (msgClickCount == currentClickCount)
					  {
						  if(currentClickCount >= 2)
							{
								if (listView != null && listView.getCount() > 0)
									listView.setSelection(0);
								resetClickCount();
							}
					  }
					  break;
				  case 2: 
					  if (currentClickCount == 1)
					  {
						  resetClickCount();
						  break;
					  }
			  }
			  
		  }
	  };

}
