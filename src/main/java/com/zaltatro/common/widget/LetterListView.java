package com.zaltatro.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;

import java.util.Locale;

/**
 * The letter index beside a sorted list: "#" and A to Z from top to bottom, each letter one equal
 * row of the bar's height. Touching or sliding over the bar tells the listener the letter under
 * the finger; the list tells the bar which letter its first row starts with (setCurrentLetter),
 * and that letter is drawn in the skin's colour.
 */
public class LetterListView extends View {

    public static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private String[] letters = LETTERS;
    private int choose = -1;
    private int current = -1;
    private boolean touching;
    private int normalColor = 0xff888888;
    private int highlightColor;

    public LetterListView(Context context) {
        super(context);
        init();
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        updateSkin();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /** Shows these sections instead of # and A-Z (a list's own section names). */
    public void setLetters(String[] letters) {
        this.letters = letters;
        invalidate();
    }

    /** Marks the letter (any case; anything but a-z is "#") that the list's first row starts with. */
    public void setCurrentLetter(String letter) {
        int index = indexOf(letter);
        if (index != current) {
            current = index;
            invalidate();
        }
    }

    /** Takes the colours of the skin in use. */
    public void updateSkin() {
        highlightColor = isInEditMode() ? Color.BLUE : SkinManager.getInstance().getColor(SkinColor.THEME);
        invalidate();
    }

    int indexOf(String letter) {
        if (letter == null || letter.length() == 0) {
            return -1;
        }
        String upper = letter.substring(0, 1).toUpperCase(Locale.ROOT);
        for (int i = 1; i < letters.length; i++) {
            if (letters[i].equals(upper)) {
                return i;
            }
        }
        return 0;
    }

    /** The letter whose row holds y (clamped to the first and last row). */
    int letterIndexAt(float y) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return -1;
        }
        int index = (int) ((y - getPaddingTop()) / height * letters.length);
        return Math.max(0, Math.min(letters.length - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (height <= 0 || width <= 0) {
            return;
        }
        float row = (float) height / letters.length;
        paint.setTextSize(Math.min(row * 0.8f, width * 0.8f));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float x = getPaddingLeft() + width / 2f;
        if (touching) {
            canvas.drawColor(0x33000000);
        }
        for (int i = 0; i < letters.length; i++) {
            boolean marked = i == (touching ? choose : current);
            paint.setColor(marked ? highlightColor : normalColor);
            float centre = getPaddingTop() + row * i + row / 2f;
            canvas.drawText(letters[i], x, centre - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int index = letterIndexAt(event.getY());
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (listener != null) {
                    listener.onTouchLetterBar();
                }
                choose = -1;
                select(index);
                break;
            case MotionEvent.ACTION_MOVE:
                select(index);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                choose = -1;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private void select(int index) {
        if (index >= 0 && index != choose) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(letters[index]);
            }
            invalidate();
        }
    }
}
