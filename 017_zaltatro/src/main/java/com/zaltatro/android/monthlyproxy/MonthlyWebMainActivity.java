/*
 * Hosts the monthly package web page as the only page of a ViewPager, whose adapter attaches the
 * fragment's view by hand. A page-change listener tracks the direction of fragment switches. When
 * a scroll settles after a switch to a lower position, it removes the last fragment. The back key
 * first steps back through the web history, but only while the network is up and the page is
 * visible. The page's title back button re-sends a back key event through Instrumentation.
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
import com.zaltatro.common.widget.ViewPager;
import com.zaltatro.common.useraccount.base.ViewPagerScroller;
import com.zaltatro.common.utils.NetworkUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MonthlyWebMainActivity extends KGSwipeBackActivity {
    protected MonthlyPagerAdapter mPagerAdapter;
    protected FragmentManager mFragmentManager;
    protected ViewPager mViewPager;
    /**
     * Pages of the pager, in order; the adapter takes its count and items from this list, so
     * removing an entry removes that page.
     */
    protected List<Fragment> mFragments = new ArrayList<Fragment>();
    KGFelxoWebFragment2 mWebFragment;

    protected ScrollCallback mScrollListener;
    protected PageChangeListener mPageListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ptc_mgr_main);
        // Must run before initViewPager, which adds mWebFragment to mFragments; in the other order
        // a null would go into the list.
        initWebFragment();
        initViewPager();

        // set auto adjust
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initWebFragment() {
        Bundle args = new Bundle();

        args.putString("web_title", "联通包月");

        mWebFragment = new KGFelxoWebFragment2();
        mWebFragment.setArguments(args);
    }

    private void initViewPager() {
        mFragments.add(mWebFragment);

        mViewPager = (ViewPager) findViewById(R.id.ptc_content_viewpager);
        mViewPager.setScanScroll(true);
        mViewPager.setPageTransformer(false, new DefaultPageTransformer());
        mFragmentManager = getSupportFragmentManager();
        mPagerAdapter = new MonthlyPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);

        // Swaps in the slower scroller after the adapter is set, so page changes animate with a
        // duration of 300.
        setScrollerSpeed();

        mPageListener = new PageChangeListener();
        mScrollListener = new ScrollCallback() {
            @Override
            public void onForwardScroll(float curPosition, float lastPosition) {
                // Drops the last page on every reported forward scroll; with one page that is the
                // web fragment, and removeFragment skips it until it has been added.
                mPagerAdapter.removeFragment(mFragments.size() - 1);
            }

            @Override
            public void onBackwardScroll(float curPosition, float lastPosition) {
            }
        };

        mPageListener.setScrollCallback(mScrollListener);

        mViewPager.setOnPageChangeListener(mPageListener);
    }

    // 通过反射替换ViewPager内部的Scroller，以调整翻页动画时长
    private void setScrollerSpeed() {
        try {
            Field mScroller;
            // Looks up the private field by the name "o" on the support ViewPager; if the lookup
            // or the set fails, the exception is printed and the default scroller stays.
            mScroller = android.support.v4.view.ViewPager.class.getDeclaredField("o");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(getBaseContext(),
                    new AccelerateInterpolator());
            scroller.setScrollDuration(300);
            mScroller.set(mViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The key is consumed only when the network is available, the web view is visible
                // and it has history to go back to; otherwise default handling runs.
                if (mWebFragment != null && NetworkUtils.isNetworkAvailable(mContext) && isWebVisible()) {
                    if (mWebFragment.getmWebView().canGoBack()) {
                        mWebFragment.getmWebView().goBack(); // goBack()表示返回WebView的上一页面
                        return true;
                    }
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isWebVisible() {
        return mWebFragment != null && mWebFragment.getmWebView() != null
                && mWebFragment.getmWebView().getVisibility() == View.VISIBLE;
    }

    /**
     * Records the direction of the last fragment switch and reports it to the ScrollCallback each
     * time a scroll comes to rest.
     */
    class PageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
        boolean mForward = true;
        private ScrollCallback mScrollCallback;
        private float mLastPosition = 0;

        @Override
        public void onPageSelected(int arg0) {

        }

        /**
         * Runs only while the current item index is at most the pager's child count. It pauses the
         * current fragment, resumes the target if it is added, and records the direction. Example:
         * mLastPosition 0 and position 1 sets mForward true; a later call with 0 sets it false.
         */
        public void switchFragments(int position, boolean switchFragment) {
            if (mViewPager.getCurrentItem() <= mViewPager.getChildCount()) {
                mFragments.get(mViewPager.getCurrentItem()).onPause();
                if (mFragments.get(position).isAdded()) {
                    mFragments.get(position).onResume();
                }

                if (mLastPosition < position) {
                    mForward = true;
                } else if (mLastPosition > position) {
                    mForward = false;
                }
                mLastPosition = position;
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            mViewPager.setScrolling(false);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            mViewPager.setScrolling(true);
            // An offset of 0 pixels means the page is at rest. If mForward is true, only the empty
            // backward callback runs. If it is false, the flag is reset first, so one settle gives
            // one forward callback.
            if (arg2 == 0) {
                mViewPager.setScrolling(false);
                if (mForward == true) {
                    mScrollCallback.onBackwardScroll(mLastPosition, arg2);
                } else {
                    mForward = true;
                    mScrollCallback.onForwardScroll(mLastPosition, arg2);
                }
            }
        }

        public void setScrollCallback(ScrollCallback scrollInterface) {
            mScrollCallback = scrollInterface;
        }

    }

    /**
     * Both methods receive the last recorded position and the settled pixel offset, which is 0 for
     * every call made by PageChangeListener.
     */
    public interface ScrollCallback {
        public void onForwardScroll(float curPosition, float lastPosition);

        public void onBackwardScroll(float curPosition, float lastPosition);
    }

    /**
     * Serves pages straight from mFragments: each fragment is added to the FragmentManager without
     * a container, and its view is put into the pager by hand.
     */
    class MonthlyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Matches by identity because instantiateItem returns the fragment's view itself as
            // the page key.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public void removeFragment(int position) {
            // Removes only fragments that are added, and only from the list; no transaction
            // removes them from the FragmentManager.
            if (mFragments.get(position).isAdded()) {
                mFragments.remove(position);
                notifyDataSetChanged();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = mFragments.get(position);
            if (!fragment.isAdded()) { // 如果fragment还没有added
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                ft.add(fragment, fragment.getClass().getSimpleName());
                // 在用FragmentTransaction.commit()方法提交FragmentTransaction对象后
                // 会在进程的主线程中,用异步的方式来执行。
                // 如果想要立即执行这个等待中的操作,就要调用这个方法(只能在主线程中调用)。
                // 要注意的是,所有的回调和相关的行为都会在这个调用中被执行完成,因此要仔细确认这个方法的调用位置。
                ft.commitAllowingStateLoss();
                mFragmentManager.executePendingTransactions();
            }

            // The view is attached only when it exists and has no parent, so rebuilding a page
            // never adds the same view twice.
            if (fragment.getView() != null && fragment.getView().getParent() == null) {
                container.addView(fragment.getView());
            }

            return fragment.getView();
        }

        public int getItemPosition(Object object) {
            // POSITION_NONE makes each notifyDataSetChanged rebuild all pages, which is how
            // removeFragment takes effect.
            return POSITION_NONE;
        }
    }

    /**
     * Loads mOnlineUrl. On a load error it switches to mOfflineUrl if the network was down when
     * the view was created, and it reloads online when connectivity comes back.
     */
    public static class KGFelxoWebFragment2 extends KGFelxoWebFragment {

        private String mOnlineUrl = "http://m.music.example/html/unicom.html";
        private String mOfflineUrl = "file:///android_asset/html/unicom.html";
        private NetworkChangeReceiver mNetworkReceiver = new NetworkChangeReceiver();
        /**
         * The title back button does not finish directly; it injects a back key event, so the key
         * handling for the hardware back key runs.
         */
        private TitleBackListener.OnBackClickListener mBackClickListener = new TitleBackListener.OnBackClickListener() {
            @Override
            public void onBackClick(View view) {
                sendKeyCode(KeyEvent.KEYCODE_BACK);
            }
        };

        /**
         * Lets showLoadingView take effect once; showRefreshBar sets it again, so the loading view
         * shows at most once per refresh bar.
         */
        private boolean mLoadingShown = true;

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            getTitleDelegate().setLogoVisible(false);
            getTitleDelegate().setSearchVisible(false);
            getTitleDelegate().setMenuVisible(false);
            getTitleDelegate().setRightButtonVisible(false);
            getTitleDelegate().setOnBackClickListener(mBackClickListener);
            getTitleDelegate().setTitleIcon(R.drawable.unicom_title_bar_icon);

            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Paired with the unregister call in onDestroy.
            registerReceiver(mNetworkReceiver, filter);

            // Network state is sampled once here; the cache mode and the error fallback below both
            // use this snapshot, not the state at the time of the error.
            final boolean isNetAvalid = NetworkUtils.isNetworkAvailable(getContext());
            if (isNetAvalid) {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

            mWebView.setWebViewClient(new AbsBaseFlexoWebFragment.MyWebViewClient(this) {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // 页面加载出错时启用离线页面
                    if (!isNetAvalid) {
                        view.loadUrl("about:blank");// 避免出现默认的错误界面
                        view.loadUrl(mOfflineUrl);
                    }
                }
            });

            loadUrl(mOnlineUrl);
        }

        private class NetworkChangeReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Every connectivity broadcast that finds the network up reloads the online page,
                // even if the network was already up.
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    final boolean isNetAvalid = NetworkUtils.isNetworkAvailable(getContext());
                    if (isNetAvalid) {
                        loadUrl(mOnlineUrl);
                    }
                }
            }
        }

        public void sendKeyCode(final int keyCode) {
            // Instrumentation.sendKeyDownUpSync waits until the event is handled and may not be
            // called on the main thread, so a new thread sends it; failures are only printed.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Instrumentation inst = new Instrumentation();
                        inst.sendKeyDownUpSync(keyCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // A back key that reaches this fragment always calls finish and is consumed.
                    finish();
                    return true;
            }
            return super.onKeyDown(keyCode, event);
        }

        @Override
        public boolean hasPlayingBar() {
            return false;
        }

        @Override
        protected void showLoadingView() {
            if (mLoadingShown) {
                super.showLoadingView();
                mLoadingShown = false;
            }
        }

        @Override
        protected void showRefreshBar() {
            super.showRefreshBar();
            mLoadingShown = true;
        }

        @Override
        public void onDestroy() {
            // Unregisters the receiver registered in onViewCreated, then calls destroyWithCache.
            unregisterReceiver(mNetworkReceiver);
            destroyWithCache();
        }
    }
}
