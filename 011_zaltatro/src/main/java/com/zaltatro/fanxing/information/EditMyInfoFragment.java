/*
 * Runs a profile-editing screen that shows the current user's avatar, nickname, sex and location,
 * and lets each be changed. onViewCreated reads the user id argument, binds the views and fills
 * them from GlobalUser. Each row opens its own dialog, which writes the new value and a modifyType
 * code into the inherited userInfo and then calls saveUserInfo. Avatar changes go through a
 * pick-or-capture, crop and upload chain in onActivityResult. onInfoUpdated then refreshes the
 * avatar or nickname view according to modifyType.
 */
package com.zaltatro.fanxing.information;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.skin.SkinResources;
import android.graphics.drawable.BitmapDrawable;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.activity.InformationBaseFragment;
import com.zaltatro.fanxing.util.AndroidUtil;
import com.zaltatro.fanxing.util.EmoticonBitmaps;
import com.zaltatro.fanxing.util.FxLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as the click listener for the four editable rows; onClick picks a dialog by view id.
 */
public class EditMyInfoFragment extends InformationBaseFragment implements
		OnClickListener {
	private ImageView headImage;
	private View headContainer;
	private TextView nicknameText;
	private TextView sexText;
	private TextView locationText;

	private View nicknameLayout;
	private View sexLayout;
	private View locationLayout;
	private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;

	/**
	 * Reassigned each time the nickname dialog opens; onInfoUpdated reads it back when modifyType
	 * is 2.
	 */
	private EditText nicknameInput;
	/**
	 * Keeps the last nickname-error toast so onDestroy can cancel it.
	 */
	private Toast toast;
	/**
	 * Stays 0 when no arguments or no "cur_user_id" entry are supplied; it is passed to
	 * setUserInfo.
	 */
	private long userId = 0;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_information_edit_userinfo_activity,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initLoader();
		Bundle bundle = getArguments();
		if (bundle != null) {
			userId = bundle.getLong("cur_user_id", 0);
		}
		initViews(view);
		applyUserInfo(GlobalUser.getUserInfo());
	}

	/**
	 * Read only by initViews, so setHasTitle must be called before the view is created to take
	 * effect.
	 */
	private boolean hasTitle;

	public void setHasTitle(boolean z) {
		hasTitle = z;
	}

	public boolean hasMenu() {
		return false;
	}

	/**
	 * Fills every field from the given entity, then hands it and userId to setUserInfo.
	 */
	private void applyUserInfo(FxUserInfoEntity user) {

		loadHeadImage(user.userLogo, R.drawable.fx_icon_user_default_160);
		showNickname(user.nickName);
		showSex(user.sex);
		showLocation(formatLocation(user.location));
		setUserInfo(user, userId);
	}

	/**
	 * 显示地址
	 */
	private void showLocation(String location) {
		locationText.setText(location);

	}

	/**
	 * 显示性别
	 */

	private void showSex(int sex) {

		// Codes 0, 1 and 2 match the index order used in showSexDialog; any other value leaves the
		// text as it was.
		if (sex == 0) {
			sexText.setText(getString(R.string.secrets));
		} else if (sex == 2) {
			sexText.setText(getString(R.string.female));
		} else if (sex == 1) {
			sexText.setText(getString(R.string.male));
		}
	}

	/**
	 * 显示用户昵称
	 */
	private void showNickname(String nickName) {
		nicknameText.setText(nickName);
	}

	/**
	 * 载入用户头像
	 */
	private void loadHeadImage(String userLogoM, int defaultDrawableId) {
		imageLoader.c(defaultDrawableId);
		imageLoader.b(userLogoM, headImage,
				getResources().getDrawable(defaultDrawableId));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (toast != null) {
			toast.cancel();
		}
		cancelTimer();
		releaseLoader();

	}

	private void releaseLoader() {
		imageLoader.c();
		imageLoader.d();

	}

	private void initLoader() {
		imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader(getActivity(), "fx_information");

	}

	/**
	 * Request 11 (gallery) and 12 (camera) both start a crop with request 13, whose result is
	 * uploaded. When data is null, the early returns skip the photo dialog dismissal at the end.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 从相册选图后进入裁剪
			case 11:
				if (data != null) {
					Uri uri = data.getData();
					Intent intent = PhotoPicker.getCropIntent(getActivity());
					intent.setData(uri);
					startActivityForResult(intent, 13);
				} else {
					return;
				}
				break;
			// 拍照后进入裁剪
			case 12:
				// The flag is cleared after the crop is started, so a repeated camera result
				// cannot start a second crop for the same photo.
				if (PhotoPicker.photoTaken && FileUtils.isFileExist(PhotoPicker.photoPath)) {
					File f = new File(PhotoPicker.photoPath);
					Uri uri = Uri.fromFile(f);
					Intent intent = PhotoPicker.getCropIntent(getActivity());
					intent.setData(uri);
					startActivityForResult(intent, 13);
					PhotoPicker.photoTaken = false;
				}
				break;
			// 裁剪结果
			case 13:
				if (data != null) {
					String action = data.getAction();
					Bitmap bm = null;
					// Any action other than "inline-data", including an empty one, is treated as a
					// content URI. Otherwise the bitmap comes from the "data" extra.
					if (TextUtils.isEmpty(action)
							|| !"inline-data".equals(action)) {
						Uri uri = Uri.parse(action == null ? "" : action);

						try {
							bm = MediaStore.Images.Media.getBitmap(
									getActivity().getContentResolver(), uri);
						} catch (Exception e) {
							FxLog.debug(e.getMessage());
						}
					} else {
						Bundle bundle = data.getExtras();
						bm = (Bitmap) bundle.get("data");
					}
					// The scaled copy is kept for display in onInfoUpdated, while the full crop is
					// uploaded.
					avatarBitmap = EmoticonBitmaps.scaleBitmap(bm,headImage.getWidth()+2);
					uploadAvatar(bm);
				} else {
					return;
				}
				break;
			}
		}
		if (photoDialog != null && photoDialog.isShowing()) {
			photoDialog.dismiss();
		}
	}

	private void setTitleText() {
		getTitleBar().setTitle(
				(String) getText(R.string.my_info_edit_title));
	}

	private void initViews(View view) {
		// With a title, the title bar is set up and its more button hidden. Without one, the
		// layout's own title row is removed.
		if (hasTitle) {
			markViewReady();
			setTitleText();
			getTitleBar().setMoreVisible(false);
		} else
			view.findViewById(R.id.comman_title_layout).setVisibility(
					View.GONE);
		headImage = (ImageView) view.findViewById(R.id.edit_my_info_head);
		headContainer = view.findViewById(R.id.edit_my_info_head_container);
		nicknameText = (TextView) view.findViewById(R.id.my_info_nickname);
		sexText = (TextView) view.findViewById(R.id.my_info_sex);
		locationText = (TextView) view.findViewById(R.id.my_info_location);
		nicknameLayout = view.findViewById(R.id.my_info_nickname_layout);
		sexLayout = view.findViewById(R.id.my_info_sex_layout);
		locationLayout = view.findViewById(R.id.my_info_location_layout);

		headContainer.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.edit_my_info_head_container) {
			showPhotoDialog();
		} else if (id == R.id.my_info_nickname_layout) {
			showNicknameDialog();
		} else if (id == R.id.my_info_sex_layout) {
			showSexDialog();
		} else if (id == R.id.my_info_location_layout) {
			showLocationDialog();
		}

	}

	/**
	 * The dialog cannot be cancelled by back or outside touch, so only the cancel and ok buttons
	 * close it. Both buttons, and the dismiss listener, schedule a keyboard hide.
	 */
	private void showNicknameDialog() {
		final Dialog dlg = new Dialog(getActivity(),
				R.style.fx_custom_dialog_style);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fx_nickname_change, null);
		Window dlgWin = dlg.getWindow();
		// set animation
		dlgWin.setWindowAnimations(R.style.fx_dialog_show_fade);
		dlg.setContentView(view);
		dlg.setCancelable(false);
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				scheduleKeyboardHide();
			}
		});

		nicknameInput = (EditText) view.findViewById(R.id.nickname_input);
		nicknameInput.setFocusable(true);
		nicknameInput.setFocusableInTouchMode(true);
		nicknameInput.requestFocus();
		// The keyboard is requested 200 ms later on a timer thread so the dialog has time to show
		// and take focus.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				AndroidUtil.showSoftInput(getActivity(), nicknameInput);
			}
		}, 200);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		final View infoSpace = (View) view.findViewById(R.id.info_space);
		final View infoError1 = (View) view.findViewById(R.id.info_error1);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
				scheduleKeyboardHide();
			}
		});
		Button ok = (Button) view.findViewById(R.id.ok);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty field only shows the inline error. A non-empty one must also pass
				// checkNickname before userInfo is updated and saved.
				if (TextUtils.isEmpty(nicknameInput.getText())) {
					infoError1.setVisibility(View.VISIBLE);
					infoSpace.setVisibility(View.GONE);
				} else {
					String userName = nicknameInput.getText().toString();
					boolean isOk = checkNickname(userName);
					if (isOk) {
						// Unlike sex and location, the nickname label is not updated here;
						// onInfoUpdated does it when modifyType is 2.
						userInfo.modifyType = 2;
						userInfo.nickName = nicknameInput.getText().toString();
						dlg.dismiss();
						scheduleKeyboardHide();
						saveUserInfo();
					}
				}
			}
		});
		nicknameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if (TextUtils.isEmpty(nicknameInput.getText())) {
					infoError1.setVisibility(View.VISIBLE);
					infoSpace.setVisibility(View.GONE);
				} else {
					infoError1.setVisibility(View.GONE);
					infoSpace.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		// Set after the watcher is attached, so the error and space views start in the state that
		// matches the current nickname.
		nicknameInput.setText(nicknameText.getText());
		dlg.show();

	}

	/**
	 * The hide runs 100 ms later on a timer thread, after the dialog has had time to go away.
	 */
	private void scheduleKeyboardHide() {
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				AndroidUtil.hideKeyboard(getActivity());
			}
		}, 100);
	}

	// 显示性别输入对话框
	private void showSexDialog() {

		final Dialog dlg = new Dialog(getActivity(),
				R.style.fx_custom_dialog_style);
		 View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fx_info_sex, null);
		TextView male = (TextView) view.findViewById(R.id.male);
		final View sexRight1 = (View) view.findViewById(R.id.fx_sex_right1);
		TextView female = (TextView) view.findViewById(R.id.female);
		final View sexRight2 = (View) view.findViewById(R.id.fx_sex_right2);
		TextView secrets = (TextView) view.findViewById(R.id.secrets);
		final View sexRight3 = (View) view.findViewById(R.id.fx_sex_right3);
		View view1 = (View) view.findViewById(R.id.info1);
		View view2 = (View) view.findViewById(R.id.info2);
		View view3 = (View) view.findViewById(R.id.info3);
		View cancel = (View) view.findViewById(R.id.sex_cancel);
		// The three arrays are indexed by sex code: 0 secret, 1 male, 2 female. The tag on each
		// row is that index, and the click handler stores it directly as userInfo.sex.
		final TextView[] textViews = new TextView[] { secrets, male, female };
		final View[] sexRights = new View[] { sexRight3, sexRight1, sexRight2 };
		View[] infos = new View[] { view3, view1, view2 };
		final String[] sexStrs = { (String) getText(R.string.secrets),
				(String) getText(R.string.male), (String) getText(R.string.female) };

		int sex = userInfo.sex;
		// Only the entry whose index equals the current sex is highlighted and shows its check
		// view. For a code outside 0–2, nothing is highlighted.
		for (int i = 0; i < 3; i++) {
			if (i == sex) {
				textViews[i].setTextColor(SkinResources.getHighlightColor(getActivity()));
				textViews[i].setSelected(true);
				sexRights[i].setVisibility(View.VISIBLE);
			} else {
				textViews[i].setTextColor(Color.parseColor("#333333"));
				textViews[i].setSelected(false);
				sexRights[i].setVisibility(View.GONE);
			}
		}

		for (int i = 0; i < 3; i++) {
			infos[i].setTag(i);
			infos[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int i = (Integer) arg0.getTag();
					sexText.setText(sexStrs[i]);
					userInfo.sex = i;
					userInfo.modifyType = 3;
					dlg.dismiss();
					saveUserInfo();
				}
			});
		}
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
			}
		});

		dlg.setContentView(view);
		dlg.setCancelable(true);
		Window dlgWin = dlg.getWindow();
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		// Full screen width with bottom gravity makes the dialog sit as a sheet along the bottom
		// edge.
		lp.width = AndroidUtil.getScreenWidth(getActivity());
		dlgWin.setWindowAnimations(R.style.fx_dialog_show_from_bottom);
		dlgWin.setAttributes(lp);
		dlgWin.setGravity(Gravity.BOTTOM);
		dlg.show();
	}

	// 显示城市输入对话框
	private void showLocationDialog() {
		final LocationPickerDialog dialog = new LocationPickerDialog(getActivity());
		dialog.setOnConfirmClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] location = dialog.getSelectedLocation();
				// The two picker parts are joined. The raw string is stored in userInfo, and the
				// label shows the formatLocation version.
				String loc = location[0] + location[1];
				locationText.setText(formatLocation(loc));
				userInfo.location = loc;
				userInfo.modifyType = 3;
				saveUserInfo();
			}
		});
		// The picker is preset from the displayed text, which may already be the halved form of a
		// special area.
		dialog.setLocation(locationText.getText().toString());
		Window dlgWin = dialog.getWindow();
		dlgWin.setWindowAnimations(R.style.fx_dialog_show_from_bottom);
		dlgWin.setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/**
	 * Despite its name, it only cancels the inherited upload dialog, if one exists.
	 */
	private void cancelTimer() {
		if (uploadDialog != null) {
			uploadDialog.cancel();
		}
	}

	// 昵称的检查
	private boolean checkNickname(String username) {
		int l = 0;
		boolean f = false;
		try {
			// 按 gb2312 字节数计算长度，中文算两个字符
			l = new String(username.getBytes("gb2312"), "iso-8859-1").length();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// If the encoding throws, l stays 0 and the name is rejected with the same error toast as
		// an over-long one.
		if (l > 0) {
			if (l > 15) {
				toast = ToastUtils.show(getActivity(),
						R.string.my_information_edit_nick_name_error);
			} else {
				f = true;
			}
		} else {
			toast = ToastUtils.show(getActivity(),
					R.string.my_information_edit_nick_name_error);
		}
		return f;
	}

	/**
	 * For a name starting with a listed special area, the string is cut to its first half. For
	 * example, a 6-character value that repeats a 3-character name becomes that 3-character name.
	 * Other values are returned unchanged.
	 */
	public String formatLocation(String locationStr) {
		// 直辖市和特区的省、市名称相同，只保留一半
		if (isSpecialArea(locationStr)) {
			locationStr = locationStr.substring(0, locationStr.length() / 2);
			return locationStr;
		}

		return locationStr;
	}

	public boolean isSpecialArea(String locationStr) {
		String[] special = { "北京市", "上海市", "天津市", "重庆市", "澳门", "香港" };
		for (String str : special) {
			if (locationStr.startsWith(str))
				return true;
		}

		return false;
	}

	@Override
	protected void onInfoUpdated(int updateType) {
		// modifyType 1 with a scaled crop available shows that bitmap without reloading.
		// modifyType 2 copies the dialog's last input into the nickname label.
		if (userInfo.modifyType == 1 && avatarBitmap != null) {
			BitmapDrawable drawable = new BitmapDrawable(getResources(),
					avatarBitmap);
			headImage.setImageDrawable(drawable);
		} else if (userInfo.modifyType == 2) {
			showNickname(nicknameInput.getText().toString());
		}
	}
}
