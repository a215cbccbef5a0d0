/*
 * Turns a song's download state into a row's download button and progress bar. bindSongInfo picks
 * the freshest download info for the song and passes it to bindDownloadInfo. bindDownloadInfo
 * draws the progress bar, and updateButton reduces the info to one DownloadState. setButtonState
 * then styles the button and stores that state as the button's tag, where the click handlers read
 * it back. The view fields are filled only when the constructor gets a row view, and the bound
 * flag records whether that happened.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.download.KtvDownloadManager;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class DownloadButtonHolder extends ViewHolder {
	/**
	 * 下载button
	 */
	public Button downloadButton;
	public View selectedRightLayout;
	public ProgressBar progressBar;
	private SongInfo songInfo;
	private Context context;
	
	/**
	 * Set only when the constructor was given a row view; while false, bindDownloadInfo does
	 * nothing. This lets updateDownloadView build a holder over a row that findViewWithTag did not
	 * find (null) without touching any view.
	 */
	private boolean bound = false;

	public DownloadButtonHolder(Context context, View convertView, int[] idAry) {
		this.context = context;
		if (convertView != null) {
			if (idAry == null) {
				idAry = new int[0];
			}
			for (int id : idAry) {
				// Caches each extra view id in the base ViewHolder map, so bindView
				// implementations can fetch them with getView(id).
				setView(id, convertView.findViewById(id));
			}
			downloadButton = (Button) convertView
					.findViewById(R.id.ktv_download_btn_id);
			progressBar = (ProgressBar) convertView
					.findViewById(R.id.ktv_download_progress_id);
			selectedRightLayout = convertView
					.findViewById(R.id.ktv_selected_right_layout);
			if (selectedRightLayout != null) {
				// Removes any click listener the right-hand layout was carrying.
				selectedRightLayout.setOnClickListener(null);
			}
			bound = true;
		}
	}
	
	public SongInfo getSongInfo() {
		return songInfo;
	} 
	
	/**
	 * 绑定Song
	 */
	public void bindSongInfo(SongInfo songInfo) {
		this.songInfo = songInfo;
		if(songInfo == null) {
			bindDownloadInfo(null);
		} else {
			// A value of 1 shows the song as FINISHED straight away, without looking at download
			// info; this path never touches the progress bar.
			if(songInfo.getFileExist() == 1) {
				setButtonState(DownloadState.FINISHED);
			} else {
				KtvDownloadInfo cacheDownloadInfo = songInfo.getDownloadInfo();
				// The manager's live info for this hash key beats the copy cached on the song. It
				// is written back to the song so later readers of songInfo.getDownloadInfo(), such
				// as DownloadClickListener, see the same job.
				KtvDownloadInfo newDownloadInfo = KtvDownloadManager.getInstance(context).getDownloadInfo(songInfo.getHashKey());
				if(newDownloadInfo != null) {
					cacheDownloadInfo = newDownloadInfo;
					songInfo.setDownloadInfo(newDownloadInfo);
				}
				bindDownloadInfo(cacheDownloadInfo);
			}
		}
	}

	/**
	 * 绑定下载状态
	 */
	public void bindDownloadInfo(KtvDownloadInfo downloadInfo) {
		if (bound)
		{
			// The progress bar shows only while the job is DOWNLOADING. Any other state, or null
			// info, falls to the reset branch below.
			if (downloadInfo != null && downloadInfo.getDownloadingInfo().getState() == DownloadState.DOWNLOADING) {
				progressBar.setVisibility(View.VISIBLE);
				KGFileDownloadInfo dInfo = downloadInfo.getFileDownloadInfo();
				if (dInfo != null) {
					// A fresh layered drawable is built on each bind, so the fill picks up the
					// current skin colour.
					Drawable drawable = createProgressDrawable(context);
					progressBar.setProgressDrawable(drawable);
					// Sizes are cast from long to int. For example, 3,000,000 of 6,000,000 bytes
					// fills half of the bar.
					progressBar.setMax((int) dInfo.getFileSize());
					progressBar.setProgress((int) dInfo.getDownloadedSize());
				}
			} else {
				// Any other state resets progress to 0 and hides the progress bar.
				progressBar.setProgress(0);
				progressBar.setVisibility(View.INVISIBLE);
			}
			// The button is restyled on every bind, including null info, which ends up as NONE.
			updateButton(downloadInfo);
		}
	}

	private void updateButton(KtvDownloadInfo downloadInfo) {
		DownloadState downloadState = DownloadState.NONE;
		// Null info, or info with no file record, keeps NONE, which the default case of
		// setButtonState shows as the select-song button.
		if (downloadInfo != null && downloadInfo.getFileDownloadInfo() != null) {
			// With a live job, the job's own state is shown; without one, completeness decides
			// between FINISHED and PAUSED.
			if (downloadInfo.hasJob()) {
				downloadState = downloadInfo.getDownloadingInfo().getState();
				setButtonState(downloadState);
			} else if(downloadInfo.isDownloadComplete()){
				setButtonState(DownloadState.FINISHED);
			} else {
				setButtonState(DownloadState.PAUSED);
			}
		} else {
			setButtonState(downloadState);
		}
	}

	private void setButtonState(DownloadState downloadState) {
		// The state is stored as the button's tag; the click handlers in DownloadClickListener and
		// DownloadSongAdapter cast it back to choose their action.
		downloadButton.setTag(downloadState);
		switch (downloadState) {
		// Covers NONE and any state without its own case; STOPPED and PAUSED share the same
		// "continue" look.
		default:
			downloadButton.setBackgroundDrawable(createButtonBackground());
			downloadButton.setTextColor(SkinResources.getSkinColor(context));
			downloadButton.setText(R.string.ktv_song_select_song);
			break;
		case STOPPED:
			downloadButton.setBackgroundDrawable(createButtonBackground());
			downloadButton.setTextColor(SkinResources.getSkinColor(context));
			downloadButton.setText(R.string.ktv_song_download_continue);
			break;
		case WAITING:
			downloadButton.setBackgroundResource(R.drawable.ktv_select_song_download_wait);
			downloadButton.setTextColor(Color.WHITE);
			downloadButton.setText(R.string.ktv_song_download_wait);
			break;
		case DOWNLOADING:
			downloadButton.setBackgroundDrawable(createButtonBackground());
			downloadButton.setTextColor(SkinResources.getSkinColor(context));
			downloadButton.setText(R.string.ktv_song_downloading);
			break;
		case FINISHED:
			downloadButton.setBackgroundDrawable(SkinResources.getSkinDrawable(context, 5));
			downloadButton.setTextColor(Color.WHITE);
			downloadButton.setText(R.string.ktv_song_sing_song);
			break;
		case PAUSED:
			downloadButton.setBackgroundDrawable(createButtonBackground());
			downloadButton.setTextColor(SkinResources.getSkinColor(context));
			downloadButton
					.setText(R.string.ktv_song_download_continue);
			break;
		}
	}

	/**
	 * 生成进度Drawable：按进度横向剪切的皮肤色层叠加在白色圆角背景上
	 */
	public Drawable createProgressDrawable(Context context) {
		GradientDrawable back = new GradientDrawable();
		back.setCornerRadius(5.0F);
		back.setColor(Color.WHITE);

		int defaultColor = SkinResources.getSkinColor(context);
		ColorDrawable left = new ColorDrawable(defaultColor);

		ClipDrawable clipDrawable = new ClipDrawable(left, Gravity.LEFT,
				ClipDrawable.HORIZONTAL);
		// Alpha 68 out of 255 makes the skin-coloured fill about 27% opaque over the white base.
		clipDrawable.setAlpha(68);
		// The standard background and progress ids let ProgressBar find its layers. It sets the
		// progress layer's level, and the ClipDrawable uses that level to show a matching share of
		// its width from the left.
		int[] len = {
				 android.R.id.background,
				 android.R.id.progress };
		Drawable[] layers = {
				
				back,
				
				clipDrawable };

		LayerDrawable d = new LayerDrawable(layers);
		for (int i = 0; i < len.length; i++) {
			// Index i matches the order of the layers array, so back gets the background id and
			// clipDrawable gets the progress id.
			d.setId(i, len[i]);
		}
		return d;
	}

	/**
	 * 按钮背景
	 */
	public Drawable createButtonBackground() {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(5.0F);
		drawable.setColor(Color.TRANSPARENT);

		int defaultColor = SkinResources.getSkinColor(context);
		// A transparent rounded rectangle with a 2-pixel outline in the skin colour.
		drawable.setStroke(2, defaultColor);
		return drawable;
	}
	
	public void refresh() {
		// Re-runs the whole bind with the stored song, so it fetches the manager's latest download
		// info again.
		bindSongInfo(songInfo);
	}

}
