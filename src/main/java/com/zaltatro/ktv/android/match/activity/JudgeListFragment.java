/*
 * Shows the judges for one player of a match result in a list that pages by pulling up.
 * onViewCreated reads the match result and judge type from the fragment arguments, and
 * onFragmentFirstStart then picks the pk id and player id and sends the first request. Every
 * request goes through loadJudges. Its callback either appends the page through showJudges, or
 * clears the list and shows the error view, whose click retries with the same ids. Pulling up
 * raises page and requests the next page while hasMore holds. The page, hasMore and loading fields
 * are shared between the callbacks and the pull listener.
 */
package com.zaltatro.ktv.android.match.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.JudgeListInfo;
import com.zaltatro.dto.sing.match.MyCompetitionResultEntity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.match.adapter.JudgeListAdapter;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.match.JudgeListInfoProtocol;

/**
 * 查看裁判列表详情
 *
 */
public class JudgeListFragment extends KtvBaseTitleFragment {

	private KtvPullToRefreshListView listView;
	private EmptyLayout emptyLayout;
	private JudgeListAdapter adapter;

	private MyCompetitionResultEntity competitionResult;
	private int pkId;
	private int playerId;
	private int judgeType;

	private ImageLoader imageLoader = null;
	/**
	 * One-based page number sent with each request; pull-up raises it and a failed request sets it
	 * back to 1.
	 */
	private int page = 1;
	/**
	 * Serves both as the request size and as the threshold in showJudges, where a page of exactly
	 * this many entries means more may follow.
	 */
	private int pageSize = 50;
	/**
	 * hasMore is set by showJudges and, together with loading, gates the pull-up listener; both
	 * callbacks clear loading.
	 */
	private boolean hasMore;
	private boolean loading;
	
