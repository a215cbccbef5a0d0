/*
 * Plays the recorded videos of one concert passed in the launching intent. onCreate reads the
 * concert and builds the video and bottom views, then shows the concert at once or first runs a
 * VIP check when its vipSwitch is 1. Showing the concert loads its MV list and plays the first
 * entry, whose hash VideoUrlProtocol turns into a playable URL. When a video finishes, playback
 * moves to the next list entry and wraps to the start. Load and permission failures end in dialogs
 * whose buttons close the activity.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.review;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcert;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.common.base.FxSlidingBaseUIActivity;
import com.zaltatro.fanxing_v2.common.base.videoview.VideoViewController;
import com.zaltatro.fanxing_v2.modules.kugoulive.review.videoview.ReviewVideoPresenter;
import com.zaltatro.fanxing_v2.protocol.kugoulive.MvListProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.VipCheckRequest;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveMvListEntity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouliveMvEntity;

import java.util.List;
import com.zaltatro.fanxing.R;

/**
 * 演唱会回顾视频播放页
 */

public class KugouliveReviewPlayActivity extends FxSlidingBaseUIActivity implements VideoViewController.OnVideoPlayListener {
    /**
     * Presenter owning the video area; this activity also forwards back presses and touch events
     * to it.
     */
    private ReviewVideoPresenter videoView;
    private ReviewBottomView bottomView;
    /**
     * Concert read from the "kugouliveReviewEntity" extra; when it is absent nothing is loaded and
     * the views stay empty.
     */
    private KugouLiveConcert concert;
    private TextView shineTextView;
    /**
     * MV list from the last successful list request; null until then, and onPlayComplete does
     * nothing while it is null or empty.
     */
    private List<KugouliveMvEntity> mvList;
    /**
     * Entry now playing, used by onPlayComplete to find the next one.
     */
    private KugouliveMvEntity currentMv;

    public KugouliveReviewPlayActivity() {
        if(SupportConfig.hackEnabled){
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_kugoulive_review_activity);
        concert = (KugouLiveConcert) getIntent().getSerializableExtra("kugouliveReviewEntity");
        initViews();
        if(concert!=null){
            Logger.info("mKugouliveReviewEntity"+concert.title+concert);
            // With vipSwitch 1 the concert is shown only after checkVip reports success; any other
            // value shows it immediately.
            if(concert.vipSwitch==1){
                checkVip();
            }else{
                showConcert();
            }
        }
    }

    private void initViews(){
        videoView = new ReviewVideoPresenter(this);
        View videoParent = findView(R.id.video_layout);
        videoView.attachView(videoParent);
        videoView.setOnVideoPlayListener(this);
        getDelegateGroup().addDelegate(videoView);
        bottomView=new ReviewBottomView(this);
        View bottomParent=findView(R.id.bottom_layout);
        bottomView.attachView(bottomParent);
        shineTextView=(TextView) findViewById(R.id.shineTV);
    }
    private void showConcert(){
        // Concatenation with an empty string turns the numeric star count into text.
        shineTextView.setText(""+concert.starNum);
        bottomView.setConcert(concert);
        if(concert!=null) {
            videoView.setTitle(concert.title);
        }
        // The concert title set above is replaced by the MV title once playMv runs.
        loadMvList();
        UmsReporter.onEvent(mActivity,"fx_kglive_enter_reviewvideo");
    }

