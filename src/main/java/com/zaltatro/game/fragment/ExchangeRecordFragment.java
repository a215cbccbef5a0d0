/*
 * Shows the user's exchange records as a paged list, with an account header and a title-bar button
 * for a customer-service dialog. fetchData runs one page request. When the response flag is 1 it
 * returns the records to the base list. When the flag is 2 it returns nothing and sends the
 * goods-class list through worker message 102, which is relayed as 101 so the UI handler can swap
 * in an empty page that lists exchangeable goods. Two adapters are kept: goodsAdapter holds the
 * records and recordAdapter holds the goods classes on the empty page. Broadcasts about scores,
 * exchanges, addresses and phone numbers update items in one of these adapters in place.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.game.R;
import com.zaltatro.game.activity.GoodsReceiptAddressActivity;
import com.zaltatro.game.adapter.ExchangeRecordAdapter;
import com.zaltatro.game.adapter.ScoreExchangeAdapter;
import com.zaltatro.game.base.BaseTitleListFragment;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.core.GameController;
import com.zaltatro.game.entity.AddressInfo;
import com.zaltatro.game.entity.ExchangeGoodsClassInfo;
import com.zaltatro.game.entity.GoodsInfo;
import com.zaltatro.game.request.GoodsListRequest2;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.widgets.HomeItemTitleLayoutView;
import com.zaltatro.game.widgets.InnerListView;
import com.zaltatro.game.widgets.UserAccountView;

import java.util.ArrayList;

/**
 * 兑换记录
 */
public class ExchangeRecordFragment extends BaseTitleListFragment<GoodsInfo> {
	/**
	 * Created in createAdapter. It holds the GoodsInfo records, and the address and phone
	 * broadcasts edit its items by position.
	 */
	ExchangeRecordAdapter goodsAdapter;
	
