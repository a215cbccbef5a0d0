// Stand-in for the Android support-v7 library's DefaultItemAnimator (com.android.support:recyclerview-v7),
// which no registry that this build reaches serves. Written from what the app's code calls.
package android.support.v7.widget;

import android.view.View;

/** Fades added rows in and removed rows out, over the add and remove durations. */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {

    @Override
    public void animateAdd(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        view.animate().cancel();
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(getAddDuration()).start();
    }

    @Override
    public void animateRemove(RecyclerView.ViewHolder holder, final Runnable done) {
        final View view = holder.itemView;
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(getRemoveDuration()).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setAlpha(1f);
                done.run();
            }
        }).start();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().cancel();
        holder.itemView.setAlpha(1f);
    }
}
