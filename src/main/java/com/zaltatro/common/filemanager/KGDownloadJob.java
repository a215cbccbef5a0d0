package com.zaltatro.common.filemanager;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download: fetches the file's url over HTTP into the target file and reports progress and
 * state to its observer (the file service, which hands them on to the holder's callbacks). The
 * bytes go to "target.tmp" first; the file takes its name only when every byte has arrived, in one step over
 * an older copy (which stays whole until then).
 */
public class KGDownloadJob implements Runnable {

    public static final int RESULT_NONE = -1;
    public static final int RESULT_OK = 0;
    /** No url to download from. */
    public static final int ERROR_NO_URL = 1;
    /** The server answered with a status other than 200. */
    public static final int ERROR_HTTP = 2;
    /** The connection or the transfer broke off. */
    public static final int ERROR_NETWORK = 3;
    /** The file could not be written. */
    public static final int ERROR_FILE = 4;
    /** Fewer bytes arrived than the server announced. */
    public static final int ERROR_INCOMPLETE = 5;

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static final long PROGRESS_INTERVAL_MS = 200;

    /** Hears what the job does; called on the job's thread. */
    public interface Observer {
        void onProgress(KGDownloadJob job);

        void onStateChanged(KGDownloadJob job, int resultCode);
    }

    private final long jobId;
    private final KGFile file;
    private final FileHolder holder;
    private final File target;
    private final Observer observer;
    private final KGDownloadingInfo info = new KGDownloadingInfo();
    private volatile boolean stopped;
    private volatile int resultCode = RESULT_NONE;

    public KGDownloadJob(long jobId, KGFile file, FileHolder holder, File target, Observer observer) {
        this.jobId = jobId;
        this.file = file;
        this.holder = holder;
        this.target = target;
        this.observer = observer;
        info.setJobId(jobId);
        info.setFileId(file.getFileId());
        info.setFileKey(getFileKey());
        info.setHash(file.getFileHash());
        info.setFileName(target.getName());
        info.setFilePath(target.getAbsolutePath());
        info.setMimeType(file.getMimeType());
        info.setType(holder == null ? 0 : holder.getId());
        info.setState(DownloadState.WAITING);
    }

    public long getJobId() {
        return jobId;
    }

    /** The key the file is known by: its own key, else its hash, else its url. */
    public String getFileKey() {
        if (file.getFileKey() != null && file.getFileKey().length() > 0) {
            return file.getFileKey();
        }
        if (file.getFileHash() != null && file.getFileHash().length() > 0) {
            return file.getFileHash();
        }
        return file.getUrl();
    }

    public KGFile getFile() {
        return file;
    }

    public FileHolder getHolder() {
        return holder;
    }

    public File getTarget() {
        return target;
    }

    public KGDownloadingInfo getDownloadingInfo() {
        return info;
    }

    public DownloadState getState() {
        return info.getState();
    }

    /** RESULT_OK after a finished download, an ERROR_ code after a failed one, RESULT_NONE before. */
    public int getResultCode() {
        return resultCode;
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Stops the job; a running transfer ends at its next read and keeps no partial file. */
    public void stop() {
        stopped = true;
    }

    public void cancel() {
        stop();
    }

    @Override
    public void run() {
        if (stopped) {
            finish(DownloadState.STOPPED, RESULT_NONE);
            return;
        }
        String url = file.getUrl();
        if (url == null || url.length() == 0) {
            finish(DownloadState.FAILED, ERROR_NO_URL);
            return;
        }
        info.setState(DownloadState.DOWNLOADING);
        observer.onStateChanged(this, RESULT_NONE);

        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                finish(DownloadState.FAILED, ERROR_HTTP);
                return;
            }
            long total = connection.getContentLength();
            info.setFileSize(total > 0 ? total : 0);
            File dir = target.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                finish(DownloadState.FAILED, ERROR_FILE);
                return;
            }
            long done = copy(connection.getInputStream(), temp);
            if (stopped) {
                temp.delete();
                finish(DownloadState.STOPPED, RESULT_NONE);
                return;
            }
            if (total > 0 && done < total) {
                temp.delete();
                finish(DownloadState.FAILED, ERROR_INCOMPLETE);
                return;
            }
            if (!temp.renameTo(target)) {
                temp.delete();
                finish(DownloadState.FAILED, ERROR_FILE);
                return;
            }
            info.setFileSize(done);
            info.setDownloadedSize(done);
            file.setFilePath(target.getAbsolutePath());
            file.setFileSize(done);
            finish(DownloadState.FINISHED, RESULT_OK);
        } catch (WriteException e) {
            temp.delete();
            finish(DownloadState.FAILED, ERROR_FILE);
        } catch (IOException e) {
            temp.delete();
            finish(stopped ? DownloadState.STOPPED : DownloadState.FAILED, stopped ? RESULT_NONE : ERROR_NETWORK);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private long copy(InputStream in, File temp) throws IOException {
        OutputStream out;
        try {
            out = new FileOutputStream(temp);
        } catch (IOException e) {
            in.close();
            throw new WriteException(e);
        }
        long done = 0;
        long started = System.currentTimeMillis();
        long lastReport = 0;
        byte[] buffer = new byte[16 * 1024];
        try {
            int n;
            while (!stopped && (n = in.read(buffer)) != -1) {
                try {
                    out.write(buffer, 0, n);
                } catch (IOException e) {
                    throw new WriteException(e);
                }
                done += n;
                info.setDownloadedSize(done);
                long now = System.currentTimeMillis();
                long elapsed = Math.max(1, now - started);
                info.setAverageSpeed(done * 1000 / elapsed);
                if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                    info.setSpeed(info.getAverageSpeed());
                    lastReport = now;
                    observer.onProgress(this);
                }
            }
        } finally {
            in.close();
            out.close();
        }
        if (!stopped) {
            observer.onProgress(this);
        }
        return done;
    }

    private void finish(DownloadState state, int code) {
        resultCode = code;
        info.setState(state);
        observer.onStateChanged(this, code);
    }

    /** A failure to write the local file, told apart from a failure of the connection. */
    private static class WriteException extends IOException {
        WriteException(IOException cause) {
            super(cause);
        }
    }
}
