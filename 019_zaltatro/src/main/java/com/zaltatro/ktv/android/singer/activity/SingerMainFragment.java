/*
 * Hosts the hot and the all singer lists as two child fragments in one container and switches
 * between them with two radio tabs, hiding the list not shown. onCreate builds both children.
 * onViewCreated either attaches them with this fragment's arguments or, after recreation, finds
 * them by tag, and then clicks the saved tab to show it. The title follows the singer type
 * argument. Lifecycle and screen events are forwarded to every child, while key events go to the
 * current tab's child first.
 */
package com.zaltatro.ktv.android.singer.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;

/**
 * 歌手主页面Fragment
 * 
 */
public class SingerMainFragment extends KtvBaseTitleFragment implements OnClickListener {
   

    /**
     * fragment数组，用于两个fragment之间的切换
     */
    private AbsFrameworkFragment[] fragments;

    /**
     * 热门歌手TAB
     */
    private RadioButton hotTab;
    /**
     * 全部歌手TAB
     */
    private RadioButton allTab;

	
	/**
	 * Read from the arguments: 1, 2 and 3 set a male, female or group title; any other value keeps
	 * the title bar's default.
	 */
	private int singerType = 0;

    /**
	 * 当前TAB的索引
	 */
	private int currentTab = 0;

	/**
	 * The same key SingerListHotActivity reads from the copy of these arguments it receives in
	 * attachFragments.
	 */
	private static final String SINGER_TYPE = "SINGER_TYPE";

	/**
	 * Builds this fragment's arguments; the type reaches the children only through the copy made
	 * in attachFragments.
	 */
	public static Bundle newArguments(int mType) {
		Bundle bundle = new Bundle();
		bundle.putInt(SINGER_TYPE, mType);
		return bundle;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createFragments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_singer_main_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        singerType = getArguments().getInt(SINGER_TYPE, 0);
        
        initViews(view);
        // With saved state the child fragment manager already holds the children, so they are
        // looked up by tag instead of added again, and currentTab comes from the saved bundle.
        if (savedInstanceState != null) {
            restoreFragments();
            currentTab = savedInstanceState.getInt("key_current_tab_index");
        } else {
            attachFragments();
        }
        bindListeners();
        
        //根据歌手类型设置标题
        if (singerType == 1) {
            getTitleBar().setTitle("男歌手");
        }else if(singerType == 2){
        	getTitleBar().setTitle("女歌手");
        } else if(singerType == 3){
        	getTitleBar().setTitle("组合歌手");
        }
        
        //显示当前tab
        (currentTab == 1 ? allTab : hotTab).performClick();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onViewCreated to reopen the same tab after recreation.
        outState.putInt("key_current_tab_index", currentTab);
    }

    /**
     * 初始化fragment数组，创建2个fragment
     */
    private void createFragments() {
        fragments = new AbsFrameworkFragment[2];
        fragments[0] = new SingerListHotActivity();
        fragments[1] = new SingerListActivity();
    }

    /**
     * 初始化界面元素
     * 
     * @param view 主View
     */
    private void initViews(View view) {
    	initTitleBar();

        getTitleBar().setupTitle();
        
        hotTab = (RadioButton) view.findViewById(R.id.ktv_rb_singer_hot);
        allTab = (RadioButton) view.findViewById(R.id.ktv_rb_singer_all);
    }

    /**
     * 恢复fragment
     */
    private void restoreFragments() {
        // Drops the children made in onCreate and takes the instances the child fragment manager
        // restored, under the tags set in attachFragments; a missing tag leaves a null slot, which
        // every loop here skips.
        fragments = new AbsFrameworkFragment[2];
        
        AbsFrameworkFragment fragSelect;
        AbsFrameworkFragment fragDownload;
		fragSelect = (AbsFrameworkFragment) getChildFragmentManager()
				.findFragmentByTag("fragment_hot");
		fragDownload = (AbsFrameworkFragment) getChildFragmentManager()
				.findFragmentByTag("fragment_all");
        fragments[0] = fragSelect;
        fragments[1] = fragDownload;
    }

