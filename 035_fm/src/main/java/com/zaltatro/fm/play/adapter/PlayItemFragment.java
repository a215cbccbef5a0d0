/*
 * Shows one radio station as a page: logo, frequency, program and host text, plus a frame
 * animation that follows playback. newInstance puts the index and radio into the arguments and
 * sets the shared static image loader, onCreate reads them back, onCreateView binds the views, and
 * onActivityCreated lays them out and registers a play-state listener and a broadcast receiver.
 * PlayStateListener posts codes 2 to 7 through sendEmptyUiMessage, and onPlayMessage handles those
 * same codes. It starts or stops the animation only when the playing radio key equals this page's
 * radio key. The static fields imageLoader and animationActive are shared by every instance.
 */
package com.zaltatro.fm.play.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.module.fm.callback.PlayStateCallback;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.common.FmBaseWorkerFragment;
import com.zaltatro.fm.play.FmPlayFragment;
import com.zaltatro.fm.play.FmPlayMenuDialog;
import com.zaltatro.fm.poll.PollDataManager;
import com.zaltatro.fm.util.StorageHelper;
import com.zaltatro.resource.R;

public class PlayItemFragment extends FmBaseWorkerFragment implements View.OnClickListener {
    /**
     * Shared by all pages: each newInstance call overwrites it, and loadRadioImage creates one
     * only if it is still null.
     */
    public static ImageLoader imageLoader;
    /**
     * Global flag, changed only through setAnimationActive. While it is true, the delayed start in
     * startAnimationDelayed does nothing on every page.
     */
    public static boolean animationActive = false;

    private RadioEntry radio = null;
    /**
     * -1 means no arguments were read. onActivityCreated then skips layout and all listener
     * registration.
     */
    private int index = -1;

    private ImageView imageBg = null;
    private NetworkImageView radioImage = null;

    /**
     * Set only by onImageMessage, and only to a bitmap that is non-null and not recycled.
     */
    private Bitmap logoBitmap = null;
    private BitmapDrawable defaultLogo;
    private int padding;
    private TextView programView;
    /**
     * Last program name shown, so setProgramName calls setText only when the name changes.
     */
    private String programName;

    @SuppressWarnings("unused")
    private final PollDataManager pollManager = com.zaltatro.fm.poll.PollDataManager.getInstance();

    private ImageView animImage;
    private View animBackground;
    private TextView hzView, nameView;
    private AnimationDrawable animation;
    private View clickView;
    /**
     * Time of the last accepted click, used for the one-second debounce in onClick.
     */
    private long lastClickTime;
    private FmPlayMenuDialog playDialog;
    private TextView anchorView;
    /**
     * Logo edge in pixels, computed in layoutViews and passed to the image loader in
     * loadRadioImage.
     */
    private int imageSize;

    private final int messageWhatA = 0x10001;
    private final int messageWhatB = 0x10001;
    private boolean isLoaded = false;

    private int stateCount = 0;
    private boolean pendingAnim = false;
    private PlayStateListener playStateListener;

