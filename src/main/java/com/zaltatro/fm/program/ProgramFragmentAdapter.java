/*
 * Lists radio programs in a fragment and marks each row against a current index: earlier rows show
 * a back button, the row at the index shows a live marker, and later rows show neither. The owner
 * passes programs to setPrograms and the index to setCurrentPosition, then refreshes the list, and
 * getView builds or recycles each row to match. A back-button tap tries to launch another
 * installed package. If that throws, it runs a network and online-mode check and shows a confirm
 * dialog, and it records a statistics event.
 */
package com.zaltatro.fm.program;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.fm.model.ProgramEntry;
import com.zaltatro.common.service.util.ServiceUtil;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.views.CoolConfirmDialog;

import java.util.ArrayList;

public class ProgramFragmentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ProgramFragment fragment;
    private AppLaunchListener launchListener;

    /**
     * Starts with an empty list and index 0, so the first row counts as live until
     * setCurrentPosition is called. One listener instance is shared by every row's back button.
     */
    public ProgramFragmentAdapter(ProgramFragment context) {
        currentPosition = 0;
        this.fragment = context;
        this.inflater = LayoutInflater.from(context.getActivity());
        programs = new ArrayList<ProgramEntry>();
        launchListener = new AppLaunchListener();
    }

    /**
     * Keeps the caller's list by reference instead of copying it, and getCount, getItem and
     * getView read it directly, so call notifyDataSetChanged after changing it.
     */
    public void setPrograms(ArrayList<ProgramEntry> programs) {
        if (programs != null) {
            this.programs.clear();
        }
        this.programs = programs;
    }

    private ArrayList<ProgramEntry> programs;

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

    private int currentPosition = 0;

    /**
     * Any value below 0 puts every row in the later-row state, because no position is below it or
     * equal to it. A value past the end marks every row as past.
     */
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    public View buildView(int position, View convertView, ViewGroup parent) {
        ProgramEntry programEntry = programs.get(position);
        FragmentItemHolder cache = null;

        // A recycled view is reused only if it carries a holder tag. Otherwise a new row is
        // inflated and its child views are looked up once and cached in the tag.
        if (convertView == null || (FragmentItemHolder) convertView.getTag() == null) {
            cache = new FragmentItemHolder();
            convertView = inflater.inflate(R.layout.fm_program_item, null);

            cache.titleView = (TextView) convertView.findViewById(R.id.fm_program_item_text);
            cache.timeView = (TextView) convertView.findViewById(R.id.fm_program_item_time);
            cache.liveView = (TextView) convertView.findViewById(R.id.fm_program_item_live);
            cache.backView = (TextView) convertView.findViewById(R.id.fm_program_item_back);
            cache.dividerView = convertView.findViewById(R.id.fm_program_item_divider);

            convertView.setTag(cache);
        } else {
            cache = (FragmentItemHolder) convertView.getTag();
        }

        cache.titleView.setText(programEntry.getProgramName());
        cache.timeView.setText(programEntry.getProgramTime());

        // Each branch sets selection and visibility explicitly, because a recycled row keeps the
        // state of the row that used it last. Example with currentPosition 3: rows 0 to 2 show the
        // back button, row 3 shows live, and rows 4 and up show neither.
        if (position < currentPosition) {
            cache.titleView.setSelected(false);
            cache.timeView.setSelected(false);
            cache.liveView.setVisibility(View.GONE);
            cache.backView.setVisibility(View.VISIBLE);
            cache.backView.setSelected(true);
            cache.backView.setOnClickListener(launchListener);
        } else {
            if (position == currentPosition) {
                cache.titleView.setSelected(true);
                cache.timeView.setSelected(true);
                cache.liveView.setSelected(true);
                cache.backView.setVisibility(View.GONE);
                cache.liveView.setVisibility(View.VISIBLE);
            } else {
                cache.titleView.setSelected(false);
                cache.timeView.setSelected(false);
                cache.backView.setVisibility(View.GONE);
                cache.liveView.setVisibility(View.GONE);
            }

            cache.liveView.setOnClickListener(null);
            cache.liveView.setBackgroundResource(0);
        }

        return convertView;
    }

    static class FragmentItemHolder {
        TextView titleView;
        TextView timeView;
        TextView liveView;
        TextView backView;
        View dividerView;
    }

    /**
     * With every item disabled, rows take no item clicks, so the back button's own listener is the
     * only interaction.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Checks connectivity first, then online mode. Each failure shows its own message (a toast or
     * the activity's online-mode prompt) and returns false, and true comes back only when both
     * checks pass.
     */
    private boolean checkNetworkAndLogin() {
        boolean ret;
        if (!NetworkUtils.isNetworkConnected(KGCommonApplication.getContext())) {
            ret = false;
            Toast.makeText(KGCommonApplication.getContext(), R.string.comm_no_network, Toast.LENGTH_SHORT).show();
        } else if (!UserEnvironment.isOnlineMode()) {
            ret = false;
            NetworkUtils.showOnlineModePrompt(fragment.getActivity());
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Ignores which view was tapped, so every past row launches the same target.
     */
    private class AppLaunchListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens the standalone FM app; if that fails, offers it through a dialog
            try {
                Intent intent = fragment.getActivity().getPackageManager().getLaunchIntentForPackage("com.zaltatro.fm");
                KGCommonApplication.getContext().startActivity(intent);
                AppListenerRegistry.onFmAppLaunched();
            } catch (Exception e) {
                // A failed check returns early, so no statistics event is sent. The event is sent
                // after a launch that does not throw, or after the dialog is shown.
                if (!checkNetworkAndLogin()) {
                    return;
                }
                CoolConfirmDialog dialog = new CoolConfirmDialog(fragment.getActivity(), 1);
                dialog.show();
            }

            ServiceUtil.sendStatistics(new StatisticsEvent(fragment.getActivity(), StatisticsKeys.FM_PROGRAM_BACK_CLICK));
        }

    }

}
