/*
 * Dialog with two wheels for choosing a chart volume. The year wheel lists the keys of the
 * response's year-to-volumes map, and the other wheel lists the volume names of the selected year.
 * The constructor binds the wheels, loads the year keys and fills both wheels, in that order. When
 * the year wheel settles, the volume wheel is rebuilt for the new year. Callers read the choice
 * with getSelectedStaging and turn its positions into an id with getVolumeIdAt.
 */
package com.zaltatro.android.netmusic.bills.rankinglist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.app.R;
import com.zaltatro.fanxing.information.OnWheelChangedListener;
import com.zaltatro.fanxing.information.OnWheelScrollListener;
import com.zaltatro.fanxing.information.WheelView;
import com.zaltatro.common.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * 榜单期刊选择对话框
 */

public class RankingVolumePickerDialog extends CommonDialog {

    private Context context;
    protected TextView titleView = null;

    /**
     * True while the year wheel is being scrolled, so onChanged skips rebuilding the volume wheel
     * until onScrollingFinished does it once.
     */
    private boolean wheelScrolling = false;
    private RankingVolumeResponse volumeInfo;
    private ArrayList<String> years;
    private VolumeWheelAdapter yearAdapter;
    private VolumeWheelAdapter volAdapter;
    private WheelView yearWheel;
    private WheelView volWheel;
    private TreeMap<String, ArrayList<RankingVolumeResponse.Volume>> yearVolumes;

    /**
     * initialYearPos is the year the dialog opened on. initialVolPos is the volume index applied
     * whenever the volume wheel is rebuilt, and startVolPos keeps the opening volume so it can be
     * restored.
     */
    private int initialYearPos;
    private int initialVolPos;
    private int startVolPos;

    private final int visibleItems = 5;

    public RankingVolumePickerDialog(Context ctx, RankingVolumeResponse rankingData, int selectedYear,
            int selectedVol) {
        super(ctx, null);
        this.context = ctx;
        this.volumeInfo = rankingData;
        initialYearPos = selectedYear;
        initialVolPos = selectedVol;
        startVolPos = selectedVol;
        View centerView = getLayoutInflater().inflate(R.layout.baseconfig_list_item_layout, null);
        setCenterView(centerView);
        setTitleText("选择期数");

        // do our work
        bindWheels(centerView);
        // bindWheels must run first because the other two steps use the wheel views, and loadYears
        // must precede initWheels, which reads years.
        loadYears();
        initWheels();
    }

