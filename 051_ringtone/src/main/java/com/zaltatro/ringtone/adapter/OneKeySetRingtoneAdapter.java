/*
 * Drives a history list where each row is a pack of three ringtones (call, SMS and alarm) shown as
 * three similar sections. Binding goes through four helpers that attach one shared click listener,
 * store each section's Ringtone (or the whole PackRingtone) as view tags, and set titles, colours,
 * play icons and dividers from the model's flags. Clicks are dispatched by view id to play or
 * pause handlers, per-type "set" handlers, menu toggles and a one-key handler that applies all
 * three at once. These handlers mutate the Ringtone objects (play state, checked flags, expanded
 * flag) and then call notifyDataSetChanged so the next bind reflects that state.
 */
package com.zaltatro.ringtone.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zaltatro.common.module.ringtone.model.PackRingtone;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.TaskExecutor;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.task.RingtoneApplyTask;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.helper.RingtoneHelper;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Row 0 is the currently applied pack and is drawn differently from every later row, which are
 * older packs that can be re-applied.
 */
public class OneKeySetRingtoneAdapter extends BaseRingtoneAdapter<PackRingtone, ItemViewHolder> {
    /**
     * Per-type open/closed flag, read only when the same ringtone id is toggled again; after a
     * switch to another type it can stay true while its position is -1.
     */
    private boolean callMenuExpanded;
    private boolean smsMenuExpanded;
    private boolean alarmMenuExpanded;

    /**
     * Id of the ringtone whose menu of this type was last opened, or -1 when another type's menu
     * was opened since; compared against Ringtone.getId(), not the list position.
     */
    private int callMenuPosition = -1;
    private int smsMenuPosition = -1;
    private int alarmMenuPosition = -1;
    /**
     * Used as the Context for statistics events, toasts and the RingtoneHelper setters.
     */
    private Activity activity;

    /**
     * The cast in setActivity means the context passed here must be an Activity, or construction
     * throws ClassCastException.
     */
    public OneKeySetRingtoneAdapter(Context context, List<PackRingtone> source) {
        super(context, R.layout.ring_adapter_history_one_key_set, source);
        setActivity(context);
    }

    private void setActivity(Context context) {
        activity = (Activity) context;
    }

