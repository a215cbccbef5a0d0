/*
 * Shows one player's profile details page. The page has a header bound through
 * ProfileHeaderHolder, a contact section built from QQ, WeChat or a single older contact field,
 * and detail rows from hometown to often-visited place. onViewCreated reads the player entity from
 * the arguments and compares its id with the session's id to pick HOST or GUEST. It then sets up
 * the title bar and shows a loading state. onFragmentFirstStart requests the detail, and on
 * success bindContactAndInfo toggles every row and divider; on failure the error view offers a
 * retry through onClick. A broadcast receiver refreshes the header or reloads the detail, reusing
 * the role, playerInfo and allFieldsFilled state left by the last bind.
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
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.player.SPlayerInfoDetail;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.util.ZoneTagUtil;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.common.widget.FlowLayout;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.dynamic.popup.CommentPopupWindow;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.player.GetPlayerInfoDetail;
import com.zaltatro.ktv.android.zone.bottombar.ProfileHeaderHolder;
import com.zaltatro.ktv.android.zone.utils.CareerDataProvider;
import com.zaltatro.ktv.android.zone.utils.ProfileUtils;
import com.zaltatro.ktv.android.zone.utils.ZoneRequestSender;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener itself so the title bar's edit text and the empty view's retry
 * areas share one onClick, which tells them apart by view id.
 */
