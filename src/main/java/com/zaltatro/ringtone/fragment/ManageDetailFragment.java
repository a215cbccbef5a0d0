/*
 * Shows one managed ringtone list, chosen by the "type" argument: call, message or alarm
 * ringtones, downloaded ringtones, or the carrier color-ringtone list. Work is split between two
 * message handlers. The background handler loads data, talks to the carrier through
 * RingtoneListRequest and posts results to the UI handler by message code. The UI handler then
 * swaps between the loading, content, empty and network-error views. Taps play a ringtone and, for
 * local lists, apply it as call, message or alarm tone. On the color list a tap sets the default
 * color ringtone, and a long press deletes it. A broadcast receiver and a play-state listener keep
 * every row's play state in step with the playback service.
 */
package com.zaltatro.ringtone.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.base.annotation.FragmentRegistration;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.deletate.ListDelegate;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.module.ringtone.model.RingtoneInfo;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.TaskExecutor;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NavigationUtils;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.android.R;
import com.zaltatro.ringtone.adapter.RingtoneManageAdapter;
import com.zaltatro.ringtone.database.RingtoneDao;
import com.zaltatro.ringtone.dialog.DeleteRingtoneDialog;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.ringtone.dialog.PhoneBindDialog;
import com.zaltatro.ringtone.dialog.PhoneVerifyDialog;
import com.zaltatro.ringtone.model.ColorRingtoneResult;
import com.zaltatro.ringtone.model.ImageRingtone;
import com.zaltatro.ringtone.task.RingtoneApplyTask;
import com.zaltatro.ringtone.protocol.RingtoneListRequest;
import com.zaltatro.ringtone.model.RingtoneListResult;
import com.zaltatro.ringtone.util.CarrierUtil;
import com.zaltatro.ringtone.util.CacheCleaner;
import com.zaltatro.ringtone.util.RingtoneSetter;
import com.zaltatro.ringtone.util.RingtonePrefs;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.setting.RingtoneSettingHelper;
import com.zaltatro.ringtone.widget.RingtoneDeleteDialog;
import com.zaltatro.ringtone.widget.XXListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@FragmentRegistration(id = 238)
public class ManageDetailFragment
        extends RingtoneBaseFragment
        implements XXListView.PageLoadListener {
    /**
     * Holds the rows for every list type; its items are replaced wholesale by UI messages 274 and
     * 278, and rows are removed one by one by message 260.
     */
    private RingtoneManageAdapter adapter;
    private TextView cancelEditView;
    /**
     * Adapter index of the last tapped color ringtone, -1 until a tap; the phone-verify callback
     * reads it as arg1 of message 273 so message 272 can find the same row.
     */
    private int clickedPosition = -1;
    private LinearLayout noDataLayout;
    private TextView noDataMessage;
    private XXListView listView;
    private RingtoneDeleteDialog ringtoneDialog;
    private Button refreshButton;
    private View refreshLayout;
    private View loadingBar;
    private LinearLayout bottomPart;
    /**
     * One of "type_down", "type_call", "type_message", "type_Alarm" or "type_color_ringtone", read
     * from the arguments in onActivityCreated; almost every branch below compares against it.
     */
    private String listType = "";
    /**
     * Page index and size handed to the list view for the color list only; loadPage does not use
     * them.
     */
    private final int firstPage = 1;
    private final int pageSize = 20;
    /**
     * Reported by hasMoreData; set false after each color-list result in message 274 and back to
     * true when the refresh button starts a reload.
     */
    private boolean hasMore = true;
    private boolean ringtoneEditMode = false;

    /**
     * Set on the background handler by message 261 from the monthly status query; it picks the set
     * request in message 273 and whether pending and excluded rings are merged in message 274.
     */
    private boolean isMonthlyMember = false;
    /**
     * Both lists are replaced by message 263 for monthly members only, and are appended to the
     * color list in message 274 when isMonthlyMember is true.
     */
    private List<Ringtone> pendingRingtones = new ArrayList<Ringtone>();
    private List<Ringtone> excludedRingtones = new ArrayList<Ringtone>();

    /**
     * Long press only acts on the color list when the cached carrier is "ctm" or "unc"; it asks
     * for confirmation, then queues background message 259 to delete the ringtone.
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> parent, View arg1,
                final int position, long arg3) {
            // For any other list type, or another carrier, the press is still consumed because the
            // method returns true.
            if (listType.equals("type_color_ringtone")) {
                if (CarrierUtil.getCachedCarrier(getContext()).equals("ctm") || CarrierUtil.getCachedCarrier(getContext()).equals("unc")) {
                    // The position is used as-is against adapter.getItems(), with no header
                    // offset, unlike the click listener.
                    DeleteRingtoneDialog dialog = new DeleteRingtoneDialog(getContext(), adapter.getItems().get(position), position, false);
                    dialog.setConfirmListener(new DeleteRingtoneDialog.OnDeleteConfirmListener() {
                        @Override
                        public void onConfirm(int position, Ringtone ringtone) {
                            // arg1 carries the row index so the success path of 259 can send it
                            // back in message 260, which removes that row.
                            Message msg = new Message();
                            msg.obj = ringtone;
                            msg.arg1 = position;
                            msg.what = 259;
                            sendBackgroundMessage(msg);
                        }
                    });
                    dialog.show();
                }
            }
            // Returning true consumes the long press, which by AdapterView rules keeps the normal
            // item click from firing as well.
            return true;
        }
    };

    /**
     * Wraps click handling so the data collector sees each click first; a failure in the collector
     * is swallowed and handleItemClick still runs.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void handleItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // Adds the list's header count before every lookup, so with one header a tap reported
            // at 2 reads adapter item 3.
            position = position + listView.getHeaderViewsCount();
            adapter.setSelectedPosition(position);
            sendEmptyBackgroundMessage(12546);
            if (adapter.getItem(position) != null) {
                final Ringtone item = adapter.getItem(position);
                if (item != null) {
                    // The three local types follow the same pattern and differ only in which of
                    // call, alarm or message is flagged true and which statistics key is sent.
                    if ("type_call".equals(listType)) {
                        sendEmptyBackgroundMessage(12547);
                        item.setCall(true);
                        item.setAlarm(false);
                        item.setMessage(false);
                        // The item is saved as the last ringtone before applySettings is called,
                        // using the flags set just above.
                        RingtonePrefs.saveLastRingtones(mBaseActivity, item);
                        RingtoneSettingHelper.applySettings(mBaseActivity, item);
                        StatisticsManager.dispatch(new StatisticsEvent(mBaseActivity,
                                StatisticsKeys.MANAGE_CALL_CLICK).setSn(item.getName()));

                    }
                    if ("type_message".equals(listType)) {
                        sendEmptyBackgroundMessage(12547);

                        item.setCall(false);
                        item.setAlarm(false);
                        item.setMessage(true);
                        RingtonePrefs.saveLastRingtones(mBaseActivity, item);
                        RingtoneSettingHelper.applySettings(mBaseActivity, item);
                        StatisticsManager.dispatch(new StatisticsEvent(mBaseActivity,
                                StatisticsKeys.MANAGE_MESSAGE_CLICK).setSn(item.getName()));

                    }

                    if ("type_Alarm".equals(listType)) {
                        sendEmptyBackgroundMessage(12547);

                        item.setCall(false);
                        item.setAlarm(true);
                        item.setMessage(false);
                        RingtonePrefs.saveLastRingtones(mBaseActivity, item);
                        RingtoneSettingHelper.applySettings(mBaseActivity, item);
                        StatisticsManager.dispatch(new StatisticsEvent(mBaseActivity,
                                StatisticsKeys.MANAGE_ALARM_CLICK).setSn(item.getName()));
                    }
                    // The condition holds only for the color list while ringtoneEditMode is true.
                    // Every other case, including a color list outside edit mode, goes to the else
                    // branch that plays the ringtone.
                    if (listType.equals("type_color_ringtone")
                            && (!listType.equals("type_color_ringtone")
                            || ringtoneEditMode)) {
                        if (listType.equals("type_color_ringtone")
                                && ringtoneEditMode) {
                            // The delete dialog is created once and keeps the position and handler
                            // it was built with; later taps only change its item through setItem.
                            if (ringtoneDialog == null) {
                                ringtoneDialog = new RingtoneDeleteDialog(
                                        mBaseActivity, "type_color_ringtone",
                                        mBackgroundHandler, position);
                            }
                            ringtoneDialog.setItem(item);
                            // An already-open dialog is dismissed and shown again so it displays
                            // the newly set item.
                            if (ringtoneDialog.isShowing()) {
                                ringtoneDialog.dismiss();
                            }
                            ringtoneDialog.show();
                        }
                    } else {
                        // Every list type plays on tap; only the color list then goes on to set a
                        // default ringtone.
                        playRingtone(item);
                        if (listType.equals("type_color_ringtone")) {
                            // Carrier "cmm" needs both a stored color phone and a phone token
                            // before a set request; if either is empty the user verifies first,
                            // and the verify callback sends message 273.
                            if (CarrierUtil.getCachedCarrier(mBaseActivity).equals(
                                    "cmm") && (TextUtils.isEmpty(
                                            RingtonePrefs.getColorCurrentPhone(mBaseActivity)) || TextUtils.isEmpty(RingtonePrefs.getCtmPhoneToken(mBaseActivity)))) {
                                // The position is stored before the dialog opens; the dialog's
                                // callback sends the tapped item itself.
                                clickedPosition = position;
                                showVerifyPhoneDialog(item);
                                // Returning here skips notifyDataSetChanged; playRingtone has
                                // already refreshed the adapter.
                                return;
                            } else {
                                // The loading dialog opened here is closed by UI message 272, or
                                // by the verify fallback in background message 273.
                                showLoadingDialog();
                                Message message = Message.obtain();
                                message.what = 273;
                                message.arg1 = position;
                                message.obj = item;
                                clickedPosition = position;

                                sendBackgroundMessage(message);
                            }
                        } else {
                            // Outside the color list only a play statistic is sent; for the local
                            // types the apply work has already run above.
                            StatisticsManager.dispatch(new StatisticsEvent(mBaseActivity,
                                    StatisticsKeys.MANAGE_PLAY_CLICK).setSn(item.getName()));
                        }

                        adapter.notifyDataSetChanged();
                    }
                }
            }

        }

        @Override
        public void onItemClick(AdapterView aview, View view, int i, long l) {
            // A Throwable from the collector is ignored so a tracking failure can never block the
            // click.
            try {
                DataCollector.getInstance().onItemClick(aview, view, i, l);
            } catch (Throwable throwable) {
            }
            handleItemClick(aview, view, i, l);
        }
    };

    /**
     * Reacts to play and download progress broadcasts by copying the play state onto the matching
     * row. On the playback-service-initialized broadcast it re-attaches the play-state listener
     * and asks the UI handler to resync all rows.
     */
    private final BroadcastReceiver playReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ((action != null) && (intent.getAction().equals("com.zaltatro.android.boss.ringtone.load_play")) || (intent.getAction().equals("com.zaltatro.android.boss.ringtone.load_down"))) {
                // The broadcast carries the ringtone as a Serializable extra; its id picks the row
                // to update.
                Ringtone ringtone = (Ringtone) intent.getExtras().getSerializable("com.zaltatro.android.ringtone.play_state");
                if (ringtone != null) {
                    List<Ringtone> data = adapter.getItems();
                    // Only one row can show a play state: the row with the broadcast id gets its
                    // state, every other row is reset to 0.
                    for (Iterator iterator = data.iterator();
                         iterator.hasNext(); ) {
                        Ringtone ringtone2 = (Ringtone) iterator.next();
                        if (ringtone.getId().equals(ringtone2.getId())) {
                            ringtone2.setPlayState(ringtone.getPlayState());
                        } else {
                            ringtone2.setPlayState(0);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                adapter.notifyDataSetChanged();
            }
            // After the playback service starts, the listener is added again, because one added
            // earlier may not be attached to the new service; UI message 530 then reapplies the
            // player status to the rows.
            if (action.equals("com.zaltatro.android.action.playback_service_initialized")) {
                KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(playstateListener);
                Message uiMsg = mUiHandler.obtainMessage(530);
                sendUiMessage(uiMsg);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.ring_activity_meanage_detail, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Views must exist before setupTitle sends the first load message, and listType must be read
     * before initViews builds the adapter for that type.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listType = getArguments().getString("type");
        initViews();
        setupTitle();
        registerPlayReceiver();
        // Paired with the remove in onDestroyView; the receiver's service-initialized branch adds
        // the same listener again.
        KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(playstateListener);
    }

    /**
     * Playback is released before the message and broadcast hooks are dropped, so no late
     * play-state callback reaches a destroyed view.
     */
    @Override
    public void onDestroyView() {
        KGRingtonePlaybackServiceUtil.releaseRingtone();
        // Only background message 1, the pending call-list load, is removed here; other queued
        // codes are left in the queue.
        mBackgroundHandler.removeMessages(1);
        if (playReceiver != null) {
            BroadcastHelper.unregisterReceiver(playReceiver);
        }
        KGRingtonePlaybackServiceUtil.removeRingtonePlayStateListener(playstateListener);
        super.onDestroyView();
    }

    /**
     * Looks up every view, wires the adapter and the click, long-click and refresh listeners, and
     * picks the empty-state text by list type.
     */
    private void initViews() {
        bottomPart = (LinearLayout) findViewById(R.id.manage_detail_bottom_part);
        listView = (XXListView) findViewById(R.id.mListView);
        cancelEditView = (TextView) findViewById(R.id.isCancelEdit);
        // The adapter is built with the list type, which it receives again through setType when
        // color results arrive.
        adapter = new RingtoneManageAdapter(mBaseActivity, listType);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        refreshLayout = findViewById(R.id.refresh_layout);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_id);
        refreshButton.setOnClickListener(refreshClickListener);
        loadingBar = findViewById(R.id.loading_bar);

        noDataMessage = (TextView) findViewById(R.id.ring_no_data_msg);

        // The color list has its own empty-state text; every other type shares one.
        if (listType.equals("type_color_ringtone")) {
            noDataMessage.setText("您还没有任何彩铃");
        } else {
            noDataMessage.setText("暂时没有信息");
        }
    }

    /**
     * Sets the title per list type, shows the loading view and queues exactly one background load
     * code for that type. The matching UI message later replaces the loading view.
     */
    private void setupTitle() {
        if (listType != null) {
            listView.setProggressBarVisible(false);

            // Only indexes 0 and 1 of this array are used, for the download and color titles; the
            // other three titles come from single strings.
            final String[] titleString = getResources().getStringArray(R.array.manage_strings);

            enableTitleDelegate();
            initDelegates();

            getTitleDelegate().setSearchVisible(false);
            getTitleDelegate().setEditVisible(false);
            getTitleDelegate().setTitleClickable(true);

            // Tapping the title scrolls back to the first row when the list has any rows.
            getTitleDelegate().setOnTitleClickListener(
                    new ListDelegate.TitleClickListener() {
                        @Override
                        public void onTitleClick(View v) {
                            if ((listView != null) && (listView.getCount() > 0)) {
                                listView.setSelection(0);
                            }
                        }
                    });
            // The loading view stays up until a UI result message or showEmpty replaces it.
            showLoading();

            // Downloads go straight to 257, which adds completed image ringtones. Call, message
            // and alarm go first to 1, 2 or 4 to fetch system ringtones, which then reach 257 as
            // msg.obj.
            if (listType.equals("type_down")) {
                getTitleDelegate().setTitle(titleString[0]);
                mBackgroundHandler.sendEmptyMessage(257);
            }
            if (listType.equals("type_call")) {
                getTitleDelegate().setTitle(getResources().getString(R.string.manage_call));
                mBackgroundHandler.sendEmptyMessage(1);
            }
            if (listType.equals("type_message")) {
                getTitleDelegate().setTitle(getResources().getString(R.string.manage_message));
                mBackgroundHandler.sendEmptyMessage(2);
            }
            if (listType.equals("type_Alarm")) {
                getTitleDelegate().setTitle(getResources().getString(R.string.manage_aram));
                mBackgroundHandler.sendEmptyMessage(4);
            }
            if (listType.equals("type_color_ringtone")) {
                getTitleDelegate().setTitle(titleString[1]);

                // Only the color list registers as page-load listener; hasMoreData goes false
                // after the first result, so paging stops after one load.
                listView.setOnPageLoadListener(this);
                listView.setPageIndex(firstPage);
                listView.setPageSize(pageSize);

                // Unicom first checks the monthly subscription, other carriers load the list directly
                if (CarrierUtil.getCachedCarrier(mBaseActivity).equals(
                        "unc")) {
                    // Removing before sending keeps at most one queued copy of the load, so a
                    // quick re-entry cannot start two monthly checks.
                    mBackgroundHandler
                            .removeMessages(261);
                    mBackgroundHandler
                            .sendEmptyMessage(261);
                } else if (CarrierUtil.getCachedCarrier(mBaseActivity).equals("nonecard")) {
                    // Carrier "nonecard" has nothing to load, so the empty view is shown at once
                    // and no background work runs.
                    showEmpty();
                } else {
                    // Other carriers skip the monthly check and load the color list directly
                    // through 265.
                    mBackgroundHandler
                            .removeMessages(265);
                    mBackgroundHandler
                            .sendEmptyMessage(265);
                }
            }
        }
    }

    /**
     * Registers one receiver for the two play broadcasts and the playback-service-initialized
     * broadcast; onDestroyView unregisters it.
     */
    private void registerPlayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.boss.ringtone.load_play");
        filter.addAction("com.zaltatro.android.boss.ringtone.load_down");
        filter.addAction("com.zaltatro.android.action.playback_service_initialized");

        BroadcastHelper.registerReceiver(this.playReceiver, filter);
    }

    /**
     * Plays a tapped row, choosing one of three paths. A different source starts the new ringtone.
     * The same source that is neither playing nor loading (state not 1 or 2) resumes it. The same
     * source already in state 1 or 2 restarts it with playNewRingtone. Each path resets all rows
     * to 0 and marks this one 2.
     */
    public void playRingtone(final Ringtone ringtone) {
        sendEmptyBackgroundMessage(12545);
        // Local rows need an existing file; color rows pass without a file check because they have
        // no local copy to look for.
        if (((ringtone.getFilePath() != null) && (new MediaFile(
                ringtone.getFilePath()).exists()))
                || (listType.equals("type_color_ringtone"))) {
            // For example, tapping row B while row A plays resets A to 0, starts B on the executor
            // and marks B as 2 at once, before playback reports back.
            if (!KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(ringtone)) {
                List<Ringtone> data = adapter.getItems();
                for (Iterator<Ringtone> iterator = data.iterator();
                     iterator.hasNext(); ) {
                    Ringtone ringtone2 = iterator.next();
                    ringtone2.setPlayState(0);
                }
                // The service call runs on the TaskExecutor, so the tap returns right away; the
                // row state is set without waiting for it.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        KGRingtonePlaybackServiceUtil.playNewRingtone(ringtone);
                    }
                });
                ringtone.setPlayState(2);
                adapter.notifyDataSetChanged();
                // The apply task runs on the first two paths only; restarting a ringtone that is
                // already playing or loading does not start it again.
                new RingtoneApplyTask(ringtone.getId(), ringtone.getUrl(), mBaseActivity).start();
            } else if ((KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(ringtone))
                    && (ringtone.getPlayState() != 2)
                    && (ringtone.getPlayState() != 1)) {
                List<Ringtone> data = adapter.getItems();
                for (Iterator<Ringtone> iterator = data.iterator();
                     iterator.hasNext(); ) {
                    Ringtone ringtone2 = iterator.next();
                    ringtone2.setPlayState(0);
                }
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        KGRingtonePlaybackServiceUtil.playRingtone();
                    }
                });
                ringtone.setPlayState(2);
                adapter.notifyDataSetChanged();
                new RingtoneApplyTask(ringtone.getId(), ringtone.getUrl(), mBaseActivity).start();
            } else if ((KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(ringtone))
                    && ((ringtone.getPlayState() == 2) || (ringtone.getPlayState() == 1))) {
                List<Ringtone> data = adapter.getItems();
                for (Iterator<Ringtone> iterator = data.iterator();
                     iterator.hasNext(); ) {
                    Ringtone ringtone2 = iterator.next();
                    ringtone2.setPlayState(0);
                }
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        KGRingtonePlaybackServiceUtil.playNewRingtone(ringtone);
                    }
                });
                ringtone.setPlayState(2);
                adapter.notifyDataSetChanged();
            }
        } else {
            // Shown only for local rows whose path is null or whose file is missing.
            NetworkUtils.showToast(mBaseActivity, "文件不存在，无法使用", 0);
        }
    }

    /**
     * Runs the UI side of each background result by message code: it fills the adapter, switches
     * the visible state view, and shows results and dialogs.
     */
    @Override
    protected void handleUiMessage(final Message msg) {
        switch (msg.what) {
            // 530 is sent by the receiver after the playback service starts; it reapplies the
            // current player state to every row.
            case 530:
                handlePlayerStatus(adapter.getItems(), adapter);
                break;
            case 274:
                // color ringtone list loaded
                if ((msg.obj != null) && (msg.obj instanceof RingtoneListResult)) {
                    // A null or non-list obj, as sent by 265 when the list request fails, ends in
                    // the network-error view below.
                    RingtoneListResult listResult = (RingtoneListResult) msg.obj;
                    final List<Ringtone> colorRingtones = new ArrayList<Ringtone>();

                    if ((listResult != null) && (listResult.getRingtones() != null)) {
                        List<Ringtone> items = listResult.getRingtones();

                        // For "unc", rows without a name, rows whose name contains the
                        // monthly-free text, and rows already in excludedRingtones are dropped.
                        // Items A, B with that text, and C that is excluded keep only A.
                        if (CarrierUtil.getCachedCarrier(mBaseActivity).equals(
                                "unc")) {
                            for (Ringtone item : items) {
                                if (item.getName() != null) {
                                    String month = getResources().getString(R.string.unc_month_free);
                                    if (!item.getName().contains(
                                            month)) {
                                        if (!RingtoneUtils.containsRingtoneId(excludedRingtones, item.getId())) {
                                            colorRingtones.add(item);
                                        }
                                    }
                                }
                            }
                        } else {
                            colorRingtones.addAll(items);
                        }
                    }
                    // Monthly members get the excluded and pending lists appended after the
                    // filtered rows. In the example this gives A, then C, then the pending rows,
                    // so an excluded ring appears once.
                    if (isMonthlyMember) {
                        if (excludedRingtones != null) {
                            colorRingtones.addAll(excludedRingtones);
                        }
                        if (pendingRingtones != null) {
                            colorRingtones.addAll(pendingRingtones);
                        }
                    }
                    // An empty merged list shows the empty view instead of an empty list.
                    if (colorRingtones.size() <= 0) {
                        showEmpty();
                    } else {
                        adapter.setItems(colorRingtones);
                        adapter.setType("type_color_ringtone");
                        showContent();
                    }
                } else {
                    showNetworkError();
                }
                // Runs on both success and failure, so one color load is always final until the
                // refresh button resets hasMore.
                hasMore = false;
                break;
            case 278:
                // local ringtones loaded
                refreshLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);

                // obj is the mixed list built by 257; it can hold Ringtone and ImageRingtone
                // entries.
                ArrayList items = (ArrayList) msg.obj;
                // An empty result keeps the previous items, then the empty view is shown only if
                // the adapter has no rows left.
                if ((items != null) && (items.size() > 0)) {
                    adapter.setItems(items);
                    listView.setSelection(0);
                }
                if (adapter.getCount() <= 0) {
                    showEmpty();
                } else {
                    listView.setProggressBarVisible(false);
                }
                break;
            case 260:
                // color ringtone deleted
                if ((mLoadingDialog != null) && (mLoadingDialog.isShowing())) {
                    mLoadingDialog.dismiss();
                }
                // 259 puts the success text in obj, so a non-empty text is what marks a deleted
                // row; arg1 is the row index sent from the long press.
                final String info = (String) msg.obj;
                final int deleteRingtonePosition = msg.arg1;
                if ((info != null) && (info.length() > 0)) {
                    showMsg(info);
                    adapter.removeItem(deleteRingtonePosition);
                }
                adapter.notifyDataSetChanged();
                if (adapter.getCount() <= 0) {
                    showEmpty();
                } else {
                    listView.setProggressBarVisible(false);
                }
                break;
            case 264:
                // deleting failed
                if ((mLoadingDialog != null) && (mLoadingDialog.isShowing())) {
                    mLoadingDialog.dismiss();
                }
                // Covers both a null response, with the no-network text, and a plain carrier
                // failure with its message.
                final String errorMsg = (String) msg.obj;
                showMsg(errorMsg);
                // For "ctm" an empty stored phone number opens phone verification after a failed
                // delete.
                if (CarrierUtil.getCachedCarrier(getContext()).equals("ctm")) {
                    String deleteTempPhoneNum = RingtonePrefs.getCtmPhoneNum(getContext());
                    if (deleteTempPhoneNum.equals("")) {
                        showDeleteVerifyDialog();
                    }
                }
                break;
            case 279:
                // 279 comes from the delete codes 630001 and 630002; for "ctm" it clears the
                // stored phone number so the verify dialog asks for it again.
                if (CarrierUtil.getCachedCarrier(getContext()).equals("ctm")) {
                    RingtonePrefs.setCtmPhoneNum(getContext(), "");
                    showDeleteVerifyDialog();
                }
                break;
            case 272:
                // result of setting the default color ringtone
                dismissLoadingDialog();
                // A non-ColorRingtoneResult obj means 273 got no result; the toast then tells a
                // missing network apart from another failure.
                if ((msg.obj != null) && (msg.obj instanceof ColorRingtoneResult)) {
                    ColorRingtoneResult r = (ColorRingtoneResult) msg.obj;
                    // isSuccess() or any of the three listed result codes counts as a successful
                    // set.
                    boolean isFromToneDetailMangerOp = (r.isSuccess())
                            || ("000001".equals(r.getResCode()))
                            || ("000004".equals(r.getResCode()))
                            || ("000000".equals(r.getResCode()));

                    if (isFromToneDetailMangerOp) {
                        // A tone code means 273 already showed the default-set dialog, so this
                        // path only stores the ringtone and broadcasts, with no toast.
                        if (r.getToneCode() != null) {
                            // msg.arg1 is the header-adjusted position stored at tap time, so it
                            // indexes the adapter row that was tapped.
                            RingtoneInfo ringtone = Ringtone.toRingtoneInfo(adapter
                                    .getItems()
                                    .get(msg.arg1));
                            RingtonePrefs.setColorRingtone(mBaseActivity, ringtone);
                            adapter.notifyDataSetChanged();

                            BroadcastHelper.sendBroadcast(new Intent(
                                    "com.zaltatro.android.boss.color_manage_state"));
                        } else {
                            RingtoneInfo ringtone = Ringtone.toRingtoneInfo(adapter
                                    .getItems()
                                    .get(msg.arg1));
                            RingtonePrefs.setColorRingtone(mBaseActivity, ringtone);

                            adapter.notifyDataSetChanged();
                            showMsg("设置成功");

                            // The statistic's source label is filled for "unc" and "ctm" only;
                            // other carriers send an empty string.
                            String source = "";
                            if (CarrierUtil.getCachedCarrier(getContext()).equals(
                                    "unc")) {
                                source = "联通";

                            } else if (CarrierUtil.getCachedCarrier(getContext())
                                    .equals(
                                            "ctm")) {
                                source = "电信";
                            }

                            StatisticsManager.dispatch(new StatisticsEvent(getContext(),
                                    StatisticsKeys.COLOR_RINGTONE_SET_SUCCESS).setIvar1(source));
                            BroadcastHelper.sendBroadcast(new Intent(
                                    "com.zaltatro.android.boss.color_manage_state"));
                        }
                    } else {
                        showMsg("设置失败");
                    }
                } else {
                    if (!NetworkUtils.isNetworkConnected(mBaseActivity)) {
                        showMsg("请检查网络！");
                    } else {
                        showMsg("设置失败");
                    }
                }
                break;
            case 258:
                // Shows the operation dialog only when it exists and is not already up, so
                // repeated 259 messages do not stack it.
                if ((mLoadingDialog != null) && (!mLoadingDialog.isShowing())) {
                    mLoadingDialog.showWithMessage("正在操作,请稍候...");
                }
                break;
            case 262:
                // 262 only redraws rows whose data was changed elsewhere.
                adapter.notifyDataSetChanged();
                break;
            case 276:
                View v = (View) msg.obj;
                if ((v != null) && (v.getTag() != null)) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs the loading and carrier requests for each code. The base class sees each message first.
     * Results go back to the UI handler, either as messages or as posted runnables.
     */
    @Override
    protected void handleBackgroundMessage(final Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            // Call, message and alarm lists all load system ringtones the same way and pass them
            // to 257 in msg.obj.
            case 1:
            case 2:
            case 4:
                try {
                    sendBackgroundMessage(
                            RingtoneDao.listSystemRingtones(mBaseActivity),
                            257);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure 257 is still sent, with no obj, so the list shows at least the
                    // non-system ringtones.
                    mBackgroundHandler.sendEmptyMessage(257);
                }
                break;
            case 257:
                // load local ringtones of this list type
                waitForFragmentFirstStart();
                Message uiMsg;
                // Order in the list: for non-download types, system ringtones from msg.obj come
                // first, then non-system ready ringtones. Downloads get the ready ringtones
                // followed by completed image ringtones.
                final ArrayList data = new ArrayList();

                // Copied into a new ArrayList, so linkTones is never null at the check below.
                ArrayList<Ringtone> linkTones = new ArrayList<Ringtone>(RingtoneDao.listNonSystemReadyRingtones(mBaseActivity));

                if (!listType.equals("type_down")) {
                    ArrayList filterTones = (ArrayList) msg.obj;
                    if (filterTones != null) {
                        data.addAll(filterTones);
                    }
                }
                if (linkTones != null) {
                    data.addAll(linkTones);
                }
                // Completed ringtones are queried for every type but added only for "type_down",
                // skipping null entries.
                ArrayList<ImageRingtone> imageTones = new ArrayList<ImageRingtone>(RingtoneDao.listCompletedRingtones(mBaseActivity));
                if ((listType.equals("type_down")) && (imageTones != null)
                        && (imageTones.size() > 0)) {
                    for (final ImageRingtone imageTone : imageTones) {
                        if (imageTone != null) {
                            data.add(imageTone);
                        }
                    }
                }
                // The mixed list goes to UI message 278, which sets it on the adapter.
                uiMsg = mUiHandler.obtainMessage();
                uiMsg.obj = data;
                uiMsg.what = 278;
                mUiHandler.sendMessage(uiMsg);

                break;
            case 259:
                // delete a color ringtone
                mUiHandler.sendEmptyMessage(258);

                // Obtained before the type check so both branches can send the same message
                // object.
                uiMsg = mUiHandler.obtainMessage();
                // Deletion runs only for the color list and only for a non-null item; otherwise
                // nothing more is sent.
                if (listType.equals("type_color_ringtone")) {
                    Ringtone item = (Ringtone) msg.obj;
                    int index = msg.arg1;
                    if (item != null) {

                        RingtoneListRequest operation = new RingtoneListRequest();
                        ColorRingtoneResult response = operation.deleteColorRingtone(
                                item.getId(),
                                mBaseActivity,
                                RingtoneUtils.getCmmHeaders(mBaseActivity));

                        // A null response means no answer at all and maps to the no-network text;
                        // a non-null failure uses the server's message.
                        boolean isSuccess = (response != null) && (response.isSuccess());
                        if (isSuccess) {
                            final RingtoneInfo ringtone = RingtonePrefs
                                    .getColorRingtone(mBaseActivity);

                            // The stored default is matched by name; when the deleted ringtone was
                            // the default, the stored default is cleared and a broadcast tells
                            // listeners.
                            if ((ringtone != null)
                                    && (ringtone.getName().equals(item.getName()))) {
                                RingtonePrefs.setColorRingtone(mBaseActivity, (RingtoneInfo) null);

                                BroadcastHelper.sendBroadcast(new Intent(
                                        "com.zaltatro.android.boss.manager_default_color_message"));
                            }

                            // A broadcast carrying the deleted id goes out on every successful
                            // delete.
                            Intent intent = new Intent(
                                    "com.zaltatro.android.boss.manager_delete_color_ringtone_message");
                            intent.putExtra("deletedID", item.getId());
                            BroadcastHelper.sendBroadcast(intent);

                            uiMsg.what = 260;
                            uiMsg.arg1 = index;
                            uiMsg.obj = getResources().getString(R.string.delete_ringtone_success);
                            sendUiMessage(uiMsg);
                        } else {
                            if (response == null) {
                                uiMsg.obj = getResources().getString(R.string.no_network);
                                uiMsg.what = 264;
                                sendUiMessage(uiMsg);
                            } else {
                                // These two result codes route to 279, which asks for phone
                                // verification again; any other failure goes to 264.
                                if ((response.getResCode() != null)
                                        && (("630001").equals(response.getResCode()) || ("630002")
                                        .equals(response.getResCode()))) {
                                    uiMsg.obj = response.getResMsg();
                                    uiMsg.what = 279;
                                    sendUiMessage(uiMsg);
                                } else {
                                    uiMsg.obj = response.getResMsg();
                                    uiMsg.what = 264;
                                    sendUiMessage(uiMsg);
                                }
                            }
                        }
                    }
                } else {
                    // For non-color lists an empty message with what 0 is sent, which the UI
                    // handler's default branch ignores.
                    mUiHandler.sendMessage(uiMsg);
                }

                break;
            case 261:
                // check the monthly subscription before loading the list
                ColorRingtoneResult status = new RingtoneListRequest().queryMonthlyStatus(mBaseActivity, RingtoneUtils.getCmmHeaders(mBaseActivity));
                // Only a successful query with monthly status 1 makes the user a member; members
                // fetch pending and excluded rings through 263 before the list.
                if ((status != null) && (status.isSuccess()) && (status.getMonthlyStatus() == 1)) {
                    isMonthlyMember = true;
                    sendEmptyBackgroundMessage(263);
                } else {
                    // A null status shows the network-error view and stops here, leaving
                    // isMonthlyMember unchanged.
                    if (status == null) {
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showNetworkError();
                            }
                        });
                    } else {
                        // A successful query that is not monthly, or a failed one, clears
                        // membership and loads the list directly.
                        isMonthlyMember = false;
                        sendEmptyBackgroundMessage(265);
                    }
                }
                break;
            case 263:
                // Both lists are replaced before 265 is queued, so message 274 merges the fresh
                // values.
                pendingRingtones = new RingtoneListRequest().getPendingRingtones(mBaseActivity, RingtoneUtils.getCmmHeaders(mBaseActivity));
                excludedRingtones = new RingtoneListRequest().getExcludedRingtones(mBaseActivity, RingtoneUtils.getCmmHeaders(mBaseActivity));

                sendEmptyBackgroundMessage(265);
                break;
            case 265:
                // load the color ringtone list and the current default ringtone
                RingtoneListResult listResult = new RingtoneListRequest().getColorRingtones(mBaseActivity, RingtoneUtils.getCmmHeaders(mBaseActivity));
                // Waits for the fragment's first start after the network call, so the UI message
                // is not sent before the fragment has started.
                waitForFragmentFirstStart();
                // The default color ringtone is queried only after a successful list request; both
                // branches send 274 with the same obj.
                if (listResult != null) {
                    RingtoneInfo defaultRingtone = new RingtoneInfo();

                    defaultRingtone = new RingtoneListRequest().getDefaultColorRingtone(mBaseActivity,
                            RingtoneUtils.getCmmHeaders(mBaseActivity));
                    // A default with an empty id is ignored. A valid one is stored with status 1,
                    // so the rows can mark the current default.
                    if ((defaultRingtone != null)
                            && (!TextUtils.isEmpty(defaultRingtone.getId()))) {
                        if (defaultRingtone.isValid()) {
                            defaultRingtone.setStatus(1);
                            RingtonePrefs.setColorRingtone(mBaseActivity, defaultRingtone);
                            if (LogUtil.enabled) {
                                LogUtil.debug("dev-ringtone", "获取并设置本地默认彩铃，name = "
                                        + defaultRingtone.getName());
                            }
                        }
                    }
                    uiMsg = mUiHandler.obtainMessage();
                    uiMsg.what = 274;
                    uiMsg.obj = listResult;
                    sendUiMessage(uiMsg);
                } else {
                    uiMsg = mUiHandler.obtainMessage();
                    uiMsg.what = 274;
                    uiMsg.obj = listResult;
                    sendUiMessage(uiMsg);
                }
                break;
            case 273: {
                // set the clicked ringtone as default color ringtone
                final int position = msg.arg1;
                // The ringtone is taken from the adapter on the UI thread when this message is
                // sent, so later list changes do not affect which ringtone is set here.
                final Ringtone ringtone = (Ringtone) msg.obj;
                // Stays null when a member's ringtone type is not 1, 2 or 3; UI message 272 then
                // shows the failure toasts.
                ColorRingtoneResult result = null;

                // Members pick the request by ringtone type: 2 monthly, 3 DIY by diy id and name,
                // 1 single by id with the phone token. Non-members always use the single request.
                if (isMonthlyMember) {
                    if (ringtone.getRingtoneType() == 2) {
                        result = new RingtoneListRequest().setMonthlyColorRingtone(
                                mBaseActivity,
                                RingtoneUtils.getCmmHeaders(mBaseActivity),
                                ringtone);
                        if (LogUtil.enabled) {
                            LogUtil.debug("dev-ringtone", "设置包月彩铃");
                        }
                    } else if (ringtone.getRingtoneType() == 3) {
                        result = new RingtoneListRequest().setDiyColorRingtone(
                                mBaseActivity,
                                RingtoneUtils.getCmmHeaders(mBaseActivity),
                                ringtone.getDiyId(),
                                ringtone.getName());
                        if (LogUtil.enabled) {
                            LogUtil.debug("dev-ringtone", "设置DIY彩铃");
                        }
                    } else if (ringtone.getRingtoneType() == 1) {
                        result = new RingtoneListRequest().setSingleColorRingtone(
                                mBaseActivity,
                                RingtoneUtils.getCmmHeaders(mBaseActivity),
                                ringtone.getId(),
                                RingtonePrefs.getCtmPhoneToken(mBaseActivity));

                        if (LogUtil.enabled) {
                            LogUtil.debug("dev-ringtone", "开通了炫铃包月，设置单点彩铃");
                        }
                    }
                } else {
                    result = new RingtoneListRequest().setSingleColorRingtone(
                            mBaseActivity,
                            RingtoneUtils.getCmmHeaders(mBaseActivity),
                            ringtone.getId(),
                            RingtonePrefs.getCtmPhoneToken(mBaseActivity));
                    if (LogUtil.enabled) {
                        LogUtil.debug("dev-ringtone", "设置单点彩铃");
                    }
                }

                // Success with a tone code caches a copy holding the tone code as data and shows
                // the default-set dialog. Message 272 still follows so the stored default and the
                // rows are updated.
                if ((result != null) && (result.isSuccess())
                        && (result.getToneCode() != null)) {
                    Ringtone newRingtone = new Ringtone();
                    newRingtone.setName(ringtone.getName());
                    newRingtone.setData(result.getToneCode());
                    newRingtone.setId(ringtone.getId());
                    CacheCleaner.cacheRingtone(newRingtone);
                    showDefaultSetDialog(newRingtone.getName());
                } else if (CarrierUtil.getCachedCarrier(mBaseActivity).equals("cmm")
                        && (result != null) && ("100021".equals(result.getResCode()))) {
                    // For carrier "cmm", code 100021 reopens phone verification for the same
                    // ringtone, and break skips message 272. A successful verify sends 273 again.
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            showVerifyPhoneDialog(ringtone);
                        }
                    });
                    break;
                }

                // arg1 returns the tapped position so 272 can read the row from the adapter.
                Message msgRingDefaultCompleted = mUiHandler
                        .obtainMessage();
                msgRingDefaultCompleted.what = 272;
                msgRingDefaultCompleted.obj = result;
                msgRingDefaultCompleted.arg1 = position;
                sendUiMessage(msgRingDefaultCompleted);

                break;
            }
            default:
                break;
        }
    }

    /**
     * Asks the user to verify the phone, then queues background message 273 for the given
     * ringtone. The phone number and code passed to onVerified are not used here.
     */
    private void showVerifyPhoneDialog(final Ringtone ringtone) {
        final PhoneVerifyDialog verifyPhoneDialog = new PhoneVerifyDialog(getActivity());
        verifyPhoneDialog.setMessage("亲，设置彩铃需先验证手机号哦~");
        verifyPhoneDialog.setCallback(new PhoneVerifyDialog.PhoneVerifyCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onVerified(String correctPhoneNo, String verifyCode) {
                // The loading dialog reopens because the verify path either had not opened it, or
                // 273's fallback has just closed it.
                showLoadingDialog();
                Message msg = mBackgroundHandler.obtainMessage();
                msg.what = 273;
                // clickedPosition was set by the tap that led here, so 272 updates that same row.
                msg.arg1 = clickedPosition;
                msg.obj = ringtone;
                // Any queued 273 is dropped first, so repeated confirms leave only one set request
                // in the queue.
                mBackgroundHandler.removeMessages(273);
                mBackgroundHandler.sendMessage(msg);
            }
        });
        verifyPhoneDialog.show();
    }

    /**
     * Posted to the UI handler because its caller, background message 273, does not run on the UI
     * thread.
     */
    private void showDefaultSetDialog(final String name) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                String str = "“" + name + "”" + "已设置为默认彩铃，预计1小时内生效";
                ConfirmDialog tipDialog = new ConfirmDialog(getActivity());
                tipDialog.setCancelVisible(false);
                tipDialog.setMessage(str);
                tipDialog.setPositiveText("知道了");
                tipDialog.show();
            }
        });
    }

    /**
     * Color results arrive in one request through 265, and hasMoreData turns false after it, so
     * nothing is loaded per page here.
     */
    @Override
    public void loadPage(int pageIndex, int pageSize) {
    }

    @Override
    public boolean hasMoreData() {
        return hasMore;
    }

    /**
     * The four state methods each make one of refresh, list, loading bar or no-data visible and
     * hide the others. Every one except showContent also hides the title's edit control.
     */
    private void showLoading() {
        refreshLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        getTitleDelegate().setEditVisible(false);
    }

    /**
     * The no-network tip appears only when offline; the refresh view is shown either way so the
     * user can retry.
     */
    private void showNetworkError() {
        if (!UserEnvironment.isOnline()) {
            com.zaltatro.common.utils.NetworkUtils.showNoNetworkTip(mBaseActivity);
        }
        refreshLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        getTitleDelegate().setEditVisible(false);
    }

    private void showContent() {
        refreshLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);

        if (listType.equals("type_color_ringtone")) {
        }
    }

    /**
     * Also hides the cancel-edit text and the bottom bar, which the other state views leave as
     * they are.
     */
    private void showEmpty() {
        refreshLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        getTitleDelegate().setEditVisible(false);
        cancelEditView.setVisibility(View.GONE);
        bottomPart.setVisibility(View.GONE);
    }

    /**
     * Opens phone binding for a delete by a "ctm" user. The confirm callback only logs and sends
     * no request.
     */
    private void showDeleteVerifyDialog() {
        final PhoneBindDialog verifyPhoneDialog = new PhoneBindDialog(getContext());
        verifyPhoneDialog.setTitleText("删除个人彩铃订购记录需验证手机号");
        verifyPhoneDialog.setResultListener(new PhoneBindDialog.OnVerifyListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm(String phoneNumber, String verifyCode) {
                if (LogUtil.enabled) {
                    LogUtil.debug("dev-ringtone", "电信号码为空，先取得电信号码再去查询");
                }
            }
        });
        verifyPhoneDialog.show();
    }

    /**
     * Retries the color-list load from the network-error view. Offline it shows only the tip and
     * leaves the current view.
     */
    private final View.OnClickListener refreshClickListener = new View.OnClickListener() {
        public void handleClick(View v) {
            if (!UserEnvironment.isOnline()) {
                com.zaltatro.common.utils.NetworkUtils.showNoNetworkTip(mBaseActivity);
            } else {
                sendEmptyBackgroundMessage(12546);

                // Reset before reloading, because message 274 sets hasMore to false after each
                // load.
                hasMore = true;

                showLoading();
                // Follows the same carrier split as setupTitle: "unc" rechecks the monthly status
                // first, and every other carrier, "nonecard" included, reloads the list through
                // 265.
                if (CarrierUtil.getCachedCarrier(mBaseActivity).equals(
                        "unc")) {
                    mBackgroundHandler
                            .removeMessages(261);
                    mBackgroundHandler
                            .sendEmptyMessage(261);
                } else {
                    mBackgroundHandler
                            .removeMessages(265);
                    mBackgroundHandler
                            .sendEmptyMessage(265);
                }

            }
        }

        @Override
        public void onClick(View view) {
            try {
                DataCollector.getInstance().onClick(view);
            } catch (Throwable throwable) {
            }
            handleClick(view);
        }
    };
}
