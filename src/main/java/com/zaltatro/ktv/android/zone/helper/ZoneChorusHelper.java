/*
 * Drives inline playback, opening and deletion for the chorus works shown in a pull-to-refresh
 * list. The constructor builds the adapter and routes its delete and item-click callbacks back
 * into this helper. A play-button click goes through onPlayButtonClick to startPlay, which may
 * first show an offline-mode or data-usage dialog before playItem or resumePlayInternal runs. The
 * shared state (playPosition, isPlaying, and the errorPosition/errorCode/errorProgress triple
 * recorded by onPlayError) decides whether a later start resumes the failed song from its saved
 * progress or starts fresh. Actual playback is delegated to the ChorusPlayListener; without one,
 * neither playItem nor resumePlayInternal does anything.
 */
package com.zaltatro.ktv.android.zone.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.base.OfflineSettingDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.ImageScrollListener;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.ktv.android.common.dialog.FlowTipsDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.adapter.ItemClickListener;
import com.zaltatro.ktv.android.notification.KtvNotificationManager;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.opus.OpusToggleRequest;
import com.zaltatro.ktv.android.protocol.opus.SongFlagRequest;
import com.zaltatro.ktv.android.zone.activity.ZoneChorusFragment;
import com.zaltatro.ktv.android.zone.adapter.ChorusOpusAdapter;
import com.zaltatro.ktv.android.zone.event.OpusIdTypeEvent;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.service.KtvServiceBase;
import com.zaltatro.ktv.framework.service.NetPlayer;

import de.greenrobot.event.EventBus;

public class ZoneChorusHelper {

	/**
	 * Created on the constructing thread; playItem uses it to queue the play report so that the
	 * report is sent after the current call returns.
	 */
	private Handler handler;
	private ChorusOpusAdapter adapter;
	private Activity activity;
	private KtvBaseFragment fragment;

	/**正在播放的条目*/
	private int playPosition = -1;
	private int savedPosition = -1;
	
	/**本次点击的条目*/
	private int clickedPosition = -1;
	/**播放出错的条目*/
	private int errorPosition = -1;

	/**是否播放*/
	private boolean isPlaying;
	/**
	 * Public flags cleared together by resetFlags; openingPlayer is set when a row's info area
	 * opens the full player.
	 */
	public boolean pendingPlay = false;
	public boolean openingPlayer = false;
	/**
	 * A value of -1 means no error is pending. Together with errorPosition and errorProgress, it
	 * makes a later start on the same row retry from the saved progress instead of restarting.
	 */
	private int errorCode = -1;
	private int errorProgress = 0;

	private KtvPullToRefreshListView pullListView;

	private ChorusPlayListener playListener;
	
	
	private ImageLoader imageLoader;
	
	/**
	 * Refreshes the list, then asks for confirmation; a null entry is ignored.
	 */
	private ChorusOpusAdapter.OpusDeleteListener deleteListener = new ChorusOpusAdapter.OpusDeleteListener() {

		@Override
		public void onDelete(final ChorusOpusInfo opusEntity) {
			if (opusEntity != null) {
				adapter.notifyDataSetChanged();
				KtvStatistics.onEvent(activity, "ktv_click_space_forward_delete");
				confirmDelete(opusEntity);
			}
		}
	};

	/**
	 * The activity is read once from the fragment, so the fragment must already be attached when
	 * this helper is built.
	 */
	public ZoneChorusHelper(KtvBaseFragment fragment, ImageLoader imageLoader) {
		this.fragment = fragment;
		this.activity = fragment.getActivity();
		handler = new PlayHandler();
		adapter = new ChorusOpusAdapter(fragment);
		adapter.setDeleteListener(deleteListener);
		adapter.setDelegate(this);
		this.imageLoader = imageLoader;
		adapter.setImageLoader(imageLoader);
		bindAdapterClicks();
	}

	public ChorusOpusAdapter getAdapter() {
		return adapter;
	}
	
	/**
	 * Dispatches on the clicked view's id. The play button toggles inline playback, and the info
	 * area stops inline playback before opening PlayOpusFragment with the work's id and name.
	 * clickedPosition is recorded even when the row has no item.
	 */
	public void bindAdapterClicks() {
		
		adapter.setItemClickListener(new ItemClickListener() {

			@Override
			public void onClick(int position, View v) {
				clickedPosition = position;
				ChorusOpusInfo entity = adapter.getItemAt(position);
				if (entity != null) {
					int id = v.getId();
					if (id == R.id.ktv_zone_chorus_play_btn) {
						onPlayButtonClick(position, (CheckBox) v);
					} else if (id == R.id.ktv_zone_chorus_opus_info) {
						openingPlayer = true;
						KtvStatistics.onEvent(activity, "ktv_click_chorus_avplay", "4");
						// Clears inline state and notifies the listener before the full player
						// takes over.
						stopPlay();
						Bundle bundle = new Bundle();
						long opusId = entity.getOpusId();
						bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
						bundle.putString("PLAY_OPUS_NAME_KEY", entity.getOpusName());
						fragment.startFragment(PlayOpusFragment.class, bundle);
					}
				}
			}
		});

	}
	
