/*
 * Placeholder panel that starts out showing a loading indicator and can switch to an error message
 * with a refresh button (showError) or hide itself entirely (hide). Its child views are looked up
 * in onFinishInflate, and showError, hide and setOnRefreshClickListener use those fields, so they
 * depend on that lookup having run.
 */
package com.zaltatro.fanxing.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;

public class FxEmptyLoadingView extends LinearLayout {

	private View rootView, refreshLayout, loadingView;
	private TextView refreshText, refreshBtn;
	private ImageViewCompat refreshImg;
	private RefreshClickListener refreshClickListener;

	public FxEmptyLoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FxEmptyLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		refreshLayout = rootView.findViewById(R.id.fx_livehall_refresh_text);
		refreshText = (TextView) refreshLayout.findViewById(R.id.fx_common_refresh_text);
		refreshImg = (ImageViewCompat) refreshLayout.findViewById(R.id.fx_common_refresh_img);
		loadingView = rootView.findViewById(R.id.fx_livehall_loading_view);
		refreshBtn = (TextView) refreshLayout.findViewById(R.id.fx_click_refresh_btn);
		refreshLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	private void inflateLayout(Context context) {
		// With this view as the root, inflate attaches the layout and returns this view itself, so
		// rootView's visibility is the whole widget's.
		rootView = inflate(context, R.layout.fx_livehall_refresh_layout, this);
	}

	public RefreshClickListener getOnRefreshClickListener() {
		return refreshClickListener;
	}

	/**
	 * Both branches end by storing the argument, so the net effect is always to replace the
	 * listener and rebind it to the refresh button.
	 */
	public void setOnRefreshClickListener(RefreshClickListener refreshClickListener) {
		if (this.refreshClickListener == null) {
			this.refreshClickListener = refreshClickListener;
		} else if (this.refreshClickListener != refreshClickListener) {
			this.refreshClickListener = refreshClickListener;
		}
		refreshBtn.setOnClickListener(this.refreshClickListener);
	}

	public interface RefreshClickListener extends OnClickListener {
	}

	public void showError(String errorMsg) {
		// Used when errorMsg is null or empty.
		String realError = "无法连接网络！";
		if (!TextUtils.isEmpty(errorMsg)) {
			realError = errorMsg;
		}
		refreshImg.setImageDrawable(getResources().getDrawable(
				R.drawable.fx_live_no_network));
		refreshText.setText(realError);
		refreshText.setVisibility(View.VISIBLE);
		refreshBtn.setVisibility(View.VISIBLE);
		// Swaps the loading indicator for the error panel and makes the whole widget visible, even
		// after hide().
		loadingView.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
		rootView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		refreshLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		rootView.setVisibility(View.GONE);
	}

}
