/*
 * Lets the user write an appeal reason of at most 140 characters for the invite and opus ids
 * passed in the arguments, and submits it through InviteAppealProtocol. A TextWatcher trims longer
 * input and keeps the remaining-count label current. A non-null result clears the state cache,
 * sends invite status updates as local broadcasts and closes the fragment. The soft keyboard is
 * hidden whenever the fragment pauses, is left or the screen state changes.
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
import com.zaltatro.ktv.android.common.cache.KtvStateCache;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.InviteAppealProtocol;
import com.zaltatro.ktv.support.util.ClickUtils;

public class InviteAppealEditFragment extends KtvBaseTitleFragment implements View.OnClickListener{
    private TextView warningText; 
    private EditText editText;
    private Button submitButton;
    /**
     * Both ids are read in initData, which uses the arguments bundle without a null check, so the
     * fragment needs arguments to open.
     */
    private long inviteId, inviteOpusId;
    private LocalBroadcastManager broadcastManager;

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ktv_invite_appeal_edit_fragment,null);
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        broadcastManager = LocalBroadcastManager.getInstance(context);
        
        initViews(view);
        initData();
        bindListeners();
    }
    
    private void initViews(View view) {
        warningText = (TextView) view.findViewById(R.id.ktv_appeal_warningText);
        editText = (EditText) view.findViewById(R.id.ktv_appeal_edit);
        submitButton = (Button) view.findViewById(R.id.ktv_btn_appeal_submit);
    }
    
    private void initData() {
        enableTitleDelegate();
        getTitleBar().setTitle("发起申诉");
        getTitleBar().setRightButtonVisible(false);
        // Starting label: all 140 characters are available.
        warningText.setText("140字");
        Bundle bundle = getArguments();
        inviteId = bundle.getLong("inviteId");
        inviteOpusId = bundle.getLong("inviteOpusId");
    }
    
    private void bindListeners() {
        submitButton.setOnClickListener(this);
        
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = editText.getText();
                int len = editable.length();

                // Example: pasting text that makes 150 characters with the cursor at the end gives
                // selEndIndex 150; the text is cut to its first 140, the cursor is clamped to 140
                // and the label reads 0字.
                if (len > 140) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    String newStr = str.substring(0, 140);
                    // setText runs this watcher again; that nested call sees exactly 140
                    // characters, so it only refreshes the label.
                    editText.setText(newStr);
                    // Re-read so the selection and the label use the text as it is after setText.
                    editable = editText.getText();

                    int newLen = editable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                }

                if (warningText != null) {
                    // Remaining characters, e.g. 100 typed characters shows 40字.
                    int warningNum = 140 - editable.length();
                    warningText.setText(String.valueOf(warningNum) + "字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        editText.requestFocus();
    }
    
    @Override
    public void onFragmentPause() {
        NetworkUtils.hideSoftInput(getActivity(), editText);
        super.onFragmentPause();
    }

    @Override
    protected void onLeave() {
        super.onLeave();
        NetworkUtils.hideSoftInput(getActivity(), editText);
    }
    
    @Override
    public void onScreenStateChanged(int status) {
        super.onScreenStateChanged(status);
        NetworkUtils.hideSoftInput(getActivity(), editText);
    }
    
    @Override
    public void onClick(View v) {
        // Taps that isFastDoubleClick reports as quick repeats are ignored, so one tap sends one
        // appeal.
        if (!ClickUtils.isFastDoubleClick()) {
            // The reason is sent as typed; empty text is not rejected here.
            String reason = editText.getText().toString();
            showProgressDialog();
            InviteAppealProtocol protocol = new InviteAppealProtocol(context);
            protocol.appealInvite(UserManager.getUserId(), inviteId, inviteOpusId, reason, new InviteAppealProtocol.InviteAppealCallback() {
                
                @Override
                public void onSuccess(InviteAppealResult result) {
                    dismissProgressDialog();
                    if (null != result) {
                        // Status 2006 is broadcast for every non-null result, before resultStatus
                        // is looked at.
                        KtvStateCache.getInstance(context).clear();
                        sendStatusBroadcast(2006, inviteId);
                        int resultStatus = result.getResult();
                        // Only a resultStatus of 0 leads to the extra status broadcast and the
                        // message dialog; any other value still reaches finish.
                        if (resultStatus == 0) {
                            int evilStatus = result.getStatus();
                            // A status of 0 sends no second broadcast.
                            if (evilStatus != 0) {
                                sendStatusBroadcast(evilStatus, inviteId);
                            }
                            DialogHelper.showMessageDialog(context, result.getReason(), "我知道了", new DialogInterface.OnClickListener() {
                                
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    
                                }
                            }, null, null);
                        }
                        // Runs for any non-null result; with a null result the progress dialog is
                        // dismissed and the screen stays open.
                        finish();
                    }
                }
                
                @Override
                public void onFail(int errorCode, String msg, ErrorType error) {
                    dismissProgressDialog();
                    // On failure the screen stays open with the typed reason, so the user can
                    // submit again.
                    ToastUtils.showToast(context, msg);
                }
            });
            
        }
    }

    private void sendStatusBroadcast(int status, long inviteId) {
        // Ids of 0 or below send nothing.
        if (inviteId > 0) {
            Intent intent = new Intent("com.zaltatro.ktv.action.update.invite.status");
            intent.putExtra("status", status);
            intent.putExtra("inviteId", inviteId);
            // Sent through LocalBroadcastManager, so only receivers registered with it inside this
            // app get the update.
            broadcastManager.sendBroadcast(intent);
        }
        
    }
    
}
