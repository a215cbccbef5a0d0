package com.zaltatro.game.widgets.emotion_input;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.zaltatro.game.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoticon table of the game centre's comments, and the text that shows it: each "[name]" of
 * the table in a comment is drawn as that emotion's picture, at the height of the text.
 */
public class EmotionParser {

    static final String[] NAMES = { "微笑", "大笑", "害羞", "调皮", "惊讶", "流泪", "生气", "疑问", "再见", "赞",
            "爱心", "鲜花", "握手", "胜利", "鼓掌", "酷", "晕", "睡觉", "可怜", "礼物" };

    private static final int[] DRAWABLES = { R.drawable.game_emotion_yellow, R.drawable.game_emotion_orange,
            R.drawable.game_emotion_pink, R.drawable.game_emotion_green, R.drawable.game_emotion_blue };

    private static final Pattern TOKEN = Pattern.compile("\\[([^\\[\\]]+)\\]");

    static int getDrawableId(int index) {
        return DRAWABLES[index % DRAWABLES.length];
    }

    private static int indexOf(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public static CharSequence parse(Context context, TextView view, String text) {
        if (text == null) {
            return "";
        }
        SpannableString result = new SpannableString(text);
        int size = (int) (view.getTextSize() * 1.2f);
        Matcher m = TOKEN.matcher(text);
        while (m.find()) {
            int index = indexOf(m.group(1));
            if (index >= 0) {
                Drawable d = context.getResources().getDrawable(getDrawableId(index));
                d.setBounds(0, 0, size, size);
                result.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }
}
