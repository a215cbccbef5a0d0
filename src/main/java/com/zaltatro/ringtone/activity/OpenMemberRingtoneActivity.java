/*
 * Screen that checks whether the current phone number holds a membership and lets the user order
 * one. onCreate builds the views and calls reload, which shows the loading bar and posts a
 * membership query to the worker thread. handleWorkMessage runs the query or the order off the UI
 * thread and posts the DiyResult back as a result message. handleUiMessage then maps that result
 * to one of five mutually exclusive view states. An order shows a LoadingDialog, which is
 * dismissed when the order result arrives.
 */
package com.zaltatro.ringtone.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.util.RingtonePrefs;
import com.zaltatro.ringtone.model.DiyResult;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.widget.LoadingDialog;

public class OpenMemberRingtoneActivity extends RingtoneBaseActivity implements android.view.View.OnClickListener{

	/**
	 * Created anew on each order or retry click and dismissed only when msgOrderResult arrives;
	 * null until the first order.
	 */
	private LoadingDialog progressDialog = null;
	private Button openButton,retryButton;
	/**
	 * msgOrder and msgLoadMember run on the worker thread, and their answers return as
	 * msgOrderResult and msgMemberResult on the UI thread; none may equal 12546, the click-report
	 * code the base class handles.
	 */
	private final int msgOrder = 1;
	private final int msgOrderResult = 2;
	private final int msgLoadMember = 3;
	private final int msgMemberResult = 4;
	private TextView messageText;

	private LinearLayout noInternetLayout;
	private LinearLayout orderLayout;
	private LinearLayout successLayout,failLayout;

	private View loadingBar;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringtone_open_member_activity);
		initViews();
		reload() ;
	}

	/**
	 * Called from onCreate and from a tap on the no-internet layout; only the loading bar stays
	 * visible until msgMemberResult switches the state.
	 */
	public void reload() {
		showLoadingState();
		sendWorkMessage(msgLoadMember);
	}

	private void initViews() {
		initToolbar();

		noInternetLayout = (LinearLayout) findViewById(R.id.no_internet_id);
		orderLayout = (LinearLayout) findViewById(R.id.open_color_ringtone_order);
		successLayout = (LinearLayout) findViewById(R.id.open_member_success);
		failLayout = (LinearLayout) findViewById(R.id.open_member_fail);
		loadingBar = findViewById(R.id.loading_bar);

		openButton = (Button) findViewById(R.id.open_color_ringtone_but);
		messageText=(TextView)findViewById(R.id.ringtone_dis);
		retryButton = (Button) findViewById(R.id.ringtone_click_item_success);

		openButton.setOnClickListener(this);
		noInternetLayout.setOnClickListener(this);
		retryButton.setOnClickListener(this);
	}

	private void initToolbar() {
		initDelegates();
		initTitleBar();
		getTitleDelegate().setTitle("咪咕会员");
		getTitleDelegate().setBackVisible(false);
	}

	/**
	 * The click report is posted before the id checks, so every tracked click is reported, even
	 * for ids matched below by neither branch.
	 */
	public void onClickImplOnOpenMemberRingtoneActivity(View v){
		// click report, handled on the worker thread
		sendWorkMessage(12546);
		int viewId=v.getId();
		if(viewId==R.id.open_color_ringtone_but){
			// Each click builds a new dialog, overwriting the previous reference.
			progressDialog=new LoadingDialog(this);
			progressDialog.show();
			sendWorkMessage(msgOrder);
			return;
		}
		if(viewId==R.id.no_internet_id){
			reload();
			return;
		}
		if(viewId==R.id.ringtone_click_item_success){
			progressDialog=new LoadingDialog(this);
			progressDialog.show();
			sendWorkMessage(msgOrder);
			return;
		}

	};

	@Override
	protected void handleWorkMessage(Message msg) {
		// super handles the click-report code, which then falls through to default here.
		super.handleWorkMessage(msg);
		DiyResult result;
		switch (msg.what) {
			case msgOrder:
				RingtoneDataLoader task2 = new RingtoneDataLoader();
				// Blocking network call on the worker thread; the phone number is re-read from
				// prefs on each request.
				result =task2.orderMember(this, RingtonePrefs.getColorCurrentPhone(this));
				Message msgHandler2=new Message();
				msgHandler2.what=msgOrderResult;
				msgHandler2.obj=result;
				sendUiMessage(msgHandler2);
				break;
			case msgLoadMember:
				RingtoneDataLoader task3= new RingtoneDataLoader();
				result =task3.queryMember(this,RingtonePrefs.getColorCurrentPhone(this));
				Message msgHandler3=new Message();
				msgHandler3.what=msgMemberResult;
				msgHandler3.obj=result;
				// Same handler that sendUiMessage uses, so both kinds of result reach
				// handleUiMessage.
				uiHandler.sendMessage(msgHandler3);
				break;
			default:
				break;
		}

	}

	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		DiyResult result;
		switch (msg.what) {
			case msgOrderResult:
				// A missing or non-DiyResult payload is treated as no connectivity.
				if (msg != null && msg.obj instanceof DiyResult) {
					result = (DiyResult) msg.obj;
					if (result.isSuccess()) {
						showSuccessState();
					} else {
						if(result.getCode().equals("100003")){
							// The fail layout shows the server message, and the retry button,
							// relabelled, sends msgOrder again through the click handler.
							showFailState();
							messageText.setText(result.getMessage());
							retryButton.setText("重试");
						}else{
							showFailState();
							messageText.setText(result.getMessage());
							retryButton.setText("重试");
						}
					}
				} else {
					showNoInternetState();
				}
				// Dismissed after the state switch, whatever the outcome.
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				break;
			case msgMemberResult:
				if (msg != null && msg.obj instanceof DiyResult) {
					result = (DiyResult) msg.obj;
					// Success or either listed code counts as a usable answer; status "1", "2" or
					// "3" then shows success, anything else the order layout. Example: code
					// "100007" with status "2" gives success; success with status "0" gives order.
					if(result.isSuccess()||result.getCode().equals("100007")||result.getCode().equals("100008")){
						if(result.getMemberStatus().equals("1")||result.getMemberStatus().equals("2")||result.getMemberStatus().equals("3")){
							showSuccessState();
						}else{
							showOrderState();
						}
					}else{
						showOrderState();
					}
				}else{
					showNoInternetState();
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Each show method makes exactly one of the five views visible and hides the rest, so a new
	 * state layout must be hidden in all of them.
	 */
	private void showLoadingState() {
		loadingBar.setVisibility(View.VISIBLE);
		successLayout.setVisibility(View.GONE);
		orderLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.GONE);
		noInternetLayout.setVisibility(View.GONE);
	}


	private void showOrderState() {
		orderLayout.setVisibility(View.VISIBLE);
		successLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		noInternetLayout.setVisibility(View.GONE);
	}

	private void showNoInternetState() {
		successLayout.setVisibility(View.GONE);
		orderLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		noInternetLayout.setVisibility(View.VISIBLE);
	}

	private void showFailState() {
		successLayout.setVisibility(View.GONE);
		orderLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
		noInternetLayout.setVisibility(View.GONE);
	}

	private void showSuccessState() {
		successLayout.setVisibility(View.VISIBLE);
		orderLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		noInternetLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Tracking errors are swallowed so the click is still handled.
		try {
			DataCollector.getInstance().trackClick(v);
		} catch (Throwable e) {

		}
		onClickImplOnOpenMemberRingtoneActivity(v);
	}
}
