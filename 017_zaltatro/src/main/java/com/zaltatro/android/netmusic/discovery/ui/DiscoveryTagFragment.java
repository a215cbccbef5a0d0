/*
 * Shows the discovery tag list by loading two tag sets, a full set and a recommended set, and
 * merging them into one adapter. Loading starts only after both onPageStart and onActivityCreated
 * have run: tryLoadData posts message 1 (full set) and message 2 (recommended set) to
 * TagLoadHandler on the looper from getWorkLooper(). Each load records success or failure in the
 * loadStateFlags bits and posts message 1 to RefreshHandler, whose updateTagList picks the loading
 * view, the refresh view or the merged list. After a network check, a tag click opens a web page,
 * a tag detail list or a special page, chosen by the tag's jump type.
 */
package com.zaltatro.android.netmusic.discovery.ui;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.flexowebview.KGImmersionWebFragment;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.netmusic.bills.TagDetailFragment;
import com.zaltatro.android.netmusic.bills.tag.SpecialTagFragment;
import com.zaltatro.android.netmusic.discovery.TagDetailEntity;
import com.zaltatro.android.netmusic.discovery.TagDetailEntity.TagDetailGroup.TagDetailChild;
import com.zaltatro.android.netmusic.discovery.TagDetailEntity.TagBase;
import com.zaltatro.android.netmusic.discovery.adapter.TagAdapter;
import com.zaltatro.android.netmusic.discovery.tag.DiscoveryTagRepository;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;
import com.zaltatro.framework.statistics.easytrace.task.TagClickTrace;
import com.zaltatro.framework.statistics.realtime.RealtimeStatTask;

import java.lang.ref.WeakReference;

public class DiscoveryTagFragment extends DiscoverySubFragmentBase {
    private ListView listView;
    private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;
    private TagAdapter tagAdapter;
    private String tagUrl;
    /**
     * Full tag set from message 1; once both loads succeed, the recommended groups are appended to
     * it and it is handed to the adapter.
     */
    private TagDetailEntity mainTagData;
    private TagDetailEntity subTagData;
    private String tagTitle;
    /**
     * Copied from the clicked tag and passed on in the TagDetailFragment arguments.
     */
    private int currentTagId;
    private String tagBannerUrl;
    private int songTagId;
    private int specialTagId;
    private int albumTagId;
    private RefreshHandler refreshHandler;
    private TagLoadHandler tagHandler;

    /**
     * The two gates for tryLoadData. Whichever of onPageStart and onActivityCreated runs second
     * starts the first load.
     */
    private boolean isFragmentStarted = false;
    private boolean isActivityReady = false;

    // bit flags: 0x01/0x02 main/sub data loaded, 0x04/0x08 main/sub load failed
    private byte loadStateFlags = 0;

    @Override
    public int getTabIndex() {
        return 4;
    }

