/*
 * Edit screen where the user writes the text that goes with an uploaded recording. initChildViews
 * reads invite, ad, chorus, song and share-target values from the fragment arguments, checks the
 * lyric word count, and picks the title and the default hint text. Pressing send goes through
 * checkAndUpload, which checks click throttling, the network, online mode and the data-usage tips
 * before calling doUpload. doUpload fills the arguments bundle, creates a ShareController and
 * either submits a new upload or, after an upload has succeeded for a social target, shares the
 * uploaded opus. The ShareController callbacks dismiss the progress dialog, re-enable the button
 * on failure and move to a finish screen on success.
 */
package com.zaltatro.ktv.android.share.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.OfflineSettingDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.EditFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.FlowTipsDialog;
import com.zaltatro.ktv.android.record.entity.RecordMode;
import com.zaltatro.ktv.android.record.helper.ScoreHelper;
import com.zaltatro.ktv.android.share.ShareController;
import com.zaltatro.ktv.android.share.entry.OpusType;
import com.zaltatro.ktv.android.song.LyricFileInfo;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;

import java.util.ArrayList;

/**
 * 分享编辑界面
 * 
 */
public class ShareEditFragment extends EditFragment {

    /**
     * Default text, used as the edit hint and as the upload text when the user leaves the field
     * blank.
     */
    private String shareText = "";
    /**
     * Share target from "share_item_id": after upload, 0 or 1 lead to a finish screen, and 2 to 6
     * are social targets.
     */
    private int shareItemId = 0;

    /**
     * Set in onShared for targets 2 to 6; once it is true, the next doUpload calls
     * ShareController.share with the stored opusid instead of uploading again.
     */
    private boolean useUploadedOpus = false;
    /**
     * True for share targets 2 to 6; passed to setShareToOther before a fresh upload.
     */
    private boolean socialShare = false;

    /**
     * Recreated on every doUpload; onDestroyView stops its location listening.
     */
    private ShareController uploader;

    private long inviteId;
    private String invitePlayerName;
    private int inviteStatus, inviteSongId;
    private int adId = 0;
    private String sourceTag;
    private String adTemplate;
    private long songRecordTime;
    /**
     * Set only when the arguments contain CHORUS_OPUS_INFO; it drives the chorus share text and
     * the opusParentId argument.
     */
    private ChorusOpusInfo chorusOpusInfo;

