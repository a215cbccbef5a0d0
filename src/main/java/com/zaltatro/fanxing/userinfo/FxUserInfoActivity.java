/*
 * Hosts the user-profile screen as a single FxUserInfoFragment. The static launch helpers pack the
 * user id and two flags into Intent extras, and onCreate hands those same extras to the fragment
 * as its arguments. The title defaults to a fixed string and is replaced by a non-empty "title"
 * extra when one is present.
 */
package com.zaltatro.fanxing.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;

public class FxUserInfoActivity extends DelegateSwipeBackActivity {
	public FxUserInfoActivity(){
		if(SupportConfig.hackEnabled){System.out.println(Hack.class);}
	}

    /**
     * The keys "EXTRA_FROM_ACTIVITY", "cur_user_id" and "hasMsg" end up in the fragment's
     * arguments, because onCreate forwards the whole extras bundle.
     */
    public static void launch(Context context, long kugouId, boolean fromActivity, boolean hasMsg) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_FROM_ACTIVITY", fromActivity);
        bundle.putLong("cur_user_id", kugouId);
        bundle.putBoolean("hasMsg", hasMsg);
        Intent starter = new Intent(context, FxUserInfoActivity.class);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }


    /**
     * Both flags default to false.
     */
    public static void launch(Context context, long kugouId) {
        launch(context, kugouId, false, false);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_userinfo_activity);
		initTitle();
		// The fragment is added only on first creation; on recreation the fragment manager
		// restores the one already added, and adding another would stack a duplicate in the
		// container.
		if (savedInstanceState == null) {
			FxUserInfoFragment fragment = new FxUserInfoFragment();
			Bundle bundle = getIntent().getExtras();
			// This overwrites the value launch stored, so the fragment always sees true whatever
			// fromActivity was.
			bundle.putBoolean("EXTRA_FROM_ACTIVITY", true);
			fragment.setArguments(bundle);
			fragment.setMenuEnabled(false);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.add(R.id.fx_userinfo_container,
					fragment);
			transaction.commit();
		}
		// This runs on every creation, including restores, because the view padding is not part of
		// saved state.
		NetworkUtils.applyStatusBarPadding(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view),mActivity,true);
	}

	private void initTitle() {
		enableTitleDelegate();
		getTitleDelegate().setTitle("个人信息");
		// launch never puts "title", so only other starters of this activity can override the
		// default.
		if (getIntent() != null && getIntent().getExtras() != null) {
			String title = getIntent().getExtras().getString("title");
			if (!TextUtils.isEmpty(title))
				getTitleDelegate().setTitle(title);
		}
		getTitleDelegate().setTitleFlag(false);
	}
}
