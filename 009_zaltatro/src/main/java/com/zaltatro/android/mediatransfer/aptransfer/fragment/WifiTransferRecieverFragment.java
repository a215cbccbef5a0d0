/*
 * Receives songs sent over a Wi-Fi hotspot link and lists them as they arrive. onCreate builds the
 * list and adapter and gets the hotspot from WifiApManager. It then registers two listeners: a
 * connection listener that rewrites the header text, and a result callback that adds, completes or
 * removes rows as progress reports come in. The callback and the click handlers share the
 * adapter's rows, the completedRows set that drives the received count, and
 * activeCount/isReceiving, which decide whether leaving needs confirmation. Tapping a row plays
 * received files; tapping its action view deletes a finished song or cancels an unfinished one.
 */
package com.zaltatro.android.mediatransfer.aptransfer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.widget.dialog.BaseDialog.DialogListener;
import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.mediatransfer.aptransfer.dialog.DeleteConfirmDialog;
import com.zaltatro.android.mediatransfer.aptransfer.dialog.MessageDialog;
import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.database.SongDbHelper;
import com.zaltatro.framework.service.util.MusicServiceHelper;
import com.zaltatro.framework.service.util.PlaybackQueueHelper;
import com.zaltatro.framework.statistics.source.SourceConstants;
import com.zaltatro.framework.statistics.task.transfer.ConnectDurationStat;
import com.zaltatro.framework.statistics.task.transfer.TransferStateStat;
import com.zaltatro.framework.statistics.task.transfer.TransferCancelStat;
import com.zaltatro.framework.wifi.ap.ConnectionListener;
import com.zaltatro.framework.wifi.ap.MobileHotspot;
import com.zaltatro.framework.wifi.ap.ResultCallback;
import com.zaltatro.framework.wifi.ap.WifiApBase;
import com.zaltatro.framework.wifi.ap.WifiApManager;
import com.zaltatro.framework.wifi.transfer.PeerInfo;
import com.zaltatro.framework.wifi.transfer.TransferFile;
import com.zaltatro.framework.wifi.transfer.TransferProgress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * 接收文件页面
 */
public class WifiTransferRecieverFragment extends DelegateActivity {
    
    /**
     * Each update formats R.string.received_file_num with completedRows.size(), except the first
     * one in initViews, which uses the adapter's count.
     */
    private TextView receiveCountView;
    /**
     * Every listener call casts this to WifiApBase, so the object returned by
     * WifiApManager.getHotspot must be one.
     */
    private MobileHotspot transferManager;
    /**
     * Passed to the adapter in onCreate; after that, rows are added and removed through adapter
     * calls rather than through this field.
     */
    private List<LocalMusic> musicList;
    private LocalMusicAdapter adapter;
    private Activity activity;
    private ListView listView;
    /**
     * Read from the "linkTimer" intent extra with default 0, and subtracted from the current time
     * for the connect-duration stat. If the extra is missing, that stat receives the whole current
     * epoch time in milliseconds.
     */
    private long connectStartTime;
    
