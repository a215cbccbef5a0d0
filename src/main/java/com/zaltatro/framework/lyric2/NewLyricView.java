package com.zaltatro.framework.lyric2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.display.lang.Language;
import com.zaltatro.framework.lyric2.common.util.PaintUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the rows of a lyric as cells, each row wrapped into lines that fit the width. The sung
 * cell is at the middle (or the top, with the dynamic first row), its sung part in the played
 * colour; cells before it keep the played static colour when asked, cells after it the
 * not-played colour. Cells outside the record range are dimmed, and in fade mode cells fade by
 * {@code 1 / fadeScale} a row away from the sung one.
 */
public class NewLyricView extends BaseLyricView {
    /** Rows start at the left padding instead of being centred. */
    protected boolean alignLeft;

    /** Told each time a lyric is set on the view. */
    public interface OnLyricDataLoadListener {
        void onLyricDataLoaded(LyricData data);
    }

    private static final int OUT_OF_RANGE_ALPHA = 0x66;

    public float fadeScale = 1.0f;
    protected float scaleRatio = 1.0f;
    protected Boolean hasCustomSong;
    private Language language = Language.DEFAULT;
    private int cellMargin;
    private int cellRowMargin;
    private int playedStaticColor = 0xFFFFFFFF;
    private boolean playedLyricShowPlayedColor;
    private long recordStart;
    private long recordEnd = Long.MAX_VALUE;
    private boolean openHover;
    private int hoverColor = 0xFFFFFFFF;
    private boolean fadeMode;
    private boolean normalFadeMode;
    private boolean touchFadeMode;
    private boolean playingCellFontBig;
    private boolean showDynamicLyricFirstRow;
    private boolean needLayoutAtChanged;
    private boolean rowEndTimeUseBeginAddDelay = true;
    private int maxRows;
    private int headImgToTextPadding;
    private List<List<String>> cellLines;
    private LyricData laidOut;
    private OnLyricDataLoadListener onLyricDataLoadListener;
    private int defaultMsgColor = 0xFFFFFFFF;

    public NewLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewLyricView(Context context) {
        this(context, null);
    }

    public void setOnLyricDataLoadListener(OnLyricDataLoadListener listener) {
        onLyricDataLoadListener = listener;
    }

    @Override
    public void setLyricData(LyricData lyricData) {
        super.setLyricData(lyricData);
        if (onLyricDataLoadListener != null) {
            onLyricDataLoadListener.onLyricDataLoaded(lyricData);
        }
    }

    /** The text to show; the loaders read the original, which the other languages fall back to. */
    public void setLanguage(Language language) {
        this.language = language;
    }

    public void setCellMargin(int cellMargin) {
        this.cellMargin = cellMargin;
    }

    public int getCellMargin() {
        return cellMargin;
    }

    public void setCellRowMargin(int cellRowMargin) {
        this.cellRowMargin = cellRowMargin;
    }

    public void setPlayedStaticColor(int color) {
        playedStaticColor = color;
        invalidate();
    }

    public void setPlayedLyricShowPlayedColor(boolean show) {
        playedLyricShowPlayedColor = show;
        invalidate();
    }

    public void setRecordRange(long start, long end) {
        recordStart = start;
        recordEnd = end;
        invalidate();
    }

    public void setIsOpenHover(boolean openHover) {
        this.openHover = openHover;
    }

    public void setHoverColor(int hoverColor) {
        this.hoverColor = hoverColor;
    }

    public void setIsFadeMode(boolean fadeMode) {
        this.fadeMode = fadeMode;
    }

    /** Fade while the rows are not touched. */
    public void setNormalFadeMode(boolean normalFadeMode) {
        this.normalFadeMode = normalFadeMode;
    }

    /** Fade while the rows are touched. */
    public void setIsTouchFadeMode(boolean touchFadeMode) {
        this.touchFadeMode = touchFadeMode;
    }

    /** The sung cell at the full text size, the others at {@code scaleRatio} of it. */
    public void setIsPlayingCellFontBig(boolean big) {
        playingCellFontBig = big;
    }

    public void setIsShowDynamicLyricFirstRow(boolean show) {
        showDynamicLyricFirstRow = show;
    }

    /** Wrap the rows again when the view's size changes. */
    public void setIsNeedLayoutAtChanged(boolean need) {
        needLayoutAtChanged = need;
    }

    /** A row ends at its begin plus its length; else at the next row's begin. */
    public void setRowEndTimeUseBeginAddDelay(boolean use) {
        rowEndTimeUseBeginAddDelay = use;
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    public void setHeadImgToTextPadding(int padding) {
        headImgToTextPadding = padding;
    }

    public int getHeadImgToTextPadding() {
        return headImgToTextPadding;
    }

    public Paint getmPaint() {
        return paint;
    }

    public float getLineHeight() {
        return PaintUtils.getWordHeight(paint);
    }

    @Override
    public float getLineHeightPlusCellMargin() {
        return getLineHeight() + cellMargin;
    }

    protected boolean shouldDrawDefault() {
        return true;
    }

    protected boolean isCustomSong() {
        return false;
    }

    /** A custom song's lyric is drawn in plain colours. */
    protected boolean isPlainColorMode() {
        return isCustomSong();
    }

    protected boolean isPlainColorEnabled() {
        return true;
    }

    public int getCellHighlightColor(long cellBeginTime, long cellEndTime) {
        return frontColor;
    }

    public int getCellNormalColor(long cellBeginTime, long cellEndTime) {
        return backgroundColor;
    }

    /** Drawn beside each line of a cell (rowIndex is the line in the cell); nothing here. */
    public void drawHeadCell(Canvas canvas, long cellBeginTime, long cellEndTime, int rowIndex, float x,
            float y, boolean isPlayingCell) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (needLayoutAtChanged) {
            laidOut = null;
        }
    }

