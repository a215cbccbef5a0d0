/*
 * Shows a ringtone list where each row's icons follow an integer status on its ImageRingtone: 0
 * shows the index, 2 a spinning loading icon, 1 the play icon, and 4, 5 or 6 the status icon.
 * Tapping a row goes through onClick, which checks the playback service, login and network, then
 * starts, resumes or pauses playback and rewrites statuses before redrawing. refreshStates pulls
 * the service's current ringtone and state back into the same statuses. The context field is
 * captured only in bindHolder, so clicks and the loading animation rely on at least one row having
 * been bound.
 */
package com.zaltatro.ringtone.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.TaskExecutor;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.resource.R;
import com.zaltatro.ringtone.RingtoneSource;
import com.zaltatro.ringtone.app.RingtoneChecker;
import com.zaltatro.ringtone.model.ImageRingtone;
import com.zaltatro.ringtone.util.NumberFormatUtil;
import com.zaltatro.ringtone.util.RingtoneUtil;

import java.util.List;

public class RingtoneListAdapter extends RecyclerView.Adapter<RingtoneListAdapter.RingtoneHolder> implements View.OnClickListener {

	/**
	 * Taken from the last bound row's view and used for dialogs, toasts, statistics and the
	 * loading animation.
	 */
	private Context context;
	private int sourceId;

    public class RingtoneHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public ImageRingtone ringtone;
        public KGImageView coverImage;
        public TextView titleText;
        public TextView uploaderText;
        public TextView durationText;
        public TextView lengthText;
        public TextView indexText;
        public ImageView statusIcon;
        public ImageView playIcon;
        public ImageView loadingIcon;
        public ImageView extraIcon;
        public LinearLayout container;
		public View moreView;

		public RingtoneHolder(View itemView, int viewType) {
            super(itemView);
            this.itemView = itemView;
            container = (LinearLayout) itemView.findViewById(R.id.ringtone_container);
            titleText = (TextView) itemView.findViewById(R.id.ringtone_title);
            durationText = (TextView) itemView.findViewById(R.id.ringtone_duration);
            lengthText = (TextView) itemView.findViewById(R.id.ringtone_length);
            uploaderText = (TextView) itemView.findViewById(R.id.ringtone_uploader);
            indexText = (TextView) itemView.findViewById(R.id.ringtone_index);
            statusIcon = (ImageView) itemView.findViewById(R.id.ringtone_status);
            playIcon = (ImageView) itemView.findViewById(R.id.ringtone_play);
            loadingIcon = (ImageView) itemView.findViewById(R.id.ringtone_loading);
            extraIcon = (ImageView) itemView.findViewById(R.id.ringtone_extra);
            coverImage = (KGImageView) itemView.findViewById(R.id.ringtone_cover);
			moreView = itemView.findViewById(R.id.ringtone_more);
		}

