/*
 * Shows a paged list of the fans of the song named by the "song_hash" argument, and lets a
 * logged-in user vote for that song or open a payment page. Network work runs on FansHandler,
 * which is bound to getWorkLooper(). FETCH_MORE increments currentPage under pageLock and fetches
 * that page, FETCH_DETAIL fetches the song detail and SUBMMIT_VOTE submits a vote. Each result is
 * posted to uiHandler, which fills the adapter, toggles the footer and switches the visible state.
 * Failed page fetches roll currentPage back so the next request asks for the same page again.
 * workHandler is created in onActivityCreated and must exist before requestNextPage or either
 * button sends it work.
 */
package com.zaltatro.android.netmusic.bills.rankinglist.musicRecommend;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.utils.NavigationUtils;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.wheel.WheelDialog;
import com.zaltatro.android.netmusic.bills.rankinglist.musicRecommend.RankingDetailFetcher.RankingDetailResponse;
import com.zaltatro.android.netmusic.bills.rankinglist.musicRecommend.RankingFansFetcher.RankingFansListResponse;
import com.zaltatro.android.netmusic.bills.rankinglist.musicRecommend.RankingFansFetcher.RankingFansListResponse.FanInfo;
import com.zaltatro.android.netmusic.bills.rankinglist.musicRecommend.SongVoteFetcher.VoteResultResponse;
import com.zaltatro.android.netmusic.discovery.ui.ScrollSpeedListener;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class FansListFragment extends DelegateFragment {

	private View footerView;
	private LinearLayout loadingLayout, emptyLayout, loadMoreLayout;
	private View headerLayout;
	private Button refreshButton, voteButton;
	private TextView countText;
	private ListView listView;
	private String songHash;
	private ImageLoader imageLoader;
	/**
	 * currentPage is the last page requested; the work thread pre-increments it, so from 0 the
	 * first fetch asks for page 1. pageSize only decides whether more pages remain.
	 */
	protected int currentPage = 0, pageSize = 20;
	/**
	 * Guards currentPage, which both the work thread and the UI thread change.
	 */
	private final Object pageLock = new Object();
	private int totalCount;
	
	
	/**
	 * Set when the first response with a positive fan count arrives, so the adapter is attached to
	 * listView once.
	 */
	private boolean adapterSet;
	private View noDataView;
	private FansListAdapter adapter;
	private FansHandler workHandler;
	private WheelDialog voteDialog;
	/**
	 * Used as negative top padding to collapse the footer while it is hidden.
	 */
	private int footerHeight;

	private String baseUrl;

	protected LinearLayout createFooterView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.kugou_get_more, null);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.iron_list_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs before any fetch can be queued, because every fetcher is built from songHash.
		readArguments();

		enableTitleDelegate();
		initDelegates();
		this.getTitleDelegate().setTitle("粉丝榜");
		this.getTitleDelegate().setExtraButtonVisible(false);

		baseUrl = CommonConstants.IMAGE_CACHE_DIR;

		footerView = createFooterView();
		listView = (ListView) view.findViewById(R.id.iron_list_view);
		imageLoader = new ImageLoader(getActivity(), baseUrl);
		adapter = new FansListAdapter(getContext(), imageLoader);
		// A ListView holds only one scroll listener, so the listener set further down forwards
		// its events to this one, which pauses and resumes image requests.
		final ScrollSpeedListener speedListener = new ScrollSpeedListener() {

			@Override
			public void onSpeedStateChanged(int speedState) {
				// State 2 pauses image requests and state 1 resumes them; any other state leaves
				// them unchanged.
				if (speedState == 2) {
					imageLoader.pauseRequests();
				} else if (speedState == 1) {
					imageLoader.resumeRequests();
				}

			}
		};
		listView.setOnScrollListener(speedListener);

		loadingLayout = (LinearLayout) view
				.findViewById(R.id.net_music_bill_list_loading_layout);
		emptyLayout = (LinearLayout) view
				.findViewById(R.id.net_music_bill_list_empty_layout);
		refreshButton = (Button) view.findViewById(R.id.refresh);
		noDataView = (View) view.findViewById(R.id.iron_list_no_data);
     	loadMoreLayout = (LinearLayout) view.findViewById(R.id.layout_loading_more);
		
		refreshButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Retries only when the network and online checks pass; currentPage has already
				// been rolled back by the failure paths, so the same page is fetched.
				if (canLoadFans()) {
					showLoadingState();
					requestNextPage();
				}
			}
		});

		headerLayout = (View) findViewById(R.id.iron_list_fragment_header_layout);
		countText = (TextView) view.findViewById(R.id.iron_list_fans_count);
		voteButton = (Button) view.findViewById(R.id.iron_list_fans_vote_button);
		voteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A user who is not logged in is sent to login. Otherwise a progress dialog shows
				// until uiHandler receives the FETCH_DETAIL result, which leads to the vote
				// dialog.
				if (canVote()) {
					if(!UserEnvironment.isLogin()) {
						NavigationUtils.startLoginFragment(FansListFragment.this);
					} else {
							showProgressDialog();
							
							// Removing any pending FETCH_DETAIL before the delayed send merges
							// taps made within 50 ms into one request.
							workHandler.removeMessages(FansHandler.FETCH_DETAIL);
							workHandler.sendEmptyMessageDelayed(FansHandler.FETCH_DETAIL,50);
					}
					
				}
			}
		});
		
			listView.addFooterView(footerView);
			footerHeight = (int) getResources().getDimension(R.dimen.iron_list_no_header_padding_top);
		// Replaces the speed listener set above, so both callbacks forward to it to keep image
		// pausing working.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				speedListener.onScrollStateChanged(view, scrollState);
				if (scrollState == SCROLL_STATE_FLING || scrollState ==SCROLL_STATE_IDLE) {
					// With the footer added, the count includes it. For example, 20 fans give a
					// count of 21, and a last visible position of 20 (20 >= 20) requests the next
					// page.
					if (view.getLastVisiblePosition() >= view.getCount() - 1) {
						if(NetworkUtils.isOfflineMode(getApplicationContext())){
							NetworkUtils.showOfflineDialog(getContext());
						} else {
							requestNextPage();
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				speedListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Bound to the looper from getWorkLooper(); it runs fetches off the UI thread and is
		// released in onDestroy.
		workHandler = new FansHandler(getWorkLooper(), this);
		showLoadingState();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();

		requestNextPage();
		showLoadingState();
	}

	private void readArguments() {
		songHash = getArguments().getString("song_hash");
	}

	private boolean paused;

	/**
	 * Once a pause has occurred, every later resume reloads from the start. currentPage is reset
	 * to 0 so the next fetch is page 1, and uiHandler clears the adapter when page 1 arrives.
	 */
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (paused) {
			synchronized (pageLock) {
				currentPage = 0;
			}
			loadMoreLayout.setVisibility(View.VISIBLE);
			requestNextPage();
		}
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		paused = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels image work, then clears the work queue and quits its looper, then drops pending
		// UI messages so no result reaches a destroyed view.
		if (imageLoader != null) {
			imageLoader.cancelRequests();
			imageLoader.release();
		}
		releaseHandler(workHandler);
		removeUiCallbacks();
	}
	
	/**
	 * Runs on the thread that creates the fragment and receives every result that FansHandler
	 * posts.
	 */
	private final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FansHandler.FETCH_DATA:
				// msg.obj is the response (possibly null) and arg1 is the page it was fetched for.
				RankingFansListResponse mFansMoreListInfo = (RankingFansListResponse) msg.obj;
				int page = msg.arg1;

				if (mFansMoreListInfo != null) {
					if (mFansMoreListInfo.getFansNum() > 0) {

						totalCount = mFansMoreListInfo.getFansNum();
						// The footer is hidden first and shown again below only if more pages
						// remain.
						setFooterVisible(false);
						if (!adapterSet) {
							adapterSet = true;
							listView.setAdapter(getAdapter());
						}

						ArrayList<FanInfo> fansMoreList = mFansMoreListInfo.getFans();

						if (fansMoreList != null && fansMoreList.size() > 0) {
							System.out.println("handleMessage ---> 条件1");
							// Page 1 replaces the list instead of appending to it, which the
							// reload after resume relies on.
							if(page ==1) {
								adapter.clearData();
							}
							adapter.addData(fansMoreList);
							adapter.notifyDataSetChanged();
							// The footer shows while more fans remain. For example, with
							// totalCount 45 and page 2, 45 > 40, so the footer stays.
							if (totalCount > pageSize*page) {
								setFooterVisible(true);
							}
							
							countText.setText(Html.fromHtml("<font color=#FF000000>共</font><font color=#4bb4ff>"+mFansMoreListInfo.getFansNum()+"</font><font color=#FF000000>位铁杆粉丝</font>"));
							showListState();
						} else if (fansMoreList != null
								&& fansMoreList.size() == 0 && page == 1) {
							System.out.println("handleMessage ---> 条件2");
							showEmptyState();
							synchronized (pageLock) {
								currentPage--;
							}
						} else {
							System.out.println("handleMessage ---> 条件3");
							adapter.notifyDataSetChanged();
						}
					} else {
						showEmptyState();
					}
				} else {
					// A null response rolls back the page that the work thread claimed, so the
					// next request retries it.
					synchronized (pageLock) {
						currentPage--;
					}
					showErrorState();
				}
				break;
			case FansHandler.DATA_ERROR:
				showErrorState();
				break;
			case FansHandler.FETCH_DETAIL:
				dismissProgressDialog();
				RankingDetailResponse mFansDeatilInfo = (RankingDetailResponse) msg.obj;

				if (mFansDeatilInfo != null) {
				      // Status 0 is handled like a missing response.
				      if(mFansDeatilInfo.getStatus() == 0) {
						showToast("网络问题，请重试");
					} else {
						showVoteDialog(mFansDeatilInfo.getFileName(),mFansDeatilInfo.getRank(), mFansDeatilInfo.getSongTimes());
					}
				} else {
					showToast("网络问题，请重试");
				}
				break;
			case FansHandler.SUBMMIT_VOTE:
				VoteResultResponse mVoteResultInfo = (VoteResultResponse) msg.obj;
				if (mVoteResultInfo != null) {
				    // Error code 0 reports success and -1 reports that the daily free vote is
				    // used; other codes show nothing.
				    switch(mVoteResultInfo.getErrCode()) {
				    case 0:
				    	showToast("成功投票");
				        break;
				    case -1:
				    	showToast("今天的路人票已用完，每人每天只有一张路人票哦");
				    	break;
				    default:
				    	break;
				    }
				}
				break;
			}
		}
	};

	/**
	 * Quitting the looper stops the work thread's message loop after its pending messages are
	 * removed.
	 */
	public void releaseHandler(FansHandler handler) {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			if(handler.getLooper() != null) {
				handler.getLooper().quit(); 
			}
		}
	}
	
	public void removeUiCallbacks() {
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Both checks run in order: no network shows a toast, and not online shows the offline dialog;
	 * either one returns false. canVote follows the same pattern.
	 */
	private boolean canLoadFans() {
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			showToast(2131429202);
			return false;
		}

		if (!EnvManager.isOnline()) {
			NetworkUtils.showOfflineDialog(getContext());
			return false;
		}
		return true;
	}
	
	private boolean canVote() {
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			showToast(2131427525);
			return false;
		}
		if (!EnvManager.isOnline()) {
			NetworkUtils.showOfflineDialog(getContext());
			return false;
		}
		return true;
	}

	/**
	 * Runs on the work looper. It holds the fragment weakly so queued work does not keep a dead
	 * fragment, and each case first checks that the fragment is alive and uiHandler exists.
	 */
	static class FansHandler extends Handler {
		final static int FETCH_DATA = 0x00001;
		final static int DATA_ERROR = 0x00002;
		final static int FETCH_MORE = 0x00003;
		final static int FETCH_DETAIL = 0x00004;
		final static int SUBMMIT_VOTE = 0x00005;
		
		private final WeakReference<FansListFragment> fragmentRef;

		public FansHandler(Looper looper, FansListFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference<FansListFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			RankingFansListResponse mFansMoreListInfo;
			RankingDetailResponse mFansDeatilInfo;
			VoteResultResponse mVoteResultInfo;
			final FansListFragment fragment = fragmentRef.get();
			switch (msg.what) {
			case FETCH_MORE:
				if (fragment != null && fragment.isAlive()) {
					if(fragment.uiHandler == null) break;
					
					int page;
					synchronized (fragment.pageLock) {
						// The page is claimed under the lock and kept in a local variable, so arg1
						// reports the page actually fetched even if currentPage changes later.
						page = ++fragment.currentPage;
					}
					// An exception rolls the page back and posts DATA_ERROR; removing an earlier
					// DATA_ERROR first keeps at most one pending.
					try {
						mFansMoreListInfo = fragment.fetchFansPage(page);
					} catch (Exception e) {
						synchronized (fragment.pageLock) {
							fragment.currentPage--;
						}
						fragment.uiHandler.removeMessages(DATA_ERROR);
						fragment.uiHandler.sendEmptyMessage(DATA_ERROR);
						break;
					}

					// Status 0 is treated as failure here. A null response is passed on, and
					// uiHandler rolls it back itself.
					if (mFansMoreListInfo != null && mFansMoreListInfo.getStatus() == 0) {
						synchronized (fragment.pageLock) {
							fragment.currentPage--;
						}
						fragment.uiHandler.removeMessages(DATA_ERROR);
						fragment.uiHandler.sendEmptyMessage(DATA_ERROR);
						break;
					}
					
					Message message = new Message();
					// Drops an undelivered earlier page result, so the UI handles only the latest
					// one.
					fragment.uiHandler.removeMessages(FETCH_DATA);
					message.obj = mFansMoreListInfo;
					message.arg1 = page;
					message.what = FETCH_DATA;
					fragment.uiHandler.sendMessage(message);
				}
				break;
			case FETCH_DETAIL:
				if (fragment != null && fragment.isAlive()) {
					if(fragment.uiHandler == null) break;
						RankingDetailFetcher mFansDeatilProtocol = new RankingDetailFetcher(fragment.songHash);
						// The detail result may be null; uiHandler shows a retry toast in that
						// case.
						mFansDeatilInfo = mFansDeatilProtocol.fetchDetail();
						fragment.uiHandler.removeMessages(FETCH_DETAIL);
						
						Message message = new Message();
						message.obj = mFansDeatilInfo;
						message.what = FETCH_DETAIL;
						fragment.uiHandler.sendMessage(message);
				}
			    break;
			case SUBMMIT_VOTE:
				if (fragment != null && fragment.isAlive()) {
					if(fragment.uiHandler == null) break;
						SongVoteFetcher mIronVoteProtocol = new SongVoteFetcher(fragment.songHash);
						mVoteResultInfo = mIronVoteProtocol.submitVote();
						fragment.uiHandler.removeMessages(SUBMMIT_VOTE);
						
						Message message = new Message();
						message.obj = mVoteResultInfo;
						message.what = SUBMMIT_VOTE;
						fragment.uiHandler.sendMessage(message);
				}
			    break;
			}
		}
	}

	/**
	 * Each state method sets all six views, so exactly one of the list, loading, error or no-data
	 * views shows; the header shows only in the list and empty states.
	 */
	private void showListState() {
		headerLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		loadMoreLayout.setVisibility(View.GONE);
	}

	private void showErrorState() {
		headerLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		loadMoreLayout.setVisibility(View.GONE);
	}

	private void showLoadingState() {
		headerLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		loadMoreLayout.setVisibility(View.GONE);
	}

	private void showEmptyState() {
		headerLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
		loadMoreLayout.setVisibility(View.GONE);
		countText.setText(Html.fromHtml("<font color=#FF000000>共</font><font color=#4bb4ff>0</font><font color=#FF000000>位铁杆粉丝</font>"));
	}

	/**
	 * Only schedules work: the page number is chosen on the work thread, and requests made within
	 * 50 ms of each other merge into one.
	 */
	protected void requestNextPage() {
		workHandler.removeMessages(FansHandler.FETCH_MORE);
		workHandler.sendEmptyMessageDelayed(FansHandler.FETCH_MORE,50);

	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Called on the work thread; a new fetcher is built for each page.
	 */
	private RankingFansListResponse fetchFansPage(int page) {
		RankingFansFetcher fansMoreListProtocol = new RankingFansFetcher(songHash);
		RankingFansListResponse mFansMoreListInfo = fansMoreListProtocol.fetchFansPage(page);
		return mFansMoreListInfo;
	}
	
	private void showVoteDialog(final String fileName,int rank,int singTime) {
		// The dialog is built on each call, with the current file name, rank and time.
		voteDialog = new WheelDialog(getContext(),"投票歌曲:"+fileName,rank,singTime,null);
		// Pay count sent to the payment page: a singTime of 0 gives 100, and any other value is
		// used as it is, for example 3 gives 3.
		final int num;
		if(singTime == 0) {
			num = 100;
		} else {
			num = singTime;
		}
		voteDialog.setOnConfirmListener(new WheelDialog.OnConfirmListener() {
			
			@Override
			public void onClick(View v) {
				if (canVote()) {
					
						// Without a ticket the vote is submitted on the work thread; with a ticket
						// a web fragment opens at the payment URL built from the upper-cased song
						// hash, the user id and the count.
						if(!voteDialog.hasTicket) {
							workHandler.removeMessages(FansHandler.SUBMMIT_VOTE);
							workHandler.sendEmptyMessageDelayed(FansHandler.SUBMMIT_VOTE,50);
						} else {
							Bundle arguments = new Bundle();
							HashMap<String,String> params = new HashMap<String, String>();
							params.put("songhash", songHash.toUpperCase());
							params.put("kugouid", String.valueOf(UserEnvironment.getUserId()));
							params.put("paynum", String.valueOf(num));
							arguments.putString("web_url", buildPayUrl(params));
							arguments.putString("web_title", "支付铁粉票");
							startFragment(FGFelxoPayWebFragment.class, arguments);
						}
					// Closes the dialog after either path, but only when canVote passed.
					voteDialog.closeDialog();
				}
			}
		});
		voteDialog.show();
	}
	
	private void setFooterVisible(boolean isVisibility) {
		if(isVisibility) {
			footerView.setVisibility(View.VISIBLE);
			footerView.setPadding(0, 0, 0, 0);
		} else {
			// Hiding sets both the negative padding and GONE; showing reverses both.
			footerView.setPadding(0, -footerHeight, 0, 0);	
			footerView.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Appends each parameter as key=value after "?" and then "&", with keys and values
	 * URL-encoded; the order follows HashMap iteration. Null params return the base URL unchanged.
	 * Example: {"paynum":"100"} adds "?paynum=100".
	 */
	private String buildPayUrl(HashMap<String,String> params) {
		String url = "https://www2.pay.example/yueku/k8v1/static/html/indexH5.html";
		
		StringBuffer paramBuffer = null;
		if(params != null) {
			Iterator<String> iter = params.keySet().iterator();
			while (iter.hasNext()) {
			    String key = iter.next();
			    String value = params.get(key);
			    
			    if(paramBuffer == null) {
			    	paramBuffer = new StringBuffer();
			    	paramBuffer.append("?");
			    } else {
			    	paramBuffer.append("&");
			    }
			    
			    paramBuffer.append(encodeParam(key)).append("=");
			    paramBuffer.append(encodeParam(value));
			    
			}
			
			url = url+paramBuffer.toString();
		}
		return url;
	}

	/**
	 * String.valueOf turns null into "null". If UTF-8 were unsupported, the raw text would be
	 * returned unencoded.
	 */
	private static String encodeParam(String s) {
		String text = String.valueOf(s);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
	
}
