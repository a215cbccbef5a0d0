/*
 * Hosts the recharge fragment inside a swipe-back layout and keeps the swipe gesture from fighting
 * the fragment's banner gallery. The fragment hands its root view back through a callback. The
 * gallery's touch listener and the swipe layout then both consult dragListener, which uses
 * isPointInsideView to ask whether a touch falls inside the gallery's on-screen rectangle.
 */
package com.zaltatro.fanxing.recharge.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.fanxing.slide.DragViewCallback;
import com.zaltatro.fanxing.statusbar.StatusBarHelper;
import com.zaltatro.fanxing.util.Logger;

public class RechargeActivity extends DelegateSwipeBackActivity {
	private String logTag = "RechargeActivity";
	private RechargeFragment rechargeFragment;
	private DragViewCallback dragListener;
	private View bannerParentView = null;
	private View bannerGalleryView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_recharge_activity_layout);
		// Only a fresh start creates the fragment and its listener. After recreation both banner
		// fields stay null, so isPointInsideView answers false.
		if (savedInstanceState == null) {
			rechargeFragment = new RechargeFragment();
			Bundle args = getIntent().getExtras();
			// The activity sets up its own title in setupTitleBar, so the fragment is told to hide
			// its title and status bars.
			args.putBoolean("EXTRA_HAVE_TITLE", false);
			rechargeFragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.fx_recharge_container, rechargeFragment).commit();
			// The commit is asynchronous, so this listener is already in place when the fragment
			// builds its view later.
			rechargeFragment.setViewListener(new RechargeFragment.OnRechargeViewCreatedListener() {
				@Override
				public void onViewCreated2(View view) {
					bannerParentView = view;
					bannerGalleryView = view.findViewById(R.id.fx_recharge_banner_gallery);
					bannerGalleryView.setOnTouchListener(new View.OnTouchListener(){
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							Logger.debug(logTag,"rechargeBannerView->onTouch:");
							// dragListener is read at touch time, by which point onCreate has
							// assigned it below. Returning false leaves the touch unconsumed, so
							// the gallery still handles it.
							dragListener.onDragViewTouchEvent(event);
							return false;
						}
					});
				}
			});
		}
		setupTitleBar();
		
		dragListener = new DragViewCallback(){
			@Override
			public boolean onDragViewTouchEvent(MotionEvent ev) {
				Logger.debug(logTag,"dragViewTouchEventCallBack->onDragViewTouchEventCallBack"+"->X:"+ev.getX()+";Y:"+ev.getY()+";isDragViewUnder:"+isPointInsideView(bannerParentView, bannerGalleryView, (int)ev.getX(), (int)ev.getY()));
				return isPointInsideView(bannerParentView, bannerGalleryView, (int)ev.getX(), (int)ev.getY());
			}
		};
		getSwipeBackLayout().setDragViewTouchEventCallBack(dragListener);
		StatusBarHelper.adjustStatusBar(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity);
	}
	
	private void setupTitleBar() {
		enableTitleDelegate();
		getTitleDelegate().setTitle(getString(R.string.recharge_title));
		getTitleDelegate().setMenuVisible(false);
	}
	
	/**
	* 判断点击区域是否在 bannerView 区域里面
	 */
	private boolean isPointInsideView(View containerView, View bannerView, int x, int y){
		boolean isPointInsideView = false;
		boolean isPointUnderBanner = false;
		if(bannerView != null){
			int location[] = new int[2];
			bannerView.getLocationOnScreen(location);
			int left = location[0];
			int top = location[1];
			int right = left + bannerView.getWidth();
			int bottom = top + bannerView.getHeight();
			int location2[] = new int[2];
			containerView.getLocationOnScreen(location2);
			x = location2[0]+x;
			y = location2[1]+y;
			if ((x >= left && x < right) && (y >= top && y < bottom)) {
				isPointUnderBanner = true;
			}
		}
		isPointInsideView = isPointUnderBanner;
		return isPointInsideView;
	}
}
