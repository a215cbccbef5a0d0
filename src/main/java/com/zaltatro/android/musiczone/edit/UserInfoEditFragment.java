/*
 * Shows a user's profile for editing and sends each change to the server off the main thread.
 * Setup reads the "userinfo" argument, fills the rows, and creates UpdateHandler on the work
 * looper. Row clicks open dialogs or editors, and their results are posted as messages to
 * UpdateHandler. UpdateHandler calls the update or upload protocol, broadcasts the new value, and
 * posts a result to uiHandler, which shows toasts, closes the progress dialog or refreshes views.
 * Avatar changes go through camera or album, then crop, then a save to PhotoPickUtils.avatarPath,
 * then upload.
 */
package com.zaltatro.android.musiczone.edit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.option.AvatarSourceDialog;
import com.zaltatro.android.app.dialog.option.OptionPicker;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.imagecrop.CropImage;
import com.zaltatro.android.common.widget.KGTagListView;
import com.zaltatro.android.musiczone.tags.TagUtils;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.PhotoPickUtils;
import com.zaltatro.common.useraccount.entity.UserPrivateInfoResultInfo;
import com.zaltatro.common.useraccount.protocol.AvatarUploadProtocol;
import com.zaltatro.common.useraccount.protocol.UserInfoUpdateProtocol;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class UserInfoEditFragment extends DelegateFragment
		implements View.OnClickListener {
	/**
	 * Read from the "userinfo" argument and may be null; when it is, the rows stay empty and the
	 * sex, tag and signature editors do nothing.
	 */
	private UserPrivateInfoResultInfo userInfo;
	private LinearLayout contentLayout;
	
	private ImageView avatarView;
	private TextView nicknameView;
	private TextView sexView;
	private TextView locationView;
	private TextView signatureView;
	private LinearLayout tagsRow;
	private LinearLayout signatureRow;
	
	
	private AvatarSourceDialog avatarDialog;;
	private KGTagListView tagListView;
	
	/**
	 * Parsed from the comma-joined tag string; refreshTags redraws the tag view only from this
	 * list, so replace the list before calling it.
	 */
	private ArrayList<String> tagList=new ArrayList<String>();
	/**
	 * Created with editListener in onActivityCreated and unregistered in onDestroyView.
	 */
	private UserInfoReceiver profileEditor;
	/**
	 * UserInfoReceiver callbacks that copy a changed value into userInfo, when it is present, and
	 * into the matching row, so the cached profile and the visible rows agree.
	 */
	private UserInfoReceiver.UserInfoListener editListener=new UserInfoReceiver.UserInfoListener() {
		
		@Override
		public void onNicknameChanged(String newNickName) {
			if(userInfo!=null)
				userInfo.setNickname(newNickName);
			nicknameView.setText(newNickName);
		}
		
		@Override
		public void onSexChanged(int newSex) {
			if(userInfo!=null)
				userInfo.setSex(newSex);
			// Same mapping as bindUserInfo: 0 shows 女 and any other value shows 男.
			sexView.setText(newSex==0?"女":"男");
		}
		
		@Override
		public void onTagsChanged(String newTags) {
			if(userInfo!=null)
				userInfo.setTags(newTags);
			tagList=TagUtils.splitTags(newTags);
			refreshTags();
		}

		@Override
		public void onAvatarChanged(String newAvatarUrl) {
		}

		@Override
		public void onSignatureChanged(String newSignature) {
			if(userInfo!=null)
				userInfo.setSignature(newSignature);
			showSignature(newSignature);
		}

		@Override
		public void onLocationChanged(String newProvince,String newCity) {
			if(userInfo!=null){
				userInfo.setCity(newCity);
				userInfo.setProvince(newProvince);
			}
			// Only the city is shown, although both values are stored.
			locationView.setText(newCity);
		}
		
	};
	
	private com.zaltatro.common.dialog.list.ListDialog sexDialog;;
	/**
	 * Runs on the work looper and receives every request that calls a network protocol.
	 */
	private UpdateHandler updateHandler;
	/**
	 * Set on the work thread and posted with the result code as msg.obj, so the toast for codeNone
	 * and codeOne names the request that finished.
	 */
	private String pendingActionName;
    /**
     * Both handlers use these codes, each with its own meaning: codeNone is a success toast in
     * uiHandler but a sex update in UpdateHandler.
     */
    private final int codeNone = 0;
    private final int codeOne = 1;
    private final int codeTwo = 2;
    private final int codeThree = 3;
    private final int codeFour = 4;
    private final int codeFive = 5;
    private final int codeSix = 6;
    private final int codeSeven = 7;
    private final int codeEight = 8;
	/**
	 * Runs result messages on the thread that created the fragment's handler; obj carries the
	 * action name for codeNone and codeOne.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case codeNone:
				Toast.makeText(getContext(), (String) msg.obj + "成功",Toast.LENGTH_SHORT).show();
				break;
			case codeOne:
				Toast.makeText(getContext(), (String) msg.obj + "失败",Toast.LENGTH_SHORT).show();
				break;
			// Avatar upload succeeded, so the image is reloaded from the account's avatar path.
			case codeTwo:
				loadAvatarImage();
				dismissProgressDialog();
				showToast(R.string.about_update_tag_done);
				break;
			// Upload failed; the upload thread shows the failure toast itself, so this case only
			// closes the progress dialog.
			case codeThree:
				dismissProgressDialog();
				break;
			// A cropped bitmap arrives here. It is written to PhotoPickUtils.avatarPath before
			// the upload request, so the upload reads the new image. The bitmap is recycled last
			// because saving still needs it.
			case codeFour:
				Bitmap bitmap = (Bitmap) msg.obj;
				FileUtils.prepareFile(PhotoPickUtils.avatarPath);
				BitmapUtil.saveBitmap(bitmap, PhotoPickUtils.avatarPath,Bitmap.CompressFormat.JPEG);
				showProgressDialog();
				// Drops any queued upload request, so a single upload follows the newest crop.
				updateHandler.removeMessages(3);
				updateHandler.sendEmptyMessage(codeThree);
				bitmap.recycle();
				break;
			case codeSix:
				sexDialog.dismiss();
				break;
			// Nickname result from UpdateHandler codeFour; an empty name keeps the old text, but
			// the success toast still appears.
			case codeSeven:
				dismissProgressDialog();
				String nickName = msg.getData().getString("key_nick_name");
				if (!TextUtils.isEmpty(nickName)) {
					nicknameView.setText(nickName);
				}
				Toast.makeText(getContext(), "修改昵称成功",Toast.LENGTH_SHORT).show();
				break;
			case codeEight:
				dismissProgressDialog();
				Toast.makeText(getContext(), "修改昵称失败",Toast.LENGTH_SHORT).show();
				break;

			case 16:
				tagsRow.invalidate();
				contentLayout.invalidate();
				break;
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_user_info_edit_page, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments() must be non-null here, or this line throws.
		userInfo=getArguments().getParcelable("userinfo");
		if(userInfo==null){
			LogUtil.d("BLUE","got null userInfo in UserInfoEditFragment");
		}
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setTitle("资料修改");
		getTitleDelegate().setLogoVisible(false);
		getTitleDelegate().setRightButtonVisible(false);
		getTitleDelegate().setCloseVisible(false);
		// Must run before initViews, because bindUserInfo calls refreshTags, which reads tagList.
		loadTags();
		initViews();
		profileEditor=new UserInfoReceiver(this, editListener);
		// Click handlers post to updateHandler, so it has to exist before any dialog confirms.
		updateHandler = new UpdateHandler(getWorkLooper());
	}
	
	private void loadTags() {
		if(userInfo!=null)
			tagList=TagUtils.splitTags(userInfo.getTags());
	}
	private void initViews() {
		// Runs first so that tagListView is set before bindUserInfo refreshes the tags.
		initTagView();
        findViewById(R.id.modify_avatar).setOnClickListener(this);
		avatarView = (ImageView) findViewById(R.id.user_center_portrait_img);
		findViewById(R.id.edit_nick).setOnClickListener(this);
		findViewById(R.id.edit_sex).setOnClickListener(this);
		findViewById(R.id.edit_location).setOnClickListener(this);
		contentLayout = (LinearLayout) findViewById(R.id.content);
		tagsRow=(LinearLayout)findViewById(R.id.tagsRow);
		tagsRow.setOnClickListener(this);
		signatureRow=(LinearLayout)findViewById(R.id.signatureRow);
		signatureRow.setOnClickListener(this);
		avatarDialog=new AvatarSourceDialog(getContext(),null);
		avatarDialog.setTitle(R.string.about_avatart_title);
		avatarDialog.setOnOptionSelectedListener(avatarSourceListener);
		// 显示头像
		loadAvatarImage();
		IntentFilter iF = new IntentFilter();
		iF.addAction("com.zaltatro.android.update_user_image_action");
		// Reloads the avatar when the update broadcast arrives; onDestroyView unregisters it.
		registerReceiver(userImageReceiver, iF);
		bindUserInfo();
	}
	private void initTagView() {
		tagListView = (KGTagListView) findViewById(R.id.intro_tags);
		tagListView.setCallBack(new KGTagListView.CallBack() {
			@Override
			public void onMeasured(int measureHeight) {
			}
		});

	}
	
	/**
	 * Option 0 opens the camera and option 1 the album; both results come back through
	 * onActivityResult. Other ids are ignored.
	 */
	private OptionPicker.OnOptionSelectedListener avatarSourceListener=new OptionPicker.OnOptionSelectedListener() {
		@Override
		public void onOptionSelected(int optionId) {
			switch (optionId) {
			case 0:
				PhotoPickUtils.openCamera(UserInfoEditFragment.this);
				break;
			case 1:
				PhotoPickUtils.openAlbum(UserInfoEditFragment.this);
				break;
			default:
				break;
			}
		}
	};
	private void bindUserInfo(){
		nicknameView=(TextView) findViewById(R.id.nick_content);
		sexView = (TextView) findViewById(R.id.sex_content);
		locationView = (TextView) findViewById(R.id.location_content);
		signatureView = (TextView) findViewById(R.id.signature_content);
		if(userInfo!=null){
			nicknameView.setText(
					userInfo.getNickname() == null ? "" : userInfo.getNickname());
			sexView.setText(
					userInfo.getSex() == 0 ? "女" : "男");
			locationView.setText(userInfo.getCity() == null ? "" : userInfo
					.getCity());
			showSignature(userInfo.getSignature());
			refreshTags();
		}
	}
	/**
	 * A null or empty signature shows the placeholder 未填写 in the placeholder colour; any other
	 * signature uses the normal text colour.
	 */
	private void showSignature(String signature){
		Resources r=getContext().getResources();
		if (TextUtils.isEmpty(signature)) {
			ColorStateList csl = r.getColorStateList(R.color.new_dialog_style_not_text_color);
			if (csl != null) {
				signatureView.setTextColor(csl);
			}
			signatureView.setText("未填写");
		} else {
			ColorStateList csl = r.getColorStateList(R.color.new_dialog_style_text_color);
			if (csl != null) {
				signatureView.setTextColor(csl);
			}
			signatureView.setText(signature);
		}
	}
	/**
	 * Clears the view, re-adds every tag in order, then notifies once.
	 */
	private void refreshTags() {
		tagListView.clearTags();
		for (int i = 0; i < tagList.size(); i++) {
			tagListView.addTag(tagList.get(i));
		}
		tagListView.notifyTagsChanged();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.modify_avatar) {// 修改头像
			showAvatarDialog();
		} else if (id == R.id.edit_nick) {// 修改昵称
			showNicknameDialog();
		} else if (id == R.id.edit_sex) {// 修改性别
			showSexDialog();
		} else if (id == R.id.edit_location) {// 修改所在地
			showLocationDialog();
		} else if (id == R.id.tagsRow) {// 标签
			openTagsEditor();
		} else if (id == R.id.signatureRow) {// 个性签名
			openSignatureEditor();
		}
	}
	private void showAvatarDialog(){
		avatarDialog.show();
	}
	/**
	 * Confirm posts codeFour to UpdateHandler with the name under "newNickName"; the progress
	 * dialog closes when uiHandler gets codeSeven or codeEight. The field starts with the current
	 * nickname, or "" if userInfo is null.
	 */
	private void showNicknameDialog(){
		com.zaltatro.framework.setting.dialog.EditTextDialog nicknameDialog;
		nicknameDialog = new com.zaltatro.framework.setting.dialog.EditTextDialog(
				this.getActivity(),
				new com.zaltatro.framework.setting.dialog.EditTextDialog.InputListener() {

					@Override
					public void onConfirm(String nickName) {

						Message msg = Message.obtain();
						msg.what = codeFour;
						Bundle bundle = new Bundle();
						bundle.putString("newNickName", nickName);
						msg.setData(bundle);
						updateHandler.sendMessage(msg);
						showProgressDialog();
					}

					@Override
					public void onCancel() {
						
					}
				}, userInfo == null ? "" : userInfo
						.getNickname());

		nicknameDialog.setDialogTitle("修改昵称");
		nicknameDialog.show();
	}
	/**
	 * 修改性别
	 */
	private void showSexDialog() {
		// The clicked position is used directly as the sex code: position 0 is 女 and 1 is 男. The
		// current sex is preselected.
		if (userInfo != null) {
			// 性别
			sexDialog = new com.zaltatro.common.dialog.list.ListDialog(
					getContext(),
					new CharSequence[] { "女", "男" },
					new CharSequence[] { "0", "1" },
					userInfo.getSex());
			sexDialog.setTitle("性别");
			sexDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> listview, View view,
						int sex, long id) {
					sexDialog.setSelectedPosition(sex);
					String sexStr = sex + "";
					Message msg = new Message();
					msg.what = codeNone;
					msg.obj = sexStr;
					// Removing a still-queued earlier pick means only the latest choice is sent.
					updateHandler.removeMessages(codeNone);
					updateHandler.sendMessage(msg);
					// The dialog is closed through uiHandler rather than directly inside the click
					// callback.
					uiHandler.removeMessages(codeSix);
					uiHandler.sendEmptyMessage(codeSix);
				}
			});
			sexDialog.show();
		}
	}
	private void showLocationDialog(){
		final CityPickerDialog dialog=new CityPickerDialog(getContext());
		dialog.setOnConfirmListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// UpdateHandler reads index 0 as the province and index 1 as the city.
				String[] planetTypes=dialog.getSelectedLocation();
				Message msg = new Message();
				msg.what = codeOne;
				msg.obj = planetTypes;
				updateHandler.removeMessages(codeOne);
				updateHandler.sendMessage(msg);
				dialog.dismissDialog();
			}
		});
		dialog.showDialog();
	}
	/**
	 * The tags editor receives the uid and the current tag list parsed from userInfo, not from
	 * tagList.
	 */
	private void openTagsEditor(){
		if(userInfo!=null){
			Bundle bundle=new Bundle();
			bundle.putString("uid", userInfo.getUserId());
			bundle.putStringArrayList("tags", TagUtils.splitTags(userInfo.getTags()));
			startFragment(UserInfoTagsEditFragment.class, bundle);
		}
	}
	/**
	 * The signature editor is a separate activity that receives the nickname, uid and current
	 * signature as extras.
	 */
	private void openSignatureEditor(){
		if(userInfo!=null){
			Bundle bundle=new Bundle();
			bundle.putString("nickname", userInfo.getNickname());
			bundle.putString("uid", userInfo.getUserId());
			bundle.putString("signature", userInfo.getSignature());
			Intent intent=new Intent(getContext(), UserSignatureEditActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	private BroadcastReceiver userImageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zaltatro.android.update_user_image_action".equals(action)) {
				loadAvatarImage();
			}
		}
	};
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the register calls made during onActivityCreated.
		unregisterReceiver(userImageReceiver);
		if(profileEditor!=null)
			profileEditor.unregister();
	}
	
	public boolean hasMenu() {
		return false;
	}

	@Override
	public boolean hasPlayingBar() {
		return false;
	}
	

	/**
	 * Runs protocol calls on the work looper and reports each result to uiHandler.
	 */
	private class UpdateHandler extends Handler {

		public UpdateHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sex, location and the space-access "open" value share one update request; only the
			// dictionary, the boolean flag and pendingActionName differ.
			case codeNone:
			case codeOne:
			case codeTwo: {
				UserInfoUpdateProtocol updictProtocol = new UserInfoUpdateProtocol();
				HashMap<String, String> dict = new HashMap<String, String>();
				int shareCode = 0;
				if (msg.what == codeNone) {
					String sexStr = (String) msg.obj;
					dict.put("sex", sexStr);
					shareCode = 0;
					pendingActionName="修改性别";
				} else if (msg.what == codeOne) {
					String[] planetTypes=(String[]) msg.obj;
					dict.put("province", planetTypes[0]);
					dict.put("city", planetTypes[1]);
					shareCode = 1;
					pendingActionName="修改所在地";
				} else if (msg.what == codeTwo) {
					String openCode = (String) msg.obj;
					dict.put("open", openCode);
					shareCode = 1;
					pendingActionName="修改用户空间访问权限";
				}
				// The flag is false only for sex, and a result of 0 means success. Example:
				// picking 男 sends {sex: "1"} with false.
				int code = updictProtocol.update(userInfo.getUserId(), dict,shareCode == 1 ? true : false);
				if (code == 0) {
					if (msg.what == codeNone) {
						String sexStr = (String) msg.obj;
						Intent intent = new Intent(
								"com.zaltatro.android.action.user_sex_update");
						// The code is parsed back to an int, so "1" becomes 1 in the broadcast.
						intent.putExtra("sexcode", Integer.parseInt(sexStr));
						sendBroadcast(intent);
						uiHandler.removeMessages(codeNone);
						uiHandler.obtainMessage(codeNone, pendingActionName).sendToTarget();
					} else if (msg.what == codeOne) {
						String[] planetTypes=(String[]) msg.obj;
						Intent intent = new Intent(
								"com.zaltatro.android.action.user_location_update");
						intent.putExtra("province", planetTypes[0]);
						intent.putExtra("city", planetTypes[1]);
						sendBroadcast(intent);
						uiHandler.removeMessages(codeNone);
						uiHandler.obtainMessage(codeNone, pendingActionName).sendToTarget();
					} else if (msg.what == codeTwo) {  
						// A successful "open" change posts codeFive instead of a toast.
						uiHandler.removeMessages(codeFive);
						uiHandler.sendEmptyMessage(codeFive);
					}

				} else {
					// The toast text comes from pendingActionName, so a location failure reads
					// 修改所在地失败.
					uiHandler.removeMessages(codeOne);
					uiHandler.obtainMessage(codeOne, pendingActionName).sendToTarget();
				}
				break;
			}
			// 上传头像
			case codeThree: {
				// The upload runs on its own thread, so the work looper can take other requests
				// meanwhile.
				new Thread(new Runnable() {
					@Override
					public void run() {
						AvatarUploadProtocol uploadAvatarProtocol = new AvatarUploadProtocol(
								getApplicationContext());
						boolean isSuccess = uploadAvatarProtocol
								.upload();
						if (isSuccess) {
							// uiHandler reloads the avatar and shows a toast, and listeners then
							// get the avatar broadcast.
							uiHandler.sendEmptyMessage(codeTwo);
							Intent intent = new Intent(
									"com.zaltatro.android.action.user_avatar_update");
							sendBroadcast(intent);
						} else {
							uiHandler.sendEmptyMessage(codeThree);
							showToast(R.string.about_update_tag_fail);
						}

					}
				}).start();
				break;
			}
			case codeFour: {
				// The name comes from the Bundle that showNicknameDialog filled.
				String newNickName = msg.getData().getString("newNickName");
				UserInfoUpdateProtocol updateProtocol = new UserInfoUpdateProtocol();
				HashMap<String, String> dict = new HashMap<String, String>();
				dict.put("nickname", newNickName);
				int code = updateProtocol.update(userInfo.getUserId(),
						dict, false);
				if (code == 0) {
					LogUtil.d("BLUE","modify user name success");
					// update ui
					Message message = Message.obtain();
					message.what = codeSeven;
					Bundle bundle = new Bundle();
					bundle.putString("key_nick_name", newNickName);
					message.setData(bundle);
					uiHandler.sendMessage(message);
					Intent intent = new Intent(
							"com.zaltatro.android.action.user_nickname_update");
					intent.putExtra("nickname", newNickName);
					sendBroadcast(intent);
					// On success the name is also stored in AccountManager, after the UI message
					// and the broadcast.
					AccountManager.getInstance().setNickname(newNickName);
				} else {
					uiHandler.sendEmptyMessage(codeEight);
				}
				break;
			}
			default:
				break;
			}
		}
	}
	/**
	 * When the path is empty or the file is missing, the current image is left as it is. A file
	 * that fails to decode shows the default head.
	 */
	private void loadAvatarImage() {
		String imgPath = AccountManager.getInstance().getAvatarPath();
		LogUtil.d("img_path", imgPath);
		if (!TextUtils.isEmpty(imgPath) && FileUtils.isFileExist(imgPath)) {
			Bitmap localbitmap = BitmapUtil.loadBitmap(imgPath);
			if (localbitmap == null) {
				
				avatarView
						.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_head_default));
			} else
				avatarView.setImageBitmap(localbitmap);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A camera result can arrive with no data; the photo is then read from cameraPhotoPath,
		// and the pending flag is cleared so a later result does not crop it again.
		if (data == null) {
			if (requestCode == 12
					&& PhotoPickUtils.cameraPhotoPending
					&& FileUtils.isFileExist(PhotoPickUtils.cameraPhotoPath)) {
				Intent intent = PhotoPickUtils.createCropIntent(getContext(),
						CropImage.class);
				intent.setData(Uri.fromFile(new File(PhotoPickUtils.cameraPhotoPath)));
				startActivityForResult(intent, 13);
				PhotoPickUtils.cameraPhotoPending = false;
			}

		} else if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 11: {
				Intent intent = PhotoPickUtils.createCropIntent(getContext(),
						CropImage.class);
				intent.setData(data.getData());
				startActivityForResult(intent, 13);
				break;
			}
			case 12: {
				if (PhotoPickUtils.cameraPhotoPending
						&& FileUtils.isFileExist(PhotoPickUtils.cameraPhotoPath)) {
					Intent intent = PhotoPickUtils.createCropIntent(getContext(),
							CropImage.class);
					intent.setData(Uri
							.fromFile(new File(PhotoPickUtils.cameraPhotoPath)));
					startActivityForResult(intent, 13);
					PhotoPickUtils.cameraPhotoPending = false;
				}
				break;
			}
			case 13: {
				// The crop result's action is either "inline-data", with the image encoded in the
				// "data" extra, or a URI string loaded through MediaStore.
				String url = data.getAction();
				Bitmap bitmap = null;
				if (!TextUtils.isEmpty(url)
						&& ("inline-data".equals(url))) {
					String inline_data = data.getStringExtra("data");
					if (!TextUtils.isEmpty(inline_data))
						bitmap = BitmapUtil.decodeBitmap(inline_data);
				} else {
					Uri uri = Uri.parse(url);
					try {
						bitmap = MediaStore.Images.Media.getBitmap(
								getContext().getContentResolver(),
								uri);
					} catch (FileNotFoundException e) {
						LogUtil.error(e.getMessage());
					} catch (IOException e) {
						LogUtil.error(e.getMessage());
					}
				}
				// Only a decoded bitmap reaches uiHandler codeFour; removing an earlier queued one
				// keeps just the newest.
				if (bitmap != null) {
					uiHandler.removeMessages(codeFour);
					Message msg = Message.obtain();
					msg.what = codeFour;
					msg.obj = bitmap;
					uiHandler.sendMessage(msg);
				}
				break;
			}
			default:
				break;
			}
		}
	}
}