    public ShareEditFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initChildViews(View view) {
        Bundle bundle = getArguments();
        inviteId = bundle.getLong("inviteId", 0);
        invitePlayerName = bundle.getString("invitePlayerName");
        inviteStatus = bundle.getInt("inviteStatus");
        inviteSongId = bundle.getInt("inviteSongId");
        adId = bundle.getInt(KtvIntent.AD_ID, 0);
        sourceTag = bundle.getString(KtvIntent.SOURCE_TAG);
        adTemplate = bundle.getString(KtvIntent.AD_TEMPLATE);
        
        int recordType = bundle.getInt(KtvIntent.RECORD_TYPE);
        setRecordType(recordType);
        
        SongInfo mSongInfo = bundle.getParcelable(KtvIntent.songInfoKey);
        // Without song info the fragment finishes, and no text, title or hint is set up.
        if (mSongInfo == null) {
            finish();
            return;
        }
        
        songRecordTime = mSongInfo.getSongRecordTime();
        
        // The locally stored lyric is loaded first; when it has no lyric data, the lyric is
        // fetched, and fetchLyric applies the same word-count rule later.
        LyricFileInfo lyricPath = SongHelper.getLyricFilePath(mSongInfo.getHashKey());
        String krcFilePath = lyricPath.filePath;
        LyricInfo klrc= LyricManager.getInstance().loadLyric(krcFilePath);
        LyricData mLyricData = klrc.lyricData;
        if (mLyricData == null) {
            fetchLyric(mSongInfo);
        }else{
            int recorderDataSum=mLyricData.getWords().length;
            // Fewer than 8 lyric words sets the record type to -1; for example, 5 words gives -1,
            // while 8 keeps the record type from the arguments.
            if(recorderDataSum<8){
                setRecordType(-1);
            }
        }
        
        shareText = "";

        // Invite text needs a positive inviteId and a player name, plus either inviteStatus 0 or
        // inviteSongId -1; for example, inviteId 5, inviteStatus 1 and inviteSongId -1 still
        // match.
        if ((inviteId > 0 && inviteStatus == 0 && invitePlayerName != null) || (inviteId > 0 && inviteSongId == -1 && invitePlayerName != null)) {
            shareText = "这首歌送给" + invitePlayerName + "，希望你喜欢";
            shareButton.setText(R.string.ktv_invite_send);

        } else if (bundle.getString("songName") != null) {
            String songName = bundle.getString("songName");
            
            // Order of choice: chorus info present, then an ad template with a positive adId, then
            // the plain song text; a null chorus parcel leaves the nickname blank.
            if (bundle.containsKey(KtvIntent.CHORUS_OPUS_INFO)) {
                chorusOpusInfo = bundle.getParcelable(KtvIntent.CHORUS_OPUS_INFO);
                shareText = "很开心，我跟" + (chorusOpusInfo != null ? chorusOpusInfo.getPlayer().getNickname() : "") + "合唱了一首《" + songName + "》，大家来听听吧!";
            }else if(!TextUtils.isEmpty(adTemplate)&&adId>0){
                // Every "@songname@" in the template is replaced with the song name in book-title
                // brackets.
                shareText=adTemplate.replace("@songname@", "《" + songName + "》");
            }else {
                shareText = "这是我唱的《" + songName + "》，快来听听吧！";
            }
            shareButton.setText(R.string.ktv_send);

        }
        
        shareItemId = bundle.getInt("share_item_id");
        // Ids 2 to 6 pick a platform title and mark a social share; any other id, including 0 and
        // 1, keeps socialShare false and shows the invite or general title.
        if (shareItemId == 2) {
            titleView.setText(R.string.ktv_share_weixin_edit_title);
            socialShare = true;
        } else if (shareItemId == 3) {
            titleView.setText(R.string.ktv_share_weixin_friend_edit_title);
            socialShare = true;
        } else if (shareItemId == 5) {
            titleView.setText(R.string.ktv_share_qqzone_edit_title);
            socialShare = true;
        } else if (shareItemId == 4) {
            titleView.setText(R.string.ktv_share_qq_edit_title);
            socialShare = true;
        } else if (shareItemId == 6) {
            titleView.setText(R.string.ktv_share_sina_weibo_edit_title);
            socialShare = true;
        } else {
            socialShare = false;
        	// Same invite test as above but without the player-name requirement, since && binds
        	// tighter than ||.
        	if (inviteId > 0 && inviteStatus == 0 || (inviteId > 0 && inviteSongId == -1)) {
            	titleView.setText("填写约歌作品赠语");
            } else {
    			titleView.setText(R.string.ktv_share_edit_title);
            }

        }
        

        // An empty shareText, for example when neither the invite nor the song-name branch
        // applied, falls back to the hint resource.
        if (!shareText.equals("")) {
            contentEdit.setHint(shareText);
        } else {
            contentEdit.setHint(R.string.ktv_share_edit_hint);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-clickable button means doUpload ran and disabled it; the keyboard is hidden again,
        // and the button is re-enabled on each resume.
        if (shareButton.isClickable() == false) {
            DeviceUtils.hideSoftInput(getActivity(),contentEdit);

        }
        shareButton.setClickable(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (uploader != null) {
            uploader.stopLocationListening();
        }
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.ktv_share_btn) {
            checkAndUpload();
        } else if (viewId == R.id.ktv_share_title_back) {
            backToSongMain();
        }
    }

    @SuppressWarnings("deprecation")
    private void checkAndUpload() {
        // Checks run in order: throttled clicks and a missing network return early, offline mode
        // defers to the offline dialog, and online mode may show the data-usage tips first.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToastRes(activity, R.string.ktv_no_network);
            return;
        }
        
        if (!UserEnvironment.isOnlineMode()) {
            runAfterOfflineCheck(new Runnable() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    doUpload();
                }
            });
        } else {
            if (NetworkUtils.shouldShowFlowTips(activity)) {
                showFlowTips();
            } else {
                // These statistics events fire only on this direct path, not after the offline
                // dialog or the tips' skip button.
                if (recordType == RecordMode.CHORUS.getType()) {
                    KtvStatistics.onEvent(activity, "ktv_click_upload_send");
                }
                if (!chorusChecked) {
                    KtvStatistics.onEvent(activity, "ktv_click_upload_nochorus");
                }
                doUpload();
            }
        }
    }
    
    @SuppressWarnings("deprecation")
    private void runAfterOfflineCheck(final Runnable action) {
        OfflineSettingDialog dialogOfflineSetting = new OfflineSettingDialog(activity);
        dialogOfflineSetting.setDismissListener(new android.content.DialogInterface.OnDismissListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // action runs only if the environment is online when the dialog is dismissed;
                // dismissing while still offline drops the upload.
                if (UserEnvironment.isOnlineMode()) {
                    if (action != null) {
                        action.run();
                    }
                }
            }
        });
        beforeShowDialog();
        dialogOfflineSetting.showDialog();
    }

    @SuppressWarnings("deprecation")
    private void showFlowTips() {

        FlowTipsDialog ktvFlowTipsDialog = new FlowTipsDialog(activity,
                new FlowTipsDialog.FlowTipsListener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onBuyClick(Dialog dialog) {

                        dialog.dismiss();
                    }

                    @Override
                    public void onSkipClick(Dialog dialog) {
                        dialog.dismiss();
                        // Skip turns the tips off in CommonSettings, so later uploads go straight
                        // to doUpload, and then uploads now.
                        CommonSettings.getInstance().setShowFlowTips(false);
                        doUpload();
                    }
                });

        ktvFlowTipsDialog.showOptions("上传");
        ktvFlowTipsDialog.show();
    }

    private void doUpload() {
        if(!TextUtils.isEmpty(adTemplate)&&adId>0){
            KtvStatistics.onEvent(activity, "ktv_ad_banner_upload_txt", String.valueOf(adId));
        }
        ApmManager.getInstance().record(ApmDataEnum.KTV_OPUS_UPLOAD, -2L);
        // The trimmed text decides emptiness, but the untrimmed text is stored; for example, "  hi
        // " is kept as is, while "   " falls back to shareText.
        if (contentEdit.getText() != null && contentEdit.getText().toString().trim().length() != 0) {
            draftText = contentEdit.getText().toString();
        } else {
            draftText = shareText;
        }

        final String text = draftText;

        // opusType and, for chorus works, opusParentId reach ShareController through the arguments
        // bundle passed to setShareArgs below.
        arguments.putInt("opusType", getShareEntryType());

        // 如果是合唱的作品则作品parent id 为原作品id
        if (chorusOpusInfo != null) {
            long opusParentId = 0;
            // A chorus of a chorus points to that opus's parent, otherwise to the opus itself; for
            // example, opus 42 with parent 7 yields 7 when 42 is a chorus opus and 42 otherwise.
            if (chorusOpusInfo.getOpusType() == OpusType.CHORUS_OPUS.getTypeId()) {
                opusParentId = chorusOpusInfo.getOpusParentId();
            } else {
                opusParentId = chorusOpusInfo.getOpusId();
            }
            arguments.putLong("opusParentId", opusParentId);
        }
        // Stays disabled until onShareFailed or onResume re-enables it, which blocks repeat
        // submissions in the meantime.
        shareButton.setClickable(false);
        DeviceUtils.hideSoftInput(getActivity(),contentEdit);

        // A new controller per call; its callbacks read shareItemId and the invite fields at the
        // time they run.
        uploader = new ShareController(this.getActivity(), this, new ShareController.ShareCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }
            
            @Override
            public void onShareFinished() {
                
                if (chorusChecked) {
                    KtvStatistics.onEvent(activity, "ktv_click_recordfinish_bgupload_chorus");
                }
            }
            
            @Override
            public void onShareFailed() {
                
                if (chorusChecked) {
                    KtvStatistics.onEvent(activity, "ktv_click_recordfinish_upload_cancel_chorus");
                }
                shareButton.setClickable(true);
                dismissDialog();
            }
            
            @SuppressWarnings("deprecation")
            @Override
            public void onShared(long opusid,int opusStatus) {
                // The opusid stored in arguments is read back by the share branch of a later
                // doUpload.
                arguments.putLong("opusid", opusid);//opusid：上传成功后获取到的作品id。
                dismissDialog();
                // For targets 0 and 1, the next screen is the invite finish screen when
                // inviteStatus is 0 and opusStatus is 1, or when inviteSongId is -1, and otherwise
                // the normal finish screen; upload statistics are reported only here.
                if(shareItemId == 1 || shareItemId == 0){
                    // 点击送赠语/编辑界面点击发送进入下一页面
                    if ((inviteId > 0 && inviteStatus == 0 && opusStatus==1) || (inviteId > 0 && inviteSongId == -1)) {
                        replaceFragment(ShareInviteFinishFragment.class, arguments);
                    } else {
                        replaceFragment(ShareFinishFragment.class, arguments);
                    }
                    reportUploadWorks(opusid);
                }else if (shareItemId == 2) {
                    useUploadedOpus = true;

                } else if (shareItemId == 3) {
                    useUploadedOpus = true;

                } else if (shareItemId == 5) {
                    useUploadedOpus = true;

                } else if (shareItemId == 4) {
                    useUploadedOpus = true;

                } else if (shareItemId == 6) {
                    useUploadedOpus = true;

                }
            }
        });

        uploader.setShareArgs(arguments);

        // The progress dialog is dismissed by onShareFailed or onShared.
        showDialog("");

        // The first upload sends the text and the target; after a successful upload for a social
        // target, it shares the stored opusid with the songName from the arguments.
        if (!useUploadedOpus) {
            uploader.setShareToOther(socialShare);
            uploader.submitShare(text, shareItemId);
        } else {
            uploader.share(activity,
                    arguments.getString("songName"), arguments.getLong("opusid"), true, shareItemId, null);
        }
    }
    
    private void reportUploadWorks(long workId) {
        
        // The defaults mark an ungraded work, and a non-empty score level switches to "2" with
        // that level; for example, workId 123, no score and songRecordTime 90000 send
        // "123#1#normal#90000".
        String isGradeWorks = "1";
        String grade = "normal";
        String scoreLevelText = getScoreLevelText();
        if (!TextUtils.isEmpty(scoreLevelText)) {
            isGradeWorks = "2";
            grade = scoreLevelText;
            KtvStatistics.onEvent(activity, "ktv_grade_upload_workds", grade);
        }
        
        KtvStatistics.onEvent(activity, "ktv_uploadworks_time_info", workId + "#" + isGradeWorks + "#" + grade + "#" + songRecordTime);
    }
    
    private String getScoreLevelText() {
        // Reads "song_averageScore" and lets ScoreHelper.parseScoreInfo write the level into
        // words[0]; a missing score, a thrown exception or null args give null.
        Bundle args = this.getArguments();
        if (args != null) {
            try {
                String score = args.getString("song_averageScore");
                if (!TextUtils.isEmpty(score)) {
                    String[] words = new String[1];
                    ScoreHelper.parseScoreInfo(score, words);
                    return words[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    
    /*
     * 跳转到歌曲选择页面
     */
    private void backToSongMain() {
        DeviceUtils.hideSoftInput(activity,contentEdit);

        Bundle bundle = new Bundle();
        // Tab index 2 is handed to SongMainFragment under songMainTabKey.
        bundle.putInt(KtvIntent.songMainTabKey, 2);

        // If a SongMainFragment is already among the activity's added fragments, it is brought
        // back with startFragmentFromRecent; otherwise this fragment is replaced by a new one.
        boolean hasFound = false;
        if (activity != null && (Object) activity instanceof AbsFrameworkActivity) {
            ArrayList<Fragment> added_fragments = ((AbsFrameworkActivity) (Object) activity).getAddedFragments();
            for (Fragment f : added_fragments) {
                if (f != null && f instanceof SongMainFragment) {
                    hasFound = true;
                    break;
                }
            }

        }

        if (hasFound) {
            startFragmentFromRecent(SongMainFragment.class, bundle);
        }else {
            replaceFragment(SongMainFragment.class, bundle);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) is consumed; key repeats and other keys go to
        // the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            backToSongMain();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
    
    /**
     * 获取歌词
     * 
     * @param songInfo
     */
    private void fetchLyric(SongInfo songInfo) {
        
        final String singerName = songInfo.getSingerName();
        final String songName = songInfo.getSongName();
        long playTime = songInfo.getPlayTime();
        final String mHashKey = songInfo.getHashKey();
        // Runs asynchronously: errors are ignored, and a ready lyric with fewer than 8 words sets
        // the record type to -1, as in initChildViews.
        SongHelper.getLyric(activity, songInfo.getSongId(), singerName, songName, playTime, mHashKey, new SongHelper.LyricListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }
            
            @Override
            public void onLyricError(int errorCode) {
                
            }
            
            @Override
            public void onLyricReady(String filePath, String lyricPath) {
                LyricInfo klrc= LyricManager.getInstance().loadLyric(filePath);
                if (klrc != null) {
                    LyricData mLyricData = klrc.lyricData;
                    if (mLyricData != null) {
                        int recorderDataSum=mLyricData.getWords().length;
                        if(recorderDataSum<8){
                            setRecordType(-1);
                        }
                    }
                }
            }
        });
    }
}
