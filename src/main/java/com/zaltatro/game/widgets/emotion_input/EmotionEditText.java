package com.zaltatro.game.widgets.emotion_input;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

/** The comment box: an emotion goes in at the cursor as its "[name]" and shows as its picture. */
public class EmotionEditText extends EditText {

    public EmotionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void insertEmotion(String name) {
        Editable text = getText();
        int start = Math.max(getSelectionStart(), 0);
        text.insert(start, "[" + name + "]");
        int cursor = start + name.length() + 2;
        setText(EmotionParser.parse(getContext(), this, text.toString()));
        setSelection(Math.min(cursor, getText().length()));
    }
}
