/*
 * Runs a face-to-face song transfer screen: one tab lets the user pick local songs to send, and
 * the other lists the songs sent and received, with progress and playback. A work handler on the
 * looper from getWorkLooper loads and sorts local songs, removes songs and tears down the link. A
 * UI handler switches the header, refreshes the lists and finishes the activity; both handlers
 * reach the activity through a weak reference and drop messages once it is finishing. Transfer
 * events arrive through the TransferListener methods and feed pcMusics, the sent and received maps
 * and sentSongIds, which the adapters and counters read. The connecting and passivelyDisconnected
 * flags decide whether leaving needs a confirmation dialog.
 */
package com.zaltatro.android.mediatransfer.aptransfer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.android.mediatransfer.statistics.StatEvent;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.android.mediatransfer.statistics.ItemFileTypeStatistics;
import com.zaltatro.android.mediatransfer.statistics.ItemSourceStatistics;
import com.zaltatro.android.mediatransfer.playback.LocalMusicLoader;
import com.zaltatro.android.mediatransfer.bridge.LocalMusicDaoBridge;
import com.zaltatro.android.mediatransfer.bridge.PlaybackServiceBridge;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.mediatransfer.entity.PcMusic;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.transfer.TransferListenerHost;
import com.zaltatro.framework.transfer.TransferManagerProvider;
import com.zaltatro.framework.transfer.TransferServer;
import com.zaltatro.resource.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 面对面传歌
 */
public class WifiTransferRecAndSendFragment extends ModuleDelegateActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        TabPageIndicator.OnTabSelectedListener, TransferListenerHost.TransferListener {
    // AP传输的View

    private View transferHeadView;
    /**
     * Shown while connecting; showTransferHead swaps it for transferHeadView when a state 5 or 0
     * event arrives.
     */
    private View connectHeadView;

    private RelativeLayout selectSongLayout;
    private RelativeLayout songHistoryLayout;

    private ListView selectSongList;

    private View selectHeaderView;

    private TextView selectedNumberText;
    private CheckBox selectAllCheckBox;
    private Button sendButton;

    private ListView songHistoryList;

    private TabPageIndicator tabIndicator;
    private TextView songHistoryEmptyText;

    // 适配器
    private SelectSongAdapter selectSongAdapter;
    private SongHistoryAdapter historyAdapter;

    private RelativeLayout headBackLayout;

    private PlayCallback playCallback;

    /**
     * Starts true, becomes false in showTransferHead and turns true again in onTransferFinished;
     * while it is true, back leaves without asking.
     */
    private boolean connecting = true;

    /**
     * Mirrors the playback service, but only after playStateListening is set; onPlay uses it to
     * choose between play and pause for the row that is already playing.
     */
    private boolean playing = false;

    // 歌曲列表
    private ArrayList<PcMusic> pcMusics;// 当前显示的歌曲列表
    /**
     * Keyed by fileId, so a repeated state 6 event for the same file is counted once; its size is
     * the sent number in the transfer head.
     */
    private HashMap<Integer, PcMusic> sentMusics;// 所有发送的歌曲
    /**
     * Keyed by fileId, so a repeated state 1 event for the same file is counted once; its size is
     * the received number in the transfer head.
     */
    private HashMap<Integer, PcMusic> receivedMusics;// 所有接收的歌曲

    /**
     * Holds indices into localSongs in sorted order, not ListView positions; onItemClick subtracts
     * the header count to get them.
     */
    private ArrayList<Integer> selectedPositions;// 选中的歌曲位置
    /**
     * Holds the LocalMusic ids sent from this screen, and select-all skips them. An id leaves on a
     * state 7 event that matches sourceFileId, or on removal of a song whose state is not 7.
     */
    private HashSet<Long> sentSongIds;// 传输中的音乐文件

    private TransferServer transferManager;

    /**
     * Set by onDisconnected; after that, both back paths leave without the exit dialog.
     */
    private boolean passivelyDisconnected;

    private PowerManager.WakeLock mWakeLock = null;
    private PowerManager powerManager = null;

    /**
     * Grows by fileSize each time a song is first counted as sent or received.
     */
    private long totalSize;
    private WorkHandler workHandler;
    private UiHandler uiHandler;

