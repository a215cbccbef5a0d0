/*
 * Uploads an image to the server, in one request or in chunks, and hands the resulting file name
 * to an UploadCallback. Inputs of at most 100 KB go through PictureUploadProtocol. Larger ones are
 * held in memory with their MD5 and sent chunk by chunk through PictureChunkUploadProtocol. Each
 * server reply carries either the final file name or the offset of the next chunk. The callback,
 * data, MD5, size and chunk size are instance fields, so one instance handles one upload at a
 * time.
 */
package com.zaltatro.ktv.android.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.PictureChunkUploadProtocol;
import com.zaltatro.ktv.android.protocol.kugou.PictureUploadProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.PictureUploadEntity;
import com.zaltatro.common.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

public class PictureUploader {
	public interface UploadCallback {
		public void onSuccess(String fileUrl);

		public void onFailure(String msg, ErrorType type);
	}

	private Context context = null;
	private String uploadType = null;
	private UploadCallback callback = null;
	/**
	 * Bytes per chunk. It is lowered to 50 KB off Wi-Fi and to the data size for smaller data, and
	 * the lowered value stays for later uploads on the same instance.
	 */
	private int chunkSize = 100 * 1024;
	private byte[] imageData = null;
	private String fileMd5 = null;
	private int totalSize = 0;

	public PictureUploader(Context context, String uploadType) {
		this.context = context;
		this.uploadType = uploadType;
	}

	public void uploadBitmap(Bitmap bm, UploadCallback callback) {
		this.callback = callback;
		if (bm == null) {
			notifyFailure("上传Bitmap为空", ErrorType.CLIENT);
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Encoded as JPEG at quality 100. The 2 MB limit and the 100 KB split apply to the
			// encoded size, not to the bitmap's memory size.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] bmData = baos.toByteArray();
			int bmSize = bmData.length;
			LogUtil.d("bmSize: " + bmSize);
			if (bmSize >= 2 * 1024 * 1024) {
				notifyFailure("上传Bitmap不能超过2M", ErrorType.CLIENT);
			} else if (bmSize <= 100 * 1024) {
				uploadSmallBytes(bmData);
			} else {
				uploadLargeBytes(bmData);
			}
		}
	}

	public void uploadBytes(byte[] bmData, UploadCallback callback) {
		this.callback = callback;
		if (bmData == null || bmData.length == 0) {
			notifyFailure("上传Bitmap为空", ErrorType.CLIENT);
		} else {
			// Unlike uploadBitmap, no 2 MB limit is applied here.
			if (bmData.length <= 100 * 1024) {
				uploadSmallBytes(bmData);
			} else {
				uploadLargeBytes(bmData);
			}
		}
	}

	public void uploadFile(String filepath, UploadCallback callback) {
		this.callback = callback;

		File file = new File(filepath);
		// Only existence is checked here; a large file's bytes are read later, all at once.
		if (!file.exists()) {
			notifyFailure("上传文件不存在", ErrorType.CLIENT);
			return;
		}

		if (file.length() <= 100 * 1024) {
			uploadSmallFile(filepath);
		} else {
			uploadLargeFile(filepath);
		}
	}

	private void notifyFailure(String failmsg, ErrorType type) {
		if (this.callback != null) {
			this.callback.onFailure(failmsg, type);
		}
	}

	private void notifySuccess(String fileUrl) {
		if (this.callback != null) {
			this.callback.onSuccess(fileUrl);
		}
	}

	// upload bitmap
	private void uploadSmallBytes(byte[] bmData) {
		PictureUploadProtocol protocol = new PictureUploadProtocol(context);
		protocol.uploadPictureData(uploadType, "jpg", bmData, new PictureUploadProtocol.PictureUploadCallback() {
			@Override
			public void onSuccess(String fileName) {
				notifySuccess(fileName);
			}

			@Override
			public void onFailure(String msg, ErrorType type) {
				notifyFailure(msg, type);
			}
		});
	}

