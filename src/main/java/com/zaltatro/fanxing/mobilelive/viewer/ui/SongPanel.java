/*
 * Runs the song request panel, a dialog with two tabbed pages (the preset song list and the sung
 * song list) plus a search mode that swaps the tabs and pager for a search bar and results. The
 * first call to show builds the views and the dialog; later calls only refresh the current page.
 * Every show sends messages 601, 2300 and 3400 and refreshes the user's coin count, and closing
 * the panel sends 601, 2400 and 3500. While a song's request dialog is open the panel is hidden,
 * and it returns only if no song was requested. Entering and leaving search mode are reported with
 * messages 3300 and 3200.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseActivity;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.mobilelive.util.BasePresenter;
import com.zaltatro.fanxing.mobilelive.viewer.entity.PresetSongEntity;
import com.zaltatro.fanxing.mobilelive.viewer.entity.StarCoinInfo;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.protocol.GiftListProtocol;
import com.zaltatro.fanxing.widget.ClickThrottle;
import com.zaltatro.fanxing.widget.FxSongSearchBar;
import com.zaltatro.fanxing.widget.tab.tabbar.TabBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 点歌面板
 * 
 */
public class SongPanel extends LiveDialogPanelBase implements View.OnClickListener {
    private TabBar tabBar;
    private ViewPager viewPager;

    private RelativeLayout tabLayout;
    private View rootView;

    /**
     * The room id passed to the first show; the pages and the search delegate are created with it.
     */
    private long roomId;
    /**
     * Set by the first show so that later shows skip creating the views and the dialog.
     */
    private boolean initialized;

    private Dialog dialog3;

    /**
     * Set when a song is requested, so that closing the request dialog does not bring the list
     * back.
     */
    private boolean songRequested;
    private FxSongSearchBar searchBar;
    private ImageView searchIcon;
    private RelativeLayout searchResultLayout;
    private SongPresetDelegate searchHelper;

