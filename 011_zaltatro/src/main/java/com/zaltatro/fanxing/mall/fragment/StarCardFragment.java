/*
 * Fetches star card prices and benefits from StarCardApi, lays the benefits out in rows of two,
 * and hands the price list to the join screen when the commit button is tapped. onViewCreated
 * binds the views and calls reload, which reaches loadCardData; that shows a shared loading
 * dialog, fetches, and on success rebuilds cardItems and the item container. Failures other than
 * maintenance retry the fetch up to three times. cardItems is the shared state: showing the
 * fragment again refetches only when it is empty, dismissLoading(false) closes at once only when
 * it is filled, and commit either offers a reload or opens the join screen.
 */
package com.zaltatro.fanxing.mall.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.mall.activity.JoinStarCardFragment;
import com.zaltatro.fanxing.mall.activity.MallSwipeBackActivity;
import com.zaltatro.fanxing.mall.dialogs.LoadingDialogUtil;
import com.zaltatro.fanxing.mall.model.VipPriceItem;
import com.zaltatro.fanxing.pro.imp.shop.StarCardApi;
import com.zaltatro.fanxing.util.Assert;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.proto.show.Fplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 星卡信息
 * 
 */
public class StarCardFragment extends DelegateFragment
{
    private LinearLayout itemContainer;
    private Button commitButton;
    private Dialog loadingDialog;
    /**
     * Counts retries of failed fetches; it is not reset in this code, so at most three automatic
     * retries happen over the fragment's life.
     */
    private int retryCount = 0;
    /**
     * Hidden in bindViews and made visible only at the end of the success callback.
     */
    private View contentLayout;

    /**
     * 价目表
     */
    private ArrayList<VipPriceItem> cardItems = new ArrayList<VipPriceItem>();

    /**
     * activity中调用
     */
    private boolean isInActivity = false;

    public StarCardFragment()
    {
    }

    /**
     * Android recreates fragments through the no-argument constructor, so this flag survives only
     * through the saved state.
     */
    public StarCardFragment(boolean isInActivity)
    {
        this.isInActivity = isInActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            isInActivity = savedInstanceState.getBoolean("isInActivity", isInActivity);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isInActivity", isInActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fx_mall_starcard_layout,
                container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // The fetch starts before the commit listener is bound; a tap before data arrives finds
        // cardItems empty and gets the retry dialog.
        reload();
        bindCommitClick();
    }

    private void bindViews(View view)
    {
        itemContainer = (LinearLayout) view.findViewById(R.id.fx_star_card_item_container);
        commitButton = (Button) view.findViewById(R.id.fx_mall_btn_commit);
        contentLayout = (View) view.findViewById(R.id.star_card_lauout);
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        // Showing the fragment again refetches only when no prices have loaded.
        if (!hidden && cardItems.size() == 0)
        {
            loadCardData();
        }
    }

    /**
     * Reuses one loading dialog. LoadingDialogUtil can return null, in which case the isShowing
     * call would fail.
     */
    private void showLoading()
    {
        // The dialog is touched only while the fragment is alive.
        if (isAlive())
        {
            if (loadingDialog == null)
            {
                loadingDialog = LoadingDialogUtil
                        .showWaitingDialog(getActivity());
            }

            // Repeated loads and retries reuse the one dialog instead of stacking new ones.
            if (!loadingDialog.isShowing())
            {
                loadingDialog.show();
            }
        }
    }

