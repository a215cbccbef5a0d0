/*
 * Swipe-back activity that hosts a single fragment whose class name arrives in the EXTRA_CLASS
 * intent extra. The fragment is created by reflection and placed in the common container, and the
 * activity closes itself on a matching MV detail event.
 */
package com.zaltatro.fanxing.mv;

import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.slide.SwipeBackActivity;

public class MyMvActivity extends SwipeBackActivity
{
    private String logTag;

    public MyMvActivity()
    {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        logTag = "MyMvActivity";
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fx_livehall_common_layout);

        String className = getIntent().getStringExtra("EXTRA_CLASS");
        // Runs only on first creation; when bundle is non-null the fragment manager restores the
        // earlier fragment, so adding again would duplicate it.
        if (bundle == null && isClassAvailable(className))
        {
            try
            {
                // Needs a BaseFragment subclass with a public no-arg constructor; any failure is
                // printed and leaves the container empty.
                BaseFragment baseFragment = (BaseFragment)Class.forName(className).newInstance();
                Bundle bundle2 = getIntent().getExtras();
                // The fragment receives all of the activity's extras plus EXTRA_FROM_ACTIVITY set
                // to true.
                bundle2.putBoolean("EXTRA_FROM_ACTIVITY", true);
                baseFragment.setArguments(bundle2);

                getSupportFragmentManager().beginTransaction().add(R.id.fx_common_container, baseFragment).commit();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false for a null or unknown name, since Class.forName throws and the exception is
     * swallowed.
     */
    private boolean isClassAvailable(String className)
    {
        try
        {
            Class.forName(className);

            return true;
        }
        catch (Exception e)
        {
        }

        return false;
    }

    /**
     * EventBus响应方法
     *
     * @param event MV详情数据获取成功事件，来自MV列表页时关闭本页
     */
    public void onEventMainThread(FxMvGetDetailDataSuccEvent event)
    {
        if (event != null)
        {
            if (!event.isMvBaseListFragment)
            {
                return;
            }
            finish();
        }
    }
}
