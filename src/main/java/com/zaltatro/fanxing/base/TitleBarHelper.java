/*
 * Finds the common title-bar views of one page and drives their clicks and appearance. The page is
 * hosted either by an activity or by a fragment's root view. Each constructor sets the host and
 * context, then runs findViews before bindClicks, so the fields are filled before listeners go on
 * them. One shared handler, titleClickHandler, dispatches taps by view id to back, menu, title,
 * filter and double-tap handling, using the listeners installed by the setters. The public setters
 * change visibility, text, icons and listeners, and the block at the end adds alternate names that
 * forward to them. setSortOutMenu passes this helper to a SortMenuClickListener, and sortIndex,
 * sortIcons and filterImage are package-visible.
 */
package com.zaltatro.fanxing.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.ViewPagerFrameworkDelegate;
import com.zaltatro.common.msgcenter.helper.MsgTipHelper;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.widget.imageview.AlphaImageView;

public class TitleBarHelper {
    protected View titleBar;
    protected AlphaImageView backButton = null;
    protected AlphaImageView moreButton = null;
    protected AlphaImageView filterButton = null;
    protected View downIcon = null;
    protected LinearLayout centerLayout = null;
    protected TextView titleText = null;
    protected TextView extraText = null;
    
    private RelativeLayout msgCenterLayout;
    private ImageView msgIcon;
    private ImageView msgIconTip;
    private TextView msgIconTipCount;
    /**
     * Badge for the message-center icon, built in findViews from the tip image and count views.
     * updateMsgCenter refreshes it.
     */
    public MsgTipHelper msgCenterBadge;

    private OnTitleClickListener titleClickListener;
    private OnTitleClickListener filterClickListener;
    private View.OnClickListener backClickListener;
    private OnTitleDoubleClickListener doubleClickListener;
    /**
     * Time in ms of the last unmatched tap on the bar or the title text. It is reset to 0 after a
     * double tap fires, so the next tap starts a new pair.
     */
    private long lastClickTime = 0;
    
    public interface OnTitleClickListener {
        void onTitleClick(View view);
    }
    
    public interface OnTitleDoubleClickListener {
    	void onDoubleClick();
    }
    
    /**
     * Receives the choice picked from the sort menu; the sort item listeners pass values 1 to 4.
     */
    public interface OnSortSelectListener {
		void onSortSelected(final int choice);
	}

    public void setTitleDoubleClickListener(OnTitleDoubleClickListener listener) {
    	doubleClickListener = listener;
    }
    
    BaseActivity baseActivity;
    BaseFragment baseFragment;
    private Context context;

    /**
     * When false, showMoreMenu asks the fragment for its menu; when true, it asks
     * frameworkActivity's delegate.
     */
    private boolean activityHosted;

    private AbsFrameworkActivity frameworkActivity;

    /**
     * The activity must already have its content view, since every view is looked up right away.
     */
    public TitleBarHelper(BaseActivity baseActivity){
        this.baseActivity = baseActivity;
        this.baseFragment = null;
        this.context = baseActivity;
        init();
    }

    /**
     * The fragment's view must already exist, because findView calls getView().findViewById for
     * every id.
     */
    public TitleBarHelper(BaseFragment baseFragment) {
        this.baseActivity = null;
        this.baseFragment = baseFragment;
        this.context = baseFragment.getActivity();
        init();
    }

    private void init() {
        // Views are found before clicks are bound, because bindClicks reads the fields that
        // findViews fills.
        findViews();
        bindClicks();
    }

