/*
 * Draws one lyric row at a time. drawLyricRow lays out the current row from lyricData and draws it
 * in the normal colour. It then redraws the row clipped to the sung part in highlightColor, with
 * optional gradient and outline passes. A row wider than the view scrolls left once the sung part
 * passes a share of the usable width. Each draw records a dirty band around the text, and
 * refreshLyric uses it for partial invalidation once a full redraw has followed any change. Both
 * methods are synchronized on the view, so the band is never read while a draw is writing it.
 */
package com.zaltatro.framework.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

public class SingleRowLyricView extends LyricView{
    /**
     * Scroll parameters are fixed on the first scrolling frame of a row and kept while
     * scrollOffset is non-zero. scrollOffset is the current leftward shift in pixels and is reset
     * to zero on each row change.
     */
    private float scrollStartTime;
    private float scrollDuration;
    private float scrollDistance;
    private float scrollOffset;
    /**
     * Share of the usable width that the sung text must exceed before a long row starts scrolling.
     */
    private float progressThreshold = 0.75f;
    /**
     * Fraction of the time from the current word to the row's last word over which the scroll
     * runs.
     */
    private float durationRatio = 0.3f;
    /**
     * Band redrawn by partial invalidation; each drawLyricRow writes it and refreshLyric reads it.
     */
    private int dirtyLeft;
    private int dirtyTop;
    private int dirtyRight;
    private int dirtyBottom;
    /** 是否画出高亮歌词 **/
    private boolean highLight = false;
    /** 是否有文字描边 **/
    private boolean textBorder = false;
    /** 是否局部更新 **/
    private boolean partialInvalidate = false;
    
    public SingleRowLyricView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
    
    public SingleRowLyricView(Context context){
        super(context, null);
    }
    
    public SingleRowLyricView(Context context, AttributeSet attrs){
        super(context, attrs, 0);
    }
    
