package com.zaltatro.common.player.liveplayer;

import android.content.Context;

import com.zaltatro.common.player.kugouplayer.LibraryManager;

import java.util.List;

/**
 * Stand-in for the maker's native karaoke and live engine (play, record with accompaniment,
 * convert, merge segments, score). Each engine call goes to the native library that
 * {@link LibraryManager} loads; that library is not rebuilt here, so {@link #loadLibs()} answers
 * false and the callers take their own "not supported" path before making a controller.
 */
public class PlayController {

    /** A span of the accompaniment, in milliseconds. */
    public static class Interval {
        public long startMs;
        public long endMs;
    }

    /** What a recording mixes: the destination, the accompaniments and their muted spans. */
    public static class RecordParam {
        public String destpath;
        public String accompany;
        public String accompany2;
        public long startMs;
        public long endMs;
        public int formattype;
        public List<Interval> accompany2MuteIntervals;
        public List<Interval> recordMuteIntervals;
    }

    public interface OnPreparedListener {
        void onPrepared(PlayController pc);
    }

    public interface OnStartRecordListener {
        void onStartRecord(PlayController pc);
    }

    public interface OnErrorListener {
        void onError(PlayController pc, int what, int extra);
    }

    public interface OnInfoListener {
        void onInfo(PlayController pc, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(PlayController pc);
    }

    public interface OnStartConvertListener {
        void onStartConvert(PlayController pc);
    }

    public interface OnConvertCompletionListener {
        void onCompletion(PlayController pc);
    }

    public interface OnMergeCompletionListener {
        void onCompletion(PlayController pc);
    }

    public interface OnMergeSegmentCompletionListener {
        void onCompletion(PlayController pc);
    }

    public interface OnMergeSegmentUpdateListener {
        void onUpdate(PlayController pc, int progress);
    }

    /** Recording flags that the engine reads when it starts and stops a segment. */
    public boolean isStopRecord;
    public boolean isFirstStartRecord;
    public boolean isLastStopRecord;

    private OnPreparedListener preparedListener;
    private OnStartRecordListener startRecordListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnCompletionListener completionListener;
    private OnStartConvertListener startConvertListener;
    private OnConvertCompletionListener convertCompletionListener;
    private OnMergeCompletionListener mergeCompletionListener;
    private OnMergeSegmentCompletionListener mergeSegmentCompletionListener;
    private OnMergeSegmentUpdateListener mergeSegmentUpdateListener;

    /** True when the engine's native library is on this device. */
    public static boolean loadLibs() {
        return LibraryManager.loadLibrary();
    }

    public PlayController() {
        nativeSetup();
    }

    public PlayController(Context context) {
        this();
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnStartRecordListener(OnStartRecordListener l) {
        startRecordListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnStartConvertListener(OnStartConvertListener l) {
        startConvertListener = l;
    }

    public void setOnConvertCompletionListener(OnConvertCompletionListener l) {
        convertCompletionListener = l;
    }

    public void setOnMergeCompletionListener(OnMergeCompletionListener l) {
        mergeCompletionListener = l;
    }

    public void setOnMergeSegmentCompletionListener(OnMergeSegmentCompletionListener l) {
        mergeSegmentCompletionListener = l;
    }

    public void setOnMergeSegmentUpdateListener(OnMergeSegmentUpdateListener l) {
        mergeSegmentUpdateListener = l;
    }

    /**
     * Called by the engine: 1 prepared, 2 completed, 3 error, 4 info, 5 record started, 6 convert
     * started, 7 convert completed, 8 merge completed, 9 segment merged, 10 merge progress.
     */
    private void postEventFromNative(int event, int what, int extra) {
        if (event == 1 && preparedListener != null) {
            preparedListener.onPrepared(this);
        } else if (event == 2 && completionListener != null) {
            completionListener.onCompletion(this);
        } else if (event == 3 && errorListener != null) {
            errorListener.onError(this, what, extra);
        } else if (event == 4 && infoListener != null) {
            infoListener.onInfo(this, what, extra);
        } else if (event == 5 && startRecordListener != null) {
            startRecordListener.onStartRecord(this);
        } else if (event == 6 && startConvertListener != null) {
            startConvertListener.onStartConvert(this);
        } else if (event == 7 && convertCompletionListener != null) {
            convertCompletionListener.onCompletion(this);
        } else if (event == 8 && mergeCompletionListener != null) {
            mergeCompletionListener.onCompletion(this);
        } else if (event == 9 && mergeSegmentCompletionListener != null) {
            mergeSegmentCompletionListener.onCompletion(this);
        } else if (event == 10 && mergeSegmentUpdateListener != null) {
            mergeSegmentUpdateListener.onUpdate(this, what);
        }
    }

    private native void nativeSetup();

    public native void setPlaySource(String path);

    public native void setPlaySource(String path, long positionMs);

    public native void setDisplay(Object surface);

    public native void setArea(int x, int y, int w, int h);

    public native void render();

    public native int immediatelyDisplay();

    public native void setRTMPTimeout(int timeout);

    public native void sendCommand(int command);

    public native void startPlay();

    public native void pausePlay();

    public native void stopPlay();

    public native void seekTo(int msec);

    public native void release();

    public native int getPlayStatus();

    public native int getPlayDuration();

    public native int getPlayPosition();

    public native long getPlayDurationMs();

    public native long getPlayPositionMs();

    public native int getVideoWidth();

    public native int getVideoHeight();

    public native int getAudioTrackCount();

    public native void enableExtendAudioTrack(boolean enable);

    public native boolean isExtendAudioTrackEnabled();

    public native void setComment(String comment);

    public native void setPlayVolume(int volume);

    public native void setRecordVolume(int volume);

    public native float getPlayVolumeRate();

    public native float getRecordVolumeRate();

    public native void setRecordVolumeRate(float recordRate, float musicRate);

    public native double getVolumeRatio();

    public native void setVolumeRatio(double ratio);

    public native void setVoiceMoveStep(int step);

    public native void setHeadsetMode(int headsetMode);

    public native void setNeedRealPause(boolean needRealPause);

    public native void startRecord(RecordParam param);

    public native void startRecord(String destPath, int format);

    public native void startRecord(String accompany, String destPath, int format);

    public native void startRecord(String accompany, long startMs, long endMs, String destPath, int format);

    public native void pauseRecord();

    public native void pausePartRecord();

    public native void resumeRecord();

    public native void stopRecord();

    public native void stopRecord(boolean discard);

    public native int getRecordStatus();

    public native int getRecordPitch();

    public native void startConvert(String source, String dest);

    public native void startConvert(String source, String dest, String dest2);

    public native void stopConvert();

    public native long getConvertPositionMs();

    public native long getConvertDurationMs();

    public native void mergeSegmentFile(String destPath, List<FileSegment> segments);

    public native void stopMergeSegment();

    public native void initGetScore(int[] data, int length);

    public native void enableScoring(boolean enable);

    public native int getAudioScore();
}
