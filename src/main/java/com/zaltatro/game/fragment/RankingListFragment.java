package com.zaltatro.game.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinFeature;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.AppRankingAdapter;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.request.GameBannerListTask.GameBannerListResult;
import com.zaltatro.game.request.RankingList;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;
import com.zaltatro.game.util.AsyncGifLoader;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.widgets.MagicButton;
import com.zaltatro.game.widgets.RankingMagicButton;
import com.zaltatro.common.widget.TopCropImageView;
import com.zaltatro.game.widgets.gif.GifView;

import java.util.ArrayList;

/**
 * Ranking list that pulls the first three apps of page 1 into a header. The header holds the
 * middle, left and right slots, and the rest go to the normal list.
 */
public class RankingListFragment extends CommonAppFragment implements
		View.OnClickListener {

	static final int RANK_TYPE_DOWNLOAD = 1;
	static final int RANK_TYPE_NEW = 2;
	static final int RANK_TYPE_POPULARITY = 3;

	private static final int MSG_INIT_TOP_THREE = 1;

	private int rankType;

	public static RankingListFragment newInstance(int rankType) {
		RankingListFragment mFragment = new RankingListFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("rankType", rankType);
		mFragment.setArguments(bundle);
		return mFragment;
	}

	private ArrayList<AppInfo> topThreeApps;
	/** 头部三个view */
	private ArrayList<View> headerItemViews;
	/** 用于异步加载头部3张图片 */
	private AsyncGifLoader imageLoader = new AsyncGifLoader();

	@Override
	protected void onListViewReady(ListView listView) {
		super.onListViewReady(listView);
		View headerView = View.inflate(activity,
				R.layout.game_view_ranking_header, null);
		listView.addHeaderView(headerView);

		TopCropImageView background = (TopCropImageView) headerView
				.findViewById(R.id.view_bg_header);
		View viewBoldLine = headerView.findViewById(R.id.view_line);
		background.setImageDrawable(SkinManager.getInstance().getDrawable("skin_kg_navigation_local_entry_bg",
				R.drawable.skin_kg_navigation_local_entry_bg));

		/** 将3个item的view放到headerItemViews中方便之后的绑定 */
		headerItemViews = new ArrayList<View>();
		// Index order is middle, left, right. bindRankItem treats index 0 as first place, so the
		// middle slot gets first.
		headerItemViews.add(headerView.findViewById(R.id.layout_item_middle));
		headerItemViews.add(headerView.findViewById(R.id.layout_item_left));
		headerItemViews.add(headerView.findViewById(R.id.layout_item_right));

		boolean enable = SkinManager.getInstance()
				.isFeatureEnabled(SkinFeature.BOLD_LINE);

		if (viewBoldLine!= null){
			viewBoldLine.setVisibility(enable? View.VISIBLE : View.GONE);
		}
	}

	private void bindTopThree(ArrayList<AppInfo> appInfos) {
		if (headerItemViews == null || headerItemViews.size() < 3
				|| appInfos == null) {
			return;
		}
		// Binds only as many slots as there are apps. filterData passes at most 3, which keeps
		// get(i) within the three header views.
		for (int i = 0; i < appInfos.size(); i++) {

			View view = headerItemViews.get(i);
			AppInfo appInfo = appInfos.get(i);
			bindRankItem(i, view, appInfo);
			view.setTag(appInfo);
			view.setOnClickListener(this);
		}
	}

	private void bindRankItem(int position, View view, AppInfo appInfo) {
		if (view == null || appInfo == null) {
			return;
		}
		TextView tvDownloadNum = (TextView) view
				.findViewById(R.id.tv_download_num);
		GifView ivIcon = (GifView) view.findViewById(R.id.iv_app_icon);
		ImageView ivRankNum = (ImageView) view.findViewById(R.id.iv_rank_num);
		TextView tvAppName = (TextView) view.findViewById(R.id.tv_app_name);
		TextView tvAppType = (TextView) view.findViewById(R.id.tv_app_type);
		TextView tvFileSize = (TextView) view
				.findViewById(R.id.tv_app_filesize);
		RankingMagicButton btnMagic = (RankingMagicButton) view
				.findViewById(R.id.btn_magic);

		// First place gets a larger 90dp icon. Other slots keep their layout size.
		if (position == 0) {
			ViewGroup.LayoutParams layoutParams = ivIcon.getLayoutParams();
			layoutParams.width = GameUtils.dpToPx(activity, 90.0F);
			layoutParams.height = GameUtils.dpToPx(activity, 90.0F);
			ivIcon.setLayoutParams(layoutParams);
		}

		if (rankType == RANK_TYPE_DOWNLOAD) {
			tvDownloadNum.setText("日下载"
					+ GameUtils.formatDownloadCount((long) appInfo.getDownloadNum()));
		} else {
			tvDownloadNum.setText(GameUtils
					.formatDownloadCount((long) appInfo.getDownloadNum()) + "人下载");
		}
		tvAppName.setText(appInfo.getAppName());
		tvAppType.setText(appInfo.getClassName());
		tvFileSize.setText(GameUtils.formatFileSize(appInfo.getFileSize()));

		if (GameUtils.isUnicomNetwork()) {
			// On a Unicom network the file size is struck through; on other networks only that
			// flag is cleared.
			tvFileSize.setPaintFlags(tvFileSize.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			tvFileSize.setPaintFlags(tvFileSize.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}

		btnMagic.setTag(appInfo);
		btnMagic.setShowUnionFreeImg(true);
		btnMagic.setShowProgress(true);
		btnMagic.refresh();

		/* 异步加载图片 */
		imageLoader.loadGifInto(ivIcon, appInfo.getIconUrl(),
				R.drawable.game_img_default_icon);

		/* 按不同的排名显示不同图标 */
		switch (position) {
		case 0:
			ivRankNum.setImageResource(R.drawable.game_ic_rank_first);
			break;
		case 1:
			ivRankNum.setImageResource(R.drawable.game_ic_rank_second);
			break;
		case 2:
			ivRankNum.setImageResource(R.drawable.game_ic_rank_third);
			break;
		default:
			break;
		}
	}

	private void refreshMagicButtons() {
		if (headerItemViews == null || headerItemViews.size() < 3) {
			return;
		}
		// Refreshes all three buttons even if fewer apps were bound. Unbound buttons have no
		// AppInfo tag.
		for (int i = 0; i < 3; i++) {
			View view = headerItemViews.get(i);
			MagicButton btnMagic = (MagicButton) view
					.findViewById(R.id.btn_magic);
			btnMagic.refresh();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() != null && v.getTag() instanceof AppInfo) {
			onItemClicked((AppInfo) v.getTag());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle == null) {
			// Arguments are required. Create this fragment through newInstance so rankType is set.
			throw new RuntimeException("获取的bundle为空");
		}
		rankType = bundle.getInt("rankType");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case MSG_INIT_TOP_THREE:
			bindTopThree(topThreeApps);
			break;
		default:
			break;
		}
	}

	@Override
	protected ListAdapterBase<AppInfo> createAdapter() {
		return new AppRankingAdapter(getActivity(), listView, rankType);
	}

	@Override
	protected ArrayList<AppInfo> fetchData() {
		try {
			RankingList task = new RankingList();
			GameBannerListResult response = task.fetchRankingList(
					getPageIndex(), pageSize, rankType);
			if ((response != null) && response.isOk()) {
				return response.getApps();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected ArrayList<AppInfo> filterData(ArrayList<AppInfo> datas) {
		// Only page 1 loses its first up to 3 items to the header. For example, 20 items on page 1
		// leave 17 in the list. Later pages pass through unchanged.
		if (datas != null && getPageIndex() == 1) {
			int headCount = Math.min(datas.size(), 3);
			// Copies are made so the lists do not depend on subList views of datas. The header is
			// then bound on the UI thread through MSG_INIT_TOP_THREE.
			topThreeApps = new ArrayList<AppInfo>(datas.subList(0, headCount));
			sendEmptyMessage(MSG_INIT_TOP_THREE);
			datas = new ArrayList<AppInfo>(datas.subList(headCount,
					datas.size()));
		}
		return datas;
	}

	@Override
	protected void onItemClicked(AppInfo appInfo) {
		super.onItemClicked(appInfo);
		GcStatisManager.sendStatistics(getStatisticsId(rankType), 0, 9,
				"" + appInfo.getAppId(), "0", "0", "0", 0);
	}

	private int getStatisticsId(int rankType) {
		// Download maps to 47, popularity to 49, and any other type, including new, to 48.
		return rankType == RANK_TYPE_DOWNLOAD ? 47
				: rankType == RANK_TYPE_POPULARITY ? 49
						: 48;
	}

	@Override
	protected void onStaticsParams(PageDurationStaticsParams params) {
		int id = getStatisticsId(rankType);
		params.setPosition(id);
	}
	
	@Override
	public void updateProgress(GameDownloadingInfo file) {
		super.updateProgress(file);
		refreshMagicButtons();
	}
	
	protected void onContentReady() {
		refreshMagicButtons();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (imageLoader != null){
			imageLoader.clearAll();
		}
	}
}
