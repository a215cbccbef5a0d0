/*
 * Base for a share-text editing page. It inflates a layout with a text box, a remaining-character
 * counter, an emoticon panel and a chorus switch, and subclasses supply initChildViews, initData
 * and onClick. Setup in onViewCreated runs in a fixed order: drawables are tinted, views are found
 * and the emoticon pager is wired up, arguments are stored and initData is called, then the click
 * and focus listeners are bound. emoticonShown tracks whether the panel or the soft keyboard is
 * up. recordType, set from outside once the views exist, decides whether the chorus switch is
 * locked and which share entry type is reported.
 */
package com.zaltatro.ktv.android.common.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinCommonIconBtn;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.emotion.EmoticonViewPageAdapter;
import com.zaltatro.ktv.android.common.emotion.LinePageIndicator;
import com.zaltatro.ktv.android.record.entity.RecordMode;
import com.zaltatro.ktv.android.share.entry.OpusType;
import com.zaltatro.common.utils.NetworkUtils;

/**
 * 编辑
 */
public abstract class EditFragment extends KtvBaseTitleFragment {
    protected TextView titleView;
    protected EditText contentEdit;
    protected TextView remainingWordsView;
    protected Button shareButton;

    protected View emoticonLayout;
    protected SkinCommonIconBtn emotionButton;
    protected View chorusSwitchLayout;
    private ImageView chorusSwitchIcon;
    /**
     * True only while the emoticon panel is visible; showEmoticon and hideEmoticon are the only
     * code that changes it.
     */
    protected boolean emoticonShown;

    /**
     * Set through setRecordType and compared with RecordMode types. -1 is treated as a record
     * whose lyrics are too short for chorus.
     */
    protected int recordType;
    /**
     * checkedDrawable is shown whenever chorusChecked is false and normalDrawable whenever it is
     * true, both in the click toggle and in the locked state.
     */
    private Drawable checkedDrawable;
    private Drawable normalDrawable;
    protected boolean chorusChecked = true;
    /**
     * Once set true by setRecordType, nothing in this class clears it, so later taps on the switch
     * no longer toggle it.
     */
    private boolean chorusLocked = false;

    /**
     * Filled from getArguments just before initData runs, so subclasses can read it there.
     */
    protected Bundle arguments;
    protected String draftText;

    public EditFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(com.zaltatro.ktv.R.layout.ktv_share_edit_layout,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters. initData and bindListeners use fields that initViews assigns, so
        // initViews must run first, and initChildViews runs before any listener is attached.
        initDrawables();
        initViews(view);
        initArguments();
        bindListeners(view);
    }

