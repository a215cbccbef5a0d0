/*
 * Base fragment for the module's pages that ties each page to shared services across its
 * lifecycle. onAttach keeps the host in hostActivity and activity, and onCreate makes the message
 * handler and the local broadcast manager. onActivityCreated marks the page ready, registers the
 * receivers and the event bus, listens to the call state and then calls onSetup. onDestroyView
 * undoes that registration, dismisses the loading dialog, drops pending messages and destroys the
 * delegates. Broadcasts, call changes, handler messages and show or hide changes turn into empty
 * hooks that pages override, and registered delegates are passed resume, pause and destroy. Static
 * helpers open the record and song pages.
 */
package com.zaltatro.ktv.android.common.activity;

import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.filemanager.entity.cache.CacheConfig;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.song.model.SongInfo2;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.proto.sing.song.Songs;

import java.util.ArrayList;
import java.util.List;
import com.zaltatro.common.service.util.EventBus2;
import de.greenrobot.event.EventBusException;

public abstract class KtvBaseFragment extends AbsFrameworkFragment{
	protected Dialog loadingDialog;
	/**
	 * Lets enableCache and disableCache each act once per state change, so repeated calls do
	 * nothing.
	 */
	protected boolean cacheEnabled = false;
	protected TelephonyManager telephonyManager;
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Created in onCreate; every message it handles is passed on to onMessage.
	 */
	protected Handler handler;
	/**
	 * Null until onAttach; onCreate and onActivityCreated depend on it being set by then.
	 */
	protected FragmentActivity hostActivity = null;
	// The host activity as the main version's screens name it.
	protected FragmentActivity activity = null;
	// The screen's current dialog, kept so it can be dismissed.
	protected Dialog dialog;
	/**
	 * Set to true by onFragmentPause and cleared by onFragmentResume.
	 */
	public boolean paused = false;// fragment是否处于暂停状态
	public interface ReadyListener{
		void onReady();
	}

	// The screen's parts that get its resume, its pause and its end.
	private final List<BaseDelegate> delegates = new ArrayList<BaseDelegate>();
	private boolean ready = false;
	private ReadyListener readyListener = null;

	protected void onMessage(Message msg){ }

	@Override
	public void onFragmentFirstStart(){
		super.onFragmentFirstStart();
	}

	/** True from opening another page until this one shows again: a second tap opens nothing. */
	public boolean isStartingFragment;

	@Override
	public void startFragment(Class<? extends Fragment> fragmentClass, Bundle args){
		isStartingFragment = true;
		super.startFragment(fragmentClass, args);
	}

	@Override
	public void onFragmentResume(){
		super.onFragmentResume();
		isStartingFragment = false;
		paused = false;
		// Delegates are told in the order in which they were added.
		for(BaseDelegate delegate : delegates){
			delegate.onResume();
		}
	}

