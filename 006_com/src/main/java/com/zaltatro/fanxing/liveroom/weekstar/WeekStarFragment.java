/*
 * Shows one star's week-star gift rankings for a date range, with a link to the reward details
 * screen. onViewCreated reads the star id from the fragment arguments and binds the views before
 * starting loadData. If there is no network, loadData shows the refresh panel with a retry button
 * and sends nothing. Otherwise it calls WeekStarProtocol.loadRoomGifts, whose result goes to
 * showData or showError. showData builds a WeekStarAdapter for the list, or shows an empty-state
 * view when there are no entries.
 */
package com.zaltatro.fanxing.liveroom.weekstar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.livehall.activity.LiveHallCommonSwipeActivity;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;

import java.util.List;

public class WeekStarFragment extends FXStatusBarTintDelegateFragment implements View.OnClickListener {
	private View contentView;
	private View refreshView;
	private View loadingView;
	private TextView refreshText;
	private ListView listView;
	private WeekStarAdapter adapter;
	private TextView topTimeText;
	private TextView topDetailText;
	/**
	 * This is the star id sent as the starId request parameter. It stays 0 when the arguments
	 * carry no starId.
	 */
	private long id = 0;
	private View noDataView;
	private ImageView refreshImage;
	/**
	 * Finishing is posted to the main looper, so it runs after the current click has been handled.
	 */
	private OnClickListener backClickListener = new OnClickListener() {
		public void onClick(View v) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				public void run() {
					getActivity().finish();
				}
			});
		}
	};
	private TextView retryButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_liveroom_weekstar, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		enableTitleDelegate();
		getTitleDelegate().setMenuEnabled(false);
		getTitleDelegate().setTitle("周星动态");
		getTitleDelegate().setBackClickListener(backClickListener);
		contentView = view.findViewById(R.id.fx_weekstar_view);
		refreshView = view.findViewById(R.id.fx_weekstar_refresh_view);
		refreshView.setOnClickListener(this);
		refreshText = (TextView) view.findViewById(R.id.fx_common_refresh_text);
		// The same text view is looked up again as txv below, and the later setText replaces this
		// string.
		refreshText.setText(R.string.fx_net_err);
		loadingView = view.findViewById(R.id.fx_weekstar_loading_view);
		retryButton = (TextView) view.findViewById(R.id.login_bt);
		topTimeText = (TextView) view.findViewById(R.id.top_time);
		topDetailText = (TextView) view.findViewById(R.id.top_detail);
		topDetailText.setOnClickListener(this);
		noDataView = view.findViewById(R.id.no_data_show);
		listView = (ListView) view.findViewById(R.id.weekstar_list);
		refreshImage = (ImageView) view.findViewById(R.id.fx_common_refresh_img);
		// The refresh panel shows the no-data drawable, and clearing the colour filter leaves it
		// untinted.
		refreshImage.setImageResource(R.drawable.fx_no_data);
		refreshImage.setColorFilter(null);
		// txv is the same fx_common_refresh_text view as refreshText.
		TextView txv = (TextView) view.findViewById(R.id.fx_common_refresh_text);
		txv.setText("暂无数据");
		Bundle bundle = getArguments();
		id = bundle.getLong("starId", 0);
		retryButton.setText("点击重试");
		loadData();
		// The retry button only reloads when NetworkChecker.checkNetwork returns true for the
		// activity.
		retryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkChecker.checkNetwork(mActivity)) {
					loadData();
				}

			}
		});
	}

	private void loadData() {
		// The offline branch never sends a request. It only reveals the retry button and the
		// refresh panel.
		if (!NetworkUtils.isNetworkConnected(mActivity)) {
			retryButton.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			refreshView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
		} else {
			contentView.setVisibility(View.GONE);
			refreshView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			// A new protocol object is made per load, so the starId parameter is added to a fresh
			// request each time.
			WeekStarProtocol proctol = new WeekStarProtocol(getActivity());
			proctol.loadRoomGifts(id, new WeekStarProtocol.RoomGiftCallback() {

				@Override
				public void onSuccess(WeekStarRoomGiftModel model) {
					// A null model is shown as an error; otherwise showData dereferences it
					// immediately.
					if (model == null) {
						showError();
						return;
					}
					showData(model);

				}

				@Override
				public void onFail(int errCode, String errMsg, ProtocolError errType) {
					showError();
				}
			});
		}
	}

	/**
	 * This is the only place the retry button is hidden. showError leaves its visibility
	 * unchanged.
	 */
	private void showData(WeekStarRoomGiftModel model) {
		contentView.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		retryButton.setVisibility(View.GONE);
		// The date range is shown on three lines: the begin value, a fixed separator line and the
		// end value.
		topTimeText.setText(model.getBeginData() + "\n至\n" + model.getEndData());
		List<WeekStarModel> list = model.getList();
		// The adapter is built and attached even when the list is null or empty. The branch below
		// then decides which view is visible.
		adapter = new WeekStarAdapter(getActivity(), ImageLoadController.getImageLoader(), list);
		listView.setAdapter(adapter);
		// For example, an empty list shows noDataView and hides the ListView, while one entry or
		// more reverses that.
		if (list == null || list.isEmpty()) {
			Logger.debug("WeekStarFragment", "list is null");
			noDataView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			noDataView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	private void showError() {
		contentView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.fx_weekstar_refresh_view) {
			loadData();
		} else if (viewId == R.id.top_detail) {
			// The detail screen is opened by passing WeekStarDetailFragment's class name under
			// EXTRA_CLASS to LiveHallCommonSwipeActivity.
			Intent intent = new Intent(mActivity, LiveHallCommonSwipeActivity.class);
			intent.putExtra("EXTRA_CLASS", WeekStarDetailFragment.class.getName());
			startActivity(intent);
		}
	}
}
