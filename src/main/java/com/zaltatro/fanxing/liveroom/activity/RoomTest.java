/*
 * Shows a scrollable city list with a letter index beside it and a floating letter overlay.
 * onCreate fills the adapter from a JSON payload, then wires the list, the scroll-to-letter sync
 * and the letter-to-position jump. It also adds the overlay as a separate window. Scrolling
 * highlights the first visible city's letter in the index. Touching a letter scrolls the list and
 * briefly shows that letter in the overlay, which a delayed task hides again. The overlay window
 * is added once and removed in onDestroy.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseActivity;
import com.zaltatro.fanxing.livehall.adapter.CityListAdapter;
import com.zaltatro.fanxing.mall.widget.LetterListView;
import com.zaltatro.fanxing.pro.imp.location.City;
import com.zaltatro.fanxing.pro.imp.location.LetterCity;
import com.zaltatro.fanxing.pro.base.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RoomTest extends BaseActivity {

    /** 城市列表 */
    private ListViewCompat cityListView;

    /** 首字母 */
    private LetterListView letterListView;

    private TextView overlayText;

    /**
     * Created in onCreate before initViews, because the list and both listeners read it.
     */
    CityListAdapter cityAdapter;

    /** 上个首字母 */
    private String lastLetter = "";

    /**
     * Built with no Looper argument, so it binds to the thread creating the activity, the main
     * thread; the overlay hide task is posted here.
     */
    Handler handler = new Handler() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    };

    /**
     * Prints the Hack class only when SupportConfig.hackEnabled is set; the same block recurs in
     * the listeners and runnable below.
     */
    public RoomTest() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fx_liveroom_test);

        // Created before parsing so initViews has an adapter even when parsing fails.
        cityAdapter = new CityListAdapter(mContext);

        try {
            JSONObject json = new JSONObject("");
            City curCity = null;
            List<LetterCity> letterCity = null;
            ArrayList<City> cityList = new ArrayList<City>();

            // Expects a "data" field holding an array of letter groups, each carrying an ascCode
            // and its own cityList.
            letterCity =
                    JsonParser.getGson().fromJson(json.getString("data"),
                            new TypeToken<List<LetterCity>>() {
                                {
                                    if (SupportConfig.hackEnabled) {
                                        System.out.println(Hack.class);
                                    }
                                }
                            }.getType());
            // Flattens the groups into one list in group order, stamping each city with its
            // group's ascCode so the scroll listener can read the letter back from any row.
            for (int i = 0; i < letterCity.size(); i++) {
                LetterCity city = letterCity.get(i);
                for (int j = 0; j < city.cityList.size(); j++) {
                    curCity = city.cityList.get(j);
                    curCity.singerLetter = city.ascCode;
                    cityList.add(curCity);
                }
            }
            cityAdapter.setCities(cityList);
        } catch (Exception e) {
            // Any parse or structure error stops filling here; the trace is printed and the view
            // setup below still runs, leaving the adapter without these cities.
            e.printStackTrace();
        }

        initViews();
        initScrollAndLetters();
        initOverlay();

    }

    @Override
    public void onDestroy() {
        // Drops a pending hide so it cannot run against the overlay after it leaves the window.
        handler.removeCallbacks(hideOverlayTask);
        if (overlayAdded && windowManager != null) {
            // Removes the overlay synchronously; a view added to WindowManager is not removed with
            // the activity on its own.
            windowManager.removeViewImmediate(overlayText);
            overlayAdded = false;
        }
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // 城市列表
        letterListView = (LetterListView) findViewById(R.id.letter_view);
        cityListView = (ListViewCompat) findViewById(R.id.listview);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }

        });

    }

    /**
     * 初始化滚动事件
     */
    private void initScrollAndLetters() {

        // 滚动事件
        cityListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                if (cityAdapter == null || cityAdapter.getCount() <= 0) {
                    return;
                }
                // firstVisibleItem is passed to the adapter unchanged.
                City curCity = cityAdapter.getCity(firstVisibleItem);
                if (curCity == null || curCity.singerLetter.length() <= 0) {
                    return;
                }
                String letter = curCity.singerLetter.substring(0, 1);
                if (TextUtils.isEmpty(letter)) {
                    return;
                }
                // Only a change of letter reaches selectLetter, so repeated scroll callbacks with
                // the same top letter do nothing.
                if (!letter.equals(lastLetter)) {
                    letterListView.selectLetter(letter);
                }
                lastLetter = letter;
            }

        });
        letterListView.setVisibility(View.VISIBLE);
        // 首字母
        letterListView.setOnTouchingLetterChangedListener(new LetterListView.OnLetterChangedListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onLetterChanged(String s) {
                // indexOfLetter gives -1 when no city has that letter; the touch is then ignored
                // and the overlay stays hidden.
                int i = cityAdapter.indexOfLetter(s);
                if (i != -1) {
                    // Header views come before adapter rows in the list, so their count is added
                    // to get the list position.
                    cityListView.setSelection(cityListView.getHeaderViewsCount() + i);
                    // A single capital letter is drawn at size 50 with padding 20; any other
                    // label, such as several characters, uses size 30 with padding 10.
                    if (s.matches("[A-Z]")) {
                        overlayText.setTextSize(50);
                        overlayText.setPadding(20, 0, 0, 0);
                    } else {
                        overlayText.setTextSize(30);
                        overlayText.setPadding(10, 0, 0, 0);
                    }
                    overlayText.setText(s);
                    overlayText.setVisibility(View.VISIBLE);
                    // Cancelling before reposting restarts the 500 ms timer, so while the finger
                    // moves across letters the overlay stays up and hides 500 ms after the last
                    // change.
                    handler.removeCallbacks(hideOverlayTask);
                    handler.postDelayed(hideOverlayTask, 500);
                }
            }

            @Override
            public void onLetterReleased() {

            }

        });
        // initOverlay runs here and again from onCreate; the overlayAdded guard makes the second
        // call return without adding another window.
        initOverlay();
    }

    /**
     * True once the overlay is attached to the WindowManager; read by initOverlay and onDestroy.
     */
    private boolean overlayAdded = false;

    /**
     * 初始化悬浮字母提示
     */
    private void initOverlay() {
        // the overlay already shown must stay the one that is updated
        if (overlayAdded) {
            return;
        }

        // 初始化悬浮TextView
        overlayText =
                (TextView) LayoutInflater
                        .from(mActivity)
                        .inflate(R.layout.fx_overlay_view, null);

        // Starts hidden; only a letter touch makes it visible.
        overlayText.setVisibility(View.GONE);

        // 初始化layout参数
        overlayLayoutParams =
                new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
        // The window wraps its content and takes no touches or focus, so it never blocks the list
        // beneath; it is translucent and centred on screen.
        overlayLayoutParams.gravity = Gravity.CENTER;

        windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);

        if (overlayAdded == false) {
            windowManager.addView(overlayText, overlayLayoutParams);
            overlayAdded = true;
        }

    }

    WindowManager windowManager;

    WindowManager.LayoutParams overlayLayoutParams;

    private HideOverlayRunnable hideOverlayTask = new HideOverlayRunnable();

    /**
     * One shared instance, so removeCallbacks in the letter listener and onDestroy cancel the same
     * pending post.
     */
    private class HideOverlayRunnable implements Runnable {

        private HideOverlayRunnable() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            overlayText.setVisibility(View.GONE);
        }
    }
}
