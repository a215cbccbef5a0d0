/*
 * Shows the current user's profile card (numeric id, avatar and nickname) and lets the user change
 * the avatar, nickname, sex and location through dialogs and picker activities. When the view is
 * created it binds the cached global user at once. It then asks the server for the user info
 * again, while a loading dialog, shown and hidden through a main-looper handler, covers the
 * screen. Each edit writes into the inherited editInfo, sets its updateType and calls
 * submitUserInfo, and onEditStatusChanged updates the avatar or nickname on screen according to
 * that updateType. Gallery and camera images go through a PhotoPicker step (request 13) before
 * they are scaled and uploaded.
 */
package com.zaltatro.fanxing.information;

import android.graphics.drawable.BitmapDrawable;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.activity.InformationBaseFragment;
import com.zaltatro.fanxing.liveroom.newtask.ShowEditNickNameGuideEvent;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ErrorUtils;
import com.zaltatro.fanxing.pro.imp.SGetUserInfo;
import com.zaltatro.fanxing.pro.imp.protocol.UserInfoProtocol;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.EditTextSkinner;
import com.zaltatro.fanxing.util.FxImageLoader;
import com.zaltatro.fanxing.util.FxSkinTextView;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing.util.ViewSkinner;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Description:
 * 我的信息界面
 */
