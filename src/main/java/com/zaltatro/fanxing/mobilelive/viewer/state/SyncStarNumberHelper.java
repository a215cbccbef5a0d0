/*
 * Keeps a star count in sync for the signed-in user in the current room by requesting
 * FollowListProtocol data. start sends a request at once, then runs a periodic task every ten
 * minutes. Each successful reply stores the total in the static starCount, posts a StartedDuration
 * event, and schedules one refresh, either after the server-given delay or just after the next
 * midnight. Failures retry up to three times, two seconds apart. All timers run on one Handler,
 * and stop cancels them.
 */
package com.zaltatro.fanxing.mobilelive.viewer.state;

import android.content.Context;
import android.os.Handler;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mobilelive.viewer.entity.SyncStarInfo;
import com.zaltatro.fanxing.mobilelive.viewer.event.StartedDuration;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.protocol.FollowListProtocol;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * 同步星数的辅助类
 */
public class SyncStarNumberHelper {
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the constructing
     * thread, which must have one; both Runnables run there.
     */
    private Handler handler;
    private long lastSyncTime = 0l;
    private long nextUpdateTime = 0l;
    private long lastRequestTime = 0l;
    private boolean running = false;
    private int retryCount = 3;
    /**
     * Set while a request is in flight, so overlapping calls from the two tasks return early.
     * Either callback clears it.
     */
    private boolean requesting = false;
    private WeakReference<Context> contextRef;
    private static int starCount = 0;

    public SyncStarNumberHelper() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        handler = new Handler();
    }

    public void start(Context context){
        if(context != null){
            contextRef = new WeakReference<Context>(context);
            retryCount = 3;
            lastSyncTime = 0l;
            nextUpdateTime = 0l;
            running = true;
            // Removing pending tasks first means that calling start twice does not leave two
            // periodic chains running.
            cancelTasks();
            requestStarNumber();
            handler.postDelayed(periodicTask, 10 * 60 * 1000l);//10分钟轮回请求一次数据
        }
    }

    public void stop(){
        // A request already in flight still completes, but the running checks in both tasks keep
        // its scheduled refresh or retry from requesting again.
        running = false;
        contextRef = null;
        cancelTasks();
    }

    /**
     * 移除所有待执行的任务
     */
    private void cancelTasks(){
        handler.removeCallbacks(periodicTask);
        handler.removeCallbacks(refreshTask);
    }

    /**
     * 定期执行获取星星的任务
     */
    private Runnable periodicTask = new Runnable() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            Logger.debug("SyncStarNumberHelper", "--->\u6267\u884c \u83b7\u53d6\u661f\u661f\u7684\u5b9a\u65f6\u5668");
            if(running){
                // Reposts itself before requesting, so the ten-minute cycle continues whatever the
                // request does.
                handler.postDelayed(this, 10 * 60 * 1000l);//10分钟轮回请求一次数据
                requestStarNumber();
            }
        }
    };

    /**
     * 执行下次更新的命令
     */
    private Runnable refreshTask = new Runnable() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            Logger.debug("SyncStarNumberHelper", "--->\u6267\u884c \u83b7\u53d6\u661f\u661f\u6570");
            if(running){
                requestStarNumber();
            }
        }
    };

    public void requestStarNumber(){
        // With no room info it returns without cancelling, so the periodic task keeps trying. A
        // lost context or a signed-out user instead cancels both tasks.
        if(RoomState.isRoomInfoEmpty()){
            return;
        }
        if(contextRef == null){
            cancelTasks();
            return;
        }
        Context context = contextRef.get();
        if(context == null){
            cancelTasks();
            return;
        }
        if(!GlobalUser.isLogin()){
            cancelTasks();
            return;
        }
        if(requesting){
            return;
        }

        requesting = true;

        FollowListProtocol protocol = new FollowListProtocol(context);
        protocol.requestFollowList(RoomState.getEnterRoomInfo().getMobileLiveRoomInfo().getKugouId(), new JsonCallback<SyncStarInfo>(SyncStarInfo.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(SyncStarInfo data, long responseTime) {
                retryCount = 3;
                requesting = false;

                // A null reply or a signed-out user returns before schedule, which leaves only the
                // periodic task to request again.
                if(data == null){
                    return;
                }
                if(!GlobalUser.isLogin()){
                    return;
                }

                if(data.stargetType == 1){//今天还未获取完星星
                    // Multiplied by 1000 because schedule passes it straight to postDelayed as
                    // milliseconds, so 90 becomes a 90-second delay; -1 marks that nothing is left
                    // for today.
                    nextUpdateTime = data.nextStatTime * 1000l;
                }else{//今天已获取完
                    nextUpdateTime = -1l;
                }

                // Stored in the static field, so getStarCount returns the latest total no matter
                // which instance fetched it.
                starCount = (int) data.totalNum;
                //更新星星数到ui
                EventBus.getDefault().post(new StartedDuration(data.totalNum, data.gotNum));
                schedule();
            }

            @Override
            public void onFail(int statusCode, String errMessage, ProtocolError error) {
                requesting = false;
                // Up to three retries, two seconds apart. After that, only the periodic task
                // requests again, until a success or a new start restores the count.
                if(retryCount > 0){
                    retryCount--;
                    handler.postDelayed(refreshTask, 2000);
                }
            }
        });
    }

    /**
     * 下次更新
     */
    private void schedule(){
        // The 1000 ms value remains only if the computed gap to tomorrow is negative.
        long delay = 1000;
        if(nextUpdateTime != -1l){
            delay = nextUpdateTime;
        }else{//next one day
            Logger.info("SyncStarNumberHelper", "\u4eca\u5929\u5df2\u7ecf\u83b7\u53d6\u5b8c\u4e86\u661f\u661f\uff0c\u4e0b\u4e00\u5929\u518d\u83b7\u53d6\u5427");
            // The target is 00:01:00 on the day after lastSyncTime, which is set to the present
            // time here, so the delay is measured from now.
            lastSyncTime = System.currentTimeMillis();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(lastSyncTime);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 1);
            cal.set(Calendar.SECOND, 0);
            cal.add(Calendar.DATE, 1);
            // For example, at 22:30:00 the target is 00:01:00 the next day, so the delay is
            // 5,460,000 ms (1 h 31 min). The millisecond field is not cleared, so the target keeps
            // the current milliseconds.
            long next = cal.getTimeInMillis() - lastSyncTime;//下一天
            if(next >= 0){
                delay = next;
            }
        }
        Logger.info("SyncStarNumberHelper", "\u4e0b\u6b21\u66f4\u65b0\u661f\u661f\u6570\u65f6\u95f4--->" + delay);
        // Removing first keeps a single pending refresh and replaces any retry posted by onFail.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, delay);
    }

    public static int getStarCount() {
        return starCount;
    }

    public static void setStarCount(int count) {
        // Negative values are stored as 0, e.g. -5 becomes 0.
        starCount = count < 0 ? 0 : count;
    }

}
