/*
 * Shows a floating tool bar over the app as two WindowManager application windows: a small
 * draggable container holding an indicator image, and a ToolBarCustomView panel that opens beside
 * it. Touches on the container drive everything. A tap toggles the panel, a drag moves the
 * container, and releasing snaps it to the nearer side edge and moves the panel along with it.
 * Sizes become known only when the container first reaches pre-draw, and both windows are
 * positioned from the place code at that point. Five seconds after the panel closes, handler
 * messages slide the container partly off its edge in small steps and dim it.
 */
package com.zaltatro.game.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zaltatro.game.R;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.widgets.ToolBarCustomView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Held as a lazily created singleton through getInstance, but the constructor is public, so
 * separate instances can still be built.
 */
public class FloatToolBar {
    private static FloatToolBar instance;
	private View container;
	private View indicator;
	private WindowManager.LayoutParams toolBarParams;
	private WindowManager.LayoutParams indicatorParams;
	private ToolBarCustomView toolBar;
	private View.OnTouchListener dragListener;
	private View childContainer;
	private WindowManager windowManager;
	/**
	 * Drag threshold in pixels, 5dp scaled by display density.
	 */
	private int touchSlop;
	/**
	 * Number of scroll steps taken in the current auto-hide slide; reset to 0 whenever a slide
	 * ends.
	 */
	private int scrollCount;
	private DisplayMetrics displayMetrics;
	/**
	 * True until the first pre-draw has read the container size, so initial placement runs only
	 * once.
	 */
	private boolean firstLayout;
	protected Handler handler;
	private final int msgAutoHide = 1;
	private final int msgScroll = 2;
	/**
	 * Reused by isInside so each outside touch does not allocate a new Rect.
	 */
	private Rect drawingRect;
	private boolean shown;
	private Context context;
	/**
	 * Corner code 1 to 6 that placeToolBar maps to a screen position.
	 */
	private int place;
	private int statusBarHeight;
	/**
	 * Container window size in pixels, read at first pre-draw and used for snapping, sliding and
	 * the panel offset.
	 */
	private int toolBarWidth;
	private int toolBarHeight;
	/**
	 * Pixel width of the panel, used to put it to the left of a container sitting on the right
	 * edge.
	 */
	private int indicatorWidth;
	private Animation.AnimationListener hideListener;
	private Animation.AnimationListener stickListener;
	private int indicatorNormalRes;
	private int indicatorSpreadRes;
	/**
	 * Views currently added to windowManager, so add, update and remove can be called repeatedly
	 * without duplicate adds.
	 */
	private List<View> attachedViews = new ArrayList<View>();
	private String gameId;
	
	private void initIndicators ()
	{
			this.indicatorNormalRes = R.drawable.game_bg_toolbar_indicator_normal;
			this.indicatorSpreadRes = R.drawable.game_bg_toolbar_indicator_spread;
	}
	
