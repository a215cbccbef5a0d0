/*
 * Shows the ringtone history as packs of three ringtones, offers an edit mode for selecting and
 * deleting packs, and mirrors the ringtone player's state onto list items. initViews builds the
 * adapter from RingtoneDao, wires the edit panel, registers a receiver and a play-state listener,
 * then posts background message 4097. The background handler waits for the fragment's first start
 * and posts UI message 4097, which attaches the adapter and swaps the loading bar for the list.
 * History-changed broadcasts reload the data through UI message 1, and a
 * playback-service-initialized broadcast triggers a play-state refresh through UI message 530.
 * onDestroyView releases the ringtone and removes both listeners.
 */
package com.zaltatro.ringtone.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.annotation.FragmentRegistration;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.module.deletate.ListDelegate;
import com.zaltatro.common.module.ringtone.RingtoneIntent;
import com.zaltatro.common.module.ringtone.RingtoneModule;
import com.zaltatro.common.module.ringtone.model.PackRingtone;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.skinpro.widget.SkinCustomCheckbox;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.KGTransButton;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.adapter.RingtoneHistoryAdapter;
import com.zaltatro.ringtone.database.RingtoneDao;
import com.zaltatro.ringtone.widget.XXListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@FragmentRegistration(id = 239)
public class RingtoneHistoryFragment extends RingtoneBaseFragment {
    /**
     * Receives the two actions added to the filter in initViews and turns each into a UI message
     * handled by handleUiMessage.
     */
    private BroadcastReceiver historyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The message is passed straight to handleUiMessage instead of being posted, so the
            // reload and the play-state refresh run inside onReceive.
            if (action.equals("com.zaltatro.android.boss.ringtone_history_changed")) {
                Message msg = Message.obtain();
                msg.what = 1;
                handleUiMessage(msg);

            } else if (action.equals("com.zaltatro.android.action.playback_service_initialized")) {
                // Once the service reports it is ready, the listener is added again, and message
                // 530 makes handleUiMessage call refreshPlayState.
                KGRingtonePlaybackServiceUtil
                        .addRingtonePlayStateListener(playstateListener);
                Message message = mUiHandler.obtainMessage(530);
                sendUiMessage(message);
            }
        }
    };
    // 事件处理
    private final View.OnClickListener editToggleListener = new View.OnClickListener() {
        // The visibility of editPanel is the only record of edit mode: the delete bar and the
        // adapter's edit flag are set to match it. Being visible means the call turns edit mode
        // off.
        public void toggleEditPanel(View v) {
            if (editPanel.getVisibility() == View.GONE) {
                editPanel.setVisibility(View.VISIBLE);
                delHistoryLayout.setVisibility(View.VISIBLE);

                adapter.setEditMode(true);
            } else {
                editPanel.setVisibility(View.GONE);
                delHistoryLayout.setVisibility(View.GONE);
                adapter.setEditMode(false);
            }
        }

        @Override
        public void onClick(View v) {
            try {
                // Any Throwable from tracking is swallowed, so the toggle still runs when
                // analytics fails.
                DataCollector.getInstance().trackClick(v);
            } catch (Throwable e) {
            }
            toggleEditPanel(v);
        }
    };

    // 全选 / 取消全选
    private final View.OnClickListener selectAllListener = new View.OnClickListener() {
        public void toggleSelectAll(View v) {
            // The checkbox's current state picks the direction. Checked deselects every item and
            // clears the box, unchecked selects every item and ticks it. The list is then redrawn.
            if (selectAllCheckbox == null
                    || selectAllCheckbox.isChecked() == true) {
                adapter.setAllSelected(false);
                selectAllCheckbox.setChecked(false);
            } else {
                adapter.setAllSelected(true);
                selectAllCheckbox.setChecked(true);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            try {
                DataCollector.getInstance().trackClick(v);
            } catch (Throwable e) {
            }
            toggleSelectAll(v);
        }
    };
    // 删除选中的记录
    private final View.OnClickListener deleteListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                DataCollector.getInstance().trackClick(v);
            } catch (Throwable e) {
            }
            // The layout is placed on the dialog window after show(), and both buttons are looked
            // up from that window, so the lookups depend on this order.
            AlertDialog alertDialog = new AlertDialog.Builder(mBaseActivity,
                    R.style.ringtone_simple_dialog).create();
            alertDialog.show();

            Window window = alertDialog.getWindow();
            window.setContentView(R.layout.dialog_number_confirm_edit_cancel);
            TextView sure = (TextView) window.findViewById(R.id.txt_sure);
            TextView cancel = (TextView) window.findViewById(R.id.txt_cancel);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // Only the packs the adapter reports as selected are deleted. A null or empty
                    // selection just closes the dialog.
                    ArrayList<PackRingtone> Ringtones = adapter
                            .getItemsDelete();
                    if (Ringtones != null && Ringtones.size() > 0) {

                        // Playback state is read before the DAO call, so the pause decision
                        // reflects what was playing before the rows were removed.
                        boolean isPlaying = KGRingtonePlaybackServiceUtil.isPlaying();
                        // A result of -1 from the DAO leaves the list, the selection and edit mode
                        // unchanged, and nothing is broadcast.
                        if (RingtoneDao.deleteRingHistory(mBaseActivity, Ringtones) == -1) {
                            return;
                        }
                        if (Ringtones != null) {
                            for (int i = 0; i < Ringtones.size(); ++i) {
                                // Only each deleted pack's first ringtone is compared with the
                                // player's data source. On a match while playing, the ringtone is
                                // paused and UI message 1 is scheduled with 200L, which reloads
                                // the history and refreshes play state.
                                if (KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(Ringtones
                                        .get(i).getFirst())
                                        && isPlaying) {
                                    KGRingtonePlaybackServiceUtil.pauseRingtone();
                                    sendUiMessageAtTime(
                                            Message.obtain(null, 1),
                                            200L);
                                }
                            }
                        }
                        // Reloads from RingtoneModule, notifies, then sorts the adapter's list in
                        // place with COMPARE_HISTORY before leaving edit mode.
                        adapter.setData(RingtoneModule.getRingHistory());
                        adapter.notifyDataSetChanged();
                        Collections.sort(adapter.getData(), PackRingtone.COMPARE_HISTORY);
                        adapter.setEditMode(false);
                        // Delete is only reachable with the panel visible, so the toggle hides it.
                        // With one pack or none left, the Edit title action is also hidden,
                        // matching UI message 4097. For example, 3 packs minus 2 leaves 1, so Edit
                        // is hidden. 4 minus 1 leaves 3, so only the panels are hidden.
                        if (adapter.getCount() <= 1) {
                            editToggleListener.onClick(v);
                            getTitleDelegate().setRightTextVisible(false);
                        } else {
                            editPanel.setVisibility(View.GONE);
                            delHistoryLayout.setVisibility(View.GONE);
                        }
                        // Tells other components that the set of ringtone paths has changed. No
                        // extras are attached.
                        BroadcastHelper.sendBroadcast(
                                RingtoneIntent.ACTION_FILE_PATH_LIST_CHANGED,
                                null);

                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {// 取消按钮事件
                    // Cancel closes the dialog, clears the selection and leaves edit mode.
                    alertDialog.dismiss();
                    adapter.setAllSelected(false);
                    selectAllCheckbox.setChecked(false);
                    editToggleListener.onClick(view);
                    adapter.notifyDataSetChanged();
                }
            });

        }
    };
    // UI
    RingtoneHistoryAdapter adapter;
    /**
     * Views are looked up in initViews and stay null until it has run.
     */
    private RelativeLayout titleBar;
    private View loadingBar;
    private XXListView listView;
    RelativeLayout editPanel;
    RelativeLayout delHistoryLayout;
    private KGTransButton deleteButton;
    /**
     * Found with the same id as editPanel, so the whole edit panel is the tap target for
     * select-all.
     */
    private RelativeLayout selectAllRow;
    private SkinCustomCheckbox selectAllCheckbox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the layout. Views are looked up later in initViews, once the activity
        // exists.
        return inflater.inflate(R.layout.ring_classify_pack_layout, container,
                false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews runs only while the fragment is added, but the title bar is always set up
        // afterwards. Its right-text handler null-checks editPanel for that reason.
        if (isAdded()) {
            initViews();
        }
        initTitleBar();
    }

    private void initTitleBar() {
        enableTitleDelegate();// 标题
        initDelegates();
        getTitleDelegate().setTitle("\u94c3\u58f0\u8bb0\u5f55");
        getTitleDelegate().setLeftButtonVisible(false);
        getTitleDelegate().setRightTextEnabled(true);
        getTitleDelegate().setRightText("\u7f16\u8f91");
        getTitleDelegate().setRightTextVisible(true);
        // The right-hand title text toggles edit mode with the same rules as editToggleListener.
        getTitleDelegate().setOnRightTextClickListener(new ListDelegate.OnRightTextClickListener() {
            public void onRightTextClick(View v) {
                if (editPanel != null
                        && editPanel.getVisibility() == View.GONE) {
                    editPanel.setVisibility(View.VISIBLE);
                    delHistoryLayout.setVisibility(View.VISIBLE);

                    adapter.setEditMode(true);
                } else if (editPanel != null) {
                    editPanel.setVisibility(View.GONE);
                    delHistoryLayout.setVisibility(View.GONE);
                    adapter.setEditMode(false);
                }
            }
        });
        getTitleDelegate().setTitleClickListener(new ListDelegate.TitleClickListener() {
            @Override
            public void onTitleClick(View v) {
                // Tapping the title scrolls back to the first row, but only when the list has
                // rows.
                if (listView != null && listView.getCount() > 0)
                    listView.setSelection(0);
            }
        });
    }

    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Message 1 reloads history and refreshes play state, 4097 shows the loaded list, and 530
        // only refreshes play state.
        switch (msg.what) {
            case 1:
                List<PackRingtone> Ringtones = RingtoneModule.getRingHistory();
                adapter.setData(Ringtones);
                refreshPlayState();
                break;
            case 4097:
                listView.setAdapter(adapter);
                // The Edit action is offered only with at least two packs. A count of 0 or 1 hides
                // it, and 2 shows it.
                if (adapter.getCount() <= 1) {
                    getTitleDelegate().setRightTextVisible(false);
                } else {
                    getTitleDelegate().setRightTextVisible(true);
                }
                listView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                break;
            case 530:
                refreshPlayState();
        }
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 4097:
                // Runs on the background handler, so the list is shown only after this wait
                // returns. The UI work is then handed to UI message 4097.
                this.waitForFragmentFirstStart();
                this.sendEmptyUiMessage(4097);
                break;
        }
    }

    private void initViews() {
        if (isAdded()) {
            // The flag comes from the fragment arguments and is stored in a field this class does
            // not declare.
            isFromRingtoneClassify = getArguments().getBoolean(
                    "isFromRingtoneClassify");
        }
        // The history is read from the DAO at once. The adapter receives the background handler so
        // it can post work to it.
        adapter = new RingtoneHistoryAdapter(mBaseActivity, RingtoneDao
                .listPackRingtones(mBaseActivity));
        adapter.setHandler(mBackgroundHandler);
        titleBar = (RelativeLayout) findViewById(R.id.common_title_bar);
        titleBar.setVisibility(View.VISIBLE);
        editPanel = (RelativeLayout) findViewById(R.id.sel_all_ringtone_layout);
        editPanel.setVisibility(View.GONE);
        delHistoryLayout = (RelativeLayout) findViewById(R.id.del_ring_history_layout);
        deleteButton = (KGTransButton) findViewById(R.id.txt_del_ring_history_item);
        deleteButton.setOnClickListener(deleteListener);
        delHistoryLayout.setVisibility(View.GONE);
        selectAllCheckbox = (SkinCustomCheckbox) findViewById(R.id.sel_all_history_ring_cbx);
        selectAllRow = (RelativeLayout) findViewById(R.id.sel_all_ringtone_layout);
        selectAllRow.setOnClickListener(selectAllListener);
        loadingBar = findViewById(R.id.loading_bar);
        listView = (XXListView) findViewById(R.id.besthot_listview);
        // The list stays hidden behind the loading bar until UI message 4097 attaches the adapter.
        listView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.android.boss.ringtone_history_changed");
        intentFilter.addAction("com.zaltatro.android.action.playback_service_initialized");
        BroadcastHelper.registerReceiver(historyReceiver,
                intentFilter);
        // The listener is added here and again whenever the playback-service-initialized broadcast
        // arrives. onDestroyView removes it once.
        KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(this.playstateListener);
        sendEmptyBackgroundMessage(4097);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ringtone is released before the listeners are removed. The receiver field is kept
        // so that a recreated view can register it again.
        KGRingtonePlaybackServiceUtil.releaseRingtone();
        if (historyReceiver != null) {
            BroadcastHelper.unregisterReceiver(historyReceiver);
        }
        KGRingtonePlaybackServiceUtil
                .removeRingtonePlayStateListener(playstateListener);
    }

    /**
     * Maps the player's status onto items: 3 becomes 1, 8 becomes 2, and other values pass
     * through. In each pack, the slot whose id equals the player's id gets the mapped status, and
     * every other slot gets 0.
     */
    private void refreshPlayState() {
        List<PackRingtone> Ringtones = adapter.getData();
        String path = KGRingtonePlaybackServiceUtil.getRingtoneId();
        int state = KGRingtonePlaybackServiceUtil.getRingtonePlayStatus();
        LogUtil.debug("kgringPalyer", "KGRingtonePlaybackServiceUtil.getRingtonePlayStatus()" + state);
        // map the service's play status onto the list item status
        if (state == 3) {
            state = 1;

        } else if (state == 8) {
            state = 2;
        }
        for (PackRingtone Ringtone : Ringtones) {
            // Null packs are skipped. A null player id skips every pack, so no status changes,
            // though the list is still notified if it has items.
            if (Ringtone == null || path == null) {
                continue;
            }
            if (path.equals(Ringtone.getFirst().getId())) {
                // When a matching slot already holds 2 and the new status is 2, the method returns
                // at once. Later slots and packs are left as they were, and nothing is notified.
                // For example, status 8 with the second slot already at 2 stops before the third
                // slot.
                if (Ringtone.getFirst().getPlayStatus() == 2
                        && state == 2) {
                    return;
                }
                Ringtone.getFirst().setPlayStatus(state);
            } else {
                Ringtone.getFirst().setPlayStatus(0);
            }
            if (path.equals(Ringtone.getSecond().getId())) {
                if (Ringtone.getSecond().getPlayStatus() == 2
                        && state == 2) {
                    return;
                }
                Ringtone.getSecond().setPlayStatus(state);
            } else {
                Ringtone.getSecond().setPlayStatus(0);
            }
            if (path.equals(Ringtone.getThird().getId())) {
                if (Ringtone.getThird().getPlayStatus() == 2
                        && state == 2) {
                    return;
                }
                Ringtone.getThird().setPlayStatus(state);
            } else {
                Ringtone.getThird().setPlayStatus(0);
            }
        }
        // Redraws only when there are items to show.
        if (adapter != null && adapter.getCount() > 0)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-reads the player state so the list matches playback that changed while
        // the fragment was away.
        syncPlaybackState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause is requested before syncing, so the list is brought up to date after the pause
        // call.
        KGRingtonePlaybackServiceUtil.pauseRingtone();
        syncPlaybackState();
    }

    /**
     * Finds the first slot, across packs and in first, second, third order, whose id equals the
     * player's id. If the player's data source is that ringtone, all play state is cleared and the
     * slot is set to 6. Otherwise the slot is reset to 0.
     */
    public void syncPlaybackState() {
        if (KGRingtonePlaybackServiceUtil.getRingtoneId()!= null) {
            String id = KGRingtonePlaybackServiceUtil.getRingtoneId();
            Ringtone curRingtone = null;
            for (PackRingtone Ringtones : adapter.getData()) {
                if (id.equals(Ringtones.getFirst().getId())) {
                    curRingtone = Ringtones.getFirst();
                    break;
                } else if (id.equals(Ringtones.getSecond().getId())) {
                    curRingtone = Ringtones.getSecond();
                    break;
                } else if (id.equals(Ringtones.getThird().getId())) {
                    curRingtone = Ringtones.getThird();
                    break;
                }
            }
            // With no matching slot, null is passed on, and only clearPlayState can run. No item
            // is marked.
            if (KGRingtonePlaybackServiceUtil
                    .isRingtoneEqualsDataSource(curRingtone)) {
                adapter.clearPlayState();
                if (curRingtone != null) {
                    curRingtone.setPlayStatus(6);
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (curRingtone != null) {
                    curRingtone.setPlayStatus(0);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
