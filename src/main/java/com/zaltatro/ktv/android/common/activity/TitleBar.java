/*
 * Wires a page's shared title bar. The constructor looks up each bar view by id in titleActivity
 * when that is set, otherwise in the page's view, and binds the back, more and search taps to one
 * listener. Back runs the finish listener, then closes the activity or the page; more and search
 * call the fragment's onRightButtonClick and onSearchClick. The other methods show, hide, restyle
 * and label these views. Because the lookup runs in the constructor through fragment.getView(),
 * the bar must be built after the page's view exists.
 */
package com.zaltatro.ktv.android.common.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.ktv.R;
import com.zaltatro.game.widgets.MarqueeTextView;

public class TitleBar{
	protected View titleBarView = null;
	protected ImageView backButton = null;
	protected View moreButton = null;
	protected View searchButton = null;
	protected View unreadBadge = null;
	protected MarqueeTextView titleText = null;
	protected TextView rightText = null;
	/**
	 * Chooses what back closes: the host activity when true, the page itself when false.
	 */
	private boolean fromActivity = false;
	private KtvBaseFragment fragment;
	private KtvBaseTitleActivity titleActivity = null;

	public TitleBar(KtvBaseFragment fragment){
		this.fragment = fragment;
		// Looks up the views right away, so the fragment's view must already exist here.
		init();
	}

	public void init(){
		findViews();
		bindClicks();
	}

	private void findViews(){
		titleBarView = findView(R.id.common_title_bar);
		titleText = (MarqueeTextView)findView(R.id.ktv_common_title_text);
		backButton = (ImageView)findView(R.id.ktv_common_title_back);
		moreButton = findView(R.id.ktv_common_title_more);
		searchButton = findView(R.id.ktv_common_title_search);
		unreadBadge = findView(R.id.ktv_title_un_read_tib);
		rightText = (TextView)findView(R.id.ktv_common_title_right_text);
	}

	private void bindClicks(){
		// Each button is checked, so a layout without one of them just gets no listener for it.
		if(backButton != null){
			backButton.setOnClickListener(clicksListener);
		}
		if(moreButton != null){
			moreButton.setOnClickListener(clicksListener);
		}
		if(searchButton != null){
			searchButton.setOnClickListener(clicksListener);
		}
	}

	private View.OnClickListener clicksListener = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			int id = v.getId();
			if(id == R.id.ktv_common_title_back){
				onBackClicked();
			}else if(id == R.id.ktv_common_title_more){
				onMoreClicked();
			}else if(id == R.id.ktv_common_title_search){
				onSearchClicked();
			}
		}
	};

	private View findView(int resId){
		// titleActivity takes priority over the fragment; with neither set, every lookup gives
		// null.
		if(titleActivity != null){
			return titleActivity.findViewById(resId);
		}else if(fragment != null){
			return fragment.getView().findViewById(resId);
		}
		return null;
	}

	private void onBackClicked(){
		// The listener runs before anything closes, so it still sees the page open.
		if(finishListener != null){
			finishListener.onBack();
		}
		if(titleActivity != null){
			titleActivity.finish();
		}
		// With fromActivity set, the whole host activity finishes; otherwise only this page
		// finishes.
		if(fragment != null && fromActivity){
			fragment.getActivity().finish();
		}else if(fragment != null){
			fragment.finish(true);
		}
	}

	private void onMoreClicked(){
		if(fragment != null){
			fragment.onRightButtonClick();
		}
	}

	private void onSearchClicked(){
		if(fragment != null){
			fragment.onSearchClick();
		}
	}

	public void setTitle(String title){
		// titleText is not checked for null, so the layout must include the title view.
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(title);
	}

	/** The bar in the skin's title colour, as the host's own title bars; a bar that is not fixed keeps its page's own background. */
	public void applyDefaultStyle(){
		// titleBarFixed defaults to true, so call setTitleBarFixed(false) before this if the page
		// should keep its own background.
		if(titleBarView != null && titleBarFixed){
			titleBarView.setBackgroundColor(SkinResources.getTitleBarColor(titleBarView.getContext()));
		}
	}

	private boolean titleBarFixed = true;

	/** false: the bar floats over its page's picture with the background the page gave it. */
	public void setTitleBarFixed(boolean fixed){
		titleBarFixed = fixed;
	}

	public void show(){
		if(titleBarView != null){
			titleBarView.setVisibility(View.VISIBLE);
		}
	}

	public View getTitleBarView(){
		return titleBarView;
	}

	public View getBackButton(){
		return backButton;
	}

	public View getMoreButton(){
		return moreButton;
	}

	public void enableBack(){
		if(backButton != null){
			backButton.setVisibility(View.VISIBLE);
		}
	}

	public void showSearch(){
		if(searchButton != null){
			searchButton.setVisibility(View.VISIBLE);
		}
	}

	public void setMoreVisible(boolean visible){
		// Not checked for null; the layout must include the more button.
		moreButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void hideRightButton(){
		if(moreButton != null){
			moreButton.setVisibility(View.GONE);
		}
	}

	public void setRightIcon(int resId){
		// Does nothing when the more button is missing or is not an ImageView.
		if(moreButton instanceof ImageView){
			((ImageView)moreButton).setImageResource(resId);
		}
	}

	public View getMenuView(){
		return moreButton;
	}

	public void showCloseIcon(){
		if(backButton != null){
			// Replaces the back arrow's image with the close icon; a tap still runs the same back
			// handling.
			backButton.setImageResource(R.drawable.ktv_close_btn);
		}
	}

	interface BackListener{
		void onBack();
	}

	private BackListener finishListener;

	/** A tap on the title runs the page's action. */
	public void setTitleActionCallback(final TitleActionListener.TitleActionCallback callback){
		if(titleText != null){
			// A null callback removes the title's click listener.
			titleText.setOnClickListener(callback == null ? null : new View.OnClickListener(){
				@Override
				public void onClick(View v){
					callback.onAction();
				}
			});
		}
	}

	public void setFinishListener(BackListener onFinishListener){
		// Read only in onBackClicked; passing null turns the hook off.
		finishListener = onFinishListener;
	}
	
	public void showUnread(){
		if(unreadBadge != null){
			unreadBadge.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideUnread(){
		if(unreadBadge != null){
			unreadBadge.setVisibility(View.GONE);
		}
	}

	/** The page is the only content of its own activity: back closes that activity. */
	public void setFromActivity(boolean fromActivity){
		this.fromActivity = fromActivity;
	}

	public void setBackVisible(boolean visible){
		if(backButton != null){
			backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/** The text action at the right of the bar, shown with the given text. */
	public void setRightText(String text){
		// rightText is not checked for null, so this setter, and the one below, need the
		// right-text view in the layout.
		rightText.setText(text);
		rightText.setVisibility(View.VISIBLE);
	}

	public void setRightTextVisible(boolean visible){
		rightText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public TextView getRightTextView(){
		return rightText;
	}

	public TextView getTitleView(){
		return titleText;
	}
}
