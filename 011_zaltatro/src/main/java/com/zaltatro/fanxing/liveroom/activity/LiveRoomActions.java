/*
 * Collects the live room's user actions as static helpers that read shared static room state from
 * LiveRoomInfo: the room detail, the room id string, the notification switch and the star's cached
 * head image. Results rarely come back as return values. Network calls finish in protocol or API
 * callbacks, which report through toasts and EventBus posts of CommandMessage, SocketMessageEvent
 * or MiddleLayoutEvent. Some calls chain: a successful follow of the room's own star goes on to
 * updateBroadcastNotice. cacheStarHeadImage sets LiveRoomInfo.headImageCached, which
 * showLiveNotification reads to pick the notification image.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import com.zaltatro.common.entity.KGNotificationInfo;
import com.zaltatro.common.notify.NotificationHelper;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.livehall.activity.ListAboutMeActivity;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.fanxing.liveroom.entity.MiddleLayoutEvent;
import com.zaltatro.fanxing.liveroom.entity.UserInfoEntity;
import com.zaltatro.fanxing.mall.MallActivity;
import com.zaltatro.fanxing.pro.ban.BanPlayerProtocol;
import com.zaltatro.fanxing.pro.ban.CancelBanProtocol;
import com.zaltatro.fanxing.pro.imp.UserFollowProtocol;
import com.zaltatro.fanxing.pro.imp.notice.SubscribeApi;
import com.zaltatro.fanxing.pro.imp.notice.UserNoticeApi;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.socket.MessageBuilder;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.proto.show.Fplayer;
import com.zaltatro.proto.show.Froom;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播页面的操作集中管理类
 */
public class LiveRoomActions {

