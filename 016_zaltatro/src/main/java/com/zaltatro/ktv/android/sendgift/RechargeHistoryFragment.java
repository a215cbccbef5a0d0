/*
 * Shows the user's recharge records in a paged pull-to-refresh list, using one empty view for the
 * loading, error and no-records states. initViews wires the list, the adapter and a
 * RechargeRecordLoader that is given this fragment's handler. Each load request pre-increments
 * pageIndex. The handler's replies decide whether the adapter is cleared, whether more pages may
 * be pulled, and whether the list or the empty view is shown. The title bar's right text opens a
 * contact dialog.
 */
package com.zaltatro.ktv.android.sendgift;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.recharge.RechargeRecordPage;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.KtvDialog;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.sendgift.adapter.RechargeHistoryAdapter;
import com.zaltatro.ktv.android.sendgift.loader.RechargeRecordLoader;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class RechargeHistoryFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_recharge_history_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public boolean hasMenu() {
        return false;
    }

    private KtvPullToRefreshListView refreshListView;

    private RechargeRecordLoader recordLoader;

    private RechargeHistoryAdapter historyAdapter;

    /**
     * Number of the last page requested. 0 means nothing has been requested yet, so the
     * pre-increment at each loadPage call makes the first request page 1.
     */
    private int pageIndex = 0;

    /**
     * Page size sent with every request. The handler also uses it to decide whether another page
     * may exist.
     */
    private int pageSize = 10;

    private KtvEmptyView emptyView;


    private PullToRefreshBase.OnRefreshListener2<ListViewCompat> refreshListener = new PullToRefreshBase.
            OnRefreshListener2<ListViewCompat>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
            pageIndex = 0;
            recordLoader.loadPage(++pageIndex, pageSize);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
            // Asks for the next page and disables further pull-up until a reply arrives; the
            // handler turns it back on only for a full page.
            recordLoader.loadPage(++pageIndex, pageSize);
            refreshListView.setLoadMoreEnable(false);
        }
    };

    private void initViews(View view) {
        initTitleBar();
        getTitleBar().setBackVisible(true);
        getTitleBar().setMoreVisible(false);
        getTitleBar().showRightText();
        getTitleBar().setRightText("联系客服");
        refreshListView = (KtvPullToRefreshListView) view.findViewById(R.id.list_view);
        recordLoader = new RechargeRecordLoader(handler, mContext);
        historyAdapter = new RechargeHistoryAdapter(getActivity());
        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        getTitleBar().getRightTextView().setOnClickListener(this);
        // emptyView must already be looked up at this point, because showLoadingState uses it.
        showLoadingState();
        refreshListView.setAdapter(historyAdapter);
        refreshListView.setDefaultSize(pageSize);
        refreshListView.setOnRefreshListener(refreshListener);
        getTitleBar().setTitle("充值记录");
        // First request: pageIndex goes from 0 to 1.
        recordLoader.loadPage(++pageIndex, pageSize);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view, for example after an error, restarts from page 1 in the
                // same way as pull-down.
                pageIndex = 0;
                recordLoader.loadPage(++pageIndex, pageSize);
            }
        });
    }

    public AbsListView getListView() {
        return refreshListView.getRefreshableView();
    }

    /**
     * Hides the list while the empty view shows its loading state; the handler's reply later
     * switches to the list, the empty prompt or the error.
     */
    private void showLoadingState() {
        emptyView.hideAllView();
        emptyView.showLoading();
        refreshListView.setVisibility(View.GONE);
    }

    /**
     * Receives the loader's replies: what 1 carries a RechargeRecordPage in msg.obj, and what 2
     * carries an error message String.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    RechargeRecordPage page = (RechargeRecordPage) msg.obj;
                    // Page 1 means a first load, a refresh or a retry, so old rows are dropped;
                    // later pages are appended.
                    if (pageIndex == 1) {
                        historyAdapter.clear();
                    }
                    refreshListView.onRefreshComplete();
                    LogUtil.c("RechargeHistoryFragment pageIndex " + pageIndex + " pageCount " + (page.getList() == null ? 0 : page.getList().size()));
                    historyAdapter.addItems(page.getList());
                    refreshListState();
                    // A full page suggests more data. With pageSize 10, a reply of 10 records
                    // re-enables load-more, while 7 records or a null list disables it.
                    if (page.getList() != null && page.getList().size() == pageSize) {
                        refreshListView.setLoadMoreEnable(true);
                        LogUtil.c("RechargeHistoryFragment继续加载");
                    } else {
                        refreshListView.setLoadMoreEnable(false);
                        LogUtil.c("RechargeHistoryFragment停止加载");
                    }
                    break;
                // On failure the list is hidden and the empty view shows the message taken from
                // msg.obj.
                case 2:
                    refreshListView.onRefreshComplete();
                    emptyView.hideAllView();
                    emptyView.setErrorMessage((String) msg.obj);
                    emptyView.showError();
                    refreshListView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Shows the list after a successful page. It falls back to the no-records view only when the
     * adapter holds no rows at all, so an empty later page keeps the earlier rows visible.
     */
    private void refreshListState() {
        emptyView.hideAllView();
        refreshListView.setVisibility(View.VISIBLE);
        if (historyAdapter.isEmpty()) {
            showEmptyView();
        }
    }

    /**
     * Turns the empty view into a recharge prompt. The button background is tinted with the skin's
     * primary color, and a tap logs a statistics event and opens the recharge flow through
     * RechargeUtil with the argument "5".
     */
    private void showEmptyView() {
        emptyView.setEmptyMessage(getString(R.string.ktv_recharge_record_empty_message));
        Button emptyButton = emptyView.getEmptyButton();
        emptyButton.setVisibility(View.VISIBLE);
        emptyView.setEmptyDrawable(R.drawable.ktv_recharge_kugou_dog);
        emptyButton.setBackgroundResource(R.drawable.ktv_recharge_record_btn);
        emptyButton.setText("马上充值");
        Drawable bg = emptyButton.getBackground();
        if (bg != null) {
            bg.setColorFilter(SkinManager.getPrimaryColor());
        }
        emptyButton.setTextColor(Color.WHITE);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KtvStatistics.onEvent(mContext, "ktv_click_recharge_water_gorecharge");
                RechargeUtil.gotoRecharge(getActivity(), "5");
            }
        });
        emptyView.showEmpty();
        refreshListView.setVisibility(View.GONE);
    }

    /**
     * Only the title bar's right text reacts, using the listener set in initViews; it logs an
     * event and opens the contact dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ktv_common_title_right_text) {
            KtvStatistics.onEvent(mContext, "ktv_click_recharge_water_contact");
            showContactDialog();
        }
    }

    /**
     * Inflates the contact layout and tints each non-null compound drawable of its text with the
     * skin's accent color. It then shows the layout in a KtvDialog whose single positive button
     * only dismisses it.
     */
    private void showContactDialog() {
        LinearLayout layout = (LinearLayout)LayoutInflater.from(getActivity())
                .inflate(R.layout.ktv_recharge_history_dialog, null);
        TextView tv = (TextView)layout.findViewById(R.id.recharge_record_customer_text);
        Drawable[] drawables = tv.getCompoundDrawables();
        if((null != drawables) && (drawables.length > 0)){
            for(Drawable drawable : drawables) {
                if (drawable != null) {
                    drawable.setColorFilter(SkinManager.getAccentColor());
                }
            }
        }
        KtvDialog dialog = new KtvDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }
}
