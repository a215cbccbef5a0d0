/*
 * Shows a preference screen for choosing the two test hosts and feeds each choice into
 * DevHostConfig. Each host is bound to a list preference whose last entry serves as a free slot. A
 * known entry is accepted directly, while the slot or an empty value opens a text dialog whose
 * typed host is written into that slot. Each accepted host is saved and URL overrides are applied;
 * changing the second host also resets a cached API address and logs the user in again.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.dev.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.imp.ProApiConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.dev.config.DevHostConfig;

import java.lang.reflect.Field;

public class KugouLiveDevConfigActivity extends PreferenceActivity {

	public KugouLiveDevConfigActivity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout supplies the back button and title that initViews wires up, so it must be set
		// before that call.
		setContentView(R.layout.fx_kugoulive_dev_config_activity);
		initViews();
		bindHostPreferences();
	}

	private void initViews() {
		findViewById(R.id.fx_common_title_back)
				.setOnClickListener(new View.OnClickListener() {

					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

		((TextView) findViewById(R.id.fx_common_title_text))
				.setText("测试环境配置");
		// Loads the list preferences that the bind methods look up by key, so it has to run before
		// bindHostPreferences.
		addPreferencesFromResource(R.xml.fx_kugoulive_dev_config);
	}

	private void bindHostPreferences() {
		DevHostConfig devHostConfig = DevHostConfig.getInstance();
		bindKugouLiveHost(devHostConfig);
		bindFanxingHost(devHostConfig);
	}


	private void bindKugouLiveHost(final DevHostConfig devHostConfig) {
		final String hostKey = "kugou_live_server_url_key";
		String host = devHostConfig.getKugouLiveHost();
		bindListPreference(hostKey, host, new StringCallback() {

			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onValueSelected(String value) {
				devHostConfig.setKugouLiveHost(value);
				devHostConfig.applyOverrides();
			}
		});
	}

	private void bindFanxingHost(final DevHostConfig devHostConfig) {
		final String hostKey = "server_url_key";
		String host = devHostConfig.getFanxingHost();
		bindListPreference(hostKey, host, new StringCallback() {

			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onValueSelected(String value) {
				devHostConfig.setFanxingHost(value);
				devHostConfig.applyOverrides();
				// Unlike the live host, a change here also resets the user session.
				refreshUserSession();
			}
		});
	}

	/**
	 * Sets the static field a of ProApiConfig to the current PRO_HOST_URL config value, then
	 * clears the cached user and tries to log in again. A reflection failure is printed, but the
	 * logout and login still run.
	 */
	private void refreshUserSession() {
		try {
			Field field = ProApiConfig.class.getDeclaredField("a");
			field.setAccessible(true);
			field.set(null, ConfigManager.getInstance().getConfig(ConfigKeys.PRO_HOST_URL));
		} catch (Exception e) {
			e.printStackTrace();
		}
		GlobalUser.clearUserInfo();
		GlobalUser.tryLoginIgnoreError(KGCommonApplication.getContext(), null);
	}

	@SuppressWarnings("deprecation")
	private void bindListPreference(String key, final String value,
			final StringCallback callback) {
		// Shows the stored host as selected and as the summary; a null host selects nothing and
		// leaves the summary null. The change listener mirrors each accepted value into the list
		// and summary before passing it to the caller's callback.
		final ListPreference preference = (ListPreference) findPreference(key);
		selectOrAddValue(preference, value);
		preference.setSummary(value);
		preference.setOnPreferenceChangeListener(new PreferenceChangeHandler(
				new StringCallback() {

					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onValueSelected(String value) {
						selectOrAddValue(preference, value);
						preference.setSummary(value);
						if (callback != null)
							callback.onValueSelected(value);
					}
				}));
	}

	/**
	 * Scans every entry except the last, because the last one is the slot for a custom host. A
	 * value that matches only that slot counts as unknown and sends the change to the dialog; with
	 * entries {A, B, custom}, A is known and custom is not.
	 */
	private boolean isUnknownValue(ListPreference preference, String value) {
		CharSequence[] values = preference.getEntryValues();
		for (int i = 0; i < values.length - 1; i++) {
			if (String.valueOf(values[i]).equals(value)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Selects the first entry equal to value. If none matches, it writes value into the last slot
	 * of the array getEntryValues returns and selects that slot. With entries {A, B, X} and value
	 * C, C goes into slot 2 and index 2 is selected. A null value leaves the selection as it was.
	 */
	private void selectOrAddValue(ListPreference preference, String value) {
		if (value != null) {
			CharSequence[] values = preference.getEntryValues();
			for (int i = 0; i < values.length; i++) {
				if (String.valueOf(values[i]).equals(value)) {
					preference.setValueIndex(i);
					return;
				}
			}
			preference.getEntryValues()[values.length - 1] = value;
			preference.setValueIndex(values.length - 1);
		}
	}

	private interface StringCallback {
		public void onValueSelected(String value);
	}

	private void showHostDialog(String host, final StringCallback callback) {
		LayoutInflater inflater = getLayoutInflater();
		final EditText input = (EditText) inflater.inflate(
				R.layout.fx_kugoulive_dev_edittext, null);
		input.setText(host);
		input.setSelection(host.length());
		new AlertDialog.Builder(this).setTitle("输入服务器地址与端口")
				.setView(input)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String host = input.getText().toString().trim();
						if (!TextUtils.isEmpty(host) && !host.startsWith("http://")) {
							host = "http://" + host;
						}
						if (callback != null) {
							callback.onValueSelected(host);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Decides whether a list change is kept: known entries go straight to the listener, and
	 * anything else opens the host dialog.
	 */
	private class PreferenceChangeHandler implements Preference.OnPreferenceChangeListener {

		private StringCallback listener;

		public PreferenceChangeHandler(StringCallback listener) {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			this.listener = listener;
		}

		@Override
		public boolean onPreferenceChange(Preference preference,
				Object newValue) {
			String value = String.valueOf(newValue);
			ListPreference listPreference = (ListPreference) preference;
			boolean savePreference = false;
			if (!TextUtils.isEmpty(value)
					&& !isUnknownValue(listPreference, value)) {
				listener.onValueSelected(value);
				savePreference = true;
			} else {
				showHostDialog((TextUtils.isEmpty(listPreference.getSummary()) ? ""
						: listPreference.getSummary().toString()), listener);
			}
			// Returning false on the dialog path keeps the slot value from being stored now. The
			// typed host arrives later through the listener, which selects it.
			return savePreference;
		}

	}
}
