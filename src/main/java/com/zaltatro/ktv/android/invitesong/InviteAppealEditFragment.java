/*
 * Lets the user write an appeal reason of up to 140 characters for an invite and submit it.
 * initData reads inviteId and inviteOpusId from the arguments, which must be present because the
 * bundle is used without a null check. A text watcher trims the input and updates the
 * remaining-character counter. The submit click sends the reason through InviteAppealProtocol
 * while a progress dialog is shown; a non-null reply refreshes the red tips, sends local status
 * broadcasts and closes the fragment. The keyboard is hidden on pause, on leave and on a screen
 * state change.
 */
package com.zaltatro.ktv.android.invitesong;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.invite.InviteAppealResult;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.redtip.DynamicRedTipStore;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.InviteAppealProtocol;
import com.zaltatro.ktv.util.click.ClickThrottle;

/**
 * 约歌申诉界面
 */
public class InviteAppealEditFragment extends KtvBaseTitleFragment implements View.OnClickListener{
	
    private EditText editText;
    private TextView warningText;
	private Button submitButton;
	/**
	 * Local broadcasts reach only receivers inside this app's process.
	 */
	private LocalBroadcastManager broadcastManager;
	private long inviteId;
	private long inviteOpusId;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_invite_appeal_edit_fragment, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		broadcastManager = LocalBroadcastManager.getInstance(activity);
		initViews(view);
		initData();
		bindListeners();
	}
	
	private void initViews(View view){
		warningText = (TextView) view.findViewById(R.id.ktv_appeal_warningText);
		editText = (EditText) view.findViewById(R.id.ktv_appeal_edit);
		submitButton = (Button) view.findViewById(R.id.ktv_btn_appeal_submit);
	}
	
	private void initData(){
		initTitleBar();
		getTitleBar().setTitle("发起申诉");
		getTitleBar().setMoreVisible(false);
		// Starting counter for an empty field; the watcher then keeps it at 140 minus the current
		// length.
		warningText.setText("140字");
		Bundle bundle = getArguments();
		inviteId = bundle.getLong("inviteId");
		inviteOpusId = bundle.getLong("inviteOpusId");
	}
	
	private void bindListeners(){
		submitButton.setOnClickListener(this);
		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable editable = editText.getText();
                int len = editable.length();
                // Example: pasting up to 150 characters cuts the text to its first 140, and a
                // cursor at 150 is clamped to 140; otherwise the cursor stays where it was.
                // setText fires this watcher again, but by then the length is 140 and no trim
                // happens.
                if (len > 140) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    String newStr = str.substring(0, 140);
                    editText.setText(newStr);
                    editable = editText.getText();
                    int newLen = editable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                }
                if (warningText != null) {
                	// For example, 30 typed characters show 110字.
                	warningText.setText(String.valueOf(140 - editable.length()) + "字");
                }
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			public void afterTextChanged(Editable s) {
			}
		});
	}
    
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Focus returns to the edit box each time the fragment comes back.
		editText.requestFocus();
	}
	
	@Override
	public void onFragmentPause() {
	    NetworkUtils.hideKeyboard(getActivity(), editText);
		super.onFragmentPause();
	}
	
    protected void onLeave() {
        NetworkUtils.hideKeyboard(getActivity(), editText);
    }
	    
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        NetworkUtils.hideKeyboard(getActivity(), editText);
    }

	@Override
	public void onClick(View v) {
		// Rapid repeated taps are dropped so the appeal is not sent twice.
		if(!ClickThrottle.isFastClick()){
			String reason = editText.getText().toString();
			// The progress dialog stays up until either callback dismisses it.
			showDialog(null);
			InviteAppealProtocol protocol = new InviteAppealProtocol(activity);
			protocol.appealInvite(UserSession.getUserId(),inviteId,inviteOpusId,reason, new InviteAppealProtocol.InviteAppealCallback(){

				public void onSuccess(InviteAppealResult data) {
					dismissDialog();
                    // A null reply only dismisses the dialog; the fragment stays open.
                    if (data != null) {
                        DynamicRedTipStore.getInstance(activity).refresh();
                        // Status 2006 is broadcast for every non-null reply, before the result is
                        // checked.
                        sendStatusBroadcast(2006, inviteId);
                        int result = data.getResult();
                        // When the result is 0, a nonzero status from the server is also
                        // broadcast, and the server's reason is shown in a confirm dialog.
                        if (result == 0) {
                            int status = data.getStatus();
                            if (status != 0) {
                                sendStatusBroadcast(status, inviteId);
                            }
                            DialogFactory.showConfirmDialog(activity,
                                    data.getReason(), "我知道了", new DialogInterface.OnClickListener(){

                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }

                            }, null, null);
                        }
                        // Closes the fragment for any non-null reply, whatever its result.
                        finish();
                    }
				}

				public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
					dismissDialog();
					// Shows the server's message and leaves the fragment open so the user can
					// retry.
					ToastUtils.showToast(activity, errorMessage);
				}
			});
		}
	}


    private void sendStatusBroadcast(int status, long inviteId) {
        // An id of 0, which Bundle.getLong returns for a missing key, sends nothing.
        if (inviteId > 0) {
            Intent intent = new Intent("com.zaltatro.ktv.action.update.invite.status");
            intent.putExtra("status", status);
            intent.putExtra("inviteId", inviteId);
            broadcastManager.sendBroadcast(intent);
        }
    }
}
