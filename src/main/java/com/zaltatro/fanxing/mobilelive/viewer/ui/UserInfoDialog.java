/*
 * Shows a bottom-anchored card about one room member, either a plain user card or a star card,
 * inside a single reused Dialog whose content view is swapped between two holders that are each
 * inflated once. showViewerCard chooses which card to show, and the show methods record the target
 * ids before loadUserInfo starts a request. A successful info load binds the active holder and
 * then chains the follow-state and manager-state queries. Every async result is applied only while
 * its id still equals targetKugouId, and per-id pending sets stop duplicate in-flight requests.
 * Clicks pass through a throttle and route to profile, follow, kick confirmation, report, album,
 * works and fans screens.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.information.InformationMyInfoActivity;
import com.zaltatro.fanxing.information.activity.GuestFansListActivity;
import com.zaltatro.fanxing.information.activity.PhotoListActivity;
import com.zaltatro.fanxing.information.protocol.ReportProtocol2;
import com.zaltatro.fanxing.liveroom.activity.ReportActivity;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mobilelive.util.NumberUtil;
import com.zaltatro.fanxing.mobilelive.viewer.event.CountAndTime;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.fanxing.mobilelive.viewer.entity.UserInfo;
import com.zaltatro.fanxing.mobilelive.viewer.state.FollowHelper;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomState;
import com.zaltatro.fanxing.mv.MvBaseListFragment;
import com.zaltatro.fanxing.mv.MyMvActivity;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.protocol.ChatInfoProtocol;
import com.zaltatro.fanxing.pro.imp.protocol.FansRankProtocol;
import com.zaltatro.fanxing.pro.imp.protocol.TimedGiftProtocol;
import com.zaltatro.fanxing.pro.imp.protocol.UserInfoProtocol;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.userinfo.FxUserInfoActivity;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlBuilder;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.widget.ClickThrottle;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * 用戶信息对话框
 * 
 */
public class UserInfoDialog extends ViewerOverlay implements View.OnClickListener {

    /**
     * One Dialog is shared by both cards, so its dismiss listener must handle cleanup for
     * whichever holder was last set as content.
     */
    private Dialog dialog;
    /** 是否是第一次點擊 */
    private boolean firstShow = true;
    /** 目前的用戶身份 */
    private boolean isAdmin = false;
    /** 目前的用戶Logo*/
    private String userLogo;

    /**
     * Created lazily and then reused. The set holds kugou ids with a request in flight, so showing
     * the same id again before the first reply does not send a second request.
     */
    private UserInfoProtocol userInfoRequest; // 用戶資料
    private HashSet<Long> userInfoPendingIds;

    /**
     * The protocol object is rebuilt on each load, but the pending set persists; onClick also
     * reads this set to block follow taps while a state query for the target is running.
     */
    private ChatInfoProtocol followRequest; // 关注状态查询
    private HashSet<Long> followPendingIds;

    /**
     * The manager-state query and its per-id in-flight set are both created lazily on the first
     * qualifying load.
     */
    private FansRankProtocol managerRequest; // 管理员状态查询
    private HashSet<Long> managerPendingIds;

    /**
     * Kick requests are de-duplicated per target id while one is in flight, and the set is cleared
     * on both success and error.
     */
    private TimedGiftProtocol kickRequest; // 踢人
    private HashSet<Long> kickingIds;

    /**
     * Set by each show method before loading, so that async callbacks know whether to update
     * userCard or starCard.
     */
    private boolean isStarMode; // 主播卡
    /**
     * Both holders are created lazily on the first show of their card and are kept for later
     * shows.
     */
    private UserCardHolder userCard;
    private StarCardHolder starCard;
    /**
     * Ids of the member currently on the card. Callbacks compare them against their own ids to
     * drop results meant for an earlier target.
     */
    private long targetKugouId;
    private long targetFanxingId;

    /**
     * Built on the first kick tap and re-shown on later taps, so its OK handler reads
     * targetKugouId at click time rather than a captured id.
     */
    private Dialog kickConfirmDialog;

    /**
     * isHostView picks the operator id for manager queries and controls kick and admin visibility.
     * sendRoomEvents gates the paired show/dismiss messages. fadeSourceView hides sourceView while
     * the card is up.
     */
    private boolean isHostView = true, sendRoomEvents = true, fadeSourceView = false;
    private View sourceView;

    /**
     * Defaults to sending room events, with no source view to fade.
     */
    public UserInfoDialog(Activity activity, boolean isHostView) {
        this(activity, isHostView, true);
    }

    /**
     * Defaults to no fading and no source view.
     */
    public UserInfoDialog(Activity activity, boolean isHostView, boolean sendRoomEvents) {
        this(activity, isHostView, sendRoomEvents, false, null);
    }

