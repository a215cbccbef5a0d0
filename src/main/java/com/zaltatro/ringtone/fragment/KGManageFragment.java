/*
 * Runs the Mine tab of the ringtone module. It shows a list whose header has rows for the current
 * call, notification and alarm ringtones and for the ringtone history, followed by management menu
 * entries. Setup and broadcasts post numbered messages to the background handler. For 1, 2 and 4
 * it looks up the current ringtone, saves it to the database and prefs, and posts the same number
 * to the UI handler, which reads the prefs back and shows the name. For 11 it fetches the default
 * color ringtone, and on success message 22 redraws the list. Clicking a header row opens a page
 * for the ringtone tagged on that row.
 */
package com.zaltatro.ringtone.fragment;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.annotation.FragmentRegistration;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.module.ringtone.model.RingtoneInfo;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.adapter.ManageListAdapter;
import com.zaltatro.ringtone.database.RingtoneDao;
import com.zaltatro.ringtone.protocol.RingtoneListRequest;
import com.zaltatro.ringtone.util.CarrierUtil;
import com.zaltatro.ringtone.utils.NetworkUtils;
import com.zaltatro.ringtone.util.RingtonePrefs;
import com.zaltatro.ringtone.util.RingtoneUtils;

import java.util.ArrayList;

@FragmentRegistration(id = 163)
public class KGManageFragment extends RingtoneSubFragmentBase {

