/*
 * Forwards each playback, recording, conversion and effect request to a static KtvServiceUtil
 * method. Most calls are tagged with the integer the concrete subclass returns from getServiceId,
 * so several clients can address separate service instances through one shared utility. Subclasses
 * supply only that id. Listener setters hand the listener to the utility instead of keeping it, so
 * a client object holds no state of its own. A few calls pass no id and behave the same whichever
 * subclass makes them.
 */
package com.zaltatro.ktv.framework.service;

/**
 * service客户端
 */
public abstract class KtvServiceClient {

	/**
	 * Selects the service instance that every forwarded call targets. It is read again on each
	 * call, so a subclass has to return the same value every time or its calls would go to
	 * different instances.
	 */
	protected abstract int getServiceId();

	/**
	 * Listener setters store nothing here; the utility keys each listener by this client's service
	 * id.
	 */
	public void setCompletionListener(CompletionListener completionListener) {
		KtvServiceUtil.setOnCompletionListener(getServiceId(),
				completionListener);

	}

	public void setErrorListener(ErrorListener errorListener) {
		KtvServiceUtil.setOnErrorListener(getServiceId(), errorListener);
	}

	public void setPreparedListener(PreparedListener preparedListener) {
		KtvServiceUtil.setOnPreparedListener(getServiceId(), preparedListener);
	}

	public void setStartRecordListener(
			StartRecordListener startRecordListener) {
		KtvServiceUtil.setOnStartRecordListener(getServiceId(),
				startRecordListener);
	}

	public long getPlayDurationMs() {
		return KtvServiceUtil.getPlayDurationMs(getServiceId());
	}

	public long getPlayPositionMs() {
		return KtvServiceUtil.getPlayPositionMs(getServiceId());
	}

	public int getPlayDuration() {
		return KtvServiceUtil.getPlayDuration(getServiceId());
	}

	public int getPlayPosition() {
		return KtvServiceUtil.getPlayPosition(getServiceId());
	}

	public int getPlayStatus() {
		return KtvServiceUtil.getPlayStatus(getServiceId());
	}

	public int getRecordStatus() {
		return KtvServiceUtil.getRecordStatus(getServiceId());
	}

	public void pausePlay() {
		KtvServiceUtil.pausePlay(getServiceId());
	}

	public void seekTo(int position) {
		KtvServiceUtil.seekTo(getServiceId(), position);
	}

	public void setPlaySource(String playSource) {
		KtvServiceUtil.setPlaySource(getServiceId(), playSource);
	}

	/**
	 * The playback position in milliseconds is passed through unchanged together with the source.
	 */
	public void setPlaySourceWithPosition(String playSource, long fartimeWithMillis) {
		KtvServiceUtil.setPlaySourceWithPosition(getServiceId(), playSource, fartimeWithMillis);
	}

	public void setPlayVolume(int vol) {
		KtvServiceUtil.setPlayVolume(getServiceId(), vol);
	}

	public void setRecordVolume(int vol) {
		KtvServiceUtil.setRecordVolume(getServiceId(), vol);
	}

	public void startPlay() {
		KtvServiceUtil.startPlay(getServiceId());
	}

	public void startRecord(String path, int format) {
		KtvServiceUtil.startRecord(getServiceId(), path, format);
	}

	/**
	 * Reaches the same utility startRecord entry point as the plain overload and differs only by
	 * the extra accompaniment path argument placed before the output path.
	 */
	public void startRecordWithAccompaniment(String aacPath, String path, int format) {
	    KtvServiceUtil.startRecord(getServiceId(), aacPath, path, format);
	}

	/**
	 * The skip target and the accompaniment flag are forwarded as given; segment handling happens
	 * behind the utility.
	 */
	public void skipPrelude(long skipMs, boolean accompany) {
		KtvServiceUtil.skipPrelude(getServiceId(), skipMs, accompany);
	}

	public void stopPlay() {
		KtvServiceUtil.stopPlay(getServiceId());
	}

	/**
	 * 停止录音并生成音频文件
	 */
	public void stopRecord() {
		KtvServiceUtil.stopRecord(getServiceId());
	}

