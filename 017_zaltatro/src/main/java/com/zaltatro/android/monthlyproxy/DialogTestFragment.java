/*
 * Builds a debug list of dialog triggers. initItems fills items with label and listener pairs,
 * DialogItemAdapter renders each label as a one-line row, and listCallback passes a row click to
 * that item's listener, which opens one dialog. The adapter and the callback both read the shared
 * items list, so it must be filled before the adapter is attached. onActivityCreated runs setup in
 * a fixed order: it enables the title and list delegates, initializes them, blanks the title and
 * hides search, then builds items and attaches the adapter.
 */
package com.zaltatro.android.monthlyproxy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.base.callback.DialogCallback;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.mv.dialog.MvAlertDialog;
import com.zaltatro.common.base.FlowTipsDialog;
import com.zaltatro.common.business.unicom.UnicomManager;

import java.util.ArrayList;
import java.util.List;

// 用于测试模块内弹窗
public class DialogTestFragment extends DelegateFragment {
	/**
	 * Callback handed to the list delegate in enableDelegates. Only the row click does anything.
	 * The update, menu and long-click hooks are empty, and long-click returns false, so the long
	 * press is not consumed.
	 */
	private com.zaltatro.android.common.delegate.ListDelegate.Callback listCallback = new com.zaltatro.android.common.delegate.ListDelegate.Callback() {
        {
            System.out.println(Hack.class);
        }

        @Override
        public void onItemUpdate(int position) {

        }

        @Override
        public void onListItemClick(ListView list, View item, int id, long position) {
            // The value received as id is used directly as the index into items, so it has to
            // match the adapter position. The null checks skip rows whose item or listener is
            // missing.
            DialogItem dialogItem = items.get(id);
            if (dialogItem != null && dialogItem.clickListener != null) {
                dialogItem.clickListener.onClick(item);
            }
        }

        @Override
        public void onMenuItemClick(MenuItem menu, int id, View item) {

        }

        @Override
        public boolean onItemLongClick(int position) {
            return false;
        }
    };
	public DialogTestFragment() {
		System.out.println(Hack.class);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Delegates are enabled before initDelegates runs, so the title and list delegates exist
		// when getTitleDelegate and getListDelegate are called below.
		enableDelegates();
		initDelegates();
		getTitleDelegate().setTitle("");
		getTitleDelegate().setSearchVisible(false);
		
		// items must be built before the adapter is created and attached, because getCount and
		// getView read it.
		initItems();
		
		this.adapter = new DialogItemAdapter();
		getListDelegate().setAdapter(adapter);	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// Inflated with attachToRoot false; the fragment machinery adds the returned view to
		// parent.
		View contentView = inflater.inflate(R.layout.layout_dialog_testlist, parent, false);
		return contentView;
	}
	
	public void enableDelegates() {
		// The title delegate gets no callback. The list delegate gets listCallback, so row clicks
		// reach the item listeners.
		enableTitleDelegate(null);
		enableListDelegate(listCallback);
	}
	