    /**
     * One listener serves every row; it tells sections apart only by view id and recovers the
     * model from the tag stored by bindClickListeners, so any clickable view added to the layout
     * needs both an id branch here and a tag there.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The clicked view id is passed to RingtoneDataLoader.log before dispatch.
            RingtoneDataLoader.log(id);
            // Tapping the first line of any section plays, replays or pauses that section's
            // ringtone.
            if (id == R.id.ringtone_call_line_first_ll ||
                    id == R.id.ringtone_sms_line_first_ll ||
                    id == R.id.ringtone_alarm_line_first_ll) {
                onPlayClick(v);
            } else if (id == R.id.ringtone_call_rb_call_ll ||
                    id == R.id.ringtone_sms_rb_call_ll ||
                    id == R.id.ringtone_alarm_rb_call_ll) {
                onCallSetClick(v);
                // The statistics event is posted after the set handler returns, whether or not
                // setting succeeded or the file existed.
                Ringtone ringtone = (Ringtone) v.getTag();
                final StatisticsEvent event = new StatisticsEvent(activity, StatisticsKeys.RINGTONE_SET_CALL).setSn(ringtone.getName());
                StatisticsManager.post(event);
            } else if (id == R.id.ringtone_call_rb_sms_ll ||
                    id == R.id.ringtone_sms_rb_sms_ll ||
                    id == R.id.ringtone_alarm_rb_sms_ll) {
                onSmsSetClick(v);
                Ringtone ringtone = (Ringtone) v.getTag();
                final StatisticsEvent event = new StatisticsEvent(activity, StatisticsKeys.RINGTONE_SET_SMS).setSn(ringtone.getName());
                StatisticsManager.post(event);
            } else if (id == R.id.ringtone_call_rb_alarm_ll ||
                    id == R.id.ringtone_sms_rb_alarm_ll ||
                    id == R.id.ringtone_alarm_rb_alarm_ll) {
                onAlarmSetClick(v);
                Ringtone ringtone = (Ringtone) v.getTag();
                final StatisticsEvent event = new StatisticsEvent(activity, StatisticsKeys.RINGTONE_SET_ALARM).setSn(ringtone.getName());
                StatisticsManager.post(event);
            } else if (id == R.id.btn_toggle_menu_call) {
                onCallMenuToggle(v);
            } else if (id == R.id.btn_toggle_menu_sms) {
                onSmsMenuToggle(v);
            } else if (id == R.id.btn_toggle_menu_alarm) {
                onAlarmMenuToggle(v);
            } else if (id == R.id.btn_one_key_set) {
                onOneKeySetClick(v);
            }
        }
    };


    @Override
    protected ItemViewHolder onCreateViewHolder(int pos, View convertView, ViewGroup parent) {
        // When a layoutFactory is present it picks a layout per position and item; otherwise every
        // row inflates the fixed layoutId given to the constructor.
        return layoutFactory != null ? ItemViewHolder.create(context, convertView, parent, layoutFactory.create(pos, items.get(pos)), pos) :
                ItemViewHolder.create(context, convertView, parent, layoutId, pos);
    }

    @Override
    protected void onBindViewHolder(ItemViewHolder holder, final PackRingtone pack, int position) {
        // Listeners and tags are bound first; bindRingtoneTitles must run before any click because
        // it may replace empty names, which the statistics events and toasts then read.
        bindClickListeners(holder, pack);
        bindRingtoneTitles(holder, pack, position);
        bindPlayerViews(holder, pack);
        bindDividersAndLines(holder, pack, position);
    }

    private void bindClickListeners(ItemViewHolder holder, PackRingtone pack) {
        final Ringtone call = pack.getCall();
        final Ringtone sms = pack.getSms();
        final Ringtone alarm = pack.getAlarm();

        // The one-key button carries the whole pack, while every other tagged view carries a
        // single Ringtone; onOneKeySetClick and the other handlers cast accordingly.
        holder.setTag(R.id.btn_one_key_set, pack);
        holder.setOnClick(R.id.btn_one_key_set, itemClickListener);

        // call
        holder.setOnClick(R.id.ringtone_call_line_first_ll, itemClickListener);
        holder.setOnClick(R.id.ringtone_call_rb_call_ll, itemClickListener);
        holder.setOnClick(R.id.ringtone_call_rb_sms_ll, itemClickListener);
        holder.setOnClick(R.id.ringtone_call_rb_alarm_ll, itemClickListener);

        holder.setOnClick(R.id.btn_toggle_menu_call, itemClickListener);
        // Every view of the call section, including the three set buttons, gets the call ringtone
        // as its tag, so "set as SMS" in the call section applies the call ringtone as the SMS
        // sound.
        holder.setTag(R.id.btn_toggle_menu_call, call);
        holder.setTag(R.id.ringtone_call_line_first_ll, call);
        holder.setTag(R.id.ringtone_call_img_call_tag, call);
        holder.setTag(R.id.ringtone_call_title, call);

        holder.setTag(R.id.ringtone_call_rb_call_ll, call);
        holder.setTag(R.id.ringtone_call_rb_sms_ll, call);
        holder.setTag(R.id.ringtone_call_rb_alarm_ll, call);

        // sms
        holder.setOnClick(R.id.ringtone_sms_line_first_ll, itemClickListener);
        holder.setOnClick(R.id.ringtone_sms_rb_call_ll, itemClickListener);
        holder.setOnClick(R.id.ringtone_sms_rb_sms_ll, itemClickListener);
        holder.setOnClick(R.id.ringtone_sms_rb_alarm_ll, itemClickListener);

        holder.setOnClick(R.id.btn_toggle_menu_sms, itemClickListener);
        holder.setTag(R.id.btn_toggle_menu_sms, sms);
        holder.setTag(R.id.ringtone_sms_line_first_ll, sms);
        holder.setTag(R.id.ringtone_sms_img_sms_tag, sms);
        holder.setTag(R.id.ringtone_sms_title, sms);

        holder.setTag(R.id.ringtone_sms_rb_call_ll, sms);
        holder.setTag(R.id.ringtone_sms_rb_sms_ll, sms);
        holder.setTag(R.id.ringtone_sms_rb_alarm_ll, sms);

        // alarm
        holder.setOnClick(R.id.ringtone_alarm_line_first_ll, itemClickListener);
        holder.setOnClick(R.id.ringtone_alarm_rb_call_ll, itemClickListener);
        holder.setOnClick(R.id.ringtone_alarm_rb_sms_ll, itemClickListener);
        holder.setOnClick(R.id.ringtone_alarm_rb_alarm_ll, itemClickListener);

        holder.setOnClick(R.id.btn_toggle_menu_alarm, itemClickListener);
        holder.setTag(R.id.btn_toggle_menu_alarm, alarm);
        holder.setTag(R.id.ringtone_alarm_line_first_ll, alarm);
        holder.setTag(R.id.ringtone_alarm_img_alarm_tag, alarm);
        holder.setTag(R.id.ringtone_alarm_title, alarm);

        holder.setTag(R.id.ringtone_alarm_rb_call_ll, alarm);
        holder.setTag(R.id.ringtone_alarm_rb_sms_ll, alarm);
        holder.setTag(R.id.ringtone_alarm_rb_alarm_ll, alarm);
    }

    private void bindRingtoneTitles(ItemViewHolder holder, PackRingtone pack, int position) {
        final Ringtone call = pack.getCall();
        final Ringtone sms = pack.getSms();
        final Ringtone alarm = pack.getAlarm();

        // Each ringtone records the row position it was last bound at.
        call.setPosition(position);
        sms.setPosition(position);
        alarm.setPosition(position);

        // Title colour signals whether the ringtone's file is on disk: primary text when the path
        // exists, secondary text when the path is null or the file is missing.
        if (call.getPath() != null && new MediaFile(call.getPath()).exists()) {
            // 文件存在
            holder.setTextColor(R.id.ringtone_call_title,
                    SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
        } else {
            // 文件不存在
            holder.setTextColor(R.id.ringtone_call_title,
                    SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT));
        }

        if (sms.getPath() != null && new MediaFile(sms.getPath()).exists()) {
            // 文件存在
            holder.setTextColor(R.id.ringtone_sms_title,
                    SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
        } else {
            // 文件不存在
            holder.setTextColor(R.id.ringtone_sms_title,
                    SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT));
        }

        if (alarm.getPath() != null && new MediaFile(alarm.getPath()).exists()) {
            // 文件存在
            holder.setTextColor(R.id.ringtone_alarm_title,
                    SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
        } else {
            // 文件不存在
            holder.setTextColor(R.id.ringtone_alarm_title,
                    SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT));
        }

        // Only row 0 shows the three tag images.
        if (position == 0) {
            holder.setTagVisible(R.id.ringtone_call_img_call_tag, true);
            holder.setTagVisible(R.id.ringtone_sms_img_sms_tag, true);
            holder.setTagVisible(R.id.ringtone_alarm_img_alarm_tag, true);
        } else {
            holder.setTagVisible(R.id.ringtone_call_img_call_tag, false);
            holder.setTagVisible(R.id.ringtone_sms_img_sms_tag, false);
            holder.setTagVisible(R.id.ringtone_alarm_img_alarm_tag, false);
        }

        long ringtoneTime = pack.getTime();
        Date d = new Date(ringtoneTime);
        // The pack's time in milliseconds is formatted as a day, for example "2020-03-15"; the
        // pattern fixes the digit layout regardless of the device locale, and the result is shown
        // only in rows after the first.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String time = sdf.format(d);
        // Row 0 shows the current-ringtone header and hides the setting block, including the
        // one-key button, while all other rows show the setting block with the pack date as title.
        if (position == 0) {    //第一项为当前铃声，隐藏设置铃声部分
            holder.setVisible(R.id.current_ringtone_layout, true);
            holder.setVisible(R.id.setting_ringtone_layout, false);
        } else {    //否则显示设置铃声部分
            holder.setVisible(R.id.current_ringtone_layout, false);
            holder.setVisible(R.id.setting_ringtone_layout, true);
            holder.setVisible(R.id.btn_one_key_set, true);
            holder.setText(R.id.pack_ringtone_title, time);
        }

        // An empty or null name is overwritten in the model itself, so the replacement stays for
        // later binds, toasts and statistics events.
        if (TextUtils.isEmpty(call.getName())) {    //名称为空的时候，显示为静音
            call.setName("静音");
        }
        holder.setText(R.id.ringtone_call_title, call.getName());

        if (TextUtils.isEmpty(sms.getName())) {
            sms.setName("静音");
        }
        holder.setText(R.id.ringtone_sms_title, sms.getName());

        if (TextUtils.isEmpty(alarm.getName())) {
            alarm.setName("静音");
        }
        holder.setText(R.id.ringtone_alarm_title, alarm.getName());
    }

    /**
     * Hands each section's ringtone and its loading, playing and normal icons, second line and tag
     * view to playerViews, once per section.
     */
    private void bindPlayerViews(ItemViewHolder holder, PackRingtone pack) {
        playerViews(pack.getCall(), (ImageView) holder.findView(R.id.ringtone_call_img_player_loading),
                (ImageView) holder.findView(R.id.img_call_player_playing),
                (ImageView) holder.findView(R.id.ringtone_call_img_player_normal),
                (LinearLayout) holder.findView(R.id.ringtone_call_line_second_ll),
                holder.findView(R.id.ringtone_call_img_call_tag));
        playerViews(pack.getSms(), (ImageView) holder.findView(R.id.ringtone_sms_img_player_loading),
                (ImageView) holder.findView(R.id.img_sms_player_playing),
                (ImageView) holder.findView(R.id.ringtone_sms_img_player_normal),
                (LinearLayout) holder.findView(R.id.ringtone_sms_line_second_ll),
                holder.findView(R.id.ringtone_sms_img_sms_tag));
        playerViews(pack.getAlarm(), (ImageView) holder.findView(R.id.ringtone_alarm_img_player_loading),
                (ImageView) holder.findView(R.id.img_alarm_player_playing),
                (ImageView) holder.findView(R.id.ringtone_alarm_img_player_normal),
                (LinearLayout) holder.findView(R.id.ringtone_alarm_line_second_ll),
                holder.findView(R.id.ringtone_alarm_img_alarm_tag));
    }

