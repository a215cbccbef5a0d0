/*
 * Static helpers for skin-aware styling. They tint ImageView drawables, build a blurred copy of
 * the skin background, color text spans, and create ColorStateLists and rounded button
 * backgrounds. Colors come either from SkinManager by SkinColor type or from app color resources,
 * through the context held by GameController. Rounded shapes convert their corner radius from dp
 * to pixels and pass fill or stroke colors through blendColorAlpha. The button factories combine
 * those shapes with createStateListDrawable, which decides which drawable each view state shows.
 */
package com.zaltatro.game.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.zaltatro.common.base.BlurUtils;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.entity.SkinResources;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.game.R;
import com.zaltatro.game.core.GameController;

/**
 * @ClassName: DrawableStyles
 * @Description: 定义drawable的样式
 */
public final class DrawableStyles {
    /**
     * 更改图片的色彩及阿尔法值
     * @param image
     * @param tintColor 皮肤颜色类型
     * @param alphaLayerColors 透明度
     */
    public static void tintImageWithAlpha(ImageView image, SkinColor tintColor, int alphaLayerColors) {
        // Resolves the SkinColor against the current skin before tinting.
        tintImageWithColor(image, SkinManager.getInstance().getColor(tintColor), alphaLayerColors);
    }

    /**
     * 更改图片的色彩(不透明)
     * @param image
     * @param tintColor
     */
    public static void tintImage(ImageView image, SkinColor tintColor) {
        // 0xFF is full opacity.
        tintImageWithAlpha(image, tintColor, 0xFF);
    }

    /**
     * 为ImageView的Drawable着色
     * @param container ImageView实例
     * @param color 着色
     * @param alpha 透明度
     */
    public static void tintImageWithColor(ImageView container, int color, int alpha) {
        // A null view or a view without a drawable is left unchanged.
        if (container != null) {
            Drawable drawable = container.getDrawable();
            if (drawable != null) {
                drawable.setColorFilter(SkinManager.getInstance().getColorFilter(color));
                // Alpha is applied to the whole drawable and runs from 0 (invisible) to 255
                // (opaque).
                drawable.setAlpha(alpha);
            }
        }
    }