	// upload file
	private void uploadSmallFile(String filepath) {
		PictureUploadProtocol protocol = new PictureUploadProtocol(context);
		protocol.uploadPicture(uploadType, filepath, new PictureUploadProtocol.PictureUploadCallback() {
			@Override
			public void onSuccess(String fileName) {
				notifySuccess(fileName);
			}

			@Override
			public void onFailure(String msg, ErrorType type) {
				notifyFailure(msg, type);
			}
		});
	}

	/**
	 * Returns the slice of imageData that starts at from, clamped to the end, or null when from is
	 * at or past totalSize. Example: with totalSize 250 KB, a 100 KB chunk and from at 200 KB, the
	 * slice is 50 KB.
	 */
	private byte[] readChunk(int from, int len) {
		byte[] ret = null;
		if (from >= totalSize) {
			ret = null;
		} else {
			if (from + len > totalSize) {
				len = totalSize - from;
			}
			ret = new byte[len];
			Arrays.fill(ret, (byte) 0);
			System.arraycopy(imageData, from, ret, 0, len);
		}

		return ret;
	}

	// upload large file
	private void uploadLargeFile(String filepath) {
		byte[] bmData = FileUtils.readFileBytes(filepath);
		uploadLargeBytes(bmData);
	}

	// upload large bitmap
	private void uploadLargeBytes(byte[] bmData) {
		// Trace on Wi-Fi with 250 KB: chunks go at offsets 0, 100 KB and 200 KB, the last one 50
		// KB long. Each next offset is taken from the server reply.
		if (!NetworkUtils.isWifiConnected(context)) {
			chunkSize = 50 * 1024;
		}
		imageData = bmData;
		totalSize = bmData.length;
		fileMd5 = Md5Util.getMd5(bmData);
		if (totalSize < chunkSize) {
			chunkSize = totalSize;
		}
		// chunkSize is at most totalSize here, so the first chunk is exactly chunkSize long and
		// the size sent below matches it.
		byte[] upData = readChunk(0, chunkSize);
		PictureChunkUploadProtocol protocol = new PictureChunkUploadProtocol(context);
		protocol.uploadChunk(uploadType, "jpg", fileMd5, totalSize, chunkSize, 0, upData, new PictureChunkUploadProtocol.PictureChunkUploadCallback() {
			@Override
			public void onSuccess(PictureUploadEntity entity) {
				if (!TextUtils.isEmpty(entity.filename)) {
					notifySuccess(entity.filename);
				} else {
					// The server reply drives progress: an empty filename means the chunk at
					// entity.offset is sent next.
					byte[] uploadData = readChunk(entity.offset, chunkSize);
					uploadChunk(entity.offset, uploadData);
				}
			}

			@Override
			public void onFailure(String msg, ErrorType type) {
				notifyFailure(msg, type);
			}
		});
	}

	private void uploadChunk(int offset, byte[] upData) {
		// An empty chunk means the server asked for an offset at or past the end, and the upload
		// stops with a client error.
		if (upData == null || upData.length <= 0) {
			notifyFailure("上传文件块为空，offset：" + offset, ErrorType.CLIENT);
		} else {
			PictureChunkUploadProtocol protocol = new PictureChunkUploadProtocol(context);
			// The size sent is the chunk's actual length, which is shorter than chunkSize for the
			// last chunk.
			protocol.uploadChunk(uploadType, "jpg", fileMd5, totalSize, upData.length, offset, upData, new PictureChunkUploadProtocol.PictureChunkUploadCallback() {
				@Override
				public void onSuccess(PictureUploadEntity entity) {
					if (!TextUtils.isEmpty(entity.filename)) {
						notifySuccess(entity.filename);
					} else {
						byte[] uploadData = readChunk(entity.offset, chunkSize);
						uploadChunk(entity.offset, uploadData);
					}
				}

				@Override
				public void onFailure(String msg, ErrorType type) {
					notifyFailure(msg, type);
				}
			});
		}
	}
}
