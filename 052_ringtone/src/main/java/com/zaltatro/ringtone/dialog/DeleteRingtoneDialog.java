/*
 * Shows a confirmation dialog for deleting one ringtone. The constructor stores the data object,
 * the list position and the in-use flag, then setupViews fills in the title and a message chosen
 * by that flag. One click listener serves both buttons: it reports the click to DataCollector,
 * then on OK passes the stored position and ringtone to the registered OnConfirmListener and
 * dismisses, while cancel only dismisses. setConfirmListener may be called after construction
 * because the listener is read only at click time.
 */
package com.zaltatro.ringtone.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.widget.ButtonDialog;

public class DeleteRingtoneDialog extends ButtonDialog {
	private Object ringtoneData;
	private TextView messageView;
	private TextView titleView;
	/**
	 * Not used inside the dialog; it is only passed back unchanged in onConfirm.
	 */
	private int position;
	private OnConfirmListener confirmListener;
	private Ringtone ringtone;
	private boolean inUse;

	public DeleteRingtoneDialog(Context context, Object dataObject,
			int position, boolean inUse) {
		super(context, R.style.dialogStyle);

		this.ringtoneData = dataObject;
		this.position = position;
		this.inUse = inUse;

		setupViews();
	}

	public void setupViews() {
		setContentView(R.layout.ring_upgrade_dialog);
		setCancelListener(clickListener);
		setOkListener(clickListener);
		setOkText("确定");
		setCancelText(getContext().getString(R.string.later));
		setCanceledOnTouchOutside(false);
		messageView = (TextView) findViewById(R.id.mess);
		titleView = (TextView) findViewById(R.id.title_tx);

		// dataObject must be a Ringtone or the cast throws; it may be null only when inUse is
		// true, because the name is read only in the else branch.
		ringtone = (Ringtone) ringtoneData;

		String message;
		if (inUse) {
			message = "删除当前正在使用的铃声，会导致系统铃音无效";
		} else {
			message = "删除彩铃：" + ringtone.getName();
		}
		titleView.setText("删除");
		messageView.setText("" + message);
	}

	public void setConfirmListener(OnConfirmListener listener) {
		this.confirmListener = listener;
	}

	public interface OnConfirmListener {
		void onConfirm(int position, Ringtone ringtone);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void handleClick(View v) {
			int id = v.getId();
			if (id == R.id.ringtone_common_dialog_btn_ok) {
				if (confirmListener != null) {
					confirmListener.onConfirm(position, ringtone);
				}
				dismiss();
			} else if (id == R.id.ringtone_common_dialog_btn_cancel) {
				dismiss();
			}

		}

		@Override
		public void onClick(View v) {
			// Any Throwable from click reporting is swallowed, so handleClick still runs.
			try {
				DataCollector.getInstance().collectClick(v);
			} catch (Throwable e) {
			}
			handleClick(v);
		}
	};
}
