/*
 * Shows a screen of four tabs: a recommend list, then rank lists of the RAISE, DAY and MONTH
 * types, each on its own child fragment inside a FragmentTabView. onCreateView inflates the layout
 * and keeps the inflater. onViewCreated then calls initViews, which builds the optional header,
 * the title delegate and the tabs. Most other lifecycle overrides only call super and log.
 * createTitleView needs the stored inflater, so it works only after onCreateView has run.
 */
package com.zaltatro.fanxing.mv;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.livehall.fragment.ClassifyFragment;
import com.zaltatro.fanxing.livehall.fragment.RankFragment;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.widget.tab.FragmentTabView;
import com.zaltatro.fanxing.widget.tab.FragmentTabView.TabInfo;

import java.util.ArrayList;
import java.util.List;

public class FxMvIndexFragment extends DelegateFragment {
	/**
	 * Set in onCreateView and read by createTitleView; before that it is null.
	 */
	private LayoutInflater inflater;
	FragmentTabView tabView;
	private String TAG = "FxMvIndexFragment";
	/**
	 * Kept across view rebuilds and refilled by initViews each time.
	 */
	private List<TabInfo> tabs = new ArrayList<FragmentTabView.TabInfo>();
	/**
	 * Tab selected when setTabs runs; the shown code never changes it, so the first (recommend)
	 * tab opens.
	 */
	private int tabIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fx_mv_index, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initViews(view);
		FxLog.debug(TAG, "onViewCreated->");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		FxLog.debug(TAG, "onAttach->");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FxLog.debug(TAG, "onActivityCreated->");		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		FxLog.debug(TAG, "onDestroyView->");
	}
	
	@Override
	public void onFragmentRestart() {
		super.onFragmentRestart();
		FxLog.debug(TAG, "onFragmentRestart->");
	}
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		FxLog.debug(TAG, "onFragmentResume->");
	}
	
	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		FxLog.debug(TAG, "onFragmentPause->");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		FxLog.debug(TAG, "onResume->");
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FxLog.debug(TAG, "onCreate->");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		FxLog.debug(TAG, "onDestroy->");
	}	
	
	private void initViews(View view) {
		LinearLayout mTopContainer = (LinearLayout) view
				.findViewById(R.id.fx_live_classify_top_container);
		ImageView img = (ImageView) view
				.findViewById(R.id.comm_statusbar_view);

		// A subclass can override createTitleView to return null, which hides both the header
		// container and the status bar image.
		View topView = createTitleView();
		if (topView != null) {
			mTopContainer.setVisibility(View.VISIBLE);
			mTopContainer.addView(topView);
			img.setVisibility(View.VISIBLE);

			NetworkUtils.adjustStatusBar(view.findViewById(R.id.comm_statusbar_view),
					getActivity(), true);

		} else {
			img.setVisibility(View.GONE);
			mTopContainer.setVisibility(View.GONE);
		}

		// The title delegate must be enabled before getTitleDelegate is used for the title and
		// back button.
		enableTitleDelegate();
		getTitleDelegate().setTitle(getString(R.string.fx_mv_title));
		getTitleDelegate().setBackEnabled(true);
		ClassifyFragment classifyFragment = new ClassifyFragment();
		RankFragment rankFragment = new RankFragment();

		tabView = (FragmentTabView) view
				.findViewById(R.id.fx_livemain_tabhost);
		tabs.clear();
		// Tab order here is the order FragmentTabView shows, so tabIndex 0 picks the recommend tab
		// and 3 the MONTH list.
		tabs.add(new TabInfo(new FxMvRecommendFragmente(),
				getString(R.string.fx_mv_recomend)));
		tabs.add(new TabInfo(new FxMvRankListFragment(
				FxMvRankListFragment.RankType.RAISE),
				getString(R.string.fx_mv_raise)));
		tabs.add(new TabInfo(new FxMvRankListFragment(
				FxMvRankListFragment.RankType.DAY),
				getString(R.string.fx_mv_day)));
		tabs.add(new TabInfo(new FxMvRankListFragment(
				FxMvRankListFragment.RankType.MONTH),
				getString(R.string.fx_mv_month)));
		// Child fragments go to the child manager so they follow this fragment's lifecycle; tabs
		// is cleared first, so a second onViewCreated starts from four fresh entries.
		tabView.setTabs(getChildFragmentManager(), tabs, tabIndex);
	}


	/**
	 * Inflated with a null root, so the layout's root params are not resolved against a parent;
	 * initViews adds the result to the top container itself.
	 */
	protected View createTitleView() {
		return inflater.inflate(R.layout.fx_common_title, null);
	}
}
