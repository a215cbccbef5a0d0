/*
 * Shows one player's profile page in the personal zone: contact methods and detail fields, with
 * text and actions that change depending on whether the viewer is that player (HOST) or someone
 * else (GUEST). onViewCreated binds the views, reads the player entity from the arguments,
 * resolves the role, builds a ZoneInfoController and shows a loading state. onFragmentFirstStart
 * then calls loadPlayerInfo, whose success callback stores the SPlayerInfoDetail and runs
 * refreshContactAndDetails to decide what every row and divider shows. A broadcast receiver,
 * registered in onViewCreated and unregistered in onDestroyView, either recomputes the host's
 * completeness hint or fetches the details again. Later steps read playerId, userRole and
 * playerDetail, so the role must be resolved after the arguments are read, and a refresh may only
 * run after a detail has been stored.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.player.SPlayerInfoDetail;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.login.LoginManager;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.utils.TagUtils;
import com.zaltatro.common.widget.FlowLayout;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.dynamic.widget.ActionPopupWindow;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.player.GetPlayerInfoDetail;
import com.zaltatro.ktv.android.zone.controller.ZoneInfoController;
import com.zaltatro.ktv.android.zone.utils.ContactRequestHelper;
import com.zaltatro.ktv.android.zone.utils.OccupationIconUtils;
import com.zaltatro.ktv.android.zone.utils.ZoneInfoFormatter;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;

/**
 * 个人空间-资料
 */
