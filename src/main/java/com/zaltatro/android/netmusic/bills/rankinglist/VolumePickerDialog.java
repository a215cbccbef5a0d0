/*
 * Presents two linked wheels in an action sheet, years and the volumes within each year, built
 * from a ranking's volume map. The constructor inflates the layout, attaches the wheel listeners
 * and copies the map's keys into the year list. It then fills the year wheel at the given start
 * position, which also loads that year's volumes. A year change reloads the volume wheel, but only
 * once scrolling stops, and every change re-tints the wheel so the current row stands out. Callers
 * read the choice with getSelectedStaging and turn positions back into a volume id with
 * getVolumeId.
 */
package com.zaltatro.android.netmusic.bills.rankinglist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.fanxing.information.OnWheelChangedListener;
import com.zaltatro.fanxing.information.OnWheelScrollListener;
import com.zaltatro.fanxing.information.WheelView;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingVolumeList.VolumeItem;
import com.zaltatro.common.widget.ActionSheet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

public class VolumePickerDialog extends ActionSheet {

    private WheelView yearWheel;
    private WheelView volumeWheel;
    protected TextView titleView = null;

    private ArrayList<String> years;// 年份集合
    private TreeMap<String, ArrayList<VolumeItem>> volumesByYear;

    private TextWheelAdapter volumeAdapter;
    private TextWheelAdapter yearAdapter;
    /**
     * True between the year wheel's scroll start and finish; while true, onChanged skips reloading
     * volumes.
     */
    private boolean isScrolling = false;
    private final int visibleItems = 5;
    private Context context;
    private RankingVolumeList response;

    /**
     * initialVolPos also serves as the volume position applied on every reload, and is reset to 0
     * after a scroll to another year.
     */
    private int initialYearPos,initialVolPos;

    /**
     * 构造函数
     * @param yearPos 年份的初始位置
     * @param volPos  期数的初始位置
     */
    public VolumePickerDialog(Context context, RankingVolumeList response, int yearPos, int volPos) {
        super(context, null);
        this.context = context;
        this.response = response;
        this.initialYearPos = yearPos;
        this.initialVolPos = volPos;

        View centerView = this.getLayoutInflater().inflate(
        		com.zaltatro.android.R.layout.kg_staging_select, null);
        this.setCenterView(centerView);

        this.setTitleText("选择期数");

        // Order matters: the wheels need their listeners, and years must be filled before
        // setupYearWheel indexes into it.
        this.initWheels(centerView);
        this.loadYears();
        this.setupYearWheel();
    }

    private void initWheels(View root){

        yearWheel = (WheelView)root.findViewById(com.zaltatro.android.R.id.year);
        volumeWheel = (WheelView)root.findViewById(com.zaltatro.android.R.id.staging);
        yearWheel.setVisibleItems(visibleItems);
        yearWheel.addChangedListener(new OnWheelChangedListener(){
        	@Override
        	public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The highlight follows each step, even mid-scroll, while the volume reload waits.
                syncWheel(wheel);
                if(!isScrolling)//滚动中不刷新数据源，等滚动停下来的时候再加载
                	loadVolumes(years.get(((TextWheelAdapter) wheel.getViewAdapter()).getItemIndex(newValue)));
            }
        	
            
        });
        yearWheel.addScrollListener(new OnWheelScrollListener(){
        	public void onScrollingStarted(WheelView wheel){
        		isScrolling = true;
        	}
        	public void onScrollingFinished(WheelView wheel){
        		isScrolling = false;
        		syncWheel(wheel);
        		// Starting at year 0, volume 3, a scroll to year 1 resets the volume position to
        		// 0; scrolling back to year 0 then also lands on volume 0, because the stored
        		// value was overwritten.
        		if(((TextWheelAdapter) wheel.getViewAdapter()).getItemIndex(wheel.getCurrentItem()) != initialYearPos)initialVolPos = 0;
        		loadVolumes(years.get(((TextWheelAdapter) wheel.getViewAdapter()).getItemIndex(yearWheel.getCurrentItem())));
        	}
        });
        