    private void bindDividersAndLines(ItemViewHolder holder, PackRingtone pack, int position) {
        // First pass for the alarm divider: shown on the last row, hidden elsewhere; the alarm
        // block below may change it on the last row only.
        if (position == getCount() - 1) {    //列表末尾分割线处理
            holder.setVisible(R.id.ringtone_alarm_divider, true);
        } else {
            holder.setVisible(R.id.ringtone_alarm_divider, false);
        }

        // A section's second line and its divider are mutually exclusive: when the second line is
        // shown, the divider under that section is hidden.
        if (pack.getCall().isSecondLineShown()) {
            holder.setVisible(R.id.ringtone_call_line_second_ll, true);
            holder.setVisible(R.id.ringtone_call_divider, false);
        } else {
            holder.setVisible(R.id.ringtone_call_line_second_ll, false);
            holder.setVisible(R.id.ringtone_call_divider, true);
        }

        if (pack.getSms().isSecondLineShown()) {
            holder.setVisible(R.id.ringtone_sms_line_second_ll, true);
            holder.setVisible(R.id.ringtone_sms_divider, false);
        } else {
            holder.setVisible(R.id.ringtone_sms_line_second_ll, false);
            holder.setVisible(R.id.ringtone_sms_divider, true);
        }

        // Final rule for the alarm divider: on the last row it shows only when the alarm's second
        // line is hidden; on every other row it stays hidden, e.g. with getCount() 4, row 3 with a
        // collapsed alarm shows it and row 2 never does.
        if (pack.getAlarm().isSecondLineShown()) {
            holder.setVisible(R.id.ringtone_alarm_line_second_ll, true);
            if (position == getCount() - 1) {
                holder.setVisible(R.id.ringtone_alarm_divider, false);
            }
        } else {
            holder.setVisible(R.id.ringtone_alarm_line_second_ll, false);
            if (position == getCount() - 1) {
                holder.setVisible(R.id.ringtone_alarm_divider, true);
            }
        }
    }

