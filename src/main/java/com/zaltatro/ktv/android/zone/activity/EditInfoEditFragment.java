/*
 * Lets the user edit one text field of their profile and send the new value to the server. The
 * title, hint, starting text, length bounds and a type id all come from the fragment arguments. A
 * text watcher keeps the input no longer than the maximum and shows how many characters remain.
 * Pressing save checks the text and calls the ProfileUpdateRequest method that matches the type
 * id. The callback result goes through EditInfoMessageHandler, which runs the toasts, the change
 * broadcast and the closing of the fragment on the handler's thread.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.player.ProfileUpdateRequest;


public class EditInfoEditFragment extends KtvBaseTitleFragment implements
        View.OnClickListener{

    private EditText infoInput;

    private Button saveButton;

    private TextView warningView;

    private String title;
    /**
     * Read with Bundle.getInt, so a missing "minInput" or "maxInput" key gives 0; with a max of 0
     * the text watcher cuts every typed character away.
     */
    private int minLength;
    private int maxLength;
    private String hint;

    private String defaultValue;

    /**
     * Compared against layout and view resource ids in submitEdit to decide which profile field
     * the request updates.
     */
    private int typeId;// 信息项类型

    /**
     * Created in setupInput; onFragmentResume and every request callback use it, so it must exist
     * before either runs.
     */
    public EditInfoMessageHandler messageHandler;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_edit_info_edit_fragment, null);
    }


    /**
     * The order matters: setupInput reads the views found by bindViews and the title and limits
     * loaded by readArguments.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        readArguments();
        setupInput();
        bindListeners();
    }

    private void bindListeners() {
        saveButton.setOnClickListener(this);
    }

    private void bindViews(View view) {
        warningView = (TextView) view.findViewById(R.id.warningText);
        infoInput = (EditText) view.findViewById(R.id.edit_info);
        saveButton = (Button) view.findViewById(R.id.save);
    }

    private void readArguments() {
        // Assumes the caller set arguments; every value below is read from this bundle without a
        // null check.
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        hint = bundle.getString("hint");
        defaultValue = bundle.getString("defaultValue");
        typeId = bundle.getInt("id");
        minLength = bundle.getInt("minInput");
        maxLength = bundle.getInt("maxInput");
    }

    private void setupInput() {
        initTitleBar();
        getTitleBar().setTitle(title);
        getTitleBar().setMoreVisible(false);
        infoInput.setHint(hint);
        infoInput.setText(defaultValue);
        // Puts the cursor after the prefilled text so typing appends to it.
        infoInput.setSelection(infoInput.length());
        // Starts the counter from the prefilled text, e.g. maxLength 20 and defaultValue "hello"
        // shows 15 remaining.
        int count = maxLength;
        if (!TextUtils.isEmpty(defaultValue)) {
            count = maxLength - defaultValue.length();
        }
        warningView.setText(count + "字");
        messageHandler = new EditInfoMessageHandler();
        infoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the whole current text, not just the changed range, so a paste that
                // overshoots is handled the same as typing.
                Editable editable = infoInput.getText();
                int len = editable.length();
                // When the text overshoots, it is cut to maxLength. The cut calls setText, which
                // runs this watcher again; that nested run finds the length equal to maxLength,
                // skips this branch and refreshes the counter. For example, with maxLength 10 and
                // a paste that leaves 13 characters and the cursor at 13, the text becomes 10
                // characters and the cursor is clamped to 10; a cursor at 4 would stay at 4.
                if (len > maxLength) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    // 截取新字符串
                    String newStr = str.substring(0, maxLength);
                    infoInput.setText(newStr);
                    editable = infoInput.getText();
                    // 新字符串的长度
                    int newLen = editable.length();
                    // 旧光标位置超过字符串总长度
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    // 设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                }
                if (warningView != null) {
                    warningView.setText(String.valueOf(maxLength - editable.length()) + "字");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });


    }


    @Override
    protected void onBackClicked() {
        super.onBackClicked();
        // The back, screen-state, finish and pause paths all hide the keyboard for infoInput so it
        // does not stay open over the next screen.
        NetworkUtils.hideSoftInput(getActivity(), infoInput);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        NetworkUtils.hideSoftInput(getActivity(), infoInput);
    }

    @Override
    public void finish() {
        super.finish();
        NetworkUtils.hideSoftInput(getActivity(), infoInput);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Focus is taken at once, but the keyboard is shown 100 ms later through messageHandler,
        // giving the focus change time to settle first.
        infoInput.requestFocus();
        messageHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                NetworkUtils.showSoftInput(getActivity(), infoInput);
            }
        }, 100);
    }

    @Override
    public void onFragmentPause() {
        NetworkUtils.hideSoftInput(getActivity(), infoInput);
        super.onFragmentPause();
    }

    /**
     * Shows a toast with the bound from the string resource and returns false when the length is
     * outside minLength..maxLength inclusive. Because the watcher already caps the text, the max
     * branch only matters when the text was set another way.
     */
    private boolean validateInput(String input) {
        boolean result = true;
        int len = input.length();
        if (len < minLength) {
            String warnningStr = String.format(getResources().getString(R.string.ktv_edit_information_min_warning), minLength);
            Toast.makeText(activity, warnningStr, Toast.LENGTH_LONG).show();
            result = false;
        } else if (len > maxLength) {
            String warnningStr = String.format(getResources().getString(R.string.ktv_edit_information_max_warning), maxLength);
            Toast.makeText(activity, warnningStr, Toast.LENGTH_LONG).show();
            result = false;
        }
        return result;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.save) {
            submitEdit();
        }
    }

    private void submitEdit() {
        ProfileUpdateRequest protocol = new ProfileUpdateRequest(activity);
        String msgStr = infoInput.getText().toString();
        // Text made only of spaces gets a "please enter content" toast and is not sent. Fully
        // empty text skips this check and falls to validateInput, which rejects it only when
        // minLength is above 0.
        if (!TextUtils.isEmpty(msgStr) && TextUtils.isEmpty(msgStr.trim())) {
            ToastUtils.show(getActivity(), "请输入内容");
        } else if (validateInput(msgStr) && typeId != R.id.ktv_edit_information_age_layout) {
            if (typeId == R.id.ktv_edit_information_company_layout) {
                // Every branch sends message 3 on success and 4 on failure; the callbacks may run
                // on any thread, and the handler moves the result onto its own thread.
                protocol.updateCompany(msgStr, new ProfileUpdateRequest.ProfileUpdateCallback() {

                    @Override
                    public void onSuccess(Boolean newObject) {
                        messageHandler.sendEmptyMessage(3);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
                        messageHandler.sendEmptyMessage(4);
                    }
                });
            } else if (typeId == R.id.ktv_edit_information_contact_layout) {
                protocol.updateContact(msgStr, new ProfileUpdateRequest.ProfileUpdateCallback() {

                    @Override
                    public void onSuccess(Boolean newObject) {
                        messageHandler.sendEmptyMessage(3);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
                        messageHandler.sendEmptyMessage(4);
                    }
                });
            } else if (typeId == R.id.ktv_edit_information_favour_layout) {
                protocol.updateHobby(msgStr, new ProfileUpdateRequest.ProfileUpdateCallback() {

                    @Override
                    public void onSuccess(Boolean newObject) {
                        messageHandler.sendEmptyMessage(3);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
                        messageHandler.sendEmptyMessage(4);
                    }
                });
            } else if (typeId == R.id.ktv_edit_information_offten_go_layout) {
                protocol.updateOftenAppear(msgStr, new ProfileUpdateRequest.ProfileUpdateCallback() {

                    @Override
                    public void onSuccess(Boolean newObject) {
                        messageHandler.sendEmptyMessage(3);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
                        messageHandler.sendEmptyMessage(4);
                    }
                });
            } else if (typeId == R.id.ktv_edit_information_school_layout) {
                protocol.updateSchool(msgStr, new ProfileUpdateRequest.ProfileUpdateCallback() {

                    @Override
                    public void onSuccess(Boolean newObject) {
                        messageHandler.sendEmptyMessage(3);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
                        messageHandler.sendEmptyMessage(4);
                    }
                });
            } else if (typeId == R.id.ktv_edit_information_sign_text) {
                protocol.updateDescr(msgStr, new ProfileUpdateRequest.ProfileUpdateCallback() {

                    @Override
                    public void onSuccess(Boolean newObject) {
                        messageHandler.sendEmptyMessage(3);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
                        messageHandler.sendEmptyMessage(4);
                    }
                });
            } else if (typeId == R.id.ktv_edit_information_carrer_layout) {
                protocol.updateOccupation(msgStr, new ProfileUpdateRequest.ProfileUpdateCallback() {

                    @Override
                    public void onSuccess(Boolean newObject) {
                        messageHandler.sendEmptyMessage(3);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
                        messageHandler.sendEmptyMessage(4);
                    }
                });
            }
        }
    }


    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that built it in
     * setupInput.
     */
    protected class EditInfoMessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Final step of a successful save: broadcasts the detail-change intent, calls
                // onSaveResult, hides the keyboard and closes the fragment.
                case 0:
                    activity.sendBroadcast(new Intent("com.zaltatro.ktv.action.my_detail_info_change"));
                    onSaveResult();
                    NetworkUtils.hideSoftInput(activity, infoInput);
                    finish();
                    break;
                case 1:
                    ToastUtils.show(activity, "修改" + title + "失败,输入的" + title + "与现有相同！");
                    break;
                // Shows the success toast and then closes after 500 ms by posting message 0, so
                // the toast is visible before the screen goes.
                case 3:
                    ToastUtils.show(activity, "修改" + title + "成功");
                    messageHandler.sendEmptyMessageDelayed(0, 500);
                    break;
                case 4:
                    // On failure, a missing network gets its own toast and no onSaveResult call;
                    // otherwise a failure toast is shown and onSaveResult runs. Either way the
                    // fragment stays open for a retry.
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        ToastUtils.show(activity, R.string.ktv_no_network);
                    } else {
                        ToastUtils.show(activity, "修改" + title + "失败");
                        onSaveResult();
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Empty hook that callers can override; it runs after a save succeeds and after a save fails
     * while the network is up.
     */
    public void onSaveResult() {
    }

}
