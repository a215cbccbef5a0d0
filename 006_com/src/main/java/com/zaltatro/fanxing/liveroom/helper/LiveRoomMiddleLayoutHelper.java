package com.zaltatro.fanxing.liveroom.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.entity.ExploreBoxImgLoadEvent;
import com.zaltatro.fanxing.liveroom.activity.BaseChatListFragment;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomAudienceFragment;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomContributionFragment;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomMoreFragment;
import com.zaltatro.fanxing.liveroom.activity.TitlebarFragment;
import com.zaltatro.fanxing.liveroom.adapter.LiveRoomMiddleAdapter;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.MiddleLayoutEvent;
import com.zaltatro.fanxing.liveroom.widget.WebViewModel;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.util.anim.AnimationEndListener;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import com.zaltatro.fanxing.R;

/**
 * Binds the live room's four middle tabs to a ViewPager and drives the follow/fans badge, the
 * unread and "more" badges, and the activity web overlay. Tab index 0 is public chat, 1 audience,
 * 2 ranking, 3 more; tabViews and the pager pages follow this order.
 */
public class LiveRoomMiddleLayoutHelper {
	
	private String logTag = "LiveRoomMiddleLayoutHelper";
	
	private Context context;
	private FragmentManager fragmentManager = null;
	private View publicChatTab = null;//公聊切换按钮
	private View privateChatTab = null;//观众席切换按钮
	private View audienceTab = null;//排行榜切换按钮
	private View moreTab = null;//更多切换按钮
	private View followLayout = null;
	private View fansLayout = null;
	private TextView privateChatCount;
	private TextView privateChatText = null;//观众
	private TextView audienceText = null;//排行
	private View moreIcon;//更多
	private ViewPager middlePager = null;
	
	private LiveRoomMiddleAdapter middleAdapter = null;//middleViewpager的adapter
	/**
	 * Indexed by tab position; selectTab writes tabViews[index], so an index outside 0..3 throws.
	 */
	private View[] tabViews = new View[4];
	/**
	 * Starts at -1 so the first selectTab(0) differs from the current value and actually runs.
	 */
	private int currentTab = -1;
	private TextView followTitle;
	private TextView followNumber1;
	private TextView followNumber2;
	private TextView chatIcon;
	private TextView shakeCount;
	
	private boolean fansLoaded = false;
	private Handler handler = null;
	
	private View webViewLayout;
	private ImageViewCompat closeButton;
	private WebViewModel webViewModel;
	
	private int unreadCount = 0;//未读的私聊
	
	private boolean closedByUser = false;
	
