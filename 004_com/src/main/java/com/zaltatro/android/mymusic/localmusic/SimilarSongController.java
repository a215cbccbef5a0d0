/*
 * Runs the similar-song flow for one file. startSimilarSong checks connectivity and shows a
 * SimilarSongDialog. A file with no hash first goes through message 5 on the work thread;
 * otherwise message 6 calls requestSimilarSongs straight away. Requester callbacks store the songs
 * and set dialogState, and refreshDialog posts message 3 so updateDialogView draws that state on
 * the UI thread. Each drawn state ends by posting message 4, whose arg1 tells dismissDialog
 * whether to play the songs as a channel. setCurrentFile must run before startSimilarSong, because
 * both paths read currentFile.
 */
package com.zaltatro.android.mymusic.localmusic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.player.similarsong.Rotate3dAnimation;
import com.zaltatro.android.app.player.similarsong.SimilarCurveView;
import com.zaltatro.android.app.player.similarsong.SimilarSongCache;
import com.zaltatro.android.app.player.similarsong.SimilarSongDialog;
import com.zaltatro.android.app.player.similarsong.SimilarSongRequester;
import com.zaltatro.android.app.player.similarsong.SimilarSongUtils;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.widget.AsyncImageLoader.CircleShape;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.framework.common.utils.DisplayUtil;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.mymusic.cloudtool.CloudSongFixer;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

/**
* 同频版UI层
*/
public class SimilarSongController 
{	
	/**
	 * The file the dialog is built for; message 5 may fill in its hash before the request is sent.
	 */
	private KGFile currentFile;
	private Context context;
	/**
	 * Handles only message 5, the hash lookup, which reads the local-music database.
	 */
	private Handler workHandler; //work线程
	/**
	 * Handles message 3 (draw), message 4 (dismiss, arg1 = play) and message 6 (send the request).
	 */
	private Handler uiHandler; //主线程
	private DelegateFragment hostFragment = null;//DelegateFragment主碎片
	private DelegateFragment fragment;
	/**
	 * Result of the last request: 0 songs found, 1 nothing found (also set when no hash could be
	 * resolved), 2 failure, and -1 until something sets it; updateDialogView, dismissDialog and
	 * the cancel button all branch on it.
	 */
	private int dialogState = -1;
	
	/** 旋转的封面图片 **/
	ImageView coverView;
	private AsyncImageLoader imageLoader;
	private SimilarSongDialog similarDialog;//dialog
	private Bitmap coverBitmap;
	/**
	 * Filled by onSongsReceived; playSimilarChannel does nothing while it is null.
	 */
	protected KGSong[] songs;
	/**
	 * Set only when the OK button is pressed, then also written to SimilarSongCache.
	 */
	private String imagePath;
	private KGSong currentSong = null;
	private String artistName;
	
	/**
	 * Must be built on the main thread, because the no-argument Handler below binds to the looper
	 * of the thread that creates it; workHandler runs on the fragment's work looper instead.
	 */
	public SimilarSongController(DelegateFragment dfragment)
	{
		context = dfragment.getContext();//获取上下文
		fragment = dfragment;
		hostFragment = dfragment;
		workHandler = new Handler(dfragment.getWorkLooper()) 
		{
			public void handleMessage(Message msg) 
			{
				switch (msg.what) 
				{
					case 5:
						// Only a file without a hash needs the lookup: the local-music row is
						// found by file id, and the hash is taken from the file service's record
						// for that row's file id.
						if(currentFile != null &&TextUtils.isEmpty(currentFile.getHash())){
							LocalMusic music  = LocalMusicDao.getLocalMusicByFileId(currentFile.getFileId());
							CloudSongFixer.fix(music);
							if(music != null){
								KGFile file = FileServiceUtil.getFile(music.getFileId());
								if(file!=null){
									// Once the hash is set, the request is rerun on the UI thread;
									// the break skips the nothing-found state below.
									currentFile.setHash(file.getHash());
									uiHandler.removeMessages(6);
									uiHandler.sendEmptyMessage(6);
									break;
								}
							}
						}
						// Reached when there is no file, the file already has a hash, or the
						// lookup found nothing; shows the state 1 tip, which closes by itself.
						dialogState = 1;
						refreshDialog();
						break;
					default:
						break;
				}
			}
		};
    		
		uiHandler = new Handler() 
		{
			public void handleMessage(Message msg) 
			{
				switch (msg.what) 
				{
					case 3:
						updateDialogView();
						break;
					case 4:
						// arg1 is 1 only when the play animation ends, which makes dismissDialog
						// start the channel; the delayed and plain sends carry 0.
						dismissDialog(msg.arg1);
						break;
					case 6:
						requestSimilarSongs();
						break;
					default:
						break;
				}
			}
		};
	}
	
