/*
 * Lets the user view and change a playlist's cover, and opens separate screens for its name,
 * description and tags. A new cover comes from the camera or a picked image and goes through a
 * crop activity. The cropped bitmap is posted to the main-thread handler, which shows it and
 * passes it to a CoverUploadHandler on a work looper. That handler saves a temporary JPEG and
 * either uploads it through EditPlaylistImageProtocol (list type 2) or copies it into the local
 * image directory, updates the playlist icon in the database, and reports back to the main
 * handler. A recommended cover chosen on another screen arrives through a broadcast and is loaded
 * by URL.
 */
package com.zaltatro.android.musiczone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.option.AvatarSourceDialog;
import com.zaltatro.android.app.dialog.option.OptionPicker;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.imagecrop.CropImage;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.android.common.widget.ImageViewCallback;
import com.zaltatro.android.common.widget.KGTagListView;
import com.zaltatro.android.musiczone.protocol.EditPlaylistImageProtocol;
import com.zaltatro.android.mymusic.playlist.MyCloudPlayListRecommendIconFragment;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.PhotoPickUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 编辑我的歌单界面
 *
 */
public class MyCloudPlayListEditFragment extends DelegateFragment implements View.OnClickListener {
    private View coverLayout;
    private ImageView coverImage;
    private TextView nameText;
    private Button introButton;
    private KGTagListView tagListView;
    private View introLayout;
    private View tagsLayout;
    private Menu menu;
    /**
     * Loaded from the database by playlistId in initViews; replaced by an empty Playlist when the
     * lookup returns null, so later reads of name, intro and image path do not hit a null
     * reference.
     */
    private Playlist playlist;
    private int playlistId;
    private AvatarSourceDialog coverDialog;
    /**
     * Bitmap currently shown as the cover; recycled in onDestroyView.
     */
    private Bitmap coverBitmap;
    /**
     * Tag strings parsed from the playlist's comma-separated tags; handed to the tag editor and
     * drawn by refreshTags.
     */
    private ArrayList<String> tags = new ArrayList<String>();
    //用于存储图片的临时路径
    private String tempImagePath;
    /**
     * Runs cover saving and uploading off the main thread on the work looper; created in
     * initViews.
     */
    private CoverUploadHandler workHandler;
    /**
     * Path or URL of the current cover, sent encoded as currenticonName when the recommended-cover
     * screen opens; updated after an upload or a recommended-icon load.
     */
    private String coverPath;
    private final int codeCoverLoaded = 0;
    private final int codeNone = 0;
    private final int codeUpdateSuccess = 1;
    private final int codeUploadFailed = 2;
    private final int codeRecommendSuccess = 3;
    private final int codeRecommendFailed = 4;
    /**
     * Main-thread handler: receives cropped bitmaps and the results of the background upload, and
     * updates the cover view, the progress dialog and toasts.
     */
    public Handler handler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case codeCoverLoaded:
                coverBitmap = (Bitmap)msg.obj;
                // A null bitmap falls back to the default cover drawable.
                if(coverBitmap != null)
                    coverImage.setImageBitmap(coverBitmap);
                else
                    coverImage.setImageResource(R.drawable.my_cloud_play_list_edit_fragment_drawable1);

                // The same bitmap object is forwarded to the work handler, which saves and uploads
                // it; the progress dialog stays up until codeUpdateSuccess or codeUploadFailed
                // arrives.
                workHandler.obtainMessage(0, msg.obj)
                        .sendToTarget();
                showProgressDialog();
                break;
            case codeUpdateSuccess:
                dismissProgressDialog();
                showToast("歌单封面图修改成功");
                sendBroadcast(new Intent("com.zaltatro.android.add_net_fav_success"));
                break;
            case codeUploadFailed:
                dismissProgressDialog();
                // Holds the server's message when the status was not "1", or null when no response
                // came back, in which case a generic text is shown.
                String errorMsg = (String)msg.obj;
                if(errorMsg == null)
                    errorMsg = "封面图上传失败";
                showToast(errorMsg);
                // The preview set under codeCoverLoaded is reverted to the default drawable
                // because the new cover was not stored.
                coverImage.setImageResource(R.drawable.my_cloud_play_list_edit_fragment_drawable1);
                break;
            case codeRecommendSuccess:
                showToast("设置推荐封面成功");
                break;