	/**停止播放时通知外界*/
	private void notifyListenerStopped() {
		if (playListener != null) {
			playListener.onStop();
		}
	}
	
	public void resetFlags() {
		pendingPlay = false;
		openingPlayer = false;
	}
	
	/**
	 * When the player status equals 3 and this row is playPosition, the click stops playback.
	 * Otherwise the previous row is reset, and playback starts only if a network is available.
	 */
	private void onPlayButtonClick(int position, CheckBox v) {

		//如果当前正在播放，则要中断
		if (NetPlayer.getInstance().getPlayStatus() == 3 && playPosition == position) {
			stopPlay();
			v.setEnabled(true);
		} else {
			// This must run while playPosition still names the old row, so that its button gets
			// unchecked; startPlay then stores the new position.
			resetPlayState();
			if (!NetworkUtils.isNetworkAvailable(activity)) {
				v.setChecked(false);
				ToastUtils.show(activity, R.string.ktv_no_network);
			} else {
				startPlay(position);
				v.setChecked(true);
			}
		}
		
	}

	/**重新设置当前播放条目的状态*/
	public void setPlayButtonChecked(boolean checked) {
		// Acts only on the playPosition row and only while it is on screen; rows outside the
		// visible range are left untouched.
		ViewHolderCache holder = getHolder(playPosition);
		if (holder != null) {
			CheckBox btnPlay = (CheckBox) holder.findView(R.id.ktv_zone_chorus_play_btn);
			if (btnPlay != null) {
				LogUtil.log("\u5f53\u524d\u64ad\u653e\uff1a" + ((TextView) holder.findView(R.id.ktv_zone_chorus_song_name)).getText());
				btnPlay.setChecked(checked);
				btnPlay.setEnabled(true);
			}
		}
	}
	
	public void enablePlayButton() {
		ViewHolderCache holder = getHolder(playPosition);
		if (holder != null) {
			CheckBox btnPlay = (CheckBox) holder.findView(R.id.ktv_zone_chorus_play_btn);
			if (btnPlay != null) {
				btnPlay.setEnabled(true);
			}
		}
	}
	
	/**
	 * Returns null when the row is not visible or its tag is not a ViewHolderCache.
	 */
	private ViewHolderCache getHolder(int index) {
		View childView = getChildView(index);
		ViewHolderCache holder = null;
		if (childView != null && childView.getTag() instanceof ViewHolderCache) {
			holder = (ViewHolderCache) childView.getTag();
		}
		return  holder;
	}

	/**
	 * Maps an adapter position to a visible child by adding the header count and subtracting the
	 * first visible position. For example, position 5 with 1 header and first visible 4 gives list
	 * position 6 and child index 2.
	 */
	public View getChildView(int position) {
		View child = null;
		position += ((ListView) pullListView.getRefreshableView()).getHeaderViewsCount();
		int first = ((ListView) pullListView.getRefreshableView()).getFirstVisiblePosition();
		int last = ((ListView) pullListView.getRefreshableView()).getLastVisiblePosition();
		if (position >= 0 && position >= first && position <= last) {
			child = ((ListView) pullListView.getRefreshableView()).getChildAt(position - first);
		}
		return child;
	}

	public int getPlayPosition() {
		return playPosition;
	}
	
	public boolean isPlaying() {
		return isPlaying;
	}

	/**
	 * The listener is told first; the state is then reset.
	 */
	public void stopPlay() {
		notifyListenerStopped();
		resetPlayState();
	}
	
	/**
	 * The button is unchecked before playPosition is cleared, because the row lookup reads
	 * playPosition; with the order reversed, the old row would stay checked.
	 */
	public void resetPlayState() {
		isPlaying = false;
		setPlayButtonChecked(false);
		playPosition = -1;
	}
	
	/**
	 * Unlike resetPlayState, this keeps playPosition, so a later resume still targets the same
	 * row.
	 */
	public void pausePlay() {
		isPlaying = false;
		setPlayButtonChecked(false);
	}
	
	public void markPlaying() {
		isPlaying = true;
		setPlayButtonChecked(true);
	}

