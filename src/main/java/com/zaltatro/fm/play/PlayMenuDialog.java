/*
 * Handles the play page's menu dialog: buttons that open the FM app or a prompt when the launch
 * fails, share a screenshot of the player, and route to the Unicom flow either as a purchase
 * broadcast or by starting an activity looked up by class name. Every click goes through onClick,
 * which ignores taps within one second of the last accepted one and, unless it returns early,
 * dismisses the dialog at the end. Key presses close the menu or change the music stream volume.
 * Dismissing broadcasts a request to show the control pane and quits the handler thread if one is
 * set. setMenuBackground crops the bottom strip of a background bitmap to fit the menu's height.
 */
package com.zaltatro.fm.play;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.framework.component.base.BaseDialog;
import com.zaltatro.fm.play.adapter.PlayItemFragment;
import com.zaltatro.fm.share.RadioShareAction;
import com.zaltatro.fm.util.DeviceUtils;
import com.zaltatro.fm.views.CoolPromptDialog;
import com.zaltatro.fm.views.FmWidgetDialog;
import com.zaltatro.res.R;

import java.util.HashMap;

public class PlayMenuDialog extends BaseDialog implements View.OnClickListener{

	/**
	 * Time in ms of the last accepted click, shared by all buttons for the one-second throttle.
	 */
	private long lastClickTime; //总的控制点击事件的时间
	private ImageView menuBackground;
	/**
	 * Quit in dismiss() when not null.
	 */
	private HandlerThread handlerThread;
	/**
	 * Fetched on the first key press and reused afterwards.
	 */
	private AudioManager audioManager;
	private PlayItemFragment playFragment;

