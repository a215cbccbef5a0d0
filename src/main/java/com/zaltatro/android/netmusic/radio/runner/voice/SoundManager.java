/*
 * Plays short audio assets with two MediaPlayers: one loops a single asset as background sound,
 * the other plays a list of clips one after another. playQueue opens a descriptor for each path,
 * keeps the descriptors in voiceQueue and starts the first clip. Each completion event calls
 * playNext, which advances queueIndex until the last clip, then closes all descriptors and empties
 * the queue. A new playQueue or stopAll discards any queue in progress.
 */
package com.zaltatro.android.netmusic.radio.runner.voice;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class SoundManager {
    private static SoundManager instance;
    private MediaPlayer loopPlayer;
    private MediaPlayer queuePlayer;

    /**
     * Open descriptors for the current queue; they stay open during playback and are closed only
     * by clearQueue.
     */
    private List<AssetFileDescriptor> voiceQueue = new Vector<AssetFileDescriptor>();
    private int queueIndex = 0;

    /**
     * Lazily creates the shared instance on first call, checking again under the class lock.
     */
    public static SoundManager getInstance() {
        if (instance == null) {
            synchronized (SoundManager.class) {
                if (instance == null) {
                    instance = new SoundManager();
                }
            }
        }
        return instance;
    }

    public SoundManager()  {
        System.out.println(Hack.class);
    }

    /**
     * Created on first use, together with the completion listener that drives the queue.
     */
    private void ensureQueuePlayer() {
        if (queuePlayer == null) {
            queuePlayer = new MediaPlayer();
            queuePlayer.setOnCompletionListener(new CompletionListener());
        }
    }

    private void ensureLoopPlayer() {
        if (loopPlayer == null)
            loopPlayer = new MediaPlayer();
    }

    /**
     * Replaces whatever the loop player had and loops until stopLoop. The descriptor is closed in
     * finally, after start or on failure; an IOException is only printed.
     */
    public void playLooped(Context context, String source) {
        ensureLoopPlayer();

        AssetFileDescriptor afd = null;
        try {
            afd = context.getAssets().openFd(source);
            loopPlayer.reset();
            loopPlayer.setLooping(true);
            loopPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            loopPlayer.prepare();
            loopPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(afd);
        }
    }

    public void stopLoop() {
        if (loopPlayer != null) {
            loopPlayer.stop();
        }
    }

    /**
     * Any queue in progress is reset first. Assets that fail to open are skipped, so a list a,
     * missing, b plays a then b.
     */
    public void playQueue(Context context, List<String> queue) {
        ensureQueuePlayer();

        resetQueue();

        List<AssetFileDescriptor> afds = new ArrayList<AssetFileDescriptor>();

        for (int i = 0; i < queue.size(); i++) {
            try {
                AssetFileDescriptor afd = context.getAssets().openFd(queue.get(i));
                afds.add(afd);
                LogUtil.log(SoundManager.class.getSimpleName(), "voice path:" + queue.get(i));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        voiceQueue.addAll(afds);
        // With an empty list there is nothing to play.
        if (!voiceQueue.isEmpty()) {
            playCurrent();
        }
    }

    public void playQueueArray(Context context, String[] queue) {
        List<String> list = Arrays.asList(queue);
        playQueue(context, list);
    }

    /**
     * Stops only a clip that is playing, then closes the queued descriptors; the player itself is
     * reset by the next playQueue.
     */
    public void stopAll() {
        if (queuePlayer != null && queuePlayer.isPlaying()) {
            queuePlayer.stop();
        }
        clearQueue();
        queueIndex = 0;
    }
    
    /**
     * Example with 3 clips: indexes 0 and 1 advance; at index 2 the queue is closed and the index
     * returns to 0.
     */
    private void playNext() {
        LogUtil.log(SoundManager.class.getSimpleName(), "next() playIndex:" + queueIndex + "    size:" + voiceQueue.size());
        if (queueIndex < voiceQueue.size() - 1) {
            queueIndex++;
            playCurrent();
        } else {
            clearQueue();
            queueIndex = 0;
        }
    }

    /**
     * queueIndex must point inside voiceQueue; failures are logged and swallowed, leaving the
     * index unchanged.
     */
    private void playCurrent() {
        try {
            LogUtil.log(SoundManager.class.getSimpleName(), "play() playIndex:" + queueIndex + "    size:" + voiceQueue.size());
            AssetFileDescriptor afd = voiceQueue.get(queueIndex);
            queuePlayer.reset();
            queuePlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            queuePlayer.prepare();
            queuePlayer.start();
        } catch (IllegalArgumentException e) {
            LogUtil.log(SoundManager.class.getSimpleName(), "播放音频失败：" + e.getLocalizedMessage());
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            LogUtil.log(SoundManager.class.getSimpleName(), "播放音频失败：" + e.getLocalizedMessage());
            e.printStackTrace();
        } catch (IOException e) {
            LogUtil.log(SoundManager.class.getSimpleName(), "播放音频失败：" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns the queue player to its idle state, then closes and drops every queued descriptor.
     */
    private void resetQueue() {
        queuePlayer.reset();
        clearQueue();
        queueIndex = 0;
    }

    private void clearQueue() {
        // Iterates over a copy of the Vector, and each descriptor is closed even if an earlier
        // close fails.
        for (AssetFileDescriptor afd : new ArrayList<AssetFileDescriptor>(voiceQueue)) {
            try {
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        voiceQueue.clear();
    }

    private class CompletionListener implements MediaPlayer.OnCompletionListener {
        CompletionListener() {
            System.out.println(Hack.class);
        }

        /**
         * Each finished clip moves the queue on; this is the only caller of playNext.
         */
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            playNext();
        }
    }
}
