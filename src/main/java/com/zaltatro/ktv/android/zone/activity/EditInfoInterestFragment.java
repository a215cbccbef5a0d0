/*
 * Edits the user's interest labels, shown as removable chips in a flow layout and as a selectable
 * grid of server-provided interests. The starting labels come from the "defaultValue" argument,
 * with labels separated by the character with code 7. Adding from the text box, picking in the
 * grid and deleting a chip all keep three things in step: selectedLabels, the chips in
 * interestFlow and the status of each LabelStatus in statusLabels. The title-bar save text joins
 * selectedLabels and sends them with ProfileUpdateRequest.updateHobby. The result goes through
 * InterestMessageHandler, as in the single-field edit screen.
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
import com.zaltatro.ktv.android.protocol.player.ProfileUpdateRequest;
import com.zaltatro.ktv.android.protocol.player.GetInterests;
import com.zaltatro.ktv.android.zone.adapter.InterestAdapter;
import com.zaltatro.ktv.statistics.KtvStatistics;


import java.util.ArrayList;
import java.util.List;

public class EditInfoInterestFragment extends KtvBaseTitleFragment implements
        View.OnClickListener, InterestLabelTextView.OnDeleteInterestListener {

    private TextView rightText;

    private LinearLayout noInterestLayout;

    private FlowLayout interestFlow;

    private EditText interestInput;

    private Button addButton;

    private Button saveButton;

    private InnerGridView interestGrid;

    public InterestMessageHandler messageHandler;

    private String title;
    private String defaultValue;
    private int typeId;

    private List<Interest> interests;

    private InterestAdapter adapter;

    /**
     * Longest label allowed, counted after trimming, checked by validateLabel.
     */
    private int maxLabelLength = 6;

    /**
     * Cap on the number of labels, checked against the chip count in addLabel and against
     * selectedLabels in the grid click handler.
     */
    private int maxLabelCount = 10;

    /**
     * One entry per interest from the server; status 1 marks it selected and 0 unselected, and it
     * is the list shown by the grid adapter.
     */
    private List<LabelStatus> statusLabels = new ArrayList<LabelStatus>();
    /**
     * Label texts in the order added; this list alone is what saveInterests sends.
     */
    private List<String> selectedLabels = new ArrayList<String>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Panning the window keeps the focused input visible when the keyboard opens instead of
        // resizing the layout.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return inflater.inflate(R.layout.ktv_edit_information_interest_layout, null);

    }

    /**
     * bindViews must come before readArguments, because addLabel there writes to the flow, the
     * empty-state layout and the input. readArguments must come before loadInterests so the grid
     * can mark the starting labels as selected.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        readArguments();

        setupHeader();
        loadInterests();

        bindListeners();
    }

    private void bindViews(View view) {
        saveButton = (Button) view.findViewById(R.id.save);
        noInterestLayout = (LinearLayout) view.findViewById(R.id.ktv_edit_information_no_interest_layout);
        interestFlow = (FlowLayout) view.findViewById(R.id.ktv_edit_information_interest_layout);
        interestInput = (EditText) view.findViewById(R.id.et_interest_input);
        addButton = (Button) view.findViewById(R.id.btn_interest_add);
        interestGrid = (InnerGridView) view.findViewById(R.id.ktv_gv_interest);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        typeId = bundle.getInt("id");
        defaultValue = bundle.getString("defaultValue");
        if (!TextUtils.isEmpty(defaultValue)) {
            // Starting labels skip validateLabel, so they are not checked for length or
            // duplicates; only the count cap in addLabel applies to them.
            String[] interests = defaultValue.split(String.valueOf((char) 7));
            for (int i = 0; i < interests.length; i++) {
                addLabel(interests[i]);
            }
        }
    }

    private void setupHeader() {
        initTitleBar();
        // The title bar's right text acts as the save button; bindListeners attaches onClick to
        // it.
        rightText = getTitleBar().getRightTextView();
        rightText.setText(getString(R.string.save));
        rightText.setVisibility(View.VISIBLE);
        getTitleBar().setTitle(title);
        getTitleBar().setMoreVisible(false);
        messageHandler = new InterestMessageHandler();
    }

    private void bindListeners() {
        addButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    protected void onBackClicked() {
        super.onBackClicked();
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
        // Unlike the single-field screen, resuming only focuses the input and does not open the
        // keyboard.
        interestInput.requestFocus();
    }

    @Override
    public void onFragmentPause() {
        NetworkUtils.hideSoftInput(getActivity(), interestInput);
        super.onFragmentPause();
    }

    /**
     * 获取兴趣列表
     */
    private void loadInterests() {
        GetInterests protocol = new GetInterests(activity);
        protocol.requestInterests(new GetInterests.GetInterestsCallback() {
            @Override
            public void onSuccess(List<Interest> newObject) {
                // The grid is built only for a non-empty list; on failure or an empty list the
                // adapter stays unset and statusLabels stays empty.
                interests = newObject;
                if (interests != null && interests.size() > 0) {
                    showInterests(newObject);
                }

            }

            @Override
            public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
            }
        });

    }

    /**
     * 加载兴趣列表
     */
    private void showInterests(List<Interest> interests) {
        LabelStatus labelStatus;
        for (Interest interest : interests) {
            labelStatus = new LabelStatus();
            labelStatus.setInterest(interest);
            // Marks an interest as selected when its text exactly matches a label already chosen,
            // e.g. one from defaultValue.
            if (selectedLabels.contains(interest.getInterest())) {
                labelStatus.setStatus(1);
            }
            statusLabels.add(labelStatus);
        }
        adapter = new InterestAdapter(getActivity(), statusLabels);
        interestGrid.setAdapter(adapter);
        interestGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LabelStatus status = (LabelStatus) parent.getItemAtPosition(position);
                String interest = status.getInterest2().getInterest();
                View selectedImg = view.findViewById(R.id.ktv_iv_label_selected);
                // The selected state is read from the row's check image visibility, which the
                // adapter draws from the item status.
                if (selectedImg.getVisibility() != View.GONE) {
                    //取消选中
                    status.setStatus(0);
                    adapter.notifyDataSetChanged();
                    // Deselecting finds the chip with the same text and removes it through
                    // removeLabel, which also drops it from selectedLabels.
                    int childCount = interestFlow.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View label = interestFlow.getChildAt(i);
                        String labelStr = ((InterestLabelTextView) label).getInterestLabelText();
                        if (labelStr.equals(interest)) {
                            removeLabel(label);
                            break;
                        }
                    }
                } else {
                    //选中
                    if (selectedLabels.size() < maxLabelCount) {
                        if (validateLabel(interest)) {
                            status.setStatus(1);
                            adapter.notifyDataSetChanged();
                            addLabel(interest);
                        }
                    } else {
                        Toast.makeText(activity, "标签不要超过10个", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * 点击事件回调
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_interest_add) {
            // Typed text is trimmed before validation, so surrounding spaces never become part of
            // a label.
            String labelInput = interestInput.getText().toString().trim();
            if (validateLabel(labelInput)) {
                addLabel(labelInput);
            }
        } else if (id == R.id.ktv_common_title_right_text) {
            saveInterests();
        }
    }

    /**
     * 保存兴趣标签
     */
    private void saveInterests() {
        ProfileUpdateRequest protocol = new ProfileUpdateRequest(activity);
        // Each label is followed by the separator and the last separator is dropped, e.g. labels a
        // and b give "a", sep, "b", sep, which becomes "a", sep, "b". With no labels the value is
        // the empty string.
        StringBuffer sb = new StringBuffer();
        for (String str : selectedLabels) {
            sb.append(str).append(String.valueOf((char) 7));
        }
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        final String favour = sb.toString();
        // Logs "1" when the joined value equals the starting value and "2" otherwise. A null
        // defaultValue never equals the joined string, so it always logs "2".
        if (TextUtils.equals(defaultValue, favour)) {
            KtvStatistics.onEvent(activity, "ktv_click_space_save_interest", "1");
        } else {
            KtvStatistics.onEvent(activity, "ktv_click_space_save_interest", "2");
        }
        // The full label set is sent on every save, even when unchanged; success posts message 3
        // and failure posts 4.
        protocol.updateHobby(favour, new ProfileUpdateRequest.ProfileUpdateCallback() {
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

    /**
     * 添加标签
     */
    private void addLabel(String interest) {
        // The new chip reports its own delete taps back to onInterestDelete.
        InterestLabelTextView label = new InterestLabelTextView(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        label.setOnDeleteInterestListener(this);
        label.setInterestLabelText(interest);
        // A hidden flow means no chips yet, so the empty-state layout is swapped for the flow
        // before adding.
        if (interestFlow.getVisibility() == View.GONE) {
            noInterestLayout.setVisibility(View.GONE);
            interestFlow.setVisibility(View.VISIBLE);
        }
        int childCount = interestFlow.getChildCount();
        // Only a successful add clears the input and records the label. Over 10 chips, the label
        // is neither shown nor kept.
        if (childCount < maxLabelCount) {
            interestInput.setText("");
            selectedLabels.add(interest);
            interestFlow.addView(label, lp);
        } else {
            Toast.makeText(activity, "标签不要超过10个", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 移除标签
     */
    private void removeLabel(View view) {
        String interest = ((InterestLabelTextView) view).getInterestLabelText();
        // List.remove drops the first equal entry, so a duplicated starting label loses only one
        // copy per chip removed.
        if (selectedLabels.contains(interest)) {
            selectedLabels.remove(interest);
        }
        // Clears the matching grid item; when the interest list never loaded, statusLabels is
        // empty and the adapter is never touched.
        for (LabelStatus status : statusLabels) {
            if (status.getInterest2().getInterest().equals(interest)) {
                status.setStatus(0);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        interestFlow.removeView(view);
        // Removing the last chip brings back the empty-state layout, the reverse of the swap in
        // addLabel.
        if (interestFlow.getChildCount() == 0) {
            interestFlow.setVisibility(View.GONE);
            noInterestLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onInterestDelete(View view) {
        removeLabel(view);
    }


    /**
     * Rejects null, blank, too long or already chosen labels, showing a toast for each case.
     * Length uses the trimmed text, but the duplicate check compares the text as given.
     */
    private boolean validateLabel(String input) {
        boolean result = true;
        String warnningStr;
        if (input == null) {
            warnningStr = "标签内容不能为空!";
            result = false;
            Toast.makeText(activity, warnningStr, Toast.LENGTH_LONG).show();
        } else {
            int len = input.trim().length();
            if (len <= 0) {
                warnningStr = "标签内容不能为空!";
                result = false;
                Toast.makeText(activity, warnningStr, Toast.LENGTH_LONG).show();
            } else if (len > maxLabelLength) {
                warnningStr = String.format(getResources().getString(R.string.ktv_edit_information_max_warning), maxLabelLength);
                result = false;
                Toast.makeText(activity, warnningStr, Toast.LENGTH_LONG).show();
            } else if (selectedLabels.contains(input)) {
                warnningStr = "该标签已经添加，不能重复添加标签";
                result = false;
                Toast.makeText(activity, warnningStr, Toast.LENGTH_LONG).show();
            }
        }
        return result;
    }

    /**
     * 标签状态
     */
    public class LabelStatus {
        /**
         * The server interest this grid item stands for; callers read it through getInterest2.
         */
        private Interest interest;
        /**
         * 0 unselected, 1 selected; new items start unselected.
         */
        private int status = 0;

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

    /**
     * Same message codes as the single-field edit screen: 3 success, 4 failure and 0 to broadcast,
     * hide the keyboard and finish. It is built in setupHeader on the thread that runs
     * onViewCreated.
     */
    protected class InterestMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Broadcasts the detail-change intent so other screens can reload, then calls the
                // onSaveResult hook, hides the keyboard and closes.
                case 0:
                    activity.sendBroadcast(new Intent("com.zaltatro.ktv.action.my_detail_info_change"));
                    onSaveResult();
                    NetworkUtils.hideSoftInput(activity, interestInput);
                    finish();
                    break;
                case 1:
                    ToastUtils.show(activity, "修改" + title + "失败,输入的" + title + "与现有相同！");
                    break;
                case 3:
                    ToastUtils.show(activity, "修改" + title + "成功");
                    // Waits 500 ms so the success toast shows before the fragment closes.
                    messageHandler.sendEmptyMessageDelayed(0, 500);
                    break;
                case 4:
                    // Without a network only the no-network toast is shown; a failure while online
                    // also calls onSaveResult. The screen stays open either way.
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
     * Empty hook that callers can override; it runs after a successful save and after a failure
     * while the network is up.
     */
    public void onSaveResult() {
    }

}
