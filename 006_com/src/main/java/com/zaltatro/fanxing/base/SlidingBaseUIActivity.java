/*
 * Wraps each activity's content in a SlidingMenu whose menu side is an empty transparent view, so
 * dragging the content sideways and letting it open fully finishes the activity. During the drag,
 * the white window background's alpha drops to 0 over a window made TRANSPARENT, and closing the
 * menu again restores full opacity. Subclasses can opt out of the menu or the slide transitions,
 * and can observe scrolling through onPageScrolled. On portrait devices that need it, the menu's
 * bottom margin is set to the height gap between the real screen and the reported display, so
 * content clears the navigation bar.
 */
package com.zaltatro.fanxing.base;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.util.DeviceUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.view.slidingmenu.CustomViewAbove;
import com.zaltatro.fanxing.view.slidingmenu.SlidingMenu;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import com.zaltatro.fanxing.R;

public class SlidingBaseUIActivity extends BaseActivity {
    private SlidingMenu slidingMenu;
    private LinearLayout topCenterContainer;
    private TextView titleView;
    private LinearLayout topRightContainer;
    /**
     * The one background drawable installed on the window; only its alpha changes later, so the
     * background toggles without swapping drawables.
     */
    final ColorDrawable backgroundDrawable = new ColorDrawable(Color.WHITE);
    /**
     * Mirrors the last value given to setTransparentBackground, letting the scroll listener switch
     * to transparent once per drag rather than on every scroll event.
     */
    private boolean transparent = false;

    public SlidingBaseUIActivity() {
        // 按热修复开关引用 Hack 类
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before initSlidingMenu so the drawable whose alpha the drag listeners toggle
        // is the one the window actually draws.
        getWindow().setBackgroundDrawable(backgroundDrawable);
        if (shouldUseSlidingMenu()) {
            initSlidingMenu();
        }
        // Enter transition; finish() applies the same pair again on the way out.
        if (shouldSlideIn()) {
            applySlideAnimation();
        }

    }

    protected boolean shouldSlideIn() {
        return true;
    }

    protected void applySlideAnimation() {
        overridePendingTransition(R.anim.fx_slide_right_in, R.anim.fx_slide_right_out);
    }

    /**
     * 设置窗口背景是否透明
     */
    protected void setTransparentBackground(boolean b) {
        // Alpha 0 makes the white drawable invisible, and 255 makes it fully opaque again.
        if (b) {
            backgroundDrawable.setAlpha(0);
        } else {
            backgroundDrawable.setAlpha(255);
        }
        this.transparent = b;
    }

