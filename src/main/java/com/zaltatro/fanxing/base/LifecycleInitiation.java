/*
 * Application lifecycle hook that starts the operation log on app creation, guarded by a static
 * flag so the work runs at most once per process. When memory runs low it asks for garbage
 * collection.
 */
package com.zaltatro.fanxing.base;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.app.lifecycle.IApplicationLifecycle;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.OperationLogUtils;

public class LifecycleInitiation implements IApplicationLifecycle {
    private static boolean isInit = false;

    public LifecycleInitiation() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void onAppCreate(Context context) {
        LogUtil.d("FX", "LifecycleInitiation onAppCreate");
        // After the first pass isInit ends up true whether the init ran, was skipped by the
        // readiness checks, or threw. Later calls therefore do nothing.
        if (!isInit) {
            try {
                if (KGCommonApplication.isReadyForInit() && KGCommonApplication.isLogEnabled()) {
                    // Requires both the readiness flag and the logging flag, and passes
                    // GlobalUser.getKugouId() as the id.
                    OperationLogUtils.init(context, GlobalUser.getKugouId());
                }
            } catch (Throwable e) {
                LogUtil.d("FX", "initFxOperationLog  with: " + e.toString());
                isInit = false;
            }
            isInit = true;
        }
    }

    public void onLowMemory() {
        System.gc();
    }

    private static boolean isDexLoaded(Context context) {
        try {
            Class.forName("com.zaltatro.fanxing.base.LifecycleInitiation");
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
