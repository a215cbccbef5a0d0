/*
 * Renders the rows of a local recordings list and keeps each row in step with two expandable quick
 * menus, the upload queue and the playback controls. getView inflates or reuses a row, binds its
 * song data, records which list position holds each recording path, and shows a menu only when its
 * stored position matches the row and its open flag is set. Click handlers toggle the menus
 * through ListExpandHelper, or hand work to a LocalSongListener and the upload manager. Upload
 * callbacks and playback setters find the on-screen row (by record path, or through menu2Position
 * for the playing row) and update its views directly, while waitingPaths and stopPaths mirror the
 * manager's queues and must be reloaded when those queues change.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.base.OfflineSettingDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.KGSeekBar;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.common.widget.listview.extra.ViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.AbstractListAdapter;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.dialog.FlowTipsDialog;
import com.zaltatro.ktv.android.common.upload.KtvUploadManager;
import com.zaltatro.ktv.android.common.upload.UploadTask;
import com.zaltatro.ktv.android.common.util.ListExpandHelper;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvDownloadProgressButton;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvProgressBtnState;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinTextWithDrawable;
import com.zaltatro.ktv.android.record.helper.ScoreHelper;
import com.zaltatro.ktv.android.record.entity.RecordMode;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class LocalSongAdapter extends AbstractListAdapter<LocalSongInfo>
{
    private Context context;
    private ListViewCompat listView;
    private LayoutInflater inflater;
    /**
     * Position of the row whose second quick menu (opened by tapping the row body) is shown, or -1
     * for none; getPlayingHolder also treats it as the playing row.
     */
    private int menu2Position = -1;
    /**
     * Position of the row whose first quick menu (opened by the more button) is shown, or -1 for
     * none.
     */
    private int menu1Position = -1;
    private KtvBaseFragment fragment;
    private Handler handler;
    /**
     * Last percent passed to updateUploadProgress; updateUploadState falls back to it when the
     * manager reports 0 or less, and onUploadSuccess resets it to 0.
     */
    private long uploadProgress = 0;
    /**
     * Set in onStartTrackingTouch and cleared after onSeekTo is sent in onStopTrackingTouch;
     * callers read it through isSeeking.
     */
    private boolean seeking = false;//是否拖动了进度条
    /**
     * Maps a record path to the list position it was last bound at; filled only while a user is
     * logged in, and entries stay until reloadUploadState clears the map.
     */
    private Map<String, Integer> recordPathPositions = new HashMap<>();
    /**
     * Record paths queued for upload, copied from the upload manager; updateUploadState shows the
     * waiting state for these.
     */
    private HashSet<String> waitingPaths = new HashSet<>();
    /**
     * Record paths whose upload is paused; updateUploadState shows the stopped state, and a tap on
     * the progress button resumes them.
     */
    private HashSet<String> stopPaths = new HashSet<>();
    /**
     * The open flags work together with the positions: getView shows a menu only when the position
     * equals the row and the flag is true.
     */
    private boolean menu1Open = false;
    private boolean menu2Open = false;
    
    private LocalSongListener listener;

    /**
     * The handler runs the delayed resets three seconds after an upload finishes; the upload sets
     * are filled here so the first layout already shows queue states.
     */
    public LocalSongAdapter(Context context, ListViewCompat listview, KtvBaseFragment fragment, Handler handler)
    {
        this.context = context;
        this.listView = listview;
        this.fragment = fragment;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
        reloadUploadState();
    }

    /**
     * Only the positions are reset, not the open flags; because getView needs both to match, every
     * menu is drawn hidden afterwards.
     */
    public void resetQuickMenus()
    {
        menu2Position = -1;
        menu1Position = -1;
        notifyDataSetChanged();
    }

    /**
     * Also resets both menu positions and the path map, but does not refresh the list, so the
     * caller must call notifyDataSetChanged. When logged out the sets stay empty and every row
     * shows the share state.
     */
    public void reloadUploadState()
    {
        menu1Position = menu2Position = -1;
        recordPathPositions.clear();
        waitingPaths.clear();
        stopPaths.clear();
        if (UserSession.isLoggedIn())
        {
            waitingPaths.addAll(KtvUploadManager.getInstance(context).getWaitUploadFileUrls());
            stopPaths.addAll(KtvUploadManager.getInstance(context).getPauseUploadFileUrls());
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            // Inflated without a parent; the holder is stored as the tag so findHolderAt can get
            // it back from a visible child.
            convertView = inflater.inflate(R.layout.ktv_local_song_list_item, null);
            findViews(convertView, holder);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Backgrounds and seek bar colours are set again on every bind, so a recycled row picks up
        // the current skin colour.
        applyLayerBackground(holder.quickMenu1);
        applyLayerBackground(holder.quickMenu2);
        holder.seekBar.correctThumbColor();
        int accentColor = SkinManager.getInstance().getColor(SkinColor.PRIMARY);
        holder.seekBar.setPlayedProgressColor(accentColor);
        fragment.addIgnoredView(holder.quickMenu1);
        fragment.addIgnoredView(holder.quickMenu2);
        
        LocalSongInfo songInfo = getItem(position);
        bindSongInfo(songInfo, holder, position);
        // While ListExpandHelper is animating this position the visibility is left unchanged, so
        // the running expand or collapse is not cut off.
        if (menu2Position == position && menu2Open)
        {
            if (!ListExpandHelper.isAnimating(position))
            {
                holder.quickMenu2.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (!ListExpandHelper.isAnimating(position))
            {
                holder.quickMenu2.setVisibility(View.GONE);
            }
        }
        ImageButton songMoreButton = holder.moreButton;
        songMoreButton.setImageResource(R.drawable.ktv_item_ic_btn_more_menu);
        // The click handlers read the position from these tags instead of their own captured
        // value.
        songMoreButton.setTag(Integer.valueOf(position));
        holder.itemLayout.setTag(Integer.valueOf(position));
        if (menu1Position == position  && menu1Open)
        {
            if (!ListExpandHelper.isAnimating(position))
            {
                holder.quickMenu1.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (!ListExpandHelper.isAnimating(position))
            {
                holder.quickMenu1.setVisibility(View.GONE);
            }
        }
        // Upload state is applied after bindSongInfo, because that call puts this path into
        // recordPathPositions, which the upload callbacks use.
        updateUploadState(songInfo, holder);
        bindClickListeners(songInfo, holder, position);
        return convertView;
    }

    private void findViews(View v, ViewHolder holder)
    {
        holder.itemLayout = v.findViewById(R.id.localsong_item_layout);
        holder.nicknameText = (TextView) v.findViewById(R.id.nickname);
        holder.songNameText = (TextView) v.findViewById(R.id.localsong_songname);
        holder.createTimeText = (TextView) v.findViewById(R.id.localsong_createtime);
        holder.songTimeText = (SkinTextWithDrawable) v.findViewById(R.id.localsong_songtime);
        holder.moreButton = (ImageButton) v.findViewById(R.id.localsong_right_img);
        holder.levelImage = (ImageView) v.findViewById(R.id.localsong_songlevel);
        holder.quickMenu1 = v.findViewById(R.id.ktv_item_menu_more);
        holder.quickMenu2 = v.findViewById(R.id.ktv_item_menu_more2);
        holder.playButton = (ImageView) v.findViewById(R.id.localsong_play);
        holder.currTimeText = (TextView) v.findViewById(R.id.play_curr_time);
        holder.seekBar = (KGSeekBar) v.findViewById(R.id.play_seekbar);
        holder.endTimeText = (TextView) v.findViewById(R.id.play_end_time);
        holder.shareText = (TextView) v.findViewById(R.id.localsong_share);
        holder.cancelUploadText = (TextView) v.findViewById(R.id.localsong_cancel_upload);
        holder.tuneText = (TextView) v.findViewById(R.id.localsong_tiaoyin);
        holder.rerecordText = (TextView) v.findViewById(R.id.localsong_rechang);
        holder.deleteText = (TextView) v.findViewById(R.id.localsong_delete);
        holder.progressButton = (KtvDownloadProgressButton) v.findViewById(R.id.ktv_progress_btn);
    }
    
    /**
     * Picks one state in priority order: the file now uploading, then waiting, then paused, then
     * idle. A path found in both waitingPaths and stopPaths shows as waiting.
     */
    private void updateUploadState(LocalSongInfo songInfo, ViewHolder holder)
    {
        if (songInfo == null || holder == null)
            return;

        if (!TextUtils.isEmpty(songInfo.getRecordPath())
                && songInfo.getRecordPath().equals(KtvUploadManager.getInstance(context).getUploadingFileUrl()))
        {
            holder.shareText.setVisibility(View.GONE);
            holder.cancelUploadText.setVisibility(View.VISIBLE);
            int progress = KtvUploadManager.getInstance(context).getUploadProgress();
            // When the manager reports no progress yet, the last value from updateUploadProgress
            // is used; for example after 42 was received, a rebind shows 42 instead of 0.
            if (progress <= 0)
            {
                progress = (int) uploadProgress;
            }
            holder.progressButton.setState(KtvProgressBtnState.FILE_UPLOAD_STATE_UPLOADING);
            holder.progressButton.setProgress(progress);
        }                    
        else if (waitingPaths.contains(songInfo.getRecordPath()))
        {
            holder.shareText.setVisibility(View.GONE);
            holder.cancelUploadText.setVisibility(View.VISIBLE);
            holder.progressButton.setState(KtvProgressBtnState.FILE_UPLOAD_STATE_WAITING);
        }    
        else if (stopPaths.contains(songInfo.getRecordPath()))
        {
            holder.shareText.setVisibility(View.GONE);
            holder.cancelUploadText.setVisibility(View.VISIBLE);
            holder.progressButton.setState(KtvProgressBtnState.FILE_UPLOAD_STATE_STOP);
        }
        else
        {
            holder.shareText.setVisibility(View.VISIBLE);
            holder.cancelUploadText.setVisibility(View.GONE);
            // 判断录音时长是否超过20秒
            if (songInfo.getDuration() / 1000 < 20)
            {
                // Duration is in milliseconds and divided as an integer, so 19999 gives 19 and
                // reaches this branch.
                holder.progressButton.setState(KtvProgressBtnState.FILE_UPLOAD_STATE_DISABLE);
            }
            else
            {
                holder.progressButton.setState(KtvProgressBtnState.FILE_UPLOAD_STATE_NORMAL);
            }
            holder.progressButton.getSkinStateButton().setEnabled(true);
            holder.progressButton.getSkinStateButton().setClickable(true);
            holder.progressButton.setState(KtvProgressBtnState.FILE_UPLOAD_STATE_NORMAL);
        }
    }
    
    /**
     * Fills the row's text, score badge and type icon, and records the path's position for the
     * upload callbacks, but only while logged in.
     */
    private void bindSongInfo(LocalSongInfo songInfo, ViewHolder holder, int position)
    {
        if (songInfo == null || holder == null)
            return;
        if (UserSession.isLoggedIn())
        {
            // The nickname is prefixed to the song name as "nickname - ".
            holder.nicknameText.setText(UserSession.getCurrentUser().nickName + " - ");
            if (!TextUtils.isEmpty(songInfo.getRecordPath()))
            {
                recordPathPositions.put(songInfo.getRecordPath(), position);
            }
        }
        else
        {
            holder.nicknameText.setText("");
        }
        holder.songNameText.setText(songInfo.getSongName());
        holder.createTimeText.setText(TimeFormatter.formatRelativeDate(songInfo.getCreateTime()));
        holder.songTimeText.setText(TimeFormatter.formatDurationChinese(songInfo.getDuration()));
        if (TextUtils.isEmpty(songInfo.getScoreInfo()))
        {
            holder.levelImage.setVisibility(View.GONE);
        }
        else
        {
            holder.levelImage.setVisibility(View.VISIBLE);
            String[] levelArray = new String[1];
            // parseScoreInfo writes the level string into levelArray[0] and returns the score
            // values; the first score and the level choose the badge image.
            float[] scoreValue = ScoreHelper.parseScoreInfo(songInfo.getScoreInfo(), levelArray);
            holder.levelImage.setImageResource(ScoreHelper.getSmallScoreLevelRes(scoreValue[0], levelArray[0]));
        }
        // Only one icon is shown, in this order: a pending invite (non-zero invite id with status
        // 0), a chorus recording with a mix song id above 0, then a partial recording. The last
        // branch clears the icon so a reused row does not keep an old one.
        if (songInfo.getInviteId() != 0  && songInfo.getInviteStatus() == 0)
        {
            holder.songNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_localsong_invite_song, 0);
        }
        else if (songInfo.getRecordMode() == RecordMode.CHORUS.getType() &&                //处理合唱录音
                                    songInfo.getMixSongId() > 0)
        {
            holder.songNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_localsong_chorus_song, 0);
        }
        else if (songInfo.isPartRecord())
        {
            holder.songNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_localsong_part_record_song,
                    0);
        }
        else
        {
            holder.songNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
    
    private void refreshList()
    {
        notifyDataSetChanged();
    }
    
    /**
     * Every listener is set again on each bind; the menu handlers take the position from the view
     * tag, the others use the song captured for this bind.
     */
    private void bindClickListeners(final LocalSongInfo songInfo, final ViewHolder holder, final int position)
    {
        holder.moreButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Opening the first menu closes any open second menu first, with an animated
                // collapse and an onMenuClosed report.
                if (menu2Position >= 0)
                {
                    ListExpandHelper.expandCollapse(-1, menu2Position, listView, R.id.ktv_item_menu_more2);
                    if (listener != null)
                    {
                        listener.onMenuClosed();
                    }
                }
                // currPos is the row to collapse, known only while the first menu is open;
                // otherwise it stays -1 and nothing is collapsed.
                Integer tmpPos = (Integer) v.getTag();
                int currPos = -1;
                if(menu1Open)
                {
                    currPos = menu1Position;
                }
                // Tapping another row moves the menu there; tapping the open row sets the position
                // to -1 and flips the flag. Example: menu open at 3, tap 3 gives
                // expandCollapse(-1, 3); tap 5 instead gives expandCollapse(5, 3).
                if (menu1Position != tmpPos)
                {
                    menu1Open = true;
                    menu1Position = tmpPos;
                    KtvStatistics.onEvent(context,"ktv_click_ksong_localrec_unfold");
                }
                else
                {
                    menu1Position = -1;
                    menu1Open = !menu1Open;
                }
                // Only the position is cleared, not menu2Open, so the next row tap sees a
                // different position and opens its menu.
                menu2Position = -1;
                ListExpandHelper.expandCollapse(menu1Open ? menu1Position : -1, currPos, listView, R.id.ktv_item_menu_more);
                notifyDataSetChanged();
            }
        });
        holder.itemLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Same toggle as the more button, for the second menu: opening reports
                // onMenuToggle with show true, and closing the same row reports onMenuClosed.
                Integer tmpPos = (Integer) v.getTag();
                int currPos = -1;
                if (menu2Open)
                {
                    currPos = menu2Position;
                }
                if (menu2Position != tmpPos)
                {
                    menu2Open = true;
                    menu2Position = tmpPos;
                    if (listener != null && songInfo != null)
                    {
                        listener.onMenuToggle(songInfo.getRecordPath(), true, songInfo);
                    }
                }
                else
                {
                    menu2Position = -1;
                    menu2Open = !menu2Open;
                    if (listener != null)
                    {
                        listener.onMenuClosed();
                    }
                }
                // The first menu is collapsed with animation before the second one opens, so at
                // most one first menu and one second menu are tracked at once.
                if (menu1Position >= 0)
                {
                    ListExpandHelper.expandCollapse(-1, menu1Position, listView, R.id.ktv_item_menu_more);
                }
                menu1Position = -1;
                ListExpandHelper.expandCollapse(menu2Open ? menu2Position : -1, currPos, listView, R.id.ktv_item_menu_more2);
                refreshList();
            }
        });
        holder.playButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (listener != null && songInfo != null)
                {
                    // The play button reports through the same callback as a row tap but with show
                    // set to false, which is how the listener tells the two apart.
                    listener.onMenuToggle(songInfo.getRecordPath(), false, songInfo);
                }
            }
        });
        final TextView play_curr_time = (TextView) holder.currTimeText;
        // Seek bar progress is in seconds; seekProgress keeps the last value, and on release it is
        // sent in milliseconds, so 75 becomes onSeekTo(75000).
        holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            int seekProgress = 0;
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                
                if (listener != null)
                {
                    listener.onSeekTo(seekProgress * 1000);
                }
                seeking = false;
            }
            
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                seeking = true;
            }
            
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                seekProgress = progress;
                // The label also changes for programmatic updates from setPlayProgress, because
                // fromUser is not checked.
                play_curr_time.setText(String.format("%s", TimeFormatter.formatDurationSeconds(progress)));
            }
        });
        holder.shareText.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (listener != null){
                    // ClickThrottle drops taps that come too close together, so one share action
                    // is sent per quick burst of taps.
                    if (!ClickThrottle.isFastClick())
                    {
                        KtvStatistics.onEvent(context, "ktv_click_ksong_localrec_share");
                        listener.onShare(songInfo);
                    }
                }
            }
        });
        holder.tuneText.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onTune(songInfo);
                }
            }
        });
        holder.rerecordText.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (listener != null)
                {
                    KtvStatistics.onEvent(context, "ktv_click_ksong_localrec_rerecord");
                    listener.onRerecord(songInfo);
                }
            }
        });
        holder.deleteText.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (listener != null)
                {
                    if(!ClickThrottle.isFastClick())
                    {
                        KtvStatistics.onEvent(context,"ktv_click_ksong_localrec_delete");
                        listener.onDelete(songInfo);
                    }
                    
                }
            }
        });
        // Cancelling updates the manager, both local sets and this row's views directly, without a
        // list refresh.
        holder.cancelUploadText.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                KtvStatistics.onEvent(context, "ktv_click_ksong_localrec_cancelupload");
                KtvUploadManager.getInstance(context).cancelUploadTask(songInfo.getRecordPath());
                waitingPaths.remove(songInfo.getRecordPath());
                stopPaths.remove(songInfo.getRecordPath());
                holder.shareText.setVisibility(View.VISIBLE);
                holder.cancelUploadText.setVisibility(View.GONE);
                holder.progressButton.setState(KtvProgressBtnState.FILE_UPLOAD_STATE_NORMAL);
            }
        });
        holder.progressButton.getSkinStateButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action depends on the button's current state: a paused upload is resumed,
                // the idle and score-disabled states start playback, and any other state does
                // nothing.
                KtvProgressBtnState mCurState = holder.progressButton.getState();
                switch (mCurState) {
                    case FILE_UPLOAD_STATE_STOP:
                        handleUploadClick(songInfo, holder);
                        break;
                    case FILE_UPLOAD_STATE_NORMAL:
                    case FILE_UPLOAD_STATE_SCORE_DISABLE:
                        if (listener != null && !ClickThrottle.isFastClick()) {
                            listener.onPlay(songInfo);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
}
    
    /**
     * Checks run in order: no network shows a toast; offline mode asks through the offline dialog
     * first; a required data usage prompt asks next; otherwise the upload starts at once.
     */
    private void handleUploadClick(LocalSongInfo songInfo, ViewHolder holder)
    {
        if (!NetworkUtils.isNetworkAvailable(context))
        {
            ToastUtils.show(context, "似乎没有网络哦");
        }
        else
        {
            if (!UserEnvironment.isOnlineMode())
            {
                //离线设置对话框关闭后，若已允许联网则上传
                runAfterOfflineSetting(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        startUpload(songInfo, holder);
                    }
                });
            }
            else
            {
                if (NetworkUtils.shouldShowFlowTips(context))
                {
                    showFlowTipsDialog(songInfo, holder);
                }
                else
                {
                    startUpload(songInfo, holder);
                }
            }
        }
    }

    /**
     * "Buy" only dismisses the dialog; "Skip" turns off future prompts through CommonSettings and
     * then starts the upload.
     */
    private void showFlowTipsDialog(final LocalSongInfo songInfo, final ViewHolder holder)
    {
        FlowTipsDialog ktvFlowTipsDialog = new FlowTipsDialog(context, new FlowTipsDialog.FlowTipsListener()
        {

            @Override
            public void onBuyClick(Dialog dialog)
            {
                dialog.dismiss();
            }

            @Override
            public void onSkipClick(Dialog dialog)
            {
                dialog.dismiss();
                CommonSettings.getInstance().setShowFlowTips(false);
                startUpload(songInfo, holder);
            }
        });
        ktvFlowTipsDialog.showOptions("上传");
        ktvFlowTipsDialog.show();
    }
    
    /**
     * The action runs only if online mode is on when the offline settings dialog is dismissed;
     * closing it still offline drops the action.
     */
    private void runAfterOfflineSetting(final Runnable action)
    {
        final OfflineSettingDialog dialogOfflineSetting = new OfflineSettingDialog(context);
        dialogOfflineSetting.setOnDismissCallback(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (UserEnvironment.isOnlineMode() && action != null)
                {
                    action.run();
                }
            }
        });
        dialogOfflineSetting.showDialog();
    }
    
    /**
     * The path moves from the paused set to the waiting set before the task is queued, so the
     * refresh that follows draws the row as waiting.
     */
    private void startUpload(LocalSongInfo songInfo, ViewHolder holder)
    {
        stopPaths.remove(songInfo.getRecordPath());
        waitingPaths.add(songInfo.getRecordPath());
        KtvUploadManager.getInstance(context).addUploadTask(createUploadTask(songInfo), false);
        refreshList();
    }
    
    public UploadTask createUploadTask(LocalSongInfo songInfo)
    {
        return KtvUploadManager.getInstance(context).createTask(songInfo, false);
    }

    /**
     * Called with upload progress for a path; it changes views and stores the percent only while
     * that row is visible, since findHolderByPath returns null otherwise.
     */
    public void updateUploadProgress(String recordPath, long percent)
    {
        ViewHolder holder = findHolderByPath(recordPath);
        if (holder != null)
        {
            holder.shareText.setVisibility(View.GONE);
            holder.cancelUploadText.setVisibility(View.VISIBLE);
            holder.progressButton.setState(KtvProgressBtnState.FILE_UPLOAD_STATE_UPLOADING);
            holder.progressButton.setProgress((int)percent);   
            
            //本地记录上传进度
            uploadProgress = percent;
        }
    }
    
    /**
     * Sets the row back to the share state and posts a success notice under id 1003, replacing any
     * earlier notice with that id. The rest of this method runs only when the row is on screen.
     */
    public void onUploadSuccess(final String recordPath, String opusHash, String voiceFileHash)
    {
        Log.d("LocalSongAdapter", "作品上传成功");
        uploadProgress = 0;
        final ViewHolder holder = findHolderByPath(recordPath);
        if (holder != null)
        {
            holder.shareText.setVisibility(View.VISIBLE);
            holder.cancelUploadText.setVisibility(View.GONE);
            holder.progressButton.setState(KtvProgressBtnState.FILE_UPLOAD_STATE_NORMAL);

            cancelNotification(1003);
            showNotification(R.drawable.ktv_upload_success_notifation,
            		"作品上传成功",
            		"作品上传成功",
            		1003);
            
            // Three seconds later the row is set back to the normal state and the success notice
            // is removed. The row is looked up again by path at that time, so a recycled view is
            // not touched.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    ViewHolder current = findHolderByPath(recordPath);
                    if (current != null)
                    {
                        current.progressButton.setState(KtvProgressBtnState.FILE_UPLOAD_STATE_NORMAL);
                        current.cancelUploadText.setVisibility(View.GONE);
                        current.shareText.setVisibility(View.VISIBLE);
                    }
                    cancelNotification(1003);
                }
            }, 3000);
            // The item is found again by stored position, with a size check because the list may
            // have shrunk since that position was recorded.
            if (recordPathPositions.containsKey(recordPath))
            {
                int position = recordPathPositions.get(recordPath);
                if (getItems().size() > position)
                {
                    LocalSongInfo songInfo = getItems().get(position);
                    songInfo.setOpusHash(opusHash);
                    // The item gets the returned opus hash and status 2003; for an invite
                    // recording its invite type is set to 0.
                    songInfo.setStatus(2003);
                    long inviteId = songInfo.getInviteId();
                    int songId = songInfo.getId();
                    if (inviteId > 0)
                    {
                        songInfo.setInviteType(0);
                    }
                    ArrayList<LocalSongInfo> songInfoList = getItems();
    
                    // Clears the invite id on every other item that shares this one's invite id.
                    // When this invite id is 0, items that match already have 0, so nothing
                    // changes.
                    for (LocalSongInfo e1 : songInfoList)
                    {
                        if (e1 != null && e1.getInviteId() == inviteId && e1.getId() != songId)
                        {
                            e1.setInviteId(0L);
                        }
                    }
                    
                    String uploadingFileUrl = KtvUploadManager.getInstance(context).getUploadingFileUrl();
                    Log.d("LocalSongAdapter", "uploadSuccess 上传成功  KtvUploadManager RecordFilePath ＝ " + uploadingFileUrl
                            + ", recordPath = " + recordPath);
                    if (TextUtils.equals(uploadingFileUrl, recordPath))
                    {
                    }
                    Log.d("LocalSongAdapter", "MyNotifyDataSetChanged() 调用");
                    refreshList();
                    // A statistics event with the score level is sent only when the recording has
                    // score info.
                    String scoreLevel = getScoreLevel(songInfo);
                    if (!TextUtils.isEmpty(scoreLevel))
                    {
                        KtvStatistics.onEvent(context, "ktv_grade_upload_workds",
                                scoreLevel);
                    }
                }
            }
        }
    }

    public void onUploadFailed(String recordPath)
    {
        final ViewHolder holder = findHolderByPath(recordPath);
        // Both sets are rebuilt from the upload manager so the row states match its queue
        // after a failure. This happens whether or not the row is on screen.
        waitingPaths.clear();
        stopPaths.clear();
        if (UserSession.isLoggedIn())
        {
            waitingPaths.addAll(KtvUploadManager.getInstance(context).getWaitUploadFileUrls());
            stopPaths.addAll(KtvUploadManager.getInstance(context).getPauseUploadFileUrls());
        }
        if (holder != null)
        {
            // The stopped state lets a later tap on the progress button retry through
            // handleUploadClick.
            holder.progressButton.setState(KtvProgressBtnState.FILE_UPLOAD_STATE_STOP);
        }
        cancelNotification(1003);
        showNotification(R.drawable.ktv_upload_fail_notifation,
        		"作品上传失败",
        		"作品上传失败",
        		1003);

        // The failure notice is removed three seconds later through the same id.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                cancelNotification(1003);
            }
        }, 3000);
    }
    
    /**
     * Returns null when the song has no score info; otherwise it returns the level string that
     * parseScoreInfo writes.
     */
    private String getScoreLevel(LocalSongInfo songInfo)
    {
    	String level = null;
    	String score = songInfo.getScoreInfo();
    	if (!TextUtils.isEmpty(score)) {
    		String[] levels = new String[1];
			ScoreHelper.parseScoreInfo(score, levels);
			level = levels[0];
		}
    	return level;
    }

    /**
     * Unlike reloadUploadState, this does not check the login state and keeps the menu positions
     * and the path map.
     */
    public void refreshUploadLists()
    {
        waitingPaths.clear();
        stopPaths.clear();
        waitingPaths.addAll(KtvUploadManager.getInstance(context).getWaitUploadFileUrls());
        stopPaths.addAll(KtvUploadManager.getInstance(context).getPauseUploadFileUrls());
    }
    
    /**
     * PROGRESS is used as the notification id, so a later call with the same id replaces the
     * notice; an exception from notify is printed and otherwise ignored.
     */
    private void showNotification(final int resId, String contentTitle, String contentText,final int PROGRESS)
    {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(resId);
        mBuilder.setContentTitle(contentTitle);
        mBuilder.setContentText(contentText);
        mBuilder.setTicker(contentTitle);
        PendingIntent pendingintent = PendingIntent.getActivity(context, 0, new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);
        mBuilder.setContentIntent(pendingintent);
        try
        {
            mNotificationManager.notify(PROGRESS, mBuilder.build());
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
    }
    
    private void cancelNotification(int PROGRESS)
    {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(PROGRESS);
    }
    
    /**
     * Returns the position of the row with the second menu, which the playback setters use as the
     * playing row.
     */
    public int getMenu2Position()
    {
        return menu2Position;
    }

    /**
     * Changes only the position; menu2Open and the displayed views stay as they are until the next
     * refresh.
     */
    public void setMenu2Position(int menu2Position)
    {
        this.menu2Position = menu2Position;
    }

    public boolean isSeeking()
    {
        return seeking;
    }

    /**
     * A state of 1000 shows the pause icon and any other value shows the play icon; nothing
     * changes when the playing row is off screen.
     */
    public void updatePlayButton(int state)
    {
        ViewHolder holder = getPlayingHolder();
        if(holder != null)
        {
            if(state == 1000)
            {
                holder.playButton.setImageResource(R.drawable.ktv_localsong_pause);
            }
            else
            {
                holder.playButton.setImageResource(R.drawable.ktv_localsong_play);
            }
        }
    }

    /**
     * Returns null when no second menu is tracked or when that row is scrolled out of view.
     */
    private ViewHolder getPlayingHolder()
    {
        int playingPosition = getMenu2Position();
        if (playingPosition == -1)
        {
            return null;
        }
        return findHolderAt(playingPosition);
    }
    
    public void setEndTime(String endtime)
    {
        ViewHolder holder = getPlayingHolder();
        if(holder != null)
        {
            holder.endTimeText.setText(endtime);
        }
    }

    /**
     * Setting progress also triggers onProgressChanged, which rewrites the current time label of
     * that row.
     */
    public void setPlayProgress(int currProgress)
    {
        ViewHolder holder = getPlayingHolder();
        if(holder != null)
        {
            holder.seekBar.setProgress(currProgress);
        }
    }

    public void setProgressMax(int max)
    {
        ViewHolder holder = getPlayingHolder();
        if(holder != null)
        {
            holder.seekBar.setMax(max);
        }
    }
    
    /**
     * Returns null for an empty or unknown path, or when the stored position is not on screen.
     */
    private ViewHolder findHolderByPath(String recordPath)
    {
        ViewHolder holder = null;
        if (!TextUtils.isEmpty(recordPath) && recordPathPositions.containsKey(recordPath))
        {
            int position = recordPathPositions.get(recordPath);
            holder = findHolderAt(position);
        }
        return holder;
    }
    
    /**
     * Turns an adapter position into a child index by subtracting the first visible position; for
     * example position 12 with first visible 10 reads child 2, and positions out of view give a
     * null child.
     */
    private ViewHolder findHolderAt(int position)
    {
        int first = listView.getFirstVisiblePosition();
        View view = listView.getChildAt(position - first);
        if(view == null)
        {
            LogUtil.print("update view null");
            return null;
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null)
        {
            LogUtil.print("update holder null");
            return null;
        }
        return holder;
    }

    public void setListener(LocalSongListener listener)
    {
        this.listener = listener;
    }

    /**
     * Holds the views of one row, stored as its tag so handlers and callbacks can reach them
     * without searching the layout again.
     */
    static class ViewHolder
    {
        View itemLayout;
        TextView nicknameText;
        TextView songNameText;
        TextView createTimeText;
        SkinTextWithDrawable songTimeText;
        ImageButton moreButton;
        ImageView levelImage;
        View quickMenu1;
        View quickMenu2;
        ImageView playButton;
        TextView currTimeText;
        KGSeekBar seekBar;
        TextView endTimeText;
        TextView shareText;
        TextView cancelUploadText;
        TextView tuneText;
        TextView rerecordText;
        TextView deleteText;
        KtvDownloadProgressButton progressButton;
    }
    
    public interface LocalSongListener
    {
        /**
         * The value is in milliseconds, converted from the seek bar's seconds.
         */
        void onSeekTo(int mseconds);
        
        void onPlay(LocalSongInfo songInfo);

        /**
         * show is true when a row tap opens the second menu and false when the play button is
         * pressed.
         */
        void onMenuToggle(String recordPath, boolean show, LocalSongInfo songInfo);

        void onShare(LocalSongInfo songInfo);

        void onTune(LocalSongInfo songInfo);

        void onRerecord(LocalSongInfo songInfo);

        void onDelete(LocalSongInfo songInfo);

        void onMenuClosed();

    }
    
    /**
     * Builds a two-layer background each time it is called: the skin's primary colour underneath
     * and the colour resource drawn over it.
     */
    private void applyLayerBackground(View view)
    {
        Resources r = context.getResources();
        int mainColor = SkinManager.getInstance().getColor(SkinColor.PRIMARY);
        int fiftyBlackColor = r.getColor(R.color.ktv_fiftyblack_bg_color);
        GradientDrawable bottomLayer = new GradientDrawable();
        bottomLayer.setColor(mainColor);
        GradientDrawable topLayer = new GradientDrawable();
        topLayer.setColor(fiftyBlackColor);
        Drawable[] ds = new Drawable[] {bottomLayer, topLayer};
        LayerDrawable layerDrawable = new LayerDrawable(ds);
        ViewCompat.setBackground(view, layerDrawable);
    }
}
