/*
 * Share screen variant: when started with is_full_screen it goes full screen, sets its own layout,
 * fills a grid with six share targets and moves the grid above the point given by the btn_right
 * and btn_bottom extras. A tap calls beforeShare on the UI thread, then onShareItemClick and
 * afterShare on the thread of the work looper. finish always reports RESULT_CANCELED and picks its
 * exit animation by mode.
 */
package com.zaltatro.android.share;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.zaltatro.android.R;
import com.zaltatro.common.share.ui.ShareAdapter;
import com.zaltatro.common.share.ui.ShareItem;

import java.util.ArrayList;
import java.util.List;

public class KGMVShareActivity extends KGMusicShareActivity{	
	private View closeButton;
	private boolean isFullScreen;
	private int btnRight,btnBottom;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isFullScreen = getIntent().getBooleanExtra("is_full_screen", false);
		if (isFullScreen) {
			// Only in full-screen mode; the same flag makes isNotFullScreen return false and
			// finish skip the slide-out animation.
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		 
		super.onCreate(savedInstanceState);
		if (isFullScreen) {
			setContentView(R.layout.kgmv_share_activity);
			 btnRight=getIntent().getIntExtra("btn_right", 0);
			 btnBottom=getIntent().getIntExtra("btn_bottom", 0);
			initLyricButton();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected boolean isNotFullScreen() {
		return !isFullScreen;
	}	
	
	private void initLyricButton() {
		final GridView gridView = (GridView) findViewById(R.id.gridview);
		// Skipped when both extras are 0, their default. The listener waits for the first layout
		// so the grid's width and height are known, then removes itself so positioning happens
		// once.
		if(btnRight!=0 ||btnBottom!=0){
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {					
					public void onGlobalLayout() {
					gridView.getViewTreeObserver().removeGlobalOnLayoutListener(
									this);
					positionView(gridView, btnRight,btnBottom);
					}
				});
			}
		
		List<ShareItem> mShareList = new ArrayList<ShareItem>(6);
		mShareList.add(new ShareItem(R.drawable.weixin, "微信朋友圈",1));
		mShareList.add(new ShareItem(R.drawable.weixin_friend,"微信好友", 0));
		mShareList.add(new ShareItem(R.drawable.weibo, "新浪微博",5));
		mShareList.add(new ShareItem(R.drawable.qq, "QQ好友",3));
		mShareList.add(new ShareItem(R.drawable.qzone, "QQ空间",4));
		mShareList.add(new ShareItem(R.drawable.others, "其他平台",6));
		final ShareAdapter adapter = new ShareAdapter(this, mShareList);
		// -1 is the int form of opaque white, 0xFFFFFFFF.
		adapter.setTextColor(-1);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				final ShareItem item = adapter.getItem(position);
				beforeShare();
				// Handler bound to the work looper, so the share and afterShare run on that
				// looper's thread; sendEmptyMessage(0) queues them once, after beforeShare has
				// already run here.
				new Handler(getWorkLooper()) {
					@Override
					public void handleMessage(Message msg) {
						onShareItemClick(item);
						afterShare();
					}
				}.sendEmptyMessage(0);

			}
		});
		closeButton = findViewById(R.id.kgmv_share_close_btn);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	public void positionView(View v, int x, int y) {	
		// The cast requires the view's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
		getResources().getDisplayMetrics(); 
		// Centres the view on x and puts its bottom 27 dp above y; for example width 300 and x 540
		// give leftMargin 390, and height 200, y 1000 at density 2.0 give topMargin 1000 - 200 -
		// 54 = 746.
		params.leftMargin = x - v.getWidth() / 2;
		params.topMargin = y - v.getHeight()-dpToPx(27);
		v.setLayoutParams(params);
	}

	/**
	 * dp to px
	 */
	private int dpToPx(int dp) {
		// Zero or negative dp gives 0; otherwise, for example, 27 dp at density 2.0 gives 54 px,
		// truncated to int.
		return dp <= 0 ? 0 : (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, getActivity().getResources()
						.getDisplayMetrics());
	}
	
	@Override
	public void finish(){
		// Always RESULT_CANCELED; the exit animation is none in full-screen mode and a slide down
		// otherwise.
		setResult(RESULT_CANCELED);
		super.finish();
		overridePendingTransition(0, isFullScreen ? 0 : R.anim.slide_out_down);
	}
}
