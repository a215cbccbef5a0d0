/*
 * Base screen for gifting a priced item to another account. After the view is created, it sets up
 * the title bar and looks up three containers. It asks the subclass for description and footer
 * views, which supply the account input and the tip text, then calls onSubViewsReady. Subclasses
 * call populateItems to render one row per price item. A row's button sends the trimmed account
 * text and the row's item to submitGift, but only when the network is available. The back button
 * closes either the host activity or this fragment, depending on the EXTRA_FROM_ACTIVITY argument.
 */
package com.zaltatro.fanxing.mall.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mall.model.VipPriceItem;
import com.zaltatro.fanxing.util.Assert;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGiveFriendFragment extends DelegateFragment {

    private ViewGroup itemsContainer;
    private ViewGroup descriptionContainer;
    private ViewGroup footerContainer;
    private LayoutInflater inflater;
    /**
     * Holds a copy of the last list rendered by populateItems; it is replaced each time the list
     * is rendered.
     */
    private List<VipPriceItem> selectedItems = new ArrayList<VipPriceItem>(4);
    private EditText accountInput;
    private TextView tipView;
    /**
     * Read from the arguments in onViewCreated, after the listeners are set; backClickListener
     * reads it when the delayed close runs.
     */
    private boolean fromActivity = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.fx_mall_base_give_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupActionBar();
        bindContainers(view);
        setupSubViews();
        // getArguments must not be null here, and also in setupActionBar; this fragment always
        // expects an arguments bundle.
        fromActivity = getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
    }

    public boolean hasMenu() {
        return false;
    }

    private void setupActionBar() {
        markViewReady();
        getTitleBar().setTitle(getTitle());
        getTitleBar().setMoreVisible(false);
        getTitleBar().setOnBackClickListener(backClickListener);
        getTitleBar().setFromActivity(getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false));
    }

    private void bindContainers(View view) {

        itemsContainer = (ViewGroup) view.findViewById(R.id.fx_mall_joinvip_items);
        descriptionContainer = (ViewGroup) view.findViewById(R.id.fx_mall_join_description);
        footerContainer = (ViewGroup) view.findViewById(R.id.fx_mall_join_footer);
    }

    private void setupSubViews() {

        // Refreshes the global user info before the subclass views are built.
        GlobalUser.updateUserInfo(getActivity());
        final View subDescriptView = createDescriptionView(descriptionContainer);
        // The account field and tip are looked up in the subclass description view, so that layout
        // must contain these ids.
        accountInput = (EditText)subDescriptView.findViewById(R.id.fx_mall_give_starcard_account_et);
        tipView = (TextView)subDescriptView.findViewById(R.id.fx_mall_give_starcard_tip);
        final View subFooterView = createFooterView(footerContainer);
        // A subclass that returns null keeps whatever the base layout already has in that
        // container.
        if(subDescriptView != null) {
            descriptionContainer.removeAllViews();
            descriptionContainer.addView(subDescriptView);
        }

        if(subFooterView != null) {
            footerContainer.removeAllViews();
            footerContainer.addView(subFooterView);
        }

        // Called last, once both sub-views are attached, so subclasses can render items or use the
        // input views here.
        onSubViewsReady();
    }
    protected abstract void onSubViewsReady();

    protected abstract String getTitle();

    protected abstract View createDescriptionView(ViewGroup container);

    protected abstract View createFooterView(ViewGroup container);

    protected abstract List<VipPriceItem> getSubItems();

    protected abstract void submitGift(String userName, VipPriceItem item);
    /** 刷新列表数据 */
    protected void populateItems() {
        // Rebuilds every row from scratch: any old rows are removed and one row per item is
        // inflated, in list order.
        List<VipPriceItem> subItems = getSubItems();
        Assert.assertNotNull(subItems);
        // Fails if the list is empty.
        Assert.assertTrue(subItems.size() > 0);
        selectedItems.clear();
        selectedItems.addAll(subItems);
        itemsContainer.removeAllViews();
        for (VipPriceItem item : subItems) {
            View itemView = inflater.inflate(R.layout.fx_mall_join_item_layout, itemsContainer, false);
            ((TextView) itemView.findViewById(R.id.fx_mall_join_item_key)).setText(item.keyLabel);
            ((TextView) itemView.findViewById(R.id.fx_mall_join_item_value)).setText(item.valueLabel);
            String joinString = "开通";
            final Button btnJoin = (Button)itemView.findViewById(R.id.fx_mall_join_item_btn);

            // A discount below 1.0 shows the on-sale badge; a value of 1.0 or more hides it.
            if(item.price.getDiscont() < 1.0) {
                itemView.findViewById(R.id.fx_mall_join_item_onsele).setVisibility(View.VISIBLE);
            }else {
                itemView.findViewById(R.id.fx_mall_join_item_onsele).setVisibility(View.GONE);
            }

            // The item is stored on the button so the shared click listener can recover which row
            // was pressed.
            btnJoin.setTag(item);
            btnJoin.setOnClickListener(itemClickListener);
            btnJoin.setText(joinString);
            itemsContainer.addView(itemView);
        }

    }
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(NetworkUtils.isNetworkAvailable(getActivity())){
                // Surrounding whitespace is trimmed from the account; an empty string is still
                // passed on to submitGift.
                String mUserName=accountInput.getText().toString().trim();
                submitGift(mUserName,(VipPriceItem)v.getTag());
            }else {
                ToastUtils.show(getActivity(), "请检查网络连接");
            }
        }
    };
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closing waits 100 ms on the main thread instead of running at once.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(fromActivity) {
                        // In the activity-hosted case, network resources tied to the activity are
                        // released before the whole host activity is finished.
                        NetworkUtils.release(activity);
                        getActivity().finish();
                    } else {
                        finish();
                    }
                }
            }, 100);
        }
    };
    protected LayoutInflater getInflater() {
        return inflater;
    }

    protected void showTip() {
        // Checking isShown avoids redundant visibility changes; with no tip view, nothing happens.
        if(tipView != null && !tipView.isShown()) {
            tipView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideTip() {
        if(tipView != null && tipView.isShown()) {
            tipView.setVisibility(View.GONE);
        }
    }

}
