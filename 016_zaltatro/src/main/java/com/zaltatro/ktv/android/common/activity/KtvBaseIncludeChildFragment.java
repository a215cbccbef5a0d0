/*
 * Hosts an array of child fragments as tabs inside a titled fragment and shows one at a time.
 * Subclasses fill childFragments and call showTab, and currentTab then picks the child that key
 * events go to first. The fragment passes its own lifecycle, command and screen-state calls on to
 * the children. Resume, pause, stop and restart reach only children that report isAlive, while
 * first-start, command and screen-state calls reach every non-null child. Null slots are skipped
 * throughout, so the array can have gaps.
 */
package com.zaltatro.ktv.android.common.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zaltatro.common.base.AbsFrameworkFragment;

public abstract class KtvBaseIncludeChildFragment extends KtvBaseTitleFragment {

    /**
     * Filled by subclasses. While it is null, every method here acts on this fragment alone.
     */
    protected KtvBaseCanScrollFragment[] childFragments;

    /**
     * Index into childFragments; it starts at 0 even before any tab has been shown.
     */
    protected int currentTab = 0;

    /**
     * In one transaction, shows the child at position and hides every other non-null child.
     * currentTab changes only when position matches a non-null child, so showTab(5) on a
     * three-element array hides all three and keeps the old index.
     */
    protected void showTab(int position) {
        if (childFragments != null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            for (int i = 0; i < childFragments.length; i++) {
                AbsFrameworkFragment frag = childFragments[i];
                if (frag == null) {
                    continue;
                }
                if (position == i) {
                    currentTab = position;
                    ft.show(frag);
                } else
                    ft.hide(frag);
            }
            // commitAllowingStateLoss lets the switch happen after state is saved.
            // executePendingTransactions applies it at once, so the show and hide are settled when
            // showTab returns.
            ft.commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        }
    }

    @Override
    protected void handleCommand(int cmd) {
        super.handleCommand(cmd);
        if (childFragments != null) {
            for (KtvBaseFragment f : childFragments) {
                if (f != null) {
                    f.handleCommand(cmd);
                }
            }
        }
    }

    @Override
    public void setInvokeFragmentFirstStartBySelf() {
        super.setInvokeFragmentFirstStartBySelf();
        if (childFragments != null) {
            for (AbsFrameworkFragment f : childFragments) {
                if (f != null) {
                    f.setInvokeFragmentFirstStartBySelf();
                }
            }
        }
    }

    @Override
    public synchronized void setFragmentFirstStartInvoked() {
        super.setFragmentFirstStartInvoked();
        if (childFragments != null) {
            for (AbsFrameworkFragment f : childFragments) {
                if (f != null) {
                    f.setFragmentFirstStartInvoked();
                }
            }
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if (childFragments != null) {
            for (AbsFrameworkFragment f : childFragments) {
                if (f != null) {
                    f.onFragmentFirstStart();
                }
            }
        }
    }

    @Override
    public void onFragmentRestart() {
        super.onFragmentRestart();
        if (childFragments != null) {
            for (AbsFrameworkFragment f : childFragments) {
                // Only children that report isAlive get restart; stop, resume and pause below use
                // the same filter.
                if (f != null && f.isAlive()) {
                    f.onFragmentRestart();
                }
            }
        }
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
        if (childFragments != null) {
            for (AbsFrameworkFragment f : childFragments) {
                if (f != null && f.isAlive()) {
                    f.onFragmentStop();
                }
            }
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (childFragments != null) {
            for (AbsFrameworkFragment f : childFragments) {
                if (f != null && f.isAlive()) {
                    f.onFragmentResume();
                }
            }
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (childFragments != null) {
            for (AbsFrameworkFragment f : childFragments) {
                if (f != null && f.isAlive()) {
                    f.onFragmentPause();
                }
            }
        }
    }

    @Override
    public void onPersistentFragmentRestart() {
        if (childFragments != null) {
            for (AbsFrameworkFragment f : childFragments) {
                if (f != null) {
                    f.onPersistentFragmentRestart();
                }
            }
        }
    }

    @Override
    public void onScreenStateChanged(int curScreenState) {
        super.onScreenStateChanged(curScreenState);
        if (childFragments != null) {
            for (AbsFrameworkFragment f : childFragments) {
                if (f != null) {
                    f.onScreenStateChanged(curScreenState);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The current tab gets the event first. This fragment handles it only when there is no
        // current tab or the tab returns false, and the other three key methods follow the same
        // pattern.
        AbsFrameworkFragment f = getCurrentFragment();
        if (f != null && f.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        AbsFrameworkFragment f = getCurrentFragment();
        if (f != null && f.onKeyLongPress(keyCode, event)) {
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        AbsFrameworkFragment f = getCurrentFragment();
        if (f != null && f.onKeyMultiple(keyCode, repeatCount, event)) {
            return true;
        }
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        AbsFrameworkFragment f = getCurrentFragment();
        if (f != null && f.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns null when there are no children or currentTab is out of range; the slot it picks can
     * also be null.
     */
    public AbsFrameworkFragment getCurrentFragment() {
        return childFragments == null || currentTab < 0 || currentTab >= childFragments.length ? null : childFragments[currentTab];
    }

}
