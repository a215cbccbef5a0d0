/*
 * Lists the available areas for browsing and opens a filtered ClassifyDetailFragment for the
 * chosen entry. AreaDataHelper, built with areaHandler, loads the data on first start or on retry.
 * It reports back with message 274 carrying an SAllArea, or 275 carrying an Integer code.
 * AreaHandler flattens the areas into areaItems, the list given to AreaAdapter: a "全部" row, then
 * each area's name as a header row followed by its provinces. The notice view shows loading,
 * no-network or failure states until a non-empty result arrives.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.livehall.adapter.AreaAdapter;
import com.zaltatro.fanxing.livehall.bean.AreaItem;
import com.zaltatro.fanxing.livehall.logic.datahelper.AreaDataHelper;
import com.zaltatro.fanxing.pro.imp.classify.Area;
import com.zaltatro.fanxing.pro.imp.classify.Province;
import com.zaltatro.fanxing.pro.imp.classify.SAllArea;
import com.zaltatro.fanxing.util.AreaPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import com.zaltatro.fanxing.R;

/**
 * 其他地区页面
 */
public class ClassifyAllAreaFragment extends DelegateFragment {

	/**
	 * The handler only clears and refills this same object and then notifies the adapter that was
	 * built from it.
	 */
	private List<AreaItem> areaItems = new ArrayList<AreaItem>();

	private AreaAdapter areaAdapter;

	private ListView listView;

	private View noticeView;

	private TextView noticeText;

	private ImageViewCompat noticeImage;

	private View loadingView;

	private TextView retryButton;

	private AreaHandler areaHandler;

	private AreaDataHelper areaDataHelper;

	private LinearLayout topContainer;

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

