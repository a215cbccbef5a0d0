/*
 * Binds a list of local recordings to rows that show song details, a playback panel that can be
 * opened, an action panel that can be opened, and the upload state of each recording file. Row
 * clicks go to a LocalSongListener. Outside callbacks reach visible rows by position: playback
 * callbacks through expandedPosition, and upload callbacks through positionMap, which maps a
 * record path to the last position it was bound at. Upload state is read from KtvUploadManager
 * into a waiting set and a paused set, which resetState and refreshUploadLists reload, and each
 * getView redraws a row from those sets. Clicks change expandedPosition or operatePosition and
 * then call notifyDataSetChanged, so every visible row is rebound to match.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ListDataAdapter;
import com.zaltatro.ktv.android.common.session.GlobalUser2;
import com.zaltatro.ktv.android.common.upload.KtvUploadManager;
import com.zaltatro.ktv.android.common.upload.UploadTask;
import com.zaltatro.ktv.android.common.widget.KGSeekBar;
import com.zaltatro.ktv.android.song.model.SongInfo2;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class LocalSongAdapter extends ListDataAdapter<SongInfo2> {
    private Context context;
    private KtvBaseFragment fragment;
    private LocalSongListener listener;
    private ListViewCompat listView;
    /**
     * Each click handler sets one of these two positions and clears the other, so after any row
     * click at most one row has an open panel.
     */
    private int expandedPosition = -1, operatePosition = -1; // 当前选中的项，没有选中为-1
    /**
     * True from the start to the end of a touch drag on any row's seek bar, and read through
     * isSeeking().
     */
    private boolean isSeeking = false;
    /**
     * Maps a record path to the list position it was last bound at. It is filled only while logged
     * in and is used to find the visible row for upload callbacks. Entries stay until resetState
     * clears them, even after the row is rebound to another song.
     */
    private Map<String, Integer> positionMap = new HashMap<String, Integer>();

    /**
     * Holds the frame animation of the row most recently shown as uploading; startUploadAnim and
     * stopUploadAnim act only on this one drawable.
     */
    private AnimationDrawable uploadAnimation;
    /**
     * Holds the paths queued for upload, copied from KtvUploadManager. updateUploadStatus checks
     * the uploading path first, then this set, then the paused set.
     */
    private HashSet<String> uploadWaitingPaths = new HashSet<String>();
    private HashSet<String> uploadFailedPaths = new HashSet<String>();
    /**
     * Runs the notice removal and row clean-up 3000 ms after a success or failure.
     */
    private Handler mainHandler;
    /**
     * Holds the last percentage passed to showUploadProgress, which is shown again when the
     * uploading row is rebound.
     */
    private long uploadProgress = 0;

    /**
     * resetState runs here so the first rows bound already reflect the upload manager's waiting
     * and paused lists.
     */
    public LocalSongAdapter(Context context, ListViewCompat listView, KtvBaseFragment fragment,
                            Handler mainHandler) {
        this.context = context;
        this.listView = listView;
        this.fragment = fragment;
        this.mainHandler = mainHandler;

        resetState();
    }

    /**
     * Clears both panel positions, the path map and the upload sets. The sets are reloaded from
     * KtvUploadManager only when logged in, so a logged-out list shows no waiting or paused state.
     */
    public void resetState() {
        expandedPosition = -1;
        operatePosition = -1;
        positionMap.clear();
        uploadWaitingPaths.clear();
        uploadFailedPaths.clear();

        if (GlobalUser2.isKtvLoggedIn()) {
            uploadWaitingPaths.addAll(KtvUploadManager.getInstance(context).getWaitUploadFileUrls());
            uploadFailedPaths.addAll(KtvUploadManager.getInstance(context).getPauseUploadFileUrls());
        }
    }

    @Override
    public View getView(final int position, View contentview, ViewGroup arg2) {
        LocalSongViewHolder holder = null;
        // A recycled view keeps its holder in its tag, so child views are looked up only once per
        // inflated row.
        if (contentview == null) {
            holder = new LocalSongViewHolder();
            contentview = View.inflate(context, R.layout.ktv_local_song_list_item, null);
            initHolderViews(contentview, holder);
            contentview.setTag(holder);
        } else {
            holder = (LocalSongViewHolder) contentview.getTag();
        }

        // The seek bar is restyled on every bind, so a recycled row picks up any skin change made
        // since it was built.
        holder.seekBar.onSkinChanged(context);

        // The expand layout is registered with the fragment on each bind, including for recycled
        // rows.
        fragment.addIgnoredView(holder.expandLayout);
        final SongInfo2 songInfo = getItem(position);
        // Binding records this row's path in positionMap before the upload state and the listeners
        // are set.
        bindSongInfo(songInfo, holder, position);

        // 播放控制状态
        if (expandedPosition == position) {
            holder.playView.setVisibility(View.VISIBLE);
        } else {
            holder.playView.setVisibility(View.GONE);
        }

        // 更多操作状态
        if (operatePosition != position) {
            holder.operateView.setVisibility(View.GONE);
            holder.rightArrowImg.setImageResource(R.drawable.ktv_localsong_listitem_down_selector);
            holder.middleLine.setBackgroundColor(context.getResources().getColor(
                    R.color.skin_list_divider_color));
        }

        // 上传状态更新
        updateUploadStatus(songInfo, holder);
        // Listeners are set again on every bind because the captured position, song and holder
        // change when a view is recycled.
        bindListeners(songInfo, holder, position);
        return contentview;
    }

    /**
     * Looks up every child view into the holder; getHolderAt calls this again on an existing view
     * before updating it.
     */
    private void initHolderViews(View contentview, LocalSongViewHolder holder) {
        holder.itemLayout = contentview.findViewById(R.id.localsong_item_layout);
        holder.nicknameView = (TextView) contentview.findViewById(R.id.nickname);
        holder.songNameView = (TextView) contentview.findViewById(R.id.localsong_songname);
        holder.createTimeView = (TextView) contentview.findViewById(R.id.localsong_createtime);
        holder.songTimeView = (TextView) contentview.findViewById(R.id.localsong_songtime);
        holder.uploadStatusImg = (ImageView) contentview.findViewById(R.id.upload_status_img);
        holder.uploadHintText = (TextView) contentview.findViewById(R.id.upload_hint_text);
        holder.rightArrowImg = (ImageView) contentview.findViewById(R.id.localsong_right_img);

        holder.expandLayout = contentview.findViewById(R.id.localsong_expand_layout);

        holder.playView = contentview.findViewById(R.id.localsong_play_view);
        holder.playImg = (ImageView) contentview.findViewById(R.id.localsong_play);
        holder.currTimeView = (TextView) contentview.findViewById(R.id.play_curr_time);
        holder.seekBar = (KGSeekBar) contentview.findViewById(R.id.play_seekbar);
        holder.endTimeView = (TextView) contentview.findViewById(R.id.play_end_time);

        holder.middleLine = contentview.findViewById(R.id.middle_line);
        holder.operateView = contentview.findViewById(R.id.localsong_operate_view);
        holder.shareView = (TextView) contentview.findViewById(R.id.localsong_share);
        holder.cancelUploadView = (TextView) contentview.findViewById(R.id.localsong_cancel_upload);
        holder.continueUploadView = (TextView) contentview.findViewById(R.id.localsong_continue_upload);
        holder.rechargeView = (TextView) contentview.findViewById(R.id.localsong_rechang);
        holder.nodeRecordView = (TextView) contentview.findViewById(R.id.localsong_node_record);
        holder.deleteView = (TextView) contentview.findViewById(R.id.localsong_delete);
    }

    /**
     * Picks one of four looks by checking, in order, whether the path is the one KtvUploadManager
     * is uploading, is in the waiting set, is in the paused set, or is in none of them. A path
     * that is in both the waiting and paused sets therefore shows as waiting. The uploading and
     * waiting looks offer cancel, the paused look offers cancel and continue, and only the last
     * look shows share.
     */
    private void updateUploadStatus(final SongInfo2 songInfo, final LocalSongViewHolder holder) {
        if (songInfo != null && holder != null) {
            if (!TextUtils.isEmpty(songInfo.getRecordFilePath())
                    && songInfo.getRecordFilePath().equals(KtvUploadManager.getInstance(context).getUploadingFileUrl())) {
                holder.uploadStatusImg.setVisibility(View.VISIBLE);
                holder.uploadHintText.setVisibility(View.VISIBLE);

                holder.shareView.setVisibility(View.GONE);
                holder.cancelUploadView.setVisibility(View.VISIBLE);
                holder.continueUploadView.setVisibility(View.GONE);

                holder.uploadStatusImg.setImageResource(R.drawable.ktv_upload_anim);
                // Uses the adapter-wide uploadProgress, so the hint shows the last value reported
                // by showUploadProgress.
                holder.uploadHintText.setText("正在上传" + uploadProgress + "%");
                // The drawable set just above is kept so that later progress and success calls can
                // restart or stop it.
                uploadAnimation = (AnimationDrawable) holder.uploadStatusImg.getDrawable();
                startUploadAnim();
            } else if (uploadWaitingPaths.contains(songInfo.getRecordFilePath())) {
                holder.uploadStatusImg.setVisibility(View.VISIBLE);
                holder.uploadHintText.setVisibility(View.VISIBLE);

                holder.shareView.setVisibility(View.GONE);
                holder.cancelUploadView.setVisibility(View.VISIBLE);
                holder.continueUploadView.setVisibility(View.GONE);
                holder.uploadStatusImg.setImageResource(R.drawable.ktv_upload_wait);
                holder.uploadHintText.setText("等待上传");
            } else if (uploadFailedPaths.contains(songInfo.getRecordFilePath())) {
                holder.uploadStatusImg.setVisibility(View.VISIBLE);
                holder.uploadHintText.setVisibility(View.VISIBLE);

                holder.shareView.setVisibility(View.GONE);
                holder.cancelUploadView.setVisibility(View.VISIBLE);
                holder.continueUploadView.setVisibility(View.VISIBLE);

                holder.uploadStatusImg.setImageResource(R.drawable.ktv_upload_fail);
                // The click listener on the hint compares against this exact text, so both strings
                // must stay identical for tap-to-retry to work.
                holder.uploadHintText.setText("上传已暂停,点击重试");
            } else {
                holder.uploadStatusImg.setVisibility(View.GONE);
                holder.uploadHintText.setVisibility(View.GONE);

                holder.shareView.setVisibility(View.VISIBLE);
                holder.cancelUploadView.setVisibility(View.GONE);
                holder.continueUploadView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the song name, relative creation time and duration; the nickname prefix and the
     * path-to-position entry are set only when logged in.
     */
    private void bindSongInfo(final SongInfo2 songInfo, final LocalSongViewHolder holder, final int position) {
        if (songInfo != null && holder != null) {
            if (GlobalUser2.isKtvLoggedIn()) {
                holder.nicknameView.setText(GlobalUser2.getPlayerInfo().nickName + " - ");
                if (!TextUtils.isEmpty(songInfo.getRecordFilePath())) {
                    positionMap.put(songInfo.getRecordFilePath(), position);
                }
            } else {
                holder.nicknameView.setText("");
            }
            holder.songNameView.setText(songInfo.getSongName());
            holder.createTimeView.setText(TimeUtils.formatRelativeTime(songInfo.getCreateTime()));
            holder.songTimeView.setText(TimeUtils.formatChineseDuration(songInfo.getSongTime()));
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListeners(final SongInfo2 songInfo, final LocalSongViewHolder holder, final int position) {
        // 三角按钮
        holder.rightArrowImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 操作取消播放面板
                if (expandedPosition >= 0 && listener != null) {
                    listener.unregisterReceivers();
                }

                // Setting operatePosition and clearing expandedPosition before
                // notifyDataSetChanged makes getView hide the play panel on every row and the
                // action panel on every row except this one.
                operatePosition = position;
                expandedPosition = -1; // 收起播放面板
                // The toggle reads this holder's current visibility, so a second click on the same
                // arrow collapses the panel while operatePosition stays at this row.
                if (holder.operateView.getVisibility() == View.VISIBLE) {
                    holder.operateView.setVisibility(View.GONE);
                    holder.rightArrowImg.setImageResource(R.drawable.ktv_localsong_listitem_down_selector);
                    holder.middleLine.setBackgroundColor(context.getResources().getColor(
                            R.color.skin_list_divider_color));
                } else {
                    holder.operateView.setVisibility(View.VISIBLE);
                    holder.rightArrowImg.setImageResource(R.drawable.ktv_localsong_listitem_up_selector);
                    // The divider under an open action panel gets a fixed color parsed from a hex
                    // string instead of the skin color.
                    holder.middleLine.setBackgroundColor(Color.parseColor("#5d5d5d"));
                }
                notifyDataSetChanged();
            }
        });

        // 点击整个条目，弹出播放控制面板
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clicking a different row opens its panel and starts playback through onPlay with
                // true; clicking the open row again closes it and unregisters the receivers.
                if (expandedPosition != position) {
                    expandedPosition = position;
                    if (listener != null && songInfo != null) {
                        listener.onPlay(songInfo.getRecordFilePath(), true, songInfo);
                    }
                } else {
                    expandedPosition = -1;
                    if (listener != null) {
                        listener.unregisterReceivers();
                    }
                }

                operatePosition = -1; // 收起操作面板
                notifyDataSetChanged();
            }
        });

        // 播放暂停
        holder.playImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null && songInfo != null) {
                    // Passes false here, while the row click passes true.
                    listener.onPlay(songInfo.getRecordFilePath(), false, songInfo);
                }
            }
        });

        // 进度条
        final TextView play_curr_time = holder.currTimeView;
        holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Each listener keeps its own copy of the latest progress, and a new listener is made
            // on each bind, so this starts at 0 for a rebound row.
            int seekProgress = 0;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    // The bar value is multiplied by 1000 before it goes to onSeek; a bar at 42
                    // sends 42000.
                    listener.onSeek(seekProgress * 1000);
                }

                isSeeking = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // onProgressChanged also fires on setProgress calls, not only on drags, so
                // setPlayProgress also updates the current-time text and seekProgress.
                seekProgress = progress;
                play_curr_time.setText(String.format("%s", TimeUtils.formatDuration(progress)));
            }
        });

        // 分享
        holder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each action button passes the row's song to the listener and does nothing when
                // no listener is set; the re-record, tuned-record and delete buttons below follow
                // the same pattern.
                if (listener != null) {
                    listener.onShare(songInfo);
                }
            }
        });

        // 重录
        holder.rechargeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.onRecharge(songInfo);
                }
            }
        });

        // 修音录制
        holder.nodeRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.onNodeRecord(songInfo);
                }
            }
        });

        // 删除
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.onDelete(songInfo);
                }
            }
        });

        // 取消上传
        holder.cancelUploadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is reset and its path leaves both upload sets, so a rebind shows it
                // as not uploading.
                KtvUploadManager.getInstance(context).cancelUploadTask(songInfo.getRecordFilePath());
                uploadWaitingPaths.remove(songInfo.getRecordFilePath());
                uploadFailedPaths.remove(songInfo.getRecordFilePath());

                holder.uploadStatusImg.setVisibility(View.GONE);
                holder.uploadHintText.setVisibility(View.GONE);
                holder.shareView.setVisibility(View.VISIBLE);
                holder.cancelUploadView.setVisibility(View.GONE);
                holder.continueUploadView.setVisibility(View.GONE);
            }
        });

        // 继续上传
        holder.continueUploadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path moves from the paused set to the waiting set before the task is queued,
                // so a rebind during the wait shows the waiting look. The second argument to
                // addUploadTask is false here and in the hint retry below.
                uploadFailedPaths.remove(songInfo.getRecordFilePath());
                uploadWaitingPaths.add(songInfo.getRecordFilePath());
                KtvUploadManager.getInstance(context).addUploadTask(buildUploadTask(songInfo), false);

                // Only continue is hidden; cancel stays visible, as in the waiting look drawn by
                // updateUploadStatus.
                holder.continueUploadView.setVisibility(View.GONE);
                holder.uploadStatusImg.setImageResource(R.drawable.ktv_upload_wait);
                holder.uploadHintText.setText("等待上传");
            }
        });

        // 上传重试
        holder.uploadHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hint can be tapped in every state, but it only retries when its text is the
                // paused hint set by updateUploadStatus and showUploadFailed, and then it does the
                // same as the continue button.
                if ("上传已暂停,点击重试".equals(holder.uploadHintText.getText().toString())) {
                    uploadFailedPaths.remove(songInfo.getRecordFilePath());
                    uploadWaitingPaths.add(songInfo.getRecordFilePath());
                    KtvUploadManager.getInstance(context).addUploadTask(buildUploadTask(songInfo), false);

                    holder.continueUploadView.setVisibility(View.GONE);
                    holder.uploadStatusImg.setImageResource(R.drawable.ktv_upload_wait);
                    holder.uploadHintText.setText("等待上传");
                }
            }
        });
    }

    /**
     * Copies the song's record path, ids, hashes, name, effect and volume fields into a new task,
     * along with a converted song info and the share text; a null song gives a task with none of
     * these set.
     */
    public UploadTask buildUploadTask(SongInfo2 songInfo) {
        UploadTask e = new UploadTask();
        if (songInfo != null) {
            e.setRecordFile(songInfo.getRecordFilePath());
            e.setUploadId(songInfo.getId());
            e.setFileHash(songInfo.getOpusHash());
            e.setOpusId(songInfo.getOpusId());
            e.setSongHash(songInfo.getHashKey());
            e.setSongName(songInfo.getSongName());
            e.setAudioEffect(songInfo.getAudioEffect());
            e.setRecordVolume(songInfo.getRenshenVolume());
            e.setPlayVolume(songInfo.getBanzouVolume());
            e.setPlayVolumeRate(songInfo.getPlayVolumeRate());
            e.setVolumeRate(songInfo.getRecordVolumeRate());
            e.setRenshengMove(songInfo.getRenshenMove());
            e.setSongInfo(SongInfoConverter.toSongInfo(songInfo));
            e.setShareDescrip(songInfo.getBackUploadShareDescrip());
        }
        return e;
    }

    public void showUploadProgress(String recordPath, long progress) {
        // Finds the visible row by path through positionMap; an off-screen or unmapped path
        // changes nothing, not even uploadProgress.
        final LocalSongViewHolder holder = findHolderByRecordPath(recordPath);
        if (holder != null) {
            holder.uploadStatusImg.setVisibility(View.VISIBLE);
            holder.uploadHintText.setVisibility(View.VISIBLE);

            holder.shareView.setVisibility(View.GONE);
            holder.cancelUploadView.setVisibility(View.VISIBLE);
            holder.continueUploadView.setVisibility(View.GONE);

            // The uploading look is applied and the animation restarted on every call, for example
            // on each step from 10 to 11 percent.
            holder.uploadStatusImg.setImageResource(R.drawable.ktv_upload_anim);
            // This text has a different prefix from the one updateUploadStatus writes, so a rebind
            // changes the wording but keeps the percentage.
            holder.uploadHintText.setText(String.format("上传作品 %s", progress) + "%");
            this.uploadProgress = progress;

            uploadAnimation = (AnimationDrawable) holder.uploadStatusImg.getDrawable();
            startUploadAnim();
        }
    }

    public void showUploadSuccess(final String recordPath, String opusHash) {
        final LocalSongViewHolder holder = findHolderByRecordPath(recordPath);
        // Everything below runs only when the row is visible: the animation is stopped, the
        // success look is shown, and notice 1003 is cancelled and replaced with a success notice.
        if (holder != null) {
            stopUploadAnim();
            holder.uploadStatusImg.setImageResource(R.drawable.ktv_upload_success);
            holder.uploadHintText.setText("上传成功");
            holder.shareView.setVisibility(View.VISIBLE);
            holder.cancelUploadView.setVisibility(View.GONE);
            holder.continueUploadView.setVisibility(View.GONE);
            cancelNotification(1003);
            showNotification(R.drawable.ktv_upload_success_notifation, "作品上传成功", "作品上传成功", 1003);
            // After 3000 ms, the status icon and text of the row that then shows this path are
            // hidden and the notice is removed; a recycled view is not touched.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LocalSongViewHolder current = findHolderByRecordPath(recordPath);
                    if (current != null) {
                        current.uploadStatusImg.setVisibility(View.GONE);
                        current.uploadHintText.setVisibility(View.GONE);
                    }
                    cancelNotification(1003);
                }
            }, 3000);

            // Writes the new opus hash into the item at the path's last bound position; the size
            // check skips a position past the end of a list that has since shrunk.
            if (positionMap.containsKey(recordPath)) {
                int position = positionMap.get(recordPath);
                if (getItems().size() > position) {
                    getItems().get(position).setOpusHash(opusHash);
                }
            }
        }
    }

    public void showUploadFailed(String recordPath) {
        final LocalSongViewHolder holder = findHolderByRecordPath(recordPath);
        // The upload sets are loaded again and the notice shown also when the row is off screen.
        refreshUploadLists();
        if (holder != null) {
            stopUploadAnim();
            holder.continueUploadView.setVisibility(View.VISIBLE);
            holder.uploadStatusImg.setImageResource(R.drawable.ktv_upload_fail);
            holder.uploadHintText.setText("上传已暂停,点击重试");
        }
        // Notice 1003 is cancelled and posted again, so the failure notice replaces any earlier
        // one, and it is removed after 3000 ms.
        cancelNotification(1003);
        showNotification(R.drawable.ktv_upload_fail_notifation, "作品上传失败", "作品上传失败", 1003);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelNotification(1003);
            }
        }, 3000);
    }

    /**
     * Unlike resetState, reloads both sets whether or not the user is logged in, and leaves
     * positions and panels unchanged; rows show the new sets only when they are next bound.
     */
    public void refreshUploadLists() {
        uploadWaitingPaths.clear();
        uploadFailedPaths.clear();

        uploadWaitingPaths.addAll(KtvUploadManager.getInstance(context).getWaitUploadFileUrls());
        uploadFailedPaths.addAll(KtvUploadManager.getInstance(context).getPauseUploadFileUrls());
    }

    /**
     * Builds a notice with the given icon, title and text, using the title as ticker. Its content
     * intent is an empty Intent wrapped with request code 0 and FLAG_CANCEL_CURRENT, which
     * replaces any earlier matching pending intent, and posting with the same id replaces a notice
     * already shown.
     */
    private void showNotification(int iconId, String contentTitle, String contentText, int notificationID) {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(iconId);
        mBuilder.setContentTitle(contentTitle);
        mBuilder.setContentText(contentText);
        mBuilder.setTicker(contentTitle);

        Intent intent = new Intent();
        PendingIntent pendingintent = PendingIntent.getActivity(
                context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(pendingintent);
        mNotificationManager.notify(notificationID, mBuilder.getNotification());
    }

    /**
     * Removes the notice with this id if it is shown; it is called with 1003 before each new
     * upload notice and by the delayed tasks.
     */
    private void cancelNotification(int notificationID) {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notificationID);
    }

    /**
     * An AnimationDrawable that is already running ignores start, so it is stopped first to make
     * it restart from its first frame.
     */
    private void startUploadAnim() {
        if (uploadAnimation != null) {
            uploadAnimation.stop();
            uploadAnimation.start();
        }
    }

    private void stopUploadAnim() {
        if (uploadAnimation != null) {
            uploadAnimation.stop();
        }
    }

    /**
     * Sets an empty opus hash on each item whose opus id matches; the list is not redrawn here.
     */
    public void clearOpusHash(long opusId) {
        for (int i = 0; i < getCount(); i++) {
            if (getItems().get(i).getOpusId() == opusId) {
                getItems().get(i).setOpusHash("");
            }
        }
    }

    public int getExpandedPosition() {
        return expandedPosition;
    }

    /**
     * Only stores the position. Rows show the change at their next getView, while playback updates
     * go at once to the visible row at this position.
     */
    public void setExpandedPosition(int position) {
        expandedPosition = position;
    }

    public boolean isSeeking() {
        return isSeeking;
    }

    /**
     * Acts on the row of the open playback panel: state 1000 gets the pause image and any other
     * value gets the play image.
     */
    public void updatePlayState(int state) {
        final LocalSongViewHolder holder = getPlayingHolder();
        if (holder != null) {
            // 1000: 播放中，显示暂停按钮
            if (state == 1000) {
                holder.playImg.setImageResource(R.drawable.ktv_localsong_pause);
            } else {
                holder.playImg.setImageResource(R.drawable.ktv_localsong_play);
            }
        }
    }

    /**
     * setEndTime, setPlayProgress and setPlayMax likewise act only on the visible playback row,
     * and do nothing when no panel is open or its row is scrolled off screen.
     */
    public void setEndTime(String time) {
        final LocalSongViewHolder holder = getPlayingHolder();
        if (holder != null) {
            holder.endTimeView.setText(time);
        }
    }

    public void setPlayProgress(int currProgress) {
        final LocalSongViewHolder holder = getPlayingHolder();
        if (holder != null) {
            holder.seekBar.setProgress(currProgress);
        }
    }

    public void setPlayMax(int max) {
        final LocalSongViewHolder holder = getPlayingHolder();
        if (holder != null) {
            holder.seekBar.setMax(max);
        }
    }

    /**
     * 更新皮肤
     */
    public void refreshSkin() {
        // Only the playing row is restyled at once; other rows pick up the skin at their next
        // bind.
        final LocalSongViewHolder holder = getPlayingHolder();
        if (holder != null) {
            holder.seekBar.onSkinChanged(context);
        }
    }

    /**
     * Returns null when no playback panel is open or its row is off screen.
     */
    private LocalSongViewHolder getPlayingHolder() {
        int playingPosition = getExpandedPosition();
        LocalSongViewHolder holder = (playingPosition == -1) ? null : getHolderAt(playingPosition);
        return holder;
    }

    /**
     * An empty or unmapped path gives null; otherwise this returns the holder of the visible row
     * at the path's last bound position.
     */
    private LocalSongViewHolder findHolderByRecordPath(String recordPath) {
        LocalSongViewHolder holder = null;
        if (!TextUtils.isEmpty(recordPath)) {
            if (positionMap.containsKey(recordPath)) {
                int position = positionMap.get(recordPath);
                holder = getHolderAt(position);
            }
        }
        return holder;
    }

    /**
     * Turns a list position into a child index by subtracting the first visible position: with 10
     * first visible, position 12 is child 2. ViewGroup.getChildAt returns null for an index
     * outside its children, so an off-screen position gives null.
     */
    private LocalSongViewHolder getHolderAt(int position) {
        LocalSongViewHolder holder = null;

        int visiblePosition = listView.getFirstVisiblePosition();
        final View view = listView.getChildAt(position - visiblePosition);
        if (view == null) {
            LogUtil.d("update view null");
        } else {
            holder = (LocalSongViewHolder) view.getTag();
            if (holder == null) {
                LogUtil.d("update holder null");
            } else {
                // The child views of the found row are looked up again before the holder is
                // returned.
                initHolderViews(view, holder);
            }
        }
        return holder;
    }

    public void setLocalSongListener(LocalSongListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for row actions; every call from the adapter is skipped while no listener is set.
     */
    public interface LocalSongListener {
        public void onPlay(String recordPath, boolean isUnregister, SongInfo2 songInfo);

        public void unregisterReceivers();

        public void onSeek(int seekPosition);

        public void onShare(SongInfo2 songInfo);

        public void onRecharge(SongInfo2 songInfo);

        public void onNodeRecord(SongInfo2 songInfo);

        public void onDelete(SongInfo2 songInfo);
    }

    /**
     * Caches one row's child views; getView stores it as the row view's tag.
     */
    static class LocalSongViewHolder {
        View itemLayout;                         // 整个item布局
        TextView nicknameView;                   // 昵称
        TextView songNameView;                   // 歌曲名
        TextView createTimeView;                 // 创建时间
        TextView songTimeView;                   // 歌曲时长
        ImageView uploadStatusImg;               // 上传状态图标
        TextView uploadHintText;                 // 上传状态提示

        ImageView rightArrowImg;                 // 右边展开按钮

        View expandLayout;                       // 部分展开的布局
        View playView;                           // 播放页面布局
        ImageView playImg;                       // 播放/暂停按钮
        TextView currTimeView;                   // 当前时间
        KGSeekBar seekBar;                       // 播放进度条
        TextView endTimeView;	                 // 结束时间

        View middleLine;                         // 中间线
        View operateView;                        // 操作布局
        TextView shareView;		                 // 分享按钮
        TextView cancelUploadView;               // 取消上传
        TextView continueUploadView;             // 继续上传
        TextView rechargeView;                   // 重录按钮
        TextView nodeRecordView;                 // 修音录制按钮
        TextView deleteView;                     // 删除按钮
    }
}
