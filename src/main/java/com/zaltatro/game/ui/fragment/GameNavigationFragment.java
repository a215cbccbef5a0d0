/*
 * Side-menu fragment that shows either the signed-in user's nickname, id and avatar or a login
 * entry, and routes taps on its rows to other screens. onCreate builds the image loader,
 * onViewCreated binds views, attaches listeners and calls refreshLoginState, and onDestroy
 * releases the loader. View-dependent methods therefore only work between onViewCreated and view
 * teardown. Taps on login, gift bag, app manager and messages first check NetworkUtils.isAllowed
 * and ask for a network refresh instead of navigating when it returns false. Item backgrounds come
 * from DrawableUtils at setup and are rebuilt on each skin colour change.
 */
package com.zaltatro.game.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ui.DelegateFragment;
import com.zaltatro.game.support.DrawableUtils;
import com.zaltatro.game.support.NetworkUtils;

import java.util.ArrayList;

/***
 * 个人中心页面左侧
 * 
 */
public class GameNavigationFragment extends DelegateFragment implements View.OnClickListener{
	/**
	 * Created in onCreate and cleared and released in onDestroy; loadUserImage uses it, so avatar
	 * loading must not happen before onCreate.
	 */
	private ImageLoader imageLoader;
	private RelativeLayout giftBagLayout;
	private RelativeLayout managerLayout;
	private RelativeLayout newMessageLayout;
	
	private RelativeLayout userInfoTopBar; // 侧边栏顶部
	private RelativeLayout userInfoDetailsLayout; // 用户信息详细内容布局
	private ImageView userImage;
	private TextView nicknameText;
	private TextView userIdText;
	/**
	 * Count badges; initListeners hides both, and nothing in this class makes them visible again.
	 */
	private TextView newMessageNumberText;
	private TextView managerNumberText;
	private LinearLayout loginLayout; // "登陆"布局
	private TextView unregisterText; // "注销"
	private TextView loginText; // "登陆"

