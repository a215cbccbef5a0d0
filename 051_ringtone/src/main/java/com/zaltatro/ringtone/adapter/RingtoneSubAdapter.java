/*
 * Binds ImageRingtone items into list rows and handles taps on them: preview playback, a per-row
 * quick menu, setting a ringtone for calls, SMS or alarm, ordering the rbt tone, adding to
 * downloads and opening a singer topic page. onBindViewHolder stores each item as the tag of its
 * clickable views and records its position on the item, so the shared itemClickListener can
 * recover both from the tapped view. Play status lives on the items themselves; click handlers
 * change it, often after clearPlayingStates, then call notifyDataSetChanged so the rebind redraws
 * the row icons. At most one row's quick menu is open, tracked by selectedPos together with
 * menuShowing.
 */
package com.zaltatro.ringtone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.TaskExecutor;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.activity.OrderRbtRingtoneActivity;
import com.zaltatro.ringtone.app.RingtoneValidator;
import com.zaltatro.ringtone.database.RingtoneDao;
import com.zaltatro.ringtone.download.DownloadManager;
import com.zaltatro.ringtone.fragment.KGTopicFragment;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.helper.QuickMenuHelper;
import com.zaltatro.ringtone.helper.RbtOrderChecker;
import com.zaltatro.ringtone.helper.RingtoneSettings;
import com.zaltatro.ringtone.helper.RingtoneSyncHelper;
import com.zaltatro.ringtone.helper.RingtoneTimeFormatter;
import com.zaltatro.ringtone.model.DownloadTask;
import com.zaltatro.ringtone.model.ImageRingtone;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.task.RingtoneApplyTask;

import java.io.File;
import java.util.List;

/**
 * rbt 适配器
 */
public class RingtoneSubAdapter extends BaseRingtoneAdapter<ImageRingtone, ItemViewHolder> {

    private Activity activity;
    /**
     * Passed as the "ctid" extra when opening OrderRbtRingtoneActivity; nothing in this class
     * assigns it, so it stays -1 here.
     */
    private int ctId = -1;
    /**
     * True while the quick menu of row selectedPos is open; the two fields are only meaningful
     * together, as toggleQuickMenu and onBindViewHolder read them.
     */
    private boolean menuShowing = false;
    private int selectedPos = -1;
    /**
     * Handed to QuickMenuHelper.toggleMenu so it can find the row views to animate;
     * toggleQuickMenu needs it set first.
     */
    private ListView listView;
    /**
     * When non-empty, the title and singer are rendered through RingtoneUtils.buildHighlightedText
     * with the skin highlight colour.
     */
    private String searchKeyword;

    /**
     * Controls whether the singer image column is shown; when false the image is neither loaded
     * nor given a click listener.
     */
    private boolean singerImageVisible = true;
    /**
     * When non-null, it widens when the rbt button is enabled (operator "unc") and changes the rbt
     * tap from opening the order screen to the local-copy check.
     */
    private OnRingtoneActionListener ringtoneListener;

