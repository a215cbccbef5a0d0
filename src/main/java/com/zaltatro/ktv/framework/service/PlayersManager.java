/*
 * Routes playback, recording, effect, conversion and merge requests to one of three backends
 * chosen by an int type code: two separate KtvLocalPlayerMgr objects for the local and record
 * types, and the object KtvPlayerManager.getInstance returns for the net type. The constructor
 * creates all three up front, and each public method then branches on the type, so an unrecognized
 * code makes setters do nothing and getters return zero. Recording, conversion, merging and effect
 * calls never reach the net backend, while scoring, call state and extra audio tracks reach only
 * the record backend. startPlay and the record-start and resume methods also store the requested
 * type, which callers read back with getCurrentPlayer.
 */
package com.zaltatro.ktv.framework.service;

import android.content.Context;
import android.os.RemoteException;

import com.zaltatro.common.playback.PlaybackFocusManager;
import com.zaltatro.common.player.liveplayer.PlayController;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.framework.common.entity.Interval;
import com.zaltatro.ktv.framework.common.entity.RecordParam;

import java.util.ArrayList;
import java.util.List;

public class PlayersManager {
    private static final String TAG = "PlayersManager";
	/**
	 * Type codes passed as the which argument to nearly every method; NONE matches no branch, so
	 * it behaves like any unknown value.
	 */
	public static final int PLAYER_TYPE_NONE = 0;
	public static final int PLAYER_TYPE_LOCAL = 1;
	public static final int PLAYER_TYPE_NET = 2;
	public static final int PLAYER_TYPE_RECORD = 3;
	/**
	 * Last type handed to startPlay, startRecord, startRecordWithAcc or resumePartRecordWithAcc;
	 * it starts at NONE, is written before the type is checked, and is not cleared by stopPlay,
	 * stopRecord or release.
	 */
	private int currentPlayer = PLAYER_TYPE_NONE;
	private Context mContext = null;
	/**
	 * Local and record types each get their own KtvLocalPlayerMgr built from the same context, so
	 * a listener, volume or source set for one type is handed to a different object than the other
	 * type's.
	 */
	private KtvLocalPlayerMgr mLocalPlayer = null;
	private KtvLocalPlayerMgr mRecordPlayer = null;
	
	/**
	 * Builds every backend eagerly through initPlayer; since no method sets the two manager fields
	 * back to null, the null checks in the lazy getters only fire during this constructor.
	 */
	public PlayersManager(Context context){
		mContext = context;
		initPlayer();
	}
	
	public int getCurrentPlayer() {
		return currentPlayer;
	}

	public void setCurrentPlayer(int currentPlayer) {
		this.currentPlayer = currentPlayer;
	}

	/**
	 * Creates the local manager on first use and returns the same object afterwards; the check is
	 * not synchronized, and it is the constructor's eager call that fills the field before any
	 * other method can run.
	 */
	private KtvLocalPlayerMgr getKtvLocalPlayerMgr(){
		if(mLocalPlayer == null){
			mLocalPlayer = new KtvLocalPlayerMgr(mContext);
		}
		return mLocalPlayer;
	}
	
	/**
	 * Same lazy pattern as the local getter, but the object is kept separately and serves only the
	 * record type and the record-only methods.
	 */
	private KtvLocalPlayerMgr getKtvRecordPlayerMgr(){
		if(mRecordPlayer == null){
			mRecordPlayer = new KtvLocalPlayerMgr(mContext);
		}
		return mRecordPlayer;
	}
	
	/**
	 * The net backend is not stored in a field: each call asks KtvPlayerManager.getInstance with
	 * this object's context, so the constructor's call only fetches it early.
	 */
	private KtvPlayerManager getKtvPlayerManager(){
		return KtvPlayerManager.getInstance(mContext);
	}
	
	/**
	 * Calls the three getters in the order local, net, record purely to create or fetch each
	 * backend; the return values are discarded.
	 */
	private void initPlayer(){
		getKtvLocalPlayerMgr();
		getKtvPlayerManager();
		getKtvRecordPlayerMgr();
	}

	/**
	 * The dispatch pattern used throughout: compare which against each type code in turn and
	 * forward to the matching backend; an unmatched value falls through with no call and no error.
	 */
	public void setOnCompletionListener(final int which, OnPlayerCompletionListener listener) {
		if (which == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().setCompletionListener(listener);
		} else if (which == PLAYER_TYPE_NET) {
			getKtvPlayerManager().setCompletionListener(listener);
		} else if (which == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().setCompletionListener(listener);
		}
	}

