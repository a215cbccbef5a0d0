/*
 * Shows a star-sending guide view in a live room two minutes after scheduling. It shows only while
 * the guide is enabled, not already visible and not closed by the user. Logged-out users see it
 * unless the room is in interview mode. Logged-in users see it only if the server reports stars
 * earned today. Closing it is persisted through RoomActions and stops later schedules.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.activity.RoomActions;
import com.zaltatro.fanxing.liveroom.entity.GetRandomRoomEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.gift.RoomStarInfoProtocol;
import com.zaltatro.fanxing.pro.imp.gift.SStarInfoModel;
import com.zaltatro.fanxing.util.ListUtils;

public class StarGuideController {

    private View guideView;
    private Activity activity;
    /**
     * Static, so the closed flag is shared by all instances; scheduleGuide reloads it from
     * RoomActions.
     */
    private static boolean guideClosed = false;
    private boolean enabled = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    
    
    public StarGuideController(Activity activity, View view){
        this.activity = activity;
        this.guideView = view;
        initGuideView();
        scheduleGuide();
    }
    
    private void scheduleGuide(){
        // Once the user has closed the guide, nothing is scheduled.
        guideClosed = RoomActions.isStarGuideClosed();
        if(!guideClosed){
           // Removing first keeps at most one pending show task when this runs again.
           handler.removeCallbacks(showGuideTask);
           handler.postDelayed(showGuideTask, 2 * DateUtils.MINUTE_IN_MILLIS);
        }
    }
    
    private Runnable showGuideTask = new Runnable() {
        
        @Override
        public void run() {
            // enableGuide must have been called before the two minutes elapse, or this run shows
            // nothing and is not retried.
            if (!guideClosed && !guideView.isShown() && enabled) { //引导未被关闭、当前未显示且已启用
                if(!GlobalUser.isLogin()){
                    if(!LiveRoomState.isInterview){
                        guideView.setVisibility(View.VISIBLE);
                    }
                } else {
                    requestStarInfo();
                }
            }
            
        }
    };
    
    private void requestStarInfo(){
        int mRoomId = ListUtils.toInt(LiveRoomState.roomCode);
        // The request is skipped unless the room code parses to a positive id and the user id is
        // positive.
        if(activity != null && mRoomId > 0 && GlobalUser.getFanxingId() > 0){
            RoomStarInfoProtocol prptocol = new RoomStarInfoProtocol(activity);
            prptocol.requestRoomStarInfo(mRoomId, GlobalUser.getFanxingId(), new RoomStarInfoProtocol.Callback() {
                
                @Override
                public void onSuccess(SStarInfoModel object) {
                   int count = object.getDayStarGet();
                   // The conditions are checked again because the user may have closed or disabled
                   // the guide while the request was in flight.
                   if(count > 0 && !guideClosed && !guideView.isShown() && enabled){
                       guideView.setVisibility(View.VISIBLE);
                   }
                }
                
                @Override
                public void onFail(int code,String msg,ProtocolError errType) {
                }
            });
        }
    }
    
    private void initGuideView(){
        guideView.setVisibility(View.GONE);
        guideView.findViewById(R.id.fx_send_star_guide_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissGuide();
            }
        });
    }
    
    /**
     * Only gates the delayed task; it does not show the view or schedule anything.
     */
    public void enableGuide(){
        enabled = true;
    }
    
    public void disableGuide() {
        enabled = false;
    }
    
    public void cancelPendingGuide() {
        handler.removeCallbacks(showGuideTask);
    }
    
    public void dismissGuideByUser(){
        dismissGuide();
    }
    
    /**
     * Persisting the flag keeps later scheduleGuide calls from posting the task.
     */
    private void dismissGuide(){
        guideClosed = true;
        RoomActions.setStarGuideClosed(guideClosed);
        guideView.setVisibility(View.GONE);
    }
    
    public void onRandomRoomEvent(GetRandomRoomEvent event){
        // The guide is hidden on every random-room event; only state 1 schedules a new two-minute
        // wait.
        guideView.setVisibility(View.GONE);
        if (event!=null && event.mState==1) {
           scheduleGuide();
        }
    }

}
