/*
 * Shows the user's own page, with name, id, head image, badge, counters and balance, or a
 * logged-out placeholder with a login button. On view creation it finds the views, sets this
 * fragment as the click handler and fills the header from the player info cached in
 * KtvAccountManager. Each resume then either requests the full user info over the network or
 * starts a login. A successful request is stored in userAllInfo, and showUserAllInfo fills the
 * counters and optional notices from it. Most rows open other pages through
 * LoginHelper.runWithLogin, and the image loader lives from onViewCreated to onDestroyView.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.player.UserAllInfoEntity;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.account.KtvAccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.utils.AuthIconUtil;
import com.zaltatro.ktv.android.common.utils.CountFormatUtil;
import com.zaltatro.ktv.android.common.utils.ImageUrlUtil;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.findfriend.FindFriendFragment;
import com.zaltatro.ktv.android.invitesong.ReceiveInviteSongFragment;
import com.zaltatro.ktv.android.invitesong.SendInviteSongFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.user.UserAllInfoProtocol;
import com.zaltatro.ktv.android.sendgift.MyGiftStorageFragment;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.statistics.StatisticsInitializer;

/**
 * Acts as the single click listener for every tappable row, and onClick dispatches on the view id.
 * The header has two sources: the cached KtvPlayerInfoEntity (used in onViewCreated and
 * onPlayerInfoChanged) and the network UserAllInfoEntity (used in requestUserInfo). Both end in
 * showUserInfo.
 */
public class MyHomeFragment extends KtvBaseTitleFragment implements OnClickListener {

