/*
 * Opens ClassifyDetailFragment for one category, building its argument bundle from the inherited
 * typeId, typeName and tag fields. Nothing opens unless typeId is positive and typeName is
 * non-empty.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.entrance.base.KanchangEntranceHandler;
import com.zaltatro.fanxing.livehall.fragment.ClassifyDetailFragment;

/**
 * 由开场等入口进入某个分类的详情页。
 */
public class ClassifyDetailEnter extends KanchangEntranceHandler {

    public ClassifyDetailEnter() {
        super(1006);
        // Nuwa hotfix hook
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onEnter(Context ctx) {
        if (typeId > 0 && !TextUtils.isEmpty(typeName)) {
            
            LogUtil.logI("JsonEnterClassifyDetail", "typeId=" + typeId + ";tag=" + tag + ";typeName=" + typeName);
            
            Bundle data = new Bundle();
            data.putInt("EXTRA_TYPE_ID", typeId);
            // The fields cross over here: tag goes under EXTRA_TYPE_NAME, while typeName is stored
            // as EXTRA_TITLE on the next line.
            data.putString("EXTRA_TYPE_NAME", tag);
            data.putString("EXTRA_TITLE", typeName);
            // EXTRA_HAVE_FILTER is written only when tag equals "精选"; for any other tag the key is
            // left out of the bundle entirely.
            if ("精选".equals(tag)) {
                if (typeId == 3 || typeId == 6) {
                    data.putBoolean("EXTRA_HAVE_FILTER", true);
                } else {
                    data.putBoolean("EXTRA_HAVE_FILTER", true);
                }
            }
            data.putBoolean("EXTRA_HAVE_JUMP_BTN", false);
            FragmentLauncher.launch(ClassifyDetailFragment.class, data, true);
        }
    }

}
