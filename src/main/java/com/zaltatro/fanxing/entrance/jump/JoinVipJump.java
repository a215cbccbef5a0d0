/*
 * Opens JoinVipFragment for id 1013 through launchFragmentIfLoggedIn. It passes the inherited ziId
 * through unchanged and also derives a type flag from it.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.fanxing.entrance.handler.TypeIdHandler;
import com.zaltatro.fanxing.mall.activity.JoinVipFragment;

/**
 * 加入VIP贵族 1013
 */
public class JoinVipJump extends TypeIdHandler {

    public JoinVipJump() {
        super(1013);
    }

    @Override
    protected void execute(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_FROM_JUMP", true);
        bundle.putInt("EXTRA_FROM_JUMP_TAG", ziId);
        // A ziId of 0 gives EXTRA_TYPE 1, and any other value, say 4, gives 2. The raw ziId still
        // travels as EXTRA_FROM_JUMP_TAG in both cases.
        if (ziId == 0) {
            bundle.putInt("EXTRA_TYPE", 1);
        } else {
            bundle.putInt("EXTRA_TYPE", 2);
        }
        launchFragmentIfLoggedIn(context, JoinVipFragment.class, bundle);
    }

}
