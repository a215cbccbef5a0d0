/*
 * Builds a line comparing a run distance with a randomly picked landmark, such as a multiple of a
 * track or a marathon. formatDistance chooses one of three tables by distance and looks up an
 * optional less-than string. It hands both to ReferenceDistance, which divides the run by the
 * landmark length and formats the result into a string resource.
 */
package com.zaltatro.android.netmusic.radio.runner;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 跑步距离与参照物的对比文案
 * 小于1公里比较短距离
 * 大于10公里是长距离
 */

public class DistanceFormatter {

  /**
   * Each table maps a string resource id to the landmark length in kilometres; the short table has
   * a single entry, so distances under 1 km always use it.
   */
  private static Map<Integer, Float> shortDistanceRefs = new HashMap<>();
  private static Map<Integer, Float> midDistanceRefs = new HashMap<>();
  private static Map<Integer, Float> longDistanceRefs = new HashMap<>();

  /**
   * Maps a landmark string to the variant used when the run is shorter than the landmark;
   * landmarks without an entry keep their normal string.
   */
  private static Map<Integer, Integer> minResIds = new HashMap<>();

  static {
    shortDistanceRefs.put(R.string.reference_1_feet_ball, 0.023F);

    midDistanceRefs.put(R.string.reference_6_times_school_track, 2.7F);
    midDistanceRefs.put(R.string.reference_9_times_harbor_park, 1.5F);
    midDistanceRefs.put(R.string.reference_10_times_ointe_seawalls, 0.92F);
    midDistanceRefs.put(R.string.reference_11_times_perimeter_pearl_island, 0.52F);
    midDistanceRefs.put(R.string.reference_13_times_around_city, 0.32F);

    longDistanceRefs.put(R.string.reference_14_round_standard_marathon, 42.195F);
    longDistanceRefs.put(R.string.reference_15_round_xinyang_xindian_square, 10F);

    minResIds.put(R.string.reference_1_feet_ball, R.string.reference_1_less_than_feet_ball);
    minResIds.put(R.string.reference_6_times_school_track, R.string.less_than_reference_6_times_);
    minResIds.put(R.string.reference_9_times_harbor_park,R.string.less_than_reference_9_times_harbor_park);
    minResIds.put(R.string.reference_13_times_around_city,R.string.less_than_reference_13_times_around_city);

  }


  /**
   * Under 1 km uses the short table, 1 to 10 km inclusive the middle one, and above 10 km the long
   * one; only above 10 km are two decimals shown. Example: 5.4 km with the 2.7 km track gives
   * ratio 2.0, printed as 2.0. 12 km against 42.195 km gives 0.28 with the normal marathon string,
   * since it has no less-than variant.
   */
  public static String formatDistance(float distance) {
    // 按距离范围随机选取参照物
    if (distance < 0.0F) {
      return null;
    }

    int resId = 0;
    float referenceDist = 0.0F;
    if (distance < 1) {
      resId = pickRandomKey(shortDistanceRefs);
      referenceDist = shortDistanceRefs.get(resId);
    } else if (distance <= 10) {
      resId = pickRandomKey(midDistanceRefs);
      referenceDist = midDistanceRefs.get(resId);
    } else {
      resId = pickRandomKey(longDistanceRefs);
      referenceDist = longDistanceRefs.get(resId);
    }

    int minResId = 0;
    if (minResIds.containsKey(resId)) {
      minResId = minResIds.get(resId);
    }

    if (referenceDist <= 0 && resId <= 0) {
      return null;
    }

    ReferenceDistance r = new ReferenceDistance(referenceDist, resId, minResId);
    String result = null;
    if (distance > 10) {
      result = r.formatText(distance, 2);
    } else {
      result = r.formatText(distance, 1);
    }

    return result;
  }


  private static int pickRandomKey(Map<Integer, Float> refs) {
    if (refs == null || refs.size() == 0) {
      return 0;
    }

    List<Integer> keyList = new ArrayList<>();
    keyList.addAll(refs.keySet());

    // Math.random is below 1, so the index lies in 0 to size-1; with five keys a draw of 0.99
    // gives index 4.
    int rand = (int)(Math.random()*(keyList.size()));
    return keyList.get(rand);
  }


  static class ReferenceDistance {
    float referenceDistance = 0.0F; // 参照物距离(单位为KM)
    int resId = 0; // 显示参照物可以直接用resId
    int minResId = 0; // 一定要配参照物，可以用来处理 小于的写法

    public ReferenceDistance(float referenceDistance, int resId, int minResId) {
      this.referenceDistance = referenceDistance;
      this.resId = resId;
      this.minResId = minResId;
    }

    /**
     * Returns how many landmark lengths fit in the distance, or 0 when no landmark length was set.
     */
    private float toRatio(float distance) {
      if (referenceDistance != 0) {
        return distance / referenceDistance;
      }
      return 0.0F;
    }

    /**
     * Switches to the less-than string when the run is shorter than the landmark and such a string
     * exists, then fills its placeholder with the ratio as text. String.format uses the default
     * locale, so the decimal mark can be a comma. Any failure, such as a missing resource, yields
     * null.
     */
    public String formatText(float distance, int smallestDecimals) {
      String result = null;
      try {
        float ratio = toRatio(distance);
        int id = resId;
        if (ratio < 1.0F && minResId > 0) {
          id = minResId;
        }

        result = KGCommonApplication.getContext().getString(id);
        String format = "%." + smallestDecimals + "f";
        String number = String.format(format, ratio);

        if (result != null) {
          result = String.format(result, number);
        }

      } catch (Exception e) {
        e.printStackTrace();
        result = null;
      }

      return result;
    }

  }
}
