/*
 * A picker panel that inserts emoticon tokens into a bound EditText. Its views are built lazily
 * when bindEditText is first called: that call inflates the layout, sets up the first ViewSwitcher
 * child's pager and, when VIP is requested, the second child's pager. Grid taps arrive through the
 * private clickListener. A delete is replayed as a delete key press on the EditText. A selection
 * becomes a "[/name]" token carrying an ImageSpan, which the optional EmoticonFilter may reject.
 * Tab switches update currentTab and report 0 or 1 to the PageSelectedListener.
 */
package com.zaltatro.fanxing.mobilelive.widget.emoticon;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewSwitcher;

import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreCirclePageIndicator;
import com.zaltatro.fanxing.R;

/**
 * 表情控件
 */
public class EmoticonPanel extends FrameLayout {

    /**
     * 表情点击监听
     */
    public interface EmoticonClickListener {
    	/**
    	 * 表情被点击
    	 * @param ee  表情
    	 */
        void onEmoticonSelected(EmoticonEntity ee);

        /**
         * 删除按钮被点击
         */
        void onDelete();
    }

    /**
     * viewpager 页面切换监听
     */
    public interface PageSelectedListener {
    	/**
    	 * 页面切换事件
    	 * @param position  页码，0 表示普通表情页， 1表示VIP表情页
    	 */
        void onPageSelected(int position);
    }

    /**
     * 表情过滤
     */
    public interface EmoticonFilter {
    	/**
    	 * 是否过滤表情
    	 * @param spannableString 富文本
    	 * @return  是否允许添加该表情
    	 */
        boolean accept(SpannableString spannableString);
    }

    /**
     * Target of every insertion and delete; while it is null, taps on emoticons have no effect.
     */
    private EditText editText;
    private ViewSwitcher viewSwitcher;

    private PageSelectedListener pageSelectedListener;
    private EmoticonFilter emoticonFilter;

    private boolean initialized = false;// 面板是否初始化
    private boolean memberPageLoaded = false;// VIP表情页是否初始化
    private boolean showVipPage = false;// VIP表情页是否显示

    // 控制粉丝表情tab的显隐
    private RadioGroup tabGroup;
    private RadioButton normalTabButton;
    private RadioButton memberTabButton;
    private int currentTab = 0;// 当前页面索引值，0 表示不存在，1表示普通表情页， 2表示VIP表情页
    
    private boolean showEmotionTab;//是否显示普通表情和pro表情切换
    
    private int backgroundColor;//背景色
    /**
     * Tells an explicit background apart from the -1 default, which is itself a valid colour
     * value.
     */
    private boolean hasBackgroundColor;
    private int indicatorFillColor;
    private int indicatorPageColor;
    
    /**
     * 构造函数（Java Code）
     * 
     * @param context context
     */
    public EmoticonPanel(Context context) {
        this(context, null);
    }

