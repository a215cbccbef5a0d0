package com.zaltatro.common.web;

import android.content.Intent;

/**
 * The app side of a web page: the page calls {@code superCall(cmd[, json])} (through the JS bridge
 * or an app link) and the logic runs the command; answers and later events go back
 * to the page through the host ({@link #mWebCallback}).
 */
public abstract class BaseWebLogic {

    protected IBaseWebCallback mWebCallback;

    public BaseWebLogic(IBaseWebCallback webCallback) {
        this.mWebCallback = webCallback;
    }

    /** Runs page command {@code cmd} with its JSON arguments; the answer goes back to the page. */
    public abstract String superCall(int cmd, String json);

    /** Runs page command {@code cmd} without arguments. */
    public abstract String superCall(int cmd);

    /** The host page was created: register what the logic listens to. */
    public abstract void OnCreate();

    /** The host page is going away: unregister what {@link #OnCreate()} registered. */
    public abstract void OnDestory();

    /** A screen the logic started for a result has returned. */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
