/*
 * Drives a single PlayController for local karaoke playback, recording, format conversion and
 * segment merging, and relays each of its callbacks to an optional listener field. A recording is
 * split into temporary segment files named from recordDir and segmentIndex. The segments list
 * collects these together with accompaniment segments, and stopRecord2 or mergeMultiRecordFiles2
 * turns them into one output file, after which the list and index are reset. Audio effect objects
 * are built when the player reports prepared or convert start, and are set to null on completion
 * and on stop, so effect calls do nothing between those points. Many public methods call
 * ensurePlayer first, which re-creates the controller after release or a failed library load.
 */
package com.zaltatro.ktv.framework.service;

import android.content.Context;
import android.os.RemoteException;

import com.zaltatro.common.playback.PlaybackFocusListener;
import com.zaltatro.common.playback.PlaybackFocusManager;
import com.zaltatro.common.player.liveplayer.FileSegment;
import com.zaltatro.common.player.liveplayer.PlayController;
import com.zaltatro.common.player.liveplayer.effect.EnvironmentalReverb;
import com.zaltatro.common.player.liveplayer.effect.Equalizer;
import com.zaltatro.common.player.liveplayer.effect.Transposer;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Wraps one PlayController for local karaoke play, record, convert and merge, and forwards its
 * events to the listener fields. It also listens to PlaybackFocusManager and pauses play and record on
 * askStop.
 */
public class KtvLocalPlayerMgr implements PlaybackFocusListener {

	/**
	 * Stays null while PlayController.loadLibs fails, and is null again after release until
	 * ensurePlayer rebuilds it.
	 */
	private PlayController player = null;

	/**
	 * Each listener is optional. While a field is null, the matching PlayController event is only
	 * logged or dropped. A setter replaces any earlier listener, so each event reaches at most one
	 * listener.
	 */
	private OnPlayerCompletionListener completionListener;
	private OnPlayerErrorListener errorListener;
	private OnPlayerInfoListener infoListener;
	private OnPlayerPreparedListener preparedListener;
	private KtvPauseListener pauseListener;
	private OnPlayerStartRecordListener startRecordListener;
	private OnPlayerStartConvertListener startConvertListener;
	private OnPlayerConvertCompletionListener convertCompletionListener;
	private MergeCompletionListener mergeListener;
	private KtvMergeSegmentCompletionListener mergeSegmentListener;
	private KtvMergeSegmentUpdateListener mergeSegmentUpdateListener;
	private AskStopCallback askStopListener;

	/**
	 * The effect objects exist only between a prepared or convert-start callback and the next
	 * completion or stop. Methods that use them check for null and then return 0 or do nothing.
	 */
	private EnvironmentalReverb reverb = null;
	private EnvironmentalReverb thirdReverb = null;
	private Transposer transposer = null;
	private Transposer thirdTransposer = null;

	/**
	 * Temp segment being recorded right now. It is moved into segments when recording stops,
	 * pauses or skips ahead.
	 */
	private FileSegment currentSegment = null;
	/**
	 * List order is merge order. mergeMultiRecordFiles2, and reMergeMultiRecordFiles2 with its
	 * flag set, insert at index 0.
	 */
	private ArrayList<FileSegment> segments = new ArrayList<FileSegment>();
	/**
	 * Final output path used by stopRecord2. Only the string-based start methods set it.
	 */
	private String recordPath = null;
	private String accompanyPath = null;
	private String recordDir = null;
	private int recordFormat = 0;
	/**
	 * Each new temp segment takes the current value and then increments it. For example, three
	 * recorded parts use suffixes 1, 2 and 3 and leave the index at 4. Merge completion,
	 * resetRecord2 and stopRecord2 set it back to 1.
	 */
	private int segmentIndex = 1;
	private Context context;

	private Transposer transposerOctave = null;
	private Transposer transposerVoice = null;
	private Transposer transposerExtra = null;
	private Equalizer equalizer = null;
	private Equalizer thirdEqualizer = null;

	/**
	 * The player is built at once and the object registers for playback focus. The start methods
	 * unregister it again.
	 */
	public KtvLocalPlayerMgr(Context context) {
		this.context = context;
		initPlayer();
		PlaybackFocusManager.getInstance().register(this);
	}