    /**
     * Each callback that touches views posts its work through runOnUiThread, so view changes
     * happen on the main thread whatever thread delivers the event.
     */
    private ConnectionListener transferListener = new ConnectionListener() {
        
        @Override
        public void onError(String errorMsg) {
            // errorMsg is ignored; any error is shown to the user as the peer having disconnected,
            // both in the header and as a toast.
            activity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    TextView headerText = (TextView) findViewById(R.id.header_text);
                    headerText.setText("对方已断开连接");
                    showToast("对方已断开连接");
                }
            });
            
        }
        
        // Empty, so a disconnect reported here changes nothing on screen.
        @Override
        public void onDisconnected(PeerInfo who) {
            
        }
        
        @Override
        public void onConnected(final PeerInfo who) {
            // who is final so the posted Runnable can read it; this replaces the header set in
            // initViews from the "extra_device_name" extra.
            activity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    TextView headerText = (TextView) findViewById(R.id.header_text);
                    String message = String.format(activity.getString(R.string.wp_connect_msg), who.getDeviceName());
                    headerText.setText(message);
                }
            });
            
        }
    };
    /**
     * Set to true on each start and to activeCount > 0 after each finish or failure; the return
     * button reads it to choose between a confirmation dialog and leaving at once.
     */
    private boolean isReceiving;
    /**
     * Raised on each state 1 report and lowered on each state 3 or 4 report, e.g. two starts and
     * one finish leave 1.
     */
    private int activeCount;
    /**
     * Rows are compared by identity, so two LocalMusic rows with the same transfer key stay
     * distinct even if LocalMusic defines equals; the set's size is the received count.
     */
    private final Set<LocalMusic> completedRows = Collections.newSetFromMap(new IdentityHashMap<LocalMusic, Boolean>());
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_transfer_receiver);
        // The title delegate is enabled and the delegates initialised before getTitleDelegate is
        // called here and in initViews.
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setActionEnabled(false);
        connectStartTime = getIntent().getLongExtra("linkTimer", 0);
        // Assigned before the adapter and hotspot are created, because both receive it and every
        // listener posts through it.
        activity = this;
        musicList = new ArrayList<LocalMusic>();
        // The adapter must exist before initViews, which reads adapter.getCount() for the initial
        // count text.
        adapter = new LocalMusicAdapter(activity, musicList, itemActionListener);
        // registerTransferListeners casts and uses this field, so it must be set before that call.
        transferManager = WifiApManager.getHotspot(activity);
        initViews();
        registerTransferListeners();
        initBackButton();
        
        // The click listener and adapter are attached after initViews and listener registration;
        // the adapter starts empty and fills only from progress reports.
        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playListItem(listView, view, position, id);
                
            }
        });
        listView.setAdapter(adapter);
        
        adapter.notifyDataSetChanged();
        // Submitted once per creation, measuring from connectStartTime to the end of onCreate.
        PlaybackQueueHelper.submit(new ConnectDurationStat(getApplicationContext(), 4,
                System.currentTimeMillis() - connectStartTime));
        
    }
    
    /**
     * Attaches the connection listener and an anonymous result callback. onDestroy removes the
     * connection listener; the result callback is not kept in a field.
     */
    private void registerTransferListeners() {
        ((WifiApBase) transferManager).addConnectionListener(transferListener);
        ((WifiApBase) transferManager).addResultListener(new ResultCallback() {
            
            @Override
            public void onResult(final TransferProgress progress) {
                // State 1 starts a transfer: a row is built from the reported name, path and
                // length and put at the top of the list.
                if (progress.getState() == 1) {
                    // The row is tagged with TRANSFER_SOURCE, and its KGFile holds the path
                    // reported at start; a later state 3 report writes the final path into this
                    // same KGFile.
                    final LocalMusic song = new LocalMusic(SourceConstants.TRANSFER_SOURCE);
                    KGFile mfile = new KGFile();
                    mfile.setFilePath(progress.getPath());
                    // The match key is the name and the length written together as one string,
                    // e.g. "song.mp3" and 4096 give "song.mp34096". Two files with the same name
                    // and length share a key, and the later lookup updates the first unfinished match.
                    song.setTransferKey(progress.getDisplayName() + progress.getFileLength());
                    String fileName = progress.getDisplayName();
                    song.setKGFile(mfile);
                    // Splits at the last dot, so "a.b.mp3" gives name "a.b" and extension "mp3". A
                    // name with no dot (-1) or with its only dot first (".mp3", 0) is kept whole
                    // and gets no extension.
                    int index = fileName.lastIndexOf(".");
                    if (index > 0) {
                        song.setSongName(fileName.substring(0, index));
                        mfile.setFileName(fileName.substring(0, index));
                        mfile.setExtension(fileName.substring(index + 1, fileName.length()));
                    } else {
                        song.setSongName(fileName);
                        mfile.setFileName(fileName);
                        
                    }
                    song.setFileSize(progress.getFileLength());
                    // The row is added on the UI thread, but the counters below change at once on
                    // the callback's thread, so activeCount can rise before the row appears.
                    activity.runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            adapter.addItem(0, song);
                            
                        }
                    });
                    activeCount++;
                    isReceiving = true;
                } else if (progress.getState() == 3) {
                    // State 3 finishes a transfer: the file is scanned into the library,
                    // EnvManager is told of the new song id, and a scan_over broadcast is sent
                    // before the row is updated.
                    long songid = MusicServiceHelper.scanFile(progress.getPath(), false);
                    EnvManager.notifySongAdded(songid);
                    sendBroadcast(new Intent("com.zaltatro.android.scan_over"));
                    activity.runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            // The list is walked newest first, since new rows are added at index
                            // 0. The first unfinished row whose key matches the finished file gets
                            // its final path.
                            for (LocalMusic song : (ArrayList<LocalMusic>) (ArrayList) adapter.getItems()) {
                                if (!completedRows.contains(song)
                                        && song.getTransferKey().equals(progress.getDisplayName() + progress.getFileLength())) {
                                    song.getKGFile().setFilePath(progress.getPath());
                                    completedRows.add(song);
                                    break;
                                }
                            }
                            // The count uses the finished rows only.
                            String receiveNum = String.format(activity.getString(R.string.received_file_num),
                                    completedRows.size());
                            receiveCountView.setText(receiveNum);
                            
                        }
                    });
                    
                    // One of two active transfers finishing leaves activeCount at 1, so
                    // isReceiving stays true; at 0 it turns false.
                    activeCount--;
                    isReceiving = activeCount > 0;
                    
                    // Submitted once for each finished file.
                    PlaybackQueueHelper.submit(new TransferStateStat(activity, 2, 2)); // 传歌状态统计
                } else if (progress.getState() == 4) {
                    // 传输失败时，从列表中移除该文件
                    
                    activity.runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            // State 4 removes the first row, newest first, whose file path equals
                            // the reported path; the loop stops after one removal.
                            for (int i = 0; i < adapter.getCount(); i++) {
                                if (((LocalMusic) adapter.getItems().get(i)).getFilePath().equals(progress.getPath())) {
                                    adapter.removeItem(i);
                                    break;
                                }
                            }
                        }
                    });
                    activeCount--;
                    isReceiving = activeCount > 0;
                }
                
                // Runs after every report, including states other than 1, 3 and 4: it hides the
                // remote-file title and refreshes the list.
                activity.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        findViewById(R.id.remote_file_title_layout).setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                });
                
            }
        });
    }
    
    /**
     * 初始化界面
     */
    private void initViews() {
        // Runs from onCreate after the adapter exists and before any transfer report, so the count
        // shown here reflects the empty adapter.
        getTitleDelegate().setTitle(R.string.nfc_partner_connected_title);
        TextView headerText = (TextView) findViewById(R.id.header_text);
        // The device name from the "extra_device_name" extra is shown until onConnected replaces
        // it with the peer's name.
        String message = String.format(getString(R.string.wp_connect_msg), getIntent().getStringExtra(
                "extra_device_name"));
        headerText.setText(message);
        findViewById(R.id.received_divider).setVisibility(View.GONE);
        receiveCountView = (TextView) findViewById(R.id.received_file_num);
        String receiveNum = String.format(getString(R.string.received_file_num), adapter.getCount());
        receiveCountView.setText(receiveNum);
        // The title-bar back button uses the same exit dialog as the hardware back key in
        // onKeyDown.
        getTitleDelegate().setOnBackClickListener(new TitleDelegate.BackClickListener() {
            
            @Override
            public void onBackClick(View v) {
                showExitDialog();
                
            }
        });
    }
    
    /**
     * 显示退出对话框
     */
    private void showExitDialog() {
        // Confirming releases the hotspot and closes this screen without opening
        // WifiTransferMainFragment and without a cancel stat, unlike the return button; cancelling
        // does nothing.
        MessageDialog dialog = new MessageDialog(activity, new DialogListener() {
            
            @Override
            public void onConfirm(Bundle parameter) {
                WifiApManager.releaseAll();
                finish();
            }
            
            @Override
            public void onCancel(Bundle parameter) {
                
            }
        });
        dialog.setTitle("退出");
        dialog.setMessage("您确定要退出传歌？");
        dialog.show();
    }
    
    /**
     * 初始化返回按钮
     */
    private void initBackButton() {
        // Unlike showExitDialog, leaving through this button always opens WifiTransferMainFragment
        // before finishing.
        Button mImageBtnBack = (Button) findViewById(R.id.transfer_return_button);
        mImageBtnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // While isReceiving is true, leaving needs confirmation and records a
                // TransferCancelStat; otherwise the hotspot is released and the screen left at
                // once with no stat.
                if (isReceiving) {
                    MessageDialog dialog = new MessageDialog(activity, new DialogListener() {
                        
                        @Override
                        public void onConfirm(Bundle parameter) {
                            WifiApManager.releaseAll();
                            PlaybackQueueHelper.submit(new TransferCancelStat(getApplicationContext(),
                                    2, "接收方点击断开"));
                            // mContext is not declared in this class, so it comes from the
                            // superclass.
                            Intent intent = new Intent(WifiTransferRecieverFragment.this.mContext,
                                    WifiTransferMainFragment.class);
                            startActivity(intent);
                            finish();
                        }
                        
                        @Override
                        public void onCancel(Bundle parameter) {
                            
                        }
                    });
                    dialog.setTitle("退出");
                    dialog.setMessage("当前正在传送歌曲，您确定要退出传歌？");
                    dialog.show();
                } else {
                    WifiApManager.releaseAll();
                    Intent intent = new Intent(WifiTransferRecieverFragment.this.mContext,
                            WifiTransferMainFragment.class);
                    startActivity(intent);
                    finish();
                }
                
            }
        });
    }
    
    /**
     * 播放
     */
    private void playListItem(ListView listView, View view, int position, long id) {
        // The tapped row must have a file record found by its path and a library song for that
        // file's id; otherwise the tap does nothing.
        List<KGFile> songList = new ArrayList<KGFile>();
        LocalMusic song = (LocalMusic) adapter.getItem(position);
        KGFile mfile = KGFileDao.getFileByPath(song.getFilePath());
        if (mfile != null) {
            song = LocalMusicDao.queryByFileId(mfile.getFileId());
            if (song != null) {
                // The position is counted only among rows that have a file record, not by adapter
                // position: for rows [A without a record, B, C], tapping C gives realPosition 1.
                int realPosition = 0;
                for (int i = 0; i < adapter.getCount(); i++) {
                    KGFile otherSong = KGFileDao.getFileByPath(((LocalMusic) adapter.getItems().get(i)).getFilePath());
                    if (otherSong != null) {
                        songList.add(otherSong);
                        // 在全局歌曲列表中需要性播放的位置
                        if (otherSong.getFileId() == song.getFileId()) {
                            // song was replaced by the library entry above, so the comparison uses
                            // the file id of the library song.
                            realPosition = songList.size() - 1;
                        }
                    }
                }
                KGFile[] songArray = new KGFile[songList.size()];
                songList.toArray(songArray);
                // Tapping the file that is already current toggles pause and play instead of
                // rebuilding the queue.
                if (MusicServiceHelper.isCurrentFile(mfile)) {
                    if (MusicServiceHelper.isPlaying()) {
                        MusicServiceHelper.pause();
                    } else {
                        MusicServiceHelper.play();
                    }
                } else {
                    // Otherwise every row with a file record, in list order (newest first), is
                    // played starting at realPosition.
                    MusicServiceHelper.playFiles(activity, songArray, realPosition, -2);
                }
                
            }
        }
    }
    
    /**
     * 删除接口
     */
    private View.OnClickListener itemActionListener = new View.OnClickListener() {
        
        public void onClick(View v) {
            // Captured as final so the dialog listener below can use it.
            final View send = v;
            // Each row's action view carries its TransferProgress as a tag, and the state decides
            // between delete and cancel. A row with no transfer has no tag.
            final TransferProgress info = (TransferProgress) send.getTag();
            if (info == null) {
                return;
            }
            // 如果该歌曲为接收完成状态，则弹出删除确定框
            if (info.getState() == 3) {
                // Only a song that SongDbHelper finds by the transfer path gets a delete dialog;
                // if none is found, the tap on a finished row does nothing.
                final KGSong deletesong = SongDbHelper.querySongByPath(info.getPath());
                if (deletesong != null) {
                    DeleteConfirmDialog dialog = new DeleteConfirmDialog(activity, new DialogListener() {
                        
                        @Override
                        public void onConfirm(Bundle parameter) {
                            // The dialog's "delete" flag chooses between removing the library
                            // record together with the file through deleteSongFile, and removing
                            // only records through deleteSongs/removeSong, where deleteSongFile is
                            // not called.
                            boolean isChecked = parameter.getBoolean("delete");
                            if (isChecked) {
                                KGSong playingSong = null;
                                // With a single song, exactly one of the two paths below runs: the
                                // song goes into firstdeleteSongs unless it is the current song,
                                // which is handled separately after the list.
                                ArrayList<KGSong> firstdeleteSongs = new ArrayList<KGSong>();
                                if (MusicServiceHelper.isCurrentSong(deletesong)) {
                                    playingSong = deletesong;
                                } else {
                                    firstdeleteSongs.add(deletesong);
                                }
                                for (KGSong kgsong : firstdeleteSongs) {
                                    SongDbHelper.deleteSong(kgsong.getId());
                                    EnvManager.notifySongDeleted(kgsong.getId());
                                    MusicServiceHelper.deleteSongFile(kgsong.getId(), kgsong.getHashValue());
                                }
                                if (playingSong != null) {
                                    SongDbHelper.deleteSong(playingSong.getId());
                                    EnvManager.notifySongDeleted(playingSong.getId());
                                    MusicServiceHelper.deleteSongFile(playingSong.getId(), playingSong.getHashValue());
                                }
                            } else {
                                KGSong playingSong = null;
                                ArrayList<KGSong> firstdeleteSongs = new ArrayList<KGSong>();
                                if (MusicServiceHelper.isCurrentSong(deletesong)) {
                                    playingSong = deletesong;
                                } else {
                                    firstdeleteSongs.add(deletesong);
                                }
                                SongDbHelper.deleteSongs(firstdeleteSongs);
                                if (playingSong != null) {
                                    SongDbHelper.removeSong(playingSong.getId());
                                    EnvManager.notifySongDeleted(playingSong.getId());
                                }
                            }
                            
                            // The row leaves completedRows before it leaves the adapter, so the
                            // received count shown below drops by one.
                            for (int i = 0; i < adapter.getCount(); i++) {
                                if (((LocalMusic) adapter.getItems().get(i)).getFilePath().equals(deletesong.getFilePath())) {
                                    completedRows.remove(adapter.getItems().get(i));
                                    adapter.removeItem(i);
                                    break;
                                }
                            }
                            // The transfer manager is told to drop the file with
                            // setDeleteFile(true), whatever the checkbox said.
                            TransferFile entity = new TransferFile(info.getPath());
                            entity.setDeleteFile(true);
                            ((WifiApBase) transferManager).removeFile(entity);
                            adapter.notifyDataSetChanged();
                            String receiveNum = String.format(activity.getString(R.string.received_file_num),
                                    completedRows.size());
                            receiveCountView.setText(receiveNum);
                            sendBroadcast(new Intent("com.zaltatro.android.delete_audio_over"));
                        }
                        
                        @Override
                        public void onCancel(Bundle parameter) {
                            
                        }
                    });
                    dialog.setTitle("删除歌曲");
                    dialog.setMessage(getString(R.string.delete_dialog_content, info.getDisplayName()));
                    dialog.show();
                }
            }
            // 如果为未接收完成状态或者正在接收状态，则取消接收
            else if (info.getState() == 2 || info.getState() == 1) {
                Log.e("WifiAp", "remove : " + info.getDisplayName());
                PlaybackQueueHelper.submit(new TransferCancelStat(getApplicationContext(),
                        2, "用户点击取消"));
                ((WifiApBase) transferManager).removeFile(new TransferFile(info.getPath()));
                
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (((LocalMusic) adapter.getItems().get(i)).getFilePath().equals(info.getPath())) {
                        adapter.removeItem(i);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                
            }
            
        }
        
    };
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed and ignored, back opens the exit dialog, and all other keys go
        // to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                break;
            case KeyEvent.KEYCODE_BACK:
                showExitDialog();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    
    @Override
    public void onDestroy() {
        // Removes the connection listener and releases the hotspot; after a confirmed exit,
        // releaseAll is called again here.
        super.onDestroy();
        ((WifiApBase) transferManager).removeConnectionListener(transferListener);
        WifiApManager.releaseAll();
        
    }
    
}