    @Override
    public void onInitSoftInputMode() {
        // 调整布局并显示键盘
        getActivity()
                .getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /*
     * 设置图片
     */
    private void initDrawables() {
        // Both chorus icons are loaded once and tinted with the skin colour current at view
        // creation.
        checkedDrawable = getResources().getDrawable(
                com.zaltatro.ktv.R.drawable.ktv_chorus_switch_check_btn_checked);
        normalDrawable = getResources().getDrawable(
                com.zaltatro.ktv.R.drawable.ktv_chorus_switch_check_btn_normal);
        tintDrawable(checkedDrawable);
        tintDrawable(normalDrawable);
    }

    /*
     * 设置布局
     */
    private void initViews(View view) {
        titleView = (TextView) view
                .findViewById(com.zaltatro.ktv.R.id.ktv_ktv_title_text);

        emotionButton = (SkinCommonIconBtn) view
                .findViewById(com.zaltatro.ktv.R.id.emotion_btn);
        contentEdit = (EditText) view
                .findViewById(com.zaltatro.ktv.R.id.share_textview);
        shareButton = (Button) view.findViewById(com.zaltatro.ktv.R.id.ktv_share_btn);

        chorusSwitchLayout = view.findViewById(com.zaltatro.ktv.R.id.ktv_chorus_switch_layout);
        // The switch starts hidden, and no code in this class makes it visible again.
        chorusSwitchLayout.setVisibility(View.GONE);
        chorusSwitchIcon = (ImageView) view.findViewById(com.zaltatro.ktv.R.id.ktv_chorus_switch_ibtn);
        emoticonLayout = view.findViewById(com.zaltatro.ktv.R.id.emoticon_layout);
        // Paired with removeIgnoredView in onDestroyView.
        addIgnoredView(emoticonLayout);

        View emoticonPageLayout = view
                .findViewById(com.zaltatro.ktv.R.id.emoticon_page);
        ViewPager emoticonViewPager = (ViewPager) emoticonPageLayout
                .findViewById(com.zaltatro.ktv.R.id.emoticon_viewpager);
        LinePageIndicator emoticonIndicator = (LinePageIndicator) emoticonPageLayout
                .findViewById(com.zaltatro.ktv.R.id.emoticon_indicator);
        emoticonViewPager.setAdapter(new EmoticonViewPageAdapter(activity,
                contentEdit));
        emoticonIndicator.setViewPager(emoticonViewPager);

        contentEdit.addTextChangedListener(textWatcher);

        // 初始化的时候让键盘中在编辑输入栏中输入
        contentEdit.requestFocus();

        remainingWordsView = (TextView) view
                .findViewById(com.zaltatro.ktv.R.id.ktv_remaining_words);
        // Starting hidden also calls showSoftInput, which fits the visible-keyboard soft input
        // mode set for this page.
        hideEmoticon();
        // Subclass views are set up last here, after the counter and panel exist but before the
        // arguments are read or listeners are bound.
        initChildViews(view);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // The keyboard is closed whenever the page pauses.
        NetworkUtils.hideKeyboard(activity);
    }

    private void initArguments() {
        arguments = getArguments();
        initData();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            // The emoticon button toggles the panel, and tapping the text box closes an open
            // panel. The chorus switch toggles or shows a toast. Any other id, such as the share
            // and title back buttons, goes to the subclass onClick.
            int id = v.getId();
            if (id == com.zaltatro.ktv.R.id.emotion_btn) {
                toggleEmoticon();
            } else if (id == com.zaltatro.ktv.R.id.share_textview) {
                if (emoticonShown) {
                    hideEmoticon();
                }
            }
            else if (id == com.zaltatro.ktv.R.id.ktv_chorus_switch_layout){
                // While locked, the toast text depends on recordType. A locked record of any type
                // other than the five checked here shows nothing.
                if (chorusLocked){
                  if (recordType == RecordMode.QINGCHANG.getType()) {
                    ToastUtils.showToast(activity, "清唱作品不能合唱哦");
                    } else if (recordType == RecordMode.INVITE_SONG.getType()) {
                        ToastUtils.showToast(activity, "约歌作品不能合唱哦");
                    } else if (recordType == RecordMode.PART_RECORD.getType()) {
                        ToastUtils.showToast(activity, "片段作品不能合唱哦");
                    }  else if (recordType == RecordMode.STARCHORUS.getType()) {
                        ToastUtils.showToast(activity, "明星合唱作品不能合唱哦");
                    }  else if (recordType  == -1) {

                        ToastUtils.showToast(activity, "歌词太短了，不能合唱哦");
                    }
                }
                else{
                    // Unlocked taps flip chorusChecked. For example, true becomes false and the
                    // icon changes to checkedDrawable.
                    if (!chorusChecked){
                        chorusChecked = true;
                        chorusSwitchIcon.setImageDrawable(normalDrawable);
                    }
                    else {
                        chorusChecked = false;
                        chorusSwitchIcon.setImageDrawable(checkedDrawable);
                    }
                }
            } else {
                EditFragment.this.onClick(id);
            }
        }
    };

