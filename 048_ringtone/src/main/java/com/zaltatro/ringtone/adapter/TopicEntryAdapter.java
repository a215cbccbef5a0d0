/*
 * Binds the rows of the ringtone management entry list and sends taps on them to the matching
 * screens. convert fills each row from its string and position: it sets the icon from a fixed
 * four-entry array and tags the tab view with the position. On row 1 it also shows the saved color
 * ringtone's name. tabClickListener reads that tag to choose the fragment to start. When the list
 * has exactly two rows, row 1 opens the DIY list instead of the color ringtone detail. Before the
 * detail screen opens, checkPhoneVerification may show a carrier-specific verification dialog that
 * opens it later. setFragment must be called before any tap, since both tab navigation and the
 * dialog callbacks start fragments through it.
 */
package com.zaltatro.ringtone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.ringtone.model.RingtoneSetting;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.activity.OpenMemberRingtoneActivity;
import com.zaltatro.ringtone.dialog.PhoneVerifyDialog;
import com.zaltatro.ringtone.dialog.PhoneVerifyDialog2;
import com.zaltatro.ringtone.dialog.UnicomVerifyDialog;
import com.zaltatro.ringtone.fragment.DIYRingListFragment;
import com.zaltatro.ringtone.fragment.KGMonthExplanationFragment;
import com.zaltatro.ringtone.fragment.KGRingtoneDownloadFragment;
import com.zaltatro.ringtone.fragment.ManageDetailFragment;
import com.zaltatro.ringtone.util.CarrierUtils;
import com.zaltatro.ringtone.util.RingtonePrefs;

import java.util.List;

public class TopicEntryAdapter extends BaseHelperAdapter<String> {

    private Activity activity;
    private RingtoneSetting selectedRing = null;
    /**
     * Indexed by row position, so the data list must have at most four entries or convert will go
     * out of bounds.
     */
    private int[] icons = new int[]{R.drawable.ring_manage_icon_zhizuoku, R.drawable.ring_manage_icon_cailingguanli2, R.drawable.ring_diy_manager, R.drawable
            .ring_manage_icon_month};
    private String carrier;
    private AbsFrameworkFragment fragment;

    public TopicEntryAdapter(Context context, List<String> data) {
        super(context, R.layout.ring_manage_item, data);
        initFields(context);
    }

    private void initFields(Context context) {
        // The context must be an Activity, or this cast fails.
        activity = (Activity) context;
        // Can be null here, unlike SpecialTopicAdapter, which falls back to "none".
        carrier = CarrierUtils.getCarrierName(context);
    }

