/*
 * Applies one ringtone to the call, message-notification and alarm slots through
 * RingtoneSystemSetter and records each successful slot in RingtonePrefs. A slot is tried only
 * when the ringtone is flagged for it and its id equals the id of the ringtone stored as the last
 * one for that slot. applySettingsAsync does this on a new thread and, if any slot succeeded,
 * posts a toast and broadcasts through the given Handler. applySettings does it on the caller's
 * thread and returns whether any slot changed. The setter methods are static synchronized, so
 * calls from both paths run one at a time.
 */
package com.zaltatro.ringtone.setting;

import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.util.RingtonePrefs;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltatro.common.module.ringtone.model.Ringtone;

public class RingtoneSettingHelper {
    /**
     * 异步应用铃声
     */
    public static void applySettingsAsync(final Handler handler, final Context context, final Ringtone mRingtone) {
        //设置铃声
        Thread ringSetThread = new Thread() {
            @Override
            public void run() {
                //设置来电铃声
                boolean bCallSuccess = false;

                // The three flags are independent, so one call can set any combination of slots.
                boolean bCall = mRingtone.isCall();
                boolean bSMS = mRingtone.isMessage();
                boolean bAlert = mRingtone.isAlarm();

                if (bCall) {
                    Ringtone lastRingingRingtone = RingtonePrefs.getLastCallRingtone(context);
                    // TextUtils.equals counts two null ids as equal, so a ringtone with no id
                    // still matches a stored ringtone with no id.
                    if (lastRingingRingtone != null && TextUtils.equals(mRingtone.getId(), lastRingingRingtone.getId())) {
                        // The async path marks a slot as done only when the system setter succeeds.
                        bCallSuccess = RingtoneSystemSetter.setRingtone(context, mRingtone);
                        if (bCallSuccess) {
                            RingtonePrefs.setCurrentCallId(context, mRingtone.getId());
                            // Prefs are updated only after the system setter returns true, so a
                            // failed slot keeps its previous stored ringtone.
                            RingtonePrefs.setCallRingtone(context, mRingtone);
                        }
                    }
                }

                //设置信息通知
                boolean bSmsSuccess = false;
                if (bSMS) {
                    final Ringtone lastSMSRingtone = RingtonePrefs.getLastMessageRingtone(context);
                    if (lastSMSRingtone != null && TextUtils.equals(mRingtone.getId(), lastSMSRingtone.getId())) {
                        bSmsSuccess = RingtoneSystemSetter.setNotification(context, mRingtone);
                        if (bSmsSuccess) {
                            RingtonePrefs.setCurrentMessageId(context, mRingtone.getId());
                            RingtonePrefs.setMessageRingtone(context, mRingtone);
                        }
                    }
                }

                //设置闹钟
                boolean bAlarmSuccess = false;
                if (bAlert) {
                    final Ringtone lastAlarmRingtone = RingtonePrefs.getLastAlarmRingtone(context);
                    if (lastAlarmRingtone != null && TextUtils.equals(mRingtone.getId(), lastAlarmRingtone.getId())) {
                        bAlarmSuccess = RingtoneSystemSetter.setAlarm(context, mRingtone);
                        if (bAlarmSuccess) {
                            RingtonePrefs.setCurrentAlarmId(context, mRingtone.getId());
                            RingtonePrefs.setAlarmRingtone(context, mRingtone);
                        }
                    }
                }

                // Each slot keeps its own flag so that the message can name exactly the slots that
                // changed.
                if (bCallSuccess || bSmsSuccess || bAlarmSuccess) {
                    // The success flags are reassigned above, so the anonymous Runnable cannot
                    // capture them; these final copies can be captured.
                    final boolean callDone = bCallSuccess;
                    final boolean smsDone = bSmsSuccess;
                    final boolean alarmDone = bAlarmSuccess;
                    // The Runnable runs on the Handler's Looper thread rather than the worker, so
                    // the toast and broadcasts are issued there.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //提示成功信息
                            StringBuffer sb = new StringBuffer();
                            sb.append("成功设置");
                            // The toast lists only the slots that were actually set.
                            if (callDone) {
                                sb.append("来电");
                            }

                            if (smsDone) {
                                // Separators depend on which earlier slots succeeded: call plus
                                // alarm gives 成功设置来电、闹钟铃声, and message alone gives 成功设置通知铃声.
                                if (callDone) {
                                    sb.append("、");
                                }
                                sb.append("通知");
                            }
                            if (alarmDone) {
                                if (callDone || smsDone) {
                                    sb.append("、");
                                }
                                sb.append("闹钟");
                            }

                            sb.append("铃声");
                            RingtoneUtils.showToastWithDuration(context, sb.toString(), Toast.LENGTH_SHORT);

                            context.sendBroadcast(new Intent("com.zaltatro.android.boss.ring.manage_notify"));

                            context.sendBroadcast(new Intent("com.zaltatro.android.boss.ring.manage_notifys"));
                            // The same handler that runs this Runnable also receives the empty
                            // message 22, which is queued after the toast has been shown.
                            handler.sendEmptyMessage(22);
                            // The state is changed on the shared Ringtone before it is placed in
                            // the broadcast below, so receivers get the new value.
                            mRingtone.setSettingState(7);
                            Intent intent = new Intent("com.zaltatro.android.boss.ringtone.load_down");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("com.zaltatro.android.ringtone.down_state", mRingtone);
                            intent.putExtras(bundle);
                            context.sendBroadcast(intent);
                        }
                    });
                }
            }
        };
        // The method returns as soon as the thread starts; callers learn the result only from the
        // handler and broadcasts, and nothing is posted when no slot succeeds or none is flagged.
        ringSetThread.start();


    }

    /**
     * bSuccess is set by any slot that succeeds, so the return value and broadcasts report
     * whether at least one slot was changed; a later failure does not clear an earlier success.
     */
    public static boolean applySettings(Context context, com.zaltatro.common.module.ringtone.model.Ringtone mRingtone) {
        //设置铃声
        //设置来电铃声
        boolean bSuccess = false;
        // This path blocks the caller through file checks, MediaStore writes and up to three
        // attempts per slot.
        boolean bCall = mRingtone.isCall();
        boolean bSMS = mRingtone.isMessage();
        boolean bAlert = mRingtone.isAlarm();

        if (bCall) {
            Ringtone lastRingingRingtone = RingtonePrefs.getLastCallRingtone(context);
            if (lastRingingRingtone != null && TextUtils.equals(mRingtone.getId(), lastRingingRingtone.getId())) {
                // Plain assignment is safe here because this is the first write to bSuccess; the
                // later slots only ever set it to true.
                bSuccess = RingtoneSystemSetter.setRingtone(context, mRingtone);
                if (bSuccess) {
                    RingtonePrefs.setCurrentCallId(context, mRingtone.getId());
                    RingtonePrefs.setCallRingtone(context, mRingtone);
                }
            }
        }

        //设置信息通知

        if (bSMS) {
            Ringtone lastSMSRingtone = RingtonePrefs.getLastMessageRingtone(context);
            if (lastSMSRingtone != null && TextUtils.equals(mRingtone.getId(), lastSMSRingtone.getId())) {
                if (RingtoneSystemSetter.setNotification(context, mRingtone)) {
                    bSuccess = true;
                    RingtonePrefs.setCurrentMessageId(context, mRingtone.getId());
                    RingtonePrefs.setMessageRingtone(context, mRingtone);
                }
            }
        }

        //设置闹钟
        if (bAlert) {
            Ringtone lastAlarmRingtone = RingtonePrefs.getLastAlarmRingtone(context);
            if (lastAlarmRingtone != null && TextUtils.equals(mRingtone.getId(), lastAlarmRingtone.getId())) {
                if (RingtoneSystemSetter.setAlarm(context, mRingtone)) {
                    bSuccess = true;
                    RingtonePrefs.setCurrentAlarmId(context, mRingtone.getId());
                    RingtonePrefs.setAlarmRingtone(context, mRingtone);
                }
            }
        }

        // The broadcasts go out in the reverse order of the async path, and no toast, handler
        // message or state change is sent here.
        if (bSuccess) {
            context.sendBroadcast(new Intent("com.zaltatro.android.boss.ring.manage_notifys"));
            context.sendBroadcast(new Intent("com.zaltatro.android.boss.ring.manage_notify"));

        }

        return bSuccess;
    }
}
