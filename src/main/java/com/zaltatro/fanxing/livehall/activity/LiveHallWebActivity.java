/*
 * Full-screen host for LiveHallWebFragment. The launch extras become its arguments and its back
 * control finishes the activity. Swipe-back and the layout's title bar are turned off, and the
 * back key walks the page history before closing.
 */
package com.zaltatro.fanxing.livehall.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;

@SuppressLint("SetJavaScriptEnabled")
public class LiveHallWebActivity extends DelegateSwipeBackActivity {
    private String TAG = LiveHallWebActivity.class.getSimpleName();
    private LiveHallWebFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses this layout for its fragment container and its title bar, which is hidden below.
        setContentView(R.layout.fx_list_about_me_activity_layout);

        if (savedInstanceState == null) {
            webFragment = new LiveHallWebFragment();
            Bundle bundle = getIntent().getExtras();
            webFragment.setArguments(bundle);
            webFragment.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fx_list_about_me_container, webFragment)
                    .commit();
        } else {
            webFragment = (LiveHallWebFragment) getSupportFragmentManager().findFragmentById(R.id.fx_list_about_me_container);
        }
        setSwipeBackEnable(false);
        findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history; only with no history left, or no WebView,
        // does it finish. The key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webFragment != null && webFragment.getWebView() != null && webFragment.getWebView().canGoBack()) {
                webFragment.getWebView().goBack();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Destroys the fragment's WebView after the activity's own teardown.
        if (webFragment != null && webFragment.getWebView() != null) {
            webFragment.getWebView().destroy();
        }
    }
}
