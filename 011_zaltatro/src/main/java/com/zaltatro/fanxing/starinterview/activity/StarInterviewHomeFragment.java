/*
 * Shows a pull-to-refresh list of interview shows below a header that features one highlighted
 * show with its poster, title, start time, status icon and an action button. Shortly after the
 * view is created, a handler message calls requestInterviewIndex, which starts two requests: one
 * for the featured show and one for the first list page. Later pages are requested on pull-up, and
 * pageIndex, hasMoreData, isAppending and isLoadingMore are shared between the request methods and
 * interviewListCallback. The featured show's server status picks a preview, review or live header.
 * In preview, the subscription state is fetched and can be toggled, and a one-second countdown can
 * replace the start time. Taps on the header or a list item open a live room or a playback screen
 * and pass along the current list.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.fanxing.util.AndroidUtil;
import com.zaltatro.fanxing.util.UrlUtil;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.imp.info.InterviewIndexApi;
import com.zaltatro.fanxing.pro.imp.info.InterviewListApi;
import com.zaltatro.fanxing.pro.imp.notice.SubscribeApi;
import com.zaltatro.fanxing.pro.imp.notice.UserNoticeApi;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.starinterview.adapter.ShowProgramAdapter;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.proto.show.Fplayer;
import com.zaltatro.proto.show.Fstarlane;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class StarInterviewHomeFragment extends DelegateFragment {

	/**
	 * Tag for this fragment's log lines, taken from the simple class name.
	 */
	static private final String logTag = StarInterviewHomeFragment.class.getSimpleName();
	
	private View headerView = null;
	private ShowProgramAdapter adapter = null;
	private AnimationDrawable liveAnimation = null;
	private ArrayList<BitmapDrawable> bitmapDrawables = null;
	/**
	 * Derived in updateTopHeadViews from the server status: server 1 becomes 2, server 0 stays 0,
	 * server 2 becomes 1, and any other server value keeps the previous state. The click listener
	 * and updateSubscribeText act only when it is 0, and enterShowRoom opens the live room only
	 * when it is 2.
	 */
	private int status = 0; // 直播状态：预览-0；回顾-1；直播中-2
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	/**
	 * requestInterviewIndex resets it to 1, and each successful list response adds one, so after
	 * the first page arrives the next pull-up asks for page 2.
	 */
	private int pageIndex; // 页码控制
	/**
	 * Prevents onPullUpToRefresh from starting a second page request while one is pending; both
	 * list callbacks clear it, and so does loadNextPage when there is nothing more to load.
	 */
	private boolean isLoadingMore; // 是否正在加载更多
	/**
	 * Read by interviewListCallback when a response arrives: true appends the page (pull-up),
	 * false replaces the list (refresh).
	 */
	private boolean isAppending; // 是否追加数据
	private View liveStateLayout; // 直播信息区
	private NetworkImageView posterImage; // 海报图
	private View playButton; // 播放按钮
	private ImageView liveStatusImage; // 直播状态提示
	private TextView roomNameText; // 房间名称
	private TextView beginTimeText; // 开播时间
	private View bookLayout; // 预约按钮
	private ImageLoader imageLoader;
	private TextView bookText;
	
	private LayoutInflater inflater;
	private View refreshLayoutView;
	
	/**
	 * Becomes false when a page comes back null or empty, or when a list request fails;
	 * loadNextPage then stops requesting and pull-up is turned off until the next full refresh.
	 */
	private boolean hasMoreData;// 是否还有更多数据
	/**
	 * The featured show. It is used to filter duplicates out of the list, to open a room and as
	 * the target of subscribe requests.
	 */
	private Fstarlane.ShowDetail topShowDetail; // 顶部数据
	/**
	 * Mirrors the rows given to the adapter, with the featured show left out, and is sent to the
	 * play screen as an extra.
	 */
	private ArrayList<Fstarlane.ShowDetail> showDetailList = new ArrayList<Fstarlane.ShowDetail>();
	
	/**
	 * Epoch milliseconds of the show start, read every second on the countdown timer's thread.
	 */
	private long deadlineMillis; // 订阅倒计时的截至毫秒数
	private boolean isCountdownRunning;
	private Timer countdownTimer; // 倒计时的定时器
	private TimerTask countdownTask;
	private boolean isSubscribed;
	/**
	 * Set by every header click and cleared by updateSubscribeText after it shows one toast, so
	 * automatic state checks stay silent.
	 */
	private boolean bookClicked; // 记录按下了按钮—自动预约或取消预约都算
	
	/**
	 * Built with the no-argument constructor, so messages run on the thread that constructs the
	 * fragment. Message 1 comes from scheduleInitialRefresh and message 2 from
	 * scheduleRefreshDelayed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 1:
				requestInterviewIndex();
				break;
			case 2:// 下拉刷新的handler
				pullToRefreshListView.k();
				break;
			}
		};
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// Inflated with no parent because it is later set as the list's empty view, where it shows
		// either a loading spinner or an error message.
		refreshLayoutView = inflater.inflate(R.layout.fx_livehall_refresh_layout, null);
		return inflater.inflate(R.layout.fx_star_interview_home_fragment, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Setting a click listener, even a null one, makes the root clickable, so taps on empty
		// areas stop at this view.
		view.setOnClickListener(null);
		initTitleBar(view);
		initViews(view);
		bindListeners();
		// The first load is not run here; it starts 400 ms later through handler message 1.
		scheduleInitialRefresh();
		
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling the timer here stops its task from posting countdown text to a header that no
		// longer exists.
		stopCountdown();
		if (imageLoader != null) {
			releaseImageLoader();
		}
	}
	
	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		if (imageLoader != null) {
			releaseImageLoader();
		}
	}
	
	/**
	 * 初始化标题行
	 * @param view
	 */
	private void initTitleBar(View view){
		// The title bar is shown only when the arguments hold exactly this value; in every other
		// case, including no arguments, it is hidden.
		if(getArguments()!=null && "EXTRA_TITLE_VALUE".equals(getArguments().getString("EXTRA_TITLE"))){
			markViewReady();
			getTitleBar().setTitle(getString(R.string.interview_home_title));
		}else{
			view.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
		}
	}
	
	
	private void initViews(View view){
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.fx_star_interview_listview);
		listView = pullToRefreshListView.getRefreshableView();
		
		// The header is inflated with no parent and added before the adapter is set, so adapter
		// positions in the ListView are offset by one.
		headerView = inflater.inflate(R.layout.fx_star_interview_home_head_fragment, null);
		listView.addHeaderView(headerView);
		
		liveStateLayout = (View) headerView.findViewById(R.id.live_state_layout);
		posterImage = (NetworkImageView) headerView.findViewById(R.id.poster_image);
		playButton = (View) headerView.findViewById(R.id.play_btn);
		liveStatusImage = (ImageView) headerView.findViewById(R.id.live_status);
		roomNameText = (TextView) headerView.findViewById(R.id.star_itv_room_name);
		beginTimeText = (TextView) headerView.findViewById(R.id.star_itv_begin_time);
		bookLayout = (View) headerView.findViewById(R.id.star_itv_book_layout);
		bookText = (TextView) bookLayout.findViewById(R.id.star_itv_book_txt);
		
		int videoWidth = AndroidUtil.getScreenWidth(KGCommonApplication.getContext());
		// Gives a 16:9 box; for example a 1080 px wide screen gets 1080 * 9 / 16 = 607, because
		// integer division drops the .5.
		int videoHight = videoWidth * 9 / 16;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(videoWidth, videoHight);
		liveStateLayout.setLayoutParams(params);
		
		// The loader has to exist before the adapter is built, because the adapter receives the
		// same instance.
		getImageLoader();
		adapter = new ShowProgramAdapter(KGCommonApplication.getContext(), imageLoader);
		pullToRefreshListView.setAdapter(adapter);
		
		// The empty view starts in its loading state, and its error text stays hidden until a
		// request fails.
		pullToRefreshListView.setEmptyView(refreshLayoutView);
		refreshTextContainer = refreshLayoutView.findViewById(R.id.fx_livehall_refresh_text);
		refreshText = (TextView) refreshTextContainer.findViewById(R.id.fx_common_refresh_text);
		refreshImage = (ImageView) refreshTextContainer.findViewById(R.id.fx_common_refresh_img);
		loadingView = refreshLayoutView.findViewById(R.id.fx_livehall_loading_view);
		refreshTextContainer.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}
	
	private void bindListeners() {
		posterImage.setOnClickListener(clickListener);
		headerView.findViewById(R.id.center_layout).setOnClickListener(clickListener);
		bookLayout.setOnClickListener(clickListener);
		pullToRefreshListView.setOnRefreshListener(refreshListener);
		listView.setOnItemClickListener(itemClickListener);
		refreshTextContainer.setOnClickListener(refreshClickListener);
		pullToRefreshListView.getRefreshableView().setOnScrollListener(scrollListener);
		pullToRefreshListView.setOnLastItemVisibleListener(lastItemVisibleListener);
	}

	private void scheduleInitialRefresh() {
		handler.sendEmptyMessageDelayed(1, 400);
		
	}
	
	/**
	 * 请求精彩回顾和星乐坊列表的数据
	 */
	protected void requestInterviewIndex() {
		// A refresh always starts again from page 1 and allows paging again.
		pageIndex = 1; // 返回顶部时，重置为第一页
		hasMoreData = true;
		isAppending = false;
		// Both pull directions are turned back on because an earlier empty page may have limited
		// the list to pull-from-start.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		InterviewIndexApi proto = new InterviewIndexApi(getActivity());
		// This request and the list request below run side by side without waiting for each other.
		// A failure is ignored, so the header keeps whatever it showed before.
		proto.fetchInterviewIndex(GlobalUser.getFanxingId(), new DataCallback<Fstarlane.SGetInterviewIndex>() {
			@Override
			public void onSuccess(Fstarlane.SGetInterviewIndex t) {
				if(t != null){
					topShowDetail = t.getInterview();
					updateTopHeadViews(topShowDetail);
				}
			}
			@Override
			public void onFailure(int errorCode, String msg) {
			}
		});
		
		// If the list arrives before the featured show, updateTopHeadViews later removes the
		// duplicate from row 0.
		requestInterviewList();
	}
	
	/**
	 * 检测当前主推直播是否订阅了
	 */
	private void checkSubscribeState(){
		// Runs only for logged-in users; otherwise isSubscribed keeps its current value. The show
		// id is narrowed to int for the request.
		if(GlobalUser.isLogin()){
			SubscribeApi pro = new SubscribeApi(getActivity());
			pro.fetchSubscribeStatus((int)topShowDetail.getShowId(), Fplayer.NoticeType.INTERVIEW, new DataCallback<Boolean>() {
				@Override
				public void onSuccess(Boolean t) {
					// A successful answer sets the state from the Boolean value it holds; null
					// counts as not subscribed.
					isSubscribed = t != null && t;
					updateSubscribeText();
				}
				
				@Override
				public void onFailure(int errorCode, String msg) {
					LogUtil.log("GetSubscribeStateProtocal error");
					isSubscribed = false;
					// Error 14 shows a maintenance toast and leaves the button text alone; any
					// other error resets the text to the unsubscribed wording.
					if(errorCode != 14){
						updateSubscribeText();
					}else{
						ToastUtil.showMaintenanceToast(getActivity());
					}
				}
			});
		}
	}
	
	/**
	 * 列表滑动到底部时，加载下一页
	 */
	protected void loadNextPage() {
		// Set before the check so that the response to this request is appended, not used to
		// replace the list.
		isAppending = true;
		if (!hasMoreData) {
			// No more pages: pull-up is disabled and the busy flag is cleared without sending a
			// request.
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			isLoadingMore = false;
		} else {
			requestInterviewList();
		}
	}
	
	/**
	 * 请求精彩回顾列表
	 */
	private void requestInterviewList() {
		InterviewListApi proto = new InterviewListApi(getActivity());
		// Sends the current page number; only the success callback advances it.
		proto.fetchInterviewList(pageIndex, interviewListCallback);
	}
	
	private DataCallback<Fstarlane.SGetInterviewList> interviewListCallback = new DataCallback<Fstarlane.SGetInterviewList>() {
		@Override
		public void onSuccess(Fstarlane.SGetInterviewList t) {
			FxLog.info("Kestrel", "星乐坊精彩回顾列表加载成功统计");
			EventReporter.reportSuccess(getActivity(), 100116);
			// Because the page advances only on success, a failed page is requested again with the
			// same number.
			pageIndex = pageIndex + 1;
			List<Fstarlane.ShowDetail> list  = t.getShowDetailList();
			// An empty page marks the end. For example, if page 3 returns 0 items, hasMoreData
			// becomes false and the mode drops to PULL_FROM_START.
			hasMoreData = list != null &&list.size() > 0 ? true : false;
			
			// isAppending is read when the response arrives, not when the request was sent.
			updateShowList(list, isAppending);
			isLoadingMore = false; //标记没有在刷新
			
			pullToRefreshListView.k();
			pullToRefreshListView.setMode(hasMoreData ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
		}

		@Override
		public void onFailure(int errorCode, String msg) {
			FxLog.info("Kestrel", "星乐坊精彩回顾列表加载失败统计");
			EventReporter.reportFailure(getActivity(), 100116);
			// A failure also stops paging until requestInterviewIndex sets hasMoreData back to
			// true.
			hasMoreData = false;
			isLoadingMore = false;
			pullToRefreshListView.k();
			// Error 14 selects the maintenance message; every other code shows the network error.
			if(errorCode!=14){
				showNetworkError();
			}else{
				showServiceMaintain();
			}
			
		}
	};
	
	/**
	 * 无网络或其它错误时，更新UI
	 */
	private void showNetworkError(){
		// These views belong to the empty view, so they are seen only while the list has no rows.
		refreshImage.setImageResource(R.drawable.fx_live_no_network);
		refreshText.setText(R.string.network_error_tips);
		loadingView.setVisibility(View.GONE);
		refreshTextContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 系统维护时，更新UI
	 */
	private void showServiceMaintain(){
		refreshImage.setImageResource(R.drawable.fx_service_maintain);
		refreshText.setText(R.string.fx_no_service);
		loadingView.setVisibility(View.GONE);
		refreshTextContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * 加载顶部数据-精彩回顾内容
	 * @param topInfo
	 */
	private void updateTopHeadViews(Fstarlane.ShowDetail topInfo){
		FxLog.info(logTag, "updateTopHeadViews onSuccess topInfo: " + topInfo);
		if(topInfo != null){
			long time = 0;
			try {
				// showTime is in seconds, and appending "000" to its text turns it into
				// milliseconds, so "1700000000" becomes 1700000000000. If parsing fails, time
				// stays 0, and the countdown is then stopped because the difference is negative.
				time = Long.parseLong(topInfo.getShowTime()+"000");
			} catch (Exception e) {
			}
			Date beginDate = new Date(time);
			// Produces text such as "03月05号 - 14:30" in the device's time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd号 - HH:mm", Locale.CHINA);
			String beginTime = sdf.format(beginDate);
			roomNameText.setText(""+topInfo.getTitle());
			beginTimeText.setText(""+beginTime);
			
			// The countdown runs only when the show starts within the next hour. A start 30
			// minutes away (1,800,000 ms) is below 3,600,000 and starts it; a start two hours away
			// stops it.
			long diff = time - System.currentTimeMillis();
			if (diff >= 0 && diff < 60 * 60 * 1000) {
				startCountdown(time);
			} else {
				stopCountdown();
			}
			
			// A missing cover leaves the URL empty, and the default image is set just before
			// loading.
			String coverUrl = "";
			if(!TextUtils.isEmpty(topInfo.getMobileCover())){
				coverUrl = topInfo.getMobileCover();
			}
			
			posterImage.setDefaultImageResId(R.drawable.fx_star_itv_home_program_default1);
			posterImage.a(UrlUtil.fullImageUrl(coverUrl), imageLoader);
			
			// Only row 0 is checked. This covers the case where the list was loaded before the
			// featured show was known.
			if(adapter.getCount()>0 && adapter.getItem(0).getShowId() == topInfo.getShowId()){
				adapter.removeItem(0);
				adapter.notifyDataSetChanged();
				FxLog.debug(logTag, "remove 0");
			}
			
			if(1 == topInfo.getStatus()){
				updateStatusViews(2);
				status = 2;
			}else if(topInfo.getStatus() == 0){
				updateStatusViews(0);
				status = 0;
			}else if(2 == topInfo.getStatus()){
				updateStatusViews(1);
				status = 1;
			}
			
		}
		
	}
	
	/**
	 * 更新数据，添加或刷新listview的数据
	 * @param list
	 * @param isAdd
	 */
	private void updateShowList(List<Fstarlane.ShowDetail> list, boolean isAdd){
		// A null page leaves both the adapter and showDetailList unchanged.
		if(list != null){
			List<Fstarlane.ShowDetail> newList = new ArrayList<Fstarlane.ShowDetail>();
			for(Fstarlane.ShowDetail detail : list){
				// Drops the featured show from every page; shows with an id of 0 or less are never
				// filtered out.
				if(topShowDetail != null && detail.getShowId()>0 && detail.getShowId() == topShowDetail.getShowId()){
					// 当前的直播和主推直播重复，则不添加到列表里
					FxLog.debug(logTag, "the same");
					continue;
				}
				newList.add(detail);
			}
			// Appending keeps the existing rows; a refresh replaces the adapter items and
			// showDetailList together.
			if(isAdd){
				adapter.appendItems(newList);
				if(showDetailList != null){
					showDetailList.addAll(newList);
				}
			}else{
				showDetailList.clear();
				showDetailList.addAll(newList);
				adapter.setItems(newList);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 根据直播状态，切换视图提示状态
	 */
	private void updateStatusViews(int status){
		// Preview resets the button to its unsubscribed look, applies the cached subscription
		// text, and then asks the server for the actual state.
		if(status == 0){
			// 预览
			if(liveAnimation != null && liveAnimation.isRunning()){
				liveAnimation.stop();
			}
			liveStatusImage.setImageResource(R.drawable.fx_star_itv_home_preview);
			bookLayout.setBackgroundResource(R.drawable.fx_star_itv_home_status_btn_selector);
			bookText.setText(R.string.interview_subscribe);
			bookText.setTextColor(KGCommonApplication.getContext().getResources().getColor(R.color.white));
			bookLayout.findViewById(R.id.star_itv_book_image).setVisibility(View.VISIBLE);
			
			updateSubscribeText();
			checkSubscribeState();
		}else if(status == 1){
			// 回顾
			if(liveAnimation != null && liveAnimation.isRunning()){
				liveAnimation.stop();
			}
			liveStatusImage.setImageResource(R.drawable.fx_star_itv_home_review);
			bookLayout.setBackgroundDrawable(null);
			bookText.setText(R.string.interview_review);
			bookText.setTextColor(KGCommonApplication.getContext().getResources().getColor(R.color.star_interview_status));
			bookLayout.findViewById(R.id.star_itv_book_image).setVisibility(View.GONE);
		}else{
			// 直播中
			liveStatusImage.setImageResource(R.drawable.fx_star_itv_home_play);
			bookLayout.setBackgroundDrawable(null);
			bookText.setText(R.string.interview_enter_studio);
			bookText.setTextColor(KGCommonApplication.getContext().getResources().getColor(R.color.star_interview_status));
			bookLayout.findViewById(R.id.star_itv_book_image).setVisibility(View.GONE);
		}
	}
	
	/**
	 * 开始倒计时
	 * @param deadline
	 */
	private void startCountdown(long deadline){
		deadlineMillis = deadline;
		// Every call updates the deadline, but the timer is created only once. Later calls while
		// it runs just move the target time.
		if(!isCountdownRunning){
			countdownTask = new TimerTask() {
				
				@Override
				public void run() {
					if(deadlineMillis > 0){
						long diff = deadlineMillis - System.currentTimeMillis();
						if(diff >= 0){
							// For example, 125,400 ms left gives 2 minutes and 5 seconds, shown as
							// "倒计时：02分05秒". Once the deadline passes, the text keeps its last
							// value.
							final long minute = diff/1000/60;
							final long second = diff/1000%60;
							// The timer runs on its own thread, so the text update is posted to
							// the view instead of being applied directly.
							beginTimeText.post(new Runnable() {
								
								@Override
								public void run() {
									String text = String.format("倒计时：%02d分%02d秒", minute, second);
									beginTimeText.setText(text);
								}
							});
						}
					}
				}
			};
			countdownTimer = new Timer();
			// The first tick comes one second after scheduling, and later ticks follow every
			// second.
			countdownTimer.schedule(countdownTask, 1000, 1000);
			isCountdownRunning = true;
		}
	}
	
	/**
	 * 结束倒计时
	 */
	private void stopCountdown(){
		// Setting the field to null and clearing the flag lets the next startCountdown create a
		// new timer.
		if(countdownTimer != null){
			countdownTimer.cancel();
			countdownTimer = null;
			isCountdownRunning = false;
		}
	}
	
	/**
	 * 根据状态切换文本和提示
	 */
	private void updateSubscribeText(){
		// Runs only in preview. The toast appears only after a user click, and the flag is reset
		// so it shows once.
		if(status == 0){
			bookText.setText(isSubscribed ? R.string.interview_cancel_subscribe: R.string.interview_subscribe);
			if(bookClicked){
				ToastUtils.show(activity, isSubscribed?"预约成功！\n直播开始时，我们将给你推送消息":"已取消预约");
				bookClicked = false;
			}
		}
	}

	/** 刷新时间间隔控制 **/
	private void scheduleRefreshDelayed(int delay) {
		// Removing pending message 2 first collapses quick repeated pull-ups into a single delayed
		// message.
		handler.removeMessages(2); // before new refresh started, old messages must be removed
		if (delay > 0) {
			handler.sendEmptyMessageDelayed(2, delay);
		} else {
			handler.sendEmptyMessage(2);
		}
	}
	
	/** 进入房间 **/
	private void enterShowRoom(){
		// Needs a featured show with a non-zero id. Live shows open the live room with the room id
		// and title as strings; other states open the play screen with the show and the current
		// list.
		if(topShowDetail != null && topShowDetail.getShowId() != 0 ){
			if(status == 2){
				// 正在直播中
				Intent intent = new Intent(activity, com.zaltatro.fanxing.starinterview.activity.StarInterviewLiveRoomActivity.class);
				intent.putExtra("KEY_ROOMID", String.valueOf(topShowDetail.getRoomId()));
				intent.putExtra("EXTRA_INTERVIEWNAME", String.valueOf(topShowDetail.getTitle()));
				activity.startActivity(intent);
			}else{
				Intent intent = new Intent(KGCommonApplication.getContext(), StarInterviewPlayActivity.class);
				intent.putExtra("KEY_ROOM_INFO", topShowDetail);
				intent.putExtra("STARINTERVIEW_DATA_LIST", showDetailList);
				activity.startActivity(intent);
				
			}
		}
	}
	
	/** 切换预约状态 **/
	private void toggleSubscribe(){
		if(isSubscribed){
			requestSubscribe(false);
		}else{
			requestSubscribe(true);
		}
	}
	
	/**
	 * 预约视频
	 * @param addNotice
	 */
	private void requestSubscribe(final boolean addNotice){
		FxLog.debug(logTag, "addNotice: " + addNotice);
		if(topShowDetail != null){
			// Builds a one-element list holding the featured show's id, narrowed to int.
			List<Integer> idList = new ArrayList<Integer>(){
				{
					add((int) topShowDetail.getShowId());
				}
			};
			UserNoticeApi proto = new UserNoticeApi(getActivity());
			// Flag 1 adds a notice and 0 removes it.
			proto.sendUserNotice(idList, (addNotice ? 1 : 0), Fplayer.NoticeType.INTERVIEW, new UserNoticeApi.NoticeCallback<Boolean>() {

				@Override
				public void onSuccess(Boolean t) {
					// On success the local state takes the requested value, not the Boolean
					// returned by the server.
					isSubscribed = addNotice;
					updateSubscribeText();
				}

				@Override
				public void onError(int errCode, String msg, ErrorType errType) {
					FxLog.debug(logTag, "onFail: " + msg);
					// Other errors are only logged, so the subscription state and the text stay as
					// they were.
					if(errCode == 14){
						ToastUtil.showMaintenanceToast(getActivity());
					}
					
				}
				
			});
		}
	}
	
	/**
	 * Created lazily once and reused, so the adapter and the poster share the same instance.
	 */
	private ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(KGCommonApplication.getContext(), "starInterview");
		}
		return imageLoader;
	}
	
	/**
	 * Called on pause and when the view is destroyed. The field stays set afterwards, so
	 * getImageLoader keeps returning this same instance.
	 */
	private void releaseImageLoader() {
		imageLoader.c();
		imageLoader.d();
	}
	
	// 添加滑动到底部的监听
	private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			// 添加滑动到底部的监听事件
			pullToRefreshListView.a();
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Set for every click, including those that enter a room; only updateSubscribeText
			// consumes it.
			bookClicked = true;
			int id = v.getId();
			// The book button toggles the subscription only in preview. The poster, the center
			// area and the book button in any other state all try enterShowRoom after a network
			// check.
			if(id==R.id.star_itv_book_layout && status==0){
				notifyUserAction(true);
				// 操作预约状态，变成相反的
				toggleSubscribe();
			}else{
				// 进入直播间
				if(ToastUtil.checkNetwork(getActivity())){
					enterShowRoom();
				}
			}
		}
	};

	/** 下接刷新 **/
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		// 下拉刷新
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Without a network the pull-down ends at once and nothing is requested.
			if(!ToastUtil.checkNetwork(getActivity())){
				pullToRefreshListView.k();
				return;
			}
			requestInterviewIndex();
		}
		// 上拉加载更多
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Message 2 is scheduled on every pull-up, even when a page load is already in
			// progress.
			scheduleRefreshDelayed(1000);
			if (!isLoadingMore) {
				isLoadingMore = true;
				loadNextPage();
			}
		}
	};
	
	/**
	 * 列表项条目的点击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(!ToastUtil.checkNetwork(getActivity())){
				return;
			}
			// The row is looked up through the id the list reports for the clicked item.
			Fstarlane.ShowDetail info = (Fstarlane.ShowDetail) adapter.getItem((int) id);
			Intent intent = new Intent(activity, com.zaltatro.fanxing.starinterview.activity.StarInterviewPlayActivity.class);
			intent.putExtra("STARINTERVIEW_DATA_LIST", showDetailList);
			intent.putExtra("KEY_ROOM_INFO", info);
			activity.startActivity(intent);
		}
	};

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				imageLoader.b();
			} else {
				imageLoader.c();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};
	
	// for show loading and failure
	private TextView refreshText;
	private ImageView refreshImage;
	private View refreshTextContainer;
	private View loadingView;
	
	/**
	 * Retry from the error view: after a network check it hides the message, shows the spinner
	 * again and reloads both the header and the list.
	 */
	private View.OnClickListener refreshClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!ToastUtil.checkNetwork(getActivity())){
				return;
			}
			refreshTextContainer.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			requestInterviewIndex();
		}
	};
}
