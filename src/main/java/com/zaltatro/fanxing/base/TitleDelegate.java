/*
 * Wraps a page's common title bar for either an activity or a fragment host. On construction it
 * looks up the bar's views through whichever host is set and routes their taps through one shared
 * listener. A back tap goes to a custom listener or finishes the host, and the more button opens
 * the fragment menu. Center and filter taps go to optional callbacks, and two taps within 500 ms
 * trigger the title callback. The sort path runs from setSortMenu to a popup whose four row
 * listeners store sortIndex, report a 1-based position to SortMenuListener and swap the filter
 * icon.
 */
package com.zaltatro.fanxing.base;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.widget.imageview.AlphaImageView;

/**
 * 页面标题栏类
 */
public class TitleDelegate {

	/** 返回按钮 */
	protected AlphaImageView backButton = null;
	/** 右上角按钮 */
	protected AlphaImageView moreButton = null;
	
	/** 筛选按钮*/
	protected AlphaImageView filterButton = null;
	/** 下箭头按钮* */
	protected View downIcon = null;
	/** 标题栏背景 */
	protected View titleBar = null;

	/** 标题文字的下箭头的父容器 */
	protected LinearLayout centerLayout = null;
	/** 标题文字 */
	protected TextView titleText = null;

	/** 标题栏右侧文字**/
	protected TextView extraText = null;
	/** 筛选菜单的容器**/
	LinearLayout sortLayout;

	/** activity */
	BaseActivity activity;
	/** fragment */
	BaseFragment fragment;

	/** 点击标题动作回调 */
	private TitleCenterClickListener centerClickListener;
	
	/**
	 * When set, replaces the default back behaviour of finishing the host.
	 */
	private View.OnClickListener backClickListener;
	
	private TitleCenterClickListener filterClickListener;
	/**
	 * 双击回调
	 */
	private TitleClickListener titleClickListener;

	/**
	 * 上次点击时间
	 */
	private long lastClickTime = 0;

	/** fragment不为null时，后退时是否按照其所在的activity的退出规则 */
	private boolean finishActivityAfterFragment = false;
	/** 排序下拉菜单筛选文本**/
	protected TextView filterText = null;
	/** 排序标识**/
	int sortIndex = 0;
	private String subtitle = "";
	/**
	 * -1 means no item chosen yet; only then does the sort popup highlight its first row and tint
	 * the filter image.
	 */
	int selectedItemId = -1;
	/* 下拉筛选的图片标识*/
	ImageView filterImage = null;

	/**
	 * 设置双击标题回调
	 * @param onTitleCliedListener
	 */
	public void setTitleClickListener(TitleClickListener onTitleCliedListener) {
		titleClickListener = onTitleCliedListener;
	}
	
	/**
	 * 构造函数
	 * 
	 * @param activity
	 */
	public TitleDelegate(BaseActivity activity) {
		this.activity = activity;
		this.fragment = null;
		// Views are looked up right away, so the activity's content view must already be set, or
		// for a fragment getView() must already return its layout.
		init();
	}

	/**
	 * 构造函数
	 * 
	 * @param fragment
	 */
	public TitleDelegate(BaseFragment fragment) {
		this.activity = null;
		this.fragment = fragment;
		init();
	}

	/**
	 * Lookup must come before binding because bindClicks attaches to the fields that findViews
	 * fills.
	 */
	private void init() {
		findViews();
		bindClicks();
	}

	/**
	 * Any id absent from the host's layout leaves its field null, and the setters that use that
	 * field then need the view to exist.
	 */
	private void findViews() {
		titleText = (TextView) findView(R.id.fx_common_title_text);
		titleBar = findView(R.id.fx_common_title_bar);
		backButton = (AlphaImageView) findView(R.id.fx_common_title_back);
		moreButton = (AlphaImageView) findView(R.id.fx_common_title_more);
		filterButton = (AlphaImageView) findView(R.id.fx_common_title_filter);
		downIcon = findView(R.id.fx_common_title_down_icon);
		extraText = (TextView) findView(R.id.fx_common_title_extra_text);
		centerLayout = (LinearLayout) findView(R.id.fx_common_title_center_layout);
		filterText  = (TextView)findView(R.id.fx_common_title_filter_text);
		filterImage = (ImageView) findView(R.id.fx_common_title_filter_image);
		sortLayout = (LinearLayout)findView(R.id.fx_sort_out);
	}

