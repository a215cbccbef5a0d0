/*
 * Defers setting the default color ringtone by 30 seconds and applies only the latest request.
 * scheduleColorRingtone stamps each ringtone with a rising sequence number and posts a delayed
 * message to a handler on a private background thread. When a message fires, SetColorHandler
 * compares that sequence with the request count, calls the server, and on success saves the
 * ringtone to preferences and broadcasts a notice.
 */
package com.zaltatro.ringtone.task;

import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.util.RingtonePrefs;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.module.ringtone.model.RingtoneInfo;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.ringtone.model.BaseResponse;
import com.zaltatro.ringtone.network.RingtoneDataLoader;

import java.util.ArrayList;
import java.util.List;

public class ColorRingtoneScheduler {

    private HandlerThread handlerThread;
    private Handler handler;

    private final Context context;

    /**
     * Only its size is used: it grows by one per scheduled ringtone and is never cleared, and
     * every access synchronizes on the list.
     */
    private List<Integer> colorPositions;


    public ColorRingtoneScheduler() {
        context = KGCommonApplication.getContext();
        colorPositions = new ArrayList<Integer>();

        // The thread is started before getLooper, which returns null for a thread that is not
        // alive.
        handlerThread = new HandlerThread(ColorRingtoneScheduler.class.getSimpleName());
        handlerThread.start();
        handler = new SetColorHandler(handlerThread.getLooper());

    }

    public void scheduleColorRingtone(Ringtone ringtone) {
        int position;
        // The size read, the sequence stamp and the add happen in one locked block, so concurrent
        // calls never share a sequence: the first call gets 1, the second 2.
        synchronized (colorPositions) {
            position = colorPositions.size();
            ringtone.setSequence(position + 1);
            colorPositions.add(Integer.valueOf(position));
        }
        sendDelayedMessage(ringtone, 1, 30000);

        LogUtil.debug("dev-ringtone", "延时30秒设置彩铃 size = " + position);

    }

    protected void sendDelayedMessage(final Object obj, final int what, long delayMillis) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.obj = obj;
            handler.sendMessageDelayed(msg, delayMillis);
        }
    }

    class SetColorHandler extends Handler {

        public SetColorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.obj instanceof Ringtone) {
                        Ringtone mColorRingtone = (Ringtone) msg.obj;
                        int size;
                        synchronized (colorPositions) {
                            size = colorPositions.size();
                        }
                        // only the most recently scheduled ringtone is applied
                        if (size <= mColorRingtone.getSequence()) {
                            // Three calls give sequences 1, 2 and 3, and size 3. When the messages
                            // fire, the first two fail the check and are dropped, and only
                            // sequence 3 reaches the server.
                            RingtoneDataLoader api = new RingtoneDataLoader();
                            BaseResponse setDefaultColorBean = api.setDefaultColorRingtone(context, RingtonePrefs.getColorCurrentPhone(context),
                                    mColorRingtone.getRingtoneId(), "");
                            // A null reply ends processing with no retry. A failed reply is
                            // reposted, and the repost passes the same sequence check again, so a
                            // newer request stops the retries.
                            if (setDefaultColorBean != null && setDefaultColorBean.isSuccess()) {
                                // This RingtoneInfo is the common-module class imported above, not
                                // this package's model class of the same name.
                                RingtoneInfo mOrderedColorRingtoneBean = new RingtoneInfo();
                                mOrderedColorRingtoneBean.setStatus(1);
                                mOrderedColorRingtoneBean.setResCode(setDefaultColorBean.getResCode());
                                mOrderedColorRingtoneBean.setName(mColorRingtone.getName());
                                mOrderedColorRingtoneBean
                                        .setSinger(mColorRingtone.getSinger());
                                RingtonePrefs.setColorRingtone(context,
                                        mOrderedColorRingtoneBean);
                                context.sendBroadcast(new Intent("com.zaltatro.android.manager_default_color_message"));
                            } else if (setDefaultColorBean != null && !setDefaultColorBean.isSuccess()) {
                                // retry after another 30 seconds
                                sendDelayedMessage(mColorRingtone, 1, 30000);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }

        }

    }
}
