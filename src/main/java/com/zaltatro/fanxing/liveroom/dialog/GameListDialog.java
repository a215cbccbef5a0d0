/*
 * Shows a room panel that lists games from LiveRoomGameManager, filtered by level, and turns a tap
 * on an entry into either a presenter message or a web page. The layout is inflated lazily by
 * initViews and guarded by viewLoaded, so either show4 or refreshList can be the first call.
 * Red-point state is kept on the game entries returned by getGames. updateShakeRedPoint and the
 * daily-task callback write redPoint (and guideNotice) on those entries, post a
 * LiveRoomGameRedPointEvent and then redraw through refreshList. A DailyTaskNotifyMsgEvent
 * delivered through EventBus runs the daily-task request again.
 */
package com.zaltatro.fanxing.liveroom.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseActivity;
import com.zaltatro.fanxing.base.BasePresenter;
import com.zaltatro.fanxing.liveroom.adapter.LiveRoomGameAdapter;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskProtocol;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskProtocol.DailyTaskCallback;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskData;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskModel;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskNotifyMsgEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomGameEntity;
import com.zaltatro.fanxing.liveroom.event.LiveRoomGameRedPointEvent;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomGameManager;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏悬浮列表面板
 * 
 *
 */
public class GameListDialog extends BaseRoomDialog {
	/** 游戏列表   */
	private RecyclerView gameRecyclerView;
	private LiveRoomGameAdapter gameAdapter;
	/** 列表为空时的提示*/
	private View noticeView;

	/** 加载视图   */
	private View loadingView;
	private TextView emptyText;
	/**
	 * The activity given to the constructor, used for inflation, the network check and the
	 * reflective web launch.
	 */
	private BaseActivity activity2;
	
	/**
	 * Set at the start of initViews, so the layout is inflated at most once per dialog.
	 */
	private boolean viewLoaded;
	
	private View gameView;
	/**
	 * Bound to the main looper, so the daily-task reply always redraws the list on the main
	 * thread, whatever thread the callback runs on.
	 */
	private Handler handler;

    @Override
	protected View createContentView() {
		// Null until initViews has run; show4 inflates before it builds the dialog, so the content
		// exists by then.
		return gameView;
	}
	
