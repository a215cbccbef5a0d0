/*
 * Collects a shipping address for an item in four fields, prefilled from intent extras or from the
 * address saved in GameInfoPrefs. The form has two states held in status: editable (1) and locked
 * (2). One button unlocks a locked form or, when the form is editable, validates it and shows a
 * confirmation dialog. Confirming posts message 1000, whose handler submits the address, saves it
 * to prefs and returns it to the caller with the item position, and fields are also saved on every
 * pause.
 */
package com.zaltatro.game.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.game.R;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.request.SubmitAddressRequest;
import com.zaltatro.game.request.SubmitAddressRequest.SubmitAddressResponse;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.base.BaseWorkerFragmentActivity;
import com.zaltatro.game.dialog.ActionDialog;
import com.zaltatro.game.entity.AddressInfo;

public class GoodsReceiptAddressActivity extends BaseWorkerFragmentActivity {
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText provinceEdit;
	private EditText addressEdit;
	private Button commitButton;

	/**
	 * Starts editable. setEditStatus acts only on a real change, so the first lock in
	 * fillFromIntent does the work and any later calls do nothing.
	 */
	private int status = 1;// 1-edit 2-unedit
	private int itemId = 0;
	/**
	 * Echoed back in the result so the caller knows which row to update; 0 when the extra is
	 * absent.
	 */
	private int itemPosition = 0;

	public GoodsReceiptAddressActivity() {
		System.out.println(Hack.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_activity_goods_receipt_address);
		this.itemId = getIntent().getIntExtra("receipt_item_id", 0);
		this.itemPosition = getIntent().getIntExtra("receipt_item_position", 0);
		initViews();
	}

	private void fillFromIntent() {
		// Each field takes its intent extra when that is non-empty and the cached value otherwise.
		// Any one non-empty extra locks the whole form, even if the other fields came from the
		// cache.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("receip_name"))) {
			nameEdit.setText(getIntent().getStringExtra("receip_name"));
			setEditStatus(2);
		} else {
			nameEdit.setText(GameInfoPrefs.getInstance().getReceiptName());
		}

		if (!TextUtils.isEmpty(getIntent().getStringExtra("receip_phone"))) {
			phoneEdit.setText(getIntent().getStringExtra("receip_phone"));
			setEditStatus(2);
		} else {
			phoneEdit.setText(GameInfoPrefs.getInstance().getReceiptPhone());
		}

		if (!TextUtils.isEmpty(getIntent().getStringExtra("receip_province"))) {
			provinceEdit.setText(getIntent().getStringExtra("receip_province"));
			setEditStatus(2);
		} else {
			provinceEdit.setText(GameInfoPrefs.getInstance().getReceiptProvince());
		}

