package com.zaltatro.game.fragment;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.adapter.RushBuyAdapter;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.RushBuyGoodsClassInfo;
import com.zaltatro.game.request.RushBuyApi;
import com.zaltatro.game.util.JumpHelper;

import java.util.ArrayList;

/**
 * The rush-buy list of the box, page by page from the server; the goods the box showed (their ids
 * handed in) come first. A row opens the goods' detail.
 */
public class RushBuyFragment extends PrizeTitleListFragment<RushBuyGoodsClassInfo> {

    private static final String KEY_TOP_IDS = "key_top_ids";

    private long[] topIds;

    public static void open(long[] topIds) {
        Bundle args = new Bundle();
        args.putLongArray(KEY_TOP_IDS, topIds);
        FragmentLauncher.startFragment(RushBuyFragment.class, args);
    }

    @Override
    protected void onReadArguments(Bundle bundle) {
        super.onReadArguments(bundle);
        topIds = bundle == null ? null : bundle.getLongArray(KEY_TOP_IDS);
    }

    @Override
    protected void onTitleBarInit() {
        super.onTitleBarInit();
        setTitle("限时抢购");
    }

    @Override
    protected View createFooterView() {
        return null;
    }

    @Override
    protected ListAdapterBase<RushBuyGoodsClassInfo> createAdapter() {
        return new RushBuyAdapter(activity, listView, 7);
    }

    @Override
    protected ArrayList<RushBuyGoodsClassInfo> fetchData() {
        RushBuyApi.RushBuyGoodsResponse response = new RushBuyApi().fetchRushBuyGoods(pageSize, getPageIndex(), 0, 0);
        if (response == null || !response.isOk() || response.getGoodsList() == null) {
            return null;
        }
        ArrayList<RushBuyGoodsClassInfo> goods = new ArrayList<RushBuyGoodsClassInfo>();
        if (topIds != null && getPageIndex() == 1) {
            for (long id : topIds) {
                for (RushBuyGoodsClassInfo info : response.getGoodsList()) {
                    if (info.getGoodsClassId() == id && !goods.contains(info)) {
                        goods.add(info);
                    }
                }
            }
        }
        for (RushBuyGoodsClassInfo info : response.getGoodsList()) {
            if (!goods.contains(info)) {
                goods.add(info);
            }
        }
        return goods;
    }

    @Override
    protected void onItemClicked(RushBuyGoodsClassInfo info) {
        super.onItemClicked(info);
        if (info != null) {
            JumpHelper.openRushBuyGoodsDetail(info.getGoodsClassId(), 7);
        }
    }
}
