/*
 * Hosts the web page fragment full-screen. onCreate sets the layout and passes the launch intent's
 * extras to a new FxWebViewPageFragment as its arguments, marking them with web_activity so the
 * fragment adds a back button. It then adds the fragment to the web layout container. When there
 * are no extras, the fragment gets no arguments at all.
 */
package com.zaltatro.fanxing_v2.common.base;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.useraccount.app.AccountAppealHelper;
import com.zaltatro.fanxing.R;

public class FxWebViewPageActivity extends FxSwipeBackBaseActivity {
    public FxWebViewPageActivity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_web_activity);
        getIntent().getExtras();
        FxWebViewPageFragment fragment = new FxWebViewPageFragment();
        Bundle fragmentArgs = getIntent().getExtras();
        if (fragmentArgs != null) {
            // The fragment reads this flag into fromWebActivity and then makes its title back
            // button finish this activity.
            fragmentArgs.putBoolean("web_activity", true);
            fragment.setArguments(fragmentArgs);
            if(fragmentArgs.getBoolean("extra_from_account_appeal")){
                AccountAppealHelper.attach(getActivity());
            }
        }
        FragmentTransaction tran = getSupportFragmentManager()
                .beginTransaction();
        tran.add(R.id.kg_flexo_web_layout, fragment, null);
        // Unlike commit(), this does not throw if the activity state has already been saved.
        tran.commitAllowingStateLoss();
    }
}
