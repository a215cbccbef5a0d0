/*
 * Drives the header of a song PK detail screen. The constructor binds views and click listeners.
 * setData then fills in the song texts, starts loading the album cover, and sets both buttons from
 * the match state. The host calls updateScrollProgress with a rate from 0 to 1 as the page
 * scrolls, and the header shrinks from a large cover with text buttons to a compact bar with round
 * icon buttons. The album bitmap also arrives through a loader callback and is turned into a
 * blurred header background.
 */
package com.zaltatro.ktv.android.match.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.BlurUtils;
import com.zaltatro.common.utils.LogUtil;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.match.MatchSongItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.match.activity.JudgesMainFragment;
import com.zaltatro.ktv.android.playopus.event.PlayStateEvent;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;

import de.greenrobot.event.EventBus;

/**
 * 歌曲pk详情界面头部区域
 */
public class MatchSongPKDetailHeadDelegate extends BaseDelegate implements View.OnClickListener {

    public MatchSongPKDetailHeadDelegate(KtvBaseFragment fragment, View rootView,
                                         ImageLoader imageLoader) {
        // The loader passed in is the one given to every setImageUrl and get call here, and
        // setting its default image changes it for all of its users.
        super(fragment);
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.imageLoader = imageLoader;
        this.imageLoader.setDefaultImage(R.drawable.ktv_song_ablum_image_default);

        // bindView must run before initView, because initView attaches listeners to the views that
        // bindView looks up.
        bindView(rootView);
        initView();
    }

    private KtvBaseFragment fragment;
    private Activity activity;
    // head View
    private View headView;
    // head MaskView
    private View headMaskView;
    // 封面View
    private NetworkImageView albumImage;
    // 歌曲名字
    private TextView songNameText;
    // 歌手名字
    private TextView singerNameText;
    // 去PK按钮
    private TextView pkButton;
    // 去评委按钮
    private TextView judgeButton;
    // pk button shape
    private TextView pkShapeView;
    // judges button shape
    private TextView judgeShapeView;
    // 去PK人数显示
    private TextView pkNumText;
    // 评审人数显示
    private TextView judgeNumText;
    // 歌手名字区
    private View songInfoLayout;
    // 两个按钮区
    private View buttonLayout;
    // 评委按钮区
    private View judgeButtonLayout;
    // 头部与头部分割线
    private View headLineView;
    // pk button icon
    private ImageViewCompat pkIconView;
    // judges button icon
    private ImageViewCompat judgeIconView;
    // 歌曲信息
    private MatchSongItem matchSongItem;
    // imageLoader
    private ImageLoader imageLoader;
    // current immunity
    private int immunity;
    // remain chall num
    private int remainNum;
    /**
     * A state of 1 or 2 turns the PK button off in every drawing path, whatever the remaining
     * count or immunity.
     */
    private int matchState;

    /**
     * 初始化view
     *
     * @param parentView calledParentView
     */
    private void bindView(View parentView) {
        headView = parentView.findViewById(R.id.ktv_match_song_detail_head);
        headMaskView = parentView.findViewById(R.id.ktv_match_song_detail_head_mask);
        albumImage = (NetworkImageView) parentView.findViewById(R.id.ktv_match_song_album);
        songNameText = (TextView) parentView.findViewById(R.id.ktv_match_song_detail_song_name);
        singerNameText = (TextView) parentView.findViewById(R.id.ktv_match_song_detail_singer_name);
        pkButton = (TextView) parentView.findViewById(R.id.ktv_match_song_go_pk_btn);
        judgeButton = (TextView) parentView.findViewById(R.id.ktv_match_song_go_judge_btn);
        pkNumText = (TextView) parentView.findViewById(R.id.ktv_match_song_detail_pk_num);
        judgeNumText = (TextView) parentView
                .findViewById(R.id.ktv_match_song_detail_judge_num);
        pkIconView = (ImageViewCompat) parentView.findViewById(R.id.ktv_match_go_pk_icon_view);
        judgeIconView = (ImageViewCompat) parentView.findViewById(R.id.ktv_match_go_judge_icon_view);
        songInfoLayout = parentView.findViewById(R.id.ktv_match_song_detail_song_info);
        buttonLayout = parentView.findViewById(R.id.ktv_match_song_detail_btn_layout);
        headLineView = parentView.findViewById(R.id.ktv_match_song_head_line);
        pkShapeView = (TextView) parentView.findViewById(R.id.ktv_match_go_pk_btn_shape_view);
        judgeShapeView = (TextView) parentView.findViewById(R.id.ktv_match_go_judge_btn_shape_view);
        judgeButtonLayout = parentView.findViewById(R.id.ktv_match_song_btn_judge_layout);
    }

