/*
 * Fills a list of ways to get free coins from a network request and reports failures as toasts.
 * initView must run before loadFreeMoneyList, because the request callbacks write to the adapter
 * it creates. The adapter starts with no data, and each successful non-empty response replaces its
 * entries.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.dto.sing.gift.FreeMoneyList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.gift.FreeMoneyListProtocol;
import com.zaltatro.ktv.android.sendgift.adapter.FreeMoneyWayAdapter;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;

public class FreeMoneyHelper extends BaseGiftHelper
{

    private ListView freeMoneyListView;
    private FreeMoneyWayAdapter adapter;
    private NoAotoScrollView scrollView;

    public FreeMoneyHelper(KtvBaseFragment mFragment)
    {
        super(mFragment);
    }

    @Override
    public void initView(View view)
    {
        super.initView(view);
        freeMoneyListView = (ListView) view.findViewById(R.id.ktv_get_free_kmoney_list);
        scrollView = (NoAotoScrollView) view.findViewById(R.id.body);
        scrollView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        adapter = new FreeMoneyWayAdapter(getContext(), null);
        freeMoneyListView.setAdapter(adapter);
    }

    public void loadFreeMoneyList()
    {
        FreeMoneyListProtocol freeMoneyListProtocol = new FreeMoneyListProtocol(getContext());
        freeMoneyListProtocol.request(new FreeMoneyListProtocol.FreeMoneyListCallback()
        {
            @Override
            public void onSuccess(FreeMoneyList result)
            {
                // A null result or an empty list leaves the earlier entries in place; otherwise
                // the old ones are cleared first, so responses never accumulate.
                if (result != null && ListUtils.isNotEmpty(result.getList()))
                {
                    adapter.clearData();
                    adapter.addData(result.getList());
                }
            }

            @Override
            public void onFail(int code, String msg, ErrorType type)
            {
                // When the device is offline, the server message is replaced by the no-network
                // string, so lost connectivity is reported instead of any server text.
                if (!NetworkUtils.isNetworkAvailable(getContext()))
                {
                    msg = getContext().getString(R.string.ktv_no_network);
                }
                // A null or empty message falls back to a fixed failure text.
                showToast(TextUtils.isEmpty(msg) ? "获取免费唱币列表失败！" : msg);
            }
        });
    }


}