    // 重置播放状态
    public void resetPlayStates() {
        // Sets play state 0 on all three ringtones of every pack but does not refresh the list;
        // callers here call notifyDataSetChanged afterwards.
        for (PackRingtone ringtone : getItems()) {
            ringtone.getCall().setPlayState(0x0);
            ringtone.getSms().setPlayState(0x0);
            ringtone.getAlarm().setPlayState(0x0);
        }
    }

    // 收起所有展开的菜单
    private void clearSelections() {
        // Collapses every ringtone in every pack without refreshing the list, so at most the
        // ringtone a toggle handler expands next stays open.
        for (PackRingtone ringtone : getItems()) {
            ringtone.getCall().setExpanded(false);
            ringtone.getSms().setExpanded(false);
            ringtone.getAlarm().setExpanded(false);
        }
    }

    /**
     * 来电
     **/

    private void onCallMenuToggle(View menuView) {
        // All menus are collapsed first, so this toggle leaves at most one expanded ringtone
        // across all rows and types.
        clearSelections();
        Ringtone ringtone = (Ringtone) menuView.getTag();
        // Trace: the first tap on the call menu of id 5 finds callMenuPosition -1, so it expands
        // and stores 5; a second tap matches 5, flips the flag to false and collapses; a tap on
        // the SMS menu of the same id expands it and resets callMenuPosition to -1.
        int position = ringtone.getId();

        // if the position equals ,mean click on a expand view.
        if (position == callMenuPosition) {
            callMenuExpanded = !callMenuExpanded;
            ringtone.setExpanded(callMenuExpanded);
        } else {
            ringtone.setExpanded(true);
            callMenuExpanded = true;
            callMenuPosition = ringtone.getId();
            smsMenuPosition = -1;
            alarmMenuPosition = -1;
        }
        notifyDataSetChanged();
    }

