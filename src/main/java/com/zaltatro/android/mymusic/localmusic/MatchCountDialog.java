/*
 * Confirm dialog that reports how many songs were matched, with a fixed title, a single OK button
 * and the cancel button hidden.
 */
package com.zaltatro.android.mymusic.localmusic;

import android.app.Activity;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;

/**
 * 匹配的歌曲数量的对话框
 */
public class MatchCountDialog extends ConfirmDialog{
	public MatchCountDialog(Activity ctnx, ConfirmDialog.OnDialogClickListener listener, int successNum) {
		super(ctnx, listener);
		setContentView(R.layout.mycustom_albummatch_dia_one);
		TextView countText = (TextView) findViewById(R.id.success_num);//成功的个数
		setTitleText(R.string.ringtone_ok);
		// Zero shows the no-match text; any other count is formatted into the success text.
		if (successNum == 0) {
			countText.setText(R.string.unset_match_song_text);
		} else {
			countText.setText(ctnx.getString(R.string.success_match_song_text, successNum));
		}
		setOkText(R.string.popup_window_ok);
		setCancelVisible(false);
	}
}
