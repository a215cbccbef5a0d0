/*
 * Runs a screen for reporting a live room. The user picks one of five categories, writes up to 140
 * characters and may attach an image from the gallery. start passes a star id and a room source
 * through the intent, and initViews reads them back and wires every view. On submit, the input is
 * checked first. If an image is attached, it is uploaded with PictureUploadProtocol and the
 * returned filename goes to submitReport; otherwise submitReport gets an empty filename.
 * waitingDialog is shared by the upload and report callbacks, and a successful report closes the
 * screen one second later.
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
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.information.protocol.ReportProtocol2;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.picture.FxPictureUploadEntity;
import com.zaltatro.fanxing.pro.imp.picture.PictureUploadProtocol;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends DelegateSwipeBackActivity implements View.OnClickListener{
	
	/**
	 * Created when the class loads and used only to delay finish() after a successful report.
	 */
	private static Handler uiHandler = new Handler();
	
	LinearLayout pictureSelectLayout ;
	ImageViewCompat uploadImageView ;
	TextView addPicText;
	TextView textCountText;
	EditText contentEdit ;
	View submitButton ;
	
	Drawable checkedDrawable ;
	Drawable uncheckedDrawable;
	
	/**
	 * Passed to startActivityForResult. onActivityResult does not compare it, so any OK result
	 * whose URI passes the image check is taken as the chosen picture.
	 */
	int pickRequestCode = 10 ;
    /**
     * Longest decoded side in pixels. For example, a 2000x1500 image gives side 2000, and 2000/800
     * = 2.5 rounds to a sample size of 3.
     */
    private final int maxImageSide = 800 ;
	
	protected Dialog waitingDialog;
	protected Dialog uploadPhotoDialog;

    /**
     * Set only through setHasPicture. Submit uploads only when this is true and selectedBitmap is
     * non-null.
     */
    boolean hasPicture = false;
    
    /**
     * Enforced by the TextWatcher. updateTextCount writes its own "/140", so both must change
     * together.
     */
    int maxContentLength = 140;		//最大文字数量
    
    CheckBox videoCheckBox;
    long starId = 0;
    
    private ReportProtocol2.RoomType reportSource;
    
    /**
     * checkBoxes and typeNames are parallel lists: index i holds the box whose tag is i and its
     * display name. uncheckOthers, getSelectedType and getSelectedTypeName loop a fixed five
     * times, so both lists need exactly five entries.
     */
    ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();
    List<String> typeNames = new ArrayList<String>();
    Bitmap selectedBitmap ;
    
    /**
     * The extra keys "starid" and "report_src" must match the ones initViews reads. A null source
     * falls back to PC_ROOM there.
     */
    public static void start(Context context, long starId, ReportProtocol2.RoomType source) {
		Intent intent = new Intent(context, ReportActivity.class);
		intent.putExtra("starid", starId);
		intent.putExtra("report_src", source);
		context.startActivity(intent);		
	}
    
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_liveroom_report);
        
        initViews();
        
        NetworkUtils.setupStatusBar(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity, true);
    } 
    
    
    private void initViews() {
		
    	enableTitleDelegate();
    	getTitleDelegate().setTitle(getResources().getString(R.string.fx_report_title));
		// The right icon finds a web-page starter by class name and calls its static
		// three-argument method. It passes the page title and the URL from ConfigManager.
		getTitleDelegate().setRightIcon(R.drawable.fx_feedback_online_customer, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//通过反射打开在线客服网页
				try {
					Class<?> c = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
					Method m = c.getDeclaredMethod("startWebActivity", Context.class, String.class, String.class);
					// The receiver is null because the method is static. Each caught failure only
					// prints a stack trace, so the tap then does nothing.
					m.invoke(null, ReportActivity.this, getString(R.string.settings_item_feedback_online_customer_title), ConfigManager.getInstance().getConfig(ConfigKeys.FEEDBACK_ONLINE_CUSTOMER_URL));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		});
		getTitleDelegate().setRightTextVisible(false);
		getTitleDelegate().setRightSecondIconVisible(false);
		getTitleDelegate().setBackClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the keyboard before finishing so it does not stay up over the previous
				// screen.
				DensityUtil.hideSoftInput(getActivity());
				getActivity().finish();
			}
		});
    	
    	
    	// Without the extra, starId is 0.
    	starId = getIntent().getLongExtra("starid", 0);
    	reportSource = (ReportProtocol2.RoomType) getIntent().getSerializableExtra("report_src");
    	reportSource = (reportSource == null ? ReportProtocol2.RoomType.PC_ROOM : reportSource);
		videoCheckBox = (CheckBox) findViewById(R.id.isvideo);
		checkedDrawable = getResources().getDrawable(R.drawable.fx_click_on_filter);
		uncheckedDrawable = getResources().getDrawable(R.drawable.fx_report_tran);

		// Only the checked drawable is tinted with the skin's primary colour. The unchecked one
		// keeps its own colours.
		checkedDrawable.setColorFilter(SkinManager.getInstance().getColor(SkinColor.PRIMARY), PorterDuff.Mode.SRC_IN);
		
		// Each tag is the box's index in checkBoxes. uncheckOthers uses it, and getSelectedType
		// adds one to it to form the report type.
		videoCheckBox.setTag(0);
		
		LinearLayout videoLayout = (LinearLayout) findViewById(R.id.video_outer);	//视频
		LinearLayout sexLayout =(LinearLayout) findViewById(R.id.sex_outer);	//色情
		LinearLayout danceLayout = (LinearLayout) findViewById(R.id.dance_out);
		LinearLayout reactionLayout = (LinearLayout) findViewById(R.id.reaction_out);	//反动
		LinearLayout otherLayout = (LinearLayout) findViewById(R.id.other_outer);
		
		final CheckBox sexCheckBox = (CheckBox) findViewById(R.id.issex);
		sexCheckBox.setTag(1);
		final CheckBox danceCheckBox = (CheckBox) findViewById(R.id.isdance);
		danceCheckBox.setTag(2);
		final CheckBox reactionCheckBox = (CheckBox) findViewById(R.id.isreaction);
		reactionCheckBox.setTag(3);
		final CheckBox otherCheckBox = (CheckBox) findViewById(R.id.isother);
		otherCheckBox.setTag(4);
		
		checkBoxes.add(videoCheckBox);
		checkBoxes.add(sexCheckBox);
		checkBoxes.add(danceCheckBox);
		checkBoxes.add(reactionCheckBox);
		checkBoxes.add(otherCheckBox);
		
		typeNames.add(getResources().getString(R.string.fx_report_video));
		typeNames.add(getResources().getString(R.string.fx_report_sex));
		typeNames.add(getResources().getString(R.string.fx_report_dance));
		typeNames.add(getResources().getString(R.string.fx_report_reactionary));
		typeNames.add(getResources().getString(R.string.fx_report_other));
		
		pictureSelectLayout = (LinearLayout) findViewById(R.id.click_to_lib);
		pictureSelectLayout.setOnClickListener(this);
		uploadImageView = (ImageViewCompat)findViewById(R.id.upload_image);
		addPicText = (TextView) findViewById(R.id.add_pic);
		textCountText = (TextView) findViewById(R.id.text_num);
		contentEdit = (EditText) findViewById(R.id.content);
		
		// Caps the text at maxContentLength and keeps the counter label up to date.
		contentEdit.addTextChangedListener(new TextWatcher() {
			
			CharSequence lastText ;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				lastText = s ;
				// A paste that makes 150 characters is cut to its first 140. setText fires this
				// watcher again with the shorter text, so lastText ends up at length 140.
				if(lastText.length() > maxContentLength){
					Editable editable = contentEdit.getEditableText();  
					int selEndIndex = Selection.getSelectionEnd(editable); 
					String str = editable.toString();  
					//截取新字符串  
					String newStr = str.substring(0, maxContentLength);  
					contentEdit.setText(newStr); 
					editable = contentEdit.getText(); 

					//新字符串的长度  
					int newLen = editable.length(); 
					// A cursor that sat past the cut, such as at 150, is moved to the new end,
					// 140.
					if(selEndIndex > newLen)  
					{  
						selEndIndex = editable.length();  
					}  
					//设置新光标所在的位置  
					Selection.setSelection(editable, selEndIndex);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Reads lastText, which onTextChanged stores just before this runs.
				int index = lastText.length();
				updateTextCount(index);
			}
		});

		submitButton = findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: a category must be chosen, then the text must be non-empty,
				// and only then is anything sent.
				if(!isAnyChecked()){
					ToastUtils.showToast(ReportActivity.this, R.string.fx_report_select_type);
				} else {
					if(contentEdit.getText().toString().equals("")){
						ToastUtils.showToast(ReportActivity.this, R.string.fx_report_report_content);
					} else {
						// uploadPicture shows its own waiting dialog. This branch opens one only
						// for the text-only path, which sends an empty filename.
						if (hasPicture && selectedBitmap != null) {
							uploadPicture(selectedBitmap);
						} else {
							waitingDialog = DialogUtils.showWaitingDialog(getActivity(), R.string.waiting);
							int reportType = getSelectedType();
							String reportName = getSelectedTypeName();
							String inputText = contentEdit.getText().toString();
							submitReport("", reportType, reportName, inputText);
						}
					}
				}
			}
		});
		// Returning false leaves the touch unconsumed, so the row's other handling still happens.
		// The toggle happens on ACTION_UP only.
		videoLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					videoCheckBox.setChecked(! videoCheckBox.isChecked());
				}
				return false;
			}
		});
		sexLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					sexCheckBox.setChecked(! sexCheckBox.isChecked());
				}
				return false;
			}
		});
		danceLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					danceCheckBox.setChecked(! danceCheckBox.isChecked());
				}
				return false;
			}
		});
		reactionLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					reactionCheckBox.setChecked(! reactionCheckBox.isChecked());
				}
				return false;
			}
		});
		otherLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					otherCheckBox.setChecked(! otherCheckBox.isChecked());
				}
				return false;
			}
		});
		
		// These listeners make the boxes act like radio buttons: checking one unchecks the rest.
		// Tapping the checked one again leaves none selected, and the submit check catches that.
		for(CheckBox cb : checkBoxes){
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					buttonView.setButtonDrawable(isChecked ? checkedDrawable : uncheckedDrawable);
					if(isChecked){
						int position = (Integer) buttonView.getTag();
						uncheckOthers(position);
					}
				}
			});
		}
	}


	private void uncheckOthers(int position) {
		// Boxes that switch to unchecked here fire their listener with false. That only swaps
		// their drawable, so it does not recurse.
		for(int i =0 ; i < 5 ; i++){
			if(i != position)
				checkBoxes.get(i).setChecked(false);
		}
		
	}


	/**
     *  获取选择了那个选项
     * @return  1-5
     */
    public int getSelectedType() {
    	// Returns 1 when nothing is checked. Submit never reaches this unless a box is checked.
    	int result = 1 ;
    	
    	try {
    		for(int i = 0 ;i < 5 ; i++){
				if(checkBoxes.get(i).isChecked()){
					// Tag plus one: for example, the dance box has tag 2 and gives type 3.
					result = (Integer) checkBoxes.get(i).getTag() + 1 ;
					break ;
				}
        	}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return result ;
    }

    /**
     * Returns the name at the first checked index, or "" when none is checked.
     */
    public String getSelectedTypeName(){
    	String result = "";
    	for(int i = 0 ; i < 5 ; i ++){
    		if(checkBoxes.get(i).isChecked()){
    			result = typeNames.get(i);
    			break;
    		}
    	}
    	
    	return result;
    }
    
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.click_to_lib){
			//打开图片选择器
			if (!hasPicture) {
				openGallery();
			} else {
				showPhotoDialog();
			}
		}
	}

	public boolean isAnyChecked(){
		for(CheckBox cb : checkBoxes){
			if(cb.isChecked())
				return true ;
		}
		return false ;
	}
	
	public void updateTextCount(int length) {
		textCountText.setText(length + "/140");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or a result with no data leaves the current picture unchanged.
		if(resultCode == RESULT_OK && data != null){
			Uri uri = data.getData();
			if(uri != null){
				if(uri.toString().toLowerCase().endsWith(".jpg") || uri.toString().toLowerCase().endsWith(".png") || uri.toString().toLowerCase().endsWith(".jpeg") || uri.toString().toLowerCase().contains("media")){ //拍的照片有可能是content:// 开头的。也算正常情况。
					// hasPicture follows the decode, so a failed pick leaves no picture.
					setHasPicture(loadBitmap(uri, getContentResolver()));
				} else {
					ToastUtils.showToast(mActivity, "请选择图片");
				}
			}
		}
	}

	/**
	 * Passing false puts the placeholder image back but does not clear selectedBitmap. The
	 * hasPicture flag alone stops a stale bitmap from being uploaded.
	 */
	private void setHasPicture(boolean hasPic) {
		this.hasPicture = hasPic;
		if (hasPic) {
			addPicText.setVisibility(View.GONE);
		} else {
			uploadImageView.setImageDrawable(getResources().getDrawable(R.drawable.report_pic_add));
			addPicText.setVisibility(View.VISIBLE);
		}
	}

	public void openGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, pickRequestCode);
	}
	
	/**
	 * 从相册取图片
	 */
	public boolean loadBitmap(Uri uri,ContentResolver cr) {
		boolean result = true ;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Cleared first so that a failed decode cannot leave the previous image selected.
		selectedBitmap = null;
		try {
			InputStream input = getContentResolver().openInputStream(uri);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the image bounds. The stream is then used up, so it is
			// closed and reopened for the real decode.
			opts.inJustDecodeBounds = true;
			
			BitmapFactory.decodeStream(input, null, opts);
			input.close();
			int side = Math.max(opts.outHeight, opts.outWidth);
			input = getContentResolver().openInputStream(uri);
            if (side > maxImageSide) {// 去原图，按800最大边压缩
                opts = new BitmapFactory.Options();
                // The sample size comes from the ratio of the longest side to 800. Images with a
                // longest side of 800 or less decode at full size.
                opts.inSampleSize = Math.round(side / ((float) maxImageSide));
                opts.inJustDecodeBounds = false;
                selectedBitmap = BitmapFactory.decodeStream(input, null, opts);
            } else {
			selectedBitmap = BitmapFactory.decodeStream(input);
            }
			input.close();
		} catch (Exception e) {
			// On any failure selectedBitmap stays null, so no older image is shown or sent.
			e.printStackTrace();
		}
		
		// Returns true only when a bitmap was decoded. In that case the preview now shows it.
		if(selectedBitmap != null){
			selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 30, output);
			uploadImageView.setImageBitmap(selectedBitmap);
		} else {
			result = false ;
		}
		
		return result ;
	}
	
	/**
	 * Reuses the upload-photo layout and relabels it. The "camera" row becomes reselect and
	 * reopens the gallery. The "photo" row becomes delete and calls setHasPicture(false).
	 */
	protected void showPhotoDialog(){
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View root = inflater.inflate(R.layout.fx_upload_photo, null);
		
		View fromCamera = root.findViewById(R.id.from_camera);
		View fromPhoto = root.findViewById(R.id.from_photo);
		
		TextView camera_text = (TextView)root.findViewById(R.id.camera_text);
		TextView photo_text = (TextView)root.findViewById(R.id.photo_text) ;
		
		camera_text.setText(getResources().getString(R.string.fx_report_reselect));
		photo_text.setText(getResources().getString(R.string.fx_report_del));
		
		View cancel = root.findViewById(R.id.cancel);
		((TextView)root.findViewById(R.id.title_upload_photo)).setText(getResources().getString(R.string.fx_report_dialog_title));

		uploadPhotoDialog = new Dialog(getActivity(), R.style.fx_upload_photo_dialog);
		fromCamera.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				uploadPhotoDialog.dismiss();
				openGallery();
			}
			
		});
		fromPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uploadPhotoDialog.dismiss();
				setHasPicture(false);
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uploadPhotoDialog.dismiss();
			}
		});
		
		uploadPhotoDialog.setContentView(root);
		uploadPhotoDialog.setCancelable(true);
		Window window = uploadPhotoDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog spans the full screen width and sits at the bottom, sliding in with the
		// bottom animation.
		lp.width = DensityUtil.getScreenWidth(getActivity());
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.fx_dialog_show_from_bottom);
		window.setGravity(Gravity.BOTTOM);
		uploadPhotoDialog.show();
	}
	
	public void uploadPicture(Bitmap bitmap) {
		// A null bitmap closes any waiting dialog and returns without uploading.
		if(bitmap == null){
			if(waitingDialog != null){
				waitingDialog.dismiss();
			}
			return ;
		}
		
		// This dialog stays open through the upload and the later report call. Whichever callback
		// ends the chain cancels it.
		waitingDialog = DialogUtils.showWaitingDialog(getActivity(), R.string.waiting);
		try {
			PictureUploadProtocol uploadProtocol = new PictureUploadProtocol(mActivity, "fxuseralbum");
			uploadProtocol.upload(bitmap, new ProtocolCallback<FxPictureUploadEntity>() {


				@Override
				public void onSuccess(FxPictureUploadEntity object) {
					Logger.debug("ReportActivity", "uploadBmp->object:" + object);
					// Only a non-empty filename continues to submitReport. It reads the category
					// and text at this moment, so edits made during the upload are included.
					if (object != null && !TextUtils.isEmpty(object.filename)) {
						Logger.debug("ReportActivity", "uploadBitmap->success->object.filename:" + object.filename + "; object.offset:" + object.offset);
						String filename = object.filename;
						int reportType = getSelectedType();
						String reportName = getSelectedTypeName();
						String inputText = contentEdit.getText().toString();
						submitReport(filename, reportType, reportName, inputText);
					} else {
						if(waitingDialog != null){
							waitingDialog.cancel();
						}
						ToastUtils.showToast(getActivity(), "举报失败，图片上传失败");
					}
				}

				@Override
				public void onFail(int statusCode, String errorMsg, ProtocolError error) {
					Logger.debug("ReportActivity", "uploadBitmap->fail:" + errorMsg);
					if (waitingDialog != null) {
						waitingDialog.cancel();
					}
					// Only this one status code shows the network error view. Every other code
					// shows the generic upload-failed toast.
					if (statusCode != 1100008) {
						ToastUtils.showToast(getActivity(), "上传失败");
					} else {
						NetworkUtil.showNetworkError(getActivity());
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (waitingDialog != null) {
				waitingDialog.cancel();
			}
		}
	}
	
    /**
     * filename is "" when no picture was sent. reportSource and starId come from the intent read
     * in initViews.
     */
    public void submitReport(String filename, int type, String reportReason, String reportText) {
    	new ReportProtocol2(getActivity()).submitReport(reportSource, starId, type, reportReason, reportText, filename, new ReportProtocol2.Callback() {
			
			@Override
			public void onSuccess(Boolean success) {
				if(waitingDialog != null){
					waitingDialog.cancel();
				}
				ToastUtils.showShortToast(getActivity(), R.string.fx_report_success);
				// Finishes one second after the success toast, so the toast is shown before the
				// screen closes.
				uiHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						finish();
					}
				}, 1000);
			}
			
			@Override
			public void onFail(int statusCode, String reason, ProtocolError error) {
				if(waitingDialog != null){
					waitingDialog.cancel();
				}
				// On failure the screen stays open with the user's input kept, so they can submit
				// again.
				ToastUtils.showShortToast(getActivity(), reason);
			}
		});
	}

}