	/**
	 * 如果是已登录状态，则刷新当前登录的用户信息；否则刷新注销登录状态
	 */
	private void refreshLoginState() {
		// Reads AccountManager on each call, so calling this again picks up a login or logout that
		// happened while the fragment was alive.
		boolean isLogined = AccountManager.isLoggedIn();
		if (isLogined) {
			String nickname = AccountManager.getNickname();
			String imageUrl = AccountManager.getUserImageUrl();

			// Either a null or an empty account nickname is replaced by the UserEnvironment value;
			// the image URL below falls back the same way.
			if (nickname == null || TextUtils.isEmpty(nickname)) {
				nickname = UserEnvironment.getNickname();
			}
			if (imageUrl == null || TextUtils.isEmpty(imageUrl)) {
				imageUrl = UserEnvironment.getHeadUrl();
			}
			// The user id always comes from AccountManager; only the nickname and image URL have
			// fallbacks.
			showLoggedInState(nickname, AccountManager.getUserId(), imageUrl);
		} else {
			showLoggedOutState();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loader is created before any view exists, so it is ready when onViewCreated fills in
		// the avatar.
		initImageLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.gm_fragment_navigation, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views must be bound first: initListeners calls setOnClickListener on loginText and
		// unregisterText and, through updateBackgrounds, uses userInfoTopBar. Reversing the order
		// throws a NullPointerException.
		initViews(view);
		initListeners(view);

		// Runs last because both login-state paths change the visibility of views bound just
		// above.
		refreshLoginState();
	}

	/**
	 * 初始化视图变量
	 */
	private void initViews(View view) {
		userInfoTopBar = (RelativeLayout) view.findViewById(R.id.gm_navigation_user_info_top_bar_layout);
		userInfoDetailsLayout = (RelativeLayout) view.findViewById(R.id.gm_navigation_user_info_details_layout);
		loginLayout = (LinearLayout) view.findViewById(R.id.gm_navigation_login_layout);

		userImage = (ImageView) view.findViewById(R.id.gm_navigation_user_image);
		nicknameText = (TextView) view.findViewById(R.id.gm_navigation_nickname_text);
		userIdText = (TextView) view.findViewById(R.id.gm_navigation_user_id_text);
		unregisterText = (TextView) view.findViewById(R.id.gm_navigation_unregister_text);
		loginText = (TextView) view.findViewById(R.id.gm_navigation_login_text);
	}

	/**
	 * 给控件添加监听事件
	 */
	private void initListeners(View view) {
		// onClick ignores this id, so the listener only makes the details area consume taps
		// without any action.
		view.findViewById(R.id.gm_navigation_user_info_details_layout).setOnClickListener(this);
		loginText.setOnClickListener(this);
		unregisterText.setOnClickListener(this);
		giftBagLayout = (RelativeLayout) view.findViewById(R.id.gm_navigation_gift_bag);
		managerLayout = (RelativeLayout) view.findViewById(R.id.gm_navigation_manager);
		newMessageLayout = (RelativeLayout) view.findViewById(R.id.gm_navigation_new_message);
		managerNumberText = (TextView)view.findViewById(R.id.gm_navigation_manager_number_text);
		newMessageNumberText = (TextView)view.findViewById(R.id.gm_navigation_new_message_number_text);
		giftBagLayout.setOnClickListener(this);
		managerLayout.setOnClickListener(this);
		newMessageLayout.setOnClickListener(this);
		
		managerNumberText.setVisibility(View.GONE);
		newMessageNumberText.setVisibility(View.GONE);
		
		view.findViewById(R.id.gm_navigation_home_text).setOnClickListener(this);

		view.findViewById(R.id.gm_menu_bottom_exit).setOnClickListener(this);
		
		// Needs giftBagLayout, managerLayout and newMessageLayout from just above and
		// userInfoTopBar, unregisterText and loginText from initViews, so it must come after both.
		updateBackgrounds();
	}

	private void updateBackgrounds() {
		// Called from initListeners and onSkinColorChanged; each view asks DrawableUtils again
		// with the activity, so the backgrounds follow the current skin.
		giftBagLayout.setBackgroundDrawable(DrawableUtils.getItemBackground(activity));
		managerLayout.setBackgroundDrawable(DrawableUtils.getItemBackground(activity));
		newMessageLayout.setBackgroundDrawable(DrawableUtils.getItemBackground(activity));
		userInfoTopBar.setBackgroundDrawable(DrawableUtils.getItemBackground(activity));
		unregisterText.setBackgroundDrawable(DrawableUtils.getItemBackground(activity));
		loginText.setBackgroundDrawable(DrawableUtils.getItemBackground(activity));
	}
	
	@Override
	public void collectActions(ArrayList<String> actions) {
		// Adds no actions of its own; the superclass's list is passed through unchanged.
		super.collectActions(actions);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; an id not listed falls through with no effect.
		int id = v.getId();
		if (id == R.id.gm_navigation_user_info_details_layout) {
			// 点击用户信息区域不做处理
		} else if (id == R.id.gm_navigation_login_text) {
			// When the network is not allowed, the tap only triggers refreshNetwork and the login
			// screen stays closed. The same gate guards the gift bag, manager and message rows,
			// but not home, logout or exit.
			if(!NetworkUtils.isAllowed(activity)){
				NetworkUtils.refreshNetwork(getActivity());
			}else{
		    Intent intent = new Intent(getActivity(), KgUserLoginAndRegActivity.class);
			startActivity(intent);
			}
		} else if (id == R.id.gm_navigation_unregister_text) {
			logout();
		} else if (id == R.id.gm_navigation_gift_bag) {
			if(!NetworkUtils.isAllowed(activity)){
				NetworkUtils.refreshNetwork(getActivity());
			}else{
			startFragment(GiftBagFragment.class, null);
			}
		} else if (id == R.id.gm_navigation_manager) {
			if(!NetworkUtils.isAllowed(activity)){
				NetworkUtils.refreshNetwork(getActivity());
			}else{
			startFragment(AppManagerFragment.class, null);
			}
		} else if (id == R.id.gm_navigation_new_message) {
			if(!NetworkUtils.isAllowed(activity)){
				NetworkUtils.refreshNetwork(getActivity());
			}else{
			startFragment(NewsListFragment.class, null);
			}
		} else if (id == R.id.gm_navigation_home_text) {
			getDelegate().showMainFragment();
		} else if (id == R.id.gm_menu_bottom_exit) {
			KGCommonApplication.exit(getActivity());
		}

	}

	private void logout() {
		// Sends a logout broadcast for other components and switches this view to logged-out at
		// once, without waiting for any receiver; AccountManager is not called here.
		getActivity().sendBroadcast(new Intent("com.zaltatro.android.user_logout"));
		showLoggedOutState();
	}

	private void showLoggedInState(String nickname, int userId, String imageUrl) {
		fillUserInfo(nickname, userId, imageUrl);
		// The login entry and the user info are mutually exclusive; showLoggedOutState sets
		// exactly the opposite visibilities.
		loginLayout.setVisibility(View.GONE);
		userInfoTopBar.setVisibility(View.VISIBLE);
		userInfoDetailsLayout.setVisibility(View.VISIBLE);
	}

	private void showLoggedOutState() {
		loginLayout.setVisibility(View.VISIBLE);
		userInfoTopBar.setVisibility(View.GONE);
		userInfoDetailsLayout.setVisibility(View.GONE);
	}

	private void fillUserInfo(String nickname, int userId, String imageUrl) {
		setUserId(userId);
		setNickname(nickname);
		loadUserImage(imageUrl);
	}

	/**
	 * 加载用户头像，未加载出时显示默认头像
	 * 
	 * @param imageUrl
	 */
	private void loadUserImage(String imageUrl) {
		imageLoader.setDefaultImage(R.drawable.gm_navigation_user_defaultimg);
		imageLoader.loadImage(imageUrl, userImage);
	}

	/**
	 * 设置用户id
	 * 
	 * @param id
	 */
	private void setUserId(int id) {
		// The localized label and the id are joined with nothing between them; for example, id
		// 1024 gives the label text immediately followed by 1024.
		userIdText.setText(getResources().getString(R.string.gm_navigation_user_id) + String.valueOf(id));
	}

	/**
	 * 设置昵称
	 * 
	 * @param name
	 */
	private void setNickname(String name) {
		nicknameText.setText(name);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After super.onDestroy the loader is cleared and released, and nothing recreates it until
		// a new onCreate.
		releaseImageLoader();
	}

	/**
	 * 初始化 ImageLoader
	 */
	private void initImageLoader() {
		imageLoader = new ImageLoader(getActivity(), "gm_navigation");
		imageLoader.setMemoryCacheSize(100);
	}
	
	/**
	 * 释放 ImageLoader
	 */
	private void releaseImageLoader() {
		imageLoader.clear();
		imageLoader.release();
	}

	public int getFragmentType() {
		return 2;
	}

	/**
	 * 最左侧的侧边栏
	 */
	@Override
	public int getFragmentSourceType() {
		return 4;
	}
	
	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		// Only the item backgrounds depend on the skin colour here; texts and the avatar are left
		// as they are.
		updateBackgrounds();
	}



}
