/*
 * Edits one free-text profile field and sends it to the server. The fragment arguments give the
 * title, hint, starting text, which field is being edited and the allowed length range. A text
 * watcher cuts input down to maxInput and keeps a count of remaining characters up to date.
 * Pressing save checks the text, then calls the ProfileUpdateRequest method that matches editType.
 * Each callback posts SUCCESS or FAIL to UpdateHandler, which shows a toast. After a success it
 * sends FINISH 500 ms later, which broadcasts the change, hides the keyboard and closes the
 * fragment.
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
import com.zaltatro.ktv.android.protocol.player.ProfileUpdateRequest.ProfileUpdateCallback;


/**
 * 编辑常规字段信息用户界面
 *
 */
public class EditInfoEditFragment extends KtvBaseTitleFragment implements View.OnClickListener {
    
    /**
     * title is reused in the handler's toast texts, and defaultValue fills the edit box at start.
     */
    private String title,hint,defaultValue;
    /**
     * Holds the "id" argument; saveInfo compares it with layout resource ids to pick which profile
     * field to update.
     */
    private int editType;
    private EditText editText;
    private Button saveButton;
    private TextView warningText;
    /**
     * maxInput limits both the truncation in the watcher and the remaining-count label; a key
     * missing from the arguments reads as 0.
     */
    private int minInput,maxInput;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: setupViews uses both the views found by initViews and the values read
        // by readArguments.
        initViews(view);
        readArguments();
        setupViews();
        bindClickListeners();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_edit_info_edit_fragment, null);
    }
    
    /**
     * 绑定事件监听器
     */
    private void bindClickListeners() {
        // Only the save button is bound; onClick dispatches on the view id.
        saveButton.setOnClickListener(this);        
    }

    /**
     * 初始化组件
     */
    private void initViews(View view) {
        warningText = (TextView) view.findViewById(R.id.warningText);
        editText = (EditText) view.findViewById(R.id.edit_info);
        saveButton = (Button) view.findViewById(R.id.save);        
    }

    /**
     * 读取界面传递过来的参数
     */
    private void readArguments() {
        // Despite its name, this holds the fragment arguments, so they must be set before the view
        // is created.
        Bundle savedInstanceState = getArguments();
        title = savedInstanceState.getString("title");
        hint = savedInstanceState.getString("hint");       
        defaultValue = savedInstanceState.getString("defaultValue");
        editType = savedInstanceState.getInt("id");
        minInput = savedInstanceState.getInt("minInput");
        maxInput = savedInstanceState.getInt("maxInput");        
    }
    
    /**
     * 保存流程结束时调用，默认不做处理
     */
    public void onSaveDone() {}
    
    /**
     * 初始化标题栏和输入框
     */
    private void setupViews() {
        // initTitleBar must run before getTitleBar is used on the next lines.
        initTitleBar();     
        getTitleBar().setTitle(title);
        getTitleBar().setMoreVisible(false);
        editText.setHint(hint);
        editText.setText(defaultValue);
        // Puts the cursor after the starting text.
        editText.setSelection(editText.length());
        // Remaining count, e.g. maxInput 20 with defaultValue "hello" gives 20 - 5 = 15, shown as
        // "15字"; with no default the full maxInput is shown.
        int length = maxInput;
        if (!TextUtils.isEmpty(defaultValue)) {
            length = maxInput - defaultValue.length();
        }        
        warningText.setText(length + "字");
        // The handler is created here, so onFragmentResume and the save callbacks depend on
        // setupViews having run first.
        messageHandler = new UpdateHandler();
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s, so the length is the current full text.
                Editable editable = editText.getText();
                int incrementLen = editable.length();
                
                // Example: maxInput 10 and a paste that makes 13 characters keeps the first 10,
                // and a cursor end at 13 is clamped to 10.
                if (incrementLen > maxInput) // 当输入字符个数超过限制的大小时，进行截断操作   
                {  
                    int selEndIndex = Selection.getSelectionEnd(editable);  
                    String str = editable.toString();
                    str = str.substring(0, maxInput);
                    // setText re-enters onTextChanged; the nested call sees a length no larger
                    // than maxInput, so it only updates the counter and the recursion stops.
                    editText.setText(str);
                    editable = editText.getText();
                      
                    // 新字符串的长度   
                    int newLen = editable.length();  
                    if (selEndIndex > newLen)
                    {  
                        selEndIndex = editable.length();  
                    }  
                    // Puts the cursor back where it was, or at the end if that spot was cut off.
                    Selection.setSelection(editable, selEndIndex);
                }  
                if (warningText != null)
                {
                    // Updates the counter after any truncation, so it never goes below 0.
                    warningText.setText((maxInput - editable.length()) + "字");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
            
        });
    }


    @Override
    protected void onBack() {
        super.onBack();
        // Hides the soft keyboard once the back handling in the base class has run.
        NetworkUtils.hideSoftInput(getActivity(), editText);
    }


    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        NetworkUtils.hideSoftInput(getActivity(), editText);
    }


    @Override
    public void finish() {
        super.finish();
        NetworkUtils.hideSoftInput(getActivity(), editText);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Focus is taken at once; the keyboard is shown 100 ms later through the handler, on the
        // thread the handler was created on.
        editText.requestFocus();
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NetworkUtils.showSoftInput(getActivity(), editText);
            }
        }, 100);
    }


    @Override
    public void onFragmentPause() {
        // The keyboard is hidden before the base pause handling runs.
        NetworkUtils.hideSoftInput(getActivity(), editText);
        super.onFragmentPause();
    }


    /**
     * 检验输入的信息的长度是否符合要求
     */
    private boolean validateLength(String text) {
        // A length below minInput shows the minimum warning and returns false. Because the watcher
        // truncates at maxInput, text typed into the box does not normally reach the maximum
        // branch.
        int size = text.length();
        if (size < minInput) {
            // The string resource is a format template, and minInput is put into it.
            String warningStr = String.format(getResources().getString(R.string.ktv_edit_information_min_warning), minInput);
            Toast.makeText(context, warningStr, Toast.LENGTH_LONG).show();
            return false;
        } else if (size > maxInput) {
            String warningStr = String.format(getResources().getString(R.string.ktv_edit_information_max_warning), maxInput);
            Toast.makeText(context, warningStr, Toast.LENGTH_LONG).show();
        }
        return true;
    }
    
    /**
     * 按钮的点击响应事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.save) {
            saveInfo();
        } 
    }
    
    /**
     * 修改要编辑的内容
     */
    private void saveInfo() {
        // The request object is built before the checks, so it is discarded when a check fails.
        ProfileUpdateRequest profileUpdateRequest = new ProfileUpdateRequest(context);
        String modifiedInfo = editText.getText().toString();
        // Text made only of spaces, such as "   ", is rejected with a toast. An empty string
        // passes this check and is left to validateLength, so it is accepted when minInput is 0.
        if (!TextUtils.isEmpty(modifiedInfo) && TextUtils.isEmpty(modifiedInfo.trim())) {
            ToastUtils.showToast(getActivity(), "请输入内容");
            return;
        } 
        if (!validateLength(modifiedInfo)) {
            return;
        } else {
            //根据不同的条目设置确定好要修改的内容
            if (editType == R.id.ktv_edit_information_age_layout) {
            } else if (editType == R.id.ktv_edit_information_company_layout) {
                // Every branch uses the same callback shape. The results go to messageHandler, so
                // the UI work runs on the handler's thread.
                profileUpdateRequest.updateCompany(modifiedInfo, new ProfileUpdateCallback() {
    
                    @Override
                    public void onSuccess(Boolean response) {
                        messageHandler.sendEmptyMessage(UpdateHandler.MSG_UPDATE_INFO_SUCCESS);
                    }
    
                    @Override
                    public void onFail(int errorCode, String msg, ErrorType type) {
                        messageHandler.sendEmptyMessage(UpdateHandler.MSG_UPDATE_INFO_FAIL);
                    }
    
                });
            } else if (editType == R.id.ktv_edit_information_contact_layout) {
                profileUpdateRequest.updateContact(modifiedInfo, new ProfileUpdateCallback() {
    
                    @Override
                    public void onSuccess(Boolean response) {
                        messageHandler.sendEmptyMessage(UpdateHandler.MSG_UPDATE_INFO_SUCCESS);
                    }
    
                    @Override
                    public void onFail(int errorCode, String msg, ErrorType type) {
                        messageHandler.sendEmptyMessage(UpdateHandler.MSG_UPDATE_INFO_FAIL);
                    }
    
                });
            } else if (editType == R.id.ktv_edit_information_favour_layout) {
                // The favour layout id maps to the hobby field.
                profileUpdateRequest.updateHobby(modifiedInfo, new ProfileUpdateCallback() {
    
                    @Override
                    public void onSuccess(Boolean response) {
                        messageHandler.sendEmptyMessage(UpdateHandler.MSG_UPDATE_INFO_SUCCESS);
                    }
    
                    @Override
                    public void onFail(int errorCode, String msg, ErrorType type) {
                        messageHandler.sendEmptyMessage(UpdateHandler.MSG_UPDATE_INFO_FAIL);
                    }
    
                });            
            } else if (editType == R.id.ktv_edit_information_offten_go_layout) {
                profileUpdateRequest.updateOftenAppear(modifiedInfo, new ProfileUpdateCallback() {
                    
                    @Override
                    public void onSuccess(Boolean response) {
                        messageHandler.sendEmptyMessage(UpdateHandler.MSG_UPDATE_INFO_SUCCESS);
                    }
                    
                    @Override
                    public void onFail(int errorCode, String msg, ErrorType type) {
                        messageHandler.sendEmptyMessage(UpdateHandler.MSG_UPDATE_INFO_FAIL);
                    }
                    
                });            
            } else if (editType == R.id.ktv_edit_information_school_layout) {
                profileUpdateRequest.updateSchool(modifiedInfo, new ProfileUpdateCallback() {
    
                    @Override
                    public void onSuccess(Boolean response) {
                        messageHandler.sendEmptyMessage(UpdateHandler.MSG_UPDATE_INFO_SUCCESS);
                    }
    
                    @Override
                    public void onFail(int errorCode, String msg, ErrorType type) {
                        messageHandler.sendEmptyMessage(UpdateHandler.MSG_UPDATE_INFO_FAIL);
                    }
    
                });
            } else if (editType == R.id.ktv_edit_information_sign_text) {
                // The signature id maps to the description field.
                profileUpdateRequest.updateDescr(modifiedInfo, new ProfileUpdateCallback() {
    
                    @Override
                    public void onSuccess(Boolean response) {
                        messageHandler.sendEmptyMessage(UpdateHandler.MSG_UPDATE_INFO_SUCCESS);
                    }
    
                    @Override
                    public void onFail(int errorCode, String msg, ErrorType type) {
                        messageHandler.sendEmptyMessage(UpdateHandler.MSG_UPDATE_INFO_FAIL);
                    }
    
                });
            } else if (editType == R.id.ktv_edit_information_carrer_layout) {
                profileUpdateRequest.updateOccupation(modifiedInfo, new ProfileUpdateCallback() {
    
                    @Override
                    public void onSuccess(Boolean response) {
                        messageHandler.sendEmptyMessage(UpdateHandler.MSG_UPDATE_INFO_SUCCESS);
                    }
    
                    @Override
                    public void onFail(int errorCode, String msg, ErrorType type) {
                        messageHandler.sendEmptyMessage(UpdateHandler.MSG_UPDATE_INFO_FAIL);
                    }
                    
                });
            } 
        }
    }
    
    /**
     * Assigned in setupViews.
     */
    public UpdateHandler messageHandler;

    /**
     * Turns save results into UI steps: SUCCESS leads to FINISH after a delay, and FAIL shows a
     * message that depends on the network state.
     */
    protected class UpdateHandler extends Handler {
        public static final int MSG_UPDATE_INFO_SUCCESS = 3;

        public static final int MSG_UPDATE_INFO_FAIL = 4;

        public static final int MSG_UPDATE_INFO_FINISH = 0;
        
        public static final int MSG_UPDATE_INFO_EXISTED = 1;
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_UPDATE_INFO_FINISH:
                // Announces the profile change to any registered receivers before the subclass
                // hook runs and the fragment closes.
                context.sendBroadcast(new Intent("com.zaltatro.ktv.action.my_detail_info_change"));
                onSaveDone();
                NetworkUtils.hideSoftInput(context, editText);
                finish();
                break;
            case MSG_UPDATE_INFO_EXISTED:
                ToastUtils.showToast(context, "修改" + title + "失败,输入的" + title + "与现有相同！");
                break;
            case MSG_UPDATE_INFO_SUCCESS:
                ToastUtils.showToast(context, "修改" + title + "成功");
                // FINISH comes 500 ms after the success toast is shown.
                messageHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_FINISH, 500);
                break;
            case MSG_UPDATE_INFO_FAIL:
                // With no network only the no-network toast is shown; otherwise the failure toast
                // is shown and onSaveDone runs. In both cases the fragment stays open.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, R.string.ktv_no_network);
                } else {
                    ToastUtils.showToast(context, "修改" + title + "失败");
                    onSaveDone();
                }
                break;
            default:
                break;
            }

        }
    }
}
