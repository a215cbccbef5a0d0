/*
 * Hosts a search screen: it sets up the title bar, puts a child SearchFragment into a container
 * and shows an empty view when that child reports no results or a failure. The child talks back
 * only through the callback set in onViewCreated, which switches the empty view between a
 * no-result state and a network-error state; only the error state reloads on tap. Taps on the
 * title scroll the child's list to its head. Back waits 100 ms, hides the soft keyboard, then
 * closes either the host activity or this fragment, depending on an argument flag.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;

public class SearchMainFragment extends FXStatusBarTintDelegateFragment {
    {
        // Hot-patch support: reference Hack when the support flag is set
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    private View
            emptyView;

    private TextView
            emptyText;

    private ImageViewCompat
            emptyImage;

    private SearchFragment
            searchFragment;

    /**
     * Read from the arguments at the end of onViewCreated; it picks which close path the back
     * handler takes.
     */
    boolean
            fromActivity = false;
    /**
     * Points the inherited list reference at the child's current list view before scrolling, so
     * the scroll acts on the search results; does nothing until onViewCreated has created the
     * child.
     */
    View.OnClickListener
            titleClickListener = new View.OnClickListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public void onClick(View v) {
            if (searchFragment != null) {
                setListView(searchFragment.getListView());
                scrollToHead();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fx_live_search_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enableTitleDelegate();
        getTitleDelegate().setTitle("搜索");
        getTitleDelegate().setShowMenu(false);
        getTitleDelegate().setShowBack(true);
        getTitleDelegate().setBackClickListener(backClickListener);
        view.findViewById(R.id.fx_common_title_bar)
                .setOnClickListener(titleClickListener);
        view.findViewById(R.id.fx_common_title_text)
                .setOnClickListener(titleClickListener);
        // The empty view and its image and text are looked up once here; the callbacks and
        // showNetworkError later change them in place.
        emptyView = view.findViewById(R.id.fx_live_search_empty);
        emptyText = (TextView) emptyView
                .findViewById(R.id.fx_common_refresh_text);
        emptyImage = (ImageViewCompat) emptyView
                .findViewById(R.id.fx_common_refresh_img);
        // Starts in the no-result state, the same one an empty result sets.
        emptyText.setText(R.string.search_failed);
        emptyImage.setImageResource(R.drawable.fx_no_data_search);
        searchFragment = new SearchFragment();
        // The transaction is only scheduled by commit, so the callback below is attached before
        // the child fragment runs.
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.fx_live_search_container, searchFragment)
                .commit();
        searchFragment.setCallback(new SearchFragment.SearchCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSearchResult(boolean result) {
                // A true result hides the empty view; false shows it with the no-result image and
                // text, replacing a network error's and its reload on tap.
                if (!result) {
                    emptyText.setText(R.string.search_failed);
                    emptyImage.setImageResource(R.drawable.fx_no_data_search);
                    emptyView.setOnClickListener(null);
                }
                emptyView.setVisibility(result ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onSearchError() {
                showNetworkError();
            }

            @Override
            public View getHeaderView() {
                return emptyView;
            }
        });
        // Defaults to false when the key is absent, which makes back close only this fragment.
        fromActivity = getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
    }

    /**
     * Swaps the empty view to the network-error image and text, which stay in place until a later
     * empty result sets the no-result ones.
     */
    private void showNetworkError() {


        String errorString = getString(R.string.fx_network_error_tips);
        emptyImage.setImageResource(R.drawable.fx_live_no_network);
        emptyText.setText(errorString);
        emptyView.setVisibility(View.VISIBLE);
        // Tapping the error view hides it and asks the child to reload; the next callback then
        // decides whether it shows again.
        emptyView.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            public void onClick(View view) {
                if (emptyView != null)
                    emptyView.setVisibility(View.GONE);
                searchFragment.refreshData();
            }
        });
    }

    @Override
    public boolean hasMenu() {
        // Matches setShowMenu(false) above, so the title bar shows no menu.
        return false;
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            // Closing runs 100 ms later on the main looper. For example, with fromActivity true
            // the host activity finishes if it is still attached; with false only this fragment's
            // finish() is called.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    NetworkUtils.hideSoftInput(mActivity);
                    if (fromActivity) {
                        if (getActivity() != null)
                            getActivity().finish();
                    } else
                        finish();
                }
            }, 100);
        }
    };

    @Override
    public void onDestroy() {
        // Hides the keyboard again here, since the fragment can be destroyed without the back
        // button being pressed.
        NetworkUtils.hideSoftInput(getActivity());
        super.onDestroy();
    }
}
