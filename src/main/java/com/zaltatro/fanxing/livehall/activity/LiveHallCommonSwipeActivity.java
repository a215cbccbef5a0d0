/*
 * Shows whichever BaseFragment subclass the EXTRA_CLASS extra names, created by reflection. Its
 * arguments are the launch extras plus EXTRA_FROM_ACTIVITY set to true.
 */
package com.zaltatro.fanxing.livehall.activity;

import android.os.Bundle;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.slide.SwipeBackActivity;

/**
 * 按类名加载Fragment的通用容器
 */
public class LiveHallCommonSwipeActivity extends SwipeBackActivity {

    private String TAG = LiveHallCommonSwipeActivity.class.getSimpleName();
    /**
     * 显示的fragment名称
     */
    public static final String EXTRA_CLASS = "EXTRA_CLASS";
    public static final String EXTRA_FROM_ACTIVITY = "EXTRA_FROM_ACTIVITY";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_livehall_common_layout);
        String fragmentName = getIntent().getStringExtra(EXTRA_CLASS);

        // Skipped after recreation because the FragmentManager restores the fragment, and skipped
        // when the class name is unknown or absent, leaving the container empty. Instantiation
        // needs a public no-argument constructor; any failure is printed and nothing is shown.
        if (savedInstanceState == null && isClassExist(fragmentName)) {
            try {
                BaseFragment fragment = (BaseFragment) Class.forName(fragmentName).newInstance();
                Bundle b = getIntent().getExtras();
                b.putBoolean(EXTRA_FROM_ACTIVITY, true);

                fragment.setArguments(b);
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fx_common_container, fragment)
                        .commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * True only when Class.forName loads the name; any exception, including the one a null name
     * causes, yields false.
     */
    private boolean isClassExist(String className) {
        boolean result = false;
        try {
            Class.forName(className);
            result = true;
        } catch (Exception e) {

        }
        return result;
    }


}
