/*
 * Shows the child tags of one parent tag as a list and loads the data off the main thread.
 * onActivityCreated reads the "pid" and "name" arguments and shows the loading layout. When the
 * network is up, it queues WORK_SHOW_DETAIL on a WorkHandler bound to the fragment's work looper.
 * That handler fetches a TagDetailEntity with DiscoveryTagLoader and hands it to a UiHandler as
 * UI_SHOW_DETAIL, which fills the TagGridAdapter or falls back to the no-network layout. Clicking
 * a tag that has children opens another instance of this fragment, and any other tag opens
 * TagDetailFragment.
 */
package com.zaltatro.android.netmusic.bills.tag;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.netmusic.bills.TagDetailFragment;
import com.zaltatro.android.netmusic.discovery.TagDetailEntity;
import com.zaltatro.android.netmusic.discovery.TagDetailEntity.TagBase;
import com.zaltatro.android.netmusic.discovery.TagDetailEntity.ParentTag.ChildTag;
import com.zaltatro.android.netmusic.discovery.adapter.DiscoveryClassAdapter.TagClickListener;
import com.zaltatro.android.netmusic.discovery.recbanner.DiscoveryTagLoader;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.lang.ref.WeakReference;

public class SpecialTagFragment extends DelegateFragment {
    /**
     * Both codes equal 1 without clashing, since each is read only by its own handler:
     * WORK_SHOW_DETAIL by WorkHandler and UI_SHOW_DETAIL by UiHandler.
     */
    private static final int WORK_SHOW_DETAIL = 1;
    private static final int UI_SHOW_DETAIL = 1;

    // handlers
    private WorkHandler workHandler;
    private UiHandler uiHandler;

    // layout
    private LinearLayout loadingLayout;
    private LinearLayout noNetworkLayout;
    private ListView listView;

    private TagGridAdapter adapter;
    /**
     * Stays -1 only when the fragment has no arguments; with arguments but no "pid" key,
     * Bundle.getInt returns 0, and that id is what gets loaded.
     */
    private int parentId=-1;
    private ImageLoader imageLoader;
    /**
     * Read from the "name" argument; when it is empty the title is left unchanged and no trace
     * events are sent.
     */
    private String tagName;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.special_tag_fragment, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are found here, before onActivityCreated runs, so showContent and showNoNetwork
        // there work on non-null layouts.
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The handlers must exist before the sends below, and parentId has to be read from the
        // arguments before the work thread asks for it.
        initHandlers();

        // showContent actually shows the loading layout and hides the list until the UI handler
        // answers.
        showContent();