	/**
	 * 停止录音并不生成音频文件
	 */
	public void resetRecord() {
		KtvServiceUtil.resetRecord(getServiceId());
	}

	public void pauseRecord() {
		KtvServiceUtil.pauseRecord(getServiceId());
	}

	public void resumeRecord() {
		KtvServiceUtil.resumeRecord(getServiceId());
	}

	/**
	 * Returns whatever the utility's reverbPreset call returns for the preset; the client method
	 * name differs from the utility method it calls.
	 */
	public int applyReverbPreset(int preset) {
		return KtvServiceUtil.reverbPreset(getServiceId(), preset);
	}

	/**
	 * The argument is forwarded unchanged as a semitone count, and the utility's result is
	 * returned as is.
	 */
	public int setPitchSemiTones(int restoreValue) {
		return KtvServiceUtil.setPitchSemiTones(getServiceId(), restoreValue);
	}

	public void setPlayControlListener(
			PlayControlListener playControlListener) {
		KtvServiceUtil.setPlayControlProtocolListener(getServiceId(), playControlListener);
	}

	public void setStartConvertListener(
			StartConvertListener startConvertListener) {
		KtvServiceUtil.setOnStartConvertListener(getServiceId(), startConvertListener);
	}

	public void setConvertCompletionListener(
			ConvertCompletionListener convertCompletionListener) {
		KtvServiceUtil.setOnConvertCompletionListener(getServiceId(), convertCompletionListener);
	}

	/**
	 * Unlike the other listener setters, this one passes no service id, so the utility registers
	 * the listener regardless of which client subclass calls it.
	 */
	public void setPlayerBufferListener(
			PlayerBufferListener playerBufferListener) {
		KtvServiceUtil.setOnPlayerBufferListener(playerBufferListener);
	}

	public void setMergeCompletionListener(
			MergeCompletionListener mergeCompletionListener) {
		KtvServiceUtil.setOnMergeCompletionListener(getServiceId(), mergeCompletionListener);
	}

	public void setPlayerStopListener(
			PlayerStopListener onPlayerStopListener) {
		// Like the buffer listener, this listener is passed without a service id.
		KtvServiceUtil.setOnPlayerStopListener(onPlayerStopListener);
	}

	public void startConvert(String filePath, String aacPath) {
		KtvServiceUtil.startConvert(getServiceId(), filePath, aacPath);
	}

	public void stopConvert() {
		KtvServiceUtil.stopConvert(getServiceId());
	}

	public long getConvertPositionMs() {
		return KtvServiceUtil.getConvertPositionMs(getServiceId());
	}

	public long getConvertDurationMs() {
		return KtvServiceUtil.getConvertDurationMs(getServiceId());
	}

	public float getRecordVolumeRate() {
		return KtvServiceUtil.getRecordVolumeRate(getServiceId());
	}

	public float getPlayVolumeRate() {
		return KtvServiceUtil.getPlayVolumeRate(getServiceId());
	}

	public void setRecordVolumeRate(float recordingVolume, float samplingVolume) {
		KtvServiceUtil.setRecordVolumeRate(getServiceId(), recordingVolume, samplingVolume);
	}

	public void setVoiceMoveStep(int moveStep) {
		KtvServiceUtil.setVoiceMoveStep(getServiceId(), moveStep);
	}

	public void enableExtendAudioTrack(boolean enabled) {
		// No service id is passed, so this toggle is the same call from every client subclass.
		KtvServiceUtil.enableExtendAudioTrack(enabled);
	}

	public void askOtherStop() {
		KtvServiceUtil.askOtherStop(getServiceId());
	}

	/**
	 * Takes the player id as an argument instead of using getServiceId, so any client can make a
	 * different id the current player.
	 */
	public void setCurrentPlayer(int playerId) {
		KtvServiceUtil.setCurrentPlayer(playerId);
	}

	/**
	 * Static and id-free, so it can be called without obtaining a client instance; the seek
	 * position is passed through unchanged.
	 */
	public static void retryPlayCurrentSong(int seekTo) {
		KtvServiceUtil.retryPlayCurrentSong(seekTo);
	}


	public void setHeadsetMode(int arg0) {
		KtvServiceUtil.setHeadsetMode(getServiceId(), arg0);
	}
}