    public UserInfoDialog(Activity activity, boolean isHostView, boolean sendRoomEvents, boolean fadeSourceView, View sourceView) {
        super(activity);
        this.isHostView = isHostView;
        this.sendRoomEvents = sendRoomEvents;
        this.fadeSourceView = fadeSourceView;
        this.sourceView = sourceView;
    }

    /**
     * Configures the shared dialog to close on back or outside touch. The window is pinned to the
     * bottom, spans the full width and wraps its content height.
     */
    private void createDialog() {
        dialog = new Dialog(activity, R.style.Fanxing_MobileLiveRoom_Dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only the user card is blanked on dismiss. The star card is not reset, so its
                // bind must overwrite every field.
                if (!isStarMode && userCard != null) {
                    userCard.reset();
                }
                // These mirror the messages sent on show: 601 with args (1, 0) plus 2400 here,
                // against 601 with (0, 1) plus 2300 when showing.
                if (sendRoomEvents) {
                    forwardMessage(obtainMessage(601, 1, 0));
                    forwardMessage(obtainMessage(2400));
                }
                if (fadeSourceView && UserInfoDialog.this.sourceView != null) {
                    UserInfoDialog.this.sourceView.setAlpha(1.0f);
                }
            }
        });
        Window window = dialog.getWindow();
        // Zero decor padding lets the card reach the screen edges together with MATCH_PARENT
        // width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * 顯示一般用戶的信息卡
     * 
     * @param kugouId
     * @param fanxingId
     */
    public void showUserCard(long kugouId, long fanxingId) {
        // The show-side pair of room messages goes out before the card appears. Dismissal sends
        // the counterpart pair.
        if (sendRoomEvents) {
            forwardMessage(obtainMessage(601, 0, 1));
            forwardMessage(obtainMessage(2300));
        }
        // The source view is made fully transparent while the card is open, and the dismiss
        // listener sets its alpha back to 1.
        if (fadeSourceView && sourceView != null) {
            sourceView.setAlpha(0.0f);
        }
        // This must be set before loadUserInfo so that the callbacks bind the user card and not
        // the star card.
        isStarMode = false;
        if (dialog == null) {
            createDialog();
        }
        // Inflation and listener wiring happen once; later shows reuse the same views. The admin
        // button is removed entirely when not in host view.
        if (userCard == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.fx_mobile_live_user_info_dialog, null);
            userCard = new UserCardHolder(view);
            userCard.kickButton.setOnClickListener(this);
            userCard.adminButton.setOnClickListener(this);
            userCard.followText.setOnClickListener(this);
            userCard.homeView.setOnClickListener(this);
            userCard.closeButton.setOnClickListener(this);
            userCard.photoImage.setOnClickListener(this);
            if (!isHostView) {
                userCard.adminButton.setVisibility(View.GONE);
            }
        }
        // The kick button shows in host view, or for a room admin looking at someone else.
        // INVISIBLE keeps its layout space, unlike GONE.
        if (isHostView || (RoomState.isAdmin() && GlobalUser.getKugouId() != kugouId)) {
            userCard.kickButton.setVisibility(View.VISIBLE);
        } else {
            userCard.kickButton.setVisibility(View.INVISIBLE);
        }
        // 当前用户不能关注自己
        if (kugouId == GlobalUser.getKugouId() && kugouId != 0) {
            userCard.hideFollow();
        } else {
            userCard.showFollow();
        }
        // The targets are stored before the request so its callback can match them. userLogo is
        // cleared so that reporting waits for fresh info.
        this.targetKugouId = kugouId;
        this.targetFanxingId = fanxingId;
        userLogo = null;
        // The request is async, so the dialog first shows the holder's current content: blank
        // after a reset, or the previous data on the star card.
        loadUserInfo(kugouId, fanxingId);
        // The holder's root view is swapped into the shared dialog on every show.
        dialog.setContentView(userCard.rootView);
        dialog.show();
    }

    /**
     * Dismisses the shared dialog whichever card it currently holds, which fires the dismiss
     * listener.
     */
    public void dismissUserCard() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 顯示主播的信息卡
     * 
     * @param kugouId
     * @param fanxingId
     */
    public void showStarCard(long kugouId, long fanxingId) {
        // Same show-side events and fading as the user card.
        if (sendRoomEvents) {
            forwardMessage(obtainMessage(601, 0, 1));
            forwardMessage(obtainMessage(2300));
        }
        if (fadeSourceView && sourceView != null) {
            sourceView.setAlpha(0.0f);
        }
        // Routes async results to starCard for this show.
        isStarMode = true;
        if (dialog == null) {
            createDialog();
        }
        // Album, works and fans each have a count view and a label view, and both open the same
        // screen in onClick.
        if (starCard == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.fx_mobile_live_star_info_dialog, null);
            starCard = new StarCardHolder(view);
            starCard.closeButton.setOnClickListener(this);
            starCard.homeButton.setOnClickListener(this);
            starCard.reportButton.setOnClickListener(this);
            starCard.followText.setOnClickListener(this);
            starCard.photoImage.setOnClickListener(this);
            starCard.albumText.setOnClickListener(this);
            starCard.workText.setOnClickListener(this);
            starCard.albumTxtView.setOnClickListener(this);
            starCard.workTxtView.setOnClickListener(this);
            starCard.fansText.setOnClickListener(this);
            starCard.fansTxtView.setOnClickListener(this);
        }
        // 当前用户不能关注自己
        if (kugouId == GlobalUser.getKugouId() && kugouId != 0) {
            starCard.hideFollow();
        } else {
            starCard.showFollow();
        }
        // Targets are stored before loading so stale replies can be recognised.
        this.targetKugouId = kugouId;
        this.targetFanxingId = fanxingId;
        userLogo = null;
        loadUserInfo(kugouId, fanxingId);
        // The report button is hidden when the target's fanxing id equals the logged-in user's.
        if (targetFanxingId == GlobalUser.getFanxingId()) {// 如果是本人就隐藏举报按钮
            starCard.reportButton.setVisibility(View.INVISIBLE);
        } else {
            starCard.reportButton.setVisibility(View.VISIBLE);
        }
        dialog.setContentView(starCard.rootView);
        dialog.show();
    }

    /**
     * Closes the same shared dialog as dismissUserCard.
     */
    public void dismissStarCard() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 请求用户信息
     * 
     * @param kugouId
     * @param fanxingId
     */
    private void loadUserInfo(final long kugouId, final long fanxingId) {
        // A non-positive id triggers no request, so the card keeps its blank or previous content.
        if (kugouId > 0) {
            if (userInfoRequest == null) {
                userInfoRequest = new UserInfoProtocol(activity);
            }
            if (userInfoPendingIds == null) {
                userInfoPendingIds = new HashSet<Long>(3);
            }
            // Skips the request when one for this id is already running; that earlier reply still
            // binds if the id remains the target.
            if (!userInfoPendingIds.contains(kugouId)) {
                userInfoPendingIds.add(kugouId);
                userInfoRequest.requestUserInfo(kugouId, fanxingId, new ResultCallback<UserInfo>() {

                    @Override
                    public void onSuccess(UserInfo t) {
                        // The id is removed before any check so that a later show can request it
                        // again, whether the result is used or dropped.
                        userInfoPendingIds.remove(kugouId);
                        // Results are dropped if the activity is finishing or the card has moved
                        // on. For example, show A, then show B before A replies: A's kugouId
                        // differs from targetKugouId B, so nothing is bound.
                        if (!activity.isFinishing() && t != null && targetKugouId == t.kugouId) {
                            userLogo = t.userLogo;
                            // roomId is replaced with the current room's id. The star card prints
                            // it as the room number and openPhotos passes it on.
                            t.roomId = RoomState.getRoomId2();
                            // An empty location is filled with a fixed placeholder text before
                            // binding.
                            if (TextUtils.isEmpty(t.location)) {
                                t.location = "来自另外一个地球";
                            }
                            if (!isStarMode && userCard != null) {
                                userCard.bind(t);
                            } else if (isStarMode && starCard != null) {
                                starCard.bind(t);
                            }
                            // The follow and manager queries start only after info arrives and use
                            // the id from the reply.
                            loadFollowState(t.kugouId);
                            loadManagerState(t.kugouId);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        userInfoPendingIds.remove(kugouId);
                    }
                });
            }
        }
    }

    /**
     * 更新关注状态
     * 
     * @param kugouId
     */
    private void loadFollowState(final long kugouId) {
        // Skipped when the activity is finished, the id is not positive, or a logged-in user is
        // viewing their own card.
        if (!isActivityFinished() && kugouId > 0 && !(GlobalUser.isLogin() && GlobalUser.getKugouId() == kugouId)) {
            followRequest = new ChatInfoProtocol(activity);
            if (followPendingIds == null) {
                followPendingIds = new HashSet<Long>(3);
            }
            if (!followPendingIds.contains(kugouId)) {
                followPendingIds.add(kugouId);
                // The reply is a JSON object whose isFollow field drives the follow button.
                followRequest.requestChatInfo(kugouId, new ResultCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject t) {
                        followPendingIds.remove(kugouId);
                        if (t != null && !isActivityFinished()) {
                            // A missing field counts as 0, which shows the unfollowed state.
                            int isFollow = t.optInt("isFollow", 0);
                            // The follow state is applied only if the card still shows this user.
                            if (targetKugouId == kugouId) {
                                if (!isStarMode && userCard != null) {
                                    userCard.setFollowed(isFollow == 1);
                                } else if (isStarMode && starCard != null) {
                                    starCard.setFollowed(isFollow == 1);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        followPendingIds.remove(kugouId);
                    }
                });
            }
        }
    }

    /**
     * 更新管理员状态
     * 
     * @param kugouId
     */
    private void loadManagerState(final long kugouId) {
        // In host view this needs a logged-in user who is not the target. Otherwise it needs
        // loaded room info and a target other than RoomState.getKugouId3(). A non-positive id or a
        // finished activity skips the query.
        if (!isActivityFinished() && kugouId > 0 && !(isHostView && !GlobalUser.isLogin())
                && !(isHostView && kugouId == GlobalUser.getKugouId()) && !(!isHostView && RoomState.isRoomInfoEmpty())
                && !(!isHostView && kugouId == RoomState.getKugouId3())) {
            // The operator is the logged-in user in host view, or RoomState.getKugouId3()
            // otherwise. It is the first argument of requestFansRank.
            long operatorKugouId = isHostView ? GlobalUser.getKugouId() : RoomState.getKugouId3();
            if (managerRequest == null) {
                managerRequest = new FansRankProtocol(activity);
            }
            if (managerPendingIds == null) {
                managerPendingIds = new HashSet<>(3);
            }
            if (!managerPendingIds.contains(kugouId)) {
                managerPendingIds.add(kugouId);
                managerRequest.requestFansRank(operatorKugouId, kugouId, new JsonCallback<String>(String.class) {

                    // Both callbacks take the id out of the pending set, so a failed query can be
                    // retried on a later show.
                    @Override
                    public void onSuccess(String result, long timestamp) {
                        handleManagerResult(result, timestamp);
                    }

                    @Override
                    public void onError(int code, String message, ProtocolError error) {
                        managerPendingIds.remove(kugouId);
                    }

                    public void handleManagerResult(String result, long timestamp) {
                        managerPendingIds.remove(kugouId);
                        if (!activity.isFinishing() && result != null) {
                            Logger.debug("isRoomManager" + result);
                            int isRoomManager = 0;
                            // If parsing fails, isRoomManager stays 0 and the target is treated as
                            // not a manager.
                            try {
                                JSONObject jsonObj = new JSONObject(result);
                                Logger.debug("isRoomManager jsonObject" + jsonObj.optInt("isRoomManager", 0));
                                isRoomManager = jsonObj.optInt("isRoomManager", 0);
                            } catch (Exception e) {

                            }
                            // Only the user card shows manager state. In host view it changes the
                            // admin button and badge; otherwise only the badge.
                            if (targetKugouId == kugouId) {
                                if (!isStarMode && userCard != null) {
                                    if (isHostView) {
                                        userCard.setAdmin(isRoomManager == 1);
                                    } else {
                                        userCard.updateVBadge(isRoomManager == 1); // 观众版不能设置房管，仅查看状态
                                    }
                                }
                            }
                            // When the logged-in user is the target, their own role is stored in
                            // RoomState. showUserCard later reads that role to decide whether to
                            // show the kick button.
                            if (GlobalUser.isLogin() && GlobalUser.getKugouId() == kugouId) { // 如果是自己
                                RoomState.setAdmin(isRoomManager == 1);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The confirm dialog is built once and reused on later calls.
     */
    private void showKickConfirm(final long kugouId) {
        if (kickConfirmDialog == null) {
            kickConfirmDialog = DialogUtils.showConfirmDialog(activity, activity.getString(R.string.fx_mobile_live_room_kick_person_confirm), "确认", "放弃", new DialogUtils.DialogClickListener() {

                // The confirm dialog closes first. Then the user on the card at tap time is
                // kicked, since this dialog outlives any single target.
                public void onOKClick(Dialog dialog) {
                    kickConfirmDialog.dismiss();
                    // 对话框会复用，踢当前卡片上的用户
                    kickUser(targetKugouId);
                }

                public void onCancelClick(Dialog dialog) {
                    kickConfirmDialog.dismiss();
                }
            });
        } else {
            kickConfirmDialog.show();
        }
    }

    /**
     * 踢人
     * 
     * @param kugouId
     */
    private void kickUser(final long kugouId) {
        // A kick needs a positive id, loaded room info and a logged-in user; otherwise nothing is
        // sent.
        if (kugouId > 0 && !(isHostView && RoomState.isRoomInfoEmpty()) && !(!isHostView && RoomState.isRoomInfoEmpty()) && GlobalUser.isLogin()) {
            kickRequest = new TimedGiftProtocol(activity);
            if (kickingIds == null) {
                kickingIds = new HashSet<Long>(3);
            }
            if (!kickingIds.contains(kugouId)) {
                kickingIds.add(kugouId);
                // The request carries the current room id, the room's kugou id from RoomState, and
                // the target id.
                int roomId = RoomState.getRoomId2();
                long roomKugouId = RoomState.getKugouId3();
                kickRequest.requestTimedGift(roomId, roomKugouId, kugouId, 1, null, new JsonCallback<String>(String.class) {

                    @Override
                    public void onSuccess(String result, long timestamp) {
                        handleKickSuccess(result, timestamp);
                    }

                    @Override
                    public void onError(int code, String message, ProtocolError error) {
                        // On error the id leaves the kicking set. If the server gives no message,
                        // a fixed fallback text is shown.
                        if (kickingIds != null) {
                            kickingIds.remove(kugouId);
                        }
                        if (!isActivityFinished()) {
                            if (TextUtils.isEmpty(message)) {
                                message = "踢人失败";
                            }
                            ToastUtils.show(activity, message, Gravity.CENTER);
                        }
                    }

                    // On success the kicked id is forwarded as message 701 with the kugou id, a
                    // success toast is shown, and the card is closed.
                    public void handleKickSuccess(String result, long timestamp) {
                        if (kickingIds != null) {
                            kickingIds.remove(kugouId);
                        }
                        if (!isActivityFinished()) {
                            forwardMessage(obtainMessage(701, kugouId)); // 将此用户踢除
                            ToastUtils.show(activity, activity.getString(R.string.fx_mobile_live_room_kick_person_success, ""), Gravity.CENTER);
                            dialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * A follow change applies only when event.time equals the target's fanxing id; count 1 means
     * followed. On the star card, fans with bound info for this target change by one: 10 becomes
     * 11 on follow and 9 on unfollow.
     */
    public void onEventMainThread(CountAndTime event) {
        if (event != null && targetKugouId > 0 && event.time == targetFanxingId) {
            boolean isFollowed = event.count == 1;
            if (isStarMode && starCard != null) {
                if (starCard.userInfo != null && starCard.userInfo.kugouId == targetKugouId) {
                    starCard.addFans(isFollowed ? 1 : -1);
                }
                starCard.setFollowed(isFollowed);
            } else if (!isStarMode && userCard != null) {
                userCard.setFollowed(isFollowed);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored unless ClickThrottle.tryAcquire1s() returns true.
        if (ClickThrottle.tryAcquire1s()) {
            int vId = v.getId();
            if (vId == R.id.user_info_close) {
                // cancel() also dismisses the dialog, so the shared dismiss listener runs.
                dialog.cancel();
            } else if (vId == R.id.user_info_photo || vId == R.id.user_info_operate_home) {
                // For another user this opens InformationMyInfoActivity with both ids; for the
                // user's own card it opens FxUserInfoActivity.
                if (targetFanxingId != GlobalUser.getFanxingId()) {
                    Intent in = new Intent(activity, InformationMyInfoActivity.class);
                    in.putExtra("flag_has_menu", false);
                    in.putExtra("cur_user_id", (long) GlobalUser.getFanxingId());
                    in.putExtra("target_user_id", targetFanxingId);
                    activity.startActivity(in);
                } else {
                    Bundle data = new Bundle();
                    data.putBoolean("EXTRA_FROM_ACTIVITY", false);
                    data.putLong("cur_user_id", GlobalUser.getFanxingId());
                    data.putBoolean("hasMsg", false);
                    Intent in = new Intent(activity, FxUserInfoActivity.class);
                    in.putExtras(data);
                    activity.startActivity(in);
                }
            } else if (vId == R.id.user_info_admin) { // 设置/取消 管理员
                // This acts only on the user card in host view. It logs one of four lines, chosen
                // by isAdmin and by the button tag (1 means set, 2 means cancel, as in setAdmin).
                if (isHostView && !isStarMode) { // 主播
                    Object obj = userCard.adminButton.getTag();
                    if (obj != null) {
                        int tag = (Integer) obj;
                        if (isAdmin) {
                            if (tag == 1) {
                                Logger.info("==是==设置==");
                            } else if (tag == 2) {
                                Logger.info("==是==取消==");
                            }
                        } else {
                            if (tag == 1) {
                                Logger.info("==否==设置==");
                            } else if (tag == 2) {
                                Logger.info("==否==取消==");
                            }
                        }
                    }
                }
            } else if (vId == R.id.user_info_operate_follow) { // 关注 / 取消关注 / 已关注
                // A guest is sent to login, but only when a viewer host exists.
                if (!GlobalUser.isLogin()) {
                    if (getViewerHost() != null) {
                        gotoLogin();
                    }
                } else {
                    if (targetFanxingId == GlobalUser.getFanxingId()) {
                        ToastUtils.show(activity, "不能关注/取消关注自己", Gravity.CENTER);
                        return;
                    }
                    // Taps are ignored while a follow-state query for the target is in flight. Tag
                    // 3 (unfollowed) passes 1 and tag 4 passes 0; the last argument is true for
                    // the star card.
                    if (followPendingIds == null || !followPendingIds.contains(targetKugouId)) { // 避免连续关注/取消
                        if (isStarMode) {
                            // The unboxing is sound because each holder constructor sets the tag
                            // to 3, and setFollowed only writes 3 or 4.
                            int tag = (Integer) starCard.followText.getTag();
                            FollowHelper.followOrUnfollow(activity, targetFanxingId, tag == 3 ? 1 : 0, true);
                        } else {
                            int tag = (Integer) userCard.followText.getTag();
                            FollowHelper.followOrUnfollow(activity, targetFanxingId, tag == 3 ? 1 : 0, false);
                        }
                    }
                }
            } else if (vId == R.id.user_info_kick) {
                // Guests go to login, users cannot kick themselves, and anyone else must confirm
                // first.
                if (!GlobalUser.isLogin()) {
                    gotoLogin();
                } else {
                    if (targetKugouId == GlobalUser.getKugouId()) {
                        ToastUtils.show(activity, "不能将自己踢出房间", Gravity.CENTER);
                        return;
                    }
                    showKickConfirm(targetKugouId);
                }
            } else if (vId == R.id.user_info_report) {
                // Reporting waits until info has loaded, which is when userLogo gets set; guests
                // get the login dialog instead.
                if (!TextUtils.isEmpty(userLogo)) {
                    if (!GlobalUser.isLogin()) {
                        NetworkUtil.showLoginDialog(activity);
                    } else {
                        ReportActivity.start(activity, targetFanxingId, ReportProtocol2.RoomType.MOBILE_ROOM);
                    }
                }
            } else if (vId == R.id.user_info_album || vId == R.id.user_info_album_txt) {
                // The album and works views exist only on the star card, so these branches read
                // starCard.
                openPhotos();
            } else if (vId == R.id.user_info_work || vId == R.id.user_info_work_txt) {
                openWorks();
            } else if (vId == R.id.user_info_fans || vId == R.id.user_info_fans_txt) {// 点击粉丝
				// The fans list needs login and is opened with the target's kugou id.
				if (!GlobalUser.isLogin()) {
					gotoLogin();
				} else {
					Intent intent = new Intent(getActivity(),
							GuestFansListActivity.class);
					intent.putExtra("kid", targetKugouId);
					activity.startActivity(intent);
				}
            }
        }
    }

    /**
     * Opens the works list by passing the fanxing id, cast to int, as userId, and records a click
     * stat.
     */
    private void openWorks() {
        Bundle data = new Bundle();
        data.putInt("userId", (int) targetFanxingId);
        data.putString("title", "作品");
        Intent in = new Intent();
        in.putExtra("EXTRA_CLASS", MvBaseListFragment.class.getName());
        in.setClass(activity, MyMvActivity.class);
        in.putExtras(data);
        activity.startActivity(in);
        UmsReporter.report(getActivity(), "fx_click_otherinfo_mvworks");
    }

    /** 打开相册 */
    private void openPhotos() {
        // Before info arrives userInfo is null and the tap does nothing. The target is the bound
        // userId, not targetFanxingId.
        if (starCard.userInfo != null) {
            Intent intent = new Intent(activity, PhotoListActivity.class);
            intent.putExtra("cur_user_id", GlobalUser.getFanxingId());
            intent.putExtra("target_user_id", starCard.userInfo.userId);
            intent.putExtra("star_name", starCard.userInfo.nickName);
            intent.putExtra("room_id", starCard.userInfo.roomId);
            activity.startActivity(intent);
        }
    }

    /**
     * Closes both dialogs. cancel() fires the dismiss listener, so the source view alpha and the
     * room events are restored as well.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (kickConfirmDialog != null) {
            kickConfirmDialog.dismiss();
        }
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /** 內部類，用戶信息的視圖容器 */
    private static class UserCardHolder {

        /**
         * userInfo is the last bound data, and reset clears it to null.
         */
        private View rootView;
        private UserInfo userInfo;

        private View closeButton; // 關閉按鈕
        private Button kickButton; // 踢人(房管可見)
        private Button adminButton; // 設置/取消房管(主播可見)
        private TextView nameText; // 昵称
        private ImageView richLevelIcon; // 土豪等级勋章图标
        private ImageView starLevelIcon; // 明星等级勋章图标
        private TextView locationText;
        private View homeView; // 個人主頁
        private ImageView vIcon;
        private NetworkImageView photoImage;
        private TextView followText; // 關注/取消關注
        private View dividerView;

        /**
         * The initial tags of 1 (set admin) and 3 (unfollowed) let onClick read and unbox them
         * before any query result arrives.
         */
        public UserCardHolder(View view) {
            rootView = view;
            closeButton = view.findViewById(R.id.user_info_close);
            kickButton = (Button) view.findViewById(R.id.user_info_kick);
            adminButton = (Button) view.findViewById(R.id.user_info_admin);
            nameText = (TextView) view.findViewById(R.id.user_info_name);
            richLevelIcon = (ImageView) view.findViewById(R.id.user_info_richlevel);
            starLevelIcon = (ImageView) view.findViewById(R.id.user_info_starlevel);
            locationText = (TextView) view.findViewById(R.id.user_locate);
            homeView = view.findViewById(R.id.user_info_operate_home);
            followText = (TextView) view.findViewById(R.id.user_info_operate_follow);
            photoImage = (NetworkImageView) view.findViewById(R.id.user_info_photo);
            vIcon = (ImageView) view.findViewById(R.id.user_info_v);
            dividerView = view.findViewById(R.id.user_info_divider2);
            adminButton.setTag(1);
            followText.setTag(3);
        }

        /**
         * Loads a round avatar with a 1 dp white border from a 200x200 logo URL, then fills the
         * name, location and level icons.
         */
        public void bind(UserInfo userInfo) {
            Context context = rootView.getContext();
            this.userInfo = userInfo;
            photoImage.setImageRound(true);
            photoImage.setImageBorder(Color.WHITE, DensityUtil.dp2px(context, 1.0f));
            photoImage.setImageUrl(ImageUrlBuilder.build(userInfo.userLogo, "v2/fxuserlogo", "200x200"), ImageLoadController.getImageLoader());
            nameText.setText(userInfo.nickName);
            locationText.setText(userInfo.location);
            richLevelIcon.setImageResource(UserLevelUtil.getRichLevelResId(context, userInfo.richLevel));
            starLevelIcon.setImageResource(UserLevelUtil.getStarLevelResId(context, userInfo.starLevel));
        }

        /**
         * The tag mirrors the text: 2 when the user is a manager (button offers cancel) and 1
         * otherwise. The badge is updated too.
         */
        public void setAdmin(boolean isAdmin) {
            if (isAdmin) {
                adminButton.setText("取消管理");
                adminButton.setTag(2);
            } else {
                adminButton.setText("设置管理");
                adminButton.setTag(1);
            }
            updateVBadge(isAdmin);
        }

        /**
         * The manager badge takes priority. Otherwise a hot user (isHot == 1) gets the V icon, and
         * anyone else has the icon cleared with resource 0.
         */
        public void updateVBadge(boolean isAdmin) {
            if (isAdmin) {
                vIcon.setImageResource(R.drawable.fx_ic_mobile_live_room_card_admin);
            } else {
                if (userInfo != null && userInfo.isHot == 1) {
                    vIcon.setImageResource(R.drawable.fx_ic_mobile_live_room_user_card_v);
                } else {
                    vIcon.setImageResource(0);
                }
            }
        }

        /**
         * Tag 4 marks followed and tag 3 unfollowed; onClick turns the tag into the follow
         * argument.
         */
        public void setFollowed(boolean isFollowed) {
            if (isFollowed) {
                followText.setText("已关注");
                followText.setTextColor(followText.getResources().getColor(R.color.fx_mobile_live_followed));
                followText.setTag(4);
            } else {
                followText.setText(R.string.fx_mobile_live_room_follow);
                followText.setTextColor(followText.getResources().getColor(R.color.fx_mobile_live_unfollow));
                followText.setTag(3);
            }
        }

        /**
         * The divider hides and shows together with the follow button.
         */
        public void hideFollow() {
            followText.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }

        public void showFollow() {
            followText.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }

        /**
         * Restores placeholders on dismiss. Nulling userInfo means a later updateVBadge(false)
         * clears the icon instead of showing V.
         */
        public void reset() {
            nameText.setText("");
            setAdmin(false);
            setFollowed(false);
            photoImage.setImageRound(true);
            photoImage.setDefaultImageResId(R.drawable.icon_slide_user_image_default);
            locationText.setText("");
            richLevelIcon.setImageResource(R.drawable.fanxing_rich_0);
            starLevelIcon.setImageResource(R.drawable.fanxing_star_0);
            vIcon.setImageResource(0);
            userInfo = null;
        }
    }

    /** 主播卡 */
    private static class StarCardHolder {

        private View rootView;
        private UserInfo userInfo;
        private View closeButton;
        private Button reportButton; // 举报
        private TextView nameText; // 昵称
        private ImageView richLevelIcon; // 土豪等级勋章图标
        private ImageView starLevelIcon; // 明星等级勋章图标
        private TextView authText; // 认证信息
        private TextView locationText;
        private NetworkImageView photoImage;
        private ImageView vIcon; // 微博v
        private TextView starCountText;
        private TextView fansText;
        private TextView roomText;

        private View homeButton; // 進入個人主頁(與 photoImage按鈕相同)
        private TextView followText; // 关注/取消关注
        private View dividerView;
        private TextView albumText;// 相册
        private TextView workText;// 作品
        private View albumTxtView;// 相册点击区域
        private View workTxtView;// 作品
        private View fansTxtView;

        /**
         * The follow tag starts at 3 (unfollowed) so follow clicks can unbox it before any state
         * arrives.
         */
        public StarCardHolder(View view) {
            rootView = view;
            closeButton = view.findViewById(R.id.user_info_close);
            reportButton = (Button) view.findViewById(R.id.user_info_report);
            nameText = (TextView) view.findViewById(R.id.user_info_name);
            richLevelIcon = (ImageView) view.findViewById(R.id.user_info_richlevel);
            starLevelIcon = (ImageView) view.findViewById(R.id.user_info_starlevel);
            authText = (TextView) view.findViewById(R.id.user_weibo_auth);
            locationText = (TextView) view.findViewById(R.id.user_locate);
            starCountText = (TextView) view.findViewById(R.id.user_info_star);
            fansText = (TextView) view.findViewById(R.id.user_info_fans);
            roomText = (TextView) view.findViewById(R.id.user_info_room);
            homeButton = view.findViewById(R.id.user_info_operate_home);
            followText = (TextView) view.findViewById(R.id.user_info_operate_follow);
            photoImage = (NetworkImageView) view.findViewById(R.id.user_info_photo);
            vIcon = (ImageView) view.findViewById(R.id.user_info_v);
            dividerView = view.findViewById(R.id.user_info_divider2);

            albumText = (TextView) view.findViewById(R.id.user_info_album);
            workText = (TextView) view.findViewById(R.id.user_info_work);
            albumTxtView = view.findViewById(R.id.user_info_album_txt);
            workTxtView = view.findViewById(R.id.user_info_work_txt);
            fansTxtView = view.findViewById(R.id.user_info_fans_txt);
            followText.setTag(3);
        }

        /**
         * The authentication line shows only when its text is non-empty. The star count is
         * formatted with NumberUtil, while the fans count is printed raw.
         */
        public void bind(UserInfo userInfo) {
            Context context = rootView.getContext();
            this.userInfo = userInfo;
            photoImage.setImageRound(true);
            photoImage.setImageBorder(Color.WHITE, DensityUtil.dp2px(context, 1.0f));
            photoImage.setImageUrl(ImageUrlBuilder.build(userInfo.userLogo, "v2/fxuserlogo", "200x200"), ImageLoadController.getImageLoader());
            nameText.setText(userInfo.nickName);
            if (!TextUtils.isEmpty(userInfo.authentication)) {
                authText.setText("认证: " + userInfo.authentication);
                authText.setVisibility(View.VISIBLE);
            } else {
                authText.setText("");
                authText.setVisibility(View.GONE);
            }
            locationText.setText(userInfo.location);
            starCountText.setText(NumberUtil.formatCount(userInfo.starCnt));
            fansText.setText(String.valueOf(userInfo.fansCnt));
            roomText.setText("房号：" + userInfo.roomId);
            richLevelIcon.setImageResource(UserLevelUtil.getRichLevelResId(context, userInfo.richLevel));
            starLevelIcon.setImageResource(UserLevelUtil.getStarLevelResId(context, userInfo.starLevel));
            // The V badge is set for a hot user and cleared for other users, since this card
            // is not reset on dismiss.
            if (userInfo.isHot == 1) {
                vIcon.setImageResource(R.drawable.fx_ic_mobile_live_room_user_card_v);
            } else {
                vIcon.setImageResource(0);
            }

            // These image and MV counts fill the album and works entries.
            albumText.setText(String.valueOf(userInfo.imgCount));
            workText.setText(String.valueOf(userInfo.mvCount));
        }

        /**
         * Uses the same tag convention as the user card: 4 for followed, 3 for not.
         */
        public void setFollowed(boolean isFollowed) {
            if (isFollowed) {
                followText.setText("已关注");
                followText.setTextColor(followText.getResources().getColor(R.color.fx_mobile_live_followed));
                followText.setTag(4);
            } else {
                followText.setText(R.string.fx_mobile_live_room_follow);
                followText.setTextColor(followText.getResources().getColor(R.color.fx_mobile_live_unfollow));
                followText.setTag(3);
            }
        }

        /**
         * Requires a bound userInfo, which the caller checks. The count is clamped at 0, so 0 plus
         * -1 stays 0.
         */
        public void addFans(int delta) {
            userInfo.fansCnt += delta;
            if (userInfo.fansCnt < 0) {
                userInfo.fansCnt = 0;
            }
            fansText.setText(String.valueOf(userInfo.fansCnt));
        }

        public void hideFollow() {
            followText.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }

        public void showFollow() {
            followText.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The star card is shown for the logged-in user's own entry in host view, or for the room's
     * KugouId3 user otherwise. Id 0 never gets the star card. entity.userId is passed as the
     * fanxing id.
     */
    public void showViewerCard(MobileViewerEntity entity) {
        isAdmin = true;
        firstShow = false;
        boolean isStarCard;
        if (isHostView) {
            isStarCard = GlobalUser.getKugouId() == entity.kugouId && entity.kugouId != 0;
        } else {
            isStarCard = entity.kugouId == RoomState.getKugouId3() && entity.kugouId != 0;
        }
        if (isStarCard) {
            showStarCard(entity.kugouId, entity.userId);
        } else {
            showUserCard(entity.kugouId, entity.userId);
        }
    }

}
