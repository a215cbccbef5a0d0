/*
 * Shows the gift won in a lottery and lets the user either close the dialog or go to the depot,
 * with the back key and outside touches disabled. Callers fill it through showLotteryInfo, and
 * optionally setCancelText, after construction. Only the depot button reaches the GoDepotListener;
 * cancel just dismisses.
 */
package com.zaltatro.ktv.android.invitesong.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.scommon.LotteryInfo;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

public class PrizeOpenGiftDialog extends BaseDialog implements DialogInterface.OnKeyListener,View.OnClickListener{

	private TextView titleText;
	private NetworkImageView giftImage;
	private TextView descText;
	private Button cancelButton;
	private Button goDepotButton;
	
	private Activity activity;
	private ImageLoader imageLoader;
	
	public PrizeOpenGiftDialog(Activity activity,
			ImageLoader imageLoader){
		super(activity);
		this.activity = activity;
		this.imageLoader = imageLoader;
		initViews();
		bindListeners();
		this.setCanceledOnTouchOutside(false);
		this.setOnKeyListener(this);
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_invite_song_prize_open_gift_dialog_layout, null);
	}
	
	private void initViews(){
		titleText = (TextView) findViewById(R.id.ktv_invite_song_prize_title);
		giftImage = (NetworkImageView) findViewById(R.id.ktv_invite_song_prize_gift_img);
		descText = (TextView) findViewById(R.id.ktv_invite_song_prize_desc);
		cancelButton = (Button) findViewById(R.id.ktv_cancel);
		goDepotButton = (Button) findViewById(R.id.ktv_go_depot);
		
		
		// The default gift drawable shows until showLotteryInfo loads a URL. It also stays
		// whenever no image loader was given or the load fails.
		giftImage.setImageResource(R.drawable.ktv_gift_default);
		giftImage.setDefaultImageResId(R.drawable.ktv_gift_default);
		giftImage.setErrorImageResId(R.drawable.ktv_gift_default);
	}
	
	private void bindListeners(){
		cancelButton.setOnClickListener(this);
		goDepotButton.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.ktv_cancel) {
			//取消
			this.dismiss();
		}else if (vId == R.id.ktv_go_depot) {
			//去仓库
			this.dismiss();
			// The dialog is dismissed before the callback, so the listener runs while this dialog
			// is already closing. With a null listener the button acts like cancel.
			if (listener != null) {
				listener.onClick();
			}
		}
	}
	
	@Override
	protected void onDialogDismiss() {
		super.onDialogDismiss();
	}
	
	public void setCancelText(String text){
		cancelButton.setText(text);
	}

	public void showLotteryInfo(LotteryInfo info){
		// A null info changes nothing, leaving the layout's title, text and image.
		if (info != null) {
			if (imageLoader != null) {
				giftImage.setImageUrl(ImageUrlUtils.getImageUrl(info.getGiftImg()), imageLoader);
			}
			titleText.setText(info.getTitle());
			// The content is parsed as HTML together with an appended white-font prompt, so any
			// markup in the server text is rendered rather than shown literally.
			descText.setText(Html.fromHtml(info.getContent() + "<font color=\"#ffffff\">赶紧领奖看看吧</font>"));
			
		}
	}
	
	private GoDepotListener listener;
	public void setGoDepotListener(GoDepotListener onClickListener){
		this.listener = onClickListener;
	}
	
	public interface GoDepotListener{
		void onClick();
	}
	
	//屏蔽返回键
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean consumed;
		// Key 4 is the back key; consuming it means the user must pick one of the two buttons.
		if (keyCode == 4) {
			consumed = true;
		}else {
			consumed = false;
		}
		return consumed;
	}

	
}