        if (NetworkUtils.isNetworkAvailable(getContext())) {
            // Any pending request is dropped first, so at most one load is ever queued.
            workHandler.removeMessages(WORK_SHOW_DETAIL);
            workHandler.sendEmptyMessage(WORK_SHOW_DETAIL);
        } else {
            showNoNetwork();
        }
    }

    /**
     * Finds the views, sets up the reload listener and the tag list.
     */
    private void initViews(View view) {
        View.OnClickListener refrshOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isNetworkReady already shows a toast or the offline-mode tip when it returns
                // false, so the else branch only swaps the layout.
                if (isNetworkReady()) {
                    showContent();
                    workHandler.removeMessages(WORK_SHOW_DETAIL);
                    workHandler.sendEmptyMessage(WORK_SHOW_DETAIL);
                } else {
                    showNoNetwork();
                }
            }
        };

        // contents
        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        noNetworkLayout = (LinearLayout) view
                .findViewById(R.id.no_network_layout);
        noNetworkLayout.setOnClickListener(refrshOnClickListener);
        noNetworkLayout.findViewById(R.id.reloading).setOnClickListener(
                refrshOnClickListener);
        listView = (ListView) view.findViewById(R.id.tag_grid);

        imageLoader = new ImageLoader(getApplicationContext(), CommonConstants.IMAGE_CACHE_DIR);
        adapter = new TagGridAdapter(getActivity(), imageLoader);
        adapter.setOnTagClickListener(new TagClickListener() {

            @Override
            public void onTagClick(TagBase tagBase, int parentClassId,
                    String parentClassName) {
                if (tagBase != null && isNetworkReady()) {
                    // The cast relies on the adapter, which sets ChildTag objects as the view tags
                    // that reach this listener.
                    ChildTag childTag = (ChildTag) tagBase;
                    // A tag with children (hasChild == 1) opens a nested copy of this fragment
                    // with that tag as the new parent, so the hierarchy can be walked down one
                    // level per screen.
                    if (childTag.hasChild == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("pid", childTag.id);
                        bundle.putString("name", childTag.name);
                        bundle.putBoolean("flag_new_instance", true);
                        startFragment(SpecialTagFragment.class, bundle);

                        if (!TextUtils.isEmpty(tagName)) {
                            BackgroundServiceUtil.trace(new TraceTask(
                                    getContext(),
                                    EasyTraceEvent.SPECIAL_TAG_SUB_CATEGORY_CLICK.withSource(tagName)));
                        }
                    } else {
                        // A leaf tag opens TagDetailFragment with its banner and its song, special
                        // and album tag ids, plus this fragment's tagName.
                        Bundle bundle = new Bundle();
                        bundle.putString("title_key", childTag.name);
                        bundle.putInt("current_tag_id", childTag.id);
                        bundle.putString("current_banner_url", childTag.bannerUrl);
                        bundle.putInt("current_song_tag", childTag.songTagId);
                        bundle.putInt("current_special_tag", childTag.specialTagId);
                        bundle.putInt("current_album_tag", childTag.albumTagId);
                        bundle.putString(" tag_parent_name", tagName);
                        bundle.putBoolean("from_special_region", true);
                        startFragment(TagDetailFragment.class, bundle);

                        if (!TextUtils.isEmpty(tagName)
                                && !TextUtils.isEmpty(childTag.name)) {
                            BackgroundServiceUtil.trace(new TraceTask(
                                    getContext(), EasyTraceEvent.SPECIAL_TAG_DETAIL_CLICK.withSource(tagName
                                            + "/" + childTag.name)));
                        }
                    }
                }
            }
        });
        listView.setAdapter(adapter);

        ListViewUtil.setupListView(listView);

        // The title delegate is enabled here, in onViewCreated, before initHandlers sets the title
        // from the "name" argument in onActivityCreated.
        setupTitle();
    }

    /**
     * Create handler for UI and work thread and read the arguments.
     */
    private void initHandlers() {
        uiHandler = new UiHandler(this);
        // The network load runs on the looper returned by getWorkLooper. UiHandler uses the
        // no-argument Handler constructor, so it binds to the looper of the thread running
        // onActivityCreated, which is the main thread.
        workHandler = new WorkHandler(getWorkLooper(), this);
        if(getArguments()!=null){
            parentId=getArguments().getInt("pid");
            tagName=getArguments().getString("name");
            if (!TextUtils.isEmpty(tagName) && getTitleDelegate() != null) {
                getTitleDelegate().setTitle(tagName);
            }
        }
    }

    private int getParentId(){
        return parentId;
    }
    
    /**
     * Set up the title bar delegate.
     */
    private void setupTitle() {
        enableTitleDelegate(null);
        initDelegates();
    }

    /**
     * 
     * @return true if network is available and the app is online, false otherwise
     */
    private boolean isNetworkReady() {
        // Connectivity is checked first, so with no connection the user gets the no-network toast
        // and not the offline-mode tip.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showToast(R.string.no_net_msg);
            return false;
        }

        if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineModeTip(getContext());
            return false;
        }
        return true;
    }
    
    private void showContent() {
        loadingLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }
    
    private void showNoNetwork() {
        noNetworkLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }
    
    /**
     * Shows the loaded tags in the list.
     *
     * @param entity
     *            the loaded tag data
     */
    private void showTagDetail(TagDetailEntity entity) {
        // A null entity leaves the adapter's previous data in place, but the list is still made
        // visible below.
        if (entity != null) {
            if (adapter != null) {
                adapter.setData(entity);
                adapter.notifyDataSetChanged();
            }
        }
        
        // A page-show event is traced each time data is displayed, including after a reload.
        if (!TextUtils.isEmpty(tagName)) {
            BackgroundServiceUtil.trace(new TraceTask(
                    getContext(), EasyTraceEvent.SPECIAL_TAG_PAGE_SHOW.withSource(tagName)));
        }
        
        noNetworkLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private UiHandler getUiHandler() {
        return uiHandler;
    }

    /**
     * Handles messages on UI thread.
     */
    private static class UiHandler extends Handler {

        /**
         * A queued message holds only a weak reference to the fragment, so it does not keep it
         * alive; handleMessage returns early when the fragment is gone or isAlive() is false.
         */
        private final WeakReference<SpecialTagFragment> fragmentRef;

        public UiHandler(SpecialTagFragment host) {
            this.fragmentRef = new WeakReference<SpecialTagFragment>(host);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final SpecialTagFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            
            switch (msg.what) {
                case UI_SHOW_DETAIL:
                    TagDetailEntity tagDetailEntity = (TagDetailEntity) msg.obj;
                    // A null result or one with no parent tags is treated as a failed load and
                    // shows the no-network layout, whose click listener retries.
                    if (tagDetailEntity != null && tagDetailEntity.parentTags != null && tagDetailEntity.parentTags.size() > 0) {
                        fragment.showTagDetail(tagDetailEntity);
                    } else {
                        fragment.showNoNetwork();
                    }
                    break;
            }
        }

    }

    /**
     * Handles messages on work thread.
     */
    private static class WorkHandler extends Handler {

        private final WeakReference<SpecialTagFragment> fragmentRef;

        public WorkHandler(Looper looper, SpecialTagFragment host) {
            super(looper);
            this.fragmentRef = new WeakReference<SpecialTagFragment>(host);
        }

        @Override 
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final SpecialTagFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            switch (msg.what) {
                case WORK_SHOW_DETAIL:
                    DiscoveryTagLoader protocol = new DiscoveryTagLoader(fragment.getActivity());
                    // This blocking load runs on the work looper's thread, not on the UI thread.
                    TagDetailEntity tagDetailEntity = protocol.getTagDetail(fragment.getParentId());
                    
                    Message message = new Message();
                    message.what = UI_SHOW_DETAIL;
                    message.obj = tagDetailEntity;

                    // The result is posted only after waitForFragmentFirstStart returns, and any
                    // older pending result is removed first so only the latest one is shown.
                    fragment.waitForFragmentFirstStart();
                    fragment.getUiHandler().removeMessages(UI_SHOW_DETAIL);
                    fragment.getUiHandler().sendMessage(message);
                    break;
            }
        }

    }

}