    /**
     * Header inflated in setupListView that holds the four clickable rows; it is added to the list
     * before the adapter is set.
     */
    private View headView;
    /**
     * Kept from onCreateView because setupListView, run later from onActivityCreated, inflates the
     * header with it.
     */
    private LayoutInflater inflater;
    /**
     * Each of these rows has a TextView and a tag under the same id: the TextView shows the name
     * and the tag holds the Ringtone last shown, which a click hands to the detail page.
     */
    private RelativeLayout callView;
    private RelativeLayout messageView;
    private RelativeLayout alarmView;
    private RelativeLayout memoryView;
    private String channel;
    private Activity activity;
    private ManageListAdapter adapter;
    private ListView listView;
    /**
     * Entries the adapter shows below the header; setUserVisibleHint may append or remove the
     * adapter's extra item at the end.
     */
    private ArrayList<String> menuItems = new ArrayList<String>();
    private static KGManageFragment sInstance;
    /**
     * Last default color ringtone fetched by message 11; it is written on the background handler's
     * thread.
     */
    private RingtoneInfo pendingResult;
    /**
     * Set through setUserVisible. It is read only when the fragment becomes visible, to decide
     * whether the extra menu item is shown.
     */
    public boolean userVisible;
    public KGManageFragment() {
        if (sInstance != null) {
            sInstance = this;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.ring_activity_meanage, null);
        activity = getActivity();
        // NetworkUtils is initialised here because the background handler later calls
        // NetworkUtils.getCurrentRingtone for messages 1, 2 and 4.
        NetworkUtils.init(activity, com.zaltatro.common.utils.NetworkUtils.getDeviceId());
        // Registering here pairs with the unregister in onDestroyView.
        registerReceiver();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupListView depends on the activity and inflater saved in onCreateView, which the
        // lifecycle runs before this method.
        setupListView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void setupListView() {
        channel = CarrierUtil.getCachedCarrier(activity);
        headView = inflater.inflate(R.layout.ring_manage_head, null);
        callView = (RelativeLayout) headView.findViewById(R.id.call_view);
        messageView = (RelativeLayout) headView.findViewById(R.id.message_view);
        alarmView = (RelativeLayout) headView.findViewById(R.id.alarm_view);
        memoryView = (RelativeLayout) headView.findViewById(R.id.memory_view);
        callView.setOnClickListener(clickListener);
        messageView.setOnClickListener(clickListener);
        alarmView.setOnClickListener(clickListener);
        memoryView.setOnClickListener(clickListener);
        listView = (ListView) findViewById(R.id.mListView);
        // Clearing first keeps a repeated setup from appending the same entries twice.
        menuItems.clear();
        menuItems.add("铃声下载管理");
        menuItems.add("彩铃管理");
        menuItems.add("制作的铃声");
        // Only the "unc" carrier gets the extra fourth entry. The list therefore holds four
        // entries, with help at position 3, or five, with help at position 4, so the positions
        // after it shift.
        if (CarrierUtil.getCachedCarrier(getContext()).equals("unc")) {
            menuItems.add("炫铃包月");
        }
        menuItems.add("帮助中心");
        adapter = new ManageListAdapter(activity, menuItems);
        // The header goes in before setAdapter, because older Android versions reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
        adapter.setFragment((AbsFrameworkFragment) this);
        adapter.setHandler(mBackgroundHandler);
        // Initial load: 4, 2 and 1 refresh the alarm, notification and call rows through the
        // background handler and then the UI handler; 11 queries the default color ringtone.
        mBackgroundHandler.sendEmptyMessage(4);
        mBackgroundHandler.sendEmptyMessage(2);
        mBackgroundHandler.sendEmptyMessage(1);
        mBackgroundHandler.sendEmptyMessage(11);
    }
    private void refreshPhoneRingtone() {

        // Any queued 11 is removed before posting, so a burst of SIM-state broadcasts leaves a
        // single pending query.
        if (mBackgroundHandler != null) {
            mBackgroundHandler.removeMessages(11);
            mBackgroundHandler.sendEmptyMessage(11);
        }
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Every click, even on an id matched by no branch below, first queues background message
        // 23 for statistics.
        public void handleClick(View v) {
            mBackgroundHandler.sendEmptyMessage(23);
            final Bundle bundle = new Bundle();
            int id = v.getId();
            if (id == R.id.call_view) {
                if (LogUtil.enabled) {
                    LogUtil.log("kgm_ring_bi"
                            , "bi统计：点击我的页面当前来电");
                }
                // The tag is null if this row has never shown a ringtone whose file exists; the
                // detail page receives it as it is.
                bundle.putSerializable("Ringtone", (Ringtone) callView.getTag(R.id.select_music1));
                bundle.putString("type", "type_call");
                startFragment(ManageDetailFragment.class, bundle);
                if (LogUtil.enabled) {
                LogUtil.log("RingDev-ringBI", "点击当前来电");
                }
            } else if (id == R.id.message_view) {
                if (LogUtil.enabled) {
                    LogUtil.log("kgm_ring_bi"
                            , "bi统计：点击我的页面当前通知");
                }
                bundle.putSerializable("Ringtone", (Ringtone) messageView.getTag(R.id.select_music2));
                bundle.putString("type", "type_message");
                startFragment(ManageDetailFragment.class, bundle);
                if (LogUtil.enabled) {
                LogUtil.log("RingDev-ringBI", "点击当前通知");
                }
            } else if (id == R.id.alarm_view) {
                if (LogUtil.enabled) {
                    LogUtil.log("kgm_ring_bi"
                            , "bi统计：点击我的页面当前闹钟");
                }
                bundle.putSerializable("Ringtone", (Ringtone) alarmView.getTag(R.id.select_music3));
                bundle.putString("type", "type_Alarm");
                startFragment(ManageDetailFragment.class, bundle);
                if (LogUtil.enabled) {
                LogUtil.log("RingDev-ringBI", "点击当前闹钟");
                }
            } else if (id == R.id.memory_view) {
                StatisticsManager.submit(new StatisticsEvent(getActivity(), StatisticsKeys.RINGTONE_HISTORY_CLICK));
                if (LogUtil.enabled) {
                    LogUtil.log("kgm_ring_bi"
                            , "bi统计：点击我的页面铃声记录");
                }
                // The history page reads its flags from the arguments: an empty bundle opens it
                // from the Mine tab.
                startFragment(RingtoneHistoryFragment.class, bundle);
                if (LogUtil.enabled) {
                LogUtil.log("RingDev-ringBI", "点击铃声记录");
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Collection is wrapped so that any failure there, even an Error, never stops
            // handleClick from running.
            try{
                DataCollector.getInstance().collect(v);
            }
            catch(Throwable th){}
            handleClick(v);
        }
    };
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or action is ignored, so the equals checks below never run on null.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            // Some actions only redraw the menu list. manage_notifys reloads all three header rows
            // but not the color ringtone.
            if (intent.getAction().equals("com.zaltatro.android.boss.ring.manage_notify")) {
                adapter.notifyDataSetChanged();
                return;
            }
            if (intent.getAction().equals("com.zaltatro.android.boss.ring.manage_notifys")) {
                mBackgroundHandler.sendEmptyMessage(4);
                mBackgroundHandler.sendEmptyMessage(2);
                mBackgroundHandler.sendEmptyMessage(1);
                return;
            }
            if (intent.getAction().equals("com.zaltatro.android.boss.color_manage_state")) {
                adapter.notifyDataSetChanged();
                return;
            }
            if (intent.getAction().equals("com.zaltatro.android.boss.manager_default_color_message")) {
                adapter.notifyDataSetChanged();
                return;
            }
            if (intent.getAction().equals("com.zaltatro.android.boss.calldatachanged")) {
                mBackgroundHandler.sendEmptyMessage(1);
                return;
            }
            if (intent.getAction().equals("com.zaltatro.android.boss.alarmdatachanged")) {
                mBackgroundHandler.sendEmptyMessage(4);
                return;
            }
            if (intent.getAction().equals("com.zaltatro.android.boss.smsdatachanged")) {
                mBackgroundHandler.sendEmptyMessage(2);
                return;
            }
            // A SIM change goes through refreshPhoneRingtone, which drops an already queued query,
            // while ringphonechanged posts 11 directly.
            if (intent.getAction().equals("android.intent.action.SIM_STATE_CHANGED")) {
                refreshPhoneRingtone();
                return;
            }

            if (intent.getAction().equals("com.zaltatro.android.boss.ringphonechanged")) {
                mBackgroundHandler.sendEmptyMessage(11);
                return;
            }
        }
    };

    /**
     * Registered in onCreateView and unregistered in onDestroyView, so each view lifetime holds a
     * single registration.
     */
    public void registerReceiver() {
        // Each action added here needs a matching branch in onReceive; an action with no branch is
        // received and ignored.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.boss.ring.manage_notify");
        filter.addAction("com.zaltatro.android.boss.ring.manage_notifys");
        filter.addAction("com.zaltatro.android.boss.color_manage_state");
        filter.addAction("com.zaltatro.android.boss.manager_default_color_message");
        filter.addAction("com.zaltatro.android.boss.calldatachanged");
        filter.addAction("com.zaltatro.android.boss.smsdatachanged");
        filter.addAction("com.zaltatro.android.boss.alarmdatachanged");
        filter.addAction("com.zaltatro.android.boss.ringphonechanged");
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        BroadcastHelper.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This unregister balances the registration made in onCreateView for the same view
        // lifetime.
        BroadcastHelper.unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public int getTabKey() {
        return KGRingtoneMainFragment.MINE_TAB;
    }

    @Override
    public void onShowOnReady() {

    }

    @Override
    protected void handleUiMessage(Message msg) {
        // Cases 1, 2 and 4 read back what the background handler just wrote to prefs.
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 1: {
                // A name is shown only for a ringtone with a non-empty name and a file path that
                // exists; otherwise the label is cleared and hidden. The tag is set only in the
                // shown branch, so a hidden row keeps whatever Ringtone it was tagged with before,
                // or null.
                Ringtone call = RingtonePrefs.getCallRingtone(activity);
                TextView tv = (TextView) callView.findViewById(R.id.select_music1);
                if (call != null && call.getName() != null && call.getName().length() > 0) {
                    if (call.getFilePath() != null && new MediaFile(call.getFilePath()).isFile()) {
                        tv.setText(call.getName());
                        tv.setVisibility(View.VISIBLE);
                        callView.setTag(R.id.select_music1, call);
                    } else {
                        tv.setText("");
                        tv.setVisibility(View.GONE);
                    }
                } else {
                    tv.setText("");
                    tv.setVisibility(View.GONE);
                }

                break;
            }
            case 2: {
                Ringtone sms = RingtonePrefs.getMessageRingtone(activity);
                TextView tv = (TextView) messageView.findViewById(R.id.select_music2);
                if (sms != null && sms.getName() != null && sms.getName().length() > 0) {
                    if (sms.getFilePath() != null && new MediaFile(sms.getFilePath()).isFile()) {
                        tv.setText(sms.getName());
                        tv.setVisibility(View.VISIBLE);
                        messageView.setTag(R.id.select_music2, sms);
                    } else {
                        tv.setText("");
                        tv.setVisibility(View.GONE);
                    }
                } else {
                    tv.setText("");
                    tv.setVisibility(View.GONE);
                }
                break;
            }
            case 4: {
                Ringtone alarm = RingtonePrefs.getAlarmRingtone(activity);
                TextView tv = (TextView) alarmView.findViewById(R.id.select_music3);
                if (alarm != null && alarm.getName() != null && alarm.getName().length() > 0) {
                    if (alarm.getFilePath() != null && new MediaFile(alarm.getFilePath()).isFile()) {
                        tv.setText(alarm.getName());
                        tv.setVisibility(View.VISIBLE);
                        alarmView.setTag(R.id.select_music3, alarm);
                    } else {
                        tv.setText("");
                        tv.setVisibility(View.GONE);
                    }
                } else {
                    tv.setText("");
                    tv.setVisibility(View.GONE);
                }
                break;
            }
            // Message 22 follows a successful default color ringtone fetch and redraws the menu
            // list; it then falls into default, which only breaks.
            case 22: {
                adapter.notifyDataSetChanged();
            }
            default:
                break;
        }

    }


    @Override
    protected void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        // Message 23, posted on each header click, sends the statistics request off the UI thread.
        if (msg.what == 23) {
            new RingtoneListRequest().sendStatistics(getActivity(), 8, 0);
        } else if (msg.what == 11) {
            // Unicom needs a matching bound SIM, telecom needs a stored number; other operators always query
            if ( CarrierUtil.getCachedCarrier(getActivity()).equals("unc")) {
                    if (TextUtils.isEmpty(UnicomManager.getInstance().getPhoneNumber())
                            || !CarrierUtil.getSubscriberId2(getActivity()).equals(UnicomManager.getInstance().getSimId())) {
                        return;
                    }
            } else {
                if (CarrierUtil.getCachedCarrier(getActivity()).equals("ctm")) {
                    if (TextUtils.isEmpty(RingtonePrefs.getCtmPhoneNum(getContext()))) {
                        return;
                    }
                }
            }
            // The request sends the headers built by RingtoneUtils. Only a result with a non-empty
            // id counts: it is saved with status 1, and the list is redrawn through UI message 22.
            pendingResult = new RingtoneListRequest().getDefaultColorRingtone(activity,
                    RingtoneUtils.getCmmHeaders(activity));
            if (pendingResult != null && !TextUtils.isEmpty(pendingResult.getId())) {
                pendingResult.setStatus(1);
                RingtonePrefs.setColorRingtone(activity, pendingResult);
                mUiHandler.sendEmptyMessage(22);
            }
        } else {
            if (LogUtil.enabled) {
                LogUtil.log("kgm-ringtone", "what = " + msg.what);
            }
            // Any other number, such as 1, 2 or 4 from this class, is passed unchanged to
            // getCurrentRingtone.
            Ringtone ring = NetworkUtils.getCurrentRingtone(msg.what, activity);
            if (ring != null) {
                try {
                    // This is an upsert: update first, and insert only when the update touched 0
                    // rows. A null or non-numeric id makes parseInt throw. The catch then skips
                    // the database write, but the prefs below are still written.
                    int result = RingtoneDao.updateRingtone(activity, ring, Integer.parseInt(ring.getId()),
                            1);
                    if (result == 0) {
                        RingtoneDao.insertRingtone(activity, ring, Integer.parseInt(ring.getId()),
                                1);
                    }
                } catch (Exception e) {
                }
            }
            // The ringtone is stored in prefs even when null; the UI handler then hides the row
            // because the name check fails.
            switch (msg.what) {
                case 1:
                    RingtonePrefs.setCallRingtone(activity, ring);
                    mUiHandler.sendEmptyMessage(1);
                    mUiHandler.sendEmptyMessage(msg.what);
                    break;
                case 2:
                    RingtonePrefs.setMessageRingtone(activity, ring);
                    mUiHandler.sendEmptyMessage(msg.what);
                    break;
                case 4:
                    RingtonePrefs.setAlarmRingtone(activity, ring);
                    mUiHandler.sendEmptyMessage(msg.what);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public ListView getListView() {
        // Null until setupListView has run.
        return listView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Show or hide the optional last menu entry depending on the flag
        if(isVisibleToUser) {
            try {
                if (this.menuItems != null) {
                    if (this.adapter != null) {
                        String lastItem = this.menuItems.get(this.menuItems.size() - 1);
                        if (this.userVisible) {
                            if (!lastItem.equals(ManageListAdapter.EXTRA_ITEM)) {
                                this.menuItems.add(ManageListAdapter.EXTRA_ITEM);
                                this.adapter.setItems(this.menuItems);
                                this.adapter.notifyDataSetChanged();
                            }
                        } else {
                            if (lastItem.equals(ManageListAdapter.EXTRA_ITEM)) {
                                this.menuItems.remove(lastItem);
                                this.adapter.setItems(this.menuItems);
                                this.adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Takes effect only the next time setUserVisibleHint(true) is called.
     */
    public void setUserVisible(boolean isShow) {
        this.userVisible = isShow;
    }
}
