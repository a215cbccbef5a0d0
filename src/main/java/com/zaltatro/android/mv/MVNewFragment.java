/*
 * Hosts three MV list pages in one fragment and shows one page at a time. The pages are switched
 * from a radio group when the parent is a DelegateFragment, or from a TabPageIndicator otherwise.
 * isInDelegate() picks the mode and is checked throughout: it decides which title views are
 * hidden, which selector initPages wires up, which trace call is made, and whether the cache tip
 * is refreshed on resume. Both selectors lead to onTabSelected(int), which builds an
 * MVListDelegate for a page on its first visit, adds that delegate's view to the page's
 * ViewAnimator and hides the other pages. Restart and stop callbacks are passed on to whichever
 * list delegates have been built.
 */
package com.zaltatro.android.mv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ViewAnimator;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;

public class MVNewFragment extends MVSubFragmentBase implements android.widget.RadioGroup.OnCheckedChangeListener, TabPageIndicator.TabSelectListener{

    /**
     * The list delegates for pages 0, 1 and 2. Each stays null until onTabSelected(int) first
     * picks its page, so the restart and stop paths check for null before using it.
     */
    private MVListDelegate firstTab;
    private MVListDelegate secondTab;
    private MVListDelegate thirdTab;
    /**
     * Each flag is set once its page's delegate has been built and attached, so onTabSelected(int)
     * never builds a page or adds it to its animator twice.
     */
    private boolean firstCreated = false;
    private boolean thirdCreated = false;
    private boolean secondCreated = false;
    /**
     * Page index taken from the "type" argument. Only standalone mode uses it, in
     * onActivityCreated, to open that page first.
     */
    private int initialType = 0;
    /**
     * Index of the page on screen, 0 to 2. The title click reads it to choose which list to
     * scroll.
     */
    private int currentPage = 0;
    /**
     * Radio button that onTabSelected() checks again in delegate mode. onTabRefresh saves it, and
     * its default is the "all" button, which maps to page 0.
     */
    private int checkedRadioId= R.id.listen_mv_radiobutton_all;

