/*
 * Drives the star button and star count label in the viewer room. bindStubView makes the button
 * send one star and shows the count held in SyncStarNumberHelper's static store, which is reset to
 * 0 when no user is logged in. sendStars checks room info, login and balance before calling
 * SendStarProtocol. On success it writes the reply's totalNum back into the shared store and the
 * label. loadStarCount and releaseStarCount start and stop the helper instance's syncing, and
 * onEventMainThread writes a StarCountEvent's total into the same label.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.mobilelive.viewer.event.StarCountEvent;
import com.zaltatro.fanxing.mobilelive.viewer.helper.LiveRoomState;
import com.zaltatro.fanxing.mobilelive.viewer.helper.SyncStarNumberHelper;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.star.SendStarProtocol;
import com.zaltatro.fanxing.util.Logger;

import org.json.JSONObject;

public class StarGiftPanel extends BaseDelegate {
    private View starButton;
    private TextView starCountText;
    /**
     * loadStarCount starts this instance and releaseStarCount stops it; the count itself is read
     * and written through the helper's static methods.
     */
    private SyncStarNumberHelper starCountManager;

    public StarGiftPanel(Activity rootView) {
        super(rootView);
        starCountManager = new SyncStarNumberHelper();
    }

    @Override
    public void bindStubView(View starPanel) {
        super.bindStubView(starPanel);
        starButton = starPanel.findViewById(R.id.fx_id_mobile_live_room_viewer_star_btn);
        starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendStars(1);
            }
        });
        starCountText = (TextView) starPanel.findViewById(R.id.fx_id_mobile_lie_room_viewer_star_text);
        // Logged-out viewers always see 0 here, whatever count an earlier session left in the
        // shared store.
        if (!GlobalUser.isLogin()) {
            SyncStarNumberHelper.setStarCount(0);
        }
        starCountText.setText(SyncStarNumberHelper.getStarCount() + "");
    }
    
    /**
     * Posts message 402 with the button only once the base class's emptyView is set; it is called
     * after a successful send while the activity is not finishing.
     */
    private void sendStarOnShow() {
        if (emptyView != null) {
            sendMessage(obtainMessage(402, starButton));
        }
    }
    
    /**
     * Checks run in order: missing room info silently drops the request, a logged-out user is
     * asked to log in, and a balance below num shows a toast without contacting the server. For
     * example, with 0 stars and num 1 only the toast appears.
     */
    private void sendStars(final long num) {
        if (LiveRoomState.isRoomInfoMissing()) {
            return;
        }
        
        if (!GlobalUser.isLogin()) {
            requestLogin();
            return;
        }
        
        if (SyncStarNumberHelper.getStarCount() < num) {
            ToastUtils.showToast(rootView, "星星数量不够");
            return;
        }

        SendStarProtocol protocol = new SendStarProtocol(rootView);
        protocol.sendStar(LiveRoomState.getKugouId2(), LiveRoomState.getRoomId2(), num,
                new JsonCallback<String>(String.class) {

                    public void onSuccess(String result, long userId) {
                        if (result != null) {
                            try {
                               
                                JSONObject obj = new JSONObject(result);
                                // optLong yields 0 when totalNum is absent, so such a reply sets
                                // the stored count and the label to 0.
                                long starCount = obj.optLong("totalNum");
                                // Login is checked again at reply time, so a reply that arrives
                                // after logout leaves the shared count untouched; the cast narrows
                                // the long to int.
                                if (GlobalUser.isLogin()) {
                                    SyncStarNumberHelper.setStarCount((int) starCount);
                                }
                                // The label and the follow-up message are touched only while the
                                // activity is not finishing.
                                if (!rootView.isFinishing()) {
                                    starCountText.setText(starCount + "");
                                    sendStarOnShow();
                                }
                            } catch (Exception e) {
                            
                            }
                        }
                    }

                    public void onError(int errorCode, String errorMessage, ProtocolError errType) {
                        if (!rootView.isFinishing() && !TextUtils.isEmpty(errorMessage)) {
                            ToastUtils.showToast(rootView, errorMessage);
                        }
                    }

                });

    }
    
    /**
     * Without a login no sync is started, and the label keeps whatever bindStubView showed.
     */
    public void loadStarCount() {
        if (!GlobalUser.isLogin()) {
            Logger.debug("StarCountDB", "---没有登录--");
            return;
        }
        starCountManager.start(rootView);
    }
    
    public void releaseStarCount() {
        starCountManager.stop();
    }
    
    public void onEventMainThread(StarCountEvent event) {
        if (event != null && !rootView.isFinishing()) {
            starCountText.setText(event.totalNum + "");
        }
    }

}
