/*
 * Shows a paged list of the user's exchange records, with the user's account bar as a list header.
 * When the server reports no records, it shows an empty page holding a list of goods that can be
 * exchanged instead. fetchData either returns the records or posts NO_EXCHANGE. The worker handler
 * relays that as EXCHANGE_LIST, and the UI handler installs emptyView and fills exchangeAdapter.
 * Broadcasts about score, exchange results and receipt addresses update both adapters in place.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.game.R;
import com.zaltatro.game.activity.GoodsReceiptAddressActivity;
import com.zaltatro.game.adapter.ExchangeGoodsAdapter;
import com.zaltatro.game.adapter.ExchangeRecordAdapter;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.base.BaseListFragment;
import com.zaltatro.game.entity.AddressInfo;
import com.zaltatro.game.entity.GoodsClassInfo2;
import com.zaltatro.game.entity.GoodsInfo;
import com.zaltatro.game.request.ExchangeGoodsListRequest;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.widgets.HomeItemTitleLayoutView;
import com.zaltatro.game.widgets.InnerListView;
import com.zaltatro.game.widgets.UserAccountView;

import java.util.ArrayList;

/**
 * List element type is GoodsInfo; the goods on the empty page are GoodsClassInfo2 objects kept in
 * a separate adapter.
 */
public class ExchangeRecordListFragment extends BaseListFragment<GoodsInfo>{
	
	/**
	 * Message codes private to this fragment: EXCHANGE_RECORD and EXCHANGE_LIST go to the UI
	 * handler, NO_EXCHANGE goes to the worker handler.
	 */
	private static final int EXCHANGE_RECORD = 1;
	private static final int EXCHANGE_LIST = 101;
	private static final int NO_EXCHANGE = 102;
	
	/**
	 * 我的账户
	 */
	private UserAccountView myAccountView;
	
	/**
	 * 无兑换记录时的空页面布局
	 */

	private View emptyView;
	
	/**
	 * 兑换列表
	 */
	private InnerListView recordList;
	/**
	 * Backs the exchangeable-goods list on the empty page, not the main record list.
	 */
	private ExchangeGoodsAdapter exchangeAdapter;

	/**
	 * Account bar added as the main list's header, separate from myAccountView on the empty page.
	 */
	private UserAccountView headerAccountView;
	
