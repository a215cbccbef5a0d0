/*
 * Lays out a pull-to-refresh list for a room tab and connects it to a list controller.
 * onViewCreated builds a RoomListController on the host activity, points it at the layout's root
 * and list ids, and then asks the subclass for an adapter through createAdapter. A pull-down or a
 * retry on the controller runs the subclass's loadData, but only when the controller's canRefresh
 * allows it. onDetach lets the controller drop its activity.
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
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate.ListViewController;

public abstract class BaseListFragment extends AbsRoomTabFragment {
	
	protected RoomListController listController;
	protected PullToRefreshListView listView;
	private BaseAdapter listAdapter;

	public BaseListFragment() {
        if(SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_kugoulive_common_list_fragment, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The host activity must be an FxBaseActivity; any other activity makes this cast throw.
		listController = new RoomListController((FxBaseActivity)getActivity());
		listController.setRootLayoutId(R.id.fx_kugoulive_common_list);
		listController.setListViewId(R.id.fx_kugoulive_listview);
		listController.setRootView(view.findViewById(R.id.fx_kugoulive_common_list));
		
		listView = (PullToRefreshListView) view.findViewById(R.id.fx_kugoulive_listview);
		// createAdapter runs once for each created view, so a recreated view gets a fresh adapter,
		// which is the one isViewReady then reads.
		listAdapter = createAdapter();
		listView.setAdapter(listAdapter);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// The controller exists only after onViewCreated has run, so a fragment detached before
		// its view was made skips this call.
		if(listController != null) {
			listController.detachActivity();
		}
	}
	
	/**
	 * 创建ListAdapter实现类
	 */
	public abstract BaseAdapter createAdapter();
	
	//加载列表数据
	public abstract void loadData();
	
	public class RoomListController extends ListViewController{

		public RoomListController(
				FxBaseActivity context) {
			super(context);
	        if(SupportConfig.hackEnabled) {
	            System.out.println(Hack.class);
	        }
		}

		@Override
		public boolean isViewReady() {
			// Returns true while no adapter is set or the adapter holds zero rows, and false once
			// any row is present.
			BaseAdapter adapter = BaseListFragment.this.listAdapter;
			return adapter == null || adapter.getCount() == 0;
		}
		
		@Override
		public void onPullDown(
				PullToRefreshBase<ListView> refreshView) {
			super.onPullDown(refreshView);
			// A pull-down follows the same path as a retry, so both are gated by canRefresh.
			onRetry();
		}
		
		@Override
		public void onRetry() {
			if(canRefresh()) {
				loadData();
			}
		}
	}
}
