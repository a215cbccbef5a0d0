/*
 * Shows a list of course entries with a header holding a works count and a whole-number rate. The
 * list is loaded through JudgesCourseLoader, and the header is then filled from a JudgeInfo.
 * onViewCreated builds the title bar, list, header and empty layout, then reads JudgeInfo from
 * saved state or arguments, and the first fragment start triggers loadData. Each successful load
 * hands the course map to the adapter, uses the page size to decide whether more can be loaded,
 * and fills the header, fetching JudgeInfo over the network only when none was passed in or
 * restored.
 */
package com.zaltatro.ktv.android.match.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.JudgeInfo;
import com.zaltatro.dto.sing.song.newsongs.RespJudgesCourse;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.match.adapter.JudgesCourseParentAdapter;
import com.zaltatro.ktv.android.match.helper.JudgesCourseLoader;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.match.JudgeInfoProtocol;

import java.util.List;
import java.util.Map;

/**
 * 评委课程
 */
public class JudgesCourseFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	/**
	 * Created in initData, so loadData works only after onViewCreated has run.
	 */
	private JudgesCourseLoader dataLoader;
	/**
	 * Read from UserSession in initData and passed to the JudgeInfo request; it is not written to
	 * the saved bundle.
	 */
	private int userId;
	private JudgesCourseParentAdapter adapter;
	private KtvPullToRefreshListView listView;
	private EmptyLayout emptyLayout;
	private Button emptyButton;
	
	/**
	 * Comes from the arguments, from restored state, or from the network after the first
	 * successful list load; once set, it is reused and saved in onSaveInstanceState.
	 */
	private JudgeInfo judgeInfo;
	private TextView worksCountView;
	private TextView niceTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_judges_course_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleBar();
		getTitleBar().enableBack();
		getTitleBar().setTitle(getString(R.string.ktv_course_of_judges));
		getTitleBar().getTitleBarView().setBackgroundResource(R.drawable.ktv_judges_course_title_bg);
		initViews(view);
		setListeners();

		Bundle bundle = getArguments();
		// Saved state takes precedence over the original arguments, so a JudgeInfo fetched earlier
		// survives recreation even when the arguments had none.
		if (savedInstanceState != null) {
			bundle = savedInstanceState;
		}
		initData(bundle);
	}
	
	@Override
	public boolean hasMenu() {
		return false;
	}

	private void initViews(View view) {
		listView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_judges_course_list_view);
		// Pull-down refresh is off while load-more stays on, so requests come only from the first
		// start, a pull-up, or a tap on the error view.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setLoadMoreEnable(true);

		// The empty layout wraps the inner list view and stays in its loading state until the
		// first callback replaces it.
		emptyLayout = new EmptyLayout(activity, (AdapterView) listView.getRefreshableView());
		emptyButton = emptyLayout.getEmptyButton();
		emptyLayout.showLoading();

		View headView = LayoutInflater.from(activity).inflate(R.layout.ktv_judges_course_list_head, null);
		worksCountView = (TextView)headView.findViewById(R.id.ktv_judges_course_works_count);
		niceTextView = (TextView)headView.findViewById(R.id.ktv_judges_course_nicety);
		// The header is added before setAdapter because older ListView versions accept headers
		// only before an adapter is set.
		listView.addHeaderView(headView);
		
		adapter = new JudgesCourseParentAdapter(activity, this);
		listView.setAdapter(adapter);
	}

	private void setListeners() {
		if (emptyButton != null) {
			emptyButton.setVisibility(View.VISIBLE);
			// This button appears in the empty state, which is shown when the loader returns a
			// null list, and it leads to JudgesMainFragment.
			emptyButton.setText(R.string.ktv_get_judges_fail_empty_btn_text);
			emptyButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startFragmentFromRecent(JudgesMainFragment.class, null);
				}
			});
		}

		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A retry from the error view goes back to the loading state before requesting
				// again.
				emptyLayout.showLoading();
				loadData();
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtil.log("JudgesCourseFragment", "onPullUpToRefresh");
				loadData();
			}

		});
	}

	public AbsListView getAbsListView() {
		return listView != null ? (AbsListView) listView.getRefreshableView() : null;
	}

	private void initData(Bundle bundle) {
		dataLoader = new JudgesCourseLoader(activity);
		if (bundle != null && bundle.containsKey(KtvIntent.KEY_JUDGE_INFO)) {
			judgeInfo = (JudgeInfo) bundle.getParcelable(KtvIntent.KEY_JUDGE_INFO);
		}
		userId = UserSession.getUserId();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		loadData();
		
	}

	private void loadData() {
		dataLoader.requestJudgesCourse(new JudgesCourseLoader.JudgesCourseCallback() {

			@Override
			public void onLoaded(Map<String, List<RespJudgesCourse>> courseMap,
					List<RespJudgesCourse> courseList) {
				// Ends the pull-up indicator whether or not any data arrived.
				listView.onRefreshComplete();
				// A null list shows the empty view with its button and turns load-more off.
				if (courseList == null) {
					String emptyTips = getString(R.string.ktv_get_judges_fail_tips);
					emptyLayout.setEmptyMessage(emptyTips);
					emptyLayout.showEmpty();
					listView.loadFinish(true);
				} else {
					int size = courseList.size();
					adapter.setJudgesCourseMap(courseMap);
					adapter.notifyDataSetChanged();

					// A page with fewer than 20 entries counts as the last one: 12 entries finish
					// loading, while exactly 20 keep load-more available.
					LogUtil.log("JudgesCourseFragment", "isLoadFinish:" + (size < 20));
					listView.loadFinish((size < 20) ? true : false);
					
					// The header is filled only after a successful list load, and again after each
					// later page.
					loadJudgeInfo();
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errorType) {
				listView.onRefreshComplete();
				showError(msg);
			}
		});
	}

	public void showError(String msg) {
		// With no rows on screen the whole area shows the error; when rows are already shown only
		// a toast appears, so the list stays visible. When the device is offline, each branch
		// swaps in its own no-network text in place of the server message.
		if (adapter == null || adapter.isEmpty()) {
			String errMsg = msg;
			if (!NetworkUtils.isNetworkConnected(activity)) {
				errMsg = getString(R.string.ktv_service_error_no_net);
			}
			emptyLayout.setErrorMessage(errMsg);
			emptyLayout.showError();
		} else {
			String errMsg = msg;
			if (!NetworkUtils.isNetworkConnected(activity)) {
				errMsg = getString(R.string.comm_no_network);
			}
			ToastUtils.showToast(activity, errMsg);
		}
	}
	
	private void loadJudgeInfo() {
		// Reuses a known JudgeInfo without a request.
		if (judgeInfo == null) {
			JudgeInfoProtocol mGetJudgesInfoProtocol = new JudgeInfoProtocol(activity);
			mGetJudgesInfoProtocol.requestJudgeInfo(userId, new JudgeInfoProtocol.JudgeInfoCallback() {

				@Override
				public void onSuccess(JudgeInfo judgeInfo) {
					// A null reply is ignored, so updateHeader never reads a null judgeInfo on
					// this path.
					if (judgeInfo != null) {
						JudgesCourseFragment.this.judgeInfo = judgeInfo;
						updateHeader();
					}
				}

				@Override
				public void onFail(int errorCode, String msg, ErrorType errorType) {
				}
			});
		} else {
			updateHeader();
		}
	}

	private void updateHeader() {
		worksCountView.setText(judgeInfo.getTotalNum() + "");
		// The rate string becomes a float, and the cast to int drops the fraction, so "87.6" shows
		// as 87.
		niceTextView.setText((int)StringUtils.parseFloat(judgeInfo.getWinRate(), 0.0f) + "");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keeping JudgeInfo lets a recreated fragment fill the header without a new request.
		if (judgeInfo != null) {
			outState.putParcelable(KtvIntent.KEY_JUDGE_INFO, judgeInfo);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the listeners set in setListeners; the anonymous listeners hold a reference to
		// this fragment after its view is gone.
		if (emptyLayout != null) {
			emptyLayout.setErrorViewClickListener(null);
		}
		if (emptyButton != null) {
			emptyButton.setOnClickListener(null);
		}
	}
	
	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		// After a skin change the rows are redrawn, but only when the adapter has entries.
		if (adapter != null && adapter.getCount() > 0) {
			adapter.notifyDataSetChanged();
		}
	}

}