        volumeWheel.addChangedListener(new OnWheelChangedListener(){
        	
        	@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
        		syncWheel(wheel);
			}
            
        });
        volumeWheel.addScrollListener(new OnWheelScrollListener(){
        	
        	public void onScrollingStarted(WheelView wheel){}
        	public void onScrollingFinished(WheelView wheel){
        		syncWheel(wheel);
        	}
            
        });
        

    }

    /**
     * Converts the current wheel position to a list index, marks it selected and redraws the
     * wheel.
     */
    private void syncWheel(WheelView wheel){
		TextWheelAdapter ttwa = (TextWheelAdapter) wheel.getViewAdapter();
		int realposition = ttwa.getItemIndex(wheel.getCurrentItem());
        ttwa.setSelectedIndex(realposition);
        wheel.invalidateWheel(false);
    }

    private void loadYears() {
        // 初始化年份列表
        years = new ArrayList<String>(0);
        // Years follow the map's key order, so positions here match the key order the fragment's
        // handler reads.
        volumesByYear = response.getData().getVolumeMap();
        Iterator itYear = volumesByYear.keySet().iterator();
        for (;itYear.hasNext();) {
            String y = (String)itYear.next();
            years.add(y);
        }
    }

    private void setupYearWheel(){

        yearAdapter = new TextWheelAdapter(getContext(), years);
        yearAdapter.setSelectedIndex(this.initialYearPos);

        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCurrentItem(initialYearPos);
        
        // initialYearPos must be a valid index into years.
        loadVolumes(years.get(initialYearPos));
    }

    private ArrayList<String> extractVolumeNames(ArrayList<VolumeItem> infos){

        ArrayList<String> vols = new ArrayList<String>(0);
        for (int i = 0; i < infos.size(); i++) {
            vols.add(infos.get(i).getVolumeName());
        }
        return vols;
    }

    private void loadVolumes(String year){

        // An empty or missing map leaves the volume wheel as it was.
        if(volumesByYear == null || volumesByYear.size() == 0)
            return ;

        // Each call builds a fresh adapter from the chosen year's volume names.
        ArrayList<String> vols = extractVolumeNames(volumesByYear.get(year));
        volumeAdapter = new TextWheelAdapter(getContext(), vols);
        volumeAdapter.setTextSize(18);
        // The same position is the highlight and the current item, so it must be below that year's
        // volume count.
        volumeAdapter.setSelectedIndex(this.initialVolPos);
        volumeWheel.setViewAdapter(volumeAdapter);
        volumeWheel.setCurrentItem(this.initialVolPos);

    }

    /**
     * Returns {year key, volume name, year position, volume position}, with both positions as
     * decimal strings; year position 1 and volume position 4 give "1" and "4" in slots 2 and 3.
     */
    public String[] getSelectedStaging() {

    	String[] strStaging = new String[4];
        int yearItem = yearAdapter.getItemIndex(yearWheel.getCurrentItem());
        int volumeItem = volumeWheel.getCurrentItem();

        strStaging[0] = years.get(yearAdapter.getItemIndex(yearWheel.getCurrentItem()));
        ArrayList<VolumeItem> tempList = volumesByYear.get(strStaging[0]);
        strStaging[1] = tempList.get(volumeAdapter.getItemIndex(volumeWheel
                .getCurrentItem())).getVolumeName();
        strStaging[2] = String.valueOf(yearItem);
        strStaging[3] = String.valueOf(volumeItem);
        return strStaging;
    }

	/**
	 * Resolves through the original response map; fed the positions from getSelectedStaging, it
	 * reaches the same entry whose name was shown.
	 */
	public String getVolumeId(int yearPosition, int volumePosition) {
		String year = years.get(yearPosition);
		VolumeItem volumeItem = response.getData().getVolumeMap().get(year).get(volumePosition);
		return volumeItem.getVolumeId();
	}

    
}