	/**
	 * Shared by initItems, the adapter and listCallback. Row position n maps to the n-th entry
	 * added below, so reordering the add calls reorders the rows.
	 */
	List<DialogItem> items;
	/**
	 * Creates a new list on each call, so a repeated onActivityCreated replaces the earlier
	 * entries rather than appending duplicates.
	 */
	void initItems() {
		items = new ArrayList<DialogItem>();
		items.add(new DialogItem("订购出错弹窗", new OnClickListener() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onClick(View v) {
				// Uses the String overload of MonthlyProxyDialog.show. Later rows use the int
				// overload with 1, 3, 2 and 4.
				MonthlyProxyDialog.show(getActivity(), "");
			}
		}));
		items.add(new DialogItem("", new OnClickListener() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onClick(View v) {
				ConfirmDialog dialog = new ConfirmDialog(getActivity());
				// Lets a touch outside the dialog dismiss it.
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		}));
		items.add(new DialogItem("", new OnClickListener() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onClick(View v) {
				NoticeDialog dialog = new NoticeDialog(getActivity());
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		}));
		items.add(new DialogItem("", new OnClickListener() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onClick(View v) {
				// This row and the next differ only in the boolean passed to showDialog.
				MonthlyProxyHelper.showDialog(getActivity(), "", false);
			}
		}));
		items.add(new DialogItem("", new OnClickListener() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onClick(View v) {
				MonthlyProxyHelper.showDialog(getActivity(), "", true);
			}
		}));
		items.add(new DialogItem("MV播放弹窗-有免流量", new OnClickListener() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onClick(View v) {
				// This row and the next differ only in the second configure flag, matching their
				// two labels.
				new MvAlertDialog(getActivity()).configure(true, true).show();
			}
		}));
		items.add(new DialogItem("MV播放弹窗-无免流量", new OnClickListener() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onClick(View v) {
				new MvAlertDialog(getActivity()).configure(true, false).show();
			}
		}));
		items.add(new DialogItem("", new OnClickListener() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onClick(View v) {
				ActiveDialog dialog = new ActiveDialog(getActivity());
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		}));
		items.add(new DialogItem("", new OnClickListener() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onClick(View v) {
				// setup returns a FlowTipsDialog, and that is the object shown. The four
				// FlowTipsDialog rows use (true, true) twice and (true, false) twice.
				FlowTipsDialog dialog = new FlowTipsDialog(getActivity(), "").setup(true, true);
				dialog.show();
			}
		}));
		items.add(new DialogItem("", new OnClickListener() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onClick(View v) {
				FlowTipsDialog dialog = new FlowTipsDialog(getActivity(), "").setup(true, true);
				dialog.show();
			}
		}));
		items.add(new DialogItem("", new OnClickListener() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onClick(View v) {
				FlowTipsDialog dialog = new FlowTipsDialog(getActivity(), "").setup(true, false);
				dialog.show();
			}
		}));
		items.add(new DialogItem("", new OnClickListener() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onClick(View v) {
				FlowTipsDialog dialog = new FlowTipsDialog(getActivity(), "").setup(true, false);
				dialog.show();
			}
		}));
		items.add(new DialogItem("", new OnClickListener() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onClick(View v) {
				MonthlyProxyDialog.show(getActivity(), 1);
			}
		}));
		items.add(new DialogItem("", new OnClickListener() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onClick(View v) {
				MonthlyProxyDialog.show(getActivity(), 3);
			}
		}));
		items.add(new DialogItem("", new OnClickListener() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onClick(View v) {
				MonthlyProxyDialog.show(getActivity(), 2);
			}
		}));
		items.add(new DialogItem("取消试用成功", new OnClickListener() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onClick(View v) {
				MonthlyProxyDialog.show(getActivity(), 4);
			}
		}));
		items.add(new DialogItem("", new OnClickListener() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onClick(View v) {
				MonthlyProxyDialog.show(getActivity(), "开通失败！余额不足。");
			}
		}));
		items.add(new DialogItem("已退订-激活成功", new OnClickListener() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onClick(View v) {
                // The callback's confirm and cancel handlers are empty, so either button does
                // nothing beyond what the dialog itself does.
                MonthlyProxyDialog dialog = new MonthlyProxyDialog(
                			getActivity(), new DialogCallback() {
                	{
                		System.out.println(Hack.class);
                	}

                	public void onConfirm(Bundle data) {
                	}

                	public void onCancel(Bundle data) {
                	}
                });
                // Fixed at 4, so the ternary below always takes the canceled branch. The next row
                // uses -1 to show the other message.
                int subStatus = 4;//模拟的订购状态
                String mobile = UnicomManager.getInstance().getPhoneNumber();//当前用户手机号码
                // With status 4 the canceled string is formatted with the phone number, or with an
                // empty argument when getPhoneNumber returns null. Any other status uses the
                // not-canceled string with no argument.
                String message = subStatus == 4 ?
                        getString(R.string.unicom_proxy_canceled, mobile == null ? "" : mobile) :
                        getString(R.string.unicom_proxy_canceled_not);
                dialog.setMessage(message);
                // Only the confirm button stays visible, and it is labelled with the activate
                // text.
                dialog.setCancelVisibility(View.GONE);
                dialog.setConfirmText(R.string.unicom_active);
                dialog.show();
			}
		}));
		items.add(new DialogItem("未退订-激活成功", new OnClickListener() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onClick(View v) {
				MonthlyProxyDialog dialog = new MonthlyProxyDialog(
                			getActivity(), new DialogCallback() {
                	{
                		System.out.println(Hack.class);
                	}

                	public void onConfirm(Bundle data) {
                	}

                	public void onCancel(Bundle data) {
                	}
                });
                // -1 is not 4, so this row shows the not-canceled message; everything else matches
                // the previous row.
                int subStatus = -1;//模拟的订购状态
                String mobile = UnicomManager.getInstance().getPhoneNumber();//当前用户手机号码
                String message = subStatus == 4 ?
                        getString(R.string.unicom_proxy_canceled, mobile == null ? "" : mobile) :
                        getString(R.string.unicom_proxy_canceled_not);
                dialog.setMessage(message);
                dialog.setCancelVisibility(View.GONE);
                dialog.setConfirmText(R.string.unicom_active);
                dialog.show();
			}
		}));
	}
	
	/**
	 * Pairs a row label with its click action. Either may be null: the adapter shows an empty
	 * label and the click callback skips a null listener.
	 */
	static class DialogItem {
		String text;
		OnClickListener clickListener;
		public DialogItem(String text, OnClickListener clickListener) {
			this.text = text;
			this.clickListener = clickListener;
		}
	}
	
	/**
	 * Created in onActivityCreated after items is filled.
	 */
	DialogItemAdapter adapter;
	class DialogItemAdapter extends BaseAdapter {
		DialogItemAdapter() {
			System.out.println(Hack.class);
		}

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
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list supplies one. Only a new row is inflated from
			// the platform single-line layout, whose text view has id text1.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
			}
			
			// Defaults to an empty label, so a null item or null text still overwrites any text
			// left in a recycled row.
			String text = "";
			DialogItem item = items.get(position);
			if (item != null && !TextUtils.isEmpty(item.text)) {
				text = item.text;
			}
			
			TextView tView = (TextView) convertView.findViewById(android.R.id.text1);
			tView.setText(text);
			
			return convertView;
		}
	}
}
