/*
 * Shows the radio channels of one category passed in the arguments, fetching the list off the UI
 * thread and then filling in image URLs for each channel. Work moves between two handlers by
 * message code: loadData posts 66 to the worker, which returns 68 (the list) or 73 (failure) to
 * the UI thread. On 68 the channels are added and 80 is posted; 80 splits the channel ids into
 * batches, which are walked with 69 on the worker and 81 on the UI while batchIndex is below
 * batchCount. When scrolling comes to rest, or when a song-info broadcast arrives, 71 is queued to
 * refresh only the visible rows, and playback events and clicks reach the list as further UI
 * messages.
 */
package com.zaltatro.fm.allpage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.fm.IKGFmPlaybackCallback;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.module.fm.model.SongEntry;
import com.zaltatro.common.service.util.EventBus2;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.common.FmBaseWorkerFragment;
import com.zaltatro.fm.db.entity.Category;
import com.zaltatro.fm.nearpage.NearChannelAdapter;
import com.zaltatro.fm.play.manager.RadioPlaylistManager;
import com.zaltatro.fm.channel.ChannelResponse;
import com.zaltatro.fm.protocol.RadioRequest;
import com.zaltatro.fm.channel.SongListFetcher;
import com.zaltatro.fm.stat.KpiStatistics;
import com.zaltatro.res.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The view fields are set in onCreateView and used from onActivityCreated onward. The adapter, the
 * batch fields and clickCount are shared by the UI handler, the worker handler and the listeners
 * below.
 */
