package com.zaltatro.android.mv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.android.common.delegate.DelegateFragment;

/**
 * A tab page of the MV home (recommend, new, category): MVMainFragment holds it as a child page and
 * shows its loading, error or content state, which the tab reports through its state host by its
 * index ({@link #getTabType()}, also {@link #stateView}).
 */
public class MVSubFragmentBase extends DelegateFragment {

    /** The page that holds the tabs: told each tab's state by the tab's index. */
    public interface TabStateCallback {
        void onTabLoaded(int index);

        void onTabReady(int index);

        void onTabEmpty(int index);

        void onTabFailed(int index);

        DelegateFragment getDelegateFragment();
    }

    /** The holding page as the tab sees it: the page itself, and its state views. */
    public class StateHost {

        public DelegateFragment getHostFragment() {
            TabStateCallback callback = getTabStateCallback();
            return callback != null ? callback.getDelegateFragment() : MVSubFragmentBase.this;
        }

        public void addIgnoredView(View view) {
            MVSubFragmentBase.this.addIgnoredView(view);
        }

        public void removeIgnoredView(View view) {
            MVSubFragmentBase.this.removeIgnoredView(view);
        }

        /** The loading indicator in place of the tab. */
        public void showLoading(int index) {
            TabStateCallback callback = getTabStateCallback();
            if (callback != null) {
                callback.onTabEmpty(index);
            }
        }

        public void showError(int index) {
            TabStateCallback callback = getTabStateCallback();
            if (callback != null) {
                callback.onTabFailed(index);
            }
        }

        public void showContent(int index) {
            TabStateCallback callback = getTabStateCallback();
            if (callback != null) {
                callback.onTabLoaded(index);
            }
        }
    }

    protected final StateHost stateHost = new StateHost();

    /** The tab's index in the holding page, the one its states are shown for. */
    protected int stateView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stateView = getTabType();
    }

    private TabStateCallback getTabStateCallback() {
        Fragment parent = getParentFragment();
        return parent instanceof TabStateCallback ? (TabStateCallback) parent : null;
    }

    /** The tab's index: 0 recommend, 1 new, 2 category. */
    public int getTabType() {
        return 0;
    }

    /** The tab's list, scrolled to the top when the title is tapped; null for none. */
    public ListView getListView() {
        return null;
    }

    /** The arguments of the holding page, for the tab that opens with them. */
    public void onPageArgs(Bundle args) {
    }

    /** The tab was picked: it loads its data. */
    public void onTabSelected() {
        onLoadRequested();
    }

    /** The tab may load its data now. */
    public void onLoadRequested() {
    }

    /** Loads again after an error. */
    public void reload() {
        onLoadRequested();
    }

    /** The holding page is back: the tab brings its content up to date. */
    public void refreshContent() {
    }

    public void onTabResume() {
    }

    public void onTabPause() {
    }

    public void onTabRefresh() {
    }

    /** The holding page hands the skin change on to its tabs (same package). */
    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
    }

    public void onFragmentStart() {
    }

    public void onFragmentShow() {
    }

    public void onFragmentHide() {
    }
}
