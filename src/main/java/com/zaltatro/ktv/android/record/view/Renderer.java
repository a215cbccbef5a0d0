package com.zaltatro.ktv.android.record.view;

import android.graphics.Canvas;

/**
 * Draws the pictures of the record screen's effects (stars of a hit, the score overlay); the
 * effects tell where and when.
 */
public interface Renderer {

	void drawStar(Canvas canvas, float x, float y, float alpha, int startIndex);

	void drawOverlay(Canvas canvas);
}
