/*
 * Shows the result of a just-recorded MV while the server composites it, then lets the user
 * preview, label, describe, save and share it. Until the merge is confirmed, a fake percentage
 * climbs toward 99 and the handler drives the timeline: a status query after 15 s, video-info
 * queries with retries, and a failure dialog at 60 s. A matching socket push can also report
 * completion. The shared flag isMergeDone, set when the playable URL arrives, unlocks the play
 * button, the save button and the network-recovery paths. After a successful save, the share panel
 * replaces the editing body and each share icon requests a short link before sharing.
 */
package com.zaltatro.fanxing.liveroom.activity.mv;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.OfflineSettingDialog;
import com.zaltatro.common.business.unicom.UnicomProxyHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.entity.cache.CacheConfig;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.playback.PlaybackFocusListener;
import com.zaltatro.common.playback.PlaybackFocusManager;
import com.zaltatro.common.player.PlayerOwnerManager;
import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.activity.RecordMvRequest;
import com.zaltatro.fanxing.liveroom.adapter.MvTagAdapter;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.liveroom.helper.ViewAnimationUtils;
import com.zaltatro.fanxing.liveroom.share.ShareContent;
import com.zaltatro.fanxing.liveroom.share.ShareTask;
import com.zaltatro.fanxing.liveroom.share.ShortLinkRequester;
import com.zaltatro.fanxing.liveroom.entity.FxRecordMv;
import com.zaltatro.fanxing.liveroom.entity.FxRecordMvBack;
import com.zaltatro.fanxing.liveroom.entity.StopPlayEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mall.activity.MallSwipeBackActivity;
import com.zaltatro.fanxing.mv.MvBaseListFragment;
import com.zaltatro.fanxing.mv.MvShareCounter;
import com.zaltatro.fanxing.pro.imp.mv.MvLabelEntity;
import com.zaltatro.fanxing.pro.imp.mv.MvLabelProtocol;
import com.zaltatro.fanxing.pro.imp.mv.MvVideoInfoEntity;
import com.zaltatro.fanxing.pro.imp.mv.MvVideoInfoProtocol;
import com.zaltatro.fanxing.pro.imp.mv.SaveMvProtocol;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.starinterview.widget.MediaController;
import com.zaltatro.fanxing.starinterview.widget.VideoView;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.ViewAnimationUtil;
import com.zaltatro.fanxing.widget.ScrollListenerHorizontalScrollView;
import com.zaltatro.game.widgets.InnerGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MvCompositeActivity extends DelegateSwipeBackActivity implements View.OnClickListener, PlaybackFocusListener, MvShareCounter {
    /**
     * Created lazily on the first share tap. Its requesting flag blocks overlapping share taps
     * until the short-link callback clears it, and onDestroy releases it.
     */
    public ShortLinkRequester shareController;
    /**
     * Built once by showExitDialog and reused on later back presses.
     */
    protected Dialog exitDialog;
    /**
     * Built once by showMergeFailDialog; either of its buttons finishes the activity.
     */
    protected Dialog mergeFailDialog;
    /**
     * Initialized in onCreate and attached to every ShareContent as its contentModel; shareInfo
     * below is attached as its statsModel.
     */
    protected QQShareModel shareEntity;
    protected QZoneShareModel shareInfo;
    private String logTag = "MvCompositeActivity";
    /**
     * Handler message codes. Several calls use the bare values instead, for example
     * removeMessages(5) and removeMessages(4) mean msgQueryMv and msgQueryStatus. Codes 8 and 9,
     * the pause and resume visuals, have no named constant.
     */
    private final int msgProgress = 1;
    private final int msgSuccess = 2;
    private final int msgRemoveVideoBg = 3;
    private final int msgQueryStatus = 4;
    private final int msgQueryMv = 5;
    private final int msgTimeout = 6;
    private final int msgFinish = 7;
    /**
     * Stays true until startPlayback first loads the video. After that, each play path either
     * resumes the existing player or reloads the URL.
     */
    boolean isFirstPlay = true;
    /**
     * Set only by the save callbacks. When true, the back key and the title back button finish at
     * once instead of asking for confirmation.
     */
    boolean isSaved;
    /**
     * Created in onCreate, acquired in onResume and released in onPause, so it is held only while
     * the activity is in the foreground.
     */
    protected PowerManager.WakeLock wakeLock;
    protected Dialog waitingDialog;
    ShareTask shareHelper;
    /**
     * Taken from the live room's photo or image path in loadCover. If that is empty, it is filled
     * later from the server thumbnail in queryMvVideoInfo.
     */
    String coverPath = "";
    Drawable placeholderDrawable = null;
    /**
     * Stays empty until queryMvVideoInfo succeeds. loadVideo ignores an empty path, so play
     * requests before then load nothing.
     */
    String videoUrl = "";
    SaveMvEntity mvEntity = null;
    String introText = "";
    /**
     * Counts retries of the video-info query. It is never reset, so the query runs at most three
     * times in total before the failure dialog.
     */
    private int videoRetryCount = 0;
    /**
     * Counts retries of the record-status query. A parsed successful response resets it to 0, so
     * only consecutive failures count toward the limit of two retries.
     */
    private int recordRetryCount = 0;
    /**
     * Computed in initViews from the screen width, with the height at three quarters of it;
     * setVideoSize applies both.
     */
    private int videoWidth;
    private int videoHeight;
    private RelativeLayout.LayoutParams videoLayoutParams;
    private View saveButton;
    private ImageViewCompat playButton;
    private VideoView videoView;
    ImageViewCompat videoBgImage;
    private View mobileNetTip;
    private View videoLayout = null;
    private View bodyView;
    private MediaController mediaController;
    private View loadingLayout;
    private View bottomLayout;
    /**
     * Percentage shown by the controller. progressRunnable keeps it at 99 or below until
     * isMergeDone allows 100.
     */
    private int progress = 0;
    /**
     * Central gate: play, save, the no-network retry and the network callbacks all do nothing
     * useful until it is true. It is set by msgFinish or by a successful video-info query.
     */
    private boolean isMergeDone = false;
    private ScrollListenerHorizontalScrollView tagScrollView;
    private LinearLayout tagContentLayout;
    private LinearLayout tagIndicatorContainer;
    private EditText introductionEdit;
    private View noNetworkView;
    private View shareLayout;
    private TextView mvListText;
    /**
     * Holds at most three label ids with no duplicates; tagClickListener toggles entries and
     * saveMv sends the list.
     */
    private List<Long> selectedLabelIds;
    /**
     * Number of four-label pages built by showLabels; updatePageIndicator draws dots only when it
     * exceeds 1.
     */
    private int labelPageCount = 0;
    private ImageViewCompat noNetworkImage;
    // Advances the displayed merge progress in random steps; it stops at 99 until the merge is done.
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Worked example: at 97, a step of 4 gives 101, which becomes 99 while the merge is
            // pending, and the loop keeps reposting itself. Any later tick lands on 99 again until
            // isMergeDone is true.
            MvCompositeActivity.this.progress = MvCompositeActivity.this.progress + NumberUtils.randomInt(1, 5);
            if (MvCompositeActivity.this.progress >= 100) {
                if (MvCompositeActivity.this.isMergeDone) {
                    MvCompositeActivity.this.progress = 100;
                } else {
                    MvCompositeActivity.this.progress = 99;
                }
            }
            // Sends msgProgress so the handler pushes the new value into the controller.
            MvCompositeActivity.this.handler.sendEmptyMessage(1);
            if (MvCompositeActivity.this.progress < 100) {
                // Reschedules with a delay of randomInt(1, 3) * 100 ms; a 2 gives 200 ms. At 100
                // the loop ends here.
                MvCompositeActivity.this.handler.postDelayed(MvCompositeActivity.this.progressRunnable, NumberUtils.randomInt(1, 3) * 100);
            }
            // The value can only be exactly 100 when isMergeDone was true, because any sum of 100
            // or more is otherwise clamped to 99.
            if (MvCompositeActivity.this.progress == 100) {
                MvCompositeActivity.this.handler.sendEmptyMessage(2);
            }
        }
    };
    /**
     * Created on the thread that builds the activity, the main thread, so every case may touch
     * views. All timing of polls, timeout and pause or resume visuals goes through this one queue.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgProgress:
                    if (MvCompositeActivity.this.mediaController != null) {
                        MvCompositeActivity.this.mediaController.setLoadingPercent(MvCompositeActivity.this.progress);
                    }
                    break;
                // Switches the controller to its success state and shows the play button. It also
                // removes any pending progress tick, so the fake counter stops even when this
                // message came from queryMvVideoInfo rather than from the runnable.
                case msgSuccess:
                    if (MvCompositeActivity.this.mediaController != null) {
                        MvCompositeActivity.this.mediaController.setLoadingText("MV合成成功");
                        MvCompositeActivity.this.playButton.setVisibility(View.VISIBLE);
                        MvCompositeActivity.this.mediaController.setEnabled(true);
                    }

                    MvCompositeActivity.this.handler.removeCallbacks(MvCompositeActivity.this.progressRunnable);
                    break;
                // Sent from playerCallback.onPlay; it restores the controller's bottom bar and
                // re-enables it.
                case msgRemoveVideoBg:
                    Logger.debug(MvCompositeActivity.this.logTag, "handler-> MSG_REMOVE_VIDEO_BG ");

                    if (MvCompositeActivity.this.mediaController != null) {
                        MvCompositeActivity.this.mediaController.setShowBottomLayout(true);
                        MvCompositeActivity.this.mediaController.setEnabled(true);
                    }
                    break;
                // Runs the video-info query. It is posted immediately after a ready status or a
                // "finish" push, and with a 5 s delay on retries.
                case msgQueryStatus:
                    MvCompositeActivity.this.queryMvVideoInfo();
                    break;
                // Runs the record-status query. It is first posted 15 s after onCreate, and again
                // 8 s after each failed attempt.
                case msgQueryMv:
                    MvCompositeActivity.this.queryMvStatus();
                    break;
                // Posted 60 s after onCreate. It fails the merge only if nothing has marked it
                // done by then; queryMvVideoInfo success and showMergeFailDialog remove it.
                case msgTimeout:
                    if (!MvCompositeActivity.this.isMergeDone) {
                        MvCompositeActivity.this.showMergeFailDialog();
                    }
                    break;
                // Final merged state. It drops any pending status and video-info queries so no
                // poll runs afterwards, and it makes the save button clickable.
                case msgFinish:
                    MvCompositeActivity.this.isMergeDone = true;
                    MvCompositeActivity.this.progress = 100;
                    MvCompositeActivity.this.handler.removeMessages(5);
                    MvCompositeActivity.this.handler.removeMessages(4);
                    if (MvCompositeActivity.this.mediaController != null) {
                        MvCompositeActivity.this.mediaController.setLoadingPercent(MvCompositeActivity.this.progress);
                        MvCompositeActivity.this.mediaController.setShowBottomLayout(true);
                        MvCompositeActivity.this.mediaController.setLoadingText("MV合成成功");
                        MvCompositeActivity.this.playButton.setVisibility(View.VISIBLE);
                        MvCompositeActivity.this.mediaController.setEnabled(true);
                    }

                    MvCompositeActivity.this.saveButton.setClickable(true);
                    break;
                // Sent from onPause and onStop. It puts the black background and cover image over
                // the video; onResume removes it if it is still queued.
                case 8:
                    Logger.debug(MvCompositeActivity.this.logTag, "handler-> STATUS_PAUSE ");
                    MvCompositeActivity.this.videoView.setBackgroundColor(-16777216);
                    if (MvCompositeActivity.this.videoBgImage != null) {
                        MvCompositeActivity.this.videoBgImage.setVisibility(View.VISIBLE);
                    }
                    break;
                // Sent 1500 ms after the player is prepared, or 500 ms after a resume that is
                // already playing. It hides the cover so the running video shows through.
                case 9:
                    Logger.debug(MvCompositeActivity.this.logTag, "handler-> STATUS_RESUME ");
                    if (MvCompositeActivity.this.videoView != null) {
                        MvCompositeActivity.this.videoView.setBackgroundColor(Color.TRANSPARENT);
                    }

                    if (MvCompositeActivity.this.videoBgImage != null) {
                        MvCompositeActivity.this.videoBgImage.setVisibility(View.GONE);
                    }

                    if (MvCompositeActivity.this.mediaController != null) {
                        MvCompositeActivity.this.mediaController.setShowBottomLayout(true);
                        MvCompositeActivity.this.mediaController.setEnabled(true);
                    }
                    break;
            }

        }
    };
    /**
     * Set false in onPause and not set back in the shown code. The resume branch in onResume
     * therefore runs on every resume after the first pause.
     */
    boolean isActive = true;
    /**
     * The player may report readiness off the main thread, so the work is posted to the UI thread.
     * It hides the loading state, runs the onPlay callback, starts playback and schedules the
     * resume visual. Exceptions are printed and ignored.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            MvCompositeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        MvCompositeActivity.this.mediaController.hideLoading();
                        MvCompositeActivity.this.playerCallback.onPlay();
                        MvCompositeActivity.this.videoView.start();
                        MvCompositeActivity.this.handler.sendEmptyMessageDelayed(9, 1500);

                        MvCompositeActivity.this.loadingLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };
    /**
     * Callbacks from the MediaController. Most of them act only when isMergeDone is true, so
     * controller events during the merge cannot start a load with an empty URL.
     */
    private MediaController.PlayerCallback playerCallback = new MediaController.PlayerCallback() {
        @Override
        public boolean toggleFullScreen() {
            return false;
        }

        // The controller's own back action finishes directly, without the unsaved-work
        // confirmation that the back key shows.
        @Override
        public boolean onBackPressed() {
            MvCompositeActivity.this.finish();
            return true;
        }

        // Hides the play button and loads the video once merged. It always returns true, including
        // while the merge is still running.
        @Override
        public boolean onPlayRequested() {
            Logger.info(MvCompositeActivity.this.logTag, "playerCallback->firstPlay..");
            if (MvCompositeActivity.this.isMergeDone) {
                MvCompositeActivity.this.playButton.setVisibility(View.GONE);
                MvCompositeActivity.this.loadVideo(MvCompositeActivity.this.videoUrl);
            }
            return true;
        }

        // At the end of playback, shows the play button again if the network is available,
        // otherwise shows the no-network view.
        @Override
        public void onStop() {
            Logger.info(MvCompositeActivity.this.logTag, "playerCallback->completePlay..");
            if (MvCompositeActivity.this.isMergeDone) {
                if (NetworkUtils.isNetworkAvailable(MvCompositeActivity.this)) {
                    MvCompositeActivity.this.playButton.setVisibility(View.VISIBLE);
                    MvCompositeActivity.this.noNetworkView.setVisibility(View.GONE);
                } else {
                    MvCompositeActivity.this.noNetworkView.setVisibility(View.VISIBLE);
                    MvCompositeActivity.this.playButton.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPlay() {
            if (MvCompositeActivity.this.isMergeDone) {
                MvCompositeActivity.this.playButton.setVisibility(View.GONE);
                MvCompositeActivity.this.handler.sendEmptyMessage(MvCompositeActivity.this.msgRemoveVideoBg);
            }

            Logger.info(MvCompositeActivity.this.logTag, "playerCallback->play..");
        }

        @Override
        public void onDanmuChanged(boolean open, boolean isLandSpace) {
        }

        @Override
        public void onPlayStateChanged(boolean isLoaded) {
        }

        @Override
        public void onSettings() {
            Logger.info(MvCompositeActivity.this.logTag, "playerCallback->hasPlayed..");
        }

        @Override
        public void onShare() {
        }

        @Override
        public void onNetworkLost() {
            if (MvCompositeActivity.this.isMergeDone) {
                MvCompositeActivity.this.noNetworkView.setVisibility(View.VISIBLE);
                MvCompositeActivity.this.playButton.setVisibility(View.GONE);
            }

            Logger.info(MvCompositeActivity.this.logTag, "playerCallback->onNetworkDisconnect..");
        }

        @Override
        public void onPauseRequested() {
            Logger.info(MvCompositeActivity.this.logTag, "playerCallback->clickPlay..");
            if (MvCompositeActivity.this.isMergeDone) {
                MvCompositeActivity.this.handleNetworkChange(true);
            }
        }

        @Override
        public void onRelease() {
        }
    };
    /**
     * Colors read from the skin manager in onCreate and applied to tag views as they are selected
     * or cleared.
     */
    int normalTagColor;
    int selectedTagTextColor;
    private int themeColorAlt = 0;
    private int themeColor = 0;
    private int selectedTagBackground = 0;
    /**
     * Maps each share icon's view id to its ShareItem. It is filled in initViews and read in
     * onClick with the clicked view's id.
     */
    private Map<Integer, ShareItem> shareItems;
    private OfflineSettingDialog networkDialog;
    /**
     * Only logs the touch phases. It returns false so the grid still handles touches and delivers
     * item clicks.
     */
    private View.OnTouchListener tagTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Logger.info(MvCompositeActivity.this.logTag, "down");
                    break;
                case MotionEvent.ACTION_UP:
                    Logger.info(MvCompositeActivity.this.logTag, "up");
                    break;
                case MotionEvent.ACTION_MOVE:
                    Logger.info(MvCompositeActivity.this.logTag, "move");
            }

            return false;
        }
    };
    /**
     * Toggles a label: tapping a selected tag removes it, and tapping a new one adds it unless
     * three are already chosen. For example, with three selected, a fourth tap only shows a toast,
     * while tapping one of the three removes it.
     */
    private AdapterView.OnItemClickListener tagClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Requires each tag item view to carry its label id as a Long in its tag; a missing
            // tag would throw before the try block.
            long labeId = (Long) view.getTag();

            try {
                // contains compares boxed values by equals. Because ids are added only when
                // absent, removing the first match through the iterator clears the id completely.
                if (MvCompositeActivity.this.selectedLabelIds.contains(Long.valueOf(labeId))) {
                    Iterator iterator = MvCompositeActivity.this.selectedLabelIds.iterator();

                    while (iterator.hasNext()) {
                        long tmpId = ((Long) iterator.next()).longValue();
                        if (tmpId == labeId) {
                            iterator.remove();
                            break;
                        }
                    }

                    ((TextView) view.findViewById(R.id.fx_mvtag)).setTextColor(MvCompositeActivity.this.normalTagColor);
                    view.setBackgroundResource(R.drawable.skin_label);
                } else if (MvCompositeActivity.this.selectedLabelIds.size() >= 3) {
                    ToastUtils.show(MvCompositeActivity.this.mActivity, "最多选择三个标签");
                } else {
                    // New ids reach the list only here, after the duplicate check and the limit of
                    // three.
                    MvCompositeActivity.this.selectedLabelIds.add(Long.valueOf(labeId));
                    ((TextView) view.findViewById(R.id.fx_mvtag)).setTextColor(MvCompositeActivity.this.selectedTagTextColor);
                    view.setBackgroundColor(MvCompositeActivity.this.selectedTagBackground);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: the layout must be set before initViews looks up views, and
        // initViews must precede bindListeners and loadLabels, which use the views it stores.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fx_mv_composite_layout);
        this.enableTitleDelegate();
        this.getTitleDelegate().setTitle("作品合成");
        this.getTitleDelegate().setMenuVisible(false);
        this.getTitleDelegate().setBackIcon(R.drawable.ktv_close_btn);
        View statusLine = this.findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view);
        NetworkUtils.setStatusBarPadding(statusLine, this, true);
        // Skin colors for tags and themes are read once here.
        normalTagColor = SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT);
        themeColorAlt = SkinManager.getInstance().getColor(SkinColor.THEME_ALT);
        themeColor = SkinManager.getInstance().getColor(SkinColor.THEME);
        selectedTagBackground = SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT);
        selectedTagTextColor = this.getResources().getColor(R.color.white);
        // Without the mvEntity extra the activity finishes. initViews still runs below, and
        // loadCover writes to mvEntity only when it and room info are present.
        mvEntity = (SaveMvEntity) this.getIntent().getSerializableExtra("mvEntity");
        this.selectedLabelIds = new ArrayList<>();
        if (this.mvEntity != null) {
            // Default description built from the director, actor and title. The version without a
            // title is used when the title is empty, and it is replaced later once the server
            // supplies a title.
            this.introText = "由" + this.mvEntity.directorName + "导演，" + this.mvEntity.actorName + "主演的《" + this.mvEntity.title + "》MV，震撼首发！快来围观吧。";
            if (TextUtils.isEmpty(this.mvEntity.title)) {
                this.introText = "由" + this.mvEntity.directorName + "导演，" + this.mvEntity.actorName + "主演的MV，震撼首发！快来围观吧。";
            }
        } else {
            this.finish();
            ToastUtils.show(this.mActivity, "MV录制失败！");
        }

        this.initViews();
        this.bindListeners();
        this.loadLabels();
        // The share models are set up before any share tap can reach onClick, which attaches them
        // to each ShareContent.
        this.shareEntity = new QQShareModel();
        this.shareEntity.init();
        this.shareInfo = new QZoneShareModel();
        this.shareInfo.init();
        this.shareHelper = new ShareTask(this);
        // Starts the merge timeline: the first progress tick after 100–300 ms, a status query at
        // 15 s and the failure timeout at 60 s.
        this.handler.postDelayed(this.progressRunnable, NumberUtils.randomInt(1, 3) * 100);
        this.handler.sendEmptyMessageDelayed(this.msgQueryMv, 15000);
        this.handler.sendEmptyMessageDelayed(this.msgTimeout, 60000);
        // Posts a stop value of 0 here; onDestroy posts 1, so listeners get a paired notice when
        // the page opens and closes.
        StopPlayEvent stopPlayEventPre = new StopPlayEvent();
        stopPlayEventPre.setStop(0);
        EventBus.getDefault().post(stopPlayEventPre);
        PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
        // Only creates the wake lock; it is acquired in onResume, which runs after onCreate.
        this.wakeLock = pm.newWakeLock(26, "LiveRoom");
        // Disables swipe-to-close so leaving goes through the back handling and its unsaved-work
        // dialog.
        this.setSwipeBackEnable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.wakeLock != null) {
            // Paired with the release in onPause.
            this.wakeLock.acquire();
        }

        Logger.debug(this.logTag, "onResume->...isFirstPlay：" + this.isFirstPlay);
        if (!this.isActive) {
            // Cancels a pause visual that is still queued so it cannot cover video that is
            // resuming.
            this.handler.removeMessages(8);
            // Before the first play there is nothing to resume. Afterwards an existing player is
            // resumed, or the video is reloaded if the controller has no player.
            if (!this.isFirstPlay) {
                if (this.mediaController.hasPlayer()) {
                    this.mediaController.play();
                    if (this.mediaController.isPlaying()) {
                        this.loadingLayout.setVisibility(View.GONE);
                        // Hides the cover after a short delay so the resumed frame is visible
                        // first.
                        this.handler.sendEmptyMessageDelayed(9, 500);
                    } else {
                        this.loadingLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.mediaController.setEnabled(false);
                    this.loadVideo(this.videoUrl);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Undoes everything onResume sets up: the wake lock, the visible video, and the playback
        // state.
        super.onPause();
        if (this.wakeLock != null) {
            this.wakeLock.release();
        }

        this.handler.sendEmptyMessage(8);
        this.isActive = false;
        // Closes any share progress indicator so it does not stay visible over a paused page.
        if (this.shareHelper != null) {
            this.shareHelper.dismissProgress();
        }
        if (this.mediaController != null) {
            this.mediaController.pausePlayback();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Repeats the pause-time cover and playback pause, for stops that follow a pause.
        this.handler.sendEmptyMessage(8);
        if (this.shareHelper != null) {
            this.shareHelper.dismissProgress();
        }
        if (this.mediaController != null) {
            this.mediaController.pausePlayback();
        }

        Logger.debug(this.logTag, "onStop->");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the fake progress and removes pending status queries, video-info queries and the
        // timeout, so none of them runs against a destroyed activity.
        handler.removeCallbacks(this.progressRunnable);
        ShootMvManager.getInstance().resumeComposite(mActivity);
        handler.removeMessages(5);
        handler.removeMessages(4);
        handler.removeMessages(6);
        // This event is reported on every destroy, whether or not the MV was saved.
        UmsReporter.reportEvent(this.getActivity(), "fx_liveroom_mv_cancelsave");
        StopPlayEvent stopPlayEvent = new StopPlayEvent();
        stopPlayEvent.setStop(1);
        EventBus.getDefault().post(stopPlayEvent);
        if (this.shareHelper != null) {
            this.shareHelper.quit();
        }

        if (this.shareController != null) {
            this.shareController.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key in all cases. An unsaved MV asks for confirmation; a saved one
        // finishes at once.
        boolean isHandled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!this.isSaved) {
                this.showExitDialog();
            } else {
                this.finish();
            }
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }

        return isHandled;
    }

    /**
     * Looks up and configures the views. The controller starts in its loading state at 0% with its
     * bottom bar hidden, and the play button stays hidden until the merge succeeds.
     */
    private void initViews() {
        this.shareLayout = this.findViewById(R.id.fx_share_layout);
        this.videoView = (VideoView) this.findViewById(R.id.videoView);
        this.videoView.setFitXY(false);
        this.videoView.setPlayVideoType(3);
        this.bodyView = this.findViewById(R.id.fx_body);
        this.mediaController = (MediaController) this.findViewById(R.id.video_controller);
        this.mediaController.setPlayerCallback(this.playerCallback);
        this.mediaController.setLoadingPercent(0);
        this.mediaController.setLoadingText("MV作品合成中...");
        this.mediaController.hideScaleButton();
        this.mediaController.registerNetworkReceiver(this);
        this.mediaController.setShowBottomLayout(false);
        this.playButton = (ImageViewCompat) this.findViewById(R.id.play_btn);
        this.playButton.setVisibility(View.GONE);
        this.bottomLayout = this.findViewById(R.id.bottom_layout);
        this.videoLayout = this.findViewById(R.id.video_layout);
        // The video area starts with a solid background until the cover image or the video covers
        // it.
        this.videoLayout.setBackgroundColor(-16777216);
        this.videoBgImage = (ImageViewCompat) this.findViewById(R.id.videoView_bg);
        this.loadingLayout = this.findViewById(R.id.fx_loading_layout);

        // Must follow the videoBgImage lookup, since loadCover draws into that view.
        this.loadCover();
        this.noNetworkView = this.findViewById(R.id.no_network_view);
        this.noNetworkImage = (ImageViewCompat) this.findViewById(R.id.no_network_img);
        // Tapping the no-network view retries only when the network is back and the merge is done.
        // It resumes an existing player or reloads the video.
        this.noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (com.zaltatro.fanxing.util.NetworkUtil.isNetworkAvailable(MvCompositeActivity.this) && MvCompositeActivity.this.isMergeDone) {
                    MvCompositeActivity.this.noNetworkView.setVisibility(View.GONE);
                    if (MvCompositeActivity.this.mediaController.hasPlayer()) {
                        MvCompositeActivity.this.mediaController.play();
                    } else {
                        MvCompositeActivity.this.mediaController.setEnabled(false);
                        MvCompositeActivity.this.loadVideo(MvCompositeActivity.this.videoUrl);
                    }
                }

            }
        });
        // Worked example: a 1080 px wide screen with a 30 px margin gives a width of 1080 − 60 =
        // 1020 px and a height of 1020 × 3 / 4 = 765 px.
        this.videoWidth = this.getResources().getDisplayMetrics().widthPixels - (int) this.getResources().getDimension(R.dimen.fx_mv_composite_margin) * 2;
        this.videoHeight = this.videoWidth * 3 / 4;
        this.setVideoSize(this.videoHeight);
        this.mobileNetTip = this.findViewById(R.id.mobile_net_tip);
        this.tagScrollView = (ScrollListenerHorizontalScrollView) this.findViewById(R.id.fx_mvtag_hsv);
        this.tagContentLayout = (LinearLayout) this.findViewById(R.id.fx_tagcontent_layout);
        this.tagIndicatorContainer = (LinearLayout) this.findViewById(R.id.fx_mvtag_indicator_container);
        this.saveButton = this.findViewById(R.id.fx_mv_savebtn);
        this.introductionEdit = (EditText) this.findViewById(R.id.fx_mv_introduction_txt);
        if (!TextUtils.isEmpty(this.introText)) {
            this.introductionEdit.setText(this.introText);
        }

        // When a scroll comes to rest, the page dot is recomputed from the final horizontal
        // offset; the other states are only logged.
        this.tagScrollView.setOnScrollStateChangedListener(new ScrollListenerHorizontalScrollView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(ScrollListenerHorizontalScrollView.ScrollState scrollState) {
                if (scrollState == ScrollListenerHorizontalScrollView.ScrollState.IDLE) {
                    Logger.info(MvCompositeActivity.this.logTag, "滚动停止...ScrollX:" + MvCompositeActivity.this.tagScrollView.getScrollX() + ";width:" + MvCompositeActivity.this.tagScrollView.getMeasuredWidth());
                    MvCompositeActivity.this.updatePageIndicator(MvCompositeActivity.this.tagScrollView.getScrollX());
                } else if (scrollState == ScrollListenerHorizontalScrollView.ScrollState.TOUCH_SCROLL) {
                    Logger.info(MvCompositeActivity.this.logTag, "手指拖动滚动中...");
                } else if (scrollState == ScrollListenerHorizontalScrollView.ScrollState.FLING) {
                    Logger.info(MvCompositeActivity.this.logTag, "滚动...");
                }

            }
        });
        this.mvListText = (TextView) this.findViewById(R.id.fx_mvlist);
        // The HTML markup underlines the link text.
        this.mvListText.setText(Html.fromHtml("<u>作品列表<u>"));
        this.mvListText.setOnClickListener(this);

        // Each icon is registered both in the map and as a click target; onClick relies on every
        // registered id having an entry.
        this.shareItems = new HashMap<>();
        this.shareItems.put(R.id.fx_icon_weixing, new ShareItem(R.drawable.comm_share_logo_weixin, "微信好友", 1));
        this.shareItems.put(R.id.fx_icon_weixing_friend, new ShareItem(R.drawable.comm_share_logo_friend, "微信朋友圈", 0));
        this.shareItems.put(R.id.fx_icon_sina, new ShareItem(R.drawable.fx_share_logo_weibo, "新浪微博", 5));
        this.shareItems.put(R.id.fx_icon_qq, new ShareItem(R.drawable.comm_share_logo_qq, "QQ好友", 3));
        this.shareItems.put(R.id.fx_icon_qq_qzone, new ShareItem(R.drawable.comm_share_logo_qzone, "QQ空间", 4));
        this.shareItems.put(R.id.fx_icon_other, new ShareItem(R.drawable.fx_share_logo_copy, "复制链接", 6));
        this.findViewById(R.id.fx_icon_weixing).setOnClickListener(this);
        this.findViewById(R.id.fx_icon_weixing_friend).setOnClickListener(this);
        this.findViewById(R.id.fx_icon_sina).setOnClickListener(this);
        this.findViewById(R.id.fx_icon_qq).setOnClickListener(this);
        this.findViewById(R.id.fx_icon_qq_qzone).setOnClickListener(this);
        this.findViewById(R.id.fx_icon_other).setOnClickListener(this);
    }

    /**
     * Prefers the room's photo path and falls back to its image path, then copies the result into
     * mvEntity.thumbUrl when mvEntity exists. With no path at all, the cover view gets a black
     * background instead of an image.
     */
    private void loadCover() {
        if (LiveRoomState.enterRoomInfo != null) {
            if (LiveRoomState.enterRoomInfo.liveData != null) {
                this.coverPath = LiveRoomState.enterRoomInfo.liveData.photoPath;
                if (TextUtils.isEmpty(this.coverPath)) {
                    Logger.debug("MvCover", "photo isEmpty ");
                    this.coverPath = LiveRoomState.enterRoomInfo.liveData.imgPath;
                }
            }

            Logger.debug("MvCover", "photo = " + this.coverPath);
            if (this.mvEntity != null) {
                this.mvEntity.thumbUrl = this.coverPath;
            }
        }

        try {
            if (!TextUtils.isEmpty(this.coverPath)) {
                // The stored path is expanded to a full URL before loading; any exception from the
                // image call is printed and ignored.
                RequestQueueHolder.getQueue().displayImage(ImageUrlUtil.getFullUrl(this.coverPath), this.videoBgImage);
            } else {
                this.videoBgImage.setBackgroundColor(Color.BLACK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Caches the layout params on first use and gives the video container and the cover image the
     * same size, so the cover lies exactly over the video.
     */
    private void setVideoSize(int videoHeight) {
        if (this.videoLayoutParams == null) {
            this.videoLayoutParams = (RelativeLayout.LayoutParams) this.videoLayout.getLayoutParams();
        }

        this.videoLayoutParams.width = this.videoWidth;
        this.videoLayoutParams.height = videoHeight;
        this.videoLayout.setLayoutParams(this.videoLayoutParams);
        RelativeLayout.LayoutParams bgParam = (RelativeLayout.LayoutParams) this.videoBgImage.getLayoutParams();
        bgParam.width = this.videoWidth;
        bgParam.height = videoHeight;
        this.videoBgImage.setLayoutParams(bgParam);
    }

    /**
     * Wires the click, prepared and controller listeners to views from initViews, so it must run
     * after initViews.
     */
    private void bindListeners() {
        this.playButton.setOnClickListener(this);
        this.videoView.setOnPreparedListener(this.preparedListener);
        this.videoView.setMediaController(this.mediaController);
        this.saveButton.setOnClickListener(this);
        // The title bar's back button follows the same unsaved-work rule as the back key.
        this.getTitleDelegate().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MvCompositeActivity.this.isSaved) {
                    MvCompositeActivity.this.showExitDialog();
                } else {
                    MvCompositeActivity.this.finish();
                }

            }
        });
    }

    /**
     * Received from EventBus on the main thread. It acts only on command 370 pushes whose rvid
     * matches this MV's videoId; pushes for other recordings are ignored.
     */
    public void onEventMainThread(SocketMessageEvent event) {
        if (event != null && this.mvEntity != null) {
            Logger.info(this.logTag, "onEventMainThread->cmd:" + event.cmd + ";msg:" + event.msg);
            // 370: server push about the MV composite state
            if (event.cmd == 370) {
                // A missing "content" or "data" object leaves a null that throws on the next
                // access; the catch below swallows it.
                try {
                    JSONObject json = new JSONObject(event.msg);
                    JSONObject data = json.optJSONObject("content");
                    String mvStatus = data.optString("cmd");
                    JSONObject item = data.optJSONObject("data");
                    String rvid = item.optString("rvid");
                    if (this.mvEntity.videoId == NumberUtils.toLong(rvid)) {
                        ShootMvManager manager = ShootMvManager.getInstance();
                        int status = item.optInt("status");
                        String mvId = item.optString("id");
                        String duration = item.optString("duration");
                        String hash = item.optString("hashvalue");
                        String title = item.optString("title");
                        String size = item.optString("size");
                        item.optString("thumburl");

                        // "success" copies the MV fields. "finish" also cancels any pending
                        // video-info retry and queries at once, because the hash it copies is what
                        // that query needs. "error" fails the merge, and "start" or unknown values
                        // change nothing.
                        switch (mvStatus) {
                            case "success":
                                this.mvEntity.mvId = NumberUtils.toLong(mvId);
                                this.mvEntity.title = title;
                                this.mvEntity.duration = NumberUtils.toInt(duration);
                                this.mvEntity.hashValue = hash;
                                this.mvEntity.size = NumberUtils.toInt(size);
                                this.mvEntity.status = status;
                                manager.updateFromJson(this.mActivity, event.msg);
                                break;
                            case "finish":
                                this.mvEntity.mvId = NumberUtils.toLong(mvId);
                                this.mvEntity.title = title;
                                this.mvEntity.duration = NumberUtils.toInt(duration);
                                this.mvEntity.hashValue = hash;
                                this.mvEntity.size = NumberUtils.toInt(size);
                                this.mvEntity.status = status;
                                this.handler.removeMessages(this.msgQueryStatus);
                                this.queryMvVideoInfo();
                                manager.updateFromJson(this.mActivity, event.msg);
                                break;
                            case "error":
                                this.showMergeFailDialog();
                                break;
                            case "start":
                            default:
                                break;
                        }

                        // Runs for any matching push, not just for completion, so a title that
                        // arrives early still refreshes the description field.
                        if (!TextUtils.isEmpty(this.mvEntity.title)) {
                            this.introText = "由" + this.mvEntity.directorName + "导演，" + this.mvEntity.actorName + "主演的《" + this.mvEntity.title + "》MV，震撼首发！快来围观吧。";
                            this.introductionEdit.setText(this.introText);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Asks the server for the label list. A null result or a failure leaves the tag area empty,
     * and since saveMv requires a selected label, saving is then impossible.
     */
    private void loadLabels() {
        (new MvLabelProtocol(this)).loadLabels(new ResultCallback<MvLabelEntity>() {
            @Override
            public void onSuccess(MvLabelEntity entity) {
                if (entity != null) {
                    MvCompositeActivity.this.showLabels(entity);
                }

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * Looks up the playable MP4 and thumbnail by mvEntity.hashValue, so it is useful only after a
     * push or a status response has filled the hash. Success marks the merge done and ends the
     * timeline.
     */
    private void queryMvVideoInfo() {
        if (this.mvEntity != null) {
            (new MvVideoInfoProtocol(this.mActivity)).loadVideoInfo(this.mvEntity.hashValue, new ResultCallback<MvVideoInfoEntity>() {
                @Override
                public void onSuccess(MvVideoInfoEntity entity) {
                    if (entity != null) {
                        MvCompositeActivity.this.mvEntity.mp4Url = entity.mp4Url;
                        MvCompositeActivity.this.videoUrl = entity.mp4Url;
                        MvCompositeActivity.this.mvEntity.thumbUrl = entity.thumbUrl;
                        if (TextUtils.isEmpty(MvCompositeActivity.this.coverPath)) {
                            MvCompositeActivity.this.mvEntity.thumbUrl = entity.thumbUrl;
                            MvCompositeActivity.this.coverPath = entity.thumbUrl;
                        }

                        // Sets the final state directly, then queues the success and finish
                        // messages and removes the retry and timeout. From here on the play and
                        // save paths are open.
                        MvCompositeActivity.this.isMergeDone = true;
                        MvCompositeActivity.this.progress = 100;
                        MvCompositeActivity.this.handler.sendEmptyMessage(MvCompositeActivity.this.msgProgress);
                        MvCompositeActivity.this.handler.sendEmptyMessage(MvCompositeActivity.this.msgSuccess);
                        MvCompositeActivity.this.handler.removeMessages(MvCompositeActivity.this.msgQueryStatus);
                        MvCompositeActivity.this.handler.removeMessages(MvCompositeActivity.this.msgTimeout);
                        MvCompositeActivity.this.handler.sendEmptyMessage(MvCompositeActivity.this.msgFinish);
                        MvCompositeActivity.this.handler.removeCallbacks(MvCompositeActivity.this.progressRunnable);
                        MvCompositeActivity.this.saveButton.setClickable(true);
                        MvCompositeActivity.this.mediaController.setShowBottomLayout(true);
                    } else if (MvCompositeActivity.this.videoRetryCount < 2) {
                        MvCompositeActivity.this.handler.sendEmptyMessageDelayed(MvCompositeActivity.this.msgQueryStatus, 5000);
                        ++MvCompositeActivity.this.videoRetryCount;
                    } else {
                        if (MvCompositeActivity.this.mediaController != null) {
                            MvCompositeActivity.this.mediaController.setLoadingText("MV合成失败");
                        }

                        MvCompositeActivity.this.showMergeFailDialog();
                    }

                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    // Failure uses the same budget as a null result, so mixing the two still
                    // allows at most three attempts.
                    if (MvCompositeActivity.this.videoRetryCount < 2) {
                        MvCompositeActivity.this.handler.sendEmptyMessageDelayed(MvCompositeActivity.this.msgQueryStatus, 5000);
                        ++MvCompositeActivity.this.videoRetryCount;
                    } else {
                        if (MvCompositeActivity.this.mediaController != null) {
                            MvCompositeActivity.this.mediaController.setLoadingText("MV合成失败");
                        }

                        MvCompositeActivity.this.showMergeFailDialog();
                    }

                }
            });
        }
    }

    /**
     * Polls the recording's status only while a positive videoId exists, its stored status is not
     * 4 and the merge is not yet done; otherwise the call does nothing.
     */
    private void queryMvStatus() {
        if (this.mvEntity != null && this.mvEntity.videoId > 0L && this.mvEntity.status != 4 && !this.isMergeDone) {
            (new RecordMvRequest(this)).requestRecordMv(this.mvEntity.videoId, new ResultCallback<FxRecordMvBack>() {
                @Override
                public void onSuccess(FxRecordMvBack entity) {
                    if (entity != null) {
                        try {
                            FxRecordMv mv = entity.getMv();
                            if (mv != null) {
                                // For status 2 or 4 the MV fields are copied and the video-info
                                // query is sent at once. Status 3 shows the failure dialog.
                                if (mv.getStatus() != 2 && mv.getStatus() != 4) {
                                    if (mv.getStatus() != 1 && mv.getStatus() == 3) {
                                        MvCompositeActivity.this.showMergeFailDialog();
                                    }
                                } else {
                                    MvCompositeActivity.this.mvEntity.mvId = mv.getMvId();
                                    MvCompositeActivity.this.mvEntity.status = mv.getStatus();
                                    MvCompositeActivity.this.mvEntity.duration = (int) mv.getDuration();
                                    MvCompositeActivity.this.mvEntity.hashValue = mv.getHash();
                                    MvCompositeActivity.this.mvEntity.size = (int) mv.getSize();
                                    MvCompositeActivity.this.mvEntity.title = mv.getTitle();
                                    MvCompositeActivity.this.mvEntity.roomId = mv.getRoomId();
                                    // The server thumbnail replaces the room cover only when
                                    // loadCover found none.
                                    if (TextUtils.isEmpty(MvCompositeActivity.this.coverPath)) {
                                        MvCompositeActivity.this.mvEntity.thumbUrl = mv.getThumbUrl();
                                    }

                                    Logger.info(MvCompositeActivity.this.logTag, "getMvStatus->mv:" + MvCompositeActivity.this.mvEntity);
                                    MvCompositeActivity.this.handler.sendEmptyMessage(MvCompositeActivity.this.msgQueryStatus);
                                    if (!TextUtils.isEmpty(MvCompositeActivity.this.mvEntity.title)) {
                                        MvCompositeActivity.this.introText = "由" + MvCompositeActivity.this.mvEntity.directorName + "导演，" + MvCompositeActivity.this.mvEntity.actorName + "主演的《" + MvCompositeActivity.this.mvEntity.title + "》MV，震撼首发！快来围观吧。";
                                        MvCompositeActivity.this.introductionEdit.setText(MvCompositeActivity.this.introText);
                                    }
                                }

                                // Reports every non-null MV to ShootMvManager, whatever its
                                // status.
                                ShootMvManager.getInstance().updateStatus(MvCompositeActivity.this.getActivity(), String.valueOf(mv.getMvId()), String.valueOf(mv.getVideoId()), mv.getStatus(), String.valueOf(mv.getDuration()), mv.getHash(), mv.getTitle(), String.valueOf(mv.getSize()), mv.getThumbUrl());
                            }

                            // Reached only when handling finished without throwing; it resets the
                            // counter so earlier failures do not use up later retries.
                            MvCompositeActivity.this.recordRetryCount = 0;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            if (MvCompositeActivity.this.recordRetryCount < 2) {
                                MvCompositeActivity.this.handler.sendEmptyMessageDelayed(MvCompositeActivity.this.msgQueryMv, 8000);
                                ++MvCompositeActivity.this.recordRetryCount;
                            } else {
                                if (MvCompositeActivity.this.mediaController != null) {
                                    MvCompositeActivity.this.mediaController.setLoadingText("MV合成失败");
                                }

                                MvCompositeActivity.this.showMergeFailDialog();
                            }
                        }

                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    // Worked example: the first and second failures retry after 8 s each, and the
                    // third shows the failure dialog.
                    if (MvCompositeActivity.this.recordRetryCount < 2) {
                        MvCompositeActivity.this.handler.sendEmptyMessageDelayed(MvCompositeActivity.this.msgQueryMv, 8000);
                        ++MvCompositeActivity.this.recordRetryCount;
                    } else {
                        if (MvCompositeActivity.this.mediaController != null) {
                            MvCompositeActivity.this.mediaController.setLoadingText("MV合成失败");
                        }

                        MvCompositeActivity.this.showMergeFailDialog();
                    }

                }
            });
        }
    }

    /**
     * Splits the labels into pages of four, each page a grid inside the horizontal scroller, then
     * draws the page dots for the first page.
     */
    private void showLabels(MvLabelEntity entity) {
        List<MvLabelEntity.Label> labelList = entity.getLabelList();
        if (labelList != null && !labelList.isEmpty()) {
            // four labels per page
            this.labelPageCount = labelList.size() / 4 + 1;
            if (labelList.size() % 4 == 0) {
                this.labelPageCount = labelList.size() / 4;
            }

            for (int i = 0; i < this.labelPageCount; ++i) {
                int startIndex = i * 4;
                int endIndex = (i + 1) * 4;
                // Clamps the last page's end to the list size, so subList never goes past the end.
                if (endIndex >= labelList.size()) {
                    endIndex = labelList.size();
                }

                View gridView = LayoutInflater.from(this).inflate(R.layout.fx_mvtag_gridview, null);
                List<MvLabelEntity.Label> tagList = labelList.subList(startIndex, endIndex);
                InnerGridView tagGridView = (InnerGridView) gridView.findViewById(R.id.fx_mvtag_gridview);
                MvTagAdapter adapter = new MvTagAdapter(this, tagList);
                tagGridView.setAdapter(adapter);
                tagGridView.setOnTouchListener(this.tagTouchListener);
                tagGridView.setOnItemClickListener(this.tagClickListener);
                // Each page is as wide as the screen minus both margins, the same value
                // updatePageIndicator divides by, so one page of scrolling equals one dot.
                android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(DensityUtil.getScreenWidth(this.getApplicationContext()) - (int) (this.getResources().getDimension(R.dimen.fx_mv_composite_margin) * 2.0F), -2);
                this.tagContentLayout.addView(gridView, params);
            }

            this.updatePageIndicator(0);
        }

    }

    /**
     * Rebuilds every dot on each call, marking the page found by integer division of the scroll
     * offset by the page width. Worked example: with 1020 px pages, an offset of 1500 gives page
     * 1. Exceptions are printed and ignored.
     */
    private void updatePageIndicator(int currentX) {
        try {
            if (this.tagIndicatorContainer.getChildCount() > 0) {
                this.tagIndicatorContainer.removeAllViews();
            }

            if (this.labelPageCount > 1) {
                int offSet = DensityUtil.getScreenWidth(this.getApplicationContext()) - (int) (this.getResources().getDimension(R.dimen.fx_mv_composite_margin) * 2.0F);
                int currentPage = currentX / offSet;
                // All dots share one params object: 9 dp square, with a left margin of 5 raw
                // pixels.
                android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(DensityUtil.dip2px(this, 9.0F), DensityUtil.dip2px(this, 9.0F));
                params.leftMargin = 5;

                for (int i = 0; i < this.labelPageCount; ++i) {
                    ImageViewCompat imageView = new ImageViewCompat(this);
                    imageView.setLayoutParams(params);
                    if (i == currentPage) {
                        imageView.setBackgroundResource(R.drawable.fx_mvpage_icon_curr);
                    } else {
                        imageView.setBackgroundResource(R.drawable.fx_mvpage_icon);
                    }

                    this.tagIndicatorContainer.addView(imageView);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The play button shows a toast while the merge runs. Once merged, it takes playback focus
        // and plays or reloads the video, or shows the no-network view when offline.
        if (viewId == R.id.play_btn) {
            if (!this.isMergeDone) {
                ToastUtils.show(this.mActivity, "MV正在合成中...");
            } else {
                // Registers this activity with PlaybackFocusManager; onFocusLoss below pauses the
                // controller when that focus is lost.
                PlaybackFocusManager.getInstance().requestFocus(this);
                this.playButton.setVisibility(View.GONE);
                if (!com.zaltatro.fanxing.util.NetworkUtil.isNetworkAvailable(this)) {
                    this.noNetworkView.setVisibility(View.VISIBLE);
                } else {
                    this.noNetworkView.setVisibility(View.GONE);
                    if (this.isFirstPlay) {
                        this.startPlayback();
                    } else if (this.mediaController.hasPlayer()) {
                        this.mediaController.play();
                    } else {
                        this.mediaController.setEnabled(false);
                        this.loadVideo(this.videoUrl);
                    }
                }
            }
        } else if (viewId == R.id.fx_mv_savebtn) {
            // The keyboard is hidden before the merge check so the toast or the save flow is not
            // covered.
            DensityUtil.hideSoftInput(this.mActivity);
            if (!this.isMergeDone) {
                ToastUtils.show(this.mActivity, "待作品成功合成后才可保存");
            } else {
                this.saveMv();
            }
        } else if (viewId == R.id.fx_mvlist) {
            this.openMvList();
        } else if (viewId == R.id.fx_icon_weixing || viewId == R.id.fx_icon_weixing_friend || viewId == R.id.fx_icon_sina || viewId == R.id.fx_icon_qq || viewId == R.id.fx_icon_qq_qzone || viewId == R.id.fx_icon_other) {
            // A pending short-link request blocks further share taps; the listener below clears
            // the flag when the result arrives.
            if (this.shareController != null && this.shareController.isRequesting()) {
                ToastUtils.show(this.mActivity, "正在获取分享信息");
                return;
            }

            if (this.shareController == null) {
                this.shareController = new ShortLinkRequester();
            }

            final ShareItem item = this.shareItems.get(Integer.valueOf(viewId));
            // The long share link is built from the MV id and the actor's user id; the short-link
            // result replaces it when it is not empty.
            final String shareUrl = "http://video.example/static/mobile/videoDetail/views/share.html?vid=" + this.mvEntity.mvId + "&id=" + this.mvEntity.actorUserId;
            // The thumbnail path is expanded to a full URL, and the room id is narrowed to int for
            // ShareContent.
            final ShareContent content = new ShareContent(ShareContent.ContentType.MV, this.mvEntity.title, ImageUrlUtil.getFullUrl(this.mvEntity.thumbUrl), shareUrl, 0, (int) this.mvEntity.roomId, 0, 0, this, this.mvEntity.mvId);
            content.setTitle(this.mvEntity.actorName);
            content.setDescription(this.mvEntity.descript);
            content.contentModel = this.shareEntity;
            content.statsModel = this.shareInfo;
            this.shareController.requestShortLink(shareUrl, new ShortLinkRequester.ShortLinkListener() {
                @Override
                public void onResult(String shortLink) {
                    MvCompositeActivity.this.shareController.requesting = false;
                    if (!TextUtils.isEmpty(shortLink)) {
                        content.shareUrl = shortLink;
                    }

                    Logger.info(MvCompositeActivity.this.logTag, "longUrl:" + content.link);
                    Logger.info(MvCompositeActivity.this.logTag, "shortLink:" + shortLink);
                    MvCompositeActivity.this.shareHelper.share(item, content);
                }
            });
        }

    }

    /**
     * Opens the current user's works list: MallSwipeBackActivity hosts the fragment whose class
     * name is passed in the "EXTRA_CLASS" extra.
     */
    private void openMvList() {
        Bundle mbundle = new Bundle();
        mbundle.putInt("userId", GlobalUser.getFanxingId());
        mbundle.putString("title", "作品");
        Intent intent = new Intent();
        intent.putExtras(mbundle);
        intent.putExtra("EXTRA_CLASS", MvBaseListFragment.class.getName());
        intent.setClass(this.mContext, MallSwipeBackActivity.class);
        this.startActivity(intent);
    }

    /**
     * Validates, then saves. An empty field falls back to the default text, over 200 characters is
     * refused, and at least one label is required. Worked example: a 201-character description
     * shows a toast and sends nothing.
     */
    private void saveMv() {
        String introduction = this.introductionEdit.getText().toString().trim();
        if (TextUtils.isEmpty(introduction)) {
            introduction = this.introText;
        }

        if (introduction.length() > 200) {
            ToastUtils.show(this.mActivity, "MV简介最多输入200字");
        } else if (this.selectedLabelIds != null && !this.selectedLabelIds.isEmpty()) {
            // The description and labels are written into mvEntity only after validation passes,
            // so a refused attempt leaves it unchanged.
            this.mvEntity.descript = introduction;
            this.mvEntity.labelIds = this.selectedLabelIds;
            this.waitingDialog = com.zaltatro.fanxing.information.DialogUtils.showMessageDialogById(this.getActivity(), R.string.waiting);
            if (this.waitingDialog != null) {
                // The waiting dialog can be dismissed by the user, and the request still completes
                // and runs its callback.
                this.waitingDialog.setCancelable(true);
            }

            (new SaveMvProtocol(this.mActivity)).saveMv(this.mvEntity, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean entity) {
                    if (MvCompositeActivity.this.waitingDialog != null) {
                        MvCompositeActivity.this.waitingDialog.dismiss();
                    }

                    // A successful save reveals the share panel and marks the MV saved, so leaving
                    // no longer asks for confirmation.
                    MvCompositeActivity.this.showShareLayout();
                    MvCompositeActivity.this.isSaved = true;
                    UmsReporter.onEvent(MvCompositeActivity.this.getActivity(), "fx_liveroom_mv_save_status", "1");
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    if (MvCompositeActivity.this.waitingDialog != null) {
                        MvCompositeActivity.this.waitingDialog.dismiss();
                    }

                    UmsReporter.onEvent(MvCompositeActivity.this.getActivity(), "fx_liveroom_mv_save_status", "0");
                    // A failure leaves the form editable so the user can retry with the same data.
                    MvCompositeActivity.this.isSaved = false;
                    ToastUtils.show(MvCompositeActivity.this.mActivity, "保存MV作品失败！请重试！");
                }
            });
        } else {
            ToastUtils.show(this.mActivity, "请选择标签");
        }

    }

    /**
     * Pauses playback and locks the description, then animates the share panel in. The editing
     * body is hidden only when the animation ends.
     */
    private void showShareLayout() {
        this.mediaController.pausePlayback();
        this.introductionEdit.setClickable(false);
        this.introductionEdit.setFocusable(false);
        ViewAnimationUtils.showViewWithCallback(this.mContext, this.shareLayout, R.anim.comm_widget_push_bottom_in, new ViewAnimationUtils.AnimationEndListener() {
            @Override
            public void onEnd() {
                if (MvCompositeActivity.this.shareLayout != null) {
                    MvCompositeActivity.this.shareLayout.setVisibility(View.VISIBLE);
                    MvCompositeActivity.this.bodyView.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Does nothing for an empty path, for example before the video info arrives. Otherwise it
     * registers a player owner, sets the file cache limit, chooses the URL to play and shows
     * loading; playback starts in preparedListener.
     */
    private void loadVideo(String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            PlayerOwnerManager.getInstance().pushOwner(5);
            FileServiceUtil.setCacheLimit(163840L, CacheConfig.getDefault());
            Logger.debug(this.logTag, "strPath = " + videoPath);
            // play through the local caching proxy when one is available
            String url = FileServiceUtil.getProxyUrl(videoPath, CodecUtil.hash(videoPath), 0L, null);
            Logger.debug(this.logTag, "proxy = " + url);
            if (!TextUtils.isEmpty(url)) {
                Logger.debug(this.logTag, "setVideoPath = " + url);
                if (!url.startsWith("http://127.0.0.1")) {
                    this.videoView.setVideoPath(url);
                } else {
                    this.videoView.setVideoPath(videoPath);
                }
            } else {
                Logger.debug(this.logTag, "setVideoPath = " + videoPath);
                this.videoView.setVideoPath(videoPath);
            }

            // Shows the loading state until preparedListener hides it.
            this.videoView.requestFocus();
            this.mediaController.showLoading();
        }

    }

    /**
     * May be called off the UI thread, so the silent pause is posted to it.
     */
    public void onFocusLoss(PlaybackFocusManager fromBackground) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MvCompositeActivity.this.mediaController != null) {
                    MvCompositeActivity.this.mediaController.pauseSilently();
                }

            }
        });
    }

    public void onFocusGain(PlaybackFocusManager toBackground) {
    }

    public void onFocusAbandon(PlaybackFocusManager nowNotWifi) {
    }

    /**
     * With no connection it only logs. On Wi-Fi it continues silently, on mobile data it asks
     * first when the user environment is offline, and it shows a 3 s tip when online without the
     * carrier proxy. With any connection it then hides the overlays and, when auto-play is
     * requested and the environment is online, starts or resumes playback.
     */
    private void handleNetworkChange(boolean isAutoPlay) {
        if (!NetworkUtils.isNetworkConnected(this.mContext)) {
            Logger.debug(this.logTag, "mReceiver -> 网络切换.. ");
        } else {
            if (NetworkUtils.isWifi(this.mContext)) {
                Logger.debug(this.logTag, "mReceiver -> 网络切换..wifi网络连接成功 ");
            } else if (!UserEnvironment.isOnline()) {
                this.showMobileDataDialog();
                Logger.debug(this.logTag, "mReceiver -> 网络切换..运营商网络 仅开启了wifi联网 ");
            } else {
                boolean isProxyOn = UnicomProxyHelper.isProxyOn();
                Logger.debug(this.logTag, "mReceiver -> 网络切换..运营商网络 isProxyOn: " + isProxyOn);
                if (!isProxyOn) {
                    this.mobileNetTip.setVisibility(View.VISIBLE);
                    ViewAnimationUtil.hideAfterDelay(this.mobileNetTip, 3000L);
                }
            }

            this.noNetworkView.setVisibility(View.GONE);
            this.playButton.setVisibility(View.GONE);
            Logger.info(this.logTag, "isPlaying:" + this.mediaController.isPlaying() + ";CommonEnvManager.isOnline:" + UserEnvironment.isOnline());
            if (!this.mediaController.isPlaying()) {
            }

            if (isAutoPlay && UserEnvironment.isOnline()) {
                if (this.isFirstPlay) {
                    this.startPlayback();
                } else if (this.mediaController.hasPlayer()) {
                    this.mediaController.play();
                } else {
                    this.mediaController.setEnabled(false);
                    this.loadVideo(this.videoUrl);
                }
            }

        }
    }

    /**
     * Declining closes the activity; accepting starts playback through startPlayback.
     */
    private void showMobileDataDialog() {
        this.networkDialog = new OfflineSettingDialog(this.mActivity);
        this.networkDialog.setCallback(new OfflineSettingDialog.Callback() {
            public void onNegative() {
                MvCompositeActivity.this.finish();
            }

            public void onSelected(int which) {
            }

            public void onPositive() {
                MvCompositeActivity.this.startPlayback();
            }
        });
        this.networkDialog.show();
    }

    /**
     * The first call loads the URL and clears isFirstPlay. Later calls resume an existing player
     * or reload when the controller has none.
     */
    private void startPlayback() {
        if (this.isFirstPlay) {
            this.playButton.setVisibility(View.GONE);
            // The controller is disabled while loading and re-enabled by the handler once playback
            // or its bottom bar is shown.
            this.mediaController.setEnabled(false);
            this.loadVideo(this.videoUrl);
            this.mediaController.showLoading();
            this.isFirstPlay = false;
        } else if (this.mediaController.hasPlayer()) {
            this.mediaController.play();
        } else {
            this.playButton.setVisibility(View.GONE);
            this.mediaController.setEnabled(false);
            this.loadVideo(this.videoUrl);
            this.mediaController.showLoading();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the result before passing it to the base class.
        Logger.info(this.logTag, "onActivityResult->requestCode:" + requestCode + ";resultCode:" + resultCode + ";data:" + data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void addShareCount(long mediaId, int status) {
    }

    /**
     * Builds the confirmation once and reuses it. Outside touches cannot dismiss it, confirming
     * finishes without saving, and the isShowing check prevents a second show.
     */
    private void showExitDialog() {
        try {
            if (this.exitDialog == null) {
                this.exitDialog = com.zaltatro.fanxing.util.DialogUtils.createConfirmDialog(this, "确定不保存该MV作品吗？", "确定", "取消", new com.zaltatro.fanxing.util.DialogUtils.DialogClickListener() {
                    public void onOKClick(Dialog dialog) {
                        dialog.dismiss();
                        MvCompositeActivity.this.finish();
                    }

                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                if (this.exitDialog != null) {
                    this.exitDialog.setCanceledOnTouchOutside(false);
                }
            }

            if (this.exitDialog != null && !this.exitDialog.isShowing()) {
                this.exitDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes pending status queries, video-info queries and the timeout first, so no later poll
     * or timeout runs again after failure.
     */
    private void showMergeFailDialog() {
        this.handler.removeMessages(5);
        this.handler.removeMessages(4);
        this.handler.removeMessages(6);

        try {
            if (this.mergeFailDialog == null) {
                // The dialog is created once and every failure path reuses it. Both buttons close
                // the activity, and the isShowing check keeps repeated failures from stacking
                // dialogs.
                this.mergeFailDialog = com.zaltatro.fanxing.util.DialogUtils.createConfirmDialog(this, "MV合成失败！", "", "确定", new com.zaltatro.fanxing.util.DialogUtils.DialogClickListener() {
                    public void onOKClick(Dialog dialog) {
                        dialog.dismiss();
                        MvCompositeActivity.this.finish();
                    }

                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                        MvCompositeActivity.this.finish();
                    }
                });
                if (this.mergeFailDialog != null) {
                    this.mergeFailDialog.setCanceledOnTouchOutside(false);
                }
            }

            if (this.mergeFailDialog != null && !this.mergeFailDialog.isShowing()) {
                this.mergeFailDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