    /**
     * 添加Fragment
     */
    private void attachFragments() {
        // Adds both children to one container in a single transaction, tagging index 0
        // fragment_hot and index 1 fragment_all so restoreFragments can find them. A child without
        // arguments gets a copy of this fragment's arguments, which carries SINGER_TYPE.
        // commitAllowingStateLoss avoids an exception if state was already saved, and
        // executePendingTransactions applies the transaction at once, so showTab can act on the
        // children right away.
        if (fragments == null || fragments.length != 2) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            String tag = null;
            switch (i) {
                case 0:
                    tag = "fragment_hot";
                    break;
                case 1:
                    tag = "fragment_all";
                    break;
            }

            AbsFrameworkFragment frag = fragments[i];
            if (frag == null) {
                continue;
            }
            // Children that already have arguments keep them unchanged.
            if (frag.getArguments() == null) {
                frag.setArguments(new Bundle(getArguments()));
            }
            ft.add(R.id.ktv_select_song_fragment, frag, tag);
        }
        ft.commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        hotTab.setOnClickListener(this);
        allTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        //顶部的 菜单按钮
        if (i == R.id.common_title_right_btn) {
            if (isMenuOpen()) {
                showMenu(true);
            } else {
                showMenu(true);
            }
        }else if (i == R.id.ktv_rb_singer_hot) {//热门
			selectHotTab();
		} else if (i == R.id.ktv_rb_singer_all) {//全部
			selectAllTab();
		} 
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 选择热门歌手
     */
    private void selectHotTab() {
        allTab.setChecked(false);
        hotTab.setChecked(true);
        
        showTab(0);
       
    }

    /**
     * 选择全部歌手
     */
    private void selectAllTab() {
    	hotTab.setChecked(false);
        allTab.setChecked(true);
        
        showTab(1);
    }
    
    /**
     * 显示选择的TAB对应的Fragment
     * 
     * @param tab 要显示的TAB索引
     */
    private void showTab(int tab) {
        // Shows the child at index tab and hides every other non-null child in one transaction;
        // currentTab changes only when that child exists, so getCurrentFragment keeps returning
        // the shown child.
        if (fragments == null) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            AbsFrameworkFragment frag = fragments[i];
            if (frag == null) {
                continue;
            }
            if (tab == i) {
                currentTab = tab;
                ft.show(frag);
            } else {
                ft.hide(frag);
            }
        }
        ft.commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();
    }

    //让子fragment执行onFragmentFirstStart()
    @Override
    public void setInvokeFragmentFirstStartBySelf() {
        // Passes the same flag to each non-null child, so the children follow this fragment's
        // first-start handling.
        super.setInvokeFragmentFirstStartBySelf();
        if (fragments != null) {
            for (AbsFrameworkFragment f : fragments) {
                if (f != null) {
                    f.setInvokeFragmentFirstStartBySelf();
                }
            }
        }
    }

    @Override
    public synchronized void setFragmentFirstStartInvoked() {
        super.setFragmentFirstStartInvoked();
        if (fragments != null) {
            for (AbsFrameworkFragment f : fragments) {
                if (f != null) {
                    f.setFragmentFirstStartInvoked();
                }
            }
        }
    }

    @Override
    public void onFragmentFirstStart() {
        // Forwarding first start to both children makes each list load, including the one on the
        // hidden tab.
        super.onFragmentFirstStart();
        if (fragments != null) {
            for (AbsFrameworkFragment f : fragments) {
                if (f != null) {
                    f.onFragmentFirstStart();
                }
            }
        }
    }

    @Override
    public void onFragmentRestart() {
        // Restart, stop and persistent restart are only passed to the children; the base class is
        // not called for them.
        if (fragments != null) {
            for (AbsFrameworkFragment f : fragments) {
                if (f != null) {
                    f.onFragmentRestart();
                }
            }
        }
    }

    @Override
    public void onFragmentStop() {
        if (fragments != null) {
            for (AbsFrameworkFragment f : fragments) {
                if (f != null) {
                    f.onFragmentStop();
                }
            }
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (fragments != null) {
            for (AbsFrameworkFragment f : fragments) {
                if (f != null) {
                    f.onFragmentResume();
                }
            }
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (fragments != null) {
            for (AbsFrameworkFragment f : fragments) {
                if (f != null) {
                    f.onFragmentPause();
                }
            }
        }
    }

    @Override
    public void onPersistentFragmentRestart() {
        if (fragments != null) {
            for (AbsFrameworkFragment f : fragments) {
                if (f != null) {
                    f.onPersistentFragmentRestart();
                }
            }
        }
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        if (fragments != null) {
            for (AbsFrameworkFragment f : fragments) {
                if (f != null) {
                    f.onScreenStateChanged(screenState);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The current tab's child sees the key first; the base class handles the key only if that
        // child returns false or is null.
        AbsFrameworkFragment f = getCurrentFragment();
        if (f != null && f.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        AbsFrameworkFragment f = getCurrentFragment();
        if (f != null && f.onKeyLongPress(keyCode, event)) {
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        AbsFrameworkFragment f = getCurrentFragment();
        if (f != null && f.onKeyMultiple(keyCode, repeatCount, event)) {
            return true;
        }
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        AbsFrameworkFragment f = getCurrentFragment();
        if (f != null && f.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public AbsFrameworkFragment getCurrentFragment() {
        AbsFrameworkFragment f = null;
        // Returns null while fragments is unset or currentTab is out of range; after a restore the
        // slot itself can also be null.
        if (fragments != null && currentTab < fragments.length) {
            f = fragments[currentTab];
        }
        return f;
    }
}
