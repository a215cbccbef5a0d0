/*
 * Hosts GuestFansListFragment under the followers title. On a first creation it adds the fragment
 * with its own title bar off and the intent extras as its arguments.
 */
package com.zaltatro.fanxing.information.activity;

import android.os.Bundle;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;

public class GuestFansListActivity extends DelegateSwipeBackActivity {

    private GuestFansListFragment fansFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_information_activity_layout);
        initTitle();
        // Skipped when restoring state, because the fragment manager re-adds the saved fragment
        // and adding another would stack a second copy; fansFragment then stays null.
        if (savedInstanceState == null) {
            fansFragment = new GuestFansListFragment();
            fansFragment.setHasTitle(false);
            fansFragment.setArguments(getIntent().getExtras());
            this.getSupportFragmentManager().beginTransaction().add(R.id.fx_information_container, fansFragment).commit();
        }
        NetworkUtils.applyStatusBar(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity, true);
    }

    private void initTitle() {
        enableTitleDelegate();
        getTitleDelegate().b((String) this.getText(R.string.followers_title));
        getTitleDelegate().d(false);
    }
}
