package com.zaltatro.ktv.android.record.event;

import com.zaltatro.ktv.android.common.event.BaseEvent2;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;

import java.util.ArrayList;

/**
 * The chorus parts are chosen (the part or pickup screen posts it): the rows and who sings each,
 * for the record screen.
 */
public class ChorusDepartEvent extends BaseEvent2 {
	public ArrayList<ChorusRecordDepartEntity> departEntities;

	public ChorusDepartEvent(ArrayList<ChorusRecordDepartEntity> departEntities) {
		this.departEntities = departEntities;
	}
}
