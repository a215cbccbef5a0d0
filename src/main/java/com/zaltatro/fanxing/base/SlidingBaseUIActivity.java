/*
 * Activity base that wraps its content in a SlidingMenu with an empty, fully transparent menu, so
 * swiping the page aside finishes the activity. While a swipe is in progress the window background
 * drawable turns transparent, and it turns opaque again when the menu closes. onCreate attaches
 * the sliding view and sets slide animations; subclasses can turn off both. On Lollipop in
 * portrait, fixLollipopUi gives the menu a bottom margin equal to the gap between the real screen
 * height and the reported display height.
 */
package com.zaltatro.fanxing.base;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.DeviceUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.view.slidingmenu.CustomViewAbove;
import com.zaltatro.fanxing.view.slidingmenu.SlidingMenu;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SlidingBaseUIActivity extends BaseActivity {
    /**
     * Values for setSlidingTouchMode, which passes them to SlidingMenu.setTouchModeAbove.
     */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_NONE = 2;
    /**
     * This one drawable becomes the window background in onCreate; setWindowTransparent only
     * changes its alpha. The value -1 is the ARGB int for opaque white.
     */
    final ColorDrawable defaultWindowDrawable = new ColorDrawable(-1);
    private boolean isWindowTransparent = false;
    private SlidingMenu slidingMenu;
    private TextView titleTextView;
    private LinearLayout topCenterLayout;
    private LinearLayout topRightLayout;

    public SlidingBaseUIActivity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installing the shared drawable here is what lets setWindowTransparent hide or show the
        // window background later.
        getWindow().setBackgroundDrawable(this.defaultWindowDrawable);
        if (isEnableAutoAttachSlidingView()) {
            attachSlidingView();
        }
        if (isEnableActivityAnimal()) {
            onSetActivityAnimal();
        }
    }

    protected boolean isEnableActivityAnimal() {
        return true;
    }

    protected void onSetActivityAnimal() {
        overridePendingTransition(R.anim.fx_slide_right_in, R.anim.fx_slide_right_out);
    }

    protected void setWindowTransparent(boolean transparent) {
        if (transparent) {
            // Alpha 0 hides the window background so that whatever lies below shows through during
            // a swipe; 255 restores it.
            this.defaultWindowDrawable.setAlpha(0);
        } else {
            this.defaultWindowDrawable.setAlpha(255);
        }
        this.isWindowTransparent = transparent;
    }

    @Override
    public void finish() {
        super.finish();
        // Sets the slide transition again on the way out; overridePendingTransition must follow
        // finish to affect the closing transition.
        if (isEnableActivityAnimal()) {
            onSetActivityAnimal();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The framework title is always set, while the custom title view is updated only if it has
        // been assigned.
        if (this.titleTextView != null) {
            this.titleTextView.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (this.titleTextView != null) {
            this.titleTextView.setText(titleId);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        fixLollipopUi(newConfig);
    }

    public void setTopRightView(View view) {
        setTopRightView(view, null);
    }

    public void setTopRightView(View view, ViewGroup.LayoutParams params) {
        if (view != null && this.topRightLayout != null) {
            if (params == null) {
                // The default is wrap-content and centred, whereas setTopCenterView's default has
                // no gravity.
                LinearLayout.LayoutParams defaultParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params = defaultParams;
                defaultParams.gravity = Gravity.CENTER;
            }
            // Any earlier view is replaced, so the slot holds one view at a time.
            this.topRightLayout.removeAllViews();
            this.topRightLayout.addView(view, params);
        }
    }

    public void setTopCenterView(View view) {
        setTopCenterView(view, null);
    }

    public void setTopCenterView(View view, ViewGroup.LayoutParams params) {
        if (view != null && this.topCenterLayout != null) {
            if (params == null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            this.topCenterLayout.removeAllViews();
            this.topCenterLayout.addView(view, params);
        }
    }

    protected void attachSlidingView() {
        if (this.slidingMenu == null) {
            // A blank view with colour 0, which is fully transparent, serves as the menu, so what
            // shows behind the sliding content is the window and not a real menu.
            View menu = new View(this);
            menu.setBackgroundColor(0);
            this.slidingMenu = new SlidingMenu(this);
            this.slidingMenu.setMenu(menu);
            // The values are passed as raw ints; touch mode 1 equals TOUCHMODE_FULLSCREEN above.
            this.slidingMenu.setMode(0);
            this.slidingMenu.setTouchModeAbove(1);
            this.slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onOpened() {
                    // The menu opening means the content was swiped fully aside, and that is
                    // treated as closing this screen.
                    Logger.log("***********SlidingMenu.OnOpened->finish activity!!!***************");
                    SlidingBaseUIActivity.this.onSlidingFinished();
                }
            });
            this.slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClosed() {
                    // The swipe was abandoned, so the opaque background is restored.
                    SlidingBaseUIActivity.this.setWindowTransparent(false);
                }
            });
            this.slidingMenu.setOnPageChangeListener(new CustomViewAbove.OnPageChangeListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Transparency turns on once, at the first scroll whose position is not -1 and
                    // whose pixel offset is non-zero (for example position 0 with 12 px). The
                    // isWindowTransparent check keeps setAlpha from running on every frame.
                    if (!(position == -1 || positionOffsetPixels == 0 || SlidingBaseUIActivity.this.isWindowTransparent)) {
                        SlidingBaseUIActivity.this.setWindowTransparent(true);
                    }
                    SlidingBaseUIActivity.this.onSlidingPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                }
            });
            // Gives the content a background colour if it has none, because the window background
            // may go transparent during swipes.
            View view = getWindow().findViewById(android.R.id.content);
            if (view != null && view.getBackground() == null) {
                view.setBackgroundColor(getResources().getColor(R.color.fx_background_color));
            }
            this.slidingMenu.attachToActivity(this, 0, true);
            // Applies the Lollipop margin now, not only on later configuration changes.
            fixLollipopUi(getResources().getConfiguration());
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The value -2 is PixelFormat.TRANSPARENT, which lets the window be composited with
            // alpha.
            params.format = -2;
            getWindow().setAttributes(params);
        }
    }

    private void fixLollipopUi(Configuration newConfig) {
        // There is nothing to adjust until attachSlidingView has created the menu.
        if (this.slidingMenu == null) {
            return;
        }
        if (DeviceUtils.isLollipop()) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                int screenHeight = getRealScreenSize()[1];
                DisplayMetrics dm = getResources().getDisplayMetrics();
                // The height gap becomes a bottom margin: for example, a real height of 1920 and
                // heightPixels of 1776 give a bottomMargin of 144.
                if (screenHeight > dm.heightPixels) {
                    int height = screenHeight - dm.heightPixels;
                    if (height > 0) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.slidingMenu.getLayoutParams();
                        params.bottomMargin = height;
                        this.slidingMenu.setLayoutParams(params);
                    }
                }
            } else {
                // Any non-portrait orientation clears the margin set earlier.
                ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) this.slidingMenu.getLayoutParams();
                params2.bottomMargin = 0;
                this.slidingMenu.setLayoutParams(params2);
            }
        }
    }

    /**
     * Returns {width, height} of the whole display in pixels, from getRealMetrics on API 17 and up
     * and otherwise from getRawWidth and getRawHeight looked up by reflection. A failed lookup or
     * invoke is printed and leaves zeros, and a height of 0 then adds no margin in fixLollipopUi.
     */
    public int[] getRealScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        int widthPixels = 0;
        int heightPixels = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(metrics);
                widthPixels = metrics.widthPixels;
                heightPixels = metrics.heightPixels;
            } else {
                Method method = Display.class.getMethod("getRawHeight");
                Method method2 = Display.class.getMethod("getRawWidth");
                try {
                    widthPixels = ((Integer) method2.invoke(display)).intValue();
                    heightPixels = ((Integer) method.invoke(display)).intValue();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e2) {
                    e2.printStackTrace();
                } catch (InvocationTargetException e3) {
                    e3.printStackTrace();
                }
            }
        } catch (NoSuchMethodException e4) {
            e4.printStackTrace();
        }
        return new int[]{widthPixels, heightPixels};
    }

    /**
     * Hook called on every scroll of the sliding content, after the transparency check; it is
     * empty by default.
     */
    protected void onSlidingPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    protected boolean isEnableAutoAttachSlidingView() {
        return true;
    }

    public void setSlidingTouchMode(int mode) {
        if (this.slidingMenu != null) {
            // This is a no-op before attachSlidingView; mode should be one of the TOUCHMODE
            // constants.
            this.slidingMenu.setTouchModeAbove(mode);
        }
    }

    public void setSlidingEnabled(boolean enabled) {
        if (this.slidingMenu != null) {
            this.slidingMenu.setSlidingEnabled(enabled);
        }
    }

    protected void onSlidingFinished() {
        // finish() has just set the slide-out transition through the overridden finish, and (0, 0)
        // replaces it so a page already swiped away does not animate again.
        finish();
        overridePendingTransition(0, 0);
    }

    public void addSlidingIgnoredView(View v) {
        if (this.slidingMenu != null && v != null) {
            // Does nothing before attachSlidingView or when the view is null.
            this.slidingMenu.addIgnoredView(v);
        }
    }

    public void removeIgnoredView(View v) {
        if (this.slidingMenu != null && v != null) {
            this.slidingMenu.removeIgnoredView(v);
        }
    }

    public SlidingMenu getSlidingMenu() {
        return this.slidingMenu;
    }
}
