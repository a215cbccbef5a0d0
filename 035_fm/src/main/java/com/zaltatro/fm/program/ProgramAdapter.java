/*
 * Feeds a list of program entries into schedule rows and marks each row against a live index. Rows
 * before the live index get a replay label that opens an external FM app. The live row is shown in
 * the skin's highlight color, and later rows are plain. setPrograms swaps the backing list and
 * setLivePosition moves the split point, but neither redraws anything, so rows change only when
 * the list asks for views again. One listener instance is shared by every replay label.
 */
package com.zaltatro.fm.program;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.module.fm.model.ProgramEntry;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.res.R;

import java.util.ArrayList;

public class ProgramAdapter extends BaseAdapter {
    private ArrayList<ProgramEntry> programs;
    private LayoutInflater inflater;
    private ProgramFragment fragment;
    private LaunchClickListener mLaunchClickListener;
    /**
     * Index of the live row. It starts at 0, so no row shows the replay label until a caller moves
     * it. With 3, rows 0–2 are replay rows, row 3 is live and row 4 onward are plain.
     */
    private int mLivePosition = 0;
    
    public ProgramAdapter(ProgramFragment fragment) {
        this.fragment = fragment;
        inflater = LayoutInflater.from(fragment.getActivity());
        programs = new ArrayList<ProgramEntry>();
        mLaunchClickListener = new LaunchClickListener();
    }

    /**
     * A null argument leaves an empty list, so getCount and getItem keep working. Passing the list
     * already held skips the clear, so that list isn't emptied before it is reassigned.
     */
    public void setPrograms(ArrayList<ProgramEntry> programs) {
        if(programs != null && programs != this.programs)
            this.programs.clear();
        this.programs = programs != null ? programs : new ArrayList<ProgramEntry>();
    }
    
    @Override
    public int getCount() {
        return programs.size();
    }

    @Override
    public Object getItem(int position) {
        return programs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setLivePosition(int index){
        mLivePosition = index;
    }
    
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Every row reports itself disabled, so the list ignores row taps and only the replay label
     * reacts to clicks.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * 获取View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    public View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        ProgramEntry program = programs.get(position);
        // A reused view without a holder tag is treated as fresh and inflated again, so the cast
        // below always finds a holder.
        if (convertView == null || (ViewHolder) convertView.getTag() == null) {
            vh = new ViewHolder();

            convertView = inflater.inflate(R.layout.fm_program_item, null);

            vh.titleView = (TextView)convertView.findViewById(R.id.fm_program_item_text);
            vh.timeView = (TextView)convertView.findViewById(R.id.fm_program_item_time);
            vh.liveView = (TextView)convertView.findViewById(R.id.fm_program_item_live);
            vh.dividerView = convertView.findViewById(R.id.fm_program_item_divider);

            
            convertView.setTag(vh);
        }
        vh = (ViewHolder) convertView.getTag();
        vh.titleView.setText(program.getTitle());
        vh.timeView.setText(program.getTime());
        
        // Each branch sets the listener and background explicitly because reused rows keep the
        // previous row's state. For example, a former replay row reused at a later position must
        // lose its click listener and background.
        if(position < mLivePosition){
            vh.titleView.setTextColor(0xff333333);
            vh.timeView.setTextColor(0xff333333);
            vh.liveView.setTextColor(0xff333333);
            vh.liveView.setVisibility(View.VISIBLE);
            vh.liveView.setText("回播");
            vh.liveView.setBackgroundResource(R.drawable.fm_near_category_more_sel);
            vh.liveView.setOnClickListener(mLaunchClickListener);
            
        } else if (position == mLivePosition) {
            vh.titleView.setTextColor(SkinResources.getHighlightColor(fragment.getActivity()));
            vh.timeView.setTextColor(SkinResources.getHighlightColor(fragment.getActivity()));
            vh.liveView.setTextColor(SkinResources.getHighlightColor(fragment.getActivity()));
            vh.liveView.setVisibility(View.VISIBLE);
            vh.liveView.setText("直播中");
            vh.liveView.setOnClickListener(null);
            vh.liveView.setBackgroundResource(0);
        } else {
            vh.titleView.setTextColor(0xff333333);
            vh.timeView.setTextColor(0xff333333);
            // The label is made INVISIBLE rather than GONE, so it keeps its space in the row. Its
            // text color is left as it was, since it isn't shown.
            vh.liveView.setVisibility(View.INVISIBLE);
            vh.liveView.setOnClickListener(null);
            vh.liveView.setBackgroundResource(0);
        }
        
        return convertView;
    }
    
    static class ViewHolder {
        TextView titleView;
        TextView timeView;
        TextView liveView;
        View dividerView;        
    }
    
    /**
     * Checks the network before login, so an offline user sees the no-network toast and never the
     * login prompt. Returns true only when both checks pass.
     */
    private boolean checkNetworkAndLogin() {
        if (!NetworkUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
            Toast.makeText(KGCommonApplication.getContext(), R.string.comm_no_network, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!com.zaltatro.common.environment.UserEnvironment.isLogin()) {
            NetworkUtils.showLoginPrompt(fragment.getActivity());
            return false;
        }
        return true;
    }
    
    private class LaunchClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v) {
            try {
                // When the package isn't installed the launch intent is null. Any failure in
                // resolving or starting it lands in the catch, which also skips the launch tracker
                // call.
                Intent i = fragment.getActivity().getPackageManager().getLaunchIntentForPackage("com.zaltatro.fm");
                fragment.getActivity().startActivity(i);
                com.zaltatro.fm.app.FmAppTracker.onFmAppLaunched();
            } catch (Exception e) {
                // The FM app could not be launched: offer it through the dialog instead
                if (!checkNetworkAndLogin())
                    return;
                // Both dialog callbacks are empty, so confirming or cancelling does no further
                // work here.
                com.zaltatro.fm.views.FmAppDialog fmDialog = new com.zaltatro.fm.views.FmAppDialog(fragment.getActivity(),
                        new com.zaltatro.fm.views.DialogCallbacks.Listener() {
                    
                    @Override
                    public void onCancel() {
                        
                    }

                    @Override
                    public void onConfirm() {
                        
                    }
                }, 1);
                fmDialog.show();
            }
            // Posted after a direct launch or a shown dialog, but not when the network or login
            // check returns early.
            com.zaltatro.common.statistics.StatisticsManager.post(
                    new StatisticsEvent(fragment.getActivity(), StatisticsKeys.FM_PROGRAM_REPLAY_CLICK));
        }
        
    }
}
