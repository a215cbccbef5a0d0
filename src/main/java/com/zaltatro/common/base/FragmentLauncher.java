package com.zaltatro.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Opens a fragment in the main activity's container, on its back stack.
 */
public class FragmentLauncher {

    /** The activity that hosts the fragments: the main activity registers itself here. */
    public interface Host {
        void showFragment(Class<? extends Fragment> fragmentClass, Bundle args);
    }

    private static Host host;

    public static void setHost(Host h) {
        host = h;
    }

    public static void startFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        if (host == null) {
            throw new IllegalStateException("no activity hosts fragments");
        }
        host.showFragment(fragmentClass, args);
    }
}