    private void initView() {
        // Only the two shape views and the header get this listener, so taps are routed by id in
        // onClick.
        pkShapeView.setOnClickListener(this);
        judgeShapeView.setOnClickListener(this);
        headView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both branches need a non-null item and song, so taps before setData, or after it with no
        // song, do nothing. Each branch posts a PlayStateEvent on the default bus before it
        // navigates.
        int viewId = v.getId();
        if ((viewId == R.id.ktv_match_song_go_pk_btn || viewId == R.id.ktv_match_go_pk_btn_shape_view)
                && matchSongItem != null && matchSongItem.getSong() != null) {
            EventBus.getDefault().post(new PlayStateEvent());
            doGoSinging(matchSongItem);
        } else if ((viewId == R.id.ktv_match_song_go_judge_btn || viewId == R.id.ktv_match_go_judge_btn_shape_view)
                && matchSongItem != null && matchSongItem.getSong() != null) {
            EventBus.getDefault().post(new PlayStateEvent());
            goJudges(matchSongItem);
        }
    }

    private void goJudges(final MatchSongItem matchSongItem) {
        Bundle bundle = new Bundle();
        // Only the song id is passed to the judges screen, under the source-id key.
        int songId = this.matchSongItem.getSong().getSongId();
        bundle.putInt(KtvIntent.KEY_SOURCE_ID, songId);
        fragment.startFragmentFromRecent(JudgesMainFragment.class, bundle);
    }

    /**
     * 去PK的操作
     */
    private void doGoSinging(final MatchSongItem matchSongItem) {
        Bundle bundle = new Bundle();
        // The song is converted to the record screen's song info and flagged as coming from a
        // match.
        bundle.putParcelable(KtvIntent.songInfoKey, SongInfoConverter.toSongInfo(matchSongItem.getSong()));
        bundle.putBoolean(KtvIntent.KEY_FROM_MATCH, true);
        fragment.startFragment(RecordFragment.class, bundle);

    }

    public void setData(MatchSongItem matchSongItem,
                                  int immunity, int state, int remainNum) {
        // The state fields are saved even when the item or song is null, so later scroll updates
        // use them. The texts and buttons are refreshed only when a song is present.
        this.matchSongItem = matchSongItem;
        this.immunity = immunity;
        this.matchState = state;
        this.remainNum = remainNum;
        if (matchSongItem != null && matchSongItem.getSong() != null) {
            // The labels come from the item's counts, for example 12 singers gives "12人在打擂".
            pkNumText.setText(matchSongItem.getSongsingNum() + "人在打擂");
            judgeNumText.setText(matchSongItem.getSongVoteNum() + "人在做评委");
            Song song = matchSongItem.getSong();
            songNameText.setText(song.getSongName());
            singerNameText.setText(song.getSingerName());
            if (!TextUtils.isEmpty(song.getAlbumURL())) {
                // The cover view loads the URL itself. The separate get call delivers the bitmap
                // to AlbumImageLoadListener, which builds the blurred header background from it.
                albumImage.setImageUrl(song.getAlbumURL(), imageLoader);
                imageLoader.get(song.getAlbumURL(), new AlbumImageLoadListener());
            } else {
                // With no URL the cover shows the default image and no callback is made, so the
                // header background is left as it was.
                albumImage.setDefaultImageResId(R.drawable.ktv_song_ablum_image_default);
            }
            setBtnState();
        }
    }

    // 设置按钮
    private void setBtnState() {
        // PK is off when the state is 1 or 2, or when there are no challenges left and no
        // immunity. For example, remainNum 0 with immunity 1 keeps it on. updateButtonLayout and
        // updateButtonIcons repeat this same test.
        if (matchState == 1
                || matchState == 2
                || (remainNum <= 0 && immunity == 0)) {
            pkShapeView.setBackgroundResource(R.drawable.ktv_match_detail_go_pk_btn_disable);
            pkShapeView.setClickable(false);
            pkNumText.setVisibility(View.GONE);
        } else {
            pkShapeView.setBackgroundResource(R.drawable.ktv_match_detail_go_pk_red_btn_selector);
            pkShapeView.setClickable(true);
            pkNumText.setVisibility(View.VISIBLE);
        }
        // Judging needs at least two singers, so a count of 0 or 1 turns it off. matchSongItem
        // must be non-null here, since it is read without a check.
        if (matchSongItem.getSongsingNum() < 2) {
            judgeShapeView.setBackgroundResource(R.drawable.ktv_match_detail_go_pk_btn_disable);
            judgeShapeView.setClickable(false);
        } else {
            judgeShapeView.setBackgroundResource(R.drawable.ktv_match_detail_go_judge_btn_selector);
            judgeShapeView.setClickable(true);
        }
        judgeNumText.setVisibility(View.VISIBLE);
    }