	private void initPlayer() {
		// The native libraries must load before any PlayController is made. On failure player
		// stays null and the next ensurePlayer call tries again.
		boolean isLoadSuccess = PlayController.loadLibs();
		if (!isLoadSuccess) {
			LogUtil.debug("KtvLocalPlayerMgr", "initPlayer fail");

		} else {
			player = new PlayController(context);
			// Each prepare replaces every effect object. The main reverb and transposer keep their
			// default enabled state. The voice transposer is explicitly enabled, while the octave
			// transposer, the equalizers and the whole third chain start disabled.
			player.setOnPreparedListener(new PlayController.OnPreparedListener() {

				@Override
				public void onPrepared(PlayController pc) {
					LogUtil.debug("KtvLocalPlayerMgr", "player service onPrepared");
					reverb = new EnvironmentalReverb(KtvLocalPlayerMgr.this.player);
					thirdReverb = new EnvironmentalReverb(KtvLocalPlayerMgr.this.player, EnvironmentalReverb.ReverbType.ReverbType_third);
					thirdReverb.setEnabled(false);
					transposer = new Transposer(KtvLocalPlayerMgr.this.player);
					thirdTransposer = new Transposer(KtvLocalPlayerMgr.this.player, Transposer.TransposerType.Transposer_third);
					thirdTransposer.setEnabled(false);
					transposerOctave = new Transposer(KtvLocalPlayerMgr.this.player, 1);
					transposerOctave.setEnabled(false);
					transposerVoice = new Transposer(KtvLocalPlayerMgr.this.player, 3);
					transposerVoice.setEnabled(true);
					equalizer = new Equalizer(player, true);
					equalizer.setEnabled(false);
					thirdEqualizer = new Equalizer(player, Equalizer.EqualizerType.EqualizerType_third);
					thirdEqualizer.setEnabled(false);
					// The listener runs after the effects exist, so it can call reverbPreset or
					// applyVoicePreset at once. A RemoteException from it is printed and not
					// thrown back into the PlayController callback.
					if (preparedListener != null) {
						try {
							preparedListener.onPrepared();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}

			});
			player.setOnStartRecordListener(new PlayController.OnStartRecordListener() {

				@Override
				public void onStartRecord(PlayController pc) {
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
			player.setOnErrorListener(new PlayController.OnErrorListener() {
				@Override
				public void onError(PlayController pc, int what, int extra) {
					LogUtil.debug("KtvLocalPlayerMgr", "player service onError");
					if (errorListener != null) {
						try {
							errorListener.onError(what, extra);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			});
			player.setOnCompletionListener(new PlayController.OnCompletionListener() {
				@Override
				public void onCompletion(PlayController mp) {
					LogUtil.debug("KtvLocalPlayerMgr", "player service onCompletion");
					//歌曲播放完毕后
					KtvLocalPlayerMgr.this.reverb = null;
					KtvLocalPlayerMgr.this.thirdReverb =null;
					KtvLocalPlayerMgr.this.transposer = null;
					KtvLocalPlayerMgr.this.transposerVoice = null;
					KtvLocalPlayerMgr.this.thirdTransposer = null;
					KtvLocalPlayerMgr.this.transposerOctave = null;
					KtvLocalPlayerMgr.this.transposerExtra = null;
					KtvLocalPlayerMgr.this.equalizer = null;
					KtvLocalPlayerMgr.this.thirdEqualizer =null;
					if (completionListener != null) {
						try {
							completionListener.onCompletion();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			});
			player.setOnInfoListener(new PlayController.OnInfoListener() {
				@Override
				public void onInfo(PlayController pc, int what, int extra) {
					if (infoListener != null) {
						try {
							infoListener.onInfo(what, extra);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			});
			player.setOnStartConvertListener(new PlayController.OnStartConvertListener() {
				@Override
				public void onStartConvert(PlayController pc) {
					LogUtil.debug("KtvLocalPlayerMgr", "player service onStartConvert");
					// Builds the same effect set as onPrepared, except the voice transposer, which
					// is not created here. After a completion or stop it therefore stays null
					// during conversion.
					reverb = new EnvironmentalReverb(KtvLocalPlayerMgr.this.player);
					thirdReverb = new EnvironmentalReverb(KtvLocalPlayerMgr.this.player, EnvironmentalReverb.ReverbType.ReverbType_third);
					thirdReverb.setEnabled(false);
					transposer = new Transposer(KtvLocalPlayerMgr.this.player);
					thirdTransposer = new Transposer(KtvLocalPlayerMgr.this.player, Transposer.TransposerType.Transposer_third);
					thirdTransposer.setEnabled(false);
					transposerOctave = new Transposer(KtvLocalPlayerMgr.this.player, 1);
					transposerOctave.setEnabled(false);
					equalizer = new Equalizer(player, true);
					equalizer.setEnabled(false);
					thirdEqualizer = new Equalizer(player, Equalizer.EqualizerType.EqualizerType_third);
					thirdEqualizer.setEnabled(false);
					if (startConvertListener != null) {
						try {
							startConvertListener.onStartConvert();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			});
			player.setOnConvertCompletionListener(new PlayController.OnConvertCompletionListener() {
				@Override
				public void onCompletion(PlayController mp) {
					LogUtil.debug("KtvLocalPlayerMgr", "player service OnConvertCompletion");
					KtvLocalPlayerMgr.this.reverb = null;
					KtvLocalPlayerMgr.this.thirdReverb =null;
					KtvLocalPlayerMgr.this.transposer = null;
					KtvLocalPlayerMgr.this.transposerVoice = null;
					KtvLocalPlayerMgr.this.thirdTransposer = null;
					KtvLocalPlayerMgr.this.transposerOctave = null;
					KtvLocalPlayerMgr.this.transposerExtra = null;
					KtvLocalPlayerMgr.this.equalizer = null;
					KtvLocalPlayerMgr.this.thirdEqualizer =null;
					if (convertCompletionListener != null) {
						try {
							convertCompletionListener.onConvertCompletion();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			});

			player.setOnMergeCompletionListener(new PlayController.OnMergeCompletionListener() {
				@Override
				public void onCompletion(PlayController mp) {
					LogUtil.debug("KtvLocalPlayerMgr", "player service OnMergeCompletionListener");
					if (mergeListener != null) {
						try {
							mergeListener.onMergeCompletion();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			});

			player.setOnMergeSegmentCompletionListener(new PlayController.OnMergeSegmentCompletionListener() {
				@Override
				public void onCompletion(PlayController mp) {
					LogUtil.debug("KtvLocalPlayerMgr", "player service OnMergeSegmentCompletionListener");
					// The merged output now exists, so segment state is reset and the next
					// recording starts again at temp index 1.
					currentSegment = null;
					segments.clear();
					segmentIndex = 1;
					if (mergeSegmentListener != null) {
						try {
							mergeSegmentListener.onMergeSegmentCompletion();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			});

			player.setOnMergeSegmentUpdateListener(new PlayController.OnMergeSegmentUpdateListener() {
				@Override
				public void onUpdate(PlayController mp, int progress) {
					LogUtil.debug("KtvLocalPlayerMgr", "player service setOnMergeSegmentUpdateListener, progress = "
							+ progress);
					if (mergeSegmentUpdateListener != null) {
						try {
							mergeSegmentUpdateListener.onMergeSegmentUpdate(progress);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Does nothing until the equalizer exists, that is, before prepare or after a stop.
	 */
	public void setEqualizerEnabled(boolean enable) {
		if (equalizer != null) {
			equalizer.setEnabled(enable);
		}
	}

	public void setCompletionListener(OnPlayerCompletionListener aCompletionListener) {
		completionListener = aCompletionListener;
	}

	public void setErrorListener(OnPlayerErrorListener aErrorListener) {
		errorListener = aErrorListener;
	}

	public void setInfoListener(OnPlayerInfoListener aInfoListener) {
		infoListener = aInfoListener;
	}

	public void setPauseListener(KtvPauseListener aPauseListener) {
		pauseListener = aPauseListener;
	}

	/**
	 * Only pauseRecord calls this. Focus loss reports through askStopListener instead.
	 */
	private void notifyPaused() {
		if (pauseListener != null) {
			try {
				pauseListener.onPause();
			} catch (RemoteException e) {
				LogUtil.debug("KtvLocalPlayerMgr", "pause callback failed: " + e);
			}
		}
	}

	public void setPreparedListener(OnPlayerPreparedListener aPreparedListener) {
		preparedListener = aPreparedListener;
	}

	public void setStartRecordListener(OnPlayerStartRecordListener aStartRecordListener) {
		startRecordListener = aStartRecordListener;
	}

	public void setStartConvertListener(OnPlayerStartConvertListener aStartConvertListener) {
		startConvertListener = aStartConvertListener;
	}

	public void setConvertCompletionListener(OnPlayerConvertCompletionListener aConvertCompletionListener) {
		convertCompletionListener = aConvertCompletionListener;
	}

	public void setMergeCompletionListener(MergeCompletionListener aMergeCompletionListener) {
		mergeListener = aMergeCompletionListener;
	}

	public void setMergeSegmentCompletionListener(KtvMergeSegmentCompletionListener mergeSegmentCompletionListener) {
		mergeSegmentListener = mergeSegmentCompletionListener;
	}

	public void setMergeSegmentUpdateListener(KtvMergeSegmentUpdateListener mergeSegmentUpdateListener) {
		this.mergeSegmentUpdateListener = mergeSegmentUpdateListener;
	}

	public void setAskStopListener(AskStopCallback askStopListener) {
		this.askStopListener = askStopListener;
	}

	/**
	 * The start methods call this, and nothing in this class registers again. After the first
	 * start, focus loss no longer reaches this object.
	 */
	public void unregister() {
		PlaybackFocusManager.getInstance().unregister(this);
	}

	@Override
    public void onFocusLoss(PlaybackFocusManager pc) {
        LogUtil.debug("KtvLocalPlayerMgr", "player service askStop");
        if (player != null) {
            player.pausePlay();
            player.pauseRecord();
        }
        if (askStopListener != null) {
            try {
                askStopListener.onAskStop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

	@Override
	public void onFocusGain(PlaybackFocusManager manager) {
	}

	@Override
	public void onFocusAbandon(PlaybackFocusManager manager) {
	}

	/**
	 * Creates the controller lazily. If the libraries still fail to load, player stays null and
	 * callers fall back to 0, false or no action. A rebuilt controller gets its listeners from
	 * initPlayer, but it has no effect objects until its next prepare.
	 */
	private void ensurePlayer() {
		if (player == null) {
			initPlayer();
		}
	}

	/**
	 * Getters in this pattern return 0 when no controller can be created.
	 */
	public int getPlayDuration() {
		ensurePlayer();

		if (player != null) {
			return player.getPlayDuration();
		}
		return 0;
	}

	public int getPlayPosition() {
		ensurePlayer();

		if (player != null) {
			return player.getPlayPosition();
		}
		return 0;
	}

	public long getPlayDurationMs() {
		ensurePlayer();

		if (player != null) {
			return player.getPlayDurationMs();
		}
		return 0;
	}

	public long getPlayPositionMs() {
		ensurePlayer();

		if (player != null) {
			return player.getPlayPositionMs();
		}
		return 0;
	}

    public int getAudioTrackCount() {
        ensurePlayer();

        if (player != null) {
            return player.getAudioTrackCount();
        }
        return 0;
    }

    public void setExtendAudioTrackEnabled(boolean enable) {
        ensurePlayer();

        if (player != null) {
            LogUtil.debug("KtvLocalPlayerMgr", "enableExtendAudioTrack() called with: enable = ["
                    + enable + "]");
            player.enableExtendAudioTrack(enable);
        }
    }

    public boolean isExtendAudioTrackEnabled() {
        ensurePlayer();

        if (player != null) {
            return player.isExtendAudioTrackEnabled();
        }
        return false;
    }

	public int getPlayStatus() {
		ensurePlayer();
		if (player != null) {
			return player.getPlayStatus();
		}
		return 0;
	}

	public int getRecordPitch() {
		ensurePlayer();
		if (player != null) {
			return player.getRecordPitch();
		}
		return 0;
	}

	public int getRecordStatus() {
		ensurePlayer();
		if (player != null) {
			return player.getRecordStatus();
		}
		return 0;
	}

	public int getVideoHeight() {
		ensurePlayer();

		if (player != null) {
			return player.getVideoHeight();
		}
		return 0;
	}

	public int getVideoWidth() {
		ensurePlayer();

		if (player != null) {
			return player.getVideoWidth();
		}
		return 0;
	}

	public void pausePlay() {
		ensurePlayer();
		if (player != null) {
			player.pausePlay();
		}
	}

	/**
	 * The reference is set to null so the next ensurePlayer builds a fresh controller. Focus
	 * registration is not changed here.
	 */
	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public void render2() {
		LogUtil.debug("KtvLocalPlayerMgr", "player service render()");
		ensurePlayer();

		if (player != null) {
			player.render();
		}
	}

	public void seekTo(int msec) {
		ensurePlayer();
		if (player != null) {
			player.seekTo(msec);
		}
	}

	public void sendCommand(int cmd) {
		LogUtil.debug("KtvLocalPlayerMgr", "player service sendCommand cmd: " + cmd);
		ensurePlayer();
		if (player != null) {
			player.sendCommand(cmd);
		}
	}

	public void setArea(int x, int y, int w, int h) {
		LogUtil.debug("KtvLocalPlayerMgr", "player service setArea");
		ensurePlayer();
		if (player != null) {
			player.setArea(x, y, w, h);
		}
	}

	/**
	 * Effects become usable only after the onPrepared callback fires for this source.
	 */
	public void setPlaySource(String path) {
		ensurePlayer();
		if (player != null) {
			player.setPlaySource(path);
		}
	}

	public void setPlaySourceAt(String path, long position) {
		ensurePlayer();
		if (player != null) {
			player.setPlaySource(path, position);
		}
	}

	public void setComment(String s) {
		ensurePlayer();
		if (player != null) {
			player.setComment(s);
		}

	}

	public void setPlayVolume(int volume) throws RemoteException {
		LogUtil.debug("KtvLocalPlayerMgr", "player service setPlayVolume:" + volume);

		ensurePlayer();
		if (player != null) {
			player.setPlayVolume(volume);
		}
	}

	public void setRecordVolume(int volume) {
		LogUtil.debug("KtvLocalPlayerMgr", "player service setVolume:" + volume);
		ensurePlayer();
		if (player != null) {
			player.setRecordVolume(volume);
		}
	}

	/**
	 * Network stop requests are ignored once play or record starts, because this unregisters from
	 * PlaybackFocusManager.
	 */
	public void startPlay() {
		LogUtil.info("KtvLocalPlayerMgr", "player service startPlay");
		unregister();
		ensurePlayer();
		if (player != null) {
			player.startPlay();
		}
	}

	public void startRecord(PlayController.RecordParam recordParam) {
	    // The player is created first if it was never created or was released.
	    ensurePlayer();
	    if (player != null) {
	        player.isStopRecord = false;
	    }
		LogUtil.debug("KtvLocalPlayerMgr",
				"player service startRecord: recordParam.destpath = " + recordParam.destpath + ", recordParam.accompany = "
						+ recordParam.accompany + ", recordParam.startMs = " + recordParam.startMs + ", recordParam.endMs = "
						+ recordParam.endMs + ", recordParam.accompany2 = " + recordParam.accompany2);
		// recordParam is changed in place. formattype is forced to 1 and destpath is redirected
		// below, so the caller's object is left rewritten.
		recordParam.formattype = 1;
		unregister();
		ensurePlayer();
		// The directory part of the original destpath names the temp files. For example,
		// "/a/b/out.m4a" gives "/a/b". A path with no '/' makes substring(0, -1) throw
		// StringIndexOutOfBoundsException.
		recordDir = recordParam.destpath.substring(0, recordParam.destpath.lastIndexOf('/'));

		if (player != null) {
			// This overload does not set recordPath, accompanyPath or recordFormat. A later
			// stopRecord2 or skipPrelude2 uses whatever an earlier string-based start stored.
			currentSegment = new FileSegment(segmentPath(segmentIndex), true, recordParam.startMs, 0, 0);
			segmentIndex++;
			recordParam.destpath = currentSegment.path;
			player.startRecord(recordParam);
		}
	}

	public void startRecord(String path, int format) {
	    ensurePlayer();
	    if (player != null) {
	        player.isStopRecord = false;
	        // Marks a new recording session. resumePartRecord sets this to false to continue one.
	        player.isFirstStartRecord = true;
	    }
		LogUtil.debug("KtvLocalPlayerMgr", "player service startRecord: " + path);
		// Passing a null accompaniment and 0 for both times records without an accompaniment
		// range.
		startRecordWithAccStartEnd(null, 0, 0, path, format);
	}

	public void startRecordWithAccompaniment(String accompaniment, String path, int format) {
	    ensurePlayer();
	    if (player != null) {
	        player.isStopRecord = false;
	        player.isFirstStartRecord = true;
	    }
		LogUtil.debug("KtvLocalPlayerMgr", "player service startRecordWithAcc aac: " + accompaniment + " path: " + path);
		startRecordWithAccStartEnd(accompaniment, 0, 0, path, format);
	}
	public void startRecordWithMultiRecord(String accompanyPath, String path, int format,long accompanyStartMs,long startrecordMs) {
	    ensurePlayer();
	    if (player != null) {
	        player.isStopRecord = false;
	        player.isFirstStartRecord = true;
	    }
		LogUtil.debug("KtvLocalPlayerMgr", "player service startRecord_WithMultiRecord: " + path);
		// The accompaniment start offset becomes start_ms. startrecordMs travels as the last
		// FileSegment argument.
		startRecordWithAccStartEndWithDraggable(accompanyPath, accompanyStartMs, 0, path, format,startrecordMs);
	}
	public void resumePartRecord(String accompanyPath, String path, int format,long accompanyStartMs,long startrecordMs) {
	    ensurePlayer();
	    if (player != null) {
	        player.isFirstStartRecord = false;
	    }
		LogUtil.debug("KtvLocalPlayerMgr", "player service resumePartRecord: " + path);
		// Each resume opens a fresh temp segment with the next index. The previous part was
		// already appended to segments by pausePartRecord.
		startRecordWithAccStartEndWithDraggable(accompanyPath, accompanyStartMs, 0, path, format,startrecordMs);
	}

	/**
	 * Stores the accompaniment, output path and format for skipPrelude2 and stopRecord2, but
	 * records into a temp segment rather than path. For "/x/y/out.m4a", the first temp file sits
	 * in "/x/y" with suffix 1.
	 */
	public void startRecordWithAccStartEnd(String aacaddr, long start_ms, long end_ms, String path, int format) {
	    ensurePlayer();
	    if (player != null) {
	        player.isStopRecord = false;
	    }
		LogUtil.debug("KtvLocalPlayerMgr", "player service startRecordWithAccStartEnd aac: " + aacaddr + " accompanyStartMs: "
				+ start_ms + " accompanyEndMs: " + end_ms + " path: " + path + " format: " + format);
		unregister();
		ensurePlayer();
		accompanyPath = aacaddr;
		recordPath = path;
		recordFormat = format;
		recordDir = path.substring(0, path.lastIndexOf('/'));

		if (player != null) {
			currentSegment = new FileSegment(segmentPath(segmentIndex));
			segmentIndex++;
			player.startRecord(aacaddr, start_ms, end_ms, currentSegment.path, format);
		}
	}
	
	public void startRecordWithAccStartEndWithDraggable(String aacaddr, long start_ms, long end_ms, String path, int format,long panStartMs) {
       ensurePlayer();
       if (player != null) {
           player.isStopRecord = false;
       }
       LogUtil.debug("KtvLocalPlayerMgr", "player service startRecordWithAccStartEndWithDraggable aac: " + aacaddr + " accompanyStartMs: "
               + start_ms + " accompanyEndMs: " + end_ms + " path: " + path + " format: " + format);
       unregister();
       ensurePlayer();
       accompanyPath = aacaddr;
       recordPath = path;
       recordFormat = format;
       recordDir = path.substring(0, path.lastIndexOf('/'));

       if (player != null) {
           // Unlike startRecordWithAccStartEnd, the segment records start_ms and panStartMs. The
           // merge later receives these values through the FileSegment.
           currentSegment = new FileSegment(segmentPath(segmentIndex),true,start_ms, 0, panStartMs);
           segmentIndex++;
           player.startRecord(aacaddr, start_ms, end_ms, currentSegment.path, format);
       }
   }

	/**
	 * Splits the take at the skip point. Example: at play position 3000 with ms 15000, segments
	 * gets the current temp part plus an accompaniment segment built from 3000 and 15000. A new
	 * temp part then records with the accompaniment starting at 15000.
	 */
	public void skipPrelude2(long ms,boolean accompany) {
		LogUtil.debug("KtvLocalPlayerMgr", "player service skipPrelude() skipMs: " + ms);
		ensurePlayer();

		if (player != null) {
			long currentPosMs = player.getPlayPositionMs();
			player.stopRecord();
			if (currentSegment != null) {
				segments.add(currentSegment);
			}

			currentSegment = new FileSegment(accompanyPath, accompany, currentPosMs, ms);
			segments.add(currentSegment);

			currentSegment = new FileSegment(segmentPath(segmentIndex));
			segmentIndex++;
			// Reuses accompanyPath and recordFormat stored by the last string-based start.
			player.startRecord(accompanyPath, ms, 0, currentSegment.path, recordFormat);
		}
	}

	public void stopPlay() {
		ensurePlayer();
		if (player != null) {
			player.stopPlay();
		}

        // Effects are cleared even when no controller exists.
        reverb = null;
	    thirdReverb =null;
        transposer = null;
	    transposerVoice = null;
		thirdTransposer = null;
		transposerOctave = null;
		transposerExtra = null;
		equalizer = null;
		thirdEqualizer =null;
	}

	/**
	 * Discards the take without merging. The list and index are reset, but the temp files are not
	 * deleted here.
	 */
	public void resetRecord2() {
		LogUtil.debug("KtvLocalPlayerMgr", "player service resetRecord()");
		ensurePlayer();

		player.stopRecord(true);
		currentSegment = null;
		segments.clear();
		segmentIndex = 1;
	}

	public void stopRecord2() {
	    ensurePlayer();
	    if (player != null) {
	        // isStopRecord is set before the status check, so it is true even when nothing is
	        // saved below.
	        player.isStopRecord = true;
	    }
		LogUtil.debug("KtvLocalPlayerMgr", "player service stopRecord()");

		ensurePlayer();
		if (player != null) {
			// When getRecordStatus returns 4, no file is produced, yet the list and index are
			// still reset below.
			if (player.getRecordStatus() != 4) {
				if (currentSegment != null) {
					segments.add(currentSegment);
				}

				// With exactly one segment, recording stops and the temp file is renamed to
				// recordPath, so no merge is needed. With several segments, recording stops and a
				// copy of the list is merged into recordPath before the list is cleared.
				if (segments.size() == 1) {
					player.stopRecord(true);
					File fromFile = new MediaFile(segments.get(0).path);
					File toFile = new MediaFile(recordPath);
					fromFile.renameTo(toFile);
				} else if (segments.size() > 1) {
					player.stopRecord();
					player.mergeSegmentFile(recordPath, new ArrayList<FileSegment>(segments));
				}
			}
		}
		// With zero segments nothing is written, and the reset still happens.
		segments.clear();
		segmentIndex = 1;

        reverb = null;
		thirdReverb =null;
        transposer = null;
        transposerVoice = null;
		thirdTransposer = null;
		transposerOctave = null;
		transposerExtra = null;
		equalizer = null;
		thirdEqualizer =null;
	}
	/**
	 * Ends a multi-part take but keeps segments for a later mergeMultiRecordFiles2, unlike
	 * stopRecord2, which clears the list.
	 */
	public void stopRecordWithMultiRecord(long endMs) {
	    ensurePlayer();
	    if (player != null) {
	        player.isStopRecord = false;
	        player.isLastStopRecord = true;
	    }
		LogUtil.debug("KtvLocalPlayerMgr", "player service stopRecord()"+"_WithMultiRecord:");

		
		// Requires a recording started earlier, because currentSegment is dereferenced before any
		// null check.
		currentSegment.endms=endMs;
		ensurePlayer();
		if (player != null) {
			if (player.getRecordStatus() != 4) {
				player.stopRecord();
				if (currentSegment != null) {
					segments.add(currentSegment);
				}
			}
		}

        reverb = null;
		thirdReverb =null;
        transposer = null;
        transposerVoice = null;
		thirdTransposer = null;
		transposerOctave = null;
		transposerExtra = null;
		equalizer = null;
		thirdEqualizer =null;
	}
	
	 /**
	  * Closes the current part with endMs and appends it to segments. The effect objects are kept
	  * so a resumed part sounds the same.
	  */
	 public void pausePartRecord(long endMs) {
	       ensurePlayer();
	       if (player != null) {
	           player.isStopRecord = false;
	           player.isLastStopRecord = false;
	       }
	        LogUtil.debug("KtvLocalPlayerMgr", "player service pausePartRecord:");
	        

	        // Same precondition as stopRecordWithMultiRecord: currentSegment must be non-null.
	        currentSegment.endms=endMs;
	        ensurePlayer();
	        if (player != null) {
	            if (player.getRecordStatus() != 4) {
	                player.pausePartRecord();
	                if (currentSegment != null) {
	                    segments.add(currentSegment);
	                }
	            }
	        }
	    }

	/**
	 * pauseListener is notified only when a controller exists.
	 */
	public void pauseRecord() {
		ensurePlayer();
		if (player != null) {
			player.pauseRecord();
			notifyPaused();
		}
	}

	public void resumeRecord() {
		ensurePlayer();
		if (player != null) {
			player.resumeRecord();
		}
	}

	/**
	 * The effect objects for the conversion appear when onStartConvert fires.
	 */
	public void startConvert(String ori, String dest, String dest2) {
		ensurePlayer();
		if (player != null) {
			player.startConvert(ori, dest, dest2);
		}
	}

	public void startConvert(String ori, String dest) {
		ensurePlayer();

		if (player != null) {
			player.startConvert(ori, dest);
		}
	}

	public void stopConvert() {
		ensurePlayer();

		if (player != null) {
			player.stopConvert();
		}
		// Leaves thirdReverb, thirdTransposer and thirdEqualizer as they were, unlike stopPlay and
		// the record stops.
		reverb = null;
        transposer = null;
        transposerVoice = null;
		transposerOctave = null;
		transposerExtra = null;
		equalizer = null;
	}

	/**
	 * These getters skip ensurePlayer, so after release they return 0 without building a new
	 * controller.
	 */
	public long getConvertPositionMs() {
		if (player != null) {
			return player.getConvertPositionMs();
		}
		return 0;
	}

	public long getConvertDurationMs() {
		if (player != null) {
			return player.getConvertDurationMs();
		}
		return 0;
	}

	public float getRecordVolumeRate() {
		if (player != null) {
			return player.getRecordVolumeRate();
		}
		return 0;
	}

	public float getPlayVolumeRate() {
		if (player != null) {
			return player.getPlayVolumeRate();
		}
		return 0;
	}

	public void setRecordVolumeRate(float record_rate, float music_rate) {
		ensurePlayer();
		if (player != null) {
			player.setRecordVolumeRate(record_rate, music_rate);
		}
	}

	public double getVolumeRatio() {
		if (player != null) {
			return player.getVolumeRatio();
		}
		return 0;
	}

	public void setVolumeRatio(double ratio) {
		ensurePlayer();
		if (player != null) {
			player.setVolumeRatio(ratio);
		}
	}

	public void setVoiceMoveStep(int step) {
		LogUtil.debug("KtvLocalPlayerMgr", "player service setVoiceMoveStep: " + step);
		ensurePlayer();
		if (player != null) {
			player.setVoiceMoveStep(step);
		}
	}

	/**
	 * Does not change the reverb's enabled state, whereas reverbPresetThird enables the third
	 * reverb first.
	 */
	public int reverbPreset(int preset) {
		LogUtil.debug("KtvLocalPlayerMgr", "player service reverbPreset: " + preset);
		int result = 0;
		if (reverb != null) {
			result = reverb.reverbPreset(preset);
		}
		return result;
	}
	
	public int reverbPresetThird(int preset) {
	    LogUtil.debug("KtvLocalPlayerMgr", "player service reverbPreset_third: " + preset);
	    int result = 0;
	    if (thirdReverb != null) {
	        thirdReverb.setEnabled(true);
	        result = thirdReverb.reverbPreset(preset);
	    }
	    return result;
	}

	public int setArticulation2 () {
		LogUtil.debug("KtvLocalPlayerMgr", "player service setArticulation()");
		int result = 0;
		if (reverb != null) {
			result = reverb.setArticulation();
		}
		return result;
	}
	
	public int setArticulationThird () {
	    LogUtil.debug("KtvLocalPlayerMgr", "player service setArticulation_third()");
	    int result = 0;
	    if (thirdReverb != null) {
	        thirdReverb.setEnabled(true);
	        result = thirdReverb.setArticulation();
	    }
		return result;
	}
	
	/**
	 * Always returns the main transposer's result, or 0 when it is null. The voice transposer only
	 * follows the pitch when the original track is mixed in and at least two audio tracks exist.
	 */
	public int setPitchSemiTones(int pitch, boolean mixorigin) {
		LogUtil.debug("KtvLocalPlayerMgr", "player service setPitchSemiTones:" + pitch);
		int result = 0;
		
		if(mixorigin){
			// getAudioTrackCount can create the controller through ensurePlayer.
			if(getAudioTrackCount()>=2 && transposerVoice !=null){
				transposerVoice.setPitchSemiTones(pitch);
			}
		}else{// without the original track the voice transposer is disabled and dropped
			if(transposerVoice !=null){
				transposerVoice.setEnabled(false);
				transposerVoice = null;
			}
		}
		
		if (transposer != null) {
			result = transposer.setPitchSemiTones(pitch);
		}
		return result;
	}


	public void setHeadsetMode(int hasHeadsetMode){
		ensurePlayer();
		if (player != null) {
			player.setHeadsetMode(hasHeadsetMode);
		}
	}
	
	/**
	 * Mode 0 turns both effects off. Mode 1 turns the octave transposer off and loads the fixed
	 * gain and frequency table into the equalizer. Modes 2 to 5 turn the equalizer off and shift
	 * the octave transposer by 8, -7, -5 and 3 semitones. Any other value changes nothing, and
	 * each null effect is skipped on its own.
	 */
	public void applyVoicePreset(int fxMode){
		switch (fxMode) {
        case 0:
            if (transposerOctave != null) {
                transposerOctave.setEnabled(false);
            }
            if (equalizer != null) {
                equalizer.setEnabled(false);
            }
            break;
        case 1:
            if (transposerOctave != null) {
                transposerOctave.setEnabled(false);
            }
            if (equalizer != null) {
                double[] gain_and_fc = {-10, -10, 12, -2, -1, 150, 180, 747, 3500,
                        6000};
                equalizer.setGainAndFc(gain_and_fc);
                equalizer.setEnabled(true);
            }
            break;
        case 2:
            if (equalizer != null) {
                equalizer.setEnabled(false);
            }
            if (transposerOctave != null) {
                transposerOctave.setEnabled(true);
                transposerOctave.setPitchSemiTones(8);
            }
            break;
        case 3:
            if (equalizer != null) {
                equalizer.setEnabled(false);
            }
            if (transposerOctave != null) {
                transposerOctave.setEnabled(true);
                transposerOctave.setPitchSemiTones(-7);
            }
            break;
        case 4:
            if (equalizer != null) {
                equalizer.setEnabled(false);
            }
            if (transposerOctave != null) {
                transposerOctave.setEnabled(true);
                transposerOctave.setPitchSemiTones(-5);
            }
            break;
        case 5:
            if (equalizer != null) {
                equalizer.setEnabled(false);
            }
            if (transposerOctave != null) {
                transposerOctave.setEnabled(true);
                transposerOctave.setPitchSemiTones(3);
            }
            break;
		}
	}
	
	/**
	 * Same mapping as applyVoicePreset, applied to thirdTransposer and thirdEqualizer.
	 */
	public void applyThirdVoicePreset(int fxMode){
        switch (fxMode) {
        case 0:
            if (thirdTransposer != null) {
                thirdTransposer.setEnabled(false);
            }
            if (thirdEqualizer != null) {
                thirdEqualizer.setEnabled(false);
            }
            break;
        case 1:
            if (thirdTransposer != null) {
                thirdTransposer.setEnabled(false);
            }
            if (thirdEqualizer != null) {
                double[] gain_and_fc = {-10, -10, 12, -2, -1, 150, 180, 747, 3500,
                        6000};
                thirdEqualizer.setGainAndFc(gain_and_fc);
                thirdEqualizer.setEnabled(true);
            }
            break;
        case 2:
            if (thirdEqualizer != null) {
                thirdEqualizer.setEnabled(false);
            }
            if (thirdTransposer != null) {
                thirdTransposer.setEnabled(true);
                thirdTransposer.setPitchSemiTones(8);
            }
            break;
        case 3:
            if (thirdEqualizer != null) {
                thirdEqualizer.setEnabled(false);
            }
            if (thirdTransposer != null) {
                thirdTransposer.setEnabled(true);
                thirdTransposer.setPitchSemiTones(-7);
            }
            break;
        case 4:
            if (thirdEqualizer != null) {
                thirdEqualizer.setEnabled(false);
            }
            if (thirdTransposer != null) {
                thirdTransposer.setEnabled(true);
                thirdTransposer.setPitchSemiTones(-5);
            }
            break;
        case 5:
            if (thirdEqualizer != null) {
                thirdEqualizer.setEnabled(false);
            }
            if (thirdTransposer != null) {
                thirdTransposer.setEnabled(true);
                thirdTransposer.setPitchSemiTones(3);
            }
            break;
        }
    }


	/**
	 * Joins recordDir, a fixed prefix and the index. If no start method has set recordDir yet,
	 * string concatenation yields a path beginning with "null/".
	 */
	private String segmentPath(int segment) {
		return recordDir + "/kugouktvrecordtemp_" + segment;
	}

	/**
	 * Completes a multi-part take. The accompaniment segment goes to the front, so parts [A, B]
	 * become [accompaniment, A, B]. The same list object is handed to the merge, and
	 * onMergeSegmentCompletion clears it later.
	 */
	public void mergeMultiRecordFiles2(String output_path, String accompanyPath, long startAccTime, long leftStartAccTime) {
		LogUtil.debug("KtvLocalPlayerMgr", "mergeMultiRecordFiles() called with: destPath = [" + output_path + "], accompanyPath = ["
				+ accompanyPath + "], accompanyStartMs = [" + startAccTime + "], accompanyEndMs = [" + leftStartAccTime + "]");
		currentSegment = new FileSegment(accompanyPath, true, startAccTime, leftStartAccTime,0);
		segments.add(0, currentSegment);

		// The list always holds at least the segment just added, so the merge runs whenever a
		// player is available.
		ensurePlayer();
		if (player != null && segments != null && segments.size() > 0) {
			player.mergeSegmentFile(output_path, segments);
		}
	}

	/**
	 * Segment state is not reset here. Only the merge-completion callback clears it.
	 */
	public void stopMerge() {
		if (player != null) {
			player.stopMergeSegment();
		}
	}

    public void updateNeedRealPause(int myLogicTrackCount) {
        if (player != null) {
            LogUtil.debug("ktvdev", "SystemUtils.getPhoneBrand() = " + NetworkUtils.getPhoneBrand() + ", SystemUtils.getPhoneModel() = " + NetworkUtils.getPhoneModel());
            // Passes true only when the phone brand equals one fixed brand string, and false for
            // every other brand.
            player.setNeedRealPause(!(NetworkUtils.getPhoneBrand()).equals("nubia") ? false : true);
        }
    }

    /**
     * Only queues the file and never merges. With mergeFlag set it goes to the front, but a later
     * mergeMultiRecordFiles2 still inserts the accompaniment ahead of it.
     */
    public void reMergeMultiRecordFiles2(String restaringMultiRecordPath, long startTime, long endTime,
			long startRecordMs, boolean mergeFlag) {
		LogUtil.debug("KtvLocalPlayerMgr", "reMergeMultiRecordFiles() called with: sourcefilepath = [" + restaringMultiRecordPath
				+ "], startMs = [" + startTime + "], endMs = [" + endTime + "], startRecordDelta = [" + startRecordMs
				+ "], addToFirst = [" + mergeFlag + "]");

		FileSegment FileSegmentToMerge = new FileSegment(restaringMultiRecordPath, true, startTime, endTime, startRecordMs);
		if (mergeFlag) {
			segments.add(0, FileSegmentToMerge);
		} else {
		segments.add(FileSegmentToMerge);
		}
	}
	
	public void initGetScore(int[] decryptData) {
	    LogUtil.debug("KtvLocalPlayerMgr", "initGetScore");
        ensurePlayer();

        if (player != null) {
            // A null or empty array is ignored. Otherwise the array is passed together with its
            // length.
            if (decryptData != null && decryptData.length > 0) {
                player.initGetScore(decryptData, decryptData.length);
            }
        }
    }
	
	public int immediatelyDisplay() {
        // Skips ensurePlayer and returns 0 while no controller exists.
        return player != null ? player.immediatelyDisplay() : 0;
    }
	
	public int getAudioScore() {
        ensurePlayer();

        if (player != null) {
            return player.getAudioScore();
        }
        return 0;
    }
	
	public void enableScoring(boolean enable) {
	    LogUtil.debug("KtvLocalPlayerMgr", "enableScore() called with: enable = ["
                + enable + "]");
        ensurePlayer();

        if (player != null) {
            LogUtil.trace((new StringBuilder()).append("enableScore:")
                    .append(enable).toString());
            // Forwarded only when a controller could be created.
            player.enableScoring(enable);
        }
    }
}
