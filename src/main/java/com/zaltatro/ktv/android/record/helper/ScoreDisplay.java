/*
 * Shows the total score and grade icon for a finished recording, then opens a score dialog that
 * can lead to a lyric dialog for reviewing the song. Setup runs only when the entity has a score
 * map. It restyles a nearby lyric view, logs grade statistics and wires both dialogs. The
 * dismissSuppressed flag and the lyric dialog's own suppression flag decide whether closing a
 * dialog notifies dismissListener, so moving from the score dialog to the lyric dialog does not
 * count as leaving. Setters for fragment, lyric manager and cut times must be called before the
 * lyric dialog is shown, since its callbacks use them.
 */
package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric2.BaseLyricView;
import com.zaltatro.framework.lyric3.LyricConfig;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView3;
import com.zaltatro.ktv.android.record.activity.RecordPlayFragment;
import com.zaltatro.ktv.android.record.dialog.ScoreDialog;
import com.zaltatro.ktv.android.record.dialog.ScoreLyricDialog;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.service.KtvServiceSingleton;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 打分显示器
 */
public class ScoreDisplay implements View.OnClickListener {

    /** 打分实体 */
    private SongScoreCollectEntity scoreEntity;

    private View rootView;
    private Context context;

    private TextView totalScoreView;
    private ImageView scoreLevelView;

    private ScoreDialog scoreDialog;
    private ScoreLyricDialog lyricDialog;
    private SongInfo songInfo;

    private RecordPlayFragment fragment;
    private Activity activity;
    private boolean showScoreLevel = true;
    private LyricManager lyricManager;
    private Handler handler;
    /**
     * Set when the score dialog closes because the user picked item 0 or 2, so its dismiss
     * callback skips notifying dismissListener; reset when the score panel is tapped again.
     */
    private boolean dismissSuppressed = false;

    private long minTime = 0;
    private long maxTime = Integer.MAX_VALUE;

    /**
     * Integer.MAX_VALUE stays as the end when setCutTime is never called, so the lyric play range
     * covers the whole song; cutStartTime then defaults to 0.
     */
    private long cutEndTime = Integer.MAX_VALUE;
    private long cutStartTime ;

    public void setSongInfo(SongInfo info) {
        this.songInfo = info;
    }

    public void setFragment(RecordPlayFragment baseFragment) {
        this.fragment = baseFragment;
    }

    public SongScoreCollectEntity getScoreEntity() {
        return scoreEntity;
    }

    /**
     * If the entity has no score map, the constructor stops after storing the arguments: the panel
     * is not made visible and no views or dialogs are created.
     */
    public ScoreDisplay(View parView, SongScoreCollectEntity entity, Activity activity, boolean isShowScoreLevel) {
        scoreEntity = entity;
        this.showScoreLevel = isShowScoreLevel;
        this.activity = activity;
        handler = new Handler();
        if (entity.getScoreMap() == null) {
            return;
        }
        parView.setVisibility(View.VISIBLE);
        initViews(parView);
    }

    public interface ScoreDismissListener {
        void onDismissed();
    }

    public ScoreDismissListener dismissListener;

    public void setDismissListener(ScoreDismissListener onScoreDialogDismissListener) {
        dismissListener = onScoreDialogDismissListener;
    }

    /**
     * The start time is also used as the base for seeking: a lyric line time minus cutStartTime
     * gives the playback position inside the cut.
     */
    public void setCutTime(long cutStartTime, long cutEndTime) {
        this.cutEndTime = cutEndTime;
        this.cutStartTime = cutStartTime;
    }

    public void setLyricManager(LyricManager lyricManager) {
        this.lyricManager = lyricManager;
    }

