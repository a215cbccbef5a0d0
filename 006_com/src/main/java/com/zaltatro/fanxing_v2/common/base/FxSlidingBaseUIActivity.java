/*
 * Base activity whose page can be dragged sideways to close it. onCreate installs a SlidingMenu
 * with an empty transparent menu view, and fully opening that menu finishes the activity. While
 * the page is dragged, the window's white background drawable becomes fully transparent so what
 * lies beneath shows through, and closing the menu makes it opaque again. Subclasses opt out
 * through isSlidingMenuEnabled and isSlideAnimationEnabled. The class repeats the delegate
 * plumbing of FxBaseActivity on its own group and flags.
 */
package com.zaltatro.fanxing_v2.common.base;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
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

import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.view.slidingmenu.CustomViewAbove;
import com.zaltatro.fanxing.view.slidingmenu.SlidingMenu;
import com.zaltatro.fanxing.R;

/**
 * 使用侧滑菜单的基类
 * 
 */
public class FxSlidingBaseUIActivity extends FxBaseActivity implements SlidingToggle {
	private SlidingMenu slidingMenu;

	/** 顶部右侧的View容器 */
	private LinearLayout topRightContainer;

	/** 顶部中间区域放置View */
	private LinearLayout topCenterContainer;

	private TextView titleView;

	/**
	 * Installed as the window background in onCreate; afterwards only its alpha changes, between
	 * 255 and 0.
	 */
	final ColorDrawable backgroundDrawable = new ColorDrawable(Color.WHITE);

	/**
	 * Mirrors the drawable's current state so the scroll callback changes the alpha only once per
	 * drag.
	 */
	private boolean transparent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(backgroundDrawable);

