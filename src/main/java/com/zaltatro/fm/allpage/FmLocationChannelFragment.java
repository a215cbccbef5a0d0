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

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.android.R;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.fm.KGFmPlayStateListener;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.module.fm.model.SongEntry;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.channel.ChannelListFetcher;
import com.zaltatro.fm.channel.ChannelResponse;
import com.zaltatro.fm.channel.SongListFetcher;
import com.zaltatro.fm.common.FmBaseWorkerFragment;
import com.zaltatro.fm.db.entity.Category;
import com.zaltatro.fm.nearpage.RadioChannelAdapter;
import com.zaltatro.fm.play.lyric.RadioManager;
import com.zaltatro.fm.stat.KpiStatistics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the channels of one category, then fills in each channel's current song name. After
 * loading, it fetches names for all channels in batches of 40. After scrolling stops, or on a
 * refresh broadcast, it fetches names again for the visible rows only.
 */
public class FmLocationChannelFragment extends FmBaseWorkerFragment implements View.OnClickListener {
    private RadioChannelAdapter adapter;
    private ImageLoader imageLoader;
    private FmLocationChannelFragment.PlaybackListener listener;
    private View rootView3;
    private View contentLayout;
    private ListView listView;
    private View loadingLayout;
    private View refreshLayout;
    private View noRadioLayout;
    private ImageView refreshImage;
    private View titleBar;
    private ImageButton backButton;
    private ImageButton menuButton;
    private TextView titleText;
    private Category category;
    private String cityName;
    private ArrayList<String> keyBatches;
    private int batchIndex;
    private int batchCount;
    private int itemCount;

