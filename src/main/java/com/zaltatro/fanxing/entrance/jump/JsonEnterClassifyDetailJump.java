/*
 * Opens ClassifyDetailFragment for id 1006 from the inherited typeId, typeName and tag. It does
 * nothing when typeId is not positive or typeName is empty. The context argument is never used,
 * because FragmentLauncher starts the fragment without it.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.entrance.handler.TypeIdHandler;
import com.zaltatro.fanxing.livehall.fragment.ClassifyDetailFragment;

/**
 * 分类下更多类型 1006
 */
public class JsonEnterClassifyDetailJump extends TypeIdHandler {

    public JsonEnterClassifyDetailJump() {
        super(1006);
    }

    @Override
    protected void execute(Context context) {
        if (typeId > 0 && !TextUtils.isEmpty(typeName)) {
            LogUtil.debug("JsonEnterClassifyDetail", "typeId=" + typeId + ";tag=" + tag + ";typeName=" + typeName);
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_TYPE_ID", typeId);
            bundle.putString("EXTRA_TYPE_NAME", typeName);
            bundle.putString("EXTRA_TITLE", typeName);
            // Only this tag literal decides whether EXTRA_HAVE_FILTER is written at all. With it,
            // typeId 3 or 6 gives false and, say, 5 gives true; with any other tag the key is left
            // out of the bundle entirely.
            if ("精选".equals(tag)) {
                if (typeId == 3 || typeId == 6) {
                    bundle.putBoolean("EXTRA_HAVE_FILTER", false);
                } else {
                    bundle.putBoolean("EXTRA_HAVE_FILTER", true);
                }
            }
            // The jump button is always turned off for fragments opened this way, whatever the
            // tag.
            bundle.putBoolean("EXTRA_HAVE_JUMP_BTN", false);
            FragmentLauncher.startFragment(ClassifyDetailFragment.class, bundle);
        }
    }

}
