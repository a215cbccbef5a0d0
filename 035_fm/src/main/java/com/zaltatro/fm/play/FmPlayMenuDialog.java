/*
 * Shows the play page's bottom menu: a volume slider tied to the music stream, two buttons that
 * launch the FM app, a screenshot share button, and an optional free-flow entry. Volume keys, the
 * seek bar and the mute icon all write STREAM_MUSIC. The last non-zero level is kept in the
 * "fm_play_page_volume" preference so the mute icon can restore it. The constructor starts a
 * HandlerThread whose BlurWorkerHandler can capture the play pager, shrink and blur it, and post
 * the result (what 3) to the main handler. The main handler then crops the bottom strip into
 * blurBg. dismiss quits that thread's looper and sends a broadcast.
 */
package com.zaltatro.fm.play;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.BlurUtils;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.business.unicom.util.DateUtils;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.service.util.EventBus2;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.widget.KGSeekBar;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.framework.component.base.BaseDialog;
import com.zaltatro.fm.play.adapter.PlayItemFragment;
import com.zaltatro.fm.share.FmPlayShareActivity;
import com.zaltatro.fm.util.StorageHelper;
import com.zaltatro.fm.views.KugouGuideDialog;
import com.zaltatro.res.R;

import java.lang.ref.WeakReference;

/**
 * Fm播放页菜单Dialog
 */
public class FmPlayMenuDialog extends BaseDialog implements View.OnClickListener {

