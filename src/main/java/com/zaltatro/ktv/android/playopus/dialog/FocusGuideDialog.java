/*
 * Shows a guide dialog with a round head image and two buttons, focus and refuse. The constructor
 * looks up the views and wires both buttons to onClick. onClick reports the focus choice to the
 * listener set through setOnFocusClickListener, and show logs a display event. Without a listener,
 * neither button does anything, not even dismiss.
 */
package com.zaltatro.ktv.android.playopus.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * @Description : 演唱页加关注引导弹框
 */
public class FocusGuideDialog extends BaseDialog implements View.OnClickListener {
	
	private ImageLoader imageLoader;

	private NetworkImageView headView;
	private Button focusButton;
	private Button refuseButton;

	/**
	 * initViews must run before bindListeners, because bindListeners uses the buttons that
	 * initViews looks up.
	 */
	public FocusGuideDialog(Activity context, ImageLoader imageLoader) {
		super(context);
		this.imageLoader = imageLoader;
		initViews();
		bindListeners();
	}

	/**
	 * Loads the image through the ImageLoader given to the constructor. Until it loads, or if
	 * loading fails, the round default head image set in initViews is shown.
	 */
	public void setHeadImage(String avatarUrl) {
		headView.setImageUrl(avatarUrl, imageLoader);
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_playopus_focus_guide, null);
	}

	private void initViews() {
		headView = (NetworkImageView) findViewById(R.id.user_head_img);
		focusButton = (Button) findViewById(R.id.focus);
		refuseButton = (Button) findViewById(R.id.refuse);
		headView.setImageRound(true);
		headView.setImageResource(R.drawable.ktv_circular_head_size_96);
		headView.setDefaultImageResId(R.drawable.ktv_circular_head_size_96);
		headView.setErrorImageResId(R.drawable.ktv_circular_head_size_96);
		// The focus button takes the skin theme's text colour.
		focusButton.setTextColor(SkinResources.getThemeTextColor(getContext()));
	}

	private void bindListeners() {
		focusButton.setOnClickListener(this);
		refuseButton.setOnClickListener(this);
	}
	
	private OnFocusClickListener clickListener;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.focus) {
			if (clickListener != null) {
				// A logged-out user is sent to login, and the dialog stays open with no event
				// logged and no callback made.
				if(!UserSession.isLoggedIn()){
					LoginChecker.startLogin(context, null);
				}else {
					KtvStatistics.onEvent(context, "ktv_click_followgudience_ok");
					clickListener.onFocusClick(v);
					dismiss();
				}
			}
		} else if (id == R.id.refuse) {
			// Refuse only logs an event and dismisses, and only when a listener is set; the
			// listener itself is never told about it.
			if (clickListener != null) {
				KtvStatistics.onEvent(context, "ktv_click_followgudience_refuse");
				dismiss();
			}
		}
	}
	
	@Override
	public void show() {
		super.show();
		KtvStatistics.onEvent(context, "ktv_show_follow_gudience");
	}
	
	public void setOnFocusClickListener(OnFocusClickListener onButtonClickedListener) {
		this.clickListener = onButtonClickedListener;
	}
	
	public interface OnFocusClickListener {
		public void onFocusClick(View v);
	}
}