	private void bindClicks() {
		// Binding is skipped entirely when no back button was found; past that check only title
		// text and title bar are tested for null one by one.
		if (backButton != null) {
			backButton.setOnClickListener(clickListener);
			moreButton.setOnClickListener(clickListener);
			downIcon.setOnClickListener(clickListener);
			centerLayout.setOnClickListener(clickListener);
			filterButton.setOnClickListener(clickListener);
			if (titleText != null) {
				titleText.setOnClickListener(clickListener);
			}
			if (titleBar != null) {
				titleBar.setOnClickListener(clickListener);
			}
		}
	}

	/**
	 * 获取视图
	 * 
	 * @param resId
	 * @return
	 */
	private View findView(int resId) {
		// The activity host takes precedence; with neither host every lookup yields null.
		return (activity != null ? activity.findViewById(resId)
				: (fragment != null ? fragment.getView().findViewById(resId)
						: null));
	}

	/**
	 * 结束宿主方法，具体要视宿主类型而定
	 */
	private void finishHost() {
		if (activity != null) {
			activity.finish();
		}
		if (fragment != null) {
			// With the flag set and the fragment still attached, the whole activity closes;
			// otherwise only the fragment is finished.
			if (fragment.getActivity() != null && finishActivityAfterFragment) {
				fragment.getActivity().finish();
			} else {
				fragment.finish(true);
			}
		}
	}
	
	/**
	 * fragment不为null时，后退时是否按照其所在的activity的退出规则
	 * @param isFinishActivityAfterFgm
	 */
	public void setFinishActivityAfterFragment(boolean isFinishActivityAfterFgm){
		finishActivityAfterFragment = isFinishActivityAfterFgm;
	}

	/**
	 * One listener serves all title views, dispatching on the tapped view's id; ids it does not
	 * match are ignored.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.fx_common_title_back) {
				if (backClickListener != null) {
					backClickListener.onClick(v);
				} else {
					// With no custom back listener, fall back to finishing the host.
					finishHost();
				}
			} else if (id == R.id.fx_common_title_more) {
				onMoreClick();
			} else if (id == R.id.fx_common_title_center_layout || id == R.id.fx_common_title_down_icon) {
				if (centerClickListener != null) {
					centerClickListener.onClick(v);
				}
			} else if(id == R.id.fx_common_title_filter){
				if(filterClickListener != null){
					filterClickListener.onClick(v);
				}
			}else if (id == R.id.fx_common_title_bar) {
				if (titleClickListener != null) {
					// Double-click detection: a second tap within 500 ms fires the callback.
					// lastClickTime is reset to 0 so that a third tap does not count as another
					// double-click.
					if (System.currentTimeMillis() - lastClickTime < 500) {
						titleClickListener.onTitleClick();
						lastClickTime = 0;
					} else {
						lastClickTime = System.currentTimeMillis();
					}
				}
			}else if(id == R.id.fx_common_title_text){
				// The center callback takes priority here; only without it do taps on the text
				// count toward a double-click. They share lastClickTime with the bar, so a bar tap
				// followed by a text tap within 500 ms also fires.
				if (centerClickListener != null) {
					centerClickListener.onClick(v);
				}else if(titleClickListener!=null){
					// On the first tap lastClickTime is 0, so the difference is the whole clock
					// value and the time is just recorded. Taps at 1000 and 1400 ms give 400 < 500
					// and fire. Taps at 1000 and 1600 ms give 600, so 1600 is recorded instead.
					if (System.currentTimeMillis() - lastClickTime < 500) {
						titleClickListener.onTitleClick();
						lastClickTime = 0;
					} else {
						lastClickTime = System.currentTimeMillis();
					}
				}
			}
		}
	};
	
	/**
	 * 点击菜单按钮
	 */
	private void onMoreClick() {
		// Only fragment hosts react; for an activity host the tap does nothing.
		if (fragment != null) {
			fragment.showMenu(true);
		}
	}

