package com.zaltatro.fm.common;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.android.R;
import com.zaltatro.fm.framework.component.base.BaseWorkerFragmentActivity;

/**
 * @functionDesc 带有通用标题栏的Activity
 */
public abstract class FmBaseCommonTitleFragmentActivity extends BaseWorkerFragmentActivity {
    /**
     * Back Image
     */
    private ImageView titleBackImage;

    /**
     * Text View
     */
    private TextView titleText;

    protected ViewGroup titleBar = null;

    /**
     * Java runs field initializers, including the two listener fields below, before this
     * constructor body, so those anonymous listeners exist before the reference to Hack is
     * printed.
     */
    public FmBaseCommonTitleFragmentActivity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onContentChanged()
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Each view is looked up again every time the content changes, so a new layout without
        // these ids leaves the fields null; only the back image and title bar are null-checked before use.
        titleBackImage = (ImageView) findViewById(R.id.fm_common_title_back_image);
        if (titleBackImage != null) {
            titleBackImage.setOnClickListener(backClickListener);
        }
        titleText = (TextView) findViewById(R.id.fm_common_title_txt);
        // titleBar is protected and may be null when the layout has no element with this id, so
        // subclasses must check it before use.
        titleBar = (ViewGroup) findViewById(R.id.fm_common_title_bar);
        if (titleBar != null) {
            titleBar.setOnClickListener(titleBarClickListener);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back click listener.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        /*
         * (non-Javadoc)
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */
        @Override
        public void onClick(View v) {
            onBackClick();
        }
    };

    /**
     * Title bar click listener
     */
    private View.OnClickListener titleBarClickListener = new View.OnClickListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        /*
         * (non-Javadoc)
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */
        @Override
        public void onClick(View v) {
            onTitleBarClick();
        }
    };

    /**
     * On back click.
     */
    protected void onBackClick() {
        finish();
    }

    protected void onTitleBarClick() {

    }

}
