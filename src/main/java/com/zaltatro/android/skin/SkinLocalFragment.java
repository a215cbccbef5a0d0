/*
 * Shows the locally stored skin backgrounds in a grid and applies the one the user taps: a
 * built-in default, a custom image file or a downloaded online skin. A tile that is not one of
 * these opens a source dialog that launches the camera (request 10) or a gallery picker (request
 * 9). Either result is sent to a crop screen (request 11), and the cropped bitmap is added to the
 * adapter and applied as the skin. Edit mode is shared with the adapter and swaps the top and
 * bottom buttons, which report to an optional SkinLocalListener. A notify service runs while
 * another app is in front.
 */
package com.zaltatro.android.skin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.dialog.option.AvatarSourceDialog;
import com.zaltatro.android.app.dialog.option.OptionPicker;
import com.zaltatro.android.app.userfeedback.history.data.SkinHistory;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.imagecrop.CropImage;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.service.NotifyService;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SkinLocalFragment extends DelegateFragment {
   
	/**
	 * Fixed camera output file. Its mere existence, together with waitingCameraResult, is what
	 * signals that a photo was taken.
	 */
	private static final String cameraTmpPath = CommonConstants.TEMP_DIR + "camera_tmp.jpg";
    private GridView gridView;
    private SkinBackgroundAdapter adapter;
    private TextView countText;
    private View topView;
    private View bottomView;
	/**
	 * Blocks entering edit mode from the top bar, and suppresses notifyCancel. It is only ever
	 * cleared here, in onBackgroundsReady.
	 */
	private boolean busy;
	private AvatarSourceDialog dialog;
    private SkinLocalListener listener;
    private SkinHistory skinHistory;
    
    public void setListener(SkinLocalListener listener) {
        this.listener = listener;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.skin_local_fragment, container, false);
		return view;
	}
    
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Views are looked up here rather than in onCreateView, so none of the fields below are
		// usable before this callback has run.
		countText = (TextView) findViewById(R.id.skin_cur_bg_count);
		topView = findViewById(R.id.skin_cur_topbar);
		bottomView = findViewById(R.id.title_floated_button);
		
		topView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!busy && !isEditMode()) {
					setEditMode(true);
					if (listener != null) {
						listener.onTopButtonClick(v);
					}
				}
			}
		});
		
		topView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Masking drops the pointer-index bits, so multi-touch variants still compare
				// equal to the plain action constants.
				int action = event.getAction() & MotionEvent.ACTION_MASK;
				ImageView img = (ImageView) findViewById(R.id.skin_cur_operation);
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Greys the icon while pressed and restores the skin colour on release.
					// Returning false lets the click listener still fire.
					img.setColorFilter(0xff999999);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					{
						int color = SkinResources.getSkinColor(getContext());
						img.setColorFilter(color);
					}
					break;
				}
				return false;
			}
		});
	    
		bottomView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction() & MotionEvent.ACTION_MASK;
				TextView tv = (TextView) findViewById(R.id.title_floated_button_text);
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					tv.setTextColor(0xff999999);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					{
						int color = SkinResources.getSkinColor(getContext());
						tv.setTextColor(color);
					}
					break;
				}
				return false;
			}
		});
	    
		// Leaving edit mode goes through setEditMode(false), which shows the top bar again and
		// hides this button.
		bottomView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setEditMode(false);
				if (listener != null) {
					listener.onBottomButtonClick(v);
				}
			}
		});
		
		gridView = (GridView) findViewById(R.id.skin_line_gv);
		// A transparent selector removes the default grid highlight on press.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(itemClickListener);
		
		adapter = new SkinBackgroundAdapter(getContext(), new SkinBackgroundAdapter.BackgroundListener() {
			@Override
			public void onDeleteClicked(int position) {
				// Deleting the background that is in use first resets to the default skin, colour
				// index 0 and no skin record, so the app never points at a removed file.
				if (adapter.isItemSelected(position)) {
					SkinResources.clearCustomSkin(getApplicationContext());
					sendSkinChangedBroadcast(1);
					SkinManager.setColorIndex(0);
					sendSkinChangedBroadcast(2);
					CommonSettings.getInstance().clearSkinRecord();
					showToast(R.string.skin_deleted_tip);
				}
				// Runs whether or not the item was selected, then refreshes the count from the new
				// adapter size.
				adapter.deleteItem(position);
				updateCountText();
			}
				
			@Override
			public void onBackgroundsReady() {
				if (listener != null) {
					listener.onCancel();
					busy = false;
				}
				updateCountText();
			}
				
			@Override
			public void onDeleted() {
				if (listener != null) {
					listener.onConfirm();
				}
				updateCountText();
			}
         });
        
		gridView.setAdapter(adapter);
         
		// A single dialog is reused for every add-image tap. The item click checks isShowing so it
		// is not shown twice.
		dialog = new AvatarSourceDialog(getContext(), null);
		dialog.setOnOptionSelectedListener(dialogItemListener);
		String title = getResources().getString(R.string.skin_ignore_current_color);
		dialog.setTitleText(title);
		
		skinHistory = SkinHistory.getInstance(getContext());
	}

    /**
     * Derives a theme colour index from the image. A negative index means none was found and
     * leaves the current colour untouched.
     */
    private void applySkinFromBitmap(Bitmap bitmap) {
		int index = BitmapUtil.getColorIndex(bitmap);
		if (index >= 0) {
			SkinManager.setColorIndex(index);
			sendSkinChangedBroadcast(2);
		}
    }

    /**
     * Null or empty colours from the adapter are ignored, so the online skin keeps whatever colour
     * is already set.
     */
    private void applySkinColor(String hexColor) {
		if (!TextUtils.isEmpty(hexColor)) {
			SkinManager.setColor(hexColor);
			sendSkinChangedBroadcast(2);
		}
    }
    
	/**
	 * The total shown is the adapter count minus one: 5 items read as 4. With an empty adapter the
	 * count is -1 and the text is left as it was.
	 */
	private void updateCountText() {
		if (adapter != null) {
			int count = adapter.getCount() - 1;
			if (count >= 0) {
				String str = getResources().getString(R.string.skin_cur_bg);
				String totalStr = String.format(str, "" + count);
				countText.setText(totalStr);
			}
		} else {
			countText.setText("");
		}
	}
    
	/**
	 * Option 0 is the camera and option 1 is the gallery. Any other index does nothing.
	 */
	private OptionPicker.OnOptionSelectedListener dialogItemListener = new OptionPicker.OnOptionSelectedListener() {
		@Override
		public void onOptionSelected(int item) {
			switch (item) {
			case 0:
				openCamera();
				break;
			case 1:
				openGallery();
				break;
			}
		}
	};
 
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending refresh messages so none reach the adapter after the fragment is
		// destroyed.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		System.gc();
	}
    
	@Override
	protected void onSkinBgChanged() {
		super.onSkinBgChanged();
	}

	private void openGallery() {
		// The notify service is started before leaving for another app and is stopped again in
		// onResume.
		startNotifyService();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// If no app can handle the picker intent, nothing is launched and no result comes back.
		if (NetworkUtils.isIntentAvailable(getContext(), intent)) {
			startActivityForResult(intent, 9);
		}
	}
	
	private void openCamera() {
		startNotifyService();
		// 删除上一次截图的临时文件
		FileUtils.deleteFile(cameraTmpPath);
		Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraTmpPath)));
		// Set before launching, so that either onResume or the activity result can detect the
		// finished photo. Whichever runs first clears the flag, and the crop starts only once.
		waitingCameraResult = true;
		startActivityForResult(intentCamera, 10);
	}

	@Override
	public void onResume() {
		// Covers camera apps whose result does not get through: a waiting flag plus an existing
		// file is enough to go straight to cropping.
		if (waitingCameraResult && FileUtils.isFileExist(cameraTmpPath)) {
			Intent intent = createCropIntent();
			intent.setData(Uri.fromFile(new File(cameraTmpPath)));
			startActivityForResult(intent, 11);
			waitingCameraResult = false;
		} else if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
		// Runs after super.onResume, once the fragment is back in front, and pairs with
		// startNotifyService.
		this.stopNotifyService();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

    private boolean waitingCameraResult = false;

    /**
     * Routes each request code to its next step: gallery and camera results go to crop (11), and
     * the crop result is turned into a bitmap, stored through the adapter and applied.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Without data, only the camera case can continue, because the photo was written to
		// cameraTmpPath instead of being returned in the intent.
		if (data == null) {
			if (requestCode == 10 && waitingCameraResult && FileUtils.isFileExist(cameraTmpPath)) {
					Intent intent = createCropIntent();
					intent.setData(Uri.fromFile(new File(cameraTmpPath)));
					startActivityForResult(intent, 11);
					waitingCameraResult = false;
				}
		} else if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 9) {
				Uri uri = data.getData();
				Intent intent = createCropIntent();
				intent.setData(uri);
				startActivityForResult(intent, 11);
			} else if (requestCode == 10) {
				if (requestCode == 10 && waitingCameraResult && FileUtils.isFileExist(cameraTmpPath)) {
					Intent intent = createCropIntent();
					intent.setData(Uri.fromFile(new File(cameraTmpPath)));
					startActivityForResult(intent, 11);
					waitingCameraResult = false;
				}
			} else if (requestCode == 11) {
				// The crop screen reports its output through the intent action. "inline-data"
				// means the image is an encoded string in the "data" extra; any other action is
				// parsed as the image's URI.
				String newId = null;
				String action = data.getAction();
				if (!TextUtils.isEmpty(action) && "inline-data".equals(action)) {
					String value = data.getStringExtra("data");
					if (!TextUtils.isEmpty(value)) {
						Bitmap bitmap = BitmapUtil.decodeBitmap(value);
						newId = adapter.addCustomBitmap(bitmap);
					}
				} else {
					Uri uri = Uri.parse(action);
					try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
	                        newId = adapter.addCustomBitmap(bitmap);
	                    } catch (FileNotFoundException e) {
	                        LogUtil.error(e.getMessage());
	                    } catch (IOException e) {
	                        LogUtil.error(e.getMessage());
	                    }
				}
				// addCustomBitmap returns the stored id. Nothing is applied when decoding failed
				// or the id is empty.
				if (!TextUtils.isEmpty(newId)) {
					applyImageSkin(newId);
				}
			}
		}
    }

    /**
     * The id is used both as the custom skin key and as a file path, so the stored bitmap is
     * decoded from it again to pick a theme colour.
     */
    private void applyImageSkin(String newId) {
		SkinResources.useCustomSkin(getContext(), newId);
		LogUtil.d("devlog", "点击使用自定义皮肤");
		CommonSettings.getInstance().clearSkinRecord();
		BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.USE_CUSTOM_SKIN));
		adapter.notifyDataSetChanged();
		// Removing before sending keeps at most one refresh message of type 1 queued.
		handler.removeMessages(1);
		handler.sendEmptyMessage(1);
		sendSkinChangedBroadcast(1);
		Bitmap bitmap = BitmapFactory.decodeFile(newId);
		applySkinFromBitmap(bitmap);
		// Closes the host after applying, the same way every item click that applies a skin does.
		getContext().finish();
    }
    
    /**
     * Crop output matches the usable screen area: on a 1080x1920 screen with a 60-pixel status
     * bar, both the aspect ratio and the output size are 1080x1860.
     */
    private Intent createCropIntent() {
		Intent intent = new Intent(getContext(), CropImage.class);
		int[] wh = NetworkUtils.getScreenSize(getContext());
		int width = wh[0];
		int height = wh[1] - NetworkUtils.getStatusBarHeight(getContext());
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		intent.putExtra("setWallpaper", false);
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("fixHighlightView", true);
		return intent;
    }
    
	@Override  
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results reach handleActivityResult, so its null-data branch is entered
		// only for a RESULT_OK result that carries no intent. Cases 9 and 10 fall through to 11 on
		// purpose.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 9:
				/**----------这是点击相册选择图片后，返回回来的data-------*/
			case 10:
				/**----------这是调用系统相机返回回来的data-------*/
			case 11:
				handleActivityResult(requestCode, resultCode, data);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
 
	/**
	 * Guards the start and stop calls so each one sends a single intent, however often it is
	 * called.
	 */
	private boolean serviceStarted = false;

	public void startNotifyService() {
		if (!serviceStarted) {
			Context app = KGCommonApplication.getContext();
			Intent i = new Intent(app, NotifyService.class);
			app.startService(i);
			serviceStarted = true;
		}
	}

	public void stopNotifyService() {
		if (serviceStarted) {
			Context app = KGCommonApplication.getContext();
			Intent i = new Intent(app, NotifyService.class);
			app.stopService(i);
			serviceStarted = false;
		}
	}

	/**
	 * Message 1 refreshes the grid. Message 2 also shows the string resource id passed in msg.obj
	 * as a toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			case 2:
				showToast(getString((Integer) msg.obj));
				adapter.notifyDataSetChanged();
				break;
			}
		}
    };
        
    // local background list item click event handle
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		// Dispatches on the adapter's view type: 0 is a built-in skin, 1 a custom file, 3 an
		// online skin, and any other type opens the add dialog.
		@SuppressWarnings("deprecation")
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// ignore clicks while in edit mode
			if (!adapter.isEditMode()) {
				Bitmap bitmap = null;
				int viewType = adapter.getItemViewType(position);
				if (viewType == 0) {
					// Built-in skin indices are offset by one from grid positions, so position 1
					// selects default skin 0.
					SkinResources.useDefaultSkin(getApplicationContext(), position - 1);
					adapter.notifyDataSetChanged();
					sendSkinChangedBroadcast(1);
					CommonSettings.getInstance().clearSkinRecord();
					SkinManager.setColorIndex(0);
					sendSkinChangedBroadcast(2);
					getContext().finish();
				} else if (viewType == 1) {
					// If the file is missing, the tile stays in place, a toast is shown and the
					// grid is refreshed.
					String path = (String) adapter.getItem(position);
					if (FileUtils.isFileExist(path)) {
						SkinResources.useCustomSkin(getApplicationContext(), path);
						adapter.notifyDataSetChanged();
						sendSkinChangedBroadcast(1);
						try {
							// If decoding runs out of memory, bitmap stays null and
							// applySkinFromBitmap is still called with it.
							bitmap = BitmapFactory.decodeFile(path);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
						applySkinFromBitmap(bitmap);
						LogUtil.d("devlog", "点击使用自定义皮肤");
						CommonSettings.getInstance().clearSkinRecord();
						
						BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.USE_CUSTOM_SKIN));
						getContext().finish();
					} else {
						showToast(R.string.skin_file_invalid);
						adapter.notifyDataSetChanged();
					}
				} else if (viewType == 3) {
					// The text after the last '/' is the skin key: "/sd/skins/blue01" gives
					// "blue01", and a path with no '/' yields the whole string. A missing file
					// does nothing here.
					String path = (String) adapter.getItem(position);
					// the file name is the skin's key
					String key = path.substring(path.lastIndexOf('/')+1, path.length());
					if (FileUtils.isFileExist(path)) {
						SkinResources.useOnlineSkin(getApplicationContext(), path);
						adapter.notifyDataSetChanged();
						sendSkinChangedBroadcast(1);
						LogUtil.d("devlog", "点击使用非默认皮肤");
						BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.USE_ONLINE_SKIN));
						// The skin record is looked up by key in the history. The colour then
						// comes from the adapter entry for the same position.
						if(skinHistory != null)
						    CommonSettings.getInstance().setSkinRecord(skinHistory.find(key));
						applySkinColor(adapter.getOnlineColor(position));
						getContext().finish();
					}
				} else {
					if (!dialog.isShowing()) {
						BackgroundServiceUtil.trace(new TraceTask(getActivity(), EasyTraceEvent.ADD_CUSTOM_SKIN));
						dialog.show();
					}
				}
				// Only the bitmap decoded for a custom file is recycled here, after its colour has
				// been read.
				if ((bitmap != null) && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				System.gc();
			}
		}
    };
    
	public boolean isEditMode() {
		return adapter != null ? adapter.isEditMode() : false;
	}
    
	/**
	 * Edit mode hides the top bar and shows the bottom button; leaving edit mode reverses this.
	 * The grid is redrawn so the tiles reflect the new mode.
	 */
	public void setEditMode(boolean editMode) {
		toggleButtons(!editMode);
		if (adapter != null) {
			adapter.setEditMode(editMode);
			adapter.notifyDataSetChanged();
		}
	}
	
	public void cancelEditing() {
		if (adapter != null) {
			adapter.refresh();
		}
    }
	
	/**
	 * Forwards a cancel only when no background load is pending and a listener is set.
	 */
	public void notifyCancel() {
		if (!busy && listener != null) {
			listener.onCancel();
		}
	}
	
	private void toggleButtons(boolean show) {
		if (show) {
			if (topView != null) {
				topView.setVisibility(View.VISIBLE);
			}
			if (bottomView != null) {
				bottomView.setVisibility(View.GONE);
			}
		} else {
			if (topView != null) {
				topView.setVisibility(View.GONE);
			}
			if (bottomView != null) {
				bottomView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Implemented by the host. onCancel fires when backgrounds are ready, onConfirm after a
	 * deletion, and the button callbacks fire after the edit mode change.
	 */
	interface SkinLocalListener {
		void onCancel();
		void onConfirm();
		void onTopButtonClick(View v);
		void onBottomButtonClick(View v);
	}

}
