/*
 * Lets the user mark one or more of five fixed unsubscribe reasons and add optional free text.
 * Selection state lives in selectedReasons, keyed by row position and seeded false in onCreate.
 * Each row click flips one key and redraws, and getView shows the check icon from that state.
 * Submit joins the chosen 1-based reason numbers with commas, puts them and the text into both the
 * activity result and an "unicom_cancel_unsub" broadcast flagged true. The action-bar back button
 * sends the same action flagged false.
 */
package com.zaltatro.android.monthlyproxy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.HashMap;

public class MonthlyProxyUnsubReasonActivity extends DelegateActivity implements AdapterView.OnItemClickListener {
	private Button backButton;
	private Button submitButton;
	private EditText contentEdit;
	
	private String contentText = "";
	private TextView tipView;
	private ListView reasonList;
	private ReasonAdapter reasonAdapter;
	private Context appContext;
	/**
	 * The array length sets the row count, and a row's index plus one is the reason number sent on
	 * submit.
	 */
	private int[] reasonStrIds = {R.string.unicom_unsub_reason1,
			R.string.unicom_unsub_reason2,
			R.string.unicom_unsub_reason3,
			R.string.unicom_unsub_reason4,
			R.string.unicom_unsub_reason5};
	
	/**
	 * Keys 0 to 4 line up with reasonStrIds positions.
	 */
	HashMap<Integer, Boolean> selectedReasons = new HashMap<Integer, Boolean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = this;

		setContentView(R.layout.monthly_proxy_unsub_reason);
		enableTitleDelegate();
		initDelegates();
		initViews();
		
		// Every row position needs a key here, because getView unboxes
		// selectedReasons.get(position) and a missing key would be null.
		selectedReasons.put(0, false);
		selectedReasons.put(1, false);
		selectedReasons.put(2, false);
		selectedReasons.put(3, false);
		selectedReasons.put(4, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Scans for the key equal to the clicked position and flips its value. A position with no
		// key changes nothing.
		for (Integer key : selectedReasons.keySet()){
			if (key == position){
				selectedReasons.put(key, !selectedReasons.get(key));
				break;
			}
		}
		
		reasonAdapter.notifyDataSetChanged();
	}


