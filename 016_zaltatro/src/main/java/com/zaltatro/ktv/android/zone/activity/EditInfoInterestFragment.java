/*
 * Edits the user's interest labels. Labels are shown as removable chips in a FlowLayout, and the
 * server's interest list appears in a grid where each item can be picked. The starting labels come
 * from the "defaultValue" argument, split on control character 7. selectedLabels keeps the ordered
 * label strings in step with the chips, and labelItems keeps each grid item's selected status.
 * Labels can be added from the input box or from the grid, and removed from a chip or by clicking
 * a grid item again. All additions go through addLabel and all removals through removeLabel.
 * Saving joins the labels with character 7 and sends them as the hobby field. A handler then shows
 * a toast and closes the fragment after a success.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.player.Interest;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.common.widget.FlowLayout;
import com.zaltatro.game.widgets.InnerGridView;
import com.zaltatro.ktv.android.common.widget.InterestLabelTextView;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.player.GetInterests;
import com.zaltatro.ktv.android.protocol.player.GetInterests.GetInterestsCallback;
import com.zaltatro.ktv.android.protocol.player.ProfileUpdateRequest;
import com.zaltatro.ktv.android.protocol.player.ProfileUpdateRequest.ProfileUpdateCallback;
import com.zaltatro.ktv.android.zone.adapter.InterestAdapter;

import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑兴趣字段信息用户界面
 *
 */
public class EditInfoInterestFragment extends KtvBaseTitleFragment implements View.OnClickListener, InterestLabelTextView.OnDeleteInterestListener {
    
