/*
 * Shows a fixed list of four rank categories, each with a label and an icon, and opens a
 * RankDetailFragment for the tapped one through the parent fragment. Loading shows a spinner,
 * rebuilds the list and adapter, and fetches a chart list that is handed to the adapter as
 * top-three data. Success shows the list, a failure shows a retry notice chosen by error code, and
 * tapping the notice reruns the whole load. An image loader created in onCreate and released in
 * onDestroy is shared with the adapter.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.livehall.adapter.RankAdapter;
import com.zaltatro.fanxing.livehall.bean.IconLabel;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.imp.chart.ChartListProtocol;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.proto.show.Fchart;

import java.util.ArrayList;
import java.util.List;

public class RankFragment extends AbsFrameworkFragment {

	/**
	 * Must be set through setParentFragment before any row is tapped, because the click listener
	 * uses it without a null check.
	 */
	private BaseFragment parentFragment;
	private ImageLoader rankCache;

	private ListView listView;

	private RankAdapter rankAdapter;
	/**
	 * Rebuilt on every load; the tapped row's position indexes it to get the title.
	 */
	private List<IconLabel> rankItems;

	private View retryView;
	private TextView retryText;
	private ImageView retryImage;
	private View loadingView;

	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows 0 to 3 pass their position as RANK_TYPE_EXTRA and their label as
			// RANK_TITLE_EXTRA. RankDetailFragment matches that label against the same category
			// strings to pick its tip.
			Bundle bundle = new Bundle();
			switch (position) {
			case 0:
				bundle.putInt("RANK_TYPE_EXTRA", 0);
				break;
			case 1:
				bundle.putInt("RANK_TYPE_EXTRA", 1);
				break;
			case 2:
				bundle.putInt("RANK_TYPE_EXTRA", 2);
				break;
			case 3:
				bundle.putInt("RANK_TYPE_EXTRA", 3);
				break;
			default:
				break;
			}
			bundle.putString("RANK_TITLE_EXTRA", rankItems.get(position).label);
			parentFragment.startFragment(RankDetailFragment.class, bundle);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fx_live_rank_fragment, null);
		return rootView;
	}

	private void setupList() {
		// This order fixes the row positions: the fx_rank_detail_star, _rich, _pop and _song
		// labels get rank types 0 to 3.
		rankItems = new ArrayList<IconLabel>() {
			{
				add(new IconLabel(RankFragment.this.getString(R.string.fx_rank_detail_star), R.drawable.fx_live_rank_mingxing));
				add(new IconLabel(RankFragment.this.getString(R.string.fx_rank_detail_rich), R.drawable.fx_live_rank_fuhao));
				add(new IconLabel(RankFragment.this.getString(R.string.fx_rank_detail_pop), R.drawable.fx_live_rank_renqi));
				add(new IconLabel(RankFragment.this.getString(R.string.fx_rank_detail_song), R.drawable.fx_live_rank_dianbo));
			}

		};

		// A new adapter is made on every load, so top-three data from an earlier fetch is dropped.
		rankAdapter = new RankAdapter(rankItems, rankCache, getActivity());
		listView.setAdapter(rankAdapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	public void setParentFragment(BaseFragment parentFragment) {
		this.parentFragment = parentFragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Loading starts as soon as the views are bound.
		bindViews(view);
		loadRank();
	}

	private void bindViews(final View view) {
		listView = (ListView) view.findViewById(R.id.fx_live_rank_listview);
		retryView = view.findViewById(R.id.fx_livehall_refresh_text);
		retryText = (TextView) view.findViewById(R.id.fx_common_refresh_text);
		retryImage = (ImageView) view.findViewById(R.id.fx_common_refresh_img);
		loadingView = view.findViewById(R.id.fx_livehall_loading_view);

		// Reruns the full load only when the network check passes.
		retryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ToastUtil.checkNetwork(getActivity())) {
					loadRank();
				}
			}
		});
	}

	private void loadRank() {
		// The adapter must exist before requestRankTop, because the success callback writes into
		// rankAdapter.
		showLoading();
		setupList();
		requestRankTop();
	}

	private void requestRankTop() {
		ChartListProtocol mRankTop3Protocol = new ChartListProtocol(getActivity());
		mRankTop3Protocol.fetchChartList(new DataCallback<Fchart.SChartList>() {

			@Override
			public void onSuccess(Fchart.SChartList t) {
				// A null result still shows the list, with the category rows but no chart data.
				if (t != null) {
					rankAdapter.setTop3ChartList(t);
				}
				showList();
			}

			@Override
			public void onFailure(int code, String msg) {
				// Failures that arrive after the fragment is detached are dropped, since getString
				// needs an attached fragment.
				if (!isAdded()) {
					return;
				}
				// 14 表示服务维护中
				if (code != 14) {
					// Every code except 14 gets the network-error notice.
					showNetworkError();
				} else {
					showServiceError();
				}
			}
		});
	}

	private void showLoading() {
		// Each of the four state methods sets all three views, so only one of loading, retry
		// notice or list is visible.
		loadingView.setVisibility(View.VISIBLE);
		retryView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	private void showList() {
		loadingView.setVisibility(View.GONE);
		retryView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	private void showNetworkError() {
		loadingView.setVisibility(View.GONE);
		retryView.setVisibility(View.VISIBLE);
		retryImage.setImageResource(R.drawable.fx_live_no_network);
		retryText.setText(getString(R.string.network_error_tips));
		listView.setVisibility(View.GONE);
	}

	private void showServiceError() {
		loadingView.setVisibility(View.GONE);
		retryView.setVisibility(View.VISIBLE);
		retryImage.setImageResource(R.drawable.fx_service_maintain);
		retryText.setText(getString(R.string.fx_no_service));
		listView.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCache();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseCache();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Forces the list rows to redraw on resume only when the view exists and the SDK level is
		// exactly 15.
		if (listView != null && Build.VERSION.SDK_INT == 15) {
			listView.invalidateViews();
		}
	}

	private void initCache() {
		// Created in onCreate, before any view exists, because setupList passes it to each new
		// adapter.
		rankCache = new ImageLoader(getActivity(), "fx_rank");
	}

	private void releaseCache() {
		// Runs in onDestroy; the loader is not recreated afterwards.
		rankCache.c();
		rankCache.d();
	}
}