    /** The colour of the message shown without a lyric. */
    public void setDefaultMsgColor(int color) {
        defaultMsgColor = color;
        invalidate();
    }

    @Override
    protected void drawStaticText(Canvas canvas) {
        if (shouldDrawDefault()) {
            paint.setColor(defaultMsgColor);
            float x = (getWidth() - paint.measureText(message)) / 2;
            canvas.drawText(message, x, getHeight() / 2f + fontHeight / 2f + baselineOffset, paint);
        }
    }

    private long rowEnd(int row) {
        long[] begin = lyricData.getRowBeginTime();
        if (rowEndTimeUseBeginAddDelay || row + 1 >= begin.length) {
            return begin[row] + lyricData.getRowDelayTime()[row];
        }
        return begin[row + 1];
    }

    /** Splits each row into lines of words that fit the width at the full text size. */
    private void layoutCells() {
        paint.setTextSize(textSize);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        cellLines = new ArrayList<List<String>>();
        for (String[] words : lyricData.getWords()) {
            List<String> lines = new ArrayList<String>();
            StringBuilder line = new StringBuilder();
            for (String word : words) {
                if (line.length() > 0 && paint.measureText(line + word) > width) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                line.append(word);
            }
            lines.add(line.toString());
            cellLines.add(lines);
        }
        laidOut = lyricData;
    }

    private float cellHeight(int row) {
        int lines = cellLines.get(row).size();
        return lines * getLineHeight() + (lines - 1) * cellRowMargin;
    }

    @Override
    protected void drawLyricRow(Canvas canvas) {
        if (laidOut != lyricData || cellLines == null) {
            layoutCells();
        }
        int current = sliding ? getFocusRow() : lyricData.getCurrentRow();
        int rows = cellLines.size();
        int first = showDynamicLyricFirstRow ? current : Math.max(0, current - (maxRows > 0 ? maxRows / 2 : rows));
        int last = maxRows > 0 ? Math.min(rows, first + maxRows) : rows;
        paint.setTextSize(textSize);
        float top = showDynamicLyricFirstRow ? getPaddingTop() : (getHeight() - cellHeight(current)) / 2f;
        float y = top;
        for (int i = current - 1; i >= first; i--) {
            paint.setTextSize(!playingCellFontBig ? textSize : textSize * scaleRatio);
            y -= cellHeight(i) + cellMargin;
        }
        boolean fading = fadeMode && (touching ? touchFadeMode : normalFadeMode);
        for (int i = first; i < last && y < getHeight(); i++) {
            paint.setTextSize(i == current || !playingCellFontBig ? textSize : textSize * scaleRatio);
            int alpha = 0xFF;
            if (fading && i != current) {
                alpha = (int) (alpha * Math.pow(1 / Math.max(1f, fadeScale), Math.abs(i - current)));
            }
            long begin = lyricData.getRowBeginTime()[i];
            long end = rowEnd(i);
            if (end < recordStart || begin > recordEnd) {
                alpha = alpha * OUT_OF_RANGE_ALPHA / 0xFF;
            }
            drawCell(canvas, i, current, y, alpha, begin, end);
            y += cellHeight(i) + cellMargin;
        }
        paint.setTextSize(textSize);
        paint.setAlpha(0xFF);
    }

    private void drawCell(Canvas canvas, int row, int current, float top, int alpha, long begin, long end) {
        boolean plain = isPlainColorMode() && isPlainColorEnabled();
        int normal;
        if (sliding && openHover && row == current) {
            normal = hoverColor;
        } else if (row < lyricData.getCurrentRow() && playedLyricShowPlayedColor && !plain) {
            normal = playedStaticColor;
        } else {
            normal = getCellNormalColor(begin, end);
        }
        float sung = 0;
        boolean playing = !sliding && row == lyricData.getCurrentRow();
        if (playing) {
            lyricData.measureWordOffset(paint);
            String[] words = lyricData.getWords()[row];
            for (int w = 0; w <= lyricData.getCurrentWord() && w < words.length; w++) {
                sung += paint.measureText(words[w]);
            }
            sung -= lyricData.getWordOffset();
        }
        float lineHeight = PaintUtils.getWordHeight(paint);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        List<String> lines = cellLines.get(row);
        for (int l = 0; l < lines.size(); l++) {
            String text = lines.get(l);
            float textWidth = paint.measureText(text);
            float x = getPaddingLeft() + (alignLeft ? 0 : Math.max(0, (width - textWidth) / 2));
            float baseline = top + l * (lineHeight + cellRowMargin) + lineHeight - PaintUtils.getBaselineOffset(paint);
            paint.setColor(normal);
            paint.setAlpha(alpha * (normal >>> 24) / 0xFF);
            canvas.drawText(text, x, baseline, paint);
            if (playing && sung > 0) {
                canvas.save();
                canvas.clipRect(x, baseline - lineHeight, x + Math.min(sung, textWidth), baseline + lineHeight);
                int played = plain ? normal : getCellHighlightColor(begin, end);
                paint.setColor(played);
                paint.setAlpha(alpha * (played >>> 24) / 0xFF);
                canvas.drawText(text, x, baseline, paint);
                canvas.restore();
                sung -= textWidth;
            }
            drawHeadCell(canvas, begin, end, l, x, baseline, playing);
        }
    }
}
