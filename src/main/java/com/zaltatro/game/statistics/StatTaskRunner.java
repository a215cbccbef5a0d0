/*
 * Sends statistics requests off the caller's thread through one static cached thread pool shared
 * by both methods. Each call submits a runnable that builds the task and runs execute on a pool
 * thread, then returns at once without a result.
 */
package com.zaltatro.game.statistics;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatTaskRunner {
    private static ExecutorService executor = Executors.newCachedThreadPool();

    public static void runStatistic(final Context context, final StatEvent statistic) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                StatTask task = new StatTask(context, statistic);
                task.execute();
            }
        });
    }
    
    public static void runSpeedStatistic(final Context context, final long gameId, final int typeId, final float speedpercent){
    	executor.execute(new Runnable() {
            @Override
            public void run() {
            	SpeedStatTask task = new SpeedStatTask(context, gameId, typeId, speedpercent);
                task.execute();
            }
        });
    }
}
