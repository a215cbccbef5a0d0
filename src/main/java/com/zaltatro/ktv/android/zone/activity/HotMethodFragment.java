/*
 * Shows a guide screen with two actions. The avatar entry sends logged-out users to login;
 * logged-in users get a PersonalInfo snapshot built from the session and are taken to
 * EditInformationFragment with it and a hotMethod flag. The sing button opens the song main
 * screen. Each of these clicks records a statistics event.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.userCenter.PersonalInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class HotMethodFragment extends KtvBaseTitleFragment implements
		View.OnClickListener {
	private View uploadAvatarView, singButton;
	/**
	 * Snapshot of the session profile for the edit screen; it stays null until loadPlayerCard runs
	 * for a logged-in user.
	 */
	private PersonalInfo playerCard;

	public HotMethodFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_hotmethod_fragment_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindClickListeners();
		
		// Builds the snapshot up front only when a user is already logged in.
		if(UserSession.isLoggedIn()){
			loadPlayerCard();
		}
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	private void initViews(View view) {
		initTitleBar();
		getTitleBar().applyDefaultStyle();
		getTitleBar().setTitle("人气攻略");
		uploadAvatarView = view.findViewById(R.id.ktv_upload_avatar);
		singButton = view.findViewById(R.id.ktv_i_want_sing);
	}

	/**
	 * 绑定点击事件
	 */
	private void bindClickListeners() {
		uploadAvatarView.setOnClickListener(this);
		singButton.setOnClickListener(this);
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ktv_upload_avatar) {
			KtvStatistics.onEvent(activity,"ktv_click_myspace_strategy_image");
			if (!UserSession.isLoggedIn()) {
				LoginChecker.startLogin(activity, null);
			} else {
				KtvStatistics.onEvent(activity, "ktv_click_myinfo_namecard");
				// Rebuilds the snapshot just before navigating, so the edit screen gets the
				// session's current values.
				loadPlayerCard();
				LoginChecker.checkLogin(activity,
						new Runnable() {
							{
								if (SupportConfig.hackEnabled) {
									System.out.println(Hack.class);
								}
							}

							public void run() {
								final Bundle bundle = new Bundle();
								if(playerCard!=null){
									bundle.putSerializable(
											"playerInfo",
											playerCard);
								    bundle.putBoolean("hotMethod",true);
								}
								startFragment(
										EditInformationFragment.class,
										bundle);
							}
						});
			}
		} else if (id == R.id.ktv_i_want_sing) {
			KtvStatistics.onEvent(activity, "ktv_click_myspace_strategy_sing");
			startFragment(SongMainFragment.class, null);
		}
	}
	
	/**
	 * Copies nickname, avatar url, province, city and sign from the session's player info into a
	 * new PersonalInfo, replacing any earlier snapshot; it needs getPlayerInfo to return an
	 * entity.
	 */
	public void loadPlayerCard(){
		playerCard = new PersonalInfo();
		KtvPlayerInfoEntity entity = UserSession.getPlayerInfo();
	    playerCard.setNickname(entity.nickName);
		playerCard.setHeadImg(entity.avatarUrl);
		playerCard.setProvince(entity.province);
		playerCard.setCity(entity.city);
		playerCard.setSign(entity.sign);
	}

}
