package com.zaltatro.common.network.retrystatics;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a report file to the statistics server, trying again up to the given number of times.
 */
public class RetryStatistics {

    public static final ConfigKey UPLOAD_URL = new ConfigKey("listen.networktest.url.upload");

    private final int retryTimes;

    private volatile boolean cancelled;

    public RetryStatistics(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    /** Stops the tries that have not started yet. */
    public void cancel() {
        cancelled = true;
    }

    public UploadResult upload(String path) {
        String url = ConfigManager.getInstance().getString(UPLOAD_URL);
        File file = new File(path);
        if (url == null || !file.isFile()) {
            return new UploadResult(false);
        }
        for (int i = 0; i <= retryTimes && !cancelled; i++) {
            try {
                if (post(url, file)) {
                    return new UploadResult(true);
                }
            } catch (IOException e) {
                LogUtil.logException(e);
            }
        }
        return new UploadResult(false);
    }

    private static boolean post(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("X-File-Name", file.getName());
            OutputStream out = connection.getOutputStream();
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } finally {
            connection.disconnect();
        }
    }

    public static class UploadResult {

        private final boolean success;

        UploadResult(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
