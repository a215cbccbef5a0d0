package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;

/**
 * The letter bar beside the karaoke singer and city lists: the letters that the list holds (set by
 * the page, e.g. "热" then A to Z), one equal row each. Touching or sliding tells the listener the
 * letter under the finger; lifting the finger tells it too. The list marks the letter its first row
 * starts with (changeChosenLetter), drawn in the skin's colour.
 */
public class LetterListView2 extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String letter);

		void onScrolledAndHandUp();
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String[] letters = new String[0];
	private String chosen;
	private OnTouchingLetterChangedListener listener;
	private int highlightColor = 0xff2e7d32;

	public LetterListView2(Context context) {
		super(context);
	}

	public LetterListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLetters(String[] letters) {
		this.letters = letters == null ? new String[0] : letters;
		invalidate();
	}

	public void changeChosenLetter(String letter) {
		chosen = letter;
		invalidate();
	}

	public void skinChanged() {
		highlightColor = SkinManager.getInstance().getColor(SkinColor.THEME);
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.length == 0 || getHeight() == 0) {
			return;
		}
		float row = (float) getHeight() / letters.length;
		paint.setTextSize(Math.min(row * 0.8f, getWidth() * 0.8f));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(letters[i].equals(chosen) ? highlightColor : 0xff888888);
			canvas.drawText(letters[i], getWidth() / 2f, row * i + row * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (letters.length == 0 || getHeight() == 0) {
			return false;
		}
		int index = (int) (event.getY() / getHeight() * letters.length);
		index = Math.max(0, Math.min(letters.length - 1, index));
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (listener != null) {
				listener.onScrolledAndHandUp();
			}
			return true;
		}
		if (!letters[index].equals(chosen)) {
			changeChosenLetter(letters[index]);
			if (listener != null) {
				listener.onTouchingLetterChanged(letters[index]);
			}
		}
		return true;
	}
}
