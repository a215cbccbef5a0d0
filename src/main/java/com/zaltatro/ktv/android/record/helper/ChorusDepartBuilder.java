package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.Section;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity.ChorusDepartType;

import java.util.ArrayList;

/**
 * Builds a chorus's rows from the lyric and the chorus parts: each lyric row is sung by the part
 * whose span holds the row's start (the partner's rows by his, her or its voice after the
 * partner's sex, 1 male, 0 female); the first row of each run of one singer shows the head.
 */
public class ChorusDepartBuilder {
	private static final ChorusDepartBuilder instance = new ChorusDepartBuilder();

	public static ChorusDepartBuilder getInstance() {
		return instance;
	}

	public ArrayList<ChorusRecordDepartEntity> buildDepartList(LyricData lyricData, ChorusLyricEntity entity,
			UserSession.UserInfo user, int partnerSex) {
		ArrayList<ChorusRecordDepartEntity> departs = new ArrayList<ChorusRecordDepartEntity>();
		long[] begin = lyricData == null ? null : lyricData.getRowBeginTime();
		long[] delay = lyricData == null ? null : lyricData.getRowDelayTime();
		if (begin == null || delay == null || entity == null || entity.getTags() == null) {
			return departs;
		}
		ChorusDepartType last = null;
		for (int i = 0; i < begin.length && i < delay.length; i++) {
			ChorusRecordDepartEntity depart = new ChorusRecordDepartEntity();
			depart.setStartTime(begin[i]);
			depart.setEndTime(begin[i] + delay[i]);
			depart.setSentence(lyricData.getRowText(i));
			int tag = ChorusLyricHelper.TAG_TOGETHER;
			for (Section section : entity.getTags()) {
				if (section.getStartTime() <= begin[i] && begin[i] < section.getEndTime()) {
					tag = section.getTag();
					break;
				}
			}
			depart.setTagFlag(tag);
			depart.setDepartType(typeOf(tag, partnerSex));
			depart.setIconFlag(depart.getDepartType() != last);
			last = depart.getDepartType();
			departs.add(depart);
		}
		return departs;
	}

	private ChorusDepartType typeOf(int tag, int partnerSex) {
		if (tag == ChorusLyricHelper.TAG_ME) {
			return ChorusDepartType.I_SING;
		}
		if (tag != ChorusLyricHelper.TAG_PARTNER) {
			return ChorusDepartType.CHORUS_SING;
		}
		if (partnerSex == 1) {
			return ChorusDepartType.HE_SING;
		}
		return partnerSex == 0 ? ChorusDepartType.SHE_SING : ChorusDepartType.IT_SING;
	}
}
