/*
 * Sends a request message of type mesType to another player and reports the outcome with a toast.
 * For message types 8, 9 and 11 it also records a statistics event, with "1" on a success callback
 * and "0" on failure. Red tips are refreshed only on the success path.
 */
package com.zaltatro.ktv.android.zone.utils;

import android.app.Activity;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.redtip.DynamicRedTipStore;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.message.SendMessage;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 向对方发送请求信息
 */
public class ZoneRequestSender {
    /**
     * 发送请求消息，并按消息类型统计结果
     */
    public static void sendRequest(final int playerId, final int sex, final int mesType, final Activity activity) {
        SendMessage pro = new SendMessage(activity);
        pro.fetch(playerId, mesType, new SendMessage.SendMessageCallback() {

            @Override
            public void onSuccess(Boolean result) {
                // A true result picks a success toast by sex, 0 or 1; a false result or any other
                // sex shows the error toast.
                if (result && sex == 0) {
                    ToastUtils.show(activity, R.string.ktv_zone_send_request_info_message_mu_success);
                } else if (result && sex == 1) {
                    ToastUtils.show(activity, R.string.ktv_zone_send_request_info_message_gong_success);
                } else {
                    ToastUtils.show(activity, R.string.ktv_zone_send_request_info_message_error);
                }
                // The event value is "1" whenever onSuccess fires, even when the result is false;
                // other types record nothing.
                if (mesType == 8) {  //真心话统计
                    KtvStatistics.onEvent(activity, "ktv_request_truth", "1");
                } else if (mesType == 9) {//歌手联系方式统计
                    KtvStatistics.onEvent(activity, "ktv_request_contacts", "1");
                } else if (mesType == 11) {//歌手个人信息统计
                    KtvStatistics.onEvent(activity, "ktv_request_information", "1");
                }
                // The red tips are refreshed on every onSuccess callback, even when the result is
                // false.
                DynamicRedTipStore.getInstance(activity).refresh();
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errorType) {
                // An empty server message falls back to the generic error text.
                if (StringUtils.isEmpty(msg)) {
                    ToastUtils.show(activity, R.string.ktv_zone_send_request_info_message_error);
                } else {
                    ToastUtils.show(activity, msg);
                }
                if (mesType == 8) {  //真心话统计
                    KtvStatistics.onEvent(activity, "ktv_request_truth", "0");
                } else if (mesType == 9) {//歌手联系方式统计
                    KtvStatistics.onEvent(activity, "ktv_request_contacts", "0");
                } else if (mesType == 11) {//歌手个人信息统计
                    KtvStatistics.onEvent(activity, "ktv_request_information", "0");
                }
            }
        });
    }
}