    /**
     * The static loader is replaced on every call, so the page created last decides which loader
     * all pages use. The class loader is set on the bundle so the parcelable RadioEntry can be
     * read back in onCreate.
     */
    public static PlayItemFragment newInstance(int index, RadioEntry radio, ImageLoader imageLoader2) {
        PlayItemFragment.imageLoader = imageLoader2;
        PlayItemFragment fragment = new PlayItemFragment();

        Bundle b = new Bundle();
        b.putInt("index", index);
        b.putParcelable("radio", radio);
        b.setClassLoader(RadioEntry.class.getClassLoader());
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, index stays -1 and radio stays null.
        if (getArguments() != null) {
            index = getArguments().getInt("index");
            radio = getArguments().getParcelable("radio");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fm_item_fragment_play, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // An index of -1 means no arguments were supplied, so layout and the listener and receiver
        // registrations are skipped. onDestroy still unregisters the listener, and unregisters
        // the receiver only when playStateListener was created alongside its registration.
        if (getIndex() != -1) {
            layoutViews();
            playStateListener = new PlayStateListener();
            AppListenerRegistry.addPlayStateListener(playStateListener);
            registerReceiver2();
        }
    }

    private void initViews(View v) {
        imageBg = (ImageView) v.findViewById(R.id.fm_play_radio_img_bg);
        radioImage = (NetworkImageView) v.findViewById(R.id.fm_play_radio_img);
        animImage = (ImageView) v.findViewById(R.id.fm_play_radio_img_anim);
        animBackground = v.findViewById(R.id.fm_play_radio_img_anim_bg);
        hzView = (TextView) v.findViewById(R.id.fm_play_radio_hz);
        nameView = (TextView) v.findViewById(R.id.fm_play_radio_name);
        programView = (TextView) v.findViewById(R.id.fm_play_program_name);
        anchorView = (TextView) v.findViewById(R.id.fm_play_page_anchor_tx);
        clickView = v.findViewById(R.id.fm_play_page_item_click);
        // Only the transparent click area listens for clicks; the image and text views do not.
        clickView.setOnClickListener(this);
    }

    /**
     * Worked sizes: on a 1080 px wide screen, if dipToPx returns 21, imageSize = 1080/3 - 42 =
     * 318. The framed background is then 318 + 42 = 360, exactly a third of the width.
     */
    private void layoutViews() {
        padding = NetworkUtils.dipToPx(mContext, 7);
        imageSize = (int) (StorageHelper.getScreenSize(mContext)[0] / 3f - padding * 2);
        // This same LayoutParams object is later given to animImage and animBackground, so the
        // logo, the animation and its backdrop share one size object.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) radioImage
                .getLayoutParams();
        params.width = imageSize;
        params.height = imageSize;
        radioImage.setImageSize(imageSize, imageSize);

        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) imageBg.getLayoutParams();
        bgParams.width = imageSize + padding * 2;
        bgParams.height = imageSize + padding * 2;

        nameView.setText(radio.getRadioName());

        animImage.setBackgroundResource(R.drawable.fm_play_channel_play_anim);
        // The animation is read back from the background set just above; the cast needs that
        // drawable resource to be an animation list.
        animation = (AnimationDrawable) animImage.getBackground();
        animImage.setLayoutParams(params);
        animBackground.setLayoutParams(params);

        setProgramName(radio.getProgramName());
        setAnchorText(radio.getAnchor(), radio.getProgramName());

        // The frequency strip is as wide as the logo and 1/3.5 of its height, e.g. 318 / 3.5 = 90
        // px. Without a frequency it is made invisible, so its space in the layout stays reserved.
        if (!TextUtils.isEmpty(radio.getFrequency())) {
            hzView.setText("FM" + radio.getFrequency());
            hzView.setVisibility(View.VISIBLE);
            hzView.getLayoutParams().width = params.width;
            hzView.getLayoutParams().height = (int) (params.height / 3.5f);
        } else {
            hzView.setVisibility(View.INVISIBLE);
        }

        // Must be loaded before loadRadioImage, which passes it to the loader.
        defaultLogo = (BitmapDrawable) getResources().getDrawable(R.drawable.fm_play_default_logo);
        loadRadioImage();

        // This check looks only at whether anything is playing, not at which radio, so every page
        // starts its animation here.
        if (AppListenerRegistry.isPlaying() && animation != null) {
            startAnimationDelayed();
        }
    }