		if (isSlidingMenuEnabled()) {// 初始化侧边栏
			initSlidingMenu();
		}
		if (isSlideAnimationEnabled()) {
			applySlideTransition();
		}
		// Set last, so isCreated stays false until the menu and the transition are in place.
		created2 = true;
	}

	/**
	 * 是否使用左右滑动的切换动画
	 */
	protected boolean isSlideAnimationEnabled() {
		return true;
	}

	protected void applySlideTransition() {
		overridePendingTransition(R.anim.fx_slide_right_in, R.anim.fx_slide_right_out);
	}

	/**
	 * 记录当前中间页面的透明度
	 */
	protected void setBackgroundTransparent(boolean transparent) {
		// Alpha 0 hides the window background completely and 255 restores full white.
		if (transparent) {
			backgroundDrawable.setAlpha(0);
		} else {
			backgroundDrawable.setAlpha(255);
		}
		this.transparent = transparent;
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish() so the slide-out replaces the default closing animation.
		if (isSlideAnimationEnabled()) {
			applySlideTransition();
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
	}

	/**
	 * 设置顶部右侧View
	 */
	public void setTopRightView(View trView) {
		addTopRightView(trView, null);
	}

	/**
	 * 为右侧容器添加View,会先清空容器
	 */
	public void addTopRightView(View trView, ViewGroup.LayoutParams lp) {
		if (trView != null && topRightContainer != null) {
			if (lp == null) {
				// Without caller params the view wraps its content and is centred; the container
				// keeps only this one view.
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				((LinearLayout.LayoutParams) lp).gravity = Gravity.CENTER;
			}
			topRightContainer.removeAllViews();
			topRightContainer.addView(trView, lp);
		}
	}

	public void setTopCenterView(View view) {
		addTopCenterView(view, null);
	}

	public void addTopCenterView(View view, ViewGroup.LayoutParams lp) {
		if (view != null && topCenterContainer != null) {
			if (lp == null) {
				// Unlike the right container, the default params here set no gravity.
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			topCenterContainer.removeAllViews();
			topCenterContainer.addView(view, lp);
		}
	}

	protected void initSlidingMenu() {
		if (slidingMenu == null) {
			// create the SlidingMenu
			View requiredView = new View(this);
			requiredView.setBackgroundColor(Color.TRANSPARENT);
			slidingMenu = new SlidingMenu(this);
			slidingMenu.setMenu(requiredView);
			slidingMenu.setMode(0);
			slidingMenu.setTouchModeAbove(1);
			// 菜单完全打开即关闭当前页面
			slidingMenu.setOnOpenedListener(new SlidingMenu.e() {

				@Override
				public void a() {
					Logger.log("***********SlidingMenu.OnOpened->finish activity!!!***************");
					// Reaching the fully open state means the page was dragged away, so the
					// activity closes.
					finishFromMenu();
				}
			});
			slidingMenu.setOnClosedListener(new SlidingMenu.c() {

				@Override
				public void a() {
					setBackgroundTransparent(false);
				}
			});

			slidingMenu.setOnPageChangeListener(new CustomViewAbove.a() {

				@Override
				public void a(int position, float positionOffset, int positionOffsetPixels) {
					// Switches to transparent at the first scroll callback with a non-zero pixel
					// offset and a position other than -1. The flag check skips redundant alpha
					// writes on later frames, and the hook below runs on every callback.
					if (position != -1 && positionOffsetPixels != 0 && !transparent) {
						setBackgroundTransparent(true);
					}
					FxSlidingBaseUIActivity.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}

				@Override
				public void a(int position) {
				}
			});
			View contentView = getWindow().findViewById(android.R.id.content);
			if (contentView != null) {
				// A content view without its own background gets the app background colour, so the
				// page stays opaque after the window drawable's alpha drops to 0.
				if (contentView.getBackground() == null) {
					contentView.setBackgroundColor(getResources().getColor(R.color.fx_background_color));
				}
			}
			// 将侧滑菜单挂到当前Activity上
			slidingMenu.a(this, 0, true);

			WindowManager.LayoutParams wl = getWindow().getAttributes();
			// The translucent pixel format lets the window show what is behind it once its
			// background is transparent.
			wl.format = PixelFormat.TRANSLUCENT;
			getWindow().setAttributes(wl);
		}
	}

	protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	protected boolean isSlidingMenuEnabled() {
		return true;
	}

	@Override
	public void setSlidingEnabled(boolean enabled) {
		// Does nothing when the sliding menu was never created, for example when
		// isSlidingMenuEnabled returns false.
		if (slidingMenu != null) {
			slidingMenu.setSlidingEnabled(enabled);
		}
	}

	protected void finishFromMenu() {
		finish();
		// Called after finish() so it replaces the slide transition that finish() just requested
		// with none, since the drag has already moved the page away.
		overridePendingTransition(0, 0);
	}

	public void addSlidingIgnoredView(View view) {
		if (slidingMenu != null && view != null) {
			slidingMenu.a(view);
		}
	}

	public void removeIgnoredView(View view) {
		if (slidingMenu != null && view != null) {
			slidingMenu.b(view);
		}
	}

	/**
	 * Activity提供给delegate广播消息使用的的对象
	 */
	protected DelegateGroup slidingDelegateGroup;
	protected boolean created2 = false;
	protected boolean paused2 = false;

	@Override
	protected void onResume() {
		super.onResume();
		paused2 = false;
		getDelegateGroup().dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused2 = true;
		getDelegateGroup().dispatchPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		getDelegateGroup().dispatchStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		getDelegateGroup().dispatchStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		created2 = false;
		getDelegateGroup().dispatchDestroy();
		getDelegateGroup().clear();
	}

	@Override
	protected DelegateGroup getDelegateGroup() {
		if (slidingDelegateGroup == null) {
			slidingDelegateGroup = new DelegateGroup();
		}
		return slidingDelegateGroup;
	}

	@Override
	public void addDelegate(BasePresenter delegate) {
		getDelegateGroup().add(delegate);
	}

	@Override
	public boolean isCreated() {
		return created2;
	}

	@Override
	public <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void broadcastMessage(BasePresenter target, Message msg) {
		getDelegateGroup().dispatchMessage(target, msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 先交给delegate处理,再交给handleKeyEvent
		if (delegatesHandleKey(keyCode, event) || handleKeyEvent(keyCode, event)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected boolean handleKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}

	private boolean delegatesHandleKey(int keyCode, KeyEvent event) {
		return getDelegateGroup().dispatchKey(keyCode, event);
	}

}
