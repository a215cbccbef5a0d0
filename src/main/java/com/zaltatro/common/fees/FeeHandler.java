package com.zaltatro.common.fees;

import android.app.Activity;

/** The music fees screen that takes a purchase on a screen; the host's fee module implements it. */
public interface FeeHandler {

    void attachActivity(Activity activity);
}