		if (!TextUtils.isEmpty(getIntent().getStringExtra("receip_address"))) {
			addressEdit.setText(getIntent().getStringExtra("receip_address"));
			setEditStatus(2);
		} else {
			addressEdit.setText(GameInfoPrefs.getInstance().getReceiptAddress());
		}
	}

	private void setEditStatus(int status) {
		if (this.status != status) {
			this.status = status;
			if (status == 1) {
				nameEdit.setEnabled(true);
				phoneEdit.setEnabled(true);
				provinceEdit.setEnabled(true);
				addressEdit.setEnabled(true);
				commitButton.setText("提交");
			} else if (status == 2) {
				nameEdit.setEnabled(false);
				phoneEdit.setEnabled(false);
				provinceEdit.setEnabled(false);
				addressEdit.setEnabled(false);
				commitButton.setText("修改");
			}
		}
	}

	/**
	 * One listener instance serves all four fields, so lastFocus is shared among them.
	 */
	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

		boolean lastFocus;

		{
			System.out.println(Hack.class);
			lastFocus = false;
		}

		@Override
		public void onFocusChange(View view, boolean focus) {
			if (focus != lastFocus) {
				lastFocus = focus;
				// Restoring the selector background clears the red error background set by
				// confirmAddress once focus changes. Padding is set again afterwards because a new
				// background can replace the view's padding.
				view.setBackgroundResource(R.drawable.game_selector_edittext_bg);
				// The float density is multiplied before truncating. For example, 1.5 gives 12 px.
				int padding = (int) (getResources().getDisplayMetrics().density * 8);
				view.setPadding(padding, padding, padding, padding);
			}
		}
	};

	private void initViews() {
		initTitleDelegate();
		getTitleDelegate().enableBack();
		getTitleDelegate().setBackIconRes(R.drawable.ic_common_title_bar_back);
		getTitleDelegate().setTitle("收货地址");

		nameEdit = (EditText) findViewById(R.id.game_et_receipt_name);
		phoneEdit = (EditText) findViewById(R.id.game_et_receipt_phone);
		provinceEdit = (EditText) findViewById(R.id.game_et_receipt_province);
		addressEdit = (EditText) findViewById(R.id.game_et_receipt_address);
		commitButton = (Button) findViewById(R.id.game_btn_receipt_commit);

		// This must run after commitButton is found, because setEditStatus changes the button's
		// text.
		this.fillFromIntent();

		nameEdit.setOnFocusChangeListener(focusListener);
		phoneEdit.setOnFocusChangeListener(focusListener);
		provinceEdit.setOnFocusChangeListener(focusListener);
		addressEdit.setOnFocusChangeListener(focusListener);

		commitButton.setOnClickListener(new OnClickListener() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onClick(View v) {
				confirmAddress();
			}
		});
	}

	private void confirmAddress() {
		// In the locked state the button only unlocks the form; nothing is validated or sent.
		if (status == 2) {
			this.setEditStatus(1);
		} else {
			// Checks run in order and stop at the first failure, marking only that field red:
			// name, phone, province, street, then a trimmed phone longer than 20 characters, so a
			// 21-character number is refused.
			if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
				nameEdit.setBackgroundResource(R.drawable.game_img_btn_red_normal);
				ToastUtils.showToastAsync("收货人不能为空");
			} else if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
				phoneEdit.setBackgroundResource(R.drawable.game_img_btn_red_normal);
				ToastUtils.showToastAsync("电话号码不能为空");
			} else if (TextUtils.isEmpty(provinceEdit.getText().toString().trim())) {
				provinceEdit.setBackgroundResource(R.drawable.game_img_btn_red_normal);
				ToastUtils.showToastAsync("所在省份不能为空");
			} else if (TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
				addressEdit.setBackgroundResource(R.drawable.game_img_btn_red_normal);
				ToastUtils.showToastAsync("街道地址不能为空");
			} else if (phoneEdit.getText().toString().trim().length() > 20) {
				phoneEdit.setBackgroundResource(R.drawable.game_img_btn_red_normal);
				ToastUtils.showToastAsync("电话号码长度过长");
			} else {
				ActionDialog dialog = new ActionDialog(this, 1);

				LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View view = inflate.inflate(R.layout.game_view_dialog_comfirm_receipt_info, null);
				TextView content = (TextView) view.findViewById(R.id.tv_content);
				// The dialog shows the untrimmed text, which is the same text that submitAddress
				// later sends.
				content.setText("收件人：" + nameEdit.getText().toString() + "\n电话号码：" + phoneEdit.getText().toString() + "\n所在省份："
						+ provinceEdit.getText().toString() + "\n街道地址：" + addressEdit.getText().toString());

				dialog.setCustomView(view);

				dialog.addAction("确认无误", new OnClickListener() {
					{
						System.out.println(Hack.class);
					}

					@Override
					public void onClick(View v) {
						// The address is not submitted here; message 1000 is handled by
						// onWorkerMessage, which calls submitAddress.
						postEmptyMessage(1000);
					}
				});
				dialog.show();
			}
		}
	}

	private void submitAddress() {
		SubmitAddressRequest task = new SubmitAddressRequest();
		SubmitAddressResponse response = task.submitAddress(itemId, nameEdit.getText().toString(), phoneEdit.getText().toString(), provinceEdit.getText().toString(),
				addressEdit.getText().toString());

		// Both the response and its submit result must be ok. On success the address is cached,
		// returned under ext2 with the item position, and the screen closes.
		if (response.isOk() && response.isSubmitOk()) {
			ToastUtils.showToastAsync("收货地址提交成功");
			saveAddressToCache();
			Intent data = new Intent();
			data.putExtra("receipt_item_position", itemPosition);
			AddressInfo info = new AddressInfo();
			info.setName(nameEdit.getText().toString());
			info.setPhone(phoneEdit.getText().toString());
			info.setProvince(provinceEdit.getText().toString());
			info.setStreet(addressEdit.getText().toString());
			data.putExtra("ext2", info);
			this.setResult(RESULT_OK, data);
			finish();
		} else {
			// A server message is appended after a comma when present; without one, the toast ends
			// in just the exclamation mark.
			ToastUtils.showToastAsync("收货地址提交失败" + (TextUtils.isEmpty(response.getMessage()) ? "" : ("," + response.getMessage())) + "!");
		}
	}

	private void saveAddressToCache() {
		GameInfoPrefs.getInstance().setReceiptName(nameEdit.getText().toString());
		GameInfoPrefs.getInstance().setReceiptPhone(phoneEdit.getText().toString());
		GameInfoPrefs.getInstance().setReceiptProvince(provinceEdit.getText().toString());
		GameInfoPrefs.getInstance().setReceiptAddress(addressEdit.getText().toString());
	}

	@Override
	public void onWorkerMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			submitAddress();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on every pause keeps unsubmitted edits, which fillFromIntent falls back to when
		// the screen opens again.
		this.saveAddressToCache();
	}

	/**
	 * Without a position, onCreate reads 0 for receipt_item_position, and that is what the result
	 * carries back.
	 */
	public static Intent createIntent(Context context, int itemId) {
		Intent intent = new Intent();
		intent.putExtra("receipt_item_id", itemId);
		intent.setClass(context, GoodsReceiptAddressActivity.class);
		return intent;
	}

	public static Intent createIntent(Context context, int itemId, int itemPosition) {
		Intent intent = createIntent(context, itemId);
		intent.putExtra("receipt_item_position", itemPosition);
		return intent;
	}

}
