/*
 * Renders a screen for giving a priced item to another user, who is named by account, and leaves
 * the item list, the description, the footer and the give action to subclasses. onCreateView keeps
 * the inflater, and onViewCreated then sets up the title, finds the three containers and asks the
 * subclass for its description and footer views. A subclass calls showItems to build one row per
 * item, and each row's button carries its item as the view tag. A click checks the network, reads
 * the trimmed account text and hands both to giveItem. The recharge state arrives asynchronously
 * in rechargeState, and back navigation depends on the EXTRA_FROM_ACTIVITY argument.
 */
package com.zaltatro.fanxing.mall.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mall.vip.VipPriceItem;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.util.Assertions;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGiveFriendFragment extends DelegateFragment {
	private ViewGroup itemsContainer;
	private ViewGroup descriptionContainer;
	private ViewGroup footerContainer;
	
	private EditText accountInput;
	private TextView tipView;
	
	/**
	 * Hidden in initNotice; it is protected so subclasses can show it, for example when the
	 * account field is empty.
	 */
	protected View noticeView;
	
	/**
	 * Captured in onCreateView and reused by showItems and getInflater, so it is null before the
	 * view is created.
	 */
	private LayoutInflater inflater;
	
	/**
	 * Starts as "开通" and is overwritten with the action passed to the most recent showItems call
	 * that had at least one item.
	 */
	protected String actionText = "开通";
	/**
	 * Holds a copy of the list from the last showItems call; each call replaces it rather than
	 * appending to it.
	 */
	private List<VipPriceItem> items = new ArrayList<VipPriceItem>(4);
	
	/**
	 * Stays null until RechargeManager delivers its callback, so subclasses must allow for a
	 * missing state.
	 */
	protected UserRecharegeState rechargeState;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		return inflater.inflate(R.layout.fx_mall_base_give_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitle();
		// initViews must run before initFooterAndAccount, because that method adds children to the
		// containers found here.
		initViews(view);
		initFooterAndAccount();
		// Read at click time by backClickListener, so it has to be set before the user can press
		// back.
		fromActivity = getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
		NetworkUtils.adjustStatusBar(view.findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity,true);
	}
	
	@Override
	public boolean hasMenu() {
		return false;
	}

	private void initTitle() {
		enableTitleDelegate();
		
		getTitleDelegate().setTitle(getTitleText());
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setOnBackClickListener(backClickListener);
		getTitleDelegate().setFromActivity(getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false));
	}
	
	private void initViews(View view) {
		initNotice(view);
		itemsContainer = (ViewGroup) view.findViewById(R.id.fx_mall_joinvip_items);
		descriptionContainer = (ViewGroup) view.findViewById(R.id.fx_mall_join_description);
		footerContainer = (ViewGroup) view.findViewById(R.id.fx_mall_join_footer);
	}
	
	private void initNotice(View view) {
		noticeView = view.findViewById(R.id.notice_view);
		noticeView.setVisibility(View.GONE);
		TextView noticeText = (TextView) view.findViewById(R.id.notice_text);
		Drawable drawable = getActivity().getResources().getDrawable(R.drawable.fx_nickname_warn);
		// setCompoundDrawables draws a drawable using its own bounds, so without this call the
		// warning icon would have zero size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		noticeText.setCompoundDrawables(drawable, null, null, null);
		noticeText.setCompoundDrawablePadding(DensityUtil.dip2px(getActivity(), 5.0F));
		noticeText.setText("请填写被赠送人的用户账号");
	}
	
	private void initFooterAndAccount() {
		GlobalUser.updateUserInfo(getActivity());
		
		// The returned view must contain the account EditText and the tip TextView, because both
		// are looked up in it right away.
		View descriptionView = createDescriptionView(descriptionContainer);
		accountInput = (EditText) descriptionView.findViewById(R.id.fx_mall_give_starcard_account_et);
		accountInput.setHintTextColor(SkinManager.getInstance().getColor(SkinColor.HINT_TEXT));
		tipView = (TextView) descriptionView.findViewById(R.id.fx_mall_give_starcard_tip);
		
		View footerView = createFooterView(footerContainer);
		if (descriptionView != null) {
			// Clearing first means the container holds only the subclass view, whatever the layout
			// had placed there.
			descriptionContainer.removeAllViews();
			descriptionContainer.addView(descriptionView);
		}
		if (footerView != null) {
			footerContainer.removeAllViews();
			footerContainer.addView(footerView);
		}
		
		// Runs only after the footer view is attached, so refreshFooter can work on views that are
		// already in the hierarchy.
		refreshFooter();
		RechargeManager.getInstance(mActivity).requestState(new RechargeManager.RechargeCallback() {

			@Override
			public void onRechargeState(UserRecharegeState data) {
				rechargeState = data;
			}
		});
	}

    /**
     * Precondition, enforced by Assertions: getItems() returns a non-empty list. The rows are
     * rebuilt from scratch, and all buttons get the same label, action.
     */
    protected void showItems(String action) {
    	List<VipPriceItem> items = getItems();
    	Assertions.assertNotNull(items);
    	Assertions.assertTrue(items.size() > 0);
    	
		this.items.clear();
		this.items.addAll(items);
		itemsContainer.removeAllViews();
		for (VipPriceItem item : items) {
			View itemView = inflater.inflate(R.layout.fx_mall_join_item_layout, itemsContainer, false);
			((TextView) itemView.findViewById(R.id.fx_mall_join_item_key)).setText(item.label);
			((TextView) itemView.findViewById(R.id.fx_mall_join_item_value)).setText(item.description);
			Button button = (Button)itemView.findViewById(R.id.fx_mall_join_item_btn);
			// A discount below 1 marks the item as on sale: for example, 0.8 shows the sale marker
			// and 1.0 hides it.
			if (item.price.getDiscont() < 1) {
				itemView.findViewById(R.id.fx_mall_join_item_onsele).setVisibility(View.VISIBLE);
			} else {
				itemView.findViewById(R.id.fx_mall_join_item_onsele).setVisibility(View.GONE);
			}
			// The tag lets the single shared giveClickListener tell which item was tapped.
			button.setTag(item);
			button.setOnClickListener(giveClickListener);
			button.setText(action);
			actionText = action;
			itemsContainer.addView(itemView);
		}
    }
    
    private View.OnClickListener giveClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) { 
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				// An empty field reaches giveItem as "", so giveItem has to validate the account
				// itself.
				String account = accountInput.getText().toString().trim();
				giveItem(account, (VipPriceItem) v.getTag());
			} else {
				ToastUtils.show(getActivity(), "请检查网络连接");
			}
		}
	};
	
	private boolean fromActivity = false;
	
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Navigation runs 100 ms after the tap, on the main thread. When opened from an
			// activity, it hides the keyboard and finishes the host activity; otherwise it
			// finishes only this fragment.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					if (fromActivity) {
						NetworkUtils.hideSoftInput(mActivity);
						getActivity().finish();
					} else {
						finish();
					}
				}
			}, 100);
		}
	};
	
	protected LayoutInflater getInflater() {
		return inflater;
	}
	
	protected void hideTip() {
		// Hides the tip only when it exists and is currently on screen.
		if (tipView != null && tipView.isShown()) {
			tipView.setVisibility(View.GONE);
		}
	}
	
	protected void showConfirmDialog(String content) {
		// Both buttons only dismiss the dialog, and the cancel label is passed as an empty string.
		DialogUtils.showMessageDialog(getActivity(), content, "确定", "", new DialogUtils.DialogClickListener() {
			
			@Override
			public void onOKClick(Dialog dlg) {
				dlg.dismiss();
			}
			
			@Override
			public void onCancelClick(Dialog dlg) {
				dlg.dismiss();
			}
		});
	}
	
	/**
	 * Called once from initFooterAndAccount, before createFooterView; the account field and the
	 * tip must live in the view it returns.
	 */
	protected abstract View createDescriptionView(ViewGroup descriptionContainer);	
	
	/**
	 * Read by showItems, which asserts that the result is non-null and non-empty.
	 */
	protected abstract List<VipPriceItem> getItems();
	
	/**
	 * Receives the trimmed account text, possibly empty, and the item taken from the tapped
	 * button's tag.
	 */
	protected abstract void giveItem(String account, VipPriceItem selectedItem);
	
	protected abstract View createFooterView(ViewGroup footerContainer);	
	
	protected abstract String getTitleText();
	
	/**
	 * Called once during setup, after the footer view has been attached.
	 */
	protected abstract void refreshFooter();
	
}
