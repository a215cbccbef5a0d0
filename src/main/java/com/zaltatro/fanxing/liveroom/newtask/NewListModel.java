/*
 * Response entity for the novice task list: each map in task is one raw task, which
 * NewTaskProtocol's parse thread converts into NewTaskModel.
 */
package com.zaltatro.fanxing.liveroom.newtask;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;
import java.util.Map;

public class NewListModel implements PtcBaseEntity {

    public List<Map<Object, Object>> task;

    public List<Map<Object, Object>> getTask() {
        return task;
    }

}