    private void bindListeners(View view) {
        shareButton.setOnClickListener(clickListener);
        view.findViewById(com.zaltatro.ktv.R.id.ktv_share_title_back).setOnClickListener(clickListener);
        emotionButton.setOnClickListener(clickListener);
        contentEdit.setOnClickListener(clickListener);
        // Focus arriving while the panel is open closes the panel.
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && emoticonShown) {
                    hideEmoticon();
                }
            }
        });

        chorusSwitchLayout.setOnClickListener(clickListener);

    }

    private void tintDrawable(Drawable dw) {
        // Uses the current COMMON_WIDGET skin colour as a colour filter set directly on the given
        // drawable.
        int skinColor = SkinManager.getInstance().getColor(SkinColor.COMMON_WIDGET);
        dw.setColorFilter(SkinManager.getInstance()
                .createColorFilter(skinColor));
    }

    /**
     * Receives clicks on bound views not handled above, such as the share button and the title
     * back button.
     */
    protected abstract void onClick(int id);

    /**
     * Called at the end of initViews, before initData and before listeners are bound.
     */
    protected abstract void initChildViews(View view);

    /**
     * Called once arguments is set and all views, including subclass views, exist.
     */
    protected abstract void initData();

    /**
     * Must be called after onViewCreated, because it uses chorusSwitchLayout and chorusSwitchIcon,
     * which stay null until initViews runs. CHORUS hides the switch; the locked types force it
     * off; any other type leaves its state unchanged.
     */
    public void setRecordType(int recordType) {
        this.recordType = recordType;
        if (recordType == RecordMode.CHORUS.getType()) {
            chorusSwitchLayout.setVisibility(View.GONE);
        }
        // 约歌、清唱、片段、明星合唱及歌词过短的作品锁定合唱开关
        if (recordType == RecordMode.INVITE_SONG.getType()
                || recordType == RecordMode.QINGCHANG.getType()
                || recordType == RecordMode.PART_RECORD.getType()
                || recordType == RecordMode.STARCHORUS.getType()
                || recordType == -1) {
            chorusSwitchIcon.setImageDrawable(checkedDrawable);
            chorusChecked = false;
            chorusLocked = true;
        }
    }



    /**
     * Maps recordType to an OpusType id. CHORUS, QINGCHANG, INVITE_SONG, PART_RECORD, GAME and
     * STARCHORUS each have their own type, and anything else, including -1, falls back to OLDOPUS.
     */
    public int getShareEntryType() {
        return recordType == RecordMode.CHORUS.getType() ? OpusType.CHORUS_OPUS
                .getTypeId()
                : (recordType == RecordMode.QINGCHANG.getType() ? OpusType.QINGCHANG
                        .getTypeId()
                : (recordType == RecordMode.INVITE_SONG.getType() ? OpusType.INVITE_OPUS
                        .getTypeId()
                        : (recordType == RecordMode.PART_RECORD.getType() ? OpusType.PART_RECORD_OPUS
                                .getTypeId()
                : (recordType == RecordMode.GAME.getType() ? OpusType.GAME_OPUS
                        .getTypeId()
                                : (recordType == RecordMode.STARCHORUS.getType() ? OpusType.STARCHORUS
                        .getTypeId()
                                        : OpusType.OLDOPUS.getTypeId())))));
    }


    /** Before a dialog shows over the page, the emoticon panel and the keyboard go away. */
    protected void beforeShowDialog() {
        hideEmoticon();
        NetworkUtils.hideSoftInput(getActivity(), contentEdit);
    }

    /**
     * Decides only on emoticonShown, so that flag has to match the panel's real visibility.
     */
    private void toggleEmoticon() {
        if (emoticonShown) {
            hideEmoticon();
        } else {
            showEmoticon();
        }
    }

    private void hideEmoticon() {
        emotionButton.setImageResource(com.zaltatro.ktv.R.drawable.ktv_share_face_logo);
        // Hiding the panel brings the keyboard back.
        NetworkUtils.showSoftInput(getActivity(), contentEdit);
        emoticonLayout.setVisibility(View.GONE);
        emoticonShown = false;
    }

    private void showEmoticon() {
        emotionButton.setImageResource(com.zaltatro.ktv.R.drawable.ktv_keyboard_logo);
        // Opening the emoticon panel also calls hideSoftInput.
        NetworkUtils.hideSoftInput(getActivity(), contentEdit);
        emoticonLayout.setVisibility(View.VISIBLE);
        emoticonShown = true;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

            int i = contentEdit.getText().toString().length();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            int i = contentEdit.getText().toString().length();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter turns orange once any text is present and grey when empty. It shows 140
            // minus the current length, so 25 characters show 115字 and 150 characters show -10字.
            if (!TextUtils.isEmpty(contentEdit.getText().toString())
                    && contentEdit.getText().toString().length() > 0) {
                remainingWordsView.setTextColor(Color.parseColor("#ff9600"));
            } else {
                remainingWordsView.setTextColor(Color.parseColor("#848484"));
            }
            remainingWordsView.setText(""
                    + (140 - contentEdit.getText().toString().length()) + "字");
        }
    };

    /**
     * Both overrides return false, which turns off sliding and the menu for this page.
     */
    @Override
    public boolean canSlide() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the addIgnoredView call made in initViews when the view is torn down.
        removeIgnoredView(emoticonLayout);
    }
}