            case codeRecommendFailed:
                showToast("设置推荐封面失败");
                break;
            }
        }

    };
    /**
     * Background handler bound to the looper it is given; message 0 carries the cropped Bitmap to
     * store as the playlist cover.
     */
    public class CoverUploadHandler extends Handler {

        public CoverUploadHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // The bitmap is first written as a JPEG to a fresh temp path, because both
                // branches below work from a file rather than from the bitmap.
                tempImagePath = CodecUtil.createTempPath();
                BitmapUtil.saveBitmap((Bitmap)msg.obj, tempImagePath, Bitmap.CompressFormat.JPEG);
                // List type 2 sends the file to the server keyed by the cloud list id; any other
                // type keeps the image locally.
                if(playlist.getListType() == 2)
                {
                    EditPlaylistImageProtocol protocol = new EditPlaylistImageProtocol();
                    EditPlaylistImageProtocol.EditPlaylistImageResponse response = protocol
                            .editPlaylistImage(playlist.getCloudListId(), new File(tempImagePath));
                    if (response != null) {
                        // Only status "1" counts as success; the returned icon URL is stored in
                        // the database and becomes the new coverPath.
                        if ("1".equals(response.status)) {

                            KGPlayListDao.updatePlaylistIcon(playlist.getCloudListId(),
                                    response.icon);
                            coverPath = response.icon;
                            handler.sendEmptyMessage(codeUpdateSuccess);
                            // This refresh broadcast is sent in addition to the one the main
                            // handler sends on codeUpdateSuccess.
                            sendBroadcast(new Intent("com.zaltatro.android.action.update_list_success_refresh"));
                        } else {
                            Message failedMsg = new Message();
                            failedMsg.what = codeUploadFailed;
                            failedMsg.obj = response.msg;
                            handler.sendMessage(failedMsg);
                        }
                    } else {
                        // A null response is reported with obj left null, so the main handler
                        // shows its default failure text.
                        handler.sendEmptyMessage(codeUploadFailed);
                    }
                }
                else
                {
                    // The file name embeds the current time in milliseconds, as list_<millis>.jpg,
                    // so each new cover gets its own file.
                    String savePath = CommonConstants.IMAGE_DIR + "list_" +System.currentTimeMillis() + ".jpg";
                    FileUtils.copyFile(tempImagePath, savePath);
                    playlist.setImagePath(savePath);
                    // Local lists are keyed by getListId here, not by the cloud id.
                    KGPlayListDao.updatePlaylistIcon(playlist.getListId(), savePath);
                    handler.sendEmptyMessage(codeUpdateSuccess);
                }
                break;
            }
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_cloud_play_list_edit_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitle();
        initViews();
        // The receiver is registered only after initViews, since it calls loadRecommendIcon, which
        // writes into coverImage. It listens only for the recommended-icon save action and is
        // unregistered in onDestroyView.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.action.action_playlist_recommend_icon_save_success");
        registerReceiver(iconSaveReceiver,filter);
    }

    public void initViews() {
        // The work handler is created before anything can post a cover to it.
        workHandler = new CoverUploadHandler(getWorkLooper());
        // Requires a playlistId argument; Bundle.getInt returns 0 when the key is absent.
        playlistId = getArguments().getInt("playlistId");
        playlist = KGPlayListDao.getPlaylist(playlistId);
        if(playlist == null) {
            playlist = new Playlist();
            playlist.setName("");
            playlist.setIntro("");
            playlist.setImagePath("");
            LogUtil.logError("列表ID传入有误--查询不到对应的列表故意抛出异常测试");
        }

        coverLayout = findViewById(R.id.fl_cover);
        coverImage = (ImageView)findViewById(R.id.iv_cover);
        nameText = (TextView)findViewById(R.id.et_name);
        View listNameView = findViewById(R.id.playlist_name_layout);
        tagListView = (KGTagListView)findViewById(R.id.playlist_tag_list);
        introButton = (Button)findViewById(R.id.playlist_intro_button);
        introLayout = findViewById(R.id.playlist_intro_layout);
        tagsLayout = findViewById(R.id.playlist_tags_layout);

        coverLayout.setOnClickListener(this);
        nameText.setText(playlist.getName());
        introButton.setText(playlist.getIntro());
        // The intro button only displays text; taps go to introLayout, whose click opens the
        // description editor.
        introButton.setClickable(false);
        introLayout.setOnClickListener(this);

        listNameView.setOnClickListener(this);
        tagsLayout.setOnClickListener(this);
        menu = NetworkUtils.getOptionsMenu(getContext());

        // Dialog options are handled by coverOptionListener: 0 camera, 1 image picker, 2
        // recommended covers.
        coverDialog = new AvatarSourceDialog(getContext(), null);
        coverDialog.setTitle(R.string.my_cloud_play_list_edit_fragment_string3);
        coverDialog.setOnOptionSelectedListener(coverOptionListener);
        // The default drawable is set first and stays when no stored image loads.
        coverImage.setImageResource(R.drawable.my_cloud_play_list_edit_fragment_drawable1);

        if(playlist.getListType() == 1)//本地列表
        {

            // Local lists read the image path with argument -1 and load that file directly.
            if(!TextUtils.isEmpty(playlist.getImagePath(-1)))
            {
                coverBitmap = BitmapUtil.loadBitmap(playlist.getImagePath(-1));
                if(coverBitmap != null)
                    coverImage.setImageBitmap(coverBitmap);
            }
        }
        else
        {
            // Other lists resolve the path read with 76 to a file through CodecUtil.getCoverPath;
            // a null path or a failed load leaves the default cover.
            if(!TextUtils.isEmpty(playlist.getImagePath(76)))
            {
                String savePath = CodecUtil.getCoverPath(playlist.getImagePath(76), 76);
                if(savePath != null)
                {
                    coverBitmap = BitmapUtil.loadBitmap(savePath);
                    if(coverBitmap != null)
                        coverImage.setImageBitmap(coverBitmap);
                }
            }
        }
        getTitleDelegate().setMenuVisible(false);
        // Tags are stored as one comma-separated string and empty pieces are skipped, so
        // "rock,,pop" gives [rock, pop] and "" gives no tags.
        String[] str = playlist.getTags().split(",");
        for(int i = 0; i < str.length;i++ )
        {
            if(!TextUtils.isEmpty(str[i]))
                tags.add(str[i]);
        }
        refreshTags();

        // coverPath starts as the stored image path read with -1.
        coverPath = playlist.getImagePath(-1);
    }

    public void initTitle()
    {
        this.enableTitleDelegate();
        this.initDelegates();
        getTitleDelegate().setTitle("编辑歌单详情");

        getTitleDelegate().setSearchVisible(false);
    }

    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        TraceTask.traceClick(id, getSourcePath());
        // Name and description both open PlayListEditInputFragment with the current text as
        // intputvalue, told apart by type 0 or 2. Tags open PlaylistTagsEditFragment with the
        // parsed list.
        if(id == R.id.fl_cover){
            if(coverDialog != null) {
                coverDialog.show();
            }

        }else if(id == R.id.playlist_name_layout){
            Bundle bundle = new Bundle();
            bundle.putString("intputvalue", nameText.getText().toString());
            bundle.putString("title", "名称");
            bundle.putInt("type", 0);
            bundle.putSerializable("playlist", playlist);
            startFragment(PlayListEditInputFragment.class, bundle);

        }else if(id == R.id.playlist_intro_layout){
            Bundle bundle = new Bundle();
            bundle.putString("intputvalue", introButton.getText().toString());
            bundle.putString("title", "描述");
            bundle.putInt("type", 2);
            bundle.putSerializable("playlist", playlist);
            startFragment(PlayListEditInputFragment.class, bundle);

        }else if(id == R.id.playlist_tags_layout){
            Bundle bundle = new Bundle();
            bundle.putSerializable("playlist", playlist);
            bundle.putStringArrayList("tags", tags);
            startFragment(PlaylistTagsEditFragment.class, bundle);

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Recycling frees the pixel memory, so the bitmap must not be drawn after this.
        if(coverBitmap != null)
            coverBitmap.recycle();
        unregisterReceiver(iconSaveReceiver);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Re-reads name, intro and tags from the playlist object each time the fragment resumes.
        // Tags are cleared first so repeated resumes do not append duplicates.
        nameText.setText(playlist.getName());
        introButton.setText(playlist.getIntro());
        tags.clear();
        String[] str = playlist.getTags().split(",");
        for(int i = 0; i < str.length;i++ )
        {
            if(!TextUtils.isEmpty(str[i]))
                tags.add(str[i]);
        }
        refreshTags();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored. Request 13 is the crop activity started from
        // both 11 and 12, and its result carries the final image.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 11: {
                // A request 11 result holds the chosen image's Uri in its data, which is handed on
                // to the crop intent.
                if (data != null) {
                    Intent intent = PhotoPickUtils.createCropIntent(getContext(), CropImage.class);
                    intent.setData(data.getData());
                    startActivityForResult(intent, 13);
                }
                break;
            }
            case 12: {
                // Request 12 reads the photo from PhotoPickUtils.cameraPhotoPath. Nothing happens
                // if that file does not exist, and cameraPhotoPending is cleared only once
                // cropping starts.
                if (FileUtils.fileExists(PhotoPickUtils.cameraPhotoPath)) {
                    Intent intent = PhotoPickUtils.createCropIntent(getContext(), CropImage.class);
                    intent.setData(Uri.fromFile(new File(PhotoPickUtils.cameraPhotoPath)));
                    startActivityForResult(intent, 13);
                    PhotoPickUtils.cameraPhotoPending = false;
                }
                break;
            }
            case 13: {
                if (data != null) {
                    Bitmap tmpBitmap;
                    String action = data.getAction();
                    // The crop result has either action "inline-data" with a file path in the
                    // "data" extra, or the image Uri string as its action.
                    if(!TextUtils.isEmpty(action) && "inline-data".equals(action))
                    {
                        String path = data.getStringExtra("data");
                        if(!TextUtils.isEmpty(path))
                            tmpBitmap = BitmapUtil.loadBitmap(path);
                        else
                            tmpBitmap = null;
                    }
                    else
                    {
                        Uri uri = Uri.parse(action);
                        tmpBitmap = null;
                        try {
                        // Read errors are logged and leave tmpBitmap null, so no message is sent
                        // and the cover stays as it was.
                        tmpBitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
                        } catch (FileNotFoundException e) {
                            LogUtil.logWarning(e.getMessage());
                        } catch (IOException e) {
                            LogUtil.logWarning(e.getMessage());
                        }
                    }
                    if(tmpBitmap != null)
                        handler.obtainMessage(codeCoverLoaded, tmpBitmap).sendToTarget();
                }
                break;
            }
            }
        }
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    /**封面动作监听*/
    private OptionPicker.OnOptionSelectedListener coverOptionListener = new OptionPicker.OnOptionSelectedListener() {

        @Override
        public void onOptionSelected(int id) {
            switch (id) {
            case 0:
                PhotoPickUtils.openCamera(MyCloudPlayListEditFragment.this);
                break;

            case 1:
                PhotoPickUtils.openAlbum(MyCloudPlayListEditFragment.this);
                break;
            // Opens the recommended-cover screen with the user id, the encoded current cover and
            // the cloud list id. It needs the SD card, and the click is traced in both cases.
            case 2:
                if(NetworkUtils.isSdCardAvailable()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("uid",UserEnvironment.getUserId());
                    if(coverPath != null) {
                        bundle.putString("currenticonName", CodecUtil.encodeName(coverPath));
                    }
                    if(playlist != null)
                    bundle.putInt("rid", playlist.getCloudListId());
                    startFragment(MyCloudPlayListRecommendIconFragment.class, bundle);
                } else {
                    showToast("SD卡不存在，无法设置封面");
                }
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.CLICK_RECOMMEND_COVER.withSourcePath(getSourcePath())));
                break;
            }
        }

    };

    /**
     * Rebuilds the tag widget from the tags list: clears it, adds each tag in order, then notifies
     * once.
     */
    protected void refreshTags(){
        tagListView.clearTags();
        for(int i=0; i<tags.size(); i++){
            tagListView.addTag(tags.get(i));
        }
        tagListView.notifyTagsChanged();
    }

    /**
     * 加载已保存的推荐封面
     * @param iconurl
     */
    private void loadRecommendIcon(String iconurl) {
        AsyncImageLoader mAsyncImageLoader = new AsyncImageLoader(getContext());
        Bitmap bit = null;
        // 根据url异步请求图片
        coverImage.setImageResource(R.drawable.my_cloud_play_list_edit_fragment_drawable1);
        try {
            // The {size} placeholder is filled with 150, so "a_{size}.jpg" becomes "a_150.jpg".
            // The cache file name is derived from the resulting URL, and that path becomes
            // coverPath before loading starts.
            String url = iconurl.replace("{size}", "150");
            String filepath = CommonConstants.RECOMMEND_ICON_DIR + CodecUtil.encodeName(url);
            coverPath = filepath;
            bit = mAsyncImageLoader.loadImage( url,
                    filepath, new ImageViewCallback(coverImage) {
                    });
            // A null result means nothing is ready yet; the default cover stays until the
            // ImageViewCallback gets the image.
            if (bit == null) {
                coverImage.setImageResource(R.drawable.my_cloud_play_list_edit_fragment_drawable1);
            } else {
                // A bitmap that is available at once is normalized before display.
                coverImage.setImageBitmap(BitmapUtil.normalizeBitmap(bit));
            }
        } catch (Exception e) {
            // Any exception while loading is printed, and the default cover set above stays.
            e.printStackTrace();
        }

    }

    /**
     * Fires when the recommended-cover screen reports a saved icon; an empty iconurl extra is
     * ignored.
     */
    private BroadcastReceiver iconSaveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.android.action.action_playlist_recommend_icon_save_success".equals(action)) {
                String path = intent.getStringExtra("iconurl");
                if(!TextUtils.isEmpty(path))
                loadRecommendIcon(path);
            }
        }
    };
}
