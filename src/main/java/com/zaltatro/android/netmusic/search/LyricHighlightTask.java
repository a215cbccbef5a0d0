/*
 * Builds a lyric snippet with every character that occurs in a search keyword coloured, and stores
 * it in a shared cache under the given hash. run lowers the thread to background priority and then
 * calls buildHighlightedText. That method strips punctuation from the keyword and marks each
 * source character the keyword contains. When the text is wider than maxWidth at textSize, it cuts
 * a window around the densest run of marks, chosen by findLongestMatchRange and widened by
 * expandRangeToWidth. Marks are then recomputed on the cut text before one-character colour spans
 * are applied.
 */
package com.zaltatro.android.netmusic.search;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Holds all inputs for one computation, and each run writes its result to the cache, so an
 * instance can be handed to any thread or executor.
 */
public class LyricHighlightTask implements Runnable {

    /**
     * Key the result is cached under; it plays no part in building the text.
     */
    private String hash;
    private String source;
    private String keyWord;
    /**
     * Available width in pixels; zero or less turns trimming off.
     */
    private int maxWidth;
    private float textSize;

    public LyricHighlightTask(String hash, String source, String keyWord, int maxWidth, float textSize) {
        this.hash = hash;
        this.source = source;
        this.keyWord = keyWord;
        this.maxWidth = maxWidth;
        this.textSize = textSize;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        SpannableStringBuilder chars2Show = buildHighlightedText(source, keyWord, maxWidth, textSize);
        LyricSpanCache.getInstance().getCache().put(hash, chars2Show);
    }