	public GameListDialog(BaseActivity activity) {
		super(activity);
		activity2 = activity;
		handler = new Handler(getActivity2().getMainLooper(), new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				// Skips the redraw while the layout is not inflated, because refreshList would
				// otherwise inflate it just to handle a late reply.
				if(gameView != null){
					refreshList();
				}
				return false;
			}
		});
	}
	
	/**
	 * 初始化布局
	 */
	private void initViews(){
		viewLoaded = true;
		gameView = LayoutInflater.from(activity2).inflate(R.layout.fx_live_room_game_layout, null);
		gameRecyclerView = (RecyclerView) gameView.findViewById(R.id.fx_game_listview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity2());
		gameRecyclerView.setLayoutManager(layoutManager);

		noticeView = gameView.findViewById(R.id.fx_taks_notice);
		View noticeTextView = gameView.findViewById(R.id.fx_taks_notice);

		loadingView = gameView.findViewById(R.id.loading_view);
		emptyText = (TextView) gameView.findViewById(R.id.fx_no_text);
		
		gameAdapter = new LiveRoomGameAdapter(getActivity2());
		gameRecyclerView.setAdapter(gameAdapter);
		// Tells the list that adapter changes do not alter its own size, so it need not re-measure
		// on each update.
		gameRecyclerView.setHasFixedSize(true);

		gameAdapter.setOnGameClickListener(new LiveRoomGameAdapter.OnGameClickListener() {
            @Override
            public void onGameClick(View view, int position) {

				if(gameAdapter == null){
                    return;
                }

                LiveRoomGameEntity gameEntity = gameAdapter.getGame(position);
                if(gameEntity != null){
                    // Type 1 entries are built-in features chosen by key; shake, digGame,
                    // dailyTask and newerTask send message codes 1000 to 1003 and are reported,
                    // while unknown or empty keys do nothing.
                    if(gameEntity.type == 1){ // 内置游戏
                        if(!TextUtils.isEmpty(gameEntity.key)){
                            switch (gameEntity.key) {
                                case "shake": // 直播间摇一摇
                                    dispatchMessage(BasePresenter.obtainMessage(1000));
                                    //埋点
                                    UmsReporter.report(getActivity2(), "fx_liveroom_game_shake");
                                    break;
                                case "digGame": // 寻宝游戏
                                    dispatchMessage(BasePresenter.obtainMessage(1001));
                                    //埋点
                                    UmsReporter.report(getActivity2(), "fx_liveroom_game_treasure_hunt");
                                    break;
                                case "dailyTask":// 每日任务
                                    dispatchMessage(BasePresenter.obtainMessage(1002));
                                    //埋点
                                    UmsReporter.report(getActivity2(), "fx_liveroom_game_task_day");
                                    break;
                                case "newerTask":// 新手任务
                                    dispatchMessage(BasePresenter.obtainMessage(1003));
                                    //埋点
                                    UmsReporter.report(getActivity2(), "fx_liveroom_game_task_news");
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    else{ // web页
                        // Every other type opens its link, and only the fightDragon key is
                        // reported; with no network the tap has no visible effect.
                        openWebPage(gameEntity.link);
				        if(TextUtils.equals(gameEntity.key, "fightDragon")){
                            UmsReporter.report(view.getContext(), "fx_liveroom_game_dragonquest");
				        }
                    }

                }
            }
        });
	}
	
	/**
	 * 显示游戏列表
	 * @param width
	 * @param height
	 */
	public void show4(int width, int height) {
		if(!viewLoaded){
			initViews();
		}
		
		refreshList();
		// The list is drawn from the current data at once; the daily-task reply later updates its
		// entry and redraws through the handler.
		requestDailyTask();
		
		dispatchMessage(obtainMessage(1005));
		showDialog(width, height, true, false).show();
	}
	
	public void refreshList(){
		if(!viewLoaded){
			initViews();
		}

		// The loading view is raised only while the adapter is empty, and it is hidden again at
		// the end of this method in every case.
		if(gameAdapter.getSize() <= 0){
			loadingView.setVisibility(View.VISIBLE);
		}

		// The filtered entries are copied into a new list, so the adapter does not keep the list
		// object that filterByLevel returned.
		List<LiveRoomGameEntity> list = new ArrayList<LiveRoomGameEntity>(LiveRoomGameManager.getInstance().filterByLevel(LiveRoomGameManager.getInstance().getGames()));
		
		// On an empty result the adapter is emptied and the notice is shown.
		if(list.size() <= 0){ 
			gameAdapter.setGames(list);
			noticeView.setVisibility(View.VISIBLE);
			emptyText.setText("没有奖励项目");
		}else {
			gameAdapter.setGames(list);
			noticeView.setVisibility(View.GONE);
		}
		
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Finds the web utility class by name and invokes its static startWebActivity(Context, String,
	 * String) with an empty second argument and the URL; any lookup or invocation failure is
	 * caught and only printed.
	 */
	private void openWebPage(String url){
		try {
            if(NetworkUtil.isNetworkAvailable(activity2)){
                // 反射调用
                Class<?> kugouWebUtils = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
                Method startWebActivity = kugouWebUtils.getDeclaredMethod("startWebActivity", Context.class, String.class, String.class);
                startWebActivity.invoke(null, activity2, "", url);
            }

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 摇一摇红点显示与隐藏
	 */
	public void updateShakeRedPoint(int show) {
		// An argument of 0 is stored as -1 and any other value is kept (0 becomes -1, 1 stays 1);
		// only the first entry keyed shake receives it.
		if(show == 0){
			show = -1;
		}
		
		List<LiveRoomGameEntity> games = LiveRoomGameManager.getInstance().getGames();
		for(LiveRoomGameEntity game : games) {
			// Games whose key is null are skipped.
			if("shake".equals(game.key)) {
				game.redPoint = show;
				break;
			}
		}

		if(gameView != null) {
			refreshList();
		}
		
		// The event is posted even when no shake entry exists or the layout is not inflated; only
		// the redraw depends on gameView.
		LiveRoomGameRedPointEvent event = new LiveRoomGameRedPointEvent(LiveRoomGameRedPointEvent.RedPointType.SHAKE, show);
		EventBus.getDefault().post(event);
	}

	public void requestDailyTask() {
		DailyTaskProtocol mDailyApi = new DailyTaskProtocol(getActivity2());
		mDailyApi.fetchDailyTaskList(new DailyTaskProtocol.DailyTaskCallback() {
			
			@Override
			public void onSuccess(DailyTaskData tasks) {
				// A reply that lacks tasks or image URLs is ignored completely, with no redraw.
				if(tasks == null || tasks.getTasks() == null || tasks.getImageUrls() == null) return;
				
				List<LiveRoomGameEntity> games = LiveRoomGameManager.getInstance().getGames();
				for(LiveRoomGameEntity game : games) {
					if("dailyTask".equals(game.key)) {
						boolean hasNoCompleteTask = false;
						// Any task with status 1 sets the red point: statuses 2, 1, 2 give
						// redPoint 0 and the claimable notice, while all 2s or an empty list give
						// -1.
						for(DailyTaskModel task : tasks.getTasks()){
							if(task.status == 1){
								hasNoCompleteTask = true;
								break;
							}
						}
						
						game.redPoint = hasNoCompleteTask ? 0 : -1;
						if(game.redPoint >= 0){
							game.guideNotice = "可领取星星";
						}else{
							game.guideNotice = "完成任务可领取星星";
						}
						
						LiveRoomGameRedPointEvent event = new LiveRoomGameRedPointEvent(LiveRoomGameRedPointEvent.RedPointType.DAILY_TASK, game.redPoint);
						EventBus.getDefault().post(event);
						
						break;
					}
				}
				
				// Sent even when no dailyTask entry was found, so the list is redrawn after every
				// complete reply.
				handler.sendEmptyMessage(0);
			}
			
			@Override
			public void onFail(int code, String msg, ProtocolError errorEntity) {
				
			}
		});
	}
	
	/**
	 * EventBus calls this on the main thread while this object is registered; each notification
	 * issues a fresh request.
	 */
	public void onEventMainThread(DailyTaskNotifyMsgEvent event) {
		requestDailyTask();		
	}
}
