package com.zaltatro.ktv.android.record.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.helper.ScoreHelper;

/**
 * A recording's score: its total, its level and the average of its rows; item 0 opens the
 * rows' scores, item 1 closes the dialog.
 */
public class ScoreDialog extends Dialog implements View.OnClickListener {

	public interface OnItemClickListener {
		void onClick(int which);
	}

	private final TextView totalView;
	private final TextView averageView;
	private final ImageView levelView;
	private OnItemClickListener itemClickListener;

	public ScoreDialog(Context context, Activity activity) {
		super(context);
		setOwnerActivity(activity);
		setContentView(R.layout.ktv_score_dialog);
		totalView = (TextView) findViewById(R.id.ktv_score_dialog_total);
		averageView = (TextView) findViewById(R.id.ktv_score_dialog_average);
		levelView = (ImageView) findViewById(R.id.ktv_score_dialog_level);
		findViewById(R.id.ktv_score_dialog_lyric).setOnClickListener(this);
		findViewById(R.id.ktv_score_dialog_close).setOnClickListener(this);
	}

	public void setScoreEntity(SongScoreCollectEntity entity) {
		totalView.setText(getContext().getString(R.string.ktv_score_value, entity.getScoreCount()));
		averageView.setText(getContext().getString(R.string.ktv_score_average, entity.getAverageScore()));
		levelView.setImageResource(ScoreHelper.getScoreLevelRes(entity.getAverageScore()));
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		int which = v.getId() == R.id.ktv_score_dialog_lyric ? 0 : 1;
		if (itemClickListener != null) {
			itemClickListener.onClick(which);
		}
		dismiss();
	}

	/** Lets go of the listener once the dialog is closed. */
	public void release() {
		itemClickListener = null;
	}
}
