/*
 * Draws a score and unit label at the left edge of each lyric line, on top of KtvBaseLyricView.
 * Every constructor converts the draw sizes from dp, and the score data comes from
 * setSongScoreCollectEntity. drawScore borrows the shared pen, looks up the line's score through
 * getSongScoreEntity and draws it, then puts the pen's colour and size back before returning.
 */
package com.zaltatro.ktv.android.common.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric3.KtvBaseLyricView;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;
import com.zaltatro.common.utils.NetworkUtils;

public class KtvNewLyricView2 extends KtvBaseLyricView {

    /**
     * Left x in pixels for the score text, 10 dp.
     */
    private int scoreX;

    public KtvNewLyricView2(Context context) {
        super(context);
        initSizes();
    }

    public KtvNewLyricView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSizes();
    }

    public KtvNewLyricView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSizes();
    }

    private void initSizes() {
        scoreX = NetworkUtils.dpToPx(getContext(), 10.0F);
        scoreTextSize = NetworkUtils.dpToPx(getContext(), 11.0F);
        unitTextSize = NetworkUtils.dpToPx(getContext(), 9.0F);
    }

    private SongScoreCollectEntity scoreCollect;

    public void setSongScoreCollectEntity(SongScoreCollectEntity songScoreCollectEntity) {
        this.scoreCollect = songScoreCollectEntity;
    }

    /**
     * Pen text size, captured on the first drawScore call while this is still 0 and restored after
     * every call.
     */
    private float originalTextSize;

    private int scoreTextSize;

    private int unitTextSize;

    public void drawScore(Canvas canvas, long row_begin, long row_end, long row_delay, float row_y, float drawLyricHeight, int drawRow) {
        Paint paint = getPen();
        int tempColor = paint.getColor();
        if (originalTextSize == 0) {
            originalTextSize = paint.getTextSize();
        }
        paint.setTextSize(scoreTextSize);


        SongScoreEntity mSongScoreEntity = getSongScoreEntity(row_begin, row_delay);
        int score = 0;
        if (mSongScoreEntity != null) {
            score = mSongScoreEntity.getScore();
        }

        // Lines with no score entry or a negative score draw nothing, and scores below 60 get the
        // warning colour.
        if (score >= 0 && mSongScoreEntity != null) {
            if (score < 60) {
                paint.setColor(Color.parseColor("#ff4c4c"));
            } else {
                paint.setColor(Color.parseColor("#888888"));
            }
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // top is negative and bottom positive, so subtracting half their sum from the row
            // centre centres the glyphs; e.g. height 40, row_y 100, top -12 and bottom 3 give
            // baseY 120 + 4.5 = 124.5.
            float fontTotalHeight = fontMetrics.top + fontMetrics.bottom;

            // 分数在该行内垂直居中
            float baseY = drawLyricHeight / 2 + row_y - fontTotalHeight / 2;
            canvas.drawText(String.valueOf(score), scoreX, baseY, paint);

            float scoreWidth = paint.measureText(String.valueOf(score));
            // The unit uses the smaller size and starts right after the measured score width, on
            // the same baseline.
            paint.setTextSize(unitTextSize);

            canvas.drawText(" 分", scoreX + scoreWidth, baseY, paint);
            paint.setTextSize(originalTextSize);
            paint.setColor(tempColor);
        } else {
            paint.setTextSize(originalTextSize);
            paint.setColor(tempColor);
        }

    }

    /**
     * Returns null without lyric data or a score collection. Otherwise it scans rows in order and
     * returns the score of the first row whose span [begin, begin+delay] contains the given span
     * and has an entry in the score map, keyed by row index. E.g. rows starting at 0 and 3000 with
     * delays 2500 and 2000 match row_begin 3000 and row_delay 1500 to index 1.
     */
    public SongScoreEntity getSongScoreEntity(long row_begin, long row_delay) {

        LyricData data = getLyricData();
        if (data == null) {
            return null;
        }
        if (scoreCollect == null) {
            return null;
        }

        long[] rowBeginTime = data.getRowBeginTime();
        long[] rowDelayTime = data.getRowDelayTime();

        for (int i = 0; i < rowBeginTime.length; i++) {
            if (row_begin >= rowBeginTime[i] && row_begin + row_delay <= rowBeginTime[i] + rowDelayTime[i]) {
                SongScoreEntity songScoreEntity = (SongScoreEntity) scoreCollect.getScoreMap().get(new Integer(i));
                if (songScoreEntity != null) {
                    return (SongScoreEntity) scoreCollect.getScoreMap().get(new Integer(i));
                }
            }
        }
        return null;
    }
}