    @Override
    public void finish() {
        super.finish();
        // finishFromSlidingMenu calls this and then replaces the transition with 0,0, so a
        // swipe-to-close plays no second animation.
        if (shouldSlideIn()) {
            applySlideAnimation();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (titleView != null) {
            titleView.setText(titleId);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotating to landscape resets the bottom margin to 0, and rotating back to portrait
        // reapplies it.
        adjustForNavigationBar(newConfig);
    }

    public void setTopRightView(View trView) {
        addTopRightView(trView, null);
    }

    /**
     * Replaces rather than appends, because removeAllViews clears the previous view first. Nothing
     * happens if the view or the container is null, and the default params are wrap_content and
     * centered.
     */
    public void addTopRightView(View trView, ViewGroup.LayoutParams lp) {
        if (trView != null && topRightContainer != null) {
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                ((LinearLayout.LayoutParams) lp).gravity = Gravity.CENTER;
            }
            topRightContainer.removeAllViews();
            topRightContainer.addView(trView, lp);

        }
    }

    public void setTopCenterView(View view) {
        addTopCenterView(view, null);
    }

    /**
     * Same as addTopRightView, except the default params set no gravity.
     */
    public void addTopCenterView(View view, ViewGroup.LayoutParams lp) {
        if (view != null && topCenterContainer != null) {
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            topCenterContainer.removeAllViews();
            topCenterContainer.addView(view, lp);
        }
    }

    /**
     * Builds the menu only on the first call. Listeners are wired before attachToActivity, and
     * adjustForNavigationBar runs after it because it casts slidingMenu's layout params. Mode 0
     * and touch mode 1 are passed to SlidingMenu as they are.
     */
    protected void initSlidingMenu() {
        if (slidingMenu == null) {
            View menu = new View(this);
            menu.setBackgroundColor(Color.TRANSPARENT);
            slidingMenu = new SlidingMenu(this);
            slidingMenu.setMenu(menu);
            slidingMenu.setMode(0);
            slidingMenu.setTouchModeAbove(1);
            slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onOpened() {
                    // Fully opened means the content has been dragged away, so the activity
                    // finishes without a transition.
                    Logger.log("***********SlidingMenu.OnOpened->finish activity!!!***************");
                    finishFromSlidingMenu();
                }
            });
            slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClosed() {
                    // A drag that springs back closed must make the white background opaque again.
                    setTransparentBackground(false);
                }
            });
            slidingMenu.setOnPageChangeListener(new CustomViewAbove.OnPageChangeListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onPageScrolled(int position, float offset, int offsetPixels) {
                    // Scrolls at position -1 or with zero pixel offset leave the background alone.
                    // Every event, including those, is still forwarded to the subclass hook.
                    if (position != -1 && offsetPixels != 0) {
                        if (!transparent) {
                            setTransparentBackground(true);
                        }
                    }
                    SlidingBaseUIActivity.this.onPageScrolled(position, offset, offsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                }
            });
            View content = getWindow().findViewById(android.R.id.content);
            // Once the window background turns transparent mid-drag, a content view without its
            // own background would become see-through too, so it gets an opaque color.
            if (content != null && content.getBackground() == null) {
                content.setBackgroundColor(getResources().getColor(R.color.fx_background_color));
            }
            slidingMenu.attachToActivity(this, 0, true);
            adjustForNavigationBar(getResources().getConfiguration());
            android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
            // A TRANSPARENT pixel format lets the alpha-0 background reveal whatever lies beneath
            // the window.
            lp.format = PixelFormat.TRANSPARENT;
            getWindow().setAttributes(lp);
        }
    }

    private void adjustForNavigationBar(Configuration configuration) {
        // This dereferences slidingMenu, so nothing is adjusted while it is null, as it stays
        // when shouldUseSlidingMenu returns false.
        if (slidingMenu != null && DeviceUtils.needsNavigationBarAdjust()) {
            if (configuration.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                int[] screenSize = getRealScreenSize();
                DisplayMetrics dm = getResources().getDisplayMetrics();
                if (screenSize[1] > dm.heightPixels) {
                    // Example: a real height of 1920 against heightPixels of 1776 gives a bottom
                    // margin of 144.
                    int navigation_bar_height = screenSize[1] - dm.heightPixels;
                    if (navigation_bar_height > 0) {
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) slidingMenu.getLayoutParams();
                        lp.bottomMargin = navigation_bar_height;
                        slidingMenu.setLayoutParams(lp);
                    }
                }
            } else {
                // In landscape the margin is cleared, undoing any portrait adjustment.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) slidingMenu.getLayoutParams();
                lp.bottomMargin = 0;
                slidingMenu.setLayoutParams(lp);
            }
        }
    }

    /**
     * Returns {width, height}. API 17 and up read getRealMetrics, and older versions call
     * getRawWidth/getRawHeight by reflection. Any failure leaves both at 0, and
     * adjustForNavigationBar then makes no change because 0 never exceeds heightPixels.
     */
    public int[] getRealScreenSize() {
        int screenWidth = 0, screenHeight = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        Display dis = getWindowManager().getDefaultDisplay();
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                dis.getRealMetrics(metrics);
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
            } else {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                try {
                    screenWidth = (Integer) mGetRawW.invoke(dis);
                    screenHeight = (Integer) mGetRawH.invoke(dis);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        int[] size = {screenWidth, screenHeight};
        return size;
    }

    /**
     * Called for every scroll event after the background toggle, so subclasses see the same
     * position, fraction and pixel offset.
     */
    protected void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    /**
     * 默认true，子类需要可以重写改变
     */
    protected boolean shouldUseSlidingMenu() {
        return true;
    }

    /**
     * Has no effect when the menu was never built, for example when shouldUseSlidingMenu returns
     * false.
     */
    public void setSlidingEnabled(boolean enabled) {
        if (slidingMenu != null) {
            slidingMenu.setSlidingEnabled(enabled);
        }
    }

    protected void finishFromSlidingMenu() {
        // finish() applies the slide animation first, then overridePendingTransition(0, 0)
        // replaces it.
        finish();
        overridePendingTransition(0, 0);
    }

    public void addSlidingIgnoredView(View view) {
        // Null views and a missing menu are skipped without effect.
        if (slidingMenu != null && view != null) {
            slidingMenu.addIgnoredView(view);
        }
    }

    public void removeIgnoredView(View view) {
        if (slidingMenu != null && view != null) {
            slidingMenu.removeIgnoredView(view);
        }
    }

}
