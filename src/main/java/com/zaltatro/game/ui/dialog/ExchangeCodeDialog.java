/*
 * Shows a gift exchange code with a copy button and a dismiss button. The content view is inflated
 * during CommonDialog's constructor, so its views can be found with findViewById right after
 * super. Copying uses the code stored by setExchangeCode, so that method must be called before the
 * copy button is used.
 */
package com.zaltatro.game.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.game.R;
import com.zaltatro.game.base.common.AppController;
import com.zaltatro.game.support.DrawableUtils;
import com.zaltatro.game.util.ToastUtils;

/**
 * 礼包兑换码dialog
 * 
 * 
 */
public class ExchangeCodeDialog extends CommonDialog implements
		View.OnClickListener {
	private TextView codeView;
	private Button knowButton;
	private String exchangeCode;

	public ExchangeCodeDialog(Activity context) {
		super(context);
		setTitleVisible(false);
		codeView = (TextView) findViewById(R.id.gm_tv_giftbag_number);
		knowButton = (Button) findViewById(R.id.gm_btn_know);
		knowButton.setOnClickListener(this);
		findViewById(R.id.gm_btn_copy).setOnClickListener(this);
		findViewById(R.id.gm_btn_copy).setBackgroundDrawable(DrawableUtils.createBackground(SkinResources.getSkinColor(AppController.getContext())));
		knowButton.setTextColor(SkinResources.getSkinColor(AppController.getContext()));
		findViewById(R.id.gm_title_line).setBackgroundColor(SkinResources.getSkinColor(context));
	}

	@Override
	protected View createContentView() {
		// Uses the inflater that CommonDialog sets before calling this method.
		View v = inflater.inflate(
				R.layout.gm_dialog_taohao, null);
		return v;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gm_btn_copy) {
			ClipboardManager cmb = (ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Uses the legacy text clipboard manager, then shows a toast confirming the copy; the
			// dialog stays open.
			cmb.setText(exchangeCode);
			ToastUtils.showToastAsync("兑换码已复制");
		} else if (v.getId() == R.id.gm_btn_know) {
			dismiss();
		}

	}

	/**
	 * Keeps the code for the copy button and shows it in the dialog.
	 */
	public void setExchangeCode(String exchangeCode) {
		this.exchangeCode = exchangeCode;
		codeView.setText(exchangeCode);
	}

}
