/*
 * Shows one player's achievement list, either honors (type argument 0) or wealth records (any
 * other type), below a header with the player's avatar, nickname, sex icon and auth badge.
 * onViewCreated reads the "playerInfo" and "type" arguments, then builds the image loader, views,
 * title and item-click handling in that order. The list request starts in onFragmentFirstStart and
 * fills the adapter and the record count. Tapping a row fetches the top three for that row's city
 * and writes them back into the adapter item. achievementType, playerId and achievementAdapter are
 * shared by all of these callbacks.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.achievement.AchievementList;
import com.zaltatro.dto.sing.achievement.AchievementTopThree4City;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.util.FeatureFlags;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.achievement.GetAchievementList;
import com.zaltatro.ktv.android.protocol.achievement.GetTopThreeAchievementsInCity;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.zone.adapter.AchievementListAdapter;
import com.zaltatro.common.utils.NetworkUtils;

public class ZoneAchievementListFragment extends KtvBaseTitleFragment {
	
    private KtvPlayerInfoEntity playerInfo;
    private NetworkImageView headImage;
    private TextView nickNameText;
    private View fxAuthIcon;
    private View starAuthIcon;
    private TextView totalRecordText;
    private KtvEmptyView emptyView;
    private ListViewCompat achievementListView;
    private View listLine;
    private ImageLoader imageLoader;
    private AchievementListAdapter achievementAdapter;
    /**
     * Stays 0 when the arguments carry no playerInfo, and onFragmentFirstStart then skips the
     * request.
     */
    private int playerId = 0;
    /**
     * 0 selects honors and any other value selects wealth, both for the list request and for the
     * item class the adapter rows are cast to.
     */
    private int achievementType = 0;

    public ZoneAchievementListFragment() {
	if (SupportConfig.hackEnabled) {
		System.out.println(Hack.class);
	}
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	return inflater.inflate(R.layout.ktv_zone_achievement_list_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);
	// A missing playerInfo returns before any view lookup, so fields such as emptyView stay null;
	// only the playerId check in onFragmentFirstStart keeps them from being used.
	playerInfo = (KtvPlayerInfoEntity)getArguments().getParcelable("playerInfo");
	if(playerInfo == null){
		return;
	}
	playerId = playerInfo.playerId;
	achievementType = getArguments().getInt("type");
	
	// The loader must exist before initViews, which hands it to the avatar view and to the
	// adapter.
	initImageLoader();
	initViews(view);
	initTitle(view);
	bindItemClick();
    }

    @Override
    public void onFragmentFirstStart() {
	super.onFragmentFirstStart();
	if(playerId != 0){
		// The list and its divider stay hidden behind the loading view until a response arrives.
		emptyView.showLoading();
		achievementListView.setVisibility(View.GONE);
		listLine.setVisibility(View.GONE);
		loadAchievementList(this.activity, playerId);
	}
    }

	@Override
    public void onFragmentResume() {
	super.onFragmentResume();
	
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// imageLoader is null when onViewCreated returned early on missing playerInfo.
		if(imageLoader != null){
			releaseImageLoader();
		}
	}

	@Override
	public boolean hasMenu() {
		return false;
	}
	
	private void initImageLoader(){
		imageLoader = new ImageLoader(getActivity(), "ktv_image");
		imageLoader.setDefaultImage(R.drawable.icon_user_image_default);
	}
	
	private void releaseImageLoader(){
		imageLoader.pause();
		imageLoader.release();
	}
	
		public AbsListView getListView() {
		return achievementListView;
	}


	private void initViews(View view) {
		headImage = (NetworkImageView)view.findViewById(R.id.ktv_zone_head_img);
		headImage.setImageResource(R.drawable.icon_user_image_default);
		// With default and error images set as well, the avatar falls back to the same icon while
		// loading or after a failed download.
		headImage.setDefaultImageResId(R.drawable.icon_user_image_default);
		headImage.setErrorImageResId(R.drawable.icon_user_image_default);
		
		fxAuthIcon = view.findViewById(R.id.ktv_auth_icon_fx);
		starAuthIcon = view.findViewById(R.id.ktv_auth_icon_star);
		nickNameText = (TextView)view.findViewById(R.id.ktv_achievement_list_nick_name_text);
		totalRecordText = (TextView)view.findViewById(R.id.ktv_achievement_list_total_record);
		achievementListView = (ListViewCompat)view.findViewById(R.id.ktv_achievement_list_view);
		listLine = view.findViewById(R.id.ktv_achievement_list_line);
		emptyView = (KtvEmptyView)view.findViewById(R.id.ktv_empty_view);
		emptyView.hideAllView();
		
		headImage.setImageRound(true);
		if(TextUtils.isEmpty(playerInfo.avatarUrl)){
		    	headImage.setImageResource(R.drawable.icon_user_image_default);
		}else{
			headImage.setImageUrl(ImageUrlUtils.getImageUrl(playerInfo.avatarUrl), imageLoader);
		}
		nickNameText.setText(playerInfo.nickName);
		// Sex 0 gets the female icon and 1 the male icon; any other value leaves the nickname
		// without a drawable.
		if(playerInfo.sex == 0){
			nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
		}else if(playerInfo.sex == 1){
			nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
		}
	
		// The star check wins, so a star player shows only the star badge even if the fx check
		// would also pass; both badges are hidden only when neither applies.
		if (FeatureFlags.isStarSong(playerInfo.starFlag)) {
			starAuthIcon.setVisibility(View.VISIBLE);
		} else if (FeatureFlags.isFxWithIcon(playerInfo.fxFlag, playerInfo.fxIconFlag)){
			fxAuthIcon.setVisibility(View.VISIBLE);
		}else {
			fxAuthIcon.setVisibility(View.GONE);
			starAuthIcon.setVisibility(View.GONE);
		}
		
		//数量稍后显示
		totalRecordText.setVisibility(View.GONE);
		// The adapter gets this fragment and the same image loader; setListType tells it which
		// kind of row the data holds.
		achievementAdapter = new AchievementListAdapter(activity, this, imageLoader);
		achievementListView.setAdapter(achievementAdapter);
		achievementAdapter.setListType(achievementType);
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onClick(View v) {
				// Retrying repeats the full list request for the same playerId.
				emptyView.showLoading();
				loadAchievementList(activity, playerId);
			}
		});
	}

	private void bindItemClick(){
		achievementAdapter.setItemClickListener(new AchievementListAdapter.ItemClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onClick(int position, View v) {
				int id = v.getId();
				int type = 0;
				int cityCode = 0;
				long createTime = 0;
				// Maps the list type to the top-three request type: honors (0) send 2 and read
				// HonorInfo rows, wealth sends 1 and reads RichInfo rows. For example, with
				// achievementType 0, tapping position 3 reads that HonorInfo's city code and
				// create time and requests type 2.
				if(achievementType == 0){
					type = 2;
					AchievementList.HonorInfo honorInfo = (AchievementList.HonorInfo)achievementAdapter.getItem(position);
					cityCode = honorInfo.getCityCode();
					createTime = honorInfo.getCreateTime();
				}else{
					type = 1;
					AchievementList.RichInfo richInfo = (AchievementList.RichInfo) achievementAdapter.getItem(position);
					cityCode = richInfo.getCityCode();
					createTime = richInfo.getCreateTime();
				}
				loadTopThree(position, type, cityCode, createTime);
			}
		});
	}
	
	private void initTitle(View view) {
	    initTitleBar();

	    String title;
	    if(achievementType == 0){
	    		title = getResources().getString(R.string.ktv_zone_achievement_list_honor_title);
	    }else{
	    		title = getResources().getString(R.string.ktv_zone_achievement_list_wealth_title);
	    }
	    getTitleBar().setTitle(title);
		// Color 0 is fully transparent, so whatever is behind the title bar shows through.
		getTitleBar().getTitleBarView().setBackgroundColor(0);
	    getTitleBar().setMoreVisible(false);
	}
	
		public boolean isMenuOpen() {
		return false;
	}
	
	/**
	 * position and type are final so the callback can find the same adapter row and cast it to the
	 * matching class; the reply's top-three list is stored on that item and pushed back through
	 * the adapter's update method.
	 */
	private void loadTopThree(final int position, final int type, int cityCode, long createTime) {
		GetTopThreeAchievementsInCity protocol = new GetTopThreeAchievementsInCity(activity);
		protocol.fetchTopThreeAchievementsInCity(cityCode, createTime, type, new GetTopThreeAchievementsInCity.Callback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onSuccess(AchievementTopThree4City object) {
				if(type == 1){
					AchievementList.RichInfo richInfo = (AchievementList.RichInfo) achievementAdapter.getItem(position);
					richInfo.setRichTopThreeList(object.getRichTopThreeList());
					achievementAdapter.updateRichInfo(position, richInfo);
				}else if(type == 2){
					AchievementList.HonorInfo honorInfo = (AchievementList.HonorInfo) achievementAdapter.getItem(position);
					honorInfo.setHonorTopThreeList(object.getHonorTopThreeList());
					achievementAdapter.updateHonorInfo(position, honorInfo);
				}
			}

			// A failed fetch only marks that row as pending an error, and the rest of the list
			// stays as it is.
			@Override
			public void onFail(int errorCode, String msg, ErrorType errorType) {
				//加载失败状态
				achievementAdapter.markErrorPending(position);
			}
		});
	}
	
	private void loadAchievementList(final Context context, int playerId) {
		GetAchievementList pro = new GetAchievementList(context);
		pro.fetchAchievementList(playerId, achievementType, new GetAchievementList.Callback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onSuccess(AchievementList object) {
				// The loading view is hidden on every success, so a null body leaves the list and
				// divider hidden as onFragmentFirstStart set them, with no error view.
				emptyView.hideAllView();
				if(object != null){
					achievementAdapter.setData(object);
					showRecordCount(achievementType, object);
					achievementListView.setVisibility(View.VISIBLE);
					listLine.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFail(int errorCode, String msg,
					ErrorType errorType) {
				// Failures hide the list and show the error view, whose click listener retries the
				// request.
				showErrorState();
			}
		});
	}
	
	/**
	 * Fills the same string resource with the honor count for type 0 and the rich count otherwise.
	 */
	public void showRecordCount(int type, AchievementList object){
		totalRecordText.setVisibility(View.VISIBLE);
		if(type == 0){
			totalRecordText.setText(getResources().getString(R.string.ktv_zone_achievement_list_records, object.getHonorCount()));
		}else{
			totalRecordText.setText(getResources().getString(R.string.ktv_zone_achievement_list_records, object.getRichCount()));
		}
	}
	
	private void showErrorState() {
		achievementListView.setVisibility(View.GONE);
		listLine.setVisibility(View.GONE);
		// The message tells a service failure apart from having no network at all; both cases use
		// the same retryable error view.
		if(NetworkUtils.isNetworkAvailable(activity)){
			emptyView.setErrorMessage(getResources().getString(R.string.ktv_service_error));
		}else{
			emptyView.setErrorMessage(getResources().getString(R.string.ktv_no_network));
		}
		emptyView.showError();
	}
	
	@Override
	protected void onSkinAllChanged(){
		super.onSkinAllChanged();
		// The adapter is null if the views were never built; otherwise its rows are redrawn for
		// the new skin.
		if(achievementAdapter != null){
			achievementAdapter.notifyDataSetChanged();
		}
	}
}
