/*
 * Hosts three child tabs (song selection, downloads, local works) in one layout and switches
 * between them with three radio buttons. The children live in tabFragments. They are created in
 * onCreate and added under fixed tags on a fresh start, or looked up again by those tags after a
 * state restore, so the tags in attachFragments and restoreFragments must match. A tab click
 * checks its button, unchecks the other two, shows the matching child while hiding the rest, and
 * records the index in currentTab. Lifecycle, screen, download and key events that reach this
 * fragment are passed down to the children, and key events go to the visible tab first.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.song.DownloadInfoListener;

public class SongMainFragment extends KtvBaseTitleFragment
        implements View.OnClickListener {

    private RadioButton radioSelectSong;
    private RadioButton radioSelectedSong;
    private RadioButton radioLocalWork;
    /**
     * Index of the visible tab, in the same order as tabFragments. It picks the target of key
     * events and is saved across state restores.
     */
    private int currentTab = 0;
    /**
     * Child fragments indexed by tab: 0 selection, 1 download, 2 local. Null slots are allowed,
     * and every loop over the array skips them.
     */
    private AbsFrameworkFragment[] tabFragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Children are created before any view exists. After a state restore, onViewCreated
        // replaces them with the instances the child fragment manager kept.
        initFragments();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_song_main_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // After a restore, the child manager already holds the tagged fragments, so they are
        // looked up instead of being added a second time.
        if (savedInstanceState != null) {
            restoreFragments();
            currentTab = savedInstanceState.getInt("key_current_tab_index");

        } else {
            attachFragments();
        }

        bindTabClicks();
        // Select the initial tab without playing the click sound
        currentTab = getArguments().getInt(KtvIntent.KEY_TAB_INDEX, currentTab);
        // performClick goes through onClick, which checks the button and calls showTab. Sound
        // stays off until onFragmentResume turns it back on. An index outside 0..2 selects
        // nothing.
        switch (currentTab) {
            case 0:
                radioSelectSong.setSoundEffectsEnabled(false);
                radioSelectSong.performClick();
                break;
            case 1:
                radioSelectedSong.setSoundEffectsEnabled(false);
                radioSelectedSong.performClick();
                break;
            case 2:
                radioLocalWork.setSoundEffectsEnabled(false);
                radioLocalWork.performClick();
                break;
        }
    }

    @Override
    public void onNewBundle(Bundle arguments) {
        super.onNewBundle(arguments);
        // The tab is selected the same way as in onViewCreated, but only the selection and local
        // tabs also receive the new bundle.
        currentTab = getArguments().getInt(KtvIntent.KEY_TAB_INDEX, currentTab);
        switch (currentTab) {
            case 0:
                radioSelectSong.setSoundEffectsEnabled(false);
                radioSelectSong.performClick();
                tabFragments[0].onNewBundle(arguments);
                break;
            case 1:
                radioSelectedSong.setSoundEffectsEnabled(false);
                radioSelectedSong.performClick();
                break;
            case 2:
                radioLocalWork.setSoundEffectsEnabled(false);
                radioLocalWork.performClick();
                tabFragments[2].onNewBundle(arguments);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("key_current_tab_index", currentTab);
    }

    private void initFragments() {
        // The order is fixed: index i must match tab i in showTab, the tag chosen in
        // attachFragments and the lookup in restoreFragments.
        this.tabFragments = new AbsFrameworkFragment[3];
        this.tabFragments[0] = new SelectSongFragment();
        this.tabFragments[1] = new DownloadSongFragment();
        this.tabFragments[2] = new LocalSongFragment();
    }

    private void initViews(View view) {
        unregisterReceivers();
        getTitleBar().setTitle("K歌");
        this.radioSelectSong = ((RadioButton) view.findViewById(R.id.ktv_rb_select_song));
        this.radioSelectedSong = ((RadioButton) view.findViewById(R.id.ktv_rb_selected_song));
        this.radioLocalWork = ((RadioButton) view.findViewById(R.id.ktv_rb_local_work));
    }

    private void restoreFragments() {
        this.tabFragments = new AbsFrameworkFragment[3];
        // These tags match those given in attachFragments. A fragment that is not found leaves a
        // null slot.
        AbsFrameworkFragment fragSelect = (AbsFrameworkFragment) getChildFragmentManager().findFragmentByTag("fragment_select");
        AbsFrameworkFragment fragDownload = (AbsFrameworkFragment) getChildFragmentManager().findFragmentByTag("fragment_download");
        AbsFrameworkFragment fragLocal = (AbsFrameworkFragment) getChildFragmentManager().findFragmentByTag("fragment_local");
        this.tabFragments[0] = fragSelect;
        this.tabFragments[1] = fragDownload;
        this.tabFragments[2] = fragLocal;
    }

    private void attachFragments() {
        // Needs the three-slot array from initFragments; otherwise nothing is added.
        if ((this.tabFragments != null) && (this.tabFragments.length == 3)) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            String tag = null;
            for (int i = 0; i < this.tabFragments.length; ++i) {
                switch (i) {
                    case 0:
                        tag = "fragment_select";
                        break;
                    case 1:
                        tag = "fragment_download";
                        break;
                    case 2:
                        tag = "fragment_local";
                        break;
                }
                AbsFrameworkFragment frag = this.tabFragments[i];
                if (frag != null) {
                    // A child with no arguments of its own gets a copy of this fragment's
                    // arguments, so it sees the same extras, including the tab index.
                    if (frag.getArguments() == null) {
                        frag.setArguments(new Bundle(getArguments()));
                    }
                    ft.add(R.id.ktv_select_song_fragment, frag, tag);
                }
            }
            // All children are added in one transaction. commitAllowingStateLoss avoids an
            // exception if state was already saved. executePendingTransactions applies the change
            // at once, so the later showTab finds the children already added.
            ft.commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        }
    }

    private void bindTabClicks() {
        this.radioSelectSong.setOnClickListener(this);
        this.radioSelectedSong.setOnClickListener(this);
        this.radioLocalWork.setOnClickListener(this);
    }


    public void onClick(View v) {
        int i = v.getId();
        // The title bar's right button toggles the menu; the three radio buttons switch tabs.
        if (i == R.id.common_title_right_btn) {
            if (isMenuOpen())
                hideMenu(true);
            else {
                showMenu(true);
            }
        } else if (i == R.id.ktv_rb_select_song) {
            selectSongTab();
        } else if (i == R.id.ktv_rb_selected_song) {
            selectedSongTab();
        } else if (i == R.id.ktv_rb_local_work) {
            localWorkTab();
        }
    }

    @Override
    protected void onDownloadUpdate(KtvDownloadInfo downloadInfo) {
        super.onDownloadUpdate(downloadInfo);
        // Download updates go to every child that listens, not only the visible one.
        dispatchDownloadInfo(downloadInfo);
    }

    /**
     * All three checks are set by hand, so exactly one button stays checked whatever grouping the
     * layout uses.
     */
    private void selectSongTab() {
        this.radioSelectedSong.setChecked(false);
        this.radioLocalWork.setChecked(false);
        this.radioSelectSong.setChecked(true);
        showTab(0);
    }

    private void selectedSongTab() {
        this.radioSelectSong.setChecked(false);
        this.radioLocalWork.setChecked(false);
        this.radioSelectedSong.setChecked(true);
        showTab(1);
    }

    private void localWorkTab() {
        this.radioSelectSong.setChecked(false);
        this.radioSelectedSong.setChecked(false);
        this.radioLocalWork.setChecked(true);
        showTab(2);
    }

    private void showTab(int tab) {
        // currentTab changes only when the slot for the tab holds a fragment. For example,
        // showTab(1) with a null slot 1 hides 0 and 2 and keeps the old index.
        if (this.tabFragments != null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            for (int i = 0; i < this.tabFragments.length; ++i) {
                AbsFrameworkFragment frag = this.tabFragments[i];
                if (frag != null) {
                    if (tab == i) {
                        this.currentTab = tab;
                        ft.show(frag);
                    } else {
                        ft.hide(frag);
                    }
                }
            }
            // Applying at once makes the new tab visible before onClick returns.
            ft.commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Null slots fail the instanceof test, so only children that implement DownloadInfoListener
     * are notified, whichever tab is shown.
     */
    public void dispatchDownloadInfo(KtvDownloadInfo downloadInfo) {
        for (AbsFrameworkFragment fragment : tabFragments) {
            if (fragment instanceof DownloadInfoListener) {
                ((DownloadInfoListener) fragment).onDownloadInfo(downloadInfo);
            }
        }
    }

    /**
     * The first-start setting is mirrored onto every non-null child, so the children follow this
     * fragment's first-start handling.
     */
    public void setInvokeFragmentFirstStartBySelf() {
        super.setInvokeFragmentFirstStartBySelf();
        if (this.tabFragments != null)
            for (AbsFrameworkFragment f : this.tabFragments)
                if (f != null)
                    f.setInvokeFragmentFirstStartBySelf();
    }

    /**
     * Synchronized on this fragment, so concurrent callers set the parent flag and the child flags
     * one after another.
     */
    public synchronized void setFragmentFirstStartInvoked() {
        super.setFragmentFirstStartInvoked();
        if (this.tabFragments != null)
            for (AbsFrameworkFragment f : this.tabFragments)
                if (f != null)
                    f.setFragmentFirstStartInvoked();
    }

    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if (this.tabFragments != null)
            for (AbsFrameworkFragment f : this.tabFragments)
                if (f != null)
                    f.onFragmentFirstStart();
    }

    /**
     * Restart, stop, resume and pause reach only children whose isAlive() is true. Hidden tabs
     * still receive them, because visibility is not checked.
     */
    public void onFragmentRestart() {
        if (this.tabFragments != null)
            for (AbsFrameworkFragment f : this.tabFragments)
                if ((f != null) && (f.isAlive()))
                    f.onFragmentRestart();
    }

    public void onFragmentStop() {
        if (this.tabFragments != null)
            for (AbsFrameworkFragment f : this.tabFragments)
                if ((f != null) && (f.isAlive()))
                    f.onFragmentStop();
    }

    public void onFragmentResume() {
        super.onFragmentResume();
        // Re-enables the click sounds that were muted for the programmatic tab selection in
        // onViewCreated and onNewBundle.
        this.radioSelectSong.setSoundEffectsEnabled(true);
        this.radioSelectedSong.setSoundEffectsEnabled(true);
        this.radioLocalWork.setSoundEffectsEnabled(true);

        if (this.tabFragments != null)
            for (AbsFrameworkFragment f : this.tabFragments)
                if ((f != null) && (f.isAlive()))
                    f.onFragmentResume();
    }

    public void onFragmentPause() {
        super.onFragmentPause();
        if (this.tabFragments != null)
            for (AbsFrameworkFragment f : this.tabFragments)
                if ((f != null) && (f.isAlive()))
                    f.onFragmentPause();
    }

    public void onPersistentFragmentRestart() {
        if (this.tabFragments != null)
            for (AbsFrameworkFragment f : this.tabFragments)
                if (f != null)
                    f.onPersistentFragmentRestart();
    }

    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        if (this.tabFragments != null)
            for (AbsFrameworkFragment f : this.tabFragments)
                if (f != null)
                    f.onScreenStateChanged(screenState);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The visible tab sees the key first. This fragment's own handling runs only if that child
        // is null or returns false.
        AbsFrameworkFragment f = getCurrentFragment();
        return ((f != null) && (f.onKeyDown(keyCode, event))) || (super.onKeyDown(keyCode, event));
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        AbsFrameworkFragment f = getCurrentFragment();
        return ((f != null) && (f.onKeyLongPress(keyCode, event))) || (super.onKeyLongPress(keyCode, event));
    }

    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        AbsFrameworkFragment f = getCurrentFragment();
        return ((f != null) && (f.onKeyMultiple(keyCode, repeatCount, event))) || (super.onKeyMultiple(keyCode, repeatCount, event));
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        AbsFrameworkFragment f = getCurrentFragment();
        return ((f != null) && (f.onKeyUp(keyCode, event))) || (super.onKeyUp(keyCode, event));
    }

    public AbsFrameworkFragment getCurrentFragment() {
        // Only the upper bound is checked. An index at or beyond the length, such as 3 from the
        // arguments, yields null, and keys then go straight to the default handling.
        if ((this.tabFragments != null) && (this.currentTab < this.tabFragments.length)) {
            return this.tabFragments[this.currentTab];
        }
        return null;
    }

}
