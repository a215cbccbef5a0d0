/*
 * Base screen for joining or renewing a paid plan. After the view is created, it sets up the title
 * bar and binds the user header and the three containers. It shows the share-to-friend entry and
 * fills the header from the stored account info. It then attaches the subclass description and
 * footer views and renders one priced row per item from getSubItems. A row's button goes to
 * onJoinClicked only when the network is available. The image loader is created lazily and is
 * paused and released in onDestroy.
 */
package com.zaltatro.fanxing.mall.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mall.model.VipPriceItem;
import com.zaltatro.fanxing.util.Assert;
import com.zaltatro.fanxing.util.FxLog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseJoinFragment extends DelegateFragment {

    private ImageView avatarView;
    private ImageView sexView;
    private TextView nicknameView;
    private TextView moneyView;

    private ViewGroup itemsContainer;
    private ViewGroup descriptionContainer;
    private ViewGroup footerContainer;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Copy of the last list rendered by populateItems.
     */
    private List<VipPriceItem> selectedItems = new ArrayList<VipPriceItem>(4);

	public boolean hasMenu() {
		return false;
	}

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.fx_mall_join_vip_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupActionBar();
        bindViews(view);
        setupViews(view);
    }

    private void setupActionBar() {
        markViewReady();
        getTitleBar().setTitle(getTitle());
        getTitleBar().setMoreVisible(false);
        // Assumes an arguments bundle is always supplied; a null bundle would throw here.
        getTitleBar().setFromActivity(getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false));
    }

    private void bindViews(View view) {
        avatarView = (ImageView) view.findViewById(R.id.fx_mall_joinvip_user_logo);
        sexView = (ImageView) view.findViewById(R.id.fx_mall_joinvip_user_sex);
        itemsContainer = (ViewGroup) view.findViewById(R.id.fx_mall_joinvip_items);
        descriptionContainer = (ViewGroup) view.findViewById(R.id.fx_mall_join_description);
        footerContainer = (ViewGroup) view.findViewById(R.id.fx_mall_join_footer);

        nicknameView = (TextView) view.findViewById(R.id.fx_mall_joinvip_user_nickname);
        moneyView = (TextView) view.findViewById(R.id.fx_mall_joinvip_user_monry);
    }

    private void setupViews(View view) {

        // Refreshes the global user info. showUserInfo below reads AccountManager directly, so it
        // shows whatever is stored at this moment.
        GlobalUser.updateUserInfo(getActivity());
        //显示分享好友入口及其分割线
        view.findViewById(R.id.fx_mall_sharevip_friend_splite).setVisibility(View.VISIBLE);
        view.findViewById(R.id.fx_mall_sharevip_friend).setVisibility(View.VISIBLE);
        showUserInfo();

        final View subDescriptView = createDescriptionView(descriptionContainer);
        final View subFooterView = createFooterView(footerContainer);
        if(subDescriptView != null) {
            descriptionContainer.removeAllViews();
            descriptionContainer.addView(subDescriptView);
        }

        if(subFooterView != null) {
            footerContainer.removeAllViews();
            footerContainer.addView(subFooterView);
        }
        // Items are rendered at the end of view setup, once the description and footer are in
        // place.
        populateItems();
    }

    protected abstract String getTitle();

    protected abstract View createDescriptionView(ViewGroup container);

    protected abstract View createFooterView(ViewGroup container);

    protected abstract boolean isRenewal();

    protected abstract List<VipPriceItem> getSubItems();

    protected abstract void onJoinClicked(VipPriceItem item);

    protected void showUserInfo() {
        FxUserInfoEntity entity = AccountManager.getUserInfo();
        // Without a stored user, the header views keep their layout defaults.
        if (entity != null) {
            // The default avatar is set before loading, so a missing or failed avatar falls back
            // to it.
            getImageLoader().setDefaultImage(R.drawable.fx_icon_user_default_160);
            getImageLoader().loadAvatar(entity.userLogo, avatarView);
            nicknameView.setText(entity.nickName);
            moneyView.setText(String.valueOf(entity.coin));
            updateSexView(sexView, entity.sex);
        }
    }

    private void updateSexView(ImageView sexView, int sexIndex) {
        // 0 hides the icon, 1 shows the male icon, and 2 shows the female icon. Any other value is
        // only logged and leaves the icon as it was.
        switch(sexIndex) {
            case 0:
                sexView.setVisibility(View.GONE);
                break;
            case 1:
                sexView.setVisibility(View.VISIBLE);
                sexView.setImageResource(R.drawable.fx_male);
                break;
            case 2:
                sexView.setVisibility(View.VISIBLE);
                sexView.setImageResource(R.drawable.fx_female);
                break;
            default:
                FxLog.debug("updateSexView error index:" + sexIndex);
                break;
        }
    }

    protected void populateItems() {
        List<VipPriceItem> subItems = getSubItems();
        Assert.assertNotNull(subItems);
        // Fails if the list is empty.
        Assert.assertFalse(subItems.isEmpty());
        selectedItems.clear();
        selectedItems.addAll(subItems);
        itemsContainer.removeAllViews();
        for (VipPriceItem item : subItems) {
            View itemView = inflater.inflate(R.layout.fx_mall_join_item_layout, itemsContainer, false);
            ((TextView) itemView.findViewById(R.id.fx_mall_join_item_key)).setText(item.keyLabel);
            ((TextView) itemView.findViewById(R.id.fx_mall_join_item_value)).setText(item.valueLabel);
            // The button label switches between renew and open, depending on the subclass's
            // isRenewal.
            String joinString = isRenewal() ? "续费" : "开通";
            final Button btnJoin = (Button)itemView.findViewById(R.id.fx_mall_join_item_btn);
            if(item.price.getDiscont() < 1.0) {
                String defPackage = getActivity().getPackageName();
                // The discount is scaled to tenths and truncated: 0.8 gives 8 and selects drawable
                // fx_mall_onsele_8. Below 0.1 it gives 0, so no badge is shown.
                int discont = (int)(item.price.getDiscont()*10);
                ImageView iv = (ImageView)itemView.findViewById(R.id.fx_mall_join_item_onsele);
                if(discont > 0 && discont < 10) {

                    // 按折扣查找对应的折扣角标图片
                    String ridname = "fx_mall_onsele_"+discont;

                    // The badge image is looked up by name at runtime in the app package.
                    // getIdentifier returns 0 when no drawable has that name.
                    int resId = getResources().getIdentifier(ridname,"drawable", defPackage);

                    iv.setVisibility(View.VISIBLE);
                    iv.setImageResource(resId);
                }else {
                    iv.setVisibility(View.GONE);
                }
            }else {
                itemView.findViewById(R.id.fx_mall_join_item_onsele).setVisibility(View.GONE);
            }


            btnJoin.setTag(item);
            // One shared listener serves every row; the item tag set just above tells it which row
            // was pressed.
            btnJoin.setOnClickListener(itemClickListener);
            btnJoin.setText(joinString);


            itemsContainer.addView(itemView);
        }

    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(NetworkUtils.isNetworkAvailable(getActivity())){
                onJoinClicked((VipPriceItem)v.getTag());
            }else {
                ToastUtils.show(getActivity(), "请检查网络连接");
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Accessing the loader here creates one if none existed yet, and then pauses and releases
        // it.
        getImageLoader().pause();
        getImageLoader().release();

    }
    private ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // Created on first use with the host activity, so it must not be called before the
            // fragment is attached.
            imageLoader = new ImageLoader(getActivity(), "fx_join");
        }
        Assert.assertNotNull(imageLoader);
        return imageLoader;
    }

    protected LayoutInflater getInflater() {
        return inflater;
    }
}
