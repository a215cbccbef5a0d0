/*
 * A test screen with four buttons that exercise uploads and the upload progress widget. The first
 * button uploads a local image through PictureUploader. The second adds four server-side image
 * paths to the current player's album through AddPlayerAlbum. The last two set the progress view
 * to 50 and 100. The results of both network calls are only written to the debug log.
 */
package com.zaltatro.ktv.android.main.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.player.SAddPlayerALum;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.HttpIpConfig;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.PictureUploader;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.player.AddPlayerAlbum;
import com.zaltatro.ktv.android.share.widget.KtvUploadProgress;

/**
 * 这个页面仅供测试使用
 */
public class TestKtvFragment extends KtvBaseFragment {

    /**
     * Assigned in onViewCreated. The button3 and button4 listeners use it, and they are only set
     * up after this assignment.
     */
    KtvUploadProgress progressView = null;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_test_fragment, container,  false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressView = (KtvUploadProgress) view.findViewById(R.id.ktvuploadprogress);
        // The progress view is initialized once with the fragment's context, before any listener
        // that sets progress is attached.
        progressView.init(mContext);
        view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //图片上传
                uploadFile("ee.jpg");
            }
        });
        view.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends one album request per path. Each request logs its own album id or its own
                // failure, independently of the others.
                uploadAlbumPic("/sing_img/20140928175114122488.jpg");
                uploadAlbumPic("/sing_img/20140928175403975751.jpg");
                uploadAlbumPic("/sing_img/20140928175703934002.jpg");
                uploadAlbumPic("/sing_img/20140928175704382360.jpg");
            }
        });
        view.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressView.setProgress(50);
            }
        });
        view.findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressView.setProgress(100);
            }
        });
    }

    //测试图片上传功能
    protected void uploadFile(String fileName) {
        // The path is built under ROOT_PATH's Download folder. For example, "ee.jpg" becomes
        // ROOT_PATH + "/Download/ee.jpg".
        String picPath = HttpIpConfig.ROOT_PATH + "/Download/" + fileName;
        LogUtil.debug("UploadFileProtocol:" + picPath);
        PictureUploader helper = new PictureUploader(mContext, "sing_album");
        helper.uploadFile(picPath, new PictureUploader.UploadCallback() {
            @Override
            public void onSuccess(String fileUrl) {
                LogUtil.debug("UploadFileProtocol fileUrl: " + fileUrl);
            }

            @Override
            public void onFailure(String msg, ErrorType type) {
                LogUtil.debug("UploadFileProtocol fail: " + msg);
            }
        });
    }


    //添加照片到相册
    protected void uploadAlbumPic(String fileurl) {
        // The player id comes from UserSession at the time of the call. fileurl is passed to the
        // protocol as a path string and is not read from disk here.
        int ktvPid = UserSession.getPlayerId();
        AddPlayerAlbum protocol = new AddPlayerAlbum(mContext);
        protocol.requestAddPlayerAlbum(ktvPid, fileurl, new AddPlayerAlbum.AddPlayerAlbumCallback() {
            @Override
            public void onSuccess(SAddPlayerALum object) {
                LogUtil.debug("UploadFileProtocol albumid: " + object.getAlbumId());
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                LogUtil.debug("UploadFileProtocol fail: " + msg);
            }
        });
    }
}
