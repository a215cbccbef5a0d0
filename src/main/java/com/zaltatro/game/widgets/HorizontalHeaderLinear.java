/*
 * Horizontal tab header. A scrollable row of title views is built from strings. A separate
 * touch-disabled scroll strip carries one shared indicator bar that is slid under the selected
 * title. A "more" button opens a HeaderPopup list of the same titles, and a notice bar shows a
 * new-message count. Selecting a title, by tap, by popup or by selectHeader, recolors every title
 * and scrolls the row so the chosen title sits startOffset from the left. It then scrolls the
 * strip to match. When the user drags the title row, the shared bar hides and the selected title's
 * own indicator shows instead, because the strip does not follow manual scrolling.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;
import com.zaltatro.game.statictics.GcStatisManager;

import java.util.ArrayList;

public class HorizontalHeaderLinear extends RelativeLayout implements View.OnClickListener {
	/** 滚动条的开始位置 */
	private int startOffset;
	/** 滚动条高度 */
	private int indicatorHeight;
	/**屏幕宽度*/
	private int screenWidth;
	/** 新消息提示 */
	private RelativeLayout messageLayout;
	private TextView messageText;
	private LinearLayout moreContainer;
	/** circle标题列表 */
	private LinearLayout headerList;
	private HorizontalScrollView headerScroll;
	/** 滚动条 */
	private HorizontalScrollView indicatorScroll;
	/** 空白view */
	private View blankLeft;
	private View blankRight;
	private View indicatorView;
	private LinearLayout noticeLayout;
	private LinearLayout moreLayout;
	private ArrayList<String> headerTitles = new ArrayList<String>();
	private HeaderPopup headerPopup;
	private OnItemClickListener itemClickListener;
	private Context context;
	private View currentHeader;
	private View selectedHeader;
	private View shadowView;

	public HorizontalHeaderLinear(Context context) {
		super(context);
		init(context);
	}

	public HorizontalHeaderLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		// No title is measured yet, so the offset falls back to the margin dimension.
		startOffset = computeOffset(0);
		indicatorHeight = getResources().getDimensionPixelOffset(R.dimen.circle_indicate_height);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.game_view_horizontal_header_linear, this, true);
		messageLayout = (RelativeLayout) rootView.findViewById(R.id.ll_circle_message);
		shadowView = rootView.findViewById(R.id.shadow_view);
		messageText = (TextView) rootView.findViewById(R.id.tv_circle_message);
		HomeItemMoreView more = (HomeItemMoreView) rootView.findViewById(R.id.layout_more);
		more.getTv_more().setText("更多");
		more.getIv_more().setImageResource(R.drawable.game_home_down);
		moreContainer = (LinearLayout) rootView.findViewById(R.id.ll_circle_more);
		moreContainer.setOnClickListener(this);
		headerList = (LinearLayout) rootView.findViewById(R.id.ll_circle_header_list);
		headerScroll = (HorizontalScrollView) rootView.findViewById(R.id.sv_circle_header);
		headerScroll.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A drag breaks the alignment between the strip and the row, so selection falls
				// back to the per-title indicator.
				indicatorView.setVisibility(View.INVISIBLE);
				if (selectedHeader != null)
					selectedHeader.findViewById(R.id.banner_indicate).setVisibility(View.VISIBLE);
				// Returning false leaves the touch to the scroll view, so scrolling still works.
				return false;
			}
		});
		indicatorScroll = (NonTouchHorizontalScrollView) rootView.findViewById(R.id.sv_circle_indicate);
		blankLeft = rootView.findViewById(R.id.v_circle_blank1);
		blankRight = rootView.findViewById(R.id.v_circle_blank2);
		indicatorView = rootView.findViewById(R.id.v_circle_indicate);
		int skinColor = SkinManager.getInstance().getColor(SkinColor.ACCENT);
		indicatorView.setBackgroundColor(skinColor);
		moreLayout = (LinearLayout) rootView.findViewById(R.id.layout_more);
		noticeLayout = (LinearLayout) rootView.findViewById(R.id.layout_notice);
		noticeLayout.getBackground().setColorFilter(SkinManager.getInstance().getColorFilter(skinColor));
		skinColor = SkinManager.getInstance().getColor(SkinColor.SECONDARY_BACKGROUND);
		moreLayout.getBackground().setColorFilter(SkinManager.getInstance().getColorFilter(skinColor));
		layoutBlanks();
	}

	/**
	 * Centers a view of the given width. Example: a 1080 px screen and a 200 px title give (1080 -
	 * 200) / 2 = 440. A width of 0, which means not yet measured, uses the margin dimension.
	 */
	private int computeOffset(int width) {
		int margin = screenWidth;
		if (width > 0 && margin > 0) {
			return (screenWidth - width) / 2;
		} else {
			return getResources().getDimensionPixelOffset(R.dimen.circle_banner_margin_left);
		}
	}

	/** 空白各占一个屏幕宽度 */
	private void layoutBlanks() {
		// Each blank is one screen wide and as tall as the indicator, so moveIndicator can express
		// positions as screenWidth minus an x offset.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, indicatorHeight);
		blankLeft.setLayoutParams(params);
		blankRight.setLayoutParams(params);
	}

	private void buildHeaders() {
		if (headerTitles == null || headerTitles.size() <= 0)
			return;
		for (int i = 0; i < headerTitles.size(); i++) {
			currentHeader = LayoutInflater.from(context).inflate(R.layout.game_item_circle_header, null);
			HeaderCache cache = new HeaderCache();
			cache.title = (TextView) currentHeader.findViewById(R.id.tv_circle_header_title);
			cache.indicator = currentHeader.findViewById(R.id.banner_indicate);
			// The tag is the title's position. findViewWithTag, the popup and the click listener
			// all use it as the index.
			currentHeader.setTag(i);
			currentHeader.setOnClickListener(this);
			cache.title.setText(headerTitles.get(i));
			headerList.addView(currentHeader);
		}
	}

	@Override
	public void onClick(View v) {
		// The "more" container opens the popup and records a statistic instead of selecting a
		// title.
		if (v.getId() == R.id.ll_circle_more) {
			showPopup();
			GcStatisManager.sendStatistics(76, 0, 9);
			return;
		}
		// The clicked title's measured width gives the offset that centers it.
		startOffset = computeOffset(v.getMeasuredWidth());
		selectedHeader = v;
		highlightHeader(v);
		moveIndicator(v);
		if (itemClickListener != null) {
			itemClickListener.onItemClick(v, (Integer) v.getTag());
		}
	}

	private void showPopup() {
		// Before any title is selected, "more" does nothing, because the popup needs a current
		// index.
		if (selectedHeader == null)
			return;
		// The popup is built once, and later calls only update its selection. Its item listener is
		// attached only if a listener was set when the popup was created.
		if (headerPopup == null) {
			headerPopup = new HeaderPopup(context, headerTitles, (Integer) selectedHeader.getTag());
			if (itemClickListener != null) {
				headerPopup.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(View v, int position) {
						// A popup choice is routed through the matching title's click, so it takes
						// the same path as a tap.
						headerList.findViewWithTag(position).performClick();
						headerPopup.dismiss();
					}
				});
			}
		} else {
			headerPopup.setSelection((Integer) selectedHeader.getTag());
		}
		// The negative y offset of one row height makes the popup cover the header row instead of
		// dropping below it.
		headerPopup.showAsDropDown(headerScroll, 0, -headerScroll.getMeasuredHeight());
	}

	private void highlightHeader(View v) {
		for (int i = 0; i < headerTitles.size(); i++) {
			setHeaderSelected(headerList.findViewWithTag(i), false);
		}
		setHeaderSelected(v, true);
		// The target is left - startOffset, or the title's right edge when that is smaller.
		// Example: startOffset 440 and a title at 600..800 scroll to 160, which puts the title 440
		// px from the left.
		headerScroll.smoothScrollTo(v.getLeft() - startOffset > v.getRight() ? v.getRight() : v.getLeft() - startOffset,
				headerScroll.getScrollY());
	}

	private void setHeaderSelected(View v, boolean selected) {
		if (v == null)
			return;
		TextView title = (TextView) v.findViewById(R.id.tv_circle_header_title);
		View indicator = v.findViewById(R.id.banner_indicate);
		if (title != null)
			title.setTextColor(selected ? SkinManager.getInstance().getColor(SkinColor.SELECTED_TEXT)
					: SkinManager.getInstance().getColor(SkinColor.NORMAL_TEXT));
		if (indicator != null)
			indicator.setBackgroundColor(selected ? SkinManager.getInstance().getColor(SkinColor.ACCENT)
					: context.getResources().getColor(R.color.transparent));
	}

	public void selectHeader(int index) {
		for (int i = 0; i < headerTitles.size(); i++)
			setHeaderSelected(headerList.findViewWithTag(i), false);
		// index must match an existing title's tag, because the measured width is read before the
		// null check.
		View v = headerList.findViewWithTag(index);
		startOffset = computeOffset(v.getMeasuredWidth());
		selectedHeader = v;
		if (v != null) {
			setHeaderSelected(v, true);
			headerScroll.smoothScrollTo(v.getLeft() - startOffset > v.getRight() ? v.getRight() : v.getLeft()
					- startOffset, headerScroll.getScrollY());
		}
		// Unlike a tap, selection here does not call the item listener.
		moveIndicator(v);
	}

	private void moveIndicator(View v) {
		indicatorView.setVisibility(View.VISIBLE);
		// The per-title indicator is hidden while the shared bar is shown, so only one bar is
		// visible.
		selectedHeader.findViewById(R.id.banner_indicate).setVisibility(View.INVISIBLE);
		int width = v.getMeasuredWidth();
		int hearderListWidth = headerList.getMeasuredWidth();
		int headerScrollWidth = headerScroll.getMeasuredWidth();
		int left = v.getLeft();
		// An unmeasured title gives a zero-width bar, so the per-title indicator is shown again
		// instead.
		if (width <= 0) {
			indicatorView.setVisibility(View.INVISIBLE);
			selectedHeader.findViewById(R.id.banner_indicate).setVisibility(View.VISIBLE);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, indicatorHeight);
		indicatorView.setLayoutParams(params);
		// There are three cases. First, the title lies before startOffset, or the whole list fits:
		// the row is unscrolled, so scrolling screenWidth - left shows the bar at x = left.
		// Example: 1080 - 40 = 1040 gives x = 40.
		if (left < startOffset || hearderListWidth <= headerScrollWidth) {
			indicatorScroll.smoothScrollTo(screenWidth - left, indicatorScroll.getScrollY());
		} else if (hearderListWidth - left < headerScrollWidth - startOffset) {
			indicatorScroll.smoothScrollTo(
					screenWidth - (headerScrollWidth - (hearderListWidth - left)), indicatorScroll.getScrollY());
		} else {
			// Otherwise, the row has placed the title at startOffset, so the bar goes there too.
			indicatorScroll.smoothScrollTo(screenWidth - startOffset, indicatorScroll.getScrollY());
		}
	}

	public void addHeaders(ArrayList<String> titles) {
		if (titles != null && titles.size() > 0) {
			// New titles are appended to the list that the popup shares, and views are then built
			// for the list.
			headerTitles.addAll(titles);
			buildHeaders();
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void showMessageCount(int messageCount) {
		// A count of zero or less leaves the notice bar as it is.
		if (messageLayout != null && messageText != null && messageCount > 0) {
			messageLayout.setVisibility(View.VISIBLE);
			shadowView.setVisibility(View.VISIBLE);
			messageText.setText("您收到了" + messageCount + "条新消息");
		}
	}

	public void hideMessage() {
		if (messageLayout != null) {
			messageLayout.setVisibility(View.GONE);
			shadowView.setVisibility(View.GONE);
		}
	}

	public void setOnNoticeClickListener(OnClickListener listener) {
		// A null listener is ignored, so an existing notice listener is kept.
		if (messageLayout != null && listener != null)
			messageLayout.setOnClickListener(listener);
	}

	public interface OnItemClickListener {
		public void onItemClick(View v, int position);
	}

	private class HeaderCache {
		private TextView title;
		private View indicator;
	}
}
