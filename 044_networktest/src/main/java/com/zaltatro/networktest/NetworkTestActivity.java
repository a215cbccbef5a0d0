package com.zaltatro.networktest;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.network.retrystatics.RetryStatistics;
import com.zaltatro.common.utils.ConnectivityUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NavigationUtils;
import com.zaltatro.common.utils.RingtoneFile;

import java.io.File;

/**
 * 网络检测界面
 */
public class NetworkTestActivity extends AbsFrameworkActivity {

    // draw ui used in different states
    private static int[] headerLayouts = new int[] {
        R.id.header_prepare, R.id.header_detecting, R.id.header_error, R.id.header_done
    };
    
    private static int[] bodyLayouts = new int[] {
        R.id.body_prepare, R.id.body_detecting, R.id.body_error, R.id.body_done
    };
    
    // control button text, according to state it is in
    private static int[] controlButtonTexts = new int[] {
        R.string.ctr_btn_prepare,
        R.string.ctr_btn_detecting,
        R.string.ctr_btn_error,
        R.string.ctr_btn_detecting_upload,
    };

    // button used in detecting state when uploading results
    private static int detectingUploadText = R.string.ctr_btn_detecting_upload;

    // background header and title bar color
    private static int[] stateColors = new int[] {
        R.color.network_blue,
        R.color.network_blue,     
        R.color.network_orange,   
        R.color.network_green
    };

    // current ui state
    private int state = -1;

    // detect state, focus on fine-grained state divided by detecting
    // we need the precise state to identify errors
    private int detectState = 0;

    // control button - react according to state
    private Button controlButton;

    // view at top of the activity
    private ImageButton closeButton;
    private TextView titleText;

    // list displaying to user current infomation
    private ListView detectList;

    // list adapter used by listview
    DetectListAdapter adapter;

    // message handler
    private DetectHandler handler;

    // network detector used to do detection
    private NetworkDetector detector;

    // statistics for retry
    private RetryStatistics retryStatistics;
    