	/**
	 * When not null, receives message 1 after each volume-up key and 2 after each volume-down key.
	 */
	@SuppressLint("HandlerLeak")
	private Handler volumeHandler;
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A tap 400 ms after the last accepted one returns here without dismissing; the timestamp
		// changes only for accepted taps, so a rapid series is measured from its first tap.
		if(System.currentTimeMillis() - lastClickTime<1000){
			return;
		}
		lastClickTime = System.currentTimeMillis();
		if(id==R.id.fm_menu_play_back_icon){
            // Any exception while launching the FM app leads to the prompt dialog, which is shown
            // only if checkNetworkAvailable passes.
            try {
                PackageManager packageManager= playFragment.getActivity().getPackageManager();
                Intent intent=packageManager.getLaunchIntentForPackage("com.zaltatro.fm");
                KGCommonApplication.getContext().startActivity(intent);
                AppListenerRegistry.onFmAppLaunched();

            }catch (Exception e){
                if (!checkNetworkAvailable()) {
                    return;
                }
                // Same prompt as the download branch except the final argument, 2 here and 3
                // there.
                CoolPromptDialog fm_tab_dialog = new CoolPromptDialog(playFragment.getActivity(), new FmWidgetDialog.Listener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onDialogShow() {
                    }
                    @Override
                    public void onDialogDismiss() {

                    }
                }, 2);
                fm_tab_dialog.show();
            }
            //统计返回酷狗FM
            StatisticsManager.dispatch(new StatisticsEvent(getContext(), StatisticsKeys.FM_MENU_BACK_TO_FM));
		}else if(id==R.id.fm_menu_download_icon){
            // Same launch attempt as the back-to-FM button, with its own statistics key.
            try {
                PackageManager packageManager= playFragment.getActivity().getPackageManager();
                Intent intent=packageManager.getLaunchIntentForPackage("com.zaltatro.fm");
                KGCommonApplication.getContext().startActivity(intent);
                AppListenerRegistry.onFmAppLaunched();
            }catch (Exception e){
                if (!checkNetworkAvailable()) {
                    return;
                }
                CoolPromptDialog fm_tab_dialog = new CoolPromptDialog(playFragment.getActivity(), new FmWidgetDialog.Listener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onDialogShow() {

                    }

                    @Override
                    public void onDialogDismiss() {

                    }
                }, 3);
                fm_tab_dialog.show();
            }
            //进入酷狗下载
            StatisticsManager.dispatch(new StatisticsEvent(getContext(), StatisticsKeys.FM_MENU_DOWNLOAD_FM));
		}
		else if(id==R.id.fm_menu_share_icon){
			// In offline mode sharing stops before any statistics event is sent, and the dialog
			// stays open.
			if(!UserEnvironment.isOnlineEnabled()){
				NetworkUtils.showNetworkPrompt(getContext());
				return;
			}
            //统计分享事件
            StatisticsManager.dispatch(new StatisticsEvent(getContext(), StatisticsKeys.FM_MENU_SHARE));
			// Runs 150 ms later, so dismiss() at the end of onClick has already run when the
			// screenshot is taken.
			v.postDelayed(new Runnable() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}
				
				@Override
				public void run() {
					shareScreenshot();
				}
			}, 150);
		}
		else if(id==R.id.fm_menu_open_name){
			// The prompt appears only when the network is both restricted and available; with no
			// network at all the click continues.
			if(NetworkUtils.isNetworkRestricted(getContext()) && NetworkUtils.isNetworkAvailable(getContext())){
				NetworkUtils.showNetworkPrompt(getContext());
				return;
			}

            //进入联通模块
            StatisticsManager.dispatch(new StatisticsEvent(getContext(), StatisticsKeys.FM_MENU_OPEN_UNICOM));
			// States 1 and 6 open the monthly page; any other state broadcasts the purchase intent
			// with source and path extras.
			int state = UnicomManager.getInstance().getState();
			if ((state != 1) && (state != 6)) {
				Intent intentGoEntity = new Intent("com.zaltatro.android.action_unicom_go_to_buy");
				intentGoEntity.putExtra("unicom_source_key", 4);
				intentGoEntity.putExtra("path_access_to_unicom", 5);
				BroadcastHelper.sendBroadcast(intentGoEntity);
			} else {
				try {
					String monthly
					        = "com.zaltatro.android.monthlyproxy.MonthlyWebMainActivity";// 点击进入联通界面
					// The activity class is resolved by name at run time; if that or the start
					// fails, the exception is printed, nothing opens and the dialog is still
					// dismissed.
					Class<?> monthClazz = Class.forName(monthly);
					Intent monthIntent = new Intent(getContext(),
					        monthClazz);
					getContext().startActivity(monthIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		dismiss();
	}
	
	//返回键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only for the two volume keys and code 82, marking them consumed; Back
		// dismisses but returns false.
		boolean b = false;
		if (audioManager == null) {
			audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			dismiss();
			break;
		case KeyEvent.KEYCODE_VOLUME_UP://声音+
			b = true;
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
			if (volumeHandler != null) {
				volumeHandler.sendEmptyMessage(1);
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN://声音-
			b = true;
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
			if (volumeHandler != null) {
				volumeHandler.sendEmptyMessage(2);
			}
			break;
		case 82:
			b = true;
			dismiss();
			break;
		default:
			break;
		}
		return b;
	}
	
	@Override
	public void dismiss() {
		// The control-pane broadcast follows super.dismiss() on every dismissal, whether from a
		// key or a click.
		super.dismiss();
		BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.fm.show.cntroll.pane"));
		if(handlerThread!=null){
			handlerThread.quit();
		}
	}
	
	/**
	 * 检测网络可用性，统一的Toast显示
	 */
	private boolean checkNetworkAvailable(){
		// True only when a network is available and online mode is on; otherwise a no-network
		// toast or the online prompt is shown, checked in that order.
		boolean result = false;
		/*
		 * 如果未打开网络则显示提示
		 */
		if (!NetworkUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
			Toast.makeText(KGCommonApplication.getContext(),R.string.comm_no_network,Toast.LENGTH_SHORT).show();
		}
		else if(!UserEnvironment.isOnlineEnabled()){
			NetworkUtils.showNetworkPrompt(getContext());
		}else{
			result = true;
		}
		return result;
	}
	
	/**
	 * 分享到第三方平台
	 */
	private void shareScreenshot(){
		/*
		 * 如果未打开网络则显示提示
		 */
		if (!NetworkUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
			Toast.makeText(KGCommonApplication.getContext(), R.string.comm_no_network, Toast.LENGTH_SHORT).show();
			return;
		}
		if(!UserEnvironment.isOnlineEnabled()){
			NetworkUtils.showNetworkPrompt(KGCommonApplication.getContext());
			return;
		}
		
		// The checks are repeated because this runs 150 ms after the click; the pager view is
		// captured, and the fixed CommonConstants path goes to RadioShareAction with a
		// from-play-page flag.
		DeviceUtils.takeScreenshot(getContext(), playFragment.getActivity().findViewById(R.id.fm_play_pager_id));
		String imagePath = CommonConstants.SHARE_SCREENSHOT_PATH;
		RadioEntry radioEntry = playFragment.getRadioEntry();
		HashMap<String, Object> extraParams = new HashMap<String, Object>();
		extraParams.put("from_play_page", true);
		extraParams.put("play_page_screenshot_path", imagePath);
		RadioShareAction delegate = new RadioShareAction(radioEntry, extraParams);
		delegate.share(getContext());
	}

	/**
	 * 播放界面菜单栏
	 */
	protected PlayMenuDialog(){
		super(null, 0);
	}
	/**
	 * 截取背景图底部作为FM播放页面的menu菜单背景
	 * @param bg 背景图
	 */
	public void setMenuBackground(Bitmap bg){
		if(bg!=null && !bg.isRecycled()){
			int bgWidth = bg.getWidth();
			int bgHeight = bg.getHeight();
			int screenWidth = NetworkUtils.getScreenSize(getContext())[0];
			int menuHeight;
			boolean flowShown = UnicomManager.isFlowEntryShown();
			// The menu is taller when the flow entry is shown, so the crop height follows that
			// choice.
			if(flowShown){//判断是否需要显示免流量播放按钮
				 menuHeight = getContext().getResources().getDimensionPixelSize(R.dimen.fm_player_menu_height);
			}else{
				 menuHeight = getContext().getResources().getDimensionPixelSize(R.dimen.fm_player_menu_height_without_flow);
			}
			// The crop keeps the screen's scale: a 1080-px-wide bitmap, a 720-px screen and a
			// 300-px menu give 1080*300/720 = 450 rows, starting at bgHeight-450; the product is
			// computed in float, so it cannot overflow int.
			int bgCutHeight = (int) (1.0f*bgWidth*menuHeight/screenWidth);
			int startY = bgHeight-bgCutHeight;
			// A bitmap shorter than bgCutHeight gives a negative startY, createBitmap throws, and
			// the catch leaves the current image as it was.
			try {
				Bitmap cutBg = Bitmap.createBitmap(bg, 0, startY, bgWidth, bgCutHeight, null, false);
                if (menuBackground != null)
				    menuBackground.setImageBitmap(cutBg);

			} catch (Throwable e) {
				e.printStackTrace();
			}
		}else{
			// A null or recycled bitmap falls back to a plain color background.
			if (menuBackground != null)
				menuBackground.setBackgroundColor(getContext().getResources().getColor(R.color.fm_play_page_menu_bg));
		}
	}

}
