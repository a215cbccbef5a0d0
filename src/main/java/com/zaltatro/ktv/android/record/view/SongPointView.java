/*
 * Draws a scrolling karaoke pitch chart: grey reference blocks from pitchList slide left past a
 * fixed vertical cursor at cursorX, yellow segments in hitPitches mark where the singer stayed on
 * pitch, and an arrow glides to the row of the sung pitch. The caller feeds
 * setCurrentSongTimeAndPitch with playback time and a pitch code. That method calibrates a scroll
 * step, smooths the time, recomputes the visible window through setCurrentSongTime and trims old
 * hits. About 40 ms later updatePitchTask runs setCurrentMusicPitch to record hits and move the
 * arrow. dispatchDraw paints everything and keeps re-invalidating while star, ripple or glide
 * animations run. onLayout must have run for rowHeight, cursorX and pixelsPerMs to be set, and the
 * index searches assume pitchList start times ascend.
 */
package com.zaltatro.ktv.android.record.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.song.newsongs.SongPitch;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.record.view.effect.Effect;
import com.zaltatro.ktv.android.record.view.effect.RippleEffect;
import com.zaltatro.ktv.android.record.view.effect.StarEffect;
import com.zaltatro.ktv.android.record.view.log.Logger;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 媒体的滚动条
 */
