/*
 * Lets the user report a lyric problem for one track. It reads the track's file name, hash,
 * duration and lyric id from its arguments and offers four error choices, plus an optional note.
 * Picking a row records an error code through a fixed index-to-code table. Submit builds the
 * report, sends it and logs a statistics event. A success that affects exactly one row closes the
 * screen; errors only show a toast.
 */
package com.zaltatro.ktv.android.record.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.entity.FeedbackLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.LyricFeedbackProtocol;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;

public class RecordLyricErrorReportFragment extends KtvBaseTitleFragment
		implements View.OnClickListener {
	private LinearLayout season1Layout, season2Layout, season3Layout,
			season4Layout;
	private ImageView season1Icon, season2Icon, season3Icon, season4Icon;
	private View[] seasonIconViews;

	private EditText additionalSeasonInput;

	private Button submitButton;

	private TextView warningText;

	private String fileName, hash;
	private int duration, krcId;

	// 0是其他， 1是词曲不符，2歌词不同步，3无歌词
	private int selectedErrType = -1;
	/**
	 * Row index to error code: rows 0, 1 and 2 give codes 1, 2 and 3, and the fourth row gives 0,
	 * the free-text case; until a row is picked the type stays -1.
	 */
	private int[] errTypeCodes = new int[] { 1, 2, 3, 0 };

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.ktv_record_lyric_error_report_fragment,
				null);
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		readArguments();
		initViews(view);
		setupListeners();
	}

	private void readArguments() {
		// Arguments must be set with these keys, as getArguments is used without a null check;
		// missing ints read as 0.
		final Bundle args = getArguments();
		fileName = args.getString("fileName");
		hash = args.getString("hash");
		duration = args.getInt("duration");
		krcId = args.getInt("krcid");
	}

	private void initViews(View view) {
		initTitleBar();
		getTitleBar().setTitle("歌词报错");

		season1Layout = (LinearLayout) view
				.findViewById(R.id.ktv_lyric_report_season1);
		season2Layout = (LinearLayout) view
				.findViewById(R.id.ktv_lyric_report_season2);
		season3Layout = (LinearLayout) view
				.findViewById(R.id.ktv_lyric_report_season3);
		season4Layout = (LinearLayout) view
				.findViewById(R.id.ktv_lyric_report_season4);
		season1Icon = (ImageView) view
				.findViewById(R.id.ktv_season1_selected_icon);
		season2Icon = (ImageView) view
				.findViewById(R.id.ktv_season2_selected_icon);
		season3Icon = (ImageView) view
				.findViewById(R.id.ktv_season3_selected_icon);
		season4Icon = (ImageView) view
				.findViewById(R.id.ktv_season4_selected_icon);

		seasonIconViews = new View[] { season1Icon, season2Icon, season3Icon,
				season4Icon };

		additionalSeasonInput = (EditText) view
				.findViewById(R.id.ktv_et_additional_season);

		warningText = (TextView) view
				.findViewById(R.id.ktv_report_warningText);

		submitButton = (Button) view
				.findViewById(R.id.ktv_btn_report_submit);
	}

	private void setupListeners() {
		season1Layout.setOnClickListener(this);
		season2Layout.setOnClickListener(this);
		season3Layout.setOnClickListener(this);
		season4Layout.setOnClickListener(this);

		submitButton.setOnClickListener(this);

		additionalSeasonInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Caps the note at 30 characters: e.g. pasting 35 characters with the cursor at
				// the end keeps the first 30 and puts the cursor at 30, while a cursor already
				// within the first 30 stays put.
				Editable editable = additionalSeasonInput.getText();
				int len = editable.length();

				if (len > 30) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					// 截取新字符串
					String newStr = str.substring(0, 30);

					// setText runs this watcher again, but the length is now 30, so the cap does
					// not repeat.
					additionalSeasonInput.setText(newStr);
					editable = additionalSeasonInput.getText();

					// 新字符串的长度
					int newLen = editable.length();
					// 旧光标位置超过字符串长度
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					// 设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);
					ToastUtils.showToast(activity, "文字长度不超过30字");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		NetworkUtils.release(activity);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ktv_lyric_report_season1) {
			selectSeason(0);

		} else if (id == R.id.ktv_lyric_report_season2) {
			selectSeason(1);

		} else if (id == R.id.ktv_lyric_report_season3) {
			selectSeason(2);

		} else if (id == R.id.ktv_lyric_report_season4) {
			selectSeason(3);

		} else if (id == R.id.ktv_btn_report_submit
				&& !ClickThrottle.isFast() && selectedErrType != -1) {
			// Reached only once a row is picked and the click is not throttled as too fast; other
			// submit taps do nothing.
			FeedbackLyricEntity entity = new FeedbackLyricEntity();

			entity.setFilename(fileName);
			entity.setHash(hash);
			entity.setDuration(duration);
			entity.setKrcid(krcId);
			// The note is sent only for code 0 with non-empty text, so text left in the input
			// after switching rows is dropped; the error type is the same in both branches.
			if (selectedErrType == 0
					&& !TextUtils.isEmpty(additionalSeasonInput.getText()
							.toString())) {
				entity.setErrtype(selectedErrType);
				entity.setExplain(additionalSeasonInput.getText().toString());
			} else {
				entity.setErrtype(selectedErrType);
				entity.setExplain("");
			}
			int userId = UserSession.getUserId();
			// Users with an id of zero or below are reported as user 0 with an empty name.
			if (userId > 0) {
				entity.setUserid(userId);
				entity.setUsername(UserSession.getCurrentUser().nickName);
			} else {
				entity.setUserid(0);
				entity.setUsername("");
			}
			entity.setPlatform(6);
			entity.setVersion(NetworkUtils.getAppVersion(activity));
			// Report time in whole seconds since the epoch, cast to int.
			entity.setAddtime((int) (System.currentTimeMillis() / 1000));

			// The request is sent before the event below is logged, and the event is logged
			// whatever the result.
			submitFeedback(entity);

			String errStr = "";
			if (selectedErrType == 0) {
				errStr = "其他：" + entity.getExplain();
			} else if (selectedErrType == 1) {
				errStr = "词曲不符";
			} else if (selectedErrType == 2) {
				errStr = "歌词不同步";
			} else if (selectedErrType == 3) {
				errStr = "无歌词";
			}
			// Joins hash, lyric id and error label with "#", e.g. hash "ab", id 12 and code 3 give
			// "ab#12#无歌词"; for code 0 the label carries the note.
			KtvStatistics.onEvent(activity, "ktv_click_record_krc_error",
					new StringBuffer().append(hash).append("#").append(krcId)
							.append("#").append(errStr).toString());
		}
	}

	private void selectSeason(int seasonIndex) {
		// Hides every icon and then shows only the chosen one, so one icon stays visible after
		// each tap.
		for (int i = 0; i < 4; i++) {
			seasonIconViews[i].setVisibility(View.GONE);
			if (seasonIndex == i) {
				seasonIconViews[i].setVisibility(View.VISIBLE);
				selectedErrType = errTypeCodes[seasonIndex];
			}
		}

		// The note field appears only for the fourth row; INVISIBLE keeps its space in the layout
		// so nearby views do not shift.
		if (seasonIndex == 3) {
			additionalSeasonInput.setVisibility(View.VISIBLE);
		} else {
			additionalSeasonInput.setVisibility(View.INVISIBLE);
		}
	}

	private void submitFeedback(FeedbackLyricEntity entity) {
		LyricFeedbackProtocol lyricFeedbackProtocol = new LyricFeedbackProtocol(
				activity);
		lyricFeedbackProtocol.submit(entity, new LyricFeedbackProtocol.Callback() {
			@Override
			public void onSuccess(int affectrow) {
				// Any other row count gives no toast and leaves the screen open.
				if (affectrow == 1) {
					ToastUtils.showToast(activity, "歌词报错上报成功");
					finish();
				}
			}

			@Override
			public void onError(final String msg, ErrorType errorType) {
				ToastUtils.showToast(activity, msg);
			}
		});
	}
}
