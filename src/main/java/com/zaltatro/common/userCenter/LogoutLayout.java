package com.zaltatro.common.userCenter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zaltatro.android.R;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.AbsFrameworkFragment;

/**
 * The "sign out" button of a profile page: shown while a user is signed in; a press signs the
 * user out and closes the page it was given ({@link #setCurFragment(Fragment)}).
 */
public class LogoutLayout extends FrameLayout implements View.OnClickListener {

    private final Button button;
    private Fragment curFragment;

    public LogoutLayout(Context context) {
        this(context, null);
    }

    public LogoutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        button = new Button(context);
        button.setText(R.string.usercenter_logout);
        button.setOnClickListener(this);
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(AccountManager.isLoggedIn() ? VISIBLE : GONE);
    }

    /** The page that is closed after signing out. */
    public void setCurFragment(Fragment fragment) {
        curFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AccountManager.signOut();
        setVisibility(GONE);
        if (curFragment instanceof AbsFrameworkFragment) {
            ((AbsFrameworkFragment) curFragment).finish();
        } else if (curFragment != null && curFragment.getActivity() != null) {
            curFragment.getActivity().onBackPressed();
        }
    }
}
