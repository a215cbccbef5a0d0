/*
 * For JSON code 1013, opens the VIP fragment behind the login checks, passing classifyId from
 * "kanchangziid" as the jump tag.
 */
package com.zaltatro.fanxing.entrance.handlers.actions;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.fanxing.entrance.handlers.JumpEntry;
import com.zaltatro.fanxing.mall.activity.JoinVipFragment;

/**
 *  加入vip，座驾入口
 */
public class JoinVipEntry extends JumpEntry {

    public JoinVipEntry() {
        super(1013);
    }

    @Override
    protected void enter(final Context context) {
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_FROM_JUMP", true);
        args.putInt("EXTRA_FROM_JUMP_TAG", classifyId);
        // EXTRA_TYPE is 1 when classifyId is 0 (key never loaded, or reset after a parse failure)
        // and 2 for any other value.
        if(classifyId ==0){
            args.putInt("EXTRA_TYPE", 1);
        }else{
            args.putInt("EXTRA_TYPE", 2);
        }
        launchFragmentIfLoggedIn(context,JoinVipFragment.class,args);
    }
}
