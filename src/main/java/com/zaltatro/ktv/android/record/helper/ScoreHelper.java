/*
 * Turns a singer's average score into a grade (SSS down to C) and from there into labels,
 * drawables, random praise text and share copy. It also stores per-song grade thresholds in an app
 * file, packs score info and score entities into encoded strings, snapshots a view to a JPEG, maps
 * playback time to lyric rows and counts the lyric rows that take part in scoring. All grading
 * goes through getScoreLevelByRank, which reads the static scoreRankMap. Callers install the
 * thresholds with setScoreRankMap, for example from loadScoreRankSetting, before grading; until
 * then the built-in defaults apply. Cached thresholds pass through encryptText and decryptText
 * before the file is written and after it is read.
 */
package com.zaltatro.ktv.android.record.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.player.liveplayer.Lencryption;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.song.newsongs.SongPitch;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class ScoreHelper {
    /**
     * Grade thresholds shared by every grading call, keyed by level label with the minimum score
     * as value; null, or a missing key, means that level uses its built-in default.
     */
    private static Map<String, Float> scoreRankMap;

    public static void setScoreRankMap(Map<String, Float> cacheScoreRankSettingMap) {
        scoreRankMap = cacheScoreRankSettingMap;
    }

    public static Map<String, Float> getScoreRankMap() {
        return scoreRankMap;
    }

    /**
     * Declared from highest to lowest grade; getScoreLevelByRank walks values() in this order when
     * matching a rank label.
     */
    public enum ScoreLevel {
        SSS("SSS"), SS("SS"), S("S"), A("A"), B("B"), C("C");
        private String label;

        public String getLabel() {
            return label;
        }

        private ScoreLevel(String l) {
            this.label = l;
        }
    }

    /**
     * 根据评分获取等级名
     *
     * @param averageScore
     * @return
     */
    public static String getScoreLevelName(float averageScore) {
        ScoreLevel mScoreLevelEnum = getScoreLevel(averageScore);
        return mScoreLevelEnum.getLabel();
    }

    /**
     * 根据评分获取等级（从！！！高！！！到！！！低！！！）
     *
     * @param averageScore
     * @return
     */
    public static ScoreLevel getScoreLevel(float averageScore) {
        // Passes no rank, so the grade always comes from the thresholds.
        return getScoreLevelByRank(averageScore, null);
    }

    /**
     * 根据评分获取等级（从！！！高！！！到！！！低！！！）
     *
     * @param averageScore
     * @return
     */
    public static ScoreLevel getScoreLevelByRank(float averageScore, String rank) {
        // A rank string that equals a label exactly (case-sensitive) wins over the score; an
        // unknown rank falls through to score-based grading.
        if (rank != null) {
            ScoreLevel[] scoreLevels = ScoreLevel.values();
            for (ScoreLevel scoreLevel : scoreLevels) {
                if (scoreLevel.getLabel().equals(rank)) {
                    return scoreLevel;
                }
            }
        }

        // Anything below the B threshold stays C.
        ScoreLevel mScoreLevelEnum = ScoreLevel.C;

        // Defaults: SSS 95, SS 90, S 80, A 70, B 50; each is replaced only when scoreRankMap holds
        // that exact key.
        float lowScoreSSS = 95f;
        if (scoreRankMap != null && scoreRankMap.containsKey("SSS")) {
            lowScoreSSS = scoreRankMap.get("SSS");
        }
        float lowScoreSS = 90f;
        if (scoreRankMap != null && scoreRankMap.containsKey("SS")) {
            lowScoreSS = scoreRankMap.get("SS");
        }
        float lowScoreS = 80f;
        if (scoreRankMap != null && scoreRankMap.containsKey("S")) {
            lowScoreS = scoreRankMap.get("S");
        }
        float lowScoreA = 70f;
        if (scoreRankMap != null && scoreRankMap.containsKey("A")) {
            lowScoreA = scoreRankMap.get("A");
        }
        float lowScoreB = 50f;
        if (scoreRankMap != null && scoreRankMap.containsKey("B")) {
            lowScoreB = scoreRankMap.get("B");
        }

        // Checked from the top threshold down, so the first bound the score reaches wins; with the
        // defaults, 92 gives SS, 80 gives S and 49.9 gives C. This cascade assumes the map keeps
        // the thresholds in descending order.
        if (averageScore >= lowScoreSSS) {
            mScoreLevelEnum = ScoreLevel.SSS;
        } else if (averageScore >= lowScoreSS) {
            mScoreLevelEnum = ScoreLevel.SS;
        } else if (averageScore >= lowScoreS) {
            mScoreLevelEnum = ScoreLevel.S;
        } else if (averageScore >= lowScoreA) {
            mScoreLevelEnum = ScoreLevel.A;
        } else if (averageScore >= lowScoreB) {
            mScoreLevelEnum = ScoreLevel.B;
        }

        return mScoreLevelEnum;
    }


    /**
     * 根据评分获取评分等级key
     *
     * @param averageScore
     * @return
     */
    public static String getScoreLevelKey(float averageScore) {
        String strLevel = "C";
        // Same result as the enum label; built by explicit comparisons so any level not listed
        // maps to "C".
        ScoreLevel mScoreLevelEnum = getScoreLevel(averageScore);
        if (mScoreLevelEnum == ScoreLevel.SSS) {
            strLevel = "SSS";
        } else if (mScoreLevelEnum == ScoreLevel.SS) {
            strLevel = "SS";
        } else if (mScoreLevelEnum == ScoreLevel.S) {
            strLevel = "S";
        } else if (mScoreLevelEnum == ScoreLevel.A) {
            strLevel = "A";
        } else if (mScoreLevelEnum == ScoreLevel.B) {
            strLevel = "B";
        }
        return strLevel;
    }

    /**
     * 根据评分获取小等级图标
     *
     * @param averageScore
     * @return
     */
    @Deprecated
    public static int getSmallScoreLevelRes(float averageScore) {
        return getSmallScoreLevelRes(averageScore, null);
    }

    /**
     * 根据评分获取小等级图标
     *
     * @param averageScore
     * @return
     */
    public static int getSmallScoreLevelRes(float averageScore, String rank) {
        int restLevel = R.drawable.ktv_scorelevel_small_c;
        // Unlike the other resource lookups, honours a stored rank string before the score.
        ScoreLevel mScoreLevelEnum = getScoreLevelByRank(averageScore, rank);
        if (mScoreLevelEnum == ScoreLevel.SSS) {
            restLevel = R.drawable.ktv_scorelevel_small_sss;
        } else if (mScoreLevelEnum == ScoreLevel.SS) {
            restLevel = R.drawable.ktv_scorelevel_small_ss;
        } else if (mScoreLevelEnum == ScoreLevel.S) {
            restLevel = R.drawable.ktv_scorelevel_small_s;
        } else if (mScoreLevelEnum == ScoreLevel.A) {
            restLevel = R.drawable.ktv_scorelevel_small_a;
        } else if (mScoreLevelEnum == ScoreLevel.B) {
            restLevel = R.drawable.ktv_scorelevel_small_b;
        }
        return restLevel;
    }

    /**
     * 加载固定周期内的评分等级设置，缓存文件超过3天则删除
     *
     * @param context
     * @param songId
     * @return
     */
    public static Map<String, Float> loadScoreRankSetting(Context context, int songId) {
        Map<String, Float> rankScoreMap = null;
        String cacheFile = getScoreRankFilePath(context, songId);
        File file = new File(cacheFile);
        // A cache younger than 259200000 ms (3 days) is parsed; an older one is deleted and this
        // call returns null without reading it, as does a missing file.
        if (file.exists()) {
            long lastModified = file.lastModified();
            if (System.currentTimeMillis() - lastModified >= 259200000L) {
                file.delete();
            } else {
                String rankScoreJson = FileUtils.readText(cacheFile, "UTF-8");
                rankScoreMap = parseScoreRankJson(rankScoreJson);
            }
        }
        return rankScoreMap;
    }

    /**
     * 解析Json加密字符串成map
     *
     * @param scoreRankJson
     */
    private static Map<String, Float> parseScoreRankJson(String scoreRankJson) {
        // Returns null when the input is null or decryptText yields null; when Gson throws, the
        // empty HashMap created beforehand is returned instead.
        Map<String, Float> rankScoreMap = null;
        if (scoreRankJson != null) {
            // The file content goes through decryptText before JSON parsing, matching
            // encodeScoreRank on the save side.
            String tempEncodeScoreRank = decryptText(scoreRankJson);
            if (tempEncodeScoreRank != null) {
                rankScoreMap = new HashMap<>();
                Gson gson = new Gson();
                try {
                    rankScoreMap = gson.fromJson(tempEncodeScoreRank, new TypeToken<Map<String, Float>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return rankScoreMap;
    }

    /**
     * base64解密json字符串
     *
     * @param scoreRankJson
     */
    private static String decodeBase64Text(String scoreRankJson) {
        // Strict Base64 without line wrapping; malformed input returns null instead of throwing.
        byte[] bytesScoreRank;
        try {
            bytesScoreRank = Base64.decode(scoreRankJson, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        String tempEncodeScoreRank = null;
        try {
            tempEncodeScoreRank = new String(bytesScoreRank, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempEncodeScoreRank;
    }

    /**
     * 对评分等级进行加密
     *
     * @param scoreRank
     * @return
     */
    private static String encodeScoreRank(Map<String, Float> scoreRank) {
        // If serialisation fails, encryptText gets null and returns null (its null.getBytes
        // failure is caught), so saveScoreRankSetting writes nothing.
        String pitchJson = null;
        Gson gson = new Gson();
        try {
            pitchJson = gson.toJson(scoreRank);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String encodeScoreRank = encryptText(pitchJson);
        return encodeScoreRank;
    }

    /**
     * base64字符串
     *
     * @return
     */
    private static String encodeBase64Text(String pitchJson) {
        String encodeScoreRank = "";
        // Counterpart of decodeBase64Text; encodes without line breaks so the output stays on one
        // line.
        byte[] bytesScoreRank = Base64.encode(pitchJson.getBytes(), Base64.NO_WRAP);
        try {
            encodeScoreRank = new String(bytesScoreRank, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeScoreRank;
    }

    /**
     * 保存文件
     *
     * @param context
     * @param scoreRank
     * @param songId
     */
    public static void saveScoreRankSetting(Context context, Map<String, Float> scoreRank, int songId) {
        // A null map is ignored and the existing cache file is left as it is.
        if (scoreRank != null) {
            String savePath = getScoreRankFilePath(context, songId);
            String pitchJson = encodeScoreRank(scoreRank);
            if (pitchJson != null) {
                FileUtils.writeText(pitchJson, savePath);
            }
        }
    }

    /**
     * 获取评分等级文件路径
     */
    private static String getScoreRankFilePath(Context context, int songId) {
        // Prefers the application's files directory and falls back to this context's cache
        // directory; the result is <dir>/ScoreRank/score_rank.setting_<songId>, one file per song
        // shared by load, save and clearScoreCache.
        File file = context.getApplicationContext().getFilesDir();
        String cachePath;
        if (file == null) {
            file = context.getCacheDir();
        }
        cachePath = file.getPath();
        String cacheFold = cachePath + File.separator + "ScoreRank";
        return cacheFold + File.separator + "score_rank.setting_" + songId;
    }

    /**
     * 随机获取评分等级的文字
     *
     * @param context
     * @param averageScore
     * @return
     */
    public static String getRandomScoreLevelText(Context context, float averageScore) {
        String text = "";
        ScoreLevel mScoreLevelEnum = getScoreLevel(averageScore);

        String[] texts;
        // SSS and SS draw from the same string array.
        if (mScoreLevelEnum == ScoreLevel.SSS || mScoreLevelEnum == ScoreLevel.SS) {
            texts = context.getResources().getStringArray(R.array.ktv_record_success_level_ss);
        } else if (mScoreLevelEnum == ScoreLevel.S) {
            texts = context.getResources().getStringArray(R.array.ktv_record_success_level_s);
        } else if (mScoreLevelEnum == ScoreLevel.A) {
            texts = context.getResources().getStringArray(R.array.ktv_record_success_level_a);
        } else if (mScoreLevelEnum == ScoreLevel.B) {
            texts = context.getResources().getStringArray(R.array.ktv_record_success_level_b);
        } else {
            texts = context.getResources().getStringArray(R.array.ktv_record_success_level_c);
        }
        if (texts != null) {
            int len = texts.length;
            Random random = new Random();
            // Picks a uniformly random entry, so repeated calls for the same score can return
            // different text.
            int index = random.nextInt(len);
            if (index < len) {
                text = texts[index];
            }
        }
        return text;
    }

    /**
     * 根据评分获取等级图标
     *
     * @param averageScore
     * @return
     */
    public static int getScoreLevelRes(float averageScore) {
        // Score-only mapping; no rank string is consulted, unlike getSmallScoreLevelRes.
        int restLevel = R.drawable.ktv_scorelevel_c;
        ScoreLevel mScoreLevelEnum = getScoreLevel(averageScore);
        if (mScoreLevelEnum == ScoreLevel.SSS) {
            restLevel = R.drawable.ktv_scorelevel_sss;
        } else if (mScoreLevelEnum == ScoreLevel.SS) {
            restLevel = R.drawable.ktv_scorelevel_ss;
        } else if (mScoreLevelEnum == ScoreLevel.S) {
            restLevel = R.drawable.ktv_scorelevel_s;
        } else if (mScoreLevelEnum == ScoreLevel.A) {
            restLevel = R.drawable.ktv_scorelevel_a;
        } else if (mScoreLevelEnum == ScoreLevel.B) {
            restLevel = R.drawable.ktv_scorelevel_b;
        }
        return restLevel;
    }

    /**
     * 根据评分获取等级分享图标
     *
     * @param averageScore
     * @return
     */
    public static int getScoreShareLevelRes(float averageScore) {
        // Same score-to-level mapping as getScoreLevelRes, but with the share-card drawables.
        int restLevel = R.drawable.ktv_scoreshare_level_c;
        ScoreLevel mScoreLevelEnum = getScoreLevel(averageScore);
        if (mScoreLevelEnum == ScoreLevel.SSS) {
            restLevel = R.drawable.ktv_scoreshare_level_sss;
        } else if (mScoreLevelEnum == ScoreLevel.SS) {
            restLevel = R.drawable.ktv_scoreshare_level_ss;
        } else if (mScoreLevelEnum == ScoreLevel.S) {
            restLevel = R.drawable.ktv_scoreshare_level_s;
        } else if (mScoreLevelEnum == ScoreLevel.A) {
            restLevel = R.drawable.ktv_scoreshare_level_a;

        } else if (mScoreLevelEnum == ScoreLevel.B) {
            restLevel = R.drawable.ktv_scoreshare_level_b;
        }
        return restLevel;
    }

    /**
     * 格式化平均评分 为 百分比
     *
     * @param realAverageScore
     * @return
     */
    public static String formatScorePercent(float realAverageScore) {
        // 四舍五入
        float scorePercent = realAverageScore / 100f;
        float dotF = 100f; //保留小数点后面2为
        // Rounds to two decimals of the fraction, so 87.6 becomes 0.876, then 0.88, and the method
        // returns "88%".
        scorePercent = Math.round(scorePercent * dotF) / dotF;
        int appendFilePath = (int) (scorePercent * 100f);
        return appendFilePath + "%";
    }

    /**
     * 是否通过80分
     *
     * @param averageScore
     * @return
     */
    public static boolean isPassScore(float averageScore) {
        // Fixed 80-point pass line; it does not follow scoreRankMap, so a changed S threshold does
        // not move it.
        if (averageScore >= 80.0) {
            return true;
        }
        return false;
    }

    /**
     * 获取评分成功后的文案
     *
     * @param context
     * @param averageScore
     * @return
     */
    public static String getScoreCopyText(Context context, float averageScore, String songName) {
        String text = "";
        if (ScoreHelper.isPassScore(averageScore)) {
            String[] texts = context.getResources().getStringArray(R.array.ktv_record_success_score_copy);
            int len = texts.length;
            Random random = new Random();
            int index = random.nextInt(len);
            if (index < len) {
                // Each string-array entry is a format string that receives the level key first and
                // the song name second; below the pass line the result is "".
                text = String.format(texts[index], ScoreHelper.getScoreLevelKey(averageScore), songName);
            }
        }
        return text;
    }


    /**
     * 加密评分信息
     *
     * @param averageScore
     * @param scoreAmount
     * @param rank
     * @return
     */
    public static String encryptScoreInfo(float averageScore, float scoreAmount, String rank) {
        // Joins the three values with "_", e.g. 85.3f, 12f and "S" give "85.3_12.0_S"; a null rank
        // becomes the text "null". parseScoreInfo splits on the same separator.
        String text = averageScore + "_" + scoreAmount + "_" + rank;
        String encodeAverageScore = encryptText(text);
        return encodeAverageScore;
    }

    private static String encryptText(String srcText) {
        // Starts as the input, so when the library does not load or encoding throws, the plain
        // text is returned unchanged.
        String destText = srcText;
        if (Lencryption.loadLibs()) {//加载so库
            try {
                byte[] tempEncodeAverageScore = srcText.getBytes("UTF-8");
                byte[] encodeAverageScoreBytes = Lencryption.Encode(tempEncodeAverageScore, tempEncodeAverageScore.length);
                destText = new String(encodeAverageScoreBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (UnsatisfiedLinkError e) {
                LogUtil.error("SongScoreHelper", "Lencryption.Encode加载失败");
                e.printStackTrace();
            } catch (Exception e) {
                LogUtil.error("SongScoreHelper", "encryAverageScore加密失败");
                e.printStackTrace();
            }
        }
        return destText;
    }

    /**
     * 解析分数
     *
     * @param encodeScore 加密（平均评分+分段数+评分等级）
     * @return float[2] 0=平均评分 1=分段数
     */
    public static float[] parseScoreInfo(String encodeScore, String[] rank) {
        // If decryption yields null, the result stays {0, 0} and rank is untouched.
        String tempEncodeAverageScore = decryptText(encodeScore);
        float[] scoreArray = new float[2];
        if (tempEncodeAverageScore != null) {
            String[] array = tempEncodeAverageScore.split("_");
            int lenArray = array.length;
            if (lenArray > 0) {
                // -1f is passed to StringUtils.parseFloat as the fallback for a token that does
                // not parse.
                scoreArray[0] = StringUtils.parseFloat(array[0], -1f);
            }
            if (lenArray > 1) {
                scoreArray[1] = StringUtils.parseFloat(array[1], -1f);
            }

            // rank works as an out-parameter: slot 0 receives the third token only when the caller
            // supplies a non-empty array and the text has at least three parts.
            if (rank != null && rank.length > 0) {
                if (lenArray > 2) {
                    rank[0] = array[2];
                }
            }
        }
        return scoreArray;
    }

    /**
     * 解密评分
     *
     * @param srcText
     * @return
     */
    private static String decryptText(String srcText) {
        // Unlike encryptText, returns null rather than the input when the library is not loaded or
        // decoding throws.
        String destText = null;
        if (Lencryption.loadLibs()) {//加载so库
            try {
                byte[] tempEncodeAverageScore = srcText.getBytes("UTF-8");
                byte[] decodeArray = Lencryption.Decode(tempEncodeAverageScore, tempEncodeAverageScore.length);
                destText = new String(decodeArray, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (UnsatisfiedLinkError e) {
                LogUtil.error("SongScoreHelper", "Lencryption.Decode加载失败");
                e.printStackTrace();
            } catch (Exception e) {
                LogUtil.error("SongScoreHelper", "decryptAverageScore解密失败");
                e.printStackTrace();
            }
        }
        return destText;
    }

    /**
     * 转成评分标签json
     *
     * @param mSongScoreCollectEntity
     * @return
     */
    public static String toScoreJson(SongScoreCollectEntity mSongScoreCollectEntity) {
        String scoreJson = "";
        if (mSongScoreCollectEntity != null) {
            // Gson output is Base64-encoded; a null entity gives "".
            scoreJson = encodeBase64Text(new Gson().toJson(mSongScoreCollectEntity));
        }
        return scoreJson;
    }

    /**
     * 从评分json转成评分数据
     *
     * @param scoreJson
     * @return
     */
    public static SongScoreCollectEntity fromScoreJson(String scoreJson) {
        String tempScoreJson = scoreJson;

        //不含scoreRankSetting字段时按base64字符串解码
        if (scoreJson != null && !scoreJson.contains("scoreRankSetting")) {
            tempScoreJson = decodeBase64Text(scoreJson);
        }

        Gson mGson = new Gson();
        SongScoreCollectEntity mSongScoreCollectEntity = null;
        if (!StringUtils.isEmpty(tempScoreJson)) {
            try {
                LogUtil.debug("###tempScoreJson:" + tempScoreJson);
                mSongScoreCollectEntity = mGson.fromJson(tempScoreJson, SongScoreCollectEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.debug("###json转SongScoreCollectEntity出问题了");
            }
        }
        return mSongScoreCollectEntity;
    }

    /**
     * 拆分高低音
     *
     * @param pitch
     * @return
     */
    public static int[] splitPitch(int pitch) {
        int[] newPitch = new int[2];
        // Bits 8–14 go to index 0 and bits 16–22 to index 1; e.g. 0x453C00 yields {60, 69}. The
        // top bit of each byte and all other bits are dropped.
        int toSoPitch = (pitch & 0x00007f00) >> 8;      // 发给SO 的高低音来自这块。
        int toViewPitch = (pitch & 0x007f0000) >> 16;     // 画折线显示使用高低音来自这块。

        newPitch[0] = toSoPitch;
        newPitch[1] = toViewPitch;

        return newPitch;
    }

    /**
     * 计算平均分
     *
     * @param totalScore ：总评分
     * @param playRows   ：音高点对应的歌词行数
     * @return float 小数为1位，每10份为最小精度
     */
    public static float computeAverageScore(float totalScore, int playRows) {
        // Total divided by rows, rounded half up to one decimal: 256 over 3 rows is 85.333, times
        // 10 is 853.33, rounded 853, so 85.3.
        float averageScore = totalScore / playRows;
        // 四舍五入保留1位小数
        float newRealAverageScore = Math.round(averageScore * 10f) / 10f;
        return newRealAverageScore;
    }

    public static void saveViewAsImage(Context context, View v, View childV, boolean hasPaddingBottom, String fname) {
        // The view is made visible before drawing so it renders into the bitmap.
        v.setVisibility(View.VISIBLE);
        System.out.println("创建图片---->");
        try {
            int bottom = v.getPaddingBottom();
            int height = v.getHeight();
            // With a child view, the capture height drops by the child's height when
            // hasPaddingBottom is true, otherwise by the parent's bottom padding; without one the
            // full height is used.
            if (childV != null) {
                if (hasPaddingBottom) {
                    //截取的长度是viewHeight-childH
                    height -= childV.getHeight();
                } else {
                    height -= bottom;
                }
            }
            // Bitmap.createBitmap throws for a width or height of zero or less; the Throwable
            // catch below then only prints it and no file is written.
            Bitmap pageBmp = Bitmap.createBitmap(v.getWidth(), height, Bitmap.Config.ARGB_8888);
            pageBmp.setDensity(context.getResources().getDisplayMetrics().densityDpi);
            Canvas canvas = new Canvas(pageBmp);
            v.draw(canvas);
            File file = new File(fname);
            FileUtils.createParentDirs(file);
            // An existing file at fname is deleted first, so the new JPEG (quality 50) replaces
            // it.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(fname);
            pageBmp.compress(Bitmap.CompressFormat.JPEG, 50, out);
            // The child is hidden only after the bitmap has been drawn and compressed, so it still
            // appears in the saved image.
            if (childV != null && childV.getVisibility() == View.VISIBLE) {
                childV.setVisibility(View.INVISIBLE);

            }
            out.close();
            pageBmp.recycle();
        } catch (Throwable e) {
            System.out.println("创建图片---->出现异常");
            e.printStackTrace();
        }
    }

    /**
     * 获取歌词的行数index
     */
    public static int getLyricRowIndex(LyricData lyricData, long currentTime) {
        // Delegates to LyricUtils.findRowIndex with null extra arguments and a zero offset.
        final int outOfIndex = LyricUtils.findRowIndex(lyricData, currentTime, null, null, 0L);
        return outOfIndex;
    }

    /**
     * 根据对应的时间获取歌词的行数index
     */
    public static int getRowIndexByTime(LyricData lyricData, long currentTime) {
        long[] rowsBegin = lyricData.getRowBeginTime();
        long[] rowsDelayTime = lyricData.getRowDelayTime();

        int rowsBeginLength = rowsBegin.length;
        int delayTimeSize = rowsDelayTime.length;

        // Scans forward and returns the first row whose span [start, start + delay] holds the
        // time, or whose next row has not started yet; with begins {1000, 5000} and delays {3000,
        // 2000}, 4500 gives row 0, 5000 gives row 1 and 8000 matches nothing, so 0.
        for (int i = 0; i < rowsBegin.length; i++) {
            long rowStartTime = rowsBegin[i];
            // A row without a delay entry is treated as zero length, and a missing next row as
            // start time 0, which disables the gap test.
            long delayTime = delayTimeSize > i ? rowsDelayTime[i] : 0L;
            long rowEndTime = rowsBegin[i] + delayTime;
            long nextRowStartTime = (i + 1) < rowsBeginLength ? rowsBegin[i + 1] : 0L;

            if ((currentTime >= rowStartTime && currentTime <= rowEndTime)
                    || (nextRowStartTime > 0 && currentTime < nextRowStartTime)) {
                //正好处于下一行开始且本行未结束时，交给下一行
                if (nextRowStartTime <= 0 || nextRowStartTime != currentTime || rowEndTime < nextRowStartTime) {
                    return i;
                }
            } else if (currentTime > rowStartTime && delayTime == 0) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 获取下一行index
     */
    public static int getNextRowIndex(LyricData lyricData, long currentTime) {
        long[] rowsBegin = lyricData.getRowBeginTime();
        long[] rowsDelayTime = lyricData.getRowDelayTime();

        int rowsBeginLength = rowsBegin.length;
        int delayTimeSize = rowsDelayTime.length;

        // Returns the row containing the time, or the next row while in the gap before it; begins
        // {1000, 5000} with delays {3000, 2000} give 0 at 2000, 1 at 4500, and 0 at 500 or after
        // the last row ends.
        for (int i = 0; i < rowsBegin.length; i++) {
            long rowStartTime = rowsBegin[i];
            long delayTime = delayTimeSize > i ? rowsDelayTime[i] : 0L;
            long rowEndTime = rowsBegin[i] + delayTime;
            long nextRowStartTime = (i + 1) < rowsBeginLength ? rowsBegin[i + 1] : 0L;

            if (currentTime >= rowStartTime && currentTime <= rowEndTime) {
                //在歌词itemidnex对应的这句歌词上
                return i;
            }

            // Hit only when the time precedes row i, which for i = 0 means before the first line.
            if (rowStartTime > 0 && currentTime < rowStartTime) {
                //小于第一句歌词的时间，显示第0个
                return 0;
            }

            if (nextRowStartTime > 0 && currentTime < nextRowStartTime) {
                //在第i句歌词之后nextItem句之前，显示nextItem
                return i + 1;
            }
        }
        return 0;
    }


    /**
     * 根据歌词时间获取歌词的行数index
     *
     * @param lyricData
     * @param currentTime
     * @param checkEndPitchTime  上一句歌词的高音停止时间
     * @return
     */
    public static int getRowIndexWithPitchEnd(LyricData lyricData, long currentTime, long[] checkEndPitchTime) {
        long[] rowsBegin = lyricData.getRowBeginTime();
        long[] rowsDelayTime = lyricData.getRowDelayTime();

        int rowsBeginLength = rowsBegin.length;
        int delayTimeSize = rowsDelayTime.length;

        // Scans from the last row down, so the highest row index whose span holds the time, or
        // whose next row has not started yet, is returned.
        for (int i = rowsBegin.length - 1; i >= 0; i--) {
            long rowStartTime = rowsBegin[i];
            long delayTime = delayTimeSize > i ? rowsDelayTime[i] : 0L;
            long rowEndTime = rowsBegin[i] + delayTime;
            long nextRowStartTime = (i + 1) < rowsBeginLength ? rowsBegin[i + 1] : 0L;

            if ((currentTime >= rowStartTime && currentTime <= rowEndTime)
                    || (nextRowStartTime > 0 && currentTime < nextRowStartTime)) {
                //正好处于下一行开始且本行未结束时，继续查找
                if (nextRowStartTime <= 0 || nextRowStartTime != currentTime || rowEndTime < nextRowStartTime) {
                    return i;
                }
            } else if (currentTime > rowStartTime && delayTime == 0) {
                //激活无零状态
                int newIndex = 0;
                //无零当前行
                if (i > 0) {
                    //激活上一行
                    newIndex = i - 1;

                    //记录上一句歌词的高音停止时间
                    if (checkEndPitchTime != null && checkEndPitchTime.length > 0) {
                        checkEndPitchTime[0] = rowsBegin[newIndex] + rowsDelayTime[newIndex];
                    }
                } else {
                    newIndex = i;
                }
                return newIndex;
            }
        }
        return 0;
    }


    /**
     * 清理评分相关的缓存
     */
    public static void clearScoreCache(Context context, int musicId) {
        // Removes both caches for the song: the pitch cache at CommonConstants.PITCH_CACHE_PREFIX
        // plus the id, and the score-rank setting file.
        String pitchCacheFile = CommonConstants.PITCH_CACHE_PREFIX + musicId;
        File file = new File(pitchCacheFile);
        if (file.exists()) {
            file.delete();
        }
        String scoreRankFile = getScoreRankFilePath(context, musicId);
        file = new File(scoreRankFile);
        if (file.exists()) {
            file.delete();
        }
    }


    /**
     * 计算歌词有效行数
     *
     * @param lyricData
     * @param pitches
     * @param noScoreRows                     去除及不参与平评分均分计算的行数set
     * @param currentRowComputeAverageTotalRowsMap key: 当前行  value: 处于当前行时参与平均分计算的有效总行数
     * @return
     */
    public static int countScoreRows(LyricData lyricData, List<SongPitch> pitches, Set<Integer> noScoreRows, Map<Integer, Integer> currentRowComputeAverageTotalRowsMap, long lyricAdjust) {
        //初始化数据
        int scoreRowNum = 0;
        // Null lyrics or pitches give 0 and leave the set and map untouched.
        if (lyricData == null || pitches == null) {
            return scoreRowNum;
        }

        //歌词行数
        String[][] words = lyricData.getWords();
        int rowsLength = 0;
        if (words != null) {
            rowsLength = words.length;
        }
        LogUtil.debug("###歌词实际行数:" + rowsLength);

        long[] rowsBegin = lyricData.getRowBeginTime();
        long[] rowsDelayTime = lyricData.getRowDelayTime();
        int rowsBeginLength = rowsBegin.length;
        int delayTimeSize = rowsDelayTime.length;

        // Walks only as many rows as the words, begin and delay arrays all have.
        for (int i = 0; i < rowsLength && i < rowsBeginLength && i < delayTimeSize; i++) {
            //歌词行
            long rowStartTime = rowsBegin[i];
            long delayTime = rowsDelayTime[i];
            long rowEndTime = rowsBegin[i] + delayTime;

            //行内容重叠的总时长
            long pitchContainTime = 0;
            //有效计票的音高数量
            int rowScorePitchNum = 0;

            for (SongPitch mSongPitch : pitches) {
                // lyricAdjust shifts every pitch onto the lyric timeline before the overlap tests.
                long picthStartTime = mSongPitch.getStartTime() + lyricAdjust;
                long pitchEndTime = picthStartTime + mSongPitch.getDuration();
                // The four cases add the time each pitch overlaps [rowStart, rowEnd] and count it;
                // a pitch that only touches an edge, e.g. ending exactly at rowStart, falls
                // through all cases and is not counted.
                if (rowStartTime <= picthStartTime && rowEndTime >= pitchEndTime) { //情况①:音高在歌词之间，直接累加音高时长；
                    pitchContainTime += pitchEndTime - picthStartTime;
                    rowScorePitchNum++;
                } else if ((picthStartTime < rowStartTime && pitchEndTime > rowStartTime && pitchEndTime <= rowEndTime)) { //情况②: 音高跨过行开始时间
                    pitchContainTime += (pitchEndTime - rowStartTime);
                    rowScorePitchNum++;
                } else if ((picthStartTime >= rowStartTime && picthStartTime < rowEndTime && pitchEndTime > rowEndTime)) { //情况④: 音高跨过行结束时间
                    pitchContainTime += rowEndTime - picthStartTime;
                    rowScorePitchNum++;
                } else if ((picthStartTime < rowStartTime && pitchEndTime > rowEndTime)) { //情况③: 音高覆盖整行
                    pitchContainTime += (rowEndTime - rowStartTime);
                    rowScorePitchNum++;
                }
            }

            // A row is excluded when its overlap is at most 600 ms and it also has at most 3
            // pitches or at most 200 ms. Example: row 1000–4000 with pitches 900–1500 (adds 500)
            // and 3800–4200 (adds 200) totals 700 ms and counts; 500 ms from 4 pitches also
            // counts, and 500 ms from 3 pitches is excluded.
            if (pitchContainTime <= 600L
                    && (rowScorePitchNum <= 3 || pitchContainTime <= 200L)) {
                //该段歌词低于最低阈值: 总时长不超过600ms，且音高个数不超过3个或总时长不超过200ms
                if (noScoreRows != null) {
                    noScoreRows.add(i);
                }
            } else {
                scoreRowNum++;
            }

            if (currentRowComputeAverageTotalRowsMap != null) {
                // Stores the running count up to and including row i, so counted, excluded,
                // counted rows give {0: 1, 1: 1, 2: 2}.
                currentRowComputeAverageTotalRowsMap.put(i, scoreRowNum);
            }
        }
        return scoreRowNum;
    }
}
