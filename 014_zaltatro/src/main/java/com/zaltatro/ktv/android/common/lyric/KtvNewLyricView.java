/*
 * Draws singer avatars beside lyric lines and recolours lyric cells for chorus lyrics, on top of
 * KtvBaseLyricView. The constructor decodes the default avatar, frame and mask bitmaps, then sizes
 * the side padding from the frame width so heads fit beside the text. setChorusLyricLst supplies
 * time ranges tagged with a sing type, and both getCellColor and getHeadBitmap look up the range
 * that fully contains a cell's begin and end times. Avatar URLs are loaded through the injected
 * ImageLoader, then cut to the head mask and framed by maskBitmap before being swapped into the
 * fields drawHead reads. setImageLoader must therefore be called before the URL setters, or no
 * download starts.
 */
package com.zaltatro.ktv.android.common.lyric;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.lyric2.common.util.PaintUtils;
import com.zaltatro.framework.lyric3.KtvBaseLyricView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;

public class KtvNewLyricView extends KtvBaseLyricView {

    private final String tag = "KtvNewLyricView";

    /**
     * Avatar drawn for I_SING ranges; it starts as a resource default and is replaced only when
     * setMeBitmapUrl's download is masked successfully.
     */
    private Bitmap meBitmap; // 自己头像
    /**
     * The three other-singer avatars start as the same default image, and setOtherBitmapUrl sets
     * all three to one shared masked bitmap.
     */
    private Bitmap itSingBitmap; // 他人唱歌头像
    private Bitmap sheSingBitmap; // 他人唱歌头像
    private Bitmap heSingBitmap; // 他人唱歌头像
    private Bitmap chorusFlagBitmap; // 合唱标识图

    // 个人唱我的头像底边框
    private Bitmap meHeadBg;
    // 个人唱他人头像底边框
    private Bitmap otherHeadBg;

    /**
     * Its alpha clips downloaded avatars in maskBitmap, and its size is the size each avatar is
     * scaled to.
     */
    private Bitmap headMask; // 头像的镂空图层

    private int meColor = Color.parseColor("#f17c68");

    /**
     * Colour getCellColor returns for cells inside an I_SING range.
     */
    private int iSingColor = 0xffffffff;

    private int otherColor = Color.parseColor("#666666");

    /**
     * Shared by HE_SING, SHE_SING and IT_SING ranges in getCellColor.
     */
    private int otherSingColor = Color.parseColor("#999999");

    private int chorusColor = Color.parseColor("#87c169");

    /**
     * Returned by getCellColor for CHORUS_SING ranges.
     */
    private int chorusSingColor = 0xffffffff;

    /**
     * Time ranges with a sing type; a null or empty list sends cell colours back to the base view
     * and stops all head drawing.
     */
    private ArrayList<ChorusRecordDepartEntity> chorusLyricList;

    private String meBitmapUrl;

    private String otherBitmapUrl;

    private ImageLoader imageLoader;

    /**
     * Gap in pixels between the avatar and the first character; it feeds the side padding, scaled
     * by font scale, and the unscaled x offset in drawHead.
     */
    private int headImgToTextPadding = 10;// 头像与字符间距左右一样

    /**
     * Vertical lyric shift computed in setChorusLyricLst and applied again by updateLyricOffsetY.
     */
    private float lyricOffsetY = 0;

    private int lyricPaddingTop = 0;

    public KtvNewLyricView(Context context) {
        this(context, null);
    }

