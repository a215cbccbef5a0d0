/*
 * Base class for tab content fragments that sit inside a parent fragment. Subclasses supply
 * initialisation, a type number, data loading, reset, leave handling, adapter refresh and their
 * list view. In onViewCreated the parent is kept as parentCallback, but only if it implements
 * ParentCallback. After that, starting fragments, waiting for first start and music downloads go
 * to that parent. Without one they fall back to DelegateFragment's own versions.
 */
package com.zaltatro.android.mv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;

public abstract class MVSubFragmentBase extends DelegateFragment {

    /**
     * Operations a parent fragment provides to its tab children. Only the last three are called
     * from this class, through the forwarding overrides below.
     */
    public interface ParentCallback {
        public void onTabSelected(int tabKey);
        
        public void onTabReselected(int tabKey);
        
        public void onTabScrolled(int tabKey);
        
        public void onTabRemoved(int tabKey);
        
        public void startFragment(Class<? extends Fragment> clazz, Bundle arguments);
        
        public void addIgnoredView(View view);
        
        public void removeIgnoredView(View view);
        
        public DelegateFragment getHostFragment();
        
        public void waitForFragmentFirstStart();
        
        public void downloadMusicWithSelector(KGSong kgsong, String sourcePath);
    }

    /**
     * Filled from getFragmentType() during construction, so each subclass's tab type is fixed for
     * the life of the instance.
     */
    protected int tabType;
    protected ParentCallback parentCallback;

    public abstract void onInit(Bundle arguments);

    public abstract int getFragmentType();

    public abstract void loadData();

    public void onShow() {
    }

    public abstract void reset();
    
    public abstract void onLeave();
    
    public abstract void refreshAdapter();
    
    public abstract ListView getListView();

    public MVSubFragmentBase() {
        // The subclass override runs here, before the subclass's own field initialisers and
        // constructor body. So getFragmentType must not read subclass fields; returning a
        // constant, as MVTabCategoryFragment does, is fine.
        tabType = getFragmentType();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaltatro.android.common.delegate.DelegateFragment#onViewCreated(android
     * .view.View, android.os.Bundle)
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // parentCallback stays null until this point, and stays null if the parent does not
        // implement ParentCallback. Until then, the forwarding methods below use the superclass
        // behaviour.
        Fragment parent = getParentFragment();
        if (parent instanceof ParentCallback) {
            parentCallback = (ParentCallback) parent;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaltatro.android.common.delegate.DelegateFragment#
     * onSkinColorChanged()
     */
    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        // Only MVTabCategoryFragment also passes the skin change to its delegate; other subclasses
        // get only the superclass handling.
        if (this instanceof MVTabCategoryFragment) {//代理类的切换皮肤方法
            ((MVTabCategoryFragment) this).delegate.onSkinColorChanged();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaltatro.android.common.delegate.DelegateFragment#startFragment(java
     * .lang.Class, android.os.Bundle)
     */
    @Override
    public void startFragment(Class<? extends Fragment> clazz,
            Bundle arguments) {
        // Each forwarding method here follows the same rule: the parent handles the call when one
        // is attached, otherwise DelegateFragment does.
        if (parentCallback != null)
            parentCallback.startFragment(clazz, arguments);
        else
            super.startFragment(clazz, arguments);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaltatro.android.common.delegate.DelegateFragment#waitForFragmentFirstStart
     * ()
     */
    @Override
    public void waitForFragmentFirstStart() {
        if (parentCallback != null)
            parentCallback.waitForFragmentFirstStart();
        else
            super.waitForFragmentFirstStart();
    }
    
    @Override
    public void downloadMusicWithSelector(KGSong kgsong, String sourcePath) {
        if (parentCallback != null)
            parentCallback.downloadMusicWithSelector(kgsong, sourcePath);
        else
            super.downloadMusicWithSelector(kgsong, sourcePath);
    }

}
