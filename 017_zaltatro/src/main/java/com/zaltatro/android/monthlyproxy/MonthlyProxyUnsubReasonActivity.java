/*
 * Collects why the user is cancelling the monthly service: five fixed reasons, each toggled by a
 * tap, plus an optional free-text field. selectedReasons maps each row position to its checked
 * flag. onItemClick flips the flag, and the adapter redraws the check icon from it. Submitting
 * with at least one reason checked returns the choices with result code 10010 and broadcasts
 * unicom_cancel_unsub with unsub_cancel true. The cancel button broadcasts the same action with
 * unsub_cancel false, and both buttons finish the activity.
 */
package com.zaltatro.android.monthlyproxy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

import java.util.HashMap;

/**
 * 包月流量代理-取消订购原因反馈
 * 
 */
public class MonthlyProxyUnsubReasonActivity extends DelegateActivity
		implements OnItemClickListener {

	private ListView reasonList;
	private TextView titleView;
	private Button cancelButton, submitButton;
	private String inputText = "";
	private ReasonAdapter reasonAdapter;
	private EditText reasonInput;
	/**
	 * Row order is fixed by this array. Row position n stores its flag under key n in
	 * selectedReasons and is reported as n+1 on submit.
	 */
	private int[] reasonResIds = { R.string.unsub_reason1,
			R.string.unsub_reason2, R.string.unsub_reason3,
			R.string.unsub_reason4, R.string.unsub_reason5 };
	/**
	 * Keys 0 to 4 match the five reason rows. getView unboxes the stored value, so each row needs
	 * an entry before the list is drawn.
	 */
	HashMap<Integer, Boolean> selectedReasons = new HashMap<Integer, Boolean>();
	private Context context;

	public MonthlyProxyUnsubReasonActivity() {
		System.out.println(Hack.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the adapter and the click listeners, which call getString and getSystemService
		// through it.
		context = this;
		setContentView(R.layout.unicom_unsub_reason);
		enableTitleDelegate();
		initDelegates();
		setupViews();
		// Filled after setupViews attaches the adapter. The list draws its rows only after
		// onCreate returns, so these entries exist by the first getView.
		selectedReasons.put(0, false);
		selectedReasons.put(1, false);
		selectedReasons.put(2, false);
		selectedReasons.put(3, false);
		selectedReasons.put(4, false);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Finds the tapped position among the keys and flips its flag; a position with no key
		// changes nothing. The adapter is then told to redraw so the check icon follows the flag.
		for (Integer key : selectedReasons.keySet()) {
			if (key == position) {
				selectedReasons.put(key, !selectedReasons.get(key));
				break;
			}
		}
		reasonAdapter.notifyDataSetChanged();
	}

	class ReasonAdapter extends BaseAdapter {
		ReasonAdapter() {
			System.out.println(Hack.class);
		}

		@Override
		public int getCount() {
			return reasonResIds.length;
		}

		@Override
		public Object getItem(int position) {
			return reasonResIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReasonViewHolder cache;
			// The first use of a row inflates the layout and caches its text and icon views in the
			// tag. Recycled rows read the views back from the tag instead of calling findViewById
			// again.
			if (convertView == null) {
				cache = new ReasonViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.unicom_reason_listitem, null);
				cache.text = (TextView) convertView
						.findViewById(R.id.item_txt);
				cache.icon = (ImageView) convertView
						.findViewById(R.id.item_check);
				convertView.setTag(cache);
			} else {
				cache = (ReasonViewHolder) convertView.getTag();
			}
			// The check icon is shown only when the flag is set.
			if (selectedReasons.get(position)) {
				cache.icon.setVisibility(View.VISIBLE);
				cache.text.setTextColor(Color.parseColor(""));
			} else {
				cache.icon.setVisibility(View.GONE);
				cache.text.setTextColor(Color.parseColor(""));
			}
			// The label is set on every call because a recycled row may still show another reason.
			cache.text.setText(context.getString(reasonResIds[position]));
			return convertView;
		}

		class ReasonViewHolder {
			TextView text;
			ImageView icon;

			ReasonViewHolder() {
				System.out.println(Hack.class);
			}
		}
	}

	public void setupViews() {
		reasonInput = (EditText) findViewById(R.id.input_reason);
		// Reads whatever the field holds at setup; further down it is written back only when
		// non-empty.
		if (reasonInput != null) {
			inputText = reasonInput.getText().toString();
		}
		titleView = (TextView) findViewById(R.id.title);
		cancelButton = (Button) findViewById(R.id.cancel);
		submitButton = (Button) findViewById(R.id.submit);
		cancelButton.setOnClickListener(new OnClickListener() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onClick(View v) {
				BackgroundServiceUtil
						.trace(new EasyTraceTasks(getApplicationContext(),
								EasyTraceIds.UNSUB_REASON_CANCEL));
				finish();
				// Sent after finish. unsub_cancel false tells listeners of unicom_cancel_unsub
				// that no reasons were submitted.
				sendBroadcast(new Intent("unicom_cancel_unsub").putExtra("unsub_cancel", false));
			}
		});

		submitButton.setOnClickListener(new OnClickListener() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onClick(View v) {
				BackgroundServiceUtil
						.trace(new EasyTraceTasks(getApplicationContext(),
								EasyTraceIds.UNSUB_REASON_SUBMIT));
				InputMethodManager inputManager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard using the tapped button's window token before the result is
				// built.
				inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				Bundle mCallbackData = new Bundle();
				if (selectedReasons.size() > 0) {
					String reson = "";
					// Builds a 1-based, comma-separated list of checked keys in the map's
					// iteration order. With rows 0 and 2 checked it becomes "1,3,", and the cut
					// below drops the last comma to give "1,3".
					for (Integer key : selectedReasons.keySet()) {
						if (selectedReasons.get(key) != null
								&& selectedReasons.get(key)) {
							reson += (key + 1) + ",";
						}
					}
					// If no row is checked the string stays empty, so the user gets a toast and
					// the screen stays open.
					if (TextUtils.isEmpty(reson)) {
						showToast(context.getString(R.string.un_selected_reson));
					} else {
						mCallbackData.putString("radiobutton_reason",
								reson.length() > 0 ? reson.substring(0, reson.length() - 1) : "");// 选择的原因
						// Free text is added only when non-empty, so receivers must treat
						// edittext_reason as optional.
						String contentStr = reasonInput.getText().toString();
						if (!TextUtils.isEmpty(contentStr)) {
							mCallbackData.putString("edittext_reason",
									contentStr);// 写的原因
						}
						Intent data = new Intent();
						data.putExtras(mCallbackData);
						// Result code 10010 matches the request code the service detail screen
						// uses to start this activity. The same extras also go out in the
						// broadcast with unsub_cancel true.
						setResult(10010, data);
						sendBroadcast(new Intent("unicom_cancel_unsub").putExtras(data).putExtra("unsub_cancel", true));
						finish();
					}
				} else {
					showToast(context.getString(R.string.un_selected_reson));
				}

			}
		});
		getTitleDelegate().setTitle("");
		getTitleDelegate().setSearchVisible(false);
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setOnBackClickListener(new TitleDelegate.OnBackClickListener() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onBackClick(View view) {
				// The title bar's back action only closes the screen; unlike the cancel button, it
				// sends no trace and no broadcast.
				finish();
			}
		});

		reasonList = (ListView) findViewById(R.id.reson_list);
		reasonList.setDividerHeight(1);
		setCancelText(R.string.output_cancel);
		setSubmitText(R.string.unsub_success_title);
		LogUtil.debug("mingze", " adapter = " + (reasonAdapter == null));
		if (!TextUtils.isEmpty(inputText)) {
			reasonInput.setText(inputText);
		}
		// On the first call from onCreate the adapter is still null, so the else branch creates
		// it. Either branch attaches the adapter and makes this activity the row click handler.
		if (reasonAdapter != null) {
			reasonList.setAdapter(reasonAdapter);
			reasonAdapter.notifyDataSetChanged();
			reasonList.setOnItemClickListener(this);

		} else {
			reasonAdapter = new ReasonAdapter();
			reasonList.setAdapter(reasonAdapter);
			reasonList.setOnItemClickListener(this);
		}
		// Recorded on each setup, after the list is in place.
		BackgroundServiceUtil.trace(new EasyTraceTasks(getApplicationContext(),
				EasyTraceIds.UNSUB_REASON_SHOW));
	}

	/**
	 * Relies on setupViews having assigned submitButton first; setCancelText likewise needs
	 * cancelButton.
	 */
	public void setSubmitText(int strResId) {
		submitButton.setText(strResId);
	}


	public void setCancelText(int strResId) {
		cancelButton.setText(strResId);
	}

}
