/*
 * Shows a list of rows that each open one dialog when tapped. buildItems fills items with a label
 * and an action per row before the adapter is created. The adapter draws each row's label from
 * items. listCallback maps a clicked position back to the same DialogItem and runs its listener,
 * so rows and items must stay aligned by index.
 */
package com.zaltatro.android.monthlyproxy;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.base.callback.DialogCallback;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.mv.dialog.UnicomDialog;
import com.zaltatro.common.base.FlowTipsDialog;
import com.zaltatro.common.business.unicom.UnicomManager;

import java.util.ArrayList;
import java.util.List;

public class DialogTestFragment extends DelegateFragment{
	
	/**
	 * The click position is used directly as an index into items, which is valid only because the
	 * adapter's rows mirror that list one to one.
	 */
	ListDelegate.Callback listCallback = new ListDelegate.Callback(){
		@Override
		public void onListItemClick(ListView list, View view, int position, long id) {
			DialogItem dialogItem = (DialogItem)items.get(position);
			// A null item or a null listener makes the tap do nothing.
			if (dialogItem != null && dialogItem.listener != null){
				dialogItem.listener.onClick(view);
			}
		}

		@Override
		public boolean onListItemLongClick(int position) {
			// Returning false leaves the long click unconsumed.
			return false;
		}

		@Override
		public void onMenuItemClick(MenuItem item, int position, View view) {
		}

		@Override
		public void onListItemSelected(int position) {
			
		}
	};
	
	/**
	 * The order matters here. Delegates are enabled before initDelegates, and items is built
	 * before the adapter, because getCount reads items.size() and a click reads items.get().
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		enableDelegates();
		initDelegates();
		getTitleDelegate().setTitle("");
		getTitleDelegate().setMenuVisible(false);
		buildItems();
		adapter = new DialogItemAdapter();
		getListDelegate().setAdapter(adapter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    // attachToRoot is false because the fragment host adds the returned view to the container.
	    return inflater.inflate(R.layout.dialog_test_page, container, false);
	}
	
	/**
	 * Wires the title delegate with no callback and the list delegate with listCallback, and must
	 * run before initDelegates.
	 */
	public void enableDelegates(){
		enableTitleDelegate(null);
		enableListDelegate(listCallback);
	}
	
	/**
	 * Pairs a row label with the action run on tap. A null or empty title draws as empty text, and
	 * a null listener is ignored on click.
	 */
	class DialogItem {
		String title;
		View.OnClickListener listener;
		
		public DialogItem(String d, View.OnClickListener o){
			title = d;
			listener = o;
		}
	}
	
