/*
 * Shows a share dialog for one kind of content received through the launching Intent (an MV, song,
 * song list, custom content, a unicom image or a lyric image) and sends the tapped channel to the
 * matching share helper. onCreate reads the extras into fields, builds the primaryShare and
 * secondaryShare launchers, and queues a job on the work looper that renders a square cover image
 * and posts its path to uiHandler, where it can replace filePath. onShareItemClick maps the item
 * type to a WeChat, QQ, QZone, Weibo or system share method, and each one checks the content
 * fields in its own fixed priority order. Lyric shares first fetch a short link on the calling
 * thread, and a failed fetch posts MSG_FAILED, which shows a toast and closes the screen. Shares
 * finish through onActivityResult, the isShared check in onResume, or the screenshot broadcast
 * that completes the lyric friend-circle share.
 */
package com.zaltatro.android.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.zaltatro.android.R;
import com.zaltatro.android.common.utils.ImageUrlBuilder;
import com.zaltatro.android.common.helper.ShareContentManager;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.wxapi.WeChatShareHelper;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.share.model.ShareCustomContent;
import com.zaltatro.common.share.model.WeiboShareClient;
import com.zaltatro.common.share.ui.AbsShareActivity;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.framework.avatar.ShareImageTask;
import com.zaltatro.framework.image.entity.ImageAttrs;
import com.zaltatro.framework.database.helper.SongDatabaseHelper;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.share.channel.ShareLauncher;
import com.zaltatro.framework.share.channel.ShareSender;
import com.zaltatro.framework.share.channel.ShareTaskRunner;
import com.zaltatro.framework.share.link.ShareLinkFetcher;
import com.zaltatro.framework.share.link.ShareLinkFetcher.ShareLink;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.share.entity.ShareList;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.entity.ShareTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.ShareTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

public class KGMusicShareActivity extends AbsShareActivity {
    private ShareSong song;// 分享的歌曲信息

    private ShareList shareList;

    private ShareCustomContent customContent;

    private MV mv;

    private Activity activity;

    private ShareTaskRunner shareTaskRunner;

    /**
     * Image sent by the image and lyric paths. It starts as the "file_path" extra and is replaced
     * once by the first valid cover path that MSG_GET_IMG_SUCCESS receives.
     */
    private String filePath;

    /**
     * Set from the "sharelyric" extra. Each channel method checks it only after the song, list, MV
     * and unicom cases, so a lyric share takes effect only when none of those apply.
     */
    private boolean shareLyric;

    private boolean isShareMv;
    /**
     * Passed with filePath to the WeChat image shares, including the one started by the screenshot
     * broadcast.
     */
    private int[] imageSize;

    /**
     * The "" default is overwritten in initShareData by getStringExtra, which yields null when the
     * extra is absent; fileName below behaves the same way.
     */
    private String hashValue = "";

    /**
     * Sent to the short-link service with fileName and hashValue. It is 0 when the extra is
     * absent.
     */
    private long duration;

    /**
     * When set, the lyric paths record an extra LYRIC_SHARE_WITH_LRC trace, but only after a
     * successful share.
     */
    private boolean shareLrc;

