/*
 * Keeps a SwipeTabView strip and a SwipeViewPage pager inside a fragment in step, and forwards
 * page events to a SwipeDelegatePageListener. The delegate is constructed first, and setup runs
 * once the fragment's view exists; it throws if either view is missing. setTabs then supplies
 * pages through a TabBuilder, and destroy releases them. Tab taps move the pager, and pager
 * changes move the tab highlight and update currentPosition. Pages are fragments served by
 * TabPagerAdapter through the fragment's child FragmentManager, keyed by tag, so a detached page
 * is reattached rather than created again.
 */
package com.zaltatro.fanxing.base.delegate;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.AbsFrameworkFragment;
import android.support.v4.view.ViewPager;
import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;

import java.util.ArrayList;

public class SwipeDelegate extends HostDelegate implements ViewPager.OnPageChangeListener, SwipeTabView.OnTabSelectedListener,
		SwipeViewPage.SwipeCallback {
	private SwipeTabView tabView;
	private SwipeViewPage viewPage;
	private TabPagerAdapter pagerAdapter;
	/**
	 * Page index last recorded by selectPage; setup opens the pager at this index.
	 */
	private int currentPosition;
	private SwipeDelegatePageListener pageListener;
	/**
	 * A default only; it reaches the pager just when setOffscreenLimit is called.
	 */
	private int offscreenLimit = 1;
	private boolean smoothScroll = true;

	public SwipeDelegate(final DelegateFragment fragment, final SwipeDelegatePageListener listener) {
		super(fragment);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		pageListener = listener;
	}

	public void setup() {
		// Both views are found through the fragment's view, and each missing view throws a
		// RuntimeException.
		tabView = (SwipeTabView)findViewById2(R.id.tab_view);
		if (tabView == null) {
			throw new RuntimeException(
			"Your content must have a SwipeTabView whose id attribute is 'R.id.tab_view'");
		}
		viewPage = (SwipeViewPage)findViewById2(R.id.swipe_viewpage);
		if (viewPage == null) {
			throw new RuntimeException(
					"Your content must have a SwipeViewPage whose id attribute is 'R.id.swipe_viewpage'");
		}
		tabView.setOnTabSelectedListener(this);
		// Pages are served by the child FragmentManager, so they are nested under this fragment.
		pagerAdapter = new TabPagerAdapter(fragment.getChildFragmentManager());
		viewPage.setAnimationCacheEnabled(true);
		viewPage.setOnPageChangeListener(this);
		viewPage.setSwipeCallback(this);
		// The adapter is set before setCurrentItem, so the stored position can take effect.
		viewPage.setAdapter(pagerAdapter);
		viewPage.setCurrentItem(currentPosition);
	}

	/**
	 * Moves the tab highlight and the pager; currentPosition and the page listener change only
	 * when selectPage runs.
	 */
	public void setCurrentPage(final int position, final boolean smoothScroll) {
		tabView.setCurrentItem(position);
		viewPage.scrollToItem(position, smoothScroll);
	}

	public void setTabWidth(final int width) {
		tabView.setCustomWidth(width);
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setTabBadge(final int index, final String badgeText) {
		if (tabView != null) {
			tabView.setTabBadge(index, badgeText);
		}
	}

	/**
	 * setup must have run first. The adapter skips lists of unequal size, but TabBuilder.add
	 * appends to all three lists or to none, so they stay aligned.
	 */
	public void setTabs(final TabBuilder tabBuilder) {
		tabView.setTabArray(tabBuilder.getTabTitles());
		pagerAdapter.setData(tabBuilder.getFragments(), tabBuilder.getTabTags());
	}

	public void setTabText(final String oldText, final String newText) {
		if (tabView != null) {
			tabView.replaceTabText(oldText, newText);
		}
	}

	/**
	 * The page listener hears the scroll first, then the tab strip follows it.
	 */
	public void onPageScrolled(final int position, final float offset, final int pixelOffset) {
		if (pageListener != null) {
			pageListener.onPageScrolled(position, offset, pixelOffset);
		}
		tabView.onPageScrolled(position, offset, pixelOffset);
	}

	/**
	 * Records the position, highlights its tab and notifies the page listener.
	 */
	public void selectPage(final int position, final boolean smoothScroll) {
		currentPosition = position;
		tabView.setCurrentItem(position);
		if (pageListener != null) {
			pageListener.onPageSelected(position);
		}
	}

	public void onPageSelected(final int position) {
		selectPage(position, smoothScroll);
	}

	public void onPageScrollStateChanged(final int state) {
		onPageStateChanged(state);
	}

	/**
	 * Tab taps go through setCurrentPage, which moves the pager to the chosen page.
	 */
	public void onTabSelected(final int position) {
		setCurrentPage(position, smoothScroll);
	}

	public void onPageStateChanged(final int position) {
		if (pageListener != null) {
			pageListener.onPageStateChanged(position);
		}
	}

	public void onPageScrollEnd(final int position) {
		if (pageListener != null) {
			pageListener.onPageScrollEnd(position);
		}
	}

	public boolean hasPrevious() {
		return currentPosition > 0;
	}

	/**
	 * True when the fragment has no menu, otherwise true except on the last page. With 3 pages and
	 * a menu, position 2 gives false and position 1 gives true.
	 */
	public boolean hasNext() {
		return !fragment.hasMenu() || currentPosition != pagerAdapter.getCount() - 1;
	}

	/**
	 * Afterwards the fragments list is empty, so getCount returns 0, while the tags stay. The
	 * listener is dropped, so no further callbacks reach it.
	 */
	public void destroy() {
		pageListener = null;
		pagerAdapter.clear();
		viewPage.release();
	}

	/**
	 * setup must have run first; the value goes straight to the pager.
	 */
	public void setOffscreenLimit(final int offscreenLimit2) {
		offscreenLimit = offscreenLimit2;
		viewPage.setOffscreenPageLimit(offscreenLimit);
	}

	public void scrollToPage(final int index) {
		viewPage.scrollToItem(index, smoothScroll);
	}

	public interface SwipeDelegatePageListener {
		void onPageScrollEnd(int i);

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int i);

		void onPageStateChanged(int i);
	}

	public static abstract class FragmentPagerAdapter extends PagerAdapter {
		private FragmentTransaction currentTransaction = null;
		private Fragment currentFragment = null;
		private final FragmentManager fragmentManager;

		public FragmentPagerAdapter(final FragmentManager fm) {
			fragmentManager = fm;
		}

		/**
		 * Transactions are begun lazily in instantiateItem and destroyItem instead.
		 */
		public void startUpdate(final ViewGroup container) {
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			if (currentTransaction == null) {
				currentTransaction = fragmentManager.beginTransaction();
			}
			getItemId(position);
			String str = getFragmentTag(position);
			Fragment fragment = fragmentManager.findFragmentByTag(str);
			if (fragment != null) {
				currentTransaction.attach(fragment);
			} else {
				fragment = createItem(position);
				currentTransaction.add(container.getId(), fragment, getFragmentTag(position));
			}
			if (fragment != currentFragment) {
				fragment.setMenuVisibility(false);
				fragment.setUserVisibleHint(false);
			}
			return fragment;
		}

		/**
		 * Detaches rather than removes, so the fragment stays in the manager and instantiateItem
		 * can find it again by its tag.
		 */
		public void destroyItem(final ViewGroup container, final int position, final Object object) {
			if (currentTransaction == null) {
				currentTransaction = fragmentManager.beginTransaction();
			}
			currentTransaction.detach((Fragment)object);
		}

		/**
		 * Moves menu visibility and the user-visible hint from the old primary page to the new
		 * one; a repeated call with the same page does nothing.
		 */
		public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
			Fragment fragment = (Fragment)object;
			if (fragment != currentFragment) {
				if (currentFragment != null) {
					currentFragment.setMenuVisibility(false);
					currentFragment.setUserVisibleHint(false);
				}
				if (fragment != null) {
					fragment.setMenuVisibility(true);
					fragment.setUserVisibleHint(true);
				}
				currentFragment = fragment;
			}
		}

		/**
		 * Commits the batched transaction while allowing state loss, then runs pending
		 * transactions at once instead of leaving them queued.
		 */
		public void finishUpdate(final ViewGroup container) {
			if (currentTransaction != null) {
				currentTransaction.commitAllowingStateLoss();
				currentTransaction = null;
				fragmentManager.executePendingTransactions();
			}
		}

		public boolean isViewFromObject(final View view, final Object object) {
			return ((Fragment)object).getView() == view;
		}

		/**
		 * No pager state is saved, and restoreState ignores whatever it is given.
		 */
		public Parcelable saveState() {
			return null;
		}

		public void restoreState(final Parcelable state, final ClassLoader loader) {
		}

		public long getItemId(final int position) {
			return position;
		}

		public abstract Fragment createItem(int i);

		protected abstract String getFragmentTag(int i);
	}

	private static class TabPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<AbsFrameworkFragment> fragments = new ArrayList<AbsFrameworkFragment>();
		private ArrayList<String> tags = new ArrayList<String>();

		public TabPagerAdapter(final FragmentManager fm) {
			super(fm);
		}

		/**
		 * Null lists or lists of different sizes are ignored and the old pages stay. Otherwise
		 * both lists are replaced and the pager is notified.
		 */
		private void setData(final ArrayList<AbsFrameworkFragment> fragments2, final ArrayList<String> tags2) {
			if ((fragments2 != null) && (tags2 != null) && (fragments2.size() == tags2.size())) {
				fragments.clear();
				fragments.addAll(fragments2);
				tags.clear();
				tags.addAll(tags2);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment createItem(final int position) {
			// Hands back the fragment given in setData rather than building a new one.
			return fragments.get(position);
		}

		@Override
		protected String getFragmentTag(final int position) {
			return tags.get(position);
		}

		/**
		 * Empties only the fragments, leaving the tags in place.
		 */
		public void clear() {
			fragments.clear();
		}
	}

	public static class TabBuilder {
		private ArrayList<String> tabTags;
		private ArrayList<CharSequence> tabTitles;
		private ArrayList<AbsFrameworkFragment> fragments;

		public TabBuilder() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			tabTags = new ArrayList<String>();
			tabTitles = new ArrayList<CharSequence>();
			fragments = new ArrayList<AbsFrameworkFragment>();
		}

		/**
		 * An entry with a null fragment or an empty title or tag is dropped silently, so the three
		 * lists always hold one index per tab.
		 */
		public void add(final AbsFrameworkFragment fragment, final String title, final String tag) {
			if ((fragment != null) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(tag)) {
				fragments.add(fragment);
				tabTitles.add(title);
				tabTags.add(tag);
			}
		}

		/**
		 * The getters return the builder's own lists, not copies.
		 */
		public ArrayList<String> getTabTags() {
			return tabTags;
		}

		public ArrayList<CharSequence> getTabTitles() {
			return tabTitles;
		}

		public ArrayList<AbsFrameworkFragment> getFragments() {
			return fragments;
		}
	}
}
