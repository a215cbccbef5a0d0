/*
 * Handles the OK and cancel buttons of SaveRingtoneDialog by reading its package-visible fields.
 * On OK with a non-empty name, it sends a message with what=1 carrying the name to the dialog's
 * handler, hides the keyboard, runs a statistics report through TaskExecutor with a code chosen by
 * isLocal, and dismisses. An empty name only shows a toast and leaves the dialog open. Every click
 * is first reported to DataCollector, and any Throwable from that is ignored.
 */
package com.zaltatro.ringtone.dialog;

import android.os.Message;
import android.view.View;

import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.TaskExecutor;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.network.RingtoneDataLoader;

class SaveClickListener implements View.OnClickListener{
	final SaveRingtoneDialog dialog;

	SaveClickListener(com.zaltatro.ringtone.dialog.SaveRingtoneDialog dialog) {
		this.dialog = dialog;
	}

	public void handleClick(View v) {
		Message message = dialog.handler.obtainMessage();
		int id = v.getId();

		if (id == R.id.ringtone_common_dialog_btn_ok) {
			CharSequence filename = dialog.nameInput.getEditableText()
					.toString();
			// This early return skips sending the message, hiding the keyboard and dismissing.
			if (filename.length() <= 0) {
				RingtoneUtils.showToastWithDuration(dialog.getContext(), dialog
						.getContext().getString(R.string.set_music_filename), 0);
				return;
			}
			message.what = 1;
			message.obj = filename;
			dialog.handler.sendMessage(message);
			dialog.inputMethodManager.hideSoftInputFromWindow(
					dialog.nameInput.getWindowToken(), 0);
			// The two branches differ only in the third statistics argument, 4 when local and 8
			// otherwise, and in the debug log text.
			if(dialog.isLocal){
				TaskExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						new RingtoneDataLoader()
								.reportStatistics(dialog.activity, 5, 2,4,0);
						if (LogUtil.isDebug) {
							LogUtil.log("tester_ring", "本地-完成制作铃声");
						}
					}
				});
			}else{
				TaskExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						new RingtoneDataLoader()
								.reportStatistics(dialog.activity, 5, 2,8,0);
						if (LogUtil.isDebug) {
							LogUtil.log("tester_ring", "铃声模块-完成制作铃声");
						}
					}
				});
			}
			dialog.dismiss();
		} else if (id == R.id.ringtone_common_dialog_btn_cancel) {
			dialog.dismiss();
		}

		dialog.inputMethodManager.hideSoftInputFromWindow(
				dialog.nameInput.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		try {
			DataCollector.getInstance().collectClick(v);
		} catch (Throwable e) {}
		handleClick(v);
	}
}