    public FmLocationChannelFragment() {
        if (SupportConfig.hackEnabled)
            System.out.println(Hack.class);
        // While true, a finished visible-row refresh (71) does not trigger a redraw (70).
        this.suppressRefresh = Boolean.valueOf(false);
        this.itemClickListener = new AdapterView.OnItemClickListener() {
            {
                if (SupportConfig.hackEnabled)
                    System.out.println(Hack.class);
            }

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FmLocationChannelFragment.this.playRadio(position, FmLocationChannelFragment.this.adapter);
                KpiStatistics.getInstance(FmLocationChannelFragment.this.getActivity()).report(7, 0L, 0L, 0, 0);
            }
        };
        this.scrollListener = new AbsListView.OnScrollListener() {
            {
                if (SupportConfig.hackEnabled)
                    System.out.println(Hack.class);
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Idle. If the network is up, the visible rows' songs are refreshed 2 s after
                    // scrolling stops.
                    case 0:
                        if (NetworkUtils.isNetworkAvailable(FmLocationChannelFragment.this.getActivity()))
                            FmLocationChannelFragment.this.workerHandler.postDelayed(FmLocationChannelFragment.this.refreshRunnable, 2000L);
                        FmLocationChannelFragment.this.imageLoader.resume();
                        return;
                    case 1:
                        // Touch scrolling cancels any pending refresh, so only the final resting
                        // position gets fetched.
                        FmLocationChannelFragment.this.workerHandler.removeCallbacks(FmLocationChannelFragment.this.refreshRunnable);
                        FmLocationChannelFragment.this.imageLoader.resume();
                        return;
                    case 2:
                        // During a fling, image loading pauses and resumes on the next state
                        // change.
                        FmLocationChannelFragment.this.imageLoader.pause();
                        return;
                }
            }
        };
        this.refreshRunnable = new Runnable() {
            {
                if (SupportConfig.hackEnabled)
                    System.out.println(Hack.class);
            }

            public void run() {
                // Removing before sending keeps at most one refresh queued on the worker.
                FmLocationChannelFragment.this.workerHandler.removeMessages(71);
                FmLocationChannelFragment.this.workerHandler.sendEmptyMessage(71);
            }
        };
        this.receiver = new BroadcastReceiver() {
            {
                if (SupportConfig.hackEnabled)
                    System.out.println(Hack.class);
            }

            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("android.kugou.fm.msg.refresh.song.info".equals(action)) {
                    FmLocationChannelFragment.this.workerHandler.removeMessages(71);
                    FmLocationChannelFragment.this.workerHandler.sendEmptyMessage(71);
                    return;
                }
                if (("KG_ACTION_COLLECT_DATA".equals(action)) && (FmLocationChannelFragment.this.adapter != null))
                    FmLocationChannelFragment.this.adapter.updateCollectState(intent.getBooleanExtra("collect", false), intent.getIntExtra("KG_COLLECT_FROM_WHERE_PAGE", 0));
            }
        };
        this.clickCount = 0;
        // counts taps on the title bar; a double tap scrolls the list back to the top
        this.clickHandler = new Handler() {
            {
                if (SupportConfig.hackEnabled)
                    System.out.println(Hack.class);
            }

            // Message 0 is the delayed double-tap check. It acts only if no tap came after it was
            // sent, that is, when arg1 still equals the current count. Message 2 fires 1 s after a
            // first tap and clears a lone tap, so later taps start a new count.
            public void handleMessage(Message msg) {
                int currentClickCount = FmLocationChannelFragment.this.clickCount;
                int messageClickCount = msg.arg1;
                switch (msg.what) {
                    case 0:
                        if (messageClickCount != currentClickCount)
                            return;
                        if (currentClickCount >= 2) {
                            if (FmLocationChannelFragment.this.listView != null
                                    && FmLocationChannelFragment.this.listView.getCount() > 0)
                                FmLocationChannelFragment.this.listView.setSelection(0);
                            FmLocationChannelFragment.this.resetClickCount();
                        }
                        break;
                    case 2:
                        break;
                    default:
                        return;
                }
                if (currentClickCount == 1)
                    FmLocationChannelFragment.this.resetClickCount();
            }
        };
    }

    private ListView.OnScrollListener scrollListener;
    private final AdapterView.OnItemClickListener itemClickListener;

    private Boolean suppressRefresh;
    private Runnable refreshRunnable;

    private BroadcastReceiver receiver;

    private int clickCount;

    private Handler clickHandler;

    public Category getCategory() {
        return this.category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The category comes from the "fm_location_category" argument. When it is null, loadData
        // shows the error view.
        this.category = ((Category) getArguments().get("fm_location_category"));
        this.rootView3 = inflater.inflate(R.layout.fm_fragment_location, container, false);
        this.contentLayout = this.rootView3.findViewById(R.id.fm_location_content);
        this.listView = ((ListView) this.rootView3.findViewById(R.id.fm_location_listview));
        this.loadingLayout = this.rootView3.findViewById(R.id.fm_location_loading_layout);
        this.refreshLayout = this.rootView3.findViewById(R.id.fm_location_refresh_layout);
        this.refreshImage = ((ImageView) this.rootView3.findViewById(R.id.fm_refresh_img));
        this.noRadioLayout = this.rootView3.findViewById(R.id.fm_location_no_radio_layout);
        this.backButton = ((ImageButton) this.rootView3.findViewById(R.id.fm_common_title_back_image));
        this.titleText = ((TextView) this.rootView3.findViewById(R.id.fm_common_title_txt));
        this.menuButton = ((ImageButton) this.rootView3.findViewById(R.id.fm_common_title_menu));
        this.titleBar = this.rootView3.findViewById(R.id.fm_location_title_bar);
        this.titleBar.setOnTouchListener(new View.OnTouchListener() {
            {
                if (SupportConfig.hackEnabled)
                    System.out.println(Hack.class);
            }

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    default:
                        return false;
                    case MotionEvent.ACTION_DOWN:
                        // Case 0 is ACTION_DOWN. The first down schedules the 1 s reset, and each
                        // later down schedules a 100 ms check. Returning false lets the touch
                        // reach other handlers.
                        FmLocationChannelFragment.this.clickCount = 1 + FmLocationChannelFragment.this.clickCount;
                        if (FmLocationChannelFragment.this.clickCount == 1) {
                            Message singleTapMessage = FmLocationChannelFragment.this.clickHandler.obtainMessage(2);
                            singleTapMessage.what = 2;
                            singleTapMessage.arg1 = FmLocationChannelFragment.this.clickCount;
                            FmLocationChannelFragment.this.clickHandler.sendMessageDelayed(singleTapMessage, 1000L);
                            return false;
                        }
                        if (FmLocationChannelFragment.this.clickCount <= 1)
                            break;
                        Message doubleTapMessage = FmLocationChannelFragment.this.clickHandler.obtainMessage(0);
                        doubleTapMessage.what = 0;
                        doubleTapMessage.obj = v;
                        doubleTapMessage.arg1 = FmLocationChannelFragment.this.clickCount;
                        FmLocationChannelFragment.this.clickHandler.sendMessageDelayed(doubleTapMessage, 100L);
                        return false;
                }
                return false;
            }
        });
        NetworkUtils.setupTitleBar(this.rootView3.findViewById(R.id.fm_location_title_bar), getActivity(), this.rootView3.findViewById(R.id.fm_location_title_bar).getParent());
        return this.rootView3;
    }

    @Override
    @SuppressLint({"HandlerLeak"})
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitleBar();
        this.cityName = NetworkUtils.getNetworkType(getActivity());
        this.imageLoader = new ImageLoader(getActivity(), "fm_radio_image");
        this.adapter = new RadioChannelAdapter(this, this.listView, this.imageLoader, 3);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.listView.setOnScrollListener(this.scrollListener);
        this.listener = new FmLocationChannelFragment.PlaybackListener();
        AppListenerRegistry.addPlayStateListener(this.listener);
        showLoading();
        loadData();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.kugou.fm.msg.refresh.song.info");
        filter.addAction("KG_ACTION_COLLECT_DATA");
        BroadcastHelper.registerReceiver(this.receiver, filter);
    }

    private void initTitleBar() {
        this.refreshImage.setOnClickListener(this);
        this.noRadioLayout.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.menuButton.setOnClickListener(this);
        // Appends "台" unless the name already contains it.
        if (getCategory() != null)
            if (getCategory().getCategoryName().contains("台"))
                this.titleText.setText(getCategory().getCategoryName());
            else
                this.titleText.setText(getCategory().getCategoryName() + "台");
    }

    /**
     * Clears the adapter before fetching, so a reload does not append duplicates. With no category
     * or no network, the error view is shown.
     */
    private void loadData() {
        if (getCategory() != null) {
            this.adapter.clear();
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                this.workerHandler.removeMessages(66);
                this.workerHandler.sendEmptyMessage(66);
                return;
            }
            showError();
            return;
        }
        showError();
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            default:
                return;
            case 68:
                ChannelResponse response = (ChannelResponse) msg.obj;
                // A successful response with no channels changes no view, so the loading view
                // stays up.
                if (response.getOk()) {
                    ArrayList<RadioEntry> radioEntries = response.getChannels();
                    if ((radioEntries != null) && (radioEntries.size() > 0)) {
                        this.adapter.addChannels(radioEntries);
                        this.adapter.notifyDataSetChanged();
                        showContent();
                        // Song names are requested only after the channel list is on screen.
                        this.workerHandler.sendEmptyMessage(80);
                    }
                } else {
                    showError();
                }
                break;
            case 70:
                this.adapter.notifyDataSetChanged();
                return;
            case 73:
                showError();
                return;
            case 81:
                this.adapter.notifyDataSetChanged();
                // Moves to the next batch and requests it. The chain ends once batchIndex reaches
                // batchCount, because case 69 then sends nothing.
                this.batchIndex = (1 + this.batchIndex);
                this.workerHandler.sendEmptyMessage(69);
                break;

            // Play-state callbacks arrive as these codes. Redrawing the adapter lets playing
            // markers follow the player.
            case 13140:
            case 13141:
            case 13144:
            case 13145:
                refreshAdapter();
        }
    }

    @Override
    protected void handleWorkerMessage(Message msg) {
        switch (msg.what) {
            case 66: {
                ChannelListFetcher fetcher = new ChannelListFetcher(getActivity(), getCategory().getCategoryId());
                if (getCategory() != null) {
                    ChannelResponse response = fetcher.fetchChannels();
                    if (response.getOk()) {
                        Message message = new Message();
                        message.what = 68;
                        message.obj = response;
                        // Waits until the fragment has first started before posting, so the UI
                        // message does not update views too early.
                        waitForFragmentFirstStart();
                        handler.removeMessages(68);
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(73);
                    }
                } else {
                    handler.sendEmptyMessage(73);
                }
                break;
            }
            case 80:
                ArrayList<RadioEntry> arrayList = adapter.getChannels();
                if ((arrayList != null) && (arrayList.size() > 0)) {
                    batchIndex = 0;
                    keyBatches = buildKeyBatches(arrayList);
                    if (keyBatches.size() > 0)
                        workerHandler.sendEmptyMessage(69);
                }
                break;
            case 69:{
                try {
                    ArrayList<RadioEntry> entryArrayList = adapter.getChannels();
                    // Each batch fetch ends by sending 81, and 81 requests the next batch. If any
                    // guard fails, 81 is not sent and the chain stops; a fetch that throws into the
                    // catch below still sends it.
                    if (batchIndex < batchCount && keyBatches != null && entryArrayList != null && entryArrayList.size() > 0) {
                        String songEntries = keyBatches.get(batchIndex);
                        if (!TextUtils.isEmpty(songEntries)) {
                            HashMap<Long, SongEntry> entryHashMap = SongListFetcher.getInstance().fetchSongs(songEntries);
                            int size = entryArrayList.size();
                            if (size > 0) {
                                for (int i = 0; i < size; i++) {
                                    RadioEntry radioEntry = entryArrayList.get(i);
                                    // Results are keyed by radio key. Channels missing from the
                                    // result keep their previous song name.
                                    SongEntry songEntry = entryHashMap.get(radioEntry.getRadioKey());
                                    if (songEntry != null)
                                        radioEntry.setSongName(songEntry.getSongName());
                                }
                                handler.sendEmptyMessage(81);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // A batch whose songs could not be fetched still moves the chain on.
                    handler.sendEmptyMessage(81);
                }
                break;
            }

            case 71: {
                try {
                    if ((listView != null) && (adapter != null)) {
                        int first = listView.getFirstVisiblePosition();
                        // Builds a "*"-joined key list over the visible positions, the same format
                        // the batches use.
                        int last = listView.getLastVisiblePosition();
                        ArrayList<RadioEntry> channels = adapter.getChannels();
                        if ((channels != null) && (channels.size() > 0)) {
                            StringBuffer keyBuffer = new StringBuffer();
                            for (int i = first; i <= last; i++)
                                keyBuffer.append(channels.get(i).getRadioKey()).append("*");
                            // Drops the trailing "*".
                            keyBuffer.deleteCharAt(keyBuffer.length() - 1);
                            String keys = keyBuffer.toString();
                            if (!TextUtils.isEmpty(keys)) {
                                HashMap<Long, SongEntry> hashMap = SongListFetcher.getInstance().fetchSongs(keys);
                                int size = channels.size();
                                if (size > 0) {
                                    for (int i = 0; i < size; i++) {
                                        RadioEntry radioEntry = channels.get(i);
                                        SongEntry songEntry = hashMap.get(radioEntry.getRadioKey());
                                        if (songEntry != null)
                                            radioEntry.setSongName(songEntry.getSongName());
                                    }
                                    if (!suppressRefresh)
                                        handler.sendEmptyMessage(70);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                }
                break;

            }
        }
    }

    private ArrayList<String> buildKeyBatches(ArrayList<RadioEntry> arrayList) {
        try {
            this.keyBatches = new ArrayList<String>();
            this.itemCount = arrayList.size();
            // radio keys are joined with "*" in batches of 40
            int fullBatches = itemCount / 40;
            for (int j = 0; j < fullBatches; j++) {
                StringBuffer stringBuffer = new StringBuffer();
                for (int k = 0; k < 40; k++)
                    stringBuffer.append(String.valueOf(arrayList.get(j * 40 + k).getRadioKey())).append("*");
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                this.keyBatches.add(stringBuffer.toString());
            }
            // Example: 95 channels give 2 full batches of 40 and a remainder of 15, so batchCount
            // is 3.
            int remainder = itemCount % 40;
            if (remainder > 0) {
                StringBuffer lastBuffer = new StringBuffer();
                for (int n = 0; n < remainder; n++)
                    lastBuffer.append(String.valueOf(arrayList.get(40 * fullBatches + n).getRadioKey())).append("*");
                lastBuffer.deleteCharAt(lastBuffer.length() - 1);
                this.keyBatches.add(lastBuffer.toString());
                this.batchCount = (1 + fullBatches);
            } else {
                this.batchCount = fullBatches;
            }
        } catch (Exception ex) {
        }
        return keyBatches;

    }

    /**
     * The adapter position is mapped to the matching index in the full channel list by radio key.
     * If no key matches, the original position is kept.
     */
    private void playRadio(int position, RadioChannelAdapter channelAdapter) {
        RadioEntry radioEntry = channelAdapter.getChannel(position);
        ArrayList<RadioEntry> arrayList = new ArrayList<RadioEntry>();
        arrayList.addAll(this.adapter.getAllChannels());
        for (int i = 0; i < arrayList.size(); i++) {
            if (radioEntry.getRadioKey() == arrayList.get(i).getRadioKey()) {
                position = i;
                break;
            }
        }
        // A click on the channel that is already playing or buffering is counted under its own
        // statistics key.
        if ((AppListenerRegistry.isPlaying()) || (AppListenerRegistry.isBuffering())) {
            if (arrayList.get(position).getRadioKey() == AppListenerRegistry.getPlayingRadioKey())
                StatisticsManager.post(new StatisticsEvent(getActivity(), StatisticsKeys.FM_CURRENT_CHANNEL_CLICK));
            else
                sendStatistics();
        } else {
            sendStatistics();
        }
        RadioManager.getInstance().play(getActivity(), arrayList, position);

    }

    private void sendStatistics() {
        // Category id 3 is counted under a separate key.
        if (getCategory().getCategoryId() == 3) {
            StatisticsManager.post(new StatisticsEvent(getActivity(), StatisticsKeys.FM_CATEGORY_3_CHANNEL_CLICK));
        } else {
            StatisticsManager.post(new StatisticsEvent(getActivity(), StatisticsKeys.FM_CATEGORY_CHANNEL_CLICK));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if ((id == R.id.fm_refresh_img) || (id == R.id.fm_location_no_radio_layout)) {
            showLoading();
            // The 100 ms delay lets the loading view appear first. If a network is present but the
            // user has not allowed network use, a tip and the error view are shown instead of
            // loading.
            view.postDelayed(new Runnable() {
                {
                    if (SupportConfig.hackEnabled)
                        System.out.println(Hack.class);
                }

                public void run() {
                    if ((NetworkUtils.isNetworkAvailable(FmLocationChannelFragment.this.getActivity())) && (!UserEnvironment.isNetworkAllowed())) {
                        NetworkUtils.showNetworkDisallowedTip(FmLocationChannelFragment.this.getActivity());
                        FmLocationChannelFragment.this.showError();
                        return;
                    }
                    FmLocationChannelFragment.this.loadData();
                }
            },100L);
        } else if (id == R.id.fm_common_title_back_image) {
            finish(true);
        } else if (id == R.id.fm_common_title_menu) {
            showMenu(true);
        }

    }

    private void showLoading() {
        // Each show method leaves exactly one of the four layouts visible.
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.refreshLayout.setVisibility(View.GONE);
        this.contentLayout.setVisibility(View.GONE);
        this.noRadioLayout.setVisibility(View.GONE);
    }

    private void showError() {
        this.loadingLayout.setVisibility(View.GONE);
        this.refreshLayout.setVisibility(View.VISIBLE);
        this.contentLayout.setVisibility(View.GONE);
        this.noRadioLayout.setVisibility(View.GONE);
    }

    private void showContent() {
        this.loadingLayout.setVisibility(View.GONE);
        this.refreshLayout.setVisibility(View.GONE);
        this.contentLayout.setVisibility(View.VISIBLE);
        this.noRadioLayout.setVisibility(View.GONE);
    }

    private void refreshAdapter() {
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter, the play listener, the receiver and the image cache registered in
        // onActivityCreated. Unregistering is wrapped because it may throw if the receiver was
        // never registered.
        if (this.adapter != null)
            this.adapter.release();
        AppListenerRegistry.removePlayStateListener(this.listener);
        if (this.receiver != null)
            try {
                BroadcastHelper.unregisterReceiver(this.receiver);
            } catch (Exception ex) {
            }
        if (this.imageLoader != null) {
            this.imageLoader.clearCache();
            this.imageLoader.closeCache();
        }

    }

    protected void resetClickCount() {
        this.clickCount = 0;
    }

    private class PlaybackListener extends KGFmPlayStateListener.Stub {
        private PlaybackListener() {
            if (SupportConfig.hackEnabled)
                System.out.println(Hack.class);
        }

        public void onBufferingStart() throws RemoteException {
        }

        public void onBufferingEnd() throws RemoteException {
        }

        public void onPlay() throws RemoteException {
            FmLocationChannelFragment.this.sendEmptyMessage(13140);
        }

        public void onPause() throws RemoteException {
            FmLocationChannelFragment.this.sendEmptyMessage(13144);
        }

        public void onError(int error) throws RemoteException {
            FmLocationChannelFragment.this.sendEmptyMessage(13145);
        }

        public void onCompletion() throws RemoteException {
            FmLocationChannelFragment.this.sendEmptyMessage(13141);
        }
    }
}
