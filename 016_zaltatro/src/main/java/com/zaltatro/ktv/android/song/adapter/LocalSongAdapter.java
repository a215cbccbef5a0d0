/*
 * Drives a list of local recordings: each row shows one LocalSongInfo, with at most one row
 * playing and one row expanded, both tracked by list position, and an upload badge worked out from
 * the UploadManager singleton. Row taps, seek drags and menu actions go to a LocalSongListener,
 * and the host pushes playback and upload events back through the public update methods. Those
 * methods reach rows directly rather than rebinding: the playing row is found through
 * playingPosition, and upload rows through positionByPath, which getView fills only while a user
 * is logged in. Only rows currently on screen can be updated that way; any other row picks up
 * state from the path sets when it is next bound.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.OfflineSettingDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.SimpleListAdapter;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.dialog.FlowTipsDialog;
import com.zaltatro.ktv.android.common.dialog.FlowTipsDialog.FlowTipsListener;
import com.zaltatro.ktv.android.common.upload.UploadEntity;
import com.zaltatro.ktv.android.common.upload.UploadManager;
import com.zaltatro.ktv.android.common.widget.KGSeekBar;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.android.song.view.UploadButtonController;
import com.zaltatro.ktv.android.song.view.UploadButtonController.UploadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Items come from SimpleListAdapter through getItem and getItems, and every redraw goes through
 * notifyDataSetChanged.
 */
public class LocalSongAdapter extends SimpleListAdapter<LocalSongInfo> {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Used only to turn an adapter position into the on-screen child view, so that playback and
	 * upload callbacks can update a row without rebinding the whole list.
	 */
	private ListViewCompat listView;
	/**
	 * Holds the upload animation drawable of the row most recently bound or updated as uploading,
	 * not a playback animation. startAnimation restarts it and stopAnimation stops it.
	 */
	private AnimationDrawable playingAnimation;
	
	private KtvBaseFragment fragment;
	/**
	 * Used only to post the delayed runs that hide the success badge and the upload notification 3
	 * seconds later.
	 */
	private Handler handler;
	/**
	 * The last percent seen by updateUploadProgress. bindUploadState falls back to it when the
	 * manager reports no progress, and onUploadSuccess sets it back to 0.
	 */
	private long uploadProgress = 0;
	//正在播放列表的位置
	private int playingPosition = -1;
	//正在展开列表的位置
	private int expandedPosition = -1;
	//是否正在拖动
	private boolean seeking = false;
	//记录录音文件路径和录音列表的position
	private Map<String, Integer> positionByPath = new HashMap<String, Integer>();
	//上传等待
	private HashSet<String> uploadWaitingPaths = new HashSet<String>();
	//上传失败
	private HashSet<String> uploadFailedPaths = new HashSet<String>();
	/**
	 * May be null. Every call to it is null-checked, so until setLocalSongListener is called the
	 * row actions only change local state.
	 */
	private LocalSongListener listener;
	
	/**
	 * Callbacks the host implements to carry out row actions. onPlayToggle gets changeButton true
	 * from a row tap and false from the play button. onSeekTo gets the seek bar value times 1000.
	 */
	public static interface LocalSongListener {
		public void onPlayToggle(String recordPath, boolean changeButton, LocalSongInfo songInfo);
		public void onSeekTo(int progress);
		public void onShare(LocalSongInfo songInfo);
		
		public void onDelete(LocalSongInfo songInfo);
		public void onReRecord(LocalSongInfo songInfo);
		public void onTune(LocalSongInfo songInfo); 
		public void onStop();
		public void onItemClick(LocalSongInfo songInfo);
	}
	
	/**
	 * resetState runs here, so the upload path sets are filled from the manager before the first
	 * bind.
	 */
	public LocalSongAdapter(Context context, ListViewCompat listview, KtvBaseFragment fragment, Handler handler) {
		this.context = context;
		this.listView = listview;
		this.fragment = fragment;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
		resetState();
	}

