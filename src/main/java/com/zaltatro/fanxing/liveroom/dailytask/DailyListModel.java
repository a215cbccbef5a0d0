/*
 * Wraps the task list as untyped maps exposed through one getter.
 */
package com.zaltatro.fanxing.liveroom.dailytask;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;
import java.util.Map;

public class DailyListModel implements PtcBaseEntity {

    /**
     * Keys and values are Object, so readers must cast each entry.
     */
    public List<Map<Object, Object>> taskList;

    public List<Map<Object, Object>> getTaskList() {
        return taskList;
    }
}
