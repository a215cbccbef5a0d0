/*
 * Uploads an image and reports the server's file name, or a failure, to a caller-supplied
 * callback. Each of the three upload entry points (Bitmap, byte array, file path) first stores
 * that callback. Payloads of at most 100 KB go up in one PictureUpload request. Larger ones go up
 * in chunks through FileChunkUpload: the whole payload, its length and its MD5 are kept in fields,
 * and every chunk reply either carries the final file name or the offset the server wants next.
 * From that offset copyChunk cuts the next slice and uploadChunk sends it, so the upload proceeds
 * callback by callback until the server returns a name or a request fails.
 */
package com.zaltatro.ktv.android.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.upload.FileChunkUpload;
import com.zaltatro.ktv.android.upload.PictureUpload;
import com.zaltatro.ktv.android.upload.model.UploadOption;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

/**
 * 上传图片，超过100K时分块上传
 */
public class ImageUploader {
    /**
     * Application of this context is shared: it builds every PictureUpload and FileChunkUpload
     * request and is used for the Wi-Fi check before chunking.
     */
    private Context context = null;
    private String uploadType = null;
    /**
     * Overwritten by every upload call; notifySuccess and notifyFailure silently drop results
     * while it is null.
     */
    private UploadCallback callback = null; // 上传回调

    /**
     * Bytes per chunk; uploadChunked lowers it to 50 KB off Wi-Fi or to the payload length for
     * short payloads, and nothing restores it, so later uploads on the same instance keep the
     * lowered value.
     */
    private int chunkSize = 100 * 1024;
    /**
     * Full payload of the current chunked upload; copyChunk slices it, and dataLength and md5
     * describe it in every chunk request.
     */
    private byte[] imageData = null;
    private String md5 = null;
    private int dataLength = 0;

    /**
     * 构造函数 @param context @param uploadType 上传文件类型
     */
    public ImageUploader(Context context, String uploadType) {
        this.context = context;
        this.uploadType = uploadType;
    }

    /**
     * 上传图片
     *
     * @param bm
     * @param callback
     */
    public void upload(Bitmap bm, UploadCallback callback) {
        this.callback = callback;

        if (bm == null) {
            notifyFailure("上传Bitmap为空", ErrorType.CLIENT);
        } else {
            // Compression is JPEG at quality 100, so the size limits below apply to the compressed
            // bytes, not the bitmap's pixel memory.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bmData = baos.toByteArray();
            int bmSize = bmData.length;
            LogUtil.log("bmSize: " + bmSize);
            // 2 * 1024 * 1024 = 2,097,152 bytes; a payload of exactly that size is already
            // rejected.
            if (bmSize >= 2 * 1024 * 1024) { // 2M
                notifyFailure("上传Bitmap不能超过2M", ErrorType.CLIENT);
            } else {
                // 100 * 1024 = 102,400 bytes; e.g. 150,000 compressed bytes exceed it and take the
                // chunked path.
                if (bmSize <= 100 * 1024) {
                    uploadSmallData(bmData);
                } else {
                    uploadChunked(bmData);
                }
            }
        }
    }

    /**
     * 上传图片
     *
     * @param bmData
     * @param callback
     */
    public void upload(byte[] bmData, UploadCallback callback) {
        this.callback = callback;

        // Empty or null data is reported as a client-side failure without any request being made.
        if (bmData == null || bmData.length == 0) {
            notifyFailure("上传Bitmap为空", ErrorType.CLIENT);
        } else {
            if (bmData.length <= 100 * 1024) {
                uploadSmallData(bmData);
            } else {
                uploadChunked(bmData);
            }
        }
    }

    /**
     * 上传图片
     *
     * @param filepath
     * @param callback
     */
    public void upload(String filepath, UploadCallback callback) {
        this.callback = callback;

        File file = new File(filepath);
        if (!file.exists()) {
            notifyFailure("上传文件不存在", ErrorType.CLIENT);
        } else {
            // Small files are uploaded by path; larger ones are first read fully into memory and
            // then chunked like byte data.
            if (file.length() <= 100 * 1024) {
                uploadSmallFile(filepath);
            } else {
                uploadLargeFile(filepath);
            }
        }
    }

    // ---------------------------------------------------------------------------
    // 执行上传
    private void notifyFailure(String failmsg, ErrorType type) {
        if (callback != null) {
            callback.onFailure(failmsg, type);
        }
    }

    private void notifySuccess(String fileUrl) {
        if (callback != null) {
            callback.onSuccess(fileUrl);
        }
    }

