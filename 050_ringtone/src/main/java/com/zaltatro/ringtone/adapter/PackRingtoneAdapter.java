/*
 * Binds a list of ringtone packs, each holding a call, a notification and an alarm ringtone, into
 * rows with three sub-rows, and turns taps on those sub-rows into preview playback or into
 * applying ringtones to the system. bindViewHolder sets click listeners and tags, colors titles by
 * whether each file exists on disk, and sets the playing-state views. Every clickable view carries
 * either its row's Ringtone or the whole PackRingtone as its tag, and the shared clickListener
 * dispatches on the view id. Playback state lives in each Ringtone's status field, which
 * resetPlayingState clears across all packs before notifyDataSetChanged redraws the rows.
 */
package com.zaltatro.ringtone.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zaltatro.common.module.ringtone.model.PackRingtone;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.app.RingtonePlaybackBridge;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.task.PlayerThread;
import com.zaltatro.ringtone.setting.RingtoneSystemSetter;
import com.zaltatro.ringtone.util.RingtoneUtils;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class PackRingtoneAdapter extends BaseRingtoneAdapter<PackRingtone, RingtoneViewHolder> {
    /**
     * Supplies resources and is the context passed to every toast and to the system ringtone
     * setters.
     */
    private Activity activity;

    public PackRingtoneAdapter(Context context, List<PackRingtone> data) {
        // Every row uses the one-key-set layout unless a layout provider picks another per
        // position.
        super(context, R.layout.ring_adapter_history_one_key_set, data);
        initActivity(context);
    }

    private void initActivity(Context context) {
        // The cast requires the adapter to be built with an Activity; any other Context throws
        // ClassCastException here.
        this.activity = (Activity) context;
    }

    @Override
    protected RingtoneViewHolder createViewHolder(int position, View convertView, ViewGroup parent) {
        // A layout provider, when present, chooses the layout from the position and its item, so
        // rows can differ; otherwise the fixed layoutId from the constructor is used.
        return layoutProvider != null
                ? RingtoneViewHolder.get(context, convertView, parent, layoutProvider.getLayoutId(position, data.get(position)), position)
                : RingtoneViewHolder.get(context, convertView, parent, layoutId, position);
    }

    @Override
    protected void bindViewHolder(RingtoneViewHolder helper, PackRingtone item, int position) {
        // Each step reads the same item: listeners and tags first, then text and icons, then the
        // player views.
        bindItemViews(helper, item);
        bindTitlesAndIcons(helper, item, position);
        bindPlayerViews(helper, item);
    }

    /**
     * 为列表项设置点击事件
     *
     * @param helper 视图
     */
    private void bindItemViews(RingtoneViewHolder helper, PackRingtone item) {
        // Every sub-row and its three buttons share one clickListener, and the tag tells it which
        // Ringtone to act on. All three buttons inside a sub-row carry that sub-row's ringtone, so
        // tapping the sms button in the call sub-row applies the call ringtone as the notification
        // sound.
        Ringtone ringCall = item.getCallRing();
        Ringtone ringSms = item.getSmsRing();
        Ringtone ringAlarm = item.getAlarmRing();
        // The one-key button carries the whole pack, which setPackRingtone casts its tag back to.
        helper.setTag(R.id.btn_one_key_set, item);
        helper.setOnClickListener(R.id.btn_one_key_set, this.clickListener);

        helper.setOnClickListener(R.id.ringtone_call_line_first_ll, this.clickListener);
        helper.setOnClickListener(R.id.ringtone_call_rb_call_ll, this.clickListener);
        helper.setOnClickListener(R.id.ringtone_call_rb_sms_ll, this.clickListener);
        helper.setOnClickListener(R.id.ringtone_call_rb_alarm_ll, this.clickListener);
        // Tags are rewritten on each bind so a reused row view points at the current item's
        // ringtones.
        helper.setTag(R.id.ringtone_call_line_first_ll, ringCall);
        helper.setTag(R.id.ringtone_call_img_call_tag, ringCall);
        helper.setTag(R.id.ringtone_call_title, ringCall);
        helper.setTag(R.id.ringtone_call_rb_call_ll, ringCall);
        helper.setTag(R.id.ringtone_call_rb_sms_ll, ringCall);
        helper.setTag(R.id.ringtone_call_rb_alarm_ll, ringCall);

        helper.setOnClickListener(R.id.ringtone_sms_line_first_ll, this.clickListener);
        helper.setOnClickListener(R.id.ringtone_sms_rb_call_ll, this.clickListener);
        helper.setOnClickListener(R.id.ringtone_sms_rb_sms_ll, this.clickListener);
        helper.setOnClickListener(R.id.ringtone_sms_rb_alarm_ll, this.clickListener);
        helper.setTag(R.id.ringtone_sms_line_first_ll, ringSms);
        helper.setTag(R.id.ringtone_sms_img_sms_tag, ringSms);
        helper.setTag(R.id.ringtone_sms_title, ringSms);
        helper.setTag(R.id.ringtone_sms_rb_call_ll, ringSms);
        helper.setTag(R.id.ringtone_sms_rb_sms_ll, ringSms);
        helper.setTag(R.id.ringtone_sms_rb_alarm_ll, ringSms);

        helper.setOnClickListener(R.id.ringtone_alarm_line_first_ll, this.clickListener);
        helper.setOnClickListener(R.id.ringtone_alarm_rb_call_ll, this.clickListener);
        helper.setOnClickListener(R.id.ringtone_alarm_rb_sms_ll, this.clickListener);
        helper.setOnClickListener(R.id.ringtone_alarm_rb_alarm_ll, this.clickListener);
        helper.setTag(R.id.ringtone_alarm_line_first_ll, ringAlarm);
        helper.setTag(R.id.ringtone_alarm_img_alarm_tag, ringAlarm);
        helper.setTag(R.id.ringtone_alarm_title, ringAlarm);
        helper.setTag(R.id.ringtone_alarm_rb_call_ll, ringAlarm);
        helper.setTag(R.id.ringtone_alarm_rb_sms_ll, ringAlarm);
        helper.setTag(R.id.ringtone_alarm_rb_alarm_ll, ringAlarm);
    }

    /**
     * 设置标题和图标 Title color and icons
     *
     * @param helper    要处理的视图
     * @param position  位置
     */
    private void bindTitlesAndIcons(RingtoneViewHolder helper, PackRingtone item, int position) {
        Ringtone ringCall = item.getCallRing();
        Ringtone ringSms = item.getSmsRing();
        Ringtone ringAlarm = item.getAlarmRing();

        // A title is black when the ringtone's path is set and the file exists, gray otherwise;
        // the same existence test gates playback and setting on click.
        if (ringCall.getFilePath() != null && new File(ringCall.getFilePath()).exists()) {
            helper.setTextColor(R.id.ringtone_call_title, activity.getResources().getColor(R.color.ring_kugou7_black));
        } else {
            helper.setTextColor(R.id.ringtone_call_title, activity.getResources().getColor(R.color.ring_kugou7_gray));
        }

        // sms
        if (ringSms.getFilePath() != null && new File(ringSms.getFilePath()).exists()) {
            helper.setTextColor(R.id.ringtone_sms_title, activity.getResources().getColor(R.color.ring_kugou7_black));
        } else {
            helper.setTextColor(R.id.ringtone_sms_title, activity.getResources().getColor(R.color.ring_kugou7_gray));
        }
        // alarm
        if (ringAlarm.getFilePath() != null && new File(ringAlarm.getFilePath()).exists()) {
            helper.setTextColor(R.id.ringtone_alarm_title, activity.getResources().getColor(R.color.ring_kugou7_black));
        } else {
            helper.setTextColor(R.id.ringtone_alarm_title, activity.getResources().getColor(R.color.ring_kugou7_gray));
        }

        // Row 0 gets the alternative icon set tinted with the skin's color filter; other rows get
        // the plain large icons.
        if (position == 0) {
            helper.setImageResource(R.id.ringtone_call_img_call_tag,
                    R.drawable.ring_manage_icon_call_2);
            helper.setImageResource(R.id.ringtone_sms_img_sms_tag,
                    R.drawable.ring_manage_icon_message_2);
            helper.setImageResource(R.id.ringtone_alarm_img_alarm_tag,
                    R.drawable.ring_manage_icon_alarm_2);

            // The filter is applied to the drawable the ImageView holds after setImageResource, so
            // it must run after it; a null drawable is skipped.
            Drawable viewCall = ((ImageView) helper.getView(R.id.ringtone_call_img_call_tag)).getDrawable();
            if (viewCall != null) {
                viewCall.setColorFilter(SkinManager.getColorFilter());
            }

            Drawable viewAlarm = ((ImageView) helper.getView(R.id.ringtone_sms_img_sms_tag)).getDrawable();
            if (viewAlarm != null) {
                viewAlarm.setColorFilter(SkinManager.getColorFilter());
            }

            Drawable viewSMS = ((ImageView) helper.getView(R.id.ringtone_alarm_img_alarm_tag)).getDrawable();
            if (viewSMS != null) {
                viewSMS.setColorFilter(SkinManager.getColorFilter());
            }
        } else {
            helper.setImageResource(R.id.ringtone_call_img_call_tag, R.drawable.ring_adapter_item_big_call);
            helper.setImageResource(R.id.ringtone_sms_img_sms_tag, R.drawable.ring_adapter_item_big_sms);
            helper.setImageResource(R.id.ringtone_alarm_img_alarm_tag, R.drawable.ring_adapter_item_big_alarm);
        }

        //设置标题时间
        long lastModified = item.getLastModified();
        // The pack's last-modified time in milliseconds becomes a year-month-day string, shown
        // only on rows other than the first.
        Date date = new Date(lastModified);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);//设置时间格式 自定义
        String translate = dateFormat.format(date);
        // The first row hides the one-key-set button and shows a fixed "current ringtone" heading
        // instead of a date.
        if (position == 0) {
            helper.setVisible(R.id.btn_one_key_set, false);
            helper.setText(R.id.pack_ringtone_title, "当前铃声");
        } else {
            helper.setVisible(R.id.btn_one_key_set, true);
            helper.setText(R.id.pack_ringtone_title, translate);
        }

        //重新设置标题
        if (TextUtils.isEmpty(ringCall.getName())) {
            // An empty or null name is replaced in the model itself with a fixed placeholder, so
            // later reads of getName, including the name checks on click, see that placeholder
            // too.
            ringCall.setName("静音");
        }
        helper.setText(R.id.ringtone_call_title, ringCall.getName());
        if (TextUtils.isEmpty(ringSms.getName())) {
            ringSms.setName("静音");
        }
        helper.setText(R.id.ringtone_sms_title, ringSms.getName());
        if (TextUtils.isEmpty(ringAlarm.getName())) {
            ringAlarm.setName("静音");
        }
        helper.setText(R.id.ringtone_alarm_title, ringAlarm.getName());
    }

    /**
     * 设置动画播放的初始化状态
     *
     * @param helper
     * @param packRingtone 铃声套装数据
     */
    private void bindPlayerViews(RingtoneViewHolder helper, PackRingtone packRingtone) {
        //来电
        updatePlayerViews(packRingtone.getCallRing(),
                (ImageView) helper.getView(R.id.ringtone_call_img_player_loading),
                (ImageView) helper.getView(R.id.ringtone_call_img_player_normal),
                (LinearLayout) helper.getView(R.id.ringtone_call_line_second_ll), helper.getView(R.id.ringtone_call_img_call_tag));

        //短信
        updatePlayerViews(packRingtone.getSmsRing(),
                (ImageView) helper.getView(R.id.ringtone_sms_img_player_loading),
                (ImageView) helper.getView(R.id.ringtone_sms_img_player_normal),
                (LinearLayout) helper.getView(R.id.ringtone_sms_line_second_ll), helper.getView(R.id.ringtone_sms_img_sms_tag));
        //闹钟
        updatePlayerViews(packRingtone.getAlarmRing(),
                (ImageView) helper.getView(R.id.ringtone_alarm_img_player_loading),
                (ImageView) helper.getView(R.id.ringtone_alarm_img_player_normal),
                (LinearLayout) helper.getView(R.id.ringtone_alarm_line_second_ll), helper.getView(R.id.ringtone_alarm_img_alarm_tag));
    }

    /**
     * 重置列表中所有铃声的播放状态
     */
    public void resetPlayingState() {
        // Only the status field is cleared to 0, for all three ringtones of every pack; nothing is
        // redrawn here, so callers call notifyDataSetChanged afterwards.
        List<PackRingtone> mPackRings = getData();
        for (PackRingtone packRing : mPackRings) {
            packRing.getCallRing().setStatus(0);
            packRing.getSmsRing().setStatus(0);
            packRing.getAlarmRing().setStatus(0);
        }
    }

    /**
     * 处理铃声试听事件
     *
     * @param v
     */
    private void handleItemClick(View v) {
        // Sent on every preview tap, before the file check, so it goes out even when the file is
        // missing.
        this.handler.sendEmptyMessage(12546);

        // The tag is the Ringtone of the tapped sub-row, set in bindItemViews.
        final Ringtone ringClick = (Ringtone) v.getTag();
        //判断是否存在
        if (ringClick.getFilePath() != null && new File(ringClick.getFilePath()).exists()) {
            // Three cases: not playing starts playback; playing with a status other than 1 or 2
            // restarts it; playing with status 1 or 2 stops. A first tap leaves status 2 through
            // startPlayback, so a second tap while the bridge still reports playing takes the stop
            // branch and sets status 6.
            if (!RingtonePlaybackBridge.isPlaying(ringClick)) {//播放状态：未播放
                startPlayback(ringClick);//开始播放当前选择歌曲；
            } else if (RingtonePlaybackBridge.isPlaying(ringClick)//当前音频在播放状态中
                    && ringClick.getStatus() != 2
                    && ringClick.getStatus() != 1) {
                startPlayback(ringClick);//开始播放当前选择歌曲；
            } else if (RingtonePlaybackBridge.isPlaying(ringClick)//当前音频在播放状态中
                    && (ringClick.getStatus() == 2
                    || ringClick.getStatus() == 1)) {
                // Clearing every status before setting 6 leaves the tapped ringtone as the only
                // one with a nonzero status when the rows redraw.
                resetPlayingState();
                RingtonePlaybackBridge.stop();//切换播放状态；
                ringClick.setStatus(6);
                notifyDataSetChanged();
            }
        } else {
            // A missing file whose name equals the system-ringtone label gets its own message; any
            // other missing file gets the generic one.
            if (ringClick.getName() != null && ringClick.getName().equals("系统铃声")) {
                RingtoneUtils.showToastWithDuration(activity, "无法获取系统铃声", Toast.LENGTH_SHORT);
            } else {
                RingtoneUtils.showToastWithDuration(activity, "该文件不存在，无法使用", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 设置铃声套装
     *
     * @param v
     */
    private void setPackRingtone(View v) {
        // 12546 is sent once and 12547 three times; the single-ringtone setters send 12547 once
        // each.
        this.handler.sendEmptyMessage(12546);
        for (int i = 0; i < 3; i++) {
            this.handler.sendEmptyMessage(12547);
        }
        //获取数据，设置铃声
        PackRingtone packRing = (PackRingtone) v.getTag();
        //手机设置 -通知
        Ringtone msgRing = packRing.getSmsRing();
        // Each ringtone gets exactly one use flag and is marked applied before any file check, so
        // the model changes even when no file exists and nothing is set.
        msgRing.setNotification(true);
        msgRing.setCall(false);
        msgRing.setAlarm(false);
        msgRing.setApplied(true);

        //手机设置 - 来电
        Ringtone callRing = packRing.getCallRing();
        callRing.setCall(true);
        callRing.setAlarm(false);
        callRing.setNotification(false);
        callRing.setApplied(true);

        //手机设置 -闹钟
        Ringtone alarmRing = packRing.getAlarmRing();
        alarmRing.setAlarm(true);
        alarmRing.setCall(false);
        alarmRing.setNotification(false);
        alarmRing.setApplied(true);

        // Names are read only for the missing-file message below.
        String msgUrl = msgRing.getFilePath();
        String callUrl = callRing.getFilePath();
        String alarmUrl = alarmRing.getFilePath();
        String msgSong = msgRing.getName();
        String callSong = callRing.getName();
        String alarmSong = alarmRing.getName();

        //按照顺序设置铃声，分别是来电，通知，闹钟

        if ((msgUrl != null && new File(msgUrl).exists()) ||
                (callUrl != null && new File(callUrl).exists()) ||
                (alarmUrl != null && new File(alarmUrl).exists())) {

            // Reached when at least one of the three files exists; all three setters are still
            // called, each reporting its own success, so the toast lists only the ones that
            // worked.
            boolean setCallSuccess = RingtoneSystemSetter.setRingtone(this.activity, callRing);
            boolean setSMSSuccess = RingtoneSystemSetter.setNotification(this.activity, msgRing);
            boolean setAlertSuccess = RingtoneSystemSetter.setAlarm(this.activity, alarmRing);

            //设置铃声，给出现提示
            boolean isToast = false;
            // Example: call succeeds, notification fails, alarm succeeds gives the prefix, the
            // call label, no separator after it because notification failed, a separator before
            // alarm because call succeeded, then the alarm label. If all three fail, isToast stays
            // false and no toast shows.
            StringBuilder toastMsg = new StringBuilder("成功设置");
            if (setCallSuccess) {
                isToast = true;
                toastMsg.append("来电");
            }
            if (setCallSuccess && setSMSSuccess) {
                toastMsg.append("、");
            }
            if (setSMSSuccess) {
                isToast = true;
                toastMsg.append("通知");
            }
            if ((setSMSSuccess || setCallSuccess) && setAlertSuccess) {
                toastMsg.append("、");
            }
            if (setAlertSuccess) {
                isToast = true;
                toastMsg.append("闹钟");
            }
            if (isToast) {
                RingtoneUtils.showToastWithDuration(this.activity, toastMsg, Toast.LENGTH_SHORT);
            }
        } else {
            // The system-ringtone message needs all three names to equal that label; any other mix
            // gets the generic missing-file message.
            if (callSong != null && callSong.equals("系统铃声")
                    && alarmSong != null && alarmSong.equals("系统铃声")
                    && msgSong != null && msgSong.equals("系统铃声")) {
                RingtoneUtils.showToastWithDuration(this.activity, "无法获取系统铃声", Toast.LENGTH_SHORT);
            } else {
                RingtoneUtils.showToastWithDuration(this.activity, "该文件不存在，无法使用", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 设置闹铃铃声
     *
     * @param v
     */
    private void setAlarmRingtone(View v) {

        // Unlike preview, single setters send only 12547 and not 12546.
        this.handler.sendEmptyMessage(12547);
        // The tag is the sub-row's ringtone, so the ringtone of any of the three sub-rows can be
        // applied as the alarm.
        Ringtone ring = (Ringtone) v.getTag();
        //设置标签
        ring.setCall(false);
        ring.setNotification(false);
        ring.setAlarm(true);
        ring.setApplied(true);

        // The success and failure toasts appear only when the file exists; the setter's boolean
        // picks between them.
        if (ring.getFilePath() != null && new File(ring.getFilePath()).exists()) {//存在
            boolean isSuccess = RingtoneSystemSetter.setAlarm(this.activity, ring);//设置成功
            if (isSuccess) {
                RingtoneUtils.showToastWithDuration(this.activity, "成功设置闹钟铃声", Toast.LENGTH_SHORT);
            } else {
                RingtoneUtils.showToastWithDuration(this.activity, "设置闹钟失败", Toast.LENGTH_SHORT);
            }
        } else {
            if (ring.getName() != null && ring.getName().equals("系统铃声")) {
                RingtoneUtils.showToastWithDuration(this.activity, "无法获取系统铃声", Toast.LENGTH_SHORT);
            } else {
                RingtoneUtils.showToastWithDuration(this.activity, "该文件不存在，无法使用", Toast.LENGTH_SHORT);
            }
        }
    }


    /**
     * 设置通知铃声
     *
     * @param v
     */
    private void setSmsRingtone(View v) {

        // Same flow as setAlarmRingtone, but the ringtone is marked for notification and passed to
        // setNotification.
        this.handler.sendEmptyMessage(12547);
        Ringtone ring = (Ringtone) v.getTag();
        //设置标签
        ring.setCall(false);
        ring.setNotification(true);
        ring.setAlarm(false);
        ring.setApplied(true);

        if (ring.getFilePath() != null && new File(ring.getFilePath()).exists()) {//存在
            boolean isSuccess = RingtoneSystemSetter.setNotification(this.activity, ring);//设置成功
            if (isSuccess) {
                RingtoneUtils.showToastWithDuration(this.activity, "成功设置通知铃声", Toast.LENGTH_SHORT);
            } else {
                RingtoneUtils.showToastWithDuration(this.activity, "设置短信失败", Toast.LENGTH_SHORT);
            }
        } else {
            if (ring.getName() != null && ring.getName().equals("系统铃声")) {
                RingtoneUtils.showToastWithDuration(this.activity, "无法获取系统铃声", Toast.LENGTH_SHORT);
            } else {
                RingtoneUtils.showToastWithDuration(this.activity, "该文件不存在，无法使用", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 设置来电铃声
     *
     * @param v
     */
    private void setCallRingtone(View v) {

        // Same flow again for the incoming-call ringtone, passed to setRingtone.
        this.handler.sendEmptyMessage(12547);
        Ringtone ring = (Ringtone) v.getTag();
        //设置标签
        ring.setCall(true);
        ring.setNotification(false);
        ring.setAlarm(false);
        ring.setApplied(true);


        if (ring.getFilePath() != null && new File(ring.getFilePath()).exists()) {//存在
            boolean isSuccess = RingtoneSystemSetter.setRingtone(this.activity, ring);//设置成功
            if (isSuccess) {
                RingtoneUtils.showToastWithDuration(this.activity, "成功设置来电铃声", Toast.LENGTH_SHORT);
            } else {
                RingtoneUtils.showToastWithDuration(this.activity, "设置来电失败", Toast.LENGTH_SHORT);
            }
        } else {
            if (ring.getName() != null && ring.getName().equals("系统铃声")) {
                RingtoneUtils.showToastWithDuration(this.activity, "无法获取系统铃声", Toast.LENGTH_SHORT);
            } else {
                RingtoneUtils.showToastWithDuration(this.activity, "该文件不存在，无法使用", Toast.LENGTH_SHORT);
            }
        }
    }

    private void startPlayback(Ringtone ringClick) {
        // Clears every status so only the ringtone started here shows as active after the redraw.
        resetPlayingState();
        this.handler.sendEmptyMessage(12545);

        //播放音乐，立刻修改状态

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Playback runs on a new thread so the click returns at once; the status change
                // and redraw below do not wait for it.
                RingtonePlaybackBridge.play(ringClick);
            }
        }).start();

        // Status 2 is set right after starting; the next tap on the same sub-row reads it to
        // decide to stop.
        ringClick.setStatus(2);
        notifyDataSetChanged();//开始播放当前选择歌曲；
        // A PlayerThread gets the ringtone's id, url and the activity, and is started on every
        // preview in addition to the bridge playback thread.
        new PlayerThread(ringClick.getId(), ringClick.getUrl(), this.activity).start();
    }

    /**
     * One listener shared by all clickable views; RingtoneDataLoader.report receives each view id
     * first, then the id picks the action.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            //统计事件
            RingtoneDataLoader.report(id);
            // The three first-line areas are the preview targets; each rb button maps by its kind
            // to call, notification or alarm, whichever sub-row it sits in.
            if (id == R.id.ringtone_call_line_first_ll
                    || id == R.id.ringtone_sms_line_first_ll
                    || id == R.id.ringtone_alarm_line_first_ll) {
                handleItemClick(v);
            } else if (id == R.id.ringtone_call_rb_call_ll
                    || id == R.id.ringtone_sms_rb_call_ll
                    || id == R.id.ringtone_alarm_rb_call_ll) {
                setCallRingtone(v);
            } else if (id == R.id.ringtone_call_rb_sms_ll
                    || id == R.id.ringtone_sms_rb_sms_ll
                    || id == R.id.ringtone_alarm_rb_sms_ll) {
                setSmsRingtone(v);
            } else if (id == R.id.ringtone_call_rb_alarm_ll
                    || id == R.id.ringtone_sms_rb_alarm_ll
                    || id == R.id.ringtone_alarm_rb_alarm_ll) {
                setAlarmRingtone(v);
            } else if (id == R.id.btn_one_key_set) {
                // Only the one-key button carries a PackRingtone tag and the others carry a
                // Ringtone, so this routing must match the tag types set in bindItemViews.
                setPackRingtone(v);
            }
        }
    };
}