    /**
     * Returns without drawing when there is no lyric data or canvas. A NullPointerException inside
     * is caught and printed, so the frame keeps whatever was drawn before it.
     */
    protected synchronized void drawLyricRow(Canvas canvas){
        if(lyricData == null || canvas == null){
            return;
        }
        
        try {
            int width = (int) getContentWidth();
            int height = getHeight();
            // Usable width without padding; it is the divisor for the scroll threshold, while the
            // scroll distance uses the full width.
            float txtWidthLimit = width - leftPadding - rightPadding;
            
            float topX = 0; // 绘制第一行上的歌词的X坐标
            // Baseline that places the text around the vertical centre, shifted by baselineOffset
            // and 2 px.
            float topY = (float)height / 2 + fontHeight / 2.0f + 1 * baselineOffset + 2.0f;// 绘制第一行上的歌词的Y坐标
            // -1 is opaque white as an ARGB int, so each gradient runs from white at the top of
            // the text (y) to the given colour at the baseline (h), mirrored beyond that span.
            int frontColors[] = new int[]{-1, highlightColor};// 前景色渐变
            int shaderColors[] = new int[]{-1, normalColor};// 背景色渐变
            long time = lyricData.getCurrentTime();
            // 歌词行数
            int arrlen = lyricData.getWords().length;
            
            int curRow = lyricData.getCurrentRow();
            int curWord = lyricData.getCurrentWord();
            float offset = lyricData.getWordOffset();
            boolean isRowChange = lyricData.isRowChanged();
            // A new row starts unscrolled, which also makes the next scroll recompute its start
            // time, duration and distance.
            if(isRowChange){// 重置歌词滚动的偏移量
                scrollOffset = 0;
            }
            
            float linewords[] = new float[] {1, 1};
            String rowWords[] = lyricData.getWords()[curRow];
            
            int length = rowWords.length;
            StringBuilder sb = new StringBuilder();
            StringBuilder onRowWords = new StringBuilder();
            // Joins the row's words into the full text and, separately, the words up to and
            // including curWord; the width of the second string marks how far the highlight
            // reaches.
            for (int i = 0; i < length; i++) {
                String row = rowWords[i];
                sb.append(row);
                if(i <= curWord) {
                    onRowWords.append(row);
                }
            }
            String allRowWords = sb.toString();
            String onRowWordsStr = onRowWords.toString();
            float allRowWordsWidth = paint.measureText(allRowWords);
            float onRowWordsWidth = paint.measureText(onRowWordsStr);
            
            topX = 0;// 绘制第一行歌词X坐标重置0
            topX += leftPadding;
            
            // Long row example: width 600 and padding 20 on each side give a limit of 560. A full
            // text of 900 and sung text of 450 give percent 0.80 > 0.75, so scrolling applies.
            if (allRowWordsWidth > width) {
                float percent = onRowWordsWidth / (txtWidthLimit);
                if (percent > progressThreshold) {
                    long begintime = lyricData.getRowBeginTime()[curRow];
                    long wordtime[] = lyricData.getWordBeginTime()[curRow];
                    float duration = wordtime[wordtime.length - 1] - wordtime[curWord];
                    // Computed once per scroll. With the current word at 2000 ms and the last word
                    // at 4000 ms into the row, duration is 2000 * 0.3 = 600 ms and distance is 900
                    // - 600 = 300 px.
                    if (scrollOffset == 0) {
                        scrollStartTime = begintime + wordtime[curWord];
                        scrollDuration = duration * durationRatio;
                        scrollDistance = allRowWordsWidth - width;
                    }

                    // 300 ms into the scroll gives 300 / 600 * 300 = 150 px, so topX becomes 20 -
                    // 150 = -130. Before the start time or after the duration, the offset is set
                    // to the full distance.
                    float at = time - scrollStartTime;
                    if (at > 0 && at < scrollDuration) {
                        scrollOffset = (at / scrollDuration) * scrollDistance;
                    } else {
                        scrollOffset = scrollDistance;
                    }
                    if (scrollOffset > scrollDistance) {
                        scrollOffset = scrollDistance;
                    }
                    topX -= scrollOffset;
                }
            } else if (leftPadding <= 0) {// 居中对齐
                // A row that fits is centred only when there is no left padding; otherwise it
                // starts at leftPadding.
                topX = (width - allRowWordsWidth) / 2;
            }
            
            float x = topX;
            float y = topY - textSize;
            // Right edge of the highlight clip: the end of the sung words, pulled back by the word
            // offset from lyricData.
            float w = x + onRowWordsWidth - offset;
            float h = topY;
            
            // 局部更新
            dirtyLeft = 0;
            // The band spans the whole view width and the text height plus 10 px above and below,
            // so refreshLyric can redraw only this strip.
            dirtyTop = (int) (y - 10); // 增加一些摆动空间
            dirtyRight = getWidth();
            dirtyBottom = (int) (h + 10); // 增加一些摆动空间
            
            // 清除shader
            paint.setShader(null);
            // 绘制普通的歌词
            canvas.drawText(allRowWords, topX, topY, paint);
            // First pass: the whole row in the paint's colour, which the end of the previous draw
            // left at normalColor. With highLight on, a white-to-normalColor gradient copy is
            // drawn over it.
            if (highLight) {
                Shader shader = new LinearGradient(x, y, x, h, shaderColors, null, Shader.TileMode.MIRROR);
                // 绘制普通的歌词
                paint.setShader(shader);
                canvas.drawText(allRowWords, topX, topY, paint);
            }
            // 绘制文字边界
            if(textBorder) {
                drawStrokeText(canvas, topX, topY, allRowWords);
            }
            
            // Second pass: the same text, clipped to the sung part, in highlightColor, so the sung
            // words appear recoloured. The clip bottom reaches textSize / 2 below the baseline to
            // keep glyph parts under the baseline.
            canvas.save();
            canvas.clipRect(x, y, w, h + linewords[0] * textSize / 2); // 裁剪
            // 清除shader
            paint.setShader(null);
            paint.setColor(highlightColor);
            // 绘制歌词
            canvas.drawText(allRowWords, topX, topY, paint);
            // With highLight on, the clipped area also gets a white-to-highlightColor gradient
            // copy over the plain highlighted text.
            if (highLight) {
                // 清除shader
                paint.setShader(null);
                canvas.drawText(allRowWords, topX, topY, paint);
                // 绘制高亮歌词
                Shader shader = new LinearGradient(x, y, x, h, frontColors, null, Shader.TileMode.MIRROR);
                // 绘制高亮歌词
                paint.setShader(shader);
                canvas.drawText(allRowWords, topX, topY, paint);
            }
            // 绘制文字边界
            if(textBorder) {
                drawStrokeText(canvas, topX, topY, allRowWords);
            }
            // Restoring drops the clip, and the colour reset after it keeps the next first pass in
            // normalColor.
            canvas.restore();
            
            paint.setColor(normalColor);// 恢复画笔颜色
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void reset(){
        super.reset();
        // Paddings are cleared after the base reset, so a short row is then centred and a long row
        // starts at the left edge.
        leftPadding = 0;
        rightPadding = 0;
    }
    
    /**
     * Reports no automatic scrolling; this view shifts a long row itself inside drawLyricRow.
     */
    public boolean isAutoScroll(){
        return false;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Width is taken from the spec as given. Unless the height is exact, it becomes two text
        // sizes plus vertical padding; for example, textSize 30 and paddings 10 + 10 give 80 px.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heigthMode = MeasureSpec.getMode(heightMeasureSpec);
        if(heigthMode != MeasureSpec.EXACTLY){
            height = (int)(2.0f * textSize + topPadding + bottomPadding);
        }
        
        setMeasuredDimension(width, height);
    }
    
    /**
     * Draws message centred horizontally in highlightColor, using the same baseline rule as lyric
     * rows, with an optional outline.
     */
    protected void drawStaticText(Canvas canvas){
        paint.setColor(highlightColor);
        int width = getWidth();
        int height = getHeight();
        float textLen = paint.measureText(message);
        float left = (width - textLen) / 2;
        float y = (float)height / 2 + fontHeight / 2.0f;
        y = y + baselineOffset + 2.0f;
        // 清除shader
        paint.setShader(null);
        canvas.drawText(message, left, y, paint);
        if(textBorder) {
            drawStrokeText(canvas, left, y, message);
        }
    }
    
    public void setHightLight(boolean isHightLight) {
        this.highLight = isHightLight;
    }
    
    public void setTextBorder(boolean isTextBorder) {
        this.textBorder = isTextBorder;
    }
    
    /**
     * A radius of 0 removes the shadow layer on Android, so false turns the 1 px black shadow off.
     */
    public void setShadowLayer(boolean showShadowLayer) {
        if(showShadowLayer) {
            paint.setShadowLayer(1.0f, 1.0f, 1.0f, 0xFF000000);
        } else {
            paint.setShadowLayer(0.0f, 1.0f, 1.0f, 0xFF000000);
        }
    }
    
    /** The width that the row is laid out in: the view's own, unless a subclass knows better. */
    public float getContentWidth() {
        return getWidth();
    }

    /** 刷新歌词 **/
    public synchronized void refreshLyric() {
        if (lyricData == null) {
            return;
        }
        // A state or position change, or forceRefresh, forces a full redraw and clears
        // partialInvalidate, because the stored band may no longer match. The next plain refresh
        // is then also full, and only after that do refreshes redraw just the band from the last
        // drawLyricRow.
        if (lyricData.isStateChanged() || lyricData.isPositionChanged() || forceRefresh) {
            invalidate();
            partialInvalidate = false;
            forceRefresh = false;
        } else {
            if(!partialInvalidate) {
                invalidate();
                partialInvalidate = true;
            } else {
                invalidate(dirtyLeft, dirtyTop, dirtyRight, dirtyBottom);
            }
        }
    }
    
    /**
     * 绘制双边文字 -- 描边
     * 
     * @param canvas 画布
     * @param x x轴
     * @param y y轴
     * @param text 文字内容
     * */
    private void drawStrokeText(Canvas canvas, float x, float y, String text) {
        // Saves the paint's shader, colour, style, stroke width and bold flag, so the stroke pass
        // does not leak into later draws.
        Shader tempShader = paint.getShader();
        int tempColor = paint.getColor();
        Paint.Style tempStyle = paint.getStyle();
        float tempStrokeWidth = paint.getStrokeWidth();
        boolean tempIsFakeBoldText = paint.isFakeBoldText();
        
        // 清除shader、设置描边颜色与样式、加粗文字、描边
        paint.setShader(null);
        paint.setColor(Color.parseColor(""));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setFakeBoldText(true);
        canvas.drawText(text, x, y, paint);
        
        // 恢复原画笔设置后再绘制文字
        paint.setShader(tempShader);
        paint.setColor(tempColor);
        paint.setStyle(tempStyle);
        paint.setStrokeWidth(tempStrokeWidth);
        paint.setFakeBoldText(tempIsFakeBoldText);
        canvas.drawText(text, x, y, paint);
    }
    
}
