package com.zaltatro.framework.match;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.android.common.entity.LocalMusic;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Matches the local songs with the server, one task after another on its own thread: it can be
 * paused, resumed and stopped, and tells its listeners the progress and the songs matched.
 */
public class MatchManager {

    /** The songs matched and the songs tried. */
    public static class MatchResult {
        private int matchCount;
        private int totalCount;

        public int getMatchCount() {
            return matchCount;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }

    private static MatchManager instance;

    private final ArrayList<MatchTask> tasks = new ArrayList<MatchTask>();
    private final List<MatchProgressListener> listeners = new CopyOnWriteArrayList<MatchProgressListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MatchResult result = new MatchResult();
    private int done;
    private volatile boolean paused;
    private volatile boolean stopped;
    private Thread worker;

    public static synchronized MatchManager getInstance() {
        if (instance == null) {
            instance = new MatchManager();
        }
        return instance;
    }

    public static ArrayList<MatchTask> buildTasks(List<LocalMusic> songs) {
        ArrayList<MatchTask> built = new ArrayList<MatchTask>();
        for (LocalMusic song : songs) {
            built.add(new MatchTask(song));
        }
        return built;
    }

    public void addListener(MatchProgressListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MatchProgressListener listener) {
        listeners.remove(listener);
    }

    public boolean hasListener(MatchProgressListener listener) {
        return listeners.contains(listener);
    }

    public synchronized void clearTasks() {
        tasks.clear();
        done = 0;
        result = new MatchResult();
    }

    public synchronized void addTasks(List<MatchTask> added) {
        tasks.addAll(added);
    }

    public MatchResult getResult() {
        return result;
    }

    /** Tells the listeners where matching stands, and goes on with tasks added since. */
    public void refresh() {
        notifyProgress();
        if (!paused && !stopped) {
            start();
        }
    }

    public synchronized void start() {
        stopped = false;
        paused = false;
        if (worker == null || !worker.isAlive()) {
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    work();
                }
            }, "local-match");
            worker.start();
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        start();
    }

    public void stop() {
        stopped = true;
    }

    public synchronized void reset() {
        clearTasks();
    }

    private void work() {
        while (true) {
            MatchTask task;
            synchronized (this) {
                if (paused || stopped || done >= tasks.size()) {
                    if (worker == Thread.currentThread()) {
                        worker = null;
                    }
                    return;
                }
                task = tasks.get(done);
            }
            boolean matched = task.match();
            synchronized (this) {
                if (paused || stopped || done >= tasks.size() || tasks.get(done) != task) {
                    // the loop's check ends the worker, or takes the tasks that replaced this one
                    continue;
                }
                done++;
                result.totalCount = done;
                if (matched) {
                    result.matchCount++;
                }
            }
            notifyProgress();
        }
    }

    private void notifyProgress() {
        final int progress, max, matched;
        synchronized (this) {
            progress = done;
            max = tasks.size();
            matched = result.matchCount;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MatchProgressListener listener : listeners) {
                    listener.onMatchProgress(progress, max, matched);
                }
            }
        });
    }
}
