/*
 * Lets the user choose a year and then one of that year's volumes from a RankingCatalog, using two
 * wheels. Years are the keys of the catalog's TreeMap, so they appear in its ascending key order,
 * and the volume wheel is rebuilt with a fresh adapter whenever the chosen year settles. The
 * scrolling flag, set by the year wheel's scroll listener, keeps onChanged from rebuilding volumes
 * on every step of a drag, leaving that to onScrollingFinished. initialVolPos is shared state: it
 * picks the volume shown after each rebuild and is reset to 0 once a different year is reached.
 */
package com.zaltatro.android.netmusic.bills.rankinglist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.fanxing.information.OnWheelChangedListener;
import com.zaltatro.fanxing.information.OnWheelScrollListener;
import com.zaltatro.fanxing.information.WheelView;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingCatalog.VolumeInfo;
import com.zaltatro.common.dialog8.CustomDialog;

import java.util.ArrayList;
import java.util.TreeMap;

public class YearVolumePickerDialog extends CustomDialog {

	protected TextView titleView = null;
	private WheelView yearWheel;
	private WheelView volumeWheel;
    private ArrayList<String> yearNames;
    private TreeMap<String, ArrayList<VolumeInfo>> yearVolumeMap;
    private HighlightWheelAdapter yearAdapter;
    private HighlightWheelAdapter volumeAdapter;
    private boolean scrolling = false;
    private RankingCatalog response;
    private Context context;
    /**
     * Indexes into yearNames and into the current year's volume list, not year or volume values.
     */
    private int initialYearPos;
    private int initialVolPos;
    private final int visibleItemCount = 5;

	public YearVolumePickerDialog(Context context, RankingCatalog response, int initialYear, int initialVol) {
		super(context, null);
		this.context = context;
		this.response = response;
		this.initialYearPos = initialYear;
		this.initialVolPos = initialVol;
		View centerView = getLayoutInflater().inflate(R.layout.year_vol_picker_dialog, null);

		setCenterView(centerView);

		setTitleText("选择期数");
		initWheels(centerView);

        // loadYears must run before setupYearWheel, which indexes yearNames with initialYearPos.
        loadYears();
		setupYearWheel();
	}

	private void initWheels(View view) {
		yearWheel = (WheelView) view.findViewById(R.id.year);
		volumeWheel = (WheelView) view.findViewById(R.id.volume);

		yearWheel.setVisibleItems(visibleItemCount);
		yearWheel.addChangedListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				refreshWheel(wheel);
				// Changes that arrive while no drag is under way rebuild the volumes at once.
				if (!scrolling) {
					HighlightWheelAdapter adapter = (HighlightWheelAdapter) wheel.getViewAdapter();
					String key = yearNames.get(adapter.getRealPosition(newValue));
					updateVolumes(key);
				}
			}
		});
		yearWheel.addScrollListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				refreshWheel(wheel);

				HighlightWheelAdapter adapter = (HighlightWheelAdapter) wheel.getViewAdapter();
				int realPos = adapter.getRealPosition(wheel.getCurrentItem());
				// a different year starts again at its first volume
				if(realPos != initialYearPos){
					initialVolPos = 0;
				}
				adapter = (HighlightWheelAdapter) wheel.getViewAdapter();
				int i = adapter.getRealPosition(yearWheel.getCurrentItem());
				String key = yearNames.get(i);
				updateVolumes(key);
			}
		});
		
		volumeWheel.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                refreshWheel(wheel);
            }
        });
		volumeWheel.addScrollListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                refreshWheel(wheel);
            }
        });
	}

    /**
     * Moves the highlight to the wheel's current row and redraws, so the adapter's colours follow
     * the selection.
     */
    private void refreshWheel(WheelView wheel){
        HighlightWheelAdapter adapter = (HighlightWheelAdapter) wheel.getViewAdapter();
        int realposition = adapter.getRealPosition(wheel.getCurrentItem());
        adapter.setSelectedIndex(realposition);
        wheel.invalidateWheel(false);
    }

    private void loadYears() {
        yearNames = new ArrayList<String>(0);
		yearVolumeMap = response.getData().getYearVolumes();
        // TreeMap keySet iterates in ascending key order, which fixes the index each year gets.
        for (String year: yearVolumeMap.keySet()) {
        	yearNames.add(year);
        }
	}

	private void setupYearWheel() {
        yearAdapter = new HighlightWheelAdapter(getContext(), yearNames);
        yearAdapter.setSelectedIndex(initialYearPos);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCurrentItem(initialYearPos);

    	updateVolumes(yearNames.get(initialYearPos));
	}
	
	private ArrayList<String> extractVolumeNames(ArrayList<VolumeInfo> volumes) {
		ArrayList<String> names = new ArrayList<String>(0);
        for (int i = 0; i < volumes.size(); i++) {
        	names.add(volumes.get(i).getVolName());
        }
        return names;
	}

	private void updateVolumes(String year) {
        // Without a catalog map, the volume wheel keeps its previous adapter.
        if((yearVolumeMap == null) || (yearVolumeMap.size() == 0)){
            return;
        }

        ArrayList<String> volumeNames = extractVolumeNames(yearVolumeMap.get(year));

        volumeAdapter = new HighlightWheelAdapter(getContext(), volumeNames);

        volumeAdapter.setTextSize(18);
        // A fresh adapter defaults its highlight to 1, so the selection is set before the wheel
        // shows it.
        volumeAdapter.setSelectedIndex(initialVolPos);
        volumeWheel.setViewAdapter(volumeAdapter);
        volumeWheel.setCurrentItem(initialVolPos);

    }
	
	/**
	 * Returns the year name, the volume name, the year index and the volume index, the last two as
	 * decimal strings. E.g. years {2013, 2014} with the wheels at 1 and 0 give {"2014", the first
	 * volume's name, "1", "0"}.
	 */
	public String[] getSelectedValues() {
        String[] exactStaging = new String[4];
        int yearPos = yearAdapter.getRealPosition(yearWheel.getCurrentItem());
        int volPos = volumeWheel.getCurrentItem();
        exactStaging[0] = yearNames.get(yearAdapter.getRealPosition(yearWheel.getCurrentItem()));

        ArrayList<VolumeInfo> vols = yearVolumeMap.get(exactStaging[0]);
        exactStaging[1] =vols.get(volumeAdapter.getRealPosition(volumeWheel.getCurrentItem())).getVolName();

        exactStaging[2] = String.valueOf(yearPos);
        exactStaging[3] = String.valueOf(volPos);
        return exactStaging;
	}

	/**
	 * Looks the year up by index in yearNames and returns the chosen volume's id from the catalog,
	 * not its display name.
	 */
	public String getVolumeName(int year, int volume) {
		String yearName = yearNames.get(year);
		VolumeInfo volInfo =  response.getData().getYearVolumes().get(yearName).get(volume);
		return volInfo.getVolId();
	}
}
