/*
 * Standalone MV page with a title bar, with its list content driven by an MVTabFragmentDelegate.
 * onCreate gives recommendation arguments to the delegate when the ids argument is non-empty.
 * onViewCreated wires the title bar's download, search and scroll-to-top actions, sets the title,
 * and then lets the delegate build its views. onActivityCreated calls tryShow. On each resume, the
 * title's download indicator is set from the count of cached MVs. getSourcePath builds a
 * statistics path from the same arguments.
 */
package com.zaltatro.android.mv;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.netmusic.search.SearchMainFragment;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

public class MVTabFragment extends DelegateFragment {
    /**
     * A non-empty value under this key selects recommendation mode, both in onCreate and in
     * getSourcePath.
     */
    public static final String MVREC_IDS = "ids";
    public static final String MVREC_NAME = "name";
    
    /**
     * Label appended to the source path in recommendation mode.
     */
    public static final String MVREC_SOURCE = "source";

    MVTabFragmentDelegate mFragmentDelegate;
    
    public MVTabFragment(){
        mFragmentDelegate = new MVTabFragmentDelegate(this);
    }
    
    private void tryShow(){
        mFragmentDelegate.tryShow();
    }
    
    public void onRefresh() {
    	mFragmentDelegate.refreshAdapter();
    }
    
    @Override
    public void onFragmentResume(){
        super.onFragmentResume();
        mFragmentDelegate.onFragmentResume();
        // Both onFragmentResume and onResume refresh the indicator, so it follows cache changes
        // made while the page was away.
        setMvCacheNotify();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentDelegate.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // With null arguments or empty ids, the delegate is never given recommendation arguments.
        if (arguments != null && !TextUtils.isEmpty(arguments.getString(MVREC_IDS))) {
            mFragmentDelegate.setRecommendArguments(arguments);
        }

    }
    
    private void setMvCacheNotify(){
        int allCount = CommonSettings.getInstance().getMvCacheCount();
        // Any positive count shows the indicator; zero or a negative count hides it.
        if (allCount > 0){
            getTitleDelegate().setDownloadNotifyVisible(true);
        }else {
            getTitleDelegate().setDownloadNotifyVisible(false);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        setMvCacheNotify();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mv_main_fragment_container_with_tab,
                container, false);
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        mFragmentDelegate.onSkinColorChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View layout = findViewById(R.id.title_bar);
        // The title bar from the inflated layout is made visible before the title delegate is
        // enabled and given its listeners.
        layout.setVisibility(View.VISIBLE);
        
        enableTitleDelegate();
        
        getTitleDelegate().setOnDownloadClickListener(new TitleBackListener.OnDownloadClickListener() {

            public void onClick(View v) {
            	BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(), EasyTraceIds.MV_DOWNLOAD_MANAGER_CLICK));
                // The download manager opens with no arguments.
                startFragment(MVDownloadManagerFragment.class, null);
            }
        });
        getTitleDelegate().setOnSearchClickListener(new TitleBackListener.OnSearchClickListener() {
            
            public void onClick(View v) {
                Bundle data = new Bundle();
                // The search page receives isFromMV=true, and it is opened through
                // startFragmentFromRecent rather than startFragment.
                data.putBoolean("isFromMV", true);
                startFragmentFromRecent(SearchMainFragment.class,data);
            }
        });
        
        // 增加滑动到顶部的方法
        getTitleDelegate().setOnScrollToTopListener(new TitleBackListener.OnScrollToTopListener(){

			public void onClick(View v) {
				// The delegate may not have a list yet, so the scroll is skipped when getListView
				// returns null.
				if (mFragmentDelegate.getListView() != null){
					mFragmentDelegate.getListView().setSelection(0);
				}
			}
        });
        		
        initDelegates();
        getTitleDelegate().setTitle(getContext().getString(R.string.mv));
        
        // Delegate view setup runs after the title bar is fully configured.
        mFragmentDelegate.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
         mFragmentDelegate.onActivityCreated(savedInstanceState);
         // Content is shown only after the delegate has handled onActivityCreated.
         tryShow();
    }
    
    @Override
    public String getIdentifier(){
        return super.getIdentifier();
    }
    
    @Override
    public String getSourcePath(){
        String sourcePath = "";
        Bundle arguments = getArguments();
        // Example: ids "12,34" with source "Banner" gives "MV/推荐/Banner". With empty ids the path
        // is the fixed hot-MV path in the else branch.
        if (!TextUtils.isEmpty(arguments.getString(MVREC_IDS))){
            sourcePath = arguments.getString(MVREC_SOURCE);
            sourcePath = "MV/推荐"
                        +"/"+ sourcePath;
        }else{
            sourcePath = "MV/推荐/最热MV更多";
        }
        return sourcePath;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Here the superclass tears down first and the delegate second.
        mFragmentDelegate.onDestroyView();
    }
}