    private String title;
    private Button saveButton;
    private TextView rightText;
    private LinearLayout noInterestLayout;
    private FlowLayout interestLayout;
    private EditText interestInput;
    private Button addButton;
    private InnerGridView interestGrid;
    /**
     * Limits: a label may have at most 6 characters after trimming, and at most 10 labels can be
     * chosen.
     */
    private int maxLabelLength = 6;
    private int maxLabelCount = 10;
    /**
     * One entry per server interest, with its selected status, and it backs the grid adapter;
     * selectedLabels holds the label strings, in order, that the chips show and that a save sends.
     */
    private List<LabelItem> labelItems = new ArrayList<LabelItem>();
    private List<String> selectedLabels = new ArrayList<String>();
    private List<Interest> interests;
    private InterestAdapter interestAdapter;
    /**
     * The starting labels joined with character 7. saveInterests compares it with the new string
     * to report whether anything changed.
     */
    private String defaultValue;
    private int fieldId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Makes the window pan, not resize, when the soft keyboard opens.
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return inflater.inflate(R.layout.ktv_edit_information_interest_layout, null);
    }
    
    /**
     * 保存流程结束时调用，默认不做处理
     */
    public void onSaveDone() {}
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first because readArguments calls addLabel, which uses the views.
        // initTitleBar creates messageHandler. loadInterests runs after the starting labels are in
        // selectedLabels, so they can be marked as selected when the grid is filled.
        initViews(view);
        readArguments();
        initTitleBar();
        loadInterests();
        bindClickListeners();
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        saveButton = (Button) view.findViewById(R.id.save);
        noInterestLayout = (LinearLayout) view.findViewById(R.id.ktv_edit_information_no_interest_layout);
        interestLayout = (FlowLayout) view.findViewById(R.id.ktv_edit_information_interest_layout);
        interestInput = (EditText) view.findViewById(R.id.et_interest_input);
        addButton = (Button) view.findViewById(R.id.btn_interest_add);
        interestGrid = (InnerGridView) view.findViewById(R.id.ktv_gv_interest);
    }
    
    private void readArguments() {
        Bundle savedInstanceState = getArguments();
        title = savedInstanceState.getString("title");
        fieldId = savedInstanceState.getInt("id");
        defaultValue = savedInstanceState.getString("defaultValue");
        if (!TextUtils.isEmpty(defaultValue)) {
            // Starting labels go straight to addLabel and skip validateLabel, so only the count
            // limit in addLabel applies to them.
            String[] labelStr = defaultValue.split(String.valueOf((char)7));
            for (int i = 0; i < labelStr.length; i++) {
                addLabel(labelStr[i]);
            }
        }        
    }

    /**
     * Adds to the base title bar by using its right text as the save control. It also creates
     * messageHandler, which the save callbacks need.
     */
    public void initTitleBar() {
        super.initTitleBar();
        rightText = getTitleBar().getRightTextView();
        rightText.setText(getString(R.string.save));
        rightText.setVisibility(View.VISIBLE);
        getTitleBar().setTitle(title);
        getTitleBar().setMoreVisible(false);
        messageHandler = new InterestHandler();
    }
    
    private void bindClickListeners() {
        addButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    
    @Override
    protected void onBack() {
        super.onBack();
        NetworkUtils.hideSoftInput(getActivity(), interestInput);
    }


    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        NetworkUtils.hideSoftInput(getActivity(), interestInput);
    }


    @Override
    public void finish() {
        super.finish();
        NetworkUtils.hideSoftInput(getActivity(), interestInput);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Only asks for focus; this fragment does not open the keyboard itself.
        interestInput.requestFocus();
    }


    @Override
    public void onFragmentPause() {
        NetworkUtils.hideSoftInput(getActivity(), interestInput);
        super.onFragmentPause();
    }


    /**
     * 请求获取所有的兴趣
     */
    private void loadInterests() {
        // The request is asynchronous; a failure is ignored and the grid is left without an
        // adapter.
        new GetInterests(context).requestInterests(new GetInterestsCallback() {
            
            @Override
            public void onSuccess(List<Interest> response) {
                interests = response;               
                if (interests != null && interests.size() > 0) {
                    showInterests(response);
                }
                    
            }
            
            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
            }
        });
    }

    /**
     * 显示兴趣
     */
    private void showInterests(List<Interest> response) {
        for (Interest interest : response) {
            LabelItem labelItem = new LabelItem();
            labelItem.setInterest(interest);
            // A server interest that is already a label starts with status 1 (selected).
            if (selectedLabels.contains(interest.getInterest())) {
                labelItem.setStatus(1);
            } 
            labelItems.add(labelItem);
        }
        interestAdapter = new InterestAdapter(getActivity(), labelItems);
        interestGrid.setAdapter(interestAdapter);
        interestGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LabelItem item = (LabelItem) parent.getItemAtPosition(position);
                final String interestVal = item.getInterest2().getInterest();
                // Selection is judged by whether the item's selected marker is visible, not by the
                // item's status field.
                View selectedView = view.findViewById(R.id.ktv_iv_label_selected);
                if (selectedView.getVisibility() != View.GONE) {
                    //如果选中，则点击时是取消
                    item.setStatus(0);
                    interestAdapter.notifyDataSetChanged();
                    // Finds the chip whose text matches and removes it through removeLabel, which
                    // also updates selectedLabels and the grid status.
                    int count = interestLayout.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View tempView = interestLayout.getChildAt(i);
                        InterestLabelTextView interestTextView = (InterestLabelTextView) tempView;
                        String labelVal = interestTextView.getInterestLabelText();
                        if (labelVal.equals(interestVal)) {
                            removeLabel(tempView);
                            break;
                        }
                    }
                } else {
                    //如果没选中，则添加
                    if (selectedLabels.size() < maxLabelCount) {
                        if (validateLabel(interestVal)) {
                            item.setStatus(1);
                            interestAdapter.notifyDataSetChanged();
                            addLabel(interestVal);   
                        }
                    } else {
                        Toast.makeText(context, "标签不要超过10个", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
    
    /**
     * 按钮的点击响应事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_interest_add) {
            // Typed text is trimmed before it is checked and added.
            String labelText = interestInput.getText().toString().trim();
            if (validateLabel(labelText)) {
                addLabel(labelText);
            } 
        } else if (id == R.id.ktv_common_title_right_text) {
            saveInterests();
        } 
    }
    
    /**
     * 保存兴趣信息
     */
    private void saveInterests() {
        ProfileUpdateRequest profileUpdateRequest = new ProfileUpdateRequest(context);
        // 找出所有的标签
        StringBuffer sb = new StringBuffer();
        // Example: labels "a" and "b" give "a", char 7, "b", char 7; the trailing separator is
        // then deleted. No labels give an empty string.
        for (String temp : selectedLabels) {
            sb.append(temp).append(String.valueOf((char) 7));
        }
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        String interestStr = sb.toString();
        // The statistics event records "1" when the labels are unchanged from the start and "2"
        // when they differ.
        if (TextUtils.equals(defaultValue, interestStr)) {
            KtvStatistics.onEvent(context, "ktv_click_space_save_interest", "1");
        } else {
            KtvStatistics.onEvent(context, "ktv_click_space_save_interest", "2");
        }
        // The whole joined list is sent as the hobby field in one request.
        profileUpdateRequest.updateHobby(interestStr, new ProfileUpdateCallback() {

            @Override
            public void onSuccess(Boolean response) {
                messageHandler.sendEmptyMessage(InterestHandler.MSG_UPDATE_INFO_SUCCESS);
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                messageHandler.sendEmptyMessage(InterestHandler.MSG_UPDATE_INFO_FAIL);
            }
        });
    }
    
    /**
     * 添加标签视图
     */
    private void addLabel(String interestVal) {
        InterestLabelTextView textView =  new InterestLabelTextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setOnDeleteInterestListener(this);
        textView.setInterestLabelText(interestVal);
        // The first label shown hides the empty-state layout and reveals the chip layout.
        if (interestLayout.getVisibility() == View.GONE) {
            noInterestLayout.setVisibility(View.GONE);
            interestLayout.setVisibility(View.VISIBLE);
        }
        // The count limit is checked against the chips in the layout. An accepted label clears the
        // input box, even when it came from the grid, and is added to both selectedLabels and the
        // layout so they stay in step.
        if (interestLayout.getChildCount() < maxLabelCount) {
            interestInput.setText("");
            selectedLabels.add(interestVal);
            interestLayout.addView(textView, params);
        } else {
            Toast.makeText(context, "标签不要超过10个", Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * 移除标签
     */
    private void removeLabel(View view) {
        InterestLabelTextView textView = (InterestLabelTextView) view;
        String labelVal = textView.getInterestLabelText();
        // Removes the first matching string from the list.
        if (selectedLabels.contains(labelVal)) {
            selectedLabels.remove(labelVal);
        }
        //更新GridView中标签的状态
        for (LabelItem labelItem : labelItems) {
            // Clears the matching grid item's status. If the interests never loaded, labelItems is
            // empty and the adapter, which is still null, is not touched.
            if (labelItem.getInterest2().getInterest().equals(labelVal)) {
                labelItem.setStatus(0);
                interestAdapter.notifyDataSetChanged();
                break;
            }
        }
        interestLayout.removeView(view);
        // When the last chip is removed, the empty-state layout is shown again.
        if (interestLayout.getChildCount() == 0) {
            interestLayout.setVisibility(View.GONE);
            noInterestLayout.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onInterestDelete(View view) {
        removeLabel(view);
    }

    /**
     * 校验输入的标签
     */
    private boolean validateLabel(String label) {
        // Returns false with a toast when the label is null, blank after trimming, longer than 6
        // trimmed characters (for example 7), or already chosen. The duplicate check compares the
        // string as passed in, not the trimmed form.
        if (label == null){
            Toast.makeText(context, "标签内容不能为空!", Toast.LENGTH_LONG).show();
        } else {
            int size = label.trim().length();
            if (size <= 0) {
                Toast.makeText(context, "标签内容不能为空!", Toast.LENGTH_LONG).show();
            } else if(size > maxLabelLength){
                String warningStr = String.format(getResources().getString(R.string.ktv_edit_information_max_warning), maxLabelLength);
                Toast.makeText(context, warningStr, Toast.LENGTH_LONG).show();
            } else if (selectedLabels.contains(label)) {
                Toast.makeText(context, "该标签已经添加，不能重复添加标签", Toast.LENGTH_LONG).show();
            } else
                return true;
        }
        return false;
    }
    
    /**
     * Pairs a server Interest with a status that the grid click handler and removeLabel switch
     * between 0 and 1.
     */
    public class LabelItem {
        private Interest interest;
        private int status = 0; //0 表示没有选中的 1表示选中的
        
        public Interest getInterest2() {
            return interest;
        }
        public void setInterest(Interest interest) {
            this.interest = interest;
        }
        public int getStatus() {
            return status;
        }
        public void setStatus(int status) {
            this.status = status;
        }
    }
    
    public InterestHandler messageHandler;
    /**
     * Handles the save results: SUCCESS shows a toast and sends FINISH 500 ms later, and FINISH
     * broadcasts the change, runs onSaveDone, hides the keyboard and closes the fragment.
     */
    protected class InterestHandler extends Handler{
        public static final int MSG_UPDATE_INFO_SUCCESS = 3;
        public static final int MSG_UPDATE_INFO_FAIL = 4;
        public static final int MSG_UPDATE_INFO_FINISH = 0;
        public static final int MSG_UPDATE_INFO_EXISTED = 1;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_UPDATE_INFO_FINISH:
                // The broadcast tells registered receivers that the profile details changed.
                context.sendBroadcast(new Intent("com.zaltatro.ktv.action.my_detail_info_change"));
                onSaveDone();
                NetworkUtils.hideSoftInput(context, interestInput);
                finish();
                break;
            case MSG_UPDATE_INFO_EXISTED:
                ToastUtils.showToast(context, "修改" + title + "失败,输入的" + title + "与现有相同！");
                break;
            case MSG_UPDATE_INFO_SUCCESS:
                ToastUtils.showToast(context, "修改" + title + "成功");
                messageHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_FINISH, 500);
                break;
            case MSG_UPDATE_INFO_FAIL:
                // Without a network only the no-network toast is shown. Otherwise the failure
                // toast appears and onSaveDone runs, and the fragment stays open.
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
