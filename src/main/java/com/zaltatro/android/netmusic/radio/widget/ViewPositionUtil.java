/*
 * Reads and writes a view's X and Y, going through ViewPropertyHelper.forView when
 * ViewPropertyHelper.enabled is set and through the view's own getX/setX and getY/setY otherwise.
 * SportsGraphs uses these calls for its pre-Honeycomb drift.
 */
package com.zaltatro.android.netmusic.radio.widget;

import android.view.View;

public final class ViewPositionUtil {

	public static float getViewX(View view) {
		float viewX = 0;
		// The flag is read on every call, so a change to it applies to the next get or set.
		if (ViewPropertyHelper.enabled) {
			ViewPropertyHelper helper = ViewPropertyHelper.forView(view);
			viewX = helper.getX();
		} else {
			viewX = DefaultPositionAccessor.getX(view);
		}
		return viewX;
	}
	
	public static void setViewX(View view, float valueX) {
		if (ViewPropertyHelper.enabled) {
			ViewPropertyHelper.forView(view).setX(valueX);
		} else {
			DefaultPositionAccessor.setX(view, valueX);
		}
	}
	
	public static float getViewY(View view) {
		float viewY = 0;
		if (ViewPropertyHelper.enabled) {
			ViewPropertyHelper helper = ViewPropertyHelper.forView(view);
			viewY = helper.getY();
		} else {
			viewY = DefaultPositionAccessor.getY(view);
		}
		return viewY;
	}

	public static void setViewY(View view, float valueY) {
		if (ViewPropertyHelper.enabled) {
			ViewPropertyHelper.forView(view).setY(valueY);
		} else {
			DefaultPositionAccessor.setY(view, valueY);
		}
	}
	
	/**
	 * Default path, which calls the View position methods directly.
	 */
	private static final class DefaultPositionAccessor {

		static float getX(View view) {
			return view.getX();
		}

		static void setX(View view, float x) {
			view.setX(x);
		}

		static float getY(View view) {
			return view.getY();
		}

		static void setY(View view, float y) {
			view.setY(y);
		}
	}
	
}
