/*
 * Shows a pull-to-refresh list of circle entries for one class id, and lets the user like an
 * entry, open it or its comments, and follow the game attached to it. Network calls run in
 * handleBackgroundMessage, which reports back through UI messages handled in handleMessage: 0 for
 * new items, 1 for failure, 2 for nothing new, and 3 or 4 for a follow result. Broadcasts received
 * in onReceive keep the adapter in step with install, download, follow, like and comment changes
 * made elsewhere. A follow tapped while logged out is parked in pendingBundle with waitingLogin
 * set, replayed on the login-success broadcast, and dropped by onResume while still logged out or
 * by message 6 fifteen seconds later.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.R;
import com.zaltatro.game.activity.CircleCommentActivity;
import com.zaltatro.game.adapter.CircleAdapter;
import com.zaltatro.game.base.BaseItemAdapter;
import com.zaltatro.game.base.BaseListFragment;
import com.zaltatro.game.dialog.ActionDialog;
import com.zaltatro.game.download.DownloadState;
import com.zaltatro.game.db.dao.LikeDao;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.CircleInfo;
import com.zaltatro.game.preference.GamePreferences;
import com.zaltatro.game.request.FocusApi;
import com.zaltatro.game.request.ZanTask;
import com.zaltatro.game.request.ZoneListRequest2;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.CommonUtils;
import com.zaltatro.game.widgets.CareMagicButton;
import com.zaltatro.game.widgets.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Acts as the click listener for every item view, since createAdapter hands this fragment to
 * CircleAdapter. onClick tells the views apart by id and reads the row's data from the view tag.
 */
public class CircleCommonListFragment extends BaseListFragment<CircleInfo> implements View.OnClickListener{
	
	/**
	 * The same list view as the base class's listView, cast once in initViews so the
	 * pull-to-refresh calls are reachable.
	 */
	private XListView xListView;
	
	/**
	 * Passed to every queryZones call and to the statistics calls, and also to the login page. A
	 * login replay happens only when it is above 0.
	 */
	private int classId;
	
	/**
	 * One shared like animation for all rows. Its end listener redraws the list.
	 */
	private Animation zanAnimation;
	
	/**
	 * Inflated once in initViews and installed as the custom view when message 4100 arrives in
	 * view state 0.
	 */
	private View noDataView;
	
	/**
	 * True from the moment startDownload opens the login page until login succeeds, onResume finds
	 * the user still logged out, or message 6 fires.
	 */
	private boolean waitingLogin;
	
	/**
	 * The follow request that onReceive hands back to startDownload after a successful login.
	 */
	private Bundle pendingBundle;
	
	/**
	 * startDownload appends every bundle it receives while the user id is 0.
	 */
	private ArrayList<Bundle> pendingBundles;
	
	/**
	 * classId is also kept in the arguments so it is restored if the system recreates the
	 * fragment with the no-arg constructor; login replay requires classId > 0.
	 */
	public static CircleCommonListFragment newInstance(int classId){
		CircleCommonListFragment mFragment = new CircleCommonListFragment();
		mFragment.classId = classId;
		Bundle args = new Bundle();
		args.putInt("classId", classId);
		mFragment.setArguments(args);
		return mFragment;
	}
	
	/**
	 * The list is created here so it exists before any click or broadcast can reach startDownload.
	 */
	public CircleCommonListFragment(){
	    super();
	    System.out.println(Hack.class);
	    waitingLogin = false;
	    pendingBundles = new ArrayList<Bundle>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set before the base view is built. It is the first argument of every queryZones call in
		// this class.
		listType = 5;
		if(getArguments() != null){
			// A stored argument overrides the field, and the field value is the fallback when the
			// key is absent. This restores classId after the system recreates the fragment.
			classId = getArguments().getInt("classId", classId);
		}
		
		// initViews casts the base class's listView, so it must run after the base view exists.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initViews(inflater, view);
		setListeners();
		
		return view;
	}
	
	@Override
    protected void addFilterActions(ArrayList<String> actions) {
        // These are added to the base class's actions, and the ones below are the actions
        // onReceive branches on.
        super.addFilterActions(actions);
        actions.add("com.zaltatro.android.user_login_success");
        actions.add("com.zaltatro.game.action_install_state_changed");
        actions.add("com.zaltatro.game.action_app_install");
        actions.add("com.zaltatro.game.action_app_remove");
        actions.add("com.zaltatro.game.action_download_state_changed");
        actions.add("com.zaltatro.game.action_my_messages_change");
        actions.add("com.zaltatro.game.action_care_game");
        actions.add("com.zaltatro.game.action_circle_zan_or_comment_changed");
        actions.add("com.zaltatro.game.action_circle_comment_succeed");
    }
	