    private void findViews() {
    	msgCenterLayout = (RelativeLayout)findView(R.id.fx_common_msg_center);
    	titleText = (TextView)findView(R.id.fx_common_title_text);
    	msgIcon = (ImageView) findView(R.id.comm_msg_icon);
        msgIconTip = (ImageView) findView(R.id.comm_msg_icon_tip);
        msgIconTipCount = (TextView) findView(R.id.comm_msg_icon_tip_count);
        titleBar = findView(R.id.fx_common_title_bar);
        backButton = (AlphaImageView)findView(R.id.fx_common_title_back);
        moreButton = (AlphaImageView)findView(R.id.fx_common_title_more);
        filterButton = (AlphaImageView)findView(R.id.fx_common_title_filter);
        downIcon = findView(R.id.fx_common_title_down_icon);
        extraText = (TextView)findView(R.id.fx_common_title_extra_text);
        centerLayout = (LinearLayout)findView(R.id.fx_common_title_center_layout);
        filterText = (TextView)findView(R.id.fx_common_title_filter_text);
        filterImage = (ImageViewCompat) findView(R.id.fx_common_title_filter_image);
        sortOutLayout = (LinearLayout)findView(R.id.fx_sort_out);
        msgCenterBadge = new MsgTipHelper(context, msgIconTip, msgIconTipCount);
    }

    private void bindClicks() {
        // The back button stands for the whole bar layout. When it is found, the more, down-icon,
        // center, filter and message-center views are bound without null checks, so they must
        // exist too. The title text and the bar are optional.
        if (backButton != null) {
        	backButton.setOnClickListener(titleClickHandler);
        	moreButton.setOnClickListener(titleClickHandler);
        	downIcon.setOnClickListener(titleClickHandler);
        	centerLayout.setOnClickListener(titleClickHandler);
        	filterButton.setOnClickListener(titleClickHandler);
        	msgCenterLayout.setOnClickListener(titleClickHandler);
        	if(titleText != null){
        		titleText.setOnClickListener(titleClickHandler);
        	}
        	if(titleBar != null){
        		titleBar.setOnClickListener(titleClickHandler);
        	}
        }
    }
    
	/**
	 * Searches the activity when there is one, otherwise the fragment's root view. Returns null
	 * when the id is absent or neither host is set.
	 */
	private View findView(final int resId) {
		View v = null;
		if (baseActivity != null) {
			v = baseActivity.findViewById(resId);
		} else if (baseFragment != null) {
			v = baseFragment.getView().findViewById(resId);
		}
		return v;
	}

    private View.OnClickListener titleClickHandler = new View.OnClickListener(){
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        
        public void onClick(View view) {
            int id = view.getId();
            
            // Back prefers the caller's listener; without one, it closes the host through
            // finishHost.
            if (id == R.id.fx_common_title_back) {
                if (backClickListener != null) {
                    backClickListener.onClick(view);
                } else {
                	finishHost();
                }
            } else if(id == R.id.fx_common_title_more){
            	showMoreMenu();
            } else if(id == R.id.fx_common_title_center_layout || id == R.id.fx_common_title_down_icon){
                if(titleClickListener != null){
                	titleClickListener.onTitleClick(view);
                }
            } else if(id == R.id.fx_common_title_filter){
                if(filterClickListener != null){
                	filterClickListener.onTitleClick(view);
                }
            } else if(id == R.id.fx_common_title_bar && doubleClickListener != null) {
				// Two taps on the bar less than 500 ms apart fire onDoubleClick. For example, taps
				// at t=1000 and t=1300 fire it, and a tap at t=1400 starts a new pair.
				if (System.currentTimeMillis() - lastClickTime < 500) {
					doubleClickListener.onDoubleClick();
					lastClickTime = 0L;
				} else {
					lastClickTime = System.currentTimeMillis();
				}
            } else if(id == R.id.fx_common_title_text) {
            	if(titleClickListener != null) {
            		titleClickListener.onTitleClick(view);
            	}else if(doubleClickListener != null) {
					if (System.currentTimeMillis() - lastClickTime < 500) {
						doubleClickListener.onDoubleClick();
						lastClickTime = 0L;
					} else {
						lastClickTime = System.currentTimeMillis();
					}
				}
            } else if(id == R.id.fx_common_msg_center) {
            	showMoreMenu();
            }
        }
    };