	@Override
	public void onFragmentPause(){
		super.onFragmentPause();
		paused = true;
		for(BaseDelegate delegate : delegates){
			delegate.onPause();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		view.setOnClickListener(null);// 使根视图可点击，防止点击事件穿透到下层fragment
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		try{
			// If the host is not a FragmentActivity, the cast exception is swallowed and both
			// fields stay null.
			hostActivity = (FragmentActivity)activity;
			this.activity = hostActivity;
		}catch(Exception e){
		}
	}

	@Override
	public void onDetach(){
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		handler = new MessageHandler();
		localBroadcastManager = LocalBroadcastManager.getInstance(hostActivity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// The page is marked ready before the receivers go up; onSetup runs last, so it sees the
		// receivers and the call listener in place.
		notifyReady();
		registerReceivers();
		telephonyManager = (TelephonyManager)hostActivity.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		onSetup();
	}

	/** The screen is set up (its host activity is created and its receivers are registered). */
	protected void onSetup(){
	}

	private void registerReceivers(){
		IntentFilter filter = new IntentFilter();
		// These three actions go through the local broadcast manager, while the login, logout and
		// skin actions below are registered on the host activity.
		filter.addAction("com.zaltatro.ktv.action.download");
		filter.addAction("com.zaltatro.ktv.action.message");
		filter.addAction("com.zaltatro.ktv.action.dynamic");
		localBroadcastManager.registerReceiver(downloadReceiver, filter);
		IntentFilter ktvFilter = new IntentFilter();
		ktvFilter.addAction("com.zaltatro.ktv.action.login_success");
		ktvFilter.addAction("com.zaltatro.android.user_logout");
		ktvFilter.addAction("com.zaltatro.android.user_logout");
		ktvFilter.addAction("com.zaltatro.android.skin_changed");
		registerReceiver2(loginReceiver, ktvFilter);
		// A page's onEvent methods (album loaded, payment result, ...) take the module's events
		// while its view lives; a page without them takes none.
		try {
			EventBus2.register(this);
		} catch (EventBusException noEventMethods) {
		}
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		EventBus2.unregister(this);
		dismissDialog();
		// Each registration made in onActivityCreated is undone here: the event bus, the local
		// receiver, the host receiver and the call listener.
		localBroadcastManager.unregisterReceiver(downloadReceiver);
		unregisterReceivers();
		// A null token removes every pending message and runnable, so onMessage cannot fire after
		// the view is gone.
		handler.removeCallbacksAndMessages(null);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		for(BaseDelegate delegate : delegates){
			delegate.onDestroy();
		}
	}

	/** Open to the page's parts (a seek bar keeps its own swipes). */
	@Override
	public void addIgnoredView(View view){
		super.addIgnoredView(view);
	}

	/** The host shows or hides this page (another page over it): told to the page as shown or hidden. */
	@Override
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
		if(hidden){
			onFragmentHide();
		}else{
			onFragmentShow();
		}
	}

	public void onFragmentShow(){
	}

	public void onFragmentHide(){
	}

	public void addDelegate(BaseDelegate delegate){
		delegates.add(delegate);
		// Gives the delegate this page's handler, so its messages reach onMessage; call this after
		// onCreate, or the handler is still null.
		delegate.setActionHandler(handler);
	}

	private void unregisterReceivers(){
		unregisterReceiver2(loginReceiver);
	}

	/** The module is not ready to open this screen (its start has not run): the screen closes. */
	protected void onStartCheckFailed(){
		finish();
	}

	public void enableCache(){
		if(!cacheEnabled){
			// Passes a size of 50 * 1024 = 51200, along with the default cache config.
			FileServiceUtil.enable(50 * 1024L, CacheConfig.getDefault());
			cacheEnabled = true;
		}
	}

	public void disableCache(){
		if(cacheEnabled){
			FileServiceUtil.disable();
			cacheEnabled = false;
		}
	}

	/** The page's handler: a message sent to it reaches onMessage. */
	public Handler getHandler(){
		return handler;
	}

	class MessageHandler extends Handler{
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			onMessage(msg);
		}
	}

	public void dismissDialog(){
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}

	public void showDialog(String message){
		// Any dialog still showing is dismissed first, so only one loading dialog is up at a time.
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		loadingDialog = ProgressDialog.show(hostActivity, "", message);
	}

	private void notifyReady(){
		ready = true;
		if(readyListener != null){
			readyListener.onReady();
		}
	}

	public int getFragmentSourceType(){
		return 3;
	}

	public boolean hasPlayingBar(){
		return false;
	}

	/** Before a work plays on this page: the app's music pauses, so that one thing plays at a time. */
	public void preparePlay(){
		if(PlaybackServiceUtil.isPlaying()){
			PlaybackServiceUtil.pause();
		}
	}

