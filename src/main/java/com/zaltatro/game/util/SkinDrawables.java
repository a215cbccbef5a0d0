/*
 * Builds skin-aware colors, drawables and text spans for game views. Colors come either from
 * SkinManager for a SkinColor or from app resources through resolveColor. They feed a few shared
 * factories: createColorStateList, createStateListDrawable, the rounded GradientDrawable builders
 * and the foreground-color spans. The button background methods each build normal, pressed and
 * disabled rounded drawables and combine them through createStateListDrawable. The blurred
 * background path loads the skin background bitmap, scales it, blurs it twice and wraps it as a
 * drawable. Every context lookup goes through the context returned by GameController.
 */
package com.zaltatro.game.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.entity.SkinResources;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;
import com.zaltatro.game.core.GameController;

/**
 * 换肤对应的Drawable创建，和其他的图片等处理
 */
public final class SkinDrawables {

    /**
     * 设置图片的主色
     * 
     * @param imageView 设置图片的目标View
     * @param skinColor 色值
     * @param tintColor 透明度 0-255
     */
    public static void setImageSkinColor(ImageView imageView, SkinColor skinColor, int tintColor) {

        // The skin color is resolved to an int before tinting, and tintColor is passed on as the
        // alpha value.
        setImageTint(imageView, SkinManager.getInstance().getColor(skinColor), tintColor);
    }

    public static void setImageSkinColor(ImageView imageView, SkinColor skinColor) {
        // Uses alpha 255, so the image stays fully opaque.
        setImageSkinColor(imageView, skinColor, 255);
    }

