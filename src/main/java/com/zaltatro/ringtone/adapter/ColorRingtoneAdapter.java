/*
 * List adapter for color ringtone rows. bindViewHolder fills each row's title, index, memo,
 * buttons chosen by open state, cover image and play-state icons, and attaches the shared
 * itemClickListener with the ringtone as a tag. Clicks are routed by view id: the row starts or
 * pauses playback through KGRingtonePlaybackServiceUtil, the subscribe button passes through order
 * and purchase helpers before opening OrderRbtRingtoneActivity or calling the listener, the use
 * button calls the listener, and the cover opens a topic fragment. Play state lives on the
 * Ringtone objects themselves: stopAllPlaying resets them, and notifyDataSetChanged redraws the
 * icons through updateStateViews. The context must be an Activity, and secondaryHandler must be
 * set before a row is clicked.
 */
package com.zaltatro.ringtone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.TaskExecutor;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.activity.OrderRbtRingtoneActivity;
import com.zaltatro.ringtone.app.RingtoneValidator;
import com.zaltatro.ringtone.fragment.KGTopicFragment;
import com.zaltatro.ringtone.model.ColorRingtone;
import com.zaltatro.ringtone.model.ImageRingtone;
import com.zaltatro.ringtone.network.RingtoneStatRequest;
import com.zaltatro.ringtone.task.RingtoneApplyTask;
import com.zaltatro.ringtone.util.BuyCheckHelper;
import com.zaltatro.ringtone.util.CarrierUtil;
import com.zaltatro.ringtone.util.RingtoneOrderHelper;
import com.zaltatro.ringtone.util.RingtonePrefs;
import com.zaltatro.ringtone.util.RingtoneUtils;

public class ColorRingtoneAdapter extends BaseRingtoneAdapter<ColorRingtone, ViewHolderHelper> {

    private int selectedPosition;
    /**
     * Optional; every call site checks it for null first.
     */
    private OnRingtoneActionListener actionListener;

