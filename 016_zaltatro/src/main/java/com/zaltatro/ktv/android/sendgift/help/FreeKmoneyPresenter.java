/*
 * Fills the list of free-money ways inside a scroll view. initView binds the list and creates its
 * adapter, and loadFreeKmoney queries the server and swaps in the returned rows on success.
 * initView must run before loadFreeKmoney, because the callback writes to the adapter that
 * initView creates.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.zaltatro.dto.sing.gift.FreeMoneyList;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.gift.FreeMoneyProtocol;
import com.zaltatro.ktv.android.sendgift.adapter.FreeMoneyWayAdapter;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;

public class FreeKmoneyPresenter extends GiftDialogHelper {
	private ListView freeKmoneyList;//免费领取KB列表
	private NoAotoScrollView scrollView;//免费领取KB滚动视图
	private FreeMoneyWayAdapter freeKmoneyAdapter;//免费领取KB列表适配器
	public FreeKmoneyPresenter(KtvBaseFragment mFragment) {
		super(mFragment);
	}
	
	@Override
	public void initView(View propertyView) {
		super.initView(propertyView);
		freeKmoneyList=(ListView) propertyView.findViewById(R.id.ktv_get_free_kmoney_list);
		scrollView=(NoAotoScrollView) propertyView.findViewById(R.id.body);
		scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		// Created without data, so the list shows no rows until a load succeeds.
		freeKmoneyAdapter=new FreeMoneyWayAdapter(getContext(), null);
		freeKmoneyList.setAdapter(freeKmoneyAdapter);
		
	}
	public void loadFreeKmoney(){
		FreeMoneyProtocol protocol=new FreeMoneyProtocol(getContext());
		protocol.queryFreeMoney( new FreeMoneyProtocol.Callback() {
			
			@Override
			public void onSuccess(FreeMoneyList object) {
				if(object!=null){
					// A response whose list is empty leaves the rows already shown; only a
					// non-empty list clears and replaces them.
					if(ListUtils.isNotEmpty(object.getList())){
						freeKmoneyAdapter.clear();
						freeKmoneyAdapter.setItems(object.getList());
					}
				}
			}
			
			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				// With no network the server message is replaced by the no-network string;
				// otherwise an empty message falls back to a fixed failure text.
				if(!NetworkUtils.isNetworkAvailable(getContext())){ msg=getContext().getString(R.string.ktv_no_network);}
				showToast(TextUtils.isEmpty(msg)?"获取免费唱币列表失败！":msg);
			}
		});
	}
	
	
}
