/*
 * Guides the user toward inviting another user to sing, showing that user's round avatar, nickname
 * and an invitation line built from the given pronoun. The close and confirm buttons both just
 * dismiss. The checkbox row toggles a "don't show again" box, and the dismiss hook stores a false
 * flag under a fixed preference key when the box is ticked. initViews must run before
 * bindListeners, which attaches to the views it looks up.
 */
package com.zaltatro.ktv.android.invitesong.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

public class InviteGuideDialog extends BaseDialog implements View.OnClickListener{

	private Activity activity;
	private ImageLoader imageLoader;
	private String headUrl;
	private String nickName;
	private String sexName;
	private NetworkImageView headImage;
	private TextView nicknameText;
	private TextView tipsText;
	
	private TextView successTipsText;
	private ImageView closeButton;
	private ImageView successImage;
	private CheckBox agreeCheckBox;
	private Button confirmButton;
	private View checkLayout;
	
	public InviteGuideDialog(Activity activity,
			ImageLoader imageLoader,
			String headUrl,
			String nickName,
			String sexName
			){
		super(activity);
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.headUrl = headUrl;
		this.nickName = nickName;
		this.sexName = sexName;
		initViews();
		bindListeners();
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_invite_guide_layout, null);
	}
	
	private void initViews(){
		headImage = (NetworkImageView) findViewById(R.id.ktv_invite_guide_head_img);
		nicknameText = (TextView) findViewById(R.id.ktv_invite_guide_nickname);
		tipsText = (TextView) findViewById(R.id.ktv_invite_guide_tips);
		successTipsText = (TextView) findViewById(R.id.ktv_invite_guide_success_tips);
		closeButton = (ImageView) findViewById(R.id.ktv_invite_guide_close);
		successImage = (ImageView) findViewById(R.id.ktv_invite_guide_success_img);
		agreeCheckBox = (CheckBox) findViewById(R.id.ktv_invite_guide_select_cb);
		confirmButton = (Button) findViewById(R.id.ktv_invite_guide_confirm_btn);
		checkLayout = findViewById(R.id.ktv_invite_guide_select_cb_layout);

		// The same drawable serves as initial image, loading placeholder and error image, so the
		// avatar circle shows it while the URL loads and if the load fails.
		headImage.setImageRound(true);
		headImage.setImageResource(R.drawable.ktv_invite_guide_dialog_head_bg);
		headImage.setDefaultImageResId(R.drawable.ktv_invite_guide_dialog_head_bg);
		headImage.setErrorImageResId(R.drawable.ktv_invite_guide_dialog_head_bg);
		nicknameText.setText(nickName);
		tipsText.setText("邀请"+sexName+"专属为我唱首歌");
		loadHeadImage(headUrl);
	}
	
	private void bindListeners(){
		checkLayout.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}
	
	/**
	 * This is public so the avatar can be reloaded with another URL after construction; the raw
	 * path goes through ImageUrlUtils before loading.
	 */
	public void loadHeadImage(String headPic) {
		headImage.setImageUrl(ImageUrlUtils.getImageUrl(headPic), imageLoader);
	}
	
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.ktv_invite_guide_close) {
			this.dismiss();
		}else if (vId == R.id.ktv_invite_guide_confirm_btn) {
			this.dismiss();
		}else if (vId == R.id.ktv_invite_guide_select_cb_layout) {
			if (agreeCheckBox.isChecked()) {
				agreeCheckBox.setChecked(false);
			}else {
				agreeCheckBox.setChecked(true);
			}
		}
	}
	
	@Override
	protected void onDialogDismiss() {
		super.onDialogDismiss();
		// An unchecked box writes nothing, leaving any earlier stored value as it was.
		if (agreeCheckBox.isChecked()) {
			//勾选了选择框，不再弹出引导
			PreferenceUtils.putBoolean("keyKtvInviteGuidePopupWnd", false);
		}
	}

}
