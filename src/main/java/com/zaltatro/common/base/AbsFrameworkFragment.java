package com.zaltatro.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments; they are hosted in the main activity's fragment container.
 */
public class AbsFrameworkFragment extends Fragment {

    public void startFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        FragmentLauncher.startFragment(fragmentClass, args);
    }
}
