/*
 * Lists a player's fans or the players they follow, 30 per page, chosen by the
 * "fans_follow_list_type" argument. The inner PageLoader drives paging: refresh and load-more ask
 * it for a page, its requestPage calls GetFansList, and the callback turns PlayerBase records into
 * PlayerBaseEntity rows. The first page replaces the adapter's rows and later pages are appended,
 * after which the row count is reported back to the loader. Tapping a row opens that player's
 * zone. The image loader is created in onCreateView and closed in onDestroyView, while the page
 * loader is released in onDestroy.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.ImageScrollListener;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.friend.SFansList;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.activity.ListPageLoader;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.friend.GetFansList;
import com.zaltatro.ktv.android.zone.adapter.PlayerListAdapter;
import com.zaltatro.ktv.android.zone.entity.PlayerBaseEntity;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.android.common.user.UserSession;

import java.util.ArrayList;
import java.util.List;

public class FansFollowListFragment extends KtvBaseTitleFragment
{
	/**
	 * The title treats only 1 as the follow list, while the empty text treats only 0 as the fans
	 * list; the same value is passed to the fetch request.
	 */
	private int listType = 0;
	private int playerId = 0;

	private ImageLoader imageLoader;
	private PageLoader pageLoader;
	private KtvPullToRefreshListView listView;
	private PlayerListAdapter listAdapter;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		{
			if (SupportConfig.hackEnabled)
			{
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			LogUtil.debug("FansFollowListFragment",
					"mOnItemClickListener position:" + position);
			// Positions outside the adapter's range are ignored, so getEntry is only called with a
			// valid index.
			if (position < 0 || position >= listAdapter.getCount())
			{
				return;
			}

			final PlayerBaseEntity fans = listAdapter
					.getEntry(position);
			openZone(fans.playerId);
		}
	};

	public FansFollowListFragment()
	{
		if (SupportConfig.hackEnabled)
		{
			System.out.println(Hack.class);
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The image loader must exist before initList builds the adapter with it; onCreateView
		// runs before onViewCreated.
		initImageLoader();
		View view = inflater.inflate(
				R.layout.ktv_zone_fans_follow_list_fragment,
				null);

		// Read here so listType and playerId are set before initList uses them for the title and
		// the empty text.
		listType = getArguments().getInt("fans_follow_list_type");
		playerId = getArguments().getInt(
				"fans_follow_list_player_id");

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initList(view);

		bindListeners(view);
		
	}

	private void initList(View view)
	{
		initTitleBar();
		getTitleBar().setTitle(getResources().getString(
				listType == 1 ? R.string.ktv_zone_follow_title
						: R.string.ktv_zone_fans_title));

		listView = (KtvPullToRefreshListView) view
				.findViewById(R.id.list_view);
		listAdapter = new PlayerListAdapter(activity, imageLoader);
		listView.setAdapter(listAdapter);
		ListViewUtil.configure((ListView) listView.getRefreshableView());

		// Created after the list adapter exists, so isDataEmpty can inspect it; initView binds the
		// loader to the list view id.
		pageLoader = new PageLoader(this);
		pageLoader.setListViewId(R.id.list_view);
		pageLoader.initView(view);
		updateEmptyText();
	}

	@Override
	public void onFragmentFirstStart()
	{
		super.onFragmentFirstStart();
		// The first page loads once, on the fragment's first start, rather than on every resume.
		pageLoader.refresh(true);
	}

	@Override
	public AbsListView getListView()
	{
		return (AbsListView) listView.getRefreshableView();
	}

	private void bindListeners(final View view)
	{

		listView.setOnScrollListener(new ImageScrollListener(imageLoader));
		listView.setOnItemClickListener(itemClickListener);
		listView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
				{
					{
						if (SupportConfig.hackEnabled)
						{
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView)
					{

						pageLoader.refresh(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView)
					{
						// Pulling up loads another page only while the loader reports more;
						// otherwise the gesture does nothing.
						if (pageLoader.hasMore())
						{
							pageLoader.loadMore(true);
						}
					}
				});
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		releaseImageLoader();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		pageLoader.release();
	}

	/**
	 * 设置列表为空时的提示文字
	 */
	private void updateEmptyText()
	{
		int resId;
		// Picks one of four messages by list type and by whether the shown player is the current
		// user. For example, listType 0 for another player gives ktv_zone_ta_fans_no_data.
		if (listType == 0)
		{// 粉丝
			if (playerId == UserSession.getPlayerId())
			{
				resId = R.string.ktv_zone_fans_no_data;
			}
			else
			{
				resId = R.string.ktv_zone_ta_fans_no_data;
			}
		}
		else
		{// 关注
			if (playerId == UserSession.getPlayerId())
			{
				resId = R.string.ktv_zone_follow_no_data;
			}
			else
			{
				resId = R.string.ktv_zone_ta_follow_no_data;
			}
		}

		pageLoader.getEmptyView().setEmptyMessage(
				getResources().getString(resId));
	}

	@Override
	public void onFragmentResume()
	{
		super.onFragmentResume();
		refreshListView((AbsListView) listView.getRefreshableView());
	}

	private void openZone(int otherPlayId)
	{
		final Bundle bundle = new Bundle();
		bundle.putInt("zone_player_id", otherPlayId);
		bundle.putBoolean("flag_new_instance", true);
		startFragment(ZoneFragment.class, bundle);
	}

	private void requestFansList(int playerId, final ListPageLoader.PageItem pageItem)
	{
		GetFansList fansListProtocol = new GetFansList(activity);
		// Passes listType through, so the same request serves both the fans list and the follow
		// list; page number and size come from the loader's page item.
		fansListProtocol.fetchFansList(listType, playerId,
				pageItem.getPage(), pageItem.getPageSize(),
				new GetFansList.Callback()
				{
					{
						if (SupportConfig.hackEnabled)
						{
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onSuccess(SFansList object)
					{
						LogUtil.info("FansFollowListFragment",
								"GetFriendListProtocol success!");
						onPageLoaded(object.getPlayer(), pageItem);
					}

					@Override
					public void onFail(int errorCode, String msg, ErrorType type)
					{
						showError(errorCode, msg);
						LogUtil.info("FansFollowListFragment", "getFansList fail msg:"
								+ msg + " type:" + type);
					}
				});
	}

	protected void showError(int errorCode, String msg)
	{
		// Falls back to a default "data load failed" text when the server message is empty, then
		// tells the loader the page failed.
		if (TextUtils.isEmpty(msg))
		{
			msg = "数据加载失败";
		}
		ToastUtils.show(activity, msg);
		pageLoader.onLoadFail(false, errorCode, msg);
	}

	protected void onPageLoaded(List<PlayerBase> result, ListPageLoader.PageItem pageItem)
	{
		List<PlayerBaseEntity> list = convertPlayers(result);
		// The first page replaces every row, so a pull-down refresh drops the old rows; later
		// pages are appended.
		if (pageItem.isFirstPage())
		{// 第一页
			listAdapter.setEntries(list);
		}
		else
		{
			listAdapter.addEntries(list);
		}

		final int count = list.size();
		// Reports the number of converted rows in this page; a null or empty result reports 0.
		pageLoader.onLoadSuccess(count, false, 0);
	}
	
	
	public List<PlayerBaseEntity> convertPlayers(List<PlayerBase> playerList){
		List<PlayerBaseEntity> list = new ArrayList<PlayerBaseEntity>();
		// A null or empty input yields an empty list rather than null.
		if (!ListUtils.isEmpty(playerList)) {
			for (int i = 0,size = playerList.size(); i < size; i++) {
				list.add(convertPlayer(playerList.get(i)));
			}
		} 
		return list;
	}
	
	public PlayerBaseEntity convertPlayer(PlayerBase player){
		// Each entity field takes the PlayerBase getter written beside it; the adapter shows
		// whatever is copied here under the entity's field names.
		PlayerBaseEntity entity = new PlayerBaseEntity();
	    entity.headImage = player.getHeadImg();
        entity.nickName = player.getNickname();
        entity.level = player.getSex();
        entity.playerId = player.getPlayerId();
        entity.followCount = player.getIsFx();
        entity.fansCount = player.getIsStar();
        entity.opusCount = player.getShowFxIcon();
		return entity;
	}

	public class PageLoader extends ListPageLoader
	{

		public PageLoader(KtvBaseFragment activity)
		{
			// Fixes the page size at 30 rows per request.
			super(activity, 30);
		}

		@Override
		protected boolean isDataEmpty()
		{
			// Counts as empty both before the adapter exists and when it has no rows.
			return listAdapter == null || listAdapter.isEmpty();
		}

		@Override
		protected void requestPage(ListPageLoader.PageItem page)
		{

			requestFansList(playerId, page);
		}
	};

	private void initImageLoader()
	{
		imageLoader = new ImageLoader(getActivity(),"ktv_image");
		setDefaultImage();
	}

	private void setDefaultImage()
	{
		imageLoader.setLoadingImage(R.drawable.icon_user_image_default);
	}

	private void releaseImageLoader()
	{
		// Flushes before closing the loader.
		imageLoader.flush();
		imageLoader.close();
	}
}
