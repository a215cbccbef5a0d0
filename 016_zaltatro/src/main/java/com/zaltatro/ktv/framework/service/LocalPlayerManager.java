/*
 * Wraps one native PlayController for playback, recording, file conversion and voice effects, and
 * relays its callbacks to remote-capable listeners, catching and printing any RemoteException.
 * Nearly every control method first calls ensurePlayer, which retries initialization while the
 * native libraries have failed to load, and returns 0 or false when no controller exists. A
 * recording is split into numbered temporary segment files in the output file's directory.
 * skipPrelude inserts accompaniment-only segments between them, and stopRecord either renames a
 * lone segment to the output path or asks the controller to merge them all. The instance joins
 * PlaybackFocusManager on construction and leaves it when playback or recording starts.
 */
package com.zaltatro.ktv.framework.service;

import android.content.Context;
import android.os.RemoteException;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.player.liveplayer.FileSegment;
import com.zaltatro.common.player.liveplayer.PlayController;
import com.zaltatro.common.player.liveplayer.effect.EnvironmentalReverb;
import com.zaltatro.common.player.liveplayer.effect.Transposer;
import com.zaltatro.common.playback.PlaybackFocusListener;
import com.zaltatro.common.playback.PlaybackFocusManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 播放器服务
 */
public class LocalPlayerManager implements PlaybackFocusListener {

	private Context context;
	private PlayController playController = null;
	/**
	 * Effect wrappers are created only by the prepared and start-convert callbacks. They stay null
	 * before then and after release, and while null the effect methods return 0.
	 */
	private EnvironmentalReverb reverbEffect = null;
	private Transposer transposer = null;

	/**
	 * Segment currently being recorded into. It is appended to segments when skipPrelude cuts the
	 * recording or when stopRecord ends it.
	 */
	private FileSegment currentSegment = null;
	/**
	 * Finished segments in recording order, with accompaniment spans interleaved wherever a
	 * prelude was skipped; this exact list is handed to mergeFile.
	 */
	private ArrayList<FileSegment> segments = new ArrayList<FileSegment>();

	private String outputPath = null;
	private String accompanyPath = null;
	/**
	 * Directory part of the latest output path, used as the parent folder for temporary segment
	 * files.
	 */
	private String recordDir = null;
	/**
	 * Format from the latest start call; skipPrelude reuses it when it opens the next segment.
	 */
	private int recordFormat = 0;
	/**
	 * Next temporary file number. It starts at 1, rises by one for each new recorded segment, and
	 * resetRecord and stopRecord set it back to 1, so each take reuses the same file names.
	 */
	private int segmentIndex = 1;

	private PreparedListener preparedListener;
	private StartRecordListener startRecordListener;
	private InfoListener infoListener;
	private ErrorListener errorListener;
	private CompletionListener completionListener;
	private StartConvertListener startConvertListener;
	private ConvertCompletionListener convertCompletionListener;
	private MergeCompletionListener mergeCompletionListener;

	/**
	 * Only onFocusLoss uses this listener.
	 */
	private PlayControlListener playControlListener;

	/**
	 * Initializes the controller at once. If the native libraries fail to load, the controller
	 * stays null and later calls retry through ensurePlayer.
	 */
	public LocalPlayerManager(Context context) {
		this.context = context;
		initPlayer();
		PlaybackFocusManager.getInstance().register(this);
	}

