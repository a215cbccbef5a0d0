/*
 * Static helpers for the running feature: splitting seconds into clock parts, averaging samples
 * without their extremes, checking GPS, rounding and clamping bpm, and appending debug text to
 * files. The log helpers share two maps keyed by file name, one holding File objects and one
 * holding open FileWriters, guarded by writeLock. writeLog only writes when debugEnabled is set.
 */
package com.zaltatro.android.netmusic.radio.runner;

import android.content.Context;
import android.location.LocationManager;
import android.os.Environment;

import com.zaltatro.common.utils.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class RunningUtils {

  public static boolean debugEnabled = false;

  /**给秒分段
   * */
  public static int[] splitSeconds(int totalSec) {
    boolean small = (totalSec < 3600);
    double h = totalSec / 3600;
    double m = totalSec / 60;
    double min = (totalSec / 60) % 60;
    double s = totalSec;
    double sec = totalSec % 60;
    if (small) {
      return new int[]{0, (int) m, (int) sec};
    } else {
      return new int[]{(int) h, (int) min, (int) sec};
    }
  }


  /**
   * Averages the first effectCount values after dropping one highest and one lowest value,
   * truncating toward zero; effectCount must be at least 3 and no larger than source.length.
   * Example: 150, 160, 170, 180 with count 4 give (660 - 180 - 150) / 2 = 165.
   */
  public static int trimmedAverage(int[] source, int effectCount) {
    int max = source[0];
    int min = source[0];
    long sum = 0;
    for (int i = 0; i < effectCount; i++) {
      sum += source[i];
      if (max < source[i]) {
        max = source[i];
      }
      if (min > source[i]) {
        min = source[i];
      }
    }
    return (int) ((sum - max - min) / (effectCount - 2));
  }

  /**
   * 是否开启了gps服务
   */
  public static final boolean isGpsEnabled(Context context) {
    // Starts as true, so an error while asking the location service reports GPS as on.
    boolean isOpen = true;

    try {
      LocationManager locationManager = ((LocationManager) context.getSystemService(context.LOCATION_SERVICE));
      isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);//检查GPS是否可用
    } catch (Exception e) {
      LogUtil.log("检查gps报错");
    }

    return isOpen;
  }

  /**
   * 是否支持gps服务
   */
  public static boolean hasGpsProvider(Context context) {
    // Unlike isGpsEnabled, any failure here reports false.
    boolean hasGpsModule = false;
    try {
      LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
      if (locationManager != null) {
        List<String> providers = locationManager.getAllProviders();
        if (providers != null) {
          hasGpsModule = providers.contains(LocationManager.GPS_PROVIDER);
        }
      }
    } catch (Exception e) {
      logException(e,"判断是否有gps出错");
    }

    return hasGpsModule;
  }


  /**
   * 打印异常
   */
  public static void logException(Exception e, String... msg) {
    if (LogUtil.isDebug()) {
      if (e != null) {
        StringWriter stringWriter = new StringWriter();
        e.printStackTrace(new PrintWriter(stringWriter));

        if (msg != null && msg.length > 0) {
          LogUtil.d("torah run running", Arrays.toString(msg));
        }
        LogUtil.d("torah run running", stringWriter.toString());
        e.printStackTrace();
      }
    }
  }



  static private HashMap<String, File> logFiles = new HashMap<String, File>();
  static private HashMap<String, FileWriter> logWriters = new HashMap<String, FileWriter>();
  /**
   * Empty array used only as a monitor for the two maps and the writers.
   */
  public static final byte[] writeLock = new byte[]{};

  public static void writeLog(String filename, String text) {
    if (debugEnabled) {
      appendLog(filename, text);
    }
  }

  /**
   * Creates the writer in append mode on first use of a name; if opening fails, no writer is
   * stored, this call writes nothing and the next call tries again. Write and flush happen under
   * the lock, so text from different threads does not interleave.
   */
  static private void appendLog(String filename, String text) {
    File file = getLogFile(filename);
    // The null check is done inside the lock, so each file gets one writer. Writers are never
    // closed.
    synchronized (writeLock) {
      if (logWriters.get(filename) == null) {
        FileWriter fw = null;
        try {
          fw = new FileWriter(file, true);
          logWriters.put(filename, fw);
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    FileWriter fw;
    synchronized (writeLock) {
      fw = logWriters.get(filename);
    }
    if (fw != null) {
      synchronized (writeLock) {
        try {
          fw.write(text);
          fw.flush();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 对bpm进行5的圆整
   */
  public static int roundBpm(int bpm) {
    int five = 5;
    return Math.round(bpm / (float) five) * five;
  }

  /**
   * 将bpm约束在140到190之间
   */
  public static int clampBpm(int roundedBpm) {
    roundedBpm = roundedBpm > 190 ? 190 : roundedBpm;
    roundedBpm = roundedBpm < 140 ? 140 : roundedBpm;
    return roundedBpm;
  }


  /**
   * Caches one File per name, named filename.txt, in a KGRunner folder on external storage; mkdir
   * creates only that last folder level. Only the insert into the cache is locked, not the lookup.
   */
  public static File getLogFile(String filename) {
    if (logFiles.get(filename) == null) {
      File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/KGRunner/");
      if (!directory.exists()) {
        directory.mkdir();
      }

      File file = new File(directory.getAbsolutePath() + "/" + filename + ".txt");
      synchronized (writeLock) {
        logFiles.put(filename, file);
      }
    }
    return logFiles.get(filename);
  }
}
