/*
 * Static helpers for the live room that read the shared LiveRoomState (entered room info, room
 * code, star head path, share and in-room flags), start server requests through protocol classes
 * and report outcomes as toasts and EventBus posts instead of return values. Lookups of the star's
 * id, name or room id catch failures from missing room info and fall back to 0, an empty name or
 * -1. Callers such as fetchSubscribeState skip their request when the id is 0. TaggedValue posts
 * carry integer tags 0 to 4. loadUserAvatar sets LiveRoomState.isInRoom, which updateNotification
 * reads to pick the icon.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.entity.KGNotificationInfo;
import com.zaltatro.common.notify.NotificationHelper;
import com.zaltatro.common.player.PlayerOwnerManager;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.myfollower.FriendFollowEvent;
import com.zaltatro.fanxing.livehall.activity.ListAboutMeActivity;
import com.zaltatro.fanxing.livehall.bean.AboutMeEvent;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.MiddleLayoutEvent;
import com.zaltatro.fanxing.liveroom.entity.RoomExtraInfo;
import com.zaltatro.fanxing.liveroom.helper.GiftDataManager;
import com.zaltatro.fanxing.mall.MallActivity;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.ChatHistoryProtocol;
import com.zaltatro.fanxing.pro.imp.FollowProtocol;
import com.zaltatro.fanxing.pro.imp.RoomType;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.pro.imp.notice.NoticeSetProtocol;
import com.zaltatro.fanxing.pro.imp.notice.NoticeStatusProtocol;
import com.zaltatro.fanxing.pro.imp.gift.ActivityGifts;
import com.zaltatro.fanxing.pro.imp.gift.GetGiftActivityProtocol;
import com.zaltatro.fanxing.pro.report.UserBanReporter;
import com.zaltatro.fanxing.pro.report.UserShutupReporter;
import com.zaltatro.fanxing.socket.SocketMessageBuilder;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.ListUtils;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for the LiveRoom
 */
public class LiveRoomHelper {

    /**
     * Shows a confirm dialog with a fixed message. OK opens ListAboutMeActivity with the
     * followed-list title and type "follow", then dismisses; cancel only dismisses. The created
     * Dialog is returned so the caller can hold or dismiss it.
     */
    public static Dialog showMaxNotifyDialog(final Activity context){
	       return DialogUtils.showConfirmDialog(context, "\u6700\u591a\u53ea\u80fd\u8bbe\u7f6e30\u4e2a\u5f00\u64ad\u901a\u77e5\uff0c\u8bf7\u5220\u51cf\u540e\u518d\u91cd\u65b0\u6dfb\u52a0", "\u53bb\u5220\u9664", "\u53d6\u6d88",
	                new DialogUtils.DialogClickListener() {
	                    {
	                        // This instance initializer references the Hack class only when
	                        // SupportConfig.hackEnabled is set, and the same block recurs in each
	                        // anonymous callback below.
	                        if (SupportConfig.hackEnabled) {
	                            System.out.println(Hack.class);
	                        }
	                    }

	                    @Override
	                    public void onOKClick(Dialog dialog) {
                            Intent intent = new Intent(context, ListAboutMeActivity.class);
                            intent.putExtra("EXTRA_TITLE", context.getString(R.string.navigation_i_followed));
                            intent.putExtra("EXTRA_TYPE", "follow");
                            // The Activity context is used directly, so no new-task flag is needed
                            // to start it.
                            context.startActivity(intent);
	                        dialog.dismiss();
	                    }

	                    @Override
	                    public void onCancelClick(Dialog dialog) {
	                    	dialog.dismiss();
	                    }
	                });
	}

    /**
     * 发送私聊
     */
    public static void sendPrivateChat(){
    	// Any exception, such as from a null enterRoomInfo, live data or star info, is caught and
    	// logged at debug level, and then nothing is sent.
    	try {
            String privateMsg = LiveRoomState.enterRoomInfo.getLiveData().getPrivateMesg();
            // When the room has no private message, nothing is posted.
            if (TextUtils.isEmpty(privateMsg)){
                return;
            }
            String nickName = LiveRoomState.enterRoomInfo.getMmInfo().getNickName();
            // A missing star nickname is replaced by a fixed fallback name, so the built message
            // always carries one.
            nickName = TextUtils.isEmpty(nickName) ? "\u827a\u4eba" : nickName;
            
            String fxPrivateMsg = SocketMessageBuilder.buildPrivateChatMessage(LiveRoomState.roomCode, privateMsg, LiveRoomState.enterRoomInfo.getMmInfo().getUserId(), nickName);
            // The builder wraps the raw text with the room code and the star's user id, and the
            // result is posted under event code 501.
            SocketMessageEvent event = new SocketMessageEvent(501, fxPrivateMsg);
            EventBus.getDefault().post(event);
		} catch (Exception e) {
		    LogUtil.debug("Chat", e.getMessage());
		}
    }
    
