/*
 * Shows one album picture full-screen and lets the user save it as a JPEG. The picture is chosen
 * by its position in a per-player album list. When the view is created, the fragment reads the
 * index and play_id arguments and gets the PlayerAlbumManager for that id. It then shows a loading
 * view and tries to bind the picture. If the list is too short, it asks for more albums and
 * retries on each PlayerAlbumEvent, or shows an error on AlbumLoadErrorEvent. The host must supply
 * the image loader and long-click listener before the view is created. saveImage writes the shown
 * bitmap on a background task, then toasts the result and asks the media scanner to index the
 * file.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.album.PlayerAlbumEvent;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.zone.entity.PlayerAlbumManager;
import com.zaltatro.ktv.android.zone.event.AlbumLoadErrorEvent;
import com.zaltatro.fanxing.widget.ImageViewTouch;
import com.zaltatro.fanxing.widget.ImageViewTouchBase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlbumFullScreenFragment extends KtvBaseFragment {
    private final static String TAG = AlbumFullScreenFragment.class.getSimpleName();

    private KtvEmptyView emptyView;
    /**
     * 用于显示图片的控件
     */
    private ImageViewTouch imageView;
    private ImageLoader imageLoader;
    /**
     * 当前选中项目
     */
    private AlbumInfo albumInfo;
    /**
     * Position of the picture in the album list of playAlbum, read from the "index" argument.
     */
    private int index;
    private int playId;
    /**
     * Album list obtained per playId through PlayerAlbumManager.getInstance; this fragment only
     * reads from it and asks it to load more.
     */
    private PlayerAlbumManager playAlbum;
    /**
     * Last toast shown after a save, kept so releaseResources can cancel it.
     */
    private Toast toast;
    /**
     * Read once in initViews, so setLongClickListener only takes effect if it is called before the
     * view is created.
     */
    private View.OnLongClickListener longClickListener;

    public AlbumFullScreenFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_photo_detail_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments bundle must be set; getInt returns 0 for a missing key, so a missing index
        // selects the first picture.
        index = getArguments().getInt("index");
        playId = getArguments().getInt("play_id");
        playAlbum = PlayerAlbumManager.getInstance(playId);
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseResources();
    }

    private void initViews(View view) {
        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        emptyView.showLoading();
        imageView = (ImageViewTouch) (Object) view.findViewById(R.id.photo);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        imageView.setImageResource(R.drawable.ktv_album_bg);
        imageView.setOnLongClickListener(longClickListener);
        imageView.setViewChangeListener(new ImageViewTouch.ViewChangeListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onViewChange() {
                //重新设置了加载背景后要隐藏空view。
                emptyView.hideAllView();
            }
        });

        // Reset so that a view recreated after onDestroyView binds its picture again rather than
        // being skipped by the null check.
        albumInfo = null;
        loadCurrentImage();
    }

    /**
     * 加载当前图片
     */
    private void loadCurrentImage() {
        // A picture is bound only once per view. After albumInfo is set, later album events do not change
        // what is shown.
        if (albumInfo == null) {
            // With index 5 and 5 albums loaded, the index is out of range: more albums are
            // requested and the method returns with albumInfo still null, so the next
            // PlayerAlbumEvent retries.
            if (index >= playAlbum.size()) {
                playAlbum.loadAlbums(false);
                return;
            } else {
                albumInfo = playAlbum.getAlbum(index);
            }

            // If imageLoader is still null here, albumInfo is already set, so no later call binds
            // the URL; setImageLoader must be called first.
            if (imageLoader != null && albumInfo != null) {
                //使用kugouImageLoader加载图片
                imageView.setImageUrl(ImageUrlUtils.getImageUrl(albumInfo.getUrl()), imageLoader);
                // Color 0 is fully transparent, which clears the background behind the loaded
                // picture.
                imageView.setBackgroundColor(0);
                LogUtil.d(TAG, "set image from KGImageLoader:" + albumInfo.getUrl());
            }
        }
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void saveImage() {
        Drawable drawable = imageView.getDrawable();
        // Only bitmap drawables can be saved; no drawable, or any other kind, ends the call with
        // no message.
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            return;
        }

        Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
        if (bm == null) {
            return;
        }

        new AsyncTask<Bitmap, Void, SaveResult>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            protected SaveResult doInBackground(Bitmap... params) {
                return saveBitmap(params);
            }

            @Override
            protected void onPostExecute(SaveResult result) {
                onSaveResult(result);
            }

            protected SaveResult saveBitmap(Bitmap... params) {
                final SaveResult resultEntity = new SaveResult();
                String dir = null;
                // An exception while finding the save directory is treated like an empty directory
                // and reported as a failed save.
                try {
                    dir = BitmapUtil.getImageSaveDir(getActivity());
                } catch (Exception e) {
                }

                if (TextUtils.isEmpty(dir)) {
                    resultEntity.success = false;
                } else {
                    File saveFilePath = new MediaFile(dir);
                    if (!saveFilePath.exists()) {
                        saveFilePath.mkdirs();
                    }
                    // Produces a path of the form dir/timestamp.jpg; two saves within the same
                    // second yield the same path.
                    String savePath = saveFilePath + File.separator + createTimestampName() + ".jpg";
                    boolean isSuccess = BitmapUtil.saveBitmap(getActivity(), params[0], savePath);
                    resultEntity.success = isSuccess;
                    resultEntity.savePath = savePath;
                }
                return resultEntity;
            }

            protected void onSaveResult(SaveResult result) {
                // The task can finish after the fragment is detached; in that case nothing is
                // shown or scanned.
                if (getActivity() == null) {
                    return;
                }
                toast = ToastUtils.show(getActivity(), result.success ? "保存图片成功 " + result.savePath
                        : "保存图片失败，请检查您的储存卡容量");

                //更新媒体数据库
                MediaScannerConnection.scanFile(getActivity(), new String[]{result.savePath}, null, null);
            }

        }.execute(bm);
    }

    /**
     * 返回当前时间的“yyyy-MM-dd_HH-mm-ss”字符串
     */
    private static String createTimestampName() {
        final Date date = new Date();
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
        String s = simpleDateFormat.format(date);
        return s;
    }

    /**
     * Result handed from the background save to onSaveResult; savePath stays empty when no
     * directory was found.
     */
    class SaveResult {

        public boolean success = false;
        public String savePath = "";
        public String message = "";

        SaveResult() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    /**
     * Each album list update retries the load, but it only has an effect while no picture is
     * bound.
     */
    public void onEventMainThread(PlayerAlbumEvent mUploadAlbumSuccessEvent) {
        loadCurrentImage();
    }

    /**
     * An error that arrives after a picture is bound leaves that picture on screen.
     */
    public void onEventMainThread(AlbumLoadErrorEvent mAlbumLoadErrorEvent) {
        if (albumInfo == null) {
            emptyView.showError();
        }
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Called from onDestroyView and also public for the host; it cancels a pending save toast and
     * detaches the long-click listener from the view.
     */
    public void releaseResources() {
        if (null != toast) {
            toast.cancel();
        }
        if (null != longClickListener) {
            longClickListener = null;
        }
        if (null != imageView) {
            imageView.setOnLongClickListener(null);
        }
    }
}
