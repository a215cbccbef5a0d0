/*
 * Hosts a single fragment, named by its class in EXTRA_CLASS. The intent extras, plus
 * EXTRA_FROM_ACTIVITY set to true, become the fragment's arguments, and recharge results are
 * relayed through EventBus.
 */
package com.zaltatro.fanxing.mall.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.recharge.activity.entity.RechargeEvent;
import com.zaltatro.fanxing.slide.SwipeBackActivity;

import de.greenrobot.event.EventBus;

public class MallSwipeBackActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fx_mall_fragment_layout);

        String className = getIntent().getStringExtra("EXTRA_CLASS");

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it. The class must extend BaseFragment and have a no-arg constructor, otherwise
        // the exception is printed and the container stays empty.
        if (savedInstanceState == null && isClassAvailable(className)) {
            try {

                Class<?> cls = Class.forName(className);

                BaseFragment fragment = (BaseFragment) cls.newInstance();
                Bundle extras = getIntent().getExtras();
                // extras is non-null because EXTRA_CLASS was read from it.
                extras.putBoolean("EXTRA_FROM_ACTIVITY", true);
                fragment.setArguments(extras);
                getSupportFragmentManager().beginTransaction().add(R.id.fx_mall_container, fragment).commit();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isClassAvailable(String className) {
        boolean available = false;
        try {
            // A null or unknown name throws here and yields false.
            Class.forName(className);
            available = true;
        } catch (Exception e) {
        }
        return available;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 充值Activity返回结果
        if (requestCode == 10) {
            EventBus.getDefault().post(new RechargeEvent(35, data));
        }
    }
}
