/*
 * Runs the skin background screen: an online tab and a local tab, each a fragment in its own
 * container, plus a configuration fragment whose alpha callbacks drive a preview view. onCreate
 * sets up the title, tabs, preview and fragments in that order, and only then sets currentTab to
 * 0. Until then currentTab is -1, so every show* method ignores calls made during setup. Tab taps
 * go through selectTab, which records currentTab and resets per-tab state in updateTabState. The
 * online fragment's load callbacks switch between a loading tip, a no-skin tip and the tab
 * containers. A visited flag in CommonSettings decides whether the local tab shows a tip marker.
 */
package com.zaltatro.android.skin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.zaltatro.android.R;
import com.zaltatro.android.app.swipeback.KGSwipeBackActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.skin.widget.SkinAlphaPreView;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.LoadingImageView;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;

public class SkinBackgroundActivity extends KGSwipeBackActivity implements View.OnClickListener, SkinConfigFragment.AlphaListener {

    private int currentTab = -1;
    private View[] tabContainers;
    /**
     * Index 0 is the online container and index 1 the local one. This matches tabFragments and the
     * order of tab titles in initTabs, so the three must stay in the same order.
     */
    private int[] tabContainerIds = {R.id.mymusic_view_main, R.id.mymusic_view_local};
    public static final int[] emptyIds = {};
    private TabPageIndicator tabIndicator;
    private View localTipView;
    private View onlineTipView;
    private Button confirmButton;
    private SkinAlphaPreView alphaPreView;
    private View backgroundView;

    private SkinLocalFragment localFragment = new SkinLocalFragment();
    private SkinOnlineFragment onlineFragment = new SkinOnlineFragment();