    public int getThisPage() {
        return 8;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ApmManager.getInstance().markStart(ApmDataEnum.DISCOVERY_TAG, -2L);;
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onPageStart() {
        isFragmentStarted = true;
        tryLoadData();
    }

    /**
     * Does nothing until both gates are true. updateTagList first shows the current state, which
     * is the loading view when nothing has loaded. Then only the parts whose loaded bit is clear
     * are queued, each after removeMessages so a pending request for the same part is not doubled.
     * Example: main loaded and sub not yet loaded means only message 2 is sent.
     */
    private void tryLoadData() {
        if(isFragmentStarted && isActivityReady) {
            updateTagList();
            ApmManager.getInstance().markLoadStart(ApmDataEnum.DISCOVERY_TAG, -2);
            if(!isMainLoaded()) {
                tagHandler.removeMessages(1);
                tagHandler.sendEmptyMessage(1);
            }

            if(!isSubLoaded()) {
                tagHandler.removeMessages(2);
                tagHandler.sendEmptyMessage(2);
            }
            // Closes the start gate so the next load needs another onPageStart; isActivityReady
            // stays true until onDestroy.
            isFragmentStarted = false;
        }
    }

    @Override
    public void reload() {
        // tagHandler is null until onActivityCreated, so a reload before then is ignored. Clearing
        // all four bits makes updateTagList show the loading view and makes both parts load again.
        // Without a network the bits stay cleared, the refresh view is shown and nothing is
        // queued.
        if(tagHandler != null) {
            setMainError(false);
            setSubError(false);
            setMainLoaded(false);
            setSubLoaded(false);

            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                showRefreshView();
            } else {
                updateTagList();
                tagHandler.removeMessages(1);
                tagHandler.removeMessages(2);
                tagHandler.sendEmptyMessage(1);
                tagHandler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mymusic_fragment_tag, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tagUrl = CommonConstants.TAG_IMAGE_CACHE;
        imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader(getActivity(), tagUrl);

        listView = (ListView) view.findViewById(R.id.mymusic_tag_listview);
        // Blank header and footer rows sized to the title bar and the footer tab keep the first
        // and last tags from sitting under those bars.
        int tab_height_play_bar = this.getContext().getResources().getDimensionPixelSize(R.dimen.footer_tab_height_play_bar);
        int play_height_play_bar = this.getContext().getResources().getDimensionPixelSize(R.dimen.discovery_title_bar_height);
        //顶部预留DimensionPixelSize
        View paddingView = new View(this.getContext());
        paddingView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, play_height_play_bar));
        listView.addHeaderView(paddingView);

        // 底部预留DimensionPixelSize
        View paddingView2 = new View(this.getContext());
        paddingView2.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, tab_height_play_bar));
        listView.addFooterView(paddingView2);

        tagAdapter = new TagAdapter(getActivity(),imageLoader);
        tagAdapter.setOnTagClickListener(new TagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(TagBase tag, int classId, String className) {
                // checkNetworkAvailable shows its own toast or dialog when it returns false, so a
                // refused click needs no further handling here.
                if (tag != null && checkNetworkAvailable()) {
                    tagTitle = tag.getName();
                    currentTagId = tag.getId();
                    // The cast requires every tag passed to the listener to be a TagDetailChild;
                    // any other TagBase throws ClassCastException. Branches: jumpType 1 with a
                    // non-empty webUrl opens the web page; any other jumpType opens the tag detail
                    // list; jumpType 1 with an empty webUrl falls through to the special page
                    // opened by specialId.
                    TagDetailChild tagDetailChild = (TagDetailChild) tag;
                    tagBannerUrl = tagDetailChild.bannerUrl;
                    songTagId = tagDetailChild.songTagId;
                    specialTagId = tagDetailChild.specialTagId;
                    albumTagId = tagDetailChild.albumTagId;

                    // 网页
                    if( tagDetailChild.jumpType == 1 && !StringUtils.isEmpty(tagDetailChild.webUrl) ) {
                        Bundle data = new Bundle(2);
                        data.putString("web_url", tagDetailChild.webUrl);
                        data.putString("web_title", tagDetailChild.title);
                        startFragment(KGImmersionWebFragment.class, data);

                        EasyTraceTasks task = new EasyTraceTasks(getContext(), EasyTraceIds.DISCOVERY_TAG_CLICK.withSource(tagTitle));
                        BackgroundServiceUtil.trace(task);
                    } else if( tagDetailChild.jumpType != 1 ){
                        // 普通列表
                        Bundle data = new Bundle();
                        data.putString("title_key", tagTitle);
                        data.putInt("current_tag_id", currentTagId);
                        data.putString("current_banner_url", tagBannerUrl);
                        data.putInt("current_song_tag", songTagId);
                        data.putInt("current_special_tag", specialTagId);
                        data.putInt("current_album_tag", albumTagId);

                        // Writes into the host fragment's own arguments before the detail page
                        // starts, so getArguments() on the host must not be null.
                        pageHolder.getHostFragment().getArguments().putString("key_custom_identifier", "分类");
                        startFragment(TagDetailFragment.class, data);

                        // classId 0 is traced as a plain tag; any other class id is traced
                        // together with its class name.
                        if (classId == 0) {
                            TagClickTrace.traceTag(tagTitle);
                        } else {
                            TagClickTrace.traceTagInClass(tagTitle, className);
                        }
                    } else {
                        //专区
                        EasyTraceTasks task = new EasyTraceTasks(getContext(), EasyTraceIds.DISCOVERY_TAG_CLICK.withSource(tagDetailChild.title));
                        BackgroundServiceUtil.trace(task);

                        Bundle data = new Bundle();
                        data.putInt("pid", tagDetailChild.specialId);
                        data.putString("name", tagDetailChild.title);
                        pageHolder.getHostFragment().getArguments().putString("key_custom_identifier", "分类");
                        startFragment(SpecialTagFragment.class, data);
                    }
                }
            }
        });
        listView.setAdapter(tagAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // RefreshHandler is created here without a looper, so it binds to the main thread's looper
        // and updateTagList runs on the main thread. Both handlers must exist before tryLoadData
        // can post to them.
        refreshHandler = new RefreshHandler(this);
        tagHandler = new TagLoadHandler(getWorkLooper(), this);

        isActivityReady = true;
        tryLoadData();
    }

    @Override
    public void onDestroyView() {
        imageLoader.f();
        imageLoader.c();
        // Removes pending load messages and quits the work looper before the view goes away.
        releaseTagHandler(tagHandler);
        clearRefreshMessages();
        super.onDestroyView();
    }

    /**
     * Null-safe. Clears every queued load message, then quits the handler's looper if it has one.
     */
    public void releaseTagHandler(TagLoadHandler tagHandler) {
        if(tagHandler != null) {
            tagHandler.removeCallbacksAndMessages(null);
            if(tagHandler.getLooper() != null) {
                tagHandler.getLooper().quit();
            }
        }
    }

    public void clearRefreshMessages() {
        if(refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the activity gate so tryLoadData no longer starts loads.
        isActivityReady = false;
    }

    /**
     * Holds the fragment weakly, so queued load messages do not keep a destroyed fragment in
     * memory. Message 1 fetches all tags and message 2 the recommended tags. Each result is stored
     * on the fragment, recorded in the flags and reported, then a UI refresh is posted.
     */
    private static class TagLoadHandler extends Handler {
        private final WeakReference<DiscoveryTagFragment> fragmentRef;

        public TagLoadHandler(Looper looper, DiscoveryTagFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<DiscoveryTagFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DiscoveryTagFragment fragment = fragmentRef.get();

            // wait for fragment to start at first time.
            if (fragment != null) {
                fragment.waitForFragmentFirstStart();
            }

            // Loads only for a live fragment; otherwise the message is dropped, its flags stay as
            // they were and only a debug line is logged.
            if(fragment!= null && fragment.isAlive()) {
                DiscoveryTagRepository tagDetailProtocol;
                switch (msg.what) {
                    case 1:
                        boolean isSuccess = false;
                        tagDetailProtocol = new DiscoveryTagRepository(fragment.getActivity());
                        final TagDetailEntity mainEntity = tagDetailProtocol.getAllTagDetail();
                        // Success needs a non-null entity with at least one group. An empty group
                        // list counts as a failure and leaves the previous mainTagData in place.
                        if (mainEntity != null && mainEntity.groups != null && mainEntity.groups.size() > 0) {
                            fragment.mainTagData = mainEntity;
                            isSuccess = true;
                            fragment.reportLoadResult(1);
                        } else {
                            fragment.reportLoadResult(0);
                        }

                        // The loaded and error bits are always set to opposite values, so after a
                        // load exactly one of the pair is set.
                        fragment.setMainLoaded(isSuccess);
                        fragment.setMainError(!isSuccess);

                        // isAlive is checked again because the fetch may take long enough for the
                        // fragment to die. removeMessages followed by send keeps at most one
                        // refresh pending.
                        if(fragment.isAlive() && fragment.refreshHandler != null) {
                            fragment.refreshHandler.removeMessages(1);
                            fragment.refreshHandler.sendEmptyMessage(1);
                        }
                        break;
                    case 2:
                        boolean isSuccess2 = false;
                        tagDetailProtocol = new DiscoveryTagRepository(fragment.getActivity());
                        final TagDetailEntity recEntity = tagDetailProtocol.getRecTagDetail();
                        // Same success rule as the full set, applied to the recommended tags.
                        if (recEntity != null && recEntity.groups != null && recEntity.groups.size() > 0) {
                            fragment.subTagData = recEntity;
                            isSuccess2 = true;
                            fragment.reportLoadResult(1);
                        } else {
                            fragment.reportLoadResult(0);
                        }

                        fragment.setSubLoaded(isSuccess2);
                        fragment.setSubError(!isSuccess2);

                        // Sub completion also posts a UI refresh. When both are queued, sub runs
                        // after main, so updateTagList sees the final state of both.
                        if(fragment.isAlive() && fragment.refreshHandler != null) {
                            fragment.refreshHandler.removeMessages(1);
                            fragment.refreshHandler.sendEmptyMessage(1);
                        }

                        break;
                }
            }else{
                LogUtil.d("BLUE", "fragment == null? " + (fragment == null) + ", fragment.isAlive? " + (fragment != null && fragment.isAlive()));
            }
        }
    }

    /**
     * Only message 1 is handled; it rebuilds the list state through updateTagList for a live
     * fragment.
     */
    private static class RefreshHandler extends Handler{
        private final WeakReference<DiscoveryTagFragment> fragmentRef;

        public RefreshHandler(DiscoveryTagFragment fragment) {
            fragmentRef = new WeakReference<DiscoveryTagFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DiscoveryTagFragment fragment = fragmentRef.get();
            if(fragment != null && fragment.isAlive()) {
                switch (msg.what) {
                    case 1:
                        fragment.updateTagList();
                        break;
                }
            }
        }
    }

    /**
     * Checks the main part first, then the sub part. Main not loaded: loading view, or the refresh
     * view once its error bit is set. Main loaded but sub not: loading view, or, on a sub error,
     * the APM record is closed as failed with fs=2 and the refresh view is shown. Both loaded: sub
     * groups are appended to the main set and the list is bound. Example: 3 main groups and 2 sub
     * groups give the adapter 5 groups.
     */
    private void updateTagList() {
        if(!isMainLoaded()) {
            if(!hasMainError()) {
                showLoadingView();
            } else {
                showRefreshView();
            }
        } else if(!isSubLoaded()) {
            if(!hasSubError()) {
                showLoadingView();
            } else {
                ApmManager.getInstance().addParam(ApmDataEnum.DISCOVERY_TAG, "fs", String.valueOf(2));
                ApmManager.getInstance().setSuccess(ApmDataEnum.DISCOVERY_TAG, false);
                ApmManager.getInstance().markEnd(ApmDataEnum.DISCOVERY_TAG, -2);
                showRefreshView();
            }
        } else {
            if (subTagData != null && subTagData.groups != null && subTagData.groups.size() > 0) {
                for (int i = 0; i < subTagData.groups.size(); i++) {
                    mainTagData.groups.add(subTagData.groups.get(i));
                }
                // Emptying the sub groups means a later call appends nothing, so repeated
                // refreshes do not duplicate groups.
                subTagData.groups.clear();
            }
            // Closes the APM record started in onCreate as a success.
            ApmManager.getInstance().setSuccess(ApmDataEnum.DISCOVERY_TAG, true);
            ApmManager.getInstance().markEnd(ApmDataEnum.DISCOVERY_TAG, -2);
            tagAdapter.setData(mainTagData);
            tagAdapter.notifyDataSetChanged();
            showSpecialView();
            ListViewUtil.update(listView);
        }
    }

    private boolean isMainLoaded() {return hasFlag((byte) 0x01); }
    private boolean isSubLoaded() {return hasFlag((byte) 0x02); }
    private boolean hasMainError() {return hasFlag((byte) 0x04); }
    private boolean hasSubError() {return hasFlag((byte) 0x08); }

    private void setMainLoaded(boolean done) {setFlag((byte) 0x01 ,done); }
    private void setSubLoaded(boolean done) {setFlag((byte) 0x02 ,done); }
    private void setMainError(boolean err) {setFlag((byte) 0x04 ,err);  }
    private void setSubError(boolean err) { setFlag((byte) 0x08 ,err);  }

    /**
     * Synchronized because the work-looper handler writes these bits while the main thread reads
     * them. Each call is atomic on its own, but a loaded/error pair is set by two separate calls.
     */
    private synchronized boolean hasFlag(byte flag) {return (loadStateFlags & flag) != 0; }
    private synchronized void setFlag(byte flag,boolean done) {
        // Sets or clears one bit. Example: flags 0x05 with setFlag(0x04, false) gives 0x05 & ~0x04
        // = 0x01.
        if(done) loadStateFlags |= flag; else loadStateFlags &=~flag;
    }

    /**
     * Returns false when there is no network, after showing a toast, or when EnvManager.isOnline()
     * is false, after showing the offline-mode dialog.
     */
    private boolean checkNetworkAvailable() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showToast(R.string.ku_no_network);
            return false;
        }
        if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineModeDialog(getContext());
            return false;
        }
        return true;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Resets the adapter state to 0 on pause, redrawing only when it was not already 0.
        if (tagAdapter != null && tagAdapter.getCurrentState() != 0) {
            tagAdapter.setCurrentState(0);
            tagAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the APM record and redraws the list with the adapter's current data.
        ApmManager.getInstance().markResume(ApmDataEnum.DISCOVERY_TAG, -2L);
        if (tagAdapter != null) {
            tagAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called from the load handler once per load attempt: 1 after a successful load and 0 after a
     * failed one. The other fields are fixed for this page.
     */
    private void reportLoadResult(int status) {
        final StatisticsData data = new StatisticsData();
        data.setCategory(1);
        data.setState(status);
        data.setApiType(22);
        data.setApiId(2);
        data.setSource(5);
        StatisticsManager.send(new RealtimeStatTask(getApplicationContext(), data));
    }

    @Override
    public ListView getListView() {
        return listView;
    }

}