    /**
     * Assumes the lyric view sits as a child of the view three parents above the score panel. Any
     * failure there, such as a wrong cast or a missing view, is caught and only printed, so the
     * score UI still builds.
     */
    private void initViews(View parView) {
        context = parView.getContext();
        rootView = parView;
        totalScoreView = (TextView) parView.findViewById(R.id.ktv_totalscore);
        scoreLevelView = (ImageView) parView.findViewById(R.id.ktv_scorelevel);
        StringBuffer strScore = new StringBuffer();
        strScore.append(scoreEntity.getScoreCount());
        totalScoreView.setText(context.getString(R.string.ktv_score_value, scoreEntity.getScoreCount()));
        scoreLevelView.setImageResource(ScoreHelper.getScoreLevelRes(scoreEntity.getAverageScore()));

        ViewParent mViewParent = parView.getParent();
        ViewParent mScrollView = null;
        if (mViewParent != null) {
            mScrollView = mViewParent.getParent();
        }

        ViewParent mViewParentOut = null;
        if (mScrollView != null) {
            mViewParentOut = mScrollView.getParent();
        }

        if (mViewParentOut != null) {
            try {
                KtvNewLyricView3 lyricView = (KtvNewLyricView3) ((View) mViewParentOut).findViewById(R.id.lyric_view);
                lyricView.setStartOffsetMode(LyricConfig.StartOffsetMode.LEFT);
                lyricView.setTextSize(NetworkUtils.dip2px(lyricView.getContext(), 19.0f));
                lyricView.setNotPlayColor(lyricView.getContext().getResources().getColor(R.color.white));
                lyricView.setNeedScrollAnimation(false);
                lyricView.setPlayCellBig(false);
                lyricView.setLine(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        scoreDialog = new ScoreDialog(context, activity);
        scoreDialog.setScoreEntity(scoreEntity);
        if(showScoreLevel) {
            String scoreLevel = ScoreHelper.getScoreLevelName(scoreEntity.getAverageScore());

            // The record time uses integer division on milliseconds, so it is truncated to whole
            // seconds. Example: real start 10000 ms and end 100000 ms give 90 s. A total of 180000
            // ms gives 180 s, so percent = ceil(90 / 180 * 100) = 50. The event value is then
            // "level#90#50%".
            long recordTime = (scoreEntity.getRecordEndTime() - scoreEntity.getRealStartTime()) / 1000;
            int percent = 0;
            if (scoreEntity.getRecordTotalTime() != 0) {
                percent = (int) Math.ceil((recordTime / (scoreEntity.getRecordTotalTime() / 1000f)) * 100);
            }

            StringBuffer gradeInfo = new StringBuffer();
            gradeInfo.append(scoreLevel).append("#").append(recordTime).append("#").append(percent).append("%");
            KtvStatistics.onEvent(context, "ktv_grade_toast", gradeInfo.toString());

            scoreDialog.show();
        }

        // Releases the score dialog, then waits 200 ms before checking the flag. The delay leaves
        // room for the item-click handler, which sets dismissSuppressed, to run first.
        scoreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                if (scoreDialog != null)
                    scoreDialog.release();

                totalScoreView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!dismissSuppressed && dismissListener != null) {
                            dismissListener.onDismissed();
                        }
                    }
                }, 200);

            }
        });

        parView.setOnClickListener(this);
        // Item 0 opens the lyric dialog, but only when the fragment has lyric data, or when no
        // fragment is set. The score dialog dismiss stays silent, and the lyric dialog shows 600
        // ms later. Item 2 only makes that dismiss silent; other items leave the flag unchanged.
        scoreDialog.setOnItemClickListener(new ScoreDialog.OnItemClickListener() {

            @Override
            public void onClick(int which) {
                switch (which) {
                    case 0:
                        if (fragment != null && fragment.getLyricData() == null) {
                            ToastUtils.show(context, "未找到歌词");
                            break;
                        }
                        dismissSuppressed = true;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lyricDialog.show();
                            }
                        }, 600);
                        break;
                    case 2:
                        dismissSuppressed = true;
                        break;
                    default:
                        break;
                }
            }
        });
        initLyricDialog();
    }


    /**
     * The show listener needs lyricManager, so setLyricManager must be called before the lyric
     * dialog is shown. The dismiss listener undoes the registration so the manager stops updating
     * a closed dialog's view.
     */
    private void initLyricDialog() {
        lyricDialog = new ScoreLyricDialog(context);
        lyricDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                lyricManager.addLyricView(lyricDialog.getLyricView());
                lyricDialog.getLyricView().setOnKtvLyricSlidingListener(lyricSlidingListener);
                lyricDialog.getLyricView().setSongScoreCollectEntity(scoreEntity);
                try {
                    // The int casts cut long times; the default end of Integer.MAX_VALUE fits
                    // exactly, and any failure in setPlayRange is printed and ignored.
                    lyricDialog.getLyricView().setPlayRange((int) cutStartTime,(int) cutEndTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For play status 8, the lyrics are moved to the cut start and redrawn after 400
                // ms; for status 6, they are only redrawn after 1200 ms.
                if (KtvServiceSingleton.getInstance().getPlayStatus() == 8) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            lyricManager.setCurrentTime(cutStartTime);
                            lyricManager.refresh();
                        }
                    }, 400);
                }

                if (KtvServiceSingleton.getInstance().getPlayStatus() == 6) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            lyricManager.refresh();
                        }
                    }, 1200);
                }

            }
        });
        lyricDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {

                // Notification waits 200 ms and then depends on the lyric dialog's own suppression
                // flag, not on dismissSuppressed.
                totalScoreView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!lyricDialog.isDismissSuppressed() && dismissListener != null) {
                            dismissListener.onDismissed();
                        }
                    }
                }, 200);

                lyricManager.removeLyricView(lyricDialog.getLyricView());
            }
        });
    }


    /**
     * Only the view with id ktv_songscore reopens the score dialog, and only if it is not already
     * showing; clearing dismissSuppressed makes its next close notify dismissListener again.
     */
    @Override
    public void onClick(View arg0) {
        int restId = arg0.getId();
        if (restId == R.id.ktv_songscore) {
            if (!scoreDialog.isShowing()) {
                KtvStatistics.onEvent(context, "ktv_click_grade_toast");
                dismissSuppressed = false;
                scoreDialog.show();
            }
        }
    }

    /**
     * Lets the user scrub playback by dragging the lyrics: each update stores the line under the
     * cursor, and stopping the slide seeks to that line.
     */
    BaseLyricView.OnNewLyricSlidingListener lyricSlidingListener = new BaseLyricView.OnNewLyricSlidingListener() {

        @Override
        public void onSlidingUpdate(long lineBeginTime) {
            if (currentLineTime != lineBeginTime) {
                currentLineTime = lineBeginTime;
            }
        }

        @Override
        public void onSlidingStop(long lineBeginTime) {
            // In play status 8, playback is started first, and the seek runs 200 ms later.
            // Example: line begin 45000 ms with cut start 30000 ms seeks to 15000 ms.
            if (KtvServiceSingleton.getInstance().getPlayStatus() == 8) {
                fragment.startPlayback();
            }
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    int cutSeek = (int) (currentLineTime - cutStartTime);
                    KtvServiceSingleton.getInstance().seekTo(cutSeek);
                }
            }, 200);
        }

        @Override
        public void onSlidingStart() {
        }
    };


    /**
     * Written by onSlidingUpdate and read by the delayed seek in onSlidingStop; it stays 0 until
     * the first slide update.
     */
    private long currentLineTime;


    /**
     * Drops the listeners and the fragment reference that the dialogs' callbacks use. Calling it
     * again is harmless, because each step checks for null or just sets null.
     */
    public void release() {
        if (lyricDialog != null && lyricDialog.getLyricView() != null) {
            lyricDialog.getLyricView().setOnKtvLyricSlidingListener(null);
        }

        if (scoreDialog != null) {
            scoreDialog.setOnItemClickListener((ScoreDialog.OnItemClickListener) null);
        }

        setDismissListener(null);

        setFragment(null);
    }

}