    /**
     * control button on click treatment
     */
    private View.OnClickListener controlClickListener = new View.OnClickListener() {
        public void handleClick(View v) {
            switch (state) {
            case 0:
                if (ConnectivityUtils.isNetworkAvailable(NetworkTestActivity.this)) {
                    // start detecting
                    detectState = 1;
                    detector.start();
                    setState(1);
                } else {
                    Toast.makeText(NetworkTestActivity.this, R.string.comm_no_network, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                // if it is still detecting, stop it
                if (detectState == 1) {
                    detector.stop();
                    
                    if (retryStatistics != null) {
                        retryStatistics.cancel();
                    }
                    Toast.makeText(NetworkTestActivity.this, R.string.toast_detect_failed, Toast.LENGTH_SHORT).show();
                    // Returning to state 0 rebuilds the items and sets a new callback, so a later
                    // start begins with fresh marks.
                    setState(0);
                } else if (detectState == 3 
                        || detectState == 5) {
                    // it should be in upload state, jump to next page
                    setState(3);
                } else {
                    //error state
                    if (DebugLog.isDebug) {
                        DebugLog.d("NETTEST", "error state while in detecting ui, DetectState is " + detectState);
                    }
                    // reset detecting
                    setState(0);
                }
                break;
            case 2:
                // just close the network test, it might be
                // stopping detection or error, just close it for now
                finish();
                break;
            case 3:
                // share log file generated by detector
                shareReport();
                break;
            default:
                setState(0);
                break;
            }
        }
        @Override
        public void onClick(View v) {
            // Tracking must never block the click, so any failure it throws is swallowed.
            try {
                DataCollector.getInstance().trackClick(v);
            } catch (Throwable e) {
            }
            handleClick(v);
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // find views
        setContentView(R.layout.activity_network_test);
        initViews();

        // create handler
        handler = new DetectHandler();

        // let's set initial state here
        setState(0);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        NavigationUtils.adjustTitleBar(findViewById(R.id.common_title_bar), getActivity());
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detector != null) {
            detector.stop();
        }
    }

    /**
     * 
     * share the report file
     */
    private void shareReport(){
        File f = new RingtoneFile(NetworkDetector.logPath);
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra("subject", f.getName());
        emailIntent.putExtra("body", "android123 - email sender");
        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(f));
        // The MIME type is chosen from the log file's extension, with a generic binary type as the
        // fallback.
        if(f.getName().endsWith(".gz")) {
            emailIntent.setType("application/x-gzip");
        } else if(f.getName().endsWith(".txt")) {
            emailIntent.setType("text/plain");
        } else {
            emailIntent.setType("application/octet-stream");
        }
        startActivity(emailIntent);
    }
    
    // ui items
    private DetectItem[] items;

    /**
     * initialize items should be displayed in detection
     */
    private void setupItems() {
        // Each item is marked done only after every keyword in its list has arrived as a detector
        // message, for example "base" and "checkconfig" for the first item.
        items = new DetectItem[] {
            new DetectItem("基础环境", new String[]{"base", "checkconfig"}),
            new DetectItem("乐库内容", new String[]{"http"}),
            new DetectItem("文件下载", new String[]{"file"}),
            new DetectItem("网络服务", new String[]{"netgate", "uploadTestResult"}),
            new DetectItem("SD卡测试", new String[]{"sdcard"}),
        };
        
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * obtain the detector and set its callback
     */
    private void startDetection() {
        detector = NetworkDetector.getInstance();

        detector.setCallback(new NetworkDetector.DetectCallback() {
            @Override
            public void onDetectMessage(String message) {
                dispatchResult(message);
            }

            @Override
            public void onDetectFinished(boolean logCreated) {
                if (logCreated) {
                    // check upload
                    retryStatistics = new RetryStatistics(1);
                    // The upload runs inside the detector callback. All UI work below goes through
                    // the handler, since this callback may not be on the main thread.
                    final RetryStatistics.UploadResult result = retryStatistics.upload(NetworkDetector.logPath);
                    dispatchResult("uploadTestResult");
                    
                    if (result.isSuccess()) {
                        // Both 3 (upload succeeded) and 5 (upload failed) mean a log exists. The
                        // control button in state 1 treats either one as "go to the result page".
                        detectState = 3;
                    } else {
                        detectState = 5;
                    }
                    retryStatistics = null;

                    // The 300 ms delay lets the list show the "uploadTestResult" mark before the
                    // screen switches to the done state.
                    handler.sendEmptyMessageDelayed(2, 300);
                } else {
                    // bad luck, something wrong
                    detectState = 4;
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }

    /**
     * 消息派发
     */
    private void dispatchResult(String message) {
        // Marks every item that lists this keyword, then asks the main thread to redraw the list.
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                items[i].markKeyword(message);
            }
            handler.sendEmptyMessage(1);
        }
    }
    
    /**
     * 初始化视图
     */
    private void initViews() {
        controlButton = (Button) findViewById(R.id.controlBtn);
        controlButton.setOnClickListener(controlClickListener);
        
        titleText = (TextView) findViewById(R.id.common_title_bar_text);
        titleText.setText("蓝鲸小诊所");
        closeButton = (ImageButton) findViewById(R.id.common_title_bar_btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {

            public void handleClick(View v) {
                finish();
            }

            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {
                }
                handleClick(v);
            }
            
        });
        
        detectList = (ListView) findViewById(R.id.listview_detecting);
        adapter = new DetectListAdapter(this);
        detectList.setAdapter(adapter);
    }

    /**
     * The UI has four states: 0 prepare, 1 detecting, 2 error, 3 done. Each index selects the
     * header and body layout, button text and color from the static arrays, so those arrays must
     * stay the same length and in this order.
     */
    private void setState(int target) {
        // Re-entering the same state is a no-op, which avoids resetting items or restarting the
        // animation.
        if (target == state) {
            return;
        }

        // Any value outside 0..3 would run past the state arrays, so it is rejected here.
        if (target < 0 || target > 3) {
            throw new IllegalStateException("swithing to error state " + target);
        }

        state = target;

        // set control button
        setControlButton(controlButtonTexts[state], state == 1);

        // set background and title bar color
        RelativeLayout group_header = (RelativeLayout) findViewById(R.id.group_header);
        RelativeLayout common_title_bar = (RelativeLayout) findViewById(R.id.common_title_bar);
        group_header.setBackgroundColor(this.getResources().getColor(stateColors[state]));
        common_title_bar.setBackgroundColor(this.getResources().getColor(stateColors[state]));

        // let's move ui here, unnecessary elements, hide them
        for (int i = 0; i < headerLayouts.length; i++) {
            RelativeLayout header = (RelativeLayout) findViewById(headerLayouts[i]);
            header.setVisibility(target == i ? View.VISIBLE : View.GONE);

            RelativeLayout body = (RelativeLayout) findViewById(bodyLayouts[i]);
            body.setVisibility(target == i ? View.VISIBLE : View.GONE);
        }

        // reset the rotating image
        ImageView rotatingImageView = (ImageView) findViewById(R.id.imageView_detecting);
        // Clears the animation left from a previous state before the switch below starts a new
        // one, if any.
        rotatingImageView.setAnimation(null);
        
        switch (target) {
        case 0:
            // Items must exist before the callback is set, because dispatchResult ignores messages
            // while items is null.
            setupItems();
            startDetection();
            break;

        case 1: 
            // rotate the image here
            RotateAnimation rotation = new RotateAnimation(0, 360 * 100, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotation.setInterpolator(new LinearInterpolator());
            rotation.setRepeatCount(Animation.INFINITE);
            rotation.setDuration(200000);
            rotatingImageView.startAnimation(rotation);
            break;

        case 2:
            break;

        case 3:
            break;
        }
    }

    private void setControlButton(int textResid, boolean uploading) {
        Button controlBtn = (Button) findViewById(R.id.controlBtn);
        controlBtn.setText(textResid);

        if (uploading) {
            // disable the button while busy
            controlBtn.setEnabled(false);
        } else {
            controlBtn.setEnabled(true);
        }
    }

    // handle callbacks in main thread
    private class DetectHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                adapter.notifyDataSetChanged();
                break;
            case 2:
                setState(3);
                break;
            case 3:
                setState(2);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Adapter used by detect list
     *
     */
    private static class DetectListAdapter extends BaseAdapter {
        private DetectItem[] items;
        private LayoutInflater inflater; 

        /**
         * ctor
         */
        public DetectListAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * set items
         */
        public void setItems(DetectItem[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.length;
        }

        @Override
        public Object getItem(int position) {
            if (position < 0 || items == null || position >= items.length) {
                return null;
            }
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated every time instead of reusing convertView, so the status
            // animation always starts on a fresh view.
            final View view = inflater.inflate(R.layout.detect_item, parent, false);

            final Object item = getItem(position);
            final DetectItem detectItem;
            if (item == null || !(item instanceof DetectItem)) {
                detectItem = null;
            } else {
                detectItem = (DetectItem) item;
            }
            
            if (detectItem != null) {
                final TextView mItemName = (TextView) view.findViewById(R.id.tv_item_name);
                mItemName.setText(detectItem.name);
                
                final ImageView mItem_Status = (ImageView) view.findViewById(R.id.img_detect_status);
                
                if (detectItem.isAllDone()) {
                    mItem_Status.setImageResource(R.drawable.img_detect_done);
                    mItem_Status.setAnimation(null);
                } else {
                    mItem_Status.setImageResource(R.drawable.img_detect_loading);
                    
                    RotateAnimation rotation = new RotateAnimation(0,
                            360 * 100, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    rotation.setInterpolator(new LinearInterpolator());
                    rotation.setRepeatCount(Animation.INFINITE);
                    // 100 turns over 100 s gives one turn per second, twice the speed of the
                    // header image.
                    rotation.setDuration(100000);
                    mItem_Status.startAnimation(rotation);
                }
            }
            
            final View divider = view.findViewById(R.id.divider);
            // The last row hides its divider but keeps its space (INVISIBLE rather than GONE).
            if (position == getCount() - 1) {
                divider.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            
            return view;
        }
    }
    
    private static class DetectItem {
        
        public String name;
        public String[] keywords;
        
        public boolean[] keywordDone;
        
        public DetectItem(String name, String[] keywords) {
            this.name = name;
            this.keywords = keywords;
            if (this.keywords != null) {
                keywordDone = new boolean[this.keywords.length];
            }
        }
        
        /**
         * Empty or null keywords are ignored. Duplicate messages do nothing new, since marking
         * only ever sets a flag to true.
         */
        public void markKeyword(String keyword) {
            if (TextUtils.isEmpty(keyword)) {
                return;
            }
            
            for (int i = 0; this.keywords != null && i < this.keywords.length; i++) {
                if (keyword.equals(this.keywords[i])) {
                    keywordDone[i] = true;
                }
            }
        }
        
        /**
         * With no keywords, this returns true.
         */
        public boolean isAllDone() {
            boolean flg = true;
            for (int i = 0; keywordDone != null && i < keywordDone.length; i++) {
                if (!keywordDone[i]) {
                    flg = false;
                }
            }
            
            return flg;
        }
    }
}
