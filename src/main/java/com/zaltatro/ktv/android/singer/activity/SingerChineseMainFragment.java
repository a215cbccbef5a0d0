/*
 * Hosts two child singer lists, a hot tab and an all tab, in one container and switches between
 * them with two radio buttons. The children are created in onCreate. On a first start they are
 * added under fixed tags; after recreation they are looked up by those tags. Each child gets a
 * copy of this fragment's arguments so it reads the same singer type and region. showTab shows one
 * child, hides the other and records currentTab, which getCurrentFragment uses to route key events
 * to the visible tab, while host lifecycle callbacks are passed on to both children.
 */
package com.zaltatro.ktv.android.singer.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;

public class SingerChineseMainFragment extends KtvBaseTitleFragment implements
		View.OnClickListener {

	private static final String KEY_CURRENT_TAB_INDEX = "key_current_tab_index";
	private static final String FRAGMENT_HOT = "fragment_hot";
	private static final String FRAGMENT_ALL = "fragment_all";

	/**
	 * Index 0 is the hot tab and index 1 the all tab; addFragments, restoreFragments, onTitleClick
	 * and showTab all rely on this order.
	 */
	private AbsFrameworkFragment[] fragments;
	private int currentTab = 0;
	private RadioButton hotRadio;
	private RadioButton allRadio;
	private int singerType;
	private int singerRegion;

	/**
	 * Builds the arguments this page expects: the given language becomes singerType and the region
	 * is always 1.
	 */
	public static Bundle createArguments(int language) {
		Bundle bundle = new Bundle();
		bundle.putInt("singerType", language);
		bundle.putInt("singerRegion", 1);
		return bundle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createFragments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_singer_main_layout,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		singerType = getArguments().getInt("singerType", 0);
		singerRegion = getArguments().getInt("singerRegion", 0);

		initViews(view);

		// After recreation the child manager already holds the old children, so they are found by
		// tag and the instances made in onCreate are not added.
		if (savedInstanceState != null) {
			restoreFragments();
			currentTab = savedInstanceState.getInt(KEY_CURRENT_TAB_INDEX);
		} else {
			addFragments();
		}

		setClickListeners();

		getTitleBar().setTitle(AbsSingerFragment.buildTitle(singerType, singerRegion));

		// Every view creation ends on the hot tab; showTab then sets currentTab to 0.
		onClick(hotRadio);
	}
	
	@Override
	public void onTitleClick() {
		// The checked radio decides which child receives the title click, and only
		// AbsSingerFragment children handle it.
		int index = allRadio.isChecked() ? 1 : 0;
		if (fragments != null) {
			AbsFrameworkFragment frag = fragments[index];
			if (frag instanceof AbsSingerFragment) {
				((AbsSingerFragment)frag).onTitleClick();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CURRENT_TAB_INDEX, currentTab);
	}

	private void createFragments() {
		fragments = new AbsFrameworkFragment[2];
		fragments[0] = new SingerChineseHotFragment();
		fragments[1] = new SingerChineseAllFragment();
	}

	private void initViews(View view) {
		initTitleBar();
		getTitleBar().setRightIcon(R.drawable.ktv_btn_search_selector);
		getTitleBar().setMoreVisible(true);

		hotRadio = (RadioButton) view
				.findViewById(R.id.ktv_rb_singer_hot);
		allRadio = (RadioButton) view
				.findViewById(R.id.ktv_rb_singer_all);
	}

	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		// 点击搜歌按钮
		startFragment(SearchSongFragment.class,
				null);
	}

	private void restoreFragments() {
		fragments = new AbsFrameworkFragment[2];
		// Looks the children up by the tags used in addFragments; a missing tag leaves a null
		// slot, which callers skip.
		AbsFrameworkFragment fragSelect = (AbsFrameworkFragment) getChildFragmentManager()
				.findFragmentByTag(FRAGMENT_HOT);
		AbsFrameworkFragment fragDownload = (AbsFrameworkFragment) getChildFragmentManager()
				.findFragmentByTag(FRAGMENT_ALL);
		fragments[0] = fragSelect;
		fragments[1] = fragDownload;
	}

	private void addFragments() {
		// Requires exactly two children, matching the two tags assigned below.
		if (fragments == null || fragments.length != 2) {
			return;
		}

		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		String tag = null;

		for (int i = 0; i < fragments.length; i++) {
			tag = null;
			switch (i) {
			case 0:
				tag = FRAGMENT_HOT;
				break;
			case 1:
				tag = FRAGMENT_ALL;
				break;
			}
			AbsFrameworkFragment frag = fragments[i];
			if (frag != null) {
				if (frag.getArguments() == null) {
					// A copy of this page's arguments, so the child sees singerType and
					// singerRegion; a child that already has arguments keeps them.
					frag.setArguments(new Bundle(getArguments()));
				}
				ft.add(R.id.ktv_select_song_fragment, frag, tag);
			}
		}
		ft.commitAllowingStateLoss();
		// Runs the add immediately so the children are attached before onClick(hotRadio) shows and
		// hides them.
		getChildFragmentManager().executePendingTransactions();
	}

	private void setClickListeners() {
		hotRadio.setOnClickListener(this);
		allRadio.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.ktv_common_title_more) {
			if (isMenuOpen()) {
				showMenu(true);
			} else {
				showMenu(true);
			}

		} else if (i == R.id.ktv_rb_singer_hot) {
			selectHotTab();

		} else if (i == R.id.ktv_rb_singer_all) {
			selectAllTab();

		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void selectHotTab() {
		allRadio.setChecked(false);
		hotRadio.setChecked(true);
		showTab(0);
	}

	private void selectAllTab() {
		hotRadio.setChecked(false);
		allRadio.setChecked(true);
		showTab(1);
	}

	/**
	 * Only the matching non-null child is shown and all others are hidden; an index with no child
	 * leaves currentTab unchanged.
	 */
	private void showTab(int tab) {
		if (fragments != null) {
			FragmentTransaction ft = getChildFragmentManager()
					.beginTransaction();
			for (int i = 0; i < fragments.length; i++) {
				AbsFrameworkFragment frag = fragments[i];
				if (frag != null) {
					if (tab == i) {
						currentTab = tab;
						ft.show(frag);
					} else {
						ft.hide(frag);
					}
				}
			}
			ft.commitAllowingStateLoss();
			getChildFragmentManager().executePendingTransactions();
		}
	}

	// //////////////跟宿主Activity同步的时候执行这些方法
	@Override
	public void setInvokeFragmentFirstStartBySelf() {
		// Sets the flag on this page, then on each child that exists.
		super.setInvokeFragmentFirstStartBySelf();
		if (this.fragments != null) {
			for (AbsFrameworkFragment f : this.fragments) {
				if (f != null) {
					f.setInvokeFragmentFirstStartBySelf();
				}
			}
		}
	}

	@Override
	public synchronized void setFragmentFirstStartInvoked() {
		super.setFragmentFirstStartInvoked();
		if (this.fragments != null) {
			for (AbsFrameworkFragment f : this.fragments) {
				if (f != null) {
					f.setFragmentFirstStartInvoked();
				}
			}
		}
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Each tab starts itself when its own onStart runs (the host starts every page); passing
		// the first start on as well reached the tabs before they were attached, with no activity.
	}

	@Override
	public void onFragmentRestart() {
		// Forwarded to each child only, without the superclass call that resume and pause make.
		if (this.fragments != null) {
			for (AbsFrameworkFragment f : this.fragments) {
				if (f != null) {
					f.onFragmentRestart();
				}
			}
		}
	}

	@Override
	public void onFragmentStop() {
		if (this.fragments != null) {
			for (AbsFrameworkFragment f : this.fragments) {
				if (f != null) {
					f.onFragmentStop();
				}
			}
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();

		if (this.fragments != null) {
			for (AbsFrameworkFragment f : this.fragments) {
				if (f != null) {
					f.onFragmentResume();
				}
			}
		}
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();

		if (this.fragments != null) {
			for (AbsFrameworkFragment f : this.fragments) {
				if (f != null) {
					f.onFragmentPause();
				}
			}
		}
	}

	@Override
	public void onPersistentFragmentRestart() {
		if (this.fragments != null) {
			for (AbsFrameworkFragment f : this.fragments) {
				if (f != null) {
					f.onPersistentFragmentRestart();
				}
			}
		}
	}

	@Override
	public void onScreenStateChanged(int state) {
		super.onScreenStateChanged(state);

		if (this.fragments != null) {
			for (AbsFrameworkFragment f : this.fragments) {
				if (f != null) {
					f.onScreenStateChanged(state);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The visible tab gets the key first; the superclass handles it only when that tab returns
		// false or there is no tab.
		AbsFrameworkFragment f = getCurrentFragment();
		return f != null && f.onKeyDown(keyCode, event) ? true : super
				.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		AbsFrameworkFragment f = getCurrentFragment();
		return f != null && f.onKeyLongPress(keyCode, event) ? true : super
				.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		AbsFrameworkFragment f = getCurrentFragment();
		return f != null && f.onKeyMultiple(keyCode, repeatCount, event) ? true
				: super.onKeyMultiple(keyCode, repeatCount, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		AbsFrameworkFragment f = getCurrentFragment();
		return f != null && f.onKeyUp(keyCode, event) ? true : super.onKeyUp(
				keyCode, event);
	}

	public AbsFrameworkFragment getCurrentFragment() {
		// Guards against a null array and an out-of-range index; a null slot left by a restore is
		// also returned as null.
		return fragments != null && currentTab < fragments.length ? fragments[currentTab]
				: null;
	}

}
