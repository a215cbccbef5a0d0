package com.zaltatro.game.base.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.game.ui.fragment.GameBaseFragment;

import java.util.List;

public class DelegateFragment extends GameBaseFragment {
    private TitleBarHelper titleBarHelper;

    /**
     * The title bar helper exists only after this call; before it, getTitleBarHelper returns null.
     */
    public void notifyReady() {
        // Needs the fragment's view to exist, because the helper looks up its views at
        // construction.
        titleBarHelper = new TitleBarHelper(this);
    }

    @Override
    public void onStateChanged(KGDownloadingInfo file, int state) {
    }

    @Override
    public void onError(KGDownloadingInfo file, int errorType) {
    }

    public TitleBarHelper getTitleBarHelper() {
        return titleBarHelper;
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        com.zaltatro.common.base.ChildFragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager != null) {
            List<Fragment> childs = fragmentManager.getFragments();
            // A null or empty child list makes this a no-op.
            if (childs != null && childs.size() > 0) {
                for (Fragment fragment : childs) {
                    if (fragment instanceof DelegateFragment) {
                        ((DelegateFragment) fragment).onSkinColorChanged();
                    }
                }
            }
        }
    }

    public boolean hasMenu() {
        return false;
    }
}
