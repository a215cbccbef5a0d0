/*
 * Shows the current player's space settings: whether distance is public, who may invite them to
 * sing, and an entry to their song list. On view creation it hides the content, shows loading,
 * registers a receiver for the detail-change action, then fetches the player detail, whose success
 * stores it and binds the checkbox and invite-type text. Each change is sent to the server and, on
 * success, broadcasts that same action, so this fragment's own receiver reloads the detail and the
 * screen is rebuilt from server values. The receiver is unregistered in onDestroyView.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.player.SPlayerInfoDetail;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.FeatureFlags;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.invitesong.InviteMySongListFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.protocol.invite.InviteTypeCheckProtocol;
import com.zaltatro.ktv.android.protocol.player.GetPlayerInfoDetail;
import com.zaltatro.ktv.android.protocol.player.ProfileUpdateRequest;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 个人空间设置页面
 */
public class ZoneSettingFragment extends KtvBaseTitleFragment implements View.OnClickListener{

	private KtvEmptyView emptyView;//加载进度
	private View contentView;//内容主页面
	private CheckBox distanceCheckBox;//是否显示距离
	private View canSingLayout;
	private View inviteTypeLayout;//谁能向我约歌
	/**
	 * Null until a load succeeds with a non-null detail; onClick ignores every click while it is
	 * null, and its values, not the widgets, decide what a click sends.
	 */
	private SPlayerInfoDetail playerInfo;//玩家信息
	private TextView inviteTypeText;
	private DetailInfoChangeReceiver receiver;

	@Override
	public boolean hasMenu() {
		return false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_zone_setting_activity, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		initTitleBar(view);
		setListeners();
		// Content stays hidden until a successful load reveals it, so stale or default widget
		// states are never shown.
		contentView.setVisibility(View.GONE);
		emptyView.showLoading();
		// Registered before the first load so any change broadcast from then on triggers a reload.
		registerReceiver();
		loadSettingInfo();
	}

	private void initViews(View view){
		emptyView = (KtvEmptyView) view.findViewById(R.id.zone_setting_loading);
		contentView = view.findViewById(R.id.zone_setting_content);
		distanceCheckBox = (CheckBox) view.findViewById(R.id.ktv_zone_setting_switch_distance_cb);
		canSingLayout = view.findViewById(R.id.ktv_zone_setting_can_sing_layout);
		KtvPlayerInfoEntity me = UserSession.getPlayerInfo();
		// The distance switch is shown only when neither FeatureFlags check on the session player
		// passes; if either passes the switch is gone and cannot be clicked.
		boolean showDistance = (!FeatureFlags.isStarSong(me.isStar))&&(!FeatureFlags.isFxWithIcon(me.isFx,me.showFxIcon));
		if (showDistance) {
			distanceCheckBox.setVisibility(View.VISIBLE);
		}else {
			distanceCheckBox.setVisibility(View.GONE);
		}
		canSingLayout.setVisibility(View.VISIBLE);
		inviteTypeLayout = view.findViewById(R.id.ktv_zone_setting_invite_type_layout);
		inviteTypeText = (TextView) view.findViewById(R.id.setting_invite_type);
	}