	/**
	 * playPosition is stored first because the deferred dialog callbacks read it. In offline mode,
	 * playback waits for the offline dialog; online, the data-usage dialog may intervene. Either
	 * path ends in a resume when a recorded error matches this row, or in a fresh play otherwise.
	 * Without a network, only playPosition changes.
	 */
	public void startPlay(int position) {
		playPosition = position;
		if (NetworkUtils.isNetworkAvailable(activity)) {
			if (!UserEnvironment.isOnlineMode()) {
				showOfflineDialog(new Runnable() {
					@Override
					public void run() {
						if (errorCode != -1 && errorPosition == playPosition)
							resumePlayInternal();
						else
							playItem(playPosition);
					}
				});
			} else {
				if (NetworkUtils.needShowFlowTips(activity))
					showFlowTipsDialog();
				else if (errorCode != -1 && errorPosition == playPosition)
					resumePlayInternal();
				else
					playItem(playPosition);
			}
		}
	}
	
	/**
	 * The buy choice abandons playback and resets the state. The skip choice turns off future tips
	 * and then makes the same resume-or-play choice as startPlay.
	 */
	private void showFlowTipsDialog() {
		FlowTipsDialog ktvFlowTipsDialog = new FlowTipsDialog(activity,
				new FlowTipsDialog.FlowTipsListener() {

					@Override
					public void onBuyClick(Dialog dialog) {
						dialog.dismiss();
						resetPlayState();
					}

					@Override
					public void onSkipClick(Dialog dialog) {
						dialog.dismiss();

						CommonSettings.getInstance().setShowFlowTips(false);
						if (errorCode != -1 && errorPosition == playPosition)
							resumePlayInternal();
						else
							playItem(playPosition);
					}
				});
		ktvFlowTipsDialog.showOptions("\u64ad\u653e");
		ktvFlowTipsDialog.show();
	}

	/**
	 * The parameter shadows the field. A negative position plays nothing but still clears the
	 * error. A missing item returns early and leaves the error intact.
	 */
	private void playItem(int playPosition) {
		if (playListener != null) {
			if (playPosition >= 0) {
				ChorusOpusInfo entity = adapter.getItemAt(playPosition);
				if (entity == null)
					return;
				markPlaying();
				fragment.preparePlay();
				playListener.onPlay(playPosition, entity);
				isPlaying = true;
				// The report is sent from the handler and reads playPosition at handling time, not
				// at sending time.
				handler.sendEmptyMessage(PlayHandler.SONG_STATUS_PLAYING);
				showPlayNotification(playPosition);
			}
			errorPosition = -1;
			errorCode = -1;
		}
	}

	/**
	 * Acts only when an error is recorded. It asks the service to retry the current song from
	 * errorProgress and then clears the whole error triple.
	 */
	private void resumePlayInternal() {
		if (playListener != null) {

			if (errorCode != -1) {
				if (playPosition >= 0) {
					fragment.preparePlay();
					KtvServiceBase.retryPlayCurrentSong(errorProgress);
					markPlaying();
					playListener.onResume();
				}
				errorPosition = -1;
				errorCode = -1;
				errorProgress = 0;
			}
		}
	}

	/**
	 * The title is built as the player's nickname, " - ", and the work name; the avatar URL is
	 * passed through ImageUrlUtils.
	 */
	public void showPlayNotification(int position) {
		ChorusOpusInfo entity = adapter.getItemAt(position);
		if (entity != null) {
			String title = entity.getPlayer().getNickname() + " - " + entity.getOpusName();
			String imageUrl = entity.getPlayer().getHeadImg();
			KtvNotificationManager
					.getInstance().showNotification(adapter.getImageLoader(), title, ImageUrlUtils.getImageUrl(imageUrl), false);
		}
	}
	
	/**
	 * Reports the item at the current playPosition with the given flag; nothing is sent if no row
	 * is playing or the item is gone.
	 */
	private void sendReport(int flag) {
		if (playPosition >= 0) {
			SongFlagRequest rp = new SongFlagRequest(activity);
			if (adapter != null && adapter.getItemAt(playPosition) != null) {
				ChorusOpusInfo entity = adapter.getItemAt(playPosition);
				long opusId = entity.getOpusId();
				rp.requestSongFlag(opusId, entity.getSongId(), entity.getSongHash(), flag, null);
			}
		}
	}
	
	/**
	 * A non-static inner class, so it can reach the helper's sendReport.
	 */
	class PlayHandler extends Handler {
		
		public static final int SONG_STATUS_PLAYING = 2;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			
			case SONG_STATUS_PLAYING:
				sendReport(0);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Must be set before any button update, because the row lookups read pullListView.
	 */
	public void setListView(KtvPullToRefreshListView listView) {
		pullListView = listView;
		pullListView.setOnScrollListener(new ImageScrollListener(adapter.getImageLoader()));
	}

