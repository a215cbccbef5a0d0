/*
 * Shows a guide dialog that invites another user to sing. It is filled with that user's avatar and
 * nickname and a tip built from the given gender word. The constructor stores its arguments, then
 * finds and fills the views, colours the top area from the current skin and starts the avatar
 * load, and then wires the clicks. Close and confirm both just dismiss, and tapping the checkbox
 * row toggles the box. On dismissal, onDismissed stores false under the guide's preference key
 * when the box is ticked, so the don't-show-again choice is written then.
 */
package com.zaltatro.ktv.android.invitesong.card;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.common.utils.NetworkUtils;

/**
 * 约歌引导弹窗
 */
public class InviteGuideDialog extends BaseDialog implements View.OnClickListener {
	private NetworkImageView avatarView;
	private TextView nicknameText;
	private TextView tipsText;
	private TextView successTipsText;
	private ImageView closeButton;
	private ImageView successImage;
	private CheckBox selectCheckBox;
	private Button confirmButton;
	private ImageLoader imageLoader;
	private Activity hostActivity;
	private String headUrl;
	private String nickName;
	private String sexName;
	private View selectLayout;
	/** 顶部背景区域的view */
	private View topBackground;

	/**
	 * The fields must be assigned before initViews, which reads headUrl, nickName and sexName to
	 * fill the views; bindClickListeners then needs the views that initViews found.
	 */
	public InviteGuideDialog(Activity activity, ImageLoader imageLoader, String headUrl, String nickName, String sexName) {
		super(activity);
		this.hostActivity = activity;
		this.imageLoader = imageLoader;
		this.headUrl = headUrl;
		this.nickName = nickName;
		this.sexName = sexName;
		initViews();
		bindClickListeners();
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_invite_guide_layout, null);
	}

	private void initViews() {
		avatarView = (NetworkImageView) findViewById(R.id.ktv_invite_guide_head_img);
		nicknameText = (TextView) findViewById(R.id.ktv_invite_guide_nickname);
		tipsText = (TextView) findViewById(R.id.ktv_invite_guide_tips);
		successTipsText = (TextView) findViewById(R.id.ktv_invite_guide_success_tips);
		closeButton = (ImageView) findViewById(R.id.ktv_invite_guide_close);
		successImage = (ImageView) findViewById(R.id.ktv_invite_guide_success_img);
		selectCheckBox = (CheckBox) findViewById(R.id.ktv_invite_guide_select_cb);
		confirmButton = (Button) findViewById(R.id.ktv_invite_guide_confirm_btn);
		selectLayout = findViewById(R.id.ktv_invite_guide_select_cb_layout);

		// The same placeholder is set as the current, default and error image, so the round avatar
		// shows it until the load finishes and keeps it if the load fails.
		avatarView.setImageRound(true);
		avatarView.setImageResource(R.drawable.icon_singer_image_default);
		avatarView.setDefaultImageResId(R.drawable.icon_singer_image_default);
		avatarView.setErrorImageResId(R.drawable.icon_singer_image_default);
		nicknameText.setText(nickName);
		// String concatenation turns a null sexName into the text null.
		tipsText.setText("邀请" + sexName + "专属为我唱首歌");
		// topBackground must be found before applyBackground runs, because that method sets its
		// background.
		topBackground = findViewById(R.id.ktv_invite_guide_top_background);
		applyBackground();

		loadHeadImage(headUrl);
	}

	/**
	 * 根据当前的皮肤设置顶部背景的颜色，上方两角为圆角
	 */
	public void applyBackground() {
		GradientDrawable gradientDrawable = new GradientDrawable();
		// GradientDrawable takes the radii as four x/y pairs for top-left, top-right, bottom-right
		// and bottom-left, so only the two top corners get the 4dp radius (converted to pixels)
		// and the bottom corners stay square.
		gradientDrawable.setCornerRadii(new float[] { NetworkUtils.dp2px(context, 4.0f), NetworkUtils.dp2px(context, 4.0f),
				NetworkUtils.dp2px(context, 4.0f), NetworkUtils.dp2px(context, 4.0f), 0.0f, 0.0f, 0.0f, 0.0f });
		// The colour is read from the skin on each call, so calling this public method again picks
		// up the skin colour current at that time.
		gradientDrawable.setColor(SkinManager.getInstance().getColor(SkinColor.BACKGROUND));
		topBackground.setBackgroundDrawable(gradientDrawable);
	}

	private void bindClickListeners() {
		selectLayout.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	/** 加载头像 */
	public void loadHeadImage(String imageUrl) {
		// The raw URL is passed through ImageUrlUtils first, and the view then loads the result
		// with the ImageLoader given to the constructor.
		avatarView.setImageUrl(ImageUrlUtils.getImageUrl(imageUrl), imageLoader);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.ktv_invite_guide_close) {
			dismiss();
		} else if (viewId == R.id.ktv_invite_guide_confirm_btn) {
			dismiss();
		} else if (viewId == R.id.ktv_invite_guide_select_cb_layout) {
			// Tapping anywhere in the row inverts the checkbox state.
			if (selectCheckBox.isChecked()) {
				selectCheckBox.setChecked(false);
			} else {
				selectCheckBox.setChecked(true);
			}
		}
	}

	@Override
	protected void onDismissed() {
		super.onDismissed();
		// Only a ticked box writes anything; an unticked box leaves any earlier stored value as it
		// was.
		if (selectCheckBox.isChecked()) {// 勾选了不再提示，则存本地
			PreferenceUtils.putBoolean("keyKtvInviteGuidePopupWnd", false);
		}
	}
}
