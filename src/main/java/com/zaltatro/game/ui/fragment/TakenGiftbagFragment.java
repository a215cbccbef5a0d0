/*
 * Paged list of the gift bags the user has already received. newInstance sets pageSize to 30, and
 * loadData fetches page getLoadingCount() through UserGiftListProtocol. UI message 4100 shows a
 * "no gift bags yet" view. The fragment subscribes to the get_new_giftbag broadcast action and
 * calls refresh() when it arrives. As the adapter's click listener, it copies a gift bag's code to
 * the clipboard when the get button is tapped and the code passes FormatUtils.isValid.
 */
package com.zaltatro.game.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.game.R;
import com.zaltatro.game.entity.GiftBag;
import com.zaltatro.game.protocol.UserGiftListProtocol;
import com.zaltatro.game.support.FormatUtils;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.ui.adapter.GiftBagListAdapter;

import java.util.ArrayList;

/**
 * 游戏礼包页 -- 已经领取的礼包
 * 
 */
public class TakenGiftbagFragment extends BaseListFragment<GiftBag> implements
		GiftBagListAdapter.OnGiftClickListener {
	public ImageLoader requestHelper;
	private GiftBagListAdapter adapter4;
	private View emptyView;

	public static TakenGiftbagFragment newInstance() {
		TakenGiftbagFragment fragment = new TakenGiftbagFragment();
		// Sets the page size on the new instance, so a fragment created through this factory loads
		// 30 gift bags per page.
		fragment.pageSize = 30;
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();

	}

	@Override
	public void collectActions(ArrayList<String> actions) {
		// Subscribes to the same action string that onBroadcast compares against; the two must
		// stay equal.
		actions.add("com.zaltatro.game.action.get_new_giftbag");
	}

	/**
	 * 处理接受到的广播
	 * 
	 * @param context
	 * @param intent
	 */
	@Override
	public void onBroadcast(Context context, Intent intent) {
		super.onBroadcast(context, intent);
		String action = intent.getAction();
		// equals is called on the literal, so a null action simply does not match.
		if ("com.zaltatro.game.action.get_new_giftbag".equals(action)) {
			// 获取了新的礼包 刷新
			refresh();
		}
	}

	private void initView() {
		// Needs createAdapter to have run already, since adapter4 is assigned there.
		adapter4.setListener(this);
		emptyView = LayoutInflater.from(context).inflate(
				R.layout.gm_layout_load_no_data, null);
		((TextView) emptyView.findViewById(R.id.gm_tv_loading_wrong))
				.setText("还没有领到礼包哦~");
		applyTheme();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.gm_fragment_taken_giftbag;
	}

	@Override
	protected com.zaltatro.game.ui.adapter.BaseListAdapter<GiftBag> createAdapter() {
		requestHelper = new ImageLoader(getActivity(),"kugougame");
		requestHelper.setImageWidth(100);
		requestHelper.setImageHeight(200);
		requestHelper.initCache();
		adapter4 = new GiftBagListAdapter(activity, listView, requestHelper);
		return adapter4;
	}

	@Override
	protected ArrayList<GiftBag> loadData() {
		UserGiftListProtocol task = new UserGiftListProtocol();
		try {
			UserGiftListProtocol.UserGiftListResponse response = task.fetchUserGiftList(
					getLoadingCount(), pageSize);
			// Both a null response and one that is not OK return null.
			if (response == null || !response.isOk())
				return null;
			return response.getGiftBags();
		} catch (Exception e) {
			// The exception is printed and the method falls through to return null.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {

		case 4100:
			tipsLayout.setCustomView(emptyView);
			tipsLayout.setState(3);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Relies on createAdapter having created requestHelper before the fragment is destroyed.
		requestHelper.flushCache();
		requestHelper.closeCache();
	}

	@Override
	public void onGiftClick(View v, GiftBag info) {
		// Both conditions must hold: the click came from the get button, and FormatUtils.isValid
		// accepts the code. Other clicks are ignored.
		if (v.getId() == R.id.gm_btn_get_giftbag
				&& FormatUtils.isValid(info.getCode())) {
			// Uses the android.text ClipboardManager and its setText to copy the plain code.
			ClipboardManager cManager = (ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cManager.setText(info.getCode());
			ToastUtils.showToastAsync("兑换码已复制");
		}
	}
	
	@Override
	protected void onSkinColorChanged()
	{
		super.onSkinColorChanged();
		// Notifies the adapter so its rows are rebound after a skin change, before applyTheme
		// runs.
		adapter4.notifyDataSetChanged();
		applyTheme();

	}
	
	private void applyTheme()
	{
	}
}
