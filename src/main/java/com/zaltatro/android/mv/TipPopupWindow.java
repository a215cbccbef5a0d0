/*
 * A popup that shows one status message beside an icon, used as a transient tip anchored to a
 * view. The constructor inflates the layout once and caches the icon view, the text view and a
 * spin animation. startIconAnimation and stopIconAnimation start and clear that animation
 * separately from showing. positionAt ignores the anchor rectangle, sets gravity 16
 * (Gravity.CENTER_VERTICAL) and applies it to the root layout.
 */
package com.zaltatro.android.mv;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.widget.BasePopupWindow;
import com.zaltatro.common.widget.ActionItem;

import java.util.ArrayList;

public class TipPopupWindow extends BasePopupWindow {
	private ImageView iconView = null;
	private TextView messageView = null;
	private Animation spinAnimation = null;

	public TipPopupWindow(Context context) {
		super(context);
		setContentLayout(R.layout.tip_popup_window);
		this.iconView = ((ImageView) findContentView(R.id.tip_icon));
		this.messageView = ((TextView) findContentView(R.id.tip_message));
		this.spinAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.tip_icon_spin);
	}

	protected void onPreShow() {
	}

	protected void startIconAnimation() {
		this.iconView.startAnimation(this.spinAnimation);
	}

	protected void stopIconAnimation() {
		this.iconView.clearAnimation();
	}

	public void setMessage(String message) {
		this.messageView.setText(message);
	}

	protected void setActionItems(ArrayList<ActionItem> items) {
	}

	protected void positionAt(Rect anchorRect, View popupView) {
		setPopupGravity(16);
		applyPosition(getRootLayout(), false);
	}

	protected void onDismissed() {
	}
}