	/**
	 * Collapses and stops highlighting rows, then redraws. Unlike resetState, it leaves the upload
	 * sets and the path map alone.
	 */
	public void clearSelection() {
		playingPosition = -1;
		expandedPosition = -1;
		notifyDataSetChanged();
	}
	
	/**
	 * 重置状态
	 */
	public void resetState() {
		// Does not redraw. Clearing positionByPath means path lookups find nothing until rows are
		// bound again. When no user is logged in, both upload sets stay empty, so no row shows a
		// waiting or paused badge.
		playingPosition = -1;
		expandedPosition = -1;

		positionByPath.clear();
		uploadWaitingPaths.clear();
		uploadFailedPaths.clear();
		if (UserSession.isLoggedIn()) {
			uploadWaitingPaths.addAll(UploadManager.getInstance(context).getWaitUploadFileUrls());
			uploadFailedPaths.addAll(UploadManager.getInstance(context).getPauseUploadFileUrls());
		}
	}

	/**
	 * Reuses the ViewHolder stored in the view tag when the list passes back a recycled row. Every
	 * bind resets playback, expand and upload visuals and attaches new listeners, so nothing from
	 * the row's earlier item survives.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			// The UploadButtonController is created only here, once per inflated view, and reused
			// on every later bind of that view.
			view = inflater.inflate(R.layout.ktv_local_song_list_item, null);
			bindViews(view, holder);
			holder.itemView = new UploadButtonController(fragment, view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag(); 
		}
		// Skin is applied again on every bind, because a recycled view may have been inflated
		// under an older skin.
		holder.seekBar.onSkinChanged(context);
		
		fragment.addIgnoredView(holder.expandLayout);

		final LocalSongInfo songInfo = getItem(position);

		bindSongInfo(songInfo, holder, position);

		// Only the playing row shows its player, and the play drawable is set when the row is
		// bound. updatePlayState switches the icon to pause later.
		if (playingPosition == position) {
			holder.playButton.setImageResource(R.drawable.ktv_localsong_play);
			holder.playView.setVisibility(View.VISIBLE);
		} else {
			holder.playView.setVisibility(View.GONE);
		}
		
		// The expanded row shows the action bar, an up arrow and a fixed divider colour. Every
		// other row gets the down arrow and the skin divider colour.
		if (expandedPosition != position) {
			holder.operateView.setVisibility(View.GONE);
			holder.rightImg.setImageResource(R.drawable.ktv_list_item_more_down);
			holder.middleLine.setBackgroundColor(context.getResources().getColor(R.color.skin_list_divider_color));
		} else {
			holder.operateView.setVisibility(View.VISIBLE);
			holder.rightImg.setImageResource(R.drawable.ktv_list_item_more_up);
			holder.middleLine.setBackgroundColor(Color.parseColor("#5d5d5d"));
		}
		
		bindUploadState(songInfo, holder);
		
		// Listeners are attached again on each bind because they capture this bind's position,
		// song and holder.
		bindClickListeners(songInfo, holder, position);

		return view;
	}

	/**
	 * Runs once per inflated view. The lookups are cached in the holder so later binds skip
	 * findViewById.
	 */
	private void bindViews(View view, ViewHolder holder) {
		holder.rootLayout = view.findViewById(R.id.localsong_item_layout);
		holder.nickname = (TextView) view.findViewById(R.id.nickname);
		holder.songName = (TextView) view.findViewById(R.id.localsong_songname);
		holder.createTime = (TextView) view.findViewById(R.id.localsong_createtime);
		holder.songTime = (TextView) view.findViewById(R.id.localsong_songtime);
		holder.uploadStatusImg = (ImageView) view.findViewById(R.id.upload_status_img);
		holder.uploadHintText = (TextView) view.findViewById(R.id.upload_hint_text);
		holder.rightImg = (ImageView) view.findViewById(R.id.localsong_right_img);
		
		holder.expandLayout = view.findViewById(R.id.localsong_expand_layout);
		holder.playView = view.findViewById(R.id.localsong_play_view);
		holder.playButton = (ImageView) view.findViewById(R.id.localsong_play);
        holder.currTime = (TextView) view.findViewById(R.id.play_curr_time);
        holder.seekBar = (KGSeekBar) view.findViewById(R.id.play_seekbar);
        holder.endTime = (TextView) view.findViewById(R.id.play_end_time);
		holder.middleLine = view.findViewById(R.id.middle_line);
		holder.operateView = view.findViewById(R.id.localsong_operate_view);
		holder.shareView = (TextView) view.findViewById(R.id.localsong_share);
		holder.cancelUploadView = (TextView) view.findViewById(R.id.localsong_cancel_upload);
		holder.tuneView = (TextView) view.findViewById(R.id.localsong_tiaoyin);
		holder.reRecordView = (TextView) view.findViewById(R.id.localsong_rechang);
		holder.deleteView = (TextView) view.findViewById(R.id.localsong_delete);
	}
	
