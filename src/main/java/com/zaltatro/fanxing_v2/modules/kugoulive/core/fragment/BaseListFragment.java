/*
 * A room tab fragment that inflates a shared pull-to-refresh list layout and wires it to a load
 * controller and to the adapter a subclass supplies, leaving the fetching to the subclass's
 * loadData(). Once the view exists, onViewCreated builds the controller, points it at the
 * container, the list and the root view, and then sets the adapter. The inner controller reads
 * that adapter to decide whether to show its empty or error state, and it routes both pull-down
 * and retry into loadData(). onDetach releases the controller.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.a.PullRefreshListController;

public abstract class BaseListFragment extends AbsRoomTabFragment {
    protected PullToRefreshListView listView;
    /**
     * Created in onViewCreated, so it is null before the view exists, and onDetach checks for
     * that.
     */
    protected ListLoadController loadController;
    private BaseAdapter listAdapter;

    public BaseListFragment() {
        // Keeps a reference to the Nuwa Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Passes false for attaching to the container because the fragment machinery adds the returned
     * view itself.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_kugoulive_common_list_fragment, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.loadController = new ListLoadController((FxBaseActivity) getActivity());
        this.loadController.setContainerId(R.id.fx_kugoulive_common_list);
        this.loadController.setListViewId(R.id.fx_kugoulive_listview);
        this.loadController.setRootView(view.findViewById(R.id.fx_kugoulive_common_list));
        this.listView = (PullToRefreshListView) view.findViewById(R.id.fx_kugoulive_listview);
        // createAdapter() runs here once; the list's adapter is kept in listAdapter, which
        // shouldShowState checks.
        this.listAdapter = createAdapter();
        this.listView.setAdapter(this.listAdapter);
    }

    public void onDetach() {
        super.onDetach();
        if (this.loadController != null) {
            this.loadController.detach();
        }
    }

    public abstract BaseAdapter createAdapter();

    public abstract void loadData();

    public class ListLoadController extends PullRefreshListController {
        public ListLoadController(FxBaseActivity activity) {
            super(activity);
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public boolean shouldShowState() {
            // Shows the empty or error state when the list's adapter is null or empty.
            BaseAdapter adapter = BaseListFragment.this.listAdapter;
            return adapter == null || adapter.getCount() == 0;
        }

        @Override
        public void onPullDown(PullToRefreshBase<ListView> refreshView) {
            // Super runs first, then the same path as the retry button, so pulling down and
            // tapping retry both end in loadData().
            super.onPullDown(refreshView);
            onRetryClicked();
        }

        @Override
        public void onRetryClicked() {
            // isActive() comes from the base controller; when it is false, neither a retry nor a
            // pull-down loads anything.
            if (isActive()) {
                BaseListFragment.this.loadData();
            }
        }
    }
}
