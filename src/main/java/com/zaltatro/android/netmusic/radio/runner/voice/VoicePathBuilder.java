/*
 * Turns prompts and numbers into ordered asset paths of the form radio/audio/<name>.m4a, played
 * back to back to speak a sentence. Three tables map keys to file names: digits and place words,
 * units, and fixed phrases. buildIntPaths spells an integer by place (thousands, hundreds, tens
 * and units), inserting a spoken 0 where places are skipped. It handles values from 10000 up by
 * recursing on number / 10000. The float, distance and duration builders add decimal digits and
 * units on top of it. The public builders return String arrays, or null for negative or
 * unsupported input.
 */
package com.zaltatro.android.netmusic.radio.runner.voice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class VoicePathBuilder {

    private static final Map<String, String> numberVoices;
    private static final Map<String,String> unitVoices;
    private static final Map<String, String> phraseVoices;

    static {
        numberVoices = new HashMap<String, String>();
        numberVoices.put("0", "0");
        numberVoices.put("1", "1");
        numberVoices.put("2", "2");
        numberVoices.put("3", "3");
        numberVoices.put("4", "4");
        numberVoices.put("5", "5");
        numberVoices.put("6", "6");
        numberVoices.put("7", "7");
        numberVoices.put("8", "8");
        numberVoices.put("9", "9");
        // Whole-number clips from 140 to 190 in steps of 5; the speed builders form these paths
        // directly instead of going through this map.
        numberVoices.put("140", "140");
        numberVoices.put("145", "145");
        numberVoices.put("150", "150");
        numberVoices.put("155", "155");
        numberVoices.put("160", "160");
        numberVoices.put("165", "165");
        numberVoices.put("170", "170");
        numberVoices.put("175", "175");
        numberVoices.put("180", "180");
        numberVoices.put("185", "185");
        numberVoices.put("190", "190");
        numberVoices.put("10", "shi"); // ten
        numberVoices.put("10-base", "shi");  // this is basic ten. it can be replaced by ten.
        numberVoices.put("100-base", "bai");  // one hundred
        numberVoices.put("1000-base", "qian");  // one thousand
        numberVoices.put("dot", "dian"); // for float

        unitVoices = new HashMap<String, String>();
        unitVoices.put("hour", "xiaoshi"); // chinese style hour, not same as english hour
        unitVoices.put("minute", "fen");
        unitVoices.put("second", "miao");
        unitVoices.put("kilometer", "gongli");

        // Every phrase key maps to a file of the same name.
        phraseVoices = new HashMap<String, String>();
        phraseVoices.put("per_kilometers", "per_kilometers");
        phraseVoices.put("cost_time", "cost_time");
        phraseVoices.put("distance_this_time", "distance_this_time");
        phraseVoices.put("have_been_running", "have_been_running");
        phraseVoices.put("net_error_and_retry", "net_error_and_retry");
        phraseVoices.put("new_beats", "new_beats");
        phraseVoices.put("running_continue", "running_continue");
        phraseVoices.put("running_end", "running_end");
        phraseVoices.put("running_pause", "running_pause");
        phraseVoices.put("running_start", "running_start");
        phraseVoices.put("speed_changed","speed_changed");
        phraseVoices.put("speed_detection", "speed_detection");
        phraseVoices.put("speed_detection_background_music", "speed_detection_background_music");
        phraseVoices.put("speed_detection_finish","speed_detection_finish");
        phraseVoices.put("total_cost_time", "total_cost_time");
        phraseVoices.put("mobile_networks_operator", "mobile_networks_operator");
        phraseVoices.put("speed_up","speed_up");
        phraseVoices.put("speed_down","speed_down");
        phraseVoices.put("go","go");
        phraseVoices.put("count-1","count-1");
        phraseVoices.put("count-2","count-2");
        phraseVoices.put("count-3","count-3");

    }


    /**
     * Works on the absolute value and returns null at 10^8 or above. The integer part is always
     * spoken. A nonzero fraction adds the dot word, then each digit after the point in the float's
     * string form, so 3.25f gives paths for 3, dian, 2, 5.
     */
    private static List<String> buildFloatPaths(float number) {
        number = Math.abs(number);
        List<String> paths = new ArrayList<String>();
        if ((int)number / 100000000 > 0) // not support over 10^8 which has 9 digits
            return null;

        if ((int)number >= 0) {
            List<String> intPath = buildIntPaths((int)number);
            paths.addAll(intPath);
        }

        float fract = number - (int)number;
        if (fract > 0) {
            String segment = numberVoices.get("dot") + ".m4a";
            String path = "radio/audio/" + segment;
            paths.add(path);

            String fracts = number + "";
            if (fracts != null && fracts.indexOf(".") >= 0) {
                fracts = fracts.substring(fracts.indexOf(".") + 1);//access the floats starting from ".". eg -> from 1.23, get 23;
                for (int i = 0; i < fracts.length(); i++) {
                    String fractSeg = fracts.substring(i,i+1);
                    String fractPath = "radio/audio/" + numberVoices.get(fractSeg) + ".m4a";
                    paths.add(fractPath);
                }
            }
        }

        if (paths != null && paths.size() > 0)
            return paths;
        else
            return null;
    }

    /**
     * Values from 10^8 up return null. Examples: 305 gives 3, bai, 0, 5; 1005 gives 1, qian, 0, 5;
     * 12 gives shi, 2; 0 gives a single 0.
     */
    private static List<String> buildIntPaths(int number) {
        if (number/100000000 > 0) {
            return null; //not support over 10^8 which has 9 digits;
        }

        number = Math.abs(number);
        String zero = "radio/audio/" + numberVoices.get("10000-base") + ".m4a";
        List<String> paths = new ArrayList<String>();
        // Records whether the place just handled was nonzero. A zero place followed by a nonzero
        // one inserts one spoken 0, and several zero places in a row still give only one.
        boolean foundNumero = false;
        int wanPartition = number / 10000;
        // Digits above the lowest four are spelled recursively, then followed by the path built
        // from the 10000-base key, before the lower four digits.
        if (wanPartition > 0) {
            List<String> recursiveWan = buildIntPaths(wanPartition);
            paths.addAll(recursiveWan);
            paths.add(zero);
        }

        // Each place digit is extracted separately, e.g. 4321 gives 4, 3, 2, 1.
        int baseQian = number % 10000;
        int qianPartition = baseQian / 1000;
        int baseBai = number % 1000;
        int baiPartition = baseBai / 100;
        int baseShi = number % 100;
        int shiPartition = baseShi / 10;
        int ge = number % 10;

        if (qianPartition > 0) {
            foundNumero  = true;
            String qianPath = digitPath(qianPartition);
            String qiancPath = "radio/audio/" + numberVoices.get("1000-base") + ".m4a";
            paths.add(qianPath);
            paths.add(qiancPath);
        }  else if (qianPartition == 0) {
            foundNumero = false;
        }

        if (baiPartition > 0) {
            // A skipped higher place is voiced as 0 only when something was already spoken, so a
            // lone digit never gets a leading 0.
            if (!foundNumero && paths.size() > 0) {
                paths.add(digitPath(0));
            }
            foundNumero  = true;
            String baiPath = digitPath(baiPartition);
            String baicPath = "radio/audio/" + numberVoices.get("100-base") + ".m4a";
            paths.add(baiPath);
            paths.add(baicPath);
        } else {
            foundNumero = false;
        }

        if (shiPartition > 0) {
            if (!foundNumero && paths.size() > 0) {
                paths.add(digitPath(0));
            }
            foundNumero  = true;
            String shiPath = digitPath(shiPartition);
            String shicPath = "radio/audio/" + numberVoices.get("10-base") + ".m4a";
            // a leading "one ten" is spoken as just "ten"
            if (paths.size() != 0 || shiPartition != 1)
                paths.add(shiPath);
            paths.add(shicPath);
        } else {
            foundNumero = false;
        }

        if (ge > 0) {
            if (!foundNumero && paths.size() > 0) {
                paths.add(digitPath(0));
            }
            String gePath = digitPath(ge);
            paths.add(gePath);
        }else if (ge == 0 && paths.size() == 0) {
            paths.add(digitPath(0));
        }

        if (paths != null && paths.size() > 0)
            return paths;
        else
            return null;
    }

    /**
     * Keeps only the last digit and names the file after it directly, e.g. 17 gives
     * radio/audio/7.m4a.
     */
    private static String digitPath(int number) {
        number = number % 10;
        String path = "radio/audio/" + number + ".m4a";
        return path;
    }

    /**
     * Negative distances return null; otherwise the spoken number is followed by the kilometer
     * unit.
     */
    private static List<String> buildDistancePaths(float hund) {
        List<String> distancePath = new ArrayList<String>();
        if (hund >= 0) {
            List<String> fts = buildFloatPaths(hund);
            distancePath.addAll(fts);
            String ft = "radio/audio/" + unitVoices.get("kilometer") + ".m4a";
            distancePath.add(ft);
        }
        else
            return null;
        return distancePath;
    }

    /**
     * Hours are spoken only when positive, minutes and seconds whenever non-negative, so 0 h 5 min
     * 0 s gives 5, fen, 0, miao. Null comes back only when every part is skipped.
     */
    private static List<String> buildDurationPaths(int hour, int minute, int second) {
        List<String> paths = new ArrayList<String>();
        if (hour > 0) {
            List<String> recursive = buildIntPaths(hour);
            paths.addAll(recursive);
            String hourPath = "radio/audio/" + unitVoices.get("hour") + ".m4a";
            paths.add(hourPath);
        }
        if (minute >= 0) {
            List<String> recursive = buildIntPaths(minute);
            paths.addAll(recursive);
            String minutePath = "radio/audio/" + unitVoices.get("minute") + ".m4a";
            paths.add(minutePath);
        }
        if (second >= 0) {
            List<String> recursive = buildIntPaths(second);
            paths.addAll(recursive);
            String secondPath = "radio/audio/" + unitVoices.get("second") + ".m4a";
            paths.add(secondPath);
        }

        if (paths.size() > 0)
            return paths;
        else
            return null;
    }


    private static String phrasePath(String phraseKey) {
        return "radio/audio/" +  phraseVoices.get(phraseKey) + ".m4a";
    }

    /**
     * Multiples of 5 from 140 to 190 use one whole-number clip, e.g. 165 gives speed_up then 165.
     * Other values are spelled out, e.g. 132 gives speed_up, 1, bai, 3, shi, 2. Negative values
     * return null.
     */
    public static String[] buildSpeedUpVoices (int updatefp) {
        List<String> soundPaths = new ArrayList<String>();
        if (updatefp >= 0) {
            soundPaths.add(phrasePath("speed_up"));
            List<String> recursive;
            if (updatefp >= 140 && updatefp <= 190 && updatefp % 5 == 0){
                recursive = new ArrayList<String>();
                String valuePath = "radio/audio/" +  updatefp  + ".m4a";
                recursive.add(valuePath);
            }else {
                recursive = buildIntPaths(updatefp);
            }
            soundPaths.addAll(recursive);
            return soundPaths.toArray(new String[0]);
        }
        return null;
    }

    /**
     * Same selection as buildSpeedUpVoices, with the speed_down phrase in front.
     */
    public static String[] buildSlowDownVoices (int updatefp) {
        List<String> soundPaths = new ArrayList<String>();
        if (updatefp >= 0) {
            soundPaths.add(phrasePath("speed_down"));
            List<String> recursive;
            if (updatefp >= 140 && updatefp <= 190 && updatefp % 5 == 0){
                recursive = new ArrayList<String>();
                String valuePath = "radio/audio/" +  updatefp  + ".m4a";
                recursive.add(valuePath);
            }else {
                recursive = buildIntPaths(updatefp);
            }
            soundPaths.addAll(recursive);
            return soundPaths.toArray(new String[0]);
        }
        return null;
    }

    /**
     * Counts 1 to 3 map to the count-N phrase clips; 0 and values above 3 are spelled as numbers;
     * negatives return null.
     */
    public static String[] buildCountVoices (int count) {
        List<String> soundPaths = new ArrayList<String>();
        List<String> recursive;
        if (count >= 0) {
            if (count>=1 && count <= 3){
                recursive = new ArrayList<String>();
                String valuePath = "radio/audio/" +  phraseVoices.get("count-" + count) + ".m4a";
                recursive.add(valuePath);
            }else {
                recursive = buildIntPaths(count);
            }
            soundPaths.addAll(recursive);
            return soundPaths.toArray(new String[0]);
        }
        return null;
    }

    /**
     * Both parts are built first. The sentence is have_been_running, distance, cost_time,
     * duration, and null comes back if either part is null.
     */
    public static String[] buildRunSummaryVoices(float distance, int hour, int minute, int second) {
        List<String> soundPaths = new ArrayList<String>();

        List<String> distancePaths = buildDistancePaths(distance);
        List<String> durationPaths = buildDurationPaths(hour, minute, second);

        if (distancePaths != null && durationPaths != null) {
            soundPaths.add(phrasePath("have_been_running"));
            soundPaths.addAll(distancePaths);
            soundPaths.add(phrasePath("cost_time"));
            soundPaths.addAll(durationPaths);
            return soundPaths.toArray(new String[0]);
        }
        return null;
    }


    /**
     * Fixed one-phrase prompts; each call returns a new single-element array.
     */
    public static String[] pauseVoices () {
        String[] paths = {
                phrasePath("running_pause")
        };
        return paths;
    }

    public static String[] goVoices () {
        String[] paths = {
                phrasePath("go")
        };
        return paths;
    }

    public static String[] continueVoices () {
        String[] paths = {
                phrasePath("running_continue")
        };
        return paths;
    }

    public static String[] endVoices () {
        String[] paths = {
                phrasePath("running_end")
        };
        return paths;
    }

    public static String[] networkErrorVoices() {
        String[] paths = {
                phrasePath("net_error_and_retry")
        };
        return paths;
    }

    public static String[] operatorVoices() {
        String[] paths = {
                phrasePath("mobile_networks_operator")
        };
        return paths;
    }



}
