/*
 * Loads star card data through StarCardProtocol. The price list becomes JoinItem entries kept in
 * priceItems, and each power entry is rendered as a row with an icon, title, content and a
 * separator into itemContainer. refreshLayout switches between a loading view and an error view,
 * and the content layout stays hidden until a successful response. onViewCreated binds the views,
 * then initIconMap fills the icon map and starts the first load, so the map exists before any
 * response uses it. The commit button passes priceItems to JoinStarCardFragment after a network
 * and login check, through either MallSwipeBackActivity or startFragment depending on inActivity.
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
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mall.activity.JoinStarCardFragment;
import com.zaltatro.fanxing.mall.activity.MallSwipeBackActivity;
import com.zaltatro.fanxing.mall.bean.JoinItem;
import com.zaltatro.fanxing.pro.imp.mall.SGetStarCard;
import com.zaltatro.fanxing.pro.imp.mall.StarCardProtocol;
import com.zaltatro.fanxing.pro.imp.mall.VipPower;
import com.zaltatro.fanxing.pro.imp.mall.VipPrice;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.NetworkChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.zaltatro.fanxing.R;

public class StarCardFragment extends DelegateFragment {
	TextView errorTextView;
	TextView refreshButton;
	ImageViewCompat refreshImage;
	View loadingView;
	Drawable errorDrawable;
	private LinearLayout itemContainer;
	private Button commitButton;
	/**
	 * Maps a power's title text, compared exactly, to its icon resource; titles not found here get
	 * no image.
	 */
	private HashMap<String, Integer> iconMap;
	private View contentLayout;
	private LinearLayout refreshLayout;
	/**
	 * Counts failed loads with unhandled codes; it is only incremented, so the limit applies
	 * across every load of this fragment instance.
	 */
	private int retryCount = 0;
	/**
	 * Filled from the price list on success. Its emptiness gates reloading in onHiddenChanged,
	 * unforced dialog dismissal and the commit button.
	 */
	private ArrayList<JoinItem> priceItems = new ArrayList<JoinItem>();
	private boolean inActivity = false;
	String errorMessage = "";
	private Dialog dialog;

	public StarCardFragment() {
	}

	public static StarCardFragment newInstance(boolean isInActivity) {
		StarCardFragment newFragment = new StarCardFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isInActivity", isInActivity);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			inActivity = bundle.getBoolean("isInActivity");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_mall_starcard_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		initIconMap();
		setCommitClickListener();
	}

	private void initViews(View view) {
		itemContainer = (LinearLayout) view
				.findViewById(R.id.fx_star_card_item_container);
		commitButton = (Button) view
				.findViewById(R.id.fx_mall_btn_commit);
		contentLayout = view
				.findViewById(R.id.star_card_lauout);
		// Kept hidden until onSuccess reveals it, so the user sees only the refresh area while
		// loading or after an error.
		contentLayout.setVisibility(View.GONE);
		refreshLayout = (LinearLayout) view
				.findViewById(R.id.fx_livehall_refresh_text);
		errorTextView = (TextView) view
				.findViewById(R.id.fx_common_refresh_text);
		refreshButton = (TextView) view
				.findViewById(R.id.fx_click_refresh_btn);
		refreshImage = (ImageViewCompat) view
				.findViewById(R.id.fx_common_refresh_img);
		loadingView = view.findViewById(R.id.loading_view);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkChecker.checkNetwork(mActivity)) {
					loadStarCards();
				}
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads when the fragment becomes visible with no prices yet.
		if (!hidden && priceItems.size() == 0) {
			loadStarCards();
		}
	}
	
	
	/**
	 * A forced call dismisses a showing dialog outright, while an unforced call dismisses it only
	 * once priceItems has entries. If the dialog is still showing afterwards, a second dismiss is
	 * posted to the main looper 300 ms later.
	 */
	private void dismissLoadingDialog(boolean isForce) {
		if (isAlive() && dialog != null) {
			if (dialog.isShowing()) {
				if (isForce) {
					dialog.dismiss();
				} else if (priceItems.size() > 0) {
					dialog.dismiss();
				}
			}
			if (dialog.isShowing()) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
					}
				}, 300);
			}
		}
	}

	private void initIconMap() {
		iconMap = new HashMap<String, Integer>();
		iconMap.put("专属徽章", R.drawable.fx_vip_starcard_badge);
		iconMap.put("额外星星", R.drawable.fx_vip_starcard_morestar);
		iconMap.put("专属礼物", R.drawable.fx_vip_starcard_gift);
		iconMap.put("意外之喜", R.drawable.fx_vip_starcard_surprise);
		iconMap.put("越领越多", R.drawable.fx_vip_starcard_moreandmore);
		// Loading starts here, so the confirm dialog's OK action in openJoinStarCard rebuilds the
		// map and also triggers a fresh load.
		loadStarCards();
	}

	private void loadStarCards() {
		if (!NetworkUtils.isNetworkAvailable(mActivity)) {
			showNetworkError();
			return;
		}
		showLoadingView();
		StarCardProtocol protocol = new StarCardProtocol(getActivity());
		protocol.load(new ResultCallback<SGetStarCard>() {
			@Override
			public void onSuccess(SGetStarCard t) {
				// The callback may arrive after the fragment is gone; it then does nothing.
				if (isAlive() && itemContainer != null) {
					if (t == null || t.getVipPriceList() == null
							|| t.getVipPriceList().size() <= 0) {
						// An empty or missing price list shows a toast and calls finish().
						// Execution still continues to the dismiss and visibility calls after the
						// if/else.
						ToastUtils.showToast(getActivity(),"没有获取到相关信息");
						finish();
					} else {
						List<VipPrice> vipPriceList = t.getVipPriceList();
						List<VipPower> powerList = t.getVipPowerList();
						priceItems.clear();
						for (VipPrice vipPrice : vipPriceList) {
							// Each price becomes a JoinItem with a label and a price string, for
							// example month 3 and price 30 give "3个月: " and "30".
							priceItems.add(new JoinItem(vipPrice, vipPrice
									.getMonth() + "个月: ", vipPrice.getPrice()
									+ ""));
						}
						// Powers are optional: with a null list, rows from an earlier load stay,
						// and null entries are skipped individually.
						if (itemContainer != null && powerList != null) {
							itemContainer.removeAllViews();
							for (int i = 0, length = powerList.size(); i < length; i++) {
								VipPower vipPower = powerList.get(i);
								if (vipPower == null) {
									continue;
								}
								LinearLayout cardView = (LinearLayout) LayoutInflater
										.from(getActivity())
										.inflate(
												R.layout.fx_mall_starcard_item_layout,
												itemContainer, false);
								ImageView imageView = (ImageView) cardView
										.findViewById(R.id.fx_starcard_item_iv);
								TextView titleText = (TextView) cardView
										.findViewById(R.id.fx_mall_starcard_item_title);
								TextView contentText = (TextView) cardView
										.findViewById(R.id.fx_mall_starcard_item_content);
								Integer iconRes = iconMap.get(vipPower
										.getTitle());
								if (iconRes != null) {
									imageView.setImageResource(iconRes);
								} else {
									// For an unknown title the image stays empty but its width is
									// set to 25 dp, so the titles of all rows still line up.
									ViewGroup.LayoutParams lp = imageView
											.getLayoutParams();
									lp.width = DensityUtil.dip2px(
											getActivity(), 25);
									imageView.setLayoutParams(lp);
								}
								titleText.setText(vipPower.getTitle());
								contentText.setText(vipPower.getContent());
								itemContainer.addView(cardView);
								// A separator follows every card, including the last. It takes the
								// height from its inflated layout and gets a 10 dp top margin.
								View line = LayoutInflater.from(getActivity()).inflate(R.layout.skin_line, itemContainer, false);
								LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										line.getLayoutParams().height);
								lineLayoutParams.topMargin = DensityUtil.dip2px(mActivity, 10);
								itemContainer.addView(line, lineLayoutParams);
							}
						}
					}
					dismissLoadingDialog(false);
					refreshLayout.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(int code, String msg) {
				if (!isAlive()) {
					return;
				}
				// Codes 1111016 and 1100008 force the dialog closed and show the error view at
				// once (1100008 also shows the maintenance notice). Any other code goes through
				// the retry counter.
				if (code == 1111016) {
					dismissLoadingDialog(true);
					showNetworkError();
				} else if (code == 1100008) {
					NetworkChecker.showServiceMaintain(getActivity());
					dismissLoadingDialog(true);
					showNetworkError();
				} else {
					// Retries call loadStarCards again, which shows the loading view once more;
					// only when retries run out is the error shown.
					boolean willRetry = retryLoadCards();
					if (!willRetry) {
						dismissLoadingDialog(true);
						showNetworkError();
					}
				}
			}
		});
	}

	private void showNetworkError() {
		// Every failure path ends here, so the icon and text are always the no-network ones,
		// whatever the cause.
		errorDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
		errorMessage = getString(R.string.fx_network_error_tips);
		refreshButton.setVisibility(View.VISIBLE);
		showErrorView();
	}

	protected void showErrorView() {
		refreshLayout.setVisibility(View.VISIBLE);
		refreshImage.setImageDrawable(errorDrawable);
		refreshImage.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		errorTextView.setText(errorMessage);
		errorTextView.setVisibility(View.VISIBLE);
	}

	public void showLoadingView() {
		refreshLayout.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		refreshImage.setVisibility(View.GONE);
		errorTextView.setVisibility(View.GONE);
		refreshButton.setVisibility(View.GONE);
	}

	private boolean retryLoadCards() {
		retryCount++;
		// Trace: failures one to three raise the count to 1, 2 and 3 and retry; the fourth raises
		// it to 4 and returns false, and every later failure does the same.
		if (retryCount > 3) {
			return false;
		} else {
			loadStarCards();
			return true;
		}
	}

	private void setCommitClickListener() {
		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openJoinStarCard();
			}
		});
	}

	protected void openJoinStarCard() {
		if (!NetworkChecker.checkNetwork(getActivity()))
			return;
		// With no prices loaded, a confirm dialog offers another attempt; its OK button calls
		// initIconMap, which reloads.
		if (priceItems == null || priceItems.size() == 0) {
			DialogUtils.showConfirmDialog(getActivity(), "没有获取到相关的信息，再次尝试?", "确定", "取消", new DialogUtils.DialogClickListener() {
				
				@Override
				public void onOKClick(Dialog dialog) {
					initIconMap();
					dialog.dismiss();
				}
				
				@Override
				public void onCancelClick(Dialog dialog) {
					dialog.dismiss();
				}
			});
			return;
		}
		if (GlobalUser.isLogin()) {// 已经登陆
			if (inActivity) {
				Intent intent = new Intent(mActivity, MallSwipeBackActivity.class);
				// The whole priceItems list is passed under the key "joinItemList" on both routes.
				intent.putExtra("joinItemList", priceItems);
				intent.putExtra("EXTRA_CLASS", JoinStarCardFragment.class.getName());
				mActivity.startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("joinItemList", priceItems);
				startFragment(JoinStarCardFragment.class, intent.getExtras());
			}
		} else {
			startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
		}
	}
}