	@Override
	protected void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		// The saved bundle goes back through startDownload. It now sees a non-zero user id and
		// sends the follow request. waitingLogin is cleared first, so a second login broadcast
		// cannot replay the request again.
		if(action.equals("com.zaltatro.android.user_login_success") && classId > 0){
			if(waitingLogin){
				waitingLogin = false;
				if(pendingBundle != null){
					startDownload(pendingBundle);
				}
			}
		}else if("com.zaltatro.game.action_app_install".equals(action)
		        || "com.zaltatro.game.action_app_remove".equals(action)
		        || "com.zaltatro.game.action_install_state_changed".equals(action)){
			adapter.notifyDataSetChanged();
		}else if("com.zaltatro.game.action_download_state_changed".equals(action)){
			int fileState = intent.getIntExtra("fileState", DownloadState.STATE_DEFAULT);
			// Only -1 and the three listed DownloadState values trigger a redraw. Every other
			// state is ignored.
			if(fileState == -1 || fileState == DownloadState.STATE_FIRST || 
			        fileState == DownloadState.STATE_SECOND || fileState == DownloadState.STATE_THIRD){
			    adapter.notifyDataSetChanged();
			}
		}else if("com.zaltatro.game.action_care_game".equals(action)){
		    adapter.notifyDataSetChanged();
		}else if(TextUtils.equals(action, "com.zaltatro.game.action_circle_zan_or_comment_changed")){
		    // If the extra is missing, the zone id defaults to 0. A zone that is not in the
		    // current list is ignored.
		    long zoneId = intent.getLongExtra("zoneId", 0);
		    CircleInfo info = findZoneById(zoneId);
		    if(info != null){
		        int zanCount = intent.getIntExtra("Zan", 0);
		        // A count is overwritten only when it is positive, so a broadcast carrying one
		        // count leaves the other unchanged. For example, Zan=5 with no Comment extra sets
		        // the likes to 5 and keeps the comment count.
		        if(zanCount > 0){
		            info.setZanCount(zanCount);
		        }
		        int commentCount = intent.getIntExtra("Comment", 0);
		        if(commentCount > 0){
		            info.setCommentCount(commentCount);
		        }
		        // The like state is re-read from LikeDao for the current user, which is the same
		        // store onClick writes with saveLike.
		        info.setZanState(LikeDao.getInstance().queryLikeState(UserEnvironment.getUserId(), info.getZoneId()));
		        adapter.notifyDataSetChanged();
		    }
		}else if(TextUtils.equals(action, "com.zaltatro.game.action_circle_comment_succeed")){
		    long zoneId = intent.getLongExtra("zoneId", 0);
            CircleInfo info = findZoneById(zoneId);
            if(info != null){
                // Each success broadcast adds exactly one to the locally held count, with no
                // server round trip.
                info.setCommentCount(info.getCommentCount() + 1);
                adapter.notifyDataSetChanged();
            }
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Coming back to the screen while still logged out cancels a pending login replay, so
	    // returning from the login page without logging in drops the request.
	    if(UserEnvironment.getUserId() == 0){
	        waitingLogin = false;
	        pendingBundle = null;
	    }
	}
	
