/*
 * Shows the full result list for one search category and keyword, opened through launch with a
 * type of 0, 1 or 2. Arguments are read in onCreate. Once the view exists, initViews wires the
 * list, loading and empty views, setupTitle picks the title by type, and startSearch asks a
 * SearchMoreDelegate for results. The delegate reports back through callback: results go to the
 * adapter, the loading flag toggles the spinner, and errors switch the empty view between a
 * search-failed state and a network-error state. Tapping the empty view retries with the same
 * loader.
 */
package com.zaltatro.fanxing.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.search.adapter.SearchRecyclerAdapter;
import com.zaltatro.fanxing.search.delegate.SearchMoreDelegate;
import com.zaltatro.fanxing.util.DensityUtil;

public class FxSearchMoreFragment extends DelegateFragment
{
    private RecyclerView recyclerView;
    private SearchRecyclerAdapter adapter;
    private SearchMoreDelegate loader;
    /**
     * Holds 0, 1 or 2 from the "type" argument, and selects the title, the delegate query and the
     * adapter's row kind.
     */
    private int searchType;
    private String keyword;
    private View loadingView;
    private View emptyView;
    private TextView emptyTextView;
    private TextView refreshButton;
    private ImageViewCompat emptyImageView;
    /**
     * startSearch runs after initViews in onViewCreated, so adapter and loadingView are already
     * assigned when the loader can first report through this callback.
     */
    private SearchMoreDelegate.SearchListCallback callback = new SearchMoreDelegate.SearchListCallback()
    {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
        
        @Override
        public void onResult(PtcBaseEntity entity)
        {
            // The entity is passed along with the fragment's searchType. The adapter picks the
            // list by the entity's class and the row kind by that type.
            if (FxSearchMoreFragment.this.adapter != null) {
                FxSearchMoreFragment.this.adapter.setData(FxSearchMoreFragment.this.searchType, entity);
            }
        }
        
        @Override
        public void onIndexChanged(int errorCode)
        {
            // The int received here is treated as an error code and handed to onLoadError.
            FxSearchMoreFragment.this.onLoadError(errorCode);
        }
        
        @Override
        public void onEnabledChanged(boolean loading)
        {
            // GONE rather than INVISIBLE, so the hidden loading view takes no space in the layout.
            FxSearchMoreFragment.this.loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    };
    
    public FxSearchMoreFragment()
    {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
    
    private void onLoadError(int errorCode)
    {
        // The network-error screen appears when the network is unavailable or the code is 1111016.
        // Any other code on a working network gets the search-failed screen: for example, code 500
        // while online shows search-failed with no refresh button.
        if ((DensityUtil.isNetworkAvailable((Context) this.mActivity)) && (errorCode != 1111016)) {
            showSearchFailed();
        } else {
            showNetworkError();
        }
    }
    
    public static void launch(AbsFrameworkFragment fragment, int type, String keyword)
    {
        // Only 0, 1 and 2 pass. A value such as -1 or 3 throws before any fragment is started.
        if ((type > 2) || (type < 0)) {
            throw new IllegalArgumentException("type must be one of TYPE_ANCHOR ,TYPE_LIVE,TYPE_OPUS");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("keyword", keyword);
        fragment.startFragment(FxSearchMoreFragment.class, bundle);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reading arguments here, before onCreateView, means searchType and keyword are set when
        // initViews builds the adapter with the keyword.
        readArguments();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fx_search_more_fragment, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Views must exist before startSearch, since the loader's results are written straight
        // into them.
        initViews(view);
        setupTitle();
        startSearch();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (this.loader != null) {
            this.loader.release();
        }
    }
    
    private void startSearch()
    {
        // A new loader per view creation; the previous one is released here, the last one in onDestroy.
        if (this.loader != null) {
            this.loader.release();
        }
        this.loader = new SearchMoreDelegate(this.mActivity, this.callback);
        this.loader.searchByType(this.searchType, this.keyword);
    }
    
    private void readArguments()
    {
        // A missing "type" falls back to 0. A missing keyword stays null and is passed on as is.
        this.searchType = getArguments().getInt("type", 0);
        this.keyword = getArguments().getString("keyword");
    }
    
    private void setupTitle()
    {
        enableTitleDelegate();
        getTitleDelegate().setBackEnabled(true);
        
        getTitleDelegate().setMenuEnabled(false);
        getTitleDelegate().setOnBackClickListener(new View.OnClickListener()
        {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }
            
            @Override
            public void onClick(View v)
            {
                FxSearchMoreFragment.this.finish();
            }
        });
        // A type outside 0–2 leaves the title unset; launch rejects such types for fragments it
        // starts.
        if (this.searchType == 0) {
            getTitleDelegate().setTitle(getString(R.string.fx_search_more_anchor));
        } else if (this.searchType == 1) {
            getTitleDelegate().setTitle(getString(R.string.fx_search_more_live));
        } else if (this.searchType == 2) {
            getTitleDelegate().setTitle(getString(R.string.fx_search_more_opus));
        }
    }
    
    private void initViews(View view)
    {
        this.recyclerView = ((RecyclerView)view.findViewById(R.id.fx_recyclerview));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.mActivity);
        // The adapter gets the keyword so every row holder receives it when bound.
        this.adapter = new SearchRecyclerAdapter(this.keyword);
        this.recyclerView.setLayoutManager(layoutManager);
        
        this.recyclerView.setAdapter(this.adapter);
        
        this.loadingView = view.findViewById(R.id.fx_loading_view);
        
        this.emptyView = view.findViewById(R.id.fx_live_search_empty);
        this.emptyTextView = ((TextView)this.emptyView.findViewById(R.id.fx_common_refresh_text));
        this.refreshButton = ((TextView)this.emptyView.findViewById(R.id.fx_click_refresh_btn));
        this.emptyImageView = ((ImageViewCompat)this.emptyView.findViewById(R.id.fx_common_refresh_img));
        
        // The whole empty view acts as the retry target, in both the failed and the network-error
        // state.
        this.emptyView.setOnClickListener(new View.OnClickListener()
        {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }
            
            @Override
            public void onClick(View v)
            {
                FxSearchMoreFragment.this.emptyView.setVisibility(View.GONE);
                // Retries on the existing loader instead of creating a new one, so nothing needs
                // releasing here.
                if (FxSearchMoreFragment.this.loader != null) {
                    FxSearchMoreFragment.this.loader.searchByType(FxSearchMoreFragment.this.searchType, FxSearchMoreFragment.this.keyword);
                }
            }
        });
        View statusBarView = view.findViewById(R.id.comm_statusbar);
        // The status bar container is optional in the layout; its inner view is adjusted only when
        // the container is present.
        if (statusBarView != null)
        {
            View statusBarView2 = statusBarView.findViewById(R.id.comm_statusbar_view);
            NetworkUtils.adjustStatusBar(statusBarView2, this.mActivity, true);
        }
    }
    
    private void showSearchFailed()
    {
        // The refresh button is hidden in this state, but a tap anywhere on the empty view still
        // retries.
        this.emptyTextView.setText(R.string.search_failed);
        this.emptyImageView.setImageResource(R.drawable.fx_no_data_search);
        this.emptyView.setVisibility(View.VISIBLE);
        this.refreshButton.setVisibility(View.GONE);
    }
    
    private void showNetworkError()
    {
        // Each of the two empty states sets the image, the text and the button visibility, so
        // switching from one to the other leaves nothing stale.
        this.emptyImageView.setImageResource(R.drawable.fx_live_no_network);
        this.emptyTextView.setText(R.string.fx_network_error_tips);
        this.refreshButton.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.VISIBLE);
    }
}
