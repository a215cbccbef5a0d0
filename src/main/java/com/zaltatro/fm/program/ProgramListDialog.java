/*
 * Shows a full-width dialog at the bottom of the screen with one radio channel's program schedule,
 * and highlights the program airing now. Constructing it inflates the layout and at once starts
 * loadPrograms on a background thread, which fetches and parses the schedule and posts one message
 * to the handler. The handler then switches among the loading, list, empty and error views. The
 * worker writes the programs and programMinutes fields, and the handler and the minute-tick
 * receiver read them. While the dialog is shown, the receiver moves the highlight each minute;
 * dismiss unregisters it.
 */
package com.zaltatro.fm.program;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.module.fm.model.ProgramEntry;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fm.channel.ProgramInfoFetcher;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramListDialog extends Dialog implements View.OnClickListener {
    private View contentView;
    private View container;
    private ListView programList;
    private LinearLayout emptyLayout;
    private LinearLayout refreshLayout;
    private LinearLayout loadingLayout;

    private TextView titleView;
    private View bgView;
    private Activity activity;

    private ProgramListAdapter adapter;
    private ArrayList<ProgramEntry> programs;

    private RadioEntry radioEntry;
    private long channelId;

    private ImageView queueListBg;

    /**
     * The channel id is read once here. With the network available, an id of 0 ends every load in
     * the empty state.
     */
    public ProgramListDialog(Activity context, RadioEntry radioEntry) {
        super(context, R.style.fm_PopMenu);
        this.activity = context;
        this.radioEntry = radioEntry;
        channelId = this.radioEntry.getRadioKey();

        inflateContent(context);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp.windowAnimations = R.style.PlayerQueueListAnimation;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        getWindow().clearFlags(0x00000002);

        setCanceledOnTouchOutside(true);
    }

    private void inflateContent(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.fm_play_page_program, null);
        bindViews(contentView);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        addContentView(contentView, params);
    }

    /**
     * Binding also starts the first load, so fetching begins during construction, before show is
     * called.
     */
    private void bindViews(View view) {
        this.container = view.findViewById(R.id.fm_program_container);
        this.container.setOnClickListener(this);

        programList = (ListView) view.findViewById(R.id.fm_program_list_view);
        emptyLayout = (LinearLayout) view.findViewById(R.id.fm_program_list_empty);
        refreshLayout = (LinearLayout) view.findViewById(R.id.fm_program_refresh_layout);
        refreshLayout.setOnClickListener(this);
        loadingLayout = (LinearLayout) view.findViewById(R.id.fm_program_loading_layout);

        titleView = (TextView) view.findViewById(R.id.fm_play_page_program_title);
        bgView = view.findViewById(R.id.fm_program_bg);

        titleView.setText("节目单");
        adapter = new ProgramListAdapter(activity);
        programList.setAdapter(adapter);

        showLoading();
        loadPrograms();

        queueListBg = (ImageView) view.findViewById(R.id.fm_program_queue_list_bg);
    }

    /**
     * Retry shows the loading view and starts a fresh background load. Tapping the outer container
     * closes the dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fm_program_refresh_layout) {
            showLoading();
            loadPrograms();
        } else if (id == R.id.fm_program_container) {
            dismiss();
        }
    }

    /**
     * Each call starts a new thread. No network posts the error state, and a null response or
     * channel id 0 posts the empty state. Any exception from fetching or parsing also posts the
     * error state.
     */
    private void loadPrograms() {
        new Thread() {
            @Override
            public void run() {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    handler.sendEmptyMessage(messageShowError);
                    return;
                }

                ProgramInfoFetcher downProgramList = new ProgramInfoFetcher();
                try {
                    if (channelId != 0) {
                        String programString = downProgramList.fetchProgramInfo(channelId);
                        if (programString != null) {
                            parsePrograms(programString);
                        } else {
                            handler.sendEmptyMessage(messageShowEmpty);
                        }
                    } else {
                        handler.sendEmptyMessage(messageShowEmpty);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(messageShowError);
                }
            }
        }.start();
    }

    /**
     * Runs on the worker thread and reports only through the handler. A response counts only if
     * its channel_key equals channelId. State_code 1 with entries fills programs and
     * programMinutes; state_code 0, an empty list or a JSON error posts the empty state. Any other
     * combination posts nothing, so the loading view stays.
     */
    private void parsePrograms(String programString) {
        try {
            if(StringUtils.isEmpty(programString) || programString == null) {
                handler.sendEmptyMessage(messageShowEmpty);
            } else {
                JSONObject result = new JSONObject(programString);
                int channelKey = result.getInt("channel_key");
                int stateCode = result.getInt("state_code");
                JSONArray jsonArray = result.getJSONArray("program_list");
    
                if (channelKey == channelId && stateCode == 1) {
                    int length = jsonArray.length();
                    // An empty program_list shows the empty state.
                    if (length == 0) {
                        handler.sendEmptyMessage(messageShowEmpty);
                    } else {
                        // Programs and timeList grow only together, after both parts of the time
                        // parse, so index i of programMinutes is always the start of
                        // programs.get(i).
                        programs = new ArrayList<ProgramEntry>();
                        ArrayList<Integer> timeList = new ArrayList<Integer>();
                        for (int i = 0; i < length; i++) {
                            JSONObject json = (JSONObject) jsonArray.get(i);
        
                            ProgramEntry programEntry = new ProgramEntry();
                            programEntry.setChannelKey(channelKey);
                            String time = json.getString("program_time");
                            programEntry.setProgramTime(time);
                            programEntry.setProgramName(json.getString("program_name"));
        
                            // Only programs with a parsable "HH:mm" start time are kept
                            try {
                                // Example: "08:30" splits at index 2 into 8 and 30, giving 510
                                // minutes after midnight. A time with no colon is dropped
                                // silently, and "08:30:00" throws on the minute part and is
                                // dropped.
                                int indexOf = time.indexOf(":");
                                if (indexOf != -1) {
                                    int hour = Integer.valueOf(time.substring(0, indexOf));
                                    int min = Integer.valueOf(time.substring(indexOf + 1));
                                    timeList.add(hour *60 + min);
        
                                    programs.add(programEntry);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        programMinutes = new int[timeList.size()];
                        int size = programMinutes.length;
                        for (int i = 0; i < size; i++) {
                            programMinutes[i] = timeList.get(i);
                        }
                        // If every time failed to parse, this still posts an update, with an empty
                        // list and no highlight.
                        handler.sendEmptyMessage(messageUpdateList);
                    }
                } else if (channelKey == channelId && stateCode == 0) {
                    handler.sendEmptyMessage(messageShowEmpty);
                }
            }
        } catch (JSONException e) {
            handler.sendEmptyMessage(messageShowEmpty);
        }
    }

    private void showList() {
        programList.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    private void showEmpty() {
        programList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    private void showError() {
        programList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    private void showLoading() {
        programList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Minutes since local midnight from the device clock; for example, 14:05 gives 845.
     */
    private int currentMinutes() {
        Calendar calendar = Calendar.getInstance();
        int hourSystem = calendar.get(Calendar.HOUR_OF_DAY);
        int minSystem = calendar.get(Calendar.MINUTE);
        int systemTime = hourSystem * 60 + minSystem;
        return systemTime;
    }

    // Index of the program airing now, or -1 before the first program starts
    private int currentProgramIndex() {
        // The loop takes the entry before the first start later than now. The two checks after it
        // cover times before the first start and at or after the last, where the loop finds no
        // later start. Entries are searched as if ascending, but they are kept in feed order
        // without sorting. With starts 480, 600 and 720, a time of 650 gives 1, 400 gives -1 and
        // 800 gives 2.
        int systemTime = currentMinutes();
        int index = -1;
        if (programMinutes == null) {
            index = -1;
        } else {
            int length = programMinutes.length;
            if (length > 0) {
                for (int j = 0; j < length; j++) {
                    if (programMinutes[j] > systemTime) {
                        index = j - 1;
                        break;
                    }
                }
                if (systemTime < programMinutes[0]) {
                    index = -1;
                } else if (systemTime >= programMinutes[length - 1]) {
                    index = length - 1;
                }
            }
        }
        return index;
    }

    /**
     * These are compile-time constants, which lets them serve as switch case labels.
     * MessageTimeTick and messageRefreshTime share one value, so the receiver's messageRefreshTime
     * is handled by the messageTimeTick case.
     */
    private final int messageStart = (1 << 16) + 1;
    private final int messageUpdateList = (1 << 16) + 2;
    private final int messageShowEmpty = (1 << 16) + 3;
    private final int messageShowError = (1 << 16) + 4;
    private final int messageTimeTick = (1 << 16) + 5;
    private final int messageRefreshTime = (1 << 16) + 5;

    /**
     * Start minute of each kept program, aligned by index with programs. It stays null until a
     * load succeeds, and both currentProgramIndex and the receiver check for that.
     */
    private int[] programMinutes = null;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case messageUpdateList: {
                    adapter.setPrograms(programs);
                    // The index is computed again for each use, and each computation reads the
                    // clock. At -1 no row is highlighted and the list is not scrolled.
                    adapter.setCurrentPosition(currentProgramIndex());
                    adapter.notifyDataSetChanged();
                    if (currentProgramIndex() >= 0) {
                        programList.setSelection(currentProgramIndex());
                    }
                    showList();
                    break;
                }
                case messageShowEmpty: {
                    showEmpty();
                    break;
                }
                case messageShowError: {
                    showError();
                    break;
                }
                case messageTimeTick: {
                    adapter.setCurrentPosition(currentProgramIndex());
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    private TimeTickReceiver timeTickReceiver = null;

    private class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The system sends ACTION_TIME_TICK once a minute. Ticks before any programs are
            // loaded are ignored.
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK) && programMinutes != null && programMinutes.length > 0) {
                handler.sendEmptyMessage(messageRefreshTime);
            }
        }

    }

    @Override
    public void show() {
        // One receiver instance is reused across shows and registered again on each show. Show
        // also scrolls to the current program if programs are loaded.
        if (timeTickReceiver == null) {
            timeTickReceiver = new TimeTickReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        BroadcastHelper.registerReceiver(timeTickReceiver, filter);

        if (currentProgramIndex() >= 0 && programList != null) {
            programList.setSelection(currentProgramIndex());
        }

        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.fm.show.cntroll.pane"));
        // Any exception from unregistering is caught and ignored.
        if (timeTickReceiver != null) {
            try {
                BroadcastHelper.unregisterReceiver(timeTickReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A null bitmap leaves the current image in place.
     */
    public void setQueueListImage(Bitmap bitmap) {
        if (bitmap != null) {
            queueListBg.setImageBitmap(bitmap);
        }
    }

    /** The title's colour, which the player page matches to its theme. */
    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setBackgroundColor(int color) {
        // A colour of 0 is ignored, so the current background stays.
        if (color != 0) {
            bgView.setBackgroundColor(color);
        }
    }
}
