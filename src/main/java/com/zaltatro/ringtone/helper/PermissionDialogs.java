/*
 * Shows two modal permission dialogs, one for writing system settings and one for recording audio,
 * built the same way. Each inflates a tip layout, replaces its text with a longer instruction when
 * the permission is still missing, then sets a title and two buttons. The positive button opens
 * the app's permission settings through KGPermission, and the negative button calls the caller's
 * listener with a null view. Both dialogs ignore back presses and outside touches, so the user
 * must pick a button.
 */
package com.zaltatro.ringtone.helper;

import android.Manifest;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.R;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.permission.KGPermission;

/**
 * 权限申请弹框
 */
public class PermissionDialogs {

    /**
     * Order matters: showRecordAudioDialog reads index 1 as the audio-recording permission.
     */
    public static final String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.WRITE_SETTINGS, Manifest.permission.RECORD_AUDIO};

    /**
     * 开启写系统设置权限对话框
     */
    public static void showWriteSettingDialog(Context context, final View.OnClickListener listener) {
        final Context mContext = context;
        final View dialogView = LayoutInflater.from(mContext).inflate(com.zaltatro.resource.R.layout.dialog_permission_tip, null);
        TextView textView = (TextView) dialogView.findViewById(com.zaltatro.resource.R.id.tv_permission_tip);
        // The text is replaced only when the setting is not yet granted and the layout has the
        // TextView; otherwise the layout's own text stays.
        if (!hasWriteSettingPermission(context) && textView != null) {
            textView.setText("星河播放器需要开启修改系统设置权限才能够设置铃声。请在【设置-应用-星河播放器-修改系统设】开启修改系统设置权限。");
        }
        com.zaltatro.common.dialog8.CustomDialog writeSettingDialog = new com.zaltatro.common.dialog8.CustomDialog(context);
        writeSettingDialog.setTitle("权限申请");
        writeSettingDialog.setBodyView(dialogView);
        writeSettingDialog.setPositiveHint("去设置");
        writeSettingDialog.setNegativeHint("我知道了");
        writeSettingDialog.setOnDialogClickListener(new com.zaltatro.common.dialog8.DialogCallback() {
            @Override
            public void onPositiveClick() {
                goToAppSettings(mContext);
            }

            @Override
            public void onOptionClick(DialogOption optionItem) {
            }

            @Override
            public void onNegativeClick() {
                if (listener != null) {
                    // Callers get a null View here, so the listener must not use its argument.
                    listener.onClick(null);
                }
            }
        });
        writeSettingDialog.setButtonMode(2);
        writeSettingDialog.setCanceledOnTouchOutside(false);
        writeSettingDialog.setCancelable(false);
        writeSettingDialog.show();
    }

    /**
     * 开启录音权限对话框
     */
    public static void showRecordAudioDialog(Context context, final View.OnClickListener listener) {
        final Context mContext = context;
        // 录音权限提示布局
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.ring_record_permission_tip, null);
        TextView okBtn = (TextView) dialogView.findViewById(R.id.btn_ok);
        // Checks only the audio-recording permission; the tip text is set on the btn_ok view of
        // the layout.
        if (!KGPermission.hasPermissions(context, new String[]{REQUIRED_PERMISSIONS[1]})) {
            okBtn.setText("星河播放器请求录音权限用于音频录制。请在【设置-应用-星河播放器-权限】中开启录音权限，以正常使用星河播放器功能");
        }
        com.zaltatro.common.dialog8.CustomDialog writeSettingDialog = new com.zaltatro.common.dialog8.CustomDialog(context);
        writeSettingDialog.setTitle("权限申请");
        writeSettingDialog.setBodyView(dialogView);
        writeSettingDialog.setPositiveHint("去设置");
        writeSettingDialog.setNegativeHint("我知道了");
        writeSettingDialog.setOnDialogClickListener(new com.zaltatro.common.dialog8.DialogCallback() {
            @Override
            public void onPositiveClick() {
                goToAppSettings(mContext);
            }

            @Override
            public void onOptionClick(DialogOption optionItem) {
            }

            @Override
            public void onNegativeClick() {
                if (listener != null) {
                    listener.onClick(null);
                }
            }
        });
        writeSettingDialog.setButtonMode(2);
        writeSettingDialog.setCanceledOnTouchOutside(false);
        writeSettingDialog.setCancelable(false);
        writeSettingDialog.show();
    }

    private static void goToAppSettings(Context context) {
        // Hands off to KGPermission's settings navigation for the given context; both positive
        // buttons use it.
        KGPermission.with(context).particular().start();
    }

    /**
     * 检查写系统设置权限
     */
    public static boolean hasWriteSettingPermission(Context context) {
        // Delegates the check to KGPermission with no caching, so each call reflects the current
        // setting.
        boolean canwrite = KGPermission.hasWriteSettingPermission(context);
        return canwrite;
    }
}
