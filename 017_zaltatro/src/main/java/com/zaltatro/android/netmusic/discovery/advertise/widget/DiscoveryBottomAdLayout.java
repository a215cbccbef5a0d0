/*
 * Builds a bottom-of-screen ad strip whose content is driven by a DiscoveryBottomAdPresenter.
 * setAdData hands the list to the presenter, and the presenter calls back into this view through
 * the overridden methods to choose the display type, set the title, load the image and open
 * dialogs. Clicks go the other way: first to an optional listener, then to the presenter.
 * setImageLoader must be called before the presenter asks for an image, because loadImage passes
 * whichever loader is stored at that moment.
 */
package com.zaltatro.android.netmusic.discovery.advertise.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.android.netmusic.discovery.advertise.entity.DiscoveryBottomAdInfo;
import com.zaltatro.android.netmusic.discovery.advertise.presenter.DiscoveryBottomAdPresenter;
import com.zaltatro.android.netmusic.discovery.advertise.presenter.DiscoveryBottomAdView;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

/**
 * 底栏广告布局
 * 
 */
public class DiscoveryBottomAdLayout extends RelativeLayout implements
		View.OnClickListener, DiscoveryBottomAdView {

	// 布局类型
	private DiscoveryDisplayType displayType;

	// 关闭按钮
	private ImageButton imageButton;

	// 下载按钮
	private ImageButton textButton;

	// 广告文字
	private TextView titleView;

	// 广告图片
	private NetworkImageView imageView;

	// 图片加载器
	private ImageLoader imageLoader;

	// 上下文
	private Context context;

	// 广告监听器
	private DiscoveryBottomAdListener adListener;

	// 下载对话框
	private DownloadPromptDialog downloadDialog;

	// 确认对话框
	private ConfirmDialog confirmDialog;

	// 广告控制器
	private DiscoveryBottomAdPresenter adController;

	/**
	 * Optional hooks for the host; each is called before the presenter is told about the same
	 * click.
	 */
	public interface DiscoveryBottomAdListener {

		// 广告点击
		void onAdClick();

		// 广告动作：关闭广告或者是下载
		void onAction();
	}

	public enum DiscoveryDisplayType {
		IMAGE, IMAGE_TEXT, TEXT,
	}

	/**
	 * 设置广告信息
	 */
	public void setAdData(ArrayList<DiscoveryBottomAdInfo> adInfoList) {
		// The list is set before show so the presenter already has data when it starts calling
		// back into this view.
		adController.setAdList(adInfoList);
		adController.show();
	}

	/**
	 * 获取广告控制器
	 */
	public DiscoveryBottomAdPresenter getAdController() {
		return adController;
	}

	public DiscoveryBottomAdLayout(Context context) {
		super(context);
		// Only the field is defaulted here; updateViews does not run until setDisplayType, so
		// visibilities start as the inflated layout defines them.
		this.displayType = DiscoveryDisplayType.IMAGE_TEXT;
		this.context = context;
		LayoutInflater.from(getContext()).inflate(
				R.layout.discovery_bottom_ad_layout, this, true);

		this.titleView = (TextView) this
				.findViewById(R.id.discovery_ad_title_view);
		this.imageView = (NetworkImageView) this
				.findViewById(R.id.discovery_ad_image);
		this.imageButton = (ImageButton) this
				.findViewById(R.id.discovery_ad_close_button);
		this.textButton = (ImageButton) this
				.findViewById(R.id.discovery_ad_download_button);

		this.findViewById(R.id.root_layout).setOnClickListener(this);
		this.imageButton.setOnClickListener(this);
		this.textButton.setOnClickListener(this);

		// The presenter gets this constructor's context and a reference back to this view, so the
		// two hold each other for the life of the layout.
		adController = new DiscoveryBottomAdPresenter(context);
		adController.setAdView(this);
	}

	public void setLayoutBackgroudColor(int color) {
		this.findViewById(R.id.root_layout).setBackgroundColor(color);
	}

	@Override
	public void showDownloadPrompt(String url) {
		// The dialog is built on first use and then reused; the URL is replaced on every call, so
		// it holds the link from the latest request.
		if (downloadDialog == null) {
			downloadDialog = new DownloadPromptDialog(context);
		}
		downloadDialog.setDownloadUrl(url);
		downloadDialog.show();
	}

	@Override
	public void showLoginDialog() {
		// The dialog is shown only to logged-out users; for a logged-in user this call does
		// nothing.
		if (!UserEnvironment.isLogin()) {
			if (confirmDialog == null) {
				confirmDialog = new ConfirmDialog(context);
			}
			confirmDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The close and download buttons share one path: both trigger onAction and then report
		// onAdShown to the presenter.
		case R.id.discovery_ad_close_button:
		case R.id.discovery_ad_download_button:
			if (adListener != null) {
				adListener.onAction();
			}
			adController.onAdShown();
			break;

		case R.id.root_layout:
			if (adListener != null) {
				adListener.onAdClick();
			}
			adController.handleClick();
			break;
		}
	}

	/**
	 * Example: IMAGE shows the close button, hides the download button and title, and stretches
	 * the image to full width. IMAGE_TEXT and TEXT hide the close button, show the download button
	 * and title, and make the image 58dp wide; TEXT also hides the image.
	 */
	private void updateViews() {
		imageButton
				.setVisibility(displayType == DiscoveryDisplayType.IMAGE ? View.VISIBLE
						: View.GONE);
		textButton
				.setVisibility(displayType == DiscoveryDisplayType.IMAGE ? View.GONE
						: View.VISIBLE);
		titleView
				.setVisibility(displayType == DiscoveryDisplayType.IMAGE ? View.GONE
						: View.VISIBLE);

		imageView.setVisibility(displayType == DiscoveryDisplayType.TEXT ? View.GONE
				: View.VISIBLE);
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// The 58dp width is converted to pixels with dip2px using this view's context before it is
		// written into the params.
		params.width = displayType == DiscoveryDisplayType.IMAGE ? ViewGroup.LayoutParams.MATCH_PARENT
				: NetworkUtils.dip2px(getContext(), 58f);
		imageView.setLayoutParams(params);
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	@Override
	public void setDisplayType(DiscoveryDisplayType displayType) {
		this.displayType = displayType;
		updateViews();
	}

	@Override
	public void setTitleText(String text) {
		this.titleView.setText(text);
	}

	@Override
	public void loadImage(String url, int resId) {
		this.imageView.setDefaultImageResId(resId);
		this.imageView.setImageUrl(url, imageLoader);
	}

	public void setDiscoveryBottomAdListener(DiscoveryBottomAdListener adListener) {
		this.adListener = adListener;
	}

}
