/*
 * Shows a pull-to-refresh list of concerts. The current concerts come first, then pages of replay
 * concerts under a title row, and each concert carries a subscribed flag. Network callbacks only
 * store results in fields such as liveList, reviewList, subscribeMap, hasMore and offset, then
 * post a what-code to the shared handler, which runs the matching handle method on the handler's
 * thread. A full load runs loadConcertList, then handleConcertListResult (code 4), which starts
 * both the first replay page (code 6, handleReviewDatas) and the status query (code 5,
 * handleSubscribeDatas). Taps branch on the concert status: enter a room, open a web page,
 * subscribe, or start replay playback.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.livehall;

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
import com.zaltatro.fanxing.util.RoomLauncher;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing_v2.modules.kugoulive.review.KugouliveReviewPlayActivity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.ConcertListProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.ConcertStatusProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.ConcertTypeProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.VipCheckRequest;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcertList;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.zaltatro.fanxing.R;

public class KugouLiveHallFragment extends FXStatusBarTintDelegateFragment {
	
	/**
	 * Log tag for every Logger.debug call in this class.
	 */
	private String TAG = "KugouLiveHallFragment";

	private PullToRefreshListView refreshListView; // 下拉列表
	private ListView listView;
	private KugouLiveConcertAdapter adapter; // 数据适配器
	/**
	 * Page size for replay requests; a page with fewer items than this ends paging in
	 * handleReviewDatas.
	 */
	private int pageSize = 20; // 每页请求条数
	int totalCount = 0; // 直播列表数据量
	
	/**
	 * 以下是下拉刷新、上拉加载更多相关的变量
	 */
	int offset = 0;
	/**
	 * Inflated without a parent because it is handed to the list as its empty view; it holds the
	 * loading view and the error view with image, text and retry button.
	 */
	private View refreshHeaderView; // 列表为空时显示的视图
	private View errorView, loadingView;
	private TextView errorText;
	private ImageViewCompat errorImage;
	private TextView retryButton;
	
	/**
	 * Rows in display order: live concerts, then a replay title placeholder, then replay concerts.
	 * Click positions index into this list, and every element is cast to KugouLiveConcert.
	 */
	private List<Object> datas = new ArrayList<Object>(); // 数据集合
	private KugouLiveConcertList liveList = null; // 实时演唱会数据
	private KugouLiveConcertList reviewList = null; // 重播演唱会数据
	/**
	 * Replay concerts only; its size becomes the paging offset, and its emptiness decides whether
	 * the replay title row is added.
	 */
	private List<KugouLiveConcert> loadedConcerts = new ArrayList<KugouLiveConcert>();
	/**
	 * Keys are concert ids as decimal strings and values are subscribed flags; a successful status
	 * query replaces the whole map.
	 */
	private Map<String, Boolean> subscribeMap = new HashMap<String, Boolean>();
	
	/**
	 * Set while a pull-up page request is in flight so a second pull-up does not start another.
	 */
	private boolean loadingMore = false; // 是否正在加载更多
	/**
	 * Set false by an empty or short replay page or a null result; only loadConcertList sets it
	 * back to true.
	 */
	private boolean hasMore = true; // 是否还有更多数据
	
	private Dialog dialog;
	private LayoutInflater layoutInflater;
	/**
	 * Result of VipCheckRequest; once true, loadSubscribeFlag stops re-checking. It picks which
	 * success dialog text is shown.
	 */
	private boolean subscribed = false;
	/**
	 * True during a full reload, so the next replay request starts at offset 0 and
	 * handleReviewDatas may clear stale rows.
	 */
	private boolean isRefresh = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutInflater = inflater;
		refreshHeaderView = inflater.inflate(R.layout.fx_livehall_refresh_layout, null);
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
		
		// Setting a click listener, even null, makes the root view clickable, so touches on empty
		// areas do not reach views underneath.
		view.setOnClickListener(null);
		initTitleBar(view);
		initListView(view);
		initListeners();
		
		// Views and listeners must exist before loading, because the load and its callbacks touch
		// refreshListView and the error views.
		loadConcertListDelayed(300);
		setListView(listView);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, but queries the server only until the VIP flag has come back true.
		loadSubscribeFlag();
		
		Logger.debug(TAG, "onFragmentResume->");
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * 标题初始化
	 */
	private void initTitleBar(View view) {
		// The presence of arguments decides whether this fragment shows its own title bar; without
		// arguments the title bar and status bar views are hidden.
		if (getArguments() != null) {
			// 添加标题栏
			enableTitleDelegate();
			String title = getArguments().getString("EXTRA_TITLE");
			if (TextUtils.isEmpty(title)) {
				getTitleDelegate().setTitle(getString(ResourceIds.StringIds.fx_kugou_live_title));
			} else {
				getTitleDelegate().setTitle(title);
			}
			getTitleDelegate().setRightButtonVisible(false);
			getTitleDelegate().setBackButtonVisible(true);
		} else {
			view.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
			view.findViewById(R.id.comm_statusbar).setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化列表及提示视图
	 */
	private void initListView(View view) {
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.fx_kugoulive_hall_listview);
		listView = refreshListView.getRefreshableView();

		adapter = new KugouLiveConcertAdapter(mActivity);
		refreshListView.setAdapter(adapter);
		refreshListView.setEmptyView(refreshHeaderView);
		
		errorView = refreshHeaderView.findViewById(R.id.fx_livehall_refresh_text);
		errorText = (TextView) errorView.findViewById(R.id.fx_common_refresh_text);
		errorImage = (ImageViewCompat) errorView.findViewById(R.id.fx_common_refresh_img);
		loadingView =  refreshHeaderView.findViewById(R.id.fx_livehall_loading_view);
		retryButton = (TextView) errorView.findViewById(R.id.fx_click_refresh_btn);
		
		// Initial state shows the loading view in the empty view until a result or an error
		// replaces it.
		errorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 添加监听器
	 */
	private void initListeners() {
		refreshListView.setOnRefreshListener(refreshListener);
		((ListView) refreshListView.getRefreshableView()).setOnScrollListener(scrollListener);
		refreshListView.setOnLastItemVisibleListener(lastItemListener);
		retryButton.setOnClickListener(retryClickListener);
		
		// 监听item的点击事件
		adapter.setOnItemClickListener(new KugouLiveConcertAdapter.OnItemClickListener() {
			@Override
			public void onClick(View view, int position) {
				if(view.getId() == R.id.lb_content_enter_or_book_btn){
					Logger.debug(TAG, "点击的是子项item的按钮");
					onItemButtonClick(position);
				}else{
					Logger.debug(TAG, "点击的是子项item");
					onItemClick(position);
				}
			}
		});
	}
	
	/**
	 * ItemButton点击事件
	 */
	private void onItemButtonClick(int position){
		// Button taps by status: live and ended concerts need login only when vipSwitch is 1. A
		// preview needs login in every case, then subscribes unless already subscribed. The title
		// row has status -1, reaches default and does nothing. Cast and other errors are caught
		// and printed.
		try {
			if (NetworkChecker.isNetworkAvailable(getActivity())){
				KugouLiveConcert klc = (KugouLiveConcert)datas.get(position);
				Logger.debug(TAG, "initEvents->onItemButtonClickListener->position:"
						+ position + ";Title:"
						+ klc.getTitle() + ";ConcertId:" 
						+ klc.getConcertId() + ";RoomId:"
						+ klc.getRoomId() + ";Status:"
						+ klc.getStatus());
				
				switch (klc.getStatus()) {
				case 0: // 直播中...
					// A user id of zero or less counts as not logged in.
					if(klc.getVipSwitch() == 1 && GlobalUser.getKugouId() <= 0){
						// 进入当前房间需要Vip会员，用户未登录，弹出登陆弹框
						showLoginDialog(null);
						return;
					}
					// 跳转到直播间
					RoomLauncher.enterConcertRoom(mActivity, "" + klc.getRoomId(), 
							klc.getConcertId(), klc.getVipSwitch(), 
							klc.getTitle());
					
					break;
				case 1: // 预告中...
					if(GlobalUser.getKugouId() > 0){
						if(!klc.isSubscribe()){
							// 执行预约操作
							subscribeConcert(klc.getConcertId(), klc.getVipSwitch());
						}else{
							ToastUtils.showToast(mActivity, "你已预约过此场演唱会");
						}
					}else{
						showLoginDialog(null);
					}
					break;
				case 2: // 已结束 --- 跳转到重播
					if(klc.getVipSwitch() == 1 && GlobalUser.getKugouId() <= 0){
						// 进入当前房间需要Vip会员，用户未登录，弹出登陆弹框
						showLoginDialog(null);
						return;
					}
					// 重播
					// 跳转到播放页面
					Intent intent = new Intent(mActivity, KugouliveReviewPlayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("kugouliveReviewEntity", klc);
					intent.putExtras(bundle);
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
	
	/**
	 * Item点击事件
	 */
	private void onItemClick(int position){
		// Row taps differ from button taps. A live concert with H5Switch 1 opens its H5 URL
		// instead of the room, and a preview opens the configured preview page rather than
		// subscribing.
		if (NetworkChecker.isNetworkAvailable(getActivity())){
			try {
				KugouLiveConcert klc = (KugouLiveConcert)datas.get(position);
				Logger.debug(TAG, "onItemClickListener->position:"
						+ position + ";Title:"
						+ klc.getTitle() + ";ConcertId:" 
						+ klc.getConcertId() + ";RoomId:"
						+ klc.getRoomId() + ";Status:"
						+ klc.getStatus() + ";H5Switch:"
						+ klc.getH5Switch());
				
				switch (klc.getStatus()) {
				case 0: // 直播中...
					if(klc.getVipSwitch() == 1 && GlobalUser.getKugouId() <= 0){
						// 进入当前房间需要Vip会员，用户未登录，弹出登陆弹框
						showLoginDialog(null);
						return;
					}
					
					if(klc.getH5Switch() == 1) {
						// 打开需要打开H5页面
						try {
							if (NetworkChecker.isNetworkAvailable(mActivity)) {
								// The web helper is looked up by class name and its static
								// openWebFragment(String, String) is invoked. Any lookup or invoke
								// failure is caught and printed, leaving nothing opened, and the
								// return keeps the room from opening as well.
								Class cls = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
								Method enterMethod = cls.getDeclaredMethod("openWebFragment", new Class[] { String.class, String.class });
								enterMethod.invoke(null, new Object[]{klc.getTitle(), klc.getH5Url()});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					}
					
					// 跳转到直播间
					RoomLauncher.enterConcertRoom(mActivity, "" + klc.getRoomId(), 
							klc.getConcertId(), klc.getVipSwitch(), 
							klc.getTitle());
					
					break;
				case 1: // 预告中...
					// 跳转到预告
					String h5Url = ConfigManager.getInstance().getString(ConfigKeys.KUGOULIVE_PREVIEW_URL);
					// An empty configured preview URL means previews cannot be opened, so only a
					// toast is shown.
					if(TextUtils.isEmpty(h5Url)){
						ToastUtils.showToast(mActivity, "此预告不支持进入页面");
						return;
					}
					
					// Example: concertId 42, user id 7, not subscribed gives
					// "<base>?concertId=42&kugouId=7&preStatus=false".
					h5Url += "?concertId=" + klc.getConcertId()
						 + "&kugouId=" + GlobalUser.getKugouId()
						 + "&preStatus=" + klc.isSubscribe();
					
					try {
						if (NetworkChecker.isNetworkAvailable(mActivity)) {
							Class cls = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
							Method enterMethod = cls.getDeclaredMethod("openWebFragment", new Class[] { String.class, String.class });
							enterMethod.invoke(null, new Object[]{klc.getTitle(), h5Url});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;
				case 2: // 已结束 --- 跳转到重播
					if(klc.getVipSwitch() == 1 && GlobalUser.getKugouId() <= 0){
						// 进入当前房间需要Vip会员，用户未登录，弹出登陆弹框
						showLoginDialog(null);
						return;
					}
					// 跳转到播放页面
					Intent intent = new Intent(mActivity, KugouliveReviewPlayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("kugouliveReviewEntity", klc);
					intent.putExtras(bundle);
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
	 * 延迟加载演唱会列表
	 * 
	 * @param delayMillis 大于0时延迟加载，否则立即加载
	 */
	private void loadConcertListDelayed(long delayMillis){
		// Without network the no-network view is shown at once instead of scheduling message 1.
		if (!NetworkChecker.isNetworkAvailable(getActivity())){
			// 显示没有网络提示文案
			showNoNetwork();
		}else{
			if(delayMillis > 0){
				handler.sendEmptyMessageDelayed(1, delayMillis);
			}else{
				handler.sendEmptyMessage(1);
			}
		}
	}
	
	/**
	 * 加载演唱会列表
	 */
	protected void loadConcertList(){
		if (!NetworkChecker.isNetworkAvailable(getActivity())){
			// 显示没有网络提示文案
			showNoNetwork();
		}else{
			// A full reload clears subscription flags, allows both pull directions, resets hasMore
			// and marks isRefresh so the replay page restarts at 0.
			subscribeMap.clear();
			refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			hasMore = true; // 重新加载数据时，需要重置hasMore为true
			isRefresh = true;
			
			ConcertListProtocol proto = new ConcertListProtocol(mActivity);
			proto.requestConcertList(
					GlobalUser.getKugouId(),
					ConcertListProtocol.REQ_TYPE_DEFAULT,
					0, 0, new ProtocolCallback<KugouLiveConcertList>(){
						@Override
						public void onSuccess(KugouLiveConcertList object) {
							// The list is stored in the field and processed by
							// handleConcertListResult through message 4.
							liveList = object;
							handler.sendEmptyMessage(4);
						}

						@Override
						public void onFail(int code, String msg, ProtocolError type) {
							// 服务器维护时返回错误码
							if(code == 1100008){
								// 显示维护的文案
								showMaintain();
								refreshListView.onRefreshComplete();
								return;
							}
							
							liveList = null;
							loadedConcerts.clear();
							loadMoreConcerts();
						}
					});
		}
	}
	
	/**
	 * 加载更多重播演唱会列表
	 */
	private void loadMoreConcerts(){
		if (NetworkChecker.isNetworkAvailable(getActivity())){
			ConcertListProtocol proto = new ConcertListProtocol(mActivity);
			// The offset is the number of loaded replays when there are any; otherwise it keeps
			// its previous value, and a refresh forces 0. Example: 40 loaded and not refreshing
			// requests 20 items from offset 40.
			int size = pageSize;
			if(loadedConcerts != null && !loadedConcerts.isEmpty()){
				offset = loadedConcerts.size();
			}
			
			if(isRefresh){
				offset = 0;
			}
			
			proto.requestConcertList(
					GlobalUser.getKugouId(),
					ConcertListProtocol.REQ_TYPE_PAGED, 
					offset, size, new ProtocolCallback<KugouLiveConcertList>(){
						@Override
						public void onSuccess(KugouLiveConcertList object) {
							// A null, list-less or empty result ends paging. A non-empty page is
							// kept in reviewList and advances offset by its size. Message 6
							// follows in both cases.
							if(object == null || object.getList() == null){
								hasMore = false;
							}else{
								if(object.getList().isEmpty()){
									hasMore = false;
								}else{
									reviewList = object;
									offset += reviewList.getList().size();
								}
							}
							
							handler.sendEmptyMessage(6);
						}

						@Override
						public void onFail(int code, String msg, ProtocolError type) {
							// On failure the loading flag and refresh indicator are reset first;
							// code 1100008 then shows the maintenance view, and any other code
							// shows the no-network view.
							loadingMore = false;
							handler.sendEmptyMessage(7);
							
							refreshListView.onRefreshComplete();
							// 服务器维护时返回错误码
							if(code == 1100008){
								// 显示维护的文案
								showMaintain();
							}else{
								// 显示服务器无法连接的文案
								showNoNetwork();
							}
						}
					});
		}
	}
	
	/**
	 * 加载预约状态
	 */
	private void loadSubscribeStatus(){
		// Runs only for a logged-in user with a non-empty live list, and only live concert ids are
		// queried. Failure is ignored, so the previous map stays.
		if(GlobalUser.getKugouId() > 0){
			if(liveList != null && liveList.getList() != null && !liveList.getList().isEmpty()){
				List<Long> ids = new ArrayList<Long>();
				for(KugouLiveConcert klc : liveList.getList()){
					ids.add(klc.getConcertId());
				}
				
				ConcertStatusProtocol proto = new ConcertStatusProtocol(mActivity);
				proto.requestConcertStatus(GlobalUser.getKugouId(), ids, new ProtocolCallback<Map<String, Boolean>>(){
					@Override
					public void onSuccess(Map<String, Boolean> object) {
						if(object != null){
							subscribeMap = object;
							handler.sendEmptyMessage(5);
						}
					}

					@Override
					public void onFail(int code, String msg, ProtocolError type) {
					}
				});
			}
		}
	}
	
	/**
	 * 执行预约请求
	 * 
	 * @param concertId 演唱会ID
	 * @param vipSwitch 是否为VIP演唱会
	 */
	private void subscribeConcert(final long concertId, final int vipSwitch){
		// On success, message 8 marks this concert subscribed locally. VIP concerts then show a
		// dialog that reloads statuses when dismissed; others show a toast and reload at once. On
		// failure, an empty message gets a generic toast and anything else goes to the error
		// dialog.
		ConcertTypeProtocol proto = new ConcertTypeProtocol(mActivity);
		proto.requestConcertType(GlobalUser.getKugouId(), 
				new ProtocolCallback<Integer>(){
					@Override
					public void onSuccess(Integer object) {
						Logger.debug(TAG, "requestSubcribe->success->object:" + object);
						Message msg = handler.obtainMessage(8);
						// concertId is boxed to Long here; handleSubscribeMessage casts msg.obj
						// back to Long.
						msg.obj = concertId;
						msg.sendToTarget();
						
						if(vipSwitch == 1){
							// VIP演唱会弹框提示
							showSubscribeSuccessDialog();
						}else{
							ToastUtils.showToast(mActivity, "演唱会预约成功");
							
							// 预约成功后重新加载预约数据
							loadSubscribeStatus();
						}
					}
					@Override
					public void onFail(int code, String msg, ProtocolError type) {
						if(TextUtils.isEmpty(msg)){
							ToastUtils.showToast(mActivity, "预约失败!");
						}else{
							showSubscribeErrorDialog(code, msg);
						}
					}
				}, concertId, 1);
	}
	
	/**
	 * 显示成功提示弹框(根据用户是否开通VIP显示不同内容)
	 */
	private void showSubscribeSuccessDialog(){
		String msg = "预约成功";
		String okText = "我知道了";
		String cancelText = "";
		
		// When VIP status is not known to be true, the dialog asks the user to open VIP and offers
		// two buttons. Its OK button opens the VIP screen only if UserEnvironment.isVip() is
		// false.
		if(!subscribed){
			msg = "预约成功\n我们将在演唱会开始前通知您，但本场演唱会仅限会员观看，请开通酷狗VIP会员";
			okText = "开通酷狗VIP";
			cancelText = "我知道了";
		}
		dialog = DialogUtils.showDialog(mActivity, msg, okText, cancelText, new DialogUtils.DialogClickListener() {
			@Override
			public void onOKClick(Dialog dialog) {
				try {
					dialog.dismiss();
					Logger.debug(TAG, "subcribeDialog->onOKClick");
					if (!UserEnvironment.isVip()) {
						openVipInfo();
					}
				} catch (Exception e) {}
			}
			
			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
				Logger.debug(TAG, "subcribeDialog->onCancelClick");
			}
		});
		// Both buttons dismiss the dialog, so the statuses are reloaded whichever one is pressed.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// 对话框消失或取消后都需要重新加载预约状态
				loadSubscribeStatus();
			}
		});
	}
	
	/**
	 * 显示错误提示弹框
	 * 
	 * @param code 错误码
	 * @param msg 错误消息
	 */
	private void showSubscribeErrorDialog(int code, String msg){
		String okText = "我知道了";
		String cancelText = "";
		// These two codes replace the server message with fixed text and a "确定" button; any other
		// code shows the server message with "我知道了".
		if(code == 1118004){
			msg = "演唱会不可预约";
			okText = "确定";
		}else if(code == 1118001){
			msg = "已经预约过此场演唱会";
			okText = "确定";
		}
		dialog = DialogUtils.showDialog(mActivity, msg, okText, cancelText, new DialogUtils.DialogClickListener() {
			@Override
			public void onOKClick(Dialog dialog) {
				try {
					dialog.dismiss();
				} catch (Exception e) {}
			}
			
			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 打开VIP会员中心
	 */
	private void openVipInfo(){
		try {
			// The target class is loaded by name and started as an activity with from_type 0; a
			// missing class or start failure is caught and printed.
			Class clazz = Class.forName("com.zaltatro.android.useraccount.VIPInfoFragment");
			Intent intent = new Intent(mActivity, clazz);
			intent.putExtra("from_type", 0);
			startActivity(intent);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>(){
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Without network, pull-down only stops the indicator so it does not spin.
			if(!NetworkChecker.isNetworkAvailable(getActivity())){
				refreshListView.onRefreshComplete();
				return;
			}
			
			loadConcertListDelayed(0);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A stop is scheduled after one second as a fallback. If a page is already loading or
			// none remain, the indicator stops at once; otherwise the next page loads with
			// isRefresh false, so the offset continues from the loaded replays.
			refreshDelayed(1000);
			isRefresh = false;
			if (loadingMore || !hasMore) {
				refreshDelayed(0);
			} else {
				loadingMore = true;
				loadMoreConcerts();
			}
			isRefresh = false;
		}
	};
	
	/**
	 * 重试按钮Click监听器
	 */
	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 检查当前网络状态
			if(NetworkChecker.isNetworkAvailable(getActivity())){
				errorView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				loadConcertList();
			}
		}
	};

	/**
	 * 滑动状态
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 快速滑动时暂停加载图片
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
	
	/**
	 * ListView底部监听器
	 */
	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener(){
		@Override
		public void onLastItemVisible() {
			// Once paging has ended, reaching the bottom no longer shows the footer refresh view.
			if (hasMore) {
				refreshListView.footerRefreshView();
				
				handler.sendEmptyMessage(2);
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Codes: 0 redraws the list, 1 starts a full load, 3 stops the refresh indicator, 4
			// handles the live list, 5 applies statuses, 6 appends a replay page, and 8 marks one
			// concert subscribed.
			switch (msg.what) {
			case 0: // 刷新列表
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 1: // 加载演唱会列表...
				loadConcertList();
				break;
			case 3: // 停止刷新，不处理其他东西
				refreshListView.onRefreshComplete();
				break;
			case 4: // 演唱会列表请求成功后的回调处理...
				handleConcertListResult();
				break;
			case 5: // 处理预约状态
				handleSubscribeDatas();
				break;
			case 6: // 处理重播数据...
				handleReviewDatas();
				break;
			case 8: // 处理预约消息
				handleSubscribeMessage(msg);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 处理预约消息
	 */
	private void handleSubscribeMessage(Message msg){
		try {
			// A just-subscribed concert is marked only when rows exist and a status map has
			// already been loaded. Only the first row with a matching id is marked, then the
			// adapter is rebuilt from datas.
			if(datas == null || datas.isEmpty() || subscribeMap.isEmpty()){
				return;
			}
			
			long concertId = (Long)msg.obj;
			for(Object obj : datas){
				KugouLiveConcert klc = (KugouLiveConcert)obj;
				if(klc.getConcertId() == concertId){
					klc.setSubscribe(true);
					break;
				}
			}
			
			adapter.clear();
			adapter.addDatas(datas);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理演唱会列表请求回调
	 */
	private void handleConcertListResult(){
		try {
			// With a usable live list, rows are replaced by the live concerts and replay state is
			// reset so replays reload from the start; a null result keeps the previous rows.
			if(liveList != null && liveList.getList() != null){
				totalCount = liveList.getList().size();
				
				datas.clear();
				loadedConcerts.clear();
				reviewList = null;
				datas.addAll(liveList.getList()); // 结果1
			}
			
			if(datas != null && !datas.isEmpty()){
				adapter.clear();
				adapter.addLiveDatas(datas);
				adapter.notifyDataSetChanged();
			}
			
			// 加载重播请求----结果2
			loadMoreConcerts();
			
			// 加载预约状态----结果3
			loadSubscribeStatus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理重播数据
	 */
	private void handleReviewDatas(){
		try {
			// The loading flag and refresh indicator are reset first, whatever the page contains.
			loadingMore = false;
			refreshListView.onRefreshComplete();
			
			if(!hasMore){
				// 已经加载完
				refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				ToastUtils.showToast(mActivity, "数据已加载完！");
			}
			
			Logger.debug(TAG, "initReviewDatas->isRefresh:" + isRefresh + ";liveList:" + liveList);
			if(reviewList != null && reviewList.getList() != null && !reviewList.getList().isEmpty()){
				// 刷新重置List数据
				if(isRefresh && (liveList == null || liveList.list.isEmpty())){
					datas.clear();
					adapter.clear();
					adapter.notifyDataSetChanged();
					isRefresh = false;
				}
				
				// The title placeholder (roomId 0, status -1) is added only before the first
				// replay page. Its status matches no case in the click handlers, so tapping it
				// does nothing.
				if(loadedConcerts == null || loadedConcerts.isEmpty()){
					// 当加载的是第一批重播数据时，直接添加"重播"标题
					KugouLiveConcert title = new KugouLiveConcert();
					title.roomId = 0;
					title.status = -1;
					datas.add(title);
					adapter.addData(title);
					Logger.debug(TAG, "initReviewDatas->add title...");
				}
				
				loadedConcerts.addAll(reviewList.getList());
				datas.addAll(reviewList.getList());
				for(KugouLiveConcert klc : reviewList.getList()){
					adapter.addData(klc);
				}
				adapter.notifyDataSetChanged();
				
				// 返回数量不足一页时，视为已加载完
				if(reviewList.getList().size() < pageSize){
					refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					hasMore = false;
				}
			}else{
				refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				hasMore = false;
			}
			
			// With no live or replay rows, the empty view switches to the no-data image and text.
			if(datas.isEmpty()){
				showEmpty();
			}
			
			// Cleared so a later message 6 without a new page cannot append the same items again.
			reviewList = null;
			Logger.debug(TAG, "initReviewDatas->datas.size:" + datas.size() + ";haveMore:" + hasMore);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理预约状态
	 */
	private void handleSubscribeDatas(){
		try {
			// Each row whose id string is in the map takes the map's flag, and rows missing from
			// the map keep their current flag. The adapter is then rebuilt, and a redraw follows
			// 50 ms later even when nothing changed.
			if(datas != null && !datas.isEmpty() && subscribeMap != null && !subscribeMap.isEmpty()){
				adapter.setSubscribeMap(subscribeMap);
				Iterator<Object> it = datas.iterator();
				while(it.hasNext()){
					KugouLiveConcert klc = (KugouLiveConcert)it.next();
					
					String concertId = "" + klc.getConcertId();
					if(subscribeMap.containsKey(concertId)){
						boolean isSubcribe = subscribeMap.get(concertId);
						klc.setSubscribe(isSubcribe);
					}
					Logger.debug(TAG, "initSubcribeDatas->while->set  isSubscribe:" + klc.isSubscribe() + ";ConcertId:" + klc.getConcertId());
				}
				adapter.clear();
				adapter.addDatas(datas);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {}
		
		// 延迟刷新列表
		handler.sendEmptyMessageDelayed(0, 50);
	}
	
	/**
	 * 显示没有网络图片
	 */
	protected void showNoNetwork() {
		// All three state views reuse errorView and hide the loading view; the no-network view
		// also hides the text.
		errorImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_live_no_network));
		errorText.setVisibility(View.GONE);
		retryButton.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示空数据图片
	 */
	protected void showEmpty() {
		errorImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_no_data));
		errorText.setText("没有演唱会数据！");
		retryButton.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示服务器维护图片
	 */
	protected void showMaintain() {
		errorImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_service_maintain));
		errorText.setText(getResources().getString(ResourceIds.StringIds.fx_no_service));
		retryButton.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 加载VIP状态标识
	 */
	private void loadSubscribeFlag(){
		// Checked only for logged-in users and only until a true result; a failure or false result
		// lets the next resume try again.
		if(GlobalUser.getKugouId() > 0 && !subscribed){
			VipCheckRequest proto = new VipCheckRequest(mActivity);
			proto.checkVip(new ProtocolCallback<Boolean>(){
				@Override
				public void onSuccess(Boolean object) {
					subscribed = object;
				}

				@Override
				public void onFail(int code, String msg, ProtocolError type) {
				}
				
			});
		}
	}
	
	/**
	 * 停止下拉刷新
	 * 
	 * @param delay 延迟时间
	 */
	private void refreshDelayed(int delay){
		// Any pending stop is removed first, so only the latest request stays queued.
		handler.removeMessages(3);
		if(delay > 0){
			handler.sendEmptyMessageDelayed(3, delay);
		}else{
			handler.sendEmptyMessage(3);
		}
	}
	
	/**
	 * 登录成功事件
	 */
	public void onEventMainThread(LoginSuccessEvent event){
		// Called with a LoginSuccessEvent; a null event is ignored, and any other event reloads
		// statuses for the logged-in user.
		if(event != null){
			// 加载预约状态
			loadSubscribeStatus();
		}
	}
}
