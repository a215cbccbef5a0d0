/*
 * A tab page whose category content is run by an MvCategoryDelegate. The fragment passes on
 * creation, view, activity-created and destroy callbacks, plus tab refresh, pause and resume. The
 * delegate's show() waits for two events that can come in either order: the tab being selected
 * (visibleFlag) and onActivityCreated (activityCreated). reportFirstShow runs after each event and
 * acts only once both hold.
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

public class MVTabCategoryFragment extends MVSubFragmentBase{
    private boolean activityCreated = false;
    /**
     * Set on each tab selection and cleared after a show, so another show needs a new selection.
     */
    private boolean visibleFlag = false;
    /**
     * Makes the MV_CATEGORY APM report with -2L go out at most once per fragment instance.
     */
    private boolean firstShow = true;
    MvCategoryDelegate delegate = new MvCategoryDelegate(this);
    /** The row of categories above the list and the one picked in it, as the delegate marks it. */
    com.zaltatro.android.mv.adapter.CategoryHeaderAdapter categoryHeaderAdapter;
    int tabIndex;
    @Override
    public void onPageArgs(Bundle b) {

    }

    @Override
    public int getTabType() {
        return 2;
    }
    @Override
    public void onTabSelected(){
        visibleFlag = true;
        this.reportFirstShow();

    }
    @Override
    public void refreshContent(){
        super.refreshContent();
        delegate.onResume();
    }
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }
    @Override
    public void onCreate(Bundle b){
        super.onCreate(b);
        // The header adapter starts with an empty group list and is created before the delegate's
        // onCreate runs.
        categoryHeaderAdapter = new com.zaltatro.android.mv.adapter.CategoryHeaderAdapter(getActivity(),
                new java.util.ArrayList<com.zaltatro.android.netmusic.discovery.adapter.BaseCategoryAdapter.CategoryGroup>());
        delegate.onCreate(b);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b){
        View v =inflater.inflate(R.layout.mv_tab_mvcategory,container,false);
        return v;
    }
    @Override
    public void onViewCreated(View v,Bundle b){
        super.onViewCreated(v, b);
        delegate.onViewCreated(v, b);
    }
    @Override
    public void onActivityCreated(Bundle b){
        super.onActivityCreated(b);
        activityCreated = true;
        delegate.onActivityCreated(b);
        this.reportFirstShow();
    }
    @Override
    public void onDestroyView() {
        delegate.onDestroyView();
        super.onDestroyView();
    }
    // Shows the content once the tab is visible and the activity is created
    private void reportFirstShow(){
        if(visibleFlag && activityCreated){
            if(firstShow){
                firstShow = false;
                ApmManager.getInstance().report(ApmDataEnum.MV_CATEGORY,-2L);
            }
            delegate.show();
            // activityCreated stays true, so from now on each onTabSelected shows the delegate
            // right away.
            visibleFlag = false;
        }
    }
    @Override
    public void  onTabRefresh(){
        delegate.onTabRefresh();
    }
    @Override
    public void onTabPause(){
        delegate.onPause();
    }

    @Override
    public void onTabResume(){
        delegate.refresh();
    }
    @Override
    public ListView getListView() {
        return delegate.getListView();
    }

}