    /**
     * 构造函数（Layout带参数）
     * 
     * @param context context
     * @param attrs attrs
     */
    public EmoticonPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Reads the panel's styling once; these values are only applied later, when initViews
        // builds the views.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FXEmotionPanel);
        try{
        	// If no background was set, initViews leaves the layout's own background.
        	hasBackgroundColor = a.hasValue(R.styleable.FXEmotionPanel_panel_backgroundColor);
        	backgroundColor = a.getColor(R.styleable.FXEmotionPanel_panel_backgroundColor,  -1);
        	showEmotionTab = a.getBoolean(R.styleable.FXEmotionPanel_panel_showEmotionTab, false);
        	indicatorFillColor = a.getColor(R.styleable.FXEmotionPanel_panel_indicatorFillColor, Color.parseColor("#FFFFFFFF"));
        	indicatorPageColor = a.getColor(R.styleable.FXEmotionPanel_panel_indicatorPageColor, Color.parseColor("#FF444444"));
        }finally{
        	a.recycle();
        }
    }

    /**
     * 界面初始化
     */
    private void initViews() {
        // The layout is attached only once, so repeated bindEditText calls reuse the existing
        // views and pagers.
        if (initialized) {
            return;
        }
        Context context = getContext();
        // Inflating with this as root attaches the layout to the panel and returns the panel
        // itself.
        View v = inflate(context, R.layout.fx_mobilelive_emoticon_layout, this);
        
        //设置背景色，如果指定了的话
        if (hasBackgroundColor){
	        v.findViewById(R.id.emoticon_input_normal).setBackgroundColor(backgroundColor);
	        v.findViewById(R.id.emoticon_input_member).setBackgroundColor(backgroundColor);
        }
        
        //是否显示表情tab
        v.findViewById(R.id.emoticon_tab_group).setVisibility(showEmotionTab ? View.VISIBLE : View.GONE);
        
        viewSwitcher = (ViewSwitcher) v.findViewById(R.id.emoticon_viewswitcher);
        tabGroup = (RadioGroup) v.findViewById(R.id.emoticon_tab_group);
        normalTabButton = (RadioButton) v.findViewById(R.id.emotcion_normal_btn);
        memberTabButton = (RadioButton) v.findViewById(R.id.emotcion_member_btn);

        // Child 0 of the switcher always gets its pager here; child 1 gets one only in
        // loadMemberPage.
        PagerAdapter emoticonPageAdapter = new EmoticonMemberViewPageAdapter(context, clickListener);
        setupPager(viewSwitcher.getChildAt(0), emoticonPageAdapter);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Without VIP the member tab stays on the normal page, yet the listener is still
                // told page 1 was selected.
                if (checkedId == memberTabButton.getId()) {
                    if (showVipPage) {
                        showMemberTab();
                    }
                    if (pageSelectedListener != null) {
                        pageSelectedListener.onPageSelected(1);
                    }
                } else {
                    // Also reached from showNormalTab's own setChecked call; because currentTab is
                    // updated only after that call, the nested call sets the switcher again before
                    // returning.
                    showNormalTab();
                    if (pageSelectedListener != null) {
                        pageSelectedListener.onPageSelected(0);
                    }
                }
            }

        });
        initialized = true;
    }

    /**
     * 设置ViewPager
     * 
     * @param view view
     * @param pagerAdapter pagerAdapter
     */
    private void setupPager(View view, PagerAdapter pagerAdapter) {
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.emoticon_viewpager);
        GiftStoreCirclePageIndicator indicator = (GiftStoreCirclePageIndicator) view.findViewById(R.id.emoticon_indicator);
        viewPager.setAdapter(pagerAdapter);
        // The adapter must be set before the indicator attaches, since the indicator reads the
        // page count from the pager.
        indicator.setViewPager(viewPager);
        
        indicator.setFillColor(indicatorFillColor);
        indicator.setPageColor(indicatorPageColor);
    }

    /**
     * 软键盘删除按键事件
     */
    private void onDeleteKeyEvent() {
        if (editText != null) {
            // Only a key-down is sent to the EditText, which removes the character or span before
            // the cursor.
            KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            editText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
        }
    }

    /**
     * 软键盘添加表情事件
     * 
     * @param ee add emoticon
     */
    private void onSelectEvent(EmoticonEntity ee) {
        if (editText != null) {
            // When no ImageSpan can be built for the resource, nothing is inserted and the filter
            // is not consulted.
            ImageSpan imageSpan = EmoticonParser.createImageSpan(getContext(), editText, ee.resId);
            if (imageSpan != null) {
                // For the name "微笑v" the token is "[/微笑v]", six characters, all covered by the
                // single span set below.
                String text = "[/" + ee.name + "]";
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(imageSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (emoticonFilter != null) {
                    if (!emoticonFilter.accept(spannableString)) {
                        // 不允许添加表情直接返回
                        return;
                    }
                }
                // Inserts at the selection start, then moves the cursor just past the inserted
                // token.
                final int start = editText.getSelectionStart();
                editText.getEditableText().insert(start, spannableString);
                // Inserting at position 3 a token of length 6 leaves the cursor at 9, right after
                // the emoticon.
                editText.setSelection(start + spannableString.length());
            }
        }
    }

    /**
     * 加载VIP表情页面
     */
    private void loadMemberPage() {
        // The VIP pager is built once; a later bind without VIP leaves it in place.
        if (memberPageLoaded) {
            return;
        }
        
        // Uses the same adapter class as the normal page, so the VIP page shows the same icon
        // table.
        PagerAdapter emoticonMemberPageAdapter = new EmoticonMemberViewPageAdapter(getContext(), clickListener);
        setupPager(viewSwitcher.getChildAt(1), emoticonMemberPageAdapter);
        memberPageLoaded = true;
    }

    /**
     * 显示普通表情Tab 
     */
    public void showNormalTab() {
        // Requires initViews to have run, since the switcher and buttons are null until
        // bindEditText is called. Checking the button fires the group listener, so a call that
        // changes the check also reports page 0 to the PageSelectedListener.
        if (currentTab != 1) {
        	viewSwitcher.setDisplayedChild(0);
            normalTabButton.setChecked(true);
            currentTab = 1;
        }
    }

    /**
     * 显示VIP表情Tab
     */
    public void showMemberTab() {
        // Shows child 1 whether or not loadMemberPage built its pager; the setChecked call reports
        // page 1 through the group listener.
        if (currentTab != 2) {
        	viewSwitcher.setDisplayedChild(1);
        	memberTabButton.setChecked(true);
            currentTab = 2;
        }
    }

    /**
     * 绑定EditText
     * 
     * @param editText editText
     * @param showVip show vip tab
     */
    public void bindEditText(EditText editText, boolean showVip) {
        this.editText = editText;
        this.showVipPage = showVip;
        initViews();
        if (showVip) {
            loadMemberPage();
        }

        // currentTab is 2 only if the member tab was showing before, so a first bind always opens
        // the normal page, and a rebind keeps the VIP page only while VIP is still allowed.
        if (showVip && (currentTab == 2)) {
            showMemberTab();
        } else {
        	//默认显示普通表情页
            showNormalTab();
        }
    }

    /**
     * 设置表情过滤
     * 
     * @param e EmoticonFilter
     */
    public void setEmoticonFilter(EmoticonFilter e) {
        this.emoticonFilter = e;
    }

    /**
     * 设置页面选中监听
     * 
     * @param e PageSelectedListener
     */
    public void setOnEmoticonPageSelectedListener(PageSelectedListener e) {
        this.pageSelectedListener = e;
    }

    /**
     * 表情点击监听
     */
    private EmoticonClickListener clickListener = new EmoticonClickListener() {
        @Override
        public void onDelete() {
            onDeleteKeyEvent();
        }

        @Override
        public void onEmoticonSelected(EmoticonEntity ee) {
            onSelectEvent(ee);
        }
    };

}
