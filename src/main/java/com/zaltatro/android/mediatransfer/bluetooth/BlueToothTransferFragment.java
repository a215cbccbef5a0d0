/*
 * Screen that lists local audio files and lets the user pick some and send them to the system
 * Bluetooth share activity. LoadHandler runs on the work looper: it fetches audio sorted by time,
 * preselects the song whose file id came in the launching intent, and then messages uiHandler on
 * the main thread, which builds the adapter. Selection is kept in EnvManagerBridge, keyed by list
 * position and item id. Row taps, row checkboxes, the select-all box and its label all change it
 * and refresh the count in the title. Sending runs on a new thread that resolves
 * ACTION_SEND_MULTIPLE handlers and starts those in the Bluetooth packages.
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
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.mediatransfer.bridge.EnvManagerBridge;
import com.zaltatro.android.mediatransfer.bridge.LocalMusicDaoBridge;
import com.zaltatro.android.mediatransfer.statistics.ItemFileTypeStatistics;
import com.zaltatro.android.mediatransfer.statistics.StatEvent;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.res.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BlueToothTransferFragment extends ModuleDelegateActivity implements
        View.OnClickListener {

    /**
     * The loader thread replaces this list wholesale before it messages uiHandler, which then
     * wraps it in a new adapter.
     */
    private ArrayList<LocalMusic> audios;

    private ListView listView;

    private AudioListAdapter audioAdapter;

    /**
     * Holds the intent extra songFileId, or -1 when the extra is absent. It is reset to -1 after
     * the first automatic send, so a later list rebuild does not send again.
     */
    private long songFileId;
    /**
     * Index of the preselected song; the list scrolls there once it is shown.
     */
    private int scrollPosition;

    private boolean ready = false;

    /**
     * Codes for uiHandler messages.
     */
    private final int msgUpdateList = 1;
    private final int msgShowSelectTip = 2;

    /**
     * Codes for LoadHandler messages. A code only has to be unique within the handler that
     * receives it, so values repeat across the two sets.
     */
    private final int msgLoadAudios = 0;

    private final int msgAudioReady = 1;

    private final int msgError = 2;

    private TextView selectAllText;
    private CheckBox selectAllBox;
    private LinearLayout sendButton;
    private LoadHandler loadHandler;

    private TextView titleCountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bluetooth_transfer_activity);
        audios = new ArrayList<LocalMusic>();
        initDelegates();
        enableTitleDelegate();
        getTitleDelegate().setTitle("蓝牙传歌");
        getTitleDelegate().setRightButtonVisible(false);

        // Looked up before bindViews, so the listeners installed there can write the count.
        titleCountText = (TextView) findViewById(R.id.common_title_count_text);

        bindViews();

        Intent it = getIntent();
        // The default of -1 marks a plain launch with no song to preselect or send.
        songFileId = it.getLongExtra("songFileId", -1);

        listView = (ListView) findViewById(android.R.id.list);
        // The row checkbox's state before the toggle decides the action. A checked row is removed
        // and unchecks select-all. An unchecked row is added, and select-all is checked once the
        // selected id count reaches the row count, for example the fifth pick in a five-row list.
        // That setChecked fires the select-all change listener, which reselects every row.
        AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> arg0,
                    View v, int position, long id) {
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
                if (checkBox.isChecked()) {
                    EnvManagerBridge.removeFromSelectedList(position, id);
                    if (selectAllBox != null)
                        selectAllBox.setChecked(false);
                } else {
                    EnvManagerBridge.addToSelectedList(position, id);
                    long[] ids = EnvManagerBridge.getSelectedIds();
                    if (ids != null && audioAdapter != null &&
                            ids.length >= audioAdapter.getCount())
                        selectAllBox.setChecked(true);
                }
                // The toggle comes after the selection update, so the isChecked test above sees
                // the old state.
                checkBox.toggle();
                titleCountText.setText(getString(
                        R.string.edit_mode_title_count,
                        audioAdapter.getCount(),EnvManagerBridge.getSelectedSize()));
            }
        };
        listView.setOnItemClickListener(mListener);

        listView.setDivider(null);
        
        // Loading is posted to the work looper so the database read stays off the main thread; the
        // results come back through uiHandler.
        loadHandler = new LoadHandler(getWorkLooper());
        loadHandler.sendEmptyMessage(msgLoadAudios);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Wires the bottom bar: the select-all box, its text label and the send button. It also
     * registers the Bluetooth receiver that onDestroy unregisters.
     */
    private void bindViews() {

        selectAllBox = (CheckBox) findViewById(R.id.bar_checkbox);

        // Fires for user taps and also for programmatic setChecked and toggle. When checked, it
        // replaces the selection with every row. When unchecked, it leaves the selection as is, so
        // unchecking caused by a row tap keeps the other rows selected. In both cases the list is
        // redrawn so the row checkboxes match.
        selectAllBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (audioAdapter != null) {
                            if (isChecked) {
                                EnvManagerBridge.clearSelectedList();
                                EnvManagerBridge.addToSelectedList(audioAdapter.getAllPositions(),
                                        audioAdapter.getAllIds());
                            }

                            audioAdapter.notifyDataSetChanged();

                            titleCountText.setText(
                                    getString(
                                    R.string.edit_mode_title_count,audioAdapter.getCount(),
                                            EnvManagerBridge.getSelectedSize()));
                        }
                    }
                });

        // Runs after the checked state has already flipped. Only a user uncheck clears the whole
        // selection here, which the change listener never does.
        selectAllBox.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!selectAllBox.isChecked() && audioAdapter != null) {
                    EnvManagerBridge.clearSelectedList();
                    audioAdapter.notifyDataSetChanged();
                    titleCountText.setText(getString(R.string.edit_mode_title_count,
                            audioAdapter.getCount(), EnvManagerBridge.getSelectedSize()));
                }
            }
        });

        selectAllText = (TextView) findViewById(R.id.tx_bar_checkbox);
        // Makes the label act as a toggle for the box. It reads the box state first, clears the
        // selection, selects every row if the box was unchecked, and then toggles the box. When
        // the toggle checks the box, the change listener selects all a second time, giving the
        // same result.
        selectAllText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (audioAdapter == null) {
                    return;
                }
                EnvManagerBridge.clearSelectedList();
                if (!selectAllBox.isChecked()) {
                    EnvManagerBridge.addToSelectedList(audioAdapter.getAllPositions(),
                            audioAdapter.getAllIds());
                }
                selectAllBox.toggle();
                audioAdapter.notifyDataSetChanged();
                titleCountText.setText(getString(R.string.edit_mode_title_count,
                        audioAdapter.getCount(),
                        EnvManagerBridge.getSelectedSize()));
            }
        });

        sendButton = (LinearLayout) findViewById(R.id.btn_send_song);
        sendButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
               	sendSelectedSongs();
            }
        });
        // While this screen exists, every Bluetooth link connection posts a statistics event.
        registerReceiver(bluetoothReceiver, new IntentFilter("android.bluetooth.device.action.ACL_CONNECTED"));                        
    }

    /**
     * Shared listener for the row checkboxes in AudioListAdapter; the tag holds the row position.
     * The box has already toggled when this runs, so isChecked is the new state. Unlike a row tap,
     * this path never changes the select-all box.
     */
    public void onClick(View v) {
        if (v instanceof CheckBox) {
            int position = (Integer) v.getTag();
            long id = audioAdapter.getItem(position).getId();
            CheckBox cb = (CheckBox) v;
            if (cb.isChecked()) {
                EnvManagerBridge.addToSelectedList(position, id);
            } else {
                EnvManagerBridge.removeFromSelectedList(position, id);
            }
            titleCountText.setText(getString(
                    R.string.edit_mode_title_count, audioAdapter.getCount(),
                    EnvManagerBridge.getSelectedSize()));
        }
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	unregisterReceiver(bluetoothReceiver);
        // EnvManagerBridge is reached statically, so the selection is cleared here to stop it
        // carrying into a later use.
        EnvManagerBridge.clearSelectedList();
    }

    protected void onSkinBgChanged() {
        
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
    }

    /**
     * Reacts only to ACL_CONNECTED, the one action in the filter registered in bindViews.
     */
    BroadcastReceiver bluetoothReceiver = new BroadcastReceiver(){

        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
                StatisticsManager.post(new ItemFileTypeStatistics(BlueToothTransferFragment.this, StatEvent.CONNECTED_TRANSFERSONG_BLUETOOTH));               
            }
        }
    };
    
    /**
     * On a new thread, builds file URIs for the selected positions in the order EnvManagerBridge
     * returns them. With nothing selected, it asks uiHandler to show a tip. Otherwise it queries
     * activities for ACTION_SEND_MULTIPLE and starts each one whose package is one of the two
     * Bluetooth packages, with the URI list as EXTRA_STREAM.
     */
    private void sendSelectedSongs() {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                if (audioAdapter != null) {
                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    int[] selectedPositions = EnvManagerBridge.getSelectedPositions();
                    for (int i = 0; i < selectedPositions.length; i++) {
                        // Positions index into the adapter's current list, so they are valid only
                        // for the list the selection was built on.
                        uris.add(Uri.fromFile(new File(audioAdapter.getItem(
                                (selectedPositions[i])).getFilePath())));
                    }

                    if (uris.isEmpty()) {
                        uiHandler.sendEmptyMessage(msgShowSelectTip);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        // The any-type MIME pattern lets the query match share targets whatever
                        // the files' types.
                        intent.setType("*/*");
                        List<ResolveInfo> list = getPackageManager()
                                .queryIntentActivities(intent,
                                        PackageManager.MATCH_DEFAULT_ONLY);
                        if (list != null && list.size() > 0) {
                            for (ResolveInfo rInfo : list) {
                                String packageName = rInfo.activityInfo.packageName;
                                if (packageName != null
                                        && ("com.android.bluetooth"
                                                .equals(packageName) || "com.mediatek.bluetooth"
                                                .equals(packageName))) {
                                    intent.setClassName(packageName,
                                            rInfo.activityInfo.name);
                                    intent.putExtra(Intent.EXTRA_STREAM, uris);
                                    startActivity(intent);
                                }
                            }
                        }
                    }

                }

            }
        });
        thread.start();
    }

    /**
     * Built with the no-argument Handler constructor while the activity is being created, so it
     * binds to the main looper and its messages run on the UI thread.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgUpdateList: {
                    // A new adapter is built for each load. It reads checked states from the
                    // selection that LoadHandler may have just seeded.
                    audioAdapter = new AudioListAdapter(BlueToothTransferFragment.this,audios, BlueToothTransferFragment.this);
                    listView.setAdapter(audioAdapter);

                    // When launched with a song id, the screen shows the count including the
                    // preselected song, scrolls to it and sends it at once. If no entry matched,
                    // the selection is empty and the send shows the select tip instead.
                    if (songFileId != -1) {
                        titleCountText.setText(getString(
                                R.string.edit_mode_title_count,
                                audios.size(),
                                EnvManagerBridge.getSelectedSize()));
                        
                        listView.setSelectionFromTop(scrollPosition, 0);// 只在第一次发现 position 相同的item执行
                        sendSelectedSongs();
                        songFileId = -1;
                    } else{
                        titleCountText.setText(getString(
                                R.string.edit_mode_title_count,
                                audios.size(),
                                0));
                    }
                } break;
                case msgShowSelectTip: {
                	// Posted from the send thread, because toasts must be shown from this looper.
                	showToast(R.string.select_audio_to_send);
                } break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the menu key keeps any options menu from opening.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Runs on the looper it is given. It does the database read and then hands the results to
     * uiHandler.
     */
    private class LoadHandler extends Handler {

        public LoadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgLoadAudios:
                    audios = LocalMusicDaoBridge.getLocalAudioSortedByTime();

                    if (songFileId != -1) {
                        //从后向前查找且仅记录 找到的最后一个符合相当条件的id
                        for (int i = audios.size() - 1; i >= 0; i--) {
                            
                            // 将需要发送的歌曲加入到选中状态中
                            if (audios.get(i).getFileId() == songFileId) {
                                // The match goes into the shared selection before any adapter
                                // exists, so the first bind already shows it as checked.
                                EnvManagerBridge.addToSelectedList(i, audios
                                        .get(i).getId());
                                scrollPosition = i;
                                break;
                            }
                        }
                    }

                    // audios and scrollPosition are written before this message is sent, so the UI
                    // handler reads the finished values.
                    uiHandler.sendEmptyMessage(msgUpdateList);
                    break;
                default:
                    break;
            }
        }
    }
}
