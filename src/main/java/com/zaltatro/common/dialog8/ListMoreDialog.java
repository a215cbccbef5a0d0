package com.zaltatro.common.dialog8;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom dialog (layout {@code comm_list_more_dialog}) that lists the visible items of a menu,
 * each as an icon and a title, under a header title and subtitle. Pressing a row tells the
 * adapter's listener which item and row it was, then closes the dialog.
 */
public class ListMoreDialog extends BottomSheetDialog {

    private final TextView subtitleView;

    public ListMoreDialog(Context context, ListMoreDialogAdapter adapter) {
        super(context);
        View body = LayoutInflater.from(context).inflate(R.layout.comm_list_more_dialog, null);
        subtitleView = (TextView) body.findViewById(R.id.comm_list_more_subtitle);
        RecyclerView listView = (RecyclerView) body.findViewById(R.id.comm_list_more_list);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        adapter.dialog = this;
        setBodyView(body);
        setTitleVisible(false);
    }

    /** The header's title; empty hides it. */
    public void setHeaderTitle(CharSequence title) {
        setTitle(title);
        setTitleVisible(!TextUtils.isEmpty(title));
    }

    /** The line under the header's title; empty hides it. */
    public void setHeaderSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
    }

    /** Hears which menu item the user chose, with the row's view. */
    public interface ListMoreDialogListener {
        void onItemClick(MenuItem item, View view);
    }

    /** The dialog's rows: the visible items of the menu, in its order. */
    public static class ListMoreDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final ListMoreDialogListener listener;
        private final List<MenuItem> items = new ArrayList<MenuItem>();
        private ListMoreDialog dialog;

        public ListMoreDialogAdapter(ListMoreDialogListener listener) {
            this.listener = listener;
        }

        /** Shows the menu's visible items. */
        public void setMenu(Menu menu) {
            items.clear();
            if (menu != null) {
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    if (item.isVisible()) {
                        items.add(item);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /** The item at the row, or null past the end. */
        public MenuItem getItem(int position) {
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.comm_list_more_item, parent, false);
            return new ListMoreDialogViewHolder(row);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ListMoreDialogViewHolder holder = (ListMoreDialogViewHolder) viewHolder;
            final MenuItem item = items.get(position);
            holder.titleView.setText(item.getTitle());
            Drawable icon = item.getIcon();
            holder.iconView.setImageDrawable(icon);
            holder.iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
            holder.itemView.setEnabled(item.isEnabled());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item, v);
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }

        /** One row: the item's icon and title. */
        public static class ListMoreDialogViewHolder extends RecyclerView.ViewHolder {
            public final TextView titleView;
            public final ImageView iconView;

            public ListMoreDialogViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.title);
                iconView = (ImageView) itemView.findViewById(R.id.icon);
            }
        }
    }
}
