package com.zaltatro.android.netmusic.search;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * Picks, from a song's lyric, the line that holds the searched word, marks the word in it and
 * keeps the line in the {@link LyricSpanCache} under the song's hash. A line longer than the row
 * is cut so that the word stays in view (the row's width by characters of the given size).
 */
public class LyricCoverLoadTask implements Runnable {

    private static final int MARK_COLOR = Color.rgb(0x2b, 0x7f, 0xd4);

    private final String hash;
    private final String lyric;
    private final String keyword;
    private final int width;
    private final int charSize;

    public LyricCoverLoadTask(String hash, String lyric, String keyword, int width, int charSize) {
        this.hash = hash;
        this.lyric = lyric;
        this.keyword = keyword;
        this.width = width;
        this.charSize = charSize;
    }

    @Override
    public void run() {
        if (hash == null || TextUtils.isEmpty(lyric)) {
            return;
        }
        String line = findLine();
        String lower = line.toLowerCase(Locale.getDefault());
        String word = keyword == null ? "" : keyword.trim().toLowerCase(Locale.getDefault());
        int at = word.length() == 0 ? -1 : lower.indexOf(word);
        int maxChars = width > 0 && charSize > 0 ? Math.max(word.length() + 2, width / charSize) : Integer.MAX_VALUE;
        if (line.length() > maxChars) {
            int start = at < 0 ? 0 : Math.max(0, Math.min(at - 2, line.length() - maxChars));
            line = line.substring(start, start + maxChars);
            at = at < 0 ? -1 : at - start;
        }
        SpannableStringBuilder span = new SpannableStringBuilder(line);
        if (at >= 0 && at + word.length() <= line.length()) {
            span.setSpan(new ForegroundColorSpan(MARK_COLOR), at, at + word.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        LyricSpanCache.getInstance().getCache().put(hash, span);
    }

    /** The first line (time tags taken off) that holds the word; else the first line of text. */
    private String findLine() {
        String word = keyword == null ? "" : keyword.trim().toLowerCase(Locale.getDefault());
        String first = null;
        for (String raw : lyric.split("\r?\n")) {
            String text = raw.replaceAll("\\[[^\\]]*\\]", "").trim();
            if (text.length() == 0) {
                continue;
            }
            if (first == null) {
                first = text;
            }
            if (word.length() > 0 && text.toLowerCase(Locale.getDefault()).contains(word)) {
                return text;
            }
        }
        return first == null ? "" : first;
    }
}
