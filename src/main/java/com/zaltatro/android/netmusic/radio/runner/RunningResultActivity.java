/*
 * Shows a run report page and lets the user share it or save it as a picture. On view creation it
 * registers with RadioRunnerActivityHelper, sets up a title bar with its extras hidden, and binds
 * views. It fills them from the user profile, the playback service and the fragment arguments,
 * which carry usedTime, distance, bpm, steps and peisu. The distance also feeds DistanceFormatter
 * for a comparison line. Share and save both render the report container while the share button
 * and toolbar switch to a loading state; the back key and title back arrow do nothing, and the
 * close button calls finish.
 */
package com.zaltatro.android.netmusic.radio.runner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.UUID;

public class RunningResultActivity extends AbstractRunningRadioFragment  implements  View.OnClickListener{
    private KGImageView avatarImage;
    private TextView nameText;
    private TextView dateText;
    private TextView distanceText;
    private TextView timeText;
    private TextView paceText;
    private TextView bpmText;
    private TextView songCountText;
    private TextView tipsText;
    private TextView stepsText;

    private View shareView;
    private View loadingView;
    private View toolbarView;
    private Button saveButton;
    private Button closeButton;
    /**
     * File name of the last saved screenshot; while that file still exists, Save returns success
     * without writing again. Cleared on close and in onDestroy.
     */
    private String savedImageName;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root view's layout params are not taken from the
        // container.
        return inflater.inflate(R.layout.activity_running_result, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with onActivityDestroyed in onDestroy.
        RadioRunnerActivityHelper.getInstance().onActivityCreated(this);
        setupTitleBar();
        // bindViews must run before fillResultData, which writes to the fields it sets.
        bindViews();
        fillResultData();
    }

    private void setupTitleBar() {
      // The title delegate has to be enabled and initialised before getTitleDelegate is used
      // below.
      enableTitleDelegate();
      initDelegates();

      getTitleDelegate().setBackIcon(R.drawable.ic_back_icon);
      getTitleDelegate().setMenuVisible(false);
      getTitleDelegate().setSearchVisible(false);
      getTitleDelegate().setShareVisible(false);

      findViewById(R.id.main_function_more_layout).setVisibility(View.GONE);
      // The back arrow gets a listener that does nothing, matching goBack, which ignores the back
      // key.
      getTitleDelegate().setOnBackClickListener(new TitleBackListener.OnBackClickListener() {
        public void onBackClick(View v) {
        }
      });
      findViewById(R.id.title_bar_title).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        savedImageName = null;
        RadioRunnerActivityHelper.getInstance().onActivityDestroyed(this);
    }

    private void bindViews() {
       avatarImage = (KGImageView) findViewById(R.id.avatar);
       nameText = (TextView) findViewById(R.id.user_name);
       dateText = (TextView) findViewById(R.id.date);
       distanceText = (TextView) findViewById(R.id.distance);
       timeText = (TextView) findViewById(R.id.time);
       paceText = (TextView) findViewById(R.id.pace);
       bpmText = (TextView) findViewById(R.id.bpm);
       songCountText = (TextView) findViewById(R.id.song_count);
       tipsText = (TextView) findViewById(R.id.reference_distance_text);
       stepsText = (TextView) findViewById(R.id.steps);

       shareView = findViewById(R.id.share_layout);
       loadingView = findViewById(R.id.loading_layout);
       toolbarView = findViewById(R.id.toolbar_layout);
       saveButton = (Button) findViewById(R.id.save);
       closeButton = (Button) findViewById(R.id.close);

       shareView.setOnClickListener(this);
       saveButton.setOnClickListener(this);
       closeButton.setOnClickListener(this);
    }