    /**
     * 创建模糊后的背景
     * @return 失败时返回null
     */
    public static Drawable createBlurredBackground() {
        // Any Exception or OutOfMemoryError while scaling, cropping or blurring ends in a null
        // return.
        try {
            Bitmap bitmap = SkinManager.getInstance().getBitmap(SkinResources.BACKGROUND);// 皮肤背景图
            // The target width is 60 dp converted to pixels for the current screen density.
            Bitmap blurred = blurBitmap(bitmap, GameUtils.dpToPx(60.0F));// dp自适应
            // A missing or recycled blur result also gives null.
            if (blurred != null && !blurred.isRecycled()) {
                return BitmapUtil.toDrawable(blurred);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    // 缩放到对应dp
    private static Bitmap scaleBitmap(Bitmap original, int width) {
        // Height follows the width ratio: a 1080x1920 bitmap scaled to width 180 gives scale 1/6
        // and height 320.
        float scale = 1.0f * width / original.getWidth();
        int outWidth = width;
        int outHeight = (int) (original.getHeight() * scale);

        try {
            // If scaling runs out of memory, the unscaled original is returned.
            original = BitmapUtil.scale(original, outWidth, outHeight);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return original;
    }

    // 模糊化
    private static Bitmap blurBitmap(Bitmap original, int width) {
        Bitmap result = scaleBitmap(original, width);
        try {
            // Crops to a square with side equal to width; if this runs out of memory, the scaled
            // bitmap is blurred uncropped.
            result = BitmapUtil.cropSquare(result, width);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // The context is passed to BlurUtils together with a blur strength of 100.
        return BlurUtils.blur(getAppContext(), result, 100);

    }

    private static Resources getResources2() {
        return getAppContext().getResources();
    }

    private static int getColorById(int colorId) {
        return getResources2().getColor(colorId);
    }

    public static Context getAppContext() {
        // Every resource lookup and dp conversion in these helpers goes through this context.
        return GameController.getInstance().getContext();
    }

    /**
     * [合并文本] </br>该方法用于合并任意多个Spanned类型的文本对象
     * @param spannedArray
     * @return 参数为空时返回null
     */
    public static SpannableStringBuilder concatSpanned(Spanned... spannedArray) {
        // Returns null for a null or empty argument list; otherwise appends each Spanned with its
        // spans kept.
        SpannableStringBuilder target = null;
        if (spannedArray != null && spannedArray.length > 0) {
            target = new SpannableStringBuilder();
            for (Spanned sp : spannedArray) {
                target.append(sp);
            }
        }
        return target;
    }

    /**
     * 主色调
     * @param text
     * @return
     */
    public static SpannableString primaryColorSpan(String text) {
        SpannableString ss = new SpannableString(text);
        // The span covers the whole string; SPAN_EXCLUSIVE_EXCLUSIVE means text inserted at either
        // end does not take the color.
        ss.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT)), //
                0, text.length(),//
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 红色
     * @param text
     * @return
     */
    public static SpannableString redColorSpan(String text) {
        SpannableString ss = new SpannableString(text);
        // Uses a fixed resource color rather than a skin color, so it does not change with the
        // skin.
        ss.setSpan(new ForegroundColorSpan(getColorById(R.color.red_ff5b5b)), //
                0, text.length(),//
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 主题次颜色
     * @param text
     * @return
     */
    public static SpannableString secondaryColorSpan(String text) {

        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT)), //
                0, text.length(),//
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static SpannableString tertiaryColorSpan(String text) {
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(SkinColor.TERTIARY_TEXT)), //
                0, text.length(),//
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 文字颜色状态列表
     * @return
     */
    public static ColorStateList createTextColorStateList() {
        // The selected color is passed as 0, so selected text keeps the normal color.
        int normal = SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT);
        int pressed = getColorById(R.color.white);
        int unable = SkinManager.getInstance().getColor(SkinColor.DISABLED_TEXT);
        return createColorStateList(normal, pressed, 0, unable);
    }

    /**
     * 皮肤颜色文本状态列表
     * @return
     */
    public static ColorStateList createSkinColorStateList() {
        int normal = SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT);
        // Pressed text takes the skin's widget color.
        int pressed = SkinManager.getInstance().getColor(SkinColor.WIDGET);
        int unable = SkinManager.getInstance().getColor(SkinColor.DISABLED_TEXT);
        return createColorStateList(normal, pressed, 0, unable);
    }

    /**
     * 皮肤颜色文本状态列表(含选择状态)
     * @return
     */
    public static ColorStateList createSelectColorStateList() {
        int normal = SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT);
        int select = SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT);
        int unable = SkinManager.getInstance().getColor(SkinColor.DISABLED_TEXT);
        // The pressed color is passed as 0, so pressed text keeps the normal color unless it is
        // also selected.
        return createColorStateList(normal, 0, select, unable);
    }

    /**
     * 红色文本色彩状态列表
     * @return
     */
    public static ColorStateList createRedColorStateList() {
        // The disabled color still follows the skin, while normal and pressed colors come from
        // resources.
        int normal = getColorById(R.color.red_ff5b5b);
        int pressed = getColorById(R.color.white);
        int unable = SkinManager.getInstance().getColor(SkinColor.DISABLED_TEXT);
        return createColorStateList(normal, pressed, 0, unable);
    }

    /**
     * 按钮背景: 正常为框, 按下为实心
     * @return
     */
    public static StateListDrawable createFilledButtonDrawable() {
        Drawable dNormal, dPressed, dUnable;
        Drawable dSelect = null;
        // Normal is a 4 dp outline, pressed is solid, and disabled is an outline at alpha 0x4D,
        // which is 77 of 255 or about 30%.
        dNormal = createSkinRoundedDrawableDefaultAlpha(SkinColor.WIDGET, 4, true);
        dPressed = createSkinRoundedDrawableDefaultAlpha(SkinColor.WIDGET, 4, false);
        dUnable = createSkinRoundedDrawable(SkinColor.DISABLED_WIDGET, 4, 0x4D, true);

        return createStateListDrawable(dNormal, dPressed, dSelect, dUnable);
    }

    /**
     * 按钮背景: 正常为实心, 按下为半透明实心
     * @return
     */
    public static StateListDrawable createOutlineButtonDrawable() {
        Drawable dNormal, dPressed, dUnable;
        Drawable dSelect = null;
        // Normal is solid, and pressed and disabled are solid at alpha 0x4D.
        dNormal = createSkinRoundedDrawableDefaultAlpha(SkinColor.WIDGET, 4, false);
        dPressed = createSkinRoundedDrawable(SkinColor.WIDGET, 4, 0x4D, false);
        dUnable = createSkinRoundedDrawable(SkinColor.DISABLED_WIDGET, 4, 0x4D, false);

        return createStateListDrawable(dNormal, dPressed, dSelect, dUnable);
    }

    /**
     * 红色按钮背景: 正常为实心, 按下为半透明实心
     * @return
     */
    public static StateListDrawable createRedOutlineButtonDrawable() {
        Drawable dNormal, dPressed, dUnable;
        Drawable dSelect = null;
        dNormal = createRoundedDrawable(getColorById(R.color.red_ff5b5b), 4, false);
        // Calls createGradientDrawable directly because it needs a resource color at a reduced
        // alpha.
        dPressed = createGradientDrawable(getColorById(R.color.red_ff5b5b), 4, 0x4D, false);
        dUnable = createSkinRoundedDrawable(SkinColor.DISABLED_WIDGET, 4, 0x4D, false);

        return createStateListDrawable(dNormal, dPressed, dSelect, dUnable);
    }

    /**
     * 红色按钮背景: 正常为框, 按下为实心
     * @return
     */
    public static StateListDrawable createRedFilledButtonDrawable() {
        Drawable dNormal, dPressed, dUnable;
        Drawable dSelect = null;
        // Same outline-then-solid scheme as createFilledButtonDrawable, with the red resource
        // color.
        dNormal = createRoundedDrawable(getColorById(R.color.red_ff5b5b), 4, true);
        dPressed = createRoundedDrawable(getColorById(R.color.red_ff5b5b), 4, false);
        dUnable = createSkinRoundedDrawable(SkinColor.DISABLED_WIDGET, 4, 0x4D, true);

        return createStateListDrawable(dNormal, dPressed, dSelect, dUnable);
    }

    /**
     * 创建带圆角的框或实心背景背景
     * @param color
     * @param corner
     * @param isFrame 是否是框
     * @return
     */
    public static Drawable createRoundedDrawable(int color, int corner, boolean isFrame) {
        // Passing 0xFF makes blendColorAlpha keep the color's own alpha.
        return createGradientDrawable(color, corner, 0xFF, isFrame);
    }

    /**
     * 创建带圆角的框或实心背景背景(默认100%不透明)
     * @param skinColor
     * @param corner
     * @param isFrame 是否是框
     * @return
     */
    public static Drawable createSkinRoundedDrawableDefaultAlpha(SkinColor skinColor, int corner, boolean isFrame) {
        return createSkinRoundedDrawable(skinColor, corner, 0xFF, isFrame);
    }

    /**
     * 创建带圆角的框或实心背景背景
     * @param skinColorType 皮肤颜色类型
     * @param corner
     * @param alpha
     * @param isFrame 是否是框
     * @return 皮肤颜色类型为空时返回null
     */
    public static Drawable createSkinRoundedDrawable(SkinColor skinColorType, int corner, int alpha, boolean isFrame) {
        // A null type gives null, which createStateListDrawable rejects as the normal state and
        // skips for the other states.
        if (skinColorType == null) {
            return null;
        }
        int color = SkinManager.getInstance().getColor(skinColorType);
        return createGradientDrawable(color, corner, alpha, isFrame);
    }

    /**
     * 创建色彩状态列表
     * @param normal 正常
     * @param pressed 按下
     * @param select 选择
     * @param unable 无效状态
     * @return
     */
    public static ColorStateList createColorStateList(int normal, int pressed, int select, int unable) {
        // Any argument of 0 is replaced by normal, so a fully transparent black (0x00000000)
        // cannot be set for any state.
        int[] colors = new int[] {//
        pressed == 0 ? normal : pressed,// 按压
                select == 0 ? normal : select, // 选择
                unable == 0 ? normal : unable, // 无效状态
                normal // 其他
        };

        // ColorStateList takes the first matching state set. An enabled view that is both pressed
        // and selected therefore shows the pressed color, and any disabled view shows the disabled
        // color.
        int[][] states = new int[][] {//
        new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, //
                new int[] { android.R.attr.state_enabled, android.R.attr.state_selected }, //
                new int[] { -android.R.attr.state_enabled }, //
                new int[] { android.R.attr.state_enabled }//
        };
        return new ColorStateList(states, colors);
    }

    /**
     * 创建“状态可列选择”的绘制体
     * @param normal 正常
     * @param pressed 按下
     * @param select 选择
     * @param unable 无效
     * @return 正常状态为空时返回null
     */
    public static StateListDrawable createStateListDrawable(Drawable normal, Drawable pressed, Drawable select, Drawable unable) {
        /** 定义按钮状态 */
        if (normal == null) {
            return null;
        }
        // StateListDrawable also uses the first match in the order states are added, and an empty
        // state set matches everything, so normal must be added last.
        StateListDrawable background = new StateListDrawable();
        // 按压状态
        if (pressed != null) {
            background.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
        }
        // 选择状态
        if (select != null) {
            background.addState(new int[] { android.R.attr.state_selected, android.R.attr.state_enabled }, select);
        }
        // 无效状态
        if (unable != null) {
            background.addState(new int[] { -android.R.attr.state_enabled }, unable);
        }
        // 其他起始状态
        background.addState(new int[] {}, normal);
        return background;
    }

    /**
     * 创建带圆角的框或实心背景背景
     * @param color
     * @param corner
     * @param alpha
     * @param isFrame 是否是框
     * @return
     */
    public static Drawable createGradientDrawable(int color, int corner, int alpha, boolean isFrame) {
        GradientDrawable background = new GradientDrawable();
        // corner is given in dp and converted to pixels.
        background.setCornerRadius(GameUtils.dpToPx(getAppContext(), corner));

        // Alpha is applied before branching, so an outline stroke is translucent too.
        color = blendColorAlpha(alpha, color);
        if (isFrame) {
            // An outline is a 1 dp stroke over a transparent fill.
            background.setStroke(GameUtils.dpToPx(getAppContext(), 1.0F), color);
            background.setColor(Color.TRANSPARENT);
        } else {
            background.setColor(color);
        }
        return background;
    }

    /**
     * 创建轮廓
     * @param strokecolor
     * @param solidcolor
     * @param corner
     * @param alpha
     * @return
     */
    public static Drawable createStrokedDrawable(int strokecolor, int solidcolor, float corner, int alpha) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(GameUtils.dpToPx(getAppContext(), corner));
        // Alpha is applied only to the fill; the stroke color is used as given.
        solidcolor = blendColorAlpha(alpha, solidcolor);
        background.setStroke(GameUtils.dpToPx(1.0F), strokecolor);
        background.setColor(solidcolor);
        return background;
    }