    private String fileName = "";
    //是否是联通分享
    private boolean unicom = false;
    private String unicomContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initLyricButton runs before initShareData, so the activity field is still null at that
        // point. This causes no problem because lyricClickListener reads the field only on a later
        // click.
        super.onCreate(savedInstanceState);
        initLyricButton();
        initShareData();
    }

    private void initLyricButton() {
        // The image-lyric button is added only when the caller asks for it and the base class
        // supplies a dialog. The title is then aligned left so the button fits in the extra
        // container.
        if (getIntent().getBooleanExtra("has_lyric_btn", false) && getShareDialog() != null) {
            View view = LayoutInflater.from(this).inflate(R.layout.kg_share_imagelyric_btn, null);
            view.findViewById(R.id.imagelyric_oper).setOnClickListener(lyricClickListener);
            getShareDialog().getTitleView().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            getShareDialog().getExtraContainer().addView(view);
        }
    }

    /**
     * 歌词分享按钮的监听器
     */
    private OnClickListener lyricClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tells another screen to start the lyric image share, records the click, and closes
            // this dialog without sharing anything here.
            activity.sendBroadcast(new Intent("android.intent.action.start.share.lyric"));
            BackgroundServiceUtil.trace(new TraceTask(activity, EasyTraceEvent.SHARE_LYRIC_IMAGE_CLICK));
            activity.finish();
        }
    };

    private void initShareData() {
        activity = this;
        Intent intent = getIntent();
        filePath = intent.getStringExtra("file_path");

        song = intent.getParcelableExtra("song");
        shareList = intent.getParcelableExtra("list");
        customContent = intent.getParcelableExtra("customContent");
        isShareMv = intent.getBooleanExtra("is_share_mv", false);
        mv = (MV) intent.getParcelableExtra("mv");
        // An MV that has a source URL but no share image gets a 400x400 image URL built from the
        // source URL. A share image URL that is already set is kept.
        if (mv != null && !TextUtils.isEmpty(mv.getSourceUrl()) && TextUtils.isEmpty(mv.getShareImgUrl())) {
            String imgurl = ImageUrlBuilder.buildSizedUrl(mv.getSourceUrl(), 400, 400, null);
            mv.setShareImgUrl(imgurl);
        }
        shareLyric = intent.getBooleanExtra("sharelyric", false);
        imageSize = intent.getIntArrayExtra("imageSize");
        hashValue = intent.getStringExtra("hashValue");
        duration = intent.getLongExtra("duration", 0);
        shareLrc = intent.getBooleanExtra("sharelrc", false);
        fileName = intent.getStringExtra("filename");
        unicom = intent.getBooleanExtra("unicom", false);
        unicomContent = intent.getStringExtra("unicom_share_content");
        // isShareMv is checked before song, so the MV flag wins even when a song extra is also
        // present. For unicom-only or lyric-only intents, both launchers stay null and the click
        // listeners handle those cases themselves.
        if (isShareMv) {
            primaryShare = new ShareLauncher(activity, mv);
            secondaryShare = new ShareSender(activity, mv);
        } else if (song != null) {
            // 分享单曲
            primaryShare = new ShareLauncher(activity, song);
            secondaryShare = new ShareSender(activity, song);
        } else if (shareList != null) {
            // 分享歌单
            primaryShare = new ShareLauncher(activity, shareList);
            secondaryShare = new ShareSender(activity, shareList);
        } else if (customContent != null) {
            // 自定义内容
            primaryShare = new ShareLauncher(activity, customContent);
            secondaryShare = new ShareSender(activity, customContent);
        }
        //获取分享图片
        imageHandler = new ImageFetchHandler(getWorkLooper());
        imageHandler.sendEmptyMessage(0);
    }
    private ImageFetchHandler imageHandler;
    private class ImageFetchHandler extends Handler {

        public ImageFetchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            try {
                // Builds a square, unrounded request keyed only by the singer name; album, URL and
                // ids are left blank or 0. When song is null, reading singerName throws, the empty
                // catch swallows it, and filePath keeps its extra value.
                ImageAttrs albumAttrsWrapper = new ImageAttrs();
                albumAttrsWrapper.setAlbumId(0l);
                albumAttrsWrapper.setSingerName(song.singerName);
                albumAttrsWrapper.setAlbumName("");
                albumAttrsWrapper.setImageUrl("");
                albumAttrsWrapper.setSingerId(0l);
                albumAttrsWrapper.setImageSize(getResources().getDimensionPixelSize(R.dimen.share_square_img_size));
                albumAttrsWrapper.setRound(false);
                albumAttrsWrapper.setSquare(true);
                ShareImageTask task = new ShareImageTask(albumAttrsWrapper);
                task.execute();
                // The path is read right after execute returns. An empty result posts nothing, so
                // the screen keeps the intent's file.
                String path = task.getFilePath();
                if (!TextUtils.isEmpty(path)) {
                    // Drops any earlier queued path so that at most one MSG_GET_IMG_SUCCESS is
                    // waiting on the UI thread.
                    uiHandler.removeMessages(MSG_GET_IMG_SUCCESS);
                    uiHandler.obtainMessage(MSG_GET_IMG_SUCCESS, path).sendToTarget();
                }
            } catch (Exception e) {
            }
        }
    }
    /** qq 空间 */
    ShareLauncher primaryShare = null;
    /** qq 空间 */
    private OnClickListener qzoneClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Checks run in the order MV, song, list, unicom, lyric, custom. The first two types
            // go through the launcher built in initShareData.
            if (isShareMv) {
                primaryShare.shareMv();
            } else if (song != null) {
                primaryShare.shareSong();
            } else if (shareList != null) {
                primaryShare.shareList();
            } else if (unicom) {
                boolean result = false;
                // The unicom image goes straight to the QZone client with an empty link. A false
                // result means the client could not be reached: the screen stays open with a "no
                // such app" toast; otherwise it closes.
                result = ShareUtils.shareToOther(activity, "com.qzone",
                        "示例播放器", unicomContent, filePath, "", true);
                if (result == false) {
                    uiHandler.sendEmptyMessage(MSG_NO_CLIENT);
                } else {
                    finish();
                }
            } else if (shareLyric) {
                // The click is traced before the link is fetched, so it is recorded even when the
                // fetch fails.
                BackgroundServiceUtil.trace(new TraceTask(KGMusicShareActivity.this,
                        EasyTraceEvent.LYRIC_SHARE_QZONE));
                final ShareLink furl = fetchShareLink("qzone");

                // Code 0 means furl.url is usable; any other code goes to MSG_FAILED, which closes
                // the screen.
                if (furl.code == 0) {
                    boolean result = ShareUtils.shareToOther(activity, "com.qzone",
                            "示例播放器", getResources().getString(R.string.share_lyric_qzone_content),
                            filePath, furl.url, true);
                    if (result == false) {
                        uiHandler.sendEmptyMessage(MSG_NO_CLIENT);
                    } else {
                        finish();
                    }
                } else {
                    uiHandler.obtainMessage(MSG_FAILED, furl).sendToTarget();
                }

            } else if (customContent != null) {
                primaryShare.shareCustom();
            }
        }
    };
    /** QQ */
    ShareSender secondaryShare = null;

    private OnClickListener qqClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isShareMv) {
                secondaryShare.shareMv();
            } else if (song != null) {
                // 分享单曲
                secondaryShare.shareSong();
            } else if (shareList != null) {
                // 分享歌单
                secondaryShare.shareList();
            } else if (unicom) {
                // This path does not call finish. The screen closes later, when onResume sees
                // isShared on the new sender.
                secondaryShare = new ShareSender(activity);
                secondaryShare.shareImage(filePath);
            } else if (shareLyric) {
                // The image is shared only after the link fetch succeeds, although furl.url itself
                // is not passed to QQ. Both traces are recorded only on success.
                final ShareLink furl = fetchShareLink("qq_client");

                if (furl.code == 0) {
                    secondaryShare = new ShareSender(activity);
                    secondaryShare.shareImage(filePath);
                    BackgroundServiceUtil.trace(new TraceTask(KGMusicShareActivity.this,
                            EasyTraceEvent.LYRIC_SHARE_QQ));
                    if (shareLrc) {
                        BackgroundServiceUtil.trace(new TraceTask(KGMusicShareActivity.this,
                                EasyTraceEvent.LYRIC_SHARE_WITH_LRC));
                    }
                } else {
                    uiHandler.obtainMessage(MSG_FAILED, furl).sendToTarget();
                }

            } else if (customContent != null) {
                secondaryShare.shareCustom();
            }
        }
    };

    /**
     * Codes 1, 2, 3 and 5 are not posted anywhere in this class. The same handler is handed to
     * ShareTaskRunner through setHandler.
     */
    private static final int MSG_SHARE_FAILED = 1;

    private static final int SHARE_SUC = 2;

    private static final int MSG_FINISH = 3;

    private static final int MSG_GET_IMG_SUCCESS = 4;

    private static final int MSG_REFRESH_VIEW = 5;

    private static final int MSG_NO_CLIENT = 6;

    private static final int MSG_FAILED = 7;

    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper because it is created with the no-argument Handler
            // constructor during construction of the activity.
            switch (msg.what) {
                case MSG_SHARE_FAILED: {
                    Toast.makeText(KGMusicShareActivity.this, R.string.share_failuer, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                }

                case SHARE_SUC: {
                    Toast.makeText(KGMusicShareActivity.this, R.string.share_success, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                }

                /** 直接结束 */
                case MSG_FINISH: {
                    finish();
                    break;
                }

                case MSG_GET_IMG_SUCCESS:
                    // Only the first path that points to an existing file is accepted; later paths
                    // are ignored once pathReady is set. A path whose file does not exist is
                    // skipped and does not change any flag.
                    if (!pathReady) {

                    if (msg.obj != null && FileUtils.isFileExist((String) msg.obj)) {
                        filePath = (String) msg.obj;
                        pathReady = true;
                        if (waitingForPath) {
                            waitingForPath = false;
                            if (hasPendingItem) {
                                // Replays the item that was tapped while waiting, through the same
                                // dispatch, now with the fetched filePath.
                                onShareItemClick(pendingItem);
                            }
                        }
                    }
                    }
                    break;

                case MSG_REFRESH_VIEW:
                    refreshShareView();
                    break;

                case MSG_NO_CLIENT: {

                    ToastUtils.show(KGMusicShareActivity.this, R.string.no_such_app);
                    break;
                }

                case MSG_FAILED: {
                    ShareLink furl = (ShareLink) msg.obj;

                    // Example: code 2 gives the generic share-failed toast; codes 1 and 3 give the
                    // network-problem toast; any other nonzero code gives no toast. In every case
                    // the screen closes.
                    if (furl.code == 2) {
                        Toast.makeText(KGMusicShareActivity.this, R.string.share_failuer, Toast.LENGTH_LONG).show();
                    } else if (furl.code == 1
                            || furl.code == 3) {
                        Toast.makeText(KGMusicShareActivity.this, "网络问题请稍后再试", Toast.LENGTH_LONG).show();
                    }
                    KGMusicShareActivity.this.finish();
                    break;
                }
                default: {

                }
            }
        }
    };

    /**
     * Handshake between onShareItemClick and MSG_GET_IMG_SUCCESS. A click made while
     * waitingForPath is true is stored in pendingItem and replayed once a path arrives.
     */
    private boolean pathReady = false;
    private boolean waitingForPath = false;
    private boolean hasPendingItem = false;
    private ShareItem pendingItem = null;

    /**
     * Posts to the UI thread because shareToWeChat may run off it; duration is a Toast length
     * constant.
     */
    private void showToast(final CharSequence text, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(KGMusicShareActivity.this, text, duration).show();
            }
        });
    }

    /**
     * Finishing through runOnUiThread lets the share methods close the screen no matter which
     * thread called them.
     */
    private void finishOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    protected boolean onShareItemClick(ShareItem item) {
        // While waiting for the cover path, the item is recorded for replay and the calling thread
        // is blocked for one second before the share goes ahead with the current filePath.
        if (waitingForPath) {
            hasPendingItem = true;
            pendingItem = item;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The dialog click is traced only for song shares, and only when at least one of the three
        // trace switches is on.
        if (song != null && (ConfigManager.getInstance().isShareDialogTraceOn()
                || ConfigManager.getInstance().isNewUserTraceOn()
                || ConfigManager.getInstance().isAbTestTraceOn())) {
            BackgroundServiceUtil.trace(new TraceTask(activity, EasyTraceEvent.SHARE_DIALOG
                    .withLabel("分享弹窗-点击任一分享渠道")));
        }
        // Type 0 is a WeChat friend, 1 is the WeChat moments circle, 3 is QQ, 4 is QZone, 5 is
        // Weibo and 6 is the system share. Any other type shares nothing but still reaches the
        // lyric broadcast and returns true.
        switch (item.getType()) {
            case 0:
                shareToWeChat(false);
                break;
            case 1:
                shareToWeChat(true);
                break;
            case 3:
                qqClickListener.onClick(null);
                break;
            case 4:
                qzoneClickListener.onClick(null);
                break;
            case 5:
                shareToWeibo();
                break;
            case 6:
                shareToOthers();
                break;
        }
        // Sent after the dispatch for any item type whenever the lyric flag is set, even if the
        // link fetch failed.
        if (shareLyric) {
            sendBroadcast(new Intent("com.zaltatro.android.music.share_lyric.has_share"));
        }
        return true;
    }

    private void shareToWeibo() {
        // The runner reports back through uiHandler; its result callback is fed from
        // onActivityResult.
        shareTaskRunner = new ShareTaskRunner(getActivity());
        shareTaskRunner.setHandler(uiHandler);
        if (song != null) {
            // The last ShareTraceEvent argument encodes the content kind: 1 for song, 3 for MV, 2
            // for list and 4 for album.
            BackgroundServiceUtil.trace(new ShareTraceTask(activity, new ShareTraceEvent(song.displayName,
                    "新浪微博", 1)));
            // A song with no hash but a real id (not -1) gets its hash from the local song
            // database before sharing; the lookup writes into the shared song object.
            if (TextUtils.isEmpty(song.hash) && song.songId != -1) {
                // 根据音乐id获取hash
                String hash = SongDatabaseHelper.getHashById(activity.getApplicationContext(), song.songId);
                song.hash = hash;
            }

            shareTaskRunner.shareSong(getActivity(), song, filePath);
        } else if (mv != null) {
            BackgroundServiceUtil.trace(new ShareTraceTask(activity, new ShareTraceEvent(mv.getName(),
                    "新浪微博", 3)));
            shareTaskRunner.shareMv(getActivity(), mv);
        } else if (shareList != null) {
            int shareType = 2;
            if ("album".equals(shareList.getType())) {
                shareType = 4;
            }
            BackgroundServiceUtil
                    .trace(new ShareTraceTask(activity, new ShareTraceEvent(shareList.getTitle(),
                            "新浪微博", shareType)));
            shareTaskRunner = new ShareTaskRunner(getActivity());
            shareTaskRunner.setHandler(uiHandler);
            shareTaskRunner.shareList(getActivity(), shareList);
        } else if (unicom) {
            WeiboShareClient wbShareModel = new WeiboShareClient(activity);
            wbShareModel.share(filePath, unicomContent);
        } else if (shareLyric) {
            shareTaskRunner = new ShareTaskRunner(getActivity());
            shareTaskRunner.setHandler(uiHandler);

            final ShareLink furl = fetchShareLink("sina");

            // On success the lyric image is posted with the short link; on failure MSG_FAILED
            // closes the screen.
            if (furl.code == 0) {
                shareTaskRunner.shareImage(activity, filePath, furl.url);
                BackgroundServiceUtil
                        .trace(new TraceTask(KGMusicShareActivity.this, EasyTraceEvent.LYRIC_SHARE_WEIBO));
                if (shareLrc) {
                    BackgroundServiceUtil.trace(new TraceTask(KGMusicShareActivity.this,
                            EasyTraceEvent.LYRIC_SHARE_WITH_LRC));
                }
            } else {
                uiHandler.obtainMessage(MSG_FAILED, furl).sendToTarget();
            }
        } else if (customContent != null) {
            if (customContent.getType() != null
                    && customContent.getType().equalsIgnoreCase("shareMulti")) {
                // For "shareMulti" the field is replaced by the Weibo-specific content from
                // ShareContentManager, which may be null and then shares nothing. The manager is
                // cleared in either case, so later clicks see the replaced value.
                customContent = ShareContentManager.getInstance().getWeiboContent();
                if (customContent != null) {
                    shareTaskRunner = new ShareTaskRunner(getActivity());
                    shareTaskRunner.setHandler(uiHandler);
                    shareTaskRunner.shareCustom(getActivity(), customContent.getTitle(), customContent.getContent(),
                            customContent.getImageUrl(), customContent.getLinkUrl());
                }
                ShareContentManager.getInstance().clear();
            } else {
                shareTaskRunner = new ShareTaskRunner(getActivity());
                shareTaskRunner.setHandler(uiHandler);
                String webPageUrl = customContent.getContent();
                String imageUrl = customContent.getLinkUrl();

                // For type "share" the text is built from title plus link and the last argument is
                // blank. For other types, content acts as the page URL and linkUrl is passed as
                // the last argument.
                if (customContent.getType() != null
                        && customContent.getType().equalsIgnoreCase("share")) {
                    webPageUrl = ShareContentManager.buildContent(customContent.getTitle(), customContent.getLinkUrl());
                    imageUrl = "";
                }

                shareTaskRunner.shareCustom(getActivity(), customContent.getTitle(), webPageUrl,
                        customContent.getImageUrl(), imageUrl);
            }
        }
    }

    /**
     * Every WeChat path except the MV-without-URL early return and the lyric moments share
     * (closed after the screenshot share) ends by closing the screen, including a failed link fetch.
     */
    private void shareToWeChat(final boolean isFriendCircle) {
        final WeChatShareHelper weixin;
        boolean waitForScreenshot = false;

        // The order here is song, MV, list, unicom, lyric, custom; unlike the QQ and QZone
        // listeners, the MV test uses mv rather than isShareMv.
        if (song != null) {
            // 分享单曲
            BackgroundServiceUtil.trace(new ShareTraceTask(activity, new ShareTraceEvent(song.displayName,
                    isFriendCircle ? "微信朋友圈" : "微信好友", 1)));
            weixin = new WeChatShareHelper(activity.getApplicationContext());

            weixin.shareSong(activity, isFriendCircle, song, null);

        } else if (mv != null) {
            BackgroundServiceUtil.trace(new ShareTraceTask(activity, new ShareTraceEvent(mv.getName(),
                    isFriendCircle ? "微信朋友圈" : "微信好友", 3)));

            // An MV with no playable source cannot be shared, so the method shows a toast and
            // leaves the screen open.
            if (TextUtils.isEmpty(mv.getSourceUrl())) {
                showToast("无法获取MV播放地址", Toast.LENGTH_LONG);
                return;
            }

            weixin = new WeChatShareHelper(activity.getApplicationContext());

            weixin.shareMv(activity, isFriendCircle, mv);
        } else if (shareList != null) {
            {
                int shareType = 2;
                if ("album".equals(shareList.getType())) {
                    shareType = 4;
                }
                // 分享歌单
                BackgroundServiceUtil.trace(new ShareTraceTask(activity, new ShareTraceEvent(
                        shareList.getTitle(), isFriendCircle ? "微信朋友圈" : "微信好友", shareType)));
                weixin = new WeChatShareHelper(activity.getApplicationContext());
            }
            weixin.shareList(activity, isFriendCircle, shareList.getTitle(),
                    shareList.getType(), shareList.getListId(), shareList.getImageUrl(), shareList.getDescription(),
                    shareList.getUserName(), shareList.getUserId(),
                    shareList.getSongCount());
        } else if (unicom) {
            weixin = new WeChatShareHelper(activity.getApplicationContext());
            weixin.shareLocalImage(filePath, this, imageSize, isFriendCircle);
        }
        else if (shareLyric) {
            // The channel tag sent to the link service depends on the target: "wechat_group" for
            // moments and "wechat" for a friend.
            final ShareLink furl = fetchShareLink(isFriendCircle ? "wechat_group" : "wechat");
            if (furl.code == 0) {
                if (isFriendCircle) {
                    // The moments share is not sent here. The broadcast asks another screen to
                    // show a QR code for furl.url and take a screenshot; screenshotReceiver then
                    // shares filePath and closes this screen.
                    Intent intent = new Intent("com.zaltatro.android.showqr");
                    intent.putExtra("show", true);
                    intent.putExtra("url", furl.url);
                    sendBroadcast(intent);
                    waitForScreenshot = true;
                    BackgroundServiceUtil.trace(new TraceTask(KGMusicShareActivity.this,
                            EasyTraceEvent.LYRIC_SHARE_WECHAT_CIRCLE));
                } else {
                    weixin = new WeChatShareHelper(activity.getApplicationContext());
                    weixin.shareImage(filePath, this, hashValue, imageSize, isFriendCircle);
                    BackgroundServiceUtil.trace(new TraceTask(KGMusicShareActivity.this,
                            EasyTraceEvent.LYRIC_SHARE_WECHAT_FRIEND));
                }

                if (shareLrc) {
                    BackgroundServiceUtil.trace(new TraceTask(KGMusicShareActivity.this,
                            EasyTraceEvent.LYRIC_SHARE_WITH_LRC));
                }
            } else {
                uiHandler.obtainMessage(MSG_FAILED, furl).sendToTarget();
            }
        } else if (customContent != null) {
            if (customContent.getType() != null
                    && customContent.getType().equalsIgnoreCase("shareMulti")) {
                // As in the Weibo path, "shareMulti" swaps in the channel-specific content, passes
                // its content as both title and page text, and clears the manager afterwards.
                customContent = ShareContentManager.getInstance().getWeChatContent();
                if (customContent != null) {
                    weixin = new WeChatShareHelper(activity.getApplicationContext());
                    weixin.shareWebPage(activity, isFriendCircle, customContent.getContent(),
                            customContent.getContent(), customContent.getImageUrl(), customContent.getLinkUrl());
                }
                ShareContentManager.getInstance().clear();
            } else {
                String webPageUrl = customContent.getContent();
                String title = customContent.getTitle();

                if (customContent.getType() != null
                        && customContent.getType().equalsIgnoreCase("share")) {
                    // For type "share" the built WeChat text is used as both the title and the
                    // page URL argument.
                    webPageUrl = ShareContentManager.buildWeChatContent(customContent.getTitle());
                    title = webPageUrl;
                }
                weixin = new WeChatShareHelper(activity.getApplicationContext());
                weixin.shareWebPage(activity, isFriendCircle, title, webPageUrl, customContent.getImageUrl(),
                        customContent.getLinkUrl());
            }
        }

        // Only the lyric moments path skips this, because it waits for the screenshot broadcast; a
        // failed link fetch also reaches here, after MSG_FAILED has been queued.
        if (!waitForScreenshot) {
            finishOnUiThread();
        }
    }

    /**
     * fileName is URL-encoded before it is sent with hashValue, duration and the channel tag. The
     * call is made synchronously on the thread that invoked the share.
     */
    private ShareLink fetchShareLink(String via) {

        ShareLinkFetcher fetcher = new ShareLinkFetcher();
        ShareLink furl = fetcher.fetch(StringUtils.encode(fileName), hashValue, duration, via);
        return furl;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The runner always receives the result. After it, primaryShare takes it when set, and
        // secondaryShare receives it only when primaryShare is null, as it is for unicom and lyric
        // shares.
        if (shareTaskRunner != null) {
            shareTaskRunner.onActivityResult(requestCode, resultCode, data);
        }
        if (primaryShare != null) {
            primaryShare.onActivityResult(requestCode, resultCode, data);
        } else if (secondaryShare != null) {
            secondaryShare.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void shareToOthers() {
        // Play-page songs go through a dedicated intent; other songs are shared as text built from
        // the song's name, hash and singer.
        if (song != null && song.isPlayPageShare) {
            // 分享单曲
            BackgroundServiceUtil.trace(new ShareTraceTask(activity, new ShareTraceEvent(song.displayName,
                    "其他", 1)));
            ShareUtils.sendPlayPageIntent(this.getActivity(), song);
        }
        else if (song != null) {
            // 分享单曲
            BackgroundServiceUtil.trace(new ShareTraceTask(activity, new ShareTraceEvent(song.displayName,
                    "其他", 1)));

            ShareUtils.shareSinger(getActivity(), song.displayName, song.hash, song.songName,
                    song.singerName);
        } else if (mv != null) {
            BackgroundServiceUtil.trace(new ShareTraceTask(activity, new ShareTraceEvent(mv.getName(),
                    "其他", 3)));
            ShareUtils.shareMV(getActivity(), mv);
        } else if (shareList != null) {
            {
                int shareType = 2;
                if ("album".equals(shareList.getType())) {
                    shareType = 4;
                }
                // 分享歌单
                BackgroundServiceUtil.trace(new ShareTraceTask(activity, new ShareTraceEvent(
                        shareList.getTitle(), "其他", shareType)));
            }
            ShareUtils.shareBill(getActivity(), shareList.getTitle(), shareList
                    .getType(), shareList.getListId(), shareList.getDescription(), shareList.getUserName(),
                    shareList.getUserId(), shareList
                    .getSongCount());
        } else if (shareLyric) {
            // This lyric link is fetched with the "weibo" tag even though the share goes to the
            // system chooser.
            final ShareLink furl = fetchShareLink("weibo");

            if (furl.code == 0) {
                ShareUtils.shareCustom(getActivity(), activity.getResources().getString(
                        R.string.share_lyric_content), activity.getResources().getString(
                        R.string.share_lyric_content), filePath, furl.url, shareLyric);
                BackgroundServiceUtil
                        .trace(new TraceTask(KGMusicShareActivity.this, EasyTraceEvent.LYRIC_SHARE_OTHER));
            } else {
                uiHandler.obtainMessage(MSG_FAILED, furl).sendToTarget();
            }
        } else if (unicom) {
            ShareUtils.shareCustom(getActivity(), "这是来自示例播放器的歌词分享", "这是来自示例播放器的歌词分享",
                    filePath, "http://www.musicapp.example", unicom);
        }
        else if (customContent != null) {
            String webPageUrl = customContent.getContent();
            if (customContent.getType() != null
                    && customContent.getType().equalsIgnoreCase("share")) {
                webPageUrl = ShareContentManager.buildContent(customContent.getTitle(), customContent.getLinkUrl());
            }
            // For the system share, only type "share" rebuilds the text from title and link; the
            // manager is cleared afterwards for every custom share.
            ShareUtils.shareCustom(getActivity(), customContent.getTitle(), webPageUrl, customContent
                    .getImageUrl(), customContent.getLinkUrl());
            ShareContentManager.getInstance().clear();
        }

        // Always closes the screen, including after a failed link fetch, which has already queued
        // its own finish.
        finishOnUiThread();
    }

    @Override
    public void onDestroy() {
        // Drops a cover fetch that has not started yet so the work looper does no work for a
        // destroyed screen.
        imageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A QQ share that completed while the screen was in the background closes the dialog as
        // soon as it resumes.
        if (secondaryShare != null && true == secondaryShare.isShared) {
            finish();
        }
        // Registered on each resume and unregistered on each pause, so the receiver is active only
        // while the screen is in the foreground; both calls must stay paired.
        IntentFilter filter = new IntentFilter("com.zaltatro.android.screenshot");
        LogUtil.debug("shareScreen", "注册截图");
        registerReceiver(screenshotReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.debug("shareScreen", "注销截图");
        unregisterReceiver(screenshotReceiver);
    }

    BroadcastReceiver screenshotReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean isActionScreenshot = intent.getBooleanExtra("screenshot", false);
            // Acts only on the screenshot action with its "screenshot" extra set to true; any
            // other broadcast is ignored.
            if ("com.zaltatro.android.screenshot".equals(action) && isActionScreenshot) {
                LogUtil.debug("shareWxR", "截完图了");
                final WeChatShareHelper weixin = new WeChatShareHelper(activity.getApplicationContext());
                boolean isFriendCircle = true;
                // Completes the lyric moments share started in shareToWeChat by sending filePath
                // to the circle, then closes the screen.
                weixin.shareImage(filePath, getActivity(), hashValue, imageSize, isFriendCircle);
                finish();
            }

        }
    };
}