    /**
     * 上传小字节文件
     */
    private void uploadSmallData(byte[] bmData) {
        // The extension is always sent as "jpg" whatever the source format, and the returned name
        // goes straight to the caller.
        PictureUpload protocol = new PictureUpload(context);
        protocol.uploadData(uploadType, "jpg", bmData, new PictureUpload.PictureUploadCallback() {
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
     * 上传小文件
     */
    private void uploadSmallFile(String filepath) {
        PictureUpload protocol = new PictureUpload(context);
        protocol.uploadPicture(uploadType, filepath, new PictureUpload.PictureUploadCallback() {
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
     * 将可能不够长的源字节缓存从指定位置的最大长度字节缓存复制出来
     *
     * @param from
     * @param chunkSize
     * @return 起始位置超出数据长度时返回 null
     */
    private byte[] copyChunk(int from, int chunkSize) {

        // A start at or past the end yields null, which uploadChunk turns into a failure; e.g.
        // with dataLength 250,000, chunkSize 102,400 and from 204,800, only the last 45,200 bytes
        // are copied.
        if (from >= dataLength) {
            return null;
        } else {
            if (from + chunkSize > dataLength) { // 超出范围 只复制可用部分
                chunkSize = dataLength - from;
            }

            // 长度为实际可复制的字节数
            byte[] b = new byte[chunkSize];
            Arrays.fill(b, (byte) 0); // 用0填充数组
            System.arraycopy(imageData, from, b, 0, chunkSize); // 复制byte数组
            return b;
        }
    }

    /**
     * 将原始路径的大文件读入内容，调用byte[]的方式上传
     *
     * @param filepath
     */
    private void uploadLargeFile(String filepath) {
        // FileUtils.readBytes result is passed on unchecked; uploadChunked reads its length
        // immediately.
        uploadChunked(FileUtils.readBytes(filepath));
    }

    /**
     * 使用Progressive的方式上传大文件
     *
     * @param bmData
     */
    private void uploadChunked(byte[] bmData) {
        // Checked before the payload is stored, so the 50 KB size applies from the very first
        // chunk.
        if (!DeviceUtils.isWifiConnected(context)) { // 非WIFI的情况下 分段上传大小改为50k
            chunkSize = 50 * 1024;
        }

        imageData = bmData;
        dataLength = imageData.length;
        // The MD5 of the whole payload accompanies every chunk, together with the total length.
        md5 = Md5Util.md5(imageData);

        // Keeps the first chunk no longer than the data; e.g. 60,000 bytes off Wi-Fi still gives a
        // 51,200-byte first chunk, while 40,000 bytes would give one 40,000-byte chunk.
        if (dataLength < chunkSize) {
            chunkSize = dataLength;
        }

        // Always starts at offset 0; every later offset comes from the server's reply, not from a
        // local counter.
        byte[] upData = copyChunk(0, chunkSize);
        FileChunkUpload protocol = new FileChunkUpload(context);
        protocol.upload(uploadType, "jpg", md5, dataLength, chunkSize, 0, upData, new FileChunkUpload.ChunkUploadCallback() {

            @Override
            public void onSuccess(UploadOption entity) {
                // A non-empty fileName means the server has the whole file; otherwise
                // entity.offset is the byte position it expects next.
                if (!TextUtils.isEmpty(entity.fileName)) {
                    notifySuccess(entity.fileName);
                } else {
                    byte[] uploadData = copyChunk(entity.offset, chunkSize);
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
     * 上传block
     *
     * @param offset
     * @param upData
     */
    private void uploadChunk(int offset, byte[] upData) {
        // Reached when the server's requested offset is at or beyond dataLength, since copyChunk
        // returns null there.
        if (upData == null || upData.length <= 0) {
            notifyFailure("上传文件块为空，offset：" + offset, ErrorType.CLIENT);
            return;
        }

        FileChunkUpload protocol = new FileChunkUpload(context);
        // The size sent is the actual slice length, so a short final chunk reports its true byte
        // count rather than chunkSize.
        protocol.upload(uploadType, "jpg", md5, dataLength, upData.length, offset, upData, new FileChunkUpload.ChunkUploadCallback() {

            @Override
            public void onSuccess(UploadOption entity) {
                if (!TextUtils.isEmpty(entity.fileName)) {
                    notifySuccess(entity.fileName);
                } else {
                    byte[] uploadData = copyChunk(entity.offset, chunkSize);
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
     * 上传回调接口
     */
    public interface UploadCallback {
        /**
         * 上传成功
         *
         * @param fileUrl
         */
        void onSuccess(String fileUrl);

        /**
         * 上传失败
         *
         * @param failmsg
         */
        void onFailure(String failmsg, ErrorType type);
    }
}
