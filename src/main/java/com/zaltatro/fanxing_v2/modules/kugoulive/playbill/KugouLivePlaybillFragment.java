/*
 * Shows a pull-to-refresh list of playbill entries grouped by day, loads the first page when the
 * view is created and more pages on pull-up, and routes taps to live, preview or replay screens by
 * each entry's status. Loaded data lives in three shared collections: playbillMap keyed by day,
 * the flattened playbillEntities shown by the adapter, and showDetails built from replay items of
 * concertType 999. Each successful load that returns data goes through buildPlaybillList, which
 * sorts days and entries, inserts year header rows, refills the adapter and then requests
 * subscription flags for a logged-in user. pageIndex and earliestStartTime carry paging state from
 * one load to the next.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.playbill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.source.SourceTracker;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.main.entity.WifiCheckOnlyEvent;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcert;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.interview.ShowDetail;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewLiveRoomActivity;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewPlayActivity;
import com.zaltatro.fanxing.util.ConcertRouter;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing_v2.modules.kugoulive.base.KugouLiveDelegateFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.ImageLoaderHolder;
import com.zaltatro.fanxing_v2.modules.kugoulive.review.KugouliveReviewPlayActivity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.KugouLivePlaybillLoader;
import com.zaltatro.fanxing_v2.protocol.kugoulive.PlaybillMoreRequest;
import com.zaltatro.fanxing_v2.protocol.kugoulive.SubscribeStatusProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLivePlaybillEntity;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KugouLivePlaybillFragment extends KugouLiveDelegateFragment implements View.OnClickListener {
	/**
	 * Bound to the main looper so that work posted from protocol callbacks runs on the UI thread.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	private PullToRefreshListView listView;
	private View refreshContainer;
	private TextView refreshText;
	private TextView refreshButton;
	private ImageViewCompat refreshImage;
	private View loadingView;
	private View emptyView;

	private PlaybillAdapter adapter;
	/**
	 * Day key to that day's entries; kept across load-more calls so new pages can be merged into
	 * existing days.
	 */
	private Map<String, List<KugouLivePlaybillEntity>> playbillMap = new HashMap<String, List<KugouLivePlaybillEntity>>();
	/**
	 * Flattened rows in display order, including year header rows of type 0; rebuilt from scratch
	 * by every buildPlaybillList call.
	 */
	private List<KugouLivePlaybillEntity> playbillEntities = new ArrayList<KugouLivePlaybillEntity>();
	private ArrayList<ShowDetail> showDetails = new ArrayList<ShowDetail>();
	private final int pageSize = 100;
	/**
	 * Smallest start time seen among concertType 999 replay entries, or 0 when none; sent with
	 * each load-more request.
	 */
	private long earliestStartTime = 0;
	/**
	 * Page number for the next load-more request; reset to 1 by loadPlaybill, set to 2 on a cache
	 * hit, and incremented after each non-empty load-more result.
	 */
	private int pageIndex = 1;
	private final int firstPage = 1;// 首页页码

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image loading is paused only during a fling and resumed for every other scroll
			// state.
			if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
				ImageLoaderHolder.pause();
			} else {
				ImageLoaderHolder.resume();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (NetworkUtil.isNetworkAvailable(getActivity())) {
				loadPlaybill();
			} else {
				// Without a network no request is sent, so the pull indicator must be closed here
				// or it would keep spinning.
				listView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (NetworkUtil.isNetworkAvailable(getActivity())) {
				loadMorePlaybill();
			} else {
				listView.onRefreshComplete();
			}
		}

	};
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows with id -1 are skipped before the adapter is asked for an item.
			if (id == -1)
				return;
			KugouLivePlaybillEntity entity = (KugouLivePlaybillEntity) parent.getAdapter().getItem(position);
			// Type 0 marks a year header row built in buildPlaybillList, so header taps do
			// nothing.
			if (entity != null && entity.getType() != 0) {
				try {
					int status = entity.getStatus();
					int concertType = entity.getConcertType();
					switch (status) {
						case 0: // 直播中
							// concertType 999 entries go to the interview screens; every other
							// type follows the concert routes below.
							if (concertType == 999) {
								Intent intentNew = new Intent(mActivity, StarInterviewLiveRoomActivity.class);
								intentNew.putExtra("KEY_ROOMID", String.valueOf(entity.getRoomId()));
								intentNew.putExtra("EXTRA_INTERVIEWNAME", String.valueOf(entity.getTitle()));
								mActivity.startActivity(intentNew);
							} else {
								if (entity.getH5Switch() == 1) {
									// The web page helper is looked up by reflection; if the class
									// or method cannot be found the exception is only printed and
									// the tap does nothing.
									try {
										if (NetworkUtil.isNetworkAvailable(mActivity)) {
											// 打开活动推广H5页面
											Method m = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils").getDeclaredMethod("openWebFragment", String.class, String.class);
											m.invoke(null, entity.getTitle(), entity.getH5Url());
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									if (entity.getLiveType() == 2) {
										// Both routes use request code 100, which onActivityResult
										// matches to close this fragment when the opened screen
										// returns RESULT_OK.
										ConcertRouter.startAlternateLiveForResult(KugouLivePlaybillFragment.this, 100, entity.getConcertId(), concertType);
									} else {
										ConcertRouter.startLiveForResult(KugouLivePlaybillFragment.this, 100, entity.getConcertId(), concertType);
									}
								}
							}
							break;
						case 1: // 预告
							if (concertType == 999) {
								Bundle bundle = new Bundle();
								bundle.putString("EXTRA_TITLE", "EXTRA_TITLE_VALUE");
								// The source is set before opening the fragment and reset only if
								// the fragment class cannot be loaded.
								SourceTracker.forActivity(getActivity()).setSource("androidfanxing");
								try {
									Class cls = Class.forName("com.zaltatro.fanxing.starinterview.activity.StarInterviewHomeFragment");
									startFragment(cls, bundle);
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
									SourceTracker.forActivity(mActivity).reset();
								}
							} else {
								String webH5Url = ConfigManager.getInstance().getString(ConfigKeys.KUGOULIVE_BOOKING_URL);
								String url = entity.getBookingPageUrl();
								// 1、 判断是否有主播自携带url
								// 2、有的主播没有自带url(有传参数 concertID preStatus kugouId(KugouID可能为0））
								if (!TextUtils.isEmpty(url)) {
									try {
										if (NetworkUtil.isNetworkAvailable(mActivity)) {
											// 打开活动推广H5页面
											Method m = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils")
													.getDeclaredMethod("openWebFragment", String.class, String.class);
											m.invoke(null, entity.getTitle(), url);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else if (!TextUtils.isEmpty(webH5Url)) {
									try {
										if (NetworkUtil.isNetworkAvailable(mActivity)) {
											// The configured page gets the concert id, the current
											// user id and the entry's subscription flag as query
											// parameters; the entry's own booking URL is used as
											// is.
											webH5Url += "?concertId=" + entity.getConcertId() + "&kugouId=" + GlobalUser.getKugouId() + "&preStatus=" + entity.isSubscribe();
											// 打开活动推广H5页面
											Method m = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils")
													.getDeclaredMethod("openWebFragment", String.class, String.class);
											m.invoke(null, entity.getTitle(), webH5Url);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									ToastUtils.showToast(mActivity, "此预告不支持进入页面");
								}
							}
							break;
						case 2:
							// A VIP replay requires a logged-in user; otherwise the login dialog
							// is shown and nothing is opened.
							if (entity.getVipSwitch() == 1 && GlobalUser.getKugouId() <= 0) {
								showLoginDialog(null);
								return;
							}
							if (concertType == 999) {
								Intent intent = new Intent(mActivity, StarInterviewPlayActivity.class);
								// The play screen receives every replay built by the last list
								// build, plus the tapped entry converted the same way.
								intent.putExtra("STARINTERVIEW_DATA_LIST", showDetails);
								intent.putExtra("KEY_ROOM_INFO", toShowDetail(entity));
								intent.putExtra("video_type", 0);
								mActivity.startActivity(intent);
							} else {
								// Only the fields copied here reach the review screen; other
								// entity fields are not passed.
								KugouLiveConcert reviewEntity = new KugouLiveConcert();
								reviewEntity.vipSwitch = entity.getVipSwitch();
								reviewEntity.starNum = entity.getStarNum();
								reviewEntity.startTime = entity.getStartTime();
								reviewEntity.summaryContent = entity.getSummaryContent();
								reviewEntity.coverImg = entity.getCoverImg();
								reviewEntity.concertId = entity.getConcertId();
								Intent intent = new Intent(mActivity, KugouliveReviewPlayActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("kugouliveReviewEntity", reviewEntity);
								intent.putExtras(bundle);
								startActivity(intent);
							}
							break;
						default:
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLiveInitEnabled(true);
		setStatusBarPadding(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent because it is handed to the list as its empty view in
		// initViews.
		emptyView = inflater.inflate(R.layout.fx_livehall_refresh_layout, null);
		return inflater.inflate(R.layout.fx_kugoulive_playbill, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleBar();
		initViews(view);
		loadPlaybill();
	}

	private void initTitleBar() {
		enableTitleDelegate();
		getTitleDelegate().setTitle(getString(R.string.fx_kugoulive_prelist_title));
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setExtraMenuVisible(false);
	}

	private void initViews(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.fx_kugoulive_playbill_listview);
		adapter = new PlaybillAdapter(mActivity);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(refreshListener);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(scrollListener);
		listView.setEmptyView(emptyView);
		// Mode BOTH enables pull-down to reload and pull-up to load more, matching the two
		// refreshListener callbacks.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshContainer = emptyView.findViewById(R.id.fx_livehall_refresh_text);
		refreshText = (TextView) refreshContainer.findViewById(R.id.fx_common_refresh_text);
		refreshImage = (ImageViewCompat) refreshContainer.findViewById(R.id.fx_common_refresh_img);
		loadingView = emptyView.findViewById(R.id.fx_livehall_loading_view);
		refreshButton = (TextView) refreshContainer.findViewById(R.id.fx_click_refresh_btn);
		refreshButton.setOnClickListener(this);
		// The list starts with the loading indicator visible and the retry area hidden until a
		// load succeeds or fails.
		refreshContainer.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	private void loadPlaybill() {
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			showNoNetwork();
		} else {
			loadingView.setVisibility(View.VISIBLE);
			// A full reload restarts paging and clears earliestStartTime, which buildPlaybillList
			// recomputes from the new data.
			pageIndex = 1;
			earliestStartTime = 0;
			new KugouLivePlaybillLoader(mActivity).loadPlaybill(
					new KugouLivePlaybillLoader.PlaybillCallback<Map<String, List<KugouLivePlaybillEntity>>>() {

						@Override
						public void onCacheHit() {
							// 加载更多从第二页开始
							pageIndex = firstPage + 1;
						}

						@Override
						public void onSuccess(Map<String, List<KugouLivePlaybillEntity>> result) {
							// An empty or null result leaves the previous data in place; only when
							// no rows exist at all is the no-data view shown.
							if (result != null && result.size() > 0) {
								playbillMap.clear();
								playbillMap.putAll(result);
								playbillEntities.clear();
								showDetails.clear();
								buildPlaybillList(result);
							}
							if (playbillEntities.size() == 0) {
								showNoData();
							}
							listView.onRefreshComplete();
						}

						@Override
						public void onFail(int code, String message, ProtocolError error) {
							// Only this one error code shows the maintenance view; every other
							// failure code shows the no-network view.
							if (code != 1100008) {
								showNoNetwork();
							} else {
								showServiceMaintenance();
							}
							listView.onRefreshComplete();
						}

					}, -1, 10);

		}
	}

	private void loadMorePlaybill() {
		new PlaybillMoreRequest(mActivity).loadMore(new ProtocolCallback<Map<String, List<KugouLivePlaybillEntity>>>() {

			@Override
			public void onSuccess(Map<String, List<KugouLivePlaybillEntity>> result) {
				// pageIndex advances only when the page brought data, so an empty page is
				// requested again on the next pull-up.
				if (result != null && result.size() > 0) {
					pageIndex++;
					for (Map.Entry<String, List<KugouLivePlaybillEntity>> entry : result.entrySet()) {
						// A day already in the map has the new entries appended to its list; a new
						// day stores the returned list itself.
						if (playbillMap.get(entry.getKey()) != null) {
							// 当前自然日数据已有，追加
							playbillMap.get(entry.getKey()).addAll(entry.getValue());
						} else {
							playbillMap.put(entry.getKey(), entry.getValue());
						}
					}
					// The whole flat list is rebuilt from the merged map rather than appending
					// rows, so sorting and year headers stay consistent across pages.
					playbillEntities.clear();
					showDetails.clear();
					buildPlaybillList(playbillMap);
				} else {
					ToastUtils.showToast(mActivity, "数据已加载完！");
				}
				loadingView.setVisibility(View.GONE);
				listView.onRefreshComplete();
			}

			@Override
			public void onFail(int code, String message, ProtocolError error) {
				ToastUtils.showToast(mActivity, "数据加载失败！");
				listView.onRefreshComplete();
			}

		}, -1, pageIndex, 10, earliestStartTime);
	}

	private void buildPlaybillList(Map<String, List<KugouLivePlaybillEntity>> playbillMap) {
		List<KugouLivePlaybillEntity> list = null;
		if (playbillMap != null && playbillMap.size() > 0) {
			list = new ArrayList<KugouLivePlaybillEntity>();
			Timestamp ts = new Timestamp(System.currentTimeMillis());
			String dateFormat = "yyyyMMdd";
			SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
			String today = formatter.format(ts);
			List<Map.Entry<String, List<KugouLivePlaybillEntity>>> mapEntryList = new ArrayList<Map.Entry<String, List<KugouLivePlaybillEntity>>>(playbillMap.entrySet());
			// Orders days with today first and all other days by descending numeric key after
			// dashes are removed, so a later day comes before an earlier one. Keys must be digits
			// once dashes are stripped or parseInt throws.
			Comparator compare = new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					return compareEntries((Map.Entry<String, List<KugouLivePlaybillEntity>>) o1, (Map.Entry<String, List<KugouLivePlaybillEntity>>) o2);
				}

				public int compareEntries(Map.Entry<String, List<KugouLivePlaybillEntity>> entry, Map.Entry<String, List<KugouLivePlaybillEntity>> entryTwo) {
					String firstDay = entry.getKey().replace("-", "");
					String secondDay = entryTwo.getKey().replace("-", "");
					if (firstDay.equals(today)) {
						return -1;
					} else if (secondDay.equals(today)) {
						return 1;
					} else {
						return Integer.parseInt(secondDay) - Integer.parseInt(firstDay);
					}
				}
			};
			Collections.sort(mapEntryList, compare);
			int currentYear = Calendar.getInstance().get(Calendar.YEAR), previousYear = -1;
			Calendar calendar = Calendar.getInstance();
			for (int i = 0; i < mapEntryList.size(); i++) {
				List<KugouLivePlaybillEntity> l = mapEntryList.get(i).getValue();
				// Sorts each day's list in place, so the lists held in playbillMap keep this
				// order. Status 0 entries come first: statuses 0 and 1 compare by status, giving
				// the status 0 entry first. When statuses are equal or both nonzero, entries
				// compare by start time with the later one first, so statuses 1 and 2 are mixed by
				// time.
				Collections.sort(l, new Comparator() {
					@Override
					public int compare(Object o1, Object o2) {
						return compareEntities((KugouLivePlaybillEntity) o1, (KugouLivePlaybillEntity) o2);
					}

					public int compareEntities(KugouLivePlaybillEntity entity1, KugouLivePlaybillEntity entity2) {
						if (entity1 != null && entity2 != null) {
							int resStatus = entity1.getStatus() - entity2.getStatus();
							if (resStatus == 0 || entity1.getStatus() != 0 && entity2.getStatus() != 0) {
								return (int) (entity2.getStartTime() - entity1.getStartTime());
							}
							return resStatus;
						}
						return 0;
					}
				});
				// The year of the day's first entry after sorting decides whether a header row is
				// inserted.
				if (l != null && l.size() > 0) {
					KugouLivePlaybillEntity model = l.get(0);
					long startTime = model.getStartTime();
					calendar.setTimeInMillis(startTime);
					int y = calendar.get(Calendar.YEAR);
					// A type 0 header is added only for years other than the current one and only
					// when the year changes from the previous header, so a run of days in the same
					// past year gets one header.
					if (previousYear != y && y != currentYear) {
						KugouLivePlaybillEntity monthTitle = new KugouLivePlaybillEntity();
						monthTitle.setType(0);
						monthTitle.setStartTime(startTime);
						list.add(monthTitle);
						playbillEntities.add(monthTitle);
						previousYear = y;
					}
					for (KugouLivePlaybillEntity playbillEntity : l) {
						// Entries with status 0 become type 2 rows and all other statuses type 1;
						// loadSubscriptions queries only type 1 rows.
						playbillEntity.setType(playbillEntity.getStatus() == 0 ? 2 : 1);
						list.add(playbillEntity);
						playbillEntities.add(playbillEntity);
						int isStarInterview = playbillEntity.getConcertType();
						int status = playbillEntity.getStatus();
						if (isStarInterview == 999) {
							// 秀场回看
							if (status == 2) {
								// A zero value means no replay has been seen yet, so the first
								// replay's start time is taken directly instead of min with 0.
								if (earliestStartTime == 0) {
									earliestStartTime = playbillEntity.getStartTime();
								} else {
									earliestStartTime = Math.min(earliestStartTime, playbillEntity.getStartTime());
								}
								ShowDetail showDetail = toShowDetail(playbillEntity);
								showDetails.add(showDetail);
							}
						}

					}

				}
			}
		}
		// list stays null when the map is empty, in which case the adapter keeps its current rows.
		if (list != null) {
			adapter.clearItems();
			adapter.appendItems(list);
			adapter.notifyDataSetChanged();
			loadSubscriptions();
		}
		listView.onRefreshComplete();
	}

	private ShowDetail toShowDetail(KugouLivePlaybillEntity playbillEntity) {
		ShowDetail showDetail = new ShowDetail();
		showDetail.title = playbillEntity.getTitle();
		// showTime is in seconds, converted from the entity's millisecond start time; endTime is
		// copied unchanged.
		showDetail.showTime = playbillEntity.getStartTime() / 1000;
		showDetail.describe = playbillEntity.getSummaryContent();
		showDetail.mobileCover = playbillEntity.getCoverImg();
		showDetail.reviewUrl = playbillEntity.getReviewUrl();
		showDetail.guest = playbillEntity.getSinger();
		showDetail.showId = playbillEntity.getConcertId();
		showDetail.endTime = playbillEntity.getEndTime();
		showDetail.heraldUrl = playbillEntity.getHeraldUrl();
		showDetail.status = playbillEntity.getStatus();

		showDetail.roomId = (int) playbillEntity.getRoomId();
		showDetail.mvHash = playbillEntity.getMvHash();
		showDetail.videoLimit = playbillEntity.getVipSwitch();
		return showDetail;
	}

	private void loadSubscriptions() {
		// Runs only for a logged-in user with rows loaded; the status request covers type 1 rows
		// only.
		if (GlobalUser.getKugouId() > 0 && playbillEntities.size() > 0 && !playbillEntities.isEmpty()) {
			List<Long> sessions = new ArrayList<Long>();
			for (KugouLivePlaybillEntity entity : playbillEntities) {
				if (entity.getType() == 1) {
					sessions.add(entity.getConcertId());
				}
			}
			new SubscribeStatusProtocol(mActivity).requestSubscribeStatus(GlobalUser.getKugouId(), sessions,
					new ProtocolCallback<Map<String, Boolean>>() {

						@Override
						public void onSuccess(Map<String, Boolean> result) {
							if (result != null) {
								for (KugouLivePlaybillEntity entity : playbillEntities) {
									if (entity.getType() == 1) {
										// A concert id missing from the result keeps its current
										// subscription flag.
										Boolean subscribe = result.get(String.valueOf(entity.getConcertId()));
										if (subscribe != null) {
											entity.setSubscribe(subscribe);
										}
									}
								}
								// The adapter is refilled from playbillEntities, which already
								// carry the updated flags.
								mainHandler.post(new Runnable() {

									@Override
									public void run() {
										adapter.clearItems();
										adapter.appendItems(playbillEntities);
										adapter.notifyDataSetChanged();
									}
								});

							}
						}

						// A failed status request leaves the rows and their subscription flags
						// unchanged.
						@Override
						public void onFail(int errCode, String errMsg, ProtocolError detail) {
						}

					});
		}
	}

	/**
	 * The no-network view shows the image and retry button but hides the message text, unlike the
	 * other two states.
	 */
	protected void showNoNetwork() {
		refreshImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_live_no_network));
		refreshText.setVisibility(View.GONE);
		refreshButton.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		refreshContainer.setVisibility(View.VISIBLE);
	}

	protected void showServiceMaintenance() {
		refreshImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_service_maintain));
		refreshText.setText(getResources().getString(R.string.fx_no_service));
		refreshText.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		refreshContainer.setVisibility(View.VISIBLE);

	}

	protected void showNoData() {
		refreshImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_no_data));
		refreshText.setText("没有节目单数据！");
		refreshText.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		refreshContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * After a login the subscription flags are fetched again; the list itself is not reloaded.
	 */
	public void onEventMainThread(LoginSuccessEvent event) {
		if (event != null)
			loadSubscriptions();
	}

	public void onEventMainThread(WifiCheckOnlyEvent event) {
		// The playbill is reloaded only when the event's check flag is false and a network is
		// available.
		if (!event.check && NetworkUtil.isNetworkAvailable(mActivity)) {
			loadPlaybill();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is the one passed to ConcertRouter for live entries, so an OK result
		// from those screens closes this fragment.
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// The retry button in the empty view performs a full reload from the first page.
		if (v.getId() == R.id.fx_click_refresh_btn) {
			loadPlaybill();
		}
	}

}
