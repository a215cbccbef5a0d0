/*
 * Shows a paged list of circle posts for one classId and handles the like, comment, profile,
 * game-detail and collect-game actions on its rows. fetchData requests five items per page. The
 * request for an empty list also passes any banners to the UI handler as message 4. Collecting
 * goes from collectGame to worker message 18, which calls UserFocusTask and answers on the UI
 * handler with what 0 or 1. That handler updates the row, shows a toast and broadcasts the new
 * focus state. When the user is logged out, collectGame keeps the bundle and starts login, and the
 * login-success broadcast replays it through retryPendingAction. Other broadcasts update counts on
 * the matching loaded row and redraw the list.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.CircleListAdapter2;
import com.zaltatro.game.base.BaseListFragment;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.db.download.CircleDao;
import com.zaltatro.game.dialog.CollectSuccessDialog;
import com.zaltatro.game.download.DownloadState;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.BannerInfo;
import com.zaltatro.game.entity.CircleInfo;
import com.zaltatro.game.entity.CircleListInfo;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.request.CircleListRequest;
import com.zaltatro.game.request.UserFocusTask;
import com.zaltatro.game.request.ZoneQueryService;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.util.LoginGate;
import com.zaltatro.game.widgets.AutoBannerWithIndicate;
import com.zaltatro.game.widgets.CareMagicButton;
import com.zaltatro.game.widgets.StatusMagicButton;

import java.util.ArrayList;

public class CircleCommonListFragment extends BaseListFragment<CircleListInfo> implements View.OnClickListener {
	/**
	 * Last bundle given to collectGame, overwritten on each call, so retryPendingAction replays
	 * only the most recent collect request.
	 */
	private Bundle pendingBundle;
	/**
	 * Gets every bundle that collectGame receives while the user is logged out.
	 */
	private ArrayList<Bundle> pendingCareBundles;
	private Animation zanAnimation;
	private View loadingView;
	/**
	 * Time of the last login launch; it is passed to LoginGate.startLogin and later checked by
	 * LoginGate.isDuplicateClick.
	 */
	private long startTime;
	/**
	 * List category. Value 1 adds the banner header and APM cb reporting, and retryPendingAction
	 * requires a value above zero.
	 */
	private int classId;
	
	public CircleCommonListFragment() {
		super();
		pendingCareBundles=new ArrayList<Bundle>();
	}
	public int bindTitleScrollToTop() {
		return classId;
	}
	public static CircleCommonListFragment newInstance(int classId){
		CircleCommonListFragment mFragment = new CircleCommonListFragment();
		mFragment.classId = classId;
		// Kept in the arguments too, so a fragment the system recreates gets its class back.
		Bundle args = new Bundle();
		args.putInt("classId", classId);
		mFragment.setArguments(args);
		return mFragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// The fallback is the current field, so a missing argument keeps the value newInstance
			// set.
			classId = getArguments().getInt("classId", classId);
		}
		// Five items per request to CircleListRequest.
		pageSize = 5;
		// classId 1 is the only list that reports the cb value to ApmManager; it starts at -2
		// here and is reset after each fetch.
		if (classId == 1) {
			ApmManager.getInstance().setDataValue(ApmDataEnum.cb, -2L);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initResources runs first because loadingView must exist before message 4100 shows it.
		initResources(view);
		initViews();
	}
	
	@Override
	protected void addActions(ArrayList<String> mIntentList) {
		super.addActions(mIntentList);
		mIntentList.add("com.zaltatro.android.user_login_success");
		mIntentList.add("com.zaltatro.game.action_install_state_changed");
		mIntentList.add("com.zaltatro.game.action_app_install");
		mIntentList.add("com.zaltatro.game.action_app_remove");
		mIntentList.add("com.zaltatro.game.action_download_state_changed");
		mIntentList.add("com.zaltatro.game.action_care_game");
		mIntentList.add("com.zaltatro.game.action_circle_zan_or_comment_changed");
		mIntentList.add("com.zaltatro.game.action_circle_comment_succeed");
		
	}
	
	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		String action = intent.getAction();
		if(action.equals("com.zaltatro.android.user_login_success")){
			retryPendingAction();
		}else if("com.zaltatro.game.action_app_install".equals(action)
				||"com.zaltatro.game.action_app_remove".equals(action)
				||"com.zaltatro.game.action_install_state_changed".equals(action)){
			refreshList();
		}else if("com.zaltatro.game.action_download_state_changed".equals(action)){
			// Only -1, failed, canceled or paused states redraw the list; any other download state
			// is ignored.
			int states = intent.getIntExtra("fileState", DownloadState.STATE_DEFAULT);
			if(states==-1||states==DownloadState.STATE_FAILED||
					states==DownloadState.STATE_CANCELED||states==DownloadState.STATE_PAUSED){
				refreshList();
			}
		}else if("com.zaltatro.game.action_care_game".equals(action)){
			refreshList();
		}else if(TextUtils.equals(action, "com.zaltatro.game.action_circle_zan_or_comment_changed")){
			// A missing zoneId reads as 0; findCircleInfo returns the first loaded row with that
			// circle id, or null.
			long zoneId = intent.getLongExtra("zoneId", 0);
			CircleListInfo result = findCircleInfo(zoneId);
			if (result != null && result.getCircleInfo()!=null) {
				int zanNum = intent.getIntExtra("Zan", 0);
				// Counts change only when the extra is positive, so a broadcast carrying 0 keeps
				// the current count.
				if (zanNum > 0) {
					result.getCircleInfo().setZanNum(zanNum);
				}
				int commentNum = intent.getIntExtra("Comment", 0);
				if (commentNum > 0) {
					result.getCircleInfo().setCommentNum(commentNum);
				}
				// The like state is read again from CircleDao, which already holds marks written
				// by markZan in onClick.
				result.getCircleInfo().setIsZan(CircleDao.getInstance().queryZanState(UserEnvironment.getUserId(), result.getCircleInfo().getCircleId()));
				refreshList();
			}
		}else if(TextUtils.equals(action, "com.zaltatro.game.action_circle_comment_succeed")){
			long zoneId = intent.getLongExtra("zoneId", 0);
			CircleListInfo result = findCircleInfo(zoneId);
			if (result != null && result.getCircleInfo()!=null) {
				// A successful comment raises the local count by one with no server fetch, e.g. 4
				// becomes 5.
				result.getCircleInfo().setCommentNum(result.getCircleInfo().getCommentNum()+1);
				refreshList();
			}
		}

	}
	private void refreshList(){
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	private void retryPendingAction(){
		// Replays pendingBundle only when LoginGate.isDuplicateClick accepts startTime and classId
		// is positive; collectGame ignores a null bundle.
		if(LoginGate.isDuplicateClick(startTime) && classId > 0){
			collectGame(pendingBundle);
		}
	}
	private void initResources(View view) {
		zanAnimation=AnimationUtils.loadAnimation(getActivity(),R.anim.game_zan_anim );
		// Uses the base class's inflater; message 4100 shows this view as the tips layout's custom
		// view on the first page.
		loadingView = inflater.inflate(R.layout.game_view_loading_nodata, null);
	}

	private void initViews() {
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_status_magic){//礼包游戏收藏
			AppInfo appInfo=(AppInfo)(v.getTag());
			Bundle bundle = new Bundle();
			// The button's zone position is stored so that what 0 in onHandleMessage can update
			// that adapter row.
			int position = ((StatusMagicButton)v).getZonePosition();
			bundle.putInt("zonePosition", position);
			bundle.putParcelable("appInfo", appInfo);
			collectGame(bundle);
		}else if(v.getId()==R.id.cmbt_circle_list_game_download){//动态游戏收藏
			AppInfo appInfo=(AppInfo)(v.getTag());
			Bundle bundle = new Bundle();
			int position = ((CareMagicButton)v).getZonePosition();
			long zoneid = ((CareMagicButton)v).getCircleId();
			// Any negative position becomes -1, so case 0 in onHandleMessage skips the row update
			// and only toasts and broadcasts.
			if(position < 0)position = -1;
			bundle.putInt("zonePosition", position);
			bundle.putLong("zoneid", zoneid);
			bundle.putParcelable("appInfo", appInfo);
			collectGame(bundle);
			GcStatisManager.sendStatistics(61, 0, 40, ""+appInfo.getAppId(), ""+zoneid, "0", "0", 0);
		}else if(v.getId()==R.id.ll_zan_num){
			//点击我赞了
			CircleInfo zoneInfo=(CircleInfo)v.getTag();
			if(zoneInfo!=null){
				GcStatisManager.sendStatistics(61, classId, 42, ""+zoneInfo.getCircleId());
				// A post can be liked once: if isZan is already 1 only a toast appears. Otherwise
				// the row is updated locally first and the server call follows on the worker.
				if(zoneInfo.getIsZan()==1){
					showToast("谢谢，赞一个就够啦");
				}else{
					refreshList();
					v.startAnimation(zanAnimation);
					zoneInfo.setIsZan(1);
					zoneInfo.setZanNum(zoneInfo.getZanNum()+1);
					// Records the like in CircleDao, where the zan-changed broadcast handler later
					// reads it back.
					CircleDao.getInstance().markZan(UserEnvironment.getUserId(), zoneInfo.getCircleId());
					// Worker case 17 sends the like to ZoneQueryService for this user and circle.
					Message message = obtainWorkerMessage();
					message.what = 17;
					message.obj = zoneInfo;
					message.sendToTarget();
					Intent in = new Intent("com.zaltatro.game.action_task_done");
					// Task type 4 tells task listeners that a like was done.
					in.putExtra("taskType", 4);
					BroadcastHelper.sendBroadcast(in);
				}
			}
		}else if(v.getId()==R.id.layout_cirle){
			//点击动态条目,进入动态详情
			CircleInfo zoneInfo=(CircleInfo)v.getTag();
			if(zoneInfo!=null){
				JumpHelper.openCircleDetail(getActivity(), zoneInfo.getShowType(), zoneInfo.getCircleId(), 61);
				GcStatisManager.sendStatistics(61, classId, 9, ""+zoneInfo.getCircleId());
			}
		}else if(v.getId()==R.id.layout_circle_game){
			//游戏动态,点击游戏条目,进入游戏详情
			if(v.getTag()!=null){
				AppInfo appInfo=(AppInfo)(v.getTag());
				// The position id derived from classId is used both as the statistics id and as
				// the source passed to the game detail screen.
				GcStatisManager.sendStatistics(CircleListRequest.getPositionId(classId), 103, ""+appInfo.getAppId());
				FragmentLauncher.launchFragment(GameDetailFragment.class,  GameDetailFragment.newArguments(appInfo, CircleListRequest.getPositionId(classId), 0, 0L));
			}
		}else if(v.getId()==R.id.layout_comment||v.getId()==R.id.ll_comment_num){
			//点击我评论了
			CircleInfo zoneInfo=(CircleInfo)v.getTag();
			if(zoneInfo!=null){
				CircleCommentFragment.launch(zoneInfo.getCircleId(), zoneInfo.getClassId());
				GcStatisManager.sendStatistics(61, classId, 68, ""+zoneInfo.getCircleId());
			}
		}else if(v.getId()==R.id.iv_head||v.getId()==R.id.tv_user_name){
			CircleListInfo.CircleListCommonInfo commonUserInfo=(CircleListInfo.CircleListCommonInfo)v.getTag();
			if(commonUserInfo!=null){
				GcStatisManager.sendStatisticsWithId(61, classId, 110, ""+commonUserInfo.getUserId());
				openUserProfile(commonUserInfo);
			}
		}
	}
	
	private void openUserProfile(CircleListInfo.CircleListCommonInfo commonUserInfo){
		if(commonUserInfo!=null){
			// Compares the row's user id with the current user id turned into a string; a match
			// opens main tab 4 and any other id opens the friend page.
			if(commonUserInfo.getUserId().equals(UserEnvironment.getUserId() + "")){
				FragmentLauncher.jumpToMainTab(4, true, true,false);
			}else{
				JumpHelper.openFriendInfo(Integer.parseInt(commonUserInfo.getUserId()), commonUserInfo.getUsername(), 61);
			}
			
		}
	}

	@Override
	public void onHandleMessage(Message mMessage) {
		super.onHandleMessage(mMessage);
		switch (mMessage.what) {
		case 1:
			AppInfo appInfo=(AppInfo)((Bundle) mMessage.obj).getParcelable("appInfo");
			// arg1 is 1 for a collect attempt and -1 for an uncollect, as set in collectGame.
			if(mMessage.arg1==1){
				showToast("收藏失败");
			}else{
				showToast("取消收藏失败");
			}
			break;
		case 0:
			int position = ((Bundle) mMessage.obj).getInt("zonePosition");
			// Checks the saved position against the current adapter size, so a stale or -1
			// position does not touch any row.
			if(adapter!=null&&position>=0&&position<adapter.getCount()){
				if(adapter.getItem(position)!=null&&adapter.getItem(position).getGameInfo()!=null){
					// Only the local item is updated: collect marks it focused and raises its count
					// by one, uncollect clears it and lowers its count by one.
					adapter.getItem(position).getGameInfo().setIsFocus(mMessage.arg1==1?1:0);
					// arg1 is +1 or -1, e.g. a focusNum of 10 becomes 11 after collect and 9 after
					// uncollect.
					adapter.getItem(position).getGameInfo().setFocusNum(adapter.getItem(position).getGameInfo().getFocusNum()+mMessage.arg1);
					refreshList();
				}
			}
			// The success toasts appear only when the server state matches the request. The
			// care_game broadcast is always sent with that state, and this fragment also receives
			// it and redraws.
			int result = mMessage.arg2;//返回的收藏状态,最终的状态
			if(mMessage.arg1==1&&result==1){
				showToast("收藏成功");
				showCareDialog();	
			}else if(mMessage.arg1==-1&&result==0){
				showToast("取消收藏成功");	
			}
			Intent intent=new Intent("com.zaltatro.game.action_care_game");
			intent.putExtra("appId", ((AppInfo) ((Bundle) mMessage.obj).getParcelable("appInfo")).getAppId());
			intent.putExtra("isFocus", result);
			BroadcastHelper.sendBroadcast(intent);
			break;
		case 4100:
			// The loading view is used only while the first page loads; later pages leave the tips
			// layout alone.
			if (getPageIndex() == 0) {
				tipsLayout.setCustomView(loadingView);
				tipsLayout.setState(3);
			}
			break;
		case 4:
			ArrayList<BannerInfo> banners = mMessage.getData().getParcelableArrayList("banners");
			// Banners are shown only when the header exists, which is only for classId 1. With
			// autoShowBanner set, message 6 follows 1000 ms later.
			if(banners != null && banners.size() > 0 && banner != null){
				banner.setVisibility(View.VISIBLE);
				banner.setBanners(banners,false);
				if(autoShowBanner){
					sendEmptyMessageDelayed(6, 1000);
				}
			}
			
			break;
		case 6:
			// bannerShown keeps the delayed path from sending the display statistic twice.
			// onBannerVisible does not check this flag.
			if(!bannerShown){
				sendBannerStatistics();
			}
			break;
		}
	}
	private void showCareDialog(){
		// The success dialog appears only when GameInfoPrefs.isNotice is true.
		if(GameInfoPrefs.getInstance().isNotice()){
			CollectSuccessDialog mCollectSuccessDialog=new CollectSuccessDialog(getActivity());
			mCollectSuccessDialog.show();
		}
	}
	@Override
	public void onWorkerMessage(Message msg) {
		super.onWorkerMessage(msg);
		switch(msg.what){
		case 17:
			CircleInfo zoneInfo=(CircleInfo)(msg.obj);
			if(zoneInfo!=null){
				try {
					ZoneQueryService service=new ZoneQueryService();
					// Failures are printed and dropped, so the local like stays as onClick set it.
					service.queryZone(UserEnvironment.getUserId(), zoneInfo.getCircleId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 18:
			Bundle bundle=(Bundle)(msg.obj);
			AppInfo appInfo=(AppInfo) bundle.getParcelable("appInfo");
			if(appInfo!=null){
				try {
					UserFocusTask userFocusTask=new UserFocusTask();
					// Sends the user id, the constant 2, the app id and arg1 (+1 collect, -1
					// uncollect).
					UserFocusTask.FocusResult response=userFocusTask.requestFocus(UserEnvironment.getUserId(), 2, appInfo.getAppId(),msg.arg1);
					Message message = obtainMessage();
					// What 0 requires a non-null response that is both ok and succeeded; anything
					// else becomes what 1.
					if (response != null && response.isOk() && response.isSucceed()) {
						message.what = 0;
					}else{
						message.what = 1;
					}
					message.arg1=msg.arg1;//关注之前的状态
					// A null response posts what 1 with state 0.
					message.arg2=response != null ? response.getFocusState() : 0;//返回的状态
					message.obj = bundle;
					message.sendToTarget();
				}catch(Exception e){
					e.printStackTrace();
					// An exception posts empty message 2 instead of what 0 or 1.
					sendEmptyMessage(2);
				}
			}
			
			
			break;
		}
		
	}
	@Override
	protected ArrayList<CircleListInfo> fetchData() {
		// A null last item means the list is empty, which is the only case in which banners are
		// posted.
		CircleListInfo mLastZoneInfo=adapter.getItem(adapter.getCount() - 1);
		try {
			CircleListRequest request = new CircleListRequest();
			// Asks for pageSize items at the current page index for this classId, with the
			// constant 1 as the third argument.
			CircleListRequest.CircleListResponse resonse = request.requestCircleList(pageSize, getPageIndex(), 1, classId);
			if(resonse!=null&& resonse.isOk()){
				if(mLastZoneInfo==null){
					ArrayList<BannerInfo> banners = resonse.getBanners();
					if(banners != null && banners.size() > 0){
						Message UImsg = obtainMessage();
						Bundle data = new Bundle();
						data.putParcelableArrayList("banners", banners);
						UImsg.setData(data);
						UImsg.what = 4;
						sendMessage(UImsg);
					}
				}
				// For classId 1, the cb status records whether the fetch succeeded, and the value
				// is reset to -2 after either outcome.
				if (classId == 1) {
					ApmManager.getInstance().setDataStatus(ApmDataEnum.cb, true);
					ApmManager.getInstance().resetDataValue(ApmDataEnum.cb, -2L);
				}
				return resonse.getCircles();
			}else{
				if (classId == 1) {
					ApmManager.getInstance().setDataStatus(ApmDataEnum.cb, false);
					ApmManager.getInstance().resetDataValue(ApmDataEnum.cb, -2L);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null on a failed response or on an exception.
		return null;
	}

	@Override
	protected int onSwipeLeft() {
		// Gives the base class the zone-list layout resource.
		return R.layout.game_fragment_zone_list;
	}
	@Override
	protected ListAdapterBase<CircleListInfo> createAdapter() {
		// The adapter receives this fragment as its click listener, so row clicks come to onClick.
		return new CircleListAdapter2(getActivity(), listView, this);
	}
	
	@Override
	protected void onListViewReady(ListView listView) {
		super.onListViewReady(listView);
		// For classId 1 the banner header is added but hidden until message 4 brings banners.
		if(classId == 1){
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.game_view_banner_circle,null);
			banner = (AutoBannerWithIndicate) v.findViewById(R.id.banner_layout);
			banner.getLayoutBanner().setGridParams(3.4f, 1, 20);
			banner.setPositionId(94);
			banner.setIndicatePadding(getActivity().getResources().getDimensionPixelOffset(R.dimen.game_dimen_1dp));
			banner.setVisibility(View.GONE);
			listView.addHeaderView(v);
		}
	}
	
	@Override
	protected View createFooterView() {
		return null;
	}
	/**
	 * 收藏游戏
	 */
	private void collectGame(Bundle bundle){
		// A null bundle is ignored, which keeps retryPendingAction from doing anything before the
		// first collect.
		if(bundle!=null){
			pendingBundle=bundle;
			AppInfo appInfo=(AppInfo)(bundle.getParcelable("appInfo"));
			if(!UserEnvironment.isLogin()){
				pendingCareBundles.add(bundle);
				// The login toast appears only for a game that is not yet collected, although
				// uncollect requests are also kept for retry.
				if(appInfo.getIsFocus()==0){//未收藏
					showToast("登录后马上收藏游戏动态");
				}
				startTime = System.currentTimeMillis();
				LoginGate.startLogin(getActivity(), 61, classId, "3", startTime);
				return;
			}else{
				Message message = obtainWorkerMessage();
				message.what = 18;
				message.obj = bundle;
				// A game that is not collected sends +1 and a collected one sends -1; case 0 adds
				// the same value to focusNum.
				if(appInfo.getIsFocus()==0){//未收藏
					message.arg1=1;
					message.sendToTarget();
				}else{
					message.arg1=-1;
					message.sendToTarget();
				}
			}
		}
	}
	
	/**
	 * Linear search over the loaded rows that skips rows with no circle info; returns null when
	 * the adapter is null or nothing matches.
	 */
	private CircleListInfo findCircleInfo(long zoneId) {
		if(adapter!=null){
			for (CircleListInfo circleListInfo:adapter.getItems()) {
				if (circleListInfo.getCircleInfo()!=null) {
					if (circleListInfo.getCircleInfo().getCircleId() == zoneId) {
						return circleListInfo; 
					}
				}
			}
		}
		return null;
	}
	
	private AutoBannerWithIndicate banner;
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the banner's adapter when the view is destroyed.
		if(banner != null){
			banner.releaseAdapter();
		}
	}
	private boolean autoShowBanner = false;
	/**
	 * When true, the banner display statistic is sent 1000 ms after banners are shown, through
	 * message 6.
	 */
	public void setAutoShowBanner(boolean autoShowBanner){
		this.autoShowBanner = autoShowBanner;
	}
	public void onBannerVisible(){
		sendBannerStatistics();
	}
	private boolean bannerShown = false;
	private void sendBannerStatistics(){
		// Sends the statistic only while the banner is visible and marks it as sent for message 6.
		if(banner != null && banner.getVisibility() == View.VISIBLE){
			GcStatisManager.sendBannerDisplayStatistics(94);
			bannerShown = true;
		}
	}

}
