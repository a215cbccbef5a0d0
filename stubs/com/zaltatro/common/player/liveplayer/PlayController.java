package com.zaltatro.common.player.liveplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * Stand-in for the maker's native karaoke and live engine (play, record with accompaniment,
 * convert, merge segments, score). The native library is not rebuilt here: this plain Java engine
 * plays a source through the host's media player (prepared, rendered or started, length, position, completion; a
 * source that does not open is error 1; a network source is buffered off the caller's thread, told as info 701 until it is
 * prepared and 702 then, and a play asked meanwhile starts then), scores nothing, keeps the record status, plays a take's
 * accompaniment from its start while the take records (paused, resumed and stopped with it), writes
 * each take as an empty file at its destination and merges segments by joining their files, so the record
 * job runs to its end.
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

    /** 0 idle, 3 paused, 4 stopped, 5 recording. */
    private int recordStatus;

    /** The host's player of the play source, and its status: 0 idle, 1 buffering, 2 prepared, 3 playing, 4 paused, 6 stopped. */
    private MediaPlayer media;
    private int playStatus;
    /**
     * The sources set (or released) so far: a buffered source that is no longer the last one is dropped when it opens;
     * and whether the one buffering (status 1) plays once prepared.
     */
    private int sourceCount;
    private boolean playWhenPrepared;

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

    /** True when the engine is usable: this stand-in always is. */
    public static boolean loadLibs() {
        return true;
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

    private void nativeSetup() {
    }

    public void setPlaySource(String path) {
        setPlaySource(path, 0);
    }

    public void setPlaySource(String path, long positionMs) {
        if (media == null) {
            media = new MediaPlayer();
            media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playStatus = 6;
                    postEventFromNative(2, 0, 0);
                }
            });
        }
        final int source = ++sourceCount;
        playWhenPrepared = false;
        if (path != null && path.startsWith("http")) {
            playStatus = 1;
            postEventFromNative(4, 701, 0);
            final MediaPlayer player = media;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean opened = open(player, path, positionMs);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (source == sourceCount && player == media) {
                                postEventFromNative(4, 702, 0);
                                prepared(opened);
                            }
                        }
                    });
                }
            }).start();
            return;
        }
        prepared(open(media, path, positionMs));
    }

    private static boolean open(MediaPlayer player, String path, long positionMs) {
        try {
            player.reset();
            player.setDataSource(path);
            player.prepare();
            player.seekTo((int) positionMs);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private void prepared(boolean opened) {
        playStatus = opened ? 2 : 0;
        postEventFromNative(opened ? 1 : 3, opened ? 0 : 1, 0);
        if (opened && playWhenPrepared) {
            startPlay();
        }
    }

    public void setDisplay(Object surface) {
    }

    public void setArea(int x, int y, int w, int h) {
    }

    /** Plays the prepared (or paused) source. */
    public void render() {
        startPlay();
    }

    public int immediatelyDisplay() {
        return 0;
    }

    public void setRTMPTimeout(int timeout) {
    }

    public void sendCommand(int command) {
    }

    public void startPlay() {
        playWhenPrepared = playStatus == 1;
        if (playStatus == 2 || playStatus == 3 || playStatus == 4) {
            media.start();
            playStatus = 3;
        }
    }

    public void pausePlay() {
        playWhenPrepared = false;
        if (playStatus == 3) {
            media.pause();
            playStatus = 4;
        }
    }

    public void stopPlay() {
        playWhenPrepared = false;
        if (playStatus == 2 || playStatus == 3 || playStatus == 4) {
            media.stop();
            playStatus = 6;
        }
    }

    public void seekTo(int msec) {
        if (playStatus == 2 || playStatus == 3 || playStatus == 4) {
            media.seekTo(msec);
        }
    }

    public void release() {
        sourceCount++;
        if (media != null) {
            media.release();
            media = null;
        }
        playStatus = 0;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    /** In seconds. */
    public int getPlayDuration() {
        return (int) (getPlayDurationMs() / 1000);
    }

    /** In seconds. */
    public int getPlayPosition() {
        return (int) (getPlayPositionMs() / 1000);
    }

    public long getPlayDurationMs() {
        return playStatus < 2 ? 0 : media.getDuration();
    }

    public long getPlayPositionMs() {
        return playStatus < 2 ? 0 : media.getCurrentPosition();
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public int getAudioTrackCount() {
        return 0;
    }

    public void enableExtendAudioTrack(boolean enable) {
    }

    public boolean isExtendAudioTrackEnabled() {
        return false;
    }

    public void setComment(String comment) {
    }

    public void setPlayVolume(int volume) {
    }

    public void setRecordVolume(int volume) {
    }

    public float getPlayVolumeRate() {
        return 0;
    }

    public float getRecordVolumeRate() {
        return 0;
    }

    public void setRecordVolumeRate(float recordRate, float musicRate) {
    }

    public double getVolumeRatio() {
        return 0;
    }

    public void setVolumeRatio(double ratio) {
    }

    public void setVoiceMoveStep(int step) {
    }

    public void setHeadsetMode(int headsetMode) {
    }

    public void setNeedRealPause(boolean needRealPause) {
    }

    public void startRecord(RecordParam param) {
        startRecording(param.destpath);
        playAccompany(param.accompany, param.startMs);
    }

    public void startRecord(String destPath, int format) {
        startRecording(destPath);
    }

    public void startRecord(String accompany, String destPath, int format) {
        startRecording(destPath);
        playAccompany(accompany, 0);
    }

    public void startRecord(String accompany, long startMs, long endMs, String destPath, int format) {
        startRecording(destPath);
        playAccompany(accompany, startMs);
    }

    public void pauseRecord() {
        recordStatus = 3;
        pausePlay();
    }

    public void pausePartRecord() {
        recordStatus = 3;
        pausePlay();
    }

    public void resumeRecord() {
        recordStatus = 5;
        startPlay();
    }

    public void stopRecord() {
        recordStatus = 4;
        stopPlay();
    }

    public void stopRecord(boolean discard) {
        recordStatus = 4;
        stopPlay();
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public int getRecordPitch() {
        return 0;
    }

    public void startConvert(String source, String dest) {
        // No effects without the native library: the converted file holds the source's bytes.
        try {
            Files.copy(new File(source).toPath(), new File(dest).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            postEventFromNative(3, 0, 0);
            return;
        }
        postEventFromNative(6, 0, 0);
        postEventFromNative(7, 0, 0);
    }

    public void startConvert(String source, String dest, String dest2) {
    }

    public void stopConvert() {
    }

    public long getConvertPositionMs() {
        return 0;
    }

    public long getConvertDurationMs() {
        return 0;
    }

    public void mergeSegmentFile(String destPath, List<FileSegment> segments) {
        // No mixer without the native library: the merged file holds the segments' bytes in order.
        try (OutputStream out = new FileOutputStream(destPath)) {
            for (FileSegment segment : segments) {
                File file = new File(segment.path);
                if (file.isFile()) {
                    Files.copy(file.toPath(), out);
                }
            }
        } catch (IOException e) {
            postEventFromNative(3, 0, 0);
            return;
        }
        postEventFromNative(10, 100, 0);
        postEventFromNative(9, 0, 0);
    }

    /** Starts a take: no microphone here, so the take is an empty file at its destination. */
    private void startRecording(String destPath) {
        try {
            new FileOutputStream(destPath).close();
            recordStatus = 5;
        } catch (IOException e) {
            postEventFromNative(3, 0, 0);
        }
    }

    /** A take records over its accompaniment, played from the seek point: the position follows it. */
    private void playAccompany(String accompany, long startMs) {
        if (accompany != null) {
            setPlaySource(accompany, startMs);
            startPlay();
        }
    }

    public void stopMergeSegment() {
    }

    public void initGetScore(int[] data, int length) {
    }

    public void enableScoring(boolean enable) {
    }

    public int getAudioScore() {
        return 0;
    }
}
