package com.zaltatro.fanxing.search.helper;

import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/** Colours the searched word wherever it stands in a found name. */
public class KeywordHighlighter {

    /**
     * Colours each place of {@code keyword} in {@code text} (case-insensitive) on {@code span},
     * where {@code text} starts at {@code offset}.
     */
    public static void highlight(String keyword, String text, Spannable span, int offset, int color) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(text) || span == null) {
            return;
        }
        String lowerText = text.toLowerCase();
        String lowerKey = keyword.toLowerCase();
        int from = 0;
        int index;
        while ((index = lowerText.indexOf(lowerKey, from)) >= 0) {
            int start = offset + index;
            int end = start + keyword.length();
            if (end > span.length()) {
                break;
            }
            span.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = index + keyword.length();
        }
    }
}
