/*
 * Shows a profile card dialog for a viewer in a live room and, from there, lets the logged-in user
 * follow, unfollow or kick that viewer. showViewer fills the card from the given entity and calls
 * fetchUserInfo; its success path then starts fetchFollowState and, when admin status is unknown,
 * fetchManagerState. The label and the follow and kick buttons are revealed only once both
 * isFollowChecked and adminChecked are true, and every async callback compares against
 * currentViewer so that late results for another person do not touch the card. Per-id HashSets
 * suppress duplicate in-flight requests, and dismissing the dialog resets the views and both
 * flags.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.mobilelive.base.BaseLivePresenter;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.fanxing.mobilelive.viewer.event.FollowEvent;
import com.zaltatro.fanxing.mobilelive.viewer.util.FollowHelper;
import com.zaltatro.fanxing.mobilelive.viewer.util.ViewerNumUtils;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.imp.FollowStateProtocol;
import com.zaltatro.fanxing.pro.imp.SGetIsFollow;
import com.zaltatro.fanxing.pro.imp.SGetUserInfo;
import com.zaltatro.fanxing.pro.imp.UserInfoRefreshProtocol;
import com.zaltatro.fanxing.pro.imp.room.KickPersonRequest;
import com.zaltatro.fanxing.pro.imp.room.RoomManagerRequest;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtils;

import java.util.HashSet;

import org.json.JSONObject;
import com.zaltatro.fanxing.R;

/**
 * 用户名片弹窗
 */
public class UserCardDialog extends BaseLiveRoomView implements View.OnClickListener {

    private Dialog cardDialog;
    private View cardView;
    private NetworkImageView userLogo;

    private TextView nickNameText;
    private TextView followText;
    private TextView fansText;

    private ImageView adminLabel;
    private Button kickButton;
    private Button followButton;

    private UserInfoRefreshProtocol userInfoRequest; // 获取用户基本信息
    private HashSet<Long> pendingUserIds; // 请求用户基本信息的请求集合

    private FollowStateProtocol followRequest; // 获取用户的关注状态
    private HashSet<Long> pendingFollowIds; // 获取用户关注状态的请求集合

    private HashSet<Long> pendingManagerIds;// 获取用户的管理员状态的集合

    private HashSet<Long> pendingKickIds; // 踢人状态请求集合

    private MobileViewerEntity currentViewer; // 当前显示的数据

    /**
     * Chooses whose kugouId counts as the room's star: the logged-in user's own when true,
     * otherwise the one from ViewerNumUtils.getStarKugouId().
     */
    private boolean isStar; // 当前登录用户是否是主播

    /**
     * One half of the reveal condition; set by fetchFollowState on success, on failure, or at once
     * when the card shows the logged-in user.
     */
    private boolean isFollowChecked; // 关注状态是否获取完成

    /**
     * Other half of the reveal condition; set when isAdmin is already known, when the card shows
     * the star, or when the manager request returns a non-null body.
     */
    private boolean adminChecked; // 是否是管理员状态已获取完成

    private MobileViewerEntity kickTarget; // 记录踢人对象

    private Dialog kickConfirmDialog;

    /**
     * The dialog itself is built lazily on the first showViewer call, so the views are null until
     * then.
     */
    public UserCardDialog(Activity activity, boolean isStar) {
        super(activity);
        this.isStar = isStar;
    }

