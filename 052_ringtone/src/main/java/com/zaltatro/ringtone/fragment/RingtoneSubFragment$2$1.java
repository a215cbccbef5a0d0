/*
 * Runnable that, when run, makes a new RingtoneDataLoader and sends a request. Both the call and
 * the parameters from RingtoneUtils.getRequestParam use the context of the fragment reached
 * through this$1.this$0.
 */
package com.zaltatro.ringtone.fragment;

import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.network.RingtoneDataLoader;

class RingtoneSubFragment$2$1 implements Runnable {
    final RingtoneSubFragment$2 this$1;

    RingtoneSubFragment$2$1(RingtoneSubFragment$2 outer) {
        this$1 = outer;
    }

    @Override
    public void run() {
        RingtoneDataLoader diyApi = new RingtoneDataLoader();
        diyApi.request(this$1.this$0.getContext(), RingtoneUtils.getRequestParam(this$1.this$0.getContext()));
    }
}