public class EditMyInfoFragment extends InformationBaseFragment implements View.OnClickListener {
	/**
	 * 本页面定义自己的Handler，用于处理加载框的显示和隐藏
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 shows a cancelable loading dialog and stores it in loadingDialog; message
			// 1 dismisses it if it is showing and swallows any exception from the dismiss. Only
			// requestUserInfo sends these codes, and posting through the main looper means its
			// callbacks change the dialog on the UI thread, whatever thread they run on.
			switch (msg.what) {
			case 0:
				loadingDialog = LoadingDialogs.show(getActivity(), R.string.waiting);
				if (loadingDialog != null) {
					loadingDialog.setCancelable(true);
				}
				break;
			case 1:

				if (loadingDialog != null && loadingDialog.isShowing()) {
					try {
						loadingDialog.dismiss();
					} catch (Exception e) {
					}
				}
				break;

			}
		}

	};
	private FxSkinTextView nicknameText;
	private TextView sexText;
	private TextView locationText;
	private ImageViewCompat headImage;
	private TextView gotoEditText;
	private TextView fanxingIdText;
	private EditText nicknameInput;
	/**
	 * Holds the last toast from nickname validation so that onDestroy can cancel it if it is still
	 * on screen.
	 */
	private Toast toast;
	/**
	 * Stays 0 unless the arguments supply "cur_user_id", and is narrowed to int when
	 * requestUserInfo sends it.
	 */
	private long userId = 0;
	private PopupWindow richStarPopup;// 高贵星弹出框
	private View headContainer;
	private View nicknameLayout;
	private LayoutInflater inflater;
	/**
	 * Read only in initViews, so setHasTitle has to be called before the view is created to have
	 * any effect.
	 */
	private boolean hasTitle;//是否有标题栏
	private View richStarAnchor;
	/**
	 * Set from the "editNickNameGuide" argument; when true, the nickname row's position is
	 * broadcast once the row has been laid out.
	 */
	private boolean editNickNameGuide = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		return inflater.inflate(R.layout.fx_information_card, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			userId = bundle.getLong("cur_user_id", 0L);
			editNickNameGuide = bundle.getBoolean("editNickNameGuide");
		}
		// initViews must run before bindUserInfo because binding writes into the views it looks
		// up; the cached user fills the card immediately and the fresh request follows.
		initViews(view);
		bindUserInfo(GlobalUser.getUserInfo());
		if(editNickNameGuide){
			adjustBlurBackground(view);
		}
		requestUserInfo();
	}

	// posts the nickname row's screen position for the edit-nickname guide
	private void adjustBlurBackground(View view){
		// post defers the work until after layout, so getLocationOnScreen returns the real
		// position rather than zeros; loc[1] is the row's top edge in screen pixels.
		nicknameLayout.post(new Runnable() {
			@Override
			public void run() {
				int[] loc = new int[2];
				nicknameLayout.getLocationOnScreen(loc);
				EventBus.getDefault().post(new ShowEditNickNameGuideEvent(loc[1]));
			}
		});
	}

	public void setHasTitle(boolean hasTittle) {
		this.hasTitle = hasTittle;
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	/**
	 * 绑定用户信息
	 */
	private void bindUserInfo(FxUserInfoEntity user) {
		// Passes the fragment's userId from the arguments to initEditInfo, not the entity's own
		// user.userId.
		fanxingIdText.setText(String.valueOf(user.userId));
		loadUserLogo(user.userLogo, R.drawable.icon_user_image_default);
		/** 设置昵称 */
		setNickName(user.nickName);
		/** 初始化基本数据 */
		initEditInfo(user, userId);
	}

	private void setNickName(String nickName) {
		nicknameText.setText(nickName);
	}

	/**
	 * 加载用户头像图片
	 * 
	 * @param logoURL
	 *            图片地址
	 * @param defaultDrawableID
	 *            默认的图片资源
	 */
	private void loadUserLogo(String logoURL, final int defaultDrawableID) {
		// One fixed URL is shown with the local default drawable instead of being fetched.
		// Otherwise the loader either returns a container right away or calls back later, and both
		// paths convert the bitmap with toHeadBitmap and clear the background. A null container
		// shows the default until the callback arrives, and a load error leaves the current image.
		com.zaltatro.common.volley.toolbox.ImageLoader imageLoader = FxImageLoader.getInstance();
		if (logoURL.equals("http://static.images.example/avatar/system.gif")) {
			headImage.setImageResource(defaultDrawableID);
		} else {
			ImageLoader.ImageContainer container = imageLoader.a(logoURL, new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {

				}

				@Override
				public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
					if (imageContainer != null) {
						Bitmap girlIcon = BitmapUtils.toHeadBitmap(imageContainer.getBitmap());
						headImage.setImageBitmap(girlIcon);
						headImage.setBackgroundResource(0);
					}
				}
			});
			if (container != null) {
				Bitmap girlIcon = BitmapUtils.toHeadBitmap(container.getBitmap());
				headImage.setImageBitmap(girlIcon);
				headImage.setBackgroundResource(0);
			} else {
				headImage.setImageResource(defaultDrawableID);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the pending toast and the loading dialog so that neither stays on screen after
		// the fragment is gone.
		if (toast != null) {
			toast.cancel();
		}
		cancelLoading();
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, but every result, a cancel included, still dismisses
		// avatarDialog at the end unless a branch returns early.
		if (resultCode == Activity.RESULT_OK) {
			switch(requestCode){
			case 11:// 从相册中选择的返回结果
				if (data != null) {
					Uri uri = data.getData();
					if(uri != null){
						// The URI is accepted by extension or by containing "media", which covers
						// MediaStore content URIs. It is then handed to PhotoPicker under request
						// 13, so the picked image comes back through case 13.
						if (uri.toString().toLowerCase().endsWith(".jpg")
								|| uri.toString().toLowerCase().endsWith(".png")
								|| uri.toString().toLowerCase().endsWith(".jpeg")
								|| uri.toString().toLowerCase().contains("media")) {//content://media/external/images/media
							Intent intent = PhotoPicker.createIntent(getActivity());
							intent.setData(data.getData());
							startActivityForResult(intent, 13);
						} else {
							ToastUtils.show(mActivity, "请选择图片");
						}
						
					} else {
						// Returning here skips the avatarDialog dismissal at the end of the
						// method.
						return;
					}

				} else {
					return;
				}
				break;
			case 12:// 拍照的返回结果
				// Runs only when the camera flow set waitingCamera and the photo file exists;
				// clearing the flag afterwards stops a repeated result from reopening the picker.
				if (PhotoPicker.waitingCamera && FileUtils.exists(PhotoPicker.cameraPath)) {
					Intent intent = PhotoPicker.createIntent(getActivity());
					intent.setData(Uri.fromFile(new MediaFile(PhotoPicker.cameraPath)));
					startActivityForResult(intent, 13);
					PhotoPicker.waitingCamera = false;
				}
				break;
			case 13:
				if (data != null) {
					Bitmap bm = null;
					String uri = data.getAction();
					// The picker reports either an inline bitmap (action "inline-data", with the
					// bitmap under the "data" extra) or an image URI carried in the action string,
					// which is loaded through MediaStore. A failed load only logs and leaves bm
					// null.
					if (!TextUtils.isEmpty(uri) && "inline-data".equals(uri)) {
						bm = (Bitmap) data.getExtras().get("data");
					} else {
						Uri localUri = Uri.parse(uri);
						try {
							bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), localUri);
						} catch (Exception e) {
							Logger.info(e.getMessage());
						}
					}
					// avatarBitmap is a display copy scaled to the head view's width plus 2 px, so
					// a 200 px view gives 202; uploadAvatar receives the unscaled bm.
					avatarBitmap = BitmapUtils.scaleHeadBitmap(bm, headImage.getWidth() + 2);
					uploadAvatar(bm);
				} else {
					return;
				}
				break;
			}
		}
		if (avatarDialog != null && avatarDialog.isShowing())
			avatarDialog.dismiss();
	}
	
	
	private void setTitleText(){
		getTitleDelegate().setTitle((String) getText(R.string.fx_info_card_title));
	}

	/**
	 * 初始化布局
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		// With a title, the delegate shows the card title and hides the menu; without one, the
		// layout's own title bar is removed.
		if(hasTitle){
			enableTitleDelegate();
			setTitleText();
			getTitleDelegate().setMenuVisible(false);
		}
		else{
			view.findViewById(R.id.comman_title_layout).setVisibility(View.GONE);
		}
		headImage = (ImageViewCompat) view.findViewById(R.id.edit_my_info_head);
		headContainer = view.findViewById(R.id.edit_my_info_head_container);
		nicknameText = (FxSkinTextView) view.findViewById(R.id.my_info_nickname);
		nicknameLayout = view.findViewById(R.id.my_info_nickname_layout);		
		// Here only the head container, the nickname row and the "more" link get this fragment as
		// their click listener.
		headContainer.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		fanxingIdText = (TextView) view.findViewById(R.id.my_info_fanxingid);
		gotoEditText = (TextView) view.findViewById(R.id.fx_goto_edit);
		gotoEditText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; the avatar, nickname and "more" branches report a click event
		// before they act.
		int id = v.getId();
		if (id == R.id.edit_my_info_head_container) {// 修改用户头像。
			UmsReporter.report(mActivity, "fx_click_myfx_mycard_portrait", "1");
			showAvatarDialog();
		} else if (id == R.id.my_info_nickname_layout) {
			UmsReporter.report(mActivity, "fx_click_myfx_mycard_nickname", "1");
			showNicknameDialog();
		} else if (id == R.id.my_info_sex_layout) {
			showSexDialog();
		} else if (id == R.id.my_info_location_layout) {
			showLocationDialog();
		} else if (id == R.id.rich_star_panel) {
			showRichStarPopup();
		} else if (id == R.id.fx_goto_edit) {
			UmsReporter.report(mActivity, "fx_click_myfx_mycard_more", "1");
			gotoModifyUserInfo();
		}
	}

	// 跳到个人信息编辑页
	private void gotoModifyUserInfo() {
		try {
			// The activity is loaded by name through reflection. If the class can't be found or
			// started, the exception is printed and this screen stays open; the host finishes only
			// after startActivity returns.
			Class<?> class1 = Class.forName("com.zaltatro.android.useraccount.ModifyUserInfoActivity");
			Intent intent = new Intent(mActivity, class1);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户修改用户昵称
	 */
	private void showNicknameDialog() {
		final Dialog dlg = new Dialog(getActivity(), R.style.fx_custom_dialog_style);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fx_nickname_change, null);
		ViewSkinner.apply(view, getActivity());//适配换肤
		Window dlgWin = dlg.getWindow();
		dlgWin.setWindowAnimations(R.style.fx_dialog_show_fade);
		dlg.setContentView(view);
		// The dialog can't be cancelled, so it closes only through its own buttons; the dismiss
		// listener hides the keyboard whichever button closed it.
		dlg.setCancelable(false);
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				hideKeyboardDelayed();
			}
		});
		nicknameInput = (EditText) view.findViewById(R.id.nickname_input);
		
		EditTextSkinner.apply(nicknameInput, mActivity, SkinManager.getInstance().getColor(SkinColor.MAIN));
		
		nicknameInput.setFocusable(true);
		nicknameInput.setFocusableInTouchMode(true);
		nicknameInput.requestFocus();
		// The keyboard is opened 200 ms after scheduling, which gives dlg.show() below time to run
		// first.
		new Timer().schedule(new TimerTask() {
			
			@Override
			public void run() {
				DensityUtil.showKeyboard(getActivity(), nicknameInput);
			}
		}, 200);

		Button cancel = (Button) view.findViewById(R.id.cancel);
		final View infoError1 = view.findViewById(R.id.info_error1);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
				hideKeyboardDelayed();
			}
		});

		Button ok = (Button) view.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in order: empty input shows the inline error, fewer than 3 characters
				// shows a toast, then checkNickName applies the byte-width and pattern rules. Only
				// a pass stores the trimmed name with updateType 2 and submits it.
				if (TextUtils.isEmpty(nicknameInput.getText())) {// 没有昵称设置
					infoError1.setVisibility(View.VISIBLE);
				} else {
					String userName = nicknameInput.getText().toString();
					if (userName.length() < 3) {
						Toast.makeText(getActivity(), R.string.fx_name_short, 0).show();
					} else {
						if (checkNickName(userName)) {
							editInfo.updateType = 2;
							editInfo.nickName = userName.trim();
							dlg.dismiss();
							hideKeyboardDelayed();
							submitUserInfo();
							LogUtil.info("Rinfon", "点击看的空间 右上角 资料修改图标时");
							UmsReporter.report(mActivity,"fx_fxzone_modify_information","2");
						}
					}
				}
			}
		});

		// Keeps the inline error in step with the input. The watcher is attached before the
		// setText below, so a non-empty current nickname hides the error at once.
		nicknameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if (TextUtils.isEmpty(nicknameInput.getText())) {
					infoError1.setVisibility(View.VISIBLE);
				} else {
					infoError1.setVisibility(View.GONE);
				}
			}
		});
		// Pre-fills the input with the displayed nickname so the user edits it instead of retyping
		// it.
		nicknameInput.setText(nicknameText.getText());
		dlg.show();
	}
	
	private void hideKeyboardDelayed(){
		// Hides the keyboard 100 ms later on a Timer; both the cancel button and the dismiss
		// listener schedule this, so it can run twice.
		new Timer().schedule(new TimerTask() {
			
			@Override
			public void run() {
				DensityUtil.hideKeyboard(getActivity());
			}
		}, 100);
	}

	/**
	 * 弹出用户性别选择框
	 */
	private void showSexDialog() {
		final Dialog dlg = new Dialog(getActivity(), R.style.fx_custom_dialog_style);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fx_info_sex, null);
		TextView male = (TextView) view.findViewById(R.id.male);
		final View sexRight1 = view.findViewById(R.id.fx_sex_right1);
		TextView female = (TextView) view.findViewById(R.id.female);
		final View sexRight2 = view.findViewById(R.id.fx_sex_right2);
		TextView secrets = (TextView) view.findViewById(R.id.secrets);
		final View sexRight3 = view.findViewById(R.id.fx_sex_right3);
		View info1 = view.findViewById(R.id.info1);
		View info2 = view.findViewById(R.id.info2);
		View info3 = view.findViewById(R.id.info3);
		View cancel = view.findViewById(R.id.sex_cancel);
		int sex = editInfo.sex;
		// The arrays are ordered by sex code (0 secret, 1 male, 2 female), so editInfo.sex indexes
		// them directly: sex 2 highlights the female row and shows its check mark. A value outside
		// 0 to 2 highlights no row.
		final TextView[] views = { secrets, male, female };
		final View[] imageViews = { sexRight3, sexRight1, sexRight2 };
		View[] infos = { info3, info1, info2 };
		final String[] sexStrs = { (String) getText(R.string.secrets), (String) getText(R.string.male),
				(String) getText(R.string.female) };
		for (int i = 0; i < 3; i++) {
			if (i == sex) {
				views[i].setTextColor(SkinResources.getThemeColor(getActivity()));
				views[i].setSelected(true);
				imageViews[i].setVisibility(View.VISIBLE);
			} else {
				views[i].setTextColor(Color.parseColor("#333333"));
				views[i].setSelected(false);
				imageViews[i].setVisibility(View.GONE);
			}
		}

		for (int i = 0; i < 3; i++) {
			// Each row carries its index as a tag. The listener reads the tag back to pick the
			// label and the new sex code, which is submitted with updateType 3.
			infos[i].setTag(i);
			infos[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int i = (Integer) arg0.getTag();
					sexText.setText(sexStrs[i]);
					editInfo.sex = i;
					editInfo.updateType = 3;
					dlg.dismiss();
					submitUserInfo();
					LogUtil.info("Rinfon", "点击看的空间 右上角 资料修改图标时");
					UmsReporter.report(mActivity,"fx_fxzone_modify_information","3");
				}
			});
		}

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
			}
		});

		dlg.setContentView(view);
		dlg.setCancelable(true);
		Window dlgWin = dlg.getWindow();
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		// Full screen width together with bottom gravity makes the sheet slide up from the bottom
		// edge.
		lp.width = DensityUtil.getScreenWidth((Context) getActivity());// 设置宽度
		dlgWin.setWindowAnimations(R.style.fx_dialog_show_from_bottom);
		dlgWin.setAttributes(lp);
		dlgWin.setGravity(Gravity.BOTTOM);
		dlg.show();
	}

	/**
	 * 弹出用户所在地选择框
	 */
	private void showLocationDialog() {
		final CityPickerDialog dialog = new CityPickerDialog(getActivity());
		dialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] location = dialog.getLocation();
				// The two picker parts are joined with no separator. editInfo.location stores the
				// raw join while the label shows formatLocation's version, and location edits
				// share updateType 3 with sex.
				String loc = location[0] + location[1];
				locationText.setText(formatLocation(loc));
				editInfo.location = loc;
				editInfo.updateType = 3;
				submitUserInfo();
				LogUtil.info("Rinfon", "点击看的空间 右上角 资料修改图标时");
				UmsReporter.report(mActivity,"fx_fxzone_modify_information","4");
			}
		});
		// Pre-selects the picker from the location currently shown on the card.
		dialog.setUserLocation(locationText.getText().toString());
		Window dlgWin = dialog.getWindow();
		dlgWin.setWindowAnimations(R.style.fx_dialog_show_from_bottom);
		dlgWin.setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/**
	 * 弹出高贵当达人的星数
	 * 
	 */
	@SuppressLint("RtlHardcoded")
	private void showRichStarPopup() {
		// Shown only if the popup exists and isn't already showing. x centres a 330 dp wide popup:
		// on a 1080 px screen at density 3, (1080 - 990) / 2 = 45. The negative y offset, popup
		// height plus anchor height, lifts it from below the anchor to above it.
		if (richStarPopup != null && !richStarPopup.isShowing()) {
			int x = (DensityUtil.getScreenWidth((Context) mActivity) - DensityUtil.dp2px(mActivity, 330.0F)) / 2;
			int diffH = (int) getResources().getDimension(R.dimen.fx_info_richpop_height_edit) + richStarAnchor.getMeasuredHeight();
			richStarPopup.showAsDropDown(richStarAnchor, x, -diffH);
		}
	}
	
	/**
	 * Cancels any loading dialog still held in loadingDialog; onDestroy calls this.
	 */
	private void cancelLoading(){
		if(loadingDialog != null){
			loadingDialog.cancel();
		}
	}
	
	/**
	 * 校验用户输入的昵称
	 * 
	 * @param username
	 * @return 昵称是否合法
	 */
	private boolean checkNickName(String username) {
		int realWidth = 0;
		boolean verifySuccess = false;
		try {
			// Encoding to GB2312 and decoding as ISO-8859-1 gives one char per byte, so the length
			// is the GB2312 byte count. ASCII counts 1 and Chinese characters count 2, so "ab中文"
			// gives 1+1+2+2 = 6. An encoding failure leaves 0.
			realWidth = new String(username.getBytes("gb2312"), "iso-8859-1").length();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A width of 0 (empty input or encoding failure) and a width over 15 share one error
		// message; under 3 has its own. Each failing branch stores its toast in the toast field.
		if (realWidth > 0) {
			if (realWidth < 3) {
				toast = ToastUtils.show(getActivity(), R.string.my_information_edit_nick_name_lenght_error);
			} else if (realWidth > 15) {
				toast = ToastUtils.show(getActivity(), R.string.my_information_edit_nick_name_error);
			} else {
				String str = username.trim();
				// The pattern counts characters, not bytes: 3 to 15 CJK ideographs, underscores,
				// hyphens, ASCII letters or digits in the trimmed name. "中文字" (width 6, 3
				// characters) passes, while "中文" passes the width test but fails here.
				String regExpression = "^[\\u4e00-\\u9fa5_\\-A-Za-z0-9]{3,15}$";
				if (Pattern.matches(regExpression, str)) {
					verifySuccess = true;
				} else {
					verifySuccess = false;
					toast = ToastUtils.show(getActivity(), R.string.my_information_edit_nick_name_pattern_error);
				}
			}
		} else {
			verifySuccess = false;
			toast = ToastUtils.show(getActivity(), R.string.my_information_edit_nick_name_error);
		}
		return verifySuccess;
	}

	public String formatLocation(String location) {
		if (isSpecialArea(location)) {
			// Cuts a matching location to its first half, for the case where both joined parts are
			// the same name: "北京市北京市" (6 characters) becomes "北京市".
			location = location.substring(0, location.length() / 2);
		}
		return location;
	}

	public boolean isSpecialArea(String location) {
		// Matches by prefix, so any string that begins with one of these names counts.
		String[] specialAreas = new String[] { "北京市", "上海市", "天津市", "重庆市", "澳门", "香港" };
		for (String area : specialAreas) {
			if (location.startsWith(area))
				return true;
		}
		return false;
	}

	@Override
	protected void onEditStatusChanged(int updateType) {
		// Reacts to editInfo.updateType rather than the parameter. Type 1 with a scaled
		// avatarBitmap shows that bitmap in the head view, type 2 copies the dialog's input to the
		// nickname label, and other types change nothing here.
		if (editInfo.updateType == 1 && avatarBitmap != null) {
			headImage.setImageDrawable(new android.graphics.drawable.BitmapDrawable(getResources(), avatarBitmap));
		} else if (editInfo.updateType == 2) {
			setNickName(nicknameInput.getText().toString());
		}
	}
	
	/**重新请求用户信息*/
	private void requestUserInfo() {
		// Message 0 shows the loading dialog and both callbacks send 1 to hide it; the success
		// path only logs.
		handler.sendEmptyMessage(0);
		// 请求用户信息。
		final UserInfoProtocol protocol = new UserInfoProtocol(getActivity());
		protocol.request(0, (int) userId, 0, new UserInfoProtocol.UserInfoCallback() {

			@Override
			public void onSuccess(SGetUserInfo object) {
				handler.sendEmptyMessage(1);
				Logger.info("EditMyInfoActivity", "requestLoadUserInfo Success");
			}

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
			@Override
			public void onFail(int code, String msg, ProtocolError type) {
				handler.sendEmptyMessage(1);
				// A failure takes one of three paths. Errors that ErrorUtils marks as dialog
				// errors show a dialog that closes the activity on OK, code 1100008 opens the
				// login dialog, and any other code calls isAllLogin(true).
				if (ErrorUtils.isDialogError(code)) {
					showErrorDialog(msg);
				} else {
					if (code != 1100008) {
						isAllLogin(true);
					} else {
						NetworkChecker.showLoginDialog(getActivity());
					}
					Logger.error("EditMyInfoActivity", "requestLoadUserInfo Failed");
				}
			}
		});

	}

	/** 错误弹框 */
	private void showErrorDialog(String msg) {
		// The OK button dismisses the dialog and finishes the host activity; the cancel callback
		// only dismisses it.
		String okTxt = mActivity.getString(R.string.know);
		DialogUtils.showConfirm(mActivity, msg, okTxt, null, new DialogUtils.DialogClickListener() {

			@Override
			public void onOKClick(Dialog dialog) {
				dialog.dismiss();
				mActivity.finish();
			}

			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}
}