    /**
     * 初始化弹窗
     */
    private void initDialog() {

        // Called only from showViewer when cardDialog is null, so the dialog and its views are
        // created once and reused for every viewer shown afterwards.
        cardDialog = new Dialog(activity, R.style.Fanxing_Custom_Dialog);

        cardView = LayoutInflater.from(activity).inflate(R.layout.fx_mobile_live_room_user_card_dialog, null);

        cardView.findViewById(R.id.close_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cardDialog.dismiss(); // 关闭弹窗
                    }
                });

        adminLabel = (ImageView) cardView.findViewById(R.id.admin_label);
        kickButton = (Button) cardView.findViewById(R.id.kick_btn);
        followButton = (Button) cardView.findViewById(R.id.follow_btn);
        userLogo = (NetworkImageView) cardView.findViewById(R.id.user_logo);
        nickNameText = (TextView) cardView.findViewById(R.id.nick_name);
        followText = (TextView) cardView.findViewById(R.id.follow_text);
        fansText = (TextView) cardView.findViewById(R.id.fans_text);

        cardDialog.setContentView(cardView);
        cardDialog.setCancelable(true);
        cardDialog.setCanceledOnTouchOutside(true);
        cardDialog.getWindow().setWindowAnimations(R.style.fx_dialog_show_fade);

        // Every way of closing (close button, back, outside touch, or a successful kick) passes
        // through this listener, so the next viewer always starts from a blank card with both
        // flags cleared.
        cardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetViews(); // 关闭时重置View的内容
            }
        });

        // Both buttons share this class's onClick, which tells them apart by view id.
        kickButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
    }

    /**
     * 重置View
     */
    private void resetViews() {
        nickNameText.setText("昵称");
        fansText.setText("0");
        followText.setText("0");

        // Buttons stay unclickable until fetchUserInfo succeeds for the next viewer, so onClick is
        // not reached with a half-loaded card.
        kickButton.setClickable(false);
        followButton.setClickable(false);

        kickButton.setVisibility(View.GONE); // 隐藏踢人按钮
        followButton.setVisibility(View.GONE);// 隐藏关注按钮
        adminLabel.setVisibility(View.GONE); // 隐藏管理员标签

        // Clearing both flags means the label and buttons reappear only after the next viewer's
        // checks finish again.
        isFollowChecked = false;
        adminChecked = false;
    }

    /**
     * 显示弹窗
     */
    public void showViewer(MobileViewerEntity viewerEntity) {
        // A null entity is ignored and nothing is shown.
        if (null != viewerEntity) {
            if (null == cardDialog) {
                initDialog();
            }
            // Set before fetchUserInfo so the callbacks can compare their userId against the
            // viewer now on screen.
            currentViewer = viewerEntity;
            // The entity's own values are shown right away as a first view; fetchUserInfo
            // overwrites them when the server replies.
            nickNameText.setText(viewerEntity.nickName);
            followText.setText(currentViewer.followCount + "");
            fansText.setText(currentViewer.fansCount + "");

            // Requested before show() so the network call starts as early as possible; the reply
            // may arrive while the dialog is already visible.
            fetchUserInfo(viewerEntity); // 拉取用户基本信息
            userLogo.setDefaultImageResId(R.drawable.icon_user_image_default);
            com.zaltatro.fanxing.util.ImageLoader imageLoader = ImageLoadController.getImageLoader();
            userLogo.setImageRound(true);
            userLogo.setImageSize(DensityUtil.dipToPx(getActivity(), 80.0F));
            userLogo.setImageUrl(ImageUrlUtils.getFullUrl(viewerEntity.userLogo), imageLoader);

            cardDialog.show();
        }
    }

    /**
     * 获取用户信息
     *
     * @param viewerEntity 需要请求的用户对象
     */
    private void fetchUserInfo(final MobileViewerEntity viewerEntity) {
        final long userId = viewerEntity.userId;
        // A userId of 0 makes no request, so the flags stay false and the buttons stay hidden and
        // unclickable as the last reset left them.
        if (0 != userId) {
            if (null == userInfoRequest) {
                userInfoRequest = new UserInfoRefreshProtocol(activity);
            }
            if (null == pendingUserIds) {
                pendingUserIds = new HashSet<Long>(3);
            }
            // If a request for this userId is already in flight, a second showViewer for the same
            // person relies on the first reply.
            if (!pendingUserIds.contains(userId)) {
                pendingUserIds.add(userId);
                userInfoRequest.requestUserInfo(userId, 1, new UserInfoRefreshProtocol.UserInfoCallback() {
                    @Override
                    public void onSuccess(SGetUserInfo userInfo) {
                        // Removed first in both callbacks so a later show of the same user can
                        // request again whatever the outcome.
                        pendingUserIds.remove(userId);
                        if (!activity.isFinishing() && userInfo != null) {
                            viewerEntity.kugouId = userInfo.kugouId;
                            viewerEntity.fansCount = userInfo.fansCount;
                            viewerEntity.followCount = userInfo.followCount;
                            // Keeps the counts consistent when the server lags: e.g. fansCount 0
                            // with isFollow true is shown as 1, since the logged-in user is at
                            // least one fan.
                            if (viewerEntity.fansCount == 0 && viewerEntity.isFollow) {
                                viewerEntity.fansCount = 1;
                            }
                            // 如果当前已经切换用户显示了, 则不刷新数据
                            if (currentViewer.userId != userId) return;
                            // Past the userId guard the updated entity replaces currentViewer,
                            // which may be a different object for the same user if showViewer was
                            // called twice.
                            currentViewer = viewerEntity; // 更新UI数据对象
                            fetchFollowState(currentViewer); // 用户的关注状态
                            // An isAdmin of -1 is treated as not yet known and triggers a request;
                            // any other value is used as is and marks the admin check done.
                            if (currentViewer.isAdmin == -1) {
                                fetchManagerState(currentViewer); // 获取管理员状态

                            } else {
                                adminChecked = true; // 已获取管理员状态
                                // For the card of the logged-in user, fetchFollowState has just
                                // set isFollowChecked synchronously, so the reveal can happen
                                // right here.
                                if (adminChecked && isFollowChecked) {
                                    showAdminLabel(); // 显示管理员标签
                                    showFollowButton(); // 显示关注按钮
                                    showKickButton(); // 显示踢人按钮
                                }
                            }
                            fansText.setText(currentViewer.fansCount + "");
                            followText.setText(currentViewer.followCount + "");

                            String nickName = userInfo.nickName;
                            nickNameText.setText(nickName);
                            currentViewer.nickName = nickName;

                            // Only this success path makes the buttons clickable; on failure they
                            // stay unclickable until the card is shown again.
                            kickButton.setClickable(true);
                            followButton.setClickable(true);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage, ProtocolError errType) {
                        pendingUserIds.remove(userId);
                    }
                });
            }
        }
    }

    /**
     * 获取用户关注状态
     */
    private void fetchFollowState(final MobileViewerEntity entity) {
        if (null != entity) {
            // Matching by userId: there is no follow state with oneself, so the check counts as
            // done without a request.
            if (GlobalUser.isLogin() && GlobalUser.getUserInfo().userId == entity.userId) { // 查看的是自己，无需请求关注状态
                isFollowChecked = true;
            } else {
                followRequest = new FollowStateProtocol(activity);
                if (null == pendingFollowIds) {
                    pendingFollowIds = new HashSet<Long>(3);
                }
                // Duplicate requests for the same userId are dropped while one is in flight;
                // onClick also reads this set to ignore follow taps during the request.
                if (!pendingFollowIds.contains(entity.userId)) {
                    pendingFollowIds.add(entity.userId);
                    followRequest.requestFollowState(GlobalUser.getFanxingId(), entity.userId, new FollowStateProtocol.FollowStateCallback() {

                        @Override
                        public void onSuccess(SGetIsFollow sGetIsFollow) {
                            pendingFollowIds.remove(entity.userId);
                            if (null != sGetIsFollow && !activity.isFinishing()) {
                                isFollowChecked = true; // 已获取关注状态
                                // An isFollow of 1 means following; any other value is taken as
                                // not following.
                                entity.isFollow = sGetIsFollow.isFollow == 1;
                                if (activity.isFinishing()) return;
                                if (currentViewer.userId == entity.userId) {
                                    // updateFollowButton itself calls showFollowButton, so the
                                    // follow button can appear before the admin check finishes;
                                    // the join below reveals the rest.
                                    updateFollowButton(sGetIsFollow.isFollow == 1);
                                    if (adminChecked && isFollowChecked) {
                                        showAdminLabel(); // 显示管理员标签
                                        showFollowButton(); // 显示关注按钮
                                        showKickButton(); // 显示踢人按钮
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage, ProtocolError errType) {
                            pendingFollowIds.remove(entity.userId);
                            // A failed lookup still completes the check and shows the button in
                            // the not-following state, so the card does not wait forever.
                            isFollowChecked = true; // 已获取关注状态，获取失败也代表获取过
                            if (activity.isFinishing()) return;
                            if (currentViewer.userId == entity.userId) {
                                updateFollowButton(false);
                                if (adminChecked && isFollowChecked) {
                                    showAdminLabel(); // 显示管理员标签
                                    showFollowButton(); // 显示关注按钮
                                    showKickButton(); // 显示踢人按钮
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 获取用户是否是房间管理员
     */
    private void fetchManagerState(final MobileViewerEntity viewerEntity) {
        if (viewerEntity != null) {
            // No lookup when the star is not logged in or a non-star viewer is restricted;
            // adminChecked then stays false, so the combined reveal is not triggered from this
            // path.
            if (isStar && !GlobalUser.isLogin() || (!isStar && ViewerNumUtils.isRestrictedViewer())) {
                return;
            }
            // A star viewing their own card, or a viewer viewing the star's card, needs no manager
            // lookup; the star is never shown as admin.
            if (isStar && viewerEntity.kugouId == GlobalUser.getKugouId()) { // 查看的是主播自己
                adminChecked = true; // 已获取管理员状态
                if (adminChecked && isFollowChecked) {
                    showAdminLabel(); // 显示管理员标签
                    showFollowButton(); // 显示关注按钮
                    showKickButton(); // 显示踢人按钮
                }
                return;
            }else if(!isStar && viewerEntity.kugouId == ViewerNumUtils.getStarKugouId()){
                adminChecked = true; // 已获取管理员状态
                if (adminChecked && isFollowChecked) {
                    showAdminLabel(); // 显示管理员标签
                    showFollowButton(); // 显示关注按钮
                    showKickButton(); // 显示踢人按钮
                }
                return;
            }
            final long userKugouId = viewerEntity.kugouId;
            // The room is identified by its star's kugouId, taken from the login when this user is
            // the star and from ViewerNumUtils otherwise.
            final long starKugouId = isStar ? GlobalUser.getKugouId() : ViewerNumUtils.getStarKugouId();

            if (null == pendingManagerIds) {
                pendingManagerIds = new HashSet<Long>(3);
            }
            // Requests are keyed by kugouId here, not by userId as in the other two lookups.
            if (!pendingManagerIds.contains(userKugouId)) {
                pendingManagerIds.add(userKugouId);
                RoomManagerRequest request = new RoomManagerRequest(activity);

                request.requestIsRoomManager(starKugouId, userKugouId, new JsonCallback<JSONObject>(JSONObject.class) {
                    @Override
                    public void onFailure(int errorCode, String errorMessage, ProtocolError errType) {
                        pendingManagerIds.remove(userKugouId);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject, long responseTime) {
                        pendingManagerIds.remove(userKugouId);
                        if (activity.isFinishing() || jsonObject == null) {
                            return;
                        }
                        adminChecked = true; // 已获取管理员状态
                        // A missing field counts as 0, i.e. not a manager.
                        int isRoomManager = jsonObject.optInt("isRoomManager", 0);
                        viewerEntity.isAdmin = isRoomManager;
                        // Compared by kugouId because this callback only holds userKugouId;
                        // results for someone no longer on the card update the entity but not the
                        // views.
                        if (currentViewer.kugouId == userKugouId) {
                            if (adminChecked && isFollowChecked) {
                                showAdminLabel(); // 显示管理员标签
                                showFollowButton(); // 显示关注按钮
                                showKickButton(); // 显示踢人按钮
                            }
                        }
                        // When the card shows the logged-in user, their own manager status is
                        // stored in ViewerNumUtils, which showKickButton later reads via
                        // isRoomManager().
                        if(GlobalUser.isLogin() && GlobalUser.getKugouId() == userKugouId){
                            ViewerNumUtils.setRoomManager(viewerEntity.isAdmin == 1);
                        }
                    }
                });
            }

        }

    }

    /**
     * Applies a follow change for the person on the card: a followState of 1 means followed;
     * events for other users are ignored.
     */
    public void onEventMainThread(FollowEvent event) {
        if (null != event && null != currentViewer) {
            if (event.userId == currentViewer.userId) {
                boolean follow = event.followState == 1;
                if (follow) {
                    currentViewer.fansCount++;
                } else {
                    // Never goes below zero: e.g. fansCount 5 becomes 6 on follow and 4 on
                    // unfollow, while 0 stays 0 on unfollow.
                    if (currentViewer.fansCount > 0) {
                        currentViewer.fansCount--;
                    }
                }
                fansText.setText(currentViewer.fansCount + "");
                currentViewer.isFollow = follow;
                updateFollowButton(follow);
            }
        }
    }

    /**
     * 更新关注按钮的显示内容
     *
     * @param follow 是否是关注状态
     */
    private void updateFollowButton(boolean follow) {
        // Runs the visibility rule first, so updating the label also reveals the button for anyone
        // other than the logged-in user.
        showFollowButton();
        if (follow) {
            followButton.setText("已关注");
            followButton.setBackgroundResource(R.drawable.fx_bg_mobile_live_room_user_card_fire);

            followButton.setTextColor(activity.getResources().getColor(R.color.fx_mobile_live_room_user_card_gray_color));
        } else {
            followButton.setText("关注");
            followButton.setBackgroundResource(R.drawable.fx_bg_mobile_live_room_user_card_follow);
            followButton.setTextColor(activity.getResources().getColorStateList(R.color.fx_mobile_live_room_user_card_follow_text_color));
        }
    }


    /**
     * 显示关注按钮
     */
    private void showFollowButton() {
        // Shown when nobody is logged in or when the card is someone else; both kugouId and userId
        // must differ from the logged-in user's.
        if (!GlobalUser.isLogin() ||
                (GlobalUser.getKugouId() != currentViewer.kugouId && GlobalUser.getUserInfo().userId != currentViewer.userId)) {
            followButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示管理员标志
     */
    private void showAdminLabel() {
        // Shown only for a confirmed manager (isAdmin 1) who is not the star; 0 and the unknown -1
        // keep it hidden.
        if (currentViewer.isAdmin == 1 && currentViewer.kugouId != (isStar ? GlobalUser.getKugouId() : ViewerNumUtils.getStarKugouId())) {
            adminLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示踢人按钮
     */
    private void showKickButton() {
        // Never shown on one's own card; the star may kick anyone else, while a manager may kick
        // only a viewer with isAdmin exactly 0 who is not the star, so an unknown -1 also hides
        // it.
        if (!GlobalUser.isLogin() ||
                (GlobalUser.getKugouId() != currentViewer.kugouId && GlobalUser.getUserInfo().userId != currentViewer.userId)) {
            if (isStar) { // 自己是主播
                kickButton.setVisibility(View.VISIBLE);
            } else if (ViewerNumUtils.isRoomManager() && currentViewer.isAdmin == 0 && currentViewer.kugouId != ViewerNumUtils.getStarKugouId()) { //自己是管理员，对方不是管理员也不是主播
                kickButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示踢人询问弹窗
     */
    private void showKickConfirm(MobileViewerEntity viewerEntity) {
        // The target is kept in a field because the confirm dialog and its listener are reused
        // while the target stays the same; the OK handler kicks whoever was stored last.
        if (kickTarget != viewerEntity) {
            // A different target drops the cached dialog so its message is rebuilt with the new
            // nickname.
            kickConfirmDialog = null;
        }
        kickTarget = viewerEntity; // 保存对象
        if (null == kickConfirmDialog) {
            // The confirm text is formatted with the target's nickName; the buttons read "确认" and
            // "放弃".
            kickConfirmDialog = DialogUtils.createConfirmDialog(activity, activity.getString(ResourceIds.StringIds.fx_mobile_live_room_kick_person_confirm, viewerEntity.nickName),
                    "确认",
                    "放弃",
                    new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(Dialog dialog) {
                            kickConfirmDialog.dismiss();
                            // Kicks kickTarget as stored when OK is pressed rather than a value
                            // captured at dialog creation.
                            kickViewer(kickTarget);
                        }

                        @Override
                        public void onCancelClick(Dialog dialog) {
                            kickConfirmDialog.dismiss();
                        }
                    });
        } else {
            // The cached dialog for the same target is simply shown again.
            kickConfirmDialog.show();
        }
    }

    /**
     * 踢人操作
     *
     * @param viewerEntity 需要踢的人
     */
    private void kickViewer(final MobileViewerEntity viewerEntity) {
        // Needs a target and a login; a non-star viewer who is restricted cannot kick.
        if (null == viewerEntity || (!isStar && ViewerNumUtils.isRestrictedViewer()) || !GlobalUser.isLogin()) {
            return;
        }

        if (null == pendingKickIds) {
            pendingKickIds = new HashSet<Long>(3);
        }

        final long kicked = viewerEntity.kugouId;
        // Keyed by the target's kugouId, so repeated confirmations while a kick is in flight send
        // only one request.
        if (!pendingKickIds.contains(kicked)) {
            pendingKickIds.add(kicked);
            // Room id and star kugouId both come from ViewerNumUtils, whether or not this user is
            // the star.
            int roomId = ViewerNumUtils.getRoomId();
            long starKugouId = ViewerNumUtils.getStarKugouId();
            KickPersonRequest request = new KickPersonRequest(activity);
            request.kick(roomId, starKugouId, kicked, 1, null, new JsonCallback<String>(String.class) {
                @Override
                public void onFailure(int errorCode, String errorMessage, ProtocolError errType) {
                    if (null != pendingKickIds) {
                        pendingKickIds.remove(kicked);
                    }
                    if (!activity.isFinishing()) {
                        // Falls back to "踢人失败" when the server gives no message.
                        String msg = TextUtils.isEmpty(errorMessage) ? "踢人失败" : errorMessage;
                        ToastUtils.show(activity, msg);
                    }
                }

                @Override
                public void onSuccess(String s, long responseTime) {
                    if (null != pendingKickIds) {
                        pendingKickIds.remove(kicked);
                    }
                    if (!activity.isFinishing()) {
                        // Passes message 701 with the kicked user's userId to sendMessage, then
                        // closes the card, which also resets it through the dismiss listener.
                        sendMessage(BaseLivePresenter.obtainMessage(701, viewerEntity.userId));
                        ToastUtils.show(activity, viewerEntity.nickName + "已经被您踢出房间");
                        cardDialog.dismiss();
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        // Both handlers start with the login check, so a logged-out user is sent to the login
        // dialog instead of a request.
        int id = v.getId();
        if (id == R.id.follow_btn) { // 点击的是关注按钮
            if (!GlobalUser.isLogin()) {
                showLoginDialog(); // 没有登录就登录一下
            } else {
                // Compared by userId, so a user cannot follow, unfollow or kick themselves from
                // their own card.
                if (currentViewer.userId == GlobalUser.getUserInfo().userId) {
                    ToastUtils.show(activity, "不能关注/取消关注自己");
                    return;
                }
                // Taps during a follow state lookup are ignored, because isFollow may still be
                // stale and the toggle could go the wrong way.
                if (null != pendingFollowIds && pendingFollowIds.contains(currentViewer.userId)) { // 正在请求关注状态
                    return;
                }
                // Toggles on the cached isFollow and reports "0" for unfollow and "1" for follow;
                // the card changes only when a FollowEvent arrives.
                if (currentViewer.isFollow) {
                    UmsReporter.report(activity, "fx_mobile_live_room_followbtn", "0");
                    FollowHelper.unfollow(activity, currentViewer.userId, currentViewer.isStar == 1);
                } else {
                    UmsReporter.report(activity, "fx_mobile_live_room_followbtn", "1");
                    FollowHelper.follow(activity, currentViewer.userId, currentViewer.isStar == 1);
                }
            }
        } else if (id == R.id.kick_btn) { // 点击的踢人按钮
            if (!GlobalUser.isLogin()) {
                showLoginDialog(); // 没有登录就登录一下
            } else if (currentViewer.userId == GlobalUser.getUserInfo().userId) {
                ToastUtils.show(activity, "不能将自己踢出房间");
            } else {
                // Goes through a confirmation dialog; the kick request is sent only from its OK
                // button.
                showKickConfirm(currentViewer);
            }
        }
    }
}
