/*
 * Hosts one web page in a ViewPager inside a swipe-back activity. onCreate builds
 * KGFelxoWebFragment2 and then the pager, whose hand-written adapter adds each fragment through
 * the FragmentManager and hands the pager that fragment's view. A page-change listener tracks
 * scroll direction and reports settled positions to a ScrollCallback, whose end case removes the
 * last page. The back key first steps back through the WebView's history when the network is up
 * and the page is visible. The fragment loads the configured page, switches to a bundled asset
 * page on load errors while offline, and reloads when connectivity returns.
 */
package com.zaltatro.android.monthlyproxy;

import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.flexowebview.AbsBaseFlexoWebFragment;
import com.zaltatro.android.app.flexowebview.KGFelxoWebFragment;
import com.zaltatro.android.app.swipeback.KGSwipeBackActivity;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.common.base.DefaultPageTransformer;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ViewPager;
import com.zaltatro.common.useraccount.base.ViewPagerScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MonthlyWebMainActivity extends KGSwipeBackActivity {

    /**
     * 主框架VIEWPAFER
     */
    protected ViewPager viewPager;

    /**
     * 页面适配器基类
     */
    protected WebPagerAdapter pagerAdapter;

    /**
     * Fragment管理器
     */
    protected FragmentManager fragmentManager;

    /**
     * 页面集合
     */
    protected List<Fragment> fragments = new ArrayList<Fragment>();


    /**
     * ViewPager滑动监听器
     */
    protected PageChangeListener pageListener;

    /**
     * ViewPager滑动回调借口，此接口的两个方法将在ViewPager滑动到两端时回调。
     */
    protected ScrollCallback scrollCallback;


    /**
     * Created by initWebFragment and used as the only entry in fragments.
     */
    KGFelxoWebFragment2 webFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monthly_web_main_activity);
        // Must run before initViewPager, which adds webFragment to the page list; otherwise a null
        // entry would be added.
        initWebFragment();
        initViewPager();
        // The window is resized, not panned, when the soft keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initWebFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("web_title", "联通包月");
        webFragment = new KGFelxoWebFragment2();
        webFragment.setArguments(bundle);

    }

    private void initViewPager() {
        fragments.add(webFragment);

        viewPager = (ViewPager) findViewById(R.id.main_content_view_pager);
        viewPager.setScanScroll(true);
        viewPager.setPageTransformer(false, new DefaultPageTransformer());

        // create the FragmentManager
        fragmentManager = getSupportFragmentManager();
        // fragmentManager is assigned before the adapter is attached, because instantiateItem uses
        // it.
        pagerAdapter = new WebPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        // Runs after viewPager is found, since the reflected field is set on that instance.
        initScroller();

        pageListener = new PageChangeListener();
        scrollCallback = new ScrollCallback() {

            @Override
            public void onScrollToEnd(float lastPosition, float currentPosition) {
                // Removes the last entry of fragments; with the single web page, that is index 0.
                pagerAdapter.removeFragment(fragments.size() - 1);
            }

            @Override
            public void onScrollToStart(float lastPosition, float currentPosition) {
            }
        };
        // The callback is set before the listener is attached, because onPageScrolled calls it
        // without a null check.
        pageListener.setScrollCallback(scrollCallback);
        viewPager.setOnPageChangeListener(pageListener);
    }

    /**
     * 修改更换ViewPager切换动画时间
     */
    private void initScroller() {
        try {
            // Replaces the pager's scroller through reflection on its field mScroller to slow page switching
            // to 300 ms; any failure is only logged and the default scroller stays.
            Field mField = android.support.v4.view.ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            ViewPagerScroller mScroller = new ViewPagerScroller(getBaseContext(), new AccelerateInterpolator());
            mScroller.setScrollDuration(300);
            mField.set(this.viewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // Back is consumed only when the fragment, the network and a visible
                        // WebView all allow a history step; otherwise the case falls through to
                        // default and the superclass handles the key.
                        if (webFragment != null && NetworkUtils.isNetworkAvailable(mContext) && isWebShowing() && ((KGFelxoWebFragment2) webFragment).getmWebView().canGoBack()) {
                            ((KGFelxoWebFragment2) webFragment).getmWebView().goBack(); // goBack()表示返回WebView的上一页面
                            bool = true;
                            return bool;
                        }
                    default:
                        return super.onKeyDown(keyCode, event);

            }
    }

    private boolean isWebShowing() {
        // False when the fragment or its WebView is null, or when the view is hidden or gone.
        return webFragment != null && ((KGFelxoWebFragment2) webFragment).getmWebView() != null && ((KGFelxoWebFragment2) webFragment).getmWebView().getVisibility() == View.VISIBLE;
    }

    /**
     * 页面适配器基类
     */
    class WebPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are identified by their view, since instantiateItem returns
            // fragment.getView().
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached; the fragment stays added in the FragmentManager, so a
            // later instantiateItem reuses it.
            container.removeView((View) object);

        }


        /**
         * 滑到某一页时删除该页
         */
        public void removeFragment(int position) {
            // A fragment that is not yet added stays in the list. After a removal,
            // getItemPosition's POSITION_NONE makes the pager drop and rebuild every page.
            if (fragments.get(position).isAdded()) {
                fragments.remove(position);
                notifyDataSetChanged();
            }
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = fragments.get(position);

            if (!fragment.isAdded()) {
                // The fragment is added without a container, tagged with its simple class name.
                // executePendingTransactions runs the commit now, so its view can exist when it is
                // read below.
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(fragment, fragment.getClass().getSimpleName());
                ft.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }

            // A view that already has a parent is not added again, since ViewGroup.addView rejects
            // a child that has a parent.
            if (fragment.getView() != null && fragment.getView().getParent() == null) {
                container.addView(fragment.getView());
            }

            // May return null if the fragment has no view yet.
            return fragment.getView();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged recreate all
            // pages.
            return POSITION_NONE;
        }

    }

    /**
     * Web fragment that hides most title controls, picks a cache mode from the network state,
     * loads unicomUrl, and reloads it when the network comes back.
     */
    public static class KGFelxoWebFragment2 extends KGFelxoWebFragment {
//联通包月web界面

        /** The package's page, at the address the settings give. */
        static final ConfigKey UNICOM_URL = new ConfigKey("listen.music.monthly.unicom.url");

        /**
         * Read once, when the fragment instance is created.
         */
        private String unicomUrl = ConfigManager.getInstance().getString(UNICOM_URL);
        /**
         * Bundled page that is loaded on errors while offline.
         */
        private String localUrl = "file:///android_asset/html/unicom.html";
        private ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
        private TitleBackListener.OnBackClickListener backClickListener = new TitleBackListener.OnBackClickListener() {

            @Override
            public void onBackClick(View view) {

                // The title back tap becomes a real back key event. sendKeyCode sends it from a
                // worker thread because Instrumentation's synchronous key methods refuse to run on
                // the main thread.
                sendKeyCode(KeyEvent.KEYCODE_BACK);
            }
        };

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            getTitleDelegate().setLogoVisible(false);
            getTitleDelegate().setSearchVisible(false);
            getTitleDelegate().setQueueButtonVisible(false);
            getTitleDelegate().setShareVisible(false);
            getTitleDelegate().setOnBackClickListener(this.backClickListener);
            getTitleDelegate().setMenuIcon(R.drawable.common_btn_menu_setting_selector);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            // Registered here and unregistered in onDestroy.
            registerReceiver(connectivityReceiver, intentFilter);

            // Network state is sampled once here. Online loads skip the cache, offline loads use
            // the cache before the network, and the error handler below uses the same value.
            final boolean isNetAvalid = NetworkUtils.isNetworkAvailable(getContext());
            if (isNetAvalid) {
                // 网络可用
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

            mWebView.setWebViewClient(new AbsBaseFlexoWebFragment.MyWebViewClient(this) {
                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    // Acts only when the network was down at view creation: the page is replaced
                    // with empty HTML, then the bundled page is loaded. Errors while online are
                    // not handled here.
                    if (!isNetAvalid) {
                        view.loadDataWithBaseURL(null, "", "text/html",
                                "utf-8", null);
                        view.loadUrl(localUrl);
                    }
                }

            });

            loadUrl(unicomUrl);

        }


        public void sendKeyCode(final int keyCode) {
            new Thread() {
                public void run() {
                    try {
                        Instrumentation inst = new Instrumentation();
                        // Blocks this worker thread until the key down and key up are delivered;
                        // failures are only printed.
                        inst.sendKeyDownUpSync(keyCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            boolean bool;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            // Back closes through finish() and is always consumed.
                            finish();

                            bool = true;
                            return bool;
                        default:
                            return super.onKeyDown(keyCode, event);

                }
        }


        public boolean hasPlayingBar() {
            return false;
        }

        /**
         * Gates showLoadingView: after one call it shows nothing more until showRefreshBar sets
         * the flag again. Example: show, show, refresh bar, show gives two loading views.
         */
        private boolean loadingViewShown = true;

        @Override
        protected void showLoadingView() {
            if (loadingViewShown) {
                super.showLoadingView();
                loadingViewShown = false;
            }
        }


        @Override
        protected void showRefreshBar() {
            super.showRefreshBar();
            loadingViewShown = true;
        }

        @Override
        public void onDestroy() {
            // Removes the connectivity receiver registered in onViewCreated, then destroys the web
            // content together with its cache.
            unregisterReceiver(connectivityReceiver);
            destroyWithCache();
        }

        private class ConnectivityReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(
                        ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // many reasons can cause such broadcast, so move to next step
                    // to check the connection
                    final boolean isNetAvalid = NetworkUtils.isNetworkAvailable(getContext());
                    // Only regained connectivity acts, by loading the configured page again;
                    // losing the network does nothing.
                    if (isNetAvalid) {
                        // 网络可用
                        loadUrl(unicomUrl);

                    }
                }
            }
        }

    }

    /**
     * ViewPager滑动监听器
     */
    class PageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

        private ScrollCallback scrollCallback;
        /**
         * Direction of the last switchFragment call; it starts true, so settled scrolls report the
         * start case.
         */
        boolean moveToNext = true;
        private float lastPostion = 0;

        @Override
        public void onPageSelected(int pos) {


        }

        /**
         * 切换页面：暂停当前页面，恢复目标页面并记录滑动方向
         */
        public void switchFragment(int position, boolean hasMomopop) {
            // Pauses the current page and resumes the target if it is added. Direction compares
            // the target with lastPostion: going from 0 to 1 sets moveToNext true, from 1 to 0
            // sets it false, and equal values leave it. lastPostion then becomes the target.
            if (viewPager.getCurrentItem() <= viewPager.getChildCount()) {
                fragments.get(viewPager.getCurrentItem()).onPause();
                if (fragments.get(position).isAdded()) {
                    fragments.get(position).onResume();
                }
                if (lastPostion < position) {
                    moveToNext = true;
                } else if (lastPostion > position) {
                    moveToNext = false;
                }
                lastPostion = position;
            }
        }

        @Override
        public void onPageScrollStateChanged(int pos) {
            // Any scroll-state change clears the pager's scrolling flag.
            viewPager.setScrolling(false);


        }

        @Override
        public void onPageScrolled(int pos, float position, int positionOffsetPixels) {
            viewPager.setScrolling(true);
            // Zero offset pixels means the page has settled. If moveToNext is true,
            // onScrollToStart is reported. If it is false, it is reset to true and onScrollToEnd
            // is reported, which removes the last page. Both calls receive lastPostion and 0.
            if (positionOffsetPixels == 0) {
                viewPager.setScrolling(false);
                if (moveToNext) {
                    scrollCallback.onScrollToStart(lastPostion, positionOffsetPixels);
                } else {
                    moveToNext = true;
                    scrollCallback.onScrollToEnd(lastPostion, positionOffsetPixels);
                }
            }

        }

        public void setScrollCallback(ScrollCallback scrollInterface) {
            this.scrollCallback = scrollInterface;
        }

    }


    /**
     * ViewPager滑动到首页或者末页时回调
     */
    public interface ScrollCallback {
        /**
         * Both methods receive the listener's last position and the settled pixel offset, which is
         * always 0 when called from onPageScrolled.
         */
        void onScrollToStart(float lastPostion, float currentPostion);

        void onScrollToEnd(float lastPostion, float currentPostion);
    }

}