    /**
     * 创建实心的皮肤绘制图型(默认100%不透明)
     * @param skinColorType
     * @param corner
     * @return
     */
    public static Drawable createSkinDrawable(SkinColor skinColorType, int corner) {
        return createSkinDrawableWithAlpha(skinColorType, 0xFF, corner);
    }

    /**
     * 创建实心的皮肤绘制图型
     * @param skinColorType
     * @param alpha
     * @param corner
     * @return
     */
    public static Drawable createSkinDrawableWithAlpha(SkinColor skinColorType, int alpha, int corner) {
        // Builds a solid fill with no stroke.
        int color = SkinManager.getInstance().getColor(skinColorType);
        color = blendColorAlpha(alpha, color);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(GameUtils.dpToPx(getAppContext(), corner));
        background.setColor(color);
        return background;
    }

    public static int blendColorAlpha(int alpha, int color) {
        // Any alpha of 0xFF or more returns the color untouched with its own alpha. Below that,
        // the alpha channel is replaced and RGB kept: alpha 0x4D and color 0xFFFF5B5B give
        // 0x4DFF5B5B.
        if (alpha < 0xFF) {// 如果小于100%
            int a = alpha;
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = (color >> 0) & 0xFF;
            color = Color.argb(a, r, g, b);
        }
        return color;
    }

    /**
     * 获取皮肤色滤色器
     * @return
     */
    public static ColorFilter getSkinColorFilter() {
        // Builds the filter from the skin's icon tint color, the same SkinManager method
        // tintImageWithColor uses.
        return SkinManager.getInstance().getColorFilter(SkinManager.getInstance().getColor(SkinColor.ICON_TINT));
    }
}
