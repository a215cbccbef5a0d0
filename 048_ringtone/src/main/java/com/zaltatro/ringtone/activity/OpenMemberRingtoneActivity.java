/*
 * Shows a membership screen that first queries the user's order state on a background thread, then
 * switches among five views: loading bar, order page, success, failure and no connection. Requests
 * travel as message codes through sendWorkMessage to onWorkerMessage, which calls
 * RingtoneDataLoader with the user id and hands the CategoryBase result to onUiMessage under a
 * matching result code. The open and success buttons both run the open request behind a
 * LoadingDialog, and tapping the no-connection view repeats the order query.
 */
package com.zaltatro.ringtone.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.resource.R;
import com.zaltatro.ringtone.model.CategoryBase;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.widget.LoadingDialog;

public class OpenMemberRingtoneActivity extends RingtoneBaseActivity implements View.OnClickListener{
	
	/**
	 * A new dialog is created for each open request and dismissed when RESULT_OPEN arrives; the
	 * field stays null until the first open tap.
	 */
	private LoadingDialog loadingDialog;
	
	private Button openButton;
	private Button successButton;
	private LinearLayout noInternetLayout;
	
	private TextView messageText;
	private LinearLayout  successLayout;
	private LinearLayout  orderLayout;
	private LinearLayout failLayout;
	private View loadingView;

