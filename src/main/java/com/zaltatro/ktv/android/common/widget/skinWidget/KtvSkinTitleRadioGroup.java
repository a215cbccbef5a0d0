/*
 * Title-bar tab strip of up to three radio buttons (left, middle, right), inflated from a layout
 * and kept hidden until each tab gets text. The checked tab gets a white fill with the skin
 * primary-text color; the others get the skin title color with a white 1dp stroke and white text,
 * and only the outer corners are rounded. A check change maps the checked id to index 0, 1 or 2,
 * notifies the listener and repaints. updateSkin rebuilds all six drawables before repainting.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.common.utils.NetworkUtils;

/**
 * 
 *使用标题颜色的换肤RadioGroup
 * 
 */
public class KtvSkinTitleRadioGroup extends RelativeLayout implements SkinWidget{

	/**
	 * Corner radius in dp, converted to pixels each time the drawables are built.
	 */
	private static final float cornesRadius = 5;
	
	/**
	 * Stroke width in dp for the unchecked tabs.
	 */
	private static final float strokeWith = 1;
	private RadioGroup mRadioGroup;
	
	private RadioButton tabLeft;
	private RadioButton tabMiddle;
	private RadioButton tabRight;
	
	/**
	 * Checked-state backgrounds: white fill, with corner radii that differ by position.
	 */
	private GradientDrawable pressedBgDrawableLeft;
	private GradientDrawable pressedBgDrawableMiddle;
	private GradientDrawable pressedBgDrawableRight;
	
	/**
	 * Unchecked backgrounds: skin title color fill with a white stroke.
	 */
	private GradientDrawable normalBgDrawableLeft;
	private GradientDrawable normalBgDrawableMiddle;
	private GradientDrawable normalBgDrawableRight;
	
	/**
	 * The index is 0 for left, 1 for middle and 2 for right.
	 */
	public interface OnTabSelectedListener{
		public void onTabSelected(int currentIndex);
	}
	
	public KtvSkinTitleRadioGroup(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// refreshView dereferences both the drawables and the tabs, so init and createView must
		// run first in every constructor.
		init();
		createView();
		refreshView();
	}

	public KtvSkinTitleRadioGroup(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		init();
		createView();
		refreshView();
	}

	public KtvSkinTitleRadioGroup(Context context) {
		super(context);
		init();
		createView();
		refreshView();
	}

	private void init(){
		createPressedBgDrawable();
		createNormalBgDrawable();
	}
	
	private void createView(){
		LayoutInflater.from(getContext())
		.inflate(R.layout.ktv_common_title_radiogroup, this, true);
		
		mRadioGroup = (RadioGroup)findViewById(R.id.ktv_title_tab);
		tabLeft = (RadioButton)findViewById(R.id.tab_left);
		tabMiddle = (RadioButton)findViewById(R.id.tab_middle);
		tabRight = (RadioButton)findViewById(R.id.tab_right);
		
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			{
				//调试开关打开时引用Hack类
				if(SupportConfig.hackEnabled){
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Index 0 covers the left tab and any other id, including -1 when no button is
				// checked, as after clearCheck.
				int currentIndex = 0;
				int radioButtonId = group.getCheckedRadioButtonId();
				if(radioButtonId == R.id.tab_middle){
					currentIndex = 1;
				}else if(radioButtonId == R.id.tab_right){
					currentIndex = 2;
				}
				if(mOnTabSelectedListener != null){
					mOnTabSelectedListener.onTabSelected(currentIndex);
				}
				// Repainting moves the white background to the newly checked tab. A press alone
				// does not repaint, because refreshView runs only on check changes and skin
				// updates.
				refreshView();
			}
		});
		