    /**
     * 短信
     **/

    private void onSmsMenuToggle(View menuView) {
        clearSelections();
        // Same toggle rule as the call menu, keyed on smsMenuPosition; opening here clears the
        // stored call and alarm positions.
        Ringtone ringtone = (Ringtone) menuView.getTag();
        int position = ringtone.getId();

        // if the position equals ,mean click on a expand view.
        if (position == smsMenuPosition) {
            smsMenuExpanded = !smsMenuExpanded;
            ringtone.setExpanded(smsMenuExpanded);
        } else {
            ringtone.setExpanded(true);
            smsMenuExpanded = true;
            smsMenuPosition = ringtone.getId();
            callMenuPosition = -1;
            alarmMenuPosition = -1;
        }
        notifyDataSetChanged();
    }

    /**
     * 闹钟
     **/

    private void onAlarmMenuToggle(View menuView) {
        clearSelections();
        // Same toggle rule as the call menu, keyed on alarmMenuPosition; opening here clears the
        // stored call and SMS positions.
        Ringtone ringtone = (Ringtone) menuView.getTag();
        int position = ringtone.getId();

        if (position == alarmMenuPosition) {
            alarmMenuExpanded = !alarmMenuExpanded;
            ringtone.setExpanded(alarmMenuExpanded);
        } else {
            ringtone.setExpanded(true);
            alarmMenuExpanded = true;
            alarmMenuPosition = ringtone.getId();
            smsMenuPosition = -1;
            callMenuPosition = -1;
        }
        notifyDataSetChanged();
    }


    /**
     * 列表铃声播放
     **/

