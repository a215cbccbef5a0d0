/*
 * Shows a report form and sends it through one of three request classes chosen by the
 * "report_cate" argument: 1 goes to ReportOpus, 2 to ReportAlbum and 3 to ReportSender.
 * onViewCreated reads the ids for the chosen category from the arguments, checks that the needed
 * one is nonzero, then finds the views and binds the listeners. Tapping a reason row sets
 * selectedReportType and leaves only that row's checkbox checked. Submit needs a chosen reason; it
 * trims both text fields and calls submitFeedback. That method shows a progress dialog, and each
 * callback hides it, closing the page on success and staying open on failure.
 */
package com.zaltatro.ktv.android.playopus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.message.ReportSender;
import com.zaltatro.ktv.android.protocol.opus.ReportOpus;
import com.zaltatro.ktv.android.protocol.player.ReportAlbum;
import com.zaltatro.ktv.statistics.KtvStatistics;

// 意见反馈页面
public class FeedBackFragment extends KtvBaseTitleFragment implements
		View.OnClickListener {

	private View backButton;
	private EditText contentEdit;
	private Button submitButton;
	/**
	 * Holds 0 until read from "PLAY_OPUS_ID_KEY"; with category 1, a 0 here makes onViewCreated
	 * close the page.
	 */
	private long opusId = 0;
	// 举报类型状态，1涉嫌色情；2政治敏感；3暴力；4粗口；5其他
	private int selectedReportType = -1;
	private EditText contactEdit;

	// 不能侧滑退出
	@Override
	public boolean canSlide() {
		return false;
	}

	// 不加载menu
	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(
				R.layout.ktv_feedback_fragment, container, false);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		// A missing "report_cate" key defaults to 1, so the page then behaves as an opus report
		// and needs a nonzero opus id.
		reportCate = bundle.getInt("report_cate", 1);
		albumId = bundle.getLong("albumId", 0);
		albumUrl = bundle.getString("albumUrl");
		uploadTime = bundle.getLong("uploadTime");
		// The key is read as "onwerId", so callers must put the owner id under that exact spelling
		// and as an int.
		ownerId = bundle.getInt("onwerId");
		
		playerId = bundle.getInt("playerId");
		targetId = bundle.getInt("targetId");
		// Read with getInt into the long field, so the caller must store this value as an int;
		// Bundle.getInt returns the default 0 for a key of another type, and for category 3 a 0
		// closes the page.
		comparisonValue = bundle.getInt("comparisonvalue");
		opusId = getArguments().getLong("PLAY_OPUS_ID_KEY", 0l);
		// Each category needs only its own id to be nonzero. Example: reportCate 2 with albumId 0
		// calls finish(true), while reportCate 2 with opusId 0 passes. Categories outside 1–3 pass
		// this check and are only caught in submitFeedback.
		if ((reportCate == 1 && opusId == 0) || (reportCate == 2 && albumId == 0) ||
				(reportCate == 3 && comparisonValue == 0)) {
			finish(true);
		}
		initViews(view);
		bindListeners();
	}

	private void initViews(View contentView) {
		backButton = contentView.findViewById(R.id.ktv_share_title_back);
		contentEdit = (EditText) contentView.findViewById(R.id.feedback_content_edit);
		contactEdit = (EditText) contentView.findViewById(R.id.feedback_contact_edit);
		submitButton = (Button) contentView.findViewById(R.id.feedback_btn);

		seqingLayout = contentView.findViewById(R.id.llyt_expire_seqing);
		zhengzhiLayout = contentView.findViewById(R.id.llyt_expire_zhengzhi);
		cukouLayout = contentView.findViewById(R.id.llyt_expire_cukou);
		baoliLayout = contentView.findViewById(R.id.llyt_expire_baoli);
		otherLayout = contentView.findViewById(R.id.llyt_expire_other);

		seqingLayout.setOnClickListener(this);
		zhengzhiLayout.setOnClickListener(this);
		cukouLayout.setOnClickListener(this);
		baoliLayout.setOnClickListener(this);
		otherLayout.setOnClickListener(this);

		seqingCheckBox = (CheckBox) contentView.findViewById(R.id.cbox_seqing);
		zhengzhiCheckBox = (CheckBox) contentView.findViewById(R.id.cbox_zhengzhi);
		cukouCheckBox = (CheckBox) contentView.findViewById(R.id.cbox_expire_cukou);
		baoliCheckBox = (CheckBox) contentView.findViewById(R.id.cbox_baoli);
		otherCheckBox = (CheckBox) contentView.findViewById(R.id.cbox_other);
	}

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish(true);
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stays -1 until one of the five reason rows has been tapped, so the request never
				// goes out without a reason.
				if (selectedReportType < 0) {
					ToastUtils.show(mContext, "请选择反馈类型");
					return;
				}
				// Both texts are trimmed and may be empty; only the reason is required.
				String content = contentEdit.getText().toString().trim();
				String contact = contactEdit.getText().toString().trim();
				submitFeedback(content, selectedReportType, contact);
			}

		});
	}

	private void submitFeedback(String content, int selectedReportType,String contact) {
		showProgressDialog("请稍后...");
		if (reportCate == 1) {
			ReportOpus reportOpus = new ReportOpus(mContext);
			reportOpus.report(opusId, content, selectedReportType,contact,
					new ReportOpus.ReportCallback() {
						@Override
						public void onSuccess(Boolean object) {
							// Only the opus branch records this event, with "1" for success and
							// "0" for failure.
							KtvStatistics.onEvent(mContext, "ktv_click_trylisten_report", "1");
							LogUtil.debug("feedback success");
							// The success toast depends on the returned Boolean, but the page
							// closes on any success callback, whether it carries true or false.
							if (object) {
								showSuccessToast();
							}
							hideLoading();
							finish(true);
						}

						@Override
						public void onFail(int errorCode, String msg, ErrorType type) {
							KtvStatistics.onEvent(mContext, "ktv_click_trylisten_report", "0");
							LogUtil.debug("feedback fail:" + msg);
							hideLoading();
							// On failure the page stays open with the typed text kept, and the
							// server message is shown so the user can submit again.
							ToastUtils.show(mContext, msg);
						}
					});
		}else if(reportCate == 2) {//举报专辑
			ReportAlbum reportAlbum = new ReportAlbum(mContext);
			reportAlbum.report(albumId, albumUrl, uploadTime, ownerId,content, selectedReportType,contact, new ReportAlbum.ReportAlbumCallback() {
				
				@Override
				public void onSuccess(Boolean object) {
					LogUtil.debug("album feedback success");
					if (object) {
						showSuccessToast();
					}
					hideLoading();
					finish(true);
				}
				
				@Override
				public void onFail(int errorCode, String msg, ErrorType type) {
					LogUtil.debug("album feedback fail:" + msg);
					hideLoading();
					ToastUtils.show(mContext, msg);
				}
			});
		}else if(reportCate == 3) {//投诉
			ReportSender reportSender = new ReportSender(mContext);
			reportSender.report(playerId, targetId, comparisonValue, selectedReportType, contact, content, new ReportSender.ReportSenderCallback() {
				
				@Override
				public void onSuccess(Boolean object) {
					LogUtil.debug("chat feedback success");
					if (object) {
						showSuccessToast();
					}
					hideLoading();
					finish(true);
				}
				
				@Override
				public void onFail(int errorCode, String msg, ErrorType type) {
					LogUtil.debug("chat feedback fail:" + msg);
					hideLoading();
					ToastUtils.show(mContext, msg);
				}
			});
		}else{
			// An unknown category only logs an error here.
			LogUtil.error("举报类型错误");
		}
	}

	private View seqingLayout;
	private View zhengzhiLayout;
	private View cukouLayout;
	private View baoliLayout;
	private View otherLayout;
	private CheckBox seqingCheckBox;
	private CheckBox zhengzhiCheckBox;
	private CheckBox cukouCheckBox;
	private CheckBox baoliCheckBox;
	private CheckBox otherCheckBox;
	/**
	 * The default of 1 is overwritten in onViewCreated from the "report_cate" argument.
	 */
	private int reportCate = 1;
	private long albumId;
	private String albumUrl;
	private long uploadTime;
	private int ownerId;
	private int playerId;
	private int targetId;
	private long comparisonValue;

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// All five boxes are cleared before one is set, so at most one stays checked, like a radio
		// group.
		seqingCheckBox.setChecked(false);
		zhengzhiCheckBox.setChecked(false);
		cukouCheckBox.setChecked(false);
		baoliCheckBox.setChecked(false);
		otherCheckBox.setChecked(false);
		if (vId == R.id.llyt_expire_seqing) {
			selectedReportType = 1;
			seqingCheckBox.setChecked(true);
		} else if (vId == R.id.llyt_expire_zhengzhi) {
			selectedReportType = 2;
			zhengzhiCheckBox.setChecked(true);
		} else if (vId == R.id.llyt_expire_cukou) {
			// The row ids do not follow the numbering in their layout order: the llyt_expire_cukou
			// row sends 4 and the llyt_expire_baoli row sends 3.
			selectedReportType = 4;
			cukouCheckBox.setChecked(true);
		} else if (vId == R.id.llyt_expire_baoli) {
			selectedReportType = 3;
			baoliCheckBox.setChecked(true);
		} else if (vId == R.id.llyt_expire_other) {
			selectedReportType = 5;
			otherCheckBox.setChecked(true);
		}
	}

	private void showSuccessToast() {
		ToastUtils.makeText(mContext,R.drawable.ktv_feedback_success,"举报成功", 0).show();
	}
}
