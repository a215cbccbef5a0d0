/*
 * Shows a user's profile card and lets the user change the avatar, nickname, sex and location.
 * onViewCreated first fills the views from the entity cached in GlobalUser. loadUserInfo then
 * refetches from the server behind a waiting dialog, which is driven by uiHandler messages 0 and
 * 1. Each edit dialog writes into the inherited editUserInfo and calls updateUserInfo(): nickname
 * sets type 2, and sex and location set type 3. onUserInfoUpdated then treats type 1 as an avatar
 * change and type 2 as a nickname change. Avatar changes flow from activity results 11 (gallery)
 * or 12 (camera) into crop request 13, whose output is compressed, uploaded and decoded on Rx
 * computation threads.
 */
package com.zaltatro.fanxing.information;

import com.android.volley.VolleyError;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import android.graphics.drawable.BitmapDrawable;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.activity.InformationBaseFragment;
import com.zaltatro.fanxing.liveroom.newtask.ShowEditNickNameGuideEvent;
import com.zaltatro.fanxing.pro.imp.SGetUserInfo;
import com.zaltatro.fanxing.pro.imp.protocol.UserInfoProtocol;
import com.zaltatro.fanxing.pro.protocol.ErrorCodes;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.BitmapCompressor;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.EditTextHelper;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.FxSkinDrawableTextView;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class EditMyInfoFragment extends InformationBaseFragment implements View.OnClickListener {

    /**
     * Bound to the main looper so protocol callbacks on any thread can show or hide the waiting
     * dialog: message 0 shows it and message 1 dismisses it. loadUserInfo sends 0 before the
     * request and 1 on both success and error.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingDialog = DialogUtils.showWaitingDialog(getActivity(), R.string.waiting);
                    if (loadingDialog != null) {
                        // Cancelable, so the back key can close the waiting dialog while the fetch
                        // is still running.
                        loadingDialog.setCancelable(true);
                    }
                    break;

                case 1:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        // Dismissal errors are swallowed so a dialog whose window is already gone
                        // cannot crash the handler.
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                        }
                    }

                    break;
            }
        }
    };
    private ImageViewCompat headImage;
    private FxSkinDrawableTextView nicknameText;
    private TextView sexText;
    private TextView fanxingIdText;
    private TextView locationText;
    private EditText nicknameInput;
    private LayoutInflater inflater;
    private Toast tipToast;
    /**
     * Rebuilt on every crop result; it is either bitmap-backed (inline data) or URI-backed, and
     * hasSourceBitmap picks which compress call is used.
     */
    private BitmapCompressor headImageProcessor;
    /**
     * Kept so onDestroy can unsubscribe and stop the compress, upload and decode chain after the
     * fragment is gone.
     */
    private Subscription imageSubscription;
    private View headContainer;
    /**
     * Read from the "cur_user_id" argument, defaulting to 0. It is passed to initUserInfo and,
     * narrowed to int, to the user-info fetch.
     */
    private long userId = 0;
    /**
     * Set by setMenuEnabled and read only by initViews, so it must be set before onViewCreated to
     * change whether the title bar is shown.
     */
    private boolean titleVisible;

    private View richStarAnchor;
    private PopupWindow richStarPopup;
    private TextView editButton;
    private View nicknameLayout;
    /**
     * From the "editNickNameGuide" argument; when true, the nickname row's screen position is
     * published for the guide overlay.
     */
    private boolean showNickNameGuide = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fx_information_card,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            userId = args.getLong("cur_user_id", 0);
            showNickNameGuide = args.getBoolean("editNickNameGuide");
        }
        initViews(view);
        updateUserInfo(GlobalUser.getUserInfo());
        if (showNickNameGuide) {
            applyBlurOnPreDraw(view);
        }
        loadUserInfo();
    }

    /**
     * Posting to nicknameLayout delays the measurement until after layout, so getLocationOnScreen
     * returns real coordinates rather than zeros. Only the y coordinate is sent in the
     * ShowEditNickNameGuideEvent.
     */
    private void applyBlurOnPreDraw(final View view) {
        nicknameLayout.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                nicknameLayout.getLocationOnScreen(location);
                EventBus.getDefault().post(new ShowEditNickNameGuideEvent(location[1]));
            }
        });
    }

    @Override
    public void setMenuEnabled(boolean enabled) {
        titleVisible = enabled;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    /**
     * Fills the ID text, the avatar (falling back to the default drawable) and the nickname, then
     * hands the entity and the argument userId to initUserInfo.
     */
    private void updateUserInfo(FxUserInfoEntity entity) {
        fanxingIdText.setText(String.valueOf(entity.userId));

        String headUrl = entity.userLogo;
        loadHeadImage(headUrl, R.drawable.icon_user_image_default);

        setNickName(entity.nickName);

        initUserInfo(entity, userId);
    }

    private void setNickName(String nickName) {
        nicknameText.setText(nickName);
    }

    /**
     * When the URL equals the one fixed address, the bundled default drawable is used without any
     * network call. Otherwise, both the load listener and the returned container apply a
     * circle-cropped bitmap and clear the background, and a null container leaves the default
     * drawable showing.
     */
    private void loadHeadImage(String imgUrl, int defaultRes) {
        ImageLoader imageLoader = ImageLoadController.getImageLoader();
        if (imgUrl.equals("http://s3.fx.kgimg.com/fxusercmdavata/system.gif")) {
            headImage.setImageResource(defaultRes);
        } else {
            ImageLoader.ImageContainer container = imageLoader.get(
                    imgUrl, new ImageLoader.ImageLoadListener() {
                        @Override
                        public void onResponse(
                                ImageLoader.ImageContainer response,
                                boolean isImmediate) {
                            if (response != null) {
                                Bitmap bitmap = ImageUtil.toCircle(response
                                        .getBitmap());
                                headImage.setImageBitmap(bitmap);
                                headImage.setBackgroundResource(0);
                            }
                        }

                        @Override
                        public void onErrorResponse(
                                com.android.volley.VolleyError error) {
                            // XXX do nothing
                        }
                    });
            if (container != null) {
                Bitmap bitmap = ImageUtil.toCircle(container.getBitmap());
                headImage.setImageBitmap(bitmap);
                headImage.setBackgroundResource(0);
            } else {
                headImage.setImageResource(defaultRes);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tipToast != null) {
            tipToast.cancel();
        }
        cancelLoading();
        if (imageSubscription != null && !imageSubscription.isUnsubscribed()) {
            imageSubscription.unsubscribe();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK skip the switch but still reach the uploadDialog dismissal
        // at the end. The return statements inside the cases skip that dismissal.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 选取图片后进入裁剪
                case 11: {
                    if (data == null || data.getData() == null) {
                        return;
                    }
                    String uriText = data.getData().toString().toLowerCase();
                    if (!uriText.endsWith(".jpg") && !uriText.endsWith(".bmp")
                            && !uriText.endsWith(".png") && !uriText.endsWith(".jpeg")
                            && !uriText.contains("media")) {
                        ToastUtils.showToast(mActivity, "请选择图片");
                        break;
                    }
                    // The picked image goes on to cropping as request 13, so the crop result
                    // arrives back in this same method.
                    Intent i = PhotoPicker.createIntent(getActivity());
                    i.setData(data.getData());
                    startActivityForResult(i, 13);
                }
                break;
                // 使用已保存的图片文件进入裁剪
                case 12: {
                    // Request 12 returns from the camera. pending is only cleared once the
                    // captured file exists and cropping starts, so a missing file leaves it set.
                    if (PhotoPicker.pending) {
                        if (FileUtils.exists(PhotoPicker.tempPath)) {
                            Intent intent = PhotoPicker.createIntent(getActivity());
                            intent.setData(Uri.fromFile(new MediaFile(PhotoPicker.tempPath)));
                            startActivityForResult(intent, 13);
                            PhotoPicker.pending = false;
                        }
                    }
                }
                break;

                // 裁剪结果
                case 13: {
                    if (data != null) {
                        String action = data.getAction();
                        // With an "inline-data" action the cropped bitmap comes directly in the
                        // "data" extra. Otherwise the action string itself is parsed as the image
                        // URI.
                        if (!TextUtils.isEmpty(action) && "inline-data".equals(action)) {
                            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                            headImageProcessor = new BitmapCompressor.Builder(bitmap)
                                    .build();
                        } else {
                            // A cropper that names no action gives an empty address, which fails to load.
                            Uri uri = Uri.parse(action == null ? "" : action);
                            headImageProcessor = new BitmapCompressor.Builder(uri, getActivity())
                                    .build();
                        }

                        // Compression runs on a computation thread. Inside flatMap the compressed
                        // stream is uploaded, and the same bytes are decoded back into a bitmap
                        // for display.
                        imageSubscription = (headImageProcessor.hasSourceBitmap() ?
                                headImageProcessor.compressFromBitmap()
                                : headImageProcessor.compressFromUri())
                                .subscribeOn(Schedulers.computation())
                                .flatMap(new rx.functions.Func1<ByteArrayOutputStream, Observable<Bitmap>>() {
                                    @Override
                                    public Observable<Bitmap> call(ByteArrayOutputStream outputStream) {
                                        uploadStream(outputStream);
                                        return Observable.just(ImageUtil.decodeBytes(outputStream.toByteArray()));
                                    }
                                })
                                .observeOn(Schedulers.computation())
                                .subscribe(new rx.functions.Action1<Bitmap>() {
                                    @Override
                                    public void call(Bitmap bitmap) {
                                        Logger.info("EditMyInfoActivity", "decode/compress bitmap succeed");
                                        // Stored with a corner radius of the avatar view width
                                        // plus 2. It is shown later by onUserInfoUpdated when
                                        // editUserInfo.type is 1.
                                        avatarBitmap = ImageUtil.toRoundedCorners(bitmap, headImage.getWidth() + 2);
                                    }
                                }, new rx.functions.Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        Logger.error("EditMyInfoActivity", "decode/compress bitmap failed");
                                        Logger.error("EditMyInfoActivity", android.util.Log.getStackTraceString(throwable));
                                        // Any failure in compressing, uploading or decoding ends
                                        // here: the stack trace is logged and a single toast is
                                        // shown.
                                        ToastUtils.showToast(getActivity(), getString(R.string.fx_decode_compress_failed));
                                    }
                                });
                    } else {
                        return;
                    }
                }
                break;
            }
        }
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
        }
    }

    private void setTitle() {
        getTitleDelegate().setTitle((String) getText(R.string.fx_info_card_title));
    }

    private void initViews(View view) {
        // When the title is enabled, the title delegate shows the card title with the
        // message-center entry hidden. Otherwise the layout's own title bar is removed entirely.
        if (titleVisible) {
            enableTitleDelegate();
            setTitle();
            getTitleDelegate().setMsgCenterVisible(false);
        } else {
            view.findViewById(R.id.comman_title_layout).setVisibility(View.GONE);
        }
        headImage = (ImageViewCompat) view.findViewById(R.id.edit_my_info_head);
        headContainer = view.findViewById(R.id.edit_my_info_head_container);
        nicknameText = (FxSkinDrawableTextView) view.findViewById(R.id.my_info_nickname);
        nicknameLayout = view.findViewById(R.id.my_info_nickname_layout);
        // Only the avatar container, the nickname row and the edit button get listeners here.
        headContainer.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        fanxingIdText = (TextView) view.findViewById(R.id.my_info_fanxingid);
        editButton = (TextView) view.findViewById(R.id.fx_goto_edit);
        editButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_my_info_head_container) {
            UmsReporter.report(mActivity, "fx_click_myfx_mycard_portrait", "1");
            showPhotoDialog();
        } else if (id == R.id.my_info_nickname_layout) {
            UmsReporter.report(mActivity, "fx_click_myfx_mycard_nickname", "1");
            showNickNameDialog();
        } else if (id == R.id.my_info_sex_layout) {
            showSexDialog();
        } else if (id == R.id.my_info_location_layout) {
            showLocationDialog();
        } else if (id == R.id.rich_star_panel) {
            showRichStarPanel();
        } else if (id == R.id.fx_goto_edit) {
            UmsReporter.report(mActivity, "fx_click_myfx_mycard_more", "1");
            openModifyUserInfo();
        }
    }

    /**
     * Looks up the account activity by class name at runtime, so this module needs no compile-time
     * reference to it. This screen is finished after the start. Any exception, such as a missing
     * class, is only printed, and the current screen stays open.
     */
    private void openModifyUserInfo() {
        try {
            Class clazz = Class.forName("com.zaltatro.android.useraccount.ModifyUserInfoActivity");
            startActivity(new Intent(mActivity, clazz));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示修改昵称对话框
     */
    private void showNickNameDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.fx_custom_dialog_style);
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fx_nickname_change, null);
        com.zaltatro.fanxing.util.DialogViewHelper.init(contentView, getActivity());
        dialog.getWindow().setWindowAnimations(R.style.fx_dialog_show_fade);
        dialog.setContentView(contentView);
        // Not cancelable, so the dialog closes only through the cancel or OK buttons. Both of
        // those, and the dismiss listener, hide the soft keyboard.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                hideInputMethod();
            }
        });
        nicknameInput = (EditText) contentView.findViewById(R.id.nickname_input);
        EditTextHelper.applyCursorColor(
                nicknameInput,
                mActivity, SkinManager.getInstance()
                        .getColor(SkinColor.cursorColor));
        nicknameInput.setFocusable(true);
        nicknameInput.setFocusableInTouchMode(true);
        nicknameInput.requestFocus();
        // Runs on a Timer thread 200 ms later, after dialog.show() at the end of this method, so
        // the input already belongs to a visible window when the keyboard is requested.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                DensityUtil.showSoftInput(getActivity(), nicknameInput);
            }
        }, 200);
        Button cancel = (Button) contentView.findViewById(R.id.cancel);
        final View errorTip = contentView.findViewById(R.id.info_error1);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                hideInputMethod();
            }
        });
        Button ok = (Button) contentView.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Three gates apply in order. Empty input shows the inline error tip. Fewer than 3
                // characters shows a short-name toast. checkNickName then checks byte length and
                // characters. Only a name that passes all three is trimmed into editUserInfo with
                // type 2.
                if (!TextUtils.isEmpty(nicknameInput.getText())) {
                    String name = nicknameInput.getText().toString();
                    if (name.length() < 3) {
                        Toast.makeText(getActivity(),
                                R.string.fx_name_short, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }

                    if (checkNickName(name)) {
                        editUserInfo.type = 2;
                        editUserInfo.name = name.trim();
                        dialog.dismiss();
                        hideInputMethod();
                        // The dialog is dismissed before the update is sent. The nickname view is
                        // refreshed later by onUserInfoUpdated, which reads nicknameInput, not the
                        // saved name.
                        updateUserInfo();
                        LogUtil.log("Rinfon", "点击看的空间 右上角 资料修改图标时");
                        UmsReporter.report(mActivity,
                                "fx_fxzone_modify_information", "2");
                    }
                } else {
                    errorTip.setVisibility(View.VISIBLE);
                }

            }
        });

        // 昵称为空时，弹出提示
        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(nicknameInput.getText())) {
                    errorTip.setVisibility(View.VISIBLE);
                } else {
                    errorTip.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Prefilled after the watcher is attached, so a non-empty current nickname immediately
        // hides the error tip.
        nicknameInput.setText(nicknameText.getText());
        dialog.show();
    }

    private void hideInputMethod() {
        // Delayed 100 ms on a Timer thread so the keyboard is hidden after the dialog has finished
        // closing.
        new Timer().schedule(new TimerTask() {

            @Override
            public void run() {
                DensityUtil.hideSoftInput(getActivity());
            }
        }, 100);
    }

    /**
     * 显示修改性别对话框
     */
    private void showSexDialog() {

        final Dialog dialog = new Dialog(getActivity(),
                R.style.fx_custom_dialog_style);
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fx_info_sex, null);
        TextView maleTextView = (TextView) contentView.findViewById(R.id.male);
        View maleTick = contentView.findViewById(R.id.fx_sex_right1);
        TextView femaleTextView = (TextView) contentView.findViewById(R.id.female);
        View femaleTick = contentView.findViewById(R.id.fx_sex_right2);
        TextView secretTextView = (TextView) contentView.findViewById(R.id.secrets);
        View secretTick = contentView.findViewById(R.id.fx_sex_right3);
        View maleLayout = contentView.findViewById(R.id.info1);
        View femaleLayout = contentView.findViewById(R.id.info2);
        View secretLayout = contentView.findViewById(R.id.info3);
        View cancelButton = contentView.findViewById(R.id.sex_cancel);
        // Arrays are ordered secret, male, female, so index 0..2 matches the stored
        // editUserInfo.count value. Reordering them would change the saved value.
        TextView[] sexOptions = new TextView[] {
                secretTextView, maleTextView, femaleTextView
        };
        View[] sexTicks = new View[] {
                secretTick, maleTick, femaleTick
        };
        View[] sexLayouts = new View[] {
                secretLayout, maleLayout, femaleLayout
        };
        final String[] sexTexts = new String[] {
                (String) getText(R.string.secrets), (String) getText(R.string.male),
                (String) getText(R.string.female)
        };

        // editUserInfo.count selects the highlighted option. A value outside 0 to 2 leaves all
        // three options unhighlighted with their ticks hidden.
        int index = editUserInfo.count;
        for (int i = 0; i < 3; i++) {
            if (i == index) {
                sexOptions[i].setTextColor(SkinResources.getHighlightTextColor(getActivity()));
                sexOptions[i].setSelected(true);
                sexTicks[i].setVisibility(View.VISIBLE);
            } else {
                sexOptions[i].setTextColor(Color.parseColor("#333333"));
                sexOptions[i].setSelected(false);
                sexTicks[i].setVisibility(View.GONE);
            }
        }

        for (int i = 0; i < 3; i++) {
            // The index is stored as the row's tag, so the single listener body can tell which row
            // was tapped. The tag is read back as the value saved into editUserInfo.count.
            sexLayouts[i].setTag(Integer.valueOf(i));
            sexLayouts[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    int position = (Integer) v.getTag();
                    // The label is updated before the request is sent, because onUserInfoUpdated
                    // does nothing for type 3.
                    sexText.setText(sexTexts[position]);
                    editUserInfo.count = position;
                    editUserInfo.type = 3;
                    dialog.dismiss();
                    updateUserInfo();
                    LogUtil.log("Rinfon", "点击看的空间 右上角 资料修改图标时");
                    UmsReporter.report(mActivity,
                            "fx_fxzone_modify_information", "3");
                }

            });
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        // 设置补间动画
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置显示透明区域为全屏
        lp.width = DensityUtil.getScreenWidth(getActivity());

        window.setWindowAnimations(R.style.fx_dialog_show_from_bottom);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();

    }

    /**
     * 显示修改城市对话框
     */
    private void showLocationDialog() {
        LocationPickerDialog citypicker = new LocationPickerDialog(getActivity());
        citypicker.setOkListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker's two parts are joined without a separator. The full string is saved
                // as editUserInfo.imageUrl, while the label shows the shortened form.
                String[] selccityname = citypicker.getLocation();
                String location = selccityname[0] + selccityname[1];
                locationText.setText(shortenLocation(location));
                editUserInfo.imageUrl = location;
                editUserInfo.type = 3;
                updateUserInfo();
                LogUtil.log("Rinfon", "点击看的空间 右上角 资料修改图标时");
                UmsReporter.report(mActivity,
                        "fx_fxzone_modify_information", "4");
            }
        });
        // Seeds the picker with the currently displayed location so it opens on the existing
        // value.
        citypicker.setLocation(locationText.getText().toString());
        Window window = citypicker.getWindow();
        window.setWindowAnimations(R.style.fx_dialog_show_from_bottom);
        window.setGravity(Gravity.BOTTOM);
        citypicker.show();
    }

    private void cancelLoading() {
        // Uses cancel rather than dismiss, so any cancel listener on the waiting dialog also runs.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    /**
     * 正则表达式校验名字
     */
    private boolean checkNickName(String name) {
        // The length is counted in GB2312 bytes, and decoding those bytes as ISO-8859-1 gives one
        // character per byte. A Chinese character therefore counts 2 and an ASCII character counts
        // 1. For example, "张三丰" counts 6 and passes, "abc" counts 3, and eight Chinese characters
        // count 16, which exceeds 15 and is rejected as too long.
        boolean isNickNameCHarter = false;
        int nicknamenum = 0;
        try {
            nicknamenum = new String(name.getBytes("gb2312"), "iso-8859-1")
                    .length();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            nicknamenum = 0;
        }
        if (nicknamenum > 0) {
            if (nicknamenum < 3) {
                tipToast = ToastUtils.showToast(getActivity(),
                        R.string.my_information_edit_nick_name_lenght_error);
            } else if (nicknamenum > 15) {
                tipToast = ToastUtils.showToast(getActivity(),
                        R.string.my_information_edit_nick_name_error);
            } else {
                // 正则表示是否为数字，英文，中文或者下划线
                String regEx = "^[\\u4e00-\\u9fa5_\\-A-Za-z0-9]{3,15}$";
                isNickNameCHarter = Pattern.matches(regEx, name.trim());
                if (!isNickNameCHarter) {
                    tipToast = ToastUtils.showToast(getActivity(),
                            R.string.my_information_edit_nick_name_pattern_error);
                }
            }
        } else {
            tipToast = ToastUtils.showToast(getActivity(),
                    R.string.my_information_edit_nick_name_error);

        }
        // Returns true only when the pattern matched. Every rejection path also replaces tipToast,
        // so onDestroy can cancel the latest toast.
        return isNickNameCHarter;
    }

    /**
     * 缩短直辖市的地址
     */
    public String shortenLocation(String location) {
        return isMunicipality(location) ? location.substring(0, location.length() / 2) : location;
    }

    /**
     * 是否是直辖市
     */
    public boolean isMunicipality(String location) {
        String[] cities = new String[] {
                "北京市", "上海市", "天津市", "重庆市", "澳门", "香港"
        };
        for (String city : cities) {
            if (location.startsWith(city)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onUserInfoUpdated(int changeType) {
        // Decides from editUserInfo.type, not from the changeType argument passed in.
        if (editUserInfo.type == 1) {
            if (avatarBitmap != null) {
                headImage.setImageDrawable(new BitmapDrawable(getResources(), avatarBitmap));
            }
        } else if (editUserInfo.type == 2) {
            setNickName(nicknameInput.getText().toString());
        }
    }

    private void loadUserInfo() {
        // Shows the waiting dialog before the request. Both callbacks send message 1 first, so the
        // dialog closes whatever the outcome.
        uiHandler.sendEmptyMessage(0);
        UserInfoProtocol userInfoRequest = new UserInfoProtocol(getActivity());
        userInfoRequest.fetch(0, (int) userId, 0, new UserInfoProtocol.UserInfoCallback() {
            @Override
            public void onSuccess(SGetUserInfo result) {
                // On success the fetched result is only logged; the views keep what updateUserInfo
                // drew from GlobalUser.
                uiHandler.sendEmptyMessage(1);
                Logger.info("EditMyInfoActivity", "requestLoadUserInfo Success");
            }

            @TargetApi(17)
            @Override
            public void onError(int status, String message, ProtocolError error) {
                uiHandler.sendEmptyMessage(1);
                // Message-type errors show the server text in a dialog. Every other status calls
                // isAllLogin(true), except status 1100008, which goes to
                // NetworkUtil.handleLoginExpired. Only the non-message path logs a failure.
                if (ErrorCodes.isMessageError(status)) {
                    showErrorDialog(message);
                } else {
                    if (status != 1100008) {
                        isAllLogin(true);
                    } else {
                        NetworkUtil.handleLoginExpired(getActivity());
                    }
                    Logger.error("EditMyInfoActivity", "requestLoadUserInfo Failed");
                }
            }
        });
    }

    /**
     * The confirm button closes the dialog and finishes the host activity. The cancel button only
     * closes the dialog.
     */
    private void showErrorDialog(String message) {
        String btnText = mActivity.getString(R.string.know);
        DialogUtils.showConfirmDialog(mActivity, message, btnText, null,
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(Dialog dialog) {
                        dialog.dismiss();
                        mActivity.finish();
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @SuppressLint("RtlHardcoded")
    private void showRichStarPanel() {
        // Does nothing unless the popup already exists and is not currently showing.
        if (richStarPopup != null && !richStarPopup.isShowing()) {
            final int screenWidth = DensityUtil.getScreenWidth(mActivity);
            final int richStarPopWidth = DensityUtil.dpToPx(mActivity, 330);
            // 弹窗水平居中，显示在锚点视图上方
            int xOff = (screenWidth - richStarPopWidth) / 2;
            int yOff = (int)(this.getResources().getDimension(
                    R.dimen.fx_info_richpop_height_edit)) + richStarAnchor.getMeasuredHeight();
            richStarPopup.showAsDropDown(richStarAnchor, xOff, -yOff);
        }
    }
}
