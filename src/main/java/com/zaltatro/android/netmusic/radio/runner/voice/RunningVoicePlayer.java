/*
 * Static entry points for the spoken running prompts. Each asks VoicePathBuilder for an ordered
 * list of audio asset paths and hands it to PlaybackServiceUtil.playRunningRadioVoice, which does
 * the playing. Numeric prompts pass their values through unchanged. The builder returns null for
 * inputs it rejects, such as a negative bpm or distance, and that null is forwarded as is.
 */
package com.zaltatro.android.netmusic.radio.runner.voice;

import android.content.Context;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

public class RunningVoicePlayer {

    /** 开始 */
    public static void playGo() {
        String[] paths = VoicePathBuilder.goVoices();
        PlaybackServiceUtil.playRunningRadioVoice(paths);
    }

//     速度变化
//    @param isSpeedUp 速度变化方向，true: 加速; false: 减速
//     @param bpm 变速后的bpm
     public static void playSpeedChange(boolean isSpeedUp, int bpm) {
         String[] paths;
         if(isSpeedUp){
            paths = VoicePathBuilder.buildSpeedUpVoices(bpm);
         }else {
            paths = VoicePathBuilder.buildSlowDownVoices(bpm);
         }
         PlaybackServiceUtil.playRunningRadioVoice(paths);
    }

    /** 跑步统计 */
    public static void playSummary(float distance, int hour, int minute, int second) {
        String[] paths = VoicePathBuilder.buildRunSummaryVoices(distance, hour, minute, second);
        PlaybackServiceUtil.playRunningRadioVoice(paths);
    }

    /** 暂停 */
    public static void playPause() {
        String[] paths = VoicePathBuilder.pauseVoices();
        PlaybackServiceUtil.playRunningRadioVoice(paths);
    }

    /** 继续 */
    public static void playContinue() {
        String[] paths = VoicePathBuilder.continueVoices();
        PlaybackServiceUtil.playRunningRadioVoice(paths);
    }

    /** 结束 */
    public static void playEnd() {
        String[] paths = VoicePathBuilder.endVoices();
        PlaybackServiceUtil.playRunningRadioVoice(paths);
    }

    /** 网络异常 */
    public static void playNetworkError(Context context) {
        // Plays the prompt only when no network is available, or when the environment is online
        // but the network is not allowed.
        if(!NetworkUtils.isNetworkAvailable(context) || (EnvManager.isOnline()&&!NetworkUtils.isNetworkAllowed(context))) {
            String[] paths = VoicePathBuilder.networkErrorVoices();
            PlaybackServiceUtil.playRunningRadioVoice(paths);
        }

    }

    /** 倒数
     * @param bpm 当时的bpm */
    public static void playBpm(int bpm) {
        // Counts 1 to 3 use dedicated count phrases; other values are spoken as numbers.
        String[] paths = VoicePathBuilder.buildCountVoices(bpm);
        PlaybackServiceUtil.playRunningRadioVoice(paths);
    }

    /** 运营商网络提示 */
    public static void playOperator() {
        String[] paths = VoicePathBuilder.operatorVoices();
        PlaybackServiceUtil.playRunningRadioVoice(paths);
    }

}
