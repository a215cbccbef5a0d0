/*
 * A screen for reporting either a work (opus) or an album: arguments choose the target, and the
 * screen finishes at once if the matching id is missing. Five reason rows act as one single-choice
 * group through onClick, which records the choice in selectedReportType. The submit button refuses
 * to send until a reason is picked, then passes the trimmed text fields to submitFeedback.
 * submitFeedback shows a wait dialog and sends the report through ReportOpusApi or
 * ReportAlbumProtocol according to reportCate. Each callback dismisses the dialog; success also
 * finishes the screen.
 */
package com.zaltatro.ktv.android.playopus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.opus.ReportOpusApi;
import com.zaltatro.ktv.android.player.ReportAlbumProtocol;
import com.zaltatro.proto.sing.Opus;

public class FeedBackFragment extends KtvBaseFragment implements OnClickListener {

	private long albumId;
	private String albumUrl;
	private long uploadTime;
	private int ownerId;
	/**
	 * Values other than 1 or 2 reach the last branch of submitFeedback, which only logs and sends
	 * nothing.
	 */
	private int reportCate = 1;// 举报内容种类：1 作品，2 相册
	private long opusId = 0L;
	/**
	 * Stays null until a reason row is clicked; the submit handler checks it before sending
	 * anything.
	 */
	private Opus.ReportType selectedReportType = null;// 举报类型

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_feedback_fragment, container, false);
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	public boolean canSlide() {
		return false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Bundle args = getArguments();
		reportCate = args.getInt("report_cate", 1);// 默认是作品
		albumId = args.getLong("albumId", 0L);
		albumUrl = args.getString("albumUrl");
		// With no default given, Bundle returns 0 for these two when the key is absent.
		uploadTime = args.getLong("uploadTime");
		ownerId = args.getInt("onwerId");
		opusId = args.getLong("PLAY_OPUS_ID_KEY", 0L);

		// && binds tighter than ||, so this reads (cate 1 and no opus id) or (cate 2 and no album
		// id); e.g. cate 2 with albumId 0 finishes even when an opus id was passed.
		if (reportCate == 1 && opusId == 0L || reportCate == 2
				&& albumId == 0L) {
			finish(true);
		}

		// Must run before registerReceivers, which sets listeners on backButton and submitButton,
		// fields that are only assigned here.
		bindViews(view);

		registerReceivers();
	}

	private View backButton;
	private EditText contentEdit;
	private EditText contactEdit;
	private Button submitButton;
	private View seqingLayout;
	private View zhengzhiLayout;
	private View cukouLayout;
	private View baoliLayout;
	private View otherLayout;
	private CheckBox seqingCheck;
	private CheckBox zhengzhiCheck;
	private CheckBox cukouCheck;
	private CheckBox baoliCheck;
	private CheckBox otherCheck;

	/**
	 * Only the row layouts get this fragment as their click listener; the checkboxes are set by
	 * code in onClick to show which row is selected.
	 */
	private void bindViews(View view) {
		backButton = view.findViewById(R.id.ktv_share_title_back);

		contentEdit = (EditText) view.findViewById(R.id.feedback_content_edit);

		contactEdit = (EditText) view.findViewById(R.id.feedback_contact_edit);

		submitButton = (Button) view.findViewById(R.id.feedback_btn);

		seqingLayout = view.findViewById(R.id.llyt_expire_seqing);
		zhengzhiLayout = view.findViewById(R.id.llyt_expire_zhengzhi);
		cukouLayout = view.findViewById(R.id.llyt_expire_cukou);
		baoliLayout = view.findViewById(R.id.llyt_expire_baoli);
		otherLayout = view.findViewById(R.id.llyt_expire_other);

		seqingLayout.setOnClickListener(this);
		zhengzhiLayout.setOnClickListener(this);
		cukouLayout.setOnClickListener(this);
		baoliLayout.setOnClickListener(this);
		otherLayout.setOnClickListener(this);

		seqingCheck = (CheckBox) view.findViewById(R.id.cbox_seqing);
		zhengzhiCheck = (CheckBox) view.findViewById(R.id.cbox_zhengzhi);
		cukouCheck = (CheckBox) view.findViewById(R.id.cbox_expire_cukou);
		baoliCheck = (CheckBox) view.findViewById(R.id.cbox_baoli);
		otherCheck = (CheckBox) view.findViewById(R.id.cbox_other);
	}
	
	private void registerReceivers() {
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish(true);
			}
		});
		// 提交反馈
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Content and contact are not required: after trimming they may be empty strings
				// and are sent as they are.
				if (selectedReportType == null) {
					ToastUtils.a(hostActivity, "请选择反馈类型");
				} else {
					String content = contentEdit.getText().toString().trim();
					String contact = contactEdit.getText().toString().trim();
					submitFeedback(content, selectedReportType, contact);
				}
			}
		});
		
	}

	/**
	 * 提交反馈
	 * 
	 * @param feedbackContent
	 *            反馈内容（原因）
	 * @param reportType
	 *            举报类型
	 * @param contact
	 *            联系方式
	 */
	private void submitFeedback(final String feedbackContent, final Opus.ReportType reportType, final String contact) {

		// The two request branches dismiss this dialog in both of their callbacks.
		showDialog("请稍后...");
		if (reportCate == 1) {// 作品举报
			ReportOpusApi reportApi = new ReportOpusApi(hostActivity);
			reportApi.reportOpus(opusId, feedbackContent, reportType, contact,
					new ReportOpusApi.ReportOpusCallback() {

						@Override
						public void onSuccess(Boolean object) {
							LogUtil.c("feedback success");
							// unregisterReceivers runs only when the result is true; the dialog is
							// dismissed and the screen finished for either result.
							if (object) unregisterReceivers();

							dismissDialog();
							finish(true);
						}

						@Override
						public void onFail(String errorMsg, ErrorType errorType) {
							LogUtil.c("feedback fail:" + errorMsg);
							dismissDialog();
							// For any other error type only the log line and dismissal happen, and
							// the screen stays open with its input so the user can submit again.
							if (errorType == ErrorType.PROTOCOL) {// 服务器返回协议类错误码
								ToastUtils.a(hostActivity, errorMsg);
							}
						}
					});

		} else if (reportCate == 2) {// 相册举报
			ReportAlbumProtocol reportProtocol = new ReportAlbumProtocol(hostActivity);
			// Unlike the opus report, the album report also sends the album URL, upload time and
			// owner id read from the arguments.
			reportProtocol.reportAlbum(albumId, albumUrl, uploadTime, ownerId, feedbackContent, reportType, contact, new ReportAlbumProtocol.Callback() {

				@Override
				public void onSuccess(Boolean object) {
					LogUtil.c("album feedback success");
					if (object) unregisterReceivers();

					dismissDialog();
					finish(true);
				}

				@Override
				public void onFail(String errorMsg, ErrorType errorType) {
					LogUtil.c("album feedback fail:" + errorMsg);
					dismissDialog();
					if (errorType == ErrorType.PROTOCOL) {// 服务器返回协议类错误码
						ToastUtils.a(hostActivity, errorMsg);
					}
				}
			});

		} else {
			LogUtil.a("举报类型错误");
		}
	}

	@Override
	public void onClick(View v) {

		// Each branch sets the report type and checks exactly one of the five boxes; clicking the
		// selected row again leaves it selected, and ids not listed change nothing.
		int id = v.getId();

		if (id == R.id.llyt_expire_seqing) {
			selectedReportType = Opus.ReportType.EROTICISM;
			seqingCheck.setChecked(true);
			zhengzhiCheck.setChecked(false);
			cukouCheck.setChecked(false);
			baoliCheck.setChecked(false);
			otherCheck.setChecked(false);

		} else if (id == R.id.llyt_expire_zhengzhi) {
			selectedReportType = Opus.ReportType.POLITICS;
			seqingCheck.setChecked(false);
			zhengzhiCheck.setChecked(true);
			cukouCheck.setChecked(false);
			baoliCheck.setChecked(false);
			otherCheck.setChecked(false);

		} else if (id == R.id.llyt_expire_cukou) {
			selectedReportType = Opus.ReportType.DIRTYSOUTH;
			seqingCheck.setChecked(false);
			zhengzhiCheck.setChecked(false);
			cukouCheck.setChecked(true);
			baoliCheck.setChecked(false);
			otherCheck.setChecked(false);

		} else if (id == R.id.llyt_expire_baoli) {
			selectedReportType = Opus.ReportType.VIOLENCE;
			seqingCheck.setChecked(false);
			zhengzhiCheck.setChecked(false);
			cukouCheck.setChecked(false);
			baoliCheck.setChecked(true);
			otherCheck.setChecked(false);

		} else if (id == R.id.llyt_expire_other) {
			selectedReportType = Opus.ReportType.OTHER;
			seqingCheck.setChecked(false);
			zhengzhiCheck.setChecked(false);
			cukouCheck.setChecked(false);
			baoliCheck.setChecked(false);
			otherCheck.setChecked(true);
		}
	}

	/**
	 * Called only from the two success callbacks, and only when the server result is true.
	 */
	private void unregisterReceivers() {
		ToastUtils.a(hostActivity, R.drawable.ktv_feedback_success, "举报成功", 0).show();
	}

}
