/*
 * Keeps one process-wide list of the fragments of this type that are currently resumed. Each
 * fragment adds itself in onResume and removes itself in onPause.
 */
package com.zaltatro.fm.common;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fm.framework.component.base.BaseWorkerFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class FmBaseWorkerFragment extends BaseWorkerFragment {

    private WeakReference<FmBaseWorkerFragment> selfRef;

    /**
     * 当前处于resume状态的Fragment
     */
    public static ArrayList<FmBaseWorkerFragment> activeFragments = new ArrayList<FmBaseWorkerFragment>();

    public FmBaseWorkerFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        selfRef = new WeakReference<FmBaseWorkerFragment>(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fragment resumed twice without a pause appears twice, and remove in onPause drops only
        // one occurrence. The list is changed only from lifecycle callbacks, which run on the main
        // thread.
        activeFragments.add(selfRef.get());
    }

    @Override
    public void onPause() {
        super.onPause();

        activeFragments.remove(selfRef.get());
    }

}