	private View rootView;
	private AudioManager audioManager;
	private int maxVolume;
	private KGSeekBar volumeSeekBar;
	private int currentVolume;
	private Context context;
	private PlayItemFragment fragment;
	private ImageView backIcon, downloadIcon, shareIcon;
	private TextView openNameText;
	private RelativeLayout openLayout;
	private ImageView blurBg;
	/**
	 * Message codes for the main handler. The literal codes 3 (blurred bitmap result) and 4
	 * (worker capture request) are used directly in the handlers.
	 */
	private static final int UPDATE_SEEKBAR_VOLUME_UP = 1;
	private static final int UPDATE_SEEKBAR_VOLUME_DOWN = 2;
	private int volumeUp;
	private int volumeDown;
	private BlurWorkerHandler workerHandler;
	/**
	 * The cached blurred bitmap. The worker skips capturing again while this is non-null.
	 */
	private Bitmap blurBitmap;
	/**
	 * The time of the last accepted click, used by the one-second guard in onClick.
	 */
	private long lastClickTime;
	private ImageView volumeIcon;
	private ImageView volumeIconButton;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 异步更新seekbar
			case UPDATE_SEEKBAR_VOLUME_UP:
				// The level is read back after adjustStreamVolume, so the bar shows the level the
				// stream actually reached. That level is also saved as the restore point for the
				// mute toggle.
				volumeUp = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				volumeSeekBar.setProgress(volumeUp);
				PreferenceUtils
						.putInt(getContext(), "fm_play_page_volume",
								volumeSeekBar.getProgress());
				break;
			case UPDATE_SEEKBAR_VOLUME_DOWN:
				volumeDown = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				volumeSeekBar.setProgress(volumeDown);
				PreferenceUtils
						.putInt(getContext(), "fm_play_page_volume",
								volumeSeekBar.getProgress());
				break;
			// 异步更新背景图片
			case 3:
				// The worker may send null when blurring failed or was skipped. In that case
				// nothing is cached or applied here.
				Bitmap bitmap = (Bitmap) msg.obj;
				if (bitmap != null && !bitmap.isRecycled()) {
					blurBitmap = bitmap;
					// This is the same class-level lock the worker holds while blurring and
					// posting, so applying a result never overlaps with producing one.
					synchronized (FmPlayMenuDialog.class) {
						applyBlur(blurBitmap);
					}
				}
				break;
			}
		}
	};

	/**
	 * Static, and it holds the dialog only through a WeakReference, so messages queued on the
	 * worker thread do not keep a closed dialog reachable. Each message is dropped if the dialog
	 * has been collected.
	 */
	private static class BlurWorkerHandler extends Handler {

		private WeakReference<FmPlayMenuDialog> dialogRef;

		public BlurWorkerHandler(Looper looper, FmPlayMenuDialog dialog) {
			super(looper);
			this.dialogRef = new WeakReference<FmPlayMenuDialog>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FmPlayMenuDialog dialog = null;
			if ((dialog = dialogRef.get()) == null)
				return;
			switch (msg.what) {
			case 4:
				// Captures only when no blurred bitmap is cached yet. The screenshot is saved to
				// the fixed path and then decoded from that path.
				if (dialog.getBlurBitmap() == null) {
					StorageHelper.saveScreenshot(dialog.getContext(),
							dialog.getFragment().getActivity()
									.findViewById(R.id.fm_play_pager_id));
					String pic = CommonConstants.PLAY_PAGE_SCREENSHOT_PATH;
					Bitmap firstBitmap = BitmapFactory.decodeFile(pic);
					// Shrinks each side by 32 with integer division before blurring. For example,
					// 1080x1920 becomes 33x60, which keeps the blur cheap.
					Bitmap secondBitmap = Bitmap
							.createScaledBitmap(firstBitmap,
									firstBitmap.getWidth() / 32,
									firstBitmap.getHeight() / 32, true);
					synchronized (FmPlayMenuDialog.class) {
						Bitmap bitmap = null;
						try {
							// Blurs only on API 11 and above. Below that, bitmap stays null and a
							// null result is sent.
							if (Build.VERSION.SDK_INT >= 11) {
								bitmap = BlurUtils.blur(dialog.getContext(),
										secondBitmap, 3);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
						// Removes any earlier result that has not been delivered, so the main
						// handler applies only the newest bitmap.
						dialog.getHandler().removeMessages(3);
						Message msg2 = dialog.getHandler()
								.obtainMessage(3);
						msg2.obj = bitmap;
						dialog.getHandler().sendMessage(msg2);
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Views are built before the window is sized. The worker thread starts last, once fragment is
	 * set, because the worker reads it.
	 */
	public FmPlayMenuDialog(Context context, PlayItemFragment fragment) {
		super(context, R.style.fm_flow_dialog_style);
		initViews(context);

		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();

		localLayoutParams.x = 0; // 设置偏移量
		localLayoutParams.y = 0;
		localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(localLayoutParams);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setCanceledOnTouchOutside(true);

		this.context = context;
		this.fragment = fragment;

		// The thread is started here and quit when the dialog is dismissed.
		HandlerThread mWorkerHandlerThread = new HandlerThread(
				"FmPlayMenuDialog worker:" + getClass().getSimpleName());
		// getLooper waits for the started thread's looper, so start() must come before the handler
		// is built.
		mWorkerHandlerThread.start();
		workerHandler = new BlurWorkerHandler(mWorkerHandlerThread.getLooper(),
				this);
	}

	@SuppressLint("NewApi")
	private void initViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.fm_menu_page, null);
		volumeSeekBar = (KGSeekBar) rootView
				.findViewById(R.id.fm_volume_seekbar);
		backIcon = (ImageView) rootView.findViewById(R.id.fm_menu_play_back_icon);
		downloadIcon = (ImageView) rootView
				.findViewById(R.id.fm_menu_download_icon);
		shareIcon = (ImageView) rootView.findViewById(R.id.fm_menu_share_icon);
		backIcon.setOnClickListener(this);
		downloadIcon.setOnClickListener(this);
		shareIcon.setOnClickListener(this);
		openNameText = (TextView) rootView.findViewById(R.id.fm_menu_open_name);
		openNameText.setOnClickListener(this);

		openLayout = (RelativeLayout) rootView
				.findViewById(R.id.fm_menu_open_layout);

		// The free-flow row appears only when the feature is enabled. applyBlur makes the same
		// check to choose the menu height.
		if (DateUtils.isFreeFlowEnabled()) {
			openLayout.setVisibility(View.VISIBLE);

			int status = UnicomManager.getInstance().getStatus();
			// Status codes 1 and 6 are handled the same way here and in onClick.
			if (status == 1 || status == 6) {
				// 已开通
				openNameText.setText("已开通免流量");
				openNameText.setEnabled(true);
				openNameText.setBackgroundResource(R.drawable.fm_player_menu_center_func_open_selector);
			} else {
				// 未开通
				openNameText.setText("开通免流量");
				openNameText.setBackgroundResource(R.drawable.fm_player_menu_center_func_close_selector);
			}
		} else {
			openLayout.setVisibility(View.GONE);
		}

		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// The bar's range is 0 to the stream's maximum, so each progress step is one volume index.
		volumeSeekBar.setMax(maxVolume);
		volumeSeekBar.applySkin(context);
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeSeekBar.setProgress(currentVolume);
		// The listener is attached after the initial setProgress, so filling in the starting value
		// does not call setStreamVolume.
		volumeSeekBar.setOnSeekBarChangeListener(volumeListener);

		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
				-1, -2);
		this.addContentView(rootView, localLayoutParams);

		blurBg = (ImageView) rootView.findViewById(R.id.fm_flow_blur_bg);
		volumeIcon = (ImageView) rootView
				.findViewById(R.id.player_menu_volume_icon);
		if (currentVolume == 0) {
			volumeIcon.setImageResource(R.drawable.ic_fm_player_menu_volume_close);
		} else {
			volumeIcon.setImageResource(R.drawable.ic_fm_player_menu_volume);
		}

		// This uses the same view id as volumeIcon, so both fields point to the one ImageView.
		volumeIconButton = (ImageView) rootView
				.findViewById(R.id.player_menu_volume_icon);

		volumeIconButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isCloseVolume = true;
				int curVolume = NetworkUtils.getMusicVolume(getContext());
				isCloseVolume = curVolume == 0 ? true : false;

				// At volume 0 the bar and stream are set back to the saved level, which defaults
				// to 0. Otherwise the current progress is saved and the stream is muted. For
				// example, progress 7 mutes and saves 7, and the next tap restores 7.
				if (isCloseVolume) {
					int savedVolume = PreferenceUtils.getInt(getContext(), "fm_play_page_volume", 0);
					volumeSeekBar.setProgress(savedVolume);
					setVolume(savedVolume);
				} else {
					PreferenceUtils.putInt(getContext(), "fm_play_page_volume",
							volumeSeekBar.getProgress());
					setVolume(0);
					volumeSeekBar.setProgress(0);
				}

			}
		});

	}

	/**
	 * Looks up the AudioManager again and sets the music stream with
	 * FLAG_REMOVE_SOUND_AND_VIBRATE.
	 */
	public void setVolume(int volume) {
		AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clicks that arrive less than 1000 ms after the last accepted one are ignored completely,
		// including the dismiss at the end.
		if (System.currentTimeMillis() - lastClickTime >= 1000) {
			lastClickTime = System.currentTimeMillis();
			if (id == R.id.fm_menu_play_back_icon) {
				// Any exception while getting or starting the app's launch intent falls back to
				// the guide dialog, but only after the network check passes.
				try {
					Intent intent = fragment.getActivity()
							.getPackageManager()
							.getLaunchIntentForPackage("com.zaltatro.fm");
					fragment.getActivity().startActivity(intent);
					AppListenerRegistry.onFmAppLaunched();
				} catch (Exception e1) {
					// Returns before dismiss, so the menu stays open when there is no network or
					// the network is restricted.
					if (!checkCanProceed()) {
						return;
					}
					// The guide dialog's callbacks are empty. The final argument, 2 here and 3 for
					// download, is the only thing that differs between the two buttons.
					KugouGuideDialog dialog = new KugouGuideDialog(fragment.getActivity(),
							new com.zaltatro.fm.views.callback.OnDialogClickListener() {

								@Override
								public void onConfirm() {
								}

								@Override
								public void onCancel() {
								}

							}, 2);
					dialog.show();
				}
				// Posted whether the app launched or the guide was shown, but not when
				// checkCanProceed failed.
				EventBus2.post(new StatisticsEvent(getContext(), StatisticsKeys.FM_MENU_PLAY_BACK_CLICK));
			} else if (id == R.id.fm_menu_download_icon) {
				try {
					Intent intent = fragment.getActivity()
							.getPackageManager()
							.getLaunchIntentForPackage("com.zaltatro.fm");
					fragment.getActivity().startActivity(intent);
					AppListenerRegistry.onFmAppLaunched();
				} catch (Exception e1) {
					if (!checkCanProceed()) {
						return;
					}
					KugouGuideDialog dialog = new KugouGuideDialog(fragment.getActivity(),
							new com.zaltatro.fm.views.callback.OnDialogClickListener() {

								@Override
								public void onConfirm() {
								}

								@Override
								public void onCancel() {
								}

							}, 3);
					dialog.show();
				}
				EventBus2.post(new StatisticsEvent(getContext(), StatisticsKeys.FM_MENU_DOWNLOAD_CLICK));
			} else if (id == R.id.fm_menu_share_icon) {
				// Returns without dismissing when the network is not allowed.
				if (!UserEnvironment.isNetworkAllowed()) {
					NetworkUtils.showNetworkRestrictedTip(getContext());
					return;
				}

				EventBus2.post(new StatisticsEvent(getContext(), StatisticsKeys.FM_MENU_SHARE_CLICK));
				// Sharing runs 150 ms later, on the clicked view. The dismiss below runs before
				// that capture.
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						shareScreenshot();
					}
				}, 150);
			} else if (id == R.id.fm_menu_open_name) {
				// The restricted tip appears only when the network is available but restricted.
				// When offline, the click continues.
				if (NetworkUtils.isNetworkRestricted(getContext())
						&& NetworkUtils.isNetworkAvailable(getContext())) {
					NetworkUtils.showNetworkRestrictedTip(getContext());
					return;
				}

				EventBus2.post(new StatisticsEvent(getContext(), StatisticsKeys.FM_MENU_OPEN_FREE_FLOW_CLICK));
				int status = UnicomManager.getInstance().getStatus();
				if (status == 1 || status == 6) {
					// 已开通
					try {
						// The activity is found by class name at runtime. If that fails, the error
						// is printed and the menu still closes.
						Class monthlyActivity = Class.forName("com.zaltatro.android.monthlyproxy.MonthlyWebMainActivity");
						Intent intent = new Intent(getContext(), monthlyActivity);
						getContext().startActivity(intent);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					
				} else {
					// 未开通
					Intent i = new Intent("com.zaltatro.android.action_unicom_go_to_buy");
					// These extras go with the purchase broadcast sent when the status is not one
					// of the two active codes.
					i.putExtra("unicom_source_key", 4);
					i.putExtra("path_access_to_unicom", 5);
					getContext().sendBroadcast(i);
				}
			}

			// Every accepted click that does not return early ends by closing the menu.
			dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = true;
		switch (keyCode) {
		// Back closes the menu and returns false, and Menu closes it and returns true. Volume keys
		// change the stream with a feedback sound and queue a seek bar refresh. Other keys return
		// false.
		case KeyEvent.KEYCODE_BACK:
			dismiss();
			// 关闭后不消费返回键事件
			ret = false;
			break;
		case KeyEvent.KEYCODE_MENU:
			dismiss();
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
			handler.sendEmptyMessage(UPDATE_SEEKBAR_VOLUME_UP);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
			handler.sendEmptyMessage(UPDATE_SEEKBAR_VOLUME_DOWN);
			break;
		default:
			ret = false;
			break;
		}

		return ret;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Quits the worker's looper, so messages sent to the worker after this are not processed.
		workerHandler.getLooper().quit();
		getContext().sendBroadcast(new Intent("com.zaltatro.fm.show.cntroll.pane"));
	}

	/**
	 * onProgressChanged fires for both user drags and setProgress calls. It sets the stream with
	 * no flags, reads the level back and writes it into the bar so the bar matches the stream. The
	 * icon follows the requested progress, with 0 showing the muted icon.
	 */
	private SeekBar.OnSeekBarChangeListener volumeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			EventBus2.post(new StatisticsEvent(context,
					StatisticsKeys.FM_VOLUME_SEEK));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			currentVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			volumeSeekBar.setProgress(currentVolume);
			if (progress == 0) {
				volumeIcon
						.setImageResource(R.drawable.ic_fm_player_menu_volume_close);
			} else {
				volumeIcon.setImageResource(R.drawable.ic_fm_player_menu_volume);
			}
		}
	};

	// 权限检验，返回false则直接跳出方法体，不执行下面代码
	private boolean checkCanProceed() {
		// Returns true only when the network is both available and allowed. Otherwise it shows the
		// restricted tip or a no-network toast and returns false.
		boolean canProceed = false;
		Context context = KGCommonApplication.getContext();
		if (NetworkUtils.isNetworkAvailable(context)) {
			if (UserEnvironment.isNetworkAllowed()) {
				canProceed = true;
			} else {
				NetworkUtils.showNetworkRestrictedTip(getContext());
			}
		} else {
			Toast.makeText(context, R.string.comm_no_network,
					Toast.LENGTH_SHORT).show();
		}
		return canProceed;
	}

	private void shareScreenshot() {
		// Runs the same network checks as checkCanProceed, but uses the application context for
		// the tip and toast.
		if (NetworkUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
			if (UserEnvironment.isNetworkAllowed()) {
				// The screenshot is written to the fixed path and then passed by path, together
				// with the current radio entry and the from-play-page flag.
				StorageHelper
						.saveScreenshot(getContext(), fragment.getActivity()
								.findViewById(R.id.fm_play_pager_id));
				String pic = CommonConstants.PLAY_PAGE_SCREENSHOT_PATH;

				RadioEntry radioEntry = fragment.getRadio();
				Intent intent = new Intent(getContext(),
						FmPlayShareActivity.class);
				intent.putExtra("from_play_page", true);
				intent.putExtra("play_page_screenshot_path", pic);
				intent.putExtra("radioEntry", radioEntry);
				getContext().startActivity(intent);
			} else {
				NetworkUtils.showNetworkRestrictedTip(KGCommonApplication.getContext());
			}
		} else {
			Toast.makeText(KGCommonApplication.getContext(),
					R.string.comm_no_network, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Crops a strip from the bottom of the bitmap with the same aspect as the menu. For example,
	 * menuH 300, bmpW 540 and screenW 1080 give cropHeight 150, and with bmpH 960 the strip starts
	 * at y 810.
	 */
	public void applyBlur(Bitmap bmp) {
		if (bmp != null && !bmp.isRecycled()) {
			// 截取图片底部与菜单等高的区域作为背景
			int bmpW = bmp.getWidth();
			int bmpH = bmp.getHeight();
			int screenW = NetworkUtils.getScreenSize(getContext())[0];
			int menuH;
			// The menu is taller when the free-flow row is shown, matching the visibility chosen
			// in initViews.
			if (DateUtils.isFreeFlowEnabled()) {
				menuH = (int) getContext().getResources().getDimensionPixelSize(R.dimen.fm_player_menu_height);
			} else {
				menuH = (int) getContext().getResources().getDimensionPixelSize(R.dimen.fm_player_menu_height_without_flow);
			}
			int cropHeight = (int) ((menuH * bmpW * 1.0F) / screenW);
			int cropY = bmpH - cropHeight;
			try {
				Bitmap source = Bitmap
						.createBitmap(bmp, 0, cropY, bmpW, cropHeight,
								null, false);
				if (blurBg != null) {
					blurBg.setImageBitmap(source);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			// With a null or recycled bitmap, a flat background colour is used instead.
			blurBg.setBackgroundColor(getContext().getResources().getColor(
					R.color.fm_play_page_menu_bg));
		}

	}

	/**
	 * These accessors let the static worker reach the cached bitmap, the fragment and the main
	 * handler through its weak reference.
	 */
	public Bitmap getBlurBitmap() {
		return blurBitmap;
	}

	public PlayItemFragment getFragment() {
		return fragment;
	}

	public Handler getHandler() {
		return handler;
	}
}
