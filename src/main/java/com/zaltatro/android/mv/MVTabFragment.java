/*
 * A standalone page of recommended MVs. The title bar is made visible and wired to the download
 * manager, search and scroll-to-top. The list is run by an MvCategoryDelegate that receives this
 * fragment's lifecycle callbacks. When the arguments carry a non-empty ids string, onCreate passes
 * the whole bundle to the delegate, and getSourcePath builds its path from the same bundle. The
 * download tip is refreshed from the MV cache count in both onResume and onFragmentResume.
 */
package com.zaltatro.android.mv;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.android.netmusic.search.SearchMainFragment;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

/**
 * 在线听歌->MV页面->推荐MV
 * 显示推荐MV
 */
public class MVTabFragment extends DelegateFragment {

    public static final String MVREC_IDS = "ids";  //推荐MV的ids
    public static final String MVREC_NAME = "name";        //推荐MV的name
    public static final String MVREC_SOURCE = "source";

    /**
     * Created with the fragment so it can receive onCreate. Its list view is the one the title
     * click scrolls.
     */
    MvCategoryDelegate mFragmentDelegate = new MvCategoryDelegate(this);

    private void tryShow() {
        mFragmentDelegate.show();
    }

    public void onRefresh() {
        mFragmentDelegate.refresh();
    }

    public void onFragmentResume() {
        super.onFragmentResume();
        mFragmentDelegate.onResume();
        setMvCacheNotify();
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        mFragmentDelegate.onCreate(b);
        Bundle bundle = getArguments();
        // Only a non-empty ids string makes the delegate receive the recommend arguments; a
        // missing or empty one leaves them unset.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString(MVREC_IDS))) {
            mFragmentDelegate.setRecommendArgs(bundle);
        }
    }

    private void setMvCacheNotify() {
        // The tip is shown only for a positive cache count.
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
        setMvCacheNotify();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        View v = inflater.inflate(R.layout.mv_tab_featured, container, false);
        return v;
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        mFragmentDelegate.onSkinColorChanged();
    }

    @Override
    public void onViewCreated(View v, Bundle b) {
        super.onViewCreated(v, b);
        findViewById(R.id.mv_tag_title_bar).setVisibility(View.VISIBLE);

        enableTitleDelegate();

        getTitleDelegate().setOnDownloadClickListener(new TitleDelegate.OnDownloadClickListener() {

            @Override
            public void onDownloadClick(View v) {
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.CLICK_MV_DOWNLOAD_MANAGER));
                startFragment(MVDownloadManagerFragment.class, null);
            }
        });

        getTitleDelegate().setOnSearchClickListener(new TitleDelegate.OnSearchClickListener() {

            @Override
            public void onSearchClick(View v) {
                // Search is opened with isFromMV set to true, through startFragmentFromRecent.
                Bundle args = new Bundle();
                args.putBoolean("isFromMV", true);
                startFragmentFromRecent(SearchMainFragment.class, args);
            }
        });

        // Tapping the title scrolls the list back to the top
        getTitleDelegate().setOnTitleClickListener(new TitleDelegate.OnTitleClickListener() {

            @Override
            public void onTitleClick(View v) {
                if(mFragmentDelegate.getListView()!=null)
                {
                    mFragmentDelegate.getListView().setSelection(0);
                }
            }
        });

        initDelegates();
        // initDelegates runs after the three title listeners are set and before the title text.
        // The delegate gets the view last.
        getTitleDelegate().setTitle(getContext().getString(R.string.listen_mv_temp_category));

        mFragmentDelegate.onViewCreated(v, b);

    }

    @Override
    public void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);
        mFragmentDelegate.onActivityCreated(b);

        // show() runs once the activity exists, with no wait for a tab selection.
        tryShow();
    }

    @Override
    public String getIdentifier() {
        return super.getIdentifier();
    }

    @Override
    public String getSourcePath() {
        // With ids present, the path is "MV/推荐/" plus the source. For example, source "banner"
        // gives "MV/推荐/banner", and a missing source is concatenated as "null". Without ids, the
        // last segment is the fixed 最热MV更多 label.
        String sPath = "";
        // The arguments may be null here, as in onCreate.
        Bundle bundle = getArguments();
        if (bundle != null && !TextUtils.isEmpty(bundle.getString(MVREC_IDS))) {
            String source = bundle.getString(MVREC_SOURCE);
            sPath = "MV/" + "推荐" + "/" + source;
        } else {
            sPath = "MV/" + "推荐" + "/" + "最热MV更多";
        }
        return sPath;
    }
}
