/*
 * Shows screenshots full screen in a ViewPager with a row of dot indicators, starting at a given
 * page. The pager and the dot container are created by createContentView, which CommonDialog's
 * constructor calls, so they exist before this constructor stores the data and calls setupPager.
 * Paging moves the selected dot, and tapping a screenshot closes the dialog. Closing detaches and
 * recycles the adapter.
 */
package com.zaltatro.game.ui.dialog;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.game.R;
import com.zaltatro.game.entity.ScreenshotInfo;
import com.zaltatro.game.ui.adapter.BigScreenShotAdapter;

import java.util.ArrayList;

/**
 * 大图轮播dialog
 * 
 * 
 */
public class BigScreenShotDialog extends CommonDialog implements
		ViewPager.OnPageChangeListener {

	private ArrayList<ScreenshotInfo> screenshots;
	private int initialPosition;
	private ViewPager viewPager;
	private BigScreenShotAdapter adapter;
	private LinearLayout pointsLayout;
	private ImageView[] indicators;
	private float density;

	public BigScreenShotDialog(Activity context,
			ArrayList<ScreenshotInfo> mDatas, int initialPosition) {
		super(context);
		this.screenshots = mDatas;
		this.initialPosition = initialPosition;
		// Replaces the 80 percent width set by CommonDialog with a full-screen window.
		WindowManager.LayoutParams mLayoutParams = getWindow()
				.getAttributes();
		mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(mLayoutParams);
		setTitleVisible(false);
		setupPager();
	}

	private void setupPager() {
		density = getContext().getResources().getDisplayMetrics().density;
		// viewPager is already assigned here because createContentView runs from the superclass
		// constructor, before this constructor body.
		adapter = new BigScreenShotAdapter(getContext(), viewPager);
		adapter.addScreenshots(screenshots);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(initialPosition);
		// One dot is made per screenshot, so a pager with n pages gets n dots.
		indicators = new ImageView[screenshots.size()];
		pointsLayout.removeAllViews();
		for (int i = 0; i < indicators.length; i++) {
			ImageView imageView = new ImageView(getContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					(int) (7 * density), (int) (7 * density));
			layoutParams.setMargins(10, 10, 0, 0);
			imageView.setLayoutParams(layoutParams);

			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) imageView
					.getLayoutParams();
			param.topMargin = (int) (3 * density);
			param.bottomMargin = (int) (3 * density);

			indicators[i] = imageView;
			if (i == initialPosition) {
				indicators[i]
						.setBackgroundResource(R.drawable.gm_img_page_indicator_selected);
			} else {
				imageView
						.setBackgroundResource(R.drawable.gm_img_page_indicator_normal);
			}
			pointsLayout.addView(imageView);
		}
		
		adapter.setOnScreenshotClickListener(new BigScreenShotAdapter.OnScreenshotClickListener() {
			@Override
			public void onScreenshotClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	protected View createContentView() {
		View view = getLayoutInflater().inflate(
				R.layout.gm_dialog_big_screenshot, null);
		viewPager = (ViewPager) view
				.findViewById(R.id.gm_viewpager);
		pointsLayout = (LinearLayout) view
				.findViewById(R.id.gm_layout_points);
		// Keeps one page on each side of the current one alive.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setOnPageChangeListener(this);
		return view;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Detaching the adapter and dropping the pager lets later dismiss calls skip this block;
		// the adapter is still recycled each time.
		if (viewPager != null) {
			viewPager.setAdapter(null);
			viewPager = null;
		}
		if (adapter != null) {
			adapter.recycle();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		updateIndicator(arg0);
	}

	/**
	 * Marks only the dot at the given index as selected; an index outside the array leaves all
	 * dots normal.
	 */
	private void updateIndicator(int selectItems) {
		if (indicators == null) {
			return;
		}
		for (int i = 0; i < indicators.length; i++) {
			if (i == selectItems) {
				indicators[i]
						.setBackgroundResource(R.drawable.gm_img_page_indicator_selected);
			} else {
				indicators[i]
						.setBackgroundResource(R.drawable.gm_img_page_indicator_normal);
			}
		}
	}
}