	private void initViews(LayoutInflater inflater, View view){
		// This cast requires the list in game_fragment_zone_list to be an XListView. Pull-down
		// refresh is on, while load-more and auto-load are off, which is why onLoadMore is empty.
		xListView = (XListView)listView;
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
		xListView.setAutoLoadEnable(false);
		// The label uses the "MM-dd HH:mm" pattern, and it is updated again only on a successful
		// refresh, in handleMessage case 0.
		xListView.setRefreshTime(formatRefreshTime());
		
		zanAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.game_zan_anim);
		noDataView = inflater.inflate(R.layout.game_view_loading_nodata, null);
	}
	
	private void setListeners(){
		
		xListView.setXListViewListener(new XListView.XListViewListener() {
            {
                System.out.println(Hack.class);
            }

            @Override
            public void onRefresh() {
                // With no network, the refresh indicator is stopped immediately. Otherwise the
                // refresh runs as background message 16.
                if(!CommonUtils.isNetworkAvailable(getActivity())){
                    xListView.stopRefresh();
                }else{
                    sendBackgroundMessage(16);
                }
            }

            @Override
            public void onLoadMore() {
                
            }
        });
		
		zanAnimation.setAnimationListener(new Animation.AnimationListener() {
			{
				System.out.println(Hack.class);
			}
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				//点赞动画执行完毕
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.cmbt_circle_list_game_download){
			// The tag holds the AppInfo, and the CareMagicButton carries the row position and zone
			// id that handleMessage case 3 needs later.
			AppInfo appInfo = (AppInfo)v.getTag();
			
			Bundle data = new Bundle();
			int zoneposition = ((CareMagicButton)v).getZoneposition();
			long zoneid = ((CareMagicButton)v).getZoneId();
			// Any negative position is stored as -1, which handleMessage case 3 rejects through
			// its pos >= 0 check.
			data.putInt("relativeView", zoneposition < 0 ? -1 : zoneposition);
			data.putLong("zoneid", zoneid);
			data.putParcelable("appInfo", appInfo);
			startDownload(data);
		}else if(v.getId() == R.id.ll_zan_num){ //点赞数
			CircleInfo zoneInfo = (CircleInfo)v.getTag();
			if(zoneInfo != null){
				GcStatisManager.sendStatistics(61, classId, 42, zoneInfo.getZoneId()+"");
				// A zan state of 1 means this user already liked the entry. A repeat tap only
				// shows a toast and sends no request.
				if(zoneInfo.getZanState() == 1){
					showToast("谢谢，赞一个就够啦");
				}else{
					//点击 猛戳
					if(CommonUtils.isNetworkAvailable(getActivity())){
						// The row is updated and LikeDao records the like before the server call,
						// so the UI changes at once. The request itself runs later as background
						// message 17 with the same CircleInfo.
						v.startAnimation(zanAnimation);
						//间接更改列表数据
						zoneInfo.setZanState(1);
						zoneInfo.setZanCount(zoneInfo.getZanCount() + 1);
						
						//save in local storage
						LikeDao.getInstance().saveLike(UserEnvironment.getUserId(), zoneInfo.getZoneId());
						//发起异步请求提交"猛戳"
						Message message = obtainBackgroundMessage();
						message.what = 17;
						message.obj = zoneInfo;
						message.sendToTarget();
						
                        //broadcast that the zan task is done
                        Intent in = new Intent("com.zaltatro.game.action_task_done");
                        // This broadcast is sent once for each new like that passes the network
                        // check.
                        in.putExtra("taskType", 4);
                        
                        appContext.sendBroadcast(in);
					}
				}
			}
		}else if(v.getId() == R.id.layout_cirle){ //专区
			CircleInfo zoneInfo = (CircleInfo)v.getTag();
			// Tapping the row body opens the zone detail through CircleFragment.openZoneDetail.
			CircleFragment.openZoneDetail(getActivity(), zoneInfo);
			GcStatisManager.sendStatistics(61, classId, 9, zoneInfo.getZoneId()+"");
		}else if(v.getId() == R.id.layout_comment ||
		        v.getId() == R.id.ll_comment_num){//评论数
		    CircleInfo info = (CircleInfo) v.getTag();
		    if(info != null){
		        // The comment screen gets the entry's own class id, while the statistics call uses
		        // this fragment's classId.
		        CircleCommentActivity.start(getActivity(), info.getZoneId(), info.getClassId());
		        GcStatisManager.sendStatistics(61, classId, 68, info.getZoneId()+"");
		    }
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			if (msg.obj instanceof ArrayList<?>) {
				// The delivered list replaces the adapter's items. It does not append to them.
				adapter.setItems((ArrayList<CircleInfo>)msg.obj);
				adapter.notifyDataSetChanged();
			}
			
			xListView.stopRefresh();
			xListView.setRefreshTime(formatRefreshTime());
			break;
		case 1:
			// Failure (1) and an empty result (2) both stop the indicator, but only failure shows
			// a toast, and neither changes the refresh time.
			xListView.stopRefresh();
			showToast("数据加载失败");
			break;
		case 2:
			xListView.stopRefresh();
			break;
		case 3:
            Bundle bundle = (Bundle)msg.obj;
            // The position came from the button when it was tapped. The bounds and null checks
            // skip the row update if the list changed in between.
            int pos = bundle.getInt("relativeView");
            if (adapter != null && 
                    pos >= 0 && 
                    pos < adapter.getCount() && 
                    adapter.getItem(pos) != null &&
                    adapter.getItem(pos).getDetail() != null) {
                adapter.getItem(pos).getDetail().setFollowed(1);                
                adapter.getItem(pos).getDetail().setFollowerCount(adapter.getItem(pos).getDetail().getFollowerCount() + 1);
                adapter.notifyDataSetChanged();
            }
            int resultFocusState = msg.arg2;
            // arg1 is the action that was requested and arg2 is the focus state the server
            // reported. A toast appears only when they agree. For example, arg1 1 with state 1
            // shows the success toast and then the care tips dialog.
            if (msg.arg1 == 1 && resultFocusState == 1) {
                showToast("关注成功");
                showCareTips();
            } else if (msg.arg1 == -1 && resultFocusState == 0) {
                showToast("取消关注成功");
            }        
            // This fragment also receives the action_care_game broadcast and answers it with a
            // redraw.
            Intent intent = new Intent("com.zaltatro.game.action_care_game");
            getActivity().sendBroadcast(intent);
            break;
        case 4:
            Bundle data = (Bundle)msg.obj;
            AppInfo appInfo = (AppInfo) data.getParcelable("appInfo");
            // arg1 1 marks a follow request, so any other value picks the unfollow failure text.
            if (msg.arg1 == 1) {
                showToast("关注失败");
            }else{
                showToast("取消关注失败");
            }
            break;
		case 4100:
			 // The no-data view is installed only while getViewState() returns 0.
			 if (getViewState() == 0) {
					screenshotReceiver.setCustomView(noDataView);
					screenshotReceiver.setViewState(3);
			 }
			 break;	
		case 6:
			// This fires 15 seconds after startDownload opens the login page. It clears the replay
			// state, so a later login no longer sends the follow.
			waitingLogin = false;
			pendingBundle = null;
			break;
		}
	}

	private void showCareTips(){
        // The dialog appears only while the preference allows it. Ticking the checkbox before
        // pressing the button turns the preference off.
        if(GamePreferences.getInstance().isShowCareTips()){
            ActionDialog dialog = new ActionDialog(getActivity(), 0, null);
            View customView = LayoutInflater.from(getActivity()).inflate(R.layout.game_view_new_game_tips, null);
            
            ((TextView)customView.findViewById(R.id.tv_confirm_content)).setText("关注成功！\n最新游戏动态（上线、礼包、活动等），将通过广播及“我-消息”通知您。");
            ((TextView)customView.findViewById(R.id.tv_confirm_detail)).setText("不再提醒");
            final CheckBox check = (CheckBox)customView.findViewById(R.id.cb_confirm);
            dialog.setContentView(customView);
            dialog.setButton("知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(check.isChecked()){
                        GamePreferences.getInstance().setShowCareTips(false);
                    }
                }
            });
            dialog.show();
        }
    }
	
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		//下拉刷新
		case 16: {
			// Refresh needs at least one item, since its sort key is the anchor; an empty list
			// (e.g. after a failed first load) loads the first page instead, as loadMoreData does.
			ArrayList<CircleInfo> datas = adapter.getItems();
			if (datas != null && datas.size() > 0) {
				// Refresh anchors on the first item's sort key with direction 2, while
				// loadMoreData anchors on the last item's key with direction 1.
				CircleInfo zoneInfo = adapter.getItem(0);
				try {
					ZoneListRequest2 task = new ZoneListRequest2();
					ZoneListRequest2.ZoneListResponse response = task.queryZones(listType, zoneInfo.getSortKey(), 
							2, classId);
					if (response != null && response.isSucceed()) {
						if (response.getZoneInfos() != null && response.getZoneInfos().size() > 0) {
							
							Message message = obtainMessage();
							message.what = 0;
							message.obj = response.getZoneInfos();
							message.sendToTarget();
						} else {
							// An empty answer is reported as message 2, posted 500 ms later, which
							// only stops the indicator.
							sendMessageDelayed(2, 500);
						}
					} else {
					    sendMessage(1);
					}
				} catch (Exception e) {
				    e.printStackTrace();
					sendMessage(1);
				}
			} else {
				// loadMoreData returns null for no network or a failed request, which maps to 1,
				// and an empty list maps to 2.
				ArrayList<CircleInfo> first = loadMoreData();
				if (first != null && first.size() > 0) {
					Message message = obtainMessage();
					message.what = 0;
					message.obj = first;
					message.sendToTarget();
				} else {
					sendMessage(first == null ? 1 : 2);
				}
			}
			break;
		}
		case 17: {
			//处理点赞动作
			CircleInfo zoneInfo = (CircleInfo)msg.obj;
			if(zoneInfo != null){
				try{
					ZanTask zanTask = new ZanTask();
					// Any exception is only printed. The local like state and the LikeDao record
					// set in onClick stay as they are.
					zanTask.execute(UserEnvironment.getUserId(), zoneInfo.getZoneId());
				}catch (Exception e) {
				    e.printStackTrace();
				}
			}
			break;
		}
		case 18: {
            Bundle bundle = (Bundle) msg.obj;
            AppInfo appInfo = (AppInfo) bundle.getParcelable("appInfo");
            if (appInfo != null) {
                try {
                    FocusApi task = new FocusApi();
                    // Target type 2 and the action in arg1 are sent with the current user id. The
                    // reply carries arg1 and the original bundle back, so handleMessage can pick
                    // the toast and locate the row.
                    FocusApi.FocusResult response = task.requestFocusChange(UserEnvironment.getUserId(), 2,
                            appInfo.getAppId(), msg.arg1);
                    Message message = obtainMessage();
                    if (response != null && response.isValid() && response.isSucceed()) {
                        message.what = 3;
                    } else {
                        message.what = 4;
                    }
                    message.arg1 = msg.arg1;
                    // A null response is reported as failure (4) with state 0.
                    message.arg2 = response != null ? response.getFocusState() : 0;
                    message.obj = bundle;
                    message.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception sends message 5 rather than 3 or 4.
                    sendMessage(5);
                }
            }
            break;
		}
		}
	}
	
	private String formatRefreshTime() {
	    // A new formatter is built for each call, and Locale.CHINA fixes the digit formatting.
	    return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	@Override
	protected ArrayList<CircleInfo> loadMoreData() {
        // With no network the method falls through to return null.
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
        } else {
            // The last loaded item is the anchor, and a null item gives sort key 0.
            CircleInfo zoneInfo = adapter.getItem(adapter.getCount() - 1);
            try {
                ZoneListRequest2 task = new ZoneListRequest2();
                ZoneListRequest2.ZoneListResponse response = task.queryZones(listType, (zoneInfo == null ? 0 : zoneInfo.getSortKey()), 
                        1, classId);
                if (response != null && response.isSucceed()) {
                    return response.getZoneInfos();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.game_fragment_zone_list;
	}

	@Override
	protected View getHeaderView() {
		return null;
	}

	@Override
	protected BaseItemAdapter<CircleInfo> createAdapter() {
		// The adapter receives the list view and this fragment as its click listener.
		return new CircleAdapter(getActivity(), listView, this);
	}
	
	@Override
	protected void addListHeader(ListView listView) {
	    super.addListHeader(listView);
	    // A plain spacer header the height of circle_item_header_banner_height, filled with the
	    // common background color and added after the base class's headers.
	    View v = new View(getActivity());
	    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
	            getResources().getDimensionPixelOffset(R.dimen.circle_item_header_banner_height));
	    v.setLayoutParams(params);
	    v.setBackgroundColor(getResources().getColor(R.color.common_background));
	    listView.addHeaderView(v);
	}
	
	private void startDownload(Bundle bundle){
        AppInfo appInfo = (AppInfo)bundle.getParcelable("appInfo");
        long zoneid = bundle.getLong("zoneid");
        // While logged out, the request is parked, login is started with a 15-second timeout, and
        // a statistic is sent. The toast appears only when the game is not yet followed.
        if(UserEnvironment.getUserId() == 0){
            pendingBundles.add(bundle);
            
            if(appInfo.getCareStatus() == 0){
                showToast("登录后马上关注游戏动态");
            }
            
            try{
                pendingBundle = bundle;
                waitingLogin = true;
            	CommonUtils.startLogin(getActivity(), 61, 
            			classId, "3");
            	sendMessageDelayed(6, 15000);
                GcStatisManager.sendStatistics(61, 0, 
                		40, appInfo.getAppId()+"", zoneid+"", "0", "0", 0);
            }catch(Exception e){
            	showToast("打开登录页面失败");
            }
        }else{
            // While logged in, a follow request with arg1 1 is sent only when the game's care
            // status is 0.
            Message message = obtainBackgroundMessage();
            message.what = 18;
            message.obj = bundle;
            if(appInfo.getCareStatus() == 0) {
                message.arg1 = 1;
                message.sendToTarget();
                GcStatisManager.sendStatistics(61, 0, 
            			40, appInfo.getAppId()+"", zoneid+"", "0", "0", 0);
            }
        }
	}
	
	/**
	 * 根据专区id查找专区实例
	 * @param zoneId
	 * @return
	 */
	private CircleInfo findZoneById(long zoneId){
	    // A linear scan that returns the first entry with a matching zone id, or null.
	    Iterator<CircleInfo> iterator = adapter.getItems().iterator();
	    while(iterator.hasNext()){
	        CircleInfo info = iterator.next();
	        if(info.getZoneId() == zoneId){
	            return info;
	        }
	    }
	    return null; 
	}
	
	@Override
	public void onDestroy() {
		((CircleAdapter)adapter).release();
		super.onDestroy();
	}
}
