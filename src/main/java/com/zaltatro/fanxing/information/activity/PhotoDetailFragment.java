/*
 * Shows one photo in a zoomable ImageViewTouch, loaded through an ImageLoader handed in with
 * setImageLoader, and saves the displayed bitmap to storage on request. The photo comes from the
 * "photo" argument read in onViewCreated. The loader has to be set before the view is created, or
 * no image is requested. A "save" PhotoGalleyEvent whose photo equals this fragment's photo
 * triggers saveImage. saveImage pulls the bitmap from the drawable, writes it to a timestamped jpg
 * on a background AsyncTask, and reports the result with a toast.
 */
package com.zaltatro.fanxing.information.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.information.PhotoInfoEntity;
import com.zaltatro.fanxing.information.event.PhotoGalleyEvent;
import com.zaltatro.fanxing.widget.ImageViewTouch;
import com.zaltatro.fanxing.widget.ImageViewTouchBase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class PhotoDetailFragment extends BaseFragment{

    private static final String TAG = PhotoDetailFragment.class.getSimpleName();

    private ImageViewTouch imageView;
    private ImageLoader imageLoader;
    private View progressView;
    private PhotoInfoEntity photoInfo;
    private Drawable placeholder;
    private Toast toast;

    /**
     * Carries the outcome from the background write to the UI thread; saveToFile sets success and
     * savePath, and showSaveResult reads them.
     */
    class SaveResult {
        public boolean success = false;
        public String savePath = "";
        public String tip = "";
    }

    public PhotoDetailFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_photo_detail_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // photoInfo must be set here before initViews, which builds the image url from it.
        photoInfo = (PhotoInfoEntity) getArguments().getSerializable("photo");
        initViews(view);
    }

    public void onDestroy() {
        super.onDestroy();
        if (toast != null) {
            toast.cancel();
        }
    };

    private void initViews(View view) {
        progressView = view.findViewById(R.id.progress);
        imageView = (ImageViewTouch) view.findViewById(R.id.photo);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        placeholder = getResources().getDrawable(R.drawable.fx_ic_album_item_detail_default);
        // Without a loader, neither the image nor the placeholder is set, but the progress view is
        // still hidden.
        if (imageLoader != null) {
            imageLoader.displayImage(ImageUrlUtils.buildImageUrl(photoInfo.url), imageView, placeholder);
            LogUtil.print(TAG, "set image from KGImageLoader:" + photoInfo.url);
        }
        progressView.setVisibility(View.GONE);
    }

    public void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public void saveImage() {
        if (imageView != null) {
            Bitmap bm = null;
            // A plain BitmapDrawable gives its bitmap directly. For a TransitionDrawable, layer 1
            // is cast to BitmapDrawable. Any other drawable leaves bm null, so nothing is saved.
            if (imageView.getDrawable() instanceof BitmapDrawable) {
                bm = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            } else if (imageView.getDrawable() instanceof TransitionDrawable) {
                bm = ((BitmapDrawable) ((TransitionDrawable) imageView.getDrawable()).getDrawable(1)).getBitmap();
            }
            // 保存图片
            if (bm != null) {
                // File writing runs in doInBackground off the main thread; onPostExecute runs on
                // the UI thread to show the toast.
                new AsyncTask<Bitmap, Void, SaveResult>() {

                    @Override
                    protected SaveResult doInBackground(Bitmap... params) {
                        return saveToFile(params);
                    }

                    @Override
                    protected void onPostExecute(SaveResult result) {
                        showSaveResult(result);
                    }

                    protected SaveResult saveToFile(Bitmap... params) {

                        SaveResult resultEntity = new SaveResult();
                        String dir = "";
                        try {
                            // An exception here leaves dir empty, so the save is reported as
                            // failed.
                            dir = BitmapUtil.getSaveDir(getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(dir)) {
                            resultEntity.success = false;
                        } else {
                            File saveFilePath = new File(dir);
                            if (!saveFilePath.exists()) {
                                saveFilePath.mkdirs();
                            }
                            // The name comes from the current time at seconds precision, e.g.
                            // 2020-01-31_09-05-07.jpg; a numeric suffix is added when that path
                            // already exists.
                            String baseName = saveFilePath + File.separator + createFileName();
                            String savePath = baseName + ".jpg";
                            int index = 1;
                            // Example: if base.jpg exists it tries base_1.jpg, then base_2.jpg,
                            // until a free name is found.
                            while (new File(savePath).exists()) {
                                savePath = baseName + "_" + index++ + ".jpg";
                            }
                            boolean isSuccess = BitmapUtil.saveBitmap(mActivity, params[0], savePath);
                            resultEntity.success = isSuccess;
                            resultEntity.savePath = savePath;
                        }
                        return resultEntity;
                    }

                    protected void showSaveResult(SaveResult result) {

                        // The toast is kept in the field so that onDestroy can cancel it.
                        toast = ToastUtils.showToast(mActivity, result.success ? "保存图片成功 " + result.savePath : "保存图片失败，请检查您的储存卡容量");
                    }
                }.execute(bm);
            }
        }
    }

    /** 生成 文件名 */
    private static String createFileName() {
        Date date = new Date();
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe and
        // this runs on the background thread.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
        String s = simpleDateFormat.format(date);
        return s;
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. Each
     * fragment that receives the event compares photos, so only the page whose photo equals the
     * event's param saves.
     */
    public void onEventMainThread(PhotoGalleyEvent event) {
        if (event != null && !TextUtils.isEmpty(event.method) && "save".equals(event.method)) {
            if (event.param != null && event.param instanceof PhotoInfoEntity) {
                PhotoInfoEntity info = (PhotoInfoEntity) event.param;
                if (photoInfo.equals(info)) {
                    saveImage();
                }
            }
        }
    }

}
