/*
 * Builds a horizontal, vertically centered title bar from a layout holding a title text, an
 * optional operation button and a HomeItemMoreView. XML attributes then set visibility, icons and
 * texts. The "more" text and image come from the nested HomeItemMoreView, while clicks and
 * visibility for "more" go to a separate ll_more view. Public setters ignore null listeners and
 * empty titles.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinCommonIconBtn;
import com.zaltatro.game.R;

/**
 * 首页items的头部(含更多)
 */
public class HomeItemTitleLayoutView extends LinearLayout {
	
	private TextView tvTitle;
	private SkinCommonIconBtn ivOpt;
	private HomeItemMoreView moreLayout;
	
	private TextView tvMore;
	private ImageView ivMore;
	private View vMore;
	
	public TextView getTvTitle() {
	    return tvTitle;
	}
	
	public TextView getTvMore() {
	    return tvMore;
	}
	
	public ImageView getIvOpt() {
	    return ivOpt;
	}

	public ImageView getIvMore() {
	    return ivMore;
	}

	public View getVMore() {
	    return vMore;
	}

	/**
	 * Passing null attrs makes applyAttributes return at once, so the button, icons and texts keep
	 * the layout's own values.
	 */
	public HomeItemTitleLayoutView(Context context) {
		this(context, null);
	}
	
	/**
	 * 设置更多的点击事件
	 * @param listener
	 */
	public void setBtnMoreOnClickListener(View.OnClickListener listener){
		// A null listener is ignored, so this method cannot clear a listener already set.
		if(vMore != null && listener!=null){
			vMore.setOnClickListener(listener);
		}
	}
	/**
	 * 设置操作按钮的点击事件
	 * @param listener
	 */
	public void setBtnOptOnClickListener(View.OnClickListener listener){
		if(ivOpt != null && listener!=null){
			ivOpt.setOnClickListener(listener);
		}
	}
	
	/**
	 * 外部调用设置标题
	 * @param title
	 */
	public void setTitle(CharSequence title){
		// An empty or null title is ignored, so the title cannot be cleared through this method.
		if(!TextUtils.isEmpty(title) && tvTitle!=null){
			tvTitle.setText(title);
		}
	}
	
	public HomeItemTitleLayoutView(Context context, AttributeSet attrs){
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		inflate(context, R.layout.game_view_home_item_title, this);
		tvTitle=(TextView)findViewById(R.id.tv_item_title);
		ivOpt=(SkinCommonIconBtn) findViewById(R.id.iv_opt);
		// The layout must contain this view, since the next lines call methods on it directly.
		moreLayout=(HomeItemMoreView) findViewById(R.id.layout_more);
		vMore= findViewById(R.id.ll_more);
		ivMore=moreLayout.getIv_more();
		tvMore=moreLayout.getTv_more();
		// Must run after the fields above are assigned, because it writes to them.
		applyAttributes(attrs);
		int color = SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT);
		// Requires the more layout to have a background; the filter tints it with the same
		// secondary text color used for its text.
		moreLayout.getBackground().setColorFilter(SkinManager.getInstance().getColorFilter(color));
	}
	
	private void applyAttributes(AttributeSet attrs) {
		if (attrs == null){
			return;
		}
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HomeItemTitle);
		// Without these attributes, the operation button is hidden and "more" is shown.
		boolean isShowOpt=typedArray.getBoolean(R.styleable.HomeItemTitle_game_opt_visible,false);
		boolean isShowMore=typedArray.getBoolean(R.styleable.HomeItemTitle_game_more_visible,true);
		Drawable dOpt=typedArray.getDrawable(R.styleable.HomeItemTitle_game_opt_icon);
		Drawable dMore=typedArray.getDrawable(R.styleable.HomeItemTitle_game_more_icon);
		String title=typedArray.getString(R.styleable.HomeItemTitle_game_item_title);
		String moreText=typedArray.getString(R.styleable.HomeItemTitle_game_more_text);
		// Recycled only after every value has been read from the array.
		typedArray.recycle();
		if(isShowOpt){
			ivOpt.setVisibility(View.VISIBLE);
			// With no icon attribute, the button keeps the image from the layout.
			if (dOpt != null) {
				ivOpt.setImageDrawable(dOpt);
			}
		}else{
			ivOpt.setVisibility(View.GONE);
		}
		
		// Applied through the public setter, so XML and code follow the same rule.
		setMoreVisible(isShowMore);
		
		if(dMore!=null){
			ivMore.setImageDrawable(dMore);
		}
		
		if (!TextUtils.isEmpty(title)){
			tvTitle.setText(title);
		}
		
		if (!TextUtils.isEmpty(moreText)){
			tvMore.setText(moreText);
		}
	}

	/**
	 * 更多是不是可见
	 * @param isShowMore
	 */
	public void setMoreVisible(boolean isShowMore){
		// Hidden uses GONE, so the view also gives up its space in the row.
		if(vMore!=null){
			if(isShowMore){
				vMore.setVisibility(View.VISIBLE);
			}else{
				vMore.setVisibility(View.GONE);
			}
		}
	}
}
