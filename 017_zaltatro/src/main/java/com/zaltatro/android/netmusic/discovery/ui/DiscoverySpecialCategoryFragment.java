/*
 * Shows a grouped list of categories; when one is tapped, the choice is sent as a local broadcast
 * and the page closes. On activity creation, if cacheLoaded is set and the cache file has text,
 * that response is parsed directly; otherwise the loading view is shown and FETCH_CATEGORY runs
 * the load on the work looper. decideContentState turns categoryData into the showList and
 * showEmpty flags and posts FILL_DATA, and the UI handler then applies them through
 * showCurrentState. cacheLoaded is static, so one fetch affects every later instance in the
 * process.
 */
package com.zaltatro.android.netmusic.discovery.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.mv.MVCategoryData;
import com.zaltatro.android.netmusic.discovery.adapter.CategoryAdapter;
import com.zaltatro.android.netmusic.discovery.adapter.CategoryItemAdapter;
import com.zaltatro.android.netmusic.discovery.tag.SpecialCategoryProtocol;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.statistics.easytrace.task.DiscoveryTraceTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsTask;

import java.lang.ref.WeakReference;

public class DiscoverySpecialCategoryFragment extends DelegateFragment
{

    private View errorView;
    private ListView categoryList;
    private CategoryAdapter categoryAdapter;
    private MVCategoryData categoryData;
    private Button retryButton;
    private View loadingView;

    private CategoryUiHandler uiHandler;
    private CategoryWorkHandler workHandler;

    /**
     * Both false means loading, showList means the list, and showEmpty alone means the error view.
     */
    private boolean showEmpty = false;
    private boolean showList = false;

    /**
     * Starts from the argument "category_key" (0 if absent) and is replaced by the tapped item's
     * id.
     */
    private int categoryId = 0;
    private String categorySource;

    /**
     * Timing from the last network fetch; it stays null on the cache path, so reportState then
     * omits timing.
     */
    private RequestTiming networkInfo = null;

    // Set once the categories have been fetched from the network
    public static boolean cacheLoaded = false;

