/*
 * Binds a list of requested songs to rows of a list view, one reused row layout per song. getView
 * fills each row's title, requester nickname, status text and colour, add time, and up to two
 * icons, drawing the icons from getTypeIcon and getHotOrOriginalIcon. Recycled rows are reset
 * before filling, so no icon from an earlier song is left on screen.
 */
package com.zaltatro.fanxing.liveroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.pro.imp.song.SingingSong;
import com.zaltatro.fanxing.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SingingSongAdapter extends BaseAdapter{
    /**
     * Held by reference, so getCount and getSong always read the caller's current list contents.
     */
    private List<SingingSong> songs;

    @Override
    public Object getItem(int position) {
        return getSong(position);
    }

    private Context context;
    /**
     * Formats as hour and minute in the device's default time zone; the locale argument does not
     * change the zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    public SingingSongAdapter(List<SingingSong> list, Context context) {
        this.songs = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1, as List.get
     * does.
     */
    public SingingSong getSong(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so a new one is inflated;
        // otherwise the old row is refilled.
        if (convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_song_singing_item_layout, parent, false);
        }

        SingingSong song = getSong(position);
        TextView songnameTv = (TextView) ViewUtil.findView(convertView, R.id.fx_song_singing_songname);
        TextView nicknameTv = (TextView) ViewUtil.findView(convertView, R.id.fx_song_singing_nickname);
        TextView statusTv = (TextView) ViewUtil.findView(convertView, R.id.fx_song_singing_status);
        TextView timeTv = (TextView) ViewUtil.findView(convertView, R.id.fx_song_singing_time);


        // Icons below are set only when non-null, so both are cleared first on a recycled row.
        songnameTv.setCompoundDrawables(null, null, null, null);
        statusTv.setCompoundDrawables(null, null, null, null);


        // With singer "A" and song "B" the title is "A-B"; an empty or null singer shows just the
        // song name.
        songnameTv.setText(TextUtils.isEmpty(song.getSingerName()) ? song.getSongName() : song.getSingerName() + "-" + song.getSongName());
        // Concatenating with an empty string turns the value into a String, so a null nickname
        // shows as the text null.
        nicknameTv.setText(song.getRequestNickName() + "");

        String status = "";
        // Codes 0 and 2 use a fixed grey, while 1 and 3 use the skin's highlight colour; any other
        // code leaves the status text empty.
        if (song.getIsAccepted() == 0){
            status = "待处理";
            statusTv.setTextColor(Color.parseColor("#848484"));
        } else if (song.getIsAccepted() == 1){
            status = "已同意";
            int color = SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT);
            statusTv.setTextColor(color);
        } else if (song.getIsAccepted() == 2){
            status = "已拒绝";
            statusTv.setTextColor(Color.parseColor("#848484"));
        } else if (song.getIsAccepted() == 3){
            status = "排队中";
            int color = SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT);
            statusTv.setTextColor(color);
        }
        // getTypeIcon returns an icon for every song type, so this drawable goes on the left of
        // the status text.
        Drawable typeIcon = getTypeIcon(song);
        if (typeIcon != null) {
            statusTv.setCompoundDrawables(typeIcon, null, null, null);
        }
        statusTv.setText(status);

        Drawable hotOrOriginalIcon = getHotOrOriginalIcon(song);
        if (hotOrOriginalIcon != null) {
            songnameTv.setCompoundDrawables(null, null, hotOrOriginalIcon, null);
        }

        // addTime is in seconds; formatTime turns it into milliseconds before formatting.
        timeTv.setText(formatTime(song.getAddTime()));

        return convertView;
    }

    /**
     * A time of 3600 becomes new Date(3600000), which prints 01:00 in a UTC zone. If formatting
     * throws, the trace is printed and an empty string is returned.
     */
    private String formatTime(long time){
        String str = "";
        try {
            str = dateFormat.format(new Date(time * 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  str;
    }

    /**
     * Hot wins over original: a song with both flags at 1 gets the hot icon, and one with neither
     * gets null. Bounds are set because setCompoundDrawables draws with the drawable's own bounds.
     */
    public Drawable getHotOrOriginalIcon (SingingSong entity) {
        Drawable drawable = null;
        if (entity.isHot == 1) {  //热歌
            drawable = context.getResources().getDrawable(R.drawable.fx_song_hot);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        } else if (entity.isOriginal == 1) {  //原唱
            drawable = context.getResources().getDrawable(R.drawable.fx_song_ori);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        return drawable;
    }

    /**
     * Song type 1 gives the music icon; every other value, including 0, gives the mv icon, so null
     * is never returned.
     */
    public Drawable getTypeIcon (SingingSong entity) {
        Drawable drawable = null;
        if (entity.getSongType() == 1) {  //歌曲
            drawable = context.getResources().getDrawable(R.drawable.fx_music_ed);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        } else {  //mv
            drawable = context.getResources().getDrawable(R.drawable.fx_mv_ed);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        return drawable;
    }
}