	/**下载歌手封面**/
	private void loadCurrentArtistImage() 
	{
		// Reset first, so a null file leaves an empty name and the load is skipped.
		artistName="";
    	if(currentFile!=null){
    		artistName = currentFile.getArtistName();
    	}
		if(!"未知歌手".equals(artistName) && !TextUtils.isEmpty(artistName)){
			loadArtistImage(artistName);
		}
	}
	
	/**下载歌手封面**/
	private void loadArtistImage(String artistName) 
	{
		imageLoader = new AsyncImageLoader(context);
        Bitmap bitmap = imageLoader.loadBitmap(artistName,new CircleShape() 
        {
			@Override
			public void imageLoaded(Bitmap imageBitmap, String imageUrl)
			{
				// A bitmap and a non-empty url are both needed before the shown cover is replaced.
				if (imageBitmap != null && !(TextUtils.isEmpty(imageUrl))) 
				{
					coverBitmap = imageBitmap;
					if(coverView != null)
					{
						coverView.setImageBitmap(SimilarSongUtils.createCoverBitmap(coverBitmap, context));
					}
				}
			}
		});//下载本地封面
        // A bitmap returned at once is used directly; otherwise the default record icon shows
        // until the callback above replaces it, and every path goes through createCoverBitmap.
        if (bitmap != null)
        {
        	coverBitmap = bitmap;
			if(coverView != null)
				coverView.setImageBitmap(SimilarSongUtils.createCoverBitmap(coverBitmap, context));
		}
		else
		{
			Drawable drawable = context.getResources().getDrawable(R.drawable.default_record_icon);//封面是默认的纽扣
			coverBitmap = BitmapUtil.drawableToBitmap(drawable);
			if(coverView != null)
				coverView.setImageBitmap(SimilarSongUtils.createCoverBitmap(coverBitmap, context));
		}
	}

	public void setCurrentFile(KGFile currentFile) 
	{
		this.currentFile = currentFile;
	}
	
	/**显示dialog**/
	public void showSimilarDialog()
	{	
		// updateDialogView and dismissDialog act only while this reference is non-null.
		similarDialog = new SimilarSongDialog(context);
		if (similarDialog!=null) 
		{
			similarDialog.show();
		}
	}
	

	/**接口回调设置对话框内容**/
	public void requestSimilarSongs() 
	{
		//获取当前用户的id;
		String userId = String.valueOf(UserEnvironment.getUserId());
		
		String hash = "";
		String fileName = "";
		// currentFile takes priority; without it the failure state is drawn at once, and
		// currentSong, if present, still supplies the hash and name for the request.
		if (currentFile!= null) 
		{
			hash = currentFile.getHash();
			fileName = currentFile.getFileName();
		}
		else 
		{
			dialogState = 2;
			refreshDialog();
			if (currentSong == null) 
			{
				return;
			}
			else
			{
				hash = currentSong.getHash();
				fileName = currentSong.getFileName();
				currentSong.getSongName();
			}
		}
	
		/**请求数据的方法**/
		SimilarSongRequester.getInstance(context).requestSimilarSongs(hash, fileName, userId, 30L, new SimilarSongRequester.Callback() 
		{	
			@Override
			public void onFailure()
			{
				dialogState = 2;
				refreshDialog();
			}
			
			@Override
			public void onEmpty()
			{
				dialogState = 1;
				refreshDialog();
			}
			
			@Override
			public void onSuccess()
			{
				dialogState = 0;
				refreshDialog();
			}
			
			@Override
			public void onSongsReceived(KGSong[] kgSongs) 
			{
				songs = kgSongs;
			}
		});
	}