    /**
     * Closes the dialog at once when isForce is true or prices are loaded; otherwise the second
     * check below closes it after a delay.
     */
    private void dismissLoading(boolean isForce)
    {
        if (isAlive())
        {
            if (loadingDialog != null)
            {
                if (loadingDialog.isShowing())
                {
                    if (isForce)
                    {
                        loadingDialog.dismiss();
                    }
                    else
                    {
                        if (cardItems.size() > 0)
                        {
                            loadingDialog.dismiss();
                        }
                    }
                }

                // 仍在显示时延迟关闭
                if (loadingDialog.isShowing())
                {
                    // Anything still showing is dismissed after 300 ms, so with isForce false and
                    // no cardItems the dialog still closes, only later.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loadingDialog.dismiss();
                        }
                    }, 300);
                }
            }
        }
    }

    private void reload()
    {
        loadCardData();
    }

    private void loadCardData()
    {
        showLoading();

        StarCardApi protocol = new StarCardApi(getActivity());
        protocol.fetchStarCard(new DataCallback<Fplayer.SGetStarCard>()
        {
            @Override
            public void onSuccess(Fplayer.SGetStarCard t)
            {
                List<Fplayer.VipPrice> vipPriceList = t.getVipPriceList();
                List<Fplayer.VipPower> powerList = t.getVipPowerList();

                if (vipPriceList != null && vipPriceList.size() > 0)
                {
                    // Replaces earlier prices; each item keeps the raw price plus two labels, so
                    // month 3 and price 30 give "3个月: " and "30星币".
                    cardItems.clear();
                    for (Fplayer.VipPrice price : vipPriceList)
                    {
                        cardItems.add(new VipPriceItem(price, price.getMonth()
                                + "个月: ", price.getPrice() + "星币"));
                    }

                    // The benefit rows are rebuilt from scratch on each successful load.
                    itemContainer.removeAllViews();

                    LinearLayout llayout = null;
                    int length = powerList.size();

                    for (int i = 0; i < length; i++)
                    {
                        Fplayer.VipPower power = powerList.get(i);

                        // Each even index starts a new horizontal row, so items pair up as 0–1,
                        // 2–3 and so on.
                        if (i % 2 == 0)
                        {
                            llayout = new LinearLayout(getActivity());
                            llayout.setLayoutParams(new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                            llayout.setOrientation(LinearLayout.HORIZONTAL);
                        }

                        // Guards the row assumed to exist before a benefit view is added to it.
                        Assert.assertNotNull(llayout);

                        LinearLayout view = (LinearLayout) LayoutInflater
                                .from(getActivity())
                                .inflate(R.layout.fx_mall_starcard_item_layout,
                                        llayout,
                                        false);

                        TextView title = (TextView) view.findViewById(R.id.fx_mall_starcard_item_title);
                        TextView content = (TextView) view.findViewById(R.id.fx_mall_starcard_item_content);
                        title.setText(power.getTitle());
                        content.setText(power.getContent());

                        // 设置显示比例
                        ((LinearLayout.LayoutParams) view.getLayoutParams()).weight = 1;

                        llayout.addView(view);

                        // A row is attached when its second item is added or at the last item;
                        // with three benefits, row one gets indexes 0 and 1, and row two gets only
                        // index 2.
                        if (i == length - 1 || i % 2 == 1)
                        {
                            itemContainer.addView(llayout);
                        }
                    }
                }
                else
                {
                    // With no prices the user is told and the screen is closed.
                    ToastUtils.showToast(getActivity(), "没有获取到相关信息");
                    finish();
                }

                // With prices loaded this closes the dialog at once; after an empty result the
                // delayed path closes it.
                dismissLoading(false);
                contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int code, String msg)
            {
                // code 14 shows the maintenance notice
                if (code == 14)
                {
                    ToastUtil.showMaintenanceToast(getActivity());
                    dismissLoading(true);
                }
                else
                {
                    // The error toast and forced dismissal come only once retry declines to fetch
                    // again.
                    if (!retry())
                    {
                        ToastUtils.showToast(getActivity(), "获取相关信息失败");
                        dismissLoading(true);
                    }
                }
            }
        });
    }

    private boolean retry()
    {
        // Failures one to three return true and refetch; the fourth returns false, so the caller
        // shows the error.
        retryCount++;

        boolean result = false;
        if (retryCount <= 3)
        {
            result = true;
            loadCardData();
        }
        return result;
    }

    private void bindCommitClick()
    {
        commitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onCommitClick();
            }
        });
    }

    protected void onCommitClick()
    {
        if (ToastUtil.checkNetwork(getActivity()))
        {
            // With no prices loaded, a confirm dialog offers a reload instead of opening the join
            // screen.
            if (cardItems == null || cardItems.size() == 0)
            {
                DialogUtils.createTextDialog(
                        getActivity(),
                        "没有获取到相关的信息，再次尝试?",
                        "确定",
                        "取消",
                        new DialogUtils.DialogListener()
                        {
                            @Override
                            public void onOk(Dialog dialog)
                            {
                                reload();
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(Dialog dialog)
                            {
                                dialog.dismiss();
                            }
                        });
            }
            else if (GlobalUser.isLogin())
            {
                if (isInActivity)
                {
                    Intent intent = new Intent(activity, MallSwipeBackActivity.class);
                    // Outside the host, the price list is passed to a new MallSwipeBackActivity,
                    // which is told through EXTRA_CLASS to show the join screen.
                    intent.putExtra("joinItemList", (ArrayList<VipPriceItem>) cardItems);
                    intent.putExtra("EXTRA_CLASS", JoinStarCardFragment.class.getName());
                    activity.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent();
                    intent.putExtra("joinItemList", (ArrayList<VipPriceItem>) cardItems);

                    // Inside the host, the extras holding the price list become the argument
                    // bundle for startFragment.
                    startFragment(JoinStarCardFragment.class, intent.getExtras());
                }
            }
            else
            {
                showLoginDialog();
            }
        }
    }
}