    public KtvNewLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bitmaps are decoded here because updatePadding, called at the end of initBitmaps, reads
        // meHeadBg's width.
        initBitmaps();
    }

    private void initBitmaps() {
        meBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ktv_lyric_me_default);

        itSingBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ktv_lyric_other_default);
        sheSingBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ktv_lyric_other_default);
        heSingBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ktv_lyric_other_default);
        chorusFlagBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ktv_chorus_flag_icon);

        meHeadBg = BitmapFactory.decodeResource(getResources(),
                R.drawable.ktv_lyric_me_head_bg);

        otherHeadBg = BitmapFactory.decodeResource(getResources(),
                R.drawable.ktv_lyric_other_head_bg);

        headMask = BitmapFactory.decodeResource(getResources(),
                R.drawable.ktv_lyric_head_mask);
        // Padding depends on meHeadBg, so this call must come after its decode.
        updatePadding();
    }

    /**
     * 设置头像到文字的距离
     * 
     * @param padding
     */
    public void setHeadImgToTextPadding(int padding) {
        this.headImgToTextPadding = padding;
        updatePadding();
    }

    private void updatePadding() {
        // While the frame bitmap is missing or recycled, the current padding is left unchanged.
        if (meHeadBg == null || meHeadBg.isRecycled()) {
            return;
        }
        // Left and right padding both equal the frame width plus the gap, times the font scale
        // when enabled; e.g. a 60 px frame, gap 10 and scale 1.5 give 105 px on each side.
        int left = (int) ((meHeadBg.getWidth() + this.headImgToTextPadding) * (isFontScaleEnabled()?getFontScale():1));
        setPadding(left, 0, left, 0);
    }

    public void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public void setChorusLyricLst(ArrayList<ChorusRecordDepartEntity> chorusLyricLst) {
        this.chorusLyricList = chorusLyricLst;

        // Centres the text against the taller avatar frame by taking half the height surplus and
        // scaling it by 1.5; e.g. a 60 px frame and 30 px text give (60-30)/2*1.5 = 22.5, while a
        // frame shorter than the text gives 0.
        float lyricHight = PaintUtils.getTextHeight(getPen());
        float diff = meHeadBg.getHeight() - lyricHight;
        lyricOffsetY = (diff > 0) ? (diff / 2) : 0;
        lyricOffsetY *= 1.5F;
        setLyricOffsetY(lyricOffsetY);
    }

    @Override
    public void updateLyricOffsetY() {
        setLyricOffsetY(lyricOffsetY);
    }

    public void setMeBitmapUrl(String meBitmapUrl) {
        LogUtil.log(tag, "setMeBitmapUrl meBitmapUrl:" + meBitmapUrl);
        this.meBitmapUrl = meBitmapUrl;
        // Without a loader or with an empty URL, the URL is only stored and the current avatar
        // stays.
        if (imageLoader == null || TextUtils.isEmpty(meBitmapUrl)) {
            return;
        }
        imageLoader.a(ImageUrlUtils.getImageUrl(meBitmapUrl),
                new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.log(tag, "VolleyError " + error.getMessage());
                    }

                    @Override
                    public void onResponse(
                            ImageLoader.ImageContainer response,
                            boolean isImmediate) {
                        LogUtil.log(tag, "setMeBitmapUrl onResponse url:"
                                + response.getRequestUrl() + " isImmediate:" + isImmediate);
                        // A missing or recycled bitmap, or a failed mask, leaves the previous
                        // avatar in place.
                        if (response.getBitmap() == null
                                || response.getBitmap().isRecycled()) {
                            return;
                        }
                        Bitmap bitmap = response.getBitmap();
                        Bitmap dstBmp = maskBitmap(bitmap,
                                meHeadBg);
                        if (dstBmp == null || dstBmp.isRecycled()) {
                            return;
                        }
                        // Only the field is swapped and nothing here asks for a redraw, so the new
                        // avatar appears on the next draw pass.
                        meBitmap = dstBmp;
                    }
                });
    }

    public void setOtherBitmapUrl(String otherBitmapUrl) {
        this.otherBitmapUrl = otherBitmapUrl;
        if (imageLoader == null || TextUtils.isEmpty(otherBitmapUrl)) {
            return;
        }
        imageLoader.a(ImageUrlUtils.getImageUrl(otherBitmapUrl),
                new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.log(tag, "VolleyError " + error.getMessage());
                    }

                    @Override
                    public void onResponse(
                            ImageLoader.ImageContainer response,
                            boolean isImmediate) {
                        LogUtil.log(tag, "setOtherBitmapUrl onResponse url:"
                                + response.getRequestUrl() + " isImmediate:" + isImmediate);
                        if (response.getBitmap() == null
                                || response.getBitmap().isRecycled()) {
                            return;
                        }
                        Bitmap bitmap = response.getBitmap();
                        Bitmap dstBmp = maskBitmap(bitmap,
                                otherHeadBg);
                        if (dstBmp == null || dstBmp.isRecycled()) {
                            return;
                        }
                        // One masked bitmap serves all three other-singer types.
                        itSingBitmap = dstBmp;
                        sheSingBitmap = dstBmp;
                        heSingBitmap = dstBmp;
                    }
                });
    }

    protected boolean hasChorusLyric() {
        return !ListUtils.isEmpty(chorusLyricList);
    }

    @Override
    public int getCellColor(long beg, long end) {
        if (isDefaultColorMode()) {
            return -1;
        }
        if (ListUtils.isEmpty(chorusLyricList)) {
            return super.getCellColor(beg, end);
        }
        for (ChorusRecordDepartEntity record : chorusLyricList) {
            if (record == null) {
                continue;
            }
            if (record.getBeginTime() <= beg && end <= record.getEndTime()) {
                if (record.getSingType() == ChorusRecordDepartEntity.SingType.I_SING) {
                    return iSingColor;
                } else if (record.getSingType() == ChorusRecordDepartEntity.SingType.HE_SING
                        || record.getSingType() == ChorusRecordDepartEntity.SingType.SHE_SING
                        || record.getSingType() == ChorusRecordDepartEntity.SingType.IT_SING) {
                    return otherSingColor;
                } else if (record.getSingType() == ChorusRecordDepartEntity.SingType.CHORUS_SING) {
                    return chorusSingColor;
                }
            }
        }
        return super.getCellColor(beg, end);
    }

    /**
     * Uses the same containment lookup as getCellColor but also requires record.isVisible(). It
     * returns null when nothing matches, and drawHead then draws no avatar; CHORUS_SING gives the
     * chorus flag instead of a face.
     */
    public Bitmap getHeadBitmap(long beg, long end) {
        Bitmap bitmap = null;
        if (ListUtils.isEmpty(chorusLyricList)) {
            return bitmap;
        }
        for (ChorusRecordDepartEntity record : chorusLyricList) {

            if (record == null) {
                continue;
            }
            if (record.getBeginTime() <= beg && end <= record.getEndTime()
                    && record.isVisible()) {
                if (record.getSingType() == ChorusRecordDepartEntity.SingType.I_SING) {
                    return meBitmap;
                } else if (record.getSingType() == ChorusRecordDepartEntity.SingType.HE_SING) {
                    return heSingBitmap;
                } else if (record.getSingType() == ChorusRecordDepartEntity.SingType.IT_SING) {
                    return itSingBitmap;
                } else if (record.getSingType() == ChorusRecordDepartEntity.SingType.SHE_SING) {
                    return sheSingBitmap;
                } else if (record.getSingType() == ChorusRecordDepartEntity.SingType.CHORUS_SING) {
                    return chorusFlagBitmap;
                }
            }
        }
        return bitmap;
    }

    private Bitmap maskBitmap(Bitmap scr, Bitmap mask) {
        // Returns null on any missing, recycled or zero-sized input, so callers keep their old
        // avatar.
        if (scr == null || scr.isRecycled() || mask == null
                || mask.isRecycled() || mask.getWidth() <= 0
                || mask.getHeight() <= 0 || headMask.getWidth() <= 0
                || headMask.getHeight() <= 0) {
            return null;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // SRC_IN keeps the avatar's pixels only where the head mask, drawn first, is opaque,
        // cutting the avatar to the mask's shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Bitmap zoomImage = BitmapUtil.zoom(scr, headMask.getWidth(), headMask.getHeight());
        Bitmap scaledBmp = zoomImage;
        if (scaledBmp == null || scaledBmp.isRecycled()) {
            // If zoom fails, the unscaled source is drawn at the origin instead.
            scaledBmp = scr;// 如果缩放失败，用原图代替
        }

        Bitmap bitmap = Bitmap.createBitmap(headMask.getWidth(),
                headMask.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(headMask, 0, 0, null);
        canvas.drawBitmap(scaledBmp, 0, 0, paint);

        // Centres the masked head inside the frame; e.g. an 80×80 frame and a 70×70 mask give 5 px
        // offsets on each axis.
        int paddingLeft = (mask.getWidth() - headMask.getWidth()) / 2;
        int paddingTop = (mask.getHeight() - headMask.getHeight()) / 2;

        Bitmap dstBmp = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(),
                Bitmap.Config.ARGB_4444);
        Canvas dstCanvas = new Canvas(dstBmp);
        dstCanvas.drawBitmap(mask, 0, 0, null);
        dstCanvas.drawBitmap(bitmap, paddingLeft, paddingTop, null);
        // Recycles the scaled copy only when it is a separate bitmap, so the caller's source
        // bitmap is never recycled here.
        if (zoomImage != scr) {
            if (zoomImage != null) {
                zoomImage.recycle();
            }
        }
        // The masked head has already been copied into dstBmp, so the intermediate bitmap is
        // freed.
        bitmap.recycle();
        return dstBmp;
    }

    /**
     * Draws only the head avatar; isPlayingCell is not used here.
     */
    public void drawCell(final Canvas canvas, final long cellBeginTime,
                         final long cellEndTime, final int cellDataIndex,
                         final int rowIndex, final float x, final float y,
                         final boolean isPlayingCell) {
        drawHead(canvas, cellBeginTime, cellEndTime, cellDataIndex, rowIndex, x,
                y);
    }

    public void drawHead(final Canvas canvas, final long cellBeginTime,
                         final long cellEndTime, final int cellDataIndex,
                         final int rowIndex, final float x, final float y) {
        Bitmap bitmap = getHeadBitmap(cellBeginTime, cellEndTime);
        // Drawn only when rowIndex and cellDataIndex are both 0, so an avatar appears once instead
        // of beside every cell.
        if (bitmap != null && !bitmap.isRecycled() && rowIndex == 0
                && cellDataIndex == 0) {
            // Centres the bitmap vertically on the text row and places it left of x by its width
            // plus the gap; e.g. 30 px text and a 60 px bitmap give diffHeight -15 and topPadding
            // 45, so the top sits at y - 45 plus the baseline offset.
            float lyricRowHeight = PaintUtils.getTextHeight(getPen());
            float diffHeight = lyricRowHeight - bitmap.getHeight();
            diffHeight = diffHeight / 2;
            float topPadding = diffHeight + bitmap.getHeight();
            canvas.drawBitmap(bitmap, x - bitmap.getWidth()
                            - this.headImgToTextPadding, y - topPadding
                            + PaintUtils.getBaselineOffset(getPen()), null);

        }
    }

    public int getLyricPaddingTop() {
        return lyricPaddingTop;
    }

    public void setLyricPaddingTop(int lyricPaddingTop) {
        this.lyricPaddingTop = lyricPaddingTop;
    }
}