	/**handler调用refreshDialog更新UI*/
	public void refreshDialog()
	{
		// Removing a pending message 3 first merges several refreshes into one draw of the latest
		// dialogState.
		uiHandler.removeMessages(3);
		uiHandler.sendEmptyMessage(3);
	}
	
	/**UI具体实现*/
	public void updateDialogView() 
	{
		try 
		{
			// Every branch depends on the dialog still existing, so a draw that arrives after
			// dismissDialog has cleared it does nothing.
			if (similarDialog != null) 
		{
			//请求同频版成功的UI
			if(dialogState == 0)
			{				
				String similarName="";
				String similarImage="";
				if(currentFile!=null){
					similarName = currentFile.getSongName();
					// The cover path is the image directory plus the artist name plus ".png"; for
					// currentSong, its image name is appended as it is.
					similarImage = CommonConstants.IMAGE_DIR+currentFile.getArtistName()+".png";
				}else{
					similarName = currentSong.getSongName();
					similarImage = CommonConstants.IMAGE_DIR+currentSong.getImageName();
				}
				if (similarDialog!=null) 
				{
					coverView = similarDialog.getCoverView();
					TextView textView = similarDialog.getTipTextView();
					TextView hideTextView = similarDialog.getHideTextView();
					TextView sMiniTextView = similarDialog.getMiniTextView();
					RelativeLayout mDialogTipLayout = similarDialog.getTipLayout();
					LinearLayout mDialogBtnLayout = similarDialog.getButtonLayout();
					Button mBtnCannel = similarDialog.getCancelButton();
					Button mBtnOk = similarDialog.getOkButton();
					final SimilarCurveView curveView = similarDialog.getCurveView();
					
					// Any running animation on the cover is cancelled and then cleared below, so
					// the rotation starts from a still view.
					if (coverView.getAnimation() != null) 
					{
						coverView.getAnimation().cancel();
					}
					
					//播放动画
					final Animation song_play_animation = AnimationUtils.loadAnimation(context, R.anim.player_center_play);
					song_play_animation.setAnimationListener(new Animation.AnimationListener()
					{
						@Override
						public void onAnimationStart(Animation animation)
						{
							similarDialog.getTopView().setVisibility(View.INVISIBLE);
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) 
						{
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) 
						{
							uiHandler.removeMessages(4);
							uiHandler.obtainMessage(4, 1, 0).sendToTarget();
						}
					});
				
					coverView.clearAnimation();
					// The pivot is the centre of a 115dp cover. dipToPx returns whole pixels, so
					// halving truncates: at density 3, 345 px / 2 gives 172, not 172.5.
					float centerX = DisplayUtil.dipToPx(context, 115.0f) / 2;
					float centerY = DisplayUtil.dipToPx(context, 115.0f) / 2;
					// Turns the cover from 0 to 90 degrees over 500 ms, so it is edge-on when the
					// end listener swaps in the new cover and fills in the dialog.
					Rotate3dAnimation rotationAnimation = new Rotate3dAnimation(0, 90, centerX, centerY, 310.0f, true);
					rotationAnimation.setDuration(500);
					rotationAnimation.setRepeatCount(0);
					rotationAnimation.setFillAfter(false);
					rotationAnimation.setInterpolator(new AccelerateInterpolator());
					
					// Final copies, so the anonymous listeners below can use them.
					final String capturedImage = similarImage;
					final String capturedName = similarName;
					rotationAnimation.setAnimationListener(new Animation.AnimationListener() 
					{		
						@Override
						public void onAnimationStart(Animation animation) 
						{
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) 
						{
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation)
						{
							//如果无法下载同频版封面则使用歌手封面
							if(capturedImage!=null){
								// If the cover file can't be decoded, the artist's image is loaded
								// instead through loadCurrentArtistImage.
								coverBitmap = BitmapUtil.decodeFile(capturedImage);
								if(coverBitmap == null){
									loadCurrentArtistImage();
								}else{
									coverView.setImageBitmap(SimilarSongUtils.createCoverBitmap(coverBitmap, context));
								}
							}else{	
								Drawable drawable = context.getResources().getDrawable(R.drawable.default_record_icon);//封面是默认的纽扣
								coverBitmap = BitmapUtil.drawableToBitmap(drawable);
								coverView.setImageBitmap(SimilarSongUtils.createCoverBitmap(coverBitmap, context));
							}
							sMiniTextView.setText("根据“" + capturedName + "”创建歌曲漫游");
							mBtnCannel.setText("取消");
							mBtnOk.setText("立即播放");
							textView.setVisibility(View.GONE);
							hideTextView.setVisibility(View.INVISIBLE);
							mDialogTipLayout.setVisibility(View.VISIBLE);
							mDialogBtnLayout.setVisibility(View.VISIBLE);
							curveView.startCurveAnimation();//开始转动曲线
							mBtnCannel.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v) 
								{
									//取消同频版
									if (dialogState == 0) 
									{
										//点击取消统计
										BackgroundServiceUtil.trace(new TraceTask(context, EasyTraceEvent.SIMILAR_SONG_CANCEL));
										uiHandler.removeMessages(4);
										uiHandler.obtainMessage(4, 0, 0).sendToTarget();
									}
								}
							});

							//立即播放
							mBtnOk.setOnClickListener(new View.OnClickListener() 
							{	
								@Override
								public void onClick(View v) 
								{
									BackgroundServiceUtil.trace(new TraceTask(context, EasyTraceEvent.SIMILAR_SONG_PLAY));
									// Clears the cover, then starts the play animation 500 ms
									// later; dismissal and playback follow from that animation's
									// end, not from this click.
									coverView.clearAnimation();
									uiHandler.postDelayed(new Runnable()
									{
										@Override
										public void run() 
										{
											coverView.startAnimation(song_play_animation);
										}
									}, 500);
									//本地内存保存歌名和封面
									imagePath = capturedImage;
									//保存播放频道上报信息
									if (!TextUtils.isEmpty(capturedName)) 
									{
										SimilarSongCache.getInstance().putString("songName", capturedName);
									}
									if (!TextUtils.isEmpty(imagePath)) 
									{
										SimilarSongCache.getInstance().putString("imagePath", imagePath);
									}
								}
							});
						}
					});
					
					//开始播放动画
					coverView.startAnimation(rotationAnimation);
				}
			}
			else if (dialogState == 1) 
			{
				ImageView sImageView = similarDialog.getCoverView();
				TextView tipTextView = similarDialog.getTipTextView();
				TextView hideTextView = similarDialog.getHideTextView();
				TextView sMiniTextView = similarDialog.getMiniTextView();
				RelativeLayout mDialogTipLayout = similarDialog.getTipLayout();
				LinearLayout mDialogBtnLayout = similarDialog.getButtonLayout();
				SimilarCurveView curveView = similarDialog.getCurveView();
				curveView.setVisibility(View.GONE);
				LinearLayout layout = similarDialog.getContentLayout();
				// The content area shrinks to 172dp high with 20dp side margins, since this state
				// shows no curve and no buttons.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(context, 172.0f));
				int leftRightMargin = DisplayUtil.dipToPx(context, 20.0f);
				layoutParams.leftMargin = leftRightMargin;
				layoutParams.rightMargin = leftRightMargin;
				//修改布局
				layout.setLayoutParams(layoutParams);
						
				if (sImageView.getAnimation() != null) 
				{
					sImageView.getAnimation().cancel();
				}
				
				String tip = context.getResources().getString(R.string.similar_requesting);
				 coverBitmap = BitmapUtil.drawableToBitmap(context.getResources().getDrawable(R.drawable.similar_dialog_cover_defalut));
				sImageView.setImageBitmap(SimilarSongUtils.createCoverBitmap(coverBitmap, context));
				tipTextView.setText(tip);
				tipTextView.setVisibility(View.VISIBLE);
				hideTextView.setVisibility(View.INVISIBLE);
				sMiniTextView.setVisibility(View.GONE);
				similarDialog.getDialogView().findViewById(R.id.similar_sign).setVisibility(View.GONE);
				mDialogTipLayout.setVisibility(View.VISIBLE);
				mDialogBtnLayout.setVisibility(View.GONE);
				//延迟2秒关闭
				uiHandler.removeMessages(4);
				// The tip stays 2000 ms; then message 4 with arg1 0 closes the dialog without
				// playing.
				uiHandler.sendEmptyMessageDelayed(4, 2000);
			} 
			else 
			{
				// Any other state (2, or -1 if none was set) closes at once; dismissDialog shows
				// the failure toast only for state 2.
				uiHandler.removeMessages(4);
				uiHandler.sendEmptyMessage(4);
			}
		  }
		} 
		catch (Resources.NotFoundException e)
		{
			e.printStackTrace();
			// A missing resource counts as failure, so the dismissal that follows shows the
			// failure toast.
			dialogState = 2;
			uiHandler.removeMessages(4);
			uiHandler.sendEmptyMessage(4);
		}
	}
	
	
	/**关闭dialog**/
	public void dismissDialog(int isPlay) 
	{
		if (similarDialog!=null) 
		{
			// Clearing the reference makes later draws skip; the cover bitmap is then recycled and
			// dropped.
			similarDialog.dismiss();
			similarDialog = null;
		}
		
		//释放图片资源
		if (coverBitmap!=null && !coverBitmap.isRecycled())
		{
			coverBitmap.recycle();
			coverBitmap = null;
		}
		
		if (dialogState == 2) 
		{
			String tip = context.getResources().getString(R.string.similar_request_failed);
			SimilarSongUtils.showToast(context, tip);
		}
		
		if (isPlay == 1) 
		{
			playSimilarChannel();
		}
	}
	
	/**播放同频版**/
	public void playSimilarChannel() 
	{
		// Plays only if onSongsReceived delivered an array; the channel is set as current before
		// playChannelMusic starts it, and the channel song history is cleared afterwards.
		if (songs != null) 
		{
			Channel channel = new Channel();
			String fmName = context.getResources().getString(R.string.player_similar_song);
			channel.setName(fmName);
			channel.setType(100);
			PlaybackServiceUtil.setCurrentPlayChannel(channel);
			PlaybackServiceUtil.playChannelMusic(context, songs, -4L, "81");
			EnvManager.setChannelSongsHistory(null);
		}
	}
	
	public void startSimilarSong() 
	{
		// The offline-mode check comes before the network check; each shows its own message and
		// returns before any dialog appears.
		if (!EnvManager.isOnline()) 
		{
			NetworkUtils.showOfflineTip(context);
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(context)) 
		{
			KGCommonApplication.showMsg(context.getString(R.string.kg_no_available_network));
			return;
		}
		
		// The dialog is shown first; then a file without a hash goes through message 5 on the work
		// thread, and every other case goes straight to message 6.
		showSimilarDialog();
		//如果文件hash还没有获取,则需要获取,并且重新请求来设置dialog
		if(currentFile != null &&TextUtils.isEmpty(currentFile.getHash())){
			workHandler.removeMessages(5);
			workHandler.sendEmptyMessage(5);
		}else
		{
			uiHandler.removeMessages(6);
			uiHandler.sendEmptyMessage(6);
		}
	}
}
