package com.zaltatro.framework.statistics.easytrace.task;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.statistics.StatisticsManager;
import android.content.Context;

import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;

/**
 * Sends one traced action to the statistics address: "a" the action, "fo" the page path it
 * happened on, "svar1" a value (such as the item's name) and "ivar1" its description.
 */
public class TraceTask extends AbsStatisticsTask {

    private final EasyTraceEvent event;
    private final String value;

    public TraceTask(Context context, EasyTraceEvent event) {
        this(context, event, null);
    }

    public TraceTask(Context context, EasyTraceEvent event, String value) {
        super(context);
        this.event = event;
        this.value = value != null ? value : event.getValue();
    }

    /** Traces a tap on an item of a song row's quick menu (the item's id) on a page of the given source type. */
    public static void traceMenuClick(int itemId, Context context, int sourceType) {
        BackgroundServiceUtil.trace(new TraceTask(context, EasyTraceEvent.CLICK_QUICK_MENU.withSourceType(sourceType),
                String.valueOf(itemId)));
    }

    /** Traces a tap on a button of a page (the view's id) of the given source type. */
    public static void traceViewClick(int viewId, Context context, int sourceType) {
        BackgroundServiceUtil.trace(new TraceTask(context, new EasyTraceEvent("CLICK_VIEW").withSourceType(sourceType),
                String.valueOf(viewId)));
    }

    public EasyTraceEvent getTraceEvent() {
        return event;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", event.getName());
        if (event.getSourcePath() != null) {
            mKeyValueList.add("fo", event.getSourcePath());
        }
        if (value != null) {
            mKeyValueList.add("svar1", value);
        }
        if (event.getDescription() != null) {
            mKeyValueList.add("ivar1", event.getDescription());
        }
    }

    /** A choice from a song's menu (by the item's id) on the page of that path. */
    public static void traceMenuClick(int itemId, Context context, String sourcePath) {
        StatisticsManager.post(new TraceTask(context,
                new EasyTraceEvent("MENU_CLICK").withSourcePath(sourcePath), String.valueOf(itemId)));
    }

    /** A tap on a view (by its id) of the page of that path. */
    public static void traceClick(int viewId, String sourcePath) {
        StatisticsManager.post(new TraceTask(KGCommonApplication.getContext(),
                new EasyTraceEvent("CLICK_VIEW").withSourcePath(sourcePath), String.valueOf(viewId)));
    }

    /** A playlist opened from the playlists page (from 1: its row). */
    public static void recordPlaylistClick(int from, Context context) {
        StatisticsManager.post(new TraceTask(context, new EasyTraceEvent("PLAYLIST_CLICK"), String.valueOf(from)));
    }

    /** The type of the playlist opened, on the page of that path. */
    public static void recordPlaylistType(int type, String sourcePath) {
        StatisticsManager.post(new TraceTask(KGCommonApplication.getContext(),
                new EasyTraceEvent("PLAYLIST_TYPE").withSourcePath(sourcePath), String.valueOf(type)));
    }

    /** A tab picked by hand on the page of that path. */
    public static void traceTabSelected(int tab, String sourcePath) {
        StatisticsManager.post(new TraceTask(KGCommonApplication.getContext(),
                new EasyTraceEvent("TAB_SELECTED").withSourcePath(sourcePath), String.valueOf(tab)));
    }

    /** A tab picked by hand (by its index). */
    public static void traceTabSelected(int tab) {
        traceTabSelected(tab, null);
    }

    /** A tab inside another page's tab picked by hand (by its index). */
    public static void traceSubTabSelected(int tab) {
        StatisticsManager.post(new TraceTask(KGCommonApplication.getContext(),
                new EasyTraceEvent("SUB_TAB_SELECTED"), String.valueOf(tab)));
    }

    /** A visit to a music zone: the user's own or another's, and where the visit came from. */
    public static void traceEnterZone(boolean ownZone, String identifier) {
        StatisticsManager.post(new TraceTask(KGCommonApplication.getContext(),
                new EasyTraceEvent(ownZone ? "ENTER_OWN_ZONE" : "ENTER_OTHER_ZONE").withSourcePath(identifier)));
    }

    /** A tap on a playlist of a music zone (the playlist's create type) on the page of that path. */
    public static void tracePlaylistClick(int createType, boolean ownZone, String sourcePath) {
        StatisticsManager.post(new TraceTask(KGCommonApplication.getContext(),
                new EasyTraceEvent(ownZone ? "OWN_ZONE_PLAYLIST_CLICK" : "ZONE_PLAYLIST_CLICK").withSourcePath(sourcePath),
                String.valueOf(createType)));
    }
}
