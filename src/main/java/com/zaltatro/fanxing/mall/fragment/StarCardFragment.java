/*
 * Shows the star card offer screen. It requests the card data from StarCardProtocol, lists each
 * returned power as an icon, title and content row, and keeps the prices as VipPriceItem entries
 * for the join step. onViewCreated binds the views, fills the title-to-icon map and starts the
 * first load, so the map exists before any success callback reads it. Loading, error and content
 * states share one refresh layout and the card layout, switched by showLoading, showErrorView and
 * the success callback. The commit button hands the stored price items to JoinStarCardFragment, or
 * sends the user to login first.
 */
package com.zaltatro.fanxing.mall.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mall.activity.JoinStarCardFragment;
import com.zaltatro.fanxing.mall.activity.MallSwipeBackActivity;
import com.zaltatro.fanxing.mall.vip.VipPriceItem;
import com.zaltatro.fanxing.pro.imp.mall.SGetStarCard;
import com.zaltatro.fanxing.pro.imp.mall.StarCardProtocol;
import com.zaltatro.fanxing.pro.imp.mall.VipPower;
import com.zaltatro.fanxing.pro.imp.mall.VipPrice;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StarCardFragment extends DelegateFragment {

	private Button commitButton;
	private LinearLayout itemContainer;
	/**
	 * Holds the offer content; it stays GONE from initViews until a success callback makes it
	 * visible.
	 */
	private View cardLayout;
	/** 显示msg，刷新，加载图标 相关 **/
	private LinearLayout refreshLayout;
	/** 刷新msg相关 */
	TextView refreshText, refreshButton;
	/** 刷新图标相关 */
	ImageViewCompat refreshImage;
	View loadingView;
	Drawable noNetworkDrawable;
	String errorTips;
	/** 关联内容 **/
	private HashMap<String, Integer> powerIconMap;
	private Dialog loadingDialog;


	/**
	 * Counts failures that reach the generic retry branch; it is only ever increased, so once it
	 * passes 3, retryLoad stops reloading.
	 */
	private int retryCount;
	/**
	 * Price entries from the last successful load; an empty list counts as not loaded in
	 * onHiddenChanged, dismissLoading and onCommitClick.
	 */
	private ArrayList<VipPriceItem> joinItems;

	public StarCardFragment() {
		retryCount = 0;
		joinItems = new ArrayList<VipPriceItem>();
		inActivity=false;
		errorTips="";
	}

	/**
	 * Chooses how onCommitClick opens the join screen; it is false unless newInstance passed true
	 * through the arguments.
	 */
	private boolean inActivity;
	public static StarCardFragment newInstance(boolean isInActivity){
		StarCardFragment instance=new StarCardFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isInActivity", isInActivity);
		instance.setArguments(bundle);
		return instance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle=getArguments();
		if(bundle!=null){
			// Reading the flag from the arguments bundle restores it when the fragment is
			// recreated, which the constructor's default would not do.
			inActivity=bundle.getBoolean("isInActivity");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fx_mall_starcard_layout, container,
				false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews must run before initPowerIcons, because initPowerIcons starts loadStarCard,
		// which uses the refresh views.
		initViews(view);
		initPowerIcons();
		setupCommitListener();
	}

	private void initViews(View root) {
		itemContainer = (LinearLayout) root
				.findViewById(R.id.fx_star_card_item_container);
		commitButton = (Button) root
				.findViewById(R.id.fx_mall_btn_commit);
		cardLayout = root.findViewById(R.id.star_card_lauout);
		cardLayout.setVisibility(View.GONE);
		refreshLayout = (LinearLayout) root
				.findViewById(R.id.fx_livehall_refresh_text);
		refreshText = (TextView) root
				.findViewById(R.id.fx_common_refresh_text);
		refreshButton = (TextView) root
				.findViewById(R.id.fx_click_refresh_btn);
		refreshImage = (ImageViewCompat) root
				.findViewById(R.id.fx_common_refresh_img);
		loadingView = root.findViewById(R.id.loading_view);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The refresh button reloads only when NetworkUtil.checkNetwork returns true.
				if (NetworkUtil.checkNetwork(mActivity)) {
					loadStarCard();
				}
			}
		});
	}

	// 重新进入Fragment or 按返回键再进入本Fragment
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads when the fragment is shown again and no price items have been loaded yet.
		if (!hidden && joinItems.size() == 0) {
			loadStarCard();
		}
	}

	private void dismissLoading(boolean isFail) {
		if (!isAlive()) {
			return;
		}
		if (loadingDialog == null) {
			return;
		}
		// A failed load always closes the dialog; a successful one closes it only when price items
		// were stored.
		if (loadingDialog.isShowing()) {
			if (isFail) {
				loadingDialog.dismiss();
			} else {
				if (joinItems.size() > 0) {
					loadingDialog.dismiss();
				}
			}
		}
		// If the dialog is still open at this point, it is dismissed again 300 ms later on the
		// main thread.
		if (loadingDialog.isShowing()) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					loadingDialog.dismiss();
				}
			}, 300);
		}
	}

	private void initPowerIcons() {
		powerIconMap = new HashMap<String, Integer>();
		// Keys are matched exactly against the VipPower titles from the server; a title not listed
		// here falls back to the fixed-width blank icon in the success callback.
		powerIconMap.put("专属徽章",	R.drawable.fx_vip_starcard_badge);
		powerIconMap.put("额外星星",R.drawable.fx_vip_starcard_morestar);
		powerIconMap.put("专属礼物",	R.drawable.fx_vip_starcard_gift);
		powerIconMap.put("意外之喜",	R.drawable.fx_vip_starcard_surprise);
		powerIconMap.put("越领越多",R.drawable.fx_vip_starcard_moreandmore);
		// Every call, including the one from the retry dialog in onCommitClick, rebuilds the map
		// and then requests the data.
		loadStarCard();
	}

	private void loadStarCard() {
		if (!NetworkUtils.isNetworkConnected(mActivity)) {
			showNetworkError();
		} else {
			showLoading();
			StarCardProtocol protocol = new StarCardProtocol(getActivity());
			protocol.getStarCard(new ResultCallback<SGetStarCard>() {

				@Override
				public void onSuccess(SGetStarCard result) {
					// Drops the result if the fragment is no longer alive or its views were never
					// bound.
					if (!isAlive() || itemContainer == null ) {
						return;
					}
					if (result != null && result.getVipPriceList() != null
							&& result.getVipPriceList().size() > 0) {
						List<VipPrice> priceList = result.getVipPriceList();
						List<VipPower> powerList = result.getVipPowerList();
						joinItems.clear();
						for (VipPrice vipPrice : priceList) {
							// The label is the month followed by a fixed suffix, and the price is
							// turned into text; for example, month 3 and price 30 give a label
							// starting with 3 and the value "30".
							joinItems.add(new VipPriceItem(vipPrice, vipPrice
									.getMonth() + "个月: ", vipPrice.getPrice() + ""));
						 }
						if (itemContainer != null && powerList != null) {
							// Rows are rebuilt from scratch on each success, so a reload does not
							// duplicate them; null powers are skipped.
							itemContainer.removeAllViews();
							LayoutInflater inflater = LayoutInflater
									.from(getActivity());
							for (int i = 0, length = powerList.size(); i < length; i++) {
								VipPower power = powerList.get(i);
								if (power == null)
									continue;
								LinearLayout item = (LinearLayout) inflater
										.inflate(
												R.layout.fx_mall_starcard_item_layout,
												itemContainer, false);
								ImageView icon = (ImageView) item
										.findViewById(R.id.fx_starcard_item_iv);
								TextView title = (TextView) item
										.findViewById(R.id.fx_mall_starcard_item_title);
								TextView content = (TextView) item
										.findViewById(R.id.fx_mall_starcard_item_content);
								Integer drawableId = powerIconMap.get(power
										.getTitle());
								if (drawableId != null) {
									icon.setImageResource(drawableId);
								} else {
									// With no matching icon, the image stays unset and the view is
									// given a fixed width of 25 dp.
									ViewGroup.LayoutParams params = icon.getLayoutParams();
									params.width = DensityUtil.dip2px(
											getActivity(), 25f);
									icon.setLayoutParams(params);
								}
								title.setText(power.getTitle());
								content.setText(power.getContent());
								itemContainer.addView(item);
								// A separator view with a 10 dp top margin follows each row.
								View lineView = LayoutInflater.from(getActivity()).inflate(R.layout.skin_line, null);
								LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
								lineParams.topMargin = DensityUtil.dip2px(mActivity, 10f);
								itemContainer.addView(lineView, lineParams);
							}
						}
					} else {
						ToastUtils.show(getActivity(), "没有获取到相关信息");
						// Finishing does not end this method; the lines after the branch still
						// run.
						finish();
					}
					dismissLoading(false);
					refreshLayout.setVisibility(View.GONE);
					cardLayout.setVisibility(View.VISIBLE);

				}

				@Override
				public void onFail(int errorCode, String errorMsg) {
					if (!isAlive()) {
						return;
					}
					// These two codes skip retrying and show the error view at once; the second
					// also shows the service error message first.
					if(errorCode == 1111016){
						dismissLoading(true);
						showNetworkError();
					}else if(errorCode == 1100008){
						NetworkUtil.showServiceError(getActivity());
						dismissLoading(true);
						showNetworkError();
					} else {
						// Any other code retries through retryLoad; the error view appears only
						// when no retry is left.
						if (!retryLoad()) {
							dismissLoading(true);
							showNetworkError();
						}
					}
				}
			});
		}

	}

	private void showNetworkError(){
		// Sets the fields that showErrorView reads, so it must run before that call.
		noNetworkDrawable = getResources().getDrawable(
				R.drawable.fx_live_no_network);
		errorTips = getString(R.string.fx_network_error_tips);
		// The refresh button is visible only in this error state; showLoading hides it again.
		refreshButton.setVisibility(View.VISIBLE);
		showErrorView();
	}
	protected void showErrorView() {
		refreshLayout.setVisibility(View.VISIBLE);
		refreshImage.setImageDrawable(noNetworkDrawable);
		refreshImage.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		refreshText.setText(errorTips);
		refreshText.setVisibility(View.VISIBLE);
	}

	public void showLoading(){
		refreshLayout.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		refreshImage.setVisibility(View.GONE);
		refreshText.setVisibility(View.GONE);
		refreshButton.setVisibility(View.GONE);
	}

	private boolean retryLoad() {
		boolean canRetry = false;
		// Because of the pre-increment, starting from 0 the first three failures give 1, 2 and 3
		// and reload; the fourth gives 4 and returns false.
		if (++retryCount > 3) {
			canRetry = false;
		} else {
			loadStarCard();
			canRetry = true;
		}
		return canRetry;
	}

	private void setupCommitListener() {
		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCommitClick();
			}

		});
	}

	protected void onCommitClick() {
		if(NetworkUtil.checkNetwork(getActivity())){
			// With nothing loaded, the dialog's confirm button calls initPowerIcons, which reloads
			// the data.
			if (joinItems == null || joinItems.size() == 0) {
				DialogUtils.showDialog(getActivity(), "没有获取到相关的信息，再次尝试?", "确定", "取消", new DialogUtils.DialogClickListener() {
					@Override
					public void onOKClick(Dialog dialog) {
						initPowerIcons();
						dialog.dismiss();
					}
					@Override
					public void onCancelClick(Dialog dialog) {
						dialog.dismiss();
					}
				});
			} else {
				if (GlobalUser.isLogin()) {
					if (inActivity) { // 星卡界面在Activity中还是在Fragment中
						Intent intent = new Intent(mActivity, MallSwipeBackActivity.class);
						// Both paths pass the list under the key joinItemList; EXTRA_CLASS carries
						// JoinStarCardFragment's class name for MallSwipeBackActivity.
						intent.putExtra("joinItemList", joinItems);
						intent.putExtra("EXTRA_CLASS", JoinStarCardFragment.class.getName());
						mActivity.startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.putExtra("joinItemList", joinItems);
						// Here the list travels in the extras bundle of an otherwise empty Intent,
						// which is handed to startFragment.
						startFragment(JoinStarCardFragment.class,intent.getExtras());
					}
				} else {
					// A user who is not logged in goes to the login screen, and the press does
					// nothing else.
					startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
				}
			}
		}

	}


}