    public void setFragment(AbsFrameworkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void convert(ViewHolderHelper helper, String item, int position) {
        helper.setText(R.id.statusText, item);
        helper.setOnClickListener(R.id.color_two, memberClickListener);
        helper.setOnClickListener(R.id.color_one, tabClickListener);
        // The row's own position picks its icon, so the order of the data strings must match the
        // order of this array.
        helper.setImageResource(R.id.logo, icons[position]);
        // The tab click listener reads this tag to know which row was tapped, so it is set on
        // every bind, including recycled rows.
        helper.setTag(R.id.color_one, position);
        // Read from preferences on every bind, so a change to the saved color ringtone shows the
        // next time the list redraws.
        selectedRing = RingtonePrefs.getColorRingtone(context);
        if (position == 1 && (selectedRing != null && !TextUtils.isEmpty(selectedRing.getName()))) {
            // With two rows, row 1 is the DIY entry (see tabClickListener), so the color ringtone
            // name is hidden there.
            if (getData().size() == 2) {
                helper.setVisible(R.id.select_music_name, false);
            } else {
                helper.setText(R.id.select_music_name, selectedRing.getName());
                helper.setVisible(R.id.select_music_name, true);
            }
        } else {
            helper.setVisible(R.id.select_music_name, false);
        }
    }

    private View.OnClickListener memberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sent to the inherited handler before the login check, so it goes out whether or not
            // the member screen opens.
            handler.sendEmptyMessage(12546);
            if (!UserEnvironment.isLogin()) {
                // When no user is logged in, the no-network notice is shown instead of opening the
                // member activity.
                NetworkUtils.showNoNetwork(activity);
            } else {
                Intent intent = new Intent(activity, OpenMemberRingtoneActivity.class);
                activity.startActivity(intent);
            }

        }
    };

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unboxing a missing tag would throw here; convert sets it for every row.
            Integer pos = (Integer) v.getTag();
            if (pos == 0) {
                // The tap is counted before the download screen opens.
                StatisticsManager.dispatch(new StatisticsEvent(KGCommonApplication.getContext(), StatisticsKeys.CLICK_RINGTONE_DOWNLOAD));
                fragment.startFragment(KGRingtoneDownloadFragment.class, null);
            } else if (pos == 1) {
                if (getData().size() == 2) {
                    fragment.startFragment(DIYRingListFragment.class, null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "type_color_ringtone");
                    // The detail screen opens here only when no dialog was shown; otherwise the
                    // dialog's confirm callback opens it with the same bundle.
                    if (!checkPhoneVerification(bundle)) {
                        fragment.startFragment(ManageDetailFragment.class, bundle);
                    }
                }
            } else if (pos == 2) {//定制彩铃
                fragment.startFragment(DIYRingListFragment.class, null);
            } else if (pos == 3) {//包月说明
                fragment.startFragment(KGMonthExplanationFragment.class, null);
            }
        }
    };

    //跳转到彩铃试听列表里时，验证手机号
    private boolean checkPhoneVerification(final Bundle bundle) {
        // Despite its name, true means a verification dialog was shown and navigation is deferred
        // to it, and false means the caller should navigate now. For example, carrier "cmm" with
        // no saved cmm phone number shows PhoneVerifyDialog and returns true. The same carrier
        // with a saved number returns false.
        boolean isVerified = false;
        String token = UnicomManager.getInstance().getToken();
        // The "unc" dialog is needed if there is no token or the failure flag is set, even when a
        // token exists.
        if (CarrierUtils.getCarrierName(activity).equals("unc") && (TextUtils.isEmpty(token) || CommonSettings.getInstance()
                .getBoolean("RINGTON_UNC_TOKEN_IS_FAILURE", false))) {//联通
            UnicomVerifyDialog unicom = new UnicomVerifyDialog(activity);
            unicom.setDialogTitle("亲，查看彩铃需先验证手机号哦~");
            unicom.setListener(new UnicomVerifyDialog.Listener() {
                @Override
                public void onConfirm() {
                    RingtonePrefs.setCmmUncCtmImsi(activity, CarrierUtils.getSubscriberId(activity));
                    fragment.startFragment(ManageDetailFragment.class, bundle);
                    // The failure flag is cleared only after a confirmed verification, so
                    // cancelling leaves the dialog due again on the next tap.
                    CommonSettings.getInstance().putBoolean("RINGTON_UNC_TOKEN_IS_FAILURE", false);
                }

                @Override
                public void onCancel() {
                }
            });
            unicom.show();
            isVerified = true;
        } else {
            // On every path other than the "unc" dialog, the failure flag is cleared up front,
            // including when no dialog is shown at all.
            CommonSettings.getInstance().putBoolean("RINGTON_UNC_TOKEN_IS_FAILURE", false);
            // "ctm" and "cmm" use a stored phone number as proof of verification, not a token.
            if (CarrierUtils.getCarrierName(activity).equals("ctm") &&
                    TextUtils.isEmpty(RingtonePrefs.getCtmPhoneNum(activity))) {//电信
                PhoneVerifyDialog2 ctm = new PhoneVerifyDialog2(activity);
                ctm.setDialogTitle("亲，查看彩铃需先验证手机号哦~");
                ctm.setListener(new PhoneVerifyDialog2.OnVerifyListener() {
                    @Override
                    public void onSubmit(String phoneNum, String code) {
                        // Each confirm path stores the current subscriber id before opening the
                        // detail screen.
                        RingtonePrefs.setCmmUncCtmImsi(activity, CarrierUtils.getSubscriberId(activity));
                        fragment.startFragment(ManageDetailFragment.class, bundle);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                ctm.show();
                isVerified = true;
            } else if (CarrierUtils.getCarrierName(activity).equals("cmm") && TextUtils.isEmpty(RingtonePrefs.getCmmPhoneNum
                    (activity))) {//移动
                PhoneVerifyDialog cmm = new PhoneVerifyDialog(activity);
                cmm.setDialogTitle("亲，查看彩铃需先验证手机号哦~");
                cmm.setResultListener(new PhoneVerifyDialog.DialogResultListener() {

                    @Override
                    public void onConfirm(String currentNum, String currentCode) {
                        RingtonePrefs.setCmmUncCtmImsi(activity, CarrierUtils.getSubscriberId(activity));
                        // Only the "cmm" path also resets its init-failed flag on confirm.
                        RingtonePrefs.setCmmInitFailed(activity, false);
                        fragment.startFragment(ManageDetailFragment.class, bundle);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                cmm.show();
                isVerified = true;
            }
        }
        return isVerified;
    }
}
