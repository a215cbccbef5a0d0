package com.zaltatro.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.support.v4.app.CoveredFragments;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Base of the app's fragments; they are hosted in the main activity's fragment container.
 * Gives the page lifecycle hooks: {@link #onFragmentFirstStart()} on its first start
 * (a page under another one keeps its view), {@link #onFragmentRestart()} on each later one, {@link #onFragmentResume()},
 * {@link #onFragmentPause()} and {@link #onFragmentStop()}; and key events from the host.
 */
public class AbsFrameworkFragment extends Fragment {

    /** The live pages, in the order they were created: the parents and children of nested pages. */
    private static final List<AbsFrameworkFragment> LIVE = new ArrayList<AbsFrameworkFragment>();

    private final CountDownLatch firstStart = new CountDownLatch(1);
    private ChildFragmentManager childFragmentManager;
    private boolean started;
    private boolean destroyed;

    /** The activity this page is attached to (the support library of this build lacks it). */
    public Context getContext() {
        return getActivity();
    }

    /** The page host of the main activity (see {@link FragmentLauncher}), or null. */
    public ViewPagerFrameworkDelegate getDelegate() {
        return FragmentLauncher.getHost();
    }

    /** True while the page is attached to a live activity and not destroyed. */
    public boolean isAlive() {
        Activity activity = getActivity();
        return !destroyed && isAdded() && activity != null && !activity.isFinishing();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
        synchronized (LIVE) {
            LIVE.add(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!started) {
            started = true;
            onFragmentFirstStart();
            firstStart.countDown();
        } else {
            onFragmentRestart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onInitSoftInputMode();
        onFragmentResume();
    }

    /** Sets how the soft keyboard shows over this page; the window's own mode unless a page says. */
    public void onInitSoftInputMode() {
    }

    /** Whether the page may be closed by swiping it aside. */
    public boolean canSlide() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        onFragmentStop();
    }

    /**
     * The pages shown in this page's views go with them (nested pages would): back on this page,
     * its pager adds them again into its new views.
     */
    @Override
    public void onDestroyView() {
        List<Fragment> children = childrenOf(this);
        if (!children.isEmpty() && getActivity() != null && !getActivity().isFinishing()) {
            android.support.v4.app.FragmentTransaction removal = getFragmentManager().beginTransaction();
            for (Fragment child : children) {
                removal.remove(child);
            }
            removal.commitAllowingStateLoss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        synchronized (LIVE) {
            LIVE.remove(this);
        }
        super.onDestroy();
    }

    /** The manager of the pages shown inside this page's views (see {@link ChildFragmentManager}). */
    public ChildFragmentManager getChildFragmentManager() {
        if (childFragmentManager == null) {
            childFragmentManager = new ChildFragmentManager(this);
        }
        return childFragmentManager;
    }

    /**
     * The page whose views hold this page's container (and view), or null for a page of the activity's container; a
     * page not yet shown goes into a page that shows, not one covered (the pages under keep containers of the same ids).
     */
    public Fragment getParentFragment() {
        AbsFrameworkFragment parent = null;
        synchronized (LIVE) {
            for (AbsFrameworkFragment page : LIVE) {
                View view = page.getView();
                if (page != this && getId() != 0 && view != null && page.getActivity() == getActivity()
                        && view.findViewById(getId()) != null
                        && (getView() == null ? !CoveredFragments.isHeld(page) : holds(view, getView()))
                        && (parent == null || parent.getView().findViewById(page.getId()) != null)) {
                    parent = page;
                }
            }
        }
        return parent;
    }

    /** Whether {@code child} lies inside {@code view} (a page further back may have a container of the same id). */
    private static boolean holds(View view, View child) {
        for (Object p = child.getParent(); p != null; p = ((android.view.ViewParent) p).getParent()) {
            if (p == view) {
                return true;
            }
        }
        return false;
    }

    /** The view of that id in the views of a live page of {@code activity}, or null. */
    @SuppressWarnings("unchecked")
    static <T extends View> T findInPages(Activity activity, int id) {
        synchronized (LIVE) {
            for (AbsFrameworkFragment page : LIVE) {
                View found = page.getActivity() == activity && page.getView() != null ? page.getView().findViewById(id) : null;
                if (found != null) {
                    return (T) found;
                }
            }
        }
        return null;
    }

    static List<Fragment> childrenOf(AbsFrameworkFragment parent) {
        List<Fragment> children = new ArrayList<Fragment>();
        synchronized (LIVE) {
            for (AbsFrameworkFragment page : new ArrayList<AbsFrameworkFragment>(LIVE)) {
                if (page.getParentFragment() == parent) {
                    children.add(page);
                }
            }
        }
        return children;
    }

    /** The page starts for the first time (its view is made and shown). */
    public void onFragmentFirstStart() {
    }

    /** The page starts again after it was stopped. */
    public void onFragmentRestart() {
    }

    /**
     * A tab page that holds pages asks them to run their first start themselves, when they show:
     * here every page runs it on its own first onStart, so there is nothing to change.
     */
    public void setInvokeFragmentFirstStartBySelf() {
    }

    /** The first start has run (it runs in onStart here, so there is nothing to mark). */
    public void setFragmentFirstStartInvoked() {
    }

    /** A page kept in memory by its tab page starts again. */
    public void onPersistentFragmentRestart() {
        onFragmentRestart();
    }

    public void onFragmentResume() {
    }

    public void onFragmentPause() {
    }

    public void onFragmentStop() {
    }

    /** The skin changed (all of it, or only its colour): pages repaint what they tint. */
    protected void onSkinAllChanged() {
    }

    protected void onSkinColorChanged() {
    }

    /** The screen went on or off. */
    public void onScreenStateChanged(int screenState) {
    }

    /** Opens (true) or closes the host's menu. */
    public void showMenu(boolean show) {
        if (getActivity() == null) {
            return;
        }
        if (show) {
            getActivity().openOptionsMenu();
        } else {
            getActivity().closeOptionsMenu();
        }
    }

    /** Whether this page offers the host's menu (showMenu); pages with one say true. */
    public boolean hasMenu() {
        return false;
    }

    /** Blocks the calling (worker) thread until the page has started for the first time. */
    public void waitForFragmentFirstStart() {
        try {
            firstStart.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Key events from the host activity reach the page on top first; true consumes them. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
        return false;
    }

    /** Whether this page leaves room for the player bar at its bottom; pages that do say true. */
    public boolean hasPlayingBar() {
        return false;
    }

    public void startFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        startFragmentOnUIThread(fragmentClass, args, true, false, false);
    }

    public void startFragment(Class<? extends Fragment> fragmentClass, Bundle args, boolean newPage) {
        startFragmentOnUIThread(fragmentClass, args, true, false, newPage);
    }

    /**
     * Opens the page on the main thread (posted there when called from another); a page that
     * acts on each page it opens overrides this. The flags (back stack, replace, slide-in) are
     * the original host's transitions: every page here opens on the back stack.
     */
    protected void startFragmentOnUIThread(final Class<? extends Fragment> fragmentClass, final Bundle args,
            boolean addToBackStack, boolean isReplace, boolean isSlidePage) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            FragmentLauncher.startFragment(fragmentClass, args);
        } else {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    FragmentLauncher.startFragment(fragmentClass, args);
                }
            });
        }
    }

    /**
     * A page that shows itself ({@link BaseFragmentCallback#isShowByMySelf}) calls this once its
     * first content has loaded: its view becomes visible.
     */
    public void showByMySelf() {
        View view = getView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Goes back to the page of that class open below this one (the pages over it close) and hands it the
     * arguments ({@link #onNewBundle}); with none open, opens the page over this one as
     * {@link #startFragment(Class, Bundle)} does.
     */
    public void startFragmentFromRecent(Class<? extends Fragment> fragmentClass, Bundle args) {
        FragmentManager manager = getFragmentManager();
        if (manager != null && getDelegate() != null && manager.popBackStackImmediate(fragmentClass.getName(), 0)
                && fragmentClass.isInstance(getDelegate().getCurrentFragment())) {
            AbsFrameworkFragment recent = getDelegate().getCurrentFragment();
            recent.getArguments().clear();
            if (args != null) {
                recent.getArguments().putAll(args);
            }
            recent.onNewBundle(args);
        } else {
            startFragment(fragmentClass, args);
        }
    }

    /** Closes this page: pops it off the host's back stack, or ends an activity of its own. */
    public void finish() {
        FragmentManager manager = getFragmentManager();
        if (manager != null && manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** The flag asks for the closing animation, which pages here do not have. */
    public void finish(boolean animate) {
        finish();
    }

    /**
     * Keeps a view's own swipes from closing the page; the host's pages close with no swipe
     * gesture, so no view needs keeping out of one.
     */
    protected void addIgnoredView(View view) {
    }

    protected void removeIgnoredView(View view) {
    }

    /** The page is opened again with new arguments while it is open. */
    public void onNewBundle(Bundle arguments) {
    }

    /** Opens the page in place of this one. */
    public void replaceFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        FragmentLauncher.replaceFragment(fragmentClass, args);
    }

    /** The page on top of the host's container, or null. */
    public AbsFrameworkFragment getCurrentFragment() {
        ViewPagerFrameworkDelegate host = getDelegate();
        return host == null ? null : host.getCurrentFragment();
    }

    /** Whether the FM player page is the page on top. */
    public boolean isFMPlayerFragmentShowing() {
        Fragment top = getCurrentFragment();
        return top != null && "com.zaltatro.fm.play.FmPlayFragment".equals(top.getClass().getName());
    }

    /** The page shown in the host's side menu, or null: this host has no side menu. */
    public AbsFrameworkFragment getCurrentMenuFragment() {
        return null;
    }

    /** Goes back to the host's main screen. */
    public void showMainFragment() {
        ViewPagerFrameworkDelegate host = getDelegate();
        if (host != null) {
            host.showMainFragment();
        }
    }

    /** Whether the host's side menu is open: this host has no side menu. */
    public boolean isMenuOpen() {
        return false;
    }

    /**
     * Whether the music player page is on top. The host has no music player page (songs play in
     * the playback service and the playing bar), so it never is.
     */
    public boolean isPlayerFragmentShowing() {
        return false;
    }

    /** Asks for the music player page, which this host does not have: the playing bar shows the song. */
    public void showPlayerFragment(boolean animate) {
    }

    /** Closes the player page; the flag asks for the slide to the right, which pages here do not have. */
    public void hidePlayerFragmentToRight(boolean animate) {
        finish(animate);
    }

    public void showToast(CharSequence text) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int textResId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), textResId, Toast.LENGTH_SHORT).show();
        }
    }

    /** A short message in the middle of the screen. */
    public void showToastCenter(CharSequence text) {
        if (getActivity() != null) {
            Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
            toast.setGravity(android.view.Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /** A short message at the given place of the screen (gravity and offsets as a Toast takes them). */
    public void showToast(int textResId, int gravity, int xOffset, int yOffset) {
        if (getActivity() != null) {
            Toast toast = Toast.makeText(getActivity(), textResId, Toast.LENGTH_SHORT);
            toast.setGravity(gravity, xOffset, yOffset);
            toast.show();
        }
    }

    /** Sets the view's background, if there is a view. */
    public void setViewBackground(View view, android.graphics.drawable.Drawable background) {
        if (view != null) {
            view.setBackgroundDrawable(background);
        }
    }
}
