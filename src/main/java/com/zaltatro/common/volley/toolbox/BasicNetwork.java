package com.zaltatro.common.volley.toolbox;

import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

/** Volley's network over HttpURLConnection, the one the app's queues use. */
public class BasicNetwork extends com.android.volley.toolbox.BasicNetwork {

    public BasicNetwork() {
        super(new HurlStack());
    }

    public BasicNetwork(HttpStack stack) {
        super(stack);
    }
}
