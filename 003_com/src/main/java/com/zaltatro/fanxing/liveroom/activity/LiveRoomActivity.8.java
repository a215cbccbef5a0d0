package com.zaltatro.fanxing.liveroom.activity;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.activity.mv.ShootMvManager;
import com.zaltatro.fanxing.liveroom.adapter.UserExtInfo;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskNotifyMsgEvent;
import com.zaltatro.fanxing.liveroom.entity.FxRecordMv;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomMiddleLayoutHelper;
import com.zaltatro.fanxing.liveroom.helper.SaveFlowCallback;
import com.zaltatro.fanxing.liveroom.helper.SongLyricHelper;
import com.zaltatro.fanxing.liveroom.helper.SongNameChecker;
import com.zaltatro.fanxing.liveroom.helper.SongNameParser;
import com.zaltatro.fanxing.liveroom.helper.WeekNetTipCallback;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.MvDetailCallback;
import com.zaltatro.fanxing.liveroom.widget.MarqueeStrokeTextView;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.liveroom.widget.VideoController;
import com.zaltatro.fanxing.socket.SocketConnector;
import com.zaltatro.fanxing.socket.SocketErrorCodes;
import com.zaltatro.fanxing.socket.entity.GiftSendMsg;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.widget.MarqueeText;

import de.greenrobot.event.EventBus;
import java.util.concurrent.BlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/** 直播间 **/
public class LiveRoomActivity extends BaseLiveRoomActivity implements View.OnClickListener, View.OnTouchListener, RecordListener, MvDetailCallback, WeekNetTipCallback, SaveFlowCallback {

	private FrameLayout aboutme_container;
    private VideoController videoFra;
    private TitlebarFragment titleFra;
    
	private LiveRoomRecFragment rec;
	LiveRoomMiddleLayoutHelper middleHelper;
	private ResizeLayoutForLiveroom rootLayout;

	private BlockingQueue<GiftSendMsg> messageQueue;//弹幕消息队列
	private volatile boolean isOnline;
	
	private String shareViewers;
	private String ShareSongName;          
	private int fans;
	
    private SongLyricHelper songLyricHelper;
	
    private MarqueeText textTip;
    private MarqueeStrokeTextView songNameText;	//点歌
    private MarqueeStrokeTextView songMusicNote;
    private FrameLayout fx_toast_layout;

    private Animation textTipAnimation;

	private boolean mIsShowDownloadFanxingApp;
	private int retry;
	Runnable beforeRecRunable;
	int viewerCount;
	private Handler mHandler;
	
