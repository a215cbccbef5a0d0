package com.zaltatro.ktv.android.record.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView3;

/**
 * The rows of a recording with each row's score; sliding the rows moves the preview there.
 */
public class ScoreLyricDialog extends Dialog {

	private final KtvNewLyricView3 lyricView;

	public ScoreLyricDialog(Context context) {
		super(context);
		setContentView(R.layout.ktv_score_lyric_dialog);
		lyricView = (KtvNewLyricView3) findViewById(R.id.ktv_score_lyric_view);
		findViewById(R.id.ktv_score_dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public KtvNewLyricView3 getLyricView() {
		return lyricView;
	}

	/** Closing with its page gone tells nobody. */
	public boolean isDismissSuppressed() {
		Context context = getContext();
		return getOwnerActivity() != null ? getOwnerActivity().isFinishing()
				: context instanceof Activity && ((Activity) context).isFinishing();
	}
}