    public DiscoverySpecialCategoryFragment()
    {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.category_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        errorView = view.findViewById(R.id.mv_category_error);
        loadingView = view.findViewById(R.id.mv_category_loading);

        retryButton = (Button) errorView.findViewById(R.id.mv_empty_btn_retry);
        retryButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Clearing both flags makes showCurrentState show loading before the fetch is
                // queued.
                showList = false;
                showEmpty = false;
                showCurrentState();
                workHandler.sendEmptyMessage(CategoryWorkHandler.FETCH_CATEGORY);
            }
        });

        categoryList = (ListView) view.findViewById(R.id.mv_category_list);

        int height = (int) getContext().getResources().getDimensionPixelSize(R.dimen.playbar_height);
        View emptyFooter = new View(getContext());
        emptyFooter.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, height));
        // An empty footer of playbar_height pixels pads the end of the list.
        categoryList.addFooterView(emptyFooter);

        categoryAdapter = new CategoryAdapter(getActivity());
        categoryAdapter.setOnCategoryClickListener(new CategoryItemAdapter.OnCategoryClickListener()
        {

            @Override
            public void onCategoryClick(MVCategoryData.MVNamedItem category, int parentCategoryId, String parentCategoryName)
            {
                categoryId = category.getItemId();

                DiscoveryTraceTask.traceCategoryClick(category.getItemName(), parentCategoryName, "");

                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
                // The chosen item and its parent go out as a local broadcast; category_source is
                // passed through unchanged from the arguments.
                Intent intent = new Intent("action_discovery_special_update_category");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("key_categoryid", categoryId);
                intent.putExtra("key_category_name", category.getItemName());
                intent.putExtra("key_parent_category_id", parentCategoryId);
                intent.putExtra("key_parent_category_name", parentCategoryName);
                intent.putExtra("category_source", categorySource);
                broadcastManager.sendBroadcast(intent);

                // The page closes right after the broadcast is sent.
                finish();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null)
        {
            categoryId = bundle.getInt("category_key");
            categorySource = bundle.getString("category_source");
            LogUtil.debug("BLUE", "initial category id is " + categoryId);
        }

        categoryAdapter.setSelectedId(categoryId);
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle(getContext().getString(R.string.category_title));
        getTitleDelegate().setBackButtonVisible(false);

        uiHandler = new CategoryUiHandler(this);
        Looper looper = getWorkLooper();
        // The work handler runs on the looper from getWorkLooper; the UI handler binds to this
        // calling thread.
        workHandler = new CategoryWorkHandler(looper, this);

        // Use the cached response if the categories were already fetched once
        String response="";
        // readCache runs only when cacheLoaded is true; it returns null for a missing file, which
        // isEmpty treats like empty text, so the fetch branch runs.
        if(cacheLoaded && !TextUtils.isEmpty(response=readCache())){
        	if(categoryData==null)
        		categoryData=new MVCategoryData();
        	// Parses into the existing categoryData, creating one first if none exists.
        	SpecialCategoryProtocol.Parser.parse(response, categoryData);
        	LogUtil.debug("categorytest", "Load cagetory from cache");
        	// Even on the cache path, drawing goes through FILL_DATA on the UI handler rather than
        	// happening here.
        	decideContentState();
        }else{
        	showCurrentState();
        	workHandler.sendEmptyMessage(CategoryWorkHandler.FETCH_CATEGORY);
        }

        getTitleDelegate().setOnTitleClickListener(new TitleBackListener.OnTitleClickListener()
        {
            public void onTitleClick(View view)
            {
                if (categoryList != null && categoryList.getCount() > 0)
                {
                    categoryList.setSelection(0);
                }
            }
        });

    }

    /**
     * Called on the work looper after a fetch and on the UI thread for the cache. Example: null
     * data, null groups or zero groups give the error view; one or more groups give the list.
     */
    private void decideContentState()
    {
        if (categoryData == null || categoryData.groups == null || categoryData.groups.size() == 0)
        {
            showEmpty = true;
            showList = false;
        }
        else
        {
            showEmpty = false;
            showList = true;
        }

        if (uiHandler != null && isAlive())
            uiHandler.sendEmptyMessage(CategoryUiHandler.FILL_DATA);
    }

    /**
     * The list and error branches post a statistics record (1 and 0) each time they are shown; the
     * loading branch posts none.
     */
    private void showCurrentState()
    {
        if (showList)
        {
            // The adapter is given the data and reattached on every call that shows the list.
            categoryAdapter.setData(categoryData);
            categoryList.setAdapter(categoryAdapter);
            categoryAdapter.notifyDataSetChanged();
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            categoryList.setVisibility(View.VISIBLE);
            reportState(1);
        }
        else if (showEmpty)
        {
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            categoryList.setVisibility(View.GONE);
            reportState(0);
        }
        else
        {
            loadingView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            categoryList.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the cached response as UTF-8, or returns null when the file does not exist.
     */
    private String readCache()
    {
        String response = null;
        if (FileUtils.exists(CommonConstants.SPECIAL_CATEGORY_CACHE))
            response = FileUtils.readText(CommonConstants.SPECIAL_CATEGORY_CACHE, "UTF-8");

        return response;
    }

    /**
     * Builds one realtime statistics record for the category page, adding timing fields only after
     * a network fetch.
     */
    private void reportState(int state)
    {
        StatisticsData data = new StatisticsData();
        data.setType(0);
        data.setState(state);
        data.setModule(22);
        data.setSubType(4);
        if (networkInfo != null)
        {
            data.setHost(networkInfo.getHost());
            data.setDelay(networkInfo.getCostTime());
            data.setRequestTime(networkInfo.getRequestTime());
            data.setErrorMessage(networkInfo.getErrorMessage());
        }
        data.setSource(2);
        StatisticsManager.post(new RealtimeStatisticsTask(getApplicationContext(), data));
    }

    protected void onSkinColorChanged()
    {
        super.onSkinColorChanged();
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Drops pending UI messages, then clears the work handler's queue and quits its looper before
     * the base teardown.
     */
    public void onDestroy()
    {
        cancelPendingMessages();
        releaseHandler(workHandler);
        super.onDestroy();
    }

    /**
     * Every message waits for the fragment's first start before it is handled, and nothing runs
     * once the fragment is collected or no longer alive.
     */
    private static class CategoryWorkHandler extends Handler
    {

        private final WeakReference<DiscoverySpecialCategoryFragment> fragmentRef;

        public static final int FETCH_CATEGORY = 1;

        public CategoryWorkHandler(Looper looper, DiscoverySpecialCategoryFragment fragment)
        {
            super(looper);
            fragmentRef = new WeakReference<DiscoverySpecialCategoryFragment>(fragment);
        }

        public void handleMessage(Message msg)
        {
            DiscoverySpecialCategoryFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive())
                return;
            fragment.waitForFragmentFirstStart();
            switch (msg.what)
            {
            case FETCH_CATEGORY:
                SpecialCategoryProtocol categoryProtocol = new SpecialCategoryProtocol(fragment.getActivity());
                // A null result is accepted here; decideContentState treats it as empty.
                fragment.categoryData = categoryProtocol.loadCategories();
                fragment.networkInfo = categoryProtocol.getNetworkDelayInfo();
                // Set whatever the fetch returned, so later instances try the cache first.
                DiscoverySpecialCategoryFragment.cacheLoaded = true;
                LogUtil.debug("categorytest", "Load cagetory from net");
                fragment.decideContentState();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Applies the chosen state on the thread that created it, and only while the fragment is
     * alive.
     */
    private static class CategoryUiHandler extends Handler
    {

        private final WeakReference<DiscoverySpecialCategoryFragment> fragmentRef;

        public static final int FILL_DATA = 1;

        public CategoryUiHandler(DiscoverySpecialCategoryFragment fragment)
        {
            fragmentRef = new WeakReference<DiscoverySpecialCategoryFragment>(fragment);
        }

        public void handleMessage(Message msg)
        {
            DiscoverySpecialCategoryFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive())
                return;
            switch (msg.what)
            {
            case FILL_DATA:
                fragment.showCurrentState();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Removes every callback and message still queued on the UI handler.
     */
    public void cancelPendingMessages()
    {
        if (uiHandler != null)
            uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Removes queued fetches and quits the handler's looper; a fetch already running finishes.
     */
    public void releaseHandler(CategoryWorkHandler handler)
    {
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
            if (handler.getLooper() != null)
                handler.getLooper().quit();
        }
    }

}
