/*
 * Shows the ringtone categories in a grid. onActivityCreated shows a loading dialog and queues
 * background message 2; the worker thread loads the categories and posts them as UI message 3. The
 * UI handler then fills the adapter or switches to the empty or error state. The refresh button
 * sends statistics code 12546, handled by the base class, and reloads. Tapping a category opens
 * RingtoneListFragment with the category's id and name in a Bundle.
 */
package com.zaltatro.ringtone.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.adapter.SimpleListAdapter;
import com.zaltatro.ringtone.adapter.ViewHolderHelper;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.network.RingtoneQueryResult;
import com.zaltatro.ringtone.util.RingtoneUtils;

import java.util.List;

/**
 * 分类
 */
public class RingtoneCategoryFragment extends RingtoneBaseFragment {
    private GridView gridView;
    private List<RingtoneQueryResult.ResultEntry> categories;
    /**
     * Rows are bound by the anonymous subclass created in initViews; handleUiMessage passes
     * categories to setData even when it is null.
     */
    private SimpleListAdapter<RingtoneQueryResult.ResultEntry> categoryAdapter;
    private View emptyView;
    private View refreshBar;
    private Button refreshButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ring_category_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitle();
        showLoadingDialog();
        // Removing any queued 2 first keeps a single load pending; this must follow super, which
        // creates mBackgroundHandler.
        mBackgroundHandler.removeMessages(2);
        mBackgroundHandler.sendEmptyMessage(2);
    }

    private void initViews() {
        gridView = (GridView) findViewById(R.id.ring_category_grideview);
        emptyView = findViewById(R.id.empty_category);
        refreshBar = findViewById(R.id.refresh_bar);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable ignored) {
                    // click tracking must not break the click itself
                }
                // Both messages go to the same worker looper, so the statistics report runs before
                // the reload, while the grid state is shown at once, before any result arrives.
                sendEmptyBackgroundMessage(12546);
                showGridState();
                sendEmptyBackgroundMessage(2);

            }
        });
        categoryAdapter = new SimpleListAdapter<RingtoneQueryResult.ResultEntry>(getContext(), R.layout.category_gride_item) {
            @Override
            protected void bindItem(ViewHolderHelper holder, RingtoneQueryResult.ResultEntry item, int pos) {
                // Placeholder and error use the same default image, so an image still loading
                // looks the same as one that failed.
                Glide.with(mBaseActivity).load(item.getImageUrl())
                        .placeholder(R.drawable.category_default)
                        .error(R.drawable.category_default)
                        .into((ImageView) holder.getView(R.id.ring_category_img));
                // The entry is stored as the image's tag because categoryClickListener reads it
                // back from the clicked view.
                holder.setTag(R.id.ring_category_img, item);
                holder.setText(R.id.ring_category_text, item.getName());
                holder.setOnClickListener(R.id.ring_category_img, categoryClickListener);
            }
        };
        gridView.setAdapter(categoryAdapter);
    }

    private void showEmptyState() {
        gridView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        refreshBar.setVisibility(View.GONE);

    }

    private void initTitle() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle("铃声分类");
        getTitleDelegate().setMenuButtonVisible(false);
        getTitleDelegate().setTitleClickEnabled(true);
        getTitleDelegate().setOnTitleClickListener(new TitleDelegate.OnTitleClickListener() {
            public void onTitleClick(View view) {
                // Tapping the title scrolls back to the first category; an empty grid is left
                // alone.
                if (gridView != null && gridView.getCount() > 0) {
                    gridView.setSelection(0);
                }

            }
        });
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 2:

                // Runs on the worker thread; the result is posted as UI message 3 whether it is
                // null, invalid or valid, and handleUiMessage sorts the cases out.
                RingtoneQueryResult queryResult = RingtoneDataLoader.loadCategories(this.getContext(), RingtoneUtils.getCmmHeaders(this.getContext()));

                if (queryResult != null && queryResult.isValidRingtoneList()) {
                }

                Message msgobj = mUiHandler.obtainMessage();
                msgobj.what = 3;
                msgobj.obj = queryResult;
                // An older result not yet delivered is removed first, so only the latest one
                // reaches the UI thread.
                mUiHandler.removeMessages(3);
                mUiHandler.sendMessage(msgobj);

                break;

            default:
                break;
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 3:

                try {
                    // The loading dialog is dismissed on every outcome; if the network is down at
                    // this moment, message 521 shows the error state and the result is not used.
                    dismissLoadingDialog();
                    if (!NetworkUtils.isNetworkConnected(this.getContext())) {

                        mUiHandler.sendEmptyMessage(521);

                    } else {
                        if (msg.obj != null) {
                            RingtoneQueryResult dataLists = (RingtoneQueryResult) msg.obj;
                            // Only a valid result replaces categories, so a null or invalid one
                            // keeps the previous list; a null or empty list then shows the empty
                            // state, which hides the grid.
                            if (dataLists.isValidRingtoneList()) {
                                categories = dataLists.ringtoneList;
                            }
                        }

                        if (categories == null) {
                            showEmptyState();

                        }
                        if (categories != null && categories.size() == 0) {
                            showEmptyState();

                        }

                        categoryAdapter.setData(categories);
                        categoryAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 521:
                // Only the refresh bar stays visible, so the user can retry through the refresh
                // button.
                showErrorState();


                break;

        }
    }

    private void showErrorState() {
        emptyView.setVisibility(View.GONE);
        refreshBar.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);

    }

    private void showGridState() {
        emptyView.setVisibility(View.GONE);
        refreshBar.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener categoryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                DataCollector.getInstance().trackClick(v);
            } catch (Throwable ignored) {
                // click tracking must not break the click itself
            }
            // A view without an entry tag does nothing. The Bundle keys share their names with the
            // isFromRingtoneClassify, ctId and chartname fields declared in RingtoneBaseFragment.
            RingtoneQueryResult.ResultEntry cat = (RingtoneQueryResult.ResultEntry) v.getTag();
            if (cat != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromRingtoneClassify", true);
                bundle.putInt("ctId", cat.getCategoryId());
                bundle.putString("chartname", cat.getName());
                startFragment(RingtoneListFragment.class, bundle);
            }
        }
    };
}