	/**
	 * 设置标题居中中，中间的点击事件
	 * 
	 * @param clickCallback
	 */
	public void setOnCenterClickListener(TitleCenterClickListener clickCallback) {
		// Registering a center callback also reveals the down arrow, which is routed to the same
		// callback.
		downIcon.setVisibility(View.VISIBLE);
		centerClickListener = clickCallback;
	}
	/**
	 * 设置后退按钮点击监听，不设置时默认结束页面
	 * @param listener
	 */
	public void setOnBackClickListener(View.OnClickListener listener){
		// Passing null restores the default of finishing the host.
		backClickListener = listener;
	}

	/**
	 * 标题栏中间的点击
	 */
	public interface TitleCenterClickListener {
		/**
		 * 点击回调
		 */
		void onClick(View v);
	}
	/**
	 * 双击标题回调接口
	 *
	 */
	public interface TitleClickListener {
		/**
		 * 双击回调
		 */
		void onTitleClick();
	}

	/**
	 * 修改左上角的图标
	 * @param drawableId
	 */
	public void setBackIcon(int drawableId) {
		backButton.setImageResource(drawableId);
	}

	/**
	 * 设置标题栏右侧文字
	 * @param visible
	 * @param text
	 * @param listener
	 */
	public void setExtraText(boolean visible,String text,View.OnClickListener listener){
		extraText.setVisibility(visible ? View.VISIBLE : View.GONE);
		extraText.setText(text);
		// The given listener replaces whatever listener the text had before.
		extraText.setOnClickListener(listener);
	}

	/**
	 * 修改右侧文字
	 * @param text
	 */
	public void updateExtraText(String text){
		// Unlike setExtraText, this tolerates a layout without the extra text view.
		if(extraText != null)
			extraText.setText(text);
	}
	/**
	 * 设置过滤文字
	 * @param visible
	 * @param text
	 * @param listener
	 */
	public void setFilterText(boolean visible,String text,View.OnClickListener listener){
		filterText.setVisibility(visible ? View.VISIBLE : View.GONE);
		filterText.setText(text);
		filterText.setOnClickListener(listener);
	}
	
