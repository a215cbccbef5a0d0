/*
 * Category tab that hands nearly all of its lifecycle to an MVTabFragmentDelegate. Showing content
 * depends on two flags. loadData sets needsLoad, and onActivityCreated sets activityCreated.
 * Whichever call comes second passes the check in refreshIfReady, which calls delegate.tryShow
 * once and clears needsLoad. The first pass through that check also records a category-load event
 * with ApmManager.
 */
package com.zaltatro.android.mv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;

public class MVTabCategoryFragment extends MVSubFragmentBase {

    /**
     * Package-private so MVSubFragmentBase.onSkinColorChanged can reach the delegate and pass skin
     * changes to it.
     */
    MVTabFragmentDelegate delegate;
    private boolean activityCreated = false;
    private boolean needsLoad = false;

    public MVTabCategoryFragment() {
        // Built in the constructor, so the delegate exists before any lifecycle callback forwards
        // to it.
        delegate = new MVTabFragmentDelegate(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaltatro.android.mv.MVSubFragmentBase#onInit(android.os.Bundle)
     */
    @Override
    public void onInit(Bundle arguments) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaltatro.android.mv.MVSubFragmentBase#getFragmentType()
     */
    @Override
    public int getFragmentType() {
        // Read by the base constructor before this class's fields are set, which works because it
        // returns a constant.
        return 2;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaltatro.android.mv.MVSubFragmentBase#loadData()
     */
    @Override
    public void loadData() {
        // Example: if loadData comes before onActivityCreated, needsLoad stays true and nothing is
        // shown yet. The later onActivityCreated call then runs refreshIfReady and shows the
        // content.
        needsLoad = true;
        refreshIfReady();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaltatro.android.mv.MVSubFragmentBase#onShow()
     */
    @Override
    public void onShow() {
        super.onShow();
        // Each show of this tab is reported to the delegate as a resume.
        delegate.onFragmentResume();
    }

    /**
     * Starts true and is cleared on the first successful refreshIfReady pass, so the APM record
     * happens at most once per instance.
     */
    private boolean firstShow = true;
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaltatro.android.common.delegate.DelegateFragment#onFragmentResume()
     */
    @Override
    public void onFragmentResume() {
        // Only the superclass runs here; the delegate's resume is driven from onShow instead.
        super.onFragmentResume();
    }

    

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.onCreate(savedInstanceState);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaltatro.android.common.delegate.DelegateFragment#onCreateView(android
     * .view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.delegate_fragment_default_list,
                container, false);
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
        delegate.onViewCreated(view, savedInstanceState);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaltatro.android.common.delegate.DelegateFragment#onActivityCreated(
     * android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before refreshIfReady so a load that was requested earlier goes ahead now. It is
        // never cleared, so after this point each loadData call shows content straight away.
        activityCreated = true;
        delegate.onActivityCreated(savedInstanceState);
        refreshIfReady();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaltatro.android.common.delegate.DelegateFragment#onDestroyView()
     */
    @Override
    public void onDestroyView() {
        delegate.onDestroyView();
        super.onDestroyView();
    }
    
    private void refreshIfReady() {
        // Both conditions must hold; if either is false the request waits for the other event.
        if(needsLoad && activityCreated) {
            if(firstShow) {
                firstShow = false;
                ApmManager.getInstance().record(ApmDataEnum.MV_CATEGORY_LOAD, -2L);
            }
            delegate.tryShow();
            // Cleared after tryShow, so a later onActivityCreated shows nothing again unless
            // loadData is called first.
            needsLoad = false;
        }
    }

	/**
	 * The remaining base-class operations go straight to the delegate.
	 */
	@Override
	public void reset() {
		delegate.reset();
	}
	
	@Override
	public void onLeave(){
		delegate.onLeave();
	}

	@Override
	public void refreshAdapter() {
		delegate.refreshAdapter();
	}

	@Override
	public ListView getListView() {
		return delegate.getListView();
	}
}