	/**
	 * Picks one of four badge states in order: the file the manager is uploading now, then
	 * waiting, then paused, then none. A path that is in both the waiting and paused sets shows as
	 * waiting. In every badged state, share is swapped for cancel.
	 */
	private void bindUploadState(LocalSongInfo songInfo, ViewHolder holder) {
		if (songInfo == null || null == holder) {
			return;
		}
		
		// The emptiness check stops a null path from reaching equals.
		if (!TextUtils.isEmpty(songInfo.getRecordPath())
				&& songInfo.getRecordPath().equals(UploadManager.getInstance(context).getUploadingFileUrl())) {
			holder.uploadStatusImg.setVisibility(View.VISIBLE);
			holder.shareView.setVisibility(View.GONE);
			holder.cancelUploadView.setVisibility(View.VISIBLE);
			// A positive manager percent shows the hint text. Otherwise the text is hidden and the
			// last callback value is used instead. For example, if the manager reports 0 after a
			// callback of 40, the controller still gets 40 but no "%" text is visible.
			int percent = UploadManager.getInstance(context).getUploadProgress();
			if (percent > 0) {
				holder.uploadHintText.setVisibility(View.VISIBLE);
			} else {
				holder.uploadHintText.setVisibility(View.GONE);
				percent = (int)uploadProgress;
			}

			holder.uploadStatusImg.setImageResource(R.drawable.ktv_upload_anim);
			holder.uploadHintText.setText(percent + "%");
			// The cast needs ktv_upload_anim to inflate as an AnimationDrawable; any other
			// drawable type throws ClassCastException here.
			playingAnimation = (AnimationDrawable) holder.uploadStatusImg.getDrawable();
			
			holder.itemView.setUploadingProgress(percent);
			startAnimation();
		} else if (uploadWaitingPaths.contains(songInfo.getRecordPath())) {
			holder.uploadStatusImg.setVisibility(View.VISIBLE);
			holder.uploadHintText.setVisibility(View.VISIBLE);
			holder.shareView.setVisibility(View.GONE);
			holder.cancelUploadView.setVisibility(View.VISIBLE);
			holder.uploadStatusImg.setImageResource(R.drawable.ktv_upload_wait);
			holder.uploadHintText.setText("等待上传");
			
			holder.itemView.onSongInfoChanged(songInfo);
			holder.itemView.setWaitingState();
		} else if (uploadFailedPaths.contains(songInfo.getRecordPath())) {
			holder.uploadStatusImg.setVisibility(View.VISIBLE);
			holder.uploadHintText.setVisibility(View.VISIBLE);
			holder.shareView.setVisibility(View.GONE);
			holder.cancelUploadView.setVisibility(View.VISIBLE);
			holder.uploadStatusImg.setImageResource(R.drawable.ktv_upload_fail);
			holder.uploadHintText.setText("上传已暂停");
			
			// The paused state gives the controller its continue mode, and onContinueClick then
			// leads to checkNetworkAndUpload.
			holder.itemView.setContinueState();
		} else {
			holder.uploadStatusImg.setVisibility(View.GONE);
			holder.uploadHintText.setVisibility(View.GONE);
			holder.shareView.setVisibility(View.VISIBLE);
			holder.cancelUploadView.setVisibility(View.GONE);
			
			holder.itemView.onSongInfoChanged(songInfo);
		}
	}