    private void onPlayClick(View v) {
        // The handler receives message 12546 before the ringtone's file is checked, so it is sent
        // even when nothing plays.
        handler.sendEmptyMessage(12546);
        // 本地文件存在时直接播放
        Ringtone ringtone = (Ringtone) v.getTag();
        // With the file present, the three checks below cover all cases: a ringtone other than the
        // service's data source starts fresh, the same one in play state 1 or 2 pauses, and the
        // same one in any other state plays again.
        if (ringtone.getPath() != null && new MediaFile(ringtone.getPath()).exists()) {
            if (!KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(ringtone)) {          //播放新铃声
                playRingtone(ringtone);
                final StatisticsEvent event = new StatisticsEvent(activity, StatisticsKeys.RINGTONE_PLAY).setSn(ringtone.getName());
                StatisticsManager.post(event);
                return;
            }

            // The current data source in a state other than 1 or 2 (for example 0 after a reset,
            // or 6 after a pause) goes through playRingtone again.
            if (KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(ringtone) &&
                    ringtone.getPlayState() != 2 &&
                    ringtone.getPlayState() != 1) {        //重播
                playRingtone(ringtone);
                final StatisticsEvent event = new StatisticsEvent(activity, StatisticsKeys.RINGTONE_PLAY).setSn(ringtone.getName());
                StatisticsManager.post(event);
                return;
            }

            if (KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(ringtone) &&
                    (ringtone.getPlayState() == 2 ||
                            ringtone.getPlayState() == 1)) {   // 暂停
                // Resetting every ringtone to 0 before setting state 6 leaves exactly one paused
                // ringtone in the list before the refresh.
                resetPlayStates();
                KGRingtonePlaybackServiceUtil.pauseRingtone();
                ringtone.setPlayState(6);
                notifyDataSetChanged();
            }
        } else {
            // A missing file gets one of two toasts, chosen by whether the name equals "系统铃声".
            if (ringtone.getName() != null && ringtone.getName().equals("系统铃声")) {
                RingtoneUtils.showToastWithDuration(activity, "无法获取系统铃声", Toast.LENGTH_SHORT);
            } else {
                RingtoneUtils.showToastWithDuration(activity, "该文件不存在，无法使用", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 一键设置铃声
     **/
    private void onOneKeySetClick(View v) {
        // Message 12546 is sent once and 12547 three times, once per ringtone type, before any
        // file is checked.
        handler.sendEmptyMessage(12546);
        for (int i = 0; i < 3; i++) {
            handler.sendEmptyMessage(12547);
        }
        // All three ringtones get the checked flag for their own type and are marked selected
        // before the file checks, so the flags change even when nothing is applied.
        PackRingtone pr = (PackRingtone) v.getTag();
        Ringtone sms = pr.getSms();
        sms.setSmsChecked(true);
        sms.setCallChecked(false);
        sms.setAlarmChecked(false);
        sms.setSelected(true);
        Ringtone call = pr.getCall();
        call.setCallChecked(true);
        call.setAlarmChecked(false);
        call.setSmsChecked(false);
        call.setSelected(true);
        Ringtone alarm = pr.getAlarm();
        alarm.setAlarmChecked(true);
        alarm.setCallChecked(false);
        alarm.setSmsChecked(false);
        alarm.setSelected(true);
        String smsString = sms.getPath();
        String callString = call.getPath();
        String alarmString = alarm.getPath();
        String smsName = sms.getName();
        String callName = call.getName();
        String alarmName = alarm.getName();
        // If at least one of the three files exists, all three setters are called; each result
        // decides only whether its type appears in the success toast.
        if ((smsString != null && new MediaFile(smsString).exists()) || (callString != null && new MediaFile(callString).exists()) || (alarmString != null && new MediaFile(alarmString).exists())) {
            boolean isCall = RingtoneHelper.setCallRingtone(activity, call);
            boolean isSms = RingtoneHelper.setSmsRingtone(activity, sms);
            boolean isAlarm = RingtoneHelper.setAlarmRingtone(activity, alarm);
            // Trace: isCall true, isSms false, isAlarm true appends "来电", skips the first
            // separator and "通知", then adds "、" and "闹钟", giving "成功设置来电、闹钟".
            StringBuilder builder = new StringBuilder("成功设置");
            if (isCall) {
                builder.append("来电");
            }
            if (isCall && isSms) {
                builder.append("、");
            }
            if (isSms) {
                builder.append("通知");
            }
            if ((isSms || isCall) && isAlarm) {
                builder.append("、");
            }
            if (isAlarm) {
                builder.append("闹钟");
            }
            // If all three setters return false, no toast is shown.
            if (isCall || isAlarm || isSms) {
                RingtoneUtils.showToastWithDuration(activity, builder, Toast.LENGTH_SHORT);
            }
        } else if ((callName != null && callName.equals("系统铃声")) && (alarmName != null && alarmName.equals("系统铃声")) && (smsName != null && smsName.equals("系统铃声"))) {
            // Reached only when no file exists and all three names equal "系统铃声"; any other mix
            // gets the file-missing toast.
            RingtoneUtils.showToastWithDuration(activity, "无法获取系统铃声", Toast.LENGTH_SHORT);
        } else {
            RingtoneUtils.showToastWithDuration(activity, "该文件不存在，无法使用", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 设置闹钟铃声
     **/
    private void onAlarmSetClick(View v) {
        // Message 12547 is sent even when the file is missing.
        handler.sendEmptyMessage(12547);
        Ringtone ringtone = (Ringtone) v.getTag();
        // Exactly one checked flag (alarm) is left true and the ringtone is marked selected before
        // the file check, so these flags change even when setting fails.
        ringtone.setCallChecked(false);
        ringtone.setSmsChecked(false);
        ringtone.setAlarmChecked(true);
        ringtone.setSelected(true);
        if (ringtone.getPath() != null && new MediaFile(ringtone.getPath()).exists()) {
            // A successful alarm set gives the alarm success toast and a false result gives the
            // failure toast; a missing file never reaches RingtoneHelper.
            boolean isAlarmSet = RingtoneHelper.setAlarmRingtone(activity, ringtone);
            if (!isAlarmSet) {
                RingtoneUtils.showToastWithDuration(activity, "设置闹钟失败", Toast.LENGTH_SHORT);
            } else {
                RingtoneUtils.showToastWithDuration(activity, "成功设置闹钟铃声", Toast.LENGTH_SHORT);
            }
        } else {
            if (ringtone.getName() != null && ringtone.getName().equals("系统铃声")) {
                RingtoneUtils.showToastWithDuration(activity, "无法获取系统铃声", Toast.LENGTH_SHORT);
            } else {
                RingtoneUtils.showToastWithDuration(activity, "该文件不存在，无法使用", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 设置短信铃声
     **/
    private void onSmsSetClick(View v) {
        handler.sendEmptyMessage(12547);
        // Same flow as onAlarmSetClick, with only the SMS flag left checked and
        // RingtoneHelper.setSmsRingtone applying it.
        Ringtone ringtone = (Ringtone) v.getTag();
        ringtone.setCallChecked(false);
        ringtone.setSmsChecked(true);
        ringtone.setAlarmChecked(false);
        ringtone.setSelected(true);
        if (ringtone.getPath() != null && new MediaFile(ringtone.getPath()).exists()) {
            boolean isSmsSet = RingtoneHelper.setSmsRingtone(activity, ringtone);
            if (!isSmsSet) {
                RingtoneUtils.showToastWithDuration(activity, "设置短信失败", Toast.LENGTH_SHORT);
            } else {
                RingtoneUtils.showToastWithDuration(activity, "成功设置通知铃声", Toast.LENGTH_SHORT);
            }
        } else {
            if (ringtone.getName() != null && ringtone.getName().equals("系统铃声")) {
                RingtoneUtils.showToastWithDuration(activity, "无法获取系统铃声", Toast.LENGTH_SHORT);
            } else {
                RingtoneUtils.showToastWithDuration(activity, "该文件不存在，无法使用", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 设置来电铃声
     **/
    private void onCallSetClick(View v) {
        handler.sendEmptyMessage(12547);
        // Same flow as onAlarmSetClick, with only the call flag left checked and
        // RingtoneHelper.setCallRingtone applying it.
        Ringtone ringtone = (Ringtone) v.getTag();
        ringtone.setCallChecked(true);
        ringtone.setSmsChecked(false);
        ringtone.setAlarmChecked(false);
        ringtone.setSelected(true);
        if (ringtone.getPath() != null && new MediaFile(ringtone.getPath()).exists()) {
            boolean isCallSet = RingtoneHelper.setCallRingtone(activity, ringtone);
            if (!isCallSet) {
                RingtoneUtils.showToastWithDuration(activity, "设置来电失败", Toast.LENGTH_SHORT);
            } else {
                RingtoneUtils.showToastWithDuration(activity, "成功设置来电铃声", Toast.LENGTH_SHORT);
            }
        } else {
            if (ringtone.getName() != null && ringtone.getName().equals("系统铃声")) {
                RingtoneUtils.showToastWithDuration(activity, "无法获取系统铃声", Toast.LENGTH_SHORT);
            } else {
                RingtoneUtils.showToastWithDuration(activity, "该文件不存在，无法使用", Toast.LENGTH_SHORT);
            }
        }
    }

    private void playRingtone(final Ringtone ringtone) {
        // Every ringtone goes back to state 0 first, so after the refresh only this ringtone shows
        // as playing.
        resetPlayStates();          //重置播放状态
        handler.sendEmptyMessage(12545);
        // Playback is submitted to the shared TaskExecutor instead of being called inline, so this
        // method returns before the service has the new source.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                KGRingtonePlaybackServiceUtil.playNewRingtone(ringtone);
            }
        });
        // State 2 is set right after submitting, before playback has started, so the list shows it
        // as playing at once; onPlayClick treats state 2 as "tap pauses".
        ringtone.setPlayState(2);
        notifyDataSetChanged();
        // Each play also starts a RingtoneApplyTask with the ringtone's source and title.
        new RingtoneApplyTask(ringtone.getSource(), ringtone.getTitle(), activity).start();
    }
}