        @Override
        public String toString() {
            return super.toString() + " '" + titleText.getText() + "'";
        }
    }

    /**
     * Held by reference, not copied; HomeSectionAdapter refills this same list before notifying.
     */
    private final List<ImageRingtone> ringtones;

    public RingtoneListAdapter(List<ImageRingtone> ringtones, int sourceId) {
        this.ringtones = ringtones;
		this.sourceId = sourceId;
	}

    @Override
    public void onBindViewHolder(RingtoneHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public RingtoneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RingtoneHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rt_ringtone_list_item, parent, false);
        return new RingtoneHolder(itemView, viewType);
    }

    public void bindHolder(RingtoneHolder holder, int position) {
		// Stores the item on the holder; bindClickListener then fills the views and listeners.
		holder.ringtone = ringtones.get(position);
		context = holder.itemView.getContext();
		bindClickListener(holder, position);
	}

    @Override
    public int getItemCount() {
        return ringtones == null ? 0 : ringtones.size();
    }

    /**
     * Three cases, decided by whether the tapped item is the service's current data source and by
     * its status. A new ringtone is played unless interceptPlay blocks it. When offline, it is
     * played only if a cached file exists and its download state is 1; otherwise playback stops
     * and the item is marked 5 with a toast. The current ringtone is paused and marked 6 if its
     * status is 1 or 2, and played again for any other status.
     */
    @Override
    public void onClick(View v) {
        // The row container was tagged with its ImageRingtone in bindRingtone.
        ImageRingtone ring = (ImageRingtone) v.getTag();
        if (!KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(ring)) {
            if (!interceptPlay(ring)) {
                if (!RingtoneUtil.isNetworkAvailable(context) && context != null) {
                    KGFile pastFile = FileServiceUtil.getFile(ring.getUrl());
                    KGFileDownloadInfo downloadInfo = FileServiceUtil.getDownloadInfo(ring.getUrl());
                    // All three conditions must hold. For example, when offline, a file on disk
                    // whose download info is in state 0 still counts as unavailable.
                    if (pastFile == null || !(FileUtils.isFileExist(pastFile.getFilePath()) && downloadInfo != null && downloadInfo.getDownloadState() == 1)) {
                        KGRingtonePlaybackServiceUtil.stopRingtone();
                        resetStates();
                        ring.setStatus(5);
                        notifyDataSetChanged();
                        RingtoneUtil.showToast(context, "未找到可用的网络连接", 0);
                        return;
                    }
                }
                playRingtone(ring);
            }
		} else if (KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(ring)
					&& (ring.getStatus() != 2 && ring.getStatus() != 1)){
			if (!interceptPlay(ring)) {
				playRingtone(ring);
			}
		} else if(KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(ring)
					&& (ring.getStatus() == 2 || ring.getStatus() == 1)) {
            // All statuses are set to 0 first, so the paused item is the only one marked 6.
            resetStates();
            KGRingtonePlaybackServiceUtil.pauseRingtone();
            ring.setStatus(6);
            notifyDataSetChanged();
        }
    }
	/**
	 * Posts a play statistic whose source comes from sourceId and clears every status. It then
	 * asks the service to play on a background task, so the click returns at once. The item is set
	 * to 2 straight away and shows the spinner until refreshStates maps the service's real state
	 * onto it.
	 */
	private void playRingtone(final Ringtone ring) {
		StatisticsEvent fwReporter = new StatisticsEvent(context, StatisticsKeys.PLAY_RINGTONE);
		StatisticsManager.post(fwReporter.setFo(RingtoneSource.getFo(sourceId)));
		resetStates();
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				KGRingtonePlaybackServiceUtil.playNewRingtone(ring);
			}
		});
		ring.setStatus(2);
		notifyDataSetChanged();
	}

	/**
	 * Only changes the data; callers redraw with notifyDataSetChanged.
	 */
	public void resetStates() {
		if (ringtones != null) {
			for (Ringtone ringtone : ringtones) {
				ringtone.setStatus(0);
			}
		}
	}

	/**
	 * Returns true when playback must not start. A ringtone that needs login while the user is
	 * logged out opens the login dialog. An empty URL, or the literal text null, marks the item 6
	 * and redraws. Every other case returns false.
	 */
	private boolean interceptPlay(Ringtone ring) {
		if (!RingtoneChecker.canPlayWithoutLogin(ring)
				&& !UserEnvironment.isLogin()) {
			NetworkUtils.showLoginDialog(context);
		} else if (TextUtils.isEmpty(ring.getUrl()) || ring.getUrl().equals("null")) {
			ring.setStatus(6);
			notifyDataSetChanged();
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Fills the row, then makes the cover image open the ringtone list page. This uses the same
	 * broadcast HomeSectionAdapter uses and is separate from the row tap handled by onClick.
	 */
	private void bindClickListener(RingtoneHolder holder, int position) {
		bindRingtone(holder, ringtones.get(position), position);

        holder.coverImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                try {
                    DataCollector.getInstance().collectClick(v);
                } catch (Throwable emptyT) {}
                openRingtoneList(v);
			}

			private void openRingtoneList(View v) {
				BroadcastHelper.send(buildNavIntent("铃声列表"));
			}
		});

	}
	private Intent buildNavIntent(String page) {
		Intent inapp132 = new Intent("com.zaltatro.android.boss.ting_diy_nav2h5_message");
		inapp132.putExtra("savr1", page);
		return inapp132;
	}

	public void bindRingtone(RingtoneHolder holder, ImageRingtone ringtone, int position) {
		// Numbers are shown one-based: position 0 displays 1.
		holder.indexText.setText(String.valueOf(position + 1));
		holder.titleText.setText(ringtone.getName());
		if (!TextUtils.isEmpty(ringtone.getUploader())) {
			holder.uploaderText.setText(ringtone.getUploader());
		} else {
			holder.uploaderText.setText("网友上传");
		}
		// The play count, formatted by NumberFormatUtil, goes into the view named durationText.
		holder.durationText.setText(NumberFormatUtil.formatCount(ringtone.getPlayCount()));
		// A zero or negative duration clears the length view's recycled text.
		if (ringtone.getDuration() > 0) {
			holder.lengthText.setText(ringtone.getDuration() + "秒");
		} else {
			holder.lengthText.setText("");
		}
		// Tagging the container lets the single adapter-wide onClick know which ringtone was
		// tapped.
		ImageRingtone tag = ringtones.get(position);
		holder.container.setTag(tag);
		holder.container.setOnClickListener(this);
		updateStatusIcons(tag, holder.loadingIcon, holder.playIcon, holder.statusIcon, holder.indexText);
	}

	/**
	 * Service state 3 becomes 1, 8 becomes 2 and 7 becomes 5; other values pass through unchanged.
	 * Each item whose id differs from the service's current id, or every item when that id is
	 * null, is reset to 0, and the matching item takes the mapped state. For example, a matching
	 * item at status 0 while the service reports 8 becomes 2 and shows the spinner. If the
	 * matching item already shows 2, 1 or 6 and the mapped state equals it, the method returns at
	 * once without calling notifyDataSetChanged.
	 */
	public void refreshStates() {
		if (ringtones != null) {
			String songId = KGRingtonePlaybackServiceUtil.getRingtoneId();
			int state = KGRingtonePlaybackServiceUtil.getRingtonePlayStatus();
			// map the service's play status onto the item status values
			if (state == 3) {
				state = 1;
			} else if (state == 8) {
				state = 2;
			} else if (state == 7) {
				state = 5;
			}
			for (Ringtone ringtone : ringtones) {
				if (songId != null && ringtone != null
						&& songId.equals(ringtone.getId())) {
					if ((((ringtone.getStatus() == 2) && (state == 2))
							|| ((ringtone.getStatus() == 1) && (state == 1))
							|| ((ringtone.getStatus() == 6) && (state == 6)))) {
                        return;
                    } else {
                        ringtone.setStatus(state);
                    }
				} else {
					ringtone.setStatus(0);
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * index may be null. In that case statuses 0 and unlisted values show the status icon where
	 * the index would be. Statuses 4, 5 and 6 draw identically here, and any value not listed is
	 * handled like 0.
	 */
	public void updateStatusIcons(Ringtone ringtone, ImageView loading, ImageView play, ImageView state, View index) {
		if (ringtone.getStatus() == 0) {
			state.setVisibility(View.GONE);
			play.setVisibility(View.GONE);
			setLoading(loading, false);
			if (index != null) {
				index.setVisibility(View.VISIBLE);
			} else {
				state.setVisibility(View.VISIBLE);
			}
		} else if (ringtone.getStatus() == 2) {
			state.setVisibility(View.GONE);
			play.setVisibility(View.GONE);
			setLoading(loading, true);
			if (index != null) {
				index.setVisibility(View.GONE);
			}
		} else if (ringtone.getStatus() == 1) {
			state.setVisibility(View.GONE);
			play.setVisibility(View.VISIBLE);
			setLoading(loading, false);
			if (index != null) {
				index.setVisibility(View.GONE);
			}
		} else if (ringtone.getStatus() == 6) {
			state.setVisibility(View.VISIBLE);
			play.setVisibility(View.GONE);
			setLoading(loading, false);
			if (index != null) {
				index.setVisibility(View.GONE);
			}
		} else if (ringtone.getStatus() == 4) {
            state.setVisibility(View.VISIBLE);
            play.setVisibility(View.GONE);
            setLoading(loading, false);
            if (index != null) {
                index.setVisibility(View.GONE);
            }
        } else if (ringtone.getStatus() == 5) {
			state.setVisibility(View.VISIBLE);
			play.setVisibility(View.GONE);
			setLoading(loading, false);
			if (index != null) {
				index.setVisibility(View.GONE);
			}
		} else {
			state.setVisibility(View.GONE);
			play.setVisibility(View.GONE);
			setLoading(loading, false);
			if (index != null) {
				index.setVisibility(View.VISIBLE);
			} else {
				state.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The animation starts only when the icon was not already visible, so rebinding a loading row
	 * does not restart the spin. Hiding clears the animation, so a recycled row does not keep
	 * spinning while gone.
	 */
	public void setLoading(ImageView v, boolean visible) {
		if (visible) {
            if (v.getVisibility() != View.VISIBLE) {
				Animation anim = AnimationUtils.loadAnimation(context, R.anim.ring_loading);
				// Keeps the view at the animation's final transform once it ends, instead of
				// snapping back.
				anim.setFillAfter(true);
				anim.setFillEnabled(true);
				anim.setInterpolator(new LinearInterpolator());
				v.startAnimation(anim);
				v.setVisibility(View.VISIBLE);
			}
		} else {
			v.clearAnimation();
			v.setVisibility(View.GONE);
		}
	}

}
