/*
 * Listens for broadcasts announcing changes to the user's avatar, nickname, sex, signature, tags
 * or location, and forwards each one to the matching UserInfoListener method. The constructor
 * registers the receiver through the fragment for all six actions at once, and delivery continues
 * until unregister is called. Values come from intent extras, except the avatar path, which is
 * read from CommonSettings when the broadcast arrives.
 */
package com.zaltatro.android.musiczone.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.LogUtil;

public class UserInfoReceiver{
	/**
	 * 更改用户头像
	 */
	public final static String ACTION_USER_AVATAR_UPDATE = "com.zaltatro.android.action.user_avatar_update";
	/**
	 * 更改用户昵称
	 */
	public final static String ACTION_USER_NICKNAME_UPDATE = "com.zaltatro.android.action.user_nickname_update";
	/**
	 * 更改用户性别
	 */
	public final static String ACTION_USER_SEX_UPDATE = "com.zaltatro.android.action.user_sex_update";
	/**
	 * 更改用户签名
	 */
	public final static String ACTION_USER_SIGNATURE_UPDATE = "com.zaltatro.android.action.user_signature_update";
	
	/**
	 * 更改个人标签
	 */
	public final static String ACTION_USER_TAGS_UPDATE = "com.zaltatro.android.action.user_tags_update";
	
	/**
	 * 更改所在地区
	 */
	public final static String ACTION_USER_LOCATION_UPDATE = "com.zaltatro.android.action.user_location_update";
	
	/**
	 * Dispatches on the action string; any action other than the six registered ones is ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_USER_NICKNAME_UPDATE.equals(action)){
				String nickname = intent.getStringExtra("nickname");
				listener.onNicknameChanged(nickname);
			} else if (ACTION_USER_AVATAR_UPDATE.equals(action)){
				// The avatar broadcast carries no path, so the current path is read from settings
				// and logged before it is passed on.
				String path = CommonSettings.getInstance().getAvatarPath();
				LogUtil.d("img_path", path);
				listener.onAvatarChanged(path);
			} else if (ACTION_USER_SEX_UPDATE.equals(action)){
				// Defaults to 0 when the intent carries no sexcode extra.
				int sexcode = intent.getIntExtra("sexcode", 0);
				listener.onSexChanged(sexcode);
			} else if (ACTION_USER_SIGNATURE_UPDATE.equals(action)){
				String signature = intent.getStringExtra("signature");
				listener.onSignatureChanged(signature);
			} else if (ACTION_USER_TAGS_UPDATE.equals(action)) {
				String tags = intent.getStringExtra("tags");
				listener.onTagsChanged(tags);
			} else if (ACTION_USER_LOCATION_UPDATE.equals(action)) {
				// Province and city arrive as separate extras and are passed on together in one
				// callback.
				String province = intent.getStringExtra("province");
				String city = intent.getStringExtra("city");
				listener.onLocationChanged(province, city);
			}
		}
	};
	DelegateFragment fragment;
	UserInfoListener listener;
	
	public interface UserInfoListener { 
		void onAvatarChanged(String avatarpath);
		void onNicknameChanged(String nickname);
		void onSexChanged(int sexcode);
		void onSignatureChanged(String signature);
		void onTagsChanged(String tags);
		void onLocationChanged(String province, String city);
	}
	
	/**
	 * Registration happens here, so every instance must later be paired with a call to unregister.
	 */
	public UserInfoReceiver(DelegateFragment fragment,UserInfoListener listener){
		IntentFilter filter = new IntentFilter();
		this.fragment = fragment;
		filter.addAction(ACTION_USER_NICKNAME_UPDATE);
		filter.addAction(ACTION_USER_AVATAR_UPDATE);
		filter.addAction(ACTION_USER_SEX_UPDATE);
		filter.addAction(ACTION_USER_SIGNATURE_UPDATE);
		filter.addAction(ACTION_USER_TAGS_UPDATE);
		filter.addAction(ACTION_USER_LOCATION_UPDATE);
		this.fragment.registerReceiver(receiver, filter);
		this.listener = listener;
	}
	public void unregister(){
		// Any exception from unregistering is swallowed, so callers never see a failure from this
		// method.
		try{
			fragment.unregisterReceiver(receiver);
		}catch(Exception e){
			
		}
	}
}
