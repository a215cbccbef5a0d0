/*
 * Keeps a horizontal audience strip for a live room. While polling, it fetches the viewer list at
 * once and then every 60000 ms; between fetches it applies enter-room socket messages (cmd 201)
 * and removals locally, keeping the host first and ordering newcomers by rich level. Each count
 * change is forwarded as message 703 with a formatted string and mirrored into RoomState. Tapping
 * the count toggles the list with slide animations and forwards 600, and tapping an item forwards
 * 700 with its entity. Polling uses the polling flag, lastUpdateTime and refreshTask on one
 * Handler: pausing removes the task, and resuming reschedules it for whatever is left of the
 * interval.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mobilelive.util.BasePresenter;
import com.zaltatro.fanxing.mobilelive.util.NumberUtil;
import com.zaltatro.fanxing.mobilelive.viewer.adapter.ViewerListAdapter;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileEnterRoomMsg;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileExt;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileViewerModel;
import com.zaltatro.fanxing.mobilelive.viewer.state.ItemClickListener;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomState;
import com.zaltatro.fanxing.mobilelive.widget.anim.SimpleAnimationListener;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.protocol.MobileViewerListProtocol;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;

import java.util.LinkedList;
import java.util.List;

public class ViewerListPanel extends ViewerOverlay implements ItemClickListener {
	/**
	 * Milliseconds between viewer-list fetches.
	 */
	private static final int FETCH_INTERNAL = 60 * 1000;
	private View viewerLayout;
	private TextView countView;
	private RecyclerView listView;
	private ViewerListAdapter adapter;

	private MobileViewerListProtocol viewerRequest;
	/**
	 * Set by resetViewAnimation; the next successful fetch inserts the logged-in user once, then
	 * clears it.
	 */
	private boolean pendingSelfInsert;
	private TranslateAnimation showAnimation, hideAnimation;
	/**
	 * True while a show or hide animation runs; item taps are ignored meanwhile.
	 */
	private boolean animating;
	private boolean isHost;
	private Handler handler;
	private long lastUpdateTime;//列表上次请求的时间
	private boolean polling;//标识符，防止页面销毁后，仍执行刷新逻辑
	
	public ViewerListPanel(Activity activity , boolean isHost) {
		super(activity);
		this.isHost = isHost;
		// A Handler bound to the constructing thread's looper, so refreshTask runs there.
		handler = new Handler();
	}

	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
		cancelViewAnimations(contentView);
	}
	
	/**
	 * Binds the views each time a content view is set and registers the touch listener that
	 * destroy removes.
	 */
	private void cancelViewAnimations(View contentView){
		viewerLayout = contentView.findViewById(R.id.viewer_layout);
		countView = (TextView)contentView.findViewById(R.id.fx_id_mobile_live_room_viewer_count);
		listView = (RecyclerView)contentView.findViewById(R.id.fx_id_mobile_live_room_viewer_list);
		listView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity , LinearLayoutManager.HORIZONTAL, false);
		listView.setLayoutManager(layoutManager);
		
		// The adapter gets this same viewers list, so every edit below happens in place and is
		// followed by a notify call.
		adapter = new ViewerListAdapter(activity , viewers);
		adapter.setListener(this);
		listView.setAdapter(adapter);
		
		countView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// GONE means the list is hidden, so the tap shows it; message 600 forwards the new
				// state.
				boolean visible = listView.getVisibility() == View.GONE;
				setListVisible(visible);
				forwardMessage(BasePresenter.obtainMessage(600, visible));
			}
		});
		
		TouchDispatchOverlay delegate = getViewerHost().getTouchHelperDelegate();
		if(delegate != null)delegate.addTouchListener(touchListener);
	}
	
	public void resetViewAnimation(){
		if(viewerLayout != null){
			viewerLayout.setVisibility(View.VISIBLE);
			// Shows the strip and arms the self-insert for the next successful fetch.
			pendingSelfInsert = true;
		}
	}
	
	private void setListVisible(boolean visible){
		if(visible){
			if(listView.getVisibility() != View.VISIBLE){
				if(showAnimation == null){
					// Each animation is built once with the width measured at first use and reused
					// afterwards; show slides from minus that width to 0, and setFillAfter keeps
					// the end position.
					showAnimation = new TranslateAnimation(0 - listView.getMeasuredWidth(), 0, 0, 0);
					showAnimation.setDuration(500);
					showAnimation.setFillAfter(true);
					showAnimation.setAnimationListener(new SimpleAnimationListener(){
						@Override
						public void onAnimationEnd(Animation animation) {
							super.onAnimationEnd(animation);
							animating = false;
						}
					});
				}
				animating = true;
				listView.setVisibility(View.VISIBLE);
				listView.startAnimation(showAnimation);
			}
		}else if(listView.getVisibility() != View.GONE){
			if(hideAnimation == null){
				hideAnimation = new TranslateAnimation(0, 0 - listView.getMeasuredWidth(), 0, 0);
				hideAnimation.setDuration(500);
				hideAnimation.setFillAfter(true);
				
				hideAnimation.setAnimationListener(new SimpleAnimationListener(){
					@Override
					public void onAnimationEnd(Animation animation) {
						super.onAnimationEnd(animation);
						// The list becomes GONE only when the hide animation ends, so it stays
						// visible while sliding out.
						if(listView != null)listView.setVisibility(View.GONE);
						animating = false;
					}
				});
			}
			animating = true;
			listView.startAnimation(hideAnimation);
		}
	}
	
	private Runnable refreshTask = new Runnable() {
		
		@Override
		public void run() {
			// The task reposts itself only while polling is true; stopPolling clears the flag and
			// removes any pending run.
			if(polling){
				fetchViewers();
				handler.postDelayed(this, FETCH_INTERNAL);
			}
		}
	};
	
	public void startPolling(){
		polling = true;
		fetchViewers();
		handler.postDelayed(refreshTask, FETCH_INTERNAL);
	}
	
	public void stopPolling(){
		polling = false;
		handler.removeCallbacks(refreshTask);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Only the scheduled task is removed; polling stays true, so onResume can reschedule.
		pausePolling();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		resumePolling();
	}
	
	@Override
	public void destroy() {
		super.destroy();
		TouchDispatchOverlay delegate = getViewerHost().getTouchHelperDelegate();
		if(delegate != null)delegate.removeTouchListener(touchListener);
		if(hideAnimation != null)hideAnimation.cancel();
		if(showAnimation != null)showAnimation.cancel();
	}
	
	private void fetchViewers(){
		// No fetch while the activity is finishing, or for a non-host viewer while RoomState has
		// no room info.
		if(activity.isFinishing() || (!isHost && RoomState.isRoomInfoEmpty()))return;
		if(viewerRequest == null){
			viewerRequest = new MobileViewerListProtocol(activity);
		}
		int roomId = RoomState.getRoomId2();
		viewerRequest.requestViewerList(roomId, new MobileViewerListProtocol.ViewerListCallback() {
			
			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				Logger.log("ViewerListDB", "----"+errorMessage);
				// A failure also stamps the time, so resumePolling waits out a full interval from
				// the failure.
				lastUpdateTime = System.currentTimeMillis();
			}
			
			@Override
			public void onSuccess(MobileViewerModel model) {
				lastUpdateTime = System.currentTimeMillis();
				if(activity == null || activity.isFinishing())return;
				// The server count and list replace the local ones, overwriting local adds and
				// removes since the last fetch.
				viewerCount = model.getCount();
				RoomState.setViewerType(viewerCount);
				updateViewerCount(viewerCount);
				viewers.clear();
				viewers.addAll(model.getViewerList());
				
				adapter.notifyDataSetChanged();
				if(pendingSelfInsert){
					//insert self to the list if it is login
					pendingSelfInsert = false;
					if(GlobalUser.isLogin()){
						MobileViewerEntity entity = new MobileViewerEntity(GlobalUser.getUserInfo());
						// contains relies on the entity's equals, the same match that removeViewer
						// and addViewer use through indexOf.
						if(!viewers.contains(entity)){
							//the host stays first, so self goes right after it
							int index = 0;
							if(viewers.size() > 0){
								MobileViewerEntity temp = viewers.get(0);
								// The host id is GlobalUser's when this is the host's own panel,
								// otherwise RoomState's. For example, [host, A] puts self at index
								// 1, and [A, B] puts it at 0.
								if(temp != null && temp.kugouId == (isHost ? GlobalUser.getKugouId() : RoomState.getKugouId3())){
									index = 1;
								}
							}
							viewers.add(index, entity);
							adapter.notifyItemInserted(index);
							viewerCount ++;
							updateViewerCount(viewerCount);
							RoomState.setViewerType(viewerCount);
						}
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(View view, int position) {
		// Taps are ignored while animating or while the list is hidden, and positions outside the
		// list are dropped.
		if(animating || listView.getVisibility() != View.VISIBLE)return;
        if(position < 0 || position >= viewers.size())return;
        MobileViewerEntity entity = viewers.get(position);
        if(entity != null){
        	forwardMessage(obtainMessage(700, entity));
        }
	}
	
	public void removeViewer(long userId){
		if(viewers == null || viewers.isEmpty())return;
		// A probe with only userId set, found through indexOf; the count never drops below 0.
		MobileViewerEntity entity = new MobileViewerEntity();
		entity.userId = userId;
		int index = viewers.indexOf(entity);
		if(index != -1){
			viewers.remove(index);
			adapter.notifyItemRemoved(index);
			viewerCount--;
			if(viewerCount < 0)viewerCount = 0;
			updateViewerCount(viewerCount);
			RoomState.setViewerType(viewerCount);
		}
	}
	
	public void addViewer(MobileViewerEntity entity){
		if(entity == null)return;
		// In an empty list the entity is added and viewerCount is raised by one.
		if(viewers.isEmpty()){
			viewers.add(entity);
			viewerCount++;
			updateViewerCount(viewerCount);
			RoomState.setViewerType(viewerCount);
			adapter.notifyItemInserted(0);
			return;
		}
		// A viewer already present is replaced in place and the count stays the same.
		int index = viewers.indexOf(entity);
		if(index == -1){
			//the host stays first; the rest is ordered by rich level
			int position = 0;
			MobileViewerEntity temp = viewers.get(0);
			if(temp != null && temp.kugouId == (isHost ? GlobalUser.getKugouId() : RoomState.getKugouId3())){
				position = 1;
			}
			
			int newIndex = -1;
			// Scans past the host for the first entry whose rich level is not above the new one
			// and inserts before it. With levels [host, 9, 5, 5], a new 5 goes to index 2; a new 3
			// matches nothing and is appended.
			for(int i = position;i < viewers.size();i ++){
				temp = viewers.get(i);
				if(temp != null && entity.richLevel >= temp.richLevel){
					newIndex = i;
					break;
				}
			}
			
			if(newIndex != -1){
				viewers.add(newIndex, entity);
				adapter.notifyItemInserted(newIndex);
			}else{
				viewers.add(entity);
				adapter.notifyItemInserted(viewers.size() - 1);
			}
			viewerCount++;
			updateViewerCount(viewerCount);
			RoomState.setViewerType(viewerCount);
		}else{
			viewers.set(index, entity);
			adapter.notifyItemChanged(index);
		}
	}
	
	public void onEventMainThread(SocketMessageEvent event){
        if(event == null)return;
		switch (event.cmd) {
		case 201://有人进入房间
			// Parsed with the shared Gson; a missing content or ext leaves those entity fields at
			// their defaults. Other cmd values are ignored.
			MobileEnterRoomMsg msg = gson.fromJson(event.msg, MobileEnterRoomMsg.class);
			MobileViewerEntity entity = new MobileViewerEntity();
			MobileEnterRoomMsg.Content content = msg.content;
			if(content != null){
				entity.userId = content.userid;
				entity.richLevel = content.richlevel;
				entity.kugouId = content.kugouid;
				entity.nickName = content.nickname;
			}
			MobileExt ext = MobileExt.parse(msg.ext);
			if(ext != null){
				entity.userLogo = ext.getUserLogo();
				entity.isAdmin = ext.isAdmin();
			}
			addViewer(entity);
		    break;
		}
	}
	
	private void updateViewerCount(int count){
		// Negative counts are not forwarded; the formatted string travels as message 703's obj.
		if(count >= 0){
			String value = NumberUtil.formatCount(count);
			Message msg = obtainMessage(703);
			msg.obj = value;
			forwardMessage(msg);
		}
	}
	
	public void setActive(boolean active) {
		if(active){
			resumePolling();
		}else{
			pausePolling();
		}
	}

	/**
	 * Does nothing unless polling. lastUpdateTime starts at 0, so the first resume fetches at
	 * once.
	 */
	private void resumePolling(){
		if(polling){
			long delay = System.currentTimeMillis() - lastUpdateTime;//距离上次请求的时间间隔
			if(delay >= FETCH_INTERNAL){//时间间隔超过60秒，立即重新请求
				//先移除Handler中的Runnable
				handler.removeCallbacks(refreshTask);
				fetchViewers();
				handler.postDelayed(refreshTask, FETCH_INTERNAL);
			}else{
				// For example, 20000 ms since the last update reschedules the task after 40000 ms.
				delay = FETCH_INTERNAL - delay;
				handler.removeCallbacks(refreshTask);
				handler.postDelayed(refreshTask, delay);
			}
		}
	}
	
	private void pausePolling(){
		// polling stays true here, unlike stopPolling.
		handler.removeCallbacks(refreshTask);
	}
	
	private Gson gson = new Gson();
	/**
	 * Shared with the adapter; viewerCount is the local tally that fetches reset to the server
	 * count.
	 */
	private List<MobileViewerEntity> viewers = new LinkedList<MobileViewerEntity>();
	private int viewerCount;
	/**
	 * Computed on the first touch while the strip is visible and kept for all later touches.
	 */
	private Rect touchRect;
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(touchRect == null && viewerLayout != null){
				if(viewerLayout.getVisibility() == View.VISIBLE){
					int[] location = new int[2];
					viewerLayout.getLocationInWindow(location);
					int offset = DensityUtil.dipToPx(getActivity(),7);
					// The strip's window position, widened by 7 dp above and below, is compared
					// with the event's raw coordinates.
					touchRect = new Rect(location[0], (location[1] - offset), location[0] + viewerLayout.getWidth(), location[1] + viewerLayout.getHeight() + offset);
				}
			}
			
			float ex = event.getRawX();
			float ey = event.getRawY();
			if(touchRect != null && ex >= touchRect.left && ex <= touchRect.right && ey >= touchRect.top && ey <= touchRect.bottom){
				// Inside the area, the parent is asked not to intercept, so the strip keeps the
				// gesture; returning false leaves the event for other handlers.
				viewerLayout.getParent().requestDisallowInterceptTouchEvent(true);
			}
			return false;
		}
	};
}