    /**
     * After 500 ms it checks again that playback is still on and that the global flag is clear, so
     * a pause within that window cancels the start. The Handler is bound to the looper of the
     * calling thread.
     */
    private void startAnimationDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppListenerRegistry.isPlaying() && animation != null && !isAnimationActive()) {
                    animation.start();
                }
            }
        }, 500);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The URL comes from the radio key alone. Nothing is loaded while the view is unbound or the
     * fragment is detached, since getActivity and getResources need an attached fragment.
     */
    private void loadRadioImage() {
        String defaultUrl = StorageHelper.getRadioImageUrl(radio.getRadioKey());
        if (radioImage != null && isAdded()) {
            if (imageLoader == null) {
                imageLoader = new ImageLoader(getActivity(), "fm_radio_image");
            }

            radioImage.setImageUrl(defaultUrl, imageLoader);
            // Plain rounding is turned off, and a rounded rectangle with the same radius for x and
            // y is used instead.
            radioImage.setImageRound(false);
            radioImage.setImageRoundRect(
                    getResources().getDimensionPixelSize(R.dimen.fm_play_img_round),
                    getResources().getDimensionPixelSize(R.dimen.fm_play_img_round));
            imageLoader.a(defaultUrl,
                    radioImage,
                    defaultLogo, imageSize, imageSize, imageSize, imageSize, false, 0, 0,
                    getResources().getDimensionPixelSize(R.dimen.fm_play_img_round),
                    getResources().getDimensionPixelSize(R.dimen.fm_play_img_round));
        }
    }

    /**
     * Does nothing until initViews has bound programView. An empty name becomes the fixed default
     * label, and the text changes only when the name differs from the cached one.
     */
    public void setProgramName(String name) {
        if (programView != null) {
            if (TextUtils.isEmpty(name)) {
                name = "直播节目";
            }

            if (!name.equals(programName)) {
                programName = name;
                programView.setText("节目: " + programName);
            }
        }
    }

    /**
     * The host line is hidden when the program is empty or equals the default label that
     * setProgramName substitutes. Otherwise it shows the host, or a fixed unknown text when the
     * host is empty.
     */
    public void setAnchorText(String anchor, String program) {
        if (anchorView != null) {
            if (TextUtils.isEmpty(program) || program.equals("直播节目")) {
                anchorView.setVisibility(View.INVISIBLE);
            } else {
                if (TextUtils.isEmpty(anchor)) {
                    anchorView.setText("主播：未知");
                } else {
                    anchorView.setText("主播：" + anchor);
                }
                anchorView.setVisibility(View.VISIBLE);
            }
        }
    }

    public RadioEntry getRadio() {
        return radio;
    }

    /**
     * Only code 297 is handled; any other code is ignored.
     */
    @Override
    protected void onImageMessage(Message msg) {
        switch (msg.what) {
            case 297:
                Bitmap tempBitmap = (Bitmap) msg.obj;
                if (tempBitmap != null && !tempBitmap.isRecycled()) {
                    logoBitmap = tempBitmap;
                }
                break;
        }
    }

    /**
     * The codes match PlayStateListener: 2 prepared, 3 completion, 4 error, 5 pause, 6 stop, 7
     * play. Each case acts only on the page whose radio key equals the playing key. For example,
     * with three pages and the middle radio playing, only the middle page reloads its logo or
     * toggles its animation.
     */
    @Override
    protected void onPlayMessage(Message msg) {
        switch (msg.what) {
            case 2:
                if (radio != null && AppListenerRegistry.getPlayingRadioKey() == radio.getRadioKey()) {
                    // When playback is prepared, the logo is reloaded before the delayed animation
                    // start.
                    loadRadioImage();
                    if (animation != null) {
                        startAnimationDelayed();
                    }
                }
                break;

            case 3:
            case 5:
                if (radio != null && AppListenerRegistry.getPlayingRadioKey() == radio.getRadioKey() && animation != null) {
                    animation.stop();
                }
                break;

            case 4:
                if (radio != null && AppListenerRegistry.getPlayingRadioKey() == radio.getRadioKey() && animation != null) {
                    animation.stop();
                }
                break;

            case 6:
                if (radio != null && AppListenerRegistry.getPlayingRadioKey() == radio.getRadioKey() && animation != null) {
                    animation.stop();
                }
                break;

            case 7:
                if (radio != null && AppListenerRegistry.getPlayingRadioKey() == radio.getRadioKey() && animation != null) {
                    startAnimationDelayed();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fm_play_page_item_click:
                // Ignore clicks within one second of the previous one
                long nowTime = System.currentTimeMillis();
                if (nowTime - lastClickTime < 1000) {
                    return;
                } else {
                    lastClickTime = nowTime;
                }

                // The broadcast is sent before the dialog is created. The dialog receives this
                // fragment and the static blur bitmap from FmPlayFragment.
                getActivity().sendBroadcast(new Intent("com.zaltatro.fm.hide.cntroll.pane"));
                // Kept in a field so the receiver can dismiss it when the play state changes, and
                // so getPlayDialog can return it.
                playDialog = new FmPlayMenuDialog(getActivity(), this);
                playDialog.applyBlur(FmPlayFragment.blurBitmap);
                playDialog.show();

                StatisticsManager.post(new StatisticsEvent(getActivity(), StatisticsKeys.CLICK_FM_PLAY_ITEM));
                break;
        }
    }

    /**
     * A non-null playStateListener shows that onActivityCreated ran with a valid index. Here the
     * animation follows playback at once, with no delay and no radio-key check.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (playStateListener != null && animation != null) {
            if (AppListenerRegistry.isPlaying()) {
                animation.start();
            } else {
                animation.stop();
            }
        }
    }

    public int getIndex() {
        return index;
    }

    /**
     * removePlayStateListener is called even when no listener was created. The receiver is
     * unregistered only when playStateListener exists, because both were set up in the same
     * branch; unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppListenerRegistry.removePlayStateListener(playStateListener);

        if (playStateListener != null && playReceiver != null) {
            getActivity().unregisterReceiver(playReceiver);
        }
    }

    /**
     * The start action makes the animation follow playback for the playing radio's page, and the
     * stop action stops it. The play-state-changed action closes an open menu dialog on every
     * page.
     */
    private BroadcastReceiver playReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("fm_play_page_start_animition_action".equals(action)) {
                if (radio != null && AppListenerRegistry.getPlayingRadioKey() == radio.getRadioKey()) {
                    if (AppListenerRegistry.isPlaying()) {
                        animation.start();
                    } else {
                        animation.stop();
                    }
                }
            } else if ("fm_play_page_stop_animition_action".equals(action)) {
                if (radio != null && AppListenerRegistry.getPlayingRadioKey() == radio.getRadioKey()) {
                    if (animation != null) {
                        animation.stop();
                    }
                }
            } else if ("com.zaltatro.android.music.playstatechanged".equals(action)) {
                if (playDialog != null) {
                    playDialog.dismiss();
                }
            }
        }
    };

    /**
     * The receiver is registered on the activity, so onDestroy must unregister it from the same
     * activity.
     */
    private void registerReceiver2() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fm_play_page_start_animition_action");
        intentFilter.addAction("fm_play_page_stop_animition_action");
        intentFilter.addAction("com.zaltatro.android.music.playstatechanged");
        getActivity().registerReceiver(playReceiver, intentFilter);
    }

    /**
     * Static, so the value affects every page at once.
     */
    public static void setAnimationActive(boolean tag) {
        animationActive = tag;
    }

    public static boolean isAnimationActive() {
        return animationActive;
    }

    /**
     * Each callback only posts a code, and the work is done in onPlayMessage. The error code is
     * dropped, so every error maps to code 4.
     */
    private class PlayStateListener extends PlayStateCallback {
        @Override
        public void onPrepared() throws RemoteException {
            sendEmptyUiMessage(2);
        }

        @Override
        public void onCompletion() throws RemoteException {
            sendEmptyUiMessage(3);
        }

        @Override
        public void onError(int errorCode) throws RemoteException {
            sendEmptyUiMessage(4);
        }

        @Override
        public void onPause() throws RemoteException {
            sendEmptyUiMessage(5);
        }

        @Override
        public void onStop() throws RemoteException {
            sendEmptyUiMessage(6);
        }

        @Override
        public void onPlay() throws RemoteException {
            sendEmptyUiMessage(7);
        }
    }

    /**
     * Null until the item has been clicked once.
     */
    public FmPlayMenuDialog getPlayDialog() {
        return playDialog;
    }
}