	/**
	 * Main record adapter, created in createAdapter and reused by the address broadcast and the
	 * receipt-address callbacks.
	 */
	ExchangeRecordAdapter goodsAdapter;
	
	
	public ExchangeRecordListFragment() {
		
	}
	
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// emptyView is built here but only shown once an EXCHANGE_LIST message arrives.
		emptyView = inflater.inflate(R.layout.game_empty_page_no_exchange_record, null);
		initViews(emptyView);
	}
	
	private void initViews(View view){
		
		//积分账户栏
		myAccountView = (UserAccountView)view.findViewById(R.id.info_my_account);
		// The account bar here and the header bar both hide their sign layout.
		myAccountView.hideSignLayout();
		HomeItemTitleLayoutView hit = (HomeItemTitleLayoutView)view.findViewById(R.id.hit_exchange_title);
		// The title's "more" button opens ScoreExchangeFragment with no arguments.
		hit.setBtnMoreOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startFragment(ScoreExchangeFragment.class, null);
			}
		});
		
		/*	兑换列表*/
		recordList = (InnerListView)view.findViewById(R.id.lv_exchange_list);
		exchangeAdapter = new ExchangeGoodsAdapter(getActivity(), recordList);
		exchangeAdapter.setFromPage(62);
		recordList.setAdapter(exchangeAdapter);
		recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(listData != null){
					// Items of exchangeAdapter are cast to GoodsClassInfo2; a null item opens
					// nothing.
					GoodsClassInfo2 goodsClassInfo = (GoodsClassInfo2)exchangeAdapter.getItem(position);
					if(goodsClassInfo != null)
						JumpHelper.openGoodDetail(goodsClassInfo.getGoodsClassId(), 0, 62);
				}		
			}
		});
	}
	@Override
	protected int onSwipeLeft() {
		// Layout resource id handed to the base class for the list screen.
		return R.layout.game_common_listview;
	}

	@Override
	protected void addListHeaders(ListView listView) {
		
		headerAccountView = new UserAccountView(getActivity());
		headerAccountView.hideSignLayout();
		
		listView.addHeaderView(headerAccountView);

	}

	@Override
	protected View createFooterView() {
		// Supplies no footer view.
		return null;
	}

	@Override
	public void addActions(ArrayList<String> paramArrayList) {
		// Adds four actions to the base class's set, each handled in onReceiveBroadcast.
		super.addActions(paramArrayList);
		paramArrayList.add("com.zaltatro.game.action_score_num_changed");
		paramArrayList.add("com.zaltatro.game.action_score_exchange_succeed");
		paramArrayList.add("com.zaltatro.game.action_score_exchange_fail");
		paramArrayList.add("com.zaltatro.game.action_goods_address_completed");
	}


	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		String action = intent.getAction();
		if(TextUtils.equals(action, "com.zaltatro.game.action_score_exchange_fail")){
			// A missing id yields 0, which the greater-than-zero check skips, but the list is
			// still redrawn.
			int goodSId = intent.getIntExtra("key_exchange_goods_id", 0);
			if(goodSId > 0 && exchangeAdapter != null){
				GoodsClassInfo2 info = exchangeAdapter.findByClassId(goodSId);
				if(info != null)
					info.setBalance(0);
			}
			if(exchangeAdapter != null)
				exchangeAdapter.notifyDataSetChanged();
		}else if(action.equals("com.zaltatro.game.action_score_num_changed")){
			
			exchangeAdapter.notifyDataSetChanged();
		}else if(action.equals("com.zaltatro.game.action_score_exchange_succeed")){
			GoodsInfo info = intent.getParcelableExtra("key_good_info");
			if(info != null){
				// With no records shown yet, the record goes through EXCHANGE_RECORD so it
				// replaces the empty state. Otherwise only the matching goods entry gets the new
				// balance and state.
				if(listAdapter == null || listAdapter.getCount() == 0){
					Message msg = new Message();
					msg.what = EXCHANGE_RECORD;
					msg.obj = info;
					sendMessage(msg);
				}else{
					GoodsClassInfo2 classInfo = exchangeAdapter.findByClassId(info.getGoodsClassId());
					if(classInfo != null){
						classInfo.setBalance(info.getBalance());
						classInfo.setState(info.getState());
						
						exchangeAdapter.notifyDataSetChanged();
					}
				}
			}
		}else if (action.equals("com.zaltatro.game.action_goods_address_completed")) {
			// -1 marks a broadcast without a row position; such broadcasts change nothing.
			int position = intent.getIntExtra("receipt_item_position", -1);
			if (position != -1) {
				// The edited row gets extra1 "2" and the AddressInfo carried under "ext2".
				goodsAdapter.getItem(position).setExtra1("2");
				goodsAdapter.getItem(position).setAddress(intent.<AddressInfo>getParcelableExtra("ext2"));
				if (goodsAdapter != null) {
					goodsAdapter.notifyDataSetChanged();
				}
			}
		
		}
		
		
	}

	@Override
	protected ListAdapterBase<GoodsInfo> createAdapter() {
		
	    goodsAdapter = new ExchangeRecordAdapter(getActivity(), listView);
	    // Both callbacks open GoodsReceiptAddressActivity for the item and row with request code
	    // 11. The address callback pre-fills name, phone, province and street from the existing
	    // address.
	    goodsAdapter.setListener(new ExchangeRecordAdapter.OnRecordActionListener() {
			
			@Override
			public void onExchangeAction(int itemid, int position) {
				getActivity().startActivityForResult(GoodsReceiptAddressActivity.createIntent(getActivity(),			
					itemid, position), 11);
				
			}

			@Override
			public void onAddressAction(int itemid, int position, AddressInfo addInfo) {
				Intent intent = GoodsReceiptAddressActivity.createIntent(getActivity(), 
						itemid, position);
				intent.putExtra("receip_name", addInfo.getName());
				intent.putExtra("receip_phone", addInfo.getPhone());
				intent.putExtra("receip_province", addInfo.getProvince());
				intent.putExtra("receip_address", addInfo.getStreet());
				getActivity().startActivityForResult(intent, 11);
			}
	    });
		return goodsAdapter;
	}


	@Override
	public void onActivityResult(int requstCode, int resultCode, Intent data) {
		// Only delegates; updates arrive through the address-completed broadcast, not through this
		// result.
		super.onActivityResult(requstCode, resultCode, data);
	}

	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		
		case EXCHANGE_RECORD:
			// Wraps the single record in a list and forwards it with code 4097, then sends 4099;
			// both are left to the handler's other cases.
			GoodsInfo info = (GoodsInfo)msg.obj;
			if(info != null){
				if(listAdapter != null){
					Message tg =  obtainMessage();
					ArrayList<GoodsInfo> datas = new ArrayList<GoodsInfo>();
					datas.add(info);
					tg.what = 4097;
					tg.obj = datas;
					tg.sendToTarget();
					sendEmptyMessage(4099);
				}
			}
			
			break;
			
		case EXCHANGE_LIST:
			// Switches the empty/loading view to emptyView in mode 3 before filling the goods
			// list. A null list shows a toast instead.
			emptyLoadingView.setCustomView(emptyView);
			emptyLoadingView.setMode(3);
			ArrayList<GoodsClassInfo2> datas = (ArrayList<GoodsClassInfo2>)msg.obj;
			if(datas != null){
				exchangeAdapter.addData(datas);
				exchangeAdapter.notifyDataSetChanged();
			}else
				ToastUtils.showToastAsync("无兑换奖品列表数据");
			break;

		default:
			break;
		}
	}

	@Override
	public void onWorkerMessage(Message msg) {
		super.onWorkerMessage(msg);
		switch (msg.what) {
		
		case NO_EXCHANGE:	
			
			// Relays the goods list from the worker side to the UI handler as EXCHANGE_LIST.
			Message ng = new Message();
			ng.what = EXCHANGE_LIST;
			ng.obj = msg.obj;
			sendMessage(ng);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取兑换记录和兑换列表
	 */
	@Override
	protected ArrayList<GoodsInfo> fetchData() {
		ArrayList<GoodsInfo> goodsInfos = null;
		ExchangeGoodsListRequest task = new ExchangeGoodsListRequest();
		// Requests one page using the base class's page index and pageSize.
		ExchangeGoodsListRequest.ExchangeGoodsListResponse response = task.requestExchangeGoodsList(getPageIndex(), pageSize);		
		if (response != null && response.isOk()){
			
			int type = response.getType();
			// Type 1 returns the records. Type 2 returns null and posts the goods list. A failed
			// response or any other type also returns null.
			if(type == 1){
				goodsInfos = response.getRecords();
			}else if(type == 2){//没有兑换记录
				Message msg = new Message();
				msg.what = NO_EXCHANGE;
				msg.obj = response.getGoodsClassList();
				sendWorkerMessage(msg);
			}
			
		}
		return goodsInfos;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each view and adapter is created on a different path, so each is null-checked before
		// release.
		if(headerAccountView!=null){
			headerAccountView.release();
		}
		if(myAccountView!=null){
			myAccountView.release();
		}
		if(exchangeAdapter!=null){
			exchangeAdapter.release();
		}
		
		
	}

}