    /**
     * 超出通知限制 弹出提示框
     *
     * @param context 上下文
     */
    public static Dialog showNoticeLimitDialog(final Activity context) {
        // Both buttons dismiss the dialog. The confirm button first opens the list of followed
        // users, so the user can remove live notices there.
        return DialogUtils.createTextDialog(context, "最多只能设置30个开播通知，请删减后再重新添加", "去删除", "取消", new DialogUtils.DialogListener() {
            @Override
            public void onOk(Dialog dialog) {
                // The title and the type "follow" are passed as extras to choose which list
                // ListAboutMeActivity shows.
                Intent intent = new Intent(context, ListAboutMeActivity.class);
                intent.putExtra("EXTRA_TITLE", context.getString(R.string.navigation_i_followed));
                intent.putExtra("EXTRA_TYPE", "follow");
                context.startActivity(intent);
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 发送私信
     */
    public static void sendPrivateMessage() {
        // The room detail is read with no null checks, so any failure, such as detail not yet
        // loaded, lands in the catch, is logged and posts nothing.
        try {
            Froom.LiveData liveData = LiveRoomInfo.roomDetail.getLiveData();
            String privateMsg = liveData.getPrivateMesg();
            if (!TextUtils.isEmpty(privateMsg)) {
                String starNick = LiveRoomInfo.roomDetail.getMmInfo().getNickName();
                // A blank star nickname falls back to the fixed text "主播" before the message is
                // built.
                if (TextUtils.isEmpty(starNick)) starNick = "主播";
                String chatMessage = MessageBuilder.buildRoomChatMessage(
                        LiveRoomInfo.roomIdStr, privateMsg,
                        LiveRoomInfo.roomDetail.getMmInfo().getUserId(), starNick);
                // The built chat message is not sent from here. It is posted on the EventBus with
                // code 501 for whichever subscriber handles socket messages.
                SocketMessageEvent event = new SocketMessageEvent(501, chatMessage);
                EventBus.getDefault().post(event);
            }
        } catch (Exception e) {
            LogUtil.error("Chat", e.getMessage());
        }
    }

    /**
     * 发送公告
     */
    public static void sendBoardMessage() {
        try {
            Froom.LiveData liveData = LiveRoomInfo.roomDetail.getLiveData();
            // Unlike the private message, the public board text is posted raw with code 99 and no
            // MessageBuilder step. An empty text posts nothing.
            String boardMsg = liveData.getPublicMesg();
            if (!TextUtils.isEmpty(boardMsg)) {
                SocketMessageEvent event = new SocketMessageEvent(99, boardMsg);
                EventBus.getDefault().post(event);
            }
        } catch (Exception e) {
            LogUtil.error("Chat", e.getMessage());
        }
    }

    /**
     * 取得当前主播的id
     *
     * @return id
     */
    public static long getStarId() {
        // Returns 0 when the room detail or its star info cannot be read. Callers here treat 0 as
        // "no current star".
        long tmpStarId = 0;
        try {
            tmpStarId = LiveRoomInfo.roomDetail.getMmInfo().getUserId();
        } catch (Exception ignore) {
        }
        return tmpStarId;
    }

    public static String getStarNick() {
        // An empty string is returned on failure, and showLiveNotification skips its notification
        // when it gets one.
        String starNick = "";
        try {
            starNick = LiveRoomInfo.roomDetail.getMmInfo().getNickName();
        } catch (Exception ignore) {
        }
        return starNick;
    }

    /**
     * 获取当前主播的订阅状态
     */
    public static void queryNoticeSubscribeState(Context context) {
        // Nothing happens for a logged-out user. A star id of 0, meaning it could not be read,
        // also stops before any request.
        if (GlobalUser.isLogin()) {
            long starUserIdLong = 0;
            try {
                starUserIdLong = LiveRoomInfo.roomDetail.getMmInfo().getUserId();
            } catch (Exception e) {
            }
            if (starUserIdLong == 0) return;
            SubscribeApi pro = new SubscribeApi(context);
            // The API takes an int id, so the star's long user id is narrowed with a cast.
            pro.fetchSubscribeStatus((int) starUserIdLong, Fplayer.NoticeType.SHOW, new DataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    // A true result becomes 1 and false becomes 0. It is posted as CommandMessage
                    // code 0, the same code updateBroadcastNotice posts with its action, so
                    // listeners get one notice state for both paths.
                    Integer subscribeFlag = aBoolean ? 1 : 0;
                    EventBus.getDefault().post(new CommandMessage(0, subscribeFlag));
                }

                @Override
                public void onFailure(int code, String msg) {
                    // A failure is only logged and no event is posted, so listeners keep their
                    // previous state.
                    LogUtil.error("GetSubscribeStateProtocal error");
                }
            });
        }
    }

    /**
     * 设置与取消直播通知
     *
     * @param context    上下文
     * @param action     如果为 1就是设置直播通知，如果为0表示取消订阅
     * @param fromFollow 是否从关注列表里订阅
     */
    public static void updateBroadcastNotice(final Context context, final int action, final boolean fromFollow) {
        if (GlobalUser.isLogin()) {
            long starUserIdLong = 0;
            try {
                starUserIdLong = LiveRoomInfo.roomDetail.getMmInfo().getUserId();
            } catch (Exception e) {
            }
            if (starUserIdLong == 0) return;

            UserNoticeApi pro = new UserNoticeApi(context);
            // The notice API takes a list of user ids, so the single star id is wrapped in a
            // one-element list.
            List<Integer> select = new ArrayList<>(1);
            select.add((int) starUserIdLong);
            pro.sendUserNotice(select, action, Fplayer.NoticeType.SHOW, new UserNoticeApi.NoticeCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    // The toast depends on action. 0 shows the cancel text. 1 shows a centered
                    // string resource when the call came from following, otherwise the plain set
                    // text. Any other action shows no toast but still posts the event below.
                    if (action == 0) {
                        ToastUtils.showMessage(context, "取消开播通知成功");
                    } else if (action == 1) {
                        if (fromFollow) {
                            ToastUtil.showToast(context, R.string.liveroom_follow_notice_success, Gravity.CENTER);
                        } else {
                            ToastUtils.showMessage(context, "设置开播通知成功");
                        }
                    }
                    // The action value itself is posted as the new notice state, e.g. action 1
                    // posts CommandMessage(0, 1).
                    EventBus.getDefault().post(new CommandMessage(0, action));
                }

                @Override
                public void onError(int errorCode, String errorMsg, ErrorType errorType) {
                    // Only error code 13 is acted on. It posts CommandMessage code 3 when
                    // fromFollow is true and code 2 otherwise. Every other error is ignored.
                    if (errorCode == 13) {
                        if (fromFollow) {
                            EventBus.getDefault().post(new CommandMessage(3, null));
                        } else {
                            EventBus.getDefault().post(new CommandMessage(2, null));
                        }
                    }
                }
            });
        }
    }

    /**
     * 去商城购物
     *
     * @param context 上下文
     */
    public static void openMall(Context context) {
        Intent mallIntent = new Intent(context, MallActivity.class);
        // The mall opens with main tab index 2 selected via the EXTRA_MALL_MAIN_TAB extra.
        mallIntent.putExtra("EXTRA_MALL_MAIN_TAB", 2);
        context.startActivity(mallIntent);
    }

