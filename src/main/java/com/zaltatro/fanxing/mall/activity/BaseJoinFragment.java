/*
 * Renders a screen where the current user picks a priced item to open or renew, with a header
 * showing avatar, nickname, coin balance and sex. onViewCreated sets up the title and views, and
 * then initContent refreshes user info, fills the header, asks the subclass for a description
 * view, adds the footer, builds the item rows and requests the recharge state. Each row's button
 * is labelled "续费" or "开通" according to isRenewal, shows a discount badge chosen by resource name,
 * and carries its item as a tag. A tap checks the network before passing the item to onItemClick.
 * Subclasses use showLoadFail and hideLoadFail to toggle the failure message.
 */
package com.zaltatro.fanxing.mall.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mall.vip.VipPriceItem;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseJoinFragment extends FXStatusBarTintDelegateFragment {
	private ImageViewCompat userLogo;
	private ImageViewCompat sexIcon;
	
	private TextView nicknameView;
	private TextView coinView;
	
	private ViewGroup itemsContainer;
	private ViewGroup descriptionContainer;
	private ViewGroup footerContainer;
	
	private LayoutInflater inflater;
	
	/**
	 * Holds a copy of the list most recently returned by getItems; fillItems replaces its contents
	 * each time.
	 */
	private List<VipPriceItem> items = new ArrayList<VipPriceItem>(4);
	
	/**
	 * Stays null until the RechargeManager callback runs, so subclasses must allow for a missing
	 * state.
	 */
	protected UserRecharegeState rechargeState;
	
	/**
	 * Hidden or shown only through hideLoadFail and showLoadFail.
	 */
	protected View loadFailView;
	private TextView loadFailText;
	
	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		return inflater.inflate(R.layout.fx_mall_join_vip_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitle();
		initViews(view);
		initContent(view);
	}
	
	private void initTitle() {
		enableTitleDelegate();
		getTitleDelegate().setTitle(getTitleText());
		getTitleDelegate().setMenuVisible(false);
		// getArguments() must not be null here.
		getTitleDelegate().setFromActivity(getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false));
	}
	
	private void initViews(View view) {
		userLogo = (ImageViewCompat) view.findViewById(R.id.fx_mall_joinvip_user_logo);
		sexIcon = (ImageViewCompat) view.findViewById(R.id.fx_mall_joinvip_user_sex);
		itemsContainer = (ViewGroup) view.findViewById(R.id.fx_mall_joinvip_items);
		descriptionContainer = (ViewGroup) view.findViewById(R.id.fx_mall_join_description);
		footerContainer = (ViewGroup) view.findViewById(R.id.fx_mall_join_footer);
		nicknameView = (TextView) view.findViewById(R.id.fx_mall_joinvip_user_nickname);
		coinView = (TextView) view.findViewById(R.id.fx_mall_joinvip_user_monry);
		
		loadFailView = view.findViewById(R.id.fx_network_refresh_text);
		loadFailText = (TextView) view.findViewById(R.id.fx_common_refresh_text);
	}
	
	private void initContent(View view) {
		GlobalUser.updateUserInfo(getActivity());
		// Makes the share-with-friend row and its divider visible on every screen built on this
		// class.
		view.findViewById(R.id.fx_mall_sharevip_friend_splite).setVisibility(View.VISIBLE);
		view.findViewById(R.id.fx_mall_sharevip_friend).setVisibility(View.VISIBLE);
		showUserInfo();
		
		View descriptionView = createHeaderView(descriptionContainer);
				
		if (descriptionView != null) {
			descriptionContainer.removeAllViews();
			descriptionContainer.addView(descriptionView);
		}
		
		// addFooter is protected so that a subclass can rebuild the footer later; it replaces the
		// children only when the new view is non-null.
		addFooter();
		
		// Rows are built after the header and footer, and a later call to fillItems rebuilds them
		// from a fresh getItems() result.
		fillItems();
		
		RechargeManager.getInstance(mActivity).requestState(new RechargeManager.RechargeCallback() {

			@Override
			public void onRechargeState(UserRecharegeState data) {
				rechargeState = data;
			}
		});
	}

	protected void addFooter() {
		View footerView = createFooterView(footerContainer);
		if (footerView != null) {
			footerContainer.removeAllViews();
			footerContainer.addView(footerView);
		}
	}
    
    /**
     * Shows the failure view with the given text; it must be called after initViews has found both
     * views.
     */
    protected void showLoadFail(String content) {
    	loadFailView.setVisibility(View.VISIBLE);
    	loadFailText.setText(content);
    	Logger.debug("BaseJoinFragment", "BaseJoinFragment-> showLoadDataFail");
    }
    
    protected void hideLoadFail() {
    	loadFailView.setVisibility(View.GONE);
    	Logger.debug("BaseJoinFragment", "BaseJoinFragment-> hideLoadDataFail");
    }
    
	/**
	 * When no user info is cached, the header keeps whatever it showed before.
	 */
	protected void showUserInfo() {
		FxUserInfoEntity user = UserEnvironment.getUserInfo();
		if(user != null){
			ImageLoadController.getInstance().loadImage(user.userLogo, userLogo,R.drawable.fx_icon_user_default_160);
			nicknameView.setText(user.nickName);
			coinView.setText(String.valueOf(user.coin));
			updateSexView(sexIcon, user.sex);
		}
    }
	
	/**
	 * Sex codes: 0 hides the icon, 1 shows the male icon, 2 shows the female icon. Any other value
	 * is only logged, so the view keeps its previous state.
	 */
	private void updateSexView(ImageViewCompat sexView, int sex) {
		switch (sex) {
		case 0:
			sexView.setVisibility(View.GONE);
			break;
		case 1:
			sexView.setVisibility(View.VISIBLE);
			sexView.setImageResource(R.drawable.fx_male);
			break;

		case 2:
			sexView.setVisibility(View.VISIBLE);
			sexView.setImageResource(R.drawable.fx_female);
			break;

		default:
			Logger.debug("updateSexView error index:" + sex);
			break;
		}
	}
   
	protected void fillItems() {
    	List<VipPriceItem> items = getItems();
		this.items.clear();
		this.items.addAll(items);
		itemsContainer.removeAllViews();
		for (VipPriceItem item : items) {
			View itemView = inflater.inflate(R.layout.fx_mall_join_item_layout, itemsContainer, false);
			((TextView) itemView.findViewById(R.id.fx_mall_join_item_key)).setText(item.label);
			((TextView) itemView.findViewById(R.id.fx_mall_join_item_value)).setText(item.description);
			// Chosen per row, so every button reads "续费" on renewal and "开通" otherwise.
			String action = isRenewal() ? "续费" : "开通";
			Button button = (Button)itemView.findViewById(R.id.fx_mall_join_item_btn);
			if (item.price.getDiscont() < 1) {
				String pkgName = getActivity().getPackageName();
				// The discount becomes tenths by truncation: 0.8 gives 8, which selects the
				// drawable fx_mall_onsele_8. A discount below 0.1 gives 0, so the badge is hidden.
				int discount = (int) (item.price.getDiscont()* 10);
				ImageViewCompat ivOnsele = (ImageViewCompat)itemView.findViewById(R.id.fx_mall_join_item_onsele);
				if (discount > 0 && discount < 10) {
					String oneseleName = "fx_mall_onsele_" + discount;
					// Looks up the drawable by name in this app's package at run time, so a badge
					// drawable must exist for each value from 1 to 9.
					int id = getResources().getIdentifier(oneseleName, "drawable", pkgName);
					ivOnsele.setVisibility(View.VISIBLE);
					ivOnsele.setImageResource(id);
				}else {
					ivOnsele.setVisibility(View.GONE);
				}
			} else {
				itemView.findViewById(R.id.fx_mall_join_item_onsele).setVisibility(View.GONE);
			}
			// The tag lets the single shared itemClickListener find the tapped item.
			button.setTag(item);
			button.setOnClickListener(itemClickListener);
			button.setText(action);
			itemsContainer.addView(itemView);
		}
    }
    
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				onItemClick((VipPriceItem) v.getTag());
			} else {
				ToastUtils.show(getActivity(), "请检查网络连接");
			}
		}
	};
	
	protected LayoutInflater getInflater() {
		return inflater;
	}
	
	/**
	 * Called once from initContent; a null return leaves the description container unchanged.
	 */
	protected abstract View createHeaderView(ViewGroup descriptionContainer);	
	
	protected abstract List<VipPriceItem> getItems();
	
	protected abstract void onItemClick(VipPriceItem selectedItem);
	
	protected abstract View createFooterView(ViewGroup footerContainer);	
	
	protected abstract String getTitleText();
	
	/**
	 * Queried once per row while fillItems builds the list.
	 */
	protected abstract boolean isRenewal();
}