	class DialogItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they change if items is reordered.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// Inflates the platform single-line row when no recycled view is given, and its
				// TextView has the id text1.
				view = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
			}
			
			String data = "";
			DialogItem item = items.get(position);
			// Falls back to an empty label when the item is null or its title is empty.
			if (item != null && !TextUtils.isEmpty(item.title)) {
				data = item.title;
			}
			
			TextView tView = (TextView)view.findViewById(android.R.id.text1);
			tView.setText(data);
			return view;
		}
		
	}
	
	/**
	 * Replaces items on every call, and the order of the add calls is the order of the rows. Many
	 * titles are empty, so those rows draw blank but still open their dialog.
	 */
	void buildItems(){
		items = new ArrayList<DialogItem>();
		
		items.add(new DialogItem("订购出错弹窗", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MonthlyProxyDialog.showMessage(getActivity(), "");
			}
			
		}));
		items.add(new DialogItem("", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			    Dialog prompt = new ProxyBuyPromptDialog(getActivity());
			    // Lets a touch outside the dialog dismiss it; the same setting is used for the
			    // other prompt rows.
			    prompt.setCanceledOnTouchOutside(true);
			    prompt.show();
			}
			
		}));
		items.add(new DialogItem("", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			    Dialog prompt = new ProxyOpenPromptDialog(getActivity());
			    prompt.setCanceledOnTouchOutside(true);
			    prompt.show();
			    
			}
			
		}));
		items.add(new DialogItem("", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			    // This row and the next call showTrafficDialog alike except for the last flag,
			    // false here and true next.
			    UnicomDialogs.showTrafficDialog(getActivity(), "", false);
			}
			
		}));
		items.add(new DialogItem("", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			    UnicomDialogs.showTrafficDialog(getActivity(), "", true);
			}
			
		}));
		items.add(new DialogItem("MV播放弹窗-有免流量", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// This row and the next differ only in the second configure argument, true here
				// and false next.
				new UnicomDialog(getActivity()).configure(true, true).show();
			}
			
		}));
		items.add(new DialogItem("MV播放弹窗-无免流量", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				new UnicomDialog(getActivity()).configure(true, false).show();
			}
			
		}));
		items.add(new DialogItem("", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ActiveDialog prompt = new ActiveDialog(getActivity());
			    prompt.setCanceledOnTouchOutside(true);
			    prompt.show();
			}
			
		}));
		items.add(new DialogItem("", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// This row repeats setup(true, true) from the next row, and the following two rows
				// both use setup(true, false).
				FlowTipsDialog dialog = new FlowTipsDialog(getActivity(), "").setup(true, true);
				dialog.show();
			}
			
		}));
		items.add(new DialogItem("", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				FlowTipsDialog dialog = new FlowTipsDialog(getActivity(), "").setup(true, true);
				dialog.show();
			}
			
		}));
		items.add(new DialogItem("", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				FlowTipsDialog dialog = new FlowTipsDialog(getActivity(), "").setup(true, false);
				dialog.show();
			}
			
		}));
		items.add(new DialogItem("", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				FlowTipsDialog dialog = new FlowTipsDialog(getActivity(), "").setup(true, false);
				dialog.show();
			}
			
		}));
		items.add(new DialogItem("", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// These rows pass ids 1, 3, 2 and 4 in that order, so the list order does not
				// follow the numeric id.
				MonthlyProxyDialog.showMessageById(getActivity(),
						1);
			}
			
		}));
		items.add(new DialogItem("", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MonthlyProxyDialog.showMessageById(getActivity(),
						3);
			}
			
		}));
		items.add(new DialogItem("", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MonthlyProxyDialog.showMessageById(getActivity(),
						2);
			}
			
		}));
		items.add(new DialogItem("取消试用成功", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MonthlyProxyDialog.showMessageById(getActivity(),
						4);
			}
			
		}));
		items.add(new DialogItem("", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MonthlyProxyDialog.showMessage(getActivity(),
						"开通失败！余额不足。");
			}
			
		}));
		
	

		items.add(new DialogItem("已退订-激活成功", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Both callback methods are empty, so confirming or cancelling only closes the
				// dialog.
				MonthlyProxyDialog dialog  = new MonthlyProxyDialog(getActivity(), new DialogCallback(){
						@Override
						public void onConfirm(Bundle data) {
						}
						@Override
						public void onCancel(Bundle data) {
						}
					});
		    	// Fixed at 4, so the conditional below always picks active_to_cancel and fills in
		    	// the phone number, or "" when it is null.
		    	int oldActiveStatus = 4;
		    	String number = UnicomManager.getInstance().getPhoneNumber();
		    	dialog.setMessage((oldActiveStatus == 4?getString(R.string.active_to_cancel, number==null?"":number):getString(R.string.is_active)));
		    	// The button is hidden, so the text set next is not visible while it stays gone.
		    	dialog.setButtonVisibility(View.GONE);
		    	dialog.setButtonText(R.string.ok);
		    	dialog.show();
			}
		}));
		
		items.add(new DialogItem("未退订-激活成功", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MonthlyProxyDialog dialog  = new MonthlyProxyDialog(getActivity(), new DialogCallback(){
						@Override
						public void onConfirm(Bundle data) {
						}
						@Override
						public void onCancel(Bundle data) {
						}
					});
		    	
		    	// Fixed at -1, so the conditional below always falls through to is_active.
		    	int oldActiveStatus = -1;
		    	String number = UnicomManager.getInstance().getPhoneNumber();
		    	dialog.setMessage((oldActiveStatus == 4?getString(R.string.active_to_cancel, number==null?"":number):getString(R.string.is_active)));
		    	dialog.setButtonVisibility(View.GONE);
		    	dialog.setButtonText(R.string.ok);
		    	dialog.show();
			}
		}));
	}
	
	DialogItemAdapter adapter;
	/**
	 * Stays null until buildItems runs in onActivityCreated, and both the adapter and listCallback
	 * read it.
	 */
	List<DialogItem> items;
}
