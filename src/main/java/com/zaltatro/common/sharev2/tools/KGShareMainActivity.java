package com.zaltatro.common.sharev2.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.sharev2.delegate.AbsShareDelegate;

/** The share screen: shows a delegate's panel and hands it the picks and the platforms' answers. */
public class KGShareMainActivity extends AbsFrameworkActivity {
    /** The delegate of the screen being started (a delegate does not travel in an intent). */
    private static AbsShareDelegate pending;

    private AbsShareDelegate delegate;

    public static void start(Context context, AbsShareDelegate delegate) {
        pending = delegate;
        Intent intent = new Intent(context, KGShareMainActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = pending;
        pending = null;
        if (delegate == null) {
            finish();
            return;
        }
        View panel = delegate.attach(this);
        if (panel != null) {
            setContentView(panel);
        }
        delegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (delegate != null) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Weibo brings its answer back here. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (delegate != null) {
            delegate.onNewIntent(intent);
        }
    }

    @Override
    public void onBackPressed() {
        if (delegate == null || delegate.canDismiss()) {
            super.onBackPressed();
        }
    }

    /** Closes the screen after a while, so that a result can be read first. */
    public void finishWithDelay(long delayMillis) {
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, delayMillis);
    }
}