    private SpannableStringBuilder buildHighlightedText(String source, String keyWord, int maxWidth, float textSize) {
        SpannableStringBuilder lyric2Show;
        // A blank keyword gives the whole source unchanged, with no spans and no trimming.
        if (TextUtils.isEmpty(keyWord.trim())) {
            lyric2Show = new SpannableStringBuilder(source);
        } else {
            keyWord = cleanKeyword(keyWord);

            ArrayList<Integer> matchPos = new ArrayList<Integer>();
            collectMatchPositions(matchPos, source, keyWord);

            String s = trimToWidth(source, matchPos, maxWidth, textSize);
            // Trimming shifts every index and trim may drop edge spaces, so the old positions
            // would point at the wrong characters and must be rebuilt on s.
            collectMatchPositions(matchPos, s, keyWord);

            lyric2Show = new SpannableStringBuilder(s);

            Iterator<Integer> it = matchPos.iterator();
            int highLightColor = Color.parseColor("#3791d3");

            try {
                while (it.hasNext()) {
                    int pos = it.next().intValue();
                    // Each span covers a single character, so a keyword "lo" colours every l and o
                    // separately rather than the substring.
                    lyric2Show.setSpan(new ForegroundColorSpan(highLightColor), pos, pos + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                new RuntimeException("from LyricCalculateTask-matchLyric" + " & source=" + s + " | keyWord="
                        + keyWord);
            }
        }
        return lyric2Show;
    }

    private String cleanKeyword(String str) {
        // Covers both ASCII and full-width punctuation, so such characters in the keyword never
        // cause punctuation in the lyric to be marked.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        return p.matcher(str).replaceAll("").trim();
    }

    private void collectMatchPositions(ArrayList<Integer> matchPos, String source, String keyWord) {
        if (null != matchPos) {
            // Clearing lets one list be refilled for the trimmed string; positions are added in
            // ascending order, which findLongestMatchRange depends on.
            matchPos.clear();

            for (int i = 0; i < source.length(); i++) {
                // Per-character, case-insensitive membership test: with keyword "Ab", the source
                // "bad" marks indexes 0 and 1.
                if (keyWord.toLowerCase().contains(String.valueOf(source.charAt(i)).toLowerCase())) {
                    matchPos.add(i);
                }
            }
        }
    }

    private String trimToWidth(String source, ArrayList<Integer> matchPos, int maxWidth, float textSize) {
        // With nothing to measure or no width limit, the source is returned as is.
        if (TextUtils.isEmpty(source) || matchPos == null || maxWidth <= 0) {
            return source;
        }

        int sourceWidth = measureTextWidth(source, -1, -1, textSize);

        if (sourceWidth > maxWidth) {
            int[] keywordStartAndEndPos = findLongestMatchRange(source, matchPos, maxWidth, textSize);

            int startPos = keywordStartAndEndPos[0];
            int endPos = keywordStartAndEndPos[1];

            int[] realStartAndEndPos = expandRangeToWidth(source, startPos, endPos, maxWidth, textSize);

            return source.substring(realStartAndEndPos[0], realStartAndEndPos[1]).trim();
        } else {
            return source;
        }
    }

    // Finds the span covering the most matched characters that still fits within maxWidth
    private int[] findLongestMatchRange(String source, List<Integer> posList, int maxWidth, float textSize) {
        int startPos = 0;
        int lastPos = posList.size() - 1;

        int[] posArr = new int[2];

        if (posList == null || posList.size() == 0) {
            posArr[0] = 0;
            posArr[1] = 0;

            return posArr;
        }

        if (posList.size() == 1) {
            posArr[0] = posList.get(0);
            posArr[1] = posList.get(0);

            return posArr;
        }

        // i runs from the left and j from the right; the first fitting j is the widest pair for
        // that i, and both breaks skip pairs that cannot beat maxLen. Example: marks [2,5,9], 10px
        // per character, maxWidth 50: (2,9) sums 70 and fails, (2,5) sums 30 and fits, so maxLen
        // is 1 and the result is [2,5]; at i=1 only one pair remains, so the search stops.
        int maxLen = 0;
        startPos = lastPos = posList.get(0);

        ArrayList<Integer> textWidthList = measureCharWidths(source, textSize);

        for (int i = 0; i < posList.size(); i++) {
            if (posList.size() - 1 - i <= maxLen) {
                break;
            }

            for (int j = posList.size() - 1; j > i; j--) {
                if (j - i <= maxLen) {
                    break;
                }

                // Sums from the first mark up to, but not including, the character at the last
                // mark.
                int partLen = sumWidths(textWidthList, posList.get(i), posList.get(j));

                if (partLen < maxWidth) {
                    if (j - i > maxLen) {
                        maxLen = j - i;

                        startPos = posList.get(i);
                        lastPos = posList.get(j);
                    }

                    break;
                }
            }
        }

        posArr = new int[] { startPos, lastPos };

        return posArr;
    }

    private int measureTextWidth(String str, int startPos, int endPos, float textSize) {
        int width = 0;

        if (!TextUtils.isEmpty(str)) {
            startPos = startPos < 0 ? 0 : startPos;
            // A negative bound stands for the start or the end of the string, which is how
            // trimToWidth measures the whole text.
            endPos = endPos < 0 ? str.length() : endPos;

            Paint paint = new Paint();
            paint.setTextSize(textSize);
            // The fractional width is truncated toward zero.
            width = (int) paint.measureText(str, startPos, endPos);
        }

        return width;
    }

    private ArrayList<Integer> measureCharWidths(String source, float textSize) {
        ArrayList<Integer> fontWidthList = null;
        // Returns null for empty text or a non-positive size, and sumWidths then yields 0.
        if (!TextUtils.isEmpty(source) && !(textSize <= 0)) {
            fontWidthList = new ArrayList<Integer>();

            // Stops one character short, which is enough because sumWidths never reads the entry
            // at its end index.
            for (int i = 0; i < source.length() - 1; i++) {
                int eachWidth = measureTextWidth(source, i, i + 1, textSize);
                fontWidthList.add(eachWidth);
            }
        }

        return fontWidthList;
    }

    private int sumWidths(ArrayList<Integer> eachFontWidthList, int start, int end) {
        int totalWidth = 0;

        if (eachFontWidthList != null && eachFontWidthList.size() != 0 && start >= 0 && end >= 0) {
            for (int i = start; i < end; i++) {
                totalWidth += eachFontWidthList.get(i);
            }
        }

        return totalWidth;
    }

    // Grows the range alternately to the right and left until it reaches maxWidth
    private int[] expandRangeToWidth(String source, int startPos, int endPos, int maxWidth, float textSize) {
        int[] posArr = new int[2];

        // i is the exclusive end and j the start; each round tries one step right and then one
        // step left.
        int i = endPos, j = startPos;

        while (i < source.length() || j >= 0) {
            boolean isFarward = true;

            if (i < source.length() && measureTextWidth(source, j, i, textSize) < maxWidth) {
                i++;
                isFarward = true;
            }

            // j may reach -1, which measureTextWidth reads as 0, so the window then includes the
            // text's first character.
            if (j >= 0 && measureTextWidth(source, j, i, textSize) < maxWidth) {
                j--;
                isFarward = false;
            }

            // Once the window reaches maxWidth, only the most recent step is undone: the left one
            // if it was taken this round, otherwise the right one.
            if (measureTextWidth(source, j, i, textSize) >= maxWidth) {
                if (isFarward) {
                    i--;
                } else {
                    j++;
                }

                // Brings j back from -1 after a left step that ran past the first character.
                j = j < 0 ? 0 : j;
                i = i > source.length() ? source.length() : i;

                posArr[0] = j;
                posArr[1] = i;

                break;
            }
        }

        return posArr;
    }

}