    /**
     * Leaves search mode: it restores the tabs and pager, hides the search bar and results, and
     * sends 3200. hideSearchResults runs it 500 ms after hiding the keyboard.
     */
    private Runnable showSearchRunnable = new Runnable() {

        @Override
        public void run() {
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.GONE);
            sendMessage(BasePresenter.obtainMessage(3200));
        }
    };

    private SongPagerAdapter pagerAdapter;
    /**
     * Holds the two page views, filled on demand by SongPagerAdapter.instantiateItem; the array
     * length sets the page count.
     */
    private View[] pageViews = new View[2];

    public SongPanel(Activity activity) {
        super(activity);
    }

    /**
     * Returns rootView, which stays null until the first show builds the views.
     */
    @Override
    protected View resetViewAnimation() {
        return rootView;
    }

    /**
     * roomId must already be set when this runs, because SongPresetDelegate receives it at the
     * end.
     */
    private void initViews() {
        rootView = activity.getLayoutInflater().inflate(R.layout.fx_song_activity, null);
        tabBar = (TabBar) rootView.findViewById(R.id.tab_group);
        tabLayout = (RelativeLayout) rootView.findViewById(R.id.fx_rl_tab_layout);
        searchBar = (FxSongSearchBar) rootView.findViewById(R.id.fx_search_bar);
        searchBar.getBackBtn().setVisibility(View.GONE);
        // The search bar's search button is relabelled as cancel; clicking it leaves search mode.
        searchBar.getSearchBtn().setText(R.string.cancel);
        searchBar.getSearchBtn().setOnClickListener(this);
        searchBar.getSearchBtn().setTextColor(activity.getResources().getColor(R.color.skin_secondary_text));
        searchResultLayout = (RelativeLayout) rootView.findViewById(R.id.fx_rl_song_search_result_layout);
        searchIcon = (ImageView) rootView.findViewById(R.id.fx_img_search_song);
        searchIcon.setOnClickListener(this);

        List<TabBar.TabItem> tabItems = new ArrayList<TabBar.TabItem>();
        String labels[] = activity.getResources().getStringArray(R.array.fx_liveroom_song_tab);
        for (String label : labels) {
            tabItems.add(new TabBar.TabItem(label));
        }
        tabBar.setItems(tabItems);
        pagerAdapter = new SongPagerAdapter();

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        // Keeping every page off screen alive means each page is built once and then kept.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        tabBar.setOnTabBarItemClickListener(new TabBar.OnTabItemClickListener() {
            @Override
            public void onItemClick(int index, String label) {
                DensityUtil.hideKeyboard(getActivity());
                viewPager.setCurrentItem(index, false);
                if (pagerAdapter != null) {
                    // instantiateItem serves as a lookup here: because the adapter caches its
                    // views, it returns the existing page (re-added to the pager), whose tag holds
                    // the proxy that may implement OnTabShownListener.
                    View view = (View) pagerAdapter.instantiateItem(viewPager, index);
                    Object object = view.getTag();
                    if (object instanceof OnTabShownListener) {
                        OnTabShownListener listener = (OnTabShownListener) object;
                        listener.onShown();
                    }
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the tab bar in step when the user swipes between pages.
                tabBar.setCurrentItem(arg0);
            }
        });

        searchHelper = new SongPresetDelegate((BaseActivity) activity, this, roomId, rootView);
    }

    /**
     * 显示歌曲列表面板
     * 
     * @param width
     * @param height
     * @param roomId
     */
    public void show(int width, int height, long roomId) {
        // These messages and the coin refresh happen on every show, before any first-time setup.
        sendMessage(obtainMessage(601, 0, 1));
        sendMessage(obtainMessage(2300));
        sendMessage(obtainMessage(3400));
        loadStarCoin();
        if (!initialized) {
            initialized = true;
            // roomId is stored before initViews because the search delegate and the pages read it;
            // a different roomId passed to a later show is ignored.
            this.roomId = roomId;
            initViews();
            dialog3 = showDialog(width, height, false, true);
            // Closing the panel sends the matching close messages and leaves search mode.
            dialog3.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    sendMessage(BasePresenter.obtainMessage(601, 1, 0));
                    sendMessage(BasePresenter.obtainMessage(2400));
                    sendMessage(BasePresenter.obtainMessage(3500));
                    hideSearchResults();
                }
            });
            // A cancel sends the same three close messages.
            dialog3.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    sendMessage(BasePresenter.obtainMessage(601, 1, 0));
                    sendMessage(BasePresenter.obtainMessage(2400));
                    sendMessage(BasePresenter.obtainMessage(3500));
                }
            });
        } else {
            // Later shows only tell the current page that it is shown again, using the same lookup
            // as a tab click.
            if (pagerAdapter != null) {
                View view = (View) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                Object object = view.getTag();
                if (object instanceof OnTabShownListener) {
                    OnTabShownListener listener = (OnTabShownListener) object;
                    listener.onShown();
                }
            }
        }
        dialog3.show();
    }

    /** A song's request dialog covers the list: the panel steps aside while it shows. */
    public void onRequestDialogShow() {
        // The flag is reset for each request dialog; hide keeps the panel's dialog without firing
        // its dismiss listener.
        songRequested = false;
        if (dialog3 != null) {
            dialog3.hide();
        }
    }

    /** The request dialog closed without a request: the list comes back. */
    public void onRequestDialogDismiss() {
        // The panel is shown again only when no song was requested in between.
        if (dialog3 != null && !songRequested) {
            dialog3.show();
        }
    }

    /** A song found by the search is picked as the star's songs are: through the 点歌 page's request. */
    public void onSearchSongSelected(PresetSongEntity song) {
        ((PresetSongProxyView) pageViews[0].getTag()).onSongSelected(song);
    }

    /** A song was requested: the panel closes. */
    public void onSongRequested() {
        // Setting the flag before dismissing stops onRequestDialogDismiss from showing the panel
        // again.
        songRequested = true;
        hideDialog();
    }

    @Override
    public void hideDialog() {
        if (dialog3 != null) {
            // Dismissing runs the dismiss listener set in show, which sends the close messages and
            // leaves search mode.
            dialog3.dismiss();
        }
    }

    @Override
    protected View getAnimatedView() {
        return rootView;
    }

    /**
     * tab的展示接口
     */
    public interface OnTabShownListener {
        public void onShown();
    }

    private class SongPagerAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return pageViews.length;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // A view is created on the first request for its position and reused after that; its
            // tag is its proxy, read by tab clicks and onSearchSongSelected. Each call removes the
            // cached view from the pager and adds it again, so the view is never added while the
            // pager is already its parent.
            View view = pageViews[position];
            if (view == null) {
                if (position == 0) {
                    PresetSongProxyView presetSongProxyView = new PresetSongProxyView((BaseActivity) activity,
                            SongPanel.this, roomId);
                    view = presetSongProxyView.createView();
                    view.setTag(presetSongProxyView);
                } else if (position == 1) {
                    SingedSongProxyView singedSongProxyView = new SingedSongProxyView((BaseActivity) activity, roomId);
                    view = singedSongProxyView.createView();
                    view.setTag(singedSongProxyView);
                }
                pageViews[position] = view;
            }
            ((ViewPager) container).removeView(view);
            ((ViewPager) container).addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews[position]);
        }
    }

    @Override
    public void onClick(View v) {
        // A single 800 ms throttle covers both the search icon and the cancel button.
        if (!ClickThrottle.tryAcquire800ms()) {
            return;
        }
        if (v == searchIcon) {//搜索
            showSearchResults();
        } else if (v == searchBar.getSearchBtn()) {//取消
            hideSearchResults();
        }
    }

    /**
     * Enters search mode: it hides the tabs and pager, shows the search bar and results, opens the
     * keyboard, sends 3300 and refreshes the results.
     */
    private void showSearchResults() {
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        searchBar.setVisibility(View.VISIBLE);
        searchResultLayout.setVisibility(View.VISIBLE);
        if (searchHelper != null) {
            searchHelper.showKeyboard();
            sendMessage(obtainMessage(3300));
            if (searchResultLayout.getVisibility() == View.VISIBLE && tabLayout.getVisibility() == View.GONE) {
                searchHelper.refresh();
            }
        }
    }

    private void hideSearchResults() {
        if (searchHelper != null) {
            searchHelper.hideKeyboard();
        }
        tabLayout.postDelayed(showSearchRunnable, 500);
    }

    private void loadStarCoin() {
        // Runs only for a logged-in user; the response updates the cached coin count only if the
        // user is still logged in and the response's kugouId matches theirs. Failures are ignored.
        if (GlobalUser.isLogin() && activity != null) {
            GiftListProtocol protocol = new GiftListProtocol(activity);
            protocol.requestGiftList(new JsonCallback<StarCoinInfo>(StarCoinInfo.class) {

                @Override
                public void onSuccess(StarCoinInfo data, long time) {
                    if (GlobalUser.isLogin() && data != null) {
                        FxUserInfoEntity userInfoEntity = GlobalUser.getUserInfo();
                        if (userInfoEntity.kugouId == data.kugouId) {
                            userInfoEntity.coin = data.userCoinCount;
                        }
                    }
                }

                @Override
                public void onFail(int code, String msg, ProtocolError error) {
                }
            });
        }
    }

    public void onSearchStateChanged(boolean isSearching, int size) {
        // Leaving search sends 3200 at once; entering search sends 3300 only while the panel's
        // dialog is showing.
        if (!isSearching) {
            sendMessage(obtainMessage(3200));
            return;
        }
        if (this.isDialogShowing()) {
            sendMessage(obtainMessage(3300));
        }
    }
}