	/**
	 * ACTION codes are handled on the worker thread and RESULT codes on the UI thread; they must
	 * stay distinct from 12546, which the base class's worker handler reacts to.
	 */
	private final int ACTION_OPEN = 1;
	private final int RESULT_OPEN = 2;
	private final int ACTION_ORDER = 3;
	private final int RESULT_ORDER = 4;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ringtone_open_member_activity);
		initViews();
		loadData();
	}
	
	
	/**
	 * Hides every content view behind the loading bar before queuing the order query, so a retry
	 * from the no-connection view also starts from the loading state.
	 */
	public void loadData() {
		showLoading();
		sendWorkMessage(ACTION_ORDER);
	}

	
	private void initViews(){
		initActionBar();
		noInternetLayout=(LinearLayout)findViewById(R.id.no_internet_id);
		orderLayout = (LinearLayout) findViewById(R.id.open_color_ringtone_order);
		successLayout = (LinearLayout) findViewById(R.id.open_member_success);
		failLayout = (LinearLayout) findViewById(R.id.open_member_fail);
		loadingView=(View)findViewById(R.id.loading_bar);
		
		
		openButton=(Button)findViewById(R.id.open_color_ringtone_but);
		messageText=(TextView)findViewById(R.id.ringtone_dis);
		successButton=(Button)findViewById(R.id.ringtone_click_item_success);
		
		openButton.setOnClickListener(this);
		noInternetLayout.setOnClickListener(this);
		successButton.setOnClickListener(this);
	}
	
	private void initActionBar() {
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setTitle("咪咕会员");
		getTitleDelegate().setBackVisible(false);
	}
	
	
	@Override
	public void onClick(View v) {
		
		// Every tap, on any of the three views, first queues 12546, which the base class's
		// onWorkerMessage turns into a reportStatistics call with 8 and 0.
		sendWorkMessage(12546);
		int id=v.getId();
		if(id==R.id.open_color_ringtone_but){
			loadingDialog=new LoadingDialog(OpenMemberRingtoneActivity.this);
			loadingDialog.show();
			sendWorkMessage(ACTION_OPEN);
		}else if(id==R.id.no_internet_id){
			loadData();
		}else if(id==R.id.ringtone_click_item_success){
			loadingDialog=new LoadingDialog(OpenMemberRingtoneActivity.this);
			loadingDialog.show();
			sendWorkMessage(ACTION_OPEN);
		}
	}

	@Override
	protected void onWorkerMessage(Message msg) {
		
		// The super call runs first so the base class can handle 12546; this switch ignores codes
		// it doesn't list.
		super.onWorkerMessage(msg);
		switch(msg.what) {
		case ACTION_OPEN:
			
			// The loader call blocks on the worker thread, and whatever it returns, including
			// null, is forwarded to the UI thread, where a non-CategoryBase result shows the
			// no-connection view.
			CategoryBase openingRingtoneData=new RingtoneDataLoader().openMember(this,
					RingtoneUtils.getUserId(this));
				
					Message msgresult = new Message();
					msgresult.what = RESULT_OPEN;
					msgresult.obj = openingRingtoneData;
					postToUi(msgresult);
			break;
			
		case ACTION_ORDER:
			
			CategoryBase  mOrderMessageColorRingtoneBean=new RingtoneDataLoader().queryOrder(this,
					RingtoneUtils.getUserId(this));
				
					Message ordermsg=new Message();
					ordermsg.what=RESULT_ORDER;
					ordermsg.obj=mOrderMessageColorRingtoneBean;
					uiHandler.sendMessage(ordermsg);
			
			
			break;
		}
	}
	@Override
	protected void onUiMessage(Message msg) {
		
		super.onUiMessage(msg);
		switch(msg.what) {
		case RESULT_OPEN:
			
			 if (msg != null && msg.obj instanceof CategoryBase ) {
		                	
		                    CategoryBase OrderColorRingtoneBean = (CategoryBase) msg.obj;
		                    
		                    // Any result that isn't a success shows the failure view with the
		                    // server message and relabels the success button, whose tap repeats
		                    // the open request.
		                    if(OrderColorRingtoneBean.isSuccess() ) {
		                    	showSuccess();
		                    	
		                    }else if(OrderColorRingtoneBean.getCode().equals("100003")){
		                    	showFail();
		                    	messageText.setText(OrderColorRingtoneBean.getMessage());
		                    	successButton.setText("重试");
		                    }else {
		                    	showFail();
		                    	messageText.setText(OrderColorRingtoneBean.getMessage());
		                    	successButton.setText("重试");
		                    }
		                }else{
		                	showNoInternet();
				    	}
			// Dismissed after every outcome, including no connection, so the dialog closes
			// whatever the result.
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
			break;
			
		case RESULT_ORDER:
			
			

            if (msg != null && msg.obj instanceof CategoryBase ) {

            	CategoryBase mOrderMessageColorRingtoneBean = (CategoryBase) msg.obj;

                // The order counts as active when the result is a success or has code 100007 or
                // 100008, and its status is 1, 2 or 3: code 100007 with status 2 shows the success
                // view, while status 0 or any other failing code shows the order page.
                if (mOrderMessageColorRingtoneBean.isSuccess() || mOrderMessageColorRingtoneBean.getCode().equals("100007") || mOrderMessageColorRingtoneBean.getCode().equals("100008")) {

                	if(mOrderMessageColorRingtoneBean.getStatus().equals("1") || mOrderMessageColorRingtoneBean.getStatus().equals("2") || mOrderMessageColorRingtoneBean.getStatus().equals("3")) {
                		showSuccess();
                	}else {
                		showOrderPage();
                	}
                } else {
                	showOrderPage();
		        }
            }else {
            	showNoInternet();
            }
            
             break;
		}
	}
	
	/**
	 * Each show method makes exactly one of the five views visible and hides the other four, so
	 * the screen is in a single state at a time.
	 */
	private void showLoading(){
		loadingView.setVisibility(View.VISIBLE);
		successLayout.setVisibility(View.GONE);
		orderLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.GONE);
		noInternetLayout.setVisibility(View.GONE);
	}
	
private void showOrderPage() {
	    orderLayout.setVisibility(View.VISIBLE);
		successLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);;
		noInternetLayout.setVisibility(View.GONE);
	}
	
	private void showNoInternet(){
		successLayout.setVisibility(View.GONE);
		orderLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);;
		noInternetLayout.setVisibility(View.VISIBLE);
	}
	
	private void showFail(){
		successLayout.setVisibility(View.GONE);
		orderLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);;
		noInternetLayout.setVisibility(View.GONE);
	}
	
	
	private void showSuccess(){
		successLayout.setVisibility(View.VISIBLE);
		orderLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);;
		noInternetLayout.setVisibility(View.GONE);
	}
}
