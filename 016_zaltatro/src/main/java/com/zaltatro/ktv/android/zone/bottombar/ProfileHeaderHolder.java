/*
 * Fills in and reacts to the profile header of a zone screen: nickname, head image, follow and
 * fans counts, auth badge, constellation, description, distance and player id. Data arrives in two
 * separate pieces, bindPlayerInfo for the basic entity and bindPlayerDetail for the detail record.
 * refreshDistance is rerun from both of these and from setZoneType, so the distance appears only
 * once both records are present and the role is not HOST. Listeners are attached by
 * setShowLocation, not by the constructor, and the show location also decides whether the id row
 * is visible, so it should be set before bindPlayerInfo.
 */
package com.zaltatro.ktv.android.zone.bottombar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.player.SPlayerInfoDetail;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.util.DistanceUtil;
import com.zaltatro.ktv.android.common.util.FlagUtil;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.LbsLocationManager;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.util.TimeFormatter;
import com.zaltatro.ktv.android.dynamic.popup.CommentPopupWindow;
import com.zaltatro.ktv.android.zone.activity.FansFollowListFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneUserInfoFragment;
import com.zaltatro.ktv.android.zone.utils.ImagePicker;
import com.zaltatro.ktv.android.zone.utils.ProfileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 用户资料的Header栏控制类
 */
public class ProfileHeaderHolder implements View.OnClickListener {
	
	/**
	 * Show-location values: SELF hides the id row and lets the head image be clicked; OTHER shows
	 * the id row and drops the head-image click.
	 */
	public static int LOCATION_SELF = 1;
	public static int LOCATION_OTHER = 2;
	private TextView nickNameText;	// 用户昵称
	private TextView xinzuoText;		// 星座
	private TextView showAgeText;		// 年龄
	private View showInfoLayout;
	private TextView distanceText;	// 用户距离
	private TextView describeText;	// 用户描述
	
	private TextView followCountText;	// 关注数量
	private TextView fansCountText;		// 粉丝数量
	
	private NetworkImageView headImage;
	private View authFxIcon;
	private TextView authInfoText;	// 认证信息
	private final TextView kugouIdText;	// 用户id
	
	private View kugouIdLayout;
	private final ImageLoader imageLoader;
	private SPlayerInfoDetail playerInfoDetail;
	private int showLocation = LOCATION_SELF;
	private Activity activity;
	private KtvBaseFragment fragment;
	private ZoneFragment.Role zoneType;
	private View authStarIcon;
	/**
	 * Starts true and is cleared by bindPlayerDetail when the description or constellation is
	 * missing; read by hasValidInfo.
	 */
	private boolean infoComplete = true;
	private KtvPlayerInfoEntity playerInfo;

	public ProfileHeaderHolder(KtvBaseFragment fragment, ImageLoader mImageLoader, View view) {
		this.activity = fragment.getActivity();
		this.fragment = fragment;
		this.imageLoader = mImageLoader;
		headImage = (NetworkImageView) view.findViewById(R.id.ktv_zone_head_img);
		headImage.setImageResource(R.drawable.ktv_zone_head_default_img);
		headImage.setDefaultImageResId(R.drawable.ktv_zone_head_default_img);
		headImage.setErrorImageResId(R.drawable.ktv_zone_head_default_img);
		
		authFxIcon = view.findViewById(R.id.ktv_auth_icon_fx);
		authStarIcon = view.findViewById(R.id.ktv_auth_icon_star);
		
		followCountText = (TextView) view.findViewById(R.id.ktv_zone_follow_count_text);
		fansCountText = (TextView) view.findViewById(R.id.ktv_zone_fans_count_text);
		
		nickNameText = (TextView) view.findViewById(R.id.ktv_zone_nick_name_text);
		xinzuoText = (TextView) view.findViewById(R.id.ktv_zone_xingzuo_text);
		showAgeText  = (TextView) view.findViewById(R.id.ktv_zone_age_text);
		showInfoLayout = view.findViewById(R.id.ktv_zone_show_info_layout);
		distanceText = (TextView) view.findViewById(R.id.ktv_zone_distance_text);
		describeText = (TextView) view.findViewById(R.id.ktv_zone_user_describe_text);
		
		authInfoText = (TextView) view.findViewById(R.id.ktv_zone_auth_info_text);
		kugouIdText = (TextView) view.findViewById(R.id.ktv_zone_kugou_id_text);
		kugouIdLayout = view.findViewById(R.id.ktv_zone_kougou_id_layout);
		
		// The counts read 0 until bindPlayerInfo supplies real values.
		followCountText.setText(activity.getString(R.string.ktv_zone_follow, "0"));
		fansCountText.setText(activity.getString(R.string.ktv_zone_fans, "0"));
	}