	private UserAccountView accountView;
	private UserAccountView headerAccountView;
	private InnerListView listView2;
	/**
	 * Backs the inner list of goods classes on the empty page, filled only by message 101.
	 */
	private ScoreExchangeAdapter recordAdapter;
	private View emptyView;
	private View customServiceButton;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The empty page is inflated once and kept. It only appears when message 101 installs it
		// into tipsLayout.
		emptyView = inflater.inflate(R.layout.game_empty_page_no_exchange_record, null);
		initViews(emptyView);
	}
	
	/**
	 * Binds views inside the empty page, not the fragment's own layout.
	 */
	private void initViews(View view) {
		accountView = (UserAccountView) view.findViewById(R.id.info_my_account);
		accountView.hideSignLayout();
		HomeItemTitleLayoutView hit = (HomeItemTitleLayoutView) view.findViewById(R.id.hit_exchange_title);
		hit.setBtnMoreOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the full score-exchange list from the empty page's title row.
				startFragment(ScoreExchangeFragment.class, null);
			}
		});
		listView2 = (InnerListView) view.findViewById(R.id.lv_exchange_list);
		recordAdapter = new ScoreExchangeAdapter(getActivity(), listView2);
		// 62 is used as the position id both for this adapter and for the detail page opened on
		// click.
		recordAdapter.setPositionId(62);
		listView2.setAdapter(recordAdapter);
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks that arrive when activity is null are ignored.
				if(activity != null) {
					ExchangeGoodsClassInfo info = recordAdapter.getItem(position);
					if(info != null) {
						// Opens the goods detail page for the clicked class, passing 62 as its
						// position.
						JumpHelper.openExchangeGoodsDetail(info.getGoodsClassId(), 62);
					}
				}
			}
		});
	}
	
	@Override
	protected void onListViewReady(ListView listView) {
		View header = createEmptyView(R.layout.game_header_exchange_record);
		headerAccountView = (UserAccountView) header.findViewById(R.id.uav_my_account);
		headerAccountView.hideSignLayout();
		// The header holds a second account view, separate from the one on the empty page; both
		// are released in onDestroy.
		listView.addHeaderView(header);
	}

	@Override
	protected View createFooterView() {
		// Returning null supplies no footer view to the base list.
		return null;
	}

	@Override
	public void addActions(ArrayList<String> actionList) {
		super.addActions(actionList);
		actionList.add("com.zaltatro.game.action_score_num_changed");
		actionList.add("com.zaltatro.game.action_score_exchange_succeed");
		actionList.add("com.zaltatro.game.action_score_exchange_fail");
		actionList.add("com.zaltatro.game.action_goods_address_completed");
		actionList.add("com.zaltatro.game.action_goods_phone_num_update");
	}
	
	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		String action = intent.getAction();
		if(TextUtils.equals(action, "com.zaltatro.game.action_score_exchange_fail")) {
			int goodClassId = intent.getIntExtra("key_exchange_goods_id", 0);
			// Only a positive id is searched for; a matching goods class gets balance 0. The list
			// is refreshed either way when the adapter exists.
			if(goodClassId > 0 && recordAdapter != null) {
				ExchangeGoodsClassInfo info = recordAdapter.findGoodsById(goodClassId);
				if(info != null) {
					info.setBalance(0);
				}
			}
			if(recordAdapter != null) {
				recordAdapter.notifyDataSetChanged();
			}
		} else if(action.equals("com.zaltatro.game.action_score_num_changed")) {
			recordAdapter.notifyDataSetChanged();
		} else if(action.equals("com.zaltatro.game.action_score_exchange_succeed")) {
			GoodsInfo goods = (GoodsInfo) intent.getParcelableExtra("key_good_info");
			if(goods != null) {
				// With no records yet, the exchanged item is sent as message 1 and inserted as the
				// first record. Otherwise only the matching goods class on the empty page gets the
				// new balance and state.
				if(adapter == null || adapter.getCount() == 0) {
					Message message = new Message();
					message.what = 1;
					message.obj = goods;
					sendMessage(message);
				}else {
					ExchangeGoodsClassInfo info = recordAdapter.findGoodsById(goods.getGoodsClassId());
					if(info != null) {
						info.setBalance(goods.getBalance());
						info.setState(goods.getState());
						recordAdapter.notifyDataSetChanged();
					}
				}
			}
		} else if(action.equals("com.zaltatro.game.action_goods_address_completed")) {
			// The position comes from the address screen started in createAdapter and selects the
			// record to update; -1 means no position was sent.
			int position = intent.getIntExtra("receipt_item_position", -1);
			if(position != -1) {
				// The record is marked with ext1 "2" and given the address carried in the intent.
				goodsAdapter.getItem(position).setExt1("2");
				goodsAdapter.getItem(position).setExt2((AddressInfo) intent.getParcelableExtra(""));
				if (goodsAdapter != null) {
					goodsAdapter.notifyDataSetChanged();
				}
			}
		} else if(TextUtils.equals(action, "com.zaltatro.game.action_goods_phone_num_update")) {
			int position = intent.getIntExtra("key_position", -1);
			if(position >= 0) {
				GoodsInfo info = goodsAdapter.getItems().get(position);
				String phone = intent.getStringExtra("key_phone");
				// The phone is changed only when the record already has an address object and the
				// new phone is not empty.
				if(!TextUtils.isEmpty(phone) && info != null && info.getExt2() != null) {
					info.getExt2().setPhone(phone);
					goodsAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected ListAdapterBase<GoodsInfo> createAdapter() {
		goodsAdapter = new ExchangeRecordAdapter(getActivity(), listView);
		goodsAdapter.setListener(new ExchangeRecordAdapter.OnRecordActionListener() {
			@Override
			public void onExchangeAction(int itemid, int position) {
				
				// Both actions use request code 11. onActivityResult here only calls super, so
				// changes to records reach this list through the address and phone broadcasts
				// handled above.
				getActivity().startActivityForResult(
						GoodsReceiptAddressActivity.createIntent(getActivity(),itemid,position),
						11);
			}
			@Override
			public void onAddressAction(int itemid, int position, AddressInfo addInfo) {
				
				Intent intent = GoodsReceiptAddressActivity.createIntent(getActivity(),itemid,position);
				
				// Fills the address screen in advance with the record's existing name, phone,
				// province and street.
				intent.putExtra("receip_name", addInfo.getName());
				intent.putExtra("receip_phone", addInfo.getPhone());
				intent.putExtra("receip_province",addInfo.getProvince());
				intent.putExtra("receip_address", addInfo.getStreet());
				
				getActivity().startActivityForResult(intent,
						11);
			}
		});
		return goodsAdapter;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case 1: {
			GoodsInfo info = (GoodsInfo) msg.obj;
			// Wraps the single item in a list and sends codes 4097 and 4099, which this class does
			// not handle itself; they are left to the base class's onHandleMessage.
			if(info != null && adapter != null) {
				Message message = obtainMessage();
				ArrayList<GoodsInfo> datas = new ArrayList<GoodsInfo>();
				datas.add(info);
				message.what = 4097;
				message.obj = datas;
				message.sendToTarget();
				sendEmptyMessage(4099);
			}
			break; }
		case 101:
			// Switches the tips layout to the kept empty page in state 3, then fills its goods
			// list. A null list shows only a toast.
			tipsLayout.setCustomView(emptyView);
			tipsLayout.setState(3);
			ArrayList<ExchangeGoodsClassInfo> data = (ArrayList<ExchangeGoodsClassInfo>) msg.obj;
			if(data != null) {
				recordAdapter.addItems(data);
				recordAdapter.notifyDataSetChanged();
			}else {
				ToastUtils.showToastAsync("");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void configureTitleBar() {
		setTitle("");
		customServiceButton = findChildView(R.id.common_title_bar_layout_custom_service);
		customServiceButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void logResume() {
		super.logResume();
		// Each resume clears the stored exchange-record state through GameUtils.
		GameUtils.clearExchangeRecord();
	}
	
	@Override
	protected void onListCreated() {
		super.onListCreated();
		// Set here and not in configureTitleBar, where the button view is only looked up and made
		// visible.
		customServiceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCustomServiceDialog();
			}
		});
	}
	
	private void showCustomServiceDialog() {
		// The dialog is built only while the activity is alive.
		if(GameUtils.isActivityAlive(getActivity())) {
			final CustomDialog dialog=new CustomDialog(getActivity());
	
			dialog.setDialogType(1);
			dialog.setTitle("");
			
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.game_dialog_view_custom_service, null);
			final TextView qqNum = (TextView) view.findViewById(R.id.tv_qq_num);
			TextView qqCopy = (TextView) view.findViewById(R.id.tv_qq_copy);
			qqCopy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					ClipboardManager cmb = (ClipboardManager) GameController.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
					// Copies the trimmed text shown in the number field, so it always matches what
					// the dialog displays.
					cmb.setText(qqNum.getText().toString().trim());
					ToastUtils.showToastAsync("");
				}
			});
			
			TextView telDial = (TextView) view.findViewById(R.id.tv_tel_dial);
			telDial.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					try{
						Intent intent = new Intent(Intent.ACTION_DIAL);  
						// The dial URI is built from a string resource. Exceptions such as a
						// missing dialer app are caught, and the dialog has already been
						// dismissed.
						Uri uri = Uri.parse(""+getString(R.string.game_contact_tel_subline));
						intent.setData(uri);
						startActivity(intent);
					}catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			dialog.setMessage("");
			dialog.setContentView(view);
			dialog.show();
		}
	}
	
	@Override
	public void onWorkerMessage(Message msg) {
		super.onWorkerMessage(msg);
		switch (msg.what) {
		// Message 102 is posted by fetchData and relayed as 101 to the handler whose
		// onHandleMessage updates recordAdapter and the tips layout.
		case 102:
			Message message = new Message();
			message.what = 101;
			message.obj = msg.obj;
			sendMessage(message); 
			break;
		default:
			break;
		}
	}
	
	@Override
	protected ArrayList<GoodsInfo> fetchData() {
		GoodsListRequest2 task = new GoodsListRequest2();
		// Uses the base list's current page index and page size.
		GoodsListRequest2.GoodsListResponse response = task.requestGoodsList(getPageIndex(), pageSize);
		if(response != null && response.isOk()) {
			int recordFlag = response.getDataFlag();
			if(recordFlag == 1) {
				return response.getGoodsList();
			}else if(recordFlag == 2) {
				Message msg = new Message();
				msg.what = 102;
				msg.obj = response.getGoodsClassList();
				postMessage(msg);
			}
		}
		return null;
	}
	
	@Override
	public void onDestroy() {
		// Releases both account views and the goods-class adapter. goodsAdapter is not released
		// here.
		super.onDestroy();
		if(headerAccountView != null) {
			headerAccountView.release();
		}
		if(accountView != null) {
			accountView.release();
		}
		if(recordAdapter != null) {
			recordAdapter.release();
		}
	}
}
