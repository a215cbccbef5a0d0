/*
 * Converts a recorded .m4a file into a finished "<base>_done.m4a" through the shared
 * KtvServiceSingleton conversion service, reporting to a ConvertListener. transform stores the mix
 * settings in fields and derives the base path. If the done file already exists it completes at
 * once; otherwise it registers service callbacks and starts converting into "<base>_doing.m4a".
 * The start callback pushes the stored settings to the service, the completion callback stops the
 * conversion and moves the doing file to the done name, and the error callback stops it and
 * reports. Callbacks read the fields when they fire, so they use whatever the latest transform
 * call stored.
 */
package com.zaltatro.ktv.android.common.transform;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.framework.service.ConvertCompletionListener;
import com.zaltatro.ktv.framework.service.ErrorListener;
import com.zaltatro.ktv.framework.service.KtvServiceSingleton;
import com.zaltatro.ktv.framework.service.StartConvertListener;

public class RecordFileTransform {
	/**
	 * Receiver for the current transform; each call replaces it, and when it is null every
	 * callback step that reports to it is skipped.
	 */
	private ConvertListener listener;
	private String basePath = "";

	private int audioEffect = 0;
	private int recordVolume = 0;
	private int playVolume = 0;
	private float volumeRate = 0f;
	private float playVolumeRate = 0f;
	private int renshenMove = 0;
	private int accompanyTone = 0;
	
	public void transform(String filepath, int audioeffect, int recordVolume, 
			int playVolume, float volumerate, float play_volumerate, int renshen_moved, int accompany_tone, ConvertListener listener) {
		LogUtil.d("RecordFileTransfrom transformFile" );
		
		this.listener = listener;
		
		this.audioEffect = audioeffect;
		this.recordVolume = recordVolume;
		this.playVolume = playVolume;
		this.volumeRate = volumerate;
		this.playVolumeRate = play_volumerate;
		this.renshenMove = renshen_moved;
		this.accompanyTone = accompany_tone;
		
		// Example: "rec/song.m4a" gives "rec/song", so the outputs are "rec/song_doing.m4a" and
		// "rec/song_done.m4a". It must be set before needsTransform, which reads it.
		basePath = stripExtension(filepath);
		
		if( !needsTransform(filepath))
		{
			LogUtil.d("RecordFileTransfrom transformFile unNeed transform" );
			// Existing output short-circuits the work: onComplete is called synchronously with the
			// done file, and onStart is never called.
			if( listener != null )
				listener.onComplete(basePath + "_done.m4a");
		}
		else
		{
			// Callbacks are registered before startConvert so they are in place when the service
			// reports.
			initPlayerListeners();

			String clearfile = basePath + "_doing.m4a";
			KtvServiceSingleton.getInstance().startConvert(filepath, clearfile );
		}
	}
	
	public void cancel() {
		KtvServiceSingleton.getInstance().stopConvert();
	}
	
	private void initPlayerListeners()  {
		
		LogUtil.d("RecordFileTransfrom initPlayerListener" );
		
		KtvServiceSingleton.getInstance().setStartConvertListener(new StartConvertListener.Stub() {
			@Override
			public void onStartConvert() throws RemoteException {
				LogUtil.d("RecordFileTransfrom initPlayerListener onStartConvert" );
				
				KtvServiceSingleton.getInstance().setRecordVolumeRate(volumeRate, playVolumeRate);
				KtvServiceSingleton.getInstance().applyReverbPreset(audioEffect);
				KtvServiceSingleton.getInstance().setPlayVolume(playVolume);
				KtvServiceSingleton.getInstance().setRecordVolume(recordVolume);
				KtvServiceSingleton.getInstance().setVoiceMoveStep(renshenMove);
				KtvServiceSingleton.getInstance().setPitchSemiTones(accompanyTone);
				
				if( listener != null )
					listener.onStart(basePath + "_done.m4a");
			}
		});
		
		KtvServiceSingleton.getInstance().setConvertCompletionListener(new ConvertCompletionListener.Stub() {
			@Override
			public void onCompletion() throws RemoteException {
				LogUtil.d("RecordFileTransfrom initPlayerListener convert onCompletion" );
				
				cancel();
				
				moveResult(basePath + "_doing.m4a", basePath + "_done.m4a");				
				
				// A failed copy keeps the source and deletes the target, so the "_doing" file is
				// then the converted recording.
				String result = FileUtils.isFileExist(basePath + "_done.m4a") ? basePath + "_done.m4a" : basePath + "_doing.m4a";
				if( listener != null )
					listener.onComplete(result);
			}
		});
		
		KtvServiceSingleton.getInstance().setErrorListener(new ErrorListener.PlaybackErrorCallback() {
			@Override
			public void onError(int what, int extra) throws RemoteException {
				LogUtil.d("RecordFileTransfrom initPlayerListener onError:" + what );
				
				cancel();
				
				if( listener != null )
					listener.onError(basePath + "_done.m4a" , what, extra);
			}
		});
	}
	
	/**
	 * Copies rather than renames, after deleting any earlier target. On success the source is
	 * removed; on failure the partial target is removed and the source is kept.
	 */
	private void moveResult(String from, String to) {
		if ( FileUtils.isFileExist(to)){
			FileUtils.deleteFile(to);
		}
		if (FileUtils.copyFile(from, to)) {
			FileUtils.deleteFile(from);
		} else {
			FileUtils.deleteFile(to);
		}
	}
	
	/**
	 * Decides from basePath, not from its argument. It returns true when basePath is empty (a path
	 * without ".m4a") or when the done file is missing.
	 */
	public boolean needsTransform(String filepath){
		if (TextUtils.isEmpty(basePath)){
			return true;
		}
		
		return !FileUtils.isFileExist(basePath + "_done.m4a");
	}

	/**
	 * Cuts at the first ".m4a" wherever it occurs, so "a.m4a.bak" gives "a". A null or empty
	 * string, or one without ".m4a", gives an empty string.
	 */
	public String stripExtension(String str) {
		String filename = "";
		if (TextUtils.isEmpty(str)
				|| !str.contains(".m4a")) {
			return filename;
		}
		filename = str.substring(0,
				str.indexOf(".m4a"));
		return filename;
	}
	
	public static interface ConvertListener {
		public void onStart(String filename);
		public void onError(String filename, int what, int extra);
		public void onComplete(String filename);
	}
}