    /**
     * @param context    上下文
     * @param followedId 被关注者id
     * @param followFlag 关注/取消关注的标志
     */
    public static void followStar(final Context context, final long followedId, final int followFlag) {
        UserFollowProtocol pro = new UserFollowProtocol(context);
        // The follow is made on behalf of the logged-in user's id from GlobalUser.
        pro.followUser(GlobalUser.getFanxingId(), followedId, followFlag, new UserFollowProtocol.UserFollowCallback() {
            @Override
            public void onSuccess() {
                // The follow state is posted as CommandMessage code 1 only when the followed user
                // is the room's current star. Following someone else, e.g. from a viewer's card,
                // leaves the room's follow state alone.
                if (followedId == LiveRoomActions.getStarId()) {
                    EventBus.getDefault().post(new CommandMessage(1, followFlag));
                }
                // Following the room's star chains into updateBroadcastNotice(context, 1, true),
                // whose success gives the centered toast, so no follow toast is shown here.
                // Following anyone else toasts directly. Unfollowing only toasts and does not
                // cancel the notice.
                if (followFlag == 1) {
                    if (followedId == LiveRoomActions.getStarId()) {
                        LiveRoomActions.updateBroadcastNotice(context, 1, true);
                    } else {
                        ToastUtils.showToast(context, context.getResources().getString(R.string.liveroom_follow_success));
                    }
                } else if (followFlag == 0) {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.liveroom_cancel_follow_success));
                }
            }

            @Override
            public void onError(int code, String errorMsg, ErrorType errorType) {
                // The server's error message is shown to the user as it is.
                ToastUtils.showToast(context, errorMsg);
            }
        });
    }

    /**
     * 解除禁言用户
     *
     * @param context 上下文
     * @param entity  用户信息
     */
    public static void unbanUser(final Context context, UserInfoEntity entity) {
        CancelBanProtocol proto = new CancelBanProtocol(context);
        long starId = 0;
        long toKugouId = 0;
        long roomId = 0;
        // If any read throws, the remaining ids keep 0. Whatever values were read go to cancelBan
        // unchecked.
        try {
            starId = LiveRoomInfo.roomDetail.getMmInfo().getUserId();
            toKugouId = entity.getKugouId();
            // The room id is kept as a string in LiveRoomInfo and parsed to a long for the
            // protocol.
            roomId = NumberParser.parseLong(LiveRoomInfo.roomIdStr);
        } catch (Exception ignore) {
        }
        proto.cancelBan(toKugouId, starId, roomId, new CancelBanProtocol.CancelBanCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.showToast(context, "解除禁言成功");
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.showToast(context, "解除禁言失败了~");
            }
        });
    }

    /**
     * 踢人/禁言的请求
     *
     * @param context 上下文
     * @param entity  用户信息
     * @param banType 禁言的类型（1:禁言 2:踢人）
     */
    public static void banUser(Context context, UserInfoEntity entity, int banType) {

        long starId = 0;
        long toKugouId = 0;
        String toNickName = null;
        long roomId = 0;
        // The defaults mean any banType other than 1 or 2 is sent as type 1 with 300 seconds.
        int time = 300;
        int type = 1;
        // All reads share one try block, so an exception part way leaves later values at their
        // defaults. For example, a null entity leaves toNickName null, and sendBanRequest then
        // drops the request.
        try {
            starId = LiveRoomInfo.roomDetail.getMmInfo().getUserId();
            toKugouId = entity.getKugouId();
            toNickName = entity.getNickName();
            roomId = NumberParser.parseLong(LiveRoomInfo.roomIdStr);
        } catch (Exception ignore) {
        }

        // banType 1 maps to type 1 for 5 * 60 = 300 seconds. banType 2 maps to type 2 for 60 * 60
        // = 3600 seconds.
        if (banType == 1) {
            type = 1;
            time = 5 * 60;
        } else if (banType == 2) {
            type = 2;
            time = 60 * 60;
        }
        LiveRoomActions.sendBanRequest(context, starId, toKugouId, toNickName, roomId, time, type);
    }

    /**
     * 踢人/禁言
     * 具体是踢人 还是禁言请看banType
     */
    private static void sendBanRequest(final Context context, long starId, long toKugouId,
                                       String toNickName, long roomId, int time, final int banType) {
        // Any id, room id or time of 0 or below, or an empty nickname, returns silently with no
        // request and no toast.
        if (starId <= 0 || toKugouId <= 0 || TextUtils.isEmpty(toNickName) || roomId <= 0 || time <= 0)
            return;

        BanPlayerProtocol proto = new BanPlayerProtocol(context);
        proto.banPlayer(toKugouId, starId, roomId, time, toNickName, banType, new BanPlayerProtocol.BanPlayerCallback() {
            @Override
            public void onSuccess() {
                // Type 1 reports a mute. Type 2 reports a kick and also posts MiddleLayoutEvent
                // code 7.
                if (1 == banType) {
                    ToastUtils.showToast(context, "禁言成功");
                } else if (2 == banType) {
                    ToastUtils.showToast(context, "踢人成功");
                    EventBus.getDefault().post(new MiddleLayoutEvent(7, null));
                }
            }

            @Override
            public void onFailure(String error) {
                if (1 == banType) {
                    ToastUtils.showToast(context, "禁言失败了~");
                }
                if (2 == banType) {
                    ToastUtils.showToast(context, "踢人失败了~");
                }
            }
        });

    }

    /**
     * 显示直播通知
     */
    public static void showLiveNotification(boolean playing) {
        // Nothing is shown when notifications are disabled in LiveRoomInfo or when the star
        // nickname is unavailable.
        if (!LiveRoomInfo.notificationDisabled) {
            String starNick = getStarNick();
            if (TextUtils.isEmpty(starNick))
                return;

            KGNotificationInfo notificationInfo = new KGNotificationInfo();
            // The cached head image path is used only after cacheStarHeadImage has saved it.
            // Otherwise an empty path is set.
            if (LiveRoomInfo.headImageCached) {
                notificationInfo.setImagePath(LiveRoomInfo.headImagePath);
            } else {
                notificationInfo.setImagePath("");
            }
            notificationInfo.setType(5);
            notificationInfo.setTitle(starNick);
            // The playing flag picks both the content text and the second argument to
            // showNotification.
            notificationInfo.setContent(playing ? "正在直播" : "已下播");
            LogUtil.debug("Noti", "showNotification playing = " + playing + " " + getStarNick());
            try {
                // Exceptions from the notification helper are printed and swallowed, so a failed
                // notification never reaches the caller.
                NotificationHelper.getInstance().showNotification(notificationInfo, playing);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册直播通知
     */
    public static void registerNotification(Context context) {
        if (!LiveRoomInfo.notificationDisabled) {
            LogUtil.debug("Noti", "registerNotificationEvent()");
        }
    }

    /**
     * 缓存当前主播头像
     */
    public static void cacheStarHeadImage(final Context context) {
        // A new ImageLoader with the "fanxing" tag is built on every call.
        ImageLoader imageLoader = new ImageLoader(context, "fanxing");
        final String imgUrl = LiveRoomInfo.roomDetail.getMmInfo().getUserLogo();
        if (imageLoader != null && !TextUtils.isEmpty(imgUrl)) {
            // With Volley's ImageLoader, get() may call onResponse at once with isImmediate true,
            // carrying a cached bitmap or null. The listener ignores those immediate calls, and
            // the returned container is checked after get() instead.
            ImageLoader.ImageContainer container = imageLoader.get(imgUrl, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                    if (!isImmediate) {
                        //防止第一次加载时提示加载失败
                        if (imageContainer.getBitmap() == null) {
                            // Only a real network response without a bitmap shows the failure
                            // toast. An immediate null from a cache miss does not.
                            ToastUtils.showToast(context, "加载头像失败");
                        } else {
                            // The target file is created before the bitmap is written. Only a
                            // successful save sets headImageCached and posts CommandMessage code
                            // 4.
                            FileUtils.createFile(LiveRoomInfo.headImagePath, 1);
                            boolean result = BitmapUtil.saveBitmap(context,
                                    imageContainer.getBitmap(), LiveRoomInfo.headImagePath);
                            if (result) {
                                LiveRoomInfo.headImageCached = true;
                                EventBus.getDefault().post(new CommandMessage(4));
                            }
                        }
                    }
                }
            });

            // On a cache hit the container already holds the bitmap, so it is saved here with the
            // same steps. On a miss it is null here and the later network response does the save.
            if (container.getBitmap() != null) {
                FileUtils.createFile(LiveRoomInfo.headImagePath, 1);
                boolean result = BitmapUtil.saveBitmap(context,
                        container.getBitmap(), LiveRoomInfo.headImagePath);
                if (result) {
                    LiveRoomInfo.headImageCached = true;
                    EventBus.getDefault().post(new CommandMessage(4));
                }
            }
        }
    }
}
