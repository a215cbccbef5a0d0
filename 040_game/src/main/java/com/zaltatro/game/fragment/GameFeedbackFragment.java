/*
 * Collects a feedback text and an optional contact text, then submits them on a background message
 * so the network request does not run in the click handler. A tap validates the input, sets the
 * submitting flag and posts message 65281. handleBackgroundMessage sends the user id, both texts
 * and a numeric network type, reports the outcome by toast, and clears the flag in finally on
 * every path. On success it hides the keyboard and closes the page.
 */
package com.zaltatro.game.fragment;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.widget.SkinInverseBtn;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.game.R;
import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.request.FeedbackRequest;

public class GameFeedbackFragment extends BaseTitleFragment {
	
	private EditText suggestionInput;
	private EditText contactInput;
	private SkinInverseBtn commitButton;
	/**
	 * The click sets this on the UI thread and the background handler clears it, hence volatile;
	 * while it is true, further taps post nothing.
	 */
	private volatile boolean submitting;

	public GameFeedbackFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	protected void initTitle() {
		setTitle("反馈");
	}
	
	@Override
	protected void initViews() {
		setContentLayout(R.layout.game_activity_suggestion);
		suggestionInput = findView(R.id.et_suggestion);
		contactInput = findView(R.id.et_contact);
		commitButton = findView(R.id.btn_commit);
		// The click only queues the request; the network call runs in handleBackgroundMessage. A
		// tap while a submission is running queues nothing.
		commitButton.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onClick(View v) {
				if (!submitting && checkInput()) { 
					submitting = true;
					sendEmptyBackgroundMessage(65281);
				}
			}
		});
	}

	/**
	 * Only the suggestion field is required, so an empty contact field passes; on failure it shows
	 * a toast and moves focus to the suggestion field.
	 */
	private boolean checkInput() {
		boolean result = true;
		if (TextUtils.isEmpty(suggestionInput.getText().toString())) {
			showToast("您还未填写意见或反馈，请填写");
			suggestionInput.requestFocus();
			result = false;
		}
		return result;
	}
	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case 65281:
			showToast("正在提交..");
			FeedbackRequest mTask = new FeedbackRequest();

			try {
				FeedbackRequest.Response mResponse = mTask.submit(
						UserEnvironment.getUserId(), contactInput.getText().toString(), suggestionInput.getText().toString(), getNetworkType());

				// A null response or one that does not report success counts as failure, and
				// isSubmitted is checked only after that.
				if (mResponse == null || !mResponse.isSuccess()) {
					showToast("提交失败");
					break;
				}
				if (mResponse.isSubmitted()) {
					showToast("提交成功");
					hideSoftInput(getActivity());
					finish();
				} else {
					showToast("提交失败，请稍后重试");
				}
			} catch (Exception e) {
				showToast("网络异常");
				e.printStackTrace();
			} finally {
				submitting = false;
			}
			
			break;
		}
	}
	
	
	/**
	 * Turns NetworkUtils' type string into a code: wifi 1, 2G 2, 3G 3, 4G 4, anything else 0; for
	 * example "3G" yields 3.
	 */
	private int getNetworkType() {
		int nettype = 0;
		String mNetworkType = NetworkUtils.getNetworkType(getActivity());
		if (mNetworkType.equals("2G")) {
			nettype = 2;
		} else if (mNetworkType.equals("3G")) {
			nettype = 3;
		} else if (mNetworkType.equals("wifi")) {
			nettype = 1;
		} else if (mNetworkType.equals("4G")) {
			nettype = 4;
		}else{
			nettype = 0;
		}
		
		return nettype;
	}
}
