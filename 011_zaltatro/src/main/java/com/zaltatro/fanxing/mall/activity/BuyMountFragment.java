/*
 * Shows a mount-purchase screen for the signed-in user, using the MountInfo passed in the fragment
 * arguments and the account's user info. From it the user can pick a number of months, buy the
 * mount for themselves, or give it to another account. Both the buy button and the gift dialogs
 * end in confirmBuy, which checks the coin balance against price times months, asks for
 * confirmation, and then calls doBuy to send the BuyMountApi request. The mountItem and userInfo
 * fields are shared by every step, and the month label doubles as the stored choice for the direct
 * purchase.
 */
package com.zaltatro.fanxing.mall.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.mount.MountInfo;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.mall.helper.RechargeHelper;
import com.zaltatro.fanxing.mall.dialogs.LoadingDialogUtil;
import com.zaltatro.fanxing.mall.model.MonthPicker;
import com.zaltatro.fanxing.pro.imp.shop.BuyMountApi;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.DialogUtils.DialogListener;
import com.zaltatro.fanxing.util.UrlUtil;
import com.zaltatro.proto.show.Fcommon;

public class BuyMountFragment extends DelegateFragment implements View.OnClickListener{
	private ImageView mountImage;
	private TextView  mountNickname;
	private TextView  userIdText;
	private TextView  moneyNumText;
	private TextView  mountName;
	private TextView  coastText;
	private TextView  buyMonthText;
	private TextView  totalCoastText;
	private View 	  giveFriendButton;
	private View   	  buyButton;
	private ImageLoader imageLoader;
	/**
	 * Stays null when the arguments carry no mount; confirmBuy then does nothing.
	 */
	private MountInfo mountItem;
	/**
	 * Read by confirmBuy's balance check and replaced by refreshCoinCount whenever the account
	 * changes.
	 */
	private FxUserInfoEntity userInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_buy_mount_layout, container, false);
	}
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initActionBar runs first so markViewReady precedes everything else. bindViews must run
        // before bindData and bindClickListeners, because both use the view fields it fills.
        initActionBar();
        bindViews(view);
		bindData();
		bindClickListeners();
    }
    
    public boolean hasMenu() {
        return false;
    }
    
	@Override
    protected void onUserInfoChanged() {
    	super.onUserInfoChanged();
    	refreshCoinCount();
    }
	
	private void initActionBar() {
		markViewReady();
		getTitleBar().setMoreVisible(false);
		getTitleBar().setTitle("购买座驾");
		// Assumes the fragment was given arguments; bindData reads them too.
		getTitleBar().setFromActivity(getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false));
	}
	
	private void bindViews(View view) {
		mountNickname =  (TextView) view.findViewById(R.id.fx_buy_mount_nickname);
		userIdText = (TextView) view.findViewById(R.id.fx_buy_mount_user_id);
		mountImage = (ImageView) view.findViewById(R.id.fx_buy_mount_img);
		moneyNumText = (TextView)view.findViewById(R.id.fx_buy_mount_money_num);
		mountName = (TextView)view.findViewById(R.id.fx_buy_mount_name);
		coastText = (TextView)view.findViewById(R.id.fx_buy_mount_coast);
		buyMonthText = (TextView)view.findViewById(R.id.fx_buy_mount_buy_month);
		totalCoastText = (TextView)view.findViewById(R.id.fx_buy_mount_buy_total_coast);
		giveFriendButton = view.findViewById(R.id.fx_buy_mount_give_friend);
		buyButton = view.findViewById(R.id.fx_buy_mount_buy_btn);
	}
	
	private void bindData() {
		mountItem = (MountInfo) getArguments().getSerializable("EXTRA_MOUNT_ITEM_DATA");
		userInfo = AccountManager.getUserInfo();
		// With either value missing, the labels keep their layout defaults but the click listeners
		// are still bound.
		if(mountItem == null || userInfo == null) {
			return;
		}
		mountNickname.setText(userInfo.nickName);
		userIdText.setText("(ID:" + userInfo.userId + ")");
		moneyNumText.setText(String.valueOf(userInfo.coin));
		
		getImageLoader().a(UrlUtil.fullImageUrl(mountItem.getImageUrl()), mountImage);
		mountName.setText(mountItem.getName());
		coastText.setText(mountItem.getPrice() + "星币/月");
		// The total starts at one month's price, matching the one-month fallback used when the buy
		// button reads the month label.
		totalCoastText.setText(mountItem.getPrice()  + "星币");
	}
	
	private void refreshCoinCount() {
		// Replacing the field means the next confirmBuy compares against the latest balance, not
		// the one loaded at startup.
		userInfo = AccountManager.getUserInfo();
		if(userInfo != null) {
			moneyNumText.setText(String.valueOf(userInfo.coin));
		}
	}
	
	private void bindClickListeners() {
		buyMonthText.setOnClickListener(this);
		giveFriendButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
	}

	private ImageLoader getImageLoader() {
		if (imageLoader == null) {
			// Created on first use and reused afterwards.
			imageLoader = new ImageLoader(getActivity(), "fx_mall");
		}
		return imageLoader;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.fx_buy_mount_buy_month) {
			showBuyMonthDialog();
		}else if(v.getId() == R.id.fx_buy_mount_give_friend) {
			showGiveFriendDialog();
		}else if(v.getId() == R.id.fx_buy_mount_buy_btn){
			// The month count is parsed back from the label that showBuyMonthDialog writes, so a
			// label of "3个月" gives 3.
			String numString = buyMonthText.getText().toString();
			// falls back to one month when the label can't be parsed
			int num = 1;
			try {
				num = Integer.parseInt(numString.replace("个月", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The direct purchase passes an empty account name, while the gift flow passes the
			// name that was entered.
			if(userInfo != null) {
				confirmBuy(num,"");
			}
			
		}
	}

	private void showBuyMonthDialog() {
		View content = MonthPicker.getInstance(getActivity()).createView();
		
		DialogUtils.createDialog(getActivity(), content, "确定", "取消", new DialogListener() {
			
			@Override
			public void onOk(Dialog dialog) {
				// The same picker returned by getInstance supplies the selection; its display
				// position is used as the month count.
				int seletedNum = MonthPicker.getInstance(getActivity()).getAdapter().getDisplayPosition();
				buyMonthText.setText(seletedNum + "个月");
				// The total is price times months. For example, a price of 500 over 3 months gives
				// "1500星币". Without a mount the total keeps its layout default.
				if (mountItem != null) {
					totalCoastText.setText(mountItem.getPrice() * seletedNum  + "星币");
				}
				dialog.dismiss();
			}
			
			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
			}
		});
		
	}
	
	private void showGiveFriendDialog() {
		View content = LayoutInflater.from(getActivity()).inflate(R.layout.fx_custom_dialog_edit_content, null);
		final EditText mEditText = (EditText) content.findViewById(R.id.fx_custom_dialog_et);
		DialogUtils.createDialog(getActivity(), content, "确定", "取消", new DialogListener() {
			
			@Override
			public void onOk(Dialog dialog) {
				final String userName = mEditText.getText().toString();
				// An empty name shows a toast and leaves this dialog open.
				if(TextUtils.isEmpty(userName)) {
					ToastUtils.show(getActivity(), "请输入账号");
				}else {
					// This dialog is dismissed before the month picker opens, so only one dialog
					// is on screen.
					dialog.dismiss();
					showGiftConfirm(userName);
				}
			}

			// asks for the number of months, then confirms the gift
			private void showGiftConfirm(final String userName) {
				View content =  MonthPicker.getInstance(getActivity()).createView();
				
				DialogUtils.createDialog(getActivity(), content, "确定", "取消", new DialogListener(){
					@Override
					public void onOk(Dialog dialog) {
						dialog.dismiss();
						// Without a mount there is nothing to give, as confirmBuy also finds.
						if (mountItem == null) {
							return;
						}
						// Read after the picker dialog is dismissed, from the shared picker
						// instance.
						final int seletedNum = MonthPicker.getInstance(getActivity()).getAdapter().getDisplayPosition();
						DialogUtils.createTextDialog(getActivity(), 
								"您将要向\"" + userName + "\"赠送" + seletedNum + "个月的" + mountItem.getName(), 
								"确定", "取消", new DialogListener() {
									@Override
									public void onOk(Dialog dialog) {
										dialog.dismiss();
										confirmBuy(seletedNum,userName);
									}
									@Override
									public void onCancel(Dialog dialog) {
										dialog.dismiss();
									}
								});
						
					}

					@Override
					public void onCancel(Dialog dialog) {
						dialog.dismiss();
					}
				});
			}
			
			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}
	
	private void confirmBuy(final int num,final String userName) {
		if(mountItem != null) {
			// Requires userInfo to be non-null. Example: a price of 500 for 3 months costs 1500,
			// so a balance of 1499 opens the recharge prompt and 1500 proceeds.
			if(userInfo.coin < mountItem.getPrice() * num) {
				showCoinLack();
			}else {
				StringBuilder content = new StringBuilder();
				content.append("确认要购买").append(num + "个月的").append(mountItem.getName());
				// Uses the inherited activity field as the dialog context, where other methods
				// call getActivity().
				DialogUtils.createTextDialog(activity, content.toString(), "确定", "取消", new DialogListener() {
					
					@Override
					public void onOk(Dialog dialog) { 
						dialog.dismiss();
						doBuy(num,userName);
					}
					
					@Override
					public void onCancel(Dialog dialog) {
						dialog.dismiss();
					}
				});
			}
		}
	}
	
	private void doBuy(final int num,String userName) {
		// The waiting dialog is dismissed in both the success and failure callbacks.
		final Dialog dialog = LoadingDialogUtil.showWaitingDialog(getActivity());
		BuyMountApi protocol = new BuyMountApi(getActivity());
		protocol.buyMount(mountItem.getId(), num,userName,new DataCallback<Fcommon.SMessage>() {

			@Override
			public void onSuccess(Fcommon.SMessage data) {
				dialog.dismiss();
				ToastUtils.show(getActivity(), "购买成功");
				// Reloads the account so the new coin balance can reach the screen.
				GlobalUser.updateUserInfo(getActivity());
			}

			@Override
			public void onFailure(int code, String error) {
				dialog.dismiss();
				// When the error text mentions 星币不足, the user is sent to the recharge prompt
				// instead of a generic failure toast; error must be non-null here.
				if(error.contains("星币不足")) {
					RechargeHelper.promptRecharge(getActivity());
				}else {
					ToastUtils.show(getActivity(), "购买失败");
				}
			}
			
		});
	}

	private void showCoinLack() {
		RechargeHelper.promptRecharge(getActivity());
	}
}
