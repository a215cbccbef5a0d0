/*
 * Shows a debug screen with a server-choice spinner and two toggles, and keeps them in step with
 * PreferenceUtils keys. onViewCreated sets up the title bar, then initViews loads saved state into
 * the widgets before bindListeners attaches the handlers, so the first setChecked calls do not
 * write back. Each handler writes its new value straight to preferences, and the spinner handler
 * also updates HttpIpConfig. The reset button writes the defaults and then updates the widgets.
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
import com.zaltatro.ktv.android.common.constant.HttpIpConfig;

public class KtvDebugFragment extends KtvBaseTitleFragment {

	/**
	 * Spinner labels. A label's position is the index passed to HttpIpConfig.setIndex and stored
	 * under KEY_HTTP_IP_INDEX, so reordering entries changes which index each label selects.
	 */
	private static final String[] httpIps = new String[] { "外网", "111", "112", "张三", "李四", "预发布", "王五1", "赵六","119","51" };
	private Button setDefaultButton = null;
	private ToggleButton showHttpCodeToggle = null;
	private ToggleButton ignoreHeadsetToggle = null;
	private Spinner httpIpSpinner = null;
	
	
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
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
 
    public boolean hasMenu(){
    	return false;
    }
    
    public boolean canSlide() {
    	return false;
    }
    
    private void initViews(View view) {
    	setDefaultButton = (Button) view.findViewById(R.id.btnSetDefault);
    	showHttpCodeToggle = (ToggleButton) view.findViewById(R.id.tgbShowHttpCode);
		ignoreHeadsetToggle = (ToggleButton) view.findViewById(R.id.tgbIgnorHeadset);
		
		httpIpSpinner = (Spinner) view.findViewById(R.id.spHttpIp);
		ArrayAdapter<String> httpIPAdapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, httpIps);
		httpIpSpinner.setAdapter(httpIPAdapter);
		// The selection starts from HttpIpConfig.index, and that index is then stored, so the
		// preference follows the live config rather than the reverse.
		httpIpSpinner.setSelection(HttpIpConfig.index);
		PreferenceUtils.putInt("KEY_HTTP_IP_INDEX", HttpIpConfig.index);
		// Both toggles fall back to false when no value has been saved.
		showHttpCodeToggle.setChecked(PreferenceUtils.getBoolean("KEY_SHOW_HTTP_CODE", false));
		ignoreHeadsetToggle.setChecked(PreferenceUtils.getBoolean("KEY_IGNORE_HEADSET", false));
    }
    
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
				// position is an index into httpIps, so it depends on that array's order.
				HttpIpConfig.setIndex(position);
				PreferenceUtils.putInt("KEY_HTTP_IP_INDEX", position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
    		
    	});
    }

	/**
	 * Writes the defaults first, then sets the widgets. The toggle listeners fire on a change and
	 * write the same false again. HttpIpConfig itself is reset only when the spinner's selection
	 * listener runs for index 0.
	 */
	private void resetDefaults() {
		PreferenceUtils.putBoolean("KEY_SHOW_HTTP_CODE", false);
		PreferenceUtils.putBoolean("KEY_IGNORE_HEADSET", false);
		PreferenceUtils.putInt("KEY_HTTP_IP_INDEX", 0);
		
		showHttpCodeToggle.setChecked(false);
		ignoreHeadsetToggle.setChecked(false);
		httpIpSpinner.setSelection(0);
	}
}
