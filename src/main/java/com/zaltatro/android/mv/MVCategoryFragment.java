/*
 * Shows the MV category list, fetching categories on a background looper and applying the result
 * on the main thread. loadHandler runs MvCategoryFetcher on the work looper, stores the result in
 * categoryData and sets hasData and loadFailed, then posts to refreshHandler, whose handler calls
 * refreshListVisibility to pick which of three views is shown. Both handlers reach the fragment
 * through weak references and do nothing once it is collected or no longer alive. The retry button
 * clears the flags and queues the same load again.
 */
package com.zaltatro.android.mv;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.mv.adapter.CategoryAdapter;
import com.zaltatro.android.mv.data.MvCategoryFetcher;
import com.zaltatro.android.netmusic.discovery.adapter.BaseCategoryAdapter;
import com.zaltatro.common.utils.LogUtil;

import java.lang.ref.WeakReference;

public class MVCategoryFragment extends DelegateFragment
{
    private View loadingView;
    private View emptyView;
    private ListView categoryListView;
    private Button retryButton;

    /**
     * Both flags are written by the load handler on the work looper and read by
     * refreshListVisibility on the main thread; both false means a load is still under way.
     */
    private boolean loadFailed = false;
    private boolean hasData = false;

    /**
     * Starts as the default category name and is replaced by the "category_key" argument when
     * arguments exist; it sets the selected entry in the adapter.
     */
    private String categoryKey;
    private String defaultCategoryName;

    private SpecialCategoryList categoryData;
    private CategoryAdapter categoryAdapter;

    private LoadCategoryHandler loadHandler;
    private RefreshHandler refreshHandler;

    private String enterFromId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultCategoryName = getResources().getString(R.string.mv_category_default_name);
        categoryKey = defaultCategoryName;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mv_category_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadingView holds the error_page view, which contains the retry button, and emptyView
        // holds the loading view; refreshListVisibility shows loadingView after a failed load and
        // emptyView while loading.
        loadingView = view.findViewById(R.id.error_page);
        emptyView = view.findViewById(R.id.mv_category_loading);
        retryButton = (Button) loadingView.findViewById(R.id.loading_fail_btn);
        retryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Clearing both flags makes refreshListVisibility show emptyView, the loading
                // view, until the queued load posts its result.
                hasData = false;
                loadFailed = false;
                refreshListVisibility();

                loadHandler.sendEmptyMessage(1);
            }
        });
        categoryListView = (ListView)view.findViewById(R.id.mv_category_listview);

        // Empty footer so the last rows are not hidden behind the mini play bar
        int miniPlayHeight = getContext().getResources().getDimensionPixelSize(R.dimen.framework_minibar_height);
        View footer = new View(getContext());
        // A width of -1 is MATCH_PARENT, and the height equals the mini bar height in pixels.
        footer.setLayoutParams(new AbsListView.LayoutParams(-1, miniPlayHeight));
        categoryListView.addFooterView(footer);

        categoryAdapter = new CategoryAdapter(getActivity());
        categoryAdapter.setCategoryListener(new BaseCategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(SpecialCategoryList.Category category, int parentCategoryId, String parentCategoryName) {
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if (args != null)
        {
            // Bundle.getString returns null for a missing key, so arguments without "category_key"
            // leave categoryKey null rather than the default name.
            categoryKey = args.getString("category_key");
            enterFromId = getArguments().getString("enter_category_from_id");

            LogUtil.debug("BLUE", "initial category id is " + categoryKey);
        }

        categoryAdapter.setSelectedName(categoryKey);

        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle(getContext().getString(R.string.mv_category_category_With_whole));
        getTitleDelegate().setRightButtonVisible(false);

        // The no-looper Handler constructor binds to the current thread's looper, the main thread
        // here; this handler must exist before the first load message, because the load handler
        // posts to it when the fetch ends.
        refreshHandler = new RefreshHandler(this);

        Looper workLooper = getWorkLooper();

        loadHandler = new LoadCategoryHandler(workLooper, this);

        // Both flags are still false, so this shows the loading view before the first load is
        // queued.
        refreshListVisibility();

        loadHandler.sendEmptyMessage(1);

        getTitleDelegate().setOnTitleClickListener(new TitleBackListener.OnTitleClickListener()
        {
            public void onTitleClick(View view)
            {
                if ((categoryListView != null) && (categoryListView.getCount() > 0))
                    categoryListView.setSelection(0);
            }
        });
    }

    /**
     * Applies the current flags to the views. hasData wins over loadFailed. This touches views, so
     * it must run on the main thread.
     */
    private void refreshListVisibility()
    {
        if (hasData)
        {
            categoryAdapter.setEntity(categoryData);
            categoryListView.setAdapter(categoryAdapter);
            categoryAdapter.notifyDataSetChanged();

            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            categoryListView.setVisibility(View.VISIBLE);
        }
        else if (loadFailed)
        {
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            categoryListView.setVisibility(View.GONE);
        }
        else
        {
            emptyView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            categoryListView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSkinColorChanged()
    {
        super.onSkinColorChanged();
        // Makes the list rebind its rows after a skin change.
        categoryAdapter.notifyDataSetChanged();
    }

    // Fetches the categories on the work looper
    private static class LoadCategoryHandler extends Handler
    {
        /**
         * A weak reference lets the fragment be collected while messages are still queued; each
         * message checks for that and for isAlive before touching it.
         */
        private final WeakReference<MVCategoryFragment> fragmentRef;

        public LoadCategoryHandler(Looper looper, MVCategoryFragment fragment)
        {
            super(looper);
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            MVCategoryFragment fragment = fragmentRef.get();
            if ((fragment == null) || (!fragment.isAlive()))
                return;

            fragment.waitForFragmentFirstStart();

            switch (msg.what)
            {
                case 1:
                    MvCategoryFetcher specialProtocol = new MvCategoryFetcher(fragment.getActivity());

                    fragment.categoryData = specialProtocol.fetchCategories();

                    // A null result, a null category list and an empty one all count as failure; a
                    // fetch returning zero categories sets loadFailed, so the error page is shown.
                    if ((fragment.categoryData == null) || (fragment.categoryData.categories == null) || (fragment.categoryData.categories.size() == 0))
                    {
                        fragment.hasData = false;
                        fragment.loadFailed = true;
                    }
                    else
                    {
                        fragment.hasData = true;
                        fragment.loadFailed = false;
                    }

                    // Views may only be changed on the main thread, so the result goes to
                    // refreshHandler rather than being applied here.
                    fragment.refreshHandler.sendEmptyMessage(1);
            }
        }
    }

    // Applies the load result on the main thread
    private static class RefreshHandler extends Handler
    {
        private final WeakReference<MVCategoryFragment> fragmentRef;

        public RefreshHandler(MVCategoryFragment fragment)
        {
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Repeats the null and isAlive check, because the fragment may be destroyed between
            // posting and handling.
            MVCategoryFragment fragment = fragmentRef.get();
            if ((fragment == null) || (!fragment.isAlive()))
                return;

            switch (msg.what)
            {
                case 1:
                    fragment.refreshListVisibility();
            }
        }
    }
}