    private void fillResultData() {
        String name =  UserEnvironment.getUserName();
        String avatarPath = CommonSettings.getInstance().getAvatarPath();
        Bitmap avatarBitmap = null;
        // The avatar is decoded and cropped round only when a stored path points to an existing
        // file; an error from decodeFile leaves the bitmap null, which falls back to the default
        // avatar below.
        if (!TextUtils.isEmpty(avatarPath) && FileUtils.exists(avatarPath)) {
            try {
                avatarBitmap = BitmapUtil.decodeFile(avatarPath);
                avatarBitmap = BitmapUtil.toRoundBitmap(avatarBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (!StringUtils.isEmpty(name)) {
            nameText.setText(name);
        } else {
            nameText.setText("狂奔的酷小狗");
        }

        if (avatarBitmap != null) {
            avatarImage.setImageBitmap(avatarBitmap);
        } else {
            avatarImage.setImageResource(R.drawable.runner_default_avatar);
        }

        String currentDate = DateUtil.format(new Date(), "MM月dd日");
        dateText.setText(currentDate);
        // Count of songs played during the run, taken from the playback service.
        int count = PlaybackServiceUtil.getRunningPlayedSongCoung();
        songCountText.setText(""+count);

        Bundle bundle = getArguments();
        // Without arguments only name, avatar, date and song count are filled; the rest keep their
        // layout text.
        if(bundle  != null) {
            String usedTime = bundle.getString("usedTime");
            String distance = bundle.getString("distance");
            int bpm = bundle.getInt("bpm", 0);
            int steps = bundle.getInt("steps", 0);
            String peisu = bundle.getString("peisu");
            LogUtil.log("RunningResultActivity", "usedTime:" + usedTime);
            LogUtil.log("RunningResultActivity", "bpm:" + bpm);
            LogUtil.log("RunningResultActivity", "steps:" + steps);
            LogUtil.log("RunningResultActivity", "peisu:" + peisu);

            stepsText.setText(""+steps);

            // Empty strings for time, distance and pace leave the layout text in place, while
            // steps and bpm default to 0 and are always written.
            if (!StringUtils.isEmpty(usedTime)) {
                timeText.setText(usedTime);
            }

            if (!StringUtils.isEmpty(distance)) {
                distanceText.setText(distance);
            }

            String bpmTips = getResources().getString(R.string.runner_sdk_report_bpm_format);
            bpmTips = String.format(bpmTips, bpm);
            bpmText.setText(bpmTips);

            if (!StringUtils.isEmpty(peisu)) {
                paceText.setText(peisu);
            }

            try{
                // Replaces a comma decimal mark before parsing, so 3,25 reads as 3.25, which lands
                // in the 1 to 10 km table. A null or non-numeric distance throws here and is
                // caught, leaving the tip text unchanged, as a null or empty tip also does.
                float disFloat = Float.parseFloat(distance.replace(',', '.'));
                String tips = DistanceFormatter.formatDistance(disFloat);
                if (!StringUtils.isEmpty(tips)) {
                    tipsText.setText(tips);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
      }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every click is traced before being handled, including ids that match no case.
        EasyTraceTasks.traceClick(id);

        switch (id) {
            case R.id.share_layout:
                // The buttons switch to the loading state just before sharing and back right
                // after; both calls run inside this click handler, so the change lasts only as
                // long as the call.
                setButtonsVisible(true);
                RunningShareHelper.share(getContext(), findViewById(R.id.main_report_container));
                setButtonsVisible(false);
                break;

            case R.id.close:
                savedImageName = null;
                finish();
                break;

            case R.id.save:
                PlaybackServiceUtil.stopRunningRadioVoice(); // 保存截图时停掉语音
                setButtonsVisible(true);
                boolean isOk = saveScreenshot(getContext(), findViewById(R.id.main_report_container));
                if (isOk) {
                    showToast("图片已保存到相册");
                } else {
                    showToast("图片保存失败");
                }
                setButtonsVisible(false);
                break;
        }
    }

    // 结果页不响应返回键
    @Override
    public void goBack() {
        return;
    }

    /**
     * Returns true at once when this page already saved a file that still exists, so repeated taps
     * don't create copies. Otherwise it draws rootView into an ARGB_8888 bitmap at its current
     * size, writes it as a quality-100 JPEG under a new UUID name, and asks the media scanner to
     * index it. Any Throwable, for example from a view with zero size, is printed and returns
     * false.
     */
    private boolean saveScreenshot(Context context, View rootView) {
        boolean success = false;

        try {
            if (savedImageName != null && FileUtils.exists(CommonConstants.PICTURE_SAVE_PATH + savedImageName)) {
                return true;
            }

            Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.setDensity(context.getResources().getDisplayMetrics().densityDpi);
            Canvas temCanvas = new Canvas(bitmap);
            rootView.draw(temCanvas);

            // A UUID without hyphens is 32 hex characters, so names look like 32 characters plus
            // .jpg. The name is stored before writing, so it is set even if the write then fails;
            // the early return above checks that the file exists, not just the name.
            savedImageName = UUID.randomUUID().toString().replaceAll("-","") + ".jpg";
            File saveImageFile = new File(CommonConstants.PICTURE_SAVE_PATH, savedImageName);
            // A fresh UUID name normally does not exist yet; if it does, nothing is written and
            // the method returns false.
            if (!saveImageFile.exists()) {
                File fileParentDir = saveImageFile.getParentFile();
                if (!fileParentDir.exists()) {
                    fileParentDir.mkdirs();
                }

                // The stream is closed in finally, so a compress failure still releases it before
                // the exception reaches the outer catch.
                FileOutputStream outputStream = new FileOutputStream(saveImageFile);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                } finally {
                    outputStream.close();
                }
                bitmap.recycle();

                final String filePath = saveImageFile.getAbsolutePath();
                //通知相册
                if (FileUtils.isFile(filePath)) {
                    // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to add the file so the
                    // gallery lists it.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(filePath)));
                    sendBroadcast(intent);
                }
                success = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * true hides the share button and toolbar and shows the loading view; false reverses it.
     * INVISIBLE keeps their space, so the layout does not shift.
     */
    private void setButtonsVisible(boolean isShow) {
        if (isShow) {
            shareView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            toolbarView.setVisibility(View.INVISIBLE);
        } else {
            shareView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
            toolbarView.setVisibility(View.VISIBLE);
        }
    }

}
