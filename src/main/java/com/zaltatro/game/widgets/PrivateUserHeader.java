/*
 * Compound header that inflates its own layout into itself and hands out the avatar, name, points
 * and win-badge child views through getters, so callers fill them in directly.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.game.R;

public class PrivateUserHeader extends RelativeLayout {

	public ImageView getPkWinIV() {
		return pkWinImage;
	}

	public CircleImageView getmHeaderIV() {
		return headerImage;
	}

	public TextView getNameTV() {
		return nameText;
	}

	public TextView getPointsTV() {
		return pointsText;
	}

	private CircleImageView headerImage;
	private TextView nameText;
	private TextView pointsText;

	private ImageView pkWinImage;

	public PrivateUserHeader(Context context) {
		super(context);
		initViews(context);
	}

	public PrivateUserHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public PrivateUserHeader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	private void initViews(Context context) {
		// Passing this as the root attaches the inflated views as children of this RelativeLayout.
		// The lookups below search that tree, and each cast fails with ClassCastException if an id
		// belongs to a different view type.
		View layout = LayoutInflater.from(context).inflate(R.layout.game_view_private_header, this);
		headerImage = (CircleImageView) layout.findViewById(R.id.iv_head_view);
		nameText = (TextView) layout.findViewById(R.id.tv_user_name);
		pointsText = (TextView) layout.findViewById(R.id.tv_user_points);
		pkWinImage = (ImageView) layout.findViewById(R.id.iv_pk_win);
	}

}