	/**
	 * 初始化
	 */
	public LiveRoomMiddleLayoutHelper(Context context, FragmentManager fmgr ,View view) {
		this.context = context;
		fragmentManager = fmgr;
		
		publicChatTab = view.findViewById(R.id.tab_public_chat_layout);
		privateChatTab = view.findViewById(R.id.tab_private_chat_layout);
		audienceTab = view.findViewById(R.id.tab_audience_layout);
		moreTab = view.findViewById(R.id.tab_more_layout);
		privateChatText = (TextView) view.findViewById(R.id.private_chat_text);
		privateChatCount = (TextView) view.findViewById(R.id.private_chat_count);
		moreIcon = view.findViewById(R.id.more_icon);
		audienceText = (TextView) view.findViewById(R.id.audience_text);
		middlePager = (ViewPager) view.findViewById(R.id.middle_pager);
		followLayout = view.findViewById(R.id.fx_follow_layout);
		fansLayout = view.findViewById(R.id.fx_fans_layout);
		followTitle = (TextView) view.findViewById(R.id.follow_title);
		followNumber1 = (TextView) view.findViewById(R.id.follow_number1);
		followNumber2 = (TextView) view.findViewById(R.id.follow_number2);
		chatIcon = (TextView) view.findViewById(R.id.chat_icon);
		shakeCount = (TextView) view.findViewById(R.id.shake_cnt);
		
		tabViews[0] = publicChatTab;
		tabViews[1] = privateChatTab;
		tabViews[2] = audienceTab;
		tabViews[3] = moreTab;
		
		try{
			Logger.info(logTag, "LiveRoomMiddleLayoutHelper->middleAdapter:"+middleAdapter);
			// An existing adapter is reused when the pager already has one, so its fragments
			// survive; a fresh adapter is made only for an empty pager.
			if(middlePager.getAdapter() == null){
				middleAdapter = new LiveRoomMiddleAdapter(fragmentManager);
				middlePager.setAdapter(middleAdapter);
			}else{
				if(LiveRoomState.needResetAdapter ){
					try{
						// If needResetAdapter is false, middleAdapter stays null, and selectTab
						// and every fragment lookup below return early or do nothing.
						middleAdapter = (LiveRoomMiddleAdapter) middlePager.getAdapter();
						middlePager.setAdapter(middleAdapter);
						middleAdapter.notifyDataSetChanged();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}catch(Exception e){
			// Fallback when reading or casting the pager's adapter fails: a fresh adapter replaces
			// whatever was set.
			try{
				middleAdapter = new LiveRoomMiddleAdapter(fragmentManager);
				middlePager.setAdapter(middleAdapter);
			}catch(Exception e1){}
		}
		
		// Four offscreen pages keep all four tab fragments alive at once, so switching tabs never
		// recreates them.
		middlePager.setOffscreenPageLimit(4);
		middlePager.setOnPageChangeListener(pageChangeListener);
		
		// Runs before the click listeners are attached and posts a MiddleLayoutEvent for tab 0 at
		// construction time.
		selectTab(0);
		
		publicChatTab.setOnClickListener(clickListener);
		privateChatTab.setOnClickListener(clickListener);
		audienceTab.setOnClickListener(clickListener);
		moreTab.setOnClickListener(clickListener);
		
		followLayout.setOnClickListener(clickListener);
		fansLayout.setOnClickListener(clickListener);
		
		webViewLayout = view.findViewById(R.id.fx_webview_layout);
		closeButton = (ImageViewCompat) view.findViewById(R.id.btn_close);
		closeButton.setOnClickListener(clickListener);
		webViewLayout.setOnClickListener(clickListener);
		
		webViewModel = (WebViewModel) view.findViewById(R.id.fx_activity_webmodel);
		webViewModel.setWebViewModelListener(new WebViewModel.WebViewModelListener() {
			@Override
			public void onLoadFinish() {
				Logger.info("LiveRoomMiddleLayoutHelper", "webViewModel->onLoadFinish.  curMiddleTabIndex:"+currentTab);
				// Only on the public chat tab; message 4103 comes back to handleMessage, which
				// shows the overlay unless the user closed it.
				if(currentTab==0 && handler!=null){
					handler.sendEmptyMessage(4103);
				}
			}
		});
		
		// fansCount is a field initialised at declaration, so here it is still 0 unless set
		// earlier.
		followNumber1.setText(String.valueOf(fansCount));
		followNumber2.setText(String.valueOf(fansCount));
		
	}
	
	public void hideWebViewLayout(){
		webViewLayout.setVisibility(View.GONE);
	}
	
	TitlebarFragment.TitlebarListener titlebarAction;
	
	public void setTitlebarAction(TitlebarFragment.TitlebarListener action){
		titlebarAction = action;
	}
	
	/**
	 * With animation: the title pulses for 200 ms, then the follow view collapses upward while the
	 * fans view grows from its bottom over 500 ms, and the follow view ends INVISIBLE. Without
	 * animation the same end state is set at once.
	 */
	private void playFollowFansSwitch(boolean animate){
		if(animate){
			final ScaleAnimation animationFollow = new ScaleAnimation(1,1,1,0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
			final ScaleAnimation animationFans = new ScaleAnimation(1,1,0,1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
			animationFollow.setDuration(500);
			animationFans.setDuration(500);
			animationFans.setAnimationListener(new AnimationEndListener(){
				@Override
				public void onAnimationEnd(Animation animation) {
					followLayout.setVisibility(View.INVISIBLE);
				}
				
			});
			final ScaleAnimation animationText = new ScaleAnimation(1,1.2f,1,1.2f);
			animationText.setInterpolator(new DecelerateInterpolator(1.5f));
			animationText.setDuration(200);
			animationText.setAnimationListener(new AnimationEndListener(){
				@Override
				public void onAnimationEnd(Animation animation) {
					// Both views must be visible for their scale animations to show; the follow
					// view is hidden again when the fans animation ends.
					followLayout.setVisibility(View.VISIBLE);
					fansLayout.setVisibility(View.VISIBLE);
					
					followLayout.startAnimation(animationFollow);
					fansLayout.startAnimation(animationFans);
				}
				
			});
			followTitle.startAnimation(animationText);
		}else{
			followLayout.setVisibility(View.INVISIBLE);
			fansLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void setHandler(Handler handler){
		this.handler = handler;
	}
	
	/**
	 * 加载网页
	 */
	public void loadWebView(String url){
		Logger.info(logTag, "loadWebView->url:"+url);
		webViewModel.initLoadingWeb(url);
	}
	
	/**
	 * 加载数据
	 */
	public void loadBanner(SEnterRoomInfo live){
		try{
			if(live.getActivityList()!=null && !live.getActivityList().isEmpty()){
				String htmlUrl = "", activityIds = "";
				for (SEnterRoomInfo.ActivityInfo info : live.getActivityList()) {
					activityIds += (info.activityId+",");
					if(TextUtils.isEmpty(htmlUrl)){
						htmlUrl = info.activityUrl;
					}
				}
				Logger.info(logTag, "loadBannerView->htmlUrl:"+htmlUrl+";activityIds:"+activityIds);
				if(!TextUtils.isEmpty(htmlUrl))
					loadWebView(htmlUrl);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	public void showChatIcon(boolean show) {
		if(show){
			chatIcon.setVisibility(View.VISIBLE);
			chatIcon.setBackgroundResource(R.drawable.fx_liveroom_private_count_bg);
			RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) chatIcon.getLayoutParams();
			para.topMargin = DensityUtil.dpToPx(context, 3);
			para.width = DensityUtil.dpToPx(context, 8);
			para.height = DensityUtil.dpToPx(context, 8);
		}else{
			chatIcon.setVisibility(View.GONE);
		}
	}


	/**
	 * 处理消息
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4103:
			// Stays hidden after the close button sets closedByUser, even when later messages ask
			// to show it.
			if(webViewModel.isLoadFinish() && !closedByUser){
				webViewLayout.setVisibility(View.VISIBLE);
			}
			break;
		case 4104:
			webViewLayout.setVisibility(View.GONE);
			break;
		case 4105:
			try{
				// msg.obj must be a JSON string with a "content" object; only that inner object is
				// passed to the page. Parse failures are logged and dropped.
				JSONObject obj = new JSONObject((String)msg.obj);
				JSONObject content = obj.getJSONObject("content");
				webViewModel.sendDataToHtml(content.toString());
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Selecting the current tab again does nothing, so no event is posted for repeated selection.
	 * Events are posted only when sendEvent is true.
	 */
	public void selectTab(int index, boolean sendEvent){
		if(currentTab != index){
			if(middleAdapter==null || middlePager==null){
				return;
			}
			currentTab = index;
			middlePager.setCurrentItem(index, false);
			for(View child : tabViews){
				child.setSelected(false);
			}
			tabViews[index].setSelected(true);
			if(currentTab == 1){//观众
				LiveRoomAudienceFragment fans = middleAdapter.getAudienceFragment();
				if(fans != null){
					// The audience list loads on the first visit. Later visits reload only when
					// the fragment reports it has not loaded.
					if(!fansLoaded){
						fans.loadUserList(); 
						
						fansLoaded = true;
					}else if(!fans.loaded){
						fans.loadUserList();
					}
					fans.refreshView();
					fans.setHidden(false);
				}
			}else if(currentTab == 2){//贡献榜
				LiveRoomContributionFragment contribution = middleAdapter.getContributionFragment();
				if(contribution != null){
					contribution.setHidden(false);
				}
			}else if(currentTab == 3){//更多
				ExploreBoxImgLoadEvent imgLoadEvent = new ExploreBoxImgLoadEvent();
				imgLoadEvent.setLoad(true);
				EventBus.getDefault().post(imgLoadEvent);
				
				LiveRoomMoreFragment moreFragment = middleAdapter.getMoreFragment();
				if(moreFragment != null){
					moreFragment.refreshIfRecycled();
				}
			}
			
			if(sendEvent){
				EventBus.getDefault().post(new MiddleLayoutEvent(1, currentTab));
			}
		}
	}
	/**
	 * 选择到某个tab
	 */
	public void selectTab(int index) {
		selectTab(index, true);
	}
	
	/**
	 * 刷新更多
	 */
	public void refreshMore(){
		LiveRoomMoreFragment moreFragment = middleAdapter.getMoreFragment();
		if(moreFragment != null){
			moreFragment.refreshIfRecycled();
		}
	}

	/**
	 * 滚到最前面
	 */
	public void scrollFansToHead(){
		if(middleAdapter != null){
			LiveRoomAudienceFragment fans = middleAdapter.getAudienceFragment();
			if(fans != null){
				fans.scrollToHead();
			}
		}
	}
	/**
	 * 未读消息数加1
	 */
	public void incrementUnread(){
		// While the audience tab is showing, the count never builds up: it is raised and then
		// cleared to 0.
		unreadCount ++;
		
		if(currentTab == 1){//私聊
			unreadCount = 0;
		}
		
		updateUnreadOnUi(unreadCount);
	}
	
	/**
	 * 未读消息数清零
	 */
	public void resetUnread(){
		unreadCount = 0;
		if(currentTab == 1){//私聊
			unreadCount = 0;
		}
		updateUnreadOnUi(unreadCount);
	}
	
	/**
	 * 显示未读消息数
	 */
	private void showUnreadCount(int count) {
		// Both branches leave the count view GONE; only its text changes when count is positive.
		if(count>0){
			privateChatCount.setVisibility(View.GONE);
			privateChatCount.setText(String.valueOf(count));
		}else{
			privateChatCount.setVisibility(View.GONE);
		}
	}
	
	int fansCount = 0 ;
	/**
	 * 设置粉丝数量
	 */
	public void setFansCount(int num){
		fansCount = num;
		followNumber1.setText(String.valueOf(fansCount));
		followNumber2.setText(String.valueOf(fansCount));
	}
	
	int followState = 0;
	/**
	 * State 1 means followed and runs the switch animation, but only while the follow view is
	 * visible. Any other value shows the follow view and hides the fans view.
	 */
	public void setFollowState(int state){
		followState = state;
		if(state == 1){
			if(followLayout.getVisibility()==View.VISIBLE){
				showFollowAnimation();
			}
		}else{//未关注
			followNumber2.setText(String.valueOf(fansCount));
			fansLayout.setVisibility(View.GONE);
			followNumber1.setText(String.valueOf(fansCount));
			followLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 显示粉丝动画
	 */
	public void showFollowAnimation(){
		// Sets followState to 1 directly; setFollowState does not have to be called first.
		followNumber2.setText(String.valueOf(fansCount));
		playFollowFansSwitch(true);
		
		followState = 1;
	}
	
	/**
	 * 粉丝数量增加 num
	 * @return 当前粉丝数量
	 */
	public int addFansCount(int num){
		com.zaltatro.fanxing.util.Logger.debug("hked", "num = "+num);
		// No bounds check, so a negative num can bring the count below zero.
		fansCount += num;
		followNumber1.setText(String.valueOf(fansCount));
		followNumber2.setText(String.valueOf(fansCount));
		
		return fansCount;
	}
	
	private void updateUnreadOnUi(final int count){
		// TextView updates must run on the main thread, so calls from other threads are posted to
		// the view.
		if(Looper.myLooper() == Looper.getMainLooper()){
			showUnreadCount(count);
		}else{
			privateChatCount.post(new Runnable() {
				@Override
				public void run() {
					showUnreadCount(count);
				}
			});
		}
	}
	
	public void setMoreAction(LiveRoomMoreFragment.MoreActionListener moreAction){
		if(middleAdapter != null){
			LiveRoomMoreFragment more = middleAdapter.getMoreFragment();
			if(more != null){
				more.setMoreActionListener(moreAction);
			}
		}
	}

	/**
	 * 更多--加载更多
	 */
	public void loadMore(){
		if(middleAdapter != null){
			LiveRoomMoreFragment more = middleAdapter.getMoreFragment();
			if(more != null){
				Logger.info(logTag, "startLoadMore->"+" json/v2/cdn/embed/list");
				more.loadMoreList();
			}
		}
	}
	
	/**
	 * 刷新观众
	 */
	public void refreshFans(){
		if(middleAdapter != null){
			LiveRoomAudienceFragment fans = middleAdapter.getAudienceFragment();
			if(fans != null){
				try {
					int roomid = NumberParser.parseInt(LiveRoomState.roomId);
					fans.refreshRoom(roomid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// The return value is discarded.
			middleAdapter.getContributionFragment();
		}
	}
	
	/**
	 * 刷新所有
	 */
	public void refreshAllFragments(){
		// Clears fansLoaded so the next visit to the audience tab loads the list again; only the
		// tab that is showing reloads now.
		if(middleAdapter != null){
			LiveRoomAudienceFragment fans = middleAdapter.getAudienceFragment();
			LiveRoomContributionFragment contribution = middleAdapter.getContributionFragment();
			
			if(fans != null) fans.reset();
			if(contribution != null) contribution.reset();
			
			fansLoaded = false;//观众需要刷新
			
			if(currentTab == 1){//观众
				if(fans != null){
					fans.loadUserList();
					fans.reload();
					try {
						int roomid = NumberParser.parseInt(LiveRoomState.roomId);
						fans.refreshRoom(roomid);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else if(currentTab == 2){//贡献榜
				if(contribution != null) contribution.reload();
			}
		}
	};
	
	/**
	 * 公聊刷新
	 */
	public void refreshPublicChat(){
		try{
			if(middleAdapter != null){
				BaseChatListFragment pubChat = middleAdapter.getPublicChatFragment();
				if(pubChat != null){
					pubChat.refresh();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	};

	/**
	 * 私聊刷新
	 */
	public void refreshPrivateChat(){
		if(middleAdapter != null){
			BaseChatListFragment privateChat = middleAdapter.getPrivateChatFragment();
			if(privateChat != null){
				privateChat.refresh();;
			}
		}
		resetUnread();
	}
	
	public void updateTabBadge(int state, int shakeCnt){
		//0 不显示，1 显示 NEW，2 显示红点，3 显示摇一摇次数
		if(state==0){
			moreIcon.setVisibility(View.GONE);
			shakeCount.setVisibility(View.GONE);
		}else if(state==1){//新增NEW
			moreIcon.setVisibility(View.VISIBLE);
			shakeCount.setVisibility(View.GONE);
			moreIcon.setBackgroundResource(R.drawable.fx_liveroom_tab_new);
			RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) moreIcon.getLayoutParams();
			para.width = DensityUtil.dpToPx(context, 25);
			para.height = DensityUtil.dpToPx(context, 11);
			// This margin is raw pixels, while state 2 converts 3 dp.
			para.topMargin = 8;
			moreIcon.setLayoutParams(para);
		}else if(state==2){//新增红点
			moreIcon.setVisibility(View.VISIBLE);
			shakeCount.setVisibility(View.GONE);
			moreIcon.setBackgroundResource(R.drawable.fx_liveroom_private_count_bg);
			RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) moreIcon.getLayoutParams();
			para.topMargin = DensityUtil.dpToPx(context, 3);
			para.width = DensityUtil.dpToPx(context, 8);
			para.height = DensityUtil.dpToPx(context, 8);
			moreIcon.setLayoutParams(para);
		}else if(state==3){//新增数量
			if(shakeCnt==0){
				shakeCount.setVisibility(View.GONE);
				moreIcon.setVisibility(View.GONE);
			}else{
				// Counts of four or more digits show an ellipsis, for example 1000 shows "…" and
				// 999 shows "999".
				if(shakeCnt>999){//大于3位数时
					shakeCount.setText("…");
				}else{
					shakeCount.setText(String.valueOf(shakeCnt));
				}
				shakeCount.setVisibility(View.VISIBLE);
				moreIcon.setVisibility(View.GONE);
			}
		}
	}
	
	/***
	 * 观众总人数
	 */
	public int getFansTotal(){
		if(middleAdapter != null){
			LiveRoomAudienceFragment fans = middleAdapter.getAudienceFragment();
			if(fans != null){
				return fans.getTotalCount();
			}
		}
		return 0;
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int index) {
			// Swipes post the tab event the same way clicks do, since selectTab(index) sends it.
			selectTab(index);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.tab_public_chat_layout){
				LogUtil.log("Morvek","公聊TAB点击");
				com.zaltatro.fanxing.ums.UmsReporter.onEvent(context, "fx_click_liveroom_tab_pubchat");
				selectTab(0);
				// handler is used without a null check here, so setHandler must be called before a
				// tab is clicked. Tab 0 asks to show the web overlay and the other tabs hide it.
				handler.sendEmptyMessage(4103);
			} else if (id == R.id.tab_private_chat_layout) {
				LogUtil.log("Morvek","观众TAB点击");
				com.zaltatro.fanxing.ums.UmsReporter.onEvent(context, "fx_click_liveroom_audiencetab");
				selectTab(1);
				handler.sendEmptyMessage(4104);
			} else if (id == R.id.tab_audience_layout){
				LogUtil.log("Morvek","榜单TAB点击");
				com.zaltatro.fanxing.ums.UmsReporter.onEvent(context, "fx_click_liveroom_ranktab");
				selectTab(2);
				handler.sendEmptyMessage(4104);
			} else if (id == R.id.tab_more_layout){
				LogUtil.log("Morvek","更多TAB点击");
				com.zaltatro.fanxing.ums.UmsReporter.onEvent(context, "fx_click_liveroom_tab_more");
				selectTab(3);
				handler.sendEmptyMessage(4104);
			} else if (id == R.id.fx_webview_layout){
				LogUtil.log("Morvek","活动模板点击");
				com.zaltatro.fanxing.ums.UmsReporter.onEventValue(context, "fx_click_liveroom_activity_model", "");
			} else if (id == R.id.fx_follow_layout){
				if(titlebarAction != null){
					titlebarAction.onModeChanged(fansCount);
				}
				com.zaltatro.fanxing.ums.UmsReporter.onEvent(context, "fx_click_liveroom_focus");
			} else if (id == R.id.fx_fans_layout){
				LogUtil.log("Morvek","点击直播间粉丝数取消关注时上报统计");
				com.zaltatro.fanxing.ums.UmsReporter.onEvent(context, "fx_click_liveroom_fansbtn");
				// In this dialog the OK button means "keep following" and Cancel means "unfollow",
				// so the unfollow path is in onCancelClick.
				DialogUtils.showConfirmDialog(context, context.getString(R.string.fx_unfollow_confirm), "继续关注", "不再关注",
					new DialogUtils.DialogClickListener() {
						
						public void onOKClick(Dialog dialog) {
							dialog.dismiss();
							LogUtil.log("Morvek","取消对主播的关注时会弹出 二次确认弹窗，点击该弹窗取消");
							com.zaltatro.fanxing.ums.UmsReporter.onEvent(context, "fx_click_liveroom_fansbtn_cancel");
						}
						
						public void onCancelClick(Dialog dialog) {
							dialog.dismiss();
							
							if(titlebarAction != null){
								titlebarAction.onFollowChanged(0,false);
							}
							LogUtil.log("Morvek","取消对主播的关注时会弹出 二次确认弹窗，点击该弹窗确定");
							com.zaltatro.fanxing.ums.UmsReporter.onEvent(context, "fx_click_liveroom_fansbtn_confirm");
						}
				});
			} else if (id == R.id.btn_close){
				if(webViewLayout != null){
					hideWebViewLayout();
					closedByUser = true;
				}
			}
		}
		
	};
}
