/*
 * A two-option drop-down popup for choosing a mode. showForType highlights the current option, and
 * showAsDropDown places the popup under an anchor and turns an optional arrow image up; dismiss
 * turns the arrow back down. Taps are tracked in onTouch, which recolours the pressed row and on
 * release calls performClick. onClick then reports type 2 for the first option or type 1 for the
 * second to the listener and closes the popup. The static helper works on any PopupWindow and uses
 * none of the instance's fields.
 */
package com.zaltatro.android.netmusic.bills;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ModeSelectPopup extends PopupWindow implements View.OnClickListener, View.OnTouchListener{

	private View option1View, option2View;
	
	private TextView option1Text, option2Text;
	
	private View option1Indicator, option2Indicator;
	
	/**
	 * Text colour captured on ACTION_DOWN and put back on UP or CANCEL; one field is shared by
	 * both rows.
	 */
	private int pressedTextColor;
	
	private Context context;
	
	/**
	 * Called from onClick without a null check, so it must be non-null whenever an option can be
	 * clicked.
	 */
	private OnModeSelectListener listener;
	
	private ImageView arrowImage;

	public ModeSelectPopup(Context context, OnModeSelectListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		LayoutInflater mInflater = LayoutInflater.from(context);
		View v = mInflater.inflate(R.layout.mode_select_window, null);
		setContentView(v);
		bindViews(v);
		// A background drawable is set so that, together with setOutsideTouchable, touches outside
		// the window can dismiss it on platform versions that need a background for that.
		setBackgroundDrawable(new BitmapDrawable());
		// Fixed width of 100 dp; showAsDropDown uses half of it (50 dp) in the horizontal offset
		// to centre the window on the anchor.
		setWidth(NetworkUtils.dipToPx(context, 100.0F));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setTouchable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.ModeSelectWindowAnimation);
		update();
	}
	
	/**
	 * Optional: when set, it shows arrow_top while the popup is open and arrow_down after dismiss;
	 * both places check it for null.
	 */
	public void setArrowView(ImageView arrowImage) {
		this.arrowImage = arrowImage;
	}

	/**
	 * Below API level 14, wraps the popup's scroll listener so that it only
	 * runs while the anchor view is still referenced.
	 */
	public static void fixScrollListenerLeak(final PopupWindow popupWindow) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				// Both private fields are looked up by name; if either is absent, the exception is
				// caught below and the popup keeps its original listener.
				final Field fAnchor = PopupWindow.class.getDeclaredField("mAnchor");
				fAnchor.setAccessible(true);
				Field fListener = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
				fListener.setAccessible(true);

				final ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener) fListener
						.get(popupWindow);

				// The anchor reference is read again on every scroll event, so each call checks
				// the anchor as it stands at that moment.
				ViewTreeObserver.OnScrollChangedListener newListener = new ViewTreeObserver.OnScrollChangedListener() {
					public void onScrollChanged() {
						try {
							WeakReference<View> mAnchor = (WeakReference<View>) fAnchor.get(popupWindow);
							if (mAnchor != null && mAnchor.get() != null) {
								originalListener.onScrollChanged();
							}
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				};

				fListener.set(popupWindow, newListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// else do nothing
	}
	
	private void bindViews(View v) {
		option1Indicator = v.findViewById(R.id.option1_indicator);
		option2Indicator = v.findViewById(R.id.option2_indicator);
		option1Text = (TextView) v.findViewById(R.id.option1_text);
		option2Text = (TextView) v.findViewById(R.id.option2_text);
		option1View = v.findViewById(R.id.option1_view);
		option2View = v.findViewById(R.id.option2_view);
		option1View.setOnClickListener(this);
		option2View.setOnClickListener(this);
		option1View.setOnTouchListener(this);
		option2View.setOnTouchListener(this);
	}
	
	/**
	 * type 2 highlights the first option and type 1 the second, matching the values onClick sends;
	 * any other value keeps the previous colours and indicators and just shows the popup.
	 */
	public void showForType(View anchor, int type) {
		if(type == 2)  {
			option1Text.setTextColor(SkinManager.getThemeColor());
			option2Text.setTextColor(context.getResources().getColor(R.color.list_font_secondary));
			option1Indicator.setVisibility(View.VISIBLE);
			option2Indicator.setVisibility(View.INVISIBLE);
		} else if (type == 1) {
			option2Text.setTextColor(SkinManager.getThemeColor());
			option1Text.setTextColor(context.getResources().getColor(R.color.list_font_secondary));
			option2Indicator.setVisibility(View.VISIBLE);
			option1Indicator.setVisibility(View.INVISIBLE);
		}
		showAsDropDown(anchor);
	}


	@Override
	public void showAsDropDown(View anchor) {
		// Focusable is on only while the popup is shown, so it takes key and outside-touch events
		// then; dismiss turns it off again.
		setFocusable(true);
		// Despite its name this is the anchor width. Example: if dipToPx gives 100 px for 50 dp
		// (popup 200 px wide) and the anchor is 120 px, xoff = (100 - 60) * -1 = -40, which puts
		// the popup's centre over the anchor's centre.
		int popupWidth = anchor.getWidth();
		if (arrowImage != null) {
			arrowImage.setImageResource(R.drawable.arrow_top);
		}
		showAsDropDown(anchor, (NetworkUtils.dipToPx(context, 50.0F) - popupWidth / 2) * -1, 0);
	}
	
	@Override
	public void dismiss() {
		setFocusable(false);
		if (arrowImage != null) {
			arrowImage.setImageResource(R.drawable.arrow_down);
		}
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		// The first row maps to type 2 and the second to type 1, the reverse of their order; the
		// popup closes after any click, even one with an unknown id.
		switch (v.getId()) {
		case R.id.option1_view:
			listener.onSelected(2);
			break;
		case R.id.option2_view:
			listener.onSelected(1);
			break;
		default:
			break;
		}
		dismiss();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		TextView tv;
		// Any view other than the first row is treated as the second row.
		if (v.getId() == R.id.option1_view) {
			tv = option1Text;
		} else {
			tv = option2Text;
		}
		// The colour is captured on ACTION_DOWN before it is changed, and restored on UP or
		// CANCEL.
		int textViewCurrentColor = tv.getCurrentTextColor();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressedTextColor = textViewCurrentColor;
			tv.setTextColor(context.getResources().getColor(R.color.common_list_item_bg_color));
			v.setBackgroundColor(SkinManager.getThemeColor());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tv.setTextColor(pressedTextColor);
			v.setBackgroundColor(context.getResources().getColor(R.color.title_bar_bg_color));
			// Click is triggered manually on UP only, and the UP is consumed so the view's own
			// click handling does not run it again.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setPressed(false);
				v.performClick();
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	public interface OnModeSelectListener {
		public void onSelected(int type);
	}
}
