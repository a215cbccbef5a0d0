/*
 * Lets the signed-in user view and toggle three no-disturb switches for opus, wealth and supporter
 * rankings. On view creation it sets the title, binds views, shows loading and fetches the setting
 * for UserSession's user id. A non-null result is cached in `setting` and mirrored into the
 * checkboxes; otherwise the content is hidden and an error is shown. Each checkbox click, once a
 * setting is cached, logs a statistics event and sends the flipped value for its key. On success
 * the cached value and kvId are updated and the checkboxes are redrawn.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.news.SNoDisturbSettingRetValue;
import com.zaltatro.dto.sing.news.SNoDisturbSettingValue;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.message.GetNoDisturbSettingProtocol;
import com.zaltatro.ktv.android.protocol.message.SetNoDisturbSettingProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 防打扰设置
 */
public class NoDisturbSettingFragment extends KtvBaseTitleFragment implements
		View.OnClickListener {
	private KtvEmptyView emptyView;
	private CheckBox opusRankCheckBox;
	private CheckBox richRankCheckBox;
	private CheckBox supportRankCheckBox;
	/**
	 * Shown only after a successful load and hidden on every load error.
	 */
	private View contentView;

	/**
	 * 防打扰设置
	 */
	private SNoDisturbSettingValue setting;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.ktv_zone_no_disturb_setting_activity,
				null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleBar();
		bindViews(view);
		bindListeners();
		// Loading is shown before the request so the empty view covers the content until a
		// callback arrives.
		this.emptyView.showLoading();
		loadSetting();
	}

	private void bindViews(View view) {
		this.emptyView = (KtvEmptyView) view
				.findViewById(R.id.ktv_empty_view);
		this.contentView = view
				.findViewById(R.id.ktv_setting_content);
		this.opusRankCheckBox = (CheckBox) view
				.findViewById(R.id.ktv_setting_switch_opus_rank_cb);
		this.richRankCheckBox = (CheckBox) view
				.findViewById(R.id.ktv_setting_switch_rich_rank_cb);
		this.supportRankCheckBox = (CheckBox) view
				.findViewById(R.id.ktv_setting_switch_support_person_rank_cb);
	}

	private void bindListeners() {
		this.emptyView.setErrorViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without network the tap does nothing and the error view stays.
				if (NetworkUtils.isNetworkAvailable(activity)) {
					emptyView.showLoading();
					loadSetting();
				}
			}
		});
		this.opusRankCheckBox.setOnClickListener(this);
		this.richRankCheckBox.setOnClickListener(this);
		this.supportRankCheckBox.setOnClickListener(this);
	}

	/**
	 * 请求设置
	 */
	private void loadSetting() {
		GetNoDisturbSettingProtocol protocol = new GetNoDisturbSettingProtocol(activity);
		protocol.getNoDisturbSetting(UserSession.getUserId(),
				new GetNoDisturbSettingProtocol.GetNoDisturbSettingCallback() {

					@Override
					public void onSuccess(SNoDisturbSettingValue setting) {
						// Cached before the null check, so a null response also clears any earlier
						// setting, and onClick then ignores clicks.
						NoDisturbSettingFragment.this.setting = setting;
						if (NoDisturbSettingFragment.this.setting == null) {
							showLoadError(getString(R.string.ktv_loading_data_fail));
						} else {
							emptyView.hideAllView();
							contentView.setVisibility(View.VISIBLE);
							refreshSwitches();
						}
					}

					@Override
					public void onFail(final int statusCode, final String msg,
							ErrorType errorType) {
						LogUtil.log("NoDisturbSettingStateProtocol fail " + msg);
						// The server's msg is shown when the network is available; otherwise
						// showLoadError replaces it with the no-network text.
						showLoadError(msg);
					}
				});
	}

	private void showLoadError(String msg) {
		contentView.setVisibility(View.GONE);
		if(NetworkUtils.isNetworkAvailable(activity)){
			emptyView.setErrorMessage(msg);
		}else{
			emptyView.setErrorMessage(getString(R.string.ktv_no_network));
		}
		this.emptyView.showError();
	}

	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		this.getTitleBar().setTitle("防打扰设置");
		this.getTitleBar().hideRightButton();
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored until a setting has been loaded, since the flipped value and kvId
		// come from it.
		if (this.setting != null) {
			int id = v.getId();
			if (id == R.id.ktv_setting_switch_opus_rank_cb) {
				KtvStatistics.onEvent(this.activity,
						"ktv_message_rankingremind_followsong");
				// The stored value is flipped: 1 sends 0, and any other value, such as 0 or 2,
				// sends 1.
				updateSetting(this.setting.getKvId(), "opusSwitch",
						this.setting.getOpusSwitch() == 1 ? 0 : 1);
			} else if (id == R.id.ktv_setting_switch_rich_rank_cb) {
				KtvStatistics.onEvent(this.activity,
						"ktv_message_rankingremind_followperson");
				updateSetting(this.setting.getKvId(), "wealthSwitch",
						this.setting.getWealthSwitch() == 1 ? 0 : 1);
			} else if (id == R.id.ktv_setting_switch_support_person_rank_cb) {
				KtvStatistics.onEvent(this.activity,
						"ktv_message_rankingremind_followsuppoter");
				updateSetting(this.setting.getKvId(), "asFansSwitch",
						this.setting.getAsFansSwitch() == 1 ? 0 : 1);
			}
		}
	}

	private void refreshSwitches() {
		if (this.setting != null) {
			// Any value above 0 shows as checked; 0 or a negative value shows as unchecked.
			if (this.setting.getOpusSwitch() > 0) {
				this.opusRankCheckBox.setChecked(true);
			} else {
				this.opusRankCheckBox.setChecked(false);
			}
			if (this.setting.getWealthSwitch() > 0) {
				this.richRankCheckBox.setChecked(true);
			} else {
				this.richRankCheckBox.setChecked(false);
			}
			if (this.setting.getAsFansSwitch() > 0) {
				this.supportRankCheckBox.setChecked(true);
			} else {
				this.supportRankCheckBox.setChecked(false);
			}
		}
	}

	private void updateSetting(long kvId, final String type, final int state) {
		SetNoDisturbSettingProtocol protocol = new SetNoDisturbSettingProtocol(activity);
		protocol.setNoDisturbSetting(UserSession.getUserId(), kvId, type, state,
				new SetNoDisturbSettingProtocol.SetNoDisturbSettingCallback() {

					@Override
					public void onSuccess(SNoDisturbSettingRetValue retValue) {
						// A null response or a kvId of 0 or less counts as failure, with the same
						// message as onFail.
						if (retValue == null || retValue.getKvId() <= 0) {
							showMessage("设置失败");
						} else {
							ToastUtils.show(getActivity(), "设置成功!");

							// The key sent in the request picks which cached field takes the new
							// state; the three keys are distinct, so the branch order does not
							// matter.
							if ("opusSwitch".equals(type)) {
								setting.setOpusSwitch(state);
							} else if ("asFansSwitch".equals(type)) {
								setting.setAsFansSwitch(state);
							} else if ("wealthSwitch".equals(type)) {
								setting.setWealthSwitch(state);
							}

							// The kvId returned by the server replaces the cached one, so the next
							// update sends it.
							setting.setKvId(retValue.getKvId());
							// Re-syncs all three checkboxes to the cached values after the change.
							refreshSwitches();
						}
					}

					@Override
					public void onFail(final int statusCode, final String msg,
							ErrorType errorType) {
						showMessage("设置失败");
					}
				});
	}

	private void showMessage(String msg) {
		// Without network, the no-network text is shown instead of msg.
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			ToastUtils.show(activity, R.string.ktv_no_network);
		} else {
			ToastUtils.show(activity, msg);
		}
	}
}
