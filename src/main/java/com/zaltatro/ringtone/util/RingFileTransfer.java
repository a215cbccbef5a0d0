/*
 * Handles ring files in two flows: scanning the make directory for files not yet in the database,
 * turning each into an ImageRingtone and inserting it through RingtoneDao, and saving one transfer
 * description as XML under a hidden directory. buildTransInfo copies song metadata from a KGFile
 * plus the caller's path, name, extension, make type and climax range into a RingtoneTransInfo,
 * which writeTransDataXml serializes. Each write replaces the single app_trans_data.xml file, and
 * clearTransData removes the transfer directory.
 */
package com.zaltatro.ringtone.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.ringtone.database.RingtoneDao;
import com.zaltatro.ringtone.model.ImageRingtone;
import com.zaltatro.ringtone.model.RingtoneTransInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * 铃声设计文件转移类：
 * 1.读取没有入数据库的本地文件
 * 2.读取混音文件的详细信息并写到Xml文件中
 */

public class RingFileTransfer {

    /**
     * Both paths hang off CommonConstants.ROOT_DIR; the transfer path already ends with a slash,
     * so file names are appended to it directly.
     */
    public static final String MAKE_DIR = CommonConstants.ROOT_DIR + "/KugouRing/Make";
    public static final String TRANS_DATA_DIR = CommonConstants.ROOT_DIR + "/.trans_data/";

    /**
     * 读取本地存在，但是没有入数据库的文件
     * @param context 上下文
     * @return 返回加载数据
     */
    public static List<ImageRingtone> loadLocalRingtones(Context context) {
        // Returns null, not an empty list, when the directory is missing or holds no entries; an
        // empty list means entries exist but none qualified.
        if (FileUtils.isFileExist(MAKE_DIR)) {
            File dir = new File(MAKE_DIR);
            File[] files = dir.listFiles();
            if (files == null || files.length < 1) {
                return null;
            }
            List<ImageRingtone> ringtones = new ArrayList<>();
            for (int x = 0; x < files.length; x++) {
                File file = files[x];
                // Skips subdirectories and any file whose absolute path already has a database
                // record; createRingtone inserts each kept file, so the next scan skips it.
                if (!file.isDirectory()
                        && RingtoneDao.getImageRingtoneByPath(context, file.getAbsolutePath()) == null) {
                    // The loop index counts every entry, skipped ones included, so ids from one
                    // scan stay distinct even when they share the same timestamp second.
                    ImageRingtone ringtone = createRingtone(context, files[x].getAbsolutePath(), x);
                    if (ringtone != null)
                        ringtones.add(ringtone);
                }
            }
            return ringtones;
        }
        return null;
    }

    /**
     * 创建铃声实体类
     * @param context 上下文
     * @param path 音频文件路径
     * @param index 序号
     * @return 返回铃声实体类
     */
    private static ImageRingtone createRingtone(Context context, String path, int index) {
        // An empty path or any path containing kugouslient.mp3 yields null, which the caller drops
        // from the list.
        if (TextUtils.isEmpty(path) || TextUtils.indexOf(path, "kugouslient.mp3") >= 0)
            return null;
        // Pattern "yyyyMMddHHmmss" is year, month, day, hour, minute, second; e.g. 2024-03-01
        // 12:05:09 gives "20240301120509", and index 2 makes id "202403011205092".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = sdf.format(System.currentTimeMillis());
        ImageRingtone ringtone = new ImageRingtone();
        File file = new File(path);
        if (file != null) {
            String name = file.getName();
            if (!TextUtils.isEmpty(name)) {
                // Removes every occurrence of the extension text (with its dot: the host's
                // getExtension gives it without) from the name, not only the trailing one.
                String extension = FileUtils.getExtension(path);
                name = name.replace(extension.length() > 0 ? "." + extension : "", "");
            }

            String type = FileUtils.getExtension(path);
            if (!TextUtils.isEmpty(type)) {
                type = type.replace(".", "");
            }

            ringtone.setId(time + index);
            ringtone.setExtension(type);
            ringtone.setUrl(path);
            ringtone.setSinger("");
            ringtone.setSize(file.length());
            ringtone.setName(name);
            ringtone.setFilePath(file.getAbsolutePath());
            ringtone.setDuration(RingtoneUtils.getAudioDuration(file.getAbsolutePath()) / 1000);
            ringtone.setType(1);
            // The record is inserted as soon as it is built; the size is narrowed to int for this
            // call, so a length above Integer.MAX_VALUE bytes wraps.
            RingtoneDao.insertNonSystemRecord(context, ringtone, (int) file.length(), 1);
        }
        return ringtone;
    }

