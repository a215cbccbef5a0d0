/*
 * Paged list of songs sung by the people the signed-in user follows, with a login prompt for
 * signed-out users. Each resume runs checkLoginState. A logged-in user goes to refreshIfLoggedIn,
 * which reloads page one when needed, while a user who can auto-login is first logged in in the
 * background. loadEvents fetches 20 events for the current page, guarded by isRequesting so that
 * only one request runs at a time; its callbacks set or append items, decide whether more pages
 * remain and roll the page back on failure. Tapping an item opens that player's zone.
 */
package com.zaltatro.ktv.android.dynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.event.EventPlayer;
import com.zaltatro.dto.sing.event.FllowingSingEventInfo;
import com.zaltatro.dto.sing.event.FollowingSingEventList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.adapter.FollowingSingAdapter;
import com.zaltatro.ktv.android.friends.FriendsAttentionEvent;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.event.GetFollowingSingEventList;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FriendAttentionListFragment extends KtvSwipeBaseFragment implements View.OnClickListener{

	private KtvPullToRefreshListView listView;
	private FollowingSingAdapter adapter;
	private EmptyLayout emptyLayout;
	private ImageLoader imageLoader;//网络图片加载器
	private RelativeLayout loginGuideLayout; //登陆提示框
	private Button loginButton; //登陆按钮
	/**
	 * One-based page number sent with each request; pull-down resets it to 1 and pull-up advances
	 * it.
	 */
	private int pageIndex = 1; //页码
	/**
	 * Player id used by the last loadEvents; refreshIfLoggedIn compares it to the session id to
	 * spot an account switch.
	 */
	private int currentUserId = 0; //当前用户编号
	/**
	 * Set before a request goes out and cleared in both callbacks; while it is true, loadEvents
	 * returns at once.
	 */
	private boolean isRequesting = false; //是否正在请求数据
	/**
	 * Blocks the login click handler while an auto-login is running.
	 */
	private boolean isLoggingIn;  //是否正在登陆

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ktv_friendattention_list_fragment, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindListeners();
	}
	
	private void initViews(View view){
		initLoginViews(view);
			
		//网络图片加载器
		imageLoader = new ImageLoader(activity, "ktv_image");
		listView = (KtvPullToRefreshListView)view.findViewById(R.id.ktv_lv_friendattention);		
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setLoadMoreEnable(true);
		
		adapter = new FollowingSingAdapter(activity,imageLoader);
		listView.setAdapter(adapter);
		
		emptyLayout = new EmptyLayout(activity, (AdapterView<?>) listView.getRefreshableView());
		emptyLayout.setEmptyMessage("这里空空哒，先去关注几个歌友再来吧");
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadEvents();
			}
		});
		
		emptyLayout.hideAllView();
	}
	
	private void initLoginViews(View view){
		loginGuideLayout = (RelativeLayout)view.findViewById(R.id.ktv_login_guide_layout);
		
		loginButton = (Button)view.findViewById(R.id.ktv_btn_login);
		
		// Visibility is only set here at view creation; refreshData hides the prompt once a load
		// starts.
		if(UserSession.isLoggedIn()){
			loginGuideLayout.setVisibility(View.GONE);
		}else{
			loginGuideLayout.setVisibility(View.VISIBLE);
		}
		
		
	}
	
	private void bindListeners(){
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				loadEvents();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page only advances when no request is in flight, so a repeated pull-up
				// during a load does not skip a page.
				if(!isRequesting){
					pageIndex++;
				}
				loadEvents();
			}
		});
		
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				emptyLayout.showLoading();
				loadEvents();
				
			}
		});
		
		((ListView)listView.getRefreshableView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final FllowingSingEventInfo eventInfo = (FllowingSingEventInfo)adapter.getItem(position);
				if(eventInfo!=null){
					EventPlayer eventPlayer = eventInfo.getEventPlayer();
					int playerId = eventPlayer.getPlayerId();
					
					Bundle bundle = new Bundle();
	    			bundle.putInt("zone_player_id", playerId);
	    			bundle.putBoolean("flag_new_instance", true);
	    			
	    			startFragment(ZoneFragment.class,bundle);
				}
			}
			
		});
		
		loginGuideLayout.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		checkLoginState();
	}
	
	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 请求关注的人唱的歌列表
	 */
	private void loadEvents(){
		if(isRequesting){
			return;
		}
		
		currentUserId = UserSession.getPlayerId();
		// A signed-out session (id 0 or less) stops the pull animation and returns without marking
		// a request as running.
		if(currentUserId<=0){
			listView.onRefreshComplete();
			return ;
		}
		
		isRequesting = true;
		GetFollowingSingEventList protocol = new GetFollowingSingEventList(activity);
		protocol.fetchFollowingSingEvents(pageIndex, 20,currentUserId, new GetFollowingSingEventList.Callback() {

            @Override
            public void onSuccess(FollowingSingEventList object) {
            	listView.onRefreshComplete();
            	isRequesting = false;
            	// A null response or a null list shows the empty view and ends paging, the same as
            	// a total of zero.
            	List<FllowingSingEventInfo> list = object != null ? object.getFllowingSingEventInfo() : null;
            	if(object != null && list!=null){
            		int count = object.getNum();
            		if(count == 0){
            			emptyLayout.showEmpty();
                		listView.loadFinish(true);
                	}else{
                		// getNum is the total across all pages. With 45 in total, 45/20+1 is 3, so
                		// page 3 is the last; a page shorter than 20 also ends paging, which
                		// covers exact multiples such as 40, where the formula gives 3.
                		if(pageIndex == count/20 +1 || list.size()<20){
                    		listView.loadFinish(true);
                    	}else{
                    		listView.loadFinish(false);
                    	}
                    	// Later pages are appended, while page one replaces the list so that a
                    	// refresh does not duplicate entries.
                    	if(pageIndex > 1){
                    		adapter.addItems(object.getFllowingSingEventInfo());
                    	}else{
                    		adapter.setItems(object.getFllowingSingEventInfo());
                    	}
                    	// The total is posted on the EventBus as a FriendsAttentionEvent after
                    	// each non-empty load.
                    	EventBus.getDefault().post(new FriendsAttentionEvent(count));
                	}
            	}else{
            		emptyLayout.showEmpty();
            		listView.loadFinish(true);
            	}
            }

            @Override
            public void onFail(int errorCode, String msg,ErrorType type) {
                listView.onRefreshComplete();
                isRequesting = false;
                // Undoes the pull-up increment so the next pull-up asks for the same page again;
                // page 1 stays at 1.
                if(pageIndex > 1){
                    pageIndex--;
                }
                ToastUtils.showToast(activity, msg);
                // The error view only replaces the list when nothing has been loaded yet;
                // otherwise the loaded items stay and only the toast appears.
                if (adapter != null &&
                        adapter.getCount() == 0) {
                    	emptyLayout.setErrorMessage(msg);
                        emptyLayout.showError();
                    }
            }
        });
	}
	
    @Override
    public void scrollToTop() {
        if (listView != null && listView.getChildCount() > 0) {
            ((ListView) listView.getRefreshableView()).setSelection(0);
        }
    }
    
    /**
     * Resets to page one and shows the loading view before requesting; the login prompt is hidden
     * even if loadEvents returns early.
     */
    public void refreshData() {
    	pageIndex = 1;
    	emptyLayout.showLoading();
    	loadEvents();
    	loginGuideLayout.setVisibility(View.GONE);
    }
    
    @Override
    public void onSelectedChanged(boolean isSelected) {
    }
    
    @Override
	public void refreshSkin() {
		onSkinAllChanged();
	}
    
    /**
     * 检查登录态
     */
    private void checkLoginState(){		
	    // A user who is neither logged in nor able to auto-login is left with the login prompt.
	    if(UserSession.isLoggedIn()){ //已经用KTV帐号登录
	    	refreshIfLoggedIn();
		}else if(UserSession.canAutoLogin() &&
				!UserSession.isLoggedIn()){ //主账号已登录但KTV未登录，后台登录
			login();
		}
    }
    
    /**
     * 登录
     */
	private void login(){
		if(NetworkUtils.isNetworkAvailable(activity)){
			showLoggingInText();
			isLoggingIn = true;
			UserSession.autoLogin(activity,new UserSession.AlbumLockCallback() {

				@Override
				public void onSuccess() {
					refreshIfLoggedIn();
					isLoggingIn = false;
				}

				@Override
				public void onFail(String msg) {
					isLoggingIn = false;
					showLoginText();
				}
				
			});
		}
	}
    
    /**
     * 显示登录按钮文字
     */
	private void showLoginText(){
    	loginButton.setText("登录");
	}
    
    /**
     * 显示登录中文本
     */
	private void showLoggingInText(){
    	loginButton.setText("登录中...");
    }
    
    /**
     * 已登录时按需刷新列表
     */
	private void refreshIfLoggedIn(){
    	if(UserSession.isLoggedIn()){
    		int userId = UserSession.getPlayerId();
    		// An empty list is refreshed for the same user too, for example after a failed first
    		// load; a filled list is kept unless the player id differs from the one last
    		// requested.
    		if(adapter!=null&&adapter.getCount()==0){
    			refreshData();    			
    		}else if(userId!=currentUserId){
    			refreshData();
    		}
    	}else{
    		emptyLayout.hideAllView();
    	}
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clicks on the prompt or the button are ignored while an auto-login is in progress.
		if((id == R.id.ktv_login_guide_layout ||
				id==R.id.ktv_btn_login) && !isLoggingIn){
			if(!NetworkUtils.isNetworkAvailable(activity)){
				ToastUtils.showToast(activity, R.string.comm_no_network);
				return;
			}
			if(UserSession.canAutoLogin()){
				checkLoginState();
			}else{
				LoginChecker.startLogin(activity,null);
			}
		}
	}
}
