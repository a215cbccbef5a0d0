/*
 * Builds the per-station action sheet for radio lists, a ListMoreDialog whose rows come from the
 * supplied Menu. showEntry stores the chosen RadioEntry in currentEntry, fills the header and
 * shows the dialog. A tapped row goes from menuListener to handleMenuItem, which opens the program
 * page, toggles favourite state, shares, or deletes the recent-play record. All four actions read
 * currentEntry, and so does the binding of the favourite row, so showEntry must run before the
 * dialog is used. List edits, navigation and collect writes are posted with short delays on the
 * tapped row's view.
 */
package com.zaltatro.fm.nearpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog8.ListMoreDialog;
import com.zaltatro.common.dialog8.ListMoreDialog.ListMoreDialogAdapter;
import com.zaltatro.common.dialog8.ListMoreDialog.ListMoreDialogAdapter.ListMoreDialogViewHolder;
import com.zaltatro.common.dialog8.ListMoreDialog.ListMoreDialogListener;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fm.db.dao.RecentPlayDao;
import com.zaltatro.fm.mycenter.CollectManager;
import com.zaltatro.fm.mycenter.MyCenterListAdapter;
import com.zaltatro.fm.program.ProgramFragment;
import com.zaltatro.fm.share.RadioShareHelper;
import com.zaltatro.fm.statistics.StatisticsLogger;
import com.zaltatro.res.R;

import java.util.HashMap;

public class NearRadioMenu {

    private AbsFrameworkFragment fragment;
    private MenuAdapter menuAdapter;
    private ListMoreDialog dialog;
    /**
     * Passed through to CollectManager.setCollect; the value 1 also makes un-collecting remove the
     * entry from a MyCenterListAdapter list.
     */
    private int sourceType;
    /**
     * Null until showEntry receives a non-null entry; each action checks it before doing anything.
     */
    private RadioEntry currentEntry;
    /**
     * The list adapter behind the screen; rows are removed from it only when it is a
     * MyCenterListAdapter.
     */
    private BaseAdapter adapter;