public class ZoneUserInfoFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    /**
     * Bundle key for the KtvPlayerInfoEntity parcelable; onViewCreated reads it with
     * getParcelable, so callers must put an entity of that type under exactly this key.
     */
    public static String ARGUMENT_PLAYER_INFO_ENTITY = "zone_player_info_entity";

    /**
     * Player whose profile is shown, taken from the arguments; for the host it is replaced by
     * LoginManager.getPlayerInfo() when the player_info_changed broadcast arrives, and its sex
     * picks the pronoun in titles and request messages.
     */
    private KtvPlayerInfoEntity playerInfo;
    /**
     * Bound in bindViews and handed to ZoneInfoController in initContent, so bindViews must run
     * before initContent.
     */
    private View userInfoLayout;

    private ImageLoader imageLoader;

    /** 联系方式 */
    private TextView contactTitle;
    /**
     * Shows "(公开)" or "(保密)" next to the contact title for the host, and an empty string for a
     * guest who can see the contact.
     */
    private TextView contactContent;

    /**
     * Row for the single free-text contact string; it is used only when both QQ and WeChat are
     * empty.
     */
    private View oldContactLayout;
    private TextView oldContactText;

    private View wechatLayout;
    private TextView wechatText;

    private View qqLayout;
    private TextView qqText;

    /**
     * Shown only to a guest when contactState is 0; it holds the request prompt text and the
     * request button.
     */
    private View noContactView;
    private TextView requestContactText;
    private Button requestContactButton;

    private TextView detailTitle;
    /** 家乡 */
    private View hometownLayout;
    private TextView hometownText;

    /** 婚姻 */
    private View marriageLayout;
    private TextView marriageText;

    /** 职业 */
    private View careerLayout;
    private TextView careerText;

    /** 公司 */
    private View companyLayout;
    private TextView companyText;

    /** 学校 */
    private View schoolLayout;
    private TextView schoolText;

    /** 爱好 */
    private View favourLayout;
    private FlowLayout favourFlowLayout;

    /** 有空常去 */
    private View oftenGoLayout;
    private TextView oftenGoText;

    /**
     * Last detail returned by GetPlayerInfoDetail; it stays null until the first successful load,
     * and refreshContactAndDetails reads it without a null check.
     */
    private SPlayerInfoDetail playerDetail;
    private ZoneInfoController infoController;

    /**
     * Starts as GUEST and is overwritten by resolveUserRole during onViewCreated.
     */
    private ZoneFragment.UserRole userRole = ZoneFragment.UserRole.GUEST;

    private View contentView;
    private KtvEmptyView emptyView;

    /** 无任何信息布局 */
    private TextView noDataText;

    /** 求资料 */
    private TextView noDataRequestText;

    /** 无任何信息布局 */
    private View noDataLayout;

    /** 详细资料父容器 */
    private View detailLayout;

    /**
     * Non-null only while registered, which lets unregisterPlayerInfoReceiver skip a second
     * unregister.
     */
    private BroadcastReceiver playerInfoReceiver;
    private View rootView;

    /**
     * Rebuilt on each refresh: one per shown contact entry and detail field, plus two at the end.
     * Example: a host with QQ, WeChat and hometown gets 2 + 1 + 2 = 5.
     */
    private int filledCount = 0;
    /**
     * Number of detail rows shown (hometown, marriage, career, company, school, hobby, often-go);
     * zero hides the detail title.
     */
    private int basicInfoCount = 0;
    /**
     * Stays 0 when no entity was passed, and onFragmentFirstStart closes the fragment for any
     * value <= 0.
     */
    private int playerId = 0;
    /**
     * Reset to true on each refresh and cleared when all three contact values are empty or when
     * hometown, career, company, school, hobby or often-go is empty; marital status does not
     * affect it.
     */
    private boolean isInfoComplete = true;

    /**
     * Inflates without a parent, so the root view gets no layout params from the container; all
     * wiring happens in onViewCreated.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_zone_info_detail_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The loader must exist before initContent, which passes it to ZoneInfoController.
        initImageLoader();

        rootView = view;

        bindViews(view);
        bindClickListeners();

        // If the argument holds no entity, playerInfo stays null and playerId stays 0.
        playerInfo = getArguments().getParcelable(ARGUMENT_PLAYER_INFO_ENTITY);
        if (playerInfo != null) {
            playerId = playerInfo.playerId;
        }

        // Must follow the argument read, because the role is decided by comparing playerId with
        // the logged-in id.
        resolveUserRole();
        initContent(view);

        // The loading state stays up and the content stays hidden until loadPlayerInfo succeeds or
        // fails.
        emptyView.hideAllView();
        emptyView.showLoading();

        contentView.setVisibility(View.GONE);
        // Paired with unregisterPlayerInfoReceiver in onDestroyView.
        registerPlayerInfoReceiver();

    }

    /**
     * For the host, sets the host title and a right-hand "编辑" (edit) text whose click reaches
     * onClick and opens EditInformationFragment; guests get the pronoun title. The controller is
     * then set up as a non-editable user-info view with the same entity and role.
     */
    private void initContent(View view) {
        initTitleBar();
        getTitleBar().setBackVisible(false);
        if (userRole == ZoneFragment.UserRole.HOST) {
            getTitleBar().setTitle(getResources().getString(R.string.ktv_zone_host_information_title));
            getTitleBar().showRightText();
            getTitleBar().setRightText("编辑");
            getTitleBar().getRightTextView().setOnClickListener(this);

        } else {
            updateGuestTitle();
        }

        infoController = new ZoneInfoController(this, imageLoader, userInfoLayout);
        infoController.setType(ZoneInfoController.TYPE_USER_INFO);
        infoController.setPlayerInfo(playerInfo);
        infoController.setUserRole(userRole);
        infoController.setEditable(false);

    }

    /**
     * Formats the guest title with "她" when sex is 0 and with "他" for any other sex value or when
     * playerInfo is null.
     */
    public void updateGuestTitle() {
        if (playerInfo != null && playerInfo.sex == 0) {
            getTitleBar().setTitle(getResources().getString(R.string.ktv_zone_guest_information_title, "她"));
        } else {
            getTitleBar().setTitle(getResources().getString(R.string.ktv_zone_guest_information_title, "他"));
        }
    }

    /**
     * HOST only when playerId equals the logged-in id; for example, 1234 against a login of 1234
     * gives HOST, and any other value, including 0, gives GUEST.
     */
    private void resolveUserRole() {
        if (playerId == LoginManager.getPlayerId()) {
            userRole = ZoneFragment.UserRole.HOST;
        } else {
            userRole = ZoneFragment.UserRole.GUEST;
        }
    }

    /**
     * Only stores the detail; the load callback also hands it to the controller and then refreshes
     * the views.
     */
    public void setPlayerDetail(SPlayerInfoDetail detail) {
        this.playerDetail = detail;
    }

    /**
     * 初始化布局文件中的控件
     */
    private void bindViews(View view) {
        detailLayout = view.findViewById(R.id.ktv_zone_detail_layout);
        userInfoLayout = view.findViewById(R.id.ktv_zone_user_info_layout);
        noDataLayout = view.findViewById(R.id.ktv_zone_no_data_layout);
        noDataText = (TextView) view.findViewById(R.id.ktv_zone_no_data_text);
        noDataRequestText = (TextView) view.findViewById(R.id.ktv_zone_no_data_request_text);
        // The loading/error view lives under R.id.progress; its error click comes back to onClick,
        // which retries the load.
        emptyView = (KtvEmptyView) view.findViewById(R.id.progress);
        contentView = view.findViewById(R.id.contentView);
        // --------------联系方式
        contactTitle = (TextView) view.findViewById(R.id.ktv_zone_info_contact_title);
        contactContent = (TextView) view.findViewById(R.id.ktv_zone_info_contact_content);

        oldContactLayout = view.findViewById(R.id.ktv_edit_information_old_contact_layout);
        oldContactText = (TextView) view.findViewById(R.id.ktv_edit_information_old_contact_text);

        wechatLayout = view.findViewById(R.id.ktv_edit_information_contact_wx_layout);
        wechatText = (TextView) view.findViewById(R.id.ktv_edit_information_contact_wx_tv);

        qqLayout = view.findViewById(R.id.ktv_edit_information_contact_qq_layout);
        qqText = (TextView) view.findViewById(R.id.ktv_edit_information_contact_qq_tv);

        noContactView = view.findViewById(R.id.ktv_edit_information_no_contact);
        requestContactText = (TextView) view.findViewById(R.id.ktv_zone_info_request_contact_text);
        requestContactButton = (Button) view.findViewById(R.id.ktv_zone_info_request_contact_btn);

        // ----------------详细资料
        detailTitle = (TextView) view.findViewById(R.id.ktv_zone_info_detail_title);
        // 家乡
        hometownLayout = view.findViewById(R.id.ktv_edit_information_hometown_layout);
        hometownText = (TextView) view.findViewById(R.id.ktv_edit_information_hometown_text);

        // 婚姻
        marriageLayout = view.findViewById(R.id.ktv_edit_information_marriage_layout);
        marriageText = (TextView) view.findViewById(R.id.ktv_edit_information_marriage_text);

        // 职业
        careerLayout = view.findViewById(R.id.ktv_edit_information_career_layout);
        careerText = (TextView) view.findViewById(R.id.ktv_edit_information_career_text);

        // 公司
        companyLayout = view.findViewById(R.id.ktv_edit_information_company_layout);
        companyText = (TextView) view.findViewById(R.id.ktv_edit_information_company_text);

        // 学校
        schoolLayout = view.findViewById(R.id.ktv_edit_information_school_layout);
        schoolText = (TextView) view.findViewById(R.id.ktv_edit_information_school_text);

        // 爱好彩签
        favourLayout = view.findViewById(R.id.ktv_edit_information_favour_layout);
        favourFlowLayout = (FlowLayout) view.findViewById(R.id.ktv_edit_information_favour_flow_layout);

        // 有空常去
        oftenGoLayout = view.findViewById(R.id.ktv_edit_information_often_go_layout);
        oftenGoText = (TextView) view.findViewById(R.id.ktv_edit_information_often_go_text);

    }

    /**
     * 初始化控件事件监听
     */
    private void bindClickListeners() {
        // The request runs inside LoginChecker.checkLogin, and the logged-in id is compared again
        // inside the Runnable so a player never sends a contact request to themselves; the literal
        // 9 is passed where the no-data request passes 11.
        requestContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginChecker.checkLogin(mContext, new Runnable() {
                    @Override
                    public void run() {
                        if (playerInfo.playerId != LoginManager.getPlayerId()) {
                            ContactRequestHelper.sendRequest(playerInfo.playerId, playerInfo.sex, 9, mContext);
                        }
                    }
                });
            }
        });
        // Retry taps on the empty or error view are handled in onClick.
        emptyView.setErrorViewClickListener(this);
        // A long press on the QQ number opens an ActionPopupWindow. Only the item with id
        // ktv_comment_popup_copy acts: it copies the displayed text to the clipboard and shows
        // "已复制" (copied). Returning true consumes the long press, so no click follows it.
        qqText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ActionPopupWindow popupWindow = ActionPopupWindow.create(mContext);
                popupWindow.setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (id == R.id.ktv_comment_popup_copy) {
                            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(qqText.getText());
                            ToastUtils.show(mContext, "已复制");

                        }
                    }
                });
                popupWindow.initItems();
                popupWindow.show(view);
                return true;
            }
        });
        // Same copy popup as for QQ, but it copies the text currently shown in the WeChat row.
        wechatText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ActionPopupWindow popupWindow = ActionPopupWindow.create(mContext);
                popupWindow.setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (id == R.id.ktv_comment_popup_copy) {
                            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(wechatText.getText());
                            ToastUtils.show(mContext, "已复制");
                        }
                    }
                });
                popupWindow.initItems();
                popupWindow.show(view);
                return true;
            }
        });
    }

    /**
     * Loads once on first start; a playerId of 0 or less, meaning no usable entity was passed,
     * closes the fragment instead of requesting.
     */
    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if (playerId <= 0) {
            finish();
            return;
        }
        loadPlayerInfo(playerId);
    }

    /**
     * Does not reload on resume; later changes arrive through the broadcasts handled by
     * PlayerInfoReceiver.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    /**
     * Releases what onViewCreated set up: the image loader and the broadcast receiver.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseImageLoader();
        unregisterPlayerInfoReceiver();
    }

    /**
     * Listens for two actions: one that refreshes the host's own entity, and one that fetches the
     * details again.
     */
    private void registerPlayerInfoReceiver() {
        playerInfoReceiver = new PlayerInfoReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ktv.action.player_info_changed");
        filter.addAction("com.zaltatro.ktv.action.my_detail_info_change");
        registerBroadcastReceiver(playerInfoReceiver, filter);
    }

    /**
     * Clearing the field makes a repeated call do nothing.
     */
    private void unregisterPlayerInfoReceiver() {
        if (playerInfoReceiver != null) {
            unregisterBroadcastReceiver(playerInfoReceiver);
            playerInfoReceiver = null;
        }
    }

    /**
     * Reacts to the two profile-change actions registered in registerPlayerInfoReceiver.
     */
    private class PlayerInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.ktv.action.player_info_changed".equals(action)) {
                // Only the host reloads the entity, since LoginManager holds the logged-in
                // player's own info. isAlive guards the view updates. The hint reuses
                // isInfoComplete from the last refresh together with the controller's
                // isBasicInfoComplete.
                if (userRole == ZoneFragment.UserRole.HOST) {
                    playerInfo = LoginManager.getPlayerInfo();
                    if (isAlive()) {
                        infoController.setPlayerInfo(playerInfo);

                        if (isInfoComplete && infoController.isBasicInfoComplete()) {
                            noDataText.setVisibility(View.GONE);
                        } else {
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText(mContext.getResources().getString(R.string.ktv_zone_info_host_have_data));
                        }
                    }
                }
            } else if ("com.zaltatro.ktv.action.my_detail_info_change".equals(action)) {
                // Refetches the details for any role, which also reruns refreshContactAndDetails
                // on success.
                loadPlayerInfo(playerId);
            }
        }
    }

    /**
     * Shared by first start, the detail-change broadcast and the error retry. On success, the
     * order matters: the detail is stored before refreshContactAndDetails reads it, and the
     * content becomes visible only after every row has been set.
     */
    private void loadPlayerInfo(int playerId) {
        new GetPlayerInfoDetail(mContext).getPlayerInfoDetail(playerId, new GetPlayerInfoDetail.GetPlayerInfoDetailCallback() {
            @Override
            public void onSuccess(SPlayerInfoDetail object) {
                setPlayerDetail(object);
                infoController.setPlayerDetail(object);
                refreshContactAndDetails(rootView);

                emptyView.hideAllView();
                contentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                showLoadError(msg, type);

            }
        });
    }

    /**
     * Replaces the content with the error view, showing the server message; a tap on it retries
     * through onClick.
     */
    private void showLoadError(String msg, ErrorType type) {
        contentView.setVisibility(View.GONE);
        emptyView.hideAllView();
        emptyView.setErrorMessage(msg);
        emptyView.showError();
    }

    /**
     * Creates the loader used by ZoneInfoController and configures it right away with the 160
     * circular head drawable.
     */
    private void initImageLoader() {
        imageLoader = new ImageLoader(mContext, "ktv_edit_information");
        configureImageLoader();

    }

    private void configureImageLoader() {
        imageLoader.a(R.drawable.ktv_circular_head_size_160);

    }

    /**
     * Called only from onDestroyView, after the loader was created in onViewCreated.
     */
    private void releaseImageLoader() {
        imageLoader.c();
        imageLoader.f();
    }

    /**
     * Recomputes the whole page from playerDetail. It first resets the contact rows and dividers
     * to a baseline, then fills the contact block, then each detail row, then the no-data area.
     * Dividers zone_line_1 to 3 belong to the contact block, zone_line_5 to 11 each belong to one
     * detail row and are hidden with it, and zone_line_4 separates the sections.
     */
    private void refreshContactAndDetails(View rootView) {
        filledCount = 0;
        basicInfoCount = 0;
        // Becomes true once anything is shown to the viewer: a contact, the hidden-contact prompt,
        // or any detail row.
        boolean viewerState = false;
        isInfoComplete = true;
        // -------------------联系方式
        // 初始化联系方式区域
        oldContactLayout.setVisibility(View.GONE);
        contactContent.setVisibility(View.VISIBLE);
        qqLayout.setVisibility(View.GONE);
        wechatLayout.setVisibility(View.GONE);
        noContactView.setVisibility(View.GONE);
        rootView.findViewById(R.id.zone_line_1).setVisibility(View.GONE);
        rootView.findViewById(R.id.zone_line_2).setVisibility(View.GONE);
        rootView.findViewById(R.id.zone_line_3).setVisibility(View.GONE);

        rootView.findViewById(R.id.zone_line_5).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.zone_line_6).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.zone_line_7).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.zone_line_8).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.zone_line_9).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.zone_line_10).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.zone_line_11).setVisibility(View.VISIBLE);

        // The single old-style contact string is used only when both QQ and WeChat are empty.
        if (StringUtils.isEmpty(playerDetail.getQq()) && StringUtils.isEmpty(playerDetail.getWechat())) {
            if (!StringUtils.isEmpty(playerDetail.getContact())) {
                // 旧版本的联系方式
                if (playerDetail.getContactState() == 1 || userRole == ZoneFragment.UserRole.HOST) { // 公开状态
                    // Visible when contactState is 1 or the viewer is the host, so the host always
                    // sees their own contact.
                    viewerState = true;
                    oldContactLayout.setVisibility(View.VISIBLE);
                    oldContactText.setText(playerDetail.getContact());
                    rootView.findViewById(R.id.zone_line_1).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.zone_line_3).setVisibility(View.VISIBLE);

                    filledCount++;
                    // Label rules: host with state 1 shows "(公开)", host with state 0 shows "(保密)",
                    // and anyone else who can see the contact gets an empty label.
                    if (userRole == ZoneFragment.UserRole.HOST && playerDetail.getContactState() == 1) {
                        contactTitle.setVisibility(View.VISIBLE);
                        contactContent.setText("(公开)");
                    } else if (userRole == ZoneFragment.UserRole.HOST && playerDetail.getContactState() == 0) {
                        contactTitle.setVisibility(View.VISIBLE);
                        contactContent.setText("(保密)");
                    } else {
                        contactTitle.setVisibility(View.VISIBLE);
                        contactContent.setText("");
                    }

                } else if (userRole == ZoneFragment.UserRole.GUEST && playerDetail.getContactState() == 0) {
                    // A guest facing state 0 sees "(保密)" and the request prompt. replaceAll treats
                    // "Ta" as a regex and swaps each occurrence for "她" when sex is 0, otherwise
                    // "他". A guest with any other state gets nothing here, and viewerState stays
                    // false.
                    contactTitle.setVisibility(View.VISIBLE);
                    contactContent.setText("(保密)");
                    noContactView.setVisibility(View.VISIBLE);
                    String reqText = mContext.getResources().getString(R.string.ktv_zone_information_default_contact_guest_hide_msg);
                    if (playerInfo.sex == 0) {
                        reqText = reqText.replaceAll("Ta", "她");
                    } else {
                        reqText = reqText.replaceAll("Ta", "他");
                    }
                    requestContactText.setText(reqText);
                    viewerState = true;
                }
            }
        } else {
            // viewerState is set before the visibility check, so for a guest with a contactState
            // other than 0 or 1 the section counts as having content although no contact row is
            // shown.
            viewerState = true;
            // Each of QQ and WeChat gets its own row and counts toward filledCount only when
            // non-empty.
            if (playerDetail.getContactState() == 1 || userRole == ZoneFragment.UserRole.HOST) {
                // 公开状态
                if (!StringUtils.isEmpty(playerDetail.getQq())) {
                    qqLayout.setVisibility(View.VISIBLE);
                    qqText.setText(playerDetail.getQq());
                    rootView.findViewById(R.id.zone_line_1).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.zone_line_3).setVisibility(View.VISIBLE);
                    filledCount++;
                } else {
                    qqLayout.setVisibility(View.GONE);
                }
                if (!StringUtils.isEmpty(playerDetail.getWechat())) {
                    wechatLayout.setVisibility(View.VISIBLE);
                    wechatText.setText(playerDetail.getWechat());
                    rootView.findViewById(R.id.zone_line_1).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.zone_line_3).setVisibility(View.VISIBLE);
                    filledCount++;
                } else {
                    wechatLayout.setVisibility(View.GONE);
                }
                // zone_line_2 sits between the QQ and WeChat rows, so it appears only when both
                // are present.
                if (!StringUtils.isEmpty(playerDetail.getQq()) && !StringUtils.isEmpty(playerDetail.getWechat())) {
                    rootView.findViewById(R.id.zone_line_2).setVisibility(View.VISIBLE);
                }

                if (userRole == ZoneFragment.UserRole.HOST && playerDetail.getContactState() == 1) {
                    contactTitle.setVisibility(View.VISIBLE);
                    contactContent.setText("(公开)");
                } else if (userRole == ZoneFragment.UserRole.HOST && playerDetail.getContactState() == 0) {
                    contactTitle.setVisibility(View.VISIBLE);
                    contactContent.setText("(保密)");
                } else {
                    contactTitle.setVisibility(View.VISIBLE);
                    contactContent.setText("");
                }

            } else if (userRole == ZoneFragment.UserRole.GUEST && playerDetail.getContactState() == 0) {
                // Same hidden-contact prompt as in the old-contact path; viewerState was already
                // set above.
                contactTitle.setVisibility(View.VISIBLE);
                contactContent.setText("(保密)");
                noContactView.setVisibility(View.VISIBLE);
                String reqText = mContext.getResources().getString(R.string.ktv_zone_information_default_contact_guest_hide_msg);
                if (playerInfo.sex == 0) {
                    reqText = reqText.replaceAll("Ta", "她");
                } else {
                    reqText = reqText.replaceAll("Ta", "他");
                }

                requestContactText.setText(reqText);
            }
        }

        // When all three contact values are empty, the whole contact section is hidden and
        // viewerState is reset to false. This runs before the detail rows, which can still set it
        // back to true.
        if (StringUtils.isEmpty(playerDetail.getContact()) && StringUtils.isEmpty(playerDetail.getQq()) && StringUtils.isEmpty(playerDetail.getWechat())) {
            contactTitle.setVisibility(View.GONE);
            contactContent.setVisibility(View.GONE);
            noContactView.setVisibility(View.GONE);
            viewerState = false;
            isInfoComplete = false;
        }

        // 家乡
        if (!StringUtils.isEmpty(ZoneInfoFormatter.getCityName(mContext, playerDetail.getCityId(), ""))) {
            // The city name comes from ZoneInfoFormatter with "" as the default, so an unknown
            // city id gives an empty result and hides the row and zone_line_5; the name is looked
            // up twice.
            viewerState = true;
            hometownLayout.setVisibility(View.VISIBLE);
            hometownText.setText(ZoneInfoFormatter.getCityName(mContext, playerDetail.getCityId(), ""));
            filledCount++;
            basicInfoCount++;
        } else {
            hometownLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.zone_line_5).setVisibility(View.GONE);
            isInfoComplete = false;
        }

        // 婚姻
        if (!StringUtils.isEmpty(ZoneInfoFormatter.getMaritalStatusText(playerDetail.getMaritalStatus(), getStringRes(R.string.ktv_edit_information_not_edit)))
                && playerDetail.getMaritalStatus() != 0) {
            // Requires both a non-empty status text, which defaults to the "not edited" string,
            // and a status other than 0; status 0 hides the row without clearing isInfoComplete.
            viewerState = true;
            marriageText.setText(ZoneInfoFormatter.getMaritalStatusText(playerDetail.getMaritalStatus(), getStringRes(R.string.ktv_edit_information_not_edit)));
            marriageLayout.setVisibility(View.VISIBLE);
            filledCount++;
            basicInfoCount++;
        } else {
            marriageLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.zone_line_6).setVisibility(View.GONE);
        }

        // 职业
        if (!StringUtils.isEmpty(playerDetail.getOccupation())) {
            // 非空时显示职业
            viewerState = true;
            // The occupation text also gets a left compound icon chosen by OccupationIconUtils
            // from the same text.
            careerLayout.setVisibility(View.VISIBLE);
            careerText.setText(playerDetail.getOccupation());
            careerText.setCompoundDrawablesWithIntrinsicBounds(OccupationIconUtils.getIconRes(playerDetail.getOccupation()), 0, 0, 0);
            filledCount++;
            basicInfoCount++;
        } else {
            careerLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.zone_line_7).setVisibility(View.GONE);
            isInfoComplete = false;
        }

        // 公司
        if (!StringUtils.isEmpty(playerDetail.getCompany())) {
            viewerState = true;
            companyLayout.setVisibility(View.VISIBLE);
            companyText.setText(playerDetail.getCompany());
            filledCount++;
            basicInfoCount++;
        } else {
            companyLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.zone_line_8).setVisibility(View.GONE);
            isInfoComplete = false;
        }
        // 学校

        if (!StringUtils.isEmpty(playerDetail.getSchool())) {
            viewerState = true;
            schoolLayout.setVisibility(View.VISIBLE);
            schoolText.setText(playerDetail.getSchool());
            filledCount++;
            basicInfoCount++;
        } else {
            schoolLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.zone_line_9).setVisibility(View.GONE);
            isInfoComplete = false;
        }

        // 爱好
        if (!StringUtils.isEmpty(playerDetail.getHobby())) {
            // Hobbies are shown as tag chips built by renderTags.
            viewerState = true;
            favourLayout.setVisibility(View.VISIBLE);
            renderTags(playerDetail.getHobby());
            filledCount++;
            basicInfoCount++;
        } else {
            favourLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.zone_line_10).setVisibility(View.GONE);
            isInfoComplete = false;
        }

        // 有空常去
        if (!StringUtils.isEmpty(playerDetail.getOftenAppear())) {
            viewerState = true;
            oftenGoLayout.setVisibility(View.VISIBLE);
            oftenGoText.setText(playerDetail.getOftenAppear());
            filledCount++;
            basicInfoCount++;
        } else {
            oftenGoLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.zone_line_11).setVisibility(View.GONE);
            isInfoComplete = false;
        }

        // With any visible content, the detail area is shown. The detail title appears only when
        // at least one detail row is visible; for example, contact only with basicInfoCount 0
        // hides it.
        if (viewerState) {
            noDataLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
            if (basicInfoCount > 0) {
                detailTitle.setVisibility(View.VISIBLE);
            } else {
                detailTitle.setVisibility(View.GONE);
            }
            rootView.findViewById(R.id.zone_line_4).setVisibility(View.VISIBLE);

            // For the host, the fill-in hint shows unless both isInfoComplete and the controller
            // report complete. The request text is hidden, yet its left drawable and background
            // are still tinted with the theme filter.
            if (userRole == ZoneFragment.UserRole.HOST) {
                // 当前用户是房主
                if (isInfoComplete && infoController.isBasicInfoComplete()) {
                    noDataText.setVisibility(View.GONE);
                } else {
                    // 填写详细资料去展示自己
                    noDataText.setVisibility(View.VISIBLE);

                    noDataText.setText(mContext.getResources().getString(R.string.ktv_zone_info_host_have_data));
                }
                noDataRequestText.setVisibility(View.GONE);
                Drawable[] drawable = noDataRequestText.getCompoundDrawables();
                if (drawable[0] != null) {
                    drawable[0].setColorFilter(SkinManager.getThemeColorFilter());
                }
                Drawable bg = noDataRequestText.getBackground();
                if (bg != null) {
                    bg.setColorFilter(SkinManager.getThemeColorFilter());
                }
                filledCount++;
                filledCount++;
            } else {
                // 当前用户非房主
                noDataLayout.setVisibility(View.GONE);
            }
        } else {
            // With nothing to show, the detail area and its divider are hidden and only the
            // no-data area remains, with wording chosen by role.
            detailLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            detailTitle.setVisibility(View.GONE);
            rootView.findViewById(R.id.zone_line_4).setVisibility(View.GONE);
            // The host is prompted with the host_no_data text and gets no request action.
            if (userRole == ZoneFragment.UserRole.HOST) {
                // 当前用户是房主
                // 填写详细资料去展示自己
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText(mContext.getResources().getString(R.string.ktv_zone_info_host_no_data));
                noDataRequestText.setVisibility(View.GONE);

            } else {
                // 当前用户非房主
                noDataText.setText(mContext.getResources().getString(R.string.ktv_zone_info_guest_no_data));
                // A guest gets a request button with an icon. Its click logs a statistics event
                // and then, behind the same login check and self-check as the contact request,
                // sends a request with the literal 11.
                noDataRequestText.setVisibility(View.VISIBLE);
                noDataRequestText.setText(mContext.getResources().getString(R.string.ktv_zone_info_guest_no_data_btn));
                noDataRequestText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_zone_no_data_guest_icon, 0, 0, 0);
                noDataRequestText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KtvStatistics.onEvent(mContext, "ktv_click_space_request_information");
                        LoginChecker.checkLogin(mContext, new Runnable() {
                            @Override
                            public void run() {
                                if (playerInfo.playerId != LoginManager.getPlayerId()) {
                                    ContactRequestHelper.sendRequest(playerInfo.playerId, playerInfo.sex, 11, mContext);
                                }
                            }
                        });
                    }
                });
            }
            // getCompoundDrawables returns left, top, right and bottom drawables; only the left
            // one and the background are tinted with the theme color filter, and each is skipped
            // when null.
            Drawable[] drawable = noDataRequestText.getCompoundDrawables();
            if (drawable[0] != null) {
                drawable[0].setColorFilter(SkinManager.getThemeColorFilter());
            }
            Drawable bg = noDataRequestText.getBackground();
            if (bg != null) {
                bg.setColorFilter(SkinManager.getThemeColorFilter());
            }
            filledCount++;
            filledCount++;
        }

    }

    /**
     * Shorthand for looking up a string resource through mContext.
     */
    private String getStringRes(int resId) {
        return mContext.getResources().getString(resId);
    }

    /**
     * 渲染标签
     */
    private void renderTags(String content) {
        // Clears earlier chips first, so repeated refreshes do not stack tags. bgPosition counts
        // only non-empty tags; for example, tags "A", "" and "B" give A position 0 and B position
        // 1 for TagUtils.getTagBackground. Every chip gets a 3dp margin on all four sides,
        // converted with NetworkUtils.dip2px.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ArrayList<String> tagLst = TagUtils.splitTags(content);
        favourFlowLayout.removeAllViews();
        int bgPosition = 0;
        for (String tag : tagLst) {
            if (!TextUtils.isEmpty(tag)) {
                TextView textView = (TextView) inflater.inflate(R.layout.ktv_tag_text_view, null);
                textView.setText(tag);
                textView.setBackgroundResource(TagUtils.getTagBackground(bgPosition));
                bgPosition++;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int margin = NetworkUtils.dip2px(mContext, 3.0F);
                layoutParams.setMargins(margin, margin, margin, margin);
                favourFlowLayout.addView(textView, layoutParams);

            }
        }
    }

    /**
     * The title's right text, set only for the host, logs an event and opens
     * EditInformationFragment with no arguments. A tap on the empty or error view shows the
     * loading state again and repeats loadPlayerInfo for the same playerId.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.ktv_common_title_right_text) {
            KtvStatistics.onEvent(mContext, "ktv_click_space_edit");
            startFragment(EditInformationFragment.class, null);

        } else if (id == R.id.ktv_emptylayout_view_empty_wrap || id == R.id.ktv_emptylayout_view_error_wrap) {
            emptyView.hideAllView();
            emptyView.showLoading();
            loadPlayerInfo(playerId);
        }

    }

}
