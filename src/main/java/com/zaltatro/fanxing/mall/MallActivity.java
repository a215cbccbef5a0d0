/*
 * Runs the shop screen as a standalone activity. onCreate builds the title bar, fills a list of
 * three tab fragments and hands it to the tab view along with the starting tab from the launching
 * intent. Clicks on the second and third tabs are logged and reported as analytics events. A
 * SealUserEvent shows a dialog whose confirm button closes the screen, and from then on the back
 * key is ignored, so the way out is through that dialog. User info is refreshed each time the
 * screen resumes.
 */
package com.zaltatro.fanxing.mall;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.entity.SealUserEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mall.fragment.RidingFragment;
import com.zaltatro.fanxing.mall.fragment.StarCardFragment;
import com.zaltatro.fanxing.mall.fragment.VipFragment;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.widget.tab.FragmentTabView;
import com.zaltatro.fanxing.widget.tab.tabbar.TabBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城
 */
public class MallActivity extends DelegateSwipeBackActivity {
    /**
     * Full-screen shop page hosting three tabs through FragmentTabView; the tab index to open comes
     * from EXTRA_MALL_MAIN_TAB.
     */
    private static final String TAG = MallActivity.class.getSimpleName();

    private FragmentTabView tabHost;
    private List<FragmentTabView.TabInfo> tabItems = new ArrayList<>();
    /**
     * Set when a non-null seal event arrives and never cleared afterwards. While it is true,
     * onKeyDown swallows the back key.
     */
    private boolean hasSealed = false;

    public MallActivity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_mall_layout);
        setupTitle();
        // The tab list must be filled before selectMainTab() passes it to tabHost.setTabs().
        setupTabs();
        selectMainTab();
        NetworkUtils.applyStatusBar(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so coming back from
        // another screen reloads the user's data.
        GlobalUser.updateUserInfo(mContext);
    }

    public void onEventMainThread(SealUserEvent event){
        LogUtil.debug("NavigationFragment","onEventMainThread :: SealUserEvent ");
        // A null event is ignored, which leaves hasSealed false and the back key working.
        if( null != event ){
            hasSealed = true;
            showSealDialog(event.getMsg());
        }
    }

    private void showSealDialog(String msg){
        final String ok = mActivity.getString(R.string.know);
        DialogUtils.showDialog(mActivity, msg, ok, null,
                new DialogUtils.DialogClickListener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onOKClick(Dialog dialog) {
                        dialog.dismiss();
                        // Confirming finishes the activity, which is how the user leaves once
                        // hasSealed blocks the back key.
                        MallActivity.this.finish();
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        // Cancelling only dismisses the dialog. hasSealed stays true, so the back
                        // key stays blocked on this screen.
                        dialog.dismiss();
                    }
                });
    }

    private void setupTitle(){
        enableTitleDelegate();
        getTitleDelegate().setTitle("商城");
        getTitleDelegate().setMenuVisible(false);
    }

    private void setupTabs(){
        tabHost = (FragmentTabView)findViewById(R.id.fx_mall_tabhost);
        tabItems.add(new FragmentTabView.TabInfo(StarCardFragment.newInstance(true), "星卡"));
        tabItems.add(new FragmentTabView.TabInfo(RidingFragment.newInstance(true), "座驾"));
        tabItems.add(new FragmentTabView.TabInfo(VipFragment.newInstance(true), "会员"));

        tabHost.setCustomClick(new TabBar.OnTabItemClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(int position, String title) {
                // Position 0, the first tab, sends no event; only positions 1 and 2 are logged and
                // reported.
                if (position == 1) {
                    LogUtil.info("Rinfon", "商城-座驾");
                    UmsReporter.onEvent(mActivity, "fx_click_store_tab_ride");

                } else if (position == 2) {
                    LogUtil.info("Rinfon", "商城-会员");
                    UmsReporter.onEvent(mActivity, "fx_click_store_tab_vip");
                }
            }
        });
    }

    private void selectMainTab(){
        Intent intent = getIntent();
        // A missing intent or missing extra falls back to tab 0, and the index is passed straight
        // to setTabs.
        int mainTab = intent != null ? intent.getIntExtra("EXTRA_MALL_MAIN_TAB", 0) : 0;
        tabHost.setTabs(getSupportFragmentManager(), tabItems, mainTab);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed, and only after a seal. Returning true keeps the
        // superclass from handling it, while other keys and the unsealed state go through as
        // usual.
        if( keyCode == KeyEvent.KEYCODE_BACK && hasSealed ){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
