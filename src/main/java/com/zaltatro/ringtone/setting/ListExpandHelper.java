/*
 * Animates a second-row view inside one visible ListView item so it grows from zero to its layout
 * height over 200 ms, and scrolls the list so the grown item fits on screen. animateExpand first
 * records the expanding position in the shared static animatingPositions array, then builds an
 * ExpandAnimation that captures the item's geometry and hides the row. On each frame,
 * applyTransformation calls isAnimating to decide whether the row is shown, and the final frame
 * clears the marker. Before Honeycomb no animation runs; only the scroll correction is posted to
 * the list.
 */
package com.zaltatro.ringtone.setting;

import com.zaltatro.ringtone.util.RingtoneUtils;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.res.R;

public class ListExpandHelper {

	/**
	 * Item and list geometry is read once, in the constructor, so layout changes during the 200 ms
	 * run are not seen by the scroll correction.
	 */
	public static class ExpandAnimation extends Animation {
		/** 当前项Position */
		private int position = -1;
		/** 前一次已经展开的position */
		private int collapsePos = -1;

		/** 动画是否已经执行完毕 */
		private boolean animationDone = false;
		/** 当前展开第二行是否可见 */
		private boolean visible = false;
		/** 第二行id */
		private int viewId;

		/** 展开部分的布局参数 */
		private LinearLayout.LayoutParams layoutParams;
		/** ListView(父控件) */
		private ListView listView;
		/** 展开部分的View */
		private View contentView;

		/** 当前项底部 */
		private int itemBottom;
		/** 当前项高度 */
		private int itemHeight;
		/** ListView 高度 */
		private int listHeight;

		/** 展开部分原始高度 */
		private int originalHeight;

		/**
		 * expandPos is a data position that excludes header views; if the item is off screen or
		 * lacks the expandViewId view, contentView stays null and every frame does nothing to the
		 * row.
		 */
		public ExpandAnimation(int expandPos, ListView listView, int expandViewId) {
			setDuration(200);
			viewId = expandViewId;
			position = expandPos;
			this.listView = listView;

			KGCommonApplication.getContext().getResources();

			listHeight = listView.getHeight();
			if (expandPos >= 0) {
				View expandListView = ListExpandHelper.getVisibleChild(listView, expandPos);
				if (expandListView != null) {
					itemBottom = expandListView.getBottom();
					itemHeight = expandListView.getHeight();
					contentView = expandListView.findViewById(expandViewId);

					if (contentView != null) {
						// Starting hidden keeps the row from appearing at full height before the
						// first frame sets its scaled height.
						contentView.setVisibility(View.GONE);
						// The cast requires LinearLayout params; any other kind throws
						// ClassCastException here.
						layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
						originalHeight = layoutParams.height;
					}
				}
			}
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			if (interpolatedTime < 1.0f) {

				if (contentView != null) {
					// Visibility is taken from the shared marker rather than a field, so the row
					// shows only while this position is still recorded by animateExpand.
					if (ListExpandHelper.isAnimating(position)) {
						LogUtil.debug("AnimationKG", "applyTransformation < 1.0f VISIBLE" + position);
						contentView.setVisibility(View.VISIBLE);
						visible = true;
					} else {
						LogUtil.debug("AnimationKG", "applyTransformation < 1.0f  GONE" + position);
						contentView.setVisibility(View.GONE);
						visible = false;
					}
					// Height scales linearly with time: with originalHeight 120 and
					// interpolatedTime 0.5 the row is 60 px tall.
					layoutParams.height = (int) (originalHeight * interpolatedTime);
					contentView.requestLayout();
				}
			} else {

				// The final frame can be applied more than once; animationDone makes the restore
				// and marker reset run a single time.
				if (!animationDone) {
					if (contentView != null) {
						layoutParams.height = originalHeight;
						if (ListExpandHelper.isAnimating(position)) {
							contentView.setVisibility(View.VISIBLE);//2行
							LogUtil.debug("AnimationKG", "applyTransformation mAnimationDoneAlready VISIBLE" + position);
							// After this reset, isAnimating returns false for this position until
							// animateExpand marks it again.
							ListExpandHelper.resetAnimatingPositions();
						} else {
							contentView.setVisibility(View.GONE);//1行
							LogUtil.debug("AnimationKG", "applyTransformation mAnimationDoneAlready GONE" + position);
						}
						// Because visible ends false, the Boolean tag set below is true only while
						// an expansion is mid-run.
						visible = false;
						contentView.requestLayout();
					}
					animationDone = true;
				}

			}

			if (contentView != null) {
				contentView.setTag(visible);
			}

			// Scrolling is corrected on every frame before completion, but not on the final one,
			// since animationDone was just set above.
			if ((contentView != null) && (!animationDone)) {
				int itemBot = itemBottom + originalHeight;

				// Example: itemBottom 900 plus originalHeight 200 is 1100, above listHeight 1000;
				// with itemHeight 150 the last branch puts the item top at 1000 - 350 = 650, so
				// its expanded bottom meets the list bottom.
				if (itemBot > listHeight) {
					// For these two row ids a fixed dp amount, converted to pixels, is taken off
					// the expanded height, which leaves the item top lower than the general branch
					// would.
					if (viewId == R.id.ringtone_call_line_second_ll) {
						listView.setSelectionFromTop(position + listView.getHeaderViewsCount(), listHeight- (itemHeight+originalHeight- RingtoneUtils.dpToPx(KGCommonApplication.getContext(), 111.0F)));
					} else if (viewId == R.id.ringtone_sms_line_second_ll) {
						listView.setSelectionFromTop(position + listView.getHeaderViewsCount(), listHeight- (itemHeight+originalHeight-RingtoneUtils.dpToPx(KGCommonApplication.getContext(), 55.0F)));
					} else {
						listView.setSelectionFromTop(position + listView.getHeaderViewsCount(), listHeight-  (itemHeight+originalHeight));
					}
				}
			}
		}