	public void setOnErrorListener(final int which, OnPlayerErrorListener listener){
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().setErrorListener(listener);
		} else if (which  == PLAYER_TYPE_NET) {
			getKtvPlayerManager().setErrorListener(listener);
		} else if (which  == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().setErrorListener(listener);
		}
	}

	/**
	 * The net backend is given this listener through its setStateListener, not through an info
	 * setter as the other two are.
	 */
	public void setOnInfoListener(final int which, OnPlayerInfoListener listener){
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().setInfoListener(listener);
		} else if (which  == PLAYER_TYPE_NET) {
			getKtvPlayerManager().setStateListener(listener);
		} else if (which  == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().setInfoListener(listener);
		}
	}

	/** Only the engine's players pause a recording: the net player has no pause to tell. */
	public void setOnPauseListener(final int which, KtvPauseListener listener) {
		if (which == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().setPauseListener(listener);
		} else if (which == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().setPauseListener(listener);
		}
	}

	public void setOnPreparedListener(final int which, OnPlayerPreparedListener listener) {
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().setPreparedListener(listener);
		} else if (which  == PLAYER_TYPE_NET) {
			getKtvPlayerManager().setPreparedListener(listener);
		} else if (which  == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().setPreparedListener(listener);
		}
	}

	/**
	 * Record-start events are only registered on the two KtvLocalPlayerMgr backends; passing the
	 * net type leaves the listener unregistered.
	 */
	public void setOnStartRecordListener(final int which, OnPlayerStartRecordListener listener) {
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().setStartRecordListener(listener);
		} else if (which  == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().setStartRecordListener(listener);
		}
	}

	public void setOnStartConvertListener(final int which, OnPlayerStartConvertListener listener) {
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().setStartConvertListener(listener);
		} 
		else if (which  == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().setStartConvertListener(listener);
		}
	}
	
	
	public void setOnConvertCompletionListener(final int which, OnPlayerConvertCompletionListener listener) {
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().setConvertCompletionListener(listener);
		} 
		 else if (which  == PLAYER_TYPE_RECORD) {
		getKtvRecordPlayerMgr().setConvertCompletionListener(listener);
		}
	}
	
	/**
	 * Buffer and stop listeners take no type: they always go to the net backend, whichever player
	 * is current.
	 */
	public void setOnPlayerBufferListener(KtvPlayerBufferListener listener){
		getKtvPlayerManager().setBufferListener(listener);
	}
	
	public void setOnPlayerStopListener(KtvPlayerStopListener onPlayerStopListener){
		getKtvPlayerManager().setStopListener(onPlayerStopListener);
	}
	
	public void setOnMergeCompletionListener(final int which, MergeCompletionListener listener){
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().setMergeCompletionListener(listener);
		} 
		else if (which == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().setMergeCompletionListener(listener);
		}
	}
	
	public void setOnMergeSegmentCompletionListener(final int which, KtvMergeSegmentCompletionListener listener){
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().setMergeSegmentCompletionListener(listener);
		} else if (which == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().setMergeSegmentCompletionListener(listener);
		}
	}

	public void setOnMergeSegmentUpdateListener(final int which, KtvMergeSegmentUpdateListener listener){
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().setMergeSegmentUpdateListener(listener);
		} 
		else if (which == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().setMergeSegmentUpdateListener(listener);
		}
	}

	/**
	 * For the net type the backend duration, the same value getPlayDurationMs returns raw, is
	 * divided by 1000 with integer division, so 125999 becomes 125 and the fraction is dropped;
	 * local and record values are returned as their managers give them.
	 */
	public int getPlayDuration(final int which){
		if (which  == PLAYER_TYPE_LOCAL) {
			return getKtvLocalPlayerMgr().getPlayDuration();
		} else if (which  == PLAYER_TYPE_NET) {
			return getKtvPlayerManager().getDuration() / 1000;
		} else if (which  == PLAYER_TYPE_RECORD) {
			return getKtvRecordPlayerMgr().getPlayDuration();
		}
		return 0;
	}

	/**
	 * Same truncating conversion for the position: a net position of 61500 reports 61.
	 */
	public int getPlayPosition(final int which) {
		if (which  == PLAYER_TYPE_LOCAL) {
			return getKtvLocalPlayerMgr().getPlayPosition();
		} else if (which  == PLAYER_TYPE_NET) {
			return getKtvPlayerManager().getPosition() / 1000;
		} else if (which  == PLAYER_TYPE_RECORD) {
			return getKtvRecordPlayerMgr().getPlayPosition();
		}

		return 0;
	}
	
	/**
	 * Millisecond variant: the net value is passed through undivided, while local and record use
	 * their managers' own Ms getters rather than their non-Ms ones.
	 */
	public long getPlayDurationMs(final int which){
		if (which  == PLAYER_TYPE_LOCAL) {
			return getKtvLocalPlayerMgr().getPlayDurationMs();
		} else if (which  == PLAYER_TYPE_NET) {
			return getKtvPlayerManager().getDuration();
		} else if (which  == PLAYER_TYPE_RECORD) {
			return getKtvRecordPlayerMgr().getPlayDurationMs();
		}
		return 0;
	}

	public long getPlayPositionMs(final int which) {
		if (which  == PLAYER_TYPE_LOCAL) {
			return getKtvLocalPlayerMgr().getPlayPositionMs();
		} else if (which  == PLAYER_TYPE_NET) {
			return getKtvPlayerManager().getPosition();
		} else if (which  == PLAYER_TYPE_RECORD) {
			return getKtvRecordPlayerMgr().getPlayPositionMs();
		}

		return 0;
	}
	
	/**
	 * The status code comes from a different call per backend: getPlayStatus for local and record,
	 * getCurrentState for net; an unknown type yields 0, which a caller cannot tell apart from a
	 * backend reporting 0.
	 */
	public int getPlayStatus(final int which){
		if (which  == PLAYER_TYPE_LOCAL) {
			return getKtvLocalPlayerMgr().getPlayStatus();
		} else if (which  == PLAYER_TYPE_NET) {
			return getKtvPlayerManager().getCurrentState();
		} else if (which  == PLAYER_TYPE_RECORD) {
			return getKtvRecordPlayerMgr().getPlayStatus();
		}
		return 0;
	}
	
	public int getRecordPitch(final int which){
		if (which  == PLAYER_TYPE_LOCAL) {
			return getKtvLocalPlayerMgr().getRecordPitch();
		} else if (which  == PLAYER_TYPE_RECORD) {
			return getKtvRecordPlayerMgr().getRecordPitch();
		}
		return 0;
	}
	
	/**
	 * Extra audio tracks are handled only by the record manager, so these three methods take no
	 * type and never touch the local player.
	 */
	public int getAudioTrackCount() {
		return getKtvRecordPlayerMgr().getAudioTrackCount();
	}

	public void enableExtendAudioTrack(boolean enable) {
		getKtvRecordPlayerMgr().setExtendAudioTrackEnabled(enable);
	}

	public boolean isExtendAudioTrackEnabled() {
		return getKtvRecordPlayerMgr().isExtendAudioTrackEnabled();
	}
	
	public int getRecordStatus(final int which){
		if (which  == PLAYER_TYPE_LOCAL) {
			return getKtvLocalPlayerMgr().getRecordStatus();
		} else if (which  == PLAYER_TYPE_RECORD) {
			return getKtvRecordPlayerMgr().getRecordStatus();
		}
		return 0;
	}

	public int getVideoHeight(final int which){
		if (which  == PLAYER_TYPE_LOCAL) {
			return getKtvLocalPlayerMgr().getVideoHeight();
		} else if (which  == PLAYER_TYPE_RECORD) {
			return getKtvRecordPlayerMgr().getVideoHeight();
		}
		return 0;
	}

	public int getVideoWidth(final int which) {
		if (which  == PLAYER_TYPE_LOCAL) {
			return getKtvLocalPlayerMgr().getVideoWidth();
		} else if (which  == PLAYER_TYPE_RECORD) {
			return getKtvRecordPlayerMgr().getVideoWidth();
		}
		return 0;
	}

	public void pausePlay(final int which) {
		LogUtil.info(TAG, "pausePlay which player:" + which);
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().pausePlay();
		} else if (which  == PLAYER_TYPE_NET) {
			getKtvPlayerManager().pausePlay();
		} else if (which  == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().pausePlay();
		}
	}

	/**
	 * Releases all three backends in the order local, net, record, whatever the current type; the
	 * fields keep their references, so any call made after this reaches the same released objects.
	 */
	public void release() {
		getKtvLocalPlayerMgr().release();
		getKtvPlayerManager().release();
		getKtvRecordPlayerMgr().release();
	}

	/**
	 * Rendering goes only to the two KtvLocalPlayerMgr backends; the net type is ignored, as it is
	 * by sendCommand, setArea and the video size getters.
	 */
	public void render(final int which) {
		LogUtil.debug(TAG, "player service render");
		if (which == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().render2();
		} else if (which == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().render2();
		}
	}

	/**
	 * The millisecond target goes unchanged to every backend, unlike the net position getters that
	 * divide by 1000.
	 */
	public void seekTo(final int which, final int msec) {

		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().seekTo(msec);
		} else if (which  == PLAYER_TYPE_NET) {
			getKtvPlayerManager().seekTo(msec);
		} else if (which == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().seekTo(msec);
		}
	}

	/**
	 * cmd is forwarded as an opaque int; this class gives its values no meaning.
	 */
	public void sendCommand(final int which,final int cmd) {
		LogUtil.debug(TAG, "player service sendCommand cmd: " + cmd);
		if (which == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().sendCommand(cmd);
		} else if (which == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().sendCommand(cmd);
		}
	}

	public void setArea(final int which, int x,int y, int width, int height) {
		LogUtil.debug(TAG, "player service setArea");
		if (which == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().setArea(x, y, width, height);
		} else if (which == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().setArea(x, y, width, height);
		}
	}

	/**
	 * For the net type the path goes to playMusic, the only net call in this class that takes a
	 * source; local and record use setPlaySource.
	 */
	public void setPlaySource(final int which, String path) throws RemoteException {
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().setPlaySource(path);
		} else if (which  == PLAYER_TYPE_NET) {
			getKtvPlayerManager().playMusic(path);
		} else if (which  == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().setPlaySource(path);
		}
	}
	
	/**
	 * Starting from a position is only offered by the KtvLocalPlayerMgr backends; for the net type
	 * the call is dropped.
	 */
	public void setPlaySourceWithPosition(final int which, String path, long position) throws RemoteException {
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().setPlaySourceAt(path, position);
		}  else if (which  == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().setPlaySourceAt(path, position);
		}
	}
	
	/**
	 * Comment text reaches only the local and record managers.
	 */
	public void setComment(final int which, String comment) throws RemoteException {
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().setComment(comment);
		} else if (which  == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().setComment(comment);
		}
	}

	/**
	 * The net backend's volume is set through setVolume; the same int is passed to all three
	 * without a range check here.
	 */
	public void setPlayVolume(final int which, int volume) throws RemoteException {
		LogUtil.debug(TAG, "player service setPlayVolume: which " + which + "volume " + volume);
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().setPlayVolume(volume);
		} else if (which  == PLAYER_TYPE_NET) {
			getKtvPlayerManager().setVolume(volume);
		} else if (which  == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().setPlayVolume(volume);
		}
	}

	/**
	 * Record volume exists only on the two KtvLocalPlayerMgr backends.
	 */
	public void setRecordVolume(final int which, int volume) {
		LogUtil.debug(TAG, "player service setVolume: which " + which + "volume " + volume);
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().setRecordVolume(volume);
		} else if (which  == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().setRecordVolume(volume);
		}
	}

	/**
	 * currentPlayer is updated before the branch, so an unknown type is recorded as current even
	 * though no backend is started.
	 */
	public void startPlay(final int which) {
		LogUtil.info(TAG, "player service startPlay which:" + which);
		setCurrentPlayer(which);
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().startPlay();
		} else if (which  == PLAYER_TYPE_NET) {
			getKtvPlayerManager().startPlay2();
		} else if (which  == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().startPlay();
		}
	}

	/**
	 * As in startPlay, the type is stored first, so the net type becomes current though nothing
	 * records; the parameter conversion runs only inside a matching branch, so an unknown type
	 * never reads recordParam.
	 */
	public void startRecord(final int which, RecordParam recordParam) {
		setCurrentPlayer(which);
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().startRecord(recordParamTransformation(recordParam));
		}
		else if (which  == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().startRecord(recordParamTransformation(recordParam));
		}
	}
	
	/**
	 * Copies a RecordParam into the PlayController form: scalar fields one to one and each
	 * interval into a new PlayController.Interval, keeping list order. A null recordParam or a
	 * null interval list throws NullPointerException in the field reads or for-each loops, while
	 * an empty list yields an empty ArrayList rather than null.
	 */
	private PlayController.RecordParam recordParamTransformation(RecordParam recordParam){
		PlayController.RecordParam outRecordParam = new PlayController.RecordParam();
		outRecordParam.destpath = recordParam.getDestpath();
		outRecordParam.accompany = recordParam.getAccompany();
		outRecordParam.accompany2 = recordParam.getAccompany2();
		outRecordParam.startMs = recordParam.getStartMs();
		outRecordParam.endMs = recordParam.getEndMs();
		outRecordParam.formattype = recordParam.getFormattype();
		List<PlayController.Interval> playIntervalList = new ArrayList<PlayController.Interval>();
		List<PlayController.Interval> muteIntervalList = new ArrayList<PlayController.Interval>();
		
		// playIntervalList collects the accompany2 mute intervals; an interval from 1000 to 5000
		// becomes one entry with startMs 1000 and endMs 5000.
		for(Interval interval : recordParam.getAccompany2MuteIntervals()){
			PlayController.Interval playInterval = new PlayController.Interval();
			playInterval.startMs = interval.getStartMs();
			playInterval.endMs = interval.getEndMs();
			playIntervalList.add(playInterval);
		}
		outRecordParam.accompany2MuteIntervals = playIntervalList;
		
		// Record mute intervals go into the second list, which ends up in recordMuteIntervals.
		for(Interval interval : recordParam.getRecordMuteIntervals()){
			PlayController.Interval playInterval = new PlayController.Interval();
			playInterval.startMs = interval.getStartMs();
			playInterval.endMs = interval.getEndMs();
			muteIntervalList.add(playInterval);
		}
		outRecordParam.recordMuteIntervals = muteIntervalList;

		return outRecordParam;
	}

	/**
	 * Plain recording with a destination path and format code; both are logged before dispatch.
	 */
	public void startRecord(final int which, String path, int format) {
		LogUtil.debug(TAG, "player service startRecord path: " + path + " format: " + format);
		setCurrentPlayer(which);
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().startRecord(path, format);
		} else if (which == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().startRecord(path, format);
		}
	}

	/**
	 * The accompaniment path aac and the destination go unchanged to startRecordWithAccompaniment.
	 */
	public void startRecordWithAcc(final int which, String aac, String path, int format) {
		LogUtil.debug(TAG, "player service startRecordWithAcc aac: " + aac + " path: " + path);
		setCurrentPlayer(which);
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().startRecordWithAccompaniment(aac, path, format);
		} else if (which  == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().startRecordWithAccompaniment(aac, path, format);
		}
	}

	/**
	 * This overload, with start times, uses the multi-record path; the other multi-record calls
	 * here are pausePartRecord, resumePartRecordWithAcc, stopRecord with endMs and the merge
	 * methods.
	 */
	public void startRecordWithAcc(final int which,
			String aac,
			String path,
			int format,
			long startMs,
			long startRecordMs) {
		
		LogUtil.debug(TAG, "player service startRecordWithAcc aac: " + aac + " path: " + path 
				+ " startMs:" + startMs + " startRecordMs:" + startRecordMs);
		setCurrentPlayer(which);
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().startRecordWithMultiRecord(aac, path, format, startMs, startRecordMs);
		} else if (which  == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().startRecordWithMultiRecord(aac, path, format, startMs, startRecordMs);
		}
	}
	
	/**
	 * Same argument shape as the timed startRecordWithAcc and, like it, makes which the current
	 * player before dispatch.
	 */
	public void resumePartRecordWithAcc(final int which,
			String aac,
			String path,
			int format,
			long startMs,
			long startRecordMs) {
		
		LogUtil.debug(TAG, "player service resumePartRecordWithAcc aac: " + aac + " path: " + path 
				+ " startMs:" + startMs + " startRecordMs:" + startRecordMs);
		setCurrentPlayer(which);
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().resumePartRecord(aac, path, format, startMs, startRecordMs);
		} else if (which  == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().resumePartRecord(aac, path, format, startMs, startRecordMs);
		}
	}

	/**
	 * Forwards ms and fadeout to skipPrelude2 on the local or record manager; the net type is
	 * ignored.
	 */
	public void skipPrelude(final int which, long ms, boolean fadeout) {
		LogUtil.debug(TAG, "player service skipPrelude");
		if (which == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().skipPrelude2(ms, fadeout);
		} else if (which == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().skipPrelude2(ms, fadeout);
		}
	}

	/**
	 * Stopping does not change currentPlayer, so getCurrentPlayer still reports the stopped type
	 * afterwards.
	 */
	public void stopPlay(final int which) {
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().stopPlay();
		} else if (which  == PLAYER_TYPE_NET) {
			getKtvPlayerManager().stopPlay();
		} else if (which  == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().stopPlay();
		}
	}

	/**
	 * Without an end time this goes to stopRecord2, while the overload with endMs goes to
	 * stopRecordWithMultiRecord, so the two reach different manager methods.
	 */
	public void stopRecord(final int which) {
		LogUtil.debug(TAG, "player service stopRecord");
		if (which == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().stopRecord2();
		} else if (which == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().stopRecord2();
		}
	}
	
	public void stopRecord(final int which, long endMs) {
		LogUtil.debug(TAG, "player service stopRecord endMs:" + endMs);
		if (which == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().stopRecordWithMultiRecord(endMs);
		} else if (which == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().stopRecordWithMultiRecord(endMs);
		}
	}
	
	/**
	 * endMs is passed unchanged to the manager's pausePartRecord.
	 */
	public void pausePartRecord(final int which, long endMs) {
		LogUtil.debug(TAG, "player service pausePartRecord endMs:" + endMs);
		if (which == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().pausePartRecord(endMs);
		} else if (which == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().pausePartRecord(endMs);
		}
	}

	/**
	 * Goes to resetRecord2 on the matching manager.
	 */
	public void resetRecord(final int which) {
		LogUtil.debug(TAG, "player service resetRecord");
		if (which == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().resetRecord2();
		} else if (which == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().resetRecord2();
		}
	}

	/**
	 * Pauses recording on the matching manager; resumeRecord below is its counterpart.
	 */
	public void pauseRecord(final int which) {
		if (which == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().pauseRecord();
		} else if (which == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().pauseRecord();
		}
	}

	public void resumeRecord(final int which) {
		if (which == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().resumeRecord();
		} else if (which == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().resumeRecord();
		}
	}

	/**
	 * Conversion with an image path; the three-argument overload below omits it, and only the
	 * local and record backends convert.
	 */
	public void startConvert(final int which, final String src, final String dest, String imgpath) {
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().startConvert(src, dest, imgpath);
		} 
		else if (which == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().startConvert(src, dest, imgpath);
		}
	}

	public void startConvert(final int which, final String src, final String dest) {
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().startConvert(src, dest);
		} 
		else if (which == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().startConvert(src, dest);
		}
	}
	
	public void stopConvert(final int which) {
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().stopConvert();
		} 
		else if (which == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().stopConvert();
		}
	}
	
	/**
	 * Conversion progress comes from the matching manager; net and unknown types get 0.
	 */
	public long getConvertPositionMs(final int which){
		if (which  == PLAYER_TYPE_LOCAL) {
			return getKtvLocalPlayerMgr().getConvertPositionMs();
		}  else if (which  == PLAYER_TYPE_RECORD) {
			return getKtvRecordPlayerMgr().getConvertPositionMs();
		}
		return 0;
	}
	
	public long getConvertDurationMs(final int which){
		if (which  == PLAYER_TYPE_LOCAL) {
			return getKtvLocalPlayerMgr().getConvertDurationMs();
		} else if (which  == PLAYER_TYPE_RECORD) {
			return getKtvRecordPlayerMgr().getConvertDurationMs();
		}
		return 0;
	}

    /**
     * The rate is a float from the manager; 0 for unsupported types.
     */
    public float getRecordVolumeRate(final int which) {
        if (which == PLAYER_TYPE_LOCAL) {
            return getKtvLocalPlayerMgr().getRecordVolumeRate();
        } else if (which == PLAYER_TYPE_RECORD) {
            return getKtvRecordPlayerMgr().getRecordVolumeRate();
        }
        return 0;
    }

    public float getPlayVolumeRate(final int which) {
        if (which == PLAYER_TYPE_LOCAL) {
            return getKtvLocalPlayerMgr().getPlayVolumeRate();
        } else if (which == PLAYER_TYPE_RECORD) {
            return getKtvRecordPlayerMgr().getPlayVolumeRate();
        }
        return 0;
    }

    /**
     * One call passes both the record and play rates to the same backend, while reading them takes
     * two separate getters.
     */
    public void setRecordVolumeRate(final int which, float record, float play) {
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().setRecordVolumeRate(record, play);
        } else if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().setRecordVolumeRate(record, play);
        }
    }

    public double getVolumeRatio(final int which) {
        if (which == PLAYER_TYPE_LOCAL) {
            return getKtvLocalPlayerMgr().getVolumeRatio();
        } else if (which == PLAYER_TYPE_RECORD) {
            return getKtvRecordPlayerMgr().getVolumeRatio();
        }
        return 0;
    }

    /**
     * ratio is a double passed unchanged, with no range check here.
     */
    public void setVolumeRatio(final int which, double ratio) {
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().setVolumeRatio(ratio);
        } else if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().setVolumeRatio(ratio);
        }
    }
	
	public void setVoiceMoveStep(final int which, int step) {
		LogUtil.debug(TAG, "player service setVoiceMoveStep: which " + which + "step " + step);
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().setVoiceMoveStep(step);
		} else if (which  == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().setVoiceMoveStep(step);
		}
	}

	/**
	 * Returns whatever int the backend reports for presetid; 0 for other types.
	 */
	public int reverbPreset(final int which, int presetid) {
		LogUtil.debug(TAG, "player service reverbPreset: which " + which + "type " + presetid);
		if (which  == PLAYER_TYPE_LOCAL) {
			return getKtvLocalPlayerMgr().reverbPreset(presetid);
		} else if (which  == PLAYER_TYPE_RECORD) {
			return getKtvRecordPlayerMgr().reverbPreset(presetid);
		}
		return 0;
	}
	
	/** The local player's equalizer on or off (the recorder has none here). */
	public void setEqualizer(int which, boolean enable) {
		if (which == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().setEqualizerEnabled(enable);
		}
	}

	/**
	 * The _third variant forwards the same id to reverbPresetThird.
	 */
	public int reverbPreset_third(final int which, int presetid) {
		LogUtil.debug(TAG, "player service reverbPreset_third: which " + which + "type " + presetid);
		if (which  == PLAYER_TYPE_LOCAL) {
			return getKtvLocalPlayerMgr().reverbPresetThird(presetid);
		} else if (which  == PLAYER_TYPE_RECORD) {
			return getKtvRecordPlayerMgr().reverbPresetThird(presetid);
		}
		return 0;
	}
	
	/**
	 * Takes no level: setArticulation2 is called without arguments and its int result returned.
	 */
	public int setArticulation(final int which) {
		LogUtil.debug(TAG, "player service setArticulation which " + which);
		if (which  == PLAYER_TYPE_LOCAL) {
			return getKtvLocalPlayerMgr().setArticulation2();
		} else if (which  == PLAYER_TYPE_RECORD) {
			return getKtvRecordPlayerMgr().setArticulation2();
		}
		return 0;
	}
	
	/**
	 * Calls setArticulationThird without arguments and returns its int; 0 for other types.
	 */
	public int setArticulation_third(final int which) {
		LogUtil.debug(TAG, "player service setArticulation_third which " + which);
		if (which  == PLAYER_TYPE_LOCAL) {
			return getKtvLocalPlayerMgr().setArticulationThird();
		} else if (which  == PLAYER_TYPE_RECORD) {
			return getKtvRecordPlayerMgr().setArticulationThird();
		}
		return 0;
	}
	
	/**
	 * newPitch and isSaveRecordPitch go unchanged to setPitchSemiTones; 0 for other types.
	 */
	public int setPitchSemiTones(final int which, int newPitch,boolean isSaveRecordPitch) {
		LogUtil.debug(TAG, "player service setArticulation: which " + which + "newPitch " + newPitch);
		if (which  == PLAYER_TYPE_LOCAL) {
			return getKtvLocalPlayerMgr().setPitchSemiTones(newPitch, isSaveRecordPitch);
		} else if (which  == PLAYER_TYPE_RECORD) {
			return getKtvRecordPlayerMgr().setPitchSemiTones(newPitch, isSaveRecordPitch);
		}
		return 0;
	}

    /**
     * One AskStopCallback is registered under different setters: setAskStopListener for the two
     * KtvLocalPlayerMgr backends and setPlayControlListener for the net one.
     */
    public void setPlayControlProtocol(final int which, AskStopCallback proto) {
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().setAskStopListener(proto);
		} else if (which  == PLAYER_TYPE_NET) {
			getKtvPlayerManager().setPlayControlListener(proto);
		} else if (which  == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().setAskStopListener(proto);
		}
	}

	/**
	 * Passes the chosen backend to PlaybackFocusManager so that other players are asked to stop while
	 * this one continues; an unknown type makes no request.
	 */
	public void askOtherStop(int which) {
		// Uses LogUtil.log without TAG, unlike the other log calls here.
		LogUtil.log("player service askOtherStop which:" + which);

		if (which == PLAYER_TYPE_LOCAL) {
			PlaybackFocusManager.getInstance().requestFocus(getKtvLocalPlayerMgr());
		} else if (which == PLAYER_TYPE_NET) {
			PlaybackFocusManager.getInstance().requestFocus(getKtvPlayerManager());
		} else if (which  == PLAYER_TYPE_RECORD) {
			PlaybackFocusManager.getInstance().requestFocus(getKtvRecordPlayerMgr());
		}
	}
	
    /**
     * Download progress exists only on the net backend, so no type is taken.
     */
    public int getNetPlayDownloadProcess(){
    	return getKtvPlayerManager().getDownloadPercent();
    }
    
	/**
	 * Goes straight to the net backend's retryPlay with seekto unchanged; there is no type
	 * argument.
	 */
	public void retryPlayCurrentSong(final int seekto){
		getKtvPlayerManager().retryPlay(seekto);
	}
	
	/**
	 * hasHeadset is an int forwarded as is to the matching manager.
	 */
	public void setHeadsetMode(final int which, final int hasHeadset){
		if (which  == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().setHeadsetMode(hasHeadset);
		} else if (which  == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().setHeadsetMode(hasHeadset);
		}
	}

	/**
	 * The effect index goes to applyVoicePreset; the _third variant below uses
	 * applyThirdVoicePreset instead.
	 */
	public void setFunnySoundEffect(final int which, final int index) {
		LogUtil.debug(TAG, "setFunnySoundEffect() called with: which = [" + which + "], type = [" + index + "]");
		if (which == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().applyVoicePreset(index);
		} else if (which == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().applyVoicePreset(index);
		}
	}

	public void setFunnySoundEffect_third(final int which, final int index) {
		LogUtil.debug(TAG, "setFunnySoundEffect_third() called with: which = [" + which + "], type = [" + index + "]");
		if (which == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().applyThirdVoicePreset(index);
		} else if (which == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().applyThirdVoicePreset(index);
		}
	}
	
	/**
	 * Passes the destination, accompaniment path and its start and end values to
	 * mergeMultiRecordFiles2; the merge listeners above exist for the same two types.
	 */
	public void mergeMultiRecordFiles(final int which, final String destFilePath,
			final String accompanyFilePath, long accompanystart, long accompanyend) {
		if (which == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().mergeMultiRecordFiles2(destFilePath, accompanyFilePath, accompanystart, accompanyend);
		} else if (which == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().mergeMultiRecordFiles2(destFilePath, accompanyFilePath, accompanystart, accompanyend);
		}
	}
	
	/**
	 * startRecordDelta and remergeFromFirst are passed unchanged to reMergeMultiRecordFiles2.
	 */
	public void reMergeMultiRecordFiles(final int which, final String sourcefilepath,
			long mergestart, long mergeend, long startRecordDelta, boolean remergeFromFirst) {
		if (which == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().reMergeMultiRecordFiles2(sourcefilepath, mergestart, mergeend, startRecordDelta, remergeFromFirst);
		} else if (which == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().reMergeMultiRecordFiles2(sourcefilepath, mergestart, mergeend, startRecordDelta, remergeFromFirst);
		}
	}
	
	/**
	 * Stops a merge through stopMerge on the matching manager.
	 */
	public void stopMergeMultiRecordFiles(final int which){
		if (which == PLAYER_TYPE_LOCAL) {
			getKtvLocalPlayerMgr().stopMerge();
		} else if (which == PLAYER_TYPE_RECORD) {
			getKtvRecordPlayerMgr().stopMerge();
		}
	}
	
	/**
	 * The call state is given only to the record manager's updateNeedRealPause; the local manager
	 * is not told.
	 */
	public void setPhoning(int callstate){
		getKtvRecordPlayerMgr().updateNeedRealPause(callstate);
	}

	/**
	 * The note array goes to the record manager's initGetScore; this method passes the reference
	 * without copying it.
	 */
	public void initPitchLine(int[] notes){
		getKtvRecordPlayerMgr().initGetScore(notes);
	}

	/**
	 * immediatelyDisplay and getAudioScore return the record manager's ints directly.
	 */
	public int immediatelyDisplay(){
		return getKtvRecordPlayerMgr().immediatelyDisplay();
	}

	public int getAudioScore(){
		return getKtvRecordPlayerMgr().getAudioScore();
	}
	
	/**
	 * Scoring is switched on or off on the record manager only.
	 */
	public void enableScore(boolean enableScore){
		getKtvRecordPlayerMgr().enableScoring(enableScore);
	}
}
