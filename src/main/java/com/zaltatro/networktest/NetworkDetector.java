package com.zaltatro.networktest;

import android.content.Context;
import android.os.Build;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.setting.log.LocalFileLogger;
import com.zaltatro.networktest.check.BaseCheck;
import com.zaltatro.networktest.check.CheckParams;
import com.zaltatro.networktest.check.LocalFileCheck;
import com.zaltatro.networktest.check.SkinDataCheck;
import com.zaltatro.networktest.database.SkinMigrationTask;
import com.zaltatro.networktest.migration.SkinDataMigrator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs the network self-check on a thread of its own: the base environment, the settings, the
 * music library server, a file download, the network gateway and the storage, each step
 * reported to the callback by its keyword. The results are written to the report at
 * {@link #logPath}.
 */
public class NetworkDetector {

    public static final ConfigKey HTTP_URL = new ConfigKey("listen.networktest.url.http");
    public static final ConfigKey FILE_URL = new ConfigKey("listen.networktest.url.file");
    public static final ConfigKey NETGATE_URL = new ConfigKey("listen.networktest.url.netgate");

    public static String logPath = NetworkTestConfig.baseDir + "networktest.txt";

    private static final String TAG = "NetworkDetector";

    public interface DetectCallback {
        void onDetectMessage(String message);

        void onDetectFinished(boolean logCreated);
    }

    private static NetworkDetector instance;

    private volatile DetectCallback callback;

    private Thread worker;

    private Thread stopping;

    public static synchronized NetworkDetector getInstance() {
        if (instance == null) {
            instance = new NetworkDetector();
        }
        return instance;
    }

    public void setCallback(DetectCallback callback) {
        this.callback = callback;
    }

    public synchronized void start() {
        if (worker != null && worker.isAlive()) {
            return;
        }
        final DetectCallback runCallback = callback;
        final Thread previous = stopping;
        stopping = null;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                if (previous != null) {
                    try {
                        previous.join();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                detect(runCallback);
            }
        }, TAG);
        worker.start();
    }

    /** Stops the run under way; the stopped run reports nothing more. */
    public synchronized void stop() {
        if (worker != null) {
            worker.interrupt();
            stopping = worker;
            worker = null;
        }
    }

    private void detect(DetectCallback runCallback) {
        StringBuilder report = new StringBuilder();
        Context context = KGCommonApplication.getContext();

        // The collecting checks clear baseDir first, so they run before anything is written there.
        CheckParams params = new CheckParams();
        BaseCheck[] checks = new BaseCheck[] {
            new SkinDataCheck(params), new SkinMigrationTask(params), new SkinDataMigrator(params), new LocalFileCheck(params)
        };

        line(report, "model: " + Build.MODEL + ", sdk: " + Build.VERSION.SDK_INT);
        line(report, "network available: " + NetworkUtils.isNetworkAvailable(context));
        if (!step(runCallback, "base")) {
            return;
        }
        ConfigManager config = ConfigManager.getInstance();
        for (ConfigKey key : new ConfigKey[] {HTTP_URL, FILE_URL, NETGATE_URL}) {
            String url = config.getString(key);
            line(report, key + " = " + (url == null ? "(not set)" : url));
        }
        if (!step(runCallback, "checkconfig")) {
            return;
        }
        line(report, "http: " + fetch(config.getString(HTTP_URL), null));
        if (!step(runCallback, "http")) {
            return;
        }
        File download = new File(NetworkTestConfig.baseDir, "download.tmp");
        download.getParentFile().mkdirs();
        line(report, "file: " + fetch(config.getString(FILE_URL), download));
        download.delete();
        if (!step(runCallback, "file")) {
            return;
        }
        line(report, "netgate: " + fetch(config.getString(NETGATE_URL), null));
        if (!step(runCallback, "netgate")) {
            return;
        }
        for (BaseCheck check : checks) {
            line(report, "check " + check.getClass().getSimpleName() + ": " + (check.run() ? "done" : "skipped"));
        }
        line(report, "sdcard: " + (storageWorks() ? "ok" : "failed"));
        if (!step(runCallback, "sdcard")) {
            return;
        }

        boolean logCreated = writeReport(report);
        if (!Thread.currentThread().isInterrupted() && runCallback != null) {
            runCallback.onDetectFinished(logCreated);
        }
    }

    private static void line(StringBuilder report, String line) {
        report.append(line).append('\n');
        LocalFileLogger.log(TAG, line);
    }

    /** Reports the finished step; false when the run has been stopped. */
    private static boolean step(DetectCallback runCallback, String keyword) {
        if (Thread.currentThread().isInterrupted()) {
            return false;
        }
        if (runCallback != null) {
            runCallback.onDetectMessage(keyword);
        }
        return true;
    }

    /** Requests the URL, saving the body to target when given; says how it went. */
    private static String fetch(String url, File target) {
        if (url == null) {
            return "no url";
        }
        long begin = System.currentTimeMillis();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                int code = connection.getResponseCode();
                long bytes = 0;
                if (code < 400) {
                    InputStream in = connection.getInputStream();
                    OutputStream out = target == null ? null : new FileOutputStream(target);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            bytes += n;
                            if (out != null) {
                                out.write(buffer, 0, n);
                            }
                        }
                    } finally {
                        in.close();
                        if (out != null) {
                            out.close();
                        }
                    }
                }
                return "status " + code + ", " + bytes + " bytes in " + (System.currentTimeMillis() - begin) + " ms";
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return "failed: " + e;
        }
    }

    /** Writes a small file under baseDir and reads it back. */
    private static boolean storageWorks() {
        File probe = new File(NetworkTestConfig.baseDir, "sdcard.tmp");
        try {
            probe.getParentFile().mkdirs();
            FileWriter writer = new FileWriter(probe);
            try {
                writer.write("sdcard");
            } finally {
                writer.close();
            }
            return probe.length() == "sdcard".length();
        } catch (IOException e) {
            return false;
        } finally {
            probe.delete();
        }
    }

    private static boolean writeReport(StringBuilder report) {
        File file = new File(logPath);
        file.getParentFile().mkdirs();
        try {
            FileWriter writer = new FileWriter(file);
            try {
                writer.write(report.toString());
            } finally {
                writer.close();
            }
            return true;
        } catch (IOException e) {
            FileUtils.deleteFile(file);
            return false;
        }
    }
}