    /**
     * 根据原有图形颜色进行渲染color 遵循解析范围 [0,255]
     * 
     * @param imageView 设置图片的目标View
     * @param color 色值
     * @param alpha 透明度 0-255
     */
    public static void setImageTint(ImageView imageView, int color, int alpha) {
        // A null view, or a view with no drawable, is skipped without error.
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                // The color filter comes from SkinManager, and the alpha is then set on the same
                // drawable object.
                drawable.setColorFilter(SkinManager.getInstance().getColorFilter(color));
                drawable.setAlpha(alpha);
            }
        }
    }

    /**
     * 创建模糊背景
     */
    public static Drawable blurredBackgroundDrawable() {
        // Stays null if any step fails, so callers must handle a null result.
        Drawable drawable = null;
        final Bitmap background;
        try {
            background = SkinManager.getInstance().getBitmap(SkinResources.BACKGROUND);
            // The 60dp value in pixels is both the target width for scaling and the blur degree;
            // on a 3x density screen it becomes 180 px, so the bitmap is shrunk to 180 px wide
            // before blurring.
            Bitmap bg = blurBitmap(background, GameUtils.dpToPx(60.0F));
            // Wraps the bitmap only if it exists and has not been recycled.
            if (bg != null && !bg.isRecycled()) {
                drawable = BitmapUtil.toDrawable(bg);
            }
        } catch (final Exception e) {
            // Both exceptions and OutOfMemoryError are printed and swallowed, leaving the result
            // null.
            e.printStackTrace();
        } catch (final OutOfMemoryError e) {
            e.printStackTrace();
        }

        return drawable;
    }

    /**
     * 根据传入的bitmap和宽度进行缩放
     */
    private static Bitmap scaleBitmapToWidth(Bitmap bitmap, int width) {
        // 处理缩放
        float ratio = 1.0f * width / bitmap.getWidth();// 根据宽度获得缩放比例
        // Keeps the aspect ratio: a 1080x1920 bitmap scaled to width 180 gives a ratio of about
        // 0.1667 and a height of 320, truncated by the int cast.
        int height = (int) (bitmap.getHeight() * ratio);

        try {
            // If scaling runs out of memory, the original unscaled bitmap is returned instead.
            bitmap = BitmapUtil.scale(bitmap, width, height);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 调用工具方法获取bitmap
     */
    private static Bitmap blurBitmap(Bitmap bitmap, int blurDegree) {
        // 先缩放到目标宽度再处理
        bitmap = scaleBitmapToWidth(bitmap, blurDegree);
        try {
            // If this first blur runs out of memory, the scaled but unblurred bitmap goes on to
            // the second pass.
            bitmap = BitmapUtil.blur(bitmap, blurDegree);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // The second blur pass uses the app context and the value 100; an OutOfMemoryError thrown
        // here is not caught in this method and reaches the catch in blurredBackgroundDrawable.
        return BitmapUtil.renderScriptBlur(getAppContext(), bitmap, 100);
    }

    private static Resources appResources() {
        return getAppContext().getResources();
    }

    private static int resolveColor(int colorId) {
        // Reads a fixed color from app resources, so colors resolved here do not follow the skin.
        return appResources().getColor(colorId);
    }

    /**
     * 获取应用的Context
     */
    public static Context getAppContext() {
        return GameController.getInstance().getContext();
    }

    /**
     * 组合Spannable
     */
    public static SpannableStringBuilder concatSpans(SpannableString... str) {
        // Returns null rather than an empty builder when the array is null or empty; otherwise the
        // spans are appended in argument order.
        SpannableStringBuilder builder = null;
        if (str != null && str.length > 0) {
            builder = new SpannableStringBuilder();
            for (SpannableString spannableString : str) {
                builder.append(spannableString);
            }
        }
        return builder;
    }

    // ==========================================================
    // 配合skin的Span创建
    // ==========================================================
    /*
     * 获取换肤的主色
     */
    public static SpannableString createPrimarySpan(String str) {
        // The span covers the whole string, and the exclusive-exclusive flag keeps text inserted
        // at either edge uncolored.
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
        spannableString.setSpan(foregroundColorSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString createRedSpan(String str) {
        // Uses a fixed red from resources instead of a skin color.
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                resolveColor(R.color.red_ff5b5b));
        spannableString.setSpan(foregroundColorSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString createSecondarySpan(String str) {
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT));
        spannableString.setSpan(foregroundColorSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString createTertiarySpan(String str) {
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                SkinManager.getInstance().getColor(SkinColor.TERTIARY_TEXT));
        spannableString.setSpan(foregroundColorSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static ColorStateList textColorStateNormal() {
        int normal = SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT);
        int pressed = resolveColor(R.color.white);
        int disable = SkinManager.getInstance().getColor(SkinColor.DISABLED_TEXT);
        // Passing 0 for the selected state makes createColorStateList reuse the normal color
        // there.
        return createColorStateList(normal, pressed, 0, disable);
    }

    public static ColorStateList textColorStateAccent() {
        int normal = SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT);
        int pressed = SkinManager.getInstance().getColor(SkinColor.ACCENT);
        int disable = SkinManager.getInstance().getColor(SkinColor.DISABLED_TEXT);
        return createColorStateList(normal, pressed, 0, disable);
    }

    public static ColorStateList textColorStateSelect() {
        int normal = SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT);
        int selected = SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT);
        int disable = SkinManager.getInstance().getColor(SkinColor.DISABLED_TEXT);
        // Passing 0 for the pressed state means pressing keeps the normal color, while the
        // selected state shows the secondary color.
        return createColorStateList(normal, 0, selected, disable);
    }

    public static ColorStateList textColorStateRed() {
        // Red comes from resources, while the disabled color still follows the skin.
        int normal = resolveColor(R.color.red_ff5b5b);
        int pressed = resolveColor(R.color.white);
        int disable = SkinManager.getInstance().getColor(SkinColor.DISABLED_TEXT);
        return createColorStateList(normal, pressed, 0, disable);
    }

    public static StateListDrawable createSkinButtonBackground() {

        // The last argument is the outline flag, so the normal state is drawn as an outline and
        // the pressed state as a filled shape.
        final Drawable bg = createRoundedDrawable(SkinColor.ACCENT, 4, true);
        final Drawable pre = createRoundedDrawable(SkinColor.ACCENT, 4, false);
        // The disabled state is an outline at alpha 77 of 255, roughly 30% opacity.
        final Drawable dis = createRoundedDrawable(SkinColor.DISABLED_BACKGROUND, 4, 77, true);

        // No selected drawable is given, so a selected view shows the normal drawable.
        return createStateListDrawable(bg, pre, null, dis);
    }

    public static StateListDrawable createSkinOutlineBackground() {

        // All three states here are filled; the pressed state is the same accent color at alpha
        // 77.
        Drawable bg = createRoundedDrawable(SkinColor.ACCENT, 4, false);
        Drawable pre = createRoundedDrawable(SkinColor.ACCENT, 4, 77, false);
        Drawable dis = createRoundedDrawable(SkinColor.DISABLED_BACKGROUND, 4, 77, false);

        return createStateListDrawable(bg, pre, null, dis);
    }

    public static StateListDrawable createRedOutlineBackground() {

        // Same layout as the skin version, with a fixed red taken from resources.
        Drawable bg = createRoundedDrawable(resolveColor(R.color.red_ff5b5b), 4, false);
        Drawable pre = createRoundedDrawable(resolveColor(R.color.red_ff5b5b), 4, 77, false);
        Drawable dis = createRoundedDrawable(SkinColor.DISABLED_BACKGROUND, 4, 77, false);

        return createStateListDrawable(bg, pre, null, dis);
    }

    public static StateListDrawable createRedButtonBackground() {

        // Normal is a red outline and pressed is a red fill; disabled follows the skin disabled
        // color.
        Drawable bg = createRoundedDrawable(resolveColor(R.color.red_ff5b5b), 4, true);
        Drawable pre = createRoundedDrawable(resolveColor(R.color.red_ff5b5b), 4, false);
        Drawable dis = createRoundedDrawable(SkinColor.DISABLED_BACKGROUND, 4, 77, true);

        return createStateListDrawable(bg, pre, null, dis);
    }

    public static Drawable createRoundedDrawable(int color, int radius, boolean isHollow) {
        return createRoundedDrawable(color, radius, 255, isHollow);
    }

    public static Drawable createRoundedDrawable(SkinColor color, int radius, int alpha,
            boolean isHollow) {
        // A null SkinColor yields null, and createStateListDrawable returns null when that null is
        // its normal drawable.
        if (color == null)
            return null;

        int solid = SkinManager.getInstance().getColor(color);
        return createRoundedDrawable(solid, radius, alpha, isHollow);
    }

    public static Drawable createRoundedDrawable(SkinColor color, int radius, boolean isHollow) {
        return createRoundedDrawable(color, radius, 255, isHollow);
    }

    /**
     * 创建颜色选择器
     *
     * @param normal 正常状态
     * @param pre 按下
     * @param sel 选择状态
     * @param disable 不可用
     */
    public static ColorStateList createColorStateList(int normal, int pre, int sel, int disable) {
        // The colors line up index by index with states, and ColorStateList uses the first spec
        // that matches; an enabled view that is both pressed and selected matches states[0] and
        // gets the pressed color. A value of 0 means no distinct color, so fully transparent black
        // cannot be passed for a state.
        int[] colors = new int[] {
                (pre == 0 ? normal : pre),
                (sel == 0 ? normal : sel),
                (disable == 0 ? normal : disable),
                normal
        };
        int[][] states = new int[4][];
        states[0] = new int[] {
                android.R.attr.state_pressed, android.R.attr.state_enabled
        };
        states[1] = new int[] {
                android.R.attr.state_enabled, android.R.attr.state_selected
        };
        // A negative attribute matches any state set that lacks state_enabled, so disabled views
        // skip the two specs above it.
        states[2] = new int[] {
                -android.R.attr.state_enabled
        };
        // The last entry catches enabled views that are neither pressed nor selected, so it must
        // stay after the more specific specs.
        states[3] = new int[] {
                android.R.attr.state_enabled
        };
        return new ColorStateList(states, colors);
    }

    /**
     * 创建StateListDrawable，normal为空时返回null
     *
     * @param normal 正常状态
     * @param pre 按下
     * @param sel 选择状态
     * @param disable 不可用
     */
    public static StateListDrawable createStateListDrawable(Drawable normal, Drawable pre, Drawable sel,
            Drawable disable) {
        // Without a normal drawable there is no fallback state, so no drawable is built.
        if (normal == null)
            return null;

        StateListDrawable drawable = new StateListDrawable();
        // States are matched in the order they are added, so pressed takes priority over selected,
        // which takes priority over disabled.
        if (pre != null) {
            drawable.addState(new int[] {
                    android.R.attr.state_pressed, android.R.attr.state_enabled
            }, pre);
        }
        if (sel != null) {
            drawable.addState(new int[] {
                    android.R.attr.state_selected, android.R.attr.state_enabled
            }, sel);
        }
        if (disable != null) {
            drawable.addState(new int[] {
                    -android.R.attr.state_enabled
            }, disable);
        }
        // The empty spec matches every state, so it has to be added last or it would hide the
        // states before it.
        drawable.addState(new int[] {}, normal);
        return drawable;
    }

    /**
     * 创建圆角Drawable
     * 
     * @param alpha 透明度
     */
    public static Drawable createRoundedDrawable(int solid, int radius, int alpha, boolean isOutline) {

        GradientDrawable d = new GradientDrawable();
        // The radius is given in dp and converted to pixels here.
        d.setCornerRadius(GameUtils.dpToPx(getAppContext(), radius));
        // When alpha is below 255 it replaces the color's own alpha: 0xFFFF5B5B with alpha 77
        // becomes 0x4DFF5B5B. At 255 or above, the color keeps its original alpha unchanged.
        if (alpha < 255) {
            int red = (solid >> 16) & 0xFF;
            int green = (solid >> 8) & 0xFF;
            int blue = (solid >> 0) & 0xFF;

            solid = Color.argb(alpha, red, green, blue);
        }
        if (isOutline) {
            // In outline mode the color is used for a 1dp stroke, and the fill is set to 0, which
            // is fully transparent.
            d.setStroke(GameUtils.dpToPx(getAppContext(), 1.0F), solid);
            d.setColor(0);
        } else {
            d.setColor(solid);
        }
        return d;
    }

    public static Drawable createSolidDrawable(SkinColor skinColor, int radius) {
        return createSolidDrawable(skinColor, 255, radius);
    }

    public static Drawable createSolidDrawable(SkinColor skinColor, int alpha, int radius) {
        // Alpha is handled the same way as in createRoundedDrawable, but the shape is always
        // filled.
        int solid = SkinManager.getInstance().getColor(skinColor);
        if (alpha < 255) {
            int red = (solid >> 16) & 0xFF;
            int green = (solid >> 8) & 0xFF;
            int blue = (solid >> 0) & 0xFF;

            solid = Color.argb(alpha, red, green, blue);
        }

        final GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(GameUtils.dpToPx(getAppContext(), radius));

        d.setColor(solid);
        return d;
    }
}
