/*
 * Matches "type" "5" and takes "channelId" as a raw string. It opens a web fragment on a
 * share-activity page built from that string. The fragment class is looked up by name at run time,
 * and any failure on that path goes to FallbackHandler.
 */
package com.zaltatro.ktv.android.app.entrance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.fallback.FallbackHandler;
import com.zaltatro.ktv.android.common.constant.DirConstant;

import java.util.Map;

public class ShareActivityEntrance extends TypedEntrance {
    private String channelId;

    public ShareActivityEntrance() {
        super("5");
        System.out.println(Hack.class);
    }

    @Override
    protected void readParams(Map<String, String> params) {
        // Nothing is parsed here, so any value is accepted. execute is what rejects a null or
        // empty channel.
        channelId = params.get("channelId");
    }

    @Override
    protected void execute() {
        if (!TextUtils.isEmpty(channelId)) {
            try {
                Class<Fragment> cls = (Class<Fragment>) Class.forName("com.zaltatro.android.app.flexowebview.KGFelxoWebFragment");
                Bundle bundle = new Bundle();
                // For channelId "42" the url is DirConstant.baseUrl followed by
                // "/web/share_activity/c42".
                String url = DirConstant.baseUrl + "/web/share_activity/c" + channelId;
                bundle.putString("web_url", url);

                FragmentLauncher.replaceFragment(cls, bundle);
            } catch (Exception e) {
                FallbackHandler.with(KGCommonApplication.getContext()).handle();
            }


        }
    }
}
