/*
 * Finds the shared title-bar views of either a BaseActivity or a BaseFragment host by id, once, at
 * construction, and sends their clicks to a single listener that dispatches on view id. Back
 * finishes the host unless a custom listener is set. The more button and message center open a
 * menu through the fragment or, in activity mode, the framework activity's delegate. The center
 * area goes to a callback, and clicks on the bar or title text can fire a double-click listener.
 * The host's layout must already exist when the helper is built; for a fragment, getView() must be
 * non-null. The remaining public methods adjust text, icons, visibility and per-view listeners on
 * the found views.
 */
package com.zaltatro.fanxing.base;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.ViewPagerFrameworkDelegate;
import com.zaltatro.common.msgcenter.helper.MsgTipHelper;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.widget.imageview.AlphaImageView;
import com.zaltatro.fanxing.R;

public class TitleBarHelper {
    protected View titleBar;
    protected AlphaImageView backButton = null;
    protected AlphaImageView moreButton = null, filterButton = null;
    protected View downIcon = null;
    protected LinearLayout centerLayout = null;
    protected TextView titleText = null, extraText = null;
    /**
     * Time of the first click in a pending double-click pair, with 0 meaning none is pending. The
     * bar and the title text share it, so one click on each within 500 ms also counts.
     */
    private long lastClickTime = 0;
    private LinearLayout sortOutLayout;
    /**
     * When true and the fragment has an activity, back finishes that whole activity instead of
     * only the fragment.
     */
    private boolean finishActivityAfterFragment = false;
    protected TextView filterText = null;
    int pendingIndex = 0;
    private String defaultTitle = "";
    private RelativeLayout msgCenterLayout;
    private ImageView msgIcon, msgIconTip;
    private TextView msgIconTipCount;
    int selectedItemId = -1;
    private Context context;
    ImageViewCompat filterImage = null;
    /**
     * Chooses which menu openMenu shows: false goes to the fragment, true goes to
     * frameworkActivity's delegate.
     */
    private boolean inActivity = false;
    public MsgTipHelper msgCenterHelper;
    BaseActivity activity;
    BaseFragment fragment;

    private AbsFrameworkActivity frameworkActivity;

    public void setFrameworkActivity(AbsFrameworkActivity actity) {
        frameworkActivity = actity;
    }

    /**
     * Views are looked up immediately, so the activity must have set its content view before this
     * runs.
     */
    public TitleBarHelper(BaseActivity activity) {
        this.activity = activity;
        this.fragment = null;
        this.context = activity;
        initViews();
    }

    /**
     * findTitleView dereferences fragment.getView(), so this must run after the fragment's view is
     * created.
     */
    public TitleBarHelper(BaseFragment fragment) {
        this.activity = null;
        this.fragment = fragment;
        this.context = fragment.getActivity();
        initViews();
    }

    public void setInActivity(boolean isInActivity) {
        inActivity = isInActivity;
    }

    private TitleDoubleClickListener titleDoubleClickListener;

    public void setTitleDoubleClickListener(TitleDoubleClickListener onTitleCliedListener) {
        titleDoubleClickListener = onTitleCliedListener;
    }

    private void initViews() {
        bindViews();
        bindClickListeners();
    }


    private void bindViews() {
        msgCenterLayout = findTitleView(R.id.fx_common_msg_center);
        titleText = findTitleView(R.id.fx_common_title_text);
        msgIcon = findTitleView(R.id.comm_msg_icon);
        msgIconTip = findTitleView(R.id.comm_msg_icon_tip);
        msgIconTipCount = findTitleView(R.id.comm_msg_icon_tip_count);
        titleBar = findTitleView(R.id.fx_common_title_bar);
        backButton = findTitleView(R.id.fx_common_title_back);
        moreButton = findTitleView(R.id.fx_common_title_more);
        filterButton = findTitleView(R.id.fx_common_title_filter);
        downIcon = findTitleView(R.id.fx_common_title_down_icon);
        extraText = findTitleView(R.id.fx_common_title_extra_text);
        centerLayout = findTitleView(R.id.fx_common_title_center_layout);
        filterText = findTitleView(R.id.fx_common_title_filter_text);
        filterImage = findTitleView(R.id.fx_common_title_filter_image);
        sortOutLayout = findTitleView(R.id.fx_sort_out);
        // Built even when the tip views were not found, in which case it receives nulls.
        msgCenterHelper = new MsgTipHelper(context, msgIconTip, msgIconTipCount);
    }

