/*
 * Report screen: the caller's arguments pick one of three report kinds (1 an opus, 2 an album, 3 a
 * private message) and supply the ids that kind needs. The user picks one of five reasons from
 * single-choice rows, writes up to 140 characters and fills a contact field. onViewCreated reads
 * the arguments and calls finish when the id for the chosen kind is zero. It then runs initViews,
 * which finds the views and preselects the first reason, and bindListeners, which wires clicks,
 * focus handling and the length watcher. Submitting sends content, reason code and contact through
 * the protocol class matching reportCate. Success closes the screen; failure shows the server
 * message and keeps the form.
 */
package com.zaltatro.ktv.android.playopus;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.message.ReportUser;
import com.zaltatro.ktv.android.protocol.player.ReportAlbum;
import com.zaltatro.ktv.android.protocol.opus.OpusReport;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class FeedBackFragment extends KtvBaseTitleFragment
        implements View.OnClickListener {

    /**
     * Five single-choice reason rows. A row counts as checked only by carrying the tinted check
     * drawable set in updateCheckBox; it has no checked state of its own.
     */
    private SkinTextWithDrawable zhengzhiBox, seqingBox, expireCukouBox,
            baoliBox, otherBox;

    private EditText contactEdit, contentEdit;

    private Button submitButton;

    private TextView countText;
    // 举报类别：1是作品，2是专辑，3是私信
    private int reportCate = 1;
    /**
     * Opus to report, read from PLAY_OPUS_ID_KEY. 0 means absent, and with reportCate 1 that
     * closes the screen on start.
     */
    private long opusId = 0;
    /**
     * 举报类型，对应cbox_*选项，-1表示未选择
     */
    private int reportType = -1;

    // 专辑举报参数
    private long albumId;
    /**
     * Together with albumId these are forwarded as given to ReportAlbum.reportAlbum. Only albumId
     * is checked against zero.
     */
    private String albumUrl;
    private long uploadTime;
    private int ownerId;

    // 私信举报参数
    private int playerId;
    /**
     * For reportCate 3 these go to ReportUser.fetch. comparisonValue alone decides, by being zero,
     * whether the screen closes on start.
     */
    private int targetId;
    private long comparisonValue;

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.ktv_feedback_fragment, container,
                false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null arguments bundle would throw on the next line, so callers must pass one.
        Bundle bundle = getArguments();
        // Missing keys fall back to 0 (1 for report_cate, null for albumUrl), so an absent id
        // reads the same as id 0.
        reportCate = bundle.getInt("report_cate", 1);
        albumId = bundle.getLong("albumId", 0);
        albumUrl = bundle.getString("albumUrl");
        uploadTime = bundle.getLong("uploadTime");
        ownerId = bundle.getInt("onwerId");
        playerId = bundle.getInt("playerId");
        targetId = bundle.getInt("targetId");
        comparisonValue = bundle.getInt("comparisonvalue");
        opusId = bundle.getLong("PLAY_OPUS_ID_KEY", 0);

        // && binds tighter than ||, so this reads as three cases: opus kind with no opusId, album
        // kind with no albumId, or message kind with comparisonValue 0. Any other reportCate
        // passes here and is only caught at submit time by an error log.
        if (reportCate == 1 && opusId == 0 || reportCate == 2
                && albumId == 0 || reportCate == 3 && comparisonValue == 0) {
            finish(true);
        }
        initViews(view);
        bindListeners();
    }

    private void initViews(View view) {
        initTitleBar();
        getTitleBar().setTitle("举报");
        getTitleBar().enableBack();
        contentEdit = (EditText) view
                .findViewById(R.id.feedback_content_edit);
        contactEdit = (EditText) view
                .findViewById(R.id.feedback_contact_edit);
        submitButton = (Button) view.findViewById(R.id.feedback_btn);
        countText = (TextView) view.findViewById(R.id.count_text);
        seqingBox = (SkinTextWithDrawable) view.findViewById(R.id.cbox_seqing);
        zhengzhiBox = (SkinTextWithDrawable) view
                .findViewById(R.id.cbox_zhengzhi);
        expireCukouBox = (SkinTextWithDrawable) view
                .findViewById(R.id.cbox_expire_cukou);
        baoliBox = (SkinTextWithDrawable) view.findViewById(R.id.cbox_baoli);
        otherBox = (SkinTextWithDrawable) view.findViewById(R.id.cbox_other);
        // Preselect reason 1 so the screen opens with a valid choice, the row display matches
        // reportType, and the submit guard on reportType < 0 passes from the start.
        reportType = 1;
        updateCheckBox(seqingBox, true);
        updateCheckBox(zhengzhiBox, false);
        updateCheckBox(expireCukouBox, false);
        updateCheckBox(baoliBox, false);
        updateCheckBox(otherBox, false);
    }

    @Override
    public void onInitSoftInputMode() {
        // Keep the keyboard closed when the screen appears, and pan the window rather than resize
        // it when the keyboard does open. The focus listener below opens it on demand.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void bindListeners() {
        // All five rows share this fragment's onClick, which maps the view id to a reason code.
        baoliBox.setOnClickListener(this);
        zhengzhiBox.setOnClickListener(this);
        expireCukouBox.setOnClickListener(this);
        otherBox.setOnClickListener(this);
        seqingBox.setOnClickListener(this);
        // 提交反馈信息
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NetworkUtils.hideKeyboard(activity);

                // Guard for the -1 "nothing chosen" state. Because initViews preselects a reason,
                // it only trips if reportType was set back to a negative value.
                if (reportType < 0) {
                    ToastUtils.showToast(activity, "请选择反馈类型");
                    return;
                }
                // Both texts are trimmed. Empty content or contact is still submitted, as an empty
                // string.
                String content = contentEdit.getText().toString().trim();
                String contact = contactEdit.getText().toString().trim();
                submitFeedback(content, reportType, contact);
            }
        });
        // 输入框获得焦点时显示软键盘，失去焦点时隐藏
        View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    NetworkUtils.hideSoftInput(activity, v);
                } else {
                    NetworkUtils.showSoftInput(activity, v);
                }
            }
        };
        contentEdit.setOnFocusChangeListener(listener);
        contactEdit.setOnFocusChangeListener(listener);

        // 监听输入字符数量
        contentEdit.addTextChangedListener(new TextWatcher() {
            // Text as it was before the current edit, checked against the limit in
            // afterTextChanged alongside the new text.
            private CharSequence previousText;
            // Caret range captured after each edit. Only the end is used, to place the cut.
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                previousText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = contentEdit.getSelectionStart();
                selectionEnd = contentEdit.getSelectionEnd();
                countText.setText(String.valueOf(s.length()));
                // The limit is 140 characters. On overflow the counter shows 140.
                // The excess characters just before the caret are removed, and the caret is put at the cut.
                if (previousText.length() > 140 || s.length() > 140) {
                    Toast.makeText(getActivity(), "最多只能输入140个字符",
                            Toast.LENGTH_SHORT).show();
                    countText.setText(String.valueOf(140));
                    // With 145 characters and the caret at 100, excess is 5 and start is 95, so
                    // characters 95–99 are removed. With the caret at 3, start clamps to 0 and the
                    // first 5 characters go. When only previousText was over the limit, excess is
                    // 0 and nothing is deleted.
                    int excess = Math.max(s.length() - 140, 0);
                    int start = Math.max(selectionEnd - excess, 0);
                    s.delete(start, start + excess);
                    // setText moves the caret, so setSelection afterwards puts it back at the cut.
                    contentEdit.setText(s);
                    contentEdit.setSelection(start);
                }
            }
        });
    }

    /**
     * 根据reportCate提交对应的举报
     */
    private void submitFeedback(String content, int reportType, String contact) {
        // Every success and failure callback below closes this progress dialog. The
        // unknown-category branch only logs.
        showDialog("请稍后...");
        // Each category goes through its own protocol class, but all three callbacks behave alike:
        // success closes the screen, and failure shows msg and keeps the input for another try.
        if (reportCate == 1) {
            OpusReport opusReport = new OpusReport(this.activity);
            opusReport.reportOpus(opusId, content, reportType, contact,
                    new OpusReport.OpusReportCallback() {
                        @Override
                        public void onSuccess(Boolean object) {
                            // Only opus reports record a statistics event, with "1" for success
                            // and "0" for failure.
                            KtvStatistics.onEvent(activity, "ktv_click_trylisten_report",
                                    "1");
                            LogUtil.debug("feedback success");
                            // object is the Boolean result from the request. false still closes
                            // the screen, just without the success toast.
                            if (object) {
                                showReportSuccessToast();
                            }
                            dismissDialog();
                            finish(true);
                        }

                        @Override
                        public void onFail(int code, String msg, ErrorType type) {
                            KtvStatistics.onEvent(activity, "ktv_click_trylisten_report",
                                    "0");
                            LogUtil.debug("feedback fail:" + msg);
                            dismissDialog();
                            ToastUtils.showToast(activity, msg);
                        }
                    });
        } else if (reportCate == 2) {
            ReportAlbum report = new ReportAlbum(this.activity);
            report.reportAlbum(albumId, albumUrl, uploadTime, ownerId, content,
                    reportType, contact,
                    new ReportAlbum.ReportAlbumCallback() {
                        @Override
                        public void onSuccess(Boolean object) {
                            LogUtil.debug("album feedback success");
                            if (object) {
                                showReportSuccessToast();
                            }
                            dismissDialog();
                            finish(true);
                        }

                        @Override
                        public void onFail(int code, String msg, ErrorType type) {
                            LogUtil.debug("album feedback fail:" + msg);
                            dismissDialog();
                            ToastUtils.showToast(activity, msg);
                        }
                    });
        } else if (reportCate == 3) {
            ReportUser report = new ReportUser(this.activity);
            // The argument order differs from the other two calls: contact comes before content
            // here.
            report.fetch(playerId, targetId, comparisonValue,
                    reportType, contact, content,
                    new ReportUser.ReportCallback() {
                        @Override
                        public void onSuccess(Boolean object) {
                            LogUtil.debug("chat feedback success");
                            if (object) {
                                showReportSuccessToast();
                            }
                            dismissDialog();
                            finish(true);
                        }

                        @Override
                        public void onFail(int code, String msg, ErrorType type) {
                            LogUtil.debug("chat feedback fail:" + msg);
                            dismissDialog();
                            ToastUtils.showToast(activity, msg);
                        }
                    });
        } else {
            LogUtil.error("举报类型错误");
        }
    }

    @Override
    public void onClick(View view) {
        // Reason codes do not follow row order: cbox_baoli sends 3 and cbox_expire_cukou sends 4.
        // Every branch unchecks the other four rows, so exactly one row shows checked.
        int id = view.getId();
        if (id == R.id.cbox_seqing) {
            reportType = 1;
            updateCheckBox(seqingBox, true);
            updateCheckBox(zhengzhiBox, false);
            updateCheckBox(expireCukouBox, false);
            updateCheckBox(baoliBox, false);
            updateCheckBox(otherBox, false);
        } else if (id == R.id.cbox_zhengzhi) {
            reportType = 2;
            updateCheckBox(seqingBox, false);
            updateCheckBox(zhengzhiBox, true);
            updateCheckBox(expireCukouBox, false);
            updateCheckBox(baoliBox, false);
            updateCheckBox(otherBox, false);
        } else if (id == R.id.cbox_expire_cukou) {
            reportType = 4;
            updateCheckBox(seqingBox, false);
            updateCheckBox(zhengzhiBox, false);
            updateCheckBox(expireCukouBox, true);
            updateCheckBox(baoliBox, false);
            updateCheckBox(otherBox, false);
        } else if (id == R.id.cbox_baoli) {
            reportType = 3;
            updateCheckBox(seqingBox, false);
            updateCheckBox(zhengzhiBox, false);
            updateCheckBox(expireCukouBox, false);
            updateCheckBox(baoliBox, true);
            updateCheckBox(otherBox, false);
        } else if (id == R.id.cbox_other) {
            reportType = 5;
            updateCheckBox(seqingBox, false);
            updateCheckBox(zhengzhiBox, false);
            updateCheckBox(expireCukouBox, false);
            updateCheckBox(baoliBox, false);
            updateCheckBox(otherBox, true);
        }
    }

    /**
     * Checked rows get the check drawable on the right, sized to its minimum bounds because
     * setCompoundDrawables uses the bounds already set on the drawable. It is tinted with the
     * skin's highlight colour. Unchecked rows lose all compound drawables.
     */
    private void updateCheckBox(SkinTextWithDrawable box, boolean selected) {
        if (selected) {
            Drawable ic_checked = this.getResources().getDrawable(
                    R.drawable.ktv_dialog_item_checked);
            ic_checked.setBounds(0, 0, ic_checked.getMinimumWidth(),
                    ic_checked.getMinimumHeight());
            SkinManager skinManager = com.zaltatro.common.skinpro.manager.SkinManager
                    .getInstance();
            int color = skinManager.getColor(SkinColor.HIGHLIGHT);
            ColorFilter colorFilter = skinManager.getColorFilter(color);
            ic_checked.setColorFilter(colorFilter);
            box.setCompoundDrawables(null, null, ic_checked, null);
        } else {
            box.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the keyboard for both fields, in case either still held focus when the view went
        // away.
        NetworkUtils.hideSoftInput(activity, contactEdit);
        NetworkUtils.hideSoftInput(activity, contentEdit);
    }

    @Override
    public boolean canSlide() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }


    private void showReportSuccessToast() {
        com.zaltatro.common.utils.ToastUtils.makeText(activity, R.drawable.ktv_feedback_success, "举报成功", 0).show();
    }
}
