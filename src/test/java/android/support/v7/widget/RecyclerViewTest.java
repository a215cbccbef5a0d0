package android.support.v7.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewTest {

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    static class NamesAdapter extends RecyclerView.Adapter<Holder> {
        final List<String> names = new ArrayList<String>();

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 50));
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            ((TextView) holder.itemView).setText(names.get(position));
        }

        @Override
        public int getItemCount() {
            return names.size();
        }
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 400);
    }

    private static String textAt(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void gridPlacesItemsInSpanColumnsAndRebindsAfterDataChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        NamesAdapter adapter = new NamesAdapter();
        adapter.names.addAll(Arrays.asList("a", "b", "c", "d", "e"));
        list.setAdapter(adapter);
        layOut(list);

        assertEquals(5, list.getChildCount());
        View fifth = list.findViewHolderForAdapterPosition(4).itemView;
        assertEquals(100, fifth.getLeft());
        assertEquals(50, fifth.getTop());
        assertEquals(100, fifth.getWidth());
        assertEquals("e", textAt(list, 4));

        adapter.names.clear();
        adapter.names.addAll(Arrays.asList("x", "y", "z", "w"));
        adapter.notifyDataSetChanged();
        layOut(list);

        assertEquals(4, list.getChildCount());
        assertEquals("x", textAt(list, 0));
        View fourth = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("w", textAt(list, 3));
        assertEquals(0, fourth.getLeft());
        assertEquals(50, fourth.getTop());
    }
}