    /**
     * The back button's presence marks the full title bar as present. The other views are then
     * assumed to exist, and only the title text and bar are null-checked.
     */
    private void bindClickListeners() {
        if (backButton != null) {
            backButton.setOnClickListener(titleClickListener);
            moreButton.setOnClickListener(titleClickListener);
            downIcon.setOnClickListener(titleClickListener);
            centerLayout.setOnClickListener(titleClickListener);
            filterButton.setOnClickListener(titleClickListener);
            msgCenterLayout.setOnClickListener(titleClickListener);
            if (titleText != null) {
                titleText.setOnClickListener(titleClickListener);
            }
            if (titleBar != null) {
                titleBar.setOnClickListener(titleClickListener);
            }
        }
    }

    /**
     * 查找布局
     *
     * @param resid
     * @return
     */
    @SuppressWarnings("unchecked")
	private <T extends View> T findTitleView(int resid) {
        // The activity host is checked before the fragment. The unchecked cast means a view of the
        // wrong type fails with ClassCastException at the assigned field, not here.
        if (activity != null) {
            return (T) activity.findViewById(resid);
        } else if (fragment != null) {
            return (T) fragment.getView().findViewById(resid);
        }
        return null;
    }

    private View.OnClickListener backClickListener;

    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            // One listener serves every title view, and the clicked view's id selects the action.
            int id = v.getId();
            if (id == R.id.fx_common_title_back) {
                if (backClickListener != null) {
                    backClickListener.onClick(v);
                } else {
                    // With no custom back listener, the default back action finishes the host.
                    finishHost();
                }
            } else if (id == R.id.fx_common_title_more) {
                openMenu();
            } else if (id == R.id.fx_common_title_center_layout || id == R.id.fx_common_title_down_icon) {
                if (centerClickCallback != null)
                    centerClickCallback.onClick(v);
            } else if (id == R.id.fx_common_title_filter) {
                if (filterClickCallback != null) {
                    filterClickCallback.onClick(v);
                }
            } else if (id == R.id.fx_common_title_bar) {
                if (titleDoubleClickListener != null) {
                    // Two clicks within 500 ms count as a double click. lastClickTime is reset to
                    // 0 afterwards, so a third quick click starts a new pair.
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        titleDoubleClickListener.onTitleDoubleClick();
                        lastClickTime = 0;
                    } else {
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            } else if (id == R.id.fx_common_title_text) {
                // For the title text, a center callback takes priority over double-click
                // detection, so both never run for the same click.
                if (centerClickCallback != null) {
                    centerClickCallback.onClick(v);
                } else if (titleDoubleClickListener != null) {
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        titleDoubleClickListener.onTitleDoubleClick();
                        lastClickTime = 0;
                    } else {
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            } else if (id == R.id.fx_common_msg_center) {
                // The message center opens the same menu as the more button.
                openMenu();
            }
        }
    };

    /**
     * The activity and fragment checks are independent ifs, though each constructor sets only one.
     * For a fragment, finish(true) is used unless the flag is set and an activity is attached.
     */
    private void finishHost() {
        if (activity != null) {
            activity.finish();
        }
        if (fragment != null) {
            if (fragment.getActivity() != null && finishActivityAfterFragment) {
                fragment.getActivity().finish();
            } else {
                fragment.finish(true);
            }
        }
    }

    public void setFinishActivityAfterFragment(boolean isFinishActivityAfterFgm) {
        finishActivityAfterFragment = isFinishActivityAfterFgm;
    }

    /**
     * Does nothing when the chosen route is missing, that is, no fragment, no frameworkActivity or
     * no delegate.
     */
    private void openMenu() {
        if (!inActivity) {
            if (this.fragment != null) {
                fragment.showMenu(true);
            }
        } else {
            if (frameworkActivity != null) {

                ViewPagerFrameworkDelegate delegate = frameworkActivity.getDelegate();
                if (delegate != null) {
                    delegate.showMenu(true);
                }
            }

        }
    }

    /**
     * centerClickCallback serves the center layout, the down icon and the title text.
     */
    private ClickCallback centerClickCallback, filterClickCallback;

    /**
     * Makes the down icon visible and sets the callback that all three center views use.
     */
    public void setDownIconClickCallback(ClickCallback clickCallback) {
        downIcon.setVisibility(View.VISIBLE);
        this.centerClickCallback = clickCallback;
    }

    /**
     * 设置返回按钮点击监听器
     *
     * @param listener
     */
    public void setBackClickListener(View.OnClickListener listener) {
        backClickListener = listener;
    }

    public void setBackImageResource(int resId) {
        backButton.setImageResource(resId);
    }


    /**
     * 设置右侧附加文字
     *
     * @param isShow
     * @param content
     * @param mExtraListener
     */
    public void setExtraText(boolean isShow, String content, View.OnClickListener mExtraListener) {
        // The listener is set even when hidden, and passing null removes any earlier one.
        extraText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        extraText.setText(content);
        extraText.setOnClickListener(mExtraListener);
    }

