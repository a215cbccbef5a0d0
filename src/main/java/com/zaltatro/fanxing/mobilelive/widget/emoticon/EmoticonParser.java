package com.zaltatro.fanxing.mobilelive.widget.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the "[/name]" tokens that the emoticon panel writes into the emoticons' images.
 */
public class EmoticonParser {

    private static final Pattern TOKEN = Pattern.compile("\\[/([^\\]]+)\\]");

    /**
     * The text with each known token covered by its image, sized to the view's line height
     * (twice that when large).
     */
    public static SpannableString parse(Context context, boolean large, TextView view, String text) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        Matcher m = TOKEN.matcher(span);
        while (m.find()) {
            int index = indexOf(m.group(1));
            if (index < 0) {
                continue;
            }
            ImageSpan image = createImageSpan(context, view,
                    EmoticonMemberViewPageAdapter.emoticonResIds[index], large ? 2 : 1);
            if (image != null) {
                span.setSpan(image, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    public static ImageSpan createImageSpan(Context context, TextView view, int resId) {
        return createImageSpan(context, view, resId, 1);
    }

    private static ImageSpan createImageSpan(Context context, TextView view, int resId, int scale) {
        Drawable drawable = context.getResources().getDrawable(resId);
        if (drawable == null) {
            return null;
        }
        int size = (view != null && view.getLineHeight() > 0) ? view.getLineHeight() * scale
                : drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, size, size);
        return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    }

    private static int indexOf(String name) {
        String[] names = EmoticonMemberViewPageAdapter.emoticonNames;
        for (int i = 0; i < names.length && i < EmoticonMemberViewPageAdapter.emoticonResIds.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