    /**
     * The array order fixes the tab indices: 0 is online and 1 is local.
     */
    private DelegateFragment[] tabFragments = {onlineFragment, localFragment};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.skin_background_activity);

        initTitle();
        initTabs();
        initPreview();
        initFragments();

        // The alpha listener is set before the transaction commits. It is therefore in place when
        // the config fragment's onActivityCreated hands it to the seek bar.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        SkinConfigFragment configFragment = new SkinConfigFragment();
        configFragment.setAlphaListener(this);
        fragmentTransaction.replace(R.id.config_controller, configFragment);
        fragmentTransaction.commit();
        // Outside local edit mode, the back click opens SkinColorActivity. In edit mode it only
        // leaves edit mode and restores the right title button's edit icon.
        getTitleDelegate().setOnBackClickListener(new TitleBackListener.BackClickListener() {
            @Override
            public void onBackClick(View view) {
                if (!localFragment.isEditMode()) {
                    BackgroundServiceUtil.trace(new TraceTask(getActivity(), EasyTraceEvent.SKIN_COLOR_ENTRY_CLICK));
                    startActivity(new Intent(SkinBackgroundActivity.this, SkinColorActivity.class));
                } else {
                    BackgroundServiceUtil.trace(new TraceTask(getActivity(), EasyTraceEvent.SKIN_EDIT_DONE_CLICK));
                    ((ImageButton) getTitleDelegate().getRightButton()).setImageResource(R.drawable.skin_edit_setting);
                    localFragment.setEditMode(false);
                }
            }
        });

        confirmButton = (Button) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the online fragment to reload its skin list.
                if (onlineFragment != null) {
                    onlineFragment.reloadSkins();
                }
            }
        });

        LoadingImageView loadingImageView = (LoadingImageView)findViewById(R.id.online_loading_bar);
        // If decoding the loading drawable runs out of memory, the error is printed and the screen
        // carries on without that image.
        try {
            loadingImageView.setImageResource(R.drawable.loading);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // This runs last, so setup callbacks, which pass 0 or 1, never match -1 and change no
        // views. Tab 0 counts as shown without updateTabState being called for it.
        currentTab = 0;


    }

    private void initPreview() {
        backgroundView = findViewById(R.id.app_bottombar_container);
        // The bottom bar gets the play bar background, so the alpha preview laid over it shows the
        // effect of the chosen alpha.
        backgroundView.setBackgroundResource(R.drawable.kg_playbar_background);

        alphaPreView = (SkinAlphaPreView)findViewById(R.id.alpha_preview);
        alphaPreView.setOnClickListener(this);
    }

    private void initTabs() {
        tabIndicator = (TabPageIndicator)findViewById(R.id.mine_tabwidget);
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        arrayList.add(R.string.skin_activity_online);
        arrayList.add(R.string.mine_local_music);
        tabIndicator.setTabArrays(arrayList);
        // Tab 0 is online and tab 1 is local. Each tap first selects the tab, then traces which
        // tab was hit.
        tabIndicator.setOnTabSelectedListener(new TabPageIndicator.TabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                selectTab(position);
                LogUtil.d("", "点击本地/在线");
                if (position == 1) {
                    BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.SKIN_LOCAL_TAB_CLICK));
                } else {
                    BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.SKIN_ONLINE_TAB_CLICK));
                }
            }
        });
    }

    private void selectTab(int tab) {
        // Indexes outside tabFragments, and reselecting the current tab, only log. For example,
        // tapping tab 0 right after onCreate changes nothing, because currentTab is already 0.
        if (tab >= 0 && tab < tabFragments.length && tab!= currentTab) {
            if (tab != currentTab) {
                tabIndicator.setCurrentItem(tab);
                currentTab = tab;
                updateTabState(tab);
            }
        } else {
            LogUtil.d("", "SkinBackgroundActivity switching to a unknown tab");
        }
    }

    private void initFragments() {
        // Entry i of tabContainers matches entry i of tabFragments, which the show* methods rely
        // on.
        tabContainers = new View[tabContainerIds.length];
        int i;
        for (i = 0; i < tabContainerIds.length; i++) {
            tabContainers[i] = findViewById(tabContainerIds[i]);
        }

        // Cancel shows the containers only if the local tab is current, because showTabContent
        // compares against currentTab. Confirm is forwarded to the online fragment. The top and
        // bottom buttons hide and restore the right title button.
        localFragment.setListener(new SkinLocalFragment.SkinLocalListener() {
            @Override
            public void onCancel() {
                showTabContent(1);
            }

            @Override
            public void onConfirm() {
                onlineFragment.confirmSelection();
            }

            @Override
            public void onTopButtonClick(View source) {
                ((ImageButton) getTitleDelegate().getRightButton()).setVisibility(View.GONE);
            }

            @Override
            public void onBottomButtonClick(View source) {
                ((ImageButton) getTitleDelegate().getRightButton()).setVisibility(View.VISIBLE);
            }
        });

        // All three load callbacks pass 0, so the views switch only while the online tab is
        // current. The flow is: loading tip on start, no-skin tip on end, and the online container
        // once data is ready.
        onlineFragment.setListener(new SkinOnlineFragment.OnSkinLoadListener() {
            @Override
            public void onDataReady() {
                showTabContent(0);
            }

            @Override
            public void onLoadStart() {
                showOnlineTip(0);
            }

            @Override
            public void onLoadEnd() {
                showLocalTip(0);
            }

            @Override
            public void onSortDone() {
                // When a sort finishes and the user is not on the local tab, the local tab gets
                // its marker. The visited flag is also cleared, so the check in initFragments
                // shows the marker again.
                if (currentTab != 1 && tabIndicator != null) {
                    tabIndicator.setTabTipVisible(1, true);
                    CommonSettings.getInstance().setLocalSkinTabVisited(false);
                }
                // Editing is cancelled whether or not the marker was shown.
                localFragment.cancelEditing();
            }
        });

        localTipView = findViewById(R.id.local_no_skin_tip);
        onlineTipView = findViewById(R.id.online_loading_tip);

        // onSortDone clears this flag and updateTabState(1) sets it. While it is false, the local
        // tab starts with its tip marker.
        boolean onlineSuccess = CommonSettings.getInstance().isLocalSkinTabVisited();
        if (!onlineSuccess && tabIndicator != null) {
            tabIndicator.setTabTipVisible(1, true);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Each fragment goes into the container at the same index, and null entries are skipped.
        for (i = 0; i < tabContainerIds.length; i++) {
            if (tabFragments[i] != null) {
                ft.replace(tabContainerIds[i], tabFragments[i]);
            }
        }

        ft.commit();
    }

    public void showLocalTip(int tab) {
        // Acts only for the current tab. It shows the no-skin tip and hides the loading tip and
        // every container.
        if (tab == this.currentTab) {
            localTipView.setVisibility(View.VISIBLE);
            onlineTipView.setVisibility(View.GONE);
            for (int i = 0; i < tabContainers.length; i++) {
                tabContainers[i].setVisibility(View.GONE);
            }
        }
    }

    public void showTabContent(int tab) {
        if (tab == this.currentTab) {
            onlineTipView.setVisibility(View.GONE);
            localTipView.setVisibility(View.GONE);
            for (int i = 0; i < tabContainers.length; i++) {
                // Only the container at currentTab stays visible. For example, currentTab 1 shows
                // the local container and hides the online one.
                tabContainers[i].setVisibility(i == currentTab ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void showOnlineTip(int tab) {
        // Acts only for the current tab. It shows the loading tip and hides the no-skin tip and
        // every container.
        if (tab == this.currentTab) {
            onlineTipView.setVisibility(View.VISIBLE);
            localTipView.setVisibility(View.GONE);

            for (int i = 0; i < tabContainers.length; i++) {
                tabContainers[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();

        if (tabIndicator != null) {
            tabIndicator.updateSkin(getActivity());
        }
    }

    private void initTitle() {
        // 启用titleBar
        enableTitleDelegate();
        getTitleDelegate().setMenuButtonVisible(false);

        // 初始化titleDelegate的按钮
        initDelegates();
        getTitleDelegate().setTitle(R.string.skin_activity_title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests a garbage collection once the activity has been torn down.
        System.gc();
    }

    @Override
    protected void onSkinBgChanged() {
        super.onSkinBgChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        // currentTab is either 0 from onCreate or an in-range value set by selectTab, so the index
        // is valid here. The shown tab's fragment is then resumed along with the activity.
        DelegateFragment fragment = tabFragments[currentTab];
        if (fragment != null) {
            tabFragments[currentTab].onResume();
        }
    }

    @Override
    public void onClick(View source) {}

    @Override
    public void onAlphaChanged(int alpha) {
        // The alpha arrives already converted by the config fragment as 255 minus the seek bar
        // progress.
        alphaPreView.setAlpha(alpha);
    }

    @Override
    public void onSkinReset() {
        alphaPreView.show();
    }

    @Override
    public void onSkinApplied() {
        alphaPreView.hide();
        // After a skin is applied, the preview is hidden and change type 3 is broadcast.
        sendSkinChangedBroadcast(3);
    }

    @Override
    public void onPositionChanged(int position) {
        alphaPreView.updatePercentPosition(position);
    }

    private void updateTabState(int tab) {
        switch (tab) {
            // Switching to online resets the right title button icon, leaves local edit mode and
            // refreshes the online fragment's state.
            case 0:
                //重置本地界面编辑状态和按钮的状态
                ((ImageButton) getTitleDelegate().getRightButton()).setImageResource(R.drawable.skin_edit_setting);
                if (localFragment.isEditMode()) {
                    localFragment.setEditMode(false);
                }

                if (onlineFragment != null) {
                    onlineFragment.refreshState();
                }

                break;

            // Switching to local clears its tip marker, records the visit in CommonSettings and
            // tells the local fragment to cancel.
            case 1:
                if (tabIndicator != null) {
                    tabIndicator.setTabTipVisible(1, false);
                }
                CommonSettings.getInstance().setLocalSkinTabVisited(true);
                if (localFragment != null) {
                    localFragment.notifyCancel();
                }
                break;

            default:
                break;
        }
    }

    protected void sendSkinChangedBroadcast(int type) {
        Intent intent = new Intent();
        // Receivers read the change type from the "change_type" extra of this action. The
        // broadcast goes through the mContext field inherited from the base class.
        intent.setAction("com.zaltatro.android.skin_changed");
        intent.putExtra("change_type", type);
        this.mContext.sendBroadcast(intent);
    }

    @Override
    public void onChangedSkinNotifer(int commands) {
        super.onChangedSkinNotifer(commands);
        // Commands below 3 also refresh the preview. Commands of 3 and above reach only the base
        // handler.
        if (commands < 3 && alphaPreView != null) {
            alphaPreView.refreshSkin();
        }
    }
}