    /**
     * header 动画进度
     *
     * @param scrollHeight header layout 滑入距离
     * @param mRate        滑动距离比率
     */
    public void updateScrollProgress(int scrollHeight, float mRate) {
        // Each step reads the rate on its own scale. The header height depends only on the pixel
        // scroll distance.
        updateAlbumSize(mRate);
        updateSongInfoMargin(mRate);
        updateButtonLayout(mRate);
        updateButtonIcons(mRate);
        updateHeadHeight(scrollHeight);

    }

    private void updateHeadHeight(int scrollHeight) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headView
                .getLayoutParams();
        LogUtil.log("MatchSongPKDetailHeadDelegate", "layoutParams.height = " + layoutParams.height + ", scrollHeight = "
                + scrollHeight);
        // The header grows from a 215 dp base by the scroll amount, with a fixed 15 dp bottom
        // padding.
        layoutParams.height = (NetworkUtils.dpToPx(activity, 215.0f) + scrollHeight);
        layoutParams.width = headView.getWidth();
        headView.setPadding(0, 0, 0, NetworkUtils.dpToPx(activity, 15.0f));
        headView.setLayoutParams(layoutParams);

        // mask
        RelativeLayout.LayoutParams headMaskParams = (RelativeLayout.LayoutParams) headMaskView
                .getLayoutParams();
        // The mask gets the same height as the header so it keeps covering it while the height
        // changes.
        headMaskParams.height = (NetworkUtils.dpToPx(activity, 215.0f) + scrollHeight);
        headMaskParams.width = headMaskView.getWidth();
        headMaskView.setLayoutParams(headMaskParams);
        headView.requestLayout();
    }

    /**
     * 封面图片从115dp缩小到45dp。
     *
     * @param mRate 动画进度
     */
    private void updateAlbumSize(float mRate) {
        int maxWidth = NetworkUtils.dpToPx(activity, 115.0f);
        int minWidth = NetworkUtils.dpToPx(activity, 45.0f);
        // The size shrinks linearly with the rate. At 0.5 it is 115 − 70 × 0.5 = 80 dp worth of
        // pixels.
        float sizeRange = (maxWidth - minWidth) * mRate;
        ViewGroup.LayoutParams layoutParams = albumImage.getLayoutParams();
        // The layout is skipped only when the view is already at its smallest size and the rate is
        // 1, or already at its largest size and the rate is 0. This avoids repeated relayouts and
        // image reloads at rest.
        if ((layoutParams.width != minWidth || mRate != 1.0f)
                && (layoutParams.width != maxWidth || mRate != 0.0f)) {
            layoutParams.height = (int) (maxWidth - sizeRange);
            layoutParams.width = (int) (maxWidth - sizeRange);
            albumImage.setLayoutParams(layoutParams);
            if (matchSongItem != null && matchSongItem.getSong() != null) {
                // The URL is set again after each resize so the cover is requested at its new
                // size.
                albumImage.setImageUrl(matchSongItem.getSong().getAlbumURL(), imageLoader);
            }
        }
    }

    /**
     * @param mRate 1.歌名的初始左边距143dp，最终左边距73dp（包含歌手名）。
     */
    private void updateSongInfoMargin(float mRate) {
        int maxMarginLeft = NetworkUtils.dpToPx(activity, 143.0f);
        int minMarginLeft = NetworkUtils.dpToPx(activity, 73.0f);
        // At a rate of 0.5 the left margin is 143 − 35 = 108 dp worth of pixels.
        float marginRange = (maxMarginLeft - minMarginLeft) * mRate;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) songInfoLayout
                .getLayoutParams();
        layoutParams.leftMargin = (int) (maxMarginLeft - marginRange);
        songInfoLayout.setLayoutParams(layoutParams);
    }

    /**
     * 按钮区随滑动进度平移，按钮由文字按钮渐变为圆角图标按钮。
     *
     * @param mRate 动画进度
     */
    private void updateButtonLayout(float mRate) {
        // The button text fades from full opacity to 0.6. The divider fades twice as fast, from
        // 0.3 at rate 0 to 0.15 at 0.25, and stays at 0 from 0.5 on.
        float tvAlpha = (float) (1 - 0.4 * mRate);
        float alphaProgress = 1 - 2 * mRate < 0 ? 0 : 1 - 2 * mRate;
        float newAlpha = alphaProgress * 0.3f;
        headLineView.setAlpha(newAlpha);

        // 平移坐标
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth(); // 屏幕宽
        int originalLayoutMarginLeft = NetworkUtils.dpToPx(activity, 143.0f);
        int ChangedLayoutMarginLeft = screenWidth - NetworkUtils.dpToPx(activity, 120.0f);

        int maxLayoutMarginTop = NetworkUtils.dpToPx(activity, 130.0f);
        int minLayoutMarginTop = NetworkUtils.dpToPx(activity, 70.0f);

        // The button area slides from a 143 dp left margin to 120 dp short of the screen's right
        // edge, and rises from a 130 dp top margin to 70 dp.
        float moveX = (ChangedLayoutMarginLeft - originalLayoutMarginLeft) * mRate;
        float moveY = (maxLayoutMarginTop - minLayoutMarginTop) * mRate;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) buttonLayout
                .getLayoutParams();
        layoutParams.leftMargin = (int) (originalLayoutMarginLeft + moveX);
        layoutParams.topMargin = (int) (maxLayoutMarginTop - moveY);
        buttonLayout.setLayoutParams(layoutParams);

        // 按钮宽高
        int originalBtnWidth = NetworkUtils.dpToPx(activity, 70.0f);
        int originalBtnHeight = NetworkUtils.dpToPx(activity, 25.0f);
        int changBtnWidth = NetworkUtils.dpToPx(activity, 30.0f);
        int changBtnHeight = NetworkUtils.dpToPx(activity, 30.0f);

        // The button shapes go from 70×25 dp to a 30×30 dp square, so the width shrinks while the
        // height grows.
        float moveWidth = (originalBtnWidth - changBtnWidth) * mRate;
        float moveHeight = (changBtnHeight - originalBtnHeight) * mRate;
        int shapeViewWidth = (int) (originalBtnWidth - moveWidth);
        int shapeViewHeight = (int) (originalBtnHeight + moveHeight);

        // 阵营图标边距
        int originalleftMargin = NetworkUtils.dpToPx(activity, 20.0f);
        int MaxleftMargin = NetworkUtils.dpToPx(activity, 40.0f);
        // The judge block's margin goes from 20 dp to 20 − 40 = −20 dp at rate 1, which pulls it
        // left over the PK button.
        int currentleftMargin = originalleftMargin - (int) (MaxleftMargin * mRate);

        // 阴影圆角
        int originalRadius = NetworkUtils.dpToPx(activity, 4.0f);
        int ChangeRadius = NetworkUtils.dpToPx(activity, 15.0f);
        float currentRadius = originalRadius + (ChangeRadius - originalRadius) * mRate;

        // 设置文字大小
        int MaxTextSize = 12; //sp
        // setTextSize takes sp here, so the text shrinks from 12 sp to 10 sp.
        float currentTextSize = MaxTextSize - 2 * mRate;

        // At rate 0 the full-size drawables and counters come back through setBtnState. At rate 1
        // icon drawables are used. In between, a rounded rectangle is drawn for each call at the
        // current size, radius and enabled colour.
        if (mRate == 0) {
            setBtnState();
        } else {
            if (mRate == 1) {
                if (matchState == 1
                        || matchState == 2
                        || (remainNum <= 0 && immunity == 0)) {
                    pkShapeView.setBackgroundResource(R.drawable.ktv_match_song_detail_float_pk_disable_icon);
                } else {
                    pkShapeView.setBackgroundResource(R.drawable.ktv_match_song_detail_float_pk_icon_selector);
                }
                if (matchSongItem.getSongsingNum() < 2) {
                    judgeShapeView.setBackgroundResource(R.drawable.ktv_match_song_detail_float_judge_disable_icon);
                } else {
                    judgeShapeView.setBackgroundResource(R.drawable.ktv_match_song_detail_float_judge_icon_selector);
                }
            } else {
                int pkShapeColor;
                if (matchState == 1
                        || matchState == 2
                        || (remainNum <= 0 && immunity == 0)) {
                    pkShapeColor = activity.getResources().getColor(R.color.ktv_match_song_detail_btn_bg_disable);
                } else {
                    pkShapeColor = activity.getResources().getColor(R.color.ktv_match_song_detail_pk_btn_bg_normal);
                }
                int judgeShapeColor;
                if (matchSongItem.getSongsingNum() < 2) {
                    judgeShapeColor =  activity.getResources().getColor(R.color.ktv_match_song_detail_btn_bg_disable);
                } else {
                    judgeShapeColor = activity.getResources().getColor(R.color.ktv_match_go_judges_btn_bg_normal);
                }
                BitmapDrawable pkBitmapDrawable = new BitmapDrawable(activity.getResources(),
                        createRoundRectBitmap(shapeViewWidth, shapeViewHeight, pkShapeColor, currentRadius));
                pkShapeView.setBackgroundDrawable(pkBitmapDrawable);

                BitmapDrawable judgeBitmapDrawable = new BitmapDrawable(activity.getResources(),
                        createRoundRectBitmap(shapeViewWidth, shapeViewHeight, judgeShapeColor, currentRadius));
                judgeShapeView.setBackgroundDrawable(judgeBitmapDrawable);
            }
            // The counters are hidden for any rate above 0 and return only through setBtnState at
            // 0.
            pkNumText.setVisibility(View.GONE);
            judgeNumText.setVisibility(View.GONE);
        }

        pkButton.setBackgroundResource(0);
        judgeButton.setBackgroundResource(0);

        ViewGroup.LayoutParams pkShapeBtnLayoutParams = pkShapeView.getLayoutParams();
        pkShapeBtnLayoutParams.width = shapeViewWidth;
        pkShapeBtnLayoutParams.height = shapeViewHeight;
        pkShapeView.setLayoutParams(pkShapeBtnLayoutParams);

        // 按钮文字平移、透明度和大小
        ViewGroup.MarginLayoutParams pkBtnlayoutParams = (ViewGroup.MarginLayoutParams) pkButton
                .getLayoutParams();
        // The text is pushed down by up to one original button height, 25 dp, as the shapes turn
        // into icons.
        float pkTopParams = originalBtnHeight * mRate;
        pkBtnlayoutParams.topMargin = (int) (pkTopParams);
        pkButton.setLayoutParams(pkBtnlayoutParams);
        pkButton.setAlpha(tvAlpha);
        pkButton.setTextSize(currentTextSize);

        ViewGroup.LayoutParams judgeShapeBtnLayoutParams = judgeShapeView.getLayoutParams();
        judgeShapeBtnLayoutParams.width = shapeViewWidth;
        judgeShapeBtnLayoutParams.height = shapeViewHeight;
        judgeShapeView.setLayoutParams(judgeShapeBtnLayoutParams);
        ViewGroup.MarginLayoutParams judgeBtnlayoutParams = (ViewGroup.MarginLayoutParams) judgeButton
                .getLayoutParams();
        float judgeTopParams = originalBtnHeight * mRate;
        judgeBtnlayoutParams.topMargin = (int) (judgeTopParams);
        judgeButton.setLayoutParams(judgeBtnlayoutParams);
        judgeButton.setAlpha(tvAlpha);
        judgeButton.setTextSize(currentTextSize);

        ViewGroup.MarginLayoutParams judgelayoutParams = (ViewGroup.MarginLayoutParams) judgeButtonLayout
                .getLayoutParams();
        judgelayoutParams.leftMargin = currentleftMargin;
        judgeButtonLayout.setLayoutParams(judgelayoutParams);
    }

    /**
     * 图标缩放功能+透明度
     *
     * @param mRate 动画进度
     */
    private void updateButtonIcons(float mRate) {
        // 1.设置图标
        if (mRate == 1 || mRate == 0) {
            pkIconView.setVisibility(View.GONE);
            judgeIconView.setVisibility(View.GONE);
        } else {
            pkIconView.setVisibility(View.VISIBLE);
            judgeIconView.setVisibility(View.VISIBLE);
            if (matchState == 1
                    || matchState == 2
                    || (remainNum <= 0 && immunity == 0)) {
                pkIconView.setImageResource(R.drawable.ktv_match_song_detail_float_pk_disable_icon);
            } else {
                pkIconView.setImageResource(R.drawable.ktv_match_song_detail_float_pk_icon);
            }
            if (matchSongItem.getSongsingNum() < 2) {
                judgeIconView.setImageResource(R.drawable.ktv_match_song_detail_float_judge_disable_icon);
            } else {
                judgeIconView.setImageResource(R.drawable.ktv_match_song_detail_float_judge_icon);
            }
        }

        // 2.大小
        int originalIconWH = NetworkUtils.dpToPx(activity, 25.0f);
        int changeIconWH = NetworkUtils.dpToPx(activity, 30.0f);
        // The icons grow from 25 dp to 30 dp, ending at the same size as the collapsed shapes, and
        // their alpha equals the rate.
        float sizeWidth = (changeIconWH - originalIconWH) * mRate;
        int currentIconWH = (int) (originalIconWH + sizeWidth);
        ViewGroup.LayoutParams pkIconLayoutParams = pkIconView.getLayoutParams();
        pkIconLayoutParams.height = currentIconWH;
        pkIconLayoutParams.width = currentIconWH;
        pkIconView.setLayoutParams(pkIconLayoutParams);
        ViewGroup.LayoutParams judgeIconLayoutParams = judgeIconView.getLayoutParams();
        judgeIconLayoutParams.height = currentIconWH;
        judgeIconLayoutParams.width = currentIconWH;
        judgeIconView.setLayoutParams(judgeIconLayoutParams);
        // 3.透明度
        pkIconView.setAlpha(mRate);
        judgeIconView.setAlpha(mRate);
    }

    /**
     * 绘制指定大小的圆角矩形
     */
    private Bitmap createRoundRectBitmap(int width, int height, int color,
                                         float cornerRadius) {
        // ARGB_8888 keeps the corners outside the rounded shape transparent. The width and height
        // must be positive, which the 30 dp minimum in updateButtonLayout provides.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        RectF rectf = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rectf, cornerRadius, cornerRadius, mPaint);
        return bitmap;
    }

    private void setDefaultHeadBackground() {
        // The color is an opaque grey.
        headView.setBackgroundColor(0xFF666666);
    }

    private void setBlurBackground(Bitmap bmp) {
        try {
            Bitmap blurBitmap = null;
            // The size of the header is read here, so this must run after layout. A width of 0
            // throws in the division below, and the outer catch drops the error, leaving the
            // background unchanged.
            int h = headView.getHeight();
            int w = headView.getWidth();
            if (bmp != null) {
                // 创建图片
                try {
                    // If blurring fails, even by running out of memory, the unblurred bitmap is
                    // used instead.
                    blurBitmap = BlurUtils.blur(activity, bmp, 18);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                if (blurBitmap != null) {
                    // The crop keeps the full bitmap width and cuts the height to the header's
                    // aspect ratio. For example, a 300×300 cover for a 1080×600 header gives
                    // 300×166. If the header is taller than it is wide, the crop exceeds the
                    // bitmap and the outer catch drops it.
                    Bitmap newBmp = Bitmap.createBitmap(blurBitmap, 0, 0,
                            blurBitmap.getWidth(), blurBitmap.getHeight()
                                    * h / w, null, false);
                    BitmapDrawable drawableBg = new BitmapDrawable(activity.getResources(),
                            newBmp);
                    headView.setBackgroundDrawable(drawableBg);
                } else {
                    Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                            bmp.getHeight() * h / w, null, false);
                    BitmapDrawable drawableBg = new BitmapDrawable(activity.getResources(),
                            newBmp);
                    headView.setBackgroundDrawable(drawableBg);
                }
            } else {
                setDefaultHeadBackground();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void postBlurBackground(final Bitmap bitmap) {
        // There is one retry after 1000 ms on the fragment's handler. The height is not checked
        // again before the background is set.
        fragment.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setBlurBackground(bitmap);
            }
        }, 1000L);
    }

    private class AlbumImageLoadListener implements ImageLoader.Callback {

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // 头部尚未完成布局时延后设置背景
            if (headView != null && headView.getHeight() > 0) {
                setBlurBackground(response.getBitmap());
            } else {
                postBlurBackground(response.getBitmap());
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            albumImage.setDefaultImageResId(R.drawable.ktv_song_ablum_image_default);
            // On a load error the header gets the same opaque grey as setDefaultHeadBackground.
            headView.setBackgroundColor(0xFF666666);
        }
    }
}
