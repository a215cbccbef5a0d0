/*
 * Activity base that can be closed by sliding: it attaches a SlidingMenu with an empty menu view,
 * and once that menu fully opens the activity finishes. While a slide is under way, the window
 * background drawable is made fully transparent; it is restored when the menu closes. The class
 * also plays a slide transition on create and finish, and hosts replaceable top-bar views and a
 * title. It keeps its own presenter group and created/paused flags, overriding getPresenters and
 * isCreated so the base class's dispatching uses them.
 */
package com.zaltatro.fanxing_v2.common.base;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.view.slidingmenu.CustomViewAbove;
import com.zaltatro.fanxing.view.slidingmenu.SlidingMenu;

public class FxSlidingBaseUIActivity extends FxBaseActivity implements SlidingToggle {
    /**
     * Installed as the window background in onCreate. setBackgroundTransparent changes this
     * drawable's alpha, which changes what the window draws behind the content.
     */
    final ColorDrawable backgroundDrawable;
    /**
     * Mirrors the last alpha chosen, so onPageScrolled switches to transparent only once, until
     * the menu closes again, instead of on every scroll event.
     */
    private boolean backgroundTransparent;
    protected boolean created2;
    private LinearLayout topCenterContainer;
    private LinearLayout topRightContainer;
    private TextView titleView;
    protected boolean paused2;
    /**
     * Returned by the overridden getPresenters, so every registration and dispatch goes to this
     * group, including those made by the base class's lifecycle methods; the inherited group is
     * never created.
     */
    protected PresenterGroup presenters2;
    private SlidingMenu slidingMenu;

