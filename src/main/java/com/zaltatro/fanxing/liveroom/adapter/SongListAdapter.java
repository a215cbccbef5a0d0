/*
 * Binds song-request rows for a live room. Each row shows its order number, the song, the
 * requester, a state drawn from the item's status code, and the avatars and count of supporters.
 * Items live in the base class's items list and are replaced by replaceItems, replaceData or
 * updateData, while updateStatus rewrites one item's status and redraws. playingPosition and
 * progress are shared state: bindItem records the singing row and paints the stored fraction, and
 * updateProgress repaints that one row's ring directly without a full refresh. Row taps post a
 * SongInfoEvent on the EventBus, and support taps pass the song id to OnSupportClickListener.
 */
package com.zaltatro.fanxing.liveroom.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.mobilelive.util.NumberFormatUtils;
import com.zaltatro.fanxing.liveroom.activity.songlist.controller.SongListController;
import com.zaltatro.fanxing.liveroom.activity.songlist.entity.SongListItem;
import com.zaltatro.fanxing.liveroom.event.SongInfoEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlBuilder;
import com.zaltatro.fanxing.widget.CircleProgressView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class SongListAdapter extends ListDataAdapter<SongListItem> {

    /**
     * Used for inflating rows, reading resources and reporting tap events.
     */
    private Context context;
    private OnSupportClickListener supportListener;

    /**
     * Adapter position of the row whose status is 2 (singing), or -1 for none; updateProgress does
     * nothing while this is negative.
     */
    private int playingPosition = -1;
    /**
     * Last played fraction, current divided by total time, shared by every bind of the singing
     * row; it starts at 1, so a row drawn before any update shows a full ring.
     */
    private double progress = 1;

    public SongListAdapter(Context context, OnSupportClickListener listener) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.context = context;
        this.supportListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SongListHolder holder;
        if (null == convertView) {
            // Inflating against parent with attachToRoot false gives the row the parent's layout
            // params without adding it to the parent here.
            convertView = LayoutInflater.from(context).inflate(R.layout.fx_liveroom_song_list_common_item_layout, parent, false);
            // The holder is built once per inflated view and kept as its tag, so recycled rows and
            // updateProgress reach the same subviews without new lookups.
            holder = new SongListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SongListHolder) convertView.getTag();
        }
        // Binding runs on every call, so every branch in bindItem has to reset anything a recycled
        // row may still carry from another song.
        bindItem(holder, position);
        // A new listener is set on each bind. position is captured here and items.get(position) is
        // read only when the tap happens, so it reflects the list at that moment.
        convertView.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // With no subscribeOn, just and map run at once on the tapping thread; observeOn
                // then delivers the built CurrentSong to the main thread, where the report and the
                // event are sent.
                Observable.just(items.get(position))
                        .map(new Func1<SongListItem, SongListController.CurrentSong>() {
                            {
                                if (SupportConfig.hackEnabled) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public SongListController.CurrentSong call(SongListItem songListItem) {
                                // Copies name, id, hash and singer into a fresh CurrentSong, so
                                // the posted event does not hold the list item itself.
                                SongListController.CurrentSong song = new SongListController.CurrentSong();
                                song.songName = songListItem.getSongName();
                                song.songId = songListItem.getId();
                                song.songHash = songListItem.getHash();
                                song.singerName = songListItem.getSingerName();
                                return song;
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<SongListController.CurrentSong>() {
                            {
                                if (SupportConfig.hackEnabled) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void call(SongListController.CurrentSong song) {
                                UmsReporter.reportEvent(context, "fx_liveroom_songsheet_support_list");
                                // Subscribers to SongInfoEvent receive the copied song; the tap
                                // does not change the item or its status here.
                                EventBus.getDefault().post(new SongInfoEvent(song));
                            }
                        }, new Action1<Throwable>() {
                            {
                                if (SupportConfig.hackEnabled) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void call(Throwable throwable) {

                            }
                        });
            }
        });
        return convertView;
    }

    /**
     * Writes every view of a row from the item at position. The status branches set visibility,
     * progress, animation and colors together; a status outside 1 to 4 matches no branch and
     * leaves those views as they were.
     */
    public void bindItem(final SongListHolder holder, final int position) {
        final SongListItem item = items.get(position);
        //设置序号
        holder.numText.setText(String.valueOf(position + 1));
        //设置歌名
        holder.nameText.setText(item.getSongName());
        //设置用户名字
        holder.userText.setText(item.getFansName());
        //歌曲状态图标
        if (item.getnType() == 3) {
            //点歌
            holder.userText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fx_song_list_song_tag, 0);
        } else if (item.getnType() == 4) {
            //点MV
            holder.userText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fx_song_list_mv_tag, 0);
        } else {
            // Any other nType clears the right-hand tag icon a reused row may still show.
            holder.userText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // These colors are reset on every bind, before the status branch below sets the name and
        // number colors.
        holder.userText.setTextColor(context.getResources().getColor(R.color.fx_default_gray3));
        holder.dividerView.setBackgroundColor(context.getResources().getColor(R.color.fx3_default_list_divider));
        ((TextView) holder.noSupportView).setTextColor(context.getResources().getColor(R.color.fx_default_gray3));
        holder.logoLayout.setBackgroundResource(R.drawable.fx_song_list_item_user_logo_shape);
        //设置状态
        if (item.getStatus() == 4) {
            //演唱完成
            holder.flagView.setVisibility(View.VISIBLE);
            holder.stateLayout.setVisibility(View.GONE);
            holder.progressView.setProgress(1);
            setPlayingAnimation(holder, false);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.fx_default_gray3));
            holder.numText.setTextColor(context.getResources().getColor(R.color.fx_default_gray3));
        } else if (item.getStatus() == 1) {
            //演唱前
            holder.flagView.setVisibility(View.GONE);
            holder.stateLayout.setVisibility(View.GONE);
            holder.progressView.setProgress(0f);
            // With false, setPlayingAnimation only stops an animation already on the icon; it does
            // not clear the image.
            setPlayingAnimation(holder, false);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.fx_c_333333));
            holder.numText.setTextColor(context.getResources().getColor(R.color.fx_c_333333));
        } else if (item.getStatus() == 2) {
            //演唱中
            holder.flagView.setVisibility(View.GONE);
            holder.stateLayout.setVisibility(View.VISIBLE);
            holder.progressView.setVisibility(View.VISIBLE);
            // Shows the last fraction stored by updateProgress.
            holder.progressView.setProgress((float) progress);
            holder.playingIcon.setVisibility(View.GONE);
            setPlayingAnimation(holder, false);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.fx_c_1E88D4));
            holder.numText.setTextColor(context.getResources().getColor(R.color.fx_c_1E88D4));
            // Binding a singing row records its position, which is how updateProgress finds the
            // row; the other statuses leave playingPosition as it is.
            playingPosition = position;
        } else if (item.getStatus() == 3) {
            //等待中
            holder.flagView.setVisibility(View.GONE);
            holder.stateLayout.setVisibility(View.VISIBLE);
            holder.progressView.setVisibility(View.GONE);
            holder.progressView.setProgress(0f);
            holder.playingIcon.setVisibility(View.VISIBLE);
            // Only the waiting state gets a freshly started animation; the singing state above
            // hides the icon instead.
            setPlayingAnimation(holder, true);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.fx_c_1E88D4));
            holder.numText.setTextColor(context.getResources().getColor(R.color.fx_c_1E88D4));
        }
        //设置头像和送礼数
        if (item.getGiftUsers() <= 0) {
            //没有人送礼
            holder.noSupportView.setVisibility(View.VISIBLE);
            holder.userLogo1.setVisibility(View.GONE);
            holder.userLogo2.setVisibility(View.GONE);
            holder.logoLayout.setVisibility(View.GONE);
        } else if (item.getGiftUsers() == 1) {
            //只有1个人送礼
            holder.noSupportView.setVisibility(View.GONE);
            holder.userLogo1.setVisibility(View.VISIBLE);
            holder.userLogo2.setVisibility(View.GONE);
            holder.logoLayout.setVisibility(View.GONE);
            // Avatars load only when the logo list has at least as many entries as the branch
            // shows; with fewer, setImageUrl is not called for those views.
            if (item.getGiftUserLogos() != null && item.getGiftUserLogos().size() > 0) {
                String url = item.getGiftUserLogos().get(0);
                // Each url goes through ImageUrlBuilder.getSizedUrl with the _100x100 suffix and
                // then loads through the shared image loader.
                holder.userLogo1.setImageUrl(ImageUrlBuilder.getSizedUrl(url, "_100x100"), ImageLoadController.getImageLoader());
            }
        } else if (item.getGiftUsers() == 2) {
            //只有2个人送礼
            holder.noSupportView.setVisibility(View.GONE);
            holder.userLogo1.setVisibility(View.VISIBLE);
            holder.userLogo2.setVisibility(View.VISIBLE);
            holder.logoLayout.setVisibility(View.GONE);
            if (item.getGiftUserLogos() != null && item.getGiftUserLogos().size() >= 2) {
                String url = item.getGiftUserLogos().get(0);
                holder.userLogo1.setImageUrl(ImageUrlBuilder.getSizedUrl(url, "_100x100"), ImageLoadController.getImageLoader());
                String url2 = item.getGiftUserLogos().get(1);
                holder.userLogo2.setImageUrl(ImageUrlBuilder.getSizedUrl(url2, "_100x100"), ImageLoadController.getImageLoader());
            }
        } else if (item.getGiftUsers() >= 3) {
            //3人以上送礼
            holder.noSupportView.setVisibility(View.GONE);
            holder.userLogo1.setVisibility(View.VISIBLE);
            holder.userLogo2.setVisibility(View.VISIBLE);
            holder.logoLayout.setVisibility(View.VISIBLE);
            if (item.getGiftUserLogos() != null && item.getGiftUserLogos().size() >= 3) {
                String url1 = item.getGiftUserLogos().get(0);
                holder.userLogo1.setImageUrl(ImageUrlBuilder.getSizedUrl(url1, "_100x100"), ImageLoadController.getImageLoader());
                String url2 = item.getGiftUserLogos().get(1);
                holder.userLogo2.setImageUrl(ImageUrlBuilder.getSizedUrl(url2, "_100x100"), ImageLoadController.getImageLoader());
                String url3 = item.getGiftUserLogos().get(2);
                holder.userLogo3.setImageUrl(ImageUrlBuilder.getSizedUrl(url3, "_100x100"), ImageLoadController.getImageLoader());
            }
            // The count text is written only in this branch.
            holder.supportCountText.setText(NumberFormatUtils.formatCount(item.getGiftUsers()));
        }

        //送礼数超过1000时缩小字体
        if (item.getGiftUsers() > 1000) {
            // Example: 1001 supporters get 8dip and 1000 stay at 12dip. Both branches set a size,
            // so a reused row never keeps the other one.
            holder.supportCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        } else {
            holder.supportCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }

        // Reads the item again on click, so the id sent is that of whatever item sits at position
        // when tapped; nothing is sent without a listener or for a null item.
        holder.supportButton.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                SongListItem items1 = items.get(position);
                if (items1 != null && supportListener != null) {
                    supportListener.onSupportClick(items1.getId());
                }
            }
        });
    }

    private void setPlayingAnimation(final SongListHolder holder, final boolean isAnim) {
        // Posts the change to run 10 ms later on the icon's UI thread. Posts with the same delay
        // run in order, so the last call for a holder takes effect last.
        holder.playingIcon.postDelayed(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                // Reads the animation set as the image; any other drawable is treated as none.
                AnimationDrawable ad = holder.playingIcon.getDrawable() instanceof AnimationDrawable
                        ? (AnimationDrawable) holder.playingIcon.getDrawable() : null;
                if (isAnim) {
                    //等待中
                    if (ad != null) {
                        // Detaches and stops the current animation before installing the one
                        // loaded below, so the icon carries a single running animation.
                        holder.playingIcon.setImageDrawable(null);
                        ad.stop();
                    }
                    // The cast assumes the fx_song_list_playing_anim resource inflates to an
                    // AnimationDrawable.
                    AnimationDrawable animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.fx_song_list_playing_anim);
                    animationDrawable.start();
                    holder.playingIcon.setImageDrawable(animationDrawable);
                } else {
                    if (ad != null) {
                        // Stopping leaves the current frame showing, and the drawable stays set on
                        // the icon.
                        ad.stop();
                    }
                }
            }
        }, 10);
    }

    @Override
    public void replaceItems(List<SongListItem> items) {
        // Copies the given items into the adapter's own list, creating the list on first use. A
        // null argument throws from addAll after the list has already been cleared.
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list the same way replaceItems does, then refreshes.
     */
    public void replaceData(List<SongListItem> items, int page, int pageCount) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Swaps in the new items only when their count plus totalCount equals the current count, for
     * example 5 new items with totalCount 15 against 20 held. In every other case the list stays
     * and only a refresh is requested. Nothing happens before a list exists.
     */
    public void updateData(List<SongListItem> items, int page, int totalCount) {
        if (this.items != null) {
            if (items.size() + totalCount == this.items.size()) {
                this.items.clear();
                this.items.addAll(items);
                notifyDataSetChanged();
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Stores current/allTime in progress and repaints the singing row's ring if it is on screen,
     * without notifyDataSetChanged. With allTime 0 the double division yields Infinity or NaN
     * instead of throwing.
     */
    public void updateProgress(ListView listView, int allTime, int current) {
        if (playingPosition >= 0) {
            //计算进度
            progress = (double) current / allTime;
            // Maps playingPosition to a visible child of the ListView; an off-screen row is skipped.
            View child = listView.getChildAt(playingPosition + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
            if (child != null) {
                // The tag is the SongListHolder that getView stored on the row.
                SongListHolder holder = (SongListHolder) child.getTag();
                holder.progressView.setProgress((float) progress);
            }
        }
    }

    /**
     * Finds the first item whose id matches the song and maps playStatus 0, 1, 2 and -1 to
     * statuses 2, 3, 4 and 1, then redraws. Only that one item changes, and no match does nothing.
     */
    public void updateStatus(SongListController.CurrentSong currentSong, byte playStatus) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                SongListItem item = items.get(i);
                if (item != null && item.getId() == currentSong.getSongId()) {
                    //更新状态
                    if (playStatus == 0) {
                        //正在演唱
                        item.setStatus((byte) 2);
                        // A song that starts singing shows a full ring until its first update.
                        if (playingPosition != i) {
                            progress = 1;
                        }
                        // This row becomes the target of updateProgress.
                        playingPosition = i;
                        notifyDataSetChanged();
                        return;
                    } else if (playStatus == 1) {
                        //等待中
                        item.setStatus((byte) 3);
                        // Clearing playingPosition makes updateProgress skip until a row sings
                        // again.
                        playingPosition = -1;
                        notifyDataSetChanged();
                        return;
                    } else if (playStatus == 2) {
                        //演唱完成
                        item.setStatus((byte) 4);
                        playingPosition = -1;
                        notifyDataSetChanged();
                        return;
                    } else if (playStatus == -1) {
                        //演唱前
                        item.setStatus((byte) 1);
                        playingPosition = -1;
                        notifyDataSetChanged();
                        return;
                    }
                    // Any other playStatus ends the search without changing the item or redrawing.
                    return;
                }
            }
        }
    }

    /**
     * Subviews of one row, found once in the constructor; the three avatar views are made round
     * there and given the default user image.
     */
    protected static class SongListHolder extends RecyclerView.ViewHolder {
        //序号
        TextView numText;
        //歌名
        TextView nameText;
        //点歌用户
        TextView userText;
        //已唱完标记图片
        View flagView;
        //支持按钮
        View supportButton;
        //无人支持提示
        View noSupportView;
        //前2个用户logo
        NetworkImageView userLogo1;
        NetworkImageView userLogo2;
        View logoLayout;
        //第3个用户logo
        NetworkImageView userLogo3;
        TextView supportCountText;
        //演唱中动画
        ImageView playingIcon;
        View stateLayout;
        //进度
        CircleProgressView progressView;
        View dividerView;

        public SongListHolder(View itemView) {
            super(itemView);
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            numText = (TextView) itemView.findViewById(R.id.fx_tv_num);
            nameText = (TextView) itemView.findViewById(R.id.fx_tv_song_name);
            userText = (TextView) itemView.findViewById(R.id.fx_tv_user_name);
            flagView = itemView.findViewById(R.id.fx_img_sang_flag);
            supportButton = itemView.findViewById(R.id.fx_btn_support);
            noSupportView = itemView.findViewById(R.id.fx_tv_no_support);
            userLogo1 = (NetworkImageView) itemView.findViewById(R.id.fx_img_user_logo_1);
            userLogo1.setImageRound(true);
            userLogo1.setDefaultImageResId(R.drawable.icon_user_image_default);
            userLogo2 = (NetworkImageView) itemView.findViewById(R.id.fx_img_user_logo_2);
            userLogo2.setImageRound(true);
            userLogo2.setDefaultImageResId(R.drawable.icon_user_image_default);
            logoLayout = itemView.findViewById(R.id.fx_user_logo_layout);
            userLogo3 = (NetworkImageView) itemView.findViewById(R.id.fx_img_user_logo_3);
            userLogo3.setImageRound(true);
            userLogo3.setDefaultImageResId(R.drawable.icon_user_image_default);
            supportCountText = (TextView) itemView.findViewById(R.id.fx_tv_support_count);
            playingIcon = (ImageView) itemView.findViewById(R.id.fx_img_playing);
            stateLayout = itemView.findViewById(R.id.fx_state_layout);
            progressView = (CircleProgressView) itemView.findViewById(R.id.fx_cp_progress);
            dividerView = itemView.findViewById(R.id.fx_v_line);
        }
    }

    /**
     * Receives the id of the song whose support button was tapped.
     */
    public interface OnSupportClickListener {
        void onSupportClick(long songId);
    }


}