		// Each tab stays hidden until its setTab*Text method is called.
		tabLeft.setVisibility(View.GONE);
		tabMiddle.setVisibility(View.GONE);
		tabRight.setVisibility(View.GONE);
		
	}
	
	private void refreshView(){
		int themeColor = SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT);
		// isPressed only counts if the tab is pressed at the moment refreshView runs.
		if(tabLeft.isPressed() || tabLeft.isChecked()){
			tabLeft.setBackgroundDrawable(pressedBgDrawableLeft);
			tabLeft.setTextColor(themeColor);
		}else{
			tabLeft.setBackgroundDrawable(normalBgDrawableLeft);
			tabLeft.setTextColor(Color.WHITE);
		}
		if(tabMiddle.isPressed() || tabMiddle.isChecked()){
			tabMiddle.setBackgroundDrawable(pressedBgDrawableMiddle);
			tabMiddle.setTextColor(themeColor);
		}else{
			tabMiddle.setBackgroundDrawable(normalBgDrawableMiddle);
			tabMiddle.setTextColor(Color.WHITE);
		}
		if(tabRight.isPressed() || tabRight.isChecked()){
			tabRight.setBackgroundDrawable(pressedBgDrawableRight);
			tabRight.setTextColor(themeColor);
		}else{
			tabRight.setBackgroundDrawable(normalBgDrawableRight);
			tabRight.setTextColor(Color.WHITE);
		}
	}
	
	private void createPressedBgDrawable(){
		
		int curvature = NetworkUtils.dpToPx(getContext(), cornesRadius);
		
		pressedBgDrawableLeft = new GradientDrawable();
		pressedBgDrawableLeft.setShape(GradientDrawable.RECTANGLE);
		// GradientDrawable reads the radii as x/y pairs for top-left, top-right, bottom-right and
		// bottom-left, so only the left tab's left corners are rounded.
		float[] leftRadii = new float[]{curvature,curvature,0,0,0,0,curvature,curvature};
		pressedBgDrawableLeft.setCornerRadii(leftRadii);
		pressedBgDrawableLeft.setColor(Color.WHITE);
		pressedBgDrawableMiddle = new GradientDrawable();
		pressedBgDrawableMiddle.setShape(GradientDrawable.RECTANGLE);
		// The middle tab has square corners on every side.
		pressedBgDrawableMiddle.setCornerRadius(NetworkUtils.dpToPx(getContext(), 0));
		pressedBgDrawableMiddle.setColor(Color.WHITE);
		pressedBgDrawableRight = new GradientDrawable();
		pressedBgDrawableRight.setShape(GradientDrawable.RECTANGLE);
		// Only the top-right and bottom-right corners are rounded.
		float[] rightRadii = new float[]{0,0,curvature,curvature,curvature,curvature,0,0};
		pressedBgDrawableRight.setCornerRadii(rightRadii);
		pressedBgDrawableRight.setColor(Color.WHITE);
	}
	
	private void createNormalBgDrawable(){
		// The title color is read when the drawables are built, so a skin change needs init to run
		// again.
		int colorDstTitle = SkinManager.getInstance().getColor(SkinColor.TITLE);
		int curvature = NetworkUtils.dpToPx(getContext(), cornesRadius);
		normalBgDrawableLeft = new GradientDrawable();
		normalBgDrawableLeft.setShape(GradientDrawable.RECTANGLE);
		normalBgDrawableLeft.setStroke(NetworkUtils.dpToPx(getContext(), strokeWith)
				, Color.WHITE);
		
		float[] leftRadii = new float[]{curvature,curvature,0,0,0,0,curvature,curvature};
		normalBgDrawableLeft.setCornerRadii(leftRadii);
		normalBgDrawableLeft.setColor(colorDstTitle);
		normalBgDrawableMiddle = new GradientDrawable();
		normalBgDrawableMiddle.setShape(GradientDrawable.RECTANGLE);
		normalBgDrawableMiddle.setStroke(NetworkUtils.dpToPx(getContext(), strokeWith)
				, Color.WHITE);
		normalBgDrawableMiddle.setCornerRadius(NetworkUtils.dpToPx(getContext(), 0));
		normalBgDrawableMiddle.setColor(colorDstTitle);
		normalBgDrawableRight = new GradientDrawable();
		normalBgDrawableRight.setShape(GradientDrawable.RECTANGLE);
		normalBgDrawableRight.setStroke(NetworkUtils.dpToPx(getContext(), strokeWith)
				, Color.WHITE);
		float[] rightRadii = new float[]{0,0,curvature,curvature,curvature,curvature,0,0};
		normalBgDrawableRight.setCornerRadii(rightRadii);
		normalBgDrawableRight.setColor(colorDstTitle);
	}
	
	private OnTabSelectedListener mOnTabSelectedListener;
	
	
	/**
	 * Shows the tab even when the text is empty.
	 */
	public void setTabLeftText(CharSequence charSequence){
		tabLeft.setText(charSequence);
		tabLeft.setVisibility(View.VISIBLE);
	}
	public void setTabLeftText(int id){
		String string = getContext().getResources().getString(id);
		// An empty resource string leaves the tab's visibility and text unchanged.
		if(!TextUtils.isEmpty(string)){
			setTabLeftText(string);
		}
	}
	public void setTabMiddleText(CharSequence charSequence){
		tabMiddle.setText(charSequence);
		tabMiddle.setVisibility(View.VISIBLE);
	}
	public void setTabMiddleText(int id){
		String string = getContext().getResources().getString(id);
		if(!TextUtils.isEmpty(string)){
			setTabMiddleText(string);
		}
	}
	public void setTabRightText(CharSequence charSequence){
		tabRight.setText(charSequence);
		tabRight.setVisibility(View.VISIBLE);
	}
	public void setTabRightText(int id){
		String string = getContext().getResources().getString(id);
		if(!TextUtils.isEmpty(string)){
			setTabRightText(string);
		}
	}
	
	public void setTabLeftCheck(){
		// Inside a RadioGroup this unchecks the other tabs and fires the group listener, which
		// reports the index and repaints. If the tab is already checked, nothing fires.
		tabLeft.setChecked(true);
	}
	
	public void setTabMiddleCheck(){
		tabMiddle.setChecked(true);
	}
	
	public void setTabRightCheck(){
		tabRight.setChecked(true);
	}
	
	@Override
	public void updateSkin() {
		// Rebuilding the drawables picks up the new title color before the repaint.
		init();
		refreshView();
	}
	
	/**
	 * 设置tab被选中的监听
	 */
	public void setOnTabSelectedListener(OnTabSelectedListener l){
		// Null is accepted; onCheckedChanged skips the callback when no listener is set.
		mOnTabSelectedListener = l;
	}
}
