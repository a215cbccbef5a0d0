/*
 * Shows a pull-to-refresh list of concerts for the concert type passed in the arguments, paged ten
 * at a time. Loading starts from a delayed Handler message and goes through ConcertListLoader.
 * Each result is merged into concertList and given a section-header placeholder before the first
 * status-2 item. A second request then fetches booking flags for status-1 items and applies them
 * through the Handler. Taps are routed by item status: status 0 launches live playback or an H5
 * page, status 1 books or opens the booking page, and status 2 opens the review player. Login and
 * VIP checks are made before each of these actions.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.staremcee;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcert;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.LiveLauncher;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing_v2.modules.kugoulive.review.KugouliveReviewPlayActivity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.ConcertListLoader;
import com.zaltatro.fanxing_v2.protocol.kugoulive.ConcertStatusProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.ConcertTypeProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.VipCheckRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.zaltatro.fanxing.R;

public class KugouLiveStarEmceeFragment extends FXStatusBarTintDelegateFragment{

	/**
	 * Tag for every Logger.debug call in this fragment.
	 */
	private String logTag="KugouLiveHallFragment";
	
	/**
	 * Inflated without a parent in onCreateView and attached as the list's empty view. It holds
	 * the loading spinner and the retry, no-data and maintenance message block.
	 */
	private View emptyView;
	private View refreshTextContainer;
	private TextView refreshText;
	private ImageViewCompat refreshImage;
	private View loadingView;
	private TextView refreshButton;
	
	private PullToRefreshListView pullToRefreshList;
	private ListView listView;
	
	private StarEmceeAdapter adapter;
	
	/**
	 * Read from the arguments in setupTitleBar and sent with every list request. It stays 0 when
	 * there are no arguments.
	 */
	private int concertType;
	
	/**
	 * Maps a concert id, written as a decimal string, to its booked flag. It is cleared at the
	 * start of each page load and replaced whole by the status response.
	 */
	private Map<String, Boolean> subscribeStatusMap = new HashMap<String, Boolean>();
	
	/**
	 * The rows the adapter shows, including the status -1 header placeholder. Adapter positions
	 * index straight into this list.
	 */
	private List<KugouLiveConcert> concertList = new ArrayList<KugouLiveConcert>();
	
	/**
	 * Number of server items fetched so far, not counting the inserted header. It is used as the
	 * offset for the next page.
	 */
	private int loadedCount = 0;
	private Dialog dialog;
	
	/**
	 * Once set to true by requestVipStatus it is never queried again. It decides which text the
	 * booking success dialog shows.
	 */
	private boolean isVipMember=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent because PullToRefreshListView attaches it itself through
		// setEmptyView in initViews.
		emptyView = inflater.inflate(R.layout.fx_livehall_refresh_layout, null);
		return inflater.inflate(R.layout.fx_kugoulive_hall_fragment, container, false);
	}

	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Reads the arguments, so concertType is set before the first load that refreshDelayed
		// schedules below.
		setupTitleBar(view);
		initViews(view);
		bindListeners();
		// Posts Handler message 1, which runs loadFirstPage 300 ms later on the main thread.
		// Without network it shows the no-network view instead.
		refreshDelayed(300);
		
		setListView(listView);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, but requestVipStatus returns at once when logged out or already
		// known to be VIP.
		requestVipStatus();
		
		Logger.debug(logTag, "onFragmentResume->");
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	/**
	 * 设置标题栏
	 */
	private void setupTitleBar(View view){
		// With arguments, a missing EXTRA_TITLE falls back to the default title string. With no
		// arguments the title bar and status-bar views are hidden and concertType stays 0.
		if(getArguments()!=null){
			concertType = getArguments().getInt("EXTRA_CONCERT_TYPE");
			
			enableTitleDelegate();
			String title = getArguments().getString("EXTRA_TITLE");
			if (TextUtils.isEmpty(title)) {
				getTitleDelegate().setTitle(getString(ResourceIds.StringIds.fx_kugou_live_title));
			} else {
				getTitleDelegate().setTitle(title);
			}
			getTitleDelegate().setMenuVisible(false);
			getTitleDelegate().setBackVisible(true);
		}else{
			view.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
			view.findViewById(R.id.comm_statusbar).setVisibility(View.GONE);
		}
	}
	
	/***
	 * 初始化view
	 */
	private void initViews(View v){
		pullToRefreshList = (PullToRefreshListView) v.findViewById(R.id.fx_kugoulive_hall_listview);
		listView = pullToRefreshList.getRefreshableView();
		adapter=new StarEmceeAdapter(mActivity);
		pullToRefreshList.setAdapter(adapter);
		// BOTH enables pull-down refresh and pull-up paging. loadNextPage narrows this to
		// PULL_FROM_START when a page comes back empty.
		pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshList.setEmptyView(emptyView);

		// 空数据/加载状态视图
		refreshTextContainer = emptyView.findViewById(R.id.fx_livehall_refresh_text);
		refreshText = (TextView) refreshTextContainer.findViewById(R.id.fx_common_refresh_text);
		refreshImage = (ImageViewCompat) refreshTextContainer.findViewById(R.id.fx_common_refresh_img);
		loadingView = emptyView.findViewById(R.id.fx_livehall_loading_view);
		refreshButton = (TextView) refreshTextContainer.findViewById(R.id.fx_click_refresh_btn);
		
		// Starts in the loading state, so an empty list shows the spinner until the first response
		// arrives.
		refreshTextContainer.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		
	}
	
	/***
	 * 绑定事件
	 */
	private void bindListeners(){
		pullToRefreshList.setOnRefreshListener(refreshListener);
		((ListView) pullToRefreshList.getRefreshableView()).setOnScrollListener(onScrollListener);
		
		refreshButton.setOnClickListener(retryClickListener);
		
		adapter.setOnItemClickListener(new StarEmceeAdapter.OnItemClickListener(){

			@Override
			public void onItemClick(View v,int position) {
				// The adapter reports both whole-row taps and taps on the row's enter/book button
				// through one listener. The view id tells them apart.
				if(v.getId()==R.id.lb_content_enter_or_book_btn){
					Logger.debug(logTag, "点击的是子项item的按钮");
					handleItemButtonClick(position);
				}else{
					Logger.debug(logTag, "点击的是子项item");
					handleItemClick(position);
				}
			}
		});
		
	}
	
	/****
	 * item按钮点击
	 */
	private void handleItemButtonClick(int position){
		// Exceptions, such as a position outside concertList, are caught and printed, so a bad tap
		// does nothing.
		try {
			if(NetworkChecker.isNetworkAvailable(getActivity())){
				// The position maps one-to-one onto concertList because the adapter was filled
				// from this same list after the header was inserted. A header row has status -1
				// and falls to the default case.
				KugouLiveConcert klc=concertList.get(position);
				Logger.debug(logTag, "initEvents->onItemButtonClickListener->position:"
						+ position+";Title:"+klc.getTitle()+";ConcertId:"+klc.getConcertId()+";RoomId:"+klc.getRoomId()+";Status:"+klc.getStatus()
						);
				switch(klc.getStatus()){
				case 0:
					// A concert with vipSwitch 1 needs a logged-in user (id above 0) before
					// playback. Otherwise the login dialog is shown and nothing starts.
					if (klc.getVipSwitch()==1&&GlobalUser.getKugouId()<=0){//门票会员验证
						showLoginDialog(null);
						return;
					}
					
					// liveType 2 goes to the concert player; every other value goes to the room
					// player, with the numeric room id passed as a string.
					if(klc.getLiveType()==2){
						LiveLauncher.startConcertLive(mActivity, klc.getConcertId(), klc.getConcertType(),
								Intent.FLAG_ACTIVITY_NEW_TASK);
					}else{
						LiveLauncher.startRoomLive(mActivity, ""+klc.getRoomId(), klc.getConcertId(), klc.getVipSwitch(), klc.getTitle());
					}
					break;
				case 1:
					// Booking needs a login. An item already flagged as booked only shows a toast,
					// so no duplicate request is sent.
					if(GlobalUser.getKugouId()>0){
						if(!klc.isSubscribe()){
							subscribe(klc.getConcertId(),klc.getVipSwitch());
						}else{
							ToastUtils.showToast(mActivity, "你已预约过此场演唱会");
						}
					}else{
						showLoginDialog(null);
					}
					break;
				case 2:
					
					if (klc.getVipSwitch()==1&&GlobalUser.getKugouId()<=0){//门票会员验证
						showLoginDialog(null);
						return;
					}
					
					// The whole item is passed as a Serializable extra for the review player to
					// read.
					Intent intent = new Intent(mActivity, KugouliveReviewPlayActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("kugouliveReviewEntity", klc);
					intent.putExtras(b);
					startActivity(intent);
					break;
				default:
					break;
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/***
	 * item点击事件
	 */
	private void handleItemClick(int position){
		// Differs from handleItemButtonClick: status 0 may open an H5 page, and status 1 opens the
		// booking web page instead of booking directly.
		if(NetworkChecker.isNetworkAvailable(getActivity())){
			try {

				KugouLiveConcert klc=concertList.get(position);
				Logger.debug(logTag, "onItemClickListener->position:"
						+ position+";Title:"+klc.getTitle()+";ConcertId:"+klc.getConcertId()+";RoomId:"+klc.getRoomId()+";Status:"+klc.getStatus()
						+";H5Switch:"+klc.getH5Switch());
						
				switch(klc.getStatus()){
				case 0:
					
					if (klc.getVipSwitch()==1&&GlobalUser.getKugouId()<=0){//门票会员验证
						showLoginDialog(null);
						return;
					}
					// With H5Switch 1 the item's H5 URL opens in a web page and the method
					// returns, so no native player starts.
					if (klc.getH5Switch() == 1) {//酷狗演唱会房间H5页面
						try {
							if(NetworkChecker.isNetworkAvailable(mActivity)) {
								// The web helper is loaded by name at runtime. If the class or its
								// two-String openWebFragment method is absent, the exception is
								// caught and printed and nothing opens.
								Class<?> cls = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
								Method enterMethod = cls.getDeclaredMethod("openWebFragment", String.class,String.class);
								enterMethod.invoke(null, klc.getTitle(), klc.getH5Url());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					}
					if(klc.getLiveType()==2){
						LiveLauncher.startConcertLive(mActivity, klc.getConcertId(), klc.getConcertType(),
								Intent.FLAG_ACTIVITY_NEW_TASK);
					}else{
						LiveLauncher.startRoomLive(mActivity, ""+klc.getRoomId(), klc.getConcertId(), klc.getVipSwitch(), klc.getTitle());
					}
					
					break;
				case 1:
					
					// The booking page's base URL comes from config. When it is empty the user
					// only sees a toast.
					String h5Url =  ConfigManager.getInstance().getString(ConfigKeys.CONCERT_BOOK_H5_URL);
					if(TextUtils.isEmpty(h5Url)) {
						ToastUtils.showToast(mActivity, "此预告不支持进入页面");
					}else {
						// Example: base B, concert 5, user 77, not booked gives
						// "B?concertId=5&kugouId=77&preStatus=false". A logged-out user gives
						// kugouId=0.
						h5Url+="?concertId="+klc.getConcertId()+"&kugouId="+GlobalUser.getKugouId()+"&preStatus="+klc.isSubscribe();
						try {
							if(NetworkChecker.isNetworkAvailable(mActivity)) {
								Class<?> cls = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
								Method enterMethod = cls.getDeclaredMethod("openWebFragment", String.class,String.class);
								enterMethod.invoke(null, klc.getTitle(), h5Url);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case 2:
					
					if (klc.getVipSwitch()==1&&GlobalUser.getKugouId()<=0){//门票会员验证
						showLoginDialog(null);
						return;
					}
					
					Intent intent = new Intent(mActivity, KugouliveReviewPlayActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("kugouliveReviewEntity", klc);
					intent.putExtras(b);
					startActivity(intent);
					break;
				default:
					break;
				}
				
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 延时加载更新刷新数据
	 * @param delayMillis 延时毫秒
	 */
	private void refreshDelayed(long delayMillis) {
		// Loading runs through the Handler so it happens on the main thread after the delay. A
		// zero delay still posts rather than loading inline.
		if (NetworkChecker.isNetworkAvailable(getActivity())) {
			if (delayMillis > 0) {
				handler.sendEmptyMessageDelayed(1, delayMillis);
			} else {
				handler.sendEmptyMessage(1);
			}
		} else {
			showNoNetwork();
		}
	}
	
	/**
	 * 下拉刷新/上拉加载事件
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With no network the refresh indicator is stopped at once, since no callback will
			// call onRefreshComplete.
			if (NetworkChecker.isNetworkAvailable(getActivity())) {
				refreshDelayed(0);
			} else {
				pullToRefreshList.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadNextPage();
		}
	};
	
	/**
	 * 中间重试网络事件
	 */
	private View.OnClickListener retryClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Swaps the message block for the spinner, then loads directly instead of through the
			// Handler. Without network the tap does nothing.
			if (NetworkChecker.isNetworkAvailable(getActivity())) {
				refreshTextContainer.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				loadFirstPage();
			}

		}
	};
	
	
	/***
	 * listView滑动事件
	 */
	private AbsListView.OnScrollListener onScrollListener=new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image loading pauses only during a fling and resumes on idle or touch scroll, which
			// keeps fast scrolling smooth.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				ImageLoadController.pause();
			} else {
				ImageLoadController.resume();
			}
			
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Code 0 repaints the list. applySubscribeStatus posts it 50 ms after it runs.
			case 0:
				if(adapter!=null){   
					adapter.notifyDataSetChanged();
				}
				
				break;
			case 1:
				loadFirstPage();
				break;
			case 3:
				pullToRefreshList.onRefreshComplete();
				break;
			case 5:
				applySubscribeStatus();
				break;
			case 8:
				// Code 8 carries the booked concert id as a boxed Long in msg.obj.
				markSubscribed(msg);
				break;
			}
			
		}
		
	};
	
	/**
	 * 加载首页数据
	 */
	private void loadFirstPage() {
		if (!NetworkChecker.isNetworkAvailable(getActivity())) {
			showNoNetwork();
			return;
		}
		
		subscribeStatusMap.clear();
		// Refresh re-requests as many items as are already shown, with a minimum of 10. Example:
		// after two pages (20 items) it asks for 20 from offset 0, so the list keeps its length.
		int requestSize =Math.max(loadedCount, 10);
		
		// Counted from the old list before it is replaced, and passed to the loader.
		int reviewCount = countReviewConcerts();
		ConcertListLoader proto=new ConcertListLoader(mActivity,reviewCount);

		proto.loadConcerts(GlobalUser.getKugouId(),concertType,0, requestSize, new ProtocolCallback<List<KugouLiveConcert>>(){

			@Override
			public void onSuccess(List<KugouLiveConcert> data) {
				if (data!=null) {
					int mSize = data.size();
					// An empty or null result leaves the previous rows in place. The no-data view
					// appears only if nothing was loaded before either.
					if(mSize>0){
						// Reset to the fresh page size, so paging resumes right after the
						// refreshed items.
						loadedCount = mSize;
						concertList.clear();
						concertList.addAll(data);
						// Done after the list is replaced so the header goes in front of the first
						// status-2 item of the new data.
						insertSectionHeader(concertList);
						adapter.clear();
						adapter.appendData(concertList);
						adapter.notifyDataSetChanged();
						
						// Booking flags are fetched only after the rows exist, because the request
						// collects status-1 ids from concertList.
						requestSubscribeStatus();
					}
				}
				
				if(concertList.size()==0){
					showNoData();
				}
				pullToRefreshList.onRefreshComplete();
			}

			@Override
			public void onFail(int code, String msg, ProtocolError type) {
				// Code 1100008 shows the service-maintenance view. Any other failure shows the
				// no-network view with a retry button.
				if(code!=1100008) {
					showNoNetwork();
				}else {
					showServiceMaintain();
				}
				pullToRefreshList.onRefreshComplete();
			}
			
		});
		
	}
	
	/**
	 * 加载下一页
	 */
	private void loadNextPage() {
		if (!NetworkChecker.isNetworkAvailable(getActivity())) {
			showNoNetwork();
			return;
		}
		
		subscribeStatusMap.clear();
		
		int reviewCount = countReviewConcerts();
		ConcertListLoader proto=new ConcertListLoader(mActivity,reviewCount);
		// Offset is loadedCount, not concertList.size(), so the header row does not shift paging.
		// Example: loadedCount 10 requests items 10 to 19, then becomes 20.
		proto.loadConcerts(GlobalUser.getKugouId(),concertType,loadedCount, 10, new ProtocolCallback<List<KugouLiveConcert>>(){

			@Override
			public void onSuccess(List<KugouLiveConcert> data) {
				if (data!=null && data.size()>0) {
					int mSize = data.size();
					loadedCount += mSize;
					concertList.addAll(data);
					// The header is not inserted again if one already exists, so review items
					// arriving on later pages stay under the first header.
					insertSectionHeader(concertList);
					// The adapter is refilled with the whole list instead of only the new page.
					adapter.clear();
					adapter.appendData(concertList);
					adapter.notifyDataSetChanged();
					
					requestSubscribeStatus();
				}else{
					// An empty page means the end of the list, so pull-up is turned off from here
					// on.
					pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					ToastUtils.showToast(mActivity, "数据已加载完！");
				}
				pullToRefreshList.onRefreshComplete();
				
			}

			@Override
			public void onFail(int code, String msg, ProtocolError type) {
				ToastUtils.showToast(mActivity, "数据加载失败！");
				pullToRefreshList.onRefreshComplete();
			}
			
		});
	}
	
	/***
	 * 插入section分割
	 */
	private void insertSectionHeader(List<KugouLiveConcert> data){
		if(data!=null){
			//如果已经有SectionHeader 则返回
			for (int i = 0; i < data.size(); i++) {
				KugouLiveConcert item=data.get(i);
				if (item.getStatus() == -1) {
					return;
				}
			}
			int firstPos=-1;
			for (int i = 0; i < data.size(); i++) {
				KugouLiveConcert item=data.get(i);
				if (item.getStatus() == 2) {
					firstPos =i;
					break;
				}
			}
			if(firstPos >= 0){
				// The placeholder is a bare item with room id 0 and status -1. The tap handlers
				// skip it through their default case.
				KugouLiveConcert title = new KugouLiveConcert();
				title.roomId = 0;
				title.status = -1;
				data.add(firstPos,title);
			}
		}
	}
	
	/**
	 * Counts status-2 items now held, skipping null entries. It is passed to ConcertListLoader
	 * before each request.
	 */
	private int countReviewConcerts(){
		int reviewCount=0;
		if(concertList!=null){
			for (KugouLiveConcert item : concertList) {
				if(item!=null&&item.getStatus()==2){
					reviewCount++;
				}
			}
		}
		return reviewCount;
	}
	
	/**
	 * 同步订阅的缓存状态 
	 */
	private void requestSubscribeStatus() {
		// Logged-out users have no booking state to fetch, so the flags stay as the list response
		// set them.
		if (GlobalUser.getKugouId()<=0) {
			return;
		}
		
		if (concertList==null||concertList.isEmpty()) {
			return;
		}
		
		List<Long> ids = new ArrayList<Long>();
		for (KugouLiveConcert klc : concertList) {
			// Only status-1 items can be booked, so only their ids are sent.
			if (klc.getStatus() == 1) {
				ids.add(klc.getConcertId());
			}
		}
		ConcertStatusProtocol proto=new ConcertStatusProtocol(mActivity);
		proto.requestConcertStatus(GlobalUser.getKugouId(), ids, new ProtocolCallback<Map<String, Boolean>>(){

			@Override
			public void onSuccess(Map<String, Boolean> object) {
				if(object!=null){
					// The response replaces the map whole. It is then applied on the main thread
					// through message 5, because this callback may not run there.
					subscribeStatusMap=object;
					handler.sendEmptyMessage(5);
				}
			}

			@Override
			public void onFail(int code, String msg, ProtocolError type) {
				
			}
			
		});
	}
	
	
	
	/***
	 * 预约
	 * @param vipSwitch 1:是vip才可查看，0：都可以查看
	 */
	private void subscribe(final long concertId,final int vipSwitch){
		// The request is sent with the concert id and the value 1. The Integer result is only
		// logged.
		ConcertTypeProtocol proto=new ConcertTypeProtocol(mActivity);
		proto.requestConcertType(GlobalUser.getKugouId(), new ProtocolCallback<Integer>(){

			@Override
			public void onSuccess(Integer object) {
				Logger.debug(logTag, "requestSubcribe->success->object:"
						+ object);
				
				// The item is marked booked locally right away, through message 8, before the
				// server status is fetched again.
				Message msg=handler.obtainMessage(8);
				msg.obj=concertId;
				msg.sendToTarget();
				
				// For members-only concerts the dialog is shown and the status refresh waits for
				// its dismissal. Otherwise the refresh starts at once.
				if(vipSwitch==1){
					showSubscribeSuccessDialog();
				}else{
					ToastUtils.showToast(mActivity, "演唱会预约成功");
					
					requestSubscribeStatus();
				}
			}

			@Override
			public void onFail(int code, String msg, ProtocolError type) {
				// With no server message only a toast is shown. Otherwise the dialog shows the
				// server message, or a fixed text for the two codes handled there.
				if(TextUtils.isEmpty(msg)){
					ToastUtils.showToast(mActivity, "预约失败!");
				}else{
					showSubscribeErrorDialog(code,msg);
				}
			}
			
		}, concertId, 1);
	}

	/**
	 * 预约vip状态显示-成功弹窗
	 */
	private void showSubscribeSuccessDialog(){
		String msg = "预约成功";
		String okText = "我知道了";
		String cancelText =  "";
		// Non-members get a two-button dialog whose OK button leads to the VIP page. Members get a
		// single acknowledgement.
		if(!isVipMember){
			msg = "预约成功\n我们将在演唱会开始前通知您，但本场演唱会仅限会员观看，请开通酷狗VIP会员";
			okText = "开通酷狗VIP";
			cancelText = "我知道了";
		}
		dialog = DialogUtils.showDialog(mActivity, msg,okText,cancelText, new DialogUtils.DialogClickListener(){

			@Override
			public void onOKClick(Dialog dialog) {
				try {
					dialog.dismiss();
					
					Logger.debug(logTag, "subcribeDialog->onOKClick");
					
					// Checked again when tapped, so a user whose VIP status changed meanwhile is
					// not sent to the VIP page.
					if(!UserEnvironment.isVip()){
						openVipInfo();
						}
					
				} catch (Exception e) {
					
				}
			}

			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
				Logger.debug(logTag, "subcribeDialog->onCancelClick");
			}
			
		});
		
		// Set after showDialog returns, so every way of closing the dialog triggers the status
		// refresh.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				requestSubscribeStatus();
			}
		});
	}
	
	/***
	 * 预约失败的弹窗
	 */
	private void showSubscribeErrorDialog(int code,String msg){
		String okText = "我知道了";
		String cancelText =  "";
		// These two codes replace the server text with fixed messages. For any other code the
		// server message is shown unchanged.
		if(code==1118004){
			msg = "演唱会不可预约";
			okText = "确定";
		}else if(code == 1118001){
			msg = "已经预约过此场演唱会";
			okText =  "确定";
		}
		dialog = DialogUtils.showDialog(mActivity, msg,okText,cancelText, new DialogUtils.DialogClickListener(){

			@Override
			public void onOKClick(Dialog dialog) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				
				}
			}

			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
			}
			
		});
	}
	
	
	/***
	 *  设置预约状态
	 */
	private void applySubscribeStatus(){
		try {
			// Does nothing but schedule the repaint when either the list or the status map is
			// empty.
			if(concertList!=null&&!concertList.isEmpty()
					&& subscribeStatusMap != null && !subscribeStatusMap.isEmpty()){
			
				adapter.setSubscribeStatus(subscribeStatusMap);
				for (KugouLiveConcert klc : concertList) {
					// Map keys are concert ids as decimal strings; id 123 is looked up as "123".
					// Items missing from the map keep their current flag.
					String concertId="" + klc.getConcertId();
					if(subscribeStatusMap.containsKey(concertId)) {
						boolean isSubcribe= subscribeStatusMap.get(concertId);
						klc.setSubscribe(isSubcribe);
					}
					
					Logger.debug(logTag, "initSubcribeDatas->while->set  isSubscribe:"
							+ klc.isSubscribe()+";ConcertId:"+klc.getConcertId());
				}
				
				adapter.clear();
				adapter.setData(concertList);
				
				adapter.notifyDataSetChanged();
			}
		
		} catch (Exception e) {
		}
		// Posted even when nothing changed or an exception was swallowed, so the list repaints 50
		// ms later in every case.
		handler.sendEmptyMessageDelayed(0, 50);
	}
	
	/**
	 * 预约成功后对本地缓存的数据进行预约标识的修改
	 */
	private void markSubscribed(Message msg){
		try {
			
			if(concertList==null||concertList.isEmpty()){
				return;
			}
			
			// Unboxes the Long that subscribe put in msg.obj. Only the first item with that id is
			// marked.
			long concertId=(Long) msg.obj;
			
			for (KugouLiveConcert klc : concertList) {
				if (klc.getConcertId()==concertId) {
					klc.setSubscribe(true);
					break;
				}
			}
			
			adapter.clear();
			adapter.setData(concertList);
			
			adapter.notifyDataSetChanged();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示无网络
	 */
	protected void showNoNetwork() {
		
		// No-network state: the text is hidden and only the image and retry button show.
		refreshImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_live_no_network));
		refreshText.setVisibility(View.GONE);
		refreshButton.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		refreshTextContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shown only when a first-page load leaves concertList empty. The retry button reloads the
	 * first page.
	 */
	protected void showNoData() {
		refreshImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_no_data));
		refreshText.setText("没有hello星主播数据！");
		refreshText.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		refreshTextContainer.setVisibility(View.VISIBLE);
	}
	
	protected void showServiceMaintain() {
		refreshImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_service_maintain));
		refreshText.setText(getResources().getString(ResourceIds.StringIds.fx_no_service));
		refreshText.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		refreshTextContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 打开会员界面
	 */
	private void openVipInfo(){
		try {
			// The VIP screen class is resolved by name at runtime. If it is not found, the
			// exception is printed and nothing opens.
			Class<?> clazz = Class.forName("com.zaltatro.android.useraccount.VIPInfoFragment");
			Intent intent = new Intent(mActivity, clazz);
			intent.putExtra("from_type", 0);
			startActivity(intent);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断是否vip
	 */
	private void requestVipStatus(){
		// Skips the request when logged out or already known to be VIP. A failed request leaves
		// the flag unchanged.
		if (GlobalUser.getKugouId()<=0||isVipMember) {
			return;
		}
		
		VipCheckRequest proto = new VipCheckRequest(mActivity);
		proto.checkVip(new ProtocolCallback<Boolean>(){

			@Override
			public void onSuccess(Boolean object) {
				isVipMember = object;
			}

			@Override
			public void onFail(int code, String msg, ProtocolError type) {

			}
			
		});
	}
	
	
	/**
	 * Called with a LoginSuccessEvent. It refetches booking flags so the rows reflect the newly
	 * logged-in user.
	 */
	public void onEventMainThread(LoginSuccessEvent event) {
		if (event != null) {
			requestSubscribeStatus();
		}
	}
}