	private void setListeners(){
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry only runs with a connection; offline, the tap does nothing and the error
				// view stays.
				if(NetworkUtils.isNetworkConnected(activity)){
					emptyView.showLoading();
					loadSettingInfo();
				}
			}
		});

		distanceCheckBox.setOnClickListener(this);
		canSingLayout.setOnClickListener(this);
		inviteTypeLayout.setOnClickListener(this);
		
	}

	/**
	 * 加载用户详细信息
	 */
	private void loadSettingInfo(){
		GetPlayerInfoDetail playerInfoProtocol = new GetPlayerInfoDetail(activity);
		playerInfoProtocol.requestPlayerInfoDetail(UserSession.getPlayerId(), new GetPlayerInfoDetail.GetPlayerInfoDetailCallback() {
			@Override
			public void onSuccess(SPlayerInfoDetail detail) {
				playerInfo = detail;
				// A null detail on success leaves the loading view up and content hidden, and
				// bindSettings then does nothing because the field is null.
				if (playerInfo!=null) {
					emptyView.hideAllView();
					contentView.setVisibility(View.VISIBLE);
				}
				bindSettings(detail);
			}

			@Override
			public void onFail(int errorCode, String errorMessage,
					ErrorType errorType) {
				showLoadError(errorMessage,errorType);
			}
		});
	}

	/**
	 * 加载数据出错
	 * @param errorMsg 错误信息
	 */
	private void showLoadError(String errorMsg,ErrorType errorType) {
		contentView.setVisibility(View.GONE);
		// The message is picked from connectivity at display time; the caller's message and type
		// do not change it.
		if(NetworkUtils.isNetworkConnected(activity)){
			emptyView.setErrorMessage(getResources().getString(R.string.ktv_loading_data_fail));
		}else {
			emptyView.setErrorMessage(getString(R.string.ktv_no_network));
		}
		emptyView.showError();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unregisterReceiver();
	}

	private void initTitleBar(View view) {
		initTitleBar();
		getTitleBar().setTitle(getResources().getString(R.string.ktv_zone_setting_title));
	    getTitleBar().setBackVisible(false);
	}
	
	@Override
	public void onClick(View v) {
		if (playerInfo != null) {
			int vid = v.getId();
			if (vid == R.id.ktv_zone_setting_switch_distance_cb) {
				// The new value comes from the last loaded detail, not from the checkbox, whose
				// own click already flipped its look; the reload after success re-binds it.
				toggleDistance(playerInfo.getShowDist());
			}else if(vid == R.id.ktv_zone_setting_can_sing_layout){
				KtvStatistics.onEvent(activity, "ktv_click_space_setting_oftensing");
				startFragment(InviteMySongListFragment.class, null);
			}else if (vid == R.id.ktv_zone_setting_invite_type_layout) {
				showInviteTypeDialog(playerInfo.getWho());
			}
		}
	}

	/**
	 * 显示设置谁能预约自己歌曲
	 * @param defaultType 默认选中项
	 */
	private void showInviteTypeDialog(int defaultType) {
		View dialogView = LayoutInflater.from(activity).inflate(R.layout.ktv_select_invite_type_dialog_layout, null);
		final Dialog dialog = DialogUtils.showCustomDialog(activity, "谁能向我约歌", null, null, new View[] { dialogView });
		final SkinTextWithDrawable allTextView = (SkinTextWithDrawable) dialogView.findViewById(R.id.invite_type_all);
		final SkinTextWithDrawable followText = (SkinTextWithDrawable) dialogView.findViewById(R.id.invite_type_follow);
		final SkinTextWithDrawable autoRefuseText = (SkinTextWithDrawable) dialogView.findViewById(R.id.invite_type_none);
		// Codes map as 0 = auto refuse, 1 = everyone, 2 = followed; any other value leaves all
		// three unchecked.
		if (defaultType == 0) {
			setItemChecked(autoRefuseText, true);
			setItemChecked(allTextView, false);
			setItemChecked(followText, false);
		}else if (defaultType == 1) {
			setItemChecked(allTextView, true);
			setItemChecked(autoRefuseText, false);
			setItemChecked(followText, false);
		}else if (defaultType == 2) {
			setItemChecked(followText, true);
			setItemChecked(allTextView, false);
			setItemChecked(autoRefuseText, false);
		}
		
		autoRefuseText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KtvStatistics.onEvent(activity, "ktv_invitesing_modify_restriction", "3");
				// The dialog closes before the request, so a failure only shows a toast and the
				// user must reopen it; the statistics label differs from the code sent (refuse
				// logs "3" but sends 0).
				dialog.dismiss();
				updateInviteType(0);
			}
		});
		allTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KtvStatistics.onEvent(activity, "ktv_invitesing_modify_restriction", "1");
				dialog.dismiss();
				updateInviteType(1);
			}
		});
		
		followText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KtvStatistics.onEvent(activity, "ktv_invitesing_modify_restriction", "2");
				dialog.dismiss();
				updateInviteType(2);
			}
		});

	}
	
	private void updateInviteType(int inviteType) {
		InviteTypeCheckProtocol protocol = new InviteTypeCheckProtocol(activity);
		// Success toasts and broadcasts whatever Boolean comes back; only onFail reports an error.
		protocol.queryInviteTypeAllowed(UserSession.getPlayerId(), inviteType, new InviteTypeCheckProtocol.InviteTypeCheckCallback() {

			@Override
			public void onSuccess(Boolean hasInvitable) {
				ToastUtils.showToast(getActivity(), "设置成功!");
				// This broadcast reaches DetailInfoChangeReceiver, which reloads the detail and so
				// refreshes the invite-type text.
				BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.ktv.action.my_detail_info_change"));
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
				showSetError("设置谁能向我约歌失败",errorType);
			}
		});
	}
	
	private String getInviteTypeText(int who) {
		// Codes other than 0, 1 or 2 give an empty label.
		String text = "";
		if (who == 0) {
    		text = getResources().getString(R.string.ktv_zone_setting_invite_type_none);
    	}else if (who == 1) {
    		text = getResources().getString(R.string.ktv_zone_setting_invite_type_all);
    	}else if (who == 2) {
    		text = getResources().getString(R.string.ktv_zone_setting_invite_type_follow);
    	}
		return text;
	}
	
	private void setItemChecked(SkinTextWithDrawable item,boolean isChecked){
		if (isChecked) {
			Drawable checkIcon = getResources().getDrawable(R.drawable.ktv_dialog_item_checked);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first; the icon is then tinted with the skin's highlight color.
			checkIcon.setBounds(0, 0, checkIcon.getMinimumWidth(), checkIcon.getMinimumHeight());
	        SkinManager skinManager = SkinManager.getInstance();
          	int color = skinManager.getColor(SkinColor.highlight);
          	checkIcon.setColorFilter(skinManager.getColorFilter(color));

			item.setCompoundDrawables(null, null, checkIcon, null);
		}else {
			// Passing four nulls removes every compound drawable, so an unchecked item shows no
			// icon at all.
			item.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * 触发切换距离显示状态
	 * @param showDist 之前的对外距离显示状态
	 */
	private void toggleDistance(int showDist){
		// Only 0 becomes 1; any other value becomes 0, e.g. showDist 3 sends 0 and logs "2".
		if(showDist == 0){
			updateShowDist(1);
			KtvStatistics.onEvent(activity, "ktv_click_space_public_distance", "1");
		}else {
			updateShowDist(0);
			KtvStatistics.onEvent(activity, "ktv_click_space_public_distance", "2");
		}
	}

	/**
	 * 绑定设置信息
	 * @param mySetInfo 设置信息
	 */
	private void bindSettings(SPlayerInfoDetail mySetInfo){
		// Guards on the field; when called from onSuccess the field and parameter are the same
		// detail.
		if(playerInfo != null) {
			// The switch is checked exactly when showDist is 0, e.g. 0 gives checked and 1 or 2
			// gives unchecked, the reverse of the value sent by toggleDistance.
			if (mySetInfo.getShowDist()>0) {
				distanceCheckBox.setChecked(false);
			}else {
				distanceCheckBox.setChecked(true);
			}
			
			inviteTypeText.setText(getInviteTypeText(mySetInfo.getWho()));
		}
	}
	
	/**
	 * 修改自己的详情显示状态
	 */
	protected void updateShowDist(final int showDist){
		// Success does not touch playerInfo directly; the broadcast reload is what updates both
		// the field and the checkbox.
		ProfileUpdateRequest distanceProtocol = new ProfileUpdateRequest(activity);
		distanceProtocol.updateShowDist(showDist, new ProfileUpdateRequest.ProfileUpdateCallback() {
			@Override
			public void onSuccess(Boolean result) {
				ToastUtils.showToast(getActivity(), "修改成功!");
				BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.ktv.action.my_detail_info_change"));
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
				showSetError("修改是否显示距离失败",errorType);
			}
		});
	}
	
	/**
	 * 显示设置数据出错
	 * @param errorMsg 错误信息
	 */
	private void showSetError(String errorMsg,ErrorType errorType){
		// Offline, a generic no-network toast replaces the caller's fixed message.
		if(!NetworkUtils.isNetworkConnected(activity)){
			ToastUtils.showToast(activity,R.string.ktv_no_network);
		}else {
			ToastUtils.showToast(activity, errorMsg);
		}
	}
	
	private class DetailInfoChangeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any sender of this action, including this fragment after its own updates, causes a
			// full reload of the detail.
			if("com.zaltatro.ktv.action.my_detail_info_change".equals(action)){
				loadSettingInfo();
			}
		}
	}

	private void registerReceiver(){
		receiver = new DetailInfoChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.ktv.action.my_detail_info_change");
		BroadcastHelper.register(receiver, filter);
	}
	
	private void unregisterReceiver(){
		// Clearing the field makes a second call do nothing.
		if(receiver != null){
			BroadcastHelper.unregister(receiver);
			receiver = null;
		}
	}

}