public class SongPointView extends ViewGroup implements Renderer {
    public final String TAG="SongPointView";
    /**
     * computeRowHeight divides the drawable height into this many rows.
     */
    public final  int PITCH_ROWS=25;
    /**
     * Number of draw passes drawCursor takes to glide the arrow from prevCursorY to cursorY.
     */
    public final int ANIM_FRAMES = 7;
    /**
     * Pitch-to-row mapping is row = (TOP_PITCH - pitch) / 4 + 2 in integer math, so each row spans
     * four pitch units; for example, pitch 70 gives 20 / 4 + 2 = row 7.
     */
    public final  int TOP_PITCH=90;
    public final  int SPACING = 10;
    /**
     * Message code that makes scrollHandler run scrollTask.
     */
    public final int MSG_SCROLL=0x124;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view;
     * dispatchMessage lets the base class run first, then runs scrollTask for MSG_SCROLL.
     */
    private Handler scrollHandler = new Handler() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
            case MSG_SCROLL:
                scrollTask.run();
                break;
            }
        }
    };

    private Paint fillPaint;
    private Paint bitmapPaint;
    private Paint textPaint;
    private Paint.FontMetrics fontMetrics;

    private Bitmap starBitmap1;
    private Bitmap starBitmap2;
    private Bitmap starBitmap3;
    private Bitmap arrowBitmap;

    /**
     * Reference notes, replaced wholesale by setPitchList; findPitchIndex and getCurrentIndex
     * search it by start time.
     */
    private List<SongPitch> pitchList;
    /**
     * Sung-on-pitch segments, each clipped to at most HIT_WINDOW_MS ending at pitchTime;
     * removeExpiredHits trims them.
     */
    private List<SongPitch> hitPitches;
    /**
     * Raw pitch code from the latest accepted update, replayed by updatePitchTask.
     */
    private int currentPitch;
    /**
     * Last nonzero display pitch, held through up to two silent updates.
     */
    private int lastPitch;

    /**
     * Visible index range [startIndex, endIndex] from setCurrentSongTime; currentIndex is the note
     * under pitchTime, or -1 in a gap.
     */
    private int startIndex;
    private int endIndex;
    private int currentIndex;

    /**
     * Blocks outside [limitStartTime, limitEndTime] are skipped, and the visible window is clamped
     * to it; -1 and Integer.MAX_VALUE mean unlimited.
     */
    private long limitStartTime;
    private long limitEndTime;
    /**
     * Time the chart is positioned at; held at songBeginTime until playback passes it.
     */
    private long playTime;

    private RectF badgeRect;// 分数背景的位置

    private int yellowColor;// 命中的颜色
    private int grayColor;// 未命中的颜色
    private int backgroundColor;// 背景颜色
    private int gridColor;// 表格颜色
    private int baselineColor;// 底部基准线
    private int textColor;// 分数颜色
    private int badgeColor;// 背景颜色
    private int levelAColor;
    private int levelBColor;
    private int levelCColor;
    private int levelSColor;
    private int levelTextColor;

    private float density;
    /** 指示条的位置 */
    private float cursorX;
    /** 指示条的Y轴中心位置 */
    private float cursorY;
    /** 上次指示条的Y轴中心位置 */
    private float prevCursorY;
    /**
     * Glide step counter, reset to 0 by setCurrentMusicPitch and advanced once per draw up to
     * ANIM_FRAMES.
     */
    private int frameIndex;
    /**
     * Pixels the chart slides left over one scroll interval, equal to scrollDuration *
     * pixelsPerMs.
     */
    private float scrollOffset;

    /** 每行显示的高度 */
    private int rowHeight;

    private float topPadding;// 上边距
    private float contentTop;// 内容区域距离顶部的距离
    private float starsRightMargin;// 分数距离右边的距离
    // 评分区域的相关
    private int score;
    /**
     * Calibration accumulators: the sum and count of update intervals between 40 and 100 ms, up to
     * 15 samples.
     */
    private int sampleSum;
    private int sampleCount;
    private String scoreText;// 分数
    private String scoreUnit;// 分数单位
    private String level;
    /**
     * -1 means no begin time; otherwise the chart stays frozen at this time until playback passes
     * it.
     */
    private long songBeginTime;// (开始时间)
    /**
     * Smoothed chart time that the window is computed from, advanced by each accepted update.
     */
    private long songTime;
    private long pausedSongTime;
    /**
     * Drawing-clock time when the current scroll interval began; 0 until the first accepted
     * update.
     */
    private long scrollStartTime;
    /**
     * Length in ms of the current scroll interval, over which drawPitchBars slides the chart by
     * scrollOffset.
     */
    private long scrollDuration = 70;
    /**
     * Adjusted time of the latest update; used for hit detection and for getCurrentIndex.
     */
    private long pitchTime;
    /**
     * Expected ms between updates; 67 until calibration replaces it with the measured average.
     */
    private int scrollStep = 67;
    private float scaleImageHeight;
    private float arrowHalfHeight;
    private float badgeHeight;
    private boolean hidden;
    private boolean paused;
    private boolean animating;

    /**
     * leadTimeMs of past time is shown left of the cursor and trailTimeMs of future time to its
     * right, so cursorX = width * lead / (lead + trail); with 1150 and 2750 on a 1000 px view,
     * that is about 295 px.
     */
    public long leadTimeMs = 1150;
    public long trailTimeMs = 2750;
    /**
     * A hit segment covers at most the last 200 ms before pitchTime; removeExpiredHits also uses
     * it as a margin past the left edge.
     */
    public final int HIT_WINDOW_MS = 200;
    /**
     * Counts consecutive zero-pitch updates; the third one clears the held pitch.
     */
    private int silentFrames = 0;

    // 粒子动画需要的变量
    private Effect hitEffectLayer;
    /**
     * While the ripple runs, animating is true and dispatchDraw draws the ripple instead of the
     * score text and badge.
     */
    private Effect scoreEffectLayer;
    private Random random;
    /**
     * pixelsPerMs = width / (lead + trail), set in onLayout; all block x positions scale by it.
     */
    private float pixelsPerMs;
    /**
     * Extra shift that is nonzero only when windowStart was clamped by limitStartTime, so that
     * playTime still lands on cursorX.
     */
    private float offsetX;
    private long windowStart;
    private long windowEnd;
    private long rangeStartTime;
    private long rangeEndTime;
    /**
     * False while playback is at or before songBeginTime; this disables hit recording.
     */
    private boolean scrollEnabled;



    public SongPointView(Context context) {
        super(context);
        initView();
    }

    public SongPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SongPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // density scales the 1 dp gaps and lines used in drawing.
        density = getResources().getDisplayMetrics().density;
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        bitmapPaint = new Paint();
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(NetworkUtils.dpToPx(getContext(), 11.0F));
        textPaint.setAntiAlias(true);

        yellowColor = Color.parseColor("#ffe032");
        grayColor = Color.parseColor("#abb0c4");
        backgroundColor = Color.parseColor("#19000000");
        // 设置画布颜色
        backgroundColor = Color.parseColor("#19000000");
        gridColor = Color.parseColor("#4Dffffff");
        baselineColor = Color.parseColor("#29ffffff");
        textColor = Color.parseColor("#99ffffff");
        badgeColor = Color.parseColor("#14ffffff");
        levelAColor = Color.parseColor("#f59c1c");
        levelBColor = Color.parseColor("#89c325");
        levelCColor = Color.parseColor("#23ccc2");
        levelSColor = Color.parseColor("#ff6f48");
        badgeRect = new RectF();

        scoreUnit = "分";// 得分单位
        level = "";

        // The arrow must be decoded before starsRightMargin and arrowHalfHeight read its size.
        arrowBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ktv_song_point_arrow);

        hitEffectLayer = new StarEffect();
        scoreEffectLayer = new RippleEffect();

        // Clearing animating when the ripple ends makes dispatchDraw go back to drawing the score
        // text and badge.
        scoreEffectLayer.setAnimationListener(new Animation.AnimationListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }
        });

        pitchList = new ArrayList<SongPitch>();
        hitPitches = new ArrayList<SongPitch>();
        random = new Random();

        limitStartTime = -1;
        limitEndTime = 2147483647;
        // 设置显示的歌词的范围
        rangeStartTime = 0;
        rangeEndTime = 2147483647;

        songBeginTime = -1;

        startIndex = 0;
        endIndex = 0;
        currentIndex = -1;
        scoreText = "0";
        // Starts with hidden set, so only the grid and cursor are drawn until hide() clears it.
        hidden = true;
        paused = false;
        animating = false;
        scrollEnabled = true;

        topPadding = NetworkUtils.dpToPx(getContext(), 5.0F);

        fontMetrics = textPaint.getFontMetrics();
        // 高度
        badgeHeight = NetworkUtils.dpToPx(getContext(), 16.0F);
        // 内容区域距离顶部的距离
        contentTop = topPadding + badgeHeight;
        // Score badge and child views end this far left of cursorX: a 2 dp gap plus the arrow
        // width, which sits just left of the cursor line.
        starsRightMargin = NetworkUtils.dpToPx(getContext(), 2.0F)
                + arrowBitmap.getWidth();

        // Below density 2 the split is 1300/2600, placing the cursor at one third of the width;
        // otherwise 1150/2750, about 29%.
        if (density < 2) {
            leadTimeMs = 1300;
            trailTimeMs = 2600;
        } else {
            leadTimeMs = 1150;
            trailTimeMs = 2750;
        }
        starBitmap1 = BitmapFactory.decodeResource(getResources(),
                R.drawable.ktv_song_point_star_01);
        starBitmap2 = BitmapFactory.decodeResource(getResources(),
                R.drawable.ktv_song_point_star_02);
        starBitmap3 = BitmapFactory.decodeResource(getResources(),
                R.drawable.ktv_song_point_star_03);

        // Integer division on the bitmap height happens before the result is widened to float.
        arrowHalfHeight = arrowBitmap.getHeight() / 2;

    }

    /**
     * Replaces the whole list; the visible indices are only recomputed on the next
     * setCurrentSongTime.
     */
    public void setPitchList(List<SongPitch> musicScaleList) {
        pitchList.clear();
        pitchList.addAll(musicScaleList);
    }

    /**
     * 设置当前的音高
     *
     * @param currentMusicPitch
     *            当前的音高
     */
    public void setCurrentMusicPitch(int currentMusicPitch) {
        // Input codes 1..5 are relative to the reference note: pitchToOffset maps 1 to -2, 2..4 to
        // 0 and 5 to +2, and any other value to -1, which is treated as silence. Display pitch is
        // the reference plus offset * 4, so +2 moves two rows; for example, reference 60 with code
        // 5 gives 68, row 7 instead of row 9. With no note under pitchTime, the raw value is used
        // as an absolute pitch.
        currentIndex = getCurrentIndex();

        int offsetPitch = -1;
        int pitch = 0;

        if (currentIndex >= 0) {
            offsetPitch = pitchToOffset(currentMusicPitch);
            if (offsetPitch == -1) {
                pitch = 0;
            } else {
                // 获取正确的音高
                SongPitch musicPitch = pitchList.get(currentIndex);
                pitch = musicPitch.getPitch() + offsetPitch * 4;
                // 如果包含该音高，则将音高加入 hitPitches
                if (isInHitWindow(offsetPitch)) {
                    // 获取命中音高的起始时间
                    int hitStartTime = (int) Math.max(musicPitch.getStartTime(), pitchTime - HIT_WINDOW_MS);
                    // 获取音高命中的最后时间
                    int hitEndTime = (int) Math.min(musicPitch.getStartTime() + musicPitch.getDuration(), pitchTime);
                    hitPitches.add(new SongPitch(hitEndTime - hitStartTime,
                            musicPitch.getPitch(), hitStartTime));
                }
            }
        } else {
            pitch = currentMusicPitch;
        }

        // Silence smoothing: for inputs 60, 0, 0, 0, the displayed pitches are 60, 60, 60, 0,
        // since the first two zeros reuse lastPitch and the third resets both to 0.
        if (pitch == 0) {
            silentFrames++;
        }

        if (pitch != 0) {
            silentFrames = 0;
            lastPitch = pitch;
        }

        if (silentFrames == 3) {
            silentFrames = 0;
            pitch = 0;
            lastPitch = 0;
        }

        if (silentFrames != 0 && silentFrames < 3) {
            pitch = lastPitch;
        }

        // The old target is saved and the counter reset so that drawCursor glides from the
        // previous y to the new one.
        prevCursorY = cursorY;
        frameIndex = 0;

        // Pitch 2 or more maps to its row centre; for pitch 70, rowHeight 10 and contentTop 21, y
        // = 7 * 10 + 5 + 21 = 96. Lower values, including silence, park the arrow at the bottom
        // edge.
        if (pitch >= 2) {
            cursorY = ((TOP_PITCH - pitch) / 4 + 2) * rowHeight + rowHeight
                    / 2 + contentTop;
        } else { // 显示到最低位置
            cursorY = getHeight() - arrowHalfHeight;
        }
        // 星星动画
        if (isInHitWindow(offsetPitch)) {
            spawnHitEffects();
        }
    }

    /**
     * A hit counts only when the code is on pitch, scrolling is enabled, the current note is in
     * the visible index range, playTime lies inside the lyric range and the view is not paused.
     */
    private boolean isInHitWindow(int offsetPitch) {
        return offsetPitch == 0 && scrollEnabled
                && startIndex <= currentIndex && currentIndex <= endIndex
                && playTime <= rangeEndTime && playTime >= rangeStartTime
                && !paused;
    }

    private void removeExpiredHits() {
        // Segments ending at or before the left edge minus 200 ms, or starting at or after
        // pitchTime, are removed; the loop runs backwards so removals do not shift unvisited
        // items.
        long playFrontTime = playTime - leadTimeMs - HIT_WINDOW_MS;
        for (int i = hitPitches.size() - 1; i >= 0; i--) {
            int startTime = hitPitches.get(i).getStartTime();
            if (hitPitches.get(i).getDuration() + startTime <= playFrontTime
                    || hitPitches.get(i).getStartTime() >= pitchTime) {
                hitPitches.remove(i);
            }
        }
    }

    private void spawnHitEffects() {
        // nextInt(3) yields 0..2, so each hit spawns one to three stars just left of the arrow.
        int cout = random.nextInt(3);
        for (int i = 0; i < cout + 1; i++) {
            hitEffectLayer.spawn(cursorX - arrowBitmap.getWidth(), cursorY);
        }
    }

    /**
     * 获取音高对应的偏移量
     *
     * @param pitch
     *            当前音高
     * @return 音高偏移量
     */
    private int pitchToOffset(int pitch) {
        int offsetScale = -1;
        switch (pitch) {
        case 1:
            offsetScale = -2;
            break;
        case 2:
            offsetScale = 0;
            break;
        case 3:
            offsetScale = 0;
            break;
        case 4:
            offsetScale = 0;
            break;
        case 5:
            offsetScale = 2;
            break;
        default:
            break;
        }
        return offsetScale;
    }

    /**
     * 设置当前媒体的播放进度
     *
     * @param currentSongTime
     *            当前媒体的播放进度(毫秒)
     */
    public void setCurrentSongTime(long currentSongTime) {
        // songBeginTime 开始时间
        // 如果开始时间！=-1 并且音频时间不大于开始时间
        if (songBeginTime != -1 && songBeginTime >= currentSongTime) {
            scrollEnabled = false;
            playTime = songBeginTime;
        } else {
            scrollEnabled = true;
            playTime = currentSongTime;
        }
        // The window spans lead ms before and trail ms after playTime, clipped to the limit range.
        windowStart = Math.max(playTime - leadTimeMs, limitStartTime);
        windowEnd = Math.min(playTime + trailTimeMs, limitEndTime);
        startIndex = findPitchIndex(windowStart);
        endIndex = findPitchIndex(windowEnd);
        // Extends the range by one note, because findPitchIndex returns the last note starting at
        // or before windowEnd, and the note after it may still overlap the right edge.
        if (endIndex < pitchList.size() - 1) {
            endIndex++;
        }
        // 当前播放进度_开始_结束 宽度 = （开始- 播放 + 预留）* 像素/毫秒
        offsetX = (windowStart - playTime + leadTimeMs) * pixelsPerMs;
    }

    /**
     * 设置歌词的显示范围
     */
    public void setRange(long lyricDataBeginTime, long lyricDataEndTime) {
        rangeStartTime = lyricDataBeginTime;
        rangeEndTime = lyricDataEndTime;
    }

    /**
     * Painting order is background grid, pitch blocks, score or ripple, stars, then the cursor;
     * children are drawn last by super so they sit on top. It re-invalidates every 5 ms while
     * needsRedraw holds.
     */
    protected void dispatchDraw(Canvas canvas) {
        System.currentTimeMillis();
        // 画表格
        drawGrid(canvas);
        // 隐藏时不进行以下绘制
        if (!hidden) {
            drawPitchBars(canvas);
            // 是否正在进行动画
            if (!animating) {
                drawScore(canvas);
                drawBadge(canvas);
            } else {
                scoreEffectLayer.draw(canvas, getDrawingTime(), this);
            }
            drawHitEffects(canvas);
        }
        // 画指示条
        drawCursor(canvas);
        // 是否需要重绘
        if (needsRedraw()) {
            // 重绘
            postInvalidateDelayed(5l);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * True while stars or the ripple are active, or the arrow glide is still in progress.
     */
    private boolean needsRedraw() {
        // 星星是否仍然有效
        if (hitEffectLayer.isActive()) {
            return true;
        }
        if (scoreEffectLayer.isActive()) {
            return true;
        }
        // drawCursor holds frameIndex at ANIM_FRAMES once the glide ends, so this stays true
        // until the glide finishes.
        if (frameIndex != ANIM_FRAMES) {
            return true;
        }
        return false;
    }


    /**
     * 画分数
     *
     * @param canvas
     */
    private void drawScore(Canvas canvas) {
        textPaint.setTextAlign(Paint.Align.RIGHT);
        if (fontMetrics == null) {
            fontMetrics = textPaint.getFontMetrics();
        }

        // 背景与文字的高度差
        float badgeH = badgeHeight - (fontMetrics.bottom - fontMetrics.top);
        // 文字距指示条的距离
        float badgeW = starsRightMargin + badgeHeight / 2;

        // 设置颜色
        textPaint.setColor(textColor);
        // 字体大小
        textPaint.setTextSize(NetworkUtils.dpToPx(getContext(), 9.0F));

        // 绘制字体 单位-------------------------------------------------------
        canvas.drawText(scoreUnit, cursorX - badgeW,
                contentTop - fontMetrics.bottom - badgeH / 2, textPaint);

        badgeW = badgeW + textPaint.measureText(scoreUnit);
        badgeW = badgeW + NetworkUtils.dpToPx(getContext(), 3.0F);

        // 设置字体大小
        textPaint.setTextSize(NetworkUtils.dpToPx(getContext(), 11.0F));

        // 绘制字体 评分------------------------------------------------
        canvas.drawText(scoreText, cursorX - badgeW, contentTop
                - fontMetrics.bottom - badgeH / 2, textPaint);

        if (!TextUtils.isEmpty(level)) {
            badgeW = badgeW + textPaint.measureText(scoreText);
            badgeW = badgeW + NetworkUtils.dpToPx(getContext(), 3.0F);
            textPaint.setColor(levelTextColor);
            // 绘制字体
            canvas.drawText(level, cursorX - badgeW, contentTop
                    - fontMetrics.bottom - badgeH / 2, textPaint);
        }
    }

    /**
     * 绘制徽章 背景
     *
     * @param canvas
     */
    private void drawBadge(Canvas canvas) {
        // A corner radius of half the badge height gives the badge rounded ends; badgeRect comes
        // from updateBadgeRect.
        fillPaint.setColor(badgeColor);
        // 画圆角矩形
        canvas.drawRoundRect(badgeRect, badgeHeight / 2, badgeHeight / 2,
                fillPaint);
    }

    // 画音块
    private void drawPitchBars(Canvas canvas) {
        // deltaT is the fraction of the current scroll interval elapsed, clamped to 0..1; for
        // example, 33 ms into a 67 ms interval slides the chart about 0.49 * scrollOffset left.
        float deltaT = (getDrawingTime() - scrollStartTime) * 1.0f
                / scrollDuration;// 递增的百分比
        if (deltaT < 0) {
            deltaT = 0;
        }
        if (deltaT > 1) {
            deltaT = 1;
        }
        float dockOffset = 0;
        // No slide happens before the first accepted update or while the chart is pinned before
        // songBeginTime.
        if (scrollStartTime != 0) {
            dockOffset = scrollOffset * deltaT;
        }
        if (songBeginTime != -1 && songBeginTime >= pitchTime) {
            dockOffset = 0;
        }
        // Translation is undone by restore so the score, stars and cursor are drawn in view
        // coordinates.
        canvas.save();// 保存当前坐标
        canvas.translate(offsetX, 0);// 坐标轴向左位移
        canvas.translate(-dockOffset, 0);// 坐标轴向左位移
        drawPitchBlocks(canvas);// 画音块 内容颜色
        drawHitBlocks(canvas);
        canvas.restore();
    }

    /**
     * Stars are drawn through the Renderer callback drawStar, with the drawing clock driving their
     * progress.
     */
    private void drawHitEffects(Canvas canvas) {
        hitEffectLayer.draw(canvas, getDrawingTime(), this);
    }

    /**
     * Effect layers call this with alpha in 0..1 and a variant 1..3 selecting one of the three
     * star bitmaps; any other variant draws nothing. Stars are centred on (x, y) shifted left by
     * the arrow width.
     */
    @Override
    public void drawStar(Canvas canvas, float x, float y, float alpha, int startIndex) {
        // 星星透明度
        bitmapPaint.setAlpha((int) (255 * alpha));
        if (startIndex == 1) {
            canvas.drawBitmap(starBitmap1, x - starBitmap1.getWidth() / 2
                    - arrowBitmap.getWidth(), y - starBitmap1.getHeight() / 2,
                    bitmapPaint);
        } else if (startIndex == 2) {
            canvas.drawBitmap(starBitmap2, x - starBitmap2.getWidth() / 2
                    - arrowBitmap.getWidth(), y - starBitmap2.getHeight() / 2,
                    bitmapPaint);
        } else if (startIndex == 3) {
            canvas.drawBitmap(starBitmap3, x - starBitmap3.getWidth() / 2
                    - arrowBitmap.getWidth(), y - starBitmap3.getHeight() / 2,
                    bitmapPaint);
        }
    }

    /**
     * Renderer callback that lets an effect layer paint the score text and badge.
     */
    @Override
    public void drawOverlay(Canvas canvas) {
        drawScore(canvas);
        drawBadge(canvas);
    }

    /**
     * 画指示条
     *
     * @param canvas
     */
    private void drawCursor(Canvas canvas) {
        float animCount;
        fillPaint.setAlpha(255);
        // Once the last frame is reached, the arrow stays at the target until a new pitch arrives.
        if (frameIndex == ANIM_FRAMES) {
            animCount = cursorY;
        } else {
            frameIndex++;
            animCount = prevCursorY - frameIndex
                    * (prevCursorY - cursorY)
                    / ANIM_FRAMES;
        }
        canvas.drawBitmap(arrowBitmap, cursorX
                - arrowBitmap.getWidth(), animCount
                - arrowBitmap.getHeight() / 2, fillPaint);
    }

    /**
     * 绘制音高格子
     *
     */
    private void drawPitchBlocks(Canvas canvas) {
        fillPaint.setColor(grayColor);
        float lastStop = 0.0f;
        int lastPitch = -1;
        // startIndex and endIndex come from findPitchIndex and are 0 on an empty list, so the
        // loop is also bounded by the list size.
        for (int i = startIndex; i <= endIndex && i < pitchList.size(); i++) {
            SongPitch pitch = pitchList.get(i);
            // 不在歌词显示范围内的跳过
            if (pitch.getStartTime() + pitch.getDuration() < rangeStartTime
                    || pitch.getStartTime() > rangeEndTime) {
                continue;
            }
            // 不在限制范围内的跳过
            if (pitch.getStartTime() + pitch.getDuration() < limitStartTime
                    || pitch.getStartTime() > limitEndTime) {
                continue;
            }

            float start = (pitch.getStartTime() - windowStart) * pixelsPerMs;
            float stop = start + pitch.getDuration() * pixelsPerMs;

            // Consecutive blocks of the same pitch whose start is within 1 dp of the previous end,
            // but not exactly on it, are pushed to start 1 dp after it; this local lastPitch is
            // separate from the field.
            if (Math.abs(start - lastStop) != 0
                    && (Math.abs(start - lastStop) <= (1 * density))
                    && lastPitch == pitch.getPitch()) {
                start = lastStop + density;
            }

            lastPitch = pitch.getPitch();
            lastStop = stop;
            // 画音高区域
            float top = ((TOP_PITCH - pitch.getPitch()) / 4 + 2)
                    * rowHeight + contentTop;
            float bottom = top + rowHeight;
            // 画音块
            canvas.drawRect(start, top, stop, bottom, fillPaint);
        }
    }

    /**
     * Yellow hit segments are drawn after the grey blocks so they cover them; every stored segment
     * is drawn, and removeExpiredHits keeps the list short.
     */
    private void drawHitBlocks(Canvas canvas) {
        fillPaint.setColor(yellowColor);
        for (int i = 0; i < hitPitches.size(); i++) {
            SongPitch pitch = hitPitches.get(i);
            float start = (pitch.getStartTime() - windowStart) * pixelsPerMs;
            float stop = start + pitch.getDuration() * pixelsPerMs;
            float top = ((TOP_PITCH - pitch.getPitch()) / 4 + 2) * rowHeight + contentTop;
            float bottom = top + rowHeight;
            canvas.drawRect(start, top, stop, bottom, fillPaint);
        }
    }

    /**
     * 寻找音高的索引
     *
     * @param time
     *            音高对应的时间
     * @return 音高的索引
     */
    private int findPitchIndex(long time) {
        int pos = 0;
        int size = pitchList.size();
        if (size > 0) {
            if (time >= pitchList.get(size - 1).getStartTime()) {
                pos = size - 1;
            } else {
                if (time >= pitchList.get(0).getStartTime()) {
                    for (int i = 0; i < size - 1; i++) {
                        if (pitchList.get(i).getStartTime() <= time && time < pitchList.get(i + 1).getStartTime()) {
                            pos = i;
                            break;
                        }
                    }
                } else {
                    pos = 0;
                }
            }
        }
        return pos;
    }

    /**
     * First note whose [start, start + duration) contains pitchTime, or -1 when pitchTime falls in
     * a gap or the list is empty.
     */
    private int getCurrentIndex() {
        int pos = -1;
        int size = pitchList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                SongPitch musicScale = pitchList.get(i);
                // 如果音高的开始播放时间在播放时间内
                if (musicScale.getStartTime() <= pitchTime
                        && pitchTime < musicScale.getStartTime()
                        + musicScale.getDuration()) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    /**
     * 画表格
     */
    private void drawGrid(Canvas canvas) {
        // 设置画布颜色
        canvas.drawColor(backgroundColor);
        // 画线表格
        fillPaint.setColor(gridColor);
        fillPaint.setStrokeWidth(1);
        // Vertical cursor line stops 1 dp above the bottom, where a 1 dp baseline is drawn across
        // the width.
        canvas.drawLine(cursorX, 0, cursorX, getHeight() - 1 * density,
                fillPaint);// 画垂直线
        fillPaint.setColor(baselineColor);// 画水平线
        fillPaint.setStrokeWidth(1 * density);
        canvas.drawLine(0, getHeight() - 1 * density, getWidth(), getHeight(),
                fillPaint);
    }

    /**
     * The badge area at the top and half the arrow at the bottom are reserved; for height 300,
     * contentTop 21 and half-arrow 10, the result is 269 / 25 = 10 px per row with integer
     * division.
     */
    private void computeRowHeight() {
        rowHeight = (int) (getHeight() - contentTop - arrowHalfHeight)
                / PITCH_ROWS;// 行数
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);// 高返回的最大值
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getMode(widthMeasureSpec);

        // Without an exact height, the height is derived as a fifth of the width, for example 200
        // px for 1000 px.
        if (heightSpecMode != MeasureSpec.EXACTLY) {
            maxHeight = maxWidth / 5;// 5:1
        }
        // 测量尺寸
        setMeasuredDimension(maxWidth,
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Children may use at most the width left of the cursor and the height below
            // topPadding.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(
                    (int) (maxWidth * leadTimeMs
                    / (trailTimeMs + leadTimeMs)),
                    MeasureSpec.AT_MOST);
            int childHeightSpec = MeasureSpec
                    .makeMeasureSpec(
                            (int) (maxHeight - topPadding
                            ), MeasureSpec.AT_MOST);
            // 测量
            child.measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Row height, cursor position and scale all depend on the laid-out size, so drawing before
        // the first layout uses zeros.
        computeRowHeight();
        cursorX = getWidth() * 1.0f * leadTimeMs
                / (trailTimeMs + leadTimeMs);
        pixelsPerMs = getWidth() * 1.0f / (trailTimeMs + leadTimeMs);
        // 指示条在y轴的中心位置
        cursorY = rowHeight * 24 + rowHeight / 2 + contentTop;

        hitEffectLayer.setSize(cursorX, getHeight());
        scoreEffectLayer.setSize(cursorX, getHeight());

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            scaleImageHeight = child.getMeasuredHeight();
            // 布局
            child.layout((int) (cursorX - starsRightMargin - child
                    .getMeasuredWidth()), getHeight() - child.getMeasuredHeight(),
                    (int) (cursorX - starsRightMargin), getHeight());
        }
        // The badge is anchored to cursorX, so it is recomputed after the cursor moves.
        updateBadgeRect();
    }

    /**
     * 设置限制范围，范围外的音块不绘制
     */
    public void setLimitRange(long limitStartTime, long limitEndTime) {
        this.limitStartTime = limitStartTime;
        this.limitEndTime = limitEndTime;
    }

    /**
     * Only clears the flag; the chart picks up real time again on the next accepted update.
     */
    public void resume() {
        paused = false;
    }

    /**
     * 隐藏音块和分数，只绘制表格和指示条
     */
    public void show() {
        hidden = true;
    }

    /**
     * 绘制音块和分数
     */
    public void hide() {
        hidden = false;
    }

    public void pause() {
        // Estimates where the chart stood: the last smoothed time plus the ms elapsed since that
        // scroll interval began. While paused, each update redraws at this time.
        pausedSongTime = songTime + getDrawingTime() - scrollStartTime;
        if (Logger.enabled) {
            Logger.debug(TAG, "pause mPauseSongTime:" + pausedSongTime);
        }
        paused = true;
    }

    public void release() {
        // Pending scroll messages are removed before the task reference is dropped.
        cancelScroll();
        scrollTask = null;
    }

    /**
     * 获取子视图的测量高度
     *
     */
    public float getScaleImageHeight() {
        return scaleImageHeight;
    }

    /**
     * 是否正在播放
     *
     * @return 是否正在播放
     */
    public boolean isPlaying() {
        return !paused;
    }

    /**
     * Stays true until 15 interval samples are collected; until then reported times are used
     * unchanged and the chart jumps without sliding.
     */
    private boolean calibrating = true;

    /**
     * Fallback step when the calibrated average comes out below 60 ms.
     */
    private int scrollStepDefault = 67;



    /**
     * 设置当前的播放进度和音高，并校准滚动步长
     *
     * @param currentSongTime
     *            当前的播放进度时间
     * @param pitch
     *            当前的音高
     */
    public void setCurrentSongTimeAndPitch(long currentSongTime, int pitch) {
        // Repeated calls with the same time and pitch do nothing.
        boolean changed = (pitchTime != currentSongTime || currentPitch != pitch);
        // 清除滚动消息
        cancelScroll();
        if (changed) {
            // Ms on the drawing clock since the previous accepted update, which is the interval
            // being calibrated.
            int scrollDelay = 0;
            if (scrollStartTime != 0) {
                scrollDelay = (int) (getDrawingTime() - scrollStartTime);
            }

            if (Logger.enabled) {
                Logger.debug(TAG,
                        "setCurrentSongTimeAndPitch currentSongTime:"
                                + currentSongTime + " pitch:" + pitch
                                + " mOldSongTime:" + songTime
                                + " drawingTimeOffset:" + scrollDelay
                );
            }

            // Only intervals strictly between 40 and 100 ms are sampled; after 15 samples summing
            // to 1005, scrollStep becomes 67.
            if (scrollDelay > 40 && scrollDelay < 100 && scrollDelay != 0
                    && sampleCount < 15) {
                sampleSum += scrollDelay;
                sampleCount++;
                if (sampleCount == 15) {
                    scrollStep = sampleSum / 15;
                    if (scrollStep < 60) {
                        scrollStep = scrollStepDefault;
                    }
                    calibrating = false;
                }
            }

            scrollOffset = 0;
            // 校准完成后才调整滚动时间
            if (!calibrating) {
                // Replaces the reported time with a predicted one, songTime + scrollStep,
                // corrected by drift. If the report is behind by under 60/100/150/190/240 ms, the
                // step shrinks by 5/10/15/20/25. If it is 240 ms or more behind, or 600 ms or more
                // ahead, songTime snaps to it. When ahead, the step grows by +5 up to +50 as the
                // lead past songTime + scrollStep exceeds 40 up to 230 ms; for example, songTime
                // 10000 reported as 10250 gives lead 183, so +40 and 10107.
                if (songBeginTime == -1 && !paused) {
                    if (songTime >= currentSongTime
                            && songTime - currentSongTime < 60) {
                        currentSongTime = songTime + scrollStep - 5;
                        scrollDuration = scrollStep - 5;
                    } else if (songTime >= currentSongTime
                            && songTime - currentSongTime < 100) {
                        currentSongTime = songTime + scrollStep - 10;
                        scrollDuration = scrollStep - 10;
                    } else if (songTime >= currentSongTime
                            && songTime - currentSongTime < 150) {
                        currentSongTime = songTime + scrollStep - 15;
                        scrollDuration = scrollStep - 15;
                    } else if (songTime >= currentSongTime
                            && songTime - currentSongTime < 190) {
                        currentSongTime = songTime + scrollStep - 20;
                        scrollDuration = scrollStep - 20;
                    } else if (songTime >= currentSongTime
                            && songTime - currentSongTime < 240) {
                        currentSongTime = songTime + scrollStep - 25;
                        scrollDuration = scrollStep - 25;
                    } else if (songTime >= currentSongTime
                            && songTime - currentSongTime >= 240) {
                        songTime = currentSongTime;
                    } else if (currentSongTime - songTime >= 600) {
                        songTime = currentSongTime;
                        songTime = currentSongTime;
                    } else if ((currentSongTime - (songTime + scrollStep)) > 240 - 10) {
                        currentSongTime = songTime + scrollStep + 50;
                        scrollDuration = scrollStep + 50;
                    } else if ((currentSongTime - (songTime + scrollStep)) > 240 - 80) {
                        currentSongTime = songTime + scrollStep + 40;
                        scrollDuration = scrollStep + 40;
                    } else if ((currentSongTime - (songTime + scrollStep)) > 240 - 110) {
                        currentSongTime = songTime + scrollStep + 30;
                        scrollDuration = scrollStep + 30;
                    } else if ((currentSongTime - (songTime + scrollStep)) > 240 - 130) {
                        currentSongTime = songTime + scrollStep + 20;
                        scrollDuration = scrollStep + 20;
                    } else if ((currentSongTime - (songTime + scrollStep)) > 240 - 150) {
                        currentSongTime = songTime + scrollStep + 15;
                        scrollDuration = scrollStep + 15;
                    } else if ((currentSongTime - (songTime + scrollStep)) > 240 - 170) {
                        currentSongTime = songTime + scrollStep + 10;
                        scrollDuration = scrollStep + 10;
                    } else if ((currentSongTime - (songTime + scrollStep)) > 240 - 200) {
                        currentSongTime = songTime + scrollStep + 5;
                        scrollDuration = scrollStep + 5;
                    } else {
                        currentSongTime = songTime + scrollStep;
                        scrollDuration = scrollStep;
                    }
                    // In the snap cases, scrollDuration keeps its previous value, so the slide
                    // distance is unchanged.
                    scrollOffset = scrollDuration * pixelsPerMs;
                }
            }
            //负数重新归零
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }

            // The new interval starts now: drawPitchBars slides from this drawing time over
            // scrollDuration.
            pitchTime = currentSongTime;
            currentPitch = pitch;
            scrollStartTime = getDrawingTime();

            if (paused) {
                scrollOffset = 0;
                songTime = pausedSongTime;
            }
            // The window is computed at the previous songTime and the slide carries it forward by
            // scrollOffset; songTime only moves to the new time afterwards, so the next update
            // starts where this slide ends.
            setCurrentSongTime(songTime);


            if (!paused) {
                songTime = currentSongTime;
            }

            // Expired hits are trimmed against the new pitchTime, then updatePitchTask scores the
            // pitch 40 ms later on the UI thread.
            removeExpiredHits();
            postInvalidate();

            postDelayed(updatePitchTask, 40);
        }
    }

    /**
     * Evaluates the stored pitch code against pitchTime, which may record a hit and move the
     * arrow, then requests a redraw.
     */
    Runnable updatePitchTask = new Runnable() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            setCurrentMusicPitch(currentPitch);
            postInvalidate();
        }
    };

    /**
     * Chooses the level colour by letter; an unlisted level keeps the previous colour. A score of
     * 0 clears the level after the colour choice, and with animate the ripple hides the score text
     * until its listener clears animating.
     */
    public void setScore(int score, String level, boolean animate) {
        this.score = score;
        scoreText = String.valueOf(score);
        this.level = level;
        if (!TextUtils.isEmpty(level)) {
            if (level.equals("A")) {
                levelTextColor = levelAColor;
            } else if (level.equals("B")) {
                levelTextColor = levelBColor;
            } else if (level.equals("C")) {
                levelTextColor = levelCColor;
            } else if (level.equals("S") || level.equals("SS")
                    || level.equals("SSS")) {
                levelTextColor = levelSColor;
            }
        }

        if (score == 0) {
            this.level = "";
        }

        updateBadgeRect();

        if (animate) {
            if (fontMetrics == null) {
                fontMetrics = textPaint.getFontMetrics();
            }
            // 分数变化动画
            scoreEffectLayer.spawn(cursorX, contentTop);
            postInvalidate();
        } else {
            postInvalidate();
        }
        animating = animate;
    }

    /**
     * Measures level, score and unit at the paint's current size (11 dp after initView or
     * drawScore), then adds 3 dp, or 6 dp with a level, plus one badge height for the rounded
     * ends; the right edge sits starsRightMargin left of the cursor.
     */
    private void updateBadgeRect() {
        // 等级、分数和单位的文字宽度
        float width = textPaint.measureText(level + scoreText + scoreUnit);
        width += NetworkUtils.dpToPx(getContext(), TextUtils.isEmpty(level) ? 3.0F : 6.0F) + badgeHeight;
        badgeRect.set(cursorX - starsRightMargin - width, topPadding, cursorX
                - starsRightMargin, topPadding + badgeHeight);
    }

    /**
     * While playback is at or before this time, setCurrentSongTime pins the chart here and
     * disables hits.
     */
    public void setSongBeginTime(long songBeginTime) {
        this.songBeginTime = songBeginTime;
    }

    public void clearSongBeginTime() {
        songBeginTime = -1;
    }

    private void cancelScroll() {
        // 如果Handler的消息对队列中包含指定元素
        if (scrollHandler != null && scrollHandler.hasMessages(MSG_SCROLL)) {
            scrollHandler.removeMessages(MSG_SCROLL);
        }
    }

    /**
     * Each run advances songTime by a fifth of scrollStep and slides over that span, then
     * reschedules itself after a third of scrollStep; with step 67 that is 13 ms every 22 ms. It
     * stops rescheduling while paused or when a begin time is set.
     */
    Runnable scrollTask = new Runnable() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            // 下发新的动画之前关闭上一个动画
            cancelScroll();
            if (songBeginTime == -1 && !paused) {
                songTime = songTime + scrollStep / 5;
                scrollDuration = scrollStep / 5;
                scrollOffset = scrollDuration * pixelsPerMs;
                scrollStartTime = getDrawingTime();
                // 歌曲时间
                setCurrentSongTime(songTime);
                scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL,
                        scrollStep / 3);
            }
        }
    };

}