	/**
	 * 设置过滤文字，isright为true时在文字右侧显示图标
	 */
	public void setFilterTextWithIcon(boolean visible,String text,boolean isright,Drawable mDrawable,View.OnClickListener listener){
		filterText.setVisibility(visible ? View.VISIBLE : View.GONE);
		filterText.setText(text);
		if(isright){
			// setCompoundDrawables needs bounds, so the drawable is first sized to its minimum
			// width and height. When isright is false, any existing compound drawables stay as
			// they were.
			mDrawable.setBounds(0,0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
			filterText.setCompoundDrawables(null,null, mDrawable, null);
		}
		filterText.setOnClickListener(listener);
	}

	/**
	 * 设置筛选下拉菜单
	 * @param initResouce 未选择的资源id
	 * @param menu 筛选事件响应
	 */
	public void setSortMenu(Context context,int initResouce,SortMenuListener menu){
		filterImage.setVisibility(View.VISIBLE);
		// This icon stays until a popup row replaces it with one of the four sort icons.
		filterImage.setImageResource(initResouce);
		// Each call installs a fresh popup opener on the sort container, replacing the previous
		// one.
		sortLayout.setOnClickListener(new SortMenuClickListener(this,context,menu));
	}
	/**
	 * 设置筛选使用的sortIndex
	 */
	public void setSortIndex(int sortIndex){
		// Popup rows overwrite sortIndex and call SortMenuListener before reading it for the icon,
		// so calling this inside that callback chooses the icon. Only 0 to 3 index the icon array.
		this.sortIndex = sortIndex;
	}

	/***
	 * 改变颜色
	 * */
	private void tintImage(ImageView mView){
		// Applies the skin manager's current color filter to the image.
		mView.setColorFilter(SkinManager.getColorFilter());
	}

	/**
	 * 处理排序菜单点击事件，弹出排序菜单
	 */
	static class SortMenuClickListener implements View.OnClickListener {

		final TitleDelegate delegate;
		final Context context;
		final SortMenuListener menu;

		/**
		 * @param menu 响应事件
		 */
		SortMenuClickListener(TitleDelegate delegate, Context context, SortMenuListener menu) {
			this.delegate = delegate;
			this.context = context;
			this.menu = menu;
		}

		@Override
		public void onClick(View v) {
			// A new popup is built on every tap, and each row listener dismisses only the window
			// it was created with.
			final PopupWindow window = new PopupWindow(context);
			// A background drawable is set because a popup without one does not dismiss on outside
			// touches.
			window.setBackgroundDrawable(new BitmapDrawable());
			window.setOutsideTouchable(true);
			View popupView = View.inflate(context, R.layout.fx_version_sort, null);

			TextView menu1 = (TextView) popupView.findViewById(R.id.fx_sort_pop_menu1);
			TextView menu2 = (TextView) popupView.findViewById(R.id.fx_sort_pop_menu2);
			TextView menu3 = (TextView) popupView.findViewById(R.id.fx_sort_pop_menu3);
			TextView menu4 = (TextView) popupView.findViewById(R.id.fx_sort_pop_menu4);

			// Indexed by sortIndex: row 1 sets 0 and shows the first icon, row 4 sets 3 and shows
			// the last, so this order must match the four row listeners.
			final int[] menuIds = { R.drawable.fx_version_sort_out_top,
									R.drawable.fx_version_sort_fans_top,
									R.drawable.fx_version_sort_gift_top,
									R.drawable.fx_version_sort_charm_top
			};
			// The default highlight applies only while setSelectedItemId has not set another
			// value.
			if (delegate.selectedItemId == -1) {
				menu1.setBackgroundResource(R.drawable.fx_pop_menu_press);
				delegate.tintImage(delegate.filterImage);
			}
			menu1.setOnClickListener(new SortMenuClickListener1(this, window, menuIds));
			menu2.setOnClickListener(new SortMenuClickListener2(this, window, menuIds));
			menu3.setOnClickListener(new SortMenuClickListener3(this, window, menuIds));
			menu4.setOnClickListener(new SortMenuClickListener4(this, window, menuIds));
			window.setContentView(popupView);
			window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// Anchored below the clicked view's grandparent, so the sort container must sit two
			// levels inside the view the menu should drop from.
			window.showAsDropDown((View) ((View) v.getParent()).getParent());
		}
	}

	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(String title){
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(title);
	}
	public String getTitle() {
		try {
			// Returns an empty string when the title view is missing or has no text.
			return (titleText != null && titleText.getText() != null) ? titleText.getText().toString() : "";
		} catch (NullPointerException e) {
			return "";
		}
	}
	
	/**
	 * 设置 moreButton 是否可见 对不显示右上角按钮的页面有用
	 * @param visible
	 */
	public void setMoreVisible(boolean visible) {
		moreButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Replaces the shared listener, so this button no longer opens the fragment menu.
	 */
	public void setMoreIcon(int resource,View.OnClickListener l) {
		moreButton.setImageResource(resource);
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setOnClickListener(l);
	}

	public void setSelectedItemId(int itemID){
		// Any value other than -1 stops the popup from highlighting its first row.
		selectedItemId = itemID;
	}

	/**
	 * Positions are 1-based: rows one to four report 1 to 4.
	 */
	public interface SortMenuListener{
		void onClick(int position);
	}



}
