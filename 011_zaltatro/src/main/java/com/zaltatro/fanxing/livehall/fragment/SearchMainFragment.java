/*
 * Hosts the search screen. It inflates a layout with a child container and an empty-state view,
 * sets the title bar and adds a SearchFragment as a child fragment. The child's ResultListener
 * toggles the empty view: hidden when results exist, shown otherwise. Pressing back hides the
 * keyboard and finishes after a short delay, and onDestroy hides the keyboard once more.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.util.AndroidUtil;

public class SearchMainFragment extends DelegateFragment
{
    private SearchFragment searchFragment;
    private View emptyView;
    private TextView emptyText;
    private ImageView emptyImage;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        return inflater.inflate(R.layout.fx_live_search_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        markViewReady();
        getTitleBar().setTitle("\u641c\u7d22");
        getTitleBar().setRightButtonVisible(false);
        getTitleBar().setBackClickListener(backClickListener);

        emptyView = view.findViewById(R.id.fx_live_search_empty);
        // The empty view reuses a common refresh layout; its text and image are replaced here with
        // search-failure content.
        emptyText = (TextView) emptyView.findViewById(R.id.fx_common_refresh_text);
        emptyImage = (ImageView) emptyView.findViewById(R.id.fx_common_refresh_img);
        emptyText.setText(R.string.search_failed);
        emptyImage.setImageResource(R.drawable.fx_liveroom_gift_no_data);

        searchFragment = new SearchFragment();
        // commit() runs the transaction later, and the listener is attached right after it.
        // SearchFragment only calls the listener from showNoData and onExtraMessage, which follow
        // a search.
        getChildFragmentManager().beginTransaction().add(R.id.fx_live_search_container, searchFragment).commit();
        searchFragment.setResultListener(new SearchFragment.ResultListener()
        {
            @Override
            public void onResultChanged(boolean haveData)
            {
                // Example: after showNoData empties roomList, haveData is false and the empty view
                // becomes visible.
                emptyView.setVisibility(haveData ? View.GONE : View.VISIBLE);
            }
        });

    }

    private View.OnClickListener backClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            // Hiding the keyboard and finishing are posted 100 ms later on the main looper instead
            // of running inside the click itself.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    NetworkUtils.hideKeyboard(activity);
                    finish();
                }
            }, 100);
        }
    };

    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Hides the keyboard before the superclass teardown, which also covers exits that do not
        // go through the back button.
        AndroidUtil.hideKeyboard(getActivity());
        super.onDestroy();
    }
}
