/*
 * Shows one image full screen, taken from a drawable resource id, a local file path or a URL, and
 * closes on a tap. onCreate picks the source from the intent extras and posts GET_IMAGE.
 * onWorkerMessage then runs loadImage, which decodes or fetches the bitmap and sends
 * GET_IMAGE_SUCCESS or GET_IMAGE_FAIL to onHandleMessage for display. A URL load tries a rewritten
 * URL first, then the given one, then the local path. A final failure leaves a tap-to-retry
 * message that reposts GET_IMAGE.
 */
package com.zaltatro.game.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.game.R;
import com.zaltatro.game.base.BaseWorkerFragmentActivity;

/**
 * 
 * @Description: 用于显示全屏图片
 */
public class FullSreenActivity extends BaseWorkerFragmentActivity {
	private ImageLoader imageLoader;
	private ImageView imageView;
	private View loadingView;
	private TextView progressInfo;

	private static final int GET_IMAGE = 0;
	private static final int GET_IMAGE_SUCCESS = 1;
	private static final int GET_IMAGE_FAIL = 2;

	private String localPath;
	private String imageUrl;
	private String originalUrl;
	/**
	 * URL the next network request uses. It starts as originalUrl and is switched to imageUrl by
	 * the error callback.
	 */
	private String currentUrl;
	private int resId;

	/** 资源图片 */
	private final static int RES_TYPE = 2;
	/** 网络加载 */
	private final static int URL_TYPE = 0;
	/** SD卡 */
	private final static int PATH_TYPE = 1;

	/**
	 * Holds one of RES_TYPE, URL_TYPE or PATH_TYPE. The URL error path can switch it to PATH_TYPE
	 * while running.
	 */
	private int loadType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		localPath = getIntent().getStringExtra("path");
		imageUrl = getIntent().getStringExtra("url");
		resId = getIntent().getIntExtra("res_id", -1);

		// A positive resource id wins over any URL. With neither, the type becomes PATH_TYPE, but
		// the check below still calls finish().
		if (resId > 0) {
			loadType = RES_TYPE;
		} else if (!TextUtils.isEmpty(imageUrl)) {
			loadType = URL_TYPE;
			// The first "165" in the URL is replaced by "400" for the first try, so
			// ".../165/a.jpg" becomes ".../400/a.jpg". With no "165" present, originalUrl equals
			// imageUrl and no second URL is left to try.
			originalUrl = imageUrl.replaceFirst("165", "400");
			currentUrl = originalUrl;
		} else {
			loadType = PATH_TYPE;
		}
		if (resId <= 0 && TextUtils.isEmpty(imageUrl)) {
			/** 普通图片没有资源或URL */
			finish();
		}

		setContentView(R.layout.game_activity_fullscreen_pic);
		initViews();
		imageLoader = new ImageLoader(this, CommonConstants.IMAGE_CACHE_DIR);
		findViewById(R.id.loading_progress_view).setVisibility(View.VISIBLE);
		postEmptyMessage(GET_IMAGE);
	}

	private void initViews() {
		loadingView = findViewById(R.id.loading_view);
		progressInfo = (TextView) findViewById(R.id.progress_info);
		imageView = (ImageView) findViewById(R.id.fullscreen_image);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageLoader != null) {
			imageLoader.release();
		}
	}

	private void showBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			try {
				// CENTER scaling is applied only when the bitmap came from the unmodified URL,
				// either after the fallback or because the rewrite changed nothing. Resource and
				// file images keep the layout's scale type.
				if (!TextUtils.isEmpty(currentUrl)
						&& !TextUtils.isEmpty(imageUrl)
						&& currentUrl.equals(imageUrl)) {
					imageView.setScaleType(ImageView.ScaleType.CENTER);
				}
				imageView.setImageBitmap(bitmap);
				loadingView.setVisibility(View.GONE);
			} catch (OutOfMemoryError e) {
				finish();
			}
		}
	}

	private void showLoadFailed() {
		findViewById(R.id.loading_progress_view).setVisibility(View.GONE);
		progressInfo.setText("加载失败，点击进行重试");
		// The retry listener removes itself before reposting GET_IMAGE, so further taps during the
		// reload do not start extra loads.
		loadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.loading_progress_view).setVisibility(
						View.VISIBLE);
				progressInfo.setText(R.string.kg_loading_tips);
				loadingView.setOnClickListener(null);
				postEmptyMessage(GET_IMAGE);
			}
		});
	}

	private void loadImage() {
		if (loadType == RES_TYPE) {
			int width = getResources().getDisplayMetrics().widthPixels;
			int height = getResources().getDisplayMetrics().heightPixels;

			Bitmap bitmap = BitmapUtil.decodeResource(getResources(), resId, width, height);
			if (bitmap != null && !bitmap.isRecycled()) {
				Message message = obtainMessage();
				message.what = GET_IMAGE_SUCCESS;
				message.obj = bitmap;
				sendMessage(message);
			} else {
				sendEmptyMessage(GET_IMAGE_FAIL);
			}
		} else if (loadType == PATH_TYPE) {
			int width = getResources().getDisplayMetrics().widthPixels;
			int height = getResources().getDisplayMetrics().heightPixels;

			Bitmap bitmap = BitmapUtil.decodeFile(localPath, width,
					height);
			if (bitmap != null && !bitmap.isRecycled()) {
				Message message = obtainMessage();
				message.what = GET_IMAGE_SUCCESS;
				message.obj = bitmap;
				sendMessage(message);
			} else {
				sendEmptyMessage(GET_IMAGE_FAIL);
			}
		} else if (loadType == URL_TYPE) {
			// Successes are sent as GET_IMAGE_SUCCESS so display happens in onHandleMessage. A
			// response with no usable bitmap sends nothing, and the loading view stays.
			imageLoader.get(currentUrl, new ImageLoader.ImageListener() {

				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					if (response != null && response.getBitmap() != null
							&& !response.getBitmap().isRecycled()) {
						Message message = obtainMessage();
						message.what = GET_IMAGE_SUCCESS;
						message.obj = response.getBitmap();
						sendMessage(message);
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					// Fallback order on error: the rewritten URL fails over once to imageUrl with
					// a toast. After that, an existing local file switches the load to PATH_TYPE.
					// Otherwise the failure view is shown. Once currentUrl equals imageUrl, the
					// first branch cannot run again.
					if (currentUrl.equals(originalUrl) && !originalUrl.equals(imageUrl)) {
						currentUrl = imageUrl;
						ToastUtils.showToast(getActivity(), "获取失败");
						postEmptyMessage(GET_IMAGE);
					} else if (!TextUtils.isEmpty(localPath)
							&& FileUtils.isExist(localPath)) {
						loadType = PATH_TYPE;
						postEmptyMessage(GET_IMAGE);
					} else {
						ToastUtils.showToast(getActivity(), "获取失败");
						sendEmptyMessage(GET_IMAGE_FAIL);
					}
				}

			});
		} else {
			sendEmptyMessage(GET_IMAGE_FAIL);
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case GET_IMAGE_SUCCESS:
			showBitmap((Bitmap) msg.obj);
			break;
		case GET_IMAGE_FAIL:
			showLoadFailed();
			break;
		}
	}

	@Override
	public void onWorkerMessage(Message msg) {
		super.onWorkerMessage(msg);
		switch (msg.what) {
		case GET_IMAGE:
			loadImage();
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The closing animation is applied after every finish, including the image tap and
		// out-of-memory paths.
		overridePendingTransition(R.anim.comm_activity_close_enter,
				R.anim.comm_activity_close_exit);
	}
}
