/*
 * Lets the user report a lyric problem for one song. The song's file name, hash, duration and krc
 * id come from the fragment arguments. Four reason rows each have a check icon, and tapping a row
 * goes through selectSeason, which maps the row index to a server error type and stores it in
 * selectedErrorType. Submit does nothing until a row is chosen; after that it builds a
 * FeedbackLyricEntity, uploads it and logs a statistics event. onViewCreated must run
 * loadArguments, initViews and bindListeners in that order, because the listeners use the fields
 * that initViews sets.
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
import android.view.WindowManager;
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
import com.zaltatro.ktv.android.protocol.kugou.LyricFeedbackProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.FeedbackLyricEntity;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;

/**
 * 歌词报错
 */
public class RecordLyricErrorReportFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	private LinearLayout reasonLayout1;// 词曲不符选项
	private LinearLayout reasonLayout2;// 歌词不同步选项
	private LinearLayout reasonLayout3;// 无歌词选项
	private LinearLayout reasonLayout4;// 其他选项
	private ImageView reasonIcon1;// 词曲不符选中图标
	private ImageView reasonIcon2;// 歌词不同步选中图标
	private ImageView reasonIcon3;// 无歌词选中图标
	private ImageView reasonIcon4;// 其他选中图标
	private EditText additionalEditText;// 补充说明输入框
	private TextView warningText;// 警告条
	private Button submitButton;// 提交按钮
	/**
	 * -1 means no reason has been chosen yet, and onClick ignores submit while it stays -1.
	 * Otherwise it holds a value taken from errorTypes.
	 */
	private int selectedErrorType = -1;// 选中的歌词报错原因类型
	private View[] selectedIcons;// 歌词报错选择图标（四个）
	/**
	 * Maps a row index to the error type sent to the server: rows 0, 1 and 2 send 1, 2 and 3, and
	 * the fourth row (other) sends 0. The labels built in onClick use the same type numbers; for
	 * example, type 2 is logged as 歌词不同步.
	 */
	private int[] errorTypes = {1, 2, 3 ,0};// RADIO跟0,1,2,3对应的类型的值


	private String fileName;// 文件名
	private String hash;// 哈希
	private int duration;// 时长
	private int krcId;// krcID

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so the container is not used to resolve the
		// root's layout params.
		return inflater.inflate(R.layout.ktv_record_lyric_error_report_fragment, null);
	}

	@Override
	public void onViewCreated(View view,Bundle savedInstanceState) {
		super.onViewCreated(view,savedInstanceState);
		loadArguments();
		initViews(view);
		bindListeners();
	}

	@Override
	public void onInitSoftInputMode() {
		int sdkInt = NetworkUtils.getSdkInt();
		// When getSdkInt reports level 19 or more, the window pans to keep the focused field
		// visible. Lower levels resize the window instead.
		if(sdkInt >= 19){
		    this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}else{
		    this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

	}

	private void loadArguments() {
		Bundle bundle = getArguments();
		// A missing string key yields null, and a missing int key yields 0 from Bundle.getInt.
		fileName = bundle.getString("fileName");
		hash = bundle.getString("hash");
		duration = bundle.getInt("duration");
		krcId = bundle.getInt("krcid");

	}

	private void initViews(View view) {
		initTitleBar();
		getTitleBar().setTitle("歌词报错");
		getTitleBar().applyDefaultStyle();
		reasonLayout1 = (LinearLayout) view.findViewById(R.id.ktv_lyric_report_season1);
		reasonLayout2 = (LinearLayout) view.findViewById(R.id.ktv_lyric_report_season2);
		reasonLayout3 = (LinearLayout) view.findViewById(R.id.ktv_lyric_report_season3);
		reasonLayout4 = (LinearLayout) view.findViewById(R.id.ktv_lyric_report_season4);
		reasonIcon1 = (ImageView) view.findViewById(R.id.ktv_season1_selected_icon);
		reasonIcon2 = (ImageView) view.findViewById(R.id.ktv_season2_selected_icon);
		reasonIcon3 = (ImageView) view.findViewById(R.id.ktv_season3_selected_icon);
		reasonIcon4 = (ImageView) view.findViewById(R.id.ktv_season4_selected_icon);
		// The index order matches the row indexes 0 to 3 that onClick passes to selectSeason.
		selectedIcons = new View[]{reasonIcon1, reasonIcon2, reasonIcon3, reasonIcon4};
		additionalEditText = (EditText)view.findViewById(R.id.ktv_et_additional_season);
		warningText = (TextView)view.findViewById(R.id.ktv_report_warningText);
		submitButton = (Button)view.findViewById(R.id.ktv_btn_report_submit);

	}

	private void bindListeners() {
		reasonLayout1.setOnClickListener(this);
		reasonLayout2.setOnClickListener(this);
		reasonLayout3.setOnClickListener(this);
		reasonLayout4.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		//输入框获取焦点时显示软键盘，失去焦点时隐藏
		additionalEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
						if (hasFocus) {
							NetworkUtils.showSoftInput(activity, additionalEditText);
						}else{
							NetworkUtils.hideSoftInput(activity, additionalEditText);
						}
			}
		});

		additionalEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// The watcher reads the whole current text rather than only the changed range, so
				// a paste that pushes the total past 30 characters is also cut.
				Editable editable = additionalEditText.getText();
				//输入超过30字限制
				int len = editable.length();
				//判断是否大于30个字符
				if (len > 30) {
					//记录光标位置
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					//新字符串为截取成30的长度
					String newStr = str.substring(0, 30);
					// setText runs this watcher again, but the text is then exactly 30 characters
					// long, so the branch is skipped and no loop follows.
					additionalEditText.setText(newStr);
					editable = additionalEditText.getText();
					//新字符的长度
					int newLen = editable.length();
					//旧光标位置超过字符串长度
					if (selEndIndex > newLen) {
						// The cursor is clamped to the new end. For example, if the cursor is at
						// 33 after a paste, the text is cut to 30 and the cursor moves to 30.
						selEndIndex = editable.length();
					}
					//设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);
					ToastUtils.show(activity, "文字长度不超过30字");
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

	}


	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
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

		} else if (id == R.id.ktv_btn_report_submit) {
			// ClickThrottle drops rapid repeated taps, so one tap sends one upload.
			if (ClickThrottle.isFastClick())
				return;
			// Submit is ignored until a reason row has been tapped.
			if (selectedErrorType == -1) return;
			//判断控件具体选中的哪个单选项，并上传至服务器
			
			FeedbackLyricEntity entity = new FeedbackLyricEntity();
			entity.setFilename(fileName);
			entity.setHash(hash);
			entity.setDuration(duration);
			entity.setKrcid(krcId);
			entity.setErrtype(selectedErrorType);
			// An explanation is sent only for the other reason (type 0). Text typed before
			// switching to another reason stays in the hidden field but is sent as an empty
			// string.
			if (selectedErrorType == 0 && !TextUtils.isEmpty(additionalEditText.getText().toString())) {
				entity.setExplain(additionalEditText.getText().toString());
			}else{
				entity.setExplain("");
			}
			// Logged-in users (id > 0) are sent with their nickname; everyone else is sent with id
			// 0 and an empty name.
			int userId = UserSession.getUserId();
			if (userId > 0) {
				entity.setUserid(userId);
				entity.setUsername(UserSession.getCurrentUser().nickName);
			}else{
				entity.setUserid(0);
				entity.setUsername("");
			}
			entity.setPlatform(6);
			entity.setVersion(com.zaltatro.common.utils.NetworkUtils.getVersion(activity));
			// The add time is in seconds since the epoch, cast to int.
			entity.setAddtime((int) (System.currentTimeMillis() / 1000));

			// The statistics event below is logged right after this call, without waiting for the
			// upload callback.
			submitFeedback(entity);

			String errStr = "";
			if (selectedErrorType == 0) {
				errStr = "其他：" + entity.getExplain();
			} else if (selectedErrorType == 1) {
				errStr = "词曲不符";
			} else if (selectedErrorType == 2) {
				errStr = "歌词不同步";
			} else if (selectedErrorType == 3) {
				errStr = "无歌词";
			}
			// The event value has the form hash#krcId#label, for example abc#12#无歌词 for type 3.
			KtvStatistics.onEvent(activity,"ktv_click_record_krc_error", new StringBuffer().append(hash)
					.append("#")
					.append(krcId)
					.append("#")
					.append(errStr)
					.toString());

		}
	}

	//选中第i个，参数i是从0到3，表示词曲不符等四个选项
	private void selectSeason(int i) {
		// Every icon is hidden first, then only the chosen one is shown and its mapped type is
		// recorded. An i outside 0..3 hides all four icons and leaves selectedErrorType unchanged.
		for (int j = 0; j < 4; j++) {

			selectedIcons[j].setVisibility(View.GONE);
			if (i == j) {
				selectedIcons[j].setVisibility(View.VISIBLE);
				selectedErrorType = errorTypes[i];
			}

		}
		// Only the other row (index 3) shows the explanation field. Choosing any other row hides
		// both the field and the keyboard.
		if (i == 3) {
			additionalEditText.setVisibility(View.VISIBLE);
		}else{
			additionalEditText.setVisibility(View.GONE);
            NetworkUtils.hideKeyboard(activity);
		}

	}
	//上传投诉
	private void submitFeedback(FeedbackLyricEntity  entity){
		LyricFeedbackProtocol protocol = new LyricFeedbackProtocol(activity);
		protocol.uploadFeedback(entity, new LyricFeedbackProtocol.LyricFeedbackCallback() {
			@Override
			public void onSuccess(int affectrow) {
				// Only exactly one affected row counts as success. Any other count leaves the
				// screen open with no message.
				if (affectrow == 1) {
					//显示上传成功并关闭界面
					ToastUtils.show(activity,"歌词报错上报成功");
					finish();
				}
			}

			@Override
			public void onError(String msg, ErrorType type) {
				// The error message from the protocol is shown to the user as given.
				ToastUtils.show(activity,msg);
			}
		});
	}


}