	private TextView songCoinBalanceText, userInfoUncompleteText, opusNumText, pictureNumText, fansNumText, followNumText;
	private ImageView headImage;
	private View fxAuthIcon, starAuthIcon;
	private TextView nickNameText, idText, sendSongMsgText, receiveSongMsgText, giftAvailableText;
	private ImageLoader imageFetcher;
	/**
	 * Holds the last successful full user-info response. It stays null until requestUserInfo
	 * succeeds, and showUserAllInfo reads it without a null check.
	 */
	private UserAllInfoEntity userAllInfo;
	private Button loginButton;
	// true while a login request started from this page is running
	private boolean isLoggingIn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null root, so the container's layout params are not
		// applied to the root view. The framework attaches the returned view itself.
		return inflater.inflate(R.layout.ktv_my_home_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Statistics are set up before initViews, which may already log the tab event when the
		// title bar is hidden.
		StatisticsInitializer.init(mContext);
		super.onViewCreated(view, savedInstanceState);
		KtvAccountManager.setAutoLogin(true);
		// The loader must exist before showUserInfo below, which loads the head image through it.
		initImageFetcher();
		initViews(view);
		// initListeners is also where loginButton is looked up, so it has to run before
		// showUserInfo or showLoggedOut, since both change that button.
		initListeners(view);
		// The first paint uses only the locally cached player info. The fuller data arrives later
		// from requestUserInfo, called on resume.
		if (KtvAccountManager.isLogin()) {
			KtvPlayerInfoEntity info = KtvAccountManager.getPlayerInfo();
			showUserInfo(info.nickname, info.fansNum, info.followNum, info.showFxIcon, info.headImg, info.isStar, info.isFx,
					info.sex);
		} else {
			showLoggedOut();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both resume paths call the same refresh, so each return to this page re-requests user
		// info or retries the login.
		refreshUserState();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			KtvStatistics.onEvent(mContext, "ktv_ting_click_ktvspace_tab");
			refreshHeadImage();
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		refreshUserState();
	}

	/**
	 * When logged in, fetches fresh info. When not logged in but the second account check reports
	 * true, starts autoLogin. Otherwise the page keeps whatever it shows.
	 */
	private void refreshUserState() {
		if (KtvAccountManager.isLogin()) {
			requestUserInfo();
		} else if (KtvAccountManager.isKugouLogin() && !KtvAccountManager.isLogin()) {
			autoLogin();
		}
	}

	/**
	 * With no network it only shows a toast and leaves isLoggingIn false, so the login button
	 * stays usable. Otherwise it shows the in-progress state, sets the flag and starts the login.
	 * Both callbacks clear the flag, and only failure puts the logged-out view back.
	 */
	private void autoLogin() {
		if (!NetworkUtils.isNetworkConnected(mContext)) {
			ToastUtils.showToast(mContext, R.string.comm_no_network);
		} else {
			showLoggingIn();
			// This is set before the login call starts; onClick checks it, so a tap on the button
			// during this login does nothing.
			isLoggingIn = true;
			KtvAccountManager.login(mContext,
					new KtvAccountManager.LoginCallback() {
						@Override
						public void onSuccess() {
							isLoggingIn = false;
						}

						@Override
						public void onFail(String msg) {
							isLoggingIn = false;
							showLoggedOut();
						}
					});
		}
	}

	/**
	 * Shows the button with an in-progress label, hides the name and resets the head image to the
	 * default. The id and counters keep their previous text.
	 */
	private void showLoggingIn() {
		loginButton.setVisibility(View.VISIBLE);
		loginButton.setText("登录中...");
		nickNameText.setVisibility(View.GONE);
		headImage.setImageResource(R.drawable.ktv_zone_head_default_img);
	}

	@Override
	public void onLoginSuccess() {
		super.onLoginSuccess();
		// After a login, the page is refreshed from the network rather than from the cached player
		// info.
		requestUserInfo();
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with initImageFetcher in onViewCreated, so a new loader is created each time the
		// view is rebuilt.
		releaseImageFetcher();
	}

	private void initViews(View view) {
		// getArguments() is dereferenced directly, so the fragment must be started with an
		// arguments Bundle. A missing showTitle key defaults to false, which hides the title bar.
		boolean showTitle = getArguments().getBoolean("showTitle", false);
		enableTitleDelegate();
		if (showTitle) {
			getTitleBar().setTitle(getResources().getString(R.string.ktv_my_home_title));
		} else {
			getTitleBar().getTitleBarView().setVisibility(View.GONE);
			// In tab mode the tab event is logged here on creation. onHiddenChanged logs the same
			// event each time the page becomes visible again.
			KtvStatistics.onEvent(mContext,
					"ktv_ting_click_ktvspace_tab");
		}

		songCoinBalanceText = (TextView) view.findViewById(R.id.ktv_my_home_song_coin_balance);
		userInfoUncompleteText = (TextView) view.findViewById(R.id.ktv_my_home_user_info_uncomplete);
		giftAvailableText = (TextView) view.findViewById(R.id.ktv_my_home_gift_available);

		opusNumText = (TextView) view.findViewById(R.id.ktv_my_home_opus_num);
		pictureNumText = (TextView) view.findViewById(R.id.ktv_my_home_picture_num);
		fansNumText = (TextView) view.findViewById(R.id.ktv_my_home_fans_num);
		followNumText = (TextView) view.findViewById(R.id.ktv_my_home_follow_num);
		headImage = (ImageView) view.findViewById(R.id.ktv_my_home_head_img);
		fxAuthIcon = view.findViewById(R.id.ktv_auth_icon_fx);
		starAuthIcon = view.findViewById(R.id.ktv_auth_icon_star);
		nickNameText = (TextView) view.findViewById(R.id.ktv_my_home_nick_name);
		idText = (TextView) view.findViewById(R.id.ktv_my_home_id);
		sendSongMsgText = (TextView) view.findViewById(R.id.ktv_my_home_send_song_msg);
		receiveSongMsgText = (TextView) view.findViewById(R.id.ktv_my_home_receive_song_msg);

		// The optional notices and the balance start hidden. showUserAllInfo shows each one only
		// when the response gives a value for it.
		sendSongMsgText.setVisibility(View.GONE);
		receiveSongMsgText.setVisibility(View.GONE);
		userInfoUncompleteText.setVisibility(View.GONE);
		songCoinBalanceText.setVisibility(View.GONE);
		giftAvailableText.setVisibility(View.GONE);
	}

	private void initListeners(View view) {
		view.findViewById(R.id.ktv_my_home_user_show_layout).setOnClickListener(
				this);
		view.findViewById(R.id.ktv_my_home_opus).setOnClickListener(this);
		view.findViewById(R.id.ktv_my_home_picture).setOnClickListener(this);
		view.findViewById(R.id.ktv_my_home_fans).setOnClickListener(this);
		view.findViewById(R.id.ktv_my_home_follow).setOnClickListener(this);
		view.findViewById(R.id.ktv_my_home_song_coin_layout).setOnClickListener(this);
		view.findViewById(R.id.ktv_my_home_user_info_layout).setOnClickListener(this);
		view.findViewById(R.id.ktv_my_home_selected_song_layout).setOnClickListener(this);
		view.findViewById(R.id.ktv_my_home_local_work_layout).setOnClickListener(this);
		view.findViewById(R.id.ktv_my_home_send_song_layout).setOnClickListener(this);
		view.findViewById(R.id.ktv_my_home_receive_song_layout).setOnClickListener(this);
		view.findViewById(R.id.ktv_my_home_setting_layout).setOnClickListener(this);
		view.findViewById(R.id.ktv_my_home_find_friend_layout).setOnClickListener(this);
		view.findViewById(R.id.ktv_my_home_gift_layout).setOnClickListener(this);
		view.findViewById(R.id.ktv_my_home_achievement_layout).setOnClickListener(this);
		// The methods that toggle loginButton depend on this lookup having run.
		loginButton = (Button) view.findViewById(R.id.ktv_my_home_btn_login);
		loginButton.setOnClickListener(this);
	}

	private void initImageFetcher() {
		imageFetcher = new ImageLoader(getActivity(), "ktv_my_home");
		imageFetcher.setLoadingImage(R.drawable.ktv_circular_head_size_160);
	}

	private void releaseImageFetcher() {
		imageFetcher.flushCache();
		imageFetcher.closeCache();
	}

	@Override
	public void onClick(View view) {
		// Each branch matches one id registered in initListeners. A click whose id has no branch
		// here does nothing.
		int i = view.getId();

		if (i == R.id.ktv_my_home_user_show_layout) {
			// runWithLogin wraps pages that need the user's player id, and getPlayerId is read
			// inside run(), after the login check.
			LoginHelper.runWithLogin(mContext, new Runnable() {
				@Override
				public void run() {
					Bundle bundle = new Bundle();
					bundle.putInt("zone_player_id", KtvAccountManager.getPlayerId());
					startFragment(ZoneFragment.class, bundle);
				}
			});
		} else if (i == R.id.ktv_my_home_opus) {
			KtvStatistics.onEvent(mContext, "ktv_click_myinfo_works");
			// Opens the same zone page with the same bundle as the header row; only the statistics
			// event differs.
			LoginHelper.runWithLogin(mContext, new Runnable() {
				@Override
				public void run() {
					Bundle bundle = new Bundle();
					bundle.putInt("zone_player_id", KtvAccountManager.getPlayerId());
					startFragment(ZoneFragment.class, bundle);
				}
			});

		} else if (i == R.id.ktv_my_home_picture) {
			KtvStatistics.onEvent(mContext,
					"ktv_click_myinfo_photos");
			LoginHelper.runWithLogin(mContext, new Runnable() {
				@Override
				public void run() {
					Bundle bundle = new Bundle();
					// Album type 0 is passed together with the user's own player id under the
					// play_id key.
					bundle.putInt("AlbumType", 0);
					bundle.putInt("play_id", KtvAccountManager.getPlayerId());

					startFragment(AlbumMainFragment.class, bundle);
				}
			});
		} else if (i == R.id.ktv_my_home_fans) {
			KtvStatistics.onEvent(mContext,
					"ktv_click_myinfo_fans");
			LoginHelper.runWithLogin(mContext, new Runnable() {
				@Override
				public void run() {
					// Type 0 opens the fans list; the follow branch below passes type 1.
					startFansFollowList(0, KtvAccountManager.getPlayerId());
				}
			});

		} else if (i == R.id.ktv_my_home_follow) {
			KtvStatistics.onEvent(mContext,
					"ktv_click_myinfo_follow");
			LoginHelper.runWithLogin(mContext, new Runnable() {
				@Override
				public void run() {
					startFansFollowList(1, KtvAccountManager.getPlayerId());

				}
			});
		} else if (i == R.id.ktv_my_home_song_coin_layout) {

			KtvStatistics.onEvent(mContext,
					"ktv_click_myinfo_mykcoin");
			// Unlike most rows, recharge opens without runWithLogin.
			RechargeUtil.gotoRecharge(getActivity(), "4");

		} else if (i == R.id.ktv_my_home_user_info_layout) {
			KtvStatistics.onEvent(mContext,
					"ktv_click_myinfo_myinformation");
			LoginHelper.runWithLogin(mContext, new Runnable() {
				@Override
				public void run() {
					startFragment(EditInformationFragment.class, null);
				}
			});

		} else if (i == R.id.ktv_my_home_selected_song_layout) {
			KtvStatistics.onEvent(mContext, "ktv_click_myinfo_downloadacc");
			Bundle bundle = new Bundle();
			// Opens tab index 1 of the song page. The local-works branch below uses index 2, and
			// neither branch checks the login.
			bundle.putInt(KtvIntent.songMainTabKey, 1);
			startFragment(SongMainFragment.class, bundle);

		} else if (i == R.id.ktv_my_home_local_work_layout) {
			KtvStatistics.onEvent(mContext, "ktv_click_myinfo_localrecord");
			Bundle bundle = new Bundle();
			bundle.putInt(KtvIntent.songMainTabKey, 2);
			startFragment(SongMainFragment.class, bundle);

		} else if (i == R.id.ktv_my_home_send_song_layout) {
			KtvStatistics.onEvent(mContext,
					"ktv_click_myinfo_iinvitsong");
			LoginHelper.runWithLogin(mContext, new Runnable() {
				@Override
				public void run() {
					Bundle bundle = new Bundle();
					bundle.putInt("playerId", KtvAccountManager.getPlayerId());
					startFragment(SendInviteSongFragment.class, bundle);
				}
			});
		} else if (i == R.id.ktv_my_home_receive_song_layout) {
			KtvStatistics.onEvent(mContext,
					"ktv_click_myinfo_ireceivesong");
			LoginHelper.runWithLogin(mContext, new Runnable() {
				@Override
				public void run() {
					Bundle bundle = new Bundle();
					bundle.putInt("playerId", KtvAccountManager.getPlayerId());
					startFragment(ReceiveInviteSongFragment.class, bundle);
				}
			});
		} else if (i == R.id.ktv_my_home_setting_layout) {

			KtvStatistics.onEvent(mContext,
					"ktv_click_myinfo_setting");
			LoginHelper.runWithLogin(mContext, new Runnable() {
				@Override
				public void run() {
					startFragment(ZoneSettingFragment.class, null);
				}
			});

		} else if (i == R.id.ktv_my_home_find_friend_layout) {
			KtvStatistics.onEvent(mContext, "ktv_click_myinfo_findfriend");
			// Finding friends also opens without a login check.
			startFragment(FindFriendFragment.class, null);

		} else if (i == R.id.ktv_my_home_gift_layout) {
			LoginHelper.runWithLogin(mContext, new Runnable() {
				@Override
				public void run() {
					startFragment(MyGiftStorageFragment.class, null);
				}
			});

		} else if (i == R.id.ktv_my_home_achievement_layout) {
			KtvStatistics.onEvent(mContext, "ktv_click_myinfo_honor");
			LoginHelper.runWithLogin(mContext, new Runnable() {
				@Override
				public void run() {
					Bundle bundle = new Bundle();
					bundle.putInt("zone_player_id", KtvAccountManager.getPlayerId());
					// Opens the same zone page as the header, with tab index 3 selected.
					bundle.putInt("current_tab_index", 3);
					startFragment(ZoneFragment.class, bundle);
				}
			});
		} else if (i == R.id.ktv_my_home_btn_login) {
			// Ignored while autoLogin is running. Otherwise it logs in if needed and then
			// refreshes the user info.
			if (!isLoggingIn) {
				LoginHelper.runWithLogin(mContext, new Runnable() {
					@Override
					public void run() {
						requestUserInfo();
					}
				});
			}

		}
	}

	@Override
	public void onPlayerInfoChanged() {
		super.onPlayerInfoChanged();
		// Repaints only the header from the cached player info. The counters and notices taken
		// from userAllInfo stay as they were.
		KtvPlayerInfoEntity info = KtvAccountManager.getPlayerInfo();
		showUserInfo(info.nickname, info.fansNum, info.followNum, info.showFxIcon, info.headImg, info.isStar, info.isFx,
				info.sex);

	}

	/**
	 * Asynchronous, so results arrive through the callback. A null success body leaves userAllInfo
	 * and the view unchanged. On failure a toast shows the server message, or a fixed fallback
	 * text when the message is null or empty.
	 */
	public void requestUserInfo() {
		UserAllInfoProtocol protocol = new UserAllInfoProtocol(getActivity());
		protocol.request(KtvAccountManager.getPlayerId(), new UserAllInfoProtocol.Callback() {
					@Override
					public void onSuccess(UserAllInfoEntity object) {
						if (object != null) {
							userAllInfo = object;
							showUserAllInfo();
						}
					}

					@Override
					public void onFail(int errorCode, String msg, ErrorType type) {
						ToastUtils.showToast(getActivity(), TextUtils.isEmpty(msg) ? "获取用户信息失败" : msg);
					}
				});
	}

	/**
	 * type selects the list (0 fans, 1 follow, as used in onClick), and playerId selects whose
	 * list is shown.
	 */
	private void startFansFollowList(int type, int playerId) {
		Bundle bundle = new Bundle();
		bundle.putInt("fans_follow_list_type", type);
		bundle.putInt("fans_follow_list_player_id", playerId);
		startFragment(FansFollowListFragment.class, bundle);
	}

	/**
	 * Reads userAllInfo directly, so it runs only after a successful response. The header goes
	 * through showUserInfo, then the counts, the balance and three notices whose visibility
	 * depends on their values.
	 */
	public void showUserAllInfo() {
		showUserInfo(userAllInfo.getNickname(), userAllInfo.getFansNum(), userAllInfo.getFollowNum(),
				userAllInfo.getShowFxIcon(), userAllInfo.getHeadimg(), userAllInfo.getIsStar(),
				userAllInfo.getIsFx(), userAllInfo.getSex());
		opusNumText.setText(CountFormatUtil.format(userAllInfo.getOpusNum()));
		pictureNumText.setText(CountFormatUtil.format(userAllInfo.getAlbumNum()));

		songCoinBalanceText.setVisibility(View.VISIBLE);
		// The balance is shown as the plain number from getTotalKb, not through CountFormatUtil.
		// For example, 1200 appears as "1200" inside the resource text.
		songCoinBalanceText.setText(mContext.getString(R.string.ktv_my_home_song_coin_balance, String.valueOf(userAllInfo.getTotalKb())));
		// A degree of 0 hides the notice. Any other value is shown with a percent sign, so 40
		// becomes "40%" inside the resource string.
		if (userAllInfo.getDegree() == 0) {
			userInfoUncompleteText.setVisibility(View.GONE);
		} else {
			userInfoUncompleteText.setText(mContext.getString(R.string.ktv_my_home_user_info_uncomplete,
					String.valueOf(userAllInfo.getDegree()) + "%"));
			userInfoUncompleteText.setVisibility(View.VISIBLE);
		}
		
		// Zero stored gifts hides the line. A count of 3 is passed as the string "3" into the
		// resource text.
		if (userAllInfo.getGiftStorageNum() == 0) {
			giftAvailableText.setVisibility(View.GONE);
		} else {
			giftAvailableText.setText(mContext.getString(R.string.ktv_my_home_gift_available,
					String.valueOf(userAllInfo.getGiftStorageNum())));
			giftAvailableText.setVisibility(View.VISIBLE);
		}

		if (userAllInfo.getInitiateSong() != 0) {
			sendSongMsgText.setVisibility(View.VISIBLE);
			// The send and receive counts are passed to getString as ints, while the other values
			// are first turned into strings with String.valueOf.
			sendSongMsgText.setText(mContext.getString(R.string.ktv_my_home_send_song_msg,
					userAllInfo.getInitiateSong()));
		} else {
			sendSongMsgText.setVisibility(View.GONE);
		}

		if (userAllInfo.getReceivedSong() != 0) {
			receiveSongMsgText.setVisibility(View.VISIBLE);
			receiveSongMsgText.setText(mContext.getString(R.string.ktv_my_home_receive_song_msg,
					userAllInfo.getReceivedSong()));
		} else {
			receiveSongMsgText.setVisibility(View.GONE);
		}
	}

	private void showUserInfo(String nickname, int fansNum, int followNum,
			int showFxIcon, String headimg, int isStar, int isFx, int sex) {
		// Shared by the cached and network paths. Hiding the button and showing the name here also
		// ends the logged-out or logging-in look.
		loginButton.setVisibility(View.GONE);
		nickNameText.setVisibility(View.VISIBLE);
		nickNameText.setText(nickname);
		// The id comes from the account manager, not from a parameter, so it is the same for both
		// callers.
		idText.setText(mContext.getString(R.string.ktv_my_home_id, String.valueOf(KtvAccountManager.getPlayerId())));
		fansNumText.setText(CountFormatUtil.format(fansNum));
		followNumText.setText(CountFormatUtil.format(followNum));
		// A sex of 0 sets the female icon and 1 the male icon. Any other value leaves the drawable
		// that was set before.
		if (sex == 0) {
			nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ktv_female_icon, 0);
		} else if (sex == 1) {
			nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ktv_male_icon, 0);
		}
		// Here the raw head value goes through buildImageUrl and then getThumbnailUrl inside
		// loadHeadImage. refreshHeadImage also passes playerInfo.headImg through buildImageUrl.
		loadHeadImage(ImageUrlUtil.buildImageUrl(headimg));
		

