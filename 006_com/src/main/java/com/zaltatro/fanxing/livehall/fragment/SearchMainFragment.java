/*
 * Runs a search screen: the layout is inflated, the title bar is set up and a child SearchFragment
 * is added, whose callbacks switch a shared empty view between a no-result state and a
 * network-error state. Tapping the error view hides it and calls the child's retry. Tapping the
 * title scrolls the child's list to its head. Back hides the keyboard after 100 ms, then closes
 * either the host activity or only this fragment, chosen by a launch argument.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.DensityUtil;

/**
 * 搜索开始
 */
public class SearchMainFragment extends FXStatusBarTintDelegateFragment {

    /**
     * Shared with the child through getEmptyView and shown or hidden by the listener below.
     */
    private View emptyView;
    private TextView refreshText;
    private ImageViewCompat refreshImage;

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fx_live_search_layout, container, false);
    }

    private SearchFragment searchFragment;


    /**
     * Read from the arguments at the end of onViewCreated, with false when the key is absent; the
     * back listener reads it.
     */
    boolean fromActivity = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enableTitleDelegate();
        getTitleDelegate().setTitle("搜索");
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setBackVisible(true);
        getTitleDelegate().setBackClickListener(backClickListener);
        // The bar and the title text share one listener, so a tap on either scrolls to the head.
        view.findViewById(R.id.fx_common_title_bar).setOnClickListener(titleClickListener);
        view.findViewById(R.id.fx_common_title_text).setOnClickListener(titleClickListener);

        emptyView = view.findViewById(R.id.fx_live_search_empty);

        refreshText = (TextView) emptyView.findViewById(R.id.fx_common_refresh_text);
        refreshImage = (ImageViewCompat) emptyView.findViewById(R.id.fx_common_refresh_img);
        // The no-result state is set up front, so the view is ready before any callback arrives.
        refreshText.setText(R.string.search_failed);
        refreshImage.setImageResource(R.drawable.fx_no_data_search);

        searchFragment = new SearchFragment();
        getChildFragmentManager().beginTransaction().add(R.id.fx_live_search_container, searchFragment).commit();
        searchFragment.setListener(new SearchFragment.SearchListener() {

            @Override
            public void onResultChanged(boolean haveData) {
                // Resetting only when there is no data brings back the no-result image and text
                // after a network error. For example, haveData false shows the view with those,
                // and haveData true hides it.
                if (!haveData) {
                    refreshText.setText(R.string.search_failed);
                    refreshImage.setImageResource(R.drawable.fx_no_data_search);
                }
                emptyView.setVisibility(haveData ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onRetryRequired() {
                showNetworkError();
            }

            @Override
            public View getEmptyView() {
                return emptyView;
            }
        });
        fromActivity = getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
    }

    private void showNetworkError() {
        String msgPart1 = getString(R.string.fx_network_error_tips);
        // The network image and text stay in the empty view until a later result without data,
        // where onResultChanged sets the no-result ones again, as onViewCreated does.
        refreshImage.setImageResource(R.drawable.fx_live_no_network);
        refreshText.setText(msgPart1);
        emptyView.setVisibility(View.VISIBLE);
        // Each call replaces the previous listener, so one tap runs one retry.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyView != null) {
                    // The view is hidden before the retry, so the next onResultChanged decides
                    // whether it shows again.
                    emptyView.setVisibility(View.GONE);
                }
                searchFragment.retry();
            }
        });
    }
    /**
     * 标题栏点击监听
     */
    View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (searchFragment != null) {
                // The child's list is passed in first, so scrollToHead acts on it.
                setListView(searchFragment.getListView());
                scrollToHead();
            }
        }
    };

    /**
     * 返回的事件监听
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The 100 ms delay on the main looper runs before the keyboard is hidden and the
            // screen closes.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    NetworkUtils.hideSoftInput(mActivity);
                    // When true, the whole host activity finishes; otherwise only this fragment's
                    // finish runs.
                    if (fromActivity) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        finish();
                    }
                }
            }, 100);

        }
    };

    @Override
    public void onDestroy() {
        DensityUtil.onFragmentDestroy(getActivity());
        super.onDestroy();
    }
}