public class FmLocationChannelFragment extends FmBaseWorkerFragment implements
        View.OnClickListener {
    private View rootView;
    private Category category;

    /**
     * Null when the arguments held no category, and loadData then shows the refresh view instead
     * of requesting anything.
     */
    public Category getCategory() {
        return category;
    }

    private ListView channelListView;
    private NearChannelAdapter channelAdapter;
    private Boolean scrolling = false;
    private ImageView refreshImage;
    private View noRadioLayout;
    private View contentLayout;
    private View loadingLayout;
    private View refreshLayout;

    private ImageButton backButton;
    private TextView titleText;
    private ImageButton menuButton;
    private View titleBar;
    private PlaybackCallback playbackCallback;
    private String cacheDir;
    private ImageLoader imageLoader;
    /**
     * Built by buildKeyBatches from the adapter's channels: entry i holds the ids of rows 40*i to
     * 40*i+39. batchIndex is reset to 0 in case 80 and advanced in UI case 81 after each batch is
     * applied.
     */
    private ArrayList<String> keyBatches;
    private int batchIndex; // key列表索引
    /**
     * Equals keyBatches.size() after a full build, and case 69 stops posting once batchIndex
     * reaches it.
     */
    private int batchCount;  // key批次
    private int totalCount; // 电台列表总数

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Read under the same key FmProvinceFragment uses when it starts this fragment.
        category = (Category) getArguments().get("fm_location_category");
        rootView = inflater.inflate(R.layout.fm_fragment_location, container, false);
        contentLayout = rootView.findViewById(R.id.fm_location_content);
        channelListView = (ListView) rootView
                .findViewById(R.id.fm_location_listview);
        loadingLayout = rootView.findViewById(R.id.fm_location_loading_layout);
        refreshLayout = rootView.findViewById(R.id.fm_location_refresh_layout);
        refreshImage = (ImageView) rootView.findViewById(R.id.fm_refresh_img);
        noRadioLayout = rootView
                .findViewById(R.id.fm_location_no_radio_layout);

        backButton = (ImageButton) rootView
                .findViewById(R.id.fm_common_title_back_image);
        titleText = (TextView) rootView
                .findViewById(R.id.fm_common_title_txt);
        menuButton = (ImageButton) rootView
                .findViewById(R.id.fm_common_title_menu);
        titleBar = rootView
                .findViewById(R.id.fm_location_title_bar);

        // Detects a fast double tap on the title bar to jump the list to the top. Each press
        // raises clickCount: the first press schedules a reset check in 1000 ms, and later presses
        // schedule a check in 100 ms carrying the count at that moment. Example: a press at 0 ms
        // gives count 1, and a press at 300 ms gives count 2 with a check at 400 ms. At 400 ms the
        // count is still 2, so clickHandler selects row 0 and resets the count; the 1000 ms check
        // then sees 0 and does nothing.
        titleBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        ++clickCount;
                        if (clickCount == 1) {
                            Message msg = clickHandler
                                    .obtainMessage(2);
                            msg.what = 2;
                            msg.arg1 = clickCount;
                            clickHandler.sendMessageDelayed(msg,
                                    1000L);
                        } else if (clickCount > 1) {
                            Message msg2 = clickHandler
                                    .obtainMessage(0);
                            msg2.what = 0;
                            msg2.obj = view;
                            msg2.arg1 = clickCount;
                            clickHandler.sendMessageDelayed(msg2,
                                    100L);
                        }
                        break;

                }
                // Returning false leaves the event unconsumed, so the press is not swallowed by
                // this listener.
                return false;
            }
        });

        NetworkUtils.fitTitleBar(rootView.findViewById(R.id.fm_location_title_bar),
                getActivity(), rootView.findViewById(R.id.fm_location_title_bar)
                        .getParent());
        return rootView;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupTitle();

        cacheDir = NetworkUtils.getCacheDir(getActivity());
        imageLoader = new ImageLoader(getActivity(), "fm_radio_image");
        channelAdapter = new NearChannelAdapter(this,
                channelListView, imageLoader, 3);
        channelListView.setAdapter(channelAdapter);
        channelListView.setOnItemClickListener(itemClickListener);
        channelListView.setOnScrollListener(scrollListener);

        playbackCallback = new PlaybackCallback();
        // Removed again in onDestroy; events come back through PlaybackCallback as UI messages
        // 13140, 13141, 13144 and 13145.
        AppListenerRegistry.addPlayStateListener(playbackCallback);

        // The loading view stays until a 68 or 73 result switches it to the content or refresh
        // view.
        showLoading();
        loadData();
        // 注册广播接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.kugou.fm.msg.refresh.song.info");
        filter.addAction("KG_ACTION_COLLECT_DATA");
        // Registered with the activity, so onDestroy unregisters it there.
        getActivity().registerReceiver(dataReceiver, filter);
    }

    private void setupTitle() {

        refreshImage.setOnClickListener(this);
        noRadioLayout.setOnClickListener(this);

        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        if (getCategory() != null) {
            // A name that already contains 台 is shown as is; any other name X is shown as X台.
            if (getCategory().getName().contains("台")) {
                titleText.setText(getCategory().getName());
            } else {
                titleText.setText(getCategory().getName() + "台");
            }
        }
    }

    private void loadData() {
        // 通过网络获取电台数据
        if (getCategory() != null) {
            // Clearing first keeps a reload from mixing old and new channels, because case 68
            // appends to the adapter rather than replacing its contents.
            channelAdapter.clearChannels();
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                // Removing any pending 66 keeps repeated refresh taps from queueing several server
                // requests.
                workerHandler.removeMessages(66);
                workerHandler.sendEmptyMessage(66);
            } else {
                showRefresh();
            }
        } else {
            showRefresh();
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case 68: { // 电台列表加载完成
                ChannelResponse response = (ChannelResponse) msg.obj;
                // The list is shown only for a successful response with at least one channel. An
                // empty list is treated like a failure and shows the refresh view.
                if (response.getOk()) {
                    ArrayList<RadioEntry> channels = response.getRadioEntries();
                    if (channels != null && channels.size() > 0) {
                        channelAdapter.addChannels(channels);
                        channelAdapter.notifyDataSetChanged();
                        showContent();
                        // Image URLs are fetched only after the channels are in the adapter,
                        // because case 80 reads them back from it.
                        workerHandler.sendEmptyMessage(80);
                    } else {
                        showRefresh();
                    }
                } else {
                    showRefresh();
                }
            }
            break;
            case 73: { // 电台列表加载失败
                showRefresh();
            }
            break;
            case 13140:
            case 13141:
            case 13144:
            case 13145: { // 播放状态变化
                // Started, completed, buffering and error events from PlaybackCallback all just
                // redraw every row from the adapter.
                refreshAdapter();
            }
            break;
            case 70: {
                channelAdapter.notifyDataSetChanged();
            }
            break;
            case 81: { // 一批歌曲信息已更新，继续下一批
                channelAdapter.notifyDataSetChanged();
                // The index is advanced after the rows are redrawn, which is what makes the next
                // 69 read the following batch.
                batchIndex++;
                workerHandler.sendEmptyMessage(69);
            }
        }

    }

    @Override
    protected void handleWorkerMessage(Message msg) {
        switch (msg.what) {
            case 66: { // 从服务器加载电台列表
                RadioRequest down = new RadioRequest(getActivity());
                if (getCategory() != null) {
                    // The request runs on the worker thread. Its response carries both the ok flag
                    // and the channel list that case 68 reads.
                    ChannelResponse response = down.requestRadios(getCategory().getId());

                    if (response.getOk()) {
                        Message message = new Message();
                        message.what = 68;
                        message.obj = response;
                        // 等待这里启动
                        waitForFragmentFirstStart();
                        // Dropping any earlier result that is not yet handled means the UI applies
                        // only the latest list.
                        uiHandler.removeMessages(68);
                        uiHandler.sendMessage(message);
                    } else {
                        uiHandler.sendEmptyMessage(73);
                    }
                } else {
                    uiHandler.sendEmptyMessage(73);
                }

            }
            break;
            case 80: { // 生成分批的key
                // Reads the channels back from the adapter that case 68 filled. With none, no
                // batches are built and no 69 is sent.
                ArrayList<RadioEntry> datalist = channelAdapter.getChannels();
                if (datalist != null && datalist.size() > 0) {
                    batchIndex = 0;
                    keyBatches = buildKeyBatches(datalist);
                    if (keyBatches.size() > 0) {
                        workerHandler.sendEmptyMessage(69);
                    }
                }
            }
            break;
            case 69: { // 按批次获取歌曲信息
                try {
                    ArrayList<RadioEntry> datalist = channelAdapter.getChannels();
                    // Once batchIndex equals batchCount nothing is posted, and the chain of 69 and
                    // 81 ends.
                    if (batchIndex < batchCount && keyBatches != null && datalist != null && datalist.size() > 0) {
                        String keys = keyBatches.get(batchIndex);
                        if (!TextUtils.isEmpty(keys)) {
                            // The key string holds up to 40 ids joined by *. The returned map is
                            // looked up by each channel's id.
                            HashMap<Long, SongEntry> songEntryHashMap = SongListFetcher.getInstance().getSongEntries(keys);
                            int m = datalist.size();
                            if (m > 0) {
                                // Every channel in the adapter is matched against the map, not
                                // only those in this batch. A channel without an entry keeps its
                                // current image URL.
                                for (int r = 0; r < m; r++) {
                                    RadioEntry radioEntry = datalist.get(r);
                                    SongEntry songEntry = songEntryHashMap.get(radioEntry.getId());
                                    if (songEntry != null)
                                        radioEntry.setImageUrl(songEntry.getImageUrl());
                                }
                                uiHandler.sendEmptyMessage(81);
                            }
                        }
                    }


                } catch (Exception e) {
                    // Any failure during the fetch or the lookup still posts 81, so the walk moves
                    // on to the next batch instead of stopping.
                    uiHandler.sendEmptyMessage(81);
                }

            }
            break;
            case 71: { // 刷新可见电台的歌曲信息
                try {
                    if (channelListView != null && channelAdapter != null) {
                        // The range runs from the first visible position to one before the last.
                        // For example, with positions 5 to 12 visible, the ids of rows 5 through
                        // 11 are requested.
                        int start = channelListView.getFirstVisiblePosition();
                        int end = channelListView.getLastVisiblePosition() - 1;
                        ArrayList<RadioEntry> datalist = channelAdapter.getChannels();
                        if (datalist != null && datalist.size() > 0) {
                            StringBuffer buffer = new StringBuffer();
                            for (int k = start; k <= end; k++) {
                                buffer.append(datalist.get(k).getId()).append("*");
                            }
                            // Drops the trailing *, so two rows with ids 12 and 34 give the key
                            // 12*34.
                            buffer.deleteCharAt(buffer.length() - 1);
                            String keys = buffer.toString();
                            if (!TextUtils.isEmpty(keys)) {
                                HashMap<Long, SongEntry> songEntryHashMap = SongListFetcher.getInstance().getSongEntries(keys);
                                int m = datalist.size();
                                if (m > 0) {
                                    // As in case 69, all channels in the adapter are updated from
                                    // the map.
                                    for (int r = 0; r < m; r++) {
                                        RadioEntry radioEntry = datalist.get(r);
                                        SongEntry songEntry = songEntryHashMap.get(radioEntry.getId());
                                        if (songEntry != null)
                                            radioEntry.setImageUrl(songEntry.getImageUrl());
                                    }
                                    // Posting 70 makes the UI thread redraw the list after the
                                    // worker has changed the entries.
                                    if (!scrolling)
                                        uiHandler.sendEmptyMessage(70);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    // 每40个电台ID用"*"拼成一批key
    private ArrayList<String> buildKeyBatches(ArrayList<RadioEntry> datalist) {
        try {
            // Replaces keyBatches and also sets totalCount and batchCount, so the caller's
            // assignment of the result is not what fills these fields. Example: 95 channels give
            // count 2, so two full batches cover rows 0 to 79. The remainder of 15 then adds a
            // third batch for rows 80 to 94, and batchCount is 3. Exactly 80 channels give two
            // batches and batchCount 2.
            keyBatches = new ArrayList<String>();
            totalCount = datalist.size();
            int count = totalCount / 40;
            for (int i = 0; i < count; i++) {
                StringBuffer buffer = new StringBuffer();
                for (int j = 0; j < 40; j++) {
                    buffer.append(String.valueOf(datalist.get(i * 40 + j).getId())).append("*");
                }
                // Removes the trailing * left by the last append.
                buffer.deleteCharAt(buffer.length() - 1);
                keyBatches.add(buffer.toString());
            }
            int remainder = totalCount % 40;
            if (remainder > 0) {
                StringBuffer buffer = new StringBuffer();
                for (int k = 0; k < remainder; k++) {
                    buffer.append(String.valueOf(datalist.get(count * 40 + k).getId())).append("*");
                }
                buffer.deleteCharAt(buffer.length() - 1);
                keyBatches.add(buffer.toString());
                batchCount = count + 1;
            } else {
                batchCount = count;
            }
        } catch (Exception e) {

        }

        // If an exception was swallowed, the batches built so far are returned and batchCount
        // keeps its previous value.
        return keyBatches;
    }

    /**
     * Playback is handed to playRadioAt, and the KPI report is sent on every tap.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            playRadioAt(position, channelAdapter);
            // [statistics]
            KpiStatistics.getInstance(getActivity()).report(
                    7, 0L, 0L, 0, 0);
        }
    };

    private void playRadioAt(int pos, NearChannelAdapter adapter) {
        // Looks up the tapped entry through the adapter, then finds its index by id in a new list
        // filled from the adapter's copy; if no id matches, the adapter position is kept.
        // playRadio is then called in every case with that new list and index.
        RadioEntry re = adapter.getRadioEntry(pos);
        ArrayList<RadioEntry> channels = new ArrayList<RadioEntry>();
        channels.addAll(channelAdapter.getChannelsCopy());
        int posCopy = pos;
        for (int i = 0; i < channels.size(); i++) {
            if (re.getId() == channels.get(i).getId()) {
                posCopy = i;
                break;
            }
        }

        // When the service is playing or buffering the tapped channel, only CLICK_PLAYING_RADIO is
        // posted. Every other case posts the category play statistic through showPlayError.
        if (AppListenerRegistry.isPlaying() || AppListenerRegistry.isBuffering()) {
            if (channels.get(posCopy).getId() == AppListenerRegistry.getPlayingRadioKey()) {// 正在播放提示
                EventBus2.post(new StatisticsEvent(getActivity(),
                        StatisticsKeys.CLICK_PLAYING_RADIO));
            } else {
                showPlayError();
            }
        } else {
            showPlayError();
        }

        // 在播放列表中选择一次播放
        RadioPlaylistManager.getInstance().playRadio(getActivity(), channels, posCopy);

    }

    /**
     * Posts a statistic and nothing else. Category id 3, the id FmProvinceFragment gives its
     * national entry, selects PLAY_NATIONAL_RADIO; any other id selects PLAY_LOCAL_RADIO.
     */
    private void showPlayError() {
        if (getCategory().getId() == 3) {
            EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.PLAY_NATIONAL_RADIO));
        } else {
            EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.PLAY_LOCAL_RADIO));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fm_refresh_img
                || id == R.id.fm_location_no_radio_layout) {
            // The loading view is shown at once, and the network check runs 100 ms later on the
            // view's message queue.
            showLoading();
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If a network is available but the user environment is not in online mode,
                    // the offline dialog is shown and the refresh view returns. Otherwise loadData
                    // runs, and it falls back to the refresh view itself when there is no network.
                    if (NetworkUtils.isNetworkAvailable(getActivity()) && !UserEnvironment.isOnlineMode()) {
                        NetworkUtils.showOfflineModeDialog(getActivity());
                        showRefresh();
                    } else {
                        loadData();
                    }
                }
            }, 100);

        } else if (id == R.id.fm_common_title_back_image) {
            finish(true);

        } else if (id == R.id.fm_common_title_menu) {
            showMenu(true);
        }
    }

    /**
     * Each of the three state methods shows exactly one of the loading, refresh and content views
     * and hides noRadioLayout.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        noRadioLayout.setVisibility(View.GONE);
    }

    private void showRefresh() {
        loadingLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        noRadioLayout.setVisibility(View.GONE);
    }

    private void showContent() {
        loadingLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        noRadioLayout.setVisibility(View.GONE);
    }

    private void refreshAdapter() {
        channelAdapter.notifyDataSetChanged();
    }

    /**
     * Playback callback stub: each handled event is forwarded as an empty UI message, so list
     * redraws happen in handleUiMessage. Paused and prepared events are ignored.
     */
    private class PlaybackCallback extends IKGFmPlaybackCallback.Stub {

        @Override
        public void onStarted() throws RemoteException {
            sendEmptyUiMessage(13140);
        }

        @Override
        public void onBuffering() throws RemoteException {
            sendEmptyUiMessage(13144);
        }

        @Override
        public void onPaused() throws RemoteException {

        }

        @Override
        public void onPrepared() throws RemoteException {

        }

        @Override
        public void onError(int extra) throws RemoteException {
            sendEmptyUiMessage(13145);
        }

        @Override
        public void onCompleted() throws RemoteException {
            sendEmptyUiMessage(13141);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown mirrors onActivityCreated: the adapter is released, the playback listener is
        // removed and the receiver is unregistered.
        if (channelAdapter != null) {
            channelAdapter.release();
        }
        AppListenerRegistry.removePlayStateListener(playbackCallback);
        if (dataReceiver != null) {
            // A failure to unregister, such as when the receiver was never registered, is
            // swallowed so the rest of the teardown still runs.
            try {
                getActivity().unregisterReceiver(dataReceiver);
            } catch (Exception e) {

            }
        }
        if (imageLoader != null) {
            imageLoader.c();
            imageLoader.f();
        }
    }

    /**
     * The visible-row refresh waits until scrolling has rested for 2 seconds. Going idle schedules
     * m_DelayTask, and a new touch scroll cancels it before it runs.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    if (NetworkUtils
                            .isNetworkAvailable(getActivity())) {
                        // Without a network no task is scheduled, so the rows keep their current
                        // images.
                        workerHandler.postDelayed(m_DelayTask, 2000);
                    }
                    imageLoader.e();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // touch_scroll
                    workerHandler.removeCallbacks(m_DelayTask);
                    imageLoader.e();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 顺滑，惯性
                    imageLoader.d();
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Posted to the worker handler by the scroll listener, so case 71 reads the list positions
     * only after scrolling has stopped.
     */
    private Runnable m_DelayTask = new Runnable() {
        @Override
        public void run() {
            // 保证消息队列只有一条更新消息
            workerHandler.removeMessages(71);
            workerHandler.sendEmptyMessage(71);
        }

    };

    /**
     * A song-info refresh broadcast queues the same visible-row update as a scroll stop. A collect
     * broadcast passes its flag (false if absent) and source page (0 if absent) to the adapter.
     */
    private BroadcastReceiver dataReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.kugou.fm.msg.refresh.song.info".equals(action)) {
                workerHandler.removeMessages(71);
                workerHandler.sendEmptyMessage(71);
            } else if ("KG_ACTION_COLLECT_DATA".equals(action) && channelAdapter != null) {
                boolean iscollect = intent.getBooleanExtra("collect", false);
                int collectFromWhere = intent.getIntExtra("KG_COLLECT_FROM_WHERE_PAGE", 0);
                channelAdapter.setCollectState(iscollect, collectFromWhere);
            }

        }
    };
    /**
     * Case 0 acts only if no press followed the one that scheduled it, that is, while arg1 still
     * equals clickCount. Case 2 clears a lone press after one second, so a later press starts a
     * new count; it then falls through to default, which only breaks.
     */
    private Handler clickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int input = clickCount;
            int nowInput = msg.arg1;
            switch (msg.what) {
                case 0: // 2 连续点击响应处理
                    if (nowInput == input) {
                        if (input >= 2) {
                            if (channelListView != null
                                    && channelListView.getCount() > 0) {
                                channelListView.setSelection(0);
                            }
                            // The count is reset even when the list is empty, so the next press
                            // starts over.
                            resetClickCount();

                        }
                    }
                    break;
                case 2: // 单击事件延迟
                    if (input == 1) {
                        resetClickCount();
                    }
                default:
                    break;
            }

        }

    };
    /**
     * Counts title-bar presses since clickHandler last reset it.
     */
    private int clickCount = 0;

    protected void resetClickCount() {
        clickCount = 0;
    }

}
