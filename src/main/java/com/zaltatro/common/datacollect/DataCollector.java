package com.zaltatro.common.datacollect;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.datacollect.vo.WakeLockRecord;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.LogUtil;

/**
 * Collects what the user does on the screens (clicks, list items, pages and dialogs shown) and
 * sends each as an event to the statistics address.
 */
public class DataCollector {

    private static final String TAG = "DataCollector";

    private static final DataCollector INSTANCE = new DataCollector();

    private static final View.OnClickListener CLICK_COLLECTOR = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            INSTANCE.trackClick(v);
        }
    };

    private static final CompoundButton.OnCheckedChangeListener CHECK_COLLECTOR = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            INSTANCE.send("check", viewName(button) + "=" + checked);
        }
    };

    public static DataCollector getInstance() {
        return INSTANCE;
    }

    public static View.OnClickListener getClickCollector() {
        return CLICK_COLLECTOR;
    }

    public static CompoundButton.OnCheckedChangeListener getCheckCollector() {
        return CHECK_COLLECTOR;
    }

    public void trackClick(View v) {
        send("click", viewName(v));
    }

    public void collect(View v) {
        trackClick(v);
    }

    /** A wake lock was taken or let go: its owner and which of the two. */
    public void collect(WakeLockRecord record) {
        if (record != null) {
            send("wakelock", record.getOwner(), record.isAcquired() ? "acquire" : "release");
        }
    }

    /** Any other event, by its name and what it concerns (a web page reports through this). */
    public void trackEvent(String action, String target) {
        send(action, target);
    }

    public void collectClick(View v) {
        trackClick(v);
    }

    public void onClick(View v) {
        trackClick(v);
    }

    public void onViewClick(View v) {
        trackClick(v);
    }

    /** A row of a list was clicked: the list's name and the row's position are sent. */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        send("item_click", viewName(parent) + "#" + position);
    }

    public void collectItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClick(parent, view, position, id);
    }

    /** Only the finger going down counts, so a swipe is one touch. */
    public void onTouch(View v, MotionEvent ev) {
        if (ev != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            send("touch", viewName(v));
        }
    }

    /** A page (fragment, activity, pager page) was shown. */
    public void trackPage(Object page) {
        send("page", name(page));
    }

    public void track(Object page) {
        trackPage(page);
    }

    public void trackShow(Object dialog) {
        send("dialog", name(dialog));
    }

    public void trackDialog(Object dialog) {
        trackShow(dialog);
    }

    public void onDialogShow(Object dialog) {
        trackShow(dialog);
    }

    private void send(String action, String target) {
        send(action, target, null);
    }

    private void send(String action, String target, String value) {
        LogUtil.d(TAG, action + " " + target + (value == null ? "" : " " + value));
        StatisticsManager.post(new StatisticsEvent(KGCommonApplication.getContext(), action).setSn(target)
                .setValue(value));
    }

    private static String name(Object o) {
        return o == null ? "null" : o.getClass().getSimpleName();
    }

    private static String viewName(View v) {
        if (v == null) {
            return "null";
        }
        if (v.getId() != View.NO_ID) {
            try {
                return v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                return String.valueOf(v.getId());
            }
        }
        return v.getClass().getSimpleName();
    }
}
