/*
 * Shows one of three stacked layers (empty, loading, or error) inside a single container, or hides
 * the whole container. setupView inflates the layout and looks up each layer, its message text
 * view and its button; it also loads default messages from string resources. The message setters
 * only store text. Each show method records a type, lets changeEmptyType switch layer visibility,
 * and then writes the stored text into that layer's message view. The service-stop and no-network
 * messages reuse the error layer. The XML constructors also read a ktv_showIcon attribute that can
 * remove the message icons.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.ktv.R;

/**
 * "这是空白页" 和 "加载中页" 和 "失败页" 公用组件
 */
public class KtvEmptyView extends RelativeLayout {

    /**
     * 空白页
     */
    public static final int TYPE_EMPTY = 1;

    /**
     * 加载中页
     */
    public static final int TYPE_LOADING = 2;

    /**
     * 失败页
     */
    public static final int TYPE_ERROR = 3;

    /**
     * 隐藏所有层
     */
    public static final int TYPE_HIDE = 4;

    /**
     * 服务停止
     */
    public static final int TYPE_SERVICE_STOP = 5;

    /**
     * 无网
     */
    public static final int TYPE_NET_ERROR = 6;

    /**
     * 默认无数据消息
     */
    private static final int DEFAULT_EMPTY_STRING_ID = R.string.ktv_common_empty;

    /**
     * 默认无网消息
     */
    private static final int DEFAULT_NETERROR_STRING_ID = R.string.ktv_service_error_no_net;

    /**
     * 默认失败提示
     */
    private static final int DEFAULT_FAIL_STRING_ID = R.string.ktv_service_error;

    /**
     * 默认维护消息
     */
    private static final int DEFAULT_SERVICE_MAINTAIN_STRING_ID = R.string.ktv_common_service_stop;
    /**
     * 默认加载消息
     */
    private static final int DEFAULT_KTV_LOADING_TIPS_ID = R.string.ktv_loading_tips;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 布局加载器
     */
    private LayoutInflater mInflater;

    /**
     * 空白页
     */
    private View mEmptyView;

    /**
     * 加载中页
     */
    private View mLoadingView;

    /**
     * 空白内容控件
     */
    private TextView mEmptyTextView;

    /**
     * 加载内容控件
     */
    private TextView mLoadingTextView;

    /**
     * 空白内容
     */
    private CharSequence mEmptyText;

    /**
     * 加载内容
     */
    private CharSequence mLoadingText;

    /**
     * 失败页
     */
    private View mErrorView;

    /**
     * 失败内容文字
     */
    private TextView mErrorTextView;

    /**
     * 失败内容消息
     */
    private CharSequence mFailText;

    /**
     * 无网消息
     */
    private CharSequence mNetErrorText;

    /**
     * 维护消息
     */
    private CharSequence mServiceStopText;

    /**
     * 空白页按钮
     */
    private Button mEmptyButton;

    /**
     * 加载中按钮
     */
    private Button mLoadingButton;

    /**
     * 错误按钮
     */
    private Button mErrorButton;

    /**
     * 当前空白页类型
     */
    private int mEmptyType = TYPE_LOADING;

    /**
     * Read from the ktv_showIcon attribute, defaulting to true. Only initIcon writes it, so an
     * instance built with the Context-only constructor keeps true.
     */
    private boolean isShowIcon = true;

