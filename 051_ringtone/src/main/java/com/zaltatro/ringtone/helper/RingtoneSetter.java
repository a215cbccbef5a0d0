/*
 * Re-applies a ringtone to each system role it is flagged for (call, notification, alarm), but
 * only where the ringtone stored in PhoneStore for that role has the same id. Afterwards it
 * notifies the rest of the app through broadcasts. Two variants run the work on TaskExecutor and
 * report back by posting to the caller's Handler: one shows a toast and sends message 22, the
 * other is silent and sends 534; both set the ringtone's download state to 7 and broadcast the
 * ringtone. The third variant runs on the caller's thread and returns whether the system update
 * succeeded. Every path reads PhoneStore, calls SystemRingtoneSetter for each matching role and
 * then saves that role back to PhoneStore.
 */
package com.zaltatro.ringtone.helper;

import com.zaltatro.ringtone.util.RingtoneUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.utils.TaskExecutor;

public class RingtoneSetter {
    /**
     * 重新设置与当前已设置铃声相同的来电、通知、闹钟铃声，并弹出提示
     */
    public static void applyRingtoneAndNotify(final Handler handler, final Context context,
            final Ringtone ringtone) {
        // PhoneStore access and the system setting run on the executor thread. Only the toast and
        // broadcasts go back through handler, so handler must be tied to a thread with a running
        // Looper.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final boolean isCall = ringtone.isCall();
                final boolean isNotification = ringtone.isNotification();
                final boolean isAlarm = ringtone.isAlarm();
                // apply becomes true when at least one role matched. A role whose stored ringtone
                // has a different id is skipped for that role only.
                boolean apply = false;
                if (isCall) {
                    Ringtone call = PhoneStore.getCallRingtone(context);
                    // TextUtils.equals treats two null ids as equal, so a ringtone and a stored
                    // record that both lack an id still match.
                    if (call != null && TextUtils.equals(ringtone.getId(), call.getId())) {
                        SystemRingtoneSetter.setCallRingtone(context, ringtone);
                        // 无论系统设置是否成功，都更新本地记录
                        PhoneStore.saveCallRingtoneId(context, ringtone.getId());
                        PhoneStore.saveCallRingtone(context, ringtone);
                        apply = true;
                    }
                }
                if (isNotification) {
                    Ringtone notify = PhoneStore.getNotificationRingtone(context);
                    if (notify != null && TextUtils.equals(ringtone.getId(), notify.getId())) {
                        SystemRingtoneSetter.setNotificationRingtone(context, ringtone);
                        PhoneStore.saveNotificationRingtoneId(context, ringtone.getId());
                        PhoneStore.saveNotificationRingtone(context, ringtone);
                        apply = true;
                    }
                }
                if (isAlarm) {
                    Ringtone alarm = PhoneStore.getAlarmRingtone(context);
                    if (alarm != null && TextUtils.equals(ringtone.getId(), alarm.getId())) {
                        SystemRingtoneSetter.setAlarmRingtone(context, ringtone);
                        PhoneStore.saveAlarmRingtoneId(context, ringtone.getId());
                        PhoneStore.saveAlarmRingtone(context, ringtone);
                        apply = true;
                    }
                }

                // Nothing is posted when no role matched, so the caller gets neither a toast nor
                // message 22.
                if (apply) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // The text lists the flagged roles joined by "、". For example, with
                            // call and alarm flagged it reads 成功设置来电、闹钟铃声. The flags come from the
                            // ringtone, so a flagged role that did not match is still named.
                            StringBuffer msg = new StringBuffer("成功设置");
                            if (isCall)
                                msg.append("来电");
                            if (isNotification) {
                                if (isCall)
                                    msg.append("、");
                                msg.append("通知");
                            }
                            if (isAlarm) {
                                if (isCall || isNotification) {
                                    msg.append("、");
                                }
                                msg.append("闹钟");
                            }
                            msg.append("铃声");

                            RingtoneUtils.showToastWithDuration(context, msg.toString(), Toast.LENGTH_SHORT);
                            BroadcastHelper.sendBroadcast(new Intent(
                                    "com.zaltatro.android.boss.ring.manage_notify"));
                            BroadcastHelper.sendBroadcast(new Intent(
                                    "com.zaltatro.android.boss.ring.manage_notifys"));
                            handler.sendEmptyMessage(22);

                            // The caller's own ringtone object is set to state 7 before it is
                            // serialised into the load_down broadcast, so holders of that instance
                            // see the change too.
                            ringtone.setDownState(7);
                            Intent notice = new Intent("com.zaltatro.android.boss.ringtone.load_down");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("com.zaltatro.android.ringtone.down_state", ringtone);
                            notice.putExtras(bundle);
                            BroadcastHelper.sendBroadcast(notice);
                        }
                    });
                }
            }
        });
    }

    /**
     * 重新设置与当前已设置铃声相同的来电、通知、闹钟铃声，不弹出提示
     */
    public static void applyRingtoneQuietly(final Handler handler, final Context context,
            final Ringtone ringtone, final String checkedFilePath) {
        // Matching and saving work as in applyRingtoneAndNotify. The posted step skips the toast
        // and sends 534 to the handler instead of 22.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final boolean isCall = ringtone.isCall();
                final boolean isNotification = ringtone.isNotification();
                final boolean isAlarm = ringtone.isAlarm();
                boolean apply = false;
                if (isCall) {
                    Ringtone call = PhoneStore.getCallRingtone(context);
                    if (call != null && TextUtils.equals(ringtone.getId(), call.getId())) {
                        SystemRingtoneSetter.setCallRingtone(context, ringtone);
                        // 无论系统设置是否成功，都更新本地记录
                        PhoneStore.saveCallRingtoneId(context, ringtone.getId());
                        PhoneStore.saveCallRingtone(context, ringtone);
                        apply = true;
                    }
                }
                if (isNotification) {
                    Ringtone notify = PhoneStore.getNotificationRingtone(context);
                    if (notify != null && TextUtils.equals(ringtone.getId(), notify.getId())) {
                        SystemRingtoneSetter.setNotificationRingtone(context, ringtone);
                        PhoneStore.saveNotificationRingtoneId(context, ringtone.getId());
                        PhoneStore.saveNotificationRingtone(context, ringtone);
                        apply = true;
                    }
                }
                if (isAlarm) {
                    Ringtone alarm = PhoneStore.getAlarmRingtone(context);
                    if (alarm != null && TextUtils.equals(ringtone.getId(), alarm.getId())) {
                        SystemRingtoneSetter.setAlarmRingtone(context, ringtone);
                        PhoneStore.saveAlarmRingtoneId(context, ringtone.getId());
                        PhoneStore.saveAlarmRingtone(context, ringtone);
                        apply = true;
                    }
                }
                if (apply) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            BroadcastHelper.sendBroadcast(new Intent(
                                    "com.zaltatro.android.boss.ring.manage_notify"));
                            BroadcastHelper.sendBroadcast(new Intent(
                                    "com.zaltatro.android.boss.ring.manage_notifys"));
                            handler.sendEmptyMessage(534);

                            ringtone.setDownState(7);
                            Intent notice = new Intent("com.zaltatro.android.boss.ringtone.load_down");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("com.zaltatro.android.ringtone.down_state", ringtone);
                            notice.putExtras(bundle);
                            BroadcastHelper.sendBroadcast(notice);
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs on the calling thread, so it blocks on PhoneStore and the system setters. Unlike the
     * async variants, it saves a role's local record only when SystemRingtoneSetter reports
     * success.
     */
    public static boolean applyRingtoneSync(Context context, Ringtone ringtone) {
        final boolean isCall = ringtone.isCall();
        final boolean isNotification = ringtone.isNotification();
        final boolean isAlarm = ringtone.isAlarm();
        // Each matching role reassigns apply, so the result and the broadcasts follow the last
        // matching role. If call succeeds and alarm fails, the call record is saved, but the
        // method returns false and sends no broadcast.
        boolean apply = false;
        if (isCall) {
            Ringtone call = PhoneStore.getCallRingtone(context);
            if (call != null && TextUtils.equals(ringtone.getId(), call.getId())) {
                apply = SystemRingtoneSetter.setCallRingtone(context, ringtone);
                if (apply) {
                    PhoneStore.saveCallRingtoneId(context, ringtone.getId());
                    PhoneStore.saveCallRingtone(context, ringtone);
                }
            }
        }
        if (isNotification) {
            Ringtone notify = PhoneStore.getNotificationRingtone(context);
            if (notify != null && TextUtils.equals(ringtone.getId(), notify.getId())) {
                apply = SystemRingtoneSetter.setNotificationRingtone(context, ringtone);
                if (apply) {
                    PhoneStore.saveNotificationRingtoneId(context, ringtone.getId());
                    PhoneStore.saveNotificationRingtone(context, ringtone);
                }
            }
        }
        if (isAlarm) {
            Ringtone alarm = PhoneStore.getAlarmRingtone(context);
            if (alarm != null && TextUtils.equals(ringtone.getId(), alarm.getId())) {
                apply = SystemRingtoneSetter.setAlarmRingtone(context, ringtone);
                if (apply) {
                    PhoneStore.saveAlarmRingtoneId(context, ringtone.getId());
                    PhoneStore.saveAlarmRingtone(context, ringtone);
                }
            }
        }
        if (apply) {
            BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.boss.ring.manage_notifys"));
            BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.boss.ring.manage_notify"));
        }
        return apply;
    }

}
