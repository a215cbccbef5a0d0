/*
 * Downloads the resource pack zip to the same path that ResourceDbInstaller later unpacks, sending
 * the stored version so the server can tell whether the pack changed. startDownload runs
 * downloadPack on a new thread, while a direct downloadPack call blocks. ResourcePackRequest sends
 * the stored source version as If-None-Match plus session and API key headers.
 * ResourcePackResponseHandler collects Content-Length, Content-MD5, Etag and Set-Session-Key in
 * checkHeaders, then handleStream writes the body and keeps it only when its MD5 matches, storing
 * the entity tag as the new source version for the next request.
 */
package com.zaltatro.fm.resource;

import android.content.Context;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.callback.ResponseStreamHandler;
import com.zaltatro.common.network.protocol.ResponseChecker;
import com.zaltatro.common.network.callback.DownloadProgress;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.fm.app.AppConfigKeys;
import com.zaltatro.fm.common.BaseParamsRequest;
import com.zaltatro.fm.prefs.MessagePrefs;
import com.zaltatro.fm.util.ApiKeyUtils;
import com.zaltatro.fm.util.DeviceUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class ResourcePackDownloader {

    private Context context;

    public ResourcePackDownloader(Context context) {
        this.context = context;
    }

    /**
     * Returns at once; errors are only logged inside downloadPack on the worker thread.
     */
    public void startDownload() {
        Thread downloadThread = new Thread(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                downloadPack();
            }
        });
        downloadThread.start();
    }

    public void downloadPack() {
        ResourcePackRequest requestPackage = new ResourcePackRequest();
        try {
            ResourcePackResponseHandler handler = new ResourcePackResponseHandler();
            // Request failures are logged and dropped; no result reaches the caller.
            NetworkClient.getInstance().requestStream(requestPackage, handler);
        } catch (Exception ae) {
            LogUtil.debug("xhc", "资源包下载失败");
        }
    }

    private class ResourcePackRequest extends BaseParamsRequest {

        private ResourcePackRequest() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Header[] getHttpHeaders() {
            ArrayList<Header> headers = new ArrayList<Header>();
            // The stored source version is sent as the entity tag to match; under standard HTTP
            // rules a server answers 304 Not Modified when it still matches.
            headers.add(new SimpleHeader("If-None-Match", MessagePrefs.getPreferences().getSourceVersion()));
            // The session key header is sent only when one has been stored by an earlier download.
            if (!TextUtils.isEmpty(MessagePrefs.getPreferences().getSessionKey())) {
                headers.add(new SimpleHeader("X-Session-Key", MessagePrefs.getPreferences().getSessionKey()));
            }
            headers.add(new SimpleHeader("X-User-Key", ""));
            headers.add(new SimpleHeader("X-API-Key", ApiKeyUtils.getApiKey(KGCommonApplication.getContext())));
            return headers.toArray(new Header[headers.size()]);
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestModuleName() {
            return null;
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.RESOURCE_PACK;
        }
    }

    class ResourcePackResponseHandler implements ResponseStreamHandler, ResponseChecker {

        private FileOutputStream outputStream;
        private String targetPath;
        long fileSize = 0;
        String md5 = "";
        String etag = "";
        String sessionKey = "";

        ResourcePackResponseHandler() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public boolean checkUrl(String msg) {
            // Every URL and status code is accepted; the MD5 comparison after download is the only
            // content check in this class.
            return true;
        }

        @Override
        public boolean checkResponseCode(int statusCode) {
            return true;
        }

        @Override
        public boolean checkHeaders(Header[] headers) {
            // Header names are compared case-sensitively, except the entity tag, which matches in any
            // casing.
            for (Header header : headers) {
                if ("Content-Length".equals(header.getName())) {
                    // The length is only logged; handleStream gets its own total from the client.
                    fileSize = Long.parseLong(header.getValue());
                    LogUtil.debug("xhc", "fileSize " + fileSize);
                } else if ("Content-MD5".equals(header.getName())) {
                    md5 = header.getValue();
                    LogUtil.debug("xhc", "md5 " + md5);
                } else if ("Etag".equalsIgnoreCase(header.getName())) {
                    etag = header.getValue();
                    LogUtil.debug("xhc", "tag " + etag);
                } else if ("Set-Session-Key".equals(header.getName())) {
                    sessionKey = header.getValue();
                    LogUtil.debug("xhc", "sessionKey received");
                }
            }
            return true;
        }

        @Override
        public void handleStream(InputStream is, long total, DownloadProgress processor) throws Exception {
            LogUtil.debug("xhc", "资源包下载中 fileSize " + total);

            BufferedInputStream bufferedIs = new BufferedInputStream(is);
            // The session key is stored before the body is read, even if the download later fails
            // its MD5 check; the stored key is kept when no Set-Session-Key header came.
            if (!TextUtils.isEmpty(sessionKey)) {
                MessagePrefs.getPreferences().setSessionKey(sessionKey);
            }

            targetPath = DeviceUtils.getSourceZipPath(context);
            FileUtils.prepareFile(targetPath, 1);

            byte[] readBuffer = new byte[8192];
            int pieceLen = 0;
            try {
            // Reads in 8 KB pieces; the output file, its parent folder and the stream are set up
            // on the first piece only.
            while ((pieceLen = bufferedIs.read(readBuffer)) != -1) {
                // A failed write of one piece is swallowed and reading goes on, so a gap in the
                // file only shows up in the MD5 comparison.
                try {
                    if (outputStream == null) {
                        File file = new MediaFile(targetPath);
                        if (!file.exists()) {
                            File parentFolder = file.getParentFile();
                            if (!parentFolder.exists()) {
                                parentFolder.mkdirs();
                            }
                            file.createNewFile();

                        }
                        outputStream = new FileOutputStream(file);
                    }
                    outputStream.write(readBuffer, 0, pieceLen);
                } catch (Exception e) {
                }
                
            }
            } finally {
            // The output stream is closed whether the loop ends normally or a read throws, so the
            // file is complete on disk before it is hashed.
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            }

            // When the digest differs from the Content-MD5 value the file is deleted and the
            // stored source version stays as it was, so the next request sends the old tag again.
            String actualMd5 = CodecUtil.getInstance().getFileMd5(new MediaFile(targetPath));
            if (!md5.equals(actualMd5)) {
                FileUtils.deleteFile(targetPath);
            } else {
                LogUtil.debug("xhc", "资源包下载成功");
                // 下载成功，记录版本号
                MessagePrefs.getPreferences().setSourceVersion(etag);
            }
        }
    }
}