    /**
     * 设置带左侧图标的右侧附加文字
     *
     * @param isShow
     * @param content
     * @param initResouce  设置初始的图片
     * @param mExtraListener
     */
    public void setExtraTextWithIcon(boolean isShow, String content, int initResouce, View.OnClickListener mExtraListener) {
        // Fixes the text to opaque white at size 16 with the icon on the left. setBounds is
        // required because setCompoundDrawables draws with the bounds as given.
        extraText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        extraText.setText(content);
        extraText.setTextColor(0xffffffff);
        extraText.setTextSize(16);
        Drawable drawable = context.getResources().getDrawable(initResouce);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        extraText.setCompoundDrawables(drawable, null, null, null);
        extraText.setOnClickListener(mExtraListener);

    }

    /**
     * 设置右边extraText的文字
     *
     * @param text
     */
    public void setExtraTextContent(String text) {
        if (extraText != null) {
            extraText.setText(text);
        }
    }

    /**
     * 设置右边extraText是否显示
     *
     * @param isShow
     */
    public void setExtraTextVisible(boolean isShow) {
        if (isShow) {
            extraText.setVisibility(View.VISIBLE);
        } else {
            extraText.setVisibility(View.GONE);
        }
    }

    /**
     * The listener goes on sortOutLayout rather than the image, so the whole layout is the click
     * target.
     */
    public void setSortOutIcon(boolean isShow, int initResouce, View.OnClickListener mExtraListener) {
        filterImage.setVisibility(isShow ? View.VISIBLE : View.GONE);
        filterImage.setImageResource(initResouce);
        sortOutLayout.setOnClickListener(mExtraListener);
    }

    public void setFilterText(boolean isShow, String content, boolean isright, Drawable right, View.OnClickListener mExtraListener) {
        filterText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        filterText.setText(content);
        // The right drawable is only replaced when isright is true; otherwise existing compound
        // drawables stay. Bounds come from the drawable's minimum size.
        if (isright) {
            final Drawable drawable = right;
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            filterText.setCompoundDrawables(null, null, drawable, null);
        }
        filterText.setOnClickListener(mExtraListener);
    }

    /**
     * 设置筛选功能
     *
     * @param context
     * @param initResouce：初始的图片
     * @param listener：选择回调监听器
     */
    public void setSortOutMenu(Context context, int initResouce, final MenuSelectListener listener) {
        filterImage.setVisibility(View.VISIBLE);
        filterImage.setImageResource(initResouce);
        sortOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * 按选中状态给排序图标着色
     *
     * @param view
     * @param isSelect
     */
    private void tintFilterIcon(ImageViewCompat view, boolean isSelect) {
        // Uses the skin's SELECTED_ICON color when selected and NORMAL_ICON otherwise, turned into
        // a color filter by SkinManager.
        int color = SkinManager.getInstance().getColor(SkinColor.SELECTED_ICON);
        if (!isSelect) {
            color = SkinManager.getInstance().getColor(SkinColor.NORMAL_ICON);
        }
        final ColorFilter mNormalColorFilter = SkinManager.getInstance()
                .getColorFilter(color);
        view.setColorFilter(mNormalColorFilter);
    }


    /**
     * 设置标题栏
     *
     * @param title
     */
    public void setTitle(String title) {
        // Forces the title visible, so a title hidden by the layout shows once set.
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    public String getTitle() {
        // Returns an empty string when the view or its text is missing; a NullPointerException
        // here is swallowed and also yields an empty string.
        try {
            if (titleText != null && titleText.getText() != null) {
                return titleText.getText().toString();
            }
        } catch (NullPointerException ex) {
        }

        return "";
    }

    /**
     * 设置更多键是否显示
     *
     * @param show
     */
    public void setMoreVisible(boolean show) {
        moreButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setMsgCenterVisible(boolean show) {
        msgCenterLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Callback for the center views and the down icon, and for the filter button.
     */
    public interface ClickCallback {
        public void onClick(View v);
    }

    public interface MenuSelectListener {
        public void onClick(int itemId);
    }

    /**
     * Fired by the shared listener when the bar or title text is clicked twice within 500 ms.
     */
    public interface TitleDoubleClickListener {
        public void onTitleDoubleClick();
    }
    /**
     * Replaces the shared title listener on the more button, so openMenu no longer runs for it;
     * only the given listener does.
     */
    public void setMoreButton(int moreBtnResId, View.OnClickListener l) {
        moreButton.setImageResource(moreBtnResId);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(l);
    }


    /**
     * 记录当前选中项
     */
    public void setSelectedItemId(int itemID) {
        selectedItemId = itemID;
    }

    /**
     * 刷新消息中心icon
     */

    public void refreshMsgCenter() {
        // Makes the MsgTipHelper built in bindViews refresh its tip views, and is skipped if that
        // helper has been set to null.
        if (msgCenterHelper != null) msgCenterHelper.refresh();
    }


}