    /**
     * Read only for fragment hosts; when true, back closes the whole activity instead of only the
     * fragment.
     */
    private boolean finishWithActivity = false;

    /**
     * An activity host is finished directly. A fragment host finishes its activity only when
     * finishWithActivity is set and the activity is still attached; otherwise it calls the
     * fragment's own finish(true).
     */
    private void finishHost() {
        if(baseActivity != null){
            baseActivity.finish();
        }
        if(baseFragment != null){
        	if(baseFragment.getActivity() != null && finishWithActivity) {
        		baseFragment.getActivity().finish();
        	}else {
        		baseFragment.finish(true);
        	}
        }
    }
    
    /** 使用back按钮返回时，关闭Fragment所在的Activity */
    public void setFinishWithActivity(boolean finishWithActivity) {
    	this.finishWithActivity = finishWithActivity;
    }

	private LinearLayout sortOutLayout;

	protected TextView filterText;

	/**
	 * Filter icons indexed by sortIndex, one per sort choice, so any index used here must be 0 to
	 * 3.
	 */
	int[] sortIcons = {
			R.drawable.fx_recomend_white,
			R.drawable.fx_pop_hot_white,
			R.drawable.fx_pop_new_white,
			R.drawable.fx_pop_times_white,
	};

	int sortIndex = 0;

	private String defaultTitle = "";
    
    /**
     * Opens the slide-out menu: a fragment host gets showMenu(true), and an activity host goes
     * through the framework activity's delegate. A missing fragment, activity or delegate makes
     * this do nothing.
     */
    private void showMoreMenu(){
    	if(!activityHosted){
    		if(baseFragment != null){
    			baseFragment.showMenu(true);
    		}
    	}else{
    		if(frameworkActivity != null){
                ViewPagerFrameworkDelegate delegate = frameworkActivity.getDelegate();
        		if(delegate != null){
        			delegate.openMenu(true);
        		}
    		}
    	}
    }

    public void setTitleClickListener(OnTitleClickListener titleClickListener){
        // The down arrow is shown here as well, and passing null later still leaves the arrow
        // visible.
        downIcon.setVisibility(View.VISIBLE);
        this.titleClickListener = titleClickListener;
    }