    /**
     * Read from the "type" extra; when it equals "wifi", onDestroy also asks the provider to
     * restore Wi-Fi.
     */
    private String transferType;
    /**
     * Id of a local song to preselect and send as soon as the song list loads; -1 means none, and
     * sendSelectedSongs sets it back to -1.
     */
    private long songFileId;
    /**
     * Filled by work message 0 with the sorted list; indices in selectedPositions refer to this
     * order, so it must be loaded before any selection is used.
     */
    private List<LocalMusic> localSongs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_wifi_transfer_rec_and_send);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on; it is acquired in onResume and released in onPause,
        // so it is held only while this screen is in front.
        mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

        enableTitleDelegate((com.zaltatro.common.module.deletate.delegate.DelegateListener) null);
        initDelegates();
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setTitle("面对面传歌");
        getTitleDelegate().setSearchVisible(false);
        initTitleBar();

        transferManager = TransferManagerProvider.getInstance().getTransferServer();
        // WorkHandler runs on the looper from getWorkLooper; UiHandler is given no looper, so it
        // binds to the thread running onCreate, which is the main thread.
        workHandler = new WorkHandler(getWorkLooper(), this);
        uiHandler = new UiHandler(this);

        selectedPositions = new ArrayList<Integer>();
        pcMusics = new ArrayList<PcMusic>();

        sentSongIds = new HashSet<Long>();
        sentMusics = new HashMap<Integer, PcMusic>();
        receivedMusics = new HashMap<Integer, PcMusic>();

        transferType = getIntent().getStringExtra("type");
        songFileId = getIntent().getLongExtra("songFileId", -1);

        // Head views must be found before setTelephoneNames and showConnectHead read
        // connectHeadView.
        findHeadViews();
        // The callback must exist before initViews, which hands it to SongHistoryAdapter.
        this.initPlayCallback();
        this.initViews();
        this.setTelephoneNames();
        this.showConnectHead();
        this.showSelectSongTab();

        // Message 0 loads and sorts the local songs on the work looper, then fills the select
        // list; if songFileId was given, it also sends that song.
        workHandler.sendEmptyMessage(0);

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.zaltatro.android.music.playstatechanged");
        registerReceiver(playStateReceiver, mFilter);

        // The listener is registered once the lists, handlers and views exist.
        transferManager.setEventListener(this);
        // Picks up songs the server already holds from before the listener was set; a null or
        // empty list changes nothing.
        addReceivedMusics(transferManager.copyMusicList());

        StatisticsManager.dispatch(new ItemFileTypeStatistics(this, StatEvent.CONNECTED_TRANSFERSONG_WIFI));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWakeLock.release();
    }

    private void initPlayCallback() {
        playCallback = new PlayCallback() {

            @Override
            public void onRemove(PcMusic model) {
                // The dialog is closed by UI message 5, which work message 2 sends once the song
                // is gone from the lists.
                showProgressDialog();
                workHandler.obtainMessage(2, model).sendToTarget();
            }

            @Override
            public void onPlay(PcMusic model, int playIndexMark) {
                // From here on, playStateReceiver copies the service state into playing.
                playStateListening = true;
                int playPosition = historyAdapter.getPlayingPosition();
                // Tapping a different row starts a new one-song queue; tapping the row that is
                // already playing toggles between play and pause, based on playing.
                if (playPosition != playIndexMark) {
                    PlaybackServiceBridge.removeAllTracks();
                    historyAdapter.setPlayingPosition(-1);
                    // The local song is looked up by the id it was received as. If no local song or
                    // KGFile exists, nothing plays, yet the row is still marked as playing below.
                    LocalMusic localMusic = LocalMusicDaoBridge.getLocalMusicById(pcMusics
                            .get(playIndexMark).mediaId);
                    if (localMusic != null) {
                        KGFile file = FileServiceUtil.getFileById(localMusic.getId());
                        if (file != null) {
                            file.setSourcePath("/本地/单曲");
                            KGFile[] list = new KGFile[] {
                                    file
                            };
                            // The single file is queued under the "手机传歌" source label, and a
                            // statistic is sent only when playback was actually started.
                            PlaybackServiceBridge.playAll(WifiTransferRecAndSendFragment.this, list,
                                    playIndexMark, -1, "手机传歌");
                            StatisticsManager.dispatch(new ItemFileTypeStatistics(
                                    WifiTransferRecAndSendFragment.this.getApplicationContext(),
                                    StatEvent.TRANSFER_PLAY_RECEIVE_SONGS));
                        }
                    }
                    historyAdapter.setPlayingPosition(playIndexMark);
                } else {
                    if (!playing) {
                        PlaybackServiceBridge.play();
                    } else {
                        PlaybackServiceBridge.pause();
                    }
                }
                // Redraws whichever branch ran, so the playing row marker and the play state stay
                // in step on screen.
                historyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStop() {
                // Stopping also turns on play-state tracking, so the pause that follows is
                // reflected in playing.
                playStateListening = true;
                PlaybackServiceBridge.pause();
                historyAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean isPlaying() {
                return playing;
            }

        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Release and Wi-Fi restore run on a new thread, so onDestroy returns without waiting for
        // them.
        new Thread(new Runnable() {
            public void run() {
                TransferManagerProvider.getInstance()
                        .release();
                if ("wifi".equals(transferType)) {
                    TransferManagerProvider.getInstance()
                            .restoreWifi(true);
                }
            }
        })
                .start();

        unregisterReceiver(playStateReceiver);
    }

    private void initTitleBar() {
        getTitleDelegate().setOnBackClickListener(new com.zaltatro.common.module.deletate.title.BackClickListener() {
            @Override
            public void onBackClick(View v) {
                // Confirmation is needed only while the transfer head is up and the peer has not
                // dropped. Otherwise the peer is notified on a new thread, and the screen closes
                // at once without waiting for that.
                if (!passivelyDisconnected && !connecting) {
                    showExitDialog();
                } else {
                    new Thread(new Runnable() {
                        public void run() {
                            transferManager.notifyBreakdown();
                        }
                    }).start();
                    finish();
                }
            }
        });
    }

    private void showExitDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("确定离开？离开将终止传输歌曲。");
        dialog.setPositiveText("确定");
        dialog.setNegativeText("取消");
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message 1 notifies the peer on the work looper and then finishes the screen
                // through UI message 6.
                workHandler.sendEmptyMessage(1);
                dialog.dismiss();

                StatisticsManager.dispatch(new ItemFileTypeStatistics(
                        WifiTransferRecAndSendFragment.this.getApplicationContext(),
                        StatEvent.TRANSFER_CANCEL_SENDING_SONGS));
            }
        });
        dialog.show();
    }

    private void setTelephoneNames() {
        TextView textView = (TextView) connectHeadView.findViewById(R.id.my_telephone_name);
        textView.setText("我的手机");
        textView = (TextView) connectHeadView.findViewById(R.id.other_telephone_name);
        // The peer's name comes from the transfer server's getDestModel, so the server must
        // already be set when this runs.
        textView.setText(transferManager.getDestModel());
    }

    private void initViews() {
        tabIndicator = (TabPageIndicator) findViewById(R.id.eq_tab_indicator);
        // Tab 0 is song selection and tab 1 is history, the same indices onTabSelected and
        // setCurrentItem(1) use.
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(R.string.kg_select_song_text);
        list.add(R.string.kg_send_history_text);
        tabIndicator.setTabArrays(list);
        tabIndicator.setOnTabSelectedListener(this);

        selectSongList = (ListView) findViewById(R.id.select_song_list);
        songHistoryList = (ListView) findViewById(R.id.song_history_list);

        selectSongLayout = (RelativeLayout) findViewById(R.id.select_song_layout);
        songHistoryLayout = (RelativeLayout) findViewById(R.id.song_history_layout);

        sendButton = (Button) findViewById(R.id.send);
        sendButton.setOnClickListener(this);

        // The header is added before setAdapter, so song positions in this list start after it.
        selectHeaderView = this.createSelectSongHeader();
        selectSongList.addHeaderView(selectHeaderView);

        historyAdapter = new SongHistoryAdapter(this, playCallback);
        selectSongAdapter = new SelectSongAdapter(this, selectedPositions, sentSongIds);
        selectSongList.setAdapter(selectSongAdapter);
        songHistoryList.setAdapter(historyAdapter);

        selectSongList.setOnItemClickListener(this);
        songHistoryEmptyText = (TextView) findViewById(R.id.song_history_empty_text);

        headBackLayout = (RelativeLayout) findViewById(R.id.head_back_layout);
        headBackLayout.setBackgroundColor(SkinManager.getThemeColor());

        // Starts grey, since nothing is selected yet.
        setSendButtonEnabled(false);
    }

    private void findHeadViews() {
        connectHeadView = findViewById(R.id.transfering_connect_head);
        transferHeadView = findViewById(R.id.transfering_head);
    }

    private void showConnectHead() {
        connectHeadView.setVisibility(View.VISIBLE);
        transferHeadView.setVisibility(View.GONE);
        // 让左右连接布局等宽
        equalizeTeleLayoutWidths();
    }

    private void equalizeTeleLayoutWidths() {

        LinearLayout mLeftLayout = (LinearLayout) connectHeadView.findViewById(R.id
                .left_tele_layout);
        LinearLayout mRightLayout = (LinearLayout) connectHeadView.findViewById(R.id
                .right_tele_layout);

        // UNSPECIFIED specs measure each side at its natural width.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mLeftLayout.measure(w, h);
        int mLeftWidth = mLeftLayout.getMeasuredWidth();

        w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mRightLayout.measure(w, h);
        int mRightWidth = mRightLayout.getMeasuredWidth();

        // The narrower side is widened to match: left 120 px and right 90 px set the right width
        // to 120. Equal widths change nothing.
        if (mLeftWidth > mRightWidth) {
            ViewGroup.LayoutParams params = mRightLayout.getLayoutParams();
            params.width = mLeftWidth;
        } else if (mLeftWidth < mRightWidth) {
            ViewGroup.LayoutParams params = mLeftLayout.getLayoutParams();
            params.width = mRightWidth;
        }
    }

    private void showTransferHead() {
        // Leaving connecting mode makes both back paths ask for confirmation.
        connecting = false;
        connectHeadView.setVisibility(View.GONE);
        transferHeadView.setVisibility(View.VISIBLE);

        TextView sentCount = (TextView) transferHeadView.findViewById(R.id.text_send_number);
        sentCount.setText("" + sentMusics.size());

        TextView receivedCount = (TextView) transferHeadView.findViewById(R.id.text_receive_number);
        receivedCount.setText("" + receivedMusics.size());
    }

    /**
     * Runs for UI message 7, after a song is first counted as sent or received.
     */
    private void updateTransferNumbers() {
        TextView sentCount = (TextView) transferHeadView.findViewById(R.id.text_send_number);
        sentCount.setText("" + sentMusics.size());

        TextView receivedCount = (TextView) transferHeadView.findViewById(R.id.text_receive_number);
        receivedCount.setText("" + receivedMusics.size());
    }

    private View createSelectSongHeader() {
        View view = LayoutInflater.from(this).inflate(R.layout.kg_select_song_header, null);
        selectedNumberText = (TextView) view.findViewById(R.id.select_song_number);
        selectedNumberText.setText("已选0首");
        selectAllCheckBox = (CheckBox) view.findViewById(R.id.check_song);
        // The checkbox ignores direct taps; the whole header toggles it instead.
        selectAllCheckBox.setClickable(false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = selectAllCheckBox.isChecked();
                selectAllCheckBox.setChecked(!checked);

                checked = selectAllCheckBox.isChecked();

                // Selection is rebuilt from scratch: it is left empty on uncheck, or filled with
                // every index whose song id is not in sentSongIds. With 5 songs, 2 of them already
                // sent, 3 get selected and the header shows 已选3首.
                selectedPositions.clear();
                if (checked) {
                    selectAllCheckBox.setChecked(true);
                    // The loop bound is the adapter count but it indexes localSongs, so both must
                    // hold the same songs.
                    for (int i = 0; i < selectSongAdapter.getCount(); i++) {
                        if (!sentSongIds.contains(localSongs.get(i).getId())) {
                            selectedPositions.add(i);
                        }
                    }
                }
                setSendButtonEnabled(checked);
                updateSelectedCount(selectedPositions.size());
                selectSongAdapter.notifyDataSetChanged();

            }
        });
        return view;
    }

    private void updateSelectedCount(int number) {
        selectedNumberText.setText("已选" + number + "首");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.check_song) {
            onCheckSongClick();
        } else if (id == R.id.send) {
            sendSelectedSongs();
        }
    }

    private void sendSelectedSongs() {
        if (selectedPositions.size() > 0) {
            // 发选择的歌曲
            ArrayList<LocalMusic> selectMusics = new ArrayList<LocalMusic>();
            // Sorting sends songs in list order, not tap order: taps on 4 and then 1 send index 1
            // first.
            Collections.sort(selectedPositions);

            StatisticsManager.dispatch(new ItemSourceStatistics("" + selectedPositions.size(), null,
                    StatEvent.TRANSFER_SELECT_SENDING_SONGS));

            for (int i = 0; i < selectedPositions.size(); i++) {
                int index = selectedPositions.get(i);
                selectMusics.add(localSongs.get(index));
                // Recording the ids makes select-all skip these songs until a state 7 event or a
                // removal clears them.
                sentSongIds.add(localSongs.get(index).getId());
            }
            // transferManager turns the KGFiles into PcMusic entries; a null or empty result
            // leaves the history unchanged, but the screen still switches tabs.
            ArrayList<PcMusic> fileList = transferManager.buildMusicList(toKgFiles(selectMusics));
            if (fileList != null && fileList.size() > 0) {
                pcMusics.addAll(fileList);
                refreshHistory();
            }
            showSongHistoryTab();
            tabIndicator.setCurrentItem(1);
            selectedPositions.clear();
            // Clearing songFileId means the intent's preselection is used only once.
            songFileId = -1;
            selectedNumberText.setText("已选0首");
            selectAllCheckBox.setChecked(false);
            selectSongAdapter.notifyDataSetChanged();
        } else {
            // With nothing selected, nothing is sent and only this toast shows.
            showToast((CharSequence) "请选择要传的歌曲");
        }
    }

    private ArrayList<KGFile> toKgFiles(ArrayList<LocalMusic> musics) {
        ArrayList<KGFile> mKgFiles = new ArrayList<KGFile>();
        // Null or empty input gives an empty list, never null.
        if (musics != null && musics.size() > 0) {
            for (LocalMusic music : musics) {
                mKgFiles.add(music.getKGFile());
            }
        }
        return mKgFiles;
    }

    private void onCheckSongClick() {
        if (selectAllCheckBox.isChecked()) {
            // 全选的选中状态
        } else {
            // 全选的非选中状态
        }
    }

    private void showSelectSongTab() {
        selectSongLayout.setVisibility(View.VISIBLE);
        // The history list and its layout are hidden separately from selectSongLayout.
        songHistoryList.setVisibility(View.GONE);
        songHistoryLayout.setVisibility(View.GONE);
    }

    private void showSongHistoryTab() {
        selectSongLayout.setVisibility(View.GONE);
        songHistoryList.setVisibility(View.VISIBLE);
        songHistoryLayout.setVisibility(View.VISIBLE);
        // The empty-state text is checked on every switch to history, since songs may have been
        // added or removed while it was hidden.
        updateEmptyText();
    }

    @Override
    public void onTabSelected(int position) {
        switch (position) {
            case 0:
                showSelectSongTab();
                break;
            case 1:
                showSongHistoryTab();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include the header: with one header, position 3 is localSongs index 2.
        int index = position - selectSongList.getHeaderViewsCount();

        if (!selectedPositions.contains(index)) {
            selectedPositions.add(index);
        } else {
            // Integer.valueOf makes remove match the value; remove(2) with an int would drop the
            // third entry instead.
            selectedPositions.remove(Integer.valueOf(index));
        }
        updateSelectedCount(selectedPositions.size());
        setSendButtonEnabled(selectedPositions.size() > 0);
        selectSongAdapter.notifyDataSetChanged();
    }

    public void setSendButtonEnabled(boolean enabled) {
        // Only the background colour follows enabled, grey when off and the theme colour when on;
        // the button is clickable in both branches, and sendSelectedSongs handles an empty
        // selection.
        if (!enabled) {
            sendButton.setBackgroundColor(getResources().getColor(R.color.gray));
            sendButton.setClickable(true);
        } else {
            sendButton.setBackgroundColor(SkinManager.getThemeColor());
            sendButton.setClickable(true);
        }
    }

    /**
     * Handed to SongHistoryAdapter in initViews; the implementation in initPlayCallback keeps
     * playback, the playing flag and the adapter's playing position in step.
     */
    public interface PlayCallback {
        // 删除音乐
        void onRemove(PcMusic model);

        // 播放接收到的音乐
        void onPlay(PcMusic model, int playIndexMark);

        // 停止播放
        void onStop();

        // 是否正在播放
        boolean isPlaying();
    }

    public void updateEmptyText() {
        // A null adapter counts as empty and shows the text.
        if (historyAdapter != null && historyAdapter.getCount() > 0) {
            songHistoryEmptyText.setVisibility(View.GONE);
        } else {
            songHistoryEmptyText.setVisibility(View.VISIBLE);
        }
    }

    private void updateProgress(final PcMusic model) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // indexOf gives -1 when the model is not in pcMusics, and updateProgressItem then
                // ignores it because it lies before the first visible row.
                int position = pcMusics.indexOf(model);
                // A fileSize of zero or less skips the update and avoids dividing by zero. The
                // double division keeps the fraction: 512 of 2048 bytes gives 25, where long
                // division would give 0.
                if (model.fileSize > 0) {
                    updateProgressItem(
                            (int) ((double) model.transferredSize / (double) model.fileSize * 100d), position);
                }
            }
        });
    }

    private void refreshHistory() {
        // Posted to the UI thread, so transfer callbacks on other threads can call it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                historyAdapter.setMusics(pcMusics);
                LogUtil.e("transfer", "mPcMusics: " + pcMusics + " size: " + pcMusics.size());
                historyAdapter.notifyDataSetChanged();
            }
        });
    }

    private void updateProgressItem(final int progress, final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int start = songHistoryList.getFirstVisiblePosition();
                int end = songHistoryList.getLastVisiblePosition();
                // Only visible rows are touched: with rows 10 to 15 visible, index 12 updates
                // child 2.
                if (index < start || index > end) {
                    return;
                }
                View view = songHistoryList.getChildAt(index - start);
                // Rows without a SongHistoryAdapter.ViewHolder tag are left alone.
                if (view.getTag() instanceof SongHistoryAdapter.ViewHolder) {
                    SongHistoryAdapter.ViewHolder holder = (SongHistoryAdapter.ViewHolder) view.getTag();
                    holder.progressBar.setProgress(progress);
                }
            }
        });
    }

    @Override
    public void onMusicListReceived(ArrayList<PcMusic> fileList) {
        addReceivedMusics(fileList);
    }

    private void addReceivedMusics(ArrayList<PcMusic> fileList) {

        LogUtil.e("transfer", "fileList: " + fileList + " size: " + (fileList != null ? fileList.size() : 0));
        // A null or empty list changes nothing; otherwise the songs are appended, the history is
        // redrawn and the history tab is brought forward.
        if (fileList != null && fileList.size() > 0) {
            pcMusics.addAll(fileList);
            refreshHistory();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSongHistoryTab();
                    tabIndicator.setCurrentItem(1);
                }
            });
        }
    }

    @Override
    public void onStateChanged(final PcMusic pcmusic) {

        // A song is counted once per fileId, when it is first seen in state 6; repeats leave the
        // count and totalSize unchanged.
        if (pcmusic != null && pcmusic.state == 6 && !sentMusics.containsKey(pcmusic.fileId)) {
            sentMusics.put(pcmusic.fileId, pcmusic);
            totalSize += pcmusic.fileSize;
            uiHandler.sendEmptyMessage(7);
        }
        if (pcmusic != null && pcmusic.state == 7) {
            // State 7 frees the song for selection again by removing its sourceFileId from
            // sentSongIds on the UI thread; UI message 5 then redraws both lists.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Iterator<Long> it = sentSongIds.iterator();
                    while (it.hasNext()) {
                        long id = it.next();
                        if (id == pcmusic.sourceFileId) {
                            it.remove();
                        }
                    }

                    uiHandler.obtainMessage(5, pcmusic).sendToTarget();
                }
            });
        }
        // Same once-only counting as for sent songs, keyed into receivedMusics on state 1.
        if (pcmusic != null && pcmusic.state == 1 && !receivedMusics.containsKey(pcmusic.fileId)) {
            receivedMusics.put(pcmusic.fileId, pcmusic);
            totalSize += pcmusic.fileSize;
            uiHandler.sendEmptyMessage(7);
        }
        // On state 2, free space at the storage path is compared with fileSize; availableStorage
        // returns 0 on error, so any positive size then shows the warning.
        if (pcmusic != null && pcmusic.state == 2
                && availableStorage(ConfigManager.getInstance().getStoragePath()) < pcmusic.fileSize) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(R.string.no_enough_space);
                }
            });
        }
        if (pcmusic != null && pcmusic.state == 7) {
            StatisticsManager.dispatch(new ItemFileTypeStatistics(getApplicationContext(),
                    StatEvent.TRANSFER_CANCEL_SENDING_SONGS));
        }

        // State 5 or 0 switches to the transfer head through UI message 3, which also clears
        // connecting.
        if (pcmusic != null && (pcmusic.state == 5 || pcmusic.state == 0)) {
            uiHandler.sendEmptyMessage(3);
        }

        // Every call redraws the history, a null event included.
        refreshHistory();
    }

    private long availableStorage(String path) {
        long availableBlocks = 0;
        try {
            StatFs statfs = new StatFs(path);
            long blockSize = statfs.getBlockSize();
            // blockSize is a long, so the product is computed in long: 1000 blocks of 4096 bytes
            // give 4,096,000. An exception leaves the result at 0.
            availableBlocks = statfs.getAvailableBlocks() * blockSize;
        } catch (Exception e) {
        }
        return availableBlocks;
    }

    @Override
    public void onDisconnected() {
        // The flag makes any back press before UI message 2 finishes the screen skip the dialog.
        passivelyDisconnected = true;
        uiHandler.sendEmptyMessage(2);

        StatisticsManager.dispatch(new ItemFileTypeStatistics(getApplicationContext(),
                StatEvent.TRANSFER_PASSIVITY_DISCONNECT));
    }

    @Override
    public void onProgress(PcMusic pcmusic) {
        if (pcmusic != null) {
            updateProgress(pcmusic);
        }
    }

    @Override
    public void onTransferFinished() {
        // Returns to connecting mode, so leaving no longer asks for confirmation.
        connecting = true;
    }

    /**
     * 处理耗时的事情
     */
    class WorkHandler extends Handler {
        private final WeakReference<WifiTransferRecAndSendFragment> activityRef;

        public WorkHandler(Looper looper, WifiTransferRecAndSendFragment activity) {
            super(looper);
            activityRef = new WeakReference<WifiTransferRecAndSendFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final WifiTransferRecAndSendFragment activity = activityRef.get();
            // Messages for an activity that is collected or finishing are dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Case 1 notifies the peer, then UI message 6 finishes the screen.
                case 1:
                    transferManager.notifyBreakdown();
                    uiHandler.sendEmptyMessage(6);
                    break;
                case 2:
                    final PcMusic model = (PcMusic) msg.obj;
                    transferManager.removeSong(model);
                    // The lists are changed on the UI thread, which draws them.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pcMusics.remove(model);

                            Iterator<Long> it = sentSongIds.iterator();
                            while (it.hasNext()) {
                                long id = it.next();
                                // Here the id is compared with fileId and kept for state 7,
                                // whereas a state 7 event compares it with sourceFileId.
                                if (id == model.fileId && model.state != 7) {
                                    it.remove();
                                }
                            }

                            uiHandler.obtainMessage(5, model)
                                    .sendToTarget();
                        }
                    });
                    break;
                case 0:
                    // Case 0 loads every local song and sorts a copy of them in an array.
                    localSongs = LocalMusicLoader.getAllLocalSongs();
                    final LocalMusic[] searchSongs = localSongs.toArray(new LocalMusic[localSongs.size()]);
                    // Songs are ordered by the sort key of their KGFile; songs without one come
                    // last.
                    Arrays.sort(searchSongs, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareSongs((LocalMusic) o1, (LocalMusic) o2);
                        }

                        // Two names compare as strings; otherwise a null name sorts last: null
                        // against a name gives 1 - 0 = 1, and two nulls give 0. Each song's KGFile
                        // must be non-null.
                        public int compareSongs(LocalMusic lhs, LocalMusic rhs) {
                            if (lhs.getKGFile().getFileName() != null && rhs.getKGFile().getFileName() != null) {
                                return lhs.getKGFile().getFileName().compareTo(rhs.getKGFile().getFileName());
                            } else {
                                return (lhs.getKGFile().getFileName() == null ? 1 : 0) - (rhs.getKGFile().getFileName() == null ? 1 : 0);
                            }
                        }
                    });
                    // Arrays.asList wraps the sorted array, so localSongs now has the same order
                    // as the adapter data.
                    localSongs = Arrays.asList(searchSongs);

                    if (songFileId != -1) {
                        // Scanning from the end and clearing on each match leaves the lowest
                        // matching index as the only selection: matches at 7 and 2 leave just 2.
                        for (int i = localSongs.size() - 1; i >= 0; i--) {
                            if (localSongs.get(i).getId() == songFileId) {
                                selectedPositions.clear();
                                selectedPositions.add(i);
                            }
                        }
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter update and the songFileId check run on the UI thread; if
                            // no song matched, the selection is empty and sendSelectedSongs only
                            // shows its toast.
                            selectSongAdapter.setData(searchSongs);
                            selectSongList.setAdapter(selectSongAdapter);
                            selectSongAdapter.notifyDataSetChanged();

                            if (songFileId != -1) {
                                updateSelectedCount(selectedPositions.size());
                                sendSelectedSongs();
                            }
                        }
                    });

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * UI相关或耗时不太长的事情
     */
    static class UiHandler extends Handler {
        private final WeakReference<WifiTransferRecAndSendFragment> activityRef;

        /**
         * With no looper argument it binds to the creating thread's looper, the main thread when
         * built in onCreate.
         */
        public UiHandler(WifiTransferRecAndSendFragment activity) {
            activityRef = new WeakReference<WifiTransferRecAndSendFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            WifiTransferRecAndSendFragment activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Message 3 shows the transfer head, 2 handles a dropped peer, 6 finishes after
            // notifying, 5 redraws the lists and closes the progress dialog, and 7 refreshes the
            // counts.
            switch (msg.what) {
                case 3:
                    activity.showTransferHead();

                    break;
                case 1:
                    activity.showConnectHead();
                    break;
                case 2:
                    activity.showToast((CharSequence) "您已断开连接");
                    activity.finish();
                    break;

                case 6:
                    activity.finish();
                    break;
                case 5:
                    activity.historyAdapter.notifyDataSetChanged();
                    activity.selectSongAdapter.notifyDataSetChanged();
                    activity.dismissProgressDialog();
                    break;
                case 7:
                    activity.updateTransferNumbers();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Same rule as the title back button, but here the peer is notified on the work looper,
        // and finishing waits for UI message 6.
        if (passivelyDisconnected || connecting) {
            workHandler.sendEmptyMessage(1);
        } else {
            showExitDialog();
        }
    }

    /**
     * Stays false until the user plays or stops a history song, so play-state broadcasts before
     * that are ignored.
     */
    private boolean playStateListening = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; it copies the service's playing state
     * into playing and redraws the history.
     */
    private BroadcastReceiver playStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            LogUtil.e("ALDER", "action: " + action);
            if ("com.zaltatro.android.music.playstatechanged".equals(action)) {
                if (playStateListening) {
                    if (PlaybackServiceBridge.isPlaying()) {
                        playing = true;
                    } else {
                        playing = false;
                    }
                    historyAdapter.notifyDataSetChanged();
                }
            }
        }
    };
}
