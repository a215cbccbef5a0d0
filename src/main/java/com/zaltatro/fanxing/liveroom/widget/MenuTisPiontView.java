/*
 * Solid red dot used as a notice marker, with its radius read from a dimension resource.
 */
package com.zaltatro.fanxing.liveroom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;

public class MenuTisPiontView extends View {

	private int radius=10;
	public MenuTisPiontView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		radius=context.getResources().getDimensionPixelSize(R.dimen.fx_liveroom_menu_tis_point_radius);
	}

	public MenuTisPiontView(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius=context.getResources().getDimensionPixelSize(R.dimen.fx_liveroom_menu_tis_point_radius);
	}

	public MenuTisPiontView(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		radius=context.getResources().getDimensionPixelSize(R.dimen.fx_liveroom_menu_tis_point_radius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#de3846"));
		// The circle is centered at (radius, radius), so it fills the top-left square of side
		// twice the radius. For a dot that is not clipped, the view needs at least that size.
		canvas.drawCircle(radius, radius, radius, paint);
	}

}