    /**
     * 创建铃声转移实体类
     * @param src 原铃声实体类
     * @param formPath 原文件路径
     * @param extension 重定义扩展名
     * @param makeType 重定义制作类型
     * @return 新的铃声实体类
     */
    public static RingtoneTransInfo buildTransInfo(KGFile src, String formPath, String extension, String formName, String makeType, long clingmaxStart, long clingmaxEnd) {
        // A null source yields null; the other arguments are stored as given, with no null checks.
        if (src == null)
            return null;
        RingtoneTransInfo info = new RingtoneTransInfo();
        // Creation time in epoch milliseconds, written out later as SystemMs.
        info.systemMs = System.currentTimeMillis();
        info.musicHash = src.getMusicHash();
        info.singer = src.getSinger();
        info.trackName = src.getTrackName();
        info.duration = src.getDuration();
        info.musicName = src.getMusicName();
        info.mixId = src.getMixId();

        info.formKGPath = formPath;
        info.extension = extension;
        info.formKGName = formName;
        info.makeType = makeType;
        info.climaxStart = clingmaxStart;
        info.climaxEnd = clingmaxEnd;
        return info;
    }

    /**
     * 写重定义铃声转移信息到xml中
     * @param info 重定义铃声转移类
     */
    public static void writeTransDataXml(RingtoneTransInfo info) {
        XmlSerializer serialize = Xml.newSerializer();
        FileOutputStream fos = null;
        try {
            // The directory tree is created first, since opening an output stream fails when the
            // parent directory is missing.
            File file = new MediaFile(TRANS_DATA_DIR);
            if (!file.exists()) {
                file.mkdirs();
            }
            MediaFile dataFile =  new MediaFile(TRANS_DATA_DIR + "app_trans_data.xml");
            // Opened without append, so every call overwrites whatever the previous call wrote.
            fos = new FileOutputStream(dataFile);
            serialize.setOutput(fos, "utf-8");
            serialize.startDocument("utf-8", true);
            // One appTransData root with thirteen child elements in fixed order; tag
            // capitalization varies and is written exactly as spelled here.
            serialize.startTag(null, "appTransData");
            serialize.startTag(null, "SystemMs");
            serialize.text(info.systemMs + "");
            serialize.endTag(null, "SystemMs");

            serialize.startTag(null, "Musichash");
            // musicHash, singer and trackName are passed as they are, so a null reaches text()
            // directly, while the later fields joined with an empty string write the word null
            // instead.
            serialize.text(info.musicHash);
            serialize.endTag(null, "Musichash");

            serialize.startTag(null, "Singer");
            serialize.text(info.singer);
            serialize.endTag(null, "Singer");

            serialize.startTag(null, "TrackName");
            serialize.text(info.trackName);
            serialize.endTag(null, "TrackName");

            serialize.startTag(null, "Duration");
            serialize.text(info.duration + "");
            serialize.endTag(null, "Duration");

            serialize.startTag(null, "Musicname");
            serialize.text(info.musicName + "");
            serialize.endTag(null, "Musicname");

            serialize.startTag(null, "MixId");
            serialize.text(info.mixId + "");
            serialize.endTag(null, "MixId");


            serialize.startTag(null, "FormKGPath");
            serialize.text(info.formKGPath + "");
            serialize.endTag(null, "FormKGPath");

            serialize.startTag(null, "Extension");
            serialize.text(info.extension + "");
            serialize.endTag(null, "Extension");

            serialize.startTag(null, "formKGName");
            serialize.text(info.formKGName + "");
            serialize.endTag(null, "formKGName");

            serialize.startTag(null, "KG_make_type");
            serialize.text(info.makeType + "");
            serialize.endTag(null, "KG_make_type");

            serialize.startTag(null, "Audio_climax_start");
            serialize.text(info.climaxStart + "");
            serialize.endTag(null, "Audio_climax_start");

            serialize.startTag(null, "Audio_climax_end");
            serialize.text(info.climaxEnd + "");
            serialize.endTag(null, "Audio_climax_end");


            serialize.endTag(null, "appTransData");
            // endDocument closes open tags and flushes the serializer; the stream itself is closed
            // in the finally block.
            serialize.endDocument();
        } catch (Exception e) {
            // Failures are only printed; a partly written file stays on disk.
            e.printStackTrace();
        }finally {
            try{
                if (fos != null) {
                    fos.close();
                }
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 清空临时数据
     */
    public static void clearTransData() {
        // Deletion runs only when the transfer directory exists; otherwise the call does nothing.
        if(FileUtils.isFileExist(TRANS_DATA_DIR)){
            FileUtils.deleteFile(TRANS_DATA_DIR);
        }
    }
}
