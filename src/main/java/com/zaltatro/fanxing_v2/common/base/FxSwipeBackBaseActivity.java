/*
 * Activity base that adds swipe-back behaviour through a SwipeBackHelper. The helper is created in
 * onCreate and gets its post-create call in onPostCreate. The drag may start anywhere on the
 * screen within an angle limit, and view lookups fall back to the helper when an id is not found
 * in the activity.
 */
package com.zaltatro.fanxing_v2.common.base;

import android.os.Bundle;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.slide.SwipeBackHelper;
import com.zaltatro.fanxing.slide.SwipeBackLayout;

public class FxSwipeBackBaseActivity extends FxBaseActivity {
    private SwipeBackHelper swipeBackHelper;

    public FxSwipeBackBaseActivity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.swipeBackHelper = new SwipeBackHelper(this);
        this.swipeBackHelper.onActivityCreate();
        getSwipeBackLayout().setAllAreaCanScroll(true);
        // Passes the tangent of 30 degrees, about 0.577.
        getSwipeBackLayout().setDragVerticalAngle(Math.tan(Math.toRadians(30.0d)));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.swipeBackHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // The null check covers lookups made before onCreate has built the helper; those return
        // the plain framework result.
        if (v == null && this.swipeBackHelper != null) {
            return this.swipeBackHelper.findViewById(id);
        }
        return v;
    }

    /**
     * Valid only after onCreate. Before that, swipeBackHelper is null and this throws
     * NullPointerException.
     */
    public SwipeBackLayout getSwipeBackLayout() {
        return this.swipeBackHelper.getSwipeBackLayout();
    }
}
