/*
 * Hosts manual test buttons for upload features. It inflates a test layout with four buttons. The
 * first uploads a local file from the download folder, and the second registers four fixed image
 * paths as album entries for the current player. The last two set an upload progress widget to 50
 * or 100. Upload results are only written to the debug log.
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
import com.zaltatro.ktv.android.common.constant.DirConstant;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.ImageUploader;
import com.zaltatro.ktv.android.protocol.player.AddPlayerAlbum;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.share.widget.KtvUploadProgress;

public class TestKtvFragment extends KtvBaseFragment {
	
	KtvUploadProgress uploadProgress = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ktv_test_fragment, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		uploadProgress = (KtvUploadProgress) view.findViewById(R.id.ktvuploadprogress);
		// Called as soon as the widget is found, before any button sets its progress.
		uploadProgress.updateNoteColor();
		
		view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uploadImage("ee.jpg");
			}
		});
		
		view.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Issues four separate album requests, one for each path, each with its own
				// callback.
				uploadAlbumImage("/sing_img/20140928175114122488.jpg");
				uploadAlbumImage("/sing_img/20140928175403975751.jpg");
				uploadAlbumImage("/sing_img/20140928175703934002.jpg");
				uploadAlbumImage("/sing_img/20140928175704382360.jpg");
			}
		});
		
		view.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uploadProgress.setProgress(50);
			}
		});
		
		view.findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uploadProgress.setProgress(100);
			}
		});
	}
	
	protected void uploadImage(String fileName) {
		

 		// The file is looked for under DirConstant.ROOT_PATH plus /Download/, so a name of x.jpg
 		// resolves to ROOT_PATH/Download/x.jpg.
 		String picPath = DirConstant.ROOT_PATH + "/Download/"
				+ fileName;

		LogUtil.debug("UploadFileProtocol:" + picPath);
		// Uploads go to the sing_album target. Success logs the returned file URL and failure logs
		// the message.
		ImageUploader helper = new ImageUploader(activity,"sing_album");
		helper.uploadFromPath(picPath, new ImageUploader.UploadCallback() {

			@Override
			public void onSuccess(String fileUrl) {
				LogUtil.debug("UploadFileProtocol fileUrl: " + fileUrl);
			}

			@Override
			public void onFailure(String msg, ErrorType errorType) {
				LogUtil.debug("UploadFileProtocol fail: " + msg);
			}
		});

	}
	
	protected void uploadAlbumImage(String fileurl) {
		
		// Uses the current player's id from UserSession. The callback logs the new album id or the
		// failure message.
		int ktvPid = UserSession.getPlayerId();
		AddPlayerAlbum protocol = new AddPlayerAlbum(activity);
		protocol.requestAddPlayerAlbum(ktvPid, fileurl, new AddPlayerAlbum.AddPlayerAlbumCallback() {
			
			@Override
			public void onSuccess(SAddPlayerALum object) {
				LogUtil.debug("UploadFileProtocol albumid: " + object.getAlbumId());
			}
			
			@Override
			public void onFail(int ktvStError, String msg, ErrorType errorType) {
				LogUtil.debug("UploadFileProtocol fail: " + msg);
			}
		});

	}


}
