/*
 * Shows the prize-record list screen, whose list comes from the fragment declared in its layout,
 * and asks for a fresh record count each time it resumes. The title bar has a back button and a
 * customer-service entry. That entry opens a dialog for copying a contact number or starting a
 * dial. Activity results are passed on to the record fragment.
 */
package com.zaltatro.game.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.base.BaseWorkerFragmentActivity;
import com.zaltatro.game.core.GameController;
import com.zaltatro.game.dialog.ActionDialog;
import com.zaltatro.game.util.CommonUtils;
import com.zaltatro.game.util.ToastHandler;

public class ExchangeRecordActivity extends BaseWorkerFragmentActivity implements OnClickListener {

	private Fragment recordFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_activity_exchange_record_list);
		initTitleBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on creation, so the count is asked for again after coming
		// back from another screen.
		CommonUtils.requestRecordNum((Context) this);
	}

	private void initTitleBar() {
		enableTitleDelegate();
		getTitleDelegate().enableBack();
		getTitleDelegate().setBackIcon(R.drawable.ic_common_title_bar_back);
		getTitleDelegate().setTitle("奖品记录");
		View mLayoutTitleRecord = findViewById(R.id.common_title_bar_layout_custom_service);
		mLayoutTitleRecord.setOnClickListener(this);
		// Found here because the fragment is inflated from the layout set in onCreate;
		// onActivityResult uses this reference and skips forwarding while it is null.
		recordFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_exchange_record);
	}

	public static Intent newIntent(Context context) {
		Intent intent = new Intent(context, ExchangeRecordActivity.class);
		return intent;
	}

	@Override
	public void onClick(View v) {
		showCustomServiceDialog();
	}

	private void showCustomServiceDialog() {
		// A finishing activity gets no dialog, so nothing is attached to a window that is going
		// away.
		if (!isFinishing()) {
			final ActionDialog dialog = new ActionDialog(this, 0, null);

			View view = LayoutInflater.from(getActivity()).inflate(R.layout.game_dialog_view_custom_service, null);
			final TextView qqNum = (TextView) view.findViewById(R.id.tv_qq_num);
			TextView qqCopy = (TextView) view.findViewById(R.id.tv_qq_copy);
			qqCopy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Copies the trimmed number text shown in the dialog, using the clipboard
					// service of the controller's context rather than this activity's.
					ClipboardManager cmb = (ClipboardManager) GameController.getInstance().getContext()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(qqNum.getText().toString().trim());
					ToastHandler.showToast("复制成功");
				}
			});
			TextView telDial = (TextView) view.findViewById(R.id.tv_tel_dial);
			telDial.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					try {
						// ACTION_DIAL only opens the dialer with the number filled in; a failure
						// to start it, such as no dialer app, is caught and logged, so the tap
						// then does nothing.
						Intent intent = new Intent(Intent.ACTION_DIAL);
						Uri data = Uri.parse("tel:" + getString(R.string.game_contact_tel_subline));

						intent.setData(data);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			dialog.setButtonText("知道了");
			dialog.setCustomView(view);
			dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on unchanged to the fragment found in initTitleBar.
		if (recordFragment != null) {
			recordFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
