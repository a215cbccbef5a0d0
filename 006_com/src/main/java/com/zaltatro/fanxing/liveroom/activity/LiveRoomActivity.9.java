/*
 * Coordinates the live room screen's input panel, back and home keys, traffic-saving timer,
 * weak-network tip, follow list panel, gift banner animation and happy coin request. The
 * traffic-saving work runs as a loop: startFlowTask schedules a FlowTimerTask, and
 * onSaveFlowTimeCallback stores the saved size, shows it and calls startFlowTask again, while
 * resetFlowDelay and clearSavedFlow zero flowDelay and cancel the task. Gift banners are taken
 * from giftQueue one at a time by showNextGiftAnimation, with isFirstLoad deciding whether an old
 * banner must slide out first. Event bus handlers show or hide the follow pager and swap the
 * swipe-back layout's touch callbacks between contentPager and videoController.
 */
package com.zaltatro.fanxing.liveroom.activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.base.entity.KeyCodeBackEvent;
import com.zaltatro.fanxing.base.entity.MenuShowEvent;
import com.zaltatro.fanxing.base.entity.OPlayNotifyEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.liveroom.aboutme.LiveRoomAboutMeManager;
import com.zaltatro.fanxing.liveroom.aboutme.LiveRoomAboutmeFragment;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.OutlinemvController;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.OutlineMvListener;
import com.zaltatro.fanxing.liveroom.entity.AboutmeVisibilityEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.liveroom.helper.RoomEventListener;
import com.zaltatro.fanxing.liveroom.helper.FlowTimerTask;
import com.zaltatro.fanxing.liveroom.helper.RoomEventListener2;
import com.zaltatro.fanxing.liveroom.helper.FlowTimer;
import com.zaltatro.fanxing.liveroom.helper.SongLyricHelper;
import com.zaltatro.fanxing.liveroom.share.LiveRoomInfo2;
import com.zaltatro.fanxing.liveroom.share.RoomShareInfo;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.liveroom.widget.SlidingUpLayout;
import com.zaltatro.fanxing.liveroom.widget.StarHappyFeeCoinAnimationLayout;
import com.zaltatro.fanxing.liveroom.widget.VideoController;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.room.HappyFeeCoinProtocol;
import com.zaltatro.fanxing.socket.entity.GiftSendMsg;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ColorUtils;
import com.zaltatro.fanxing.util.FxViewAnimUtil;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.widget.MarqueeText;
import com.zaltatro.fanxing.widget.ViewPagerCompat;

import de.greenrobot.event.EventBus;
import java.util.Random;
import java.util.concurrent.BlockingQueue;

import org.json.JSONObject;
import com.zaltatro.fanxing.R;

/**
 * 直播间功能的整合实现Activity
 */
