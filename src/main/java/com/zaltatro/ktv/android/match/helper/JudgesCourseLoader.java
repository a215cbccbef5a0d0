package com.zaltatro.ktv.android.match.helper;

import android.content.Context;

import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.dto.sing.song.newsongs.RespJudgesCourse;
import com.zaltatro.dto.sing.song.newsongs.RespJudgesCourseList;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.match.JudgesCourseListProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Loads the signed-in judge's course (the votes cast) page by page, 20 a page, and keeps the
 * records loaded so far grouped by the day they were cast ("yyyy-MM-dd", in key order).
 */
public class JudgesCourseLoader {
	private static final int PAGE_SIZE = 20;
	private final Context context;
	private final Map<String, List<RespJudgesCourse>> courseMap = new TreeMap<String, List<RespJudgesCourse>>();
	private int page = 1;

	public interface JudgesCourseCallback {
		/** courseMap: every record loaded so far by day; courseList: this page's records (null: none). */
		void onLoaded(Map<String, List<RespJudgesCourse>> courseMap, List<RespJudgesCourse> courseList);

		void onFail(int errorCode, String msg, ErrorType errorType);
	}

	public JudgesCourseLoader(Context context) {
		this.context = context;
	}

	/** Asks for the next page. */
	public void requestJudgesCourse(final JudgesCourseCallback callback) {
		new JudgesCourseListProtocol(context).requestJudgesCourseList(UserSession.getPlayerId(), PAGE_SIZE, page,
				new JudgesCourseListProtocol.JudgesCourseListCallback() {
					@Override
					public void onSuccess(RespJudgesCourseList result) {
						List<RespJudgesCourse> list = result == null ? null : result.getJudgeList();
						if (list != null) {
							page++;
							for (RespJudgesCourse course : list) {
								String day = DateUtil.format(DateUtil.DATE, course.getJudgeTime());
								List<RespJudgesCourse> dayList = courseMap.get(day);
								if (dayList == null) {
									dayList = new ArrayList<RespJudgesCourse>();
									courseMap.put(day, dayList);
								}
								dayList.add(course);
							}
						}
						callback.onLoaded(courseMap, list);
					}

					@Override
					public void onFail(int errorCode, String msg, ErrorType errorType) {
						callback.onFail(errorCode, msg, errorType);
					}
				});
	}
}
