/*
 * Hosts the DIY tab, which offers two buttons: one records a new ringtone and the other clips
 * local audio. Recording opens KGRecordAndDiyActivity in record mode, and clipping starts
 * KGSelectMusicFragment. Both dispatch a statistics event after navigating. A SIM-state receiver
 * is registered once the view exists and removed in onDestroy, and playback is paused when the tab
 * is paused.
 */
package com.zaltatro.ringtone.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.zaltatro.common.base.annotation.FragmentRegistration;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.activity.KGRecordAndDiyActivity;

/**
 * 
 * <p>
 * Title:自己制作的铃声
 * </p>
 * <p>
 * Description:自己制作的铃声
 * </p>
 */
@FragmentRegistration(id = 162)
public class DIYRingSubFragment extends RingtoneSubFragmentBase implements View.OnClickListener {
    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent passed, the root element's layout attributes are not applied against a
        // container.
        View view = inflater.inflate(R.layout.diy_sub_fragment, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initData and bindButtons run here because both need the created view: findViewById must
        // find the buttons, and the receiver registered here is paired with the unregister in
        // onDestroy.
        super.onViewCreated(view, savedInstanceState);
        initData();
        bindButtons();
    }

    /**
     * Both buttons share this fragment's onClick, which then routes by view id.
     */
    private void bindButtons() {
        ((Button) findViewById(R.id.diy_record)).setOnClickListener(this);
        ((Button) findViewById(R.id.diy_clip)).setOnClickListener(this);
    }

    private void initData() {
        activity = getActivity();
        registerReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playstateListener != null) {
            KGRingtonePlaybackServiceUtil.removeRingtonePlayStateListener(playstateListener);
        }
        unregisterReceiver();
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
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Stops any ringtone still playing when this tab stops being shown.
        KGRingtonePlaybackServiceUtil.pauseRingtone();
    }

    @Override
    public int getTabKey() {
        // Identifies this page as the DIY tab to KGRingtoneMainFragment.
        return KGRingtoneMainFragment.DIY_TAB;
    }

    @Override
    public void onShowOnReady() {
        getFavouriteStatus();
    }

    private void onRecordDataChanged() {
    }

    private void getFavouriteStatus() {
    }

    @Override
    public ListView getListView() {
        return null;
    }

    /**
     * SIM state change is the only action in this filter. It goes through
     * BroadcastHelper.registerReceiver, unlike the app-level registration used by the list
     * fragment.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        BroadcastHelper.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver() {
        try {
            // Exceptions are printed and swallowed so onDestroy finishes.
            BroadcastHelper.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Either action forwards to onRecordDataChanged.
            if (action.equals("android.intent.action.SIM_STATE_CHANGED") || action.equals("com.zaltatro.android.boss.recorddatachanged")) {
                onRecordDataChanged();
            }
        }
    };

    /**
     * Views other than the two buttons fall through with no effect.
     */
    public void handleClick(View v) {
        if (v.getId() == R.id.diy_record) {
            Intent intent = new Intent(getContext(), KGRecordAndDiyActivity.class);
            // Both extras are true, so the activity opens in record mode from the ringtone module.
            intent.putExtra("isRecord", true);
            intent.putExtra("isFromRingModule", true);
            startActivity(intent);
            StatisticsManager.dispatch(new StatisticsEvent(getContext(), StatisticsKeys.CLICK_DIY_RECORD));
            if (LogUtil.isDebug) {
                LogUtil.debug("PanBC-ringBI", "点击录制语音");
            }
        } else if (v.getId() == R.id.diy_clip) {
            // The fragment is started with no arguments.
            startFragment(KGSelectMusicFragment.class, null);
            StatisticsManager.dispatch(new StatisticsEvent(getContext(), StatisticsKeys.CLICK_DIY_CLIP));
            if (LogUtil.isDebug) {
                LogUtil.debug("PanBC-ringBI", "点击裁剪本地语音");
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Catching Throwable means a failure in click tracking never stops handleClick from
            // running.
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable e) {
        }
        handleClick(v);
    }
}
