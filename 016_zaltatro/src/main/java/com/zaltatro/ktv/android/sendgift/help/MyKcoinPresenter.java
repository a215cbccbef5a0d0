/*
 * Shows the user's account area in a gift dialog: a logged-in layout with nickname, ID and coin
 * balance, or a not-logged-in layout with a login button. initView picks the layout from the
 * session; for a logged-in user, the names are filled from the callback given to loadUserInfo.
 * loadMyProperty queries the balance, stores it for getTotalKb and closes the shared progress
 * dialog whether it succeeds or fails. initView must bind the views before either loader runs.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.gift.MyProperty;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.user.UserLoginHelper;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.gift.PropertyProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class MyKcoinPresenter extends GiftDialogHelper implements View.OnClickListener {

	private View propertyLayout; // 我的中心显示区域，当用户已登录时显示
	private View unLoginLayout; // 未登录情况下显示

	/**
	 * 用户昵称
	 */
	private TextView userNameView;

	/**
	 * 用户ID
	 */
	private TextView userIdView;

	/**
	 * 唱币余额
	 */
	private TextView myPropertyView;
	
	/**
	 * Balance from the last successful loadMyProperty; it stays 0 until then, and a null result
	 * also sets it to 0.
	 */
	private long totalKb;
	public MyKcoinPresenter(KtvBaseFragment mFragment) {
		super(mFragment);
	}
	
	@Override
	public void initView(View propertyView) {
		super.initView(propertyView);
		// "我的唱币"区域的UI展示

		propertyLayout = propertyView.findViewById(R.id.ktv_property_show_layout);
		unLoginLayout = propertyView.findViewById(R.id.ktv_property_un_login_layout);
		userNameView = (TextView) propertyView.findViewById(R.id.ktv_user_name);
		userIdView = (TextView) propertyView.findViewById(R.id.ktv_user_id);
		myPropertyView = (TextView) propertyView.findViewById(R.id.ktv_my_property);

		//判断用户是否已经登录
		if (UserSession.isLoggedIn()) {//登录
			// showUserProperty is not called directly here; it is handed to loadUserInfo as the
			// callback to run.
			UserLoginHelper.loadUserInfo(getContext(), new Runnable() {
				@Override
				public void run() {
					showUserProperty();
				}
			});
		} else {
			showUnLoginLayout();
		}
		// Wired in both branches, so the click handler is attached whether or not the user is
		// logged in.
		bindLoginButton(propertyView);
	}

	private void bindLoginButton(View propertyView) {
		propertyView.findViewById(R.id.ktv_login_btn).setOnClickListener(this);
	}

	/**
	 * 显示未登录状态下的提示信息区域
	 */
	private void showUnLoginLayout() {
		propertyLayout.setVisibility(View.GONE);
		unLoginLayout.setVisibility(View.VISIBLE);
	}

	public void showUserProperty() {
		propertyLayout.setVisibility(View.VISIBLE);
		unLoginLayout.setVisibility(View.GONE);

		userNameView.setText(UserSession.getCurrentUser().nickName);
		// The ID is formatted into a resource string, with the numeric user ID converted to text
		// first.
		userIdView.setText(getContext().getString(R.string.ktv_my_property_id, String.valueOf(UserSession.getCurrentUser().userId)));
	}
	
	public void loadMyProperty(){
		PropertyProtocol protocol=new PropertyProtocol(getContext());
		protocol.queryProperty( UserSession.getUserId(),new PropertyProtocol.Callback() {
			
			@Override
			public void onSuccess(MyProperty object) {
				//查询"我的唱币"结果为空
				if(object ==null ){
					// A null result is treated as a zero balance, so the text and getTotalKb are
					// still updated.
					object=new MyProperty();
					object.setTotalKb(0);
				}
				totalKb=object.getTotalKb();
				GiftDialogHelper.dismissProgress();
				myPropertyView.setText(String.valueOf(object.getTotalKb()));
			
			}
			
			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				GiftDialogHelper.dismissProgress();
				// An empty server message falls back to a fixed failure text; the stored balance
				// keeps its previous value.
				ToastUtils.show(getContext(),TextUtils.isEmpty(msg)?"获取唱币余额失败":msg);
				
			}
		});
	}

	public long getTotalKb() {
		return totalKb;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Only the login button is handled. The click is recorded in statistics before login
		// starts, with no callback passed.
		if (id == R.id.ktv_login_btn) {
			KtvStatistics.onEvent(getContext(), "ktv_click_mykcoin_login");
			UserLoginHelper.login(getContext(), null);

		}    
		
	}
}
