package com.zaltatro.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

/**
 * The manager of the fragments that a page shows inside its own views. The support library of this
 * build has no nested fragments, so they are held by the activity's manager, in containers that
 * lie inside the page's views; {@link #getFragments()} lists the pages whose parent is the owner.
 */
public class ChildFragmentManager extends FragmentManager {

    private final AbsFrameworkFragment owner;

    ChildFragmentManager(AbsFrameworkFragment owner) {
        this.owner = owner;
    }

    private FragmentManager host() {
        return owner.getActivity().getSupportFragmentManager();
    }

    /** The fragments shown inside the owner's views, in the order they were created. */
    public List<Fragment> getFragments() {
        return AbsFrameworkFragment.childrenOf(owner);
    }

    @Override
    public FragmentTransaction beginTransaction() {
        return host().beginTransaction();
    }

    /**
     * Runs the pending transactions now; asked while the host runs its own (a pager filled while
     * the host adds its parent page), they run right after those, in the host's same pass. Asked
     * while the owner is not yet resumed (its views made anew on a back-stack pop), they wait for
     * the host's next pass: run now, they would move the owner up a second time, with new views.
     */
    @Override
    public boolean executePendingTransactions() {
        if (!owner.isResumed()) {
            return false;
        }
        try {
            return host().executePendingTransactions();
        } catch (IllegalStateException e) {
            if (!String.valueOf(e.getMessage()).startsWith("Recursive entry")) {
                throw e;
            }
            return false;
        }
    }

    @Override
    public Fragment findFragmentById(int id) {
        return host().findFragmentById(id);
    }

    /**
     * The owner's own page of that tag: a pager names its pages after its view id, which the pager
     * of another page (one further back) may share.
     */
    @Override
    public Fragment findFragmentByTag(String tag) {
        for (Fragment page : getFragments()) {
            if (tag != null && tag.equals(page.getTag())) {
                return page;
            }
        }
        return null;
    }

    @Override
    public void popBackStack() {
        host().popBackStack();
    }

    @Override
    public boolean popBackStackImmediate() {
        return host().popBackStackImmediate();
    }

    @Override
    public void popBackStack(String name, int flags) {
        host().popBackStack(name, flags);
    }

    @Override
    public boolean popBackStackImmediate(String name, int flags) {
        return host().popBackStackImmediate(name, flags);
    }

    @Override
    public void popBackStack(int id, int flags) {
        host().popBackStack(id, flags);
    }

    @Override
    public boolean popBackStackImmediate(int id, int flags) {
        return host().popBackStackImmediate(id, flags);
    }

    @Override
    public int getBackStackEntryCount() {
        return host().getBackStackEntryCount();
    }

    @Override
    public BackStackEntry getBackStackEntryAt(int index) {
        return host().getBackStackEntryAt(index);
    }

    @Override
    public void addOnBackStackChangedListener(OnBackStackChangedListener listener) {
        host().addOnBackStackChangedListener(listener);
    }

    @Override
    public void removeOnBackStackChangedListener(OnBackStackChangedListener listener) {
        host().removeOnBackStackChangedListener(listener);
    }

    @Override
    public void putFragment(Bundle bundle, String key, Fragment fragment) {
        host().putFragment(bundle, key, fragment);
    }

    /** The saved page, or null when it went with the views it was shown in (a pager then makes it anew). */
    @Override
    public Fragment getFragment(Bundle bundle, String key) {
        try {
            return host().getFragment(bundle, key);
        } catch (IllegalStateException gone) {
            return null;
        }
    }

    /**
     * The page's state, or null for a page whose adding still waits for the host's next pass (a
     * pager that moves on before then): it has none yet, and its removal follows its adding there.
     */
    @Override
    public Fragment.SavedState saveFragmentInstanceState(Fragment fragment) {
        try {
            return host().saveFragmentInstanceState(fragment);
        } catch (IllegalStateException notAddedYet) {
            return null;
        }
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        host().dump(prefix, fd, writer, args);
    }
}
