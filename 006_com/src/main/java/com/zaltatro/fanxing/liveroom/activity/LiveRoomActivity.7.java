/*
 * Routes socket events, delivered on the main thread, to live-room handlers by numeric command
 * code. Each handler parses the event's JSON payload and updates the title bar, the song marquees,
 * the recording fragment, the gift queue, static LiveRoomState fields or error dialogs.
 * onEventMainThread is the single entry point, and most branches delegate to a private handle
 * method that reads the payload's "content" object and catches its own parse errors. Gifts are not
 * drawn here: they are put on giftQueue and signalled to uiHandler as message 4101, so that
 * handler must drain the queue. The init helpers at the end wire singleton helpers to the current
 * context, room and user.
 */
package com.zaltatro.fanxing.liveroom.activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.liveroom.activity.mv.MvHelper;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.OutlineMvListener;
import com.zaltatro.fanxing.liveroom.adapter.UserGuardInfo;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskNotifyMsgEvent;
import com.zaltatro.fanxing.liveroom.entity.FxRecordMv;
import com.zaltatro.fanxing.liveroom.entity.GiftTarget;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.RoomSongHelper;
import com.zaltatro.fanxing.liveroom.helper.GiftSyncHelper;
import com.zaltatro.fanxing.liveroom.helper.RoomEventListener;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomMiddleLayoutHelper;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomInitHelper;
import com.zaltatro.fanxing.liveroom.helper.RoomEventListener2;
import com.zaltatro.fanxing.liveroom.helper.EnterRoomMessageHelper;
import com.zaltatro.fanxing.liveroom.helper.SongLyricHelper;
import com.zaltatro.fanxing.liveroom.widget.MarqueeStrokeTextView;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.liveroom.widget.VideoController;
import com.zaltatro.fanxing.socket.SocketErrorMessage;
import com.zaltatro.fanxing.socket.entity.GiftSendMsg;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.game.widgets.CustomViewPager;
import com.zaltatro.fanxing.widget.MarqueeText;

import de.greenrobot.event.EventBus;
import java.util.concurrent.BlockingQueue;

import org.json.JSONObject;
import com.zaltatro.fanxing.R;

