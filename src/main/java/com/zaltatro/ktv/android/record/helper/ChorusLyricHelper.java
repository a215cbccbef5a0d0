package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.Section;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity.ChorusDepartType;
import com.zaltatro.ktv.framework.common.entity.Interval;

import java.util.List;

/**
 * The chorus rules of the record screen: whose turn a moment of the song is (1 the partner,
 * 2 the singer, 3 both), the parts that a recording keeps, and where each voice is muted.
 */
public class ChorusLyricHelper {
	public static final int TAG_NONE = 0;
	public static final int TAG_PARTNER = 1;
	public static final int TAG_ME = 2;
	public static final int TAG_TOGETHER = 3;

	public static int getTag(ChorusDepartType type) {
		if (type == ChorusDepartType.I_SING) {
			return TAG_ME;
		}
		if (type == ChorusDepartType.CHORUS_SING) {
			return TAG_TOGETHER;
		}
		return TAG_PARTNER;
	}

	/** Whose turn the lyric time falls in; TAG_NONE between rows or with no rows. */
	public static int getDepartType(List<ChorusRecordDepartEntity> departs, long time) {
		if (departs != null) {
			for (ChorusRecordDepartEntity depart : departs) {
				if (depart.getStartTime() <= time && time < depart.getEndTime()) {
					return getTag(depart.getDepartType());
				}
			}
		}
		return TAG_NONE;
	}

	/**
	 * The parts' spans move to the lyric's rows: a part starts where the row it starts in starts
	 * and ends where the row it ends in ends.
	 */
	public static void applyChorusTags(LyricData lyricData, ChorusLyricEntity entity) {
		long[] begin = lyricData.getRowBeginTime();
		long[] delay = lyricData.getRowDelayTime();
		if (entity == null || entity.getTags() == null || begin == null || delay == null) {
			return;
		}
		for (Section section : entity.getTags()) {
			for (int i = 0; i < begin.length && i < delay.length; i++) {
				long end = begin[i] + delay[i];
				if (begin[i] <= section.getStartTime() && section.getStartTime() < end) {
					section.setStartTime(begin[i]);
				}
				if (begin[i] < section.getEndTime() && section.getEndTime() <= end) {
					section.setEndTime(end);
				}
			}
		}
	}

	/**
	 * For each row, its part (in song time: the lyric time less the lyric's adjustment); the
	 * partner's voice is muted where the singer sings alone, the singer's where the partner does.
	 */
	public static void collectMuteIntervals(List<ChorusRecordDepartEntity> departs, long lyricAdjust,
			List<Section> tags, List<Interval> accompany2MuteIntervals, List<Interval> recordMuteIntervals) {
		if (departs == null) {
			return;
		}
		for (ChorusRecordDepartEntity depart : departs) {
			long start = Math.max(0, depart.getStartTime() - lyricAdjust);
			long end = Math.max(0, depart.getEndTime() - lyricAdjust);
			int tag = getTag(depart.getDepartType());
			tags.add(new Section(start, end, tag));
			if (tag == TAG_ME) {
				accompany2MuteIntervals.add(new Interval(start, end));
			} else if (tag == TAG_PARTNER) {
				recordMuteIntervals.add(new Interval(start, end));
			}
		}
	}
}