    /**
     * One container per page, in the same order as the indicator labels and the page indices.
     * showOnlyPage toggles their visibility.
     */
    private ViewAnimator[] pageAnimators;
    private RadioGroup modeGroup;
    private TabPageIndicator tabIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mv_new_fragment,container,false);
        // With a DelegateFragment parent, the title bar and its background are hidden. Standalone,
        // the mv_tag_antv view is hidden instead.
        if(isInDelegate()){
            View titleView = view.findViewById(R.id.mv_tag_title_bar);
            titleView.setVisibility(View.GONE);
            View vwTitleBg = view.findViewById(R.id.listen_mv_fragment_top_bg);
            vwTitleBg.setVisibility(View.GONE);
        }
        else{
            View atv = view.findViewById(R.id.mv_tag_antv);
            atv.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void refreshContent(){
        // Goes through the restart path, so every list delegate built so far gets onRestart.
        super.refreshContent();
        onFragmentRestart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle data = this.getArguments();
        // With no arguments the first page is used. A bundle without "type" also gives 0, because
        // that is Bundle.getInt's default.
        if(data != null){
            initialType = data.getInt("type");
        }else{
            initialType = 0;
        }
        // The title listeners and the page containers are set up here, but no page is built yet.
        // That happens in onActivityCreated when standalone, or when a radio button is checked in
        // delegate mode.
        initTitle();
        initPages(view);
    }

    @Override
    public int getTabType() {
        return 1;
    }

    /**
     * Called when the parent selects this fragment's tab. Checking the saved button can fire
     * onCheckedChanged, which opens the matching page.
     */
    @Override
    public void onTabSelected() {
        if(isInDelegate()){
            modeGroup.check(checkedRadioId);
        }
    }

    @Override
    public void onTabRefresh() {
        // Saves the checked button so that onTabSelected() can restore it later.
        checkedRadioId = modeGroup.getCheckedRadioButtonId();
    }

    @Override
    public void onTabPause() {

    }

    @Override
    public void onTabResume() {

    }

    @Override
    public ListView getListView() {
        return null;
    }

    @Override
    public void onPageArgs(Bundle args) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleDelegate().setTitle(R.string.mv_new_fragment_string1);
        // Standalone mode opens the page named by the arguments: the indicator is moved to it and
        // onTabSelected(int) builds and shows it. For example, type 2 builds thirdTab with
        // setType(2) and hides pages 0 and 1.
        if(!isInDelegate()){
            tabIndicator.setCurrentItem(initialType);
            this.onTabSelected(initialType);
            currentPage = initialType;
        }
    }

    /**
     * True only when the parent fragment is a DelegateFragment.
     */
    private boolean isInDelegate() {
        return (this.getParentFragment() instanceof DelegateFragment);
    }

    private void initTitle() {
        enableTitleDelegate();
        // The download button logs a CLICK_MV_DOWNLOAD_MANAGER trace and then opens
        // MVDownloadManagerFragment with no arguments.
        getTitleDelegate().setOnDownloadClickListener(new TitleDelegate.OnDownloadClickListener() {
            @Override
            public void onDownloadClick(View v) {
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.CLICK_MV_DOWNLOAD_MANAGER));
                startFragment(MVDownloadManagerFragment.class, null);
            }
        });
        initDelegates();

        // Tapping the title scrolls the current page back to the top
        getTitleDelegate().setOnTitleClickListener(new TitleDelegate.OnTitleClickListener() {
            @Override
            public void onTitleClick(View v) {
                // currentPage picks the list. If that list is null or empty, nothing is scrolled.
                if(MVNewFragment.this.currentPage == 0){
                    if(firstTab.getListView() != null && firstTab.getListView().getCount()>0)
                    {
                        firstTab.getListView().setSelection(0);
                    }
                }else if(MVNewFragment.this.currentPage == 1){
                    if(secondTab.getListView() != null && secondTab.getListView().getCount()>0)
                    {
                        secondTab.getListView().setSelection(0);
                    }
                }
                else if(MVNewFragment.this.currentPage ==2){
                    if(thirdTab.getListView() != null&& thirdTab.getListView().getCount()>0){
                        thirdTab.getListView().setSelection(0);
                    }
                }
            }


        });

    }

    private void initPages(View view) {
        // The three containers come from the inflated layout. After that only one selector is
        // wired: the radio group in delegate mode, or the indicator with three labels whose
        // positions match page indices 0 to 2.
        pageAnimators = new ViewAnimator[3];
        pageAnimators[0] = (ViewAnimator)view.findViewById(R.id.listen_mv_newest);
        pageAnimators[1] = (ViewAnimator)view.findViewById(R.id.listen_mv_top);
        pageAnimators[2] = (ViewAnimator)view.findViewById(R.id.listen_mv_img);

        if(isInDelegate()){
            modeGroup =(RadioGroup)findViewById(R.id.listen_mv_radioGroup);
            modeGroup.setOnCheckedChangeListener(this);
        }
        else{
            tabIndicator = (TabPageIndicator)view.findViewById(R.id.mv_new_fragment_tab_indicator);
            ArrayList<Integer> tabs = new ArrayList<Integer>();
            tabs.add(R.string.listen_mv_tab_latest);
            tabs.add(R.string.listen_mv_page_hottest);
            tabs.add(R.string.listen_mv_page_img);
            tabIndicator.setTabArrays(tabs);
            tabIndicator.setOnTabSelectedListener(this);
        }
    }

    private void refreshCacheTitle() {
        // The download tip is shown only for a positive MV cache count. Zero or a negative count
        // hides it.
        int allCount = ConfigManager.getInstance().getMvCacheCount();
        if (allCount > 0) {
            getTitleDelegate().setDownloadTipVisible(true);
        } else {
            getTitleDelegate().setDownloadTipVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tip is refreshed only when standalone, since in delegate mode the title bar is
        // hidden.
        if(!isInDelegate()){
            refreshCacheTitle();
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }
    @Override
    public void onFragmentResume(){
        if(!isInDelegate()){
            refreshCacheTitle();
        }
        super.onFragmentResume();
        onFragmentRestart();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
    }
    @Override
    public void onFragmentRestart(){
        System.out.println("MVTWabFrament onFragmentRestart"   );
        if(firstTab != null){
           firstTab.onRestart();
        }
        if(thirdTab != null){
            thirdTab.onRestart();
        }
        if(secondTab != null){
            secondTab.onRestart();
        }

        super.onFragmentRestart();
    }

    @Override
    public void onFragmentStop(){
        if(firstTab != null)
            firstTab.onStop();
        if(secondTab != null)
            secondTab.onStop();
        if(thirdTab != null)
            thirdTab.onStop();
        super.onFragmentStop();
    }

    /**
     * Makes the page at index type VISIBLE and every other page GONE. A type outside 0 to 2 hides
     * all three pages.
     */
    private void showOnlyPage(int type){
        for(int i=0; i< pageAnimators.length;i++){
            if(type ==i){
                pageAnimators[i].setVisibility(View.VISIBLE);
            }
            else{
                pageAnimators[i].setVisibility(View.GONE);
            }
        }
    }
    /**
     * Records the page as currentPage, builds its delegate on the first visit, traces the
     * selection and then shows only that page. The delegate types differ from the page indices:
     * page 0 uses 1, page 1 uses 3 and page 2 uses 2. For example, the first call with 1 creates
     * secondTab with setType(3) and adds it to the second animator. A later call with 1 only
     * traces and shows it.
     */
    public void onTabSelected(int type){
        currentPage = type;
        switch(type){
        case 0:
            if(!firstCreated){
                firstTab = new MVListDelegate(this);
                firstTab.setType(1);
                // init(null) runs before the content view is fetched and added. The flag then
                // makes later visits skip this block.
                firstTab.init(null);
                firstCreated = true;
                pageAnimators[type].addView(firstTab.getContentView());
            }
            break;
        case 1:
            if(!secondCreated){
                secondTab = new MVListDelegate(this);
                secondTab.setType(3);
                secondTab.init(null);
                secondCreated = true;
                pageAnimators[type].addView(secondTab.getContentView());
            }
            break;
        case 2:
            if(!thirdCreated){
                thirdTab = new MVListDelegate(this);
                thirdTab.setType(2);
                thirdTab.init(null);
                thirdCreated = true;
                pageAnimators[type].addView(thirdTab.getContentView());
            }
        }
        // Runs on every selection, not just the first. It reports a sub-tab in delegate mode and a
        // tab otherwise.
        if(isInDelegate()){
             TraceTask.traceSubTabSelected(type);
        }
        else{
             TraceTask.traceTabSelected(type);
        }
        showOnlyPage(type);
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps buttons to pages: "all" to 0, "hot" to 1 and "new" to 2. Any other id is ignored.
        switch(checkedId){
        case R.id.listen_mv_radiobutton_all:
            onTabSelected(0);
            break;
        case R.id.listen_mv_radiobutton_hot:
            onTabSelected(1);
            break;
        case R.id.listen_mv_radiobutton_new:
            onTabSelected(2);
            break;
        }

    }
}