    /**
     * 发送公聊
     */
    public static void sendPublicChat(){
        try {
            String publicChat = LiveRoomState.enterRoomInfo.getLiveData().getPublicMesg();
            if (TextUtils.isEmpty(publicChat)){
                return;
            }
            // The public message is posted as is, without a builder, under event code 99.
            SocketMessageEvent event = new SocketMessageEvent(99, publicChat);
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            LogUtil.debug("Chat", e.getMessage());
        }
    }
    
    /**
     * 获取直播间艺人的userId，取不到时返回0
     */
    public static long getCurrentUserId(){
        // 0 stands for "no star": it stays 0 when enterRoomInfo or its star info is null, because
        // the resulting exception is swallowed.
        long userId = 0;
        try {
            userId = LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
        } catch (Exception e) {

        }
        return userId;
    }
    
    /**
     * 获取直播间艺人的昵称
     */
    public static String getCurrentNickName(){
        // Stays empty when room info or star info is missing; otherwise getNickName's value is
        // returned unchanged, and that value may itself be empty.
        String name = "";
        try {
            if (LiveRoomState.enterRoomInfo != null
                    && LiveRoomState.enterRoomInfo.getMmInfo() != null) {
                name = LiveRoomState.enterRoomInfo.getMmInfo().getNickName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return name;
    }
    
    public static void fetchSubscribeState(Context context){
        // The query runs only for a logged-in user with a non-zero star id.
        if (GlobalUser.isLogin()){
            long userId = 0;
            try {
                userId = LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
            } catch (Exception e) {

            }
            if (userId != 0){
                // The star's id is narrowed to int for the protocol. The result is posted as
                // TaggedValue tag 0, the same tag setLiveNotifyState posts, so fetched and newly
                // set notify states reach listeners under one tag.
                new NoticeStatusProtocol(context).requestNoticeStatus((int)userId, RoomType.SHOW, new ResultCallback<Integer>() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }
                    
                    @Override
                    public void onFail(int statusCode, String msg) {
                        // Failures are only logged and no event is posted, so listeners keep their
                        // previous state.
                        LogUtil.debug("GetSubscribeStateProtocal error");
                    }
                    
                    @Override
                    public void onSuccess(Integer result) {
                        EventBus.getDefault().post(new TaggedValue(0, result));
                    }
                });
            }
        }
    }
    
