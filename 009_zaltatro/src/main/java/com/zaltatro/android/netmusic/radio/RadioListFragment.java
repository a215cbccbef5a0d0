/*
 * Shows the radio channel catalogue: a horizontal list of channel classes above a list of the
 * channels in the selected class, plus a history class built from recently played channels.
 * Loading runs on a work looper through WorkHandler, which reads local channels, builds the
 * classes and history, then posts to UiHandler to fill the views or show the error page. Once the
 * list is shown, RadioNetworkOperator fetches channels from the network; onChannelsLoaded updates
 * the database and requests songs, and onSongsLoaded stores one song per channel. A broadcast
 * receiver and the adapter callback keep each channel's play state string in step with the music
 * service. The static channel and history lists back the static helpers findChannel, addHistory
 * and updateHistory.
 */
package com.zaltatro.android.netmusic.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.widget.HorizontialListView;
import com.zaltatro.android.common.widget.KGGridListView;
import com.zaltatro.android.netmusic.discovery.ui.ScrollSpeedListener;
import com.zaltatro.common.kpi.StatisticsDispatcher;
import com.zaltatro.common.kpi.entity.KpiData;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.database.KtvPlayer;
import com.zaltatro.framework.netmusic.model.ChannelSongs;
import com.zaltatro.framework.netmusic.model.ClassInfo;
import com.zaltatro.framework.service.helper.MusicServiceHelper;
import com.zaltatro.framework.service.helper.PlaybackQueueHelper;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.trace.event.ListClickEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.kpi.KpiStatisticsTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RadioListFragment extends DelegateFragment implements RadioNetworkOperator.RadioNetworkCallback {

    /**
     * MSG_LOAD is read only by WorkHandler and the three constants below only by UiHandler, so
     * sharing the value 1 with MSG_SHOW_CHANNELS does not clash.
     */
    private static final int MSG_LOAD = 1;

    private static final int MSG_SHOW_CHANNELS = 1;
    private static final int MSG_UPDATE_CHANNEL_STATE = 2;
    private static final int MSG_LOAD_ERROR = 3;


    private ArrayList<ClassInfo> channelClasses = null;
    /**
     * Static so the static helpers can search it without an instance; it holds the channels of
     * every class and is replaced on each load.
     */
    public static ArrayList<Channel> channels = null;
    /**
     * The list last handed to channelAdapter; once created it is cleared and refilled rather than
     * reallocated.
     */
    private ArrayList<Channel> filteredChannels = null;
    /**
     * Most recent first, since addHistory inserts at index 0; contains and remove in addHistory
     * depend on RadioChannelKey equality.
     */
    private static ArrayList<RadioChannelKey> historyChannels = null;
    /**
     * Written on each class click and read in the shown code only by the failure log in
     * addHistory.
     */
    private static int selectedClassId = 0;

    private LinearLayout emptyLayout = null;
    private LinearLayout loadingLayout = null;
    private LinearLayout errorLayout = null;
    private Button retryButton = null;

    private WorkHandler workHandler = null;
    private UiHandler uiHandler = null;

    private HorizontialListView classListView = null;
    private ListView channelListView = null;

    private RadioTabAdapter classAdapter = null;
    private RadioChannelAdapter channelAdapter = null;

    private RadioChannelLoader channelLoader = null;
    private RadioNetworkOperator channelRequester = null;
    private ImageLoader imageLoader;
    /**
     * When false, loadHistory leaves historyChannels as it was.
     */
    public static boolean historyEnabled = true;
    /**
     * The channel whose play state this fragment drives; set by onChannelSelect or matched from
     * the service in loadChannelData, and reset to "0" when replaced or when the service stops
     * playing a channel.
     */
    private Channel currentChannel = null;
    private String sourcePath;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.radio_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyLayout = (LinearLayout) view.findViewById(R.id.mymusic_empty_view);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        retryButton = (Button) errorLayout.findViewById(R.id.reload_btn);

        classListView = (HorizontialListView) findViewById(R.id.radio_tab_class);
        channelListView = (ListView) view.findViewById(R.id.radio_list_channel);
        // The footer is INVISIBLE rather than GONE, so it still takes space at the end of the
        // list.
        channelListView.addFooterView(createFooterView());

        addIgnoredView(classListView);

        PlaybackQueueHelper.addTask(new TraceTask(getContext(), EasyTraceEvent.RADIO_LIST_SHOW));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitleBar();
        // The work handler runs loadChannels on the work looper, off the main thread; UiHandler is
        // given no looper, so it binds to the looper of the thread running this method.
        workHandler = new WorkHandler(getWorkLooper(), this);
        uiHandler = new UiHandler(this);
        classAdapter = new RadioTabAdapter(getContext());
        imageLoader=new ImageLoader(getActivity(), CommonConstants.IMAGE_CACHE_PATH);
        sourcePath = getSourcePath();
        // onChannelSelect returns true only for the last branch: a loading channel ("1") ignores
        // the tap, "2" or "3" toggles the service's playback, and any other state resets the
        // previous channel to "0" and makes the tapped one current.
        channelAdapter = new RadioChannelAdapter(this, sourcePath,   new ChannelCallback() {
            @Override
            public void onRetry() {
                // Posting instead of calling notifyDataSetChanged directly keeps the refresh on
                // the UI handler's thread.
                uiHandler.sendEmptyMessage(MSG_UPDATE_CHANNEL_STATE);
            }

            @Override
            public boolean onChannelSelect(Channel newChannel) {

                boolean isPlay = false;

                if ("1".equals(newChannel.getPlayState())) {// 加载中,
                } else if ("2".equals(newChannel.getPlayState()) || "3".equals(newChannel.getPlayState())) { // 播放中：暂停播放
                    togglePlayback(newChannel);
                } else {
                    if (currentChannel != null) {
                        currentChannel.setPlayState("0");
                    }
                    currentChannel = newChannel;
                    isPlay = true;
                }

                return isPlay;
            }
        }, imageLoader);

        channelLoader = new RadioChannelLoader(getContext(), false, sourcePath);
        channelRequester = new RadioNetworkOperator(getContext(), getSourcePath());
        channelRequester.setCallback(this);

        classListView.setOnItemClickListener(classClickListener);
        channelListView.setOnItemClickListener(new ClassItemClickListener());
        retryButton.setOnClickListener(retryClickListener);
        // A fast scroll (state 1) calls imageLoader.c() and a return to normal (state 2) calls
        // imageLoader.b(); the listener only reports changes, so each is called once per
        // transition.
        channelListView.setOnScrollListener(new ScrollSpeedListener() {
            @Override
            public void onSpeedStateChanged(int speedState) {
                if (speedState == 2) {
                    LogUtil.debug("BLUE", "speed state ok");
                    imageLoader.b();
                } else if (speedState == 1) {
                    imageLoader.c();
                    LogUtil.debug("BLUE", "speed state too fast");
                }
            }
        });
        registerPlaybackReceiver();

        // The loading page stays visible until UiHandler gets either MSG_SHOW_CHANNELS or
        // MSG_LOAD_ERROR.
        showLoading();
        workHandler.sendEmptyMessage(MSG_LOAD);
    }

    private KGGridListView.OnGridItemClickListener gridItemListener = new KGGridListView.OnGridItemClickListener() {
        @Override
        public void onGridItemClick(int index) {
            if (!EnvManager.isNetworkAvailable()) {
                NetworkUtils.showNetworkError(getActivity());
                return;
            }

            Channel channel = (Channel) channelAdapter.getItem(index);
            ClassInfo channelClass = (ClassInfo) classAdapter.getItem(classAdapter.getSelectedPosition());
            LogUtil.debug("DevTag", "电台路径更新-----" + getSourcePath() + "/" + channelClass.getClassName() + "/" + channel.getFmName());
            ListClickEvent.onChannelClick(channel.getFmName(), getSourcePath() + "/" + channelClass.getClassName() + "/" + channel.getFmName());
            Bundle data = new Bundle();
            data.putInt("fm_id", channel.getFmId());
            data.putInt("fm_type", channel.getFmType());
            data.putString("fm_name", channel.getFmName());
            data.putString("list_image_url", channel.getListImageUrl());
            data.putString("detal_image_url", channel.getDetailImageUrl());
            getArguments().putString("key_custom_identifier", channel.getClassName());
            startFragment(RadioSongListFragment.class, data);
        }
    };

    /**
     * Switching class marks the tab as selected, records the class id and rebuilds
     * filteredChannels; choosing the history class with no matching history leaves an empty list
     * and shows the empty page.
     */
    private AdapterView.OnItemClickListener classClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
            if (filteredChannels == null) {
                filteredChannels = new ArrayList<>();
            } else {
                filteredChannels.clear();
            }

            classAdapter.setSelectedPosition(position);
            ClassInfo channelClass = (ClassInfo) classAdapter.getItem(position);
            String className = channelClass.getClassName();

            //统计
            ListClickEvent.onClassClick(channelClass.getClassName(), getSourcePath());

            // A previous history selection may have left the empty page visible;
            // filterChannelsByClass shows it again only for an empty history.
            hideEmpty();

            selectedClassId = channelClass.getClassId();
            channelAdapter.setChannelClass(channelClass);
            filterChannelsByClass(className);
        }

    };

    private class ClassItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // Subtracting the header count turns the list position into an index into the
            // adapter's data; with no headers the position passes through unchanged.
            channelAdapter.onItemClick(arg1, position - channelListView.getHeaderViewsCount());
        }
    }

    private void initTitleBar() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setFunctionButtonVisible(false);
        getTitleDelegate().setTitle(getContext().getString(R.string.title_fm_channel));
    }

    private BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // metachanged passes its "display" extra to updateSongName, playstatechanged refreshes
            // the current channel's state, and queuechanged may reset it.
            if ("com.zaltatro.android.music.metachanged".equals(action)) {
                String displayName = intent.getStringExtra("display");
                updateSongName(displayName);
            } else if ("com.zaltatro.android.music.playstatechanged".equals(action)) {
                refreshCurrentState();
            } else if ("com.zaltatro.android.music.queuechanged".equals(action)) {
                onQueueChanged();
            }
        }
    };

    /**
     * Acts only when the service is prepared: a blocked network shows a toast and leaves playback
     * alone, otherwise it pauses or resumes, queues a matching trace event and refreshes the play
     * state.
     */
    private void togglePlayback(Channel newChannel) {
        if (MusicServiceHelper.isPrepared()) {
            if (MusicServiceHelper.isNetworkBlocked()) {
                showToast(R.string.curr_net_gprs);
            } else if (MusicServiceHelper.isPlaying()) {
                MusicServiceHelper.pause();
                ListClickEvent event = new ListClickEvent(newChannel.getFmName(), sourcePath, EasyTraceEvent.RADIO_PAUSE);
                PlaybackQueueHelper.addTask(event);

            } else {
                MusicServiceHelper.play();
                ListClickEvent event = new ListClickEvent(newChannel.getFmName(), sourcePath, EasyTraceEvent.RADIO_PLAY);
                PlaybackQueueHelper.addTask(event);
            }
            refreshCurrentState();

        }
    }

    private void registerPlaybackReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.music.metachanged");
        filter.addAction("com.zaltatro.android.music.playstatechanged");
        filter.addAction("com.zaltatro.android.music.queuechanged");
        // Registered once per view and unregistered in onDestroyView, so the two calls must stay
        // paired.
        registerReceiver(playbackReceiver, filter);
    }

    /**
     * Runs on the work looper and always ends by posting exactly one UI message: MSG_LOAD_ERROR
     * when no channels were loaded, otherwise MSG_SHOW_CHANNELS after classes and history are
     * built.
     */
    private void loadChannels() {
        waitForFragmentFirstStart();
        loadChannelData();
        // 电台数据异常，显示错误页面
        if (channels == null || channels.size() <= 0) {
            uiHandler.sendEmptyMessage(MSG_LOAD_ERROR);
        } else { // 一切正常，显示电台列表
            buildChannelClasses();
            loadHistory();
            uiHandler.sendEmptyMessage(MSG_SHOW_CHANNELS);
        }
    }

    /**
     * Runs on the UI handler and selects the first class by default. The network request starts
     * only after the local list is shown, and its results go to the database, not to these views.
     */
    private void showChannels() {
        if (channelClasses != null && channelClasses.size() > 0) {
            classAdapter.setData(channelClasses);
            classListView.setAdapter(classAdapter);
        }

        if (channels != null && channels.size() > 0 && channelClasses != null && channelClasses.size() > 0) {
            filterChannelsByClass(channelClasses.get(0).getClassName());
            channelListView.setAdapter(channelAdapter);
        }

        // A null name makes updateSongName read the display name from the music service instead.
        updateSongName((String) null);

        showContent();

        ListViewUtil.setup(channelListView);

        channelRequester.requestChannels();

    }

    /**
     * Builds one class entry per distinct class name in order of first appearance, skipping null
     * channels and channels with an empty list, then appends the history class with id -1 last.
     * Example: channels in classes A, B, A and C, where C's list is empty, give A, B, then
     * history. No history class is added when no real class was found.
     */
    private void buildChannelClasses() {
        if (channels == null || channels.size() < 1) {
            return;
        }

        if (channelClasses == null) {
            channelClasses = new ArrayList<>();
        } else {
            channelClasses.clear();
        }

        final int channelNum = channels.size();
        for (int i = 0; i < channelNum; i++) {
            ClassInfo channelClass = new ClassInfo();

            if (channels.get(i) == null || channels.get(i).getList() == null || channels.get(i).getList().size() < 1) {
                continue;
            }

            channelClass.setClassId(channels.get(i).getClassId());
            channelClass.setClassName(channels.get(i).getClassName());
            if (isUniqueClass(channelClass)) {
                channelClasses.add(channelClass);
            }
        }

        if (channelClasses == null || channelClasses.size() <= 0) {
            return;
        }

        ClassInfo historyChannelClass = new ClassInfo();
        historyChannelClass.setClassId(-1);
        historyChannelClass.setClassName("\u6700\u8fd1");
        channelClasses.add(historyChannelClass);

    }

    /**
     * Compares names only, so two classes with the same name but different ids count as one.
     */
    private boolean isUniqueClass(ClassInfo channelClass) {
        final int size = channelClasses.size();
        for (int i = 0; i < size; i++) {
            if (channelClasses.get(i).getClassName().equals(channelClass.getClassName())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Reads history from the database; when disabled, any history added through addHistory during
     * this process is kept.
     */
    private void loadHistory() {
        if (historyEnabled) {
            historyChannels = KtvPlayer.getInstance().getHistoryChannels();
        }

    }

    /**
     * Empties the previous list object before replacing the static reference. If the service is
     * already playing a channel, currentChannel is bound to the matching object in the new list,
     * so later state changes land on the objects the adapter shows.
     */
    private void loadChannelData() {
        if (channels != null && channels.size() > 0) {
            channels.clear();
        }

        channels = channelLoader.loadChannelList();

        if (channels.size() > 0) {
            logChannelState(1);

            if (MusicServiceHelper.isPlayingChannel()) {
                Channel channel = MusicServiceHelper.getCurrentChannel();
                if (channel != null) {
                    // findChannel returns the catalogue's own instance, or null when the channel
                    // is not listed, in which case refreshCurrentState does nothing.
                    currentChannel = findChannel(channel.getFmId(), channel.getFmType());
                    refreshCurrentState();
                }
            }

        } else {
            logChannelState(0);
        }

    }

    /**
     * An empty name returns without touching the list. The history name takes the history path and
     * shows the empty page when nothing matches; other names match channels by exact class name,
     * and when none match setData is skipped.
     */
    private void filterChannelsByClass(String className) {
        if (TextUtils.isEmpty(className)) {
            return;
        }

        if (filteredChannels == null) {
            filteredChannels = new ArrayList<>();
        } else {
            filteredChannels.clear();
        }

        if ("\u6700\u8fd1".equals(className)) {
            filterHistoryChannels();
            if (filteredChannels != null) {
                channelAdapter.setData(filteredChannels);
                channelAdapter.notifyDataSetInvalidated();
                // Scrolls back to the top so a newly chosen class starts at its first channel.
                channelListView.setSelection(0);
                if (filteredChannels.size() < 1) {
                    showEmpty();
                }
            }
        } else {
            final int channelNum = channels.size();
            for (int i = 0; i < channelNum; i++) {
                if (className.equals(channels.get(i).getClassName())) {
                    filteredChannels.add(channels.get(i));
                }
            }

            if (filteredChannels != null && filteredChannels.size() > 0) {
                channelAdapter.setData(filteredChannels);
                channelAdapter.notifyDataSetInvalidated();
                channelListView.setSelection(0);
            }
        }

    }

    /**
     * Static so playback code can record history without this fragment. Null channels and channels
     * of the history class (-1) are ignored; an existing entry is moved to the front, otherwise a
     * new one is inserted there. Example: history B, A, C, then adding A gives A, B, C. Any
     * exception is swallowed, so callers never see a failure.
     */
    public static void addHistory(Channel channel) {
        LogUtil.print("添加电台历史记录");
        try {
            if (channel == null || channel.getClassId() == -1) {
                LogUtil.print("添加电台历史记录--失败 +mSelectedClass: " + selectedClassId);
                return;
            }
            if (historyChannels == null) {
                LogUtil.print("添加电台历史记录--创建数组");
                historyChannels = new ArrayList<>();
            }
            RadioChannelKey channelHistory = new RadioChannelKey();
            channelHistory.setFmId(channel.getFmId());
            channelHistory.setFmType(channel.getFmType());
            if (!historyChannels.contains(channelHistory)) {
                LogUtil.print("更新电台历史记录--!!!");
            } else {
                historyChannels.remove(channelHistory);
            }

            // The channel is saved to the database before the in-memory list is updated.
            KtvPlayer.saveChannel(channel, 1);
            historyChannels.add(0, channelHistory);
        } catch (Exception e) {
        }

    }

    /**
     * Expects filteredChannels to exist, as filterChannelsByClass creates it first. The output
     * follows history order, not catalogue order, and history entries missing from the catalogue
     * are skipped. Example: history (7,1), (3,2) over a catalogue holding (3,2) then (7,1) yields
     * (7,1), (3,2).
     */
    private void filterHistoryChannels() {
        if (channels == null || channels.size() <= 0 || historyChannels == null || historyChannels.size() <= 0) {
            return;
        }

        final int channelNum = channels.size();
        final int historyNum = historyChannels.size();

        for (int i = 0; i < historyNum; i++) {
            for (int j = 0; j < channelNum; j++) {
                if (historyChannels.get(i).getFmId() == channels.get(j).getFmId() && historyChannels.get(i).getFmType() == channels.get(j).getFmType()) {
                    filteredChannels.add(channels.get(j));
                }
            }
        }
    }

    /**
     * channel must be non-null. The catalogue's instance is preferred so the saved record carries
     * catalogue fields such as the class id; an unlisted channel is recorded as passed.
     */
    public static void updateHistory(Channel channel) {
        Channel mChannel = findChannel(channel.getFmId(), channel.getFmType());

        if (mChannel == null) {
            addHistory(channel);
        } else {
            addHistory(mChannel);
        }

    }

    /**
     * A linear search by both fm id and fm type that returns the first match, or null when the
     * list is missing, empty, has no match or throws.
     */
    public static Channel findChannel(int id, int type) {
        Channel mChannel = null;
        try {
            if (channels == null || channels.size() <= 0) {
                return mChannel;
            }
            final int channelNum = channels.size();

            for (int i = 0; i < channelNum; i++) {
                if (channels.get(i).getFmId() == id && channels.get(i).getFmType() == type) {
                    mChannel = channels.get(i);
                    break;
                }
            }
        } catch (Exception e) {
        }

        return mChannel;
    }

    private View createFooterView() {
        ImageView footerView = (ImageView)getContext().getLayoutInflater().inflate(R.layout.simple_item_fadeedge, null);
        footerView.setVisibility(View.INVISIBLE);
        return footerView;
    }

    private void showLoading() {
        emptyLayout.setVisibility(View.GONE);
        classListView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        channelListView.setVisibility(View.GONE);
    }

    private void showError() {
        emptyLayout.setVisibility(View.GONE);
        classListView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        channelListView.setVisibility(View.GONE);
    }

    private void showContent() {
        emptyLayout.setVisibility(View.GONE);
        classListView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        channelListView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike showLoading and showError, this leaves the class and channel lists visible so another
     * class can still be picked.
     */
    private void showEmpty() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        // The adapter does not exist before onActivityCreated, so a skin change can arrive while
        // it is null.
        if (classAdapter != null) {
            classAdapter.notifyDataSetChanged();
        }
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Repeats the first load: the loading page shows until the work handler posts a
            // result.
            showLoading();
            workHandler.sendEmptyMessage(MSG_LOAD);
        }
    };


    @Override
    public void onFragmentRestart() {
        if (null != channelAdapter) {
            //用来在播放状态有更改的情况下修改列表的播放状态
            channelAdapter.notifyDataSetChanged();
        }
        super.onFragmentRestart();
    }

    @Override
    public void onFragmentResume() {
        if (null != channelAdapter) {
            //用来在播放状态有更改的情况下修改列表的播放状态
            channelAdapter.notifyDataSetChanged();
        }

        super.onFragmentResume();
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
    }

    @Override
    public void onDestroyView() {
        channelAdapter.release();
        imageLoader.d();
        imageLoader.c();
        // Pairs with registerPlaybackReceiver in onActivityCreated.
        unregisterReceiver(playbackReceiver);
        removeIgnoredView(classListView);
        // The requester made in onActivityCreated stops its thread with the view.
        channelRequester.release();
        super.onDestroyView();

    }

    /**
     * The parameter shadows the static field, hence RadioListFragment.channels for the local list.
     * The database sync runs only when isNeedUpate is set and both lists are non-empty; every new
     * channel is updated, then local channels missing from the new list are deleted. Songs are
     * always requested for a fresh read of the stored channels, and the static list and views are
     * left untouched.
     */
    @Override
    public void onChannelsLoaded(ArrayList<Channel> channels,boolean isNeedUpate) {

        if (channels != null && channels.size() > 0&& isNeedUpate) {
            final int newChannelsNum = channels.size();
            final int localChannelsNum = RadioListFragment.channels.size();
            if (newChannelsNum <= 0 || localChannelsNum <= 0) {
                return;
            }

            for(int i = 0; i < newChannelsNum; i++){

                KtvPlayer.updateChannel(channels.get(i));
            }
            // 删除本地存在但新列表中已没有的电台
            for (int i = 0; i < localChannelsNum; i++) {
                try {
                    // A match breaks out early; reaching the last new index without one deletes
                    // the local channel. Example: local (1,0), (2,0) against new (1,0): (1,0)
                    // matches at j=0, while (2,0) misses at j=0, which is also the last index, so
                    // it is deleted. An exception ends the whole deletion pass, not just this
                    // channel.
                    for (int j = 0; j < newChannelsNum; j++) {
                        if (RadioListFragment.channels.get(i).getFmId() == channels.get(j).getFmId() && RadioListFragment.channels.get(i).getFmType() == channels.get(j).getFmType()) {
                            break;
                        }
                        if (j == newChannelsNum - 1) {
                            KtvPlayer.deleteChannel(RadioListFragment.channels.get(i).getFmId(), RadioListFragment.channels.get(i).getFmType());
                        }
                    }
                } catch (Exception e) {

                    break;
                }
            }
        }

        // A separate loader from channelLoader; its list is used only to choose which channels to
        // request songs for.
        RadioChannelLoader channelConstructor = new RadioChannelLoader(getContext(), false, sourcePath);
        final ArrayList<Channel> mChannels = channelConstructor.loadChannelsOnly();
        channelRequester.requestSongs(mChannels);
    }


    @Override
    public void onSongsLoaded(ArrayList<ChannelSongs> songs) {
        // A null or empty result stores nothing; each song is stored by fm id, type and name.
        if (songs != null&&songs.size()>0) {
            int channelSize =songs.size();

            if(songs!=null&&channelSize>0) {
                for (int i = 0; i < channelSize; i++) {
                    // Stores only the first song per channel. A channel with an empty song list
                    // is skipped.
                    if (songs.get(i).getSongs().size() < 1) {
                        continue;
                    }
                    KtvPlayer.saveChannelSong(songs.get(i).getFmId(), songs.get(i).getFmType(), songs.get(i).getFmName(), songs.get(i).getSongs().get(0));

                }
            }
        }
    }

    /**
     * Only resets the state when the service has stopped playing a channel; the channel stays
     * current.
     */
    private void onQueueChanged() {
        if (!MusicServiceHelper.isPlayingChannel() && currentChannel != null) {
            currentChannel.setPlayState("0");
            channelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing unless a channel is current and the service is playing a channel. The final
     * state is "2" only when the service is prepared and playing, otherwise "3", and the adapter
     * is refreshed either way.
     */
    private void refreshCurrentState() {
        if (currentChannel != null && MusicServiceHelper.isPlayingChannel()) {
            currentChannel.setPlayState("2");
            if (!MusicServiceHelper.isPrepared()) {
                currentChannel.setPlayState("3");
            } else if (MusicServiceHelper.isPlaying()) {
                currentChannel.setPlayState("2");
            } else {
                currentChannel.setPlayState("3");
            }

            channelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns early when the service reports status -1. The given name is used unless empty,
     * otherwise the service's display name, and it is set on the catalogue channel matching the
     * one the service plays; if none matches, the resulting exception is caught and printed.
     */
    private void updateSongName(String disPlayName) {
        try {
            int mplayerStatus = MusicServiceHelper.getPlayStatus();
            if (mplayerStatus == -1) {
                return;
            }
            if (MusicServiceHelper.isPlayingChannel()) {
                Channel channel = MusicServiceHelper.getCurrentChannel();

                if (TextUtils.isEmpty(disPlayName)) {
                    findChannel(channel.getFmId(), channel.getFmType()).setDisplayName(MusicServiceHelper.getDisplayName());
                } else {
                    findChannel(channel.getFmId(), channel.getFmType()).setDisplayName(disPlayName);
                }

                refreshCurrentState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static with a weak reference, so a queued message does not keep a destroyed fragment alive,
     * and isAlive skips loading after teardown. The MSG_LOAD case runs on into default, which only
     * breaks.
     */
    static class WorkHandler extends Handler {
        private final WeakReference<RadioListFragment> fragmentRef;

        public WorkHandler(Looper looper, RadioListFragment fragment) {
            super(looper);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RadioListFragment fragment = fragmentRef.get();

            switch (msg.what) {
                case MSG_LOAD: {
                    if (fragment != null && fragment.isAlive()) {
                        fragment.loadChannels();
                    }
                }

                default:
                    break;
            }
        }
    }

    /**
     * Implemented in onActivityCreated; onChannelSelect tells the adapter whether the tapped
     * channel should start playing.
     */
    public interface ChannelCallback {
        void onRetry();

        boolean onChannelSelect(Channel channel);
    }

    /**
     * Only MSG_SHOW_CHANNELS goes through the weak reference and isAlive check; the other cases
     * use the enclosing fragment directly. MSG_LOAD_ERROR runs on into default, which only breaks.
     */
    class UiHandler extends Handler {
        private final WeakReference<RadioListFragment> fragmentRef;

        public UiHandler(RadioListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_CHANNELS: {
                    RadioListFragment fragment = fragmentRef.get();
                    if (fragment != null && fragment.isAlive()) {
                        fragment.showChannels();
                    }

                    break;
                }
                case MSG_UPDATE_CHANNEL_STATE:
                    channelAdapter.notifyDataSetChanged();
                    break;
                case MSG_LOAD_ERROR:
                    showError();
                default:
                    break;
            }
        }
    }

    /**
     * Reports the load outcome as a KPI record through StatisticsDispatcher, with the state passed
     * in by loadChannelData.
     */
    private void logChannelState(int state) {
        KpiData kpi = new KpiData();
        kpi.setType(0);
        kpi.setKpiId(23);
        kpi.setState(state);//0:失败, 1:成功
        StatisticsDispatcher.dispatch(new KpiStatisticsTask(getContext(), kpi));
    }
}
