/*
 * A test screen whose buttons fire one-off actions and log the results. Button1 uploads a fixed
 * image file from the Download folder under the app storage root. Button2 adds four fixed server
 * image paths to the current user's album. Buttons 3 and 4 set the upload progress widget to 50
 * and 100. Upload and album results only go to the debug log; the screen never changes in
 * response. The progress view is looked up in onViewCreated, so the click handlers depend on that
 * having run first.
 */
package com.zaltatro.ktv.android.main.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.AppConfig;
import com.zaltatro.ktv.android.common.session.GlobalUser2;
import com.zaltatro.ktv.android.common.util.ImageUploader;
import com.zaltatro.ktv.android.player.AddPlayerAlbumProtocol;
import com.zaltatro.ktv.android.share.widget.KtvUploadProgress;
import com.zaltatro.proto.sing.Player;
import com.zaltatro.ktv.R;

public class TestKtvFragment extends KtvBaseFragment{

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.ktv_test_fragment, container, false);
	}

	/**
	 * Stays null until onViewCreated assigns it; the button3 and button4 handlers use it without a
	 * null check.
	 */
	KtvUploadProgress uploadProgress = null;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		uploadProgress = (KtvUploadProgress)view.findViewById(R.id.ktvuploadprogress);
		uploadProgress.applySkin(hostActivity);
		view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uploadFile("ee.jpg");
			}
		});
		view.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Each call builds its own protocol object and callback, and each result
						// is logged on its own.
						addAlbum("/sing_img/20140928175114122488.jpg");
						addAlbum("/sing_img/20140928175403975751.jpg");
						addAlbum("/sing_img/20140928175703934002.jpg");
						addAlbum("/sing_img/20140928175704382360.jpg");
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

	protected void uploadFile(String fileName){
		// For example, uploadFile("ee.jpg") resolves to storageRoot + "/Download/ee.jpg".
		String picPath = AppConfig.storageRoot + "/Download/" + fileName;
		LogUtil.debug("UploadFileProtocol:"+picPath);
		ImageUploader helper = new ImageUploader(hostActivity, "sing_album");
		helper.upload(picPath, new ImageUploader.UploadCallback() {
			
			@Override
			public void onSuccess(String fileUrl) {
				LogUtil.debug("UploadFileProtocol fileUrl: "+fileUrl);
			}
			
			@Override
			public void onFailure(String msg, ErrorType type) {
				LogUtil.debug("UploadFileProtocol fail: "+msg);
			}
		});
		
	}
	
	protected void addAlbum(String fileurl){
		// The album owner is whichever user id is current when the button is clicked.
		int ktvPid = GlobalUser2.getKtvUserId();
		AddPlayerAlbumProtocol protocol = new AddPlayerAlbumProtocol(hostActivity);
		protocol.addPlayerAlbum(ktvPid, fileurl, new AddPlayerAlbumProtocol.Callback() {
			
			@Override
			public void onSuccess(Player.SAddPlayerALum object) {
				// Only the returned album id is logged; the rest of the response is ignored.
				LogUtil.debug("UploadFileProtocol albumid: "+object.getAlbumId());
			}
			
			@Override
			public void onFailure(String msg, ErrorType type) {
				LogUtil.debug("UploadFileProtocol fail: "+msg);
			}
		});
		
	}
}