    public RingtoneSubAdapter(Context context) {
        super(context, R.layout.ringtone_sub_adapter_item);
        // The context must be an Activity, otherwise this cast throws ClassCastException; the
        // activity is later used for toasts, settings, DAO lookups and starting screens.
        activity = (Activity) context;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public void setSingerImageVisible(boolean visible){
        singerImageVisible = visible;
    }

    @Override
    protected ItemViewHolder createViewHolder(int position, View convertView, ViewGroup parent) {
        // With an itemWrapper the layout is chosen per position from the item; otherwise the
        // single layout given to the constructor is used for every row.
        return itemWrapper != null ?
                ItemViewHolder.create(context, convertView, parent, itemWrapper.getLayoutId(position, items.get(position)), position) :
                ItemViewHolder.create(context, convertView, parent, layoutId, position);
    }

    @Override
    protected void onBindViewHolder(ItemViewHolder holder, ImageRingtone obj, int position) {
        // Records the row index on the item so itemClickListener can read it back from the view
        // tag, for example when toggling this row's menu.
        obj.setPosition(position);

        if (TextUtils.isEmpty(searchKeyword)) {
            holder.setText(R.id.ringtone_title, obj.getName());
        } else {
            // The skin colour is turned into a decimal string and passed with the keyword to
            // buildHighlightedText.
            String highlightColor = String.valueOf(com.zaltatro.common.skinpro.manager.SkinManager.getInstance().getColor(com.zaltatro.common.skinpro.color.SkinColor.HIGHLIGHT_TEXT));
            holder.setText(R.id.ringtone_title, RingtoneUtils.buildHighlightedText(obj.getName(), highlightColor, searchKeyword));
        }

        holder.setText(R.id.ringtone_times, RingtoneTimeFormatter.format(obj.getPlayTimes()));
        // Duration is shown as a plain number followed by the seconds suffix, with no formatting.
        holder.setText(R.id.ringtone_time, obj.getDuration() + "秒");
        // The index badge is 1-based: position 0 shows "1".
        holder.setText(R.id.rbt_number_index_text, String.valueOf(position + 1));

        // A singer that is empty or the literal text "null" falls back to the fixed "uploaded by
        // users" label instead.
        if (!TextUtils.isEmpty(obj.getSinger()) && !TextUtils.equals(obj.getSinger(), "null")) {
            if (TextUtils.isEmpty(searchKeyword)) {
                holder.setText(R.id.ringtone_memo, obj.getSinger());
            } else {
                String highlightColor = String.valueOf(com.zaltatro.common.skinpro.manager.SkinManager.getInstance().getColor(com.zaltatro.common.skinpro.color.SkinColor.HIGHLIGHT_TEXT));
                holder.setText(R.id.ringtone_memo, RingtoneUtils.buildHighlightedText(obj.getSinger(), highlightColor, searchKeyword));
            }
        } else {
            holder.setText(R.id.ringtone_memo, "网友上传");
        }

        if (singerImageVisible) {
            LinearLayout layout = (LinearLayout) holder.getView(R.id.singer_img_url_ll);
            layout.setVisibility(View.VISIBLE);

            // The tag is set on both branches so a tap on the image can recover the item; without
            // image info a fixed placeholder drawable is shown.
            holder.setTag(R.id.img_rongtone, obj);
            if (obj.getImageInfo() != null) {
                holder.setOnClickListener(R.id.img_rongtone, itemClickListener);
                Glide.with(fragment)
                        .load(obj.getImageInfo().getImageUrl())
                        .placeholder(R.drawable.ring_default_singer)
                        .into((ImageView) holder.getView(R.id.img_rongtone));
            } else {
                ((ImageView) holder.getView(R.id.img_rongtone)).setImageResource(R.drawable.ring_other_singer);
                holder.setOnClickListener(R.id.img_rongtone, itemClickListener);
            }
        } else {
            LinearLayout layout = (LinearLayout) holder.getView(R.id.singer_img_url_ll);
            layout.setVisibility(View.GONE);
        }

        // Each action view gets the same listener and the item as its tag; onClick tells them
        // apart by view id, so a new action needs both a tag and a matching id branch.
        holder.setOnClickListener(R.id.line_first_ll, itemClickListener);
        holder.setTag(R.id.line_first_ll, obj);

        holder.setOnClickListener(R.id.rb_rbt_ll, itemClickListener);
        holder.setTag(R.id.rb_rbt_ll, obj);

        holder.setOnClickListener(R.id.rb_call_ll, itemClickListener);
        holder.setTag(R.id.rb_call_ll, obj);

        holder.setOnClickListener(R.id.rb_sms_ll, itemClickListener);
        holder.setTag(R.id.rb_sms_ll, obj);

        holder.setOnClickListener(R.id.rb_alarm_ll, itemClickListener);
        holder.setTag(R.id.rb_alarm_ll, obj);

        holder.setOnClickListener(R.id.rb_more_ll, itemClickListener);
        holder.setTag(R.id.rb_more_ll, obj);

        holder.setOnClickListener(R.id.btn_toggle_menu, itemClickListener);
        holder.setTag(R.id.btn_toggle_menu, obj);

        // Runs on every bind, so the rbt button state follows the current operator setting and
        // listener each time a row is drawn.
        updateRbtState(obj, ((ImageView) holder.getView(R.id.img_song_state_tag)), (TextView) holder.getView(R.id.rb_rbt_ll));
        updatePlayerState(obj, (ImageView) holder.getView(R.id.img_player_loading), (ImageView) holder.getView(R.id.img_player_playing),
                (ImageView) holder.getView(R.id.img_player_normal),
                (LinearLayout) holder.getView(R.id.line_second_ll),
                (TextView) holder.getView(R.id.rbt_number_index_text));

        // Only the selected row shows its menu; other rows show the separator line and hide the
        // menu.
        if (selectedPos == position && menuShowing) {
            holder.setVisible(R.id.view_first_line_below, false);
            // While QuickMenuHelper is animating this position, the menu visibility and toggle
            // background are left alone so the bind does not cut the animation short.
            if (!QuickMenuHelper.isAnimating(position)) {
                holder.setVisible(R.id.line_second_ll, true);
                holder.setBackgroundResource(R.id.btn_toggle_menu, R.drawable.kg_ringtone_toggle_menu_press);
            }
        } else {
            holder.setVisible(R.id.view_first_line_below, true);
            if (!QuickMenuHelper.isAnimating(position)) {
                holder.setVisible(R.id.line_second_ll, false);
                holder.setBackgroundResource(R.id.btn_toggle_menu, R.drawable.toggle_menu_selector);
            }
        }
    }

    /**
     * Returns true when the caller must stop: the ringtone fails RingtoneValidator and the user is
     * offline, in which case a no-network notice is shown; otherwise it sends handler message
     * 12547 and returns false.
     */
    private boolean checkLoginBeforeSms(final Ringtone obj) {
        boolean isLoginOrSimReady = false;
        if (!RingtoneValidator.isValidRingtone(obj) && !UserEnvironment.isOnline()) {
            isLoginOrSimReady = true;
            NetworkUtils.showNoNetwork(activity);
        } else {
            handler.sendEmptyMessage(12547);
        }
        return isLoginOrSimReady;
    }

    private boolean checkLoginBeforeCall(final Ringtone obj) {
        boolean isLoginOrSimReady = false;
        // Same outcome as checkLoginBeforeSms written the other way round: online or a valid
        // ringtone lets the call go ahead.
        if ((UserEnvironment.isOnline() || RingtoneValidator.isValidRingtone(obj))) {
            handler.sendEmptyMessage(12547);
        } else {
            isLoginOrSimReady = true;
            NetworkUtils.showNoNetwork(activity);
        }
        return isLoginOrSimReady;
    }

    /**
     * Starts preview playback of obj; the pos argument is not used.
     */
    private void playRingtone(final Ringtone obj, Integer pos) {
        // Resets every row to status 0 first so at most this row is marked afterwards.
        clearPlayingStates();
        handler.sendEmptyMessage(12545);
        // The playback service call runs on TaskExecutor, so the row is marked with status 2 and
        // redrawn right away without waiting for playback to start.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                KGRingtonePlaybackServiceUtil.playNewRingtone(obj);
            }
        });
        obj.setPlayStatus(2);
        notifyDataSetChanged();
        // Runs RingtoneApplyTask for the ringtone id and rbt type alongside playback.
        RingtoneApplyTask ringtoneApplyTask = new RingtoneApplyTask(obj.getId(), obj.getRbtType(), activity);
        ringtoneApplyTask.start();
    }

    /**
     * Returns true when playback must not start. Offline with an invalid ringtone shows the
     * no-network notice; an empty or "null" play URL sets status 6, redraws and shows the
     * removed-from-shelf toast only for operators "unc" or "cmm". Only a usable play URL returns
     * false.
     */
    private boolean handleOffShelf(final Ringtone obj) {
        boolean isLoginOrSimReady = true;
        if (!RingtoneValidator.isValidRingtone(obj) && !UserEnvironment.isOnline()) {
            NetworkUtils.showNoNetwork(activity);
            return isLoginOrSimReady;
        }
        if (TextUtils.isEmpty(obj.getPlayUrl()) || obj.getPlayUrl().equals("null")) {
            obj.setPlayStatus(6);
            notifyDataSetChanged();
            if (RingtoneSettings.getOperator(activity).equals("unc")) {
                RingtoneUtils.showToastWithDuration(activity, "该彩铃已下架", 0);
            } else if (RingtoneSettings.getOperator(activity).equals("cmm")) {
                RingtoneUtils.showToastWithDuration(activity, "该彩铃已下架", 0);
            }

        } else {
            isLoginOrSimReady = false;
        }
        return isLoginOrSimReady;
    }
    /**
     * Resets status on every item without notifying; callers call notifyDataSetChanged after
     * setting the new status.
     */
    public void clearPlayingStates() {
        List<? extends Ringtone> dataInstances = getItems();
        for (Ringtone instance : dataInstances) {
            instance.setPlayStatus(0);
        }
    }

    /**
     * The button starts disabled and hidden, and each branch below decides what to undo, so a
     * recycled row never keeps a previous item's state.
     */
    public void updateRbtState(Ringtone obj, ImageView tag, TextView rbtLayout) {
        rbtLayout.setEnabled(false);
        rbtLayout.setVisibility(View.GONE);
        // 没有sim卡时彩铃按钮置灰
        if (RingtoneSettings.getOperator(activity).equals("nonecard")) {
            //置灰
            rbtLayout.setAlpha(0.3f);
            // In the "nonecard" case the button stays hidden and disabled at 0.3 alpha; only the
            // hot or latest tag can appear.
            tag.setVisibility(View.GONE);
            updateHotLatestTag(obj, tag);
        } else {
            rbtLayout.setVisibility(View.VISIBLE);
            // Enabled with the rbt tag when the rbt type is 1, 2 or 3, or when a listener is set
            // and the operator is "unc"; any other case dims it and falls back to the hot or
            // latest tag.
            if ((obj.getRbtType() == 1 || obj.getRbtType() == 2 || obj.getRbtType() == 3) || (ringtoneListener != null && RingtoneSettings.getOperator(activity).equals("unc"))) {
                tag.setVisibility(View.VISIBLE);
                tag.setImageResource(R.drawable.ring_adapter_item_rbt);
                rbtLayout.setAlpha(1.0f);
                rbtLayout.setEnabled(true);
            } else {
                //置灰
                rbtLayout.setAlpha(0.3f);
                tag.setVisibility(View.GONE);
                updateHotLatestTag(obj, tag);
            }
        }
    }

    /**
     * Tag type 0 hides the tag, 1 and 2 pick their drawables; any other value leaves the tag
     * hidden because both callers hide it first.
     */
    private void updateHotLatestTag(Ringtone obj, ImageView tag) {
        if (obj.getTagType() == 0) { // 默认
            tag.setVisibility(View.GONE);
        } else if (obj.getTagType() == 1) {
            // 最热
            tag.setVisibility(View.VISIBLE);
            tag.setImageResource(R.drawable.ring_adapter_item_hottest);
        } else if (obj.getTagType() == 2) {
            // 最新
            tag.setVisibility(View.VISIBLE);
            tag.setImageResource(R.drawable.ring_adapter_item_latest);
        }
    }

    public void toggleQuickMenu(int pos, int lineSecondLLId) {
        // Positions outside the item list are ignored, so a stale position cannot open a menu.
        if (!(pos >= 0 && pos < getItems().size())) {
            return;
        }
        // Remembers which menu is open before the change so QuickMenuHelper can close it. Example:
        // menu open at 3 and the user taps 5, so cur is 3, menuShowing stays true, and
        // toggleMenu(5, 3) opens 5 and closes 3; tapping 3 again instead gives toggleMenu(-1, 3).
        int curShowingQuickMenuPos = menuShowing ? selectedPos : -1;
        // A second tap on the same row flips the menu; a tap on a different row always opens it.
        if (selectedPos == pos) {
            menuShowing = !menuShowing;
        } else {
            menuShowing = true;
        }
        selectedPos = pos;
        if (LogUtil.enabled) {
            LogUtil.log("hch-ringtone", "curShowingQuickMenuPos = " + curShowingQuickMenuPos + " mAudioSelectedPos=" + selectedPos + " isMenuShowing=" + menuShowing);
        }

        QuickMenuHelper.toggleMenu(menuShowing ? selectedPos : -1, curShowingQuickMenuPos, listView, lineSecondLLId);
        // The rebind lets onBindViewHolder apply the new visibility to rows that are not
        // animating.
        notifyDataSetChanged();
    }

    /***
     * 本地已有下载文件时返回 true
     */
    private boolean hasLocalCopy(Ringtone ringtone) {
        // Returns true when the database record's file exists, or when audioExistStatus is 1 and
        // the file check passes; any exception during that check yields false, and every other
        // path returns false.
        boolean result = true;
        // The file path comes from RingtoneDao, not from the list item, so a row reflects what is
        // stored locally.
        Ringtone r = RingtoneDao.getRingtone(activity, ringtone.getId());
        int audioExistStatus = 0;
        if (r != null) {
            audioExistStatus = r.getAudioExistStatus();
        }
        if (r != null && r.getFilePath() != null && new MediaFile(r.getFilePath()).exists()) {
            result = true;
        } else {
            // audioExistStatus stays 0 when there is no database record, so this branch needs a
            // record.
            if (audioExistStatus == 1) {
                //数据库有有效的数据
                try {
                    if (((File) new MediaFile(r.getFilePath())).exists()) {
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
            }

            final DownloadTask downloadTask = DownloadManager.getTask(ringtone.getId());
            if (downloadTask != null) { // 判断是否已经在下载
                if (downloadTask.getState() == 1) {
                    result = false;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }


    /**
     * Returns true only when a download should start. An existing file, or a download task in
     * state 1 or 3, shows the already-downloaded toast and returns false; an exception while
     * checking the file returns true.
     */
    public boolean needsDownload(Ringtone ringtone) {
        boolean needDownload = false;
        Ringtone r = RingtoneDao.getRingtone(activity, ringtone.getId());
        int audioExistStatus = 0;
        if (r != null) {
            audioExistStatus = r.getAudioExistStatus();
        }
        if (r != null && r.getFilePath() != null && new MediaFile(r.getFilePath()).exists()) {
            needDownload = false;
            RingtoneUtils.showToastWithDuration(activity, "铃声已经存在【已下载】", 0);
        } else {
            if (audioExistStatus == 1) {
                //数据库有有效的数据
                try {
                    // This path also sends handler message 12551 before the toast, unlike the
                    // first existence check.
                    if (((File) new MediaFile(r.getFilePath())).exists()) {
                        needDownload = false;
                        handler.sendEmptyMessage(12551);
                        RingtoneUtils.showToastWithDuration(activity, "铃声已经存在【已下载】", 0);
                        return needDownload;
                    }
                } catch (Exception e) {
                    return true;
                }
            }

            final DownloadTask downloadTask = DownloadManager.getTask(ringtone.getId());
            // Any other task state, or no task at all, leads to a new download.
            if (downloadTask != null && (downloadTask.getState() == 1 || downloadTask.getState() == 3)) { // 判断是否已经在下载
                RingtoneUtils.showToastWithDuration(activity, "铃声已经存在【已下载】", 0);
            } else {
                needDownload = true;
            }
        }
        return needDownload;
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the ImageRingtone set in onBindViewHolder; the cast needs every view
            // using this listener to be tagged that way.
            ImageRingtone obj = (ImageRingtone) view.getTag();
            int id = view.getId();

            // The click is logged by view id before any branch, so it is recorded even when the
            // action later stops for lack of network.
            RingtoneDataLoader.logClick(id);

            // The position stored on the item during bind, used for the quick menu toggle.
            Integer pos = obj.getPosition();
            // A tap on the row toggles preview playback, with three cases below depending on
            // isRingtoneEqualsDataSource and the current play status.
            if (id == R.id.line_first_ll) {
                handler.sendEmptyMessage(12546);
                // This item matches the playback service source but its status is neither 1 nor 2,
                // so it is played again after the off-shelf check.
                if (KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(obj)
                        && (obj.getPlayStatus() != 2 && obj.getPlayStatus() != 1)) {
                    if (handleOffShelf(obj)) {
                        return;
                    }
                    playRingtone(obj, pos);

                    StatisticsManager.post(new StatisticsEvent(activity, StatisticsKeys.RINGTONE_PLAY).setSn(obj.getName()));

                } else if (KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(obj)
                        && (obj.getPlayStatus() == 2 || obj.getPlayStatus() == 1)) { // 播放状态
                    // Status 1 or 2 on the matching source pauses playback and marks the row with
                    // status 6.
                    clearPlayingStates();
                    KGRingtonePlaybackServiceUtil.pauseRingtone();
                    obj.setPlayStatus(6);
                    notifyDataSetChanged();
                } else {
                    if (handleOffShelf(obj)) {
                        return;
                    }

                    // Without a network, playback proceeds only if the play URL has a file on disk
                    // and its download info is in state 1; otherwise it stops with status 5 and a
                    // no-connection toast.
                    boolean isNetConnect = true;
                    //没有网络连接且本地没有保存的歌曲
                    if (!RingtoneUtils.isNetworkAvailable(activity)) {
                        KGFile kgFile = com.zaltatro.common.filemanager.service.util.FileServiceUtil.getFile(obj.getPlayUrl());
                        KGFileDownloadInfo kgDownFile = com.zaltatro.common.filemanager.service.util.FileServiceUtil.getDownloadInfo(obj.getPlayUrl());
                        if (kgFile != null && FileUtils.isFileExist(kgFile.getFilePath()) && kgDownFile != null
                                && kgDownFile.getDownloadState() == 1) {
                            isNetConnect = true;
                        } else {
                            isNetConnect = false;
                        }
                    }
                    if (!isNetConnect) {
                        KGRingtonePlaybackServiceUtil.stopRingtone();
                        clearPlayingStates();
                        obj.setPlayStatus(5);
                        notifyDataSetChanged();
                        RingtoneUtils.showToastWithDuration(activity, "未找到可用的网络连接", 0);
                        return;
                    }

                    playRingtone(obj, pos);
                    StatisticsManager.post(new StatisticsEvent(activity, StatisticsKeys.RINGTONE_PLAY).setSn(obj.getName()));
                }
            } else if (id == R.id.btn_toggle_menu) {
                // The menu id is passed so QuickMenuHelper can locate the second line inside the
                // row views.
                toggleQuickMenu(pos, R.id.line_second_ll);
            } else if (id == R.id.rb_rbt_ll) {
                // 应用 如果没有网络
                if (!UserEnvironment.isOnline()) {
                    NetworkUtils.showNoNetwork(activity);
                    return;
                }
                // With a listener, a local copy goes straight to the callback; otherwise the
                // ringtone is ordered and a sync refresh follows.
                if (ringtoneListener != null) {
                    if (hasLocalCopy(obj)) {
                        ringtoneListener.onRingtoneAction(obj);
                    } else {
                        handler.sendEmptyMessage(12550);
                        orderRingtone(obj, activity);
                        RingtoneSyncHelper.refresh(activity);
                    }
                } else {
                    // Without a listener, RbtOrderChecker handles the order itself when it returns
                    // true; on false the order screen is opened with the item and ctId.
                    if (!RbtOrderChecker.handleOrder(activity, fragment, obj.getId())) {
                        Intent rbtIntent = new Intent(activity, OrderRbtRingtoneActivity.class);
                        rbtIntent.putExtra("ColorRingtoneBean", obj);
                        rbtIntent.putExtra("ctid", ctId);
                        activity.startActivity(rbtIntent);
                    }
                }
            } else if (id == R.id.rb_call_ll) {
                // A true result from the check means a notice was shown and the ringtone is not
                // set.
                if(checkLoginBeforeCall(obj))
                    return;
                setRingtoneFor(obj, true, false, false);
                StatisticsManager.post(new StatisticsEvent(activity, StatisticsKeys.RINGTONE_SET_CALL).setSn(obj.getName()));
            } else if (id == R.id.rb_sms_ll) {
                if(checkLoginBeforeSms(obj))
                    return;
                setRingtoneFor(obj, false, true, false);
                StatisticsManager.post(new StatisticsEvent(activity, StatisticsKeys.RINGTONE_SET_SMS).setSn(obj.getName()));
            } else if (id == R.id.rb_alarm_ll) {
                // The alarm branch uses the same check as SMS before setting the alarm tone.
                if(checkLoginBeforeSms(obj))
                    return;
                setRingtoneFor(obj, false, false, true);
                StatisticsManager.post(new StatisticsEvent(activity, StatisticsKeys.RINGTONE_SET_ALARM).setSn(obj.getName()));
            } else if (id == R.id.rb_more_ll) { // 更多
                // The "more" event is posted before the network check, so it counts taps that stop
                // offline too.
                StatisticsManager.post(new StatisticsEvent(activity, StatisticsKeys.RINGTONE_MORE));
                // 应用 如果没有网络
                if (!RingtoneValidator.isValidRingtone(obj) && !UserEnvironment.isOnline()) {
                    NetworkUtils.showNoNetwork(activity);
                    return;
                } else {//是否存在下载，已经下载
                    // needsDownload has already shown a toast when it returns false, so this
                    // branch just returns.
                    if (!needsDownload(obj)) {
                        return;
                    } else {
                        handler.sendEmptyMessage(12550);
                        addToDownloaded(obj);
                        RingtoneUtils.showToastWithDuration(activity, "已成功加入【已下载】", 0);
                        return;
                    }
                }
            } else if (id == R.id.img_rongtone) {
                // The topic title defaults to the singer; with image info it takes the topic name
                // and banner, falling back to the default banner when the banner is empty or
                // "null".
                String stringTitle = obj.getSinger();
                String bannerPic = "";

                if (obj.getImageInfo() != null) {
                    stringTitle = obj.getImageInfo().getTopicName();
                    bannerPic = obj.getImageInfo().getBannerUrl();

                    if (TextUtils.isEmpty(bannerPic) || bannerPic.equals("null")) {
                        bannerPic = obj.getImageInfo().getDefaultBannerUrl();
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putString("name", stringTitle);
                bundle.putString("bannerUrl", bannerPic);
                // The topic page opens only when a fragment is set; otherwise the tap does
                // nothing.
                if (fragment != null) {
                    fragment.startFragment(KGTopicFragment.class, bundle);
                }
            }
        }
    };

    /**
     * Callback that receives the tapped ringtone from the rbt action when a local copy exists.
     */
    public interface OnRingtoneActionListener {
        void onRingtoneAction(Ringtone ringtone);
    }
}
