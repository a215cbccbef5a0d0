/*
 * Shows a paged list of past treasure-hunt goods under a fixed title, with its own empty-state
 * text and no header. The base list fragment supplies the current page and page size, and loadData
 * fetches that page through IndianaHistoryTask and returns the goods list for GoodsClassAdapter to
 * display.
 */
package com.zaltatro.game.fragment;

import android.view.View;

import com.zaltatro.game.adapter.GoodsClassAdapter;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.base.BaseTitleListFragment;
import com.zaltatro.game.entity.IndianaGoodsClassInfo;
import com.zaltatro.game.request.IndianaHistoryTask;

import java.util.ArrayList;

/**
 * 往期夺宝列表
 *
 */

public class IndianaHistoryFragment extends BaseTitleListFragment<IndianaGoodsClassInfo> {

    @Override
    protected void initTitle() {
        setTitle((CharSequence) "往期夺宝");
    }

    @Override
    protected void setupEmptyView() {
        super.setupEmptyView();
        setEmptyText("暂无内容");
    }

    @Override
    protected View createHeaderView() {
        return null;
    }

    @Override
    protected ListAdapterBase<IndianaGoodsClassInfo> createAdapter() {
        return new GoodsClassAdapter(context, listView);
    }

    @Override
    protected ArrayList<IndianaGoodsClassInfo> loadData() {
        // 往期夺宝
        IndianaHistoryTask task = new IndianaHistoryTask();
        try {
            // A null response and a thrown exception both end in a null return, and the exception
            // is printed and swallowed here instead of reaching the base class.
            IndianaHistoryTask.IndianaHistoryResponse response = task.request(getCurrentPage(), pageSize);
            if (response != null) {
                return response.getGoodsList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