	public void registerReceiver2(BroadcastReceiver receiver, IntentFilter filter){
		hostActivity.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver2(BroadcastReceiver receiver){
		try{
			// Exceptions are swallowed, so unregistering a receiver that was never registered does
			// nothing.
			hostActivity.unregisterReceiver(receiver);
		}catch(Exception e){
		}
	}

	/* 下载、消息、动态的广播接收器 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent){
			// A null intent is ignored.
			if(intent != null){
				String action = intent.getAction();
				if(TextUtils.equals(action, "com.zaltatro.ktv.action.download")){
					// A download broadcast without a "downloadInfo" extra does not reach
					// onDownloadUpdate.
					KtvDownloadInfo info = intent.getParcelableExtra("downloadInfo");
					if(info != null){
						onDownloadUpdate(info);
					}
				}else if(TextUtils.equals(action, "com.zaltatro.ktv.action.message")){
					onMessageUpdate();
				}else if(TextUtils.equals(action, "com.zaltatro.ktv.action.dynamic")){
					onDynamicUpdate();
				}
			}
		}
	};
	/* 用户登录退出的广播接收器 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent){
			String action = intent.getAction();
			if("com.zaltatro.ktv.action.login_success".equals(action)){
				onLoginSuccess();
			}else if("com.zaltatro.android.user_logout".equals(action)){
				onLogout();
			}else if(TextUtils.equals("com.zaltatro.android.skin_changed", action)){
				// When the extra is missing, the change type passed on is 2.
				onSkinChanged(intent.getIntExtra("change_type", 2));
			}
		}
	};

	protected void onSkinChanged(int changeType){
	}

	public void onLogout(){
	}

	public void onLoginSuccess(){
	}

	public void refreshListView(AbsListView listView){
		// Invalidates the list only when the SDK version is exactly 15, and does nothing for a
		// null list.
		if(listView != null && DeviceUtils.getSdkVersion() == 15){
			listView.invalidateViews();
		}
	}

	private boolean menuOpen;

	@Override
	public void showMenu(boolean show){
		// Records the last requested state for isMenuOpen before passing the call to the base
		// class.
		menuOpen = show;
		super.showMenu(show);
	}

	/** The list that the page shows, for the pages that show one (they return it); null here. */
	public android.widget.AbsListView getListView(){
		return null;
	}

	public boolean isMenuOpen(){
		return menuOpen;
	}

	/** The title bar's right (more) button: opens the menu. */
	protected void onRightButtonClick(){
		showMenu(true);
	}

	/** The title bar's search button: opens the song search. */
	protected void onSearchClick(){
		startFragment(SearchSongFragment.class, null);
	}

	protected void onDownloadUpdate(KtvDownloadInfo downloadInfo){
	}

	protected void onMessageUpdate(){
	}

	protected void onDynamicUpdate(){
	}

	private PhoneStateListener phoneStateListener = new PhoneStateListener(){
		@Override
		public void onCallStateChanged(int state, String incomingNumber){
			super.onCallStateChanged(state, incomingNumber);
			LogUtil.debug("LocalSong PhoneStateListener state:" + state);
			// The call state is logged, then passed to the overridable hook.
			onCallStateChanged2(state, incomingNumber);
		}
	};

	protected void onCallStateChanged2(int state, String incomingNumber){
	}

	public static void startRecord(AbsFrameworkFragment fragment){
		// The cast selects the SongInfo2 overload of toSongInfo, and whatever it returns goes to
		// the SongInfo overload below.
		startRecord(fragment, SongInfoConverter.toSongInfo((SongInfo2)null));
	}

	public static void startRecord(AbsFrameworkFragment fragment, Songs.Song song){
		startRecord(fragment, SongInfoConverter.toSongInfo(song));
	}

	public static void startRecord(AbsFrameworkFragment fragment, SongInfo songInfo){
		// A null fragment opens nothing; a null songInfo opens the record page with null
		// arguments.
		if(fragment != null){
			Bundle args = null;
			if(songInfo != null){
				args = new Bundle();
				args.putParcelable(KtvIntent.songInfoKey, songInfo);
			}
			fragment.startFragment(RecordFragment.class, args);
		}
	}

	/** Opens a song's page (its works and the sing button). */
	public static void openSong(AbsFrameworkFragment fragment, Song song){
		if(fragment != null){
			// The song page is given arguments built from the song with a null second value.
			fragment.startFragment(SongDetailFragment.class, SongDetailFragment.newArguments(song, null));
		}
	}

	public static void openSong(AbsFrameworkFragment fragment, SongInfo songInfo){
		openSong(fragment, SongInfoConverter.toSong(songInfo));
	}
}
