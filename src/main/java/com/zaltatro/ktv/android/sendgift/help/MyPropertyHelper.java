/*
 * Shows the user's totalKb panel. bindViews picks the logged-in layout or the login-prompt layout
 * and binds the login button, which starts the login flow. loadMyProperty queries PropertyProtocol
 * with the current user id, writes the total into the balance view and keeps it for getTotalKb.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.gift.MyProperty;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.gift.PropertyProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class MyPropertyHelper extends GiftHelperBase implements View.OnClickListener {
	private View showLayout;
	private View unLoginLayout;
	private TextView userNameView;
	private TextView userIdView;
	private TextView myPropertyView;
	/**
	 * Stays 0 until a load succeeds; a null server result also sets it to 0.
	 */
	private long	totalKb;

	public MyPropertyHelper(KtvBaseFragment mFragment) {
		super(mFragment);
	}

	@Override
	public void bindViews(View view) {
		super.bindViews(view);
		showLayout = view.findViewById(R.id.ktv_property_show_layout);
		unLoginLayout = view.findViewById(R.id.ktv_property_un_login_layout);
		userNameView = (TextView) view.findViewById(R.id.ktv_user_name);
		userIdView = (TextView) view.findViewById(R.id.ktv_user_id);
		myPropertyView = (TextView) view.findViewById(R.id.ktv_my_property);
		// A logged-in user is passed through LoginChecker.checkLogin, and the user panel is filled
		// only when that runs the callback; a guest gets the login prompt.
		if (UserSession.isLoggedIn()) {
			LoginChecker.checkLogin(getActivity(), new Runnable() {
				
				@Override
				public void run() {
					showLoggedInState();
				}
			});
		} else {
			showUnLoginState();
		}
		// The login button is bound in both states.
		bindLoginButton(view);
	}
	
    private void bindLoginButton(View view) {
        view.findViewById(R.id.ktv_login_btn).setOnClickListener(this);
    }

	private void showUnLoginState() {
		showLayout.setVisibility(View.GONE);
		unLoginLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Depends on UserSession.getCurrentUser() returning a user, so call it only in the logged-in
	 * state.
	 */
	public void showLoggedInState() {
		showLayout.setVisibility(View.VISIBLE);
		unLoginLayout.setVisibility(View.GONE);
		userNameView.setText(UserSession.getCurrentUser().nickName);
		userIdView.setText(getActivity().getString(R.string.ktv_my_property_id, String.valueOf(UserSession.getCurrentUser().userId)));
	}

	public void loadMyProperty() {
		PropertyProtocol protocol = new PropertyProtocol(getActivity());
		protocol.queryProperty(UserSession.getUserId(), new PropertyProtocol.PropertyCallback() {
			@Override
			public void onSuccess(MyProperty object) {
				// A null result is shown as a zero balance rather than leaving the previous text
				// in place.
				if (object==null) {
					object = new MyProperty();
					object.setTotalKb(0L);
				}
				totalKb = object.getTotalKb();
				// Both callbacks dismiss the shared progress dialog, which a caller may have shown
				// before starting the load.
				dismissProgressDialog();
				myPropertyView.setText(String.valueOf(object.getTotalKb()));
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				dismissProgressDialog();
				ToastUtils.show(getActivity(), TextUtils.isEmpty(msg)?"获取唱币余额失败":msg);
			}
		});
	}
	
	
	public long getTotalKb(){
		return totalKb;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ktv_login_btn) {
			KtvStatistics.onEvent(getActivity(), "ktv_click_mykcoin_login");
			LoginChecker.startLogin(getActivity(), null);
		}
	}
}