	public void setPlayListener(ChorusPlayListener listener) {
		playListener = listener;
	}

	/**
	 * Ignored unless a row is playing. The error is recorded and the row is paused rather than
	 * reset, so the retry can target it; the retry then passes the offline or data-usage check.
	 */
	public void onPlayError(int errorCode, int progress) {
		if (playPosition >= 0) {
			errorPosition = playPosition;
			this.errorCode = errorCode;
			this.errorProgress = progress;
			pausePlay();
			
			if (!UserEnvironment.isOnlineMode()) {
				showOfflineDialog(new Runnable() {
					@Override
					public void run() {
						resumePlayInternal();
					}
				});
			} else {
				checkFlowAndResume();
			}
		}
	}
	
	/**
	 * On dismissal, the action runs only if the user has switched to online mode; otherwise, or
	 * when the action is null, the play state is reset.
	 */
	private void showOfflineDialog(final Runnable action) {
		OfflineSettingDialog dialogOfflineSetting = new OfflineSettingDialog(activity);
		dialogOfflineSetting.setDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (UserEnvironment.isOnlineMode() && action != null) {
					action.run();
				} else {
					resetPlayState();
				}
			}
		});
		dialogOfflineSetting.showDialog();
	}
	
	private void checkFlowAndResume() {
		if (NetworkUtils.needShowFlowTips(activity)) {
			showFlowTipsDialog();
		} else {
			resumePlayInternal();
		}
	}

	/**
	 * Only the positive button deletes; both buttons dismiss the dialog.
	 */
	public void confirmDelete(final ChorusOpusInfo opusEntity) {
		DialogUtils.showOkCancelDialog(activity,
				"\u786e\u5b9a\u8981\u5220\u9664\u8fd9\u6761\u5408\u5531\uff1f",
				"\u5220\u9664", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteOpus(opusEntity);
						dialog.dismiss();
					}
				}, "\u53d6\u6d88", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Asks the server to toggle the work. A true result removes it locally. A false result or a
	 * failure shows a toast, and on failure the server's message is preferred when it is
	 * non-empty.
	 */
	protected void deleteOpus(final ChorusOpusInfo opusBaseInfo) {
		long opusId = opusBaseInfo.getOpusId();
		OpusToggleRequest deleteOpusProtocol = new OpusToggleRequest(activity);
		deleteOpusProtocol.requestOpusToggle(opusId, new OpusToggleRequest.OpusToggleCallback() {

			@Override
			public void onSuccess(Boolean result) {
				if (result) {
					removeOpus(opusBaseInfo);
					ToastUtils.show(activity, activity.getResources().getString(
									R.string.ktv_zone_delete_opus_success));
				} else {
					ToastUtils.show(activity, activity.getResources().getString(
									R.string.ktv_zone_delete_opus_fail));
				}
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ErrorType errorType) {
				if (TextUtils.isEmpty(errorMsg)){
					ToastUtils.show(activity, activity.getResources().getString(
							R.string.ktv_zone_delete_opus_fail));
				} else {
					ToastUtils.show(activity, errorMsg);
				}
				
			}
		});
	}
	
	/**
	 * Finds the item by opusId and shifts playPosition and errorPosition so that they keep
	 * pointing at the same items. For example, if row 4 is playing and row 2 is deleted,
	 * playPosition becomes 3. Deleting the playing row stops playback, and deleting the errored
	 * row drops its error.
	 */
	private void removeOpus(ChorusOpusInfo opusEntity) {
		int index = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			ChorusOpusInfo item = adapter.getItemAt(i);
			if (item != null && item.getOpusId() == opusEntity.getOpusId()) {
				index = i;
				break;
			}
		}
		if (index >= 0) {
			if (index == playPosition) {
				stopPlay();
			} else if (index < playPosition) {
				playPosition--;
			}
			if (index == errorPosition) {
				errorPosition = -1;
				errorCode = -1;
				errorProgress = 0;
			} else if (index < errorPosition) {
				errorPosition--;
			}
		}
		// This runs even when no matching index was found.
		adapter.removeOpus(opusEntity);
		// The fragment is cast here, so when the list empties the helper must belong to a
		// ZoneChorusFragment.
		if (adapter.isEmpty()) {
			((ZoneChorusFragment) fragment).showEmptyView();
		}
		EventBus.getDefault().post(new OpusIdTypeEvent(opusEntity.getOpusId(), 2));
	}
	
	
	/**
	 * Implemented by the owner to perform the actual playback; the helper calls onPlay for a fresh
	 * start, onResume after a retry, and onStop on every stop.
	 */
	public interface ChorusPlayListener {
		
		void onStop();
		
		void onPlay(int position, ChorusOpusInfo entity);

		void onResume();
	}


}
