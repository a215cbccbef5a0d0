/*
 * Lists areas grouped by region and opens ClassifyDetailFragment for the tapped row. onViewCreated
 * builds the title bar and notice views and creates AllAreaHelper with an AreaHandler that holds
 * the fragment weakly. The first start calls load, and the retry button calls it again. The
 * handler expects message 274 carrying an SAllArea or 275 carrying an Integer error code. On 274
 * it refills areaItems, the list given to the adapter, with a 全部 row and then, for each area, an
 * area row followed by one row per province. On 275 it switches the notice view to an error state.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.livehall.adapter.AllAreaAdapter;
import com.zaltatro.fanxing.livehall.bean.KeyedValue;
import com.zaltatro.fanxing.livehall.logic.datahelper.AllAreaHelper;
import com.zaltatro.fanxing.pro.imp.classify.Area;
import com.zaltatro.fanxing.pro.imp.classify.Province;
import com.zaltatro.fanxing.pro.imp.classify.SAllArea;
import com.zaltatro.fanxing.util.Assertions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ClassifyAllAreaFragment extends DelegateFragment {
	/** 列表 */
	private ListView listView;

	private LinearLayout topContainer;

	/**
	 * Cleared and refilled in place by AreaHandler rather than replaced; while it is empty,
	 * onFragmentFirstStart triggers a load.
	 */
	private List<KeyedValue> areaItems = new ArrayList<KeyedValue>();
	/** 适配器 */
	private AllAreaAdapter areaAdapter;
	/** 接口处理器 */
	private AreaHandler areaHandler;
	private AllAreaHelper areaDataHelper;
	private View noticeView;
	private TextView noticeText;
	private TextView retryButton;
	private ImageViewCompat noticeImage;
	private View loadingView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_classify_all_area_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleBar(view);
		listView = (ListView) view.findViewById(R.id.fx_classify_all_area_listview);
		noticeView = view.findViewById(R.id.fx_classify_all_area_notice);
		noticeText = (TextView) noticeView.findViewById(R.id.fx_classify_all_area_notice_text);
		retryButton = (TextView) noticeView.findViewById(R.id.fx_classify_all_area_notice_text_btn);
		noticeImage = (ImageViewCompat) noticeView.findViewById(R.id.fx_classify_all_area_notice_img);
		loadingView = noticeView.findViewById(R.id.comm_iv_loading);
		retryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloads with the same helper; the notice view changes only when the handler gets
				// a reply.
				areaDataHelper.load();
			}
		});
		areaAdapter = new AllAreaAdapter(areaItems);
		listView.setAdapter(areaAdapter);
		// The handler must exist before the helper, which is constructed with it.
		areaHandler = new AreaHandler(this);
		areaDataHelper = new AllAreaHelper(getActivity(), areaHandler);
		listView.setOnItemClickListener(itemClickListener);
		// Initial notice: a spinner when online, or the offline message with a retry button
		// otherwise. The notice view is shown in both cases until a reply arrives.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			noticeImage.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			noticeImage.setVisibility(View.GONE);
		} else {
			noticeText.setVisibility(View.VISIBLE);
			noticeText.setText("无法连接网络");
			noticeImage.setImageResource(R.drawable.fx_live_no_network);
			loadingView.setVisibility(View.GONE);
			retryButton.setVisibility(View.VISIBLE);
		}
		noticeView.setVisibility(View.VISIBLE);
		setListView(listView);
	}

	private void initTitleBar(View view) {
		topContainer = (LinearLayout) view.findViewById(R.id.fx_live_classify_top_container);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View titleBarView = inflater.inflate(R.layout.fx_common_title, null);
		topContainer.setVisibility(View.VISIBLE);
		view.findViewById(R.id.comm_statusbar_view).setVisibility(View.VISIBLE);
		topContainer.addView(titleBarView);
		NetworkUtils.setStatusBarTint(view.findViewById(R.id.comm_statusbar_view), getActivity(), true);
		enableTitleDelegate();
		// getArguments must be non-null here; a missing or empty title falls back to 其他地区.
		String title = getArguments().getString("title");
		if (!TextUtils.isEmpty(title))
			getTitleDelegate().setTitle(title);
		else
			getTitleDelegate().setTitle("其他地区");
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setBackVisible(true);
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Loads only when there are no rows yet, so a restart with rows already shown skips the
		// request.
		if (areaItems == null || areaItems.size() == 0) {
			areaDataHelper.load();
		}
	}

	/** 接口回调 */
	private static class AreaHandler extends Handler {
		/**
		 * Weak reference, so a pending message does not keep a closed fragment reachable; messages
		 * that arrive after it is gone or no longer alive are dropped.
		 */
		private WeakReference<ClassifyAllAreaFragment> fragmentRef;

		public AreaHandler(ClassifyAllAreaFragment fragment) {
			fragmentRef = new WeakReference<ClassifyAllAreaFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			ClassifyAllAreaFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.isAlive()) {
				return;
			}
			switch (msg.what) {
			case 274: // 地区数据加载完成
				// For this code msg.obj must be an SAllArea.
				SAllArea sAllArea = (SAllArea) msg.obj;
				List<Area> areaList = sAllArea.getAreaList();
				// A null or empty area list is treated as a failure: the no-data image is shown
				// and the retry button is hidden.
				if (areaList == null || areaList.size() <= 0) {
					fragment.noticeView.setVisibility(View.VISIBLE);
					fragment.noticeText.setText("请求数据失败...");
					fragment.noticeImage.setVisibility(View.VISIBLE);
					fragment.retryButton.setVisibility(View.GONE);
					fragment.noticeImage.setImageResource(R.drawable.fx_no_data);
				} else {
					fragment.noticeView.setVisibility(View.GONE);
					List<KeyedValue> itemDatas = fragment.areaItems;
					itemDatas.clear();
					// The 全部 row has no value, and the click listener recognises it by its key.
					// Area rows are created with true and no value. Province rows are created with
					// false and carry their Province, which the click listener reads.
					itemDatas.add(new KeyedValue("全部", false));
					for (Area area : areaList) {
						List<Province> provinceList = area.getProvinceList();
						itemDatas.add(new KeyedValue(area.getPositionName(), true));
						for (Province province : provinceList) {
							KeyedValue data = new KeyedValue(province.getAreaName(), false);
							data.setValue(province);
							itemDatas.add(data);
						}
					}
					fragment.areaAdapter.notifyDataSetChanged();
				}
				break;
			case 275: // 地区数据加载失败
				// 1111016：网络未连接
				if (((Integer) msg.obj) == 1111016) {
					fragment.noticeText.setVisibility(View.VISIBLE);
					fragment.noticeText.setText("无法连接网络");
					fragment.noticeImage.setImageResource(R.drawable.fx_live_no_network);
					fragment.noticeImage.setVisibility(View.VISIBLE);
					fragment.retryButton.setVisibility(View.VISIBLE);
					fragment.loadingView.setVisibility(View.GONE);
					return;
				} else {
					fragment.noticeView.setVisibility(View.VISIBLE);
					// For any other code, current connectivity decides: when online, the no-data
					// state is shown without retry; when offline, the retry button is offered.
					if (NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
						fragment.noticeText.setText("请求数据失败...");
						fragment.noticeText.setVisibility(View.VISIBLE);
						fragment.retryButton.setVisibility(View.GONE);
						fragment.noticeImage.setVisibility(View.VISIBLE);
						fragment.noticeImage.setImageResource(R.drawable.fx_no_data);
						fragment.loadingView.setVisibility(View.GONE);
					} else {
						fragment.noticeText.setVisibility(View.VISIBLE);
						fragment.noticeText.setText("无法连接网络");
						fragment.noticeImage.setImageResource(R.drawable.fx_live_no_network);
						fragment.noticeImage.setVisibility(View.VISIBLE);
						fragment.retryButton.setVisibility(View.VISIBLE);
						fragment.loadingView.setVisibility(View.GONE);
					}
				}
				break;
			}
			// Stops the spinner after the success path and after the other failure paths.
			fragment.loadingView.setVisibility(View.GONE);
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Row data is read from the view's tag, not looked up by position.
			KeyedValue data = (KeyedValue) view.getTag(R.id.fx_all_area_item_data);
			Bundle bundle = new Bundle();
			bundle.putString("EXTRA_ENTER_ROOM_EVENT_ID", "fx_click_areapage_room");
			// The 全部 row opens the detail page with type id 3 and no area. Every other tapped row
			// must carry a Province, whose position id and area code are passed on.
			if (data.key.equals("全部")) {
				bundle.putString("EXTRA_TYPE_NAME", "全部");
				bundle.putInt("EXTRA_TYPE_ID", 3);
				bundle.putString("EXTRA_TITLE", data.key);
				bundle.putBoolean("EXTRA_HAVE_FILTER", true);
				startFragment(ClassifyDetailFragment.class, bundle);
			} else {
				Assertions.assertNotNull(data.getValue());
				bundle.putString("EXTRA_TYPE_NAME", "地区");
				bundle.putString("EXTRA_TITLE", data.key);
				Province province = (Province) data.getValue();
				bundle.putInt("EXTRA_POSITIONID", province.getAreaPosition());
				bundle.putInt("EXTRA_AREACODE", province.getAreaCode());
				bundle.putBoolean("EXTRA_HAVE_FILTER", true);
				startFragment(ClassifyDetailFragment.class, bundle);
			}
		}
	};
}