	public void initViews(){
		contentEdit=(EditText)findViewById(R.id.unicom_unsub_content);
		if(contentEdit!=null){
			// Reads whatever text the freshly inflated field holds, and that text is written back
			// further down only when it is non-empty.
			contentText = contentEdit.getText().toString();
		}
		tipView = (TextView)findViewById(R.id.title_text);
		backButton = (Button)findViewById(R.id.actionbar_back);
		submitButton = (Button)findViewById(R.id.actionbar_submit);
		
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Traces the cancel, closes the screen and broadcasts unsub_cancel false with no
				// reason extras.
				BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.UNSUB_REASON_CANCEL_CLICK));
				finish();
				Intent intent = new Intent("unicom_cancel_unsub");
				intent.putExtra("unsub_cancel", false);
				sendBroadcast(intent);
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.UNSUB_REASON_SUBMIT_CLICK));
				InputMethodManager imm = (InputMethodManager)appContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
	        	// Hides the soft keyboard using the submit button's window token.
	        	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				Bundle mCallbackData = new Bundle();
				// After onCreate the map always holds five keys, so the else branch is reached
				// only if it was emptied.
				if (selectedReasons.size() > 0) {
					String reson = "";
					for (Integer index : selectedReasons.keySet()) {
						// Keeps only keys whose value is true and adds index plus one. For
						// example, positions 0 and 2 give "1,3,", and the trailing comma is cut
						// below to "1,3". The order follows the map's iteration.
						if (selectedReasons.get(index) != null && selectedReasons.get(index)) {
							reson += (index + 1) + ",";
						}
					}
					
					// With no reason checked, the screen shows a toast and stays open without
					// sending anything.
					if (TextUtils.isEmpty(reson)) {
						showToast(appContext.getString(R.string.unicom_unsub_reason_txt));
					} else {
						mCallbackData.putString("radiobutton_reason",reson.length() > 0 ? reson.substring(0, reson.length() - 1) : "");
						String contentStr = contentEdit.getText().toString();
						// The free text is attached only when non-empty, so receivers must allow
						// edittext_reason to be missing.
						if(!TextUtils.isEmpty(contentStr)){
							mCallbackData.putString("edittext_reason", contentStr);
						}
						
						Intent data = new Intent();		
						data.putExtras(mCallbackData);
						setResult(10010, data);
						Intent intent = new Intent("unicom_cancel_unsub");
						intent.putExtras(data);
						// The broadcast carries the same extras as the activity result plus
						// unsub_cancel true.
						intent.putExtra("unsub_cancel", true);
						sendBroadcast(intent);
						finish();
					}
				} else {
					showToast(appContext.getString(R.string.unicom_unsub_reason_txt));
				}
			}
		});
		
		getTitleDelegate().setTitle("");
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setRightButtonVisible(false);
		// The title-bar back button only finishes the screen, without the trace or broadcast that
		// the action-bar back button sends.
		getTitleDelegate().setOnBackClickListener(new TitleBackListener.OnBackClickListener() {
			@Override
			public void onBackClick(View v) {
				finish();
			}
		});
		reasonList = (ListView)findViewById(R.id.unicom_unsub_reason);
		reasonList.setDividerHeight(1);
		setBackText(R.string.user_cancel);
		setSubmitText(R.string.phone_submit);
		LogUtil.debug("jdoe", " adapter = " + String.valueOf(reasonAdapter==null));
		
		if(!TextUtils.isEmpty(contentText)){
			contentEdit.setText(contentText);
		}
		// Reuses an existing adapter or creates one. In both branches the list gets this activity
		// as its item-click listener, which is what drives onItemClick.
		if (reasonAdapter != null) {
			reasonList.setAdapter(reasonAdapter);
			reasonAdapter.notifyDataSetChanged();
			reasonList.setOnItemClickListener(this);
		} else {
			reasonAdapter = new ReasonAdapter();
			reasonList.setAdapter(reasonAdapter);
			reasonList.setOnItemClickListener(this);
		}
		
		// Logs a page-show event every time initViews runs.
		BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.UNSUB_REASON_PAGE_SHOW));
	}
	
	public void setSubmitText(int strResId){
		submitButton.setText(strResId);
	}
	
	public void setBackText(int strResId){
		backButton.setText(strResId);
	}
	
	class ReasonAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Row count comes from reasonStrIds, so adding a reason also needs a matching key in
			// selectedReasons.
			return reasonStrIds.length;
		}

		@Override
		public Object getItem(int position) {
			return reasonStrIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ReasonViewHolder holder;
			// Inflates the row once and caches its label and check icon in a holder on the view
			// tag for reuse.
			if(view == null){
				holder = new ReasonViewHolder();
				view = getLayoutInflater().inflate(R.layout.kg_dlna_player_airplay_listitem, null);
				holder.label = (TextView)view.findViewById(R.id.airplay_list_songname);
				holder.checkIcon = (ImageView)view.findViewById(R.id.airplay_item_checkbox);
				view.setTag(holder);
			}else{
				holder = (ReasonViewHolder) view.getTag();
			}
			if (selectedReasons.get(position)) {
				// The check icon is visible only for selected rows and gone otherwise, so recycled
				// rows never keep a stale check.
				holder.checkIcon.setVisibility(View.VISIBLE);
				holder.label.setTextColor(Color.parseColor(""));
			} else {
				holder.checkIcon.setVisibility(View.GONE);
				holder.label.setTextColor(Color.parseColor(""));
			}
			// The label is re-set on every bind, because recycled views carry the previous row's
			// text.
			holder.label.setText(appContext.getString(reasonStrIds[position]));
			return view;
		}
		
		class ReasonViewHolder {
			TextView label;
			ImageView checkIcon;
		}
		
	}

}
