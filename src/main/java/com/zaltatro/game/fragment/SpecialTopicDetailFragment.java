/*
 * Shows one topic: a banner header, a list of its sub-ads and a heart button in the title bar for
 * collecting the topic. fetchData reloads the AdInfo by id, then posts handler message 4 (load the
 * banner image) and message 3 (show the heart in its current state) before returning the sub-ads.
 * Collect and uncollect go through worker message 0, which calls UserFocusTask, updates the local
 * focus flag, broadcasts the change and posts message 1 or 2 back for the icon and toast. A
 * collect tried while logged out sets pendingCollect, and the refresh after the login broadcast
 * lets fetchData finish it through autoCollect. Download callbacks and install or download
 * broadcasts redraw the rows' buttons.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.SpecialTopicDetailAdapter;
import com.zaltatro.game.base.BaseTitleListFragment;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.download.DownloadHelper;
import com.zaltatro.game.download.DownloadListener2;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AdInfo;
import com.zaltatro.game.entity.SubAdInfo;
import com.zaltatro.game.request.AdRequest;
import com.zaltatro.game.request.UserFocusTask;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.LoginGate;
import com.zaltatro.game.widgets.MagicButton;

import java.util.ArrayList;

/**
 * 专题详情列表
 *
 */
public class SpecialTopicDetailFragment extends BaseTitleListFragment<SubAdInfo> implements DownloadListener2{

	/**
	 * Bundle key under which callers put the Parcelable AdInfo for this topic.
	 */
	public static final String ARG_AD_INFO = "ad_info_extra";
	private AdInfo adInfo;
	private DownloadHelper downloadHelper;
	private NetworkImageView headerImage;
	private RelativeLayout heartLayout;
	private ImageView heartIcon;
	/**
	 * Set when a collect tap happens while logged out; cleared once fetchData has sent the
	 * automatic collect after login.
	 */
	private boolean pendingCollect;

    public SpecialTopicDetailFragment() {
    	adInfo = null;
    	pendingCollect = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so download progress and state callbacks
		// reach this fragment over its lifetime.
		downloadHelper = new DownloadHelper(this);
		downloadHelper.register();
	}

    @Override
    protected void onReadArguments(Bundle bundle) {
        super.onReadArguments(bundle);
        // fetchData ignores paging and returns every sub-ad of the topic at once, so the page size
        // is set to Integer.MAX_VALUE.
        pageSize = Integer.MAX_VALUE;
        if(bundle != null){
        	// Without a bundle adInfo stays null, and fetchData then returns null.
        	adInfo = (AdInfo) bundle.getParcelable(ARG_AD_INFO);
        }
    }

    @Override
    protected void configureTitleBar() {

    	//标题初始化
		setTitle((adInfo != null) ? adInfo.getTitle() : "专题详情");
    }

    @Override
	protected void onTitleBarInit() {
    	this.heartLayout = (RelativeLayout) findChildView(R.id.layout_heart);
    	this.heartIcon = (ImageView) findChildView(R.id.common_title_bar_iv_right);

    	// The heart stays hidden until message 3, which comes after the topic has loaded and its
    	// focus state is known.
    	heartLayout.setVisibility(View.GONE);
    	heartLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleCollect();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		downloadHelper.unregister();
	}

	@Override
    protected View createFooterView() {
        return null;
    }

    @Override
    protected ListAdapterBase<SubAdInfo> createAdapter() {

    	// Missing arguments fall back to Integer.MIN_VALUE for position_from and 0 for zoneId.
    	int positionFrom = Integer.MIN_VALUE;
    	if(getArguments()!=null)
    	      positionFrom = getArguments().getInt("position_from", Integer.MIN_VALUE);
    	long zoneId=(getArguments()!=null) ? getArguments().getLong("zoneId", 0L) : 0L;

    	return new SpecialTopicDetailAdapter(activity, listView, 35, positionFrom,zoneId);
    }

