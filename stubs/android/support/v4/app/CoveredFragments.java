// Stand-in for what the support-v4 library gained after r7 (the jar that the registry serves) to hold an added
// fragment below its manager's state (a fragment transaction's maximum lifecycle): a page kept with its view under
// another one is paused and stopped while it is covered. The r7 manager moves every added fragment with the activity
// and moves up no fragment of a layout not yet inflated, so a held fragment carries that mark until it is let go.
package android.support.v4.app;

import java.util.Map;
import java.util.WeakHashMap;

public final class CoveredFragments {

    /** The held fragments, with their own layout marks (from a layout, in the layout). */
    private static final Map<Fragment, boolean[]> HELD = new WeakHashMap<Fragment, boolean[]>();

    private CoveredFragments() {
    }

    /** Pauses and stops the fragment (as far as it has gone) and holds it stopped. */
    public static void hold(Fragment fragment) {
        FragmentManagerImpl manager = fragment.mFragmentManager;
        if (manager == null || HELD.containsKey(fragment)) {
            return;
        }
        if (fragment.mState > Fragment.STOPPED) {
            manager.moveToState(fragment, Fragment.STOPPED, 0, 0);
        }
        HELD.put(fragment, new boolean[] {fragment.mFromLayout, fragment.mInLayout});
        fragment.mFromLayout = true;
        fragment.mInLayout = false;
    }

    /** Whether the fragment is held stopped (covered). */
    public static boolean isHeld(Fragment fragment) {
        return HELD.containsKey(fragment);
    }

    /** Lets the held fragment go: it starts and resumes with its manager again. */
    public static void release(Fragment fragment) {
        boolean[] layout = HELD.remove(fragment);
        if (layout == null) {
            return;
        }
        fragment.mFromLayout = layout[0];
        fragment.mInLayout = layout[1];
        FragmentManagerImpl manager = fragment.mFragmentManager;
        if (manager != null) {
            manager.moveToState(fragment, manager.mCurState, 0, 0);
        }
    }
}
