/*
 * Runs a screen for reporting a star, whose id comes from the launching Intent: the user picks
 * exactly one report category, writes up to 140 characters and can attach a picture. setupViews
 * wires single-choice checkboxes, a length-limiting text watcher and a submit handler. The submit
 * handler either uploads the chosen bitmap through PictureUploadHelper and then calls submitReport
 * with the returned filename, or calls submitReport directly with an empty image URL. The image
 * comes from a content picker via onActivityResult and loadImage, which downsample it and set
 * hasImage. waitingDialog is shared state: it is opened before each network call and cancelled in
 * every callback.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.DialogUtils;
import com.zaltatro.fanxing.information.protocol.ReportStarProtocol;
import com.zaltatro.fanxing.information.protocol.ReportStarProtocol.ReportStarCallback;
import com.zaltatro.fanxing.pro.imp.picture.FxPictureUploadEntity;
import com.zaltatro.fanxing.pro.imp.picture.PictureUploadHelper;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends DelegateSwipeBackActivity implements OnClickListener {

	/**
	 * Row that opens the image picker, or the reselect/delete dialog once an image is attached.
	 */
	LinearLayout libEntry;
	protected Dialog photoDialog;
	ImageViewCompat uploadImage;
	TextView addPicText;
	TextView textNum;
	EditText contentEdit;
	View submitButton;
	CheckBox videoCheck;
	Drawable checkedDrawable;
	Drawable uncheckedDrawable;
	protected Dialog waitingDialog;
	/**
	 * Request code passed to startActivityForResult; onActivityResult does not compare it, so any
	 * returned result is handled as a picked image.
	 */
	int picRequestCode = 10;
	/**
	 * Upper bound in pixels for the longer side of a picked image; larger images are decoded with
	 * a sample size so they come out near this size.
	 */
	private final int maxImageWidth = 800;
	/**
	 * True only after loadImage produced a bitmap; the delete option in the photo dialog sets it
	 * back to false.
	 */
	boolean hasImage = false;
	int maxTextLength = 140;
	long starId = 0;
	/**
	 * Index in this list equals each box's Integer tag (0 to 4); uncheckOthers and getReportType
	 * depend on that match.
	 */
	ArrayList<CheckBox> checkBoxes = new ArrayList();
	/**
	 * Labels in the same order as checkBoxes, so index i names the category of box i.
	 */
	List<String> typeLabels = new ArrayList();
	/**
	 * Intent extra key for the reported star's id; if the extra is missing, starId stays 0.
	 */
	public static String STAR_ID_KEY = "starid";
	/**
	 * Last decoded picture; it is kept after the user deletes it, so submit also checks hasImage.
	 */
	Bitmap selectedBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_liveroom_report);
		setupViews();
		NetworkUtils.setupStatusBar(findViewById(R.id.comm_statusbar)
				.findViewById(R.id.comm_statusbar_view), mActivity, true);
	}

	private void setupViews() {
		enableTitleDelegate();
		getTitleDelegate().setTitle(getResources().getString(R.string.fx_report_title));
		getTitleDelegate().setRightButtonVisible(false);
		getTitleDelegate().setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard before finishing so it does not stay open over the previous
				// screen.
				DensityUtil.hideSoftInput(getActivity());
				getActivity().finish();
			}
		});

		starId = getIntent().getLongExtra(STAR_ID_KEY, 0);
		videoCheck = ((CheckBox) findViewById(R.id.isvideo));

		checkedDrawable = this.getResources().getDrawable(R.drawable.fx_click_on_filter);
		uncheckedDrawable = this.getResources().getDrawable(R.drawable.fx_report_tran);
		// Tints the checked icon with the skin's primary color; the unchecked drawable keeps its
		// own colors.
		checkedDrawable.setColorFilter(SkinManager.getInstance().getColor(SkinColor.PRIMARY_COLOR), PorterDuff.Mode.SRC_IN);

		// Tags 0 to 4 are read back as the box's index in checkBoxes and as the report type minus
		// one.
		videoCheck.setTag(0);

		final LinearLayout video_outer = (LinearLayout) findViewById(R.id.video_outer);

		final LinearLayout sex_outer = (LinearLayout) findViewById(R.id.sex_outer);
		final LinearLayout dance_out = (LinearLayout) findViewById(R.id.dance_out);
		final LinearLayout reaction_out = (LinearLayout) findViewById(R.id.reaction_out);
		final LinearLayout other_outer = (LinearLayout) findViewById(R.id.other_outer);

		final CheckBox issex = (CheckBox) findViewById(R.id.issex);
		issex.setTag(1);
		final CheckBox isdance = (CheckBox) findViewById(R.id.isdance);
		isdance.setTag(2);
		final CheckBox isreaction = (CheckBox) findViewById(R.id.isreaction);
		isreaction.setTag(3);
		final CheckBox isother = (CheckBox) findViewById(R.id.isother);
		isother.setTag(4);

		checkBoxes.add(videoCheck);
		checkBoxes.add(issex);
		checkBoxes.add(isdance);
		checkBoxes.add(isreaction);
		checkBoxes.add(isother);

		typeLabels.add(getResources().getString(R.string.fx_report_video));
		typeLabels.add(getResources().getString(R.string.fx_report_sex));
		typeLabels.add(getResources().getString(R.string.fx_report_dance));
		typeLabels.add(getResources().getString(R.string.fx_report_reactionary));
		typeLabels.add(getResources().getString(R.string.fx_report_other));

		libEntry = (LinearLayout) findViewById(R.id.click_to_lib);
		libEntry.setOnClickListener(this);
		uploadImage = (ImageViewCompat) findViewById(R.id.upload_image);
		addPicText = (TextView) this.findViewById(R.id.add_pic);
		textNum = (TextView) this.findViewById(R.id.text_num);
		contentEdit = (EditText) findViewById(R.id.content);
		contentEdit.addTextChangedListener(new TextWatcher() {

			private CharSequence currentText;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				currentText = s;
				// Cuts pasted or typed text back to 140 characters; e.g. a paste that makes 150
				// characters with the cursor at 150 becomes 140 characters with the cursor clamped
				// to 140.
				if (s.length() > maxTextLength) {
					Editable editable = contentEdit.getEditableText();
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					// 截取新字符串
					String newStr = str.substring(0, maxTextLength);
					// setText re-enters this watcher; the nested call sees 140 characters, so it
					// does not truncate again.
					contentEdit.setText(newStr);
					editable = contentEdit.getText();
					// 新字符串的长度
					int newLen = editable.length();
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					// 设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Uses the text captured in the latest onTextChanged, which after a truncation is
				// the shortened text.
				int length = currentText.length();
				updateTextCount(length);
			}
		});
		submitButton = findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: a category is required, then non-empty content, and only
				// then does any network work start.
				if (!hasCheckedType()) {
					ToastUtils.showToast(ReportActivity.this, R.string.fx_report_select_type);
					return;
				}

				if (contentEdit.getText().toString().equals("")) {
					ToastUtils.showToast(ReportActivity.this, R.string.fx_report_report_content);
					return;
				}

				// With an image, uploadBitmap opens the waiting dialog and submits after the
				// upload succeeds; deleting the image clears hasImage, so the stale bitmap is not
				// sent.
				if (hasImage && selectedBitmap != null) {
					// 上传图片
					uploadBitmap(selectedBitmap);
				} else {
					// 不带图片直接上报
					waitingDialog = DialogUtils.show(getActivity(), R.string.waiting);
					int reportType = getReportType();
					String note = getReportTypeName();
					String reportNote = contentEdit.getText().toString();
					submitReport("", reportType, note, reportNote);
				}
			}
		});

		video_outer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Tapping anywhere on the row toggles its checkbox on finger-up; returning
					// false leaves the event unconsumed.
					videoCheck.setChecked(videoCheck.isChecked() ? false : true);
				}
				return false;
			}
		});

		sex_outer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					issex.setChecked(issex.isChecked() ? false : true);
				}
				return false;
			}
		});

		dance_out.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					isdance.setChecked(isdance.isChecked() ? false : true);
				}
				return false;
			}
		});

		reaction_out.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					isreaction.setChecked(isreaction.isChecked() ? false : true);
				}
				return false;
			}
		});

		other_outer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					isother.setChecked(isother.isChecked() ? false : true);
				}
				return false;
			}
		});

		for (CheckBox tmp : checkBoxes) {
			tmp.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Swaps the icon on every change, including changes made by uncheckOthers.
					buttonView.setButtonDrawable(isChecked ? checkedDrawable : uncheckedDrawable);
					if (isChecked) {
						int tag = (Integer) buttonView.getTag();
						// Makes the boxes single-choice; boxes unchecked here fire this listener
						// with false, so they only swap the icon and do not recurse.
						uncheckOthers(tag);
					}
				}
			});
		}
	}

	// 取消选中其他类型
	private void uncheckOthers(int tag) {
		// Relies on exactly five boxes whose tags equal their list positions.
		for (int i = 0; i < 5; ++i) {
			if (i == tag) {
				continue;
			}
			checkBoxes.get(i).setChecked(false);
		}
	}

	// Check box tags start at 0, report types start at 1
	public int getReportType() {
		try {
			for (int i = 0; i < 5; ++i) {
				if (checkBoxes.get(i).isChecked()) {
					return (Integer) checkBoxes.get(i).getTag() + 1;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 1;
	}

	/**
	 * Returns the label at the first checked index, or an empty string when no box is checked;
	 * submit only calls it after hasCheckedType passed.
	 */
	public String getReportTypeName() {
		for (int i = 0; i < 5; ++i) {
			if (checkBoxes.get(i).isChecked()) {
				return typeLabels.get(i);
			}
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		// With no image yet, opens the picker directly; otherwise offers reselect or delete first.
		if (v.getId() == R.id.click_to_lib) {
			if (!hasImage) {
				openImagePicker();
			} else {
				showPhotoDialog();
			}
		}
	}

	public boolean hasCheckedType() {
		for (CheckBox tmp : checkBoxes) {
			if (tmp.isChecked()) {
				return true;
			}
		}
		return false;
	}

	public void updateTextCount(int num) {
		// Shows the count against a fixed 140, matching maxTextLength's initial value.
		textNum.setText(num + "/140");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			Uri uri = (Uri) data.getData();
			if (uri != null) {
				// Accepts a URI ending in .jpg, .png or .jpeg, or any URI containing "media" in
				// any case, such as a media-store content URI.
				if (uri.toString().toLowerCase().endsWith(".jpg")
						|| uri.toString().toLowerCase().endsWith(".png")
						|| uri.toString().toLowerCase().endsWith(".jpeg")
						|| uri.toString().toLowerCase().contains("media")) {

					// A failed decode yields false, which restores the placeholder and leaves
					// hasImage false.
					updateImageState(loadImage(uri, getContentResolver()));
				} else {
					ToastUtils.showToast(mActivity, "请选择图片");
				}
			}
		}
	}

	private void updateImageState(boolean hasImage) {
		// Keeps the field and the placeholder/label visibility in step; only the false branch
		// resets the image view.
		this.hasImage = hasImage;
		if (hasImage) {
			addPicText.setVisibility(View.GONE);
		} else {
			uploadImage.setImageDrawable(this.getResources().getDrawable(R.drawable.report_pic_add));
			addPicText.setVisibility(View.VISIBLE);
		}
	}

	public void openImagePicker() {
		// ACTION_GET_CONTENT with an image MIME type lets any installed picker return a content
		// URI to onActivityResult.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, picRequestCode);
	}

	public boolean loadImage(Uri uri, ContentResolver resolver) {
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		// Cleared first so a failed decode leaves null and the method returns false.
		selectedBitmap = null;
		try {
			InputStream is4DecodeBounds = getContentResolver().openInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// First pass reads only the dimensions, without allocating pixels, so the sample size
			// can be picked before the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is4DecodeBounds, null, options);
			is4DecodeBounds.close();

			int height = options.outHeight;
			int width = options.outWidth;
			// Despite the name, this is the longer of the two sides.
			int maxWidth = height > width ? height : width;
			// A second stream is opened because the bounds pass consumed the first.
			InputStream is4Result = getContentResolver().openInputStream(uri);
			if (maxWidth > maxImageWidth) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// Example: a 2400x1800 image gives round(2400/800) = 3; a 1000x700 image does not
				// enter this branch and a 1000-pixel side would round to 1 anyway.
				opt.inSampleSize = Math.round(((float) maxWidth) / maxImageWidth);
				opt.inJustDecodeBounds = false;
				selectedBitmap = BitmapFactory.decodeStream(is4Result, null, opt);
			} else {
				selectedBitmap = BitmapFactory.decodeStream(is4Result);
			}
			is4Result.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (selectedBitmap != null) {
			selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 30, byteBuffer);
			// Shows the decoded bitmap as the preview before the caller updates hasImage.
			uploadImage.setImageBitmap(selectedBitmap);
			return true;
		}
		return false;
	}

	protected void showPhotoDialog() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fx_upload_photo, null);
		View mFromCamera = view.findViewById(R.id.from_camera);
		View mFromPhoto = view.findViewById(R.id.from_photo);
		TextView camera_text = (TextView) view.findViewById(R.id.camera_text);
		TextView photo_text = (TextView) view.findViewById(R.id.photo_text);
		// Reuses the upload-photo layout: the camera entry becomes "reselect" and the gallery
		// entry becomes "delete".
		camera_text.setText(getResources().getString(R.string.fx_report_reselect));
		photo_text.setText(getResources().getString(R.string.fx_report_del));
		View mCancel = view.findViewById(R.id.cancel);
		TextView tv = (TextView) view.findViewById(R.id.title_upload_photo);
		tv.setText(getResources().getString(R.string.fx_report_dialog_title));

		photoDialog = new Dialog(getActivity(), R.style.fx_upload_photo_dialog);

		mFromCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				photoDialog.dismiss();
				openImagePicker();
			}
		});

		mFromPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				photoDialog.dismiss();
				// Clears hasImage and restores the placeholder; selectedBitmap itself is not
				// cleared.
				updateImageState(false);
			}
		});

		mCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				photoDialog.dismiss();
			}
		});

		photoDialog.setContentView(view);
		photoDialog.setCancelable(true);

		Window dlgWin = photoDialog.getWindow();
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		// Full screen width, anchored at the bottom with a slide-up animation.
		lp.width = DensityUtil.getScreenWidth((Context) this.getActivity());
		dlgWin.setAttributes(lp);
		dlgWin.setWindowAnimations(R.style.fx_dialog_show_from_bottom);
		dlgWin.setGravity(Gravity.BOTTOM);
		photoDialog.show();
	}

	public void uploadBitmap(Bitmap bmp) {
		// With no bitmap, only dismisses any open waiting dialog and returns without reporting.
		if (bmp == null) {
			if (waitingDialog != null) {
				waitingDialog.dismiss();
			}
			return;
		}
		waitingDialog = DialogUtils.show(getActivity(), R.string.waiting);

		try {
			PictureUploadHelper helper = new PictureUploadHelper(this.mActivity, "fxuseralbum");
			// The report is sent only from onSuccess, using the uploaded filename as the image
			// URL.
			helper.upload(bmp, new ProtocolCallback<FxPictureUploadEntity>() {

				@Override
				public void onSuccess(FxPictureUploadEntity object) {
					Logger.debug("ReportActivity", "uploadBmp->object:" + object);
					// A response without a filename counts as failure: the dialog closes and no
					// report is sent.
					if (object == null || TextUtils.isEmpty(object.filename)) {
						if (waitingDialog != null) {
							waitingDialog.cancel();
						}
						ToastUtils.showToast(ReportActivity.this.getActivity(), "举报失败，图片上传失败");
					} else {
						Logger.debug(
								"ReportActivity",
								"uploadBitmap->success->object.filename:" + object.filename
										+ "; object.offset:" + object.offset);
						String imgurl = object.filename;
						int reportType = getReportType();
						String note = getReportTypeName();
						String reportNote = contentEdit.getText().toString();
						submitReport(imgurl, reportType, note, reportNote);
					}
				}

				@Override
				public void onFail(int code, String msg, ProtocolError type) {
					Logger.debug("ReportActivity", "uploadBitmap->fail:" + msg);

					if (waitingDialog != null) {
						waitingDialog.cancel();
					}
					// Error code 1100008 runs NetworkChecker.check instead of showing the generic
					// upload-failure toast.
					if (code != 1100008) {
						ToastUtils.showToast(ReportActivity.this.getActivity(), "上传失败");
					} else {
						NetworkChecker.check(getActivity());
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			if (waitingDialog != null) {
				waitingDialog.cancel();
			}
		}
	}

	/**
	 * Sends the report for starId; both callbacks close the waiting dialog, and the screen stays
	 * open after success.
	 */
	public void submitReport(String imgurl, int reportType, String note, String reportNote) {

		ReportStarProtocol report = new ReportStarProtocol(getActivity());
		report.report(starId, reportType, note, reportNote, imgurl, new ReportStarCallback() {

			@Override
			public void onSuccess(Boolean object) {
				if (waitingDialog != null) {
					waitingDialog.cancel();
				}
				ToastUtils.showMessage(getActivity(), R.string.fx_report_success);
			}

			@Override
			public void onFail(int code, String msg, ProtocolError type) {
				if (waitingDialog != null) {
					waitingDialog.cancel();
				}
				// Shows the server-supplied failure message as is.
				ToastUtils.showMessage(ReportActivity.this.getActivity(), msg);
			}
		});
	}
}