    /**
     * setupView must run before initIcon, because initIcon clears drawables on the text views that
     * setupView looks up. In the other order, both text views would still be null and nothing
     * would be cleared.
     */
    public KtvEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
        initIcon(context, attrs);
    }

    public KtvEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
        initIcon(context, attrs);
    }

    /**
     * initIcon is skipped here, so the message icons stay as the inflated layout defines them.
     */
    public KtvEmptyView(Context context) {
        super(context);
        setupView(context);
    }

    /**
     * This is the message view of the error layer, so it shows the error, service-stop and
     * no-network texts alike.
     */
    public TextView getErrorTextView() {
        return mErrorTextView;
    }

    /**
     * These hold the top icons of the empty and error messages, so that setIconVisible(false) can
     * be undone by a later setIconVisible(true).
     */
    private Drawable lastEmptyTopDrawable;

    private Drawable lastErrorTopDrawable;

    /**
     * 设置空页面图标显示状态
     */
    public void setIconVisible(boolean isDisplay) {
        // Index 1 of getCompoundDrawables is the top drawable. It is captured only while the cache
        // is still null, so a hide call does not overwrite the cached icon with the null it leaves
        // behind. If the icon is already absent on the first call, for example after
        // ktv_showIcon=false, nothing is cached and passing true shows no icon.
        if (mEmptyTextView != null) {
            if (lastEmptyTopDrawable == null) {
                lastEmptyTopDrawable = mEmptyTextView
                        .getCompoundDrawables()[1];
            }
            if (isDisplay) {
                mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(null,
                        lastEmptyTopDrawable, null, null);
            } else {
                mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, null, null);
            }
        }

        // This is the same capture-once logic for the error layer's message view.
        if (mErrorTextView != null) {
            if (lastErrorTopDrawable == null) {
                lastErrorTopDrawable = mErrorTextView
                        .getCompoundDrawables()[1];
            }
            if (isDisplay) {
                mErrorTextView.setCompoundDrawablesWithIntrinsicBounds(null,
                        lastErrorTopDrawable, null, null);
            } else {
                mErrorTextView.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, null, null);
            }
        }
    }

    /**
     * 在XML中配置是否显示Icon
     */
    private void initIcon(Context context, AttributeSet attrs) {
        // The TypedArray must be recycled after the value is read, which happens right below.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ktv_EmptyViewLayout);
        isShowIcon = typedArray.getBoolean(
                R.styleable.ktv_EmptyViewLayout_ktv_showIcon,
                true);
        typedArray.recycle();
        // All four compound drawable slots are cleared, not only the top one.
        if (!isShowIcon) {
            if (mEmptyTextView != null) {
                mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        null, null);
            }
            if (mErrorTextView != null) {
                mErrorTextView.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        null, null);
            }
        }
    }

    /**
     * 获取loading页View
     */
    public View getLoadingView() {
        return mLoadingView;
    }

    /**
     * 设置加载View
     */
    public void setLoadingView(ViewGroup loadingView) {
        // Only the reference changes. Later visibility and click-listener calls target the new
        // view, but showLoading still writes into the text view found by setupView.
        this.mLoadingView = loadingView;
    }

    /**
     * 设置加载View
     */
    public void setLoadingViewRes(int resId) {
        // With a null root the inflated view is not attached to this layout, and its root layout
        // parameters are not applied.
        this.mLoadingView = mInflater.inflate(resId, null);
    }

    /**
     * 获取空页VIEW
     */
    public View getEmptyView() {
        return mEmptyView;
    }

    /**
     * 设置空页VIEW
     */
    public void setEmptyView(ViewGroup emptyView) {
        this.mEmptyView = emptyView;
    }

    /**
     * 设置空页VIEW
     */
    public void setEmptyViewRes(int resId) {
        // As with the loading layer, the inflated view is detached and only replaces the
        // reference.
        this.mEmptyView = mInflater.inflate(resId, null);
    }

    /**
     * 获取失败页VIEW
     */
    public View getErrorView() {
        return mErrorView;
    }

    /**
     * 设置错误页VIEW
     */
    public void setErrorView(ViewGroup errorView) {
        this.mErrorView = errorView;
    }

    /**
     * 设置错误页VIEW
     */
    public void setErrorViewRes(int resId) {
        this.mErrorView = mInflater.inflate(resId, null);
    }

    /**
     * 获取当前空白显示类型
     */
    public int getEmptyType() {
        return mEmptyType;
    }

    /**
     * 设置失败内容
     */
    public void setErrorMessage(String emptyErrorType) {
        // A null or empty message is ignored and the previous text is kept. The stored text
        // appears only on the next showError call.
        if (!TextUtils.isEmpty(emptyErrorType)) {
            this.mFailText = emptyErrorType;
        }
    }

    /**
     * 设置空页内容
     */
    public void setEmptyMessage(String emptyType) {
        // Null or empty input keeps the current text. The stored text is shown by the next
        // showEmpty call.
        if (!TextUtils.isEmpty(emptyType)) {
            this.mEmptyText = emptyType;
        }
    }

    /**
     * 设置空页内容
     */
    public void setEmptyMessage(Spanned emptyType) {
        // Stored as a CharSequence, so the spans of the Spanned text survive into setText.
        if (!TextUtils.isEmpty(emptyType)) {
            this.mEmptyText = emptyType;
        }
    }

    /**
     * 获取空页内容控件
     */
    public TextView getEmptyMessageView() {
        return mEmptyTextView;
    }

    /**
     * 设置Loading内容
     */
    public void setLoadingMessage(String loadingType) {
        // The loading text is applied on the next showLoading call; null or empty input is
        // ignored.
        if (!TextUtils.isEmpty(loadingType)) {
            this.mLoadingText = loadingType;
        }
    }

    /**
     * 设置空页显示图片
     */
    public void setEmptyDrawable(int iconId) {
        // An id of 0 or below is skipped and leaves the current icon in place.
        if (mEmptyTextView != null && iconId > 0) {
            mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(null,
                    mContext.getResources().getDrawable(iconId), null, null);
        }
    }

    /**
     * 设置错误图片
     */
    public void setErrorDrawable(int iconId) {
        if (mErrorTextView != null && iconId > 0) {
            mErrorTextView.setCompoundDrawablesWithIntrinsicBounds(null,
                    mContext.getResources().getDrawable(iconId), null, null);
        }
    }

    /**
     * 设置Loading点击事件
     */
    public void setLoadingViewListener(View.OnClickListener listener) {
        // The listener goes on the whole layer view, not on its button. It throws if the layer
        // reference was set to null.
        mLoadingView.setOnClickListener(listener);
    }

    /**
     * 设置空页点击事件
     */
    public void setEmptyViewClickListener(View.OnClickListener listener) {
        mEmptyView.setOnClickListener(listener);
    }

    /**
     * 设置失败页点击事件
     */
    public void setErrorViewClickListener(
            View.OnClickListener errorButtonClickListener) {
        mErrorView.setOnClickListener(errorButtonClickListener);
    }

    /**
     * 转换空白页类型
     */
    private void changeEmptyType() {
        // Every type except TYPE_HIDE makes this container visible and exactly one layer visible.
        // TYPE_SERVICE_STOP and TYPE_NET_ERROR both map to the error layer. An unknown value falls
        // to default and changes nothing.
        switch (mEmptyType) {
            case TYPE_EMPTY:
                this.setVisibility(VISIBLE);
                mEmptyView.setVisibility(VISIBLE);
                mErrorView.setVisibility(GONE);
                mLoadingView.setVisibility(GONE);
                break;
            case TYPE_LOADING:
                this.setVisibility(VISIBLE);
                mEmptyView.setVisibility(GONE);
                mErrorView.setVisibility(GONE);
                mLoadingView.setVisibility(VISIBLE);
                break;
            case TYPE_ERROR:
                this.setVisibility(VISIBLE);
                mEmptyView.setVisibility(GONE);
                mErrorView.setVisibility(VISIBLE);
                mLoadingView.setVisibility(GONE);
                break;
            case TYPE_HIDE:
                // For TYPE_HIDE, the three layers are hidden first and then the container itself.
                mEmptyView.setVisibility(GONE);
                mErrorView.setVisibility(GONE);
                mLoadingView.setVisibility(GONE);
                this.setVisibility(GONE);
                break;
            case TYPE_SERVICE_STOP:
                this.setVisibility(VISIBLE);
                mEmptyView.setVisibility(GONE);
                mErrorView.setVisibility(VISIBLE);
                mLoadingView.setVisibility(GONE);
                break;
            case TYPE_NET_ERROR:
                this.setVisibility(VISIBLE);
                mEmptyView.setVisibility(GONE);
                mErrorView.setVisibility(VISIBLE);
                mLoadingView.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化视图信息
     */
    private void setupView(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // Passing this as the root attaches the layout's children directly under this
        // RelativeLayout.
        mInflater.inflate(R.layout.ktv_empty_view_group, this);
        // Each default message is resolved once here. The setters replace these values but never
        // reload them.
        mEmptyText = mContext.getString(DEFAULT_EMPTY_STRING_ID);
        mFailText = mContext.getString(DEFAULT_FAIL_STRING_ID);
        mNetErrorText = mContext.getString(DEFAULT_NETERROR_STRING_ID);
        mServiceStopText = mContext
                .getString(DEFAULT_SERVICE_MAINTAIN_STRING_ID);
        mLoadingText = mContext.getString(DEFAULT_KTV_LOADING_TIPS_ID);
        // Each layer contains its own view with id textViewMessage. Searching inside each layer's
        // container picks that layer's copy, whereas a search from this view would return only the
        // first match.
        mEmptyView = findViewById(R.id.ktv_emptylayout_view_empty_wrap);
        mEmptyTextView = (TextView) mEmptyView
                .findViewById(R.id.textViewMessage);
        mEmptyButton = (Button) mEmptyView
                .findViewById(R.id.buttonEmpty);
        // The three buttons start hidden. getEmptyButton lets a caller show and wire up the
        // empty-layer button.
        mEmptyButton.setVisibility(GONE);
        mErrorView = findViewById(R.id.ktv_emptylayout_view_error_wrap);
        mErrorTextView = (TextView) mErrorView
                .findViewById(R.id.textViewMessage);
        mErrorButton = (Button) mErrorView
                .findViewById(R.id.buttonError);
        mErrorButton.setVisibility(GONE);
        mLoadingView = findViewById(R.id.ktv_loading_view);
        mLoadingTextView = (TextView) mLoadingView
                .findViewById(R.id.textViewMessage);
        mLoadingButton = (Button) mLoadingView
                .findViewById(R.id.buttonLoading);
        mLoadingButton.setVisibility(GONE);
    }

    public Button getEmptyButton() {
        return mEmptyButton;
    }

    /**
     * 显示空页面
     */
    public void showEmpty() {
        // Visibility is switched before the stored text is written. So setEmptyMessage must be
        // called before showEmpty for the new text to appear.
        mEmptyType = TYPE_EMPTY;
        changeEmptyType();
        mEmptyTextView.setText(mEmptyText);
    }

    /**
     * 显示加载页面
     */
    public void showLoading() {
        mEmptyType = TYPE_LOADING;
        changeEmptyType();
        mLoadingTextView.setText(mLoadingText);
    }

    /**
     * 显示失败
     */
    public void showError() {
        mEmptyType = TYPE_ERROR;
        changeEmptyType();
        mErrorTextView.setText(mFailText);
    }

    /**
     * 显示服务停机状态
     */
    public void showServiceStop() {
        // This records TYPE_ERROR, so getEmptyType reports TYPE_ERROR here. Only the message
        // distinguishes the service-stop state from a plain failure.
        mEmptyType = TYPE_ERROR;
        changeEmptyType();
        mErrorTextView.setText(mServiceStopText);
    }

    /**
     * 显示无网页面
     */
    public void showNoNetwork() {
        // This also records TYPE_ERROR and shows the error layer, this time with the no-network
        // message.
        mEmptyType = TYPE_ERROR;
        changeEmptyType();
        mErrorTextView.setText(mNetErrorText);
    }

    /**
     * 隐藏所有视图
     */
    public void hideAllView() {
        // Message texts are left as they are, so a later show call displays whatever was last
        // stored.
        mEmptyType = TYPE_HIDE;
        changeEmptyType();
    }

    /**
     * 自定义文本颜色
     */
    public void setCustomTextColor(int color) {
        // This colours the three message views only; the buttons keep their own text colour.
        mLoadingTextView.setTextColor(color);
        mErrorTextView.setTextColor(color);
        mEmptyTextView.setTextColor(color);
    }
}
