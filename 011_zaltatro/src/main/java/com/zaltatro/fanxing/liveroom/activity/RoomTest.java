/*
 * Test screen that finds the gift animation fragment from its layout. Its discard button downloads
 * a gift package zip on a background thread into the gift bag directory. The download uses
 * NetworkClient with a GET request and a stream handler that creates the target file and writes
 * the response stream to it.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.utils.FileUtils;
import com.android.volley.toolbox.ByteArrayPool;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseActivity;
import com.zaltatro.fanxing.util.StoragePaths;
import com.zaltatro.fanxing.util.UrlUtil;

import java.io.File;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class RoomTest extends BaseActivity {
	LiveRoomPlayGiftAnimationFragment playGiftFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_liveroom_test);

		// Kept as a field but not used further in this class.
		playGiftFragment = (LiveRoomPlayGiftAnimationFragment) getSupportFragmentManager().findFragmentById(R.id.play_gift_anim_frag);

		findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The relative path is expanded with UrlUtil and saved as "gifz.zip"; each tap
				// starts a new download thread.
				downloadFile(UrlUtil.fullImageUrl("/fxstatic/images/giftres/95/95_13659885.zip"), StoragePaths.giftBagDir, "gifz.zip");
			}
		});

	}

	void downloadFile(final String url, final String folder, final String fileName) {
		// The network request runs off the main thread, and any failure is only printed, so the
		// screen gives no feedback.
		new Thread() {
			@Override
			public void run() {
				try {
					ByteArrayPool mPool = new ByteArrayPool(4096); // 生成buffer池。
					NetworkClient client = NetworkClient.getInstance();

					AsyncImageRequest requestPackage = new AsyncImageRequest(url);
					String fullPath = folder + File.separator + fileName;
					FileStreamHandler streamHandler = new FileStreamHandler(mPool, fullPath);

					// 拉取礼物包
					client.request(requestPackage, streamHandler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Minimal request description: a plain GET to the given URL, tagged "AsyncImage", with no
	 * body.
	 */
	static class AsyncImageRequest extends RequestPackage {
		private String url;

		public AsyncImageRequest(String url) {
			this.url = url;
		}

		@Override
		public HttpEntity getHttpEntity() {
			// A null entity means the request carries no body.
			return null;
		}

		@Override
		public String getRequestMethod() {
			return "GET";
		}

		@Override
		public String getTag() {
			return "AsyncImage";
		}

		@Override
		public String getUrl() {
			return url;
		}
	}

	/**
	 * Writes the response stream to filePath; the fileSize and contentBytes arguments are not
	 * used.
	 */
	static class FileStreamHandler implements NetworkClient.StreamHandler {
		private String filePath; // 文件路径。
		private ByteArrayPool pool; // byte池。

		public FileStreamHandler(ByteArrayPool pool, String path) {
			this.pool = pool;
			this.filePath = path;

		}

		@Override
		public void handleStream(InputStream stream, long fileSize, NetworkClient.ContentBytes contentBytes) throws Exception {
			boolean createFile = FileUtils.createFile(filePath, 1);
			// The stream is written only when FileUtils.createFile reports success, so a failed
			// create leaves the download unsaved.
			if (createFile) {
				FileUtils.writeStream(filePath, stream);
			}
		}

	}
}
