package com.zaltatro.fanxing.liveroom.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.entity.OPlayNotifyEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.event.FxCloseLiveRoomEvent;
import com.zaltatro.fanxing.liveroom.aboutme.LiveRoomAboutmeFragment;
import com.zaltatro.fanxing.liveroom.aboutme.LiveRoomPlayFollowerAnimFragment;
import com.zaltatro.fanxing.liveroom.aboutme.RoomNotifyManager;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreFirstShowEvent;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.liveroom.helper.SaveFlowCallback;
import com.zaltatro.fanxing.liveroom.helper.WeekNetTipCallback;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.MvDetailCallback;
import com.zaltatro.fanxing.liveroom.mode.LiveRoomMode;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskHandler;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskListResult;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskModel;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskProtocol;
import com.zaltatro.fanxing.liveroom.tips.LiveRoomFollowTips;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.liveroom.widget.StarHappyFeeCoinAnimationLayout;
import com.zaltatro.fanxing.liveroom.widget.VideoController;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.room.GiftTokenProtocol;
import com.zaltatro.fanxing.socket.entity.GiftSendMsg;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.util.ViewAnimationUtil;
import com.zaltatro.fanxing.widget.ViewPagerCompat;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import org.json.JSONObject;

public class LiveRoomActivity extends BaseLiveRoomActivity implements
		View.OnClickListener, View.OnTouchListener, RecordListener,
		MvDetailCallback, WeekNetTipCallback, SaveFlowCallback {
	private static Toast mToast=null;

	// 标题栏Fragment
	private TitlebarFragment titleFra;
	// 视频界面fragment
	private VideoController videoFra;

	public long start;
	private TabFragmentPagerAdapter pageAdapter;
	private LiveRoomAboutmeFragment aboutmeFragment;
	private ViewPagerCompat followerViewpager;
	private RoomNotifyManager aboutmeService;
	private BlockingQueue<GiftSendMsg> messageQueue;
	private boolean loginSucc2FollowStar;
	private boolean playFollowerAnim;
	private LiveRoomFollowTips followTisRecord;
	private boolean followTisDialogChecked;
	
	private ResizeLayoutForLiveroom rootLayout;
	private View videoLayout;

	private Handler mHandler;

	private void hideMyFollowerLayout() {
		Logger.debug("TouchEvent", "hideMyFollowerLayout");
		getSwipeBackLayout().setForceDisable(false);
		getSwipeBackLayout().setTouchEventCallBack(videoFra);
		getSwipeBackLayout().setDragViewTouchEventCallBack(null);
		getSwipeBackLayout().setEnableGesture(true);
	}

	public void setNoScrollFinish() {
		getSwipeBackLayout().setForceDisable(true);
		getSwipeBackLayout().setEnableGesture(false);
	}

	public void setCanScrollFinish() {
		getSwipeBackLayout().setForceDisable(false);
		getSwipeBackLayout().setEnableGesture(true);
	}

	private AnimationDrawable happyPrepareDrawable;
	private ImageViewCompat fxPrepareImage;
	private View fxHappyLayout;
	private NetworkImageView fxHappyImage;
	private TextView fxGiftContent;
	private View fxGiftLayout;
	private TextView fxHappyTxtTime;
	private StarHappyFeeCoinAnimationLayout happyFeeCoinAnimationLayout;
	boolean isFirstStart;
	String happfeeMsg;
	int height;
	
	private void showOrHiddenGiftLayout() {
		try {
			// Each call shows at most one queued gift message; an empty poll means the queue is
			// drained, so the layout is slid out and hidden and isFirstStart is set so the next
			// message enters without an exit animation first.
			final GiftSendMsg msg = messageQueue.poll();
			// Cleared on every poll so the failure toast of a later request falls back to that
			// request's own server error text.
			happfeeMsg = "";
			if(msg != null){
				if (happyPrepareDrawable == null) {
					happyPrepareDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.fx_happy_prepare_animal);
				}
				fxGiftLayout.setTag(msg);
				String htmlStr = "<font color='#c72f00'>"+msg.content.sendername+"</font>"+"<font color='#ffffff'>送给</font>"+
						  "<font color='#c72f00'>"+msg.content.receivername+"</font>";
				
				fxGiftContent.setText(Html.fromHtml(htmlStr) );
				if (!TextUtils.isEmpty(msg.content.image)) {
					String imageUrl = ImageUrlUtil.toImageUrl(msg.content.image);
					fxHappyImage.setImageUrl(imageUrl, RequestQueueHolder.getQueue());
				}
				final Animation enterAnim = AnimationUtils.loadAnimation(mActivity, R.anim.fx_happygift_in_from_right);
				enterAnim.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {						
						if (happyPrepareDrawable != null){
							happyPrepareDrawable.stop();
						}
						// The drawable is stopped before being reattached so a frame sequence left
						// running by an earlier gift restarts from its first frame.
						fxPrepareImage.setImageDrawable(happyPrepareDrawable);
						fxPrepareImage.setVisibility(View.VISIBLE);
						happyPrepareDrawable.start();
						fxPrepareImage.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								happyPrepareDrawable.stop();
								fxPrepareImage.setImageDrawable(null);
								fxPrepareImage.setVisibility(View.GONE);
								fxHappyTxtTime.setVisibility(View.VISIBLE);
								fxGiftLayout.setClickable(true);
								
								// After the 6 second prepare animation, 4102 is posted 10 seconds
								// later and 4112 after one second; the countdown text starts at
								// "10", matching the 10 second window.
								mHandler.sendEmptyMessageDelayed(4102, 10000);
								mHandler.sendEmptyMessageDelayed(4112, 1000);
								
								fxHappyLayout.setBackgroundDrawable(null);
								fxHappyLayout.setBackgroundResource(R.drawable.fx_liveroom_happy_gift);
								fxHappyLayout.setTag(R.drawable.fx_liveroom_happy_gift);
								mHandler.sendEmptyMessage(4113);
							}
						}, 6*1000);
					}
				});
				fxGiftLayout.setVisibility(View.VISIBLE);
				// The gift layout stays unclickable through the slide-in and the 6 second prepare
				// animation; it only becomes clickable once the countdown text is shown.
				fxGiftLayout.setClickable(false);
				
				fxHappyTxtTime.setVisibility(View.INVISIBLE);
				fxHappyTxtTime.setText("10");
				
				// When a gift is already on screen, the old one slides out to the left first and
				// the new one only slides in from the exit animation's end callback, so the two
				// animations never overlap on the same view.
				if(!isFirstStart){
					final Animation exitAnim = AnimationUtils.loadAnimation(mActivity, R.anim.fx_happygift_out_to_left);
					exitAnim.setAnimationListener(new Animation.AnimationListener(){
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// The enter animation is posted rather than started inside
							// onAnimationEnd, so it begins after the finished exit animation has
							// been cleared from the view.
							fxGiftLayout.post(new Runnable() {
								@Override
								public void run() {
									fxGiftLayout.startAnimation(enterAnim);
									// Any toast left from the previous gift's request is cancelled
									// and dropped, so the next failure builds a fresh toast with
									// current text.
									if(mToast!=null){
										mToast.cancel();
										mToast=null;
									}
								}
							});
						}
					});
					fxGiftLayout.startAnimation(exitAnim);
				}else{
					fxGiftLayout.startAnimation(enterAnim);
				}
				isFirstStart = false;
			}else{
				isFirstStart = true;
				Animation exitAnim = AnimationUtils.loadAnimation(mActivity, R.anim.fx_happygift_out_to_left);
				exitAnim.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						fxGiftLayout.post(new Runnable() {
							@Override
							public void run() {
								fxGiftLayout.setVisibility(View.GONE);
								if(mToast!=null){
									mToast.cancel();
									mToast=null;
								}
							}
						});
					}
				});
				fxGiftLayout.startAnimation(exitAnim);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(mToast!=null){
				mToast.cancel();
				mToast=null;
			}
		}
		
	}
	
	/**
	 * Nothing is requested when the room code is empty, since the token request needs the room
	 * number parsed from it.
	 */
	private void happyFeeCoinProtocolRequest(String fxId,int count,final int amount) {
		try {
			if(!TextUtils.isEmpty(LiveRoomState.roomCode)){
				GiftTokenProtocol giftTokenProtocol = new GiftTokenProtocol(mActivity);
				giftTokenProtocol.requestGiftToken(NumberUtils.toNumber(LiveRoomState.roomCode), fxId, count, new ResultCallback<String>(){
					@Override
					public void onSuccess(String object) {
						Logger.info("LiveRoomActivity", "happyFeeCoinProtocolRequest->onSuccess->"+object);
						try {
							JSONObject obj = new JSONObject(object);
							String msg = obj.optString("happyCoin");
							if(!TextUtils.isEmpty(msg)){
								happyFeeCoinAnimationLayout.playHappyFeeCoinAnimation(msg);
							}
							String[] params = new String[4];
							params[0] = GlobalUser.getFanxingId()+"";
							params[1] = amount+"";
							params[2] = "";
							// params[3] is never set, so the fourth report field stays null.
							params[2] = msg;
							UmsReporter.report(mContext, "fx_gift_happyfeecoin", params);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int errCode, String errMsg) {
						Logger.info("LiveRoomActivity", "happyFeeCoinProtocolRequest->onFail->code=" + errCode+";msg="+errMsg);
						// Error code 100035009 is left silent; every other failure shows a toast.
						if(errCode != 100035009){
							if(TextUtils.isEmpty(happfeeMsg)){
								happfeeMsg = errMsg;
							}
							// One static toast is reused, so its text is fixed when it is first
							// made; a later failure with a different message shows the old text
							// until the toast is cancelled and nulled.
							if(mToast==null){
								mToast = Toast.makeText(mContext.getApplicationContext(), happfeeMsg, 0);
							}
							mToast.show();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * This runs on a background thread; events without a room id are ignored.
	 */
	public void onEventBackgroundThread(OPlayNotifyEvent event) {
		if (event == null || TextUtils.isEmpty(event.roomId)) {
			return;
		}
		Logger.debug("OPlayNotify", "OPlayNotifyEvent = " + event.roomId);
		aboutmeService.loadRoomPhoto(event.roomId);
	}

	private void startAboutmeService() {
		if (aboutmeFragment != null && GlobalUser.isLogin()) {
			aboutmeFragment.loadAboutMeData();
		}
	}

	private void stopAboutmeService() {
		if (aboutmeService != null) {
			aboutmeService.stop();
		}
	}

	private boolean showFollowPhoto;
	
	/**
	 * Synchronized because the flag may be read and written from different threads.
	 */
	private synchronized boolean isShowFollow() {
		return showFollowPhoto;
	}

	private synchronized void setShowFollow(boolean showFollowPhoto) {
		this.showFollowPhoto = showFollowPhoto;
	}

	private void initFollowerViewpager() {
		followerViewpager = (ViewPagerCompat) findViewById(R.id.fx_follower_viewpager);
		aboutmeService = new RoomNotifyManager(getActivity(), mHandler);
		pageAdapter = new TabFragmentPagerAdapter(
				getSupportFragmentManager());
		// Returning false leaves the touch to the pager itself; the call only turns off swipe-back
		// so a horizontal drag pages the pager instead of closing the activity.
		followerViewpager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setSwipeBackEnable(false);
				Logger.info("LiveRoomActivity",
						"followerViewpager->onTouch...");
				return false;
			}
		});
		followerViewpager.setAdapter(pageAdapter);
		// Page 0 is the dismiss position; starting on page 1 lets the user swipe to page 0 to
		// close the panel.
		followerViewpager.setCurrentItem(1); // 默认显示第二页
		followerViewpager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int arg0) {
						Log.d("LiveRoomActivity",
								"onPageSelected->position:" + arg0);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						Log.d("LiveRoomActivity", "onPageScrolled->arg0:"
								+ arg0 + ";arg1:" + arg1 + ";arg2:" + arg2);
					}

					@Override
					public void onPageScrollStateChanged(int state) {
						Log.d("LiveRoomActivity",
								"onPageScrollStateChanged->state:" + state);
						switch (state) {
						case ViewPager.SCROLL_STATE_IDLE: {
							// When the pager settles on page 0 it is hidden and swipe-back and
							// focus are handed back to the video area. Any other page keeps it
							// open, and the about-me panel auto-hides unless this is the first
							// show on this device.
							if (followerViewpager.getCurrentItem() == 0) {
								followerViewpager.setVisibility(View.GONE);
								hideMyFollowerLayout();
								setSwipeBackEnable(true);
								videoFra.requestFocus();
								videoLayout.requestFocus();
							} else {
								if (aboutmeFragment != null
										&& GlobalUser.isLogin()) {
									if (isFirstShow()) {
										aboutmeFragment.cancelAutoHide();
									} else {
										aboutmeFragment.showAndScheduleHide();
									}
								}
							}
							break;
						}
						default:
							break;
						}
					}
				});
	}
	
	/**
	 * Both showUserCard overloads do nothing here.
	 */
	public void showUserCard(long userId) {}
	
	public void showUserCard(long userId, boolean needHideGift) {}

	public int getDialogWidth(){
		return 0;
	}
	
	public int getDialogHeight(){
		return 0;
	}
	
	public void setSlidingEnabled(boolean b) {
		getSwipeBackLayout().setEnableGesture(b);
	}
	
	/**
	 * This always returns null, so callers must handle a null mode.
	 */
	public LiveRoomMode getCurrentMode() {
		return null;
	}

	public boolean isFirstShow() {
		// The flag defaults to true and is keyed per device id, so it stays true until
		// setFirstShow is called on this device.
		return PrefsManager.getInstance().getBoolean(firstShowKey(),true);
	}
	
	private String firstShowKey() {
		return "fx_first_show_liveroom_myfollower&"+NetworkUtils.getDeviceId(mActivity);
	}
	
	public void setFirstShow() {
		PrefsManager.getInstance().putBoolean(firstShowKey(),false);
	}

	FlowLossRemind flowRemind;
	FlowCheckRemind flowCheckRemind;
	private NewTaskHandler liveRoomNewerTask;

	@Override
	protected FlowLossRemind getFlowLossRemind() {
		return flowRemind;
	}

	@Override
	protected FlowCheckRemind getFlowCheckRemind() {
		return flowCheckRemind;
	}

	public void onEventMainThread(GiftStoreFirstShowEvent event) {
		// The new-task handler is created only once; later gift store first-show events are
		// ignored.
		if (event != null && liveRoomNewerTask == null) {
			liveRoomNewerTask = new NewTaskHandler(this, this,mHandler);
		}
	}

	public void onEventMainThread(FxCloseLiveRoomEvent event) {
		if(event != null) {
			finish();
		}
	}

	public void followTisRecord(int state) {
		Logger.debug("LiveRoomActivity", "followTisRecord state = " + state);
		// No follow tips are shown before the room code and the enter room info are both known.
		if (TextUtils.isEmpty(LiveRoomState.roomCode)
				|| LiveRoomState.enterRoomInfo == null) {
			return;
		}
		Intent intent = getIntent();
		if (intent != null) {
			int flag = intent.getIntExtra("TYPE", 0);
			// Intents with TYPE 112 never show the follow tips.
			if (flag == 112) {
				return;
			}
		}
		// The tips object is built once with the room code of that moment; later calls reuse it
		// even if the room code has changed.
		if (followTisRecord == null) {
			followTisRecord = new LiveRoomFollowTips(this, this, mHandler,
					LiveRoomState.roomCode,rootLayout);
		}
		// The server switch "recommendFocus" is checked on every state change, not cached with the
		// tips object.
		boolean isSwitchOPen = LiveRoomState.enterRoomInfo.isSwitchOPen("recommendFocus");
		Logger.debug("LiveRoomActivity", "followTisRecord isSwitchOPen = "
				+ isSwitchOPen);
		followTisRecord.onStateChanged(state, isSwitchOPen);
	}

	public void followTis2followStar() {
		Logger.info("LiveRoomActivity", "followTis2followStar loginSucc2FollowStar == "+loginSucc2FollowStar);
		Logger.info("LiveRoomActivity", "followTis2followStar playFollowerAnim == "+playFollowerAnim);
		followStar(followTisDialogChecked);
		if(followTisDialogChecked) {
			UmsReporter.reportEvent(getActivity(),"fx_liveroom_lead_concern_confirm_rss");
		} else {
			UmsReporter.reportEvent(getActivity(),"fx_liveroom_lead_concern_confirm_norss");
		}
	}

	private void playFollowerAnim() {
		if (titleFra != null) {
			titleFra.resetAndHide();
		}
		View viewStub = findViewById(R.id.play_follower_anim_viewstub);
		if (viewStub != null) {
			// If inflating the view stub throws, the animation is skipped entirely.
			try {
				viewStub.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				return;
			}
		}
		LiveRoomPlayFollowerAnimFragment animFragment = (LiveRoomPlayFollowerAnimFragment) fragmentManager
				.findFragmentById(R.id.play_follower_anim_layout);
		int screenWidth = DensityUtil.getScreenWidth(this);
		// The animation starts at the horizontal centre of the screen and at the stored height
		// field.
		animFragment.setStartPosition(screenWidth / 2,
				height);
		animFragment
				.setFinishListener(new ViewAnimationUtil.AnimationCallback() {
					@Override
					public void onComplete() {
						Logger.info("LiveRoomPlayStarAnimation",
								"onAnimationEnd()");
						updateFollowButton();
					}
				});
		animFragment.playAnimation();
	}
		
	public void initTipLayout() {
		// The request runs only for a logged-in user whose per-user "first_modify_" flag is still
		// true; the flag is cleared only after a coverType 2 task with status 0 has been seen.
		if(GlobalUser.isLogin() && PrefsManager.getInstance().getBoolean("first_modify_"+GlobalUser.getUserInfo().userName,true)){
			NewTaskProtocol protocol = new NewTaskProtocol(getActivity());
			protocol.fetchNewerTasks(new NewTaskProtocol.NewTaskListCallback() {

				@Override
				public void onSuccess(NewTaskListResult result) {
					try {
						List<NewTaskModel> tasks = result.getTasks();
						if (tasks == null || tasks.isEmpty()) {
							return;
						}
						int coverType = -1;
						for (NewTaskModel task : tasks) {
							coverType = task.coverType;
							Logger.info("LiveRoomActivity", "initTipLayout->success->coverType="+coverType+";status="+task.status);
							// Only the first task with coverType 2 counts; the loop stops there
							// whatever its status, and a status of 0 posts message 4114 carrying
							// the cover type in arg1.
							if (coverType == 2) {
								if(task.status == 0){
									Message message = mHandler.obtainMessage(4114);
									message.arg1 = coverType;
									message.sendToTarget();
									Logger.info("LiveRoomActivity", "initTipLayout->success->fxTipLayout VISIBLE..");
									PrefsManager.getInstance().putBoolean("first_modify_"+GlobalUser.getUserInfo().userName,false);
								}
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFail(int errCode, String errMsg,
						ProtocolError error) {

				}

			});
		}
	}
	
}
