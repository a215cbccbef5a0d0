/*
 * Uploads an image in one request when it is at most 100 KB; otherwise it sends a chain of chunk
 * requests, where each server reply either names the stored file or gives the offset of the next
 * chunk to send. The instance holds the data, hash and length of the current chunked upload and
 * the latest callback, and each new upload overwrites them. Results reach the caller only through
 * UploadCallback, and every failure, client-side or from the protocols, goes through
 * notifyFailure.
 */
package com.zaltatro.ktv.android.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.PictureChunkUploadProtocol;
import com.zaltatro.ktv.android.protocol.kugou.PictureUploadProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.PictureUploadEntity;
import com.zaltatro.common.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

/**
 * 上传图片工具类，将图片data分片上传
 */
public class ImageUploader {

    private Context context = null;
    private String uploadType = null;
    private UploadCallback callback = null;
    /**
     * Bytes per chunk; uploadChunked lowers it to 50 KB when no network is reported, and clamps it
     * to the data length.
     */
    private int chunkSize = 1024 * 100; // 100KB

    /**
     * State of the chunked upload in progress, read by readChunk and by the chunk callbacks.
     */
    private byte[] data = null;
    private String fileHash = null;
    private int dataLength = 0;

    public ImageUploader(Context context, String uploadType) {
        this.context = context;
        this.uploadType = uploadType;
    }

    /**
     * Compresses to JPEG at quality 100 first, so the size checks apply to the compressed bytes: 2
     * MB or more fails, at most 100 KB goes in one request, and anything between is chunked.
     */
    public void uploadBitmap(Bitmap bm, UploadCallback callback) {
        this.callback = callback;
        if(bm == null) {
            notifyFailure("上传Bitmap为空", ErrorType.CLIENT);
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bmData = baos.toByteArray();
            int bmSize = bmData.length;
            LogUtil.debug("bmSize: " + bmSize);
            if (bmSize >= 1024 * 1024 * 2) {
                notifyFailure("上传Bitmap不能超过2M", ErrorType.CLIENT);
            } else {
                if (bmSize <= 100*1024) {
                    uploadWhole(bmData);
                } else {
                    uploadChunked(bmData);
                }
            }
        }
    }

    /**
     * Same size split as uploadBitmap but without the 2 MB limit; null or empty data fails at
     * once.
     */
    public void uploadBytes(byte[] bmData, UploadCallback callback) {
        this.callback = callback;
        if (bmData == null || bmData.length == 0) {
            notifyFailure("上传Bitmap为空", ErrorType.CLIENT);
        } else {
            if (bmData.length <= 100*1024) {
                uploadWhole(bmData);
            } else {
                uploadChunked(bmData);
            }
        }
    }

    /**
     * The choice uses the file's length on disk; larger files are read fully into memory and then
     * chunked.
     */
    public void uploadFromPath(String filepath, UploadCallback callback) {
        this.callback = callback;
        File file = new MediaFile(filepath);
        if(!file.exists()) {
            notifyFailure("上传文件不存在", ErrorType.CLIENT);
        } else {
            if(file.length() <= 100*1024) {
                uploadFileWhole(filepath);
            } else {
                uploadFile(filepath);
            }
        }
    }

    private void notifyFailure(String failmsg, ErrorType type){
        if (callback != null) {
            callback.onFailure(failmsg, type);
        }
    }
    private void notifySuccess(String fileUrl) {
        if (callback != null) {
            callback.onSuccess(fileUrl) ;
        }
    }

    private void uploadWhole(byte[] bmData) {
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

    private void uploadFileWhole(String filepath) {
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
     * Returns up to len bytes starting at from, fewer at the end of the data, or null when from is
     * at or past the end, which uploadChunk reports as a failure. With 256000 bytes and
     * 102400-byte chunks, reads start at 0, 102400 and 204800, and the last returns 51200 bytes.
     */
    private byte[] readChunk(int from, int len) {
        byte[] ret;
        if (from >= dataLength) {
            ret = null;
        } else {
            int toread;
            if(from + len > dataLength) {
                toread = dataLength - from;
            } else {
                toread = len;
            }
            ret = new byte[toread];
            Arrays.fill(ret, (byte)0);
            System.arraycopy(data, from, ret, 0, toread);
        }
        return ret;
    }

    private void uploadFile(String filepath) {
        byte[] bmData = FileUtils.readBytes(filepath);
        uploadChunked(bmData);
    }

    /**
     * Sends the first chunk from offset 0; each reply without a filename carries the offset to
     * continue from, which is handed to uploadChunk. Every chunk request carries the same hash and
     * total length.
     */
    private void uploadChunked(byte[] bmData) {
        if(!NetworkUtils.isNetworkConnected(context)) {
            chunkSize = 1024 * 50;
        }

        data = bmData;
        dataLength = bmData.length;
        fileHash = SignUtil.getHash(bmData);
        // Keeps the declared first-chunk size equal to the bytes actually read when the data is
        // smaller than one chunk.
        if (dataLength < chunkSize) {
            chunkSize = dataLength;
        }

        final byte[] upData = readChunk(0, chunkSize);

        PictureChunkUploadProtocol protocol = new PictureChunkUploadProtocol(context);
        protocol.uploadChunk(uploadType, "jpg", fileHash, dataLength, chunkSize, 0, upData,
                new PictureChunkUploadProtocol.PictureChunkUploadCallback() {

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

    /**
     * Sends one chunk with its real length, then continues through the callback until the server
     * returns a filename or an error stops the chain; the next offset always comes from the
     * server's reply.
     */
    private void uploadChunk(final int offset, byte[] upData) {
        if(upData == null || upData.length <= 0) {
            notifyFailure("上传文件块为空，offset：" + offset, ErrorType.CLIENT);
        } else {
            PictureChunkUploadProtocol protocol = new PictureChunkUploadProtocol(context);
            protocol.uploadChunk(uploadType, "jpg", fileHash, dataLength, upData.length, offset, upData, new PictureChunkUploadProtocol.PictureChunkUploadCallback() {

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

    /**
     * Receives either the stored file name or a message with an error type; neither method is
     * called when no callback was given.
     */
    public interface UploadCallback {

        void onSuccess(String fileUrl);

        void onFailure(String failMsg, ErrorType type);
    }
}
