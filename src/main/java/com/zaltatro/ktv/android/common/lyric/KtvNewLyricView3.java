package com.zaltatro.ktv.android.common.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.lyric2.NewLyricView;
import com.zaltatro.framework.lyric3.LyricConfig;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;

/**
 * The score pages' lyric view: the rows of a recording with each row's score at its left (under
 * 60 in red), within the recorded range.
 */
public class KtvNewLyricView3 extends NewLyricView {

	private SongScoreCollectEntity scoreCollect;

	public KtvNewLyricView3(Context context) {
		this(context, null);
	}

	public KtvNewLyricView3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStartOffsetMode(LyricConfig.StartOffsetMode mode) {
		alignLeft = mode == LyricConfig.StartOffsetMode.LEFT;
		invalidate();
	}

	public void setNotPlayColor(int color) {
		setBackgroundColor(color);
	}

	/** The rows of this view always move without a scroll animation. */
	public void setNeedScrollAnimation(boolean need) {
	}

	public void setPlayCellBig(boolean big) {
		setIsPlayingCellFontBig(big);
	}

	public void setLine(int lines) {
		setMaxRows(lines);
	}

	public void setOnKtvLyricSlidingListener(OnNewLyricSlidingListener listener) {
		setSlidingListener(listener);
		setCanSlide(listener != null);
	}

	public void setSongScoreCollectEntity(SongScoreCollectEntity entity) {
		scoreCollect = entity;
		invalidate();
	}

	public void setPlayRange(int start, int end) {
		setRecordRange(start, end);
	}

	@Override
	public void drawHeadCell(Canvas canvas, long cellBeginTime, long cellEndTime, int rowIndex, float x,
			float y, boolean isPlayingCell) {
		if (rowIndex != 0 || scoreCollect == null || scoreCollect.getScoreMap() == null || lyricData == null) {
			return;
		}
		long[] begins = lyricData.getRowBeginTime();
		for (int i = 0; i < begins.length; i++) {
			if (begins[i] == cellBeginTime) {
				SongScoreEntity score = scoreCollect.getScoreMap().get(i);
				if (score != null) {
					Paint pen = getPen();
					int color = pen.getColor();
					float size = pen.getTextSize();
					pen.setColor(score.getScore() < 60 ? Color.parseColor("#ff4c4c") : Color.parseColor("#888888"));
					pen.setTextSize(NetworkUtils.dip2px(getContext(), 11));
					canvas.drawText(score.getScore() + " 分", NetworkUtils.dip2px(getContext(), 10), y, pen);
					pen.setColor(color);
					pen.setTextSize(size);
				}
				return;
			}
		}
	}
}
