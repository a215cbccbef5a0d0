/*
 * Keeps the game list's download rows live. The constructor registers a GameDownloadTask with this
 * adapter as its listener, and release() must be called later to unregister it. Row binding hides
 * the trailing dividers on the last row. It also makes each item open the game detail screen and
 * send a statistics event. A progress callback updates only the one row whose view is tagged with
 * the download's key, while a change of download state redraws the whole list.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.download.DownloadChecker;
import com.zaltatro.game.download.DownloadStateListener;
import com.zaltatro.game.download.GameDownloadTask;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.fragment.GameDetailFragment;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.widgets.ProgressTextView;

public class GameDownloadAdapter extends GameAppAdapter implements
		DownloadStateListener {
	/**
	 * Sent as the second argument of every click statistics event. positionFrom, zoneId and adId
	 * are set once in the constructor and stay fixed for the adapter's life.
	 */
	int positionFrom;
	private long zoneId = 0l;
	private long adId = 0l;
	private GameDownloadTask downloader;

	public GameDownloadAdapter(Context context, ViewGroup listView,
			int positionFrom, long zoneid, long adId) {
		super(context, listView);
		this.positionFrom = positionFrom;
		this.zoneId = zoneid;
		this.adId = adId;

		// The task gets this adapter as its listener, and register() starts delivery of the
		// updateProgressView and onDownloadStateChanged callbacks.
		downloader = new GameDownloadTask(this);
		downloader.register();
	}

	/**
	 * Pairs with the register() in the constructor; call it when the list goes away so the task
	 * stops calling into this adapter.
	 */
	public void release() {
		downloader.unregister();
	}

	@Override
	protected void bindExtraViews(int position, View convertView,
			GameAppViewHolder viewHolder, AppInfo appInfo) {
		super.bindExtraViews(position, convertView, viewHolder, appInfo);
		View divider = convertView.findViewById(R.id.view_divider);
		View divider2 = convertView.findViewById(R.id.view_divider2);
		if (divider != null && position == getCount() - 1) {
			divider.setVisibility(View.GONE);
		}
		// On the last row both dividers are hidden. On any other row divider2 is shown only when
		// the first divider is not visible, so at most one of the two appears.
		if (divider2 != null) {
			if (position == getCount() - 1) {
				divider2.setVisibility(View.GONE);
			} else if (divider.getVisibility() == View.VISIBLE) {
				divider2.setVisibility(View.GONE);
			} else {
				divider2.setVisibility(View.VISIBLE);
			}
		}

		View layoutItem = convertView.findViewById(R.id.layout_item);
		if (layoutItem != null && appInfo != null) {
			// Concatenating with "" means appid is never null, so this check only rejects an empty
			// string.
			String appid = appInfo.getAppId() + "";
			if (appid != null && appid.length() > 0) {
				// The click handler reads the item back from this tag, so a recycled row opens the
				// item it was last bound to.
				layoutItem.setTag(R.id.tag_item_position, appInfo);

				layoutItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Object tag = v.getTag(R.id.tag_item_position);
						if (tag != null && tag instanceof AppInfo) {
							AppInfo appInfo = (AppInfo) tag;
							FragmentLauncher.startFragment(GameDetailFragment.class,
									GameDetailFragment.buildArguments(appInfo,
											35, 0, 0l));
							GcStatisManager
									.sendStatistics(35,
											positionFrom,
											9,
											appInfo.getAppId() + "", adId + "", "",
											zoneId + "", 0);
						}
					}
				});
			}
		}
	}

	@Override
	public void updateProgressView(GameDownloadingInfo file) {

		if (file != null) {
			final String key = file.m();

			// Rows are tagged with the download key, so only a row currently attached to the list
			// is found. If the item is scrolled off, the lookup returns null and this update is
			// dropped.
			View view = listView.findViewWithTag(key);

			if (view != null) {
				ProgressBar downloadingProgressBar = (ProgressBar) view
						.findViewById(R.id.pb_downloading);
				ProgressTextView downloadingPercent = (ProgressTextView) view
						.findViewById(R.id.tv_downloading_percent);
				TextView tvRemainTime = (TextView) view
						.findViewById(R.id.tv_downloading_remaintime);
				TextView tvDownloadSpeed = (TextView) view
						.findViewById(R.id.tv_downloading_speed);
				view.setTag(R.id.loading_layout, file);

				int progress = DownloadChecker.getProgress(file);
				// The virtual progress drives the bar's secondary progress, while the real
				// progress drives the primary one.
				int virtualProgress = DownloadChecker.getVirtualProgress(file);
				String progressStr = DownloadChecker.getProgressText(file);

				if (downloadingPercent != null) {
					downloadingPercent.setText(progressStr + "%");

					// 根据进度滚动文字
					int textwidth = (int) Layout.getDesiredWidth(
							downloadingPercent.getText(),
							downloadingPercent.getPaint());
					int viewwidth = downloadingPercent.getWidth();
					int paddingleft = downloadingPercent.getPaddingLeft();
					// Offset that moves the percent text to follow the progress point. Example:
					// progress 50, view 200px, text 40px, left padding 10px gives -(100 - 20 - 10)
					// = -70. The division by 100 is integer division and is done before the double
					// subtraction.
					int detalX = (int) -((progress * viewwidth) / 100
							- (textwidth * 0.5) - paddingleft);
					// Keeps the text from scrolling past the right edge. Example: progress 100 in
					// the same view gives -170, which is clamped to -200 + 40 + 10 = -150.
					if (detalX < -viewwidth + textwidth + paddingleft) {
						detalX = -viewwidth + textwidth + paddingleft;
					}
					// Only a negative offset scrolls. At progress 0 the same view gives +30, so
					// setScroll is not called.
					if (detalX < 0) {
						downloadingPercent.setScroll(-detalX);
					}
				}
				if (downloadingProgressBar != null) {
					downloadingProgressBar.setVisibility(View.VISIBLE);
					downloadingProgressBar.setProgress(progress);
					downloadingProgressBar.setSecondaryProgress(virtualProgress);
				}
				if (tvRemainTime != null) {
					tvRemainTime.setText(DownloadChecker.getRemainTime(file));
				}
				if (tvDownloadSpeed != null) {
					// Speed is looked up by the download key rather than by the info object.
					tvDownloadSpeed.setText(DownloadChecker.getSpeedText(key));
				}
			}
		}
	}

	@Override
	public void onDownloadStateChanged(GameDownloadingInfo file, int fileState,
			int errorType) {
		// Any state change redraws every visible row; an empty list skips the redraw.
		if (getCount() > 0) {
			notifyDataSetChanged();
		}
	}
}