		// A star badge takes precedence. Only one badge is shown at a time, and both are hidden
		// when neither applies.
		if (AuthIconUtil.isStarAuth(isStar)) {
			starAuthIcon.setVisibility(View.VISIBLE);
			fxAuthIcon.setVisibility(View.GONE);
		} else {
			if (AuthIconUtil.isFxAuth(isFx, showFxIcon)) {
				fxAuthIcon.setVisibility(View.VISIBLE);
				starAuthIcon.setVisibility(View.GONE);
			} else {
				fxAuthIcon.setVisibility(View.GONE);
				starAuthIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs only when logged in. It reloads the head from the cached player info each time the page
	 * is shown again.
	 */
	private void refreshHeadImage() {
		if (KtvAccountManager.isLogin()) {
			KtvPlayerInfoEntity playerInfo = KtvAccountManager.getPlayerInfo();
			String headImageUrl = playerInfo.headImg;
			loadHeadImage(ImageUrlUtil.buildImageUrl(headImageUrl));
		}
	}

	private void loadHeadImage(String headImageUrl) {
		// Without a network nothing changes, so the previous head image stays.
		if (NetworkUtils.isNetworkConnected(mContext)) {
			imageFetcher.loadImage("", headImage);
			// An empty or null url shows the small default head instead of starting a load.
			if (TextUtils.isEmpty(headImageUrl)) {
				headImage.setImageResource(R.drawable.ktv_circular_head_size_62);
			} else {
				imageFetcher.loadImage(ImageUrlUtil.getThumbnailUrl(headImageUrl), headImage);
			}
		}
	}

	/**
	 * Resets the header and all four counters to placeholders. The balance and the optional
	 * notices are not changed here.
	 */
	private void showLoggedOut() {
		loginButton.setVisibility(View.VISIBLE);
		loginButton.setText("登录");
		nickNameText.setVisibility(View.GONE);
		idText.setText(mContext.getString(R.string.ktv_my_home_logout_info));
		headImage.setImageResource(R.drawable.ktv_zone_head_default_img);
		fansNumText.setText("-");
		followNumText.setText("-");
		opusNumText.setText("-");
		pictureNumText.setText("-");
	}

}
