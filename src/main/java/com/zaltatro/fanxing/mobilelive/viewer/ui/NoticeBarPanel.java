/*
 * A bar of four entry buttons (share, quest, gift, song request) plus notice icons. setContentView
 * looks up the views and binds every button to onClick through resetViewAnimation. Each click
 * reports an event string through UmsReporter and, when RoomState has room info, forwards a
 * numbered message to the host. showNoticeIcon and hideNoticeIcon toggle one icon, and showContent
 * and hideContent switch the whole bar's visibility.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Activity;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomState;
import com.zaltatro.fanxing.ums.UmsReporter;

/**
 * 分享、任务、礼物、点歌等入口面板
 */
public class NoticeBarPanel extends ViewerOverlay implements View.OnClickListener {

    /**
     * Entry buttons; resetViewAnimation binds all four to this panel's onClick.
     */
    private View shareView;
    private View questView;
    private View songRequestView;
    private View sendGiftView;

    /**
     * Notice icons; only noticeIcon2 is toggled by this class.
     */
    private View noticeIcon1;
    private View noticeIcon2;
    private View noticeIcon3;
    private View noticeIcon4;

    public NoticeBarPanel(Activity activity) {
        super(activity);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        shareView = contentView.findViewById(R.id.fx_mobile_live_room_share_view);
        questView = contentView.findViewById(R.id.fx_mobile_live_room_quest_view);
        sendGiftView = contentView.findViewById(R.id.fx_mobile_live_room_send_gift_view);
        songRequestView = contentView.findViewById(R.id.fx_mobile_live_room_song_request_view);

        noticeIcon1 = contentView.findViewById(R.id.fx_notice_icon_1);
        noticeIcon2 = contentView.findViewById(R.id.fx_notice_icon_2);
        noticeIcon3 = contentView.findViewById(R.id.fx_notice_icon_3);
        noticeIcon4 = contentView.findViewById(R.id.fx_notice_icon_4);
        // Runs after the lookups above, because it dereferences all four buttons.
        resetViewAnimation();
    }

    /**
     * Only rebinds the four click listeners; calling it again replaces each with the same
     * listener.
     */
    public final void resetViewAnimation() {
        shareView.setOnClickListener(this);
        questView.setOnClickListener(this);
        songRequestView.setOnClickListener(this);
        sendGiftView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch forwards its code only when room info is present: share 300, quest 399, gift
        // 400, song 800. The report is sent either way; the quest branch reports after forwarding
        // and the others before.
        if (v.getId() == R.id.fx_mobile_live_room_share_view) {
            UmsReporter.report(activity, "fx_click_mobileroom_sharebtn");
            if (!RoomState.isRoomInfoEmpty()) {
                forwardMessage(obtainMessage(300));
            }
        } else if (v.getId() == R.id.fx_mobile_live_room_quest_view) {
            if (!RoomState.isRoomInfoEmpty()) {
                forwardMessage(obtainMessage(399));
            }
            UmsReporter.report(activity, "fx_click_mobileroom_dailytask_btn");
        } else if (v.getId() == R.id.fx_mobile_live_room_send_gift_view) {
            UmsReporter.report(activity, "fx_click_mobileroom_giftbtn");
            if (!RoomState.isRoomInfoEmpty()) {
                forwardMessage(obtainMessage(400));
            }
        } else if (v.getId() == R.id.fx_mobile_live_room_song_request_view) {
            UmsReporter.report(activity, "fx_click_mobileroom_songbtn");
            if (!RoomState.isRoomInfoEmpty()) {
                forwardMessage(obtainMessage(800));
            }
        }
    }

    /**
     * Only type 1 has an effect, showing noticeIcon2; any other value does nothing.
     */
    public void showNoticeIcon(int noticeType) {
        if (noticeType == 1) {
        	noticeIcon2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors showNoticeIcon: only type 1 hides noticeIcon2.
     */
    public void hideNoticeIcon(int noticeType) {
        if (noticeType == 1) {
        	noticeIcon2.setVisibility(View.GONE);
        }
    }

    @Override
    protected View getAnimatedView() {
        return contentView;
    }

    /**
     * Changes visibility only; any alpha left on the same view by fadeIn or fadeOut stays as it
     * is.
     */
    public void showContent(){
        if (contentView != null){
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void hideContent(){
        if (contentView != null){
            contentView.setVisibility(View.GONE);
        }
    }
}
