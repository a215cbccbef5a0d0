/*
 * Drives a shared title bar layout (back, more, filter, title text, center area and message
 * center) for either a BaseActivity or a BaseFragment host. A constructor picks the host, then
 * init looks up every view through findView and attaches one shared click handler. That handler
 * dispatches on view id to optional callbacks, to finishing the host, to opening a menu, or to
 * double-tap detection. Public setters change text, icons, visibility and listeners afterwards.
 * menuSelectedIndex and filterImage are package-visible so the filter option listeners can update
 * them through FilterMenuListener.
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

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.ViewPagerFrameworkDelegate;
import com.zaltatro.common.msgcenter.helper.MsgTipHelper;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.widget.imageview.AlphaImageView;
import com.zaltatro.fanxing.R;

public class TitleBarDelegate {
    private Context context;
    protected View titleBar;
    protected AlphaImageView backButton = null;
    protected AlphaImageView moreButton = null;
    protected AlphaImageView filterButton = null;
    protected View downIcon = null;
    protected LinearLayout centerLayout = null;
    private ClickCallback filterClickCallback;
    private ClickCallback centerClickCallback;
    private View.OnClickListener backClickListener;
    protected TextView titleText = null;
    protected TextView extraText = null;
    /**
     * Time in milliseconds of the first tap of a possible double tap; 0 means none is pending.
     * Title bar taps and title text taps share it.
     */
    private long lastClickTime = 0;
    private TitleClickListener titleClickListener;
    /**
     * When true, back in fragment mode finishes the whole hosting activity instead of only the
     * fragment.
     */
    private boolean finishActivityAfterFragment = false;
    protected TextView filterText = null;
    private TextView msgCountView;
    /**
     * Zero-based index of the chosen filter option, written by the option listeners and used to
     * pick the filter icon.
     */
    int menuSelectedIndex = 0;
    private String pendingTitle = "";
    private ImageView msgIcon,msgIconTip;
    public MsgTipHelper msgCenter;
    /**
     * -1 until setSelectedItemId is called.
     */
    int selectedItemId = -1;
    ImageViewCompat filterImage = null;
    private LinearLayout sortOutLayout;
    private RelativeLayout msgCenterLayout;
    /**
     * Chooses which menu openMenu shows: false uses the fragment, true uses the framework
     * activity's delegate.
     */
    private boolean isInActivity = false;

    BaseActivity activity;
    BaseFragment fragment;
    private AbsFrameworkActivity frameworkActivity;

    /**
     * init looks views up at once, so the activity's layout must already be set; otherwise every
     * lookup returns null and no click listener is bound.
     */
    public TitleBarDelegate(BaseActivity activity) {
        this.activity = activity;
        fragment = null;
        context = activity;
        init();
    }

    /**
     * The fragment's view must already exist, because findView calls getView() on it without a
     * null check.
     */
    public TitleBarDelegate(BaseFragment fragment) {
        activity = null;
        this.fragment = fragment;
        this.context = fragment.getActivity();
        init();
    }

    public void setFrameworkActivity(AbsFrameworkActivity frameworkActivity) {
        this.frameworkActivity = frameworkActivity;
    }

    public void setInActivity(boolean isInActivity) {
        this.isInActivity = isInActivity;
    }

    public void setTitleClickListener(TitleClickListener listener) {
        titleClickListener = listener;
    }

    private void init() {
        bindViews();
        bindClickListeners();
    }

    private void bindViews() {
        titleText = (TextView) findView(R.id.fx_common_title_text);
        titleBar=findView(R.id.fx_common_title_bar);
        backButton = (AlphaImageView) findView(R.id.fx_common_title_back);
        moreButton = (AlphaImageView) findView(R.id.fx_common_title_more);
        filterButton = (AlphaImageView) findView(R.id.fx_common_title_filter);
        downIcon = findView(R.id.fx_common_title_down_icon);
        extraText = (TextView) findView(R.id.fx_common_title_extra_text);
        centerLayout = (LinearLayout) findView(R.id.fx_common_title_center_layout);
        filterText = (TextView) findView(R.id.fx_common_title_filter_text);
        filterImage = (ImageViewCompat) findView(R.id.fx_common_title_filter_image);
        sortOutLayout = (LinearLayout) findView(R.id.fx_sort_out);
        msgCenterLayout= (RelativeLayout) findView(R.id.fx_common_msg_center);
        msgIcon=(ImageView)findView(R.id.comm_msg_icon);
        msgIconTip=(ImageView) findView(R.id.comm_msg_icon_tip);
        msgCountView= (TextView) findView(R.id.comm_msg_icon_tip_count);
        // Created even if the message views were not found, so msgCenter is non-null after
        // construction.
        msgCenter=new MsgTipHelper(context,msgIconTip,msgCountView);

    }

    private void bindClickListeners() {
        // backButton stands for the whole title bar: once it exists, the other five views are
        // assumed present, while titleText and titleBar are checked separately.
        if (backButton != null) {
            backButton.setOnClickListener(titleClickHandler);
            moreButton.setOnClickListener(titleClickHandler);
            downIcon.setOnClickListener(titleClickHandler);
            centerLayout.setOnClickListener(titleClickHandler);
            filterButton.setOnClickListener(titleClickHandler);
            msgCenterLayout.setOnClickListener(titleClickHandler);
            if (titleText != null) {
                titleText.setOnClickListener(titleClickHandler);
            }
            if(titleBar!=null){
                titleBar.setOnClickListener(titleClickHandler);
            }
        }
    }

    /**
     * The activity host wins if both are set; with neither host the result is null.
     */
    private View findView(int resId) {
        return activity != null ? activity.findViewById(resId) :
                fragment != null ? fragment.getView().findViewById(resId) : null;
    }

    /**
     * In fragment mode, the activity is finished only if the flag is set and the fragment is still
     * attached; otherwise only the fragment closes.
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

    private View.OnClickListener titleClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            // A custom back listener replaces the default finishing completely.
            if (id == R.id.fx_common_title_back) {
                if (backClickListener != null) {
                    backClickListener.onClick(v);
                } else {
                    finishHost();
                }
            } else if (id == R.id.fx_common_title_more) {
                    openMenu();
            }

            else if (id == R.id.fx_common_title_center_layout || id == R.id.fx_common_title_down_icon) {
                if (centerClickCallback != null) {
                    centerClickCallback.onClick(v);
                }
            } else if (id == R.id.fx_common_title_filter) {
                if (filterClickCallback != null) {
                filterClickCallback.onClick(v);
            }
            } else if (id == R.id.fx_common_title_bar) {
                // two taps within 500 ms count as a double click
                if (titleClickListener != null) {
                    // lastClickTime is reset to 0 after a double click, so a third quick tap
                    // starts a new pair instead of completing another double click.
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        // For example, a tap at 1000 ms stores 1000; a tap at 1300 ms gives 300 <
                        // 500, so the double tap fires.
                        titleClickListener.onDoubleClick();
                        lastClickTime = 0L;
                    } else {
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            }   else if (id == R.id.fx_common_title_text) {
                // A center callback takes priority over double-tap detection. Because
                // lastClickTime is shared, one tap on the title bar and one on the title text
                // within 500 ms also count as a double tap.
                if (centerClickCallback != null) {
                    centerClickCallback.onClick(v);
                } else {
                    if (titleClickListener != null) {
                        if (System.currentTimeMillis() - lastClickTime < 500) {
                            titleClickListener.onDoubleClick();
                            lastClickTime = 0L;
                        } else {
                            lastClickTime = System.currentTimeMillis();
                        }
                    }
                }
            }
            else if (id == R.id.fx_common_msg_center) {
                // The message center opens the same menu as the more button.
                openMenu();
            }
        }
    };

    public void setFinishActivityAfterFragment(boolean isFinishActivityAfterFgm) {
        finishActivityAfterFragment = isFinishActivityAfterFgm;
    }

    /**
     * Does nothing when the object needed for the chosen mode is null.
     */
    private void openMenu() {
        if (!isInActivity) {
            if (fragment != null) {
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
     * Shows the down icon as a cue. From now on, title text taps go to this callback instead of
     * double-tap detection.
     */
    public void setCenterClickCallback(ClickCallback clickCallback) {
        downIcon.setVisibility(View.VISIBLE);
        this.centerClickCallback = clickCallback;
    }

    public void setBackClickListener(View.OnClickListener listener) {
        backClickListener = listener;
    }

    public void setBackIcon(int resId) {
        backButton.setImageResource(resId);
    }


    /**
     * The listener is replaced on every call.
     */
    public void setExtraText(boolean visible, String text, View.OnClickListener mExtraListener) {
        extraText.setVisibility(visible ? View.VISIBLE : View.GONE);
        extraText.setText(text);
        extraText.setOnClickListener(mExtraListener);
    }
    /**
     * -1 is opaque white as an ARGB int, and 16 is in sp. Bounds are set from the drawable's
     * intrinsic size because setCompoundDrawables uses the bounds as given, and the icon is placed
     * at the left.
     */
    public void setExtraTextWithIcon(boolean visible, String text, int resId,View.OnClickListener mExtraListener) {
        extraText.setVisibility(visible ? View.VISIBLE : View.GONE);
        extraText.setText(text);
        extraText.setTextColor(-1);
        extraText.setTextSize(16);
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        extraText.setCompoundDrawables(drawable, null, null, null);
        extraText.setOnClickListener(mExtraListener);
    }

    /**
     * Unlike the other setters, this one tolerates a missing extra text view.
     */
    public void setExtraTextValue( String text) {
        if(extraText != null){
            extraText.setText(text);
        }
    }

    public void setExtraVisible(boolean isShow) {
        if (isShow)
            extraText.setVisibility(View.VISIBLE);
        else
            extraText.setVisibility(View.GONE);
    }

    /**
     * The listener goes on the enclosing sort-out layout, not on the image itself.
     */
    public void setFilterImage(boolean visible, int initResouce, View.OnClickListener mExtraListener) {
        filterImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        filterImage.setImageResource(initResouce);
        sortOutLayout.setOnClickListener(mExtraListener);

    }

    /**
     * drawable is read only when isright is true, and must then be non-null; otherwise the text
     * keeps whatever compound drawables it already had.
     */
    public void setFilterText(boolean visible, String text, boolean isright, Drawable drawable, View.OnClickListener mExtraListener) {
        filterText.setVisibility(visible ? View.VISIBLE : View.GONE);
        filterText.setText(text);
        if (isright) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            filterText.setCompoundDrawables(null, null, drawable, null);
        }
        filterText.setOnClickListener(mExtraListener);
    }

    /**
     * Taps on the sort-out layout open the filter menu. FilterMenuListener receives this delegate,
     * so its option listeners can update menuSelectedIndex and filterImage.
     */
    public void setFilterMenu(Context context, int initResouce, MenuItemListener menu) {
        filterImage.setVisibility(View.VISIBLE);
        filterImage.setImageResource(initResouce);
        sortOutLayout.setOnClickListener(new FilterMenuListener(this, context, menu));

    }

    /**
     * Chooses the skin's selected or normal color and applies it as a color filter over the icon.
     */
    private void tintFilterIcon(ImageViewCompat view, boolean isSelect) {
        int color = SkinManager.getInstance().getColor(SkinColor.SELECTED);
        if (!isSelect) {
            color = SkinManager.getInstance().getColor(SkinColor.NORMAL);
        }

        ColorFilter mNormalColorFilter = SkinManager.getInstance().getColorFilter(color);
        view.setColorFilter(mNormalColorFilter);
    }

    public void setTitle(String title) {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    /**
     * Returns an empty string when the title view or its text is missing.
     */
    public String getTitle() {
        try {
            if (titleText != null && titleText.getText() != null) {
                return titleText.getText().toString();
            }
        } catch (NullPointerException e) {

        }
        return "";
    }

    public static interface ClickCallback {
        public void onClick(View view);
    }

    /**
     * Fired when two taps on the title bar or title text arrive within 500 ms.
     */
    public static interface TitleClickListener {
        void onDoubleClick();
    }

    public void setMoreVisible(boolean visible){
        moreButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMsgCenterVisible(boolean visible){
        msgCenterLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Replaces the shared handler on moreButton, so these taps no longer open the menu.
     */
    public void setMoreButton(int resId, View.OnClickListener l) {
        moreButton.setImageResource(resId);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(l);
    }


    /**
     * Receives the one-based item id, 1 to 4 from the option listeners.
     */
    public static interface MenuItemListener {
        public void onClick(int itemId);
    }

    public void setSelectedItemId(int itemID) {
        this.selectedItemId = itemID;
    }

    public void clearMessageCount(){
         if(msgCenter!=null){
             msgCenter.clearCount();
         }
    }
}
