/*
 * Debug screen that edits three developer settings kept in PreferenceUtils: whether HTTP codes are
 * shown, whether the headset is ignored, and which entry of a fixed server list is used. initViews
 * loads the current values into the widgets. bindListeners then writes every widget change
 * straight back to preferences, and the spinner also pushes its position into DirConstant.
 * resetSettings returns all three settings to their defaults.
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
import com.zaltatro.ktv.android.common.constant.DirConstant;

public class KtvDebugFragment extends KtvBaseTitleFragment {

	/**
	 * Spinner entries; the selected position, not the label, is what gets stored as the index.
	 */
	private static final String[] httpIpList = new String[] {
			"外网",
			"111",
			"112",
			"开发甲",
			"预发布",
			"开发乙1",
			"开发丙",
			"119",
			"51",
			"开发丁",
			"34",
			"开发戊",
			"33",
			"102",
			"86",
			"103",
	};
	
	private Button setDefaultButton = null;
	private ToggleButton httpCodeToggle = null;
	private ToggleButton ignoreHeadsetToggle = null;
	private Spinner httpIpSpinner = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_degug_fragment, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initTitleBar();
		getTitleBar().setTitle("调试");
		initViews(view);
		bindListeners(view);
	}
	
	@Override
	public boolean canSlide(){
		return false;
	}

	@Override
	public boolean hasMenu() {
		return false;
	}
	
	private void initViews(View view){
		setDefaultButton = (Button)view.findViewById(R.id.btnSetDefault);
		httpCodeToggle = (ToggleButton)view.findViewById(R.id.tgbShowHttpCode);
		ignoreHeadsetToggle = (ToggleButton)view.findViewById(R.id.tgbIgnorHeadset);
		
		httpIpSpinner = (Spinner)view.findViewById(R.id.spHttpIp);
		ArrayAdapter<String> httpIPAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, httpIpList);
		httpIpSpinner.setAdapter(httpIPAdapter);
		// The spinner starts at the index DirConstant currently holds, and that index is written
		// back so the preference matches it even if it was never saved before.
		httpIpSpinner.setSelection(DirConstant.httpIpIndex);
		PreferenceUtils.put("KEY_HTTP_IP_INDEX", DirConstant.httpIpIndex);
		
		// Both toggles default to off when no value has been stored.
		httpCodeToggle.setChecked(PreferenceUtils.getBoolean("KEY_SHOW_HTTP_CODE", false));
		ignoreHeadsetToggle.setChecked(PreferenceUtils.getBoolean("KEY_IGNORE_HEADSET", false));
	}
	
	private void bindListeners(View view){
		
		setDefaultButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetSettings();
			}
		});
		httpCodeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferenceUtils.put("KEY_SHOW_HTTP_CODE", isChecked);
				
			}
			
		});
		ignoreHeadsetToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferenceUtils.put("KEY_IGNORE_HEADSET", isChecked);
				
			}
		});
		
		httpIpSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is both set in DirConstant, which initViews reads for the starting
				// selection, and stored under KEY_HTTP_IP_INDEX.
				DirConstant.setHttpIpIndex(position);
				PreferenceUtils.put("KEY_HTTP_IP_INDEX", position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
	}
	
	/**
	 * Writes the defaults first, then moves the widgets. setChecked(false) and setSelection(0)
	 * fire the bound listeners when the value actually changes, so DirConstant goes back to index
	 * 0 through the spinner listener rather than here.
	 */
	private void resetSettings(){
		PreferenceUtils.put("KEY_SHOW_HTTP_CODE", false);
		PreferenceUtils.put("KEY_IGNORE_HEADSET", false);
		PreferenceUtils.put("KEY_HTTP_IP_INDEX", 0);
		
		httpCodeToggle.setChecked(false);
		ignoreHeadsetToggle.setChecked(false);
		
		httpIpSpinner.setSelection(0);
	}
}
