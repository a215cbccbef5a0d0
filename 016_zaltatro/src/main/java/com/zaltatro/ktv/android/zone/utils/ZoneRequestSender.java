/*
 * Sends a typed request message to another player and reports the outcome both to the user and to
 * statistics. The request goes through MessageTypeSender. Its callback picks a toast from the
 * result and the sex value and records a statistics event for message types 8, 9 and 11. On
 * success it also refreshes the shared red-tip store.
 */
package com.zaltatro.ktv.android.zone.utils;

import android.app.Activity;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.redtip.DynamicRedTipStore;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.message.MessageTypeSender;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class ZoneRequestSender {

	public static void sendRequestMessage(int mPlayerId, final int sex,
			final int mesType, final Activity mActivity) {
		MessageTypeSender pro = new MessageTypeSender(mActivity);

		pro.sendMessageType(mPlayerId, mesType,
				new MessageTypeSender.MessageTypeCallback() {

					@Override
					public void onSuccess(Boolean object) {
						// A true result shows a sex-specific success text only for sex 0 or 1; any
						// other sex value, or a false result, shows the error text.
						if (object && sex == 0) {
							ToastUtils.show(mActivity,
									R.string.ktv_zone_send_request_info_message_mu_success);
						} else if (object && sex == 1) {
							ToastUtils.show(mActivity,
									R.string.ktv_zone_send_request_info_message_gong_success);
						} else {
							ToastUtils.show(mActivity,
									R.string.ktv_zone_send_request_info_message_error);
						}
						// The value "1" records success; message types other than 8, 9 and 11
						// record nothing.
						if (mesType == 8) {
							KtvStatistics.onEvent(mActivity,
									"ktv_request_truth", "1");
						} else if (mesType == 9) {
							KtvStatistics.onEvent(mActivity,
									"ktv_request_contacts", "1");
						} else if (mesType == 11) {
							KtvStatistics.onEvent(mActivity,
									"ktv_request_information", "1");
						}
						// Runs only on the success path; onFail leaves the red-tip store as it is.
						DynamicRedTipStore.getInstance(mActivity).refresh();
					}

					@Override
					public void onFail(int errorCode, String msg,
							ErrorType type) {
						// Shows the server's message when one is present, otherwise the generic
						// error string.
						if (StringUtils.isEmpty(msg)) {
							ToastUtils.show(mActivity,
									R.string.ktv_zone_send_request_info_message_error);
						} else {
							ToastUtils.show(mActivity, msg);
						}
						// Uses the same event names as onSuccess, with "0" recording a failure.
						if (mesType == 8) {
							KtvStatistics.onEvent(mActivity,
									"ktv_request_truth", "0");
						} else if (mesType == 9) {
							KtvStatistics.onEvent(mActivity,
									"ktv_request_contacts", "0");
						} else if (mesType == 11) {
							KtvStatistics.onEvent(mActivity,
									"ktv_request_information", "0");
						}
					}

				});
	}

}