	/**
	 * Jumps the inner ListView to its first row; scrollToTop calls this through the handler.
	 */
	public void scrollToListTop() {
		ListView mListView = (ListView) listView.getRefreshableView();
		mListView.setSelection(0);
	}
	public JudgeListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_judge_list_sub_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        // Arguments are read only when no result is held; onDestroyView nulls the result, so a
        // recreated view reads them again.
        if(competitionResult == null){
			competitionResult = getArguments()
					.getParcelable("key_match_result");
			judgeType = getArguments().getInt("type_of_judge");
        }
		initViews(view);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		competitionResult = null;
		// Releases the loader that initViews created for this view.
		releaseImageLoader();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Without a live fragment or a match result nothing is loaded, and the empty layout stays
		// hidden from initViews.
		if (!isAlive() || competitionResult == null) {
			return;
		}
		emptyLayout.showLoading();
		// judge type 2 refers to the second player
		if (judgeType == 2) {
			pkId = competitionResult.getPkId();
			playerId = competitionResult.getPlayerBase2().getPlayerId();
		} else {
			pkId = competitionResult.getPkId();
			playerId = competitionResult.getPlayerBase1().getPlayerId();
		}
		loadJudges(pkId, playerId);
	}

	@Override
	public void onNewBundle(Bundle bundle) {
		super.onNewBundle(bundle);
		// The values come from getArguments(), not from the bundle passed in.
		Bundle b = getArguments();
		competitionResult = b.getParcelable("key_match_result");
		judgeType = b.getInt("type_of_judge");
	}

	private void initViews(View view) {
		// 设置标题
		initTitleBar();
		getTitleBar().enableBack();
		getTitleBar().setTitle(getActivity().getString(R.string.ktv_judges_title));
		// 初始化imageloader
		initImageLoader();
		listView = (KtvPullToRefreshListView) view
				.findViewById(R.id.ktv_judge_list);
		adapter = new JudgeListAdapter(getActivity(), imageLoader);
		listView.setAdapter(adapter);

		// The mode starts as MANUAL_REFRESH_ONLY, and showJudges switches it to DISABLED once a
		// short page arrives.
		listView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		listView.setLoadMoreEnable(true);
		// showJudges makes the same call with !hasMore; false here matches hasMore being true
		// before the first page.
		listView.loadFinish(false);

		emptyLayout = new EmptyLayout(activity, listView);
		emptyLayout.getEmptyTextView().setCompoundDrawablesWithIntrinsicBounds(
				null, null, null, null);
		// The layout stays hidden until onFragmentFirstStart shows the loading state.
		emptyLayout.hideAllView();

		ListViewUtil.setup((ListView) listView.getRefreshableView());

		bindListeners();
	}

	/**
	 * 绑定事件
	 */
	private void bindListeners() {
		listView.setOnRefreshListener(new PullRefreshListener());
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {
                // A retry needs network; without it a toast appears and the error view stays.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.show(activity, "似乎没有网络哦");
                    return;
                } else {
                	emptyLayout.showLoading();
                	// Retries with the ids chosen in onFragmentFirstStart and the current page
                	// number.
                	loadJudges(pkId, playerId);
                }
            }
		});
	}

    /**
     * Requests one page using the page and pageSize fields; the arguments only supply which match
     * and player.
     */
    private void loadJudges(int pkId, int playerId) {
				JudgeListInfoProtocol protocol = new JudgeListInfoProtocol(getActivity());
				protocol.requestJudgeList(pkId, playerId, pageSize, page,
						new JudgeListInfoProtocol.JudgeListInfoCallback() {
					
					@Override
					public void onFail(int code, String msg, ErrorType errorType) {
						loading = false;
						listView.onRefreshComplete();
						// A failure drops everything loaded so far and restarts paging at 1, so a
						// retry from the error view starts over.
						adapter.clear();
						page = 1;
						emptyLayout.showError();
					}
					
					@Override
					public void onSuccess(JudgeListInfo result) {
						loading = false;
						listView.onRefreshComplete();
						showJudges(result);
					}
				});
			
    }
    
	/**
	 * Appends one page and derives the paging state from that page's size.
	 */
	private void showJudges(JudgeListInfo judgeListInfo) {
		if (judgeListInfo != null) {
			if(judgeListInfo.getJdugeList() != null){
				int retNum = judgeListInfo.getJdugeList().size();
				// For example, 50 entries with pageSize 50 give hasMore true, while 30 give false,
				// which also disables further pulling.
				hasMore = (retNum == pageSize) ? true : false;
				listView.loadFinish(!hasMore);
				if(!hasMore){
					listView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				emptyLayout.hideAllView();
				
				adapter.addData(judgeListInfo.getJdugeList());
				// A count of zero after adding means the first page came back empty.
				if(adapter.getCount() == 0){
					emptyLayout.setEmptyMessage(getString(R.string.ktv_no_judges_tips));
					emptyLayout.showEmpty();
				}
    			// Equal counts mean this page is the only content in the adapter, that is, the
    			// first page after an empty list, so the list returns to its top.
    			if(adapter.getCount() == retNum){
    				scrollToTop();
    			}
			}else{
				// A null list, like a null result, clears the adapter and shows the no-judges
				// message.
				emptyLayout.setEmptyMessage(getString(R.string.ktv_no_judges_tips));
				emptyLayout.showEmpty();
				adapter.clear();
			}

			showSelectCount(judgeListInfo);
		} else {
			emptyLayout.setEmptyMessage(getString(R.string.ktv_no_judges_tips));
			emptyLayout.showEmpty();
			adapter.clear();
		}
	}
	
	private void showSelectCount(JudgeListInfo judgeListInfo){
		int selectCount = 0;
		if (judgeType == 1) {
			selectCount = competitionResult.getP1SelectNum();
		} else {
			selectCount = competitionResult.getP2SelectNum();
		}
		
		int realSelectCount = 0;
		
		if(judgeListInfo.getJdugeList() != null){
			realSelectCount = judgeListInfo.getJdugeList().size();
		}
	}

	    private void scrollToTop() {
    	// Posting runs the selection on a later pass of the handler's queue, after the current
    	// pass has handed the new data to the list.
    	handler.post(new Runnable() {
			
			@Override
			public void run() {
				scrollToListTop();
			}
		});
    	
    }

	private class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// Does nothing while loading is set or after a short page has cleared hasMore.
			if (loading || !hasMore) {
				return;
			}
			// The page number advances before the request is sent, and onFail resets it to 1.
			page++;
			loadJudges(pkId, playerId);
		}

	}

	private void initImageLoader() {
		imageLoader = new ImageLoader(getActivity(), "ktv_image");
	}

	private void releaseImageLoader() {
		imageLoader.pause();
		imageLoader.release();
	}

}
