/*
 * Tints a ProgressBar's layered drawable with skin colours and switches it between a paused look
 * and a downloading look. updateSkin reads two skin colours into fields, and applyProgressColors
 * filters the background, progress and secondary layers with them; each new drawable gets the same
 * filters. The paused style tints the secondary layer red and fills it to max, recording that in
 * pausedFill so the downloading style can clear just that fill before restoring skin colours. Any
 * call to setSecondaryProgress drops the flag.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.game.R;

public class DownloadProgressBar extends ProgressBar implements SkinWidget {
	public DownloadProgressBar(Context context) {
		super(context);
	}

	public DownloadProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DownloadProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Both colours stay 0 until updateSkin first runs, so a drawable tinted before then gets a
	 * fully transparent SRC_IN filter.
	 */
	private int progressColor;
	private int secondaryProgressColor;
	/** The secondary layer still stands at max from the paused style. */
	private boolean pausedFill;
	
	@Override
	public void updateSkin() {
		loadSkinColors();
		applyProgressColors();
	}

	private void loadSkinColors() {
		progressColor = SkinManager.getInstance().getColor(SkinColor.PROGRESS_BACKGROUND);
	    secondaryProgressColor = SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT);
	}
	
	@Override
	public void setProgressDrawable(Drawable d) {
		super.setProgressDrawable(d);
		// Re-tints every new drawable with the cached colours so it matches the current skin.
		applyProgressColors();
	}
	
	public void applyProgressColors() {
		// The cast needs the progress drawable to be a LayerDrawable; layers are looked up by the
		// standard android ids and a missing layer is skipped.
		LayerDrawable layerDrawable = (LayerDrawable) getProgressDrawable();
	    Drawable background = layerDrawable.findDrawableByLayerId(android.R.id.background);
	    Drawable progress = layerDrawable.findDrawableByLayerId(android.R.id.progress);
	    Drawable secondaryProgress = layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
	    if(background != null) {
	        background.setColorFilter(progressColor, PorterDuff.Mode.SRC_IN) ;
	    }
	    if(progress != null) {
	        // The progress layer takes the highlight colour, the same as the secondary layer; only
	        // the background uses the other colour.
	        progress.setColorFilter(secondaryProgressColor, PorterDuff.Mode.SRC_IN) ;
	    }
	    if(secondaryProgress != null) {
	        secondaryProgress.setColorFilter(secondaryProgressColor, PorterDuff.Mode.SRC_IN) ;
	    }
	}
	
	public void applySecondaryProgressColor() {
		LayerDrawable layerDrawable = (LayerDrawable) getProgressDrawable();
	    Drawable secondaryProgress = layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
	    if(secondaryProgress != null) {
	        secondaryProgress.setColorFilter(getResources().getColor(R.color.progress_red), PorterDuff.Mode.SRC_IN) ;
	    }
	    // This call goes through the override and clears pausedFill, so the flag must be set
	    // afterwards or it would end false.
	    setSecondaryProgress(getMax());
	    pausedFill = true;
	}

	/** A value set by the caller replaces the paused style's full layer. */
	@Override
	public synchronized void setSecondaryProgress(int secondaryProgress) {
		pausedFill = false;
		super.setSecondaryProgress(secondaryProgress);
	}

	/** A paused download: the red layer covers the bar. */
	public void showPausedStyle() {
		applySecondaryProgressColor();
	}

	/**
	 * Same effect as pause and showPausedStyle.
	 */
	public void showPaused() {
		showPausedStyle();
	}

	public void pause() {
		showPausedStyle();
	}

	/** A running download: the layers take the skin's colours again. */
	public void showDownloadingStyle() {
		// Only a fill left by the paused style is reset; a value a caller set since then stays.
		// updateSkin then replaces the red filter.
		if (pausedFill) {
			setSecondaryProgress(0);
		}
		updateSkin();
	}

	public void showDownloading() {
		showDownloadingStyle();
	}

	public void start() {
		showDownloadingStyle();
	}
}
