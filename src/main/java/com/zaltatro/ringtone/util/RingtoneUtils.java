/*
 * Static helpers for the ringtone module. They cover toasts shown through one shared Toast field,
 * network and screen queries, and file reading, copying and encoding. They also handle object
 * serialization into app-private files and building Ringtone objects from paths, MediaStore
 * content URIs or file URIs. getRingtoneById resolves a URI and hands it to getRingtoneFromUri,
 * which may call copyFile to place a file under the ringtone directory. The two header builders
 * store their result in the public authHeaders field as well as returning it, and getCtmHeaders
 * signs its request values through generateMacSignature. Many of the I/O methods log and swallow
 * exceptions, then return a default such as "", null, false or 0.
 */
package com.zaltatro.ringtone.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.player.kgplayer.AudioInfoReader;
import com.zaltatro.common.scan.AudioInfo;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.TaskExecutor;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.common.web.WebPageLauncher;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.net.auth.codec.SignatureEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EncodingUtils;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class RingtoneUtils {

    // The last toast built by showToast or showToastWithDuration, kept so the next call can cancel
    // it first; clearToast drops the reference without cancelling.
    private static Toast toast;
    // Drawable shared between imageGetter calls and their background loads; it is written on a
    // TaskExecutor thread and read on the caller's thread.
    private static Drawable pendingDrawable = null;
    // Entry i is the largest int with i+1 decimal digits, ending with Integer.MAX_VALUE for ten
    // digits; the first entry not below a non-negative value marks its digit count, e.g. 500 first
    // fits at index 2 (999), so it has 3 digits.
    final static int[] digitLimits = {9, 99, 999, 9999, 99999, 999999, 9999999, 99999999,
            999999999, Integer.MAX_VALUE};

    // Returns baseText parsed as HTML, with every occurrence of highlightedText wrapped in a font
    // tag whose color is pattern. String.replace matches literally and case-sensitively, e.g. base
    // "abcab", highlight "ab" and pattern "#f00" give two red runs. A null or empty
    // highlightedText skips the wrap.
    public static Spanned buildHighlightedText(final String baseText, final String pattern, final String highlightedText){
        if (TextUtils.isEmpty(highlightedText)){
        	return Html.fromHtml(baseText);
        } else {
            // pattern holds the font color for the highlighted part
            return Html.fromHtml(baseText.replace(highlightedText,
                    "<font color=\"" + pattern + "\">" + highlightedText + "</font>"));
        }
    }

    // Returns widthPixels from the context's resource DisplayMetrics; the instance created on the
    // first line is replaced at once by the resources' own.
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;

        return w_screen;
    }

    // True only when a context is given, the ConnectivityManager exists and the active network
    // reports isAvailable; no context, no active network or a NullPointerException all give false.
    public static boolean isNetworkAvailable(Context context) {
        boolean state = false;
        try {
            if (context != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null && cm.getActiveNetworkInfo() != null) {
                    state = cm.getActiveNetworkInfo().isAvailable();
                }
            }
        } catch (NullPointerException e) {
            LogUtil.logException(e);
        }
        return state;
    }

    // Cancels any previous toast, then builds a long toast centered on screen from the
    // ring_toast_xml layout and stores it in toast so the next call can cancel it.
    public static void showToast(Context context, CharSequence text) {
        cancelToast();

        // The Toast and the inflater are both built from the application context, not from the
        // caller's context.
        context = context.getApplicationContext();
        toast = new Toast(context);
        /* 自定义view并设置toast view */
        LayoutInflater inflater = LayoutInflater.from(context);
        View toaster = inflater.inflate(R.layout.ring_toast_xml, null);
        TextView toastText = (TextView) toaster
                .findViewById(R.id.ring_toast_text);

        toastText.setText(text);
        toast.setView(toaster);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * @param text     显示文本
     * @param duration toast显示时长
     */
    public static void showToastWithDuration(Context context, CharSequence text, int duration) {
        cancelToast();
        /* 自定义view并设置toast view */

        context = context.getApplicationContext();
        toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View toaster = inflater.inflate(R.layout.ring_toast_xml, null);
        TextView toastText = (TextView) toaster
                .findViewById(R.id.ring_toast_text);

        toastText.setText(text);
        toast.setView(toaster);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    // Hides the stored toast if there is one but keeps the reference, so later calls reach the
    // same object until clearToast or a new show replaces it.
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    // A toast still on screen keeps showing until its duration ends, and cancelToast can no longer
    // reach it after this.
    public static void clearToast(){
        toast = null;
    }


    /**
     * 读纯文本文件
     *
     * @param filePath path
     * @return 返回文件内容
     */
    public static String readTextFile(String filePath) {
        String res = "";
        FileInputStream fin = null;
        try {
            File file = new MediaFile(filePath);
            fin = new FileInputStream(file);
            int length = fin.available();
            byte[] buffer = new byte[length];
            if (fin.read(buffer) > 0) {
                // A read returning 0 or -1 leaves res as "", so an empty file also yields "".
                res = EncodingUtils.getString(buffer, "UTF-8");
            }
        } catch (IOException e) {
            LogUtil.logException(e);
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e) {
                LogUtil.logException(e);
            }
        }
        return res;
    }

    /**
     * 保存对象到Private文件夹中
     */
    public static void saveObject(Context context, String key, Object obj) {
        ObjectOutputStream out = null;
        try {
            FileOutputStream fos = context.openFileOutput(key,
                    Context.MODE_PRIVATE);
            out = new ObjectOutputStream(fos);
            out.writeObject(obj);
        } catch (FileNotFoundException e1) {
            LogUtil.logException(e1);
        } catch (IOException e) {
            LogUtil.logException(e);
        } finally {
            if (out != null) {
                try {
                    // Closing the ObjectOutputStream also closes the FileOutputStream it wraps.
                    out.close();
                } catch (IOException e) {
                    LogUtil.logException(e);
                }
            }
        }
    }

    /**
     * 从private文件夹中读取对象,相当反序列化从文件创建对象
     */
    public static Object loadObject(Context context, String key) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object result = null;
        try {
            boolean have = false;

            // Checks the app's private file names first, so a missing key returns null without
            // trying to open a file; the loop keeps scanning after a match, which does not change
            // the result.
            String[] fileList = context.fileList();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].equals(key)) {
                    have = true;
                }
            }

            if (have) {
                fis = context.openFileInput(key);
                ois = new ObjectInputStream(fis);
                result = ois.readObject();
            }

        } catch (IndexOutOfBoundsException e) {
            LogUtil.logException(e);
        } catch (FileNotFoundException e1) {
            LogUtil.logException(e1);
        } catch (OptionalDataException e) {
            LogUtil.logException(e);
        } catch (ClassNotFoundException e) {
            LogUtil.logException(e);
        } catch (ClassCastException e) {
            LogUtil.logException(e);
        } catch (IOException e) {
            LogUtil.logException(e);
        } catch (NullPointerException e) {
            LogUtil.logException(e);
        } finally {
            try {
                // ois wraps fis, so closing ois already closes fis and the second close has no
                // further effect.
                if (ois != null) {
                    ois.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                LogUtil.logException(e);
            }
        }
        return result;
    }

    // versionCode of this app's own installed package, or 0 if the package manager cannot find it.
    public static int getVersionCode(Context context) {
        int verCode = 0;

        try {
            verCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logException(e);
        }
        return verCode;
    }

    // Html.ImageGetter for img tags in Html.fromHtml; each call starts a download of url on
    // TaskExecutor.
    public static Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(final String url) {
            // The drawable is loaded in a Runnable handed to TaskExecutor, while this method
            // returns pendingDrawable at once. The caller may therefore get null or the image of
            // an earlier call, shared through the static field.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // On a non-200 status openHttpStream returns null and createFromStream
                        // gives null. pendingDrawable then becomes null, and the exception from
                        // the size check below is swallowed.
                        InputStream in = openHttpStream(url);
                        try {
                            pendingDrawable = Drawable.createFromStream(in, "src");
                        } finally {
                            if (in != null) {
                                in.close();
                            }
                        }
                        // Images over 100 px on both sides are bounded to a 100x100 box with no
                        // aspect kept, e.g. 300x200 becomes 100x100; if either side is 100 or less
                        // the intrinsic size is used, so 300x80 stays 300x80.
                        if (pendingDrawable.getIntrinsicWidth() > 100
                                && pendingDrawable.getIntrinsicHeight() > 100) {
                            pendingDrawable.setBounds(0, 0, 100, 100);
                        } else {
                            pendingDrawable.setBounds(0, 0,
                                    pendingDrawable.getIntrinsicWidth(),
                                    pendingDrawable.getIntrinsicHeight());
                        }
                    } catch (Exception e) {
                    } catch (Error e) {
                    }

                }
            });

            return pendingDrawable;
        }
    };

    // Sends a GET to urlString with a 1000 ms connect timeout and returns the body stream only for
    // status 200; any other status gives null. Malformed URLs and network errors propagate to the
    // caller, who owns the returned stream and closes it.
    public static InputStream openHttpStream(String urlString) throws Exception {
        InputStream in = null;
        int response = -1;

        URL url = new URL(urlString);
        URLConnection conn = url.openConnection();
        // The cast holds for http and https URLs; other schemes give a ClassCastException that
        // propagates.
        HttpURLConnection httpConn = (HttpURLConnection) conn;
        httpConn.setRequestMethod("GET");
        httpConn.setConnectTimeout(1000);
        // 连接，发起请求
        // 取得相应的状态，如果请求成功的话，相应码会是HTTP_OK
        response = httpConn.getResponseCode();
        if (response == HttpURLConnection.HTTP_OK) {
            in = httpConn.getInputStream();
        }
        return in;
    }

    /**
     * 通知媒体库更新
     */
    public static void notifyMediaMounted(Context context, String path) {
        try {
            BroadcastHelper.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + path)));
        } catch (Exception e) {
        } catch (Error e) {
        }
    }


    /**
     * This method converts dp unit to equivalent pixels, depending on device
     * density.
     *
     * @param context Context to get resources and device specific display metrics
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert
     *                into pixels
     * @return An int value to represent px equivalent to dp depending on device
     * density
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds a non-negative result to nearest: 10 dp at density
        // 2.75 is 27.5 + 0.5 = 28.0, giving 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // Builds a Ringtone for a local file. The size comes from the file on disk, the extension from
    // the text after the last dot, and both path fields hold the absolute path. artworkUrl is
    // stored as the ringtone id and mp3Size as the duration, as passed. displayName is cast, so it
    // must be a String or null.
    public static Ringtone createRingtone(String filePath, CharSequence displayName, String artworkUrl, int mp3Size) {

        MediaFile f = new MediaFile(filePath);
        Ringtone ringtone = new Ringtone();
        ringtone.setAlbum("");
        ringtone.setDisplayName((String) displayName);

        // With no dot lastIndexOf gives -1, so the whole name is taken: "tone" stays "tone",
        // "a.b.mp3" gives "mp3" and "song." gives "".
        String extensionName = f.getName().substring(f.getName().lastIndexOf(".") + 1, f.getName()
                .length());
        ringtone.setExtension(extensionName);

        ringtone.setRingtoneId(artworkUrl);
        // File.length gives 0 for a file that does not exist.
        ringtone.setSize(f.length());
        ringtone.setFilePath(f.getAbsolutePath());
        ringtone.setLocalPath(f.getAbsolutePath());
        ringtone.setDuration(mp3Size);

        return ringtone;
    }


    /** Whether a ringtone of the list has this id (false for no list or no id). */
    public static boolean containsRingtoneId(List<Ringtone> ringtones, String id) {
        if (ringtones == null || TextUtils.isEmpty(id))
            return false;
        for (Ringtone item : ringtones) {
            // Calling equals on id, which is known non-null here, lets items with a null id simply
            // not match.
            if (id.equals(item.getId())) {
                return true;
            }
        }
        return false;
    }

    // Exact, case-sensitive match of each item's getPath against mp3path, stopping at the first
    // hit; a null list or empty path gives false.
    public static boolean containsRingtone(List<Ringtone> ringtones, String mp3path) {
        if (ringtones == null || TextUtils.isEmpty(mp3path))
            return false;
        boolean ret = false;
        for (Ringtone item : ringtones) {
            if (item.getPath().equals(mp3path)) {
                ret = true;
                break;
            }
        }
        return ret;

    }

    // The last header array built by getCmmHeaders or getCtmHeaders. Each call that matches its
    // carrier overwrites it, and a call that returns null leaves it as it was.
    public static Header[] authHeaders;

    // For cached carrier "cmm" in any case, returns one fixed Authorization header, also stored in
    // authHeaders. It returns null for any other carrier. The value depends on neither the context
    // nor the time.
    public static Header[] getCmmHeaders(Context context) {
        // A null cached carrier becomes "none", which never matches, so equalsIgnoreCase is never
        // called on null.
        String carrier = CarrierUtil.getCachedCarrier(context) != null?CarrierUtil.getCachedCarrier(context):"none";
        if (carrier.equalsIgnoreCase("cmm")) {
            if (LogUtil.isDebug) {
                LogUtil.debug("HeCh-getHttpHeaders", "OEPAUTH realm=\"OEP\",netMode=\"WIFI\",version=\"S1.0\"");
            }
            authHeaders = new Header[1];
            authHeaders[0] = new BasicHeader("Authorization", "OEPAUTH realm=\"OEP\",netMode=\"WIFI\",version=\"S1.0\"");

            return authHeaders;

        }
        return null;
    }

    // For cached carrier "ctm" in any case, builds five headers. They carry the device id, the
    // channel id, a timestamp to the second, the method name HmacSHA1, and the signature that
    // generateMacSignature computes over the string described below. Other carriers give null.
    public static Header[] getCtmHeaders(Context context, List<NameValuePair> params) {
        // Unlike getCmmHeaders, a null cached carrier is not mapped to "none"; it simply does
        // not match.
        String carrier = CarrierUtil.getCachedCarrier(context);
        if ("ctm".equalsIgnoreCase(carrier)) {
            String devid = "YOUR_DEVICE_ID";
            String channelID = "YOUR_CHANNEL_ID";
            // The pattern uses "HH", so the hour is on a 24-hour clock.
            String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            // The signed string is devid&channelID&timestamp followed by each param value and "&",
            // with the last "&" removed. For two params with values a and b it gives
            // "dev&chan&20240101093000&a&b". Param names are not signed, only their values in list
            // order.
            StringBuffer content = new StringBuffer();
            content.append(devid).append("&").append(channelID).append("&").append(timestamp).append("&");
            if (params != null && params.size() > 0) {
                for (NameValuePair param : params) {
                    content.append(param.getValue()).append("&");
                }
            }

            // Drops the trailing "&"; the buffer always holds the three fixed parts and at least
            // one "&", so it is never empty here.
            String respContent = content.substring(0, content.length() - 1);
            String key = "YOUR_HMAC_KEY";
            String signature = generateMacSignature(key, respContent);
            authHeaders = new Header[5];
            authHeaders[0] = new BasicHeader("auth-deviceid", devid);
            authHeaders[1] = new BasicHeader("auth-channelid", channelID);
            authHeaders[2] = new BasicHeader("auth-timestamp", timestamp);
            authHeaders[3] = new BasicHeader("auth-signature-method", "HmacSHA1");
            authHeaders[4] = new BasicHeader("auth-signature", signature);

            return authHeaders;
        }

        return null;
    }


    // Returns the whole file encoded by CodecUtil.encode, or "" if the file does not exist. An
    // exception while reading or encoding is logged and also gives "".
    public static String readFileAsBase64(String path) {
        File f = new MediaFile(path);
        if(!f.exists()) return "";

        String strData = "";
        CodecUtil base64Coder = new CodecUtil();
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(f);
            // The buffer is sized from File.length at this moment; a file that grows later is read
            // only up to that size.
            byte[] srcData = new byte[(int) f.length()];

            int offset = 0;
            // A single read may return fewer bytes than asked, so reading repeats until the buffer
            // is full or the stream ends; on early end the rest of the buffer stays zero and is
            // encoded too.
            while(offset < srcData.length) {
                int currentRead = fin.read(srcData, offset, srcData.length - offset);
                if(currentRead == -1) {
                    break;
                }
                offset += currentRead;
            }
            strData = base64Coder.encode(srcData);
        } catch (Exception e) {
            LogUtil.logException(e);
        } finally {
            if(fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    LogUtil.logException(e);
                }
            }
        }
        return strData;
    }

    // Computes HMAC-SHA1 of respContent keyed by key, both taken as UTF-8 bytes, and turns the
    // 20-byte digest into text with SignatureEncoder.encode. If a caught exception occurs,
    // signature stays null and is still passed to the encoder.
    public static String generateMacSignature(String key, String respContent) {
        byte[] signature = null;
        try {
            final Mac mac = Mac.getInstance("HmacSHA1");
            byte[] secretKey = key.getBytes("utf-8");
            SecretKeySpec secret = new SecretKeySpec(secretKey, "HmacSHA1");
            mac.init(secret);
            byte[] reqContentBytes = respContent.getBytes("utf-8");
            signature = mac.doFinal(reqContentBytes);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.logException(e);
        } catch (InvalidKeyException e) {
            LogUtil.logException(e);
        } catch (IllegalStateException e) {
            LogUtil.logException(e);
        } catch (UnsupportedEncodingException e) {
            LogUtil.logException(e);
        }
        String str_signature = SignatureEncoder.encode(signature);
        if (LogUtil.isDebug) {
            LogUtil.debug("hch-ringtone", "generateMacSignature = " + str_signature);
        }
        return str_signature;
    }

    // Copies src to des in 1 KB chunks and returns true only after every byte is written and
    // flushed. A missing src returns false without touching des, and an existing des is
    // overwritten. A failure after des was opened deletes des and returns false.
    public static boolean copyFile(String src, String des) {
        boolean res = false;
        FileInputStream fin = null;
        FileOutputStream fout = null;
        try {
            File f = new MediaFile(src);
            if (f.exists()) {
                fin = new FileInputStream(src);
                fout = new FileOutputStream(des);
                byte[] b = new byte[1024];
                int nRead;
                while ((nRead = fin.read(b)) != -1) {
                    fout.write(b, 0, nRead);
                }
                fout.flush();
                res = true;
            }
        } catch (Exception ex) {
            LogUtil.logException(ex);
            // fout is non-null only once des has been opened, so a failure opening src never
            // deletes a file at des that was there before this call.
            if (fout != null) {
                new File(des).delete();
            }
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    LogUtil.logException(e);
                }
            }

            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    LogUtil.logException(e);
                }
            }
        }

        return res;
    }

    // Gets the URI for id from NetworkUtils.getRingtoneUri, then reads it with getRingtoneFromUri,
    // passing id again as its type argument; any exception gives null.
    public static Ringtone getRingtoneById(int id, Context context) {
        Ringtone ringtone = null;
        try {
            Uri customRingUri = NetworkUtils.getRingtoneUri(context, id);
            ringtone = getRingtoneFromUri(customRingUri, context, id);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return ringtone;
    }

    /**
     * 暂时只支持本地的文件路径
     */
    public static Ringtone getRingtoneFromUri(Uri uri, Context ctx, int type) {
        if (uri == null) {
            return null;
        }

        Ringtone tone = null;
        Cursor cursor = null;

        try {
            if (uri.getScheme().toString().compareTo(ContentResolver.SCHEME_CONTENT) == 0) {
                // Content that we can directly use
                cursor = ctx.getContentResolver().query(uri, null, null, null,
                        null);
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws if the cursor lacks any of these six columns,
                    // and the catch then returns the still-null tone; only the first row is used.
                    int colDataIndex = cursor.getColumnIndexOrThrow(Media.DATA);
                    int colDisplayNameIndex = cursor
                            .getColumnIndexOrThrow(Media.TITLE);
                    int colArtwork = cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM);
                    int colSize = cursor.getColumnIndexOrThrow(Media.SIZE);
                    int colDuration = cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
                    int colId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);

                    tone = new Ringtone();
                    String path = cursor.getString(colDataIndex);
                    tone.setLocalPath(path);
                    tone.setFilePath(path);
                    tone.setDuration(cursor.getInt(colDuration));
                    tone.setAlbum(cursor.getString(colArtwork));
                    tone.setDisplayName(cursor.getString(colDisplayNameIndex));
                    tone.setSize(cursor.getLong(colSize));
                    tone.setRingtoneId(cursor.getString(colId));
                    tone.setType(1);
                    // The content branch reports mp3 whatever the stored file's format.
                    tone.setExtension("mp3");
                }
                return tone;
            } else if (uri.toString().startsWith("file:///")) {
                String path = uri.getPath();
                File file = new MediaFile(path);
                if (file.exists()) {
                    String name = file.getName();
                    // Files under this fixed storage prefix are copied into
                    // CommonConstants.RINGTONE_DIR, with the display name cut at the first "_&"
                    // and the extension kept for the copy. "Song_&123.mp3" gives name "Song" and
                    // copy "Song.mp3"; without "_&" the full name, extension included, is used for
                    // both.
                    if (path != null && path.startsWith("/storage/emulated/0/MIUI/")) {
                        String ext = "";
                        if (name.indexOf("_&") > 0 && name.lastIndexOf(".") > 0) {
                            ext = name.substring(name.lastIndexOf("."));
                            name = name.substring(0, name.indexOf("_&"));
                        }
                        String newPath = CommonConstants.RINGTONE_DIR + "/" + name + ext;
                        File newFile = new MediaFile(newPath);
                        // An existing copy is reused and never overwritten. If the copy fails, the
                        // original path is kept.
                        if (newFile.exists() || copyFile(path, newPath)) {
                            path = newPath;
                        }
                    } else {
                        // Outside that prefix the file stays in place and only the part from the
                        // last dot on is dropped from the name: "alarm.ogg" gives "alarm", while
                        // ".hidden" keeps its name because the dot is at index 0.
                        if (name.lastIndexOf(".") > 0) {
                            name = name.substring(0, name.lastIndexOf("."));
                        }
                    }
                    tone = new Ringtone();
                    tone.setDisplayName(name);
                    tone.setLocalPath(path);
                    tone.setFilePath(path);
                    tone.setType(1);
                    return tone;
                }
            }

        } catch (Exception e) {
            return tone;
        } catch (Error e) {
            return tone;
        } finally {
            // The cursor is closed on every exit, including the returns inside the try; failures
            // while closing are ignored.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            } catch (Error e) {
            }
        }
        return null;
    }

    // Opens url through WebPageLauncher with a bundle holding the url, the title when non-empty,
    // and three flags set to false; a null or empty url does nothing.
    public static void openWebPage(String url, String title) {
        if (!TextUtils.isEmpty(url)) {
            Bundle data = new Bundle();
            data.putString("web_url", url);
            if (!TextUtils.isEmpty(title)) {
                data.putString("web_title", title);
            }

            data.putBoolean("kg_felxo_web_fragment_no_cache_mode", false);
            data.putBoolean("kg_felxo_web_fragment_destroy_clear_cache", false);
            data.putBoolean("kg_felxo_web_fragment_is_waitfor_fragmentfirststart", false);
            WebPageLauncher.open(url, data);

        }
    }

    // Maps the format AudioInfoReader reports for f to mp3, m4a, aac, wav or flac by
    // case-insensitive substring, checked in that order so the first match wins, e.g. "MPEG-4 AAC
    // (m4a)" gives m4a. An empty path, no info or an empty format give mp3. A format matching none
    // of the five is returned unchanged.
    public static String getAudioExtension(String f) {
        String extension = "mp3"; //默認都以mp3結尾
        if (TextUtils.isEmpty(f)) {
            return extension;
        }

        AudioInfoReader reader = null;
        AudioInfo info = null;
        reader = AudioInfoReader.getInstance();
        info = reader.getAudioInfo(f);
        if (info != null) {
            extension = info.getFormat();
            if (TextUtils.isEmpty(extension)) {
                return "mp3";
            } else {
                if (extension.toLowerCase().indexOf("mp3")>=0) {
                    return "mp3";
                }
                if (extension.toLowerCase().indexOf("m4a")>=0) {
                    return "m4a";
                }
                if (extension.toLowerCase().indexOf("aac")>=0) {
                    return "aac";
                }
                if (extension.toLowerCase().indexOf("wav")>=0) {
                    return "wav";
                }
                if (extension.toLowerCase().indexOf("flac")>=0) {
                    return "flac";
                }
            }
        }

        return extension;
    }

    // Returns the size to report for kgFile. For a path FileUtils treats as a cache file, it reads
    // the download record under the file key: the full size once finished, else the bytes
    // downloaded so far. With no record it gives the full size only if some holder of the file id
    // is SINGLE, otherwise 0. Any other path gives its on-disk length.
    public static long getFileSize(KGFile kgFile) throws Exception {

        if (kgFile == null) {
            return 0;
        }

        File cachedAudioFile = null;

        String path = kgFile.getFilePath();// 缓存文件
        long fileSize = 0;
        if (FileUtils.isCacheFile(path)) {
            KGFileDownloadInfo downloadInfo = KGFileDao
                    .getDownloadInfo(kgFile.getFileKey());
            if (downloadInfo == null) {
                // 不存在下载任务信息
                List fileHolders = KGFileDao.getFileHolders(kgFile.getFileId());
                if (fileHolders != null && fileHolders.size() > 0) {
                    boolean isSigelSong = false;
                    // The raw list from getFileHolders is cast per element, and the loop stops at
                    // the first SINGLE holder.
                    for (FileHolder item : (List<FileHolder>) fileHolders) {
                        if (item.getHolderType() == FileHolderTypes.SINGLE.getValue()) {
                            isSigelSong = true;
                            break;
                        }
                    }
                    if (isSigelSong) {
                        return kgFile.getFileSize();
                    }
                }
            } else { // 存在下载任务信息
                if (downloadInfo.isFinished()) {
                    fileSize = kgFile.getFileSize();
                } else {
                    fileSize = downloadInfo.getDownloadedSize();
                }
            }
        } else { //不是缓存文件，认为提供的就是真实路径
            cachedAudioFile = new File(path);
            fileSize = cachedAudioFile.length();
        }
        return fileSize;
    }

    // Duration in milliseconds that MediaPlayer reports after a synchronous prepare, which blocks
    // the calling thread until the source has been read.
    public static int getAudioDuration(String path) {
        MediaPlayer mp = new MediaPlayer();
        // If setDataSource or prepare fails, the duration stays 0. The player is released on
        // both paths.
        int mp3duration = 0;
        try {
            mp.setDataSource(path);
            mp.prepare();
            mp3duration = mp.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mp.release();
        }
        return mp3duration;
    }

    /** The signed-in user's id as the ringtone server takes it ("0" while signed out). */
    public static String getUserId(Context context) {
        return String.valueOf(AccountManager.getUserId());
    }

    /** The hash of a ringtone file, as the server keys uploaded files. */
    public static String getFileHash(String path) {
        return CodecUtil.getFileHash(new File(path));
    }
}