    /**
     * One listener instance is shared by every row and every clickable view in a row;
     * handleItemClick tells them apart by view id.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {

        // The tag is cast to ImageRingtone, so every item bound to this adapter must be one.
        public void handleItemClick(View v) {
            // Every clickable view carries its ringtone as its tag, set in bindViewHolder (the cover
            // under its own id's key: Glide holds its plain tag). Its position field is also set there.
            final ImageRingtone ringtone = (ImageRingtone) (v.getId() == R.id.img_rongtone ? v.getTag(R.id.img_rongtone) : v.getTag());
            int id = v.getId();
            // This is the position stored on the item during its last bind, which is also what the
            // listener callbacks receive.
            Integer pos = ringtone.getPosition();
            if (id == R.id.line_first_ll) {
                // This message is sent on every row click, before any decision about playback is
                // made.
                secondaryHandler.sendEmptyMessage(12546);
                // Three cases: a ringtone that is not the current source is played fresh; the
                // current source in any state other than 2 or 1 is played again; the current
                // source in state 2 or 1 is paused.
                if (!KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(ringtone)) { //do play
                    if (isUnplayable(ringtone)) {
                        return;
                    }

                    // When offline, playback goes ahead only if both the cached file and its
                    // download record show a finished download. Otherwise all playback is stopped,
                    // this item is set to state 5 (play icon) and a toast is shown.
                    if (!RingtoneUtils.isNetworkAvailable(activity)) {
                        KGFile file = FileServiceUtil.getFileByUrl(ringtone.getUrl());
                        KGFileDownloadInfo kgFileDownloadInfo = FileServiceUtil.getDownloadedInfo(ringtone.getUrl());
                        if (file == null || !FileUtils.isFileExist(file.getFilePath()) || kgFileDownloadInfo == null || kgFileDownloadInfo.getDownloadState() != com.zaltatro.common.filemanager.entity.DownloadState.FINISHED) {
                            KGRingtonePlaybackServiceUtil.stopRingtone();
                            stopAllPlaying();
                            ringtone.setPlayState(5);
                            notifyDataSetChanged();
                            RingtoneUtils.showToastWithDuration(activity, "未找到可用的网络连接", Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    playRingtone(ringtone, pos);
                } else if (KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(ringtone) &&
                        (ringtone.getPlayState() != 2 && ringtone.getPlayState() != 1)
                        ) {
                    if (isUnplayable(ringtone)) {
                        return;
                    }
                    playRingtone(ringtone, pos);
                } else if (KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(ringtone)
                        && (ringtone.getPlayState() == 2 || ringtone.getPlayState() == 1)) {
                    // Resets every item first, so after setting state 6 this row is the only one
                    // showing the play icon.
                    stopAllPlaying();
                    KGRingtonePlaybackServiceUtil.pauseRingtone();
                    ringtone.setPlayState(6);
                    notifyDataSetChanged();
                }
            } else if (id == R.id.color_ring_btn_sub) {
                // Starting a subscription stops this ringtone's playback if it is loading or
                // playing.
                if (KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(ringtone) &&
                        (ringtone.getPlayState() == 2 || ringtone.getPlayState() == 1)) {
                    KGRingtonePlaybackServiceUtil.stopRingtone();
                    ringtone.setPlayState(6);
                    notifyDataSetChanged();
                }

                // The carrier label for the statistics event; any carrier code other than these
                // three sends an empty string.
                String str = "";
                if (CarrierUtil.getCachedCarrier(activity).equals("cmm")) {
                    str = "移动";
                } else if (CarrierUtil.getCachedCarrier(activity).equals("unc")) {
                    str = "联通";
                } else if (CarrierUtil.getCachedCarrier(activity).equals("ctm")) {
                    str = "电信";
                }
                StatisticsManager.post(new StatisticsEvent(activity, StatisticsKeys.COLOR_RING_ORDER_CLICK).setIvar1(str));

                // Either helper can handle the click itself, and a true result ends it there.
                if (RingtoneOrderHelper.handleOrder(activity, fragment, ringtone.getRingtoneId())) {
                    return;
                }
                String token = UnicomManager.getInstance().getToken();
                if (BuyCheckHelper.handleCheck(activity, fragment, ringtone.getRingtoneId())) {
                    return;
                }
                // With no stored phone number, or for the "unc" carrier with an empty token or the
                // stored failure flag set, the listener handles the order. Otherwise
                // OrderRbtRingtoneActivity is opened with from = 1 and the ringtone as an extra.
                if (TextUtils.isEmpty(RingtonePrefs.getColorCurrentPhone(activity))) {
                    if (actionListener != null) {
                        actionListener.onOrderClicked(pos);
                    }
                } else if (CarrierUtil.getCachedCarrier(activity).equals("unc")
                        && (TextUtils.isEmpty(token) || com.zaltatro.common.settings.CommonSettings.getInstance().getBoolean("RINGTON_UNC_TOKEN_IS_FAILURE", false))) {
                    if (actionListener != null) {
                        actionListener.onOrderClicked(pos);
                    }
                } else {
                    Intent intent = new Intent(activity, OrderRbtRingtoneActivity.class);
                    intent.putExtra("from", 1);
                    intent.putExtra("ColorRingtoneBean", ringtone);
                    activity.startActivity(intent);
                    notifyDataSetChanged();
                }

            } else if (id == R.id.color_ring_btn_use) {
                if (actionListener != null)
                    actionListener.onUseClicked(pos);
            } else if (id == R.id.img_rongtone) {
                // The topic name defaults to the memo. When image info exists, its topic name is
                // used instead, and its banner falls back to the default banner when it is empty
                // or the literal "null".
                String topicName = ringtone.getMemo();
                String bannerUrl = "";

                if (ringtone.getImageInfo() != null) {
                    topicName = ringtone.getImageInfo().getTopicName();
                    bannerUrl = ringtone.getImageInfo().getBannerUrl();
                    if (TextUtils.isEmpty(bannerUrl) || bannerUrl.equals("null"))
                        bannerUrl = ringtone.getImageInfo().getDefaultBannerUrl();
                }
                Bundle bundle = new Bundle();
                bundle.putString("name", topicName);
                bundle.putString("bannerUrl", bannerUrl);
                // With no fragment set, a cover click does nothing.
                if (fragment != null) {
                    fragment.startFragment(KGTopicFragment.class, bundle);
                }
            }
        }

        @Override
        public void onClick(View v) {

            // Any error from click tracking is swallowed, so tracking can never stop the click
            // from being handled.
            try {
                DataCollector.getInstance().trackClick(v);
            } catch (Throwable e) {

            }

            handleItemClick(v);
        }
    };
    /**
     * Set from the constructor's context by a cast, so a non-Activity context throws
     * ClassCastException there.
     */
    private Activity activity;

    public ColorRingtoneAdapter(Context context) {
        super(context, R.layout.color_ring_adapter_item);
        activity = (Activity) context;
        resetSelection();
    }

