/*
 * Produces a processed copy of a finished m4a recording through the shared KtvServiceSingleton,
 * which does the conversion and receives the saved effect and volume settings once it reports the
 * start. transformFile stores the settings and the listener in fields and derives a base path. It
 * then either reports completion at once when a "_done.m4a" already exists, or registers three
 * service callbacks and starts converting into "_doing.m4a". Those callbacks read the fields when
 * they fire, so calling transformFile again before a conversion ends changes the settings and
 * listener that conversion uses. On completion the "_doing" file is moved onto "_done".
 */
package com.zaltatro.ktv.android.common.record;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.framework.service.OnPlayerConvertCompletionListener;
import com.zaltatro.ktv.framework.service.OnPlayerErrorListener;
import com.zaltatro.ktv.framework.service.OnPlayerStartConvertListener;
import com.zaltatro.ktv.framework.service.KtvServiceSingleton;

/**
 * 录制结束后，修改m4a文件内容。
 */
public class RecordFileTransform {

    /**
     * All three callbacks receive the final "_done.m4a" path, including onError; onComplete gets
     * the kept "_doing.m4a" when the copy to "_done" failed.
     */
    public interface ConvertListener{
        void onStart(String convertUrl);
        void onComplete(String convertUrl);
        void onError(String convertUrl, int what, int extra);
    }

    /**
     * May be null: every callback checks it first, and the conversion and the file move still
     * happen without it.
     */
    private ConvertListener convertListener;
    /**
     * Input path with its first ".m4a" and everything after it removed; "_doing.m4a" and
     * "_done.m4a" are appended to name the work file and the result file.
     */
    private String outputBase = "";
    /**
     * Stored here rather than sent to the service right away; onStartConvert pushes them to the
     * service once it reports the start.
     */
    private int audioEffect = 0;
    private int voiceChange = 0;
    private int recordVolume = 0;
    private int playVolume = 0;
    private float volumeRate = 0;
    private float playVolumeRate = 0;
    private int renshenMove = 0;
    private int accTone = 0;

    public RecordFileTransform() {

    }

    // 转换文件
    public void transformFile(String filePath, int audioEffect, int voiceChange, int record_volume, int play_volume,
                              float volume_rate, float play_volume_rate, int renshen_move, int acc_tone,
                              ConvertListener convertL) {
        LogUtil.log("RecordFileTransfrom transformFile");

        convertListener = convertL;
        this.audioEffect = audioEffect;
        this.voiceChange = voiceChange;
        this.recordVolume = record_volume;
        this.playVolume = play_volume;
        this.volumeRate = volume_rate;
        this.playVolumeRate = play_volume_rate;
        this.renshenMove = renshen_move;
        this.accTone = acc_tone;

        // Example: "/rec/a.m4a" gives "/rec/a", so the work file is "/rec/a_doing.m4a" and the
        // result is "/rec/a_done.m4a". This must run before needsTransform, which reads
        // outputBase.
        outputBase = stripExtension(filePath);

        if (!needsTransform(filePath)) {
            LogUtil.log("RecordFileTransfrom transformFile unNeed transform");
            //已经转过了，就不用再转了吧。
            if (convertListener != null) {
                ApmManager.getInstance().addParam(ApmDataEnum.RECORD_TRANSFORM, "para", "2");
                convertListener.onComplete(outputBase + "_done.m4a");
            }
        } else {//需要转换的。
            ApmManager.getInstance().addParam(ApmDataEnum.RECORD_TRANSFORM, "para", "1");

            // The callbacks are registered before startConvert so they are in place when the
            // service reports start, completion or error.
            registerPlayerListeners();
            String outputFile = outputBase + "_doing.m4a";
            KtvServiceSingleton.getInstance().startConvert(filePath, outputFile);
        }
    }

    public void cancelTransform() {
        KtvServiceSingleton.getInstance().stopConvert();
    }

