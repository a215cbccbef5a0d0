/*
 * An ImageView whose background drawable is tinted with the current skin's colour for its
 * SkinColor type. updateSkin, onSkinChanged and setSkinColorType all look the colour up from
 * SkinManager again and apply it with SRC_ATOP, which keeps the drawable's alpha shape but
 * replaces its colours.
 */
package com.zaltatro.ktv.android.dynamic.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;

public class SkinBackgroundView extends ImageView implements SkinWidget {
	private SkinColor skinColor = SkinColor.DEFAULT;

	public SkinBackgroundView(Context context) {
		super(context);
	}

	public SkinBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinBackgroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void applySkinColor() {
		Drawable drawable = getBackground();
		// A view with no background is left untinted. A background set later stays untinted until
		// one of the entry points runs again.
		if (drawable != null) {
			drawable.setColorFilter(new PorterDuffColorFilter(SkinManager
					.getInstance().getColor(skinColor),
					PorterDuff.Mode.SRC_ATOP));
		}
	}

	@Override
	public void updateSkin() {
		applySkinColor();
	}

	public void onSkinChanged() {
		applySkinColor();
	}

	public void setSkinColorType(SkinColor skinColorType) {
		this.skinColor = skinColorType;
		applySkinColor();
	}
}
