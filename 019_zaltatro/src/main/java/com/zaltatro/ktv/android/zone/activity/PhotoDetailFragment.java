/*
 * Shows one album photo in a zoomable view fitted to the screen and saves the shown image on
 * request; the photo arrives as a serialized AlbumInfo under "photo". Loading needs setImageLoader
 * to have been called before the view is created, and without a loader only the placeholder
 * appears. It first looks for a local file named after the URL's last segment, and otherwise
 * fetches the full URL through the loader. A matching "save" ActionEvent calls registerReceivers,
 * which writes the current bitmap as a timestamped JPEG on a background thread, then shows a toast
 * with the result and asks the media scanner to index the file.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.util.BitmapUtils;
import com.zaltatro.ktv.android.common.util.UrlUtils;
import com.zaltatro.fanxing.widget.ImageViewTouch;
import com.zaltatro.fanxing.widget.ImageViewTouchBase;
import com.zaltatro.proto.sing.Player;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoDetailFragment extends KtvBaseFragment {
    private static final String logTag = PhotoDetailFragment.class.getSimpleName();
    private Player.AlbumInfo albumInfo;
    private ImageLoader imageLoader;
    private ImageViewTouch photoView;
    private View progressView;
    /**
     * Kept so that onDestroy can cancel a save-result toast that is still showing.
     */
    private Toast toast;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_photo_detail_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        albumInfo = (Player.AlbumInfo) getArguments().getSerializable("photo");
        loadPhoto(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.toast != null) {
            this.toast.cancel();
        }
    }

    private void loadPhoto(View view) {
        this.progressView = view.findViewById(android.R.id.progress);
        // 0 is View.VISIBLE and 8 is View.GONE; the spinner shows while the placeholder is in
        // place.
        this.progressView.setVisibility(0);
        this.photoView = (ImageViewTouch) view.findViewById(R.id.photo);
        this.photoView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        this.photoView.setImageResource(R.drawable.ktv_album_bg);
        if (this.imageLoader != null) {
            // Example: a URL ending in /x/y.jpg looks for y.jpg under ktv_album. A file that is
            // found is decoded and shown at once, with no request.
            String[] arr = this.albumInfo.getUrl().split("/");
            File file = new File("ktv_album", arr[arr.length - 1]);
            if (file.exists()) {
                this.progressView.setVisibility(8);
                Bitmap bitmap = BitmapUtils.decodeFile(file, 1024, 1024);
                this.photoView.setImageBitmap(bitmap);
                LogUtil.info(logTag, "set image from file:" + this.albumInfo.getUrl());
            } else {
                this.progressView.setVisibility(0);
                // An error only hides the spinner and leaves the placeholder. A response with a
                // null bitmap changes nothing, so the spinner keeps showing until a bitmap
                // arrives.
                this.imageLoader.a(UrlUtils.toFullUrl(this.albumInfo.getUrl()), new ImageLoader.ImageListener() {
                    public void onErrorResponse(VolleyError error) {
                        PhotoDetailFragment.this.progressView.setVisibility(8);
                    }

                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        Bitmap bitmap = response.getBitmap();
                        if (bitmap != null) {
                            PhotoDetailFragment.this.photoView.setImageBitmap(response.getBitmap());
                            // Color 0 is fully transparent, which clears the background behind the
                            // photo.
                            PhotoDetailFragment.this.photoView.setBackgroundColor(0);
                            PhotoDetailFragment.this.progressView.setVisibility(8);
                        }
                    }
                });
                LogUtil.info(logTag, "set image from KGImageLoader:" + this.albumInfo.getUrl());
            }
        }
    }

    public void setImageLoader(ImageLoader loader) {
        this.imageLoader = loader;
    }

    /**
     * Takes the bitmap from whatever the view shows: a plain BitmapDrawable, or layer 1 of a
     * TransitionDrawable, which is the image the transition fades to. Any other drawable gives no
     * bitmap, and nothing is saved.
     */
    public void registerReceivers() {
        if (this.photoView != null) {
            Bitmap bitmap = null;
            if (this.photoView.getDrawable() instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) this.photoView.getDrawable()).getBitmap();
            } else if (this.photoView.getDrawable() instanceof TransitionDrawable) {
                bitmap = ((BitmapDrawable) ((TransitionDrawable) this.photoView.getDrawable()).getDrawable(1)).getBitmap();
            }
            if (bitmap != null) {
                new AsyncTask<Bitmap, Void, SaveResult>() {
                    protected SaveResult doInBackground(Bitmap... params) {
                        SaveResult resultEntity = new SaveResult();
                        String dir = BitmapUtil.getSaveDir(PhotoDetailFragment.this.getActivity());
                        // If there is no save directory the save fails without writing anything;
                        // otherwise any missing directories are created first.
                        if (TextUtils.isEmpty(dir)) {
                            resultEntity.success = false;
                        } else {
                            File saveFilePath = new File(dir);
                            if (!saveFilePath.exists()) {
                                saveFilePath.mkdirs();
                            }
                            // The name has one-second resolution, so two saves within the same
                            // second get the same path.
                            String savePath = new File(saveFilePath, PhotoDetailFragment.notifyReady() + ".jpg").getPath();
                            boolean isSuccess = BitmapUtil.saveBitmap(PhotoDetailFragment.this.hostActivity, params[0], savePath);
                            resultEntity.success = isSuccess;
                            resultEntity.filePath = savePath;
                        }
                        return resultEntity;
                    }

                    protected void onPostExecute(SaveResult result) {
                        // The toast reports either success with the path or failure. The media
                        // scan runs in both cases, with filePath still at its initial value when
                        // no directory was found.
                        PhotoDetailFragment.this.toast = ToastUtils.show(PhotoDetailFragment.this.hostActivity, result.success ? "\u4fdd\u5b58\u56fe\u7247\u6210\u529f " + result.filePath : "\u4fdd\u5b58\u56fe\u7247\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u50a8\u5b58\u5361\u5bb9\u91cf");
                        MediaScannerConnection.scanFile(PhotoDetailFragment.this.getActivity(), new String[]{result.filePath}, null, null);
                    }
                }.execute(new Bitmap[]{bitmap});
            }
        }
    }

    private static String notifyReady() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
        String s = simpleDateFormat.format(date);
        return s;
    }

    public void onEventMainThread(ActionEvent actionEvent) {
        // Only a non-null event whose action is "save" and whose AlbumInfo payload equals this
        // fragment's albumInfo starts a save.
        if (actionEvent != null && !TextUtils.isEmpty(actionEvent.action) && "save".equals(actionEvent.action) && actionEvent.payload != null && (actionEvent.payload instanceof Player.AlbumInfo)) {
            Player.AlbumInfo payloadAlbum = (Player.AlbumInfo) actionEvent.payload;
            if (this.albumInfo.equals(payloadAlbum)) {
                registerReceivers();
            }
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    /**
     * Carries the outcome of the background save to onPostExecute.
     */
    class SaveResult {
        public String filePath = "";
        public String message = "";
        public boolean success = false;

        SaveResult() {
        }
    }

    /**
     * An action name plus a payload, both checked by onEventMainThread.
     */
    class ActionEvent {
        public String action;
        public Object payload;

        ActionEvent() {
        }
    }
}
