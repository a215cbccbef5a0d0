package com.zaltatro.android.app.flexowebview;

import android.os.Bundle;
import android.view.View;

/**
 * The music core's web page: the arguments name its title ("web_title") and address
 * ("web_url"); the title bar shows the title and the page loads the address.
 */
public class KGFelxoWebFragment extends AbsBaseFlexoWebFragment {

    public static final String WEB_TITLE = "web_title";
    public static final String WEB_URL = "web_url";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enableTitleDelegate();
        initDelegates();
        Bundle args = getArguments();
        if (args != null) {
            if (getTitleDelegate() != null && args.getString(WEB_TITLE) != null) {
                getTitleDelegate().setTitle(args.getString(WEB_TITLE));
            }
            loadUrl(args.getString(WEB_URL));
        }
    }
}