		/**
		 * Applies the same scroll rule as applyTransformation once, without resizing the row.
		 */
		public void adjustScroll() {
			if (contentView != null) {
				int itemBot = itemBottom + originalHeight;

				if (itemBot > listHeight) {
					if (viewId == R.id.ringtone_call_line_second_ll) {
						listView.setSelectionFromTop(position + listView.getHeaderViewsCount(), listHeight- (itemHeight+originalHeight- RingtoneUtils.dpToPx(KGCommonApplication.getContext(), 111.0F)));
					} else if (viewId == R.id.ringtone_sms_line_second_ll) {
						listView.setSelectionFromTop(position + listView.getHeaderViewsCount(), listHeight- (itemHeight+originalHeight-RingtoneUtils.dpToPx(KGCommonApplication.getContext(), 55.0F)));
					} else {
						listView.setSelectionFromTop(position + listView.getHeaderViewsCount(), listHeight-  (itemHeight+originalHeight));
					}
				}
			}
		}
	}

	/** 标记ListView中，展开第二行的项 */
	private static final int[] animatingPositions = {-1,-1};

	/**
	 * 动画展开
	 * @param expandPos 展开指定的列表项
	 * @param listView 展开的ListView
	 * @param expandViewId 展开部分控件Id
	 */
	public static void animateExpand(int expandPos, ListView listView, int expandViewId) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			// 低版本不执行动画，只调整滚动位置
			final ExpandAnimation expandAnimation = new ExpandAnimation(expandPos, listView, expandViewId);
			// Posting defers the correction to the list's message queue instead of running it
			// inside this call.
			listView.post(new Runnable() {
				@Override
				public void run() {
					expandAnimation.adjustScroll();
				}
			});
		} else {
			// The mark must be set before the animation starts because every frame consults it;
			// the second slot is always cleared here.
			ListExpandHelper.setAnimatingPositions(expandPos, -1);
			View expandListView = null;
			if (expandPos >= 0) {
				View expanedListItem = ListExpandHelper.getVisibleChild(listView, expandPos);
				if (expanedListItem != null) {
					expandListView = expanedListItem.findViewById(expandViewId);
				}
			}
			ExpandAnimation expandAnimation = new ExpandAnimation(expandPos, listView, expandViewId);
			if (expandListView != null) {
				// The animation runs on the row view itself; if the item is not visible nothing
				// starts and the mark stays set.
				expandListView.startAnimation(expandAnimation);//展开动画
			}
		}
	}

	/** 指定位置是否正在展开动画 */
	public static boolean isAnimating(int position) {
		// Negative positions never match, so the -1 held by an empty slot cannot report a match.
		if (position < 0) {
			return false;
		} else if ((animatingPositions[0] == position) || (animatingPositions[1] == position)) {
			return true;
		}
		return false;
	}

	/** 清除展开标记 */
	private static void resetAnimatingPositions() {
		animatingPositions[0] = -1;
		animatingPositions[1] = -1;
	}

	/** 标记需要展开和收起的列表项Position */
	private static void setAnimatingPositions(int expandPos, int collapsePos) {
		// Negative inputs are stored as -1, so each slot holds either a position or the sentinel.
		if (expandPos >= 0) {
			animatingPositions[0] = expandPos;
		} else {
			animatingPositions[0] = -1;
		}
		if (collapsePos >= 0) {
			animatingPositions[1] = collapsePos;
		} else {
			animatingPositions[1] = -1;
		}
	}

	/** 获取指定的列表项 */
	private static View getVisibleChild(ListView listView, int expandPos) {
		// Maps a data position to a child index: firstVisiblePosition 5 with one header gives
		// firstItemPos 4, so expandPos 6 becomes child 2.
		int firstItemPos = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
		int childIdx = expandPos - firstItemPos;

		// Items outside the visible window have no child view, so they return null.
		if ((childIdx < 0) || (childIdx >= listView.getChildCount())) {
			return null;
		}
		return listView.getChildAt(childIdx);
	}

}