    private void registerPlayerListeners() {
        LogUtil.log("RecordFileTransfrom initPlayerListener");

        // 注册转换开始监听器。
        KtvServiceSingleton.getInstance().setStartConvertListener(new OnPlayerStartConvertListener.Stub() {
            @Override
            public void onStartConvert() throws RemoteException {
                LogUtil.log("RecordFileTransfrom initPlayerListener onStartConvert");
                // The settings are read from the fields at this moment, so they come from the
                // latest transformFile call, not necessarily the call that started this
                // conversion.
                KtvServiceSingleton.getInstance().setRecordVolumeRate(volumeRate, playVolumeRate);
                KtvServiceSingleton.getInstance().applyReverbPreset(audioEffect);
                KtvServiceSingleton.getInstance().setFunnySoundEffect(voiceChange);

                KtvServiceSingleton.getInstance().setPlayVolume(playVolume);
                KtvServiceSingleton.getInstance().setRecordVolume(recordVolume);
                KtvServiceSingleton.getInstance().setVoiceMoveStep(renshenMove);
                KtvServiceSingleton.getInstance().setPitchSemiTones(accTone, false);

                if (convertListener != null) {
                    convertListener.onStart(outputBase + "_done.m4a");
                }
            }
        });
        KtvServiceSingleton.getInstance().setConvertCompletionListener(new OnPlayerConvertCompletionListener.Stub() {
            @Override
            public void onConvertCompletion() throws RemoteException {
                LogUtil.log("RecordFileTransfrom initPlayerListener convert onCompletion");
                cancelTransform();
                moveFile(outputBase + "_doing.m4a", outputBase + "_done.m4a");
                // A failed copy keeps the "_doing" file: that one is then the converted recording,
                // not the missing "_done".
                String result = FileUtils.fileExists(outputBase + "_done.m4a") ? outputBase + "_done.m4a" : outputBase + "_doing.m4a";
                if (convertListener != null) {
                    convertListener.onComplete(result);
                }
            }
        });

        // 注册错误信息监听器。
        KtvServiceSingleton.getInstance().setErrorListener(new OnPlayerErrorListener.Stub() {
            @Override
            public void onError(int playerErrorType, int errorCode) throws RemoteException {
                LogUtil.log("RecordFileTransfrom initPlayerListener onError:" + playerErrorType);
                // No file is moved or deleted on error, so a partly written "_doing" file can
                // remain beside the base path.
                cancelTransform();
                if (convertListener != null) {
                    convertListener.onError(outputBase + "_done.m4a", playerErrorType, errorCode);
                }
            }
        });
    }

    private void moveFile(String from, String to) {
        if (FileUtils.fileExists(to)) {
            FileUtils.deleteFile(to);
        }

        // Copy followed by delete rather than a rename. The source is deleted only when the copy
        // succeeded; otherwise the incomplete copy is removed and the source is kept.
        if (FileUtils.copyFile(from, to)) {
            FileUtils.deleteFile(from);
        } else {
            FileUtils.deleteFile(to);
        }
    }

    // 判断是否需要转换文件编码调整。
    public boolean needsTransform(String filePath) {
        // Depends only on outputBase: with an empty base it returns true; otherwise it returns
        // true exactly when "_done.m4a" is absent. transformFile sets outputBase before calling
        // it.
        boolean need = true;

        if (!TextUtils.isEmpty(outputBase)) {
            if (!FileUtils.fileExists(outputBase + "_done.m4a")) {
                need = true;
            } else {
                need = false;
            }
        }
        return need;
    }

    // 去掉拓展名
    public String stripExtension(String str) {
        // Cuts at the first ".m4a" anywhere in the string, so "a.m4a.tmp" also gives "a". A null
        // or empty path, or one without ".m4a", gives "", after which the output names become the
        // bare "_doing.m4a" and "_done.m4a".
        String des = "";
        if (!TextUtils.isEmpty(str) && str.contains(".m4a")) {
            des = str.substring(0, str.indexOf(".m4a"));
        }

        return des;
    }
}