    public static int getCurrentRoomId(){
        // Returns -1 when enterRoomInfo is null.
        int roomId = -1;
        try {
            roomId = LiveRoomState.enterRoomInfo.roomId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return roomId;
    }
    
    public static void setLiveNotifyState(final Context context, final int state, final boolean showNoticeHint){
        // Sends one notify setting for the current star as a one-element list holding the id
        // narrowed to int. Without login or with a star id of 0 it does nothing.
        if (GlobalUser.isLogin()){
            long userId = 0;
            try {
                userId = LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
            } catch (Exception e) {

            }
            
            if (userId != 0){
                NoticeSetProtocol noticeSetProtocol = new NoticeSetProtocol(context);
                List<Integer> roomIds = new ArrayList<Integer>(1);
                roomIds.add((int) userId);
                noticeSetProtocol.setNoticeForUsers(roomIds, state, RoomType.SHOW, new NoticeSetProtocol.NoticeSetCallback<Boolean>() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }
                    
                    @Override
                    public void onNoticeSetSuccess(Boolean result) {
                        // State 0 and state 1 each get a toast; for 1, showNoticeHint picks the
                        // centered resource message over the plain success toast. Other state
                        // values show nothing but are still posted below.
                        if (state == 0) {
                            ToastUtils.showSuccess(context, "\u53d6\u6d88\u5f00\u64ad\u901a\u77e5\u6210\u529f");
                        }else if (state == 1){
                            if (showNoticeHint){
                                NetworkUtil.showToast(context, R.string.liveroom_follow_notice_success, Gravity.CENTER);
                            }else{
                                ToastUtils.showSuccess(context, "\u8bbe\u7f6e\u5f00\u64ad\u901a\u77e5\u6210\u529f");
                            }
                        }
                        // Tag 0 carries the state just set; for example, a successful call with
                        // state 1 posts TaggedValue(0, 1).
                        EventBus.getDefault().post(new TaggedValue(0, state));
                    }
                    
                    @Override
                    public void onNoticeSetFailed(int statusCode, String msg, ProtocolError error) {
                        //开播通知数量已达上限
                        if (statusCode == 13){
                            // Status 13 maps to tag 3 when showNoticeHint is set, as followUser
                            // sets it, and to tag 2 otherwise. Any other failure is dropped with
                            // no event or toast.
                            if (showNoticeHint){
                                EventBus.getDefault().post(new TaggedValue(3, null));
                            }else{
                                EventBus.getDefault().post(new TaggedValue(2, null));
                            }
                        }
                    }
                });
            }
        }
    }
    
    public static void openMall(Context context){
        Intent intent = new Intent(context, MallActivity.class);
        // Opens MallActivity with EXTRA_MALL_MAIN_TAB set to 2.
        intent.putExtra("EXTRA_MALL_MAIN_TAB", 2);
        context.startActivity(intent);
    }
    
    public static void followUser(final Context context, final long targetUserId, final int followType){
        // Sends the follow change from the logged-in user's id to targetUserId, with followType
        // passed as is.
        new FollowProtocol(context).followUser(GlobalUser.getFanxingId(), targetUserId, followType, new FollowProtocol.FollowCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }
            
            @Override
            public void onSuccess() {
                // Success is split on whether the target is the current room's star. For the star,
                // it posts TaggedValue tag 1 with followType and an AboutMeEvent built from the
                // room code. Any other user gets a FriendFollowEvent whose flag is true only for
                // followType 1 and whose id is narrowed to int.
                if (targetUserId == getCurrentUserId()){
                    EventBus.getDefault().post(new TaggedValue(1, followType));
                    
                    AboutMeEvent event;
                    event = new AboutMeEvent(false, NumberUtils.toInt(LiveRoomState.roomCode));
                    EventBus.getDefault().post(event);
                }else{
                    FriendFollowEvent event = new FriendFollowEvent((followType == 1) ? true : false, (int) targetUserId);
                    EventBus.getDefault().post(event);
                }
                if(followType == 1){
                    if (targetUserId == getCurrentUserId()){
                        // Following the star chains a second request that sets notify state 1 with
                        // showNoticeHint. Its centered success toast stands in for the plain
                        // follow toast, and a status 13 failure posts tag 3.
                        setLiveNotifyState(context, 1, true);
                    }else{
                        ToastUtils.show(context, context.getResources().getString(R.string.liveroom_follow_success));
                    }
                }else if (followType == 0){
                    // followType 0 toasts the cancel message; any other type shows no toast.
                    ToastUtils.show(context, context.getResources().getString(R.string.liveroom_cancel_follow_success));
                }
                // User info is refreshed after every success, whatever followType was.
                GlobalUser.updateUserInfo(context);
            }
            
            @Override
            public void onError(int statusCode, String msg, ProtocolError error) {
                // Status 1111015 is not shown; every other error message is toasted as returned.
                if (statusCode != 1111015){
                    ToastUtils.show(context, msg);
                }
            }
        });
    }
    
    public static void cancelMute(final Context context, RoomExtraInfo roomExtraInfo){
        
        UserShutupReporter userShutupReporter = new UserShutupReporter(context);
        // Values are read in the order star id, target id, room id. An exception partway leaves
        // the rest at 0, and the report below is still sent because no check is made here, unlike
        // in muteUser.
        long userId = 0;
        long userIdBy = 0;
        long roomId = 0;
        try {
            userIdBy = LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
            userId = roomExtraInfo.getUserId();
            roomId = NumberUtils.toLong(LiveRoomState.roomCode);
        } catch (Exception e) {

        }
        // The star is sent as the acting user and the roomExtraInfo user as the target; each
        // outcome shows a fixed toast.
        userShutupReporter.reportShutupSubmit(userId, userIdBy, roomId, new UserShutupReporter.Callback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }
            
            @Override
            public void onSuccess() {
                ToastUtils.show(context, "\u89e3\u9664\u7981\u8a00\u6210\u529f");
            }
            
            @Override
            public void onFailure(String s) {
                ToastUtils.show(context, "\u89e3\u9664\u7981\u8a00\u5931\u8d25\u4e86~");
            }
        });
    }
    
    public static void muteUser(final Context context, RoomExtraInfo roomExtraInfo, int muteType){
        long userId = 0;
        long userIdBy = 0;
        String identity = null;
        long roomId = 0;
        // These defaults also apply to any muteType other than 1 or 2: a 300-second ban of type 1.
        int banTime = 300;
        int banType = 1;
        try {
            // If room info or roomExtraInfo is missing, the ids stay 0 and identity stays null,
            // which makes sendMuteRequest skip the request.
            userIdBy = LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
            userId = roomExtraInfo.getUserId();
            identity = roomExtraInfo.getSignature();
            roomId = NumberUtils.toLong(LiveRoomState.roomCode);
        } catch (Exception e) {

        }
        
        // For example, muteType 2 gives banTime 3600 and banType 2, while muteType 1 keeps 300 and
        // 1.
        if (muteType == 1){
            //禁言，五分钟
            banTime = 300;
        }else if (muteType == 2){
            //踢人，一小时
            banTime = 3600;
            banType = 2;
        }
        
        // banType is passed into the parameter named muteType, so the callback's toasts follow the
        // ban type.
        sendMuteRequest(context, userIdBy, userId, identity, roomId, banTime, banType);
    }
    
    private static void sendMuteRequest(final Context context, long userIdBy, long userId, String identity,
            long roomId, int banTime, final int muteType){
        // Does nothing unless every id and banTime is positive and identity is non-empty; no toast
        // signals the skipped case.
        if (userIdBy > 0 && userId > 0 && !TextUtils.isEmpty(identity) && roomId > 0 && banTime > 0){
            UserBanReporter userBanReporter = new UserBanReporter(context);
            userBanReporter.reportBanSubmit(userId, userIdBy, roomId, banTime, identity, muteType, new UserBanReporter.Callback() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }
                
                @Override
                public void onSuccess() {
                    // Ban types 1 and 2 each get a toast, and type 2 also posts MiddleLayoutEvent
                    // 7. Other ban types show nothing.
                    if (1 == muteType){
                        ToastUtils.show(context, "\u7981\u8a00\u6210\u529f");
                    }else if (2 == muteType){
                        ToastUtils.show(context, "\u8e22\u4eba\u6210\u529f");
                        EventBus.getDefault().post(new MiddleLayoutEvent(7, null));
                    }
                }

                @Override
                public void onFailure(String reason) {
                    if (1 == muteType){
                        ToastUtils.show(context, "\u7981\u8a00\u5931\u8d25\u4e86~");
                    }
                    if (2 == muteType){
                        ToastUtils.show(context, "\u8e22\u4eba\u5931\u8d25\u4e86~");
                    }
                }
            });
        }
    }
    
    public static void updateNotification(boolean isPlaying){
        // Nothing is shown when the room was entered from a share.
        if (!LiveRoomState.isFromShare) {
            String nickName = getCurrentNickName();
            // A null or empty star name stops here, before any player-owner or notification
            // change.
            if (TextUtils.isEmpty(nickName)) {
                return;
            }
    
            // Player owner 5 is pushed only when it is not already current; the notification type
            // below uses the same 5.
            if (PlayerOwnerManager.getInstance().getCurrentOwner() != 5) {
                BackgroundServiceUtil.PlayerOwner_pushOwner(5);
            }
    
            KGNotificationInfo notificationInfo = new KGNotificationInfo();
    
            // The saved avatar path is used only once isInRoom is set, which loadUserAvatar does
            // after writing the file; before that the icon path is empty.
            if (LiveRoomState.isInRoom) {
                notificationInfo.setIconPath(LiveRoomState.starHeadPath);
            } else {
                notificationInfo.setIconPath("");
            }
            notificationInfo.setType(5);
            notificationInfo.setTitle(nickName);
    
            // isPlaying picks one of two fixed content texts and is also passed on to
            // showNotification.
            notificationInfo.setContent(isPlaying ? "\u6b63\u5728\u76f4\u64ad" : "\u5df2\u4e0b\u64ad");
            LogUtil.info("Noti", "showNotification playing = " + isPlaying + " " + getCurrentNickName());
            try {
                // A failure while showing the notification is caught and printed, so the caller
                // keeps running.
                NotificationHelper.getInstance().showNotification(notificationInfo, isPlaying);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public static void registerNotificationEvent2(Context context){
        // Only logs, and only when the room was not entered from a share.
        if (!LiveRoomState.isFromShare){
            LogUtil.info("Noti", "registerNotificationEvent()");
        }
    }
    
    public static void loadUserAvatar(final Context context, ImageLoader mImageLoader2){
        try {
            // A null room or star info throws here and is caught at the end; a null loader or
            // empty logo URL skips loading.
            String url = LiveRoomState.enterRoomInfo.getMmInfo().getUserLogo();
            if (mImageLoader2 != null && !TextUtils.isEmpty(url)){
                ImageLoader.ImageContainer container = mImageLoader2.get(url, new ImageLoader.ImageLoadListener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }
                    
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Immediate responses are skipped here; an already cached bitmap is
                        // handled after get returns, from the returned container.
                        if (!isImmediate){
                            if (response.getBitmap() == null){
                                ToastUtils.show(context, "\u52a0\u8f7d\u5934\u50cf\u5931\u8d25");
                            }else{
                                // The directory for starHeadPath is created before saving.
                                // isInRoom and tag 4 follow only a successful save, so a failed
                                // write leaves the notification with an empty icon.
                                FileUtils.makeDirs(LiveRoomState.starHeadPath, 1);
                                boolean success = BitmapUtil.saveToFile(context, response.getBitmap(),
                                        LiveRoomState.starHeadPath);
                                if (success) {
                                    // Sets isInRoom before posting tag 4, as the cached path
                                    // below also does.
                                    LiveRoomState.isInRoom = true;
                                    EventBus.getDefault().post(new TaggedValue(4));
                                }
                            }
                        }
                    }
                    
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
                // 已有缓存时直接保存头像
                if (container.getBitmap() != null) {
                    // This repeats the listener's save, so a cached avatar also sets isInRoom and
                    // posts tag 4 without waiting for a response.
                    FileUtils.makeDirs(LiveRoomState.starHeadPath, 1);
                    boolean success = BitmapUtil.saveToFile(context, container.getBitmap(),
                            LiveRoomState.starHeadPath);
                    if (success) {
                        LiveRoomState.isInRoom = true;
                        EventBus.getDefault().post(new TaggedValue(4));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 获取活动礼物列表
     */
    public static void loadActivityGifts(final Context context, List<SEnterRoomInfo.ActivityInfo> activityList) {
        // When the list size is zero, the stored activity gifts are cleared at once and no request
        // is made.
        if (ListUtils.size(activityList) > 0) {
            GetGiftActivityProtocol giftActivity = new GetGiftActivityProtocol(context);
            ArrayList<Integer> activityIdList = new ArrayList<Integer>();
            // Ids are collected in the list's order.
            for (SEnterRoomInfo.ActivityInfo activity : activityList) {
                activityIdList.add(activity.activityId);
            }
            giftActivity.requestActivityGifts(activityIdList, new JsonCallback<ActivityGifts>(ActivityGifts.class) {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg, ProtocolError error) {

                    // A failed request also clears the stored gifts, so the manager holds null
                    // rather than an older list.
                    GiftDataManager.getInstance(context).setActivityGifts(null);
                }

                @Override
                public void onSuccess(ActivityGifts activityGifts, long processTime) {
                    // A null body changes nothing. Otherwise the list is stored as returned, even
                    // when empty, and a HackGuard object is posted as an event only when the list
                    // has entries.
                    if (activityGifts != null) {
                        GiftDataManager.getInstance(context).setActivityGifts(activityGifts.activityGiftList);
                        if (ListUtils.size(activityGifts.activityGiftList) > 0) {
                            EventBus.getDefault().post(new HackGuard());
                        }
                    }
                }
            });
        }else{
            GiftDataManager.getInstance(context).setActivityGifts(null);
        }
    }
    
    public static boolean isStarLightShown(){
        // Defaults to true, so the star light shows until hideStarLight writes false; nothing here
        // sets it back to true.
        return PrefsManager.getInstance().getBoolean("show_star_light", true);
    }
    
    public static void hideStarLight(){
        PrefsManager.getInstance().putBoolean("show_star_light", false);
    }
    
	public static void loadChatHistory(Context context, String historyKey){
		// An empty or null key skips the request.
		if (!TextUtils.isEmpty(historyKey)) {
			new ChatHistoryProtocol(context).requestChatHistory(historyKey,
					new ChatHistoryProtocol.ChatHistoryCallback() {
						{
							if (SupportConfig.hackEnabled) {
								System.out.println(Hack.class);
							}
						}

						public void onSuccess(
								List<SocketMessageEvent> chatHistory) {
							if (chatHistory != null) {
								// Each returned message is posted one by one as a
								// SocketMessageEvent in the returned order; a null list posts
								// nothing.
								for (SocketMessageEvent socketEvent : chatHistory) {
									EventBus.getDefault().post(socketEvent);
								}
							}
						}

						public void onError(int statusCode, String msg,
								ProtocolError error) {
							// Errors are only logged with their status and message.
							Logger.debug("getHistoryChat", "onFailure statusCode = "
									+ statusCode + " msg = " + msg);
						}
					});
		}
	}
}
