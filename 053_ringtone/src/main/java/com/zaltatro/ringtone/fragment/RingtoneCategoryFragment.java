/*
 * Shows a fixed grid of ringtone categories built from parallel resource arrays and a local
 * drawable table. Tapping a cell opens RingtoneListFragment with the category id and name, then
 * dispatches a statistics event chosen by grid position. The grid is built in onViewCreated and
 * the title bar in onActivityCreated; tapping the title scrolls the grid back to the first cell.
 */
package com.zaltatro.ringtone.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.zaltatro.common.module.deletate.title.TitleBarClickListener;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.resource.R;
import com.zaltatro.ringtone.adapter.CategoryAdapter;
import com.zaltatro.ringtone.model.IconItem;

import java.util.ArrayList;
import java.util.List;

public class RingtoneCategoryFragment extends RingtoneBaseFragment {
	private GridView gridView = null;
	private CategoryAdapter<IconItem> categoryAdapter;
	private List<IconItem> categories;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's container attaches the returned view
		// itself.
		return inflater.inflate(R.layout.ring_category_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initGridView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitleBar();
	}

	private void initGridView() {
		gridView = (GridView) findViewById(R.id.ring_category_grideview);
		categoryAdapter = new CategoryAdapter<IconItem>(getContext(),
				R.layout.category_gride_item) {
			@Override
			protected void convert(com.zaltatro.ringtone.adapter.ViewHolderHelper helper,
					IconItem item, int position) {
				// Stores the cell position on the item so that a tag-based click can report it
				// later through reportCategoryClick.
				item.setPosition(position);
				helper.setText(R.id.ring_category_text, item.getName());
				helper.setImageResource(R.id.ring_category_img, item.getDrawableId());
				helper.setBackgroundColor(R.id.category_item_layout, item.getColorId());
			}
		};
		categories = loadCategories();
		categoryAdapter.setData(categories);
		gridView.setAdapter(categoryAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores clicks outside the adapter's data, such as a position past the end.
				if (position >= categoryAdapter.getData().size()
						|| position < 0) {
					return;
				}
				IconItem ringtoneCategory = categoryAdapter.getData()
						.get(position);
				Bundle bundle = new Bundle();
				// These keys match the isFromRingtoneClassify, ctId and chartname fields declared
				// in RingtoneBaseFragment.
				bundle.putBoolean("isFromRingtoneClassify", true);
				bundle.putInt("ctId",
						ringtoneCategory.getId());
				bundle.putString("chartname",
						ringtoneCategory.getName());
				startFragment(RingtoneListFragment.class, bundle);
				reportCategoryClick(position);

			}

		});
	}

	/**
	 * Position order must match the order of the category resource arrays and of the drawable
	 * table. Example: position 3 sends RINGTONE_CATEGORY_DJ, and any position above 6 sends
	 * nothing.
	 */
	private void reportCategoryClick(int pos) {
		switch (pos) {
		case 0:
			StatisticsManager.dispatch(new StatisticsEvent(getContext(),
					StatisticsKeys.RINGTONE_CATEGORY_HOT));
			break;
		case 1:
			StatisticsManager.dispatch(new StatisticsEvent(getContext(),
					StatisticsKeys.RINGTONE_CATEGORY_HIPHOP));
			break;
		case 2:
			StatisticsManager.dispatch(new StatisticsEvent(getContext(),
					StatisticsKeys.RINGTONE_CATEGORY_FILM));
			break;
		case 3:
			StatisticsManager.dispatch(new StatisticsEvent(getContext(),
					StatisticsKeys.RINGTONE_CATEGORY_DJ));
			break;
		case 4:
			StatisticsManager.dispatch(new StatisticsEvent(getContext(),
					StatisticsKeys.RINGTONE_CATEGORY_POPULAR));
			break;
		case 5:
			StatisticsManager.dispatch(new StatisticsEvent(getContext(),
					StatisticsKeys.RINGTONE_CATEGORY_MESSAGE));
			break;
		case 6:
			StatisticsManager.dispatch(new StatisticsEvent(getContext(),
					StatisticsKeys.RINGTONE_CATEGORY_ALARM));
			break;

		}
	}

	private void initTitleBar() {
		// The title delegate is enabled and initialized before getTitleDelegate is used to set the
		// title, hide the menu and add the click listener.
		enableTitleDelegate();
		this.initDelegates();
		this.getTitleDelegate().setTitle("铃声分类");
		this.getTitleDelegate().setMenuButtonVisible(false);

		this.getTitleDelegate().setOnTitleBarClickListener(new TitleBarClickListener() {
			@Override
			public void onTitleBarClick(View v) {
				if (gridView != null && gridView.getCount() > 0) {
					gridView.setSelection(0);
				}
			}

		});
	}

	/**
	 * Another click path that reads the IconItem from the view's tag and reports using the
	 * position that convert stored on it.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			IconItem category = (IconItem) v.getTag();
			if (category != null) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("isFromRingtoneClassify", true);
				bundle.putInt("ctId",
						category.getId());
				bundle.putString("chartname",
						category.getName());
				startFragment(RingtoneListFragment.class, bundle);
				reportCategoryClick(category.getPosition());
			}
		}
	};

	/**
	 * names.length drives the loop, and ids, bkgs and images are read at the same index. Each
	 * array therefore needs at least as many entries as names; images has seven. Example: i = 1
	 * combines names[1], ids[1], bkgs[1] and the xiha selector.
	 */
	private List<IconItem> loadCategories() {
		List<IconItem> categories = new ArrayList<IconItem>();
		String[] names = getResources().getStringArray(R.array.category_name);
		int[] ids = getResources().getIntArray(R.array.category_id);
		int[] bkgs = getResources().getIntArray(R.array.category_bacground);
		int[] images = new int[] { R.drawable.ring_category_hot_seletor,
				R.drawable.ring_category_xiha_seletor,
				R.drawable.ring_category_film_selector, R.drawable.ring_category_dj_selector,
				R.drawable.ring_category_popu_selector,
				R.drawable.ring_category_msg_selector,
				R.drawable.ring_category_alarm_selector };
		for (int i = 0; i < names.length; i++) {
			IconItem category = new IconItem();
			category.setName(names[i]);
			category.setId(ids[i]);
			category.setColorId(bkgs[i]);
			category.setDrawableId(images[i]);
			categories.add(category);
		}
		return categories;
	}
}
