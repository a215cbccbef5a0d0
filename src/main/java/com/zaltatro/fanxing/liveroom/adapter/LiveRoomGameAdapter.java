package com.zaltatro.fanxing.liveroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomGameEntity;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

/** The room's games list (icon and name a row); a row's click is handed to the listener with its position. */
public class LiveRoomGameAdapter extends RecyclerView.Adapter<LiveRoomGameAdapter.GameViewHolder> {

    public interface OnGameClickListener {
        void onGameClick(View view, int position);
    }

    private final Context context;
    private final List<LiveRoomGameEntity> games = new ArrayList<LiveRoomGameEntity>();
    private OnGameClickListener listener;

    public LiveRoomGameAdapter(Context context) {
        this.context = context;
    }

    public void setOnGameClickListener(OnGameClickListener listener) {
        this.listener = listener;
    }

    public void setGames(List<LiveRoomGameEntity> list) {
        games.clear();
        if (list != null) {
            games.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** The game at the position, or null for a position the list no longer holds. */
    public LiveRoomGameEntity getGame(int position) {
        return position >= 0 && position < games.size() ? games.get(position) : null;
    }

    public int getSize() {
        return games.size();
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GameViewHolder(LayoutInflater.from(context).inflate(R.layout.fx_live_room_game_item, parent, false));
    }

    @Override
    public void onBindViewHolder(GameViewHolder holder, final int position) {
        LiveRoomGameEntity game = games.get(position);
        holder.name.setText(game.gameName);
        holder.icon.setImageUrl(ImageUrlUtil.getFullUrl(game.icon), ImageLoadController.getImageLoader());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGameClick(v, position);
                }
            }
        });
    }

    static class GameViewHolder extends RecyclerView.ViewHolder {
        final NetworkImageView icon;
        final TextView name;

        GameViewHolder(View itemView) {
            super(itemView);
            icon = (NetworkImageView) itemView.findViewById(R.id.fx_game_item_icon);
            name = (TextView) itemView.findViewById(R.id.fx_game_item_name);
        }
    }
}
