package com.zaltatro.fm.play.adapter;

import android.app.Activity;

import com.zaltatro.common.module.fm.KGFmPlayStateListener;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.fm.app.AppListenerRegistry;

/** Keeps the FM home's tab bar in step with the FM player while the home is shown. */
public class PlayAdapter {
    private final Activity activity;
    private final TabPageIndicator tabIndicator;

    private final KGFmPlayStateListener listener = new KGFmPlayStateListener.Stub() {
        @Override
        public void onPlay() {
            refresh();
        }

        @Override
        public void onPause() {
            refresh();
        }

        @Override
        public void onCompletion() {
            refresh();
        }

        @Override
        public void onError(int errorCode) {
            refresh();
        }
    };

    public PlayAdapter(Activity activity, TabPageIndicator tabIndicator) {
        this.activity = activity;
        this.tabIndicator = tabIndicator;
    }

    public void resume() {
        AppListenerRegistry.addPlayStateListener(listener);
    }

    public void pause() {
        AppListenerRegistry.removePlayStateListener(listener);
    }

    private void refresh() {
        if (tabIndicator != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tabIndicator.invalidate();
                }
            });
        }
    }
}