    private void bindWheels(View mrview) {
        yearWheel = (WheelView) mrview.findViewById(R.id.year_wheel);
        volWheel = (WheelView) mrview.findViewById(R.id.single_wheel);
        yearWheel.setVisibleItems(visibleItems);

        yearWheel.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                syncAdapterPosition(wheel);
                if (!wheelScrolling) {
                    updateVolumeWheel(years.get(((VolumeWheelAdapter) wheel.getViewAdapter()).getRealPosition(newValue)));
                }
            }
        });
        yearWheel.addScrollListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                wheelScrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                wheelScrolling = false;
                syncAdapterPosition(wheel);
                int currentYearPos = ((VolumeWheelAdapter) wheel.getViewAdapter()).getRealPosition(wheel.getCurrentItem());
                // Example: opened on year 1, volume 3; settling on year 0 rebuilds the volume
                // wheel at 0, and returning to year 1 restores volume 3.
                if (currentYearPos != RankingVolumePickerDialog.this.initialYearPos) {
                    RankingVolumePickerDialog.this.initialVolPos = 0; // to the beginning
                } else {
                    RankingVolumePickerDialog.this.initialVolPos = RankingVolumePickerDialog.this.startVolPos;
                }
                updateVolumeWheel(years.get(((VolumeWheelAdapter) wheel.getViewAdapter()).getRealPosition(yearWheel
                        .getCurrentItem())));
            }
        });

        volWheel.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                syncAdapterPosition(wheel);
            }
        });
        volWheel.addScrollListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                syncAdapterPosition(wheel);
            }
        });
    }

    // 同步position与adapter中的position
    private void syncAdapterPosition(WheelView wheel) {
        // Marks the adapter item under the wheel's current item as selected and redraws the wheel
        // so the highlight follows it.
        VolumeWheelAdapter adapter = (VolumeWheelAdapter) wheel.getViewAdapter();

        int realposition = adapter.getRealPosition(wheel.getCurrentItem());
        adapter.setSelectedPosition(realposition);

        wheel.invalidateWheel(false);
    }

    private void loadYears() {
        // years holds the map keys in iteration order, so an index here matches the one
        // getVolumeIdAt looks up.
        years = new ArrayList<String>(0);
        yearVolumes = volumeInfo.getVolumeData().getYearVolumes();
        for (String year : yearVolumes.keySet()) {
            years.add(year);
        }
    }

    private void initWheels() {
        // year ... populate & mark current selecion
        yearAdapter = new VolumeWheelAdapter(getContext(), years);
        // initialYearPos must be a valid index into years, since the volume wheel is filled for
        // years.get(initialYearPos).
        yearAdapter.setSelectedPosition(initialYearPos);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCurrentItem(initialYearPos);

        // volumes ...
        updateVolumeWheel(years.get(initialYearPos));
    }

    private ArrayList<String> collectVolumeNames(ArrayList<RankingVolumeResponse.Volume> infos) {
        ArrayList<String> vols = new ArrayList<String>(0);
        for (int i = 0; i < infos.size(); i++) {
            vols.add(infos.get(i).getName());
        }
        return vols;
    }

    // do volume picking ...
    private void updateVolumeWheel(String year) {
        // An empty or missing map leaves the volume wheel unbuilt.
        if (yearVolumes == null || yearVolumes.size() == 0) {
            return;
        }
        ArrayList<String> vols = collectVolumeNames(yearVolumes.get(year));
        // A fresh adapter replaces the previous year's one, and volAdapter always refers to the
        // volume wheel's current adapter.
        volAdapter = new VolumeWheelAdapter(getContext(), vols);
        volAdapter.setTextSize(18);
        volAdapter.setSelectedPosition(initialVolPos);
        volWheel.setViewAdapter(volAdapter);
        volWheel.setCurrentItem(initialVolPos);
    }

    /**
     * The selected [year, vol, yearPos, volPos]
     */
    public String[] getSelectedStaging() {
        // Example: the map's third year and its first volume give {that year key, that volume's
        // name, "2", "0"}; callers parse entries 2 and 3 back to ints.
        String[] exactStaging = new String[4];

        int yearPos = yearAdapter.getRealPosition(yearWheel.getCurrentItem());
        // volPos is the mapped position, the same one entry 1 uses; getVolumeIdAt
        // later uses this value.
        int volPos = volAdapter.getRealPosition(volWheel.getCurrentItem());

        exactStaging[0] = years.get(yearAdapter.getRealPosition(yearWheel.getCurrentItem()));
        ArrayList<RankingVolumeResponse.Volume> vols = yearVolumes.get(exactStaging[0]);
        exactStaging[1] = vols.get(volAdapter.getRealPosition(volWheel.getCurrentItem())).getName();
        exactStaging[2] = String.valueOf(yearPos);
        exactStaging[3] = String.valueOf(volPos);

        return exactStaging;
    }

    /**
     * Reads the same map as yearVolumes; yearPos and volPos must be in range or the list lookups
     * throw.
     */
    public String getVolumeIdAt(int yearPos, int volPos) {
        String yearKey = years.get(yearPos);
        RankingVolumeResponse.Volume vol = volumeInfo.getVolumeData().getYearVolumes().get(yearKey).get(volPos);

        return vol.getId();
    }

}