public class LiveRoomActivity extends BaseLiveRoomActivity implements RoomEventListener, LiveRoomCallback, View.OnTouchListener, View.OnClickListener,
        RoomEventListener2, OutlineMvListener {
    
    protected static int currentMode = 1;
    
    private Handler uiHandler;
    CustomViewPager mainViewPager;
    
    private VideoController videoController;
    
    private LiveRoomGiftStoreFragment giftStoreFragment;
    private LiveRoomPrivateChatFragment privateChatFragment;
    private ViewerFragment viewerFragment;
    private LiveRoomRecFragment recFragment;
    
    LiveRoomMiddleLayoutHelper middleHelper;
    public com.zaltatro.fanxing.liveroom.share.LiveRoomInfo2 roomInfoHelper;
    public long currentUserId;
    private TitlebarFragment titlebarFragment;
    private com.zaltatro.fanxing.liveroom.follow.LiveRoomFollowTip bottomBarHelper;
    private ResizeLayoutForLiveroom resizeLayout;
    private MarqueeStrokeTextView marqueeTextPrimary;
    private MarqueeStrokeTextView marqueeText;
    private MarqueeText marqueeText2; 
    private FrameLayout floatContainer;
    private SongLyricHelper bottomControlHelper;
    private Animation fadeAnimation;
    
    /**
     * Filled only by handleGiftMessage; BlockingQueue.put waits for space if the queue is bounded
     * and full, and every put is followed by one 4101 message to uiHandler.
     */
    private BlockingQueue<GiftSendMsg> giftQueue;
    
    /**
     * Gates the song-name updates of commands 315 and 503 and the crowd tip of command 502; while
     * false those events leave the UI unchanged.
     */
    private boolean isActive;
    private int fansCount;
    /**
     * Set on the first 502 event whether or not the tip was shown, so only that first event can
     * trigger the crowd tip.
     */
    private boolean hasShownCrowdTip;
    
    /**
     * Holds the last raw 502 payload, which is parsed as an integer to test the 15000 crowd
     * threshold.
     */
    private String currentSpeedText;
    private String lastMessageText;
    
    private TextView badgeText;

    /**
     * Posted on resizeLayout with a 1000 ms delay each time a recording start is accepted in the
     * 370 branch.
     */
    Runnable hideAboutmeRunnable;

    /**
     * Null events are ignored; otherwise events.cmd selects exactly one branch and unknown codes
     * fall to default. Branches 370, 371, 613 and 702 parse inline inside try blocks, so a
     * malformed payload only prints a stack trace; the other branches rely on their handler
     * method, and those without a catch let exceptions propagate to the caller.
     */
    public void onEventMainThread(SocketMessageEvent events) {
        if (events == null) {
            return;
        }
        Logger.debug("LiveRoomActivity", "cmd:"+ events.cmd + ";msg:" + events.msg);
        switch (events.cmd) {
            case 100: {
                handleServiceStatus(events.msg);
                break;
            }
            // Runs only while isActive; the song name is extracted from the payload and the same
            // raw payload is forwarded to bottomControlHelper as a bulletin.
            case 315: {
                if (isActive) {
                    showSongName(EnterRoomMessageHelper.parseSongName(events.msg));
                    if (bottomControlHelper != null) {
                        bottomControlHelper.handleBulletin(events.msg);
                    }
                }
                break;
            }
            case 334: {
                handleUpdate2UserGuard2(events.msg);
                break;
            }
            case 342: {
                handlePublicChatLimit2(events.msg);
                break;
            }
            case 370: {
                try {
                    // Any MV director banner on the title bar is reset before the 370 payload is
                    // read, even when the payload later fails to parse.
                    if (titlebarFragment.isMvDirectorShowing()) {
                        titlebarFragment.resetMvDirector(uiHandler);
                    }
                    JSONObject jsobj = new JSONObject(events.msg);
                    JSONObject content = jsobj.optJSONObject("content");
                    // content.cmd picks the branch; optJSONObject returns null for a missing
                    // object, and the resulting NullPointerException is caught below.
                    String cmd = content.optString("cmd");
                    MvHelper mv_helper = MvHelper.getInstance();
                    JSONObject data = content.optJSONObject("data");
                    switch (cmd) {
                        case "start": {
                            String rvId = data.optString("rvid");
                            mv_helper.handleStart(events.msg);
                            // MvHelper always sees the start, but recFragment takes the new rvid
                            // and overtime only when no recording is running, so a start that
                            // arrives mid-recording leaves the current recording id in place.
                            if (!recFragment.isRecording) {
                                recFragment.setRecVideoId(rvId);
                                int overtime = data.optInt("overtime");
                                recFragment.setOverTime(overtime);
                                resizeLayout.postDelayed(hideAboutmeRunnable, 1000L);
                            }
                            break;
                        }
                        case "success":
                            mv_helper.handleResult(mActivity, events.msg);
                            break;
                        case "finish": {
                            String rvId = data.optString("rvid");
                            // A finish is acted on only when its rvid equals the id stored by an
                            // accepted start; a finish for any other id is ignored.
                            if (recFragment.getRecVideoId().equals(rvId)) {
                                if(recFragment.isRecording) {
                                    onStopRecord();
                                }
                                mv_helper.handleResult(mActivity, events.msg);
                            }
                        }
                            break;
                        case "error":
                            // An error stops a running recording whatever its rvid, and the stop
                            // dialog is shown even when nothing was recording.
                            if(recFragment.isRecording) {
                                onStopRecord();
                            }
                            showRecordStopDialog();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 371: {
                try {
                    // While recording, every 371 director notice is dropped; the return leaves the
                    // whole method, with the same effect as break here.
                    if ((recFragment != null) && recFragment.isRecording) {
                        return;
                    }
                    JSONObject js = new JSONObject(events.msg);
                    JSONObject content = js.optJSONObject("content");
                    String cmd = content.optString("cmd");
                    if (!TextUtils.isEmpty(cmd)) {
                        JSONObject data = content.optJSONObject("data");
                        switch (cmd) {
                            case "start": {
                                String directornickname = data.optString("directornickname");
                                String directorlogo = data.optString("directorlogo");
                                String directoruserid = data.optString("directoruserid");
                                UserEnvironment.getUserId();
                                // The banner is shown only when the director is someone other than
                                // the current user. Long.valueOf throws NumberFormatException on
                                // an empty or non-numeric id, which the catch below swallows, so
                                // no banner appears.
                                if (!directoruserid.equals(String.valueOf(UserEnvironment.getUserId()))) {
                                    String rvid = data.optString("rvid");
                                    FxRecordMv status = new FxRecordMv();
                                    status.setDirectorName(directornickname);
                                    status.setDirectorLogo(directorlogo);
                                    status.setDirectorUserId(Long.valueOf(directoruserid));
                                    status.setMvId(Long.valueOf(rvid));
                                    titlebarFragment.showMvDirector(status, uiHandler);
                                }
                                break;
                            }
                            case "success":
                            case "error":
                            // success, error and finish share one branch that restores the star
                            // info on the title bar for the given rvid and director id.
                            case "finish": {
                                String rvid = data.optString("rvid");
                                String directoruserid = data.optString("directoruserid");
                                titlebarFragment.restoreStarInfo(rvid, directoruserid, uiHandler);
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
            case 401: {
                resetTitlebar();
                break;
            }
            case 501: {
                handleSecretMessage(events.msg);
                break;
            }
            case 502: {
                // The viewer fragment and the title bar both receive the raw count string before
                // the crowd check runs.
                if (viewerFragment != null) {
                    viewerFragment.updateViewerCount(events.msg);
                }
                titlebarFragment.setStarNumberText(events.msg);
                currentSpeedText = events.msg;
                // The tip needs roomFull false, an active screen, no earlier 502 event and a count
                // above 15000. For example, a first event of 16000 shows the tip, while a later
                // jump from 900 to 16000 does not, because the flag is already set.
                if (!LiveRoomState.roomFull && isActive && !hasShownCrowdTip && NumberParser.parseInt(currentSpeedText)
                        > 15000) {
                    handleLoginStatus("房间人数爆满，注册帐号优先进入");
                }
                hasShownCrowdTip = true;
                break;
            }
            case 503: {
                if (isActive) {
                    // Unlike 315, the raw payload itself is shown as the song name and remembered
                    // in lastMessageText.
                    showSongName(events.msg);
                    lastMessageText = events.msg;
                }
                break;
            }
            case 601: {
                // Gift messages are processed only for logged-in users; otherwise they are dropped
                // without queuing.
                if (LiveRoomState.isLoggedIn()) {
                    handleGiftMessage(events.msg);
                }
                break;
            }
            case 613: {
                String msg_string = events.msg;
                try {
                    JSONObject json = new JSONObject(msg_string);
                    if (json.has("content")) {
                        JSONObject content = json.optJSONObject("content");
                        // A finishTask action becomes a DailyTaskNotifyMsgEvent(1) on the default
                        // EventBus, and the inner break leaves the switch without sending any
                        // handler message.
                        if (content.has("actionId") && content.optString("actionId").equals("finishTask")) {
                            DailyTaskNotifyMsgEvent dEvent = new DailyTaskNotifyMsgEvent(1);
                            EventBus.getDefault().post(dEvent);
                            break;
                        }
                        // Any other payload that has content goes to uiHandler as message 4105
                        // carrying the raw string; payloads without content are dropped.
                        Message msg = uiHandler.obtainMessage();
                        msg.obj = events.msg;
                        msg.what = 4105;
                        msg.sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 615: {
                handleFollowNum(events.msg);
                break;
            }
            case 616: {
                if (bottomControlHelper != null) {
                    bottomControlHelper.handleSongStateMessage(events.msg);
                }
                break;
            }
            case 702:/*同意点歌*/
            {
                SpannableStringBuilder sb = new SpannableStringBuilder();
                // playType defaults to 1, so a payload that fails to parse still passes 1, but
                // with an empty builder that showSongMarquee ignores.
                int playType = 1;
                try {
                    JSONObject jsobj = new JSONObject(events.msg);
                    JSONObject content = jsobj.optJSONObject("content");
                    String nickname = content.optString("nickname");
                    String songname = content.optString("songname");
                    String songTyep = content.optString("songtype");
                    // songtype dianpai builds the highlighted-nickname text and sets playType 2;
                    // any other songtype, including a missing one, builds the approval text with
                    // playType 1.
                    if (songTyep.equals("dianpai")) {
                        sb.append(Html.fromHtml("<font color=\"#f9ff59\">" + nickname + "</font>"))
                        .append(("点了一首《" + songname + "》,并将录制成MV"));
                        playType = 2;
                    } else {
                        sb.append("艺人同意了").append(Html.fromHtml("<font color=\"#f9ff59\">" + nickname + "</font>"))
                        .append(("点的歌 " + songname + " "));
                        playType = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                Logger.debug("LiveRoomActivity", "同意点歌:" + sb + ";sb.length():" + sb.length());
                
                showSongMarquee(sb,playType);
                break;
            }
            case 801: {
                Logger.debug("Error", "handleCmdTUser : ");
                // The handler shows a dialog only when the payload's userid is the current user.
                handleCmdTUser(events.msg);
                break;
            }
            case 804: {
                handleRoomBanned(events.msg);
                break;
            }
            case 901: {
                // Command 901 carries the reply to this client's room socket request, with status
                // and errorno at the top level rather than inside content.
                handleCmdResponse(events.msg);
                break;
            }
            case 1001: {
                handleWarning(events.msg);
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * Does nothing for an empty builder. Otherwise it configures the third marquee to scroll left
     * once and either starts scrolling at once or first slides its container into view. The play
     * type is stored as the view's tag.
     */
    private void showSongMarquee(SpannableStringBuilder sb, int typePlay) {
        if (sb.length() > 0) {
            int width = DensityUtil.getScreenWidth((Context) mActivity);
            // Calls stopScroll when the marquee reports it is scrolling, so a running scroll is
            // stopped before the text below is replaced.
            if (marqueeText2.isScrolling()) {
                marqueeText2.stopScroll();
            }
            marqueeText2.setTag(typePlay);
            marqueeText2.setText(sb.toString());
            marqueeText2.setScrollToLeft(true);
            marqueeText2.setScrollTimes(1);
            marqueeText2.setVisibility(View.VISIBLE);
            marqueeText2.setSpeedPx(3);
            marqueeText2.setScrollDelayed(10);
            // 720以上
            if (width >= 720) {
                marqueeText2.setSpeedPx(5);
                marqueeText2.setScrollDelayed(10);
            }
            // If the container is already visible, scrolling starts immediately. Otherwise the
            // container is shown and slid down from one marquee height above its place over 1000
            // ms, and scrolling waits for that slide to finish.
            if (floatContainer.getVisibility() == View.VISIBLE) {
                marqueeText2.startScroll();
            } else {
                floatContainer.setVisibility(View.VISIBLE);
                // The slide animation is created once on first use and reused for later messages,
                // together with its end listener.
                if (fadeAnimation == null) {
                    fadeAnimation = new TranslateAnimation(0.00f, 0.00f,
                            -getResources().getDimension(R.dimen.fx_liveroom_song_marqueetext_height), 0.00f);
                    fadeAnimation.setDuration(1000L);
                    fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Posting defers startScroll to the view's message queue after the
                            // animation ends, rather than running it inside the animation
                            // callback.
                            marqueeText2.post(new Runnable() {

                                @Override
                                public void run() {
                                    Logger.debug("LiveRoomActivity", "onEventMainThread->onAnimationEnd:");
                                    Logger.debug("MarqueeText", "onEventMainThread->onAnimationEnd:");
                                    marqueeText2.startScroll();
                                }
                            });
                        }
                    });
                }
                floatContainer.startAnimation(fadeAnimation);
            }
            // The log line and the fx_liveroom_song_agree event are recorded only when a non-empty
            // marquee was shown.
            LogUtil.print("devlog", "出现了主播同意点歌提示");
            UmsReporter.onEvent(mActivity, "fx_liveroom_song_agree");
        }
    }
    
    /**
     * 处理粉丝数量
     */
    private void handleFollowNum(String event) {
        // Adds content.addnum (0 if absent) to the middle helper's fan count and caches the
        // returned total. Without middleHelper, fansCount keeps its previous value and the log
        // prints that.
        try {
            JSONObject job = new JSONObject(event);
            JSONObject content = job.optJSONObject("content");
            int num = content.optInt("addnum");
            if (middleHelper != null)
                fansCount = middleHelper.addFansNum(num);
            Logger.debug("LiveRoomActivity", "handleFllownum fans" + fansCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson-parses the payload and queues it only when giftid is 99 or happyObj is 1 or 2; every
     * other gift is dropped. Parse failures, a null content and an interrupted put are caught and
     * printed.
     */
    private void handleGiftMessage(String receiveMsg) {
        try {
            Logger.debug("LiveRoomActivity", "handlerGiftMessage->giftString : " + receiveMsg);
            Gson gson = new Gson();
            GiftSendMsg gsm = gson.fromJson(receiveMsg, GiftSendMsg.class);
            if (gsm.content.giftid == 99) {
                giftQueue.put(gsm);
                uiHandler.sendEmptyMessage(4101);
            } else if (gsm.content.happyObj == 1){
                giftQueue.put(gsm);
                uiHandler.sendEmptyMessage(4101);
            } else if (gsm.content.happyObj == 2) {
                giftQueue.put(gsm);
                uiHandler.sendEmptyMessage(4101);
            }
        } catch (Exception e) {
                e.printStackTrace();
        }
    }
    
    /**
     * Copies chatlevel and chatstate into the static LiveRoomState, where missing fields become 0
     * through optInt; any parse failure is ignored silently and leaves the old values.
     */
    private void handlePublicChatLimit2(String message) {
        Logger.info("LiveRoomActivity", "handlePublicChatLimit() " + message);
        try {
            JSONObject jsobj = new JSONObject(message);
            JSONObject content = jsobj.optJSONObject("content");
            int chatlevel = content.optInt("chatlevel");
            int chatstate = content.optInt("chatstate");
            LiveRoomState.chatLevel = chatlevel;
            LiveRoomState.chatState = chatstate;
        } catch (Exception e1) {

        }
    }

    /**
     * The guard level changes only when UserGuardInfo.parse returns a result; otherwise the
     * previous LiveRoomState.guardLevel stays.
     */
    private void handleUpdate2UserGuard2(String message) {
        Logger.info("LiveRoomActivity", "handleUpdate2UserGuard() " + message);
        UserGuardInfo ext = UserGuardInfo.parse(message);
        if (ext != null) {
            LiveRoomState.guardLevel = ext.getLevel();
        }
    }

    /**
     * An empty or null name clears the label and hides both marquees. A non-empty name shows them
     * only while video is not paused, and shows the primary marquee only when bottomControlHelper
     * exists and has not recognised the song.
     */
    private void showSongName(String songName) {
        if (TextUtils.isEmpty(songName)) {
            setSongName("");
            marqueeText.setVisibility(View.INVISIBLE);
            marqueeTextPrimary.setVisibility(View.INVISIBLE);
        } else {
            if (!videoController.isPause()) {
                marqueeText.setVisibility(View.VISIBLE);
                if (bottomControlHelper != null && !bottomControlHelper.songRecognized) {
                    marqueeTextPrimary.setVisibility(View.VISIBLE);
                }
            }
            // The full name is kept in RoomSongHelper, while the label drops everything up to the
            // first hyphen: "Artist-Song" shows "Song", and "A-B-C" shows "B-C".
            RoomSongHelper.setCurrentSongName(songName);
            if (songName.contains("-")) {
                setSongName(songName.substring(songName.indexOf("-") + 1));
            } else {
                setSongName(songName);
            }
        }
    }
    
    /**
     * actionId 4 shows the no-service dialog, and actionId 6 for a logged-in user passes the whole
     * event to the gift path; every other action and any parse error is ignored.
     */
    private void handleServiceStatus(String event) {
        try {
            JSONObject jsobj = new JSONObject(event);
            JSONObject content = jsobj.optJSONObject("content");
            int actionId = content.optInt("actionId");
            if (actionId == 4) {
                showErrorDialog(mActivity.getString(R.string.fx_no_service));
            } else if (actionId == 6 && LiveRoomState
                    .isLoggedIn()) {
                handleGiftMessage(event);
            }
        } catch (Exception e1) {
        }
    }

    private void handleCmdResponse(String msg) {
        try {
            JSONObject jsobj = new JSONObject(msg);
            int status = jsobj.optInt("status");
            int errorno = jsobj.optInt("errorno");
            // Status 1 records a successful socket room entry in APM: both params are set to 1,
            // the trace is marked successful, and it is ended with -2.
            if (status == 1) {
                ApmManager.getInstance().putParam(ApmDataEnum.ROOM_SOCKET_ENTER, "sf", "1");
                ApmManager.getInstance().putParam(ApmDataEnum.ROOM_SOCKET_ENTER, "tab", "1");
                ApmManager.getInstance().setSuccess(ApmDataEnum.ROOM_SOCKET_ENTER, true);
                ApmManager.getInstance().endTrace(ApmDataEnum.ROOM_SOCKET_ENTER, -2L);
            } else {
                // A code in this first group only shows a toast with its mapped message, so
                // errorno 605 toasts and leaves the socket running.
                if ((errorno == NumberParser.parseInt("604") ||
                        errorno == NumberParser.parseInt("605") ||
                        errorno == NumberParser.parseInt("606") ||
                        errorno == NumberParser.parseInt("611") ||
                        errorno == NumberParser.parseInt("你的昵称含有敏感词，请更改")))
                   {
                    ToastUtils.show(mContext, SocketErrorMessage.getMessage("" + errorno));
                }
                Logger.debug("Error", "handleCmdResponse : " + errorno);
                // A code in this second group stops the socket service and reports the mapped
                // message, so errorno 609 disconnects the room.
                if (errorno == NumberParser.parseInt("609")
                        || errorno == NumberParser.parseInt("610")
                        || errorno == NumberParser.parseInt("608")
                        || errorno == NumberParser.parseInt("你的账号已被封，有疑问请联系悦听直播客服")
                        || errorno == NumberParser.parseInt("你的设备已被封，有疑问请联系悦听直播客服")
                        || errorno == NumberParser.parseInt("你已被艺人加入黑名单")) {
                    stopSocketService2();
                    // The error dialog is skipped while networkDialog is already showing, so the
                    // two dialogs never stack.
                    if (networkDialog == null || !networkDialog.isShowing()) {
                        showErrorDialog(SocketErrorMessage.getMessage("" + errorno));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    private void resetTitlebar() {
    	// Despite the method name, this only increments the title bar's star count, and only when
    	// the fragment exists.
    	if(titlebarFragment != null){
    		titlebarFragment.incrementStarCount();
    	}
    }

    private void handleCmdTUser(String message) {
        try {
            // The current Fanxing id is compared as a string with content.userid, so kicks of
            // other users in the room are ignored.
            String uid = String.valueOf(GlobalUser.getFanxingId());
            JSONObject content = new JSONObject(message).optJSONObject("content");
            String tuserId = content.optString("userid");
            if (!TextUtils.isEmpty(tuserId) && tuserId.equals(uid)) {
                showErrorDialog("您被踢出房间了，开通VIP可以一定程度防踢哦");
            }
        } catch (Exception e1) {
        }
    }
    
    private void handleRoomBanned(String msg) {
        // The payload is not read, and every 804 event shows the same banned-room dialog.
        showErrorDialog("该房间已被查封");
    }
    
    private void handleWarning(String msg) {
        try {
            JSONObject jsobj = new JSONObject(msg);
            JSONObject content = jsobj.optJSONObject("content");
            int actionId = content.optInt("actionId");//1：警告，2:封号
            String warningMsg = content.optString("reason");
            // actionId 1 shows a toast with the reason and keeps it in exitToast, actionId 2 shows
            // the banned-account dialog, and any other value does nothing.
            if(actionId == 1) {
                exitToast = ToastUtils.show(mContext,"警告：" + warningMsg);
            } else if(actionId == 2) {
                showErrorDialog("您的号被查封了，需要解封请联系客服");
            }
        } catch (Exception e1) {
        }
    }

    /**
     * 处理聊天秘聊消息
     */
    private void handleSecretMessage(String event) {
        // Every branch needs middleHelper. A secret message from another user raises a
        // private-message notice. A secret message sent by the current user refreshes an attached,
        // hidden chat and bumps the follow-tip counter. A non-secret message from the current user
        // selects tab 0. Non-secret messages from others are ignored.
        try {
            JSONObject content = new JSONObject(event).optJSONObject("content");
            int issecrect = content.optInt("issecrect");
            int sendUser = content.optInt("senderid");
            if (issecrect == 1 && middleHelper != null && sendUser != GlobalUser.getFanxingId()) { // 秘聊
                middleHelper.notifyPrivateMessage();
            } else if (issecrect == 1 && middleHelper != null && sendUser == GlobalUser.getFanxingId()) {
                if (privateChatFragment != null && privateChatFragment.isAdded() && !privateChatFragment.isChatShowing()) {
                    privateChatFragment.refreshChat();
                }
                if(bottomBarHelper != null){
                    // enterCount is incremented before updateTipState so the tip state is
                    // recomputed with the new count.
                    bottomBarHelper.enterCount++;
                    bottomBarHelper.updateTipState();
                }
            } else if (middleHelper != null && sendUser == GlobalUser.getFanxingId()) {
                middleHelper.selectTab(0);
            }

        } catch (Exception e1) {
        }
    }

    /**
     * Acts only when the gift store fragment is attached. It targets the room's anchor from
     * LiveRoomState.currentRoom, opens the panel for currentType and disables the swipe-back
     * gesture. A missing room or anchor throws inside the try and is only logged.
     */
    public void showGiftStore(int currentType) {
        try {
            if (giftStoreFragment != null && giftStoreFragment.isAdded()) {
                GiftTarget target = new GiftTarget();
                target.userId = String.valueOf(LiveRoomState.currentRoom.getMmInfo().getUserId());
                target.nickName = LiveRoomState.currentRoom.getMmInfo().getNickName();
                giftStoreFragment.setTargetUser(target);
                giftStoreFragment.showPanel(currentType);
                getSwipeBackLayout().setEnableGesture(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e.getMessage());
        }
    }
    
    /**
     * Gift sync starts only for logged-in users, keyed by the current room id and the user's
     * Fanxing id; guests skip it entirely.
     */
    private void initUserHelper() {
        if (GlobalUser.isLogin()) {
            GiftSyncHelper.getInstance().init(
                    mContext, LiveRoomState.roomId, GlobalUser.getFanxingId());
        }
    }
    /**
     * The application context is passed, not the activity, so the singleton helper does not hold
     * this screen.
     */
    private void initGlobalHelper(){
        com.zaltatro.fanxing.liveroom.helper.LiveRoomHelper.getInstance().init(getApplicationContext());
    }
    
    private void initLiveHelper(){
        // The static init helper receives the activity's mContext.
        LiveRoomInitHelper.init(mContext);
    }
    
}