    @Override
    protected ArrayList<SubAdInfo> fetchData() {
    	if (adInfo != null) {
	    	try {
	    		AdRequest task = new AdRequest();
	    		AdRequest.AdResponse response = task.requestAdInfo(adInfo.getId());
	    		if(response != null && response.isOk()){
	    			// The server's AdInfo replaces the one passed in, so title, icon, focus state
	    			// and sub-ads all come from the fresh copy.
	    			adInfo = response.getAdInfo();
	    			GcStatisManager.sendStatistics(35, 65);

	    			if (adInfo != null) {
	    				sendEmptyMessage(4);

	    				// Completes a collect requested before login; the flag is cleared so later
	    				// refreshes do not repeat it.
	    				if (pendingCollect) {
	    					autoCollect();
	    					pendingCollect = false;
	    				}

	    				sendEmptyMessage(3);
	    				return adInfo.getSubAds();
	    			}
	    		}
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
    	}
        return null;
    }

	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);

		switch (msg.what) {
		case 1:
			if (adInfo != null) {
				// isFocus 1 means collected, giving the solid heart and a success toast; any other
				// value shows the white heart and the cancelled toast.
				if (adInfo.isFocus() == 1) {
					heartIcon.setImageResource(R.drawable.game_img_heart_solid);
					showToast("收藏成功");
				} else {
					heartIcon.setImageResource(R.drawable.game_img_heart_white);
					showToast("已取消收藏");
				}
			}
			break;

		case 2:
			showToast("操作失败，请稍候重试");
			break;

		case 3:
			heartLayout.setVisibility(View.VISIBLE);
			heartIcon.setImageResource((adInfo.isFocus() == 1) ? R.drawable.game_img_heart_solid
				                                                : R.drawable.game_img_heart_white);
			break;

		case 4:
			initTitleBar();
			break;
		}
	}

	@Override
	public void addActions(ArrayList<String> actions) {
		super.addActions(actions);
		actions.add("com.zaltatro.game.action_install_state_changed");
		actions.add("com.zaltatro.game.action_app_install");
		actions.add("com.zaltatro.game.action_app_remove");
		actions.add("com.zaltatro.game.action_download_state_changed");
		actions.add("com.zaltatro.android.user_login_success");
	}

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		String action = intent.getAction();

		if ("com.zaltatro.game.action_app_install".equals(action)
				|| "com.zaltatro.game.action_app_remove".equals(action)
				|| "com.zaltatro.game.action_install_state_changed".equals(action)
				|| "com.zaltatro.game.action_download_state_changed".equals(action)) {
			// Install or download state changes only redraw the rows so their buttons show the new
			// state; login triggers a full refresh, which can also finish a pending collect.
			adapter.notifyDataSetChanged();

		} else if (action.equals("com.zaltatro.android.user_login_success")) {
			refresh();
		}
	}


    @Override
    protected void onListViewReady(ListView listView) {
        super.onListViewReady(listView);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.game_view_banner_headerview, null);
        headerImage = (NetworkImageView) view.findViewById(R.id.banner_image);

        if (listView != null)
        	this.listView.addHeaderView(view);
    }

    private void initTitleBar() {

        if (headerImage != null && adInfo != null) {
        	// Only a non-empty icon URL is loaded, with the default image shown until it arrives;
        	// otherwise the banner stays as inflated.
        	if (!TextUtils.isEmpty(adInfo.getIconUrl())) {
                String imageUrl = adInfo.getIconUrl();
                headerImage.setDefaultImageResId(R.drawable.game_default_image);
                headerImage.setImageUrl(imageUrl, KGCommonApplication.getImageLoader());
        	}
        }

    }

    /*************************    downloading  **********************/
	@Override
	public void updateProgress(GameDownloadingInfo file) {
		String viewKey = file.getKey();
		// The row for a download is found by a view tag equal to the file key; if no such row is
		// on screen, nothing is refreshed.
		View itemView = listView.findViewWithTag(viewKey);

		if (itemView != null) {
			View targetView = itemView.findViewById(R.id.btn_magic);
			if (targetView != null && targetView instanceof MagicButton) {
				MagicButton mb = (MagicButton)targetView;
				mb.refresh();
			}
		}
	}

	@Override
	public void onDownloadStateChanged(GameDownloadingInfo file, int fileState, int errorType) {
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void logResume() {
		super.logResume();
		long zoomId=0;
		if(getArguments()!=null)
			 zoomId=getArguments().getLong("zoneId", 0L);
		// zoneId defaults to 0 and is sent as text, so 12 becomes "12".
		String appid2 =zoomId+"";
		GcStatisManager.sendPVStatistics(35, (adInfo != null) ? adInfo.getPositionId() : 0, appid2);
	}

	@Override
	public void onWorkerMessage(Message msg) {
		super.onWorkerMessage(msg);

		switch (msg.what) {
		case 0: //收藏专题
			if (adInfo != null) {
				try {
					// arg1 is 1 to collect and -1 to cancel, and it is passed unchanged to
					// requestFocus.
					UserFocusTask task = new UserFocusTask();
					UserFocusTask.FocusResult response = task.requestFocus(
							                      UserEnvironment.getUserId(), 1, adInfo.getId(), msg.arg1);

					if (response != null && response.isOk()) {
						// Only an ok and succeeded response changes the local flag, and the
						// broadcast lets other screens update the same topic. A refused, failed or
						// throwing request posts message 2 and leaves the flag unchanged.
						if (response.isSucceed()) {
							if (msg.arg1 == 1) {
								adInfo.setFocus(1);
							} else {
								adInfo.setFocus(0);
							}
							sendCareBroadcast(adInfo);

							Message message = obtainMessage();
							message.what = 1;
							message.arg1 = msg.arg1;
							message.sendToTarget();
						} else {
							Message message = obtainMessage();
							message.what = 2;
							message.arg1 = msg.arg1;
							message.sendToTarget();
						}

					} else {
						sendEmptyMessage(2);
					}

				} catch (Exception e) {
					e.printStackTrace();
					sendEmptyMessage(2);
				}
			}
			break;
		}
	}

	private void toggleCollect() {
		if (adInfo == null) return;

		if (!UserEnvironment.isLoggedIn()) {
			showToast("登录后，即可完成收藏");
			pendingCollect = true;
			LoginGate.startLogin(getActivity(), 35, "3");

		} else {
			Message message = obtainWorkerMessage();
			message.what = 0;
			int itemid;

			// Already collected: sends -1 with statistics item 41; otherwise sends 1 with item 40.
			if (adInfo.isFocus() == 1) {
				itemid = 41;
				message.arg1 = -1;
			} else {
				itemid = 40;
				message.arg1 = 1;
			}
			message.sendToTarget();
			GcStatisManager.sendStatistics(35, 0, itemid, "" + adInfo.getId(), "0", "0", "0", 0);
		}
	}

	private void autoCollect() {
		// Nothing to do when the topic is missing or already collected.
		if (adInfo == null || adInfo.isFocus() == 1) {
			return;
		}

		Message message = obtainWorkerMessage();
		message.what = 0;
		if (adInfo.isFocus() != 1) {
			message.arg1 = 1;
		}

		message.sendToTarget();
		GcStatisManager.sendStatistics(35, 0, 1, "" + adInfo.getId(), "0", "0", "0", 0);
	}

	private void sendCareBroadcast(AdInfo adInfo) {
		// The extras carry the sender's class name, the topic id and the new focus flag.
		Intent intent = new Intent("com.zaltatro.game.action_care_special");
		intent.putExtra("className", getClass().getSimpleName());
		intent.putExtra("adId", adInfo.getId());
		intent.putExtra("isFocus", adInfo.isFocus());

		BroadcastHelper.send(intent);
	}

}
