/*
 * Lists local songs with checkboxes and sends the chosen files to the system Bluetooth share
 * activity. onCreate posts message 0 to a work-looper handler that loads the songs, pre-selects
 * the one passed as "songFileId", then posts 1 to a main-thread handler that builds the adapter
 * and updates the title count. When a song was passed in, that update scrolls to it and sends it
 * at once. Selection lives in the static SongSelectionManager, shared by row clicks, the
 * select-all bar and the sender, and cleared in onDestroy. Sending runs on a new thread and posts
 * 2 back when nothing is selected.
 */
package com.zaltatro.android.mediatransfer.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.android.mediatransfer.data.SongListLoader;
import com.zaltatro.android.mediatransfer.data.SongSelectionManager;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.ringtone.SongInfo2;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.resources.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BlueToothTransferFragment extends ModuleDelegateActivity {

    /**
     * Shown as the selected count when no song id came in the intent.
     */
    private final int defaultValue = 0;

    /**
     * Index in songList of the pre-selected song, set by the loader and used to scroll to it.
     */
    private int pendingPosition;

    private CheckBox selectAllCheckBox;

    /**
     * File id from the intent, -1 when absent; set back to -1 after the automatic send so it
     * happens only once.
     */
    private long pendingSongId;

    private BluetoothSongAdapter adapter;

    private TextView titleCountText;

    private ListView listView;

    /**
     * Empty until the loader replaces it on the work thread; UiHandler then wraps it in the
     * adapter.
     */
    private ArrayList<SongInfo2> songList;

    private LoadSongsHandler loadHandler;

    private UiHandler uiHandler;

    public BlueToothTransferFragment() {
        // References the hot-patch marker class when enabled
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bluetooth_transfer_activity);

        songList = new ArrayList<SongInfo2>();

        enableEditModeDelegate();
        initDelegates();
        getTitleDelegate().setTitle("蓝牙传歌");
        getTitleDelegate().setMenuVisible(false);
        titleCountText = (TextView) findViewById(R.id.common_title_count_text);

        setupListeners();

        pendingSongId = getIntent().getLongExtra("songFileId", -1);

        listView = (ListView) findViewById(android.R.id.list);
        OnItemClickListener mListener = new OnItemClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                // The adapter is null until loading finishes, so clicks before then are ignored.
                if (adapter != null) {
                    CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkBox);
                    if (checkbox.isChecked()) {
                        SongSelectionManager.removeSelection(Integer.valueOf(position), Long.valueOf(id));
                        if (null != selectAllCheckBox) {
                            selectAllCheckBox.setChecked(false);
                        }
                    } else {
                        SongSelectionManager.addSelection(Integer.valueOf(position), Long.valueOf(id));
                        long[] selectIds = SongSelectionManager.getSelectedIds();
                        if (selectIds != null && adapter != null && selectIds.length >= adapter.getCount()) {
                            selectAllCheckBox.setChecked(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Title shows the total row count and the current selected count.
                    titleCountText.setText(getString((R.string.edit_mode_title_count),
                            Integer.valueOf(adapter.getCount()), SongSelectionManager.getSelectedCount()));
                }
            }
        };

        listView.setOnItemClickListener(mListener);
        listView.setDivider(null);
        // Created before the loader runs, since the loader posts its result to it.
        uiHandler = new UiHandler(this);
        loadHandler = new LoadSongsHandler(getWorkLooper());
        loadHandler.sendEmptyMessage(0);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void setupListeners() {
        selectAllCheckBox = (CheckBox) findViewById(R.id.bar_checkbox);
        findViewById(R.id.common_editmode_bar_checkbox_layout).setOnClickListener(new OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    // Clearing before selectAll stops repeated select-all taps from adding
                    // duplicates; a checked box means everything is selected, so a tap deselects
                    // all.
                    if (!selectAllCheckBox.isChecked()) {
                        SongSelectionManager.clearSelection();
                        SongSelectionManager.selectAll(adapter.getAllPositions(), adapter.getAllIds());
                        selectAllCheckBox.setChecked(true);
                    } else {
                        SongSelectionManager.clearSelection();
                        selectAllCheckBox.setChecked(false);
                    }
                    adapter.notifyDataSetChanged();
                    titleCountText.setText(getString((R.string.edit_mode_title_count),
                            Integer.valueOf(adapter.getCount()), SongSelectionManager.getSelectedCount()));
                }

            }
        });
        findViewById(R.id.btn_send_song).setOnClickListener(new OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                sendSelectedSongs();
            }
        });

        // Receiver is unregistered in onDestroy.
        BroadcastHelper.registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));

    }

    BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
            }
        }
    };

    private void updateTitleCount() {
        // Automatic-send path for a song passed in. If no loaded song matched, pendingPosition
        // stays 0 and nothing is selected, so the send ends in the "select audio" toast.
        if (pendingSongId != -1) {
            titleCountText.setText(getString((R.string.edit_mode_title_count),
                    Integer.valueOf(songList.size()), SongSelectionManager.getSelectedCount()));
            listView.setSelectionFromTop(pendingPosition, 0);
            sendSelectedSongs();
            pendingSongId = -1;
        } else {
            titleCountText.setText(getString((R.string.edit_mode_title_count),
                    Integer.valueOf(songList.size()), defaultValue));
        }
    }

    public void onDestroy() {
        super.onDestroy();
        BroadcastHelper.unregisterReceiver(bluetoothReceiver);
        SongSelectionManager.clearSelection();
        // Quits the work looper so its thread can end; loading never resumes after this.
        loadHandler.getLooper().quit();
    }

    private void sendSelectedSongs() {
        // Runs off the main thread; selected positions index into the adapter to get each song's
        // file path as a file URI.
        Thread mThread = new Thread(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                if (adapter != null) {
                    ArrayList<Uri> songsPath = new ArrayList<Uri>();
                    int[] selectItems = SongSelectionManager.getSelectedPositions();
                    for (int i = 0; i < selectItems.length; i++) {
                        songsPath.add(Uri.fromFile(new MediaFile(((SongInfo2) adapter.getItem(selectItems[i])).getFilePath())));
                    }
                    if (songsPath.isEmpty()) {
                        // No selection: message 2 asks the main-thread handler to show a toast.
                        uiHandler.sendEmptyMessage(2);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("*/*");

                        // Finds every activity that takes ACTION_SEND_MULTIPLE for any type, and
                        // starts each one whose package is one of the two Bluetooth package names,
                        // passing the URI list as EXTRA_STREAM.
                        List<ResolveInfo> appList = getPackageManager().queryIntentActivities(intent,
                                PackageManager.MATCH_DEFAULT_ONLY);
                        if (appList != null && appList.size() > 0) {
                            for (ResolveInfo resolveInfo : appList) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                if (packageName != null
                                        && ("com.android.bluetooth".equals(packageName) || "com.mediatek.bluetooth"
                                        .equals(packageName))) {
                                    intent.setClassName(packageName, resolveInfo.activityInfo.name);
                                    intent.putExtra(Intent.EXTRA_STREAM, songsPath);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }

            }

        });
        mThread.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The menu key is consumed so no options menu opens here.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Non-static, so it writes songList and pendingPosition on the activity directly; it runs on
     * the work looper passed in.
     */
    private class LoadSongsHandler extends Handler {

        public LoadSongsHandler(Looper path) {
            super(path);

        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    songList = SongListLoader.loadSongs();
                    if (pendingSongId != -1) {
                        // Scans from the end and stops at the first hit, so the last song with
                        // that file id is chosen. With file ids [7, 9, 7] and pending 7, index 2
                        // is selected by its audio id and pendingPosition becomes 2.
                        for (int i = songList.size() - 1; i >= 0; i--) {
                            if (songList.get(i).getFileId() == pendingSongId) {
                                SongSelectionManager.addSelection(Integer.valueOf(i),
                                        Long.valueOf(songList.get(i).getAudioId()));
                                pendingPosition = i;
                                break;
                            }
                        }
                    }
                    // Passes to the main thread, which builds the adapter over the new list.
                    uiHandler.sendEmptyMessage(1);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Its no-argument Handler constructor binds to the creating thread's looper; onCreate runs on
     * the main thread, so adapter and view work happens there.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<BlueToothTransferFragment> fragmentRef;

        public UiHandler(BlueToothTransferFragment fragment) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            this.fragmentRef = new WeakReference<BlueToothTransferFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BlueToothTransferFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // The adapter is built only after loading, then the title update, which may
                    // trigger the automatic send.
                    fragment.adapter = new BluetoothSongAdapter(fragment, fragment.songList);
                    fragment.listView.setAdapter(fragment.adapter);
                    fragment.updateTitleCount();
                    break;
                case 2:
                    fragment.showToastById(R.string.select_audio_to_send);
                    break;
                default:
                    break;
            }
        };
    }

}
