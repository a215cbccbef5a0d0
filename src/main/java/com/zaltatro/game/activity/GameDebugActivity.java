/*
 * Debug screen that shows the app's version code and a fixed number, and lets the tester switch
 * the server addresses held in ApiUrls through a radio group. The current ApiUrls state is
 * reflected into the radio buttons first, and the change listener is attached only afterwards.
 */
package com.zaltatro.game.activity;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.base.BaseFragmentActivity;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.util.GameUtils;

public class GameDebugActivity extends BaseFragmentActivity{
	private TextView versionCodeText;
	private TextView gameVersionCodeText;
	private RadioGroup urlGroup;
	private RadioButton onlineButton;
	private RadioButton t2TestButton;
	private RadioButton testAButton;
	private RadioButton testBButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		setListeners();
	}

	private void initViews() {
		setContentView(R.layout.game_activity_debug);
		initTitleDelegate();
		getTitleDelegate().enableBack();
		getTitleDelegate().setBackIconRes(R.drawable.ic_common_title_bar_back);
		getTitleDelegate().setTitle("GAME DEBUG");
		versionCodeText = (TextView) findViewById(R.id.debug_versioncode);
		gameVersionCodeText = (TextView) findViewById(R.id.debug_game_version_code);
		urlGroup = (RadioGroup) findViewById(R.id.radio_group);
		onlineButton = (RadioButton) findViewById(R.id.rbtn_url_online);
		t2TestButton = (RadioButton) findViewById(R.id.rbtn_url_t2_test);
		testAButton = (RadioButton) findViewById(R.id.rbtn_url_test_a);
		testBButton = (RadioButton) findViewById(R.id.rbtn_url_test_b);

		versionCodeText.setText(String
				.valueOf(GameUtils.getVersionCode(this)));
		gameVersionCodeText.setText(String
				.valueOf(420));
		// Restoring runs inside initViews, before setListeners attaches the listener, so checking
		// the saved button does not rewrite ApiUrls.
		restoreUrlSelection();
	}

	private void setListeners() {
		urlGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				applyUrlSelection(checkedId);
			}
		});
	}

	/**
	 * 恢复上次选择
	 */
	private void restoreUrlSelection() {
		if (ApiUrls.isOnline) {
			onlineButton.setChecked(true);
		} else {
			// When not online, the button is chosen by an exact match on baseUrl. A value matching
			// none of the three cases checks no button here.
			switch (ApiUrls.baseUrl) {
			case "http://test2.game.example":
				t2TestButton.setChecked(true);
				break;
			case "http://203.0.113.12:8801":
				testAButton.setChecked(true);
				break;
			case "http://203.0.113.12:8802":
				testBButton.setChecked(true);
				break;
			}
		}
	}

	/**
	 * 应用地址选择
	 */
	private void applyUrlSelection(int checkedId) {
		// Only the online button sets isOnline to true, and every other id clears it.
		ApiUrls.isOnline = checkedId == R.id.rbtn_url_online;

		if (checkedId == R.id.rbtn_url_t2_test) {
			ApiUrls.baseUrl = "http://test2.game.example";
			ApiUrls.staticUrl = "http://test.game.example/index.php";
			ApiUrls.sdkUrl = "http://sdk.game.example/index.php";
		} else if (checkedId == R.id.rbtn_url_test_a) {
			ApiUrls.baseUrl = "http://203.0.113.12:8801";
			ApiUrls.staticUrl = "http://203.0.113.12:8805/index.php";
			ApiUrls.sdkUrl = "http://203.0.113.12:8804/index.php";
		} else {
			// The online button also reaches this branch, so it stores the same three addresses as
			// the B test button. The isOnline flag is the only difference between them.
			ApiUrls.baseUrl = "http://203.0.113.12:8802";
			ApiUrls.staticUrl = "http://203.0.113.12:8805/index.php";
			ApiUrls.sdkUrl = "http://203.0.113.12:8804/index.php";
		}
	}
}
