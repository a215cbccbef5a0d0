/*
 * Paged list of news items on top of BaseListFragment. It supplies the layout, a NewsAdapter
 * backed by an image loader, and a loadData that fetches page getLoadingCount() of pageSize items
 * through NewsListProtocol. In handleUiMessage, 4100 puts a "no news" view into the TipsLayout and
 * 4097 broadcasts a page-navigation intent action. Selecting an item opens NewsDetailFragment with
 * the item's id under "newsId" and logs a statistic event. The image cache opened in createAdapter
 * is flushed and closed in onDestroy.
 */
package com.zaltatro.game.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.game.R;
import com.zaltatro.game.entity.NewsInfo;
import com.zaltatro.game.protocol.NewsListProtocol;
import com.zaltatro.game.statistics.StatEvent;
import com.zaltatro.game.statistics.StatTaskRunner;
import com.zaltatro.game.ui.adapter.NewsAdapter;

import java.util.ArrayList;

/**
 * 游戏新闻列表页
 *
 */
public class NewsListFragment extends
		BaseListFragment<com.zaltatro.game.entity.NewsInfo> {

	private NewsAdapter adapter3;
	private ImageLoader requestHelper;
	private View emptyView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		refreshTheme();
	}
	
	private void refreshTheme() {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		
		// Logged on each view creation, not once per fragment.
		StatTaskRunner.runStatistic(getActivity(), new StatEvent(4, 1));
	}

	private void initView(View view) {
		// Inflated with no parent. It is only attached when message 4100 passes it to
		// tipsLayout.setCustomView.
		emptyView = LayoutInflater.from(context).inflate(
				R.layout.gm_layout_load_no_data, null);
		((TextView) emptyView.findViewById(R.id.gm_tv_loading_wrong))
				.setText("暂无消息");
		notifyReady();
		getTitleBarHelper().setTitle("消息列表");
		tipsLayout.setState(1);
		applyTheme();
	}

	protected com.zaltatro.game.ui.adapter.BaseListAdapter<NewsInfo> createAdapter() {
		requestHelper = new ImageLoader(getActivity(),"kugougame");
		requestHelper.setImageWidth(100);
		requestHelper.setImageHeight(200);
		requestHelper.initCache();
		adapter3 = new NewsAdapter(getActivity(), listView, requestHelper);
		return adapter3;
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {

		case 4097:
			getActivity().sendBroadcast(new Intent("com.zaltatro.game.action.GO_NEWS_LIST_PAGE"));
			break;

		case 4100:
			tipsLayout.setCustomView(emptyView);
			tipsLayout.setState(3);
			break;
		}
	}
	
	@Override
	protected void onItemSelected(NewsInfo info) {
		if (info != null) {
			Bundle bundle = new Bundle();
			// Narrowed to int because NewsDetailFragment reads the id with getInt. An id outside
			// int range would be truncated by this cast.
			bundle.putInt("newsId", (int) info.getNewsId());
			startFragment(NewsDetailFragment.class, bundle);
			
			StatTaskRunner.runStatistic(getActivity(), new StatEvent(4, 9, info.getNewsId()));
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that happens before createAdapter ran.
		if(requestHelper != null){
			requestHelper.flushCache();
			requestHelper.closeCache();
		}
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.gm_fragment_news_list;
	}

	@Override
	protected ArrayList<NewsInfo> loadData() {
		try {
			NewsListProtocol task = new NewsListProtocol();
			NewsListProtocol.NewsListResponse response = task.fetchNewsList(getLoadingCount(),
					pageSize);
			// Only the first page waits, and only once its fetch has returned.
			if (getLoadingCount() == 1)
				waitForFragmentFirstStart();
			// A missing response and a missing list both return null, as does any exception caught
			// below.
			if (response == null || response.getNewsDatas() == null)
				return null;
			return response.getNewsDatas();
		} catch (Exception e) {

		}
		// Reached only when the fetch or the checks above threw. The exception is dropped without
		// logging.
		return null;
	}
	
	@Override
	protected void onSkinColorChanged()
	{
		super.onSkinColorChanged();
		applyTheme();

	}
	
	private void applyTheme()
	{
	}
}