    public FxSlidingBaseUIActivity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.backgroundDrawable = new ColorDrawable(-1);
        this.backgroundTransparent = false;
        this.created2 = false;
        this.paused2 = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate. The sliding menu is attached before created2 is set, so
        // isActivityActive stays false for presenters until all of this setup has finished.
        getWindow().setBackgroundDrawable(this.backgroundDrawable);
        if (isSlidingMenuEnabled()) {
            initSlidingMenu();
        }
        if (shouldAnimateTransition()) {
            // Calling this during onCreate applies the slide animation to this activity's
            // entrance.
            overrideSlideAnimation();
        }
        this.created2 = true;
    }

    protected boolean shouldAnimateTransition() {
        return true;
    }

    protected void overrideSlideAnimation() {
        overridePendingTransition(R.anim.fx_slide_right_in, R.anim.fx_slide_right_out);
    }

    /**
     * Alpha 0 makes the shared background drawable draw nothing, and alpha 255 makes it fully
     * opaque. The flag records which of the two is in effect.
     */
    protected void setBackgroundTransparent(boolean transparent) {
        if (transparent) {
            this.backgroundDrawable.setAlpha(0);
        } else {
            this.backgroundDrawable.setAlpha(255);
        }
        this.backgroundTransparent = transparent;
    }

    @Override
    public void finish() {
        super.finish();
        // The override has to come right after super.finish() so that it replaces the exit
        // animation of this finish.
        if (shouldAnimateTransition()) {
            overrideSlideAnimation();
        }
    }

    /**
     * Keeps the framework title and the custom title view, when one exists, in step.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (this.titleView != null) {
            this.titleView.setText(titleId);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void setTopRightView(View view) {
        setTopRightView2(view, null);
    }

    /**
     * Does nothing for a null view or before a right container exists. Without explicit params the
     * view wraps its content and is centred. Any earlier view is removed first, so this method
     * leaves exactly one view in the container.
     */
    public void setTopRightView2(View view, ViewGroup.LayoutParams layoutParams) {
        if (view != null && this.topRightContainer != null) {
            if (layoutParams == null) {
                LinearLayout.LayoutParams defaultParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams = defaultParams;
                defaultParams.gravity = Gravity.CENTER;
            }
            this.topRightContainer.removeAllViews();
            this.topRightContainer.addView(view, layoutParams);
        }
    }

    public void setTopCenterView(View view) {
        setTopCenterView2(view, null);
    }

    /**
     * Same as setTopRightView2 but for the centre container, except that the default params set no
     * gravity.
     */
    public void setTopCenterView2(View view, ViewGroup.LayoutParams layoutParams) {
        if (view != null && this.topCenterContainer != null) {
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            this.topCenterContainer.removeAllViews();
            this.topCenterContainer.addView(view, layoutParams);
        }
    }

    /**
     * The null check means a second call attaches no further menu.
     */
    protected void initSlidingMenu() {
        if (this.slidingMenu == null) {
            View emptyView = new View(this);
            // The menu side is an empty view with colour 0, which is fully transparent in ARGB, so
            // revealing it shows no menu content.
            emptyView.setBackgroundColor(0);
            this.slidingMenu = new SlidingMenu(this);
            this.slidingMenu.setMenu(emptyView);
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
                    Logger.debug("***********SlidingMenu.OnOpened->finish activity!!!***************");
                    // Fully revealing the empty menu finishes the activity, so a complete slide
                    // closes the screen.
                    finishOnMenuOpened();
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
                    // A slide that ends with the menu closed restores the opaque background that
                    // onPageScrolled made transparent.
                    setBackgroundTransparent(false);
                }
            });
            this.slidingMenu.setOnPageChangeListener(new CustomViewAbove.OnPageChangeListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                        int positionOffsetPixels) {
                    // Position -1 and a zero pixel offset are skipped, so only real movement
                    // switches the background, and the backgroundTransparent check avoids setting
                    // the alpha again on every scroll frame. Every event, skipped or not, still
                    // reaches the activity's onPageScrolled hook.
                    if (position != -1 && positionOffsetPixels != 0
                            && !backgroundTransparent) {
                        setBackgroundTransparent(true);
                    }
                    FxSlidingBaseUIActivity.this.onPageScrolled(position, positionOffset,
                            positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                }
            });
            View rootView = getWindow().findViewById(android.R.id.content);
            // The content root gets its own background colour when it has none, so the content
            // still paints a background after the window drawable turns transparent during a
            // slide.
            if (rootView != null && rootView.getBackground() == null) {
                rootView.setBackgroundColor(getResources().getColor(
                        R.color.fx_background_color));
            }
            this.slidingMenu.attachToActivity(this, 0, true);
            // The window attributes are read, changed and written back, because a change to the
            // returned object takes effect only through setAttributes.
            WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
            windowLayoutParams.format = -2;
            getWindow().setAttributes(windowLayoutParams);
        }
    }

    /**
     * Hook called for every scroll event of the sliding menu, after any background switch; it is
     * empty by default.
     */
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Subclasses return false to skip initSlidingMenu in onCreate. The sliding-related methods
     * then do nothing, because slidingMenu stays null.
     */
    protected boolean isSlidingMenuEnabled() {
        return true;
    }

    public void setFullScreen(boolean enableSliding) {
        // Only toggles whether the sliding menu responds to drags; it is a no-op when no menu was
        // created.
        if (this.slidingMenu != null) {
            this.slidingMenu.setSlidingEnabled(enableSliding);
        }
    }

    @Override
    public void setSlidingEnabled(boolean enabled) {
        setFullScreen(enabled);
    }

    protected void finishOnMenuOpened() {
        finish();
        // When shouldAnimateTransition is true, finish() has already applied the slide animation.
        // This later call replaces it, since the most recent overridePendingTransition wins, so a
        // close by sliding ends with no animation.
        overridePendingTransition(0, 0);
    }

    public void addSlidingIgnoredView(View view) {
        // Null views and a missing menu are ignored; removeIgnoredView has the same guards.
        if (this.slidingMenu != null && view != null) {
            this.slidingMenu.addIgnoredView(view);
        }
    }

    public void removeIgnoredView(View view) {
        if (this.slidingMenu != null && view != null) {
            this.slidingMenu.removeIgnoredView(view);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // By the time paused2 changes, the base onResume has already dispatched onResume to the
        // presenters.
        this.paused2 = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.paused2 = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // super.onDestroy dispatches onDestroy to this group through the overridden getPresenters
        // and empties it before created2 is cleared. Presenters therefore still see
        // isActivityActive as true during their onDestroy.
        super.onDestroy();
        this.created2 = false;
        getPresenters().dispatchDestroy();
        getPresenters().clear();
    }

    @Override
    protected PresenterGroup getPresenters() {
        if (this.presenters2 == null) {
            this.presenters2 = new PresenterGroup();
        }
        return this.presenters2;
    }

    @Override
    public void addPresenter(BasePresenter basePresenter) {
        getPresenters().add(basePresenter);
    }

    @Override
    public boolean isCreated() {
        // Overrides the base flag, so BasePresenter.isActivityActive follows created2, which is
        // set only at the end of this class's onCreate.
        return this.created2;
    }

    @Override
    public <T extends View> T findView(int viewId) {
        return (T) findViewById(viewId);
    }

    @Override
    public void dispatchMessage(BasePresenter sender, Message msg) {
        getPresenters().dispatchMessage(sender, msg);
    }

    @Override
    protected boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    private boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
        return getPresenters().dispatchKeyEvent(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling still runs through the base onKeyDown, which offers the key to the
        // presenters of the overridden getPresenters and then to handleKeyEvent.
        return super.onKeyDown(keyCode, event);
    }
}
