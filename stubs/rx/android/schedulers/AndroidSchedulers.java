/*
 * Stand-in for RxAndroid 1's AndroidSchedulers (its AAR is not served here): the main-thread
 * scheduler, on RxJava's executor scheduler over the main looper.
 */
package rx.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class AndroidSchedulers {

    private static final Scheduler MAIN = Schedulers.from(new java.util.concurrent.Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    });

    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        return MAIN;
    }
}