    private void resetSelection() {
        selectedPosition = -1;
    }

    @Override
    public void setMainHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    public void setActionListener(OnRingtoneActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected ViewHolderHelper createViewHolder(int position, View convertView, ViewGroup parent) {
        // Without a provider, every row uses color_ring_adapter_item, which is passed to the base
        // constructor.
        return viewTypeProvider != null ?
                ViewHolderHelper.obtain(context, convertView, parent, viewTypeProvider.getLayoutId(position, items.get(position)), position) :
                ViewHolderHelper.obtain(context, convertView, parent, itemLayoutRes, position);
    }

    @Override
    protected void bindViewHolder(ViewHolderHelper viewHolder, ColorRingtone ringtone, int position) {
        // Storing the position on the item is how the click handler and the listener callbacks
        // learn which row was clicked.
        ringtone.setPosition(position);
        viewHolder.setText(R.id.ringtone_title, ringtone.getTitle());
        // The duration text is the same fixed value for every row.
        viewHolder.setText(R.id.ringtone_time, 48 + "秒");

        // The 1-based index text is also passed as orderView below, so it is shown in state 0 and
        // hidden while a row is loading, playing or stopped.
        viewHolder.setText(R.id.rbt_number_index_text, String.valueOf(position + 1));

        // Both an empty memo and the literal "null" get the placeholder text.
        if (TextUtils.isEmpty(ringtone.getMemo())
                || TextUtils.equals(ringtone.getMemo(), "null"))
            viewHolder.setText(R.id.ringtone_memo, "网友上传");
        else
            viewHolder.setText(R.id.ringtone_memo, ringtone.getMemo());

        // Open state 1 with an id equal to the stored color ringtone id shows the "using" label;
        // open state 1 with another id shows the use button; any other open state shows the
        // subscribe button.
        if (ringtone.getOpenState() == 1) {
            if (RingtonePrefs.getColorRingtoneId(activity).equals(ringtone.getRingtoneId())) {
                viewHolder.setVisible(R.id.color_ring_using_text, true);
                viewHolder.setVisible(R.id.color_ring_btn_use, false);
                viewHolder.setVisible(R.id.color_ring_btn_sub, false);
            } else {
                viewHolder.setVisible(R.id.color_ring_using_text, false);
                viewHolder.setVisible(R.id.color_ring_btn_use, true);
                viewHolder.setVisible(R.id.color_ring_btn_sub, false);
            }
        } else {
            viewHolder.setVisible(R.id.color_ring_using_text, false);
            viewHolder.setVisible(R.id.color_ring_btn_use, false);
            viewHolder.setVisible(R.id.color_ring_btn_sub, true);
        }

        // The cover's ringtone goes under its own id as the key, which is the key handleItemClick
        // reads for the cover.
        viewHolder.getView(R.id.img_rongtone).setTag(R.id.img_rongtone, ringtone);
        if (((ImageRingtone) ringtone).getImageInfo() != null) {
            viewHolder.setOnClickListener(R.id.img_rongtone, itemClickListener);
            Glide.with(activity).load(((ImageRingtone) ringtone).getImageInfo().getImageUrl()).placeholder(R.drawable.ring_default_singer).into((ImageView) viewHolder.getView(R.id.img_rongtone));
        } else {
            ((ImageView) viewHolder.getView(R.id.img_rongtone))
                    .setImageResource(R.drawable.ring_other_singer);
            viewHolder.setOnClickListener(R.id.img_rongtone, itemClickListener);
        }

        // No download layout is passed, and the index text takes the place of the order view.
        updateStateViews(ringtone,
                (ImageView) viewHolder.getView(R.id.img_player_loading),
                (ImageView) viewHolder.getView(R.id.img_player_playing),
                (ImageView) viewHolder.getView(R.id.img_player_normal),
                null, (TextView) viewHolder.getView(R.id.rbt_number_index_text)
        );
        updateHotTag(ringtone, (ImageView) viewHolder.getView(R.id.img_song_state_tag));
        viewHolder.setOnClickListener(R.id.line_first_ll, itemClickListener);
        viewHolder.setTag(R.id.line_first_ll, ringtone);

        viewHolder.setOnClickListener(R.id.color_ring_btn_use, itemClickListener);
        viewHolder.setTag(R.id.color_ring_btn_use, ringtone);
        viewHolder.setOnClickListener(R.id.color_ring_btn_sub, itemClickListener);
        viewHolder.setTag(R.id.color_ring_btn_sub, ringtone);
        viewHolder.setTag(R.id.img_player_normal, ringtone);
    }

    /**
     * Resets every item first, so after the redraw this ringtone is the only one in state 2 and
     * showing the loading icon.
     */
    private void playRingtone(final Ringtone ringtone, Integer pos) {
        stopAllPlaying();
        // The carrier code is read again for each comparison, both here and in isUnplayable.
        if (CarrierUtil.getCachedCarrier(activity).equals("unc")) {
            // The numbers in RingtoneStatRequest differ by carrier: 2 for "unc", 1 for "cmm", 3 for
            // "ctm". No event is sent for other carriers.
            StatisticsManager.send(new RingtoneStatRequest(activity, 2, 2));
            if (LogUtil.enabled)
                LogUtil.log("devlog_colorringtone", "试听炫铃");
        } else if (CarrierUtil.getCachedCarrier(activity).equals("cmm")) {
            StatisticsManager.send(new RingtoneStatRequest(activity, 2, 1));
            if (LogUtil.enabled)
                LogUtil.log("devlog_colorringtone", "试听彩铃");
        } else if (CarrierUtil.getCachedCarrier(activity).equals("ctm")) {
            StatisticsManager.send(new RingtoneStatRequest(activity, 2, 3));
            if (LogUtil.enabled)
                LogUtil.log("devlog_colorringtone", "试听彩铃");
        }
        // Playback starts through TaskExecutor, while the state change and redraw happen right
        // away on this thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                KGRingtonePlaybackServiceUtil.playNewRingtone(ringtone);
            }
        });
        // State 2 is set and the list redrawn at once, so the loading icon can appear before the
        // background playback call has run.
        ringtone.setPlayState(2);
        notifyDataSetChanged();
        // A RingtoneApplyTask is started on every play, after the statistics event above.
        new RingtoneApplyTask(ringtone.getRingtoneId(), ringtone.getSource(), activity).start();
    }

    // 不能试听时返回true
    private boolean isUnplayable(Ringtone ringtone) {
        // In debug builds, the validity check is skipped. A URL that is empty or the literal
        // "null" sets state 6 and redraws; the toast appears only for "unc" and "cmm".
        if (RingtoneValidator.isValidRingtone(ringtone) || LogUtil.isDebug) {
            if (!TextUtils.isEmpty(ringtone.getUrl()) && !ringtone.getUrl().equals("null"))
                return false;
            else {
                ringtone.setPlayState(6);
                notifyDataSetChanged();
                if (CarrierUtil.getCachedCarrier(activity).equals("unc"))
                    RingtoneUtils.showToastWithDuration(activity,
                            "该彩铃已下架", Toast.LENGTH_SHORT);
                else if (CarrierUtil.getCachedCarrier(activity).equals("cmm"))
                    RingtoneUtils.showToastWithDuration(activity,
                            "该彩铃已下架", Toast.LENGTH_SHORT);
            }
            return true;
        } else {
            NetworkUtils.showOfflineTip(activity);
            return true;
        }
    }

    /**
     * Only resets the state fields; it neither stops the playback service nor redraws, so callers
     * do those themselves.
     */
    public void stopAllPlaying() {
        for (Ringtone ringtone : getItems()) {
            ringtone.setPlayState(0);
        }
    }

    /**
     * 更新列表项的热门、最新标签
     */
    private void updateHotTag(Ringtone item,
                              ImageView img_song_state_tag) {

        // Tag types 0, 1 and 2 are handled; any other value leaves the tag view's visibility and
        // image as they were from its last bind.
        if (item.getTagType() == 0) {
            img_song_state_tag.setVisibility(View.GONE);
        } else if (item.getTagType() == 1) { // 热门
            img_song_state_tag.setVisibility(View.VISIBLE);
            img_song_state_tag
                    .setImageResource(R.drawable.ring_adapter_item_hottest);
        } else if (item.getTagType() == 2) { // 最新
            img_song_state_tag.setVisibility(View.VISIBLE);
            img_song_state_tag
                    .setImageResource(R.drawable.ring_adapter_item_latest);
        }
    }

    /**
     * Both callbacks receive the position stored on the ringtone during its last bind.
     */
    public interface OnRingtoneActionListener {
        /**
         * 使用按钮点击
         *
         * @param position
         */
        void onUseClicked(int position);

        /**
         * 开通彩铃按钮点击
         *
         * @param position
         */
        void onOrderClicked(int position);
    }
}