	public boolean hasValidInfo() {
		// A bound profile without a head image is always incomplete. Otherwise the result is
		// whatever the last bindPlayerDetail left, which is true if it was never called or was
		// given null.
		if (playerInfo != null && TextUtils.isEmpty(playerInfo.headImg)) {
			return false;
		}
		return infoComplete;
	}
	
	public void setShowLocation(int location) {
		showLocation = location;
		// Listeners are only attached here, so until this is called the header ignores taps and
		// long presses; calling it again replaces the earlier listeners.
		bindListeners();
	}

	private void bindListeners() {
		if (showLocation == LOCATION_OTHER) {
			headImage.setOnClickListener(null);
		} else {
			headImage.setOnClickListener(this);
		}
		followCountText.setOnClickListener(this);
		fansCountText.setOnClickListener(this);
		showInfoLayout.setOnClickListener(this);
		describeText.setOnClickListener(this);
		// A long press on the id opens the CommentPopupWindow instance with its delete options
		// hidden; its copy item puts the id text on the clipboard and shows a confirmation toast.
		kugouIdText.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				CommentPopupWindow popupWindow = CommentPopupWindow.getInstance(activity);
				popupWindow.setOnMenuClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int vid = v.getId();
						if (vid == R.id.ktv_comment_popup_copy) {
							ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); 
							cmb.setText(kugouIdText.getText());
							ToastUtils.show(activity, "已复制");
						}
					}
				});
				popupWindow.hideDeleteOptions();
				popupWindow.showBelow(v);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every click target needs the bound player, so nothing happens before bindPlayerInfo is
		// given a non-null entity.
		if (playerInfo == null) {
			return;
		}
		int vid = v.getId();
		
		if (vid == R.id.ktv_zone_user_describe_text) {
			toggleDescribeExpand();
		} else if (vid == R.id.ktv_zone_head_img) {
			showHeadImage();
		} else if (vid == R.id.ktv_zone_follow_count_text) {
			// The follow count opens the list with type 1 and the fans count with type 0, both for
			// the player shown.
			openFansFollowList(1, playerInfo.playerId);
		} else if (vid == R.id.ktv_zone_fans_count_text) {
			openFansFollowList(0, playerInfo.playerId);
		} else if (vid == R.id.ktv_zone_show_info_layout) {
			KtvStatistics.onEvent(activity, "ktv_click_space_checkinfo");
			Bundle bundle = new Bundle();
			// The whole info entity is passed to ZoneUserInfoFragment as a parcelable argument.
			bundle.putParcelable(ZoneUserInfoFragment.playerInfoArgKey, playerInfo);
			fragment.startFragment(ZoneUserInfoFragment.class, bundle);
		}
	}
	
	public void setZoneType(ZoneFragment.Role mZoneType) {
		this.zoneType = mZoneType;
		// Distance depends on the role, so it is recomputed right away.
		refreshDistance();
	}

	public void setShowInfoVisible(boolean isVisiable) {
		if (isVisiable) {
			showInfoLayout.setVisibility(View.VISIBLE);
		} else {
			showInfoLayout.setVisibility(View.GONE);
		}
	}
	
	public void bindPlayerDetail(SPlayerInfoDetail playInfoDetail) {
		// Reset before each bind so that gaps in an earlier detail record do not carry over.
		infoComplete = true;
		this.playerInfoDetail = playInfoDetail;
		// With no detail the constellation and age are hidden, while the description keeps
		// whatever it showed before.
		if (playerInfoDetail == null) {
			xinzuoText.setVisibility(View.GONE);
			showAgeText.setVisibility(View.GONE);
		} else {
			if (TextUtils.isEmpty(playInfoDetail.getDescr())) {
				describeText.setVisibility(View.GONE);
				infoComplete = false;
			} else {
				describeText.setText(playInfoDetail.getDescr());
				describeText.setVisibility(View.VISIBLE);
			}
			// More than two lines collapses to two with a down arrow; otherwise up to three lines
			// are shown with no arrow. Both branches tag the view with "2", the collapsed state
			// that toggleDescribeExpand looks for.
			if (describeText.getLineCount() > 2) {
				describeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ktv_zone_user_describe_down);
				describeText.setTag("2");
				describeText.setMaxLines(2);
			} else {
				describeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				describeText.setTag("2");
				describeText.setMaxLines(3);
			}
			// A constellation of 0 or less counts as unset: the label is hidden and the profile is
			// marked incomplete. The name lookup is given a fallback unset text.
			if (playInfoDetail.getConstellation() > 0) {
				String xzName = ProfileUtils.getConstellationName(playInfoDetail.getConstellation(), "未设置");
				xinzuoText.setVisibility(View.VISIBLE);
				xinzuoText.setText(xzName);
			} else {
				xinzuoText.setVisibility(View.GONE);
				infoComplete = false;
			}
			refreshDistance();
		}
	}

	public void bindPlayerInfo(KtvPlayerInfoEntity userInfo) {
		// Null clears the stored entity, which disables clicks, but leaves the views showing the
		// previous player.
		this.playerInfo = userInfo;
		if (playerInfo != null) {
			nickNameText.setText(userInfo.nickName);
			// Counts are formatted through TimeFormatter before being placed into the localized
			// templates.
			fansCountText.setText(activity.getString(R.string.ktv_zone_fans, 
					TimeFormatter.format(userInfo.fansCount)));
			followCountText.setText(activity.getString(R.string.ktv_zone_follow, 
					TimeFormatter.format(userInfo.followCount)));
			// Sex 0 puts the female icon after the nickname and 1 puts the male icon; any other
			// value leaves the previous icon.
			if (userInfo.sex == 0) {
				nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
			} else if (userInfo.sex == 1) {
				nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon,0); 
			}
			headImage.setImageRound(true);
			if (TextUtils.isEmpty(userInfo.headImg)) {
				headImage.setImageResource(R.drawable.ktv_zone_head_default_img);
			} else {
				headImage.setImageUrl(ImageUrlUtils.getImageUrl(userInfo.headImg), imageLoader);
			}
			
			// Star certification is checked first, so a user with both flags gets the star badge
			// and label.
			if (FlagUtil.isStar(userInfo.starAuthFlag)) {
				authStarIcon.setVisibility(View.VISIBLE);
				authInfoText.setVisibility(View.VISIBLE);
				authInfoText.setText(activity.getString(R.string.ktv_zone_auth_info, "明星"));
			} else if (FlagUtil.isAnchor(userInfo.fxAuthFlag, userInfo.fxAuthType)) {
				authFxIcon.setVisibility(View.VISIBLE);
				authInfoText.setVisibility(View.VISIBLE);
				authInfoText.setText(activity.getString(R.string.ktv_zone_auth_info, "繁星主播"));
			} else {
				authFxIcon.setVisibility(View.GONE);
				authStarIcon.setVisibility(View.GONE);
				authInfoText.setVisibility(View.GONE);
			}
			
			kugouIdText.setText(playerInfo.playerId+"");
			
			// The id row is hidden on a SELF header and shown otherwise, based on the show
			// location at bind time.
			if (showLocation == LOCATION_SELF) {
				kugouIdLayout.setVisibility(View.GONE);
			} else {
				kugouIdLayout.setVisibility(View.VISIBLE);
			}
			
			refreshDistance();
		}
	}
	
	public void refreshDistance() {
		// Distance is hidden when either record is missing or the role is HOST.
		if (playerInfoDetail == null || playerInfo == null || zoneType == ZoneFragment.Role.HOST) {
			distanceText.setVisibility(View.GONE);
		} else {
			// Star and anchor accounts never show a distance.
			if (FlagUtil.isStar(playerInfo.starAuthFlag) || FlagUtil.isAnchor(playerInfo.fxAuthFlag, playerInfo.fxAuthType)) {
				distanceText.setVisibility(View.GONE);
				return;
			}
			// A zero show-distance flag, or a missing latitude or longitude in the detail, also
			// hides it.
			if (playerInfoDetail.getShowDist() == 0
					|| !playerInfoDetail.hasLatitude() || !playerInfoDetail.hasLongitude()) {
				distanceText.setVisibility(View.GONE);
			}else {
				
				final float targetLat = playerInfoDetail.getLatitude();
				final float targetLon = playerInfoDetail.getLongitude();
				// Otherwise the device location is requested asynchronously. The callback computes
				// the distance to the stored target and shows it truncated to an int; on failure
				// the view is left as it was.
				LbsLocationManager lbsTask = LbsLocationManager.getInstance(activity);
				lbsTask.setCallback(new LocationHelper.LocationCallback() {
					
					@Override
					public void onLocation(LocationHelper.LocationInfo locationInfo, int result) {
						float distance = DistanceUtil.getDistance(targetLat, targetLon, 
								locationInfo.latitude, locationInfo.longitude);
						distanceText.setVisibility(View.VISIBLE);
						distanceText.setText(DistanceUtil.formatDistance((int)distance));
					}
					
					@Override
					public void onFail(int resultCode) {
						
					}
				});
				lbsTask.startLocation();
			}
		}
		
	}

	/**
	 * 展开/缩进签名栏
	 */
	private void toggleDescribeExpand() {
		// Only descriptions longer than two lines toggle. The tag holds the current max-lines as a
		// string and switches between 2 with a down arrow and 100 with an up arrow.
		if (describeText.getLineCount() > 2) {
			String lines = (String) describeText.getTag();
			if ("2".equals(lines)) {
				describeText.setMaxLines(100);
				describeText.setTag("100");
				describeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ktv_zone_user_describe_up);
			} else {
				describeText.setMaxLines(2);
				describeText.setTag("2");
				describeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ktv_zone_user_describe_down);
			}
		}
	}

	/**
	 * 点击头像：客态显示大图，主态弹出上传头像菜单
	 */
	public void showHeadImage() {
		// Guests see the head image enlarged in a dialog, and only if one is set; a host or an
		// unset role gets the upload menu instead.
		if (zoneType == ZoneFragment.Role.GUEST) {
			KtvStatistics.onEvent(activity, "ktv_click_space_other_headphoto");
			if (!TextUtils.isEmpty(playerInfo.headImg)) {
				final Dialog dlg = new Dialog(activity, R.style.shareDialog_style);
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View shareLayout = inflater.inflate(R.layout.ktv_zone_show_headimage_layout, null);
				// The enlarged image is a square of screen width minus 20, so a width of 1080
				// gives 1060x1060.
				int netScreenWidth = NetworkUtils.getScreenWidth(activity) - 20;
			    NetworkImageView headImage = (NetworkImageView) shareLayout.findViewById(R.id.ktv_headimageview);
			    ViewGroup.LayoutParams  layoutParams = headImage.getLayoutParams();
			    layoutParams.height = netScreenWidth;
			    layoutParams.width = netScreenWidth;
			    headImage.setLayoutParams(layoutParams);
			    headImage.setDefaultImageResId(R.drawable.ktv_zone_photo_wall_default);
			    headImage.setImageUrl(ImageUrlUtils.getImageUrl(playerInfo.headImg), imageLoader);
			    dlg.setCanceledOnTouchOutside(true);
			    dlg.setContentView(shareLayout);
			    dlg.setCancelable(true);
				dlg.show();
			}
		} else {
			View uploadHeadView = LayoutInflater.from(activity).inflate(
					R.layout.ktv_edit_information_head_dialog_layout, null);
			final Dialog dialog = DialogFactory.createDialog(activity, uploadHeadView);
			TextView uploadFromCameraTextView = (TextView) uploadHeadView
					.findViewById(R.id.upload_head_select_camera);
			TextView uploadFromPictureTextView = (TextView) uploadHeadView
					.findViewById(R.id.upload_head_select_pic);
			uploadHeadView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			uploadFromCameraTextView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Each menu choice dismisses the dialog before acting; without a
							// camera a toast is shown instead of starting the capture.
							dialog.dismiss();
							if (NetworkUtils.hasCamera(activity)) {
								ImagePicker.takePhoto(fragment, true);
							} else {
								ToastUtils.showMessage(
										activity,
										activity.getString(R.string.ktv_edit_information_select_camera_fail));
							}
						}
					});
			uploadFromPictureTextView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							// The album picker gets the same true flag as the camera path.
							ImagePicker.pickFromAlbum(fragment, true);
						}
					});
		}
	}

	private void openFansFollowList(int type, int playerId) {
		// The list type and player id are passed under the keys FansFollowListFragment is started
		// with.
		Bundle bundle = new Bundle();
		bundle.putInt("fans_follow_list_type", type);
		bundle.putInt("fans_follow_list_player_id", playerId);
		fragment.startFragment(FansFollowListFragment.class, bundle);
	}
}