	private void initPlayer() {
		// On failure this returns before any controller exists, leaving playController null.
		if (!PlayController.loadLibs()) {
			LogUtil.debug("KtvLocalPlayerMgr", "initPlayer fail");
			return;
		}
		playController = new PlayController(context);
		// Each callback reads its listener field when the event fires, so a listener set after
		// initialization still receives events, and setting it to null stops delivery.
		playController
				.setOnPreparedListener(new PlayController.OnPreparedListener() {
					@Override
					public void onPrepared(PlayController paramPlayController) {
						LogUtil.debug("KtvLocalPlayerMgr", "player service onPrepared");
						// Both wrappers are rebuilt on every prepare so they act on the controller
						// that has just prepared.
						reverbEffect = new EnvironmentalReverb(playController);
						transposer = new Transposer(playController);
						if (preparedListener != null) {
							try {
								preparedListener.onPrepared();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				});

		playController
				.setOnStartRecordListener(new PlayController.OnStartRecordListener() {
					@Override
					public void onStartRecord(PlayController paramPlayController) {
						LogUtil.debug("KtvLocalPlayerMgr", "player service onStartRecord");
						if (startRecordListener != null) {
							try {
								startRecordListener.onStartRecord();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				});

		playController
				.setOnErrorListener(new PlayController.OnErrorListener() {
					@Override
					public void onError(PlayController paramPlayController,
										int arg1, int arg2) {
						LogUtil.debug("KtvLocalPlayerMgr", "player service onError");
						if (errorListener != null) {
							try {
								errorListener.onError(arg1, arg2);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				});

		playController
				.setOnCompletionListener(new PlayController.OnCompletionListener() {
					@Override
					public void onCompletion(PlayController paramPlayController) {
						LogUtil.debug("KtvLocalPlayerMgr", "player service onCompletion");
						if (completionListener != null) {
							try {
								completionListener.onCompletion();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				});

		playController.setOnInfoListener(new PlayController.OnInfoListener() {
			@Override
			public void onInfo(PlayController paramPlayController, int arg1,
					int arg2) {
				if (infoListener != null) {
					try {
						infoListener.onInfo(arg1, arg2);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});

		playController
				.setOnStartConvertListener(new PlayController.OnStartConvertListener() {
					@Override
					public void onStartConvert(PlayController paramPlayController) {
						LogUtil.debug("KtvLocalPlayerMgr", "player service onStartConvert");
						// The effects are also built when a conversion starts, so reverb and pitch
						// calls work during conversion even without a playback prepare.
						reverbEffect = new EnvironmentalReverb(playController);
						transposer = new Transposer(playController);
						if (startConvertListener != null) {
							try {
								startConvertListener.onStartConvert();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				});

		playController
				.setOnConvertCompletionListener(new PlayController.OnConvertCompletionListener() {
					@Override
					public void onCompletion(PlayController paramPlayController) {
						LogUtil.debug("KtvLocalPlayerMgr", "player service OnConvertCompletion");
						if (convertCompletionListener != null) {
							try {
								convertCompletionListener.onConvertCompletion();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				});
		playController
				.setOnMergeCompletionListener(new PlayController.OnMergeCompletionListener() {

					@Override
					public void onCompletion(PlayController mediaPlayer) {
						LogUtil.debug("KtvLocalPlayerMgr", "player service OnMergeCompletionListener");
						if (mergeCompletionListener != null) {
							try {
								mergeCompletionListener.onMergeCompletion();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	public void setCompletionListener(CompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	public void setErrorListener(ErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public void setInfoListener(InfoListener infoListener) {
		this.infoListener = infoListener;
	}

	public void setPreparedListener(PreparedListener preparedListener) {
		this.preparedListener = preparedListener;
	}

	public void setStartRecordListener(
			StartRecordListener startRecordListener) {
		this.startRecordListener = startRecordListener;
	}

	public void setStartConvertListener(
			StartConvertListener startConvertListener) {
		this.startConvertListener = startConvertListener;
	}

	public void setConvertCompletionListener(
			ConvertCompletionListener convertCompletionListener) {
		this.convertCompletionListener = convertCompletionListener;
	}

	public void setMergeCompletionListener(
			MergeCompletionListener mergeCompletionListener) {
		this.mergeCompletionListener = mergeCompletionListener;
	}


	public void setPlayControlListener(
			PlayControlListener playControlListener) {
		this.playControlListener = playControlListener;
	}


	/**
	 * startPlay and startRecordWithAccompanimentRange also call this.
	 */
	public void unregister() {
		PlaybackFocusManager.getInstance().unregister(this);
	}

	public void onFocusGain(PlaybackFocusManager manager) {
	}

	public void onFocusAbandon(PlaybackFocusManager manager) {
	}

	@Override
	public void onFocusLoss(PlaybackFocusManager manager) {
		LogUtil.debug("KtvLocalPlayerMgr", "player service askStop");
		if (playController != null) {
			playController.pausePlay();
			playController.pauseRecord();
		}
		if (playControlListener != null) {
			try {
				playControlListener.onAskStop();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lazy re-initialization: while the libraries keep failing to load, every call retries
	 * loadLibs.
	 */
	private void ensurePlayer() {
		if (playController == null) {
			initPlayer();
		}
	}

	/**
	 * Like the other getters below, this returns 0 when the controller still cannot be created.
	 */
	public int getPlayDuration() {
		ensurePlayer();
		return playController != null ? playController.getPlayDuration() : 0;
	}

	public int getPlayPosition() {
		ensurePlayer();
		return playController != null ? playController.getPlayPosition() : 0;
	}

	public long getPlayDurationMs() {
		ensurePlayer();
		return playController != null ? playController.getPlayDurationMs() : 0;
	}

	public long getPlayPositionMs() {
		ensurePlayer();
		return playController != null ? playController.getPlayPositionMs() : 0;
	}

	//----------------dual audio track----------------
	public int getAudioTrackCount() {
		ensurePlayer();
		return playController != null ? playController.getAudioTrackCount() : 0;
	}

	public void enableExtendAudioTrack(boolean enabled) {
		ensurePlayer();
		if (playController != null) {
			playController.enableExtendAudioTrack(enabled);
		}
	}

	public boolean isExtendAudioTrackEnabled() {
		ensurePlayer();
		return playController != null ? playController.isExtendAudioTrackEnabled() : false;
	}

	public int getPlayStatus() {
		ensurePlayer();
		return playController != null ? playController.getPlayStatus() : 0;
	}

	public int getRecordPitch() {
		ensurePlayer();
		return playController != null ? playController.getRecordPitch() : 0;
	}

	public int getRecordStatus() {
		ensurePlayer();
		return playController != null ? playController.getRecordStatus() : 0;
	}

	public int getVideoHeight() {
		ensurePlayer();
		return playController != null ? playController.getVideoHeight() : 0;
	}

	public int getVideoWidth() {
		ensurePlayer();
		return playController != null ? playController.getVideoWidth() : 0;
	}

	public void pausePlay() {
		ensurePlayer();
		if (playController != null) {
			playController.pausePlay();
		}
	}

	public void release() {
		// After release, the next call through ensurePlayer creates a fresh player. Segment state
		// is not reset here; the effect wrappers are cleared until the new player prepares.
		if (playController != null) {
			playController.release();
			playController = null;
		}
		reverbEffect = null;
		transposer = null;
	}

	public void render() {
		LogUtil.debug("KtvLocalPlayerMgr", "player service render()");
		ensurePlayer();
		if (playController != null) {
			playController.render();
		}
	}

	public void seekTo(int position) {
		ensurePlayer();
		if (playController != null) {
			playController.seekTo(position);
		}
	}

	public void sendCommand(int cmd) {
		LogUtil.debug("KtvLocalPlayerMgr", "player service sendCommand cmd: " + cmd);
		ensurePlayer();
		if (playController != null) {
			playController.sendCommand(cmd);
		}
	}

	public void setArea(int x, int y, int width, int height) {
		LogUtil.debug("KtvLocalPlayerMgr", "player service setArea");
		ensurePlayer();
		if (playController != null) {
			playController.setArea(x, y, width, height);
		}
	}

	public void setPlaySourceWithPosition(String playSource, long fartimeWithMillis) {
		ensurePlayer();
		if (playController != null) {
			playController.setPlaySource(playSource, fartimeWithMillis);
		}
	}

	public void setPlaySource(String playSource) {
		ensurePlayer();
		if (playController != null) {
			playController.setPlaySource(playSource);
		}
	}

	public void setComment(String comment) {
		ensurePlayer();
		if (playController != null) {
			playController.setComment(comment);
		}
	}

	public void setPlayVolume(int vol) throws RemoteException {
		LogUtil.debug("KtvLocalPlayerMgr", "player service setPlayVolume:" + vol);
		ensurePlayer();
		if (playController != null) {
			playController.setPlayVolume(vol);
		}
	}

	public void setRecordVolume(int vol) {
		LogUtil.debug("KtvLocalPlayerMgr", "player service setVolume:" + vol);
		ensurePlayer();
		if (playController != null) {
			playController.setRecordVolume(vol);
		}
	}

	public void startPlay() {
		// Starting playback also unregisters this instance, so later onFocusLoss calls no longer
		// reach it.
		LogUtil.error("KtvLocalPlayerMgr", "player service startPlay");
		unregister();
		ensurePlayer();
		if (playController != null) {
			playController.startPlay();
		}
	}

	public void startRecord(String path, int format) {
		LogUtil.debug("KtvLocalPlayerMgr", "player service startRecord: " + path);
		// Both wrappers pass 0 for the accompaniment start and end; plain startRecord also passes
		// a null accompaniment path.
		startRecordWithAccompanimentRange(null, 0, 0, path, format);
	}

	public void startRecordWithAccompaniment(String aacPath, String path, int format) {
		LogUtil.debug("KtvLocalPlayerMgr", "player service startRecordWithAcc aac: " + aacPath + " path: " + path);
		startRecordWithAccompanimentRange(aacPath, 0, 0, path, format);
	}

	public void startRecordWithAccompanimentRange(String aacPath, long startMs, long endMs, String path, int format) {
		LogUtil.debug("KtvLocalPlayerMgr", "player service startRecordWithAccStartEnd aac: " + aacPath + " accompanyStartMs: " + startMs + " accompanyEndMs: " + endMs + " path: " + path + " format: " + format);
		// Leaves PlaybackFocusManager before recording, so this instance no longer gets onFocusLoss
		// pause requests while it records.
		unregister();
		ensurePlayer();
		// These fields are stored even when no controller exists, and skipPrelude, stopRecord and
		// buildSegmentPath read them later.
		accompanyPath = aacPath;
		outputPath = path;
		recordFormat = format;
		// For the path /rec/song.m4a, recordDir becomes /rec. A path without '/' makes lastIndexOf
		// return -1, so substring throws StringIndexOutOfBoundsException, and a null path throws
		// NullPointerException.
		recordDir = path.substring(0, path.lastIndexOf('/'));
		if (playController != null) {
			// Audio goes to a temporary segment, not to outputPath; stopRecord later renames or
			// merges the segments into outputPath. After this call segmentIndex has moved on, for
			// example from 1 to 2.
			currentSegment = new FileSegment(buildSegmentPath(segmentIndex));
			++segmentIndex;
			playController.startRecord(aacPath, startMs, endMs, currentSegment.path, format);
		}
	}

	/**
	 * 跳前奏
	 */
	public void skipPrelude(long skipToMiliSec, boolean needHeader) {
		LogUtil.debug("KtvLocalPlayerMgr", "player service skipPrelude() skipMs: " + skipToMiliSec);
		ensurePlayer();
		if (playController != null) {
			// The position is read before recording stops, so the accompaniment segment spans from
			// where the voice recording ended to skipToMiliSec. Example: at 12000 ms with a skip
			// to 30000, segments gains temp segment 1 and then an accompaniment span from 12000 to
			// 30000, and recording resumes into segment 2 with the accompaniment starting at 30000
			// and an end of 0. accompanyPath, recordFormat and recordDir all come from an earlier
			// start call.
			long skipFromMilliSec = playController.getPlayPositionMs();
			playController.stopRecord();
			if (currentSegment != null) {
				segments.add(currentSegment);
			}
			currentSegment = new FileSegment(accompanyPath, needHeader, skipFromMilliSec, skipToMiliSec);
			if (currentSegment != null) {
				segments.add(currentSegment);
			}
			currentSegment = new FileSegment(buildSegmentPath(segmentIndex));
			++segmentIndex;
			playController.startRecord(accompanyPath, skipToMiliSec, 0, currentSegment.path, recordFormat);
		}
	}

	public void stopPlay() {
		ensurePlayer();
		if (playController != null) {
			playController.stopPlay();
		}
	}

	/**
	 * 停止录音并不生成音频文件
	 */
	public void resetRecord() {
		LogUtil.debug("KtvLocalPlayerMgr", "player service resetRecord()");
		ensurePlayer();
		if (playController != null) {
			// Uses the flagged stopRecord, then drops all segment bookkeeping so the next take
			// numbers its segments from 1 again.
			playController.stopRecord(true);
		}
		currentSegment = null;
		segments.clear();
		segmentIndex = 1;
	}

	/**
	 * 停止录音并生成音频文件
	 */
	public void stopRecord() {
		LogUtil.debug("KtvLocalPlayerMgr", "player service stopRecord()");
		ensurePlayer();
		// Nothing is finalized when the record status is 4, but the segment list and index are
		// still reset below.
		if (playController != null
				&& playController.getRecordStatus() != 4) {
			if (currentSegment != null) {
				segments.add(currentSegment);
			}
			// A single segment is stopped with the flag and renamed to outputPath without merging.
			// Two or more are stopped without the flag and passed to mergeFile in list order. With
			// no segments, because no recording was started, nothing is written.
			if (segments.size() == 1) {
				playController.stopRecord(true);
				File f = new File(segments.get(0).path);
				f.renameTo(new File(outputPath));
			} else if (segments.size() > 1) {
				playController.stopRecord();
				playController.mergeFile(outputPath, segments);
			}
		}
		segments.clear();
		segmentIndex = 1;
	}

	public void pauseRecord() {
		ensurePlayer();
		if (playController != null) {
			playController.pauseRecord();
		}
	}

	public void resumeRecord() {
		ensurePlayer();
		if (playController != null) {
			playController.resumeRecord();
		}
	}

	public void startConvert(String filePath, String aacPath) {
		ensurePlayer();
		if (playController != null) {
			playController.startConvert(filePath, aacPath);
		}
	}

	public void stopConvert() {
		ensurePlayer();
		if (playController != null) {
			playController.stopConvert();
		}
	}

	/**
	 * These conversion and volume-rate getters skip ensurePlayer, so they return 0 without
	 * retrying initialization while the controller is null.
	 */
	public long getConvertPositionMs() {
		return playController != null ? playController.getConvertPositionMs()
				: 0;
	}

	public long getConvertDurationMs() {
		return playController != null ? playController.getConvertDurationMs()
				: 0;
	}

	public float getRecordVolumeRate() {
		return playController != null ? playController.getRecordVolumeRate()
				: 0;
	}

	public float getPlayVolumeRate() {
		return playController != null ? playController.getPlayVolumeRate() : 0;
	}

	public void setRecordVolumeRate(float recordingVolume, float samplingVolume) {
		ensurePlayer();
		if (playController != null) {
			playController.setRecordVolumeRate(recordingVolume, samplingVolume);
		}
	}

	public void setVoiceMoveStep(int moveStep) {
		LogUtil.debug("KtvLocalPlayerMgr", "player service setVoiceMoveStep: " + moveStep);
		ensurePlayer();
		if (playController != null) {
			playController.setVoiceMoveStep(moveStep);
		}
	}

	public int applyReverbPreset(int preset) {
		LogUtil.debug("KtvLocalPlayerMgr", "player service reverbPreset: " + preset);
		// Returns 0 until a prepare or a conversion start has created reverbEffect.
		return reverbEffect != null ? reverbEffect.reverbPreset(preset) : 0;
	}

	public int setArticulation() {
		LogUtil.debug("KtvLocalPlayerMgr", "player service setArticulation()");
		return reverbEffect != null ? reverbEffect.setArticulation() : 0;
	}

	public int setPitchSemiTones(int semiTones) {
		LogUtil.debug("KtvLocalPlayerMgr", "player service setArticulation:" + semiTones);
		// Returns 0 until a prepare or a conversion start has created transposer; otherwise it
		// returns the transposer's result for the semitone count.
		return transposer != null ? transposer.setPitchSemiTones(semiTones) : 0;
	}


	public void setHeadsetMode(int arg0) {
		ensurePlayer();
		if (playController != null) {
			playController.setHeadsetMode(arg0);
		}
	}

	/**
	 * Joins recordDir, a fixed temporary-file prefix and the index, for example /rec/ plus the
	 * prefix ending in _3 for index 3. recordDir stays null until a start-record call sets it.
	 */
	private String buildSegmentPath(int i) {
		return recordDir + "/kugouktvrecordtemp_" + i;
	}

}