	/**
	 * Records path to position only for logged-in users with a non-empty path. A path bound at
	 * several positions keeps the last one, and entries are never removed except by resetState.
	 */
	private void bindSongInfo(final LocalSongInfo songInfo, final ViewHolder holder, final int position) {
		if (songInfo == null || null == holder) {
			return;
		}
		if (UserSession.isLoggedIn()) {
			holder.nickname.setText(UserSession.getCurrentUser().nickName + " - ");
			
			if (!TextUtils.isEmpty(songInfo.getRecordPath())) {
				positionByPath.put(songInfo.getRecordPath(), position);
			}
		} else {
			holder.nickname.setText("");
		}
		
		holder.songName.setText(songInfo.getSongName());
		
		holder.createTime.setText(TimeUtils.formatRelativeTime(songInfo.getCreateTime()));
		holder.songTime.setText(TimeUtils.formatChineseDuration(songInfo.getSongDuration()));
		
		// Any non-zero invite id adds the invite icon to the right of the song name, and zero
		// clears the compound drawables.
		if (songInfo.getInviteId() != 0) {
			holder.songName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_localsong_invite_song, 0);
		} else {
			holder.songName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}
	
	private void refreshList() {
		notifyDataSetChanged();
	}

	/**
	 * Handlers keep the one-playing and one-expanded rule. Expanding a row stops playback, and
	 * tapping a row collapses any expanded row.
	 */
	private void bindClickListeners(final LocalSongInfo songInfo, final ViewHolder holder, final int position) {
		holder.rightImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Any active playback is stopped before the toggle, and playingPosition is cleared
				// either way, so an expanded row never shows the player.
				if (playingPosition >= 0) {
					if(listener != null)
						listener.onStop();
				}
				if (expandedPosition != position) {
					expandedPosition = position;
					KtvStatistics.onEvent(context, "ktv_click_ksong_localrec_unfold");
				} else {
					expandedPosition = -1;
				}
				playingPosition = -1;
				
				refreshList();
			}
		});

		holder.rootLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A tap on the playing row stops it. A tap on any other row starts it with
				// changeButton true.
				if (playingPosition != position) {
					playingPosition = position;
					if(listener != null && songInfo != null)
						listener.onPlayToggle(songInfo.getRecordPath(), true, songInfo);
				} else {
					playingPosition = -1;
					if(listener != null)
						listener.onStop();
				}
				expandedPosition = -1;
				
				refreshList();
			}
		});
		
		// Leaves playingPosition unchanged and passes changeButton false, so this only pauses or
		// resumes the current row.
		holder.playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(listener != null && songInfo != null)
					listener.onPlayToggle(songInfo.getRecordPath(), false, songInfo);
			}
		});
		
		// Copied to a final local so that the anonymous listener can write the elapsed time into
		// this row.
		final TextView play_curr_time = holder.currTime;
		// Each listener keeps its own seekProgress. The seek is sent only when the drag ends, for
		// example 75 becomes onSeekTo(75000). The seeking flag is readable through isSeeking while
		// a drag is in progress.
		holder.seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            int seekProgress = 0;
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(listener != null)
                    listener.onSeekTo(seekProgress * 1000);
                seeking = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekProgress = progress;
                // Runs for programmatic setProgress calls as well as drags, so the elapsed text
                // follows playback too.
                play_curr_time.setText(String.format("%s", TimeUtils.formatHms(progress)));
            }
        });
		
		holder.shareView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clicks within 800 ms of the previous one are dropped, so a double tap opens only
				// one share.
				if(listener != null && !ClickThrottle.isFastClick(800)) {
					KtvStatistics.onEvent(context, "ktv_click_ksong_localrec_share");
					listener.onShare(songInfo);
				}
			}
		});
		
		holder.tuneView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null)
					listener.onTune(songInfo);
			}
		});
		
		holder.reRecordView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					KtvStatistics.onEvent(context, "ktv_click_ksong_localrec_rerecord");
					listener.onReRecord(songInfo);
				}
			}
		});
		
		holder.deleteView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(listener != null && !ClickThrottle.isFastClick(800)) {
					KtvStatistics.onEvent(context, "ktv_click_ksong_localrec_delete");
					listener.onDelete(songInfo);
				}
			}
		});
		
		// Cancelling does not involve the listener. The badge is hidden on this holder directly,
		// without a list refresh.
		holder.cancelUploadView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				KtvStatistics.onEvent(context, "ktv_click_ksong_localrec_cancelupload");
				
				// The path also leaves the waiting and paused sets, so a rebind does not show the
				// cancelled upload again.
				UploadManager.getInstance(context).cancelUploadTask(songInfo.getRecordPath());
				uploadWaitingPaths.remove(songInfo.getRecordPath());
				uploadFailedPaths.remove(songInfo.getRecordPath());
				
				holder.uploadStatusImg.setVisibility(View.GONE);
				holder.uploadHintText.setVisibility(View.GONE);
				holder.shareView.setVisibility(View.VISIBLE);
				holder.cancelUploadView.setVisibility(View.GONE);
			}
		});

		// The hint text acts as a retry button only while it shows the paused text "上传已暂停"; it
		// ignores taps in any other state.
		holder.uploadHintText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("上传已暂停".equals(holder.uploadHintText.getText().toString())) {
                	checkNetworkAndUpload(songInfo, holder);
                }
            }
        });
		holder.itemView.setUploadListener(new UploadListener(){
			@Override
			public void onUploadClick(View view) {
				if(listener != null && !ClickThrottle.isFastClick(800))
					listener.onItemClick(songInfo);
			}

			@Override
			public void onContinueClick() {
				checkNetworkAndUpload(songInfo, holder);
			}
		});
	}
	
	/**
	 * Does nothing when there is no network. When online, it uploads at once or first shows the
	 * data-usage tip. When offline, the upload runs only if the offline dialog is dismissed with
	 * the environment back online.
	 */
	private void checkNetworkAndUpload(final LocalSongInfo songInfo, final ViewHolder holder) {
        boolean network = NetworkUtils.isNetworkAvailable(context);
        if (network) {
            if (UserEnvironment.isOnline()) {
                if (NetworkUtils.shouldShowFlowTips(context)) {
                    showUploadFlowTips(songInfo, holder);
                } else {
                    startUpload(songInfo, holder);
                }
            } else {
                showOfflineSettingDialog(new Runnable() {
                    @Override
                    public void run() {
                        startUpload(songInfo, holder);
                    }
                });
            }
        }
	}
	
	/**
     * 上传流量提示弹窗
     */
    private void showUploadFlowTips(final LocalSongInfo songInfo, final ViewHolder holder) {
    	// Confirming turns the data-usage tip off for later uploads through AccountManager, then
    	// starts the upload. Cancelling only closes the dialog.
    	FlowTipsDialog ktvFlowTipsDialog = new FlowTipsDialog(context, new FlowTipsListener() {
            @Override
            public void onConfirm(Dialog dialog, View v) {
                dialog.dismiss();
                AccountManager.getInstance().setFlowTipsEnabled(false);
                startUpload(songInfo, holder);
            }
            
            @Override
            public void onCancel(Dialog dialog, View v) {
                dialog.dismiss();
            }
        });
        ktvFlowTipsDialog.setTipText("上传");
        ktvFlowTipsDialog.show();
    }

	/**
     * 离线联网弹窗
     */
    private void showOfflineSettingDialog(final Runnable action) {
        // The action runs on any dismissal, as long as the environment is online at that moment.
        OfflineSettingDialog dialogOfflineSetting = new OfflineSettingDialog(context);
        dialogOfflineSetting.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                boolean online = UserEnvironment.isOnline();
                if (online) {
                    if (action != null) {
                        action.run();
                    }
                }
            }
        });
        dialogOfflineSetting.show();
    }

    /**
   	 *开始上传 
   	 */
   	private void startUpload(final LocalSongInfo songInfo, final ViewHolder holder) {
   		// Moves the path from paused to waiting before queueing, so the rebind triggered by
   		// refreshList shows the waiting badge.
   		uploadFailedPaths.remove(songInfo.getRecordPath());
		uploadWaitingPaths.add(songInfo.getRecordPath());
		UploadManager.getInstance(context).addUploadTask(getUploadTask(songInfo), false);
		
   		holder.uploadStatusImg.setImageResource(R.drawable.ktv_upload_wait);
   		holder.uploadHintText.setText("等待上传");
   		refreshList();
   	}
   	
	/**
	 * The entity is built by the manager from the song, with false as its second argument.
	 */
	public UploadEntity getUploadTask(LocalSongInfo songInfo) {
		return UploadManager.getInstance(context).createUploadEntity(songInfo, false);
	}
	
	/**
	 * 上传进度更新的回调
	 */
	public void updateUploadProgress(String recordPath, long progress) {
		ViewHolder holder = getHolderByPath(recordPath);
		if(holder != null){
			holder.uploadStatusImg.setVisibility(View.VISIBLE);
			holder.uploadHintText.setVisibility(View.VISIBLE);
			holder.shareView.setVisibility(View.GONE);
			holder.cancelUploadView.setVisibility(View.VISIBLE);
			
			holder.uploadStatusImg.setImageResource(R.drawable.ktv_upload_anim);
			holder.uploadHintText.setText(String.format("%s", progress) + "%");
			holder.itemView.updateProgress(progress);
			uploadProgress = progress;
			playingAnimation = (AnimationDrawable) holder.uploadStatusImg.getDrawable();
			startAnimation();
		}
	}
	
	/**
	 * Always clears the fallback progress and the waiting entry. The badge, the notification and
	 * the 3-second hide happen only when the row is visible, while the item data below is updated
	 * either way.
	 */
	public void onUploadSuccess(final String recordPath, final String opusHash) {
	    Log.d("LocalSongAdapter", "作品上传成功");
		uploadProgress = 0;
		uploadWaitingPaths.remove(recordPath);
		final ViewHolder holder = getHolderByPath(recordPath);
		if (holder != null) {
			stopAnimation();
			holder.uploadStatusImg.setImageResource(R.drawable.ktv_upload_success);
			holder.uploadHintText.setText("上传成功");
			holder.shareView.setVisibility(View.VISIBLE);
			holder.cancelUploadView.setVisibility(View.GONE);
			
			holder.itemView.resetState();
			
			// Cancelling id 1003 first replaces any earlier success or failure notice instead of
			// leaving a stale one.
			cancelNotification(1003);
			showNotification(R.drawable.ktv_upload_success_notifation, "作品上传成功", "作品上传成功", 1003);
			
			// After 3 seconds the success badge is hidden. The row is looked up again by path
			// then, so a view recycled for another row meanwhile is not touched.
			handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                	ViewHolder current = getHolderByPath(recordPath);
                	if (current != null) {
                		current.uploadStatusImg.setVisibility(View.GONE);
                		current.uploadHintText.setVisibility(View.GONE);
                		current.itemView.resetState();
                	}
        			cancelNotification(1003);
                }
            }, 3000);
		}
			
		// The song is found by its record path, so it is updated even when its row is off screen
		// or the list changed after binding.
		for (LocalSongInfo info : getItems()) {
				// Only the first item with this path is updated, because of the break. It gets the
				// returned hash and upload state 2003.
				if (info != null && TextUtils.equals(info.getRecordPath(), recordPath)) {
					info.setOpusHash(opusHash);
					info.setUploadState(2003);
					
					long inviteId = info.getInviteId();
					int songId = info.getId();
					
					// Clears the invite id on every other item that shares the uploaded item's
					// invite id. For example, items A(id 5, invite 9), B(id 7, invite 9) and C(id
					// 8, invite 0): a successful upload of A sets B's invite to 0 and leaves C as
					// it is.
					ArrayList<LocalSongInfo> items = getItems();
					for (LocalSongInfo i : items) {
						if (i != null && i.getInviteId() == inviteId && i.getId() != songId) {
							i.setInviteId(0);
						}
					}
					
					String file = UploadManager.getInstance(context).getUploadingFileUrl();
					Log.d("LocalSongAdapter", "uploadSuccess 上传成功  KtvUploadManager RecordFilePath ＝ " + file + ", recordPath = " + recordPath);
					if (TextUtils.equals(file, recordPath)) {
					}
					Log.d("LocalSongAdapter", "MyNotifyDataSetChanged() 调用");
                    // Redraws so that the updated invite icons and upload state appear on the
                    // rows.
                    refreshList();
					break;
				}
		}
	}
	/**
	 * The failure notification is always posted under id 1003, replacing any earlier notice, and
	 * is removed 3 seconds later.
	 */
	public void onUploadFailed(String recordPath) {
		// The path sets are rebuilt from the upload manager whether or not the row is on
		// screen, so a later rebind shows the paused state; only a visible row is updated now.
		reloadUploadState();
		final ViewHolder holder = getHolderByPath(recordPath);
		if (holder != null) {
			stopAnimation();
			holder.uploadStatusImg.setImageResource(R.drawable.ktv_upload_fail);
			holder.uploadHintText.setText("上传已暂停");
			
			holder.itemView.setContinueState();
		}
		cancelNotification(1003);
		showNotification(R.drawable.ktv_upload_fail_notifation, "作品上传失败", "作品上传失败", 1003);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				cancelNotification(1003);
			}
		}, 3000);
	}
	
	/**
	 * Rebuilds both path sets from the manager without checking login and without redrawing.
	 * Callers must refresh if rows should change now.
	 */
	public void reloadUploadState() {
		uploadWaitingPaths.clear();
		uploadFailedPaths.clear();
		uploadWaitingPaths.addAll(UploadManager.getInstance(context).getWaitUploadFileUrls());
		uploadFailedPaths.addAll(UploadManager.getInstance(context).getPauseUploadFileUrls());
	}
	
	/**
	 * Uses a content intent on an empty Intent. A failure in notify is only printed, so upload
	 * handling carries on.
	 */
	private void showNotification(int iconId, String contentTitle, String contentText, int notificationID) {
        NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder =  new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(iconId);
        mBuilder.setContentTitle(contentTitle);
        mBuilder.setContentText(contentText);
        mBuilder.setTicker(contentTitle);
        PendingIntent pendingintent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(pendingintent);
        
        try {
			mNotificationManager.notify(notificationID, mBuilder.build());
        } catch (Exception e) {
			e.printStackTrace();
        }
	}
	
	private void cancelNotification(int notificationID) {
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	    mNotificationManager.cancel(notificationID);
	}
	
	/**
	 * Stopping first makes start run the animation again from the beginning even if it was already
	 * running.
	 */
	private void startAnimation() {
		if (playingAnimation != null) {
			playingAnimation.stop();
			playingAnimation.start();
		}
	}
	
	private void stopAnimation() {
		if (playingAnimation != null) {
			playingAnimation.stop();
		}
	}
	
	public int getPlayingPosition() {
		return playingPosition;
	}

	public void setPlayingPosition(int playingPosition) {
		// Only stores the value. Rows change on the next bind, and getPlayingHolder uses the new
		// position at once.
		this.playingPosition = playingPosition;
	}
	
	public boolean isSeeking() {
		return seeking;
	}

	/**
	 * State 1000 shows the pause icon and any other value shows the play icon. Nothing happens if
	 * the playing row is off screen.
	 */
	public void updatePlayState(int state) {
		ViewHolder holder = getPlayingHolder();
		if (holder != null) {
			if (state == 1000) {
				holder.playButton.setImageResource(R.drawable.ktv_localsong_pause);
			} else {
				holder.playButton.setImageResource(R.drawable.ktv_localsong_play);
			}
		}
	}
	/**
	 * Like the other playback setters, this reaches only the playing row, and only while it is on
	 * screen.
	 */
	public void updateEndTime(String str) {
		ViewHolder holder = getPlayingHolder();
		if (holder != null) {
			holder.endTime.setText(str);
		}
    }
	public void setProgress(int progress) {
		ViewHolder holder = getPlayingHolder();
		if (holder != null) {
			holder.seekBar.setProgress(progress);
		}
	}
	public void setMax(int max) {
		ViewHolder holder = getPlayingHolder();
		if (holder != null) {
			holder.seekBar.setMax(max);
		}
	}
	
	public void refreshSkin() {
		ViewHolder holder = getPlayingHolder();
		if (holder != null) {
			holder.seekBar.onSkinChanged(context);
		}
	}
	
	/**
	 * Returns null when nothing is playing or the playing row is scrolled out of view.
	 */
	private ViewHolder getPlayingHolder() {
		int position = getPlayingPosition();
		if (position == -1)
			return null;
		return getHolderAt(position);
	}
	
	/**
	 * An empty or unmapped path gives null, and so does a mapped position that is no longer on
	 * screen.
	 */
	private ViewHolder getHolderByPath(String recordPath) {
		ViewHolder holder = null;
		if (!TextUtils.isEmpty(recordPath) && positionByPath.containsKey(recordPath)) {
			int position = positionByPath.get(recordPath);
			holder = getHolderAt(position);
		}
		return holder;
	}
	
	/**
	 * Turns an adapter position into a child index. For example, with the first visible position
	 * 10, position 12 gives child 2. Position 5 gives -5, getChildAt returns null for it, and the
	 * miss is logged.
	 */
	private ViewHolder getHolderAt(int position) {
		int positionStart = listView.getFirstVisiblePosition();
		View view = listView.getChildAt(position - positionStart);
		ViewHolder holder = null;
		if (view == null) {
			LogUtil.log("update view null");
		} else {
			holder = (ViewHolder) view.getTag();
			if (holder == null) {
				LogUtil.log("update holder null");
			}
		}
		return holder;
	}
	
	public void setLocalSongListener(LocalSongListener localSongListener) {
		this.listener = localSongListener;
	}
	
	/**
	 * One holder is created per inflated row and stored in its tag. It lives as long as that view,
	 * across all the items the view is recycled for.
	 */
	static class ViewHolder{

		View rootLayout;
		TextView nickname;
		TextView songName;
		TextView createTime;
		TextView songTime;
		ImageView uploadStatusImg;
		TextView uploadHintText;
		ImageView rightImg;
		
		View expandLayout;
		View playView;
		
		ImageView playButton;
        TextView currTime;
        KGSeekBar seekBar; 
        TextView endTime;
        View middleLine;
        
        View operateView;
		
        TextView shareView;
        TextView cancelUploadView;
        TextView tuneView;
        TextView reRecordView;
        TextView deleteView;
		
        /**
         * Created once per inflated row in getView. It shows the upload button state and reports
         * upload and continue clicks through setUploadListener.
         */
        UploadButtonController itemView;
	}
}