	/**
	 * Order matters: the handler and listeners must exist before any touch, and initWindowParams
	 * must run before createContainer because that method reads windowManager; neither window is
	 * attached here.
	 */
	public FloatToolBar(Context context, int toolBarPlace) {
        displayMetrics = new DisplayMetrics();
        firstLayout = true;
        shown = true;
        // Fallback container width in dp, used when the container measures 0 wide at first
        // pre-draw.
        defaultToolBarWidth = 50;//默认是50dp
        dragListener = new View.OnTouchListener() {
            private int rawDownX;
            private int rawDownY;
            private int downX;
            private int downY;
            private boolean moved = false;
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        rawDownX = (int) event.getRawX();
                        rawDownY = (int) event.getRawY();
                        
                        // Cancels any pending or running auto-hide and undoes its slide and
                        // dimming, so the container is fully shown while touched.
                        handler.removeMessages(msgAutoHide);
                        handler.removeMessages(msgScroll);
                        container.scrollTo(0, 0);
                        setViewAlpha(container, 1f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Movement counts as a drag once either axis passes touchSlop.
                        if (Math.abs(event.getRawX() - rawDownX) < touchSlop
                                && Math.abs(event.getRawY() - rawDownY) < touchSlop) break;
                        // The container follows the finger only while the panel is hidden;
                        // subtracting downX/downY keeps the grabbed point under the finger, and y
                        // is clamped below the status bar.
                        if (toolBar.getVisibility() != View.VISIBLE) {
                            toolBarParams.x = (int) (event.getRawX() - downX);
                            toolBarParams.y = (int) (event.getRawY() - downY);
                            if (toolBarParams.y < statusBarHeight) {
                                toolBarParams.y = statusBarHeight;
                            }
                            updateViewSafely(container, toolBarParams);
                        }
                        moved = true;
                        // Any drag past the slop also closes the panel with its animation.
                        setVisibleAnimated(View.GONE, true);
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap reports a statistic with the game id, or "0" when it is empty,
                        // then toggles the panel; it returns early, so no snapping happens.
                        if (!moved) {
                        	GcStatisManager.sendStatistics(100, 84, 
                        			TextUtils.isEmpty(gameId) ? "0" : gameId);
                            if (toolBar.getVisibility() == View.VISIBLE) {
                                setVisibleAnimated(View.GONE, true);
                            } else {
                                setVisibleAnimated(View.VISIBLE, true);
                            }
                            return true;
                        }
                        if (displayMetrics != null) {
                        	// Snaps to the nearer edge: with a 1080px screen and a 150px
                        	// container, margin is 465, so x=500 goes to 930 and x=300 goes to 0.
                        	int margin = (displayMetrics.widthPixels - toolBarWidth)/2;
                        	if(Math.abs(toolBarParams.x)>= margin){
                        		toolBarParams.x = displayMetrics.widthPixels - toolBarWidth ;
                        	}else{
                        		toolBarParams.x = 0;
                        	}
                            // The panel position is recomputed before both windows are updated, so
                            // the panel follows the snapped container.
                            updateIndicatorPosition();
                            updateViewSafely(container, toolBarParams);
                            updateViewSafely(toolBar, indicatorParams);
                        }
                        moved = false;
                        // Restores the normal indicator and starts the 5-second countdown to
                        // sliding the container off its edge.
                        resetIndicator();
                        scheduleAutoHide();
                        break;
                }
                return true;
            }
        };
        // Runs when the hide animation ends: only then is the panel actually set GONE and the
        // auto-hide countdown started.
        hideListener = new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
				toolBar.setVisibility(View.GONE);
				scheduleAutoHide();
			}
		};
        stickListener = new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }
            public void onAnimationRepeat(Animation animation) {
            }
            public void onAnimationEnd(Animation animation) {
                if (toolBarParams.x == 0) {
                    container.scrollTo(toolBarWidth/2, 0);
                } else if (toolBarParams.x == displayMetrics.widthPixels - toolBarWidth) {
                    container.scrollTo(-toolBarWidth/2, 0);
                }
            }
        };
        // The handler keeps only a weak reference back to this object.
        handler = new ToolBarHandler(this);
        this.place = toolBarPlace;
        this.context = context;
        initIndicators();
        initWindowParams();
        createContainer();
        createToolBar();
    }
	
	/**
	 * Synchronized so concurrent first calls create just one instance; later calls ignore their
	 * arguments and return the existing one.
	 */
	public static synchronized FloatToolBar getInstance(Context context, int toolBarPlace) {
		if (instance == null ) {
			instance = new FloatToolBar(context, toolBarPlace);
		}
		return instance;
	}
	/**
	 * Both windows are non-focusable and not touch modal, so touches outside them reach the app
	 * beneath; the panel additionally watches outside touches so it can close itself.
	 */
	private void initWindowParams() {
	    windowManager = (WindowManager) context
	            .getSystemService(Context.WINDOW_SERVICE);
	    windowManager.getDefaultDisplay().getMetrics(displayMetrics);// 获取手机屏幕相关信息
	    statusBarHeight = getStatusBarHeight(context);
	    // For example, at density 3.0 the slop is 15 pixels.
	    touchSlop = (int) (5 * displayMetrics.density);
	    toolBarParams = new LayoutParams();
	    toolBarParams.type = LayoutParams.TYPE_APPLICATION;
	    toolBarParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
	            | LayoutParams.FLAG_NOT_TOUCH_MODAL;
	    toolBarParams.alpha = 1.0f;
	    toolBarParams.height = LayoutParams.WRAP_CONTENT;
	    toolBarParams.width = LayoutParams.WRAP_CONTENT;
	    toolBarParams.gravity = Gravity.LEFT | Gravity.TOP;
	    toolBarParams.format = PixelFormat.TRANSPARENT;
	
	    indicatorParams = new LayoutParams();
	    indicatorParams.type = LayoutParams.TYPE_APPLICATION;
	    // 需要接收窗口外部的触摸事件
	    indicatorParams.flags = LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
	            | LayoutParams.FLAG_NOT_FOCUSABLE
	            | LayoutParams.FLAG_NOT_TOUCH_MODAL;
	    indicatorParams.alpha = 1.0f;
	    indicatorParams.height = LayoutParams.WRAP_CONTENT;
	    indicatorParams.width = LayoutParams.WRAP_CONTENT;
	    indicatorParams.gravity = Gravity.LEFT | Gravity.TOP;
	    indicatorParams.format = PixelFormat.TRANSPARENT;
	}
	
	
	/**
	 * First uses the top of the Activity's visible display frame; when the context is not an
	 * Activity or that gives 0, it reads the status_bar_height dimension through reflection on
	 * com.android.internal.R$dimen. Returns 0 if both fail.
	 */
	public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        if (context instanceof Activity) {
            Rect frame = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }
        if (!(context instanceof Activity) || statusBarHeight == 0) {

            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }
	/**
	 * Sets the container origin for corner codes 1 to 6; any other code shows a toast and leaves x
	 * and y unchanged, but the panel position is still recomputed from them.
	 */
	private void placeToolBar(int toolBarPlace) {
		 switch (toolBarPlace) {

	        case 1: // left top
	            toolBarParams.x = 0;
	            toolBarParams.y = statusBarHeight;
	            break;

	        case 2: // left center
	            toolBarParams.x = 0;
	            // For example, a 1920px-high screen and a 200px container give y = 860.
	            toolBarParams.y = (displayMetrics.heightPixels - toolBarHeight) / 2;
	            break;
	        case 3: // left bottom
	            toolBarParams.x = 0;
	            toolBarParams.y = displayMetrics.heightPixels - toolBarHeight;
	            break;
	        case 4:// right top
	            toolBarParams.x = displayMetrics.widthPixels - toolBarWidth;
	            toolBarParams.y = statusBarHeight;
	            break;
	        case 5:// right center
	            toolBarParams.x = displayMetrics.widthPixels - toolBarWidth;
	            toolBarParams.y = (displayMetrics.heightPixels - toolBarHeight) / 2;
	            break;
	        case 6:// right bottom
	            toolBarParams.x = displayMetrics.widthPixels - toolBarWidth;
	            toolBarParams.y = displayMetrics.heightPixels - toolBarHeight;
	            break;

	        default:
	            Toast.makeText(context, "请传入正确的位置参数！", Toast.LENGTH_SHORT).show();
	            break;
	        }
		 updateIndicatorPosition();
	}
	/**
	 * On the left half, the panel starts at the container's right edge with 5px of overlap;
	 * otherwise it ends at the container's left edge. With width 1080 and container 150, x=0 puts
	 * the panel at 145, while x=930 at density 3 (panel 279px) puts it at 651.
	 */
	private void updateIndicatorPosition() {
        if(toolBarParams.x<(displayMetrics.widthPixels-toolBarWidth)/2){
            indicatorParams.x = toolBarParams.x + toolBarWidth - 5;
        }else{
            indicatorParams.x = toolBarParams.x - indicatorWidth;
        }
        indicatorParams.y = toolBarParams.y - 12;
    }
	private final int defaultToolBarWidth;
	/**
	 * Builds the LinearLayout with its indicator ImageView only once, then registers a pre-draw
	 * listener; the firstLayout flag keeps the placement inside it from running more than once.
	 */
	private View createContainer()
	{
		if(this.container == null )
		{
			DisplayMetrics dm = new DisplayMetrics(); 
			windowManager.getDefaultDisplay().getMetrics(dm); 
			int defaultSize = 50; // dp   
			int defSize = (int)(defaultSize * dm.density); // default dp to pixel
			ImageView i = new ImageView(context);
			ViewGroup.LayoutParams iParam = new ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			i.setLayoutParams(iParam);
			LinearLayout l = new LinearLayout(context);
			l.addView(i);
			this.indicator = i;
			this.container = l;
			resetIndicator();
		}
		this.container.setOnTouchListener(dragListener);
		ViewTreeObserver vto = container.getViewTreeObserver();
		 vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			public boolean onPreDraw() {
				if(null!=container){
					 
	                // Reads the size on the first draw pass, when the container has been measured;
	                // a 0 width falls back to defaultToolBarWidth dp, for example 50dp at density
	                // 3 gives 150px.
	                if (firstLayout) {
	                    firstLayout = false;
	                    //只有执行到了draw的时候,才开始准备进行布局方面的处理.
	                    toolBarHeight = container.getHeight();
	                    toolBarWidth = container.getWidth();
	                    if(toolBarWidth==0){
	                    	DisplayMetrics dm = new DisplayMetrics(); 
	              		    windowManager.getDefaultDisplay().getMetrics(dm); 
	              		    int defaultSize = defaultToolBarWidth; // dp   
	              		    toolBarWidth = (int)(defaultSize * dm.density); // default dp to pixel
	                    }
	                    placeToolBar(place);

	                    // These calls attach whichever window is not yet added, otherwise they
	                    // just re-lay it out.
	                    updateViewSafely(container, toolBarParams);
	                    updateViewSafely(toolBar, indicatorParams);
	                }
					// Returning true lets the draw proceed; false cancels it when there is no
					// container.
					return true;
	            }
				return false;
			}
		});
		return container;
	}
	
	/**
	 * Creates the panel once and links it back to this object; its first child, when it is a
	 * ViewGroup, becomes childContainer, the target of the show and hide animations.
	 * indicatorWidth is set to 93dp on every call.
	 */
	private View createToolBar() {
	    if (toolBar == null) {
	    	ToolBarCustomView toolBar = new ToolBarCustomView(context);
	    	toolBar.setToolBar(this);
	    	this.toolBar = toolBar;
	        // 点击悬浮窗外部时收起工具栏
	        toolBar.setOnTouchListener(new View.OnTouchListener() {
	            public boolean onTouch(View v, MotionEvent event) {
	                switch (event.getAction()) {

	                    // Delivered because the panel window sets FLAG_WATCH_OUTSIDE_TOUCH.
	                    // Touches on the container are excluded so the container's own tap toggle
	                    // is not doubled, and the panel is hidden without animation.
	                    case MotionEvent.ACTION_OUTSIDE:
	                        if (!isInside(container, (int) event.getRawX(), (int) event.getRawY())
	                                && toolBar.getVisibility() == View.VISIBLE)

	                            setVisible(View.GONE);

	                        return true;

	                    default:
	                        break;
	                }
	                return false;
	            }
	        });
	        if (toolBar instanceof ViewGroup) {
	            try {
	                View cnt = toolBar.getChildAt(0);
	                if (cnt instanceof ViewGroup) {
	                    this.childContainer = cnt;
	                }
	            } catch (Exception e) {
	            }
	        }
	    }
	       indicatorWidth = GameUtils.dpToPx(context,93);
	    return toolBar;
	}
	
	/**
	 * Converts the view's drawing rect to screen coordinates; for example, a 0,0,150,150 rect
	 * located at (930,400) becomes 930,400,1080,550 before the point test.
	 */
	private boolean isInside(View view, int x, int y) {
	    boolean result = false;
	
	    if (view != null) {
	        if (null == drawingRect) {
	            drawingRect = new Rect();
	        }
	        view.getDrawingRect(drawingRect);
	        int[] location = new int[2];
	        view.getLocationOnScreen(location);
	        drawingRect.right = drawingRect.right - drawingRect.left + location[0];
	        drawingRect.bottom = drawingRect.bottom - drawingRect.top + location[1];
	        drawingRect.left = location[0];
	        drawingRect.top = location[1];
	        result = drawingRect.contains(x, y);
	    }
	    return result;
	}
	
	/**
	 * The list check keeps the same view from being added to the window manager twice; failures
	 * are only printed.
	 */
	private void addViewSafely(View view, WindowManager.LayoutParams params) {
	    try {
	        if (!attachedViews.contains(view)) {
	            attachedViews.add(view);
	            windowManager.addView(view, params);
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Updates attached views and adds unattached ones, so the first update of a view also attaches
	 * it.
	 */
	private void updateViewSafely(View view, WindowManager.LayoutParams params) {
	    try {
	        if (attachedViews.contains(view)) {
	            windowManager.updateViewLayout(view, params);
	        } else {
	            addViewSafely(view, params);
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Only views recorded as attached are removed, so calling this twice is harmless.
	 */
	private void removeViewSafely(View view) {
	    try {
	        if (attachedViews.contains(view)) {
	            attachedViews.remove(view);
	            windowManager.removeView(view);
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Showing scales from 0 to 1 with alpha 0.1 to 1 over 150ms with overshoot; hiding reverses
	 * this over 250ms with anticipation and carries hideListener. The pivot is the left edge when
	 * onLeft, otherwise the right edge, vertically centered, so the panel grows out of the
	 * container's side.
	 */
	private android.view.animation.AnimationSet ScaleAnimationSet(int visibility, boolean onLeft) {
	    AnimationSet animationSet = null;
	    Animation characterAn = null;
	    Animation transAn = null;
	    if (visibility == View.VISIBLE) {
	        characterAn = new AlphaAnimation(0.10f, 1.0f);
	        if (onLeft) {
	            transAn = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0f,
	                    Animation.RELATIVE_TO_SELF, 0.5f);
	        } else {
	            transAn = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 1f,
	                    Animation.RELATIVE_TO_SELF, 0.5f);
	        }
	        animationSet = new AnimationSet(true);
	        animationSet.setInterpolator(new OvershootInterpolator());
	        animationSet.setDuration(150);
	    } else {
	        characterAn = new AlphaAnimation(1.0f, 0.10f);
	        if (onLeft) {
	            transAn = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0f,
	                    Animation.RELATIVE_TO_SELF, 0.5f);
	        } else {
	            transAn = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 1f,
	                    Animation.RELATIVE_TO_SELF, 0.5f);
	        }
	        animationSet = new AnimationSet(true);
	        animationSet.setInterpolator(new AnticipateInterpolator());
	        animationSet.setDuration(250);
	        animationSet.setAnimationListener(hideListener);
	    }
	    animationSet.addAnimation(transAn);
	    animationSet.addAnimation(characterAn);
	    return animationSet;
	}
	
	/**
	 * Removing first keeps only one auto-hide pending, restarting the 5-second countdown.
	 */
	private void scheduleAutoHide() {
	    handler.removeMessages(msgAutoHide);
	    handler.sendEmptyMessageDelayed(msgAutoHide, 5000);
	}
	
	/**
	 * Auto-hide starts a slide that runs every 15ms, moving the container by width/40 until the
	 * total reaches 8/13 of its width, and then dims it to 0.5. For width 150, the target is 92
	 * and the step is 3: 30 steps cover 90, then the remaining 2 is scrolled in one final move.
	 */
	public void dispatchMessage(Message message) {
		switch (message.what) {
	
	        case msgAutoHide:
	            if (indicator != null) {
	                scrollCount = 0;
	                handler.sendEmptyMessage(msgScroll);
	            }
	
	            break;
	        case msgScroll:
	            if (container != null) {
	                // Positive scroll on the left edge moves the content left, off screen; on the
	                // right edge the sign flips.
	                int lrp = toolBarParams.x == 0 ? 1 : -1;
	                int scrolledX = container.getScrollX();
	                // Already slid far enough, for example from an earlier slide, so the container
	                // is only dimmed.
	                if (Math.abs(scrolledX) >= toolBarWidth * 8 / 13) {
	                    setViewAlpha(container, 0.5f);
	                    scrollCount = 0;
	                } else {
	                    int tX = toolBarWidth * 8 / 13 - toolBarWidth / 40 * scrollCount;
	                    if (tX > toolBarWidth / 40) {
	                        scrollCount++;
	                        container.scrollBy(toolBarWidth * lrp / 40, 0);
	                        handler.sendEmptyMessageDelayed(msgScroll, 15);
	                    } else {
	                        container.scrollBy(tX * lrp, 0);
	
	                        setViewAlpha(container, 0.5f);
	                        scrollCount = 0;
	                    }
	                }
	            }
	            break;
	    }
	}

	    /**
	     * View alpha needs API 11 or above; on older devices this does nothing.
	     */
	    @SuppressLint("NewApi")
		private void setViewAlpha(View view, float alpha) {
	    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
	    	view.setAlpha(alpha);
	    }
	   }
	
	/**
	 * Shows or hides the panel immediately, with no animation.
	 */
	public void setVisible(int visibility) {
		setVisibleAnimated(visibility, false);
	}
	/**
	 * Showing lays the panel out for the container's side, cancels any running animation after
	 * detaching its listener so a pending hide cannot set it GONE afterward, and switches to the
	 * spread indicator. Hiding restores the normal indicator; with animation, hideListener
	 * finishes the job, otherwise the panel is set GONE and auto-hide is scheduled here.
	 */
	public void setVisibleAnimated(int visibility, boolean needAnimation) {
		if (visibility == View.VISIBLE) {

	        toolBar.setVisibility(View.VISIBLE);
	        toolBar.setViewStateByPlace(toolBarParams.x == 0);
	        if (needAnimation && this.childContainer != null) {
	            if (this.childContainer.getAnimation() != null) {
	                this.childContainer.getAnimation().setAnimationListener(null);
	                this.childContainer.getAnimation().cancel();
	            }
	            AnimationSet scaleAnimation = ScaleAnimationSet(View.VISIBLE, toolBarParams.x == 0);
	            this.childContainer.startAnimation((Animation) scaleAnimation);
	        }

	        indicator.setBackgroundResource(this.indicatorSpreadRes);

	    } else {
	    	resetIndicator();
	    	
	    	if(this.childContainer != null && needAnimation)
	    	{
	    		if(this.childContainer.getAnimation() != null)
	    		{
	    			this.childContainer.getAnimation().cancel();
	    		}
	    		
	    		AnimationSet scaleAnimation = ScaleAnimationSet(View.GONE, toolBarParams.x == 0);
	    		this.childContainer.startAnimation((Animation) scaleAnimation);
	    	}
	    	else {
	    		toolBar.setVisibility(View.GONE);
                scheduleAutoHide();
	    	}
	    }
	}
	
	/**
	 * Recomputes the position from fresh display metrics, attaches or updates both windows, and
	 * hides the panel, which schedules the auto-hide.
	 */
	public void reset() {
	    resetPosition();
	    updateViewSafely(container, toolBarParams);
	    updateViewSafely(toolBar, indicatorParams);
	    setVisible(View.GONE);
	}

	private void resetPosition() {
	    container.scrollTo(0, 0);
	    setViewAlpha(container, 1f);
	    resetIndicator();
	    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
	
	    placeToolBar(place);
	}


	/**
	 * Removes both windows; since the list is cleared, a later update call adds them again.
	 */
	public void release() {
	    removeViewSafely(container);
	    removeViewSafely(toolBar);
	    attachedViews.clear();
	}

	/**
	 * Has an effect only once both the container and the indicator exist.
	 */
	public void resetIndicator() {
		if(this.container !=null && this.indicator!=null)
		{
			this.indicator.setBackgroundResource(this.indicatorNormalRes);
		}
	}
	/**
	 * Holds the tool bar weakly so queued messages do not keep it alive, and forwards each message
	 * to dispatchMessage only while it still exists.
	 */
	private static class ToolBarHandler extends Handler {

	    private final WeakReference<FloatToolBar> activityRef;

	    public ToolBarHandler(FloatToolBar activity) {
	        activityRef = new WeakReference<FloatToolBar>(activity);
	    }

	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        if (activityRef.get() != null)
	            activityRef.get().dispatchMessage(msg);
	    }
	}

	/**
	 * Stores the game id used in tap statistics and forwards the game details to the panel when it
	 * exists.
	 */
	public void setGame(String gameId, String gameUrl, int gameType) {
		this.gameId = gameId;
		if(toolBar != null)
			toolBar.setGameInfo(gameId, gameUrl, gameType);
	}
}
