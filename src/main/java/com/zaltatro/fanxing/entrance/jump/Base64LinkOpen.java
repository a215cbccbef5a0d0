/*
 * Decodes the inherited activityInfo string from Base64 and hands the resulting text to
 * ConcertRouter as a URL to open, registering with the base class under id 1501.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.entrance.base.KanchangEntranceHandler;
import com.zaltatro.fanxing.util.ConcertRouter;

/**
 * 有base64+分享链接的演唱会处理方法（的分发）
 */
public class Base64LinkOpen extends KanchangEntranceHandler {

    public Base64LinkOpen() {
        super(1501);
        // Nuwa hotfix hook
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onEnter(Context ctx) {
        // activityInfo holds a Base64 URL; malformed input opens nothing.
        if (!TextUtils.isEmpty(activityInfo)) {
        	byte[] dest;
        	try {
        		dest = Base64.decode(activityInfo, Base64.DEFAULT);
        	} catch (IllegalArgumentException e) {
        		return;
        	}
        	// The bytes are turned into text with the platform default charset, so the encoded URL
        	// has to use that encoding to come back intact.
        	String url = new String(dest);
        	ConcertRouter.open(ctx, url);
        }
    }

}
