/*
 * Shows a user's photo album as a four-column pull-to-refresh grid, fetched 32 photos per page
 * through PhotoInfoProtocol, and lets the album's owner add photos. viewMode is fixed in onCreate
 * by comparing the intent's target id with the signed-in id, and it decides the title, the
 * empty-state text, which id is requested and whether the upload button shows. An upload runs as a
 * chain: the camera or gallery result reaches onActivityResult, decodeAndUpload compresses the
 * image, uploadBitmap sends the bytes and gets a remote filename, handleSelectedUri reads local
 * name and size, and uploadPhotoInfo registers the photo and reloads page 1. waitingDialog is
 * shared along this chain, and each step that fails cancels it.
 */
package com.zaltatro.fanxing.information.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.skinpro.widget.SkinInverseBtn;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListLoadType;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.DialogUtils;
import com.zaltatro.fanxing.information.PhotoInfoEntity;
import com.zaltatro.fanxing.information.PhotoListInfoEntity;
import com.zaltatro.fanxing.information.PhotoPicker;
import com.zaltatro.fanxing.information.adapter.PhotoGridAdapter;
import com.zaltatro.fanxing.information.event.PhotoGalleyEvent;
import com.zaltatro.fanxing.information.protocol.PhotoInfoModel;
import com.zaltatro.fanxing.information.protocol.PhotoInfoProtocol;
import com.zaltatro.fanxing.information.protocol.PhotoUploadProtocol;
import com.zaltatro.fanxing.information.protocol.SAddPhoto;
import com.zaltatro.fanxing.information.protocol.SPhotoInfoModel;
import com.zaltatro.fanxing.livehall.adapter.GridRowAdapter;
import com.zaltatro.fanxing.pro.imp.picture.FxPictureUploadEntity;
import com.zaltatro.fanxing.pro.imp.picture.PictureUploadProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.util.BitmapCompressor;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.FxStorage;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.ViewUtil;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class PhotoListActivity extends DelegateSwipeBackActivity {
    /**
     * Page numbers start at 1; loadPhotos resets this to 1 on NORMAL and REFRESH loads and
     * advances it only after a full page arrives.
     */
    private int pageIndex = 1;
    /**
     * Also the threshold for hasMore: a response with at least this many items means another page
     * may exist.
     */
    private int pageSize = 32;
    /**
     * Tells loadPhotos how to treat a response: NORMAL shows the loading view and full-screen
     * errors, REFRESH restarts from page 1 behind the current grid, LOADMORE appends the next
     * page.
     */
    private ListLoadType loadState = ListLoadType.NORMAL;

    private View refreshView;
    private View noDataView;
    private View loadingView;

    private TextView noDataText;
    private ImageViewCompat noDataImage;
    private TextView refreshText;
    private ImageViewCompat refreshImage;
    private SkinInverseBtn retryButton;

    private ImageViewCompat uploadButton;
    private PullToRefreshListView gridView;

    /**
     * Set once in onCreate; mode 1 hides the upload button and requests photos by targetUserId
     * instead of myUserId.
     */
    private int viewMode;// 0: 本人; 1:他人
    private long targetUserId;
    private long myUserId;

    /**
     * Index order here is the grid order, the position sent to the gallery and the position
     * carried by a "delete" event. It is given to PhotoGridAdapter at construction and again
     * through setItems after each load.
     */
    private List<PhotoInfoEntity> photos = new ArrayList<PhotoInfoEntity>();
    private PhotoGridAdapter gridAdapter;
    /**
     * Wraps gridAdapter so the ListView shows rows of four cells; refreshAdapters notifies both
     * adapters together.
     */
    private GridRowAdapter<PhotoGridAdapter> photoAdapter;
    private boolean hasMore;

    /**
     * Holds the last toast shown by upload and load code so onDestroy can cancel it.
     */
    private Toast toast;

    /**
     * Created with the activity, so posting to it moves the media-scanner callback onto the
     * activity's thread before decodeAndUpload touches views.
     */
    private Handler handler = new Handler();

    /**
     * Created lazily by showWaitingDialog and reused; whichever step ends the upload chain cancels
     * or dismisses it.
     */
    private Dialog waitingDialog;
    /**
     * Overwritten with the server's total on each successful load and incremented after each
     * registered upload.
     */
    private int photoCount;
    /**
     * Built anew by every showUploadMenu call; onDestroy cancels the last one.
     */
    private Dialog uploadDialog;
    /**
     * The running compression chain from decodeAndUpload; onDestroy unsubscribes it so its
     * callbacks stop after the activity is gone.
     */
    private Subscription subscription;
    private BitmapCompressor imageCompressor;
    // once the network error page is shown, only the retry button reloads
    private boolean networkErrorShown = false;
    /**
     * Byte count of the last compressed image, recorded in decodeAndUpload; handleSelectedUri uses
     * it as the photo size only for file URIs, where 0 aborts the registration.
     */
    private int fileSize = 0;
    private String starName;
    private long roomId;
    public static final String UPLOAD_TEMP_PATH = FxStorage.CACHE_DIR + "UPLOAD_PHOTO_TEMP_FILE.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_common_gridview_activity);

        enableTitleDelegate();
        getTitleDelegate().setMenuVisible(false);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves targetUserId at -1 and roomId at 0.
            targetUserId = intent.getLongExtra("target_user_id", -1);
            starName = intent.getStringExtra("star_name");
            roomId = intent.getLongExtra("room_id", 0);
        }
        myUserId = GlobalUser.getFanxingId();
        // Mode 0 (own album) only when the signed-in id equals the requested id.
        viewMode = myUserId == targetUserId ? 0 : 1;

        updateTitle();

        initViews();
        // Must follow initViews, because loadPhotos drives gridView and the loading view at once.
        reload();

        NetworkUtils.adjustStatusBar(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity,true);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels what can outlive the activity: the last toast, the upload menu and a running
        // compression.
        if (toast != null) {
            toast.cancel();
        }

        if (uploadDialog != null) {
            uploadDialog.cancel();
        }
        if(subscription!=null&&!subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }

    /**
     * Camera and gallery results (requests 14 and 15) share one path. A null data intent means the
     * camera wrote to PhotoPicker.tempPath. That file is media-scanned first so it has a
     * content URI before decoding. Any other result code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 14:
                case 15: {
                    if (data == null) {
                        final File file = new MediaFile(PhotoPicker.tempPath);
                        if (file.exists()) {
                            try {
                                // The scan gives the camera file a content URI; its callback is
                                // posted through handler so decodeAndUpload runs on the activity's
                                // thread.
                                MediaScannerConnection.scanFile(this.mContext, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(final String path, final Uri uri) {
                                        Log.i("ExternalStorage", "Scanned " + path + ":");
                                        Log.i("ExternalStorage", "-> uri=" + uri);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                decodeAndUpload(uri);
                                            }
                                        });
                                    }
                                });
                            } catch (Exception e) {
                                LogUtil.error(e.getMessage());
                            } finally {
                                // Dismisses the menu as soon as the scan is requested; the upload
                                // itself continues behind waitingDialog.
                                if (uploadDialog != null) {
                                    uploadDialog.dismiss();
                                }
                            }
                        }
                    } else {
                        Uri uri = data.getData();
                        // A result carrying an intent but no data URI closes the menu and uploads
                        // nothing.
                        if(uri==null){
                            if (uploadDialog != null) {
                                uploadDialog.dismiss();
                            }
                            break;
                        }

                        try {
                            if (uri.toString().toLowerCase().endsWith(".jpg") ||
                                    uri.toString().toLowerCase().endsWith(".bmp") ||
                                    uri.toString().toLowerCase().endsWith(".png") ||
                                    uri.toString().toLowerCase().endsWith(".jpeg") ||
                                    uri.toString().toLowerCase().contains("media")) {
                                decodeAndUpload(uri);

                            } else {
                                if (uploadDialog != null) {
                                    uploadDialog.dismiss();
                                }
                                ToastUtils.showToast(mActivity, "请选择图片");
                            }
                        } catch (Exception e) {
                                LogUtil.error(e.getMessage());
                        } finally {
                            // Runs in every outcome; the gallery option leaves the menu open while
                            // picking, so this is where it closes for gallery results.
                            if (uploadDialog != null) {
                                uploadDialog.dismiss();
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Copies the local photo into the cache file named after the remote file, in the background,
     * then finishes the upload on the main thread: grid refresh, content view, waitingDialog
     * dismissed, success toast, and an "upload" PhotoGalleyEvent.
     */
    private void uploadPhotoFile(String photoPath, String url) {
        final String path = photoPath;
        final String uploadUrl = url;

        new AsyncTask<String, Integer, String>() {

            @Override
            protected String doInBackground(String... params) {
                FileUtils.copyFile(path, uploadUrl);
                // Removes the camera temp file after any upload, gallery ones included; nothing
                // happens when it does not exist.
                File file = new MediaFile(PhotoPicker.tempPath);
                if (file.exists()) {
                    FileUtils.deleteFile(file);
                }

                return params[0];
            }

            @Override
            protected void onPostExecute(String uploadResult) {
                onUploadFinished(uploadResult);
            }

            protected void onUploadFinished(String uploadResult) {
                // Runs after uploadPhotoInfo has already prepended the photo and started a page-1
                // reload, so this redraw shows the list as it is at that moment.
                refreshAdapters();
                showContent();
                waitingDialog.dismiss();
                toast = ToastUtils.showToast(mContext, "上传成功");
                PhotoGalleyEvent event=new PhotoGalleyEvent("upload");
                EventBus.getDefault().post(event);
            }

        }.execute(path);
    }
    /**
     * Collects display name, size and filesystem path for the picked image and hands them, with
     * the server's filename, to uploadPhotoInfo. A URI whose scheme is neither content nor file
     * skips both branches and registers an empty name and path with size 0.
     */
    private void handleSelectedUri(Uri uri, String remoteFileName){
        String photoName = "";
        String photoPath = "";
        int photoSize = 0;

        if (uri.getScheme().equals("content")) {
            // Asks MediaStore for name, byte size and data path in one row; the column order here
            // is the order of the getColumnIndex calls below.
            String[] projection = {MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.DATA};

            Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
            }
            catch (Exception e) {
                if(cursor!=null){
                    cursor.close();
                    cursor = null;
                }
            }

            // An empty cursor or a failed query shows the failure toast and stops the
            // registration.
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(projection[0]);
                int photoSizeIndex = cursor.getColumnIndex(projection[1]);
                int indexPath = cursor.getColumnIndex(projection[2]);
                photoName = cursor.getString(nameIndex);
                // A row with an empty display name still registers, under a fixed default name.
                if (TextUtils.isEmpty(photoName)) {
                    photoName = "user_image_tmp.jpg";
                }
                // For content URIs the size is MediaStore's size of the source file, not the
                // compressed bytes that were uploaded.
                photoSize = cursor.getInt(photoSizeIndex);
                photoPath = cursor.getString(indexPath);
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                if (waitingDialog != null) {
                    waitingDialog.cancel();
                }
                toast = ToastUtils.showToast(this.getActivity(), "上传图片信息失败");
                return;
            }
        } else if (uri.getScheme().equals("file")) {
            // File URIs have no size column, so the compressed byte count from decodeAndUpload is
            // used instead.
            if(fileSize<=0){
                toast = ToastUtils.showToast(this.getActivity(), "上传图片信息失败");
                return;
            }
            photoSize=fileSize;
            photoPath = uri.getPath();
            photoName = photoPath.substring(photoPath.lastIndexOf("/") + 1);
        }
        uploadPhotoInfo(photoName, photoSize, photoPath, remoteFileName);
    }
    /**
     * Registers an already uploaded file with the album through PhotoUploadProtocol; on success
     * the photo joins the local list at once, ahead of the reload.
     */
    private void uploadPhotoInfo(String photoName, int photoSize, String photoPath,String remoteFileName) {
        LogUtil.debug("PhotoListActivity", "photoName=" + photoName + " photosize=" + photoSize
                + " photoPath=" + photoPath);
        PhotoUploadProtocol protocol = new PhotoUploadProtocol(mContext);
        protocol.uploadPhoto(photoName,remoteFileName, photoSize, new PhotoUploadProtocol.Callback() {
            @Override
            public void onSuccess(SAddPhoto object) {
                if (waitingDialog != null) {
                    waitingDialog.cancel();
                }

                LogUtil.debug("PhotoListActivity", "上传图片信息成功 url:" + ImageUrlUtil.getFullUrl(remoteFileName));
                EventReporter.onEvent(mContext, 100113);

                PhotoInfoEntity info = new PhotoInfoEntity();

                info.url = ImageUrlUtil.getFullUrl(remoteFileName);
                info.photoId = object.getPhotoId();
                // Index 0 puts the newest photo first, matching the grid's order; the count rises
                // too, so the 200-photo check stays current before the reload answers.
                photos.add(0, info);
                photoCount++;
                // The cache copy is named after the remote file's last segment: a remote name
                // "x/y/abc.jpg" gives CACHE_DIR + "abc.jpg".
                String[] portions = remoteFileName.split("/");
                String uploadUrl = portions[portions.length - 1];
                uploadUrl = FxStorage.CACHE_DIR + uploadUrl;

                // The copy runs in the background; its completion shows the success toast and
                // posts the upload event.
                uploadPhotoFile(photoPath, uploadUrl);
                refreshAdapters();
                // The new photo shifts the server's pages by one: the list is loaded again from
                // page 1, so a later load-more does not show a photo twice.
                loadState = ListLoadType.REFRESH;
                loadPhotos();
            }

            @Override
            public void onFailure(int errCode, String errMsg, ProtocolError errorCode) {
                waitingDialog.dismiss();

                // 1100008 goes to the shared service-error screen; any other code shows the
                // server's message and reports the failure under the same event id as the success.
                if (errCode != 1100008) {

                    toast = ToastUtils.showToast(mContext, errMsg);
                    LogUtil.print("Rinfon", "个人相册上传失败");
                    EventReporter.reportFailure(mActivity, 100113);
                } else {
                    NetworkUtil.showServiceError(getActivity());
                }

            }

        });
    }

    /**
     * Shows the waiting dialog, compresses the image at uri through BitmapCompressor, and delivers
     * the compressed stream on the main thread to uploadBitmap. The flatMap only records the
     * stream's size in fileSize and passes the stream on unchanged, so handleSelectedUri can read
     * that size later for file URIs.
     */
    public void decodeAndUpload(Uri uri){
        showWaitingDialog();
        imageCompressor = new BitmapCompressor.Builder(uri, this).build();
        // Replaces subscription each time, so onDestroy can stop only the most recent chain.
        subscription=imageCompressor.compressFromUri().flatMap(new Func1<ByteArrayOutputStream, Observable<ByteArrayOutputStream>>() {
            @Override
            public Observable<ByteArrayOutputStream> call(ByteArrayOutputStream byteArrayOutputStream) {
                fileSize=byteArrayOutputStream.size();
                return Observable.just(byteArrayOutputStream);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ByteArrayOutputStream>() {
            @Override
            public void call(ByteArrayOutputStream byteArrayOutputStream) {
                Logger.debug("PhotoListActivity", "decode bitmap succeed.Start to upload it.");
                uploadBitmap(byteArrayOutputStream,uri);
            }

        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable throwable) {
                // A decode or compression error ends the chain here: dialog cancelled, toast
                // shown, nothing uploaded.
                Logger.error("PhotoListActivity", "decode bitmap failed.");
                if(waitingDialog!=null){
                    waitingDialog.cancel();
                }
                ToastUtils.showToast(PhotoListActivity.this,getString(R.string.fx_decode_compress_failed));
                Logger.error("PhotoListActivity", Log.getStackTraceString(throwable));

            }
        });
    }
    /**
     * Sends the compressed bytes under the "fxuseralbum" tag. Only a response with a non-empty
     * filename continues, and it continues with the original photoUri, so the local name and path
     * come from the picked source, not from the compressed bytes.
     */
    private void uploadBitmap(ByteArrayOutputStream byteArrayOutputStream, final Uri photoUri){
        PictureUploadProtocol uploadProtocol = new PictureUploadProtocol(mActivity, "fxuseralbum");
        uploadProtocol.upload(byteArrayOutputStream, new ProtocolCallback<FxPictureUploadEntity>() {
            @Override
            public void onSuccess(FxPictureUploadEntity object) {
                Logger.debug("PhotoListActivity", "uploadBmp->object:" + object);
                if (object != null && !TextUtils.isEmpty(object.filename)) {
                    Logger.debug("PhotoListActivity", "uploadBitmap->success->object.filename:" + object.filename + "; object.offset:" + object.offset);
                    handleSelectedUri(photoUri,object.filename);
                } else {
                    // A null response or an empty filename counts as a failure, just like onFail.
                    if (waitingDialog != null) {
                        waitingDialog.cancel();
                    }
                    ToastUtils.showToast(getActivity(), "上传失败");
                }
            }

            @Override
            public void onFail(int errorCode, String message, ProtocolError protocolError) {
                Logger.debug("PhotoListActivity", "uploadBitmap->fail:" + message);
                if (waitingDialog != null) {
                    waitingDialog.cancel();
                }
                // Same split as at registration: 1100008 shows the service-error screen, any other
                // code a generic failure toast.
                if(errorCode != 1100008) {
                    ToastUtils.showToast(getActivity(), "上传失败");
                }else{
                    NetworkUtil.showServiceError(getActivity());
                }
            }
        });
    }
    /**
     * One dialog serves the whole activity; show is skipped while it is already visible, so
     * repeated calls never stack dialogs.
     */
    private Dialog showWaitingDialog() {
        if (waitingDialog == null) {
            waitingDialog = com.zaltatro.fanxing.util.DialogUtils.createLoadingDialog(this, R.string.waiting);
        }

        if (!waitingDialog.isShowing()) {
            waitingDialog.show();
        }

        return waitingDialog;
    }

    private void updateTitle() {
        if (viewMode == 0) {
            getTitleDelegate().setTitle(getString(R.string.my_photos_title));
        } else {
            getTitleDelegate().setTitle(getString(R.string.ta_photos_title));
        }
    }

    private void initViews() {
        loadingView = findViewById(R.id.loading_view);
        refreshView = findViewById(R.id.refresh_view);
        noDataView = findViewById(R.id.nodata_view);
        refreshText = (TextView) refreshView.findViewById(R.id.fx_common_refresh_text);
        refreshImage = (ImageViewCompat) refreshView.findViewById(R.id.fx_common_refresh_img);

        // Both the error view and the empty view reuse the same inner ids, so each holds its own
        // text and image pair.
        noDataText = (TextView)noDataView.findViewById(R.id.fx_common_refresh_text);
        noDataImage = (ImageViewCompat) noDataView.findViewById(R.id.fx_common_refresh_img);

        // The retry button sits inside refreshView, so it appears on both the network-error and
        // service-error screens.
        retryButton = (SkinInverseBtn) refreshView.findViewById(R.id.login_bt);
        retryButton.setText("点击重试");
        uploadButton = (ImageViewCompat) findViewById(R.id.upload_photo);
        // Others' albums hide the upload button and get their own empty-state text.
        if (viewMode == 1) {
            uploadButton.setVisibility(View.GONE);
            noDataText.setText(getString(R.string.ta_photos_nodata));
        } else {
            noDataText.setText(getString(R.string.my_photos_nodata));
        }

        uploadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uploads are blocked once the count reaches 200. photoCount is the server's count
                // from loadPhotos plus the photos uploaded since.
                if(photoCount<200) {
                    showUploadMenu();
                }else{
                    Toast.makeText(mContext,"已达空间上限，不能继续上传",Toast.LENGTH_LONG).show();
                }
            }
        });

        // gridView
        gridAdapter = new PhotoGridAdapter(mContext, photos);
        photoAdapter = new GridRowAdapter<PhotoGridAdapter>(mContext, gridAdapter);
        // Four columns make one 32-photo page eight rows.
        photoAdapter.setColumnCount(4);
        photoAdapter.setOnItemClickListener(photoClickListener);

        gridView = (PullToRefreshListView)findViewById(R.id.gird_view);
        // Both pull directions start enabled; loadPhotos narrows this to PULL_FROM_START once a
        // page comes back short.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.setAdapter(photoAdapter);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading pauses only while flinging and resumes on any other scroll state,
                // so fast scrolls do not start loads for cells that fly past.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    ImageLoadController.pause();
                } else {
                    ImageLoadController.resume();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a network the pull is ended at once, so the header does not keep
                // spinning; pull-up has no such check and relies on the failure callback to end
                // refreshing.
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    loadState = ListLoadType.REFRESH;
                    loadPhotos();
                } else {
                    gridView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadState = ListLoadType.LOADMORE;
                loadPhotos();
            }
        });
        // Shows the footer refresh view when the last row appears, and only while a network is
        // available.
        gridView.setOnLastItemVisibleListener(lastItemListener);

        bindListeners();
    }

    /**
     * Single loader for first load, refresh and load-more; loadState must be set before calling,
     * since it picks the page, whether the list is replaced and how failures are shown.
     */
    private void loadPhotos() {
        gridView.setRefreshing(true);
        if (loadState == ListLoadType.NORMAL) {
            showLoading();
        }

        if (loadState == ListLoadType.NORMAL || loadState == ListLoadType.REFRESH) {
            pageIndex = 1;
        }

        PhotoInfoProtocol model = new PhotoInfoProtocol(mContext);
        // Own album requests by the signed-in id, others' by the intent's id.
        long id = (viewMode == 0 ? myUserId : targetUserId);
        model.requestPhotoInfo(viewMode, id, pageIndex, pageSize, new PhotoInfoProtocol.Callback() {
            @Override
            public void onSuccess(SPhotoInfoModel obj) {
                // Taken from every successful response, load-more included, so the upload limit
                // follows the server's total.
                photoCount=obj.getCount();
                gridView.onRefreshComplete();
                // A zero count on a first load or refresh shows the empty view and leaves photos
                // as they were; during load-more the page is appended whatever the count says.
                if (loadState != ListLoadType.LOADMORE && obj.getCount() <= 0) {
                    showEmpty();
                } else {
                    if (loadState != ListLoadType.LOADMORE) {
                        // First load and refresh replace the list; load-more keeps it and appends.
                        photos.clear();
                        gridAdapter.clearItems();
                    }

                    List<PhotoInfoModel> moel = obj.getPhotoInfo();
                    // A full page means more may follow: 32 items move pageIndex to 2 and keep
                    // pull-up, 20 items switch to PULL_FROM_START. When the total is an exact
                    // multiple of 32, the extra load-more returns an empty page and only then
                    // turns pull-up off.
                    hasMore = (obj != null && moel != null && moel.size() >= pageSize);
                    if (hasMore) {
                        pageIndex++;
                        gridView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                    PhotoListInfoEntity photoListInfo = new PhotoListInfoEntity();
                    List<PhotoInfoEntity> infos = new ArrayList<PhotoInfoEntity>();
                    if (moel != null) {
                        for (PhotoInfoModel m : moel) {
                            PhotoInfoEntity info = new PhotoInfoEntity();
                            info.url = m.getUrl();
                            info.photoId = m.getPhotoId();
                            info.photoName = m.getPhotoName();
                            infos.add(info);
                        }
                        LogUtil.debug("PhotoListActivity", " this=" + moel.size());
                    }

                    photoListInfo.list = infos;
                    photos.addAll(infos);
                    // Hands the whole accumulated list to the adapter, not only the new page.
                    gridAdapter.setItems(photos);
                    refreshAdapters();
                    showContent();

                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, ProtocolError errorCode) {
                gridView.onRefreshComplete();
                // 1100008 shows the maintenance view; other failures show the network error on a
                // first load. Failures during refresh or load-more leave the current grid visible.
                if (errCode == 1100008) {
                    showServiceError();
                } else if(loadState==ListLoadType.NORMAL) {
                    showNetworkError();
                }
            }
        });
    }

    /**
     * Both must be told: the inner adapter's items change, and the row wrapper's row count depends
     * on them.
     */
    private void refreshAdapters() {
        gridAdapter.notifyDataSetChanged();
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Full first load: NORMAL brings the loading view and lets a failure take the whole screen.
     */
    private void reload() {
        loadState = ListLoadType.NORMAL;
        loadPhotos();
    }

    private void bindListeners() {
        // Tapping the screen reloads only while networkErrorShown is false, that is after a
        // service-error screen; an offline device gets a toast instead.
        refreshView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!networkErrorShown) {
                    if (!NetworkUtils.isNetworkAvailable(PhotoListActivity.this)) {
                        ToastUtils.showToast(PhotoListActivity.this, R.string.no_network_tip_toast);
                    }
                    else {
                        reload();
                    }
                }
            }
        });

        // The retry button works whatever networkErrorShown says, but checks the network first and
        // toasts when it is offline.
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(PhotoListActivity.this)) {
                    ToastUtils.showToast(PhotoListActivity.this, R.string.no_network_tip_toast);
                }
                else {
                    reload();
                }
            }
        });
    }

    /**
     * Pulls the footer refresh view in when the last row shows, if a network is available.
     */
    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                gridView.footerRefreshView();
            }
        }
    };

    // ///////////////////////////////////////////////////////////////////////////////
    // view switchers
    // ///////////////////////////////////////////////////////////////////////////////
    private void showLoading() {
        // Each switcher makes exactly one of the four areas visible: loading, refresh (error),
        // no-data or the grid.
        loadingView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        // Setting the flag disables tap-to-reload on refreshView; the retry button is shown so
        // reloading stays possible.
        networkErrorShown = true;
        refreshText.setText(R.string.fx_network_error_tips);
        refreshImage.setImageResource(R.drawable.fx_live_no_network);
        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
    }

    private void showServiceError() {
        // Reuses refreshView with the maintenance text and image, and leaves networkErrorShown and
        // the retry button's visibility as they were.
        refreshText.setText(R.string.fx_no_service);
        refreshImage.setImageResource(R.drawable.fx_service_maintain);
        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        // Only the image is set here; the text was chosen by viewMode in initViews.
        noDataImage.setImageResource(R.drawable.fx_no_data);
        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

    private void showContent() {
        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new bottom sheet on each call, full screen width and sliding from the bottom. The
     * camera option closes the menu right away, while the gallery option leaves it open until
     * onActivityResult dismisses it.
     */
    private void showUploadMenu() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.fx_upload_photo, null);
        ViewUtil.adaptView(view,this);
        View fromCamera = view.findViewById(R.id.from_camera);
        View fromPhoto = view.findViewById(R.id.from_photo);
        View cancel = view.findViewById(R.id.cancel);

        uploadDialog = new Dialog(this, R.style.fx_upload_photo_dialog);

        // 拍照选择
        fromCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PhotoPicker.openCamera(PhotoListActivity.this, false);
                uploadDialog.dismiss();
            }
        });

        // 相册选择
        fromPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PhotoPicker.openGallery(PhotoListActivity.this, false);
            }
        });

        // 关闭对话框
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                uploadDialog.dismiss();
            }
        });

        uploadDialog.setContentView(view);
        uploadDialog.setCancelable(true);

        Window window = uploadDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full screen width, so the sheet spans the display edge to edge.
        lp.width = DensityUtil.getScreenWidth(getActivity());

        window.setAttributes(lp);
        window.setWindowAnimations(R.style.fx_dialog_show_from_bottom);
        window.setGravity(Gravity.BOTTOM);
        uploadDialog.show();
    }

    private GridRowAdapter.OnItemClickListener photoClickListener = new GridRowAdapter.OnItemClickListener() {

        // position is an index into photos; out-of-range taps are ignored. The whole list travels
        // to PhotoGalleryActivity with the tapped index, the viewer's id and the star and room
        // extras from this activity's own intent.
        public void onItemClick(int positionTitle, int position) {
            if (photos != null) {
                if (position < photos.size()) {
                    Intent intent = new Intent(mContext, PhotoGalleryActivity.class);
                    intent.putExtra("photo_postion", position);
                    intent.putExtra("target_user_id", targetUserId);
                    intent.putExtra("photo_list", (Serializable)photos);
                    intent.putExtra("cur_user_id", GlobalUser.getFanxingId());
                    intent.putExtra("star_name",starName);
                    intent.putExtra("room_id",roomId);
                    startActivity(intent);
                    LogUtil.debug("PhotoListActivity", "pos=" + positionTitle + " realPos=" + position);
                }

            }
        }
    };
    /**
     * Called by EventBus on the main thread for each PhotoGalleyEvent. Only "delete" with an
     * Integer param is acted on: the photo at that index is removed, the grid is redrawn, and the
     * empty view shows when none remain. The "upload" events this class posts change nothing here.
     */
    public void onEventMainThread(PhotoGalleyEvent event){
        if(event != null){
            if(!TextUtils.isEmpty(event.method)) {
                if("delete".equals(event.method)){
                    if(event.param != null &&event.param instanceof Integer){
                        int position=(Integer)event.param;
                        photos.remove(position);
                        refreshAdapters();
                        if(photos.size()==0){
                            showEmpty();
                        }
                    }

                }
            }
        }

    }
}
