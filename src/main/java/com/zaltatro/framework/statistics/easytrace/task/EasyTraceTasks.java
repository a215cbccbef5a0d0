package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;

/**
 * A traced action, and the shortcuts the screens use to send one: a click on a view (by its
 * id), a tab, a tag or a sort choice, each with the page path it happened on.
 */
public class EasyTraceTasks extends TraceTask {

    public EasyTraceTasks(Context context, EasyTraceEvent event) {
        super(context, event);
    }

    public EasyTraceTasks(Context context, EasyTraceEvent event, String value) {
        super(context, event, value);
    }

    private static void send(String name, String sourcePath, String value) {
        StatisticsManager.post(new EasyTraceTasks(KGCommonApplication.getContext(),
                new EasyTraceEvent(name).withSourcePath(sourcePath), value));
    }

    public static void trace(EasyTraceEvent event) {
        StatisticsManager.post(new EasyTraceTasks(KGCommonApplication.getContext(), event));
    }

    /** A skin downloaded from the skin centre, by its id. */
    public static void traceSkinDownload(String skinId, String sourcePath) {
        send("SKIN_DOWNLOAD", sourcePath, skinId);
    }

    /** A click on the view with that id. */
    public static void traceClick(int viewId) {
        send("CLICK", null, String.valueOf(viewId));
    }

    public static void traceClick(int viewId, Context context, String sourcePath) {
        send("CLICK", sourcePath, String.valueOf(viewId));
    }

    public static void traceClick(String itemName, String sourcePath) {
        send("CLICK", sourcePath, itemName);
    }

    public static void traceTabClick(int tab, String sourcePath) {
        send("TAB_CLICK", sourcePath, String.valueOf(tab));
    }

    public static void traceTabSwitch(int tab, String sourcePath) {
        send("TAB_SWITCH", sourcePath, String.valueOf(tab));
    }

    public static void traceTagClick(String tag) {
        send("TAG_CLICK", null, tag);
    }

    public static void traceChildTagClick(String tag, String parent) {
        send("CHILD_TAG_CLICK", parent, tag);
    }

    /** A playlist category picked: the category, its parent and where the page was opened from. */
    public static void reportCategoryClick(String category, String parent, String sourcePath) {
        send("CATEGORY_CLICK", sourcePath, parent + "/" + category);
    }

    /** A chart played from a list (its name) on the page of that path. */
    public static void traceRankPlay(String rankName, String sourcePath) {
        send("RANK_PLAY", sourcePath, rankName);
    }

    /** A category's songs played at once (its name) from the category grid of that path. */
    public static void traceCategoryPlayAll(String categoryName, String sourcePath) {
        send("CATEGORY_PLAY_ALL", sourcePath, categoryName);
    }

    /** A chart opened (its name) from a chart list on the page of that path. */
    public static void traceRankClick(String rankName, String sourcePath) {
        send("RANK_CLICK", sourcePath, rankName);
    }

    /** A topic opened (its name) from the module with that title. */
    public static void traceTopicClick(String topicName, String moduleTitle) {
        send("TOPIC_CLICK", moduleTitle, topicName);
    }

    /** A sort order picked (its name) on the page of that path. */
    public static void traceSortType(String sortType, String sourcePath) {
        send("SORT_TYPE", sourcePath, sortType);
    }

    public static void traceSortTab(String sort, String tab, String sourcePath) {
        send("SORT_TAB", sourcePath, tab + "/" + sort);
    }

    public static void traceRelativeType(int type, String keyword) {
        send("RELATIVE_TYPE", null, type + "/" + keyword);
    }

    /** The player's seek bar let go: 2 a tap, 3 a drag. */
    public static void traceSeekDrag(int kind, Context context) {
        send("SEEK_DRAG", null, String.valueOf(kind));
    }

    public static void traceDistance(double kilometres) {
        send("RUN_DISTANCE", null, String.valueOf(kilometres));
    }

    /** A related search (singer, category, radio, album: its type) opened from the search page. */
    public static void traceRelativeClick(int type, String sourcePath) {
        send("RELATIVE_CLICK", sourcePath, String.valueOf(type));
    }
}