    public NearRadioMenu(AbsFrameworkFragment fragment, BaseAdapter adapter, int sourceType, Menu menu) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.sourceType = sourceType;
        // menuListener is a field initializer, so it has already run when this constructor body
        // starts and is non-null here even though it is declared further down.
        this.menuAdapter = new MenuAdapter(menuListener);
        this.menuAdapter.setMenu(menu);
        this.dialog = new ListMoreDialog(fragment.getActivity(), menuAdapter);
    }
    private ListMoreDialogListener menuListener = new ListMoreDialogListener() {
        public void onItemClick(MenuItem item, final View view) {
            handleMenuItem(item, view);
        }
    };

    /**
     * Dispatches on the item id; any id not matched here is ignored.
     */
    private void handleMenuItem(MenuItem item, final View view) {
        if (item.getItemId() == R.id.fm_near_show_program_layout) {
            playProgram(view);
        } else if (item.getItemId() == R.id.fm_near_collect_layout) {
            toggleCollect(view);
        } else if (item.getItemId() == R.id.fm_near_share_layout) {
            NetworkUtils.disableClickFor(view, 400);
            share();
        } else if (item.getItemId()==R.id.fm_mine_delete_layout) {
            removeFromRecent(view);
        }
    }

    /**
     * A null entry is ignored, which keeps the previous entry and header. Only position 0 is
     * rebound, so the favourite label refreshes only while that row is first in the menu.
     */
    public void showEntry(RadioEntry radioEntry) {
        if (radioEntry != null) {
            this.currentEntry = radioEntry;
            this.dialog.setHeaderTitle(radioEntry.getRadioName());
            this.dialog.setHeaderSubtitle(buildTitle(radioEntry));
            this.menuAdapter.notifyItemChanged(0);
            this.dialog.show();
        }
    }

    /**
     * The emptiness checks read currentEntry, but showEntry assigns it before calling this, so
     * they test the same object. Frequency "97.4" and description "News" give "FM 97.4 | News". A
     * description alone gives "News", and with neither the fixed fallback label is returned.
     */
    private String buildTitle(RadioEntry radioEntry) {
        String title = "";
        if (!TextUtils.isEmpty(currentEntry.getFrequency())) {
            title = "FM " + radioEntry.getFrequency();
        }
        if (!TextUtils.isEmpty(currentEntry.getDescription())) {
            if (!TextUtils.isEmpty(title)) {
                title += " | ";
            }
            title += currentEntry.getDescription();
        }
        if (TextUtils.isEmpty(title)) {
            title = "直播节目";
        }
        return title;
    }

    /**
     * Needs the service to be ready. The program page is opened 350 ms later with the station name
     * and key as arguments, launched from the current fragment.
     */
    private void playProgram(View view) {
        if (currentEntry != null) {
            // The entry is copied into a final local so the delayed runnable opens the station
            // that was tapped, even if showEntry replaces currentEntry before it runs.
            final RadioEntry entry = currentEntry;
            if (!UserEnvironment.isServiceReady()) {
                NetworkUtils.showServiceError(fragment.getActivity());
            } else {
                final Bundle args = new Bundle();
                args.putString("radioName", entry.getRadioName());
                args.putLong("radioKey", entry.getRadioKey());
                view.postDelayed(new Runnable() {
                    public void run() {
                        fragment.startFragmentWithTarget(fragment.getCurrentFragment(),
                                ProgramFragment.class, args, false, true);
                    }
                }, 350);
            }
        }
    }

    /**
     * The checks run in a fixed order: network first, then service readiness, then login. Only
     * when all three pass is a RadioShareHelper built with fixed parameters and used to share.
     */
    private void share() {
        if (currentEntry != null) {
            final RadioEntry entry = currentEntry;
            final Context context = fragment.getActivity();
            if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
                Toast.makeText(context, context.getString(R.string.comm_no_network), Toast.LENGTH_SHORT)
                        .show();
            } else if (!UserEnvironment.isServiceReady()) {
                NetworkUtils.showServiceError(context);
            } else if (!AccountManager.isLoggedIn()) {
                AccountManager.showLogin(1010);
            } else {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("from_play_page", false);
                params.put("play_page_screenshot_path", "fm_path");
                params.put("apmTab", "11");
                params.put("apmPara", "19");
                new RadioShareHelper(entry, params).share(context);
            }
        }
    }


    /**
     * The tapped row's text and icon switch at once to the new state and a toast appears. The
     * CollectManager write is posted 300 ms later. The last statistics argument is 2 for
     * un-collecting and 1 for collecting. A logged-out user gets the login prompt and nothing
     * changes.
     */
    private void toggleCollect(View view) {
        if (currentEntry != null) {

            final RadioEntry entry = currentEntry;
            final Context context = fragment.getActivity();
            final TextView titleView = (TextView) view.findViewById(R.id.title);
            final ImageView iconView = (ImageView) view.findViewById(R.id.icon);
            if (!AccountManager.isLoggedIn()) {
                AccountManager.showLogin(1010);
            } else if (CollectManager.getInstance().isCollect(entry.getRadioKey())) {
                titleView.setText(context.getString(R.string.fm_favourite));
                // The row now offers collecting again, so it gets the uncollect icon tinted with
                // the skin icon colour, matching what onBindViewHolder draws for a station that is
                // not collected.
                iconView.setImageResource(R.drawable.fm_list_item_uncollect_icon);
                iconView.setColorFilter(SkinManager.getInstance().getColor(SkinColor.ICON));
                Toast.makeText(context.getApplicationContext(), R.string.fm_collect_cancel_tip, Toast.LENGTH_SHORT).show();
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only with sourceType 1 and a MyCenterListAdapter is the station dropped
                        // from the visible list before being un-collected.
                        if (sourceType == 1 && adapter instanceof MyCenterListAdapter) {
                            ((MyCenterListAdapter) adapter).getList().remove(entry);
                            adapter.notifyDataSetChanged();
                        }
                        CollectManager.getInstance().setCollect(entry, false, sourceType);
                    }
                }, 300);
                StatisticsLogger.getInstance(context).log(5, 0L, 0L, 0, 2);
            } else {
                titleView.setText(context.getString(R.string.fm_favourite_cancel));
                iconView.setImageResource(R.drawable.fm_list_item_collect_icon);
                iconView.setColorFilter(null);
                Toast.makeText(context.getApplicationContext(), R.string.fm_collect_success_tip, Toast.LENGTH_SHORT).show();
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CollectManager.getInstance().setCollect(entry, true, sourceType);
                    }
                }, 300);
                StatisticsLogger.getInstance(context).log(5, 0L, 0L, 0, 1);
            }
        }
    }

    /**
     * The database delete runs immediately and the toast shows at once. The list edit and the
     * broadcast wait 300 ms on the row's view.
     */
    private void removeFromRecent(final View view) {
        if (currentEntry != null) {

            final RadioEntry entry = currentEntry;
            final Context context = fragment.getActivity();

            // The argument order matches the placeholders: the radio key first, then type 2.
            String[] selectionArgs = {String.valueOf(entry.getRadioKey()), String.valueOf(2)};

            // Delete the recent-play record of this radio
            RecentPlayDao.getInstance().delete("key = ? and type = ? ", selectionArgs);

            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter instanceof MyCenterListAdapter) {
                        ((MyCenterListAdapter) adapter).getList().remove(entry);
                        adapter.notifyDataSetChanged();
                    }
                    // The action string doubles as the extra key, carrying 1 to receivers of the
                    // broadcast.
                    Intent intent = new Intent("KG_RECENT_FROM_WHERE_PAGE");
                    intent.putExtra("KG_RECENT_FROM_WHERE_PAGE", 1);
                    BroadcastHelper.sendBroadcast(intent);
                }
            }, 300);

            Toast.makeText(context.getApplicationContext(), "已从最近收听中移除", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An inner class so that binding can read the enclosing currentEntry and fragment. It looks
     * items up through the outer menuAdapter field, which refers to this same instance once
     * construction is done.
     */
    class MenuAdapter extends ListMoreDialogAdapter {

        public MenuAdapter(ListMoreDialogListener listener) {
            super(listener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The base binding runs first, so the collect-state and tint changes below override
            // whatever it set.
            super.onBindViewHolder(viewHolder, position);
            ListMoreDialogViewHolder holder = (ListMoreDialogViewHolder) viewHolder;
            MenuItem item = menuAdapter.getItem(position);
            if (item != null) {
                // The collect item shows the current collect state of the radio
                if (item.getItemId() == R.id.fm_near_collect_layout) {

                    Context context = fragment.getActivity();

                    // currentEntry is dereferenced without a null check, so the rows must not be
                    // bound before showEntry has stored an entry.
                    if (CollectManager.getInstance().isCollect(currentEntry.getRadioKey())) {
                        holder.titleView.setText(context.getString(R.string.fm_favourite_cancel));
                        holder.iconView.setImageResource(R.drawable.fm_list_item_collect_icon);
                        holder.iconView.setColorFilter(null);
                    } else {
                        holder.titleView.setText(context.getString(R.string.fm_favourite));
                        holder.iconView.setImageResource(R.drawable.fm_list_item_uncollect_icon);
                        holder.iconView.setColorFilter(SkinManager.getInstance().getColor(SkinColor.ICON));
                    }
                } else {
                    // Holders are recycled and the favourite row can clear its colour filter, so
                    // every other row reapplies the skin tint on each bind.
                    holder.iconView.setColorFilter(SkinManager.getInstance().getColor(SkinColor.ICON));
                }
            }
        }
    }
}