public class ZoneUserInfoFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    /**
     * Arguments key under which callers put the KtvPlayerInfoEntity that onViewCreated reads with
     * getParcelable.
     */
    public static String playerInfoArgKey = "zone_player_info_entity";
    private View noDataLayout, contentView;
    private ImageLoader headImageLoader;
    private KtvPlayerInfoEntity playerInfo;
    private View detailLayout, userInfoLayout;
    private View rootView;
    private TextView noDataText;
    private TextView noDataRequestText;
    private KtvEmptyView emptyView;
    private BroadcastReceiver infoChangeReceiver;
    private ProfileHeaderHolder infoController;
    /**
     * Starts as GUEST and is recomputed by resolveUserRole once playerId is known; HOST means the
     * shown profile belongs to the logged-in user.
     */
    private ZoneFragment.Role role = ZoneFragment.Role.GUEST;
    /**
     * Reset at the start of each bind and raised once per shown contact or detail row, plus two in
     * either final branch of bindContactAndInfo.
     */
    private int infoCount = 0;
    /**
     * Counts only the detail rows shown (hometown through often-visited); bindContactAndInfo shows
     * detailTitle only when it is above zero.
     */
    private int basicInfoCount = 0;
    private SPlayerInfoDetail playerInfoDetail;
    private TextView contactTitle, contactContent;
    private View oldContactLayout;
    private TextView oldContactText;
    private View wechatLayout;
    private TextView wechatText;
    private View qqLayout;
    private TextView qqText;
    private View noContactView;
    private TextView requestContactText;
    private Button requestContactButton;
    private TextView detailTitle;
    private View hometownLayout;
    private TextView hometownText;
    private View marriageLayout;
    private TextView marriageText;
    private View careerLayout;
    private TextView careerText;
    private View companyLayout;
    private TextView companyText;
    private View schoolLayout;
    private TextView schoolText;
    private View favourLayout;
    private FlowLayout favourFlowLayout;
    private View oftenGoLayout;
    private TextView oftenGoText;
    /**
     * Stays 0 when no entity was passed, which makes onFragmentFirstStart finish the fragment
     * instead of loading.
     */
    private int playerId = 0;
    /**
     * Recomputed by every bindContactAndInfo and read again by the receiver; it turns false when a
     * contact, hometown, career, company, school, hobby or often-visited value is missing, but
     * never because of marital status.
     */
    private boolean allFieldsFilled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is returned without attaching it to the container and becomes the view
        // handed to onViewCreated.
        return inflater.inflate(R.layout.ktv_zone_info_detail_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The image loader must exist before setupContentView, because the ProfileHeaderHolder
        // built there takes it in its constructor.
        initHeadImageLoader();
        rootView = view;
        // Views are looked up before setupClickListeners, which attaches listeners to several of
        // them.
        bindViews(view);
        setupClickListeners();
        // getArguments() is dereferenced directly, so the fragment has to be started with an
        // arguments bundle; the entity inside it may be absent.
        playerInfo = this.getArguments().getParcelable(playerInfoArgKey);
        if (playerInfo != null) {
            playerId = playerInfo.playerId;
        }
        // Role depends on playerId, so it is resolved only after the entity has been read;
        // setupContentView then uses the role for the title and the header.
        resolveUserRole();
        setupContentView(view);
        // The content stays hidden behind the loading indicator until loadPlayerInfo succeeds and
        // makes it visible.
        emptyView.hideAllView();
        emptyView.showLoading();
        contentView.setVisibility(View.GONE);
        // Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
        // as this fragment's view.
        registerInfoReceiver();
    }

    private void setupContentView(View view) {
        initTitleBar();
        getTitleBar().setLeftBackVisible(false);
        // Only the owner gets the edit action: the right-hand title text is shown and routed to
        // onClick, which opens EditInformationFragment when the id matches the title's right text.
        if (role == ZoneFragment.Role.HOST) {
            getTitleBar().setTitle(this.getResources().getString(R.string.ktv_zone_host_information_title));
            getTitleBar().showRightText();
            getTitleBar().setRightText("编辑");
            getTitleBar().getRightTextView().setOnClickListener(this);
        } else {
            showGuestTitle();
        }
        // The header holder is bound to the entity passed in the arguments; the fetched detail is
        // added later by bindPlayerInfoDetail in the load callback.
        infoController = new ProfileHeaderHolder(this, headImageLoader, userInfoLayout);
        infoController.setLocation(ProfileHeaderHolder.LOCATION_OTHER);
        infoController.bindPlayerInfo(playerInfo);
        infoController.setRole(role);
        infoController.setHeaderClickable(false);
    }

    public void showGuestTitle() {
        // The pronoun in the guest title is chosen by sex: 0 gives "她", and any other value or a
        // missing entity gives "他".
        if (playerInfo != null && playerInfo.sex == 0) {
            getTitleBar().setTitle( this.getResources().getString(R.string.ktv_zone_guest_information_title, "她"));
        } else {
            getTitleBar().setTitle( this.getResources().getString(R.string.ktv_zone_guest_information_title, "他"));
        }
    }

    private void resolveUserRole() {
        // When no entity was passed, playerId 0 is compared here, which gives GUEST unless the
        // session id is also 0; onFragmentFirstStart finishes such a fragment anyway.
        if (playerId == UserSession.getPlayerId()) {
            role = ZoneFragment.Role.HOST;
        } else {
            role = ZoneFragment.Role.GUEST;
        }
    }

    /**
     * bindContactAndInfo dereferences this detail without a null check, so it has to be set first;
     * the load callback does both in that order.
     */
    public void setPlayerInfoDetail(SPlayerInfoDetail detail) {
        this.playerInfoDetail = detail;
    }




    private void bindViews(View view) {
        detailLayout = view.findViewById(R.id.ktv_zone_detail_layout);
        userInfoLayout = view.findViewById(R.id.ktv_zone_user_info_layout);
        noDataLayout = view.findViewById(R.id.ktv_zone_no_data_layout);
        noDataText = (TextView) view.findViewById(R.id.ktv_zone_no_data_text);
        noDataRequestText = (TextView) view.findViewById(R.id.ktv_zone_no_data_request_text);
        emptyView = (KtvEmptyView) view.findViewById(R.id.progress);
        contentView = view.findViewById(R.id.contentView);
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
        detailTitle = (TextView) view.findViewById(R.id.ktv_zone_info_detail_title);

        hometownLayout = view.findViewById(R.id.ktv_edit_information_hometown_layout);
        hometownText = (TextView) view.findViewById(R.id.ktv_edit_information_hometown_text);
        marriageLayout = view.findViewById(R.id.ktv_edit_information_marriage_layout);
        marriageText = (TextView) view.findViewById(R.id.ktv_edit_information_marriage_text);
        careerLayout = view.findViewById(R.id.ktv_edit_information_career_layout);
        careerText = (TextView) view.findViewById(R.id.ktv_edit_information_career_text);
        companyLayout = view.findViewById(R.id.ktv_edit_information_company_layout);
        companyText = (TextView) view.findViewById(R.id.ktv_edit_information_company_text);
        schoolLayout = view.findViewById(R.id.ktv_edit_information_school_layout);
        schoolText = (TextView) view.findViewById(R.id.ktv_edit_information_school_text);
        favourLayout = view.findViewById(R.id.ktv_edit_information_favour_layout);
        favourFlowLayout = (FlowLayout) view.findViewById(R.id.ktv_edit_information_favour_flow_layout);
        oftenGoLayout = view.findViewById(R.id.ktv_edit_information_often_go_layout);
        oftenGoText = (TextView) view.findViewById(R.id.ktv_edit_information_often_go_text);
    }

    private void setupClickListeners() {
        // Shown in the guest's hidden-contact branch; login is checked first, and the request
        // (code 9) is sent only when the viewer is not the profile's owner.
        requestContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginChecker.checkLogin(mActivity, new Runnable() {
                    @Override
                    public void run() {
                        if (playerInfo.playerId != UserSession.getPlayerId()) {
                            ZoneRequestSender.sendRequest(playerInfo.playerId, playerInfo.sex, 9, mActivity);
                        }
                    }
                });
            }
        });
        emptyView.setErrorViewClickListener(this);
        // A long press on the QQ value opens the shared comment popup as a copy menu; delete
        // options are hidden, and the menu listener is set again on each press so the copy takes
        // this field's current text.
        qqText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final CommentPopupWindow popupWindow = CommentPopupWindow.getInstance(mActivity);
                popupWindow.setOnMenuClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (id == R.id.ktv_comment_popup_copy) {
                            ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(qqText.getText());
                            ToastUtils.show(mActivity , "已复制");
                        }
                    }
                });
                popupWindow.hideDeleteOptions();
                popupWindow.showBelow(view);
                // Returning true consumes the long press so no normal click follows it.
                return true;
            }
        });
        // Same copy menu as for QQ, but copying the WeChat text; because the popup comes from
        // getInstance, the listener set on the latest long press decides which field is copied.
        wechatText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final CommentPopupWindow popupWindow = CommentPopupWindow.getInstance(mActivity);
                popupWindow.setOnMenuClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (id == R.id.ktv_comment_popup_copy) {
                            ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(wechatText.getText());
                            ToastUtils.show(mActivity , "已复制");
                        }
                    }
                });
                popupWindow.hideDeleteOptions();
                popupWindow.showBelow(view);
                return true;
            }
        });
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // A non-positive playerId means no profile to show, so the fragment is finished and
        // nothing is loaded.
        if (playerId <= 0) {
            this.finish();
            return;
        }
        // Loading starts here rather than in onViewCreated, so the request is sent once, when the
        // fragment first starts.
        loadPlayerInfo(playerId);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    /**
     * Releases the two resources created in onViewCreated: the image loader's cache and the
     * broadcast receiver.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseHeadImageLoader();
        unregisterInfoReceiver();
    }

    /**
     * Two actions are handled: player_info_changed refreshes only the header for the owner, and
     * my_detail_info_change reloads the whole detail.
     */
    private void registerInfoReceiver() {
        infoChangeReceiver = new PlayerInfoChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ktv.action.player_info_changed");
        filter.addAction("com.zaltatro.ktv.action.my_detail_info_change");
        registerBroadcastReceiver(infoChangeReceiver, filter);
    }

    private void unregisterInfoReceiver() {
        if (infoChangeReceiver != null) {
            unregisterBroadcastReceiver(infoChangeReceiver);
            // Clearing the field makes a second call skip unregistering.
            infoChangeReceiver = null;
        }
    }

    /**
     * Each call builds a new request object; onSuccess stores the detail, binds the header,
     * rebinds every row and then swaps the loading state for the content. onFail routes to
     * showLoadError.
     */
    private void loadPlayerInfo(int playerId) {
        new GetPlayerInfoDetail(mActivity).requestPlayerInfoDetail(playerId, new GetPlayerInfoDetail.GetPlayerInfoDetailCallback() {
            @Override
            public void onSuccess(SPlayerInfoDetail object) {
                setPlayerInfoDetail(object);
                infoController.bindPlayerInfoDetail(object);
                bindContactAndInfo(rootView);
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
     * The error view's click areas were wired to this fragment in setupClickListeners, so tapping
     * them reaches onClick, which shows loading again and retries the same playerId.
     */
    private void showLoadError(String msg, ErrorType type) {
        contentView.setVisibility(View.GONE);
        emptyView.hideAllView();
        emptyView.setErrorMessage(msg);
        emptyView.showError();
    }

    private void initHeadImageLoader() {
        // The header image loader is created per view and released in onDestroyView by clearing
        // and then closing its cache.
        headImageLoader = new ImageLoader(mActivity, "ktv_edit_information");
        setHeadImageSize();
    }

    private void setHeadImageSize() {
        // Sets the image shown while a head image is still loading.
        headImageLoader.setLoadingImage(R.drawable.ktv_circular_head_size_160);
    }

    private void releaseHeadImageLoader() {
        headImageLoader.clearCache();
        headImageLoader.closeCache();
    }

    /**
     * Rebuilds the whole section from playerInfoDetail and role, and it can run more than once
     * (initial load, retry, broadcast reload). For that reason every counter, flag, contact row
     * and divider is reset first, so nothing from the previous detail stays visible. Dividers 1 to
     * 3 start hidden and are shown only by contact rows; dividers 5 to 11 start visible and each
     * detail row hides its own when empty.
     */
    private void bindContactAndInfo(View view) {
        boolean hasData = false;
        infoCount = 0;
        basicInfoCount = 0;
        allFieldsFilled = true;
        oldContactLayout.setVisibility(View.GONE);
        contactContent.setVisibility(View.VISIBLE);
        qqLayout.setVisibility(View.GONE);
        wechatLayout.setVisibility(View.GONE);
        noContactView.setVisibility(View.GONE);

        view.findViewById(R.id.zone_line_1).setVisibility(View.GONE);
        view.findViewById(R.id.zone_line_2).setVisibility(View.GONE);
        view.findViewById(R.id.zone_line_3).setVisibility(View.GONE);
        view.findViewById(R.id.zone_line_5).setVisibility(View.VISIBLE);
        view.findViewById(R.id.zone_line_6).setVisibility(View.VISIBLE);
        view.findViewById(R.id.zone_line_7).setVisibility(View.VISIBLE);
        view.findViewById(R.id.zone_line_8).setVisibility(View.VISIBLE);
        view.findViewById(R.id.zone_line_9).setVisibility(View.VISIBLE);
        view.findViewById(R.id.zone_line_10).setVisibility(View.VISIBLE);
        view.findViewById(R.id.zone_line_11).setVisibility(View.VISIBLE);

        // QQ / WeChat take precedence over the older single contact field
        if (!CodecUtil.isEmpty(playerInfoDetail.getQq()) || !CodecUtil.isEmpty(playerInfoDetail.getWechat())) {
            // hasData is set as soon as QQ or WeChat exists, even for a guest whose contactState
            // matches neither branch below.
            hasData = true;
            // The values are shown when contactState is 1 or when the owner is viewing; a guest
            // facing state 0 falls to the hidden-contact branch.
            if (playerInfoDetail.getContactState() == 1 || (role == ZoneFragment.Role.HOST)) {
                if (!CodecUtil.isEmpty(playerInfoDetail.getQq())) {
                    qqLayout.setVisibility(View.VISIBLE);
                    qqText.setText(playerInfoDetail.getQq());
                    view.findViewById(R.id.zone_line_1).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.zone_line_3).setVisibility(View.VISIBLE);
                    infoCount++;
                } else {
                    qqLayout.setVisibility(View.GONE);
                }

                if (!CodecUtil.isEmpty(playerInfoDetail.getWechat())) {
                    wechatLayout.setVisibility(View.VISIBLE);
                    wechatText.setText(playerInfoDetail.getWechat());
                    view.findViewById(R.id.zone_line_1).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.zone_line_3).setVisibility(View.VISIBLE);
                    infoCount++;
                } else {
                    wechatLayout.setVisibility(View.GONE);
                }

                // Divider 2 separates the QQ and WeChat rows, so it is needed only when both are
                // present.
                if (!CodecUtil.isEmpty(playerInfoDetail.getQq()) && !CodecUtil.isEmpty(playerInfoDetail.getWechat())) {
                    view.findViewById(R.id.zone_line_2).setVisibility(View.VISIBLE);
                }
                // The owner sees whether the contact is marked "(公开)" for state 1 or "(保密)" for
                // state 0; a guest allowed to see the values gets an empty label.
                if (role == ZoneFragment.Role.HOST && playerInfoDetail.getContactState() == 1) {
                    contactTitle.setVisibility(View.VISIBLE);
                    contactContent.setText("(公开)");
                } else if (role == ZoneFragment.Role.HOST && playerInfoDetail.getContactState() == 0) {
                    contactTitle.setVisibility(View.VISIBLE);
                    contactContent.setText("(保密)");
                } else {
                    contactTitle.setVisibility(View.VISIBLE);
                    contactContent.setText("");
                }
            } else if (role == ZoneFragment.Role.GUEST && playerInfoDetail.getContactState() == 0) {
                contactTitle.setVisibility(View.VISIBLE);
                contactContent.setText("(保密)");
                noContactView.setVisibility(View.VISIBLE);
                // "Ta" in the resource text is replaced with the pronoun picked by playerInfo.sex,
                // using the same 0 rule as the guest title.
                String reqText = mActivity.getResources().getString(R.string.ktv_zone_information_default_contact_guest_hide_msg);
                if (playerInfo.sex == 0) {
                    reqText = reqText.replaceAll("Ta", "她");
                } else {
                    reqText = reqText.replaceAll("Ta", "他");
                }
                requestContactText.setText(reqText);
                hasData = true;
            }
        } else if (!CodecUtil.isEmpty(playerInfoDetail.getContact())) {
            if (playerInfoDetail.getContactState() == 1 || (role == ZoneFragment.Role.HOST)) {
                hasData = true;
                oldContactLayout.setVisibility(View.VISIBLE);
                oldContactText.setText(playerInfoDetail.getContact());
                view.findViewById(R.id.zone_line_1).setVisibility(View.VISIBLE);
                view.findViewById(R.id.zone_line_3).setVisibility(View.VISIBLE);
                infoCount++;
                if (role == ZoneFragment.Role.HOST && playerInfoDetail.getContactState() == 1) {
                    contactTitle.setVisibility(View.VISIBLE);
                    contactContent.setText("(公开)");
                } else if (role == ZoneFragment.Role.HOST && playerInfoDetail.getContactState() == 0) {
                    contactTitle.setVisibility(View.VISIBLE);
                    contactContent.setText("(保密)");
                } else {
                    contactTitle.setVisibility(View.VISIBLE);
                    contactContent.setText("");
                }
            } else if (role == ZoneFragment.Role.GUEST && playerInfoDetail.getContactState() == 0) {
                contactTitle.setVisibility(View.VISIBLE);
                contactContent.setText("(保密)");
                noContactView.setVisibility(View.VISIBLE);
                String reqText = mActivity.getResources().getString(R.string.ktv_zone_information_default_contact_guest_hide_msg);
                if (playerInfo.sex == 0) {
                    reqText = reqText.replaceAll("Ta", "她");
                } else {
                    reqText = reqText.replaceAll("Ta", "他");
                }
                requestContactText.setText(reqText);
                hasData = true;
            }
        }
        // With no contact value of any kind, the contact header and prompt are hidden and the
        // profile counts as incomplete. hasData is reset here, but the detail rows below can still
        // set it again.
        if (CodecUtil.isEmpty(playerInfoDetail.getContact()) && CodecUtil.isEmpty(playerInfoDetail.getQq()) && CodecUtil.isEmpty(playerInfoDetail.getWechat())) {
            contactTitle.setVisibility(View.GONE);
            contactContent.setVisibility(View.GONE);
            noContactView.setVisibility(View.GONE);
            hasData = false;
            allFieldsFilled = false;
        }

        // The city is resolved from the detail's city id with an empty fallback, so an unknown id
        // hides the hometown row and its divider 5.
        if (!CodecUtil.isEmpty(ProfileUtils.getCityName(mActivity, playerInfoDetail.getCityId(), ""))) {
            hasData = true;
            hometownLayout.setVisibility(View.VISIBLE);
            hometownText.setText(ProfileUtils.getCityName(mActivity, playerInfoDetail.getCityId(), ""));
            infoCount++;
            basicInfoCount++;
        } else {
            hometownLayout.setVisibility(View.GONE);
            view.findViewById(R.id.zone_line_5).setVisibility(View.GONE);
            allFieldsFilled = false;
        }

        // A marital status is shown only when it maps to a non-empty name and is not 0, so 0 is
        // treated as unset; a missing status does not clear allFieldsFilled.
        if (!CodecUtil.isEmpty(ProfileUtils.getRelationshipStatusName(playerInfoDetail.getMaritalStatus(), getStringById(R.string.ktv_edit_information_not_edit))) && playerInfoDetail.getMaritalStatus() != 0) {
            hasData = true;
            marriageText.setText(ProfileUtils.getRelationshipStatusName(playerInfoDetail.getMaritalStatus(), getStringById(R.string.ktv_edit_information_not_edit)));
            marriageLayout.setVisibility(View.VISIBLE);
            infoCount++;
            basicInfoCount++;
        } else {
            marriageLayout.setVisibility(View.GONE);
            view.findViewById(R.id.zone_line_6).setVisibility(View.GONE);
        }

        if (!CodecUtil.isEmpty(playerInfoDetail.getOccupation())) {
            hasData = true;
            careerLayout.setVisibility(View.VISIBLE);
            careerText.setText(playerInfoDetail.getOccupation());
            // The career text also gets a left icon that CareerDataProvider picks from the
            // occupation string.
            careerText.setCompoundDrawablesWithIntrinsicBounds(CareerDataProvider.getCareerIcon(playerInfoDetail.getOccupation()), 0, 0, 0);
            infoCount++;
            basicInfoCount++;
        } else {
            careerLayout.setVisibility(View.GONE);
            view.findViewById(R.id.zone_line_7).setVisibility(View.GONE);
            allFieldsFilled = false;
        }

        if (!CodecUtil.isEmpty(playerInfoDetail.getCompany())) {
            hasData = true;
            companyLayout.setVisibility(View.VISIBLE);
            companyText.setText(playerInfoDetail.getCompany());
            infoCount++;
            basicInfoCount++;
        } else {
            companyLayout.setVisibility(View.GONE);
            view.findViewById(R.id.zone_line_8).setVisibility(View.GONE);
            allFieldsFilled = false;
        }

        if (!CodecUtil.isEmpty(playerInfoDetail.getSchool())) {
            hasData = true;
            schoolLayout.setVisibility(View.VISIBLE);
            schoolText.setText(playerInfoDetail.getSchool());
            infoCount++;
            basicInfoCount++;
        } else {
            schoolLayout.setVisibility(View.GONE);
            view.findViewById(R.id.zone_line_9).setVisibility(View.GONE);
            allFieldsFilled = false;
        }


        if (!CodecUtil.isEmpty(playerInfoDetail.getHobby())) {
            hasData = true;
            favourLayout.setVisibility(View.VISIBLE);
            // The hobby string is split into separate tag views instead of being set as one text.
            addTagViews(playerInfoDetail.getHobby());
            infoCount++;
            basicInfoCount++;
        } else {
            favourLayout.setVisibility(View.GONE);
            view.findViewById(R.id.zone_line_10).setVisibility(View.GONE);
            allFieldsFilled = false;
        }

        // When this row is empty it hides its own divider, zone_line_11.
        if (!CodecUtil.isEmpty(playerInfoDetail.getOftenAppear())) {
            hasData = true;
            oftenGoLayout.setVisibility(View.VISIBLE);
            oftenGoText.setText(playerInfoDetail.getOftenAppear());
            infoCount++;
            basicInfoCount++;
        } else {
            oftenGoLayout.setVisibility(View.GONE);
            view.findViewById(R.id.zone_line_11).setVisibility(View.GONE);
            allFieldsFilled = false;
        }

        // With any visible data, the detail block and divider 4 are shown, and noDataLayout
        // carries the owner's completion hint. A guest gets noDataLayout hidden instead.
        if (hasData) {
            noDataLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
            if (basicInfoCount > 0) {
                detailTitle.setVisibility(View.VISIBLE);
            } else {
                detailTitle.setVisibility(View.GONE);
            }
            view.findViewById(R.id.zone_line_4).setVisibility(View.VISIBLE);
            if (role == ZoneFragment.Role.HOST) {
                // The hint is hidden only when every field checked in this method is filled and
                // the header holder also reports its info complete; the receiver repeats this test
                // when the header changes.
                if (allFieldsFilled && infoController.isInfoComplete()) {
                    noDataText.setVisibility(View.GONE);
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText(mActivity.getResources().getString(R.string.ktv_zone_info_host_have_data));
                }
                noDataRequestText.setVisibility(View.GONE);
                // Index 0 is the left compound drawable; it and the background are tinted with the
                // skin's theme color when present, even though the request text is hidden for the
                // owner.
                Drawable[] drawable = noDataRequestText.getCompoundDrawables();
                if (drawable[0] != null)
                    drawable[0].setColorFilter(SkinManager.getThemeColor());
                Drawable bg = noDataRequestText.getBackground();
                if (bg != null)
                    bg.setColorFilter(SkinManager.getThemeColor());

                infoCount++;
                infoCount++;
            } else {
                noDataLayout.setVisibility(View.GONE);
            }
        } else {
            // With nothing to show, only noDataLayout remains. The owner gets the empty-profile
            // hint, and a guest gets a tappable request link.
            detailLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            detailTitle.setVisibility(View.GONE);
            view.findViewById(R.id.zone_line_4).setVisibility(View.GONE);
            if (role == ZoneFragment.Role.HOST) {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText(mActivity.getResources().getString(R.string.ktv_zone_info_host_no_data));
                noDataRequestText.setVisibility(View.GONE);
            } else {
                noDataText.setText(mActivity.getResources().getString(R.string.ktv_zone_info_guest_no_data));
                noDataRequestText.setVisibility(View.VISIBLE);
                noDataRequestText.setText(mActivity.getResources().getString(R.string.ktv_zone_info_guest_no_data_btn));
                noDataRequestText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_zone_no_data_guest_icon, 0, 0, 0);
                // A new listener replaces the previous one on each bind. A tap logs a statistics
                // event, checks login, and sends request code 11 only when the viewer is not the
                // profile's owner.
                noDataRequestText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        KtvStatistics.onEvent(mActivity, "ktv_click_space_request_information");
                        LoginChecker.checkLogin(mActivity, new Runnable() {
                            @Override
                            public void run() {
                                if (playerInfo.playerId != UserSession.getPlayerId()) {
                                    ZoneRequestSender.sendRequest(playerInfo.playerId, playerInfo.sex, 11, mActivity);
                                }
                            }
                        });
                    }
                });
            }
            // Tinting runs after the guest branch has set the left icon, so the newly set drawable
            // is the one tinted.
            Drawable[] drawable = noDataRequestText.getCompoundDrawables();
            if (drawable[0] != null)
                drawable[0].setColorFilter(SkinManager.getThemeColor());
            Drawable bg = noDataRequestText.getBackground();
            if (bg != null)
                bg.setColorFilter(SkinManager.getThemeColor());

            infoCount++;
            infoCount++;
        }
    }

    /**
     * Resolves through the activity's resources, so it needs mActivity to be set.
     */
    private String getStringById(int resId) {
        return mActivity.getResources().getString(resId);
    }

    /**
     * Old tags are removed before adding, so a rebind replaces the hobby tags instead of appending
     * to them. bgPosition advances only for non-empty tags, so for tags "a", "", "b" the two shown
     * tags get background positions 0 and 1. Each tag has a dip2px(3.0F) margin on all four sides,
     * so neighbouring tags are separated by twice that.
     */
    private void addTagViews(String tags) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        ArrayList<String> tagLst = ZoneTagUtil.splitTags(tags);
        favourFlowLayout.removeAllViews();
        int bgPosition = 0;
        for (String tag : tagLst) {
            if (!TextUtils.isEmpty(tag)) {
                TextView textView = (TextView) inflater.inflate(R.layout.ktv_tag_text_view, null);
                textView.setText(tag);
                textView.setBackgroundResource(ZoneTagUtil.getTagBackground(bgPosition));
                bgPosition++;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int margin = NetworkUtils.dip2px(mActivity, 3.0F);
                layoutParams.setMargins(margin, margin, margin, margin);
                favourFlowLayout.addView(textView, layoutParams);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The title's right text appears only for the owner, so only the owner reaches the editor
        // through this branch.
        if (id == R.id.ktv_common_title_right_text) {
            KtvStatistics.onEvent(mActivity, "ktv_click_space_edit");
            startFragment(EditInformationFragment.class, null);
        } else if (id == R.id.ktv_emptylayout_view_empty_wrap || id == R.id.ktv_emptylayout_view_error_wrap) {
            emptyView.hideAllView();
            emptyView.showLoading();
            loadPlayerInfo(playerId);
        }
    }

    /**
     * An inner class so it can read and update this fragment's role, playerInfo, allFieldsFilled
     * and views directly.
     */
    private class PlayerInfoChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.ktv.action.player_info_changed".equals(action)) {
                // Only the owner's header is refreshed, from the session's player info, because
                // the session info describes the logged-in user.
                if (role == ZoneFragment.Role.HOST) {
                    playerInfo = UserSession.getPlayerInfo();
                    // playerInfo is replaced before the alive check, but views are touched only
                    // while the fragment is alive.
                    if (ZoneUserInfoFragment.this.isAlive()) {
                        infoController.bindPlayerInfo(playerInfo);
                        // Reuses allFieldsFilled from the last bindContactAndInfo, because only
                        // the header's completeness can have changed with this action.
                        if (allFieldsFilled && infoController.isInfoComplete()) {
                            noDataText.setVisibility(View.GONE);
                        } else {
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText(mActivity.getResources().getString(R.string.ktv_zone_info_host_have_data));
                        }
                    }
                }
            } else if ("com.zaltatro.ktv.action.my_detail_info_change".equals(action)) {
                // Reloads the full detail without showing the loading state, so the current
                // content stays on screen until onSuccess rebinds it.
                loadPlayerInfo(playerId);
            }
        }
    }
}