    private void loadMvList(){
        // A concert id of 0 skips the request, leaving the page with no video and no error dialog.
        if(concert.concertId!=0){
            MvListProtocol protocol=new MvListProtocol(mActivity);
            protocol.requestMvList(concert.getConcertId(), new ProtocolCallback<KugouLiveMvListEntity>(){
                {
                    if(SupportConfig.hackEnabled){
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onSuccess(KugouLiveMvListEntity object) {
                    if(object!=null){
                        mvList=object.getList();
                        // Only the first entry is played here; the rest are reached through
                        // onPlayComplete. An empty list plays nothing and shows no error.
                        if(mvList.size()>0)
                            playMv(mvList.get(0));
                    }else{
                        showLoadError();
                    }
                }

                @Override
                public void onFail(int code, String msg, ErrorType type) {
                    Logger.info("KugouliveReviewPlayActivity","kugoulive getmvlist error"+msg);
                    showLoadError();
                }
            });
        }
    }

    private void playMv(KugouliveMvEntity kugouliveMvEntity){
        // Recorded before the URL request, so onPlayComplete can locate this entry even if the URL
        // fetch fails.
        currentMv=kugouliveMvEntity;
        videoView.setTitle(kugouliveMvEntity.title);
        requestVideoUrl(kugouliveMvEntity.hash);
    }
    private void showLoadError(){
        showDialog("数据加载失败，请稍后再试！");
    }
    private void requestVideoUrl(String hash){
        VideoUrlProtocol protocol=new VideoUrlProtocol(mActivity);
        // The first argument is sent as the request's cmd parameter.
        protocol.request(100,hash, new VideoUrlProtocol.Callback() {
            {
                if(SupportConfig.hackEnabled){
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onUrl(String info) {
                Logger.debug("KugouliveReviewPlayActivity","requestVideoUrl mVideoPath ->" + info);
                // An empty or null URL, which VideoUrlProtocol delivers for a 404 status, is
                // treated as a load failure.
                if(!TextUtils.isEmpty(info)) {
                    videoView.playUrl(info);
                }else{
                    showLoadError();
                }
            }

            @Override
            public void onError(int errorCode, String msg, ErrorType type) {
                Logger.debug("KugouliveReviewPlayActivity","KugouliveReviewgetMvProtocol errorCode msg->" + msg);
                showLoadError();
            }
        });
    }
    /**
     * Dialog with one confirm button: confirming dismisses it and closes the activity, while
     * onCancelClick only dismisses it.
     */
    public void showDialog(String msg){
        DialogUtils.showDialog(mActivity, msg, "确定", null, new DialogUtils.DialogClickListener() {
            {
                if(SupportConfig.hackEnabled){
                    System.out.println(Hack.class);
                }
            }

            public void onOKClick(Dialog dialog) {
                // Exceptions from dismissing or finishing are swallowed, so a click never crashes
                // the page.
                try {
                    dialog.dismiss();
                    finish();
                } catch (Exception e) {

                }
            }

            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }
    private void checkVip(){
        VipCheckRequest protocol=new VipCheckRequest(mActivity);
        protocol.checkVip( new ProtocolCallback<Boolean>(){
            {
                if(SupportConfig.hackEnabled){
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(Boolean object) {
                // True shows the concert; false, like a failed check, offers the VIP dialog with
                // code 1108009.
                if(object){
                    showConcert();
                }else {
                    showVipDialog(1108009, "这个视频只有酷狗VIP用户才能观看哦。");
                }
            }
            @Override
            public void onFail(int code, String msg, ErrorType type) {
                showVipDialog(1108009,"这个视频只有酷狗VIP用户才能观看哦。");
            }
        });
    }
    /**
     * The code picks the button label and action: 1108008 labels it for login and opens the login
     * screen when no user is logged in, and 1108009 opens the VIP page. Both dismiss the dialog
     * and finish first. The cancel button and backing out of the dialog both finish the activity.
     */
    private void showVipDialog(final int code, String msg){
        String ok = "开通酷狗VIP";
        if(code == 1108008)
            ok = "登录";
        else if(code == 1108009)
            ok = "开通酷狗VIP";

        Dialog dialog=DialogUtils.showDialog(mActivity, msg, ok, "取消", new DialogUtils.DialogClickListener() {
            {
                if(SupportConfig.hackEnabled){
                    System.out.println(Hack.class);
                }
            }

            public void onOKClick(Dialog dialog) {
                try {
                    dialog.dismiss();
                    finish();
                    if(code == 1108008){
                        if (!GlobalUser.isLogin()) {
                            startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
                        }
                    }else if(code == 1108009){
                        openVipInfo();
                    }
                } catch (Exception e) {

                }
            }

            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
                finish();
            }
        });
        // The cancel listener is attached only when a dialog object was returned.
        if(dialog != null){
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                {
                    if(SupportConfig.hackEnabled){
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
    }
    private void openVipInfo(){
        try {
            // Loaded by name through reflection, so a failure to find or start it is caught and
            // only logged.
            Class<?> cls2 = Class.forName("com.zaltatro.android.useraccount.VIPInfoFragment");
            Intent intent = new Intent(mActivity, cls2);
            intent.putExtra("from_type", 0);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations makes the activity close without a transition.
        overridePendingTransition(0,0);
    }
    @Override
    public void onBackPressed() {
        // When the presenter exists, it alone handles back and super.onBackPressed is not called
        // here.
        if(videoView != null){
            videoView.handleBackPressed();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onPlayComplete() {
        if(mvList!=null&&mvList.size()>0){
            // With a list of three entries, index 0 goes to 1, 1 goes to 2, and 2 wraps to 0.
            // indexOf returns -1 when currentMv is not in the list, which also leads to 0.
            int index=mvList.indexOf(currentMv);
            if(index>=mvList.size()-1){
                index=0;
            }else{
                index=index+1;
            }
            playMv(mvList.get(index));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(videoView!=null){
            // The presenter sees every touch first, but the event still goes through normal
            // dispatch.
            videoView.onDispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
