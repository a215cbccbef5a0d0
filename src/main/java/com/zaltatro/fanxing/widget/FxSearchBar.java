/*
 * Search bar layout that inflates back, clear, text-entry, search-button and icon children into
 * itself and exposes them through getters, so callers attach the actual behaviour. At inflation
 * the search icon is tinted with the current skin key color at 40% alpha and the clear button with
 * a fixed color resource. A KeyPreImeListener can be stored through its setter.
 */
package com.zaltatro.fanxing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.mobilelive.widget.InterceptKeyPreImeEditText;

public class FxSearchBar extends RelativeLayout {
	private InterceptKeyPreImeEditText searchEdit;
	private Button searchBtn;
	private ImageButton clearBtn;
	private ImageButton backBtn;
	private ImageView searchIcon;
	private KeyPreImeListener keyPreImeListener;

	public FxSearchBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FxSearchBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout(context);
	}

	private void inflateLayout(Context context) {
		// Attaching to this view is what lets onFinishInflate find the children with findViewById.
		inflate(context, R.layout.fx_search_bar, this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		backBtn = (ImageButton) findViewById(R.id.fx_search_bar_back_btn);
		clearBtn = (ImageButton) findViewById(R.id.fx_search_bar_clear_btn);
		searchEdit = (InterceptKeyPreImeEditText) findViewById(R.id.fx_search_bar_search_edit);
		searchBtn = (Button) findViewById(R.id.fx_search_bar_search_btn);
		searchIcon = (ImageView) findViewById(R.id.fx_search_icon);
		// The skin color is read once here, so the icon keeps this tint after later skin changes.
		int skinColor = SkinManager.getInstance().getColor(SkinColor.key);
		searchIcon.setColorFilter(ColorUtil.withAlpha(skinColor, 0.4F));
		// The clear button uses a fixed color resource rather than the runtime skin color.
		clearBtn.setColorFilter(getResources()
				.getColor(R.color.skin_common_widget));
	}

	public InterceptKeyPreImeEditText getSearchView() {
		return searchEdit;
	}

	public ImageButton getClearBtn() {
		return clearBtn;
	}

	/**
	 * Returns the back ImageButton, typed as its ImageView superclass.
	 */
	public ImageView getBackBtn() {
		return backBtn;
	}

	public Button getSearchBtn() {
		return searchBtn;
	}

	public CharSequence getSearchText() {
		// Returns the EditText's live Editable, which changes as the user types; call toString()
		// for a fixed snapshot.
		return searchEdit.getText();
	}

	public void setOnKeyPreImeListener(KeyPreImeListener keyPreImeListener) {
		this.keyPreImeListener = keyPreImeListener;
	}

	public interface KeyPreImeListener {

	}

}