public class LiveRoomActivity extends BaseLiveRoomActivity
	implements VideoControllerCallback, OutlineMvListener, View.OnClickListener, View.OnTouchListener,
        RoomEventListener, RoomEventListener2{
	/**
	 * Static, so one toast is shared by every instance of this activity; it is created lazily on a
	 * failed coin request and is cancelled and nulled whenever a gift banner slides in or out or
	 * the gift animation throws.
	 */
	private static Toast giftToast;
    private String deviceModel;

	public RoomShareInfo liveRoomData;
	private TitlebarFragment titlebarFragment;
	private LiveRoomInputFragment inputFragment;
    private LiveRoomAboutmeFragment aboutmeFragment;
	private View floatView;
	private ViewPagerCompat contentPager;
	private ResizeLayoutForLiveroom resizeLayout;
	private View bottomBarView2;
	private SlidingUpLayout slidingLayout;
	private boolean autoPaused;
	private TextView giftText;
	private ImageViewCompat avatarImage;
	private View giftLayout;
	private View happyGiftBackground;
	private NetworkImageView coverImageView;
	private TextView countdownText;
	private StarHappyFeeCoinAnimationLayout coinAnimationLayout;
	/**
	 * Pending gift messages; showNextGiftAnimation takes one per call with poll, so an empty queue
	 * yields null instead of blocking.
	 */
	private BlockingQueue<GiftSendMsg> giftQueue;
	private AnimationDrawable happyAnimation;
	private View closeView;
	private ImageViewCompat aboutMeImage;

	private VideoController videoController;

	private OutlinemvController outlineMvController;
	private SongLyricHelper bottomControlHelper;
	private boolean isFullscreen;
	/** 节省流量的计时器 */
	private FlowTimer audienceHelper;
	/**
	 * Task currently scheduled on audienceHelper; cancelFlowTask cancels it and drops both
	 * references, so each start builds a new timer and task.
	 */
	private FlowTimerTask  flowTask;
	/** 流量可节省轮询周期的备选值, 随机 */
	private long[] periodValues;
	/** 流量节省开始时间的备选值, 随机 */
	private long[] pollIntervals;
	/** 流量开始检测的延迟时间 */
	private long flowDelay;
	/** 已节省的流量大小 */
	private long lastFlowCheckTime;

    private MarqueeText marqueeText2;

	/**
	 * Used to post view updates from the flow callbacks, and to receive the 4113, 4112 and 4102
	 * messages queued after the gift avatar animation.
	 */
	private Handler uiHandler;
	
	/** 我的关注的帮助类 */
	private LiveRoomAboutMeManager aboutmeHelper;

    public LiveRoomInfo2 roomInfoHelper;

	/**
	 * Read as a pixel height when sizing the follow guide, which gets currentIndex minus the
	 * follower title height.
	 */
	int currentIndex;
	/**
	 * Kept across activity recreation under the "VIEWER_COUNT" key by onSaveInstanceState and
	 * onRestoreInstanceState.
	 */
	int lastState;
	ResizeLayoutForLiveroom.OnResizeListener resizeListener;
	View.OnClickListener clickListener;
	TitlebarFragment.TitleCallback titleCallback;
	TitlebarFragment.TitleListener titleListener;
	LiveRoomMoreFragment.MoreCallback moreCallback;
	private boolean isActive;

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putInt("VIEWER_COUNT", lastState);


    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 if the key was never stored.
        lastState = savedInstanceState.getInt("VIEWER_COUNT");
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The close check runs before the hide check; both need the close_inputfragment_layout
		// view and ACTION_DOWN, and differ only in whether the input or the expand panel is
		// showing.
		if (isInputCloseTouch(v, event)) {
			inputFragment.closeInput();
			setSwipeBackEnable(true);
            // On device models whose name contains "Mi-4c" the touch is still handled but false is
            // returned, so the event is not consumed; on other devices true consumes it.
            if (deviceModel != null && deviceModel.contains("Mi-4c")) {
                return false;
            }
			return true;
		}
		else if (isInputHideTouch(v, event)){
			inputFragment.closeExpandPanel();
            if (deviceModel != null && deviceModel.contains("Mi-4c")) {
                return false;
            }
			return true;
		} else {
			return false;
		}



	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the popup or the input is showing, yet swipe-back is
		// re-enabled on every back press, including those that fall through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setSwipeBackEnable(true);
			if (inputFragment.isPopupShowing()) {
				// With the popup open, subscribers get a KeyCodeBackEvent before the input
				// fragment handles the key itself.
				KeyCodeBackEvent kBE = new KeyCodeBackEvent();
				kBE.setKeyCodeBack(true);
				EventBus.getDefault().post(kBE);
				inputFragment.handleKeyEvent(keyCode, event);
				return true;
			} else if (inputFragment.isInputShowing()) {
				inputFragment.handleKeyEvent(keyCode, event);
				return true;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			// The home flag is set only while isActive, and keys go to the outline MV controller
			// only while not active, so the two branches never both act on one key.
			if ( isActive && videoController != null) {
				videoController.isClickHome = true;
			}
		}
		if (outlineMvController != null && !isActive) {
			outlineMvController.onKeyEvent(keyCode, event);
		}
		// Every key except a consumed back press reaches super.onKeyDown.
		return super.onKeyDown(keyCode,event);
	}
    private boolean isInputCloseTouch(View v, MotionEvent event) {
        return inputFragment != null && v.getId()
                         == R.id.close_inputfragment_layout  && event.getAction() == MotionEvent.ACTION_DOWN && inputFragment.isInputShowing();
    }

    private boolean isInputHideTouch(View v, MotionEvent event) {
        return inputFragment != null && v.getId()
                         == R.id.close_inputfragment_layout  && event.getAction() == MotionEvent.ACTION_DOWN && inputFragment.isExpandPanelShowing();
    }




	@Override
	protected int getRoomId() {
		return 0;
	}



	/**
	 * 停止流量任务
	 */
	private void cancelFlowTask() {
		// Can be called repeatedly: a null task is skipped and both fields end up null.
		if (flowTask != null) {
			flowTask.cancel();
		}
		audienceHelper = null;
		flowTask = null;
	}


	@Override
	public void startFlowTask(final TextView descView) {

		// The previous task is cancelled before a new timer and task are created.
		cancelFlowTask();
		long period = pickRandomDelay(periodValues);
		// A flowDelay of 0 marks a fresh start. On the first call the delay is picked from
		// pollIntervals; when onSaveFlowTimeCallback restarts the task, flowDelay is nonzero, so
		// the new delay equals the random period just picked. resetFlowDelay and clearSavedFlow
		// zero it to return to the first case.
		flowDelay = flowDelay == 0 ? pickRandomDelay(pollIntervals) : period;
        Logger.debug("VideoFragment", "period = " + period);
        Logger.debug("VideoFragment", "delay = " + flowDelay);

		audienceHelper = new FlowTimer();
		// The task is seeded with the stored flow size and is passed this activity along with the
		// delay and the view.
		flowTask = new FlowTimerTask(flowDelay, descView, getSavedFlowSize(), this);

		audienceHelper.schedule(flowTask, flowDelay, period);
	}

	//显示节省流量的提示。
	@Override
	public void showFlowTextView(final TextView flowTextView){

		// Posted through uiHandler so the visibility change runs on the handler's thread rather
		// than the caller's.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				flowTextView.setVisibility(View.VISIBLE);
			}
		});

	}


	//重置节省流量任务
	@Override
	public void resetFlowDelay() {
		// Zeroing flowDelay makes the next startFlowTask take its initial delay from pollIntervals
		// again.
		flowDelay = 0;
		cancelFlowTask();
	}


	//清除节省的流量。
	@Override
	public void clearSavedFlow() {
		// Unlike resetFlowDelay, this also zeroes the stored flow size, so the next task is seeded
		// with 0.
		setSavedFlowSize(0);
		flowDelay = 0;
		cancelFlowTask();
	}
	@Override
	public void onSaveFlowTimeCallback(final TextView descView, long flowSize, final String flowSizeTx) {
		Logger.debug("VideoFragment", "saveFlowTimeTaskCallBack()");
		// Stored before the restart, because startFlowTask seeds the new task with
		// getSavedFlowSize().
		setSavedFlowSize(flowSize);
		uiHandler.post(new Runnable() {

			@Override
			public void run() {
				descView.setVisibility(View.VISIBLE);
				descView.setText(getActivity().getString(ResourceIds.StringIds.liveroom_player_saved_flow) + flowSizeTx);
			}
		});
		// Restarting here chains the tasks: each callback schedules the next one with a
		// period-based delay.
		startFlowTask(descView);
	}
	/**
	 * 获取之前节省的流量大小
	 */
	public long getSavedFlowSize() {
		// The saved size lives in lastFlowCheckTime; this getter and setSavedFlowSize are the only
		// code in this class that reads or writes it.
		return lastFlowCheckTime;
	}

	/**
	 * 记录最新的流量大小
	 */
	public void setSavedFlowSize(long savedFlowSize) {
		this.lastFlowCheckTime = savedFlowSize;
	}
	private long pickRandomDelay(long[] values) {
		// Each index is equally likely; a three-element array yields index 0, 1 or 2. An empty
		// array makes nextInt throw IllegalArgumentException.
		int idx = new Random().nextInt(values.length);
		return values[idx];
	}
	@Override
	public void showWeekNetTip() {
		// The tip is skipped entirely while bottomBarView2 is visible; otherwise floatView is
		// shown and hidden again after 3000 ms.
		if (bottomBarView2.getVisibility() != View.VISIBLE) {
			floatView.setVisibility(View.VISIBLE);
		} else {
			return;
		}
		View week_net_tis_layout = findViewById(R.id.week_net_tis_layout);
		// Background is the skin THEME color at alpha 10 blended with white using the factor 0.9f.
		week_net_tis_layout.setBackgroundColor(ColorUtils.blend(ColorUtils.withAlpha(SkinManager.getInstance().getColor(SkinColor.THEME), 10), Color.WHITE, 0.9f) );
		week_net_tis_layout.setVisibility(View.VISIBLE);
		
		ImageViewCompat week_net_tis_close = (ImageViewCompat) findViewById(R.id.week_net_tis_close);
		// Each call sets a new listener that replaces the old one; it hides only the tip layout,
		// not floatView.
		week_net_tis_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				findViewById(R.id.week_net_tis_layout).setVisibility(View.GONE);
			}
		});
		FxViewAnimUtil.hideDelayed(floatView, 3000L);
	}
	@Override
	public void hideWeekNetTip() {
		View week_net_tis_layout = findViewById(R.id.week_net_tis_layout);
		// Null-checked, unlike showWeekNetTip, so nothing happens when the view is not found.
		if (week_net_tis_layout != null) {
			week_net_tis_layout.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(MenuShowEvent menuShowEvent) {
		// Only a show event updates the title bar, passing it the current resizeLayout height.
		if (menuShowEvent != null && menuShowEvent.isShow()) {
			if(titlebarFragment != null){
				titlebarFragment.setAppHeight(resizeLayout.getHeight());
			}
		}
	}

	@Override
	protected void onRetryLoad() {
		marqueeText2.setText("");
		marqueeText2.setVisibility(View.GONE);
		// stopScroll is called only while the marquee is still scrolling.
		if (!marqueeText2.isStopped()) {
			marqueeText2.stopScroll();
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(AboutmeVisibilityEvent showEvent) {

		// Showing locks swipe-back and opens pager page 1; hiding restores the swipe gestures and
		// hides the pager.
		if (showEvent.isShow()) {
			showView();
			contentPager.setVisibility(View.VISIBLE);
			contentPager.setCurrentItem(1);
			Logger.debug("LiveRoomActivity", "onEventMainThread->showView->isFirstShow:" + isFollowerFirstShow());
			if(isFollowerFirstShow()){
                // The stub view, if still found, is made visible before the guide layout is looked
                // up.
                View aboutme_guide_viewstub = findViewById(R.id.aboutme_guide_viewstub);
                if(aboutme_guide_viewstub != null) {
                    aboutme_guide_viewstub.setVisibility(View.VISIBLE);
                }
				findViewById(R.id.aboutme_guide_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.aboutme_guide_layout).setOnClickListener(this);
				findViewById(R.id.guide_iknow).setOnClickListener(this);
				View view = findViewById(R.id.aboutme_guide);
				LinearLayout.LayoutParams pm = (LinearLayout.LayoutParams) view.getLayoutParams();
				// Example: currentIndex 900 with a title height of 120 px gives a guide 780 px
				// tall.
				pm.height = currentIndex - getResources().getDimensionPixelSize(R.dimen.fx_liveroom_follower_title_height);
				view.setLayoutParams(pm);
			}
		} else {
			hideView();
			contentPager.setVisibility(View.GONE);
		}	
	}
	
	
	private void showView() {
		Logger.info("LiveRoomActivity", "showMyFollowerLayout->");
		// The swipe-back changes happen only when aboutmeHelper exists, whereas hideView always
		// reverts them.
		if(aboutmeHelper!=null){
			getSwipeBackLayout().setForceDisable(true);
			
			//禁止响应手势
			
			getSwipeBackLayout().setTouchEventCallBack(null);//移除注册的手势事件
			getSwipeBackLayout().setDragViewTouchEventCallBack(contentPager);//注册特殊的手势事件
			
			getSwipeBackLayout().setEnableGesture(false);
		}		
		
	}

	private void hideView() {
		Logger.info("TouchEvent", "hideMyFollowerLayout");
		getSwipeBackLayout().setForceDisable(false);
		
		// Puts videoController back as the touch callback that showView cleared, and clears the
		// drag callback showView set.
		getSwipeBackLayout().setTouchEventCallBack(videoController);//注册直播间手势事件
		getSwipeBackLayout().setDragViewTouchEventCallBack(null);//移除特殊的手势事件
		
		getSwipeBackLayout().setEnableGesture(true);
		
	}


	private void showNextGiftAnimation() {
		try {
			// poll returns null on an empty queue; that branch sets isFirstLoad and slides the
			// current banner out.
			final GiftSendMsg gsm = giftQueue.poll();
			// Cleared for each gift, so the first coin request failure after this supplies the
			// toast message.
			giftErrorMsg = "";
			if (gsm != null) {
				if (happyAnimation == null) {
					// The frame animation drawable is loaded once and reused for later gifts.
					happyAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.fx_happy_prepare_animal);
				}
				giftLayout.setTag(gsm);
				// Sender and receiver names are colored #c72f00 and the joining text white; the
				// names go into the HTML as received.
				String data = "<font color='#c72f00'>" + gsm.content.sendername + "</font>"
					                                                               + "<font color='#ffffff'>\u9001\u7ed9</font>"
					                                                               + "<font color='#c72f00'>" + gsm.content.receivername + "</font>";
				giftText.setText(Html.fromHtml(data));
				if(!TextUtils.isEmpty(gsm.content.image)){
					coverImageView.setImageUrl(ImageUrlUtils.getImageUrl(gsm.content.image),
						ImageLoadController.getImageLoader());
				}
				
				
				giftLayout.setVisibility(View.VISIBLE);
				giftLayout.setClickable(false);
				countdownText.setVisibility(View.INVISIBLE);
				// The countdown starts at "10" but stays invisible until the avatar animation
				// ends.
				countdownText.setText("10");

				final Animation rightInAnima = AnimationUtils.loadAnimation(mActivity, R.anim.fx_happygift_in_from_right);
				rightInAnima.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if(happyAnimation != null) {
							happyAnimation.stop();
						}
						avatarImage.setImageDrawable(happyAnimation);
						avatarImage.setVisibility(View.VISIBLE);
						happyAnimation.start();
						avatarImage.postDelayed(new Runnable() {

							@Override
							public void run() {
								happyAnimation.stop();
								avatarImage.setImageDrawable(null);
								avatarImage.setVisibility(View.GONE);
								countdownText.setVisibility(View.VISIBLE);
								giftLayout.setClickable(true);
								uiHandler.sendEmptyMessageDelayed(4102, 10000L);
								uiHandler.sendEmptyMessageDelayed(4112, 1000L);
								happyGiftBackground.setBackgroundDrawable(null);
								happyGiftBackground.setBackgroundResource(R.drawable.fx_liveroom_happy_gift);
								happyGiftBackground.setTag(R.drawable.fx_liveroom_happy_gift);
								uiHandler.sendEmptyMessage(4113);
							}
						}, 6000L);
					}
				});

				// With a banner already on screen (isFirstLoad false), it first slides out to the
				// left and the new one slides in from the right in a posted runnable; otherwise
				// the new one slides straight in.
				if (!isFirstLoad) {
					final Animation leftOutAnima = AnimationUtils.loadAnimation(mActivity, R.anim.fx_happygift_out_to_left);
					leftOutAnima.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							giftLayout.post(new Runnable() {

								@Override
								public void run() {
									giftLayout.startAnimation(rightInAnima);
									if(giftToast != null){
										giftToast.cancel();
										giftToast = null;	
									}
								}
							});
						}
					});
					giftLayout.startAnimation(leftOutAnima);
				} else {
					giftLayout.startAnimation(rightInAnima);
				}
				// Cleared after any shown gift, so the next gift first animates the current banner
				// out.
				isFirstLoad = false;
			} else {
				isFirstLoad = true;
				Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_happygift_out_to_left);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						giftLayout.post(new Runnable() {

							@Override
							public void run() {
								giftLayout.setVisibility(View.GONE);
								if(giftToast != null){
									giftToast.cancel();
									giftToast = null;	
								}
							}
						});
					}
				});
				giftLayout.startAnimation(animation);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(giftToast != null){
				giftToast.cancel();
				giftToast = null;	
			}
		} 
	}

	String giftErrorMsg;
	boolean isFirstLoad;
	

	/**
	 * 请求快乐飞豆
	 */
	private void requestHappyFeeCoin(final String token, final int roomId, final int protocolType){
		try {
			// Nothing is sent while LiveRoomState.currentRoomId is empty; its parsed value is
			// passed together with the token and the roomId argument.
			if (!TextUtils.isEmpty(LiveRoomState.currentRoomId)){
				HappyFeeCoinProtocol protocol = new HappyFeeCoinProtocol(mActivity);
				protocol.request(NumberParser.parse(LiveRoomState.currentRoomId), token, roomId, new ResultCallback<String>() {
					@Override
					public void onSuccess(String data) {
						Logger.debug("LiveRoomActivity", "happyFeeCoinProtocolRequest->onSuccess->" + data);
						try {
							JSONObject json = new JSONObject(data);
							// optString yields "" when happyCoin is missing; then no animation
							// plays, but the report is still sent with the empty value.
							String happyCoinStr = json.optString("happyCoin");
							if (!TextUtils.isEmpty(happyCoinStr)) {
								coinAnimationLayout.playHappyFeeCoinAnimation(happyCoinStr);
							}

							// The report carries the user id, the protocol type, an empty slot and
							// the coin string, in that order.
							String[] values = new String[4];
							values[0] = "" + GlobalUser.getFanxingId();
							values[1] = "" + protocolType;
							values[2] = "";
							values[3] = happyCoinStr;
							UmsReporter.onEvent(mContext, "fx_gift_happyfeecoin", values);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int code, String msg) {
						Logger.debug("LiveRoomActivity", "happyFeeCoinProtocolRequest->onFail->code=" + code + ";msg=" + msg);
						// Failures with code 100035009 show no toast. The toast is built once with
						// the first message and reused, so later failures show it again with its
						// original text until a gift animation nulls it.
						if (code != 100035009) {
							if (TextUtils.isEmpty(giftErrorMsg)) {
								giftErrorMsg = msg;
							}

							if(giftToast == null){
								giftToast = Toast.makeText(mContext.getApplicationContext(), giftErrorMsg,
									Toast.LENGTH_SHORT);
							}
							giftToast.show();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e){
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	public void onEventBackgroundThread(OPlayNotifyEvent notifyEvent) {
		// Runs on an EventBus background thread; events without a room id are dropped before
		// aboutmeHelper is used.
		if (notifyEvent == null || TextUtils.isEmpty(notifyEvent.roomId)) {
			return;
		}
		Logger.info("OPlayNotify", "OPlayNotifyEvent = " + notifyEvent.roomId);
		aboutmeHelper.ensureRoomInfo(notifyEvent.roomId);
	}

	private void refreshAboutmeIfLogin() {
		// The follow list loads only for a logged-in user with an existing fragment.
		if (aboutmeFragment != null && GlobalUser.isLogin()) {
			aboutmeFragment.loadData();
		}
	}

	/**
	 * 暂停关注
	 */
	private void pauseAboutme() {
		if (aboutmeHelper != null) {
			aboutmeHelper.stop();
		}
	}
	
	/**
	 * The getter and the setter synchronize on the activity, so writes to isFullscreen from one
	 * thread are visible to reads from another.
	 */
	private synchronized boolean isFollowPhotoShown() {
		return isFullscreen;
	}

	private synchronized void setFollowPhotoShown(boolean showFollowPhoto) {
		this.isFullscreen = showFollowPhoto;
	}

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pull_down_btn) {
            slidingLayout.collapsePane();
        } else if (id == R.id.center_play_button) {
            // No network shows a toast, and Wi-Fi resumes playback at once. On mobile data,
            // playback resumes only if UserEnvironment allows mobile data; otherwise the dialog
            // callback's onContinuePlay runs and initOfflineSetting is called instead.
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                Toast.makeText(mContext, "\u672a\u627e\u5230\u53ef\u7528\u7684\u7f51\u7edc\u8fde\u63a5", Toast.LENGTH_LONG).show();
            } else {
                if (NetworkUtils.isWifi(mContext)) {
                    LogUtil.debug("LiveRoomActivity", "wifi \u7f51\u7edc\u4e2d \u5f00\u59cb\u52a0\u8f7d\u3002\u3002\u3002");
                    videoController.resumePlayFromPause();
                    updateMarqueeVisibility();
                    refreshCenterPlayButton();
                } else {
                    if (!(UserEnvironment.isMobileDataAllowed())) {
                        if (getNetworkDialogCallback() != null) {
                            getNetworkDialogCallback().onContinuePlay();
                        }
                        initOfflineSetting();
                    } else {
                        if (getNetworkDialogCallback() != null) {
                            getNetworkDialogCallback().onNetworkRestored();
                        }
                        videoController.resumePlayFromPause();
                        updateMarqueeVisibility();
                        refreshCenterPlayButton();
                    }
                }
            }
        } else if (id == R.id.aboutme_container) {
            // The follow panel opens by posting an AboutmeVisibilityEvent with show true rather
            // than through a direct call, and only when NetworkChecker passes.
            if (NetworkChecker.check(getActivity())) {
                LogUtil.info("Kestrel", "\u5728\u76f4\u64ad\u95f4\u91cc \u70b9\u51fb\u201c\u6211\u5173\u6ce8\u7684\u201d\u6309\u94ae\u65f6\u4e0a\u62a5\u7edf\u8ba1");
                UmsReporter.onEvent(mActivity, "fx_click_liveroom_myconcern_mybtn");
                AboutmeVisibilityEvent event = new AboutmeVisibilityEvent();
                event.setShow(true);
                EventBus.getDefault().post(event);
            }
        } else if (id == R.id.guide_iknow || id == R.id.aboutme_guide_layout) {
            // Either the button or a tap on the guide layout dismisses the guide and clears the
            // first-show flag in both the fragment and the activity.
            findViewById(R.id.aboutme_guide_layout).setVisibility(View.GONE);
            aboutmeFragment.setAboutmeFirstShow(false);
            clearFollowerFirstShow();
        }
    }

}