    public void setBackClickListener(View.OnClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    public void setBackIcon(int resid){
        backButton.setImageResource(resid);
    }
    
    /**
     * Each call replaces the click listener on the extra text.
     */
    public void setExtraTextAction(final boolean visible, final String extraTxt, View.OnClickListener extraClickListener){
    	extraText.setVisibility(visible ? View.VISIBLE : View.GONE);
    	extraText.setText(extraTxt);
    	extraText.setOnClickListener(extraClickListener);
    	
    }
    
    public void setExtraTextIconAction(final boolean visible,final String extraTxt,final int resid, View.OnClickListener extraClickListener){
    	extraText.setVisibility(visible ? View.VISIBLE : View.GONE);
    	extraText.setText(extraTxt);
    	// The style is fixed: white text at 16 scaled pixels, with the icon drawn on the left.
    	extraText.setTextColor(Color.WHITE);
    	extraText.setTextSize(16);
    	
    	Drawable drawable= context.getResources().getDrawable(resid);
    	// setCompoundDrawables draws nothing unless bounds are set, so the drawable is first given
    	// its intrinsic size.
    	drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    	extraText.setCompoundDrawables(drawable, null, null, null);
    	
    	extraText.setOnClickListener(extraClickListener);
    	
    }
    
    public void setExtraText(String extraTxt){
    	// Unlike the other extra-text setters, this one accepts a layout that lacks the view.
    	if(extraText != null){
    		extraText.setText(extraTxt);
    	}
    }
    
    public void setExtraTextVisible(boolean visiable){
    	if(visiable){
    		extraText.setVisibility(View.VISIBLE);
    	}else{
    		extraText.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Sets a plain click listener on the sort area, replacing any sort menu installed by
     * setSortOutMenu.
     */
    public void setSortOutIcon(boolean visiable,int resId,View.OnClickListener sortOutListener){
    	filterImage.setVisibility(visiable?View.VISIBLE:View.GONE); 
    	filterImage.setImageResource(resId);
    	sortOutLayout.setOnClickListener(sortOutListener);
    }
    
    public void setFilterText(boolean visiable, String extraTxt,boolean bdVisable, Drawable bdDrawable, View.OnClickListener extraClickListener){
    	filterText.setVisibility(visiable ? View.VISIBLE : View.GONE);
    	filterText.setText(extraTxt);
    	// The icon sits on the right, sized to its minimum dimensions. When bdVisable is false,
    	// drawables set by an earlier call stay in place.
    	if(bdVisable){
    		bdDrawable.setBounds(0, 0, bdDrawable.getMinimumWidth(), bdDrawable.getMinimumHeight());
    		filterText.setCompoundDrawables(null, null, bdDrawable, null);
    	}
    	
    	filterText.setOnClickListener(extraClickListener);
    }

	/**
	 * Always shows the icon, and makes taps on the sort area open a SortMenuClickListener built
	 * from this helper, the context and the listener. sortIndex is left as it was.
	 */
	public void setSortOutMenu(final Context context, int resId, final OnSortSelectListener listener) {
		filterImage.setVisibility(View.VISIBLE);
		filterImage.setImageResource(resId);
		sortOutLayout.setOnClickListener(new SortMenuClickListener(this, context, listener));
	}
	
	/**
	 * choice is a zero-based index into sortIcons, so it must be 0 to 3; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setSortIndex(int choice){
		sortIndex = choice;
		filterImage.setImageResource(sortIcons[sortIndex]);		
	}

	int filterIndex = -1;
	ImageViewCompat filterImage = null;

	/**
	 * Tints the icon with the skin's main color when selected and with its secondary color
	 * otherwise.
	 */
	private void applySkinTint(final ImageViewCompat view, final boolean isSelected) {
        int mainColor = SkinManager.getInstance().getColor(SkinColor.mainColor);
        int selectColor;
        
        if (!isSelected) {
        	selectColor = SkinManager.getInstance().getColor(SkinColor.secondaryColor);
        } else {
        	selectColor = mainColor;
        }
		
        view.setColorFilter(SkinManager.getInstance().getColorFilter(selectColor));
	}
    
    public void setTitle(String title){
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }
    
    public String getTitle(){
    	// Returns an empty string when the title view is missing or has no text, and the catch
    	// turns any NullPointerException into one too.
    	try {
    		return (titleText != null && titleText.getText() != null) ? titleText.getText().toString() : "";
		} catch (NullPointerException e) {
			return "";
		}
    }

    public void setMoreVisible(boolean visible){
    	moreButton.setVisibility(visible?View.VISIBLE:View.GONE);
    }
    
    /** The title bar's menu is its "more" button. */
    public void setMenuVisible(boolean visible){
    	setMoreVisible(visible);
    }

    public void setBackVisible(boolean visible){
    	backButton.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    public void setMsgCenterVisible(boolean visible){
    	msgCenterLayout.setVisibility(visible?View.VISIBLE:View.GONE);
    }
    
    /**
     * Replaces the click handler of the more button, so its taps no longer reach
     * titleClickHandler's menu opening.
     */
    public void setMoreButton(int imageResId, View.OnClickListener moreClickListener){
        moreButton.setImageResource(imageResId);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(moreClickListener);
    }
    
    public View getTitleBar() {
    	return titleBar;
    }

	public void setFilterIndex(int filterIndex) {
		this.filterIndex = filterIndex;
	}

	public void updateMsgCenter() {
		if(msgCenterBadge != null){
			msgCenterBadge.refresh();
		}
	}
	

    // ---- the names that other pages of the module call ----------------------------

    public void setTitleText(String title){
    	setTitle(title);
    }

    public void setFromActivity(boolean fromActivity){
    	setFinishWithActivity(fromActivity);
    }

    /**
     * This (int, listener) form sets the more button, while the (boolean, int, listener) overload
     * below sets the sort icon instead.
     */
    public void setRightIcon(int imageResId, View.OnClickListener listener){
    	setMoreButton(imageResId, listener);
    }

    /**
     * The three setRightButton overloads reach three different views: this one the more button,
     * the (boolean, String, int, listener) one the extra text with a left icon, and the
     * five-argument one the filter text.
     */
    public void setRightButton(int imageResId, View.OnClickListener listener){
    	setMoreButton(imageResId, listener);
    }

    /**
     * From here through setExtraMenuVisible, each visibility alias toggles the same more button.
     */
    public void setRightButtonVisible(boolean visible){
    	setMoreVisible(visible);
    }

    public void setMenuButtonVisible(boolean visible){
    	setMoreVisible(visible);
    }

    public void setShowMenu(boolean visible){
    	setMoreVisible(visible);
    }

    public void setRightVisible(boolean visible){
    	setMoreVisible(visible);
    }

    public void setRightIconVisible(boolean visible){
    	setMoreVisible(visible);
    }

    public void setRightViewVisible(boolean visible){
    	setMoreVisible(visible);
    }

    public void setExtraMenuVisible(boolean visible){
    	setMoreVisible(visible);
    }

    public void setMenuEnabled(boolean enabled){
    	moreButton.setEnabled(enabled);
    }

    /**
     * Both this and setSearchVisible toggle the filter button.
     */
    public void setRightSecondIconVisible(boolean visible){
    	filterButton.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    public void setSearchVisible(boolean visible){
    	filterButton.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    /**
     * Both back-listener aliases replace the back behaviour: once a listener is set, finishHost is
     * no longer called.
     */
    public void setOnBackClickListener(View.OnClickListener listener){
    	setBackClickListener(listener);
    }

    public void setLeftClickListener(View.OnClickListener listener){
    	setBackClickListener(listener);
    }

    public void setBackButtonVisible(boolean visible){
    	setBackVisible(visible);
    }

    public void setShowBack(boolean visible){
    	setBackVisible(visible);
    }

    public void setBackEnabled(boolean enabled){
    	backButton.setEnabled(enabled);
    }

    /**
     * setRightText, setRightButtonText and setRightTextVisible all act on the extra text view.
     */
    public void setRightText(String text){
    	setExtraText(text);
    }

    public void setRightButtonText(String text){
    	setExtraText(text);
    }

    public void setRightTextVisible(boolean visible){
    	setExtraTextVisible(visible);
    }

    public void setRightTextButton(boolean visible, String text, View.OnClickListener listener){
    	setExtraTextAction(visible, text, listener);
    }

    public void showRightButton(boolean visible, String text, View.OnClickListener listener){
    	setExtraTextAction(visible, text, listener);
    }

    public void setRightButton(boolean visible, String text, int imageResId, View.OnClickListener listener){
    	setExtraTextIconAction(visible, text, imageResId, listener);
    }

    public void setRightIcon(boolean visible, int imageResId, View.OnClickListener listener){
    	setSortOutIcon(visible, imageResId, listener);
    }

    public void setRightButton(boolean visible, String text, boolean iconVisible, Drawable icon, View.OnClickListener listener){
    	setFilterText(visible, text, iconVisible, icon, listener);
    }

    public void setSortButton(Context context, int resId, OnSortSelectListener listener){
    	setSortOutMenu(context, resId, listener);
    }

    public void setTitleDropDownVisible(boolean visible){
    	downIcon.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    /** The title bar has no subtitle line: nothing to hide. */
    public void setSubTitleVisible(boolean visible){
    }

    /**
     * Same as setTitleDropDownVisible: it toggles only the down arrow and leaves the title
     * listener unchanged.
     */
    public void setTitleFlag(boolean visible){
    	setTitleDropDownVisible(visible);
    }
}
