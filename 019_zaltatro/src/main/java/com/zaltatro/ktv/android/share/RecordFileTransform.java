/*
 * Converts a recorded .m4a into a processed copy whose name ends in _done.m4a, with the caller's
 * reverb, volume and voice move settings applied. transform stores those settings and derives a
 * base path. If the _done file already exists, it reports that file at once. Otherwise it
 * registers three player callbacks and starts converting into a _doing.m4a file. When conversion
 * starts, the stored settings are pushed to the player. On completion, the _doing file is moved to
 * the _done name. On error, the caller is notified. Both the completion and error paths call
 * cancel, which calls PlayerFacade.startPlay.
 */
package com.zaltatro.ktv.android.share;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.framework.service.OnPlayerConvertCompletionListener;
import com.zaltatro.ktv.framework.service.OnPlayerErrorListener;
import com.zaltatro.ktv.framework.service.OnPlayerStartConvertListener;
import com.zaltatro.ktv.framework.service.PlayerFacade;

public class RecordFileTransform {

    private ConvertListener convertListener;
    /**
     * Holds the input path cut before ".m4a", or "" when the path has no ".m4a". All derived file
     * names are built from it.
     */
    private String basePath = "";
    private int audioEffect = 0;
    private int recordVolume = 0;
    private int playVolume = 0;
    private float volumeRate = 0f;
    private float playVolumeRate = 0f;
    private int voiceMoveStep = 0;

    public RecordFileTransform() {
    }

    /**
     * The settings are kept in fields because they are applied later, in the start callback, not
     * here.
     */
    public void transform(String filePath, int audioEffect, int record_volume, int play_volume, float volume_rate,
            float play_volume_rate, int renshen_move, ConvertListener listener) {
        LogUtil.debug("RecordFileTransfrom transformFile");
        this.convertListener = listener;
        this.audioEffect = audioEffect;
        this.recordVolume = record_volume;
        this.playVolume = play_volume;
        this.volumeRate = volume_rate;
        this.playVolumeRate = play_volume_rate;
        this.voiceMoveStep = renshen_move;

        // Must come before needsTransform, which reads basePath instead of its argument. For
        // "/x/song.m4a", the check looks for "/x/song_done.m4a".
        basePath = stripExtension(filePath);

        if (!needsTransform(filePath)) {
            LogUtil.debug("RecordFileTransfrom transformFile unNeed transform");
            if (listener != null) {
                listener.onFinish(basePath + "_done.m4a");
            }

        } else {
            // The callbacks are registered before startConvert, so they are in place whenever the
            // player reports its start, completion or error.
            initPlayerListeners();

            String targetFile = basePath + "_doing.m4a";
            PlayerFacade.startConvert(filePath, targetFile);
        }
    }

    public void cancel() {
        PlayerFacade.startPlay();
    }

    private void initPlayerListeners() {
        LogUtil.debug("RecordFileTransfrom initPlayerListener");
        PlayerFacade.setStartConvertListener(new OnPlayerStartConvertListener.Stub() {

            @Override
            public void onStartConvert() throws RemoteException {
                LogUtil.debug("RecordFileTransfrom initPlayerListener onStartConvert");
                // The settings are applied only after the player reports that conversion has
                // begun.
                PlayerFacade.setRecordVolumeRate(volumeRate, playVolumeRate);
                PlayerFacade.setVoiceMoveStep(voiceMoveStep);
                PlayerFacade.reverbPreset(audioEffect);

                PlayerFacade.setPlayVolume(playVolume);
                PlayerFacade.setRecordVolume(recordVolume);

                if (convertListener != null) {
                    convertListener.onStart(basePath + "_done.m4a");
                }
            }
        });

        PlayerFacade.setConvertCompletionListener(new OnPlayerConvertCompletionListener.Stub() {

            @Override
            public void onConvertCompletion() throws RemoteException {
                LogUtil.debug("RecordFileTransfrom initPlayerListener convert onCompletion");
                // 解码结束后释放资源
                cancel();

                // Output is written under the _doing name and copied to the _done name only after
                // completion. needsTransform skips conversion only when a _done file exists.
                replaceFile(basePath + "_doing.m4a", basePath + "_done.m4a");

                if (convertListener != null) {
                    convertListener.onFinish(basePath + "_done.m4a");
                }
            }
        });

        PlayerFacade.setErrorListener(new OnPlayerErrorListener.Stub() {

            @Override
            public void onError(int what, int extra) throws RemoteException {
                LogUtil.debug("RecordFileTransfrom initPlayerListener onError:" + what);
                // 出错就释放掉合成
                cancel();
                if (convertListener != null) {
                    convertListener.onError(basePath + "_done.m4a", what, extra);
                }
            }
        });
    }

    private void replaceFile(String fromFile, String toFile) {
        // Any old target is deleted first. If the copy succeeds, the _doing source is deleted. If
        // it fails, the partial target is deleted and the _doing file stays.
        if (FileUtils.isFileExist(toFile)) {
            FileUtils.deleteFile(toFile);
        }
        if (FileUtils.copyFile(fromFile, toFile)) {
            FileUtils.deleteFile(fromFile);
        } else {
            FileUtils.deleteFile(toFile);
        }
    }

    public boolean needsTransform(String fullFilePath) {
        boolean b = true;
        // An empty base path always reports that conversion is needed. This makes the target the
        // bare name "_doing.m4a".
        if (!TextUtils.isEmpty(basePath)) {
            b = !FileUtils.isFileExist(basePath + "_done.m4a");
        }
        return b;
    }
    
    public String stripExtension(String filePath) {
        if (TextUtils.isEmpty(filePath) || !filePath.contains(".m4a") ) {
            return "";
        }
        // Cuts at the first ".m4a": "/x/a.m4a" gives "/x/a", and "a.m4a.bak" gives "a".
        return filePath.substring(0, filePath.indexOf(".m4a"));
    }

    /**
     * Every callback gets the full _done path, including onError.
     */
    public interface ConvertListener {
        /**
         * 解码开始回调
         * 
         * @param file :解码后的完整文件
         */
        void onStart(String file);

        /**
         * 解码结束回调
         * 
         * @param file :解码后的完整文件
         */
        void onFinish(String file);

        /**
         * 解码出现错误时的回调
         * 
         * @param file :解码后的完整文件
         * @param what :错误码
         * @param extra :额外参数
         */
        void onError(String file, int what, int extra);

    }
}