		// Retry reruns the same load, and its results still arrive through areaHandler.
		retryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				areaDataHelper.loadData();
			}
		});

		areaAdapter = new AreaAdapter(areaItems);
		listView.setAdapter(areaAdapter);
		areaHandler = new AreaHandler(this);
		// The helper is given the handler so its results come back as messages on the handler's
		// thread.
		areaDataHelper = new AreaDataHelper(getActivity(), areaHandler);
		listView.setOnItemClickListener(itemClickListener);

		// Connectivity only sets the initial notice: a spinner when online, or a no-network text
		// and image with retry when offline. The notice is shown either way until a load message
		// arrives.
		if (NetworkUtils.isNetworkAvailable(getActivity())) { // 设置无网加载提示view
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
		this.setListView(listView);
	}
	
	private void initTitleBar(View view){
		topContainer = (LinearLayout) view.findViewById(R.id.fx_live_classify_top_container);
		View titleBar = LayoutInflater.from(getActivity()).inflate(R.layout.fx_common_title, null);
		topContainer.setVisibility(View.VISIBLE);
		view.findViewById(R.id.comm_statusbar_view).setVisibility(View.VISIBLE);
		topContainer.addView(titleBar);
		//狀態欄
		NetworkUtils.adjustStatusBar(view.findViewById(R.id.comm_statusbar_view), getActivity(),true);
		enableTitleDelegate();
		getTitleDelegate().setTitle("其他地区");
		getTitleDelegate().showMenuButton(false);
		getTitleDelegate().showBackButton(true);
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Loads only when no items are held, so a fragment that already has data does not request
		// again.
		if (areaItems == null || areaItems.size() == 0) {
			areaDataHelper.loadData();
		}
	}

	/**
	 * Static, with a weak reference, so a queued message does not keep the fragment reachable;
	 * messages that arrive after it has been collected, or while isAlive() is false, are dropped.
	 */
	private static class AreaHandler extends Handler {

		private WeakReference<ClassifyAllAreaFragment> fragmentRef;

		public AreaHandler(ClassifyAllAreaFragment fragment) {
			fragmentRef = new WeakReference<ClassifyAllAreaFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			ClassifyAllAreaFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.isAlive()) {
				switch (msg.what) {
				case 274: // 加载成功
					SAllArea allArea = (SAllArea) msg.obj;
					List<Area> areaList = allArea.getAreaList();
					// Example: two areas with three and two provinces give 1 + 2 + 5 = 8 rows: the
					// "全部" row, then each header followed by its provinces. A null or empty area
					// list shows the failure notice and hides retry.
					if (areaList != null && areaList.size() > 0) {
						fragment.noticeView.setVisibility(View.GONE);
						// Only province rows get setData, so "全部" and the area headers carry no
						// data object.
						List<AreaItem> allAreaList = fragment.areaItems;
						allAreaList.clear();
						allAreaList.add(new AreaItem("全部", false));
						for (Area area : areaList) {
							List<Province> provinceList = area.getProvinceList();
							allAreaList.add(new AreaItem(area.getPositionName(), true));
							for (Province province : provinceList) {
								AreaItem areaItem = new AreaItem(province.getAreaName(), false);
								areaItem.setData(province);
								allAreaList.add(areaItem);
							}
						}
						fragment.areaAdapter.notifyDataSetChanged();
					} else {
						fragment.noticeView.setVisibility(View.VISIBLE);
						fragment.noticeText.setText("请求数据失败...");
						fragment.noticeImage.setVisibility(View.VISIBLE);
						fragment.retryButton.setVisibility(View.GONE);
						fragment.noticeImage.setImageResource(R.drawable.fx_no_data);
					}
					break;
				case 275: // 加载失败，obj 为错误码
					int type = (Integer) msg.obj;
					// This code shows the no-network notice with retry without checking
					// connectivity. Other codes do check it, to choose between the failure notice,
					// which hides retry, and the no-network notice, which shows it.
					if (type == 1111016) {
						fragment.noticeText.setVisibility(View.VISIBLE);
						fragment.noticeText.setText("无法连接网络");
						fragment.noticeImage.setImageResource(R.drawable.fx_live_no_network);
						fragment.noticeImage.setVisibility(View.VISIBLE);
						fragment.retryButton.setVisibility(View.VISIBLE);
						fragment.loadingView.setVisibility(View.GONE);
					} else {
						fragment.noticeView.setVisibility(View.VISIBLE);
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
				default:
					break;

				}
				// Whatever the message, the spinner is hidden once a live fragment has handled it.
				fragment.loadingView.setVisibility(View.GONE);
			}
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item is read from the row view's tag, not looked up by position in areaItems.
			AreaItem item = (AreaItem) view.getTag(R.id.fx_all_area_item_data);
			
			Bundle bundle = new Bundle();
			bundle.putString("EXTRA_ENTER_ROOM_EVENT_ID", "fx_click_areapage_room");
			// The "全部" row opens the detail page with type id 3 and no area. Any other row is
			// treated as a province: its data is saved to AreaPrefs, and its position id and area
			// code are passed along. Both paths set EXTRA_HAVE_FILTER and the same click event id.
			if (item.name.equals("全部")) {
				bundle.putString("EXTRA_TYPE_NAME", "全部");
				bundle.putInt("EXTRA_TYPE_ID", 3);
				bundle.putString("EXTRA_TITLE", item.name);

				bundle.putBoolean("EXTRA_HAVE_FILTER", true);
				startFragment(ClassifyDetailFragment.class, bundle);
			} else {
				AreaPrefs.save(item.getData());
				bundle.putString("EXTRA_TYPE_NAME", "地区");
				bundle.putString("EXTRA_TITLE", item.name);
				Province province = (Province) item.getData();
				bundle.putInt("EXTRA_POSITIONID", province.getAreaPosition());
				bundle.putInt("EXTRA_AREACODE", province.getAreaCode());

				bundle.putBoolean("EXTRA_HAVE_FILTER", true);
				startFragment(ClassifyDetailFragment.class, bundle);
			}
		}
	};

}
