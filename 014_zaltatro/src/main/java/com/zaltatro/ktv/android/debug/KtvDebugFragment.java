/*
 * A debug screen that binds three stored settings to on-screen controls: two toggles and a spinner
 * of server options. When the view is created, the controls are looked up and seeded from
 * PreferenceUtils and KtvConstants, and only then are listeners attached, so seeding the toggles
 * does not write anything back. Each later change to a control writes its preference at once, and
 * a spinner change also calls KtvConstants.switchHttpIP. The reset button writes the defaults and
 * then moves the controls back to match them.
 */
package com.zaltatro.ktv.android.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvConstants;

public class KtvDebugFragment extends KtvBaseTitleFragment {

	/**
	 * These are the spinner labels. The selected position goes to KtvConstants.switchHttpIP and is
	 * stored as the index, so the order of entries must stay aligned with the positions
	 * switchHttpIP expects (0 to 16 for these 17 entries).
	 */
	private static final String[] httpIpOptions = new String[] { "外网", "111", "112", "张伟", "预发布", "李明1",
			"王芳", "119", "51", "赵磊", "34", "孙强", "33", "102", "86", "103", "101" };

	private Button setDefaultButton = null;
	private ToggleButton showHttpCodeToggle = null;
	private ToggleButton ignoreHeadsetToggle = null;
	private Spinner httpIpSpinner = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_degug_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleBar();
		getTitleBar().setTitle("调试");
		// initViews must run first because it assigns the control fields that bindListeners
		// dereferences; swapping the two calls would throw a NullPointerException.
		initViews(view);
		bindListeners(view);
	}

	public boolean canSlide() {
		return false;
	}

	public boolean hasMenu() {
		return false;
	}

	/**
	 * 初始化控件
	 */
	private void initViews(View view) {
		setDefaultButton = (Button) view.findViewById(R.id.btnSetDefault);
		showHttpCodeToggle = (ToggleButton) view.findViewById(R.id.tgbShowHttpCode);
		ignoreHeadsetToggle = (ToggleButton) view.findViewById(R.id.tgbIgnorHeadset);
		httpIpSpinner = (Spinner) view.findViewById(R.id.spHttpIp);
		ArrayAdapter<String> httpIPAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, httpIpOptions);
		httpIpSpinner.setAdapter(httpIPAdapter);
		// The spinner starts at the index currently active in KtvConstants, and that index is
		// written back to the preference. The stored value therefore matches the active server
		// each time the screen opens.
		httpIpSpinner.setSelection(KtvConstants.HTTP_IP_INDEX);
		PreferenceUtils.putInt("KEY_HTTP_IP_INDEX", KtvConstants.HTTP_IP_INDEX);
		// When a key has never been written, its toggle starts unchecked.
		showHttpCodeToggle.setChecked(PreferenceUtils.getBoolean("KEY_SHOW_HTTP_CODE", false));
		ignoreHeadsetToggle.setChecked(PreferenceUtils.getBoolean("KEY_IGNORE_HEADSET", false));
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners(View view) {
		setDefaultButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetDefaults();
			}
		});

		showHttpCodeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferenceUtils.putBoolean("KEY_SHOW_HTTP_CODE", isChecked);
			}
		});

		ignoreHeadsetToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferenceUtils.putBoolean("KEY_IGNORE_HEADSET", isChecked);
			}
		});

		httpIpSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The server is switched before the position is stored. Writing the preference
				// alone never switches servers; only this listener calls switchHttpIP.
				KtvConstants.switchHttpIP(position);
				PreferenceUtils.putInt("KEY_HTTP_IP_INDEX", position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * 恢复默认设置
	 */
	private void resetDefaults() {
		// The preferences are written first, and then the controls are moved. A toggle listener
		// fires only if the toggle state actually changes, and then it writes false again. Moving
		// the spinner to 0 reaches switchHttpIP(0) only through the spinner listener.
		PreferenceUtils.putBoolean("KEY_SHOW_HTTP_CODE", false);
		PreferenceUtils.putBoolean("KEY_IGNORE_HEADSET", false);
		PreferenceUtils.putInt("KEY_HTTP_IP_INDEX", 0);
		showHttpCodeToggle.setChecked(false);
		ignoreHeadsetToggle.setChecked(false);
		httpIpSpinner.setSelection(0);
	}

}