	/** IM Socket 接收到的消息 (EventBus 分发) */
    public void onEventMainThread(SocketMessageEvent event) {
    	if (event != null) {
			Logger.debug("LiveRoomActivity", "cmd:" + event.cmd + ";msg:" + event.msg);
 
            switch (event.cmd) {
            case 100:
            	/*广播消息*/
            	handleBroadcastMsg(event.msg);
            	break;
            case 315:  // 歌曲信息
            	// Song updates are applied only while isOnline is set. Messages received offline
            	// are dropped and are not replayed later.
            	if (isOnline) {
            		handleSongName(SongNameParser.parseSongName(event.msg));
            		if (songLyricHelper != null) {
            			songLyricHelper.onSongChanged(event.msg);
            		}
            	}
            	break;
            case 334:  // 守护信息
            	handleUpdate2UserGuard(event.msg);
            	break;
            case 342:  // 公聊限制
            	handlePublicChatLimit(event.msg);
            	break;
            case 370: {  // 当前用户录制MV的状态
            	try {
            		// Any pending MV tip about another user is hidden as soon as this user's own
            		// recording status arrives, before the message is parsed.
            		if (titleFra.isMvTipShowing()) {
            			titleFra.hideMvTip(mHandler);
            		}
            		JSONObject content = new JSONObject(event.msg).optJSONObject("content");
            		String mvCmd = content.optString("cmd");
            		ShootMvManager mvManager = ShootMvManager.getInstance();
            		JSONObject data = content.optJSONObject("data");
            		int action = -1;
            		// Maps the text command to an action code: start=0, success=1, finish=2,
            		// error=3. Any other command leaves -1 and falls through with no effect.
            		switch (mvCmd) {
            		case "success":
            			action = 1;
            			break;
            		case "finish":
            			action = 2;
            			break;
            		case "error":
            			action = 3;
            			break;
            		case "start":
            			action = 0;
            			break;
            		default:
            			break;
            		}
            		switch (action) {
            		case 0: {
            			String mvId = data.optString("rvid");
            			mvManager.onRecordStart(event.msg);
            			// Record id and overtime are set before the delayed runnable is posted, so
            			// they are already in place when it runs.
            			if (!rec.isRecording) {
            				rec.setRecordId(mvId);
            				int overtime = data.optInt("overtime");
            				rec.setOvertime(overtime);
            				// Recording is not started directly. beforeRecRunable runs one second
            				// later on the root layout's queue, and only when no recording is
            				// already running, so a repeated "start" does not restart it.
            				rootLayout.postDelayed(beforeRecRunable, 1000L);
            			}
            			break;
            		}
            		case 1:
            			mvManager.onRecordResult(mActivity, event.msg);
            			break;
            		case 2: {
            			String mvId = data.optString("rvid");
            			// Case 2 only acts when the finished record id matches the one stored at
            			// start. A "finish" for any other rvid is ignored, so a stale finish
            			// cannot end the current recording.
            			if (rec.getRecordId().equals(mvId)) {
            				if (rec.isRecording) {
            					afterRec();
            				}
            				mvManager.onRecordResult(mActivity, event.msg);
            			}
            			break;
            		}
            		// On "error", an active recording is wound down first with afterRec, then
            		// errorRec runs whether or not a recording was active.
            		case 3:
            			if (rec.isRecording) {
            				afterRec();
            			}
            			errorRec();
            			break;
            		default:
            			break;
            		}
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            	break;
            }
            case 371: {  // 其他用户录制MV的状态
            	try {
            		// While this user is recording, status messages about other users' MVs are
            		// dropped. The break leaves the outer switch from inside the try.
            		if (rec != null && rec.isRecording) {
            			break;
            		}
            		JSONObject content = new JSONObject(event.msg).optJSONObject("content");
            		String mvCmd = content.optString("cmd");
            		if (!TextUtils.isEmpty(mvCmd)) {
            			JSONObject data = content.optJSONObject("data");
            			int action = 0;
            			// This mapping differs from cmd 370: here error=2 and finish=3, and an
            			// unknown command gives -1. Success, error and finish are handled the same
            			// way below, so only start versus the rest matters.
            			switch (mvCmd) {
            			case "success":
            				action = 1;
            				break;
            			case "finish":
            				action = 3;
            				break;
            			case "error":
            				action = 2;
            				break;
            			case "start":
            				break;
            			default:
            				action = -1;
            				break;
            			}
            			switch (action) {
            			case 0: {
            				String directorName = data.optString("directornickname");
            				String directorLogo = data.optString("directorlogo");
            				String directorId = data.optString("directoruserid");
            				UserEnvironment.getUserId();
            				// 自己录制的不提示
            				if (!directorId.equals(String.valueOf(UserEnvironment.getUserId()))) {
            					String mvId = data.optString("rvid");
            					FxRecordMv mv = new FxRecordMv();
            					mv.setDirectorName(directorName);
            					mv.setDirectorLogo(directorLogo);
            					// Long.valueOf throws on an empty or non-numeric id. The catch
            					// below swallows it, and the tip is then not shown.
            					mv.setDirectorUserId(Long.valueOf(directorId));
            					mv.setMvId(Long.valueOf(mvId));
            					if (aboutme_container != null) {
            						aboutme_container.setVisibility(View.GONE);
            					}
            					titleFra.showMvTip(mv, mHandler);
            				}
            				break;
            			}
            			case 1:
            			case 2:
            			case 3: {
            				String mvId = data.optString("rvid");
            				String directorId = data.optString("directoruserid");
            				if (aboutme_container != null) {
            					aboutme_container.setVisibility(View.VISIBLE);
            				}
            				titleFra.finishMvTip(mvId, directorId, mHandler);
            				break;
            			}
            			default:
            				break;
            			}
            		}
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            	break;
            }
            case 501:
            	handleSendMessage(event.msg);
            	break;

            case 502:
                /*房间人数*/
                titleFra.setTitle(event.msg);
                shareViewers = event.msg;
                // The download prompt is considered only for the first viewer-count message. The
                // flag is set afterwards on every path, so later counts above 15000 never prompt,
                // and neither does a first count that arrived while paused or offline. Example: a
                // first count of 16000 while online prompts once, and a later 20000 does not.
                if (!LiveRoomState.isPaused && isOnline && !mIsShowDownloadFanxingApp && NumberUtils.parseInt(shareViewers) > 15000) {
                    // mIsShowDownloadFanxingApp 是否已弹出
                    showDownloadFanxingAppDialog("房间人数爆满，注册帐号优先进入");
                }
                // Set unconditionally so the check above runs only once per activity.
                mIsShowDownloadFanxingApp = true;
                break;
           	case 503:  // 歌曲名
           		if(isOnline){
               		handleSongName(event.msg);
               		ShareSongName = event.msg;
           		}
        		
        		break;
            case 615:  // 关注数
				handleFllownum(event.msg);
				break;
            case 702:         //同意点歌
                SpannableStringBuilder sb = new SpannableStringBuilder();
                try {
                    JSONObject json = new JSONObject(event.msg);
                    JSONObject content = json.optJSONObject("content");
                    String name = content.optString("nickname");
                    String songTitle = content.optString("songname");
                    String type = content.optString("songtype");
                    // "dianpai" selects the wording for a requested clip. Any other type,
                    // including an empty one, uses the song-request wording.
                    if (type.equals("dianpai"))
                        name = "即将演唱" + name + "的点拍" + "《" + songTitle + "》";
                    else
                        name = "即将演唱" + name + "的点歌" + "《" + songTitle + "》";
                   
                    sb.append(name);					
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If parsing fails, sb stays empty and an empty toast is still shown, and the
                // event is still reported.
                Logger.debug("LiveRoomActivity", "同意点歌:" + sb + ";" + "sb.length():" + sb.length());
                
                ToastUtils.showText(mActivity, sb.toString());
                UmsReporter.onEvent(mActivity, "fx_liveroom_song_agree");
                break;
           
           	case 601:          // 礼物消息
           		if(LiveRoomState.isActivityClosed())
           			handlerGiftMessage(event.msg);
           		
        		break;
           	case 616:    // 歌词
       			if (songLyricHelper != null) {
    				songLyricHelper.onSongInfoUpdated(event.msg);
    			}
                break;
            case 801: // 用于踢人
            	Logger.debug("Error", "handleCmdTUser : ");
            	handleCmdTUser(event.msg);
				break;
            case 901:  /*进入聊天室后服务器的回应*/
            	handleCmdResponse(event.msg);
                break;
           case 1001: // GM 管理
              handleCmdGmManage(event.msg);
				break;
            case 804:    // socket 关闭房间
            	 handleCmdStopRoom(event.msg);
                break;
            case 401:
            	 handleCmdSendStar();
            	break;
            case 613:
    			String mText = event.msg;
    			try {
    				JSONObject mJSONObject = new JSONObject(mText);
    				// Messages without a "content" object are ignored entirely.
    				if (mJSONObject.has("content")) {
						JSONObject mJSONObject1 = mJSONObject.optJSONObject("content");

						//如果在socket中推送actionId = finishTask，则代表任务完成，则需要进行相应的任务刷新
						if(mJSONObject1.has("actionId") && mJSONObject1.optString("actionId").equals("finishTask")) {
							DailyTaskNotifyMsgEvent changeEvent = new DailyTaskNotifyMsgEvent(1);
							EventBus.getDefault().post(changeEvent);
						} else {
							Message msg = mHandler.obtainMessage();
							msg.obj = event.msg;
							msg.what = 4105;
							msg.sendToTarget();
						}
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
            	break;
            default:
            	break;
            }
        }
    }

    private void showScrollText(final SpannableStringBuilder sb, final int mark) {
	        // An empty text shows nothing and reports nothing.
	        if (sb.length() > 0) {
	        	int screenwidth = DensityUtil.getScreenWidth(mActivity);
				// A running marquee is stopped before new text is applied so it restarts from the
				// beginning.
				if (!textTip.isStopped()) {
					textTip.stop();
				}
				textTip.setTag(mark);
				textTip.setText(sb.toString());
				textTip.setScrollToLeft(true);
				textTip.setScrollTimes(1);
				textTip.setVisibility(View.VISIBLE);
				textTip.setSpeedPx(3);
				textTip.setScrollDelayed(10);
				// Screens at least 720 px wide scroll at 5 px per step instead of 3, with the same
				// 10 ms delay.
				if(screenwidth >= 720){
					textTip.setSpeedPx(5);
					textTip.setScrollDelayed(10);
				}
				// If the bar is already visible, the marquee restarts immediately. Otherwise the
				// bar slides in from one marquee height above over one second, and scrolling
				// restarts only when the slide ends.
				if (fx_toast_layout.getVisibility() == View.VISIBLE) {
					textTip.restart();
				} else {
					fx_toast_layout.setVisibility(View.VISIBLE);
					// The slide animation is built once and reused, so its listener always
					// restarts textTip.
					if (textTipAnimation == null) {
						TranslateAnimation anim = new TranslateAnimation(0, 0, -getResources().getDimension(R.dimen.fx_liveroom_song_marqueetext_height), 0);
						anim.setDuration(1000);
						anim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// The restart is posted rather than called directly from the
								// animation end callback, so it runs after the current frame.
								textTip.post(new Runnable() {
									@Override
									public void run() {
										Logger.debug("LiveRoomActivity", "onEventMainThread->onAnimationEnd:");
										Logger.debug("MarqueeText", "onEventMainThread->onAnimationEnd:");
										textTip.restart();
									}
								});
							}
						});
						textTipAnimation = anim;
					}
		            fx_toast_layout.startAnimation(textTipAnimation);
				}
	            LogUtil.log("Rinfon", "出现了主播同意点歌提示");
	            UmsReporter.onEvent(mActivity, "fx_liveroom_song_agree");
	        }
    }
	
	/*关注数*/
	private void handleFllownum(String msg) {
		try {
			JSONObject json = new JSONObject(msg);
			JSONObject content = json.optJSONObject("content");
			int addnum = content.optInt("addnum");
			// fans is updated only when middleHelper exists. Otherwise the log shows the previous
			// value.
			if(middleHelper != null)
				fans = middleHelper.addFansCount(addnum);
			Logger.debug("LiveRoomActivity", "handleFllownum fans" + fans);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*礼物*/
	private void handlerGiftMessage(String giftString){
    	try {
			Logger.debug("LiveRoomActivity", "handlerGiftMessage->giftString : "+giftString);  
			GiftSendMsg  giftmsg = new Gson().fromJson(giftString, GiftSendMsg.class);  //解析接口信息
        	// Gift id 99 and happyObj values 1 or 2 are queued for the danmaku display. All other
        	// gifts are dropped. put may block while the queue is full, since it is a
        	// BlockingQueue.
        	if( giftmsg.content.giftid == 99){
				messageQueue.put(giftmsg);
				// Message 4101 tells the handler to drain messageQueue. The message is sent after
				// the put so the item is already there when the handler reads it.
				mHandler.sendEmptyMessage(4101);
        	}else if(giftmsg.content.happyObj == 1){
	           messageQueue.put(giftmsg);  // 添加礼物类弹幕消息
			   mHandler.sendEmptyMessage(4101);  //弹幕
        	}else if(giftmsg.content.happyObj == 2){
				messageQueue.put(giftmsg);
				mHandler.sendEmptyMessage(4101);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	/** 公聊 **/
	private void handlePublicChatLimit(String msg) {
		Logger.info( "LiveRoomActivity", "handlePublicChatLimit() "+msg );
		try{
			JSONObject content = new JSONObject(msg).optJSONObject("content");
			int chatLevel = content.optInt("chatlevel");
			int chatState = content.optInt("chatstate");
			LiveRoomState.fansCount = chatLevel;
			LiveRoomState.giftCount = chatState; 
		}catch(Exception e){
		}
			
	}

	/* 守护信息更新 */
	private void handleUpdate2UserGuard(String msg){
		Logger.info( "LiveRoomActivity", "handleUpdate2UserGuard() "+msg );
		UserExtInfo roomUserInfo = UserExtInfo.parse(msg);
		if (roomUserInfo != null){
			LiveRoomState.isReconnecting = roomUserInfo.hasGuard();
		}
	}
	
	/*点歌*/
	private void handleSongName(String msg){
		// An empty or null name clears the text and hides both views, keeping their layout space
		// (INVISIBLE).
		if(TextUtils.isEmpty(msg)){
			updateSongNameTextView("");
			songNameText.setVisibility(View.INVISIBLE);
			songMusicNote.setVisibility(View.INVISIBLE);
		}else{
			// While the video is paused, the text is still updated but the views are not made
			// visible.
			if(!videoFra.isPause()){			
				songNameText.setVisibility(View.VISIBLE);
				if(songLyricHelper != null && !songLyricHelper.isCollectable) {
					songMusicNote.setVisibility(View.VISIBLE);
				}
			}
            SongNameChecker.submitMath(msg);
			/*点歌名字包含-*/
			if(msg.contains("-")){  //歌手-歌名
				updateSongNameTextView(msg.substring(msg.indexOf("-")+1));
			}else{
				updateSongNameTextView(msg);
			}
		}	
	}

	/*广播消息*/
	private void handleBroadcastMsg(String msg){
		try {
			JSONObject json = new JSONObject(msg);
			JSONObject content = json.optJSONObject("content");
			int actionId = content.optInt("actionId");
			if (actionId == 4){  // socket 找不到Agent
				showErrorDialog(mActivity.getString(R.string.fx_no_service));
			} else if (actionId == 6) { // 礼物
				if(LiveRoomState.isActivityClosed())
					handlerGiftMessage(msg);
			}
		} catch (Exception e) {
		}
	}
	
	/* 在线人数 */
	private void handleViewer(String msg) {
		try {
			viewerCount = NumberUtils.parseInt(msg);
			// 更新在线人数
			middleHelper.onShakeCountChanged(viewerCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/* 进入聊天室后服务器的回应 */
	private void handleCmdResponse(String msg) {
		try {
			JSONObject response = new JSONObject(msg);
			int code = response.optInt("status");
			//--IM SOCKET 登录接口相关的错误码
			int errorCode = response.optInt("errorno");
			if (code == 1){
				ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_CHAT, "sf", "1"); // 成功
				ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_CHAT, "tab", "1");
				ApmManager.getInstance().setState(ApmDataEnum.APM_FX_LOAD_CHAT, true);   //APM 在进入聊天室后服务器的回复
				// The retry count is reported as a failure parameter only when the connector
				// recorded earlier failures.
				if(SocketConnector.failureCount != 0){
					ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_CHAT, "fs", retry + ""); // 失败
				}
				ApmManager.getInstance().end(ApmDataEnum.APM_FX_LOAD_CHAT, -2);
				Logger.debug("apm APM_FX_LOAD_CHAT true" + SocketConnector.failureCount);
			}else{                // 错误码
				// Error codes 604, 605, 606 and 611 only show a toast. The socket stays connected.
				if (errorCode == NumberUtils.parseInt("604") || errorCode == NumberUtils.parseInt("605") 
	    					|| errorCode == NumberUtils.parseInt("606") 
	    					|| errorCode == NumberUtils.parseInt("611")
	    					|| errorCode == NumberUtils.parseInt("你的昵称含有敏感词，请更改")) {
	    				ToastUtils.show(mContext, SocketErrorCodes.getErrorMessage("" + errorCode));
				}
				Logger.debug("Error", "handleCmdResponse : " + errorCode);
				// Codes 608, 609 and 610 stop the socket service. An error dialog is shown unless
				// one is already showing.
				if (errorCode == NumberUtils.parseInt("609") || errorCode == NumberUtils.parseInt("610") 
						|| errorCode == NumberUtils.parseInt("608") || errorCode == NumberUtils.parseInt("你的账号已被封，有疑问请联系酷狗繁星客服") 
						|| errorCode == NumberUtils.parseInt("你的设备已被封，有疑问请联系酷狗繁星客服") || errorCode == NumberUtils.parseInt("你已被艺人加入黑名单")) {
					stopSocketService();
					if (dialog == null || !dialog.isShowing()) {
						showErrorDialog(SocketErrorCodes.getErrorMessage("" + errorCode));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**  送星  401  **/
	private void handleCmdSendStar(){
		if(titleFra != null){
			titleFra.incrementSequence();
		}
	}
	
	// { "content": { "userid": "..." } }
	private void handleCmdTUser(String msg) {
		try {
			String userid = String.valueOf(GlobalUser.getFanxingId());
			JSONObject content = new JSONObject(msg);
			JSONObject json = content.optJSONObject("content");
			String tuserid = json.optString("userid");
			// A kick message only shows the dialog when its user id equals the current Fanxing id.
			// An empty id never matches.
			if (!TextUtils.isEmpty(tuserid) && tuserid.equals(userid)) {
				showErrorDialog("您被踢出房间了，开通VIP可以一定程度防踢哦");
			}
		} catch (Exception e) {
		}
	}
	
	//关闭房间 
	private void handleCmdStopRoom(String msg) {
		showErrorDialog("该房间已被查封");
	}
	
	//cmd:1001 GM 管理
	private void handleCmdGmManage(String msg) {
		try {
			JSONObject json = new JSONObject(msg);
			JSONObject content = json.optJSONObject("content");
			int action = content.optInt("actionId");
			String reason = content.optString("reason");
			//--GM处理逻辑
			if (action == 1) { /**警告**/
				toast = ToastUtils.show(mContext, "警告：" + reason);
			} else if (action == 2)  {
				showErrorDialog("您的号被查封了，需要解封请联系客服");
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 从录制MV的消息 (content.cmd / content.data) 中解析 MV 信息,解析失败时返回 null
	 */
	private FxRecordMv getMvFromJson(String content) {
		FxRecordMv mv = null;
		try {
			JSONObject root = new JSONObject(content);
			JSONObject json = root.optJSONObject("content");
			String mvCmd = json.optString("cmd");
			// Returns null when the command is empty or the JSON is malformed. Number parsing
			// errors on the ids are not JSONExceptions and propagate to the caller.
			if(!TextUtils.isEmpty(mvCmd)) {
				JSONObject data = json.optJSONObject("data");
				String directorName = data.optString("directornickname");
				String directorLogo = data.optString("directorlogo");
				String directorId = data.optString("directoruserid");
				mv = new FxRecordMv();
				String mvId = data.optString("rvid");
				mv.setDirectorName(directorName);
				mv.setDirectorLogo(directorLogo);
				mv.setDirectorUserId(Long.valueOf(directorId));
				mv.setMvId(Long.valueOf(mvId));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mv;
	}
}
